/*
 * Wraps one row of the product table in a JDataRow bound to a shared EntityTable, with typed
 * getters and setters that read and write named columns on that row. Static blocks run at class
 * load: they register SQL statements, define the table with its "nsuk" key, add a one-to-many link
 * to ProductType, and build a full-text search over code and description. save() runs in a named
 * transaction that checks the code is unique, rewrites the serial_products entry, clears search
 * words for deleted rows, and then saves the row. Serial tracking, VAT and product features are
 * each loaded on first use and cached in instance fields.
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
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatementHelper;
import ie.torletec.dao.ProductFeatureDAO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class representing a row in the product table. Mapped to a JDataRow object to manage the
 *  persisting to the database.
 *
 */

public class Product implements BusinessObject , Describable
{
	/**
	 * Shared table definition, assigned in the last static block; every constructor and finder
	 * uses it, and static initialisation finishes before any instance can be built.
	 */
	private static EntityTable thisTable;
	/**
	 * Search object built in the same static block and handed out by getFTS.
	 */
	private static FullTextSearch search = null;
	
	/**
	 * Holds every column value; all accessors and state changes such as delete, revert and
	 * snapshot delegate to it.
	 */
	private JDataRow myRow = null;
	
	/**
	 * Null means not yet known, so isSerialTracked queries serial_products once and caches the
	 * answer; setSerialTracked overwrites the cache and touches the database only when save runs.
	 */
	private Boolean serialTracked = null;

	/**
	 * Filled by getMyVat on first call and then kept; setVcode does not clear it.
	 */
	private Vat myVat = null;

	/**
	 * Filled by listMyProductFeatures on first call, so later calls return the same list object.
	 */
	private List<ProductFeatureDAO> myProductFeatures = null;;

	/**
	 * New-product constructor: the row is flagged as in creation before the defaults are applied,
	 * so cancel() will mark it deleted rather than revert it.
	 */
	public Product()
	{
		myRow = new JDataRow( thisTable );
		myRow.setInCreation( true );
		
		initialise();
	}

	/**
	 * Wraps an existing row as given; no defaults are applied and serialTracked stays null, so
	 * tracking is read from the database when first asked.
	 */
	public Product( JDataRow dr )
	{
		myRow = dr;
	}

	/**
	 * Fills a new row with defaults; the nominal codes, department group and supplier come from
	 * database lookups, so those records must exist when a Product is created.
	 */
	private void initialise()
	{
		setGrp( "NOT USED" );
		setCost( new BigDecimal( 0.000 ) );
		setSell( new BigDecimal( 0.000 ) );
		setUnitCost( null );
		setLastCost( null );
		setStockValue( null );
		setSupplierRef( "NOT USED" );
		setStockLock( null );
		setReorderLevel( 0 );
		setOpenLevel( 0 );
		setOpenContract( 0 );
		setStockLevel( 0 );
		setStockContract( 0 );
		setStockBatches( 0 );
		setStockFreeze( 0 );
		setBarcode( "NOT USED" );
		setAlphaKey( "NOT USED" );
		// Setting the cache here means isSerialTracked never runs its query for a new row.
		setSerialTracked( false );  // i.e. by default not Serial tracked.
		setVcode( (short) 1 );        // default vat rate
		setPurchaseNominal( ReservedAccount.findByKeyName( "default_purchase" ).getAccountCode() );
		setSalesNominal( ReservedAccount.findByKeyName( "default_sales" ).getAccountCode() );
		setStockNominal( ReservedAccount.findByKeyName( "default_stock" ).getAccountCode() );
		setDeptGroup( DepartmentGroup.getDefault().getNsuk() );
		setSupplier( Supplier.defaultSupplier().getCod() );
		// Regular stock is set first and replaced by once-off orders only when the system
		// configuration asks for it.
		setStockType( ProductClassification.REGULAR_STOCK_ITEM.getCode() );
		if ( SystemConfiguration.isOnceOffOrderDefaultStockType() )
		{
			setStockType( ProductClassification.ONCE_OFF_ORDERS.getCode() );
		}
		
	}

	public static final Product findbyPK( Integer key )
	{
		return (Product)thisTable.loadbyPK( key );
	}

	/**
	 * Each key in the map names a parameter of the given registered statement; findbyCod passes
	 * {"cod": code} to "product.SELECTCOD".
	 */
	public static Product findbyHashMap( HashMap key, String mappedstatement )
	{
		return (Product)thisTable.loadbyHashMap( key, mappedstatement );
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


	/**
	 * returns a reference to the JDataRow for this object.
	 */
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
	// Equality is decided entirely by JDataRow.equals, which receives the argument unchanged.
	return myRow.equals( o );
}


public void revert()
{
	myRow.revert();
}

/**
 * A product never saved is marked deleted; one already loaded or virtually saved goes back to its
 * last snapshot instead.
 */
public final void cancel()
{
	if ( isInCreation() )
		setDeleted();
	else
		revert();
}


/**
 * Commits the edits in memory only: the row stops being in creation and a snapshot is taken, so a
 * later cancel() reverts to this state instead of deleting the row.
 */
public final void virtualSave() throws  JDataUserException
{
	readyToSave();
	myRow.setInCreation( false );
	myRow.snapShot();
}


	private final void readyToSave() throws JDataUserException
	{
	}

	
	
	

/////Column accessor methods/////////////


public final String getSalesNominal()
{
	return myRow.getString("sales_nominal");
}


public final void setSalesNominal(String i)
{
	myRow.setString("sales_nominal", i);
}


public final boolean isnullSalesNominal()
{
	// Checks the raw column value, so it can tell a real null apart from the default that a typed
	// getter returns.
	if (myRow.getColumnValue("sales_nominal")== null)
		return true;
	return false;
}



public final String getCod()
{
	return myRow.getString("cod");
}


public final void setCod(String i)
{
	myRow.setString("cod", i);
}


public final boolean isnullCod()
{
	if (myRow.getColumnValue("cod")== null)
		return true;
	return false;
}



public final short getLeadTime()
{
	// Returns the primitive type; call isnullLeadTime first where a null column matters.
	return myRow.getshort("lead_time");
}


public final void setLeadTime(short i)
{
	myRow.setshort("lead_time", i);
}
/**
 * The boxed overload goes through setShort, which takes a Short object rather than a primitive.
 * Every int and short column below has the same pair of setters.
 */
public final void setLeadTime(Short i)
{
	myRow.setShort("lead_time", i);
}


public final boolean isnullLeadTime()
{
	if (myRow.getColumnValue("lead_time")== null)
		return true;
	return false;
}



public final int getReorderLevel()
{
	return myRow.getInt("reorder_level");
}


public final void setReorderLevel(int i)
{
	myRow.setInt("reorder_level", i);
}
public final void setReorderLevel(Integer i)
{
	myRow.setInteger("reorder_level", i);
}


public final boolean isnullReorderLevel()
{
	if (myRow.getColumnValue("reorder_level")== null)
		return true;
	return false;
}



public final String getStockNominal()
{
	return myRow.getString("stock_nominal");
}


public final void setStockNominal(String i)
{
	myRow.setString("stock_nominal", i);
}


public final boolean isnullStockNominal()
{
	if (myRow.getColumnValue("stock_nominal")== null)
		return true;
	return false;
}



public final int getOpenLevel()
{
	return myRow.getInt("open_level");
}


public final void setOpenLevel(int i)
{
	myRow.setInt("open_level", i);
}
public final void setOpenLevel(Integer i)
{
	myRow.setInteger("open_level", i);
}


public final boolean isnullOpenLevel()
{
	if (myRow.getColumnValue("open_level")== null)
		return true;
	return false;
}



public final short getVcode()
{
	return myRow.getshort("vcode");
}


public final void setVcode(short i)
{
	// This code is the key that getMyVat passes to Vat.findbyPK.
	myRow.setshort("vcode", i);
}
public final void setVcode(Short i)
{
	myRow.setShort("vcode", i);
}


public final boolean isnullVcode()
{
	if (myRow.getColumnValue("vcode")== null)
		return true;
	return false;
}



public final int getStockFreeze()
{
	return myRow.getInt("stock_freeze");
}


public final void setStockFreeze(int i)
{
	myRow.setInt("stock_freeze", i);
}
public final void setStockFreeze(Integer i)
{
	myRow.setInteger("stock_freeze", i);
}


public final boolean isnullStockFreeze()
{
	if (myRow.getColumnValue("stock_freeze")== null)
		return true;
	return false;
}



public final String getGrp()
{
	return myRow.getString("grp");
}


public final void setGrp(String i)
{
	myRow.setString("grp", i);
}


public final boolean isnullGrp()
{
	if (myRow.getColumnValue("grp")== null)
		return true;
	return false;
}



public final int getNsuk()
{
	return myRow.getInt("nsuk");
}


// ==== NO SETTER FOR AUTOGENERATED PRIMARY KEY COLUMN ====


public final String getBarcode()
{
	return myRow.getString("barcode");
}


public final void setBarcode(String i)
{
	myRow.setString("barcode", i);
}


public final boolean isnullBarcode()
{
	if (myRow.getColumnValue("barcode")== null)
		return true;
	return false;
}



public final BigDecimal getSell()
{
	return myRow.getBigDecimal("sell");
}


public final void setSell(BigDecimal i)
{
	myRow.setBigDecimal("sell", i);
}


public final boolean isnullSell()
{
	if (myRow.getColumnValue("sell")== null)
		return true;
	return false;
}



public final String getAlphaKey()
{
	return myRow.getString("alpha_key");
}


public final void setAlphaKey(String i)
{
	myRow.setString("alpha_key", i);
}


public final boolean isnullAlphaKey()
{
	if (myRow.getColumnValue("alpha_key")== null)
		return true;
	return false;
}



public final int getStockBatches()
{
	return myRow.getInt("stock_batches");
}


public final void setStockBatches(int i)
{
	myRow.setInt("stock_batches", i);
}
public final void setStockBatches(Integer i)
{
	myRow.setInteger("stock_batches", i);
}


public final boolean isnullStockBatches()
{
	if (myRow.getColumnValue("stock_batches")== null)
		return true;
	return false;
}



public final BigDecimal getStockValue()
{
	return myRow.getBigDecimal("stock_value");
}


public final void setStockValue(BigDecimal i)
{
	myRow.setBigDecimal("stock_value", i);
}


public final boolean isnullStockValue()
{
	if (myRow.getColumnValue("stock_value")== null)
		return true;
	return false;
}



public final int getStockLevel()
{
	return myRow.getInt("stock_level");
}


public final void setStockLevel(int i)
{
	myRow.setInt("stock_level", i);
}
public final void setStockLevel(Integer i)
{
	myRow.setInteger("stock_level", i);
}


public final boolean isnullStockLevel()
{
	if (myRow.getColumnValue("stock_level")== null)
		return true;
	return false;
}



public final BigDecimal getCost()
{
	return myRow.getBigDecimal("cost");
}


public final void setCost(BigDecimal i)
{
	myRow.setBigDecimal("cost", i);
}


public final boolean isnullCost()
{
	if (myRow.getColumnValue("cost")== null)
		return true;
	return false;
}



public final String getStockLock()
{
	return myRow.getString("stock_lock");
}


public final void setStockLock(String i)
{
	myRow.setString("stock_lock", i);
}


public final boolean isnullStockLock()
{
	if (myRow.getColumnValue("stock_lock")== null)
		return true;
	return false;
}



public final int getStockContract()
{
	return myRow.getInt("stock_contract");
}


public final void setStockContract(int i)
{
	myRow.setInt("stock_contract", i);
}
public final void setStockContract(Integer i)
{
	myRow.setInteger("stock_contract", i);
}


public final boolean isnullStockContract()
{
	if (myRow.getColumnValue("stock_contract")== null)
		return true;
	return false;
}



public final String getSupplier()
{
	return myRow.getString("supplier");
}


public final void setSupplier(String i)
{
	myRow.setString("supplier", i);
}


public final boolean isnullSupplier()
{
	if (myRow.getColumnValue("supplier")== null)
		return true;
	return false;
}



public final String getPurchaseNominal()
{
	return myRow.getString("purchase_nominal");
}


public final void setPurchaseNominal(String i)
{
	myRow.setString("purchase_nominal", i);
}


public final boolean isnullPurchaseNominal()
{
	if (myRow.getColumnValue("purchase_nominal")== null)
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


public final boolean isnullInvoiceWhen()
{
	if (myRow.getColumnValue("invoice_when")== null)
		return true;
	return false;
}



public final String getStockUnit()
{
	return myRow.getString("stock_unit");
}


public final void setStockUnit(String i)
{
	myRow.setString("stock_unit", i);
}


public final boolean isnullStockUnit()
{
	if (myRow.getColumnValue("stock_unit")== null)
		return true;
	return false;
}



public final BigDecimal getUnitCost()
{
	return myRow.getBigDecimal("unit_cost");
}


public final void setUnitCost(BigDecimal i)
{
	myRow.setBigDecimal("unit_cost", i);
}


public final boolean isnullUnitCost()
{
	if (myRow.getColumnValue("unit_cost")== null)
		return true;
	return false;
}



public final String getDescription()
{
	return myRow.getString("description");
}


public final void setDescription(String i)
{
	myRow.setString("description", i);
}


public final boolean isnullDescription()
{
	if (myRow.getColumnValue("description")== null)
		return true;
	return false;
}



public final String getSupplierRef()
{
	return myRow.getString("supplier_ref");
}


public final void setSupplierRef(String i)
{
	myRow.setString("supplier_ref", i);
}


public final boolean isnullSupplierRef()
{
	if (myRow.getColumnValue("supplier_ref")== null)
		return true;
	return false;
}



public final int getDeptGroup()
{
	return myRow.getInt("dept_group");
}


public final void setDeptGroup(int i)
{
	myRow.setInt("dept_group", i);
}
public final void setDeptGroup(Integer i)
{
	myRow.setInteger("dept_group", i);
}


public final boolean isnullDeptGroup()
{
	if (myRow.getColumnValue("dept_group")== null)
		return true;
	return false;
}



public final int getOpenContract()
{
	return myRow.getInt("open_contract");
}


public final void setOpenContract(int i)
{
	myRow.setInt("open_contract", i);
}
public final void setOpenContract(Integer i)
{
	myRow.setInteger("open_contract", i);
}


public final boolean isnullOpenContract()
{
	if (myRow.getColumnValue("open_contract")== null)
		return true;
	return false;
}



public final short getPurchaseQty()
{
	return myRow.getshort("purchase_qty");
}


public final void setPurchaseQty(short i)
{
	myRow.setshort("purchase_qty", i);
}
public final void setPurchaseQty(Short i)
{
	myRow.setShort("purchase_qty", i);
}


public final boolean isnullPurchaseQty()
{
	if (myRow.getColumnValue("purchase_qty")== null)
		return true;
	return false;
}



public final BigDecimal getLastCost()
{
	return myRow.getBigDecimal("last_cost");
}


public final void setLastCost(BigDecimal i)
{
	myRow.setBigDecimal("last_cost", i);
}


public final boolean isnullLastCost()
{
	if (myRow.getColumnValue("last_cost")== null)
		return true;
	return false;
}



public final String getStockType()
{
	// Holds a ProductClassification code; isService maps each known code to stock or non-stock.
	return myRow.getString("stock_type");
}


public final void setStockType(String i)
{
	myRow.setString("stock_type", i);
}


public final boolean isnullStockType()
{
	if (myRow.getColumnValue("stock_type")== null)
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


	
/////Other defined methods/////////////

	/**
	 * Throws an exception if the Product Code exists already.
	 */

	public final void validateUniqueCODE( String aCode )
	{
		try
		{
			// findbyCod throws JDataNotFoundException when no row has this code, and the empty
			// catch turns that into a pass.
			Product prod = Product.findbyCod( aCode );
			// A match is allowed only when it is this same product; for example, re-saving product
			// 12 with its own code passes, but giving product 13 that code throws.
			if (prod.getNsuk() != this.getNsuk() ) 		
			{
				throw new ApplicationException("Product already exists with that Code [" + aCode + "]");
			}
		} catch ( JDataNotFoundException jdnfe )
		  {
		  }

	}
	
	// Search functionality
	private static String staticsql = "DELETE FROM prod_search WHERE product = :Product ";
	static
	{
		// Registered at class load so clearSearchWords can fetch it by name.
		MappedStatement.registerMS( "prod_search.DELETE_ROW", staticsql );
	}
    
	/**
	 * Removes the search words this object may have had.  Required to rewrite the search 
	 * words from scratch
	 *
	 */
	private void clearSearchWords()
	{
		// Search rows are keyed by the product code, not nsuk, so this delete and the inserts in
		// createSearchWords must both bind getCod().
		MappedStatement stmt = MappedStatement.getRegisteredMS( "prod_search.DELETE_ROW" );
		stmt.setString( "Product", getCod() );
		Helper.executeUpdate( stmt );
	}
	
	/**
	 * Creates all the search words necessary.
	 * Prepared statement for inserting search words if required.
	 * 
	 * Words are taken from the code, the description, the product type PLUs
	 * and the product type supplier references.
	 */

	public final void createSearchWords()
	{

		/*
		 * Clear what's already present
		 */
		clearSearchWords();
		
		// The insert statement is registered on first use and reused by later calls.
		if ( !MappedStatement.isRegisteredMS( "prod_search.INSERT_SEARCH" ) )
		{
			String sql = "INSERT INTO prod_search VALUES ( :word, :product )";
			MappedStatement.registerMS( "prod_search.INSERT_SEARCH", sql );
		}
    
		MappedStatement statement = MappedStatement.getRegisteredMS( "prod_search.INSERT_SEARCH" );
		
		// The set removes duplicates, so a word found in both the description and a supplier ref
		// is inserted only once.
		HashSet words = new HashSet();
		
		// First add the cod
		words.add( getCod() );

		
		// Split description into words
		StringTokenizer strtok = new StringTokenizer( getDescription() );
		while( strtok.hasMoreTokens() )
		{
			String currentWord = strtok.nextToken();
			// Tokens split on whitespace; tokens of two characters or fewer are dropped, so "Red
			// M8 Bolt" gives RED and BOLT. The code and PLUs are stored without upper-casing.
			if ( currentWord.length() > 2 )  // Leave out smaller words
				words.add( currentWord.toUpperCase() );
		}
		
		// Product Type
		strtok = null;
		// Each linked ProductType rebuilds its own search words too, so one call here refreshes
		// the whole product tree.
		List details = myRow.getRelations( ProductType.class );
		Iterator iter = details.iterator();
		while( iter.hasNext() )
		{
			ProductType pt = (ProductType)iter.next();
			pt.createSearchWords();
			String pluStr = pt.getPlu();
			words.add( pluStr );
			
			// include suppliers refs
			List ptSuppliers = pt.listPTSuppliers();
			Iterator ptIter = ptSuppliers.iterator();
			while( ptIter.hasNext() )
			{
				ProductTypeSupplier currentSupplier = (ProductTypeSupplier)ptIter.next();
				// Supplier references are upper-cased like description words; a null reference
				// would throw here.
				words.add( currentSupplier.getSupplierRef().toUpperCase() );
			}
			
		}

		Iterator it = words.iterator();
		while ( it.hasNext() )
		{
			String word = (String)it.next();
			
			// Parameters are cleared on each pass so no binding from the previous word carries
			// over.
			statement.clearParameters();
			// Each word is bound through StatementHelper.getString with 20 before the insert, and
			// the row is stored under the product code.
			statement.setString("word", StatementHelper.getString( word , 20));
			statement.setString("product", getCod() );
			Helper.executeUpdate( statement );
	
		}
	}

	
	/**
     * Saves the Product within a transaction, checking the code is unique and
     * updating its serial tracking entry.
     */
	public final void save( )
		throws JDataUserException
	{
		// Called before the transaction opens, so anything it throws leaves nothing to roll back.
		readyToSave();

        String trans = "ProductSave";
        boolean success = false;
        // Every database step below runs under this transaction name; the finally block commits
        // only when success was reached.
        DBConnection.startTransaction( trans );
        
		try 
		{
			
			// Check no product exists with this code
	        validateUniqueCODE( getCod() );

			String sqldel = "delete from serial_products where product = " + getNsuk();
			String sqlins = "insert into serial_products (product) values (" + getNsuk() + ")";
			// The entry is always deleted first, so the following insert can never create a second
			// row for the product.
			Helper.executeUpdate( sqldel );
			System.out.println( "executed " + sqldel );
			// The entry is re-inserted only when the product is tracked and not marked deleted, so
			// deleting a product also removes its tracking row.
			if ( isSerialTracked() && !isDeleted() )
			{
				Helper.executeUpdate( sqlins );
				System.out.println( "executed " + sqlins );
			}
			
			// If deleted clear entries in search
			if ( isDeleted() )
			{
				// Search rows are removed only for deletions; saving does not rebuild them, so
				// callers run createSearchWords themselves.
				clearSearchWords();
			}
			
			myRow.save();
			// Reached only after myRow.save() returns, so any exception above leaves it false and
			// leads to a rollback.
			success = true;
		}
		finally 
		{
			DBConnection.commitOrRollback( trans, success );
		}
	}

    
	public String toString()
	{
		return myRow.toString();
	}
	
    /**
     * Returns the nsuk of each supplier row across all product types of this product, keyed 0, 1,
     * 2 and so on in result order; for example, three matches give {0: a, 1: b, 2: c}.
     */
    private HashMap getPTSuppliers()
	{
		String sql = "select pts.nsuk from product p, product_type pt, pt_supplier pts " +
					 "where p.nsuk = pt.product and pt.nsuk = pts.product_type " +
					 "and p.nsuk = " + getNsuk();
						
		HashMap items = null;
		try
		{
			ResultSet r = Helper.executeQuery( sql );
			
			int i = 0;
			items = new HashMap();
			while( r.next() )
			{
				// The key column is read as a string and parsed, so a non-numeric value would
				// throw NumberFormatException.
				items.put( new Integer( i ), new Integer( r.getString( 1 ) ) );
				i++;
			}
		}
		catch( SQLException e )
		{
			// SQL errors are rethrown unchecked with the driver message appended.
			throw new JDataRuntimeException( "Error getting list of PT suppliers" + e.getMessage() );
		}
						
		return items;
	}

	public static Product findbyCod( String cod )
	{
		HashMap key = new HashMap();
		key.put( "cod", cod );
		// Uses the statement generated from the "cod" column in the static block below.
		return Product.findbyHashMap( key, "product.SELECTCOD" );
	}

	/**
	 * Overloaded method to accept int instead of Integer
	 */
	public static Product findbyPK( int nsuk )
	{
		return Product.findbyPK( new Integer( nsuk ) );
	}

	public final void setSerialTracked( boolean s )
	{
		// Changes only the cached flag; serial_products is rewritten on the next save().
		serialTracked = new Boolean( s );
	}
	
	public final boolean isSerialTracked()
	{
		ResultSet rs = null;
		if( serialTracked == null )
		{
			String sql = "select * from serial_products where product = " + this.getNsuk();
			rs = Helper.executeQuery( sql );
			try
			{
				// Any matching row counts as tracked; the answer is cached so later calls skip the
				// query.
				serialTracked = new Boolean( rs.next() );
			}
			catch( SQLException e )
			{
				throw new JDataRuntimeException( "SQLException determining serialTracked" );	
			}
			finally
			{
				// The result set and statement are released whether the read succeeds or fails.
				Helper.killResultSetandStatement( rs );
			}
		}
		
		return serialTracked.booleanValue();
	}

	
	public List listProductTypes()
	{
		// Uses the one-to-many link defined in the static block, which matches
		// product_type.product against this nsuk.
		return myRow.getRelations( ProductType.class );
	}
	
	public static final FullTextSearch getFTS()
	{
		return search;
	}
	
	/**
	 * Relies on findbyCod throwing JDataNotFoundException when no row matches; any other failure
	 * propagates.
	 */
	public static boolean exists( String thisCod )
	{
		boolean exists = false;
		
		try
		{
			findbyCod( thisCod );
			exists = true;
		}
		catch( JDataNotFoundException jdnfe )
		{
			exists = false;
		}
		
		return exists;
	}
	

	public boolean isService()
	{		
		// A null stock type is written back as regular stock, so this check changes the row, and
		// the method returns false.
		if ( isnullStockType() )
		{
	     	setStockType( ProductClassification.REGULAR_STOCK_ITEM.getCode() );
	     	return false;
		}
		
		// is Regular Stock Item
		if ( ProductClassification.REGULAR_STOCK_ITEM.getCode().equals( getStockType().trim() ) )
			return false;
		
		// is Once Off Orders
		if ( ProductClassification.ONCE_OFF_ORDERS.getCode().equals( getStockType().trim() ) )
			return false;
		
		// is Services
		if ( ProductClassification.SERVICES.getCode().equals( getStockType().trim() ) )
			return true;//!!! because not stock
		
		// is Apportionable_Services
		if ( ProductClassification.APPORTIONABLE_SERVICES.getCode().equals( getStockType().trim() ) )
			return true;//!!! because not stock
		
		// is Nominal Only
		if ( ProductClassification.NOMINAL_ONLY.getCode().equals( getStockType().trim() ) )
			return true;//!!! because not stock
		
		// is Bundle
		if ( ProductClassification.BUNDLE.getCode().equals( getStockType().trim() ) )
			return false;
		
		// is nonresale
		if ( ProductClassification.NONRESALE.getCode().equals( getStockType().trim() ) )
			return false;
		
		// Any code not listed above throws instead of defaulting.
		throw new RuntimeException( "Product has an unknown Stock Type" );
		
	}

	public static boolean isService( int productNsuk )
	{
		// Loads the product by key just to classify it.
		Product prod = findbyPK( productNsuk );
		
		return prod.isService();
	}
	
	public Vat getMyVat() 
	{
		if ( myVat == null )
		{
			try
			{
				myVat = Vat.findbyPK( this.getVcode() );
			}
			catch ( Throwable t )
			{
				// Any failure in the VAT lookup, checked or not, is rethrown unchecked with the
				// cause kept.
				throw new RuntimeException( "Error setting Vat Rate", t );
			}
		}
		return myVat;
	}
	
	
	public final List<ProductFeatureDAO> listMyProductFeatures()
	{
		if( myProductFeatures == null )
		{
			// An unsaved product has no nsuk to query with, so it starts with an empty Vector.
			if ( !this.isPersistent() )
			{
				myProductFeatures = new Vector<ProductFeatureDAO>();
			}
			else
			{
				// The DAO result is cast to Vector, so listbyProduct must return a Vector or this
				// throws ClassCastException.
				myProductFeatures = (Vector) ProductFeatureDAO.listbyProduct( this.getNsuk() );
			}
		}
		
		return myProductFeatures;
	}
	
	private static String LIST_PRODUCT_TYPES_BY_WEB_ORDER = "product.list_product_types_by_web_order";
	static
	{
		// The left outer join keeps product types that have no ordering row; their order value is
		// null, and where nulls sort depends on the database.
		MappedStatement.registerMS(
				Product.LIST_PRODUCT_TYPES_BY_WEB_ORDER ,
				"select * " +
				"from product_type pt " +
				"left outer join pt_web_product_order as pto " +
				"on ( pto.product_type_id = pt.nsuk ) " +
				"where pt.product = :productId " +
				"order by pto.product_type_order "
				);
	}
	
	public List<ProductType> listProductTypesByWebOrder()
	{
		HashMap map = new HashMap();
		map.put( "productId", getNsuk() );
		
		MappedStatement statement;
		statement = MappedStatement.getRegisteredMS( Product.LIST_PRODUCT_TYPES_BY_WEB_ORDER );
		// The product id is bound on the shared registered statement, and ProductType's table
		// builds the list from its result set.
		statement.setInt( "productId", getNsuk() );
		return ProductType.getET().buildListFromPS( statement.getPS() );
	}

	static
    {
    	
    	/*
		 * Define the Row Table - Open the Database Table
		 *    with its single primary key column
		 */
	    
    	String[] pks = { "nsuk" };
        // The table is keyed only by "nsuk", matching the missing setter for that column.
        thisTable = new EntityTable( "product", Product.class, pks );

		Object[] cols = { "cod" };
		// Generates "product.SELECTCOD", which selects by the "cod" column.
		thisTable.generateMSfromArray( "product.SELECTCOD", cols, null, null );
        
		// One to Many
		HashMap fkmap = new HashMap();
		fkmap.put( "nsuk", "product" );
		// The map pairs this table's nsuk with product_type.product, which is what
		// getRelations(ProductType.class) follows.
		thisTable.addRelationship( ProductType.class, fkmap, null );

		HashMap keymap = new HashMap();
		// Links search rows to products by code, matching the product value that createSearchWords
		// writes into prod_search.
		keymap.put( "cod", "product" );
		
        //	FTS
	    String[] searchcols = { "cod", "description" };
		String[] searchheads = { "Code", "Description" };
		// The anonymous subclass changes both search entry points: one adds a barcode shortcut,
		// the other narrows results to an exact code.
		search = new FullTextSearch( Product.getET(), "prod_search", searchcols, searchheads, keymap )
		{
			public DCSTableModel search( String words, Map clauses )
			{
				// Used only when scanning is on and the trimmed input is exactly the configured
				// barcode length; otherwise the normal word search runs.
				if ( SystemConfiguration.isBarcodeScanning() && 
					 words.trim().length() == SystemConfiguration.BarcodeLength() )
				{
					try
					{
						Integer ptNsuk = ie.galrirel.barcode.Barcode.getProductTypeNsuk( words );
						// A null or not-found product type falls through to the ordinary search
						// instead of failing.
						if ( ptNsuk != null )
						{
							ProductType thisProductType = ProductType.findbyPK( ptNsuk );
							
							// Return a table model with the product in it. doesn't
							// look much but will work
							DCSTableModel aTM = new DCSTableModel( new String[]{ "" }, new Class[]{ Product.class }, new String[]{ "" }, new Class[]{ Product.class } );
							// The single row holds the Product that owns the scanned product type,
							// so callers get the same object type as from a normal hit.
							aTM.addDataRow( new String[] { "" }, new Object[] { thisProductType.getProductObject() } );
							return aTM;
						}
					}
					catch( JDataNotFoundException e )
					{
					}
				}
				return super.search( words, clauses );
			}
		
			/**
			 * Keeps only the exact code match if present.
			 */
			public DCSTableModel search( String words )
			{
				// Narrows to one row when a result's code exactly equals the input, case-sensitive
				// and untrimmed; if nothing matches, the full model is returned unchanged.
				DCSTableModel tm = super.search( words );
				
				// Which column is the code
				int codCol = -1; 
				for ( int i = 0; i < tm.getColumnCount(); i++ )
				{
					// The code column is found by its heading "Code", which matches the heading
					// given for "cod" in searchheads.
					if ( tm.getColumnName( i ).equals( "Code" ) )
					{
						codCol = i;
						break;
					}
				}
				
				// find a match
				String currentCod;
				int matchRow = -1;
				for ( int row = 0; row < tm.getRowCount(); row++ )
				{
					currentCod = (String)tm.getValueAt( row, codCol );
					// Only the first exact match is kept, even if later rows share the same code.
					if ( currentCod.equals( words ) )
					{
						System.out.println( "match found at " + row);
						matchRow = row;
						break;
					}
				}
				
				// Remove all others
				if ( matchRow != -1 )
				{
					// Removal runs from the last row down so that removing a row never shifts the
					// rows still to be checked; for example, four rows with a match at row 1
					// remove rows 3, 2 and 0, leaving one.
					for ( int row = tm.getRowCount() -1; row > -1 ; row-- )
					{
						if ( row != matchRow )
							tm.removeDataRow( row );
					}
		
					return tm;
				}
				else
					return tm;
			}
		};
		
    } 
}
