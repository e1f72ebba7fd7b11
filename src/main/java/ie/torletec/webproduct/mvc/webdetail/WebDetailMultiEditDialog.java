/*
 * Collects one bulk edit for several web product rows: for each of six fields (categories, product
 * listing, deploy to website, brand, transport type, price list), a "Set this Value" checkbox says
 * whether to apply that field, and a control beside it holds the value. The constructor must run
 * initComponents before init, because init configures the category tree and the four combos that
 * initComponents creates. Pressing Ok marks the result OK, copies the checkbox flags and then all
 * values into the dto, and disposes the dialog. Cancel or closing the window leaves the result
 * CANCEL. The caller reads getDlgReturnStatus and getDto after the dialog closes and passes the
 * dto to WebDetailMultiEditSaveRows.
 */
package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryTreePanel;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.TransportTypeOmniCombo;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.WebDetailMultiEditDTO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * This dialog allows bulk update of some of the fields on the table
 * Works in conjunction with WebDetailMultiEditSaveRows
 * 
 *  The user can check the fields they wish to enter a new value and then enter values.
 */
public class WebDetailMultiEditDialog extends DCSDialog 
{
    /**
     * Created once per dialog and filled only when Ok is pressed; until then its fields hold
     * whatever a new WebDetailMultiEditDTO starts with.
     */
    private WebDetailMultiEditDTO dto = new WebDetailMultiEditDTO();
    
    
    
    /**
     * Starts as CANCEL, so any way of closing the dialog other than Ok reports a cancel.
     */
    private int dlgReturnStatus = CANCEL;
    /**
     * Result codes returned by getDlgReturnStatus, OK being 0 and CANCEL 1.
     */
    public static int OK = 0;
    public static int CANCEL = 1;
    
    private OmniCombo brandOmniCombo;
    private JButton btnCancel;

    private JButton btnOk;
    private CategoryTreePanel categoryTreePanelAssignment;
    private JCheckBox chkSetBrand;
    private JCheckBox chkSetCategories;
    private JCheckBox chkSetDeployToWebsite;
    private JCheckBox chkSetPriceList;
    private JCheckBox chkSetProductListing;
    private JCheckBox chkSetTransportType;
    /**
     * Holds the deploy-to-website value itself, while chkSetDeployToWebsite only decides whether
     * that value is applied; ticking the latter and leaving this clear sets every chosen row to
     * not deployed.
     */
    private JCheckBox chkWebItem;
    private JPanel jPanel1;
    private JPanel jPanel2;

    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator5;
    private JLabel lblPriceList;
    private JLabel lblProduct1;
    private JLabel lblTransportType;
    private JLabel lblWebStockStatus;
    private OmniCombo priceListOmniCombo;
    private OmniCombo productListingOmniCombo;
    /**
     * Declared as OmniCombo but built as a TransportTypeOmniCombo in initComponents;
     * assignDTOValues casts its selection to ProductTypeTransportDAO.
     */
    private OmniCombo transportTypeOmniCombo;


    public WebDetailMultiEditDialog() 
    {
        initComponents();
        init();
    }
    
    
    
    /**
     * Runs after initComponents, because both steps below call methods on components that are null
     * until initComponents creates them.
     */
    private void init()
    {
        setupCategoryTreePanel();
        
        setupComboBoxes();
        
        
    }
    
    
    private void setupCategoryTreePanel()
    {
        // The tree's model later supplies getAssociatedCategories for the dto, so the categories
        // chosen here become the set written to each selected row.
        categoryTreePanelAssignment.init(CategoryTreePanel.SEARCH_SELECTION_MODE);
        categoryTreePanelAssignment.setSearchSelectionPopupText("Add Category");
    }
    
    
    
    /**
     * Each combo gets the DAO class it lists, a one-element array of field names, a
     * DescriptionComparator, the same boolean flag and "Not Selected" as its empty text;
     * assignDTOValues casts each selection back to that class, so the class here and the cast
     * there must match.
     */
    private void setupComboBoxes()
    {
        brandOmniCombo.init(BrandDAO.class, 
                new String[]{"name"}, new DescriptionComparator(), true);
        brandOmniCombo.setNullText("Not Selected");
        
        
        productListingOmniCombo.init(ProductTypeListingDAO.class, 
                new String[]{"descr"}, new DescriptionComparator(), true);
        productListingOmniCombo.setNullText("Not Selected");
        
        
        transportTypeOmniCombo.init(ProductTypeTransportDAO.class, 
                new String[]{"product_type_id"}, new DescriptionComparator(), true);
        transportTypeOmniCombo.setNullText("Not Selected");
        
        
        priceListOmniCombo.init(PriceList.class, 
                new String[]{"cod"}, new DescriptionComparator(), true);
        priceListOmniCombo.setNullText("Not Selected");
    }


    /**
     * Builds the widget tree: jPanel1 holds the category box (jPanel4) at NORTH, the five field
     * rows (jPanel3) at CENTER and the Ok and Cancel buttons (jPanel2) at SOUTH. Each field row is
     * a left-aligned FlowLayout of checkbox, separator, label and value control, and the listeners
     * only forward to the handler methods below.
     */
    private void initComponents() 
    {
        jPanel1 = new JPanel();
        jPanel3 = new JPanel();
        jPanel6 = new JPanel();
        chkSetProductListing = new JCheckBox();
        jSeparator2 = new JSeparator();
        lblWebStockStatus = new JLabel();
        productListingOmniCombo = new OmniCombo<>();
        jPanel7 = new JPanel();
        chkSetDeployToWebsite = new JCheckBox();
        jSeparator1 = new JSeparator();
        chkWebItem = new JCheckBox();
        jPanel8 = new JPanel();
        chkSetBrand = new JCheckBox();
        jSeparator3 = new JSeparator();
        lblProduct1 = new JLabel();
        brandOmniCombo = new OmniCombo<>();
        jPanel9 = new JPanel();
        chkSetTransportType = new JCheckBox();
        jSeparator4 = new JSeparator();
        lblTransportType = new JLabel();
        transportTypeOmniCombo = new TransportTypeOmniCombo();
        jPanel5 = new JPanel();
        chkSetPriceList = new JCheckBox();
        jSeparator5 = new JSeparator();
        lblPriceList = new JLabel();
        priceListOmniCombo = new OmniCombo<>();
        jPanel4 = new JPanel();
        categoryTreePanelAssignment = new CategoryTreePanel();
        chkSetCategories = new JCheckBox();
        
        jPanel2 = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Assign Values to Multple Products");
        setResizable(false);
        jPanel1.setLayout(new BorderLayout());

        jPanel3.setBorder(BorderFactory.createTitledBorder(""));
        // Five rows in one column with a 5 pixel vertical gap, matching the five row panels added
        // below; a sixth panel would make GridLayout compute two columns, because the row count
        // takes precedence.
        jPanel3.setLayout(new GridLayout(5, 1, 0, 5));

        jPanel6.setMinimumSize(new Dimension(100, 10));
        jPanel6.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        chkSetProductListing.setText("Set this Value");
        chkSetProductListing.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                chkSetProductListingActionPerformed(evt);
            }
        });
        jPanel6.add(chkSetProductListing);

        // The 10 by 2 pixel separator gives a fixed gap between checkbox and label, since the
        // row's FlowLayout has zero horizontal gap.
        jSeparator2.setPreferredSize(new Dimension(10, 2));
        jPanel6.add(jSeparator2);

        lblWebStockStatus.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        // The spaces around the label text pad it from the separator and the combo in the same
        // gapless row.
        lblWebStockStatus.setText(" Product Listing   ");
        jPanel6.add(lblWebStockStatus);

        productListingOmniCombo.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                productListingOmniComboActionPerformed(evt);
            }
        });
        jPanel6.add(productListingOmniCombo);

        jPanel3.add(jPanel6);

        jPanel7.setMinimumSize(new Dimension(100, 20));
        jPanel7.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        chkSetDeployToWebsite.setText("Set this Value");
        chkSetDeployToWebsite.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                chkSetDeployToWebsiteActionPerformed(evt);
            }
        });
        jPanel7.add(chkSetDeployToWebsite);

        jSeparator1.setPreferredSize(new Dimension(10, 2));
        jPanel7.add(jSeparator1);

        chkWebItem.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        chkWebItem.setText("Deploy to Website");
        // LEADING places the text to the left of the box, so this row reads like the
        // label-then-control rows around it.
        chkWebItem.setHorizontalTextPosition(SwingConstants.LEADING);
        chkWebItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt)
            {
                chkWebItemActionPerformed(evt);
            }
        });
        jPanel7.add(chkWebItem);

        jPanel3.add(jPanel7);

        jPanel8.setMinimumSize(new Dimension(1, 1));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        chkSetBrand.setText("Set this Value");
        chkSetBrand.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                chkSetBrandActionPerformed(evt);
            }
        });
        jPanel8.add(chkSetBrand);

        jSeparator3.setPreferredSize(new Dimension(10, 2));
        jPanel8.add(jSeparator3);

        lblProduct1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblProduct1.setText(" Brand   ");
        jPanel8.add(lblProduct1);

        brandOmniCombo.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                brandOmniComboActionPerformed(evt);
            }
        });
        jPanel8.add(brandOmniCombo);

        jPanel3.add(jPanel8);

        jPanel9.setMinimumSize(new Dimension(1, 1));
        jPanel9.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        chkSetTransportType.setText("Set this Value");
        chkSetTransportType.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                chkSetTransportTypeActionPerformed(evt);
            }
        });
        jPanel9.add(chkSetTransportType);

        jSeparator4.setPreferredSize(new Dimension(10, 2));
        jPanel9.add(jSeparator4);

        lblTransportType.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblTransportType.setText(" Delivery   ");
        jPanel9.add(lblTransportType);

        transportTypeOmniCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                transportTypeOmniComboActionPerformed(evt);
            }
        });
        jPanel9.add(transportTypeOmniCombo);

        jPanel3.add(jPanel9);

        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        chkSetPriceList.setText("Set this Value");
        chkSetPriceList.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt)
            {
                chkSetPriceListActionPerformed(evt);
            }
        });
        jPanel5.add(chkSetPriceList);

        jSeparator5.setPreferredSize(new Dimension(10, 2));
        jPanel5.add(jSeparator5);

        lblPriceList.setFont(new Font("Dialog", Font.PLAIN, 11)); 
        lblPriceList.setText(" PriceList   ");
        jPanel5.add(lblPriceList);

        priceListOmniCombo.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                priceListOmniComboActionPerformed(evt);
            }
        });
        jPanel5.add(priceListOmniCombo);

        jPanel3.add(jPanel5);

        jPanel1.add(jPanel3, BorderLayout.CENTER);

        jPanel4.setBorder(BorderFactory.createTitledBorder("Choose Categories"));

        chkSetCategories.setText("Set this Value");
        chkSetCategories.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                chkSetCategoriesActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // Horizontally: the checkbox, an unrelated-size gap, the tree fixed at 200 pixels wide,
        // then a trailing gap of at least 117 pixels that can grow.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(chkSetCategories)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(categoryTreePanelAssignment, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(117, Short.MAX_VALUE))
        );
        // Vertically, the tree is fixed at 140 pixels tall, the checkbox sits one container gap
        // down beside it, and a growing gap below takes any extra height.
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(categoryTreePanelAssignment, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(chkSetCategories)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel4, BorderLayout.NORTH);

        jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 10));

        btnOk.setText("Ok");
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnOkActionPerformed(evt);
            }
        });
        
        jPanel2.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        jPanel1.add(jPanel2, BorderLayout.SOUTH);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // jPanel1 starts at 428 pixels wide and may grow, with a container gap on its right;
        // vertically it keeps its preferred height above a growing gap of at least 86 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(86, Short.MAX_VALUE))
        );

        // Sizes the dialog from these layouts; setResizable(false) above keeps that size.
        pack();
    }

    private void chkSetCategoriesActionPerformed(ActionEvent evt) {
        
    }

    /**
     * The only path that sets the result to OK and fills the dto.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        handleProcessValues();
    }

    private void chkSetProductListingActionPerformed(ActionEvent evt) {
        
    }

    private void chkSetDeployToWebsiteActionPerformed(ActionEvent evt) {
        
    }

    private void chkSetBrandActionPerformed(ActionEvent evt) {
        
    }

    private void chkSetTransportTypeActionPerformed(ActionEvent evt) {
        
    }

    private void chkSetPriceListActionPerformed(ActionEvent evt) {
        
    }

    private void productListingOmniComboActionPerformed(ActionEvent evt) {
        
    }

    private void chkWebItemActionPerformed(ActionEvent evt) {
        
    }

    private void brandOmniComboActionPerformed(ActionEvent evt) {
        
    }

    private void transportTypeOmniComboActionPerformed(ActionEvent evt) {
        
    }

    private void priceListOmniComboActionPerformed(ActionEvent evt) {
        
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        handleCancel();
    }

    

    /**
     * Standalone entry point that builds and shows the dialog on the event dispatch thread and
     * exits the JVM when the user closes the window.
     */
    public static void main(String args[]) 
    {
        EventQueue.invokeLater(new Runnable() 
        {
            @Override
            public void run() {
                // Runs before the constructor so that the configuration and the database
                // connection are in place before any component is configured.
                setupTest();
                WebDetailMultiEditDialog dialog = new WebDetailMultiEditDialog();
                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e) 
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    
    /**
     * Loads config.ini and opens the database connection that main needs; the dialog itself never
     * calls this.
     */
    private static void setupTest()
    {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL","informix","DATABASE");
    }
    
    /**
     * Sets OK first, then copies the flags and the values, and disposes last, once the dto is
     * complete.
     */
    private void handleProcessValues()
    {
        dlgReturnStatus = OK;
        assignDTOSetValueAttributes();
        assignDTOValues();
        dispose();
    }
    
    /**
     * Copies each "Set this Value" checkbox into its dto flag; WebDetailMultiEditSaveRows applies
     * a field only when its flag is true, so with only chkSetBrand ticked, only the brand reaches
     * the rows.
     */
    private void assignDTOSetValueAttributes()
    {
        dto.setCategoryValue = chkSetCategories.isSelected();
        dto.setProductTypeListingValue = chkSetProductListing.isSelected();
        dto.setDeployToWebsiteValue = chkSetDeployToWebsite.isSelected();
        dto.setBrandValue = chkSetBrand.isSelected();
        dto.setProductTypeTransportValue = chkSetTransportType.isSelected();
        dto.setPriceListValue = chkSetPriceList.isSelected();
    }
    
    
    
    /**
     * Copies every value whether or not its flag is set; values without a flag are ignored later.
     * If getSelectedItem returns null, the cast passes null through, so a flagged field with
     * nothing chosen carries null into the save.
     */
    private void assignDTOValues()
    {
        dto.deployToWebsite = chkWebItem.isSelected();
        dto.productTypeListing = (ProductTypeListingDAO)productListingOmniCombo.getSelectedItem();
        dto.brand = (BrandDAO)brandOmniCombo.getSelectedItem();
        dto.productTypeTransport = (ProductTypeTransportDAO)transportTypeOmniCombo.getSelectedItem();
        dto.priceList = (PriceList)priceListOmniCombo.getSelectedItem();
        // When setCategoryValue is true, this set replaces each row's categories in full; an empty
        // set removes them all.
        dto.associatedCategories = categoryTreePanelAssignment.getModel().getAssociatedCategories();
    }
    
    
    /**
     * Leaves the dto untouched, so its fields do not reflect the controls when the status is
     * CANCEL.
     */
    private void handleCancel()
    {
        dlgReturnStatus = CANCEL;
        dispose();
    }

    /**
     * Returns the dialog's own dto instance, which holds the user's choices only when
     * getDlgReturnStatus is OK.
     */
    public WebDetailMultiEditDTO getDto()
    {
        return dto;
    }

    public int getDlgReturnStatus()
    {
        return dlgReturnStatus;
    }

    
    
}
