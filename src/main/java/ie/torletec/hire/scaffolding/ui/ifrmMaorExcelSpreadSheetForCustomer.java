/*
 * A frame that collects a customer and a date and opens a spreadsheet report for them. The
 * constructor first builds the components in initComponents and then calls init, because init
 * wires the reporting icon panel, the combo models and the name/address bean to fields that
 * initComponents has just created. Property changes from the customer search bean keep myCustomer
 * up to date. When the inner reportable's getReport is called, it builds the report from that
 * customer and the date picker's current date. newIFrame returns an existing frame registered
 * under PAGENAME, or builds a new one if there is none.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.scaffolding.report.RptMaorExcelSpreedSheetForCustomer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ifrmMaorExcelSpreadSheetForCustomer extends DCSInternalFrame
{

    /**
     * Created as a non-static inner instance, so getReport reads this frame's myCustomer and
     * beanToDate when it is called, not when the field is set. init registers it as the report
     * panel's source.
     */
    private Reportable reportable = new MyReportable();
    /**
     * Not assigned in the shown code, so getDesktopPane falls back to the superclass pane while it
     * is null.
     */
    private JDesktopPane desktop = null;
    
    /**
     * setupCombos fills this from Department.getComboModel and puts a "Select All" entry with a
     * null value at index 0.
     */
    private DCSComboBoxModel thisDeptCBM = null;
    private DCSComboBoxModel emptyDeptGrpModel;
    /**
     * Null until the search bean fires a "Customer" property change; it is passed to the report as
     * it stands, null included.
     */
    private Customer myCustomer;
    /**
     * The four report actions are built with a null argument during field initialisation. init
     * hands them to panelReporting before its initializeActions call.
     */
    private OverrideCVSReportAction overrideCVSReportAction = new OverrideCVSReportAction( null);
    private OverridePrintReportAction overridePrintReportAction = new OverridePrintReportAction( null);
    private OverrideEmailReportAction overrideEmailReportAction = new OverrideEmailReportAction( null);
    private OverridePreviewReportAction overridePreviewReportAction = new OverridePreviewReportAction( null);

    /**
     * Class.toString yields "class " followed by the fully qualified name. This value is the key
     * both for reuseFrame in newIFrame and for getStringKey.
     */
    private static final String PAGENAME = ifrmMaorExcelSpreadSheetForCustomer.class.toString();
    private beanNameAddress beanNameAddress1;
    private beanCustomerSearch beanSearch;
    private beanDatePicker beanToDate;
    private JButton btnClose;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel16;
    private JLabel jLabel20;
    private JPanel panelParams;
    private PanelReportIcons panelReporting;
    private JLabel toDate;


    /**
     * Private so that callers go through newIFrame. initComponents must run before init, or init
     * would call methods on null component fields.
     */
    private ifrmMaorExcelSpreadSheetForCustomer()
    {
        initComponents();
        init();
        setPreferredSize(436, 401);
    }

    public static ifrmMaorExcelSpreadSheetForCustomer newIFrame()
    {
    	// reuseFrame looks up a frame already registered under PAGENAME; the cast assumes that key
    	// maps only to this class.
    	ifrmMaorExcelSpreadSheetForCustomer ifrm = (ifrmMaorExcelSpreadSheetForCustomer) reuseFrame(PAGENAME);
        if (ifrm == null)
        {
            return new ifrmMaorExcelSpreadSheetForCustomer();
        }

        return ifrm;
    }

    public String getStringKey()
    {
        return PAGENAME;
    }

    public String getMenuName()
    {
        return "SpreadSheet Report For Customer";
    }

    private void init()
    {
        // All four actions are set before initializeActions runs, and the report source is set
        // after it.
        panelReporting.setCsvReportAction(overrideCVSReportAction);
        panelReporting.setPrintReportAction(overridePrintReportAction);
        panelReporting.setPreviewReportAction(overridePreviewReportAction);
        panelReporting.setEmailReportAction(overrideEmailReportAction);
        panelReporting.initializeActions();
        panelReporting.setReportSource(reportable);
        panelReporting.setEnabled( true );
        setupCombos();
        // Links the name and address bean to the customer search bean.
        beanNameAddress1.setAttached( beanSearch );
    }

    private void setupCombos()
    {
        thisDeptCBM = Department.getComboModel();
        
        
        // Inserting at index 0 places "Select All" ahead of every department entry; its null value
        // marks no single department.
        thisDeptCBM.insertElementAt("Select All", null,  0);
  
        emptyDeptGrpModel = new DCSComboBoxModel();
        // A separate one-entry model holding only "Select All" with a null value.
        emptyDeptGrpModel.addElement("Select All", null);
    }
    

    /**
     * Lays out the content pane in a GridBag. The report icons go in the first cell, the parameter
     * panel sits at row 1 and takes all spare space (weights 1.0), and the Close button sits at
     * row 4. Inside the parameter panel, the date is on row 1 and the Depot and Customer labels
     * are on rows 6 and 7. The search bean spans rows 6 to 7, and the name/address bean spans rows
     * 8 to 14 across columns 1 to 6.
     */
    private void initComponents()
    {
    	        
        panelReporting = new PanelReportIcons() ;
        panelParams = new JPanel();
        beanToDate = new beanDatePicker();
        jLabel16 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel20 = new JLabel();
        beanSearch = new beanCustomerSearch();
        beanNameAddress1 = new beanNameAddress();
        toDate = new JLabel();
        btnClose = new JButton();
        setTitle("Outstanding Claims Report");
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(panelReporting, gridBagConstraints);

        panelParams.setBorder(BorderFactory.createTitledBorder("Report Selection Parameters"));
        panelParams.setLayout(new GridBagLayout());

        // Setting the minimum, preferred and maximum sizes to 150x20 keeps the GridBag layout from
        // stretching or shrinking the date picker.
        beanToDate.setMaximumSize(new Dimension(150, 20));
        beanToDate.setMinimumSize(new Dimension(150, 20));
        beanToDate.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelParams.add(beanToDate, gridBagConstraints);

        jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel16.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panelParams.add(jLabel16, gridBagConstraints);

        jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel11.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelParams.add(jLabel11, gridBagConstraints);

        jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel12.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelParams.add(jLabel12, gridBagConstraints);

        jLabel20.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel20.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        panelParams.add(jLabel20, gridBagConstraints);

        // Forwards every property change to beanSearchPropertyChange, which acts only on the
        // "Customer" property.
        beanSearch.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanSearchPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // With weightx 0.9 the search bean takes most of the extra horizontal space in its row.
        gridBagConstraints.weightx = 0.9;
        panelParams.add(beanSearch, gridBagConstraints);

        beanNameAddress1.setMinimumSize(new Dimension(200, 100));
        beanNameAddress1.setPreferredSize(new Dimension(200, 130));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 7;
        // BOTH fill with a seven-row span lets the name/address bean grow to the 200x130 preferred
        // area below the search field.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        panelParams.add(beanNameAddress1, gridBagConstraints);

        toDate.setText("Date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The "Date" label shares row 1 with the date picker at column 1.
        panelParams.add(toDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(panelParams, gridBagConstraints);

        btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnCloseActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        // Insets of 10 top, 6 left and 7 bottom separate the Close button from the parameter panel
        // above it.
        gridBagConstraints.insets = new Insets(10, 6, 7, 0);
        getContentPane().add(btnClose, gridBagConstraints);

        // pack sizes the frame from the preferred sizes set above. The constructor then sets its
        // own preferred size of 436 by 401.
        pack();
        
    }

    private void btnCloseActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

    /**
     * Only the "Customer" property copies the bean's current customer into myCustomer; other
     * property names are ignored.
     */
    private void beanSearchPropertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("Customer"))
        {
            myCustomer = beanSearch.getCustomer();
        }
    }


    /**
     * Returns the stored desktop when one is set, otherwise the pane the superclass reports.
     */
    @Override
    public JDesktopPane getDesktopPane()
    {
        if (desktop != null)
            return desktop;
        return super.getDesktopPane();
    }
    
    private class MyReportable extends AbstractReportable
    {

        @Override
        public DCSReportJfree8 getReport()
        {
           
            // The report is built from the customer and date as they stand at this call and shown
            // through view. The method returns null rather than handing a report back to its
            // caller.
            new RptMaorExcelSpreedSheetForCustomer(myCustomer, beanToDate.getDate()).view();
            
            return null;
        }
      
    }
    
}
