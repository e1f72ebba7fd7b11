package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;
import ie.galrirel.hire.plantHistoryType;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ProcessDepreciteCatchUp implements IMonitorableTask
{
	private static Logger logger = Logger.getLogger( "JData" );	
	
	private AssetRegister assetRegister = null;
	
	private static final int TOTAL_TASK_LENGTH = 1000;
	
	
	/**
	 * Run through and depreciate all assets in the asset register chosen
	 */
	public void run(IProgressMonitor monitor)
	{
		// The task always reports TOTAL_TASK_LENGTH units, and depreciate scales per-item progress
		// onto this fixed range.
		monitor.taskStarted("What if Depreciation", TOTAL_TASK_LENGTH);	
		monitor.changeMessage("Running What If Depreciation");
		
		final String transaction = "Process depreciate catch up";
		// All PlantCost and PlantHistory saves share this one transaction, so a cancel or an error
		// undoes every asset together.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			// This check sits inside the try so the finally block still closes the transaction
			// that was just started.
			if(assetRegister == null)
				throw new NullPointerException("Asset register not selected");
						
			depreciate(assetRegister, monitor);
			
			success = true;
		}
		catch(CancelException cancelExc)
		{
			// A cancel leaves success false, so the finally block rolls back all saves made so
			// far.
			monitor.changeMessage("Performing Rollback");
		}
		catch (final JDataUserException t)
		{
			// We cannot update the swing ui from this thread therefore we have
			// to invokeLater to rethrow the top level event
			final Throwable finalThrowable = t;
			// The caught exception is rethrown on the Swing event thread; this method returns
			// normally and the finally block rolls back.
			SwingUtilities.invokeLater(new Runnable()
				{	public void run()
					{	throw new JDataRuntimeException("Error running the depreciation catch up\n" + finalThrowable.getMessage(), finalThrowable);
					}});
			
		}
		catch (final SQLException sql)
		{
			// We cannot update the swing ui from this thread therefore we have
			// to invokeLater to rethrow the top level event
			final Throwable finalThrowable = sql;
			SwingUtilities.invokeLater(new Runnable()
				{	public void run()
					{	throw new JDataRuntimeException("Error running the depreciation catch up\n" + finalThrowable.getMessage(), finalThrowable);
					}});
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		
	    // This runs after a cancel or a caught error too, so the monitor always ends at full
	    // progress.
	    monitor.setWorkDone(TOTAL_TASK_LENGTH);
		monitor.taskFinished();
	}

	
	private void depreciate(AssetRegister assetRegister, IProgressMonitor monitor) throws SQLException, JDataUserException, CancelException
	{
		List list = PlantCost.listByAssetRegister(assetRegister.getCod());
		int count = 0;
		
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			count++;
			
			if(monitor.isCancelled())
				throw new CancelException();
			
			PlantCost currentPCost = (PlantCost)iter.next();
			
			monitor.changeMessage("Depreciating PCOST."
								+ "  PDesc : " + Helper.pad(currentPCost.getPdesc(), 6)
								+ "  Reg : " + Helper.pad(currentPCost.getReg(), 4) 
								+ "  AR : " + Helper.pad(currentPCost.getAssetReg(), 1));
			
			// Only rows whose asset register matches the selected code are depreciated and saved,
			// but every row still counts toward progress.
			if(assetRegister.getCod().equals(currentPCost.getAssetReg()))
			{
				depreciatePCost(currentPCost);
				currentPCost.save();
				
				// The count starts at 1, so the last item reaches 1000. For example, 3 of 8 items
				// gives 3 * 1000 / 8 = 375. An empty list never enters the loop, so there is no
				// division by zero.
				monitor.setWorkDone(count  * TOTAL_TASK_LENGTH / list.size());
			}
		}
	}
	
	
	/**
	 * Depreciate this pcost year by year up to 2005.
	 * 
	 * Saves a PlantHistory at every depreciation.
	 */
	private void depreciatePCost(PlantCost pCost) throws JDataUserException
	{
		Date startDate = pCost.getDat();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(startDate);
		// Each year's rate applies to the unit cost already reduced by earlier years. For example,
		// 1000 bought in August gives 100 (leaving 900), then 20% of 900 = 180 (leaving 720).
		logger.debug("\n\nNew Pcost : " + pCost.getDat() + "  :  " + pCost.getUnitCost());
				
		// Loop through each year until 2005, depricating as you go
		while(gc.get(Calendar.YEAR) < 2005)
		{	
			// Every depreciation is dated 31 December of the year being processed. A start date in
			// 2005 or later produces no entries.
			GregorianCalendar depreciationDate = new GregorianCalendar(gc.get(Calendar.YEAR), Calendar.DECEMBER, 31);
			
			// If the date is past the 1st of July then this assets deprecition will be
			// 10%, otherwise it will be 20%
			if(gc.get(Calendar.MONTH) >= 6) // months are zero-based
				depreciatePCost(pCost, false, depreciationDate.getTime());
			else
				depreciatePCost(pCost, true, depreciationDate.getTime());
			
			// Increment to the next year, starting on January 1 of course
			gc.set(Calendar.YEAR, gc.get(Calendar.YEAR) + 1);	
			// After the first year the month is January, so every later year takes the full-year
			// rate.
			gc.set(Calendar.MONTH, 0);
			gc.set(Calendar.DATE, 1);
		}
	}
	
	
	/**
	 * Depreciate this pcost once, by 20% for a full year or 10% otherwise,
	 * and record it in Plant History
	 */
	private void depreciatePCost(PlantCost pCost, boolean fullYear, Date dat) throws JDataUserException
	{
		// If it is the full year then 20% must be depreciated, if not then 10%
		BigDecimal multiplier = null;
		if(fullYear)
			multiplier = new BigDecimal(".2");
		else
			multiplier = new BigDecimal(".1");
		
		// Work out the depreciation amount
		BigDecimal depreciation = pCost.getUnitCost().multiply(multiplier).setScale(2, BigDecimal.ROUND_HALF_UP);
		// Rounding to 2 places half-up means the amount subtracted equals the amount recorded in
		// history.
		logger.debug("Depreciating ratio : " + multiplier + "\non " + dat + "\nDepreciation is " + depreciation);
		
		// Adjust to unitcost and unit depn
		pCost.setUnitCost(pCost.getUnitCost().subtract(depreciation));
		pCost.setUnitDepn(pCost.getUnitDepn().add(depreciation));
		logger.debug("Unit cost is " + pCost.getUnitCost());
		
		// Add an entry to Plant History
		PlantHistory pHist = new PlantHistory();
		pHist.setPdesc(pCost.getPdesc());
		pHist.setReg(pCost.getReg());
		pHist.setAssetReg(pCost.getAssetReg());
		pHist.setQty(pCost.getQty());
		pHist.setLocation(SystemInfo.getDepot().getCod());
		pHist.setUnitDepn(depreciation);
		pHist.setNominalPeriod(dat);
		pHist.setDat(dat);
		pHist.setTyp(new Short((short)plantHistoryType.DEPRECIATION.historyNumber()));
		pHist.save();
	}
	
	
	// Setters and getters
	public AssetRegister getAssetRegister()
	{
		return assetRegister;
	}

	public void setAssetRegister(AssetRegister assetRegister)
	{
		this.assetRegister = assetRegister;
	}
	
	
	/*
	 * This exception can be thrown when the user hits cancel
	 */
	private class CancelException extends Exception
	{
		private CancelException()
		{
			super("Cancelled");
		}
	}
}
