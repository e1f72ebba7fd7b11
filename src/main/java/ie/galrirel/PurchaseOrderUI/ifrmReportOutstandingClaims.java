/*
 * Builds a Swing internal frame that gathers parameters for an outstanding claims report and gives
 * a report-building object to a reporting icon panel. The user picks a date range, a supplier, a
 * department, a department group and a product type. Listeners on the combos and the product
 * search keep thisDepartment, thisDeptGroup and thisProductType current as the selections change.
 * When the reporting panel asks its Reportable for a report, MyReportable reads those fields and
 * the supplier and date beans at that moment, then builds and generates an rptOutstandingClaims.
 * Choosing a department reloads the group combo with that department's groups, and newIFrame
 * returns an existing frame stored under PAGENAME in preference to building a new one.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.PurchaseOrder.rptOutstandingClaims;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;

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
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is intended as a simple reporting frame.
 * It uses a PanelReportIcons and an inner class stub extending AbstractReportable
 */

public class ifrmReportOutstandingClaims extends DCSInternalFrame 

	{

	/**
	 * Created during field initialisation, before the constructor body runs, so it already exists
	 * when init passes it to panelReporting. As an inner-class instance it reads this frame's
	 * fields each time a report is requested, not when it is created.
	 */
	private Reportable reportable = new MyReportable();
	private JDesktopPane desktop = null;
	/**
	 * Department model with a "Select All" entry at index 0; handleDepartmentLoad reads the
	 * selected shadow from it.
	 */
	private DCSComboBoxModel thisDeptCBM = null;
	/**
	 * Always the model currently installed in cboDeptGroup: either emptyDeptGrpModel or a
	 * per-department model. handleDeptGroupLoad reads this field rather than the combo, so the two
	 * must be changed together.
	 */
	private DCSComboBoxModel thisDeptGroupCBM = null;
	/**
	 * Current filter values passed to the report; each is null when "Select All" is chosen or its
	 * lookup fails.
	 */
	private Department thisDepartment = null;
	private DepartmentGroup thisDeptGroup = null;
	private ProductType thisProductType = null;
	/**
	 * Holds only "Select All". It is shared and reinstalled whenever no department is selected, so
	 * it is never rebuilt.
	 */
	private DCSComboBoxModel emptyDeptGrpModel;
	/**
	 * Serves both as this frame's string key and as the key newIFrame passes to reuseFrame.
	 */
	private static final String PAGENAME = ifrmReportOutstandingClaims.class.toString();
	private beanDescription beanDescription;
	private beanDatePicker beanFromDate;
	private beanNameAddress beanNameAddress;
	private beanProductTypeSearch beanProductCode;
	private beanSupplierSearch beanSupp;
	private beanDatePicker beanToDate;
	private JButton btnClose;
	private JComboBox cboDepartment;
	private JComboBox cboDeptGroup;
	private JLabel lblFromDate;
	private JLabel lblGroup1;
	private JLabel lblPlantCode1;
	private JLabel lblSubGroup1;
	private JLabel lblSupp;
	private JLabel lblToDate;
	private JPanel panelParams;
	private PanelReportIcons panelReporting;
    
    /**
     * Private so that frames are obtained through newIFrame. initComponents must run before init,
     * because init dereferences the beans, combos and panel that initComponents creates.
     */
    private ifrmReportOutstandingClaims()
	{
		super();
		initComponents();
		init(); // custom
		setPreferredSize(436, 401);
	}

	/**
	 * Asks reuseFrame for a frame stored under PAGENAME; only when that returns null is a new
	 * frame built.
	 */
	static public ifrmReportOutstandingClaims newIFrame()
	{
		ifrmReportOutstandingClaims ifrm = (ifrmReportOutstandingClaims)reuseFrame(PAGENAME);
		if (ifrm == null)
		{
			ifrm = new ifrmReportOutstandingClaims();
			return ifrm;
		}
		else
			return ifrm;
	}
	
	public String getStringKey()	{ return PAGENAME;	}

	public String getMenuName()		{ return "Outstanding Claims Report"; }

	/**
	 * Links the name and address display to the supplier search, gives the reporting panel its
	 * report source, then fills the combos and links the product search to its description bean.
	 */
	private void init()
	{
		beanNameAddress.attachTo(beanSupp);
		panelReporting.setReportSource(reportable);
		panelReporting.setEnabled(true);
		
		setupCombos();
		setupProductSearch();
		
	}
	
    /**
     * Puts "Select All" at index 0 of the department list and starts the group combo on the
     * one-entry empty model, so the form opens unfiltered.
     */
    private void setupCombos()
	{
		thisDeptCBM = Department.getComboModel();
		thisDeptCBM.insertElementAt("Select All", null, 0);
		cboDepartment.setModel(thisDeptCBM);
		
		emptyDeptGrpModel = new DCSComboBoxModel();
		emptyDeptGrpModel.addElement("Select All", null);
		cboDeptGroup.setModel(emptyDeptGrpModel);
		thisDeptGroupCBM = emptyDeptGrpModel;
		
		cboDepartment.setSelectedIndex(0);
		cboDeptGroup.setSelectedIndex(0);
		cboDepartment.setSelectedIndex(0);
		// Runs the department handler directly so that thisDepartment, thisDeptGroup and the group
		// model are derived from the index-0 selection, whatever the selection calls above fired.
		// Passing null is acceptable because the handler never reads its event.
		cboDepartmentActionPerformed(null);
		cboDeptGroup.setSelectedIndex(0);
	}
    
    /**
     * Links the product type search to the description bean below it.
     */
    private void setupProductSearch()
	{
    	beanDescription.attachTo(beanProductCode);
	}


    /**
 * Object contains a method to create a report which this frame hands to the reporting toolbar
 * In turn this frame contains the reporting toolbar in a reporting panel 
 */
private class MyReportable extends AbstractReportable
	 {
		/**
		 * Runs each time the reporting panel asks for a report, so the report reflects the
		 * selections at that moment. Any filter left null by "Select All" or a failed lookup is
		 * passed through as null.
		 */
		public DCSReportJfree8 getReport()
		   {
			rptOutstandingClaims rpt = new rptOutstandingClaims();
			rpt.setSupplier(beanSupp.getSupplier());
			rpt.setFromDate(beanFromDate.getDate());
			rpt.setToDate(beanToDate.getDate());
			rpt.setDepartment(thisDepartment);
			rpt.setDepartmentGroup(thisDeptGroup);
	        rpt.setThisProductType(thisProductType);

	        // Called only after every setter, so generation sees the full set of parameters, and
	        // it runs before returning, so the caller receives a report that is already generated.
	        rpt.generateReport();
			return rpt;
		   }
	 }

    /********************************************
     * Auto gen code for this Frame  
     *******************************************/
	
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every widget before any layout. The content pane holds three rows: the reporting
        // panel in the first cell, the parameter panel at row 1 (which takes all extra space), and
        // the close button at row 4. Inside the parameter panel, the dates use rows 0 and 1, the
        // supplier rows 2 and 3, name and address rows 5 and 6, department row 12, group row 13,
        // product code row 14 and description row 15. GridBagLayout gives empty rows no height, so
        // the gaps in these numbers add no space.
        panelReporting = new PanelReportIcons();
        panelParams = new JPanel();
        lblSupp = new JLabel();
        beanSupp = new beanSupplierSearch();
        beanNameAddress = new beanNameAddress();
        lblFromDate = new JLabel();
        lblToDate = new JLabel();
        beanToDate = new beanDatePicker();
        beanFromDate = new beanDatePicker();
        lblGroup1 = new JLabel();
        lblSubGroup1 = new JLabel();
        lblPlantCode1 = new JLabel();
        cboDepartment = new JComboBox<>();
        cboDeptGroup = new JComboBox<>();
        beanProductCode = new beanProductTypeSearch();
        beanDescription = new beanDescription();
        btnClose = new JButton();

        setTitle("Outstanding Claims Report");
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1;

        // Default constraints place the reporting panel in the first cell, aligned to the left.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(panelReporting, gridBagConstraints1);

        panelParams.setBorder(BorderFactory.createTitledBorder("Report Selection Parameters"));
        panelParams.setLayout(new GridBagLayout());

        lblSupp.setText("Supplier");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 1);
        panelParams.add(lblSupp, gridBagConstraints1);

        beanSupp.setMaximumSize(new Dimension(150, 20));
        beanSupp.setMinimumSize(new Dimension(150, 20));
        beanSupp.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        panelParams.add(beanSupp, gridBagConstraints1);

        beanNameAddress.setFocusable(false);
        beanNameAddress.setMinimumSize(new Dimension(240, 71));
        beanNameAddress.setPreferredSize(new Dimension(240, 71));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        panelParams.add(beanNameAddress, gridBagConstraints1);

        lblFromDate.setText("From Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 0);
        panelParams.add(lblFromDate, gridBagConstraints1);

        lblToDate.setText("To Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 0);
        panelParams.add(lblToDate, gridBagConstraints1);

        beanToDate.setMaximumSize(new Dimension(150, 20));
        beanToDate.setMinimumSize(new Dimension(150, 20));
        beanToDate.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        panelParams.add(beanToDate, gridBagConstraints1);

        beanFromDate.setMaximumSize(new Dimension(150, 20));
        beanFromDate.setMinimumSize(new Dimension(150, 20));
        beanFromDate.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 4, 0, 0);
        panelParams.add(beanFromDate, gridBagConstraints1);

        lblGroup1.setText("Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 0);
        panelParams.add(lblGroup1, gridBagConstraints1);

        lblSubGroup1.setText("Sub Group");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 2, 0, 0);
        panelParams.add(lblSubGroup1, gridBagConstraints1);

        lblPlantCode1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPlantCode1.setText("Code");
        lblPlantCode1.setMinimumSize(new Dimension(60, 20));
        lblPlantCode1.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        panelParams.add(lblPlantCode1, gridBagConstraints1);

        cboDepartment.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepartment.setMinimumSize(new Dimension(140, 20));
        cboDepartment.setPreferredSize(new Dimension(140, 20));
        // Any action on the department combo, including a programmatic selection, reloads the
        // department and rebuilds the group list.
        cboDepartment.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboDepartmentActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        panelParams.add(cboDepartment, gridBagConstraints1);

        cboDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDeptGroup.setMinimumSize(new Dimension(140, 20));
        cboDeptGroup.setPreferredSize(new Dimension(140, 20));
        // Group combo actions refresh thisDeptGroup from thisDeptGroupCBM.
        cboDeptGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboDeptGroupActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 13;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        panelParams.add(cboDeptGroup, gridBagConstraints1);

        // Every property change from the product search, whatever its property name, refreshes
        // thisProductType.
        beanProductCode.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductCodePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        panelParams.add(beanProductCode, gridBagConstraints1);

        beanDescription.setMinimumSize(new Dimension(200, 54));
        beanDescription.setPreferredSize(new Dimension(200, 54));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        panelParams.add(beanDescription, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        getContentPane().add(panelParams, gridBagConstraints1);

        // The icon is loaded from the classpath, so the image must be packaged at this resource
        // path.
        btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnClose.setText("Close");
        btnClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(10, 6, 7, 0);
        getContentPane().add(btnClose, gridBagConstraints1);

        // Sizes the frame to the preferred sizes set above; the constructor then sets its own
        // preferred size.
        pack();
    }//GEN-END:initComponents

    private void btnCloseActionPerformed(ActionEvent evt) {
        // Disposes the frame without asking for confirmation; selections are not kept.
        this.dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Hides the frame before disposing of it.
        setVisible(false);
        dispose();
    }

	/**
	 * CBO handler
	 */
    private void cboDepartmentActionPerformed(ActionEvent evt) {
		// The department is resolved first, so thisDepartment is up to date whichever branch
		// follows. The cast requires each shadow to be an Integer or null. With no department
		// selected, the shared empty model is reinstalled and thisDeptGroup is cleared directly.
		// With a department whose shadow is, for example, 7, the groups for 7 are loaded, "Select
		// All" is put at index 0, and selecting index 0 fires the group listener. That listener
		// then sets thisDeptGroup from the new model's first entry.
		handleDepartmentLoad();
	    Integer i = (Integer)thisDeptCBM.getSelectedShadow();
	    if (i == null)
	    {
		    cboDeptGroup.setModel(emptyDeptGrpModel);
		    thisDeptGroupCBM = emptyDeptGrpModel;
		    thisDeptGroup = null;
		    return;
	    }	
		// A fresh model is fetched for every department change, so inserting "Select All" never
		// duplicates the entry on a model already in use.
		this.thisDeptGroupCBM = Department.getDeptGroupComboModel(i.intValue());
		thisDeptGroupCBM.insertElementAt("Select All", null, 0);
		
		cboDeptGroup.setModel(thisDeptGroupCBM);
		cboDeptGroup.setSelectedIndex(0);
		
                
    }

	/**
	 * CBO handler
	 */
    private void cboDeptGroupActionPerformed(ActionEvent evt) {
		// Reads the group selection from thisDeptGroupCBM, which the department handler keeps
		// equal to the installed model.
		handleDeptGroupLoad();
                
    }

	/**
	 * CBO handler
	 */
    private void beanProductCodePropertyChange(
        PropertyChangeEvent evt) {

		// Takes whatever product type the search bean now holds, including null when it holds
		// none.
		thisProductType = beanProductCode.getProductType();

                
    }

	/**
	 * CBO helper
     */
    private void handleDepartmentLoad()
	{
	    // A null shadow means the "Select All" entry is selected, so no department is looked up.
	    Integer aIDept = (Integer)thisDeptCBM.getSelectedShadow();
		if (aIDept != null)
		{
		    try
			{
				// Any Throwable from the lookup leaves thisDepartment null, the same value that
				// "Select All" gives, so the form stays usable.
				this.thisDepartment = Department.findbyPK(aIDept);
		    }
		    catch(Throwable t) {   thisDepartment = null; }
		}
		else
		    thisDepartment = null;
	}


	/**
	 * CBO helper
     */
    private void handleDeptGroupLoad()
	{
	    // Reads the model field rather than cboDeptGroup's model; this is correct only while the
	    // department handler and setupCombos keep the two in step.
	    Integer aIDeptGroup = (Integer)thisDeptGroupCBM.getSelectedShadow();
		if (aIDeptGroup != null)
		{
		    try
			{
				// Any Throwable from the lookup leaves thisDeptGroup null, the same value that
				// "Select All" gives.
				this.thisDeptGroup = DepartmentGroup.findbyPK(aIDeptGroup);
		    }
		    catch(Throwable t) {   thisDeptGroup = null; }
		}
		else
		    thisDeptGroup = null;
	}

	/**
	 * Method supports the requirement to be able to access the desktop
	 */
	public JDesktopPane getDesktopPane()
	{
		// desktop is never assigned in this class, so the desktop pane found by the superclass
		// is returned unless it is set elsewhere.
		if (this.desktop != null)
			return this.desktop;
		return super.getDesktopPane();
	}
    
	}
