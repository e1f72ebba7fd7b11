/*
 * Starts a listener for one document's signature and passes its notifications on to this model's
 * own observers. It also updates or deletes that document's queue record on request. The document
 * id must be set through setDocumentHmheadId before either queue method runs, since both look the
 * record up by it.
 */
package ie.torletec.androidsignaturecapture.ui.signedunsigneddialog;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.androidsignaturecapture.document.printing.PrintDocumentFromService;
import ie.torletec.androidsignaturecapture.document.utility.ListenForSignedDocument;
import ie.torletec.dao.SigcapQueueDao;

import java.util.Observable;
import java.util.Observer;

/**
 * Holds the operator's choice and passes signature notifications from the listener on to the
 * dialog. Defaults are unsigned, not back, no print, so closing the dialog from its frame chooses
 * nothing.
 */
public class SignedUnsignedModel extends Observable implements Observer
{
	private int hmheadId = 0;
	private PrintDocumentFromService printDocument;
	private ListenForSignedDocument listenForSignedDocument;
	private boolean signed = false;
	private boolean back = false;
	private boolean printPhysicalCopy = false;
		
	public SignedUnsignedModel()
	{			
		back = false;
	}	
	
	/**
	 * Each call creates a fresh listener for the given id and subscribes this model to it.
	 */
	public void setDocumentHmheadId(int hmheadId)
	{
		this.hmheadId = hmheadId;
		startListenerThreadForSignedDocument();
	}
	
		
	private void startListenerThreadForSignedDocument()
	{
		listenForSignedDocument = new ListenForSignedDocument(hmheadId);	
		listenForSignedDocument.addObserver(this);
		listenForSignedDocument.listenForSigCapTableChange();
	}

	/**
	 * Observable only notifies once setChanged has been called, so without it the dialog would
	 * never see the signature; the listener's argument is not passed on, and observers receive
	 * null.
	 */
	@Override
	public void update(Observable o, Object arg) 
	{
		setChanged();
		notifyObservers();		
	}

	public boolean isSigned() 
	{
		return signed;
	}

	public void setSigned(boolean signed) 
	{
		this.signed = signed;
	}

	public void setBack(boolean back) 
	{
		this.back = back;
		
	}

	public boolean isBack() 
	{
		return back;
	}

	public void deleteSigcapQueue() throws JDataUserException 
	{
		SigcapQueueDao queueItem = SigcapQueueDao.findbyHireMovement(hmheadId);	
		queueItem.setDeleted();
		queueItem.save();
	}

	/**
	 * Clears the record's device id and sets the MANUAL status, then writes both changes with a
	 * single save.
	 */
	public void markDocumentAsManuallySigned() throws JDataUserException 
	{
		SigcapQueueDao queueItem = SigcapQueueDao.findbyHireMovement(hmheadId);	
		queueItem.setDeviceId(null);
		queueItem.setStatus(SigcapQueueDao.MANUAL);
		queueItem.save();		
	}

	public boolean isPrintPhysicalCopy()
	{
		return printPhysicalCopy;
	}

	public void setPrintPhysicalCopy(boolean printPhysicalCopy) 
	{
		this.printPhysicalCopy = printPhysicalCopy;
	}
	
}
