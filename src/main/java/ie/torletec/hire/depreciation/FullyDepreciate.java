package ie.torletec.hire.depreciation;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.Period;
import ie.galrirel.hire.AssetRegister;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantHistory;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * This class exists as a helper class for processing the fully depreciation of a particular Pcost row. It creates a
 * PHistory row and the matching transactions for the fully depreciation of a Pcost row.
 * 
 */
public class FullyDepreciate 
{
	
	/**
	 * The Nominal Batch object that holds the transactions posted for the full depreciation
	 */
	private NominalBatch nominalBatch;
	/**
	 * The Nominal Transaction object for the depreciation expense.
	 */
	private NominalTransaction nominalExpenseTransaction;
	/**
	 * The Nominal Transaction object for the accumulated depreciation.
	 */
	private NominalTransaction nominalAccumulatedTransaction;
	/**
	 * A PHistory object that holds the relevant information from the PCosting row we are depreciating
	 */
	private PlantHistory plantHistory;
	
	/**
	 * The PlantCost object that is having its entitled depreciation calculated and posted to the nominal ledger.
	 */
	private PlantCost plantCost;
	
	/**
	 * A reference to the asset register the passed in <code>plantCost</code> is in.
	 */
	private final AssetRegister assetRegister;
	
	/**
	 * The system period which the depreciation runs against. i.e. the period that the depreciation run will be
	 * posted in the nominal ledger.
	 */
	private final Period period;
	
	/**
	 * The date the transactions posted to the nominal ledger by this object will be posted against.
	 */
	private final Date date;
	
	/**
	 * The location for the depot of the depot code we are using. Will also be used as nominal location.
	 */
	private final short location;

	/**
	 * The cost centre code for the depot of the depot code we are using.
	 */
	private final String costCentre;
	
	/**
	 * Constructor
	 * 
	 * @param plantCost.
	 * @param period.
	 * @param date - must be an end of period date.
	 */
	public FullyDepreciate(PlantCost plantCost, Period period, Date date)
	{
		this.plantCost = plantCost;
		this.period = period;
		this.date = date;
		// The location and cost centre come from the logged-in system depot. Depot.findbyPK must
		// find a row for that code.
		this.location = SystemInfo.getDepot().getCod();
		this.costCentre = Depot.findbyPK(this.location).getCostCentre();
		this.assetRegister = getAssetRegister();
		
	}
	
	/**
	 * This lets the caller supply the register, location and cost centre so that no per-row
	 * lookups are needed.
	 */
	public FullyDepreciate(PlantCost plantCost, Period period, Date date, AssetRegister assetRegister, short location, String costCentre)
	{

		this.plantCost = plantCost;
		this.period = period;
		this.date = date;
		this.location = location;
		this.costCentre = costCentre;
		this.assetRegister = assetRegister;
		
	}
	
	/**
	 * Method ties together calls to other methods to process Pcost row fully depreciating assets. 
	 * 
	 * @throws JDataUserException 
	 */
	public void processPcost()
	throws JDataUserException
	{
		// The batch is saved before any transaction is built so that it has a batch number; both
		// transactions copy that number and the batch source into their own rows.
		nominalBatch = createNominalDepreciationBatchHeader(new NominalBatch("PR", "N", location));
		nominalBatch.save();
		// The expense line and the accumulated line use the same amount with opposite signs, so
		// the batch nets to zero. Both amounts must be taken before fullyDepreciatePcostRow runs,
		// which sets the remaining value to zero.
		nominalExpenseTransaction = createNominalExpenseDepreciationTransaction(
				new NominalTransaction(), nominalBatch, getDepreciationAmount());
		addTransactionToBatch(nominalBatch, nominalExpenseTransaction);
		nominalAccumulatedTransaction = createNominalAccumulatedDepreciationTransaction(
				new NominalTransaction(), nominalBatch, getDepreciationAmount());
		addTransactionToBatch(nominalBatch, nominalAccumulatedTransaction);
		nominalBatch.CompleteBatch();
		// The history row records cost minus depreciation as it stands before the PlantCost is
		// changed, so this step has to stay ahead of fullyDepreciatePcostRow.
		plantHistory = createPhistoryFullDepreciationRow();
		plantHistory.save();
		fullyDepreciatePcostRow();
		plantCost.save();
	}

	NominalBatch createNominalDepreciationBatchHeader(NominalBatch nominalBatch)
	{
		nominalBatch.setDat(date);
		nominalBatch.setPeriod(period.getDate());
		// The batch starts as "I"; CompleteBatch runs only after both transactions are added.
		nominalBatch.setStat("I"); // Set to Incomplete
		return nominalBatch;
	}
	
	NominalTransaction createNominalExpenseDepreciationTransaction
	(NominalTransaction nominalTransaction, NominalBatch nominalBatch, BigDecimal depreciationAmount)
	{
		return createNominalTransaction(nominalTransaction, assetRegister.getNominalDepnExp(), nominalBatch, 
				depreciationAmount, costCentre);
	}
	
	NominalTransaction createNominalAccumulatedDepreciationTransaction
	(NominalTransaction nominalTransaction, NominalBatch nominalBatch, BigDecimal depreciationAmount)
	{
		// We don't want cost centres for the nominal account that stores the accumulated depreciation, so set to null.
		return createNominalTransaction(nominalTransaction, assetRegister.getNominalAccumDepn(), 
				nominalBatch, depreciationAmount.negate(), null);
	}
	
	NominalTransaction createNominalTransaction(NominalTransaction nominalTransaction, String nominalCode, 
			NominalBatch nominalBatch, BigDecimal depreciationAmount, String costCentre)
	{
		nominalTransaction.setCod(nominalCode);
		nominalTransaction.setCc(costCentre);
		nominalTransaction.setDat(date);
		nominalTransaction.setSource(nominalBatch.getSource());
		nominalTransaction.setBatch(nominalBatch.getBatchNumber());
		nominalTransaction.setAmount(depreciationAmount);
		nominalTransaction.setDescription("Monthly Depreciation");
		nominalTransaction.setAccrual("N");
		// Both transactions are marked temporary and already cleared, with the depot location from
		// this object as the nominal location.
		nominalTransaction.setTmp("Y");
		nominalTransaction.setLocation(location);
		nominalTransaction.setCleared("Y");
		// The reference is pdesc and reg joined by a slash, for example "DIG01/123". A null reg
		// gives "DIG01/null".
		nominalTransaction.setRef(plantCost.getPdesc() + "/" + plantCost.getReg());
		return nominalTransaction;
	}
	
	/**
	 * Method returns a PHistory object with the data required to mark a Pcost row has having been fully depreciated
	 */
	PlantHistory createPhistoryFullDepreciationRow()
	{
		// Unlike getDepreciationAmount, this is not floored at zero, so over-depreciated rows
		// record a negative unit depreciation here.
		BigDecimal unit_depn = plantCost.getUnitCost().subtract(plantCost.getUnitDepn());
		
		PlantHistory pHist = new PlantHistory();
		pHist.setPdesc(plantCost.getPdesc());
		pHist.setReg(plantCost.getReg());
		pHist.setAssetReg(assetRegister.getCod());
		pHist.setQty(plantCost.getQty());
		// The history row takes the operating date, while the nominal postings use the period-end
		// date passed to the constructor.
		pHist.setDat(SystemInfo.getOperatingDate());
		// Type 9999 marks a full-depreciation row.
		// convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow later rewrites it to
		// type 4 once its sales period has been run.
		pHist.setTyp((short)9999);
		pHist.setLocation(location);
		pHist.setUnitDepn(unit_depn);
		pHist.setNominalPeriod(period.getDate());
		pHist.setSalesPeriod(period.getDate());
		pHist.setPcost(plantCost.getSer());
		
		return pHist;
	}
	
	void addTransactionToBatch(NominalBatch nominalBatch, NominalTransaction nominalTransaction)
	{
		nominalBatch.addTxs(nominalTransaction, NominalConsolidationType.NO_CONSOLIDATION);
	}
	
	/**
	 * Method converts the full depreciation PHistory rows with a sales period up to and including the
	 * period supplied into normal depreciation rows.
	 * 
	 * @param period.
	 * @throws SQLException 
	 */
	public static void convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow(Period period)
	throws SQLException
	{
		// The update touches every type 9999 row with a sales period on or before the given
		// period, across all asset registers and locations.
		PreparedStatement stat = 
			DBConnection.getConnection().prepareStatement(" update phistory set typ = 4 where typ = 9999 " +
					"and sales_period <= ? ");
		stat.setDate(1, new java.sql.Date(period.getDate().getTime()));
		stat.executeUpdate();		
	}
	
	/**
	 * Method looks up the Asset Register associated with the PlantCost row
	 */
	private AssetRegister getAssetRegister()
	{
		return AssetRegister.findbyPK(plantCost.getAssetReg());
	}
	
	/**
	 * Marks the PlantCost row as fully depreciated by setting its unit depreciation to its unit cost,
	 * giving a net book value of zero.
	 */
	void fullyDepreciatePcostRow()
	{
		// After this, getDepreciationAmount returns zero, so running processPcost again on the
		// same object posts nothing.
		plantCost.setUnitDepn(plantCost.getUnitCost());
	}
	
	/**
	 * Method returns a BigDecimal value for the depreciation amount.
	 * 
	 * @return depreciationAmount
	 */
	BigDecimal getDepreciationAmount()
	{
		BigDecimal depreciationAmount = plantCost.getUnitCost().subtract(plantCost.getUnitDepn());
		// A row that is already over-depreciated posts zero rather than a reversing amount. For
		// example, cost 100 and depn 120 post 0.
		if (depreciationAmount.compareTo(BigDecimal.ZERO) < 0)
		{
			depreciationAmount = BigDecimal.ZERO;
		}
		return depreciationAmount;
	}

}
