/*
 * Drives DlgActionDetails on the Swing event thread, built from a model that
 * ModelActionDetailsFactory makes for a fixed customer code, and checks what was stored through
 * ActionDAO and ActionCustOpportunityMapDAO. Controls are found by type and visible text via
 * ScreenDriver.all, so the first JTextArea and the first JCheckBox on the content pane are taken
 * as the comment box and the completed tick. The dialog is never made visible: clicks run their
 * handlers directly inside invokeAndWait. After each test, tidy deletes the actions through the
 * customer's map rows and only then the map rows.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.ActionCustOpportunityMapDAO;
import ie.torletec.dao.ActionDAO;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The action details dialog of a customer's action, as the customer view opens it: a new action
 * filled in and saved as completed with "Save / Create Next Action" is stored with its type,
 * priority, comment, operator and completion date and joined to the customer, and asks for the
 * next action; reopened, it shows as completed, and unticked and saved it loses the completion
 * date. Runs under Xvfb.
 */
public class DlgActionDetailsTest
{
	/**
	 * Customer code the actions are joined to; no cust row is inserted for it here.
	 */
	private static final int CUST = 990013;
	// the shipped action type and priority (schema.sql): customer actions offer the types of procedure 2
	private final int type = 1;
	private final int priority = 1;

	@BeforeClass
	public static void connect()
	{
		// In a BeforeClass method the assumption skips the whole class, rather than failing it,
		// when there is no display.
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// The saved action's actor and creator are checked against SystemInfo's operator. The
		// first operator listed is used, so the database needs at least one, or get(0) throws.
		SystemInfo.setOperatorOnly((Operator) Operator.getET().listAll().get(0));
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from action where id in (select action_id from action_cust_opportunity_map where cust_id = " + CUST + ")");
		Helper.executeUpdate("delete from action_cust_opportunity_map where cust_id = " + CUST);
	}

	@Test
	public void completedActionIsSavedAndAsksForTheNext() throws Exception
	{
		final DlgActionDetails[] dlg = new DlgActionDetails[1];
		SwingUtilities.invokeAndWait(() -> {
			// A fresh ActionDAO makes the dialog create a new action, which the customer model
			// joins to CUST when it is saved.
			dlg[0] = new DlgActionDetails(new ModelActionDetailsFactory(new ActionDAO(), CUST).getModelCustActionDetails());
			// Items are matched by their trimmed text; "Phone Call" and "High" must be the type
			// and priority with id 1, as the checks below expect.
			select(dlg[0], "Phone Call");
			select(dlg[0], "High");
			all(dlg[0].getContentPane(), JTextArea.class).get(0).setText("call about the crane");
			AbstractButton next = button(dlg[0], "Save / Create Next Action");
			assertFalse("next action is offered for a completed action only", next.isVisible());
			all(dlg[0].getContentPane(), JCheckBox.class).get(0).doClick();
			assertTrue(next.isVisible());
			// The click's handler runs here on the event thread, so the save has happened by the
			// time invokeAndWait returns.
			next.doClick();
		});
		assertTrue(dlg[0].isOk());
		assertTrue(dlg[0].isNextActionRequired());

		List actions = ActionDAO.findActionsForCust(CUST);
		assertEquals(1, actions.size());
		ActionDAO saved = (ActionDAO) actions.get(0);
		assertEquals(type, saved.getActionTypeId());
		assertEquals(priority, saved.getActionPriorityId());
		assertEquals("call about the crane", saved.getComment());
		assertEquals(SystemInfo.getOperator().getCod(), saved.getActor());
		assertEquals(SystemInfo.getOperator().getCod(), saved.getCreatedBy());
		assertNotNull(saved.getDateCompleted());
		assertEquals(CUST, ActionCustOpportunityMapDAO.findByActionId(saved.getId()).getCustId());

		SwingUtilities.invokeAndWait(() -> {
			// Reopened from the saved DAO rather than a new one, so saving updates the same row;
			// the count of one at the end confirms no second action was made.
			dlg[0] = new DlgActionDetails(new ModelActionDetailsFactory(saved, CUST).getModelCustActionDetails());
			JCheckBox completed = all(dlg[0].getContentPane(), JCheckBox.class).get(0);
			assertTrue(completed.isSelected());
			completed.doClick();
			// A plain Save, so no next action is requested.
			button(dlg[0], "Save").doClick();
		});
		assertTrue(dlg[0].isOk());
		assertFalse(dlg[0].isNextActionRequired());
		assertNull(ActionDAO.findbyPK(saved.getId()).getDateCompleted());
		assertEquals(1, ActionDAO.findActionsForCust(CUST).size());
	}

	/** A comment longer than its box scrolls, so the whole of it can be read. */
	@Test
	public void longCommentScrolls() throws Exception
	{
		// Arrays carry values out of the event-thread lambda so they can be checked afterwards.
		final JViewport[] port = new JViewport[1];
		final int[] tenLines = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			DlgActionDetails dlg = new DlgActionDetails(new ModelActionDetailsFactory(new ActionDAO(), CUST).getModelCustActionDetails());
			JTextArea comments = all(dlg.getContentPane(), JTextArea.class).get(0);
			comments.setText("one\ntwo\nthree\nfour\nfive\nsix\nseven\neight\nnine\nten");
			// validate lays the dialog out, so the viewport's view size reflects the ten lines.
			dlg.validate();
			// The cast throws a ClassCastException if the text area's parent is not a JViewport.
			port[0] = (JViewport) comments.getParent();
			// Ten lines at the area's font height; with a 16-pixel line that is 160, and the view
			// must be at least that tall.
			tenLines[0] = 10 * comments.getFontMetrics(comments.getFont()).getHeight();
			dlg.dispose();
		});
		assertTrue(port[0].getViewSize().height >= tenLines[0]);
	}

	/**
	 * Searches every combo box and selects the first item whose trimmed text matches, so the text
	 * needs to be unique across the dialog's combos.
	 */
	private static void select(DlgActionDetails dlg, String text)
	{
		for (JComboBox box : all(dlg.getContentPane(), JComboBox.class))
			for (int i = 0; i < box.getItemCount(); i++)
				if (text.equals(String.valueOf(box.getItemAt(i)).trim()))
				{
					box.setSelectedIndex(i);
					return;
				}
		throw new AssertionError("no choice " + text);
	}

	/**
	 * Returns the first button with exactly this text, whether or not it is visible, or fails the
	 * test.
	 */
	private static AbstractButton button(DlgActionDetails dlg, String text)
	{
		for (AbstractButton b : all(dlg.getContentPane(), AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}
}
