/*
 * Keeps the plant tables in step as equipment is bought, revalued, matched to invoices, hired,
 * returned, disposed, moved or given a new status. The purchase paths build PlantCost,
 * PlantHistory and PlantMovement objects in memory first. They then save them inside one named
 * DBConnection transaction, together with stock counts (processPstock), availability counts
 * (processPavail) and nominal lines added to a NominalBatch through updateNominal. Revaluation
 * stores its arguments in the static revaluePlantDTO, and the private disposal and posting helpers
 * read from it, so those helpers work only inside a revaluePlant call. The hire-side methods move
 * a single item between the status constants, shift availability between status rows and log
 * HireMovement and PlantMovement rows. Other static fields hand results back to callers: the last
 * created costing row and single item, and the queued nltrans_hist insert statements.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;
import ie.galrirel.common.StatusChangeValidator;
import ie.galrirel.hire.plantHistoryType;
import ie.galrirel.hire.plantMovementType;
import ie.torletec.hire.depreciation.FullyDepreciate;
import ie.torletec.hire.dto.RevaluePlantDTO;
import ie.torletec.hire.equipment.FleetGidXref;
import ie.torletec.hire.workshop.data.SingleItemStatus;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Static helpers for creating and updating the plant cost, history, movement,
 * availability and stock records.
 */
public class ProcessPlantMovement
{
	private static final Logger log = Logger.getLogger(ProcessPlantMovement.class);
	
	
	//status types
	public static final int AVAILABLE		= 1;
	/**
	 * Status codes stored on single items, availability rows and movement rows; the hire, return
	 * and status-change methods below compare stored statuses against these values.
	 */
	public static final int ON_HIRE			= 2;
	public static final int IN_REPAIR		= 3;
	public static final int COLLECTION		= 4;
	public static final int BROKEN_DOWN		= 5;
	public static final int UNAVAILABLE		= 6;
	public static final int SOLD_DISPOSED	= 7;
	public static final int IN_TRANSFER		= 8;
	/**
	 * Used as the to-status when a contract disposal is recorded, both on the movement and on the
	 * availability row.
	 */
	public static final int DISPOSED_UNPROCESSED = 9;
	public static final int NOTREADYFORHIRE	= 11;	
	/**
	 * Produced by getSingleItemStatus and getToStatusForReturn only when overbooking is enabled in
	 * SystemConfiguration.
	 */
	public static final int OVERBOOKED = 20;	
	/**
	 * Set by putOnOrder and required by removeFromOrder, which moves the item back to AVAILABLE.
	 */
	public static final int ON_ORDER = 12;	
	
	/**
	 * Built from SingleItem statuses with "from" and "to" columns; processStatusChange consults it
	 * only when the new status differs from the current one.
	 */
	private static final StatusChangeValidator validator = new StatusChangeValidator(SingleItemStatus.class, "from", "to");
	
	public static int unmatchedNsuk = 0;
	/**
	 * Collects SQL insert text that links each nominal transaction number to a plant history
	 * serial. It grows whenever a posting is made with a non-zero history serial, and nothing in
	 * this class runs or clears the statements; callers read the list through getNltransHistList
	 * or swap it through setNltransHistList.
	 */
	public static List nltransHistList = new ArrayList();
	public static final int PURCHASE_LEDGER = 1;
	public static final int SALES_LEDGER = 0;
	/**
	 * rematchPlant sets this to PURCHASE_LEDGER just for its revaluePlant call and then sets it
	 * back to SALES_LEDGER; if revaluePlant throws, the reset line is not reached.
	 */
	public static int ledgerMode = SALES_LEDGER;
	/**
	 * Set by processNewPlant after saving, so a caller can read the serial-bearing row through
	 * getNewCreatedPcost; it keeps the value from the last call until the next one.
	 */
	static private PlantCost newCreatedPcost = null;
	static private SingleItem newCreatedSingleItem = null;
	/**
	 * Filled at the start of each revaluePlant call; every private disposal and nominal helper
	 * under revaluePlant reads its batch, costs, dates and location from here instead of taking
	 * parameters.
	 */
	static private RevaluePlantDTO revaluePlantDTO = null;
	

	/**
	 * Returns the next plant cod / SingleItem cod; ie plantNo.
	 */
	public static String getNextSingleItemNo()
	{
		// Draws numbers from the "PLANTNO" sequence until one is found for which PlantDesc.exists
		// is false. Each rejected number is still consumed: if the sequence yields 1005 and it
		// exists, 1006 is tried next. The loop has no upper bound.
		boolean generatedUniqueCod = false;
		String newProductCod = "";

		while (!generatedUniqueCod)
		{
			// Work out the next new product cod
			newProductCod = Sequences.getNext("PLANTNO") + "";
			
			// Check if it's been used before
			boolean exists = PlantDesc.exists(newProductCod);
			if (!exists)
				generatedUniqueCod = true; // Exit loop!
		}
		return newProductCod;
	}
	
	/**
	 * Creates or updates the plant cost row and writes the plant history and plant movement records.
	 */
	public static void processModifyCost(PlantDesc thisPlantDesc, SingleItem mySingleItem,
											  String assetNumber, String assetReg,
											  String serialNumber, int depot, String supplier, int quantity,
											  BigDecimal quotedUnitCost, BigDecimal unitDepreciation, java.util.Date dateReceived,
											  String invoiceRef)
	{
		// Set whenever a fresh costing row is made, so that a self-referencing Pcostxref can be
		// written once the row has been saved and has a serial.
		boolean needParentRow 		= false;
		// Starts as ADJUSTMENT; it becomes PURCHASED whenever a new costing row has to be created.
		short historyType 			= (short)plantHistoryType.ADJUSTMENT.historyNumber();
		PlantCost 	pcost 			= null;
	
		
		// Only single items look up or create a SingleItem and an existing costing row. Other
		// types have none to find, so a new costing row is made for them as for a purchase.
		if (thisPlantDesc.getTyp().equalsIgnoreCase (PlantDesc.SINGLE_ITEM)) {
			
			////////////////////////////////////////////////
			//	Look for existing single item details ...
			////////////////////////////////////////////////
			//
			if (mySingleItem == null) {
				// ...if doesnt exist - Create it
				// create the single item
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc(thisPlantDesc.getCod());
				// Only the exact text "Auto" triggers a generated plant number here; a null
				// assetNumber for a single item is not accepted on this path, because equals is
				// called on it.
				if (assetNumber.equals("Auto"))
					assetNumber = getNextSingleItemNo();
				mySingleItem.setCod(assetNumber);
				mySingleItem.setAssetReg(assetReg);
				mySingleItem.setSerialNo(serialNumber);
				mySingleItem.setLocation((short)depot);
				mySingleItem.setStat(new Short("1"));
			}
			
			try {
				// An existing costing row means the call is an adjustment of that row.
				// JDataNotFoundException switches the method to creating a new row and recording
				// it as a purchase.
				pcost = PlantCost.findBySingleItem(mySingleItem);
				historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
			} catch (JDataNotFoundException notFound) {
				// Looks like we should create a costing row
				pcost = new PlantCost();
				historyType = (short)plantHistoryType.PURCHASED.historyNumber();
				needParentRow = true;
			}
			
		} else {
			// Non-single types never look up an existing row, so each call adds a new costing row
			// with PURCHASED history and movement types.
			pcost = new PlantCost();
			historyType = (short)plantHistoryType.PURCHASED.historyNumber();
			needParentRow = true;
		}
		
		
		// create the plant history
		//
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setAssetReg(assetReg);
		myPlantHistory.setPdesc(thisPlantDesc.getCod());
		myPlantHistory.setReg(assetNumber);
		myPlantHistory.setLocation((short)depot);
		myPlantHistory.setSupp(supplier);
		myPlantHistory.setUnitCost(quotedUnitCost);
		myPlantHistory.setUnitDepn(unitDepreciation);
		myPlantHistory.setQty(quantity);
		myPlantHistory.setQtyLeft(quantity);
		myPlantHistory.setDat(dateReceived);
		// The sales period is the ledger period that Sledger assigns to the received date, not the
		// current operating period.
		myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
		myPlantHistory.setTyp(historyType);
		myPlantHistory.setInvoiceRef(invoiceRef);
		
		// create the costing row
		pcost.setAssetReg(assetReg);
		pcost.setPdesc(thisPlantDesc.getCod());
		pcost.setReg(assetNumber);
		pcost.setQty(quantity);
		pcost.setDat(dateReceived);
		pcost.setUnitCost(quotedUnitCost);
		pcost.setUnitDepn(unitDepreciation);
		pcost.setSupplier(supplier);
		
		
		// create the plant movement
		PlantMovement peeMove = new PlantMovement();
		peeMove.setAssetReg(assetReg);
		peeMove.setPdesc(thisPlantDesc.getCod());
		peeMove.setReg(assetNumber);
		peeMove.setTyp(historyType);
		peeMove.setQty(quantity);
		peeMove.setLocation((short)depot);
		peeMove.setWhenn(dateReceived);
		// The movement is stamped with the operator currently logged in through SystemInfo.
		peeMove.setOperator(SystemInfo.getOperator().getCod());
		
		
		///////////////////////////////////////////////////
		
		// Save the move, costing and update the history
		///////////////////////////////////////////////////

		DBConnection.startTransaction ("Process modify plant");
		// commitOrRollback in the finally block commits only when this flag reaches true. A
		// JDataUserException is rethrown wrapped, and any other runtime exception also leaves the
		// flag false, so all saves in the block roll back together.
		boolean success = false;
		try
		{
			// Sort the costing record
			pcost.save();
			
			// The cross-reference row points the costing row at itself as both parent and child.
			// It must come after pcost.save so that getSer returns the new serial.
			if (needParentRow) {
				Pcostxref px = new Pcostxref();
				px.setParent(pcost.getSer());
				px.setChild(pcost.getSer());
				px.save();
			}
			
			// save the plant movement
			peeMove.save();
			// save the history
			myPlantHistory.save();
	
			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback("Process modify plant", success);
		}
	}

	/**
	 * Revalues an existing single item's costing row from its stored unit cost and depreciation to
	 * the quoted values, using the given quantity and the row's own serial. It returns without
	 * writing anything when the type is not a single item, when no item is passed, or when no
	 * costing row is found. The other descriptive parameters are not read.
	 */
	public static void processRevaluePlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem, String assetNumber, String assetReg, 
			String serialNumber, int depot, String supplier, int quantity, BigDecimal quotedUnitCost, BigDecimal unitDepreciation, Date dateReceived, String invoiceRef) 
	{
		PlantCost thisPlantCost = null;
		if (thisPlantDesc.getTyp().equalsIgnoreCase (PlantDesc.SINGLE_ITEM))
		{
			if (mySingleItem == null) 
			{
				return;
			}
			
		
			// get the new pcost record.
			try {
				thisPlantCost = PlantCost.findBySingleItem(mySingleItem);
			} catch (JDataNotFoundException notFound) 
			{
				// Looks like there is no pcost
				return;
			}
			
			revaluePlant(nBatch, thisPlantCost, thisPlantCost.getUnitCost(), thisPlantCost.getUnitDepn(), quotedUnitCost, unitDepreciation, dateReceived, (short)depot, quantity, thisPlantCost.getSer());
		}
	}
	
	/**
	 * This is the first real add of plant. creates and populates all the Plant cost, history and plant movement records.
	 */
	public static void processNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
											  String assetNumber, String assetReg,
											  String serialNumber, int depot, String supplier, int quantity,
											  BigDecimal quotedUnitCost, BigDecimal unitDepreciation, java.util.Date dateReceived,
											  String invoiceRef)
	{
		// Passes a null fleet cross-reference and a null suspense account, so updateNominal falls
		// back to the asset register's own suspense account.
		processNewPlant(nBatch, thisPlantDesc, mySingleItem, assetNumber, assetReg, serialNumber, depot, supplier, quantity,
				quotedUnitCost, unitDepreciation, dateReceived, invoiceRef, null,null);
	}
	
	/**
	 * This is the first real add of plant. creates and populates all the Plant cost, history and plant movement records.
	 */
	public static void processNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
                                              String assetNumber, String assetReg,
                                              String serialNumber, int depot, String supplier, int quantity,
                                              BigDecimal quotedUnitCost, BigDecimal unitDepreciation, java.util.Date dateReceived,
                                              String invoiceRef, FleetGidXref anXref, String nominalSuspense)
	{
		boolean needParentRow 		= false;
		String transName 			= "ProcessNewPlant";
		// ADDITION is kept for new costing rows; it changes to ADJUSTMENT only when a single item
		// already has a costing row.
		short historyType 			= (short)plantHistoryType.ADDITION.historyNumber();
		PlantCost 	pcost 			= null;
	
		
		if (thisPlantDesc.getTyp().equalsIgnoreCase (PlantDesc.SINGLE_ITEM)) {
			
			////////////////////////////////////////////////
			//	Look for exising single item details ...
			////////////////////////////////////////////////
			//
			if (mySingleItem == null) {
				// ...if doesnt exist - Create it
				// create the single item
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc(thisPlantDesc.getCod());
				// A null, empty or "Auto" asset number is replaced by the next free plant number
				// from getNextSingleItemNo.
				if (assetNumber == null || assetNumber.equals("Auto") || assetNumber.isEmpty())
					assetNumber = getNextSingleItemNo();
				mySingleItem.setCod(assetNumber);
				mySingleItem.setAssetReg(assetReg);
				mySingleItem.setSerialNo(serialNumber);
				mySingleItem.setLocation((short)depot);
				mySingleItem.setStat(new Short("1"));
			}
			
			try {
				// A costing row found here is reused and overwritten below. When none is found
				// pcost stays null, and the block further down creates one and marks that a parent
				// cross-reference is needed.
				pcost = PlantCost.findBySingleItem(mySingleItem);
				historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
			} catch (JDataNotFoundException notFound) {
				// No costing row yet, one is created below
			}
			
		} else {
			// Multiples carry no registration, so the history, costing row and movement are all
			// saved with a null reg.
			assetNumber = null;
		}
		
		
		// create the plant history
		//
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setAssetReg(assetReg);
		myPlantHistory.setPdesc(thisPlantDesc.getCod());
		// Reg will be null for multiples
		myPlantHistory.setReg(assetNumber);
		myPlantHistory.setLocation((short)depot);
		myPlantHistory.setSupp(supplier);
		myPlantHistory.setUnitCost(quotedUnitCost);
		myPlantHistory.setUnitDepn(unitDepreciation);
		myPlantHistory.setQty(quantity);
		myPlantHistory.setQtyLeft(quantity);
		myPlantHistory.setDat(dateReceived);
		myPlantHistory.setTyp(historyType);
		myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
		myPlantHistory.setInvoiceRef(invoiceRef);
		
		// setOriginalQty runs only for a new row, so an existing single item's original quantity,
		// which drives the nominal amounts, is left as stored.
		if (pcost == null) {
			// ...if doesnt exist - Create it
			pcost = new PlantCost();
			// The original qty is only set here for a newly created costing row
			pcost.setOriginalQty(quantity);
			needParentRow = true;
		}
		// create the costing row
		pcost.setAssetReg(assetReg);
		pcost.setPdesc(thisPlantDesc.getCod());
		// Reg will be null for multiples
		pcost.setReg(assetNumber);
		pcost.setQty(quantity);
		pcost.setDat(dateReceived);
		pcost.setUnitCost(quotedUnitCost);
		pcost.setUnitDepn(unitDepreciation);
		pcost.setSupplier(supplier);
		pcost.setInvoiceRef(invoiceRef);
		
		// create the plant movement
		PlantMovement peeMove = new PlantMovement();
		peeMove.setAssetReg(assetReg);
		peeMove.setPdesc(thisPlantDesc.getCod());
		peeMove.setReg(assetNumber);
		peeMove.setTyp(historyType);
		peeMove.setQty(quantity);
		peeMove.setLocation((short)depot);
		peeMove.setWhenn(dateReceived);
		peeMove.setOperator(SystemInfo.getOperator().getCod());
		
		
		///////////////////////////////////////////////////
		
		// Save the move, costing, update the pvail, pstock and history
		///////////////////////////////////////////////////
		
		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{
			// Sort the single item	
			if (mySingleItem != null) {
				// The single item is saved first so it is stored before the costing row and can be
				// collected by the caller. Its stored status is 1, which equals AVAILABLE.
				mySingleItem.save();
				// Collect the newly created SingleItem hence updated with NSUK
				setNewCreatedSingleItem(mySingleItem);
			}
			// updateNominal reads pdesc, reg and original quantity from the costing row, so it can
			// run before pcost.save. Example: unit cost 1000, depreciation 50, original quantity 1
			// gives +1000 to the cost account, -1000 to suspense, +50 to depreciation expense and
			// -50 to accumulated depreciation.
			AssetRegister assetRegister = AssetRegister.findbyPK(assetReg);
			updateNominal(nBatch,assetRegister, mySingleItem ,
					pcost , dateReceived , "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn(), nominalSuspense); 
			
			// Sort the costing record
			pcost.save();
			
			// Collect the newly created PlantCost hence updated with NSUK 
			setNewCreatedPcost(pcost);

			// save the plant movement
			peeMove.save();
			// update the stock record
			processPstock(assetReg, thisPlantDesc.getCod(), depot, quantity);
			// update availability
			processPavail(thisPlantDesc.getCod(), depot, quantity, AVAILABLE);
			// ...and save the plant history
			// history is written after the costing row is saved so it can reference its NSUK
			myPlantHistory.setPcost(pcost.getSer());
			myPlantHistory.save();
			
			// The self-referencing cross-reference is written only for a costing row created in
			// this call, after it has a serial.
			if (needParentRow) {
				Pcostxref px = new Pcostxref();
				px.setParent(pcost.getSer());
				px.setChild(pcost.getSer());
				px.save();
			}
			
			// The fleet cross-reference gets the costing serial only in memory; this method does
			// not save it.
			if (anXref != null) {
				anXref.setPcost(pcost.getSer());
			}
			
			// When configured, the new row is fully depreciated inside the same transaction. A
			// failure there comes back as a RuntimeException from processPcostRow, which leaves
			// success false and rolls back every save above.
			if (SystemConfiguration.isFullyDepreciatePcostRow()) {
				fullyDepreciatePcostRow(pcost,dateReceived);
			}
			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
	public static void fullyDepreciatePcostRow(PlantCost plantCost,Date date){
		// The depreciation period is the sales-ledger period containing the given date, and the
		// FullyDepreciate run is handed both the period and the date.
		Period period = Sledger.getPeriodForDate(date);
		FullyDepreciate fullyDepreciate = new FullyDepreciate(plantCost,period,date);
		processPcostRow(fullyDepreciate);
	}
	
	public static void processPcostRow(FullyDepreciate fullyDepreciate) {
		try {
			fullyDepreciate.processPcost();
		} catch (JDataUserException ex) {
			// Converts the checked JDataUserException into an unchecked one so callers inside a
			// transaction need no throws clause; the original is kept as the cause.
			throw  new RuntimeException("Failed to fullyDepreciate the pcost Row ",ex);
		}
	}
	
	/**
	 * Creates the costing row and plant history for unmatched plant and posts the nominal.
	 */
	public static PlantCost processUnmatchedToPcostNewPlant(NominalBatch nBatch, PlantDesc thisPlantDesc, SingleItem mySingleItem,
											  String assetNumber, String assetReg,
											  String serialNumber, int depot, String supplier, int quantity,
                                              int originalQty,
                                              BigDecimal quotedUnitCost, BigDecimal unitDepreciation, java.util.Date dateReceived,
											  String invoiceRef)
	{
		boolean needParentRow 		= false;
		String transName 			= "ProcessNewPlant";
		short historyType 			= (short)plantHistoryType.ADDITION.historyNumber();
		PlantCost 	pcost 			= null;
	
		
		if (thisPlantDesc.getTyp().equalsIgnoreCase (PlantDesc.SINGLE_ITEM)) {
			
			////////////////////////////////////////////////
			//	Look for exising single item details ...
			////////////////////////////////////////////////
			//
			if (mySingleItem == null) {
				// ...if doesnt exist - Create it
				// create the single item
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc(thisPlantDesc.getCod());
				// Only the exact text "Auto" is replaced by a generated number; a null asset
				// number for a single item is not accepted here.
				if (assetNumber.equals("Auto"))
					assetNumber = getNextSingleItemNo();
				mySingleItem.setCod(assetNumber);
				mySingleItem.setAssetReg(assetReg);
				mySingleItem.setSerialNo(serialNumber);
				mySingleItem.setLocation((short)depot);
				mySingleItem.setStat(new Short("1"));
			}
			
			try {
				pcost = PlantCost.findBySingleItem(mySingleItem);
				historyType = (short)plantHistoryType.ADJUSTMENT.historyNumber();
			} catch (JDataNotFoundException notFound) {
				// No costing row yet, one is created below
			}
			
		} else {
			assetNumber = null;
		}
		
		
		// create the plant history
		//
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setAssetReg(assetReg);
		myPlantHistory.setPdesc(thisPlantDesc.getCod());
		// Reg will be null for multiples
		myPlantHistory.setReg(assetNumber);
		myPlantHistory.setLocation((short)depot);
        // supplier must be non-null because isEmpty is called on it. An empty supplier leaves both
        // the history's and the costing row's supplier unset.
        if (!supplier.isEmpty()) {
            myPlantHistory.setSupp(supplier);
        }
		myPlantHistory.setUnitCost(quotedUnitCost);
		myPlantHistory.setUnitDepn(unitDepreciation);
		myPlantHistory.setQty(quantity);
		myPlantHistory.setQtyLeft(quantity);
		myPlantHistory.setDat(dateReceived);
		myPlantHistory.setTyp(historyType);
		myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(dateReceived).getDate());
		myPlantHistory.setInvoiceRef(invoiceRef);
		
		if (pcost == null) {
			// ...if doesnt exist - Create it
			pcost = new PlantCost();
			pcost.setOriginalQty(quantity);
			needParentRow = true;
		}
		// create the costing row
		pcost.setAssetReg(assetReg);
		pcost.setPdesc(thisPlantDesc.getCod());
		// Reg will be null for multiples
		pcost.setReg(assetNumber);
		pcost.setQty(quantity);
		pcost.setDat(dateReceived);
		pcost.setUnitCost(quotedUnitCost);
		pcost.setUnitDepn(unitDepreciation);
        if (!supplier.isEmpty()) {
            pcost.setSupplier(supplier);
        }
		pcost.setInvoiceRef(invoiceRef);
		// The caller's original quantity replaces the one set for a new row. Example: quantity 3
		// with originalQty 5 stores 5, and the later nominal lines multiply the unit cost by 5.
		pcost.setOriginalQty(originalQty);
		
		
		///////////////////////////////////////////////////
		
		// Save the costing, history and nominal
		///////////////////////////////////////////////////
		
		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{
			// Sort the costing record
			pcost.save();
			
			// The history is saved before the nominal posting so that its serial can be passed to
			// updateNominal. Each of the four nominal lines then queues an nltrans_hist insert
			// statement.
			myPlantHistory.setPcost(pcost.getSer());
			myPlantHistory.save();

			AssetRegister assetRegister = AssetRegister.findbyPK(assetReg);
			updateNominal(nBatch,assetRegister, mySingleItem ,
						pcost , dateReceived , "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn(), myPlantHistory.getSer(), null, null); 
	
			
			if (needParentRow) {
				Pcostxref px = new Pcostxref();
				px.setParent(pcost.getSer());
				px.setChild(pcost.getSer());
				px.save();
			}
			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
		return pcost;
	}

	public static void reprocessNewPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
	{
		// Delegates with createHistory true, so a new history row is written as well.
		reprocessNewPlant(nBatch, aPlantHistory,true);
	}
	
	/**
	 * Re-creates the plant cost, history and plant movement records from an existing plant history row.
	 */
	public static void reprocessNewPlant(NominalBatch nBatch, PlantHistory aPlantHistory, boolean createHistory)
	{
		boolean needParentRow 		= false;
				
		// The new history and a freshly created costing row take this value, while the movement
		// below takes getReg directly.
		String assetNumber = aPlantHistory.getNullReg();
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setAssetReg( aPlantHistory.getAssetReg() );
		myPlantHistory.setPdesc( aPlantHistory.getPdesc() );
		// Reg will be null for multiples
		myPlantHistory.setReg(assetNumber);
		myPlantHistory.setQty( aPlantHistory.getQty() );
		myPlantHistory.setQtyLeft( aPlantHistory.getQty() );
		myPlantHistory.setDat( aPlantHistory.getDat());
		myPlantHistory.setSupp(aPlantHistory.getSupp());
		myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
		myPlantHistory.setLocation( aPlantHistory.getLocation() );
		myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod() );
		myPlantHistory.setTyp(aPlantHistory.getTyp());
		myPlantHistory.setDepot( aPlantHistory.getDepot() );
		myPlantHistory.setCust( aPlantHistory.getCust());
		myPlantHistory.setUnitSell( aPlantHistory.getUnitSell() );
		myPlantHistory.setUnitPlondi( aPlantHistory.getUnitPlondi() );

		String transName = "reprocessNewPlant";
		short historyType = aPlantHistory.getTyp();
		PlantCost 	pcost = null;
		SingleItem mySingleItem = null;
		PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
		
		// Case-sensitive comparison here, unlike the equalsIgnoreCase checks in the purchase
		// methods.
		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
		{
			// Use the existing single item, or create it if missing
			mySingleItem = aPlantHistory.getMySingleItem();
			if ( mySingleItem == null)
			{
				// A missing single item is rebuilt from the history row with an empty serial
				// number and status 1, and it is saved inside the transaction below.
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc(aPlantHistory.getPdesc());
				mySingleItem.setCod(aPlantHistory.getReg());
				mySingleItem.setAssetReg(aPlantHistory.getAssetReg());
				mySingleItem.setSerialNo( "" );
				mySingleItem.setLocation(aPlantHistory.getLocation());
				mySingleItem.setStat(new Short("1"));
			}
			try
			{
				pcost = PlantCost.findBySingleItem(mySingleItem);
			} catch (JDataNotFoundException notFound)
			{
				// Looks like we should create a costing row
			}
		}
		
		if (pcost == null){
			// Cost and depreciation take absolute values, so a history recorded as -250.00
			// produces a costing row at 250.00.
			pcost = new PlantCost();
			pcost.setDat(aPlantHistory.getDat());
			pcost.setAssetReg(aPlantHistory.getAssetReg());
			pcost.setPdesc( aPlantHistory.getPdesc());
			pcost.setReg(assetNumber);
			pcost.setSupplier(aPlantHistory.getSupp());
			pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
			pcost.setUnitCost(aPlantHistory.getUnitCost().abs());
			pcost.setUnitDepn(aPlantHistory.getUnitDepn().abs());
			pcost.setOriginalQty(aPlantHistory.getQty());
			
			needParentRow = true;
		}
		
		// create the costing row
		pcost.setQty(aPlantHistory.getQty() );
		
		// The new history takes its cost from the costing row, so an existing row's stored cost
		// wins over the cost on the history being reprocessed.
		myPlantHistory.setUnitCost(pcost.getUnitCost().abs());
		myPlantHistory.setUnitDepn(pcost.getUnitDepn().abs());
		
		// create the plant movement
		PlantMovement peeMove = new PlantMovement();
		peeMove.setAssetReg(aPlantHistory.getAssetReg());
		peeMove.setPdesc(aPlantHistory.getPdesc());
		peeMove.setReg(aPlantHistory.getReg());
		peeMove.setTyp(historyType);
		peeMove.setQty(aPlantHistory.getQty());
		peeMove.setLocation(aPlantHistory.getLocation());
		peeMove.setWhenn(aPlantHistory.getDat());
		peeMove.setOperator(SystemInfo.getOperator().getCod());
		
		///////////////////////////////

		// Save the move, costing and update the history
		///////////////////////////////

		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{

			if ( mySingleItem != null)
			{
				// Sort the single item
				mySingleItem.save();
			}

			// Now write a nominal
			updateNominal(nBatch, AssetRegister.findbyPK(aPlantHistory.getAssetReg()), mySingleItem, pcost,
					aPlantHistory.getDat(), "New Equipment", pcost.getUnitCost(), pcost.getUnitDepn());

			// Sort the costing record
			pcost.save();
			
			myPlantHistory.setTyp(historyType);

			myPlantHistory.setPcost(pcost.getSer());
		
			// With createHistory false, no history row is written, but the movement, stock,
			// availability and any new cross-reference are still saved.
			if (createHistory)
			{
				myPlantHistory.save();
			}

			peeMove.save();
			
			// Stock and availability rise by the history quantity at the history's location, with
			// the units going into the AVAILABLE row.
			processPstock(aPlantHistory.getAssetReg(), thisPlantDesc.getCod(), aPlantHistory.getLocation(), aPlantHistory.getQty());
			processPavail(thisPlantDesc.getCod(), aPlantHistory.getLocation(), aPlantHistory.getQty(), AVAILABLE);
				
			
			// And a self-referencing costing infor xref row
			if (needParentRow)
			{
				Pcostxref px = new Pcostxref();
				px.setParent(pcost.getSer());
				px.setChild(pcost.getSer());
				px.save();
			}

			// commit the transaction
			success = true;
		} catch (JDataUserException t)
		{
			throw new WrappedException(t);
		} finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
	/**
	 * This revalues the plant
	 */
	public static void revaluePlant(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, 
			BigDecimal newUnitDepn, Date dateChanged, short location)
	{
		// Revalues all of the row's original quantity and records the history against the row's
		// own serial.
		revaluePlant(nBatch, aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, 
				newUnitDepn, dateChanged, location, aPlantCost.getOriginalQty(), aPlantCost.getSer());
	}
	
	/**
	 * This revalues the plant
	 */
	public static void revaluePlant(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, 
			BigDecimal newUnitDepn, Date dateChanged, short location, int phistoryQty, int pcost_ser)
	{
		// The ledger period is taken from a Period built on the change date, and it is stamped on
		// every history row and disposal written during this revaluation.
		Date ledgerPeriod = getLedgerPeriod(dateChanged);

		// The DTO must be set before any helper below runs, because they read all their inputs
		// from it.
		revaluePlantDTO = new RevaluePlantDTO(nBatch, aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost,
				newUnitDepn, dateChanged, location, phistoryQty, pcost_ser, ledgerPeriod);
		
		String transName = "ProcessPlantMovement.revaluePlant";
		DBConnection.startTransaction(transName);
		boolean success = false;
		try
		{
			// Disposals are listed before anything is written, so the reversal and re-disposal
			// passes below both walk this same snapshot, and the reversal rows created in the
			// first pass are not in it.
			List<Disposals> disposalsList = Disposals.listForPlantCost(aPlantCost);
			handleReverseDisposalListIteration(disposalsList);
			// Writes two ADJUSTMENT history rows. Example: old 1000/100, new 1200/120, quantity 1
			// gives one row of -1 at 1000/100 and one row of +1 at 1200/120.
			createPHistoryAdjustments(aPlantCost, oldUnitCost, oldUnitDepn, newUnitCost, newUnitDepn, 
					phistoryQty,dateChanged, ledgerPeriod, pcost_ser, location);
			createNominalPostingToCostAndSuspense();

			// The costing row takes the new values only after the old-value reversals and postings
			// are done, and before the disposals are recreated at the new values.
			aPlantCost.setUnitCost(newUnitCost);
			aPlantCost.setUnitDepn(newUnitDepn);
			aPlantCost.save();

			handleReDisposalListIteration(disposalsList);
			success = true;
		} catch (JDataUserException t)
		{
			throw new WrappedException(t);
		} finally
		{
			DBConnection.commitOrRollback(transName, success);

		}
	}
	
	private static Date getLedgerPeriod(Date dateChanged) {
		return new Period(dateChanged).getDate();
	}

	private static void handleReverseDisposalListIteration(
			List<Disposals> disposalsList) throws JDataUserException {  
		Iterator i = disposalsList.iterator();
		while(i.hasNext()){
			Disposals disp = (Disposals) i.next();
			handleEachDisposal(disp,disposalsList);
		}
	}

	private static void handleEachDisposal(Disposals disp,List<Disposals> disposalsList) throws JDataUserException {
		// Each accepted disposal gets a reversing disposal and a negative DISP_ADJUSTMENT history
		// at the old values for its quantity.
		if (!validDisposal(disp,disposalsList)) 
			return;
		createReverseDisposal(disp);
		createOldPHistoryDisposalAdjustment(disp.getQty());
	}

	private static boolean validDisposal(Disposals disp,
			List<Disposals> disposalsList) {
		// Zero and negative quantities are skipped, so reversal rows are never themselves
		// reversed.
		if (disp.getQty() <= 0)
			return false;
		// Have to exclude reversal of partial disposals
		int index = disposalsList.indexOf(disp);
		// Example: for the list [-1, +1, +2], the +1 at position 1 has the -1 at position 0 before
		// it and is skipped. The +2 at position 2 has +1 before it and is processed.
		if (nextElementIsAReversalDueToCreditNote(index,disposalsList))
			return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	private static boolean nextElementIsAReversalDueToCreditNote(int index,
			List<Disposals> disposalsList) {
		// The list is newest first, so the row that came next is the one before; the first row
		// has none
		if (index < 1 || index >= disposalsList.size())
			return false;
	
		Disposals nextdisp = disposalsList.get(index - 1);
		if (nextdisp != null && nextdisp.getQty() < 0)
			return true;
		
		return false;
	}

	private static void createPHistoryAdjustments(PlantCost aPlantCost,
			BigDecimal oldUnitCost, BigDecimal oldUnitDepn,
			BigDecimal newUnitCost, BigDecimal newUnitDepn, int phistoryQty,
			Date dateChanged, Date ledgerPeriod, int pcost_ser, short location)
			throws JDataUserException {
		// Negative Old Cost
		createPHistory(aPlantCost, oldUnitCost, oldUnitDepn, 0 - phistoryQty, 
				dateChanged, ledgerPeriod, pcost_ser, location, (short)plantHistoryType.ADJUSTMENT.historyNumber());

		// Positive New Cost
		createPHistory(aPlantCost, newUnitCost, newUnitDepn, phistoryQty, 
				dateChanged, ledgerPeriod, pcost_ser, location, (short)plantHistoryType.ADJUSTMENT.historyNumber());

	}
	
	private static void createOldPHistoryDisposalAdjustment(int phistoryQty)
	throws JDataUserException {
		// Negative Old Cost
		createPHistory(revaluePlantDTO.aPlantCost, revaluePlantDTO.oldUnitCost, revaluePlantDTO.oldUnitDepn, 0 - phistoryQty, 
				revaluePlantDTO.dateChanged, revaluePlantDTO.ledgerPeriod, revaluePlantDTO.aPlantCost.getSer(), 
				revaluePlantDTO.location, (short)plantHistoryType.DISP_ADJUSTMENT.historyNumber());
	}

	private static void createNewPHistoryDisposalAdjustment(int phistoryQty)
	throws JDataUserException {
		// Positive New Cost
		createPHistory(revaluePlantDTO.aPlantCost, revaluePlantDTO.newUnitCost, revaluePlantDTO.newUnitDepn, phistoryQty, 
				revaluePlantDTO.dateChanged, revaluePlantDTO.ledgerPeriod, revaluePlantDTO.aPlantCost.getSer(), 
				revaluePlantDTO.location, (short)plantHistoryType.DISP_ADJUSTMENT.historyNumber());
	}
	
	private static void createPHistory(PlantCost aPlantCost,
			BigDecimal unitCost, BigDecimal unitDepn,
			int phistoryQty, Date dateChanged, Date ledgerPeriod,
			int pcost_ser, short location, short plantHistoryType)
			throws JDataUserException {
		PlantHistory phistory = new PlantHistory();
		phistory.setAssetReg(aPlantCost.getAssetReg());
		phistory.setPdesc(aPlantCost.getPdesc());
		// Registration, supplier and invoice reference are copied from the costing row. A null or
		// blank supplier leaves the history supplier unset, and qtyLeft is not set on these rows.
		phistory.setReg(aPlantCost.getNullReg());
		phistory.setLocation(location);
		if ( aPlantCost.getSupplier() != null && !aPlantCost.getSupplier().trim().isEmpty())
		{
			phistory.setSupp(aPlantCost.getSupplier());
		}
		phistory.setUnitCost(unitCost);
		phistory.setUnitDepn(unitDepn);
		phistory.setQty(phistoryQty);
		phistory.setDat(dateChanged);
		phistory.setTyp(plantHistoryType);
		phistory.setSalesPeriod(ledgerPeriod);
		phistory.setInvoiceRef(aPlantCost.getInvoiceRef());
		phistory.setPcost(pcost_ser);
		phistory.save();
	}

	private static void createReverseDisposal(Disposals disp)
			throws JDataUserException {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		// Reverses the nominal of the original disposal only when a batch was supplied. The
		// reversal row keeps the original unit values and sell price, negates the quantity, and is
		// dated on the revaluation date and period.
		ProcessReverseDisposal procRevDisp = new ProcessReverseDisposal();
		procRevDisp.setDisposal(disp);
		if (nBatch != null)
		{
			procRevDisp.updateNominal(nBatch,true);
		}
		
		Disposals reversal = procRevDisp.createDisposal();
		reversal.setUnitCost(disp.getUnitCost());
		reversal.setUnitDepn(disp.getUnitDepn());
		reversal.setUnitSell(disp.getUnitSell());
		reversal.setQty(0 - disp.getQty());
		reversal.setDat(revaluePlantDTO.dateChanged);
		reversal.setSalesPeriod(revaluePlantDTO.ledgerPeriod);
		reversal.save();
	}
	
	private static void createNominalPlondiAdjustment() {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		if (nBatch == null)
			return;
		
		BigDecimal oldUnitCost = revaluePlantDTO.oldUnitCost;
		BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		
		BigDecimal plondi = oldUnitCost.subtract(newUnitCost);
		ProcessDisposal pdisp = new ProcessDisposal();
		pdisp.setPdesc(aPlantCost.getPdesc());
		pdisp.setReg(aPlantCost.getReg());
		
		AssetRegister assetRegister = AssetRegister.findbyPK("H");
		
		String nltrans_description = "Plondi Adj " + getNltransPlondiDescription(plondi);
		
		pdisp.createNominalTransaction(nBatch, assetRegister.getNominalDisposals(), null, plondi, nltrans_description, null);
		
		pdisp.createNominalTransaction(nBatch, assetRegister.getNominalPlondi(), null, plondi.negate(), nltrans_description, null);
	}

	private static void createNominalPostingToCostAndSuspense()
			throws JDataUserException {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		if (nBatch == null)
			return;
		
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		BigDecimal oldUnitCost = revaluePlantDTO.oldUnitCost;
		BigDecimal oldUnitDepn = revaluePlantDTO.oldUnitDepn;
		BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
		BigDecimal newUnitDepn = revaluePlantDTO.newUnitDepn;
		
		BigDecimal unitCostOld = BigDecimal.ZERO; 
		BigDecimal unitCostNew = BigDecimal.ZERO; 
		BigDecimal unitDepnOld = BigDecimal.ZERO;
		BigDecimal unitDepnNew = BigDecimal.ZERO;
		
		// Any component that did not change is posted as zero. Example: cost 1000→1200 with
		// depreciation 100→100 leaves both depreciation amounts at zero, so only the cost and
		// suspense lines carry amounts.
		if (oldUnitCost.compareTo(newUnitCost) != 0)
		{
			unitCostOld = oldUnitCost; 
			unitCostNew = newUnitCost;
		}

		if (oldUnitDepn.compareTo(newUnitDepn) != 0)
		{
			unitDepnOld = oldUnitDepn; 
			unitDepnNew = newUnitDepn;
		}
		
		// Which posting set applies depends on whether the row is costed now and, if so, whether
		// it was costed originally.
		if (!aPlantCost.isCosted())
		{
			unCostedPlantPostings(unitCostOld,unitDepnOld,unitCostNew,unitDepnNew);
		} 
		else // Item is costed
		{
			costedPlantPostings(unitCostOld,unitDepnOld,unitCostNew,unitDepnNew);
		}
	}

	private static String getNltransPlondiDescription(BigDecimal plondi) {
		// compareTo greater than -1 means zero or more, so a zero difference is labelled as a
		// profit.
		if (plondi.compareTo(new BigDecimal("0")) > -1)
			return " - Profit";
		return " - Loss";
	}

	private static void unCostedPlantPostings(BigDecimal unitCostOld,
			BigDecimal unitDepnOld, BigDecimal unitCostNew,
			BigDecimal unitDepnNew) throws JDataUserException {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		Date dateChanged = revaluePlantDTO.dateChanged;
		// Reverses the old value first. Example: old cost 1000, depreciation 100, original
		// quantity 1 gives -1000 cost, +1000 suspense, -100 depreciation expense and +100
		// accumulated depreciation. The second call then posts the new values with the opposite
		// signs.
		updateNominal(nBatch,
				AssetRegister.findbyPK(aPlantCost.getAssetReg()),   
				(SingleItem)null, 
				aPlantCost,
				dateChanged, 
				"Reverse Old Value",
				unitCostOld.negate(),
				unitDepnOld.negate()); 

		updateNominal(nBatch,
				AssetRegister.findbyPK(aPlantCost.getAssetReg()),
				(SingleItem)null, 
				aPlantCost,
				dateChanged, 
				"Insert New Value",
				unitCostNew,
				unitDepnNew); 	
	}

	private static void costedPlantPostings(BigDecimal unitCostOld,
			BigDecimal unitDepnOld, BigDecimal unitCostNew,
			BigDecimal unitDepnNew) throws JDataUserException {
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		if (!aPlantCost.isOriginalCostedStatus())
		{
			notOriginallyCostedPlantPostings(unitCostOld, unitDepnOld, unitCostNew, unitDepnNew);
		} else {
			originallyCostedPlantPostings(unitCostOld, unitDepnOld, unitCostNew, unitDepnNew);
		}
	}

	private static void notOriginallyCostedPlantPostings(
			BigDecimal unitCostOld, BigDecimal unitDepnOld,
			BigDecimal unitCostNew, BigDecimal unitDepnNew)
			throws JDataUserException {	
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		Date dateChanged = revaluePlantDTO.dateChanged;
		// Uses the same reverse-then-insert pair against cost and suspense as the uncosted case.
		updateNominal(nBatch,
				AssetRegister.findbyPK(aPlantCost.getAssetReg()),   
				(SingleItem)null, 
				aPlantCost,
				dateChanged, 
				"Reverse Old Value",
				unitCostOld.negate(),
				unitDepnOld.negate()); 

		updateNominal(nBatch,
				AssetRegister.findbyPK(aPlantCost.getAssetReg()),
				(SingleItem)null, 
				aPlantCost,
				dateChanged, 
				"Insert New Value",
				unitCostNew,
				unitDepnNew); 	
	}

	private static void originallyCostedPlantPostings(BigDecimal unitCostOld,
			BigDecimal unitDepnOld, BigDecimal unitCostNew,
			BigDecimal unitDepnNew) throws JDataUserException {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		PlantCost aPlantCost = revaluePlantDTO.aPlantCost;
		Date dateChanged = revaluePlantDTO.dateChanged;
		
		// Passes the asset cost account as the suspense argument and the purchase_adj reserved
		// account as the cost argument. The old cost therefore goes +old to purchase_adj and -old
		// to the cost account, while depreciation is reversed through its usual accounts.
		updateNominal(nBatch,   
				AssetRegister.findbyPK(aPlantCost.getAssetReg()), 
				(SingleItem)null,
				aPlantCost,   //This is the old record with the established details
				dateChanged,
				"Reverse Old Value",    
				unitCostOld,
				unitDepnOld.negate(),
				AssetRegister.findbyPK(aPlantCost.getAssetReg()).getNominalCost(),
				ReservedAccount.getReservedAccount ("purchase_adj"));    

		// Example: old 1000 and new 1200 for one unit leave purchase_adj at 1000-1200 = -200 net
		// and the asset cost account at +200 net.
		updateNominal(nBatch,   
				AssetRegister.findbyPK(aPlantCost.getAssetReg()), 
				(SingleItem)null,
				aPlantCost,
				dateChanged,
				"Insert New Value",  
				unitCostNew.negate(),
				unitDepnNew,
				AssetRegister.findbyPK(aPlantCost.getAssetReg()).getNominalCost(),
				ReservedAccount.getReservedAccount ("purchase_adj"));
	}

	private static void handleReDisposalListIteration(
			List<Disposals> disposalsList) throws JDataUserException {
		// Uses the same validDisposal test as the reversal pass, so exactly the disposals that
		// were reversed are recreated.
		Iterator i = disposalsList.iterator();
		while(i.hasNext()){
			Disposals disp = (Disposals) i.next();
			handleEachReDisposal(disp,disposalsList);
		}
	}

	private static void handleEachReDisposal(Disposals disp,List<Disposals> disposalsList)
			throws JDataUserException {
		if (!validDisposal(disp,disposalsList)) 
			return;
		// The order matters: the new disposal must be saved, so it has a serial, before its xref
		// rows are repointed. The nominal and the positive DISP_ADJUSTMENT history follow.
		Disposals newDisp = createReDisposal(disp);	
		reAssociateDispXrefRowsWithNewDisposal(disp,newDisp);
		createNominalPostingForReDisposal(newDisp);
		createNewPHistoryDisposalAdjustment(disp.getQty());
	}

	private static Disposals createReDisposal(Disposals disp)
			throws JDataUserException {
		BigDecimal newUnitCost = revaluePlantDTO.newUnitCost;
		BigDecimal newUnitDepn = revaluePlantDTO.newUnitDepn;
		Date dateChanged = revaluePlantDTO.dateChanged;
		Date ledgerPeriod = revaluePlantDTO.ledgerPeriod;
		
		ProcessDisposal procDisposal = new ProcessDisposal();
		procDisposal.setDisposal(disp);
		// The copy made from the old disposal takes the new unit cost and depreciation, keeps the
		// sell price and quantity, and is dated on the revaluation date and period.
		Disposals newDisp = procDisposal.createDisposal();
		newDisp.setUnitCost(newUnitCost);
		newDisp.setUnitDepn(newUnitDepn);
		newDisp.setUnitSell(disp.getUnitSell());
		newDisp.setQty(disp.getQty());
		newDisp.setDat(dateChanged);
		newDisp.setSalesPeriod(ledgerPeriod);
		newDisp.save();
		return newDisp;
	}

	private static void createNominalPostingForReDisposal(Disposals newDisp) {
		NominalBatch nBatch = revaluePlantDTO.nBatch;
		ProcessDisposal procDisposal = new ProcessDisposal();
		procDisposal.setDisposal(newDisp);
		// A disposal nominal is written only when revaluePlant was given a batch.
		if (nBatch != null)
		{
			// Create a nominal transaction
			procDisposal.updateNominal(nBatch);
		}
	}

	private static void reAssociateDispXrefRowsWithNewDisposal(Disposals disp, Disposals newDisp)
			throws JDataUserException {
		List<Dispxref> correctDispXrefList = disp.listDispxref();
		for(Dispxref each :  correctDispXrefList){
			reAssociateDispXrefRows(each,newDisp );
		}
	}

	private static void reAssociateDispXrefRows(Dispxref dispXref, Disposals newDisp)
			throws JDataUserException {
		// Each xref is moved onto the new disposal, and its unit cost and depreciation are
		// refreshed from the purchase costing row it names, which by now holds the new values when
		// it is the revalued row.
		dispXref.setDisposal(newDisp.getSer());
		PlantCost pc = PlantCost.findbyPK(dispXref.getPurchase());
		if (pc != null)
		{
		     dispXref.setUnitCost(pc.getUnitCost());
		     dispXref.setUnitDep(pc.getUnitDepn());
		}
		dispXref.save();
	}

	
	/**
	 * This will rematch the newly added item with previous unmatched items
	 */
	public static void rematchPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
	{
		// Spreads the quantity on aPlantHistory over costing rows that still have uninvoiced
		// quantity. For each row it writes a history line, updates the row through modifyPcostRow
		// and posts either a plain match or a full revaluation. Nothing is written when no row has
		// quantity left, and nBatch must be non-null.
		Collection<PlantCost> pcostList = new ArrayList<PlantCost>();

		PlantHistory myPlantHistory = null;
		Xhistory xhistoryrow = null;
		try
		{
			// Any failure finding the extra history row is ignored, leaving xhistoryrow null so it
			// is simply not updated later.
			xhistoryrow = Xhistory.findbyPK(aPlantHistory.getSer());
		} catch (JDataNotFoundException e)
		{

		} catch (Exception e)
		{
		}
		PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
		String assetNumber = aPlantHistory.getNullReg();
		short historyType = aPlantHistory.getTyp();
		PlantCost 	pcost = null;
		SingleItem mySingleItem = null;


		// A single item is matched only against its own costing row; a missing item or missing row
		// ends the method before anything is written.
		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
		{
			mySingleItem = aPlantHistory.getMySingleItem();
			if ( mySingleItem != null)
			{
				try
				{
					pcost = PlantCost.findBySingleItem(mySingleItem);
					if(pcost != null){
						pcostList.add(pcost);
					}
				} catch (JDataNotFoundException notFound)
				{
					// Looks like we should have a costing row, so abort
					return;
				}
			} else {
				return;
			}
		} else {
			// Other types take every costing row for the history, in invoicing order, so the
			// earliest rows are matched first.
			List plantCostList = PlantCost.getPcostList(aPlantHistory,PlantCost.Ordering.INVOICING_ORDER);
			Iterator iter = plantCostList.iterator();
			while(iter.hasNext()) {
				PlantCost pc = (PlantCost)iter.next();
				if (pc != null)
					pcostList.add(pc);
			}
		}

		if (pcostList.isEmpty()){
			// With no candidates, a placeholder row with nothing invoiced and its self
			// cross-reference is saved before the transaction below is started. A save failure is
			// thrown as a RuntimeException.
			pcost = new PlantCost();
			pcost.setDat(aPlantHistory.getDat());
			pcost.setAssetReg(aPlantHistory.getAssetReg());
			pcost.setPdesc( aPlantHistory.getPdesc());
			pcost.setReg(assetNumber);
			pcost.setSupplier(aPlantHistory.getSupp());
			pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
			pcost.setQtyInvoiced(0);
			pcost.setQty(aPlantHistory.getQty());
			pcost.setOriginalQty(aPlantHistory.getQty());
			try {
				pcost.save();
			} catch(JDataUserException jerr){
				throw new RuntimeException("Pcost save failed.",jerr);
			}
			pcostList.add(pcost);
			
			Pcostxref px = new Pcostxref();
			px.setParent(pcost.getSer());
			px.setChild(pcost.getSer());
			try {
				px.save();
			} catch(JDataUserException jerr){
				throw new RuntimeException("Pcostxref save failed ",jerr);
			}
		}
		
		boolean qtyAvailable=false;
		for (Iterator iterPcostList = pcostList.iterator();iterPcostList.hasNext();)
		{
			PlantCost pc = (PlantCost)iterPcostList.next();
			// Keeps only rows with quantity still to match. Example: original 3 with 3 invoiced is
			// removed, while 3 with 1 invoiced stays.
			if (pc.getQtyInvoiced() < pc.getOriginalQty())
			{
				qtyAvailable=true;
			} else {
				iterPcostList.remove();
			}
		}
		if (qtyAvailable == false)
		{
			return;
		}

		
		String transName = "rematchPlant";
		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{
			// The quantity still to spread; it falls as each row takes its share, and the loop
			// stops once it reaches zero.
			int totalQtyToMatch = aPlantHistory.getQty();

			for(PlantCost pcostItem : pcostList){
				// Capacity is capped by what is still to match. Example: original 5, invoiced 2
				// and a history quantity of 2 gives min(3, 2) = 2.
				int amountWeCanMatch = pcostItem.getOriginalQty() - pcostItem.getQtyInvoiced();
				if (amountWeCanMatch > totalQtyToMatch)
					amountWeCanMatch = totalQtyToMatch;
				
				if (xhistoryrow != null)
				{
					// The extra history row is repointed at each row in turn, so after the loop it
					// refers to the last row matched.
					xhistoryrow.setPcost(pcostItem.getSer());
					xhistoryrow.save();
				}
                                                               
                myPlantHistory = new PlantHistory();
				myPlantHistory.setAssetReg(aPlantHistory.getAssetReg());
				myPlantHistory.setPdesc(aPlantHistory.getPdesc());
				myPlantHistory.setReg(assetNumber);
				myPlantHistory.setQty(amountWeCanMatch);
				myPlantHistory.setDat(aPlantHistory.getDat());
				myPlantHistory.setSupp(aPlantHistory.getSupp());
				myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
				myPlantHistory.setLocation(aPlantHistory.getLocation());
				myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod());
				myPlantHistory.setDepot(aPlantHistory.getDepot());
				myPlantHistory.setCust(aPlantHistory.getCust());
				myPlantHistory.setUnitSell(aPlantHistory.getUnitSell());
				myPlantHistory.setUnitPlondi(aPlantHistory.getUnitPlondi());

				myPlantHistory.setUnitDepn(aPlantHistory.getUnitDepn());

				int qtyInvoiced = pcostItem.getQtyInvoiced() + amountWeCanMatch;
				if (qtyInvoiced > pcostItem.getOriginalQty())
					qtyInvoiced = pcostItem.getOriginalQty();
				
				myPlantHistory.setQtyLeft(pcostItem.getQty() - pcostItem.getQtyInvoiced());
				
				myPlantHistory.setUnitCost(aPlantHistory.getUnitCost());

				// Converting through double and rounding to two places gives, for example,
				// 1000.004 → 1000.00. compareTo then ignores scale, so 1000.00 equals 1000.
				BigDecimal oldUnitCost = new BigDecimal(pcostItem.getUnitCost().doubleValue()).setScale(2, RoundingMode.HALF_UP);
				BigDecimal oldUnitDepn = new BigDecimal(pcostItem.getUnitDepn().doubleValue()).setScale(2, RoundingMode.HALF_UP);
				
				// The costed status is recorded before modifyPcostRow changes the row; the later
				// posting choice reads this stored status.
				pcostItem.setOriginalCostedStatus(pcostItem.currentOriginalCostedStatus());
				
				// modifyPcostRow may split off or move to another costing row; when the serial
				// returned differs, the row is reloaded so that later postings and revaluation use
				// it.
				int pcostSerial = pcostItem.modifyPcostRow(0,amountWeCanMatch,myPlantHistory);
				if (pcostItem.getSer() != pcostSerial)
				{
					pcostItem = PlantCost.findbyPK(pcostSerial);
					pcostItem.setOriginalCostedStatus(pcostItem.currentOriginalCostedStatus());
				}
				
				myPlantHistory.setPcost(pcostSerial);
				myPlantHistory.setTyp(historyType);
				
				myPlantHistory.save();
				nBatch.setLocation(aPlantHistory.getLocation());
				BigDecimal nominalAmount = new BigDecimal(amountWeCanMatch);

				
				// Unchanged cost and depreciation mean only the match is posted. A "PR" batch
				// moves -cost to purchase_adj and +cost to suspense, with zero-amount depreciation
				// lines. Other sources post one +cost line to suspense tied to the new history.
				if (oldUnitCost.compareTo(aPlantHistory.getUnitCost()) == 0 && oldUnitDepn.compareTo(aPlantHistory.getUnitDepn())==0){
					// Cost and depreciation unchanged: post the match only
					Date date = SystemInfo.getOperatingDate();
					if (nBatch.getSource().equals ("PR")){
						updateNominal(nBatch,
								AssetRegister.findbyPK(pcostItem.getAssetReg()),
								(SingleItem)null,
								pcostItem,
								date,
								"Match",    
								pcostItem.getUnitCost().negate(), 
								BigDecimal.ZERO,
								AssetRegister.findbyPK(pcostItem.getAssetReg()).getNominalSuspense(),
								ReservedAccount.getReservedAccount ("purchase_adj"));
					} else {
						updateSingleNominalCostTransaction(nBatch , AssetRegister.findbyPK(aPlantHistory.getAssetReg()), mySingleItem ,pcostItem , date , "Match", pcostItem.getUnitCost(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());
					}
				} else {
					int phistoryQty = 0;
					int pcost_ser = 0;
                    // History type 2 revalues just the matched quantity against the returned
                    // serial; any other type revalues the row's full original quantity under its
                    // own serial.
                    if (historyType == 2) {
                        phistoryQty = amountWeCanMatch;
                        pcost_ser = pcostSerial;
                    } else {
                        phistoryQty = pcostItem.getOriginalQty();
                        pcost_ser = pcostItem.getSer();
                    }
                    ledgerMode = PURCHASE_LEDGER;
					revaluePlant(nBatch,pcostItem, oldUnitCost, oldUnitDepn, 
							aPlantHistory.getUnitCost(),
			                aPlantHistory.getUnitDepn(),
			                aPlantHistory.getDat(),
			                aPlantHistory.getLocation(),
			                phistoryQty,
			                pcost_ser);
					ledgerMode = SALES_LEDGER;
					
					// Rows not originally costed get one more posting: "PI" and "JE" batches post
					// the cost line to suspense, and other sources post the negated history cost
					// and depreciation between suspense and purchase_adj.
					if (!pcostItem.isOriginalCostedStatus())
					{
						// Not originally costed: extra postings
						Date date = SystemInfo.getOperatingDate();
						if (nBatch.getSource().equals("PI") || nBatch.getSource().equals("JE")){
							updateSingleNominalCostTransaction(nBatch , AssetRegister.findbyPK(aPlantHistory.getAssetReg()), mySingleItem ,pcostItem , date , "Match", pcostItem.getUnitCost(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());
						} else {
							updateNominal(nBatch,
									AssetRegister.findbyPK(pcostItem.getAssetReg()),
									(SingleItem)null,
									pcostItem,
									date,
									"Non PI Match",    
									aPlantHistory.getUnitCost().negate(), 
									aPlantHistory.getUnitDepn().negate(),
									AssetRegister.findbyPK(pcostItem.getAssetReg()).getNominalSuspense(),
									ReservedAccount.getReservedAccount ("purchase_adj"));
						}
					}
					
				}

				totalQtyToMatch -= amountWeCanMatch;
				if (totalQtyToMatch == 0)
				{
					break;
				}
			}
			
			// When the rows could not absorb the whole quantity, the last history line written is
			// saved again with the full history quantity. The filtering above guarantees at least
			// one row, so myPlantHistory is set.
			if (totalQtyToMatch != 0)
			{
				myPlantHistory.setQty(aPlantHistory.getQty());			
				myPlantHistory.save();
			}
			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
	/**
	 * This will reverse match the newly added item with previous unmatched items
	 */
	public static void reverseMatchPlant(NominalBatch nBatch, PlantHistory aPlantHistory)
	{
		// Undoes a match for single items only. It lowers the costing row's invoiced quantity by
		// the history quantity, writes a history row at the row's cost and posts the reversal;
		// nothing is written unless the row is fully invoiced.
		PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
		// We only need to look after singles at this point...
		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM) == false)
		{
			return;
		}
	
		String assetNumber = aPlantHistory.getNullReg();

		PlantHistory myAdjOldValueHistory = null;
		PlantHistory myAdjNewValueHistory = null;
		PlantHistory myPlantHistory = new PlantHistory();
		myPlantHistory.setAssetReg(aPlantHistory.getAssetReg());
		myPlantHistory.setPdesc(aPlantHistory.getPdesc());
		// Reg will be null for multiples
		myPlantHistory.setReg(assetNumber);
		myPlantHistory.setQty(aPlantHistory.getQty());
		myPlantHistory.setDat(aPlantHistory.getDat());
		myPlantHistory.setSupp(aPlantHistory.getSupp());
		myPlantHistory.setInvoiceRef(aPlantHistory.getInvoiceRef());
		myPlantHistory.setLocation(aPlantHistory.getLocation());
		myPlantHistory.setSalesPeriod(aPlantHistory.getSalesPeriod());
		myPlantHistory.setDepot(aPlantHistory.getDepot());
		myPlantHistory.setCust(aPlantHistory.getCust());
		myPlantHistory.setUnitSell(aPlantHistory.getUnitSell());
		myPlantHistory.setUnitPlondi(aPlantHistory.getUnitPlondi());
		myPlantHistory.setUnitDepn(aPlantHistory.getUnitDepn());
		
		
		String transName = "reverseMatchPlant";
		short historyType = aPlantHistory.getTyp();
		PlantCost 	pcost = null; //new plantcost
		PlantCost 	oldPcost = null; //pcost that was unmatched before
		SingleItem mySingleItem = null;


		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
		{
			mySingleItem = aPlantHistory.getMySingleItem();
			if ( mySingleItem != null)
			{
				try
				{
					pcost = PlantCost.findBySingleItem(mySingleItem);
				} catch (JDataNotFoundException notFound)
				{
					// No costing row, nothing to reverse
					return;
				}
			} else {
				return;
			}
		} else {
			try
			{
				pcost = PlantCost.findbyPK(aPlantHistory.getPcost());
			} catch (JDataNotFoundException e){
			}

		}

		if (pcost == null){
			pcost = new PlantCost();
			pcost.setDat(aPlantHistory.getDat());
			pcost.setAssetReg(aPlantHistory.getAssetReg());
			pcost.setPdesc( aPlantHistory.getPdesc());
			pcost.setReg(assetNumber);
			pcost.setSupplier(aPlantHistory.getSupp());
			pcost.setInvoiceRef(aPlantHistory.getInvoiceRef());
			pcost.setQty(aPlantHistory.getQty());
			pcost.setOriginalQty(aPlantHistory.getQty());
		}
		
		// Only a costing row whose invoiced quantity has reached its original quantity is
		// reversed; partly matched rows are left alone.
		if (pcost.getQtyInvoiced() < pcost.getOriginalQty())
		{
			// Not fully matched yet, so nothing to reverse
			return;
		}

		// The invoiced quantity never goes below zero. Example: 1 invoiced and a history quantity
		// of 1 gives 0; 1 invoiced and a quantity of 3 also gives 0.
		if (pcost.getQtyInvoiced() >= aPlantHistory.getQty()){
			pcost.setQtyInvoiced(pcost.getQtyInvoiced() - aPlantHistory.getQty());
		} else {
			pcost.setQtyInvoiced(0);
		}
		
		myPlantHistory.setUnitCost(pcost.getUnitCost());
		
		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{

			pcost.save();
			myPlantHistory.setTyp(historyType);
			myPlantHistory.setPcost(pcost.getSer());
			myPlantHistory.save();
			
			Date date = SystemInfo.getOperatingDate();
			// Without a caller's batch, a new "PR" batch is created at the history's location.
			if (nBatch == null){
				nBatch = new NominalBatch("PR", "P", aPlantHistory.getLocation());
			}

			nBatch.setLocation(aPlantHistory.getLocation());
			
			// For "PR" batches the reversal goes through the eleven-argument updateNominal: +cost
			// to purchase_adj and -cost to suspense, with history-linked nltrans_hist statements
			// queued. Other sources post one -cost line to suspense.
			if (nBatch.getSource().equals ("PR")) {
				updateNominal(nBatch,
						AssetRegister.findbyPK(aPlantHistory.getAssetReg()),
						mySingleItem,
						pcost,
						date,
						"Rev Match",    
						pcost.getUnitCost(), 
						BigDecimal.ZERO,
						myPlantHistory.getSer(),
						AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense(),
						ReservedAccount.getReservedAccount("purchase_adj"));
			} else {
				updateSingleNominalCostTransaction(nBatch , AssetRegister.findbyPK(aPlantHistory.getAssetReg()), mySingleItem ,pcost , date , "Rev Match", pcost.getUnitCost().negate(), myPlantHistory.getSer(), AssetRegister.findbyPK(aPlantHistory.getAssetReg()).getNominalSuspense());

			}

			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
	public static void reverseMatchPlant(PlantHistory aPlantHistory)
	{
		// Marks a single item as unmatched again by saving an UnmatchedPlant row with one unit
		// left. When none exists, a new row is created from the item and history with quantity 1
		// and nothing sold.
		PlantDesc thisPlantDesc = aPlantHistory.getMyPlantDesc();
		// We only need to look after singles at this point...
		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM) == false)
		{
			return;
		}
		String transName = "reverseMatchPlant";
		UnmatchedPlant unm = null;
		SingleItem mySingleItem = null;


		if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
		{
			mySingleItem = aPlantHistory.getMySingleItem();
			if ( mySingleItem != null)
			{
				try
				{
					unm = UnmatchedPlant.findBySingleItem(mySingleItem);
				} catch (JDataNotFoundException notFound)
				{
					//There isnt an un-matched item, we will create a new one
					unm = new UnmatchedPlant();
					unm.setAssetReg(mySingleItem.getAssetReg());
					unm.setPdesc(mySingleItem.getPdesc());
					unm.setReg(mySingleItem.getCod());
					unm.setQty(1);
					unm.setDat(aPlantHistory.getDat());
					unm.setCostPerUnit(aPlantHistory.getUnitCost());
					unm.setSupplier(aPlantHistory.getSupp());
					unm.setQtySold(0);
					unm.setLocation(aPlantHistory.getLocation());
				}
			} else {
				return;
			}
		}

		unm.setQtyLeft(1);

		DBConnection.startTransaction (transName);
		boolean success = false;
		try
		{
			unm.save();
			// commit the transaction
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new WrappedException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
	public static void updateNominal(NominalBatch nBatch,AssetRegister assetRegister, SingleItem anItem,PlantCost pcost , java.util.Date aDate , String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn) throws JDataUserException{
		// Defaults the history serial to 0, so nothing is queued for nltrans_hist, and falls back
		// to the asset register's cost and suspense accounts.
		updateNominal(nBatch,assetRegister,anItem,pcost,aDate,nltxDesc,unitCost,unitDepn,0,(String)null,(String)null);
	}
	
	public static void updateNominal(NominalBatch nBatch,AssetRegister assetRegister, SingleItem anItem,PlantCost pcost , java.util.Date aDate , String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn,String nominalSuspense) throws JDataUserException{
		updateNominal(nBatch,assetRegister,anItem,pcost,aDate,nltxDesc,unitCost,unitDepn,0,nominalSuspense,(String)null);
	}
	
	public static void updateNominal(NominalBatch nBatch,AssetRegister assetRegister, SingleItem anItem,PlantCost pcost , java.util.Date aDate , String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn, String nominalSuspense, String nominalCost) throws JDataUserException{
		updateNominal(nBatch,assetRegister,anItem,pcost,aDate,nltxDesc,unitCost,unitDepn,0,nominalSuspense,nominalCost);
	}
	/**
	 * Writes four lines per call, each multiplied by the costing row's original quantity. Example:
	 * unit cost 1000, depreciation 50, quantity 2 gives cost +2000, suspense -2000, depreciation
	 * expense +100 and accumulated depreciation -100. A null or empty override account falls back
	 * to the asset register's account.
	 */
	public static void updateNominal(NominalBatch nBatch,AssetRegister assetRegister, SingleItem anItem,PlantCost pcost , java.util.Date aDate , String nltxDesc, BigDecimal unitCost, BigDecimal unitDepn, int phistory_ser, String nominalSuspense, String nominalCost) throws JDataUserException{

		String equipmentAtCost = "";
		if(nominalCost != null && !nominalCost.isEmpty()){
			equipmentAtCost = nominalCost;
		} else {
			equipmentAtCost = assetRegister.getNominalCost();
		}
		
		updateSingleNominalCostTransaction (nBatch, assetRegister, anItem, pcost ,aDate, nltxDesc, unitCost, phistory_ser, equipmentAtCost);
				
		String equipmentSuspense = "";
		if(nominalSuspense != null && !nominalSuspense.isEmpty()){
			equipmentSuspense = nominalSuspense;
		} else {
			equipmentSuspense = assetRegister.getNominalSuspense();
		}
		
		updateSingleNominalCostTransaction (nBatch, assetRegister, anItem, pcost ,aDate, nltxDesc, unitCost.negate(), phistory_ser, equipmentSuspense);
		
		updateSingleNominalDepreciationTransaction(nBatch , assetRegister, anItem ,pcost , aDate ,nltxDesc, unitDepn, phistory_ser, assetRegister.getNominalDepnExp());
		
		// + Accumulated Depreciation 
		updateSingleNominalDepreciationTransaction(nBatch , assetRegister, anItem ,pcost , aDate ,nltxDesc, unitDepn.negate(), phistory_ser, assetRegister.getNominalAccumDepn());
	}

	public static void updateSingleNominalCostTransaction(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem,
														  PlantCost pcost , java.util.Date aDate , String nltxDesc, BigDecimal unitCost,
														  int phistory_ser, String nominalCost)
	{
		// The aDate parameter is not used; the transaction is dated on the operating date and
		// located at the logged-in depot.
		BigDecimal cost = null;
		BigDecimal depn = null;
		short location = SystemInfo.getDepot().getCod();

		// The reference has the form pdesc/reg; for multiples, with a null reg, string
		// concatenation gives "pdesc/null".
		String itemRef = pcost.getPdesc() + "/" + pcost.getReg();
		
		// The amount is unit cost times the row's original quantity, not the quantity being moved
		// in the current call.
		cost = unitCost.multiply(BigDecimal.valueOf(pcost.getOriginalQty()));

		NominalTransaction newTrans = new NominalTransaction();
		newTrans.setCod(nominalCost);
		newTrans.setDat(SystemInfo.getOperatingDate());
		newTrans.setSource(nBatch.getSource());
		newTrans.setBatch(nBatch.getBatchNumber());
		newTrans.setAmount(cost);
		newTrans.setDescription(nltxDesc);
		newTrans.setAccrual("N");
		newTrans.setTmp("Y");
		newTrans.setLocation(location);
		newTrans.setCleared("Y");
		newTrans.setRef(itemRef);
		nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);
		if(phistory_ser != 0){
			// The transaction number is read after addTxs, so the queued text uses whatever number
			// the batch has assigned by then. Example text: insert into nltrans_hist values
			// (501,77 ).
			nltransHistList.add("insert into nltrans_hist values ("+newTrans.getTransNo()+","+ phistory_ser + " )");
		}
	}

	public static void updateSingleNominalDepreciationTransaction(NominalBatch nBatch, AssetRegister assetRegister, SingleItem anItem, PlantCost pcost,
																  java.util.Date aDate , 
																  String nltxDesc, 
																  BigDecimal unitDepn,
																  int phistory_ser, String nominalDepreciation)
	{
		BigDecimal depn = null;
		short location = SystemInfo.getDepot().getCod();

		String itemRef = pcost.getPdesc() + "/" + pcost.getReg();

		depn = unitDepn.multiply(BigDecimal.valueOf(pcost.getOriginalQty()));
		
		// need to assign costcenters which are associated with the singleitem location 
		String costCentre = SystemInfo.getDepot().getCostCentre();
		if(anItem != null && anItem.getLocation() != location){
			costCentre = Depot.findbyPK(anItem.getLocation()).getCostCentre();
			location = anItem.getLocation();
		}
		
		NominalTransaction newTrans = new NominalTransaction();
		newTrans.setCod(nominalDepreciation);
		// The accumulated depreciation line gets no cost centre; every other depreciation account
		// gets one.
		if(!nominalDepreciation.equals(assetRegister.getNominalAccumDepn())){
			newTrans.setCc(costCentre);
		}
		newTrans.setDat(SystemInfo.getOperatingDate());
		newTrans.setSource(nBatch.getSource());
		newTrans.setBatch(nBatch.getBatchNumber());
		newTrans.setAmount(depn);
		newTrans.setDescription(nltxDesc);
		newTrans.setAccrual("N");
		newTrans.setTmp("Y");
		newTrans.setLocation(location);
		newTrans.setCleared("Y");
		newTrans.setRef(itemRef);
		nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);
		if(phistory_ser != 0){
			nltransHistList.add("insert into nltrans_hist values ("+newTrans.getTransNo()+","+ phistory_ser + " )");
		}
		
	}


	public static List<String> getNltransHistList(){
		return nltransHistList;
	}
	
	public static void setNltransHistList(List<String> list){
		nltransHistList = list;
	}

	public static NominalBatch getBatch() {
		// Uses the sales-ledger period of the operating date and dates the batch on the operating
		// date.
		return getBatch(Sledger.getPeriodForDate(SystemInfo.getOperatingDate()), SystemInfo.getOperatingDate());
	}

	public static NominalBatch getBatch(Period aPeriod, java.util.Date aDate) {
		NominalBatch nBatch = null;
		// A new "PR" batch with type "N" at the logged-in depot, its status set to "I".
		nBatch = new NominalBatch("PR", "N", SystemInfo.getDepot().getCod());
		nBatch.setPeriod(aPeriod.getDate());
		nBatch.setDat(aDate);
		nBatch.setStat("I");
		return nBatch;
	}
	
	/**
	 * Puts a rental line on hire. Type "P" returns at once with nothing written. A single item,
	 * other than reg "9", must exist and be AVAILABLE or ON_ORDER unless overbooking is on, and is
	 * moved to its hire status. Availability, a HireMovement and a type 2 PlantMovement follow;
	 * failures throw rather than returning false.
	 */
	public static boolean putOnHire(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		log.info("contractRental: " + contractRental);
		// If we aren't dealing with a plant of a specific plantDesc then exit.
		String pdescType  = contractRental.getMyPlantDesc().getTyp();
		if (pdescType.equals("P")) {
		    return true;
		}
		
		SingleItem single =contractRental.getMySingleItem();
		Integer originalStatus=null;
		if (single != null){
		    // The status is captured before processSingle changes it, so the movement below
		    // records the real from-status and the mapped to-status.
		    originalStatus= new Integer(single.getStat());
		}
		if (pdescType.equals("S") && !"9".equalsIgnoreCase(contractRental.getReg())) {

		    
		    if(single == null){
			throw new ApplicationException("Invalid line on contract: "+contractRental.getPdesc());
		    }
		    
		    if(single.getStat()!= AVAILABLE && single.getStat()!= ON_ORDER && ! SystemConfiguration.isOverbookingEnabled()) {
		    	throw new ApplicationException("Singles item status is not available!");
		    }
		    	
		    
		    if (!processSingle(single, (short)getToStatusForHire(originalStatus)))
		    {
		    	throw new JDataRuntimeException("Error updating singles item.");
		    }
		}
		
		// With overbooking enabled, availability moves only when the line has a single item.
		// Without overbooking it always moves the line quantity from AVAILABLE to ON_HIRE at the
		// contract location.
		if(SystemConfiguration.isOverbookingEnabled()){
		    if(single!=null){
			if (single.getStat()==ON_HIRE && originalStatus.intValue()==AVAILABLE){
			    processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),AVAILABLE,ON_HIRE,contractLocation);
			}else{
			    processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),AVAILABLE,ON_HIRE,contractLocation); 			    
			}
		    }
		}else{
		    processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),AVAILABLE,ON_HIRE,contractLocation);
		}
		if (!processHmrental(contractRental))
		{
			throw new JDataRuntimeException("Error updating Hire Movement.");
		}
		if (!processPmoves(contractLocation, contractRental, getFromStatusForHire(originalStatus), getToStatusForHire(originalStatus), custDepot, cust, ref, custSite,2,contractRental.getMySingleItem(),contractRental.getMyPlantDesc()))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	

	/**
	 * With no single item the movement is recorded as coming from AVAILABLE.
	 */
	public static int getFromStatusForHire(Integer single) {
	    if (single==null)
		return AVAILABLE;
	    return single.intValue();
    }

	/**
	 * Without overbooking every hire goes to ON_HIRE; with it, the current status is mapped by
	 * getSingleItemStatus.
	 */
	public static int getToStatusForHire(Integer single) {
	    if (single==null)
			return ON_HIRE;
	    if (SystemConfiguration.isOverbookingEnabled())  {
	    	return getSingleItemStatus(single);
	    }
	    else{
			return ON_HIRE;
	    }
    }

	/**
	 * AVAILABLE becomes ON_HIRE, ON_HIRE becomes OVERBOOKED and OVERBOOKED stays. Any other
	 * status, ON_ORDER included, becomes ON_HIRE, so the initial -5 is never returned.
	 */
	public static int getSingleItemStatus(Integer single) {
		int i = -5;
		switch (single.intValue()){			

		case AVAILABLE:
			i = ON_HIRE;
			break;
			
		case ON_HIRE:
			i = OVERBOOKED;
			break;

		case OVERBOOKED:
			i = OVERBOOKED;
			break;
			
			default:
				i = ON_HIRE;
		}
		return i;
	}

	public static Integer getToStatusForReturn(SingleItem single, short nextStatus) {
	    // Without overbooking, the return goes to NOTREADYFORHIRE when that was asked for and
	    // otherwise to AVAILABLE.
	    if (!SystemConfiguration.isOverbookingEnabled()){
	    	if (nextStatus == NOTREADYFORHIRE)
	    		return NOTREADYFORHIRE;
	    	return AVAILABLE;
	    }
	    	
	    // With overbooking, the count of contract detail rows decides. Example: 3 rows gives
	    // OVERBOOKED, 2 gives ON_HIRE, and 1 or 0 gives the requested next status.
	    int count=getCurrentCountOfSingleItemOnLiveContracts(single);
	    if (count>2)
		return OVERBOOKED ;
	    else if (count==2)
		return ON_HIRE;
	    else if (count==1)
		return new Integer(nextStatus);
	    else            // (count==0)
		return new Integer(nextStatus);
	}
	
	public static Integer getFromStatusForReturn(Integer single) {
	    if (single==null)
		return ON_HIRE;
	    return single;
    }
	/**
	 * Reserves a single item for an order. The item must be exactly AVAILABLE, even with
	 * overbooking, and goes to ON_ORDER. Availability moves AVAILABLE→ON_ORDER and a type 19
	 * movement is written; no HireMovement is saved.
	 */
	public static boolean putOnOrder(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		log.info("contractRental: " + contractRental);
		// If we aren't dealing with a plant of a specific plantDesc then exit.
		String pdescType  = contractRental.getMyPlantDesc().getTyp();
		if (pdescType.equals("P"))
			return true;
		
		SingleItem single =contractRental.getMySingleItem();
		// getReg must be non-null here, as isEmpty is called on it; an empty reg or reg "9" skips
		// the single-item checks.
		if (pdescType.equals("S") && !contractRental.getReg().isEmpty() 
				 && !"9".equalsIgnoreCase(contractRental.getReg()))
		{
		    if(single == null){
			throw new ApplicationException("Invalid line on contract: "+contractRental.getPdesc());
		    }
		    
		    if(single.getStat()!=AVAILABLE){
		    	throw new ApplicationException("Singles item status is not available!");
		    }
		    	
		    
		    if (!processSingle(single, (short)ON_ORDER))
		    {
		    	throw new JDataRuntimeException("Error updating singles item.");
		    }
		}
		
		if(SystemConfiguration.isOverbookingEnabled()){
		    if(single!=null){
		    	processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),AVAILABLE,ON_ORDER,contractLocation); 			    
		    }
		}else{
		    processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),AVAILABLE,ON_ORDER,contractLocation);
		}
		if (!processPmoves(contractLocation, contractRental, AVAILABLE, ON_ORDER, custDepot, cust, ref, custSite,19,contractRental.getMySingleItem(),contractRental.getMyPlantDesc()))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	/**
	 * Reverses putOnOrder using the line's original single item and plant description. The item
	 * must be ON_ORDER and goes back to AVAILABLE, with availability and a type 19 movement moved
	 * the other way.
	 */
	public static boolean removeFromOrder(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		log.info("contractRental: " + contractRental);
		// If we aren't dealing with a plant of a specific plantDesc then exit.
		String pdescType  = contractRental.getMyPlantDesc().getTyp();
		if (pdescType.equals("P"))
			return true;
		
		SingleItem single =contractRental.getOrigSingleItem();
		if (pdescType.equals("S") && !contractRental.getReg().isEmpty() 
				 && !"9".equalsIgnoreCase(contractRental.getReg()))
		{
		    if(single == null){
			throw new ApplicationException("Invalid line on contract: "+contractRental.getPdesc());
		    }
		    
		    if(single.getStat()!=ON_ORDER){
		    	throw new ApplicationException("Singles item status is not 'On Order'!");
		    }
		    	
		    
		    if (!processSingle(single, (short)AVAILABLE))
		    {
		    	throw new JDataRuntimeException("Error updating singles item.");
		    }
		}
		
		// REVERSE the status, ie from ON_ORDER to AVAILABLE
		if (single != null){
			processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),ON_ORDER,AVAILABLE,contractLocation);
		}else{
			processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),ON_ORDER,AVAILABLE,contractLocation);
		}
		if (!processPmoves(contractLocation, contractRental, ON_ORDER, AVAILABLE, custDepot, cust, ref, custSite,19,contractRental.getOrigSingleItem(),contractRental.getOrigPlantDesc()))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	
	/**
	 * Records a contract disposal: a DISPOSAL movement, availability moved from the item's current
	 * status to DISPOSED_UNPROCESSED at the line location, and the item's status changed. No
	 * transaction is opened here, so the saves join whatever transaction the caller holds.
	 */
	public static void processContractDisposal(BusinessDocument thisChead, DisposalLine thisCdisposal)
	{
		SingleItem thisSingle = null;
		// Non-single types are treated as coming from status 1; for "S" lines the item must be
		// present, since its status is read.
		int fromStatus = 1;
		
		PlantDesc aPlantDesc = thisCdisposal.getMyPlantDesc();
		
		if (aPlantDesc.getTyp().equalsIgnoreCase("S")) {
			thisSingle = thisCdisposal.getMySingleItem();
			fromStatus = thisSingle.getStat();
		}
		
		PlantMovement pmove = new PlantMovement();
		pmove.setAssetReg("H");
		pmove.setContract(thisCdisposal.getDocumentNumber());
		pmove.setContractLine(thisCdisposal.getLineNumber());
		pmove.setCust(thisChead.getCust());
		pmove.setDepot((short)thisChead.getDepot());
		pmove.setFromStat((short)fromStatus);
		pmove.setLocation((short)thisCdisposal.getLocation());
		pmove.setOperator((short)thisChead.getOperator());
		pmove.setPdesc((thisCdisposal.getPdesc()));
		pmove.setQty((thisCdisposal.getQty()));
		pmove.setReg(thisCdisposal.getReg());
		pmove.setToLoc((short)thisCdisposal.getLocation());
		pmove.setToStat((short)DISPOSED_UNPROCESSED);
		pmove.setTyp((short) plantMovementType.DISPOSAL.movementNumber());
		pmove.setWhenn(new java.util.Date());
		boolean success = false;
		try {
			pmove.save();
			
			processPavail(thisCdisposal.getPdesc() , thisCdisposal.getLocation(), thisCdisposal.getQty(), fromStatus, DISPOSED_UNPROCESSED, thisCdisposal.getLocation());

			if (thisSingle != null)
			{
				// The item's stored status is set to MID_DISPOSAL, the same value as DISPOSED_UNPROCESSED.
				thisSingle.setStat(PlantStatus.MID_DISPOSAL);
				thisSingle.save();
			}
		}
		catch (JDataUserException jd) 
		{
			throw new WrappedException(jd);
		}
		success = true;
	}

	/**
	 * Process an off hire line.
	 * 
	 * Parts are skipped; single items are moved from on hire to collection.
	 */
	public static boolean processOffHire(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		
		// The plant type is looked up fresh by the line's pdesc rather than read from the line's
		// loaded description.
		String pdescType  = PlantDesc.findbyPK(contractRental.getPdesc()).getTyp();
		if (pdescType.equals("P"))
			return true;
		
		if (pdescType.equals("S") && !"9".equalsIgnoreCase(contractRental.getReg()))
		{
			SingleItem single = new SingleItem();
			single = SingleItem.findbyRegPdescCod(contractRental.getAssetReg(), contractRental.getPdesc() , contractRental.getReg());
			// An item already in COLLECTION returns true with nothing else written, which stops a
			// repeated off-hire from counting availability twice.
			if(single.getStat() == COLLECTION){
				return true;
			}
			// Only ON_HIRE or OVERBOOKED items can go to COLLECTION; any other status throws.
			if(single.getStat() == ON_HIRE || single.getStat() == OVERBOOKED ){
			    if (!processSingle(single, (short)COLLECTION))
			    {
			    	throw new JDataRuntimeException("Error updating singles item.");
			    }
			}else{
			    throw new JDataRuntimeException("Singles item status is incorrect");
			}
		}
		
		// Availability moves from ON_HIRE to COLLECTION at the contract location for every type
		// but "P", multiples and reg "9" included.
		processPavail((contractRental.getPdesc()),contractLocation,contractRental.getQty(),ON_HIRE,COLLECTION,contractLocation);
		
		if (!processHmrental(contractRental))
		{
			throw new JDataRuntimeException("Error updating Hire Movement.");
		}
		if (!processPmoves(contractLocation, contractRental, ON_HIRE, COLLECTION, custDepot, cust, ref, custSite,4,contractRental.getOrigSingleItem(),contractRental.getOrigPlantDesc()))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	/**
	 * Undoes an off-hire by putting the single item back ON_HIRE and moving availability from
	 * COLLECTION to ON_HIRE. No HireMovement or PlantMovement is written.
	 */
	public static boolean processReverseOffHire(
			int contractLocation,
			RentalLine contractRental
	) throws JDataUserException
	{
		
		String pdescType  = PlantDesc.findbyPK(contractRental.getPdesc()).getTyp();
		if (pdescType.equals("P"))
			return true;
		
		if (pdescType.equals("S") && !"9".equalsIgnoreCase(contractRental.getReg()))
		{
			SingleItem single = new SingleItem();
			single = SingleItem.findbyRegPdescCod(contractRental.getAssetReg(), contractRental.getPdesc() , contractRental.getReg());
			if(single.getStat() != COLLECTION) {
				single.setStat((short)COLLECTION);
			}

			if (!processSingle(single, (short)ON_HIRE))
			{
				throw new JDataRuntimeException("Error updating singles item.");
			}

		}
		
		processPavail((contractRental.getPdesc()),contractLocation,contractRental.getQty(),COLLECTION,ON_HIRE,contractLocation);
		
		return true;
	}
	
	/*
	 * Return
	 */
	public static boolean processReturn(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
	    String pdescType;
		// The type comes from the line's original plant description when present, and otherwise
		// from a lookup by pdesc.
		if (contractRental.getOrigPlantDesc() == null) {
	    	
	    	PlantDesc pdesc = PlantDesc.findbyPK(contractRental.getPdesc());
	    	pdescType  = pdesc.getTyp();	    	
					
		} else {
			
			pdescType  = contractRental.getOrigPlantDesc().getTyp();
		}
		
		log.info("pdescType: " + pdescType);
		log.info("contractRental: " + contractRental);
		
		if (pdescType.equals("P")) {
			return true;
		}
		SingleItem si = contractRental.getOrigSingleItem();
		
		//if orign single can't be found, then may be the initial deposit is unmatched ( not assigned)
		if (si == null)
		{
			si = getSingleItemFromContract(contractRental);
		}
		
		// Multiples, lines whose single item cannot be found, and the catch-all "9" item all take
		// the multiple-return path.
		if (pdescType.equals("M") || si == null || si.getCod().equals("9")) {
			return processReturnMultiple( contractLocation, contractRental, custDepot, cust, ref, custSite);
		}
		
		return processReturnSingleItem( contractLocation, contractRental, custDepot, cust, ref, custSite);
		
	}
	
	/**
	 * Finds the single item for a rental line, or builds a catch-all item for reg "9".
	 * @param aRentalLine
	 * @return
	 */
	private static SingleItem getSingleItemFromContract( RentalLine aRentalLine){
		
		SingleItem origSingleItem = null;
		
		if (!"9".equals(aRentalLine.getReg())) {
			 try{
				origSingleItem = SingleItem.findbyRegPdescCod(aRentalLine.getAssetReg(), aRentalLine.getPdesc() , aRentalLine.getReg());
			 }catch (Throwable e){
			 }
		}else{
			 origSingleItem = new SingleItem();
			 origSingleItem.setPdesc(aRentalLine.getPdesc());
			 origSingleItem.setAssetReg("H");
			 origSingleItem.setCod("9");
			 origSingleItem.setLocation(aRentalLine.getLocation());
			 origSingleItem.setStat((short)ON_HIRE);
		 }

		return origSingleItem;		
	}

	/*
	 * Return
	 */
	private static boolean processReturnSingleItem(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		short nextStatus = AVAILABLE;		
		SingleItem si = contractRental.getOrigSingleItem();
		
		//if orign single can't be found, then may be the initial deposit is unmatched ( not assigned)
		if (si == null)
		{
			si = getSingleItemFromContract(contractRental);
		}

		// Status defaults to ON_HIRE when no item is found, though a null item throws just below.
		Short currStat = new Integer(ON_HIRE).shortValue();
		if (si != null){
			currStat = si.getStat();
		}
		log.info("SingleItem: " + si);
		if(si == null){
			throw new ApplicationException("Invalid Single Item!");
		}
		
		String cod = si.getCod();
		log.info("Code: " + cod);

		if (cod == null){
			throw new ApplicationException("Invalid Single Item code!");
		}
		
		// With overbooking enabled, a sold or disposed item returns true with nothing written.
		if (SystemConfiguration.isOverbookingEnabled()){
		    if (currStat.shortValue()==SOLD_DISPOSED){
		    	return true;
		    }
		}
		
		if (!cod.equals("9"))
		{
		    
 			// ON_HIRE, COLLECTION, BROKEN_DOWN and OVERBOOKED are accepted. AVAILABLE only logs an
 			// error and continues; any other status throws.
 			if (currStat.shortValue() != ON_HIRE && currStat.shortValue() != COLLECTION 
					&& currStat.shortValue() != BROKEN_DOWN && currStat.shortValue() != OVERBOOKED )
		    {
				if (currStat.shortValue() == AVAILABLE) {
					log.error("Processing a return for something already marked as Available!");
				} else {
					throw new JDataRuntimeException("Singles item status is incorrect");
				}
			}

			// With the workshop and post-hire inspection queuing both on, the item is headed for
			// NOTREADYFORHIRE. A "PROCEDURE" setting creates the job only when a template exists
			// for the equipment type, and falls back to AVAILABLE otherwise. A null or empty
			// setting always creates the job. Any other value creates no job but keeps
			// NOTREADYFORHIRE.
			if (SystemConfiguration.isWorkshopInUse() && SystemConfiguration.isAutoQueuePHI() ) {
				
				nextStatus = NOTREADYFORHIRE;
				
				// execute the method defined in workshop config
			
				if (SystemConfiguration.isAutoQueueJob() != null && !SystemConfiguration.isAutoQueueJob().isEmpty()){

					String configValue = SystemConfiguration.isAutoQueueJob();
					
					if (configValue.equalsIgnoreCase("PROCEDURE")) {
						
						PlantDesc aPDesc = si.getPlantDesc();
						
						try {
							WsJobTemplate.findbyEquipJobType(aPDesc.getEquipmentType().getNsuk(), WsJobType.getJobType(WsJobType.POST_HIRE_INSPECTION).getNsuk());
							ProcessWsJob newProcess = new ProcessWsJob(si);
							newProcess.setJobType(WsJobType.getJobType(WsJobType.POST_HIRE_INSPECTION));
							newProcess.saveJob();

						} catch (JDataNotFoundException e) {
							// No job template, so the item goes straight back to available
							nextStatus = AVAILABLE;
						}
					}
				}
				else {

					ProcessWsJob newProcess = new ProcessWsJob(si);
					newProcess.setJobType(WsJobType.getJobType(WsJobType.POST_HIRE_INSPECTION));
					newProcess.saveJob();
				}
			}
			 
			// getToStatusForReturn may run the contract count query; it is called again for the
			// movement below, and a different count between the two calls would give different
			// statuses.
			if (!processSingle(si, getToStatusForReturn(si,nextStatus).shortValue()))
			    {
				throw new JDataRuntimeException("Error updating singles item.");
			    }
		}
		// Availability and stock move only when the item ends up AVAILABLE. Example: contract
		// location 2, depot 5, quantity 1 moves availability from ON_HIRE at 2 to AVAILABLE at 5,
		// with stock -1 at 2 and +1 at 5 under asset register "H".
		if (!contractRental.getReg().equals("9")&& si.getStat()==AVAILABLE){
			//No PostHire inspection so update stock available
			
			processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),ON_HIRE,nextStatus,SystemInfo.getDepot().getCod());
			if (contractLocation != SystemInfo.getDepot().getCod()){
				processPstock("H",contractRental.getPdesc(),contractLocation,-contractRental.getQty());// -ve qty since we are returning an item
				processPstock("H",contractRental.getPdesc(),SystemInfo.getDepot().getCod(),contractRental.getQty());
			}
		}

		if (!processPmoves(contractLocation, contractRental, getFromStatusForReturn(new Integer(currStat.shortValue())).intValue(), getToStatusForReturn(si,nextStatus).shortValue(), custDepot, cust, ref, custSite,4, contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc() ))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	private static boolean processReturnMultiple(
			int contractLocation,
			RentalLine contractRental,
			int custDepot,
			String cust,
			String ref,
			int custSite
	) throws JDataUserException
	{
		// Multiples always go back to AVAILABLE with no status checks or workshop jobs; stock
		// moves only when the contract location differs from the logged-in depot.
		short nextStatus = AVAILABLE;
		
			//No PostHire inspection so update stock available
			processPavail(contractRental.getPdesc(),contractLocation,contractRental.getQty(),ON_HIRE,nextStatus,SystemInfo.getDepot().getCod());
			if (contractLocation != SystemInfo.getDepot().getCod()){
				processPstock("H",contractRental.getPdesc(),contractLocation,-contractRental.getQty());// -ve qty since we are returning an item
				processPstock("H",contractRental.getPdesc(),SystemInfo.getDepot().getCod(),contractRental.getQty());
			}
		
		if (!processPmoves(contractLocation, contractRental, ON_HIRE, AVAILABLE, custDepot, cust, ref, custSite,4, contractRental.getOrigSingleItem(), contractRental.getOrigPlantDesc() ))
		{
			throw new JDataRuntimeException("Error updating Plant Movement.");
		}
		return true;
	}
	
	private static boolean processSingle (SingleItem thisSingle, short changeToStatus)
	{
		// Besides the status, the item's location is reset to the logged-in depot. The method
		// returns true on save, and a failed save throws wrapped instead of returning false.
		thisSingle.setStat(changeToStatus);
		thisSingle.setLocation(SystemInfo.getDepot().getCod());
		
		try {
			thisSingle.save();
			return true;

		} catch (JDataUserException e) 
		{
			throw new WrappedException(e);
		}
	}
	
	
	/**
	 * Validates and applies a status change to the single item, writing a plant movement
	 * and updating availability. Changes to on hire or sold/disposed are rejected.
	 * @param thisSingle
	 * @param newStatus
	 */
	public static void processStatusChange (SingleItem thisSingle, Short newStatus, boolean saveSingle)
	{
		// The old status is 0 when no item is given, but thisSingle must still be non-null,
		// because it is dereferenced further down.
		int old = 0;
		if (thisSingle != null) {
			old = thisSingle.getStat();
		}
		// The validator is consulted only when the status actually changes, so re-setting the same
		// status passes this check.
		if (old != newStatus.shortValue() && !validator.valid(old, newStatus.shortValue())) {
			throw new ApplicationException ("Invalid status change!");
		}

		// ON_HIRE and SOLD_DISPOSED are rejected here even when the validator allows them, so only
		// the hire and disposal paths can set those statuses.
		if (newStatus.shortValue()==ON_HIRE 
				|| newStatus.shortValue()==SOLD_DISPOSED)
		{
		    throw new ApplicationException("Invalid status change!");
		}
		else
		{
			PlantMovement pmove = new PlantMovement();
			pmove.setAssetReg(thisSingle.getAssetReg());
			pmove.setFromStat(thisSingle.getStat());
			pmove.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);
			pmove.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			pmove.setPdesc(thisSingle.getPdesc());
			pmove.setQty(1);
			pmove.setReg(thisSingle.getCod());
			pmove.setToLoc((short)SystemInfo.DEPOT_LOGGED_IN);
			pmove.setToStat(newStatus.shortValue());
			pmove.setTyp((short) plantMovementType.ADJUSTED.movementNumber());
			pmove.setWhenn(new java.util.Date());
			
			DBConnection.startTransaction("plant_mov_status_change");
			boolean success = false;
			
			try 
			{
				pmove.save();
			
				// Availability moves one unit from the old status to the new one at the item's
				// location. The item's status is changed after the movement and availability have
				// read the old value.
				processPavail(thisSingle.getPdesc(), thisSingle.getLocation(), 1, thisSingle.getStat(), newStatus.shortValue(), thisSingle.getLocation());

				thisSingle.setStat(newStatus.shortValue());
				
				if (saveSingle ){
					thisSingle.save();
				}
				
				success = true;
			} catch (JDataUserException jd) 
			{
				throw new WrappedException(jd);
			} finally 
			{
				DBConnection.commitOrRollback("plant_mov_status_change", success);
			}
		}
	}

	public static void processLocationChange(SingleItem thisSingle, int newLocation,
											 boolean saveSingle) throws JDataUserException {
		// Looks up the Depot by number and delegates; the lookup's not-found behaviour is
		// Depot.findbyPK's.
		Depot newLocationDepot = Depot.findbyPK(newLocation);
		processLocationChange(thisSingle, newLocationDepot, saveSingle);
	}
	public static void processLocationChange(SingleItem thisSingle, Depot newLocation,
											 boolean saveSingle) throws JDataUserException {
		// Writes a TRANSFER_IN movement with the status unchanged. One unit of availability in the
		// same status and one unit of stock are moved from the old location to the new one, and
		// only then is the item's location changed. No transaction is opened here.
		PlantMovement pmove = new PlantMovement();
		pmove.setAssetReg(thisSingle.getAssetReg());
		pmove.setPdesc(thisSingle.getPdesc());
		pmove.setReg(thisSingle.getCod());
		pmove.setQty(1);
		pmove.setFromStat(thisSingle.getStat());
		pmove.setLocation(thisSingle.getLocation());
		pmove.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
		pmove.setToLoc(newLocation.getCod());
		pmove.setToStat(thisSingle.getStat());
		pmove.setTyp((short) plantMovementType.TRANSFER_IN.movementNumber());
		pmove.setWhenn(SystemInfo.getOperatingDate());
		pmove.save();
		// move availability from the old one to the new one.
		processPavail(thisSingle.getPdesc(), thisSingle.getLocation(), 1, thisSingle.getStat(),thisSingle.getStat(),newLocation.getCod());
		processPstock(thisSingle.getAssetReg(), thisSingle.getPdesc(), thisSingle.getLocation(), -1);
		processPstock(thisSingle.getAssetReg(), thisSingle.getPdesc(), newLocation.getCod(), 1);
		thisSingle.setLocation(newLocation.getCod());
		if (saveSingle)
			thisSingle.save();
	}
	
	/**
	 * Loads, or builds at zero, the availability rows for the from and to keys, subtracts from one
	 * and adds to the other, and floors both at zero. Example: from 0, to 4, change 1 gives from 0
	 * and to 5.
	 */
	public static void processPavail (String pdesc, int fromLocation, int changeQty, int fromStatus, int toStatus, int toLocation) throws JDataUserException
	{
		PlantAvailability fromPavail = new PlantAvailability();
		PlantAvailability toPavail = new PlantAvailability();
		
		// Try to pre-load a row
		
		HashMap fromMap = new HashMap();
		fromMap.put("pdesc", pdesc);
		fromMap.put("location", new Integer(fromLocation));
		fromMap.put("stat", new Integer(fromStatus));
		
		try
		{
			fromPavail = PlantAvailability.findbyPK(fromMap);
			
		} catch (JDataNotFoundException e) 
		{
			fromPavail.setPdesc(pdesc);
			fromPavail.setLocation((short)fromLocation);
			fromPavail.setQty(new Integer(0));
			fromPavail.setStat((short)fromStatus);
		}

		HashMap toMap = new HashMap();
		toMap.put("pdesc", pdesc);
		toMap.put("location", new Integer(toLocation));
		toMap.put("stat", new Integer(toStatus));
		
		try
		{
			toPavail = PlantAvailability.findbyPK(toMap);
			
		} catch (JDataNotFoundException e) 
		{
			toPavail.setPdesc(pdesc);
			toPavail.setLocation((short)toLocation);
			toPavail.setQty(new Integer(0));
			toPavail.setStat((short)toStatus);
		}
			
		// A shortfall in the source row is not carried over: the target still gains the full
		// changeQty.
		int fromQty = fromPavail.getQty() - changeQty;
		if (fromQty < 0)
			fromQty = 0;
		
		fromPavail.setQty(fromQty);
		
		int toQty = toPavail.getQty() + changeQty;
		if (toQty < 0)
			toQty = 0;
		
		toPavail.setQty(toQty);
		
		fromPavail.save();
		toPavail.save();
	}
	
	private static void processPavail (String pdesc, int fromLocation, int changeQty, int fromStatus) throws JDataUserException
	{
		PlantAvailability fromPavail = new PlantAvailability();
		
		// Try to pre-load a row
		
		HashMap fromMap = new HashMap();
		fromMap.put("pdesc", pdesc);
		fromMap.put("location", new Integer(fromLocation));
		fromMap.put("stat", new Integer(fromStatus));
		
		try
		{
			fromPavail = PlantAvailability.findbyPK(fromMap);
			
		} catch (JDataNotFoundException e) 
		{
			fromPavail.setPdesc(pdesc);
			fromPavail.setLocation((short)fromLocation);
			fromPavail.setQty(new Integer(0));
			fromPavail.setStat((short)fromStatus);
		}

		int fromQty = fromPavail.getQty() + changeQty;
		if (fromQty < 0)
			fromQty = 0;
		
		fromPavail.setQty(fromQty);
		
		fromPavail.save();
	}
	
	
	/**
	 * Adjusts the stock row for asset register, pdesc and location by changeQty, creating it at
	 * zero when missing and never going below zero. Example: 0 with -1 stays 0.
	 */
	public static void processPstock (String assetReg, String pdesc, int location, int changeQty) throws JDataUserException
	{
		PlantStock fromPstock = new PlantStock();
		HashMap fromMap = new HashMap();
		fromMap.put("asset_reg", assetReg);
		fromMap.put("pdesc", pdesc);
		fromMap.put("location", new Integer(location));
		
		try
		{
			fromPstock = PlantStock.findbyPK(fromMap);
			
		} catch (JDataNotFoundException e) 
		{
			fromPstock.setAssetReg(assetReg);
			fromPstock.setPdesc(pdesc);
			fromPstock.setLocation((short)location);
			fromPstock.setQty(new Integer(0));
		}
			
		int fromQty = fromPstock.getQty() + changeQty;
		if (fromQty < 0)
			fromQty = 0;
		
		fromPstock.setQty(fromQty);
		fromPstock.save();
	}
	
	private static boolean processHmrental(RentalLine rentalLine)
	{
		// Copies the rental line into a new HireMovement, taking the quotation line from the
		// line's original nsuk. A save failure is thrown wrapped, so the method never returns
		// false.
		HireMovement hm = new HireMovement();
		hm.setAssetReg(rentalLine.getAssetReg());
		hm.setChargeLine(rentalLine.getChargeLine());
		hm.setChargePeriod(rentalLine.getChargePeriod());
		hm.setContract(rentalLine.getDocumentNo());
		hm.setDateDueBack(rentalLine.getDateDueBack());
		hm.setDateFrom(rentalLine.getDateFrom());
		hm.setDateIn(rentalLine.getDateIn());
		hm.setDiscount(rentalLine.getDiscount());
		hm.setLineNumber(rentalLine.getLineNumber());
		hm.setNote(rentalLine.getNote());
		hm.setOperator(rentalLine.getOperator());
		hm.setPdesc(rentalLine.getPdesc());
		hm.setQty(rentalLine.getQty());
		hm.setQuotationLine(rentalLine.getOriginalLineNsuk());
		hm.setReg(rentalLine.getReg());
		hm.setStatus(rentalLine.getStatus());
		hm.setTimeDueBack(rentalLine.getTimeDueBack());
		hm.setTimeIn(rentalLine.getTimeIn());
		hm.setTimeOut(rentalLine.getTimeOut());
		hm.setVcode(rentalLine.getVcode());
		
		try {
			hm.save();
			return true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
	}
	
	private static boolean processHmdetail(RentalLine rentalLine)
	{
		Hmdetail hmdetail = new Hmdetail();
		hmdetail.setDocType((short) Hmhead.DOCTYPE_CONTRACT);
		hmdetail.setContractLine(rentalLine.getLineNumber());
		hmdetail.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
		hmdetail.setDat(rentalLine.getDateStarted());
		hmdetail.setDocNumber(rentalLine.getDocumentNo());
		hmdetail.setLocation(new Integer(rentalLine.getLocation()).shortValue());
		hmdetail.setChargePeriod(rentalLine.getChargePeriod());
		hmdetail.setContract(rentalLine.getDocumentNo());
		hmdetail.setPdesc(rentalLine.getPdesc());
		hmdetail.setQty(rentalLine.getQty());
		hmdetail.setNotes(rentalLine.getNote());
		hmdetail.setReg(rentalLine.getReg());
		hmdetail.setTim(rentalLine.getTimeOut());
		
		try {
			hmdetail.save();
			return true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
	}
	
	/**
	 * Fills the caller's Hmdetail from the rental line, dated from the line's date-from, without
	 * saving it.
	 */
	public static void setupHmdetail (RentalLine rentalLine, Hmdetail thisHmdetail)
	{
		thisHmdetail.setContract(rentalLine.getDocumentNo());
		thisHmdetail.setContractLine(rentalLine.getLineNumber());
		thisHmdetail.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
		thisHmdetail.setDat(rentalLine.getDateFrom());
		thisHmdetail.setChargePeriod(rentalLine.getChargePeriod());
		thisHmdetail.setPdesc(rentalLine.getPdesc());
		thisHmdetail.setQty(rentalLine.getQty());
		thisHmdetail.setNotes(rentalLine.getNote());
		thisHmdetail.setReg(rentalLine.getReg());
		thisHmdetail.setTim(rentalLine.getTimeOut());	
	}
	
	public static boolean processPmoves(int contractLocation,
										RentalLine rentalLine,
										int fromStatus,
										int toStatus,
										int custDepot,
										String cust,
										String ref,
										int custSite,
										int movementType, SingleItem si,PlantDesc origPlantDesc) {
		// The location and to-location are both the logged-in depot, not the contract location.
		// Pdesc and reg are set only when the original plant description and single item are
		// given; otherwise they stay unset.
		PlantMovement pmove = new PlantMovement();
		pmove.setAssetReg(rentalLine.getAssetReg());										// asset_reg
		pmove.setContract(rentalLine.getDocumentNo());										// contract
		pmove.setContractLine(rentalLine.getLineNumber());									// contract_line
		pmove.setCust(cust);																// cust
		pmove.setDepot((short)custDepot);													// depot
		pmove.setFromStat((short)fromStatus);												// from_stat
		pmove.setLocation((short)SystemInfo.DEPOT_LOGGED_IN);									// location
		pmove.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);								// operator
		if (origPlantDesc != null) {
			pmove.setPdesc(origPlantDesc.getCod());
		}
		pmove.setQty(rentalLine.getQty());													// qty
		pmove.setRef(ref);																	// ref
		if (si != null) {
			pmove.setReg(si.getCod());
		}
		pmove.setSite((short)custSite);														// site
		pmove.setToLoc((short)SystemInfo.DEPOT_LOGGED_IN);										// to_loc
		pmove.setToStat((short)toStatus);													// to_stat
		pmove.setTyp((short)movementType);														// typ
		pmove.setWhenn(new java.util.Date());
		
		try {
			pmove.save();
			return true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
	}
	
	private static boolean processCdisposalPmoves(
			Chead thisChead, 
			Cdisposal thisCdisposal, 
			int fromStatus)
	{
		PlantMovement pmove = new PlantMovement();
		pmove.setAssetReg("H");
		pmove.setContract(thisCdisposal.getContract());
		pmove.setContractLine(thisCdisposal.getLin());
		pmove.setCust(thisChead.getCust());
		pmove.setDepot((short)thisChead.getDepot());
		pmove.setFromStat((short)fromStatus);
		pmove.setLocation((short)thisCdisposal.getLocation());
		pmove.setOperator((short)thisChead.getOperator());
		pmove.setPdesc((thisCdisposal.getPdesc()));
		pmove.setQty((thisCdisposal.getQty()));
		pmove.setReg(thisCdisposal.getReg());
		pmove.setToLoc((short)thisCdisposal.getLocation());
		pmove.setToStat((short)DISPOSED_UNPROCESSED);
		pmove.setTyp((short) plantMovementType.DISPOSAL.movementNumber());
		pmove.setWhenn(new java.util.Date());
		
		try {
			pmove.save();
			return true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
	}
	
	/**
	 * Holds the costing row from the last processNewPlant call until another call replaces it.
	 */
	public static PlantCost getNewCreatedPcost() {
		return newCreatedPcost;
	}

	public static SingleItem getNewCreatedSingleItem() {
		return newCreatedSingleItem;
	}

	public static void setNewCreatedPcost(PlantCost newCreatedPcost) {
		ProcessPlantMovement.newCreatedPcost = newCreatedPcost;
	}

	public static void setNewCreatedSingleItem(SingleItem newCreatedSingleItem) {
		ProcessPlantMovement.newCreatedSingleItem = newCreatedSingleItem;
	}

	/**
	 * Counts the contract detail rows for this single item.
	 * @param single
	 * @return
	 */
	private static int getCurrentCountOfSingleItemOnLiveContracts(SingleItem single) {
	    // Counts every contract detail row with this pdesc and registration, through the shared
	    // DBConnection connection; an SQL failure becomes a RuntimeException.
	    try{
		int count=0;
		PreparedStatement stat= DBConnection.getConnection().prepareStatement("select count(*) as cnt from chdetail where pdesc = ? and reg = ?");
		stat.setString(1,single.getPdesc());
		stat.setString(2,single.getCod());
		ResultSet rs = stat.executeQuery();
		rs.next();		    
		count=rs.getInt("cnt");
		Helper.killResultSet(rs);
		return count;
	    }
	    catch(SQLException ex){
		throw new RuntimeException("Failed to get count of chdetails for this single item",ex);
	    }
    }
	
	/**
	 * The purchase date can always be changed.
	 * @param aPlantCost
	 * @return
	 */
	public static boolean purchaseDateChangeable(PlantCost aPlantCost)
	{
		// Gives true for every costing row, the argument is not read.
		return true;
	}
	
	public static void changePurchaseDate(SingleItem thisSingleItem, PlantCost aPlantCost, Date purchaseDate)
	{
		// Only the first ADDITION history for the costing row and the item's first movement are
		// re-dated; any others keep their dates.
		List<PlantHistory> history = PlantHistory.listPcostTypList(aPlantCost.getSer(), plantHistoryType.ADDITION.historyNumber());
		PlantHistory myAdditionHistory = null;
		if (!history.isEmpty())
		{
			myAdditionHistory = history.get(0);
		}
		
		PlantMovement additionMovement = PlantMovement.firstItemMovement(thisSingleItem);
		
		String transName = "changePurchaseDate";
		DBConnection.startTransaction(transName);
		boolean success = false;
		try
		{
			// The costing row, history date and sales period, and movement time all change in one
			// transaction, so they either all take the new date or none do.
			aPlantCost.setDat(purchaseDate);
			aPlantCost.save();
			if (myAdditionHistory != null)
			{
				myAdditionHistory.setDat(purchaseDate);
				myAdditionHistory.setSalesPeriod(Sledger.getPeriodForDate(purchaseDate).getDate());
				myAdditionHistory.save();
			}
			if (additionMovement != null)
			{
				additionMovement.setWhenn(purchaseDate);
				additionMovement.save();
			}
			success = true;
		} catch (JDataUserException t)
		{
			throw new WrappedException(t);
		} finally
		{
			DBConnection.commitOrRollback(transName, success);
		}
	}
}
