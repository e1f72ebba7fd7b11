/*
 * Maps rows of the product_type table and keeps the tables that hang off a product type in step
 * with it. Instances are built in three ways: from a ProductDB, from a key map passed to the base
 * class, or empty and then filled column by column. update and createDependencies rebuild the
 * pt_search word index from the description and write cost_price and sell_price rows through
 * PTSupplierDB, CostPrice and SellPrice. delete removes those dependent rows before the
 * product_type row itself. The static Search methods query pt_search through GetResults, while the
 * rest read barcodes, supplier links, stock rows and stock_freeze sums keyed on the instance's
 * nsuk column.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProductTypeDB extends DBTable
{
	private final static Logger logger = Logger.getLogger(ProductTypeDB.class);
	/**
	 * Lazily loaded product used only for its VAT code. It stays null until getSellPriceIncVat or
	 * setSellPriceIncVat loads it by the product column. The constructor that takes a ProductDB
	 * does not store it here, so even those instances load the product from the database on the
	 * first VAT call.
	 */
	private ProductDB thisProduct = null;
	private int nsuk = 0;
	/**
	 * update compares this with getDesc to decide whether the pt_search rows must be rebuilt. The
	 * ProductDB constructor stores it trimmed and the map constructor stores it as loaded.
	 * Instances made with the no-argument constructor keep it null, so every update on them
	 * rebuilds the index.
	 */
	private String descOriginal = null;
	/**
	 * Sell and cost prices as they stood at construction. update compares them with the current
	 * prices before writing price history rows; instances from the no-argument constructor keep
	 * these zero values.
	 */
	private BigDecimal sellOriginal = new BigDecimal(0);
	private BigDecimal costOriginal = new BigDecimal(0);
	/**
	 * Cache for getSupplier. An empty string means not looked up yet, so a product type with no
	 * supplier link repeats the query on every call.
	 */
	private String msSupplier = "";

	/**
	 * Leaves every column unset. GetResults uses it before filling the columns from a result row,
	 * and getProductTypeDB falls back to it when loading fails.
	 */
	public ProductTypeDB()
	{
	}

	/**
	 * Builds an unsaved product type from a product: cod becomes plu, the product's nsuk goes into
	 * product, and the product's cost seeds curr_cost_price, unit_cost and last_cost. redundant
	 * starts as N. The originals are captured right after each column is copied, so a later update
	 * sees no price change unless a setter alters the values first.
	 */
	public ProductTypeDB(ProductDB thisProduct)
	{
		this.setString("plu", thisProduct.getString("cod"));
		
		this.setInteger("product", thisProduct.getInt("nsuk"));

		this.setString("descr", thisProduct.getString("description"));

		descOriginal = thisProduct.getString("description").trim();
		
		this.setColumn("curr_sell_price", thisProduct.getColumn("sell"));

		sellOriginal = getSellPrice();
		
		this.setColumn("curr_cost_price", thisProduct.getColumn("cost"));

		costOriginal = getCostPrice();
		
		this.setColumn("unit_cost", thisProduct.getColumn("cost"));

		this.setColumn("last_cost", thisProduct.getColumn("cost"));

		this.setString("redundant", "N");
	}
	
	/**
	 * The base constructor loads the row described by the map and throws DCException if that
	 * fails. The originals are read only afterwards, so they hold the stored values that update
	 * will compare against.
	 */
	public ProductTypeDB(HashMap map) throws DCException
	{
		super(map);
		sellOriginal = getSellPrice();
		costOriginal = getCostPrice();
		descOriginal = getDesc();
	}
	/**
	 * Gives the base class the table name it works on.
	 */
	protected void setTableName()
	{
		 tableName = "product_type";
	}
	
  	/**
  	 * The catch only rethrows; any DCException from the base insert reaches the caller unchanged.
  	 */
  	public void insert() throws DCException
  	{
		try
		{
			super.insert();
			// The new key must be stored in nsuk before createDependencies or update run. Both
			// look up pt_supplier, cost and sell rows by getNsuk, and would otherwise use the
			// unset value.
			this.setInteger("nsuk", getSerial());	
 		}
		catch(DCException excp)
		{
  			throw excp;
  		}
  	}

	
  	/**
  	 * Saves the row together with its search words and price history in one transaction named
  	 * "pt_update". success is set only after super.update returns, so commitOrRollback in the
  	 * finally block rolls back the index rebuild and price writes whenever any step throws.
  	 * Dependent rows are written first and the product_type columns last.
  	 */
  	public void update() throws DCException
  	{
  		DBConnection.startTransaction("pt_update");
		boolean success = false;
		PreparedStatement aStat = null;
		try {
						
	  		HashMap map = null;
	  		PTSupplierDB ptsupp = null;
	  		CostPrice cp = null;
			SellPrice sp = null;
			
	  		// The index is rebuilt only when the description changed or no original was captured.
	  		// Each whitespace-separated token of the description is upper-cased and stored with
	  		// the trimmed PLU; for example "red wine 75cl" gives the rows RED, WINE and 75CL.
	  		if (descOriginal == null || descOriginal.toString().equals(getDesc()) == false){
		  				  		
		  		// FireSearchIndex:
		  		String sql = 
						"DELETE FROM pt_search WHERE plu = ?";
		  		aStat = DBConnection.getConnection().prepareStatement(sql);
		  		aStat.setString(1, getPLU());
		  		aStat.executeUpdate();
		  		// The delete statement is closed before aStat is reused for the inserts; the
		  		// finally block closes the insert statement.
		  		Helper.close(aStat);
		  		aStat = null;			
		  		StringTokenizer str = new StringTokenizer(getDesc());
		  		sql =
			    "INSERT INTO pt_search VALUES ( ?, ? )";
		  		aStat = DBConnection.getConnection().prepareStatement(sql);
		  		while (str.hasMoreTokens())
		  		{
			  		String word = str.nextToken().toUpperCase().trim();
			  		aStat.setString(1, word);
			  		aStat.setString(2, getPLU().trim());
			  		aStat.executeUpdate();
		  		}		
	  		}
	  		
	  		// Price history is written only when a pt_supplier link exists for this product type.
	  		// getSupplier runs that query the first time it is called. With no link, neither cost
	  		// nor sell history is written, even though the product_type row is still updated
	  		// below.
	  		if (getSupplier().trim().length() > 0)
	  		{
		  		// CostPrice:
		  		if (costOriginal != getCostPrice()) {
					// Loads the pt_supplier row for this product type and supplier; its nsuk keys
					// the cost_price row.
					map = new HashMap();
			  		map.put("product_type",                  new Integer(this.getNsuk()));
			  		map.put("supplier",                      getSupplier());
					ptsupp = new PTSupplierDB(map);

			  		map = new HashMap();
					map.put("pt_supplier", new Integer(
						   ptsupp.getNsuk()));
					map.put("effective_date", DCSUtils.getDate());
					
			  		// First builds a CostPrice keyed on the link and today's date and updates it.
			  		// A DCException from loading or updating moves to the catch, which inserts a
			  		// new row with nsuk 0 for the same link and date instead.
			  		try {
			  			cp = new CostPrice(map);
						cp.setCostPrice(this.getCostPrice());
						cp.setEffectiveDate(DCSUtils.getDate());
						
				  		cp.update();
			  		} 
			  		catch(DCException excp)  {
				  		cp = new CostPrice();
				  		cp.setNsuk(0);
						cp.setPTSupplier(ptsupp.getNsuk());
						cp.setCostPrice(this.getCostPrice());
						cp.setEffectiveDate(DCSUtils.getDate());
				  		cp.insert();
			  		}
		  		}
		  		
		  		// SellPrice:
		  		if (sellOriginal != getSellPrice()) {
					// Unlike the cost branch, the key map holds only product_type with no date,
					// and the same update-then-insert fallback applies.
					map = new HashMap();
			  		map.put("product_type",                  new Integer(this.getNsuk()));

			  		try {
						sp = new SellPrice(map);
						sp.setSellPrice(this.getSellPrice());
						sp.setEffectiveDate(DCSUtils.getDate());
					
						sp.update();
			  		}
			  		catch(DCException excp) {
				  		sp = new SellPrice();
				  		sp.setNsuk(0);
						sp.setProductType(this.getNsuk());
						sp.setSellPrice(this.getSellPrice());
						sp.setEffectiveDate(DCSUtils.getDate());
			  			sp.insert();
			  		}
		  		}
	  		}

			logger.info("calling super...");
			super.update();
			success = true;

  		} 
  		catch (SQLException t) {
  			// The SQLException comes only from the pt_search statements. It is rethrown wrapped,
  			// and because success is still false, the finally block rolls the transaction back.
  			throw new WrappedException(t);
  		}
  		finally {
  			Helper.close(aStat);
			DBConnection.commitOrRollback("pt_update", success);
  		}
  		
  	}  
  	
  	
  	/**
  	 * Returns 1 on success and 0 on any failure instead of throwing. It joins the caller's
  	 * ConnectDB transaction when one is open; otherwise it starts one and commits or rolls back
  	 * itself. Rows are removed child-first: cost_price and pt_supplier for each link, then
  	 * sell_price, stock and pt_search, and the product_type row last.
  	 */
  	public int delete()
  	{
        boolean lbExternalTransaction = true; 
        String   ls_SQL               = "";
        
        if (ConnectDB.isInTransaction() == false)
        {
            try
            {
               ConnectDB.startTransaction(); 
               lbExternalTransaction = false;
            }
            catch(DCException excp)
            {
                // If no transaction can be started, nothing is deleted.
                return 0;
            }
        }
        
		int liPTSupplier  = 0;
		int liProdType    = getNsuk();
		String lsPLU      = getPLU();
		
		// Where the ProductType is linked in with a supplier (PT_Supplier), 
		// any Cost Price records must be deleted first.  The above also 
		// means, that every time a PTSuppler link is removed, you must delete
		// all current and historical cost prices which relate to it too.

		ls_SQL = "SELECT nsuk FROM pt_supplier WHERE product_type = "+new Integer(liProdType).toString();	
        Statement aStat = null;
        Statement delStat = null;
        try
        {
   	        // Two statements are needed because re-executing a JDBC Statement closes its open
   	        // ResultSet. aStat keeps the pt_supplier rows open while delStat runs the deletes for
   	        // each link.
   	        aStat = myConnection.createStatement();
   	        delStat = myConnection.createStatement();
            aStat.executeQuery(ls_SQL);
            ResultSet rs = aStat.getResultSet();           
            while(rs.next())
            {
				liPTSupplier = rs.getInt(1); 
                	
				ls_SQL = "DELETE FROM cost_price WHERE pt_supplier = "+new Integer(liPTSupplier).toString();
				delStat.executeUpdate(ls_SQL);
				
				ls_SQL = "DELETE FROM pt_supplier WHERE nsuk = "+new Integer(liPTSupplier).toString();
				delStat.executeUpdate(ls_SQL);
            }
            
    		// aStat is reused only after the loop has read every link, so closing its result set
    		// here no longer matters.
    		ls_SQL = "DELETE FROM sell_price WHERE product_type = "+new Integer(liProdType).toString();
    		aStat.executeUpdate(ls_SQL);
    		
    		ls_SQL = "DELETE FROM stock WHERE product_type = "+new Integer(liProdType).toString();
    		aStat.executeUpdate(ls_SQL);

    		ls_SQL = "DELETE FROM pt_search WHERE plu = ?";
    		PreparedStatement psSearch = myConnection.prepareStatement(ls_SQL);
    		// The PLU is trimmed to match the trimmed value that update and createSearchWords
    		// store in pt_search.
    		psSearch.setString(1, lsPLU.trim());
    		psSearch.executeUpdate();
    		psSearch.close();
    		
            super.delete();
            
		    delStat.close();
		    delStat = null;
		    aStat.close();
		    aStat = null;
		    rs.close();
            rs = null;
        }
        catch(SQLException sql)
        {
            // Own transactions are rolled back here. Inside a caller's transaction the rollback is
            // left to the caller, and only 0 signals the failure.
            Helper.close(delStat);
            Helper.close(aStat);
            if (lbExternalTransaction == false)
            {
                try
                {
                   ConnectDB.rollback();
                }
                catch(DCException dcx)
                {
                   // 0 is returned below whether or not the rollback worked.
                }
            }
            return 0;
        }
        
        // Commits only a transaction this method started. If the commit fails, a rollback is
        // tried, and 0 is returned whether or not it succeeds.
        if (lbExternalTransaction == false)
        {
            try
            {
                ConnectDB.commit();
            }
            catch(DCException exc)
            {
                try
                {
                   ConnectDB.rollback();
                   return 0;
                }
                catch(DCException dcx)
                {
                   return 0;
                }
            }
        }
        return 1;
  	}  

	/**
	 * Counts barcode rows for this nsuk; the loop reads the single count row. On an SQL error the
	 * message is printed and 0 is returned.
	 */
	public int BarcodeCount(){
		int cnt = 0;
		try{
	        Statement s = myConnection.createStatement();
			s.executeQuery("select count(*) from barcode where barcode.product_type = "+this.getColumn("nsuk").toString());
		    ResultSet r = s.getResultSet();
		    while(r.next()){
			  cnt = r.getInt(1);
		      	}			
		    s = null;
		    r = null;
		}
		catch(SQLException e)
		{
		    System.out.println(e.getMessage());
		}
		return cnt;
	}

	/**
	 * Returns the ean values in ascending order. On an SQL error, whatever was gathered so far is
	 * returned, which may be an empty list.
	 */
	public List BarcodeList(){
		List bl = new Vector();
		try{
	        Statement s = myConnection.createStatement();
			s.executeQuery("select ean from barcode where barcode.product_type = "+this.getColumn("nsuk").toString()+" order by ean");
		    ResultSet r = s.getResultSet();
		    while(r.next()){
			  bl.add(r.getString(1));
			  System.out.println(bl.size());
		      	}			
		    s = null;
		    r = null;
		}
		catch(SQLException e)
		{
		    System.out.println(e.getMessage());
		}
		return bl;
	}
		
	/**
	 * Reads the same column as getCostPrice.
	 */
	public BigDecimal getCost(){
		return getBigDecimal("curr_cost_price");
	}

	public BigDecimal getCost(Date dt){
	// return current Cost Price effective for date specified, nb may return
	// historical price if it was effective then 
		BigDecimal cp = new BigDecimal("0.00");
		// The conversion keeps the time of day held in the Date's milliseconds.
		java.sql.Date sdate = new java.sql.Date(dt.getTime());
		try{
	  	            PreparedStatement pstmt = Helper.prepareSP("{call get_cost_by_ptdate(?,?)}");
			pstmt.setObject(1, new Integer(this.getNsuk()));
			pstmt.setObject(2, sdate);
		           	ResultSet r = pstmt.executeQuery();	
			// Only the first row is read. On any SQL failure the message is printed and the preset
			// 0.00 is returned.
			r.next(); 	
			cp = r.getBigDecimal(1);		
			r.close();	
			pstmt.close();			
	 	}
		catch(SQLException e)
		{
		      System.out.println(e.getMessage());
		}
		return cp;
	} 	
	
	/**
	 * Builds one PriceHistory per row of get_price_history in the order the procedure returns
	 * them. Columns are read by position: 1 date, 2 change type, 3 cost, 4 sell, 5 sell including
	 * VAT, 6 margin, 7 markup and 8 supplier name. An SQL error returns the rows gathered so far.
	 */
	public List getPriceHistory(){
//		return list PriceHistory 
		List ph = new Vector();
		try{
  	        	PreparedStatement pstmt = Helper.prepareSP("{call get_price_history(?)}");
			pstmt.setObject(1, getColumn("nsuk"));
	            		ResultSet r = pstmt.executeQuery();
			while(r.next()){
				PriceHistory phist = new PriceHistory();
		           		   phist.setEffectiveDate(r.getDate(1));
		           		   phist.setChangeType(r.getString(2));
		           		   phist.setCostPrice(r.getBigDecimal(3));
		           		   phist.setSellPrice(r.getBigDecimal(4));
		           		   phist.setSellPriceIncludingVat(r.getBigDecimal(5));
		      	     		   phist.setMargin(r.getBigDecimal(6));
		           		   phist.setMarkUp(r.getBigDecimal(7));
		           		   phist.setSupplierName(r.getString(8));
		           	 	   ph.add(phist);
		           	}
		        r.close();        
		        pstmt.close();
		} 
		catch(SQLException e)
		{
		      System.out.println(e.getMessage());
		}	
		return ph;
	}
	
	public String getProductCode(){	
		return (String) getColumn("plu");
	}
		
	
	/**
	 * True only when some product_type row has exactly this plu; no trimming is done here, unlike
	 * exists. An empty code returns false without a query, and an SQL error also returns false, so
	 * callers cannot tell an error from an unused code.
	 */
	public static boolean isMappedPLU(String as_NewCode)				
	{
		boolean exists = false;
		
		if (as_NewCode.equals("") == false)
		{
			PreparedStatement s = null;
			ResultSet r = null;
			
			try
			{
				String ls_SQL = "SELECT plu FROM product_type WHERE plu = ?";	
		        s = ConnectDB.getConnection().prepareStatement(ls_SQL);
		        s.setString(1, as_NewCode);
		        r = s.executeQuery();
		        
		        if (r.next() == true)
		        {
		        	exists = true;
		        }
	
		    }
		    catch(SQLException e)
		    {
		    	System.out.println(e.getMessage());		        
		        exists = false;
		    }
		    finally
		    {
            	Helper.close(r);
            	Helper.close(s);
		    }
		}
		else
		{
			exists = false;
		}
		return exists;
	}

	/**
	 * Finds the plu of the product type linked to the given supplier and supplier_ref. The joins
	 * also require the product_type and product rows to exist. Only the first row is used, and the
	 * other selected columns are not read. Returns "" when nothing matches or on error.
	 */
	public String mappedSupplierRef(String as_Supplier, String as_Code)				
	{
		String ls_PLU = "";
		
		try
		{
			String ls_SQL = "SELECT pt_supplier.supplier, product_type.plu, pt_supplier.supplier_ref, descr, curr_cost_price, curr_sell_price, curr_vat_price, barcode, description" + 
							" FROM pt_supplier, product_type, product " + 
							"WHERE pt_supplier.supplier = ?" + 
							" AND pt_supplier.supplier_ref = ?" +
							" AND pt_supplier.product_type = product_type.nsuk" +
							" AND product_type.product = product.nsuk";
	        PreparedStatement s = myConnection.prepareStatement(ls_SQL);
	        s.setString(1, as_Supplier);
	        s.setString(2, as_Code);
							
	        ResultSet r = s.executeQuery();
	        
	        if (r.next() == true)
	        {
	        	ls_PLU = r.getString("plu").trim();
	        }
			s = null;
			r = null;
	    }
	    catch(SQLException e)
	    {
	    	System.out.println(e.getMessage());		        
	        ls_PLU = "";
	    }
		return ls_PLU;
	}
	
	/**
	 * Returns the open ResultSet, so the caller must iterate and close it. Only the code is bound
	 * and matched against plu. The inner joins give one row per supplier link and drop product
	 * types that lack a link, product or dept_group row. Returns null on an SQL error.
	 */
	public ResultSet getItemDetail(String as_Supplier, String as_Code)				
	{
		ResultSet r = null; 
		
		try
		{
			// Looked up by PLU only; the supplier is not used
			String ls_SQL = "SELECT pts.supplier, pts.supplier_ref, pt.descr, curr_cost_price, " +
							"curr_sell_price, curr_vat_price, barcode, description, p.cod, dg.nsuk as dept_group, " +
							" dg.dept as dept" +
							" FROM pt_supplier pts, product_type pt, product p, dept_group dg" + 
							" WHERE pt.plu = ?" +									
							" AND pts.product_type = pt.nsuk" +
							" AND pt.product = p.nsuk" +
							" AND p.dept_group = dg.nsuk";
	        PreparedStatement s = myConnection.prepareStatement(ls_SQL);
	        s.setString(1, as_Code);

	        r = s.executeQuery();
			s = null;
	    }
	    catch(SQLException e)
	    {
	    	System.out.println(e.getMessage());		        
	    }
		return r;
	}

	/**
	 * Same supplier and supplier_ref join as mappedSupplierRef, returning the product's nsuk from
	 * the first match, or 0 when nothing matches or on error.
	 */
	public int getProductNsuk(String as_Supplier, String as_Code)				
	{
		int li_Product = 0; 
		
		try
		{
			String ls_SQL = "SELECT product.nsuk AS product FROM pt_supplier, product_type, product " + 
							"WHERE pt_supplier.supplier = ?" + 
							" AND pt_supplier.supplier_ref = ?" +
							" AND pt_supplier.product_type = product_type.nsuk" +
							" AND product_type.product = product.nsuk";
	        PreparedStatement s = myConnection.prepareStatement(ls_SQL);
	        s.setString(1, as_Supplier);
	        s.setString(2, as_Code);
							
	        ResultSet r = s.executeQuery();
	        
	        if (r.next())
	        {
	        	li_Product = r.getInt("product");
	        }
			s = null;
			r = null;
	    }
	    catch(SQLException e)
	    {
	    	System.out.println(e.getMessage());		        
	    }
		return li_Product;
	}

	/**
	 * Same lookup as getProductNsuk, but returns the product_type nsuk.
	 */
	public int getProductTypeNsuk(String as_Supplier, String as_Code)				
	{
		int li_PType = 0; 
		
		try
		{
			String ls_SQL = "SELECT product_type.nsuk AS product_type FROM pt_supplier, product_type, product " + 
							"WHERE pt_supplier.supplier = ?" + 
							" AND pt_supplier.supplier_ref = ?" +
							" AND pt_supplier.product_type = product_type.nsuk" +
							" AND product_type.product = product.nsuk";
	        PreparedStatement s = myConnection.prepareStatement(ls_SQL);
	        s.setString(1, as_Supplier);
	        s.setString(2, as_Code);
							
	        ResultSet r = s.executeQuery();
	        
	        if (r.next())
	        {
	        	li_PType = r.getInt("product_type");
	        }
			s = null;
			r = null;
	    }
	    catch(SQLException e)
	    {
	    	System.out.println(e.getMessage());		        
	    }
		return li_PType;
	}
		/**
		 * Reads the same column as getSellPrice.
		 */
		public BigDecimal getSell(){
				return getBigDecimal("curr_sell_price");
		}

        public BigDecimal getSell(Date dt){
	// return current Sell Price effective for date specified 
	// nb may return historical price if it was effective then 
		BigDecimal sp = new BigDecimal("0.00");
		java.sql.Date sdate = new java.sql.Date(dt.getTime());
		try{
  	            PreparedStatement pstmt = Helper.prepareSP("{call get_sell_by_ptdate(?,?)}");
			// Unlike getCost(Date), the nsuk column object is passed as it is; the same 0.00
			// default is returned on failure.
			pstmt.setObject(1, getColumn("nsuk"));
			pstmt.setObject(2, sdate);
            		ResultSet r = pstmt.executeQuery();	
			r.next(); 	
			sp = r.getBigDecimal(1);		
			r.close();	
			pstmt.close();		
 		}
		catch(SQLException e)
		{
		      System.out.println(e.getMessage());
		}
		return sp;
	}

	/**
	 * Returns the cached supplier code, querying pt_supplier the first time. With several links
	 * the loop keeps the last row returned, and there is no ORDER BY, so which link wins is up to
	 * the database. nsuk must be set. SQL errors are rethrown as WrappedException.
	 */
	public String getSupplier(){
		StringBuffer supp = new StringBuffer(msSupplier);
		
		if (supp.length() == 0){
			ResultSet r = null;
			try{
		        	PreparedStatement s = DBConnection.getConnection().prepareStatement(
		        		"select supplier from pt_supplier where product_type=?");
		        
				s.setInt(1, this.getInt("nsuk"));
		        r = Helper.executeQuery(s);
		        
				while (r.next())
		        {
				    msSupplier = r.getString(1);
		      	}
			}
			catch(SQLException e) {
				throw new WrappedException(e);
			}
			finally{
				Helper.killResultSetandStatement(r);
			}
		}
		
		return msSupplier.trim();		}

	/**
	 * Works in two steps. First it finds the pt_supplier nsuk for this product type and the
	 * getSupplier code, keeping the last row. Then it passes that nsuk to get_cost_by_ptsupp. If
	 * no link is found, 0 is passed. A failure in either step is printed, and the 0.00 default is
	 * returned.
	 */
	public BigDecimal getSupplierCost(){
//	return current Supplier Cost Price ...
	int ptsupp = 0;
		try{
	        PreparedStatement s = myConnection.prepareStatement("select nsuk from pt_supplier where pt_supplier.product_type = "+this.getColumn("nsuk").toString()+" and pt_supplier.supplier = ?");
			s.setString(1, this.getSupplier().toString());
		    	ResultSet r = s.executeQuery();
		    	while(r.next()){
			  ptsupp  = r.getInt(1);
		      System.out.println(ptsupp);
		      	}			
		    	s = null;
		    	r = null;
		}
		catch(SQLException e)
		{
		    	System.out.println(e.getMessage());
		}	
		BigDecimal cp = new BigDecimal("0.00");
		try{
	  	            PreparedStatement pstmt = Helper.prepareSP("{call get_cost_by_ptsupp(?)}");
							pstmt.setInt(1, ptsupp);
		           	ResultSet r = pstmt.executeQuery();	
							r.next(); 	
			cp = r.getBigDecimal(1);		
			r.close();	
			pstmt.close();
	 	}
		catch(SQLException e)
		{
		      System.out.println(e.getMessage());
		}	
		return cp;
	}
	
	/**
	 * Counts the pt_supplier links for this nsuk; an SQL error prints the message and returns 0.
	 */
	public int SupplierCount(){
		int scount = 0;
		try{
	        Statement s = myConnection.createStatement();
		  s.executeQuery("select count(*) from pt_supplier where pt_supplier.product_type = "+this.getColumn("nsuk").toString());
		    ResultSet r = s.getResultSet();
		    while(r.next()){
			  scount = r.getInt(1);
		      	}			
		    s = null;
		    r = null;
		}
		catch(SQLException e)
		{
		    System.out.println(e.getMessage());
		}
		return scount;		
	}
			
	/**
	 * Lists the suppliers linked to this product type. With abIncludePLU true, each entry is the
	 * supplier cod and nam joined by " : "; otherwise it is the name alone. An SQL error becomes a
	 * DCException with the no-rows error code.
	 */
	public List SupplierNameList(boolean abIncludePLU) throws DCException {
		List sla = new Vector();
		Statement s;
		ResultSet r;
		try{
			s = myConnection.createStatement();
			s.executeQuery("SELECT supplier.cod, supplier.nam FROM pt_supplier, supplier WHERE supplier.cod = pt_supplier.supplier and pt_supplier.product_type = "+this.getColumn("nsuk").toString());
		    	r = s.getResultSet();
			while(r.next())
			{
				if (abIncludePLU == true)
				{
					sla.add(r.getString(1) + " : " + r.getString(2));
				}
				else
				{
					sla.add(r.getString(2));
				}
			}
		}
	   	catch(SQLException e)
	   	{
			DCException excp = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
        	excp.setMethodName("SupplierList");
        	
        	fillException(e);
		
			throw excp;
		}

		s = null;
		r = null;
		return sla;		
	}

	/**
	 * Returns the supplier codes of every link except the one getSupplier returns. When
	 * getSupplier returns "", every non-empty supplier code is listed.
	 */
	public List SupplierList() throws DCException {
		List sla = new Vector();
		PreparedStatement s;
		ResultSet r;
		try{
			s = myConnection.prepareStatement("select supplier from pt_supplier where pt_supplier.product_type = "+this.getColumn("nsuk").toString()+" and pt_supplier.supplier <> ?");
			s.setString(1, this.getSupplier());
		    	r = s.executeQuery();
			while(r.next()){
			    	sla.add(r.getString(1));
		      	}
		}
	   	catch(SQLException e)
	   	{
			DCException excp = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
        		excp.setMethodName("SupplierList");
        		fillException(e);
			throw excp;
		}

		s = null;
		r = null;
		return sla;		
	}
	
	public static List Search(String word1) throws DCException {
// Get parameter "word" and provide list of product types from PTSearch
// where a word of the Product Description starts with it
	  
		String ls_SQL = "SELECT pt.*  FROM product_type pt, pt_search pts WHERE pt.plu = pts.plu AND pts.word like ? ORDER BY pt.plu";
		try
		{					  
			// The trailing % makes this a prefix match: "WIN" finds descriptions containing WINE
			// or WINDOW. Redundant product types are included. The index builders store words
			// upper-cased.
			return GetResults(ls_SQL, word1 + "%");
		}
		catch (DCException d)
		{
			throw d;
		}
	}

	public static List Search(String word1, boolean includeRedundant) throws DCException {
		// Get parameter "word" and provide list of product types from PTSearch
		// where a word of the Product Description starts with it
		  
		String ls_SQL = 
			"SELECT pt.* FROM product_type pt, pt_search pts WHERE pt.plu = pts.plu AND pts.word like ? ";
		
		
		// Rows whose redundant is NULL are excluded as well, since NULL <> 'Y' is not true in SQL.
		if (!includeRedundant) {
			ls_SQL = ls_SQL+" AND pt.redundant <> 'Y'";
		}
		
		ls_SQL = ls_SQL+" ORDER BY pt.plu";
		
		try
		{					  
			return GetResults(ls_SQL, word1 + "%");
		}
		catch (DCException d) {
			throw d;
		}
	}

	public static List Search(String word1, String word2) throws DCException {
// Get parameters "word1 & word2" and build a list from PTSearch
// of product types whose description has words starting with both
	  
		String ls_SQL = "SELECT pt.* FROM product_type pt, pt_search pts WHERE pt.plu = pts.plu AND pts.word like ?"+
	  				  " AND pts.plu IN ( SELECT plu FROM pt_search WHERE word LIKE ?) ORDER BY pt.plu";
		try
		{					  
			// The outer row must match word1, and the IN subquery needs some word of the same plu
			// to match word2. For example, "RED" and "WI" find "RED WINE" but not "RED ROSE".
			return GetResults(ls_SQL, word1 + "%", word2 + "%");
		}
		catch (DCException d) 
		{
			throw d;
		}
	}

	public static List Search(String word1, String word2, boolean includeRedundant) throws DCException {
		// Get parameters "word1 & word2" and build a list from PTSearch
		// of product types whose description has words starting with both
		  
			String ls_SQL = "SELECT pt.* FROM product_type pt, pt_search pts WHERE pt.plu = pts.plu AND pts.word like ?"+
		  				  " AND pts.plu IN ( SELECT plu FROM pt_search WHERE word LIKE ?)";
			
			// The same NULL rule applies to redundant here as in the one-word search.
			if (!includeRedundant)  {
				ls_SQL = ls_SQL+" AND pt.redundant <> 'Y'";
			}
			
			ls_SQL = ls_SQL+" ORDER BY pt.plu";		
			
			try
			{					  
				return GetResults(ls_SQL, word1 + "%", word2 + "%");
			}
			catch (DCException d) 
			{
				throw d;
			}
		}

			
	/**
	 * Binds each parameter, in order, as a string to placeholders 1 to n. Each row is mapped by
	 * position, so the product_type column order must be nsuk, plu, product, descr, then the
	 * remaining columns up to redundant in column 21. The built instances have no captured
	 * originals. SQL errors are thrown as the unchecked JDataRuntimeException.
	 */
	private static List GetResults(String ls_SQL, String... params) throws DCException  {
	   List lst_Results = new Vector();
	   HashMap hm = new HashMap();

	   PreparedStatement s = null;
	   ResultSet r = null;
	   try {
		   s = ConnectDB.getConnection().prepareStatement(ls_SQL);
		   for (int i = 0; i < params.length; i++) {
			   s.setString(i + 1, params[i]);
		   }
			
		   r = s.executeQuery();
			  
		   int li_Cnt = 0;
		   while(r.next())
		   {
			   
			   ProductTypeDB pt = new ProductTypeDB();	
			   // nsuk and product are parsed as Integer; the other columns are stored as the
			   // strings read.
			   Integer tempInt = new Integer(r.getString(1));
			   pt.setColumn("nsuk",             tempInt);      			                         		
			   pt.setColumn("plu",              r.getString(2));
			   					   
			   tempInt = new Integer(r.getString(3));
			   pt.setColumn("product",          tempInt);
			   					   					   
			   pt.setColumn("descr",            r.getString(4));
			   pt.setColumn("last_sell_date",   r.getString(5));
			   pt.setColumn("unit_cost",        r.getString(6));
			   pt.setColumn("last_cost",        r.getString(7));
		  	   pt.setColumn("stock_value",      r.getString(8));
			   pt.setColumn("stock_unit",       r.getString(9));
			   pt.setColumn("stock_lock",       r.getString(10));
			   pt.setColumn("reorder_level",    r.getString(11));
			   pt.setColumn("open_level",       r.getString(12));
			   pt.setColumn("open_contract",    r.getString(13));
			   pt.setColumn("stock_level",      r.getString(14));
			   pt.setColumn("stock_contract",   r.getString(15));
			   pt.setColumn("stock_batches",    r.getString(16));
			   pt.setColumn("stock_freeze",     r.getString(17));
			   pt.setColumn("curr_cost_price",  r.getString(18));
			   pt.setColumn("curr_sell_price",  r.getString(19));
			   pt.setColumn("curr_vat_price",   r.getString(20));
		 	   pt.setColumn("redundant",        r.getString(21));
			  					 	
			   // check for duplicates
			   String str = (String)pt.getColumn("plu");
			   	// The join yields one row per matching word, so "W" against "WHITE WINE" returns
			   	// the same plu twice. Only the first row for each plu is kept, and the ORDER BY
			   	// order is preserved.
			   	if ( !hm.containsKey(str) )
	            	{
	               		lst_Results.add(li_Cnt,pt);
	               		hm.put(str, str);
	               		li_Cnt++;
	            	}	
		  	}
		   return lst_Results;
	   }
	   catch(SQLException e)
	   {
	   		throw new JDataRuntimeException("SQL Exception",e);
	   }
	   finally {
		   Helper.close(r);
		   Helper.close(s);
	   }
	 } 


	/**
	 * Sums qty_instock over the stock_freeze rows for this nsuk and period.
	 */
	public double getClosingQuantity(String period) throws DCException
	{
			
			String ls_SQL = "SELECT SUM(qty_instock) FROM stock_freeze WHERE product_type = "+this.getColumn("nsuk")+" AND period = ?";
			
			PreparedStatement s = null;
			ResultSet r = null;
			
			try
			{		
				s = ConnectDB.getConnection().prepareStatement(ls_SQL);
				s.setString(1, period);
				
			   	r = s.executeQuery();
			   
			   	// With no rows, SUM gives NULL, so 0 is returned; a failure becomes a DCException
			   	// with the period opening quantity error.
			   	if (!r.next() || r.getString(1) == null)
			   		return 0;
			   	return new Double(r.getString(1));
			}

			catch(SQLException e)
			{
				DCException excp = new DCException(DCSStockError.GET_PERIOD_OPENING_QUANTITY_ERROR.errorNumber(), DCSStockError.GET_PERIOD_OPENING_QUANTITY_ERROR.errorText());
				excp.setMethodName("getClosingQuantity");
				excp.setClassName("ProductTypeDB");
				throw excp;
			}
			finally {
				Helper.close(r);
				Helper.close(s);
			}
	       }
  
	/**
	 * The opening quantity of the current period is taken as the closing quantity of the period
	 * StockControlDB.previousPeriod returns.
	 */
	public double getOpeningQuantity() throws DCException	{
		String lastperiod = StockControlDB.previousPeriod();
		Double value;
		
		try
		{
			value = new Double(getClosingQuantity(lastperiod));
		}
		catch (DCException d)
		{
			throw(d);	
		}
	   	return value;
	}
	
	/**
	 * Same pattern as getClosingQuantity, summing the value column instead; no rows give 0.
	 */
	public double getClosingValue(String period) throws DCException
	{		
		String ls_SQL = "SELECT SUM(value) FROM stock_freeze WHERE product_type = "+this.getColumn("nsuk")+" AND period = ?";
		
		PreparedStatement s = null;
		ResultSet r = null;
		
		try
		{		
			s = ConnectDB.getConnection().prepareStatement(ls_SQL);
			s.setString(1, period);
			
		   	r = s.executeQuery();
		   
		   	if (!r.next() || r.getString(1) == null)
		   		return 0;
		   	return new Double(r.getString(1));
		}

		catch(SQLException e)
		{
			DCException excp = new DCException(DCSStockError.GET_PERIOD_OPENING_VALUE_ERROR.errorNumber(), DCSStockError.GET_PERIOD_OPENING_VALUE_ERROR.errorText());
			excp.setMethodName("getClosingValue");
			excp.setClassName("ProductTypeDB");
			throw excp;
		}
		finally {
			Helper.close(r);
			Helper.close(s);
		}
       }
	
	/**
	 * Opening value is the closing value of the previous period.
	 */
	public double getOpeningValue() throws DCException	{
		String lastperiod = StockControlDB.previousPeriod();
		Double value;
		
		try
		{
			value = new Double(getClosingValue(lastperiod));
		}
		catch (DCException d)
		{
			throw(d);	
		}
	   	return value;
	}

	/**
	 * Builds one StockDB per stock row for this nsuk, ordered by location. The first seven columns
	 * are read by position: nsuk, product_type, location, then the physical, allocated, on-order
	 * and on-hire quantities.
	 */
	public List getStockList() throws DCException
	{
	   List lstStockDB = new Vector();
	   HashMap hm = new HashMap();

	   String ls_SQL = "SELECT * from stock WHERE product_type = "+this.getColumn("nsuk")+" ORDER BY location";
	   Statement s = null;
	   ResultSet r = null;
	   try	   {
		  s = ConnectDB.getConnection().createStatement();
		  
		  s.executeQuery(ls_SQL);
		  r = s.getResultSet();
			  
		  int li_Cnt = 0;
		  while(r.next())
		  {
			  
			  StockDB stk = new StockDB();
			  Integer tempInt = new Integer(r.getString(1));
			  stk.setInteger("nsuk",                  tempInt);
			  
			  tempInt = new Integer(r.getString(2));
			  stk.setInteger("product_type",          tempInt);
			  
			  tempInt = new Integer(r.getString(3));
			  stk.setInteger("location",              tempInt);
			  
			  Double tempDbl = new Double(r.getString(4));
			  stk.setDouble("qty_physical",  tempDbl);
			  
			  tempDbl = new Double(r.getString(5));
			  stk.setDouble("qty_allocated", tempDbl);
			  
			  tempDbl = new Double(r.getString(6));
			  stk.setDouble("qty_onorder",   tempDbl);
			  
			 tempDbl = new Double(r.getString(7));
			 stk.setDouble("qty_onhire",    tempDbl);
					   
			 String str = stk.getColumn("nsuk").toString();
			 // Keeps the first StockDB for each stock nsuk and drops any repeat.
			 if ( !hm.containsKey(str) )
			 {
				lstStockDB.add(li_Cnt,stk);
				hm.put(str, str);
				li_Cnt++;
			 }	
		  }
	  	  return lstStockDB;
	  }
	  catch(SQLException e) {
		  DCException excp = new DCException(DCSStockError.PRODUCT_TYPE_STOCKLIST_ERROR.errorNumber(), DCSStockError.PRODUCT_TYPE_STOCKLIST_ERROR.errorText());
		  excp.setMethodName("getStockList");
		  excp.setClassName("ProductTypeDB");
		  throw excp;
	  }
	  finally {
			Helper.close(r);
			Helper.close(s);
		}
	
	}
	
	
	public double getTotalStock(String aField) throws DCException
	{
            // aField is spliced into the SQL as a column name, so callers must pass a stock column
            // such as qty_physical. With no rows, or a NULL sum, 0 is returned.
            String ls_SQL = "SELECT sum("+aField+") from stock WHERE product_type = "+this.getColumn("nsuk");
           
            Statement s = null;
			ResultSet r = null;
            
    		try
    		{
  	        	s = ConnectDB.getConnection().createStatement();
           	
	   	        s.executeQuery(ls_SQL);
			    r = s.getResultSet();
			    Double result;
			    
			    if ( r.next() && r.getString(1) != null ) {
			    	result = new Double(r.getString(1));
			    }
			    else {
			    	result = new Double(0.00);
			    }
  	            return result;
    		}
    		
    		catch(SQLException e)
    		{
				DCException excp = new DCException(DCSStockError.PRODUCT_TYPE_QTY_SUM_ERROR.errorNumber(), DCSStockError.PRODUCT_TYPE_QTY_SUM_ERROR.errorText());
				excp.setMethodName("getTotalStock");
				excp.setClassName("ProductTypeDB");
				throw excp;
    		} 
    		finally {
				Helper.close(r);
				Helper.close(s);
			}
	}
	
	/**
	 * Reads qty_physical at SystemInfo.DEPOT_LOGGED_IN and prints the SQL and fetch size. Only the
	 * first row is used.
	 */
	public double getStock() throws DCException
	{
           
		// Physical stock at the depot currently logged in
		String ls_SQL = "SELECT qty_physical " +
						"from stock " +
						"WHERE product_type = "+this.getColumn("nsuk") +
						" AND depot = "+ SystemInfo.DEPOT_LOGGED_IN;
           
         Statement s = null;
		 ResultSet r = null;
            
   		try
   		{
 	        s = ConnectDB.getConnection().createStatement();
  	        s.executeQuery(ls_SQL);
 		    r = s.getResultSet();
 			Double result;
 			System.out.println(ls_SQL);
 			System.out.println(r.getFetchSize());
 			// When there is no row, reading the column throws SQLException, which the inner catch
 			// turns into 0, so only failures before this point reach the DCException below.
 			try {  
 				r.next();
 				result = new Double(r.getString(1));
 			
 			} catch (SQLException ex){
 				 result = new Double(0.00);
 			}
           return result;
   		}
   		
   		catch(SQLException e)
   		{
				DCException excp = new DCException(DCSStockError.PRODUCT_TYPE_QTY_SUM_ERROR.errorNumber(), DCSStockError.PRODUCT_TYPE_QTY_SUM_ERROR.errorText());
				excp.setMethodName("getStock");
				excp.setClassName("ProductTypeDB");
				throw excp;
   		} 
   		finally {
				Helper.close(r);
				Helper.close(s);
			}
	}
	
	/**
	 * Always returns false.
	 */
	public boolean endOfPeriod()
	{
		return false;
	}
	
	

	/**
	 * Loads the product by the product column and splits its grp code. The first three characters
	 * give the department cod and the next three the group cod within it; for example, grp
	 * "ABC123" looks up department "ABC" and group "123". grp must have at least six characters. A
	 * DCException from loading is rethrown unchecked.
	 */
	public DepartmentGroup getDepartmentGroup() {
		Department dept = null;
		DepartmentGroup deptgrp = null;
		HashMap map = null;
		ProductDB prod = null;
		map = new HashMap();
		map.put("nsuk", this.getString("product"));
		try{
			prod = new ProductDB(map);
		}
		catch(DCException d)
		{
			throw new RuntimeException("DCException",d);	
		}
		StringBuffer sb = new StringBuffer(prod.getString("grp"));
		String cod = sb.substring(0,3);	
		dept = Department.findbyCod(cod);
		map = new HashMap();
		cod = sb.substring(3,6);
		deptgrp = DepartmentGroup.findbyDeptCod(dept.getNsuk(), cod);
		return deptgrp;
	}
	
	
	public int getNsuk()
	{
		return this.getInt("nsuk");
	}
	
	public void setNsuk(int ai_Value)
	{
		this.setInteger("nsuk", ai_Value);
	}
	
	
	public String getPLU()
	{
		return this.getString("plu");
	}
	
	public void setPLU(String as_Value)
	{
		this.setString("plu", as_Value);
	}
	
	
	public int getProduct()
	{
		return this.getInt("product");
	}
	
	public void setProduct(int ai_Value)
	{
		this.setInteger("product", ai_Value);
	}
	
	
	public String getDesc()
	{
		return this.getString("descr");
	}
	
	public void setDesc(String as_Value)
	{
		this.setString("descr", as_Value);
	}
	

	public BigDecimal getCostPrice() {
		return getBigDecimal("curr_cost_price");
	}

	/**
	 * The value and the argument 4 go to setBigDecimal; setSellPrice and the other price setters
	 * do the same.
	 */
	public void setCostPrice(BigDecimal value) {
		this.setBigDecimal("curr_cost_price", value, 4);
	}


	public BigDecimal getSellPrice() {
		return getBigDecimal("curr_sell_price");
	}
	
	public void setSellPrice(BigDecimal value) {
		this.setBigDecimal("curr_sell_price", value, 4);
	}
	
	/**
	 * Returns sell/cost*100-100. The argument 4 to the two-argument divide is the rounding mode
	 * ROUND_HALF_UP, so the quotient keeps the sell price's scale. For example, sell 12.5000 and
	 * cost 10.0000 give 1.2500, then 125.0000, then 25.0000.
	 */
	public BigDecimal getMarkupPercentage() {
		try {
			BigDecimal bd = this.getSellPrice().divide(this.getCostPrice(), 4);
			bd = bd.multiply(new BigDecimal(100));
			bd = bd.subtract(new BigDecimal(100));
	
			return bd;
		} catch (ArithmeticException are) {
			// A zero cost price ends up here.
			return new BigDecimal(100);
		}
	}
	
	/**
	 * Returns the cash margin rounded half-up to two places: sell 12.5 and cost 10 give 2.5.
	 */
	public double getMargin()
	{
		BigDecimal bd = this.getSellPrice().subtract(this.getCostPrice());
		
		return bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	
	public double getVatValue()
	{
		// The VAT amount is the VAT-inclusive price minus the stored net sell price, rounded to
		// two places. For example, 12.30 inclusive less 10.0000 net gives 2.30. The double carries
		// binary error until that rounding.
		BigDecimal lBDValue = new BigDecimal(this.getSellPriceIncVat());
		
		
		lBDValue = lBDValue.subtract(this.getSellPrice());
	
		return lBDValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	
	}
		
	public double getSellPriceIncVat()
	{
		// The product is loaded only once per instance.
		if (thisProduct == null)
		{
			HashMap map = new HashMap();
			map.put("nsuk", new Integer(this.getProduct()));
		
			try
			{
				thisProduct = new ProductDB(map);
			}
			catch (DCException excp)
			{
                System.out.println("Error: Failed to load Product in 'ProductTypeDB.getSellPriceIncVat()'");
                // If loading fails, a blank ProductDB is cached and used for its VAT code on this
                // call and every later one.
                thisProduct = new ProductDB();
			}
			map = null;
		}
		
		double ldValue = Vat.vatInclusive((short)thisProduct.getVatCode(), new BigDecimal(this.getSellPrice().doubleValue())).doubleValue();			
	
		
		// The inclusive price passes through double twice and is rounded half-up to two places
		// only at the end.
		return new BigDecimal(ldValue).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();	
	}
	
	
	/**
	 * The reverse of getSellPriceIncVat: the gross price is turned into a net price using the
	 * product's VAT code, and the result is stored in curr_sell_price.
	 */
	public void setSellPriceIncVat(double adbl_Value)
	{
		if (thisProduct == null)
		{
			HashMap map = new HashMap();
			map.put("nsuk", new Integer(this.getProduct()));
		
			try
			{
				thisProduct = new ProductDB(map);
			}
			catch (DCException excp)
			{
                System.out.println("Error: Failed to load Product in 'ProductTypeDB.setSellPriceIncVat()'");
                thisProduct = new ProductDB();
			}
			map = null;			
		}
		
		// new BigDecimal(double) keeps the double's binary error, and the rounding to four places
		// half-up removes it before storing.
		BigDecimal ldValue = Vat.vatExclusive((short)thisProduct.getVatCode(), new BigDecimal(adbl_Value)).setScale(4, BigDecimal.ROUND_HALF_UP);
		
		this.setBigDecimal("curr_sell_price", ldValue, 4);
	}
		
	
	public void setLastCost(BigDecimal value)
	{
		this.setBigDecimal("last_cost", value, 4);
	}
	
	public BigDecimal getLastCost()
	{
		return getBigDecimal("last_cost");
	}
	
	
	public void setUnitCost(BigDecimal value)
	{
		this.setBigDecimal("unit_cost", value, 4);
	}
	
	public BigDecimal getUnitCost()
	{
		return getBigDecimal("unit_cost");
	}
	
	
	public void setStockValue(double adbl_Value)
	{
		this.setDouble("stock_value", adbl_Value);
	}
	
	public double getStockValue()
	{
		// An unset stock_value reads as 0; otherwise the value is rounded half-up to two places.
		if (this.getColumn("stock_value") == null)
		{
			return Double.valueOf("0").doubleValue();
		}
		else
		{
			return this.getBigDecimal("stock_value").setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
	}
	
	
	/**
	 * Stores Y or N; isRedundant and the redundant filters in the searches test for Y.
	 */
	public void setRedundant(boolean ab_Value)
	{
		if (ab_Value == true)
		{
			this.setString("redundant","Y");
		}
		else
		{
			this.setString("redundant","N");
		}
	}
	
	public boolean isRedundant()
	{		
		// Only an exact "Y" counts as redundant; "y" or any other value does not.
		if (this.getString("redundant").equals(new String("Y")))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean getRedundant()
	{		
		return isRedundant();
	}

	/**
	 * Resolves the product type from a pt_supplier nsuk, sets its current cost and saves it.
	 * update then records the cost history through the link getSupplier finds, and only when that
	 * cost differs from the loaded one.
	 */
	public static void setProductCostPrice(int ptsupp, BigDecimal cost) throws DCException
	{
		try
		{
			HashMap map = new HashMap();
			int itemnsuk = 0;
			
			map.put("nsuk", new Integer(ptsupp));
			PTSupplierDB pts = new PTSupplierDB(map);
			
			itemnsuk = pts.getProductType();
			map = new HashMap();
			map.put("nsuk", new Integer(itemnsuk));
			ProductTypeDB pt = new ProductTypeDB(map);

			pt.setCostPrice(cost);
			pt.update();
			
			map = null;
			pts = null;
			pt = null;
		}
		catch (DCException excp)
		{
			throw excp;
		}
		
	}

	/**
	 * Loads the product type, sets its sell price and saves it. update writes a sell_price row
	 * only when the product type has a supplier link.
	 */
	public static void setProductTypeSellPrice(int prodtype, BigDecimal sell) throws DCException
	{
		try
		{
			HashMap map = new HashMap();
			
			map= new HashMap();
			map.put("nsuk", new Integer(prodtype));
			ProductTypeDB pt = new ProductTypeDB(map);

			pt.setSellPrice(sell);
			pt.update();
			
			map = null;
			pt = null;
		}
		catch (DCException excp)
		{
			throw excp;
		}
		
	}
	
	/**
	 * Creates the rows a newly inserted product type needs, so nsuk must already be set by insert.
	 * The order matters: createCostPrice looks up the pt_supplier row that createPTSupplierLink
	 * has just inserted. It joins the caller's transaction or starts its own.
	 */
	public void createDependencies(String supplier) throws DCException
	{
		
		boolean lbExternalTransaction = true; 
		
		if (ConnectDB.isInTransaction() == false)		{
			try {
				ConnectDB.startTransaction(); 
				lbExternalTransaction = false;
			}
			catch(DCException excp)
			{
				throw excp;
			}
		}
		try	{
			createSearchWords();
			createPTSupplierLink(supplier);
			createSellPrice();
			createCostPrice(supplier);
		}
		catch(DCException excp)
		{
			// Rolls back even when it joined a caller's transaction. The original exception is
			// rethrown, or the rollback's exception if that fails too.
			try {
				ConnectDB.rollback();
				throw excp;
			}
			catch(DCException dcx)
			{
				throw dcx;
			}
		}

		// Commits only a transaction this method started; a failed commit is rolled back and
		// rethrown.
		if (lbExternalTransaction == false)
		{
			try
			{
				ConnectDB.commit();
			}
			catch(DCException exc)
			{
				try
				{
					 ConnectDB.rollback();
					 throw exc;
				}
				catch(DCException dcx)
				{
					throw dcx;
				}
		   }	
		}
	}
	
	
	private void createPTSupplierLink(String supplier) throws DCException
	{		
		PreparedStatement aStat = null;
		try
		{
			// Inserts by column position: 0 first, then nsuk, the bound supplier, null, the
			// unit_cost text spliced in, three nulls and 0. The pt_supplier column order must
			// match this layout.
			String sql = "INSERT INTO pt_supplier VALUES ( 0, "+getInt("nsuk")+", ?, null, "+getString("unit_cost")+", null, null, null, 0 )";

	  		aStat = ConnectDB.getConnection().prepareStatement(sql);
	  		aStat.setString(1, supplier);
			aStat.executeUpdate();
		}
		catch(SQLException sql)
		{
			DCException excp = new DCException(DCSError.INSERT_ERROR.errorNumber(), DCSError.INSERT_ERROR.errorText());
			excp.setMethodName("createPTSupplierLink");
			excp.setOriginalDescription(sql.getMessage());
			throw excp;
		}
		finally
		{
			Helper.close(aStat);
		}
	}
	
	/**
	 * Always rebuilds pt_search for this product type, without the description check that update
	 * makes. It deletes the plu's words and inserts one upper-cased row per token with the trimmed
	 * PLU. SQL errors become a DCException with the insert error code.
	 */
	private void createSearchWords() throws DCException
	{
		PreparedStatement aStat = null;
		try
		{
			String sql = "DELETE FROM pt_search WHERE plu = ?";
	  		aStat = ConnectDB.getConnection().prepareStatement(sql);
	  		aStat.setString(1, getString("plu"));
	  		aStat.executeUpdate();
	  		Helper.close(aStat);
	  		aStat = null;

			// One pt_search row per word of the description.
			StringTokenizer str = new StringTokenizer(getDesc());
			sql = "INSERT INTO pt_search VALUES ( ?, ? )";
			aStat = ConnectDB.getConnection().prepareStatement(sql);
			while (str.hasMoreTokens()) {
			  		
			  		aStat.setString(1, str.nextToken().toUpperCase());
			  		aStat.setString(2, getPLU().trim());
	  				aStat.executeUpdate();
	  		}	


		}
		catch(SQLException sql)
		{
			DCException excp = new DCException(DCSError.INSERT_ERROR.errorNumber(), DCSError.INSERT_ERROR.errorText());
			excp.setMethodName("createSearchWords");
			excp.setOriginalDescription(sql.getMessage());
			throw excp;
		}
		finally
		{
			Helper.close(aStat);
		}
	}

	
	private void createCostPrice(String supplier) throws DCException
	{		
		HashMap map;
		PTSupplierDB ptsupp;
		CostPrice cp;
		try
		{
			map = new HashMap();
			map.put("product_type", new Integer(this.getNsuk()));
			map.put("supplier", supplier);
			// Looks up the link by product type and supplier, so the link must already exist.
			ptsupp = new PTSupplierDB(map);

			map = new HashMap();
			map.put("pt_supplier", new Integer(
				   ptsupp.getNsuk()));

			// Unlike update, the key map has no effective date, and the stored value is unit_cost
			// written to unit_net_cost. If the update fails, a new row with nsuk 0 is inserted
			// instead.
			try {
				cp = new CostPrice(map);
				cp.setBigDecimal("unit_net_cost", this.getBigDecimal("unit_cost"), 4);
					   
				cp.setEffectiveDate(DCSUtils.getDate());
				   
				cp.update();
			} 
			catch(DCException excp)  {
					   cp = new CostPrice();
					   cp.setNsuk(0);
					   cp.setPTSupplier(ptsupp.getNsuk());
					   cp.setBigDecimal("unit_net_cost", this.getBigDecimal("unit_cost"), 4);
					   cp.setEffectiveDate(DCSUtils.getDate());
					   cp.insert();
			}					
		}
		catch(DCException excp)
		{
			throw excp;
		}
		
		map = null;
		ptsupp = null;
		cp = null;
	}
	

	/**
	 * Writes today's sell_price row from curr_sell_price, updating the row keyed by product_type
	 * or inserting one with nsuk 0 when that fails.
	 */
	private void createSellPrice() throws DCException
	{		
		try
		{
			HashMap map = new HashMap();
			map.put("product_type", new Integer(this.getNsuk()));

			SellPrice sp = null;
			try {
				sp = new SellPrice(map);
				sp.setSellPrice(this.getSellPrice());
				sp.setEffectiveDate(DCSUtils.getDate());
			
				sp.update();
			}
			catch(DCException excp) {
				sp = new SellPrice();
				sp.setNsuk(0);
				sp.setProductType(this.getNsuk());
				sp.setSellPrice(this.getSellPrice());
				sp.setEffectiveDate(DCSUtils.getDate());
				sp.insert();
			}
		}
		catch(DCException excp)
		{
			throw excp;
		}
	}
	
	
	/**
	 * Unlike isMappedPLU, this trims the code before counting and does not guard against an empty
	 * code. An SQL error returns false, and a null cod throws NullPointerException at the trim.
	 */
	public static boolean exists(String cod)
	{
		boolean itExists = true;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			String sql = "SELECT COUNT(*) FROM product_type WHERE plu = ?";
			stmt = ConnectDB.getConnection().prepareStatement(sql);
			stmt.setString(1, cod.trim());
			rs = stmt.executeQuery();
			rs.next();
			if (rs.getInt(1) > 0)
				itExists = true;
			else	
				itExists = false;
		}
		catch(SQLException sex)
		{
			itExists = false;		
		}
		finally
		{
			Helper.close(rs);
			Helper.close(stmt);
		}
		return itExists;
	}
	
	
	/**
	 * Starting at the given product type code, this method finds the next unused code.  A purely numeric
	 * plu is incremented as a number; otherwise the plu is padded with trailing zeros to length 7 and the
	 * last four characters are incremented.  Returns "" if no code is free or the plu has an invalid format.
	 */
	public static String getNextAvailablePLU(String plu)
	{
		String nextPLU = "";
		try
		{
			// Try to see if the plu is purely numeric.  If so, then just increment the num value until
			// an unused plu is found.  Ignore any leading zeros (i.e. they inc. the value if they are there).
			int pluNumber = (new Integer(plu)).intValue();

			// Numeric branch: leading zeros are dropped, so "0042" tries "43", then "44", and so
			// on until isMappedPLU reports the code unused. An eight-digit plu such as "12345678"
			// passes the limit on the first try and gives "". Plu values outside int range fail to
			// parse and go to the padding branch.
			boolean isValid = false;					
			int i = 1;
			while (isValid == false)
			{
				nextPLU = (new Integer(pluNumber+i)).toString();
				
				if (ProductTypeDB.isMappedPLU(nextPLU.trim()) == false)
				{
					isValid = true;
				}
				// The limit check runs after the free check, so a candidate of 9999999 is
				// discarded even when unused, and "" is returned.
				if ((pluNumber+i) >= 9999999)	// Max number limit.
				{
					nextPLU = "";
					isValid = true;

				}
				i++;
			}
		}
		catch (NumberFormatException e)
		{
			// To be able to accurately loop through the possible venues for the next plu, the
			// string is padded with trailing zeros until it is of length 7 (e.g. ABC1----, ABC10---, ABC100--...
			// etc until 0 to 9999).
			
			String paddedPLU = plu;

			// Examples: "AB" becomes "AB00000", with header "AB0" and number "0000", so "AB00001"
			// is tried first. "ABC12" becomes "ABC1200", starting at "ABC1201". Characters past
			// the seventh are ignored.
			while (paddedPLU.length() < 7)
			{
				paddedPLU = paddedPLU + "0";
			}
			
			// Break the string into its two component parts: header and number
			//									(pad up to 4 with leading zeros)

			String header = paddedPLU.substring(0,3);
			String number = paddedPLU.substring(3,7);
			
			int pluNumber = 0;
			
			try
			{
				pluNumber = (new Integer(number)).intValue();
				
				boolean isValid = false;					
				int i = 1;
				while (isValid == false)
				{
					// The number is padded back to four digits, so 7 gives "ABC0007".
					number = (new Integer(pluNumber+i)).toString();
					while (number.length() < 4)
					{
						number = "0" + number;
					}
					nextPLU = header + number;
					if (ProductTypeDB.isMappedPLU(nextPLU.trim()) == false)
					{
						isValid = true;
					}
					// As in the numeric branch, reaching 9999 returns "", even when that candidate
					// is unused.
					if ((pluNumber+i) >= 9999)	// Max number limit.
					{
						nextPLU = "";
						isValid = true;
	
					}
					i++;
				}
			}
			catch (NumberFormatException n)
			{
				// Reached when characters four to seven are not a number, for example "ABCD12"
				// padded to "ABCD120".
				nextPLU = "";
			}
		}
		
		return nextPLU;
	}
	
	
	/**
	 * Returns an empty ProductTypeDB rather than null when the row cannot be loaded, so callers
	 * must check getNsuk or the other columns to detect a failure.
	 */
	public static ProductTypeDB getProductTypeDB(int nsuk)
	{
		HashMap map = new HashMap();
		ProductTypeDB pt = null;
		map.put("nsuk", new Integer(nsuk));
		try
		{
			pt = new ProductTypeDB(map);
		}
		catch (DCException excp)
		{
			System.out.println("Error in PorductTypeDB.getDesciption()");
			pt = new ProductTypeDB();
		}
        
        return pt;
	}

}
