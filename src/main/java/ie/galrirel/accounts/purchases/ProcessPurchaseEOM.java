/*
 * Closes a purchase-ledger month inside one named database transaction that is committed only if
 * every step succeeds. When stock and stock accrual are both in use, runProcess first has
 * genClosingStockBatch and genGRNIAccrualBatch post paired nominal batches for the closing period
 * and the next period. It then totals the current period's control rows and supplier rows, clears
 * supplier turnover, advances the period (and the year end at year end), and writes a fresh
 * control row carrying that total. Both batch methods save their two batches as incomplete, add
 * four transactions per query row, then mark the batches complete and save them again.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.LoggingPanel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProcessPurchaseEOM extends AbstractProcess
{
	/**
	 * Does nothing and returns null; the month-end work runs only through runProcess, which needs
	 * a panel to report progress.
	 */
	public Object run()
	{

		return null;
	}

	/**
	 * Reports each step to the panel and returns null; every database change here and in the two
	 * batch methods shares the transaction opened below.
	 */
	public Object runProcess(LoggingPanel panel)
	{
		String rsSupplier = null;
		String rsPparams = null;
		String clearControl = null;
		String tran = "ProcessEOM";
		// Paired with commitOrRollback in the finally block; success becomes true only after the
		// last save, so any exception, caught or not, rolls back every update made here.
		DBConnection.startTransaction(tran);
		boolean success = false;
		try
		{
			panel.addMessage("Starting process... getting parameters and checking if stock is in use.");
			Pparams parameters = Pparams.getParameters();
			// Both flags must be set; if either is off, no stock or GRNI batches are posted and
			// only the ledger roll-forward runs.
			if(SystemConfiguration.isStockInUse() && SystemConfiguration.isStockAccrualinUse())
			{
				// Called before pparams is updated, so both batch methods receive the closing
				// period and date their close batches in it.
				genClosingStockBatch(Pparams.getCurrentPeriod());
				genGRNIAccrualBatch(Pparams.getCurrentPeriod());
			}
			panel.addMessage("Running pledger query...");
			// The first branch returns each supplier-less type-1 row (the control rows) for the
			// current period, and the second returns one summed row for all supplier rows. The
			// leading 0 or 1 keeps the branches apart under union. Example: a control amount of
			// 1000.00 and supplier rows summing 250.00 give an opening balance of 1250.00.
			String sql = 
			"select 0, amount " +
			"from pledger as pl join pparams as p on " +
			"pl.period = p.period where pl.supplier is null and pl.typ=1 " +
			"union " +
			"select 1, sum(amount) as amount " +
			"from pledger as pl join pparams as p on " +
			"pl.period = p.period and " +
			"pl.supplier is not null";
			ResultSet rs = Helper.executeQuery(sql);
			panel.addMessage("Finished executing query... checking control total.");
			BigDecimal openingBalance = new BigDecimal(0);
			try
			{
				// Null amounts are skipped, which covers the summed branch when the period has no
				// supplier rows; with no rows at all the balance stays zero.
				while(rs.next())
					if(rs.getObject("amount") != null)
						openingBalance = openingBalance.add(rs.getBigDecimal("amount"));

			}
			catch(SQLException e)
			{
				panel.addMessage("Error getting pledger control total... see error log.");
				throw new JDataRuntimeException("Error getting pledger control total", e);
			}
			Helper.killResultSet(rs);
			panel.addMessage("ok... Continuing");
			Period currentPeriod = parameters.getPeriod_();
			panel.addMessage("Current period: " + currentPeriod);
			Period eoy = parameters.getEndOfYear();
			panel.addMessage("End of year: " + eoy);
			Period nextPeriod = currentPeriod.addMonths(1);
			panel.addMessage("Next period: " + nextPeriod);
			// At year end the year-to-date turnover is also cleared and the year-end moves twelve
			// months forward; otherwise only the month turnover is cleared and only the period
			// moves by one month.
			if(currentPeriod.equals(eoy))
			{
				rsSupplier = "update supplier set turnover_cm = 0, turnover_ytd = 0 where 1 = 1";
				Period nextYear = eoy.addMonths(12);
				// Dates are built into the SQL text with dbformat; the "where 1 = 1" clause makes
				// the update apply to every pparams row.
				rsPparams = "update pparams set eoy = '" + nextYear.dbformat() + "', " + "period = '" + nextPeriod.dbformat() + "' " + "WHERE 1 = 1";
			} else
			{
				panel.addMessage("");
				rsSupplier = "update supplier set turnover_cm = 0 where 1 = 1";
				rsPparams = "update pparams set period = '" + nextPeriod.dbformat() + "' " + "WHERE 1=1";
			}
			panel.addMessage("Updating suppliers");
			Helper.executeUpdate(rsSupplier);
			panel.addMessage("Updating parameters");
			Helper.executeUpdate(rsPparams);
			panel.addMessage("Clear Control");
			// Runs after the pparams update in the same transaction, so the subquery yields the
			// new period and removes any control rows already there before the single new one is
			// saved.
			clearControl = "delete from pledger where supplier is null and period = (select period from pparams)";
			Helper.executeUpdate(clearControl);
			panel.addMessage("generating Control");
			// The new control row opens the next period with the balance computed above. Its
			// period is read after the parameters update, and its other money fields start at zero
			// with scale 2.
			PurchaseLedger pledger = new PurchaseLedger();
			pledger.setPeriod(Pparams.loadCurrentPeriod());
			pledger.setTyp((short)1);
			pledger.setAmount(openingBalance);
			pledger.setOs(BigDecimal.valueOf(0L, 2));
			pledger.setOriginal(BigDecimal.valueOf(0L, 2));
			pledger.setVat(BigDecimal.valueOf(0L, 2));
			pledger.setRef("Control Total");
			pledger.setConversionRate(BigDecimal.valueOf(0L, 2));
			pledger.setLocked("N");
			pledger.saveNoControlUpdate();
			// Set only after every update and save above has succeeded, so the finally block
			// commits only a complete month end.
			success = true;
			panel.addMessage("Finished!");
		}
		catch(JDataUserException e)
		{
			// User and not-found errors are shown on the panel and then rethrown unchecked;
			// runtime exceptions from the batch methods skip these handlers but still reach the
			// rollback in finally.
			panel.addMessage("The following error occurred:\n" + e.getLocalizedMessage());
			throw new RuntimeException("Error Occured Processing Purchase End Of Month", e);
		}
		catch(JDataNotFoundException exc)
		{
			panel.addMessage("The following error occurred:\n" + exc.getLocalizedMessage());
			throw new WrappedException(exc);
		}
		finally
		{
			DBConnection.commitOrRollback(tran, success);
			panel.addMessage(success ? "Commited." : "Rolled back");
		}
		return null;
	}

	/**
	 * Posts stock still held at month end: it adds a closing entry to a batch in thisPeriod and a
	 * reversing opening entry to a batch in the following period. Each query row produces four
	 * transactions, so both batches balance row by row.
	 */
	public static void genClosingStockBatch(Period thisPeriod)
	{
		// One row per stock nominal and goods-in location, valued as unreceived-absorbed quantity
		// times unit net cost for the frozen goods-in rows of the pparams period. Example: 10
		// received, 4 absorbed, unit cost 2.50 gives 15.00.
		String sql = "SELECT p.stock_nominal, g.location, sum((g.qty_received - f.qty_absorbed) * g.unit_net_cost) "+
				 "  FROM product_type pt, product p, gi_detail g, pparams, freeze_gid f "+
				 "where pparams.period = f.period "+
				 "   and f.gi_detail    = g.nsuk "+
				 "   and p.nsuk = pt.product "+
				 "   and g.product_type = pt.nsuk "+
				 "   group by 1,2";
		
		ResultSet rs = Helper.executeQuery(sql);
		String stockNominal = null;
		BigDecimal stockValue = null;
		BigDecimal qtyReceived = null;
		BigDecimal qtyAbsorbed = null;
		short locationCode = 1;
		boolean isTrading = false;
		

		Period nextPeriod = thisPeriod.addMonths(1);		//new period
		String closingStockAccount = NominalControl.ClosingStockReservedAccount();
		String openingStockAccount = NominalControl.OpeningStockReservedAccount();
		
		//create the batches
		NominalBatch closeBatch = new NominalBatch("ST", "P", SystemInfo.getDepot().getCod());
		NominalBatch openBatch = new NominalBatch("ST", "P", SystemInfo.getDepot().getCod());

		//Mark batches as incomplete
		closeBatch.setPeriod(thisPeriod.getDate());	  //latest period
		closeBatch.setDat(SystemInfo.getOperatingDate());
		closeBatch.setLocation(SystemInfo.getDepot().getCod());
		// Saving with status "I" first stores the batches before any transaction is added; they
		// are marked "C" and saved again only after the loop finishes.
		closeBatch.setStat("I");

		openBatch.setPeriod(nextPeriod.getDate());
		openBatch.setDat(nextPeriod.getDate());
		openBatch.setLocation(SystemInfo.getDepot().getCod());
		openBatch.setStat("I");
		
		try
		{
			closeBatch.save();
			openBatch.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error finalising the Batch", e);
		}
		
		//loop thru transactions and create nominal and bs transactions
		try
		{
			while(rs.next())
			{
				// A null nominal becomes an empty code, and the lookup below then fails with
				// not-found, which is wrapped and aborts the run.
				if(rs.getObject(1) != null)				//stock nominal
					stockNominal = rs.getString(1);
				else
					stockNominal = "";
				// A null location falls back to the current depot's code for cost-centre
				// selection.
				if(rs.getObject(2) != null)
					locationCode = rs.getShort(2);
				else
					locationCode = SystemInfo.getDepot().getCod();
				if(rs.getObject(3) != null)
					stockValue = rs.getBigDecimal(3);
				else
					stockValue = new BigDecimal(0);
				
				/*
				 *  nominal transaction - use product stock nominal
				 */

				//first do bs transaction for closing stock on current period

				try
				{
					// Only trading accounts get the depot cost centre on the stock-nominal
					// entries; the reserved-account entries below always get it.
					isTrading = Nominal.findbyPK(stockNominal).isTrading();
				}
				catch (JDataNotFoundException nferr)
				{
					throw new WrappedException(nferr);
				}		

				// For a value of 15.00, the close batch gets stock nominal +15.00 and the closing
				// reserved account -15.00, and the open batch gets stock nominal -15.00 and the
				// opening reserved account +15.00.
				NominalTransaction tx = new NominalTransaction();					//closingStock Period
				tx.setCod(stockNominal);									//stock nominal
				if (isTrading)
					tx.setCc(Depot.getDepotCostCentre(locationCode));		//allocate depot costcentre if stockNominal is a trading account
				else
					tx.setCc(null);
				
				tx.setDat(SystemInfo.getOperatingDate());
				tx.setSource("ST");
				tx.setRef("");
				tx.setAmount(stockValue);
				tx.setDescription("Closing Stock: " + thisPeriod.toString());
				tx.setNotes(null);
				// Close-side entries are flagged accrual "Y" and open-side entries "N"; all four
				// carry tmp "Y" and the operating date, even though the open batch is in the next
				// period.
				tx.setAccrual("Y");
				tx.setTmp("Y");
				tx.setLocation(SystemInfo.getDepot().getCod());
				tx.setCleared(null);
					
				
				NominalTransaction rtx = new NominalTransaction();					//Opening Stock next_pd
				rtx.setCod(stockNominal);									//stock nominal
				if (isTrading)
					rtx.setCc(Depot.getDepotCostCentre(locationCode));		//allocate depot costcentre if stockNominal is a trading account
				else
					rtx.setCc(null);
				
				rtx.setDat(SystemInfo.getOperatingDate());
				rtx.setSource("ST");
				rtx.setRef("");
				rtx.setAmount(stockValue.negate());
				rtx.setDescription("Opening Stock: " + nextPeriod.toString());
				rtx.setNotes(null);
				rtx.setAccrual("N");
				rtx.setTmp("Y");
				rtx.setLocation(SystemInfo.getDepot().getCod());
				rtx.setCleared(null);
				
				try
				{
					closeBatch.addTransactions(tx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
				}
				catch(DCException e)
				{
					throw new JDataRuntimeException("Error adding Transaction Batch:" + closeBatch.getSeq() + " : " + tx.getCod(), e);
				}
				try
				{
					openBatch.addTransactions(rtx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
				}
				catch(DCException e)
				{
					throw new JDataRuntimeException("Error adding Transaction Batch:" + openBatch.getSeq() + " : " + tx.getCod(), e);
				}
				
				
				// close batch reserved acc
				NominalTransaction ttx = new NominalTransaction();					//closingStock Period
				ttx.setCod(closingStockAccount);
				// The cost centre comes from the row's location, while the transaction location is
				// always the current depot.
				ttx.setCc(Depot.getDepotCostCentre(locationCode));
				ttx.setDat(SystemInfo.getOperatingDate());
				ttx.setSource("ST");
				ttx.setRef("");
				ttx.setAmount(stockValue.negate());
				ttx.setDescription("Closing Stock: " + thisPeriod.toString());
				ttx.setNotes(null);
				ttx.setAccrual("Y");
				ttx.setTmp("Y");
				ttx.setLocation(SystemInfo.getDepot().getCod());
				ttx.setCleared(null);
					
				
				NominalTransaction rttx = new NominalTransaction();					//Opening Stock next_pd
				rttx.setCod(openingStockAccount);
				rttx.setCc(Depot.getDepotCostCentre(locationCode));
				rttx.setDat(SystemInfo.getOperatingDate());
				rttx.setSource("ST");
				rttx.setRef("");
				rttx.setAmount(stockValue);
				rttx.setDescription("Opening Stock: " + nextPeriod.toString());
				rttx.setNotes(null);
				rttx.setAccrual("N");
				rttx.setTmp("Y");
				rttx.setLocation(SystemInfo.getDepot().getCod());
				rttx.setCleared(null);
				
				try
				{
					closeBatch.addTransactions(ttx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
				}
				catch(DCException e)
				{
					throw new JDataRuntimeException("Error adding Transaction Batch:" + closeBatch.getSeq() + " : " + ttx.getCod());
				}
				try
				{
					openBatch.addTransactions(rttx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
				}
				catch(DCException e)
				{
					throw new JDataRuntimeException("Error adding Transaction Batch:" + openBatch.getSeq() + " : " + ttx.getCod());
				}
			}
			// The result set is released only after every row has been posted.
			DCSUtils.killResultSet(rs);
		}
		catch(SQLException se)
		{
			throw new JDataRuntimeException("SQLException", se);
		}

		//Mark batch as complete
		closeBatch.setStat("C");
		openBatch.setStat("C");
		try
		{
			closeBatch.save();
			openBatch.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error finalising the Batch", e);
		}

	}
	
		/**
		 * Posts goods received but not invoiced as an accrual in thisPeriod and reverses it in the
		 * following period, using the same two-batch, four-transaction pattern as the
		 * closing-stock method.
		 */
		public static void genGRNIAccrualBatch(Period thisPeriod)
		{
			// Only frozen rows with fewer units invoiced than received are included. Example: 10
			// received, 6 invoiced, unit cost 3.00 gives an accrual of 12.00 for that purchase
			// nominal and location.
			String sql = "SELECT p.purchase_nominal, g.location, sum((f.qty_received - f.qty_invoiced) * g.unit_net_cost) "+
					 " FROM product_type pt, product p, gi_detail g, freeze_gid f, pparams "+ 
					 "where pparams.period = f.period "+
					 "   and f.gi_detail    = g.nsuk "+
					 "   and g.product_type = pt.nsuk "+
					 "   and p.nsuk = pt.product "+
					 "   and f.qty_invoiced < f.qty_received "+
					 " group by 1,2 ";
			
			ResultSet rs = Helper.executeQuery(sql);
			String purchNominal = null;
			BigDecimal accrualValue = null;
			BigDecimal qtyReceived = null;
			BigDecimal qtyInvoiced = null;
			short locationCode = 1;
			BigDecimal unitCost = BigDecimal.valueOf(0);
			
			
	
			Period nextPeriod = thisPeriod.addMonths(1);	//new period
			// A single reserved accrual account balances both batches, unlike the separate closing
			// and opening accounts used for stock.
			String accrualAccount = NominalControl.AccrualsReservedAccount();
	
			
			//create the batches
			NominalBatch closeBatch = new NominalBatch("ST", "P", SystemInfo.getDepot().getCod());
			NominalBatch openBatch = new NominalBatch("ST", "P", SystemInfo.getDepot().getCod());
			
			//Mark batches as incomplete
			closeBatch.setPeriod(thisPeriod.getDate());	  //latest period
			closeBatch.setDat(SystemInfo.getOperatingDate());
			closeBatch.setLocation(SystemInfo.getDepot().getCod());
			closeBatch.setStat("I");
			
			openBatch.setPeriod(nextPeriod.getDate());
			openBatch.setDat(nextPeriod.getDate());
			openBatch.setLocation(SystemInfo.getDepot().getCod());
			openBatch.setStat("I");
			
			try
			{
				closeBatch.save();
				openBatch.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error finalising the Batch", e);
			}
			
			
			//loop thru transactions and create nominal and bs transactions
			try
			{
				while(rs.next())
				{
					// A null purchase nominal becomes an empty code, and a null value becomes
					// zero, so the row still posts.
					if(rs.getObject(1) != null)				//purchase nominal
						purchNominal = rs.getString(1);
					else
						purchNominal = "";
					if(rs.getObject(2) != null)
						locationCode = rs.getShort(2);
					else
						locationCode = SystemInfo.getDepot().getCod();
					if(rs.getObject(3) != null)
						accrualValue = rs.getBigDecimal(3);						
					else
						accrualValue = Helper.ZERO;
					
					/*
					 *  nominal transaction - use product purchase nominal
					 */
	
					//first do bs transaction for accrual on current period
					
	
					NominalTransaction tx = new NominalTransaction();					//Accrual Period
					tx.setCod(purchNominal);									//purch nominal
					// The purchase-nominal entries always take the depot cost centre, with no
					// trading check here.
					tx.setCc(Depot.getDepotCostCentre(locationCode));		
					tx.setDat(SystemInfo.getOperatingDate());
					tx.setSource("ST");
					tx.setRef("");
					tx.setAmount(accrualValue);
					tx.setDescription("GRNI : " + thisPeriod.toString());
					tx.setNotes(null);
					tx.setAccrual("Y");
					tx.setTmp("Y");
					tx.setLocation(SystemInfo.getDepot().getCod());
					tx.setCleared(null);
						
					
					NominalTransaction rtx = new NominalTransaction();					//Rev Accrual
					rtx.setCod(purchNominal);									
					rtx.setCc(Depot.getDepotCostCentre(locationCode));		
					rtx.setDat(SystemInfo.getOperatingDate());
					rtx.setSource("ST");
					rtx.setRef("");
					rtx.setAmount(accrualValue.negate());
					rtx.setDescription("Rev GRNI: " + thisPeriod.toString());
					rtx.setNotes(null);
					rtx.setAccrual("N");
					rtx.setTmp("Y");
					rtx.setLocation(SystemInfo.getDepot().getCod());
					rtx.setCleared(null);
					
					try
					{
						closeBatch.addTransactions(tx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
					}
					catch(DCException e)
					{
						throw new JDataRuntimeException("Error adding Transaction Batch:" + closeBatch.getSeq() + " : " + tx.getCod());
					}
					try
					{
						openBatch.addTransactions(rtx, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
					}
					catch(DCException e)
					{
						throw new JDataRuntimeException("Error adding Transaction Batch:" + closeBatch.getSeq() + " : "  + tx.getCod());
					}
	
					
					// close batch reserved acc
					NominalTransaction ttx = new NominalTransaction();					//accrual reserved account
					ttx.setCod(accrualAccount);
					ttx.setCc(null);
					ttx.setDat(SystemInfo.getOperatingDate());
					ttx.setSource("ST");
					ttx.setRef("");
					ttx.setAmount(accrualValue.negate());
					ttx.setDescription("GRNI: " + thisPeriod.toString());
					ttx.setNotes(null);
					ttx.setAccrual("Y");
					ttx.setTmp("Y");
					ttx.setLocation(SystemInfo.getDepot().getCod());
					ttx.setCleared(null);
						
					
					NominalTransaction rttx = new NominalTransaction();					//reversal on accrual reserved account
					rttx.setCod(accrualAccount);
					rttx.setCc(null);
					rttx.setDat(SystemInfo.getOperatingDate());
					rttx.setSource("ST");
					rttx.setRef("");
					rttx.setAmount(accrualValue);
					rttx.setDescription("Rev GRNI: " + thisPeriod.toString());
					rttx.setNotes(null);
					rttx.setAccrual("N");
					rttx.setTmp("Y");
					rttx.setLocation(SystemInfo.getDepot().getCod());
					rttx.setCleared(null);
					
					try
					{
						closeBatch.addTransactions(ttx, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
					}
					catch(DCException e)
					{
						throw new JDataRuntimeException("Error adding Transaction Batch:" + closeBatch.getSeq() + " : "  + ttx.getCod());
					}
					try
					{
						openBatch.addTransactions(rttx, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
					}
					catch(DCException e)
					{
						throw new JDataRuntimeException("Error adding Transaction Batch:" + openBatch.getSeq() + " : " + ttx.getCod());
					}
				}
				DCSUtils.killResultSet(rs);
			}
			catch(SQLException se)
			{
				throw new JDataRuntimeException("SQLException", se);
			}
	
			//Mark batch as complete
			closeBatch.setStat("C");
			openBatch.setStat("C");
			try
			{
				closeBatch.save();
				openBatch.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error finalising the Batch", e);
			}
	
		}

}
