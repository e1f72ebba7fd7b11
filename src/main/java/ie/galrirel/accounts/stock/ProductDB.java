/*
 * Maps one row of the product table onto a DBTable record and keeps its related tables in step
 * with it. Saving a changed description rebuilds the product's prod_search word rows, which the
 * static searchTable methods then match by word prefix. Cost and sell price changes are pushed
 * down to the product's product types, and each cost push also posts a stock revaluation for every
 * pt_supplier row it touches. Multi-step writes share one pattern: open a ConnectDB transaction
 * only if none is open, commit only if this method opened it, and roll back and rethrow on
 * failure. Other methods read product types and stock into DCSTableModel tables with visible and
 * shadow columns, and generatePLU hands out sequential product codes.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Column values live in the DBTable record and are read and written by column name through the
 * accessors below, so a renamed column must be changed in every accessor and SQL string that uses
 * it.
 */
public class ProductDB extends DBTable
{
    /**
     * Description as it was when the record was built; update compares it with the current
     * description to decide whether prod_search must be rebuilt. The no-argument constructor
     * leaves it empty, so on such an object any non-empty description counts as changed.
     */
    private String  descOriginal = "";
	/**
	 * Revaluation built by the most recent handleStockRevaluation call; it is replaced for each
	 * pt_supplier key, so after setProductTypeCostPrices it holds only the last one.
	 */
	public StockRevaluation	mobj_StkReval;

    public ProductDB()
    {
    }

    /**
     * Builds the record from the given column map through DBTable, then snapshots the description;
     * the order matters because getDesc reads the columns that the super constructor fills.
     */
    public ProductDB( HashMap ahm_ProductHashMap ) throws DCException
    {
        super( ahm_ProductHashMap );
        descOriginal = getDesc();
    }

    protected void setTableName()
    {
        tableName = "product";
    }

    public void insert() throws DCException
    {
        try {
            super.insert();

            // The value from getSerial is stored as nsuk right after the insert, so later calls on
            // this object, such as associateProductType and createSearchWords, see the new key.
            setNsuk( getSerial() );
            setInteger( "nsuk", getNsuk() );
        } catch( DCException excp ) {
            throw excp;
        }
    }

    public void update() throws DCException
    {
        // Stays true when the caller already holds a transaction and is cleared only when this
        // method opens one; that flag alone decides whether this method commits.
        boolean  lbExternalTransaction = true;

        /********* Create all modifications under a transaction *********/
        if( ConnectDB.isInTransaction() == false ) {
            try {
              ConnectDB.startTransaction();
              lbExternalTransaction = false;
            } catch( DCException excp ) {
                throw excp;
            }
        }

        PreparedStatement excStat = null;
        try {
            // Search words are rebuilt only when the description differs from the snapshot;
            // descOriginal is not refreshed afterwards, so a later update on the same object still
            // compares against the description captured by the constructor.
            if( descOriginal.toString().equals( getDesc() ) == false ){

                // Old word rows for this product are removed first, so words dropped from the
                // description stop matching in searchTable.
                String  sql = "DELETE FROM prod_search WHERE product = ?";

                excStat = ConnectDB.getConnection().prepareStatement( sql );
                excStat.setString( 1, getProductCode() );
                excStat.executeUpdate();
                Helper.close(excStat);
                excStat = null;

                // StringTokenizer splits on whitespace only, so punctuation stays attached: a
                // description of Oak table, large gives the words OAK, TABLE, (with its comma) and
                // LARGE, each upper-cased; a repeated word inserts a repeated row.
                StringTokenizer  str = new StringTokenizer( getDesc() );

                sql = "INSERT INTO prod_search VALUES ( ?, ? )";
                excStat = ConnectDB.getConnection().prepareStatement( sql );

                while( str.hasMoreTokens() ){

                       excStat.setString( 1, str.nextToken().toUpperCase() );
                       excStat.setString( 2, getProductCode().trim() );
                       excStat.executeUpdate();
                }
            }

            // The product row is written after the word rows and inside the same transaction, so a
            // failure in either step reaches the rollback below.
            super.update();
        } catch( SQLException sql ) {
            // SQL failures are wrapped as a DCException with code 1 and the driver's message; both
            // failure paths roll the transaction back before rethrowing.
            try {
                ConnectDB.rollback();
                throw new DCException( 1, sql.getMessage() );
            } catch( DCException dcx ) {
                throw dcx;
            }
        } catch( DCException excp ) {
            try {
                ConnectDB.rollback();
                throw excp;
            } catch( DCException dcx ) {
                throw dcx;
            }
        } finally {
            Helper.close(excStat);
        }

        // Commit new records only if created here
        if( !lbExternalTransaction ) {
            try {
                ConnectDB.commit();
            } catch( DCException exc ) {
                try {
                    // A failed commit is followed by a rollback so the connection is not left
                    // mid-transaction when the error is rethrown.
                    ConnectDB.rollback();
                    throw exc;
                } catch( DCException dcx ) {
                    throw dcx;
                }
            }
        }
    }

    /**
     * Get recordset of product type suppliers for this product
     */
    private HashMap getPTSuppliers() throws DCException
    {
        // Joins product to product_type to pt_supplier, giving one pt_supplier key per supplier of
        // each of this product's types; a product with no types or no suppliers yields an empty
        // map.
        String sql = "select pts.nsuk from product p, product_type pt, pt_supplier pts where " +
                     "p.nsuk = pt.product and pt.nsuk = pts.product_type and p.nsuk = " + new Integer( getNsuk() ).toString();
        HashMap items = null;

        try
        {
            Statement s = myConnection.createStatement();
            s.executeQuery( sql );
            ResultSet r = s.getResultSet();

			int i = 0;
			// Keys are consecutive Integer indexes from 0, so the caller walks the map like a list
			// with items.get(new Integer(i)) for i below size().
			items = new HashMap();
			while (r.next())
			{
				// The key column is read as a string and parsed into an Integer.
				items.put(new Integer(i),new Integer(r.getString(1)));
				i++;
			}

            r.close();
            s.close();
            r = null;
            s = null;

            return items;
        }
        catch (SQLException e)
        {
            // Any SQL error becomes a LOAD_ERROR tagged with the name setProductTypeCostPrices,
            // the public method that calls this one.
            DCException excp = new DCException( DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText() );
            excp.setMethodName( "setProductTypeCostPrices" );
            throw excp;
        }
    }

    /**
     * Set all associated ProductType cost prices to this ProductType cost price.
     */

    public void setProductTypeCostPrices() throws DCException
    {
        boolean  lbExternalTransaction = true;

        /********* Update all modifications under a transaction *********/
        if( ConnectDB.isInTransaction() == false ) {
            try {
              ConnectDB.startTransaction();
              lbExternalTransaction = false;
            } catch( DCException excp ) {
                throw excp;
            }
        }
		HashMap items = null;

		try
		{
            // This runs after the transaction may have started. A failure here rolls back a
            // transaction opened by this method before it is rethrown.
            items = getPTSuppliers();
		}
		catch(DCException d)
		{
			if( !lbExternalTransaction ) {
				ConnectDB.rollback();
			}
			throw d;
		}

        Integer nsuk = null;
        HashMap map = null;
		CostPrice cp = null;

        try
        {
            // For each pt_supplier key the cost price is copied first and the revaluation posted
            // second; a failure at any key rolls back everything done so far in the transaction,
            // including earlier keys.
            for( int i = 0; i < items.size(); i++)
            {
				nsuk = (Integer)items.get(new Integer(i));
                // The cost price is passed as stored, without the four-place rescaling that
                // getSellPrice applies.
                ProductTypeDB.setProductCostPrice(nsuk, getCostPrice());

				//handle Stock Revaluation
				handleStockRevaluation(nsuk.intValue());
            }
        }
        catch( DCException excp )
        {
            try {
                ConnectDB.rollback();
                throw excp;
            } catch( DCException dcx ) {
                throw dcx;
            }
        }

		nsuk = null;
		map = null;
		cp = null;

        // Commit updates only if created here
        if( !lbExternalTransaction )
        {
            try {
                ConnectDB.commit();
            } catch( DCException exc ) {
                try {
                    ConnectDB.rollback();
                    throw exc;
                } catch( DCException dcx ) {
                    throw dcx;
                }
            }
        }
    }

	/**
	 * Builds one stock revaluation for a pt_supplier key: a header with the logged-in operator,
	 * the current date and the next revaluation reference, plus a single detail line carrying that
	 * supplier's PLU and this product's cost price as the unit cost change.
	 */
	private void handleStockRevaluation(int nsuk) throws DCException
	{
		try
		{
			mobj_StkReval = new StockRevaluation();
			mobj_StkReval.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			mobj_StkReval.setDateReceived(DCSUtils.getDate());
			// Take the reference from the stock revaluation movement type
			FillRevaluationNumber();


			// The detail's depot is copied from the header, which this method never sets, so it is
			// whatever the new StockRevaluation already holds.
			StkRevalWebDetail srwDetail = new StkRevalWebDetail();
			srwDetail.setDepot(mobj_StkReval.getDepot());
			srwDetail.setProductTypePLU(PTSupplierDB.getPLU(nsuk));
			srwDetail.setUnitCostChange(this.getCostPrice());
			mobj_StkReval.StockRevalWebDetailList().add(srwDetail);

			mobj_StkReval.UpdateComplete();
		}
		catch(DCException excp)
		{	throw excp;	}
	}

	/**
	 * Must run after mobj_StkReval is created, since it writes the reference into that object; it
	 * loads the movement type row keyed by the STOCK_REVALUATION constant and takes the reference
	 * from its getNextReference.
	 */
	private void FillRevaluationNumber() throws DCException
	{
		HashMap map = new HashMap();
		map.put("nsuk", new Integer(StockMovementType.STOCK_REVALUATION.intValue()));
		MovementTypeDB mt = null;

		try
		{
			mt = new MovementTypeDB(map);
			mobj_StkReval.setReference(mt.getNextReference());
		}
		catch(DCException d)
		{	throw d;	}

		map = null;
		mt = null;
	}

    /**
     * Set all associated ProductType sell prices to this ProductType sell price.
     */

    public void setProductTypeSellPrices() throws DCException
    {
        boolean  lbExternalTransaction = true;

        /********* Update all modifications under a transaction *********/
        if( ConnectDB.isInTransaction() == false ) {
            try {
              ConnectDB.startTransaction();
              lbExternalTransaction = false;
            } catch( DCException excp ) {
                throw excp;
            }
        }

        List items = null;

		// getProductTypes reports its own errors and returns what it read, so a query failure here
		// yields an empty or partial list and the loop simply updates fewer types.
		items = getProductTypes();

        ProductTypeDB ptdb = null;
        Integer nsuk = null;
        HashMap map = null;
        SellPrice sp = null;

        try
        {
            for( int i = 0; i < items.size(); i++)
            {
                // Each entry is a ProductTypeDB built from an nsuk map; only its key is used, to
                // push this product's four-place sell price to that type.
                ptdb = (ProductTypeDB)items.get(i);
                nsuk = new Integer(ptdb.getNsuk());
                ProductTypeDB.setProductTypeSellPrice(nsuk, this.getSellPrice());
            }

        }
        catch( DCException excp )
        {
            try {
                ConnectDB.rollback();
                throw excp;
            } catch( DCException dcx ) {
                throw dcx;
            }
        }

        ptdb = null;
		nsuk = null;
		map = null;
		sp = null;

        // Commit updates only if created here
        if( !lbExternalTransaction )
        {
            try {
                ConnectDB.commit();
            } catch( DCException exc ) {
                try {
                    ConnectDB.rollback();
                    throw exc;
                } catch( DCException dcx ) {
                    throw dcx;
                }
            }
        }
    }

    public List getProductTypes()
    {
        // Collects one ProductTypeDB per product_type row whose product column equals this
        // product's nsuk, in the order the database returns them.
        List thisProductl = new Vector();
        try
        {
            Statement s = myConnection.createStatement();
            s.executeQuery( "select nsuk from product_type where product_type.product = " + getColumn( "nsuk" ).toString() );
            ResultSet r = s.getResultSet();

            while( r.next() ){
                HashMap thisProductmap = new HashMap();
                thisProductmap.put( "nsuk", r.getString( 1 ) );
                // Each object is built from a map holding only nsuk, as the string read from the
                // result column.
                ProductTypeDB thisProduct = new ProductTypeDB( thisProductmap );
                thisProductl.add( thisProduct );
            }
            s = null;
            r = null;
        }
        catch ( SQLException e )
        {
            // Errors are printed or handled here rather than thrown, so callers get a list,
            // possibly empty, and never a checked exception.
            System.out.println( e.getMessage() );
        } catch( DCException d ) {
            d.handleException();
        }
        return thisProductl;

    }

    //
    // Accessors
    //

    public int getNsuk()
    {
        // nsuk is the row's integer key; product_type.product holds this value, which is how the
        // type queries below find this product's rows.
        return getInt( "nsuk" );
    }

    public void setNsuk(int ai_Value)
    {
        setInteger("nsuk", ai_Value);
    }

    public String getProductCode()
    {
        // cod is the product code; prod_search.product holds it, and getFirstProductType matches
        // it against product_type.plu.
        return getString( "cod" );
    }

    public void setProductCode( String as_Value )
    {
        setString( "cod", as_Value );
    }

    public String getDesc()
    {
        // Never returns null, which update and createSearchWords rely on when comparing and
        // tokenising the description.
        return getStringNoNull( "description" );
    }

    public void setDesc( String as_Value )
    {
        setString( "description", as_Value );
    }

    public int getVatCode()
    {
        return getInt( "vcode" );
    }

    public void setVatCode(int ai_Value)
    {
        setInteger("vcode", ai_Value);
    }

    public double getVatValue()
    {
        // The VAT amount is the two-place VAT-inclusive price minus the four-place net price,
        // rounded again to 2 places half up; for example 12.30 inclusive and 10.0000 net give
        // 2.30.
        BigDecimal lBDValue = new BigDecimal(getSellPriceIncVat());
        lBDValue = lBDValue.subtract(getSellPrice());
        //return the ROUNDed value
        return lBDValue.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public BigDecimal getSellPrice()
    {
        // Always scaled to 4 places, half up, so a stored 9.99995 reads as 10.0000.
        return getBigDecimal( "sell" ).setScale(4,BigDecimal.ROUND_HALF_UP);
    }

    public void setSellPrice(BigDecimal value)
    {
        setBigDecimal ( "sell", value , 4);
    }

    public double getSellPriceIncVat()
    {
        // The four-place net price goes through Vat.vatInclusive with this product's VAT code, and
        // the result is rounded to 2 places half up; the double conversions happen before that
        // final setScale.
        double ldValue = Vat.vatInclusive((short)getVatCode(), new BigDecimal(getSellPrice().doubleValue() )).doubleValue();
        return new BigDecimal(ldValue).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setSellPriceIncVat( double adbl_Value )
    {
        // Reverses getSellPriceIncVat by stripping VAT with Vat.vatExclusive for the current VAT
        // code and storing the net price at 4 places, so the VAT code must be set before calling
        // this.
        BigDecimal ldValue = Vat.vatExclusive( ( short )getVatCode(), new BigDecimal( adbl_Value ) ).setScale(4,BigDecimal.ROUND_HALF_UP);
        setBigDecimal( "sell", ldValue , 4);
    }

    public BigDecimal getCostPrice()
    {
     // Returned as stored, without rescaling; markup and margin use this scale as is.
     return getBigDecimal( "cost" );
    }

    public void setCostPrice( BigDecimal value ) {
     setBigDecimal( "cost", value , 4);
    }

    public BigDecimal getMarkupPercentage() {

        try {


            // BigDecimal.equals also compares scale, so only a zero cost held at scale 0 matches
            // here; a zero such as 0.0000 goes on to divide, which throws ArithmeticException and
            // is caught below, so both cases return 100.
            if (getCostPrice().equals(new BigDecimal(0)) ) {
                return new BigDecimal(100);
            } else {

                // Worked example: sell 12.5000 and cost 10 give 12.5000 / 10 = 1.2500, times 100
                // is 125.0000, minus 100 leaves a markup of 25.0000.
                BigDecimal bd = getSellPrice().divide(getCostPrice(),4,BigDecimal.ROUND_HALF_UP);

                bd = bd.multiply(new BigDecimal(100));

            //return markup % as whole number 20% margin = markup 25%
                              bd = bd.subtract(new BigDecimal(100));
                return bd;


            }

        } catch (ArithmeticException are) {
            return new BigDecimal(100);
        }
    }

    // shows margin in money terms
    public BigDecimal getMargin() {

        // Worked example: sell 12.5000 minus cost 10 gives 2.5000; the result is negative when
        // cost exceeds sell.
        return getSellPrice().subtract(getCostPrice());

    }





    public String getSupplier()
    {
        return getString( "supplier" );
    }

    public void setSupplier( String as_Value )
    {
        setString( "supplier", as_Value );
    }

    public String getSupplierRef()
    {
        return getString( "supplier_ref" );
    }

    public void setSupplierRef( String as_Value )
    {
        setString( "supplier_ref", as_Value );
    }

    public String getBarcode()
    {
        return getString( "barcode" );
    }

    public void setBarcode( String as_Value )
    {
        setString( "barcode", as_Value );
    }

    public String getGroup()
    {
        return getString( "grp" );
    }

    public void setGroup( String as_Value )
    {
        setString( "grp", as_Value );
    }

    public int getDeptGroup()
    {
        return getInt( "dept_group" );
    }

    public void setDeptGroup( int ai_Value )
    {
        setInteger( "dept_group", ai_Value );
    }

    public String getSalesNominal(){ return getString( "sales_nominal" ); }
    public void setSalesNominal( String nominal ) { setString( "sales_nominal", nominal ); }

    public String getPurchaseNominal(){ return getString( "purchase_nominal" ); }
    public void setPurchaseNominal( String nominal ) { setString( "purchase_nominal", nominal ); }

    public String getInvoiceWhen()
    {
        // A null column falls back to N rather than returning null.
        if( getColumn( "invoice_when" ) != null ) {
            return getString( "invoice_when" );
        } else {
            return "N";
        }
    }

    public void setInvoiceWhen( String as_Value )
    {
        setString( "invoice_when", as_Value );
    }

    public String getStockType()
    {
        // A null column falls back to P; the string getters in this block return empty strings
        // when null.
        if( getColumn( "stock_type" ) != null ) {
            return getString( "stock_type" );
        } else {
            return "P";
        }
    }

    public void setStockType( String as_Value )
    {
        setString( "stock_type", as_Value );
    }

    public String getStockUnit()
    {
        if( getColumn( "stock_unit" ) != null ) {
            return getString( "stock_unit" );
        } else {
            return "";
        }
    }

    public void setStockUnit( String as_Value )
    {
        setString( "stock_unit", as_Value );
    }

    public int getReOrderLevel()
    {
        // The numeric getters in this block return 0 when the column is null, so callers cannot
        // tell an unset value from a stored zero.
        if( getColumn( "reorder_level" ) != null ) {
            return getInt( "reorder_level" );
        } else {
            return 0;
        }
    }

    public void setReOrderLevel( int ai_Value )
    {
        setInteger( "reorder_level", ai_Value );
    }

    public int getOpeningStockLevel()
    {
        if( getColumn( "open_level" ) != null ) {
            return getInt( "open_level" );
        } else {
            return 0;
        }
    }

    public void setOpeningStockLevel( int ai_Value )
    {
        setInteger( "open_level", ai_Value );
    }

    public int getOpeningContractLevel()
    {
        if( getColumn( "open_contract" ) != null ) {
            return getInt( "open_contract" );
        } else {
            return 0;
        }
    }

    public void setOpeningContractLevel( int ai_Value )
    {
        setInteger( "open_contract", ai_Value );
    }

    public int getLeadTime()
    {
        if( getColumn( "lead_time" ) != null ) {
            return getInt( "lead_time" );
        } else {
            return 0;
        }
    }

    public void setLeadTime( int ai_Value )
    {
        setInteger( "lead_time", ai_Value );
    }

    public int getPurchaseQuantity()
    {
        if( getColumn( "purchase_qty" ) != null ) {
            return getInt( "purchase_qty" );
        } else {
            return 0;
        }
    }

    public void setPurchaseQuantity( int ai_Value )
    {
        setInteger( "purchase_qty", ai_Value );
    }

    public String getStockNominal()
    {
        if( getColumn( "stock_nominal" ) != null ) {
            return getString( "stock_nominal" );
        } else {
            return "";
        }
    }

    public void setStockNominal( String as_Value )
    {
        setString( "stock_nominal", as_Value );
    }

    /**
     * Builds a six-character group code from a department and a department group, each looked up
     * by primary key and left-padded with zeros to three characters.
     */
    public String getGroupString( int Dept, int DeptGroup) throws DCException {

        Department objDept = null;
        DepartmentGroup objDeptGroup = null;
        HashMap map = null;


        objDept = Department.findbyPK(Dept);
        objDeptGroup = DepartmentGroup.findbyPK(DeptGroup);

        StringBuffer strA = new StringBuffer(objDept.getCod());
        StringBuffer strB = new StringBuffer(objDeptGroup.getCod());

        // Padding looks at the untrimmed length: a one-character code gets two zeros and a
        // two-character code one, so department 5 and group 12 give 005 and 012, joined as 005012;
        // longer codes are kept as they are apart from trimming.
        if (strA.length() < 3) {
            if (strA.length()==1) strA = new StringBuffer("00" + strA.toString().trim());
            else strA = new StringBuffer("0" + strA.toString().trim());
        }
        if (strB.length() < 3) {
            if (strB.length()==1) strB = new StringBuffer("00" + strB.toString().trim());
            else strB = new StringBuffer("0" + strB.toString().trim());
        }

        map = null;
        objDept = null;
        objDeptGroup = null;

        return new StringBuffer(strA.toString().trim() + strB.toString().trim()).toString();

    }

    /**
     * Find next number to use for product code.
     */

    public static String generatePLU()
    {
    // Stays empty when pparams has no row or the SQL fails before the code is formatted.
    String  ls_PLU = "";
    Statement s = null;
    ResultSet r = null;

        try
        {
            Connection conn = ConnectDB.getConnection();

            s = conn.createStatement();
            String  ls_SQL = "SELECT next_product FROM pparams";

            s.executeQuery( ls_SQL );
            r = s.getResultSet();
            if( r.next() ) {
                // The value read is the one handed out and the stored counter moves one past it,
                // so a counter of 1234 yields 0001234 and leaves 1235 for the next call.
                int  id = r.getInt( "next_product" );

                ls_SQL = "UPDATE pparams SET next_product = " + ( id + 1 );
                s.execute( ls_SQL );
        // Pad with leading zeros to at least 7 digits.
                ls_PLU = new Integer( id ).toString();

                while ( ls_PLU.length() < 7)
                {
                    ls_PLU = "0" + ls_PLU;
                }
            }
        }
        catch ( SQLException e )
		{
			// Errors are printed, not thrown; if the update fails, the result is still empty
			// because the code is formatted only after the update.
			System.out.println( e.getMessage() );
		}
		finally
		{
            Helper.close(r);
        	Helper.close(s);
        }
        return( ls_PLU );
    }

    public static DCSTableModel searchTable( String word1 )
    {
    // A trailing % makes this a prefix match on prod_search.word; words are stored upper-cased, so
    // matching lower-case input depends on how the database compares case in LIKE.
    String  ls_SQL = "SELECT p.nsuk, p.cod, p.description FROM product p, prod_search ps WHERE p.cod = ps.product AND ps.word like ? ORDER BY p.cod";

        return( buildSearchTable( ls_SQL, new Object[] { word1 + "%" } ) );
    }

    public static DCSTableModel searchTable( String word1, String word2 )
    {
    // Both words must match: the join picks products having a word that starts with word1, and the
    // subquery keeps only those that also have a word starting with word2.
    String  ls_SQL = "SELECT p.nsuk, p.cod, p.description  FROM product p, prod_search ps " +
			 		 "WHERE p.cod = ps.product AND ps.word like ?" +
			 		 " AND ps.product IN ( SELECT product FROM prod_search WHERE word LIKE ?) ORDER BY p.cod";
        return( buildSearchTable( ls_SQL, new Object[] { word1 + "%", word2 + "%" } ) );
    }

    public static DCSTableModel searchTablePreHirepos( String word1 )
    {
    // Same word search without nsuk; the PreHirepos builder reads cod as a number.
    String  ls_SQL = "SELECT p.cod, p.description FROM product p, prod_search ps WHERE p.cod = ps.product AND ps.word like ? ORDER BY p.cod";

        return( buildSearchTablePreHirepos( ls_SQL, new Object[] { word1 + "%" } ) );
    }

    public static DCSTableModel searchTablePreHirepos( String word1, String word2 )
    {
    String  ls_SQL = "SELECT p.cod, p.description  FROM product p, prod_search ps " +
			 		 "WHERE p.cod = ps.product AND ps.word like ?" +
			 		 " AND ps.product IN ( SELECT product FROM prod_search WHERE word LIKE ?) ORDER BY p.cod";
        return( buildSearchTablePreHirepos( ls_SQL, new Object[] { word1 + "%", word2 + "%" } ) );
    }

    public static DCSTableModel searchSupplierProducts( String as_Supplier ) {

        // SELECT * still works with buildSearchTable, because the builder reads only the cod,
        // description and nsuk columns by name.
        String ls_SQL = "SELECT * FROM product WHERE supplier = ?";

        return( buildSearchTable( ls_SQL, new Object[] { as_Supplier } ) );
    }

    //
    // Table models
    //

    public DCSTableModel getProductTypeTM()
    {
        int  li_Row = 1;
        // Each row has five visible columns and four shadow columns; the shadow values carry the
        // product type key, pt_supplier key, redundancy flag and supplier code behind the visible
        // row.
        String  ls_Columns[] = { "Code","Supplier","Description","Cost","Sell Ex Vat"};

        Class lcl_DataTypes[] = { String.class,String.class,String.class,BigDecimal.class,BigDecimal.class};

    String  ls_ShadowColumns[] = { "Product Type", "PT_Supplier","Redundant", "Supplier"};

        Class  lcl_ShadowDataTypes[] = { Integer.class, Integer.class, Boolean.class,
                                       String.class };

        Object  lobj_Visible[] = null;

        Object lobj_Shadow[] = null;

        BigDecimal costprice = null;
        BigDecimal unitSell = null;

    // One row per pt_supplier of each of this product's types, sorted by the second select column,
    // the PLU; the product key is inserted into the SQL from the nsuk column.
    String  sql = new String( "SELECT pt.nsuk pt, pt.plu plu, pt.descr descr, pts.nsuk pts, pt.curr_cost_price costprice, pt.curr_sell_price unitsell, pts.priority priority, s.cod supplier, " +
                              "s.nam suppname, pt.redundant redund " +
                              "FROM product_type pt,pt_supplier pts, supplier s " +
                              "WHERE pt.product =  " + getString( "nsuk" ) +
                              " AND pts.product_type = pt.nsuk " +
                              "AND pts.supplier = s.cod ORDER BY 2" );

        DCSTableModel  obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes,
                                                      ls_ShadowColumns, lcl_ShadowDataTypes );

        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            Connection conn = ConnectDB.getConnection();

            stmt = conn.createStatement();
            stmt.executeQuery(sql);

            rs = stmt.getResultSet();
            while(rs.next())
            {
                    String  ls_Code;

                    // Null text columns become empty strings and null prices become zero, so the
                    // row arrays never hold null.
                    if( rs.getString( "plu" ) != null )
                    {
                        ls_Code = rs.getString( "plu" );
                    } // If
                    else
                    {
                        ls_Code = "";
                    } // Else

            	    String  ls_Supplier;
                    if( rs.getString( "supplier" ) != null )
                    {
                        ls_Supplier = rs.getString( "supplier" );
                    } // If
                    else
                    {
                        ls_Supplier = "";
                    } // Else

            	    String  ls_SupplierName;
                    if( rs.getString( "suppname" ) != null )
                    {
                        ls_SupplierName = rs.getString( "suppname" );
                    } // If
                    else
                    {
                        ls_SupplierName = "";
                    } // Else

                    String  ls_Desc;
                    if( rs.getString( "descr" ) != null )
                    {
                        ls_Desc = rs.getString( "descr" );
                    } // If
                    else
                    {
                        ls_Desc = "";
                    } // Else

                  if( rs.getString( "costprice" ) != null )
                    {
                        costprice = rs.getBigDecimal( "costprice" );
                    } // If
                    else
                    {
                        costprice = new BigDecimal(0);
                    } // Else

                    if( rs.getString( "unitsell" ) != null )
                    {
                        unitSell = rs.getBigDecimal( "unitsell" );
                    } // If
                    else
                    {
                        unitSell = new BigDecimal(0);
                    } // Else


                    Integer  li_PTNsuk;
                    // Missing keys are stored as -1.
                    if( rs.getString( "pt" ) != null )
                    {
                        li_PTNsuk = new Integer( rs.getString( "pt" ) );
                    } // If
                    else
                    {
                        li_PTNsuk = new Integer( -1 );
                    } // Else


                    Integer  li_PTSNsuk;
                    if( rs.getString( "pts" ) != null )
                    {
                        li_PTSNsuk = new Integer( rs.getString( "pts" ) );
                    } // If
                    else
                    {
                        li_PTSNsuk = new Integer( -1 );
                    } // Else


                    Boolean lb_Redundant;
                    // Redundant is true only when redund trims to exactly Y; null or any other
                    // value gives false.
                    if( rs.getString( "redund" ) != null )
                    {
                        if( rs.getString( "redund" ).toString().trim().equals( new String("Y") ) )
                        {
                            lb_Redundant = new Boolean(true );
                        } // If
                        else
                        {
                            lb_Redundant = new Boolean(false );
                        } // Else
                    } // If
                    else
                    {
                        lb_Redundant = new Boolean(false );

                    } // Else

                    // Prices are shown at 4 places half up; the visible Supplier column holds the
                    // supplier name, while the supplier code goes into the shadow row.
                    lobj_Visible = new Object[] { ls_Code.trim(), ls_SupplierName.trim(), ls_Desc.trim(), costprice.setScale(4,BigDecimal.ROUND_HALF_UP), unitSell.setScale(4,BigDecimal.ROUND_HALF_UP) };

                    lobj_Shadow = new Object[]{li_PTNsuk, li_PTSNsuk, lb_Redundant, ls_Supplier };

                    obj_Model.addDataRow( lobj_Visible, lobj_Shadow );

            }

        }
        catch( SQLException e ) {
            // Errors are printed, and the rows added before the failure are returned.
            System.out.println(e.getMessage());
        }
        finally
        {
            Helper.close(rs);
            Helper.close(stmt);
        }

        return( obj_Model );
    }

    public DCSTableModel getStockTM()
    {
        int              li_Row = 1;
        String           ls_Columns[]                    = { "PLU","Description","Location","Physical","Allocated","On Order","On Hire" };
        Class            lcl_DataTypes[]                 = { String.class, String.class, String.class, Double.class, Integer.class, Double.class, Integer.class};
        String           ls_ShadowColumns[]              = { "ProductType Nsuk", "Stock Nsuk", "Location"};
        Class            lcl_ShadowDataTypes[]           = { Integer.class, Integer.class, Integer.class};
        Object           lobj_Visible[]                  = null;
        Object           lobj_Shadow []                  = null;

        // s.* sits between three product_type columns and the depot description, so positions 4
        // onwards are the stock table's own columns; reading d.descr at 11 assumes stock has seven
        // columns, with its key at 4, the depot the code uses at 6 and the four quantities at 7 to
        // 10. ORDER BY 2,6 sorts by PLU, then depot.
        String           sql = new String(
					  "SELECT pt.nsuk, pt.plu, pt.descr, s.*, d.descr " +
                              "FROM product_type pt, stock s, depot d " +
                              "WHERE pt.product = " + getString("nsuk") + " AND pt.nsuk = s.product_type " +
                               " AND d.cod = s.depot " + "ORDER BY 2,6");
        DCSTableModel    obj_Model                       = new DCSTableModel( ls_Columns, lcl_DataTypes,
                                                                              ls_ShadowColumns, lcl_ShadowDataTypes );

        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            Connection conn = ConnectDB.getConnection();

            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();

            while(rs.next())
            {
            	String        ls_Plu,
                ls_Desc;
                Integer li_location;
                String ls_locationName;
                Double ld_Physical,
                ld_Allocated,
                ld_OnOrder,
                ld_OnHire;
                Integer	li_PTNsuk,
                li_StkNsuk;

                if (rs.getString(2) != null) ls_Plu = rs.getString(2).trim();
                else ls_Plu = "";

                if (rs.getString(3) != null) ls_Desc = rs.getString(3).trim();
                else ls_Desc = "";

                // The depot value goes into the shadow row as an Integer, -1 when null, while the
                // visible Location column shows the depot description.
                if (rs.getString(6) != null) li_location = new Integer(rs.getInt(6));
                else li_location = new Integer(-1);

                if (rs.getString(11) != null)
                	ls_locationName = rs.getString(11).trim();
                else ls_locationName = "";

                // Quantities are parsed from their string form into Double and default to 0 when
                // null.
                if (rs.getString(7) != null) ld_Physical = new Double(rs.getString(7));
                else ld_Physical = new Double(0);

                if (rs.getString(8) != null) ld_Allocated = new Double(rs.getString(8));
                else ld_Allocated = new Double(0);

                if (rs.getString(9) != null) ld_OnOrder = new Double(rs.getString(9));
                else ld_OnOrder = new Double(0);

                if (rs.getString(10) != null) ld_OnHire = new Double(rs.getString(10));
                else ld_OnHire = new Double(0);

                if (rs.getString(1) != null) li_PTNsuk = new Integer(rs.getInt(1));
                else li_PTNsuk = new Integer(-1);

                if (rs.getString(4) != null) li_StkNsuk = new Integer(rs.getInt(4));
                else li_StkNsuk = new Integer(-1);

                lobj_Visible = new Object[] { ls_Plu, ls_Desc, ls_locationName, ld_Physical, ld_Allocated, ld_OnOrder, ld_OnHire };

                lobj_Shadow = new Object[] {li_PTNsuk, li_StkNsuk, li_location};

                obj_Model.addDataRow( lobj_Visible, lobj_Shadow );

            }

        }
        catch( SQLException e ) {
            System.out.println(e.getMessage());
        }
        finally
        {
            Helper.close(rs);
            Helper.close(stmt);
        }

        return( obj_Model );
    }

    private static DCSTableModel buildSearchTable( String  ls_SQL )
    {
        return( buildSearchTable( ls_SQL, new Object[0] ) );
    }

    /**
     * Binds params in order to the ? placeholders and turns each result row into a Code and
     * Description visible row with the product nsuk as its shadow value; columns are read by name,
     * so the SQL must select cod, description and nsuk.
     */
    private static DCSTableModel buildSearchTable( String  ls_SQL, Object[] params )
    {
        int  li_Row = 1;
        String  ls_Columns[] = { "Code", "Description" };

        Class lcl_DataTypes[] = { String.class, String.class };

    String  ls_ShadowColumns[] = { "nsuk" };

        Class lcl_ShadowDataTypes[] = { Integer.class };

        Object  lobj_Visible[] = null;

        Object  lobj_Shadow[] = null;

    String  sql = new String(ls_SQL);

        DCSTableModel  obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes );

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            Connection conn = ConnectDB.getConnection();

            stmt = conn.prepareStatement(sql);
            for( int i = 0; i < params.length; i++ )
            {
                stmt.setObject( i + 1, params[i] );
            }
            rs = stmt.executeQuery();

            while(rs.next())
            {
                    String  ls_Code;

                    if( rs.getString( "cod" ) != null )
                    {
                        ls_Code = rs.getString( "cod" );
                    } // If
                    else
                    {
                        ls_Code = "";
                    } // Else

                    String  ls_Desc;

                    if( rs.getString( "description" ) != null )
                    {
                        ls_Desc = rs.getString( "description" );
                    } // If
                    else
                    {
                        ls_Desc = "";
                    } // Else

                    Integer  li_Nsuk;

                    // A null nsuk becomes -1.
                    if( rs.getString( "nsuk" ) != null )
                    {
                        li_Nsuk = new Integer( rs.getString( "nsuk" ) );
                    }
                    else
                    {
                        li_Nsuk = new Integer( -1 );
                    } // Else

                    lobj_Visible = new Object[]
                                   {
                                       ls_Code,
                                       ls_Desc
                                   };
                    lobj_Shadow = new Object[]
                                  {
                                      li_Nsuk
                                  };

                    obj_Model.addDataRow( lobj_Visible, lobj_Shadow );
        	}

        }
        catch( SQLException e ) {
            // SQL errors are rethrown unchecked here, so callers of searchTable and
            // searchSupplierProducts see the failure instead of an empty table.
            throw new RuntimeException("SQL",e);
        }
        finally
        {
        	Helper.close(rs);
        	Helper.close(stmt);
        }

        return( obj_Model );
    }

    private static DCSTableModel buildSearchTablePreHirepos( String  ls_SQL )
    {
        return( buildSearchTablePreHirepos( ls_SQL, new Object[0] ) );
    }

    /**
     * Same binding as buildSearchTable, but cod is read as an int and used both as the visible
     * Code and the only shadow value, with 0 for null; SQL errors are printed and the rows added
     * before the error are returned.
     */
    private static DCSTableModel buildSearchTablePreHirepos( String  ls_SQL, Object[] params )
    {
        int  li_Row = 1;
        String  ls_Columns[] = { "Code", "Description" };

        Class lcl_DataTypes[] = { Integer.class, String.class };

    String  ls_ShadowColumns[] = { "Code" };

        Class lcl_ShadowDataTypes[] = { Integer.class };

        Object  lobj_Visible[] = null;

        Object  lobj_Shadow[] = null;

    String  sql = new String(ls_SQL);

        DCSTableModel  obj_Model = new DCSTableModel( ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes );

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            Connection conn = ConnectDB.getConnection();

            stmt = conn.prepareStatement(sql);
            for( int i = 0; i < params.length; i++ )
            {
                stmt.setObject( i + 1, params[i] );
            }
            rs = stmt.executeQuery();

            while(rs.next())
            {
                    Integer  li_Code;

                    if( rs.getString( "cod" ) != null )
                    {
                        li_Code = new Integer( rs.getInt( "cod" ) );
                    } // If
                    else
                    {
                        li_Code = new Integer(0);
                    } // Else

                    String  ls_Desc;

                    if( rs.getString( "description" ) != null )
                    {
                        ls_Desc = rs.getString( "description" );
                    } // If
                    else
                    {
                        ls_Desc = "";
                    } // Else

                    lobj_Visible = new Object[]
                                   {
                                       li_Code,
                                       ls_Desc
                                   };
                    lobj_Shadow = new Object[]
                                  {
                                      li_Code
                                  };

                    obj_Model.addDataRow( lobj_Visible, lobj_Shadow );

                }

            }
        catch( SQLException e ) {
            System.out.println(e.getMessage());
        }
        finally
        {
        	Helper.close(rs);
        	Helper.close(stmt);
        }

        return( obj_Model );
    }

	/**
	 * Creates a product, its search words and its first product type as one unit: insert gives
	 * prod its nsuk, createSearchWords needs its cod, and associateProductType needs that nsuk, so
	 * the three calls must stay in this order.
	 */
	public static void createProductAndProductType(ProductDB prod, ProductTypeDB prodType, Barcode barcode)
							throws  DCException
	{
        boolean  lbExternalTransaction = true;

        /********* Update all modifications under a transaction *********/
        if( ConnectDB.isInTransaction() == false ) {
            try {
              ConnectDB.startTransaction();
              lbExternalTransaction = false;
            } catch( DCException excp ) {
                throw excp;
            }
        }

        try
        {
			prod.insert();
			prod.createSearchWords();
			// associateProductType finds the transaction already open and leaves committing to
			// this method.
			prod.associateProductType(prodType, barcode);
        }
        catch( DCException excp )
        {
            try {
                ConnectDB.rollback();
                throw excp;
            } catch( DCException dcx ) {
                throw dcx;
            }
		}

        // Commit updates only if created here
        if( !lbExternalTransaction )
        {
            try {
                ConnectDB.commit();
            } catch( DCException exc ) {
                try {
                    ConnectDB.rollback();
                    throw exc;
                } catch( DCException dcx ) {
                    throw dcx;
                }
            }
        }
	}

	/**
	 * Links a new product type to this product: sets its product column to this nsuk, inserts it,
	 * builds its dependent rows for this product's supplier code and, when a barcode is given,
	 * points the barcode at the new type's nsuk and inserts it. This product must already be
	 * inserted so nsuk is set.
	 */
	public void associateProductType(ProductTypeDB pt, Barcode barcode)
							throws  DCException
	{
        boolean  lbExternalTransaction = true;

        /********* Update all modifications under a transaction *********/
        if( ConnectDB.isInTransaction() == false ) {
            try {
              ConnectDB.startTransaction();
              lbExternalTransaction = false;
            } catch( DCException excp ) {
                throw excp;
            }
        }

        try
		{
			pt.setString("product", getString("nsuk"));
			pt.insert();
			// createDependencies receives the product's supplier code read from this record's
			// supplier column.
			pt.createDependencies(getString("supplier"));

			if(barcode != null)
			{
				barcode.setProductType(pt.getInt("nsuk"));
				barcode.insert();
			}
        }
        catch( DCException excp )
        {
            try {
                ConnectDB.rollback();
                throw excp;
            } catch( DCException dcx ) {
                throw dcx;
            }
        }

        // Commit updates only if created here
        if( !lbExternalTransaction )
        {
            try {
                ConnectDB.commit();
            } catch( DCException exc ) {
                try {
                    ConnectDB.rollback();
                    throw exc;
                } catch( DCException dcx ) {
                    throw dcx;
                }
            }
        }
	}

	/**
	 * Counts products with the trimmed code; any SQL error reports false, so a failed lookup looks
	 * the same as a missing product. cod must not be null, as it is trimmed.
	 */
	public static boolean exists(String cod) {
		boolean itExists = true;
        PreparedStatement stmt = null;
        ResultSet rs = null;
		try {
			String sql = "SELECT COUNT(*) FROM product WHERE cod = ?";

			stmt = ConnectDB.getConnection().prepareStatement(sql);
			stmt.setString(1, cod.trim());
			rs = stmt.executeQuery();
			// COUNT(*) returns exactly one row, so the result of next() is not checked.
			rs.next();

			itExists = (rs.getInt(1) > 0 ?  true : false);
		} catch (SQLException sex) {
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
     * Rebuilds the search words for this product from its description.
     */
    private  void createSearchWords() throws DCException
    {

    PreparedStatement excStat = null;

        try {
            String sql = "DELETE FROM prod_search WHERE product = ?";

            excStat = ConnectDB.getConnection().prepareStatement( sql );
            excStat.setString( 1, getString("cod") );
            excStat.executeUpdate();

            Helper.close(excStat);
        	excStat = null;


            // With a blank description the tokenizer yields nothing, so only the delete runs and
            // the product drops out of word searches.
            StringTokenizer  str = new StringTokenizer( getDesc() );

            sql = "INSERT INTO prod_search VALUES ( ?, ? )";
            excStat = ConnectDB.getConnection().prepareStatement( sql );

            while( str.hasMoreTokens() )
            {
                   excStat.setString( 1, str.nextToken().toUpperCase() );
                   excStat.setString( 2, getString("cod").trim() );
                   excStat.executeUpdate();
            }
        }
        catch( SQLException sql )
        {
            // SQL errors become an INSERT_ERROR DCException carrying the driver's message, which
            // lets createProductAndProductType roll back.
            DCException  excp = new DCException( DCSError.INSERT_ERROR.errorNumber(), DCSError.INSERT_ERROR.errorText() );
            excp.setMethodName( "createSearchWords" );
            excp.setOriginalDescription( sql.getMessage() );
            throw excp;
        }
        finally
        {
	        	Helper.close(excStat);
        }

    }

    /**
     * Finds a product type in three steps: a type whose product is this nsuk and whose plu equals
     * the product code, then any product_type row of this product that loads, and finally a new
     * empty ProductTypeDB, so it never returns null.
     */
    public ProductTypeDB getFirstProductType() {

       HashMap map = new HashMap();
       map.put("product", getString("nsuk").trim());
       map.put("plu", getString("cod").trim());
       ProductTypeDB pt = null;

       try {
           pt = new ProductTypeDB(map);
           return pt;
       } catch (DCException e) {

           // Fallback scan: each row's nsuk is tried in turn, the first that loads is returned,
           // and rows that fail to load are skipped.
           String SQL = new String("SELECT * FROM product_type WHERE product = " + getString("nsuk").trim());
           ResultSet rs = DCSUtils.getRecords(SQL);

            try {
               while(rs.next()) {

                   map = new HashMap();
                   map.put("nsuk", rs.getString("nsuk").trim());
                   try {
                       pt = new ProductTypeDB(map);
                       return pt;
                   } catch (DCException e1) {

                   }
               }
            } catch (SQLException e1) {

            }

            // Reached when no row loads or the scan fails with an SQL error, which is ignored.
            pt = new ProductTypeDB();

            return pt;
       }
   }
}
