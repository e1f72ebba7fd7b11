/*
 * Tests the image chooser and the web detail table's image action on a real Swing display. Each
 * run writes two small PNGs and a text file into a fresh temporary folder, then links the front
 * image to a new product type with image type 2. The first test flips every tick, saves, and reads
 * the link table back. The second fires the table's popup action with no row selected and passes
 * if nothing is thrown. Tidying deletes the link, the product rows and the folder.
 */
package ie.torletec.webproduct.mvc.imagechooser;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.button;
import static ie.galrirel.common.ScreenDriver.field;
import static ie.galrirel.common.TestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.webdetail.WebDetailBeanTablePanel;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web product screen's image chooser for a product type: it opens at the folder of the
 * product's stored image, showing that folder's images (the stored one ticked, other files
 * left out); ticking another image and unticking the stored one, then Save, links the new image
 * and unlinks the old one. The web detail table's Associate Images With Product, with no row
 * selected, opens nothing. Runs under Xvfb.
 */
public class ImageChooserDlgTest
{
	private int product;
	private int type;
	private File folder;

	@BeforeClass
	public static void connect()
	{
		// Skips rather than fails when there is no display, since Swing dialogs cannot be built
		// headless.
		Assume.assumeFalse("the dialog needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void rows() throws Exception
	{
		// Resolved to its canonical form before any path is built from it, so the stored image
		// path and the file paths below all use one spelling.
		folder = Files.createTempDirectory("webimages").toFile().getCanonicalFile();
		// Two 8 by 8 RGB PNGs are the only images, giving the two tickboxes the test expects.
		for (String name : new String[] { "front.png", "side.png" })
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, name));
		// A non-image file in the same folder, which the chooser must not offer.
		Files.write(new File(folder, "notes.txt").toPath(), "not an image".getBytes("US-ASCII"));
		product = insert("insert into product (cod, description, stock_type) values ('HMTEST-IMG', 'Image test', 'P')");
		type = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-IMG1', 'Dumper')");
		// Links front.png to the product type, so the chooser should open on this folder with
		// front ticked.
		Helper.executeUpdate("insert into pt_web_image (product_type_id, image_type_id, image_url) values (" + type + ", 2, '"
			+ new File(folder, "front.png").getPath() + "')");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from pt_web_image where product_type_id = " + type);
		Helper.executeUpdate("delete from product_type where nsuk = " + type);
		Helper.executeUpdate("delete from product where nsuk = " + product);
		// Empties the folder first, because File.delete does not remove a folder that still holds
		// files.
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
	}

	@Test
	public void chosenImagesAreLinkedToTheProductType() throws Exception
	{
		// All dialog work runs on the event thread, and invokeAndWait blocks until it ends, so the
		// database is read only after Save has run. A failed assert inside surfaces as an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			ImageChooserDlg dlg = new ImageChooserDlg(ProductType.findbyPK(type));
			List<JCheckBox> boxes = all(dlg.getContentPane(), JCheckBox.class);
			assertEquals("the two images of the folder", 2, boxes.size());
			List<ImagePanel> panels = all(dlg.getContentPane(), ImagePanel.class);
			for (int i = 0; i < panels.size(); i++)
			{
				// Only the panel for front.png should start ticked.
				boolean front = panels.get(i).getImageURL().endsWith("front.png");
				assertEquals(front, panels.get(i).isImageChecked());
				// Clicking each panel's box flips it: front becomes unticked and side ticked.
				for (JCheckBox box : all((Container) panels.get(i), JCheckBox.class))
					box.doClick();
			}
			// Clicks every button labelled Save. Afterwards the dialog must no longer be
			// displayable.
			for (AbstractButton b : all(dlg.getContentPane(), AbstractButton.class))
				if ("Save".equals(b.getText()))
					b.doClick();
			assertFalse(dlg.isDisplayable());
		});
		List<String> linked = new ArrayList<String>();
		try (ResultSet rs = Helper.executeQuery("select image_url, image_type_id from pt_web_image where product_type_id = " + type))
		{
			while (rs.next())
			{
				// Keeps only the file name, because the stored value is the full path inside the
				// temporary folder.
				linked.add(new File(rs.getString(1)).getName());
				// Each remaining link must keep image type 2, the type the front link was made
				// with.
				assertEquals(2, rs.getInt(2));
			}
		}
		// Exactly one link, to side.png, shows the new image linked and the old one removed.
		assertEquals(1, linked.size());
		assertTrue(linked.contains("side.png"));
	}

	@Test
	public void associateImagesWithNoRowSelectedDoesNothing() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			WebDetailBeanTablePanel panel = new WebDetailBeanTablePanel();
			// One product type gives the table one row, but none is selected.
			panel.setProductTypeList(Collections.singletonList(ProductType.findbyPK(type)));
			assertEquals(1, all(panel, JTable.class).get(0).getRowCount());
			try
			{
				// The popup is read from the panel's private field by reflection, and its item is
				// found by its label.
				JPopupMenu popup = field(panel, "webDetailPopup");
				button(popup, "Associate Images With Product").doClick();
			}
			catch (ReflectiveOperationException e)
			{
				// Reflection failures become assertion errors, because the lambda cannot throw
				// checked exceptions; the test still fails.
				throw new AssertionError(e);
			}
		});
	}
}
