/*
 * Tests that the SEO panel saves the page title, meta description and keywords when the keywords
 * pane loses the focus. A second save must replace the keywords. The panes are taken in component
 * order: title, description, keywords. A new panel for the same product type must show the saved
 * values, with the keywords one per line.
 */
package ie.torletec.webproduct.mvc.seo;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.TestDatabase.insert;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web product screen's SEO panel: page title, meta description and keywords typed for a
 * product type are saved when the keywords pane loses the focus, one keyword row per non-empty
 * line; typed again, the keywords replace the earlier ones; the panel shows them for the product
 * type when it is chosen again. Runs under Xvfb.
 */
public class WebProductSEOPanelTest
{
	private int product;
	private int type;

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the panel needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void rows() throws Exception
	{
		product = insert("insert into product (cod, description, stock_type) values ('HMTEST-SEO', 'SEO test', 'P')");
		type = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-SEO1', 'Breaker')");
	}

	@After
	public void tidy()
	{
		// Keywords hang off the details row, so they are deleted through a subquery on it before
		// the details themselves.
		Helper.executeUpdate("delete from pt_seo_keywords where pt_seo_det_id in (select id from pt_seo_details where product_type_id = " + type + ")");
		Helper.executeUpdate("delete from pt_seo_details where product_type_id = " + type);
		Helper.executeUpdate("delete from product_type where nsuk = " + type);
		Helper.executeUpdate("delete from product where nsuk = " + product);
	}

	@Test
	public void seoDetailsAndKeywordsAreSaved() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			WebProductSEOPanel panel = new WebProductSEOPanel();
			// Both panels call init before setProductType.
			panel.init();
			panel.setProductType(ProductType.findbyPK(type));
			List<JTextPane> panes = all(panel, JTextPane.class);
			panes.get(0).setText("Hydraulic breaker hire");
			panes.get(1).setText("Breakers for hire by the day");
			// The blank line must not become a keyword row, so the first save stores two keywords.
			panes.get(2).setText("breaker\n\nhire\n");
			leave(panes.get(2));
			// The second save must drop hire and add kango, leaving breaker and kango only.
			panes.get(2).setText("breaker\nkango");
			leave(panes.get(2));
		});
		try (ResultSet rs = Helper.executeQuery("select page_title, meta_descr from pt_seo_details where product_type_id = " + type))
		{
			rs.next();
			assertEquals("Hydraulic breaker hire", rs.getString(1));
			assertEquals("Breakers for hire by the day", rs.getString(2));
		}
		// Carries the three pane texts out of the event-thread lambda.
		final String[] shown = new String[3];
		SwingUtilities.invokeAndWait(() -> {
			WebProductSEOPanel panel = new WebProductSEOPanel();
			panel.init();
			panel.setProductType(ProductType.findbyPK(type));
			List<JTextPane> panes = all(panel, JTextPane.class);
			for (int i = 0; i < 3; i++)
				shown[i] = panes.get(i).getText();
		});
		assertEquals("Hydraulic breaker hire", shown[0]);
		// Each stored keyword is shown on its own line ending in a newline, so the two rows read
		// back as breaker, newline, kango, newline.
		assertEquals("breaker\nkango\n", shown[2]);
	}

	/**
	 * Fires the focus listeners directly rather than moving real focus.
	 */
	private static void leave(Component c)
	{
		for (FocusListener l : c.getFocusListeners())
			l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}
}
