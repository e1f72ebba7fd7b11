/*
 * Reverses a recorded plant disposal inside a named database transaction, putting quantities back
 * on purchase-cost (pcost) and unmatched rows, writing plant history and saving a Disposal with a
 * negative quantity. processDisposal works from the cross-references of an existing thisDisposal
 * and saves a separate reversal record. processDisposalFromPHistory builds thisDisposal itself
 * from the parent's pcost and unmatched queries when none is persistent yet. Both record an UNSOLD
 * plant movement, add the quantity back to stock, move availability from status 7 to status 1 and
 * mark a single item AVAILABLE. updateNominal then posts ledger entries for thisDisposal, which
 * must already be set. All methods share the inherited fields (cost, depn, unit_cost, location,
 * pdesc and others) and commit only when no exception escapes.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSWrappedResultSet;
import ie.galrirel.hire.plantMovementType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reverses a plant disposal, restoring the cost records, stock,
 * plant history and availability and producing a reversing Disposal.
 */
public class ProcessReverseDisposalRebuild extends ProcessDisposalRebuild
{
	/**
	 * Running total of the amounts by which a pcost row's current unit depreciation differs from
	 * the unit depreciation stored on its cross-reference; it starts at zero per instance and
	 * processDisposal adds to it without resetting, so each purchase cross-reference sees the sum
	 * carried from earlier ones.
	 */
	protected BigDecimal depn_adj = new BigDecimal(0);
	/**
	 * The new Disposal that processDisposal creates to carry the negative-quantity entry; null
	 * until that method runs.
	 */
	protected Disposals reversal = null;
	
	/**
	 * Reverses thisDisposal by walking its cross-references: unmatched ("U") ones hand quantity
	 * back to the unmatched row, all others put it back on the pcost row and re-read its current
	 * cost and depreciation. Totals gathered in cost and depn are then averaged over the reversed
	 * quantity to price the reversal record. Stock, availability and the single item are restored
	 * afterwards, all in one transaction.
	 */
	@Override
	public void processDisposal()
	{		
		int qtyReversed = 0;
		PlantHistory myPlantHistory = null;
		short history_type;
		if (disp_type == null) history_type = 3;
		else  history_type = 8;
				
		boolean success = false;
		final String trans = "process reverse reversal";
		// The transaction starts before the try, so the outer catch can roll it back (success is
		// still false) and then rethrow.
		DBConnection.startTransaction(trans);
		try
		{
			try
			{
				// Created first so its serial is available for every new cross-reference written
				// in the loop.
				reversal = createDisposal();

				for (final Iterator i = thisDisposal.listDispxref().iterator(); i.hasNext();)
				{
					final Dispxref xref = (Dispxref) i.next();
					final int currentQty = xref.getQty();
		
					if (xref.getTyp().equals("U"))
					{
						// Lowering qty_sold returns the quantity to the unmatched row; the new "U"
						// cross-reference carries zero unit cost and depreciation.
						Helper.executeUpdate("update unmatched set qty_sold = qty_sold - " + currentQty
								+ " where ser = "
								+ xref.getPurchase());
						createDispXRef(xref.getPurchase(), reversal.getSer(), (short) currentQty
							, Helper.ZERO, Helper.ZERO
							, "U");
						
						// Type 7 history row with zero cost, so its unit_plondi is simply
						// unit_sell.
						myPlantHistory = new PlantHistory();
						myPlantHistory.setAssetReg(assetReg);
						myPlantHistory.setPdesc(pdesc);
						myPlantHistory.setReg	(reg);
						myPlantHistory.setTyp((short)7);
						myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
						myPlantHistory.setDat(date);
						myPlantHistory.setLocation(location);
						myPlantHistory.setDepot(depot);
						myPlantHistory.setCust	(cust);
						myPlantHistory.setUnitCost(Helper.ZERO);
						myPlantHistory.setUnitDepn(Helper.ZERO);
						myPlantHistory.setQty	(currentQty);
						myPlantHistory.setUnitSell(unit_sell);
						myPlantHistory.setUnitPlondi(unit_sell);
						myPlantHistory.setInvoiceRef(invoice_ref);
						myPlantHistory.save();
					}
					else
					{
						// Put the quantity back on the purchase row, then read its current unit
						// figures; nulls become zero so the arithmetic below cannot fail. If no
						// row matches, unit_cost and unit_depn keep whatever values they held
						// before.
						Helper.executeUpdate("update pcost set qty = qty + " + currentQty
								+ " where ser = "
								+ xref.getPurchase());
						final ResultSet pcostRS = Helper.executeQuery("select unit_cost, unit_depn from pcost where ser = "
								+ xref.getPurchase());
						while (pcostRS.next())
						{
							unit_cost = pcostRS.getBigDecimal("unit_cost");
							if (unit_cost == null) unit_cost = Helper.ZERO;
							unit_depn = pcostRS.getBigDecimal("unit_depn");
							if (unit_depn == null) unit_depn = Helper.ZERO;
						}
						
						createDispXRef(xref.getPurchase(), reversal.getSer(), (short) currentQty
								, unit_cost, unit_depn
								, "P");

						myPlantHistory = new PlantHistory();
						myPlantHistory.setAssetReg(assetReg);
						myPlantHistory.setPdesc	(pdesc);
						myPlantHistory.setReg	(reg);
						myPlantHistory.setTyp	((short)7);
						myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
						myPlantHistory.setDat	(date);
						myPlantHistory.setLocation(location);
						myPlantHistory.setDepot	(depot);
						myPlantHistory.setCust	(cust);
						myPlantHistory.setUnitCost(unit_cost);
						myPlantHistory.setUnitDepn(unit_depn);
						myPlantHistory.setQty	(currentQty);
						myPlantHistory.setUnitSell(unit_sell);
						// Profit or loss per unit is sell minus net book value, e.g. sell 500,
						// cost 1200, depn 900 gives 500 - 300 = 200.
						myPlantHistory.setUnitPlondi(unit_sell.subtract(unit_cost.subtract(unit_depn)));
						myPlantHistory.setInvoiceRef(invoice_ref);
		
						myPlantHistory.save();

						// These running totals are divided by qtyReversed later; this method does
						// not reset cost or depn, so they start from whatever the instance already
						// holds.
						cost = cost.add(unit_cost.multiply(new BigDecimal(currentQty)));
						depn = depn.add(unit_depn.multiply(new BigDecimal(currentQty)));
		
						// For example, a pcost unit depreciation of 90 against 80 on the
						// cross-reference adds 10 to depn_adj.
						if (unit_depn.compareTo(xref.getUnitDep()) != 0)
							depn_adj = depn_adj.add(unit_depn.subtract(xref.getUnitDep()));
						
						// Type 9 history row records the accumulated depreciation adjustment as
						// its unit depreciation, with zero cost and sell.
						PlantHistory myDepnAdjPlantHistory = new PlantHistory();
						myDepnAdjPlantHistory.setAssetReg(assetReg);
						myDepnAdjPlantHistory.setPdesc(pdesc);
						myDepnAdjPlantHistory.setReg(reg);
						myDepnAdjPlantHistory.setTyp((short)9);
						myDepnAdjPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
						myDepnAdjPlantHistory.setDat(date);
						myDepnAdjPlantHistory.setLocation(location);
						myDepnAdjPlantHistory.setDepot	(depot);
						myDepnAdjPlantHistory.setCust	(cust);
						myDepnAdjPlantHistory.setUnitCost(Helper.ZERO);
						myDepnAdjPlantHistory.setUnitDepn(depn_adj);
						myDepnAdjPlantHistory.setQty	(currentQty);
						myDepnAdjPlantHistory.setUnitSell(Helper.ZERO);
						myDepnAdjPlantHistory.setUnitPlondi(Helper.ZERO);
						myDepnAdjPlantHistory.setInvoiceRef(invoice_ref);
						myDepnAdjPlantHistory.save();
		
						Helper.killResultSet(pcostRS);
					}
					
					qtyReversed += currentQty;
				}

				// With no cross-references, or only zero quantities, the disposal's own quantity
				// is used, then 1, so the divisions below never divide by zero.
				if (qtyReversed == 0)
				{
					qtyReversed = thisDisposal.getQty();
					if (qtyReversed == 0) qtyReversed = 1;
				}
				
				reversal.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				reversal.setDat(date);
				
				reversal.setDisposalType("0");
				reversal.setLocation	(location);
				reversal.setDepot		(depot);
				reversal.setCust		(cust);
				// divide with only a rounding mode keeps the dividend's scale, e.g. 1000.00 over 3
				// gives 333.33.
				reversal.setUnitCost	(cost.divide(new BigDecimal(qtyReversed), BigDecimal.ROUND_HALF_UP));
				reversal.setUnitDepn	(depn.divide(new BigDecimal(qtyReversed), BigDecimal.ROUND_HALF_UP));
				// The negative quantity marks this record as the reversing entry.
				reversal.setQty			(new Integer(0 - qtyReversed));
				reversal.setUnitSell	(unit_sell);
				reversal.setInvoiceRef	(invoice_ref);
				reversal.save();

				if (thisIddetail != null)
				{
					final BigDecimal totalSelling = unit_sell.multiply(new BigDecimal(qtyReversed));
					// plondi is total selling less net book value, e.g. 2 units at 500 with cost
					// 1200 and depn 900 gives 1000 - 300 = 700; the detail is linked to the
					// original disposal's serial.
					thisIddetail.setPlondi(totalSelling.subtract(cost.subtract(depn)));
					thisIddetail.setUnitCost(cost.divide(new BigDecimal("" + qtyReversed), BigDecimal.ROUND_HALF_UP));
					thisIddetail.setDisposal(thisDisposal.getSer());
					thisIddetail.save();
				}

				final PlantMovement pmove = new PlantMovement();
				pmove.setAssetReg(assetReg);
				pmove.setPdesc(pdesc);
				pmove.setReg(reg);
				pmove.setCust(cust);
				pmove.setDepot(depot);
				pmove.setLocation(location);
				pmove.setOperator(operator);
				pmove.setQty(qtyReversed);
				pmove.setRef(invoice_ref);
				pmove.setTyp((short) plantMovementType.UNSOLD.movementNumber());
				pmove.setWhenn(date);
				pmove.save();

				// Adds the reversed quantity back to stock for this description, location and
				// asset register, with the values bound as parameters.
				PreparedStatement pstockStat =
					DBConnection.getConnection().prepareStatement(
					"update pstock set qty = qty+? where pdesc=? and location=? and asset_reg=?"
				);
				pstockStat.setInt(1, qtyReversed);
				pstockStat.setString(2, pdesc);
				pstockStat.setShort(3, location);
				pstockStat.setString(4, assetReg);
				Helper.executeUpdate(pstockStat);
				
				// Move the reversed quantity from status 7 back to status 1 in the availability table
				final HashMap pAvailKey = new HashMap();
				pAvailKey.put("location", location);
				pAvailKey.put("pdesc", pdesc);
				pAvailKey.put("stat", new Short((short) 7));
				PlantAvailability pAvail;
				try
				{
					// A missing status 7 row makes findbyPK throw JDataRuntimeException; a new row
					// is then created holding the negative quantity.
					pAvail = PlantAvailability.findbyPK(pAvailKey);
					pAvail.setQty(pAvail.getQty() - qtyReversed);
				}
				catch (JDataRuntimeException exc)
				{
					pAvail = new PlantAvailability();
					pAvail.setLocation(location);
					pAvail.setPdesc(pdesc);
					pAvail.setQty(0 - qtyReversed);
					pAvail.setStat(new Short((short) 7));
				}
				pAvail.save();
			
				pAvailKey.put("stat", new Short((short) 1));
				// The status 1 lookup has no catch of its own, so if it throws, the outer catch
				// rolls the whole reversal back.
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				pAvail.setQty(pAvail.getQty() + qtyReversed);
				pAvail.save();
			
				if (thisSingleItem != null)
				{
					thisSingleItem.setStat(PlantStatus.AVAILABLE);
					thisSingleItem.save();
				}
			}
			catch (JDataUserException t)
			{
				throw new RuntimeException(t);
			}
			catch (SQLException t)
			{
				throw new RuntimeException(t);
			}
		}
		catch (Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);
			throw e;
		}
		// Reached only when the try block completes normally, so the commit happens only then.
		success = true;
		DBConnection.commitOrRollback(trans, success);
	}

	/**
	 * Builds and saves thisDisposal as a reversal from the pcost and then the unmatched query
	 * results, unless it is already persistent. Each consumed row gets a cross-reference, a type 7
	 * history row and a quantity adjustment. Both result sets are closed on the success path and
	 * on the failure path.
	 */
	public void processDisposalFromPHistory()
	{
		BigDecimal depn_adj = BigDecimal.ZERO;
		int currentAvail;
		int currentQty;
		int qty_reversed = 0;
		
		// Nothing to do if the disposal has already been saved
		if (thisDisposal != null && thisDisposal.isPersistent())
		{
			return;
		}

		// Unlike processDisposal, this method resets cost and depn to zero before accumulating.
		int qtyRemaining = qty;
		this.cost = new BigDecimal("0");
		this.depn = new BigDecimal("0");

		PlantHistory myPlantHistory = null;

		BigDecimal unit_cost = null;
		BigDecimal unit_depn = null;
		
		final short history_type = 7;

		// Both queries come from the parent class and are opened before the transaction starts.
		DCSWrappedResultSet pcostSet = new DCSWrappedResultSet(generatePCostQuery());
		DCSWrappedResultSet unmatchedSet = new DCSWrappedResultSet(generateUnmatchedQuery());
		String transName = "procdisp:" + pdesc + "/" + reg;
		DBConnection.startTransaction(transName);
		boolean success = false;
				
		try
		{
			try
			{
				// A single item consumes one unit per pcost row. Bulk stock gives the whole
				// remaining quantity to the first row, e.g. qty 5 gives that row 5 and leaves 0,
				// so the loop stops after it.
				while(pcostSet.next() && qtyRemaining > 0)
				{
					if(thisDisposal == null)
					{
						thisDisposal = createDisposal();
					}
					
					currentQty = 0;
					if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
					{
						currentQty = 1;
					}
					else
						currentQty = qtyRemaining;

					unit_cost = pcostSet.getBigDecimal("unit_cost");
					unit_depn = pcostSet.getBigDecimal("unit_depn");


					createDispXRef(
							pcostSet.getInt("ser"),
							thisDisposal.getSer(),
							(short) currentQty, unit_cost, unit_depn, "P");
					
					// For a single item the pcost quantity is raised only when the row currently
					// holds 0, so a row already showing 1 stays at 1; bulk rows get the full
					// quantity back.
					int adjQty = 0;
					if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM))
					{
						if (pcostSet.getInt("qty") == 0) adjQty = 1;
					}
					else
						adjQty = currentQty;
					
					
					Helper.executeUpdate("update pcost set qty = qty + " + adjQty
									+ " where ser = "
									+ pcostSet.getInt("ser"));
					
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc	(pdesc);
					myPlantHistory.setReg	(reg);
					myPlantHistory.setTyp	(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat	(date);
					myPlantHistory.setLocation(location);
					myPlantHistory.setDepot	(depot);
					myPlantHistory.setCust	(cust);
					myPlantHistory.setUnitCost(unit_cost);
					myPlantHistory.setUnitDepn(unit_depn);
					myPlantHistory.setQty	(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell.subtract(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					// Links the history row to the pcost serial it was priced from.
					myPlantHistory.setPcost(new Integer(pcostSet.getInt("ser")));
					
					myPlantHistory.save();

					qtyRemaining -= currentQty;

					cost = cost.add(unit_cost.multiply(new BigDecimal("" + currentQty)));
					depn = depn.add(unit_depn.multiply(new BigDecimal("" + currentQty)));
					
					qty_reversed += currentQty;
				}


				// Each unmatched row takes all the remaining quantity, so this loop consumes at
				// most one row.
				while (unmatchedSet.next() && qtyRemaining > 0)
				{
					currentAvail =	unmatchedSet.getInt("qty_left")
												- unmatchedSet.getInt("qty_sold");
					
					if(thisDisposal == null)
					{
						thisDisposal = createDisposal();
					}

					currentQty = 0;
					currentQty = qtyRemaining;
				
					unit_cost = unmatchedSet.getBigDecimal("cost_per_unit");
					unit_depn = BigDecimal.ZERO;

					// The cross-reference and history row carry zero cost, but cost_per_unit still
					// feeds unit_plondi (sell 100 with cost 60 gives 40) and the cost total.
					createDispXRef(
							unmatchedSet.getInt("ser"),
							thisDisposal.getSer(),
							(short) currentQty, Helper.ZERO, Helper.ZERO, "U");

					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc	(pdesc);
					myPlantHistory.setReg	(reg);
					myPlantHistory.setTyp	(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat	(date);
					myPlantHistory.setLocation(location);
					myPlantHistory.setDepot	(depot);
					myPlantHistory.setCust	(cust);
					myPlantHistory.setUnitCost(BigDecimal.ZERO);
					myPlantHistory.setUnitDepn(BigDecimal.ZERO);
					myPlantHistory.setQty	(currentQty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell.subtract(unit_cost.subtract(unit_depn)));
					myPlantHistory.setInvoiceRef(invoice_ref);
					
					myPlantHistory.save();

					int ser =  unmatchedSet.getInt("ser");
					Helper.executeUpdate("update unmatched set qty_sold = qty_sold - " + currentQty
										+ " where ser = "
										+ ser);
					qtyRemaining -= currentQty;
								

					cost = cost.add(unmatchedSet.getBigDecimal("cost_per_unit").multiply(new BigDecimal("" + currentQty)));
					
					qty_reversed += currentQty;
				}

				// When neither query returns a row, a disposal and one history row for the full
				// qty, with no pcost link, are still written.
				if (thisDisposal == null) thisDisposal = createDisposal();
				if (myPlantHistory == null)
				{
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(assetReg);
					myPlantHistory.setPdesc	(pdesc);
					myPlantHistory.setReg	(reg);
					myPlantHistory.setTyp	(history_type);
					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
					myPlantHistory.setDat	(date);
					myPlantHistory.setLocation(location);
					myPlantHistory.setDepot	(depot);
					myPlantHistory.setCust	(cust);
					myPlantHistory.setUnitCost(BigDecimal.ZERO);
					myPlantHistory.setUnitDepn(BigDecimal.ZERO);
					myPlantHistory.setQty	(qty);
					myPlantHistory.setUnitSell(unit_sell);
					myPlantHistory.setUnitPlondi(unit_sell);
					myPlantHistory.setInvoiceRef(invoice_ref);
					myPlantHistory.setPcost(null);
					myPlantHistory.save();
				}

				// At least 1 so the divisions below cannot fail; the disposal then records a
				// quantity of -1.
				if (qty_reversed == 0) qty_reversed = 1;
				
				thisDisposal.setSalesPeriod(Sledger.getPeriodForDate(date).getDate());
				thisDisposal.setDat(date);
				
				thisDisposal.setDisposalType(disp_type);
				thisDisposal.setLocation(location);
				thisDisposal.setDepot	(depot);
				thisDisposal.setCust	(cust);
				// Zero totals skip the division and store zero unit values.
				if (cost.equals(BigDecimal.ZERO) || qty_reversed == 0) thisDisposal.setUnitCost(BigDecimal.ZERO);
				else
					thisDisposal.setUnitCost(cost.divide(new BigDecimal(qty_reversed), BigDecimal.ROUND_HALF_UP));
				if (depn.equals(BigDecimal.ZERO) || qty_reversed == 0) thisDisposal.setUnitDepn(BigDecimal.ZERO);
				else
					thisDisposal.setUnitDepn(depn.divide(new BigDecimal(qty_reversed), BigDecimal.ROUND_HALF_UP));
				thisDisposal.setQty		(new Integer(0 - qty_reversed));
				thisDisposal.setUnitSell(unit_sell);
				thisDisposal.setInvoiceRef(invoice_ref);
				thisDisposal.save();

				if (thisIddetail != null)
				{
					final BigDecimal totalSelling = unit_sell.multiply(new BigDecimal(qty_reversed));
					thisIddetail.setPlondi(totalSelling.subtract(cost.subtract(depn)));
					thisIddetail.setUnitCost(cost.divide(new BigDecimal("" + qty_reversed), BigDecimal.ROUND_HALF_UP));
					thisIddetail.setDisposal(thisDisposal.getSer());
					thisIddetail.save();
				}

				final PlantMovement pmove = new PlantMovement();
				pmove.setAssetReg(assetReg);
				pmove.setPdesc(pdesc);
				pmove.setReg(reg);
				pmove.setCust(cust);
				pmove.setDepot(depot);
				pmove.setLocation(location);
				pmove.setOperator(operator);
				pmove.setQty(qty_reversed);
				pmove.setRef(invoice_ref);
				pmove.setTyp((short) plantMovementType.UNSOLD.movementNumber());
				pmove.setWhenn(date);
				pmove.save();

				// Stock is restored through the shared helper using the requested qty rather than
				// qty_reversed.
				ProcessPlantMovement.processPstock(assetReg,
						 pdesc,
						 location.shortValue(),
						 qty);
				
				// Move the reversed quantity from status 7 back to status 1 in the availability table
				final HashMap pAvailKey = new HashMap();
				pAvailKey.put("location", location);
				pAvailKey.put("pdesc", pdesc);
				pAvailKey.put("stat", new Short((short) 7));
				PlantAvailability pAvail;
				try
				{
					pAvail = PlantAvailability.findbyPK(pAvailKey);
					pAvail.setQty(pAvail.getQty() - qty_reversed);
				}
				catch (JDataRuntimeException exc)
				{
					pAvail = new PlantAvailability();
					pAvail.setLocation(location);
					pAvail.setPdesc(pdesc);
					pAvail.setQty(0 - qty_reversed);
					pAvail.setStat(new Short((short) 7));
				}
				pAvail.save();
			
				pAvailKey.put("stat", new Short((short) 1));
				// Unlike processDisposal, a missing status 1 row is tolerated here and simply left
				// alone.
				try
				{
					pAvail = PlantAvailability.findbyPK(pAvailKey);
					pAvail.setQty(pAvail.getQty() + qty_reversed);
					pAvail.save();
				}
				catch (JDataNotFoundException e)
				{
					// no status 1 availability record to update
				}
			
				if (isSingle())
				{
					final SingleItem single = getSingleItem();
					single.setStat(PlantStatus.AVAILABLE);
					single.save();
				}
			}
			catch(SQLException sql)
			{
				throw new WrappedException(sql);
			}
			catch(JDataUserException jd)
			{
				throw new WrappedException(jd);
			}
		}
		catch (Throwable e)
		{
			// On failure both result sets are closed before the rollback.
			Helper.killResultSet(pcostSet);
			Helper.killResultSet(unmatchedSet);
			DBConnection.commitOrRollback(transName, success);
			throw e;
		}
		success = true;
		// On success the result sets are closed before the commit.
		Helper.killResultSet(pcostSet);
		Helper.killResultSet(unmatchedSet);
		DBConnection.commitOrRollback(transName, success);		
	}


	/**
	 * Posts the nominal entries for thisDisposal, one createNTrans call per cross-reference, with
	 * signs flipped so they reverse the original posting. A purchase cross-reference whose pcost
	 * depreciation has since changed also gets an accumulated-depreciation adjustment. Throws
	 * JDataRuntimeException when thisDisposal is null.
	 */
	@Override
	public void updateNominal(NominalBatch nBatch)
	{
		BigDecimal depn_adj = new BigDecimal(0);
		final String trans = "ReverseDisposal.updateNominal";
		boolean success = false;
		DBConnection.startTransaction(trans);
		if (thisDisposal == null)
			throw new JDataRuntimeException("Failed to reverse dispose of item");
		
		try
		{
			try
			{
				// The cost centre comes from the Depot found by the current location.
				final String costDep = Depot.findbyPK(getLocation()).getCostCentre();
		
				String nltrans_desc = "";
					
				// Negated disposal unit values; these are the figures posted only when there are
				// no cross-references.
				sell =	Helper.ZERO.subtract(thisDisposal.getUnitSell());
				cost =	Helper.ZERO.subtract(thisDisposal.getUnitCost());			
				depn =	Helper.ZERO.subtract(thisDisposal.getUnitDepn());			

				for (final Iterator i = thisDisposal.listDispxref().iterator(); i.hasNext();)
				{
					final Dispxref xref = (Dispxref) i.next();
					final int currentQty = xref.getQty();
					
					// Each cross-reference overrides cost and depn with its own negated unit
					// values.
					cost =	Helper.ZERO.subtract(xref.getUnitCost());
	
					depn = Helper.ZERO.subtract(xref.getUnitDep());
					
					if (xref.getTyp().equals("U"))
					{
						nltrans_desc = "Disposal(U)";
					}
					else
					{
						nltrans_desc = "Disposal{P)";
												
						System.out.println("select unit_cost, unit_depn from pcost where ser = " + xref.getPurchase());
						final ResultSet pcostRS = Helper
								.executeQuery("select unit_cost, unit_depn from pcost where ser = "
										+ xref.getPurchase());
						// When current pcost depreciation differs from the cross-reference's, the
						// accumulated difference times the quantity goes to the accumulated
						// depreciation account, e.g. 90 against 80 for 2 units posts 20.
						if (pcostRS.next())
						{
							unit_cost = pcostRS.getBigDecimal("unit_cost");
							unit_depn = pcostRS.getBigDecimal("unit_depn");
							if (unit_depn.compareTo(xref.getUnitDep()) != 0)
							{
								depn_adj = depn_adj.add(unit_depn.subtract(xref.getUnitDep()));
								createNominalTransaction(nBatch, assetRegister.getNominalAccumDepn(), costDep,
									depn_adj.multiply(new
											BigDecimal(currentQty)), "Reversal(P) - Depn Adj", null);
							}
						}
					}
					// success records that at least one cross-reference was posted.
					createNTrans(nBatch, costDep, cost, depn, sell, currentQty, nltrans_desc, "");
					success = true;
				}
	
				// With no cross-references, one entry is posted for the disposal's own quantity
				// using the negated disposal figures and an empty description.
				if (!success)
				{
					// No cross references: post the disposal totals
					createNTrans(nBatch, costDep, cost, depn, sell, thisDisposal.getQty(), nltrans_desc, "");
				}
			}
			catch (SQLException t)
			{
				throw new RuntimeException(t);
			}
		}
		catch (Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);
			throw e;
		}
		// Set here as well because the loop may not have run; the commit happens only when no
		// exception escaped.
		success = true;
		DBConnection.commitOrRollback(trans, success);		
	}
}
