/*
 * Runs PODManager.processPrintRequest end to end against the jtest database and checks what it
 * stores, queues and prints. start() connects through a copy of config.ini with
 * repositoryServiceBaseDir added and sets option 208 to 0. It then starts an in-memory /store and
 * /retrieve HTTP server and points PODpdfServiceContext at it; stop() undoes each step. Each test
 * runs the request on its own thread through print(), finds the Swing dialog it opens with
 * waitFor, presses buttons on the event thread, and joins the thread. It then checks the
 * sigcap_queue row, the stored bytes and the print file, with any failure on the printing thread
 * passed back in a one-element array.
 */
package ie.torletec.androidsignaturecapture.document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.androidsignaturecapture.document.printing.factory.ui.SigningPromptDialog;
import ie.torletec.androidsignaturecapture.document.utility.factory.ui.dlgmobiledevice.DlgMobileDevice;
import ie.torletec.androidsignaturecapture.ui.signedunsigneddialog.SignedUnsignedDialog;
import ie.torletec.dao.AndroidDevice;
import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.signaturecapture.mvc.signeddockets.FilePrinterLookup;
import ie.torletec.www.service.PODpdfServiceContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A hire docket printed at the counter when proof of delivery is captured with the Android client
 * (no Java signature capture, no device prompt): the docket is stored with the PDF service (a
 * tiny one made here) under the repository folder of config's repositoryServiceBaseDir, queued
 * for signing against its hire movement; "Print Signed Document" waits for the signature, and once
 * the queue entry is signed and it is chosen, the signed copy is fetched back and printed on the docket printer (here a PostScript printer writing to a
 * file). Runs under Xvfb.
 */
public class PODManagerTest
{
	/**
	 * The hire movement id the docket is queued against; stop() deletes the sigcap_queue rows by
	 * this id so each test starts with no entry for it.
	 */
	private static final int MOVEMENT = 990051;

	private HttpServer server;
	/**
	 * PDF bytes keyed by the decoded filename query parameter: /store puts, and /retrieve and the
	 * tests get.
	 */
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private File printed;
	/**
	 * Option 208's value before the test; null means there was no row, so stop() deletes the row
	 * instead of restoring a value.
	 */
	private Integer option208;

	@BeforeClass
	public static void display()
	{
		// A failed assumption in a @BeforeClass method skips every test of the class.
		Assume.assumeFalse("the signing prompt needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
	}

	@Before
	public void start() throws Exception
	{
		// config.ini is read from the working directory; the replace adds the key only if a
		// "[jtest]" header is present, otherwise the copy is unchanged.
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		ini = ini.replace("[jtest]", "[jtest]\nrepositoryServiceBaseDir=/repo\n");
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		// The configuration is rebuilt from the copy here and from config.ini again at the end of
		// stop(), so later tests never see "/repo".
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");
		// The first operator and depot listed become the session's; the first test compares the
		// queue entry's depot with this depot.
		SystemInfo.setOperatorOnly((Operator) Operator.getET().listAll().get(0));
		SystemInfo.setDepotOnly((Depot) Depot.getET().listAll().get(0));
		try (ResultSet rs = Helper.executeQuery("select set from sys_config where num = 208"))
		{
			// null when sys_config has no row 208.
			option208 = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		}
		// the signature setting and the device prompt are off on a fresh database
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (208, 0, 'test') on conflict (num) do update set set = 0");
		// Clearing the cache after the upsert makes SystemConfiguration read the new value instead
		// of one it held before.
		SystemConfiguration.getET().clearCache();

		// Port 0 lets the system pick a free port, read back below for the service URL; a backlog
		// of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/store", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			// A second store under the same filename replaces the first body.
			stored.put(param(exchange, "filename"), body.toByteArray());
			answer(exchange, new byte[0]);
		});
		server.createContext("/retrieve", exchange -> answer(exchange, stored.get(param(exchange, "filename"))));
		server.start();
		// The URL is built from the actual bound port, so it only works after the server has been
		// created.
		PODpdfServiceContext.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// The file starts empty; the other tests rely on its length staying 0 when nothing is
		// printed.
		printed = File.createTempFile("docket", ".ps");
	}

	/**
	 * Splits the raw query on "&" and each pair on its first "=", returning the URL-decoded value
	 * of the first pair with that name, or null if none matches. For example,
	 * "filename=%2Frepo%2Fa.pdf&x=1" gives "/repo/a.pdf".
	 */
	private static String param(HttpExchange exchange, String name) throws java.io.IOException
	{
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name))
				return URLDecoder.decode(kv[1], "UTF-8");
		}
		return null;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws java.io.IOException
	{
		// For sendResponseHeaders a length of -1 means no body, while 0 would mean chunked, so an
		// empty answer is sent as -1.
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		// Closing the response body stream completes the exchange.
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	@After
	public void stop()
	{
		// The server is null when start() failed before creating it; the rest of start() never
		// ran, so there is nothing to undo.
		if (server == null)
			return;
		server.stop(0);
		PODpdfServiceContext.setServiceUrl(null);
		FilePrinterLookup.remove();
		// Removes the queue rows the test's PODManager made, so the next test's findbyHireMovement
		// sees only its own entry.
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id = " + MOVEMENT);
		Helper.executeUpdate(option208 == null ? "delete from sys_config where num = 208" : "update sys_config set set = " + option208 + " where num = 208");
		SystemConfiguration.getET().clearCache();
		printed.delete();
		Configuration.create("config.ini");
	}

	/** The docket printing: a one page docket for the file printer, printed on a thread of its own. */
	private Thread print(FileOutputStream printerOutput, Throwable[] failed)
	{
		// A blank one-page report sized 595 by 842 points (A4) is enough for the print service to
		// produce output.
		JasperPrint docket = new JasperPrint();
		docket.setName("docket");
		docket.setPageWidth(595);
		docket.setPageHeight(842);
		docket.addPage(new JRBasePrintPage());
		JRPrintServiceExporter exporter = new JRPrintServiceExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, docket);
		// The print service writes into printerOutput; stop() removes it with
		// FilePrinterLookup.remove().
		exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, FilePrinterLookup.install(printerOutput));
		Thread printing = new Thread(() -> {
			try
			{
				// processPrintRequest blocks while its dialogs are open, so it runs off the test
				// thread and the test drives the dialogs.
				new PODManager(MOVEMENT, exporter, null).processPrintRequest();
			}
			catch (Throwable t)
			{
				// Catching Throwable lets the test thread report errors from this thread, which
				// JUnit would otherwise never see.
				failed[0] = t;
			}
		});
		printing.start();
		return printing;
	}

	/**
	 * Polls every showing window every 100 ms, up to 100 times (about ten seconds). It returns the
	 * first showing instance of the class, or null when none appears.
	 */
	private static <T extends Window> T waitFor(Class<T> cls) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					return cls.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void docketIsStoredQueuedAndPrintedSigned() throws Exception
	{
		FileOutputStream printerOutput = new FileOutputStream(printed);
		final Throwable[] failed = new Throwable[1];
		Thread printing = print(printerOutput, failed);
		SignedUnsignedDialog prompt = waitFor(SignedUnsignedDialog.class);
		assertNotNull("the signed / unsigned prompt: " + failed[0], prompt);
		AbstractButton signedPrint = null;
		// Searches the whole content tree; if several buttons share the text, the last one found
		// is kept.
		for (AbstractButton b : all(prompt.getContentPane()))
			if ("Print Signed Document".equals(b.getText()))
				signedPrint = b;
		assertFalse("the signed copy waits for the signature", signedPrint.isEnabled());
		// the customer signs on the device: the signature capture service marks the queue entry
		Helper.executeUpdate("update sigcap_queue set status = 2 where hire_movement_id = " + MOVEMENT);
		// Waits up to about ten seconds for the dialog itself to notice the status change and
		// enable the button.
		for (int i = 0; i < 100 && !signedPrint.isEnabled(); i++)
			Thread.sleep(100);
		assertTrue("the signed copy can be printed once signed", signedPrint.isEnabled());
		final AbstractButton print = signedPrint;
		// invokeAndWait runs the click on the event thread and returns only after its listeners
		// have run.
		SwingUtilities.invokeAndWait(() -> print.doClick());
		// The join waits at most 30 seconds; if the thread is still running, failed[0] may still
		// be null and the checks go on.
		printing.join(30000);
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
		// Closing the stream before reading the file makes sure the printed bytes have all reached
		// it.
		printerOutput.close();

		SigcapQueueDao entry = SigcapQueueDao.findbyHireMovement(MOVEMENT);
		assertTrue(entry.getFilename(), entry.getFilename().startsWith("/repo/") && entry.getFilename().endsWith(".pdf"));
		assertEquals(SystemInfo.getDepot().getCod(), entry.getDepot());
		byte[] pdf = stored.get(entry.getFilename());
		assertNotNull("stored under the queued name: " + stored.keySet(), pdf);
		// Arrays.copyOf pads with zero bytes when the body is shorter than four, so a short body
		// fails the compare rather than throwing.
		assertArrayEquals("%PDF".getBytes(StandardCharsets.US_ASCII), java.util.Arrays.copyOf(pdf, 4));
		// ISO-8859-1 maps each byte to exactly one char, so the PostScript header compares byte
		// for byte.
		String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));
	}

	@Test
	public void closingThePromptBeforeSigningPrintsNothing() throws Exception
	{
		final Throwable[] failed = new Throwable[1];
		// try-with-resources closes the printer stream even when the wait or the close event
		// fails.
		try (FileOutputStream out = new FileOutputStream(printed))
		{
			Thread printing = print(out, failed);
			Window prompt = waitFor(SignedUnsignedDialog.class);
			// closed from its window frame, before any signature
			SwingUtilities.invokeAndWait(() -> prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING)));
			printing.join(30000);
		}
		assertEquals("no error: " + failed[0], null, failed[0]);
		// Zero length means the print service never wrote, because the file was created empty in
		// start().
		assertEquals("nothing printed as signed", 0, printed.length());
	}

	@Test
	public void docketSentToAMobileDeviceIsQueuedForItAndNotPrinted() throws Exception
	{
		final int device;
		// The device row uses a fixed id and is read back through "returning id"; the finally
		// block deletes it by that id.
		try (ResultSet rs = Helper.executeQuery("insert into android_device (id, depot, mobile, device_name, person_name) values (990061, 1, 1, 'HMTEST tablet', 'HMTEST Driver') returning id"))
		{
			rs.next();
			device = rs.getInt(1);
		}
		// null means row 231 had no value; the finally block then sets the value back to null.
		String value231 = null;
		try (ResultSet rs = Helper.executeQuery("select value from sys_config where num = 231"))
		{
			if (rs.next())
				value231 = rs.getString(1);
		}
		// option 231's value 1: ask where the docket is signed
		Helper.executeUpdate("insert into sys_config (num, set, value, nam) values (231, 0, '1', 'POD') on conflict (num) do update set value = '1'");
		SystemConfiguration.getET().clearCache();
		try
		{
			FileOutputStream printerOutput = new FileOutputStream(printed);
			final Throwable[] failed = new Throwable[1];
			Thread printing = print(printerOutput, failed);
			// With option 231's value set, the first dialog asks where the docket is signed
			// instead of the signed/unsigned prompt.
			SigningPromptDialog where = waitFor(SigningPromptDialog.class);
			assertNotNull("where is it signed: " + failed[0], where);
			click(where, "Pocket Hire App");
			DlgMobileDevice devices = waitFor(DlgMobileDevice.class);
			assertNotNull("which device: " + failed[0], devices);
			// Selects the combo item whose AndroidDevice id matches the inserted row; if no item
			// matches, the selection is left as it was.
			SwingUtilities.invokeAndWait(() -> {
				for (Component c : allOf(devices.getContentPane()))
					if (c instanceof JComboBox)
					{
						JComboBox box = (JComboBox) c;
						for (int i = 0; i < box.getItemCount(); i++)
							if (box.getItemAt(i) instanceof AndroidDevice && ((AndroidDevice) box.getItemAt(i)).getId() == device)
								box.setSelectedIndex(i);
					}
			});
			click(devices, "Ok");
			printing.join(30000);
			if (failed[0] != null)
				throw new AssertionError(failed[0]);
			printerOutput.close();

			SigcapQueueDao entry = SigcapQueueDao.findbyHireMovement(MOVEMENT);
			assertEquals(device, entry.getDeviceId());
			// The entry stays awaiting signing, because nothing marks it signed in this test.
			assertEquals(SigcapQueueDao.AWAITING_SIGNING, entry.getStatus());
			assertNotNull("stored: " + stored.keySet(), stored.get(entry.getFilename()));
			assertEquals("signed on the device: nothing printed", 0, printed.length());
		}
		finally
		{
			Helper.executeUpdate("delete from android_device where id = " + device);
			Helper.executeUpdate(value231 == null ? "update sys_config set value = null where num = 231" : "update sys_config set value = '" + value231 + "' where num = 231");
			SystemConfiguration.getET().clearCache();
		}
	}

	/**
	 * Presses the first button with that text on the event thread. If none is found, the
	 * AssertionError thrown inside invokeAndWait reaches the caller wrapped in an
	 * InvocationTargetException. The window must be a RootPaneContainer.
	 */
	private static void click(Window w, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : all(((javax.swing.RootPaneContainer) w).getContentPane()))
				if (text.equals(b.getText()))
				{
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		});
	}

	/**
	 * Collects every descendant component in depth-first pre-order, each parent before its
	 * children.
	 */
	private static java.util.List<Component> allOf(Container c)
	{
		java.util.List<Component> out = new java.util.ArrayList<Component>();
		for (Component k : c.getComponents())
		{
			out.add(k);
			if (k instanceof Container)
				out.addAll(allOf((Container) k));
		}
		return out;
	}

	private static java.util.List<AbstractButton> all(Container c)
	{
		java.util.List<AbstractButton> out = new java.util.ArrayList<AbstractButton>();
		for (Component k : c.getComponents())
		{
			// A button is itself a Container, so its own children are searched as well.
			if (k instanceof AbstractButton)
				out.add((AbstractButton) k);
			if (k instanceof Container)
				out.addAll(all((Container) k));
		}
		return out;
	}
}
