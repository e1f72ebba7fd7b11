package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * BusinessObject class for table saccess.
 * 
 */
public class SAccess implements BusinessObject {

  /**
   * Shared by all instances; it is built once in the static block below and names the "saccess"
   * table and its key columns.
   */
  private static EntityTable thisTable = null;

  private JDataRow myRow = null;

  static {
    // The primary key is the pair of columns product and package, so lookups through findbyPK need
    // both in the key map.
    String[] pks = { "product", "package" };
    thisTable = new EntityTable("saccess", SAccess.class, pks);
  }

  /**
   * Constructor for new instances
   */
  public SAccess() {
    // A new instance gets a fresh row on this table and is flagged as in creation, which cancel()
    // uses to delete it rather than revert it.
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  /**
   * Constructor used by the JData framework
   */
  public SAccess(JDataRow dr) {
    // Wraps an existing row as it stands; the in-creation flag is left as the row already has it.
    myRow = dr;
  }

  private void initialise() {
    // Nothing in here at the moment
  }

  /**
   * Method for finding object by primary key fields
   */
  public final static SAccess findbyPK(HashMap key) {
    // The cast assumes the table was registered with SAccess.class, as the static block does.
    return (SAccess) thisTable.loadbyPK(key);
  }
  
  /**
  * Method to find by any key columns and other attributes  
  */
  public static SAccess findbyHashMap(HashMap key, String mappedstatement) {
    // The mapped statement names the query to run, with the map supplying its parameters.
    return (SAccess) thisTable.loadbyHashMap(key, mappedstatement);
  }

  @Override
  public final void setDeleted() {
    myRow.setDeleted();
  }

  public final void unDelete() {
    myRow.unDelete();
  }

  @Override
  public final boolean isDeleted() {
    return myRow.isDeleted();
  }
  
  /**
   * Replaces the row backing this entity
   * @param row
   */
  public void setRow(JDataRow row) {
    myRow = row;
  } // end setRow()

  @Override
  public JDataRow getRow() {
    return myRow;
  }

  public static EntityTable getET() {
    return thisTable;
  }

  /**
   * Tests for equality in the JData sense between this instances and another.
   */
  @Override
  public boolean equals(Object o) {
    // Compares the backing row with the argument, not with another SAccess, so equality follows
    // the row's own rules.
    return myRow.equals(o);
  }

  public void revert() {
    myRow.revert();
  }

  /**
   * Action to cancel the row. If this instance is in the process of creation,
   * then it sets flag so that the entity is deleted from the table, otherwise
   * the row associated with the entity is reverted back to its original state.
   */
  public final void cancel() {
    // A row still being created has nothing to revert to, so it is marked deleted instead.
    if (isInCreation())
      setDeleted();
    else
      revert();
  }

  /**
   * This method should be called when this entity is not ready to be closed
   * i.e. saved in the database. This is useful when there is still some work or
   * processing required against the data, but still want to prevent changes
   * being made to it.
   * 
   * @throws JDataUserException
   */
  public final void virtualSave() throws JDataUserException {
    // Runs the same pre-save step as save(), but writes nothing to the database.
    readyToSave();
    // Clearing the creation flag first means a later cancel() reverts to the snapshot instead of
    // deleting the row.
    myRow.setInCreation(false);
    // Takes the snapshot that revert() returns to.
    myRow.snapShot();
  }

  /**
   * Getter for product
   */
  public final String getProduct() {
    return (myRow.getString("product"));
  }

  /**
   * Setter for product
   */
  public final void setProduct(String product) {
    myRow.setString("product", product);
  }

  /**
   * True only when the column holds null; getProduct alone cannot tell a null from other values.
   */
  public final boolean isnullProduct() {
    if (myRow.getColumnValue("product") == null)
      return true;
    return false;
  }

  /**
   * Getter for qty
   */
  public final short getQty() {
    return (myRow.getshort("qty"));
  }

  /**
   * Setter for qty
   */
  public final void setQty(short qty) {
    myRow.setshort("qty", qty);
  }

  /**
   * Setter for qty
   */
  public final void setQty(Short qty) {
    myRow.setShort("qty", qty);
  }

  public final boolean isnullQty() {
    if (myRow.getColumnValue("qty") == null)
      return true;
    return false;
  }

  /**
   * Getter for package
   */
  public final String getPackage() {
    return (myRow.getString("package"));
  }

  /**
   * Setter for package
   */
  public final void setPackage(String pkg) {
    myRow.setString("package", pkg);
  }

  public final boolean isnullPackage() {
    if (myRow.getColumnValue("package") == null)
      return true;
    return false;
  }

  /**
   * Check to see if this object is currently being created
   */
  public final boolean isInCreation() {
    return myRow.isInCreation();
  }

  @Override
  public boolean isPersistent() {
    return myRow.isPersistent();
  }

  /**
   * Place holder method allowing the user to carry out any processing /
   * validation on the data before it is saved into the database
   */
  private final void readyToSave() throws JDataUserException {
  }

  /**
   * @see BusinessObject#save()
   */
  @Override
  public final void save() throws JDataUserException {
    this.readyToSave();
    // readyToSave runs first so that a JDataUserException stops the row being written.
    myRow.save();
  }

  @Override
  public String toString() {
    return myRow.toString();
  }

} // end SAccess
