/*
 * Builds a Swing form for choosing product search criteria and runs a search on
 * WebProductSearchModel with them. The criteria are supplier, department, group, product type,
 * product, categories, listing, web-item flag, brand and delivery type. Construction only creates
 * and lays out the widgets. init() must follow it to register the panel as a model observer, load
 * the combo boxes and put the category tree in search selection mode. Selection events write the
 * chosen product or product type into one shared WebProductSearchDTO and fill the read-only name
 * and description fields. handleSearch() copies every widget into that DTO, prints the generated
 * SQL, runs the model search and prints the product types it returns.
 */
package ie.torletec.webproduct.mvc.webproduct.search;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanProductSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.TextDocument;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryTreePanel;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.TransportTypeOmniCombo;
import ie.torletec.webproduct.mvc.webproduct.search.factory.WebProductSearchQueryFactory;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TooManyListenersException;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.text.Document;

import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Acts as the view over WebProductSearchModel and also gathers widget state into the DTO that
 * drives each search.
 */
public class WebProductSearchPanel extends JPanel implements Observer{
	
	/**
	 * Holds the product type list from the last search. This one instance is observed by the panel
	 * and by anything passed to addModelObserver.
	 */
	private WebProductSearchModel model = new WebProductSearchModel();

	/**
	 * One DTO is reused for every search. Event handlers set the product and product type as
	 * selections change, and assignDTOValues overwrites the other fields just before each search.
	 * A field it does not reassign, such as selectedProduct, keeps whatever the last event put
	 * there.
	 */
	private WebProductSearchDTO webProductSearchDTO = new WebProductSearchDTO();
    
    private beanProductSearch beanProductSearch 	 ;
    private beanProductTypeSearch beanProductTypeSearch 	 ;
    private beanSupplierSearch beanSupplier;
    private OmniCombo brandOmniCombo;
    private CategoryTreePanel categoryTreePanel;
    private JCheckBox chkWebItem;
    private OmniCombo departmentCombo;
    private FocusFormattedTextField ftxtSName;
    private OmniCombo groupCombo;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JLabel lblDept;
    private JLabel lblDeptGroup;
    private JLabel lblProduct;
    private JLabel lblProduct1;
    private JLabel lblSupplier;
    private JLabel lblTransportType;
    private JLabel lblWebStockStatus;
    private JLabel lbldummy;
    private OmniCombo productListingOmniCombo;
    private OmniCombo transportTypeOmniCombo;
	
    /**
     * Only builds the widgets. Callers must still run init() before the combos and category tree
     * are filled, which main does after showing the frame.
     */
    public WebProductSearchPanel() {
		initComponents();
	}
    
    /**
     * Order matters here. The observer is registered first so model notifications reach update(),
     * then the combos and tree are initialised.
     */
    public void init(){
    	model.addObserver(this);
    	setupComboBoxes();
    	categoryTreePanel.init(CategoryTreePanel.SEARCH_SELECTION_MODE);
    }
    
    /**
     * Gives each OmniCombo the class it lists, the property shown for each entry and a
     * DescriptionComparator for ordering. The null text is the label for the no-choice entry.
     * assignDTOValues later casts each selection back to the class given here, so the two must be
     * changed together.
     */
    @SuppressWarnings("unchecked")
	private void setupComboBoxes(){
    	departmentCombo.init( Department.class, new String[]{ "descr" }  , new DescriptionComparator(), true  );
		departmentCombo.setNullText("Not Selected");
		
		groupCombo.init( DepartmentGroup.class, new String[]{ "descr" }  , new DescriptionComparator(), true  );
		groupCombo.setNullText("Not Selected");
		
		brandOmniCombo.init( BrandDAO.class, new String[]{ "name" }  , new DescriptionComparator(), true  );
		brandOmniCombo.setNullText("Not Selected");
		
		productListingOmniCombo.init( ProductTypeListingDAO.class, new String[]{ "descr" }  , new DescriptionComparator(), true  );
		productListingOmniCombo.setNullText("Not Selected");
		
		// This combo was created in initComponents as a TransportTypeOmniCombo, though the field
		// is typed as OmniCombo. Its entries are ProductTypeTransportDAO, which is the type
		// assignDTOValues casts to.
		transportTypeOmniCombo.init( ProductTypeTransportDAO.class, new String[]{ "product_type_id" }  , new DescriptionComparator(), true  );
		transportTypeOmniCombo.setNullText("Non Selected");

    }

    
	/**
	 * Creates every widget and nests them into three titled panels, which are placed at fixed
	 * pixel positions inside jPanel1. The panels are supplier and department details, categories,
	 * and other details. The event listeners are attached here, but they do nothing useful until
	 * init() has loaded data.
	 */
	private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        categoryTreePanel = new CategoryTreePanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lblSupplier = new javax.swing.JLabel();
        beanSupplier = new beanSupplierSearch();
        lbldummy = new javax.swing.JLabel();
        ftxtSName = new FocusFormattedTextField( ie.galrirel.JData.Helper.getFormatString() );
        lblDept = new javax.swing.JLabel();
        departmentCombo = new OmniCombo();
        lblDeptGroup = new javax.swing.JLabel();
        groupCombo = new ie.galrirel.accounts.common.OmniCombo();
        lblProduct = new javax.swing.JLabel();
        beanProductTypeSearch = new beanProductTypeSearch();
        jLabel1 = new javax.swing.JLabel();
        beanProductSearch = new beanProductSearch();
        // The description area is built over a TextDocument rather than JTextArea's default
        // document, with empty initial text and zero rows and columns.
        Document textDoc = new TextDocument(30);
        txtProductDescription = new JTextArea( textDoc, "", 0, 0 ); 
        jPanel3 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        lblWebStockStatus = new javax.swing.JLabel();
        productListingOmniCombo = new ie.galrirel.accounts.common.OmniCombo();
        jPanel7 = new javax.swing.JPanel();
        chkWebItem = new javax.swing.JCheckBox();
        jPanel8 = new javax.swing.JPanel();
        lblProduct1 = new javax.swing.JLabel();
        brandOmniCombo = new ie.galrirel.accounts.common.OmniCombo();
        jPanel9 = new javax.swing.JPanel();
        lblTransportType = new javax.swing.JLabel();
        transportTypeOmniCombo = new TransportTypeOmniCombo();

        // With AbsoluteLayout each child gets x, y, width and height. The supplier panel spans y
        // 11 to 241, categories y 250 to 400 and other details y 410 to 558, all about 258 pixels
        // wide.
        jPanel1.setLayout(new AbsoluteLayout());

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Choose Categories"));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 291, Short.MAX_VALUE)
            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(categoryTreePanel, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE)
                    .addGap(69, 69, 69)))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 124, Short.MAX_VALUE)
            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(categoryTreePanel, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // The categories panel sits at x 0, y 250, 258 by 150, below the supplier panel that ends
        // at y 241.
        jPanel1.add(jPanel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 250, 258, 150));

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder("Supplier And Department Details"));

        jPanel2.setMaximumSize(new java.awt.Dimension(200, 50));
        jPanel2.setMinimumSize(new java.awt.Dimension(200, 50));
        jPanel2.setPreferredSize(new java.awt.Dimension(200, 75));
        // Six rows of two cells hold exactly the twelve components added below in label then field
        // order. Inserting a component without its partner shifts every later pair into the wrong
        // column.
        jPanel2.setLayout(new GridLayout( 6, 2, 5, 5));

        lblSupplier.setText("Supplier");
        jPanel2.add(lblSupplier);

        beanSupplier.setMaximumSize(new java.awt.Dimension(120, 22));
        beanSupplier.setMinimumSize(new java.awt.Dimension(120, 22));
        beanSupplier.setName("SupplierBean");
        beanSupplier.setPreferredSize(new java.awt.Dimension(120, 22));
        beanSupplier.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanSupplierPropertyChange(evt);
            }
        });
        jPanel2.add(beanSupplier);
        // Fills the label cell of the third row so that the supplier name field lines up in the
        // right column under the supplier search bean.
        jPanel2.add(lbldummy);
        
        // The supplier name field is not editable and is only filled by displaySupplierName when
        // the supplier bean reports a change.
        ftxtSName.setEditable(false);
        ftxtSName.setMaximumSize(new java.awt.Dimension(200, 20));
        ftxtSName.setMinimumSize(new java.awt.Dimension(120, 20));
        ftxtSName.setName("txtName");
        ftxtSName.setPreferredSize(new java.awt.Dimension(120, 20));
        ftxtSName.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxtSNamePropertyChange(evt);
            }
        });
        jPanel2.add(ftxtSName);

        lblDept.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDept.setText("Department:");
        lblDept.setMaximumSize(new java.awt.Dimension(64, 15));
        lblDept.setPreferredSize(new java.awt.Dimension(64, 15));
        jPanel2.add(lblDept);

        departmentCombo.setMaximumSize(new java.awt.Dimension(28, 10));
        departmentCombo.setPreferredSize(new java.awt.Dimension(28, 10));
        departmentCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                departmentComboItemStateChanged(evt);
            }
        });
        jPanel2.add(departmentCombo);

        lblDeptGroup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDeptGroup.setText("Department group:");
        jPanel2.add(lblDeptGroup);

        lblDeptGroup.getAccessibleContext().setAccessibleName("Department group:   ");

        groupCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                groupComboItemStateChanged(evt);
            }
        });
        jPanel2.add(groupCombo);

        lblProduct.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblProduct.setText("Product Type");
        jPanel2.add(lblProduct);

        beanProductTypeSearch.setMinimumSize(new java.awt.Dimension(100, 20));
		// addActionListener declares TooManyListenersException. If it is thrown, the stack trace
		// is printed and construction carries on without this listener.
		try {
			beanProductTypeSearch.addActionListener(new java.awt.event.ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
			    	beanProductTypeSearchActionPerformed(evt);
			    }
			});
		} catch (TooManyListenersException e1) {
			e1.printStackTrace();
		}
        beanProductTypeSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
            	beanProductTypeSearchPropertyChange(evt);
            }
        });
        jPanel2.add(beanProductTypeSearch);

        jLabel1.setText("Product");
        jPanel2.add(jLabel1);

        beanProductSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanProductSearchPropertyChange(evt);
            }
        });
        jPanel2.add(beanProductSearch);

        // The description area is disabled and shows text only. It is not in the six-by-two grid
        // but is placed beneath it by the GroupLayout of jPanel5.
        txtProductDescription.setLineWrap(true);
        txtProductDescription.setEnabled(false);
        txtProductDescription.setMaximumSize(new java.awt.Dimension(120, 58));
        txtProductDescription.setMinimumSize(new java.awt.Dimension(120, 58));
        txtProductDescription.setPreferredSize(new java.awt.Dimension(120, 58));
        txtProductDescription.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent evt) {
            	txtProductDescriptionFocusLost(evt);
            }
        });

        // Stacks the grid panel, which may stretch from 152 pixels, above the 39-pixel-high
        // description area, with a 6-pixel gap at the bottom. Both are right-aligned in the
        // horizontal group.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(txtProductDescription, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtProductDescription, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );

        // The supplier and department panel is placed at x 10, y 11, size 258 by 230.
        jPanel1.add(jPanel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 11, 258, 230));

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Other Details"));
        // Four rows of one column hold the listing, web-item, brand and delivery rows in the order
        // they are added below.
        jPanel3.setLayout(new GridLayout( 4, 1, 0, 5 ));

        jPanel6.setMinimumSize(new java.awt.Dimension(100, 10));
        jPanel6.setLayout(new java.awt.FlowLayout( java.awt.FlowLayout.LEFT, 5, 0 ));

        lblWebStockStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblWebStockStatus.setText("Product Listing");
        jPanel6.add(lblWebStockStatus);

        jPanel6.add(productListingOmniCombo);

        jPanel3.add(jPanel6);

        jPanel7.setMinimumSize(new java.awt.Dimension(100, 20));
        jPanel7.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 1,0));

        chkWebItem.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        chkWebItem.setText("Web Item Only");
        chkWebItem.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        chkWebItem.setMaximumSize(new java.awt.Dimension(200, 23));
        chkWebItem.setPreferredSize(new java.awt.Dimension(120, 23));
        jPanel7.add(chkWebItem);

        jPanel3.add(jPanel7);

        jPanel8.setMinimumSize(new java.awt.Dimension(1, 1));
        jPanel8.setLayout(new java.awt.FlowLayout( java.awt.FlowLayout.LEFT, 5, 0 ));

        lblProduct1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblProduct1.setText("Brand");
        jPanel8.add(lblProduct1);

        jPanel8.add(brandOmniCombo);

        jPanel3.add(jPanel8);

        jPanel9.setMinimumSize(new java.awt.Dimension(1, 1));
        jPanel9.setLayout(new java.awt.FlowLayout( java.awt.FlowLayout.LEFT ));

        lblTransportType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblTransportType.setText("Delivery");
        jPanel9.add(lblTransportType);

        jPanel9.add(transportTypeOmniCombo);

        jPanel3.add(jPanel9);

        // The other details panel is placed at x 0, y 410, size 258 by 148, ten pixels below the
        // categories panel.
        jPanel1.add(jPanel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 410, 258, 148));

        add(jPanel1);

    }

	/**
	 * Bound to the group combo's item listener. The body is empty, so the selection is read only
	 * when assignDTOValues runs.
	 */
	private void groupComboItemStateChanged(java.awt.event.ItemEvent evt) {

	}

	/**
	 * Bound to the department combo's item listener. The body is empty, so the department is read
	 * only when assignDTOValues runs.
	 */
	private void departmentComboItemStateChanged(java.awt.event.ItemEvent evt) {

	}


	/**
	 * Reacts only to the property name the bean itself reports and ignores other property events.
	 * The new value is stored in the DTO and its description is shown. A null value clears the
	 * text area.
	 */
	private void beanProductTypeSearchPropertyChange(java.beans.PropertyChangeEvent evt) {
		if( evt.getPropertyName().equals( beanProductTypeSearch.getPropertyName() ) ){
			webProductSearchDTO.selectedProductType = (ProductType) evt.getNewValue();
			txtProductDescription.setText( getProductDescriptionText(webProductSearchDTO.selectedProductType) );
		}
		
	}

	/**
	 * Maps a missing product type to an empty string so setText clears the area. For example, a
	 * null type gives "" and a set type gives its description.
	 */
	private String getProductDescriptionText(ProductType productType) {
		if( productType != null){
			return productType.getDescription();
		}
		return "";
	}

	/**
	 * Attached as the description area's focus-lost handler. The body is empty.
	 */
	private void txtProductDescriptionFocusLost(java.awt.event.FocusEvent evt) {

	}


	/**
	 * Attached to the product type bean in initComponents. The body is empty.
	 */
	private void beanProductTypeSearchActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Only a property named "Supplier" refreshes the name field. Any other property change from
	 * the bean is ignored.
	 */
	private void beanSupplierPropertyChange( PropertyChangeEvent propertyChangeEvent ) {
		if( propertyChangeEvent.getPropertyName().equals( "Supplier" ) ){
			displaySupplierName();
		}
	}

	/**
	 * Attached to the supplier name field's property changes. The body is empty.
	 */
	private void ftxtSNamePropertyChange(java.beans.PropertyChangeEvent evt) {

	}

	/**
	 * Stores the chosen product in the DTO. Unlike the product type handler, a null product leaves
	 * the previous description text in place instead of clearing it.
	 */
	private void beanProductSearchPropertyChange(java.beans.PropertyChangeEvent evt) {
		if( evt.getPropertyName().equals( beanProductSearch.getPropertyName( ) ) ){
			webProductSearchDTO.selectedProduct = (Product) evt.getNewValue();
			if( webProductSearchDTO.selectedProduct != null){
				txtProductDescription.setText( webProductSearchDTO.selectedProduct.getDescription() );
			}
			
		}
		
	}
	
    /**
     * Runs the panel on the Swing event thread. It loads the configuration and opens the database
     * connection first, then shows the frame and calls init(). Finally it prints whatever product
     * types the model holds at that point.
     */
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
            	setupTest();
            	WebProductSearchPanel panel = new WebProductSearchPanel();
                JFrame frame = new JFrame("Display Category from product type");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // init() runs after the frame is visible, so the combos and tree are filled once
                // the window is already on screen.
                panel.init();
                testDisplayProductTypeList( panel.getProductTypeList() );
            }
        });
    }

	/**
	 * Reads config.ini through Configuration and opens a connection through DBConnection. Both
	 * must exist before init() or any search touches the database.
	 */
	private static void setupTest() {
		Configuration.create( "config.ini" );
		
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE" );
	}
	
	
	/**
	 * Prints the id and plu of each product type on standard output.
	 */
	private static void testDisplayProductTypeList( List<ProductType> productTypeList ){
		for( ProductType pt : productTypeList){
			System.out.println( "ProductType id : " + pt.getNsuk() + "  ProductType plu : " + pt.getPlu( ) );
		}
	}
	
	/**
	 * Returns the model's list, which reflects the most recent handleSearch.
	 */
	public List<ProductType> getProductTypeList( ){
		return model.getProductTypeList();
	}
	
	/**
	 * Lets other components observe the same model this panel registered with in init().
	 */
	public void addModelObserver( Observer observer ){
		model.addObserver( observer );
	}

	/**
	 * Called by the model once init() has registered the panel. The body is empty, so
	 * notifications have no effect on the form itself.
	 */
	@Override
	public void update(Observable o, Object arg) {
		
	}

	/**
	 * Must gather widget values first, because both the query printout and the model search read
	 * the shared DTO. The result list printed at the end is the one the model holds after its
	 * search.
	 */
	public void handleSearch() {
		this.assignDTOValues( );
		testQuery();
		model.handleSearch(webProductSearchDTO);
		 testProductTypeList();
		
	}
	
	/**
	 * Overwrites the DTO from the current widget state. Each combo cast assumes the item is of the
	 * class set in setupComboBoxes; another type would throw ClassCastException.
	 */
	private void assignDTOValues(){
		webProductSearchDTO.department = (Department) departmentCombo.getSelectedItem();
		webProductSearchDTO.group = ( DepartmentGroup ) groupCombo.getSelectedItem();
		// Overwrites any product type that an earlier property change stored, so the bean's
		// current selection wins at search time.
		webProductSearchDTO.selectedProductType = ( ProductType ) beanProductTypeSearch.getSelectedItem();
		webProductSearchDTO.brand = ( BrandDAO ) brandOmniCombo.getSelectedItem();
		// The category list comes from the tree panel's model rather than from a field here, so it
		// reflects the checks made in the tree at the moment of the search.
		webProductSearchDTO.categoryTreeList = categoryTreePanel.getModel().getCategoryTreeDAOList();
		webProductSearchDTO.webItem = chkWebItem.isSelected();
		webProductSearchDTO.productTypeListing = ( ProductTypeListingDAO ) productListingOmniCombo.getSelectedItem();
		webProductSearchDTO.productTypeTransport = (ProductTypeTransportDAO ) transportTypeOmniCombo.getSelectedItem();
		webProductSearchDTO.supplier = beanSupplier.getSupplier();
		
	}
	
	
	/**
	 * Builds a query factory from the filled DTO and prints its SQL, two blank lines, then its
	 * parameter list to standard output. It does not run the query.
	 */
	private void testQuery() {
		WebProductSearchQueryFactory testfactory = new WebProductSearchQueryFactory( webProductSearchDTO );
		SimplePreparedStatement simple = testfactory.getSimplePreparedStatement();
		System.out.println( simple.getSql() );
		System.out.println();
		System.out.println();
		System.out.println( simple.getParametersString() );	
	}
	
	/**
	 * Prints nsuk and plu for each product type the model returned, one line per entry.
	 */
	private void testProductTypeList() {
		List<ProductType> productTypeList = model.getProductTypeList();
		for(ProductType pt : productTypeList){
			System.out.println( "nsuk = " + pt.getNsuk() + "  plu = " + pt.getPlu( ) ) ;
		}
		
	}

	/**
	 * A null supplier leaves the name field showing the previous supplier's name.
	 */
	private void displaySupplierName() {
		if( beanSupplier.getSupplier() != null ){
			ftxtSName.setText( beanSupplier.getSupplier().getNam() );
		}
	}
	


	/**
	 * Shared by both selection handlers. The last product or product type event decides its text.
	 */
	private JTextArea txtProductDescription;

}
