/*
 * A Swing panel that shows the model's image panel inside a scroll pane. The constructor registers
 * the panel as the model's observer. After that, each loadProductTypeImages call goes through the
 * model and comes back through update, which replaces the scroll pane's view. main is a standalone
 * test harness.
 */
package ie.torletec.webproduct.mvc.displayproductimages;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DisplayProductImagesPanel extends javax.swing.JPanel implements Observer {

	private ProductType productType;

	/**
	 * The field is set before the constructor body runs, so init() can register this panel as an
	 * observer.
	 */
	private DisplayProductImagesModel model = new DisplayProductImagesModel();

	private JScrollPane scrollPane;

	public DisplayProductImagesPanel() {
		initComponents();
		// initComponents must run before init so that scrollPane exists by the time any model
		// notification arrives.
		init();
	}
	
	

	private void initComponents() {
		scrollPane = new JScrollPane();
		this.setLayout(new BorderLayout());
		scrollPane.setMinimumSize(new Dimension(681, 200));
		scrollPane.setPreferredSize(new Dimension(681, 200));
		add(scrollPane, BorderLayout.CENTER);
	}

	private void init() {
		model.addObserver(this);
	}

	/**
	 * @param productType
	 *            load product type characteristics and images into panel
	 */
	public void loadProductTypeImages(ProductType productType) {
		model.loadProductTypeImages(productType);
	}

	@Override
	public void update(Observable o, Object arg) {
		updateViewportPanel();
	}

	/**
	 * Update scrollPane view on change to model
	 */
	public void updateViewportPanel() {
		// The model builds a new panel on every load, so the viewport is pointed at the new one on
		// each update rather than refreshing the old one.
		scrollPane.setViewportView(new JPanel());
		scrollPane.setViewportView(model.getParentPanel());

	}

	// Test code for display purposes.
	public static void main(String args[]) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// setupTest runs first so the configuration and database connection exist before
				// findbyPK is called.
				setupTest();
				DisplayProductImagesPanel panel = new DisplayProductImagesPanel();
				panel.loadProductTypeImages(getTestProductType());
				JFrame frame = new JFrame("Display images from panel");
				frame.add(panel);
				// The scroll pane's preferred size of 681 by 200 drives the frame size that pack()
				// picks.
				frame.pack();
				frame.setVisible(true);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		});
	}

	private static void setupTest() {
		Configuration.create("config.ini");
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
	}
	private static ProductType getTestProductType(){
		return ProductType.findbyPK(7516);
	}
}
