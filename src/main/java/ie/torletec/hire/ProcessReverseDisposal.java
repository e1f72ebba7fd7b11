package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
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
 * Reverses an earlier plant disposal. It puts the quantities back on the purchase (pcost) and
 * unmatched records, writes history, movement and availability records, and stores a disposal
 * whose quantity is negative.
 */
public class ProcessReverseDisposal extends ProcessDisposal
{
	protected Disposals reversal = null;

	protected BigDecimal depn_adj = new BigDecimal(0);

	/**
	 * Constructor
	 * @param aDisposal, Disposals object
	 */
	public ProcessReverseDisposal(Disposals aDisposal)
	{
		this.thisDisposal = aDisposal;
	}

	/**
	 * Constructor
	 */
	public ProcessReverseDisposal()
	{
	}

	/**
	 * Checks the quantity of the plant consitence with the configurable options
	 */
	@Override
	public StringBuffer checkQuantity()
	{
		StringBuffer result = new StringBuffer();

		if (!SystemConfiguration.allowNegativePlantStocks())
		{
			// Counts the units of this plant at this location that have status SOLD, the status
			// checkSingleItem checks for. The check is skipped entirely when negative plant
			// stocks are allowed.
			int available = PlantAvailability.getQtyLocStatus(this.pdesc, this.location.shortValue(), PlantStatus.SOLD);

			if (available < qty.intValue()) // there's a problem
			{
				result.append("\nOnly " + available + " items have been sold");
			}
		}
		return result;
	}

	/**
	 * Checks to see if a single Item is avail for reversal of the Disposal
	 * This method only checks if the item was disposed of
	 */
	@Override
	public StringBuffer checkSingleItem()
	{
		StringBuffer result = new StringBuffer();

		if (this.thisSingleItem.getStat() != PlantStatus.SOLD)
		{
			result.append("\nSelected item has not been sold");
		}
		return result;
	}

	/**
	 * Performs the Reversal of the Disposal of Plant
	 * This method will make entries for the plant history (PHISTORY) and reverse the Dispxref for each
	 * of the costs (i.e Purchases and Unmatched purchases)
	 */
	@Override
	public void processDisposal() 
	{
		int qtyReversed = 0;
		PlantHistory myPlantHistory = null; //plant History for the Reversal
		short history_type;
		if (disp_type == null)
		{
			history_type = 3;
		}
		else
		{
			history_type = 8;
		}

		boolean success = false;
		String trans = "process reverse reversal";

		// Everything below runs in one named transaction. It commits only if success is reached;
		// any exception leaves success false, so the finally block rolls the work back.
		DBConnection.startTransaction(trans);

		try
		{
			// The reversal disposal is created before the loop because every new Dispxref needs
			// its ser number.
			this.reversal = createDisposal();

			Iterator i = thisDisposal.listDispxref().iterator(); //get disposal xref records

			while (i.hasNext()) //loop until no more disposal xref records
			{
				Dispxref xref = (Dispxref) i.next(); //get current disposal xref record

				int currentQty = xref.getQty();
				if (xref.getTyp().equals("U")) //unamatched record
				{
					// Unmatched sources are reversed by lowering qty_sold. Purchase sources are
					// reversed further down by raising pcost.qty.
					Helper.executeUpdate("update unmatched set qty_sold = qty_sold - " + currentQty //update unmatched qty sold
							+ " where ser = " + xref.getPurchase()); //decrease qty_sold

					createDispXRef(xref.getPurchase(), //unmatched record number
							this.reversal.getSer(), //disposal record number
							(short) currentQty, //quantity to reverse
							Helper.ZERO, //set unit cost
							Helper.ZERO, //set unit depn
							"U"); //type is U

					//Create Plant History for the Reversal
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(this.assetReg);
					myPlantHistory.setPdesc(this.pdesc); //plant description
					myPlantHistory.setReg(this.reg); //plant registration number
					myPlantHistory.setTyp((short) 7); //type

					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate()); //sales period
					myPlantHistory.setDat(this.date); //date
					myPlantHistory.setLocation(this.location); //location
					myPlantHistory.setDepot(this.depot); //depot
					myPlantHistory.setCust(this.cust); //customer
					myPlantHistory.setUnitCost(Helper.ZERO); //unit cost
					myPlantHistory.setUnitDepn(Helper.ZERO); //unit depreciation
					myPlantHistory.setQty(currentQty); //quantity - positive
					myPlantHistory.setUnitSell(this.unit_sell); //unit selling price
					myPlantHistory.setUnitPlondi(this.unit_sell); //unit Plondi
					myPlantHistory.setInvoiceRef(this.invoice_ref); //reference
					myPlantHistory.save(); //save plant history record
					
				}
				else //purchase record. i.e type "P"
				{
					Helper.executeUpdate("update pcost set qty = qty + " + currentQty //update purchase qty
							+ " where ser = " + xref.getPurchase()); //increase purchase qty

					ResultSet pcostRS = Helper.executeQuery("select unit_cost, unit_depn from pcost where ser = "
							+ xref.getPurchase()); //get pcost unit cost and unit depn

					//fetch the Amounts
					while (pcostRS.next())
					{
						this.unit_cost = pcostRS.getBigDecimal("unit_cost"); //unit cost
						if (this.unit_cost == null) 
						{
							this.unit_cost = Helper.ZERO; //is nothing in the Purchases then unit cost becomes zero
						}
						this.unit_depn = pcostRS.getBigDecimal("unit_depn"); //unit deprecation
						if (this.unit_depn == null) 
						{
							this.unit_depn = Helper.ZERO; //if nothing in the Purchases then unit depn becomes zero
						}
					}

					createDispXRef(xref.getPurchase(), //Purchases record number
							this.reversal.getSer(), //disposal record number
							(short) currentQty, //quantity to reverse
							this.unit_cost, //unit cost from Purchases record
							this.unit_depn, //unit depreciation
							"P"); //type is type P for purchase

					//Create Plant History for the Reversal
					myPlantHistory = new PlantHistory();
					myPlantHistory.setAssetReg(this.assetReg);
					myPlantHistory.setPdesc(this.pdesc); //plant description
					myPlantHistory.setReg(this.reg); //plant registration number
					myPlantHistory.setTyp((short) 7); //type

					myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate()); //sales period
					myPlantHistory.setDat(this.date); //date
					myPlantHistory.setLocation(this.location); //location
					myPlantHistory.setDepot(this.depot); //depot
					myPlantHistory.setCust(this.cust); //customer
					myPlantHistory.setUnitCost(this.unit_cost); //unit cost
					myPlantHistory.setUnitDepn(this.unit_depn); //unit depreciation
					myPlantHistory.setQty(currentQty); //quantity
					myPlantHistory.setUnitSell(this.unit_sell); //unit selling price
					// The unit PLOD is sell minus net book value. For example, sell 500, cost 1000
					// and depn 600 give 500 - 400 = 100.
					myPlantHistory.setUnitPlondi(this.unit_sell.subtract(this.unit_cost.subtract(this.unit_depn))); //unit PLOD
					myPlantHistory.setInvoiceRef(this.invoice_ref); //reference
					myPlantHistory.setPcost(xref.getPurchase());
					myPlantHistory.save(); //save plant history record

					this.cost = cost.add(this.unit_cost.multiply(new BigDecimal(currentQty)));
					this.depn = depn.add(this.unit_depn.multiply(new BigDecimal(currentQty)));

					// depn_adj is a field and is never reset here. It keeps a running total across
					// all purchase xrefs, so each type 9 history record carries the sum so far,
					// not just this xref's difference. For example, differences of 5 and then 3
					// give 5 and then 8.
					if (this.unit_depn.compareTo(xref.getUnitDep()) != 0)
					{
						this.depn_adj = this.depn_adj.add(this.unit_depn.subtract(xref.getUnitDep())); //adjust the depn
					}

					//Create Plant History for the Reversal depn adj
					PlantHistory myDepnAdjPlantHistory = new PlantHistory(); //Plant History for the Deprecation adjustment of the invoice
					myDepnAdjPlantHistory.setAssetReg(this.assetReg);
					myDepnAdjPlantHistory.setPdesc(this.pdesc); //plant description
					myDepnAdjPlantHistory.setReg(this.reg); //plant registration number
					myDepnAdjPlantHistory.setTyp((short) 9); //type

					myDepnAdjPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate()); //sales period
					myDepnAdjPlantHistory.setDat(this.date); //date
					myDepnAdjPlantHistory.setLocation(this.location); //location
					myDepnAdjPlantHistory.setDepot(this.depot); //depot
					myDepnAdjPlantHistory.setCust(this.cust); //customer
					myDepnAdjPlantHistory.setUnitCost(Helper.ZERO); //unit cost
					myDepnAdjPlantHistory.setUnitDepn(this.depn_adj); //unit depreciation
					myDepnAdjPlantHistory.setQty(currentQty); // quantity
					myDepnAdjPlantHistory.setUnitSell(Helper.ZERO); //unit selling price
					myDepnAdjPlantHistory.setUnitPlondi(Helper.ZERO); //unit PLOD
					myDepnAdjPlantHistory.setInvoiceRef(this.invoice_ref); //reference
					myDepnAdjPlantHistory.setPcost(xref.getPurchase());
					myDepnAdjPlantHistory.save(); //save plant history record

					Helper.killResultSet(pcostRS);
				}//end else for type purchase only

				qtyReversed += currentQty;
			}//end while for disposal xref records

			// Stops the unit cost divisions below from dividing by zero. It uses the original
			// disposal quantity, or 1 when that quantity is also 0.
			if (qtyReversed == 0) //qty couldn't be matched
			{
				qtyReversed = this.thisDisposal.getQty(); //get original quantity
				if (qtyReversed == 0) //if it's zero
				{
					qtyReversed = 1; //set it to one
				}
			}

			this.reversal.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate());
			this.reversal.setDat(this.date);
			this.reversal.setDisposalType("0"); //set the disposal type to 0 as it's a reversal
			this.reversal.setLocation(this.location);
			this.reversal.setDepot(this.depot);
			this.reversal.setCust(this.cust);
			// The unit values are averages rounded to 4 decimal places. For example, a cost of
			// 1000 over 3 units gives 333.3333.
			this.reversal.setUnitCost(this.cost.divide(new BigDecimal(qtyReversed), BigDecimal.ROUND_HALF_UP));
			this.reversal.setUnitDepn(this.depn.divide(new BigDecimal(qtyReversed), BigDecimal.ROUND_HALF_UP));
			// A negative quantity is what marks this disposal as a reversal.
			this.reversal.setQty(new Integer(0 - qtyReversed));
			this.reversal.setUnitSell(this.unit_sell);
			this.reversal.setInvoiceRef(this.invoice_ref);
			this.reversal.save();

			//Create an iddetail record for the reversal if there was an iddetail
			if ((this.thisIddetail != null) && !thisIddetail.isDeleted() && !thisIddetail.isPersistent())
			{
				BigDecimal totalSelling = this.unit_sell.multiply(new BigDecimal(qtyReversed));
				//plondi=selling price - Cost total + Depn total
				this.thisIddetail.setPlondi(totalSelling.subtract(this.cost.subtract(this.depn)));
				//unit cost total / qty
				this.thisIddetail.setUnitCost(this.cost.divide(new BigDecimal("" + qtyReversed), BigDecimal.ROUND_HALF_UP));
				this.thisIddetail.setDisposal(this.reversal.getSer());
				this.thisIddetail.save();
			}

			//Create plant movement
			PlantMovement pmove = new PlantMovement();
			pmove.setAssetReg(this.assetReg);
			pmove.setPdesc(this.pdesc);
			pmove.setReg(this.reg);
			pmove.setCust(this.cust);
			pmove.setDepot(this.depot);
			pmove.setLocation(this.location);
			pmove.setOperator(this.operator);
			pmove.setQty(qtyReversed);
			pmove.setRef(this.invoice_ref);
			pmove.setTyp((short) plantMovementType.UNSOLD.movementNumber());
			pmove.setWhenn(this.date);
			pmove.save();

			//adjust pstock
			PreparedStatement pstockStat = DBConnection.getConnection()
					.prepareStatement("update pstock set qty = qty+? where pdesc=? and location=? and asset_reg=?");
			// The stock goes back up by the quantity actually reversed.
			pstockStat.setInt(1, qtyReversed);
			pstockStat.setString(2, this.pdesc);
			pstockStat.setShort(3, this.location.shortValue());
			pstockStat.setString(4, this.assetReg);
			Helper.executeUpdate(pstockStat);

			//adjust PlantAvail
			PlantAvailability pAvail;
			HashMap pAvailKey = new HashMap();
			pAvailKey.put("location", location);
			pAvailKey.put("pdesc", pdesc);
			pAvailKey.put("stat", new Short((short) 7));
			// Moves qtyReversed units out of status 7 and into status 1. If no status 7 row
			// exists, a new one is created with a negative quantity. Only JDataRuntimeException is
			// caught here, while the status 1 lookup catches JDataNotFoundException.
			try
			{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				//adjust according to qty transfered
				pAvail.setQty(pAvail.getQty() - qtyReversed);
			}
			catch (JDataRuntimeException exc)
			{
				//no PlantAvailability exists so create one with -qty
				pAvail = new PlantAvailability();
				pAvail.setLocation(this.location);
				pAvail.setPdesc(this.pdesc);
				pAvail.setQty(0 - qtyReversed);
				pAvail.setStat(new Short((short) 7)); //got to be sold status
			}
			pAvail.save();

			pAvailKey.put("stat", new Short((short) 1));
			try
			{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				//adjust according to qty transfered
				pAvail.setQty(pAvail.getQty() + qtyReversed);
			}
			catch (JDataNotFoundException jd)
			{
				//no PlantAvailability exists so create one with qty
				pAvail = new PlantAvailability();
				pAvail.setLocation(this.location);
				pAvail.setPdesc(this.pdesc);
				pAvail.setQty(qtyReversed);
				pAvail.setStat(new Short((short) 1)); //available status
			}
			pAvail.save();

			// A single (serialised) item goes back to AVAILABLE.
			if (this.thisSingleItem != null)
			{
				this.thisSingleItem.setStat(PlantStatus.AVAILABLE);
				this.thisSingleItem.save();
			}
			success = true;
		}
		catch (JDataUserException t)
		{
			throw new RuntimeException(t);
		}
		catch (SQLException t)
		{
			throw new RuntimeException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}

	@Override
	public void updateNominal(NominalBatch nBatch)
	{
		updateNominal(nBatch, false);
	}

	/**
	 * Posts the nominal entries for a reversal. When partOfPlantMovementRevaluation is true, the
	 * depreciation adjustment postings are skipped.
	 */
	public void updateNominal(NominalBatch nBatch, boolean partOfPlantMovementRevaluation)
	{
		String trans = "ReverseDisposal.updateNominal";
		boolean success = false;
		DBConnection.startTransaction(trans);

		if (this.thisDisposal == null)
		{
			throw new JDataRuntimeException("Failed to reverse dispose of item");
		}

		try
		{
			Depot d = Depot.findbyPK(getLocation());
			String costCentre = d.getCostCentre();

			String nltrans_desc = "Rev Disp(P)";

			// These values, taken from the disposal header and negated, are only used when the
			// disposal has no xrefs. Otherwise each xref overwrites cost and depn.
			this.sell = Helper.ZERO.subtract(this.thisDisposal.getUnitSell()); //get unit sell
			this.cost = Helper.ZERO.subtract(this.thisDisposal.getUnitCost()); //get unit cost
			this.depn = Helper.ZERO.subtract(this.thisDisposal.getUnitDepn()); //get unit depreciation

			boolean foundDispxref = false;

			Iterator i = this.thisDisposal.listDispxref().iterator(); //get disposal xrefs

			while (i.hasNext()) //loop through disposal xrefs
			{
				foundDispxref = true;
				Dispxref xref = (Dispxref) i.next(); //get current disposal xref record
				int currentQty = xref.getQty(); //get current qty
				this.cost = Helper.ZERO.subtract(xref.getUnitCost()); //get unit cost from unit cost on prev disposal xref
				this.depn = Helper.ZERO.subtract(xref.getUnitDep()); //get unit depreciation from unit depn on prev disposal xref

				if (xref.getTyp().equals("U")) //type unamtatched
				{
					nltrans_desc = "Rev Disp(U)";
				}
				else //type purchase
				{
					nltrans_desc = "Rev Disp(P)";

					// The SQL is written to standard output before it is run.
					System.out.println("select unit_cost, unit_depn from pcost where ser = " + xref.getPurchase());
					ResultSet pcostRS = Helper.executeQuery("select unit_cost, unit_depn from pcost where ser = "
							+ xref.getPurchase()); //get purchase record

					if (pcostRS.next()) //there is a result for the purchase
					{
						this.unit_cost = pcostRS.getBigDecimal("unit_cost"); //get unit cost
						this.unit_depn = pcostRS.getBigDecimal("unit_depn"); //get unit depn
						if (this.unit_cost == null) //if the unit cost is null
						{
							this.unit_cost = BigDecimal.ZERO; //lets set it to zero
						}
						if (this.unit_depn == null) //if the unit depn is null
						{
							this.unit_depn = BigDecimal.ZERO; //lets set it to zero
						}
						
						// Is there a difference in the unit depreciation of the purchase and the unit depreciation on the disposal?
						if (!partOfPlantMovementRevaluation && this.unit_depn.compareTo(xref.getUnitDep()) != 0)
						{
							// Relies on the running depn_adj field, so adjustments from earlier
							// xrefs, or from processDisposal on the same object, are included.
							this.depn_adj = this.depn_adj.add(this.unit_depn.subtract(xref.getUnitDep())); 
							//add the difference between the unit depreciation on the original purchase and the unit deprecation on the disposal to the depreciation adjustment
							createNominalTransaction(nBatch, //nominal batch
									getAssetRegister().getNominalAccumDepn(), //nominal account
									null, //cost centre
									this.depn_adj.multiply(new BigDecimal(currentQty)).negate(), //transaction amount
									"Rev(P) - Depn Adj", //description
									null);
							
							createNominalTransaction(nBatch, //nominal batch
									getAssetRegister().getNominalDepnExp(), //nominal account
									null, //cost centre
									this.depn_adj.multiply(new BigDecimal(currentQty)), //transaction amount
									"Rev(P) - Depn Adj", //description
									null);
						}
						
					}
				}

				createNTrans(nBatch, costCentre, this.cost, this.depn, this.sell, currentQty, nltrans_desc, "");

				// success is set inside the loop, so any disposal with at least one xref can
				// commit.
				success = true;
			}

			//no disposal xrefs found so use what's in the disposal
			if (!foundDispxref)
			{
				{
					// With no xrefs, the disposal's own quantity is negated, which turns the
					// negative quantity of a reversal into a positive count.
					createNTrans(nBatch, costCentre, this.cost, this.depn, this.sell, 0 - thisDisposal.getQty(),
							nltrans_desc, "");
				}
				success = true;
			}
			if (this.thisDisposal != null)
			{
				// Proceeds are unit sell times the absolute quantity, compared with inv_goods. For
				// example, 100 × |-3| = 300 against inv_goods of 320 posts a difference of 20.
				BigDecimal dispGoods = this.thisDisposal.getUnitSell()
						.multiply(new BigDecimal(this.thisDisposal.getQty()).abs());

				if (dispGoods.compareTo(this.inv_goods) != 0)
				{
					String nltrans_cod = getAssetRegister().getNominalPlondi();
					String nltrans_cc = null;
					BigDecimal nltrans_amount = this.inv_goods.subtract(dispGoods);
					String nltrans_description = "Proceeds Difference";

					createNominalTransaction(nBatch, nltrans_cod, nltrans_cc, nltrans_amount,
							nltrans_description, null);
				}
			}
		}
		catch (SQLException ex)
		{
			throw new RuntimeException(ex);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}

	/**
	 * This reverses the disposal based on the phistory information
	 *
	 */
	public void processDisposalFromPHistory()
	{
		BigDecimal depn_adj = BigDecimal.ZERO;
		int qty_reversed = 0;

		// A disposal that is already saved is never processed again, which prevents a double
		// reversal.
		if ((this.thisDisposal != null) && this.thisDisposal.isPersistent())
		{
			return;
		}

		int qtyRemaining = this.qty;
		this.cost = new BigDecimal("0");
		this.depn = new BigDecimal("0");
		int ser; //ser number
		PlantHistory myPlantHistory = null; //plant History for the Reversal

		BigDecimal unit_cost = null;
		BigDecimal unit_depn = null;

		short history_type = 7;

		DCSWrappedResultSet set = new DCSWrappedResultSet(this.generatePCostQuery()); //get purchases
		DCSWrappedResultSet set1 = new DCSWrappedResultSet(this.generateUnmatchedQuery());
		//get unmatched

		String transName = "procdisp:" + this.pdesc + "/" + this.reg;

		DBConnection.startTransaction(transName);

		boolean success = false;

		try
		{
			// Purchase rows are used before unmatched rows. Both loops stop once qtyRemaining
			// reaches 0.
			while (((ResultSet) set).next() && (qtyRemaining > 0)) //loop through purchases while records exist
			{
				if (this.thisDisposal == null) //if disposal is null
				{
					this.thisDisposal = createDisposal(); //create a new disposal object and insert into the disposals table
				}

				int currentQty = 0;

				// A row's quantity is taken only when it is non-zero and less than what is still
				// needed. Otherwise all the remaining quantity is taken from this row. For
				// example, with 5 needed, a row of 3 takes 3, and a row of 0 or 7 takes 5.
				if ((((ResultSet) set).getInt("qty") < qtyRemaining) //check current quantity qith quantity required
						&& (((ResultSet) set).getInt("qty") != 0)) //current qty is less than qty required and not zero
				{
					currentQty = ((ResultSet) set).getInt("qty"); //so take the current quantity
				}
				else
				{
					currentQty = qtyRemaining; //set to quantity required
				}
				unit_cost = ((ResultSet) set).getBigDecimal("unit_cost"); //get the unit cost
				unit_depn = ((ResultSet) set).getBigDecimal("unit_depn"); //get the unit depreciation

				createDispXRef(((ResultSet) set).getInt("ser"), //purchases record number
						this.thisDisposal.getSer(), //disposal record number
						(short) currentQty, //quantity
						unit_cost, //unit cost
						unit_depn, //unit depreciation
						"P"); //type purchase

				//Create Plant History for the Reversal
				myPlantHistory = new PlantHistory();
				myPlantHistory.setAssetReg(this.assetReg);
				myPlantHistory.setPdesc(this.pdesc); //plant description
				myPlantHistory.setReg(this.reg); //plant registration number
				myPlantHistory.setTyp((short) 7); //type

				myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate()); //sales period
				myPlantHistory.setDat(this.date); //date
				myPlantHistory.setLocation(this.location); //location
				myPlantHistory.setDepot(this.depot); //depot
				myPlantHistory.setCust(this.cust); //customer
				myPlantHistory.setUnitCost(unit_cost); //unit cost
				myPlantHistory.setUnitDepn(unit_depn); //unit depreciation
				myPlantHistory.setQty(currentQty); //quantity - positive
				myPlantHistory.setUnitSell(this.unit_sell); //unit selling price
				myPlantHistory.setUnitPlondi(this.unit_sell.subtract(unit_cost.subtract(unit_depn))); //unit PLOD
				myPlantHistory.setInvoiceRef(this.invoice_ref); //reference
				myPlantHistory.save(); //save plant history record

				Helper.executeUpdate("update pcost set qty = qty + " + currentQty //update purchase qty
						+ " where ser = " + ((ResultSet) set).getInt("ser")); //increase purchase qty

				qtyRemaining -= currentQty;

				this.cost = this.cost.add(unit_cost.multiply(new BigDecimal("" + currentQty)));
				this.depn = this.depn.add(unit_depn.multiply(new BigDecimal("" + currentQty)));

				qty_reversed += currentQty;
			}

			while (((ResultSet) set1).next() && (qtyRemaining > 0)) //loop through unmatched records
			{
				// The quantity still available on an unmatched record is qty_left minus qty_sold.
				int currentAvail = ((ResultSet) set1).getInt("qty_left") //get quantity left less sold
						- ((ResultSet) set1).getInt("qty_sold");

				if (this.thisDisposal == null) //if disposal is null
				{
					this.thisDisposal = createDisposal(); //create a new disposal object and insert into the disposals table
				}

				int currentQty = 0;

				if (currentAvail < qtyRemaining) //current quantity available is less than quantity required
				{
					currentQty = currentAvail; //current qty is the current quantity available
				}
				else
				{
					currentQty = qtyRemaining;
				}

				unit_cost = ((ResultSet) set1).getBigDecimal("cost_per_unit"); //cost per unit
				// Unmatched records carry no depreciation. Their cost_per_unit is still added into
				// this.cost below, even though the xref and history record store a cost of zero.
				unit_depn = new BigDecimal(0); //set the deprecation to zero for unmatched

				createDispXRef(((ResultSet) set1).getInt("ser"), //unmatched record
						this.thisDisposal.getSer(), //disposal record number
						(short) currentQty, //quantity to reverse
						Helper.ZERO, //set unit cost
						Helper.ZERO, //set unit depn
						"U"); //type is U

				//Plant History for the Reversal
				myPlantHistory = new PlantHistory();
				myPlantHistory.setAssetReg(this.assetReg);
				myPlantHistory.setPdesc(this.pdesc); //plant description
				myPlantHistory.setReg(this.reg); //plant registration number
				myPlantHistory.setTyp((short) 7); //type

				myPlantHistory.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate()); //sales period
				myPlantHistory.setDat(this.date); //date
				myPlantHistory.setLocation(this.location); //location
				myPlantHistory.setDepot(this.depot); //depot
				myPlantHistory.setCust(this.cust); //customer
				myPlantHistory.setUnitCost(BigDecimal.ZERO);
				myPlantHistory.setUnitDepn(BigDecimal.ZERO); //unit depreciation
				myPlantHistory.setQty(currentQty); //quantity - positive
				myPlantHistory.setUnitSell(this.unit_sell); //unit selling price
				myPlantHistory.setUnitPlondi(this.unit_sell.subtract(unit_cost.subtract(unit_depn))); //unit PLOD
				myPlantHistory.setInvoiceRef(this.invoice_ref); //reference
				myPlantHistory.save(); //save plant history record

				ser = ((ResultSet) set1).getInt("ser"); //get unmatched record number
				Helper.executeUpdate("update unmatched set qty_sold = qty_sold - " + currentQty //decrease qty_sold field
						+ " where ser = " + ser); //in the unmatched records

				qtyRemaining -= currentQty;

				this.cost = this.cost.add(((ResultSet) set1).getBigDecimal("cost_per_unit")
						.multiply(new BigDecimal("" + currentQty)));

				qty_reversed += currentQty;
			}

			if (this.thisDisposal == null)
			{
				this.thisDisposal = createDisposal();
			}

			// Keeps the averages and the iddetail division from dividing by zero when nothing was
			// matched.
			if (qty_reversed == 0)
			{
				qty_reversed = 1;
			}

			this.thisDisposal.setSalesPeriod(Sledger.getPeriodForDate(this.date).getDate());
			this.thisDisposal.setDat(this.date);
			this.thisDisposal.setDisposalType(this.disp_type);
			this.thisDisposal.setLocation(this.location);
			this.thisDisposal.setDepot(this.depot);
			this.thisDisposal.setCust(this.cust);
			// A total of zero gives a zero unit value instead of going through the division.
			if (!this.cost.equals(BigDecimal.ZERO) && (qty_reversed != 0))
			{
				this.thisDisposal.setUnitCost(this.cost.divide(new BigDecimal(qty_reversed), BigDecimal.ROUND_HALF_UP));
			}
			else
			{
				this.thisDisposal.setUnitCost(BigDecimal.ZERO);
			}

			if (!this.depn.equals(BigDecimal.ZERO) && (qty_reversed != 0))
			{
				this.thisDisposal.setUnitDepn(this.depn.divide(new BigDecimal(qty_reversed), BigDecimal.ROUND_HALF_UP));
			}
			else
			{
				this.thisDisposal.setUnitDepn(BigDecimal.ZERO);
			}
			// A negative quantity marks this disposal as a reversal.
			this.thisDisposal.setQty(new Integer(0 - qty_reversed));
			this.thisDisposal.setUnitSell(this.unit_sell);
			this.thisDisposal.setInvoiceRef(this.invoice_ref);
			this.thisDisposal.save();

			if (this.thisIddetail != null)
			{
				BigDecimal totalSelling = this.unit_sell.multiply(new BigDecimal(qty_reversed));
				//plondi=selling price - Cost total + Depn total
				this.thisIddetail.setPlondi(totalSelling.subtract(this.cost.subtract(this.depn)));
				//unit cost total / qty
				this.thisIddetail.setUnitCost(this.cost.divide(new BigDecimal("" + qty_reversed), BigDecimal.ROUND_HALF_UP));
				this.thisIddetail.setDisposal(this.thisDisposal.getSer());
				this.thisIddetail.save();
			}
			//Create plant movement
			PlantMovement pmove = new PlantMovement();
			pmove.setAssetReg(this.assetReg);
			pmove.setPdesc(this.pdesc);
			pmove.setReg(this.reg);
			pmove.setCust(this.cust);
			pmove.setDepot(this.depot);
			pmove.setLocation(this.location);
			pmove.setOperator(this.operator);
			pmove.setQty(qty_reversed);
			pmove.setRef(this.invoice_ref);
			pmove.setTyp((short) plantMovementType.UNSOLD.movementNumber());
			pmove.setWhenn(this.date);
			pmove.save();

			// pstock is adjusted by the requested quantity this.qty, not by qty_reversed.
			ProcessPlantMovement.processPstock(this.assetReg, this.pdesc, this.location.shortValue(), this.qty);

			PlantAvailability pAvail;
			HashMap pAvailKey = new HashMap();
			pAvailKey.put("location", this.location);
			pAvailKey.put("pdesc", this.pdesc);
			pAvailKey.put("stat", new Short((short) 7));
			try
			{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				//adjust according to qty transfered
				pAvail.setQty(pAvail.getQty() - qty_reversed);
			}
			catch (JDataRuntimeException exc)
			{
				//no PlantAvailability exists so create one with -qty
				pAvail = new PlantAvailability();
				pAvail.setLocation(this.location);
				pAvail.setPdesc(this.pdesc);
				pAvail.setQty(0 - qty_reversed);
				pAvail.setStat(new Short((short) 7)); //got to be sold status
			}
			pAvail.save();

			// Here status 1 is only increased when its row already exists. No new row is created.
			pAvailKey.put("stat", new Short((short) 1));
			try
			{
				pAvail = PlantAvailability.findbyPK(pAvailKey);
				pAvail.setQty(pAvail.getQty() + qty_reversed);
				pAvail.save();
			}
			catch (JDataNotFoundException e)
			{
				//not available record doesn't exist so don't do anything
			}

			if (isSingle())
			{
				SingleItem single = getSingleItem();
				single.setStat(PlantStatus.AVAILABLE);
				single.save();
			}
			success = true;
		}

		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		catch (JDataUserException jd)
		{
			throw new WrappedException(jd);
		}
		finally
		{
			// The result sets are closed before the commit or rollback, even when an exception
			// occurred.
			Helper.killResultSet((ResultSet) set);
			Helper.killResultSet((ResultSet) set1);

			DBConnection.commitOrRollback(transName, success);
		}
	}

	/**
	 * Posts the reversed nominal cost entries line by line from each xref. Cost and depreciation
	 * are negated per xref, while sell stays at the disposal's negated unit sell.
	 */
	public void updateReverseNominalCost(NominalBatch nBatch)
	{
		if (this.thisDisposal == null)
		{
			throw new JDataRuntimeException("Failed to dispose of item");
		}

		String transaction = "process disposal";
		boolean success = false;

		try
		{
			DBConnection.startTransaction(transaction);

			Depot d = Depot.findbyPK(getLocation());
			String costCentre = d.getCostCentre();

			String nltrans_desc = "";

			this.sell = this.thisDisposal.getUnitSell().negate(); //get sales unit cost
			this.cost = this.thisDisposal.getUnitCost().negate(); //get cost unit cost
			this.depn = this.thisDisposal.getUnitDepn().negate(); //get depreciation unit cost

			Iterator i = this.thisDisposal.listDispxref().iterator(); //get disposal xrefs

			while (i.hasNext()) //loop through disposal xrefs
			{
				Dispxref xref = (Dispxref) i.next(); //get current disposal xref record
				int currentQty = xref.getQty(); //get quantity

				this.cost = xref.getUnitCost().negate(); //set unit cost
				this.depn = xref.getUnitDep().negate(); //set unit depreciation

				if (xref.getTyp().equals("U")) //type unmatched
				{
					nltrans_desc = "Rev Disp (U)";
				}
				else
					//type is purchase
				{
					nltrans_desc = "Rev Disp (P)";
				}

				updateNominalCost(nBatch, costCentre, this.cost, this.depn, this.sell, currentQty, nltrans_desc, "");
			}
			// An empty xref list still commits, without posting anything.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
