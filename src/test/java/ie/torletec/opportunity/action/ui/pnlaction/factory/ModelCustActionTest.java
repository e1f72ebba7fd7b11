/*
 * Checks the customer action list model and the customer action details model against the jtest
 * database. Before each test it inserts two action types and one priority with HMTEST descriptions
 * and keeps their generated ids. After each test it removes the customer's actions, then their map
 * rows, then the HMTEST types and priorities. Each action is saved through ActionDAO and joined to
 * the customer by an ActionCustOpportunityMapDAO row.
 */
package ie.torletec.opportunity.action.ui.pnlaction.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.ActionCustOpportunityMapDAO;
import ie.torletec.dao.ActionDAO;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelCustActionDetails;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;

import java.sql.ResultSet;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A customer's actions as the customer screen lists them: ids shown as text, an edited action
 * updated in its row, a deleted action gone from the table and the database.
 */
public class ModelCustActionTest
{
	/**
	 * Customer code the test actions are joined to.
	 */
	private static final int CUST = 990012;
	private int type;
	private int otherType;
	private int priority;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Appends "returning id" so the insert yields its generated key as a one-row result; the
	 * statement must be a single insert into a table with an id column.
	 */
	private static int insert(String sql) throws Exception
	{
		ResultSet rs = Helper.executeQuery(sql + " returning id");
		rs.next();
		int id = rs.getInt(1);
		Helper.close(rs);
		return id;
	}

	@Before
	public void rows() throws Exception
	{
		type = insert("insert into action_type (description) values ('HMTEST call')");
		otherType = insert("insert into action_type (description) values ('HMTEST visit')");
		priority = insert("insert into action_priority (description) values ('HMTEST high')");
	}

	@After
	public void tidy()
	{
		// Actions are found through the map rows, so they must be deleted before those rows.
		Helper.executeUpdate("delete from action where id in (select action_id from action_cust_opportunity_map where cust_id = " + CUST + ")");
		Helper.executeUpdate("delete from action_cust_opportunity_map where cust_id = " + CUST);
		// Types and priorities go after the actions that refer to them.
		Helper.executeUpdate("delete from action_type where description like 'HMTEST%'");
		Helper.executeUpdate("delete from action_priority where description like 'HMTEST%'");
	}

	/**
	 * Actor and creator are 32000, a code the list shows as "Unknown", as the first test checks.
	 */
	private ActionDAO action(String comment) throws Exception
	{
		ActionDAO action = new ActionDAO();
		action.setActionTypeId(type);
		action.setActionPriorityId(priority);
		action.setDateCreated(new Date());
		action.setActor(32000);
		action.setCreatedBy(32000);
		action.setComment(comment);
		// Saved first, so getId gives the new id for the map row.
		action.save();
		ActionCustOpportunityMapDAO map = new ActionCustOpportunityMapDAO();
		map.setActionId(action.getId());
		map.setCustId(CUST);
		map.save();
		return action;
	}

	@Test
	public void listUpdateAndDeleteActionsOfACustomer() throws Exception
	{
		ActionDAO first = action("ring back");
		action("send quote");

		ModelAction model = ModelActionFactory.getModelCustAction();
		BeanTableModel table = model.getActionsBeanTableModel(CUST);
		assertEquals(2, table.getRowCount());
		ActionBean bean = null;
		// The model's row order is not relied on, so the bean is found by its id.
		for (int row = 0; row < table.getRowCount(); row++)
			if (((ActionBean) table.getBean(row)).getId() == first.getId())
				bean = (ActionBean) table.getBean(row);
		assertEquals("HMTEST call", bean.getActionType());
		assertEquals("HMTEST high", bean.getPriority());
		assertEquals("Unknown", bean.getActor());

		// The action is changed and saved through its DAO. updateBeanTableModel then refreshes the
		// existing bean in place: the same bean object shows the new type and comment, and the row
		// count stays at two.
		first.setActionTypeId(otherType);
		first.setComment("rang, call again");
		first.save();
		model.updateBeanTableModel(first);
		assertEquals(2, table.getRowCount());
		assertEquals("HMTEST visit", bean.getActionType());
		assertEquals("rang, call again", bean.getComment());

		// Removes the bean from the table and its action from the database, leaving the other
		// action.
		model.deleteActionBean(bean);
		assertEquals(1, table.getRowCount());
		assertTrue(ActionDAO.findActionsForCust(CUST).size() == 1);
	}

	@Test
	public void actionSavedFromTheDetailsDialogJoinsTheCustomer()
	{
		Operator operator = (Operator) Operator.getET().listAll().get(0);
		SystemInfo.setOperatorOnly(operator);
		ActionDAO action = new ActionDAO();
		action.setActionTypeId(type);
		action.setActionPriorityId(priority);
		action.setComment("new from the dialog");
		// No creation date or creator is set here; the checks below show saveActionDAO fills them
		// in, with the creator shown by the operator's username.
		new ModelCustActionDetails(action, CUST).saveActionDAO();

		BeanTableModel table = ModelActionFactory.getModelCustAction().getActionsBeanTableModel(CUST);
		assertEquals(1, table.getRowCount());
		ActionBean bean = (ActionBean) table.getBean(0);
		assertEquals("new from the dialog", bean.getComment());
		assertNotNull(bean.getDateCreated());
		assertEquals(operator.getUsername(), bean.getCreatedBy());
	}
}
