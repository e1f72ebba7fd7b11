/*
 * Maps one product_type row onto a business object: typed getters and setters read and write
 * columns of the wrapped JDataRow, and save() writes the row inside a named transaction after a
 * PLU uniqueness check and the deletion of queued feature links. Related rows such as suppliers,
 * barcodes, bins, parts, options, serials, stock, features, bundle items and web details are
 * loaded on demand through EntityTable relationships or DAO finders, and most are cached in
 * fields, with an empty Vector for rows not yet persisted. The static initialiser, run when the
 * class loads, builds the shared EntityTable, registers mapped statements and configures the full
 * text product search, whose column layout depends on configuration and operator authority. That
 * search tries a barcode, an exact PLU and a product code before the normal word search, then
 * drops redundant rows and rescales prices.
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
import ie.galrirel.JData.RelatedTable;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.pricelist.PriceListMaintence;
import ie.galrirel.barcode.BarcodeCleaner;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatementHelper;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.ProductTypeDimensionDAO;
import ie.torletec.dao.ProductTypeFeatureDAO;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.dao.ProductTypeWebCategoryDAO;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.dao.ProductTypeWebImageDAO;
import ie.torletec.dao.Product_Intrastat;
import ie.torletec.dao.PtBundleItem;
import ie.torletec.dao.PtLastStockCheckDAO;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.interfaces.BundleItem;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * <p>Title: Product_Type</p>
 *
 * <p>Description: This class implements the BusinessObject interface and represents one
 * instance of an item in the product type table.
 * It offers the following services
 * - get and set values
 * - snapshotting
 * - selflinking to collections or products
 * - commit and rollback
 * </p>
 */
public class ProductType implements BusinessObject, Describable
{
	/**
	 * Instance variable
	 * All objects must have one.
	 * Only classes that represent table rows should have EntityTable.
	 * This is without doubt the heart of the meta data architecture.
	 */
	private static EntityTable thisTable;

	/**
	 *	Native JDataRow to manage data access
	 */
	private JDataRow myRow = null;

	/**
	 * Product related to this product type item
	 */
	private Product thisProduct = null;

	/**
	 * descOriginal, sellOriginal and costOriginal are set only by the constructor that takes a
	 * Product, where they record the values first copied from it; the other constructors leave
	 * them null.
	 */
	private String descOriginal = null;
	/**
	 * An empty string means no active supplier ref has been found yet, so getSupplierRef() scans
	 * the supplier list again on each call until one is found.
	 */
	private String supplierRef = "";
	/**
	 * Cache for getAdditionalFeatures(); an empty string triggers a rebuild from the feature
	 * links, so a product type with no features rebuilds an empty string on every call.
	 */
	private String additionalFeatures = "";
	/**
	 * Null until getBarCode() first runs; afterwards it holds the found or generated EAN, or an
	 * empty string when there is none.
	 */
	private String barCode = null;
	private BigDecimal sellOriginal;
	private BigDecimal costOriginal;
	/**
	 *	Free and used gi details relating to this product
	 */
	private List myFreeGIDs = null;
	/**
	 * The used lists live only in memory: they start empty and are filled by useGID() and
	 * useSerial(), and are not loaded from the database here.
	 */
	private List myUsedGIDs = null;
	/**
	 * These start empty and are overwritten by a new query each time the matching getter is
	 * called.
	 */
	private List myFreeStockmovements = new ArrayList();
	private List myUsedStockmovements = new ArrayList();
	private List myFreeSerials = null;
	private List myUsedSerials = null;
	/**
	 * Holds the suppliers for the product type
	 */
	private List myPTSuppliers = null;

	/**
	 * Holds the barcode's for the product type
	 */
	private List<ie.galrirel.barcode.Barcode> myPTBarcodes = null;

	/**
	 * Holds the bin locations for the product type
	 */
	private List myBinLocations = null;

	/**
	 * Holds the parts for the product type
	 */
	private List myPTParts = null;

	/**
	 * Loaded through WsJobTemplate.listbyProductType rather than a row relationship; see
	 * listServiceProcedures().
	 */
	private List<WsJobTemplate> myServiceProcedures = null;

	/**
	 * Holds the options for the product type
	 */
	private List myPTOptions = null;

	/**
	 * my stock
	 */
	private Stock myStock = null;
	/**
	 * Location that myStock was loaded for; getMyStock() reloads when a different location is
	 * asked for.
	 */
	private int myStockLocation = 0;

	/**
	 * Related price item
	 */
	private PriceItem thisPrice = null;

	/**
	 * myPTWebDetail, myPTDimension and myPTIntrastat are loaded on first use by their getters and
	 * then kept, with a new empty DAO when no row exists for this nsuk.
	 */
	private ProductTypeWebDetailDAO myPTWebDetail = null;

	private ProductTypeDimensionDAO myPTDimension = null;
	
	private Product_Intrastat myPTIntrastat = null;
	
	/**
	 * Overwritten on every call of getProductTypeWebImageDAO(), which does not reuse the earlier
	 * value.
	 */
	private ProductTypeWebImageDAO myPTWebImage = null;

	/**
	 * Loaded once by getProductTypeWebCategoryDAO() and kept afterwards.
	 */
	private ProductTypeWebCategoryDAO myPTWebCategory = null;
        
        /**
         * Link rows between this product type and its features, loaded on first use;
         * setFeatureList() appends new unsaved links here and removes dropped ones.
         */
        private List<ProductTypeFeatureDAO> myProductTypeFeatures = null;

        /**
         * Features in the same order as myProductTypeFeatures, derived from it by
         * listMyFeatures().
         */
        private List<FeatureDAO> myFeatures = null;

        /**
         * Finds the link row for a feature; filled from myProductTypeFeatures on first use while
         * empty, and looked up through FeatureDAO's equals and hashCode.
         */
        private HashMap<FeatureDAO,ProductTypeFeatureDAO> myProductTypeFeaturesMap = new HashMap<FeatureDAO,ProductTypeFeatureDAO>();
        
        /**
         * Link rows dropped by setFeatureList(), deleted in the database by purgeDeletedFeatures()
         * during save().
         */
        private List<ProductTypeFeatureDAO> myDeleteList = new Vector<>();


	/**
	 * Instance variable
	 * Full text search class
	 */
	private static FullTextSearch search = null;

	/**
	 * Combobox model
	 */
	private static DCSComboBoxModel transportCBM = null;

	/**
	 * Constructors
	 * used to make empty instance
	 */
	public ProductType()
	{
		// A new row flagged as in creation; cancel() uses this flag to delete rather than revert,
		// and virtualSave() clears it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		// Fills defaults so the stock counters, costs and prices of a new row start at zero
		// instead of null.
		initialise();
	}

	/**
	 * Used by JDataTable.TableRowFactory to instantiate a new object
	 * @param dr JDataRow
	 */
	public ProductType(JDataRow dr)
	{
		// Wraps an already loaded row as it stands; no defaults are applied and initialise() is
		// not run.
		myRow = dr;
	};

        public ProductType(Product aProduct)
        {
          // Unlike the no-argument constructor, initialise() is not called, so stock counters,
          // stock unit and lock stay unset; only the columns below are filled from the Product.
          myRow = new JDataRow(thisTable);
          myRow.setInCreation(true);
          // The product's cod becomes the PLU and its nsuk goes into the product foreign key
          // column.
          setPlu(aProduct.getCod());
          setProduct(aProduct.getNsuk());
          setDescr(aProduct.getDescription());
          // trim() is called on the Product's description, so that description must not be null
          // here.
          descOriginal = aProduct.getDescription().trim();
          setCurrSellPrice(aProduct.getSell());
          // sellOriginal and costOriginal read back what was just stored in the row.
          sellOriginal = getCurrSellPrice();
          // assume you have paid however much is the cost
          setCurrCostPrice(aProduct.getCost());
          costOriginal = getCurrCostPrice();
          // unit cost is the cost price you pay
          setUnitCost(aProduct.getCost());
          // last cost is the last unit cost you paid
          setLastCost(aProduct.getCost());
          // Marked not redundant, so search results keep the item, since stripTM drops redundant
          // rows.
          setRedundant("N");
	}

	/**
	 * initialise will set up a new instance to ready for inserting
	 */
	private void initialise()
	{
		// Set default values
		setLastSellDate(null);
		// Zeroed so a fresh row's unit cost, last cost and stock value hold zero rather than null.
		setUnitCost(new BigDecimal(0));
		setLastCost(new BigDecimal(0));
		setStockValue(new BigDecimal(0));
		// Default stock unit and a stock lock flag of N.
		setStockUnit("Each");
		setStockLock("N");
		// All stock quantity counters start at zero.
		setReorderLevel(0);
		setOpenLevel(0);
		setOpenContract(0);
		setStockLevel(0);
		setStockContract(0);
		setStockBatches(0);
		setStockFreeze(0);
		setCurrCostPrice(new BigDecimal(0));
		setCurrSellPrice(new BigDecimal(0));
		setCurrVatPrice(new BigDecimal(0));
		// Not redundant, so isRedundant() returns false for a new row.
		setRedundant("N");
	}

	/**
	 * 	static method to retrieve a PK.
	 * 	This method is needed because all findbyPK methods except this one
	 * 	use this one.
	 *	Note that PK is an object, because primary keys can be composite.
	 *	If there is a single primary key column, then this method
	 *	must be wrapped by a similar method with same name and same
	 *	number of arguments, but primary key is wrapped in correct object.
	 *	@param key
	 *	@return the object
	 */
	public final static ProductType findbyPK(Integer key)
	{
		// Delegates to the shared EntityTable; the cast holds because the table was built with
		// ProductType.class as its row class. The search code catches JDataNotFoundException from
		// this lookup for a missing key.
		return (ProductType)thisTable.loadbyPK(key);
	}

	public static ProductType findbyHashMap(HashMap key, String mappedstatement)
	{
		// Loads one row through the named mapped statement using the key map; findbyPlu() uses it
		// with product_type.SELECT_BY_PLU.
		return (ProductType)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		// Only flags the row; code in this class follows setDeleted() with save() when a delete
		// must reach the database.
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
		// Replaces the wrapped row; related lists already cached in this object are not cleared.
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * static method returns related JDBC EntityTable.
	 *	over-use of this method can be a danger as SQL returns more information than
	 *	the objects, but is useful for <Shadow> columns and related column information.
	 * @return EntityTable
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Two product types are equal when their nsuk matches
	 * @param anObject Object
	 * @return boolean
	 */
	public boolean equals(Object anObject)
	{
		if (anObject instanceof ProductType)
		{
			ProductType anItem = (ProductType)anObject;
			// Compares the primitive int keys with ==, so matching nsuk values make two objects
			// equal whatever their other columns hold.
			if (anItem.getNsuk() == this.getNsuk())
			{
				return true;
			}

			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Revert back to the previous snapshot
	 */
	public void revert()
	{
		// Restores the values captured by the last snapshot, such as the one taken in
		// virtualSave().
		myRow.revert();
	}

	public final void cancel()
	{
		// A row that was never saved has nothing to revert to, so cancelling it marks it deleted
		// instead.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException
	{
		// readyToSave() runs first so a JDataUserException stops before the flags change; then the
		// row counts as existing and its current values become the snapshot that revert() returns
		// to.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getProduct()
	{
		// Foreign key to the product row; getMyProduct() loads the parent Product by this value.
		return myRow.getInt("product");
	}

	public final void setProduct(int product)
	{
		myRow.setInt("product", product);
	}

	public final int getStockBatches()
	{
		return myRow.getInt("stock_batches");
	}

	public final void setStockBatches(int stockBatches)
	{
		myRow.setInt("stock_batches", stockBatches);
	}

	public final void setStockBatches(Integer stockBatches)
	{
		// Taking an Integer avoids the unboxing that the int overload needs, which would throw on
		// a null argument.
		myRow.setInteger("stock_batches", stockBatches);
	}

	public final boolean isnullStockBatches()
	{
		// Reports SQL null for the column, which the int getter cannot show because a primitive
		// int cannot carry null.
		if (
			myRow.getColumnValue("stock_batches") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getStockValue()
	{
		return myRow.getBigDecimal("stock_value");
	}

	public final void setStockValue(BigDecimal stockValue)
	{
		myRow.setBigDecimal("stock_value", stockValue);
	}

	public final boolean isnullStockValue()
	{
		// Same null check for a BigDecimal column, letting callers tell a missing value from zero.
		if (
			myRow.getColumnValue("stock_value") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getStockLevel()
	{
		return myRow.getInt("stock_level");
	}

	public final void setStockLevel(int stockLevel)
	{
		myRow.setInt("stock_level", stockLevel);
	}

	public final void setStockLevel(Integer stockLevel)
	{
		myRow.setInteger("stock_level", stockLevel);
	}

	public final boolean isnullStockLevel()
	{
		if (
			myRow.getColumnValue("stock_level") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getReorderLevel()
	{
		return myRow.getInt("reorder_level");
	}

	public final void setReorderLevel(int reorderLevel)
	{
		myRow.setInt("reorder_level", reorderLevel);
	}

	public final void setReorderLevel(Integer reorderLevel)
	{
		myRow.setInteger("reorder_level", reorderLevel);
	}

	public final boolean isnullReorderLevel()
	{
		if (
			myRow.getColumnValue("reorder_level") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getStockContract()
	{
		return myRow.getInt("stock_contract");
	}

	public final void setStockContract(int stockContract)
	{
		myRow.setInt("stock_contract", stockContract);
	}

	public final void setStockContract(Integer stockContract)
	{
		myRow.setInteger("stock_contract", stockContract);
	}

	public final boolean isnullStockContract()
	{
		if (
			myRow.getColumnValue("stock_contract") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getStockLock()
	{
		return myRow.getString("stock_lock");
	}

	public final void setStockLock(String stockLock)
	{
		myRow.setString("stock_lock", stockLock);
	}

	public final boolean isnullStockLock()
	{
		if (
			myRow.getColumnValue("stock_lock") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getCurrCostPrice()
	{
		return myRow.getBigDecimal("curr_cost_price");
	}

	public final void setCurrCostPrice(BigDecimal currCostPrice)
	{
		// curr_cost_price is the column that isPriceChanged() watches.
		myRow.setBigDecimal("curr_cost_price", currCostPrice);
	}

	public final boolean isnullCurrCostPrice()
	{
		if (
			myRow.getColumnValue("curr_cost_price") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getOpenLevel()
	{
		return myRow.getInt("open_level");
	}

	public final void setOpenLevel(int openLevel)
	{
		myRow.setInt("open_level", openLevel);
	}

	public final void setOpenLevel(Integer openLevel)
	{
		myRow.setInteger("open_level", openLevel);
	}

	public final boolean isnullOpenLevel()
	{
		if (
			myRow.getColumnValue("open_level") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getStockFreeze()
	{
		return myRow.getInt("stock_freeze");
	}

	public final void setStockFreeze(int stockFreeze)
	{
		myRow.setInt("stock_freeze", stockFreeze);
	}

	public final void setStockFreeze(Integer stockFreeze)
	{
		myRow.setInteger("stock_freeze", stockFreeze);
	}

	public final boolean isnullStockFreeze()
	{
		if (
			myRow.getColumnValue("stock_freeze") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getCurrVatPrice()
	{
		return myRow.getBigDecimal("curr_vat_price");
	}

	public final void setCurrVatPrice(BigDecimal currVatPrice)
	{
		myRow.setBigDecimal("curr_vat_price", currVatPrice);
	}

	public final boolean isnullCurrVatPrice()
	{
		if (
			myRow.getColumnValue("curr_vat_price") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getDescr()
	{
		return myRow.getString("descr");
	}

	/**
	 * Source of the description words indexed by createSearchWords() and of the combo labels in
	 * getTransportCBM().
	 */
	public final void setDescr(String descr)
	{
		myRow.setString("descr", descr);
	}

	public final boolean isnullDescr()
	{
		if (
			myRow.getColumnValue("descr") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getStockUnit()
	{
		return myRow.getString("stock_unit");
	}

	public final void setStockUnit(String stockUnit)
	{
		myRow.setString("stock_unit", stockUnit);
	}

	public final boolean isnullStockUnit()
	{
		if (myRow.getColumnValue("stock_unit") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getRedundant()
	{
		return myRow.getString("redundant");
	}

	public final void setRedundant(String redundant)
	{
		myRow.setString("redundant", redundant);
	}

	public final boolean isnullRedundant()
	{
		if (
			myRow.getColumnValue("redundant") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final String getPlu()
	{
		return myRow.getString("plu");
	}

	public final void setPlu(String plu)
	{
		// save() requires the PLU to be unique among product types, checked through
		// validateUniquePLU(); the search words are also stored under it.
		myRow.setString("plu", plu);
	}

	public final boolean isnullPlu()
	{
		if (
			myRow.getColumnValue("plu") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}

	public final void setUnitCost(BigDecimal unitCost)
	{
		myRow.setBigDecimal("unit_cost", unitCost);
	}

	public final int getNsuk()
	{
		// This class has no setter for the primary key.
		return myRow.getInt("nsuk");
	}

	public final int getOpenContract()
	{
		return myRow.getInt("open_contract");
	}

	public final void setOpenContract(int openContract)
	{
		myRow.setInt("open_contract", openContract);
	}

	public final void setOpenContract(Integer openContract)
	{
		myRow.setInteger("open_contract", openContract);
	}

	public final boolean isnullOpenContract()
	{
		if (
			myRow.getColumnValue("open_contract") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getCurrSellPrice()
	{
		return myRow.getBigDecimal("curr_sell_price");
	}

	public final void setCurrSellPrice(BigDecimal currSellPrice)
	{
		myRow.setBigDecimal("curr_sell_price", currSellPrice);
	}

	public final boolean isnullCurrSellPrice()
	{
		if (
			myRow.getColumnValue("curr_sell_price") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final Date getLastSellDate()
	{
		return myRow.getDate("last_sell_date");
	}

	public final void setLastSellDate(Date lastSellDate)
	{
		myRow.setDate("last_sell_date", lastSellDate);
	}

	public final boolean isnullLastSellDate()
	{
		if (
			myRow.getColumnValue("last_sell_date") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final BigDecimal getLastCost()
	{
		return myRow.getBigDecimal("last_cost");
	}

	public final void setLastCost(BigDecimal lastCost)
	{
		myRow.setBigDecimal("last_cost", lastCost);
	}

	public final boolean isnullLastCost()
	{
		if (
			myRow.getColumnValue("last_cost") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean isInCreation()
	{
		// Reflects the row's in-creation flag, set by the no-argument and Product constructors and
		// cleared here by virtualSave().
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException
	{
		if (getStockLevel() < 1)
			{
                                return;
			}
	}

	public final void validateUniquePLU(String aPLU)
	{
		ProductType pt = null;
		try
		{
			// Finds whichever row holds the PLU; when none does, JDataNotFoundException is caught
			// below as the accepted case.
			pt = ProductType.findbyPlu(aPLU);

			// A match is accepted only when it is this same row, so re-saving a product type with
			// its own PLU passes, while another row holding the PLU raises an
			// ApplicationException.
			if(pt.getNsuk() == getNsuk())
			{
				// OK
			}
			else
			{
				throw new ApplicationException("Product Type already exists with that PLU");
			}
		}
		catch(JDataNotFoundException jdnfe)
		{
			//ok
		}
	}

	private void clearSearchWords()
	{
		// Uses the statement registered in the static block to delete every search word stored
		// under the current PLU.
		MappedStatement stmt = MappedStatement.getRegisteredMS("pt_search.DELETE_ROW");
		stmt.setString("Plu", getPlu());
		Helper.executeUpdate(stmt);
	}

	public final void createSearchWords()
	{
		// Old words are removed first so the index reflects the current description and suppliers
		// rather than piling up.
		clearSearchWords();

		// The insert statement is registered on first use and reused by later calls.
		if (!MappedStatement.isRegisteredMS("pt_search.INSERT_SEARCH"))
		{
			String sql = "INSERT INTO pt_search VALUES ( :word, :plu )";
			MappedStatement.registerMS("pt_search.INSERT_SEARCH", sql);
		}

		//first get all unique words
		HashSet words = new HashSet();

		//add PLU
		words.add(getPlu());
		System.out.println("adding PLU word " + getPlu());

		// The description is split on whitespace and only tokens longer than two characters are
		// kept, upper-cased: for "Red Oak Table 2M", RED, OAK and TABLE are added and 2M is
		// skipped. The PLU was added unchanged, and the HashSet keeps each word once.
		StringTokenizer strtok = new StringTokenizer(getDescription());
		while (strtok.hasMoreTokens())
		{
			String currentWord = strtok.nextToken();
			if (currentWord.length() > 2 )
			{
				System.out.println("adding decsription word " + currentWord);
				words.add(currentWord.toUpperCase());
			}
		}
		strtok = null;

		//add supplier refs
		List ptSuppliers = listPTSuppliers();
		// Supplier refs come from the cached supplier list, skipping rows flagged deleted, and are
		// upper-cased before joining the set.
		Iterator iter = ptSuppliers.iterator();
		while (iter.hasNext())
		{
			ProductTypeSupplier currentSupplier = (ProductTypeSupplier) iter.next();
			if (currentSupplier.isDeleted())
			{
				continue;
			}
			System.out.println("adding supplier ref " + currentSupplier.getSupplierRef());
			words.add(currentSupplier.getSupplierRef().toUpperCase());
		}
		ptSuppliers = null;

		// One statement serves every insert; its parameters are cleared per word, and each word
		// passes through StatementHelper.getString with a limit of 20 before being stored against
		// the PLU.
		MappedStatement statement = MappedStatement.getRegisteredMS("pt_search.INSERT_SEARCH");
		iter=words.iterator();
		while (iter.hasNext())
		{
			String currentWord = (String)iter.next();
			System.out.println("saving " + getPlu() + " word " + currentWord);
			statement.clearParameters();
			statement.setString("word", StatementHelper.getString(currentWord, 20));
			statement.setString("plu", getPlu());
			Helper.executeUpdate(statement);
		}
		words = null;
		// finish() is called once after all inserts, ending use of the shared statement.
		statement.finish();
	}

	public final boolean isPriceChanged()
	{
		// A row not yet in the database has no earlier price to differ from, so the answer is
		// false; otherwise it is whether the row reports curr_cost_price as changed.
		if (isPersistent() == false)
		{
			return false;
		}
        else
			return myRow.isColChanged("curr_cost_price");
	}

	public final void save() throws JDataUserException
	{
		// All database work below, including search-word clearing and feature deletes, runs in one
		// named transaction; success becomes true only after myRow.save(), so any exception before
		// then rolls everything back.
		DBConnection.startTransaction("ProductTypeSave");
		boolean success = false;

		try
		{
			readyToSave();
			getProduct();
			// Throws ApplicationException when another product type already owns this PLU, before
			// anything is written.
			validateUniquePLU(getPlu());
			// A deleted product type's search words are removed inside the same transaction.
			if (isDeleted())
			{
				clearSearchWords();
			}
 
                        // Feature links queued by setFeatureList() are deleted before the product
                        // type row is saved; newly added links are not saved here.
                        purgeDeletedFeatures();

			myRow.save();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback("ProductTypeSave", success);
		}
	}

	/**
	 * Single display line, used in combo boxes
	 */
	public String toString()
	{
		// Combo boxes show the PLU rather than the description.
		return getPlu();
	}

	/**
	 * If you can guarantee uniqueness then this method is more efficient
	 * @param nsuk	The primary key
	 * @return		The found object
	 */
	public final static ProductType findbyPK(int nsuk)
	{
		// Boxes the key and uses the Integer overload.
		return findbyPK(new Integer(nsuk));
	}




	/**
	 * This returns a viable type of transport
	 * Note that it must contain a valid entry from product_type table
	 * If it is all valid then this cbm is instantiated and saved for other usages
	 * @return DCSComboBoxModel
	 */
	public static final DCSComboBoxModel getTransportCBM()
	{
		// Built on the first call only and kept in a static field; nothing in this class resets
		// it, so transport rows added later are not shown by this model.
		if(transportCBM == null)
		{
			transportCBM = new DCSComboBoxModel();

			ResultSet documentRS = null;
		    StringBuffer sql = new StringBuffer();
		    // Joins product_type to transport on transport.cod = plu, so only product types whose
		    // PLU is a transport code are listed.
		    sql.append("select product_type.* from product_type, transport where transport.cod = product_type.plu");

		    documentRS = Helper.executeQuery(sql.toString());
			try
			{
				while(documentRS.next())
				{
					EntityTable et = getET();
		            // Each result row becomes a ProductType through the EntityTable and is
		            // labelled by its description.
		            ProductType aProductType = (ProductType)et.generateBOfromRS(documentRS);
					transportCBM.addElement(aProductType.getDescr(), aProductType);
				}
			}
			catch(SQLException e)
			{
				// SQL failures are rethrown as an unchecked JDataRuntimeException.
				throw new JDataRuntimeException("SQLError:", e);
			}
		}
		return transportCBM;
	}

	/**
	 * Takes price and calculates sell ex vat
	 * @param adbl_Value
	 */
	public void setSellPriceIncVat(BigDecimal adbl_Value)
	{
		// The argument is treated as VAT-inclusive and converted to ex-VAT with the VAT code of
		// the parent Product, which getMyProduct() loads or creates empty.
		setCurrSellPrice(Vat.vatExclusive(getMyProduct().getVcode(), adbl_Value));
	}

	/**
	 * Sets the Ex vat column directly
	 * @param incVat
	 */
	public void setSellPriceIncVatDirectly(BigDecimal incVat)
	{
		// Stores the argument in curr_sell_price unchanged, with no VAT conversion.
		setCurrSellPrice(incVat);
	}

	/**
	 * Returns the current sell price including VAT
	 * @return BigDecimal
	 */
	public BigDecimal getSellPriceIncVat()
	{
		// Adds VAT to the stored ex-VAT price using the parent Product's VAT code.
		return Vat.vatInclusive(getMyProduct().getVcode(), getCurrSellPrice());
	}

	// -----------------------------------------------------------------------------------------------------------------
	// SELF LINKED COLLECTIONS
	// -----------------------------------------------------------------------------------------------------------------
	/**
	 * Product Type Self Linking Related
	 * @return List
	 */
	public List getStock()
	{
		// Not cached: each call asks the row for the Stock rows joined on nsuk = product_type.
		return myRow.getRelations(Stock.class);
	}

	public List listSerials()
	{
		// Not cached either; serials come from the nsuk = product_type relationship each time.
		return myRow.getRelations(PtSerial.class);
	}
	/**
	 * Total physical quantity of all stock of this product type
	 * @return BigDecimal
	 */
	public BigDecimal getTotalPhysicalStock()
	{
		// Sums physical quantity over every stock row of this product type, whatever its location;
		// no stock rows gives zero, and two locations holding 3 and 5 give 8.
		BigDecimal totalQuantity = new BigDecimal(0) ;
		List thisList = this.getStock() ;
		Iterator it = thisList.iterator();
    	while (it.hasNext())
    	{
    		Stock thisStock = (Stock)it.next();
    		totalQuantity = totalQuantity.add(thisStock.getQtyPhysical());
		}
		return totalQuantity ;
	}
	/**
	 * Total uninspected quantity of all stock of this product type
	 * @return BigDecimal
	 */
	public BigDecimal getTotalUninspected()
	{
		// Same summing as getTotalPhysicalStock(), over the uninspected quantity instead.
		BigDecimal totalQuantity = new BigDecimal(0) ;
		List thisList = this.getStock() ;
		Iterator it = thisList.iterator();
    	while (it.hasNext())
    	{
    		Stock thisStock = (Stock)it.next();
    		totalQuantity = totalQuantity.add(thisStock.getQtyUninspected());
		}
		return totalQuantity ;
	}

    public static ProductType findbyPlu(String thisPlu)
    {
		// The key name plu matches the column used to generate product_type.SELECT_BY_PLU in the
		// static block.
		HashMap key = new HashMap();
		   key.put("plu", thisPlu);
		   return ProductType.findbyHashMap(key, "product_type.SELECT_BY_PLU");
    }



    /**
	 * Does a plu exist
	 * @param thisPlu
	 * @return
	 */
	public static boolean exists(String thisPlu)
	{
		try
		{
			// Existence is judged by whether findbyPlu() throws JDataNotFoundException; other
			// exceptions propagate to the caller.
			findbyPlu(thisPlu);
			return true;
		}
		catch(JDataNotFoundException jdnfe)
		{
			return false;
		}
	}

    public static void setProductCostPrice(int ptsupp, BigDecimal cost) throws DCException
    {
		try
		{
			// Two-step lookup: the product type supplier row yields the product type's nsuk, which
			// then loads the record whose cost price is set and updated.
			HashMap map = new HashMap();
			int nsuk = 0;
//get product type supplier
			map.put("nsuk", new Integer(ptsupp));
			PTSupplierDB pts = new PTSupplierDB(map);

//get product type nsuk
			nsuk = pts.getProductType();
			map = new HashMap();
			map.put("nsuk", new Integer(nsuk));
//set cost price for product type
			ProductTypeDB pt = new ProductTypeDB(map);

			pt.setCostPrice(cost);
			pt.update();
			map = null;
			pts = null;
			pt = null;
		}
		catch(DCException dce)
		{
			// DCException is rethrown unchanged to the caller.
			throw dce;
		}
    } // method setProductCostprice

    /**
     * The price columns of the full text search layout, set when the class loads; each search
     * starts from them and passes its own layout's columns to stripTM.
     */
    private static int sellExColumn = 0;
    private static int sellIncColumn = 0;

    public static final FullTextSearch getFTS()
	{
		return search;
	}

	public String getDescription()
	{
		// The Describable description is the descr column.
		return getDescr();
	}

	public final boolean isRedundant()
	{
          // A null redundant column counts as not redundant; otherwise only an exact,
          // case-sensitive Y does, so y is treated as not redundant.
          if (isnullRedundant())
            return false;
          else
            if (this.getRedundant().equals( "Y"))
              return true;
            else
              return false;
	}

	public final List listPTSuppliers()
	{
		// Loaded once; a product type not yet in the database gets an empty Vector, so suppliers
		// can be added before it is saved.
		if (myPTSuppliers == null)
		{
			if(isPersistent() == false)
			{
				myPTSuppliers = new Vector();
			}
			else
			{
				myPTSuppliers = myRow.getRelations(ProductTypeSupplier.class);
			}
		}
		return myPTSuppliers;
	}

	/**
	 * Holds the barcodes for the product type
	 * @return
	 */
	public List<ie.galrirel.barcode.Barcode> listPTBarcodes()
	{
		// Unlike the other related lists, barcodes are read again on every call and the field is
		// overwritten each time.
		myPTBarcodes = isPersistent() ? myRow.getRelations(ie.galrirel.barcode.Barcode.class) : new Vector();
		return myPTBarcodes;
	}
        /**
         * Returns the active supplier ref
         * @return
         */
        public String getSupplierRef()
        {
            // The first supplier row whose active flag is Y, in any case, supplies the ref and
            // later active rows are ignored; with no active row the cache stays empty and the scan
            // repeats next call.
            if (supplierRef.equals( "" ))
            {
              Iterator i = listPTSuppliers().iterator();
              while (i.hasNext())
              {
                ProductTypeSupplier aPTS = (ProductTypeSupplier)i.next();
                if (aPTS.getActive().equalsIgnoreCase( "Y" ) )
                {
                  supplierRef = aPTS.getSupplierRef();
                  break;
                }
              }
            }
            return supplierRef;
          }

	public BigDecimal getLastCostForSupplier(String supplierCode)
	{
		// Returns zero when no active supplier row has exactly this supplier code; the code match
		// here is case-sensitive, unlike getSupplierRef(String).
		BigDecimal lastCost = BigDecimal.ZERO;
		Iterator i = listPTSuppliers().iterator();
		while (i.hasNext())
		{
			ProductTypeSupplier aPTS = (ProductTypeSupplier)i.next();
			if (aPTS.getSupplier().equals( supplierCode ) && aPTS.getActive().equalsIgnoreCase( "Y" ) )
			{
				lastCost = aPTS.getLastCost();
				break;
			}
		}
		return lastCost;
	}


	public String getBarCode()
	{
		// The barcode is looked up once per object, and even an empty result is cached as an empty
		// string, so the auto-create branch runs at most once per instance.
		if(this.barCode == null)
		{
			// The first barcode with a non-empty EAN wins, in whatever order the relation returns
			// them.
			for(ie.galrirel.barcode.Barcode bc : this.listPTBarcodes())
			{
				if(!bc.getEan().isEmpty())
				{
					this.barCode = bc.getEan();
					return this.barCode;
				}
			}
			this.barCode = "";
			// When configuration allows, a generated EAN is saved as a new barcode for this
			// product type and the parent product's supplier, in its own named transaction.
			if(SystemConfiguration.autoCreateBarcode() == true)
			{
				ie.galrirel.barcode.Barcode mybarcode = new ie.galrirel.barcode.Barcode();
				mybarcode.setEan(ie.galrirel.barcode.Barcode.autoGenerateBarcode());
				mybarcode.setProductType(this.getNsuk());
				mybarcode.setSupplier(this.getMyProduct().getSupplier());
				DBConnection.startTransaction("BarCodeSave");
				boolean success = false;
				try
				{
					mybarcode.save();
					success = true;
				}
				catch(JDataUserException jerr)
				{
					// A save failure is rethrown unchecked, and the finally block rolls the
					// transaction back because success is still false.
					throw new RuntimeException("Failed to save barcode ", jerr);
				}
				finally
				{
					DBConnection.commitOrRollback("BarCodeSave",success);
				}
				this.barCode = mybarcode.getEan();
			}
		}
		return this.barCode;
	}

    public String getSupplierRef(String supplierCode)
    {
            // Looked up for the given supplier code on each call; the supplierRef cache used by
            // getSupplierRef() is not read or written here.
            String ref = "";
            Iterator i = listPTSuppliers().iterator();
            while (i.hasNext())
            {
              ProductTypeSupplier aPTS = (ProductTypeSupplier)i.next();
              // The supplier code match ignores case; among matching rows the first active one
              // supplies the ref, otherwise an empty string is returned.
              if (aPTS.getSupplier().equalsIgnoreCase(supplierCode) == true)
              {
                  if(aPTS.getActive().equalsIgnoreCase( "Y" ) == true)
                  {
                      ref = aPTS.getSupplierRef();
                      break;
                  }
              }
            }
            return ref;
    }

    	/**
	 * Holds the parts for the product type
	 * @return
	 */
	public final List listPTParts()
	{
		// Same pattern as listPTSuppliers(): cached after the first call and empty for rows not
		// yet persisted.
		if (myPTParts == null)
		{
			if (!isPersistent()) {
				myPTParts = new Vector();
			}
			else {
				myPTParts = myRow.getRelations(PtPart.class);
			}
		}
		return myPTParts;
	}

	
	    	/**
	 * Holds the service procedures for the product type
	 * @return
	 */
	public final List<WsJobTemplate> listServiceProcedures()
	{
		if (myServiceProcedures == null)
		{
			if (!isPersistent()) {
				myServiceProcedures = new Vector();
			}
			else {
				// The finder's result is cast to Vector, so it must be a Vector or a
				// ClassCastException follows.
				myServiceProcedures = (Vector)WsJobTemplate.listbyProductType(this.getNsuk());
			}
		}
		return myServiceProcedures;
	}
	
	/**
	 * Holds the options for the product type
	 * @return
	 */
	public final List listPTOptions()
	{
		// Options follow the same caching rule, loaded from the PtOption relationship for
		// persisted rows.
		if (myPTOptions == null)
		{
			if(isPersistent() == false)
			{
				myPTOptions = new Vector();
			}
			else
			{
				myPTOptions = myRow.getRelations(PtOption.class);
			}
		}

		return myPTOptions;
	}

	/**
	* Holds the bin locations for the product type
	*/
	public final List listBinLocations()
	{
		// Bin locations follow the same caching rule, loaded from the PtBinLoc relationship for
		// persisted rows.
		if(myBinLocations == null)
		{
			if(isPersistent() == false)
			{
				myBinLocations = new Vector();
			}
			else
			{
				myBinLocations = myRow.getRelations(PtBinLoc.class);
			}
		}
		return myBinLocations;
	}

	/**
	 * Unmaps this product from a plant
	 */
	public final void unMapToPlant()
	{
		//implement this  - remove the product from the plant
		//plant will have to hold a delete list
	}

	/**
	 * Maps this product to a plant
	 */
	public final void mapToPlant()
	{
		//implement this  - add the product type to the plant
	}

	// -----------------------------------------------------------------------------------------------------------------
	// SERIALS / GID's
	// -----------------------------------------------------------------------------------------------------------------


	/**
	 * all free gids for this product type
	 */
	public final List getMyFreeGIDs()
	{
		if(myFreeGIDs == null)
		{
			// Free gi details are read from the database on first use; later useGID() and
			// freeGID() calls change only this in-memory list.
			myFreeGIDs = GiDetail.listFreeForProductType(getNsuk());
		}
		return myFreeGIDs;
	}

	public final List<StockMovement> getMyFreeStockMovements(){
            // Queried again on every call, replacing the field.
            myFreeStockmovements = StockMovement.listFreeForProductType(getNsuk());
            return myFreeStockmovements;
    }

        public final List<StockMovement> getMyUsedStockMovementsDesc(){
            // Also queried again on every call, in the descending order the finder provides.
            myUsedStockmovements = StockMovement.listForProductTypeDesc(getNsuk());
            return myUsedStockmovements;
    }


	public final boolean isnullMyFreeSerials()
	{
		// Reports whether free serials have been loaded or set, without triggering the load that
		// getMyFreeSerials() performs.
		if (myFreeSerials == null)
			return true;
		else
			return false;
	}

	public final List getMyFreeSerials()
	{
		if(myFreeSerials == null)
			myFreeSerials = PtSerial.listFreeForProductType(getNsuk());

		return myFreeSerials;
	}

	public final void setMyFreeSerials(List serials)
	{
		// Replaces the cached free list; getMyFreeSerials() then returns it instead of querying.
		this.myFreeSerials = serials;
	}

	public final List getMyUsedSerials()
	{
		if(myUsedSerials == null)
			myUsedSerials = new Vector();

		return myUsedSerials;
	}

	public final void setMyUsedSerials(List serials)
	{
		this.myUsedSerials = serials;
	}
        /**
	 * Locations of free serials
	 */
	public final DCSComboBoxModel getFreeSerialLocationsCBM()
	{
		// Lists distinct depot locations holding this product type's serials whose stat column is
		// 0, labelled by depot description with the location code as value; the nsuk is appended
		// to the SQL as an int.
		String sql = "select DISTINCT GI.location, L.descr from gi_detail GI, pt_serial PTS, depot L "+
		"where GI.nsuk = PTS.gi_detail and   PTS.stat = 0 and   GI.location = L.cod and   PTS.product_type = " +
		getNsuk();
		return Helper.buildDCSComboFromSQL(sql, "descr", "location");
	}

	public final List getMyUsedGIDs()
	{
		if(myUsedGIDs == null)
		{
			myUsedGIDs = new Vector();
		}
		return myUsedGIDs;
	}

	public final void freeGID(GiDetail aGID)
	{
		// Moves the detail from used back to free, in memory only; both getters create or load
		// their list first, and remove() relies on GiDetail equality.
		getMyFreeGIDs().add(aGID);
		getMyUsedGIDs().remove(aGID);
	}

	/**
	Mark a gi detail as used
	*/
	public final void useGID(GiDetail aGID)
	{
		// Reverse of freeGID(): the detail leaves the free list and joins the used list.
		getMyFreeGIDs().remove(aGID);
		getMyUsedGIDs().add(aGID);
	}

	public final void freeSerial(PtSerial aSerial)
	{
		// Same move for serials, from used back to free, in memory only.
		getMyFreeSerials().add(aSerial);
		getMyUsedSerials().remove(aSerial);
	}

	/**
	Mark a serial used
	*/
	public final void useSerial(PtSerial aSerial)
	{
		// Reverse of freeSerial(): the serial leaves the free list and joins the used list.
		getMyFreeSerials().remove(aSerial);
		getMyUsedSerials().add(aSerial);
	}

	public Money getUnitCostAsMoney()
	{
		return new Money(getUnitCost());
	}

	/**
	 * Get Price List information, list discount, disc percentage and vat code
	 */
	public PriceItem getPriceItem(int priceList, int discStruct, SaleLine aSaleLine)
	{
		PriceItem thisPriceItem = null;
		ResultSet rsPriceList 	= null;
		PreparedStatement obj_Statement = null;

		try
		{
			// Calls the getpluprices stored procedure with this nsuk, the price list and the
			// discount structure, and reads the first result row by column position.
			obj_Statement = Helper.prepareSP("{call getpluprices(?,?,?)}");
			obj_Statement.setInt(1, this.getNsuk());
			obj_Statement.setInt(2, priceList);
			obj_Statement.setInt(3, discStruct);


			rsPriceList = obj_Statement.executeQuery();
			rsPriceList.next();

			// Column 1 is an error code: 1 and -1 both make the method return null, as does any
			// SQLException below.
			if (rsPriceList.getInt(1) == 1) // no prices
				return thisPriceItem;
			if (rsPriceList.getInt(1) == -1) // system error
				return thisPriceItem;

			// Format is:
			// select err, nsuk, plu, stock_category, stock_cat_desc, discount_Cat, price_cat, cost_price,
			// price, standard_price, prom_price, list_price, discount, retail_price, vat_rate, vat_code, sell_price_type
			BigDecimal costPrice		= new BigDecimal(0);
			BigDecimal unitCostPrice = new BigDecimal(0);
			Money discRetailPrice	= null;
			BigDecimal quantity 		= new BigDecimal(1);
			BigDecimal discPercent	= new BigDecimal(0);
			BigDecimal discValue		= new BigDecimal(0);
			BigDecimal listPrice		= new BigDecimal(0);
			BigDecimal standardPrice= null;
			BigDecimal promoPrice	= null;

			// Values are read by position, so the procedure's column order decides which prices
			// end up in the item.
			int vatCode				= rsPriceList.getInt(9);
			costPrice					= new BigDecimal(rsPriceList.getDouble(8));
			standardPrice			= new BigDecimal(rsPriceList.getDouble(11));
			promoPrice				= new BigDecimal(rsPriceList.getDouble(12));
			listPrice				= new BigDecimal(rsPriceList.getDouble(13));

			int sellPriceType		= rsPriceList.getInt(17);

			// Set the correct sell price
			switch (sellPriceType)
			{
				case 1: listPrice = promoPrice;			break;// Promo Price
				case 2: 	break;
				case 3: listPrice = standardPrice;		break;// Standard Price
				default:	listPrice = standardPrice;	break;
			}


			// When column 15 is null, the sale line's discount is used if both the line and its
			// discount are present; with neither the percentage stays zero.
			if (rsPriceList.getObject(15)!= null)
				discPercent	= new BigDecimal(rsPriceList.getDouble(15));
			else
			{
				if (aSaleLine != null && aSaleLine.getDiscount() != null)
					discPercent	= aSaleLine.getDiscount();
			}


			// Create Price Item object representing the result
			thisPriceItem = new PriceItem(costPrice, listPrice, discPercent, (short)vatCode);
		}
		catch (SQLException e)
		{
			return null;
		}
		finally
		{
			Helper.close(rsPriceList);
			Helper.close(obj_Statement);
		}
		return thisPriceItem;
	}

	public Product getMyProduct()
	{
    	// Cached after the first lookup; a missing product is replaced by a new empty Product,
    	// which is cached too, so VAT and stock type checks then use that empty object.
    	if (thisProduct != null)
		{
		  	return thisProduct;
		}

		try
		{
			thisProduct = Product.findbyPK(this.getProduct());
    	}
    	catch (JDataNotFoundException i)
    	{
			thisProduct = new Product();
		}
    	return thisProduct;
	}

        public void setMyProduct(Product aProduct)
        {
          // Replaces the cached parent; the product column returned by getProduct() is not changed
          // to match.
          thisProduct = aProduct;
        }

	// -----------------------------------------------------------------------------------------------------------------
	// CONVENIENCE FUNTIONS
	// -----------------------------------------------------------------------------------------------------------------

	public boolean isSpecialOrder()
	{
		// Compares the parent Product's stock type code with the ProductClassification codes;
		// equals() is called on the stock type, so a null stock type would throw here.
		if (getMyProduct().getStockType().equals( ProductClassification.ONCE_OFF_ORDERS.getCode()))
			return true;
		else
			return false;
	}
	public boolean isRegularlyStockedItem()
	{
		if (getMyProduct().getStockType().equals( ProductClassification.REGULAR_STOCK_ITEM.getCode() ))
			return true;
		else
			return false;
	}
        
        public boolean isStock()
        {
               String stockType = getMyProduct().getStockType();
                // Counts as stock when the type is a regular stock item, a once-off order or a
                // bundle.
                if ((stockType.equals( ProductClassification.REGULAR_STOCK_ITEM.getCode() )) ||
                    (stockType.equals( ProductClassification.ONCE_OFF_ORDERS.getCode())) ||
                    (stockType.equals( ProductClassification.BUNDLE.getCode() )))
			return true;
		else
			return false;               
               
        }
        
        public boolean isBundle()
        {
                String stockType = getMyProduct().getStockType();
                // A bundle needs both the bundle stock type and at least one bundle item row; the
                // bundle map is loaded on first use.
                if (stockType.equals( ProductClassification.BUNDLE.getCode()) &&  this.getBundleProductTypes().size() > 0)
			return true;
		else
			return false;
               
               
        }

	public Product getProductObject()
	{
		return getMyProduct();
	}

	public Stock getMyStock(int location)
	{
		// Cached for the last location asked for; a different location reloads the stock.
		if(myStock == null || myStockLocation != location)
		{
			myStockLocation = location;
			try
			{
				// Stock is looked up by location and product type nsuk; when none exists the catch
				// below returns a new unsaved Stock, which is cached like a found one.
				myStock = Stock.findbyLocationPT(location, getNsuk());
			}
			catch(JDataNotFoundException jdnfe)
			{
				// no stock record yet for this location, create one
				myStock = new Stock();
				myStock.setLocation((short)location);
				myStock.setProductType(getNsuk());
			}
		}
		return myStock;
	}


	/**
	 * PriceItem
	 * @return PriceItem
	 */
	public PriceItem getMyPriceItem()
	{
		// Built once from the current cost and sell prices and the parent Product's VAT; later
		// price changes on this row are not reflected in the cached item.
		if (thisPrice == null)
		{
			thisPrice = new PriceItem();
			thisPrice.setCostPrice(getCurrCostPrice());
			thisPrice.setSellPriceExVat(getCurrSellPrice());
			thisPrice.setVatRate(getMyProduct().getMyVat());
			thisPrice.setTotals();
		}
		return thisPrice;
	}

	/**
	 * Set this product type's web price to the parameter
	 * @param sellPrice
	 * @return rowCount
	 */
	public int setWebProductSellPrice(BigDecimal sellPrice)
	{
		// Uses the price list named WEBPRICE; the returned count comes from
		// PriceListMaintence.setSellPrice.
		return setProductSellPriceForPriceList("WEBPRICE", sellPrice);
	}

	public int setProductSellPriceForPriceList(String priceListName, BigDecimal sellPrice)
	{
		PriceListMaintence priceListMaintenance = new PriceListMaintence(priceListName, getNsuk());
		return priceListMaintenance.setSellPrice(sellPrice);
	}

	/**
	 * Retrieve this product type's web price
	 * @return the web sell price
	 */
	public BigDecimal getWebProductSellPrice()
	{
		return getProductSellPriceForPriceList("WEBPRICE");
	}

	public BigDecimal getProductSellPriceForPriceList(String priceListName)
	{
		PriceListMaintence priceListMaintenance = new PriceListMaintence(priceListName, getNsuk());
		return priceListMaintenance.getSellPrice();
	}

	public ProductTypeWebDetailDAO getProductTypeWebDetailDAO()
	{
		// Loaded once; with no row for this nsuk a new empty DAO is cached and returned.
		if (myPTWebDetail == null)
		{
			try
			{
				myPTWebDetail = ProductTypeWebDetailDAO.findByProductType(this.getNsuk());
			}
			catch(JDataNotFoundException jerr)
			{
				myPTWebDetail = new ProductTypeWebDetailDAO();
			}
		}
		return myPTWebDetail;
	}
	
		public ProductTypeDimensionDAO getProductTypeDimensionDAO()
	{
		// Same load-or-create-empty caching for the dimension row.
		if (myPTDimension == null)
		{
			try
			{
				myPTDimension = ProductTypeDimensionDAO.findByProductType(this.getNsuk());
			}
			catch(JDataNotFoundException jerr)
			{
				myPTDimension = new ProductTypeDimensionDAO();
			}
		}
		return myPTDimension;
	}
	
	
	public Product_Intrastat getProduct_Intrastat()
	{
		// Same load-or-create-empty caching for the intrastat row, found by product type id.
		if (myPTIntrastat == null)
		{
			try
			{
                myPTIntrastat = Product_Intrastat.findByPt_id(this.getNsuk());
			}
			catch(JDataNotFoundException jerr)
			{
				myPTIntrastat = new Product_Intrastat();
			}
		}
		return this.myPTIntrastat;
	}
	
	public ProductTypeWebImageDAO getProductTypeWebImageDAO()
	{
		boolean imageFound = false;

		// Not cached: each call fetches every image of this product type and keeps the last one
		// whose image type id is 1, or a new empty DAO when none matches.
		List<ProductTypeWebImageDAO> ptImages = ProductTypeWebImageDAO.getProductTypeImages(this);
		for(ProductTypeWebImageDAO anImage: ptImages)
		{
			if(anImage.getImageTypeId() == 1)
			{
				myPTWebImage = anImage;
				imageFound = true;
			}
		}

		if(!imageFound)
		{
			myPTWebImage = new ProductTypeWebImageDAO();
		}
		return myPTWebImage;

	}

	public ProductTypeWebCategoryDAO getProductTypeWebCategoryDAO()
	{
		// The loop keeps the last category returned; a product type with none gets a new empty
		// DAO, cached like a found one.
		if(myPTWebCategory == null)
		{
			boolean categoryFound = false;
			List<ProductTypeWebCategoryDAO> ptCategories = ProductTypeWebCategoryDAO.getWebCategoriesFromProductType(getNsuk());
			for(ProductTypeWebCategoryDAO aCategory: ptCategories)
			{
				myPTWebCategory = aCategory;
				categoryFound = true;
			}
			if(!categoryFound)
			{
				myPTWebCategory = new ProductTypeWebCategoryDAO();
			}
		}
		return myPTWebCategory;
	}

	/**
	 * Delivery items are the product types that have a row in pt_transport.
	 */
	private static String SELECT_DELIVERY_PRODUCTS = "select * from product_type where nsuk in ( select product_type_id from pt_transport ) ";

	public static List<ProductType> getProductTypeWebDeliveryItems()
	{
		return (List<ProductType>)thisTable.buildListFromSQL(SELECT_DELIVERY_PRODUCTS);
	}

	boolean isDeliveryItem()
	{
		boolean isDeliveryItem = false;
		// Runs the full delivery-items query and scans it for this nsuk, so the work grows with
		// the number of delivery items.
		List<ProductType> deliveryItems = getProductTypeWebDeliveryItems();
		for(ProductType pt: deliveryItems)
		{
			if(pt.getNsuk() == this.getNsuk())
			{
				isDeliveryItem = true;
			}
		}
		return isDeliveryItem;
	}

	public void setDeliveryItem(boolean createItem)
	{
		// Both branches check the current state first, so passing the value already in effect does
		// nothing.
		if(createItem)
		{
			handleCreateDeliveryItem();
		}
		else
		{
			handleDeleteDeliveryItem();
		}
	}

	private static String SELECT_DELIVERY_PRODUCTS_FOR_DELIVERY_ITEM;

	private void handleCreateDeliveryItem()
	{
		if(isDeliveryItem() == true)
		{
			return;// already a delivery item
		}
		createDeliveryItem();
	}

	private void createDeliveryItem()
	{
		try
		{
			ProductTypeTransportDAO dao = new ProductTypeTransportDAO();
			dao.setProductTypeId(this.getNsuk());
			// Saves a new pt_transport row for this nsuk; a JDataUserException is rethrown as a
			// RuntimeException.
			dao.save();
		}
		catch(JDataUserException ex)
		{
			throw new RuntimeException("Failed to create this product as a delivery item");
		}
	}

	private void handleDeleteDeliveryItem()
	{
		if(isDeliveryItem() == false)
		{
			return;// already set to not be a delivery item
		}
		tryDeleteDeliveryItem();
	}

	public boolean deliveryItemInUse()
	{
		// True when any web detail row refers to this product type as its delivery item.
		List items = ProductTypeWebDetailDAO.getProductTypeWebDeliveryItemsForSpecificDeliveryItem(this.getNsuk());
		return !items.isEmpty();
	}

	private void tryDeleteDeliveryItem()
	{
		try
		{
			// Loads the pt_transport row for this nsuk, flags it deleted and saves it to remove
			// the row.
			ProductTypeTransportDAO dao = ProductTypeTransportDAO.findByProductType(this.getNsuk());
			dao.setDeleted();
			dao.save();
		}
		catch(JDataUserException ex)
		{
			throw new RuntimeException("Failed to delete delivery Item");
		}
	}
	
	public boolean isLoyaltyProductType(){
		LoyaltyManager aLM = new LoyaltyManager();
		// Compares this nsuk with the loyalty product type id from a new LoyaltyManager.
		return this.getNsuk() == aLM.getLoyaltyProductTypeID();
	}
        
    public final List<ProductTypeFeatureDAO> listMyProductTypeFeatures()
	{
		// Loaded once through ProductTypeFeatureDAO.listbyProductType and cast to Vector; rows not
		// yet persisted start with an empty Vector.
		if (myProductTypeFeatures == null)
		{
			if(!isPersistent()) {
				myProductTypeFeatures = new Vector();
			}
			else {
				myProductTypeFeatures = (Vector)ProductTypeFeatureDAO.listbyProductType(this.getNsuk());
			}
		}
		return myProductTypeFeatures;
	}
    
    /**
	 * Returns the first Product Type Feature DAO
	 * Use this for code where you want to allow for a max of one
	 * feature to associated with the product type
	 */
    public ProductTypeFeatureDAO getFirstProductTypeFeatureDAO()
    {
        // Returns null when there are no feature links; the name and text getters below turn that
        // into an empty string.
        if(!this.listMyProductTypeFeatures().isEmpty())
        {
            return listMyProductTypeFeatures().get(0);
        }
        return null;
    }
    
    /**
	 * Returns the name of the first feature
	 */
    public String getFirstFeatureName()
    {
        if(this.getFirstProductTypeFeatureDAO()!=null)
        {
        return getFirstProductTypeFeatureDAO().getFeatureName();
        }
        return "";
    }
    
    /**
	 * Returns the text of the first feature
	 */
    public String getFirstFeatureText()
    {
        if(this.getFirstProductTypeFeatureDAO()!=null)
        {
        return getFirstProductTypeFeatureDAO().getFeatureText();
        }
        return "";
    }
    
        /**
	 * Returns the second Product Type Feature DAO
	 * Use this for code where you want to allow for a max of two
	 * features to associated with the product type
	 */
    public ProductTypeFeatureDAO getSecondProductTypeFeatureDAO()
    {
        // Second link by list order, or null when fewer than two exist.
        if(listMyProductTypeFeatures().size()>1)
        {
            return listMyProductTypeFeatures().get(1);
        }
        return null;
    }
    
    /**
	 * Returns the name of the second feature
	 */
    public String getSecondFeatureName()
    {
        if(this.getSecondProductTypeFeatureDAO()!=null)
        {
        return getSecondProductTypeFeatureDAO().getFeatureName();
        }
        return "";
    }
    
    /**
	 * Returns the text of the second feature
	 */
    public String getSecondFeatureText()
    {
        if(this.getSecondProductTypeFeatureDAO()!=null)
        {
        return getSecondProductTypeFeatureDAO().getFeatureText();
        }
        return "";
    }

    public final Collection listMyFeatures()
	{
		// Built once from the links' feature DAOs in the same order; setFeatureList() keeps it in
		// step afterwards.
		if (myFeatures == null)
		{
                    myFeatures = new Vector();
                        Iterator it = listMyProductTypeFeatures().iterator();
                        while (it.hasNext())
                        {
                            ProductTypeFeatureDAO myPTFDAO = (ProductTypeFeatureDAO)it.next();
                            myFeatures.add(myPTFDAO.getMyFeatureDAO());
                        }
		}
		return myFeatures;
	}

    public HashMap<FeatureDAO,ProductTypeFeatureDAO> getMyProductTypeFeaturesMap()
	{
	// Filled only while the map is empty and links exist; if two links share a feature, the later
	// one is kept.
	if (myProductTypeFeaturesMap.isEmpty() && !listMyProductTypeFeatures().isEmpty())
	{
            Iterator it = listMyProductTypeFeatures().iterator();
	while (it.hasNext())
	{
            ProductTypeFeatureDAO myPTFDAO = (ProductTypeFeatureDAO)it.next();
            myProductTypeFeaturesMap.put(myPTFDAO.getMyFeatureDAO(), myPTFDAO);
	}
	}
	return myProductTypeFeaturesMap;
	}

    public void purgeDeletedFeatures() throws JDataUserException
    {
        // Flags each queued link deleted and saves it; save() calls this inside its transaction,
        // so a failure rolls back the whole save.
        Iterator it = myDeleteList.iterator();
        while (it.hasNext())
        {
            ProductTypeFeatureDAO myPTFDAO = (ProductTypeFeatureDAO)it.next();
            myPTFDAO.setDeleted();
            myPTFDAO.save();
        }
    }
    
    public void setFeatureList(Collection newFeatureList)
    {
        // First pass removes links whose feature is absent from the new list: the link is queued
        // for deletion, dropped from the link list and map, and the feature is removed through the
        // iterator to avoid a ConcurrentModificationException.
        Iterator it = listMyFeatures().iterator(); // Iterate over current product type features.
        while(it.hasNext())
        {
            FeatureDAO aFeature = (FeatureDAO)it.next();
            if(!newFeatureList.contains(aFeature)) // If the new feature list does not contain one from the old list we want to delete.
            {
                myDeleteList.add(this.getMyProductTypeFeaturesMap().get(aFeature));
                this.listMyProductTypeFeatures().remove(this.getMyProductTypeFeaturesMap().get(aFeature));
                this.getMyProductTypeFeaturesMap().remove(aFeature);
                it.remove();
            }
        }
        
        // Second pass adds a new, unsaved link for each feature not already present. For current
        // {A, B} and new {B, C}, A's link is queued for deletion, B is untouched and a link for C
        // is created.
        Iterator it1 = newFeatureList.iterator(); // Iterate over new list of product type features.
        while(it1.hasNext())
        {
            FeatureDAO aFeature = (FeatureDAO)it1.next();
            if(!listMyFeatures().contains(aFeature)) // If the old feature list does not contain one from the new list we want to add.
            {
                ProductTypeFeatureDAO myPFDAO = new ProductTypeFeatureDAO();
                myPFDAO.setProductTypeId(this.getNsuk());
                myPFDAO.setFeatureId(aFeature.getId());
                myPFDAO.setMyFeatureDAO(aFeature);
                this.getMyProductTypeFeaturesMap().put(aFeature, myPFDAO);
                // The field is used directly; it is non-null here because listMyFeatures() has
                // already loaded it through listMyProductTypeFeatures().
                this.myProductTypeFeatures.add(myPFDAO);
                listMyFeatures().add(aFeature);
            }
        }
    }

        /**
         * Returns the Additional Features list as a String
         */
	public String getAdditionalFeatures()
        {
            // Builds name: text pairs joined by commas, for example "Colour: Red, Size: Large";
            // once non-empty the result is cached, so later feature changes are not picked up.
            if (additionalFeatures.equals( "" ))
            {
              String firstChar = "";
              Iterator i = listMyProductTypeFeatures().iterator();
              while (i.hasNext())
              {
                ProductTypeFeatureDAO addFeat = (ProductTypeFeatureDAO)i.next();
                // The separator is set only once the string is non-empty, so the first pair gets
                // no leading comma.
                if(!additionalFeatures.equals(""))
                    firstChar = ", ";
                  additionalFeatures = additionalFeatures + firstChar + addFeat.getFeatureName() + ": " + addFeat.getFeatureText();
              }
            }
            return additionalFeatures;
        }
        
        public BigDecimal getMinOrderQuantity()
	{
            BigDecimal orderQty = BigDecimal.ZERO;
            Iterator i = listPTSuppliers().iterator();
            while (i.hasNext())
            {
                ProductTypeSupplier aPTS = (ProductTypeSupplier)i.next();
                // The first active supplier with a non-zero purchase quantity sets the minimum;
                // with none the result is zero.
                if (aPTS.getActive().equalsIgnoreCase( "Y" ) && aPTS.getPurchaseQty() != 0)
                {
                    orderQty = new BigDecimal(aPTS.getPurchaseQty());
                    break;
                }
            }
            return orderQty;
	}

        public BigDecimal getSuggestedOrderQuantity(BigDecimal qty)
        {

            BigDecimal suggestedQty = qty;
            
            BigDecimal minOrderQty = this.getMinOrderQuantity();
            if(minOrderQty.compareTo(BigDecimal.ZERO) == 0)
                return qty;
                    
            // Rounds up to a whole multiple of the minimum order quantity: for qty 7 and minimum
            // 5, divideAndRemainder gives 1 remainder 2, so the result is (1+1)*5 = 10; qty 10
            // leaves no remainder and stays 10; a zero minimum returns qty unchanged.
            BigDecimal[] div = qty.divideAndRemainder(minOrderQty);

            if(div[1].compareTo(BigDecimal.ZERO) != 0)
                suggestedQty = (div[0].add(BigDecimal.ONE)).multiply(minOrderQty);
 
            return suggestedQty;
        }
        
        public PtLastStockCheckDAO getPtLastStockCheckDAO()
        {
            // Queried on every call; nothing is cached.
            return PtLastStockCheckDAO.findByProductType(this.getNsuk());
        }

	   /** Start of Bundle Stuff **/
    
    public Collection getBundleProductTypes()
    {
        // Bundle map keys are the bundle product ids and its values are the BundleItem rows.
        return getMyBundleMap().keySet();
    }

    public Collection getBundleItems()
    {
        return getMyBundleMap().values();
    }
    
    /**
     * Insertion-ordered so bundle items keep the order the finder returned them in; null until
     * getMyBundleMap() first loads it.
     */
    LinkedHashMap myBundleMap = null;



    
    public HashMap getMyBundleMap()
     {
        	if (myBundleMap == null)
            {
        		myBundleMap = new LinkedHashMap();
        		List fullSet = PtBundleItem.findByProductTypeId(this.getNsuk());
        		if (!fullSet.isEmpty())
                    {
				Iterator it = fullSet.iterator();
				while (it.hasNext())
				{
                    BundleItem item = (BundleItem)it.next();
                    // Each item is keyed by its bundle product id, so two items with the same id
                    // leave only the later one.
                    myBundleMap.put(new Integer(item.getBundleProductId()), item);
				}
                    }
            }
		return myBundleMap;
     }
    
   static
	{
		// STATICS

		// define static mapped statement to delete pt search words from database
		String staticsql = "DELETE FROM pt_search WHERE plu = :Plu ";
		// Registered at class load so clearSearchWords() works before createSearchWords() has ever
		// run.
		MappedStatement.registerMS("pt_search.DELETE_ROW", staticsql);

		//---------------------------
		// STANDARD INTIALISATION
		//---------------------------

		//Specify PK(S)
		String[] pks =
		{
			"nsuk"
		};
		// Single primary key nsuk; the table creates ProductType rows, which makes the casts in
		// the finders hold.
		thisTable = new EntityTable("product_type", ProductType.class, pks);

		// Add Relationships

		// PRODUCT_TYPE TO STOCK
		HashMap fkmap = new HashMap();
		// Each relationship maps this table's nsuk to the child table's product_type column.
		fkmap.put("nsuk", "product_type");
		thisTable.addRelationship(Stock.class, fkmap, null);

		// PRODUCT_TYPE TO BARCODE
		fkmap = new HashMap();
		fkmap.put("nsuk", "product_type");
		thisTable.addRelationship(ie.galrirel.barcode.Barcode.class, fkmap, null);


//PRODUCT TYPE TO SUPPLIER
		fkmap = new HashMap();
		fkmap.put("nsuk", "product_type");
		thisTable.addRelationship(ProductTypeSupplier.class, fkmap, null);

//PRODUCT TYPE TO PT_BIN_LOCATION
		fkmap = new HashMap();
		fkmap.put("nsuk", "product_type");
		thisTable.addRelationship(PtBinLoc.class, fkmap, null);

//PRODUCT TYPE TO PT_SERIAL
		fkmap = new HashMap();
		fkmap.put("nsuk", "product_type");
		thisTable.addRelationship(PtSerial.class, fkmap, null);


//PRODUCT TYPE TO PT_PART
		thisTable.addRelationship(PtPart.class, fkmap, null);

		//PRODUCT TYPE TO PT_OPTIONS
		thisTable.addRelationship(PtOption.class, fkmap, null);

		//Mapped statements
		Object[] cols =
		{
		"plu"
		};
		// Generates the select-by-PLU statement that findbyPlu() runs.
		thisTable.generateMSfromArray("product_type.SELECT_BY_PLU", cols, null, null);




		//---------------------------
		// FULL TEXT SEARCH
		//---------------------------

		HashMap keymap = new HashMap();
		// The search key maps the plu column to the plu key.
		keymap.put("plu", "plu");

		String[] searchcols = null;
		String[] searchheads = null;

		// Costs start hidden unless configuration shows them in search. In the back office an
		// operator with the edit-cost-prices authority sees them; elsewhere hideCostsPOH hides
		// them, otherwise that authority or the allow-all-see-margin setting shows them.
		boolean hideCosts = (!SystemConfiguration.showCostPriceInSearch());		
		if ( ApplicationProperties.BACK_OFFICE != null && ApplicationProperties.BACK_OFFICE.getValue() != null && ApplicationProperties.BACK_OFFICE.getValue() == true )
		{
			if ( AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod()) )
				hideCosts = false;
		}
		else if ( SystemConfiguration.hideCostsPOH() ) 
			hideCosts = true;
		else if ( SystemInfo.getOperator() != null && (AuthorizationManagerType.OPERATOR_EDIT_COST_PRICES.hasAuthority(SystemInfo.getOperator().getCod())
			|| SystemConfiguration.isAllowAllUsersSeeOperatorMargin() ) )
		{
			hideCosts = false;
		}
		
        // With costs shown, plu, descr, features, supplier ref and cost fill columns 0 to 4, so
        // ex-VAT and inc-VAT are 5 and 6; without costs they shift to 4 and 5. The optional
        // qty_physical column comes last, so it never moves them.
        if (SystemConfiguration.isShowQtyInProductSearch())
        {
          if (!hideCosts)
          {
            searchcols = new String[]{ "plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_cost_price", "curr_sell_price", "curr_vat_price", "qty_physical"};
            sellExColumn = 5;
            sellIncColumn = 6;
            searchheads = new String[]{ "PLU", "Description", "Features", "Supplier Part No.", "Cost Price", "Ex Vat", "Inc Vat", "PHY Qty"};
          }
          else
          {
            searchcols = new String[]{"plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_sell_price", "curr_vat_price", "qty_physical"};
            sellExColumn = 4;
            sellIncColumn = 5;
            searchheads = new String[]{"PLU", "Description", "Features", "Supplier Part No.", "Ex VAT", "Inc VAT", "PHY Qty"};
          }
        }
        else
        {
          if (!hideCosts)
          {
            searchcols = new String[]
                            {
                "plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_cost_price", "curr_sell_price", "curr_vat_price"
                            }
                                       ;
                sellExColumn = 5;
                sellIncColumn = 6;
                searchheads = new String[]
                                         {
                                         "PLU", "Description", "Features", "Supplier Part No.", "Cost Price", "Ex Vat", "Inc Vat"
                                         }
                                                       ;
          }
          else
          {
		   searchcols = new String[]{"plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_sell_price", "curr_vat_price"};
			  sellExColumn = 4;
			  sellIncColumn = 5;
			  searchheads = new String[]{"PLU", "Description", "Features", "Supplier Part No.", "Ex VAT", "Inc VAT"};
		   }
		}

		/** Instantiate full text search
		 *  Related tables for STOCK and PRODUCT are added below
		 */
		search = new FullTextSearch(ProductType.getET(),
									"pt_search",
									searchcols, searchheads,
									keymap)
		{
		   // Exact PLU lookup for a single result, returning null when no product type has that
		   // PLU.
		   public BusinessObject singleSearch(String words)
		   {
			  try
			  {
				 ProductType thisProductType =
					   ProductType.findbyPlu(words);
				 return thisProductType;
			  }
			  catch (JDataNotFoundException e1)
			  {
				 return null;
			  }
		   }


		   public DCSTableModel search(String words, Map clauses)
		   {
			   // Starts from the indices of the configured layout; the branches below may replace
			   // them with their own.
			   int sellExColumn = ProductType.sellExColumn;
			   int sellIncColumn = ProductType.sellIncColumn;
			   ProductType thisProductType = null;
			   Product thisProduct = null;
			   // A scanned barcode is tried first: only a single token whose cleaned form is
			   // non-empty and no longer than the configured barcode length is looked up.
			   if (SystemConfiguration.isBarcodeScanning() && BarcodeCleaner.isBarcode(words))
			   {
				   StringTokenizer st = new StringTokenizer( words );  // only single word entered ... be OK
				   String cleanWords = BarcodeCleaner.cleanBarcode(words);
				   if (!cleanWords.isEmpty() && st.countTokens() == 1 && cleanWords.trim().length() <= SystemConfiguration.BarcodeLength())
				   {
					   try
					   {
						   // A found barcode returns a one-row, one-column table holding the
						   // ProductType itself and skips stripTM, so a redundant product type is
						   // still returned this way.
						   Integer ptNsuk = ie.galrirel.barcode.Barcode.getProductTypeNsuk(cleanWords);
						   if(ptNsuk != null)
						   {
							   thisProductType = ProductType.findbyPK(ptNsuk);
							   DCSTableModel aTM = new DCSTableModel(new String[]{""},new Class[] {ProductType.class},
																	 new String[]{""},new Class[] {ProductType.class});
								aTM.addDataRow(new String[]{""},new Object[] {thisProductType});
								return aTM;
						   }
					   }
					   catch(JDataNotFoundException e){}
				   }			   
			   }			   

			   try
			   {
					// Next comes an exact PLU match; a redundant match falls through to the later
					// lookups, but thisProductType stays set, so stripTM keeps that row there.
					thisProductType = ProductType.findbyPlu(words);
					if (!thisProductType.isRedundant())
					{
					   List thisPTList = new Vector();
					   thisPTList.add(thisProductType);
					   String[] searchcols = null;
					   String[] searchheads = null;
					   // This layout follows showCostPriceInSearch() alone, not the operator
					   // checks used for the class-level layout.
					   if (SystemConfiguration.showCostPriceInSearch())
					   {
						   searchcols = new String[]
						   {"plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_cost_price", "curr_sell_price", "curr_vat_price"};
						   searchheads = new String[]
						   {"PLU", "Description", "Features", "Supplier Part No.", "Cost Price", "Ex VAT", "Inc VAT"};
						   sellExColumn = 5;
						   sellIncColumn = 6;
						}
						else
						{
						   searchcols = new String[]
						   {"plu", "descr", "<M>getSupplierRef"};
						   searchheads = new String[]
						   {"PLU", "Description", "Supplier Part No."};
						   // With costs hidden this reduced layout has no price columns, so both
						   // indices are set to zero to turn off price rescaling in stripTM. These
						   // are this search's own copies, so the full text search layout keeps its
						   // values.
						   sellExColumn = 0;
						   sellIncColumn = 0;
						}
					   // Builds the table from the single match, then filters and rescales it.
					   DCSTableModel tm = super.buildTM(thisPTList, searchcols, searchheads);
					   return stripTM(thisProductType, tm, sellExColumn, sellIncColumn);
					}
			   }
			   catch (JDataNotFoundException e)
			   {

			   }

			   try
			   {
				  // Then the words are tried as a product code, listing every product type of that
				  // product with the same two layouts.
				  thisProduct = Product.findbyCod(words);
				  List thisPTList = thisProduct.listProductTypes();

				String[] searchcols = null;
				String[] searchheads = null;
				if (SystemConfiguration.showCostPriceInSearch())
				{
					searchcols = new String[]
					{"plu", "descr", "<M>getAdditionalFeatures", "<M>getSupplierRef", "curr_cost_price", "curr_sell_price", "curr_vat_price"};
					searchheads = new String[]
					{"PLU", "Description", "Features", "Supplier Part No.", "Cost Price", "Ex VAT", "Inc VAT"};
					sellExColumn = 5;
					sellIncColumn = 6;
				 }
				 else
				 {
					searchcols = new String[]
					{"plu", "descr", "<M>getSupplierRef"};
					searchheads = new String[]
					{"PLU", "Description", "Supplier Part No."};
					sellExColumn = 0;
					sellIncColumn = 0;
				 }
			 	DCSTableModel tm = super.buildTM(thisPTList, searchcols, searchheads);
				return stripTM(thisProductType, tm, sellExColumn, sellIncColumn);
			   }
			   catch (JDataNotFoundException e)
			   {

			   }
			   // Last comes the normal word search with the class-level layout and indices.
			   DCSTableModel tm = super.search(words, clauses);
			   return stripTM(thisProductType, tm, sellExColumn, sellIncColumn);
		   }

		   private DCSTableModel stripTM(ProductType myProductType, DCSTableModel tm, int sellExColumn, int sellIncColumn)
		   {
			   // Collects the rows to drop in ascending order under keys 0, 1, 2 and so on, then
			   // removes them from highest to lowest so earlier indices stay valid: with rows 1
			   // and 3 redundant, row 3 goes first, then row 1.
			   HashMap items = new HashMap();
			   int i = 0;
			   for (int row = 0; row < tm.getRowCount(); row++)
			   {
				   ProductType aPT = (ProductType)tm.getShadowValueAt(row,0);
				   // A row is dropped when its product type is redundant, unless it is the one the
				   // caller matched directly.
				   if ((aPT.isRedundant()) &&((myProductType == null) || (myProductType.getNsuk() != aPT.getNsuk())))
				   {
					   items.put(new Integer(i), new Integer(row));
					   i++;
				   }
			   }
			   if (items.size() > 0 )
			   {
				   for (int i1 = items.size() -1; i1 >= 0; i1-- )
				   {
						Integer row = (Integer)items.get(new Integer(i1));
						// Shadow and visible rows are removed together so they stay aligned.
						tm.getShadowTable().removeRow(row.intValue());
						tm.removeRow(row.intValue());
				   }
			   }
			   // Zero for either index turns rescaling off; otherwise both price cells are set to
			   // four decimals, half up, with null treated as zero, so 12.34565 becomes 12.3457.
			   if ((sellExColumn != 0) && (sellIncColumn != 0))
			   {
				   int i1 = 0;
				   for (int row = 0; row < tm.getRowCount(); row++)
				   {
					   BigDecimal exVat = (BigDecimal)tm.getValueAt(row, sellExColumn);
					   BigDecimal incVat = (BigDecimal)tm.getValueAt(row, sellIncColumn);
					   if (exVat == null)
					       exVat = BigDecimal.ZERO;
					   if (incVat == null)
					       incVat = BigDecimal.ZERO;
					   tm.setValueAt(exVat.setScale(4, RoundingMode.HALF_UP), row, sellExColumn);
					   tm.setValueAt(incVat.setScale(4, RoundingMode.HALF_UP), row, sellIncColumn);
				   }
			   }
			   return tm;
		   }

		};


		//Add another related table to get QTY.
		//The join is outer: when a stock qty is 0 there may be no matching records
		//in the stock table, and only the products are returned.
        if (SystemConfiguration.isShowQtyInProductSearch())
        {
          // The outer-joined stock quantity is added only when the layout includes the
          // qty_physical column.
          RelatedTable stockAmount = new RelatedTable("stock");
          stockAmount.setCols(new String[]
                                         { "qty_physical"});
                stockAmount.addFKColMap("nsuk", "product_type");
                stockAmount.setOuter(true);
                search.addRelatedTable(stockAmount);
        }

        // An outer join to product exposes stock_type, which the STOCK_TYPE clause filters with an
        // IN list bound to :PARAM.
        RelatedTable productTable = new RelatedTable("product");
		  productTable.setCols(new String[]{"stock_type"});
		  productTable.addFKColMap("product", "nsuk");
		  productTable.setOuter(true);
		  search.addRelatedTable(productTable);
		  search.addRelatedClause("STOCK_TYPE", "product.stock_type in (:PARAM)");


	}



}
