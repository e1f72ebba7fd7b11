/*
 * Represents one purchase order line as a business object over a single row of the po_detail
 * table, and every column getter and setter reads or writes that row. A static block registers the
 * table, a goods-inward relationship and two named queries that the finders use. The order head,
 * an extension record, the product type, the source customer line, the workshop job, the cost
 * category and the cost values are loaded on first use and cached in fields. Location, job and
 * cost category are stored in the PoDetailExt extension, not in the row. save() writes the note,
 * the extension and the row inside one named transaction that commits only if every step succeeds.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.hire.CustOrderSale;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsSparesUsed;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 
 * <p>Title: PoDetail crude business class</p>
 *
 * <p>Description: core business object for maintaining JPoint data</p>
 *
 */

public class PoDetail implements BusinessObject
{

  /**
   * Display texts for the two order types, paired with the Integer codes below.
   */
  public static String STOCK_ORDER_TXT = new String("Stock Order");
  public static String XHIRE_ORDER_TXT = new String("Rental Order");

  public static Integer STOCK_ORDER = new Integer(1);
  public static Integer XHIRE_ORDER = new Integer(2);

  /**
   * Shared table definition built in the static block, used by the finders and by the no-argument
   * constructor to create blank rows.
   */
  private static EntityTable thisTable;


  private String costcentre = "";

  /**
   * Money views of the expected and actual unit cost, built on first get from the base and foreign
   * columns, or replaced by the Money passed to the matching setter.
   */
  private      Money           myExpectedCost;
  private      Money           myActualCost;


  
  /**
   * Holds every column value, and every typed getter and setter goes through it; the other fields
   * cache related objects loaded on demand.
   */
  private JDataRow   myRow = null;
  private PoHead     myHead = null;
  private PoDetailExt myExt = null;
  /**
   * Note body; null means it has not been loaded yet or the line has no note, and getNoteText()
   * fetches it from NoteDB by the note id.
   */
  private String    myNoteText = null;
  private DetailLine mySourceDetail = null;
  private WsSparesUsed mySparesLine = null;
  
/**
 * SingleItem
 */
  SingleItem mySingleItem= null;
  /**
   * Cached product type, loaded by getMyProductType() from the product_type column.
   */
  private ProductType myProductType = null;
 
  
  //sql to check whether any goods inward exists for this line
  private static final String sql =
	    "select * from gi_detail where po_detail=?";
  
  //sql to check whether any purchase invoice exists for this line
  private static final String sql2 =
	    "select * from pi_detail where po_detail=?";
  
  
  /**
   * Creates a new unsaved line; the row is flagged as in creation, so cancel() marks it deleted
   * instead of reverting it.
   */
  public PoDetail()
  {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
	initialise();
  }

  /**
   * Wraps a row that already exists, with no defaults applied; the extension record is loaded
   * later by getMyExt().
   */
  public PoDetail(JDataRow dr)
  {
    myRow = dr;
  }
  
  /**
   * Sets defaults for a new line: zero costs and quantities, one unit ordered, order type 1 and
   * line type "S". The location goes through getMyExt(), so this call also creates the extension
   * object.
   */
  private void initialise()
  {
  	BigDecimal ZERO = BigDecimal.valueOf(0);
	setProductType(0);
  	setUnitcostAct(ZERO);
	setUnitcostExp(ZERO);
  	setUnitcostActFor(ZERO);
	setUnitcostExpFor(ZERO);
  	setQtyReturned(ZERO);
	setQtyInvoiced(ZERO);
  	setQtyReceived(ZERO);
	setQtyOrdered(BigDecimal.ONE);
  	setComplete(false);
	setOrderType(1);
	setLineType("S");
	setLocation(SystemInfo.getDepot().getCod());
  }

//********************************************************************** Find Methods
  static
  {
    // nsuk is the single primary key, used by findbyPK and to link goods inward and extension
    // rows.
    String[] pks = {"nsuk"};
    thisTable = new EntityTable("po_detail", PoDetail.class, pks );
    
    // Links this line's nsuk to the po_detail column of goods-inward rows; listGiDetails() reads
    // this relation.
    HashMap fkmap = new HashMap();
	fkmap.put("nsuk","po_detail");
	thisTable.addRelationship(GiDetail.class, fkmap, "date_received");
	
    // Generates the custorder_line lookup that findbyCustOrderLine() runs.
    Object[] cols = {"custorder_line"};
    thisTable.generateMSfromArray("podetail.SELECT_CUSTORDER_LINE", cols, null, null);
    
    
	// This local sql hides the static field of the same name; it joins the extension on pod_id and
	// takes named parameters job_id and cost_category_id, which listbyJobCategory() supplies.
	String sql = "SELECT pod.* FROM po_detail pod join po_detail_ext podx on (pod.nsuk = podx.pod_id)  WHERE podx.ws_job=:job_id  and podx.cost_category_id=:cost_category_id ";
	MappedStatement.registerMS("po_detail.SELECT_BY_JOB_CATEGORY", sql);
  }

  /**
   * Loads a line by primary key through the shared table; getSupplierRef(int) catches
   * JDataNotFoundException around this call for a missing key.
   */
  public final static PoDetail findbyPK(Integer key)
  {
    return (PoDetail)  thisTable.loadbyPK(key);
  }

  public static PoDetail findbyHashMap(HashMap key, String mappedstatement)
  {
    return (PoDetail)  thisTable.loadbyHashMap(key, mappedstatement);
  }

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


//************************************************************************** equals & revert()

  public boolean equals(Object o)
  {
    return myRow.equals(o);
  }

  public void revert()
  {
    myRow.revert();
  }

  /**
   * An unsaved line is discarded by marking it deleted; a saved line goes back to its last
   * snapshot.
   */
  final public void cancel()
  {
    if (isInCreation())
    {
      if (!isDeleted())
        setDeleted();
    }
    else
      revert();
  }

  /**
   * Accepts the current values without writing to the database: the required-column check runs
   * first, then the row leaves creation state and a snapshot is taken, so later revert() calls
   * return here.
   */
  final public void virtualSave() throws JDataUserException
  {
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }


//**************************************************************** Cod Getter/Setters

  final public String getCod()
  {
    return myRow.getString("cod");
  }

  final public void setCod(String i)
  {
    myRow.setString("cod", i);
  }

  final public boolean isnullCod()
  {
    if (myRow.getColumnValue("cod") == null)
      return true;
    else
      return false;
  }

//**************************************************************** PartName Getter/Setters

  final public int getPartName()
  {
    return myRow.getInt("part_name");
  }

  final public void setPartName(int i)
  {
    myRow.setInt("part_name", i);
  }

  final public void setPartName(Integer i)
  {
    myRow.setInteger("part_name", i);
  }
  final public boolean isnullPartName()
  {
    if (myRow.getColumnValue("part_name") == null)
      return true;
    else
      return false;
  }

//**************************************************************** LineType Getter/Setters

  final public String getLineType()
  {
    return myRow.getString("line_type");
  }

  final public void setLineType(String i)
  {
    myRow.setString("line_type", i);
  }

//**************************************************************** UnitcostExpFor Getter/Setters

  final public BigDecimal getUnitcostExpFor()
  {
    return myRow.getBigDecimal("unitcost_exp_for");
  }

  final public void setUnitcostExpFor(BigDecimal i)
  {
    myRow.setBigDecimal("unitcost_exp_for", i);
  }

  final public boolean isnullUnitcostExpFor()
  {
    if (myRow.getColumnValue("unitcost_exp_for") == null)
      return true;
    else
      return false;
  }

//**************************************************************** Complete Getter/Setters

  final public boolean isComplete()
  {
    return myRow.getBoolean("complete");
  }

  final public void setComplete(boolean i)
  {
    myRow.setBoolean("complete", i);
  }

//**************************************************************** QtyOrdered Getter/Setters

  final public BigDecimal getQtyOrdered()
  {
    return myRow.getBigDecimal("qty_ordered");
  }

  final public void setQtyOrdered(BigDecimal i)
  {
    myRow.setBigDecimal("qty_ordered", i);
  }

//**************************************************************** QtyReturned Getter/Setters

  final public BigDecimal getQtyReturned()
  {
    return myRow.getBigDecimal("qty_returned");
  }

  final public void setQtyReturned(BigDecimal i)
  {
    myRow.setBigDecimal("qty_returned", i);
  }

//**************************************************************** UnitcostExp Getter/Setters

  final public BigDecimal getUnitcostExp()
  {
    return myRow.getBigDecimal("unitcost_exp");
  }

  final public void setUnitcostExp(BigDecimal i)
  {
    myRow.setBigDecimal("unitcost_exp", i);
  }

//**************************************************************** Nsuk Getter/Setters

  final public int getNsuk()
  {
    return myRow.getInt("nsuk");
  }

//**************************************************************** VatRate Getter/Setters

  final public BigDecimal getVatRate()
  {
    return myRow.getBigDecimal("vat_rate");
  }

  final public void setVatRate(BigDecimal i)
  {
    myRow.setBigDecimal("vat_rate", i);
  }

//**************************************************************** PoHead Getter/Setters

  final public int getPoHead()
  {
    return myRow.getInt("po_head");
  }

  final public void setPoHead(int i)
  {
    myRow.setInt("po_head", i);
  }

//**************************************************************** CustorderLine Getter/Setters

  final public int getCustorderLine()
  {
    return myRow.getInt("custorder_line");
  }

  final public void setCustorderLine(int i)
  {
    myRow.setInt("custorder_line", i);
  }

  final public void setCustorderLine(Integer i)
  {
    myRow.setInteger("custorder_line", i);
  }
  final public boolean isnullCustorderLine()
  {
    if (myRow.getColumnValue("custorder_line") == null)
      return true;
    else
      return false;
  }

//**************************************************************** Pdesc Getter/Setters

  final public String getPdesc()
  {
    return myRow.getString("pdesc");
  }

  final public void setPdesc(String i)
  {
    myRow.setString("pdesc", i);
  }

  final public boolean isnullPdesc()
  {
    if (myRow.getColumnValue("pdesc") == null)
      return true;
    else
      return false;
  }

//**************************************************************** AssetReg Getter/Setters

  final public String getAssetReg()
  {
    return myRow.getString("asset_reg");
  }

  final public void setAssetReg(String i)
  {
    myRow.setString("asset_reg", i);
  }

  final public boolean isnullAssetReg()
  {
    if (myRow.getColumnValue("asset_reg") == null)
      return true;
    else
      return false;
  }

//**************************************************************** LockCount Getter/Setters

  final public int getLockCount()
  {
    return myRow.getInt("lock_count");
  }

  final public void setLockCount(int i)
  {
    myRow.setInt("lock_count", i);
  }

//**************************************************************** Note Getter/Setters

  final public int getNote()
  {
    return myRow.getInt("note");
  }

  final public void setNote(int i)
  {
    myRow.setInt("note", i);
  }

  final public void setNote(Integer i)
  {
    myRow.setInteger("note", i);
  }

  final public boolean isnullNote()
  {
    if (myRow.getColumnValue("note") == null)
      return true;
    else
      return false;
  }

//**************************************************************** UnitcostAct Getter/Setters

  final public BigDecimal getUnitcostAct()
  {
    return myRow.getBigDecimal("unitcost_act");
  }

  final public void setUnitcostAct(BigDecimal i)
  {
    myRow.setBigDecimal("unitcost_act", i);
  }

//**************************************************************** QtyReceived Getter/Setters

  final public BigDecimal getQtyReceived()
  {
    return myRow.getBigDecimal("qty_received");
  }

  final public void setQtyReceived(BigDecimal i)
  {
    myRow.setBigDecimal("qty_received", i);
  }

//**************************************************************** ProductType Getter/Setters

  final public int getProductType()
  {
    return myRow.getInt("product_type");
  }

  final public void setProductType(int i)
  {
    myRow.setInt("product_type", i);
  }

//**************************************************************** Mileage Getter/Setters

  final public int getMileage()
  {
    return myRow.getInt("mileage");
  }

  final public void setMileage(int i)
  {
    myRow.setInt("mileage", i);
  }

  final public void setMileage(Integer i)
  {
    myRow.setInteger("mileage", i);
  }
  final public boolean isnullMileage()
  {
    if (myRow.getColumnValue("mileage") == null)
      return true;
    else
      return false;
  }

//**************************************************************** UnitcostActFor Getter/Setters

  final public BigDecimal getUnitcostActFor()
  {
    return myRow.getBigDecimal("unitcost_act_for");
  }

  final public void setUnitcostActFor(BigDecimal i)
  {
    myRow.setBigDecimal("unitcost_act_for", i);
  }

  final public boolean isnullUnitcostActFor()
  {
    if (myRow.getColumnValue("unitcost_act_for") == null)
      return true;
    else
      return false;
  }

//**************************************************************** Nominal Getter/Setters

  final public String getNominal()
  {
    return myRow.getString("nominal");
  }

  final public void setNominal(String i)
  {
    myRow.setString("nominal", i);
  }

//**************************************************************** OrderType Getter/Setters

  final public int getOrderType()
  {
    return myRow.getInt("order_type");
  }

  final public void setOrderType(int i)
  {
    myRow.setInt("order_type", i);
  }

//**************************************************************** QtyInvoiced Getter/Setters

  final public BigDecimal getQtyInvoiced()
  {
    return myRow.getBigDecimal("qty_invoiced");
  }

  final public void setQtyInvoiced(BigDecimal i)
  {
    myRow.setBigDecimal("qty_invoiced", i);
  }

//**************************************************************** Vat Getter/Setters

  final public short getVat()
  {
    return myRow.getshort("vat");
  }

  final public void setVat(short i)
  {
    myRow.setshort("vat", i);
  }


//**************************************************************** Other Table functions...

  final public boolean isInCreation() { return myRow.isInCreation(); }

  public boolean isPersistent() { return myRow.isPersistent(); }

// ******************************************************************
 public static final PoDetail findbyPK(int nsuk)
 {
   // Boxes the key and delegates to the Integer overload.
   return findbyPK(new Integer(nsuk));
 }

// ******************************************************************
 public static final PoDetail findbyCustOrderLine(int number)
   {
     // Runs the custorder_line statement registered in the static block with the given customer
     // order line number.
     HashMap key = new HashMap();
     key.put("custorder_line", new Integer(number));
     return  findbyHashMap(key, "podetail.SELECT_CUSTORDER_LINE");
   }

// ******************************************************************
 private final void readyToSave() throws JDataUserException
 {
   // Lists the columns (nsuk and po_head) handed to nullColumnsFilled; the JDataUserException it
   // declares passes straight up to virtualSave() and save().
   List items = new Vector();

   items.add("nsuk");
   items.add("po_head");

   myRow.nullColumnsFilled(items);
 }


 /**
  * Loads the head from po_head on first call and caches it; setPoHead(PoHead) replaces the cache.
  */
 public PoHead getMyHead()
 {
   if (myHead == null)
       myHead = PoHead.findbyPK(getPoHead());
   return myHead;
 }

 /**
  * Keeps the cached head and the po_head column in step; head must not be null. A head that is not
  * yet saved may give an nsuk of 0, which save() corrects later.
  */
 public void setPoHead(PoHead head)
 {
   myHead = head;
   setPoHead(head.getNsuk());
 }

  /**
   * Integer form of the note id for NoteDB.updateNote, null when the column is null instead of a
   * number.
   */
  public final Integer getNoteNull()
  {
    if (isnullNote())
      return null;
    else
      return new Integer(getNote());
  }

  /**
   * Unboxes, so a null argument throws NullPointerException.
   */
  public final void setOrderType(Integer i)
  {
    setOrderType(i.intValue());
  }

 public final void save() throws JDataUserException
 {
   readyToSave();

   // A new line with no head id takes its head's nsuk here, once that head has been saved since it
   // was attached.
   if (! isPersistent())
     if (getPoHead() == 0)
       if (myHead != null)
         if (myHead.isPersistent())
           setPoHead(myHead.getNsuk());



   // Named transaction; commitOrRollback in the finally block commits only when success was set,
   // so any exception below rolls back every write made here.
   String trans = "po_detail";
   DBConnection.startTransaction(trans);
   boolean success = false;

   try
   {
   // A deleted line passes null note text and a live line passes its current text; the note id
   // that NoteDB returns is stored back on the row.
   if (isDeleted())
     setNote(NoteDB.updateNote(getNoteNull(), null));
   else
   {
     setNote(NoteDB.updateNote(getNoteNull(), getNoteText()));
     // When no note id comes back, the cached text is cleared so it matches the row.
     if (isnullNote() == true)
       setNoteText(null);
  	}

     setLockCount(getLockCount());
     // ApplicationException is not declared, so it is unchecked; it leaves success false and the
     // transaction rolls back. For example, a nominal of "" stops the save before any row is
     // written.
     if  (getNominal() == null || getNominal().isEmpty())
       throw new ApplicationException("Item does not have a valid default nominal!");
     
     //if the item is deleted then delete any extension object
     if (isDeleted() && myExt != null)
     {
       myExt.setDeleted();
       myExt.save();
     }
     
     myRow.save();
     
     //If any extension object save it (unless deleted)
     if (!isDeleted() && myExt != null)
     {
    	myExt.setPodId(getNsuk());
     	myExt.save();
     }

     success = true;
   }

   catch (JDataUserException e)
   {
     // Wraps the checked exception as unchecked; the finally block has already rolled back by the
     // time it reaches the caller.
     throw new RuntimeException(e);
   }
  finally
   {
     DBConnection.commitOrRollback(trans, success);
   }
 }

//*****************************************************************************  NoteText
  public final String getNoteText()
 {
   // Fetches the note text once, and only when a note id is present.
   if (myNoteText == null&&  (!isnullNote()))
   {
     myNoteText = NoteDB.GetNote(getNote());
   }
   return myNoteText;
 }

 public final void setNoteText(String i)
 {
   myNoteText = i;
 }

 /**
  * Fills a Money with this line's VAT object, where a VAT code of 0 means none is set, and with
  * the head's agreed rate and currency, so the head must load.
  */
 private final Money setupMoney(Money M)
 {
   if (getVat() != 0)
     M.setVat(Vat.findbyPK(new Short(getVat())));
   M.setAgreedRate(getMyHead().getAgreedRateNull());
   M.setForeignCurrency(getMyHead().getCurrency());
   return M;
 }

 /**
  * Built once from unitcost_exp as the base value and unitcost_exp_for as the foreign value, then
  * cached.
  */
 public final Money getExpectedUnitCost()
   {
     if (myExpectedCost == null)
     {
       myExpectedCost = new Money(getUnitcostExp());
       setupMoney(myExpectedCost);
       myExpectedCost.setForeignValue(getUnitcostExpFor());
     }
     return myExpectedCost;
   }


   /**
    * Same as the expected cost, but from the unitcost_act and unitcost_act_for columns.
    */
   public final Money getActualUnitCost()
     {
       if (myActualCost == null)
       {
         myActualCost = new Money(getUnitcostAct());
         setupMoney(myActualCost);
         myActualCost.setForeignValue(getUnitcostActFor());
       }
       return myActualCost;
     }
   
   
  /**
   * Copies the VAT code and rate from the Money onto the row; a Money without a Vat throws
   * JDataRuntimeException.
   */
  private final void setVatRateInternal(Money M)
  {
    Vat vat = M.getVat();
    if (vat == null)
      throw new JDataRuntimeException("Cannot set Cost with a null Vat rate");
    else
    {
      setVat(vat.getCod());
      setVatRate(vat.getRate());
    }
  }

  /**
   * Stores the given Money as the cache and writes its base value, VAT and foreign value to the
   * row columns.
   */
  public void setExpectedUnitCost(Money M)
  {
    myExpectedCost = M;
    setUnitcostExp(M.getBaseValue());
    setVatRateInternal(M);
    setUnitcostExpFor(M.getForeignValue());
  }

  /**
   * Actual-cost counterpart of setExpectedUnitCost, writing the unitcost_act columns and the same
   * VAT columns.
   */
  public void setActualUnitCost(Money M)
  {
    myActualCost = M;
    setUnitcostAct(M.getBaseValue());
    setVatRateInternal(M);
    setUnitcostActFor(M.getForeignValue());
  }

  /**
   * Writes both the VAT code and its current rate, so the two columns match.
   */
  public final void setVat(Vat iValue)
  {
    if (iValue == null)
      throw new JDataRuntimeException("Vat object cannot be NULL");
    else {
      setVat(iValue.getCod());
      setVatRate(iValue.getRate());
    }

  }


  /**
   * Returns the goods-inward lines found through the relationship registered in the static block.
   */
  public final List listGiDetails()
  {
    return myRow.getRelations(GiDetail.class);
  }
  
  
  /**
   * Cost centre of the depot found from the head's location; a head with no location record fails
   * here.
   */
  public final String getCC()
 {
   Depot D = Depot.findbyPK(getMyHead().getLocation());
   return D.getCostCentre();
 }
 
 public final void setCC(String cc)
 {
   costcentre = cc;
 }

 /**
  * Looks up the source customer line by custorder_line only for saved lines. If none is found the
  * result stays null, and the lookup is tried again on the next call.
  */
 public DetailLine getSourceDetail()
 {
   if (mySourceDetail != null)
     return mySourceDetail;
   else
   {
     if (isPersistent() == true)
     {
       try
       {
         mySourceDetail = CustOrderSale.findbyPK(new Integer(getCustorderLine()));
       }
       catch (JDataNotFoundException ex)
       {
         //okay, no source
       }
     }
     return mySourceDetail;
   }
 }


 /**
  * Replaces the cached source line without changing the custorder_line column.
  */
 public void setSourceDetail(DetailLine aSource)
 {
     mySourceDetail = aSource;
 }



 /**
  * True only when cod, pdesc and asset_reg are all non-null and not blank; for example cod "A1"
  * with pdesc "  " gives false.
  */
 public boolean hasSingleItem()
 {
   if (isnullCod() || isnullPdesc() || isnullAssetReg())
     return false;
   else
   {
     if (getCod().trim().length() == 0)
       return false;
     if (getPdesc().trim().length() == 0)
       return false;
     if (getAssetReg().trim().length() == 0)
       return false;
     return true;
   }
 }
 /**
  * @param aValue SingleItem
  */
 public void setSingleItem(SingleItem aValue)
 {
   // Clearing all three columns makes hasSingleItem() false; otherwise the item's three
   // identifying values are copied in.
   if (aValue == null)
   {
     setCod(null);
     setAssetReg(null);
     setPdesc(null);
   }
   else
   {
     setCod(aValue.getCod());
     setAssetReg(aValue.getAssetReg());
     setPdesc(aValue.getPdesc());
   }

 }

 /**
  * Returns null when the three columns are incomplete, but throws when they are complete and match
  * no item.
  */
 public SingleItem getSingleItem()
 {
   if (!hasSingleItem())
     return null;
   try
    {
      return SingleItem.findbyRegPdescCod(getAssetReg(),getPdesc(),getCod());
    }
    catch (JDataNotFoundException err)
    {
     throw new JDataRuntimeException("No Item found for values set for Single Item", err);
    }

  }

  
  public ProductType getMyProductType()
  {
  	// A missing product type, such as the default 0, leaves the cache null, so the lookup is tried
  	// again on the next call.
  	if (myProductType == null)
    {
	  	try
			{
				myProductType = ProductType.findbyPK(new Integer(getProductType()));
			}
		catch (JDataNotFoundException ex)
			{
				//fine.
			}
    }
  	return myProductType;
  }
  
  public void setMyProductType(ProductType aProductType)
  {
  	myProductType = aProductType;
  }

  public String getDescription()
  {
    return getDescription(true);
  }
  
  /**
   * Puts the trimmed PLU and ": " first when asked, then the note text or else the product
   * description. For example, PLU "AB1 " with note "Blue drill" gives "AB1: Blue drill", and no
   * product type and no note gives "????".
   */
  public String getDescription(boolean loadPlu)
  {
  	String ptDesc = "";
    ProductType pt = getMyProductType();
    //add plu in
    if (pt != null && loadPlu)
      ptDesc += pt.getPlu().trim() + ": ";
	//now description
	if (getNoteText() != null)
	  ptDesc += getNoteText();
	else
	  ptDesc += (pt != null ? pt.getDescr() : "????");
	return ptDesc;
  }
  
  public String getSupplierRef()
   {
     // Needs both a product type and a head that load, because the result of getMyProductType() is
     // used directly.
     return getMyProductType().getSupplierRef(getMyHead().getSupplier()).trim();
  }
  
  /**
   * Writes the primary key column directly.
   */
  public void setNsuk(int i)
 {
   getRow().setInt("nsuk", i);
 }

 /**
  * Links the spares line back to this line, so each side refers to the other.
  */
 public void setSparesUsed(WsSparesUsed aLine)
 {
 	mySparesLine = aLine;
    if (mySparesLine != null)
      mySparesLine.setPoDetail(this);
 }
 
 /**
  * Checks whether any goods inward has been recorded against this line.
  * @return true if at least one goods inward line exists
  */
  public boolean isGoodsInwardDone()
  {
   	// Runs the gi_detail query with this line's nsuk; one returned row is enough for true.
   	// SQLException is rethrown unchecked, and Helper releases the result set in the finally block.
   	PreparedStatement stat = null;
	ResultSet results = null;
	try
	{
		stat = DBConnection.getConnection().prepareStatement(sql);
		stat.setInt(1, getNsuk());
		results = stat.executeQuery();
		return results.next();
		
	}
	catch (SQLException sql)
	{
	  throw new RuntimeException(sql);
	}
	finally
	{
	    Helper.killResultSetandStatement(results);
	}
	
  }
	  
  /**
   * Checks whether any purchase invoice has been recorded against this line.
   * @return true if at least one purchase invoice line exists
   */
  public boolean isInvoiceDone()
  {
   	// Same pattern as isGoodsInwardDone, against pi_detail.
   	PreparedStatement stat = null;
	ResultSet results = null;
	try
	{
		stat = DBConnection.getConnection().prepareStatement(sql2);
		stat.setInt(1, getNsuk());
		results = stat.executeQuery();
		return results.next();
		
	}
	catch (SQLException sql)
	{
	  throw new RuntimeException(sql);
	}
	finally
	{
	    Helper.killResultSetandStatement(results);
	}
	  
  }

  /**
   * 
   * @return myExt
   */
  
  private PoDetailExt getMyExt()
  {
	  if (myExt == null)
	  {
		  if (isPersistent())
		  {
			  try
			  	{
				  myExt = PoDetailExt.findbyPK(getNsuk());
			  	}
			  	catch (JDataNotFoundException e)
			  	{
			  	//set defaults
				  myExt = new PoDetailExt();
				  if (getMyHead() != null)
					  myExt.setLocation(getMyHead().getLocation());
			  	}
		  	}
		  	else
		  	{
		  		myExt = new PoDetailExt();
		  	}
	  	}
	  	return myExt;
  		}  
	  
  /**
   * Location is kept on the extension, not on the row.
   */
  public int getLocation()
  {
	  return getMyExt().getLocation();
  }
  
  
  public void setLocation(int loc)
  {
	  getMyExt().setLocation(loc);
  }
  
  private WsJob myWsJob = null;
  
  /**
   * Passing null clears only the cache and leaves the extension's job id, so getMyWsJob() loads
   * that job again.
   */
  public void setMyWsJob(WsJob aJob)
  {
	  myWsJob = aJob;
	  if (aJob != null)
		  getMyExt().setWsJob(aJob.getNsuk());
  }
  
  
  /**
   * A job id of 0 on the extension means no job; a job that is not found leaves null.
   */
  public WsJob getMyWsJob()
  {
	  if (myWsJob == null && getMyExt().getWsJob() != 0)
	  {
		  try
		  	{
			  myWsJob = WsJob.findbyPK(getMyExt().getWsJob());
		  	}
		  	catch (JDataNotFoundException e)
		  	{}
	  	}
	  	 return myWsJob;
  }
  
  
  private ProjectCostCategoryDAO myCostCategory = null;

  /**
   * Same pattern as the job: the id goes onto the extension, and null leaves the stored id
   * unchanged.
   */
  public void setMyCostCategory(ProjectCostCategoryDAO aCategory)
  {
    myCostCategory = aCategory;
    if (aCategory != null)
      getMyExt().setCostCategoryId(myCostCategory.getId());
  }

  public ProjectCostCategoryDAO getMyCostCategory()
  {
    // An id of 0 means no category; a category that is not found leaves null, so the lookup is
    // tried again later.
    if (myCostCategory == null && getMyExt().getCostCategoryId() != 0)
    {
      try
      {
        myCostCategory = ProjectCostCategoryDAO.findbyPK(getMyExt().getCostCategoryId());
      }
      catch (JDataNotFoundException e)
      {
      }
    }
    return myCostCategory;
  }
  /**
   * Reports changes on either the row or the extension; calling getMyExt() may load or create the
   * extension.
   */
  public boolean isDirty() {
    return getRow().isDirty() || getMyExt().getRow().isDirty();
    }
  /**
   * 
   * @param jobNo job id
   * @param costCategoryId  cost category id
   * @return the purchase order lines for the job and cost category
   */
  public static Collection<PoDetail>  listbyJobCategory(int jobNo, int costCategoryId)
  {
	  // Fills the named parameters of the join registered in the static block.
	  HashMap map = new HashMap();
	  map.put("job_id", new Integer(jobNo));
	  map.put("cost_category_id", new Integer(costCategoryId));
	  return getET().buildList(map, "po_detail.SELECT_BY_JOB_CATEGORY");
  }

  
  /**
   * Returns "" when no line has that key, instead of throwing.
   */
  public static String getSupplierRef(int nsuk)
  {
    String supplierRef = "";
    try
    { PoDetail aDetail = PoDetail.findbyPK(nsuk);
    	supplierRef = aDetail.getSupplierRef(); 
    	}
    catch (JDataNotFoundException e) {}
    
    return supplierRef;
  }
}
