/*
 * Maps one row of the ioh_sale table to an invoice sale line, with typed accessors over a shared
 * JDataRow and adapter methods that answer the header and sale-line interfaces, many of them with
 * fixed values. Saving runs in one named transaction that rounds money columns, syncs the linked
 * note, and writes the row and its features. Stock is tied to goods-in lines through allocation
 * rows in iod_allocation, built per serial number or by spreading a batch quantity over free
 * goods-in lines. The allocation, serial and head lists are cached lazily in fields, so the order
 * of the setter and save calls decides which goods-in lines and serials get updated.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SalesParent;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.common.Period;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.IohSaleFeatureXRef;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.AbstractSaleLine;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.ProductAllocation;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Most members below exist to satisfy the implemented interfaces; where the table holds no
 * matching value the setter keeps nothing and the getter returns a fixed value.
 */
public class IohSale extends AbstractSaleLine implements SalesParent, InvoiceHeader, SaleLine
{

	/**
	 * Keeps nothing; whether allocation is needed is worked out by isAllocationRequired from the
	 * head's document type instead.
	 */
	public void setRealInvoice(boolean real){
		
	}
	
	public void setAllocationRequired(boolean all) {
		
	}

	/**
	 * Invoice site is the row's own site column, so setInvoiceSite and setSite write the same
	 * value.
	 */
	public void setInvoiceSite(int s) {
		setSite(s);		
	}

	public int getInvoiceSite() {
		return getSite();
	}

	/**
	 * The period is not stored; it is rebuilt on every call by wrapping the dat column in a Period
	 * and returning that Period's date, so setInvoicePeriod has nothing to write.
	 */
	public Date getInvoicePeriod() {
		final Period p = new Period(getDat());			
		return p.getDate();
	}

	/**
	 * Routes to setOperator(int), whose body is empty, so the operator given here is not kept and
	 * getInvoiceOperator reads back 0.
	 */
	public void setInvoiceOperator(int op) {
		setOperator(op);
	}

	public int getInvoiceOperator() {
		return getOperator();
	}

	/**
	 * Reads the location column, which is also what getDepot and generateInvoiceProductDetail use
	 * as the location.
	 */
	public int getInvoiceLocation() {
		return getLocation();
	}

	public void setInvoicePeriod(Date period) {
		
	}

	/**
	 * From here through getDateEntered, header fields are accepted without being stored, and their
	 * getters return null or 0.
	 */
	public void setReturnDocket(Integer dock) {
		
	}

	public void setReturnDocket(int dock) {
		
	}

	public int getReturnDocket() {
		return 0;
	}

	public void setPolicy(String policy) {
		
	}

	public void setNumber(int num) {
		
	}

	public void setManualDocket(Integer d) {
		
	}

	public void setManualDocket(int d) {
		
	}

	public void setInternalNoteText(String text) {
		
	}

	public void setInternalNote(int note) {
		
	}

	public void setInternalNote(Integer note) {
		
	}

	public void setDiscountStructure(int st) {
		
	}

	public void setDiscountStructure(Integer st) {
		
	}

	public void setDepot(int depot) {
		
	}

	public void setCustomer(String cust) {
		
	}

	public void setCalendar(String calendar) {
		
	}

	public void setTimeTo(Date date) {
		
	}

	public void setDateTo(Date date) {
		
	}

	public void setTimeFrom(Date date) {
		
	}

	public void setDateFrom(Date date) {
		
	}

	public void setDate(Date date) {
		
	}

	public void setTimeEntered(Date date) {
		
	}

	public void setDateEntered(Date date) {
		
	}

	/**
	 * None of these time or date header values is held on the line, so each getter returns null;
	 * the line's own dates are reached through getDat and getDocDate.
	 */
	public Date getTimeTo() {
		return null;
	}

	public Date getTimeFrom() {
		return null;
	}

	public Date getTimeEntered() {
		return null;
	}

	public Date getDateTo() {
		return null;
	}

	public Date getDateFrom() {
		return null;
	}

	public Date getDateEntered() {
		return null;
	}

	public Date getDate() {
		return null;
	}

	public String getPolicy() {
		return null;
	}

	public int getNumber() {
		return 0;
	}

	public int getManualDocket() {
		return 0;
	}

	public String getInternalNoteText() {
		return null;
	}

	public int getInternalNote() {
		return 0;
	}

	public int getDiscountStructure() {
		return 0;
	}

	/**
	 * Depot is taken from the location column, while getHead fills a new head's depot from
	 * ac_location, so the two can differ.
	 */
	public int getDepot() {
		return getInvoiceLocation();
	}

	/**
	 * Customer maps straight onto the cust column.
	 */
	public String getCustomer() {
		return getCust();
	}

	public String getCalendar() {
		return null;
	}

	/**
	 * Copy, delivery, total, credited and printed header fields are accepted and dropped here, and
	 * their getters return null.
	 */
	public void setCc(String cc) {
		
	}

	public String getCc() {
		return null;
	}

	public void setDelivery1(String d) {
		
	}

	public String getDelivery1() {
		return null;
	}

	public void setDelivery2(String d) {
		
	}

	public String getDelivery2() {
		return null;
	}

	public void setTot(BigDecimal tot) {
		
	}

	public BigDecimal getTot() {
		return null;
	}

	/**
	 * A short or Short argument picks one of these empty overloads by Java's overload resolution
	 * and nothing is written; only the int and Integer setLocation overloads store the location
	 * column.
	 */
	public void setLocation(Short loc) {
		
	}

	public void setLocation(short loc) {
		
	}

	public void setCredited(String c) {
		
	}

	public String getCredited() {
		return null;
	}

	public void setPrinted(String printed) {
		
	}

	public String getPrinted() {
		return null;
	}

	/**
	 * Copies this line into a new InvoiceProductDetail. Several values are derived rather than
	 * read from columns: invoiceWhen is always "N", operator and status are always 0, list and
	 * standard price both come from price, unit cost from cost, and unit sell from getUnitSell,
	 * which may be a goods-divided-by-quantity figure.
	 */
	public InvoiceProductDetail generateInvoiceProductDetail() {
		InvoiceProductDetail detail = new InvoiceProductDetail();
		detail.setAcLocation(getAcLocation());
		detail.setBarcode(getBarcode());
		detail.setCost(getCost());
		detail.setCust(getCust());
		detail.setDiscount(getDiscount());
		detail.setDocType(getDocType());
		detail.setGoods(getGoods());
		detail.setInvoiceWhen(getInvoiceWhen());
		detail.setLineNumber(getLineNumber());
		detail.setListPrice(getListPrice());
		detail.setLocation(getInvoiceLocation());
		detail.setNominal(getNominal());
		detail.setNote(getNote());
		detail.setOperator(getInvoiceOperator());
		detail.setPrice(getPrice());
		detail.setProduct(getProduct());
		detail.setProductType(getProductType());
		detail.setQty(getQty());
		detail.setRef(getRef());
		detail.setStatus(getStatus());
		detail.setStdPrice(getStdPrice());
		detail.setTyp(getTyp());
		detail.setUnitCost(getUnitCost());
		detail.setUnitSell(getUnitSell());
		detail.setVat(getVat());
		detail.setVcode(getVcode());
		detail.setVrate(getVrate());
		return detail;
	}

	/**
	 * The backing row; every column accessor, the delete flags, snapshot and save all go through
	 * it, and setRow swaps it out.
	 */
	private JDataRow myRow = null;
  /**
   * Cached head found or built by getHead; setHead replaces it.
   */
  private Ihead myHead = null;
  private ProductType myProductType = null;
  private Product myProduct = null;
  private InvDetails myInvDetails = null;

  private String myDescription = null;

  /**
   * Set only through setMyGiDetails; when it is unset the getter hands back a new empty Vector
   * each call without storing it.
   */
  private List myGiDetails = null;
  /**
   * Serials chosen for this line, read by buildMySerialAllocations and creditMySerialAllocations.
   */
  private List myPtSerials = null;
  /**
   * Earlier serial set; whatever is still in it after buildMySerialAllocations runs is released by
   * freeMySerialAllocations.
   */
  private List myPrevPtSerials = null;

  /**
   * Cached allocation list; deleteMyAllocations resets it to an empty Vector, and dirtyAllocations
   * is set by each accepted add or remove.
   */
  private List myAllocations = null;
  private boolean dirtyAllocations = false;
  private boolean updateStock = false;
  private ProcessCrNoteSerialNumbers thisProcess;
  /**
   * Cache for getUnitSell; once filled it is not recomputed when qty or goods change, only
   * setUnitSell replaces it.
   */
  private BigDecimal thisUnitSell = null;

  private DefaultTableModel myAvailableModel = null;
  private DefaultTableModel myAllocationsModel = null;
  private PriceItem myPriceItem = null;


  /**
   * One EntityTable shared by every instance, built once in the static block with nsuk as its
   * primary key.
   */
  static private EntityTable thisTable = null;

  static {
      final String[] pks = { "nsuk" };
      thisTable = new EntityTable("ioh_sale", IohSale.class, pks);
      final HashMap foreignKey = new HashMap();      
      // Links the nsuk of this row to the detail column of InvoiceProductAllocation rows;
      // getMyAllocations loads those children through this relationship.
      foreignKey.put( "nsuk", "detail" ); 
      thisTable.addRelationship( InvoiceProductAllocation.class, foreignKey, null );      
  }

  /**
   * Just set the passed in JDataRow as the JDataRow we maintain within this class.
   *
   * @param dr JDataRow
   */
  public IohSale(JDataRow dr) {
    // Wraps an existing row as given; the creation flag is left as the row already has it and
    // initialise is not run.
    myRow = dr;
  }

  /**
   * Create a NEW JDataRow which belongs to thisTable
   * set the inCreation Flag in the new item to true.
   * Initialise any instance variables.
   */
  public IohSale() {

    // A new row is marked in creation so cancel deletes it rather than reverting it; initialise
    // then writes nsuk 0 so the key column is not left null.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);

    initialise();
  }

  private void initialise() {
    setNsuk(0);
  }

  /**
   * Find an IohSale by its primary key.
   *
   * @param key Integer
   * @return IohSale
   */
  public final static IohSale findbyPK(final Integer key) {

      // The loader returns a generic entity, cast here to IohSale.
      return (IohSale) thisTable.loadbyPK(key);

  }


  /**
   * Find an IohSale by one or more name/value pairs
   * using the given mapped statement.
   *
   * @param key HashMap
   * @param mappedstatement String
   * @return IohSale
   */
  public static IohSale findbyHashMap(final HashMap key, final String mappedstatement) {

      // The named mapped statement supplies the query, and the map supplies its name/value
      // parameters.
      return (IohSale) thisTable.loadbyHashMap(key, mappedstatement);

  }

  /**
   * Only flags the row; the deletion takes effect in save, which uses isDeleted to unlink the
   * note, drop allocations and features, and skip saving features.
   */
  public final void setDeleted() {
      myRow.setDeleted();
  }

  public final void unDelete() {
     myRow.unDelete();
  }

  public final boolean isDeleted() {
     return myRow.isDeleted();
  }

  public void setRow(JDataRow row) {
    myRow = row;
  }

  public JDataRow getRow() {
    return myRow;
  }


  /**
   * Get EntityTable to which this class belongs
   * or all common methods for doing something with the table
   * may be found.
   *
   * @return EntityTable
   */

  public static EntityTable getET() {
      return thisTable;
  }



  public boolean equals(final Object o) {

    return myRow.equals(o);

  }

  public void revert(){
      myRow.revert();
  }

  /**
   * A row never saved is marked deleted, while one loaded or saved before is put back to its last
   * snapshot.
   */
  public final void cancel(){
	  if (isInCreation()){
		  setDeleted();
	  }else{
		  revert();
	  }
  }
  /**
   * The validation rules for this class go here.
   * Exceptions must be thrown as JDataUserExceptions.
   *
   * @throws JDataUserException
   */
  public final void virtualSave() throws JDataUserException {


      //  Doesn't really save anything rather does all the last checks and
      //  makes sure any last minute fields are set before saving...


    	readyToSave();

      //  Turn off InCreation Tag...
      myRow.setInCreation(false);
      //  Take a snapshot of the current values...
      myRow.snapShot();

  }

  //    GET/SET Methods for the Various Column Values...


	public final String getProduct() {
		return myRow.getString("product");
	}
	public final void setProduct(final String i) {
		myRow.setString("product", i);
	}
	public final boolean isnullProduct() {
		if (myRow.getColumnValue("product") == null) return true;
		return false;
	}
	public final int getContractLocation() {
		return myRow.getInt("contract_location");
	}
	public final void setContractLocation(final int i) {
		myRow.setInt("contract_location", i);
	}
	public final void setContractLocation(final Integer i) {
		myRow.setInteger("contract_location", i);
	}
	public final boolean isnullContractLocation() {
		if (myRow.getColumnValue("contract_location") == null) return true;
		return false;
	}
	public final int getContract() {
		return myRow.getInt("contract");
	}
	public final void setContract(final int i) {
		myRow.setInt("contract", i);
	}
	public final void setContract(final Integer i) {
		myRow.setInteger("contract", i);
	}
	public final boolean isnullContract() {
		if (myRow.getColumnValue("contract") == null) return true;
		return false;
	}
	public final Date getDocDate() {
		return myRow.getDate("doc_date");
	}
	public final void setDocDate(final Date i) {
		myRow.setDate("doc_date", i);
	}
	public final boolean isnullDocDate() {
		if (myRow.getColumnValue("doc_date") == null) return true;
		return false;
	}
	public final short getAcLocation() {
		return myRow.getshort("ac_location");
	}
	public final void setAcLocation(final short i) {
		myRow.setshort("ac_location", i);
	}
	public final void setAcLocation(final Short i) {
		myRow.setShort("ac_location", i);
	}

	public final boolean isnullAcLocation() {
		if (myRow.getColumnValue("ac_location") == null) return true;
		return false;
	}
	public final BigDecimal getQty() {
		return myRow.getBigDecimal("qty");
	}
	public final void setQty(final BigDecimal i) {
		myRow.setBigDecimal("qty", i);
	}
	public final String getTyp() {
		return myRow.getString("typ");
	}
	public final void setTyp(final String i) {
		myRow.setString("typ", i);
	}
	public final boolean isnullTyp() {
		if (myRow.getColumnValue("typ") == null) return true;
		return false;
	}
	public final BigDecimal getGoods() {
		return myRow.getBigDecimal("goods");
	}
	public final void setGoods(final BigDecimal i) {
		myRow.setBigDecimal("goods", i);
	}
	public final boolean isnullGoods() {
		if (myRow.getColumnValue("goods") == null) return true;
		return false;
	}
	public final short getUpdated() {
		return myRow.getshort("updated");
	}
	public final void setUpdated(final short i) {
		myRow.setshort("updated", i);
	}
	public final void setUpdated(final Short i) {
		myRow.setShort("updated", i);
	}

	public final boolean isnullUpdated() {
		if (myRow.getColumnValue("updated") == null) return true;
		return false;
	}
	public final String getCust() {
		return myRow.getString("cust");
	}
	public final void setCust(final String i) {
		myRow.setString("cust", i);
	}
	public final boolean isnullCust() {
		if (myRow.getColumnValue("cust") == null) return true;
		return false;
	}
	public final Date getDat() {
		return myRow.getDate("dat");
	}
	public final void setDat(final Date i) {
		myRow.setDate("dat", i);
	}
	public final boolean isnullDat() {
		if (myRow.getColumnValue("dat") == null) return true;
		return false;
	}
	public final BigDecimal getVrate() {
		return myRow.getBigDecimal("vrate");
	}
	public final void setVrate(final BigDecimal i) {
		myRow.setBigDecimal("vrate", i);
	}
	public final boolean isnullVrate() {
		if (myRow.getColumnValue("vrate") == null) return true;
		return false;
	}
	public final String getDocType() {
		return myRow.getString("doc_type");
	}
	public final void setDocType(final String i) {
		myRow.setString("doc_type", i);
	}
	public final boolean isnullDocType() {
		if (myRow.getColumnValue("doc_type") == null) return true;
		return false;
	}
	public final BigDecimal getPrice() {
		return myRow.getBigDecimal("price");
	}
	public final void setPrice(final BigDecimal i) {
		myRow.setBigDecimal("price", i);
	}
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}
	public final void setNsuk(final int i) {
		myRow.setInt("nsuk", i);
	}
	public final void setNsuk(final Integer i) {
		myRow.setInteger("nsuk", i);
	}
	public final boolean isnullNsuk() {
		if (myRow.getColumnValue("nsuk") == null) return true;
		return false;
	}
	public final String getBarcode() {
		return myRow.getString("barcode");
	}
	public final void setBarcode(final String i) {
		myRow.setString("barcode", i);
	}
	public final boolean isnullBarcode() {
		if (myRow.getColumnValue("barcode") == null) return true;
		return false;
	}
	public final int getHeadNote() {
		return myRow.getInt("head_note");
	}
	public final void setHeadNote(final int i) {
		myRow.setInt("head_note", i);
	}
	public final void setHeadNote(final Integer i) {
		myRow.setInteger("head_note", i);
	}
	public final boolean isnullHeadNote() {
		if (myRow.getColumnValue("head_note") == null) return true;
		return false;
	}
	public final int getManual() {
		return myRow.getInt("manual");
	}
	public final void setManual(final int i) {
		myRow.setInt("manual", i);
	}
	public final void setManual(final Integer i) {
		myRow.setInteger("manual", i);
	}
	public final boolean isnullManual() {
		if (myRow.getColumnValue("manual") == null) return true;
		return false;
	}
	public final BigDecimal getDiscount() {
		return myRow.getBigDecimal("discount");
	}
	public final void setDiscount(final BigDecimal i) {
		myRow.setBigDecimal("discount", i);
	}
	public final boolean isnullDiscount() {
		if (myRow.getColumnValue("discount") == null) return true;
		return false;
	}
	public final int getSalesRep() {
		return myRow.getInt("sales_rep");
	}
	public final void setSalesRep(final int i) {
		myRow.setInt("sales_rep", i);
	}
	public final void setSalesRep(final Integer i) {
		myRow.setInteger("sales_rep", i);
	}
	public final boolean isnullSalesRep() {
		if (myRow.getColumnValue("sales_rep") == null) return true;
		return false;
	}
	public final BigDecimal getCost() {
		return myRow.getBigDecimal("cost");
	}
	public final void setCost(final BigDecimal i) {
		myRow.setBigDecimal("cost", i);
	}
	public final int getNote() {
		return myRow.getInt("note");
	}
	public final void setNote(final int i) {
		myRow.setInt("note", i);
	}
	public final void setNote(final Integer i) {
		myRow.setInteger("note", i);
	}
	public final boolean isnullNote() {
		if (myRow.getColumnValue("note") == null) return true;
		return false;
	}
	public final int getDocketNumber() {
		return myRow.getInt("docket_number");
	}
	public final void setDocketNumber(final int i) {
		myRow.setInt("docket_number", i);
	}
	public final void setDocketNumber(final Integer i) {
		myRow.setInteger("docket_number", i);
	}
	public final boolean isnullDocketNumber() {
		if (myRow.getColumnValue("docket_number") == null) return true;
		return false;
	}
	
	public final String getOrderNo() {
		return myRow.getString("order_no");
	}
	public final void setOrderNo(final String i) {
		myRow.setString("order_no", i);
	}
	public final boolean isnullOrderNo() {
		if (myRow.getColumnValue("order_no") == null) return true;
		return false;
	}
	public final int getProductType() {
		return myRow.getInt("product_type");
	}
	public final void setProductType(final int i) {
		myRow.setInt("product_type", i);
	}
	public final void setProductType(final Integer i) {
		myRow.setInteger("product_type", i);
	}
	public final boolean isnullProductType() {
		if (myRow.getColumnValue("product_type") == null) return true;
		return false;
	}
	public final int getRef() {
		return myRow.getInt("ref");
	}
	public final void setRef(final int i) {
		myRow.setInt("ref", i);
	}
	
	public final void setRef(final Integer i) {
		myRow.setInteger("ref", i);
	}
	
	public final boolean isnullRef() {
		if (myRow.getColumnValue("ref") == null) return true;
		return false;
	}
	public final int getSite() {
		return myRow.getInt("site");
	}
	public final void setSite(final int i) {
		myRow.setInt("site", i);
	}
	public final void setSite(final Integer i) {
		myRow.setInteger("site", i);
	}
	public final boolean isnullSite() {
		if (myRow.getColumnValue("site") == null) return true;
		return false;
	}
	public final short getDocketType() {
		return myRow.getshort("docket_type");
	}
	public final void setDocketType(final short i) {
		myRow.setshort("docket_type", i);
	}
	public final void setDocketType(final Short i) {
		myRow.setShort("docket_type", i);
	}

	public final boolean isnullDocketType() {
		if (myRow.getColumnValue("docket_type") == null) return true;
		return false;
	}
	public final String getNominal() {
		return myRow.getString("nominal");
	}
	public final void setNominal(final String i) {
		myRow.setString("nominal", i);
	}
	public final boolean isnullNominal() {
		if (myRow.getColumnValue("nominal") == null) return true;
		return false;
	}
	public final BigDecimal getVat() {
		return myRow.getBigDecimal("vat");
	}
	public final void setVat(final BigDecimal i) {
		myRow.setBigDecimal("vat", i);
	}
  //   end of Get/Set Methods for the Various Column Values...

  /**
   * Return the creation flag from JDataRow
   *
   * @return boolean
   */
  public final boolean isInCreation() {

    return myRow.isInCreation();

  }


  public boolean isPersistent()
  {
    return myRow.isPersistent();
  }


  /**
   * Both save and virtualSave call this first, so an empty barcode is stored as null however the
   * row is saved.
   */
  public final void readyToSave() throws JDataUserException {
	  // Turns an empty barcode into null before saving.
	  if (getBarcode() != null && getBarcode().isEmpty()){
		  setBarcode(null);
	  }
  }

  public String toString() {

    return myRow.toString();

  }

  /**
   * Order matters here: normalise fields, open the "saveiohsale" transaction, round vat and goods,
   * sync the note, remove features for a deleted line, save the row, then save features for a live
   * line. Any exception leaves success false, so commitOrRollback rolls the whole transaction
   * back; vat and goods must be non-null or the rounding step throws inside the try and rolls
   * back.
   */
  public final void save() throws JDataUserException {
	  readyToSave();
      boolean success = false;
      String transaction = "saveiohsale";
      DBConnection.startTransaction(transaction);
      try{
    	  // Both amounts are rounded to two places half up, for example 12.345 becomes 12.35 and
    	  // 12.344 becomes 12.34.
    	  this.setVat(this.getVat().setScale(2, BigDecimal.ROUND_HALF_UP));
          this.setGoods(this.getGoods().setScale(2, BigDecimal.ROUND_HALF_UP));
          
          this.saveNote();
          
          if (isDeleted())
          {
        	 // Features are removed before the row itself is saved as deleted.
        	 super.deleteFeatures();
          }
          
        myRow.save();
        
        if (!isDeleted()){
        	// Features are written only for a live line, after the row has been saved, keyed by
        	// the first two arguments 0 and this line's nsuk.
        	super.saveFeatures(0, 0, getNsuk() );
        }
        success = true;
      }finally{
    	  // Commits when every step above finished, otherwise rolls back, whatever exception is on
    	  // its way out.
    	  DBConnection.commitOrRollback(transaction, success);
      }
      
  }


 /**
  * Keeps the note column in step with myNoteText. A deleted line unlinks its note and deletes its
  * allocation rows; a live line with text edits the existing note or creates one and stores the
  * new id; a live line with blank text unlinks any existing note and clears the column. Each
  * failure throws JDataRuntimeException, which inside save rolls the transaction back.
  */
 public void saveNote() {

    boolean noteSuccess = true;

    if (isDeleted()) {
      if (getNote() != 0) {
        noteSuccess = NoteDB.unLink(getNote());
        if (!noteSuccess) {
          throw new JDataRuntimeException("Failed to Delete Note");
        }       
      }
      this.deleteMyAllocations();
      
    } else {
      // Null, empty and whitespace-only text all count as blank, so a note text of "  " removes
      // the existing note rather than editing it.
      if (myNoteText != null && !myNoteText.trim().equals("") ) { 
        if (getNote() != 0) {
          noteSuccess = NoteDB.EditNote(getNote(), myNoteText);
          if (!noteSuccess) {
            throw new JDataRuntimeException("Failed to Edit Note");
          }
        } else {
          setNote(NoteDB.CreateNote(myNoteText));
        }
      } else { 
        if (getNote() != 0) {
          noteSuccess = NoteDB.unLink(getNote() );
          if (!noteSuccess) {
            throw new JDataRuntimeException("Failed to Delete Note");
          } else {
            // The second write leaves the note column null, so after this isnullNote reports true.
            setNote(0);
            setNote((Integer)null);
          }
        }
      }
    }

  }


  /**
   * Looks the head up once by location, customer, reference and document type and caches it. When
   * no head matches, a new unsaved Ihead is built from this line's fields, with depot from
   * ac_location, and cached instead. The short cast keeps only the low 16 bits, so a location
   * above 32767 would be looked up as a negative number.
   */
  public BusinessDocument getHead() 
  {
    if (myHead == null)
    {
    	try
    	{
    		// The numeric reference is passed as its decimal text, for example ref 42 is looked up
    		// as "42".
    		myHead = Ihead.findbyPK((short)this.getLocation(), getCust(), new Integer(getRef()).toString(), getDocType());    		
    	}
    	catch(JDataNotFoundException jd)
        {
    		myHead = new Ihead();
    		myHead.setLocation(this.getLocation());
    		myHead.setDepot(this.getAcLocation());
    		myHead.setCust(this.getCust());
    		myHead.setRef(this.getRef());
    		myHead.setDocType(this.getDocType());
        }
    }
    return myHead;
  }

  /**
   * Lets a caller supply the head directly so getHead skips the lookup.
   */
  protected void setHead(Ihead head)
  {
    myHead = head;
  }

	/**
	 * May trigger the lookup in getHead; for a newly built head this returns whatever nsuk the new
	 * Ihead holds.
	 */
	public int getHeadNsuk() {
		return getHead().getNsuk();
	}

	public String getUnit() {
		return "Each";
	}

	public BigDecimal getBDQty() {
		return getQty();
	}

	/**
	 * The code is the product type's PLU, not a column of this row.
	 */
	public String getCode() {
		return getMyProductType().getPlu();
	}

	/**
	 * Document number, days, from-date and charge period are fixed values for this kind of line.
	 */
	public int getDocumentNumber() {
		return 0;
	}

	public Integer getDays() {
		return new Integer(0);
	}

	public Date getFrom() {
		return null;
	}
	public String getChargePeriod(){
		return "";
	}

	/**
	 * Always "N"; setInvoiceWhen keeps nothing, so this cannot be changed.
	 */
	public String getInvoiceWhen() {
		return "N";
	}

	/**
	 * List price and standard price are both views of the single price column.
	 */
	public BigDecimal getListPrice() {
		return getPrice();
	}

	/**
	 * Operator and status are not stored on this line and always read back as 0.
	 */
	public int getOperator() {
		return 0;
	}

	public void setOperator(Integer i) {

	}

	public int getStatus() {
		return 0;
	}

	public BigDecimal getStdPrice() {
		return getPrice();
	}

	public BigDecimal getUnitCost() {
		return getCost();
	}

	/**
	 * Computed once and cached. With qty 3 and goods 25.00 it is 25.00 / 3 rounded half up to four
	 * places, 8.3333. If either qty or goods is zero, the price column is used instead. A null qty
	 * or goods throws before either case is chosen.
	 */
	public BigDecimal getUnitSell() {
		if (thisUnitSell == null)
		{
			if ((this.getQty().compareTo(Helper.ZERO) != 0)&&(this.getGoods().compareTo(Helper.ZERO) != 0)){
				thisUnitSell = this.getGoods().divide(this.getQty(), 4, BigDecimal.ROUND_HALF_UP);
			}else{
				thisUnitSell = this.getPrice();
			}
		}
		return thisUnitSell;
	}

	public boolean isnullListPrice() {
		return isnullPrice();
	}

	public boolean isnullStdPrice() {
		return isnullPrice();
	}

	public boolean isnullUnitCost() {
		return isnullCost();
	}

	/**
	 * Unit sell is derived from goods, so it counts as null when goods is null.
	 */
	public boolean isnullUnitSell() {		
		return isnullGoods();
	}

	public void setInvoiceWhen(String i) {

	}

	/**
	 * Both setters write price, so a later call to either one replaces the earlier value.
	 */
	public void setListPrice(BigDecimal i) {
		setPrice(i);
	}

	public void setOperator(int i) {

	}

	public void setStatus(int i) {

	}

	public void setStdPrice(BigDecimal i) {
		setPrice(i);
	}

	/**
	 * Unit cost and cost are the same column.
	 */
	public void setUnitCost(BigDecimal i) {
		setCost(i);
	}

	/**
	 * Stores the unit price and sets goods to it times qty, for example 8.3333 × 3 gives 24.9999,
	 * which save later rounds to 25.00. Qty must already be set, because multiplying by a null qty
	 * throws.
	 */
	public void setUnitSell(BigDecimal i) {
		thisUnitSell = i;
		this.setGoods(i.multiply(this.getQty()));
	}

	public final int getLineNumber() {
		return myRow.getInt("line_number");
	}
	public final void setLineNumber(final int i) {
		myRow.setInt("line_number", i);
	}
	public final void setLineNumber(final Integer i) {
		myRow.setInteger("line_number", i);
	}
	public final boolean isnullLineNumber() {
		if (myRow.getColumnValue("line_number") == null) return true;
		return false;
	}
	public final int getVcode() {
		return myRow.getInt("vcode");
	}
	public final void setVcode(final int i) {
		myRow.setInt("vcode", i);
	}
	public final void setVcode(final Integer i) {
		myRow.setInteger("vcode", i);
	}
	public final boolean isnullVcode() {
		if (myRow.getColumnValue("vcode") == null) return true;
		return false;
	}

	public final boolean isnullPrice() {
		if (myRow.getColumnValue("price") == null) return true;
		return false;
	}

	public final boolean isnullCost() {
		if (myRow.getColumnValue("cost") == null) return true;
		return false;
	}

	/**
	 * These int and Integer accessors are the ones that actually read and write the location
	 * column.
	 */
	public final int getLocation() {
		return myRow.getInt("location");
	}

	public final void setLocation(final int i) {
		myRow.setInt("location", i);
	}
	public final void setLocation(final Integer i) {
		myRow.setInteger("location", i);
	}
	public final boolean isnullLocation() {
		if (myRow.getColumnValue("location") == null) return true;
		return false;
	}

	/**
	 * Serial tracking is a property of the product, and it decides whether allocations go by
	 * serial or by batch.
	 */
	public final boolean isSerialTracked() {
 
		return getMyProduct().isSerialTracked();

	}

	/**
	 * Asks the head, so it may trigger the lookup in getHead; a head with a null document type
	 * throws here.
	 */
	public final boolean isAllocationRequired() {

		// Only invoices need allocation...

		if (getHead().getDocType().equals("IN")) return true;

		return false;

	}

	/**
	 * Stores the flag in updateStock.
	 */
	public void setUpdateStock(boolean aBoolean) {
		updateStock = aBoolean;
	}

	/**
	 * This line never has a source detail; the setter keeps nothing.
	 */
	public DetailLine getSourceDetail()
	{
		return null;
	}

	public void setSourceDetail(DetailLine aSource)
	{

	}

	public List getMyGiDetails()
	{
		if (myGiDetails != null) return myGiDetails;

		return new Vector();
	}

	public void setMyGiDetails(List items)
	{
		myGiDetails = items;
	}

	/**
	 * For a saved line the serials already tied to this invoice line nsuk are loaded; a new line
	 * starts empty. The list is cached after the first call.
	 */
	public List getMyPtSerials()
	{
		if (myPtSerials != null) return myPtSerials;

		if (isPersistent()){

            // If this is an existing we have get all serial included...

            myPtSerials = PtSerial.listPTSerialsForInvoice(getNsuk());

        }else{

            myPtSerials = new Vector();
        }

        return myPtSerials;

	}
	/**
	 * Runs the same load as getMyPtSerials but caches its result in a separate field, so on a
	 * saved line it starts as the serials held before any new selection.
	 */
	public List getMyPrevPtSerials()
	{
		if (myPrevPtSerials != null) return myPrevPtSerials;

		if (isPersistent()){

            // If this is an existing we have get all serial included...

            myPrevPtSerials = PtSerial.listPTSerialsForInvoice(getNsuk());

        }else{

            myPrevPtSerials = new Vector();
        }

        return myPrevPtSerials;

	}
	/**
	 * The current list, if any, becomes the previous one, so serials dropped from the new
	 * selection stay in the previous list for freeMySerialAllocations to release.
	 */
	public void setMyPtSerials(List items)
	{
		if (myPtSerials != null) myPrevPtSerials = myPtSerials;

		myPtSerials = items;
	}

	/**
	 * A saved line loads its allocations through the nsuk-to-detail relationship set up in the
	 * static block, while a new line starts with an empty Vector; either result is cached.
	 */
	public final List getMyAllocations()
	{

		if (myAllocations != null) return myAllocations;

        if (isPersistent()){

            // If this is an existing we have get all allocations included...
        	myAllocations = myRow.getRelations( InvoiceProductAllocation.class );

        }else{

            myAllocations = new Vector();
        }

        return myAllocations;

	}
	public void setMyAllocations(List items)
	{
		myAllocations = items;
	}
	/**
	 * Only InvoiceProductAllocation instances are added; any other ProductAllocation is ignored
	 * and the dirty flag is left alone.
	 */
	public final void addAllocation(ProductAllocation aProductAllocation)
	{
        if ((aProductAllocation instanceof InvoiceProductAllocation))
        {
            getMyAllocations().add(aProductAllocation);
            dirtyAllocations = true;
        }
	}
	public final void removeAllocation(ProductAllocation aProductAllocation)
	{
        if ((aProductAllocation instanceof InvoiceProductAllocation))
        {
            getMyAllocations().remove(aProductAllocation);
            dirtyAllocations = true;
        }
	}

	/**
	 * Deletes every iod_allocation row whose detail is this line's nsuk straight through SQL, then
	 * replaces the cached list with a new empty Vector.
	 */
	public final void deleteMyAllocations()
	{
        Helper.executeUpdate("DELETE FROM iod_allocation WHERE detail = " + getNsuk());
        myAllocations = new Vector();
	}
	/**
	 * Rebuilds this line's allocations from scratch: it deletes the existing rows, builds new ones
	 * by serial or by batch, then inserts one iod_allocation row per allocation. qty is used only
	 * on the batch path; a serial-tracked line gets one allocation per chosen serial. Building
	 * also updates goods-in lines and serials as it goes, so those changes are saved before any
	 * insert runs.
	 */
	public final void saveMyAllocations(BigDecimal qty)
	{
        deleteMyAllocations();

        // Is this product serial tracked ?

        if (isSerialTracked())
        {
            buildMySerialAllocations();
        }
        else
        {
       		buildMyBatchAllocations(qty);
        }

        // Save allocations...

        if (!MappedStatement.isRegisteredMS("iod_allocation.INSERT_ALLOC"))
        {
            // Registered lazily under a name shared with creditMyAllocations; whichever of the two
            // runs first registers it and the other reuses it.
            final String sql = "INSERT INTO iod_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity, :pt_serial )";
            MappedStatement.registerMS("iod_allocation.INSERT_ALLOC", sql);
        }

        MappedStatement statement = MappedStatement.getRegisteredMS("iod_allocation.INSERT_ALLOC");

  		for (final Iterator iter = getMyAllocations().iterator(); iter.hasNext(); )
  		{
  			final InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation) iter.next();

            statement.clearParameters();
            // Each insert passes nsuk 0, and the detail column ties the row to this line.
            statement.setInt("nsuk", 0);
            statement.setInt("detail", getNsuk());
            statement.setInt("gidetail", thisAllocation.getGidetail());
            // The BigDecimal quantity is bound as an SQL DOUBLE.
            statement.setObject("quantity", thisAllocation.getQuantity(), java.sql.Types.DOUBLE);
            statement.setInt("pt_serial", thisAllocation.getPtSerial());

            Helper.executeUpdate(statement);
  		}

	}

	/**
	 * Writes credit allocations with negated quantities. The current list is captured before
	 * deleteMyAllocations replaces the cached list, and it is loaded first if nothing was cached.
	 * Serial lines build one allocation per chosen serial; batch lines reuse the captured list
	 * trimmed to qty.
	 */
	public final void creditMyAllocations(BigDecimal qty)
	{
        final List previousAllocations = getMyAllocations();
        deleteMyAllocations();

		// Is this product serial tracked ?

        if (isSerialTracked())
        {
            creditMySerialAllocations();
        }
        else
        {
       		// Restores the captured list, because deleteMyAllocations left an empty Vector in its
       		// place and the batch credit works over the old allocations.
       		myAllocations = previousAllocations;
       		creditMyBatchAllocations(qty);
        }

        // Save allocations with negated quantities...

        if (!MappedStatement.isRegisteredMS("iod_allocation.INSERT_ALLOC"))
        {
            final String sql = "INSERT INTO iod_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity, :pt_serial )";
            MappedStatement.registerMS("iod_allocation.INSERT_ALLOC", sql);
        }

        MappedStatement statement = MappedStatement.getRegisteredMS("iod_allocation.INSERT_ALLOC");

  		for (final Iterator iter = getMyAllocations().iterator(); iter.hasNext(); )
  		{
  			final InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation) iter.next();

            statement.clearParameters();
            statement.setInt("nsuk", 0);
            statement.setInt("detail", getNsuk());
            statement.setInt("gidetail", thisAllocation.getGidetail());
            // Quantities are stored negated, so an allocation of 5 is written as -5.
            statement.setObject("quantity", thisAllocation.getQuantity().negate(), java.sql.Types.DOUBLE);
            statement.setInt("pt_serial", thisAllocation.getPtSerial());

            Helper.executeUpdate(statement);
  		}

	}

  /**
   * Spreads qty over the product type's free goods-in lines in the order they are returned, taking
   * from each the smaller of its free quantity and what is still needed. Needing 7 with lines free
   * for 4 and 10: the first absorbs 4 and leaves 3, the second absorbs 3 and the loop breaks. If
   * the lines run out first, fewer than qty units are allocated and no error is raised. The loop
   * test uses equals, which for BigDecimal also compares scale.
   */
  private final void buildMyBatchAllocations(BigDecimal qty)
  {
		
		BigDecimal remainingQty = qty;
		BigDecimal availableQty = new BigDecimal(0);
		
      	for (final Iterator iter = getMyProductType().getMyFreeGIDs().iterator(); iter.hasNext() && !remainingQty.equals(Helper.ZERO); )
      	{
			final InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();

      		final GiDetail thisGiDetail = (GiDetail) iter.next();

      		// Free quantity is what passed goods-in minus what has already been absorbed.
      		availableQty = thisGiDetail.getQtyPassed().subtract(thisGiDetail.getQtyAbsorbed());

			if (availableQty.compareTo(remainingQty) <= 0)
			{
        		// available is less or equal to required
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));

        		try
        		{
        			// Each goods-in line is saved as soon as its absorbed quantity changes, and a
        			// failure is rethrown as a runtime error.
        			thisGiDetail.save();
        		}
        		catch (Throwable e)
        		{
        			throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
        		}

                thisAllocation.setGidetail(thisGiDetail.getNsuk());
				thisAllocation.setQuantity(availableQty);

				addAllocation(thisAllocation);

        		remainingQty = remainingQty.subtract(availableQty);

			}
			else
			{
        		// available is more than required
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));

        		try
        		{
        			thisGiDetail.save();
        		}
        		catch (Throwable e)
        		{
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
   * Releases up to qty units back to the goods-in lines of the existing allocations, in list
   * order. With allocations of 4 and 3 and a credit of 5, the first releases 4, the second is cut
   * to 1, and any further allocation is removed from the list. Each kept allocation's quantity is
   * overwritten with the amount released, which is what creditMyAllocations then writes, negated.
   */
  private final void creditMyBatchAllocations(BigDecimal qty)
  {
		
		BigDecimal remainingQty = qty;
		BigDecimal releaseQty = null;
		
      	for (final Iterator iter = getMyAllocations().iterator(); iter.hasNext(); )
      	{
			final InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation) iter.next();

      		if (remainingQty.compareTo(Helper.ZERO) == 0)
			{
        		// No more remaining quantity so stop any more allocations
				iter.remove();
        		continue;
			}

            // When an allocation holds more than is left, the amount released is the remaining
            // quantity; otherwise the whole allocation is released.
            if (thisAllocation.getQuantity().compareTo(remainingQty) > 0)
            {
                releaseQty = remainingQty;
            }
            else
            {
             	 releaseQty = thisAllocation.getQuantity();
            }

            // Free this gidetail by quantity...

    		try
    		{
      			// Each goods-in line is reloaded by its key before its absorbed quantity is
      			// reduced, and a failure is rethrown as a runtime error.
      			final GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));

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
   * Uses the same release loop as the batch credit, but only adjusts goods-in lines and trims the
   * in-memory list; it writes nothing to iod_allocation.
   */
  public final void freeMyBatchAllocations(BigDecimal qty)
  {
		BigDecimal remainingQty = qty;
		BigDecimal releaseQty = null;

      	for (final Iterator iter = getMyAllocations().iterator(); iter.hasNext(); )
      	{
			final InvoiceProductAllocation thisAllocation = (InvoiceProductAllocation) iter.next();
			
      		if (remainingQty.compareTo(Helper.ZERO) == 0)
			{
        		// No more remaining quantity so stop any more allocations
				iter.remove();
        		continue;
			}

            if (thisAllocation.getQuantity().compareTo(remainingQty) > 0)
            {
                releaseQty = remainingQty;
            }
            else
            {
             	 releaseQty = thisAllocation.getQuantity();
            }

            // Free this gidetail by quantity...

    		try
    		{
      			final GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));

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
   * Marks each chosen serial SOLD, links it to this line's nsuk, saves it, absorbs one unit on its
   * goods-in line and records a one-unit allocation. Each serial is then removed from the previous
   * list, matched by PtSerial.equals, so freeMySerialAllocations releases only the serials that
   * were dropped. For example, with previous {A, B} and current {B, C}, B and C are sold and A is
   * left to be freed.
   */
  private final void buildMySerialAllocations()
  {

      for (final Iterator iter = getMyPtSerials().iterator(); iter.hasNext(); )
      {
          final PtSerial thisPtSerial = (PtSerial) iter.next();

          // Marks each chosen serial SOLD and links it to this line, then absorbs one
          // unit on its goods-in line.
          thisPtSerial.setStat(PtSerial.SOLD);
          thisPtSerial.setIoDetail(this.getNsuk());

          //  We'll need to set the Stock and save the new Status
          try
          {
              thisPtSerial.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
          }

          //  Increase qty absorbed on this GiDetail
          GiDetail thisGiDetail;
          try
          {
              // The goods-in line is found through the serial's own goods-in reference, not
              // through the product type's free list.
              thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
              thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
              thisGiDetail.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
          }

          InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();

          thisAllocation.setGidetail(thisPtSerial.getGiDetail());
          thisAllocation.setQuantity(new BigDecimal(1));
          thisAllocation.setPtSerial(thisPtSerial.getNsuk());

          addAllocation(thisAllocation);

          // Remove from old list so we don't unallocate this later...

          getMyPrevPtSerials().remove(thisPtSerial);

      }
  }
  /**
   * Returns each chosen serial to AVAILABLE while keeping its link to this line, releases one
   * absorbed unit on its goods-in line, and records a one-unit allocation that creditMyAllocations
   * writes as -1.
   */
  private final void creditMySerialAllocations()
  {

      for (final Iterator iter = getMyPtSerials().iterator(); iter.hasNext(); )
      {
          final PtSerial thisPtSerial = (PtSerial) iter.next();

          // Credited serials go back to AVAILABLE and release one unit of absorbed stock.
          thisPtSerial.setStat(PtSerial.AVAILABLE);
          thisPtSerial.setIoDetail(this.getNsuk());

          //  We'll need to set the Stock and save the new Status
          try
          {
              thisPtSerial.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
          }

          //  Decrease qty absorbed on this GiDetail
          GiDetail thisGiDetail;
          try
          {
              thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
              thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
              thisGiDetail.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
          }

          InvoiceProductAllocation thisAllocation = new InvoiceProductAllocation();

          thisAllocation.setGidetail(thisPtSerial.getGiDetail());
          thisAllocation.setQuantity(new BigDecimal(1));
          thisAllocation.setPtSerial(thisPtSerial.getNsuk());

          addAllocation(thisAllocation);

      }
  }


  /**
   * Frees the serials still in the previous list: each goes back to AVAILABLE and its goods-in
   * line gives back one absorbed unit. No allocation rows are written, so call it after
   * buildMySerialAllocations has pruned that list.
   */
  public final void freeMySerialAllocations()
  {

      for (final Iterator iter = getMyPrevPtSerials().iterator(); iter.hasNext(); )
      {
          final PtSerial thisPtSerial = (PtSerial) iter.next();

          thisPtSerial.setStat(PtSerial.AVAILABLE);
          thisPtSerial.setIoDetail(this.getNsuk());

          //  We'll need to set the Stock and save the new Status
          try
          {
              thisPtSerial.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
          }

          try
          {
              final GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));

              thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
              thisGiDetail.save();
          }
          catch (Throwable e)
          {
              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
          }

      }

  }

	/**
	 * Line validation always passes and reports no errors.
	 */
	public boolean isDetailValid() {
		return true;
	}

	public String getValidationErrors() {
		return "";
	}
	/**
	 * Loaded once: a new line gets an empty list, and a saved line lists the features stored
	 * against its nsuk.
	 */
	public List<SaleLineFeatureDAO> listMySaleLineFeatures(){
		if (mySaleLineFeatures == null){
			if (!isPersistent()){
				mySaleLineFeatures = new Vector<SaleLineFeatureDAO>();
			}else{
				mySaleLineFeatures = (Vector) SaleLineFeatureDAO.listbyIohSale(this.getNsuk());
			}
		}		
		return mySaleLineFeatures;  
	}

	@Override
	public FeatureXRefInterface getXRef() {
		// Returns a new cross-reference object on every call; setXRef keeps nothing.
		return new IohSaleFeatureXRef();
	}

	public void setXRef(FeatureXRefInterface aRef) {
		
		
	}

	@Override
	public boolean isOrderNoEditable() {
		// The order number can always be edited on this kind of line.
		return true;
	}

  
}
