/*
 * Collects the lines of chosen purchase orders and credit claims into one detail table model, lets
 * the user enter received quantities and completion flags, then posts them against a GoodsInward.
 * Each table row carries nine visible values plus two shadow values: the PoDetail or CcDetail it
 * came from and an editable flag. completeProcess runs in one database transaction. It updates
 * each source line and its parent's status, adds GI detail lines, books stock in, updates product
 * type cost, level and value, and saves the goods inward. A GoodsInward must be set before
 * setDepot or setSupplier, which write into it, and a depot must be set before completeProcess.
 * Static modelGoodsInwards methods build listing models of stored goods inwards from SQL queries.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.StockDB;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.hire.imaging.GIBarcodeProcess;
import ie.torletec.hire.imaging.ImagingException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessGoodsInward
{
	public static final Log log = LogFactory.getLog(ProcessGoodsInward.class);

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	/**
	 * Set once by setSupplier; only setSupplierNoNullCheck can replace it afterwards.
	 */
	private Supplier thisSupplier = null;

	private GoodsInward thisGoodsInward = null;

	private DCSTableModel thisDetailTM = null;

	/**
	 * PoHead entries added by addOrder; duplicates are kept out by an equals scan in
	 * isOrderInList.
	 */
	private List selectedOrders = new Vector();

	/**
	 * CreditClaim entries added by addClaim, each kept once by an equals check.
	 */
	private List selectedClaims = new Vector();

	private Depot thisDepot = null;

	/**
	 * Its head's order number is used for rows added through the two-argument and one-argument
	 * addPoDetail overloads.
	 */
	private PurchaseOrder currentOrder = null;

	// Default is not to generate a barcode for a GI.
	private boolean _generateBarcode = false;

	/**
	 * Column positions in thisDetailTM; they must stay in step with the dataTypes and headings
	 * arrays in buildDetailTM.
	 */
	public static int _ORDERNO = 0;
	public static int _PLU = 1;
	public static int _SUPPREF = 2;
	public static int _DESC = 3;
	public static int _QTYORDERED = 4;
	public static int _QTYOS = 5;
	public static int _QTYRECD = 6;
	public static int _UNITCOST = 7;
	public static int _COMPLETE = 8;

	/**
	 * Takes the depot from SystemInfo but leaves the GoodsInward null, so setGoodsInward must come
	 * before setDepot, setSupplier or completeProcess.
	 */
	public ProcessGoodsInward()
	{
		super();
		this.thisDepot = SystemInfo.getDepot();
		this.buildDetailTM();
	}

	/**
	 * No depot is set here, so setDepot must be called before completeProcess, which throws while
	 * the depot is null.
	 */
	public ProcessGoodsInward(GoodsInward theGoodsInward)
	{
		super();
		this.buildDetailTM();
		this.setGoodsInward(theGoodsInward);
	}

	public void setGenerateBarcode(final boolean gbc)
	{
		this._generateBarcode = gbc;
	}

	/**
	 * Needs a GoodsInward already set, because the depot code is copied into its location straight
	 * away.
	 */
	public final void setDepot(Depot D)
	{
		this.thisDepot = D;
		this.thisGoodsInward.setLocation(thisDepot.getCod());
	}

	/**
	 * Only the first supplier is taken; later calls are ignored while one is held.
	 */
	public void setSupplier(Supplier theSupplier)
	{
		if (this.thisSupplier == null)
		{
			this.thisSupplier = theSupplier;
			this.thisGoodsInward.setSupplier(this.thisSupplier.getCod());
		}

	}

	/**
	 * Passed as-is to Supplier.getUnreceivedOrders when the unreceived orders list is built;
	 * defaults to true.
	 */
	boolean restricted = true;

	public void setRestricted(boolean aFlag)
	{
		restricted = aFlag;
	}

	public boolean getRestricted()
	{
		return restricted;
	}

	public void setSupplierNoNullCheck(Supplier theSupplier)
	{
		this.thisSupplier = theSupplier;
		this.thisGoodsInward.setSupplier(this.thisSupplier.getCod());
	}

	/**
	 * The first GoodsInward set is kept; later calls do nothing.
	 */
	public void setGoodsInward(GoodsInward theGoodsInward)
	{
		if (this.thisGoodsInward == null)
		{
			this.thisGoodsInward = theGoodsInward;
		}
	}

	public GoodsInward getGoodsInward()
	{
		return this.thisGoodsInward;
	}

	/**
	 * Like the next two setters, this does nothing until a GoodsInward has been set.
	 */
	public void setDeliveryRef(String theDeliveryRef)
	{
		if (this.thisGoodsInward != null)
		{
			this.thisGoodsInward.setDeliveryRef(theDeliveryRef);
		}
	}

	public void setDateReceived(Date theDateReceived)
	{
		if (this.thisGoodsInward != null)
		{
			this.thisGoodsInward.setDateReceived(theDateReceived);
		}
	}

	public void setReceivedBy(short receivedBy)
	{
		if (this.thisGoodsInward != null)
		{
			this.thisGoodsInward.setOperator(receivedBy);
		}
	}

	/**
	 * Returns a model with no rows when the supplier or depot is unset, because orders stays an
	 * empty Vector.
	 */
	public final DCSTableModel getUnreceivedOrdersTM()
	{
		String[] strCols =
		{
		   "order_no", "manual_ref", "date_required", "date_promised",
		   "<M>getLocationName", "<M>getOrderedByName", "<M>getStatusDesc", "<M>getNoteText"
		};
		String[] strHeads = { "Order", "Manual Ref", "Date Required", "Date Promised", "Location", "Ordered By",
		   "Status", "Note" };

		List orders = new Vector();
		if ( (this.thisSupplier != null) && (this.thisDepot != null))
		{
			orders = this.thisSupplier.getUnreceivedOrders(this.thisDepot.getCod(), restricted);
		}
		return Helper.buildTM(orders, strCols, strHeads, PoHead.getET());

	}

	public final DCSTableModel getOutstandingClaimsTM()
	{
		String[] strCols =
		{
		   "claim_number", "date_entered", "<M>getLocationName", "<M>getOperatorName", "total"
		};
		String[] strHeads =
		{
		   "Claim", "Date Required", "Location", "Entered By", "Claim Value"
		};

		List claims = CreditClaim.listClaims(thisSupplier, 2);

		return Helper.buildTM(claims, strCols, strHeads, CreditClaim.getET());
	}

	/**
	 * Linear scan using equals, so a PoHead equal to a listed one counts as present even if it is
	 * a different object.
	 */
	public boolean isOrderInList(PoHead thisPoHead)
	{
		boolean alreadyInList = false;
		PoHead aPoHead = null;
		if (selectedOrders != null)
		{
			for (Iterator ordersIt = selectedOrders.iterator(); ordersIt.hasNext();)
			{
				aPoHead = (PoHead) ordersIt.next();
				if (aPoHead.equals(thisPoHead))
				{
					alreadyInList = true;
					break;
				}
			}
		}
		return alreadyInList;
	}

	/**
	 * A head already in the list is ignored. Otherwise each child line becomes a table row. With
	 * auto-receive on, the received quantity starts at the outstanding amount, e.g. ordered 10
	 * with 4 already received gives 6; otherwise it starts at zero. The head then becomes the
	 * current order.
	 */
	public void addOrder(PoHead thisPoHead)
	{
		if (isOrderInList(thisPoHead))
		{
			return;
		}

		this.selectedOrders.add(thisPoHead);

		// Find all the details associated with this purchase order header
		List detailList = thisPoHead.childPoDetails();

		if (detailList != null)
		{
			PoDetail thisPoDetail = null;
			for (Iterator it = detailList.iterator(); it.hasNext();)
			{
				thisPoDetail = (PoDetail) it.next();
				BigDecimal qtyReceived = Helper.ZERO;
				if (SystemConfiguration.autoReceivePO())
				{
					qtyReceived = thisPoDetail.getQtyOrdered().subtract(thisPoDetail.getQtyReceived());
				}
				addPoDetail(thisPoHead.getOrderNo(), thisPoDetail, qtyReceived);
			}
		}
		this.setCurrentOrder(thisPoHead);
	}

	/**
	 * Replaces any current order, so later addPoDetail calls without an order number use this
	 * head's number.
	 */
	public void setCurrentOrder(PoHead thisPoHead)
	{
		this.currentOrder = new PurchaseOrder(thisPoHead);
	}

	/**
	 * Lazily creates and saves a new order head numbered 0 with SENT status, taking currency and
	 * supplier code when a supplier is set. Any call can therefore write a record; save failures
	 * come back as JDataRuntimeException.
	 */
	public PurchaseOrder getCurrentOrder()
	{
		if (this.currentOrder == null)
		{
			this.currentOrder = new PurchaseOrder();
			PoHead thisPoHead = this.currentOrder.getHead();
			thisPoHead.setOrderNo(0);

			if (this.thisSupplier != null)
			{
				thisPoHead.setCurrency(thisSupplier.getCurrency());
				thisPoHead.setSupplier(thisSupplier.getCod());
			}

			thisPoHead.setStatus(PoStatus.SENT_STATUS);
			try
			{
				thisPoHead.save();
			}
			catch (Exception exc)
			{
				throw new JDataRuntimeException("Error saving purchase order head", exc);
			}
		}
		return this.currentOrder;
	}

	/**
	 * Finds an existing row by object identity, not equals. A matching row that is editable is
	 * rebuilt in place; a matching row that is not editable is left alone and the method returns.
	 * Rows whose shadow object is a CcDetail fail the cast and are skipped. An unsaved detail
	 * shows its ordered quantity as both outstanding and received and is marked complete. A saved
	 * one shows ordered minus received as outstanding and the given quantity as received, e.g. 10
	 * ordered, 4 received and 6 given shows 6 and 6.
	 */
	public void addPoDetail(int orderNumber, PoDetail thisPoDetail, BigDecimal qtyReceived)
	{
		Object[] dataRow = new Object[9];
		Object[] shadowRow = new Object[2];
		ProductType thisProductType = null;
		Product thisProduct = null;
		boolean updating = false;
		Boolean editable = new Boolean(false);

		int currentIndex = 0;
		for (currentIndex = 0; currentIndex < this.thisDetailTM.getRowCount(); currentIndex++)
		{
			try
			{
				PoDetail aPoDetail = (PoDetail) this.thisDetailTM.getShadowValueAt(currentIndex, 0);
				if (aPoDetail != thisPoDetail)
				{
					continue;
				}
				editable = (Boolean) this.thisDetailTM.getShadowValueAt(currentIndex, 1);

				if (editable.booleanValue() == true)
				{
					updating = true;
					break;
				}
				else
				{
					return;
				}
			}
			catch (ClassCastException cce)
			{}
		}

		thisProductType = ProductType.findbyPK(new Integer(thisPoDetail.getProductType()));
		thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));

		dataRow[_ORDERNO] = new Integer(orderNumber);
		dataRow[_PLU] = thisProductType.getPlu();
		dataRow[_SUPPREF] = thisPoDetail.getSupplierRef();
		dataRow[_DESC] = thisPoDetail.getDescription(false);
		dataRow[_QTYORDERED] = thisPoDetail.getQtyOrdered();

		if (thisPoDetail.isPersistent() == false)
		{
			dataRow[_QTYOS] = thisPoDetail.getQtyOrdered();
			dataRow[_QTYRECD] = thisPoDetail.getQtyOrdered();
			thisPoDetail.setComplete(true);
		}
		else
		{
			dataRow[_QTYOS] = thisPoDetail.getQtyOrdered().subtract(thisPoDetail.getQtyReceived());
			dataRow[_QTYRECD] = qtyReceived;
		}
		// Rounded half up, so the cost shows at four decimals, e.g. 1.23456 becomes 1.2346.
		dataRow[_UNITCOST] = thisPoDetail.getExpectedUnitCost().getForeignValue().setScale(4, BigDecimal.ROUND_HALF_UP);
		dataRow[_COMPLETE] = new Boolean(thisPoDetail.isComplete());

		// The shadow keeps the PoDetail itself, which completeProcess and DetailsTableModelCheck
		// read back from column 0.
		shadowRow[0] = thisPoDetail;

		// Details not yet saved stay editable
		if (thisPoDetail.getNsuk() == 0)
		{
			editable = new Boolean(true);
		}

		shadowRow[1] = editable;

		// The old row is removed and the new one put back at the same index, so the table order is
		// kept.
		if (updating)
		{
			thisDetailTM.removeDataRow(currentIndex);
			if (currentIndex > thisDetailTM.getRowCount())
			{
				thisDetailTM.addDataRow(dataRow, shadowRow);
			}
			else
			{
				thisDetailTM.insertDataRow(currentIndex, dataRow, shadowRow);
			}
		}
		else
		{
			this.thisDetailTM.addDataRow(dataRow, shadowRow);
		}
	}

	/**
	 * Uses the current order's number, so this may create and save a new empty order head through
	 * getCurrentOrder.
	 */
	public void addPoDetail(PoDetail thisPoDetail)
	{
		this.addPoDetail(this.getCurrentOrder().getHead().getOrderNo(), thisPoDetail, Helper.ZERO);
	}

	public void addPoDetail(PoDetail thisPoDetail, BigDecimal qtyReceived)
	{
		this.addPoDetail(this.getCurrentOrder().getHead().getOrderNo(), thisPoDetail, qtyReceived);
	}

	/**
	 * The claim is listed once, but its details are always offered to addCcDetail, which drops any
	 * that equal an existing row.
	 */
	public void addClaim(CreditClaim thisCreditClaim)
	{
		boolean alreadyInList = false;
		CreditClaim aCreditClaim = null;
		if (this.selectedClaims != null)
		{
			for (Iterator claimsIt = this.selectedClaims.iterator(); claimsIt.hasNext();)
			{
				aCreditClaim = (CreditClaim) claimsIt.next();
				if (aCreditClaim.equals(thisCreditClaim))
				{
					alreadyInList = true;
					break;
				}
			}
		}
		if (!alreadyInList)
		{
			this.selectedClaims.add(thisCreditClaim);
		}

		// Find all the details associated with this credit claim
		List detailList = thisCreditClaim.getDetails();

		if (detailList != null)
		{
			CcDetail thisCcDetail = null;
			for (Iterator it = detailList.iterator(); it.hasNext();)
			{
				thisCcDetail = (CcDetail) it.next();
				this.addCcDetail(thisCreditClaim.getNsuk(), thisCcDetail);
			}
		}
	}

	public void removeDetail(Object iDetail)
	{
		try
		{
			PoDetail pod = (PoDetail) iDetail;
			selectedOrders.remove(pod);
		}
		catch (ClassCastException cce)
		{
			selectedOrders.remove((CcDetail) iDetail);
		}
	}

	/**
	 * Unlike addPoDetail, a matching row (by equals) is never refreshed; the method just returns.
	 * Rows whose shadow holds a PoDetail fail the cast and are skipped. Received starts at zero,
	 * outstanding is claim quantity minus quantity absorbed, and the supplier ref column stays
	 * null.
	 */
	public void addCcDetail(int claimNumber, CcDetail thisCcDetail)
	{
		Object[] dataRow = new Object[9];
		Object[] shadowRow = new Object[2];
		ProductType thisProductType = null;
		Product thisProduct = null;
		boolean updating = false;
		Boolean editable = new Boolean(false);

		int currentIndex = 0;
		CcDetail aCcDetail = null;
		for (currentIndex = 0; currentIndex < this.thisDetailTM.getRowCount(); currentIndex++)
		{
			try
			{
				aCcDetail = (CcDetail) this.thisDetailTM.getShadowValueAt(currentIndex, 0);
				if (aCcDetail.equals(thisCcDetail) == false)
				{
					continue;
				}
				return;
			}
			catch (ClassCastException cce)
			{}
		}

		thisProductType = ProductType.findbyPK(new Integer(thisCcDetail.getProductType()));
		thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));

		dataRow[_ORDERNO] = new Integer(claimNumber);
		dataRow[_PLU] = thisProductType.getPlu();
		dataRow[_DESC] = thisProduct.getDescription();
		dataRow[_QTYORDERED] = thisCcDetail.getQty();
		dataRow[_QTYOS] = thisCcDetail.getQty().subtract(thisCcDetail.getQtyAbsorbed());
		dataRow[_QTYRECD] = BigDecimal.valueOf(0L);
		dataRow[_UNITCOST] = thisCcDetail.getClaimValue();
		dataRow[_COMPLETE] = new Boolean(thisCcDetail.isComplete());

		shadowRow[0] = thisCcDetail;
		// Stored as false, yet DetailsTableModelCheck lets every CcDetail row be edited regardless
		// of this flag.
		shadowRow[1] = editable;

		this.thisDetailTM.addDataRow(dataRow, shadowRow);
	}

	public DCSTableModel getDetailTM()
	{
		return this.thisDetailTM;
	}

	public DCSTableModel getGoodsInwardTM()
	{
		return this.thisGoodsInward.getDetailsTM();
	}

	/**
	 * Only received and complete are marked editable; DetailsTableModelCheck then decides per row.
	 */
	private void buildDetailTM()
	{
		Vector vc = new Vector();

		Class[] dataTypes =
		{
		   Integer.class, String.class, String.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class,
		   BigDecimal.class, Boolean.class
		};
		String[] headings =
		{
		   "Order No", "PLU", "Supplier Ref", "Description", "Qty Ordered", "Qty O/S", "Qty Received", "Price",
		   "Complete"
		};
		Class[] shadowDataTypes =
		{
		   PoDetail.class, Boolean.class
		};
		String[] shadowHeadings =
		{
		   "po_detail", "editable"
		};

		this.thisDetailTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);
		this.thisDetailTM.setColumnEditable(_QTYRECD);
		this.thisDetailTM.setColumnEditable(_COMPLETE);
		DetailsTableModelCheck checker = new DetailsTableModelCheck();
		this.thisDetailTM.setCustomChecker(checker);

	}

	public void validQtyReceived(int row, BigDecimal qtyReceived)
	{
	}

	/**
	 * The new line is linked to the current order head's key, which may first create and save that
	 * head. It is not added to the table; pass it to addPoDetail for that.
	 */
	public PoDetail addNewPoDetail()
	{
		PoDetail thisPoDetail = this.getCurrentOrder().getNewPoDetail();
		thisPoDetail.setPoHead(this.getCurrentOrder().getHead().getNsuk());
		return thisPoDetail;
	}

	/**
	 * Walks every table row and posts the ones with a nonzero received quantity or a ticked
	 * complete flag. Everything commits or rolls back together.
	 */
	public void completeProcess()
	{
		BigDecimal qtyReceived = null;
		boolean lineComplete = false;
		GiDetail thisGiDetail = null;

		if (thisDepot == null)
		{
			throw new JDataRuntimeException("Depot must be set before Process - Cannot proceed");
		}

		final String trans = "goods_inward_process";
		DBConnection.startTransaction(trans);
		// Stays false unless every step through the final save succeeds, so commitOrRollback rolls
		// back on any exception.
		boolean transaction = false;

		this.isPersistent();

		try
		{
			int size = this.thisDetailTM.getRowCount();
			for (int i = 0; i < size; i++)
			{
				// The cell value is reparsed from its string form; a value that does not parse
				// aborts the whole process as a WrappedException.
				String strQtyReceived = this.thisDetailTM.getValueAt(i, _QTYRECD).toString();
				try
				{
					qtyReceived = new BigDecimal(strQtyReceived);
				}
				catch (NumberFormatException num)
				{
					throw new WrappedException(num);
				}
				lineComplete = ((Boolean) this.thisDetailTM.getValueAt(i, _COMPLETE)).booleanValue();

				// Rows with zero received and complete unticked are skipped and leave nothing
				// behind.
				if ((qtyReceived.compareTo(BigDecimal.valueOf(0L)) != 0) || lineComplete)
				{
					Object detailline = this.thisDetailTM.getShadowValueAt(i, 0);
					if (detailline == null)
					{
						throw new JDataRuntimeException("Null Object found in TableModel line :" + i);
					}
					int ptype = -1;
					int orderType = 1;
					Integer nsukpod = null;
					Integer nsukccd = null;
					BigDecimal expectedcost = BigDecimal.valueOf(0L);
					if (detailline instanceof PoDetail)
					{
						PoDetail thisPoDetail = (PoDetail) detailline;
						// A saved line is reloaded so the new quantity is added to the stored
						// received figure, not to the in-memory copy; an unsaved line is used as
						// it is.
						if (thisPoDetail.isPersistent())
						{
							thisPoDetail = PoDetail.findbyPK(new Integer(thisPoDetail.getNsuk()));
						}
						thisPoDetail.setQtyReceived(thisPoDetail.getQtyReceived().add(qtyReceived));
						// Stock order lines complete themselves once received reaches or passes
						// ordered, e.g. 10 ordered, 4 before and 6 now gives 10, so complete is
						// set.
						if ( (thisPoDetail.getOrderType() == PoDetail.STOCK_ORDER.intValue())
                        && (thisPoDetail.getQtyReceived().compareTo(thisPoDetail.getQtyOrdered()) != -1) )
						{
							lineComplete = true;
						}
						thisPoDetail.setComplete(lineComplete);
						thisPoDetail.save();
						// The parent head is reloaded and its status recalculated after each line,
						// so it reflects the line just saved.
						PoHead head = PoHead.findbyPK(thisPoDetail.getPoHead());
						head.resetStatus();
						head.save();
						ptype = thisPoDetail.getProductType();
						orderType = thisPoDetail.getOrderType();
						// Base value is used as the cost for the GI line, stock booking and
						// product cost.
						expectedcost = thisPoDetail.getExpectedUnitCost().getBaseValue();
						nsukpod = new Integer(thisPoDetail.getNsuk());
					}
					else if (detailline instanceof CcDetail)
					{
						CcDetail thisCcDetail = (CcDetail) detailline;
						// The claim line is reloaded by key before receive, so the quantity
						// absorbed it works from is the stored one.
						thisCcDetail = CcDetail.findbyPK(thisCcDetail.getNsuk());
						thisCcDetail.receive(qtyReceived);
						// Completes when ticked or when quantity absorbed is at least the claimed
						// quantity.
						if (lineComplete || (thisCcDetail.getQtyAbsorbed().compareTo(thisCcDetail.getQty()) > -1))
						{
							thisCcDetail.setComplete(true);
						}
						ptype = thisCcDetail.getProductType();
						orderType = 1;
						nsukccd = new Integer(thisCcDetail.getNsuk());
						expectedcost = thisCcDetail.getProRata();
						thisCcDetail.save();
						CreditClaim claim = thisCcDetail.getCreditClaim();
						claim.resetStatus();
						claim.save();
					}
					else
					{
						throw new JDataRuntimeException("Error neither PoDetail or CcDetail found ");
					}

					// If we have  something to receive then create a GI detail -otherwise a zero value is used
					// to complete the PoDetail/CcDetail lines
					if (qtyReceived.compareTo(BigDecimal.valueOf(0L)) != 0)
					{
						ProductType pt = ProductType.findbyPK(ptype);
						thisGiDetail = thisGoodsInward.newDetail(null);
						thisGiDetail.setPoDetail(nsukpod);
						thisGiDetail.setCcDetail(nsukccd);
						thisGiDetail.setProductType(ptype);
						thisGiDetail.setUnitNetCost(expectedcost);
						thisGiDetail.setQtyReceived(qtyReceived);
						thisGiDetail.setLocation(this.thisDepot.getCod());
						thisGiDetail.setCosted(false);
						thisGiDetail.setOrderType(orderType);
						// Books stock in against the supplier and depot with the goods inward's
						// date and delivery reference.
						StockDB.bookinStock(ptype, this.thisSupplier.getCod(), this.thisDepot.getCod(), qtyReceived,
						   expectedcost, this.thisGoodsInward.getDateReceived(), this.thisGoodsInward.getDeliveryRef());
						pt.setLastCost(expectedcost);
						// Adds only the integer part of the quantity, e.g. 2.5 received adds 2 to
						// the stock level.
						pt.setStockLevel(pt.getStockLevel() + qtyReceived.intValue());
						// Stock value grows by cost times quantity, e.g. 3.50 × 4 adds 14.00.
						pt.setStockValue(pt.getStockValue().add(expectedcost.multiply(qtyReceived)));
						try
						{
							pt.save();
						}
						catch (JDataUserException ex)
						{ 
							throw new WrappedException(ex); 
						}

					}
				}
			}

			qtyReceived = null;
			// A barcode is set only when purchase-ledger imaging is active and
			// setGenerateBarcode(true) was called. An imaging failure is logged and rethrown,
			// which rolls back the transaction.
			if( SystemConfiguration.isPLedgerImagingActive() && _generateBarcode )
			{
				GIBarcodeProcess barcodeProcess = new GIBarcodeProcess(thisGoodsInward);
				try
				{
					thisGoodsInward.setBarcode( barcodeProcess.getBarcode() );
				}
				catch (ImagingException e)
				{
					log.error(e.getLocalizedMessage(), e);
					throw new ApplicationException(e.getLocalizedMessage());
				}
			}
			this.thisGoodsInward.save();
			// Reached only after the goods inward is saved; the finally block passes this flag so
			// the transaction commits only here.
			transaction = true;
		}
		catch (JDataUserException user)
		{
			throw new RuntimeException(user);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, transaction);
		}
	}

	/**
	 * Copies each row's outstanding quantity into its received column; completion flags are left
	 * as they are.
	 */
	public void receiveAll()
	{
		int i = 0;
		for (i = 0; i < this.thisDetailTM.getRowCount(); i++)
		{
			BigDecimal qtyOS = (BigDecimal) this.thisDetailTM.getValueAt(i, _QTYOS);
			this.thisDetailTM.setValueAt(qtyOS, i, _QTYRECD);

		}
	}

	public final boolean isPersistent()
	{
		return this.thisGoodsInward.isPersistent();
	}

	/**
	 * The first column of each result row is read as a goods inward key, and the record is
	 * reloaded through findbyPK. A null result set yields an empty model. An operator that is not
	 * found shows as blank, but any other not-found error aborts as a WrappedException.
	 */
	public static DCSTableModel modelGoodsInwards(ResultSet rs) throws SQLException
	{

		String[] ls_Columns =
		{
		   "GI No", "Supplier", "Location", "Received", "Received By"
		};
		Class[] lcl_DataTypes =
		{
		   Integer.class, String.class, String.class, Date.class, String.class
		};
		String[] ls_ShadowColumns =
		{
		   "GoodsInward"
		};
		Class[] lcl_ShadowDataTypes =
		{
		   GoodsInward.class
		};
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);

		if (rs == null)
		{
			return obj_Model;
		}
		GoodsInward gi = null;
		while (rs.next())
		{
			try
			{
				gi = GoodsInward.findbyPK(new Integer(rs.getInt(1)));
				String supplier = Supplier.getName(gi.getSupplier());
				String location = Depot.getDescription(new Short(gi.getLocation()));
				String receivedBy;

				try
				{
					receivedBy = Operator.getOperatorName(gi.getOperator());
				}
				catch (JDataNotFoundException dce)
				{
					receivedBy = "";
				}

				lobj_Visible = new Object[]
				{
				   new Integer(gi.getGiNumber()), supplier.trim(), location.trim(), gi.getDateReceived(),
				   receivedBy.trim()
				};
				lobj_Shadow = new Object[]
				{
					gi
				};

				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
			catch (JDataNotFoundException nfe)
			{
				throw new WrappedException(nfe);
			}
		}

		return obj_Model;

	}

	/**
	 *	method to retrieve goods inwards for a specific supplier  
	 * 	
	 * @return DCSTableModel
	 * @throws SQLException
	 */
	public static final DCSTableModel modelGoodsInwards(String iSupplier) throws SQLException
	{
		// nsuk is selected first because the result-set method reads column 1 as the key; rows
		// come back in GI number order.
		String sql = "SELECT nsuk, gi_number FROM gi_head WHERE supplier = ? ORDER BY gi_number";
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("nsuk, gi_number");
		stat.addTables("gi_head");
		// The DCSPreparedStatement here only supplies a connection; the query run is the SQL
		// string above with the trimmed supplier bound.
		PreparedStatement ps = stat.getPreparedStatement().getConnection().prepareStatement(sql);
		ps.setString(1, iSupplier.trim());
		ResultSet rs = Helper.executeQuery(ps);
		return modelGoodsInwards(rs);
	}

	/**
	 *	method to retrieve goods inwards with the filters passed  
	 * 	
	 * @return DCSTableModel
	 * @throws SQLException
	 */
	public static final DCSTableModel modelGoodsInwards(HashMap iFilters) throws SQLException
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();

		stat.addColumns("nsuk, gi_number");
		stat.addTables("gi_head");

		// With a null or empty map no parameters are added. Each recognised key (supplier,
		// location, receivedby, date_value) adds one parameter when present, and unknown keys are
		// ignored.
		if ( (iFilters != null) && (iFilters.size() > 0))
		{

			int filterCount = 0;

			String strFilter = null;
			Integer intFilter = null;

			// Supplier
			strFilter = (String) iFilters.get("supplier");
			if (strFilter != null)
			{
				stat.addParameter(new DCSParameter("supplier", strFilter));
			}

			// Location
			intFilter = (Integer) iFilters.get("location");
			if (intFilter != null)
			{
				stat.addParameter(new DCSParameter("location", Integer.valueOf(intFilter.intValue())));
			}

			// Received By 
			intFilter = (Integer) iFilters.get("receivedby");
			if (intFilter != null)
			{
				// The receivedby filter is matched against the operator column.
				stat.addParameter(new DCSParameter("operator", Integer.valueOf(intFilter.intValue())));
			}
			
			// Date and date operator
			java.sql.Date d = (java.sql.Date) iFilters.get("date_value");
			if (d != null)
			{
				String dateOperator = (String) iFilters.get("date_operator");
				stat.addParameter(new DCSParameter(" and ", "date_received", dateOperator, d));
			}

		}

		ResultSet rs = Helper.executeQuery(stat.getPreparedStatement());

		return modelGoodsInwards(rs);
	}

	/**
	 * Only received and complete cells are ever editable. PoDetail rows are editable only once
	 * persistent, CcDetail rows always, and any other shadow object throws.
	 */
	public static class DetailsTableModelCheck implements CustomIsCellEditable
	{
		public boolean isCellEditable(int row, int col, DCSTableModel model)
		{
			boolean result = false;
			if( col ==_QTYRECD || col == _COMPLETE)
			{
				Object detailline = model.getShadowValueAt(row, 0);
				if (detailline instanceof PoDetail)
				{
					PoDetail thisPoDetail = (PoDetail) detailline;
					if (thisPoDetail.isPersistent())
					{
						result = true;
					}
	                else
                    {
						result = false;
                    }
				}
				else if (detailline instanceof CcDetail)
				{
					result = true;
				}
				else
				{
					throw new JDataRuntimeException("Error neither PoDetail or CcDetail found ");
				}
			}
			return result;
		}
	}
	
	public Supplier getSupplier()
	{
		return this.thisSupplier;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener li)
	{
		support.addPropertyChangeListener(li);
	}

}
