package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Business object for one row of ws_spares_used, which also gives access to its product type, note
 * text and purchase order detail.
 */
public class WsSparesUsed implements BusinessObject
{
	/**
	 * My EntityTable description - the static member of the class and the means of 
	 * accessing table-level operations, such as finds. 
	 */  
	private static EntityTable thisTable;
		
	/**
	 * Used to hold the columns data for the object.
	 * All getters get their data from this row
	 * All setters set the data in the row.
	 * The save() operation is implemented by the row.
	 */	
	private JDataRow myRow = null;
	
	/**
	 * Static initialisation. Instantiates the static data member of the class.
	 */
	static
	{
		String[]  pks = { "nsuk" };
		thisTable = new EntityTable("ws_spares_used", WsSparesUsed.class, pks);
	}

	/**
	 * Constructs a WsSparesUsed object.
	 * Will create a JDataRow in the table for this object, and so is used to create a new one.
	 * The creation of a JDataRow implies that there is an insertion of the row in the database when the row is saved.
	 */
	public WsSparesUsed()
	{
		// first create a row for the table ws_spares_used
		myRow = new JDataRow( thisTable );
		// Marking the row in creation is what makes cancel() delete it rather than revert it.
		myRow.setInCreation( true );
		
		initialise();
	}
	
	/**
	 * Wraps an existing row of ws_spares_used.
	 */
	public WsSparesUsed( JDataRow dr )
	{
		// The row is used as given and initialise() is not run, so no default quantity is set on
		// it.
		myRow = dr;
	}
	
	/**
	 * Any initialising operations
	 *
	 */
	private void initialise()
	{
		// set the default values for any not null columns w/o Table sequence values
		setQuantity(Helper.ONE);
		
	}
	
	
	//
	// Static Class operations
	//
	
	public static final WsSparesUsed findbyPK( Integer key )
	{
		return (WsSparesUsed)thisTable.loadbyPK( key );
	}
	
	public static WsSparesUsed findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsSparesUsed)thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	
	// Getters and setters and instance methods
	//
	
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow( JDataRow row )
	{
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals( Object o )
	{
		// Equality is delegated to the row, so it holds only where JDataRow.equals says so.
		return myRow.equals( o );
	}
	
	  public void revert()
	  {
		myRow.revert();	
	  }
    
	  
	    /*
	     * cancel()
	     * Note that the cancel operation is not delegated to the row to implement.
	     */  
	  public final void cancel()
	  {
		  // A row never saved has nothing to revert to, so cancelling it marks it deleted instead.
		  if (this.isInCreation())
			  setDeleted();
		  else
			  revert();
	  }
	

   /*
    * virtualSave()
    * This is like a presave.
    * Sets the flag for this row to a not in-creation.
    * Also takes a snapShot() of the row to say that the values in the row 
    * now reflect the values in the database.
    */
   public final void virtualSave() throws JDataUserException
   {
   		readyToSave();
   		// The flag is cleared before the snapshot so a later cancel() reverts rather than deletes.
   		myRow.setInCreation( false );
   		myRow.snapShot();
   }
		
	public final BigDecimal getUnitCost( )
	{
		return myRow.getBigDecimal("unit_cost");
	}
			
	public final void setUnitCost( BigDecimal unitCost ) 
	{
   		myRow.setBigDecimal("unit_cost", unitCost);
   	}
	
	
	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
			return true;
		else
			return false;
	}
			
	
	public final int getTask( )
	{
		return myRow.getInt("task");
	}
			
	public final void setTask( int task ) 
	{
   		myRow.setInt("task", task);
   	}
	
	/**
	 * This overload stores through setInteger, so the task column can be set to null.
	 */
	public final void setTask( Integer task ) 
	{
   		myRow.setInteger("task", task);
   	}
	
	
	public final boolean isnullTask()
	{
		if (myRow.getColumnValue("task") == null)
			return true;
		else
			return false;
	}
			
	
	public final int getNsuk( )
	{
		return myRow.getInt("nsuk");
	}
			
	public final BigDecimal getQuantity( )
	{
		return myRow.getBigDecimal("quantity");
	}
			
	public final void setQuantity( BigDecimal quantity ) 
	{
   		myRow.setBigDecimal("quantity", quantity);
   	}
	
	
	public final boolean isnullQuantity()
	{
		if (myRow.getColumnValue("quantity") == null)
			return true;
		else
			return false;
	}
			
	
	public final String getPlu( )
	{
		return myRow.getString("plu");
	}
	
	public final int getNote( )
	{
		return myRow.getInt("note");
	}
			
	public final void setNote( int note ) 
	{
   		myRow.setInt("note", note);
   	}
	
	
	
	public final void setPlu( String plu ) 
	{
   		myRow.setString("plu", plu);
   	}
	
	
	public final boolean isnullPlu()
	{
		if (myRow.getColumnValue("plu") == null)
			return true;
		else
			return false;
	}
			
	
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	
	
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * readyToSave()
	 * A final private method enforcing operations that need to be done before Save or virtualSave can occur.
	 */  
	private final void readyToSave() throws JDataUserException
	{
	}


   @Override
   public final void save() throws JDataUserException
   {
	   	readyToSave();
   		myRow.save();
   }
   		
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	
	//methods to simulate 2 classes in one
	private ProductType myItem = null;
	/**
	 * Cached purchase order detail; it is set once by getPoDetail or setPoDetail and is not
	 * cleared when the row changes.
	 */
	private PoDetail    myPoDetail = null;
	
	public  ProductType getProductType( )
	{
		// The product is cached after the first lookup, so a later setPlu does not change what is
		// returned here.
		if ( myItem != null )
			return myItem;
		
		if ( isnullPlu() )
			return myItem;
		
		// A PLU that is empty or only spaces is treated like a null PLU and gives null with no
		// lookup.
		if ( "".equals( getPlu().trim() ))
			return myItem;
		
		myItem = ProductType.findbyPlu(getPlu());
		return myItem;		
	}	
	
	public String    getProductTypeDescription()
	{
		if ( getProductType() != null )
			return getProductType().getDescr();
		else
			return "";
	}	

	public void setProductType( ProductType pt )
	{
		// The PLU is stored and the cached product is replaced with the given one.
		setPlu( pt.getPlu() );
		myItem = pt;
	}
	
	public String getNoteText()
	{
		return NoteDB.GetNote(getNote());
	}
	
	public String getDescription()
	{
		// A note id of zero means no note, so the product description is used instead.
		if ( (getNote() != 0))
		{
			String text = getNoteText();
			// An empty or null note also falls back to the product description.
			if(text != null && !text.isEmpty())
			{
				return text;	
			}
		}
		
		return getProductTypeDescription();
	}

	public void setDescription(String description)
	{
		// Edits the existing note in place; with no note a new one is made and its id is stored in
		// the row, which still has to be saved.
		if ( getNote() != 0 )
		{
			NoteDB.EditNote(getNote(), description);
		}				
		else
		{			
			setNote(NoteDB.CreateNote(description));			
		}		
	}
	
	public String getSupplierRef()
	{
		if ( getProductType() != null )
			return getProductType().getSupplierRef();
		else
			return "";
	}
	
	public PoDetail getPoDetail()
	{
		if(myPoDetail == null)
		{
			// The statement is registered once per process on first use and reused by every later
			// call.
			if ( !MappedStatement.isRegisteredMS("po_detail.SELECT_POD_FOR_SPARE") ) 
			{
				// Create and register the prepared statement.
				String sql =    "select pod.* from po_detail pod, ws_spares_pod_map map  where pod.nsuk = map.pod_id  and  map.spares_used_id = :spares_id";			

		        MappedStatement.registerMS("po_detail.SELECT_POD_FOR_SPARE", sql);
			}
			
			HashMap key = new HashMap();				
			// Looks up the detail through the spares-pod map by this row's nsuk, so a row that has
			// not been saved yet finds nothing.
			key.put("spares_id", this.getNsuk());			
			
			// A null result is not cached, so the lookup runs again on the next call.
			this.myPoDetail = PoDetail.findbyHashMap(key, "po_detail.SELECT_POD_FOR_SPARE");
		}
		
		return this.myPoDetail;
	}
	
	public void setPoDetail(PoDetail aPOD)
	{
		myPoDetail = aPOD;
	}
	
}
