package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 *  Object Class File
 */
public class LoyaltyThresholdDAO implements BusinessObject  {

  /**
   * Key under which the level-one query is registered with MappedStatement; findLevelOneThreshold
   * must pass this exact string or the lookup finds no statement.
   */
  private static String GET_LEVEL_ONE_THRESHOLD = "loyalty_threshold.get_level_one_threshold";

  private static EntityTable thisTable;

  private JDataRow myRow = null;

  static {
         // The id column is the primary key that findbyPK loads by.
         String pks[] = {"id"};
         thisTable = new EntityTable("loyalty_threshold", LoyaltyThresholdDAO.class, pks);
         // The query takes no bind parameters, which is why findLevelOneThreshold passes an empty
         // map.
         String sql = "select * from loyalty_threshold where threshold_level = 1 ";
         // Registration happens once, when the class loads, so the statement exists before any
         // finder here can run.
         MappedStatement.registerMS(GET_LEVEL_ONE_THRESHOLD, sql);
  }

  /**
   *  ********************************************************************
   *  Constructor for a not persistent object ie to be inserted later on
   *  ********************************************************************
   */
  public LoyaltyThresholdDAO() {
              // A fresh row marked in creation is what cancel() later treats as an unsaved insert
              // to drop rather than revert.
              myRow = new JDataRow(thisTable);
              myRow.setInCreation(true);
              initialise();
  }

  /**
   *  Constructor for a persistent object
   *  @param dr corresponding ie.galrirel.JData.JDataRow
   */
  public LoyaltyThresholdDAO(JDataRow dr) {
              // Wraps a row that already exists; it is not marked in creation, so cancel() reverts
              // it instead of deleting it.
              myRow = dr;
  }

  /**
   *  Not really used
   */
  private void initialise() {
  }

  /**
   * Find a loyalty_threshold by primary key
   * @param  key  Integer 
   * @return  ie.torletec.dao.LoyaltyThresholdDAO
   */
  public static final LoyaltyThresholdDAO findbyPK(Integer key) {
         // The cast only holds if the table hands back instances of this class, which it was given
         // as the class argument when it was built.
         return (LoyaltyThresholdDAO) thisTable.loadbyPK(key);
  }

  /**
   * Find a loyalty_threshold by some mapped attributes
   * @param  key  java.util.HashMap 
   * @param  mappedstatement  java.lang.String 
   * @return  ie.torletec.dao.LoyaltyThresholdDAO
   */
  public static LoyaltyThresholdDAO findbyHashMap(HashMap key, String mappedstatement) {
         return (LoyaltyThresholdDAO) thisTable.loadbyHashMap(key,mappedstatement);
  }

  /**
   * Takes no arguments because the registered SQL fixes threshold_level at 1.
   */
  public static LoyaltyThresholdDAO findLevelOneThreshold() {
    return (LoyaltyThresholdDAO) thisTable.loadbyHashMap(
		    new HashMap(),GET_LEVEL_ONE_THRESHOLD);
  }
  /**
   * Delete
   * @see ie.galrirel.JData.BusinessObject
   */
  public final void setDeleted() {
         myRow.setDeleted();
  }

  /**
   * undelete
   * @see ie.galrirel.JData.BusinessObject
   */
  public final void unDelete() {
         myRow.unDelete();
  }

  /**
   * isDeleted
   * @see ie.galrirel.JData.BusinessObject
   * @return boolean
   */
  public final boolean isDeleted() {
         return myRow.isDeleted();
  }

  /**
   * Set the row of this loyalty_threshold
   * @see ie.galrirel.JData.BusinessObject
   */
  public void setRow(JDataRow row) {
         myRow = row;
  }

  /**
   * Get the row of this loyalty_threshold
   * @see ie.galrirel.JData.BusinessObject
   */
  public JDataRow getRow() {
         return myRow;
  }

  /**
   * Get the entity table of this class
   * @see ie.galrirel.JData.BusinessObject
   */
  public static EntityTable getET() {
         return thisTable;
  }

  /**
   * Compares 2 loyalty_threshold
   * @return boolean
   */
  public boolean equals(Object o) {
         // Equality is handed to the row, so this object compares as the row does, not by its own
         // identity.
         return myRow.equals(o);
  }

  /**
   * Revert
   * @see ie.galrirel.JData.BusinessObject
   */
  public void revert() {
         myRow.revert();
  }

  /**
   * It cancels any insert or updates depending on the state of this Loyalty Threshold object
   * as regards persistence
   */
  public final void cancel() {
                    // An unsaved object has nothing to revert to, so cancelling marks it deleted;
                    // a loaded one goes back to its last snapshot.
                    if (isInCreation()){
                      setDeleted();
                   }
                    else{
                       revert();
                   }
  }

  /**
   * Update the row and takes a snapshot so object can be reverted to newly saved state
   * @see ie.galrirel.JData.BusinessObject
   */
  public final void virtualSave() throws JDataUserException {
                     // The order matters: the in-creation flag is cleared before the snapshot, so
                     // a later cancel() reverts to this state rather than deleting.
                     readyToSave();
                     myRow.setInCreation(false);
                     myRow.snapShot();
  }

  /**
   * Getter and Setters for the column mapped attributes
   */
  // Getters
  
  // Integer getter
  public final int getId() {
            // The id column has no setter here; it is read-only through this class.
            return myRow.getInt("id");
  }
  
  /**
   * Check this before getValueThreshold when the column may be empty.
   */
  public final boolean isnullValueThreshold(){
            if (myRow.getColumnValue("value_threshold") == null){
              return true;
            }
            return false;
  }
  
  // Integer getter
  public final int getThresholdLevel() {
            // getInt cannot return null, so use isnullThresholdLevel to tell an empty column
            // apart.
            return myRow.getInt("threshold_level");
  }
  
  // Integer setter
  public final void setThresholdLevel(int i) {
            myRow.setInt("threshold_level",i);
  }
  /**
   * The Integer overload lets a caller pass null to clear the column.
   */
  public final void setThresholdLevel(Integer i) {
            myRow.setInteger("threshold_level",i);
  }
  public final boolean isnullThresholdLevel(){
            if (myRow.getColumnValue("threshold_level") == null){
              return true;
            }
            return false;
  }
  
  // Integer getter
  public final int getPointsThreshold() {
            return myRow.getInt("points_threshold");
  }
  
  // Integer setter
  public final void setPointsThreshold(int i) {
            myRow.setInt("points_threshold",i);
  }
  public final void setPointsThreshold(Integer i) {
            myRow.setInteger("points_threshold",i);
  }
  public final boolean isnullPointsThreshold(){
            if (myRow.getColumnValue("points_threshold") == null){
              return true;
            }
            return false;
  }
  
  // BigDecimal getter
  public final BigDecimal getValueThreshold() {
            return myRow.getBigDecimal("value_threshold");
  }
  
  // BigDecimal setter
  public final void setValueThreshold(BigDecimal bd) {
            myRow.setBigDecimal("value_threshold", bd);
  }
  
  /**
   * @return boolean
   */
  public final boolean isInCreation() {
            return myRow.isInCreation();
  }

  public boolean isPersistent() {
              return myRow.isPersistent();
  }

  /**
   * Checks run before saving; currently none.
   */
  private final void readyToSave() throws JDataUserException {
  }

  /**
   * @throws JDataUserException
   */
  public final void save() throws JDataUserException {
                readyToSave();
                // readyToSave runs first so any checks added there can stop the write by throwing
                // JDataUserException.
                myRow.save();
  }

  /**
   * toString
   * @see ie.galrirel.JData.BusinessObject
   */
  public String toString(){
                      return myRow.toString();
  }
  
}
