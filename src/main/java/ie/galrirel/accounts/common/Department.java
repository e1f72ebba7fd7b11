/*
 * Represents one row of the dept table as a business object whose fields live in a JDataRow keyed
 * on nsuk, with DepartmentGroup rows as its children. A static EntityTable is set up once and is
 * used by every lookup and list builder. Saving first validates the code and description,
 * including a uniqueness lookup by code. It then opens a transaction, deletes the child groups
 * when a stored department is being deleted, saves the row, and commits or rolls back. Static
 * helpers build lists, table models and combo models from plain SQL. setupDefault rebuilds the
 * "000" department and group.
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
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Department implements BusinessObject, IDeptDeptGroup, Describable
{
	// The Entity Table for this object
    private static EntityTable	thisTable = null;
    /**
     * Runs once at class load, so every instance and static finder shares this one table
     * definition, including the "dept.SELECTCOD" statement that findbyCod uses with the cod key.
     */
    static
    {
        String[] pks =
                { "nsuk" };
        thisTable = new EntityTable("dept", Department.class, pks);
        thisTable.generateMSfromArray("dept.SELECTCOD", new String[] { "cod" }, null, null);
        
        // Children = Dept. Groups - uses nsuk
        HashMap fkmap = new HashMap();
        // Links this table's nsuk to the dept column of dept_group, the same link that
        // getDeptGroups uses in its SQL.
        fkmap.put("nsuk", "dept");
        thisTable.addRelationship(DepartmentGroup.class, fkmap, null);
    }

    // The JData Row holding the data for this object
    private JDataRow myRow = null;

    /**
     *  Constructor - new line
     */
    public Department()
    {
        super();
        // The new row is flagged as in creation, so cancel deletes it instead of reverting it
        // until virtualSave clears the flag.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);

        initialise();
    }

    /**
     *  Constructor - change an existing line
     */
    public Department(JDataRow dr)
    {
        super();
        // The given row is wrapped as it is; its own creation and deleted state decide how cancel
        // and save behave.
        myRow = dr;
    }

    private void initialise()
    {
        // Initialise the business object
    }

    /**
     *  Load a unique row
     */
    public static final Department findbyPK(Integer key)
    {
        return (Department) thisTable.loadbyPK(key);
    }

    public static Department findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Department) thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is delegated to the row, which compares another department by its own row.
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
    }

    public void revert()
    {
        myRow.revert();
    }

    public final void cancel()
    {
        // A department that has never been virtually saved is marked deleted; any other department
        // has its row reverted.
        if (isInCreation())
            setDeleted();
        else
            revert();
    }

    /**
     * Make the update to the JDataRow but do not Commit the change to the DB
     */
    public final void virtualSave() throws JDataUserException
    {
        // Applies the same validation as save, then clears the creation flag and snapshots the row
        // without touching the database, so a later cancel reverts instead of deleting.
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    /**
     *  cod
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
        // Only null counts here; an empty string is rejected separately by readyToSave.
        Object i = myRow.getColumnValue("cod");
        if (i == null)
            return true;
        return false;
    }

    /**
     *  descr
     */
    public final String getDescr()
    {
        return myRow.getString("descr");
    }

    public final void setDescr(String i)
    {
        myRow.setString("descr", i);
    }

    public final boolean isnullDescr()
    {
        Object i = myRow.getColumnValue("descr");
        if (i == null)
            return true;
        return false;
    }

    /**
     *  nsuk
     */
    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * Looks up the database only when cod has changed in this row, and relies on findbyCod
     * throwing JDataNotFoundException when no department has that code.
     */
    private final void checkUniqueCod() throws JDataUserException
    {
        // Check this unique field
        if (myRow.isColChanged("cod"))
        {
            // This is a changed field, check uniqueness
            try
            {
                Department dept = findbyCod(getCod());

                // For a stored row, finding itself is allowed. Example: department nsuk 7 is
                // changed to "010" while nsuk 5 already holds "010"; 7 != 5, so it throws.
                if (isPersistent()) // Persistent object is being changed
                {
                    // If changed, id must not equal current nsuk
                    if (getNsuk() != dept.getNsuk())
                        throw new JDataUserException("The Department Cod [" + getCod() + "] is already used");
                }
                else
                {
                    // A new department may not reuse any existing code.
                    throw new JDataUserException("The Department Cod [" + getCod() + "] is already used");
                }
            }
            catch (JDataNotFoundException e)
            {
                // This is OK - cod does not exist in the database
                return;
            }
        } // End of Unique check
    }

    /**
     * The blank checks come first so the later getCod().length() calls never run on null. The
     * uniqueness lookup runs only once the format has passed.
     */
    private final void readyToSave() throws JDataUserException
    {
        // Mandatory fields must not be blank
        if (isnullCod() || getCod().length() == 0)
            throw new JDataUserException("The Department Cod cannot be blank");
        if (isnullDescr() || getDescr().length() == 0)
            throw new JDataUserException("The Description cannot be blank");

        String cod = getCod();
        // Example: "12A" passes the length check but fails parseInt below, while "007" passes
        // both.
        if (cod.length() != 3)
            throw new JDataUserException("The Department must be 3 characters long [999] ");
        try
        {
            // If not a number, PROBLEM
            Integer.parseInt(cod);
        }
        catch (NumberFormatException e)
        {
            throw new JDataUserException("The Department Code [" + cod + "] must be numeric ");
        }

        // Check this unique field
        checkUniqueCod();
    }

    private void deleteGroups() throws JDataUserException
    {
        // Delete the Dept Groups for this item
        List groups = getDeptGroups();
        Iterator it = groups.iterator();
        while (it.hasNext())
        {
            DepartmentGroup group = (DepartmentGroup) it.next();
            group.setDeleted();
            group.save();
        }
    }
    
    public final void save() throws JDataUserException
    {
        // Deleted departments skip validation, so a row holding invalid data can still be removed.
        if(!isDeleted() ){
            // Make sure the object is in a ready state to save
            readyToSave();
        }
        // Create a transaction for this save
        String transaction = "DEPT_SAVE";
        // success becomes true only after every step has finished, so the finally block commits
        // only a complete save and otherwise rolls back.
        DBConnection.startTransaction(transaction);
        boolean success = false;
        try
        {
        	// If this row has been deleted, all children must be deleted
            if (isDeleted() && isPersistent())
            {
            	deleteGroups();
            }

            // Save this object
            myRow.save();

            success = true;

        }
        catch (JDataUserException t)
        {
            // Failures inside the transaction come out unchecked, while validation failures from
            // readyToSave are still thrown as JDataUserException.
            throw new RuntimeException(t);
        }
        finally
        {
            DBConnection.commitOrRollback(transaction, success);
        }
    }

    /*
     * UTILITY METHOD - TOSTRING
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Example: descr "Default" and cod "000" give "Default(000)".
        return getDescr()+"("+getCod()+")";
    }

    /* Utility methods */
    
    public final static Department findbyPK(int nsuk)
    {
        return findbyPK(new Integer(nsuk));
    }
    
    public final static Department findbyCod(String cod)
    {
        // The key name must match the "cod" parameter registered for dept.SELECTCOD in the static
        // block.
        HashMap key = new HashMap();
        key.put("cod", cod);
        return Department.findbyHashMap(key,"dept.SELECTCOD");
    }
    
    /*
     * UTILITY METHOD - TABLE MODEL
     */
    public DCSTableModel getDeptGroupTableModel()
    {
        // cols and heads pair up by position, so cod is shown as Code and descr as Description;
        // nsuk is selected and passed in the third array.
        String sql = new String("select nsuk, cod, descr from dept_group where dept = " + getNsuk() + " order by descr");

        String[] cols =
                { "cod", "descr" };
        String[] heads =
                { "Code", "Description" };
        String[] shads =
                { "nsuk" };

        ResultSet rs = Helper.executeQuery(sql);

        return Helper.buildTM(rs, cols, shads, heads);
    }

    public static boolean isValidCode(String thisCode)
    {
        // Checks only for null and empty, not the three-digit numeric rule that readyToSave
        // enforces.
        return(thisCode != null && thisCode.length() >0);
    }
    
    public static boolean isValidDescription(String thisDesc)
    {
        return(thisDesc != null && thisDesc.length() >0);
    }

    public boolean isUniqueCode(String thisCode)
    {
        boolean isUnique = false;
        
        try
        {
            // thisCode must not be null. The code is uppercased before the lookup, and a match
            // with any department, this one included, gives false.
            findbyCod(thisCode.toUpperCase());
            // cod already used by other rec.
            isUnique = false;
        }
        catch(JDataNotFoundException e)
        {
            // cod not used by other rec.
            isUnique = true;
        }
        
        return isUnique;
        
    }


    /*
     * UTILITY METHOD - COMBO MODEL
     */
    public static DCSComboBoxModel getComboModel()
    {
        String sql = new String("select nsuk, descr from dept order by descr");
        // Builds the combo straight from SQL using the descr and nsuk columns, without loading
        // Department objects.
        return Helper.buildDCSComboFromSQL(sql, "descr", "nsuk");
    }

    public static DCSComboBoxModel getComboModelObject()
    {
        // Builds the combo from full Department objects, in the descr order of getDepartments.
        return Helper.buildCBM(getDepartments(), "descr");
    }

    /*
     * BUSINESS OBJECT RELATIONSHIPS
     */

    // CHILD OBJECTS - Dept. Groups of this Department
    public List getDeptGroups()
    {
        // The SQL uses whatever nsuk the row currently holds, and the list is ordered by
        // description.
        return DepartmentGroup.getET().buildListFromSQL("select * from dept_group where dept = " + getNsuk() + " order by descr");
    }

    public static DCSTableModel getDepartmentTableModel()
    {
        String sql = new String("SELECT nsuk, cod, descr FROM dept ORDER BY cod");

        String[] cols =
                { "cod", "descr" };
        String[] heads =
                { "Code", "Description" };
        String[] shads =
                { "nsuk" };

        ResultSet rs = Helper.executeQuery(sql);

        return Helper.buildTM(rs, cols, shads, heads);
    }

    public static List getDepartments()
    {
        return thisTable.buildListFromSQL("select * from dept order by descr");
    }

    public static DCSComboBoxModel getDeptGroupComboModel(int nsuk)
    {
        // The static form takes a department key directly; the instance form below uses this
        // department's nsuk.
        return DepartmentGroup.getComboModel(nsuk);
    }

    public DCSComboBoxModel getDeptGroupComboModel()
    {
        return DepartmentGroup.getComboModel(getNsuk());
    }

    public DCSComboBoxModel getDeptGroupComboModelObjects()
    {
        return Helper.buildCBM(getDeptGroups(), "descr");
    }

    public boolean isDept()
    {
        return true;
    }

    /**
     * Clear out existing and make sure default Dept and Dept Group exist
     */
    public static void setupDefault()
    {
        // Clear out existing if present
        Helper.executeUpdate("delete from dept where cod = '000' ");
        Helper.executeUpdate("delete from dept_group where cod = '000' ");
        
        try
        {
            // The department is saved before the group is built, and the group is then given the
            // nsuk read from that department.
            Department dept = new Department();
            dept.setCod("000");
            dept.setDescr("Default");
            dept.save();
            
            DepartmentGroup deptGroup = new DepartmentGroup();
            deptGroup.setDept(dept.getNsuk());
            deptGroup.setCod("000");
            deptGroup.setDescr("Default");
            deptGroup.save();
        }
        catch (JDataUserException dce)
        {
            // A validation failure, such as a code already in use, becomes an unchecked exception
            // that keeps the original message.
            throw new RuntimeException("Error creating default department "+ dce.getMessage());
        }
    }
    
    public static Department getDefault()
    {
        // Finds the department coded "000", the one setupDefault creates.
        return Department.findbyCod("000");
    }
    
    public boolean isAssociatedToProduct()
    {
        // Joins product to dept_group to dept, so it counts products linked through any of this
        // department's groups; a count of 0 gives false.
        String sql = 
            "select count(p.nsuk) from product p, dept d, dept_group dg where p.dept_group = dg.nsuk " +
            " and dg.dept = d.nsuk  and d.nsuk = "+ getNsuk();
        ResultSet rs = Helper.executeQuery(sql);
        try
        {
            // A count query always returns exactly one row, so next() is called once without
            // checking its result.
            rs.next();
            int result = rs.getInt(1);
            if (result != 0)
                return true;
            else
                return false;
        }
        catch(SQLException sex)
        {
            throw new JDataRuntimeException("Error checking if Dept associated to Product",sex);
        }        
    }
    
    public boolean isParentToDepartmentGroup()
    {
        // Counts child groups directly; this is the same link used by getDeptGroups and the
        // relationship set up in the static block.
        String sql = 
            "select count(dg.nsuk) from dept_group dg where dg.dept = "+ getNsuk();
        ResultSet rs = Helper.executeQuery(sql);
        try
        {
            rs.next();
            int result = rs.getInt(1);
            if (result != 0)
                return true;
            else
                return false;
        }
        catch(SQLException sex)
        {
            throw new JDataRuntimeException("Error checking if Dept is Parent to a Dept Group",sex);
        }        
        
    }

    public String getDescription()
    {
        // For Describable, the description is the descr column.
        return getDescr();
    }


}
