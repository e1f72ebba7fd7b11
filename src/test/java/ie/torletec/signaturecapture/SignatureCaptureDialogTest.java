/*
 * Shows SignatureCaptureDialog for a test customer inserted once for the class. It draws on the
 * dialog's SignatureCaptureCanvas by calling its mouse handlers directly with built events, and
 * presses buttons on the event thread. Each show builds the dialog with invokeAndWait but opens it
 * with invokeLater and then polls, so the test thread stays free while the modal dialog blocks its
 * event. tidy runs before the insert as well as after the class, removing any row left over from
 * before.
 */
package ie.torletec.signaturecapture;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The customer's signature as the docket printing asks for it when signatures are captured on
 * this workstation: a stroke drawn on the pad and saved gives an image of the stroke, cut to its
 * size; Back gives no signature ("No Signature Given") and says so. Runs under Xvfb.
 */
public class SignatureCaptureDialogTest
{
	/**
	 * Customer code inserted for the class and deleted afterwards.
	 */
	private static final String CUST = "ZZSIGPAD";

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		tidy();
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', 1, 'Signature pad test')");
	}

	@AfterClass
	public static void tidy()
	{
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	private static SignatureCaptureDialog show() throws Exception
	{
		final SignatureCaptureDialog[] dlg = new SignatureCaptureDialog[1];
		SwingUtilities.invokeAndWait(() -> dlg[0] = new SignatureCaptureDialog(null, true, Customer.findbyLocationCust((short) 1, CUST), true,
			"Customer Signature"));
		// modal: shown from a later event, as the docket printing does
		SwingUtilities.invokeLater(() -> dlg[0].setVisible(true));
		// Up to 80 polls of 100 ms, about eight seconds, for the dialog to appear.
		for (int i = 0; i < 80 && !dlg[0].isShowing(); i++)
			Thread.sleep(100);
		assertTrue(dlg[0].isShowing());
		return dlg[0];
	}

	/**
	 * Only a showing button with exactly this text is clicked, so hidden buttons with the same
	 * text are passed over.
	 */
	private static void press(SignatureCaptureDialog dlg, String text) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : all(dlg.getContentPane(), AbstractButton.class))
				if (text.equals(b.getText()) && b.isShowing())
				{
					b.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		});
	}

	@Test
	public void savedStrokeIsTheSignatureAndBackGivesNone() throws Exception
	{
		SignatureCaptureDialog dlg = show();
		SwingUtilities.invokeAndWait(() -> {
			SignatureCaptureCanvas pad = all(dlg.getContentPane(), SignatureCaptureCanvas.class).get(0);
			// Pressed at 20,30, then dragged in steps of 10 up to x = 120, with y rising half as
			// fast (x = 60 gives y = 50), ending at 120,80: a stroke about 100 by 50.
			pad.mousePressed(event(pad, MouseEvent.MOUSE_PRESSED, 20, 30));
			for (int x = 20; x <= 120; x += 10)
				pad.mouseDragged(event(pad, MouseEvent.MOUSE_DRAGGED, x, 30 + (x - 20) / 2));
			pad.mouseReleased(event(pad, MouseEvent.MOUSE_RELEASED, 120, 80));
		});
		press(dlg, "Save Signature");
		assertFalse(dlg.isBackButtonPressed());
		BufferedImage signature = (BufferedImage) dlg.getImage();
		// Under 200 wide, under 120 high and wider than tall, as the 100 by 50 stroke is.
		assertTrue("cut to the stroke: " + signature.getWidth() + "x" + signature.getHeight(),
			signature.getWidth() < 200 && signature.getHeight() < 120 && signature.getWidth() > signature.getHeight());
		assertTrue("the stroke is drawn", inked(signature));

		SignatureCaptureDialog back = show();
		press(back, "Back");
		assertTrue(back.isBackButtonPressed());
		BufferedImage none = (BufferedImage) back.getImage();
		// With Back, the image checked is 401 by 100.
		assertEquals(401, none.getWidth());
		assertEquals(100, none.getHeight());
	}

	/**
	 * The top-right pixel is taken as the background colour, and any pixel that differs from it
	 * counts as ink.
	 */
	private static boolean inked(BufferedImage image)
	{
		int background = image.getRGB(image.getWidth() - 1, 0);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) != background)
					return true;
		return false;
	}

	/**
	 * A left-button event with no modifiers and a click count of 1 at x,y, timed now; the handlers
	 * are called with it directly rather than through the event queue.
	 */
	private static MouseEvent event(Component c, int id, int x, int y)
	{
		return new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1);
	}
}
