package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

/**
 * Row wrapper for the action_type table. The int constants below are action_type id values, so
 * code can test a row's getId() against them without a lookup.
 */
public class ActionTypeDAO
implements BusinessObject
{

	/**
	 * Ids 105 to 114 name fixed action_type rows. Renumbering a row in the table without changing
	 * the matching constant here breaks every comparison that uses it.
	 */
	public static final int QUOTE_REJECTED = 105;

	public static final int QUOTE_ACCEPTED = 106;

	public static final int QUOTE_COMPLETE = 107;

	public static final int QUOTE_SENT = 108;

	public static final int JOB = 109;

	public static final int JOB_COMPLETE = 110;
	
	public static final int INVOICED = 111;

	public static final int INVOICE_SENT = 112;
	
	public static final int AUTHORIZATION_NEEDED = 113;
	
	public static final int AUTHORISED = 114;

	//	Constructors	

	static
	{
		// The primary key is the single "id" column, which is why findbyPK takes one Integer.
		String[] pks = {"id"};
		thisTable = new EntityTable("action_type"
		        , ActionTypeDAO.class
		        , pks);

		String sql;
		
		// Only action types linked to the procedure through valid_procedure_action are returned.
		// They come in action_order, so lists and combo boxes show them in the configured sequence
		// rather than by id.
		sql = "select at.* from action_type as at join valid_procedure_action as vpa on ( at.id = vpa.action_type_id ) "
			 + " where vpa.procedure_description_id = :procedureDescriptionId " 
			 + " order by vpa.action_order ";
		
		// This name must match the one passed to buildList in findActionTypesByProcedure. It is
		// registered once, when the class loads.
		MappedStatement.registerMS("action_type.findActionTypesByProcedure", sql);
	}

	public ActionTypeDAO()
	{
		// A new object gets a fresh row marked in creation, so cancel() deletes it instead of
		// reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row as it is, without changing its in-creation flag.
	 */
	public ActionTypeDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}



	//	Factory Methods
	public static final ActionTypeDAO findbyPK(Integer key)
	{
		return (ActionTypeDAO)thisTable.loadbyPK(key);
	}

	public static ActionTypeDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ActionTypeDAO)thisTable.loadbyHashMap(key, mappedstatement);		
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
		// A row still in creation has no snapshot to go back to, so it is marked deleted. Any
		// other row is reverted to its last snapshot.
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
		// Checks run before the creation flag is cleared, so a JDataUserException leaves the
		// object still in creation.
		readyToSave();
		myRow.setInCreation(false);
		// The snapshot taken here is the state that a later revert() returns to.
		myRow.snapShot();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}
	public final int getEnqStatusModifier()
	{
		return myRow.getInt("enq_status_modifier");
	}
	public final void setEnqStatusModifier(int i)
	{
		myRow.setInt("enq_status_modifier", i);
	}
	public final void setEnqStatusModifier(Integer i)
	{
		myRow.setInteger("enq_status_modifier", i);
	}
	/**
	 * getInt cannot show a null column, so this test on the raw column value is the way to tell
	 * null apart from a stored value.
	 */
	public final boolean isnullEnqStatusModifier()
	{
		if (myRow.getColumnValue("enq_status_modifier") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public final String getDescription()
	{
		return myRow.getString("description");
	}
	public final void setDescription(String i)
	{
		myRow.setString("description", i);
	}
	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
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


	/*****************************************************************************************
	 *		Static Finder methods. 
	 *****************************************************************************************/

	public static List<ActionTypeDAO> findActionTypesByProcedure(int procedureDescriptionId)
	{
		HashMap map = new HashMap();
		// The key must match the :procedureDescriptionId placeholder in the registered SQL.
		map.put("procedureDescriptionId", procedureDescriptionId);

		return getET().buildList(map, "action_type.findActionTypesByProcedure");		

		
	}

	
	public static DCSComboBoxModel getCBM(int procedureDescriptionId)
	{
		// The combo lists only the actions valid for this procedure, in action_order.
		List<ActionTypeDAO>  comboList = findActionTypesByProcedure(procedureDescriptionId );

		return Helper.buildCBM(comboList, "description");
	}

	public static DCSComboBoxModel getCBM()
	{
		// With no procedure given, the combo lists every action_type row in the order listAll
		// returns them.
		List<ActionTypeDAO>  comboList = getET().listAll();

		return Helper.buildCBM(comboList, "description");
	}
}
