/*
 * Checks the workstation properties dialog end to end: start points user.home at a new temporary
 * directory, adds printer 901 and connects, so the program's first start writes its workstation
 * file there. The test opens the dialog from the main window's properties button and picks two
 * accounts and two printers on the event thread. It then reads the saved file, SystemInfo's
 * session values and, after a reload, ApplicationProperties. tidy removes the printer, the file
 * and the directory afterwards.
 */
package ie.galrirel.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workstation properties from the status bar's button of frmMain_1 (after a first start
 * whose "Setup..." was accepted with OK): the bank and cash accounts and the printers are chosen,
 * saved to the workstation's file and made the session's settings, and read back from the file.
 */
public class PropertiesDialogTest
{
	private static File home;

	@BeforeClass
	public static void start() throws Exception
	{
		// a home of its own, so the first start has no workstation file
		home = Files.createTempDirectory("wshome").toFile();
		// Set before connecting and starting the program, because the test expects the workstation
		// file to appear in this directory.
		System.setProperty("user.home", home.getAbsolutePath());
		TestDatabase.connectAsOperatorAtDepot();
		// If row 901 already exists, the conflict clause leaves it and the insert does not fail;
		// the dialog shows it by its device name.
		Helper.executeUpdate("insert into printer (cod, device, model) values (901, 'ZZ Docket Printer', 'LASER') on conflict (cod) do nothing");
	}

	@AfterClass
	public static void tidy()
	{
		Helper.executeUpdate("delete from printer where cod = 901");
		// The file goes first, because File.delete on a directory fails while the directory still
		// holds anything.
		new File(home, "jpoint.properties.jtest").delete();
		home.delete();
	}

	@Test
	public void accountsAndPrintersAreSetAndSaved() throws Exception
	{
		frmMain_1 main = ScreenDriver.startAndLogIn("admin", "admin");
		assertNotNull("the main window", main);
		File file = new File(home, "jpoint.properties.jtest");
		assertTrue("the first start's setup is saved", file.exists());

		JButton properties = ScreenDriver.field(main, "propertiesButton");
		// Queued rather than run with invokeAndWait: if the dialog is modal, a blocking click
		// would not return until it closed, so waitForWindow polls for it instead.
		SwingUtilities.invokeLater(properties::doClick);
		PropertiesDialog dialog = (PropertiesDialog) ScreenDriver.waitForWindow(PropertiesDialog.class, 30);
		Map<ApplicationProperty, JComboBox> choices = ScreenDriver.field(dialog, "choices");
		// The combo boxes are changed and OK is clicked on the event thread, as Swing components
		// require.
		ScreenDriver.onEdt(() -> {
			choose(choices.get(ApplicationProperties.BANK), "1200 Bank Current Account");
			choose(choices.get(ApplicationProperties.CASH), "1100 - Debtors Control");
			choose(choices.get(ApplicationProperties.PRINTER), "ZZ Docket Printer");
			choose(choices.get(ApplicationProperties.INVOICE_PRINTER), "ZZ Docket Printer");
			return ScreenDriver.clickText(dialog.getContentPane(), "OK");
		});
		assertTrue("the dialog closes", !dialog.isShowing());

		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(file))
		{
			saved.load(in);
		}
		// Trimmed, so padding around the stored account code does not fail the match.
		assertEquals("1200", saved.getProperty("jpoint.bank").trim());
		assertEquals("1100", saved.getProperty("jpoint.cash").trim());
		assertEquals("901", saved.getProperty("jpoint.printer"));
		assertEquals("901", saved.getProperty("jpoint.invoice_printer"));
		// No receipt printer was chosen, and the test expects 0 saved for it.
		assertEquals("0", saved.getProperty("jpoint.receipt"));
		assertEquals("1200", SystemInfo.getBankAccount());
		assertEquals("1100", SystemInfo.getCashAccount());
		assertEquals("901", SystemInfo.getPrinter());

		// Reload makes the values come from the saved file rather than from what the dialog set in
		// memory.
		ApplicationProperties.reload();
		assertEquals("1200", ApplicationProperties.BANK.getValue().getCod().trim());
		assertEquals("ZZ Docket Printer", ApplicationProperties.INVOICE_PRINTER.getValue().getDevice());
	}

	/** Selects the item the choice shows with the text. */
	private static void choose(JComboBox cmb, String text)
	{
		for (int i = 0; i < cmb.getItemCount(); i++)
		{
			Object item = cmb.getItemAt(i);
			// The renderer's text is matched instead of the item's toString, so the text must be
			// what the list actually shows; the cast assumes a label-based renderer, and the new
			// JList only hosts the rendering.
			JLabel shown = (JLabel) cmb.getRenderer().getListCellRendererComponent(new JList(), item, i, false, false);
			if (text.equals(shown.getText()))
			{
				cmb.setSelectedIndex(i);
				return;
			}
		}
		// Reached when no item shows the text, so a missing account or printer fails with its
		// name.
		throw new AssertionError("no choice " + text);
	}
}
