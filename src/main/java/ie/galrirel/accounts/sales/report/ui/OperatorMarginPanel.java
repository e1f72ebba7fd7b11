/*
 * Builds a Swing filter form for the Operator Margin enquiry and turns its choices into named
 * parameters on a ProcessOperatorMargin and into captions on an OperatorMarginReport.
 * getEnquiryProcess creates the process on its first call. prepareProcess and getReport both
 * dereference that process, so getEnquiryProcess must run before either of them. prepareProcess
 * copies the depot, dates, periods and both radio choices into the process, and throws
 * ApplicationException when a from value lies after its to value. getReport then gives the report
 * the process's table model and map, with the chosen filters as properties.
 */
package ie.galrirel.accounts.sales.report.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.report.process.ProcessOperatorMargin;
import ie.galrirel.accounts.sales.report.rpt.OperatorMarginReport;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

public class OperatorMarginPanel extends JPanel implements IEnquiry 
{
	/**
	 * Null until getEnquiryProcess creates it, then shared by prepareProcess and getReport.
	 */
	private ProcessOperatorMargin	thisProcess;
	/**
	 * One report object per panel, reused by every getReport call.
	 */
	private OperatorMarginReport	rpt;
	private SimpleDateFormat		formatter			= new SimpleDateFormat("yyyy-MM");
	/**
	 * Replaced in init by Depot.getCBM() before any model is set on cmbDepot, so this initial
	 * model is never shown.
	 */
	private DCSComboBoxModel 		depotCBM = new DCSComboBoxModel();
	/**
	 * Fixed at construction; it shows the password row and makes prepareProcess send an operator
	 * code.
	 */
	private boolean					isSingle	 	= false;
	/**
	 * Last result of determineOperator, which is -1 when no operator matched.
	 */
	private short 					singleOperatorCod;
	
	
	/**
	 * initComponents must run first because init fills the combo boxes it creates.
	 */
	public OperatorMarginPanel(boolean singleOperatorReport) 
	{
		isSingle = singleOperatorReport;
		initComponents();
		init();
		rpt = new OperatorMarginReport();
	}
	
	private void init() 
	{
		// Periods come from sledger in descending order and appear after the inserted '-- Any'
		// row.
		List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING);
		// Each combo gets its own model over its own Vector copy. DefaultComboBoxModel keeps the
		// selected item in the model, so choosing a From period does not move the To selection.
		ComboBoxModel builtCombo1 = new DefaultComboBoxModel(new Vector(periods));
		ComboBoxModel builtCombo2 = new DefaultComboBoxModel(new Vector(periods));
		cboPeriodFrom.setModel(builtCombo1);
		// Index 0 becomes the '-- Any' string, read as no period bound; only entries above index 0
		// are Period objects and may be cast.
		cboPeriodFrom.insertItemAt("-- Any", 0);
		cboPeriodFrom.setSelectedIndex(0);
		cboPeriodTo.setModel(builtCombo2);
		cboPeriodTo.insertItemAt("-- Any", 0);
		cboPeriodTo.setSelectedIndex(0);
		
		depotCBM = Depot.getCBM();
		// Index 0 'All' means no depot filter: while it stays selected, prepareProcess sends a
		// null depot and getReport adds no Depot property.
		depotCBM.insertElementAt("All", null, 0);
		cmbDepot.setModel(depotCBM);
		cmbDepot.setSelectedIndex(0);
		
		// The password row appears only on the single-operator form.
		lblOperatorCode.setVisible(isSingle);
		txtFieldOperatorCode.setVisible(isSingle);
	}
	
	/**
	 * Reads thisProcess, so getEnquiryProcess must have been called first or this throws
	 * NullPointerException.
	 */
	public DCSReportJfree8 getReport() 
	{
		rpt.setTableModel(thisProcess.getTM());
		rpt.setMap(thisProcess.getMap());
		// Dates go in as picked, null included; periods and depot are added only when something
		// other than the index-0 entry is chosen.
		rpt.addProperty("FromDate", beanDateFrom.getDate());
		rpt.addProperty("ToDate", beanDateTo.getDate());
		if (cboPeriodFrom.getSelectedIndex() > 0)
			rpt.addProperty("FromPeriod", ((Period) cboPeriodFrom.getSelectedItem()).getDate());
		if (cboPeriodTo.getSelectedIndex() > 0)
			rpt.addProperty("ToPeriod", ((Period) cboPeriodTo.getSelectedItem()).getDate());
		if (cmbDepot.getSelectedIndex() > 0)
			rpt.addProperty("Depot", ((Depot) depotCBM.getSelectedShadow()).getDescr());
			
		return rpt;
	}
	
	public String getEnquiryName() {
		return "Operator Margin";		
	}
		
		
	/**
	 * Writes every filter into the process and passes null for unset values, so each run
	 * overwrites the previous run's settings. Both ApplicationExceptions are thrown after some
	 * settings have been applied, so a rejected call leaves the process partly updated.
	 */
	public void prepareProcess() 
	{
		Date toPeriod = null;
		Date fromPeriod = null;
		Period fromSelPeriod = null;
		Period toSelPeriod = null;
		// toPeriod holds the Date From picker and fromPeriod the To picker. Below, toPeriod is
		// sent as fromDate and fromPeriod as toDate, so each value keeps its from or to meaning.
		toPeriod = beanDateFrom.getDate();
		fromPeriod = beanDateTo.getDate();
		
		if(isSingle) {
			// A password that matches no operator gives -1, and that -1 is passed to the process
			// unchanged.
			singleOperatorCod = determineOperator();
			thisProcess.setOperator(singleOperatorCod);
			thisProcess.setIsSingleOp(isSingle);
		}
		
		// Index 0 is the All entry, so only a real depot selection is cast to Depot for its code.
		if (cmbDepot.getSelectedIndex() > 0)
			thisProcess.setInt("depot", ((Depot) depotCBM.getSelectedShadow()).getCod());
		else
			thisProcess.setInt("depot", null);
		
		// Checked only when both pickers are set, so a range open at one end is accepted. For
		// example, From on the 10th and To on the 1st of the same month makes toPeriod after
		// fromPeriod and throws.
		if (toPeriod != null && fromPeriod != null)
			if (toPeriod.after(fromPeriod))
				throw new ApplicationException("Please ensure the from period is before the to period!");
		
		// Converted to java.sql.Date for the process; an empty picker clears the bound.
		if (toPeriod != null)
			thisProcess.setDate("fromDate", new java.sql.Date(toPeriod.getTime()));
		else
			thisProcess.setDate("fromDate", null);
		
		if (fromPeriod != null)
			thisProcess.setDate("toDate", new java.sql.Date(fromPeriod.getTime()));
		else
			thisProcess.setDate("toDate", null);
		
		// A period left at "-- Any" is passed as null, so an earlier run's PeriodFrom or PeriodTo
		// is cleared here.
		if (cboPeriodFrom.getSelectedIndex() > 0) {
			fromSelPeriod = (Period) cboPeriodFrom.getSelectedItem();
			thisProcess.setObject("PeriodFrom", fromSelPeriod);
		} else
			thisProcess.setObject("PeriodFrom", null);
		
		if (cboPeriodTo.getSelectedIndex() > 0) {
			toSelPeriod = (Period) cboPeriodTo.getSelectedItem();
			thisProcess.setObject("PeriodTo", toSelPeriod);
		} else
			thisProcess.setObject("PeriodTo", null);
		
		// Compared only when both ends are real periods. compareTo above zero means From is later
		// than To, e.g. a From month after the To month, and that throws.
		if (fromSelPeriod != null && toSelPeriod != null)
			if (fromSelPeriod.compareTo(toSelPeriod) > 0)
				throw new ApplicationException("Please ensure the from period is before the to period!");
		
		// 0 = Sales, 1 = Hire; buttonGroup1 keeps exactly one selected, Sales by default.
		if(rbtnSales.isSelected())
			thisProcess.setInt("HireOrSale", 0);
		else
			thisProcess.setInt("HireOrSale", 1);
		
		// 0 = Sales Rep, 1 = Operator, taken from the btnGrpHireOrSales group with Sales Rep
		// selected by default.
		if(rbtnSalesRep.isSelected())
			thisProcess.setInt("Rep_Or_Operator", 0);
		else
			thisProcess.setInt("Rep_Or_Operator", 1);
		
	}
	
	/**
	 * Looks up the operator whose password is typed in the password field. If findByPassword
	 * yields null, the NullPointerException from getCod is caught and the initial -1 is returned
	 * in place of a code.
	 */
	public short determineOperator() {
		String password;
		Operator operator;
		short operatorCode = -1;
		try {
			password = "";
			if(!txtFieldOperatorCode.getText().isEmpty()) {
				password = txtFieldOperatorCode.getText();
			}
			operator = Operator.findByPassword(password);
			operatorCode = operator.getCod();
		}catch(NullPointerException clEx) {
			
		}
		return operatorCode;
	}
	
	/**
	 * Creates the process on the first call and returns that same instance afterwards;
	 * prepareProcess and getReport rely on this having run.
	 */
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if (thisProcess == null)
			thisProcess = new ProcessOperatorMargin();
		return thisProcess;
	}
	
	public JComponent getGUI() {
		return this;
	}
	
	/**
	 * Creates every control and places it on a GridBagLayout. init and prepareProcess read the
	 * fields assigned here, so this must run before init.
	 */
	private void initComponents()
	{
		buttonGroup1 = new ButtonGroup();
		btnGrpHireOrSales = new ButtonGroup();
		JLabel				lblDateFrom			= new javax.swing.JLabel();
														beanDateFrom			= new ie.galrirel.beans.beanDatePicker();
		JLabel				lblDateTo			= new javax.swing.JLabel();
														beanDateTo				= new ie.galrirel.beans.beanDatePicker();
														rbtnSalesRep				= new javax.swing.JRadioButton();
														rbtnOperator				= new javax.swing.JRadioButton();
		JLabel				lblPeriodFrom		= new javax.swing.JLabel();
														cboPeriodFrom			= new JComboBox();
		JLabel				lblPeriodTo			= new javax.swing.JLabel();
														cboPeriodTo				= new JComboBox();
														rbtnSales				= new javax.swing.JRadioButton();
														rtbnHire				= new javax.swing.JRadioButton();
														cmbDepot				= new javax.swing.JComboBox();
														jLabel1					= new javax.swing.JLabel();
														lblOperatorCode			= new javax.swing.JLabel();
														txtFieldOperatorCode	= new javax.swing.JPasswordField();
		
		
		// Grid rows from top to bottom: 0 depot, 1 Sales/Hire, 2 and 3 the date range, 4 and 5 the
		// period range, 6 Sales Rep/Operator, 7 password. Column 0 holds the labels or the first
		// radio button, column 1 the input.
		setLayout(new java.awt.GridBagLayout());
		
		lblDateFrom.setText("Date From");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(lblDateFrom, gridBagConstraints);
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(beanDateFrom, gridBagConstraints);
		
		lblDateTo.setText("To");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(lblDateTo, gridBagConstraints);
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(beanDateTo, gridBagConstraints);
		
		// Sales Rep and Operator share one group, so selecting one clears the other.
		btnGrpHireOrSales.add(rbtnSalesRep);
		rbtnSalesRep.setSelected(true);
		rbtnSalesRep.setText("Sales Rep");
		rbtnSalesRep.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbtnSalesRepActionPerformed(evt);
			}
		});
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		add(rbtnSalesRep, gridBagConstraints);
		
		btnGrpHireOrSales.add(rbtnOperator);
		rbtnOperator.setText("Operator");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		add(rbtnOperator, gridBagConstraints);
		
		lblPeriodFrom.setText("Period From");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(lblPeriodFrom, gridBagConstraints);
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboPeriodFrom, gridBagConstraints);
		
		lblPeriodTo.setText("To");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(lblPeriodTo, gridBagConstraints);
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboPeriodTo, gridBagConstraints);
		
		// Sales and Hire form a group separate from the Sales Rep/Operator pair, so one choice
		// from each pair is always selected.
		buttonGroup1.add(rbtnSales);
		rbtnSales.setSelected(true);
		rbtnSales.setText("Sales");
		rbtnSales.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbtnSalesActionPerformed(evt);
			}
		});
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		add(rbtnSales, gridBagConstraints);
		
		buttonGroup1.add(rtbnHire);
		rtbnHire.setText("Hire");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		add(rtbnHire, gridBagConstraints);
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cmbDepot, gridBagConstraints);
		
		jLabel1.setText("Depot");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// Larger top and bottom insets than the other rows give the depot row extra space.
		gridBagConstraints.insets = new java.awt.Insets(14, 5, 9, 0);
		add(jLabel1, gridBagConstraints);
		
		lblOperatorCode.setText("Password");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(lblOperatorCode, gridBagConstraints);
		
		// An empty JPasswordField built without columns has almost no preferred width, so these
		// sizes keep it wide enough to type in.
		txtFieldOperatorCode.setMinimumSize(new java.awt.Dimension(60, 20));
		txtFieldOperatorCode.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		add(txtFieldOperatorCode, gridBagConstraints);
		
	}
	
	private void rbtnSalesRepActionPerformed(java.awt.event.ActionEvent evt) 
	{
	}
	
	private void rbtnSalesActionPerformed(java.awt.event.ActionEvent evt) 
	{
	}
	
	public void handleMultiDocuments(int typ, int[] rows)
	{
	}
	
	private beanDatePicker		beanDateFrom;
	private beanDatePicker		beanDateTo;
	private ButtonGroup			btnGrpHireOrSales;
	private ButtonGroup			buttonGroup1;
	private JComboBox			cboPeriodFrom;
	private JComboBox			cboPeriodTo;
	private javax.swing.JComboBox	cmbDepot;
	private javax.swing.JLabel	jLabel1;
	private javax.swing.JLabel	lblOperatorCode;
	private JRadioButton		rbtnOperator;
	private JRadioButton		rbtnSales;
	private JRadioButton		rbtnSalesRep;
	private javax.swing.JRadioButton	rtbnHire;
	private javax.swing.JPasswordField	txtFieldOperatorCode;
	
}
