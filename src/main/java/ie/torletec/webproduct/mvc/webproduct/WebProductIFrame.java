/*
 * An internal frame for editing web products: a search panel finds product types, a detail table
 * lists them, and a tabbed area edits the selected row's images, SEO data, category links,
 * dimensions and long description. When the search panel's model notifies its observers, the frame
 * copies the search panel's product type list into the table. Pressing or clicking a table row
 * records that row's product type and bean in two fields, then pushes them into every editor. Long
 * description edits go back into the shared bean when the text pane loses focus. Property change
 * events from the table can force the editors or the description text to reload.
 */
package ie.torletec.webproduct.mvc.webproduct;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSInternalFrame;
import ie.torletec.webproduct.mvc.categorytree.CategoryTreePanel;
import ie.torletec.webproduct.mvc.displayproductimages.DisplayProductImagesPanel;
import ie.torletec.webproduct.mvc.productdimension.ProductDimensionPanel;
import ie.torletec.webproduct.mvc.seo.WebProductSEOPanel;
import ie.torletec.webproduct.mvc.serviceresponse.ServiceResponseDialog;
import ie.torletec.webproduct.mvc.webdetail.WebDetailBeanTablePanel;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;
import ie.torletec.webproduct.mvc.webproduct.productexport.ProductExportDialog;
import ie.torletec.webproduct.mvc.webproduct.search.WebProductSearchPanel;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class WebProductIFrame extends DCSInternalFrame implements Observer, PropertyChangeListener {

	/**
	 * Product type of the row that last populated the editors; null until the first accepted
	 * selection. isOkToPopulateComponents compares against it so that re-selecting the same
	 * product type does nothing.
	 */
	private ProductType currentProductType;
	/**
	 * Bean of the selected row, set together with currentProductType in handleRowSelected. It is
	 * null until a row has been accepted, which the focus-lost handler checks before writing to
	 * it.
	 */
	private WebDetailBean webDetailBean;

	
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnSearch;
    private CategoryTreePanel categoryTreePanel;
    private DisplayProductImagesPanel displayProductImagesPanel;
    private JButton exportProductData;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JTabbedPane jTabbedPane1;
    private JLabel lblLongDescription;
    private JTextPane longDescriptionPane;
    private ProductDimensionPanel productDimensionPanel;
    private WebDetailBeanTablePanel webDetailBeanTablePanel;
    private WebProductSEOPanel webProductSEOPanel;
    private WebProductSearchPanel webProductSearchPanel;
    // End of variables declaration//GEN-END:variables
    
    /**
     * Creates new form WebProductIFrame
     */
    public WebProductIFrame() {
        // initComponents must run first, because init calls methods on the panels that it creates.
        initComponents();
        init();
    }


    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        webProductSearchPanel = new WebProductSearchPanel();
        webDetailBeanTablePanel = new WebDetailBeanTablePanel();
        jTabbedPane1 = new JTabbedPane();
        displayProductImagesPanel = new DisplayProductImagesPanel();
        jPanel1 = new JPanel();
        webProductSEOPanel = new WebProductSEOPanel();
        productDimensionPanel = new ProductDimensionPanel();
        categoryTreePanel = new CategoryTreePanel();
        jPanel3 = new JPanel();
        lblLongDescription = new JLabel();
        jScrollPane1 = new JScrollPane();
        longDescriptionPane = new JTextPane();
        jPanel2 = new JPanel();
        btnSearch = new JButton();
        exportProductData = new JButton();

        setClosable(true);

        // This listener sits on the panel itself and leads to the same handleRowSelected as the
        // table listener added in setupListeners.
        webDetailBeanTablePanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                webDetailBeanTablePanelMouseClicked(evt);
            }
        });

        jTabbedPane1.addTab("Images", displayProductImagesPanel);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(webProductSEOPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(categoryTreePanel, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(productDimensionPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(webProductSEOPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(categoryTreePanel, 0, 0, Short.MAX_VALUE)
                            .addComponent(productDimensionPanel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );

        jTabbedPane1.addTab("Meta Data", jPanel1);

        jPanel3.setLayout(new AbsoluteLayout());

        lblLongDescription.setText("Description (Long) ");
        // The two -1 values make the label take its preferred width and height at position (10,
        // 10).
        jPanel3.add(lblLongDescription, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        // The long description is stored only when the pane loses focus, so text typed without
        // leaving the pane is not yet in the bean.
        longDescriptionPane.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                longDescriptionPaneFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(longDescriptionPane);

        jPanel3.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 360, 100));

        jTabbedPane1.addTab("Description", jPanel3);

        btnSearch.setText("Search");
        btnSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });
        jPanel2.add(btnSearch);

        exportProductData.setText("Upload Products to Website");
        exportProductData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportProductDataActionPerformed(evt);
            }
        });
        jPanel2.add(exportProductData);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(webProductSearchPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addComponent(webDetailBeanTablePanel, GroupLayout.PREFERRED_SIZE, 699, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(webProductSearchPanel, GroupLayout.PREFERRED_SIZE, 537, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(webDetailBeanTablePanel, GroupLayout.PREFERRED_SIZE, 272, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 296, GroupLayout.PREFERRED_SIZE))))
        );

        // Sizes the frame to the preferred sizes worked out by the two GroupLayouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnSearchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSearchActionPerformed
        // Only starts the search. The results reach the table through update, because the frame
        // observes the search panel's model.
        webProductSearchPanel.handleSearch();
    }//GEN-LAST:event_btnSearchActionPerformed

    private void webDetailBeanTablePanelMouseClicked(MouseEvent evt) {
        handleRowSelected(evt);
    }
    
    private void exportProductDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportProductDataActionPerformed
        exportProductData();
    }//GEN-LAST:event_exportProductDataActionPerformed

    private void longDescriptionPaneFocusLost(FocusEvent evt) {//GEN-FIRST:event_longDescriptionPaneFocusLost
        // nothing to store until a row has been selected
        if (webDetailBean == null) {
            return;
        }
    	// The bean is changed before it is passed to processBean, so the table panel receives the
    	// new text.
    	webDetailBean.setLongDescription(longDescriptionPane.getText());
        webDetailBeanTablePanel.processBean(webDetailBean);
    }//GEN-LAST:event_longDescriptionPaneFocusLost


	/**
	 * Standalone launcher, run on the event thread. setupTest comes first, so the configuration
	 * and connection exist before the frame and its panels are built.
	 */
	public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
            	setupTest();

                WebProductIFrame iframe = new WebProductIFrame();
                iframe.setVisible(true);
                // An internal frame must sit in a desktop pane, so the pane, not the internal
                // frame, becomes the outer JFrame's content.
                JDesktopPane pane = new JDesktopPane();
                pane.add(iframe);
                JFrame frame = new JFrame("Web Product Main Frame");
                frame.setContentPane(pane);
                frame.pack();
                frame.setVisible(true);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            }
        });
    }
	
    private static void setupTest(){
		Configuration.create("config.ini");
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
    }
    
    private void init(){
    	// Order: the search panel is set up and observed, table listeners are attached, then the
    	// category tree and SEO panel are initialised.
    	setupSearchPanel();
    	setupListeners();
    	// The category tree is put in product assignment mode here before any product type is set;
    	// setProductType later changes it per row.
    	categoryTreePanel.init(CategoryTreePanel.PRODUCT_ASSIGNMENT_MODE);
    	webProductSEOPanel.init();
    }
    
    private void setupSearchPanel(){
		webProductSearchPanel.init();
		webProductSearchPanel.addModelObserver(this);
	}

    private void setupListeners(){
    	// The listener goes on the table inside the panel. Because it handles both press and
    	// click, one click calls handleRowSelected twice. The second call returns early, because
    	// currentProductType already equals the selected type.
    	webDetailBeanTablePanel.addTableMouseListener(new webDetailsTableMouseListener()); 
    	// The table panel's property events arrive in propertyChange below.
    	webDetailBeanTablePanel.addPropertyChangeLister(this);
    }
    
    

	@Override
	public void update(Observable o, Object arg) {
		// Both arguments are ignored. The search panel is read directly for the current list,
		// whatever the notification carried.
		webDetailBeanTablePanel.setProductTypeList(webProductSearchPanel.getProductTypeList());
	}

	/**
	 * Only press and click matter: both select a row. Release, enter and exit events are ignored.
	 */
	private class webDetailsTableMouseListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {
    		handleRowSelected(e);
		}

		public void mousePressed(MouseEvent e) {
    		handleRowSelected(e);
		}

		public void mouseReleased(MouseEvent e) {
			
		}

		public void mouseEntered(MouseEvent e) {
			
		}

		public void mouseExited(MouseEvent e) {
			
		}
		
	}
	
	/**
	 * Gate first, then record selection, then refresh. If type A is shown and a row of type A is
	 * pressed, the gate returns false and nothing reloads. A row of type B sets currentProductType
	 * to B, takes that row's bean, and reloads every editor.
	 */
	private void handleRowSelected(MouseEvent e){
		if (!isOkToPopulateComponents(e)){
			return;
		}
		currentProductType = webDetailBeanTablePanel.getSelectedProductType();
		webDetailBean = webDetailBeanTablePanel.getSelectedWebDetailBean();
		populateComponents();;
	}
	
	
	private boolean isOkToPopulateComponents(MouseEvent e){
		// A right-click never changes the editors or the stored selection, even if it lands on a
		// row of a different product type.
		if (e.getButton() == MouseEvent.BUTTON3){
			return false;
		}
		
		// With no row selected (a ctrl-click clears the selection) there is no product to show.
		if (webDetailBeanTablePanel.getSelectedWebDetailBean() == null){
			return false;
		}
		
		// Uses equals rather than identity, so an equal product type from another row also counts
		// as already shown and is not reloaded.
		if (currentProductType != null && currentProductType.equals(webDetailBeanTablePanel.getSelectedProductType())){
			return false;
		}
		return true;
	}
	
	
	private void populateComponents(){
		// Needs webDetailBean and currentProductType to be set. handleRowSelected sets both just
		// before calling this.
		longDescriptionPane.setText(webDetailBean.getLongDescription());
		
		// Each editor gets the same product type, so all tabs always describe the same row.
		productDimensionPanel.setProductType(currentProductType);
		categoryTreePanel.setProductType(currentProductType);
		displayProductImagesPanel.loadProductTypeImages(currentProductType);
		webProductSEOPanel.setProductType(currentProductType);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// FORCE_IMAGE_RELOAD reloads every editor, not only the images, for the product type
		// already stored. Property names other than these two are ignored.
		if (evt.getPropertyName().equals(WebDetailBeanTablePanel.FORCE_IMAGE_RELOAD)){
			populateComponents();
		}else if (evt.getPropertyName().equals(WebDetailBeanTablePanel.REFRESH_LONG_DESCRIPTION)){
			// Only the text pane is refreshed, from whatever the current bean now holds. Other
			// editors keep their state.
			longDescriptionPane.setText(webDetailBean.getLongDescription());
		}
	}
	
	
	private void exportProductData(){
		// A new dialog is built on every button press, so no export state is kept in this frame
		// between uploads.
		ProductExportDialog productExportDlg = new ProductExportDialog();
		productExportDlg.showMe(false);
	}
	
    private void showServerResponse(String response){
    	ServiceResponseDialog serverResponseDialog = new ServiceResponseDialog(response);
    	serverResponseDialog.showMe(true);
    }
}
