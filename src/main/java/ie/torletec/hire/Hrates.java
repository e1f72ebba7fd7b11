package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.Parentable;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.common.CopyUtilities;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.HratesDtwrMapDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

/**
 * This is a skeleton class to represent a BusinessObject that will manage a
 *  table within the dbA.
 * In short cases an instance of EntityTable will be all that is required to
 *  complete everything required.  In more complex cases these can be altered
 *  as required, though remember once the developer starts coding ANY part
 *  of this class then he is responsible for maintaining it.
 */
public class Hrates implements BusinessObject, RentalRate, Parentable{
    /** Assoc. table meta */
    private static EntityTable thisTable;
    
    /**
     * Registered lazily by the first package-aware lookup that needs it and then shared by every
     * later call.
     */
    private static final String MS_SELECT_BY_TENDER_PDESC_PACKAGE = "hrates.SELECT_BY_TENDER_PDESC_PACKAGE";
    /**
     * Matches only rows whose package is null, so it finds the generic rate for a product that
     * package lookups fall back to.
     */
    private static final String MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE = "hrates.SELECT_BY_TENDER_PDESC_NULLPACKAGE";
    /**
     * Registered from raw SQL on first use rather than generated from the table columns.
     */
    private static final String MS_COUNT_PACKAGE_PDESC = "hrates.COUNT_PACKAGE_PDESC";
    private static final String MS_SELECT_PDESC_TENDER = "hrates.SELECT_PDESC_TENDER";
    private static final String MS_SELECT_TENDER = "hrates.SELECT_TENDER";

    private JDataRow myRow = null;
    /**
     * These two fields are never read, because getMonth and getWeekend return constants.
     */
    private BigDecimal myMonth = null;
    private BigDecimal myWeekend = null;
    
    /**
     * This field is never read; the price-list lookups take the id as a parameter instead.
     */
    private int priceListId = 0;

    /**
     * Cached STANDARD price list shared by all instances and filled on first use by
     * getStandardTender.
     */
    private static PriceList standardTender = null;
    
    /**
     * Loaded lazily from the facade by getDayToWeekRatioHdrDAO, or set directly by the caller. If
     * it is non-null, save writes the mapping for this rate.
     */
    private DayToWeekRatioHdrDAO dayToWeekRatioHrdDAO;

    /** 
     * This static code will be executed at class definition runtime, i.e. once.
     */
    static {
        // create the TableManager instance
        String[] pks = {"nsuk"};
        // The table meta and the statements registered below must exist before any finder runs,
        // which is why they are built in the static initialiser.
        thisTable = new EntityTable("hrates", Hrates.class, pks);
        
        Object[] cols = { "pdesc", "tender" };
        // The pdesc and tender lookup only sees rows without a package, so package-specific rates
        // never satisfy it.
        thisTable.generateMSfromArray(MS_SELECT_PDESC_TENDER, cols, " package is null", null);
        
        standardTender = null;
 
    }
  
    /**
     * constructor
     */
    public Hrates(){
        myRow = new JDataRow(thisTable);
        // A new row counts as unsaved, so cancel deletes it rather than reverting it.
        myRow.setInCreation(true);
	initialise();
    } 
    
    /**
     * constructor
     * @param JDataRow to build from
     */
    public Hrates(JDataRow dr){
        // Adopts the given row as is, without calling initialise or setting the in-creation flag.
        myRow = dr;
    }

    
    /** 
     * This method serves to set any additional initialisation required for
     *  the newly started instance
     */
    private void initialise(){
    }
    

    
    //----------------------------------------------------------------------------------
    // FINDER(S) 
    //----------------------------------------------------------------------------------

    /**
     * utilises the static methods of the table manager to find the object by primary key
     * 
     */    
    public static final Hrates findbyPK(Integer key){
        return (Hrates) thisTable.loadbyPK(key );
    }
    
    /**
     * utilises static methods of the table manager to find rows in db
     */ 
    public static Hrates findbyHashMap(HashMap key, String mappedstatement){
        return (Hrates)thisTable.loadbyHashMap(key,mappedstatement);
    }

    
    //----------------------------------------------------------------------------------
    // BO Implementation STANDARD METHODS 
    //----------------------------------------------------------------------------------
    
    /**
     * mark this instance for deletion on save.
     */
    public final void setDeleted(){
        myRow.setDeleted();
    }
    
    /**
     * unmark this instance for deletion on save.
     * 
     */
    public final void unDelete(){
    	myRow.unDelete();
    }
    
    /**
     * is this instance marked for deletion
     * 
     * @return 	true if marked deleted, false if not
     */
    public final boolean isDeleted(){
        return myRow.isDeleted();
    }

    /**
     * Allows binding of a instance to a row
     */
    public void setRow(JDataRow row){
        myRow = row;        
    }
    
    /**
     * return rows for status / management
     * 
     * @return the JDataRow for internal methods.
     */
    public JDataRow getRow(){
        return myRow;
    }    

    /**
     * return the Table manager for this entity, allows access to methods
     * 
     * @return 	thisTable
     */
    public static EntityTable getET(){
        return thisTable;
    }
    
    /**
     * utilises the equals methods of JDataRow.
     * 		note: not sure that this will work at all for Hrates.
     * 
     * @param o object for comparison 
     * @return 	true if the JDataRows objects have the same values
     */
    public boolean equals(Object o){
        // This compares the row itself with o, so two Hrates objects are not equal unless the
        // row's own equals accepts an Hrates.
        return myRow.equals(o);
    }
    
    /**
     * This method can be called to force a revert on the instance to discard
     *  changes since last save / load.
     * 	note: calls the same method in JDataRow
     */
    public void revert(){
        myRow.revert();
    }

    //----------------------------------------------------------------------------------
    // UTILITY METHOD(S)
    //----------------------------------------------------------------------------------
    
    /**
     * <pre>cancel</pre>
     * Discards all changes ever made to object by not saving ever.
     * IF inCreation THEN this instance can never be referenced again 
     * ELSE the instance is reverted to the original state.
     * 
     */    
    public final void cancel(){
    	// An unsaved row has nothing to revert to, so it is marked deleted instead.
    	if (isInCreation()){
            setDeleted();
		}
    	else{
    		revert();
    	}
    }        
    
    
    /**
     * mark this object as saved without writing it to the database.
     */
    public final void virtualSave() throws JDataUserException{
		// Runs the delete-time mapping cleanup even though the row itself is not written.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot(); // current values become the revert point
    }    
    
    
    
    
    //----------------------------------------------------------------------------------
    // ACCESSORS 
    //----------------------------------------------------------------------------------

    
    /**
     * Get the 'min_charge' attribute of the Hrates object
     * 
     * @return 	this Hrates's min_charge
     */
    public final BigDecimal getMinCharge(){
        return myRow.getBigDecimal("min_charge");
    }
    
    /**
     * Set the 'min_charge' attribute of the Hrates object
     * 
     * @param   min_charge  this Hrates's min_charge
     * 
     */    
    public final void setMinCharge(BigDecimal i){
        myRow.setBigDecimal("min_charge", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullMinCharge(){
	    if(myRow.getColumnValue("min_charge") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'day4' attribute of the Hrates object
     * 
     */
    public final BigDecimal getDay4(){
        return myRow.getBigDecimal("day4");
    }
    
    /**
     * Set the 'day4' attribute of the Hrates object
     * 
     * @param   day4  this Hrates's day4
     * 
     */    
    public final void setDay4(BigDecimal i){
        myRow.setBigDecimal("day4", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay4(){
	    if(myRow.getColumnValue("day4") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'pdesc' attribute of the Hrates object
     * 
     * @return 	this Hrates's pdesc
     */
    public final String getPdesc(){
        return myRow.getString("pdesc");
    }
    
    /**
     * Set the 'pdesc' attribute of the Hrates object
     * 
     * @param   pdesc  this Hrates's pdesc
     * 
     */    
    public final void setPdesc(String i){
        myRow.setString("pdesc", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullPdesc(){
	    if(myRow.getColumnValue("pdesc") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'same' attribute of the Hrates object
     * 
     * @return 	this Hrates's same
     */
    public final BigDecimal getSame(){
        return myRow.getBigDecimal("same");
    }
    
    /**
     * Set the 'same' attribute of the Hrates object
     * 
     * @param   same  this Hrates's same
     * 
     */    
    public final void setSame(BigDecimal i){
        myRow.setBigDecimal("same", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullSame(){
	    if(myRow.getColumnValue("same") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'day6' attribute of the Hrates object
     * 
     * @return 	this Hrates's day6
     */
    public final BigDecimal getDay6(){
        return myRow.getBigDecimal("day6");
    }
    
    /**
     * Set the 'day6' attribute of the Hrates object
     * 
     * @param   day6  this Hrates's day6
     * 
     */    
    public final void setDay6(BigDecimal i){
        myRow.setBigDecimal("day6", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay6(){
	    if(myRow.getColumnValue("day6") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'week' attribute of the Hrates object
     * 
     * @return 	this Hrates's week
     */
    public final BigDecimal getWeek(){
        return myRow.getBigDecimal("week");
    }
    
    /**
     * Set the 'week' attribute of the Hrates object
     * 
     * @param   week  this Hrates's week
     * 
     */    
    public final void setWeek(BigDecimal i){
        myRow.setBigDecimal("week", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullWeek(){
	    if(myRow.getColumnValue("week") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'day1' attribute of the Hrates object
     * 
     * @return 	this Hrates's day1
     */
    public final BigDecimal getDay1(){
        return myRow.getBigDecimal("day1");
    }
    
    /**
     * Set the 'day1' attribute of the Hrates object
     * 
     * @param   day1  this Hrates's day1
     * 
     */    
    public final void setDay1(BigDecimal i){
        myRow.setBigDecimal("day1", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay1(){
	    if(myRow.getColumnValue("day1") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'half_day' attribute of the Hrates object
     * 
     * @return 	this Hrates's half_day
     */
    public final BigDecimal getHalfDay(){
        return myRow.getBigDecimal("half_day");
    }
    
    /**
     * Set the 'half_day' attribute of the Hrates object
     * 
     * @param   half_day  this Hrates's half_day
     * 
     */    
    public final void setHalfDay(BigDecimal i){
        myRow.setBigDecimal("half_day", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullHalfDay(){
	    if(myRow.getColumnValue("half_day") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'day5' attribute of the Hrates object
     * 
     * @return 	this Hrates's day5
     */
    public final BigDecimal getDay5(){
        return myRow.getBigDecimal("day5");
    }
    
    /**
     * Set the 'day5' attribute of the Hrates object
     * 
     * @param   day5  this Hrates's day5
     * 
     */    
    public final void setDay5(BigDecimal i){
        myRow.setBigDecimal("day5", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay5(){
	    if(myRow.getColumnValue("day5") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'nsuk' attribute of the Hrates object
     * 
     * @return 	this Hrates's nsuk
     */
    public final int getNsuk(){
        return myRow.getInt("nsuk");
    }
        
    /**
     * Get the 'day2' attribute of the Hrates object
     * 
     * @return 	this Hrates's day2
     */
    public final BigDecimal getDay2(){
        return myRow.getBigDecimal("day2");
    }
    
    /**
     * Set the 'day2' attribute of the Hrates object
     * 
     * @param   day2  this Hrates's day2
     * 
     */    
    public final void setDay2(BigDecimal i){
        myRow.setBigDecimal("day2", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay2(){
	    if(myRow.getColumnValue("day2") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'tender' attribute of the Hrates object
     * 
     * @return 	this Hrates's tender
     */
    public final String getTender(){
        return myRow.getString("tender");
    }
    
    /**
     * Set the 'tender' attribute of the Hrates object
     * 
     * @param   tender  this Hrates's tender
     * 
     */    
    public final void setTender(String i){
        myRow.setString("tender", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullTender(){
	    if(myRow.getColumnValue("tender") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'day3' attribute of the Hrates object
     * 
     * @return 	this Hrates's day3
     */
    public final BigDecimal getDay3(){
        return myRow.getBigDecimal("day3");
    }
    
    /**
     * Set the 'day3' attribute of the Hrates object
     * 
     * @param   day3  this Hrates's day3
     * 
     */    
    public final void setDay3(BigDecimal i){
        myRow.setBigDecimal("day3", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullDay3(){
	    if(myRow.getColumnValue("day3") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'hr' attribute of the Hrates object
     * 
     * @return 	this Hrates's hr
     */
    public final BigDecimal getHr(){
        return myRow.getBigDecimal("hr");
    }
    
    /**
     * Set the 'hr' attribute of the Hrates object
     * 
     * @param   hr  this Hrates's hr
     * 
     */    
    public final void setHr(BigDecimal i){
        myRow.setBigDecimal("hr", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullHr(){
	    if(myRow.getColumnValue("hr") == null){
	    	return true;
	    }
	    return false;
	}
    /**
     * Get the 'package' attribute of the Hrates object
     * 
     * @return 	this Hrates's package
     */
    public final String getPackage(){
        return myRow.getString("package");
    }
    
    /**
     * Set the 'package' attribute of the Hrates object
     * 
     * @param   ppackage  this Hrates's package
     * 
     */    
    public final void setPackage(String i){
        myRow.setString("package", i);
    }

	/**
	 * checks the column to see if it is NULL in the database
	 * 
	 * @return 	boolean - true if NULL
	 */    
	public final boolean isnullPackage(){
	    if(myRow.getColumnValue("package") == null){
	    	return true;
	    }
	    return false;
	}
    
    /**
     * test if this instance is "new" - i.e. has not yet been saved.
     * 
     */
    public final boolean isInCreation(){
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }
    
    //----------------------------------------------------------------------------------
    // SAVE related method(s) 
    //----------------------------------------------------------------------------------

    /**
     * Removes the day to week ratio mapping when this rate is being deleted.
     * 
     * @throws JDataUserException
     */
    private final void 	readyToSave() throws JDataUserException{
    	// The ratio mapping refers to this rate's nsuk, so it is removed whenever the rate is
    	// deleted. Both save and virtualSave trigger this.
    	if(isDeleted()){
    	    HratesDtwrMapDAO dao = HratesDtwrMapDAO.findByHratesId(this.getNsuk());
    	    if(dao != null){
    	    	dao.setDeleted();
    	    	dao.save();
    	    }   	    	
    	}
    }    	
    
    /**
     * Save the instance
     * 
     * @throws JDataUserException
     */
    public final void save() throws JDataUserException{
    	// The mapping has to be gone before the row delete is saved.
    	readyToSave();
 
        myRow.save();
        // This runs after the row save so that a newly inserted rate has its nsuk when the mapping
        // is written. Calling the getter may load the ratio from the facade if none was set.
        if (!isDeleted() && getDayToWeekRatioHdrDAO() != null){
            DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
            facade.saveHratesDtwrMapDAO(getNsuk(), dayToWeekRatioHrdDAO);            
        }
    }
    
    //----------------------------------------------------------------------------------
    // STANDARD OVERRIDES
    //----------------------------------------------------------------------------------
    
    public String toString(){
        return myRow.toString();
    }

    
    
 
    public BigDecimal getMonth(){
        // Month and weekend have no column, so they always read as zero and always report null,
        // and their setters do nothing.
        return Helper.ZERO;
    }
    
   
    public BigDecimal getWeekend(){
        return Helper.ZERO;
    }
    
    public boolean isnullMonth(){
        return true;
    }
    
    public boolean isnullWeekend(){
        return true;
    }
    
    public void setMonth(BigDecimal i){
    }
    
    public void setWeekend(BigDecimal i){
    }

    /**
     * Gets a reference to a fully popilated (depth 1) Hrates object.
     * 
     * @param pdesc 
     * @param tender 
     * @return Hrates reference. Throws JDataNotFoundException if not found.
     */
    public static Hrates getHratesByPdescTender(final String pdesc, final String tender){
        HashMap key = new HashMap();
        key.put("pdesc", pdesc);
        key.put("tender", tender);
        try{
        	// If no row matches the requested tender, the lookup retries once with STANDARD. A
        	// failure there propagates as JDataNotFoundException.
        	return findbyHashMap(key, MS_SELECT_PDESC_TENDER);
        }
        catch(JDataNotFoundException e){
        	// OK - try using the STANDARD tender before barfing
    		key = new HashMap();
            key.put("pdesc", pdesc);
            key.put("tender", "STANDARD");
        	return findbyHashMap(key, MS_SELECT_PDESC_TENDER);
        }
    }
    
    /**
     * Gets a reference to a fully popilated (depth 1) Hrates object.
     * 
     * @param pdesc 
     * @param pricelist Pricelist object ID.
     * @return Hrates reference. Throws JDataNotFoundException if not found.
     */
    public static Hrates getHratesByPdescPriceList(String pdesc, int pricelist, RentalLine aRentalLine){
    	// A higher rate (parent) is allowed where the actual price list was not found.
        // Lookup rates based on tender code.
    	String tendername = "STANDARD";
    	// Starts from the STANDARD list, so a zero pricelist or an unknown id falls straight back
    	// to STANDARD.
    	PriceList aPriceList = getStandardTender();
    	Hrates rates = null;

    	HashMap key = new HashMap();
    	// Walks up the price-list parents until a rate is found. For example, with list 7 whose
    	// parent is 3: list 7 is tried, then STANDARD, then list 3, then STANDARD, and so on.
    	while(true){
    		// If the id is not found, tendername and aPriceList keep their values from before the
    		// lookup, which is STANDARD when the loop resets them.
    		if (pricelist != 0){
    			try{
    				aPriceList = PriceList.findbyPK(new Integer(pricelist));
    				tendername = aPriceList.getCod();
    			}
    			catch(JDataNotFoundException e){
    				// OK will use STANDARD
    			}
    		}
    		key.put("pdesc", pdesc);
    		key.put("tender", tendername);
    
    		try{
    			rates = findbyHashMap(key, MS_SELECT_PDESC_TENDER);
    			if (aPriceList != null){
    				// The rental line is given the list that actually matched, which may be an
    				// ancestor or STANDARD rather than the one requested.
    				aRentalLine.setRentalPriceList(aPriceList);
    			}
    			return rates;
    		}
    		catch(JDataNotFoundException e){
    			// STANDARD is the last resort, so a miss on it ends the search.
    			if (tendername.equals("STANDARD")){ // STANDARD not found get out
    				throw e;
    			}
    			if (aPriceList == null){
    				throw e;
    			}
    			// A list that is its own parent marks the top of the chain, and stopping there
    			// prevents an endless loop.
    			if(pricelist == aPriceList.getParent()){ // no match at top as well get out
    				throw e;
    			}
    			pricelist = aPriceList.getParent();
    			// The next pass resets to STANDARD; the parent lookup then replaces it unless the
    			// parent id is 0 or not found.
    			aPriceList = getStandardTender();
    			tendername = "STANDARD";
    		}
    	}
    }
    
    
    
    /**
     * Gets a reference to a fully popilated (depth 1) Hrates object.
     * 
     * @param pdesc 
     * @param pricelist price list object ID.
     * @return Hrates reference. Throws JDataNotFoundException if not found.
     */
    public static Hrates getHratesByPdescPriceListPackage(String pdesc, 
    		int pricelist,
    		String pack,
    		RentalLine aRentalLine){
        // Lookup rates based on tender code.
    	Hrates rates = null;
        
        // The statement is generated on first use and reused after that.
        if(MappedStatement.isRegisteredMS(MS_SELECT_BY_TENDER_PDESC_PACKAGE) == false){
        	String[] cols  = { "tender" , "pdesc", "package"  };
            thisTable.generateMSfromArray(MS_SELECT_BY_TENDER_PDESC_PACKAGE, cols, null, null);            
        }
    	String tendername = "STANDARD";
    	PriceList aPriceList = getStandardTender();

    	HashMap key = new HashMap();
    	while(true){
    		if (pricelist != 0){
    			try{
    				aPriceList = PriceList.findbyPK(new Integer(pricelist));
    				tendername = aPriceList.getCod();
    			}
    			catch(JDataNotFoundException e){
    				// OK will use STANDARD
    			}
    		}
    		key.put("pdesc", pdesc);
    		key.put("tender", tendername);
    		key.put("package", pack);
    
    		try{
    			rates = findbyHashMap(key, MS_SELECT_BY_TENDER_PDESC_PACKAGE);
    			if (aPriceList != null){
    				aRentalLine.setRentalPriceList(aPriceList);
    			}
    			return rates;
    		}
    		catch(JDataNotFoundException e){
    			if (tendername.equals("STANDARD")){ // STANDARD not found get out
    				throw e;
    			}
    			if (aPriceList == null){
    				throw e;
    			}
    			// A list that is its own parent marks the top of the chain, and stopping there
    			// prevents an endless loop.
    			if(pricelist == aPriceList.getParent()){ // no match at top as well get out
    				throw e;
    			}
    			pricelist = aPriceList.getParent();
    			aPriceList = getStandardTender();
    			tendername = "STANDARD";
    		}
    	}
    }    
    
    public void setPDescDesc(String desc){
        myRow.setLookupCol("pdesc_desc", desc);
    }
    
    
    /**
     * gets the rate for this tender, product & package
     * 
     * @param tender
     * @param pdesc
     * @param pack
     * @return
     */
    public static Hrates getRateByPDescPackage(String tender, String pdesc, String pack){    
        Hrates result = null;
        
        HashMap key = new HashMap();
        // A null pack skips the exact package match and goes straight to the product's row with no
        // package.
        if (pack != null){
        	if(MappedStatement.isRegisteredMS(MS_SELECT_BY_TENDER_PDESC_PACKAGE) == false){
        		String[] cols  = { "tender" , "pdesc", "package"  };
        		thisTable.generateMSfromArray(MS_SELECT_BY_TENDER_PDESC_PACKAGE, cols, null, null);

            }
        	key.put("tender", tender);
        	key.put("pdesc", pdesc);
        	key.put("package", pack);
            
        	try{
        		result = findbyHashMap(key, MS_SELECT_BY_TENDER_PDESC_PACKAGE);
        	}
        	catch(Throwable e){
        									
        	}
        }

        if (result == null){        	
        	if(MappedStatement.isRegisteredMS(MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE) == false){
        		String[] cols  = { "tender" , "pdesc"};
        		thisTable.generateMSfromArray(MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE, cols, "package is null", null);
        	}

        	key = new HashMap();
        	key.put("tender", tender);
        	key.put("pdesc", pdesc);

        	// This call throws if the tender has no generic row for the product.
        	Hrates rate = findbyHashMap(key, MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE);
        	// The fallback is a new, unsaved row that copies the generic rates but carries the
        	// requested pack. Saving it would insert a new rate.
        	result = new Hrates();
        	result.setTender(rate.getTender());
        	result.setPdesc(rate.getPdesc());
        	result.setPackage(pack);
        	result.setDay1(rate.getDay1());
        	result.setDay2(rate.getDay2());
        	result.setDay3(rate.getDay3());
        	result.setDay4(rate.getDay4());
        	result.setDay5(rate.getDay5());
        	result.setDay6(rate.getDay6());
        	result.setWeek(rate.getWeek());
        	result.setHr(rate.getHr());
        	result.setHalfDay(rate.getHalfDay());
        	result.setSame(rate.getSame());
        	result.setWeekend(rate.getWeekend());
        	result.setMonth(rate.getMonth());
        	result.setMinCharge(rate.getMinCharge());
        }
        
        return result;
    }

    public static Hrates getStandardRateByPDescPackage(String pdesc, String pack){    
        Hrates result = null;

        // The package statement is registered even when pack is null and it goes unused.
        if(MappedStatement.isRegisteredMS(MS_SELECT_BY_TENDER_PDESC_PACKAGE) == false){
        	String[] cols  = { "tender" , "pdesc", "package"  };
        	thisTable.generateMSfromArray(MS_SELECT_BY_TENDER_PDESC_PACKAGE, cols, null, null);            
        }

        if (pack != null){
        	HashMap key = new HashMap();
        	key.put("tender", "STANDARD");
        	key.put("pdesc", pdesc);
        	key.put("package", pack);

        	try{
             
        		result = findbyHashMap(key, MS_SELECT_BY_TENDER_PDESC_PACKAGE);
				
			}
        	catch (Throwable e){
						
        	}

        }

        if (result == null){        	
        	if(MappedStatement.isRegisteredMS(MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE) == false){
        		String[] cols  = { "tender" , "pdesc"};
        		thisTable.generateMSfromArray(MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE, cols, "package is null", null);
        	}

        	HashMap key = new HashMap();
        	key.put("tender", "STANDARD");
        	key.put("pdesc", pdesc);

        	Hrates rate = findbyHashMap(key, MS_SELECT_BY_TENDER_PDESC_NULLPACKAGE);
        	result = new Hrates();
        	result.setTender(rate.getTender());
        	result.setPdesc(rate.getPdesc());
        	result.setPackage(pack);
        	result.setDay1(rate.getDay1());
        	result.setDay2(rate.getDay2());
        	result.setDay3(rate.getDay3());
        	result.setDay4(rate.getDay4());
        	result.setDay5(rate.getDay5());
        	result.setDay6(rate.getDay6());
        	result.setWeek(rate.getWeek());
        	result.setHr(rate.getHr());
        	result.setHalfDay(rate.getHalfDay());
        	result.setSame(rate.getSame());
        	result.setWeekend(rate.getWeekend());
        	result.setMonth(rate.getMonth());
        	result.setMinCharge(rate.getMinCharge());
        }
        
        return result;
    }
    
    /**
     * returns true if this product is registered in the rate table with the package that is equal to its code.
     * 
     * @param pdesc
     * @return
     */
    public static boolean isPackagePrice(String pdesc){
        if(MappedStatement.isRegisteredMS(MS_COUNT_PACKAGE_PDESC) == false){
            // need to add the statement
            String sql = "select count(*) as count from hrates where pdesc=:pdesc and package=:pack and tender=:tender";
            MappedStatement.registerMS(MS_COUNT_PACKAGE_PDESC, sql);
        }
        
        MappedStatement stmt = MappedStatement.getRegisteredMS(MS_COUNT_PACKAGE_PDESC);

    	stmt.setString("tender", "STANDARD");
    	stmt.setString("pdesc", pdesc);
    	// The product code is bound as the package as well. The count is therefore only for rows
    	// whose package equals their own pdesc.
    	stmt.setString("pack", pdesc);

    	ResultSet rs = Helper.executeQuery(stmt);
    	int count = 0;
    	
    	try{
			// If the query fails, the error is printed and count stays 0, so the method returns
			// false.
			rs.next();
			count = rs.getInt("count");    		 
    	}
    	catch(Exception exc){
    		exc.printStackTrace();
    	}
    	Helper.killResultSet(rs);

    	// Exactly one row is required; duplicate matching rows also give false.
    	return count == 1;
    }

	/**
	 * list all rates for a tender (typically STANDARD), with the product description
	 * 
	 * @param tender code
	 * @return List
	 */        
	public static final List listTender(String tender){
    	
        if(MappedStatement.isRegisteredMS(MS_SELECT_TENDER) == false){
            // The left outer join keeps rates for products with no pdesc row; their pdesc_desc
            // comes back null.
            String sql = "select CR.*, PD.desc1 as pdesc_desc  from hrates as CR left outer join pdesc as PD on (PD.cod = CR.pdesc) where CR.tender = :tender";
        	// The lookup column is registered once, together with the statement, so that rows
        	// built from this query can carry pdesc_desc.
        	thisTable.addLookupCol("pdesc_desc");
        	MappedStatement.registerMS(MS_SELECT_TENDER, sql);
        }
        
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_TENDER);                        
        ms.setString("tender", tender);
        
        return thisTable.buildListFromPS(ms.getPS());
	}
    
    public String getPDescDesc(){
        String desc = (String)myRow.getLookupCol("pdesc_desc");
        
        // A null lookup value becomes an empty string, so the result is never null and is always
        // trimmed.
        if (desc == null){
        	desc = "";
        }
        return desc.trim();
    }

	@Override
	public void setParent(JDataRow parent){
		// The parent row is a price list; its cod becomes this rate's tender.
		setTender(parent.getString("cod"));
	}

	@Override
	public RentalRate copy(){
		// The copy is unsaved and has no tender or ratio. The caller supplies the tender, for
		// example through setParent.
		Hrates copy = new Hrates();
		copy.setDay1(CopyUtilities.copy(getDay1()));
        copy.setDay2(CopyUtilities.copy(getDay2()));
        copy.setDay3(CopyUtilities.copy(getDay3()));
        copy.setDay4(CopyUtilities.copy(getDay4()));
        copy.setDay5(CopyUtilities.copy(getDay5()));
        copy.setDay6(CopyUtilities.copy(getDay6()));
        copy.setHalfDay(CopyUtilities.copy(getHalfDay()));
        copy.setHr(CopyUtilities.copy(getHr()));
        copy.setMinCharge(CopyUtilities.copy(getMinCharge()));
        copy.setMonth(CopyUtilities.copy(getMonth()));
        // Package and pdesc are only set on the copy when present, which leaves the copy's columns
        // untouched when the source is null.
        if(!isnullPackage()){
        	copy.setPackage(getPackage());
        }
        if(!isnullPdesc()){
        	copy.setPdesc(getPdesc());
        }        
        copy.setPDescDesc(getPDescDesc());
        copy.setSame(CopyUtilities.copy(getSame()));
        copy.setWeek(CopyUtilities.copy(getWeek()));
        copy.setWeekend(CopyUtilities.copy(getWeekend()));
		return copy;
	}

	/**
	 * Get the 'STANDARD' price list.
	 * 
	 * @return
	 */
	public static PriceList getStandardTender(){
		// The cache is filled once and not refreshed. If STANDARD is missing, the lookup throws
		// again on every call.
		if (standardTender == null){
		    try{
		    	standardTender = PriceList.findByCode("STANDARD");
		    }
		    catch(JDataNotFoundException e){
		        throw e;
		    }
		}
		return standardTender;
	}
	
	public Integer getId(){
		return getNsuk();
	}
	
	public DayToWeekRatioHdrDAO getDayToWeekRatioHdrDAO(){
	    // Once a header has been loaded or set it is cached. A null result is looked up again on
	    // the next call.
	    if(dayToWeekRatioHrdDAO == null){
            DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
            dayToWeekRatioHrdDAO = facade.getDayToWeekRatioForHrates(getNsuk());                
	    }
	    return dayToWeekRatioHrdDAO;
	}
    
    public void setDayToWeekRatioHdrDAO(DayToWeekRatioHdrDAO dao){
        this.dayToWeekRatioHrdDAO = dao;
    }
	
	public String getRatio(){
	    DayToWeekRatioHdrDAO aHdr = getDayToWeekRatioHdrDAO();
	    
	    // A rate with no day-to-week ratio gives an empty name rather than null.
	    if(aHdr != null){
	    	return aHdr.getNam();
	    }
	    else{
	    	return "";
	    }
	}


}
