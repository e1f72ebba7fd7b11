/*
 * Collects plant history enquiry criteria on a Swing form, hands them as named values to a
 * ProcessPlantHistoryEnquiry that is created on first use, and wraps that process's table model in
 * an RptPlantHistoryReport. The constructor builds and lays out the widgets in initComponents,
 * then fills the combo models in init, so the type combo's string items are replaced by
 * plantHistoryType rows before anything reads them. prepareProcess copies each filled criterion
 * into the process under keys such as "dept", "type" and "From period". prepareProcess and
 * getReport use the thisProcess field directly, so getEnquiryProcess must have created it first.
 * The period radio buttons and period combos also write their keys at once through item listeners,
 * and the department combo's action listener keeps the sub group combo tied to the chosen
 * department.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;
import ie.galrirel.hire.plantHistoryType;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.ProcessPlantHistoryEnquiry;
import ie.torletec.hire.RptPlantHistoryReport;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The plant history enquiry panel.
 * This panel contains the enquiry criteria.
 *
 */
public class PnlPlantHistoryEnquiry extends JPanel implements IEnquiry
{
	/**
	 * Created on the first call to getEnquiryProcess. The listeners reach it through that method,
	 * but prepareProcess and getReport read this field directly, so it must already exist when
	 * they run.
	 */
	private ProcessPlantHistoryEnquiry thisProcess = null;
	
	/**
	 * Built once in the constructor and reused; getReport only gives it the process's current
	 * table model.
	 */
	private RptPlantHistoryReport rpt;

	/**
	 * Kept as a field because prepareProcess reads the chosen register from this model's
	 * getSelectedShadow, not from the combo.
	 */
	private DCSComboBoxModel thisAssetRegCBM = null;
	/**
	 * Holds the "Select All" row at index 0, followed by every plantHistoryType from listAll in
	 * the order listAll returned them.
	 */
	private DefaultComboBoxModel thisTypeCBM = null;

	
    /**
     * The order matters: initComponents must create every widget before init sets models and
     * selections on them, or init would call methods on null fields.
     */
    public PnlPlantHistoryEnquiry()
    {
        initComponents();
		
		// My custom methods now:
        init();
        
        rpt = new RptPlantHistoryReport();
    }
    
    
    /**
     * Any specific initialisation that I need goes here.
     */
    private void init()
    {
    	// The register combo shows the model from AssetRegister.getCBM, and the same model
    	// instance is asked later for the selected register.
    	thisAssetRegCBM = AssetRegister.getCBM();
		cboAssetRegister.setModel(thisAssetRegCBM);

		
		// A 2 liner - sel all - attach etc.  Better wrapped into a component potentially
		cboHireDept.setSelectedIndex(0);
		// Called directly with a null event, which the handler never reads. This ties the sub
		// group combo to the department selected just above, whether or not that selection raised
		// an action event.
		cboHireDeptActionPerformed(null);
		cboHireDeptGroup.setSelectedIndex(0);

		// DCS beans
		beanDescription.attachTo(beanPlantDesc);

		// Copies the listAll result into a new Vector, so inserting the "Select All" row changes
		// the copy and not the returned list.
		Vector vector = new Vector<plantHistoryType>(plantHistoryType.listAll());
		// The "Select All" entry is a real plantHistoryType built with -1, so the cast in
		// prepareProcess holds for every row.
		vector.insertElementAt(new plantHistoryType(-1, "Select All"), 0);
		
		// Replaces the ten string items given to cboType in initComponents. From here on every row
		// is a plantHistoryType, which the cast in prepareProcess depends on.
		thisTypeCBM = new DefaultComboBoxModel(vector);
    	// The renderer draws each row from its historyDescription property.
    	cboType.setRenderer(new BeanComboRenderer(plantHistoryType.class, "historyDescription"));
		cboType.setModel(thisTypeCBM);	
		

		// New enum method for itemTpe for combo
    	Vector v = new Vector();
    	// The null first row means no item type filter. The renderer below shows it as "Select
    	// All", and prepareProcess passes that null on as "item_type".
    	v.add(null);
    	v.add(PlantItemType.SINGLE);
    	v.add(PlantItemType.MULTIPLE);
    	DefaultComboBoxModel modelType = new DefaultComboBoxModel(v);
		cboItemType.setModel(modelType);
		cboItemType.setRenderer(new BeanComboRenderer(PlantItemType.class, 
										"description", "Select All"));

		// Links each name and address display to the search bean it belongs to.
		beanCustomerNameAddress.attachTo(beanCustomerCode);
		beanSupplierNameAddress.attachTo(beanSupplierCode);

		
	    // The period range comes from the parameters record found with a null key. The to period
	    // is the current period and the from period is 36 months earlier, so if the current period
	    // were month 40, the combos would span months 4 to 40.
	    Dparams myParams = Dparams.findbyPK(null);
	    Period from = myParams.getPeriod_().addMonths(-36);
	    Period to = myParams.getPeriod_();
	
	    // Each combo gets its own model built from the same bounds. Swing keeps the selected item
	    // in the model, so a shared model would make a change to the from period also change the
	    // to period.
	    ComboBoxModel builtCombo = Period.modelGetReverseCBM(from, to);
		fromPeriod.setModel(builtCombo);
		// Both combos start on the first entry of the list that modelGetReverseCBM built.
		fromPeriod.setSelectedIndex(0);

		builtCombo = Period.modelGetReverseCBM(from, to);
		toPeriod.setModel(builtCombo);
		toPeriod.setSelectedIndex(0);
		
    }

	/**
	 * A fixed title for this enquiry.
	 */
	public String getEnquiryName()
	{
		return "Plant History";
	}


	/**
	 * Lazy creation: the first call builds the process, and every later call returns the same
	 * instance, so criteria set by the listeners and by prepareProcess end up in one object.
	 */
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if (thisProcess == null)
			thisProcess = new ProcessPlantHistoryEnquiry();
			
		return thisProcess;
	}


	public JComponent getGUI()
	{
		return this;
	}


	/**
	 * Binds the report to whatever table model the process holds now. This reads thisProcess
	 * directly, so getEnquiryProcess must already have created it.
	 */
	public DCSReportJfree8 getReport()
	{
		rpt.setTableModel(thisProcess.getTM());

		return rpt;
	}
	

	/**
	 * Copies the form into the process as named values. Most criteria are written only when their
	 * widget has a value. The exceptions are "sales" and "nominal", which are always set to true
	 * or null, and "type", which is set to null when "Select All" is chosen.
	 */
	public void prepareProcess()
	{
		// The plant description criterion is sent as its code under "pdesc".
		if (beanPlantDesc.getPlantDesc() != null)
			thisProcess.setString("pdesc", beanPlantDesc.getPlantDesc().getCod());
		
		// The department and sub group are sent as the numbers from their getNsuk methods.
		if(cboHireDept.getHireDept() != null)
			thisProcess.setInt("dept", cboHireDept.getHireDept().getNsuk());

		if(cboHireDeptGroup.getHireDeptGroup() != null)
			thisProcess.setInt("dept_group", cboHireDeptGroup.getHireDeptGroup().getNsuk());

		if(thisAssetRegCBM.getSelectedShadow() != null)
		{	// note, returns null if 'blank' is in combo
			thisProcess.setString("register", ((AssetRegister)thisAssetRegCBM.getSelectedShadow()).getCod());
		}

		if (beanCustomerCode.getCustomer() != null)
		{
			// A customer yields two criteria, its code and its depot, so both are set together
			// from the same selection.
			thisProcess.setString("cust_cod", beanCustomerCode.getCustomer().getCod());
			thisProcess.setShort("cust_depot", beanCustomerCode.getCustomer().getDepot());
		}
		

		// The supplier is sent as its code under "supplier".
		if (beanSupplierCode.getSupplier() != null)
			thisProcess.setString("supplier", beanSupplierCode.getSupplier().getCod());

		// "Select All" (history number -1) clears the type, as the item type's null row does.
		if (cboType.getSelectedIndex() != -1)
		{
			// Example: the inserted row has historyNumber -1, so "type" is set to null. A row with
			// historyNumber 3 gives Short 3. The value is narrowed to short, so history numbers
			// must lie within -32768 to 32767 to pass through unchanged.
			int type = ((plantHistoryType) cboType.getSelectedItem()).historyNumber();
			thisProcess.setShort("type", type == -1 ? null : Short.valueOf((short) type));
		}

		// Passes the chosen enum value, or null when the first row is chosen.
		if (cboItemType.getSelectedIndex() != -1)
			thisProcess.setObject("item_type", cboItemType.getSelectedItem());


		// Each date bound is sent only when a date is picked, so either end of the range can be
		// left open.
		if (beanDateTo.getDate() != null)
			thisProcess.setDate("date_to", beanDateTo.getDate());		

		if (beanDateFrom.getDate() != null)
			thisProcess.setDate("date_from", beanDateFrom.getDate());		

		
		// Sets the two flags from the current button states, so they match the buttons even if no
		// item event has fired since the process was created.
		if (radioSalesPeriod.isSelected())
			getEnquiryProcess().setObject("sales", true);
		else
			getEnquiryProcess().setObject("sales", null);
		
		if(radioNominalPeriod.isSelected())
			getEnquiryProcess().setObject("nominal", true);
		else
			getEnquiryProcess().setObject("nominal", null);
		

		// Both combos are read as Period objects. Because init selected index 0, they hold a
		// selection unless the built model is empty.
		if (fromPeriod.getSelectedIndex() != -1)
		{
			Period p = (Period) fromPeriod.getSelectedItem();
			getEnquiryProcess().setObject("From period", p);
		}

		if (toPeriod.getSelectedIndex() != -1)
		{
			Period p = (Period) toPeriod.getSelectedItem();
			getEnquiryProcess().setObject("To period", p);
		}

	}


	public void handleMultiDocuments(int typ, int[] rows)
	{
	}

    /**
     * Creates and places every widget on a GridBagLayout. Plant labels sit in column 0 with their
     * fields in column 1, customer and supplier labels sit in column 2 with their beans in column
     * 3, and the period box sits at row 10. Listeners are attached here, before init changes any
     * models.
     */
    private void initComponents()
    {
        beanCustomerCode = new beanCustomerSearch();
        lblCustomer = new JLabel();
        lblDepot1 = new JLabel();
        lblCustomerName1 = new JLabel();
        lblCustomerAddress1 = new JLabel();
        beanCustomerNameAddress = new beanNameAddress();
        jLabel2 = new JLabel();
        beanDateFrom = new beanDatePicker();
        beanDateTo = new beanDatePicker();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        beanSupplierNameAddress = new beanNameAddress();
        beanSupplierCode = new beanSupplierSearch();
        lblReg = new JLabel();
        cboAssetRegister = new JComboBox();
        lblGroup = new JLabel();
        cboHireDept = new ComboHireDept("Select All");
        cboHireDeptGroup = new ComboHireDeptGroup("Select All");
        lblSubGroup = new JLabel();
        lblType = new JLabel();
        // These string items last only until init sets the plantHistoryType model; the cast in
        // prepareProcess holds only after that.
        cboType = new JComboBox(new String []{"Select All", "Available", "On Hire", "In Repair", "Collection",
                                "Broken Down", "Unavailable", "Sold", "In Transfer", "Mid Disposal"});
        beanPlantDesc = new beanPlantDescSearch();
        lblCode = new JLabel();
        beanDescription = new beanDescription();
        lblType1 = new JLabel();
        cboItemType = new JComboBox();
        jPanel2 = new JPanel();
        radioSalesPeriod = new JRadioButton();
        radioNominalPeriod = new JRadioButton();
        // The two period labels are locals, since nothing reads them after layout.
        JLabel lblPeriodFrom = new JLabel();
        JLabel lblPeriodFrom1 = new JLabel();
        toPeriod = new JComboBox();
        fromPeriod = new JComboBox();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        // Fill 1 is GridBagConstraints.BOTH. The customer search bean spans rows 1 and 2, grows
        // both ways, and takes weight 0.9 of spare width.
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 0.9;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(beanCustomerCode, gridBagConstraints);

        lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomer.setText("Customer");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        // Anchor 16 is SOUTHWEST. Anchor 17, used below, is WEST, and fill 2 is HORIZONTAL.
        gridBagConstraints.anchor = 16;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        add(lblCustomer, gridBagConstraints);

        lblDepot1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepot1.setText("Depot");
        lblDepot1.setMinimumSize(new Dimension(60, 20));
        lblDepot1.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblDepot1, gridBagConstraints);

        lblCustomerName1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerName1.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblCustomerName1, gridBagConstraints);

        lblCustomerAddress1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCustomerAddress1.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblCustomerAddress1, gridBagConstraints);

        beanCustomerNameAddress.setMinimumSize(new Dimension(200, 71));
        beanCustomerNameAddress.setPreferredSize(new Dimension(200, 71));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        // Starting at row 3, a height of 4 makes the customer name and address occupy rows 3 to 6.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(beanCustomerNameAddress, gridBagConstraints);

        jLabel2.setText("Date from");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(beanDateFrom, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(beanDateTo, gridBagConstraints);

        jLabel4.setText("to");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jLabel4, gridBagConstraints);

        jLabel5.setText("Supplier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jLabel5, gridBagConstraints);

        jLabel6.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jLabel6, gridBagConstraints);

        jLabel7.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(jLabel7, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        // The supplier name and address spans four rows from row 8, beside the Name and Address
        // labels.
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = 1;
        gridBagConstraints.weightx = 0.4;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(beanSupplierNameAddress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(beanSupplierCode, gridBagConstraints);

        lblReg.setText("Register");
        gridBagConstraints = new GridBagConstraints();
        // Neither the register label nor its combo sets gridx or gridy, so both keep the default
        // RELATIVE placement. Their cells therefore depend on the order of the add calls, and
        // moving these adds moves them.
        gridBagConstraints.anchor = 17;
        add(lblReg, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(cboAssetRegister, gridBagConstraints);

        lblGroup.setText("Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblGroup, gridBagConstraints);

        // Every change of department reruns updateDeptGroup through cboHireDeptActionPerformed.
        cboHireDept.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cboHireDeptActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(cboHireDept, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(cboHireDeptGroup, gridBagConstraints);

        lblSubGroup.setText("Sub Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblSubGroup, gridBagConstraints);

        lblType.setText("Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblType, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(cboType, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(beanPlantDesc, gridBagConstraints);

        lblCode.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblCode, gridBagConstraints);

        beanDescription.setMinimumSize(new Dimension(200, 54));
        beanDescription.setPreferredSize(new Dimension(200, 54));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = 2;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(beanDescription, gridBagConstraints);

        lblType1.setText("Item Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblType1, gridBagConstraints);

        cboItemType.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                cboItemTypeItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        add(cboItemType, gridBagConstraints);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Select Period"));
        jPanel2.setLayout(new GridBagLayout());

        // Sales starts selected. This is set before the item listener below is added, so no event
        // fires for it, and prepareProcess later sets "sales" from the button state.
        radioSalesPeriod.setSelected(true);
        radioSalesPeriod.setText("Sales");
        radioSalesPeriod.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioSalesPeriod.setMargin(new Insets(0, 0, 0, 0));
        radioSalesPeriod.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                radioSalesPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(radioSalesPeriod, gridBagConstraints);

        radioNominalPeriod.setText("Nominal");
        radioNominalPeriod.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radioNominalPeriod.setMargin(new Insets(0, 0, 0, 0));
        radioNominalPeriod.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                radioNominalPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(radioNominalPeriod, gridBagConstraints);

        lblPeriodFrom.setText("From period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(lblPeriodFrom, gridBagConstraints);

        lblPeriodFrom1.setText("To period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(lblPeriodFrom1, gridBagConstraints);

        // The period combos report only SELECTED items, through the handlers near the end of the
        // class.
        toPeriod.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                toPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(toPeriod, gridBagConstraints);

        fromPeriod.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evt)
            {
                fromPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(fromPeriod, gridBagConstraints);

        // The period box sits under the date rows and spans columns 0 and 1.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = 2;
        add(jPanel2, gridBagConstraints);

    } 

    private void cboItemTypeItemStateChanged(ItemEvent evt)
    {
    }

    /**
     * The event is not read, which lets init call this handler with null.
     */
    private void cboHireDeptActionPerformed(ActionEvent evt)
    {
        updateDeptGroup();
    }

    private void radioSalesPeriodItemStateChanged(ItemEvent evt)
    {
        // Mirrors the button into "sales": true while it is selected, and null once it is
        // deselected. The process is created here if needed.
        if (evt.getStateChange() == ItemEvent.SELECTED)
            getEnquiryProcess().setObject("sales", true);
        else
            getEnquiryProcess().setObject("sales", null);
    }

    private void radioNominalPeriodItemStateChanged(ItemEvent evt)
    {
        // Same mirroring as the sales handler, but for the "nominal" key.
        if (evt.getStateChange() == ItemEvent.SELECTED)
            getEnquiryProcess().setObject("nominal", true);
        else
            getEnquiryProcess().setObject("nominal", null);
    }

    /**
     * Only SELECTED events act; the DESELECTED event for the previous item is ignored, so "To
     * period" holds the newest choice.
     */
    private void toPeriodItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            Period p = (Period) evt.getItem();
            getEnquiryProcess().setObject("To period", p);
        }
    }

    /**
     * Same handling as the to period combo, but the newest choice is stored under "From period".
     */
    private void fromPeriodItemStateChanged(ItemEvent evt)
    {
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
            Period p = (Period) evt.getItem();
            getEnquiryProcess().setObject("From period", p);
        }
    }

    // Variables declaration - do not modify
    private beanCustomerSearch beanCustomerCode;
    private beanNameAddress beanCustomerNameAddress;
    private beanDatePicker beanDateFrom;
    private beanDatePicker beanDateTo;
    private beanDescription beanDescription;
    private beanPlantDescSearch beanPlantDesc;
    private beanSupplierSearch beanSupplierCode;
    private beanNameAddress beanSupplierNameAddress;
    private JComboBox cboAssetRegister;
    /**
     * These two custom combos provide getHireDept and getHireDeptGroup to prepareProcess. The
     * group combo receives its department through setHireDept in updateDeptGroup.
     */
    private ie.galrirel.PointOfHireUI.ComboHireDept cboHireDept;
    private ie.galrirel.PointOfHireUI.ComboHireDeptGroup cboHireDeptGroup;
    private JComboBox cboItemType;
    private JComboBox cboType;
    private JComboBox fromPeriod;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel2;
    private JLabel lblCode;
    private JLabel lblCustomer;
    private JLabel lblCustomerAddress1;
    private JLabel lblCustomerName1;
    private JLabel lblDepot1;
    private JLabel lblGroup;
    private JLabel lblReg;
    private JLabel lblSubGroup;
    private JLabel lblType;
    private JLabel lblType1;
    private JRadioButton radioNominalPeriod;
    private JRadioButton radioSalesPeriod;
    private JComboBox toPeriod;
    // End of variables declaration

	
	/**
	 * Method that updates the states of the dept group based on the current dept
	 **/
	private void updateDeptGroup()
	{
		// Passes the group combo the current department, which may be null, as the null check in
		// prepareProcess allows. The combo then selects its first entry, so no group from the
		// previous department stays selected.
		cboHireDeptGroup.setHireDept(cboHireDept.getHireDept());
		cboHireDeptGroup.setSelectedIndex(0);
		
	}
	
}
