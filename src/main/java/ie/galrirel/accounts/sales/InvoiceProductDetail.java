/*
 * Maps one product line of a sales document onto the iodetail table through a JDataRow, and keeps
 * its companion rows in step with it. Those companions are the invoice detail row, the iod_ext
 * row, the location and dimension links, sale-line features and bundle items; each is loaded or
 * created lazily, and each is written or removed by save(). Pricing is held as price, goods and a
 * cached unit sell, with goods kept at unit sell times qty whenever setQty or setUnitSell is used.
 * Stock is tracked by allocation routines that take or release quantity from goods-in details,
 * serial numbers and stock movements, and they record each stock-movement change as a
 * stk_adj_allocation row so it can be reversed later. Before a persistent, changed line is saved,
 * an audit row holding its pre-change column values is inserted.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.accounts.stock.StockMovement;
import ie.galrirel.beans.Describable;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.IodBundleItem;
import ie.torletec.dao.IodetailDimensionDAO;
import ie.torletec.dao.IodetailFeatureXRef;
import ie.torletec.dao.IodetailLocationDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.dao.StkAdjAllocation;
import ie.torletec.hire.AbstractSaleLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.ProductAllocation;
import ie.torletec.hire.SaleLine;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance wraps one row in myRow, set by a constructor or setRow, while the table metadata
 * in thisTable is shared by all instances; the getters and setters below read and write that row's
 * columns directly.
 */
public class InvoiceProductDetail extends AbstractSaleLine implements BusinessObject, DetailLine, Describable, SaleLine
{
    private static final Log log = LogFactory.getLog("ie.galrirel.accounts.sales");
   
	/**
	 * Table metadata for iodetail, keyed on nsuk alone, built once in the static block and used by
	 * findbyPK, findbyHashMap, getET, getDetails and the constructors that create new rows.
	 */
	private static EntityTable thisTable;
	private DetailLine mySourceDetail = null; // need to record the detail line that this inv detail was generated from!
	/**
	 * Cached type-S invoice detail row for this line, filled by getInvoiceDetailLine or
	 * getMyInvDetails and set back to null after save() deletes it.
	 */
	private InvDetails myInvDetails = null;
	/**
	 * Cached iod_ext row holding the list price; getMyIodExt loads it, or builds a new one seeded
	 * with the current price.
	 */
	private IodExt myIodExt = null;
	/**
	 * Goods-in detail list held only for callers; nothing in this class fills it except
	 * setMyGiDetails.
	 */
	private List myGiDetails = null;
	/**
	 * Serial numbers currently attached to this line; null means not loaded yet, and persistent
	 * lines load theirs from pt_serial by nsuk.
	 */
	private List myPtSerials = null;
	/**
	 * setMyPtSerials moves the replaced list here, and buildMySerialAllocations removes each
	 * serial it sells again, so what is left is what freeMySerialAllocations releases.
	 */
	private List myPrevPtSerials = null; // used for previously alloc serial nums, when user edits alloc when towed by cr note
	/**
	 * In-memory iod_allocation rows for this line; null means not loaded yet, and
	 * deleteMyAllocations resets it to an empty Vector.
	 */
	private List myAllocations = null;
	/**
	 * Set by addAllocation and removeAllocation; no code in this class clears it.
	 */
	private boolean dirtyAllocations = false;
	/**
	 * Flag stored only for callers through setUpdateStock and isUpdatingStock.
	 */
	private boolean updateStock = false;
	private ProcessCrNoteSerialNumbers thisProcess;
	/**
	 * Cached unit sell; once set, getUnitSell returns it without recalculating, even after goods
	 * or qty change, so setUnitSell is the way to replace it.
	 */
	private BigDecimal thisUnitSell = null;
	private DefaultTableModel myAvailableModel = null;
	private DefaultTableModel myAllocationsModel = null;
	
	
	/**
	 * Runs once at class load: registers the table, the child relationships used by getRelations,
	 * and the named SQL statements, and builds the two query strings used by getDetails.
	 */
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("iodetail", InvoiceProductDetail.class, pks);
		
		// relationships
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "detail");  // iod_allocation.detail = iodetail.nsuk
		// This link is what lets getMyAllocations fetch iod_allocation rows through
		// myRow.getRelations.
		thisTable.addRelationship(InvoiceProductAllocation.class, foreignKey, null);
		
		foreignKey = new HashMap();
		foreignKey.put("nsuk", "io_detail");  // pt_serial.io_detail = iodetail.nsuk
		// Registers pt_serial rows as children of a line through their io_detail column.
		thisTable.addRelationship(PtSerial.class, foreignKey, null);
		
		// Named query for pt_serial rows of one product type whose stat is 0; the :ptNsuk
		// placeholder is bound by whoever runs the registered statement.
		String staticsql = "SELECT * FROM pt_serial WHERE product_type = :ptNsuk AND stat = 0 ";
		MappedStatement.registerMS("InvoiceProductDetail.AVAILABLE_SERIALS", staticsql);
		
		String def = "0";
		// On PostgreSQL the first audit column gets the keyword "default", so the database
		// supplies its value. Other types insert 0 there.
		if (DBConnection.getDBType()==DBConnection.DBTYPE_POSTGRES)
		{
		    def = "default";
		}
		// The value order must match the column order of audit_iodetail: the leading value, then
		// the timestamp, the operator and the audit type, followed by the line's original column
		// values, which handleAudit binds by name.
		staticsql = "INSERT INTO audit_iodetail VALUES("+def+", :current, :audit_operator, :audit_type, :nsuk, :doc_type, :location, :ac_location, :cust, :ref, :line_number, :typ,:product,:qty,:price, :cost, :goods, :discount, :vcode, :vrate, :vat, :nominal, :note, :barcode, :updated, :product_type )";
		
		MappedStatement.registerMS("iodetail.AUDIT_IODETAIL", staticsql);
		
		// Assigned here although the fields are declared near getDetails; they have no
		// initializer, so these values stay. This query takes three parameters: product type, the
		// header's ac_location and the customer code, and it returns the newest nsuk first.
		sqlForCust = "select " +
		"iod.* " +
		"from iodetail as iod " +
		" join product_type as pt on (iod.product_type=pt.nsuk) " +
		" join ihead as ih on (iod.doc_type = ih.doc_type and iod.ref = ih.ref and iod.location = ih.location and iod.cust = ih.cust ) " +
		"where " +
		"pt.nsuk=? " +
		"and ih.ac_location=? " +
		"and ih.cust=? " +
		" order by iod.nsuk desc";
		
		// for all customers
		sqlForAll = "select " +
		"iod.* " +
		"from iodetail as iod " +
		" join product_type as pt on (iod.product_type=pt.nsuk) " +
		" join ihead as ih on (iod.doc_type = ih.doc_type and iod.ref = ih.ref and iod.location = ih.location and iod.cust = ih.cust ) " +
		"where " +
		"pt.nsuk=? " +
		" order by iod.nsuk desc";

	}
	/** default constructor */
	public InvoiceProductDetail()
	{
		// A new, unsaved row; the in-creation flag makes cancel() mark it deleted instead of
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/** constructor - used when instantiated by findbyPK() */
	public InvoiceProductDetail(JDataRow dr)
	{
		// Wraps a row that is already loaded and leaves its in-creation state as the row has it.
		myRow = dr;
	}

	/**
	 * Copies the header's key columns so the line joins back to its ihead, as the getDetails
	 * queries and getHead expect, and presets type S, updated 0 and a zero discount.
	 */
	public InvoiceProductDetail(Ihead header)
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setDocType(header.getDocType());
		setLocation(header.getLocation());
		setAcLocation(header.getAcLocation());
		setCust(header.getCust());
		setRef(header.getRef());
		setTyp("S");
		setUpdated((short)0);
		setDiscount((new BigDecimal("0.00")));
		// Caching the given header means getHead does not have to look it up again by key.
		setHead(header);
	}
	
	private void initialise()
	{
		
		
	}

	/**
	 * Loads by nsuk through the table metadata; the cast holds because the table is registered
	 * with this class.
	 */
	public static final InvoiceProductDetail findbyPK(Integer key)
	{
		return (InvoiceProductDetail) thisTable.loadbyPK(key);
	}
	
	/**
	 * Loads through a registered mapped statement whose named parameters are taken from the map.
	 */
	public static InvoiceProductDetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (InvoiceProductDetail) thisTable.loadbyHashMap(key, mappedstatement);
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

	/** for base classes */
	public void setRow(JDataRow row)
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
	
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}

	/** Cancel any changes made to this object which have not yet been committed.*/
	public final void cancel()
	{
		// A row that has never been saved has no earlier state to return to, so it is marked
		// deleted instead.
		if (isInCreation()) {
			setDeleted();
		}
		else {
			revert();
		}
	}

	/**
	 * Runs the same pre-save check as save() but writes nothing to the database: it clears
	 * in-creation and takes a snapshot of the row, so a later cancel() takes the revert path
	 * instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();		
	}

	/**
	 * @return product
	 */
	public final String getProduct()
	{
		return myRow.getString("product");
	}
	/**
	 *	Set the value for product
	 *	@param product
	 */
	public final void setProduct(String i)
	{
		myRow.setString("product", i);
	}
	public final boolean isnullProduct()
	{
		if (myRow.getColumnValue("product")==null)
			return true;
		return false;
	}

	/**
	 * @return discount
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}
	/**
	 *	Set the value for discount
	 *	@param discount
	 */
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}
	public final boolean isnullDiscount()
	{
		if (myRow.getColumnValue("discount")==null)
			return true;
		return false;
	}

	/**
	 * @return ac_location
	 */
	public final short getAcLocation()
	{
		return myRow.getshort("ac_location");
	}
	/**
	 *	Set the value for ac_location
	 *	@param ac_location
	 */
	public final void setAcLocation(short i)
	{
		myRow.setshort("ac_location", i);
	}
	/**
	 *	Set the value for ac_location
	 *	@param ac_location
	 */
	public final void setAcLocation(Short i)
	{
		myRow.setShort("ac_location", i);
	}
	public final boolean isnullAcLocation()
	{
		if (myRow.getColumnValue("ac_location")==null)
			return true;
		return false;
	}

	/**
	 * @return typ
	 */
	public final String getTyp()
	{
		return myRow.getString("typ");
	}
	/**
	 *	Set the value for typ
	 *	@param typ
	 */
	public final void setTyp(String i)
	{
		myRow.setString("typ", i);
	}
	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ")==null)
			return true;
		return false;
	}

	/**
	 * @return qty
	 */
	public final BigDecimal getQty()
	{
		return myRow.getBigDecimal("qty");
	}
	/**
	 *	Set the value for qty
	 *	@param qty
	 */
	public final void setQty(BigDecimal i)
	{
		// recalculate @goods
		setGoods(getUnitSell().multiply(i));
		// goods has already been recomputed above, before qty is stored, so getUnitSell works from
		// the old qty and goods when nothing is cached. Example: goods 10 and qty 4 with no cache
		// give a unit sell of 2.5000, and setting qty 6 then gives goods 15.0000. On a line whose
		// qty or goods is still null, the unit sell is zero, so goods becomes zero.
		myRow.setBigDecimal("qty", i);
	}

	/**
	 * @return goods
	 */
	public final BigDecimal getGoods()
	{
		return myRow.getBigDecimal("goods");
	}
	/**
	 *	Set the value for goods
	 *	@param goods
	 */
	public final void setGoods(BigDecimal i)
	{
		myRow.setBigDecimal("goods", i);
	}
	public final boolean isnullGoods()
	{
		if (myRow.getColumnValue("goods")==null)
			return true;
		return false;
	}

	/**
	 * @return note
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	/**
	 *	Set the value for note
	 *	@param note
	 */
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}
	/**
	 *	Set the value for note
	 *	@param note
	 */
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}
	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note")==null)
			return true;
		return false;
	}

	/**
	 * @return cost
	 */
	public final BigDecimal getCost()
	{
		return myRow.getBigDecimal("cost");
	}
	/**
	 *	Set the value for cost
	 *	@param cost
	 */
	public final void setCost(BigDecimal i)
	{
		myRow.setBigDecimal("cost", i);
	}
	

	/**
	 * @return updated
	 */
	public final short getUpdated()
	{
		return myRow.getshort("updated");
	}
	/**
	 *	Set the value for updated
	 *	@param updated
	 */
	public final void setUpdated(short i)
	{
		myRow.setshort("updated", i);
	}
	/**
	 *	Set the value for updated
	 *	@param updated
	 */
	public final void setUpdated(Short i)
	{
		myRow.setShort("updated", i);
	}
	public final boolean isnullUpdated()
	{
		if (myRow.getColumnValue("updated")==null)
			return true;
		return false;
	}

	/**
	 * @return product_type
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}
	/**
	 *	Set the value for product_type
	 *	@param product_type
	 */
	public final void setProductType(int i)
	{
		myRow.setInt("product_type", i);
	}
	/**
	 *	Set the value for product_type
	 *	@param product_type
	 */
	public final void setProductType(Integer i)
	{
		myRow.setInteger("product_type", i);
	}
	public final boolean isnullProductType()
	{
		if (myRow.getColumnValue("product_type")==null)
			return true;
		return false;
	}

	/**
	 * @return cust
	 */
	public final String getCust()
	{
		return myRow.getString("cust");
	}
	/**
	 *	Set the value for cust
	 *	@param cust
	 */
	public final void setCust(String i)
	{
		myRow.setString("cust", i);
	}
	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust")==null)
			return true;
		return false;
	}

	/**
	 * @return ref
	 */
	public final int getRef()
	{
		return myRow.getInt("ref");
	}
	/**
	 *	Set the value for ref
	 *	@param ref
	 */
	public final void setRef(int i)
	{
		myRow.setInt("ref", i);
	}
	/**
	 *	Set the value for ref
	 *	@param ref
	 */
	public final void setRef(Integer i)
	{
		myRow.setInteger("ref", i);
	}
	public final boolean isnullRef()
	{
		if (myRow.getColumnValue("ref")==null)
			return true;
		return false;
	}

	/**
	 * @return vrate
	 */
	public final BigDecimal getVrate()
	{
		return myRow.getBigDecimal("vrate");
	}
	/**
	 *	Set the value for vrate
	 *	@param vrate
	 */
	public final void setVrate(BigDecimal i)
	{
		myRow.setBigDecimal("vrate", i);
	}
	public final boolean isnullVrate()
	{
		if (myRow.getColumnValue("vrate")==null)
			return true;
		return false;
	}

	

	/**
	 * @return doc_type
	 */
	public final String getDocType()
	{
		return myRow.getString("doc_type");
	}
	/**
	 *	Set the value for doc_type
	 *	@param doc_type
	 */
	public final void setDocType(String i)
	{
		myRow.setString("doc_type", i);
	}
	public final boolean isnullDocType()
	{
		if (myRow.getColumnValue("doc_type")==null)
			return true;
		return false;
	}

	/**
	 * @return price
	 */
	public final BigDecimal getPrice()
	{
		return myRow.getBigDecimal("price");
	}
	/**
	 *	Set the value for price
	 *	@param price
	 */
	public final void setPrice(BigDecimal i)
	{
		myRow.setBigDecimal("price", i);
	}


	/**
	 * @return nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	

	/**
	 * @return barcode
	 */
	public final String getBarcode()
	{
		return myRow.getString("barcode");
	}
	/**
	 *	Set the value for barcode
	 *	@param barcode
	 */
	public final void setBarcode(String i)
	{
		myRow.setString("barcode", i);
	}
	public final boolean isnullBarcode()
	{
		if (myRow.getColumnValue("barcode")==null)
			return true;
		return false;
	}	

	/**
	 * @return nominal
	 */
	public final String getNominal()
	{
		return myRow.getString("nominal");
	}
	/**
	 *	Set the value for nominal
	 *	@param nominal
	 */
	public final void setNominal(String i)
	{
		myRow.setString("nominal", i);
	}
	public final boolean isnullNominal()
	{
		if (myRow.getColumnValue("nominal")==null)
			return true;
		return false;
	}	

	/**
	 * @return vat
	 */
	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}
	/**
	 *	Set the value for vat
	 *	@param vat
	 */
	public final void setVat(BigDecimal i)
	{
		myRow.setBigDecimal("vat", i);
	}
	
	
	/**
	 * Returns the status of the in creation flag. Means that the object has been instantiated but has not been full saved yet to the database
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}


	/**
	 *	Returns true if this object has successfully been saved to the database at least one time
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}


	/**
	 * 	Logic check before saving; no checks are made at present.
	 */
	public final void readyToSave() throws JDataUserException
	{
	}
	

	public final void save() throws JDataUserException
	{
		
		readyToSave();
		// The product code column is refreshed from the product object on every save, so it
		// follows any change of product.
		setProduct(getMyProduct().getCod());
		
		// Items queued in deletedItems are deleted and saved first, then the queue is emptied so a
		// repeated save does not process them again; entries that are not BusinessObjects are
		// cleared without being saved.
		if (deletedItems != null && deletedItems.size() > 0)
		{
			for (Object bc : deletedItems)
			{
				if (bc instanceof BusinessObject)
				{
					BusinessObject bo = (BusinessObject)bc;
					bo.setDeleted();
					bo.save();
				}
			}
			deletedItems.clear();
		}
		// Runs ahead of myRow.save, while the row's dirty flag and original values still describe
		// the pending change.
		handleAudit();
		handleNote(); // note line
		// The delete state is captured once here, and the blocks after myRow.save test this copy.
		boolean del = this.isDeleted();
		
		// Loads or creates dimlink so the delete branch below can remove an existing dimension
		// row.
		getMyIodetailDimensionDAO();
		if (del)
		{
			// For a deleted line the dependent rows (features, invoice detail, iod_ext,
			// dimensions) are removed before the line itself, and each cached reference is cleared
			// after its delete.
			super.deleteFeatures();
			getMyInvDetails();
			if (myInvDetails != null)
			{
				myInvDetails.setDeleted();
				myInvDetails.save();
				myInvDetails = null;
			}
			getMyIodExt();
			if (myIodExt != null)
			{
				myIodExt.setDeleted();
				myIodExt.save();
				myIodExt = null;
			}
			if (dimlink != null)
			{
				dimlink.setDeleted();
				dimlink.save();
				dimlink = null;	
			}
		}
		
		// An empty barcode is stored as null.
		if (getBarcode() != null && getBarcode().isEmpty())
		{
			setBarcode(null);
		}
		
	    myRow.save();
	    
	    if (!isDeleted())
	    {
	    	// getIodetailLocationDAO returns either a loaded link or a new one, never null, so
	    	// this runs for each kept line. The key is set again after myRow.save because a link
	    	// built before the first save was given the nsuk the row had then.
	    	if (getIodetailLocationDAO() != null)
	    	{
	    		link.setIodetailId(getNsuk());
	    		link.save();
	    	}
	    	
	    	// Width, height and length are read back from dimlink itself through
	    	// getMyIodetailDimensionDAO, so these calls simply re-store the values before saving
	    	// under the current nsuk.
	    	if (dimlink != null)
	    	{
	    		dimlink.setIodetailId(getNsuk());
	    		dimlink.setHeight(getHeight());
	    		dimlink.setWidth(getWidth());
	    		dimlink.setLength(getLength());
	    		dimlink.save();
	    	}	
	    	
	        // Sale-line features are saved against this line's nsuk.
	        super.saveFeatures(0,0,getNsuk());
	    }
		
	    if (!del) 
	    {
	    	// getMyInvDetails never returns null, because it creates an empty InvDetails when none
	    	// is found, so each kept line gets a type-S companion row keyed by its nsuk and
	    	// carrying the header's site and the line's key fields.
	    	if (getMyInvDetails() != null)
	    	{
		    	myInvDetails.setSite((short)getHead().getSite());
			    myInvDetails.setIdetailLine(getNsuk());
			    myInvDetails.setIdetailType("S");
			    myInvDetails.setAcLocation(getAcLocation());
		        myInvDetails.setLocation((short)getLocation());
			    myInvDetails.setDocType(getDocType());
			    myInvDetails.setCust(getCust());
			    myInvDetails.setRef(getRef());
			    myInvDetails.setLineNumber((short)getLineNumber());
			    myInvDetails.save();
	    	}
		    // getMyIodExt likewise builds a row when none is found, so each kept line gets an
		    // iod_ext row keyed by its nsuk.
		    if (getMyIodExt() != null)
	    	{
		    	myIodExt.setIodetailId(getNsuk());
		    	myIodExt.save();
	   		}
	    }

	    // Bundle items are saved after the line so they can carry its nsuk; this step runs for
	    // deleted lines as well.
	    saveBundleItems();
	}


	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Loads the ihead lazily by location, customer, ref as text and doc type, and caches it in
	 * myHead.
	 */
	public BusinessDocument getHead()
	{
		if (myHead == null)
			myHead = Ihead.findbyPK((short)getLocation(), getCust(), new Integer(getRef()).toString(), getDocType());
        return myHead;
    }	
	
	
	public void setHead(BusinessDocument head)
	{
        myHead = head;
	}
	
	public int getHeadNsuk()
	{
		return getHead().getNsuk();
	}
	
	/**
	 * Sale lines here have the fixed unit Each.
	 */
	public String getUnit()
	{
		return "Each";
	}

	public BigDecimal getBDQty()
	{
		return getQty();
	}
	
	/**
	 * The code shown for this line is the product type's plu.
	 */
	public String getCode()
	{
		return getMyProductType().getPlu();
	}
	
	/** Not needed
	 */
	public int getDocumentNumber()
	{
		// N/A
		return 0;
	}

	/** Not needed
	 */
	public Integer getDays()
	{
		// N/A
		return new Integer(0);
	}
	/** Not needed
	 */
	public Date getFrom()
	{
		// N/A
		return null;
	}
	/** Not needed
	 */
	public String getPeriod()
	{
		// N/A
		return "";
	}
	/** Not needed
	 */
	public String getInvoiceWhen()
	{
		// N/A
		return "N";
	}
	/**
	 * The list price lives on the iod_ext row, which getMyIodExt creates when missing, seeded from
	 * the current price.
	 */
	public BigDecimal getListPrice()
	{
		return getMyIodExt().getListPrice();
	}
	public int getOperator()
	{
		return getHead().getOperator();
	}
	/** Not needed
	 */
	public int getStatus()
	{
		// N/A
		return 0;
	}
	public BigDecimal getStdPrice()
	{
		// The standard price maps onto the price column, and the unit cost maps onto cost.
		return getPrice();
	}
	public BigDecimal getUnitCost()
	{
		return getCost();
	}
	/**
	 * The unit sell is cached after the first call. A missing qty or goods gives zero (not cached). A zero qty or zero goods returns goods
	 * unchanged, which avoids dividing by zero. Otherwise goods/qty is rounded half up to 4
	 * places. Example: goods 10, qty 3 gives 3.3333.
	 */
	public BigDecimal getUnitSell()
	{
		if (thisUnitSell == null)
		{
			// A new line has no qty or price yet: its unit sell is zero until the price is set.
			if (getQty() == null || getGoods() == null)
			{
				return Helper.ZERO;
			}
			if (getQty().compareTo(Helper.ZERO) == 0 || getGoods().compareTo(Helper.ZERO) == 0)
			{
				thisUnitSell = getGoods();
			}
			else
			{
				thisUnitSell = getGoods().divide(getQty(), 4, BigDecimal.ROUND_HALF_UP);

			}
		}
		return thisUnitSell;
	}
	/**
	 * A null list price is judged from the price column, not from the iod_ext row.
	 */
	public boolean isnullListPrice()
	{
		return isnullPrice();
	}
	public boolean isnullStdPrice()
	{
		return isnullPrice();
	}
	public boolean isnullUnitCost()
	{
		return isnullCost();
	}
	/**
	 * Unit sell has no column of its own, so its null test uses goods, the column it is derived
	 * from.
	 */
	public boolean isnullUnitSell()
	{
		return isnullGoods();
	}
	/** Not needed
	 */
	public void setInvoiceWhen(String i)
	{
		// N/A
	}
	public void setListPrice(BigDecimal i)
	{
		getMyIodExt().setListPrice(i);
	}
	/** Not needed
	 */
	public void setOperator(int i)
	{
		// N/A
	}
	/** Not needed
	 */
	public void setStatus(int i)
	{
		// N/A
	}
	public void setStdPrice(BigDecimal i)
	{
		setPrice(i);
	}
	public void setUnitCost(BigDecimal i)
	{
		setCost(i);
	}
	/**
	 * This sets the cached unit sell, the price and, once qty is set, goods = unit sell × current qty. Example: 2.50
	 * × 4 gives goods of 10.00.
	 */
	public void setUnitSell(BigDecimal i)
	{
		// The cache is replaced before price, so later getUnitSell and setQty calls use this value
		// rather than one derived from goods.
		thisUnitSell = i;
		setPrice(i);
		if (getQty() != null)
			setGoods(i.multiply(getQty()));
	}

	
	/**
	 *	@return line_number
	 */
	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}
	/**
	 *	Set the value for line_number
	 *	@param line_number
	 */
	public final void setLineNumber(int i)
	{
		myRow.setInt("line_number",i);
	}
	/**
	 *	Set the value for line_number
	 *	@param line_number
	 */
	public final void setLineNumber(Integer i)
	{
		myRow.setInteger("line_number",i);
	}
	
	/**
	 *	@return true if line_number is null
	 */
	public final boolean isnullLineNumber()
	{
		if (myRow.getColumnValue("line_number")==null) return true;
		return false;
	}
	
	/**
	 *	@return vcode
	 */
	public final int getVcode()
	{
		return myRow.getInt("vcode");
	}
	/**
	 *	Set the value for vcode
	 *	@param vcode
	 */
	public final void setVcode(int i)
	{
		myRow.setInt("vcode",i);
	}
	/**
	 *	Set the value for vcode
	 *	@param vcode
	 */
	public final void setVcode(Integer i)
	{
		myRow.setInteger("vcode",i);
	}
	
	/**
	 *	@return true if vcode is null
	 */
	public final boolean isnullVcode()
	{
		if (myRow.getColumnValue("vcode")==null) return true;
		return false;
	}
	
	/**
	 *	@return true if price is null
	 */
	public final boolean isnullPrice()
	{
		if (myRow.getColumnValue("price")==null) return true;
		return false;
	}
	
	/**
	 *	@return true if cost is null
	 */
	public final boolean isnullCost()
	{
		if (myRow.getColumnValue("cost")==null) return true;
		return false;
	}
	
	/**
	 *	@return location
	 */
	public final int getLocation()
	{
		return myRow.getInt("location");
	}
	
	/**
	 *	Set the value for location
	 *	@param location
	 */
	public final void setLocation(int i)
	{
		myRow.setInt("location",i);
	}
	/**
	 *	Set the value for location
	 *	@param location
	 */
	public final void setLocation(Integer i)
	{
		myRow.setInteger("location",i);
	}
	
	
	/**
	 *	@return true if location is null
	 */
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location")==null) return true;
		return false;
	}

	/**
	 * When no list has been set, each call returns a new empty Vector that is not stored.
	 */
	public List getMyGiDetails()
	{
		if (myGiDetails != null)  return myGiDetails;
		
		return new Vector();
	}

	public void setMyGiDetails(List items)
	{
		myGiDetails = items;
	}

	/**
	 * Persistent lines load their serials from pt_serial by nsuk, and new lines start with an
	 * empty list; either result is cached.
	 */
	public List getMyPtSerials()
	{
		if (myPtSerials != null) return myPtSerials;
		
		if (isPersistent())
		{
			myPtSerials = PtSerial.listPTSerialsForInvoice(this.getNsuk());
		}
		else
		{
			myPtSerials = new Vector();
		}
		return myPtSerials;
	}
	
	/**
	 * Loaded from the same source as getMyPtSerials but into a separate list, so the two can
	 * diverge when serials are edited.
	 */
	public List getMyPrevPtSerials()
	{
		if (myPrevPtSerials != null) return myPrevPtSerials;
		
		if (isPersistent())
		{
			myPrevPtSerials = PtSerial.listPTSerialsForInvoice(this.getNsuk());
		}
		else
		{
			myPrevPtSerials = new Vector();
		}
		return myPrevPtSerials;
	}

	/**
	 * The outgoing list becomes the previous list so freeMySerialAllocations can release the
	 * serials dropped by the edit; when no list was loaded yet, the previous list is left as it
	 * was.
	 */
	public void setMyPtSerials(List items)
	{
		if (myPtSerials != null)
		{
			myPrevPtSerials = myPtSerials;
		}
		myPtSerials = items;
	}

	/**
	 *	Method called to find detail allocations linked to this detail.
	 */
	public final List getMyAllocations()
	{
		// Persistent lines load their iod_allocation rows through the relationship registered in
		// the static block; new lines start with an empty list.
		if (myAllocations != null)  return myAllocations;
		
		if (isPersistent())
			myAllocations = myRow.getRelations(InvoiceProductAllocation.class);
		else
			myAllocations = new Vector();
		
		return myAllocations;
	}
	public void setMyAllocations(List items)
	{
		myAllocations = items;
	}

	/**
	 * Only InvoiceProductAllocation instances are accepted; other kinds of allocation are ignored.
	 */
	public final void addAllocation(ProductAllocation aProductAllocation)
	{
		if (aProductAllocation instanceof InvoiceProductAllocation)
		{
			getMyAllocations().add(aProductAllocation);
			dirtyAllocations = true;
		}
	}
	
	public final void removeAllocation(ProductAllocation aProductAllocation)
	{
		if (aProductAllocation instanceof InvoiceProductAllocation)
		{
			getMyAllocations().remove(aProductAllocation);
			dirtyAllocations = true;
		}
	}
	
	public final void deleteMyAllocations()
	{
		// Removes all of this line's iod_allocation rows in one statement and resets the list to
		// empty, so getMyAllocations does not reload them afterwards.
		Helper.executeUpdate("DELETE FROM iod_allocation WHERE detail = " + getNsuk());
		this.myAllocations = new Vector();
	}

	/**
	 * Rebuilds this line's allocations from scratch: it deletes the existing rows, builds new ones
	 * from serials or goods-in details, saves each one, and then reserves qty against free stock
	 * movements. The allocations carry getNsuk(), so the line is expected to be saved already.
	 */
	public final void saveMyAllocations(BigDecimal qty)
	{	
		// clear the old allocations from the database....
		deleteMyAllocations();
		
		// allocate correct type of object
		if (isSerialTracked())
		{
			// Serial lines allocate one unit per serial in getMyPtSerials; qty is not used for the
			// allocation rows on this path, only for the stock movements at the end.
			buildMySerialAllocations();
		}
		else
		{
			buildMyBatchAllocations(qty);
		}
		
	    // register query to be used to insert allocation objects
		if (!MappedStatement.isRegisteredMS("iod_allocation.INSERT_ALLOC"))
		{
		    String sql = "INSERT INTO iod_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity, :pt_serial )";
	        MappedStatement.registerMS("iod_allocation.INSERT_ALLOC", sql);
		}
		MappedStatement.getRegisteredMS("iod_allocation.INSERT_ALLOC");
		
		Iterator iter = getMyAllocations().iterator();
		while (iter.hasNext())
		{
			InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation)iter.next();
			// Each allocation is stamped with this line's nsuk before it is saved.
			thisAllocation.setDetail(getNsuk());
			thisAllocation.setGidetail(thisAllocation.getGidetail());
			thisAllocation.setQuantity(thisAllocation.getQuantity());
			thisAllocation.setPtSerial(thisAllocation.getPtSerial());
			try
			{
				thisAllocation.save();
			}
			catch (JDataUserException jd)
			{
				// Checked save errors are rethrown unchecked, which ends the loop at the failing
				// allocation.
				throw new RuntimeException(jd);
			}
		}
		
	    // allocate the quantity against free stock movements
		handleStockMovements(qty);
	}
	
	/**
	 * Fills qty from free stock movements in the order getMyFreeStockMovements returns them, where
	 * each movement offers physical minus allocated. Example: qty 5 against movements offering 3
	 * and 4 takes 3 (leaving 2), then takes 2 from the second. Each take raises qty_allocated and
	 * writes a stk_adj_allocation row. If free stock runs out, the rest of qty stays unreserved
	 * and no error is raised.
	 */
	private void handleStockMovements( BigDecimal qty )
	{
		BigDecimal remainingQty = qty;
		BigDecimal availableQty = new BigDecimal( 0 );
		for ( StockMovement stockMovement : getMyProductType().getMyFreeStockMovements() )
		{
			if ( remainingQty.equals( Helper.ZERO ))
				break;
			availableQty = stockMovement.getQtyPhysical().subtract( stockMovement.getQtyAllocated() );
			// compareTo above -1 means the movement has at least the remainder, so the whole
			// remainder is taken from it.
			if ( availableQty.compareTo( remainingQty ) > -1 )
			{
				updateStockMovementQtyAllocated( stockMovement, remainingQty );
				saveStkAdjAllocation(getNsuk(), stockMovement, remainingQty );
				remainingQty = Helper.ZERO;
			}
			else
			{
				updateStockMovementQtyAllocated( stockMovement, availableQty );
				saveStkAdjAllocation(getNsuk(), stockMovement, availableQty );
				remainingQty = remainingQty.subtract( availableQty );
			}
		}
	}

	/**
	 * Adds qty to qty_allocated, with negative values releasing stock, and saves the movement
	 * immediately.
	 */
	private void updateStockMovementQtyAllocated( StockMovement stockMovement, BigDecimal qty )
	{
		try 
		{
		    stockMovement.setQtyAllocated( stockMovement.getQtyAllocated().add( qty ));
	    	stockMovement.save();
		} 
		catch ( JDataUserException ex ) 
		{
			throw new RuntimeException( "Failed to save stock movement qty_allocated ", ex );
		}
	}

	/**
	 * Records one signed change to a stock movement for this line; handleFreeStockMovements later
	 * reverses it by adding the negated quantity.
	 */
	private void saveStkAdjAllocation( int iodetailId, StockMovement stockMovement, BigDecimal qty )
	{
		try 
		{
			StkAdjAllocation stkAdjAllocation = new StkAdjAllocation();
			stkAdjAllocation.setIodetailId( iodetailId );
			stkAdjAllocation.setEffectedStkMntId( stockMovement.getNsuk() );
			stkAdjAllocation.setQuantity( qty );
		    stkAdjAllocation.save();
		} 
		catch ( JDataUserException ex ) 
		{
			throw new RuntimeException( "Failed to save stk_adj_allocation ", ex );
		}
	}

	/**
	 *	Action an already allocated detail line (which has just reduced in quantity).
	 *
	 */
	public final void creditMyAllocations(BigDecimal qty)
	{	
		// Stock movements are credited first, while getMyAllocations still holds the rows that
		// decide which credit method to use; deleteMyAllocations below replaces that list.
		handleCreditStockMovements(qty);
		
		// The list is kept in a local because deleteMyAllocations swaps the field for an empty
		// Vector.
		List creditAllocations = getMyAllocations();
		// clear the quantity from the database (iod_allocation)....
		deleteMyAllocations();
		
		// reduce the allocations
		if (isSerialTracked())
		{
			// Serial lines rebuild their allocations from the current serials, one unit each, into
			// the list that deletion just emptied.
			creditMySerialAllocations();
		}
		else
		{
			// Batch lines restore the saved list, then creditMyBatchAllocations trims it to qty.
			myAllocations = creditAllocations;
			creditMyBatchAllocations(qty);
		}
		
	    // register query to be used to insert allocation objects
		if (!MappedStatement.isRegisteredMS("iod_allocation.INSERT_ALLOC"))
		{
		    String sql = "INSERT INTO iod_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity, :pt_serial )";
	        MappedStatement.registerMS("iod_allocation.INSERT_ALLOC", sql);
		}
		MappedStatement.getRegisteredMS("iod_allocation.INSERT_ALLOC");
		
		
		// Each remaining allocation is saved as a new row with its quantity negated. Example: an
		// allocation of 3 against a goods-in detail becomes a row of -3.
		Iterator iter = getMyAllocations().iterator();
		while (iter.hasNext())
		{
			InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation)iter.next();
			InvoiceProductAllocation newAllocation = new InvoiceProductAllocation();
			newAllocation.setDetail(this.getNsuk());
			newAllocation.setGidetail(thisAllocation.getGidetail());
			newAllocation.setPtSerial(thisAllocation.getPtSerial());
			newAllocation.setQuantity(thisAllocation.getQuantity().negate()); // a -ve allocation is what we are after
			try
			{
				newAllocation.save();
			}
			catch (JDataUserException err)
			{
				throw new RuntimeException("Failed to save iod_allocation", err);
			}
			

		}
	}
	
	/**
	 * Picks how to release stock. With no allocations, or with none of the stk_adj_allocation rows
	 * found for them, it walks used movements newest first. Otherwise it reverses the movements
	 * recorded for this line. The iodetail used for the lookup comes from the first allocation's
	 * detail field.
	 */
	private void handleCreditStockMovements( BigDecimal qty )
	{
		if ( getMyAllocations().isEmpty() )
		{
			handleCreditStockMovementsOldMethod( qty );
		}
		else
		{
			InvoiceProductAllocation iodAllocation = ( InvoiceProductAllocation ) getMyAllocations().get( 0 );
			List<StkAdjAllocation> stkAdjAllocations = StkAdjAllocation.listByIodetail(iodAllocation.getDetail());
			if ( stkAdjAllocations.isEmpty() )
			{
				handleCreditStockMovementsOldMethod( qty );
			}
			else
			{
				handleCreditStockMovementsUsingStkAdjAllocation( stkAdjAllocations, qty );
			}
		}
		
	}
	
	/**
	 * Releases qty from used stock movements in descending order, taking up to qty_allocated from
	 * each and recording a negative adjustment for each take. Example: qty 4 against movements
	 * with 3 and 5 allocated releases 3, then 1.
	 */
	private void handleCreditStockMovementsOldMethod( BigDecimal qty )
	{
		BigDecimal remainingQty = qty;
		BigDecimal availableQty = new BigDecimal( 0 );
		for ( StockMovement stockMovement : getMyProductType().getMyUsedStockMovementsDesc() )
		{
			if ( remainingQty.equals( Helper.ZERO ))
				break;
			availableQty = stockMovement.getQtyAllocated();
			if ( availableQty.compareTo( remainingQty ) > -1 )
			{
				updateStockMovementQtyAllocated( stockMovement, remainingQty.negate() );
				saveStkAdjAllocation(getNsuk(), stockMovement, remainingQty.negate() );
				remainingQty = Helper.ZERO;
			}
			else
			{
				updateStockMovementQtyAllocated( stockMovement, availableQty.negate() );
				saveStkAdjAllocation(getNsuk(), stockMovement, availableQty.negate() );
				remainingQty = remainingQty.subtract( availableQty );
			}
		}
	}
	
	/**
	 * The same release, but walking the movements named in this line's stk_adj_allocation rows in
	 * list order; each movement is loaded before the zero check.
	 */
	private void handleCreditStockMovementsUsingStkAdjAllocation( List<StkAdjAllocation> stkAdjAllocations, BigDecimal qty )
	{
		BigDecimal remainingQty = qty;
		BigDecimal availableQty = new BigDecimal( 0 );
		for ( StkAdjAllocation stkAdjAllocation : stkAdjAllocations )
		{
			StockMovement stockMovement = StockMovement.findbyPK( stkAdjAllocation.getEffectedStkMntId() );
			if ( remainingQty.equals( Helper.ZERO ))
				break;
			availableQty = stockMovement.getQtyAllocated();
			if ( availableQty.compareTo( remainingQty ) > -1 )
			{
				updateStockMovementQtyAllocated( stockMovement, remainingQty.negate() );
				saveStkAdjAllocation(getNsuk(), stockMovement, remainingQty.negate() );
				remainingQty = Helper.ZERO;
			}
			else
			{
				updateStockMovementQtyAllocated( stockMovement, availableQty.negate() );
				saveStkAdjAllocation(getNsuk(), stockMovement, availableQty.negate() );
				remainingQty = remainingQty.subtract( availableQty );
			}
		}
	}
	

	/**
	 * Takes qty from free goods-in details, each offering passed minus absorbed; for each take it
	 * raises absorbed and adds an allocation for the amount taken. Example: qty 7 against details
	 * offering 4 and 10 gives 4 (leaving 3), then 3, and stops. When a detail offers exactly the
	 * remainder, the first branch takes it all and the loop ends on the zero test.
	 */
	private final void buildMyBatchAllocations(BigDecimal qty)
	{
		BigDecimal remainingQty = qty;
		BigDecimal availableQty = new BigDecimal(0);
		Iterator iter = this.getMyProductType().getMyFreeGIDs().iterator();
		while (iter.hasNext() && !remainingQty.equals(Helper.ZERO))
		{
			InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();
			GiDetail thisGiDetail = (GiDetail)iter.next();
			availableQty = thisGiDetail.getQtyPassed().subtract(thisGiDetail.getQtyAbsorbed());
			if (availableQty.compareTo(remainingQty) <= 0)
			{
				// update gi_detail
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));
				try {
					thisGiDetail.save();
				} catch (Throwable e) {
					// Any failure during the save, checked or not, is wrapped in
					// JDataRuntimeException.
					throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
				}
				thisAllocation.setGidetail(thisGiDetail.getNsuk());
				thisAllocation.setQuantity(availableQty);
				addAllocation(thisAllocation);
				remainingQty = remainingQty.subtract(availableQty);
			}
			else
			{
				// update gi_detail
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));
				try {
					thisGiDetail.save();
				} catch (Throwable e) {
					throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
				}
				thisAllocation.setGidetail(thisGiDetail.getNsuk());
				thisAllocation.setQuantity(remainingQty);
				addAllocation(thisAllocation);
				break;
			}
		}
	}
	
	/**
	 * Walks the allocations in list order until qty is covered, setting each visited allocation to
	 * the amount it releases and handing that amount back to its goods-in detail; allocations
	 * after that point are dropped from the list. Example: qty 5 with allocations 3, 4 and 2 keeps
	 * 3 and 2 (cut from 4) and removes the last one. creditMyAllocations then saves the kept
	 * quantities negated.
	 */
	private final void creditMyBatchAllocations(BigDecimal qty)
	{
		BigDecimal remainingQty = qty;
		BigDecimal releaseQty = null;
		Iterator iter = this.getMyAllocations().iterator();
		while (iter.hasNext())
		{
			// only continue while we need to reduce quantities of allocations
			InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation)iter.next();
			
			// continue parsing all allocations until end...
			if (remainingQty.compareTo(Helper.ZERO) == 0)
			{
				iter.remove();
				// this is allocation no longer required, remove from collection
				continue;
			}
			
			// reduce only by amount allocated
			if (thisAllocation.getQuantity().compareTo(remainingQty) > 0)
			{
				// release only what is left to release
				releaseQty = remainingQty;
			}
			else
			{
				releaseQty = thisAllocation.getQuantity();
			}
			try
			{
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(releaseQty));
				thisGiDetail.save();
			}
			catch (Throwable e)
			{
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}
			thisAllocation.setQuantity(releaseQty);
			remainingQty = remainingQty.subtract(releaseQty);
		}
	}
	
	
	/**
	 * The same trimming as creditMyBatchAllocations, and the goods-in releases are saved, but the
	 * allocation objects are changed only in memory. Afterwards every stk_adj_allocation row for
	 * this line is reversed and deleted.
	 */
	public final void freeMyBatchAllocations(BigDecimal qty)
	{
		BigDecimal remainingQty = qty;
		BigDecimal releaseQty = null;
		Iterator iter = this.getMyAllocations().iterator();
		while (iter.hasNext())
		{
			// only continue while we need to reduce quantities of allocations
			InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation)iter.next();
			
			// continue parsing all allocations until end...
			if (remainingQty.compareTo(Helper.ZERO) == 0)
			{
				iter.remove();
				// this is allocation no longer required, remove from collection
				continue;
			}
			
			// reduce only by amount allocated
			if (thisAllocation.getQuantity().compareTo(remainingQty) > 0)
			{
				// release only what is left to release
				releaseQty = remainingQty;
			}
			else
			{
				releaseQty = thisAllocation.getQuantity();
			}
			try
			{
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(releaseQty));
				thisGiDetail.save();
			}
			catch (Throwable e)
			{
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}
			thisAllocation.setQuantity(releaseQty);
			remainingQty = remainingQty.subtract(releaseQty);
		}
		handleFreeStockMovements();

	}
	
	private void handleFreeStockMovements()
	{	    
		handleFreeStockMovements( getNsuk());
	}

	/**
	 * Undoes each recorded adjustment by adding its negated quantity to the movement, then deletes
	 * the record. Example: a record of 3 lowers qty_allocated by 3, and a record of -1 raises it
	 * by 1.
	 */
	private void handleFreeStockMovements( int iodetailId )
	{
		Iterator stkAdjIter = getStkAdjAllocations( iodetailId ).iterator();
		while ( stkAdjIter.hasNext() )
		{
			StkAdjAllocation stkAdjAllocation = ( StkAdjAllocation ) stkAdjIter.next();
			StockMovement stockMovement = StockMovement.findbyPK( stkAdjAllocation.getEffectedStkMntId() );		
			updateStockMovementQtyAllocated( stockMovement, stkAdjAllocation.getQuantity().negate() );
			deleteStkAdjAllocation( stkAdjAllocation );
		}
	}

	private void deleteStkAdjAllocation( StkAdjAllocation stkAdjAllocation )
	{
		try 
		{
			stkAdjAllocation.setDeleted();
		    stkAdjAllocation.save();
		} 
		catch ( JDataUserException ex ) 
		{
			throw new RuntimeException( "Failed to delete stk_adj_allocation ", ex );
		}
	}

	public List<StkAdjAllocation> getMyStkAdjAllocations()
	{
		return StkAdjAllocation.listByIodetail( this.getNsuk());
	}

	public List<StkAdjAllocation> getStkAdjAllocations( int iodetailId)
	{
		return StkAdjAllocation.listByIodetail( iodetailId );
	}

	/**
	 * For each current serial, it marks the serial sold and links it to this line, raises the
	 * goods-in detail's absorbed quantity by one unless serials are tracked at POS, and adds a
	 * one-unit allocation. Serials reused from the previous list are removed from that list,
	 * leaving only the ones the edit dropped.
	 */
	private final void buildMySerialAllocations( )
	{
		Iterator iter = getMyPtSerials().iterator();
		while (iter.hasNext())
		{
			// for each of the pt_serials
			PtSerial thisPtSerial = (PtSerial)iter.next();
			
			// update the status and io_detail in pt_serial
			thisPtSerial.setStat(PtSerial.SOLD);
			int nsuk = getNsuk();
			// A line whose nsuk is 0 stores a null link rather than 0.
			if (nsuk != 0)
				thisPtSerial.setIoDetail(getNsuk());
			else
				thisPtSerial.setIoDetail(null);
			
			try {
				thisPtSerial.save();
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
			}
			
			// update the correct goods in gi_detail
			try {
				// When serials are tracked at POS, the goods-in absorbed quantity is not changed
				// here.
				if (! SystemConfiguration.seriallyTrackedAtPOS())
				{
					GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
					thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
					thisGiDetail.save();
				}
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}

			// create allocation
			InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();
			thisAllocation.setGidetail(thisPtSerial.getGiDetail());
			thisAllocation.setQuantity(new BigDecimal(1));
			thisAllocation.setPtSerial(thisPtSerial.getNsuk());
			addAllocation(thisAllocation);
			getMyPrevPtSerials().remove(thisPtSerial);
		}
	
	}

	
	/**
	 * Returns each current serial to available but keeps its link to this line, lowers its
	 * goods-in absorbed quantity by one whatever the POS setting, and adds a one-unit allocation
	 * that creditMyAllocations then saves as -1.
	 */
	private final void creditMySerialAllocations( )
	{
		Iterator iter = getMyPtSerials().iterator();
		while (iter.hasNext())
		{
			// for each of the pt_serials
			PtSerial thisPtSerial = (PtSerial)iter.next();
			
			// update the status and io_detail in pt_serial
			thisPtSerial.setStat(PtSerial.AVAILABLE);
			thisPtSerial.setIoDetail(getNsuk());
			try {
				thisPtSerial.save();
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
			}

			// update the correct goods in gi_detail
			try {
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
				thisGiDetail.save();
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}

			// create allocation
			InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();
			thisAllocation.setGidetail(thisPtSerial.getGiDetail());
			thisAllocation.setQuantity(new BigDecimal(1));
			thisAllocation.setPtSerial(thisPtSerial.getNsuk());
			addAllocation(thisAllocation);
		}
	
	}

	
	/**
	 * Frees the serials left in the previous list: each becomes available again, loses its link,
	 * and takes one unit off the absorbed quantity of its goods-in detail. This relies on
	 * buildMySerialAllocations having already removed the reused serials from that list.
	 */
	public final void freeMySerialAllocations()
	{	
		Iterator iter = this.getMyPrevPtSerials().iterator();
		while (iter.hasNext())
		{
			// for each of the pt_serials
			PtSerial thisPtSerial = (PtSerial)iter.next();

			// update the status and io_detail in pt_serial [freed]
			thisPtSerial.setStat(PtSerial.AVAILABLE);
			thisPtSerial.setIoDetail(null);
			try {
				thisPtSerial.save();
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
			}

			// update the correct goods in gi_detail [freed up]
			try {
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
				thisGiDetail.save();
			} catch (Throwable e) {
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}

		}
	}

	public final boolean isSerialTracked()
	{
		return this.getMyProduct().isSerialTracked();
	}

	/**
	 * Only lines whose header has doc type IN need allocations.
	 */
	public final boolean isAllocationRequired()
	{
		if (getHead().getDocType().equals("IN"))
			return true;
		else
			return false;
	}

	public void setUpdateStock(boolean aBoolean)
	{
		updateStock = aBoolean;
	}
	
	public boolean isUpdatingStock()
	{
		return updateStock;
	}
	
	/**
	 * Only rows already in the database with pending changes are audited; a new line has no
	 * earlier values to record.
	 */
	private boolean auditThis()
	{
		if (isPersistent()==false) return false;
		if (myRow.isDirty()==false) return false;
		
		return true;
	}
	
	private final void handleAudit()
	{
		if (auditThis()==false) return;
		
		MappedStatement ms = MappedStatement.getRegisteredMS("iodetail.AUDIT_IODETAIL");
		
		// The audit records the operator code of the current user from SystemInfo.
		Short operator = new Short(SystemInfo.getOperator().getCod());
		// The audit type is 1 for a change and 2 when the line is being deleted.
		Integer auditType = new Integer(1);
		
		if(this.isDeleted())
			auditType = new Integer(2);
		
		ms.setObject("current", new java.util.Date(), java.sql.Types.TIMESTAMP );
		ms.setObject("audit_operator", operator, java.sql.Types.SMALLINT );
		ms.setObject("audit_type", auditType, java.sql.Types.SMALLINT );
		
		// set the original (unchanged) values
		ms.setObject("nsuk", getRow().getColumnOriginalValue("nsuk"), java.sql.Types.INTEGER);
		ms.setObject("doc_type", getRow().getColumnOriginalValue("doc_type"), java.sql.Types.CHAR);
		ms.setObject("location", getRow().getColumnOriginalValue("location"), java.sql.Types.SMALLINT);
		ms.setObject("ac_location", getRow().getColumnOriginalValue("ac_location"), java.sql.Types.SMALLINT);
		ms.setObject("cust", getRow().getColumnOriginalValue("cust"), java.sql.Types.CHAR);
		ms.setObject("ref", getRow().getColumnOriginalValue("ref"), java.sql.Types.INTEGER);
		ms.setObject("line_number", getRow().getColumnOriginalValue("line_number"), java.sql.Types.SMALLINT);
		ms.setObject("typ", getRow().getColumnOriginalValue("typ"), java.sql.Types.CHAR);
		ms.setObject("product", getRow().getColumnOriginalValue("product"), java.sql.Types.CHAR);
		ms.setObject("qty", getRow().getColumnOriginalValue("qty"), java.sql.Types.DECIMAL);
		ms.setObject("price", getRow().getColumnOriginalValue("price"), java.sql.Types.DECIMAL);
		ms.setObject("cost", getRow().getColumnOriginalValue("cost"), java.sql.Types.DECIMAL);
		ms.setObject("goods", getRow().getColumnOriginalValue("goods"), java.sql.Types.DECIMAL);
		ms.setObject("discount", getRow().getColumnOriginalValue("discount"), java.sql.Types.DECIMAL);
		ms.setObject("vcode", getRow().getColumnOriginalValue("vcode"), java.sql.Types.SMALLINT);
		ms.setObject("vrate", getRow().getColumnOriginalValue("vrate"), java.sql.Types.DECIMAL);
		ms.setObject("vat", getRow().getColumnOriginalValue("vat"), java.sql.Types.DECIMAL);
		ms.setObject("nominal", getRow().getColumnOriginalValue("nominal"), java.sql.Types.CHAR);
		ms.setObject("note", getRow().getColumnOriginalValue("note"), java.sql.Types.INTEGER);
		ms.setObject("barcode", getRow().getColumnOriginalValue("barcode"), java.sql.Types.CHAR);
		ms.setObject("updated", getRow().getColumnOriginalValue("updated"), java.sql.Types.SMALLINT);
		ms.setObject("product_type", getRow().getColumnOriginalValue("product_type"), java.sql.Types.INTEGER );
		
		Helper.executeUpdate(ms);
	}
	
	public InvDetails getMyInvDetails()
	{
		// fall back to a new, empty invoice detail when none exists
		if (myInvDetails == null)
		{
			myInvDetails = this.getInvoiceDetailLine();
			if (myInvDetails == null)
				myInvDetails = new InvDetails();
		}
		
		return myInvDetails;
	}


	/**
	 * Returns the cached row or, for a persistent line, looks up the type-S InvDetails by nsuk. A
	 * missing row returns null without caching, and a new line also returns null.
	 */
	public InvDetails getInvoiceDetailLine()
	{
		if (myInvDetails != null) return myInvDetails;
		
		if (isPersistent())
		{
			try
			{
				myInvDetails = InvDetails.findbyPK("S", getNsuk());
			} catch (JDataNotFoundException e) {
				return null; 
			}
		}
		return myInvDetails;
	}

	/**
	 * Looks up iod_ext by nsuk; when none exists or the line is new, setupIodExt builds an unsaved
	 * row instead.
	 */
	public IodExt getMyIodExt()
	{
		if (myIodExt != null) return myIodExt;
			
		// if the iod_ext object does not exist, create a new empty one
		if (this.isPersistent())
		{
			try
			{
				myIodExt = IodExt.findbyIodetailNsuk(getNsuk());
			} catch (JDataNotFoundException e) {
				setupIodExt();
			}
		} else
			setupIodExt();
		
		return myIodExt;
	}
	
	/**
	 * The new row takes whatever nsuk the line has now, and save() sets it again after the line is
	 * written; its list price starts as the current price.
	 */
	private void setupIodExt()
	{
		myIodExt = new IodExt();
		myIodExt.setIodetailId(getNsuk());
		myIodExt.setListPrice(getPrice());
	}


	public boolean isDetailValid()
	{
		// could check here that qty > 0, etc...
		return true;
	}

	public String getValidationErrors() {
		return "";
	}

	/**
	 * Lists lines for a product type, restricted to one customer's depot and code when a customer
	 * is given, newest first. Helper.killResultSetandStatement runs in finally whether or not the
	 * query succeeds, and SQL errors are rethrown unchecked.
	 */
	public static List<InvoiceProductDetail> getDetails( ProductType pt, Customer aCust){
		PreparedStatement stat = null;
		ResultSet results = null;
		List<InvoiceProductDetail> details = new ArrayList<InvoiceProductDetail>();
		try{
			if ( aCust != null ) {
				stat = DBConnection.getConnection().prepareStatement(sqlForCust);
			} else {
				stat = DBConnection.getConnection().prepareStatement(sqlForAll);
			}
			stat.setInt(1,pt.getNsuk());
			if ( aCust != null ) {
				// Parameter 2 is ih.ac_location, bound to the customer's depot.
				stat.setInt(2,aCust.getDepot());
				stat.setString(3,aCust.getCod());
			}
			results = stat.executeQuery();
			while(results.next()){
				details.add((InvoiceProductDetail)getET().generateBOfromRS(results));
			}
		}catch (SQLException sql){
			throw new RuntimeException(sql);
		}finally{
			Helper.killResultSetandStatement(results);
		}
		return details;
	}
	private static String sqlForCust;
	private static String sqlForAll;
	  
	public Date getInvoiceHeaderDate()
	{
		// The date comes from the header, which getHead loads if it is not cached.
		return getHead().getDate();
		
	}

	public void setInvoiceHeaderDate(Date invoiceHeaderDate)
	{
		// not needed by screen as yet - keep interface happy.
		
	}

	@SuppressWarnings("unchecked")
	public List<SaleLineFeatureDAO> listMySaleLineFeatures()
	{
		// Features are loaded from the database once for persistent lines, while a new line starts
		// with an empty Vector; the list is cached in a superclass field that save() uses through
		// saveFeatures.
		if (mySaleLineFeatures == null)
		{
			if (this.isPersistent() == false)
				mySaleLineFeatures = new Vector();
			else
				mySaleLineFeatures = (Vector)SaleLineFeatureDAO.listbyIodetail(this.getNsuk());
		}
		return mySaleLineFeatures;
	}


	public FeatureXRefInterface getXRef()
	{
		// Returns a new cross-reference object on each call.
		return new IodetailFeatureXRef();
	}

	public void setXRef(FeatureXRefInterface aRef)
	{
		// not needed - implemented to fill in bean-like gap.
	}

	/**
	 * Lazily built location link, written by save() for each kept line.
	 */
	IodetailLocationDAO link = null;
	CustomerLocationDAO custLocDAO = null;
	/**
	 * Loads the link by nsuk or creates an unsaved one; either way the result is cached and not
	 * null.
	 */
	public IodetailLocationDAO getIodetailLocationDAO()
	{

		if (link == null)
		{
			boolean create = false;
			if (this.isPersistent())
			{
				try {
					link = IodetailLocationDAO.findbyPK(this.getNsuk());
				} catch (JDataNotFoundException jde) {
					create = true;
				}
			} else
				create = true;
			
			if (create)
			{
				link = new IodetailLocationDAO();
				link.setIodetailId(this.getNsuk());
			}
		}
		return link;
	}


/**
 * Resolves the customer location named by the link, where an id of 0 means none. A missing row
 * leaves null, so the lookup is tried again on the next call.
 */
public CustomerLocationDAO getMyCustomerLocationDAO() 
{
	if (custLocDAO == null)
	{
		if (this.getIodetailLocationDAO().getCustomerLocationId() != 0)
		{
			try {
				custLocDAO = CustomerLocationDAO.findbyPK(this.getIodetailLocationDAO().getCustomerLocationId());
			} catch (JDataNotFoundException e) {
			}
		}
	}
	return custLocDAO;
}

/**
 * A null argument is ignored; otherwise the id is written into the link, and save() persists it.
 */
public void setMyCustomerLocationDAO(CustomerLocationDAO dao) 
{
	if (dao != null)
	{
		custLocDAO = dao;
		this.getIodetailLocationDAO().setCustomerLocationId(dao.getId());
	}
}

// Stuff for supporting the IodetailDimensions Table
	IodetailDimensionDAO dimlink = null;
	/**
	 * The same load-or-create pattern as the location link, applied to the dimension row.
	 */
	public IodetailDimensionDAO getMyIodetailDimensionDAO()
	{

		if (dimlink == null)
		{
			boolean create = false;
			if (this.isPersistent())
			{
				try {
					dimlink = IodetailDimensionDAO.findbyPK(this.getNsuk());
				} catch (JDataNotFoundException jde) {
					create = true;
				}
			} else
				create = true;
			
			if (create)
			{
				dimlink = new IodetailDimensionDAO();
				dimlink.setIodetailId(this.getNsuk());
			}
		}
		return dimlink;
	}
	/** @return the length */
	public BigDecimal getLength() 
	{
		return getMyIodetailDimensionDAO().getLength();
	}
	/** @param length the length to set */
	public void setLength(BigDecimal l) 
	{
		getMyIodetailDimensionDAO().setLength(l);
	}
	/** @return the width */
	public BigDecimal getWidth() 
	{
		return getMyIodetailDimensionDAO().getWidth();
	}
	/** @param width the width to set */
	public void setWidth(BigDecimal w) 
	{
		getMyIodetailDimensionDAO().setWidth(w);
	}
	/** @return the height */
	public BigDecimal getHeight() 
	{
		return getMyIodetailDimensionDAO().getHeight();
	}
	/** @param height the height to set */
	public void setHeight(BigDecimal h) 
	{
		getMyIodetailDimensionDAO().setHeight(h);
	}
	
	public boolean isDimensionsRequired() 
	{
		return SystemConfiguration.usingDimensionsOnSaleLines();
	}
	
	/**
	 * Persistent lines read their saved bundle items, and new lines start from getFullBundleList;
	 * the result is cached in usedItems.
	 */
	@SuppressWarnings("unchecked")
	public Collection getUsedBundleItems() 
	{
		if(this.usedItems == null)
		{
			if (this.isPersistent())
			{
				this.usedItems = IodBundleItem.findByIodetailId(getNsuk());
			}
			else
			{
				this.usedItems = getFullBundleList();
			}
		}
			
		return this.usedItems;
	}

	/**
	 * Copies the product id and qty into a new, unsaved IodBundleItem; the line id is filled in
	 * when saveBundleItem runs.
	 */
	public BundleItem createBundleItem(BundleItem anItem)
	{
		IodBundleItem bundleLine = new IodBundleItem();
		bundleLine.setBundleProductId( anItem.getBundleProductId() );
		bundleLine.setQty( anItem.getQty() );
		return bundleLine;
	}

	private void saveBundleItems()
	{
		// Existing rows are replaced only when there are items to save. Any exception here is
		// rethrown unchecked.
		try
		{
		    // iterate over all bundle items stored in the detail object
			if (this.getMyBundleItems().isEmpty()) return;
			
			// delete existing Bundle Items from the database.
			IodBundleItem.removeByIodetailId(this.getNsuk());
			
			// The cast expects each bundle item to be an IodBundleItem, which is what
			// createBundleItem produces.
			for (BundleItem dao : this.getMyBundleItems())
			{
				saveBundleItem((IodBundleItem)dao);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException("Failed to save Bundle Items on iodetail", e);
		}
	}
	
	/**
	 * The foreign key is set to the current nsuk, so items created before the line's first save
	 * point at the saved line.
	 */
	private void saveBundleItem(IodBundleItem dao)
	{
	    try
	    {
			// freshen fkey
			dao.setIodetailId(getNsuk());
	        dao.save();
	    }
	    catch ( JDataUserException ex )
	    {
	        throw new RuntimeException("Failed to save Bundle Item on iodetail", ex);
	    }
	}
	
	public boolean isOrderNoEditable()
	{
		return true;
	}

	/**
	 * The order number is kept on the InvDetails row, created empty if missing, and written when
	 * save() stores that row.
	 */
	public String getOrderNo()
	{
		return getMyInvDetails().getOrderNo();
	}
	
	public void setOrderNo(String i)
	{
		getMyInvDetails().setOrderNo(i);
	}
}
