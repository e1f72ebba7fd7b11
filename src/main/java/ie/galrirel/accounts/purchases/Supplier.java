/*
 * Represents one supplier record as a business object. The column accessors read or write fields
 * of a JDataRow built against the static supplier EntityTable. Related data is fetched lazily into
 * per-instance caches: purchase orders, contacts, ledger transactions, the note, terms, the
 * extension row, group slaves and web addresses. save() writes the row first, then whichever of
 * the note, terms, extension and slave links are loaded, and rebuilds the psearch word index when
 * the supplier is new or its name changed. Static helpers search suppliers through psearch, total
 * outstanding ledger amounts by calendar month, build table and combo-box models, and generate new
 * supplier codes.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.DirtyObserver;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Note;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.beans.Notable;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatementHelper;
import ie.torletec.dao.SupplierWebAddress;
import ie.torletec.hire.AbstractNameAndAddressable;
import ie.torletec.webaddressslink.WebAddressLink;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;


public class Supplier extends AbstractNameAndAddressable
                                        implements BusinessObject, NameAndAddressable, Notable, Contactable
{

	 /**
	  * Listener told by nowDirty whether anything about this supplier has unsaved changes; nothing
	  * is reported while it is null.
	  */
	 DirtyObserver observer = null;	
	
    /**
     * Names under which the psearch delete and insert statements are registered with
     * MappedStatement, so each SQL text is registered once and then reused by name.
     */
    private static final String MS_SEARCH_INSERT = "psearch.INS1";
    private static final String MS_SEARCH_DELETE = "psearch.DEL1";
        
    /**
     * Shared table definition for every Supplier; the static block registers its key and child
     * relationships before any instance can use it.
     */
    private static EntityTable thisTable;
    /**
     * Full-text search over psearch, built once in the static block and handed out by getFTS.
     */
    private static FullTextSearch search = null;
    /**
     * Static, so the last nowDirty result is one value shared by every Supplier instance rather
     * than kept per object.
     */
    private static boolean isdirty = false;

    /**
     * Set once loadNote has looked up the note link, so later calls skip the database even when no
     * note was found.
     */
    private boolean noteloaded = false;
    private SupplierNotes suppliernote = null;
    private Note note;  //should be same in sunc with suppliernote
    private SupplierTerms supplierterms = null;
    

    // Relationships
    private JDataRow myRow = null;
    /**
     * Each of these caches stays null until first requested, then holds the list until it is
     * explicitly reloaded.
     */
    private List myOrders = null;
    private List myContacts = null;
	private List myLedgerTransactions = null;
	private List myTXSummary = null;
	private SupplierExtension mySupplierExt = null;
	/**
	 * Slave suppliers of this group master; null means not yet loaded or added to, and saveSlaves
	 * then does nothing.
	 */
	private List mySlaves = null;

	/**
	 * Set by addSlave and deleteSlave and cleared after saveSlaves has rewritten the group;
	 * saveSlaves skips all work while it is false.
	 */
	private boolean slavesdirty = false;
	
	/**
	 * Defaults for prefix and code length; getAutoGeneratedCode replaces them with the configured
	 * values whenever configuration supplies them.
	 */
	private static int prefixLength = 3;
	private static Integer prefixLen = null;
	private static Integer suppCodeLength = null;
	private static int codeLength = 6;

	public static final String codeSql = "select cod from supplier where cod like ?";

    static
    {
        // The supplier code column alone is the primary key, so findbyPK takes a single code
        // string.
        String[] pks = {"cod"};
        thisTable = new EntityTable("supplier", Supplier.class, pks);

        // relationship 1
        HashMap foreignKey = new HashMap();
        // Each relationship maps this supplier's cod column to the child table's supplier column,
        // which is how getRelations finds children of this supplier.
        foreignKey.put("cod", "supplier");
        thisTable.addRelationship(PoHead.class, foreignKey, "nsuk");
       
       //relationship 2
        foreignKey = new HashMap();
        foreignKey.put("cod", "supplier");
        thisTable.addRelationship(SupplierContact.class, foreignKey, "typ");
        
        //relationship 3
        foreignKey = new HashMap();
        foreignKey.put("cod", "supplier");
        thisTable.addRelationship(PurchaseLedger.class, foreignKey, "ser");
        
        //relationship 4
        foreignKey = new HashMap();
        foreignKey.put("cod", "supplier");
        thisTable.addRelationship(CreditClaim.class, foreignKey, "nsuk");
              
        // Links psearch rows back to the supplier through psearch.supplier = supplier.cod for the
        // full-text search.
        HashMap keymap = new HashMap();
        keymap.put("cod", "supplier");
        // Columns and headings are paired by position, so both arrays must keep the same order and
        // length; the Code heading is what search() looks for.
        String[] cols = new String[]{"cod", "nam", "addr1", "addr2", "credit_control"};
        String[] heads = new String[]{"Code", "Name", "Address 1", "Address 2", "Credit Control"};

         // Overrides the generic search so an exact supplier code is answered directly, and
         // otherwise narrows a word search to an exact code match when one is present.
         search = new FullTextSearch(Supplier.getET(), "psearch", cols, heads, keymap)
	        {
	        	// Looks up the words as a primary key first. On a hit it returns a one-column
	        	// model whose single cell is the Supplier object itself, not its fields; on a miss
	        	// it falls back to the psearch word search.
	        	public DCSTableModel search(String words, Map clauses)
	    		{ 
	    			
		            // findbyPK signals absence by throwing JDataNotFoundException, so the catch
		            // block is the normal path for any input that is not an exact code.
		            try
					{
	            		// Attempt to see if this Supplier exists
						Supplier thisSupplier = Supplier.findbyPK(words);
						// If they exist we wrap their name in a single dimension table
						DCSTableModel aTM = new DCSTableModel(new String[]{""}, new Class[]{Supplier.class}, new String[]{""}, new Class[]{Supplier.class});
						// Add Supplier to Supplier TableModel to return it
		            	aTM.addDataRow(new String[]{""}, new Object[] {thisSupplier});
		            	// return the intended result
		            	return aTM;
	            	}
	            	catch(JDataNotFoundException e)
	            	{
	            		// If the supplier did not exist, search the full text table for the word(s)
	            		DCSTableModel tm = super.search(words);
	            		
	            		// Find the col with the Code in it
	            		int codCol = -1;
	            		// Locates the column headed Code, matching the heading given in the heads
	            		// array of the static block.
	            		for (int i = 0; i < tm.getColumnCount(); i++)
	            		{
	            			if (tm.getColumnName(i).equals("Code")) // find the column where the code is stored
	            			{
	            				codCol = i;
	            				break;
	            			}
	            		}
	            		// find the row with a match code in it
	            		int matchRow = -1;
	            		// Stops at the first row whose code equals the search words exactly; for
	            		// words "ABC001" and rows ABC001 and ABC0010, only the first matches.
	            		for (int row = 0; row < tm.getRowCount(); row++)
	            		{
	            			String currentCod = (String)tm.getValueAt(row, codCol);
	            			if (currentCod.equals(words))
	            			{
	            				matchRow = row;
	            				break;
	            			}
	            		}
	            		// use this code to display results
	            		Helper.displayDCSTable(tm);
	            		
	            		// Rows are removed from the end backwards so earlier row indexes,
	            		// including matchRow, stay valid while others are deleted.
	            		if (matchRow != -1)
	            		{
		            		// match row found, remove all others & display
		            		for (int row = tm.getRowCount() -1; row > -1; row--)
		            		{
		            			if (row != matchRow)
		            				tm.removeDataRow(row);
		            		}
		            		
		            		Helper.displayDCSTable(tm);
	            		}
	            		return tm;
	            	}
	            }
	            
	            // Returns the supplier whose code equals the words, or null when none exists; no
	            // word search is attempted here.
	            public BusinessObject singleSearch(String words, Map clauses)
	            {
	            	try 
	            	{ 
	            		// Attempt to see if this Supplier exists
						return Supplier.findbyPK(words);
	            	}
	            	catch(JDataNotFoundException e)
	            	{
	            		// No supplier found matching, return null
	            		return null;
	            	}
	            	
	            }
	        };
	        
	        
    }
    /**
     * Lazily loaded by getWebAddressLinks and written back only by savesupplierURLs, which save()
     * does not call.
     */
    private List<WebAddressLink> supplierURLs;

    /**
     * Starts a new, unsaved supplier whose row is flagged as in creation, so cancel deletes it
     * rather than reverting it.
     */
    public Supplier()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        //For the credit control, defaults is the base currency insert
        initialise();

    }

    /**
     * Wraps an already loaded row.
     * @param dr
     */
    public Supplier(JDataRow dr)
    {

        // Wraps an existing row as is, without running initialise, so currency and credit control
        // keep whatever the row holds.
        myRow = dr;

    }


    
    /**
     * Gives a new supplier a currency and the creditors control account for that currency. The
     * currency must be set first because the control account lookup reads getCurrency().
     */
    private void initialise(){
    	ForeignExchange fx = Money.getBaseCurrency();
    	if(fx == null){
    		Logger.getLogger("JData").warn("No Default currency has been found on this profile [EU] used");
    		
    		// Falls back to the configured home currency when no base currency is defined, after
    		// logging a warning.
    		setCurrency(SystemConfiguration.getHomeCurrency());
    	}else{
    		setCurrency(fx.getCod());
    	}
        // Picks the creditors control account for the chosen currency and stores its code, e.g. a
        // euro supplier gets the euro creditors control code.
        setCreditControl( CreditControlAccount.getCreditorsControl(getCurrency()).getCod() );
    
    }
    
    /*
     * Static finder methods that are used to search this business class.
     */
    
    public static final Supplier findbyPK(String key)
        {
            // Throws JDataNotFoundException when no supplier has this code, as the callers in this
            // class rely on.
            return (Supplier)thisTable.loadbyPK(key);
        }
    
    
    /**
     * Loads one supplier using the named mapped statement with the given key values bound to it.
     */
    public static Supplier findbyHashMap(HashMap key, String mappedstatement){
    	return (Supplier)thisTable.loadbyHashMap(key, mappedstatement);
    }
    
    
    
    
    /*
     * Methods that are used to save, delete and elaborate on the status of this object.
     */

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

    /**
     * Generic method.
     * To reset the underlying row. This should only be used to set the row to
     * that that has been loaded using a finder method which will return multiple
     * objects.
     */
    public void setRow(JDataRow row)
    {
        // Replaces the wrapped row, which also changes the result of every accessor and the target
        // of save.
        myRow = row;
    }
    public JDataRow getRow()
    {
        return myRow;
    }

    /**
     * Generic method.
     */
    public static EntityTable getET()
    {
        return thisTable;
    }

    /**
     * Generic method.
     * Delegates equality to the underlying row.
     */
    public boolean equals(Object o)
        {
            // Passes the other object straight to the row's equals, so the result depends on how
            // JDataRow compares itself with that object.
            return myRow.equals(o);
        }
    /**
     * Generic method.
     * Revert the object back to the state it is in at the last snapshot.
     */
    public void revert()
    {
        myRow.revert();
    }
    /**
     * Generic method.
     * <br>
     * Marks a new object as deleted, otherwise reverts it to its last snapshot.
     */
    public final void cancel()
    {
        // A supplier never saved is simply marked deleted, while a stored one is rolled back to
        // its last snapshot.
        if(isInCreation())
        {
        setDeleted();
        }
        else
        {
            revert();
        }
    }


    /**
     * Applies the business checks and fixes the current values as the new snapshot without writing
     * to the database; a later revert returns to this state.
     */
    public final void virtualSave() throws JDataUserException
    {

        // implement all business logic here

        readyToSave();
        // Clearing the in-creation flag means a later cancel reverts to the snapshot instead of
        // deleting the object.
        myRow.setInCreation(false);
        myRow.snapShot();


    }

    /*
     * For each column, provide get, set, isnull.
     */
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

       // Each isnull method tests the raw column value for null, since the typed getters may not
       // report a missing value in a comparable way.
       if(myRow.getColumnValue("cod") == null)
           return true;
       else
           return false;

     }

    public final BigDecimal getUnallocated()
     {

        return myRow.getBigDecimal("unallocated");

     }

    public final void setUnallocated(BigDecimal i)
     {

       myRow.setBigDecimal("unallocated", i);

     }

    public final boolean isnullUnallocated()
     {

       if(myRow.getColumnValue("unallocated") == null)
           return true;
       else
           return false;

     }

    public final BigDecimal getLastPay()
     {

        return myRow.getBigDecimal("last_pay");

     }

    public final void setLastPay(BigDecimal i)
     {

       myRow.setBigDecimal("last_pay", i);

     }

    public final boolean isnullLastPay()
     {

       if(myRow.getColumnValue("last_pay") == null)
           return true;
       else
           return false;

     }

    public final String getCurrency()
     {

        return myRow.getString("currency");

     }

    public final void setCurrency(String i)
     {

       myRow.setString("currency", i);

     }

    public final boolean isnullCurrency()
     {

       if(myRow.getColumnValue("currency") == null)
           return true;
       else
           return false;

     }

    public final String getAddr3()
     {

        return myRow.getString("addr3");

     }

    public final void setAddr3(String i)
     {

       myRow.setString("addr3", i);

     }

    public final boolean isnullAddr3()
     {

       if(myRow.getColumnValue("addr3") == null)
           return true;
       else
           return false;

     }


    /**
     * County, country and postcode are kept both in the inherited fields and in the addr columns;
     * the setters below write both.
     */
    public String getCounty(){
    	return super.getCounty();
    }

	/**
	 * A county is also stored in addr2, so it overwrites any second address line.
	 */
	public void setCounty(String county)
	{
		super.setCounty(county);
		setAdd2(county);
	}
	
	public String getCountry()
	{
		return super.getCountry();
	}
	
	/**
	 * A country is also stored in addr3.
	 */
	public void setCountry(String country)
	{
		super.setCountry(country);
		setAdd3(country);
	}
	
    public String getPostCode()
    {
    	return super.getPostCode();
    }
    
    /**
     * A postcode is also stored in addr4; the parent setter used is setPostcode with a lower-case
     * c.
     */
    public void setPostCode(String postCode)
    {
    	super.setPostcode(postCode);
    	setAdd4(postCode);
    }
    
    /**
     * The agreed exchange rate; getRate and getAgreedRateOrCurrency use it only when it is set and
     * non-zero.
     */
    public final BigDecimal getAgreed()
     {

        return myRow.getBigDecimal("agreed");

     }

    public final void setAgreed(BigDecimal i)
     {

       myRow.setBigDecimal("agreed", i);

     }

    public final boolean isnullAgreed()
     {

       if(myRow.getColumnValue("agreed") == null)
           return true;
       else
           return false;

     }

    public final String getAddr1()
     {

        return myRow.getString("addr1");

     }

    public final void setAddr1(String i)
     {

       myRow.setString("addr1", i);

     }

    public final boolean isnullAddr1()
     {

       if(myRow.getColumnValue("addr1") == null)
           return true;
       else
           return false;

     }

    public final BigDecimal getBalance()
     {

        return myRow.getBigDecimal("balance");

     }

    public final void setBalance(BigDecimal i)
     {

       myRow.setBigDecimal("balance", i);

     }

    public final boolean isnullBalance()
     {

       if(myRow.getColumnValue("balance") == null)
           return true;
       else
           return false;

     }

    public final String getAddr2()
     {

        return myRow.getString("addr2");

     }

    public final void setAddr2(String i)
     {

       myRow.setString("addr2", i);

     }

    public final boolean isnullAddr2()
     {

       if(myRow.getColumnValue("addr2") == null)
           return true;
       else
           return false;

     }

    public final BigDecimal getTurnoverYtd()
     {

        return myRow.getBigDecimal("turnover_ytd");

     }

    public final void setTurnoverYtd(BigDecimal i)
     {

       myRow.setBigDecimal("turnover_ytd", i);

     }

    public final boolean isnullTurnoverYtd()
     {

       if(myRow.getColumnValue("turnover_ytd") == null)
           return true;
       else
           return false;

     }

    /**
     * Code of the nominal control account used for this supplier; a new supplier gets the
     * creditors control for its currency from initialise.
     */
    public final String getCreditControl()
     {

        return myRow.getString("credit_control");

     }

    public final void setCreditControl(String i)
     {

       myRow.setString("credit_control", i);

     }

    public final boolean isnullCreditControl()
     {

       if(myRow.getColumnValue("credit_control") == null)
           return true;
       else
           return false;

     }

    public final String getNam()
     {

        return myRow.getString("nam");

     }

    public final void setNam(String i)
     {

       myRow.setString("nam", i);

     }

    public final boolean isnullNam()
     {

       if(myRow.getColumnValue("nam") == null)
           return true;
       else
           return false;

     }

    public final Date getLastPaid()
     {

        return myRow.getDate("last_paid");

     }

    public final void setLastPaid(Date i)
     {

       myRow.setDate("last_paid", i);

     }

    public final boolean isnullLastPaid()
     {

       if(myRow.getColumnValue("last_paid") == null)
           return true;
       else
           return false;

     }

    public final BigDecimal getTurnoverCm()
     {

        return myRow.getBigDecimal("turnover_cm");

     }

    public final void setTurnoverCm(BigDecimal i)
     {

       myRow.setBigDecimal("turnover_cm", i);

     }

    public final boolean isnullTurnoverCm()
     {

       if(myRow.getColumnValue("turnover_cm") == null)
           return true;
       else
           return false;

     }

    /**
     * @return true while the object is still being created.
     */
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    /**
     * True once the row exists in the database; save, saveNote and listGroupSlaves all branch on
     * it.
     */
    public boolean isPersistent()
    {
    	return myRow.isPersistent();
    }
    
    
    public final String getAddr4()
     {

        return myRow.getString("addr4");

     }

    public final void setAddr4(String i)
     {

       myRow.setString("addr4", i);

     }


	 public final String getSuspended()
	  {
	     return myRow.getString("suspended");
	
	  }
	
	 public final void setSuspended(String i)
	  {
	
	    myRow.setString("suspended", i);
	
	  }

	/**
	 * Only the exact value "Y" counts as suspended; any other stored value, including "y", does
	 * not.
	 */
	public boolean isSuspended(){
		if(getSuspended().equals("Y")){
			return true;
		}else{
			return false;
		}
	}
    
	
	 /**
	  * Saves the supplier row first, then the dependants that need its code, then rebuilds the
	  * search words when needed.
	  */
	 public final void save() throws JDataUserException
     {
         readyToSave();
         // search words only need rebuilding for a new supplier or a changed name
         boolean sw = false;
         // The rebuild decision is taken before the row is saved, so it rests on the pre-save
         // state of the name column and of persistence.
         if (myRow.isColChanged("nam") || (!isPersistent()))
         {
         	sw = true;
         }
         // The supplier row goes first so that the code used by the note link, extension and group
         // rows refers to a stored supplier.
         myRow.save();
         saveNote();
         // Terms are saved only when getTerms has loaded or created them during the life of this
         // object.
         if(supplierterms != null){
        	 supplierterms.save();
         }
         // The extension is stamped with the current code before saving, because one created by
         // loadSupplierExt for a new supplier has no code of its own.
         if(mySupplierExt != null){
        	 mySupplierExt.setCod(getCod());
        	 mySupplierExt.save();
         }
         // saveSlaves returns at once unless the slave list was loaded or changed, so most saves
         // skip the supplier_group rewrite.
         saveSlaves();

         // Search words are rebuilt only for a new supplier or a renamed one, since they come from
         // the code and name alone.
         if (sw)
         {
        	 createSearchWords();
         }
         

     }
	

	/**
	 * These plain names expose the cod, nam and addr columns under the shorter names that other
	 * interfaces here use.
	 */
	public String getCode(){
		return getCod();
	}
	
	@Override
	public String getName() {
		
		return getNam();
	}
	
	/**
	 * The numbered address names map one to one onto addr1 to addr4.
	 */
	public String getAdd1()
	{
		return getAddr1();
	}
	
	public String getAdd2()
	{
		return getAddr2();
	}
	
	public String getAdd3()
	{
		return getAddr3();
	}
	
	public String getAdd4()
	{
		return getAddr4();
	}
	
	public void setAdd1(String s)
	{
		setAddr1(s);
	}
	public void setAdd2(String s)
	{
		setAddr2(s);
	}
	public void setAdd3(String s)
	{
		setAddr3(s);
	}
	public void setAdd4(String s)
	{
		setAddr4(s);
	}
	
	 /**
	   * Searches the PSEARCH table for one word.
	   * 
	   * @param word1 String -  Word to search.
	   * @return List -  list of SuppSrch objects.
	   * @exception DCException.  
	   */     
	  public static List Search(String word1) throws DCException
	    {
	    	// build sql
	    	String ls_SQL = "SELECT s.cod, s.nam, s.addr1, s.addr2, s.addr3 FROM supplier s, psearch ps "+
	    					"WHERE s.cod = ps.supplier AND ps.word like ?";
	    	
	    	// Matches any psearch word that starts with word1, e.g. "ste" becomes the pattern
	    	// "ste%" and finds STEEL and STEVENS.
	    	try
	    	{
	    		// Search for supplier with list of supplied words
	    		return getResults(ls_SQL, word1 + "%");
	    	}
	    	catch(DCException d)
	    	{
	    		throw d;
	    	}
	    }

	  
	  /**
	   * Searches the PSEARCH table for two words.
	   * 
	   * @param word1 String -  Word to search.
	   * @param word2 String -  Word to search.
	   * @return List -  list of SuppSrch objects.
	   * @exception DCException.  
	   */     
	  public static List Search(String word1, String word2) throws DCException
	    {
	    	// build sql
	    	String ls_SQL = "SELECT s.cod, s.nam, s.addr1, s.addr2, s.addr3 FROM supplier s, psearch ps "+
    						"WHERE s.cod = ps.supplier  AND Word LIKE ? " + 
    						"AND ps.supplier  IN ( SELECT supplier FROM psearch WHERE Word LIKE ?)" ;
 
	    	// A supplier qualifies when one psearch row starts with word1 and any psearch row of
	    	// the same supplier starts with word2; "ac" and "st" bind as "ac%" and "st%".
	    	try
	    	{
	    		// Search for supplier with list of supplied words
	    		return getResults(ls_SQL, word1 + "%", word2 + "%");
	    	}
	    	catch(DCException d)
	    	{
	    		throw d;
	    	}
	    	
	    }
       
	   /**
	    * Executes the given SQL, builds and "Suppsrch" object and adds 
	    * supplier to the list.  Method ensures that there are no duplicates
	    * 
	    * @param ls_SQL -  SQL to execute
	    * @param params -  values bound to the SQL placeholders, in order
	    * @return List - list of Suppsrch objects
	    * @throws DCException
	    */
	   private static List getResults(String ls_SQL, String... params) throws DCException
	   {
	   	 // Vector to hold "Supplier" objects
	   	 List lst_SuppSrch = new Vector();
		 // Temp Hashlist to check for duplicate entries
	   	 HashMap hm = new HashMap();
	   	 // Statement incastance
	       PreparedStatement s = null;
	       // Result set instance
	     ResultSet r = null;
	     
	       // Returns SuppSrch records in the order the query yields them, keeping only the first
	       // row for each supplier code; the join yields one row per matching word.
	       try
	       {
	       	// Open Connection
	       	s = ie.galrirel.common.ConnectDB.getConnection().prepareStatement(ls_SQL);
	       	// Bind search words
	       	for (int i = 0; i < params.length; i++)
	       	{
	       		// JDBC parameters are numbered from 1, so params[0] binds to the first
	       		// placeholder.
	       		s.setString(i + 1, params[i]);
	       	}
	       	// Execute SQL
	           r = s.executeQuery();
	           
	           // li_Cnt always equals the list size, so each add appends to the end.
	           int li_Cnt = 0;
	           while (r.next())
	           {
	           	// Create new supplier
	           	SuppSrch SSrch = new SuppSrch();
	           	// populate supplier object
	           	SSrch.setCode(r.getString(1));
	           	// Null name and address columns become empty strings so callers can display every
	           	// field without null checks.
	           	if (r.getString(2) != null)
	           	{
	           		SSrch.setName(r.getString(2));
	               }
	               else{
	               	SSrch.setName("");
	               }
	               if (r.getString(3) != null)
	               {
	               	SSrch.setAddress1(r.getString(3));
	               }
	               else{
	               	SSrch.setAddress1("");
	               }	           	    
	           	if (r.getString(4) != null)
	               {
	               	SSrch.setAddress2(r.getString(4));
	               }
	               else{
	               	SSrch.setAddress2("");
	               }	           
	           	if (r.getString(5) != null)
	               {
	               	SSrch.setAddress3(r.getString(5));
	               }
	               else{
	               	SSrch.setAddress3("");
	               }
	               // Get code of Created Object
	           	String suppCod = SSrch.getCode();
	           	// Check for duplicate entry
	           	if (!hm.containsKey(suppCod))
	               {
	           		// If not already in list...add to list an increment counter
		           	lst_SuppSrch.add(li_Cnt, SSrch);
		           	// Add code to temp holding list
		           	hm.put(suppCod, suppCod);
		       		// Increment 
		       		li_Cnt++;
	               }  
	           	
	           }
	           // With duplicates dropped, a supplier whose code and name both match the pattern
	           // still appears once.
	           return lst_SuppSrch;
	       }
	       catch(SQLException e)
	       {
	           // The SQLException itself is not passed on; callers receive only the supplier
	           // search error number and text.
	           DCException dce = new DCException(DCSPurchasesError.SUPPLIER_SEARCH_ERROR.errorNumber(),
	                                             DCSPurchasesError.SUPPLIER_SEARCH_ERROR.errorText());
	           dce.setMethodName("getResults");
	           dce.setClassName("SupplierDB");
	           throw dce;
	       }  
	       finally {
	       	Helper.close(r);
	       	Helper.close(s);

	       }
	   	
	   }

		   /**
		    * Runs the caller's SQL, which must return a cod column, and turns each code into a
		    * full Supplier loaded through findbyPK.
		    */
		   public static List LoadList(String as_SQL) throws SQLException
		{
			
			/**
			 * Builds a list of Supplier 
			 * 
			 * 
			 */
			
			
			// Initialise list instance
			List obj_VectorList = new Vector();
			// SQL taken as method argument
			String ls_SQL = as_SQL;
			// Initialise Statement Instance
			Statement obj_ST = null;
			// Inititilise Result Set instance
			ResultSet rs = null;
			
			try
			{
				//Open connection
				Connection conn = ConnectDB.getConnection();
				
				obj_ST = conn.createStatement();
				// The result is fetched with getResultSet afterwards instead of using the return
				// value of executeQuery.
				obj_ST.executeQuery(ls_SQL);
				
				rs = obj_ST.getResultSet();
				
				// step through all results
				while (rs.next())
				{
					// A code that no longer resolves to a supplier is skipped, so the list can be
					// shorter than the result set.
					try
					{
						// get back supplier code
						String ls_Code= rs.getString("cod");
						// Locate supplier for this code
						Supplier obj_Supplier = Supplier.findbyPK(ls_Code);
						// Add this supplier to the list
						obj_VectorList.add(obj_Supplier);
						// Clearing the local reference has no effect on the list, which still
						// holds the supplier.
						obj_Supplier = null;
					}
					catch (JDataNotFoundException e)
					{
						//no action to take here, next record
					}
				}
				
			}
			catch (SQLException e)
			{
				throw e;
			}
			finally
			{
				Helper.close(rs);
				Helper.close(obj_ST);
			}
			
			return obj_VectorList;
			
		}

		/**
		   * Searches the supplier for the passed word.
		   * 
		   * @param String as_Keyword - words to search
		   * @return List - list of SuppSrch objects
		   * @throws SQLException
		   */   
		public static List getSupplierSearchList(String as_Keyword) throws SQLException
		{
			// declare the variables globally to this method
			String ls_Keyword = "";
			String ls_SQLPlusEnd = "";
			String ls_SQLPlus = "";
			
			ls_SQLPlusEnd ="";
			ls_SQLPlus = "";
			ls_Keyword = as_Keyword;
		
			// Reads the keyword string left to right. A lone word searches psearch for it; words
			// joined by | are combined with OR; words joined by + must all match the same
			// supplier. Every word is matched anywhere in psearch.word, in its given case and in
			// upper case.
			StringBuffer ls_Buffer = new StringBuffer(ls_Keyword);
			List obj_VectorList = new Vector();
			// values bound to the SQL placeholders, in order
			List<String> params = new ArrayList<String>();
		
			// Create SQL based on search criteria
			String ls_SQL = "Select * from supplier where cod in(Select supplier from psearch where ";
			
			
			int li_Count = 0;
			
			// continue until all search words are tokenised
			while (ls_Buffer.length() != 0)
			{
				// Get positions of pipe and plus signs
				int li_Pipe = ls_Buffer.indexOf("|");
				// With neither separator, the first pass builds a single bracketed condition.
				// Input "steel" yields (word like ? or word like ?) bound to "%steel%" and
				// "%STEEL%".
				int li_Plus = ls_Buffer.indexOf("+");		
				// If there are no plus signs, search and pipes for search 
				if (li_Pipe == -1 && li_Plus == -1 && li_Count == 0)
				{
					// open bracket for search with single search criteria.
					ls_SQL =  ls_SQL + " (word like ? ";
					// Each word is bound twice, once as typed and once upper-cased, so two
					// parameters are added per word in every branch.
					params.add("%" + ls_Buffer.toString() + "%");
					// Add support for upper case search....usually Oracle related
					ls_SQL =  ls_SQL + "or word like ?) ";
					params.add("%" + ls_Buffer.toString().toUpperCase() + "%");
					// append search to remaining SQL 
					//add on closing bracket
					ls_SQL = ls_SQL + ")  ";
					// Delete existing buffer
					ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
				}
				else
				{
					// If there are pipes, set substring to first pipe occurrence
					if (li_Pipe != -1 && li_Plus == -1 && li_Count == 0)
					{
						// For "acme|steel" this pass takes "acme", appends its bracket followed by
						// "or", and leaves "steel" in the buffer for the lone-word branch to
						// close.
						ls_Keyword = ls_Buffer.substring(0, li_Pipe);		
						
						// append search to pipe search
						ls_SQL =  ls_SQL + " (word like ? ";
						// Pipe words are never concatenated into the SQL; only placeholders are
						// added, and the values go into params in the same order.
						params.add("%" + ls_Keyword + "%");
						// Add support for upper case search....usually Oracle related
						ls_SQL =  ls_SQL + " or word like ?) or";
						// Removing up to and including the pipe leaves the next word at the start
						// of the buffer; "acme|steel" becomes "steel".
						params.add("%" + ls_Keyword.toUpperCase() + "%");
						// Delete existing buffer
						ls_Buffer = ls_Buffer.delete(0, li_Pipe + 1);			
					}
					else
					{
						// inc counter
						li_Count++;
						// if there are plus signs
						if (li_Plus != -1)
						{
							// set substring to first plus
							ls_Keyword =  ls_Buffer.substring(0, li_Plus);
							// remove search from buffer
							ls_Buffer = ls_Buffer.delete(0, li_Plus + 1);
						}
						else
						{
							// get search words from Buffer
							ls_Keyword = ls_Buffer.toString();
							// Delete existing buffer
							ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
						}
						// If this is the first plus sign
						if (li_Count == 1)
						{
							// remove first bracket and add second
							ls_SQL =  "Select * from supplier where cod in(";	
							// On the first + word the query is restarted as a self-join over
							// psearch aliases psearch1, psearch2 and so on, one alias per word.
							ls_SQL =  ls_SQL + "Select psearch" +li_Count + ".supplier from ";
							// Clearing params drops any values bound by earlier pipe words,
							// because the SQL they belonged to has just been discarded.
							params.clear();
							
							// build start of plus search
							ls_SQLPlus = " WHERE ";
							
						}			
	
						// Build search
						ls_SQL = ls_SQL +  "psearch psearch" +li_Count + ",";
						
						// add to plus search
						ls_SQLPlus = ls_SQLPlus + "(psearch" + li_Count + ".word LIKE ?";
						// For "acme+steel" the first pass binds "%acme%" and "%ACME%" against
						// psearch1.word. The second binds "%steel%" and "%STEEL%" against psearch2
						// and adds "and psearch1.supplier = psearch2.supplier" to the tail.
						params.add("%" + ls_Keyword + "%");
						
						// Add support for upper case search....usually Oracle related
						ls_SQLPlus = ls_SQLPlus + " or psearch" + li_Count + ".word LIKE ?) and";
						// Each + condition ends in "and", and each alias in a trailing comma;
						// after the loop both trailing pieces are cut off before the parts are
						// joined.
						params.add("%" + ls_Keyword.toUpperCase() + "%");
						
						// If this is the second of above
						if (li_Count > 1)
						{
							// build sql plus end search to match supplier with other keys
							ls_SQLPlusEnd = ls_SQLPlusEnd +  " and psearch1.supplier = psearch" +li_Count + ".supplier";
						
						}
				
					}
				}
			}
		
			// If there were plus signs
			if (li_Count > 0)
			{
				// tidy up sql string building
				ls_Buffer.delete(0, ls_Buffer.length());    
				// Move search to string buffer class
				ls_Buffer = new StringBuffer(ls_SQL);    
				// Get rid of last comma added above
				ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() -1);    
				
				// delete buffer
				ls_Buffer.delete(0, ls_Buffer.length());
				// Move search to string buffer class
				ls_Buffer = new StringBuffer(ls_SQLPlus);    
				// Get rid of last AND added above
				ls_SQLPlus = ls_Buffer.substring(0, ls_Buffer.length() -3);    		
				
				// join searches together
				ls_SQL = ls_SQL + ls_SQLPlus + ls_SQLPlusEnd;
				// Add final bracket
				ls_SQL = ls_SQL + ")";
			}
			else
			{ //no plus signs
				// delete existing buffer
				ls_Buffer.delete(0, ls_Buffer.length());
				// set shorter SQL string
				ls_Buffer = new StringBuffer(ls_SQL);    
				// Get rid of the trailing characters added above
				ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() -2);    
		
			}
				
			// For + searches the final text is the alias list without its last comma, the WHERE
			// conditions without the last "and", the supplier joins and a closing bracket.
			// Otherwise the last two characters are cut off, which for a lone word removes the two
			// trailing spaces.
			try
			{
				// run the search
				obj_VectorList = Supplier.loadSupplierList(ls_SQL, params);
			}
			catch (SQLException e)
			{
				throw e;
			}
			
			return obj_VectorList;
		
		}

		/**
		 * Loads all suppliers matching the passed SQL statement, binding the
		 * given values to its placeholders in order.
		 */
		private static List loadSupplierList(String as_SQL, List<String> params) throws SQLException
		{
			PreparedStatement stmt = null;
			ResultSet rsSupp = null;
			try
			{
				// Binds the collected values in list order, so params must match the placeholders
				// built above one for one.
				stmt = ConnectDB.getConnection().prepareStatement(as_SQL);
				for (int i = 0; i < params.size(); i++)
				{
					stmt.setString(i + 1, params.get(i));
				}
				rsSupp = stmt.executeQuery();
				// The rows are read into SuppSrch records before the finally block closes the
				// result set.
				return readSuppSrchList(rsSupp);
			}
			finally
			{
				Helper.close(rsSupp);
				Helper.close(stmt);
			}
		}

		/**
		 * Builds a list of supplier search records from the given results.
		 */
		private static List readSuppSrchList(ResultSet rsSupp) throws SQLException
		{
			// Name and code are read by column label; the three address fields come from columns 2
			// to 4 of the result, so their meaning depends on the column order the query returns.
			List obj_VectorList = new Vector();
			// Loop till all entries are added to list
			while (rsSupp.next())
			{
				// Held in supplier search object
				SuppSrch obj_SuppList = new SuppSrch();
				// Set name match
				obj_SuppList.setName(rsSupp.getString("nam"));
				// Set code match
				obj_SuppList.setCode(rsSupp.getString("cod"));
				
				// Address fields are set only for non-null columns and are otherwise left as the
				// new SuppSrch holds them.
				if (rsSupp.getObject(2) != null)
				{
					obj_SuppList.setAddress1(rsSupp.getString(2));
				}
				if (rsSupp.getObject(3) != null)
				{
					obj_SuppList.setAddress2(rsSupp.getString(3));
				}
				if (rsSupp.getObject(4) != null)
				{
					obj_SuppList.setAddress3(rsSupp.getString(4));
				}
						
				obj_VectorList.add(obj_SuppList);
				obj_SuppList = null;
			}
			return obj_VectorList;
		}

		
		/**
		 * Loads all suppliers matching the passed SQL statement 
		 * 
		 * @param String - sql
		 * @return List - list of supplier records POJO
		 * @throws SQLException
		 */
		public static List LoadSupplierList(String as_SQL) throws SQLException
		{
			
			// Runs the caller's SQL and reads it the same way as readSuppSrchList; a SQLException
			// goes to the caller.
			List obj_VectorList = new Vector();
			String ls_SQL = as_SQL;
			// Set up statment instance
			Statement obj_ST = null;
			// Set up result set instance
			ResultSet rsSupp = null;
			
			try
			{
				// Open connection
				Connection conn = ConnectDB.getConnection();
				// Create statement
				obj_ST = conn.createStatement();
				// execute search
				obj_ST.executeQuery(ls_SQL);
				//Get back results
				rsSupp= obj_ST.getResultSet();
				
				// Loop till all entries are added to list
				while (rsSupp.next())
				{
					// Held in supplier search object
					SuppSrch obj_SuppList = new SuppSrch();
					// Set name match
					obj_SuppList.setName(rsSupp.getString("nam"));
					// Set code match
					obj_SuppList.setCode(rsSupp.getString("cod"));
					
					// Columns 2 to 4 are read by position, so the caller's SQL decides which
					// values land in the address fields.
					if (rsSupp.getObject(2) != null)
					{
						obj_SuppList.setAddress1(rsSupp.getString(2));
					}
					if (rsSupp.getObject(3) != null)
					{
						obj_SuppList.setAddress2(rsSupp.getString(3));
					}
					if (rsSupp.getObject(4) != null)
					{
						obj_SuppList.setAddress3(rsSupp.getString(4));
					}
							
					obj_VectorList.add(obj_SuppList);
					obj_SuppList = null;
				} ///eo while more records on ledger
				
			} ///eo Try Statement
		
			finally
			{
				
				Helper.close(rsSupp);
				Helper.close(obj_ST);
			}
			
			return obj_VectorList;
			
		}

		
	 /**
	   * Creates DCSComboBoxModel of Supplier Contacts for current supplier
	   *
	   */     
	public DCSComboBoxModel getSupplierContactsCBM()
	  {
// Hashmap to hold shadow data
          HashMap shadow = new HashMap();
//  Vector to hold friendly data
          Vector data = new Vector();
// Counter
          int index = 0;
          // Builds a combo model of this supplier's contacts ordered by typ. The shown list holds
          // trimmed names and the shadow map ties each list index to that contact's typ.
          String sql = new String("SELECT typ, nam FROM scontact WHERE supplier = ? order by typ");
          PreparedStatement stmt = null;
          ResultSet rs = null;
          try
          {
              Connection conn = ConnectDB.getConnection();
              //Statement instance
              stmt = conn.prepareStatement(sql);
              // The supplier code is bound rather than concatenated into the SQL.
              stmt.setString(1, getCod());
              rs = stmt.executeQuery();
              while(rs.next())
              {
                  // A null name is shown as an empty entry so indexes in data and shadow stay
                  // aligned row for row.
                  if(rs.getString(2) == null)
                  {
                      data.add(index, "");
                  }
                  else
                  {
                      data.add(index, rs.getString(2).trim());
                  }
// Set held data for this row to friendly data
                  shadow.put(new Integer(index), rs.getObject(1));
// Increment index
                  index++;
              }
          }
          catch(SQLException e)
          {
          	// A database error is printed and the model built so far is returned, which may be
          	// empty or partial.
          	System.out.println(e.getMessage());
          }
          finally{
          	Helper.close(rs);
        	Helper.close(stmt);
          }
          // Pass the hashmap and vector to the DCSComboBoxModel
         return new DCSComboBoxModel(data, shadow);
	  }
	
	public SupplierContact getSupplierContact(String typ)
	{
		// A contact is identified by supplier code together with its typ, the value held in the
		// shadow map of getSupplierContactsCBM.
		return SupplierContact.findBySupplierTyp(getCod(), typ);
	}


	public static DCSComboBoxModel getSuppliersCBM()
	  {
// Hashmap to hold shadow data
          HashMap shadow = new HashMap();
//  Vector to hold friendly data
          Vector data = new Vector();
// Counter
          int index = 0;
          // Same pattern as the contacts model: names ordered by name on display, and the shadow
          // map ties each index to the supplier code.
          String sql = new String("SELECT cod, nam FROM supplier order by nam");
          Statement stmt = null;
          ResultSet rs = null;
          try
          {
              Connection conn = ConnectDB.getConnection();
              //Statement instance
              stmt = conn.createStatement();
              stmt.executeQuery(sql);
              rs = stmt.getResultSet();
              while(rs.next())
              {
                  // A null name becomes an empty entry so each index still has a code in the
                  // shadow map.
                  if(rs.getString(2) == null)
                  {
                      data.add(index, "");
                  }
                  else
                  {
                      data.add(index, rs.getString(2).trim());
                  }
// Set held data for this row to friendly data
                  shadow.put(new Integer(index), rs.getObject(1));
// Increment index
                  index++;
              }
          }
          catch(SQLException e)
          {
          	System.out.println(e.getMessage());
          }
          finally{
          	Helper.close(rs);
        	Helper.close(stmt);
          }
          // Pass the hashmap and vector to the DCSComboBoxModel
         return new DCSComboBoxModel(data, shadow);
	  }

	
	

    /**
     *
     *  Returns the name of the supplier with the given code
     *
     */

    public static String getName(String supplierCode)
    {
        String supplierName;

        try
        {
            // An unknown code yields the text "** Not Found **" rather than null or an exception.
            Supplier supp = Supplier.findbyPK(supplierCode);
            supplierName = supp.getNam();
        }
        catch (JDataNotFoundException d)
        {
            supplierName = "** Not Found **";
        }

        return supplierName;
    }

    public static boolean exists(String value)
    {
        boolean itExists = true;

        String sql = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // COUNT(*) returns exactly one row, so the single rs.next() positions on it without a
            // loop.
            sql = "SELECT COUNT(*) FROM supplier WHERE cod = ?";
            stmt = ConnectDB.getConnection().prepareStatement(sql);
            // The code is trimmed before lookup, so " ABC001 " checks for ABC001.
            stmt.setString(1, value.trim());
            rs = stmt.executeQuery();
            rs.next();


            // Any count above zero means the code is taken.
            if (rs.getInt(1) > 0)
            {
                itExists = true;
            }
            else
            {
                itExists = false;
            }
        }
        catch (SQLException sex)
        {
            // A database error reports the code as not existing.
            itExists = false;
            return itExists;
        }
        finally
        {
        	Helper.close(rs);
        	Helper.close(stmt);
        }


        return itExists;
    }



    
    /*
     * Methods that provide access to related entities in a one to many relationship.
     */
    public final List childPoHeads()
    {
        // Queries the relationship each time it is called; getPoHeads uses the cached copy
        // instead.
        return myRow.getRelations(PoHead.class);
    }
    private final void loadPoHeads()
    {
        // Loads the orders once; later calls reuse the list even if orders are added in the
        // database meanwhile.
        if(myOrders == null)
            {
                myOrders = childPoHeads();
            }
    }
    public final List getPoHeads()
    {
        loadPoHeads();
        return myOrders;
    }
    public final DCSTableModel getPoHeadTableModel()
    {
        loadPoHeads();
        String[] strCols = new String[]{"nsuk", "date_entered"};
        String[] strHeads = new String[]{"Order No", "Entered"};
        return Helper.buildTM(myOrders, strCols, strHeads, PoHead.getET());
    }

    public final List listContacts()
    {
        // Contacts are cached after the first call; refreshContacts replaces the cache when
        // contacts change.
        if(myContacts == null)
        {
            myContacts = myRow.getRelations(SupplierContact.class);
        }
        return myContacts;
    }
    
	public void refreshContacts()
	{
		// Re-reads the contacts so listContacts, comboContacts and getContactsTableModel see new
		// or removed rows.
		myContacts = myRow.getRelations(SupplierContact.class);
	}

    public final ComboBoxModel comboContacts()
    {
        List L = listContacts();
        // The model is filled from an array copy, so later changes to the cached list do not reach
        // it.
        Object[] obs = L.toArray();
        DefaultComboBoxModel model = 
            new DefaultComboBoxModel(obs);
        return model;
    }
    public final DCSTableModel getContactsTableModel()
    {
        String[] strCols = new String[]{"nam", "phone", "fax", "greeting"};
        String[] strHeads = new String[]{"Name", "Phone", "Fax", "Greeting"};
        return Helper.buildTM(listContacts(), strCols, strHeads, SupplierContact.getET());
    }

//  Purchase Ledger
    public final List childPurchaseLedger()
    {
        // Each call queries again; the aged-debt methods work through the cached list loaded by
        // loadPurchaseLedger.
        return myRow.getRelations(PurchaseLedger.class);
    }
    private final void loadPurchaseLedger()
    {
        if(myLedgerTransactions == null)
        {
            myLedgerTransactions = childPurchaseLedger();
        }
    }
    public final void reloadPurchaseLedger(){
    	// Replaces the cached ledger list so the aged totals and table models reflect newly posted
    	// transactions.
    	myLedgerTransactions= childPurchaseLedger();
    }
    public final List getPurchaseLedger()
    {
        loadPurchaseLedger();
        return myLedgerTransactions;
    }

    public final DCSTableModel getPurchaseLedgerTableModel()
    {
		// The cached list itself is passed on, so the date sort below reorders the cache as well.
		loadPurchaseLedger();
        return getPLedgerAllocationTM(myLedgerTransactions);
    }

    /**
     * Create a table model for a list of PurchaseLedger, sorted by date. 
     * @param myLedgerTransactions
     * @return
     */
    public final DCSTableModel getPLedgerAllocationTM(List myLedgerTransactions)
    {
    	// Collections.sort reorders the caller's list in place, earliest date first, before the
    	// model is built from it.
    	Collections.sort(myLedgerTransactions, new myLedgerTransactionsDateComparator());
        // Columns and headings pair by position, 18 of each; for example currency_os fills the
        // Outstanding column.
        String[] strCols = new String[]{"<M>getQueryIcon","<B>passed", "dat", "payment_due_date", "<M>descType", "your_ref", "ref", "<M>getPO", "original", "amount", "currency_os", "<M>zeroColumn", "<M>zeroColumn", "typ", "query_note_group", "<M>zeroIntColumn", "<M>falseColumn","<M>zeroColumn"};
        String[] strHeads = new String[]{"","","Date", "Due Date", "Type", "Supplier Ref", "Our Ref", "PO", "Original", "Amount", "Outstanding", "Allocated", "Discount", "Type", "NoteGroup", "MasterIndex", "Visible", "Cumulative"};
        return Helper.buildTM(myLedgerTransactions, strCols, strHeads, PurchaseLedger.getET());
    }

    /**
     * Orders ledger entries by date, placing null entries, then entries with null dates, before
     * dated ones.
     */
    public class myLedgerTransactionsDateComparator implements Comparator{
    	public int compare(Object obj1, Object obj2){
    		// A null first argument sorts before a non-null second, and a non-null first after a
    		// null second.
    		if ( (obj1 == null) && (obj2 == null))
                return 1;
            if ( (obj1 == null) && (obj2 != null))
                return -1;
            if ( (obj1 != null) && (obj2 == null))
                return 1;
            
            PurchaseLedger p1 = (PurchaseLedger) obj1;
            PurchaseLedger p2 = (PurchaseLedger) obj2;
            
            Date date1 = p1.getDat();
            Date date2 = p2.getDat();
            // Dates get the same null ordering as entries, so undated transactions gather at the
            // start.
            if ( (date1 == null) && (date2 == null))
                return 1;
            if ( (date1 == null) && (date2 != null))
                return -1;
            if ( (date1 != null) && (date2 == null))
                return 1;
            // Dated entries compare chronologically through Date.compareTo.
            return date1.compareTo(date2);
            
    	}
    	
    }
    
    /**
     * Sums the outstanding amount of ledger entries dated in one calendar month. month uses the
     * Calendar numbering, where January is 0, so getAgedDebtFor(2020, 5) totals June 2020.
     */
    public final BigDecimal getAgedDebtFor(int year, int month)
    {
        BigDecimal currentBalance = BigDecimal.valueOf(0);
        loadPurchaseLedger();
        Iterator it = myLedgerTransactions.iterator();
        
        PurchaseLedger thisPLTX;
        Date thisDate;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            thisDate = thisPLTX.getDat();
            if(thisDate != null)
            {
            	// Entries with a type above 10 and entries without a date are left out of every
            	// dated aged figure.
            	if(thisPLTX.getTyp() > 10)
                {
                }
                else
                {
                	GregorianCalendar thisGregCal = new GregorianCalendar();
                	thisGregCal.setTime(thisDate);
                	// Year and month come from a GregorianCalendar in the default time zone, so an
                	// entry's month is judged in local time.
                	int year2 = thisGregCal.get(Calendar.YEAR); 
                	int month2 = thisGregCal.get(Calendar.MONTH); 
                	// Both year and month must match; a transaction dated June 2019 is not counted
                	// for (2020, 5).
                	if((year == year2)&&(month == month2))
                	{
                		currentBalance = currentBalance.add(thisPLTX.getOs());
                	}
                }
            }
        }
        return currentBalance;
    }

    /**
     * Lists the same transactions that getAgedDebtFor totals for that year and month, with month
     * counted from 0.
     */
    public final DCSTableModel getTXTableModelFor(int year, int month)
    {
        loadPurchaseLedger();
        List thisMonthsTX = new Vector();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        Date thisDate;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            thisDate = thisPLTX.getDat();
            if(thisDate != null)
            {
                if(thisPLTX.getTyp() > 10)
                {
                }
                else
                {
                	GregorianCalendar thisGregCal = new GregorianCalendar();
                	thisGregCal.setTime(thisDate);
                	int year2 = thisGregCal.get(Calendar.YEAR); 
                	int month2 = thisGregCal.get(Calendar.MONTH); 
                	if((year == year2)&&(month == month2))
                	{
                		thisMonthsTX.add(thisPLTX);
                	}
                }
            }
        }
        String[] strCols = new String[]{"dat", "<M>descType", "your_ref", "ref", "original", "amount", "os"};
        String[] strHeads = new String[]{"Date", "Type", "Supplier Ref", "Our Ref", "Original", "Amount", "Outstanding"};
        return Helper.buildTM(thisMonthsTX, strCols, strHeads, PurchaseLedger.getET());
    }


/**
 * Totals entries dated after the given month. For (2020, 5), July 2020 and anything in 2021 count,
 * while June 2020 and earlier do not.
 */
public final BigDecimal getAgedDebtYoungerThan(int year, int month)
    {
        BigDecimal currentBalance = BigDecimal.valueOf(0);
        loadPurchaseLedger();
        Iterator it = myLedgerTransactions.iterator();
        
        PurchaseLedger thisPLTX;
        Date thisDate;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            thisDate = thisPLTX.getDat();
            if(thisDate != null)
            {
                if(thisPLTX.getTyp() > 10)
                {
                }
                else
                {
                	GregorianCalendar thisGregCal = new GregorianCalendar();
                	thisGregCal.setTime(thisDate);
                	int year2 = thisGregCal.get(Calendar.YEAR); 
                	int month2 = thisGregCal.get(Calendar.MONTH); 
                	// The two branches cover a later month in the same year and any later year.
                	if((year2 == year) && (month2 > month))
                	{
                		currentBalance = currentBalance.add(thisPLTX.getOs());
                	}
                	else if(year2 > year)
                	{
                		currentBalance = currentBalance.add(thisPLTX.getOs());
                	}
                }
            }
        }
        return currentBalance;
    }


/**
 * Totals entries dated in or before the given month, so together with getAgedDebtYoungerThan every
 * dated entry of type 10 or below is counted exactly once.
 */
public final BigDecimal getAgedDebtOlderThan(int year, int month)
    {
        BigDecimal currentBalance = BigDecimal.valueOf(0);
        loadPurchaseLedger();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        Date thisDate;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            thisDate = thisPLTX.getDat();
            if(thisDate != null)
            {
                if(thisPLTX.getTyp() > 10)
                {
                }
                else
                {
                	GregorianCalendar thisGregCal = new GregorianCalendar();
                	thisGregCal.setTime(thisDate);
                	int year2 = thisGregCal.get(Calendar.YEAR); 
                	int month2 = thisGregCal.get(Calendar.MONTH); 
                	// For (2020, 5), June 2020 itself counts here, as do all of 2019 and earlier.
                	if((year2 < year) || ((year2 == year) && (month2 <= month)))
                	{
                		currentBalance = currentBalance.add(thisPLTX.getOs());
                	}
                }
            }
        }
        return currentBalance;
    }

    /**
     * Lists the transactions that getAgedDebtOlderThan totals, the given month included.
     */
    public final DCSTableModel getTXTableModelOlderThan(int year, int month)
    {
        loadPurchaseLedger();
        List thisMonthsTX = new Vector();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        Date thisDate;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            thisDate = thisPLTX.getDat();
            if(thisDate != null)
            {
                if(thisPLTX.getTyp() > 10)
                {
                }
                else
                {
                	GregorianCalendar thisGregCal = new GregorianCalendar();
                	thisGregCal.setTime(thisDate);
                	int year2 = thisGregCal.get(Calendar.YEAR); 
                	int month2 = thisGregCal.get(Calendar.MONTH);
                	if((year2 < year) || ((year2 == year) && (month2 <= month)))
                	{
                		thisMonthsTX.add(thisPLTX);
                	}
                }
            }
        }
        String[] strCols = new String[]{"dat", "<M>descType", "your_ref", "ref", "original", "amount", "os"};
        String[] strHeads = new String[]{"Date", "Type", "Supplier Ref", "Our Ref", "Original", "Amount", "Outstanding"};
        return Helper.buildTM(thisMonthsTX, strCols, strHeads, PurchaseLedger.getET());
    }
    
  /**
   * Totals outstanding amounts of entries of type 10 and above, whatever their date. A type of
   * exactly 10 passes this filter as well as the dated ones, which exclude only types above 10.
   */
  public final BigDecimal getAgedUnallocated()
    {
        BigDecimal currentBalance = BigDecimal.valueOf(0);
        loadPurchaseLedger();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            if(thisPLTX.getTyp() < 10)
            {
                // only types 10 and above count as unallocated
                continue;
            }
            else
            {
                currentBalance = currentBalance.add(thisPLTX.getOs());
            }
        }
        return currentBalance;
    }
  
    /**
     * Lists the same entries that getAgedUnallocated totals.
     */
    public final DCSTableModel getTXTableModelUnallocated()
    {
        loadPurchaseLedger();
        List unallocatedTX = new Vector();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            if(thisPLTX.getTyp() < 10)
            {
                // only types 10 and above count as unallocated
                continue;
            }
            else
            {
                unallocatedTX.add(thisPLTX);
            }
        }
        String[] strCols = new String[]{"dat", "<M>descType", "your_ref", "ref", "original", "amount", "os"};
        String[] strHeads = new String[]{"Date", "Type", "Supplier Ref", "Our Ref", "Original", "Amount", "Outstanding"};
        return Helper.buildTM(unallocatedTX, strCols, strHeads, PurchaseLedger.getET());
    }

  
    /**
     * Sums the outstanding amount of every cached ledger entry, with no type or date filter.
     */
    public final BigDecimal getAgedTotal()
    {
        BigDecimal currentBalance = BigDecimal.valueOf(0);
        loadPurchaseLedger();
        Iterator it = myLedgerTransactions.iterator();
        PurchaseLedger thisPLTX;
        while( it.hasNext() )
        {
            thisPLTX = (PurchaseLedger) it.next();
            // Each getOs() result is added as returned; a null amount would stop the loop with an
            // exception.
            currentBalance = currentBalance.add(thisPLTX.getOs());
        }
        return currentBalance;
    }


    
    public final List getUnreceivedOrders()
    {
        List unreceivedOrders = new Vector();
        // Copies every related PoHead into a new list; no receipt status is checked here.
        List someOrders = myRow.getRelations(PoHead.class);
        if(someOrders != null)
        {
            Iterator it = someOrders.iterator();
            PoHead thisPoHead;
            while( it.hasNext() )
            {
                thisPoHead = (PoHead) it.next();
                unreceivedOrders.add(thisPoHead);
            }
        }
        return unreceivedOrders;
    }

    public final List getUnreceivedOrders(int location, boolean restricted)
    {
        List unreceivedOrders = new Vector();
        List someOrders = myRow.getRelations(PoHead.class);
        if(someOrders != null)
        {
            Iterator it = someOrders.iterator();
            PoHead thisPoHead;
            while( it.hasNext() )
            {
                thisPoHead = (PoHead) it.next();
                if(restricted)
                {
                    // The location is narrowed to short before comparing, so values outside the
                    // short range wrap; 65537 compares as 1. With restricted false every order is
                    // returned.
                    if(thisPoHead.getLocation() == (short) location)
                    {
                        unreceivedOrders.add(thisPoHead);
                    }
                }
                else
                {
                    unreceivedOrders.add(thisPoHead);
                }
            }
        }
        return unreceivedOrders;
    }
    /*
     * Methods that implement referential integrity in the context of this business object.
     */
   private final void readyToSave() throws JDataUserException
    {
        // include code to throw JDataUserException where
        // business rules are violated.
    }

    /**
     * Returns the shared FullTextSearch built in the static block.
     */
    public static final FullTextSearch getFTS()
    {
        return search;
    }
    public String getNoteText()
    {
        loadNote();
        // Returns null when the supplier has no note, rather than an empty string.
        return note == null?null:note.getText();
    }
    public void setNoteText(String text)
    {
        loadNote();
        // A note object is created on first edit; it is stored and linked to the supplier only
        // when saveNote runs.
        if (note == null)
            note = new Note();
        note.setText(text);
        // Reports the combined dirty state to the observer so an editor can enable saving.
        this.nowDirty(this,false);
    }
    
    /**
     * Writes the note and links it to the supplier. The link row is created only when the note is
     * new and its save returns an id. A deleted supplier has its existing link deleted.
     */
    private void saveNote() throws JDataUserException
    {
    	//created and deleted before ever being saved, so nothing to do
    	if(!isPersistent() && isDeleted()){
    		// An object created and deleted without ever being stored has nothing in the database
    		// to remove.
    		return;
    	}
    	
    	//if deleted then finds and deletes the suppliernote
    	if(isDeleted()){
    		// The link must be loaded before it can be deleted, because loadNote may not have run
    		// yet.
    		loadNote();
    		if(suppliernote != null){
    			suppliernote.setDeleted();
    			suppliernote.save();
    		}
    		// Forgetting the link and the loaded flag means a later loadNote looks it up again.
    		suppliernote = null;
    		noteloaded = false;
    	}
    	
    	//if the note is not changed then skip, or if null return
    	if(note == null){
    		
    		return;
    	}else{
    		// Only a changed note is written; an unchanged one costs no database work.
    		if(!note.isDirty())
    		{
    			return;
    		}
    	}
    	
    	// A note with no id has never been stored, so after its first save a SupplierNotes link is
    	// needed to tie it to this supplier.
    	boolean newnote = note.getNote() == null;
    	Integer newId = note.save();
    	// A null id means the save did not insert anything, in which case no link is made.
    	if( newnote  && (newId != null ) ) //is if the note is new and the savenote says its inserted
    	{
    		suppliernote = new SupplierNotes();
    		suppliernote.setSupplier(getCode());
    		suppliernote.setNote(newId);
    		suppliernote.save();
    	}   
    }
    public void loadNote()
    {
        // The lookup runs once per object; noteloaded stays set even when no link was found.
        if (noteloaded)
            return;
        try
        {
            suppliernote = SupplierNotes.findbyPK(getCod());
            // The note is loaded through the id held by the supplier's link row, keyed by the
            // supplier code.
            note = new Note(new Integer(suppliernote.getNote()));
        }
        catch (JDataNotFoundException e){}
        // Reached on both paths, so a supplier without a note is not looked up again.
        noteloaded = true;
    }
    
    /**
     * Loads the terms once. When none exist, unsaved terms keyed by the current code are created,
     * which save() then writes.
     */
    private void loadTerms(){
    	if (supplierterms != null)
            return;
        try
        {
        	supplierterms = SupplierTerms.findbyPK(getCod());
        }
        catch (JDataNotFoundException e){
        	// The new terms copy the code at this moment; a later change of the supplier code does
        	// not reach them.
        	supplierterms = new SupplierTerms();
        	supplierterms.setCod(getCod());
        	
        }
    }
    
    public SupplierTerms getTerms(){
    	loadTerms();
    	return supplierterms;
    }

    

    
	/**
	 * Works out whether the supplier row, loaded terms, loaded extension or note has unsaved
	 * changes and passes the result on. The object argument and the flag are ignored, and the
	 * observer receives this supplier.
	 */
	public void nowDirty(Object O, boolean uselessparam)
	{
		boolean supplierExtDirty = (mySupplierExt==null?false:mySupplierExt.getRow().isDirty());
		boolean supplierTermsDirty = (supplierterms==null?false:supplierterms.getRow().isDirty());
		boolean noteDirty = note == null?false:note.isDirty();
		// Terms, extension or note not yet loaded count as clean, so only loaded dependants can
		// make the supplier dirty.
		isdirty = supplierExtDirty || supplierTermsDirty || myRow.isDirty() || noteDirty;
		System.out.println("checking supplier dirty : supplier "+ myRow.isDirty()+", terms "+ supplierTermsDirty+", ext "+supplierExtDirty+", note "+noteDirty);
		// The combined state is sent on every call, whether it changed or not.
		if(observer != null){
			observer.nowDirty(this, isdirty);
		}
		
	}

    
    /**
     * Replaces this supplier's psearch rows with the distinct words of its code and name. For code
     * ABC001 and name "Acme Steel Co" it stores ABC001, ACME and STEEL, dropping CO as too short.
     */
    public void createSearchWords()
    {
    	// Statements are registered once by name and then fetched from the registry on every later
    	// call.
    	if(!MappedStatement.isRegisteredMS(MS_SEARCH_DELETE))
    	{
    		String sql = "delete from psearch where supplier = :supplier";
    		MappedStatement.registerMS(MS_SEARCH_DELETE, sql);
    	}
    	// All existing words are deleted first so words from a previous name do not linger.
    	MappedStatement msD = MappedStatement.getRegisteredMS(MS_SEARCH_DELETE);
    	msD.setString("supplier", getCod());
    	Helper.executeUpdate(msD);
    	
    	if(!MappedStatement.isRegisteredMS(MS_SEARCH_INSERT))
    	{
    		String sql = "insert into psearch (supplier, word) values (:supplier, :word)";
    		MappedStatement.registerMS(MS_SEARCH_INSERT, sql);
    	}
    	MappedStatement ms = MappedStatement.getRegisteredMS(MS_SEARCH_INSERT);
    	
        // Code and name are split on spaces only, so punctuation stays attached to the word it
        // follows.
        String search_words = getCod() + " " + getNam();
        StringTokenizer stok = new StringTokenizer(search_words, " ");
        HashMap words = new HashMap();
        
        String swords = "[" + getCod()+"]";
        while(stok.hasMoreTokens())
        {
        	// Words are upper-cased here, which is why searches also bind an upper-case pattern.
        	String word = stok.nextToken().trim().toUpperCase();
        	// Only words of three or more characters are kept; the map keys drop repeats, so "Acme
        	// Acme" inserts one row.
        	if (word.length() > 2){
        		words.put(word, word);
        		swords += word + ",";
        	}
        }
        // Insert order follows the HashMap, not the order of the words in the name.
        Iterator it = words.keySet().iterator();
        
        while (it.hasNext())
        {
        	// Parameters are cleared before each row so no value from the previous word is carried
        	// over.
        	ms.clearParameters();
        	String word = (String)it.next();
        	word = word.toUpperCase().trim();
        	ms.setString("supplier", getCod());
        	ms.setString("word", StatementHelper.getString(word, 20));
        	Helper.executeUpdate(ms);
        }
        // The shared insert statement is finished after the last word.
        ms.finish();
    }


	public EntityTable getContactET()
	{
		return SupplierContact.getET();
	}


	public Contactee newContact()
	{
		SupplierContact newContact = new SupplierContact();
		newContact.setSupplier(getCod());
		// The new contact carries this supplier's code and the next free typ, but it is not saved
		// here.
		newContact.setTyp(newContact.getNextType());
		return newContact;
	}    
	
    public static List listAll(){
    	// Every supplier, through the statement registered as supplier.SELECT_ALL, with no key
    	// values.
    	return thisTable.buildList(null, "supplier.SELECT_ALL");
    }

    /* 
     * The agreed rate when set and non-zero,
     * otherwise the rate from the home currency for the operating date.
     */
    public BigDecimal getRate(){
    	// For example an agreed rate of 1.25 is returned as is, while an agreed rate of 0 falls
    	// through to the currency lookup.
    	if(!isnullAgreed())
    		if(getAgreed().compareTo(Helper.ZERO) != 0)
    			return getAgreed();
    	return ForeignExchange.getRateFromHomeCurrency(getCurrency(), SystemInfo.getOperatingDate());
    }
    
    /**
     * Returns either the agreed rate as a BigDecimal or the supplier's ForeignExchange record, so
     * callers must check which type they received.
     */
    public Object getAgreedRateOrCurrency(){
    	if(getAgreed() != null){
    		if(getAgreed().compareTo(new BigDecimal("0")) != 0){
    			return getAgreed();
    		}
    	}
    	// Looked up by the currency code when no non-zero agreed rate is held.
    	return ForeignExchange.findbyPK(getCurrency());
    }
    
    /**
     * Finds or creates the supplier with code DEFAUL and saves it with a fixed name and the base
     * currency, overwriting any name or currency it had.
     */
    public static Supplier createDefaultSupplier(){
    	Supplier S = null;
    	try{
    		S = Supplier.findbyPK("DEFAUL");
    	}catch(JDataNotFoundException nf){
    		S = new Supplier();
    	}
    	// The code is set even on a found supplier, where it leaves the key unchanged.
    	S.setCod("DEFAUL");
    	S.setNam("Default Supplier");
    	S.setCurrency(SystemInfo.getBaseCurrency());
    	try{
    		S.save();
    	}catch(JDataUserException e){
    		// A business-rule failure on save is rethrown unchecked, without the original
    		// exception.
    		throw new JDataRuntimeException("Error Setting up Supplier");
    	}
    	return S;
    }
    
    public static Supplier defaultSupplier(){
    	Supplier S = null;
    	try{
    		S = Supplier.findbyPK("DEFAUL");
    	}catch(JDataNotFoundException nf){
    		// Creates the supplier only when it is missing, so an existing one keeps its current
    		// name and currency.
    		S = createDefaultSupplier();
    	}
    	return S;
    }
    
    /**
     * Loads the extension row for this code, or creates an empty one when none exists; save()
     * later stamps it with the code.
     */
    private void loadSupplierExt(){
		try {
			mySupplierExt = SupplierExtension.findbyPK(getCod());
		} catch (JDataNotFoundException jdfe) {
			// The new extension has no code yet and is written only by save().
			mySupplierExt = new SupplierExtension();
		}
    }

    
    /*
     * Fields held in the supplier extension
     */
    public final String getDefaultNominal(){
    	// Each extension accessor loads the extension on first use, so after any of them is called
    	// save() writes the extension too.
    	if(mySupplierExt == null){
    		loadSupplierExt();
    	}
    	return mySupplierExt.getDefaultNominal();
    }
    
    public final void setDefaultNominal(String i)
    {
      if(mySupplierExt == null){
  		loadSupplierExt();
      }
      mySupplierExt.setDefaultNominal(i);
    }

   public final boolean isnullDefaultNominal(){
     if(mySupplierExt == null){
 		loadSupplierExt();
     }
     return mySupplierExt.isnullDefaultNominal();
   }
	 
	 public final int getVatcode(){
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	     return mySupplierExt.getVatcode();	
	 }
	 
	 /**
	  * Two overloads accept either a boxed or a primitive VAT code and pass it to the extension
	  * unchanged.
	  */
	 public final void setVatcode(Short i)
	  {
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	
	    mySupplierExt.setVatcode(i);
	
	  }
	 public final void setVatcode(short i)
	  {
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	
	    mySupplierExt.setVatcode(i);
	
	  }
	
	 public final boolean isnullVatcode()
	  {
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	
	    return mySupplierExt.isnullVatcode();
	
	  }
	
	 public final String getVatnumber(){
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	     return mySupplierExt.getVatnumber();		 
	 }
	 
	 public final void setVatnumber(String i)
	  {
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	
	    mySupplierExt.setVatnumber(i);
	
	  }
	
	 public final boolean isnullVatnumber()
	  {
		 if(mySupplierExt == null){
				loadSupplierExt();
		 }
	
	    return mySupplierExt.isnullVatnumber();
	
	  }

	 /* 
	     * Just to support and combo box models
	     */
	    public String toString(){
	    	// Gives combo boxes text such as "ABC001 - Acme Steel".
	    	return getCod() + " - " + getNam();
	    }

	    /**
	     * Returns the suppliers grouped under this one as master, loading them once and caching
	     * the list.
	     */
	    public List listGroupSlaves(){
	    	// A cached list is returned as is, including slaves added or removed since loading.
	    	if(mySlaves != null)
	    		return mySlaves;
	    	
	    	//if this supplier is not persistent then return an empty list
	    	//as it cannot yet have entries in the database
	    	if(!isPersistent()){
	    		// A supplier not yet stored cannot have group rows, so an empty list is cached
	    		// without a query.
	    		mySlaves = new Vector();
	    		return mySlaves;
	    	}
	    	
	    	String sql = "select S.* from supplier S, supplier_group SG " +
	    			" where s.cod = SG.slave " +
	    			"  and SG.master = :supplier" ;
	    	
	    	if(!MappedStatement.isRegisteredMS("supplier_group.SELECT_SLAVES")){
	    		MappedStatement.registerMS("supplier_group.SELECT_SLAVES", sql);
	    	}    	
	    	HashMap key = new HashMap();
	    	key.put("supplier",getCod());
	    	// Rows come from supplier joined to supplier_group on slave, filtered by this supplier
	    	// as master.
	    	mySlaves = thisTable.buildList(key,"supplier_group.SELECT_SLAVES");
	    	
	    	return mySlaves;
	    }

	   /**
	    * Adds a slave in memory only; the link is written by saveSlaves during save().
	    */
	   public void addSlave(Supplier slave){
		   if(slave == null){
			   throw new JDataRuntimeException("Cannot add a null slave"); 
		   } 
		   // If the list was never loaded, it starts empty here, and saveSlaves then rewrites the
		   // group from this list alone.
		   if(mySlaves == null){
			   mySlaves = new Vector();
		   }
		   mySlaves.add(slave);
		   slavesdirty = true;
	   }   
	   
	   
	   public void deleteSlave(Supplier slave){
		   if(slave == null){
			   throw new JDataRuntimeException("Cannot delete a null slave"); 
		   } 
		   // The removal is only in memory; saveSlaves later rewrites the group without it.
		   boolean remove = mySlaves.remove(slave);
		   slavesdirty = true;
		   System.out.println("Remove :"+remove); 
	   }
	    
	    /*
	     * Indicates if this Supplier is a header of supplier grouping (its a master)
	     */
	    public boolean isGroupMaster()
	    {
	    	// True when at least one supplier_group row names this supplier as master.
	    	String sql = "select count(*) as cnt from supplier_group where master = :master ";
	    	if (! MappedStatement.isRegisteredMS("supplier.GROUP_MASTER"))
	    	{
	    		MappedStatement.registerMS("supplier.GROUP_MASTER", sql);
	    	}    	
	    	MappedStatement ms = MappedStatement.getRegisteredMS("supplier.GROUP_MASTER");
	    	ms.setString("master", getCod());
	    	ResultSet rs = Helper.executeQuery(ms);
	    	try
	    	{
	    		rs.next();
	    		int cnt = rs.getInt("cnt");
	    		// Any non-zero count counts as master; how many slaves exist does not matter.
	    		if(cnt != 0){
	    			return true;
	    		}else{
	    			return false;
	    		}
	    	}
	    	catch(SQLException sex)
	    	{
	    		throw new JDataRuntimeException("Error checking group header",sex);

	    	}
	    }
	    /*
	     * Indicates if this supplier is a slave in a supplier grouping.
	     */
	    public boolean isGroupMember()
	    {
	    	// True when at least one supplier_group row names this supplier as slave.
	    	String sql = "select count(*) AS cnt from supplier_group where (slave = :slave )";
	    	if (! MappedStatement.isRegisteredMS("supplier.GROUP_MEMBER"))
	    	{
	    		MappedStatement.registerMS("supplier.GROUP_MEMBER", sql);
	    	}    	
	    	MappedStatement ms = MappedStatement.getRegisteredMS("supplier.GROUP_MEMBER");
	    	ms.setString("slave", getCod());
	    	ResultSet rs = Helper.executeQuery(ms);
	    	try
	    	{
	    		rs.next();
	    		int cnt = rs.getInt("cnt");
	    		if(cnt != 0){
	    			return true;
	    		}else{
	    			return false;
	    		}
	    	}
	    	catch(SQLException sex)
	    	{
	    		throw new JDataRuntimeException("Error checking group membership",sex);
	    	}
	    	
	    }
		
	/**
	 * Rewrites this master's group links from the in-memory slave list inside one transaction: all
	 * existing rows for the master are deleted, then one row is inserted per slave.
	 */
	public final void saveSlaves(){
		if(mySlaves == null)
			return;
		
		// An unchanged list needs no database work, so nothing happens until addSlave or
		// deleteSlave sets the flag.
		if(!slavesdirty)
			return;
		
		String sqldel = "delete from supplier_group  where master = :supplier";
		String sqlins = "insert into supplier_group (master, slave) values" +
					" (:master, :slave)";
		
        if (! MappedStatement.isRegisteredMS("supplier_group.DELETE"))
           MappedStatement.registerMS("supplier_group.DELETE", sqldel);
        if (! MappedStatement.isRegisteredMS("supplier_group.INSERT"))
           MappedStatement.registerMS("supplier_group.INSERT", sqlins);
        
        // The delete statement is bound to this code outside the transaction and executed inside
        // it.
        MappedStatement ms = MappedStatement.getRegisteredMS("supplier_group.DELETE");
        ms.setString("supplier",getCod());
        
        MappedStatement msins = MappedStatement.getRegisteredMS("supplier_group.INSERT");
        
        String transaction = "INSERT_SLAVES";
		// The delete and inserts share one named transaction, so a failure rolls back the delete
		// too and the old group stays intact.
		DBConnection.startTransaction(transaction);
		boolean success = false; 
        try{
			// The delete runs before any insert, so slaves kept in the list are not inserted
			// twice.
			Helper.executeUpdate(ms);
			ms.finish();
			ms = null;
			Iterator it = mySlaves.iterator();
			Supplier slave;
			// Each slave row takes this supplier's code as master and the slave's code as slave.
			while (it.hasNext()){
				slave = (Supplier) it.next();
				msins.clearParameters();
				msins.setString("master",getCod());
				msins.setString("slave",slave.getCod());
				Helper.executeUpdate(msins);
			}
			msins.finish();
			success = true;
        }finally{
        	// success is set only after every insert and finish has run, so any exception leads to
        	// a rollback.
        	DBConnection.commitOrRollback(transaction,success);
        }	        
        // Reached only when the transaction block exits normally; after a failure the list stays
        // dirty.
        slavesdirty = false;
	}

	
	/**
	 * The contact display name is the supplier's nam column.
	 */
	public String getContactable() 
	{
		return getName();
	}

	
	/**
	 * The name is changed only through setNam; calls through this interface method have no effect.
	 */
	public void setName(String name) 
	{
		//intentionally does nothing
	}

	
	/**
	 * The address is held in the inherited field only; no addr column is written here.
	 */
	public void setAddress(String address) 
	{
		super.setAddress(address);
	}

	
	public String getAddress() 
	{
		return super.getAddress();
	}

	/*
	 * Returns the next value of the SUPPLIER sequence plus one, padded with
	 * leading zeros to six digits.
	 */
	public static String getAutoGeneratedCode(String asPrefix) throws DCException
	{
		// Configured prefix and code lengths overwrite the static defaults for later calls in this
		// class; a null setting keeps the previous value.
		prefixLen = SystemConfiguration.supplierPrefixLength();
		if(prefixLen != null)
		{
			prefixLength = prefixLen.intValue();
		}
		
		suppCodeLength = SystemConfiguration.supplierCodeLength();
		if(suppCodeLength != null)
		{
			codeLength = suppCodeLength.intValue();
		}
		
	
		String lsPrefix = "";
		lsPrefix = asPrefix;
		
		// Sequences.getNext("SUPPLIER") supplies the number; a returned 41 is padded into the code
		// for 42.
		int next = Sequences.getNext("SUPPLIER");
		return Helper.pad0(String.valueOf(next + 1), 6);
	}

	/**
	 * returns next available number for the given prefix
	 */
	private static int getNextNumber(String lsPrefix) throws DCException
	{
		int next = 0;

		ResultSet rs = null;
		PreparedStatement pstat =  Helper.prepareSP("SELECT cod as cod FROM supplier WHERE cod LIKE ? order by 1 desc");
		
		try
		{
			pstat.setString(1, lsPrefix);
			rs = pstat.executeQuery();
			while(rs.next())
			{
				String tmp = rs.getString(1).trim();
				if(tmp.length() != codeLength)
				{
					continue;
				}
				String numericPart = tmp.substring(prefixLength, codeLength);
				try
				{
					next = Integer.parseInt(numericPart);
					break;
				}
				catch (NumberFormatException ex)
				{
					//ignore
				}
			}
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL Exception", e);
		}
		return next;
	}
	/**
	 * Builds the next code for the given prefix: the prefix followed by one
	 * more than the highest number already used with it, zero padded to the
	 * configured code length.
	 * @param prefix String starting characters of the code
	 * @return the new code, or null if it would exceed the code length
	 */
	public static String generateCode(String prefix)
	{
		// The existing codes are read with a LIKE query, and the number after the prefix in each
		// one is parsed.
		PreparedStatement stat = null;
		ResultSet results = null;
		Connection con = DBConnection.getConnection();
		String code = "";
		// The prefix is upper-cased so "ab" and "AB" generate codes in the same series.
		prefix = prefix.toUpperCase();
		Integer suppCodeLength = SystemConfiguration.supplierCodeLength();
		int codeLength = 6;
		
		if(suppCodeLength != null)
		{
			codeLength = suppCodeLength.intValue();
		}
		
		try
		{
			stat = con.prepareStatement("select cod from supplier where cod like ?");
			// The pattern is the prefix followed by wildcards, so for "AB" every code beginning
			// with AB is read.
			stat.setString(1, prefix + "%%");
			results = stat.executeQuery();
			int max = 0;
			while(results.next())
			{
				code = results.getString(1);
				boolean error = true;
				Integer i = null;
				// Parsing starts right after the prefix and moves one character further each time
				// the rest fails to parse. For AB0042 the first try parses "0042" as 42; for ABX12
				// it fails on "X12" and then reads 12.
				int ctr = prefix.length();
				// The scan stops at the first successful parse or once the position passes the
				// code length or the end of the code.
				while (error && (ctr <= codeLength) && (code == null || ctr <= code.length()))
				{				
					try
					{
						String string = null;
						if (code != null && !code.isEmpty())
							string = code.substring(ctr);// should have (codeLength/Suffix) digits as the rest of the code
						if(string != null)
						{
							// Integer.valueOf accepts leading zeros, so "0042" reads as 42.
							i = Integer.valueOf(string);
							error = false;
						}
						++ctr;		
					}
					catch (NumberFormatException num)
					{
						error = true;
						++ctr;
					}
				}
				if (i != null)
				{
					int ii = i.intValue();
					// Keeps the largest parsed number plus one; with codes AB0042 and AB0007 max
					// becomes 43.
					if (max < ++ii)
						max = ii;
				}
					
			}
			
			// The number follows the prefix directly; with no matching codes max stays 0, giving
			// "AB0".
			StringBuilder sb = new StringBuilder(prefix);
			sb.append(max);
			while(sb.length() < codeLength)
			{
				// Zeros are inserted just after the prefix until the configured length is reached;
				// "AB43" becomes "AB0043" for a length of 6.
				sb.insert(prefix.length(), "0");
			}
			code = sb.toString();
			// A number too wide for the code length, such as ABC10000 against a length of 6, gives
			// null instead of a longer code.
			if(code.length() > codeLength)
			{
				code = null;
			}
		}
		catch(SQLException sql)
		{
			throw new RuntimeException(sql);
		}
		finally
		{
		 Helper.killResultSetandStatement(results);
		}
		return code;
	}
	
	/**
	 * Writes every loaded web address that is a SupplierWebAddress, stamped with the current
	 * supplier code; links of other kinds are skipped.
	 */
	public void savesupplierURLs() {
		if (supplierURLs != null) {
			for (WebAddressLink link : supplierURLs) {
				if (link instanceof SupplierWebAddress) {
					SupplierWebAddress dao = (SupplierWebAddress)link;
					// The code is set before saving so links created before the supplier had its
					// final code still attach to it.
					dao.setSupplierId(getCod());
					saveSupplierURL(dao);
				}
			}
		}
	}

	/**
	 * A business-rule failure while saving a link is rethrown unchecked with the original as its
	 * cause.
	 */
	private void saveSupplierURL(SupplierWebAddress dao) {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Web Address Link", ex);
		}
	}

	/*
	 *  Load supplier webaddress links 
	 */
	public List<WebAddressLink> getWebAddressLinks() {
		if (supplierURLs == null) {
			try {
				// Loaded once per object; when none are found an empty list is cached so the
				// lookup is not repeated.
				supplierURLs = SupplierWebAddress.findBySupplierId(getCod());
			} catch (JDataNotFoundException ex) {
				// No problem
				supplierURLs = new ArrayList<WebAddressLink>();
			}
		}
		return supplierURLs;
	}

}
