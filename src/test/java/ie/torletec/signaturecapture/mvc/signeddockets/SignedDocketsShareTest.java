/*
 * Each test gets its own share on a new temporary folder, a copied config.ini naming it, options
 * 231, 328 and 208 set to 0, and an invoice whose contract has two hire dockets, only one of them
 * with a sig_cap_head row. @After undoes all of it. The first test puts bytes on the share and has
 * PODImageFilesFactory copy them for the ledger row. The second puts a blank PDF there, opens
 * SignedDocketsDlg for the same ledger row, presses Print and checks the PostScript written.
 */
package ie.torletec.signaturecapture.mvc.signeddockets;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.printing.factory.PODImageFilesFactory;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import smbshare.standin.SmbShareStandIn;

/**
 * Signed dockets kept on the SMB file share (its stand-in, stubs/smbshare, on a local folder;
 * config's sigCaptureRepository names it), when signatures are captured on this workstation
 * (neither POD option on). The statement run attaches an invoice's dockets: each hire docket of
 * the invoice's contract with a signature capture record is copied from the share to a local
 * file; a docket with no record adds none. The customer view's signed dockets list the same
 * docket, and Print sends it from the share to the workstation's printer (option 208), here a
 * PostScript printer writing to a file. Runs under Xvfb.
 */
public class SignedDocketsShareTest
{
	private static final String CUST = "ZZSIGSMB";
	private static final int CONTRACT = 955002;
	private static final int SIGNED = 988011;
	private static final int UNSIGNED = 988012;
	/**
	 * Options set to 0 in start(); before holds their earlier values at the same index, null for a
	 * missing row.
	 */
	private static final int[] OPTIONS = { 231, 328, 208 };

	private SmbShareStandIn share;
	private Path folder;
	private final List<Integer> before = new ArrayList<Integer>();
	/**
	 * Local files made by the tests, deleted in tidy().
	 */
	private final List<File> copies = new ArrayList<File>();
	/**
	 * Serial of the ledger row inserted in start(), given to both the factory and the dialog.
	 */
	private int sledger;

	@Before
	public void start() throws Exception
	{
		Assume.assumeTrue("the SMB share stand-in needs Samba's smbd (Debian package samba)", SmbShareStandIn.available());
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		folder = Files.createTempDirectory("sigcap");
		share = new SmbShareStandIn(folder);
		// A new folder and share for each test, on a port from 4450 to 4949 taken from the process
		// id.
		share.start(4450 + (int) (ProcessHandle.current().pid() % 500));
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		// The repository setting goes just under the [jtest] header so it is read with that
		// section.
		ini = ini.replace("[jtest]", "[jtest]\nsigCaptureRepository=" + share.url() + "\n");
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");

		for (int option : OPTIONS)
		{
			try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = " + option))
			{
				before.add(rs.next() ? Integer.valueOf(rs.getInt(1)) : null);
			}
			// The earlier value is saved first, then the option is inserted or updated to 0.
			Helper.executeUpdate("insert into sys_config (num, set, nam) values (" + option + ", 0, 'test') on conflict (num) do update set set = 0");
		}
		SystemConfiguration.getET().clearCache();

		// returning ser yields the new row's serial, so the insert is run through executeQuery.
		try (ResultSet rs = Helper.executeQuery("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, dat) values ('"
			+ CUST + "', 2, 'A', '7702', 1, 1, '" + CONTRACT + "', 100, current_date) returning ser"))
		{
			rs.next();
			sledger = rs.getInt(1);
		}
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', 1, 7702, "
			+ CONTRACT + ", current_date, 100)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST
			+ "', 'IN', 1, 7702, " + CONTRACT + ", 1)");
		for (int docket : new int[] { SIGNED, UNSIGNED })
		{
			// These hmhead rows carry no id; the sig_cap_head row below names the SIGNED docket by
			// number, type and depot.
			Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, cust, dat) values (1, " + docket + ", 1, '" + CUST
				+ "', current_date)");
			Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract, contract_location) values (1, "
				+ docket + ", 1, 1, " + CONTRACT + ", 1)");
		}
		// The file name is relative to the share; UNSIGNED gets no row, so it adds no file.
		Helper.executeUpdate("insert into sig_cap_head (doc_number, depot, filename, doc_type, cust) values (" + SIGNED + ", 1, '" + SIGNED
			+ ".pdf', 1, '" + CUST + "')");
	}

	@After
	public void tidy()
	{
		// start() stopped at an assumption before creating the share, so there is nothing to undo.
		if (share == null)
			return;
		share.stop();
		Helper.executeUpdate("delete from sig_cap_head where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from hmdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from inv_details where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		// The size check skips options that start() never reached.
		for (int i = 0; i < OPTIONS.length; i++)
			if (before.size() > i)
				Helper.executeUpdate(before.get(i) == null ? "delete from sys_config where num = " + OPTIONS[i]
					: "update sys_config set set = " + before.get(i) + " where num = " + OPTIONS[i]);
		SystemConfiguration.getET().clearCache();
		for (File f : copies)
			f.delete();
		// The folder's files go first because File.delete removes only an empty directory.
		for (File f : folder.toFile().listFiles())
			f.delete();
		folder.toFile().delete();
		// Reloads the plain config.ini so later tests do not see the repository setting.
		Configuration.create("config.ini");
	}

	@Test
	public void signedDocketsAreCopiedFromTheShare() throws Exception
	{
		byte[] pdf = "%PDF-1.4 signed docket 988011".getBytes(StandardCharsets.US_ASCII);
		// The file is written under the name the sig_cap_head row gives.
		Files.write(folder.resolve(SIGNED + ".pdf"), pdf);

		List<File> files = new PODImageFilesFactory(Collections.singletonList(Integer.valueOf(sledger))).createLocalDocketFiles();
		copies.addAll(files);
		assertEquals(1, files.size());
		// The copy must match the share's bytes exactly.
		assertArrayEquals(pdf, Files.readAllBytes(files.get(0).toPath()));
	}

	@Test
	public void signedDocketIsPrintedFromTheShare() throws Exception
	{
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage());
		doc.save(pdf);
		doc.close();
		// A one-page PDF goes on the share this time, because it is sent on to the printer.
		Files.write(folder.resolve(SIGNED + ".pdf"), pdf.toByteArray());

		File printed = File.createTempFile("docket", ".ps");
		FileOutputStream printerOutput = new FileOutputStream(printed);
		// Added to copies so tidy() deletes it.
		copies.add(printed);
		Prynter workstationPrinter = new Prynter();
		workstationPrinter.setDevice(FilePrinterLookup.install(printerOutput).getName());
		Prynter previous = ApplicationProperties.PRINTER.getValue();
		// start() created the 208 row, so an update is enough to turn it on.
		Helper.executeUpdate("update sys_config set set = 1 where num = 208");
		SystemConfiguration.getET().clearCache();
		try
		{
			ApplicationProperties.PRINTER.setValue(workstationPrinter);
			Sledger sl = Sledger.findbyPK(Integer.valueOf(sledger));
			SwingUtilities.invokeAndWait(() -> {
				SignedDocketsDlg dialog = new SignedDocketsDlg(SignedDocketsModelFactory.getSignedDocketsModel(sl));
				// all comes from ScreenDriver; the one table must list only the signed docket.
				JTable table = all(dialog.getContentPane(), JTable.class).get(0);
				assertEquals(1, table.getRowCount());
				table.setRowSelectionInterval(0, 0);
				// Row 0 is both selected and clicked before Print is pressed.
				for (MouseListener l : table.getMouseListeners())
					l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				for (JButton b : all(dialog.getContentPane(), JButton.class))
					if ("Print".equals(b.getText()))
						b.doClick();
				dialog.dispose();
			});
			printerOutput.close();
			String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));
		}
		finally
		{
			// Only the printer and the lookup are restored here; tidy() resets option 208.
			ApplicationProperties.PRINTER.setValue(previous);
			FilePrinterLookup.remove();
		}
	}
}
