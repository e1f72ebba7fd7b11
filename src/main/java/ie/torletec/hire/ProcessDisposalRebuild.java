/*
 * Rebuilds a plant disposal from a saved plant history record. loadPlantHistory copies that record
 * into the inherited disposal fields and clears any current disposal. processDisposal then uses
 * those fields to take the quantity first from matching plant cost rows and then from unmatched
 * transactions, writing one history row per slice. Inside one named database transaction it saves
 * the disposal with averaged unit figures, updates a linked invoice disposal detail when one
 * exists, records a sold movement, reduces stock and moves availability from status 1 to status 7.
 * updateNominalCost and updateNominalProceeds post paired nominal transactions for cost,
 * depreciation and profit or loss into the batch they are given.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.sales.InvoiceDisposalDetail;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSWrappedResultSet;
import ie.galrirel.hire.plantMovementType;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A 'rebuild' version of the disposal process, loaded from
 * an existing plant history record.
 */
public class ProcessDisposalRebuild extends ProcessDisposal
{
	/**
	 * Serial of the invoice disposal detail, taken from the history record's note; processDisposal
	 * looks it up and skips the detail update when no row is found.
	 */
	protected int iddetail_ser = 0;
	
	/**
	 * Copies the history record into the disposal fields. Cost and depn are reset to zero because
	 * processDisposal adds to them, and thisDisposal is cleared so processDisposal builds a new
	 * disposal instead of returning early.
	 */
	@Override
	public void loadPlantHistory(PlantHistory ph)
	{
		this.date = ph.getDat();
		
		this.depot = ph.getDepot();
		this.cust = ph.getCust();
		this.typ = ph.getTyp();
		this.location = ph.getLocation();
		this.qty = new Integer(ph.getQty());
	    this.invoice_ref = ph.getInvoiceRef();
		
		this.assetReg = ph.getAssetReg();
		this.pdesc = ph.getPdesc();
		this.reg = ph.getNullReg();
		
		// Both sell and unit_sell take the record's unit selling price; processDisposal prices
		// with unit_sell.
		this.sell = ph.getUnitSell();
		this.unit_plondi = ph.getUnitPlondi();
		this.cost = new BigDecimal("0");
		this.depn = new BigDecimal("0");
		this.unit_sell = ph.getUnitSell();
		this.iddetail_ser = ph.getNote();
		this.thisPlantDesc = ph.getMyPlantDesc();
		// The single item is only fetched for single-item plant descriptions; other types keep
		// whatever thisSingleItem already held.
		if(thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
		{
			this.thisSingleItem = ph.getMySingleItem();
		}
		this.thisDisposal = null;
	}	
	

	
	/**
	 * Returns at once when the current disposal is already saved, so calling this twice writes
	 * nothing more.
	 */
	@Override
	public void processDisposal() 
	{
	    if (thisDisposal != null && thisDisposal.isPersistent())
	    {
	        return;
	    }
		// A quantity of zero is treated as one, which also keeps the later divisions by qty away
		// from zero.
		if (qty.intValue() == 0)
			qty = new Integer(1);
		int qtyRemaining = qty.intValue();
		this.cost = new BigDecimal("0");
		this.depn = new BigDecimal("0");
		PlantHistory myPlantHistory = null;
		
		BigDecimal unit_cost = null;
		BigDecimal unit_depn = null;
		
		// If cost calculation called directly without selling then use the cost history type
		short history_type = 0;
		// History rows get type 3 when no disposal type is set, otherwise type 8.
		if(this.disp_type == null)
			history_type = 3;
		else
			history_type = 8;
		// retrieve matching pcosts
		
		DCSWrappedResultSet pcostSet = new DCSWrappedResultSet(generatePCostQuery());
		// Both result sets are opened before the transaction starts and are always closed in the
		// finally block.
		DCSWrappedResultSet unmatchedSet = new DCSWrappedResultSet(generateUnmatchedQuery());

    	String transName = "procdisp:"+pdesc+"/"+reg;
    	// The transaction is named from pdesc and reg, and the finally block commits it only when
    	// success has been set.
    	DBConnection.startTransaction(transName);
    	boolean success = false;
		try
		{
			
			// if plant is matched against a pcost
			while(pcostSet.next() && qtyRemaining > 0)
			{
				// The disposal is created lazily on the first row consumed, so its serial exists
				// before the cross-reference is written.
				if (thisDisposal == null)
				{
					thisDisposal = createDisposal();
				}
				// Takes the smaller of the row's quantity and what is still needed; for example 5
				// needed against a row of 3 takes 3 and leaves 2 for the next row.
				int currentQty = 0;
				// establish quantities for analysis part of new disposal
				if(pcostSet.getInt("qty") < qtyRemaining)
					currentQty = pcostSet.getInt("qty");
				else
					currentQty = qtyRemaining;
				unit_cost = pcostSet.getBigDecimal("unit_cost");
				unit_depn = pcostSet.getBigDecimal("unit_depn");
				// create new analysis for this latest item of plant
				createDispXRef(pcostSet.getInt("ser"), thisDisposal.getSer(), (short)currentQty, unit_cost, unit_depn, "P");
				// place on plant history
				myPlantHistory = new PlantHistory();
				myPlantHistory.setAssetReg(this.assetReg);
				myPlantHistory.setPdesc(this.pdesc);
				myPlantHistory.setReg(this.reg);
				myPlantHistory.setTyp(history_type);
				myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				myPlantHistory.setDat(date);
				myPlantHistory.setLocation(this.location);
				myPlantHistory.setDepot(depot);
				myPlantHistory.setCust(this.cust);
				myPlantHistory.setUnitCost(unit_cost);
				myPlantHistory.setUnitDepn(unit_depn);
				myPlantHistory.setQty(currentQty);
				myPlantHistory.setUnitSell(unit_sell);
				// Profit or loss per unit is selling price less written-down value; sell 100, cost
				// 80, depn 30 gives 100 - 50 = 50.
				myPlantHistory.setUnitPlondi(unit_sell.subtract(unit_cost.subtract(unit_depn)));
				myPlantHistory.setInvoiceRef(this.invoice_ref);
				myPlantHistory.setPcost(pcostSet.getInt("ser"));
				myPlantHistory.save();
				// update corresponding pcost
				PlantCost pcost = PlantCost.findbyPK(pcostSet.getInt("ser"));
				// The pcost row loses the quantity just consumed, so later disposals cannot take
				// the same units again.
				pcost.setQty(pcost.getQty() - currentQty);
				pcost.save();
				// recalculate qty remaining
				qtyRemaining = qtyRemaining - currentQty;
				// increment cost & depreciation value of plant
				cost = cost.add(unit_cost.multiply(new BigDecimal("" + currentQty)));
				// Cost and depn build up as totals over every slice and are averaged over qty
				// after both loops.
				depn = depn.add(unit_depn.multiply(new BigDecimal("" + currentQty)));
			}
			// if plant is matched against unmatched transactions
			while(unmatchedSet.next() && qtyRemaining > 0)
			{
				// currentAvail is the quantity still free on this unmatched transaction.
				int currentAvail = unmatchedSet.getInt("qty_left") - unmatchedSet.getInt("qty_sold");
				// Same lazy creation as in the pcost loop, in case no pcost row was consumed.
				if (thisDisposal == null)
				{
					thisDisposal = createDisposal();
				}
				int currentQty = 0;
				// take no more than is still free on this unmatched transaction
				if(currentAvail < qtyRemaining)
					currentQty = currentAvail;
				else
					currentQty = qtyRemaining;
				
				unit_cost = unmatchedSet.getBigDecimal("cost_per_unit");
				// Unmatched slices carry no depreciation. The cross-reference stores zero cost and
				// depn, while the history row and the running cost use cost_per_unit.
				unit_depn = new BigDecimal(0);
				// create new analysis for this latest item of plant
				createDispXRef(unmatchedSet.getInt("ser"), thisDisposal.getSer(), (short)currentQty, Helper.ZERO, Helper.ZERO, "U");
				// place on plant history
				myPlantHistory = new PlantHistory();
				myPlantHistory.setAssetReg(this.assetReg);
				myPlantHistory.setPdesc(this.pdesc);
				myPlantHistory.setReg(this.reg);
				myPlantHistory.setTyp(history_type);
				myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				myPlantHistory.setDat(date);
				myPlantHistory.setLocation(this.location);
				myPlantHistory.setDepot(depot);
				myPlantHistory.setCust(this.cust);
				myPlantHistory.setUnitCost(unit_cost);
				myPlantHistory.setUnitDepn(unit_depn);
				myPlantHistory.setQty(currentQty);
				myPlantHistory.setUnitSell(unit_sell);
				myPlantHistory.setUnitPlondi(unit_sell.subtract(unit_cost.subtract(unit_depn)));
				myPlantHistory.setInvoiceRef(this.invoice_ref);
				// Unlike the pcost slices, these history rows have no pcost serial set.
				myPlantHistory.save();

				// update unmatched qty_sold
			    int ser = unmatchedSet.getInt("ser");
			    // qty_sold is raised in place by the amount taken, and createUndisp links the
			    // unmatched row to this disposal.
			    Helper.executeUpdate("update unmatched set qty_sold = qty_sold + " + currentQty + " where ser = " + ser);
			    createUndisp(unmatchedSet.getInt("ser"), thisDisposal.getSer(), currentQty);
				// recalculate qty remaining
				qtyRemaining = qtyRemaining - currentQty;
				// increment cost value of plant
				cost = cost.add(unmatchedSet.getBigDecimal("cost_per_unit").multiply(new BigDecimal("" + currentQty)));
			}
			// if allow negative stocks is set and qty is still outstanding then just record the cost as 0!
			if(SystemConfiguration.allowNegativePlantStocks())
			{
				// With negative stocks allowed, any shortfall is dropped so the check below cannot
				// throw. A zero-cost history row for the whole quantity is written only when
				// neither loop wrote one.
				qtyRemaining = 0;
				if (thisDisposal == null)
				{
					thisDisposal = createDisposal();
				}
				if(myPlantHistory == null)
				{
				    myPlantHistory = new PlantHistory();
				    myPlantHistory.setAssetReg(this.assetReg);
				    myPlantHistory.setPdesc(this.pdesc);
				    myPlantHistory.setReg(this.reg);
				    myPlantHistory.setTyp(history_type);
				    myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				    myPlantHistory.setDat(date);
				    myPlantHistory.setLocation(this.location);
				    myPlantHistory.setDepot(depot);
				    myPlantHistory.setCust(this.cust);
				    myPlantHistory.setUnitCost(BigDecimal.ZERO);
				    myPlantHistory.setUnitDepn(BigDecimal.ZERO);
				    myPlantHistory.setQty(this.qty);
				    myPlantHistory.setUnitSell(unit_sell);
				    myPlantHistory.setUnitPlondi(unit_sell);
				    myPlantHistory.setInvoiceRef(this.invoice_ref);
				    myPlantHistory.setPcost(null);
				    myPlantHistory.save();
				}
			}
			
			
			// Throwing here leaves success false, so the finally block rolls back every row
			// written above.
			if(qtyRemaining > 0) // still outstanding quantities from unknown!
			{
		         throw new ApplicationException("Not enough plant to dispose of for " + this.thisPlantDesc.getCod() + " " + this.thisPlantDesc.getDescription());
			}
			// Guards the case where no disposal was created at all before the totals are saved.
			if (thisDisposal == null) 
			{
				throw new ApplicationException("Item " + this.pdesc + "/" + this.reg + " has no costing... Cannot process disposal!");
			}
			thisDisposal.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
			thisDisposal.setDat(date);
			thisDisposal.setDisposalType(disp_type);
			thisDisposal.setLocation(this.location);
			thisDisposal.setDepot(depot);
			thisDisposal.setCust(cust);
			// The totals are averaged over qty at scale 4. For example, a cost of 250 over 3 units
			// gives 83.3333. The divide(BigDecimal, int) form keeps the scale of the total (4) and
			// rounds with ROUND_HALF_UP.
			thisDisposal.setUnitCost(cost.divide(new BigDecimal("" + qty.intValue()), BigDecimal.ROUND_HALF_UP)); // average item cost over qty
			// Depreciation is averaged over qty in the same way as cost.
			thisDisposal.setUnitDepn(depn.divide(new BigDecimal("" + qty.intValue()), BigDecimal.ROUND_HALF_UP));
			thisDisposal.setQty(qty);
			thisDisposal.setUnitSell(unit_sell);
			thisDisposal.setInvoiceRef(invoice_ref);
			thisDisposal.save();
			
			// retrieve iddetail if relevant!
			try{
				// A missing detail row is normal here and only means there is nothing to update.
				thisIddetail = InvoiceDisposalDetail.findbyPK(iddetail_ser);
			}catch(JDataNotFoundException jerr){thisIddetail=null;} // no iddetail to update!
			if(thisIddetail != null)
			{
				// The detail's profit or loss uses totals, not unit figures; 3 units at 40 give
				// 120, and with cost 250 and depn 100 the result is 120 - 150 = -30.
				BigDecimal totalSelling = unit_sell.multiply(new BigDecimal(qty.intValue()));
				thisIddetail.setPlondi(totalSelling.subtract(cost.subtract(depn)));
				// The unit cost uses the same averaging as the disposal, so the two records agree.
				thisIddetail.setUnitCost(cost.divide(new BigDecimal("" + this.qty.intValue()),BigDecimal.ROUND_HALF_UP));
				thisIddetail.setDisposal(thisDisposal.getSer());
				thisIddetail.save();
			}
			
			
			// movement record shows that plant is being disposed
			PlantMovement pmove = new PlantMovement();
			// One movement of type SOLD records the whole quantity, referenced by the invoice.
			pmove.setAssetReg(this.assetReg);
			pmove.setPdesc(this.pdesc);
			pmove.setReg(this.reg);
			pmove.setCust(this.cust);
			pmove.setDepot(this.depot);
			pmove.setLocation(this.location);
			pmove.setOperator(this.operator);
			pmove.setQty(this.qty);
			pmove.setRef(this.invoice_ref);
			pmove.setTyp((short) plantMovementType.SOLD.movementNumber());
			pmove.setWhenn(this.date);
			pmove.save();
			// update stock balance
			ProcessPlantMovement.processPstock(this.assetReg, this.pdesc, (short)this.location.intValue(), (0 - this.qty.intValue()));
			
			// plant availability for location switches from 'working' to 'disposed'
			// First increment the 'disposed' plant
			HashMap pAvailKey = new HashMap();
			// Availability rows are keyed by location, pdesc and status. The status 7 row gains
			// qty, or is created with qty when the lookup throws.
			pAvailKey.put("location", this.location);
			pAvailKey.put("pdesc", this.pdesc);
			pAvailKey.put("stat", new Short((short)7));
			PlantAvailability pAvail;
			try{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				pAvail.setQty(pAvail.getQty()+this.qty.intValue());
			} catch(JDataRuntimeException exc){
				pAvail = new PlantAvailability();
				pAvail.setLocation(this.location);
				pAvail.setPdesc(this.pdesc);
				pAvail.setQty(this.qty);
				pAvail.setStat(new Short((short)7));
			}
			pAvail.save();
		
			// and then decrement the working plant
			pAvailKey.put("stat", new Short((short)1));
			// The same key map is reused with status 1. When no working row is found nothing is
			// decremented and no row is created.
			try{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				pAvail.setQty(pAvail.getQty()-this.qty.intValue());
				pAvail.save();
			}
			catch(JDataNotFoundException nerr){;}
	
			// singleItem disposed
			if (isSingle())
			{
				// A single item is marked SOLD as the last change in the transaction.
				SingleItem single = getSingleItem();
				single.setStat(PlantStatus.SOLD);
				single.save();
			}
			// Set only after every step has finished; any exception leaves it false so the
			// transaction rolls back.
			success = true;
    	}
    	catch(SQLException sql)
    	{
			// SQL and user errors are rethrown wrapped, and the finally block still closes both
			// result sets and rolls back.
			throw new WrappedException(sql);
    	}
    	catch(JDataUserException jd)
    	{
			throw new WrappedException(jd);
    	}
    	finally
    	{
    		// The result sets are closed before the transaction ends.
    		Helper.killResultSet(pcostSet);
    		Helper.killResultSet(unmatchedSet);
    		
    		DBConnection.commitOrRollback(transName, success); 
    	}		
	}
	
	/**
	 * Posts two pairs into the batch. Total cost is credited to the asset register's cost account
	 * and debited to disposals, and total depreciation is debited to accumulated depreciation and
	 * credited to disposals. For example, unit cost 50 × 2 gives -100 and +100.
	 */
	@Override
	public void updateNominalCost(NominalBatch nBatch,
	        					  String costCentre, 
								  BigDecimal cost, 
								  BigDecimal depn, 
								  BigDecimal sell, 
								  int currentQty, 
								  String desc, 
								  String ref
								)
	{
		String nltrans_cod = this.getAssetRegister().getNominalCost();
		String nltrans_cc = null; 
		BigDecimal totCost = cost.multiply(new BigDecimal("" + currentQty));
		BigDecimal totDepn = depn.multiply(new BigDecimal("" + currentQty));
		BigDecimal nltrans_amount = totCost.negate();
		String nltrans_description = desc + " - Cost";
		String nltrans_source_code = null;
		NominalTransaction costTransaction = createNominalTransaction(nBatch,
        															nltrans_cod, 
        															nltrans_cc, 
        															nltrans_amount, 
        															nltrans_description, 
        															nltrans_source_code);
		// Only the cost-account transaction is linked to the disposal, and only when a disposal
		// exists.
		if(thisDisposal != null)
			Helper.executeUpdate("insert into nltrans_disp values( " + costTransaction.getTransNo() + "," + thisDisposal.getSer() + ")");		
		nltrans_cod = this.getAssetRegister().getNominalDisposals();
		nltrans_amount = totCost;
		nltrans_cc = null;
		createNominalTransaction(nBatch,
								  nltrans_cod, 
								  nltrans_cc, 
								  nltrans_amount, 
								  nltrans_description, 
								  nltrans_source_code);
		// Reverse depreciation - contra of depn
		nltrans_cod = this.getAssetRegister().getNominalAccumDepn();
		nltrans_amount = totDepn;
		nltrans_cc = null;
		// The depreciation pair shares this description.
		nltrans_description = desc + "- Depreciation";
		createNominalTransaction(nBatch,
								  nltrans_cod, 
								  nltrans_cc, 
								  nltrans_amount, 
								  nltrans_description, 
								  nltrans_source_code);
		nltrans_cod = this.getAssetRegister().getNominalDisposals();
		nltrans_cc = null;

		nltrans_amount = totDepn.negate();
		createNominalTransaction(nBatch,
								  nltrans_cod, 
								  nltrans_cc, 
								  nltrans_amount, 
								  nltrans_description, 
								  nltrans_source_code);
		
	}
	
	
	/**
	 * Posts the profit or loss, the total recomputed from the arguments, from disposals to the
	 * plondi account, as ProcessDisposal does; the proceeds are not posted.
	 */
	@Override
	public void updateNominalProceeds(NominalBatch nBatch,
				      String costCentre, 
					  BigDecimal cost, 
					  BigDecimal depn, 
					  BigDecimal sell, 
					  int currentQty, 
					  String desc, 
					  String ref
					)
    {
	    // Plondi
	    
	    String nltrans_cod = this.getAssetRegister().getNominalDisposals();
	    String nltrans_cc = null; 
	    BigDecimal totCost = cost.multiply(new BigDecimal("" + currentQty));
	    BigDecimal totDepn = depn.multiply(new BigDecimal("" + currentQty));
	    BigDecimal totSell = sell.multiply(new BigDecimal("" + currentQty));
	    String nltrans_description = "";
	    BigDecimal nltrans_amount = BigDecimal.ZERO;
	    
		String nltrans_source_code = null;
	
		// Profit or loss is total selling less written-down value; 2 units at 60 with cost 100 and
		// depn 30 give 120 - 70 = 50.
		BigDecimal plondi = totSell.subtract(totCost.subtract(totDepn));
		// A result of zero counts as a profit in the description.
		if(plondi.compareTo(new BigDecimal("0")) > -1)
		{
		    nltrans_description = desc + " - Profit";
		}
		else
		{
		    nltrans_description = desc + " - Loss";
		}
		// The result goes to disposals as it stands and negated to the plondi account; only that
		// second posting carries the cost centre.
		nltrans_amount = plondi;
		nltrans_cod = this.getAssetRegister().getNominalDisposals();				
		nltrans_cc = null;
		createNominalTransaction(nBatch,
								  nltrans_cod, 
								  nltrans_cc, 
								  nltrans_amount, 
								  nltrans_description, 
								  nltrans_source_code);
		nltrans_cod = this.getAssetRegister().getNominalPlondi();
		nltrans_amount = new BigDecimal("0").subtract(plondi);
		nltrans_cc = costCentre;
		createNominalTransaction(nBatch,
								  nltrans_cod, 
								  nltrans_cc, 
								  nltrans_amount, 
								  nltrans_description, 
								  nltrans_source_code);
	}

	
}
