/*
 * Builds the filter form for a nominal batch enquiry and hands each filled-in filter to a
 * ProcessNominalBatchEnquiry. The constructor lays out the controls, then init fills the code,
 * cost centre, period and location combos and puts an "-- Any" entry first in each, so index 0
 * means no filter. getEnquiryProcess creates the process once and reuses it, and prepareProcess
 * copies only the filters the user set onto that process by name, so it relies on the process
 * already existing. getReport returns the report object built once in the constructor.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboDepot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.ProcessNominalBatchEnquiry;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.accounts.nominal.report.NominalBatchDetailReport;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBox;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PnlNominalBatchEnquiry extends JPanel implements IEnquiry
{

	/**
	 * Created on the first call to getEnquiryProcess and reused after that; prepareProcess uses it
	 * without a null check, so getEnquiryProcess must run before it.
	 */
	private ProcessNominalBatchEnquiry thisProcess;
	
	/**
	 * Code and cost centre models, kept so prepareProcess can fetch the selected record from them;
	 * each has an "-- Any" entry at index 0.
	 */
	private DCSComboBoxModel myCodeCBM = null;
	private DCSComboBoxModel myCostCentreCBM = null;

	/**
	 * Built once in the constructor, after init, and returned by getReport.
	 */
	private NominalBatchDetailReport rpt = null;
	
	/**
	 * initComponents must run first, since init installs models into the combos it creates.
	 */
	public PnlNominalBatchEnquiry()
	{
		initComponents();
		init();
		this.rpt = new NominalBatchDetailReport();
	}
	
	private void init()
	{
		// The "-- Any" row is put at index 0 with null as its second argument and then selected,
		// so a fresh panel applies no code filter.
		myCodeCBM = Nominal.modelLeafsUnfilteredCBM();
		myCodeCBM.insertElementAt("-- Any", null, 0);
		cboCode.setModel(myCodeCBM);
		cboCode.setSelectedIndex(0);
		
		myCostCentreCBM = CostCentre.modelCCs();
		myCostCentreCBM.insertElementAt("-- Any", null, 0);
		cboCostCentre.setModel(myCostCentreCBM);
		cboCostCentre.setSelectedIndex(0);
				
		// Both period combos list the periods for "sledger" in descending order, with null as the
		// begin period argument.
		List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING);
		// Each combo gets its own model over its own Vector copy; one shared model would also
		// share a single selection, forcing From and To to the same period.
		ComboBoxModel builtCombo1 = new DefaultComboBoxModel (new Vector(periods));
		ComboBoxModel builtCombo2 = new DefaultComboBoxModel (new Vector(periods));
		cboPeriodFrom.setModel(builtCombo1);
		// Inserting "-- Any" at index 0 shifts every period down by one, so in prepareProcess
		// index 0 means no filter and any index above 0 is a Period. Example: with periods P3, P2,
		// P1 listed, choosing P2 gives index 2.
		cboPeriodFrom.insertItemAt("-- Any", 0);
		cboPeriodFrom.setSelectedIndex(0);
		cboPeriodTo.setModel(builtCombo2);
		cboPeriodTo.insertItemAt("-- Any", 0);
		cboPeriodTo.setSelectedIndex(0);
		
		// loadModel fills the depot list first; the "--Any" row is then inserted at index 0 of
		// that model and selected.
		cboLocation.loadModel();
		((DCSComboBoxModel)cboLocation.getModel()).insertElementAt("--Any", null, 0);
		cboLocation.setSelectedIndex(0);
	}
	
	public String getEnquiryName()
	{
		return "Nominal";
	}
	
	/**
	 * @return an instance of the process to produce the enquiry
	 */
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if(this.thisProcess == null)
		this.thisProcess = new ProcessNominalBatchEnquiry();
		
		return this.thisProcess;
	}
	
	public JComponent getGUI()
	{
		return this;
	}
	
	public DCSReportJfree8 getReport()
	{
		return this.rpt;
	}
	
	/**
	 * Each filter is passed under its name only when the user set it, so anything left at "-- Any"
	 * or blank is not passed. For example, Code on index 0, Batch empty and Amount "250.00" with
	 * ">=" passes only Amount 250.00 and AmountOp ">=".
	 */
	public void prepareProcess()
	{
		// index 0 is the "-- Any" entry, so only pass on real selections
			if(cboCode.getSelectedIndex() > 0)
				this.thisProcess.setString("Code", ((Nominal)myCodeCBM.getSelectedShadow()).getCod());
			
			// The cost centre goes in through setObject as the record's code, read from the
			// selected entry of myCostCentreCBM.
			if(cboCostCentre.getSelectedIndex() > 0)
				this.thisProcess.setObject("CostCentre", ((CostCentre)myCostCentreCBM.getSelectedShadow()).getCod());
				
			// The two period bounds are read separately, so either can be set without the other
			// and each is passed as the Period object selected.
			if(cboPeriodFrom.getSelectedIndex() > 0)
				this.thisProcess.setObject("PeriodFrom", (Period)cboPeriodFrom.getSelectedItem());
		
			if(cboPeriodTo.getSelectedIndex() > 0)
				this.thisProcess.setObject("PeriodTo", (Period)cboPeriodTo.getSelectedItem());

			// A null date from a picker means no date chosen; each end of the date range is
			// optional on its own.
			if(beanDateFromPicker.getDate() != null)
				this.thisProcess.setDate("DateFrom", beanDateFromPicker.getDate());
		
			if(beanDateToPicker.getDate() != null)
				this.thisProcess.setDate("DateTo", beanDateToPicker.getDate());
		
			// cboSource was built with "-- Any" as its extra text; as with the other combos, only
			// an index above 0 is taken as a Source, passed by its code.
			if(cboSource.getSelectedIndex() > 0)
				this.thisProcess.setString("Source", ((Source)cboSource.getSelectedObject()).getCod());
			
			// The batch field's value is cast to Integer; a null value means no Batch filter.
			Integer i = (Integer)ftxBatch.getValue();
			
			if(i != null)
				this.thisProcess.setInt("Batch", i.intValue());
			
			// Presence is judged from the typed text rather than the parsed value, and the
			// operator from cboAmountOp is sent only together with the amount, so the two always
			// go as a pair.
			if (ftxAmount.getText().length() != 0)
			{
				this.thisProcess.setBigDecimal("Amount", (BigDecimal)ftxAmount.getValue());
				this.thisProcess.setString("AmountOp", cboAmountOp.getSelectedItem().toString());
			}
			
			// Location is passed as a short, the code of the depot selected in cboLocation.
			if(cboLocation.getSelectedIndex() > 0)
				this.thisProcess.setShort("Location", cboLocation.getDepot().getCod());
	}

	public void handleMultiDocuments(int typ, int[] rows)
	{
		Helper.msgBoxI(this, "Sorry this functionality has not yet been added", "Information");
	}
		

	/**
	 * Two-column GridBagLayout form: labels in column 0 at rows 0 to 7, 9 and 13, their controls
	 * in column 1 on the same row; rows holding no component take no height, so the gaps in
	 * numbering leave no space.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		lblCode = new JLabel();
		lblCostCentre = new JLabel();
		lblPeriod = new JLabel();
		lblPeriodTo = new JLabel();
		lblDateFrom = new JLabel();
		lblSource = new JLabel();
		lblBatch = new JLabel();
		lblAmount = new JLabel();
		lblLocation = new JLabel();
		cboCode = new JComboBox<>();
		cboCostCentre = new JComboBox<>();
		cboPeriodFrom = new JComboBox<>();
		cboPeriodTo = new JComboBox<>();
		beanDateFromPicker = new beanDatePicker();
		// prepareProcess casts these fields' values to Integer and BigDecimal, so the number
		// format and the two-decimal format must yield those types.
		ftxBatch = new FocusFormattedTextField(Helper.getFormatNumber());
		ftxAmount = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		cboSource = new DCSComboBox(Source.getET(), "description", "-- Any");
		cboLocation = new ComboDepot();
		// The chosen operator string is passed to the process as written, as AmountOp.
		cboAmountOp = new JComboBox<>(new String[] { "=", "<", ">", "<=", ">=" });
		lblDateTo = new JLabel();
		beanDateToPicker = new beanDatePicker();

		setLayout(new GridBagLayout());

		lblCode.setText("Code");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		add(lblCode, gridBagConstraints1);

		lblCostCentre.setText("Cost Centre");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblCostCentre, gridBagConstraints1);

		lblPeriod.setText("Period - From  ");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblPeriod, gridBagConstraints1);

		lblPeriodTo.setText("           - To");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblPeriodTo, gridBagConstraints1);

		lblDateFrom.setText("Date From");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblDateFrom, gridBagConstraints1);

		lblSource.setText("Source");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblSource, gridBagConstraints1);

		lblBatch.setText("Batch");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblBatch, gridBagConstraints1);

		lblAmount.setText("Amount");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblAmount, gridBagConstraints1);

		lblLocation.setText("Location");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblLocation, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
		add(cboCode, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboCostCentre, gridBagConstraints1);

		// A prototype value makes the combo's width come from this string rather than from
		// measuring every period entry; cboPeriodTo does the same.
		cboPeriodFrom.setPrototypeDisplayValue(new String("MMMM-MM"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboPeriodFrom, gridBagConstraints1);

		cboPeriodTo.setPrototypeDisplayValue(new String("MMMM-MM"));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboPeriodTo, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(beanDateFromPicker, gridBagConstraints1);

		// Five columns of width for the batch number, fifteen for the amount below.
		ftxBatch.setColumns(5);
		ftxBatch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(ftxBatch, gridBagConstraints1);

		ftxAmount.setColumns(15);
		ftxAmount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		// The amount row is the only one spread over three columns: cboAmountOp sits in column 1
		// and ftxAmount in column 2.
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(ftxAmount, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		// Horizontal fill stretches cboSource across its cell; cboLocation is laid out the same
		// way.
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboSource, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboLocation, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(cboAmountOp, gridBagConstraints1);

		lblDateTo.setText("Date To");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 0);
		add(lblDateTo, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
		add(beanDateToPicker, gridBagConstraints1);

	} // GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JLabel lblCode;
	private JLabel lblCostCentre;
	private JLabel lblPeriod;
	private JLabel lblPeriodTo;
	private JLabel lblDateFrom;
	private JLabel lblSource;
	private JLabel lblBatch;
	private JLabel lblAmount;
	private JLabel lblLocation;
	private JComboBox cboCode;
	private JComboBox cboCostCentre;
	private JComboBox cboPeriodFrom;
	private JComboBox cboPeriodTo;
	private ie.galrirel.beans.beanDatePicker beanDateFromPicker;
	private ie.galrirel.JData.FocusFormattedTextField ftxBatch;
	private ie.galrirel.JData.FocusFormattedTextField ftxAmount;
	private ie.galrirel.common.DCSComboBox cboSource;
	private ie.galrirel.accounts.common.ComboDepot cboLocation;
	private JComboBox cboAmountOp;
	private JLabel lblDateTo;
	private ie.galrirel.beans.beanDatePicker beanDateToPicker;
	// End of variables declaration//GEN-END:variables

}
