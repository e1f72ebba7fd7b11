/*
 * Tests that the dimensions panel stores what is typed into its formatted fields when one of them
 * loses the focus. A new panel for the same product type must then show the saved values again.
 * Blank and non-numeric fields are expected to be saved as zero. Focus loss is simulated by
 * calling the field's focus listeners directly, and the fields are reached by reflection on the
 * panel's private fields.
 */
package ie.torletec.webproduct.mvc.productdimension;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.TestDatabase.insert;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeDimensionDAO;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web product screen's dimensions panel: the length, width, height and weight typed for a
 * product type are saved when a field loses the focus, a field left blank or not a number as
 * zero; chosen again, the product type shows them. Runs under Xvfb.
 */
public class ProductDimensionPanelTest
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
		product = insert("insert into product (cod, description, stock_type) values ('HMTEST-DIM', 'Dimension test', 'P')");
		type = insert("insert into product_type (product, plu, descr) values (" + product + ", 'HMTEST-DIM1', 'Mixer')");
	}

	@After
	public void tidy()
	{
		// Dimension rows go before the product type they refer to.
		Helper.executeUpdate("delete from pt_dimension where product_type_id = " + type);
		Helper.executeUpdate("delete from product_type where nsuk = " + type);
		Helper.executeUpdate("delete from product where nsuk = " + product);
	}

	@Test
	public void dimensionsAreSavedOnLeavingAField() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			ProductDimensionPanel panel = new ProductDimensionPanel();
			panel.setProductType(ProductType.findbyPK(type));
			// Every formatted field is cleared first, so height, which is never typed, starts
			// blank.
			for (JFormattedTextField f : all(panel, JFormattedTextField.class))
				f.setText("");
			field(panel, "ftxtLength").setText("1.25");
			field(panel, "ftxtWidth").setText("0.8");
			// Not a number, so it must be stored as zero.
			field(panel, "ftxtWeight").setText("heavy");
			// Leaving only the width field is expected to save all four values, not just the
			// width.
			leave(field(panel, "ftxtWidth"));
		});
		ProductTypeDimensionDAO dao = ProductTypeDimensionDAO.findByProductType(type);
		// compareTo is used rather than equals, because BigDecimal equals also compares scale:
		// 1.25 and 1.250 are not equal but compare as 0.
		assertEquals(0, new BigDecimal("1.25").compareTo(dao.getLength()));
		assertEquals(0, new BigDecimal("0.8").compareTo(dao.getWidth()));
		assertEquals(0, BigDecimal.ZERO.compareTo(dao.getHeight()));
		assertEquals(0, BigDecimal.ZERO.compareTo(dao.getWeight()));

		// A one-slot array carries the value out of the lambda, which can only capture effectively
		// final locals.
		final Object[] shown = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			ProductDimensionPanel panel = new ProductDimensionPanel();
			panel.setProductType(ProductType.findbyPK(type));
			// getValue returns the field's committed value, which is checked below as a
			// BigDecimal.
			shown[0] = field(panel, "ftxtLength").getValue();
		});
		assertEquals(0, new BigDecimal("1.25").compareTo((BigDecimal) shown[0]));
	}

	/**
	 * Reads a private field of the panel by name. A missing name ends the test with an
	 * IllegalStateException.
	 */
	private static JFormattedTextField field(ProductDimensionPanel panel, String name)
	{
		try
		{
			java.lang.reflect.Field f = ProductDimensionPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			return (JFormattedTextField) f.get(panel);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calls each focus listener with a FOCUS_LOST event instead of moving real focus, which would
	 * need the panel shown and focusable.
	 */
	private static void leave(Component c)
	{
		for (FocusListener l : c.getFocusListeners())
			l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
	}
}
