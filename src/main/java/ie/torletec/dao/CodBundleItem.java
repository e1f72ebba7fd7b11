package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.AbstractBundleItem;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Bundle item stored in cod_bundle_item; the JDataRow holds the columns, while equals is taken
 * from AbstractBundleItem.
 */
public class CodBundleItem extends AbstractBundleItem implements BusinessObject
{
	private static EntityTable thisTable;
	
    private JDataRow myRow = null;
    
    private static String FINDBYLOCATIONCONTRACTLIN = "cod_bundle_item.findbyContractLinLoc" ;

    static  
    {
		String[] pks = new String[1];
			pks[0] = "nsuk";
		// Keyed on the single column nsuk, which has a getter but no setter in this class.
		thisTable = new EntityTable("cod_bundle_item", ie.torletec.dao.CodBundleItem.class, pks);
		
		StringBuffer sql = new StringBuffer();

		sql.append( "select * from cod_bundle_item " );
		sql.append( "where location = :location " );
		sql.append( "and contract  = :contract " );
		sql.append( "and lin  = :lin " );
		
		// Registered once at class load; the placeholders must match the keys used in
		// findByLocationContractLin.
		MappedStatement.registerMS( FINDBYLOCATIONCONTRACTLIN, sql.toString() );
    }

    public CodBundleItem()
    {
        myRow = new JDataRow(thisTable);
        this.myRow.setInCreation(true);
        // New items default their qty through initialise.
        this.initialise();
    }

    public CodBundleItem(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {
    	// A new bundle item defaults to a quantity of one.
    	setQty( BigDecimal.ONE );
    }

    /**
     * Find CodBundleItem with given primary key
     */

    public static final CodBundleItem findbyPK(Integer key)
    {
        return (CodBundleItem)thisTable.loadbyPK(key);
    }

    /**
     * Find CodBundleItem with given ALT key
     * Use this method when an alt key (non primary) has been specified
     */

    public static CodBundleItem findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CodBundleItem)thisTable.loadbyHashMap(key, mappedstatement);
    }

    /**
     * Mark current row as deleted.
     */
    public final void setDeleted()
    {
        this.myRow.setDeleted();
    }

    /**
     * Undelete row
     */
    public final void unDelete()
    {
        this.myRow.unDelete();
    }

    /**
     * Check if this row is set to be deleted
     */
    public final boolean isDeleted()
    {
        return this.myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
        this.myRow = row;
    }

    public JDataRow getRow()
    {
        return this.myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        // Unlike the sibling DAOs, equality is decided by AbstractBundleItem, not by the wrapped
        // row.
        return super.equals(o);
    }

    /**
     * Revert  row
     */
    public void revert()
    {
        this.myRow.revert();
    }

    /**
     * Undo any changes to the entity
     * If it's new, it's set to be deleted
     * If it's persisent, it's reverted to its original state
     */
    public final void cancel()
    {
        // New items are deleted on cancel; stored items are reverted to their last snapshot.
        if(this.isInCreation())
            this.setDeleted();
        else
            this.revert();
    }
    /**
     * Mark the row as no longer in creation and snapshot it,
     * without writing it to the data store
     */

    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        this.myRow.setInCreation(false);
        // This snapshot is the state that revert() later restores.
        this.myRow.snapShot();
    }

    /**
    * get lin attribute
    */

    public final int getLin ()
    {
        return this.myRow.getInt("lin") ;
    }

    /**
    * set lin attribute
    */

    public final void setLin (int lin)
    {
        this.myRow.setInt ("lin", lin) ;
    }


    /**
    * get contract attribute
    */

    public final int getContract ()
    {
        return this.myRow.getInt("contract") ;
    }

    /**
    * set contract attribute
    */

    public final void setContract (int contract)
    {
        this.myRow.setInt ("contract", contract) ;
    }

    /**
    * get nsuk attribute
    */

    public final int getNsuk ()
    {
        return this.myRow.getInt("nsuk") ;
    }
    
    /**
    * get location attribute
    */

    public final int getLocation ()
    {
        return this.myRow.getInt("location") ;
    }

    /**
    * set location attribute
    */

    public final void setLocation (int location)
    {
        this.myRow.setInt ("location", location) ;
    }
    
    
    /**
     * get bundle_product_id attribute
     */
    public final int getBundleProductId()
    {
    	return this.myRow.getInt("bundle_product_id");
    }
    
    /**
     * set bundle_product_id
     * @param bundleProductId
     */
    public final void setBundleProductId( int bundleProductId )
    {
    	this.myRow.setInt("bundle_product_id", bundleProductId);
    }

    /**
    * get qty attribute
    * Type: BigDecimal
    */

    public final BigDecimal getQty ()
    {
        return this.myRow.getBigDecimal("qty") ;
    }

    /**
    * set qty attribute
    * Type: BigDecimal
    */

    public final void setQty (BigDecimal qty)
    {
        this.myRow.setBigDecimal ("qty", qty) ;
    }

    public final boolean isInCreation()
    {
            return this.myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return this.myRow.isPersistent();
    }

    private final void readyToSave() throws JDataUserException
    {


    }

    /**
     * Write current row to the datastore
     */
    public final void save() throws JDataUserException
    {
        readyToSave();
        this.myRow.save();
    }

    public String toString()
    {
        return this.myRow.toString();
    }
    /**
     * @param location
     * @param contract
     * @param lin
     * @return list of matching CodBundleItem rows
     */
    public static List<CodBundleItem> findByLocationContractLin(int location, int contract,
    														 int lin)
    {
    	HashMap map = new HashMap() ;
		map.put("location", new Integer(location) ) ;
		map.put("contract", new Integer(contract) ) ;
		map.put("lin", new Integer(lin) ) ;
    	
		// Returns every matching row as a list, unlike the single-row finders in the other DAOs.
		return thisTable.buildList( map, FINDBYLOCATIONCONTRACTLIN );
    }
    
    
    
	/**
	* Remove items associated with a detail line
	* @param contract
	* @param lineNumber
	* Usage:
	*     ie.torletec.dao.CodBundleItem.removeByIodetailId(1,1)
	*/
	public static void removeByIodetailId(int contract, int lineNumber)
	{
		// Deletes by contract and lin only, so rows with the same contract and lin are removed for
		// every location; the ints are joined into the SQL text.
		String sql = "delete from cod_bundle_item where contract = " + contract +
		                      " and lin = " + lineNumber 
			;
		
		Helper.executeUpdate(sql);
	}

}

// ************************ EOF *********************************
