/*
 * Collects local docket files for a list of sledger keys. Each key is looked up, a signed-dockets
 * model is built from it, and that model's local docket files are appended in key order. Results
 * accumulate in one list field, so a second call to createLocalDocketFiles appends the same files
 * again and returns that same list.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory;

import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModel;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PODImageFilesFactory 
{
	private List<File> localDocketFiles = new ArrayList<File>();
	private List<Integer> sledgerEntries = new ArrayList<Integer>();
	
	public PODImageFilesFactory( List<Integer> sledgerEntries )
	{
		this.sledgerEntries = sledgerEntries;
	}
	
	/**
	 * For each sledger entry collect its local docket files
	 */
	public List<File> createLocalDocketFiles()
	{
		for( int sledgerPK : sledgerEntries )
		{
			processSledger( sledgerPK );
		}
		return localDocketFiles;
	}

	private void processSledger(int sledgerPK)
	{
		Sledger sledger = Sledger.findbyPK(sledgerPK);
		SignedDocketsModel model = SignedDocketsModelFactory.getSignedDocketsModel( sledger );
		localDocketFiles.addAll( model.getLocalDocketFileList() );
	}

}
