package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

//
// Class HirePeriod
//
//  This class represents a single row in the table hireperiod from the 
//  database.
//
public class HirePeriod implements BusinessObject
{
    // This is the JDataRow that this class wraps
    private JDataRow myRow = null;

    // The entity table for this object
    private static EntityTable thisTable;
    
    static
    {
        // Initialise the specific entity table
        String[] pks = { "cod" };
        // The code column "cod" is the key, so findbyPK takes a String code.
        thisTable = new EntityTable("hireperiod", HirePeriod.class, pks );
    }
    
    //----------------------------------------//
    //-- Public Constructors
        
    //
    // Default constructor - 
    //  Creates a new entity from the hireperiod entity table.
    //
    public HirePeriod()
    {
        // Initialise my row
        this.myRow = new JDataRow(thisTable);      
        // Starts the new row in creation, so cancel() marks it deleted until it has been saved or
        // virtually saved.
        this.myRow.setInCreation(true);
        this.initialise();
    }
    
    //
    // Constructor - 
    //  Wraps the JDataRow provided. Does not check that 
    //  the table name == this table's name. 
    //
    public HirePeriod(JDataRow dr)
    {
        // Initialise my row
        this.myRow = dr;
    }
    
    //
    // Performs any initilisation required. Called from Default constructor.
    //
    private void initialise()
    {
    }
    
    //---------------------------//
    //-- Static Access Methods --//
    
    //
    // Retrieves an instance of HirePeriod from the database 
    //  using the primary key.
    //
    public static final HirePeriod findbyPK( String key )
    {
        // The cast relies on the table having been built with HirePeriod.class in the static
        // block.
        return (HirePeriod)thisTable.loadbyPK( key );
    }
    
    //
    // Retrieves an instance of HirePeriod from the database 
    //  using a HashMap to describe a where clause, this is to be
    //  matched to a mapped select statement.
    //
    public static HirePeriod findbyHashMap( java.util.HashMap key, String mappedstatement )
    {
        // The map keys must match the parameters of the named mapped statement.
        return (HirePeriod)thisTable.loadbyHashMap( key, mappedstatement );
    }
    
    //----------------------------------------//
    //-- BusinessObject
    
    //
    // Marks this object as deleted
    //
    @Override
    public final void setDeleted()
    {
        this.myRow.setDeleted();
    }
    
    //
    // unDeletes this object so that it can be persisted to the database.
    //
    public final void unDelete()
    {
        this.myRow.unDelete();
    }
    
    //
    // Indicates if this object is deleted or not.
    //
    @Override
    public final boolean isDeleted()
    {
        return this.myRow.isDeleted();
    }
    
    //
    // Replaces the wrapped JDataRow. The row passed must be a
    //  hireperiod row.
    //
    public void setRow(JDataRow row)
    {
        // The row's table is not checked. It must be a hireperiod row for the attribute methods to
        // find their columns.
        myRow = row;
    }
    
    //
    // Returns the JDataRow that this classe wraps
    //
    @Override
    public JDataRow getRow()
    {
        return myRow;
    }
    
    //
    // Return the Entity Table for this BusinessObject
    //
    public static EntityTable getET()
    {
        return thisTable;
    }
    
    //
    // equals \- Checks for equality of the wrapped row.
    //
    @Override
    public boolean equals(Object o)
    {
        return this.myRow.equals(o);
    }
    
    //
    // hashCode - Consistent with equals, based on the wrapped row.
    //
    @Override
    public int hashCode()
    {
        return this.myRow.hashCode();
    }
    
    //
    // Reverts this object to its original state.
    //
    public void revert()
    {
        this.myRow.revert();
    }
    
    //
    // Cancels all pending changes, if object is still in creation then
    //  it will no longer exists as a valid entity, if it is persistent
    //  then the object is reverted to its persited state.
    //
    public final void cancel()
    {
        // A row still in creation has no stored state to restore, so it is deleted. Otherwise it
        // goes back to its last snapshot.
        if ( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            revert();
        }
    }
    
    //
    // Marks this object as no longer in creation and snapshots its
    //  current state, without writing it to the database.
    //
    public final void virtualSave() throws JDataUserException
    {
        // Runs the same hook as save(), so any check added there applies to both.
        readyToSave();
        
        myRow.setInCreation(false);
        // Snapshots after clearing the in-creation flag, so a later revert() comes back to this
        // state rather than to an empty row.
        myRow.snapShot();
    }
    
    //---------------------------------------//
    //-- Attribute methods for
    //-- Table: hireperiod
    
    //
    // Attribute: cod 
    //
    public final String getCod()
    {
        return myRow.getString( "cod" );
    }
       
    //
    // Attribute: cod 
    //
    public final void setCod(String cod)
    {
        myRow.setString( "cod", cod );
    }
                   
    
    //
    // isNull: cod
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullCod()
    {
        // Checks the raw value, since the primary key column is allowed to be null here.
        if (myRow.getColumnValue("cod") == null) 
        {
            return true;
        }
        return false;
    }
    
    //
    // Attribute: description 
    //
    public final String getDescription()
    {
        return myRow.getString( "description" );
    }
       
    //
    // Attribute: description 
    //
    public final void setDescription(String description)
    {
        myRow.setString( "description", description );
    }
                   
    
    //
    // isNull: description
    //  Accepts null as valid value for this attribute
    //
    public final boolean isnullDescription()
    {
        if (myRow.getColumnValue("description") == null) 
        {
            return true;
        }
        return false;
    }
    
    
	// Indicates if this object is still in creation
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }     
    
    // 
    // Indicates if this object reference is a persistent object in 
    // the database.
    //
    @Override
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }
    
    // Called before saving; performs no checks
    private final void readyToSave() throws JDataUserException
    {
        
    }
    
    //
    // Saves all changes performed to this business object
    //
    @Override
    public final void save() throws JDataUserException
    {
        readyToSave();
        myRow.save();
    }
    
    
    // Generic toString()
    @Override
    public String toString()
    {
        return myRow.toString();
    }
    
    //
    // Returns a HIREPERIOD ComboBox Model showing the description
    //
    public static DCSComboBoxModel getCBM()
    {
        // The combo model shows the description column. Its shadow elements are what
        // findcodeinComboModel casts back to HirePeriod.
        return thisTable.getComboModel( "description", true );
    }

    
    //
    // Searches the combo model for the hire period with this code and returns it,
    //  or null if none matches
    //
    public static HirePeriod findcodeinComboModel( String code, DCSComboBoxModel model )
    {
    	// Scans every entry and returns the first match. An empty model, or no matching code,
    	// falls through to null.
    	for( int row = 0; row < model.getSize(); row++ )
        {
            // Assumes the model came from getCBM(), so each shadow element is a HirePeriod. Any
            // other model's elements would fail this cast.
            HirePeriod hp = (HirePeriod)model.getShadowElementAt( row );
            // Calls equals on the stored code. A row whose cod is null throws here, because
            // isnullCod() allows a null code. A null code argument simply matches nothing.
            if ( hp.getCod().equals( code ) )
            {
                return hp;
            }
        }
        // Callers must handle null when no entry carries the code.
        return null;
    }

    
}
