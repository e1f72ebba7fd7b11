/*
 * Runs a monthly depreciation for every asset register inside one database transaction and reports
 * progress through the monitor. For each register it stops the whole run if the period already has
 * depreciation history, opens a nominal batch, then walks that register's cost rows that are still
 * above their depreciated value. Each row gets a straight-line charge, capped at its remaining
 * written-down value. The charge is added to pcost, written to a new history row, added to later
 * sold and bought history rows, and posted as a pair of nominal transactions. The batch and
 * nominal codes sit in fields that createNominalDepn reads, so run must set them for each register
 * before any posting. Any exit without success rolls back the entire run.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IProgressMonitor;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.depreciation.FullyDepreciate;
import ie.torletec.hire.procedure.MonitoredProcess;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ProcessDepreciate extends MonitoredProcess {

	/** The nominal batch to create nominal transactions */
	private NominalBatch nBatch;
	/**
	 * Holds the register currently being processed; run overwrites it on each pass, so a value
	 * given through setAssetRegister does not choose what run processes.
	 */
	private AssetRegister assetRegister;
	/**
	 * Copied from the current register at the start of each pass; createNominalDepn debits
	 * expenseNominal and credits accumDepnNominal.
	 */
	private String expenseNominal = null;
	private String accumDepnNominal = null;
	
	public ProcessDepreciate() {
		super(true);
	}
	
	public ProcessDepreciate(Period aPeriod){
		super(aPeriod);		
	}
	
	public ProcessDepreciate(boolean displayResult)
	{
		this.displayResult = displayResult;
	}
	
	/**
	 * Calculate the depreciation for each unsold item
	 */
	@Override
	public void run(IProgressMonitor monitor) {
		monitor.changeMessage("Searching for Assets");
		
		List listAssetRegister = AssetRegister.getList();
		
		// With no registers nothing happens: no transaction is started and the monitor gets no
		// task.
		if(listAssetRegister.size() > 0)
		{
			boolean success = false;
			String transDesc = "Depreciation";
			// All work below shares this transaction, and the finally block commits it only when
			// success was set at the end of the try.
			DBConnection.startTransaction(transDesc);
			
			ProcessPlantRegisterEnquiry aPRProcess = new ProcessPlantRegisterEnquiry();
			aPRProcess.setDate("as_at", myPeriod.getLastDayofMonth());
	
			try
			{
				// Counts qualifying cost rows across all registers to size the progress bar; the
				// loop then adds one unit for each cost row it reads.
				String pcostSQLcount = "select count(*) from pcost PC, pdesc PD LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) "
					+ "where PC.qty > 0 and PC.unit_cost > PC.unit_depn "			
					+ "and PD.cod = PC.pdesc and PDX.auto_depreciate <> 0";
				final ResultSet pcostRScount = Helper.executeQuery(pcostSQLcount);
				int rowCount = 0;
				while(pcostRScount.next())
				{
					// A null count leaves rowCount at 0.
					if(pcostRScount.getObject(1) !=null)
						rowCount = pcostRScount.getInt(1);
				}
				int totalWork = rowCount;	
				int progress = 0;
				monitor.taskStarted(transDesc, totalWork);
				monitor.setWorkDone(progress);
				int workUnit = 1;
				int i = 0;
				
				for (Iterator iter = listAssetRegister.iterator(); iter.hasNext();) 
				{
					assetRegister = (AssetRegister) iter.next();	
				
					// Returning here leaves success false, so the finally block rolls back batches
					// and updates already made for earlier registers in this run.
					if (isDepreciationAlreadyRun(assetRegister))
					{
						Helper.msgBoxI(Helper.getMasterFrame(), "Depreciation already run for the current period", "Depreciation Already Run");
						return;
					}
				
					expenseNominal = assetRegister.getNominalDepnExp();
					accumDepnNominal = assetRegister.getNominalAccumDepn();
					
					nBatch = new NominalBatch("PR",
										"N",
										SystemInfo.getDepot().getCod());
		
					nBatch.setDat(SystemInfo.getOperatingDate());
					nBatch.setPeriod(myPeriod.getDate());
					
					nBatch.setLocation(SystemInfo.getDepot().getCod());
					nBatch.setStat("I");
					nBatch.save();
					
					String pcostSQL = "select PC.*, PD.typ as pd_type, PD.dep_months as pd_mths " +
											"from pcost PC, pdesc PD LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc) " +
											"where PC.asset_reg = \"" + assetRegister.getCod() + "\"" +
											" and PC.qty > 0 and (PC.unit_cost > PC.unit_depn or PC.unit_depn is null ) " +
											"and PD.cod = PC.pdesc and PDX.auto_depreciate <> 0 order by PC.pdesc, PC.reg";
					final ResultSet pcostRS = Helper.executeQuery(pcostSQL);
	
					while(pcostRS.next())
					{
						progress = progress+ workUnit;
						monitor.setWorkDone(progress);
						// Cost rows dated after the last day of the period are still counted for
						// progress but get no charge.
						if(myPeriod.getLastDayofMonth().compareTo(pcostRS.getDate("dat")) == -1)
						{
							// items acquired after the end of the period are not depreciated
						}
						else
						{
							BigDecimal unit_depn = pcostRS.getBigDecimal("unit_depn");
							// The later update adds to pcost.unit_depn in SQL, where a null would
							// stay null, so the column is set to 0 first.
							if(unit_depn == null)
							{
								unit_depn = BigDecimal.ZERO;
								//update unit_depn to zero for completeness elsewhere
								String updatePCostSQL2 = "update pcost " +
										" set unit_depn = 0 " +
										" where ser = " + pcostRS.getInt("ser");
								Helper.executeUpdate(updatePCostSQL2);
							}
							String pdesc = pcostRS.getString("pdesc");
							String reg = pcostRS.getString("reg");
							BigDecimal residualValue = getResidualValue(pdesc, reg);
							BigDecimal unit_cost = pcostRS.getBigDecimal("unit_cost");
							
							// Written-down value is cost minus residual minus depreciation so far,
							// and a result of zero or less skips the row. Example: cost 1000.00,
							// residual 100.00 and depreciation 880.00 leave 20.00.
							BigDecimal thisWDV = unit_cost.subtract(residualValue).subtract(unit_depn);
							if(thisWDV.compareTo(BigDecimal.ZERO) < 1)	continue;
							
							int qty = pcostRS.getInt("qty");
							int pcost = pcostRS.getInt("ser");

							//else, depreciation required 
							BigDecimal currentDepn = new BigDecimal("0");
							// Does pdescs depreciate in straight line ?
							BigDecimal currentMths = new BigDecimal("" + pcostRS.getShort("pd_mths"));
							// With zero months the charge stays zero, yet the pcost update,
							// history rows and nominal postings below are still written with that
							// zero.
							if(!Helper.equalsZero(currentMths)) {
								//check in case the residual value exceeds the cost
								if(pcostRS.getBigDecimal("unit_cost").compareTo(residualValue) == -1) {
									residualValue = pcostRS.getBigDecimal("unit_cost");
								}
								// Straight line over the type's months, rounded half up at the
								// scale of the difference. Example: cost 1000.00, residual 100.00
								// and 36 months give 900.00 / 36 = 25.00.
								currentDepn = pcostRS.getBigDecimal("unit_cost").subtract(residualValue).divide(currentMths, BigDecimal.ROUND_HALF_UP);

							}
							// Caps the charge at what is left, so with 20.00 left the charge is
							// 20.00 rather than 25.00, which brings the item down to its residual
							// value.
							if(thisWDV.compareTo(currentDepn) == -1) {
								currentDepn = thisWDV;
							}
											
							// The charge is per unit, added to the one pcost row identified by
							// ser.
							String updatePCostSQL = "update pcost " +
								" set unit_depn = pcost.unit_depn + " + currentDepn +
								" where ser = " + pcostRS.getInt("ser");
							Helper.executeUpdate(updatePCostSQL);
							String assetReg = pcostRS.getString("asset_reg");
								
							String typ = pcostRS.getString("pd_type");
							// Location defaults to 1; only rows whose type is S look up the single
							// item's location, and a zero location or a missing item falls back to
							// 1.
							short location = 1;
								
							if(typ.equals("S")){
								try{
									if(reg != null)
										reg = reg.trim();
									if(pdesc != null)
										pdesc = pdesc.trim();
									location = SingleItem.findbyRegPdescCod(assetReg, pdesc, reg).getLocation();
									if(location == 0)
										location = 1;
								}catch(JDataNotFoundException jerr){
									location = 1;
								}
							}
							monitor.changeMessage("Depreciating " + ++i + " of " + totalWork + " Item: " + pdesc + "/" + reg);
							
							createPHistory(pdesc, reg, assetReg, currentDepn, qty,new Short(location), myPeriod, pcost);
							// Depreciate Type 3 && 7 PlantHistory Rows.
							recalculateTypePhistory(pdesc, reg, assetReg, currentDepn, qty,new Short(location), myPeriod, pcost);
								// Depreciate any NominalLdgrs that qualify.
								
							BigDecimal depnCharge = currentDepn.multiply(new BigDecimal(qty));
							// The posted amount is the unit charge times quantity, for example
							// 20.00 × 3 = 60.00, under the cost centre of the depot at that
							// location.
							createNominalDepn(Depot.findbyPK(location).getCostCentre(), depnCharge, new Short(location), pdesc, reg);
							// Cancellation is checked only after an item is fully posted; the
							// CancelException is caught below with success still false, so the
							// whole run rolls back.
							if(monitor.isCancelled())
								throw new MonitoredProcess.CancelException();	
						}
		
					}		
					nBatch.CompleteBatch();
					// Removes each register from the list once its batch is complete.
					iter.remove();
				}
				
				// Runs once, after every register, for the same period.
				FullyDepreciate.convertFullDepreciationHistoryRowToNormalDepreciationHistoryRow(myPeriod);
				success = true;
			}
	
			catch (DepreciationException exc)
			{
				throw new ApplicationException(exc.getMessage());
			}
			catch (SQLException t) {
				throw new RuntimeException(t);
			}
			catch(JDataUserException ex){
				throw new RuntimeException(ex);				
			}
			catch(MonitoredProcess.CancelException cex){
				
			}
			catch (final Throwable t1) {
				// Any other failure is rethrown later on the Swing event thread rather than here,
				// so run itself returns normally while the finally block rolls back.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						throw new JDataRuntimeException(
								"Could not complete process: "
										+ t1.getClass().getName() + " "
										+ t1.getMessage(), t1);
					}
				});
			}
			finally {
				DBConnection.commitOrRollback(transDesc, success);
				monitor.taskFinished();
			}
		}
	}
	
	/** Method to retrieve the Residual Value of this Item */
	private BigDecimal getResidualValue(String pdesc, String reg)
	{
		// A null reg looks up the residual by pdesc alone; otherwise the single item's own value
		// is used.
		if(reg != null)
		{
			SingleItem singleItem = getSingleItem(pdesc, reg);
			return singleItem.getResidualValue();
		}
		else
			return SingleItem.getResidualValueForMultiple(pdesc);
	}
	
	/** call singleitem.pdesc/reg */
	private SingleItem getSingleItem(String pdesc, String reg){
		// When no item matches, a blank SingleItem is returned, and its residual value is used.
		SingleItem item = new SingleItem();
		try{
			item = SingleItem.findbyPdescCod(pdesc, reg);
		}catch(JDataNotFoundException jerr){
			
		}
		return item;
	}
 
	/** Method to create a new depreciation run PHistory record for this Item */
	private void createPHistory(String pdesc, String reg, String assetRegister, BigDecimal unit_depn, 
								Integer qty, Short location, Period myPeriod, int pcost)
	throws JDataUserException
	{
		// Records the per-unit charge dated on the operating date, with the period as both nominal
		// and sales period, and linked to the pcost row by its ser.
		PlantHistory pHist = new PlantHistory();
		pHist.setPdesc(pdesc);
		pHist.setReg(reg);
		pHist.setAssetReg(assetRegister);
		pHist.setQty(qty);
		pHist.setDat(SystemInfo.getOperatingDate());
		pHist.setTyp((short) plantHistoryType.DEPRECIATION.historyNumber());
		pHist.setLocation(location);
		pHist.setUnitDepn(unit_depn);
		pHist.setNominalPeriod(myPeriod.getDate());
		pHist.setSalesPeriod(myPeriod.getDate());
		pHist.setPcost(pcost);
		pHist.save();
	}
	
	/** Method to recalculate all the HistoryBuy -7 and SoldHistory - 3 records.
	 * @param pdesc
	 * @param reg
	 * @param assetReg
	 * @param currentDepn
	 * @param qty
	 * @param location
	 * @param myPeriod
	 * @param pcost
	 */
	private void recalculateTypePhistory(String pdesc, String reg, String assetReg, BigDecimal currentDepn, 
											int qty, short location, Period myPeriod, int pcost){										
		// Selects this pcost's type 3 history rows after the period and type 7 rows on or after
		// it; each one gets the same per-unit charge added to its unit_depn.
		String sql = "select ser from phistory " +
						" where (( sales_period " + "> ? and typ = 3 ) " +
						" or ( sales_period " +">= ? and typ = 7 )) " +
						"  and   pcost = ? ";
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setDate(1, new Date(myPeriod.getDate().getTime()));
			stat.setDate(2, new Date(myPeriod.getDate().getTime()));
			stat.setInt(3, pcost);
			rs = stat.executeQuery();
			while(rs.next()){
				PlantHistory row = PlantHistory.findbyPK(rs.getInt("ser"));
				row.setUnitDepn(row.getUnitDepn().add(currentDepn));
				row.save();
			}
		}catch(SQLException serr){
			throw new RuntimeException(serr);
		} catch (JDataUserException e) {
			throw new RuntimeException(e);
		} finally {
			Helper.close(rs);
			Helper.close(stat);
		}					
	}

	/**
	 * Adds two postings of the same amount with opposite signs to the current batch, so each
	 * item's charge nets to zero across the two codes.
	 */
	private void createNominalDepn(String costCentre, BigDecimal w_depn, Short location, String pdesc, String reg)
	throws JDataUserException
	{
		// Create the nominal transaction
		NominalTransaction newTrans = new NominalTransaction();
		newTrans.setCod(expenseNominal);
	
		newTrans.setCc(costCentre);
		newTrans.setDat(SystemInfo.getOperatingDate());
		newTrans.setSource(nBatch.getSource());
		newTrans.setBatch(nBatch.getBatchNumber());
		newTrans.setAmount(w_depn);
		newTrans.setDescription("Monthly Depreciation");
		newTrans.setAccrual("N");
		newTrans.setTmp("Y");
		newTrans.setLocation(location);
		newTrans.setCleared("Y");
		newTrans.setRef(pdesc + "/" + reg);
		
		nBatch.addTxs(newTrans, NominalConsolidationType.NO_CONSOLIDATION);
	
		// reverse the sign 
		NominalTransaction nltrans = new NominalTransaction();
	
		nltrans.setCod(accumDepnNominal);
		nltrans.setAmount(w_depn.negate());
		nltrans.setDat(SystemInfo.getOperatingDate());
		nltrans.setSource(nBatch.getSource());
		nltrans.setBatch(nBatch.getBatchNumber());
	
		nltrans.setDescription("Monthly Depreciation");
		nltrans.setAccrual("N");
		nltrans.setTmp("Y");
		nltrans.setLocation(location);
		nltrans.setCleared("Y");
		nltrans.setRef(pdesc + "/" + reg);
		
		nBatch.addTxs(nltrans, NominalConsolidationType.NO_CONSOLIDATION);
	}
	
	public AssetRegister getAssetRegister() {
		return assetRegister;
	}	

	public void setAssetRegister(AssetRegister assetRegister) {
		this.assetRegister = assetRegister;
	}
	
	/**
	 * Determines whether depreciation has been run for the given asset register.
	 * @param assetRegister
	 * @return boolean
	 */
	private boolean isDepreciationAlreadyRun(AssetRegister assetRegister) throws DepreciationException
	{
		
		try
		{
			return runDepreciationAlreadyRunQuery(assetRegister);
		}
		catch(SQLException exc)
		{
			throw new RuntimeException("Unable to check if depreciation already run for this period", exc);
		}
	}

	private boolean runDepreciationAlreadyRunQuery(AssetRegister assetRegister) throws SQLException
	{
		String checkSQL = constructSQLQuery(assetRegister);
		ResultSet checkRS = Helper.executeQuery(checkSQL);
		
		// count(*) always returns one row, so a single next() positions the result set on it.
		checkRS.next();
		return checkRS.getInt("cnt") != 0;
    }

	private String constructSQLQuery(AssetRegister assetRegister)
	{
		// Counts type 4 history rows in the period, limited to the given register when one is
		// passed; any non-zero count means the run has already happened.
		String sql =	"Select count(*) as cnt from phistory " 
			+ " where typ = 4 and sales_period = '" 
			+myPeriod.dbformat() + "'";
		
		if (assetRegister != null)
		{
			sql += " and asset_reg = \"" + assetRegister.getCod() + "\"";
		}
		
		return sql;
	}

	private static class DepreciationException extends Exception
	{
		private DepreciationException(String message, Throwable cause)
		{
			super(message, cause);
		}

		private DepreciationException(String message) {
			super(message);
		}
	}
}
