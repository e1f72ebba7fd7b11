/*
 * Wraps rows of the stock table, keyed by location and product type, and posts stock transactions
 * against them. Each static posting method follows the same steps. It loads the row for its
 * location and product type, or inserts and reloads a partly zeroed row when none is found. It
 * then adjusts one or two quantity columns, calls update(), and builds and saves a StockMovement
 * that records the change with a movement type, a reference and an accounting period taken from
 * PurchaseLedger or Sledger. Separate read-only helpers sum quantity columns with plain SQL. The
 * closing and opening helpers read StockFreezeDB records for the depot in
 * SystemInfo.DEPOT_LOGGED_IN and fall back to zero when no freeze matches.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Instance state is the four cached closing and opening figures below. The posting methods are
 * static and work on instances they load or create themselves.
 */
public class StockDB extends DBTable {
	
	/**
	 * Used in place of a null quantity column, which a row inserted without that column set can
	 * return. The zero floors further down compare against Helper.ZERO instead.
	 */
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);

    /**
     * Result of the last getClosingQuantity(String) call, overwritten on every call, so it holds
     * whichever period was asked for most recently.
     */
    private Double md_ClosingQty = null;
    /**
     * Result of the last getClosingValue(String) call, replaced each time just like md_ClosingQty.
     */
    private Double md_ClosingVal = null;
    /**
     * Opening quantity cache. It is null until getOpeningQuantity first runs, and after that the
     * stored figure is returned without reading the freeze again.
     */
    private Double md_CurOpQty = null;
    /**
     * Opening value cache, filled on the first getOpeningValue call and reused by every later call
     * on this instance.
     */
    private Double md_CurOpVal = null;

    /**
    * No parameter constructor
    */
    public StockDB()  {
    }

    /**
     * Loads the stock row matching the column values in hmP. The posting methods pass location and
     * product_type and treat a DCException from here as meaning no row matched.
     */
    public StockDB(HashMap hmP) throws DCException {
        super(hmP);
    }

    /**
     * Sets the table that DBTable reads and writes for this class.
     */
    protected void setTableName() {
        tableName = "stock";
    }

    /**
     * Returns qty_instock from the StockFreezeDB record for the given period, this row's product
     * type and the logged-in depot, and stores it in md_ClosingQty. When no freeze is found the
     * result is 0.
     */
    public double getClosingQuantity(String period)  {
        HashMap map = new HashMap();
        //load stockfreeze that covers the parameter period

        Integer depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);

        // Together these three keys select one freeze record. product_type is read from this
        // instance's own columns, so the answer depends on which stock row the instance was loaded
        // from.
        map.put("period",period);
        map.put("product_type",getColumn("product_type"));
        map.put("depot",depot);

        try {
            StockFreezeDB sf = new StockFreezeDB(map);
            md_ClosingQty = new Double(sf.getDouble("qty_instock"));
            sf = null;
        }
        catch(DCException d)  {
            //no stockfreeze found for that period
            //so set zero as closing qty
            md_ClosingQty = new Double(0);
        }

        map = null;
        // The Double is unboxed for the double return. It is not null here, because both the try
        // branch and the catch branch assign it.
        return md_ClosingQty;
    }

    /**
     * Static form for callers without a loaded row. The product type comes in as ptNsuk instead of
     * from a column, and no field is cached.
     */
    static double getClosingQuantity(int ptNsuk,String period)  {
        HashMap map = new HashMap();
        Integer depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
        Integer pt = new Integer(ptNsuk);
        double ld_OpQty;

        map.put("period",period);
        map.put("product_type",pt);
        map.put("depot",depot);

        try {
            StockFreezeDB sf = new StockFreezeDB(map);
            ld_OpQty = sf.getDouble("qty_instock");
            sf = null;
        }
        catch(DCException d)  {
            //no stockfreeze found for that period
            //so set zero as closing qty
            ld_OpQty = 0;
        }

        map = null;
        return ld_OpQty;
    }

    /**
     * The opening quantity is the closing quantity of StockControlDB.previousPeriod(), fetched
     * once per instance. For example, if the prior freeze holds 40, the first call reads 40 and
     * every later call returns the cached 40 without touching the database.
     */
    public double getOpeningQuantity()  {
        if(md_CurOpQty==null)  {
            //opening qty is the closing qty of the previous period
            String lastperiod = StockControlDB.previousPeriod();

            // Goes through getClosingQuantity, so md_ClosingQty is also overwritten with the
            // previous period's figure as a side effect.
            md_CurOpQty = new Double(getClosingQuantity(lastperiod));
        }
        return md_CurOpQty.doubleValue();
    }





     /**
      * Value counterpart of getClosingQuantity. It reads the freeze record's value column into
      * md_ClosingVal, or stores 0 when no freeze matches the period, product type and depot.
      */
     public double getClosingValue(String period)  {
        HashMap map = new HashMap();
        //load stockfreeze that covers the parameter period

        Integer depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);

        map.put("period",period);
        map.put("product_type",getColumn("product_type"));
        map.put("depot",depot);

        try {
            StockFreezeDB sf = new StockFreezeDB(map);
            md_ClosingVal = new Double(sf.getDouble("value"));
            sf = null;
        }
        catch(DCException d)  {
            //no stockfreeze found for that period
            //so set zero as closing value
            md_ClosingVal = new Double(0);
        }

        map = null;
        return md_ClosingVal.doubleValue();
    }

    /**
     * Static value lookup keyed by the given product type and the logged-in depot. It returns 0
     * when no freeze exists for the period and leaves the instance caches untouched.
     */
    static double getClosingValue(int ptNsuk,String period)  {
        HashMap map = new HashMap();

        //load stockfreeze that covers the parameter period
        Integer depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);
        double ld_Value;

        map.put("period",period);
        map.put("product_type",new Integer(ptNsuk));
        map.put("depot",depot);

        try {
            StockFreezeDB sf = new StockFreezeDB(map);
            ld_Value = sf.getDouble("value");
            sf = null;
        }
        catch(DCException d)  {
            //no stockfreeze found for that period
            //so set zero as closing value
            ld_Value = 0;
        }

        map = null;
        return ld_Value;
    }

    /**
     * Cached like getOpeningQuantity: the previous period's closing value is read on the first
     * call only. That read also replaces md_ClosingVal.
     */
    public double getOpeningValue()  {
        if(md_CurOpVal==null)  {
            //opening value is the closing value of the previous period
            String lastperiod = StockControlDB.previousPeriod();

            md_CurOpVal = new Double(getClosingValue(lastperiod));
        }
        return md_CurOpVal.doubleValue();
    }


    /**
     * Sums qty_physical over the stock rows for a product type. A null or negative location sums
     * every location, while zero or above restricts the sum to that one location. For example,
     * rows of 5 at location 1 and 3 at location 2 give 8 with a null location and 3 with location
     * 2.
     */
    public static double getTotalPhysicalStock(int productType, Integer location) {
        double quantity = 0;
        int index = 0;

        // The product type is an int and the location is added through intValue(), so only numbers
        // are concatenated into the SQL text.
        String sql = new String("SELECT sum(qty_physical) FROM stock where product_type = "+ new Integer(productType).toString() );

        if (location != null) {
            if (location.intValue() >= 0) {
                sql += " and location = " + location.intValue();
            }
        }

        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = ConnectDB.getConnection();
            stmt = conn.createStatement();
            // The aggregate query returns a single row. If no stock rows match, SUM is SQL NULL,
            // and getDouble reports it as 0.
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            // The loop keeps only the last value read, which for a one-row aggregate is the sum
            // itself.
            while(rs.next()) {
                quantity = rs.getDouble(1);
            }
        } catch (SQLException e) {
            // On an SQL error the message is printed and the method returns quantity as it stands,
            // so callers get 0 both for a failed query and for no matching stock.
            System.out.println(e.getMessage());
            return quantity;
        } finally {
            // The finally block releases the result set and statement on both the normal and the
            // error path. The connection obtained from ConnectDB is not closed by this method.
            Helper.close(rs);
            Helper.close(stmt);
        }
        return quantity;
    }

    /**
     * Sums qty_physical across all locations by passing a null location.
     */
    public static double getTotalPhysicalStock(int productType) {
        return getTotalPhysicalStock(productType, null);
    }



    /**
     * Same query shape as getTotalPhysicalStock but over qty_onhire, with the same rule that a
     * null or negative location includes every location.
     */
    public static double getTotalOnHireStock(int productType, Integer location) {
        double quantity = 0;
        int index = 0;

        String sql = new String("SELECT sum(qty_onhire) FROM stock where product_type = "+ new Integer(productType).toString() );

        if (location != null) {
            if (location.intValue() >= 0) {
                sql += " and location = " + location.intValue();
            }
        }

        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = ConnectDB.getConnection();
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()) {
                quantity = rs.getDouble(1);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return quantity;
        } finally {
            Helper.close(rs);
            Helper.close(stmt);
        }
        return quantity;
    }

    /**
     * Sums qty_onhire for the product type over all locations.
     */
    public static double getTotalOnHireStock(int productType) {
        return getTotalOnHireStock(productType, null);
    }



    /**
     * Sums qty_allocated for the product type over every location, since this query has no
     * location filter. Both an SQL error and an absence of rows return 0.
     */
    public static double getTotalAllocatedStock(int productType) {
        double quantity = 0;
        int index = 0;

        String sql = new String("SELECT sum(qty_allocated) FROM stock where product_type = "+ new Integer(productType).toString() );

        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = ConnectDB.getConnection();
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()) {
                quantity = rs.getDouble(1);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return quantity;
        } finally {
            Helper.close(rs);
            Helper.close(stmt);
        }
        return quantity;
    }

    /**
     * Sums qty_onorder for the product type across all locations, which is the column orderStock
     * raises and bookinStock lowers.
     */
    public static double getTotalOnOrderStock(int productType) {
        double quantity = 0;
        int index = 0;

        String sql = new String("SELECT sum(qty_onorder) FROM stock where product_type = "+ new Integer(productType).toString() );

        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = ConnectDB.getConnection();
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()) {
                quantity = rs.getDouble(1);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return quantity;
        } finally {
            Helper.close(rs);
            Helper.close(stmt);
        }
        return quantity;
    }

    /**
     * Sums qty_physical for one product type at one location. Unlike getTotalPhysicalStock, a
     * negative location is still applied as a filter, so it matches only rows stored with that
     * value.
     */
    public static double getPhysicalStock(int productType, int location) {
        double quantity = 0;
        int index = 0;

        String sql = new String("SELECT sum(qty_physical) FROM stock WHERE product_type = " + new Integer(productType).toString()
                                + " AND location = " + new Integer(location).toString() );

        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = ConnectDB.getConnection();
            stmt = conn.createStatement();
            stmt.executeQuery(sql);
            rs = stmt.getResultSet();
            while(rs.next()) {
                quantity = rs.getDouble(1);
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            return quantity;
        } finally {
            Helper.close(rs);
            Helper.close(stmt);
        }
        return quantity;
    }


    /**
     * Posts goods received from a supplier. The quantity is added to qty_uninspected and taken off
     * qty_onorder, the supplier's last cost for the product type is recorded, and a GOODS_INWARD
     * movement is saved.
     */
    public static void bookinStock(int ptype, String supplier, short location, BigDecimal qty, BigDecimal cost,
    		Date date, String reference) {
        StockDB thisStock = null;
        HashMap key=new HashMap();
        try {
            key.put("location", new Integer(location));
            key.put("product_type", new Integer(ptype));
            // The constructor throws DCException when no row matches the key, and the catch below
            // takes that as the cue to create one.
            thisStock = new StockDB(key);
        } catch (DCException excp) {
            // Builds a new row with zero physical and uninspected quantities and nsuk set to 0.
            // Other quantity columns, such as qty_onorder here, are left unset, which is why their
            // reads below are null-checked.
            thisStock = new StockDB();
            thisStock.setInteger("location",location);
            thisStock.setInteger("nsuk",0);
            thisStock.setInteger("product_type",ptype);
            thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
            try {
                thisStock.insert();
            } catch (DCException e) {
                throw new JDataRuntimeException("Error Inserting new stock",e);
            }
			try {
				// Reloads by the same key, so the rest of the method works on a row read back from
				// the table, just as on the found-row path. A failure here is raised as a runtime
				// exception after the insert has already run.
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
        }
        BigDecimal curr = thisStock.getBigDecimal("qty_uninspected");
        if (curr == null)
        	curr = ZERO;
        // Example: 10 uninspected plus a delivery of 4 stores 14.
        thisStock.setBigDecimal("qty_uninspected", curr.add(qty));
        BigDecimal onOrder = thisStock.getBigDecimal("qty_onorder");
        if (onOrder == null)
        	onOrder = ZERO;
        BigDecimal newOnOrder = onOrder.subtract(qty);
        // compareTo(...) < 1 is true for zero and negative results, so on-order is floored at
        // zero. With 5 on order and 8 received, 5 - 8 = -3 is stored as 0.
        newOnOrder = newOnOrder.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newOnOrder;
        thisStock.setBigDecimal("qty_onorder", newOnOrder);
        try {
            // The row is updated before the supplier and movement records are saved. If either of
            // those later saves throws, this quantity change has already been passed to update().
            thisStock.update();
        } catch (DCException excp) {
			throw new JDataRuntimeException("Goods Inwards unable to save stock :");
        }



        
        //Update the last cost for this supplier of the product type, or create the supplier entry if none exists
        List ptsList = ProductTypeSupplier.getSupplierRefs(ptype, supplier);
        // Every matching supplier entry gets the new last cost. Only when none exist is a new
        // entry created, with both unit cost and last cost set to this receipt's cost.
        if(ptsList.size()>0)
        {
        	//Supplier exists so update cost
        	Iterator ptsIter = ptsList.iterator();
        	while(ptsIter.hasNext())
        	{
        		ProductTypeSupplier aPTS = (ProductTypeSupplier)ptsIter.next();
        		aPTS.setLastCost(cost);
        		try
        		{
        			// Each entry is saved on its own. A JDataUserException stops the loop and is
        			// rethrown unchecked, and the entries processed before it stay saved.
        			aPTS.save();
        		}
		    	catch(JDataUserException jdnfe)
		    	{
		    		throw new RuntimeException(jdnfe);
		    	}
        	}
        }
        else
        {
			// A new supplier entry for this product type starts with the receipt cost as both its
			// standard unit cost and its last cost.
			ProductTypeSupplier ptsupp = new ProductTypeSupplier();
			ptsupp.setSupplier(supplier);
			ptsupp.setProductType(ptype);
			ptsupp.setUnitCost(cost);
			ptsupp.setLastCost(cost);
			try
			{
				ptsupp.save();
				ptsupp = null;
			}
			catch(JDataUserException jdnfe)
			{
				throw new RuntimeException(jdnfe);
			}
        }


        
        

        // The movement ref stays 0 for a receipt, and the caller's reference string goes into the
        // trans ref field.
        StockMovement thisStockMovement = new StockMovement();
        thisStockMovement.setProductType(ptype);
        thisStockMovement.setTyp(StockMovementType.GOODS_INWARD.intValue());
        // The entry date is the business date passed in, while the timestamp is the time of
        // posting.
        thisStockMovement.setDateEntered(date);
        thisStockMovement.setTimestamp(new java.util.Date());
        // The movement records the received quantity as a positive uninspected change and no
        // physical change, matching the stock row, which changes only qty_uninspected and
        // qty_onorder; qty_physical on the row is not touched here.
        thisStockMovement.setQtyPhysical(new BigDecimal(0));
        thisStockMovement.setQtyAllocated(new BigDecimal(0));
        thisStockMovement.setQtyOnorder(new BigDecimal(0));
        thisStockMovement.setQtyUninspected(qty);
        thisStockMovement.setQtyOnhire(new BigDecimal(0));
        thisStockMovement.setQtyOncustorder(new BigDecimal(0));
        thisStockMovement.setDepotBefore(location);
        thisStockMovement.setDepotAfter(location);
        thisStockMovement.setSupplier(supplier);
        thisStockMovement.setMovementRef(0);
        thisStockMovement.setTransRef(reference);
        thisStockMovement.setUnitsell(new BigDecimal(0));
        // The receipt cost fills the unit cost and both the before and after cost fields, so this
        // movement shows no change in unit cost.
        thisStockMovement.setUnitcost(cost);
        thisStockMovement.setUnitcostBefore(cost);
        thisStockMovement.setUnitcostAfter(cost);
        // The accounting period is the one PurchaseLedger assigns to the receipt date.
        thisStockMovement.setPeriod(PurchaseLedger.getPeriodForDate(date).getDate());

        try {
            thisStockMovement.save();
        } catch (JDataUserException e) {
            throw new JDataRuntimeException("Error saving stock Movement",e);
        }

    }
    
    /**
     * Posts a purchase order. qty is added to qty_onorder on the location's row, and a
     * PURCHASE_ORDER movement is saved with that quantity and zero unit costs.
     */
    public static void orderStock(int ptype, String supplier, short location,  BigDecimal qty, BigDecimal cost,
    		Date date, String reference) {
        StockDB thisStock = null;
        HashMap key=new HashMap();
        try {
            key.put("location", new Integer(location));
            key.put("product_type", new Integer(ptype));
            thisStock = new StockDB(key);
        } catch (DCException excp) {
            // A new row here also starts qty_onorder at zero, since that is the column this method
            // adds to.
            thisStock = new StockDB();
            thisStock.setInteger("location",location);
            thisStock.setInteger("nsuk",0);
            thisStock.setInteger("product_type",ptype);
            thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
            try {
                thisStock.insert();
            } catch (DCException e) {
                throw new JDataRuntimeException("Error Inserting new stock",e);
            }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
        }
        BigDecimal curr = thisStock.getBigDecimal("qty_onorder");
        if (curr == null)
        	curr = ZERO;
        // No floor is applied here, so a negative qty lowers on-order and can take it below zero.
        // For example, 3 on order with qty -5 stores -2.
        thisStock.setBigDecimal("qty_onorder", curr.add(qty));
        try {
            thisStock.update();
        } catch (DCException excp) {
			throw new JDataRuntimeException("Order send - unable to save stock :");
        }
        StockMovement thisStockMovement = new StockMovement();
        thisStockMovement.setProductType(ptype);
        thisStockMovement.setTyp(StockMovementType.PURCHASE_ORDER.intValue());
        thisStockMovement.setDateEntered(date);
        thisStockMovement.setTimestamp(new java.util.Date());
        thisStockMovement.setQtyPhysical(new BigDecimal(0));
        thisStockMovement.setQtyAllocated(new BigDecimal(0));
        thisStockMovement.setQtyOnorder(qty);
        thisStockMovement.setQtyUninspected(Helper.ZERO);
        thisStockMovement.setQtyOnhire(new BigDecimal(0));
        thisStockMovement.setQtyOncustorder(new BigDecimal(0));
        thisStockMovement.setDepotBefore(location);
        thisStockMovement.setDepotAfter(location);
        thisStockMovement.setSupplier(supplier);
        thisStockMovement.setMovementRef(0);
        thisStockMovement.setTransRef(reference);
        thisStockMovement.setUnitsell(new BigDecimal(0));
        thisStockMovement.setUnitcost(Helper.ZERO);
        thisStockMovement.setUnitcostBefore(Helper.ZERO);
        thisStockMovement.setUnitcostAfter(Helper.ZERO);
        // Unlike bookinStock, this method takes the period from Sledger.getPeriodForDate.
        thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

        try {
            thisStockMovement.save();
        } catch (JDataUserException e) {
            throw new JDataRuntimeException("Error saving stock Movement",e);
        }

    }



    /**
     * Records inspection of received goods. qty_passed is added to qty_physical, qty_uninspected
     * is reduced by the qty_uninspected argument and floored at zero, and a GOODS_INSPECTION
     * movement is saved.
     */
    public static void inspectStock(int ptype, short location,
    		BigDecimal qty_passed, BigDecimal qty_uninspected,
    		Date date, String reference) {
        StockDB thisStock = null;
        HashMap key=new HashMap();
        try {
            key.put("location", new Integer(location));
            key.put("product_type", new Integer(ptype));
            thisStock = new StockDB(key);
        } catch (DCException excp) {
            thisStock = new StockDB();
            thisStock.setInteger("location",location);
            thisStock.setInteger("nsuk",0);
            thisStock.setInteger("product_type",ptype);
            thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
            try {
                thisStock.insert();
            } catch (DCException e) {
                throw new JDataRuntimeException("Error Inserting new stock",e);
            }


			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
        }
        BigDecimal curr = thisStock.getBigDecimal("qty_physical");
        // Example: 20 physical with 6 passed stores 26. On a freshly inserted row this starts from
        // the zero set above.
        thisStock.setBigDecimal("qty_physical", curr.add(qty_passed));

        BigDecimal uninspected = thisStock.getBigDecimal("qty_uninspected");
        if (uninspected == null)
        	uninspected = ZERO;
        // The amount taken off uninspected is the qty_uninspected argument. For example, 10
        // uninspected less 8 leaves 2, while 10 less 12 gives -2, which is stored as 0.
        BigDecimal newuninspected = uninspected.subtract(qty_uninspected);
        newuninspected = newuninspected.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newuninspected;
        thisStock.setBigDecimal("qty_uninspected", newuninspected);


        try {
            thisStock.update();
        } catch (DCException excp) {
			throw new JDataRuntimeException("Inspect Goods Inwards unable to save stock :");
        }
        StockMovement thisStockMovement = new StockMovement();
        thisStockMovement.setProductType(ptype);
        thisStockMovement.setTyp(StockMovementType.GOODS_INSPECTION.intValue());
        thisStockMovement.setDateEntered(date);
        thisStockMovement.setTimestamp(new java.util.Date());
        // The movement records qty_passed as the physical gain and its negation as the uninspected
        // change, with no supplier and zero costs.
        thisStockMovement.setQtyPhysical(qty_passed);
        thisStockMovement.setQtyAllocated(new BigDecimal(0));
        thisStockMovement.setQtyOnorder(new BigDecimal(0));
        thisStockMovement.setQtyUninspected(qty_passed.negate());
        thisStockMovement.setQtyOnhire(new BigDecimal(0));
        thisStockMovement.setQtyOncustorder(new BigDecimal(0));
        thisStockMovement.setDepotBefore(location);
        thisStockMovement.setDepotAfter(location);
        thisStockMovement.setSupplier("");
        thisStockMovement.setMovementRef(0);
        thisStockMovement.setTransRef(reference);
        thisStockMovement.setUnitsell(new BigDecimal(0));
        thisStockMovement.setUnitcost(Helper.ZERO);
        thisStockMovement.setUnitcostBefore(Helper.ZERO);
        thisStockMovement.setUnitcostAfter(Helper.ZERO);
        // The period comes from PurchaseLedger, as it does for the receipt that created the
        // uninspected stock.
        thisStockMovement.setPeriod(PurchaseLedger.getPeriodForDate(date).getDate());

        try {
            thisStockMovement.save();
        } catch (JDataUserException e) {
            throw new JDataRuntimeException("Error saving stock Movement",e);
        }



    }


    /**
     * Settles an invoice on a hire contract. qty_oncontract comes off qty_onhire with a zero
     * floor, and qty_sold comes off qty_physical with no floor. Up to two movements follow: a
     * MANUAL_INVOICE when qty_sold is positive and a RETURN_FROM_CONTRACT when qty_oncontract is
     * positive. When both are zero or negative, the row is still updated but no movement is saved.
     */
    public static void contractInvoiceStock(int ptype, int location,
    		 BigDecimal qty_oncontract, BigDecimal qty_sold, BigDecimal unit_sell,
    		Date date, short depot, String cust, int reference) {
        StockDB thisStock = null;
        HashMap key=new HashMap();
        try {
            key.put("location", new Integer(location));
            key.put("product_type", new Integer(ptype));
            thisStock = new StockDB(key);
        } catch (DCException excp) {
            thisStock = new StockDB();
            thisStock.setInteger("location",location);
            thisStock.setInteger("nsuk",0);
            thisStock.setInteger("product_type",ptype);
            thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
            // qty_onhire is initialised on a new row because it is the first column this method
            // adjusts.
            thisStock.setBigDecimal("qty_onhire", Helper.ZERO);

            try {
                thisStock.insert();
            } catch (DCException e) {
                throw new JDataRuntimeException("Error Inserting new stock",e);
            }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
        }
        BigDecimal qtyOnHire = thisStock.getBigDecimal("qty_onhire");
        if (qtyOnHire == null)
        	qtyOnHire = ZERO;
        // Example: 4 on hire with 6 on contract gives -2, which is stored as 0. 10 on hire with 6
        // on contract stores 4.
        BigDecimal newQtyOnHire = qtyOnHire.subtract(qty_oncontract);
        newQtyOnHire = newQtyOnHire.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newQtyOnHire;
        thisStock.setBigDecimal("qty_onhire", newQtyOnHire);

        BigDecimal qtyPhysical = thisStock.getBigDecimal("qty_physical");
        if (qtyPhysical == null)
        	qtyPhysical = ZERO;
        // Physical stock may go negative here: 2 on hand with 5 sold stores -3.
        BigDecimal newQtyPhysical = qtyPhysical.subtract(qty_sold);
        thisStock.setBigDecimal("qty_physical", newQtyPhysical);


        try {
            thisStock.update();
        } catch (DCException excp) {
			throw new JDataRuntimeException("Invoice unable to save stock :");
        }


        StockMovement thisStockMovement = new StockMovement();
        // compareTo > 0 excludes zero, so a zero or negative sale writes no invoice movement even
        // though qty_physical was adjusted above.
        if(qty_sold.compareTo(BigDecimal.ZERO)>0)
        {
	        thisStockMovement.setProductType(ptype);
	        thisStockMovement.setTyp(StockMovementType.MANUAL_INVOICE.intValue());
	        thisStockMovement.setDateEntered(date);
	        thisStockMovement.setTimestamp(new java.util.Date());
	        thisStockMovement.setQtyPhysical(qty_sold.negate());
	        thisStockMovement.setQtyAllocated(new BigDecimal(0));
	        thisStockMovement.setQtyOnorder(new BigDecimal(0));
	        thisStockMovement.setQtyUninspected(Helper.ZERO);
	        thisStockMovement.setQtyOnhire(new BigDecimal(0));
	        thisStockMovement.setQtyOncustorder(new BigDecimal(0));
	        // location is narrowed to short for the depot fields. Values outside the short range
	        // wrap when cast.
	        thisStockMovement.setDepotBefore((short)location);
	        thisStockMovement.setDepotAfter((short)location);
	        thisStockMovement.setSupplier("");
	        thisStockMovement.setCustDepot(depot);
	        thisStockMovement.setCustCod(cust);
	        thisStockMovement.setMovementRef(0);
	        // The numeric invoice reference is stored as its decimal string in the trans ref
	        // field.
	        thisStockMovement.setTransRef((new Integer(reference)).toString());
	        thisStockMovement.setUnitsell(unit_sell);
	        thisStockMovement.setUnitcost(Helper.ZERO);
	        thisStockMovement.setUnitcostBefore(Helper.ZERO);
	        thisStockMovement.setUnitcostAfter(Helper.ZERO);
	        thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());
	
	        try {
	            thisStockMovement.save();
	        } catch (JDataUserException e) {
	            throw new JDataRuntimeException("Error saving stock Movement",e);
	        }
        }

        if(qty_oncontract.compareTo(BigDecimal.ZERO)>0)
        {
	        BigDecimal qty_returned = qty_oncontract;
	        // A fresh StockMovement is assigned to the same variable, so no field set on the
	        // invoice movement carries over into this one.
	        thisStockMovement = new StockMovement();
	        thisStockMovement.setProductType(ptype);
	        thisStockMovement.setTyp(StockMovementType.RETURN_FROM_CONTRACT.intValue());
	        thisStockMovement.setDateEntered(date);
	        thisStockMovement.setTimestamp(new java.util.Date());
	        thisStockMovement.setQtyPhysical(new BigDecimal(0));
	        thisStockMovement.setQtyAllocated(new BigDecimal(0));
	        thisStockMovement.setQtyOnorder(new BigDecimal(0));
	        thisStockMovement.setQtyUninspected(Helper.ZERO);
	        // Records the full qty_oncontract as a negative on-hire change, while the row figure
	        // above was floored. For example, with 4 on hire and 6 on contract the row drops by 4
	        // and this movement shows -6.
	        thisStockMovement.setQtyOnhire(qty_returned.negate());
	        thisStockMovement.setQtyOncustorder(new BigDecimal(0));
	        thisStockMovement.setDepotBefore((short)location);
	        thisStockMovement.setDepotAfter((short)location);
	        thisStockMovement.setSupplier("");
	        thisStockMovement.setCustDepot(depot);
	        thisStockMovement.setCustCod(cust);
	        thisStockMovement.setMovementRef(0);
	        thisStockMovement.setTransRef((new Integer(reference)).toString());
	        thisStockMovement.setUnitsell(unit_sell);
	        thisStockMovement.setUnitcost(Helper.ZERO);
	        thisStockMovement.setUnitcostBefore(Helper.ZERO);
	        thisStockMovement.setUnitcostAfter(Helper.ZERO);
	        thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

	        try {
	            thisStockMovement.save();
	        } catch (JDataUserException e) {
	            throw new JDataRuntimeException("Error saving stock Movement",e);
	        }
        }

    }

    

    /**
     * Posts a direct sale. qty_sold is subtracted from qty_physical with no floor, and a
     * MANUAL_INVOICE movement is saved whatever the sign of qty_sold, unlike the guarded invoice
     * movement in contractInvoiceStock.
     */
    public static void sellStock(int ptype, int location,
    		 BigDecimal qty_sold, BigDecimal unit_sell,
    		Date date, short depot, String cust, int reference) {
        StockDB thisStock = null;
        HashMap key=new HashMap();
        try {
            key.put("location", new Integer(location));
            key.put("product_type", new Integer(ptype));
            thisStock = new StockDB(key);
        } catch (DCException excp) {
            thisStock = new StockDB();
            thisStock.setInteger("location",location);
            thisStock.setInteger("nsuk",0);
            thisStock.setInteger("product_type",ptype);
            thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
            thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
            try {
                thisStock.insert();
            } catch (DCException e) {
                throw new JDataRuntimeException("Error Inserting new stock",e);
            }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				
				// This reload failure keeps its cause in the exception, unlike the same step in
				// most of the other posting methods.
				throw new JDataRuntimeException("Error Reloading",e);
			}
        }
        BigDecimal qtyPhysical = thisStock.getBigDecimal("qty_physical");
        if (qtyPhysical == null)
        	qtyPhysical = ZERO;
        // Example: 12 on hand with 5 sold stores 7, and 3 on hand with 5 sold stores -2.
        BigDecimal newQtyPhysical = qtyPhysical.subtract(qty_sold);
        thisStock.setBigDecimal("qty_physical", newQtyPhysical);
        
        try {
            thisStock.update();
        } catch (DCException excp) {
			throw new JDataRuntimeException("Invoice unable to save stock :");
        }
        
        StockMovement thisStockMovement = new StockMovement();
	    thisStockMovement.setProductType(ptype);
	    thisStockMovement.setTyp(StockMovementType.MANUAL_INVOICE.intValue());
	    thisStockMovement.setDateEntered(date);
	    thisStockMovement.setTimestamp(new java.util.Date());
	    thisStockMovement.setQtyPhysical(qty_sold.negate());
	    thisStockMovement.setQtyAllocated(new BigDecimal(0));
	    thisStockMovement.setQtyOnorder(new BigDecimal(0));
	    thisStockMovement.setQtyUninspected(Helper.ZERO);
	    thisStockMovement.setQtyOnhire(new BigDecimal(0));
	    thisStockMovement.setQtyOncustorder(new BigDecimal(0));
	    thisStockMovement.setDepotBefore((short)location);
	    thisStockMovement.setDepotAfter((short)location);
	    thisStockMovement.setSupplier("");
	    thisStockMovement.setCustDepot(depot);
	    thisStockMovement.setCustCod(cust);
	    thisStockMovement.setMovementRef(0);
	    thisStockMovement.setTransRef((new Integer(reference)).toString());
	    thisStockMovement.setUnitsell(unit_sell);
	    thisStockMovement.setUnitcost(Helper.ZERO);
	    thisStockMovement.setUnitcostBefore(Helper.ZERO);
	    thisStockMovement.setUnitcostAfter(Helper.ZERO);
	    // The sale is dated into the period Sledger assigns to the date.
	    thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

	    try {
	        thisStockMovement.save();
	    } catch (JDataUserException e) {
	        throw new JDataRuntimeException("Error saving stock Movement",e);
	    }
    }

    
    
    /**
     * Posts a credit note. qty_credited is added back to qty_physical, and a MANUAL_CREDIT_NOTE
     * movement with the same positive quantity is saved.
     */
    public static void creditStock(int ptype, int location,
   		 BigDecimal qty_credited, BigDecimal unit_sell,
   		Date date, short depot, String cust, int reference) {
       StockDB thisStock = null;
       HashMap key=new HashMap();
       try {
           key.put("location", new Integer(location));
           key.put("product_type", new Integer(ptype));
           thisStock = new StockDB(key);
       } catch (DCException excp) {
           thisStock = new StockDB();
           thisStock.setInteger("location",location);
           thisStock.setInteger("nsuk",0);
           thisStock.setInteger("product_type",ptype);
           thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
           try {
               thisStock.insert();
           } catch (DCException e) {
               throw new JDataRuntimeException("Error Inserting new stock",e);
           }


			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
       }
       BigDecimal qtyPhysical = thisStock.getBigDecimal("qty_physical");
       if (qtyPhysical == null)
       	qtyPhysical = ZERO;
       // Example: -3 physical plus 5 credited stores 2. The sign of qty_credited is not checked,
       // so a negative credit lowers stock.
       BigDecimal newQtyPhysical = qtyPhysical.add(qty_credited);
       thisStock.setBigDecimal("qty_physical", newQtyPhysical);


       try {
           thisStock.update();
       } catch (DCException excp) {
			throw new JDataRuntimeException("Inspect Goods Inwards unable to save stock :");
       }
       StockMovement thisStockMovement = new StockMovement();
       thisStockMovement.setProductType(ptype);
       thisStockMovement.setTyp(StockMovementType.MANUAL_CREDIT_NOTE.intValue());
       thisStockMovement.setDateEntered(date);
       thisStockMovement.setTimestamp(new java.util.Date());
       thisStockMovement.setQtyPhysical(qty_credited);
       thisStockMovement.setQtyAllocated(new BigDecimal(0));
       thisStockMovement.setQtyOnorder(new BigDecimal(0));
       thisStockMovement.setQtyUninspected(Helper.ZERO);
       thisStockMovement.setQtyOnhire(new BigDecimal(0));
       thisStockMovement.setQtyOncustorder(new BigDecimal(0));
       thisStockMovement.setDepotBefore((short)location);
       thisStockMovement.setDepotAfter((short)location);
       thisStockMovement.setSupplier("");
       thisStockMovement.setCustDepot(depot);
	   thisStockMovement.setCustCod(cust);
       thisStockMovement.setMovementRef(0);
       thisStockMovement.setTransRef((new Integer(reference)).toString());
       thisStockMovement.setUnitsell(unit_sell);
       thisStockMovement.setUnitcost(Helper.ZERO);
       thisStockMovement.setUnitcostBefore(Helper.ZERO);
       thisStockMovement.setUnitcostAfter(Helper.ZERO);
       // The period comes from PurchaseLedger here, while sales-side postings such as sellStock
       // use Sledger.
       thisStockMovement.setPeriod(PurchaseLedger.getPeriodForDate(date).getDate());

       try {
           thisStockMovement.save();
       } catch (JDataUserException e) {
           throw new JDataRuntimeException("Error saving stock Movement",e);
       }



   }

    
    
    /**
     * Posts a return of goods to a supplier. qty comes off qty_physical with no floor, and a
     * RETURN_TO_SUPPLIER movement is saved with a movement reference drawn from that movement
     * type's counter.
     */
    public static void returnStock(int ptype, int location, BigDecimal qty, String supplier,
    		Date date) {
	     StockDB thisStock = null;
	     HashMap key=new HashMap();
	     try {
	         key.put("location", new Integer(location));
	         key.put("product_type", new Integer(ptype));
	         thisStock = new StockDB(key);
	     } catch (DCException excp) {
	         thisStock = new StockDB();
	         thisStock.setInteger("location",location);
	         thisStock.setInteger("nsuk",0);
	         thisStock.setInteger("product_type",ptype);
	         thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
	         thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
	         thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
	         try {
	             thisStock.insert();
	         } catch (DCException e) {
	             throw new JDataRuntimeException("Error Inserting new stock",e);
	         }
	
	
				try {
					thisStock = new StockDB(key);
				} catch (DCException e) {
					throw new JDataRuntimeException("Error Reloading");
				}
	     }
	     BigDecimal qtyPhysical = thisStock.getBigDecimal("qty_physical");
	     if (qtyPhysical == null)
	     	qtyPhysical = ZERO;
	     // Example: 10 on hand with 4 returned stores 6, and 2 on hand with 4 returned stores -2.
	     BigDecimal newQtyPhysical = qtyPhysical.subtract(qty);
	     thisStock.setBigDecimal("qty_physical", newQtyPhysical);
	
	
	     try {
	         thisStock.update();
	     } catch (DCException excp) {
				throw new JDataRuntimeException("Inspect Goods Inwards unable to save stock :");
	     }
	     StockMovement thisStockMovement = new StockMovement();
	
	     int nextReference;
	     try {
	     	HashMap map = new HashMap();
	     	// Loads the MovementTypeDB row whose nsuk is the RETURN_TO_SUPPLIER code and takes its
	     	// next reference. This runs after the stock row update, so a missing movement type
	     	// throws with the quantity change already passed to update().
	     	map.put("nsuk", new Integer(StockMovementType.RETURN_TO_SUPPLIER.intValue()));
	     	MovementTypeDB mt = new MovementTypeDB(map);
	     	nextReference = mt.getNextReference();
	     } catch (DCException exc) {
	     	throw new JDataRuntimeException("Failed to create stock movement type",exc);
	     }
	
	     thisStockMovement.setProductType(ptype);
	     thisStockMovement.setTyp(StockMovementType.RETURN_TO_SUPPLIER.intValue());
	     thisStockMovement.setDateEntered(date);
	     thisStockMovement.setTimestamp(new java.util.Date());
	     thisStockMovement.setQtyPhysical(qty.negate());
	     thisStockMovement.setQtyAllocated(Helper.ZERO);
	     thisStockMovement.setQtyOnorder(Helper.ZERO);
	     thisStockMovement.setQtyUninspected(Helper.ZERO);
	     thisStockMovement.setQtyOnhire(Helper.ZERO);
	     thisStockMovement.setQtyOncustorder(Helper.ZERO);
	     thisStockMovement.setDepotBefore((short)location);
	     thisStockMovement.setDepotAfter((short)location);
	     // Unlike the other postings, this one also fills the location before and after fields,
	     // both with the same location.
	     thisStockMovement.setLocBefore((short)location);
	     thisStockMovement.setLocAfter((short)location);
	     thisStockMovement.setSupplier(supplier);
	     // The counter value becomes the movement ref. No trans ref is set, because this method
	     // takes no reference argument.
	     thisStockMovement.setMovementRef(nextReference);
	     thisStockMovement.setUnitsell(Helper.ZERO);
	     thisStockMovement.setUnitcost(Helper.ZERO);
	     thisStockMovement.setUnitcostBefore(Helper.ZERO);
	     thisStockMovement.setUnitcostAfter(Helper.ZERO);
	     thisStockMovement.setPeriod(PurchaseLedger.getPeriodForDate(date).getDate());
	
	     try {
	         thisStockMovement.save();
	         // Once the save returns, a confirmation and the movement's string form are printed to
	         // standard output.
	         System.out.println("Stock movement complete");
	         System.out.println(thisStockMovement);
	     } catch (JDataUserException e) {
	         throw new JDataRuntimeException("Error saving stock Movement",e);
	     }
     }
    
    
    /**
     * Posts a customer order. qty_ordered is added to qty_oncustorder with a zero floor, and a
     * CUSTOMER_ORDER movement with the unfloored quantity is saved. Physical stock is not changed.
     */
    public static void custOrderStock(int ptype, int location,
   		 BigDecimal qty_ordered, BigDecimal unit_sell,
   		Date date, short depot, String cust, int reference) {
       StockDB thisStock = null;
       HashMap key=new HashMap();
       try {
           key.put("location", new Integer(location));
           key.put("product_type", new Integer(ptype));
           thisStock = new StockDB(key);
       } catch (DCException excp) {
           thisStock = new StockDB();
           thisStock.setInteger("location",location);
           thisStock.setInteger("nsuk",0);
           thisStock.setInteger("product_type",ptype);
           thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
           // qty_oncustorder starts at zero on a new row, since it is the column adjusted below.
           thisStock.setBigDecimal("qty_oncustorder", BigDecimal.valueOf(0));
           try {
               thisStock.insert();
           } catch (DCException e) {
               throw new JDataRuntimeException("Error Inserting new stock",e);
           }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
       }
       BigDecimal qtyOnCustOrder = thisStock.getBigDecimal("qty_oncustorder");
       if (qtyOnCustOrder == null)
       	qtyOnCustOrder = ZERO;
       // A negative quantity reduces the order total. For example, 2 ordered plus 3 stores 5,
       // while 2 plus -5 gives -3, which is stored as 0.
       BigDecimal newQtyOnCustOrder = qtyOnCustOrder.add(qty_ordered);
       newQtyOnCustOrder = newQtyOnCustOrder.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newQtyOnCustOrder;
       thisStock.setBigDecimal("qty_oncustorder", newQtyOnCustOrder);
       try {
           thisStock.update();
       } catch (DCException excp) {
			throw new JDataRuntimeException("Customer Order unable to save stock :");
       }
       
       StockMovement thisStockMovement = new StockMovement();
       thisStockMovement.setProductType(ptype);
       thisStockMovement.setTyp(StockMovementType.CUSTOMER_ORDER.intValue());
       thisStockMovement.setDateEntered(date);
       thisStockMovement.setTimestamp(new java.util.Date());
       thisStockMovement.setQtyPhysical(new BigDecimal(0));
       thisStockMovement.setQtyAllocated(new BigDecimal(0));
       thisStockMovement.setQtyOnorder(new BigDecimal(0));
       thisStockMovement.setQtyUninspected(Helper.ZERO);
       thisStockMovement.setQtyOnhire(new BigDecimal(0));
       // The movement keeps qty_ordered as passed. When the row figure was floored, the movement
       // can therefore show more than the row changed.
       thisStockMovement.setQtyOncustorder(qty_ordered);
       thisStockMovement.setDepotBefore((short)location);
       thisStockMovement.setDepotAfter((short)location);
       thisStockMovement.setSupplier("");
       thisStockMovement.setCustDepot(depot);
	   thisStockMovement.setCustCod(cust);
       thisStockMovement.setMovementRef(0);
       thisStockMovement.setTransRef((new Integer(reference)).toString());
       thisStockMovement.setUnitsell(unit_sell);
       thisStockMovement.setUnitcost(Helper.ZERO);
       thisStockMovement.setUnitcostBefore(Helper.ZERO);
       thisStockMovement.setUnitcostAfter(Helper.ZERO);
       // The period comes from Sledger, as it does for the other customer-side postings.
       thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

       try {
           thisStockMovement.save();
       } catch (JDataUserException e) {
           throw new JDataRuntimeException("Error saving stock Movement",e);
       }
    }

    
    
    /**
     * Posts delivery of goods onto a hire contract. qty_delivered is added to qty_onhire with a
     * zero floor, and an ON_CONTRACT movement records the quantity. qty_physical is left
     * unchanged.
     */
    public static void custDeliverStock(int ptype, int location,
   		 BigDecimal qty_delivered, BigDecimal unit_sell,
   		Date date, short depot, String cust, int reference) {
       StockDB thisStock = null;
       HashMap key=new HashMap();
       try {
           key.put("location", new Integer(location));
           key.put("product_type", new Integer(ptype));
           thisStock = new StockDB(key);
       } catch (DCException excp) {
           thisStock = new StockDB();
           thisStock.setInteger("location",location);
           thisStock.setInteger("nsuk",0);
           thisStock.setInteger("product_type",ptype);
           thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
           // A new row starts qty_onhire at zero because this method adds to it.
           thisStock.setBigDecimal("qty_onhire", BigDecimal.valueOf(0));
           try {
               thisStock.insert();
           } catch (DCException e) {
               throw new JDataRuntimeException("Error Inserting new stock",e);
           }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading",e);
			}
       }
       BigDecimal qtyOnHire = thisStock.getBigDecimal("qty_onhire");
       if (qtyOnHire == null)
       	qtyOnHire = ZERO;
       // Example: 3 on hire plus 4 delivered stores 7. A negative delivery larger than the total,
       // such as 3 plus -5, stores 0.
       BigDecimal newQtyOnHire = qtyOnHire.add(qty_delivered);
       newQtyOnHire = newQtyOnHire.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newQtyOnHire;
       thisStock.setBigDecimal("qty_onhire", newQtyOnHire);
       try {
           thisStock.update();
       } catch (DCException excp) {
			throw new JDataRuntimeException("Deliver Stock unable to save stock :");
       }
       
       
       StockMovement thisStockMovement = new StockMovement();
       thisStockMovement.setProductType(ptype);
       thisStockMovement.setTyp(StockMovementType.ON_CONTRACT.intValue());
       thisStockMovement.setDateEntered(date);
       thisStockMovement.setTimestamp(new java.util.Date());
       thisStockMovement.setQtyPhysical(new BigDecimal(0));
       thisStockMovement.setQtyAllocated(new BigDecimal(0));
       thisStockMovement.setQtyOnorder(new BigDecimal(0));
       thisStockMovement.setQtyUninspected(Helper.ZERO);
       thisStockMovement.setQtyOnhire(qty_delivered);
       thisStockMovement.setQtyOncustorder(new BigDecimal(0));
       thisStockMovement.setDepotBefore((short)location);
       thisStockMovement.setDepotAfter((short)location);
       thisStockMovement.setSupplier("");
       thisStockMovement.setCustDepot(depot);
	   thisStockMovement.setCustCod(cust);
       thisStockMovement.setMovementRef(0);
       thisStockMovement.setTransRef((new Integer(reference)).toString());
       thisStockMovement.setUnitsell(unit_sell);
       thisStockMovement.setUnitcost(Helper.ZERO);
       thisStockMovement.setUnitcostBefore(Helper.ZERO);
       thisStockMovement.setUnitcostAfter(Helper.ZERO);
       thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

       try {
           thisStockMovement.save();
       } catch (JDataUserException e) {
           throw new JDataRuntimeException("Error saving stock Movement",e);
       }
    }

    
    /**
     * Posts goods coming back from a hire contract. qty_returned is subtracted from qty_onhire
     * with a zero floor, and a RETURN_FROM_CONTRACT movement records the negated quantity.
     * Physical stock is left as it is.
     */
    public static void contractReturnStock(int ptype, int location,
   		 BigDecimal qty_returned, BigDecimal unit_sell,
   		Date date, short depot, String cust, int reference) {
       StockDB thisStock = null;
       HashMap key=new HashMap();
       try {
           key.put("location", new Integer(location));
           key.put("product_type", new Integer(ptype));
           thisStock = new StockDB(key);
       } catch (DCException excp) {
           thisStock = new StockDB();
           thisStock.setInteger("location",location);
           thisStock.setInteger("nsuk",0);
           thisStock.setInteger("product_type",ptype);
           thisStock.setBigDecimal("qty_physical", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_uninspected", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_onorder", BigDecimal.valueOf(0));
           thisStock.setBigDecimal("qty_onhire", BigDecimal.valueOf(0));
           try {
               thisStock.insert();
           } catch (DCException e) {
               throw new JDataRuntimeException("Error Inserting new stock",e);
           }
			try {
				thisStock = new StockDB(key);
			} catch (DCException e) {
				throw new JDataRuntimeException("Error Reloading");
			}
       }
       BigDecimal qtyOnHire = thisStock.getBigDecimal("qty_onhire");
       if (qtyOnHire == null)
       	qtyOnHire = ZERO;
       // Example: 7 on hire less 2 returned stores 5, while returning 9 against 7 stores 0.
       BigDecimal newQtyOnHire = qtyOnHire.subtract(qty_returned);
       newQtyOnHire = newQtyOnHire.compareTo(Helper.ZERO) < 1 ? Helper.ZERO : newQtyOnHire;
       thisStock.setBigDecimal("qty_onhire", newQtyOnHire);
       try {
           thisStock.update();
       } catch (DCException excp) {
			throw new JDataRuntimeException("Deliver Stock unable to save stock :");
       }
       
       
       StockMovement thisStockMovement = new StockMovement();
       thisStockMovement.setProductType(ptype);
       thisStockMovement.setTyp(StockMovementType.RETURN_FROM_CONTRACT.intValue());
       thisStockMovement.setDateEntered(date);
       thisStockMovement.setTimestamp(new java.util.Date());
       thisStockMovement.setQtyPhysical(new BigDecimal(0));
       thisStockMovement.setQtyAllocated(new BigDecimal(0));
       thisStockMovement.setQtyOnorder(new BigDecimal(0));
       thisStockMovement.setQtyUninspected(Helper.ZERO);
       // The movement always carries the full negated quantity, the same as the return movement
       // written by contractInvoiceStock.
       thisStockMovement.setQtyOnhire(qty_returned.negate());
       thisStockMovement.setQtyOncustorder(new BigDecimal(0));
       thisStockMovement.setDepotBefore((short)location);
       thisStockMovement.setDepotAfter((short)location);
       thisStockMovement.setSupplier("");
       thisStockMovement.setCustDepot(depot);
	   thisStockMovement.setCustCod(cust);
       thisStockMovement.setMovementRef(0);
       thisStockMovement.setTransRef((new Integer(reference)).toString());
       thisStockMovement.setUnitsell(unit_sell);
       thisStockMovement.setUnitcost(Helper.ZERO);
       thisStockMovement.setUnitcostBefore(Helper.ZERO);
       thisStockMovement.setUnitcostAfter(Helper.ZERO);
       thisStockMovement.setPeriod(Sledger.getPeriodForDate(date).getDate());

       try {
           thisStockMovement.save();
       } catch (JDataUserException e) {
           throw new JDataRuntimeException("Error saving stock Movement",e);
       }
    }





}
