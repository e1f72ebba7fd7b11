package ie.torletec.signaturecapture.management;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.signaturecapture.SigCapHead;
import ie.torletec.signaturecapture.jcifs.JcifsUtilities;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.util.Date;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Default no-op behaviour for the optional operations, plus shared repository and signature file
 * helpers.
 */
public abstract class SignatureCaptureManagementAbstract implements SignatureCaptureManagement {

	public static final String _USER_HOME = System.getProperty("user.home");
	public static final String _SEPARATOR = System.getProperty("file.separator");
	/**
	 * Fixed paths in the user's home directory that clearSignatures deletes.
	 */
	protected String signature1 = _USER_HOME + _SEPARATOR + "Signature1.png";
	protected String signature2 = _USER_HOME + _SEPARATOR + "Signature2.png";

	@Override
	public abstract int getSignatures(Customer customer);

	@Override
	public void previewPdfFile(String filename)  {}

	@Override
	public void printPdfInputStream(String filename, PrinterJob pj) {}

	@Override
	 public void printPdf(InputStream input, PrinterJob pj) {	
	 };
         
	/**
	 * Save the .pdf file to samba
	 * Make a row in SigCapHead
	 * Need to know the customer, type o document and document number and depot
         * @param depot
	 * @param cust
	 * @param doc_number
	 * @param doc_type
	 * @param print
	 */
	@Override
	public void savePDFToSamba(short depot, Customer cust, int doc_number, int doc_type, JasperPrint print) {};
	
	public String getPDFFilePathFromDatabase(short depot, Customer cust, int doc_number, int doc_type) {
		
		SigCapHead sighead;
		try {
			sighead = SigCapHead.findbyUniqueKey(depot, cust.getCod(), doc_number, doc_type);
		} catch (JDataNotFoundException jerr) {
			// A missing row is reported as null rather than an exception.
			return null;
		}
		
		return sighead.getFilename();
	}
	
	public void clearSignatures() {
		File x =  new File(signature1);
		// Deletion results are ignored, so absent files are not an error.
		x.delete();	
		x =  new File(signature2);
		x.delete();
	}

	protected File fetchPdfFilewithJcifs(String pdfFile) {

		JcifsUtilities jcifs = new JcifsUtilities();

		/**
		 * Create a temporary filename based upon current date and time
		 */
		String filename = (new Date().getTime()) + ".pdf";

		// Pull down the file from the repository
		File repoFile = jcifs.getPdfFileFromRepository(pdfFile, filename);

		return repoFile;
	}

	public static boolean usingSignatureCapture() {
		// Both one and two signature settings count as in use.
		if (SystemConfiguration.getSignatureCaptureSetting()
				!= SignatureCaptureManagement.NO_SIGNATURE_CAPTURE) {
			return true;
		}
		return false;
	}
	
	@Override
	public File savePDFToLocalFileSystem(String sourcePDF, String destPDF) {
	
		JcifsUtilities jcifs = new JcifsUtilities();
		// destPDF is used as a full local path, unlike getPdfFileFromRepository which prefixes the
		// home directory.
		File repoFile = jcifs.savePdfFileFromRepositoryToLocalFilesystem(sourcePDF,destPDF);

		return repoFile;
	}
}
