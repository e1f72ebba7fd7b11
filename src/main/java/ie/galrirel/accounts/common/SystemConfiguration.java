/*
 * Wraps one row of the sys_config table as an editable object, and through static readers turns
 * numbered rows of that table into typed settings. A static initializer builds the shared
 * EntityTable keyed on num and registers the list statement. Each instance reads and writes its
 * columns through its own JDataRow, and virtualSave, save and cancel move that row between
 * creation, snapshot and saved states. Static readers go through findbyPK(int), then a private
 * helper reads the row as a flag (set equals 1), a number (set), text (value) or a parsed Integer
 * or BigDecimal. Those helpers turn a missing row into false, 0 or null.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.ApplicationException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no column state of their own: every getter and setter goes through myRow. Two
 * instances built on the same JDataRow therefore see each other's changes. The static readers
 * below do not keep the instances they load; they read one column and return.
 */
public class SystemConfiguration implements BusinessObject
{
	/**
	 * Shared by every instance and every static reader. It is assigned once in the static
	 * initializer, so it is ready before any constructor or finder can run.
	 */
	private static EntityTable thisTable;
	/**
	 * The only per-object state. The no-argument constructor creates it, the JDataRow constructor
	 * and setRow replace it, and every accessor, flag check and save call dereferences it.
	 */
	private JDataRow myRow = null;

	static
	{
		// num is the sole primary-key column, which is why each findbyPK overload ends up passing
		// a single Short to loadbyPK.
		String[] pks =
		{
			"num"
		};

		// The casts in findbyPK and findbyHashMap rely on the table being registered with this
		// class; they assume loaded rows come back as SystemConfiguration objects.
		thisTable = new EntityTable("sys_config", SystemConfiguration.class,
				pks);
		thisTable.setCacheLevel(1);

		// The registered name must match exactly the string getList passes to buildList. The rows
		// come back sorted on the table's first column.
		String staticsql = "Select * from sys_config order by 1";
		MappedStatement.registerMS("SystemConfiguration.LIST_ALL_ORDER",
				staticsql);
	}

	/**
	 * No argument constructor.
	 */
	public SystemConfiguration()
	{
		// A fresh row is tied to the shared table and flagged as in creation. That flag later
		// makes cancel() delete rather than revert, and virtualSave() clears it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor that uses the JDataRow.
	 */
	public SystemConfiguration(JDataRow dr)
	{
		// Wraps a row that already exists and leaves its in-creation flag as the row carries it.
		myRow = dr;
	}

	/**
	 * Initialise any transient fields.
	 */
	private void initialise()
	{

	}

	// Object Specific operations:

	/**
	 * Standard method to retrieve a SystemConfiguration object using its primary key.
	 * @return the matching SystemConfiguration
	 * @throws JDataNotFoundException if no objects are found matching the where clause
	 */
	public final static SystemConfiguration findbyPK(Short key)
	{
		// Boxed-key overload. The short and int overloads below convert their argument to a Short
		// and take the same path to loadbyPK.
		return (SystemConfiguration)thisTable.loadbyPK(key);
	}

	/**
	 * Standard method to load the first SystemConfiguration object using an arbitrary HashMap. Note
	 * that because there can be no guarantee of uniqueness, only the first object in the
	 * ResultSet is returned.
	 * @param HashMap key - the name & value pairs used in the WHERE clause
	 * @return the first matching SystemConfiguration
	 * @throws JDataNotFoundException if no objects are found matching the where clause
	 */
	public static SystemConfiguration findbyHashMap(HashMap key, String mappedstatement)
	{
		// The HashMap and the mapped statement name are handed to loadbyHashMap unchanged, so the
		// caller picks which registered statement runs.
		return (SystemConfiguration)thisTable.loadbyHashMap(key,mappedstatement);
	}

	/**
	 * Set this SystemConfiguration object as deleted.
	 */
	public final void setDeleted()
	{
		// Only flags the row; cancel() calls this for rows that are still in creation.
		myRow.setDeleted();
	}

	/**
	 * Clears the flag set by setDeleted(), including one set by cancel() on a new row.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Is the SystemConfiguration marked as deleted.
	 * @return true if it is marked as deleted
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set this SystemConfiguration JDataRow.
	 */
	public void setRow(JDataRow row)
	{
		// Replaces the backing row. Every later accessor call and save goes to the new row, and
		// the old one is no longer reachable through this object.
		myRow = row;
	}

	//---------------------------------------------------------
	/**
	Gets the JDataRow object.
	*/
	public JDataRow getRow()
	{
		// Hands out the backing row itself, so changes made through it show up in this object's
		// getters.
		return myRow;
	}

	/**
	 * Get the EntityTable that represents the class of objects in the DB.
	 */
	public static EntityTable getET()
	{
		// The same table that every finder in this class loads from.
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		// cancel() takes this path for rows that are not in creation.
		myRow.revert();
	}

	/**
	 * Deals correctly with cancelling an operation.  This is not the same as revert.
	 */
	public final void cancel()
	{
		// A row still flagged as in creation is discarded by marking it deleted; any other row
		// goes back through revert(). Once virtualSave() has cleared the flag, cancel takes the
		// revert branch.
		if (isInCreation() )
		{
			setDeleted();
		} else {
			revert();
		}
	}

	/**
	 *Any fields that have sequence numbers, should be set at this point.
	 */
	public final void virtualSave() throws ie.galrirel.JData.JDataUserException
	{
		// Runs the same readyToSave step as save(), then clears the in-creation flag and snapshots
		// the row without calling myRow.save(). A later cancel() therefore reverts to this
		// snapshot instead of deleting.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	* Get the value for num
	*/
	public final short getNum()
	{
		// num is the primary key. getshort returns a primitive, so isnullNum() is the way to tell
		// an unset key from a stored number.
		return myRow.getshort("num");
	}

	/**
	* Set the value of num
	*/
	public final void setNum(short i)
	{
		myRow.setshort("num",i);
	}

	/**
	* Set the value of num
	*/
	public final void setNum(Short i)
	{
		myRow.setShort("num",i);
	}

	/**
	* Check whether the column is null
	*/
	public final boolean isnullNum()
	{
		// Checks the raw column value because getNum, getSet and getNotes return primitives and so
		// cannot report a null column.
		if (myRow.getColumnValue("num")==null)
			return true;
		return false;
	}
	/**
	* Get the value for value
	*/
	public final String getValue()
	{
		// value holds the free text that getConfigString returns and that getIntegerValue and
		// getBigDecimalValue parse.
		return myRow.getString("value");
	}

	/**
	* Set the value of value
	*/
	public final void setValue(String i)
	{
		myRow.setString("value",i);
	}

	/**
	* Check whether the column is null
	*/
	public final boolean isnullValue()
	{
		if (myRow.getColumnValue("value")==null)
			return true;
		return false;
	}
	/**
	* Get the value for set
	*/
	public final short getSet()
	{
		// set is the number the static readers interpret: getConfigValue compares it with 1, and
		// getConfigValueInt returns it widened to int.
		return myRow.getshort("set");
	}

	/**
	* Set the value of set
	*/
	public final void setSet(short i)
	{
		myRow.setshort("set",i);
	}

	/**
	* Set the value of set
	*/
	public final void setSet(Short i)
	{
		myRow.setShort("set",i);
	}

	/**
	* Check whether the column is null
	*/
	public final boolean isnullSet()
	{
		if (myRow.getColumnValue("set")==null)
			return true;
		return false;
	}
	/**
	* Get the value for notes
	*/
	public final int getNotes()
	{
		return myRow.getInt("notes");
	}

	/**
	* Set the value of notes
	*/
	public final void setNotes(int i)
	{
		myRow.setInt("notes",i);
	}

	/**
	* Set the value of notes
	*/
	public final void setNotes(Integer i)
	{
		myRow.setInteger("notes",i);
	}

	/**
	* Check whether the column is null
	*/
	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes")==null)
			return true;
		return false;
	}
	/**
	* Get the value for nam
	*/
	public final String getNam()
	{
		return myRow.getString("nam");
	}

	/**
	* Set the value of nam
	*/
	public final void setNam(String i)
	{
		myRow.setString("nam",i);
	}

	/**
	* Check whether the column is null
	*/
	public final boolean isnullNam()
	{
		if (myRow.getColumnValue("nam")==null)
			return true;
		return false;
	}
	public final boolean isInCreation()
	{
		// Set by the no-argument constructor and cleared by virtualSave(); cancel() branches on
		// it.
		return myRow.isInCreation();
	}
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public String getDescription(){
		// Reads the description column, which has no setter here; getConfigDescription returns
		// this text for a key.
		return myRow.getString("description");
	}

	public String toString(){
		return myRow.toString();

	}

	public final void setEditable(int value){

		// Stores the int as given. isEditable() treats only 1 as true, so a stored 2 reads back as
		// not editable.
		myRow.setInt("editable",value);
	}

	public  boolean isEditable(){
		// A null editable column counts as not editable. The null test comes first because getInt
		// returns a primitive and cannot report null.
		if (myRow.getColumnValue("editable")==null)
			return false;
		 if (myRow.getInt("editable")==1)
			 return true;
		 else return false;
	}

	/**
	 * Prepares the row for saving.
	 */
	private final void readyToSave() throws ie.galrirel.JData.JDataUserException
	{
	}

	public void save() throws ie.galrirel.JData.JDataUserException
	{
		// readyToSave() runs before the write, so whatever preparation it does becomes part of the
		// saved row. virtualSave() uses the same step but stops short of myRow.save().
		readyToSave();
		myRow.save();
	}

	public final Integer getIntegerValue()
	{
		// Parses the value text with new Integer: "42" gives 42, while "4.2", " 42" or a null
		// value raise NumberFormatException and give null. The static getIntegerValue(int) calls
		// this after its own null check.
		String value = getValue();

		try
		{
			return new Integer(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public final BigDecimal getBigDecimalValue()
	{
		// Parses the value text: "12.50" gives 12.50 with scale 2, and "abc" gives null. Only
		// NumberFormatException is caught, so the static getBigDecimalValue(int) tests for a null
		// value before calling here.
		String value = getValue();

		try
		{
			return new BigDecimal(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	   * Method to retrieve a value for a config parameter as a BigDecimal value.<BR>
	   * @param int key - the config parameter being requested.
	   * @return BigDecimal - the value of the parameter, or null if the
	   *                      parameter is not found or has no value.
	   */
	   private final static BigDecimal getBigDecimalValue(int key)
	   {
		   try
		   {
			   // There are three outcomes. A missing row (the caught JDataNotFoundException) or a
			   // null value gives null. Otherwise the text is parsed, and unparseable text also
			   // gives null. getMinimumMarginPercentage reads row 374 this way.
			   SystemConfiguration sysconf = SystemConfiguration.findbyPK(key );
			   if( sysconf.getValue( ) == null)
			   {
				   return null;
			   }
			   else
			   {
				   return sysconf.getBigDecimalValue( );
			   }

		   }catch (JDataNotFoundException jdfe){
			   return null;
		   }

	   }

		/**
		 * Standard method to retrieve a SystemConfiguration object using its primary key.
		 * @return the matching SystemConfiguration
		 * @throws JDataNotFoundException if no objects are found matching the where clause
		 */
		public final static SystemConfiguration findbyPK(short key)
		{
			// Boxes the short key into the Short form the primary-key lookup receives.
			return (SystemConfiguration) thisTable.loadbyPK(
				new Short( key ) );
		}

		/**
		 * Standard method to retrieve a SystemConfiguration object using its primary key.
		 * @return the matching SystemConfiguration
		 * @throws JDataNotFoundException if no objects are found matching the where clause
		 */
			public final static SystemConfiguration findbyPK(int key)
			{
				// Narrows the int to a short before boxing, so only keys from -32768 to 32767
				// reach their own row; 70000, for example, becomes 4464 (70000 minus 65536). The
				// static readers here pass int literals, which resolve to this overload.
				return (SystemConfiguration) thisTable.loadbyPK(
					new Short((short)key) );
			}


	public final boolean isSet(){
		// Treats any non-zero set as true, unlike getConfigValue, which needs exactly 1. With set
		// 2 this returns true, while getConfigValue on the same row returns false.
		if (getSet() == 0)
			return false;
		else return true;
	}


	/**
	 * Method to return the value of the 'Use Manual Reference Numbers' config option.<BR>
	 * @return true - system to use manual reference numbers.
	 *         false - system to use auto generated reference numbers.
	 */
	public final static boolean usingManualNumbers()
	{
		// Reads row 12 through disallowManualReferenceNumbers and inverts it. When row 12 is
		// missing that method returns false, so this returns true.
		return ! disallowManualReferenceNumbers( );
	}
	/**
	 * Method to return the value of the 'Disallow Manual Reference Numbers' config option.<BR>
	 * @return true - system to use Docket Book reference numbers.
	 *         false - system to use auto generated reference numbers.
	 */
	public final static boolean usingDocketBooks()
	{
		// Gives the same result as disallowManualReferenceNumbers, and the opposite of
		// usingManualNumbers() for the same row 12.
		return disallowManualReferenceNumbers( );
	}



	/**
	 * Method to return the value of the 'Manual ref required'<BR>
	 * @return true - system to use mandatory manual reference numbers.
	 *         false - system to use auto generated or random reference numbers.
	 */
	public final static boolean manualRefRequired()
	{
		// Delegates to usingManualNumbers, so it also depends on row 12 alone.
		return usingManualNumbers( );
	}

	public static List getList(){

		 // Passes no parameter map and the statement registered in the static initializer, so
		 // every sys_config row comes back in first-column order.
		 return thisTable.buildList(null,"SystemConfiguration.LIST_ALL_ORDER");
	 }

	public final static int getStationaryType(){

			// Uses the integer reader, so the stored set comes back as it is. Row 2 as seeded by
			// setupConfiguration yields 3, and a missing row yields 0.
			return getConfigValueInt(2);

		}


	public final static int getFlexiTime(){

		 // Row 4's set is returned as a number rather than tested against 1; the seeded row
		 // carries 2.
		 return getConfigValueInt(4);

	}

	public final static int getNumberOfNonChargableDays(){

		 // Row 5 holds a count in set, read as an int. A missing row and a stored 0 both give 0.
		 return getConfigValueInt(5);

	}

	public final static boolean usingUniquePlantNumbers(){

		 return getConfigValue(6);

	}

	public final static int usingManualContractNumbers(){

		 // Returns the raw set as an int rather than a flag, so callers see 0, 1 or any other
		 // stored number; a missing row gives 0.
		 return getConfigValueInt(7);

	}

	public final static boolean isShadowLedgersUsed(){

		 return getConfigValue(8);

	}

	/**
	*
	* Applies only to Cash Contract Hire Invoice Calculation.
	*/


	public final static boolean calcAsAccount(){

		 return getConfigValue(11);

	}

	public final static boolean disallowManualReferenceNumbers(){

		 // Row 12 also drives usingManualNumbers, usingDocketBooks and manualRefRequired. With set
		 // 1, this and usingDocketBooks are true, while usingManualNumbers and manualRefRequired
		 // are false.
		 return getConfigValue(12);

	}

	public final static boolean usingCashDeposits(){

		 return getConfigValue(13);

	}

	public final static boolean usePolicyForReturns(){

		 return getConfigValue(14);

		}

	public final static boolean usePolicyAlways(){

		 return getConfigValue(15);

	}

	public final static boolean isUsingCashCustomerBanner(){

		 return getConfigValue(16);

	}

	public final static boolean isPosInUse(){

		 return getConfigValue(17);

	}


	public final static boolean isBarcodeScanning(){

		 return getConfigValue(18);

	}

	public final static boolean isWorkshopInUse(){

		 return getConfigValue(21);

	}

	public final static boolean isAutoQueuePHI(){

		 return getConfigValue(22);

	}

	public final static String isAutoQueueJob()
	{
		// Reads the value text of row 22, the same row whose set isAutoQueuePHI tests. Returns
		// null when the row is missing or its value is null.
		return getConfigString(22);
	}

	public final static boolean isStockInUse(){

		 return getConfigValue(23);

	}

	public final static boolean showCustomerNotes(){

		 return getConfigValue(24);

		}

	public final static boolean allowDisposalOnCashInvoice(){

		 return getConfigValue(27);

	}

	public final static boolean autoChargeFuel(){

		 return getConfigValue(29);

		}

	public final static boolean autoChargeTransport(){

		 return getConfigValue(30);

	}

	public final static boolean isBypassCreditLimitCheck(){

		 return getConfigValue(31);

		}

	public final static boolean showCostPriceInSearch(){

		 return getConfigValue(33);

		}

	public final static boolean allowDisposalOnContract(){

		 return getConfigValue(35);

		}

	public final static boolean isPrintRatesOnContract(){

		 return getConfigValue(37);

		}

	public final static boolean isConsolidating(){

		 return getConfigValue(41);

		}

	public final static boolean hideInvoiceDiscount(){

		 return getConfigValue(43);

		}

	public final static boolean allowNegativePlantStocks(){

		 return getConfigValue(46);

		}

	public final static boolean isScaffoldingSystem(){

		 return getConfigValue(48);

		}

	public final static boolean isDefaultWeeklyChargePeriod(){

		 // Row 48 serves as both the scaffolding flag (set) and the charge-period text (value).
		 // Matching ignores case, so "Weekly" counts. The row must exist with a non-null value:
		 // getConfigString passes null through, and equalsIgnoreCase is called on the result.
		 return getConfigString(48).equalsIgnoreCase("weekly");

		}

	public final static boolean isNoStrictPlantMatching(){

		 return getConfigValue(49);

		}

	public final static boolean isSOPInUse(){

		 return getConfigValue(50);

		}

	public final static boolean isIOHretained(){

		 return getConfigValue(51);

		}

	public final static boolean isRestrictedSalesLedger(){

		 return getConfigValue(53);

		}
	public final static boolean isAutoGenerateProductCodes(){

		 return getConfigValue(54);

		}
	public final static boolean isAutoGenerateAssetNo(){

		 // Row 91 is not among the rows setupConfiguration inserts, so right after a reset this
		 // falls to the missing-row default of false.
		 return getConfigValue(91);

		}
	public final static boolean isAutoGenerateEquipmentTypeNo(){

		 return getConfigValue(92);

		}
	public final static String getHomeCurrency(){

		// Text value of row 93. setupConfiguration seeds it with EUR, and a missing row or null
		// value gives null.
		return getConfigString(93);

		}
	public final static int getCustomerCodePrefixLength(){
		// Has no catch. JDataNotFoundException is unchecked, since it is caught elsewhere without
		// being declared, so a missing row 55 reaches the caller as that exception instead of a
		// default.
		SystemConfiguration sysconf = SystemConfiguration.findbyPK( 55 );

		return sysconf.getSet();

		}
	public final static boolean usingManualPONumbers(){

		 return getConfigValue(56);

		}
	public final static int usingManualQuotationNumbers(){

		 return getConfigValueInt(57);

		}
	public final static int usingManualSalesOrderNumbers(){

		 return getConfigValueInt(58);

		}
	public final static boolean usingNewInvoiceStyle(){

		 return getConfigValue(59);

		}
	public final static boolean usingNewContractStyle(){

		 return getConfigValue(60);

		}
	public final static boolean isCalcFromLastInvoiceDate(){

		 return getConfigValue(61);

		}
	public final static boolean usingMultiplePeriods(){

		 return getConfigValue(62);

		}
	public final static boolean isNotRentalSystem(){

		 return getConfigValue(63);
		}
	public final static boolean isPartialAllocationRestricted(){

		 return getConfigValue(64);
		}
	public final static boolean isDefaultedToBalanceForward(){

		 return getConfigValue(65);
		}
	public final static boolean isLedgerEditingAllowed(){

		 return getConfigValue(66);

		}
	public final static boolean isStrictlySupplierPTsOnly(){

		 return getConfigValue(67);
		}
	public final static boolean isReceiptPrintingUsed(){

		 return getConfigValue(68);
		}
	public final static boolean isSearchNotRestricted(){

		 return getConfigValue(69);
		}
	public final static boolean isPopUpMessagesUsed(){

		 return getConfigValue(70);
		}

	public final static boolean isWindowsBasedPrinting(){

		 return getConfigValue(71);
		}
	public final static boolean isJavaCTRLAccountsInUse(){

		 return getConfigValue(72);
		}
	public final static boolean isAccessoriesUsed(){

		 return getConfigValue(73);
		}
	public final static boolean isCustomerContactOptional(){

		 return getConfigValue(74);
		}
	public final static boolean isConsOnlySeqInuse(){

		 return getConfigValue(75);
		}
	public final static int getProductDescriptionLength(){
		try
		   {
			   SystemConfiguration sysconf = SystemConfiguration.findbyPK( 76 );
			   // Falls back to 30 when row 76 is missing, the same number setupConfiguration seeds
			   // for that row. A present row returns its set whatever it holds, including 0.
			   return sysconf.getSet();
		   }catch(JDataNotFoundException e){
			   return 30;
		   }



	}

	public final static boolean isPrintDeliveryInsteadOfContract(){

		 return getConfigValue(77);
		}

	public final static boolean isUsingSIForConsOnlyCalculation(){

		 return getConfigValue(78);
		}

	public final static boolean isVatIncPricesOnContractsShown()
	{
		return getConfigValue(79);
	}

	public final static boolean isAgedCreditStatementsUsed()
	{
		return getConfigValue(80);
	}

	public final static boolean isDontPrintTimeInOnInvoiceSet()
	{
		return getConfigValue(81);
	}

	public final static boolean disallowUnpassedAllocations(){

		 // Row 83 is not seeded by setupConfiguration, so this returns false after a reset.
		 return getConfigValue(83);
		}

	public final static int BarcodeLength(){
		try
		   {
		SystemConfiguration sysconf = SystemConfiguration.findbyPK( 84 );

		// Same pattern as getProductDescriptionLength, with row 84 and a fallback of 13 that
		// matches the seeded number.
		return sysconf.getSet();
		   }catch(JDataNotFoundException e){
			   return 13;
		   }

		}

	public final static String getBarcodeCharStrip()
	{
		try
		{
			// Reads the value text of row 84, whose set holds the barcode length. A missing row
			// gives an empty string, but a present row with a null value gives null, so callers
			// can see either.
			SystemConfiguration sysconf = SystemConfiguration.findbyPK(84);

			return sysconf.getValue();
		}
		catch(JDataNotFoundException e)
		{
			return "";
		}
	}

	public final static boolean isPrintPurchaseOrderWithoutPrice()
	{
		return getConfigValue(85);
	}

	public final static boolean isBackToBackPO()
	{
		return getConfigValue( 86 );
	}

	public static String getBackToBackValueString()
	{
		// Text of row 86, read beside the isBackToBackPO flag on the same row.
		return getConfigString( 86 );
	}

	public final static boolean isAutoGoodsInwardFromDeliveryDocket()
	{
		return getConfigValue(87);
	}

	public final static boolean isAutoPrintBackToBackPO()
	{
		return getConfigValue(88);
	}

	public final static boolean isPLedgerImagingActive()
	{
		return getConfigValue(139);
	}

	public final static boolean isPOHImagingActive()
	{
		return getConfigValue(140);
	}


	// Private stuff

	/**
	 * Method to retrieve a value for a config parameter.<BR>
	 * @param int key - the config parameter being requested.
	 * @return boolean - the value of the parameter.
	 *                   false - either parameter not set or is not TRUE.
	 *                   true  - parameter is matched to value "1"
	 */
	private final static boolean getConfigValue(int key)
	{
		try
		{
			// The row's set must equal 1 exactly: 1 gives true, while 0, 2 or -1 give false. A
			// missing row is caught as JDataNotFoundException and also gives false, so an unset
			// flag and an absent row cannot be told apart here.
			SystemConfiguration sysconf = SystemConfiguration.findbyPK(key);
			if (sysconf.getSet() != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (JDataNotFoundException jdfe)
		{
			return false;
		}
	}

	/**
	* Method to retrieve the text value for a config parameter.<BR>
	* @param int key - the config parameter being requested.
	* @return String - the value of the parameter, or null if the
	*                  parameter is not found or has no value.
	*/
	private final static String getConfigString(int key)
	{
		try
		{
			// Returns the value text as getValue gives it, with no parsing. A missing row or a
			// null value gives null.
			SystemConfiguration sysconf = SystemConfiguration.findbyPK(key);
			if(sysconf.getValue() == null)
			{
				return null;
			}
			else
			{
				return sysconf.getValue();
			}
		}
		catch (JDataNotFoundException jdfe)
		{
			return null;
		}
	}
	/**
	* Method to retrieve a value for a config parameter as an Integer value.<BR>
	 * @param int key - the config parameter being requested.
	 * @return Integer - the value of the parameter, or null if the
	 *                   parameter is not found, has no value or is not a number.
	*/
	private final static Integer getIntegerValue(int key)
	{
		try
		{
			// Checks for a null value before delegating to the instance getIntegerValue(), which
			// returns null for text that is not a whole number; a missing row also gives null.
			// supplierPrefixLength, supplierCodeLength, isPODPromptRequired and
			// isCustomerLoyaltyPromptEnabled read through this.
			SystemConfiguration sysconf = SystemConfiguration.findbyPK(key);
			if(sysconf.getValue() == null)
			{
				return null;
			}
			else
			{
				return sysconf.getIntegerValue();
			}
		}
		catch (JDataNotFoundException jdfe)
		{
			return null;
		}
	}

	public final static boolean isUsingVirtualCompany()
	{
		return getConfigValue(89);
	}

	public final static boolean isPODetailPlantItemAllowed()
	{
		return getConfigValue(90);
	}

	public final static boolean isSupplierRefOnDockets(){

		 return getConfigValue(94);

		}

	public final static boolean printRetDocketForCash()
	{
		return getConfigValue(95);
	}

	public final static boolean isAuthorisationRequiredForUnSuspend()
	{
		return getConfigValue(96);
	}

	public final static boolean getDefaultInvoicePassedFlag()
	{
		// new Boolean(String) is true only for "true" in any case. A null from a missing row, "1"
		// or "yes" all give false.
		Boolean b = new Boolean(getConfigString(97));

		return b.booleanValue();
	}

	public final static boolean isOverrideInvoicePassFlagAllowed()
	{
		// Same parse as getDefaultInvoicePassedFlag, on row 98: "TRUE" gives true and "1" gives
		// false.
		String str = getConfigString(98);

		Boolean b = new Boolean(str);

		return b.booleanValue();
	}

	public final static boolean isFilterOldOrders()
	{
		return getConfigValue(99);
	}

	public final static String isFilterOldOrdersValue()
	{
		// Text of row 99, the row isFilterOldOrders tests as a flag.
		return getConfigString(99);
	}

	public final static String getScaffoldingEquipmentCode(){
		// Row 101 is seeded with a null value, so after setupConfiguration this returns null until
		// the value is filled in.
		return  getConfigString(101);
	}
	public final static String getScaffoldingChargeCode(){
		// Row 102 is seeded with a null value as well, so this also returns null after a reset.
		return  getConfigString(102);
	}

	public final static boolean isStockAccrualinUse()
	{
		return getConfigValue(103);
	}

	public final static boolean isValidatingNominalParents()
	{
		return getConfigValue(104);
	}

	public final static boolean isZeroValuePurchaseInvoice()
	{
		return getConfigValue(105);
	}

	public final static boolean AutoPostNominals()
	{
		return getConfigValue( 106 );
	}

	public final static boolean autoReceivePO()
	{
		// Inverted flag: set 1 on row 107 turns this off, and a missing row turns it on because
		// getConfigValue gives false.
		return !getConfigValue(107);
	}

	public final static boolean autoInspectGRN()
	{
		// Inverted like autoReceivePO, on row 108.
		return !getConfigValue(108);
	}

	public final static boolean autoInvoicePO()
	{
		// Inverted like autoReceivePO, on row 109.
		return !getConfigValue(109);
	}

	public final static boolean printInvoiceForAccount()
	{
		return getConfigValue(110);
	}

	public final static int checkLogoPrinting()
	{
		return getConfigValueInt(111);
	}

	public final static boolean isUsingOldDeliveryDocket()
	{
		return getConfigValue(112);
	}

	/**
	 * Method to return the value of the config option.<BR>
	 * @return the integer value of the set field.
	 */
	private final static int getConfigValueInt(int key)
	{
		try
		{
			// Widens set from short to int. A missing row gives 0, which callers cannot tell from
			// a stored 0.
			SystemConfiguration sysconf = SystemConfiguration.findbyPK (key);
			return sysconf.getSet();
		}
		catch (JDataNotFoundException jdfe)
		{
			return 0;
			// System Config not set!
		}
	}

	/**
	 * Method to return the description from the sys_config as text.<BR>
	 * @return a string containing the description.
	 */
	private final static String getConfigDescription(int key)
	{
		try
		{
			// Gives the description text for a key, or null when the row is missing.
			SystemConfiguration sysConf = SystemConfiguration
					.findbyPK(key);
			return sysConf.getDescription();
		}
		catch (JDataNotFoundException notFound)
		{
			return null;
		}
	}

	public static boolean isUsingNewCalculation()
	{
		// Returns true without reading any row.
		return true;
	}

	public static int getReceiptHeaderJustification()
	{
		return getConfigValueInt(113);
	}

	public static String getReceiptMessage()
	{
		return getConfigString(114);
	}

	public static boolean isUsingHireDocket()
	{
		return getConfigValue(115);
	}

	public static boolean isUsingTillDrawer()
	{
		return getConfigValue(116);
	}

	public static String getTillValueString(){
		// Value text of row 116, whose set isUsingTillDrawer tests.
		return getConfigString(116);
	}

	public static boolean isUsingPromptForRates()
	{
		return getConfigValue(117);
	}

	/**
	 * Method to determine whether customer statements are placed in the BDE
	 * sorting list. If the statement run is for all customers with pending
	 * statements then this will determine whether the statements are assigned
	 * to queues using sorting groups
	 */
	public final static boolean isBDESorting()
    {
        return getConfigValue( 118 );
    }

	public static boolean isReprintEntireContract()
	{
		return getConfigValue(119);
	}

	public static boolean isCustomerViewNoReload()
	{
		return getConfigValue(120);
	}

	public static boolean isUsingOldPlantStatusEnquiry()
	{
		return getConfigValue(121);
	}

	public static boolean isTieControlAccountsToCheckpoints()
	{
		return getConfigValue(122);
	}

	public static boolean isUsingNewAgingStoredProcedures()
	{
		return getConfigValue(123);
	}
	
	public static boolean isShowSalesHistory()
	{
		return getConfigValue(124);
	}
	
	public static boolean isPrintRoundDownDiscountOnInvoices(){
		return getConfigValue(125);
	}
	
	public static boolean isUsingHirePosEditor(){
		return getConfigValue(126);
	}

	public static boolean isPrintDotMatrixReceiptsForUnallocatedPayment()
	{
		return getConfigValue(127);
	}

	public static boolean isShowAmountPaidOnInvoicesForCashCustomers()
	{
		return getConfigValue(128);
	}

	public static boolean isPrintNotesOnAgedDebt()
	{
		return getConfigValue(129);
	}

	public static String getRestockChargePlu()
	{
		return  getConfigString(130);
	}

	public static int getRestockType()
	{
		// Row 131 holds two things: its set is returned here, and its value text is parsed by
		// getRestockCharge.
		return getConfigValueInt(131);
	}

	public static BigDecimal getRestockCharge()
	{
		try
		{
			// A missing row or null value gives null, and "12.50" gives 12.50. Text that is not a
			// number, such as "abc", raises ApplicationException instead of returning null, unlike
			// getBigDecimalValue.
			String value = getConfigString(131);
			if(value == null)
			{
				return null;
			}
			return new BigDecimal(value);
		}
		catch (NumberFormatException num)
		{
			throw new ApplicationException("Invalid system restock charge!");
		}
	}

	public static String getMinimumRestockCharge()
	{
		// Returned as raw text, not parsed, unlike getRestockCharge.
		return getConfigString(132);
	}

	public static boolean isShowTruckAndDriverDialog()
	{
		// Inverted: the dialog shows unless row 133 has set 1, including when the row is missing.
		return !getConfigValue(133);
	}

	/**
	 * If the system is set to queue credit notes then all
	 * invoices are put into the operators queueview and kept there until
	 * the control report is run. In this case the invoices are held up after job
	 * completion until the control report is run. <BR>
	 * This should not be used in conjunction with AUTO_QUEUE_PHI config flag.
	 * @return true if credit notes are queued
	 */
	public static boolean isQueueCreditNote( )
	{
		return getConfigValue( 134 );
	}

	/**
	* This affects the defaulting of the customer on a toggle of the cash sale check box in the
	* Invoice Maintenance module. If this flag is true then a generic cash customer is brought
	* back on toggling a cash sale and the user can edit the name.
	* If false the previous account customer is retained.
	* If no generic cash customer has been set up in customer maintenance then the account customer
	* is retained in either config option.
	* @return true if the cash sale checkbox toggles the customer back to the default cash
	* account customer.
	*/
	public static boolean isInvoiceDefaultCashCustomer()
	{
		return getConfigValue( 135 );
	}

	public static boolean isChequePrintingInUse()
	{
		return getConfigValue( 137 );
	} //isChequePrintingInUse

	public static boolean isEditInvoiceAfterCompletingJob()
	{
		return getConfigValue( 138 );
	}

	public static int getCompleteServiceBusinessProcess()
	{
		return getConfigValueInt(141);
	}

	public static boolean isWorkshopUsingStandardPrice()
	{
		return getConfigValue(142);
	}

	public static boolean isProcessInvoicesInContractOrder()
	{
		return getConfigValue(143);
	}

	public static boolean disableManualPurchaseAllocation()
	{
		return getConfigValue(144);
	}

	public static boolean isPromptZeroChangeDeposit()
	{
		return getConfigValue( 145 );
	}

	public static boolean isSageExportUsingConvSupplier()
	{
		return getConfigValue( 146 );
	}

	public static boolean isCalculateCostOfSalesOnPlantStatus()
	{
		return getConfigValue( 147 );
	}

	public static String getCalculateFromDateForCostOfSalesOnPlantStatus()
	{
		// Value text of row 147, returned unparsed; isCalculateCostOfSalesOnPlantStatus reads that
		// row's set.
		return getConfigString( 147 );
	}

	public static boolean isCustomerLevelCreditChecking()
	{
		return getConfigValue( 148 );
	}

	public static boolean isConfirmReturnPrompt()
	{
		return getConfigValue(149);
	}

	public static boolean isCustomerSearchNotRestricted()
	{
		return getConfigValue( 150 );
	}

	public static boolean promptReceiptOrInvoice()
	{
		return getConfigValue( 151 );
	}

	public static boolean hideCostsPOH()
	{
		return getConfigValue( 152 );
	}

	public static int isAuthoriseZeroPayment()
	{
		// Returns the raw set of row 153 as an int, not a boolean.
		return getConfigValueInt(153);
	}

	public static boolean useSalesRepFromCustomer()
	{
		return getConfigValue( 154 );
	}

	public static boolean isPOHCreditInvoiceAllowed()
	{
		return getConfigValue( 155 );
	}

	public static boolean isOperatorPasswordOnLogin()
	{
		return getConfigValue( 156 );
	}

	public static boolean isNotSelectingTransport()
	{
		return getConfigValue( 157 );
	}

	public static boolean isNotRepeatingIfrmBusinessDocumentEditor()
	{
		return getConfigValue( 158 );
	}

	public static boolean isZeroPaymentPartAdjustmentAllowedWhenDepositNotZero()
	{
		return getConfigValue(159);
	}

	public static boolean isLockingViaGetLockEnabled()
	{
		return getConfigValue(160);
	}

	public static boolean isPromptForTestOffhireCalculation()
	{
		return getConfigValue( 161 );
	}

	public static boolean isDisableZeroTransactionFilteringOnLargeCust() {
		return getConfigValue(162);
	}

	public static boolean isPromptForDepositModification() {
		return getConfigValue(163);
	}

	public static boolean isUsingVeryLongDescriptionFields() {
		return getConfigValue(164);
	}

	public static boolean overrideWorkstationWithUserProfileForBackOffice() {
		return getConfigValue(165);
	}

	public static boolean isShowConsumableRatesAlways() {
		return getConfigValue(166);
	}

	public static boolean isPOHInvoicePromptDisabled() {
		return getConfigValue(167);
	}
	
	
	public static boolean isJasperPrinterDialogDisabled(){
		return getConfigValue(168);
	}
	
	public static boolean isNotCreatingZeroPaymentTrans(){
		return getConfigValue(169);
	}
	
	public static boolean isCreatingZeroDepositTrans(){
		return getConfigValue(170);
	}
	public static boolean isDuplicateContract(){
		return getConfigValue(171);
	}
	public static String isDuplicateContractValue(){
		// Value text of row 171, beside the isDuplicateContract flag on the same row.
		return getConfigString(171);
	}
	
	public static boolean isDuplicateReturn(){
		return getConfigValue(172);
	}
		
	public static String isDuplicateReturnValue(){
		// Value text of row 172, paired with isDuplicateReturn.
		return getConfigString(172);
	}

	public static boolean isPromptForInvoiceReprint(){
		return getConfigValue(173);
	}
	
	public static String isPromptForInvoiceReprintValue(){
		// Value text of row 173, paired with isPromptForInvoiceReprint.
		return getConfigString(173);
	}
	
	public static boolean isAllowAllUsersSeeOperatorMargin(){
		return getConfigValue(174);
	}

	public static boolean isDuplicateInvoiceOnPrompt(){
		return getConfigValue(175);
	}
	public static boolean isProFormaReturn(){
		return getConfigValue(176);
	}

	public static boolean isNoZeroQtyContractLinesAdded() {
		return getConfigValue(177);
	}

	public static boolean isNewCustomerOnCredit() {
		return getConfigValue(178);
	}

	public static boolean isNewCustomerEditDetails() {
		return getConfigValue(179);
	}
	public static boolean isDuplicateReceiptOnPrompt(){
		return getConfigValue(180);
	}

	public static boolean isChangeDaysToWeekWhenMoreThanMaxDays() {
		return getConfigValue(181);
	}

	public static boolean isAutoAllocateQtyOnReturn() {
		return getConfigValue(182);
	}
	
	public static boolean showAdditionalSalesLineEditorTabs(){
		return getConfigValue(183);
	}
	
	public static boolean showAllSaleLineInvoiceHistory() {
		// Returns false when row 183 is missing or has a null value. The comparison
		// is case-sensitive, unlike the other text checks in this class.
		return "all".equals(getConfigString(183));
	}
	
	public static boolean doNotUseSameDayRate(){
		return getConfigValue(184);
	}

	public static boolean allowEditIOH()
	{
		return getConfigValue(185);
	}

	public static boolean allowDeleteFromContract(){
		return getConfigValue(186);
	}
	public static boolean forceManualRefOnReturns(){
		return getConfigValue(188);
	}

	public static boolean hideCustomerNotesInPOHCustomerView() {
		return getConfigValue(189);
	}
	
	public static int defaultConsolidationFlag() {
		// Raw set of row 190; 0 when the row is missing.
		return getConfigValueInt(190);
	}
	
	public static boolean showDotMatrixFlagOnStatementDocumentRun(){
		return getConfigValue(191);
	}
	public static boolean useStaticCustomerCode(){
		return getConfigValue(192);
	}
	public static String getStaticCustomerCode(){
		// Row 192's value text; useStaticCustomerCode reads the set of the same row.
		return getConfigString(192);
	}

	public static boolean isAlwaysUseContractOperatorOnReturn()
	{
		return getConfigValue(193);
	}

	public static boolean isUsingNewHowManyDaysCalculation()
	{
		return getConfigValue(194);
	}

	public static boolean useSamHireCalculationMethod() {
		return getConfigValue(195);
	}

	public static boolean isUsingComplexWeeklyCalculation() {
		return getConfigValue(196);
	}

	public static boolean allowProFormaInvoicePrint() {
		return getConfigValue(197);
	}

	public static boolean isUsingAuthorizationManager() {
		return getConfigValue(198);
	}

	public static boolean printInvoicesOnlyWhenStatementNotRequired() {
		return getConfigValue(199);
	}

	public static boolean isDefaultNewCustomerRestock() {
		return getConfigValue(200);
	}

	public static boolean isShowQtyInProductSearch() {
		return getConfigValue(201);
	}

	public static int getSignatureCaptureSetting() {
		return getConfigValueInt(202);
	}

	public static boolean setSmartCardDefault() {
		return getConfigValue(203);
	}

	public static boolean hideBDEAgedDebtPanel() {
		return getConfigValue(204);
	}

	public static boolean optionDetailDocDialog() {
		return getConfigValue(205);
	}

	public static boolean onlyReturnSelectedLines() {
		return getConfigValue(206);
	}

	public static boolean allowNegStockOnFleetTransfer() {
		return getConfigValue(207);
	}

	public static boolean UseWorkStationPropertyForDocumentViewPrinter()
	{
		return getConfigValue(208);
	}

	public static boolean defaultLodgementToAll() {
		return getConfigValue(209);
	}

	public static boolean doNotConsolidateConsumableOnly() {
		return getConfigValue(210);
	}
	
	public static boolean manualWeekSelect() {
		return getConfigValue(211);
	}
	

	public static boolean creditCheckContract() {
		return getConfigValue(212);
	}

	public static boolean hidePlantDescInSearch() {
		return  getConfigValue(213);
	}

	public static boolean allowNegStockTransferToFleet() {
		return getConfigValue(214);
	}

	public static boolean printStatementSubReportDuringDocumentRun() {
		return getConfigValue(215);
	}
	
	public static boolean printSuppRefOnLabel() {
		return getConfigValue(216);
	}
	
	public static boolean defaultCustomerJob() {
		return getConfigValue(217);
	}
	
	public static String getDefaultJobPLU()
	{
		// Row 217 feeds three methods: defaultCustomerJob and isContractForCustomerJob both test
		// its set and give the same answer, while this one returns its value text.
		return getConfigString(217);
	}
	
	public static boolean isContractForCustomerJob() {
		return  getConfigValue(217);
	}

	public static Integer supplierPrefixLength()
	{
		// Parsed from the value text, not from set: "3" gives 3, and a missing row, a null value
		// or text such as "three" gives null.
		return getIntegerValue(218);
	}

	public static Integer supplierCodeLength()
	{
		// Same as supplierPrefixLength, for row 219.
		return getIntegerValue(219);
	}

	public static boolean dontIncludePaidInvoicesForCashCustomer(){
		return getConfigValue(221);
	}
	
	public static boolean dontOfferRefundForCustomersInCredit(){
		return getConfigValue(222);
	}

	public static boolean autoCreateBarcode(){
		return getConfigValue(223);
	}

	public static boolean useDefCashCustPOHNewQuote(){
		return getConfigValue(224);
	}

	public static boolean alwayCreateInvoiceForManualInvoices(){
		return getConfigValue(225);
	}

	public static boolean defaultCalendarNonChargeable() {
		return getConfigValue(226);
	}

	public static boolean isFullyDepreciatePcostRow() {
		return getConfigValue(227);
	}

	public static boolean useSerialNoSearch() {
		return getConfigValue(228);
	}

	public static boolean showCodeInsteadOfSerial() {
		// Returns false when row 228 is missing or has a null value. Otherwise
		// "code" in any case matches.
		return "Code".equalsIgnoreCase(getConfigString(228));
	}

	public static boolean displayPONumber() {
		return getConfigValue(229);
	}

	/**
	 * When true the system calculates the customer date of that invoice after calculating the amounts first so that all invoices created 
	 * in the business document during the calculation will have the same calculation date.
	 * As soon as this is true the next document run will do a calculation for current date as the last calculation date for invoices
	 * is set to be the current date.
	 * 
	 * Do not apply to consolidated contracts or if there are no invoices created during the document run.
	 * 
	 * @return boolean true if the server date is used.
	 */
	public static boolean useSystemDateInvCalc(){
		return getConfigValue(230);
	}
	
	public static boolean isPODInUse() {
		return getConfigValue(231);
	}

	public static Integer isPODPromptRequired() {

		// Row 231 is read twice: isPODInUse tests its set, while this parses the value text into
		// an Integer, or null when the text is missing or not a whole number.
		return getIntegerValue(231);
	}

	public static boolean addBalanceToTotalDue() {
		return getConfigValue(232);
		
	}
	public static boolean showOrderAndSiteRefOnCustomerViewTransactions(){
		return getConfigValue(233);
	
	}

	public static boolean allowDisposalInSOP(){
		return getConfigValue(234);

	}

	public static boolean isWithholdDepositUntilNothingOnHire(){
		return getConfigValue(235);

	}

	public static boolean allowInvoiceOnlyStatementAndDocunentRun(){
		return getConfigValue(236);

	}

	public static boolean doNotAllowContractsForDefaultCashCustomer(){
		return getConfigValue(237);

	}

	public static boolean doNotAllowEditingOfInvoicesWithinTheCalculation(){
		return getConfigValue(238);

	}

	public static boolean doNotIncrementChequeNumber(){
		return getConfigValue(239);

	}
	
	public static boolean usingDepositWithOrder(){
		return getConfigValue(240);

	}

	public static boolean isUsingCrossHireForInvoiceItems() {
		return getConfigValue(241);

	}

	public static boolean hideSAInPOHCustomerView() {
		return getConfigValue(242);

	}

	public static boolean useHybridBFStatement() {
		return getConfigValue(243);

	}

	public static boolean useFullPlantDescription() {
		return getConfigValue(244);

	}

	public static boolean allowNegativeDetailValues() {
		return getConfigValue(245);

	}
	
	public static boolean isOrderingHireLinesOnInvoiceByDateFrom() {
		return getConfigValue(246); 
	}

	public static boolean isCheckForInvoiceWithDifferentCustomerOnContract() {
		return getConfigValue(247); 
	}

	public static boolean isCobolCalculation() {
		return getConfigValue(248); 
		
	}

	public static boolean isDisableCustomerCriteriaCheck() {
		return getConfigValue(249);
	}

	public static boolean isUsingBanklinkCSVFormatForEFT() {
		return getConfigValue(250);
	}

	public static int getEftFileFormat() {
		// Row 250 serves both methods. Set 1 makes isUsingBanklinkCSVFormatForEFT true, while this
		// returns set as it is, so set 2 gives false there and 2 here.
		return getConfigValueInt(250);
	}

	public static boolean useCurrentDateNotStartDate() {
		return getConfigValue(251);
	}
	
	public static boolean isUsingBalanceCalcOnSearch(){
		/**
		 * Method contains an environment check that disables this configuration
		 * when the JPOINT_TEST environment variable is set.
		 */
		String o = System.getenv("JPOINT_TEST");
		if(o != null && !o.isEmpty())
		{
			return false;
		}
		// Row 251 is the same row useCurrentDateNotStartDate tests, so outside the test
		// environment the two give the same answer.
		return getConfigValue(251);
	}

	public static boolean loadPledgerOSOnly() {
		return getConfigValue(252);
	}

	public static boolean loadOSContractDetails() {
		return getConfigValue(253);
	}

	public static boolean showCustomerBalanceInSearch() {
		return getConfigValue(254);
	}

	public static boolean useUndiscountedUnitPrice() {
		return getConfigValue(255);
	}

	public static boolean locationAgeDebt() {
		return getConfigValue(256);
	}

	public static boolean isUsingDepotOneInvoiceNumberForAllDepots() {
		return getConfigValue(257);
	}

	public static boolean isUsingInvoiceNumberForCashInvoiceNumber(){
		return getConfigValue(258);
	}

	public static boolean useLoggedInLocationOnInvoice() {
		return getConfigValue(259);
	}

	public static boolean showDiscountedRateForHireLines() {
		return getConfigValue(260);
	}

	public static boolean isPrintingOffHire() {
		return getConfigValue(261);
	}

	public static boolean isUsingAlternativeMethodToViewPdf() {
		return getConfigValue(262);
	}

	public static boolean isWebProductUploadEnable(){
		return getConfigValue(263);
	}

	public static boolean isCustomerLoyaltyEnabled(){
		return getConfigValue(264);
	}

	public static boolean allowLedgerTransOnSuspendedSupplier(){
		return getConfigValue(265);
	}

	public static boolean restrictCustomerViewToSaleRep() {
		return getConfigValue(266);
	}

	public static boolean isCustomerLoyaltyPromptEnabled()
	{
		// Reads the value text of row 264, not its set. "1" or "01" parse to 1 and give true,
		// while "2", "yes" or a missing row give false. isCustomerLoyaltyEnabled tests that row's
		// set separately.
		Integer value = getIntegerValue(264);

		if (value == null)
		{
			return false;
		}
		else
		{
			if (value == 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public static boolean hideDatesOnPurchaseOrder()
	{
		return getConfigValue(267);
	}

	public static boolean autoUpdateSalePrice(){
		return getConfigValue(268);
	}

	public static boolean includeAccountCustomers() {
		return getConfigValue(269);
	}
	
	public static int defaultSalesLocation() {
		// Raw set of row 270; a missing row gives 0, as does row 271 in defaultServiceLocation.
		return getConfigValueInt(270);
	}

	public static int defaultServiceLocation() {
		return getConfigValueInt(271);
	}

	public static boolean useInternalNoteFromPO() {
		return getConfigValue(272);
	}

	public static boolean isServiceJobScannedDocketImaging()
	{
		return getConfigValue(273);
	}

	public static boolean isUsingWindowsServiceForLASERPrinters()
	{
		return getConfigValue(274);
	}

	public static boolean allowNewProductInSaleLineEditor()
	{
		return getConfigValue(275);
	}

	public static boolean validateDateFromNotSameAsDateTo()
	{
		return getConfigValue(276);
	}

	public static boolean deferSerialNumberAllocation()
	{
		return getConfigValue(277);
	}

	public static boolean isEnhancedPOS()
	{
		return getConfigValue(278);
	}

	public static boolean calcSaleOnlyContractPOH(){
	return getConfigValue(279);

	}
	public static int autoSplitWeeklyRate(){
		// Raw set of row 280 as an int, not a flag.
		return getConfigValueInt(280);

	}
	public static boolean isShowAmountPaidOnInvoicesForAccountCustomers()
	{
		return getConfigValue(281);
	}

	public static boolean isUseOperatorRolesForAuthorization()
	{
		return getConfigValue(282);
	}

	public static boolean isRemoveChequeFromChequeReport()
	{
		return getConfigValue( 283 );
	}

	public static boolean addChequeToChequeReport()
	{
		// Inverse of isRemoveChequeFromChequeReport, so a missing row 283 means cheques are added.
		return !isRemoveChequeFromChequeReport( );
	}

	public static boolean isSplitChequeAndCash()
	{
		return getConfigValue( 284 );
	}

	public static boolean forceDateDueBackSelection() {
		return getConfigValue( 285 );
	}

	public static boolean doNotValidatePLOurRef()                                                                                                       
	{
		return getConfigValue( 286 );                                                                                                                               
	}

    public static boolean useLocationInSaleLine()
    {
        return getConfigValue( 287 );
    }

	public static boolean useDocumentOnlyLocationInSaleLine()
	{
		// Row 287 uses set to switch the feature on and value to choose the mode ("Document",
		// "Site" or "customer"). Each of the three checks returns false when the row is missing
		// or the value is null.
		return "Document".equalsIgnoreCase( getConfigString( 287 ) );
	}

	public static boolean useCustSiteLocationInSaleLine()
	{
		return "Site".equalsIgnoreCase( getConfigString( 287 ) );
	}

	public static boolean useCustomerLocationInSaleLine()
	{
		return "customer".equalsIgnoreCase( getConfigString( 287 ) );
	}

	public static boolean roundOrderQuantityUp()
	{
		return getConfigValue( 288 );
	}

	public static boolean usingAdditionalProductFeature()
	{
		return getConfigValue( 289 );
	}

	public static boolean isPromptForDeliveryDocketFromInvoice()
	{
		return getConfigValue( 290 );
	}
	public static boolean isPrintAdditionalDocuments()
	{
		return getConfigValue( 291 );
	}

	public static boolean isDefaultJobTypeSet()
	{
		return getConfigValue( 292 );
	}

	public static boolean isDefaultEngineerSet()
	{
		return getConfigValue( 293 );
	}

	public static final String getDefaultJobType()
	{
		// Value text of row 292; isDefaultJobTypeSet tests the set of the same row.
		return getConfigString( 292 );
	}

	public static final String getDefaultEngineer()
	{
		// Value text of row 293; isDefaultEngineerSet tests that row's set.
		return getConfigString( 293 );
	}

	public static boolean isAutoSelectJobDescription()
	{
		return getConfigValue( 294 );
	}

	public static boolean isDefaultDiscountStructureSet()
	{
		return getConfigValue( 295 );
	}

    public static final String getDefaultDiscountStructure()
	{
		// Value text of row 295; isDefaultDiscountStructureSet tests that row's set.
		return getConfigString( 295 );
	}

	public static boolean isCustomerEmailRequired()
	{
		return getConfigValue( 296 );
	}

	public static boolean usingSimplePlantCode()
	{
		return getConfigValue(297);
	}

	public static boolean usingCreateQuickSite()
	{
		return getConfigValue(298);
	}

	public static boolean isUnOffhireDetailLineAllowed() {
		return getConfigValue(299);
	}

	public static boolean isOverrideNameAndAddressAllowed() {
		return getConfigValue(300);
	}

	public static boolean useIndividualJobPerBarcodeLabel() {
		return getConfigValue(301);
	}

	public static boolean allowEditWithDisposal()
    {
        return getConfigValue( 302 );
    }


	public final static boolean isShowHireLineRateUnadjusted(){
		return  getConfigValue( 303);
	}

    public final static boolean isOnceOffOrderDefaultStockType()
    {
        return getConfigValue( 304 );
    }

    public final static boolean isHideRevenueOnSingleItems()
	{
        return getConfigValue( 305 );
	}

	public final static boolean showProductOnlySearchCheckBox()
	{
		return getConfigValue( 306) ;
	}

	public final static boolean allowProductTypeOrdering()
	{
		return getConfigValue( 307 );
	}

	public final static boolean showPostCodes()
	{
		return getConfigValue( 308 );
	}

	public final static boolean useSingleLineNumberSeq()
	{
		return getConfigValue( 309 );
	}

	public final static boolean autoUpdateSingleItemStatusInJob()
	{
		return getConfigValue( 310 );
	}
	public final static boolean isOnlinePaymentProviderConfigured()
	{
		return getConfigValue( 311 );
	}
	public final static boolean doNotPrintInvoicesPreviouslyPrinted()
	{
		return getConfigValue( 312 );
	}
    
	public final static boolean isUsingSimpleBankReconciliation()
	{
		return getConfigValue( 313);
	}
    
	public final static boolean seriallyTrackedAtPOS()
	{
		return getConfigValue( 314 );
	}

	public final static boolean isUsingPostCodes()
	{
		return getConfigValue( 315 );
	}

	public final static boolean checkInvoiceable()
	{
		return getConfigValue( 316);
	}

		public final static boolean zeroRatesOnInvoicedContracts()
	{
		return getConfigValue( 317);
	}

	public final static boolean isReportNewLines()
	{
		return getConfigValue( 318);
	}

	public final static boolean isPODForInvoices()
	{
		return getConfigValue( 319 );
	}

	public static final boolean isOverbookingEnabled()
	{
		return getConfigValue( 320 );
	}

	public static final boolean isDayToWeekRatioEnabled()
	{
		return getConfigValue( 321 );
	}

	public static final boolean listDeclinedPackageItems()
	{
		return getConfigValue( 322 );
	}

		public static String getDeclinedPackageItemsString()
		{
			// Text of row 322, paired with the listDeclinedPackageItems flag.
			return getConfigString( 322 );
		}

	public static boolean overrideEquipmentTypeWithNote()
	{
		return getConfigValue( 323 );
	}

	public static String rentalLineInternalNotePrefix()
	{
		// Value text of row 323; overrideEquipmentTypeWithNote tests that row's set.
		return getConfigString( 323 );
	}

	public static boolean useDefaultNoteOnQuotation()
	{
		return getConfigValue( 324 );
	}

	public static boolean isAuthoriseZeroDeposit()
	{
		return getConfigValue(325);
	}

	public static boolean promptForPODPrintCopies() {
		return getConfigValue( 326 );
	}

	public static boolean doNotDefaultPurchaseInvoiceDetails()
	{
		return getConfigValue(327);
	}

	public static boolean retrievePODSignedDocument()
	{
		return getConfigValue(328);
	}

	public static boolean doNotOverrideRateOnChangeOfHire()
	{
		return getConfigValue(329);
	}

	public static boolean AllowMobileStockAdjustment() {
		return getConfigValue(330);
	}

	public static boolean UsingVersion1BankRec() {
		return getConfigValue(331);
	}

	public static boolean isBookingEquipmentOnCustOrder() {
		return getConfigValue(332);
	}

	public static boolean isOrderingHireLinesByDeptAndDeptGroup() {
		return getConfigValue(333);
	}

	public static boolean isMeterReadingsOnHireLines() {
		return getConfigValue(334);
	}

	public static boolean useCurrentDateTimeSOPContract() {
		return getConfigValue(335);
	}

	public static boolean claimFirstOnSupplier() { return getConfigValue(336); }

	public static boolean returnOnlyHighlightedLines() { return getConfigValue(337); }

	public static boolean promptNumberOfLinesOnReturn() { return getConfigValue(338); }

	public static boolean usingDimensionsOnSaleLines() { return getConfigValue(339); }

	public static boolean usingProjectServiceEnquiryLinking() {
		return getConfigValue(340);
	}

	public static boolean loadAllTasksForServiceJobs() {
		return getConfigValue(341);
	}

	public static boolean saveSeriallyTrackedProductsOnDeliveries() {
		return getConfigValue(342);
	}

	public static boolean usingSpecialJobCreation() {
		return getConfigValue(343);
	}

	public static boolean usingJobCertificates() {
		return getConfigValue(344);
	}

	public static String getJobCertificatesValueString() {
		// Value text of row 344, beside the usingJobCertificates flag.
		return getConfigString(344);
	}


	public static boolean printDocketsForJobs() {
		return getConfigValue(345);
	}

	public static boolean isConfirmCustomerLocation(){
		return getConfigValue(346);

	}

	public static boolean isShowNextServiceDate(){
		return getConfigValue(347);
	}

	public static boolean isNominalPeriodValidOnJournal(){
		return getConfigValue(348);
	}

	public static boolean allowEditOnAllocatedTx() {
		return getConfigValue(349);
	}

	public static boolean isBlockingAllActionsOnSuspendedCustomers()
	{
		return getConfigValue(350);
	}

	public static boolean isHealthcareSystem(){
		return getConfigValue(351);
	}

	public static boolean popupContractNotes(){
		return getConfigValue(352);
	}

	public static boolean showInvoicedAlreadyInReturn(){
		return getConfigValue(353);
	}

	public static boolean doNotDuplicateAccessories(){
		return getConfigValue(354);
	}
	
	public static boolean usePlantStatusByCustomerReport(){
		return getConfigValue(355);
	}

	public static boolean doNotSplitTasksIntoColumns() {
		return getConfigValue(356);
	}

	public static boolean createPostHireInspectionOnCollection() {
		return getConfigValue(357);

	}

	public static boolean useEnhancedWorkshopTasks() {

		return getConfigValue(358);
	}

	public static boolean isServiceJobPODInUse() {
		return getConfigValue(359);
	}

	public static boolean isStrictRentalOfPlantInUse() {
		return getConfigValue(360);
	}

	public static boolean isLocationOfItemInUtilisation() {
		return getConfigValue(361);
	}

	public static boolean isAllowingEmptyBusinessDocuments()
	{
		return getConfigValue(362);
	}

	public static boolean isNotUsingGoodsInwards()
	{
		return getConfigValue(363);
	}

	public static boolean isUsingSimplePlantMatchingFromJournalEntryPosting()
	{
		return getConfigValue(364);
	}

	public static boolean doingCustomerRepairsAtCounter()
	{
		return getConfigValue(365);
	}

	public static boolean isUsingLocalBarcodeGeneration()
	{
		return getConfigValue(366);
	}

	public static boolean allowEditingOnCompleteJobs()
	{
		return getConfigValue(367);
	}

	public static boolean splitFirstWeekInCalculation()
	{
		return getConfigValue(368);
	}

	/**
	 * Returns the Direct Debit file format setting.
	 */
	public static int getDirectDebitFileFormat() {
		// Raw set of row 369; 0 when the row is missing.
		return getConfigValueInt(369);
	}

	public static boolean isCustomerNotificationEmailing()
	{
		return getConfigValue(370);
	}
	  /**
     * If true the actual days by both dates will be used regardless of the date splits and the calc
     * from date.
     */
	public static boolean isAdjustedDayCountInUse()
	{
		return getConfigValue(371);
	}

	public static boolean isGenerateJobTemplatesFromServiceJob() {
		return getConfigValue(372);
	}

    public static boolean isDisableEditingAndDeleteForDocumentsPendingMobileSigning()
    {
        return getConfigValue( 373 );
    }

	public static boolean isRestrictSalesPriceReduction()
	{
		// Needs both the row 374 flag (set exactly 1) and a value that parses as a BigDecimal.
		// With set 1 and value "15" this is true. Set 1 with a null value or "abc" gives false,
		// because getMinimumMarginPercentage returns null. findbyPK runs once for each check.
		return getConfigValue(374) && getMinimumMarginPercentage() != null;
	}

	public static BigDecimal getMinimumMarginPercentage()
	{
		// Parses row 374's value through the private getBigDecimalValue(int), so a missing row, a
		// null value or unparseable text gives null.
		return getBigDecimalValue(374);
	}

	public static boolean isExcludeCollectionsWhichHaveBeenPostHireInspectedFromPlantSearch()
	{
		return getConfigValue(375);
	}

	public static boolean isPreventAdditionalDocumentCreationForUnsignedContractsAndDeliverys()
	{
		return getConfigValue(376);
	}

	public static boolean putNoteFromDepositDialogOntoContract()
	{
		return getConfigValue(377);
	}

	public static boolean isManualOverrideNotReadyForHireStatus() {
		return getConfigValue(378);
	}

	public static boolean isUsingDepotOneContractNumberForAllDepots() {
		return getConfigValue(379);
	}

	public static boolean isUpdatingAllTasksWhenCompletingJob() {
		return getConfigValue(380);
	}

	public static boolean isSalesRepAnalysisBySite() {
		return getConfigValue(381);
	}

	public static boolean useLocationOneJobNumbers() {
		return getConfigValue(382);
	}

	public static boolean useReturnDateOnAvailableItemsOnly(){
		return getConfigValue(383);
	}

	public static void setupConfiguration()
	{
	// Every existing row is removed first, so keys not in the list below and any values edited
	// earlier are gone after this runs. Their readers then fall back to their missing-row
	// defaults.
	Helper.executeUpdate("delete from sys_config");

	// Each insert supplies five values by position, so they must follow sys_config's column order.
	// The fallbacks in getProductDescriptionLength (30) and BarcodeLength (13) match the numbers
	// given here for rows 76 and 84.
	Helper.executeUpdate("insert into sys_config values ( 1, 'Restrict Sales Analysis         ',    0      ,     '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 2, 'Stationary Type                 ',    3      ,     '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 3, 'Split Hire Days over 3         ',     0     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 4, 'Account Cust Flexi Time        ',     2     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 5, 'Number of Non Chargeable Days  ',     0     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 6, 'Use Unique Plant Numbers       ',     0     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 7, 'Use Manual Contract Numbers    ',     1     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 8, 'Use Shadow Ledgers             ',     0     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values ( 9, 'Always Calc Cons Items First    ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (10, 'Use Ac Inv Seq For Cont Hire    ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (11, 'Use AC Calc for Cash Cont Hire   ',   1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (12, 'Disallow Manual Ref Numbers     ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (13, 'Accept Cash Deposits            ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (14, 'Use POLICY calc @ ALL Returns   ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (15, 'Always use POLICY calc Overrid  ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (16, 'Use Cash Customer Banner        ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (17, 'POS in use                      ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (18, 'Bar Code Scanning               ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (19, 'Smart Cards in Use              ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (20, 'Customer Category Required      ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (21, 'Workshop In Use                 ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (22, 'Auto Q Post Hire Inspection     ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (23, 'Stock System in Use             ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (24, 'Show Customer Notes            ',     0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (25, 'Show Return Time               ',     1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (26, 'Password Check                  ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (27, 'Offer Disposals on Cash Invoic   ',   1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (28, 'Sales Ledger Search Params       ',   0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (29, 'Internal ACF                     ',   0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (30, 'Internal ACT                    ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (31, 'Bypass Credit Limit Check       ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (32, 'Pre-Calc Inv for Deposit        ',    0     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (33, 'Show Cost Price On PT Search    ',    1     ,      '',   0)");
	Helper.executeUpdate("insert into sys_config values (34, 'Show Notes In Invoice Descr     ',    1     ,      '',   0)");
    Helper.executeUpdate("insert into sys_config values (35, 'Allow Disposals on Contract     ',    1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (36, 'Print safety AND plant msgs     ',    1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (37, 'Print Rates on Contract         ',    0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (38, 'Print Address on Dockets        ',    0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (39, 'Bottlenecking Enabled           ' ,   1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (40, 'Use old plant Searches           ',  1       ,    '',   0)");
	Helper.executeUpdate("insert into sys_config values (41, 'Consolidating Invoices           ',   0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (42, 'Creditor Ageing by Current Dat   ',   0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (43, 'Hide Discount on Invoices        ',   0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (44, 'Allow Create AC Cust on Contra   ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (45, 'Display VAT Number on Invoices   ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (46, 'Allow negative stock disposals   ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (47, 'Allow manual return docket num   ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (48, 'Scaffolding System               ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (49, 'Use EQSUSP(NOT Strict Matchin    ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (50, 'Sales Orders in use              ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (51, 'Retain ioh_cddetail(Elliots On   ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (52, 'Credit Invoice on Counter        ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (53, 'Restricted Sales Ledger          ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (54, 'Auto Generate Product Codes      ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (55, 'Customer Code Prefix Length      ',  2      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (56, 'Using Manual PO Numbers.         ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (57, 'Using Manual Quotation Numbers   ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (58, 'Using Manual Sales Order No.     ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (59, 'Using New Invoice Style.         ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (60, 'Using New Contract Style         ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (61, 'Calc From Last Invoice Date      ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (62, 'Multiple Open Accounting Period  ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (63, 'This is not a hire system        ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (64, 'Partial Allocation Restricted    ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (65, 'Default Statement To BalanceForwa',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (66, 'Ledger Editing Allowed           ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (67, 'Strictly Supplier PTs Only       ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (68, 'Receipt printers in use          ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (69, 'Search not restricted            ',  1      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (70, 'Popup Messages Used              ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (71, 'Windows based Printing           ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (72, 'Java CTRL Accounts in Use        ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (73, 'Accessories used                 ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (74, 'Customer Contact Optional        ',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (75, 'Seperate Seq Consumable Only Cont',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (76, 'Product Description Length       ',  30      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (77, 'Print Delivery instead of Contract',  0      ,     '',   0)");
	// The escaped double quotes end up inside the single-quoted SQL literal, so the stored
	// description contains SI in double quotes.
	Helper.executeUpdate("insert into sys_config values (78, 'Use \"SI\" for Cons Only Calculation',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (79, 'Show Vat. Inc. prices on Contracts',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (80, 'Use aged credit statements',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (81, 'Dont Print Time In on Invoice',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (82, 'Use HireDepot style stationary',  0      ,     '',   0)");
	// The numbering skips 83 before this row, so disallowUnpassedAllocations returns its default
	// of false after a reset.
	Helper.executeUpdate("insert into sys_config values (84, 'Barcode Length',  13      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (85, 'Print PO without prices',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (86, 'Back To Back PO',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (87, 'Auto GI from Delivery Docket',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (88, 'Auto Print Back To Back PO',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (89, 'Uses Virtual Company',  0      ,     '',   0)");
	Helper.executeUpdate("insert into sys_config values (90, 'PODetail Plant Item Allowed',  0      ,     '',   0)");
	// Row 93 is the only row here with non-empty value text; getHomeCurrency returns it. Rows 91
	// and 92 are skipped just before it.
	Helper.executeUpdate("insert into sys_config values (93, 'Home Currency',  0      , 'EUR',    0)");
	// Rows 101 and 102 store SQL null as their value, so getScaffoldingEquipmentCode and
	// getScaffoldingChargeCode return null after a reset. No key between 94 and 100, and none
	// above 102, is inserted.
	Helper.executeUpdate("insert into sys_config values (101, 'Scaffolding Pdesc',  0      , null,    0)");
	Helper.executeUpdate("insert into sys_config values (102, 'Scaffolding Plu',  0      , null,    0)");
    }

}
