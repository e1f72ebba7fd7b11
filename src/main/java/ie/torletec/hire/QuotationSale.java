package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.QSaleLocationDAO;
import ie.torletec.dao.QuotationSaleLineFeatureXRefDAO;
import ie.torletec.dao.SaleLineFeatureDAO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This is a sale line on a quotation. Its optional customer location link and its sale line
 * features are saved alongside it.
 */
public class QuotationSale extends AbstractSaleLine
{

	private static EntityTable thisTable;

	public QuotationSale()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	/**
	 * This wraps an existing row as it is. No defaults are applied and no head is attached.
	 */
	public QuotationSale(JDataRow dr)
	{
		myRow = dr;
	}


	/**
	 * A new sale line starts with a zero quantity and is stamped with the operator who is logged
	 * in.
	 */
	private void initialise()
	{
		// the editor prices a new line from its (zero) cost, list price and sell
		setQty(new BigDecimal(0));
		setUnitCost(BigDecimal.ZERO);
		setListPrice(BigDecimal.ZERO);
		setUnitSell(BigDecimal.ZERO);
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
	}


	/**
	 * Find by pk
	 * 
	 * @param key Integer
	 * @return QuotationSale
	 */
	public final static QuotationSale findbyPK(Integer key)
	{
		return (QuotationSale) thisTable.loadbyPK(key);
	}


	/**
	 * Find by hashmap
	 * 
	 * @param key HashMap
	 * @param mappedstatement String
	 * @return QuotationSale
	 */
	public static QuotationSale findbyHashMap(HashMap key, String mappedstatement)
	{
		return (QuotationSale) thisTable.loadbyHashMap(key, mappedstatement);
	}


	/**
	 * Set the deleted flag to indicate that this row is to be deleted.
	 * 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}


	/**
	 * Clear the deleted flag.
	 * 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}


	/**
	 * Return the deleted flag for this row.
	 * 
	 * @return boolean
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}


	/**
	 * Set the row to be the one provided
	 * 
	 * @param row JDataRow
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}


	/**
	 * Return the Obejct's JDataRow
	 * 
	 * @return JDataRow
	 */
	public JDataRow getRow()
	{
		return myRow;
	}


	/**
	 * Return the Object's EntityTable
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}


	/**
	 * if this row's data is equal to another row's data we are equal
	 * 
	 * @param o object
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}


	/**
	 * Reverts this row to its last snapShot.
	 * 
	 */
	public void revert()
	{
		myRow.revert();
	}


	/** 
	 * cancel any edited and or pending delete changes made to the row
	 */

	public final void cancel()
	{
		// A line that was never virtually saved has no snapshot to go back to, so cancelling it
		// marks it for deletion instead.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}


	/** 
	 * Attempt to save the row to cache
	 */

	public final void virtualSave() throws JDataUserException
	{
		// Clearing the creation flag and taking a snapshot means a later cancel() reverts to this
		// state rather than deleting the line.
		readyToSave();
		myRow.setInCreation(false); // no longer in creation
		myRow.snapShot();
	}


	/**
	 * Save
	 * @throws JDataUserException
	 */
	public void save() throws JDataUserException
	{
		readyToSave();

		// The note is handled before the row is saved so that both are stored together.
		handleNote();

		// The features are removed before the row they belong to is deleted.
		if (isDeleted())
			super.deleteFeatures();
		
		myRow.save();
		
		// The location link and the features are written only after myRow.save(), so they use the
		// nsuk the row holds once it is saved.
		if (!isDeleted())
		{
			if(getQSaleLocationDAO() != null)
			{
				link.setQSaleId(getNsuk());
				link.save();
			}
			
			// Of the three keys passed here, only the quotation sale line nsuk is set and the
			// other two are passed as zero.
			super.saveFeatures(0, 0, getNsuk());
		}
	}


	// Accessors follow


	/** Get the Field - unit_sell
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}


	/** 
	 * Set the value of the field - unit_sell
	 * 
	 * @param i BigDecimal
	 */
	public final void setUnitSell(BigDecimal i)
	{
		myRow.setBigDecimal("unit_sell", i);
	}


	/**
	 * Is the field - unit_sell null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullUnitSell()
	{
		// These isnull checks read the raw column value. Getters that return primitives cannot
		// show a null.
		if (myRow.getColumnValue("unit_sell") == null)
			return true;
		return false;
	}


	/** Get the Field - std_price
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getStdPrice()
	{
		return myRow.getBigDecimal("std_price");
	}


	/** 
	 * Set the value of the field - std_price
	 * 
	 * @param i BigDecimal
	 */
	public final void setStdPrice(BigDecimal i)
	{
		myRow.setBigDecimal("std_price", i);
	}


	/**
	 * Is the field - std_price null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullStdPrice()
	{
		if (myRow.getColumnValue("std_price") == null)
			return true;
		return false;
	}


	public final String getInvoiceWhen()
	{
		return myRow.getString("invoice_when");
	}


	public final void setInvoiceWhen(String i)
	{
		myRow.setString("invoice_when", i);
	}


	/** Get the Field - quotation
	* 
	*@return int
	 */
	public final int getQuotation()
	{
		return myRow.getInt("quotation");
	}


	/** 
	 * Set the value of the field - quotation
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setQuotation(int i)
	{
		myRow.setInt("quotation", i);
	}


	/** Get the Field - nsuk
	* 
	*@return int
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}


	/** Get the Field - product_type
	* 
	*@return int
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}


	/** 
	 * Set the value of the field - product_type
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}


	/** Get the Field - unit_cost
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}


	/** 
	 * Set the value of the field - unit_cost
	 * 
	 * @param i BigDecimal
	 */
	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost", i);
	}


	/**
	 * Is the field - unit_cost null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
			return true;
		return false;
	}


	/** Get the Field - list_price
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getListPrice()
	{
		return myRow.getBigDecimal("list_price");
	}


	/** 
	 * Set the value of the field - list_price
	 * 
	 * @param i BigDecimal
	 */
	public final void setListPrice(BigDecimal i)
	{
		myRow.setBigDecimal("list_price", i);
	}


	/**
	 * Is the field - list_price null?
	 *  
	 * @return boolean
	 */
	public final boolean isnullListPrice()
	{
		if (myRow.getColumnValue("list_price") == null)
			return true;
		return false;
	}


	/** Get the Field - qty
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getQty()
	{
		return myRow.getBigDecimal("qty");
	}


	/** 
	 * Set the value of the field - qty
	 * 
	 * @param i BigDecimal
	 */
	public final void setQty(BigDecimal i)
	{
		myRow.setBigDecimal("qty", i);
	}


	/** Get the Field - operator
	* 
	*@return int
	 */
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}


	/** 
	 * Set the value of the field - operator
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}


	/** Get the Field - line_number
	* 
	*@return int
	 */
	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}


	/** 
	 * Set the value of the field - line_number
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setLineNumber(int i)
	{
		myRow.setInt("line_number", i);
	}


	/** Get the Field - vcode
	* 
	*@return int
	 */
	public final int getVcode()
	{
		return myRow.getInt("vcode");
	}


	/** 
	 * Set the value of the field - vcode
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setVcode(int i)
	{
		myRow.setInt("vcode", i);
	}


	/** Get the Field - status
	* 
	*@return int
	 */
	public final int getStatus()
	{
		return myRow.getInt("status");
	}


	/** 
	 * Set the value of the field - status
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setStatus(int i)
	{
		myRow.setInt("status", i);
	}


	/** Get the Field - note
	* 
	*@return int
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}


	/** 
	 * Set the value of the field - note
	 * Note. if value is null-exception is thrown
	 * 
	 * @param i int
	 */
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}


	/** Get the Field - discount
	* 
	*@return BigDecimal
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}


	/** 
	 * Set the value of the field - discount
	 * 
	 * @param i BigDecimal
	 */
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}


	// End of Accessors


	/** 
	 * Are we in creation?
	 * 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}


	/** 
	 * Are we Persistent?
	 * 
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}


	/**
	 * This line has no validation rules, so save() and virtualSave() never fail here.
	 */
	public final void readyToSave() throws JDataUserException
	{

	}


	public BusinessDocument getHead()
	{
		// The head is fetched lazily and cached. A saved line loads its quotation by the quotation
		// number, and an unsaved line gets a new empty Quotation.
		if (myHead == null)
		{
			if (this.isPersistent())
			{
				myHead = Quotation.findbyPK(this.getQuotation());
			} else
			{
				myHead = new Quotation();
			}
		}
		return myHead;
	}


	protected void setHead(Quotation head)
	{
		myHead = head;
	}


	/**
	 * The static block binds this class to the q_sale table, keyed on nsuk. It runs when the class
	 * loads, before any constructor or finder uses thisTable.
	 */
	static
	{
		String[] pks =
		{ "nsuk" };
		thisTable = new EntityTable("q_sale", QuotationSale.class, pks);
	}

	//-------  sub DAOs
	
	QSaleLocationDAO link = null;
	CustomerLocationDAO custLocDAO = null;

	/**
	 * The sale location link is created once and cached. It is loaded by this line's nsuk when the
	 * line is persistent. If no link is found, or the line is unsaved, a new link is created, so
	 * this method never returns null.
	 */
	public QSaleLocationDAO getQSaleLocationDAO()
	{
		boolean create = false;

		if (link == null)
		{
			if (isPersistent())
			{
				try
				{
					link = QSaleLocationDAO.findbyPK(getNsuk());
				} catch (JDataNotFoundException jde)
				{
					create = true;
				}
			} else
			{
				create = true;
			}
			if (create)
			{
				link = new QSaleLocationDAO();
				link.setQSaleId(getNsuk());
			}
		}

		return link;

	}
	
	@Override
	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		// A customer location id of 0 means no location is linked. A lookup that finds nothing
		// leaves the cache null, so the next call tries the lookup again.
		if (custLocDAO == null && getQSaleLocationDAO().getCustomerLocationId() != 0)
		{
			try
			{
				custLocDAO = CustomerLocationDAO.findbyPK(getQSaleLocationDAO().getCustomerLocationId());
			} catch (JDataNotFoundException e)
			{
			}
		}
		return custLocDAO;
	}
	
	@Override
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
	{
		// A null argument is ignored here, so both the cached location and the link's id keep
		// their current values.
		if (dao != null)
		{
			custLocDAO = dao;
			getQSaleLocationDAO().setCustomerLocationId(dao.getId());
		}
	}

	@Override
	public List<SaleLineFeatureDAO> listMySaleLineFeatures()
	{
		// The features are loaded once and cached. An unsaved line starts with an empty list
		// because it has no nsuk to look them up by.
		if (mySaleLineFeatures == null)
		{
			if (isPersistent() == false)
			{
				mySaleLineFeatures = new Vector<SaleLineFeatureDAO>();
			} else
			{
				mySaleLineFeatures = (Vector<SaleLineFeatureDAO>) SaleLineFeatureDAO.listbyQuotationSaleLine(this.getNsuk());
			}
		}
		return mySaleLineFeatures;
	}

	@Override
	public FeatureXRefInterface getXRef()
	{
		// Each call returns a new cross-reference object of the quotation sale line kind.
		return new QuotationSaleLineFeatureXRefDAO();
	}

	/**
	 * This method does nothing, and getXRef() never returns the value passed to it.
	 */
	public void setXRef(FeatureXRefInterface aRef)
	{

	}

}
