package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.imagechooser.ImageChooserDlg;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.WebDetailJTableFactory;
import ie.torletec.webproduct.mvc.webdetail.customcomponents.WebDetailMultiEditDTO;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class will display a list of ProductType entities as a WebDetailBean
 * The list of ProductTypes is passed into this panel and then
 * WebDetailBeanTableModel is called to convert the ProductTypes into
 * WebDetailBeans.
 *
 * Listeners are used to catch events on the table and they update the database
 *
 */
public class WebDetailBeanTablePanel extends JPanel implements Observer
{
    /**
     * The model is created here, but the table gets its model only when update() fires.
     */
    private WebDetailBeanTableModel model = new WebDetailBeanTableModel();

    /**
     * Property names fired to listeners added through addPropertyChangeLister; both events carry
     * null old and new values.
     */
    public static String FORCE_IMAGE_RELOAD = "WebDetailBeanTablePanel.force_image_reload";
    public static String REFRESH_LONG_DESCRIPTION = "WebDetailBeanTablePanel.refresh_long_description";
    private PropertyChangeSupport propertyChange;
    private JMenuItem UploadMultipleProducts;
    private JMenuItem associateImages;
    private JMenuItem editMultipleProducts;
    private JScrollPane scrollPane;
    private JPopupMenu webDetailPopup;
    private JTable webDetailTable;



    public WebDetailBeanTablePanel()
    {
        initComponents();
        init();
    }

    private void init()
   {
        // Registering before any list is set ensures the first model build reaches update().
        model.addObserver(this);
        propertyChange = new PropertyChangeSupport(this);
    }



    private void setupTable()
    {
        WebDetailJTableFactory factory = new WebDetailJTableFactory(webDetailTable);
        factory.setOptionsForJTable();
    }


    private void initComponents()
    {

        webDetailPopup = new JPopupMenu();
        editMultipleProducts = new JMenuItem();
        associateImages = new JMenuItem();
        UploadMultipleProducts = new JMenuItem();
        scrollPane = new JScrollPane();
        webDetailTable = new JTable();

        editMultipleProducts.setText("Edit Multiple Products");
        editMultipleProducts.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                editMultipleProductsActionPerformed(evt);
            }
        });
        webDetailPopup.add(editMultipleProducts);

        associateImages.setText("Associate Images With Product");
        associateImages.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                associateImagesActionPerformed(evt);
            }
        });
        webDetailPopup.add(associateImages);

        UploadMultipleProducts.setText("Upload Selected Products");
        UploadMultipleProducts.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                UploadMultipleProductsActionPerformed(evt);
            }
        });
        webDetailPopup.add(UploadMultipleProducts);

        setLayout(new BorderLayout());

        // Placeholder model with four empty rows and no columns until a product list arrives.
        webDetailTable.setModel(new DefaultTableModel(
                new Object [][]
                {
                    {},
                    {},
                    {},
                    {}
                },
                new String []
                {

                }
            ));
        // Right-click handling is done in mouseClicked; other buttons are ignored in
        // handleRightClickMouse.
        webDetailTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                webDetailTableMouseClicked(evt);
            }
        });
        scrollPane.setViewportView(webDetailTable);

        add(scrollPane, BorderLayout.CENTER);

    }



    private void webDetailTableMouseClicked(MouseEvent evt) {
        handleMouseClickEvent(evt);
    }

    private void editMultipleProductsActionPerformed(ActionEvent evt) {
       handleEditMultipleProductTypes();
    }

    private void associateImagesActionPerformed(ActionEvent evt) {
       handleAssociateImagesWithProductType();
    }

    private void UploadMultipleProductsActionPerformed(ActionEvent evt) {
        handleUploadMultipleProducts();
    }

    /**
     * Standalone runner that needs the configuration file and a database connection before
     * building the panel.
     */
    public static void main(String[] args)
    {
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {

                // The database must be open before getTestPopulateList looks up product types.
                setupTest();

                WebDetailBeanTablePanel panel = new WebDetailBeanTablePanel();
                panel.setProductTypeList(getTestPopulateList());

                JFrame frame = new JFrame("Display Web Details");
                frame.add(panel);
                frame.pack();
                frame.setVisible(true);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            }
        });
    }

    /**
     * Run this class in standalone mode
     */
    private static void setupTest()
    {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
    }

    private static List<ProductType> getTestPopulateList()
    {
        ProductType product1 = ProductType.findbyPK(7516);
        ProductType product2 = ProductType.findbyPK(7515);

        List<ProductType> productTypeList = new ArrayList<ProductType>();
        productTypeList.add(product1);
        productTypeList.add(product2);
        return productTypeList;
    }

    /**
     * Populate the product list into the model for later use.
     * @param productTypeList
     */
    public void setProductTypeList(List<ProductType> productTypeList)
    {
        model.setProductTypeList(productTypeList);
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Each update replaces the table's model, so table options and the change listener are
        // applied again to the new one.
        webDetailTable.setModel(model.getBeanTableModel());
        // Table options are set after the model, since the factory works on the table as it now
        // stands.
        setupTable();
        // This listener runs alongside the model's own save listener on the same table model.
        setupTableChangeListener();
    }

    /**
     * The listener for the model must be here as the table is not set until the
     * update() method is called.
     */
    private void setupTableChangeListener()
    {
        model.getBeanTableModel().addTableModelListener(new WebDetailTableModelListener());
    }

    private class WebDetailTableModelListener implements TableModelListener
    {

        @Override
        public void tableChanged(TableModelEvent e)
        {
            propertyChange.firePropertyChange(REFRESH_LONG_DESCRIPTION, null, null);
        }

    }

    private void handleMouseClickEvent(MouseEvent evt)
    {
        handleRightClickMouse(evt);
    }

    private void handleRightClickMouse(MouseEvent evt)
    {
        // Only the right mouse button opens the popup.
        if(evt.getButton() != MouseEvent.BUTTON3 )
        {
            return;
        }
        setupWebDetailPopup(evt);
    }

    private void setupWebDetailPopup(MouseEvent evt)
    {
        // The popup is shown on the whole WebDetailBeanPanel at the mouse
        // co-ordinates of the event.
        webDetailPopup.show(this, evt.getX(), evt.getY());
    }

    /**
     * Display DCSDialog with options to configure values which will be updated
     * into the selected ProductTypes this acts as a middle layer between the GUI
     * and the model.
     */
    private void handleEditMultipleProductTypes()
    {
        WebDetailMultiEditDialog dialog = new WebDetailMultiEditDialog();
        dialog.showMe();
        // Edits are saved only when the dialog returns OK; cancelling leaves the rows unchanged.
        if(dialog.getDlgReturnStatus() == WebDetailMultiEditDialog.OK)
        {
            handleSavingMultipleEdits(dialog.getDto());
        }
    }

    /**
     * Actually save all the values to the underlying DAO.
     * @param dto
     */
    private void handleSavingMultipleEdits(WebDetailMultiEditDTO dto)
    {
        // Rows are passed as model indices so sorting the view cannot point the edit at the wrong
        // product.
        WebDetailMultiEditSaveRows editedRows = new WebDetailMultiEditSaveRows(model, getSelectedRows(), dto);
        editedRows.saveRows();
    }

    /**
     * At some point this table can be sorted or rows can be removed, to ensure
     * that the values pulled from the model are correct, the row index must be converted
     * before being sent to the model.
     */
    private List<Integer> getSelectedRows()
    {
        return getConvertedRows(webDetailTable.getSelectedRows());
    }

    /**
     * At some point this table can be sorted or rows can be removed, to ensure
     * that the values pulled from the model are correct, the row index must be converted
     * before being sent to the model.
     * @param selectedRows
     * @return
     */
    private List<Integer> getConvertedRows(int[] selectedRows)
    {
        List<Integer> convertedRows = new ArrayList<Integer>();

        for (int i = 0; i < selectedRows.length; i++)
        {
            // Each view index is mapped to the model, e.g. view row 0 of a sorted table may be
            // model row 3.
            convertedRows.add(webDetailTable.convertRowIndexToModel(selectedRows[i]));
        }

        return convertedRows;
    }

    /**
     * The selected ProductType is passed to the image chooser to allow
     * association with images, then an image reload is requested.
     */
    private void handleAssociateImagesWithProductType()
    {
        // Requires a selected row; with none, getSelectedRow returns -1 and nothing is done.
        if (webDetailTable.getSelectedRow() < 0)
        {
            return;
        }
        ProductType productType = getSelectedProductType();
        ImageChooserDlg dialog = new ImageChooserDlg(productType);
        dialog.showMe();

        // Fired after the dialog closes, whether or not images were changed.
        propertyChange.firePropertyChange(FORCE_IMAGE_RELOAD, null, null);

    }

    public void addPropertyChangeLister(PropertyChangeListener listener)
    {
        propertyChange.addPropertyChangeListener(listener);
    }

    public WebDetailBean getSelectedWebDetailBean()
    {
        // null when no row is selected
        if (webDetailTable.getSelectedRow() < 0)
        {
            return null;
        }
        // Get the selected row from the object
        int selectedRow = webDetailTable.convertRowIndexToModel(webDetailTable.getSelectedRow());
        WebDetailBean bean = (WebDetailBean) model.getBeanTableModel().getBean(selectedRow);

        return bean;
    }

    public ProductType getSelectedProductType()
    {
        WebDetailBean bean = getSelectedWebDetailBean();

        return bean.getProductType();
    }

    public void addTableMouseListener(MouseListener mouse)
    {
        webDetailTable.addMouseListener(mouse);
    }

    /**
     * Upload the ProductTypes of the selected rows.
     */
    private void handleUploadMultipleProducts()
    {
        // Uploads the selected rows, converted to model indices.
        WebDetailMultiUpdate updateRows = new WebDetailMultiUpdate(model, getSelectedRows());
        updateRows.updateProducts();
    }

    /**
     * Lets callers save a bean directly through the model, outside table events.
     */
    public void processBean(WebDetailBean bean)
    {
        model.processBean(bean);
    }
}
