/*
 * Converts existing plant records into a register built from cost rows, history rows and
 * cross-references, in two passes that report progress to the supplied monitor. The first pass
 * copies each PlantCost quantity into its original and invoiced quantities and writes an ADDITION
 * and a PURCHASED PlantHistory row for it, all in one transaction. The second pass turns each
 * UnmatchedPlant row with stock still to convert into a new PlantCost through
 * ProcessPlantMovement. For each such row it posts disposal entries for any sold quantity into one
 * shared nominal batch, relinks disposal cross-references, zeroes the row's remaining quantity and
 * records a matchxref row. Each pass commits or rolls back on its own, and the second pass runs
 * even when the first has failed.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;
import ie.galrirel.hire.AssetRegister;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.Dispxref;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.UnmatchedPlant;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.swing.SwingUtilities;

public class PlantRegisterUpgrade implements IMonitorableTask
{
	/**
	 * Reloaded from PlantCost at the start of run and walked by the first pass.
	 */
	private List<PlantCost> plantCostList = null;
	private List<UnmatchedPlant> unmatchedList = null;
	/**
	 * Written only by processPcost, which keeps its last saved row here.
	 */
	private PlantCost pcost = null;
	
	public PlantRegisterUpgrade()
	{
	}

	@Override
	public void run(IProgressMonitor monitor)
	{		
		// first process pcost Rows
		plantCostList = PlantCost.getET().listAll();
		// One unit of work per PlantCost row, so the monitor reaches its total only after every
		// row is saved.
		int worktodo = plantCostList.size();
		int progress = 0;
		monitor.taskStarted("Converting pcost Rows", worktodo);

		String trans = "Convert pcost Rows";
		// The same name is passed to commitOrRollback, which pairs the end of the transaction with
		// this start.
		DBConnection.startTransaction(trans);
		// Stays false if any row throws, so every save made in this pass is rolled back together.
		boolean success = false;

		try
		{
			for (PlantCost thisPlantCost : plantCostList)
			{
				// Both quantities copy the current quantity, e.g. qty 5 gives original 5 and
				// invoiced 5.
				thisPlantCost.setOriginalQty(thisPlantCost.getQty());
				thisPlantCost.setQtyInvoiced(thisPlantCost.getQty());
				thisPlantCost.save();

				// These are addition transactions
				PlantHistory myAdditionPlantHistory = new PlantHistory();
				myAdditionPlantHistory.setAssetReg(thisPlantCost.getAssetReg());
				myAdditionPlantHistory.setPdesc(thisPlantCost.getPdesc());
				myAdditionPlantHistory.setReg(thisPlantCost.getReg());
				// Location is the current system depot's code for every row, not a value read from
				// the cost row.
				myAdditionPlantHistory.setLocation(SystemInfo.getDepot().getCod());
				// An empty supplier is not copied, leaving the history row's supplier unset.
				if (!thisPlantCost.getSupplier().isEmpty())
				{
					myAdditionPlantHistory.setSupp(thisPlantCost.getSupplier());
				}
				myAdditionPlantHistory.setUnitCost(thisPlantCost.getUnitCost());
				myAdditionPlantHistory.setUnitDepn(thisPlantCost.getUnitDepn());
				myAdditionPlantHistory.setQty(thisPlantCost.getQty());
				myAdditionPlantHistory.setQtyLeft(thisPlantCost.getQty());
				myAdditionPlantHistory.setDat(thisPlantCost.getDat());
				// Stores the date of the sales period that contains the purchase date.
				myAdditionPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(thisPlantCost.getDat()).getDate());
				myAdditionPlantHistory.setTyp((short) plantHistoryType.ADDITION.historyNumber());
				myAdditionPlantHistory.setInvoiceRef(thisPlantCost.getInvoiceRef());
				// Ties the history row back to its cost row through the cost row's ser.
				myAdditionPlantHistory.setPcost(thisPlantCost.getSer());
				myAdditionPlantHistory.save();
				
				// These are the Initial Purchases
				PlantHistory myInvoicePlantHistory = new PlantHistory();
				myInvoicePlantHistory.setAssetReg(thisPlantCost.getAssetReg());
				myInvoicePlantHistory.setPdesc(thisPlantCost.getPdesc());
				myInvoicePlantHistory.setReg(thisPlantCost.getReg());
				myInvoicePlantHistory.setLocation(SystemInfo.getDepot().getCod());
				if (!thisPlantCost.getSupplier().isEmpty())
				{
					myInvoicePlantHistory.setSupp(thisPlantCost.getSupplier());
				}
				myInvoicePlantHistory.setUnitCost(thisPlantCost.getUnitCost());
				myInvoicePlantHistory.setUnitDepn(thisPlantCost.getUnitDepn());
				myInvoicePlantHistory.setQty(thisPlantCost.getQty());
				myInvoicePlantHistory.setQtyLeft(thisPlantCost.getQty());
				myInvoicePlantHistory.setDat(thisPlantCost.getDat());
				myInvoicePlantHistory.setSalesPeriod(Sledger.getPeriodForDate(thisPlantCost.getDat()).getDate());
				// Same fields as the addition row above; only the history type differs.
				myInvoicePlantHistory.setTyp((short) plantHistoryType.PURCHASED.historyNumber());
				myInvoicePlantHistory.setInvoiceRef(thisPlantCost.getInvoiceRef());
				myInvoicePlantHistory.setPcost(thisPlantCost.getSer());
				myInvoicePlantHistory.save();
				
				progress++;
				monitor.setWorkDone(progress);
			}
			
			success = true;
		}
		catch (final Throwable finalThrowable)
		{
			// report the failure on the event thread and carry on with the unmatched rows
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					throw new RuntimeException(finalThrowable);
				}
			});
		}
		finally
		{
			// Runs on both success and failure, committing only when the whole loop finished.
			DBConnection.commitOrRollback(trans, success);
		}

		// now process records in unmatched plant
		unmatchedList = UnmatchedPlant.getET().listAll();
		worktodo = unmatchedList.size();
		progress = 0;
		monitor.taskStarted("Converting Unmatched Rows", worktodo);

		trans = "Convert unmatched Rows";
		DBConnection.startTransaction(trans);
		success = false;
				
		// Created on the first row that has stock to convert, so a run with nothing to convert
		// creates no batch.
		NominalBatch matchBatch = null;

		// setup historic sql list
		List<String> nltransHistList = ProcessPlantMovement.getNltransHistList();
		// The list is shared through ProcessPlantMovement; clearing it keeps SQL gathered by an
		// earlier run from being executed again here.
		nltransHistList.clear();
		ProcessPlantMovement.setNltransHistList(nltransHistList);
		
		try
		{
			for (UnmatchedPlant unmatched : unmatchedList)
			{
				// if quantity left to convert is zero then ignore
				if ((unmatched.getQtyLeft() - unmatched.getQtySold()) > 0)
				{
					if (matchBatch == null)
					{
						// Period and date come from the system operating date, not from each
						// unmatched row's date.
						matchBatch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()), SystemInfo.getOperatingDate());
					}

					PlantDesc thisPlantDesc = null;
					
					try
					{
						thisPlantDesc = PlantDesc.findbyPK(unmatched.getPdesc());
					}
					catch (JDataNotFoundException nerr)
					{
						// A row whose pdesc cannot be found is skipped, with no changes and no
						// progress counted.
						continue;
					}
					
					SingleItem mySingleItem = null;

					try
					{
						mySingleItem = SingleItem.findbyRegPdescCod(thisPlantDesc.getAssetReg(), thisPlantDesc.getCod(), unmatched.getReg());
					}
					catch (JDataNotFoundException jerr)
					{
						// No matching single item is not an error; the row falls back to an
						// automatic asset number with no serial.
						mySingleItem = null;
					}

					String assetNumber;
					String serialNumber;
					if (mySingleItem == null)
					{
						assetNumber = "Auto";
						serialNumber = null;
					}
					else
					{
						assetNumber = mySingleItem.getCod();
						serialNumber = mySingleItem.getSerialNo();
					}

					String assetReg = unmatched.getAssetReg();
					int depot = unmatched.getLocation();
					// Locations below 1 are treated as depot 1; processDisposal applies the same
					// floor to its cost centre.
					if (depot < 1)
					{
						depot = 1;
					}
					String supplier = unmatched.getSupplier();
					// Stock still to convert, e.g. qtyLeft 4 and qtySold 1 give 3; the guard above
					// keeps this positive.
					int quantity = unmatched.getQtyLeft() - unmatched.getQtySold();
					// The returned cost row supplies the ser used by the cross-reference steps
					// below.
					PlantCost newPcost = ProcessPlantMovement.processUnmatchedToPcostNewPlant(matchBatch, thisPlantDesc, mySingleItem, assetNumber, assetReg, serialNumber, depot, supplier, quantity, unmatched.getQty(), unmatched.getCostPerUnit(), BigDecimal.ZERO, unmatched.getDat(), "");

					// check to see if anything has been sold
					if (unmatched.getQtySold() > 0)
					{
						// Sold quantity is booked into the same batch as the new plant entries.
						this.processDisposal(matchBatch, unmatched);
					}

					// Disposals are relinked before the row is zeroed, and matchxref records the
					// converted quantity against the new cost row.
					processDispxref(unmatched, newPcost);
					processUnmatched(unmatched);
					processMatchxref(unmatched, newPcost, quantity);
					
					progress++;
					monitor.setWorkDone(progress);
				}
			}
						
			if (matchBatch != null)
			{
				// A batch that received transactions is completed; an empty one is deleted.
				if (matchBatch.NTransCount() > 0)
				{
					matchBatch.CompleteBatch();
				}
				else
				{
					matchBatch.deleteBatch();
				}
			}				
			
			// see if we have any historic SQL
			nltransHistList = ProcessPlantMovement.getNltransHistList();
			// Runs inside the open transaction, before commitOrRollback decides its outcome.
			for (String sql : nltransHistList)
			{
				System.out.println(sql);
				Helper.executeUpdate(sql);
			}
			
			success = true;
		}
		catch (final Throwable finalThrowable)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					throw new RuntimeException(finalThrowable);
				}
			});
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}

		// Marks the pass complete even when rows were skipped and progress fell short.
		monitor.setWorkDone(worktodo);
		monitor.setWorkDone(worktodo);			
		monitor.taskFinished();
	}

	//////////////////////////////////////////////////////////////
	// internal methods
	//////////////////////////////////////////////////////////////

	private void processDisposal(NominalBatch matchBatch, UnmatchedPlant unmatched)
	{
		// positive on plondi trans
		NominalTransaction nTrans = new NominalTransaction();
		// The debit goes to the asset register's plondi nominal code.
		nTrans.setCod(AssetRegister.findbyPK(unmatched.getAssetReg()).getNominalPlondi());
		// Only the plondi entry carries a cost centre, taken from the depot with the same floor of
		// 1.
		nTrans.setCc(Depot.findbyPK(Math.max(1, unmatched.getLocation())).getCostCentre());
		nTrans.setDat(matchBatch.getDat()); // Use the batch date
		nTrans.setSource(matchBatch.getSource());
		nTrans.setBatch(matchBatch.getBatchNumber());
		nTrans.setRef(unmatched.getPdesc() + "/" + unmatched.getReg());
		// Value of the sold units, e.g. cost 100.00 × 2 sold = 200.00; the cost entry below posts
		// -200.00, so the pair nets to zero.
		nTrans.setAmount(unmatched.getCostPerUnit().multiply(BigDecimal.valueOf(unmatched.getQtySold())));
		nTrans.setDescription("Plant Sold / Matched");

		nTrans.setAccrual("N");
		nTrans.setTmp("Y");
		nTrans.setLocation(unmatched.getLocation());
		nTrans.setCleared("Y");

		// Add to batch
		matchBatch.addTxs(nTrans, NominalConsolidationType.NO_CONSOLIDATION);

		// Negative on cost Trans
		NominalTransaction costTrans = new NominalTransaction();
		// The credit goes to the asset register's cost nominal code.
		costTrans.setCod(AssetRegister.findbyPK(unmatched.getAssetReg()).getNominalCost());
		costTrans.setDat(matchBatch.getDat()); // Use the batch date
		costTrans.setSource(matchBatch.getSource());
		costTrans.setBatch(matchBatch.getBatchNumber());
		costTrans.setRef(unmatched.getPdesc() + "/" + unmatched.getReg());
		costTrans.setAmount(unmatched.getCostPerUnit().multiply(BigDecimal.valueOf(unmatched.getQtySold())).negate());
		costTrans.setDescription("Plant Sold");
		costTrans.setAccrual("N");
		costTrans.setTmp("Y");
		costTrans.setLocation(unmatched.getLocation());
		costTrans.setCleared("Y");

		// Add to Batch
		matchBatch.addTxs(costTrans, NominalConsolidationType.NO_CONSOLIDATION);
	}

	/**
	 * Builds a cost row where qty = qty − sold and invoiced = qty − qtyLeft, e.g. qty 10, sold 2,
	 * left 6 give qty 8 and invoiced 4.
	 */
	private void processPcost(UnmatchedPlant unmatched) throws JDataUserException
	{
		/*
		 * Add New Pcost row - any quantity not already written off
		 */
		pcost = new PlantCost();
		pcost.setAssetReg(unmatched.getAssetReg());
		pcost.setPdesc(unmatched.getPdesc());
		pcost.setReg(unmatched.getReg());

		/*
		 * calculate quantity left
		 */
		int pcostQty = unmatched.getQty() - unmatched.getQtySold();
		pcost.setQty(pcostQty);

		pcost.setDat(unmatched.getDat());
		pcost.setUnitCost(unmatched.getCostPerUnit());

		pcost.setSupplier(unmatched.getSupplier());
		pcost.setSourceType("");
		pcost.setInvoiceRef("");

		pcost.setOriginalQty(unmatched.getQty());

		/*
		 * calculate quantity invoiced
		 */
		int pcostInvoicedQty = unmatched.getQty() - unmatched.getQtyLeft();
		pcost.setQtyInvoiced(pcostInvoicedQty);
		
		pcost.save();
	}
	
	private void processDispxref(UnmatchedPlant unmatched, PlantCost pcost) throws JDataUserException
	{
		// Every disposal cross-reference found for this unmatched row is pointed at the new
		// purchase with type "P".
		List<Dispxref> list = Dispxref.findbyUnmatched(unmatched);
		for (Dispxref disp : list)
		{
			// Link the disposal to the new pcost row
			disp.setPurchase(pcost.getSer());
			disp.setTyp("P");
			disp.save();
		}
	}

	/**
	 * With qtyLeft at 0, qtyLeft − qtySold can no longer be positive, so a later run skips this
	 * row.
	 */
	private void processUnmatched(UnmatchedPlant unmatched) throws JDataUserException
	{
		// nothing left to convert on this row
		unmatched.setQtyLeft(0);
		unmatched.save();
	}
	
	private void processMatchxref(UnmatchedPlant unmatched, PlantCost pcost, int qty)
	{
		// Values follow the table's column order: unmatched ser, new cost row ser, converted
		// quantity.
		String sqlMatchXRef = "insert into matchxref values (" + unmatched.getSer() + ", " + pcost.getSer() + ", " + qty + ")";

		try
		{
			// Insert this record
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sqlMatchXRef);			
			try
			{
				stat.execute();
			}
			finally
			{
				stat.close();
			}
		}
		catch (SQLException serr)
		{
			// The unchecked exception is caught by run's Throwable handler, which rolls back the
			// whole second pass.
			throw new RuntimeException("Failed to insert matchxref row", serr);
		}
	}
}
