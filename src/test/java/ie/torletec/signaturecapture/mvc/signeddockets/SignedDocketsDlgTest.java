/*
 * Sets up one invoice for a contract with two hire dockets, only the first having a sigcap_queue
 * entry, then opens SignedDocketsDlg over the model built from the invoice's ledger row. connect()
 * saves option 328, turns it on and inserts customer, ledger, invoice and docket rows. tidy()
 * deletes those rows, puts option 328 back, and also runs first in connect() to clear leftovers.
 * One test checks the listed rows. The other serves a blank PDF over HTTP, selects the row,
 * presses Print, and checks which file and signed flag the service was asked for and the
 * PostScript written.
 */
package ie.torletec.signaturecapture.mvc.signeddockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.www.service.PODpdfServiceContext;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import com.sun.net.httpserver.HttpServer;

/**
 * Signed dockets of an invoice, as the customer view's "view scanned" opens them when signed POD
 * documents are retrieved (option 328): the hire dockets of the invoice's contract that have a
 * document in the signature capture queue are listed; a docket with none is not. Print sends the
 * signed document, fetched from the PDF service (a tiny one made here), to the docket printer: the
 * workstation's printer (option 208), here a PostScript printer writing to a file. Runs under Xvfb.
 */
public class SignedDocketsDlgTest
{
	private static final String CUST = "ZZSIGNED";
	private static final int CONTRACT = 955001;
	private static final int SIGNED = 988001;
	private static final int UNSIGNED = 988002;
	/**
	 * hmhead ids are numbered from MOVEMENT: SIGNED gets 990041 and UNSIGNED 990042; only the
	 * first is queued, and tidy() deletes queue rows for both ids.
	 */
	private static final int MOVEMENT = 990041;
	/**
	 * Earlier value of option 328, or null when there was no row.
	 */
	private static Integer before;

	@BeforeClass
	public static void connect() throws Exception
	{
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// the logged-in operator and depot
		SystemInfo.setOperatorOnly((Operator) Operator.getET().listAll().get(0));
		SystemInfo.setDepotOnly((Depot) Depot.getET().listAll().get(0));
		// Removes rows left by an earlier run before new ones are inserted.
		tidy();
		try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = 328"))
		{
			before = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		}
		// Inserts option 328 as 1, or sets an existing row to 1.
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (328, 1, 'Retrieve POD signed document') on conflict (num) do update set set = 1");
		SystemConfiguration.getET().clearCache();

		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', 1, 'Signed dockets test')");
		// The ledger ref is quoted text here, while ihead and inv_details use the number 7701; all
		// three name CONTRACT.
		Helper.executeUpdate("insert into sledger (cod, typ, invtype, ref, location, depot, contract, amount, dat) values ('" + CUST
			+ "', 2, 'A', '7701', 1, 1, '" + CONTRACT + "', 100, current_date)");
		Helper.executeUpdate("insert into ihead (cust, doc_type, typ, location, ref, contract, dat, tot) values ('" + CUST + "', 'IN', 'A', 1, 7701, "
			+ CONTRACT + ", current_date, 100)");
		Helper.executeUpdate("insert into inv_details (cust, doc_type, location, ref, contract, contract_location) values ('" + CUST
			+ "', 'IN', 1, 7701, " + CONTRACT + ", 1)");
		// id++ gives the first docket MOVEMENT and the second MOVEMENT + 1.
		int id = MOVEMENT;
		for (int docket : new int[] { SIGNED, UNSIGNED })
		{
			Helper.executeUpdate("insert into hmhead (doc_type, doc_number, location, id, cust, dat) values (1, " + docket + ", 1, " + (id++) + ", '"
				+ CUST + "', current_date)");
			Helper.executeUpdate("insert into hmdetail (doc_type, doc_number, location, contract_line, contract, contract_location) values (1, "
				+ docket + ", 1, 1, " + CONTRACT + ", 1)");
		}
		// A status 2 queue row for the SIGNED docket's movement; its filename is the path the PDF
		// service is later asked for.
		Helper.executeUpdate("insert into sigcap_queue (status, hire_movement_id, filename, depot) values (2, " + MOVEMENT + ", '/repo/"
			+ SIGNED + ".pdf', 1)");
	}

	@AfterClass
	public static void tidy()
	{
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id in (" + MOVEMENT + ", " + (MOVEMENT + 1) + ")");
		Helper.executeUpdate("delete from hmdetail where contract = " + CONTRACT);
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from inv_details where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		// With no earlier value, only the row this class inserted, found by its name, is removed;
		// otherwise the old value is written back.
		if (before == null)
			Helper.executeUpdate("delete from sys_config where num = 328 and nam = 'Retrieve POD signed document'");
		else
			Helper.executeUpdate("update sys_config set set = " + before + " where num = 328");
		SystemConfiguration.getET().clearCache();
	}

	@Test
	public void invoiceListsItsSignedDockets() throws Exception
	{
		// The invoice's ledger row is the model's input.
		Sledger sl = (Sledger) Sledger.getET().buildListFromSQL("select * from sledger where cod = '" + CUST + "'").get(0);
		// A one-slot array carries the table out of the lambda, which can capture only effectively
		// final variables.
		final JTable[] table = new JTable[1];
		// The dialog is built and disposed on the event thread; its table is read after dispose.
		SwingUtilities.invokeAndWait(() -> {
			SignedDocketsDlg dialog = new SignedDocketsDlg(SignedDocketsModelFactory.getSignedDocketsModel(sl));
			table[0] = find(dialog.getContentPane(), JTable.class);
			dialog.dispose();
		});
		// Only the docket with a queue row is listed, and column 1 holds its number.
		assertEquals(1, table[0].getRowCount());
		assertEquals(SIGNED, ((Number) table[0].getModel().getValueAt(0, 1)).intValue());
	}

	@Test
	public void signedDocketIsPrintedOnTheWorkstationPrinter() throws Exception
	{
		// A blank one-page PDF saved to memory is what the service returns.
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage());
		doc.save(pdf);
		doc.close();
		final String[] asked = new String[2];
		// Port 0 lets the system choose a free port on the loopback address;
		// getAddress().getPort() reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/retrieve", exchange -> {
			// The query is decoded first, then each value is the text after its name up to the
			// next &: filename=/repo/988001.pdf&signed=true gives /repo/988001.pdf and true. A
			// missing name leaves the whole query.
			String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
			asked[0] = query.replaceAll(".*filename=([^&]*).*", "$1");
			asked[1] = query.replaceAll(".*signed=([^&]*).*", "$1");
			byte[] body = pdf.toByteArray();
			// The length is sent before the body, and closing the stream ends the response.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		// The base URL ends in a slash; requests to its retrieve path reach the context above.
		PODpdfServiceContext.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");

		File printed = File.createTempFile("docket", ".ps");
		FileOutputStream printerOutput = new FileOutputStream(printed);
		// A printer object holding only a device, the service installed over the .ps stream; it is
		// not stored in the database.
		Prynter workstationPrinter = new Prynter();
		workstationPrinter.setDevice(FilePrinterLookup.install(printerOutput).getName());
		// The earlier printer and option 208 are kept so that finally can put them back.
		Prynter previous = ApplicationProperties.PRINTER.getValue();
		Integer option208;
		try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = 208"))
		{
			option208 = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		}
		// Option 208 set to 1, inserted if missing.
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (208, 1, 'Workstation printer for documents') on conflict (num) do update set set = 1");
		SystemConfiguration.getET().clearCache();
		try
		{
			ApplicationProperties.PRINTER.setValue(workstationPrinter);
			Sledger sl = (Sledger) Sledger.getET().buildListFromSQL("select * from sledger where cod = '" + CUST + "'").get(0);
			SwingUtilities.invokeAndWait(() -> {
				SignedDocketsDlg dialog = new SignedDocketsDlg(SignedDocketsModelFactory.getSignedDocketsModel(sl));
				JTable table = find(dialog.getContentPane(), JTable.class);
				// The row is selected and every mouse listener gets a left click at (5,5), so the
				// dialog sees the choice whether it reacts to selection or to clicks.
				table.setRowSelectionInterval(0, 0);
				for (MouseListener l : table.getMouseListeners())
					l.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				for (JButton b : all(dialog.getContentPane(), JButton.class))
					if ("Print".equals(b.getText()))
					{
						// The assert runs only if a button labelled Print exists.
						assertTrue("a chosen docket can be printed", b.isEnabled());
						b.doClick();
					}
				dialog.dispose();
			});
			printerOutput.close();
			// asked is filled by the server's handler, so these checks also prove the request was
			// made.
			assertEquals("/repo/" + SIGNED + ".pdf", asked[0]);
			assertEquals("the signed copy", "true", asked[1]);
			String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));
		}
		finally
		{
			// Restores everything changed above, even when an assert fails.
			ApplicationProperties.PRINTER.setValue(previous);
			FilePrinterLookup.remove();
			server.stop(0);
			PODpdfServiceContext.setServiceUrl(null);
			if (option208 == null)
				Helper.executeUpdate("delete from sys_config where num = 208");
			else
				Helper.executeUpdate("update sys_config set set = " + option208 + " where num = 208");
			SystemConfiguration.getET().clearCache();
			printed.delete();
		}
	}

	/**
	 * Collects every component of type T at any depth; a match that is also a container is
	 * searched too.
	 */
	private static <T> java.util.List<T> all(Container c, Class<T> cls)
	{
		java.util.List<T> out = new java.util.ArrayList<T>();
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k))
				out.add(cls.cast(k));
			if (k instanceof Container)
				out.addAll(all((Container) k, cls));
		}
		return out;
	}

	/**
	 * Returns the first component of type T in depth-first order, or null if there is none.
	 */
	private static <T> T find(Container c, Class<T> cls)
	{
		for (Component k : c.getComponents())
		{
			if (cls.isInstance(k))
				return cls.cast(k);
			if (k instanceof Container)
			{
				T found = find((Container) k, cls);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
