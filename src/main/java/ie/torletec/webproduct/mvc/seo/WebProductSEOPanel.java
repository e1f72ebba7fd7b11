/*
 * Swing form for a product type's page title, meta description and keyword list, backed by a
 * WebProductSEOModel. setProductType makes the model load the record, and the model's notification
 * runs update to fill the three text panes. Leaving the title or description pane writes all three
 * texts into the shared record and saves it. Leaving the keyword pane or the panel also replaces
 * the stored keyword rows. The observer is registered in init, which only the ProductType
 * constructor calls, so after the no-argument constructor init must be called before
 * setProductType.
 */
package ie.torletec.webproduct.mvc.seo;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeSeoDetailsDAO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

public class WebProductSEOPanel extends JPanel implements Observer {

    private ProductType productType;
    private WebProductSEOModel model = new WebProductSEOModel();
    /**
     * Starts as a blank record from init so setSeoTextDetails has a target; update swaps in the
     * model's own record, after which edits go to the instance the model saves.
     */
    private ProductTypeSeoDetailsDAO seoDao;

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextPane txtPaneKeywords;
    private JTextPane txtPaneMetaDescription;
    private JTextPane txtPanePageTitle;

    public WebProductSEOPanel() {
        initComponents();
    }

    public WebProductSEOPanel(ProductType productType) {
        initComponents();
        init();
        setProductType(productType);
    }

    public void init() {
        seoDao = new ProductTypeSeoDetailsDAO();

        setSize(397, 272);
        model.addObserver(this);
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
        model.setProductType(productType);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jScrollPane3 = new JScrollPane();
        txtPanePageTitle = new JTextPane();
        jPanel2 = new JPanel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtPaneMetaDescription = new JTextPane();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtPaneKeywords = new JTextPane();

        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                formFocusLost(evt);
            }
        });
        // The outer grid stacks three rows (title, description, keywords), and each row is a
        // sub-panel that places its label and scroll pane at fixed pixel positions.
        setLayout(new GridBagLayout());

        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setText("Page Title ");
        jPanel1.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 10, -1, -1));

        txtPanePageTitle.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPanePageTitleFocusLost(evt);
            }
        });
        jScrollPane3.setViewportView(txtPanePageTitle);

        jPanel1.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 270, 60));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jPanel1, gridBagConstraints);

        jPanel2.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel2.setText("Meta Description ");
        jPanel2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 10, -1, -1));

        txtPaneMetaDescription.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPaneMetaDescriptionFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(txtPaneMetaDescription);

        jPanel2.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 270, 70));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel3.setText("Keywords ");
        jPanel3.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 10, -1, -1));

        txtPaneKeywords.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPaneKeywordsFocusLost(evt);
            }
        });
        jScrollPane2.setViewportView(txtPaneKeywords);

        // The keyword pane is narrower and taller (110 by 100) than the others, since keywords are
        // entered one per line.
        jPanel3.add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 10, 110, 100));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(jPanel3, gridBagConstraints);
    }

    /**
     * Title and description edits save only the details record and leave the keyword rows as they
     * are.
     */
    private void txtPanePageTitleFocusLost(FocusEvent evt) {

        handleSaveSeoDetails();
    }

    private void txtPaneMetaDescriptionFocusLost(FocusEvent evt) {

        handleSaveSeoDetails();
    }

    /**
     * The keyword pane saves the details and then rebuilds the keyword rows from the pane's lines.
     */
    private void txtPaneKeywordsFocusLost(FocusEvent evt) {

        handleSaveSeoKeywords();
    }

    /**
     * Focus leaving the panel itself takes the fuller keyword-saving path.
     */
    private void formFocusLost(FocusEvent evt) {
        handleSaveSeoKeywords();
    }

    public static void main(String[] args) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {

                setupTest();

                // This constructor skips init, so init is called here to register the observer
                // before setProductType fires the load.
                WebProductSEOPanel panel = new WebProductSEOPanel();
                panel.init();
                panel.setProductType(getTestProductType());
                JFrame frame = new JFrame("Display SEO from product type");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

            }
        });


    }

    /**
     * Reads config.ini and opens the named database connection before any product type is fetched.
     */
    private static void setupTest() {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL",
                "informix", "DATABASE");

    }

    private static ProductType getTestProductType() {
        return ProductType.findbyPK(7516);
    }

    @Override
    public void update(Observable o, Object arg) {

        // From here on the panel edits the model's instance rather than the blank one made in
        // init.
        seoDao = model.getProductTypeSeoDetailsDAO();

        txtPanePageTitle.setText(seoDao.getPageTitle());
        txtPaneMetaDescription.setText(seoDao.getMetaDescr());

        // Keywords are shown from getDataBaseSeoKeywords, while saving reads them back through
        // setSeoKeywordText and splits them one per line.
        txtPaneKeywords.setText(seoDao.getDataBaseSeoKeywords());

    }

    //Save SEO Details
    private void handleSaveSeoDetails() {

        // The texts must be copied into the record before the model saves it, or the save writes
        // the previous values.
        setSeoTextDetails();
        model.saveSeoDetails();

    }

    private void setSeoTextDetails() {
        // seoDao is null only when init never ran; the copy is then skipped, but the model save
        // that follows still runs.
        if (seoDao == null) {
            return;
        }
        seoDao.setPageTitle(txtPanePageTitle.getText());
        seoDao.setMetaDescr(txtPaneMetaDescription.getText());
        seoDao.setSeoKeywordText(txtPaneKeywords.getText());
    }

    //Save SEO Details and Keywords
    private void handleSaveSeoKeywords() {

        setSeoTextDetails();
        model.saveSeoDetails();
        // Order matters: HandleSeoKeywords reads the keyword text that setSeoTextDetails just put
        // in the record, deletes the old rows and then saves the new ones.
        model.saveSeoKeywords();


    }
}
