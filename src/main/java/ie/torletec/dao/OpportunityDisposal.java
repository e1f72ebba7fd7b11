/*
 * Models one disposal line of an opportunity as a wrapper over a single row of the
 * opportunity_disposal table, keyed by nsuk, where each typed getter and setter reads or writes
 * one named column of that row. A new instance starts as an in-creation row with defaults, while
 * the row constructor and the finders wrap rows that already exist. Money figures come from the
 * inherited price item rather than from the row: goods are the ex-VAT sell price times the
 * quantity, and VAT and its rate are taken from the price item too. The header opportunity and the
 * customer location are fetched on first request and cached in fields.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.AbstractDisposalLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;

import java.math.BigDecimal;
import java.util.HashMap;

public class OpportunityDisposal 
            extends AbstractDisposalLine
           implements BusinessObject, DisposalLine, DetailLine
{
	
	/**
	 * Standard Constructor
	 *
	 */
	public OpportunityDisposal()
	{
		// The row is marked in creation so that cancel deletes it rather than reverting it, and
		// initialise then writes defaults into this fresh row.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation( true );
		initialise();
	}

	/**
	 * Wraps an existing row
	 *
	 */
	public OpportunityDisposal(JDataRow dr)
	{
		// Wraps the given row as it is; initialise is not run, so the stored values and any
		// in-creation state are kept.
		myRow = dr;
	}
    
    private void initialise()
    {
       // New lines default to invoice_when "N" and asset_reg "H".
       setInvoiceWhen( "N" );
	   setAssetReg( "H" );
    }

	public static final OpportunityDisposal findbyPK(Integer key)
	{
		return (OpportunityDisposal)thisTable.loadbyPK(key);
	}

	public static OpportunityDisposal findbyHashMap(HashMap key, String mappedstatement)
	{
		return (OpportunityDisposal)thisTable.loadbyHashMap(key,mappedstatement);
	}
	
		
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public void setRow( JDataRow row )
	{
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals( Object o )
	{		
		return this.myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		// A row still in creation has no saved state to go back to, so it is marked deleted; any
		// other row is rolled back with revert.
		if( this.isInCreation() )
			setDeleted();
		else
			revert();
	}

    public final void virtualSave() throws JDataUserException
	{
		// Runs the pre-save check, clears the in-creation flag and snapshots the row, without any
		// myRow.save call or note handling.
		readyToSave();
		myRow.setInCreation( false );
		myRow.snapShot();
	}
	
	public final int getOpportunity()
	{
		return myRow.getInt( "opportunity" );
	}

	public final void setOpportunity(int i)
	{
		myRow.setInt("opportunity",i);
	}

	
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal( "discount" );
	}

	
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount",i);
	}

	
	public final String getPdesc()
	{
		return myRow.getString( "pdesc" );
	}

	
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc",i);
	}

	
	public final String getAssetReg()
	{
		return myRow.getString( "asset_reg" );
	}

	
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg",i);
	}

	
	public final int getQty()
	{
		return myRow.getInt( "qty" );
	}

	
	public final void setQty(int i)
	{
		myRow.setInt("qty",i);
	}

	public final void setQty(Integer i)
	{
		myRow.setInteger("qty",i);
	}

	public final boolean isnullQty()
	{
		// Checks the stored column value directly, because getQty returns a primitive int and so
		// cannot report a null column; the other isnull methods work the same way.
		if(myRow.getColumnValue("qty") == null)
			return true;
		return false;
	}

	
	public final int getStatus()
	{
		return myRow.getInt( "status" );
	}

	
	public final void setStatus(int i)
	{
		myRow.setInt("status",i);
	}

	public final void setStatus(Integer i)
	{
		myRow.setInteger("status",i);
	}

	public final boolean isnullStatus()
	{
		if(myRow.getColumnValue("status") == null)
			return true;
		return false;
	}

	
	public final int getOperator()
	{
		return myRow.getInt( "operator" );
	}

	
	public final void setOperator(int i)
	{
		myRow.setInt("operator",i);
	}

	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator",i);
	}

	public final boolean isnullOperator()
	{
		if(myRow.getColumnValue("operator") == null)
			return true;
		return false;
	}

	
	public final int getNote()
	{
		return myRow.getInt( "note" );
	}

	
	public final void setNote(int i)
	{
		myRow.setInt("note",i);
	}

	public final void setNote(Integer i)
	{
		myRow.setInteger("note",i);
	}

	public final boolean isnullNote()
	{
		if(myRow.getColumnValue("note") == null)
			return true;
		return false;
	}

	
	public final int getLineNumber()
	{
		return myRow.getInt( "line_number" );
	}

	
	public final void setLineNumber(int i)
	{
		myRow.setInt("line_number",i);
	}

	
	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal( "unit_sell" );
	}

	
	public final void setUnitSell(BigDecimal i)
	{
		myRow.setBigDecimal("unit_sell",i);
	}

	public final boolean isnullUnitSell()
	{
		if(myRow.getColumnValue("unit_sell") == null)
			return true;
		return false;
	}

	
	public final short getVcode()
	{
		return myRow.getshort( "vcode" );
	}

	
	public final void setVcode(short i)
	{
		myRow.setshort("vcode",i);
	}

	public final void setVcode(Short i)
	{
		myRow.setShort("vcode",i);
	}

	public final boolean isnullVcode()
	{
		if(myRow.getColumnValue("vcode") == null)
			return true;
		return false;
	}

	
	public final String getInvoiceWhen()
	{
		return myRow.getString( "invoice_when" );
	}

	
	public final void setInvoiceWhen(String i)
	{
		myRow.setString("invoice_when",i);
	}

	
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal( "unit_cost" );
	}

	
	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost",i);
	}

	public final boolean isnullUnitCost()
	{
		if(myRow.getColumnValue("unit_cost") == null)
			return true;
		return false;
	}

	
	public final int getNsuk()
	{
		return myRow.getInt( "nsuk" );
	}

	
	public final String getReg()
	{
		return myRow.getString( "reg" );
	}

	
	public final void setReg(String i)
	{
		myRow.setString("reg",i);
	}

	public final boolean isnullReg()
	{
		if(myRow.getColumnValue("reg") == null)
			return true;
		return false;
	}

	
	public final int getCustomerLocationId()
	{
		return myRow.getInt( "customer_location_id" );
	}

	
	public final void setCustomerLocationId(int i)
	{
		myRow.setInt("customer_location_id",i);
	}

	public final void setCustomerLocationId(Integer i)
	{
		myRow.setInteger("customer_location_id",i);
	}

	public final boolean isnullCustomerLocationId()
	{
		if(myRow.getColumnValue("customer_location_id") == null)
			return true;
		return false;
	}

	
	public final int getCustomerRequestDisposalId()
	{
		return myRow.getInt( "customer_request_disposal_id" );
	}

	
	public final void setCustomerRequestDisposalId(int i)
	{
		myRow.setInt("customer_request_disposal_id",i);
	}

	public final void setCustomerRequestDisposalId(Integer i)
	{
		myRow.setInteger("customer_request_disposal_id",i);
	}

	public final boolean isnullCustomerRequestDisposalId()
	{
		if(myRow.getColumnValue("customer_request_disposal_id") == null)
			return true;
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{
		// readyToSave runs first and handleNote next, and the row is written last, so anything
		// handleNote sets on this object is in place before myRow.save.
		readyToSave();
		handleNote();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	
	/**
	 * Return this line's total excluding vat
	 */
	public BigDecimal getGoods()
	{
		// Worked example: an ex-VAT sell price of 12.50 with qty 3 gives 12.50 × 3 = 37.50, and
		// qty 0 gives 0.00.
		return getPriceItem().getSellPriceExVat().multiply( getBDQty() );
	}
	
	/**
	 * Return this lines vat
	 */
	public BigDecimal getVat()
	{
	    // VAT is read from the price item, not from a column of this row.
	    return getPriceItem().getVatValue();
	}
	
	/**
	 * Return this line's vat rate
	 */
	public BigDecimal getVrate()
	{
	    return getPriceItem().getVatRate().getRate();
	}
	
	/**
	 * The argument is ignored because getVat reads from the price item; setVrate below ignores its
	 * argument for the same reason.
	 */
	public void setVat(BigDecimal vat)
	{
	    // Do nothing..
	}
	
	public void setVrate(BigDecimal vrate)
	{
	    // Do nothing..
	}
	
	public void setGoods(BigDecimal goods)
	{
	    // The figure is written onto the price item as its ex-VAT sell price, not into this row,
	    // and getGoods later multiplies that price by qty.
	    getPriceItem().setSellPriceExVat( goods, true );
	}
	
	/**
	 * Return the quantity as a BigDecimal
	 */
	public BigDecimal getBDQty()
	{
	    // The quantity becomes a BigDecimal of scale 0, so qty 3 becomes 3 and the product in
	    // getGoods keeps the price's scale.
	    return new BigDecimal( getQty() );
	}
	
	/**
	 * This method validates the detail line before committing them to the
	 * DB
	 */
	public boolean isDetailValid()
	{
	    return true;
	}
	
	/**
	 * Returns a description of any validation problems, always empty here
	 */
	public String getValidationErrors()
	{
	    return "";
	}
	
	/**
	 * Loads the header Opportunity on first use
	 */
	public BusinessDocument getHead()
	{
		// The head is cached in myHead on the first call; later calls return it without reloading,
		// even if the opportunity column has changed.
		if ( myHead == null )
		{
			// A persistent row looks up its header by the opportunity column; an unsaved row gets
			// a new empty Opportunity instead.
			if ( isPersistent() )
			{
				myHead = Opportunity.findbyPK(getOpportunity());
			}
			else
			{
				myHead = new Opportunity();
			}
		}
		return myHead;
	}

	public final int getLocation() {
		// The location comes from the header, so this call may trigger the header load in getHead.
		return this.getHead().getLocation();
	}
	
	private static EntityTable thisTable;
	/**
	 * Runs when the class is loaded, before any constructor or finder reads thisTable, so its
	 * place at the end of the class does not matter; nsuk is the only key column.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable( "opportunity_disposal", OpportunityDisposal.class, pks );
	}
	
	/*
	 * This line's source detail line
	 */
	private DetailLine mySourceDetail = null;
	
	CustomerLocationDAO custLocDAO = null;
	
	public CustomerLocationDAO getMyCustomerLocationDAO(){
		
		// The lookup happens only while nothing is cached and only for a non-zero id, so an id of
		// 0 returns null without any lookup.
		if ( (custLocDAO == null ) && ( getCustomerLocationId() != 0 ))
		{
			try{
				custLocDAO = CustomerLocationDAO.findbyPK(getCustomerLocationId());
			} catch(JDataNotFoundException e){
				// DO NOTHING
			}
		}
		// If the lookup threw JDataNotFoundException the cache stays null, and the next call tries
		// again.
		return custLocDAO;
	}
	
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao ){
		custLocDAO = dao;
		// dao must not be null, since its id is read here; the cached object and the
		// customer_location_id column are set together.
		this.setCustomerLocationId(dao.getId());
	}
}
