/*
 * Persists and looks up barcode rows, each keyed by nsuk and holding an EAN, a supplier and a
 * product type, through a JDataRow bound to a shared EntityTable. Instances are either built new
 * and marked in creation, or they wrap a loaded row; they are edited through setters and then
 * written with save, which requires a non-blank EAN that no other row holds. Each EAN that is set
 * or used as a lookup key first passes through BarcodeCleaner, so stored and searched forms match.
 * Static helpers query the table directly over JDBC, and autoGenerateBarcode builds new codes from
 * a sequence, a configured prefix and a database check-digit procedure.
 */
package ie.galrirel.barcode;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Barcode implements BusinessObject
{
	/**
	 * Name of the mapped statement generated in the static block and used by findBy to select on
	 * supplier and product type together.
	 */
	private static String MS_FIND_SUPP_PT = "barcode.SELECT_SUPP_PT";
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	static
	{
		String[] pks = {"nsuk"};
		// The table is registered once per class load with nsuk as its single primary key, and
		// every instance shares it.
		thisTable = new EntityTable("barcode", Barcode.class, pks);
		thisTable.generateMSfromArray(MS_FIND_SUPP_PT, 
									  new Object[] {"supplier", "product_type"},
									  null, null);
	}
	public Barcode()
	{
		myRow = new JDataRow(thisTable);
		// A fresh row starts in creation, which cancel uses to choose between deleting and
		// reverting, and which virtualSave clears.
		myRow.setInCreation(true); 
		initialise();
	}

	// Use this constructor when you have a JDataRow you want supplying
	public Barcode(JDataRow dr)
	{
		// The supplied row is used as given, so its creation and persistence flags are whatever
		// the caller left them.
		myRow = dr;
	}
	
	private void initialise()
	{

	}

	public final static Barcode findbyPK(Integer key)
	{
		return (Barcode)thisTable.loadbyPK(key);
	}
	public static Barcode findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Barcode)thisTable.loadbyHashMap(key, mappedstatement);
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
	/**
	 * Discards all changes made since creation/save.
	 */
	public void revert()
	{
		myRow.revert();
	}
	public final void cancel()
	{
		// A row never saved is simply marked deleted, while a loaded row has its edits rolled back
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
	/*****************************************************************************
	*
	*		Methods for saving/deleting
	*
	*****************************************************************************/
	public final void virtualSave() throws JDataUserException
	{
		// Check for values
		readyToSave();
		// Set new
		myRow.setInCreation(false);
		// Clears the creation flag and snapshots the current values without a database write, so a
		// later cancel reverts rather than deletes.
		myRow.snapShot();
	}
	public final String getEan()
	{
		return myRow.getString("ean");
	}
	public final void setEan(String ean)
	{
		// The cleaned value is what gets stored, keeping stored EANs in the same form as the keys
		// the lookup methods clean.
		ean = BarcodeCleaner.cleanBarcode(ean);
		myRow.setString("ean", ean);
	}	
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}
	public final void setProductType(int productType)
	{
		myRow.setInt("product_type", productType);
	}
	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}
	public final void setSupplier(String supplier)
	{
		myRow.setString("supplier", supplier);
	}
	public final boolean isnullSupplier() {
		// Tests the raw column value rather than getString, so only a true null counts as missing.
		if(myRow.getColumnValue("supplier") == null) {
			return true;
		} else {
			return false;
		}
	}
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}	
	public boolean isPersistent()
	{
		return myRow.isPersistent();	
	}
	private final void readyToSave() throws JDataUserException
	{
	}
	public final void save() throws JDataUserException
	{
		// Check for values
		readyToSave();
		// A value made only of spaces is rejected as well as null.
		if(getEan() == null || getEan().trim().length() == 0)
		{
			throw new ApplicationException("EAN required");
		}
		if(checkExists(this))
		{
			throw new ApplicationException("EAN '"+getEan()+"' already exists");
		}
		// Proceed with saving
		myRow.save();
	}
	
	public String toString()
	{
		return myRow.toString();
	}
	public static boolean checkExists(Barcode bc)
	{
		// For a persistent row its own nsuk is excluded, so re-saving a row with an unchanged EAN
		// is not a duplicate; a new row passes null and any match counts.
		return checkExists(bc.getEan(), bc.isPersistent() ? bc.getNsuk() : null);
	}
	public static boolean checkExists(String ean, Integer nsuk)
	{
		ean = BarcodeCleaner.cleanBarcode(ean);
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			StringBuilder sql = new StringBuilder("select count(*) from barcode where ean=?");
			if(nsuk !=null)
			{
				// Example: for nsuk 7 the query counts rows with this EAN whose nsuk is not 7, so
				// only other rows can make the result true.
				sql.append(" and not nsuk=?");
			}
			s = DBConnection.getConnection().prepareStatement(sql.toString());
			s.setString(1, ean);
			if(nsuk != null)
			{
				s.setInt(2, nsuk.intValue());
			}
			r = s.executeQuery();
			r.next();
			// count(*) yields one row, so any non-zero count means another row already holds the
			// EAN.
			return r.getInt(1) != 0;
		}
		catch(SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}
	
	public static final boolean barcodeExists(String barcode)
	{
		PreparedStatement s = null;
		ResultSet results = null;
		barcode = BarcodeCleaner.cleanBarcode(barcode);		
	
		try
		{
			try
			{
				 // Unlike checkExists this excludes no row, so any row holding the EAN, the
				 // caller's own included, makes the result true.
				 s = DBConnection.getConnection().prepareStatement("select * from barcode where ean=?");
				 s.setString(1, barcode);
				 results = s.executeQuery();
				 if (results.next() == false)
				 {
				 	return false;
				 }
				 else
				 {
				 	return true;
				 }	
			}
			catch(SQLException sql)
			{
				throw new RuntimeException(sql);
			}
		
		}
		finally
		{
			Helper.killResultSetandStatement(results);
		}
	}

	public static String getFirstBarcodeInstance(int iProductType)
	{
		System.out.println("getFirstBarcodeInstance("+iProductType+")");
 		ResultSet rs = null;
		String ean = null;
		// Returns the EAN of the first row for the product type, or null when no result set comes
		// back or reading the row raises an SQLException.
		String sql = "SELECT ean FROM barcode WHERE product_type = "+iProductType;
		rs = Helper.executeQuery(sql);
		
		boolean bContinue = true;
		if (rs == null) return null;
	
		try
		{
		while(bContinue)
		{
			rs.next();
			ean = rs.getString(1);
			bContinue = false;
		}
		}
		catch(SQLException sex)
		{
			ean = null;
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		return ean;
	}
	public static Integer getProductTypeNsuk(String iBarcode)
	{
		Integer pt = null;
 		
		ResultSet rs = null;
	
		iBarcode = BarcodeCleaner.cleanBarcode(iBarcode);
		String sql = "SELECT product_type FROM barcode WHERE ean = ?";
		
		PreparedStatement stat = null;
		
		try{
			stat = DBConnection.getConnection().prepareStatement(sql);
		
			stat.setString(1,iBarcode);
		
			rs = stat.executeQuery();
		} catch(SQLException serr) {
			Helper.close(stat);
			throw new RuntimeException("Failed to search barcode ean "+serr);
		}
		
		boolean bContinue = true;
		if (rs == null) return null;
	try
	{
		while(bContinue)
		{
			rs.next();
			// Only the first row is read; an SQLException while reading it is ignored, so the
			// method then returns null.
			pt = new Integer(rs.getInt(1));
			bContinue = false;
		}
	}
	catch(SQLException e)	{/*nothing*/	}
	finally
	{
		Helper.close(rs);
		Helper.close(stat);
	}
	return pt;
	}
	public static final Barcode findBy(String supplier, int ptype) 
	{	
		HashMap map  = new HashMap();
		map.put("supplier", supplier);
		map.put("product_type", new Integer(ptype));
		// Map keys must match the column names the mapped statement was generated from in the
		// static block.
		return (Barcode) thisTable.loadbyHashMap(map,MS_FIND_SUPP_PT);
	}
	public static final Barcode findByEan(String ean) throws JDataNotFoundException {
		Barcode bar = null;
		
		String sql = " select * from barcode where ean = ?";
		ean = BarcodeCleaner.cleanBarcode(ean);
		
		PreparedStatement stat = null;
		ResultSet rs = null;
		try{
		stat = DBConnection.getConnection().prepareStatement(sql);
		
		stat.setString(1,ean);
		
		rs = stat.executeQuery();

		// If several rows share the EAN the last one read is returned; none at all leads to
		// JDataNotFoundException below.
		while(rs.next()) {
			bar = (Barcode)getET().generateBOfromRS(rs);
		}
		} catch(SQLException serr) {
			throw new RuntimeException("Failed to retrieve barcode by ean ",serr);
		} finally {
			Helper.close(rs);
			Helper.close(stat);
		}
		
		
		if (bar == null) {
			throw new JDataNotFoundException();
		}
	
		return bar;
	}
	public static final String autoGenerateBarcode()
	{	
		int nextNumber = -1;
		try 
		{
			// Each call consumes a sequence number, including calls repeated because a generated
			// code already exists.
			nextNumber = Sequences.getNext(Sequences.SEQ_BARCODE);
		} catch(JDataRuntimeException jdre)
		{
			throw new JDataRuntimeException("Error with Sequences for BARCODE", jdre);
		}		
		String prefix = Configuration.retrieve().getValue("BARCODE", "prefix");
		int prefixLength = prefix.trim().length();
		// Example: a two-character prefix and a configured length of 13 leave 10 positions for the
		// padded sequence number, keeping one free for the check digit.
		int barcodeLen = SystemConfiguration.BarcodeLength();
			
		// one position is left for the check digit
		String proposedBarcode = 	prefix
											+Helper.pad0(Integer.toString(nextNumber), (barcodeLen - (1 + prefixLength)));				
		String barcode = null;
					
		// The checkdigit procedure takes the proposed code and returns the final barcode as the
		// first column of its result row.
		PreparedStatement s = Helper.prepareSP("{call checkdigit(?)}");
		ResultSet rs = null;
		try
		{
			s.setObject(1, proposedBarcode);
			rs = s.executeQuery();
			rs.next();
			barcode = rs.getString(1);
		}
		catch(SQLException exc)
		{
			throw new JDataRuntimeException("Error running barcode CheckDigit on ["+proposedBarcode+"]", exc);	
		}
		finally
		{
			Helper.close(rs);
			Helper.close(s);
		}
		// On a clash the method calls itself, drawing the next sequence number, until it yields a
		// code no row holds.
		if(barcodeExists(barcode))
		{
			return autoGenerateBarcode();
		}
		return barcode;
	}

}
