package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The persistent class for the CONTACT table.
 */
public class CustomerContact implements Contactee, Comparator{
	private static EntityTable thisTable;
	private JDataRow myRow = null;


	
	static {
		final String[] pks = {"nsuk"};
		thisTable = new EntityTable("contact", CustomerContact.class, pks);
		
		//static findByValueStatements
		String staticsql = "select * from contact where nsuk = :nsuk "; 
		MappedStatement.registerMS("contact.FIND_BY_NSUK",staticsql);
		// Rows with typ 'N' are what listDeletedContacts returns.
		String sql = "select * from contact where typ = 'N' " ; 
		MappedStatement.registerMS("contact.FIND_DELETED_CONTACTS",sql);		
	}

	


	//*******************  start of constructors  ********************
	/**
	* Default constructor. Use this to create a new instance
	*/
	public CustomerContact()
	{
		// A new contact starts as a row in creation; cancel relies on this flag to drop rather
		// than revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	* Constructor to use if you have a JDataRow to 'wrap'
	*/
	public CustomerContact(JDataRow dr)
	{
		// The row is wrapped as given, without marking it in creation or applying defaults.
		myRow = dr;
	}
	//***************************  end of constructors  **************************




	private void initialise() {
		// Non static defaults should go in here, let registerTable deal with all the default values
		setPlantlist(new Integer(0));
		
	}


	public static final CustomerContact findbyPK(java.lang.Integer pk1)
	{
		return (CustomerContact)thisTable.loadbyPK(pk1);
	}


	public static CustomerContact findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CustomerContact)thisTable.loadbyHashMap(key,mappedstatement);
	}



	// end of findbyHashMap



	public static final CustomerContact findbyId(int nsuk) {
		HashMap key = new HashMap();
		java.lang.Integer ikey0 = new java.lang.Integer(nsuk);
		key.put("nsuk", ikey0);
		return CustomerContact.findbyHashMap(key,"contact.FIND_BY_NSUK");
		
	}
	
	
	public static List listDeletedContacts()
	{
		MappedStatement stmt = MappedStatement.getRegisteredMS("contact.FIND_DELETED_CONTACTS");
		return CustomerContact.getET().buildListFromPS(stmt.getPS());	
	}


	public final void setDeleted() { myRow.setDeleted(); }


	public final void unDelete() { myRow.unDelete(); }


	public final boolean isDeleted() { return myRow.isDeleted(); }


	public void setRow(JDataRow row) { myRow = row; }


	public JDataRow getRow() { return myRow; }


	public static EntityTable getET() { return thisTable; }


	/**
	 * Compares the wrapped row with the argument; another CustomerContact is compared by its wrapped
	 * row.
	 */
	public boolean equals(Object e) { return (e instanceof CustomerContact) ? myRow.equals(((CustomerContact) e).getRow()) : myRow.equals(e); }


	public void revert() { myRow.revert(); }


	/**
	 * A contact never saved is discarded by marking it deleted; a stored one goes back to its last
	 * snapshot.
	 */
	public final void cancel() {
		if (isInCreation()) setDeleted();
		else revert();
	}

	
	/**
	 * Runs the same pre-save checks as save but writes nothing; clearing the in-creation flag and
	 * taking a snapshot makes later cancel calls revert to this state.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave(); // pre-save checks
		//don't tell the row that it's in DB
		myRow.setInCreation(false); 
		myRow.snapShot(); //synchronizes the state of myRow with the state in the DB that myRow has become.
	}




	/**
	 * Get the "cod" column in the db
	 * @return java.lang.String
	 */
	public final String getCod() {
		return myRow.getString("cod");
	}


	/**
	 * Set the "cod" column in the db
	 * @param java.lang.String value
	 */
	public final void setCod(String value) {
		myRow.setString("cod", value);
	}


	/**
	 * returns true is the  "cod" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullCod() {
		if (myRow.getColumnValue("cod") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "phone" column in the db
	 * @return java.lang.String
	 */
	public final String getPhone() {
		return myRow.getString("phone");
	}


	/**
	 * Set the "phone" column in the db
	 * @param java.lang.String value
	 */
	public final void setPhone(String value) {
		myRow.setString("phone", value);
	}


	/**
	 * returns true is the  "phone" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullPhone() {
		if (myRow.getColumnValue("phone") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "greeting" column in the db
	 * @return java.lang.String
	 */
	public final String getGreeting() {
		return myRow.getString("greeting");
	}


	/**
	 * Set the "greeting" column in the db
	 * @param java.lang.String value
	 */
	public final void setGreeting(String value) {
		myRow.setString("greeting", value);
	}


	/**
	 * returns true is the  "greeting" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullGreeting() {
		if (myRow.getColumnValue("greeting") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "typ" column in the db
	 * @return java.lang.String
	 */
	public final String getTyp() {
		return myRow.getString("typ");
	}


	/**
	 * Set the "typ" column in the db
	 * @param java.lang.String value
	 */
	public final void setTyp(String value) {
		myRow.setString("typ", value);
	}


	/**
	 * returns true is the  "typ" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullTyp() {
		if (myRow.getColumnValue("typ") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "fax" column in the db
	 * @return java.lang.String
	 */
	public final String getFax() {
		return myRow.getString("fax");
	}


	/**
	 * Set the "fax" column in the db
	 * @param java.lang.String value
	 */
	public final void setFax(String value) {
		myRow.setString("fax", value);
	}


	/**
	 * returns true is the  "fax" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullFax() {
		if (myRow.getColumnValue("fax") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "csv" column in the db
	 * @return java.lang.String
	 */
	public final String getCsv() {
		return myRow.getString("csv");
	}


	/**
	 * Set the "csv" column in the db
	 * @param java.lang.String value
	 */
	public final void setCsv(String value) {
		myRow.setString("csv", value);
	}


	/**
	 * returns true is the  "csv" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullCsv() {
		if (myRow.getColumnValue("csv") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "depot" column in the db
	 * @return short
	 */
	public final short getDepot() {
		return myRow.getshort("depot");
	}


	/**
	 * Set the "depot" column in the db
	 * @param short value
	 */
	public final void setDepot(short value) {
		myRow.setshort("depot", value);
	}


	/**
	 * Set the "depot" column in the db
	 * @param java.lang.Short value
	 */
	public final void setDepot(java.lang.Short value) {
		myRow.setShort("depot", value);
	}


	/**
	 * returns true is the  "depot" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullDepot() {
		if (myRow.getColumnValue("depot") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "pdf" column in the db
	 * @return java.lang.String
	 */
	public final String getPdf() {
		return myRow.getString("pdf");
	}


	/**
	 * Set the "pdf" column in the db
	 * @param java.lang.String value
	 */
	public final void setPdf(String value) {
		myRow.setString("pdf", value);
	}


	/**
	 * returns true is the  "pdf" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullPdf() {
		if (myRow.getColumnValue("pdf") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "nsuk" column in the db
	 * @return int
	 */
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}


	/**
	 * Get the "mdb" column in the db
	 * @return java.lang.String
	 */
	public final String getMdb() {
		return myRow.getString("mdb");
	}


	/**
	 * Set the "mdb" column in the db
	 * @param java.lang.String value
	 */
	public final void setMdb(String value) {
		myRow.setString("mdb", value);
	}


	/**
	 * returns true is the  "mdb" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullMdb() {
		if (myRow.getColumnValue("mdb") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "email" column in the db
	 * @return java.lang.String
	 */
	public final String getEmail() {
		return myRow.getString("email");
	}


	/**
	 * Set the "email" column in the db
	 * @param java.lang.String value
	 */
	public final void setEmail(String value) {
		myRow.setString("email", value);
	}


	/**
	 * returns true is the  "email" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullEmail() {
		if (myRow.getColumnValue("email") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "xsl" column in the db
	 * @return java.lang.String
	 */
	public final String getXsl() {
		return myRow.getString("xsl");
	}


	/**
	 * Set the "xsl" column in the db
	 * @param java.lang.String value
	 */
	public final void setXsl(String value) {
		myRow.setString("xsl", value);
	}


	/**
	 * returns true is the  "xsl" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullXsl() {
		if (myRow.getColumnValue("xsl") ==null)
			return true;
		else
			return false;
	}


	/**
	 * Get the "nam" column in the db
	 * @return java.lang.String
	 */
	public final String getNam() {
		return myRow.getString("nam");
	}


	/**
	 * Set the "nam" column in the db
	 * @param java.lang.String value
	 */
	public final void setNam(String value) {
		myRow.setString("nam", value);
	}


	/**
	 * returns true is the  "nam" column in the db is null
	 * @return boolean
	 */
	public final boolean isnullNam() {
		if (myRow.getColumnValue("nam") ==null)
			return true;
		else
			return false;
	}


	public final boolean isInCreation() {
		return myRow.isInCreation();
	}


	public boolean isPersistent() {
		return myRow.isPersistent();
	}


	/**
	 * Get the "plantlist" column in the db
	 * @return int
	 */
	public final int getPlantlist() {
		return myRow.getInt("plantlist");
	}


	/**
	 * Set the "plantlist" column in the db
	 * @param java.lang.Integer value
	 */
	public final void setPlantlist(java.lang.Integer value) {
		myRow.setInteger("plantlist", value);
	}


	private final void readyToSave() throws JDataUserException {
		//code from here gets run before the save() method
		//throw a JDataUserException if you're not happy with the value of a field (e.g. out of range)
		//amendments to fields can be done here
	}


	public String toString()
	{
		// Returns null when nam is null.
		return getNam();
	}

	
	

	/**
	 * Duplicate-key failures become a user message about the type; a failure that is not caused by
	 * a duplicate is rethrown wrapped.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		try {
			myRow.save();
		} 
		catch (WrappedException ex) {
			if ((Helper.isCausedByDuplicate(ex.getBase()) == true))
			throw new ApplicationException("That type is already being used by another contact!");
			throw new RuntimeException(ex);
		}
		catch (java.lang.RuntimeException jerr) {
			try {
				// Matched on message text, so these checks depend on the database driver's
				// wording; a null message lands in the NullPointerException handler below.
				if ((jerr.getLocalizedMessage().contains("duplicate key violates unique constraint"))) 
				throw new ApplicationException("That type is already being used by another contact!");
				if ((jerr.getLocalizedMessage().contains("ISAM error: duplicate value for a record with unique key"))) 
					throw new ApplicationException("That type is already being used by another contact!");
				if ((jerr.getLocalizedMessage().contains("violates foreign key constraint"))) {
					throw new ApplicationException("That contact is being used!");
				} else {
					// Any other runtime failure is rethrown wrapped, keeping the original as the
					// cause.
					throw new RuntimeException(jerr);
				}
			} 
			catch (NullPointerException nerr) {
				throw new RuntimeException(nerr);
			}
		}
	
	}	 

	
	// prepares a statement and binds the given Integer and String values in order
	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof Integer) {
				ps.setInt(i + 1, ((Integer) params[i]).intValue());
			} else {
				ps.setString(i + 1, (String) params[i]);
			}
		}
		return ps;
	}
	
	private static void closeStatement(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException s) {
				// nothing more can be done with the statement
			}
		}
	}
	
	/**
	 * The statement is closed even when the update fails; SQL errors surface unchecked.
	 */
	private static void runUpdate(String sql, Object... params) {
		PreparedStatement ps = null;
		try {
			ps = prepare(sql, params);
			ps.executeUpdate();
		} catch (SQLException s) {
			throw new RuntimeException("SQL", s);
		} finally {
			closeStatement(ps);
		}
	}
	
	/**
	 * Values are trimmed before comparing, so a padded stored typ still matches; the given type is
	 * compared exactly and is not trimmed.
	 */
	public static boolean isTypeAlreadyUsed(int depot, String cod, String type) {
	    boolean mbAlreadyUsed = false;
	    final String sql = "SELECT DISTINCT typ FROM contact "
	                           + "WHERE depot = ?"
	                           + " AND cod = ?"
	                           + " ORDER BY typ";
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    try {
		    ps = prepare(sql, new Integer(depot), cod);
		    rs = ps.executeQuery();
		    while (rs.next()) {
		      	if (rs.getString(1) != null) {
		      		String item = rs.getString(1).trim();
		            if (item.equals(type)) {
		            	mbAlreadyUsed = true;
		            }
		      	}
		    }
		    rs.close(); rs = null;
		    return mbAlreadyUsed;
	    } catch (SQLException s) {
	       throw new RuntimeException("SQL", s);
	    } finally {
	       Helper.killResultSet(rs);
	       closeStatement(ps);
	    }
	}
    
    /**
     * Checks whether a contact of the customer other than the one with the given nsuk
     * already uses the type.
     */
    public static boolean isTypeAlreadyUsed(int depot, String cod, String type, int nsuk) {
      boolean mbAlreadyUsed = false;
      final String sql = "SELECT DISTINCT typ FROM contact "
                             + "WHERE depot = ?"
                             + " AND cod = ?"
                             + " AND nsuk <> ?"
                             + " ORDER BY typ";
      
      PreparedStatement ps = null;
      ResultSet rs = null;
      try {
          ps = prepare(sql, new Integer(depot), cod, new Integer(nsuk));
          rs = ps.executeQuery();
          while(rs.next()) {
              if (rs.getString(1) != null) {
                  String item = rs.getString(1).trim();
                  if(item.equals(type))
                      mbAlreadyUsed = true;
                }
          }
          rs.close(); rs = null;
          return mbAlreadyUsed;
      } catch (SQLException s) {
         throw new RuntimeException("SQL", s);
      } finally {
         Helper.killResultSet(rs);
         closeStatement(ps);
      }
    }

    /**
     * Always returns false.
     */
    public boolean isTypeAlreadyUsed() {
        return false;
    }
    
    /**
     * Works out the next contact type for this contact's customer.
     * @return Character Contact Type to use.
     */
    public String getNextType() {
        return getNextType( getDepot(), getCod() );
    }
    
    
    
    /**
     * Returns the type following the highest one in use (ignoring type 'P'),
     * or 'B' if none is in use. After 'O' the next type is 'Q'.
     * @return Character Contact Type to use.
     */
    public static String getNextType(int depot, String cod) {
        String sql = "SELECT DISTINCT typ FROM contact "
            + "WHERE depot = ?" 
            + " AND cod = ?"
            + " AND typ <> 'P'"
            + " ORDER BY typ desc";
        
        String item = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = prepare(sql, new Integer(depot), cod);
            rs = ps.executeQuery();
            boolean keepLooping = true;
            if(rs.next() && keepLooping ) {
                // A null typ as the highest value would throw a NullPointerException here.
                item =  rs.getString(1).trim();
                // this is the highest type
                if(item.equals("A")) {
                    return "B";
                }
                if(item.equals("O")) {
                    return "Q";
                }
                // Unreachable in practice, since the query excludes 'P'.
                if(item.equals("P")) {
                    return "Q";
                }
                // Only the first character is incremented, so a multi-character type loses its
                // tail.
                char value = item.charAt( 0 );
                value++ ;
                return String.valueOf( value);
                
            } else {
                //we have no existing contacts
                rs.close(); rs= null;
                return "B";
            }
        }
        catch (SQLException s) {
            throw new RuntimeException("SQL", s);
        }
        finally {
            Helper.killResultSet(rs);
            closeStatement(ps);
        }
    }
    
    /**
     * Changes the contacts of the customer with type 'from' to type 'to'.
     */
    public static void forceTypeChange(int depot, String cod, String from, String to) {
        final String sql = "UPDATE contact set typ = ?" 
                + " WHERE depot = ?" 
                + " AND cod = ?"
                + "  AND typ = ?";
           
           runUpdate( sql, to, new Integer(depot), cod, from );
        
        
    }

    /**
     * Does the swapping of types, going through the temporary type '.'.
     * When swapping from 'A' or 'P' the contacts moved off the old type get the next free type.
     */
    public static void forceTypeSwitch(int depot, String cod, String fromType, String toType) {
        // Three updates in one transaction: from goes to '.', to goes to from, then '.' goes to
        // the target. Example: swapping 'B' and 'C' moves B to '.', C to B, then '.' to C.
        try {
            ConnectDB.startTransaction();
            String fromValue = fromType;
            String toValue = toType;
            String tempValue = ".";
            
            
            
            final String sql = "UPDATE contact set typ = ?"
            + " WHERE depot = ?" 
            + " AND cod = ?"
            + "  AND typ = ?";
   
            // Both parameter arrays are built before toValue may change, so only the last update
            // uses the replacement type.
            final Object[] params1 = {tempValue, new Integer(depot), cod, fromValue};
   
            final Object[] params2 = {fromValue, new Integer(depot), cod, toValue};
   
            //this is a fiddle to deal with A's and the like 
            if((fromValue.equals("A")) || (fromValue.equals("P"))) {
                // Contacts leaving 'A' or 'P' get the next free type instead of toType; this is
                // worked out inside the transaction, before any update runs.
                toValue = getNextType(depot, cod);
            }

            final Object[] params3 = {toValue, new Integer(depot), cod, tempValue};

 
            // Order matters: running the second update first would merge both groups under one
            // type.
            runUpdate( sql, params1 );
            runUpdate( sql, params2 );
            runUpdate( sql, params3 );
            
            ConnectDB.commit( );
            
        }
        catch(DCException exc) {
            // A failed rollback is reported with the original exception as its cause.
            try {
                ConnectDB.rollback( );
            }
            catch(DCException excp) {
                throw new JDataRuntimeException("Error rolling back Transaction.", exc);
            }
            throw new JDataRuntimeException("Error Switching Contact Types.", exc);
        }
        catch(RuntimeException exc) {
            try {
                ConnectDB.rollback( );
            }
            catch(DCException excp) {
                throw new JDataRuntimeException("Error rolling back Transaction.", exc);
            }
            throw exc;
        }
        
    }
    
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof CustomerContact) && (o2 instanceof CustomerContact)){
			// Case-insensitive order by nam; a null name throws NullPointerException, and any
			// other object type is rejected.
			return ((CustomerContact)o1).getNam().toUpperCase().compareTo(((CustomerContact)o2).getNam().toUpperCase());
		}
		throw new RuntimeException("Incompatible comparison!");
	}

	// end of class
}
