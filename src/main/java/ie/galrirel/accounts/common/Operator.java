/*
 * Business object for the operator table. It holds one JDataRow for the table's columns, plus
 * contact, mail and sales settings kept in an OperatorMetadata keyed by the operator code. A
 * static EntityTable with primary key cod and three registered lookup statements backs the static
 * finders, which load through it either by key or by a map of column values. Saving runs the
 * checks, writes the linked profiles, then the row, then the metadata, while createOperator builds
 * a new operator with a fresh code and its own profile. Profiles are loaded lazily and cached on
 * the instance.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSPreparedStatement;
import ie.torletec.metadatatable.OperatorMetadata;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class Operator implements BusinessObject, Describable{

	/**
	 * Metadata-backed values; they start blank and are overwritten by initialise when the metadata
	 * reads succeed.
	 */
	private String emailUsername = "",emailPassword = "";
	private boolean isSalesRep = false;
	private String officePhoneNumber = "",mobilePhoneNumber = "";
	/**
	 * Null until read from the metadata, which getDefaultNote does on first use if initialise did
	 * not.
	 */
	private String defaultNote = null;
	//Constants
	private static final String MS_SELECT_UNAME = "operator.SELECT_BY_UNAME";
	//End Constants
	private static EntityTable thisTable;
	static{
		// The table is keyed by cod alone, uses cache level 1, and registers statements that
		// select by code and password, by password, and by username.
		String[] pks = {"cod"};
		thisTable = new EntityTable("operator",Operator.class, pks);
		thisTable.setCacheLevel( 1 );
		Object[] cols = { "cod", "pswd"};
		thisTable.generateMSfromArray("operator.SELECT_BY_CODE_AND_PASSWD", cols, null, null);
		Object[] cols2 = { "pswd"};
		thisTable.generateMSfromArray("operator.SELECT_BY_PASSWD", cols2, null, null);
		Object[] cols3 = { "username"};
		thisTable.generateMSfromArray("operator.SELECT_BY_UNAME", cols3, null, null);
	}
	private JDataRow myRow = null;
	private List profiles;
	private OperatorMetadata operatorMetadata;
	
	public Operator(){
		myRow = new JDataRow(thisTable);
		// Marks the row as new, so that cancel deletes it instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	public Operator(JDataRow dr){
		myRow = dr;
		initialise();
	}
	
	private void initialise() {
		operatorMetadata = new OperatorMetadata(this.getCod());
		if (operatorMetadata != null) assignOperatorMetadata();
	}

	private void assignOperatorMetadata() {
		// If a read fails part way, the values copied so far are kept and the rest stay as they
		// were.
		try{
		emailUsername = operatorMetadata.getEmailUsername();
		emailPassword = operatorMetadata.getEmailPassword();
		isSalesRep = operatorMetadata.isSalesRep();
		officePhoneNumber = operatorMetadata.getOfficePhoneNumber();
		mobilePhoneNumber = operatorMetadata.getMobilePhoneNumber();
		defaultNote = operatorMetadata.getDefaultNote();
		}
		catch(Exception e){
			
		}
	}

	/**
	 * exists treats a JDataNotFoundException from this lookup as meaning there is no such
	 * operator.
	 */
	public static final Operator findbyPK(Short key){
			return (Operator)thisTable.loadbyPK(key);
	}
	/**
	 * As in the callers below, the map keys are column names and mappedstatement names a statement
	 * registered with the table.
	 */
	public static Operator findbyHashMap(HashMap key,String mappedstatement){
		return (Operator)thisTable.loadbyHashMap(key,mappedstatement);
	}
	/**
	* Marks the BO as deleted.
	* The BO still remains in memory so that it may be reverted
	* or saved.
	*/
	public final void  setDeleted() {
		myRow.setDeleted();
	}

	public final void  unDelete() {
		myRow.unDelete();
	}

	public final boolean  isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row){
		this.myRow = row;
	}

	public JDataRow getRow(){
		return this.myRow;
	}

	public static EntityTable getET(){
		return thisTable;
	}

	public boolean equals(Object o){
		// Equality is delegated to the row's equals, with the other object passed as it is rather
		// than its row.
		return myRow.equals(o);
	}

	public void revert(){
		myRow.revert();
	}

	public final void cancel(){
		// A new operator that was never saved is dropped by marking it deleted; an existing one
		// gets its stored values back.
		if(this.isInCreation()){
			this.setDeleted();
		}else{
			this.revert();
		}
	}

	/**
	 * Runs the save checks, marks the row as no longer new and snapshots it, without calling save
	 * on the row or writing profiles or metadata.
	 */
	public final void virtualSave()throws JDataUserException{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
/**
* Getter for Attribute: Authority
*
*/
	public final String getAuthority(){
		return myRow.getString("authority");
	}
/**
* Setter for Attribute: Authority
*
*/
	public final void setAuthority(String i){
		myRow.setString("authority",i);
	}
/**
* Test wether Null value stored in column Authority
*
*/
	public final boolean isnullAuthority(){
		if(myRow.getColumnValue("authority") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Active
*
*/
	public final String getActive(){
		return myRow.getString("active");
	}
/**
* Setter for Attribute: Active
*
*/
	public final void setActive(String i){
		myRow.setString("active",i);
	}
/**
* Test wether Null value stored in column Active
*
*/
	public final boolean isnullActive(){
		if(myRow.getColumnValue("active") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Cod
*
*/
	public final short getCod(){
		return myRow.getshort("cod");
	}
/**
* Setter for Attribute: Cod
*
*/
	public final void setCod(short i){
		myRow.setshort("cod",i);
	}
/**
* Setter for Attribute: Cod
*
*/
	public final void setCod(Short i){
		myRow.setShort("cod",i);
	}
/**
* Test wether Null value stored in column Cod
*
*/
	public final boolean isnullCod(){
		if(myRow.getColumnValue("cod") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Pswd
*
*/
	public final String getPswd(){
		return myRow.getString("pswd");
	}
/**
* Setter for Attribute: Pswd
*
*/
	public final void setPswd(String i){
		myRow.setString("pswd",i);
	}
/**
* Test wether Null value stored in column Pswd
*
*/
	public final boolean isnullPswd(){
		if(myRow.getColumnValue("pswd") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Sysout
*
*/
	public final short getSysout(){
		return myRow.getshort("sysout");
	}
/**
* Setter for Attribute: Sysout
*
*/
	public final void setSysout(short i){
		myRow.setshort("sysout",i);
	}
/**
* Setter for Attribute: Sysout
*
*/
	public final void setSysout(Short i){
		myRow.setShort("sysout",i);
	}
/**
* Test wether Null value stored in column Sysout
*
*/
	public final boolean isnullSysout(){
		if(myRow.getColumnValue("sysout") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Username
*
*/
	public final String getUsername(){
		return myRow.getString("username");
	}
/**
* Setter for Attribute: Username
*
*/
	public final void setUsername(String i){
		myRow.setString("username",i);
	}
/**
* Test wether Null value stored in column Username
*
*/
	public final boolean isnullUsername(){
		if(myRow.getColumnValue("username") == null)
			return true;
		return false;
	}
/**
* Getter for Attribute: Email
*
*/
	public final String getEmail(){
		return myRow.getString("email");
	}
/**
* Setter for Attribute: Email
*
*/
	public final void setEmail(String i){
		myRow.setString("email",i);
	}
/**
* Test wether Null value stored in column Email
*
*/
	public final boolean isnullEmail(){
		if(myRow.getColumnValue("email") == null)
			return true;
		return false;
	}

	public final boolean isInCreation(){
		return myRow.isInCreation();
	}

	public boolean isPersistent(){
		return myRow.isPersistent();
	}

	/**
	 * Empty check hook; save and virtualSave call it first, so it can throw JDataUserException to
	 * stop a save.
	 */
	private final void readyToSave()throws JDataUserException{
	
	}

	public final void save()throws JDataUserException{
		readyToSave();
		// Loading the profiles here means saveDetails sees them, so a deleted operator also
		// deletes its profile links.
		getProfiles(); // Caching profiles if necessary.
		saveDetails();
		myRow.save();
		// Metadata is written after the row, using the operator code as it stands at that point.
		saveMetaDataDetails();
	}
	
	private void saveMetaDataDetails() {
		// A fresh metadata object for the code receives the contact, mail and sales fields;
		// defaultNote is not among them and is stored by saveDefaultNote instead.
		operatorMetadata = new OperatorMetadata(this.getCod());
		operatorMetadata.setEmailUsername(emailUsername);
		operatorMetadata.setEmailPassword(emailPassword);
		operatorMetadata.setSalesRep(isSalesRep);
		operatorMetadata.setMobilePhoneNumber(mobilePhoneNumber);
		operatorMetadata.setOfficePhoneNumber(officePhoneNumber);
	}

	public String toString(){
		return myRow.toString();
	}

	public static DCSComboBoxModel getCBM(){
		return thisTable.getComboModel("username", true);
	}

	public static DCSComboBoxModel getCBMpk(){
		DCSComboBoxModel tm = thisTable.getComboModel("username", false);
		// Adds a leading blank entry at position 0, ahead of the operators.
		tm.insertElementAt("", (Object)null, 0);
		return tm;
	}

	public static DCSComboBoxModel getCBMpkAll(){
		return thisTable.getComboModel("username", false);
	}

	public static final String getOperatorName(int accountId){
		// The int is narrowed to short, so 40000 becomes 40000 - 65536 = -25536 before the lookup.
		return findbyPK(new Short((short)accountId)).getUsername();
	}

	public final static Operator findbyPassword(int operator, String password){
		HashMap key = new HashMap();
		// The code goes in as an Integer under cod, alongside the password under pswd.
		key.put("cod", new Integer(operator));
		key.put("pswd",password);
		return findbyHashMap(key, "operator.SELECT_BY_CODE_AND_PASSWD");
	}

	public static Operator findbyUsername(String username){
		HashMap key = new HashMap();
		key.put("username", username);
		return findbyHashMap(key, MS_SELECT_UNAME);
	}

	// Rebuilds the shared entity table with the given cache level before loading.
	public static Operator findbyPK(short operator, int caching){
        String[] pks = {"cod"};

        // The new table replaces the static one for every later lookup in this class.
        thisTable = new EntityTable("operator", Operator.class, pks);
        thisTable.setCacheLevel(caching);

        return findbyPK(new Short(operator));
    }
	
	public static Operator findbyPK(short operator){
        return findbyPK(new Short(operator));
    }
	
	/**
	 * Only a JDataNotFoundException means the operator is absent; other failures propagate. The
	 * int is narrowed to short, as in getOperatorName.
	 */
	public static boolean exists(int operator){
        try{
            findbyPK((short)operator);
            return true;
        }
        catch(JDataNotFoundException jdnf){
            return false;
        }
    }

	public static boolean passwordExists(String pswd){
		HashMap key = new HashMap();
		key.put("pswd", pswd);
		try{
			findbyHashMap(key, "operator.SELECT_BY_PASSWD");
			return true;
		}
		catch(JDataNotFoundException jnf){
			return false;
		}
	}
	
	/**
     * @param name - "" is acceptable parameter - returns all
     * @return - a list of operators with name sorted by name
     */
    public static List searchbyName(String name) {
        final String MS_SEARCH_NAME = "operator.SELECT_BY_NAME";
		// The SQL is registered only once and is reused by later calls.
		if(!MappedStatement.isRegisteredMS(MS_SEARCH_NAME)){
	        StringBuffer sb = new StringBuffer();
	        sb.append("Select * from operator ");
	        sb.append("where username like :p1 ");
	        sb.append("or username like :p2 ");
	        sb.append("order by username");
	        String sql = sb.toString();
	        MappedStatement.registerMS(MS_SEARCH_NAME,sql);
	  
		}
		MappedStatement ms;

        // name must not be null. An empty name returns every operator through the SELECT_ALL
        // statement.
        if (name.length() == 0){ 
            ms = MappedStatement.getRegisteredMS("operator.SELECT_ALL");
	        return thisTable.buildListFromPS(ms.getPS());
        }
        else{
            ms = MappedStatement.getRegisteredMS(MS_SEARCH_NAME);
            // Both the name as given and its upper-case form are matched anywhere in username:
            // "ann" gives "%ann%" and "%ANN%".
            String x = '%' + name + '%';
            ms.setObject( "p1", x, 0 );
            x = '%' + name.toUpperCase() + "%";
            ms.setObject( "p2", x, 0 );
	        return thisTable.buildListFromPS(ms.getPS());

        }
    }

    public static short nextOperatorCode()
    {
        // The OPERATOR sequence value is narrowed to short, so values above 32767 wrap to negative
        // codes.
        int value = Sequences.getNext("OPERATOR");
        return (short)value;
    }

	public List listProfiles(){
		return Profile.listUserProfiles(this.getCod());
	}

	public final List getProfiles(){
		// Once loaded or created, this same list is returned each time and is written by
		// saveDetails.
		if(this.profiles != null) return this.profiles;
		if(this.isPersistent()){
			this.profiles = Profile.listUserProfiles(this.getCod());
		}else{
			// An operator that is not yet persistent has no stored links, so it starts with an
			// empty list.
			this.profiles = new Vector();
		}
		return this.profiles;
	}

    public static List getAllOperators(){
		PreparedStatement getAllOperators = null;
		try{
			getAllOperators = DBConnection.getConnection().prepareStatement("select * from operator order by username");
			return thisTable.buildListFromPS(getAllOperators);
		}catch(SQLException e){
			return new java.util.ArrayList();
		}finally{
			Helper.close(getAllOperators);
		}
	}

	public void saveDetails() throws JDataUserException {
	    UserProfile crossReference;
	    
	    // Profiles never fetched through getProfiles are left untouched.
	    if(profiles == null){ // not loaded
	        return;
	    }
		for(int i = 0 ; i < profiles.size(); i++){
			Profile currentDetail = (Profile)profiles.get(i);
			// Deleting the operator passes the deleted mark on to each of its profiles.
			if(this.isDeleted()){
				currentDetail.setDeleted();
			}
			HashMap map = new HashMap();
			map.put("operator", new Short(this.getCod()));
			map.put("profile", new Integer(currentDetail.getNsuk()));
			crossReference = null;
			try{
				// The link row is keyed by operator code and profile nsuk, for example operator 7
				// and profile 42; any failure of this lookup counts as no link.
				crossReference = UserProfile.findbyPK(map);
			}
			catch(Exception e){
				//Do Nothing
			}
			if(currentDetail.isDeleted()){ // Must delete the UserProfile row associated with the master (Operator)
				if(crossReference != null){
					crossReference.setDeleted();
					crossReference.save();
				}
				//But if we are deleting a profile then we must delete the assoc profile
				//detail
				Iterator profileIterator = ProfileDetail.findbyProfile(currentDetail.getNsuk()).iterator();
				while(profileIterator.hasNext()){
					ProfileDetail profileDetail = (ProfileDetail)profileIterator.next();
					profileDetail.setDeleted();
					profileDetail.save();
				}
			}else{// Make sure a UserProfile row exists for this profile
				// A kept profile gets a link row only when none was found, so repeated saves add
				// no duplicates.
				if(crossReference == null){
					UserProfile up = new UserProfile();
					up.setOperator(new Integer(this.getCod()));
					up.setProfile(new Integer(currentDetail.getNsuk()));
					up.save();
				}
			}
			// The profile itself is saved last, whether it was kept or deleted.
			currentDetail.save();
		}
	}

	public static Operator createOperator(){
		// Uses a fixed placeholder name and a random UUID string as the password.
		return createOperator("NODDY", UUID.randomUUID().toString());
	}

	public static Operator createOperator(String name, String pswd){
		Operator O = new Operator();
		O.setCod(nextOperatorCode());
		try{
			// If a row already holds the new code, that stored operator is reused and its name and
			// password are overwritten; any failure of this lookup keeps the new object instead.
			Operator a = findbyPK(O.getCod());
			O = a;
		}catch(Throwable e){
			//Do nothing
		}
		O.setUsername(name);
		O.setPswd(pswd);
		try{
			O.save();
		}catch(JDataUserException e){
			// Save failures are rethrown unchecked, with the operator code in the message.
			throw new JDataRuntimeException("Error Creating Operator " + O.getCod());
		}
		UserProfile  aUserProfile = null;
		Profile aProfile = null;
		try{
			// Each created operator gets its own new profile, linked to it through a UserProfile
			// row.
			aProfile = new Profile();
			aProfile.getDetails();
			aProfile.save();

			aUserProfile = new UserProfile();
			aUserProfile.setOperator(O.getCod());
			aUserProfile.setProfile(aProfile.getNsuk());
			aUserProfile.save();
		}
		catch(JDataUserException jde){
			throw new RuntimeException("Error creating Profile - " + jde.getMessage());
		}
		return O;
	}

	public boolean hasAuthority(){
		// Only the exact value "Y" grants authority; null, "y" or "Y " all give false.
		if(this.isnullAuthority()) return false;
		else{
			if(this.getAuthority().equals("Y")) return true;
			else return false;
		}
	}

	public static Operator findByPassword(String password) {
		HashMap key = new HashMap();
		key.put("pswd",password);
		try{
			return findbyHashMap(key, "operator.SELECT_BY_PASSWD");
		}catch(JDataNotFoundException jnf){
			// A password with no matching operator gives null here, while passwordExists reports
			// the same case as false.
			return null; // Do Nothing.
		}		
	}
	
	public String getDescription() {
		return this.getUsername().trim();
	}

	public String getEmailUsername() {
		return emailUsername;
	}

	public void setEmailUsername(String emailUsername) {
		this.emailUsername = emailUsername;
	}

	public String getEmailPassword() {
		return emailPassword;
	}

	public void setEmailPassword(String emailPassword) {
		this.emailPassword = emailPassword;
	}

	public String getOfficePhoneNumber() {
		return officePhoneNumber;
	}

	public void setOfficePhoneNumber(String aStr) {
		this.officePhoneNumber = aStr;
	}

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String aStr) {
		this.mobilePhoneNumber = aStr;
	}
	
	public String getDefaultNote() {
		if(defaultNote == null){
			// The metadata is created on demand if it is unset, and the note is cached after the
			// first read.
			if(operatorMetadata == null) operatorMetadata = new OperatorMetadata(this.getCod());
			defaultNote = operatorMetadata.getDefaultNote();
		}
		return defaultNote;
	}

	public final void saveDefaultNote(String aStr) throws JDataUserException {
		this.defaultNote = aStr;
		// The note goes into the metadata straight away, separately from save.
		if(operatorMetadata == null) operatorMetadata = new OperatorMetadata(this.getCod());
		operatorMetadata.setDefaultNote(aStr);
	}

	public static List<Operator> getOperatorList(String tableName, String columnName) {
		List list = new ArrayList();
		DCSPreparedStatement stat = new DCSPreparedStatement();
		// Builds a select of the distinct values of the column from the table; each value is read
		// as a short and loaded through findbyPK, one lookup per value.
		stat.addColumns("distinct " + columnName);
		stat.addTables(tableName);
		
		ResultSet results = null;
		
		try {
			results = Helper.executeQuery(stat.getPreparedStatement());
			while(results.next()) {
				Operator anOperator = Operator.findbyPK(results.getShort(columnName));
				list.add(anOperator);	
				}
		} catch (SQLException sqlExc) {
			// SQL failures are rethrown as WrappedException; the result set and its statement are
			// released in finally.
			throw new WrappedException(sqlExc);
		} finally {
			Helper.killResultSetandStatement(results);		
		}
		return list;
	}
	
	public void setSalesRep(boolean aFlag){
		// Held only on the instance until save copies it into the metadata.
		this.isSalesRep = aFlag;
	}
	
	public boolean isSalesRep(){
		return this.isSalesRep;
	}
}
