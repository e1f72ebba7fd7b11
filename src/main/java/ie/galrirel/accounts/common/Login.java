/*
 * Wraps one row of the login table as a business object, keyed on the screen column. All instances
 * share one static EntityTable, and each getter and setter reads or writes a named column of the
 * instance's JDataRow. A new Login creates a fresh row flagged as in creation, while a loaded row
 * is wrapped as it is. save writes the row. virtualSave only clears the creation flag and
 * snapshots the row, and cancel uses that flag to decide between deleting and reverting.
 * removeExisting skips the row object and deletes straight from the table with SQL.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

public class Login implements BusinessObject {
    /**
     * Built once in the static block and shared by every Login; findbyPK, findbyHashMap and getET
     * all go through it.
     */
    private static EntityTable thisTable;
    /**
     * Holds every column value; each accessor delegates to this row, so swapping it with setRow
     * changes what every getter returns.
     */
    private JDataRow myRow = null;


    static {
        // The screen column is the only key, which is why findbyPK takes an Integer matching
        // getScreen and removeExisting deletes by screen.
        String[] pks = {"screen"};
        thisTable = new EntityTable("login", Login.class, pks);
    }


    /**
     * Marking the row as in creation is what makes a later cancel delete it instead of reverting
     * it.
     */
    public Login() {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row supplied by the table layer without touching its creation flag, so a loaded row
     * is treated as existing.
     */
    public Login(JDataRow dr) {
        myRow = dr;
    }


    /**
     * Called only from the no-argument constructor; defaults for brand-new rows would go here.
     */
    private void initialise() {
    }

    /**
     * The cast works because the table was registered with Login.class, so loaded rows come back
     * as Login objects.
     */
    public static final Login findbyPK(Integer key) {
        return (Login) thisTable.loadbyPK(key);
    }

    public static Login findbyHashMap(HashMap key, String mappedstatement) {
        return (Login) thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row) {
        myRow = row;
    }

    public JDataRow getRow() {
        return myRow;
    }

    public static EntityTable getET() {
        return thisTable;
    }

    /**
     * use the JData row as method of changing the compared objects as both have the same attributes
     * @param o   
     * @return boolean true / false  
     */
    public boolean equals(Object o) {
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    /**
     * A row still in creation has never been stored, so marking it deleted discards it; a stored
     * row is rolled back to its earlier values instead.
     */
    public final void cancel() {
        if (isInCreation()) {
            setDeleted();
        } else {
            revert();
        }
    }

    /**
     * Runs the same pre-save hook as save but writes nothing; clearing the creation flag means a
     * later cancel reverts rather than deletes.
     */
    public final void virtualSave() throws JDataUserException {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final String getCash() {
        return myRow.getString("cash");
    }

    public final void setCash(String i) {
        myRow.setString("cash", i);
    }

    public final boolean isnullCash() {
        if ((myRow.getColumnValue("cash") == null)) {
            return true;
        }
        return false;
    }

    public final String getBank() {
        return myRow.getString("bank");
    }

    public final void setBank(String i) {
        myRow.setString("bank", i);
    }

    public final boolean isnullBank() {
        if ((myRow.getColumnValue("bank") == null)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a primitive short, so a null column cannot show here; isnullScanning checks the raw
     * column value for that case.
     */
    public final short getScanning() {
        return myRow.getshort("scanning");
    }

    public final void setScanning(short i) {
        myRow.setshort("scanning", i);
    }

    /**
     * The boxed overload goes through setShort, so a null Short can be passed; the primitive
     * overload above uses setshort.
     */
    public final void setScanning(Short i) {
        myRow.setShort("scanning", i);
    }

    public final boolean isnullScanning() {
        if ((myRow.getColumnValue("scanning") == null)) {
            return true;
        }
        return false;
    }

    public final Date getDat() {
        return myRow.getDate("dat");
    }

    public final void setDat(Date i) {
        myRow.setDate("dat", i);
    }

    public final boolean isnullDat() {
        if ((myRow.getColumnValue("dat") == null)) {
            return true;
        }
        return false;
    }

    public final String getOutPut() {
        return myRow.getString("out_put");
    }

    public final void setOutPut(String i) {
        myRow.setString("out_put", i);
    }

    public final boolean isnullOutPut() {
        if ((myRow.getColumnValue("out_put") == null)) {
            return true;
        }
        return false;
    }

    public final short getDepot() {
        return myRow.getshort("depot");
    }

    public final void setDepot(short i) {
        myRow.setshort("depot", i);
    }

    public final void setDepot(Short i) {
        myRow.setShort("depot", i);
    }

    public final boolean isnullDepot() {
        if ((myRow.getColumnValue("depot") == null)) {
            return true;
        }
        return false;
    }

    public final short getPosinuse() {
        return myRow.getshort("posinuse");
    }

    public final void setPosinuse(short i) {
        myRow.setshort("posinuse", i);
    }

    public final void setPosinuse(Short i) {
        myRow.setShort("posinuse", i);
    }

    public final boolean isnullPosinuse() {
        if ((myRow.getColumnValue("posinuse") == null)) {
            return true;
        }
        return false;
    }

    public final int getScreen() {
        return myRow.getInt("screen");
    }

    /**
     * Screen is the primary key, so changing it changes which record this object stands for.
     */
    public final void setScreen(int i) {
        myRow.setInt("screen", i);
    }

    public final void setScreen(Integer i) {
        myRow.setInteger("screen", i);
    }

    public final boolean isnullScreen() {
        if ((myRow.getColumnValue("screen") == null)) {
            return true;
        }
        return false;
    }

    public final short getOperator() {
        return myRow.getshort("operator");
    }

    public final void setOperator(short i) {
        myRow.setshort("operator", i);
    }

    public final void setOperator(Short i) {
        myRow.setShort("operator", i);
    }

    public final boolean isnullOperator() {
        if ((myRow.getColumnValue("operator") == null)) {
            return true;
        }
        return false;
    }

    public final short getReceipt() {
        return myRow.getshort("receipt");
    }

    public final void setReceipt(short i) {
        myRow.setshort("receipt", i);
    }

    public final void setReceipt(Short i) {
        myRow.setShort("receipt", i);
    }

    public final boolean isnullReceipt() {
        if ((myRow.getColumnValue("receipt") == null)) {
            return true;
        }
        return false;
    }

    public final short getPrinter() {
        return myRow.getshort("printer");
    }

    public final void setPrinter(short i) {
        myRow.setshort("printer", i);
    }

    public final void setPrinter(Short i) {
        myRow.setShort("printer", i);
    }

    public final boolean isnullPrinter() {
        if ((myRow.getColumnValue("printer") == null)) {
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

    /**
     * Shared pre-save hook for save and virtualSave; a JDataUserException thrown here would stop
     * both before the row is touched.
     */
    private final void readyToSave() throws JDataUserException {
        // Do nothing
    }

    public final void save() throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public String toString() {
        // Lists each column on its own line through its getter, so short columns print as numbers
        // and null strings print as "null".
        return "operator : " + getOperator()
                + "\ndepot : " + getDepot()
                + "\nbank : " + getBank()
                + "\ncash : " + getCash()
                + "\nout_put : " + getOutPut()
                + "\nprinter : " + getPrinter()
                + "\ndat : " + getDat()
                + "\nscreen : " + getScreen()
                + "\nreceipt : " + getReceipt()
                + "\nposinuse : " + getPosinuse()
                + "\nscanning : " + getScanning()
                + "\n";
    }


    /**
     * Stores the flag as a short: true becomes 1 and false becomes 0, so setPosinuse(true) leaves
     * posinuse at 1.
     */
    public final void setPosinuse(boolean i) {
        if (i) {
            setPosinuse((short) 1);
        } else {
            setPosinuse((short) 0);
        }
    }

    /**
     * Same 1/0 mapping as setPosinuse(boolean), applied to the scanning column.
     */
    public final void setScanning(boolean i) {
        if (i) {
            setScanning((short) 1);
        } else {
            setScanning((short) 0);
        }
    }

    public static final void removeExisting(int aScreenNumber) {
        // Deletes every login row with this screen number directly in the database. The int
        // parameter means only a number is placed into the SQL text. Login objects already in
        // memory are left as they are.
        Helper.executeUpdate("DELETE FROM login WHERE screen = " + aScreenNumber);
    }

}
