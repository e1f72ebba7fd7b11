package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.common.DCSTableModel;

/**
 * Responsible for utilising a ProcessDisposal to control how
 * the external world deals with the model.
 * 
 * Basically, disposed of items occur in a batch fashion; this class
 * allows the batch to be initially created and then the ProcessDisposal
 * may be triggered with each asset disposal.
 *
 */
public class ProcessDisposalBatch
{
	/** The actual batch being processed */
	private NominalBatch nBatch = null;

	private DCSTableModel thisModel;
	
	/**
	 * Constructor
	 */
	public ProcessDisposalBatch()
	{
	}

	
	/**
	 * Instantiate a NominalBatch object
	 *
	 */
	public void startBatch()
	{
		// The source "PR" must match the default returned by getBatchSource before a batch exists.
		nBatch = new NominalBatch("PR", "N", SystemInfo.getDepot().getCod());
		nBatch.setPeriod(Pparams.findbyPK(null).getPeriod());
		nBatch.setDat(SystemInfo.getOperatingDate());
		nBatch.setLocation(SystemInfo.getDepot().getCod());
		// The batch is saved with status "I" while disposals are added; completeProcess changes it
		// to "C".
		nBatch.setStat("I");
		
		
		final String transaction = "initialising nominal batch";
		boolean success = false;
		// The batch is saved in its own transaction at once, so it has a batch number before any
		// disposal posts to it.
		DBConnection.startTransaction(transaction);
		try
		{
			nBatch.save();
			success = true;
		}
		/**
		 * If we encounter  a user error, then we will throw a jdatart exception
		 */
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error initialising the Batch", e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	
	/**
	 * Gets called when an single disposal is added.
	 */
	public void addDisposal(ProcessDisposal disposal)
	{
		// The first disposal creates the batch, so an empty run never saves a batch.
		if(nBatch == null)
			startBatch();
		
		disposal.processDisposal();
		disposal.updateNominal(nBatch);
	}
	

	/**
	 * Mark the NominalBatch as complete and save it
	 */
	public void completeProcess()
	{
		// With no disposals there is no batch, so only a message is shown and nothing is saved.
		if(nBatch == null)
		{
			Messages.info("Nothing to dispose of!");
			return;
		}
		
		nBatch.setStat("C");
		final String transaction = "finalising nominal batch";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			nBatch.save();
			success = true;
		}
		/**
		 * If we encounter  a user error, then we will throw a jdatart exception
		 */
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error finalising the Batch", e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	
	/*
	 * Getters
	 */
	
	/**
	 * Returns 0 while no batch has been started
	 */
	public int getBatchNumber() 
	{
		if(nBatch == null)
			return 0;
		else
			return nBatch.getBatchNumber();
	}
	
	
	public String getBatchSource() 
	{
		if(nBatch == null)
			return "PR";
		else
			return nBatch.getSource();
	}
	
	/**
	 * Return a model with header data
	 */
	public DCSTableModel getModel()
	{
		if(thisModel == null)
		{
			String cols[] = {"Item", "Type", "Quantity", "Disposal Type"};
			Class[] classes = { String.class, String.class, Integer.class, String.class};
			thisModel = new DCSTableModel(cols, classes); 
		}
		return thisModel;
	}
	
	
	public void addRowToModel(ProcessDisposal disposal)
	{
		Object[] data = new Object[4];
		
		// A disposal without a reg is a multiple one; a single disposal takes the format PDesc : Reg
		if(disposal.getReg() == null)
		{
			data[0] = disposal.getPdesc();
			data[1] = "Multiple";
		}
		else
		{
			data[0] = disposal.getPdesc() + " : " + disposal.getReg();
			data[1] = "Single";
		}
		
		data[2] = disposal.getQty();
		data[3] = Disptypes.getDescription(disposal.getDisp_type());
		// thisModel is only created by getModel, so getModel must have been called before rows are
		// added.
		thisModel.addRow(data);
	}
}
