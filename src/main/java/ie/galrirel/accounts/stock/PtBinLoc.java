/*
 * Wraps one pt_bin_loc row, which assigns a product type to a bin location, and delegates field
 * access, deletion, revert and save to its JDataRow. The static finders locate a row by product
 * type, by product type and bin, or by product type and a location reached through the
 * v_pt_bin_location view, and load the result through the shared EntityTable. getBinLocationTag
 * follows bin_location to its BinLocation record to build a readable tag.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/** 
  * Manager class for PtBinLocs.
  */
public class PtBinLoc implements BusinessObject
{
    private static EntityTable thisTable;
    private JDataRow myRow = null;


    static {
        String[] pks = { "nsuk" };
        thisTable = new EntityTable("pt_bin_loc", PtBinLoc.class, pks);
    }

    /**
     * Constructor for PtBinLoc.
     */
    public PtBinLoc()
    {
        // A new row is flagged as in creation, so cancel() discards it rather than reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }
    
    public PtBinLoc(JDataRow dr)
    {
        myRow = dr;
    }
    
    private void initialise()
    {
    }

    public static final PtBinLoc findbyPT(int ptNsuk)
    {
        // Only the first matching nsuk is used when a product type has several bin rows.
        ResultSet rs = Helper.executeQuery( "SELECT nsuk FROM pt_bin_loc WHERE product_type = " + ptNsuk );
        try {
            rs.next();
            return findbyPK( new Integer( rs.getInt( 1 ) ) );
        } 
        catch ( SQLException exc ) {
            // An SQLException while reading the result gives null instead of an exception.
            return null;
        } finally {
            Helper.killResultSet( rs );
        }
    }

    /**
     * FindByProductTypeBinlocation.
     * Finds the bin location record with matching product type and bin location
     */
    public static final  PtBinLoc findByProductTypeBinLocation(int pt, int bin) {
        PtBinLoc binLocation = null;
        DCSPreparedStatement stat = new DCSPreparedStatement();
        stat.addColumns("*");
        stat.addTables("pt_bin_loc");
        // Each parameter pairs a pt_bin_loc column name with the value it is matched against.
        stat.addParameter(new DCSParameter("product_type",Integer.valueOf(pt)));
        stat.addParameter(new DCSParameter("bin_location",Integer.valueOf(bin)));
        PreparedStatement statement = null;
        ResultSet results = null;
        try {
          	statement = stat.getPreparedStatement();
          	results = statement.executeQuery();
        	// If nothing matches, binLocation stays null.
        	if (results.next()) {
        	    // Only the first matching row is turned into an object; any further rows are
        	    // ignored.
        	    binLocation = (PtBinLoc)getET().generateBOfromRS(results);
        	}
        }
        catch (SQLException sql) {
            // SQL failures are rethrown unchecked, so callers need no SQLException handling.
            throw new RuntimeException(sql);
        }
        finally {
            Helper.killResultSetandStatement(results);            	
        }
		return binLocation;    
    }
    
    
    
    
    
    /**
     * Finds the PT Bin Location for a particular product type and location.
     * If it does not exist it reutrns Null.
     */
    public static final PtBinLoc findbyPT(int ptNsuk, int location){
        // The sub-select keeps only bins that the view lists for this product type at the given
        // location, so the product type is bound twice.
        String sql = 
            "select nsuk " +
            "from pt_bin_loc " +
            "where product_type = ? " +
            "and   bin_location in  ( select bin_location " +
            "   from v_pt_bin_location" +
            "   where product_type = ?" +
            "   and   location     = ?  " +
            ") ";
        
        // Stays 0 when no row matches, and that 0 is then passed to findbyPK, whose not-found
        // result becomes null.
        Integer ptBinLocNsuk = 0;
        ResultSet rs;
        
        try {
            PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
            ps.setInt(1, ptNsuk);
            ps.setInt(2, ptNsuk);
            ps.setInt(3, location);
            rs = ps.executeQuery();
            
            if(rs.next()){
                ptBinLocNsuk = rs.getInt(1);
            }
            
        } catch (SQLException serr){
            throw new WrappedException(serr);
        }
       
        try {
            return PtBinLoc.findbyPK(ptBinLocNsuk);
        } catch (JDataNotFoundException exc){
            return null;
        } finally {
            // The result set and its statement are released only here, after the lookup,
            // whatever that lookup returns.
            Helper.killResultSetandStatement(rs);
        }
    }
    
    

    public static final PtBinLoc findbyPK(Integer key)
    {
        return (PtBinLoc)thisTable.loadbyPK(key);
    }

    public static PtBinLoc findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PtBinLoc)thisTable.loadbyHashMap(key, mappedstatement);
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
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }
 
    public final void cancel()
    {
        // A never-saved row is marked deleted instead of reverted.
        if (isInCreation()) {
            setDeleted();
        } else
            revert();
    }

    public final void virtualSave() throws JDataUserException
    {
        // Clears the creation flag without writing to the database.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    // Field Accessors
    
    public final int getBinLocation() { return myRow.getInt("bin_location"); }
    public final void setBinLocation(int i){ myRow.setInt("bin_location", i); }
	 
    public final int getProductType() { return myRow.getInt("product_type"); }
    public final void setProductType(int i){ myRow.setInt("product_type", i); }
	 
    public final int getNsuk() { return myRow.getInt("nsuk"); }
	
    public final boolean isInCreation() { return myRow.isInCreation(); }
    public boolean isPersistent() { return myRow.isPersistent(); }

    private final void readyToSave() throws JDataUserException
    {
        // insert validation prior to saving here
    }

    public final void save() throws JDataUserException {

        // Any validation in readyToSave runs before the row is written.
        readyToSave();
        myRow.save();
    }
		
    public String toString()
    {
        return myRow.toString();
    }


    /**
     * Returns the full location tag for this bin loc.
     */
    public String getBinLocationTag() {
        BinLocation bin = null;
        try {
            // Looks up the BinLocation by the stored bin number on every call; nothing is cached.
            bin = BinLocation.findbyPK(new Integer(getBinLocation()));
            return bin.getFullLocationTag();
        }
        catch (Throwable e) {
            // Any failure, including a missing bin, yields an empty tag instead of an exception.
            return "";
        }
    }
}
