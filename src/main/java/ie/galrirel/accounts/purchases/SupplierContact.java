/*
 * Wraps one row of the scontact table, a supplier contact keyed by nsuk, with a getter and setter
 * for each column. Each contact holds a single-character type in typ, and static helpers manage
 * these types per supplier. They find the next free type, rename one type, and swap two types
 * inside a single transaction using a temporary placeholder. The instance lookups register their
 * named statements on first use and reuse them after that.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Contactee;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SupplierContact implements Contactee {
	private static EntityTable thisTable;
	private static final String MS_ALREADY = "scontact.SELECT_ALREADY";
	private static final String MS_FIND_BY_SUPPLIER_TYP = "SupplierContact.MS_FIND_BY_SUPPLIER_TYP";

	private JDataRow myRow = null;

	static {
		String[] pks = { "nsuk" };
		thisTable = new EntityTable( "scontact", SupplierContact.class, pks);
	}

	public SupplierContact() {
		myRow = new JDataRow( thisTable);
		myRow.setInCreation( true);
		initialise();
	}

	public SupplierContact( JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
	}

	public static final SupplierContact findbyPK( Integer key) {
		return (SupplierContact) thisTable.loadbyPK( key);
	}

	public static SupplierContact findbyHashMap( HashMap key, String mappedstatement) {
		return (SupplierContact) thisTable.loadbyHashMap( key, mappedstatement);
	}

	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow( JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals( Object o) {
		return myRow.equals( o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * A contact that was never saved is marked deleted, and an existing one goes back to its
	 * snapshot values.
	 */
	public final void cancel() {
		if( this.isInCreation()) {
			this.setDeleted();
		}
		else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation( false);
		myRow.snapShot();
	}

// Column:phone
	public final String getPhone() {
		return myRow.getString( "phone");
	}

	public final void setPhone( String phone) {
		myRow.setString( "phone", phone);
	}

	public final boolean isnullPhone() {
		if( myRow.getColumnValue( "phone") == null) {
			return true;
		}
		return false;
	}

// Column:supplier
	public final String getSupplier() {
		return myRow.getString( "supplier");
	}

	public final void setSupplier( String supplier) {
		myRow.setString( "supplier", supplier);
	}

	public final boolean isnullSupplier() {
		if( myRow.getColumnValue( "supplier") == null) {
			return true;
		}
		return false;
	}

// Column:greeting
	public final String getGreeting() {
		return myRow.getString( "greeting");
	}

	public final void setGreeting( String greeting) {
		myRow.setString( "greeting", greeting);
	}

	public final boolean isnullGreeting() {
		if( myRow.getColumnValue( "greeting") == null) {
			return true;
		}
		return false;
	}

// Column:nsuk
	public final int getNsuk() {
		return myRow.getInt( "nsuk");
	}

// Column:email
	public final String getEmail() {
		return myRow.getString( "email");
	}

	public final void setEmail( String email) {
		myRow.setString( "email", email);
	}

	public final boolean isnullEmail() {
		if( myRow.getColumnValue( "email") == null) {
			return true;
		}
		return false;
	}

// Column:typ
	public final String getTyp() {
		return myRow.getString( "typ");
	}

	public final void setTyp( String typ) {
		myRow.setString( "typ", typ);
	}

	public final boolean isnullTyp() {
		if( myRow.getColumnValue( "typ") == null) {
			return true;
		}
		return false;
	}

// Column:nam
	public final String getNam() {
		return myRow.getString( "nam");
	}

	public final void setNam( String nam) {
		myRow.setString( "nam", nam);
	}

	public final boolean isnullNam() {
		if( myRow.getColumnValue( "nam") == null) {
			return true;
		}
		return false;
	}

// Column:fax
	public final String getFax() {
		return myRow.getString( "fax");
	}

	public final void setFax( String fax) {
		myRow.setString( "fax", fax);
	}

	public final boolean isnullFax() {
		if( myRow.getColumnValue( "fax") == null) {
			return true;
		}
		return false;
	}


	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	public String toString() {
		// Gives, for example, "Sales Ph: 01 Fax: 02 Email:x"; null columns appear as the text
		// null.
		return getNam() + " Ph: " + getPhone() + " Fax: " + getFax() + " Email:" + getEmail();
	}

	private final void readyToSave() throws JDataUserException {
	}

	public final void save() throws JDataUserException {
		readyToSave();
		myRow.save();
	}

// Helper method to find out if we already have an entry for supplier/type
	public boolean isTypeAlreadyUsed() {
		if( ! MappedStatement.isRegisteredMS( MS_ALREADY)) {
			String sql = "select * from scontact "
				+ " where supplier = :supplier "
				+ " and typ = :typ "
				+ " and nsuk != :nsuk";
			MappedStatement.registerMS( MS_ALREADY, sql);
		} 
		MappedStatement.getRegisteredMS( MS_ALREADY);
		
		HashMap key = new HashMap();
		key.put( "supplier", getSupplier());
		key.put( "typ", getTyp());
		key.put( "nsuk", new Integer( getNsuk()));
		
		try {
			findbyHashMap( key, MS_ALREADY);
			return true;
		}
		catch( JDataNotFoundException nf) {
			return false;
		}
	
	}

	public String getNextType() {
		return getNextType( getSupplier());
	}
	
	/**
	 * Reads only the highest type, sorted descending, and returns the character after it, so "C"
	 * gives "D" and "A" gives "B". A null or empty highest type gives "1", and a supplier with no
	 * contacts gives null.
	 */
	public static String getNextType( String cod) {
		String sql = "SELECT DISTINCT typ FROM scontact WHERE supplier = ? ORDER BY typ desc";
		
        PreparedStatement stat;
        String item;
        ResultSet rs;
        try {
            stat = DBConnection.getConnection().prepareStatement( sql);
            stat.setString( 1, cod);
            item = null;
            rs = null;
         } catch (SQLException ex) {
            throw new WrappedException(ex);
         }
         boolean keepLooping = true;
         try {
             rs = stat.executeQuery();
             while( rs.next()
                     && keepLooping) {
            	 String string = rs.getString(1);
            	 if( string == null || string.length() == 0) {
            		 return "1";
            	 }
            	 item = string.trim();
            	 if( item.equals( "A")) return "B";
            	 char value = item.charAt(0);
            	 ++value;
            	 return String.valueOf( value);
             }
             rs.close();
             rs = null;
             return null;
         } catch( SQLException s) {
            throw new JDataRuntimeException( "Error getting Supplier Type", s);
         } finally {
            Helper.close( stat);
         }
	}
	
	/**
	 * Renames every contact of the supplier from one type to another. It does nothing if either
	 * type is null.
	 */
	public static void forceTypeChange( String cod, String from, String to) {
		if( from == null || to == null) return;
		
		String sql = "UPDATE scontact set typ = ? WHERE supplier = ? "
			+ " AND typ = ?";

		try {
			PreparedStatement p = DBConnection.getConnection().prepareStatement( sql);
			p.setString( 1, to);
			p.setString( 2, cod);
			p.setString( 3, from);
			p.executeUpdate();
			p.close();
		} catch( SQLException ex) {
			throw new WrappedException( ex);
		}
	}
	
	/*
	 * can only switch A and have X or X and otherwise if A exists
	 */
	public static void forceTypeSwitch( String cod, String aArg, String bArg) {
		String trans = "force_type_switch";
		boolean success = false;
		PreparedStatement p = null;

		try {
			DBConnection.startTransaction( trans);
			String aValue = aArg;
			String bValue = bArg;

			// The placeholder keeps the first group apart while the second group takes its type.
			String cValue = "."; // temporary value used while swapping

			p = DBConnection.getConnection().prepareStatement( "update scontact set typ=? where supplier=? and typ=?");
			p.setString( 1, cValue);
			p.setString( 2, cod);
			p.setString( 3, aValue);

			p.executeUpdate();

			p.setString( 1, aValue);
			p.setString( 2, cod);
			p.setString( 3, bValue);

			p.executeUpdate();

			// now get the new struct for b (if required)
			if( aValue.equals( "A")) {
				bValue = getNextType( cod);
			}

			p.setString( 1, bValue);
			p.setString( 2, cod);
			p.setString( 3, cValue);

			p.executeUpdate();

			success = true;
		} catch( SQLException t) {
			throw new RuntimeException( t);
		} finally {
			Helper.close( p);
			// Commits only if all three updates ran, and rolls back otherwise.
			DBConnection.commitOrRollback( trans, success);
		}
	}
	
	/**
	 * Returns the first contact with this supplier and type, or null if there is none.
	 */
	public static SupplierContact findBySupplierTyp(String supplierId, String typ) {
		if( ! MappedStatement.isRegisteredMS( MS_FIND_BY_SUPPLIER_TYP)) {
			thisTable.generateMSfromArray( 
					MS_FIND_BY_SUPPLIER_TYP, 
					new String[]{ "supplier", "typ"}, 
					null, 
					null);
		}
		HashMap map = new HashMap();
		// set key columns
		map.put( "supplier", supplierId);
		map.put( "typ", typ);
		List list = thisTable.buildList( map, MS_FIND_BY_SUPPLIER_TYP);
		if( list.size() == 0) {
			return (SupplierContact) null;
		}
		else {
			return (SupplierContact) list.get( 0);
		}
	}

	
	
}
