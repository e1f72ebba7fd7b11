package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.QDisposalLocation;

import java.math.BigDecimal;
import java.util.HashMap;

/**
* Bean class for the QuotationDisposal Table.
*/
public class QuotationDisposal
	extends AbstractDisposalLine
	implements BusinessObject, DisposalLine, DetailLine
{
	private static EntityTable thisTable;
	
	private DetailLine mySourceDetail = null;
	
	 /**
	 * Internal build Associative Class
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("q_disposal", QuotationDisposal.class, pks);
	}
	
	public QuotationDisposal()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public QuotationDisposal(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	* Complete any additinoal initialisation of field values.
	*/
	private void initialise()
	{
		// New lines start with invoice-when N and asset reg H.
		this.setInvoiceWhen("N");
		this.setAssetReg("H");
	}
	
	/**
	 * Find an existing row by primary key.
	 * @param key
	 * @return QuotationDisposal
	 */
	public final static QuotationDisposal findbyPK(Integer key)
	{
		return (QuotationDisposal) thisTable.loadbyPK(key);
	}
	
	public static QuotationDisposal findbyHashMap(
		HashMap key,
		String mappedstatement)
	{
			return (QuotationDisposal) thisTable.loadbyHashMap(
			key,
			mappedstatement);
	}
		
	/**
	 * Delete method
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	/**
	 * unDelete method
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	//--------------------------------------DataRow Interaction methods
	/**
	* Pass the Row back to the object
	* @param row
	*/
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * getRow method
	 * @return ie.galrirel.JData.JDataRow
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
	 * Returns the EntityTable for this bean.
	 * @return ie.galrirel.JData.EntityTable
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	/**
	 * Pass on the revert to the row
	 */
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * If in creation this will result in object
	 * being marked for deletion at next save
	 * otherwise it will reset this object to its
	 * state before the last alteration.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	/**
	 * This methods flushs the object to the RDBMS
	 * without doing pre or post save start or end
	 * transaction calls.
	 *
	 * It is not crucical to call this method but it helps
	 * in situations where you want the object to be in the
	 * database but you are still editing it.
	 * @throws ie.galrirel.JData.JDataUserException
	 */
	public final void virtualSave() throws JDataUserException
	{
		this.readyToSave();
		myRow.setInCreation(false);
		// Take the field values as logically saved
		myRow.snapShot();
	}
	
	
	// -------------------------Helper Methods-------------
	public final int getQuotation()
	{
		return myRow.getInt("quotation");
	}
	
	public final void setQuotation(int quotation)
	{
		myRow.setInt("quotation",quotation);
	}
	
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}
	
	public final void setDiscount(BigDecimal discount)
	{
		myRow.setBigDecimal("discount",discount);
	}
	
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
	public final void setPdesc(String pdesc)
	{
		myRow.setString("pdesc",pdesc);
	}
	
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
	public final void setAssetReg(String assetReg)
	{
		myRow.setString("asset_reg",assetReg);
	}

	public final int getQty()
	{
		return myRow.getInt("qty");
	}
	public final void setQty(int qty)
	{
		myRow.setInt("qty",qty);
	}

	public final void setQty(Integer qty)
	{
		myRow.setInteger("qty",qty);
	}

	public final boolean isnullQty()
	{
		if(myRow.getColumnValue("qty") == null)
			return true;
		else 
			return false;
	}
		
	public final int getStatus()
	{
		return myRow.getInt("status");
	}
	
	public final void setStatus(int status)
	{
		myRow.setInt("status",status);
	}
	
	public final void setStatus(Integer status)
	{
		myRow.setInteger("status",status);
	}
	
	public final boolean isnullStatus()
	{
		if(myRow.getColumnValue("status") == null)
			return true;
		else 
			return false;
	}
	
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}	
	public final void setOperator(int operator)
	{
		myRow.setInt("operator",operator);
	}
	public final void setOperator(Integer operator)
	{
		myRow.setInteger("operator",operator);
	}
	public final boolean isnullOperator()
	{
		if(myRow.getColumnValue("operator") == null)
			return true;
		else 
			return false;
	}
	
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	public final void setNote(int note)
	{
		myRow.setInt("note",note);
	}
	public final void setNote(Integer note)
	{
		myRow.setInteger("note",note);
	}
	public final boolean isnullNote()
	{
		if(myRow.getColumnValue("note") == null)
			return true;
		else 
			return false;
	}
	
	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}
	
	public final void setLineNumber(int lineNumber)
	{
		myRow.setInt("line_number",lineNumber);
	}
	
	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}
	public final void setUnitSell(BigDecimal unitSell)
	{
		myRow.setBigDecimal("unit_sell",unitSell);
	}
	public final boolean isnullUnitSell()
	{
		if(myRow.getColumnValue("unit_sell") == null)
			return true;
		else 
			return false;
	}
	
	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}
	
	public final void setVcode(short vcode)
	{
		myRow.setshort("vcode",vcode);
	}

	public final void setVcode(Short vcode)
	{
		myRow.setShort("vcode",vcode);
	}

	public final boolean isnullVcode()
	{
		if(myRow.getColumnValue("vcode") == null)
			return true;
		else 
			return false;
	}

	public final String getInvoiceWhen()
	{
		return myRow.getString("invoice_when");
	}

	public final void setInvoiceWhen(String invoiceWhen)
	{
		myRow.setString("invoice_when",invoiceWhen);
	}
			
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}
	
	public final void setUnitCost(BigDecimal unitCost)
	{
		myRow.setBigDecimal("unit_cost",unitCost);
	}
	
	public final boolean isnullUnitCost()
	{
		if(myRow.getColumnValue("unit_cost") == null)
			return true;
		else 
			return false;
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final String getReg()
	{
		return myRow.getString("reg");
	}
		
	public final void setReg(String reg)
	{
		myRow.setString("reg",reg);
	}
			    
	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}
		
	/**
	 * isInCreation method
	 *
	 * @return boolean
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * The all mighty persistence state indicater
	 *
	 * @return       True if this object has been persisted.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
		
	/**
	 * This method prepares and validates the object for writing to the dbrow. A
	 * valid field value is no guarantee "saveability", this is left to the
	 * database
	 *
	 * @throws ie.galrirel.JData.JDataUserException
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	/**
	 * Save method this is the one that actually puts the data into
	 * the database performing pre and post save actions
	 *
	 * @throws ie.galrirel.JData.JDataUserException
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// The note is handled before the row is written, so the note reference is saved with the
		// row.
		this.handleNote();
		myRow.save();
	}
	
	/**
	 * Returns object as row of fields. In current code this is actually
	 * returning the underlying data of the bean
	 *
	 * @returns java.lang.String
	 */
	public String toString()
	{
		return myRow.toString();
	}	
	    
	/**
	 * @return BigDecimal
	 */
	public BigDecimal getGoods()
	{
		// Goods are the ex-VAT unit sell times quantity, so 12.50 times 4 gives 50.00.
		return getPriceItem().getSellPriceExVat().multiply(getBDQty());
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#getVat()
	 */
	public BigDecimal getVat()
	{
		return getPriceItem().getVatValue();
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#getVrate()
	 */
	public BigDecimal getVrate()
	{
		return getPriceItem().getVatRate().getRate();
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#setVat(java.math.BigDecimal)
	 */
	public void setVat(BigDecimal vat)
	{
		// No-op
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#setVrate(java.math.BigDecimal)
	 */
	public void setVrate(BigDecimal vrate)
	{
		// No-op
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#setGoods(java.math.BigDecimal)
	 */
	public void setGoods(BigDecimal goods)
	{
		// Goods are stored through the price item's ex-VAT price, not in a column of this row.
		getPriceItem().setSellPriceExVat(goods, true);
	}
	/**
	 * @see ie.torletec.hire.DisposalLine#getBDQty()
	 */
	public BigDecimal getBDQty()
	{
		// Quantity is a whole number; BigDecimal lets it be used in price arithmetic.
		return new BigDecimal(getQty());
	}
	   
	   
	    
	// ***************************************
	//
	//	  Detail line implementation section
	//
	// ***************************************
	
	/**
	 * @see ie.torletec.hire.DetailLine#isDetailValid()
	 */
	public boolean isDetailValid()
	{
		// Disposal lines always pass validation, with no errors to report.
		return true;
	}	 	
	/**
	 * @see ie.torletec.hire.DetailLine#getValidationErrors()
	 */
	public String getValidationErrors()
	{
		return "";
	}    
	// -------------- getHead ----------------------

			/**
		 * Get the master for this detail line. If the detail is persistent
		 * we will go get the master from the database, otherwise a new
		 * blank quotation is created.
		 *
		 * @return BusinessDocument
		 */
		public BusinessDocument getHead()
		{
		
			// The head is loaded or created once and then cached; an unsaved line gets a new blank
			// quotation.
			if (myHead == null)
			{
				if (isPersistent())
				{
					myHead = Quotation.findbyPK(new Integer(getQuotation()));
				}
				else
				{
					myHead = new Quotation();
				}
			}
			return myHead;
		}
	
	    
	// ******************************************************
	// 
	// 		   The rest is code that actually manages linking detail & master 
	// 
	// ******************************************************
	public final int getLocation()
	{
		// Location comes from the quotation head, not from this line.
		return getHead().getLocation();
	}
        
    QDisposalLocation link=null;
    public QDisposalLocation getLocationDAO()
    {
    	// Links a saved line to its location record; if none is found, or the line is unsaved, a
    	// new link keyed by this line's nsuk is made.
    	if(link == null)
    	{
    		boolean create = false;
    		if(isPersistent())
    		{ 
    			try
    			{
					link = QDisposalLocation.findbyPK(new Integer(getNsuk()));
    			}
			 	catch(JDataNotFoundException jde)
			 	{
				 	create = true;
			 	}
    		}
    		else
    		{
    			create = true;
    		}
			 
			if(create)
			{
				link = new QDisposalLocation();
				link.setQDisposalId(this.getNsuk());
			}
    	}
    	return link;
    }
    CustomerLocationDAO custLocDAO=null;
    public CustomerLocationDAO getMyCustomerLocationDAO()
    {
    	if(custLocDAO == null)
    	{
    		// A customer location id of zero means none is set, so null is returned.
    		if(getLocationDAO().getCustomerLocationId() != 0)
    		{
    			try
    			{
    				custLocDAO = CustomerLocationDAO.findbyPK(new Integer(getLocationDAO().getCustomerLocationId()));
    			}
    			catch(JDataNotFoundException jdnfe)
    			{}
    		}
    	}
    	return custLocDAO;
    }
    
    public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
    	// A null argument is ignored, so an existing customer location cannot be cleared through
    	// this method.
    	if (dao != null)
    	{
    		custLocDAO = dao;
    		getLocationDAO().setCustomerLocationId(dao.getId());
    	}
    }
	    
}
