/*
 * Drives the contract movement search and movement screens on a real Swing desktop, against rows
 * seeded at the operator's depot. Setup clears leftovers and inserts a customer with one site. It
 * adds one contract with a line on hire and a second with only a movement row. It also keeps
 * whichever desktop HelperSwing held, so the teardown can put it back. The first test feeds the
 * customer code through the search field's key listeners and polls Search until one row shows. It
 * then presses View and waits for the movement frame. The second test opens that frame on the
 * first contract and switches it by typing the second.
 */
package ie.torletec.hire.jobcard.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.Chead;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The contract movement search of the job cards (Hire, Dockets, Contract Movement Search): a
 * customer typed into the search and the Search button list that customer's contracts; View opens
 * the movements of the listed contracts headed with that customer and site. Runs under Xvfb.
 */
public class ContractMovementSearchTest
{
	/**
	 * Every seeded row carries this customer code or one of the two contract numbers, which is
	 * what the deletes in clean match on.
	 */
	private static final String CUST = "CMCUST";
	/**
	 * The contract with a line on hire and no movement. It is the one row the search should list,
	 * and its movement screen starts empty.
	 */
	private static final int CONTRACT = 990031;
	/** A contract of the customer's with one movement (a delivery) and no line on hire. */
	private static final int MOVED = 990032;
	/**
	 * The desktop set before the tests, restored in clean so that the screens opened here do not
	 * stay in place for later tests.
	 */
	private static JDesktopPane previous;

	@BeforeClass
	public static void connect()
	{
		// With no display the whole class is skipped instead of failing.
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		// Removes rows left by a run that stopped before its teardown, so the inserts below do not
		// hit existing keys.
		clean();
		// Every row is keyed to the connected operator's depot, the same location the second test
		// looks the contract up by.
		short depot = SystemInfo.getDepot().getCod();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, add2, add3, add4, account_type, suspend, bad_debt) values ('" + CUST + "', "
			+ depot + ", 'Movement Customer', 'Dock Road', '', '', '', 'A', 'N', 'N')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, " + depot
			+ ", 'Dock Site', 'Dock Road', 'Y')");
		Helper.executeUpdate("insert into chead (contract, location, cust, depot, site, dat, operator) values (" + CONTRACT + ", " + depot
			+ ", '" + CUST + "', " + depot + ", 1, current_date, 1)");
		// a line on hire: the search lists live contracts (those with lines) by default
		Helper.executeUpdate("insert into chdetail (contract, lin, location, cust, depot, qty) values (" + CONTRACT + ", 1, " + depot
			+ ", '" + CUST + "', " + depot + ", 1)");
		// MOVED gets a header but no chdetail line, so a search of live contracts should not list
		// it. Only its hmdetail row below gives it a movement.
		Helper.executeUpdate("insert into chead (contract, location, cust, depot, site, dat, operator) values (" + MOVED + ", " + depot
			+ ", '" + CUST + "', " + depot + ", 1, current_date, 1)");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ) values ('CMDRILL', 'Movement Drill', 'H', 'S')");
		// The single movement row for MOVED, quantity 1 and dated today, which the second test
		// expects to see after typing MOVED.
		Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract_location, contract, pdesc, qty, dat)"
			+ " values (1, " + MOVED + ", " + depot + ", 1, " + depot + ", " + MOVED + ", 'CMDRILL', 1, current_date)");
		// Captured after the inserts and before any test puts its own desktop in place.
		previous = HelperSwing.getDesktop();
	}

	@AfterClass
	public static void clean()
	{
		// Leaves HelperSwing alone when both desktops are null.
		if (previous != null || HelperSwing.getDesktop() != null)
			HelperSwing.setDesktop(previous);
		// Line and movement rows go before their chead header, and the product and site go before
		// the customer.
		Helper.executeUpdate("delete from chdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from chead where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmdetail where contract = " + MOVED);
		Helper.executeUpdate("delete from chead where contract = " + MOVED);
		Helper.executeUpdate("delete from pdesc where cod = 'CMDRILL'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	@Test
	public void searchByCustomerThenView() throws Exception
	{
		final JDesktopPane desktop = new JDesktopPane();
		// A fresh desktop for this test, which is where the View frame is looked for later.
		HelperSwing.setDesktop(desktop);
		final List<ContractMovementSearchIFrame> made = new ArrayList<ContractMovementSearchIFrame>();
		// The frame is built on the event thread, and the list carries it back out of the lambda.
		SwingUtilities.invokeAndWait(() -> made.add(new ContractMovementSearchIFrame()));
		ContractMovementSearchIFrame search = made.get(0);

		// Finds the customer code field by its component name. If none matches, field stays null
		// and the next step fails.
		JTextField code = null;
		for (JTextField t : all(search, JTextField.class))
			if ("BEANCUST_TXT".equals(t.getName()))
				code = t;
		final JTextField field = code;
		SwingUtilities.invokeAndWait(() -> {
			field.setText(CUST);
			// Enter is delivered by calling each key listener with a built KeyEvent, not by
			// posting to the event queue, so it is handled inside this same event-thread call.
			KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener k : field.getKeyListeners())
				k.keyPressed(enter);
		});
		JTable table = search.getTable();
		// Up to 40 tries 250 ms apart (about 10 s), pressing Search each time until exactly one
		// row is listed. MOVED, having no line on hire, should not be among them.
		for (int i = 0; i < 40 && table.getRowCount() != 1; i++)
		{
			Thread.sleep(250);
			press(search, "Search");
		}
		assertEquals("the customer's one contract is listed", 1, table.getRowCount());
		// Column 1 holds the contract number. Both sides go through String.valueOf, so the cell's
		// type does not matter.
		assertEquals(String.valueOf(CONTRACT), String.valueOf(table.getValueAt(0, 1)));

		press(search, "View");
		JInternalFrame view = null;
		// Up to 40 checks 100 ms apart (about 4 s) for a ContractMovementIFrame on the test's
		// desktop.
		for (int i = 0; i < 40 && view == null; i++)
		{
			for (JInternalFrame f : desktop.getAllFrames())
				if (f instanceof ContractMovementIFrame)
					view = f;
			Thread.sleep(100);
		}
		assertNotNull("View opens the movements", view);
		// Texts of all text components at any depth, searched for the heading's customer code,
		// name and site.
		List<String> shown = new ArrayList<String>();
		for (JTextComponent t : all(view, JTextComponent.class))
			shown.add(t.getText());
		assertEquals("headed with the customer searched for", true, shown.contains(CUST) && shown.contains("Movement Customer"));
		assertEquals("and its site", true, shown.contains("Dock Site"));
		// Disposes the opened frames and the search on the event thread, so none stays showing.
		SwingUtilities.invokeAndWait(() -> {
			for (JInternalFrame f : desktop.getAllFrames())
				f.dispose();
			search.dispose();
		});
	}

	/** A contract number typed into the movements' heading (Enter) shows that contract's movements. */
	@Test
	public void contractTypedShowsItsMovements() throws Exception
	{
		short depot = SystemInfo.getDepot().getCod();
		final List<ContractMovementIFrame> made = new ArrayList<ContractMovementIFrame>();
		// The frame starts on CONTRACT, found by the operator's depot, which has no movements.
		SwingUtilities.invokeAndWait(() -> made.add(new ContractMovementIFrame(Chead.findbyLocationContract(depot, CONTRACT))));
		ContractMovementIFrame view = made.get(0);
		assertEquals("the contract has no movements", 0, view.getTable().getRowCount());
		// The contract field is found with ScreenDriver.field: first header in the frame, then
		// contract within it.
		final JTextField contract = ScreenDriver.field(ScreenDriver.field(view, "header"), "contract");
		SwingUtilities.invokeAndWait(() -> {
			contract.setText(String.valueOf(MOVED));
			KeyEvent enter = new KeyEvent(contract, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener k : contract.getKeyListeners())
				k.keyPressed(enter);
		});
		// Checked straight after the Enter with no wait, so the reload has to have happened inside
		// the key handling.
		assertEquals("the movements of the contract typed", 1, view.getTable().getRowCount());
		SwingUtilities.invokeAndWait(() -> view.dispose());
	}

	/**
	 * Clicks the button found by its text on the event thread. It returns once the click's
	 * handlers have run.
	 */
	private static void press(Container c, String text) throws Exception
	{
		AbstractButton b = button(c, text);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}
}
