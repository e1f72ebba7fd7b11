package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.accounts.common.LineStatus;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.StockDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CustOrder extends AbstractBusinessDocument implements BusinessObject
{
	private static EntityTable thisTable = null;
	
	public static final int ACTIVE = 1;			//The order is active and has not been fully executed. 
	public static final int SUSPENDED = 2;		//Some operation on the order is suspended
	public static final int CANCELLED = 3;		//The order has been cancelled and will not be executed
	public static final int COMPLETE = 4;		//The order has been completely completed
	public static final int BACKORDER = 5;		//The order has been partially completed
	
	public static final int BACKTOBACK = 6;		//The order has been created by ship orders pending from the BACKTOBACK purchase order
	public static final int DIRECTSHIP = 7;		//The order has been created by ship orders pending from the DIRECTSHIP purchase order
	
	public static final int MAPPING_DOCUMENT_TYPE_ID = 6;
    
    public static final int CREATED = 2000 + 8;
    public static final int UPDATED = 2000 + 56;
	
	/**
	 * Order lines are linked to this table by their order column matching nsuk, ordered by
	 * line_number.
	 */
	static
	{
		String[] pks =
		{
			"nsuk"
		};
		thisTable = new EntityTable("cust_order", CustOrder.class, pks);
		Object[] cols =
		{
				"location",
				"number"
		};
		thisTable.generateMSfromArray("cust_order.SELECT_LOC_NUMBER",cols,null,null);
		
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk","order");
		
		thisTable.addRelationship(CustOrderSale.class,foreignKey,"line_number");
		thisTable.addRelationship(CustOrderRental.class,foreignKey,"line_number");
		thisTable.addRelationship(CustOrderDisposal.class,foreignKey,"line_number");
		
		thisTable.generateMSfromArray("cust_order.SELECT_NUMBER", new Object[]{"number"}, null, null);
	}
	
	/**
	 * A new order starts at the operating date and logged-in depot and operator, with status
	 * ACTIVE and number 0 until saveAllDetails takes a sequence number.
	 */
	public CustOrder()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
	}
	
	/**
	 * Wraps a row that already exists, so no defaults are applied.
	 */
	public CustOrder(JDataRow dr)
	{
		myRow = dr;
		mappingDocumentTypeId = MAPPING_DOCUMENT_TYPE_ID;
	}
	
	private void initialise()
	{
		setDateEntered(new Date());
		setTimeEntered(new Date());
		setDateFrom(SystemInfo.getOperatingDate());
		setTimeFrom(SystemInfo.getOperatingDate());
		setDateTo(SystemInfo.getOperatingDate());
		setTimeTo(SystemInfo.getOperatingDate());
		setLocation(SystemInfo.DEPOT_LOGGED_IN);
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		setSalesRep(getOperator());
		setQuotation(null);
		setSite(null);
		setStatus(ACTIVE);
		setNumber(0);
	}
	
	
	/*
	 *Factory methods for the BO
	 */
	public final static CustOrder findbyPK(Integer key)
	{
		return (CustOrder)thisTable.loadbyPK(key);
	}
	
	public static CustOrder findbyHashMap(HashMap key,String mappedstatement)
	{
		return (CustOrder)thisTable.loadbyHashMap(key,mappedstatement);
	}
	
	/*
	 * BO behaviour common to all sub classes and the BO class itself. 
	 */
	
	/* 
	 *Set this BO for Deletion at next syncronisation.
	 */
	final public void setDeleted()
	{
		myRow.setDeleted();
	}
	
	final public void unDelete()
	{
		myRow.unDelete();
	}

	final public boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/*
	 * Set the row for this BO.
	 * 
	 * @row the Jdatarow to associate with this BO
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/*
	 * get the row for this BO.
	 * 
	 * @return the  JdataRow associated with this BO
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET(){
		return thisTable;
	}

	/**
	 * Equality is delegated to the row, so a CustOrder is compared through its row.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	/*
	 * Revert the business object to its last saved state.
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/* 	setDeleted if still in creation 
	 *	otherwise revert
	 */
	final public void cancel()
	{
		if(isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	
	/**
	 * Method readyToSave
	 * @throws JDataUserException
	 */
	private final void readyToSave()
		throws JDataUserException
	{
	}
	
	
	/**
	 * Marks the row as no longer in creation and snapshots it without writing it to the database,
	 * so a later revert returns to this state.
	 */
	public final void virtualSave()
		throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getQuotation(){
		return myRow.getInt("quotation");
	}

	public final void setQuotation(int value){
		myRow.setInt("quotation", value);
	}

	public final Date getDateEntered()
	{
		return myRow.getDate("date_entered");
	}	

	public final void setDateEntered(Date value){
		myRow.setDate("date_entered", value);
	}	

	public final boolean isnullDateEntered()
	{
		if (myRow.getColumnValue("date_entered") == null)
			return true;
		else
			return false;
	}

	public final int getPriceList()
	{
		return myRow.getInt("price_list");
	}	

	public final void setPriceList(int value){
		myRow.setInt("price_list", value);
	}	

	public final void setPriceList(Integer value){
		myRow.setInteger("price_list", value);
	}	

	public final boolean isnullPriceList()
	{
		if (myRow.getColumnValue("price_list") == null)
			return true;
		else
			return false;
	}

	public final Date getDateFrom()
	{
		return myRow.getDate("date_from");
	}	

	public final void setDateFrom(Date value){
		myRow.setDate("date_from", value);
	}	

	public final boolean isnullDateFrom()
	{
		if (myRow.getColumnValue("date_from") == null)
			return true;
		else
			return false;
	}

	public final Date getDateTo()
	{
		return myRow.getDate("date_to");
	}	

	public final void setDateTo(Date value){
		myRow.setDate("date_to", value);
	}	

	public final boolean isnullDateTo()
	{
		if (myRow.getColumnValue("date_to") == null)
			return true;
		else
			return false;
	}

	public final Date getTimeFrom(){
		return myRow.getDate("time_from");
	}	

	public final void setTimeFrom(Date value){
		myRow.setDate("time_from", value);
	}	

	public final boolean isnullTimeFrom()
	{
		if (myRow.getColumnValue("time_from") == null)
			return true;
		else
			return false;
	}

	public final String getCalendar()
	{
		return myRow.getString("calendar");
	}	

	public final void setCalendar(String value){
		myRow.setString("calendar", value);
	}	

	public final boolean isnullCalendar()
	{
		if (myRow.getColumnValue("calendar") == null)
			return true;
		else
			return false;
	}

	public final int getInternalNote()
	{
		return myRow.getInt("internal_note");
	}	

	public final void setInternalNote(int value){
		myRow.setInt("internal_note", value);
	}	

	public final void setInternalNote(Integer value){
		myRow.setInteger("internal_note", value);
	}	

	public final boolean isnullInternalNote()
	{
		if (myRow.getColumnValue("internal_note") == null)
			return true;
		else
			return false;
	}

	public final int getCustomerContact()
	{
		return myRow.getInt("customer_contact");
	}	

	public final void setCustomerContact(int value){
		myRow.setInt("customer_contact", value);
	}	

	public final void setCustomerContact(Integer value){
		myRow.setInteger("customer_contact", value);
	}	

	public final boolean isnullCustomerContact()
	{
		if (myRow.getColumnValue("customer_contact") == null)
			return true;
		else
			return false;
	}

	public final int getDepot()
	{
		return myRow.getInt("depot");
	}	

	public final void setDepot(int value){
		myRow.setInt("depot", value);
	}	

	public final int getDiscountStructure()
	{
		return myRow.getInt("discount_structure");
	}	

	public final void setDiscountStructure(int value){
		myRow.setInt("discount_structure", value);
	}	

	public final void setDiscountStructure(Integer value){
		myRow.setInteger("discount_structure", value);
	}	

	public final boolean isnullDiscountStructure()
	{
		if (myRow.getColumnValue("discount_structure") == null)
			return true;
		else
			return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}	

	public final int getManualDocket()
	{
		return myRow.getInt("manual_docket");
	}	

	public final void setManualDocket(int value){
		myRow.setInt("manual_docket", value);
	}	

	public final void setManualDocket(Integer value){
		myRow.setInteger("manual_docket", value);
	}	

	public final boolean isnullManualDocket()
	{
		if (myRow.getColumnValue("manual_docket") == null)
			return true;
		else
			return false;
	}

	public final int getLocation()
	{
		return myRow.getInt("location");
	}	

	public final void setLocation(int value){
		myRow.setInt("location", value);
	}	

	public final int getNumber()
	{
		return myRow.getInt("number");
	}	

	public final void setNumber(int value){
		myRow.setInt("number", value);
	}	

	public final String getPolicy()
	{
		return myRow.getString("policy");
	}	

	public final void setPolicy(String value){
		myRow.setString("policy", value);
	}	

	public final boolean isnullPolicy()
	{
		if (myRow.getColumnValue("policy") == null)
			return true;
		else
			return false;
	}

	public final Date getTimeTo(){
		return myRow.getDate("time_to");
	}	

	public final void setTimeTo(Date value){
		myRow.setDate("time_to", value);
	}	

	public final boolean isnullTimeTo()
	{
		if (myRow.getColumnValue("time_to") == null)
			return true;
		else
			return false;
	}

	public final Date getTimeEntered(){
		return myRow.getDate("time_entered");
	}	

	public final void setTimeEntered(Date value){
		myRow.setDate("time_entered", value);
	}	

	public final boolean isnullTimeEntered()
	{
		if (myRow.getColumnValue("time_entered") == null)
			return true;
		else
			return false;
	}

	public final String getCustomer()
	{
		return myRow.getString("customer");
	}	

	public final void setCustomer(String value){
		myRow.setString("customer", value);
	}	

	public final int getSalesRep()
	{
		return myRow.getInt("sales_rep");
	}	

	public final void setSalesRep(int value){
		myRow.setInt("sales_rep", value);
	}	

	public final int getOperator()
	{
		return myRow.getInt("operator");
	}	

	public final void setOperator(int value){
		myRow.setInt("operator", value);
	}	

	public final int getStatus()
	{
		return myRow.getInt("status");
	}	

	public final void setStatus(int value){
		myRow.setInt("status", value);
	}	

	public final int getNote()
	{
		return myRow.getInt("note");
	}	

	public final void setNote(int value){
		myRow.setInt("note", value);
	}	

	public final void setNote(Integer value){
		myRow.setInteger("note", value);
	}	

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}

	public final String getOrderNo()
	{
		return myRow.getString("order_no");
	}	

	public final void setOrderNo(String value){
		myRow.setString("order_no", value);
	}	

	public final boolean isnullOrderNo()
	{
		if (myRow.getColumnValue("order_no") == null)
			return true;
		else
			return false;
	}

	public final int getSite()
	{
		return myRow.getInt("site");
	}	

	public final void setSite(int value){
		myRow.setInt("site", value);
	}	

	public final boolean isInCreation(){
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public final void save()
	throws JDataUserException
	{
		readyToSave();
		handleNote();
		myRow.save();
	}

	public final static CustOrder findbyPK(int key)
	{
		return (CustOrder)thisTable.loadbyPK(new Integer(key));
	}

	public final static CustOrder findbyLocationNumber(int location, int number)
	{
		HashMap key = new HashMap();
		key.put("location", new Integer(location));
		key.put("number", new Integer(number));
		return CustOrder.findbyHashMap(key,"cust_order.SELECT_LOC_NUMBER");
	}

	/**
	 * The line list is loaded once and cached; an unsaved order gets an empty list, so lines added
	 * to it are kept here until saved.
	 */
	public final List getSaleLines()
	{
		if(saleLines != null)
		{
			return saleLines;
		}
		else
		{
			if(isPersistent())
			{
				saleLines = myRow.getRelations(CustOrderSale.class);
			}
			else 
			{
				saleLines = new Vector();
			}

			return saleLines;
		}
	}

	public final List getRentalLines()
	{
		if(rentalLines != null)
		{
			return rentalLines;
		}
		else
		{
			if(isPersistent())
			{
				rentalLines = myRow.getRelations(CustOrderRental.class);
			}
			else 
			{
				rentalLines = new Vector();
			}

			return rentalLines;
		}
	}

	/**
	 * Only a saved order has an nsuk to put on the line; for a new order saveAllDetails sets it
	 * later.
	 */
	public SaleLine newSaleLine()
	{
		CustOrderSale newdetail = new CustOrderSale();
		if(isPersistent())
		{
			newdetail.setOrder(getNsuk());
		}
		newdetail.setHead(this);
		newdetail.setLineNumber(nextSaleLineNo());
		return newdetail;
	}

	/**
	 * The new rental line takes its dates and times from the order: time in is set from date to,
	 * and due back from time to.
	 */
	public RentalLine newRentalLine()
	{
		CustOrderRental newdetail = new CustOrderRental();
		if(isPersistent())
		{
			newdetail.setOrder(getNsuk());
		}
		newdetail.setHead(this);
		newdetail.setDateStarted(getDateFrom());
		newdetail.setDateFrom(getDateFrom());
		newdetail.setTimeOut(getTimeFrom());
		newdetail.setDateDueBack(getDateTo());
		newdetail.setTimeIn(getDateTo());
		newdetail.setTimeDueBack(getTimeTo());
		newdetail.setLineNumber((short)nextRentalLineNo());
		return newdetail;
	}

	public DisposalLine newDisposalLine()
	{
		CustOrderDisposal newdetail = new CustOrderDisposal();
		if(isPersistent())
		{
			newdetail.setOrder(getNsuk());
		}
		newdetail.setLineNumber(nextDisposalLineNo());
		newdetail.setHead(this);
		return newdetail;
	}

	/*
	 * This method will save all the related child entitys along with itself. 
	 * If the entity is deleted it will also delete the related entitys.
	 */
	public void saveAllDetails()
	{
		//Simplistic exception handler
		try
		{
			readyToSave();
			/**
			 * Insert 'Order' Sequence  (Order Number)
			 */
			if(!isPersistent())
			{
				setNumber(Sequences.getNext("CUST_ORDER"));
				setDateEntered(new Date());
			}
			/**
			 * Save this row
			 */
			if (this.isDeleted() == false)
			{
				handleNote();
				// A zero contact or discount structure is stored as null rather than 0.
				if(getCustomerContact() == 0) setCustomerContact(null);
				if(getDiscountStructure() == 0) setDiscountStructure(null);
				myRow.save();
			}
			/**
			 * save all the CustOrder detail hire lines
			 */
			if(getRentalLines() != null)
			{
				Iterator iter = getRentalLines().iterator();
				while(iter.hasNext())
				{
					CustOrderRental rentalLine = (CustOrderRental) iter.next();
					// When the system is set to skip zero-qty contract lines, such new rental lines
					// are not saved, so they stay unsaved and unkeyed.
					if ((rentalLine.isPersistent() == false) && (rentalLine.getQty() == 0) && (SystemConfiguration.isNoZeroQtyContractLinesAdded() == true) )
						continue;
					// A new rental line is stamped with the order key, pending status and the
					// order's operator, cast to short.
					if (rentalLine.isPersistent() == false && rentalLine.isDeleted() == false)
					{
						rentalLine.setOrder(getNsuk());
						rentalLine.setStatus(LineStatus.LS_PENDING);
						rentalLine.setOperator((short)getOperator());
					}
					rentalLine.save();
				}
			}
			if(getSaleLines() != null)
			{
				/**
				 * save all the CustOrder detail sale lines
				 */
				Iterator iter = getSaleLines().iterator();
				while(iter.hasNext())
				{
					CustOrderSale saleLine = (CustOrderSale) iter.next();
					// New lines get the order key only after myRow.save() above, because a new
					// order has no nsuk until that save; the original qty is copied here so
					// resetStatus can later see how much has been delivered.
					if (saleLine.isPersistent() == false && saleLine.isDeleted() == false)
					{
						saleLine.setOrder(getNsuk());
						saleLine.setStatus(getStatus());
						saleLine.setOriginalQty(saleLine.getQty());
					}

					//if the line has been deleted undo any related stock movements
					if(saleLine.isDeleted() && saleLine.isPersistent())
					{
						StockDB.custOrderStock(saleLine.getProductType(),
								this.getStockLocation(),
								saleLine.getRow().getOrigBigDecimal("qty").negate(),
								saleLine.getUnitSell(),
								this.getDateFrom(),
								(short)this.getDepot(),
								this.getCust(),
								this.getNumber());
					}
					//if the line is not new and qty has changed update stock movement to show difference
					else if(saleLine.isPersistent() == true)
					{
						// On an existing line the stock movement posts only the change in
						// quantity: a line saved with qty 10 and now showing 7 posts -3, and an
						// unchanged qty posts nothing.
						BigDecimal prevQty = saleLine.getRow().getOrigBigDecimal("qty");
						if(prevQty.compareTo(saleLine.getBDQty()) != 0)
						{
							StockDB.custOrderStock(saleLine.getProductType(),
									this.getStockLocation(),
									saleLine.getQty().subtract(prevQty),
									saleLine.getUnitSell(),
									this.getDateFrom(),
									(short)this.getDepot(),
									this.getCust(),
									this.getNumber());
						}
					}
					//if the sale line is new just insert a stock movement
					else if(!saleLine.isDeleted())
					{
						StockDB.custOrderStock(saleLine.getProductType(),
								this.getStockLocation(),
								saleLine.getQty(),
								saleLine.getUnitSell(),
								this.getDateFrom(),
								(short)this.getDepot(),
								this.getCust(),
								this.getNumber());
					}

					saleLine.save();
				}
			}
			if(getDisposalLines() != null)
			{
				Iterator iter = getDisposalLines().iterator();
				while(iter.hasNext())
				{
					CustOrderDisposal disposalLine = (CustOrderDisposal) iter.next();
					if (disposalLine.isPersistent() == false && disposalLine.isDeleted() == false)
					{
						disposalLine.setOrder(getNsuk());
						disposalLine.setStatus(getStatus());
					}
					disposalLine.save();
				}
			}
			// The header row of a deleted order is saved last, after all its lines.
			if(isDeleted())
			{
				handleNote();
				myRow.save();
			}

			//If this Customer Order was created from a Quotation update the status of that Quotation
			BusinessDocument mySourceDocument = this.getSourceDocument();
			if (mySourceDocument != null)
			{
				if (mySourceDocument instanceof Quotation)
				{
					Quotation myQuote = (Quotation)mySourceDocument;
					myQuote.setStatus(Quotation.ACCEPTED);
					myQuote.save();
				}
			}
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving CustOrder [ROLLBACK]",e);
		}
	}

	/*
	 * This method will save all the related child entitys along with itself. 
	 * If the entity is deleted it will also delete the related entitys.
	 */
	public void saveAllDetailsUpgrade()
	{
		//Simplistic exception handler
		try
		{
			readyToSave();
			if(!isPersistent())
			{
			}
			/**
			 * Save this row
			 */
			if (this.isDeleted() == false)
			{
				handleNote();
				myRow.save();
			}
			/**
			 * save all the CustOrder detail hire lines
			 */
			if(rentalLines != null)
			{
				int lineNumber = 1;
				Iterator iter = rentalLines.iterator();
				while(iter.hasNext())
				{
					CustOrderRental rentalLine = (CustOrderRental) iter.next();
					if (rentalLine.isPersistent() == false && rentalLine.isDeleted() == false)
					{
						rentalLine.setOrder(getNsuk());
						rentalLine.setStatus(LineStatus.LS_PENDING);
					}
					rentalLine.save();
				}
			}
			/**
			 * save all the CustOrder detail sale lines
			 */
			if(saleLines != null)
			{
				int lineNumber = 1;
				Iterator iter = saleLines.iterator();
				while(iter.hasNext())
				{
					CustOrderSale saleLine = (CustOrderSale) iter.next();

					if (saleLine.isPersistent() == false && saleLine.isDeleted() == false)
					{
						saleLine.setOrder(getNsuk());
						saleLine.setStatus(getStatus());
					}
					saleLine.save();
				}
			}
			/**
			 * save all disposal lines
			 */
			if(disposals != null)
			{
				int lineNumber = 1;
				Iterator iter = disposals.iterator();
				while(iter.hasNext())
				{
					CustOrderDisposal disposalLine = (CustOrderDisposal) iter.next();
					if (disposalLine.isPersistent() == false && disposalLine.isDeleted() == false)
					{
						disposalLine.setOrder(getNsuk());
						disposalLine.setStatus(getStatus());
					}
					disposalLine.save();
				}
			}
			if(isDeleted())
			{
				handleNote();
				myRow.save();
			}

		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving CustOrder [ROLLBACK]",e);
		}
	}
	
	/*
	 * BusinessDocument methods
	 */
	/*
	 * An accessor for the Cust
	 *
	 * @return A String representing the 'Customer' field for this object.
	 */
	public String getCust()
	{
		return getCustomer();
	}

	/*
	 * An accessor for the Period
	 *
	 * @return A Date representing the 'DateEntered' field for this object.
	 */
	public Date getPeriod()
	{
		return getDateEntered();
	}

	/*
	 * An accessor for the Ref
	 *
	 * @return An int representing the 'Number' field for this object.
	 */
	public int getRef()
	{
		return getNumber();
	}

	
	/*
	 * A mutator for the DocType, not used by this document type.
	 */
	public void setDocType(String type)
	{
		
	}
	
	/*
	 * A mutator for the Typ, not used by this document type.
	 */
	public void setTyp(String type)
	{

	}
	
	/*
	 * Get a specific instance of a DCSReport for the particular type of AbstractBusinessDocument
	 * for printing, viewing etc, the returned report would be what would be exspected for this 
	 * type of BusinessDocument e.g. customer Statement, Invoice etc.
	 */
	public DCSReportJfree8 getReport()
	{
		throw new RuntimeException("ie.torletec.hire.CustOrder.getReport() not Coded Yet!");
	}
	
	/*
	 * Get the name of the Default Report for the particular type of AbstractBusinessDocument
	 *
	 */
	public String getReportName()
	{
		throw new RuntimeException("ie.torletec.hire.CustOrder.getReportName() not Coded Yet!");
	}
	
	/**
	 * Return true if this document supports allocation e.g. CreditNote
	 */
	public boolean isAllocationRequired()
	{
		return false;
	}
	
	/**
	 * Return the static data for use in ComboBox for status.
	 */
	public DCSComboBoxModel getStatusCBM()
	{
		// Built once and cached; combo index 0 to 6 maps to status codes ACTIVE to DIRECTSHIP,
		// which run 1 to 7, so the index is always one less than the code.
		if(statusCBM == null)
		{
			HashMap shadow = new HashMap();
			Vector data = new Vector();
			
			data.add(0, "Active");
			shadow.put(new Integer(0), new Integer(ACTIVE));

			data.add(1, "Suspended");
			shadow.put(new Integer(1), new Integer(SUSPENDED));

			data.add(2, "Cancelled");
			shadow.put(new Integer(2), new Integer(CANCELLED));
			
			data.add(3, "Complete");
			shadow.put(new Integer(3), new Integer(COMPLETE));
			
			data.add(4, "Back Order");
			shadow.put(new Integer(4), new Integer(BACKORDER));
			
			data.add(5, "Back-To-Back");
			shadow.put(new Integer(5), new Integer(BACKTOBACK));
			
			data.add(6, "Direct-Ship");
			shadow.put(new Integer(6), new Integer(DIRECTSHIP));
			
			statusCBM = new DCSComboBoxModel(data, shadow);
		}
		return statusCBM;
	}
	
	
	public String getStatusDescription()
	{
		String statusDesc = "";
		
		// Any status code outside 1 to 7 gives an empty description.
		switch(getStatus())
		{
			case ACTIVE:
				statusDesc = "Active";
				break;
			case SUSPENDED:
				statusDesc = "Suspended";
				break;
			case CANCELLED:
				statusDesc = "Cancelled";
				break;
			case COMPLETE:
				statusDesc = "Complete";
				break;
			case BACKORDER:
				statusDesc = "Back Order";
				break;
			case BACKTOBACK:
				statusDesc = "Back-To-Back";
				break;
			case DIRECTSHIP:
				statusDesc = "Direct-Ship";
				break;
			default:
				statusDesc = "";
				break;
		}
		
		return statusDesc;
	}

	/*
	 * Get an instance of a class extending 'ProcessFindDocument' for the particular type of Business Document.
	 *
	 */
	public ProcessFindDocument getFindProcess()
	{
		if(thisFindProcess == null)
		{
			// The find process is built once per order and cached; an empty query string skips
			// that query.
			thisFindProcess = new ProcessFindDocument("cust_order", "o_rental", "o_sale", "o_disposal", "order")
			{
				public void loadDocumentTable()
				{
					//use the query helper to build the document query
					getQueryHelper().buildDocumentQuery();
					String documentQuery = getQueryHelper().getDocumentQuery();
					
					if(!documentQuery.equals(""))
					{
						ResultSet documentRS = Helper.executeQuery(documentQuery);
						
						try
						{
							while(documentRS.next())
							{
								//get the type of business object we require
								EntityTable et = CustOrder.getET();
								//use it to generate the currect object based on the rows of the resultset
								CustOrder aCustOrder = (CustOrder)et.generateBOfromRS(documentRS);
								//add this BO to the processes document table
								addDocument(aCustOrder);
							}
						}
						catch(SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}
				
				public void loadDetailTable()
				{
					//use the query helper to build the detail queries
					getQueryHelper().buildQueries();
					String myRentalQuery = getQueryHelper().getRentalQuery();
					String mySaleQuery = getQueryHelper().getSaleQuery();
					String myDisposalQuery = getQueryHelper().getDisposalQuery();
					
					if(!myRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);
						
						try
						{
							while(rentalRS.next())
							{
								//get the type of business object we require
								EntityTable et = CustOrderRental.getET();
								//use it to generate the currect object based on the rows of the resultset
								CustOrderRental aRentalLine = (CustOrderRental)et.generateBOfromRS(rentalRS);
								//add this BO to the processes detail table
								addDetailLine(aRentalLine);
							}
						}
						catch(SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					
					if(!mySaleQuery.equals(""))
					{
						ResultSet saleRS = Helper.executeQuery(mySaleQuery);
						
						try
						{
							while(saleRS.next())
							{
								//get the type of business object we require
								EntityTable et = CustOrderSale.getET();
								//use it to generate the currect object based on the rows of the resultset
								CustOrderSale aSaleLine = (CustOrderSale)et.generateBOfromRS(saleRS);
								//add this BO to the processes detail table
								addDetailLine(aSaleLine);
							}
						}
						catch(SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
					
					if(!myDisposalQuery.equals(""))
					{
						ResultSet disposalRS = Helper.executeQuery(myDisposalQuery);
						
						try
						{
							while(disposalRS.next())
							{
								//get the type of business object we require
								EntityTable et = CustOrderDisposal.getET();
								//use it to generate the currect object based on the rows of the resultset
								CustOrderDisposal aDisposalLine = (CustOrderDisposal)et.generateBOfromRS(disposalRS);
								//add this BO to the processes detail table
								addDetailLine(aDisposalLine);
							}
						}
						catch(SQLException e)
						{
							throw new JDataRuntimeException("SQLError:", e);
						}
					}
				}
				
				public BusinessDocument findbyLocationNumber(int location, int docNumber)
				{
					return CustOrder.findbyLocationNumber(location, docNumber);
				}
			};
		}

		return thisFindProcess;
	}
	
	/*
	 * Get the name to use for this kind of document e.g. Invoice, Quotation etc.
	 *
	 */
	public String getDocumentName()
	{
		return "Order";
	}
	
	/*
	 * Switch for manual or auto numbering of this document type.
	 *
	 */
	public int usingManualNumbers()
	{
		return SystemConfiguration.usingManualSalesOrderNumbers();
	}
	
	/*
	 * Switch to return if a user supplied reference is required against this document. 
	 *
	 */
	public boolean orderNumberRequired()
	{
		return true;
	}
	
	/*
	 * return a business document of the current type for a location and number combination. 
	 *
	 */
	public BusinessDocument findDocumentByLocNumber(int location, int number)
	{
		return CustOrder.findbyLocationNumber(location, number);
	}
	
	/*
	 * return the date for this document. 
	 *
	 */
	public Date getDate()
	{
		return getDateFrom();
	}
	
	/**
	 * set the date for this document. 
	 *
	 */
	public void setDate(Date value)
	{
		setDateFrom(value);
	}
	
	/*
	 * return if this document is to be used in the Credit Note Report.  If true values represented in this doc
	 * to the customer will be shown as negative, if false they will be shown as positive values.
	 *
	 */
	public boolean isCreditNote()
	{
		return false;
	}
	
	/**
	 * set the allocation required flag.
	 */
	public void setAllocationRequired(boolean value)
	{
		//unsupported operation in this doc type
	}
	
	/**
	 * check if this business document type can have disposal lines.
	 */
	public boolean isDisposalAllowed() 
	{
		return SystemConfiguration.allowDisposalInSOP();
	}
	
	/** Getter for property disposals.
	 * @return Value of property disposals.
	 *
	 */
	public List getDisposalLines() 
	{
		if(disposals != null)
		{
			return disposals;
		}
		else
		{
			if(isPersistent())
			{
				disposals = myRow.getRelations(CustOrderDisposal.class);
			}
			else 
			{
				disposals = new Vector();
			}

			return disposals;
		}
	}
	/** Setter for property disposals.
	 * @param disposals New value of property disposals.
	 *
	 */
	public void setDisposalLines(List disposals) 
	{
		this.disposals = disposals;
	}
	
	/**
	 * return if this document type requires specific items.
	 */
	public boolean isSpecificItemRequired()
	{
		return true;
	}
	
	/**
	 * Return the AbstractBusinessDocument that prompted the creation of this Document
	 * e.g. a Customer Order create from a Quotation.
	 * 
	 * @return AbstractBusinessDocument representing the source Document, if one is not found, null
	 */
	public BusinessDocument getSourceDocument()
	{
		if(createdFromSourceDocument == null && isPersistent())
		{
			try
			{
				createdFromSourceDocument = Quotation.findbyPK(getQuotation());
			}
			catch(JDataNotFoundException e)
			{
				//do nothing as this is not an error no Quotation relationship exists
			}
		}
		
		return createdFromSourceDocument;
	}
	
	protected static String MS_CUST_ORDER_COUNT = "cust_order.CUST_DOC_COUNT";
	
	protected static String CUST_ORDER_COUNT_SQL = "select count(*) from cust_order " +
													" where cust_order.depot = :depot " +
													" and cust_order.customer = :cod ";

	/**
	 * returns a count of the number of Customer Orders for a given Customer. 
	 */
	public static int getDocumentCount(Customer aCust)
	{
		// Registers the count statement on first use, then counts orders for the customer's depot
		// and code.
		int documentCount = 0;
		
		if(!MappedStatement.isRegisteredMS(MS_CUST_ORDER_COUNT))
		{
			MappedStatement.registerMS(MS_CUST_ORDER_COUNT, CUST_ORDER_COUNT_SQL);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_CUST_ORDER_COUNT);
		ms.setInt("depot", aCust.getDepot());
		ms.setString("cod", aCust.getCod());
		
		ResultSet aRS = Helper.executeQuery(ms.getPS());
		
		try
		{
			// The count query returns one row; with no rows the count stays 0.
			while(aRS.next())
			{
				documentCount = aRS.getInt(1);
			}
			
			return documentCount;
		}
		catch(SQLException e)
		{
			throw new JDataRuntimeException("SQLError:", e);
		}
	}
	
	/**
	 * Recomputes the status from delivered quantities; cancelled and complete orders are left
	 * alone.
	 */
	public void resetStatus()
	{
		//does not apply to cancelled or complete orders
		if(getStatus() != CANCELLED && getStatus() != COMPLETE)
		{
			boolean someDelivered = false;
			boolean allDelivered = true;
			//check rental lines for complete deliveries
			if(getRentalLines() != null)
			{
				Iterator iter = getRentalLines().iterator();
				
				while(iter.hasNext())
				{
					CustOrderRental rentalLine = (CustOrderRental) iter.next();
					
					//if there is a difference in the current qty and the original qty then some has been delivered
					if(rentalLine.getOriginalQuantity() != rentalLine.getQty())
					{
						someDelivered = true;
					}
					
					//mark the document as not fully delivered if thers an open qty on any line
					if(rentalLine.getBDQty().compareTo(Helper.ZERO) != 0)
					{
						allDelivered = false;
					}
				}
			}
			
			//check sales lines for incomplete deliveries
			if(getSaleLines() != null)
			{
				Iterator iter = getSaleLines().iterator();
				
				while(iter.hasNext())
				{
					CustOrderSale saleLine = (CustOrderSale) iter.next();
					
					//if there is a difference in the current qty and the original qty then some has been delivered
					if(saleLine.getOriginalQty().compareTo(saleLine.getQty()) != 0)
					{
						someDelivered = true;
					}
					
					//mark the document as not fully delivered if thers an open qty on any line
					if(saleLine.getBDQty().compareTo(Helper.ZERO) != 0)
					{
						allDelivered = false;
					}
				}
			}
			
			//only set this status for orders that have had some delivery made
			if(someDelivered)
			{
				if(allDelivered)
				{
					setStatus(COMPLETE);
				}
				else
				{
					setStatus(BACKORDER);
				}
			}
		}
	}
	public final void setQuotation(Integer value){
		myRow.setInteger("quotation", value);
	}	
	public final void setSite(Short value){
		myRow.setShort("site", value);
	}	

	public final boolean isComplete()
	{
		return getStatus() == COMPLETE;
	}
	
	/**
	 * Purchase orders are loaded once and cached; an unsaved order gets an empty list.
	 */
	public final List<PoHead> listPurchaseOrders()
	{
		if(myPurchaseOrders == null)
		{
			if(isPersistent() == false)
			{
				myPurchaseOrders = new Vector<PoHead>();
			}
			else
			{
				myPurchaseOrders = (Vector) PoHead.listbyCustOrder(this);
			}
		}
		
		return myPurchaseOrders;
	}
	
	private List<PoHead> myPurchaseOrders = null;
	
	/**
	 * Switch for allowing negative values on the detail lines of this document type.
	 */
	public boolean allowNegativeDetailValues()
	{
		return SystemConfiguration.allowNegativeDetailValues();
	}
	
	/**
	 * Check to see if this document contains the given Single Item
	 */
	public boolean contains(SingleItem aSingleItem)
	{
		return getMySingleItems().contains(aSingleItem);
	}
	
	/**
	 * Check to see if this document contains the given equipment type
	 */
	public boolean contains(PlantDesc aPlantDesc)
	{
		return getMyEquipmentTypes().contains(aPlantDesc);
	}
}
