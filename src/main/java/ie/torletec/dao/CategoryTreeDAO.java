package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

/**
 * Row wrapper for the category_tree table. The tree is held by a parent column, and the root node
 * is the row whose parent equals its own id.
 */
public class CategoryTreeDAO
implements BusinessObject
{

	//	Constructors	

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("category_tree"
		        , CategoryTreeDAO.class
		        , pks);
		// All statements below are registered once, when the class loads, under the names held in
		// the String constants further down.
		String sql;

		// The root is found by parent = id, so it must be the only row that points to itself.
		sql =  "select * from category_tree where parent = id ";

		MappedStatement.registerMS("category_tree.select_root_node", sql);

		// The id <> parent test keeps the root out of its own child list. Without it, listing the
		// root's children would return the root itself.
		sql =  "select * from category_tree"
			+  " where parent = :nodeId and id <> parent" 
			+  " order by descr ";

		MappedStatement.registerMS("category_tree.select_node_children_by_id", sql);

		sql =  "delete from category_tree where id = :categoryId" ;

		MappedStatement.registerMS("category_tree.delete_category_by_id", sql);

		sql =  "select * from category_tree where descr = :descr " ;

		MappedStatement.registerMS("category_tree.select_by_descr", sql);
		


		// The listing ids are built into the SQL text when this class loads. They come from
		// ProductTypeListingDAO, so that class's values at that moment are the ones used.
		sql = " select *"
			+ " from category_tree"
			+ " where id not in ("
			+ " select distinct cat.web_cat_id"
			+ " from pt_web_category as cat left join pt_web_detail as ptweb on ( ptweb.product_type_id = cat.product_type_id)"
			+ " where ptweb.pt_listing_id in ( " + ProductTypeListingDAO.WEB_AND_LOCAL + " , " + ProductTypeListingDAO.WEB_ONLY + " ) "
			+ " ) ";
		MappedStatement.registerMS("category_tree.select_unused_categories", sql);
		

	}

	public CategoryTreeDAO()
	{
		// A new object gets a fresh row marked in creation, which decides what cancel() does with
		// it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CategoryTreeDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final CategoryTreeDAO findbyPK(Integer key)
	{
		return (CategoryTreeDAO)thisTable.loadbyPK(key);
	}

	public static CategoryTreeDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CategoryTreeDAO)thisTable.loadbyHashMap(key, mappedstatement);		
	}



	/**
	 * Delete object.
	 * </P> 
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * un-Delete object.
	 * </P> 
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Check if object is currently marked as deleted. 
	 * </P> 
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the state of the underline JDataRow to that given.
	 * </P>
	 * @param row the new row
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Returns the underline JDatarow. 
	 * @return the current row
	 */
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
		// Equality is that of the underlying row compared with o exactly as given.
		return myRow.equals(o);
	}


	/*****************************************************************************************
	 *		Object specific code. 
	 *****************************************************************************************/
	private JDataRow myRow = null;

	private static EntityTable thisTable;



	/**
	 * Revert the fields of the business object to the value they had the 
	 * last time snapShot was called.
	 * </P> 
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Abandon the changes made to the business object. Either 
	 * rolls back a creation or reverts the fields.
	 * </P> 
	 */
	public final void cancel()
	{
		// A row still in creation is marked deleted. Any other row is reverted to its last
		// snapshot.
		if( isInCreation() )
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Save the fields of the business object. Does not persist them to 
	 * the database but saves them in JData. 
	 * </P> 
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		// If the checks throw, the object stays in creation and no snapshot is taken.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}
	public final int getParent()
	{
		return myRow.getInt("parent");
	}
	public final void setParent(int i)
	{
		myRow.setInt("parent", i);
	}
	public final void setParent(Integer i)
	{
		myRow.setInteger("parent", i);
	}
	public final boolean isnullParent()
	{
		if (myRow.getColumnValue("parent") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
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
		if (myRow.getColumnValue("descr") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Is the object currently in creation.
	 * </P> 
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}



	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	private final void readyToSave()
	throws JDataUserException
	{}

	/**
	 * Save the business object through its underlying row.
	 * </P> 
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}


	/**
	 * These names must stay identical to the ones registered in the static block, or the lookups
	 * below will find no statement.
	 */
	public static final String CATEGORY_ROOT_NODE 	   = "category_tree.select_root_node";
	public static final String CATEGORY_NODE_CHILDREN  = "category_tree.select_node_children_by_id";
	public static final String DELETE_CATEGORY  	   = "category_tree.delete_category_by_id";
	public static final String SELECT_BY_DESCR    	   = "category_tree.select_by_descr";
	public static final String SELECT_UNUSED_CATEGORIES    	   = "category_tree.select_unused_categories";

	/*****************************************************************************************
	 *		Static Finder methods. 
	 *****************************************************************************************/

	public static CategoryTreeDAO getRootNode(    )
	{
		HashMap hmap = new HashMap();
		// The root query has no parameters, so an empty map is passed.
		return CategoryTreeDAO.findbyHashMap(hmap, CATEGORY_ROOT_NODE);
	}
	public static List<CategoryTreeDAO> getImmediateChildrenOfCategory( int categoryId )
	{
		HashMap hmap = new HashMap();
		hmap.put("nodeId", categoryId);
		// Children come back sorted by descr. For the root, the root row itself is excluded.
		return thisTable.buildList(hmap, CATEGORY_NODE_CHILDREN);
	}

	public static void deleteCategory( int id  )
	{
		// Runs the delete straight away through Helper.executeUpdate, outside the row's deleted
		// flag and save(). Only the row with this id is deleted. Its child rows are not touched.
		MappedStatement stat = MappedStatement.getRegisteredMS(CategoryTreeDAO.DELETE_CATEGORY);
		stat.setInt("categoryId", id);
		Helper.executeUpdate(stat);
	}

	public static List<CategoryTreeDAO> findByDescr( final String name )
	{
		HashMap hmap = new HashMap();
		hmap.put("descr", name);
		// descr is not a key, so the result may hold several categories or none.
		return thisTable.buildList(hmap, SELECT_BY_DESCR);
	}
	/**
	 * Returns the categories not used as a web category by any product type listed for the web,
	 * whether web-only or web-and-local.
	 */
	public static List<CategoryTreeDAO> getUnusedCategories( )
	{
		return thisTable.buildList(new HashMap(), CategoryTreeDAO.SELECT_UNUSED_CATEGORIES );
	}	
}
