/*
 * Wraps one pt_supplier row, the link between a product type and a supplier with its reference,
 * cost, currency, priority and active flag, and carries an optional barcode for that supplier and
 * product type. Each instance delegates field reads and writes, deletion, revert and save to its
 * JDataRow. Static finders load instances through the shared EntityTable, either by primary key,
 * by generated or lazily registered mapped statements, or by plain SQL. The barcode is looked up
 * at most once per instance, on first use, and save() writes it before the row itself so that a
 * barcode failure stops the row save.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** 
  * Manager class for ProductTypeSuppliers.
  */
public class ProductTypeSupplier implements BusinessObject
{
    private static EntityTable thisTable;
	private static final String MS_SELECT_SUPPLIER_REFS="pt_serial.SELECT_SUPPLIER_REFS";
	private static final String MS_SELECT_SUPPLIERS_FOR_PT="pt_serial.SELECT_SUPPLIERS_FOR_PT";
	private static final String MS_SELECT_PTSUPPLIERS_FOR_REF="pt_supplier.SELECT_PTSUPPLIERS_FOR_REF";
	

    static {
        // nsuk is the only key column, so findbyPK takes a single Integer for it.
        String[] pks = { "nsuk" };
        thisTable = new EntityTable("pt_supplier", ProductTypeSupplier.class, pks);
        Object[] cols = { "product_type", "supplier"};
        // Registers the statement used by findbyPTSupplier; its key columns product_type and
        // supplier must match the HashMap keys that method builds.
        thisTable.generateMSfromArray("pt_supplier.SELECT_PT_SUPPLIER", cols, null, null);
        Object[] refCols = { "supplier_ref", "unit_cost"};
        thisTable.generateMSfromArray("pt_supplier.SELECT_SUPPLIER_REFS", cols, null, null);
        
    }

    /**
     * Cached barcode for this supplier and product type; it stays null when none exists and none
     * has been set.
     */
    private ie.galrirel.barcode.Barcode barcode = null;
    /**
     * Set before the lookup runs, so a not-found result is also remembered and the lookup is never
     * repeated for this instance.
     */
    private boolean barcodeLoaded = false;
    private JDataRow myRow = null;
    /**
     * Held only in memory through setProductTypeBO; it is not derived from the product_type
     * column.
     */
    private ProductType productType = null;

    /**
     * Constructor for ProductTypeSupplier.
     */
    public ProductTypeSupplier()
    {
        // A new row is flagged as in creation, which makes cancel() mark it deleted instead of
        // reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }
    
    public ProductTypeSupplier(JDataRow dr)
    {
        // Rows loaded from the database keep their stored values because initialise() is not
        // called here.
        myRow = dr;
    }
    
    private void initialise()
    {
        // Defaults for a new record: priority 0, active, the system base currency and a zero unit
        // cost.
        setPriority(0);
        setActive("Y");
        setCurrency(SystemInfo.getBaseCurrency());
        setUnitCost(BigDecimal.ZERO);
    }

    public static final ProductTypeSupplier findbyPK(Integer key)
    {
        return (ProductTypeSupplier)thisTable.loadbyPK(key);
    }

    public static ProductTypeSupplier findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ProductTypeSupplier)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Passes o unchanged to the row's equals, so the result depends entirely on JDataRow's
        // comparison.
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }
 
    public final void cancel()
    {
        // A never-saved object has nothing to revert to, so it is discarded by marking it deleted.
        if (isInCreation()) {
            setDeleted();
        } else
            revert();
    }

    public final void virtualSave() throws JDataUserException
    {
        // Runs the pre-save steps and clears the creation flag without calling myRow.save(), so
        // nothing is written to the database here.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    // Field Accessors
    
    public final String getActive() { return myRow.getString("active"); }
    public final void setActive(String i) { myRow.setString("active", i); }

    public final short getLeadTime() { return myRow.getshort("lead_time"); }
    public final void setLeadTime(short i){ myRow.setshort("lead_time", i); }
    public final void setLeadTime(Short i){ myRow.setShort("lead_time", i);}
    /**
     * The primitive getter cannot show a null column, so the raw column value is tested instead;
     * the same pattern is used by the other isnull methods.
     */
    public final boolean isnullLeadTime() {
       if (myRow.getColumnValue("lead_time") == null)
          return true;
       else
          return false;
    } 

    public final String getSupplier() { return myRow.getString("supplier"); }
    public final void setSupplier(String i) { myRow.setString("supplier", i); }

    public final int getProductType() { return myRow.getInt("product_type"); }
    public final void setProductType(int i) { myRow.setInt("product_type", i); }

    public final BigDecimal getUnitCost() { return myRow.getBigDecimal("unit_cost"); }
    public final void setUnitCost(BigDecimal i) { myRow.setBigDecimal("unit_cost", i); }

    public final String getCurrency() { return myRow.getString("currency"); }
    public final void setCurrency(String i) { myRow.setString("currency", i); }
    public final boolean isnullCurrency() {
       if (myRow.getColumnValue("currency") == null)
          return true;
       else
          return false;
    } 

    public final String getSupplierRef() { return myRow.getString("supplier_ref"); }
    public final void setSupplierRef(String i) { myRow.setString("supplier_ref", i); }
    public final boolean isnullSupplierRef() {
       if (myRow.getColumnValue("supplier_ref") == null)
          return true;
       else
          return false;
    } 

    public final int getNsuk() { return myRow.getInt("nsuk"); }
    public final int getPriority() { return myRow.getInt("priority"); }
    public final void setPriority(int i){ myRow.setInt("priority", i); }
    public final void setPriority(Integer i){ myRow.setInteger("priority", i);}
    public final boolean isnullPriority() {
       if (myRow.getColumnValue("priority") == null)
          return true;
       else
          return false;
    } 

    public final int getPurchaseQty() { return myRow.getInt("purchase_qty"); }
    public final void setPurchaseQty(int i){ myRow.setInt("purchase_qty", i); }
    public final void setPurchaseQty(Integer i){ myRow.setInteger("purchase_qty", i);}
    public final boolean isnullPurchaseQty() {
       if (myRow.getColumnValue("purchase_qty") == null)
          return true;
       else
          return false;
    } 

    public final BigDecimal getLastCost() { return myRow.getBigDecimal("last_cost"); }
    public final void setLastCost(BigDecimal i) { myRow.setBigDecimal("last_cost", i); }
    public final boolean isnullLastCost() {
       if (myRow.getColumnValue("last_cost") == null)
          return true;
       else
          return false;
    } 

    public final boolean isInCreation() { return myRow.isInCreation(); }
    public boolean isPersistent() { return myRow.isPersistent(); }

    /**
     * getBarcode() is called for its side effect of loading the barcode, so that save() sees an
     * existing barcode even if no barcode method was used before.
     */
    private final void readyToSave() throws JDataUserException
    {
        // insert validation prior to saving here
        getBarcode();
    }

    public final void save() throws JDataUserException {

        readyToSave();
        if (barcode != null) {
            // A stored barcode whose EAN was cleared through setBarcode("") is removed instead of
            // being saved empty.
            if (barcode.isPersistent() && barcode.getEan().length() == 0)
                barcode.setDeleted();
            if (isDeleted()) {
                barcode.setDeleted();
            }
            else {
                // The product type is copied onto the barcode on every save that does not delete
                // the row, including after the deletion mark above.
                barcode.setProductType(getProductType()); // in case of new object, we don't know the pt nsuk until now
            }
            try {
                barcode.save();
            }
            catch (JDataRuntimeException exc) {
                
				/* the rethrowing is to pass in a nice useable error message */
                Throwable thr = exc.getCause();
                // Walks the cause chain down to its deepest throwable; for example, wrapper, then
                // SQLException, then null leaves thr at the SQLException.
                Throwable t = null;
                do {
                    t = thr.getCause();
                    if (t != null) {
                        thr = thr.getCause();
                        t = thr;
                    }
                }
                while (t != null);
                 
                 if (thr instanceof SQLException) {
                    SQLException sql = (SQLException) thr;
                    SQLException s = null;
                    // Follows the getNextException chain to its last entry, whose message is the
                    // one tested below.
                    do {
                        s = sql.getNextException();
                        if (s != null) {
                            sql = sql.getNextException();
                            s = sql;
                        }
                    } while (s != null);
                    // Only a unique-key violation message is turned into a user-facing
                    // ApplicationException; every other failure is rethrown wrapped in a
                    // RuntimeException.
                    if (sql.getLocalizedMessage().startsWith("ISAM error: duplicate value for a record with unique key.")) {
                        throw new ie.galrirel.common.ApplicationException(
                            "Cannot save barcode. It may already be associated with another item.");
                    }
                    else { // any other error
                        throw new RuntimeException(exc);
                    }
                }
				else {
					throw new RuntimeException(exc);
				}
            }
        }
        // Reached only when the barcode is absent or saved without error, so the row is never
        // written after a barcode failure.
        myRow.save();
    }

    public String toString()
    {
        return myRow.toString();
    }


    public static final ProductTypeSupplier findbyPTSupplier(int pt, String supplier)
    {
        HashMap key = new HashMap();
        // Keys must be the column names registered for pt_supplier.SELECT_PT_SUPPLIER in the
        // static block.
        key.put("product_type", new Integer(pt));
        key.put("supplier", supplier);
        return findbyHashMap(key, "pt_supplier.SELECT_PT_SUPPLIER");
    }
    
    public static HashMap getProdTypeNsuks(String asSupplierCode)
	{
        String sql = "SELECT product_type FROM pt_supplier WHERE supplier = ?";
        HashMap map = new HashMap();
        try
		{
            PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
            ps.setString(1, asSupplierCode);
            ResultSet r = ps.executeQuery();
            while( r.next() )
            {
                // Each product type is both key and value, so a product type listed more than once
                // for the supplier collapses to one entry.
                map.put(r.getString(1),r.getString(1));
            }
            r.close();
            ps.close();
            return map;
        }
        catch (SQLException sex)
		{
            throw new JDataRuntimeException( "Error getting product type nsuks"+sex.getMessage() );
        }
    }
    
    public static String getPLU(int nsuk) {
    	try {
    		// Resolves the link row first and then its product type; a not-found failure from
    		// either lookup gives an empty string.
    		ProductTypeSupplier pts = ProductTypeSupplier.findbyPK(new Integer(nsuk));
    		ProductType pt = ProductType.findbyPK(new Integer(pts.getProductType()));
    		return pt.getPlu();
    	}
    	catch (JDataNotFoundException jnf) {
    		return "";
    	}	
    }
    
    public Money getUnitCostAsMoney() {
    	// Pairs the row's currency code with its unit cost, so a null currency column reaches
    	// Money unchanged.
    	return new Money(getCurrency(), getUnitCost());
    }
    
    /**
     * Returns the barcode attached to this ProductTypeSupplier if there is one.
     */
    public String getBarcode() {
        if (! barcodeLoaded) {
            try {
                barcodeLoaded = true;
                barcode = ie.galrirel.barcode.Barcode.findBy(getSupplier(), getProductType());
            } catch (JDataNotFoundException e) {}
        }
        // Callers get an empty string rather than null when there is no barcode.
        if (barcode == null)
            return "";
        else
            return barcode.getEan();
    }
    
    public int getBarcodeNsuk() {
        if (! barcodeLoaded) {
            try {
                barcodeLoaded = true;
                barcode = ie.galrirel.barcode.Barcode.findBy(getSupplier(), getProductType());
            } catch (JDataNotFoundException e) {}
        }
        // Zero stands for having no barcode.
        if (barcode == null)
            return 0;
        else
            return barcode.getNsuk();
    }

    /**
     * Attaches a barcode to this object. This does not actually store the barcode but will do in save().
     */
    public void setBarcode(String ean) {
        // A null EAN is treated the same as an empty one.
        if (ean == null) ean = "";
        if ( ! barcodeLoaded ) {
            try {
                barcodeLoaded = true;
                barcode = ie.galrirel.barcode.Barcode.findBy(getSupplier(), getProductType());
            }
            catch (JDataNotFoundException e) {
                // its ok
            }
        }
        // if we currently do not have a barcode attached to this object and we do not want to create one
        if (barcode == null) {
            // With no barcode on record, an empty EAN means there is nothing to create.
            if (ean.length() == 0)
                return;
            // The new barcode gets the supplier now; its product type is set in save(), once it is
            // known.
            barcode = new ie.galrirel.barcode.Barcode();
            barcode.setSupplier(getSupplier());
            barcode.setEan(ean);
        }
        else
            barcode.setEan(ean);
        
    }
    
    /**
     * Sets the ProductType that this ProductTypeSupplier is for. This method most only be used if you need to directly set it to a <b>non-persisted</b>
     * ProductType. If you are dealing with persisted data then just set the number.
     */
    public void setProductTypeBO(ProductType ptype) {
        productType = ptype;
    }
    
    /**
     * Returns the ProductType business object for this ProductTypeSupplier
     */
    public ProductType getProductTypeBO() {
        return productType;
    }
    /** 
     * Returns a list of ProductTypeSupplier for the given productType and supplier.
     */
	public static List getSupplierRefs(int productType, String supplier) {
		
		// The statement is registered on the first call and reused by name on later calls.
		if(!MappedStatement.isRegisteredMS(MS_SELECT_SUPPLIER_REFS)){
			String sql="Select * from pt_supplier where active = 'Y' and supplier=:Supplier and product_type =:productType";
			MappedStatement.registerMS(MS_SELECT_SUPPLIER_REFS, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_SUPPLIER_REFS);
		ms.setString("Supplier",supplier);
	  	ms.setInt("productType",productType);
		// Returns every active row for the pair, not one reference.
		return ProductTypeSupplier.getET().buildListFromPS(ms.getPS());
	}
    
    /** 
     * Returns a list of inactive ProductTypeSupplier for the given productType and supplier.
     */
	public static List getInactiveSupplierRefs(int productType, String supplier) {
		
		String sql = 
		"select * "+
		"from pt_supplier "+
		"where active = 'N' "+
		"and supplier = ? "+
		"and product_type = ?"; 

		PreparedStatement stat;
		try {
			// Uses a plain PreparedStatement rather than a registered one; a preparation failure
			// is rethrown unchecked.
			stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setString(1, supplier);
			stat.setInt(2, productType);
		}
		catch (SQLException ex) {
			throw new RuntimeException("Failed to get inactive pt_supplier rows", ex);
		}
		return ProductTypeSupplier.getET().buildListFromPS(stat);
	}
    /**
     * Get the supplier (pt_supplier) rows for the given supplier ref and supplier code.
     */
    public static List<ProductTypeSupplier> getPTSuppliersForRef(String suppRef, String supplierCode) {
    	
		if(!MappedStatement.isRegisteredMS(MS_SELECT_PTSUPPLIERS_FOR_REF)){
			// Matches the supplier reference exactly; a reference can map to several product types
			// for the same supplier.
			String sql="Select * from pt_supplier where supplier_ref = :supp_ref and supplier = :supplier_code";
			MappedStatement.registerMS(MS_SELECT_PTSUPPLIERS_FOR_REF, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_PTSUPPLIERS_FOR_REF);
		ms.setString("supp_ref",suppRef);
		ms.setString("supplier_code",supplierCode);
		return ProductTypeSupplier.getET().buildListFromPS(ms.getPS());
	}
	/**
	 * Get the ProductTypeSuppliers for the given product type.
	 */
	@SuppressWarnings("unchecked")
	public static List<ProductTypeSupplier> getSuppliersForProductType(int productType) {
		if(!MappedStatement.isRegisteredMS(MS_SELECT_SUPPLIERS_FOR_PT)){
			// Returns rows of any active state for the product type.
			String sql="Select * from pt_supplier where product_type =:productType";
			MappedStatement.registerMS(MS_SELECT_SUPPLIERS_FOR_PT, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_SUPPLIERS_FOR_PT);
		ms.setInt("productType",productType);
		return ProductTypeSupplier.getET().buildListFromPS(ms.getPS());
	}
	/**
	 * Returns the number of active supplier refs for the given product type.
	 */
	public static int countActiveRefs(int productType, String supplier) {
		int result = 0;
		List refs = getSupplierRefs(productType, supplier);
		// The count is the number of rows that getSupplierRefs returns for the product type and
		// supplier.
		result = refs.size();
		return result;
	}
	/**
	 * Returns the first active reference found for the prod type and supplier.
	 * If the product type/supplier are not found, NULL is returned.
	 */
	public static ProductTypeSupplier getActiveRef(int productType, String supplier) {
		ProductTypeSupplier result = null;
		List refs = getSupplierRefs(productType, supplier);
		if (! refs.isEmpty()) {
			ProductTypeSupplier pts = null;
			Iterator it = refs.iterator();
			while (it.hasNext()) {
				pts = (ProductTypeSupplier)it.next();
				// Compared ignoring case, so "y" also counts as active.
				if (pts.getActive().equalsIgnoreCase("Y")) {
					return pts;
				}
			}
			// If no row passes the check, the first row is returned anyway; an empty list gives
			// null.
			result = (ProductTypeSupplier)refs.get(0);
		}
		return result;
	}
}
