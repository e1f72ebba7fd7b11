/*
 * Presents a form for one HirePolicy's charging and invoicing settings and, on OK, writes the
 * edited values back into that same object. The constructor builds the widgets, then init fills
 * the combo models and wires the OK and Cancel buttons, then displayHirePolicy loads the policy
 * into the controls; that last step relies on the models init has already installed. Checkbox item
 * listeners keep the reset-time, flexi-time and related rows enabled or disabled in step with each
 * other. OK runs a validation that gathers messages into one string; only an empty string lets the
 * values be copied into the policy and the dialog close with RET_OK, which callers read through
 * getReturnStatus.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataBigDecimalFormatter;
import ie.galrirel.PointOfHireUI.policy.wizard.ui.PolicyStep4Panel;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.hire.HirePolicy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog that edits the HirePolicy given to its constructor in place; callers check
 * getReturnStatus after it closes to learn whether the edited values were accepted.
 */
public class DlgHirePolicyEditor extends DCSDialog   
{
	/**
	 * Values for returnStatus. RET_CANCEL is also the starting value, so any close that does not
	 * pass through a successful OK reports cancel.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	
	private int returnStatus = RET_CANCEL;
	/**
	 * Button actions handed to DCSDialog, in the order Cancel then OK.
	 */
	private Action[] actions;
	
	/**
	 * The policy being edited. displayHirePolicy reads from it and handleOK writes back into this
	 * same object through its setters.
	 */
	private HirePolicy thisPolicy;
	/**
	 * Holds 48 half-hour strings from "00:00" to "23:30", filled by buildTimeCombo; setFlexiTime
	 * and getFlexiTime depend on that exact HH:mm form.
	 */
	private DefaultComboBoxModel flexitimeModel;
	/**
	 * Integers 0 to 52 for invoice weeks; handleOK narrows the selected value to short.
	 */
	private DefaultComboBoxModel invoiceWksModel;
	/**
	 * Model taken from PolicyStep4Panel that holds PolicyStep4Panel.Day items; displayHirePolicy
	 * and handleOK convert between those items and the policy's stored invoice day.
	 */
	private DefaultComboBoxModel daysModel = PolicyStep4Panel.getDaysComboBoxModel();
	/**
	 * Integers 0 to 7 for the maximum chargeable days.
	 */
	private DefaultComboBoxModel maxChargeModel;
	
    private JComboBox cboFlexitime;
    private JComboBox cboInvoiceDays;
    private JComboBox cboInvoiceWeeks;
    private JComboBox cboMaxCharge;
    private JCheckBox cbxReturnDay;
    private JCheckBox cbxSat;
    private JCheckBox cbxSun;
    private FocusFormattedTextField ftxHrsPerDay;
    private FocusFormattedTextField ftxHrsPerWk;
    private FocusFormattedTextField ftxName;
    private FocusFormattedTextField ftxRatio;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JCheckBox keepTime;
    private JCheckBox lastDay;
    private JLabel lblFlexiTime;
    private JLabel lblHrsPerDay;
    private JLabel lblHrsPerWeek;
    private JLabel lblInvoiceDay;
    private JLabel lblInvoiceDay1;
    private JLabel lblInvoiceDay2;
    private JLabel lblInvoiceWeeks;
    private JLabel lblMaxCharge;
    private JLabel lblName;
    private JLabel lblRatio;
    private JLabel lblReturnDay;
    private JLabel lblSat;
    private JLabel lblSat1;
    private JLabel lblSat10;
    private JLabel lblSat11;
    private JLabel lblSat12;
    private JLabel lblSat13;
    private JLabel lblSat2;
    private JLabel lblSat3;
    private JLabel lblSat4;
    private JLabel lblSat5;
    private JLabel lblSat6;
    private JLabel lblSat7;
    private JLabel lblSat8;
    private JLabel lblSat9;
    private JLabel lblSun;
    private JLabel lblsat13_2;
    private beanDateTimePicker resetTime;
	
	/**
	 * The three calls must run in this order: initComponents creates the widgets that init
	 * configures, and displayHirePolicy selects items in the models that init builds and assigns,
	 * so running it earlier would hit null model fields.
	 */
	public DlgHirePolicyEditor(HirePolicy policy)
	{
		thisPolicy = policy;
		initComponents();
		init();
		displayHirePolicy();
	}
	
	/**
	 * Installs the combo models and gives every combo its first entry as a default, wires the OK,
	 * Cancel and window-closing handling, and greys out the last-day option when the system
	 * configuration does not use the new day calculation. It finishes by fixing the window size.
	 */
	public void init()
	{
		buildTimeCombo();
		invoiceWksModel = buildIntModel(0, 52);
		maxChargeModel = buildIntModel(0, 7);
		
		cboInvoiceDays.setModel(daysModel);
		cboInvoiceWeeks.setModel(invoiceWksModel);
		cboMaxCharge.setModel(maxChargeModel);
		cboFlexitime.setModel(flexitimeModel);
		
		// Index 0 gives each combo a selection before displayHirePolicy runs, so handleOK's casts
		// of getSelectedItem still have a value when the policy has no stored value for a field;
		// for example, no flexi-time leaves "00:00" and no invoice weeks leaves 0.
		cboInvoiceDays.setSelectedIndex(0);
		cboInvoiceWeeks.setSelectedIndex(0);
		cboMaxCharge.setSelectedIndex(0);
		cboFlexitime.setSelectedIndex(0);
		
		// One shared renderer right-aligns the two numeric combos; the invoice day and flexi-time
		// combos keep the default renderer.
		DefaultListCellRenderer rightAlignedRenderer = new DefaultListCellRenderer();
		rightAlignedRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		rightAlignedRenderer.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		cboInvoiceWeeks.setRenderer(rightAlignedRenderer);
		cboMaxCharge.setRenderer(rightAlignedRenderer);
		
		actions = new Action[] 
		{ 
			CANCEL_ACTION, 
			OK_ACTION
		};
		
		super.setActions(actions);
		// OK closes only when handleOK reports no validation errors; otherwise the dialog stays
		// open after the error box, with the user's input intact for correction.
		super.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				if(isEventFiredByAction(e, CANCEL_ACTION)) 
				{
					doClose(RET_CANCEL);
				}
				else if(isEventFiredByAction(e, OK_ACTION)) 
				{
					if(handleOK()) 
					{
						doClose(RET_OK);			
					}
				}
			}
		});
		
		// Hands the Cancel button to DCSDialog's cancel handling and makes OK the default button
		// for the Enter key.
		super.makeCancellable(getButtonForAction(CANCEL_ACTION));
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
		
		// Closing from the title bar hides and disposes the dialog without touching returnStatus,
		// so a caller sees RET_CANCEL unless OK had already succeeded.
		addWindowListener(new WindowAdapter() 
		{ 
			public void windowClosing(WindowEvent evt) 
			{
				setVisible(false); 
				dispose(); 
			}
		});
		
		/*
		 * New way to calculate how many days for charge.
		 */
		if(!SystemConfiguration.isUsingNewHowManyDaysCalculation())
		{
			// Without the new calculation, the "charge for day of calculation" row and its help
			// text are greyed out, so lastDay cannot be toggled and keeps whatever value
			// displayHirePolicy loads into it.
			lblInvoiceDay2.setEnabled(false);
			lblSat13.setEnabled(false);
			lblsat13_2.setEnabled(false);
			lastDay.setEnabled(false);
		}
			
		// Packing after the models are installed sizes the window for its final content; that size
		// then becomes the minimum, and resizing is switched off.
		pack();	
		setResizable(false);
		setMinimumSize(getSize());
	}
	
	/**
	 * Adds two entries per hour and zero-pads single-digit hours. For example, i = 7 yields
	 * "07:00" and "07:30", and i = 23 yields "23:00" and "23:30", giving 48 entries in all.
	 */
	private void buildTimeCombo()
	{
		flexitimeModel = new DefaultComboBoxModel();
		
		for(int i = 0; i < 24; i++)
		{
			String hr = String.valueOf(i);
			if(i < 10)
				hr = "0" + hr;
			hr = hr + ":";
			
			flexitimeModel.addElement(hr + "00");
			flexitimeModel.addElement(hr + "30");
		}
	}
	
	/**
	 * Returns a model of boxed Integers from min to max, both ends included; buildIntModel(0, 7)
	 * holds the 8 entries 0 through 7. handleOK casts selections from these models back to
	 * Integer.
	 */
	private DefaultComboBoxModel buildIntModel(int min, int max)
	{
		DefaultComboBoxModel result = new DefaultComboBoxModel();
		
		for(int i = min; i <= max; i++)
		{
			result.addElement(new Integer(i));
		}
		
		return result;
	}
	
    /**
     * Builds every widget and lays them out on one GridBagLayout panel. Column 0 holds the field
     * labels, column 1 the editors and column 2 the help text. Rows 0 to 14 run: name, Saturdays,
     * Sundays, max charge, ratio, return day, hours per day, hours per week, flexi-time, invoice
     * weeks, invoice day, charge for last day, its second help line, keep time, and reset time.
     */
    private void initComponents() 
    {


        jPanel1 = new JPanel();
        cboInvoiceDays = new JComboBox();
        lblInvoiceDay = new JLabel();
        lblInvoiceWeeks = new JLabel();
        cboInvoiceWeeks = new JComboBox();
        cboFlexitime = new JComboBox();
        lblFlexiTime = new JLabel();
        lblHrsPerWeek = new JLabel();
        // The hours fields use Helper's two-decimal BigDecimal format, so getValue returns the
        // BigDecimal that getErrorMessages and handleOK cast to.
        ftxHrsPerWk = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxHrsPerDay = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        lblHrsPerDay = new JLabel();
        lblReturnDay = new JLabel();
        cbxReturnDay = new JCheckBox();
        ftxRatio = new FocusFormattedTextField(new JDataBigDecimalFormatter(1));
        lblRatio = new JLabel();
        lblMaxCharge = new JLabel();
        cboMaxCharge = new JComboBox();
        cbxSun = new JCheckBox();
        lblSun = new JLabel();
        cbxSat = new JCheckBox();
        lblSat = new JLabel();
        ftxName = new FocusFormattedTextField();
        lblName = new JLabel();
        lblSat1 = new JLabel();
        lblSat2 = new JLabel();
        lblSat8 = new JLabel();
        lblSat7 = new JLabel();
        lblSat6 = new JLabel();
        lblSat5 = new JLabel();
        lblSat4 = new JLabel();
        lblSat10 = new JLabel();
        lblSat9 = new JLabel();
        lblSat3 = new JLabel();
        lblSat11 = new JLabel();
        lblInvoiceDay1 = new JLabel();
        lblInvoiceDay2 = new JLabel();
        lastDay = new JCheckBox();
        lblSat12 = new JLabel();
        lblSat13 = new JLabel();
        resetTime = new beanDateTimePicker();
        keepTime = new JCheckBox();
        jLabel1 = new JLabel();
        lblsat13_2 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder("Details"));
        jPanel1.setLayout(new GridBagLayout());

        // A prototype value makes the combo's width follow that sample text instead of the widest
        // item. The flexi-time combo uses "MM:MM" so that an HH:mm entry fits.
        cboInvoiceDays.setPrototypeDisplayValue(new String("M"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cboInvoiceDays, gridBagConstraints);

        // The reset-time label starts disabled, together with the picker and lblSat9, because
        // keepTime starts selected; the keepTime and lastDay listeners enable them later.
        lblInvoiceDay.setText("Reset time");
        lblInvoiceDay.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblInvoiceDay, gridBagConstraints);

        lblInvoiceWeeks.setText("Invoice Wks");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblInvoiceWeeks, gridBagConstraints);

        cboInvoiceWeeks.setPrototypeDisplayValue(new String("MM"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cboInvoiceWeeks, gridBagConstraints);

        cboFlexitime.setPrototypeDisplayValue(new String("MM:MM"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cboFlexitime, gridBagConstraints);

        lblFlexiTime.setText("Flexi-time");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblFlexiTime, gridBagConstraints);

        lblHrsPerWeek.setText("Hrs/Week");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblHrsPerWeek, gridBagConstraints);

        ftxHrsPerWk.setColumns(5);
        ftxHrsPerWk.setHorizontalAlignment(SwingConstants.TRAILING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(ftxHrsPerWk, gridBagConstraints);

        ftxHrsPerDay.setColumns(5);
        ftxHrsPerDay.setHorizontalAlignment(SwingConstants.TRAILING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(ftxHrsPerDay, gridBagConstraints);

        lblHrsPerDay.setText("Hrs/Day");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblHrsPerDay, gridBagConstraints);

        lblReturnDay.setText("Return Day");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblReturnDay, gridBagConstraints);

        cbxReturnDay.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The listener is attached here, before displayHirePolicy runs, so loading a policy whose
        // return-day flag is set already disables flexi-time.
        cbxReturnDay.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbxReturnDayItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cbxReturnDay, gridBagConstraints);

        ftxRatio.setColumns(3);
        ftxRatio.setHorizontalAlignment(SwingConstants.TRAILING);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(ftxRatio, gridBagConstraints);

        lblRatio.setText("Ratio");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblRatio, gridBagConstraints);

        lblMaxCharge.setText("Max Charge");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblMaxCharge, gridBagConstraints);

        cboMaxCharge.setPrototypeDisplayValue(new String("M"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cboMaxCharge, gridBagConstraints);

        cbxSun.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cbxSun, gridBagConstraints);

        lblSun.setText("Sundays");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSun, gridBagConstraints);

        cbxSat.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(cbxSat, gridBagConstraints);

        lblSat.setText("Saturdays");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat, gridBagConstraints);

        ftxName.setColumns(6);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(ftxName, gridBagConstraints);

        lblName.setText("Policy Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblName, gridBagConstraints);

        lblSat1.setText("Enter a name to identify the policy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat1, gridBagConstraints);

        lblSat2.setText("Does this policy charge for Sundays?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat2, gridBagConstraints);

        lblSat8.setText("Enter the max chargable days for the policy");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat8, gridBagConstraints);

        lblSat7.setText("Number of days in a week");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat7, gridBagConstraints);

        lblSat6.setText("Charge for return day?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat6, gridBagConstraints);

        lblSat5.setText("How many hours in a day?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat5, gridBagConstraints);

        lblSat4.setText("How many hours in a week?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat4, gridBagConstraints);

        lblSat10.setText("How much flexi time is allowed?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat10, gridBagConstraints);

        lblSat9.setText("What time should the contract be set to after a calculation?");
        lblSat9.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat9, gridBagConstraints);

        lblSat3.setText("What day should the invoice be generated?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat3, gridBagConstraints);

        lblSat11.setText("Does this policy charge for Saturdays?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat11, gridBagConstraints);

        lblInvoiceDay1.setText("Invoice Days");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblInvoiceDay1, gridBagConstraints);

        lblInvoiceDay2.setText("Charge for day of Calculation");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblInvoiceDay2, gridBagConstraints);

        lastDay.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        lastDay.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The listener is attached before displayHirePolicy runs, so a loaded last-day setting
        // greys out the reset-time controls straight away.
        lastDay.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                lastDayItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lastDay, gridBagConstraints);

        lblSat12.setText("Restrict invoice lines to a maximum number of weeks.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat12, gridBagConstraints);

        lblSat13.setText("Charge for the day which you run your Calculation to.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblSat13, gridBagConstraints);

        // The picker starts disabled to match keepTime, which starts selected a few steps below.
        resetTime.setEnabled(false);
        resetTime.setMode(1);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(resetTime, gridBagConstraints);

        // Starting selected matches the disabled reset-time row. displayHirePolicy clears this box
        // when the policy has a reset time, and that change fires keepTimeItemStateChanged.
        keepTime.setSelected(true);
        keepTime.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        keepTime.setMargin(new java.awt.Insets(0, 0, 0, 0));
        keepTime.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                keepTimeItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(keepTime, gridBagConstraints);

        jLabel1.setText("Leave time unchanged:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(jLabel1, gridBagConstraints);

        lblsat13_2.setText("The next invoice from date will start from following day.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(lblsat13_2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

	/**
	 * Charging up to the last day and choosing a reset time are exclusive in the form: selecting
	 * lastDay greys out both the keep-time checkbox and the reset-time picker. Deselecting
	 * re-enables keepTime, while the picker and its label return only when keepTime is unchecked.
	 */
	private void lastDayItemStateChanged(ItemEvent evt) {
		int state = evt.getStateChange();
		
		if(state == ItemEvent.SELECTED)
		{
			//	Disable the Reset Time option
			keepTime.setEnabled(false);
			jLabel1.setEnabled(false);
			
			lblInvoiceDay.setEnabled(false);
			resetTime.setEnabled(false);			
		}
		else if(state == ItemEvent.DESELECTED)
		{
			//	Enable the Reset Time option
			keepTime.setEnabled(true);
			jLabel1.setEnabled(true);
			
			// Without this check, deselecting lastDay would enable the picker even though a kept
			// time means no reset time is stored.
			if(!keepTime.isSelected())
			{
				lblInvoiceDay.setEnabled(true);
				resetTime.setEnabled(true);	
			}
		}		
	}

	/**
	 * Return-day charging and flexi-time are exclusive. Selecting return day disables the
	 * flexi-time combo and resets it to index 0, "00:00", which handleOK then stores as the
	 * flexi-time. Deselecting only re-enables the combo, leaving it at "00:00".
	 */
	private void cbxReturnDayItemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED)
		{
			cboFlexitime.setEnabled(false);
			lblFlexiTime.setEnabled(false);
			
			cboFlexitime.setSelectedIndex(0);
		}
		else if(evt.getStateChange() == ItemEvent.DESELECTED)
		{
			cboFlexitime.setEnabled(true);
			lblFlexiTime.setEnabled(true);
		}
	}	

	/**
	 * Keeping the time disables the reset-time controls through timeEnable, and unchecking enables
	 * them so a time can be chosen. Item events fire only on an actual change, so setSelected with
	 * the current value does not reach this method.
	 */
	private void keepTimeItemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED)
		{
			timeEnable(false);
		}
		else if(evt.getStateChange() == ItemEvent.DESELECTED)
		{
			timeEnable(true);
		}
	}
	
	/**
	 * Switches the reset-time label, picker and help text together. Unlike
	 * lastDayItemStateChanged, this also covers lblSat9.
	 */
	public void timeEnable(boolean enable)
	{
		lblInvoiceDay.setEnabled(enable);
		resetTime.setEnabled(enable);
		
		lblSat9.setEnabled(enable);
	}
	
	/**
	 * Copies the policy's values into the controls. A persistent policy gets the editor title and
	 * a read-only name, because getErrorMessages checks name uniqueness only for new policies.
	 * Fields whose isnull check is true keep the index 0 chosen by init. The checkbox setSelected
	 * calls fire their item listeners when the value changes, so the enabled states follow the
	 * loaded values.
	 */
	private void displayHirePolicy()
	{
		if(thisPolicy.isPersistent())
		{
			setTitle("Hire Policy Editor");	
			ftxName.setEditable(false);
		}
		else
		{
			setTitle("New Hire Policy");
		}
		
		if(!thisPolicy.isnullFlexiTime())
			setFlexiTime(thisPolicy.getFlexiTime());
		
		ftxHrsPerDay.setValue(thisPolicy.getHrsPerDay());
		ftxHrsPerWk.setValue(thisPolicy.getHrsPerWeek());
		
		if(!thisPolicy.isnullInvoiceDay())
			daysModel.setSelectedItem(PolicyStep4Panel.Day.getDay(thisPolicy.getInvoiceDay()));
		
		if(!thisPolicy.isnullInvoiceWeeks())
			invoiceWksModel.setSelectedItem(new Integer(thisPolicy.getInvoiceWeeks()));
		
		if(!thisPolicy.isnullMaxCharge())
			maxChargeModel.setSelectedItem(new Integer(thisPolicy.getMaxCharge()));
		
		ftxName.setText(thisPolicy.getNam().trim());
		ftxRatio.setValue(thisPolicy.getRatio());
		
		// Flags are stored as "Y" strings. Calling equals on the literal means any other value,
		// null included, shows as unchecked without a null check.
		cbxReturnDay.setSelected("Y".equals(thisPolicy.getReturnDay()));
		cbxSat.setSelected("Y".equals(thisPolicy.getSat()));
		cbxSun.setSelected("Y".equals(thisPolicy.getSun()));
		
		lastDay.setSelected(thisPolicy.isUpToLastChargableDayOnly());
		
		// A null reset time means "keep the time". keepTime already starts selected, so nothing
		// fires in that case; a non-null time unchecks the box, which enables the picker through
		// keepTimeItemStateChanged.
		Date time = thisPolicy.getResetTime();
		keepTime.setSelected(time == null);
		
		resetTime.setDateTime(time);
	}
	
	/**
	 * Returns an empty string when every input passes. Otherwise the messages are joined with no
	 * separator, in the order name, ratio, hours per week and hours per day, with at most one
	 * message per field.
	 */
	private String getErrorMessages()
	{
		StringBuffer result = new StringBuffer();
		if(ftxName.getText().trim().length() == 0)
		{
			result.append("Policy name not entered");
		}
		else if(!thisPolicy.isPersistent())
		{
			// Uniqueness is checked only for a new policy, by looking up the trimmed name as a
			// primary key. Any Throwable from the lookup is caught and adds no message, so the
			// name is accepted when the lookup fails.
			try 
			{
				HirePolicy policy = HirePolicy.findbyPK(ftxName.getText().trim());
				
				if(policy != null)
				{
					result.append("A policy with the chosen name already exists");
				}
			}
			catch(Throwable e) 
			{
				// Swallow
			}
		}
		
		// Both bounds are inclusive, since compareTo returns -1, 0 or 1: 0 and 7 pass, 7.5
		// compares as 1 and fails, and -0.1 compares as -1 and fails. An empty field leaves
		// getValue null, which gives the mandatory message instead.
		BigDecimal ratio = (BigDecimal)ftxRatio.getValue();
		if(ratio == null)
		{
			result.append("Ratio is mandatory");
		}
		else if(ratio.compareTo(Helper.ZERO) == -1 || ratio.compareTo(new BigDecimal("7")) == 1)
		{
			result.append("Ratio must be between 0 and 7");
		}
		
		// The same inclusive check, here from 0 to 168; for example, 40 passes and 170 fails.
		BigDecimal hrsWk = (BigDecimal)ftxHrsPerWk.getValue();
		if(hrsWk == null)
		{
			result.append("Hrs/Week is mandatory");
		}
		else if(hrsWk.compareTo(Helper.ZERO) == -1 || hrsWk.compareTo(new BigDecimal("168")) == 1)
		{
			result.append("Hrs/Week must be between 0 and 168");
		}
		
		// An inclusive check from 0 to 24; for example, 24 passes and 24.5 fails.
		BigDecimal hrsDay = (BigDecimal)ftxHrsPerDay.getValue();
		if(hrsDay == null)
		{
			result.append("Hrs/Day is mandatory");
		}
		else if(hrsDay.compareTo(Helper.ZERO) == -1 || hrsDay.compareTo(new BigDecimal("24")) == 1)
		{
			result.append("Hrs/Day must be between 0 and 24");
		}
		
		return result.toString();
	}
	
	/**
	 * Returns false after showing the gathered errors, which keeps the dialog open through the
	 * action listener. On success, copies each control into thisPolicy and returns true. Only the
	 * name, ratio and hour fields are validated; the combos are read without checks, relying on
	 * the selection made in init or displayHirePolicy.
	 */
	private boolean handleOK()
	{
		String errorMessages = getErrorMessages();
		if(errorMessages.length() > 0)
		{
			Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
			return false;
		}
		else
		{
			thisPolicy.setFlexiTime(getFlexiTime());
			thisPolicy.setHrsPerDay((BigDecimal)ftxHrsPerDay.getValue());
			thisPolicy.setHrsPerWeek((BigDecimal)ftxHrsPerWk.getValue());
			// The casts rely on the item types in each model: Day in the days model and Integer in
			// the two int models. shortValue narrows 0..52 and 0..7 without loss.
			thisPolicy.setInvoiceDay(((PolicyStep4Panel.Day)daysModel.getSelectedItem()).getDay());
			thisPolicy.setInvoiceWeeks(((Integer)invoiceWksModel.getSelectedItem()).shortValue());	
			thisPolicy.setMaxCharge(((Integer)maxChargeModel.getSelectedItem()).shortValue());	
			thisPolicy.setNam(ftxName.getText().trim());
			thisPolicy.setRatio((BigDecimal)ftxRatio.getValue());
			thisPolicy.setReturnDay(cbxReturnDay.isSelected() ? "Y" : "N");
			thisPolicy.setSat(cbxSat.isSelected() ? "Y" : "N");
			thisPolicy.setSun(cbxSun.isSelected() ? "Y" : "N");
			
			// A kept time is stored as null, the same value displayHirePolicy reads back as "keep
			// time".
			if(keepTime.isSelected())
			{
				thisPolicy.setResetTime(null);
			}
			else
			{
				thisPolicy.setResetTime(resetTime.getDateTime());
			}
			
			// lastDay is written even when init disabled it, so the loaded value passes through
			// unchanged in that configuration.
			thisPolicy.setUpToLast(lastDay.isSelected() ? "Y" : "N");
		}
		
		return true;
	}
	
	/**
	 * Formats the time as zero-padded HH:mm and selects the matching combo string; for example,
	 * 9:30 becomes "09:30". A non-editable JComboBox ignores items that are not in its list, so a
	 * time such as 09:15 leaves the previous selection, which is index 0 from init.
	 */
	private void setFlexiTime(Date time)
	{
		if(time == null)
		{
			cboFlexitime.setSelectedIndex(0);
			return;
		}
		
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(time);
		
		String hour = "" + cal.get(Calendar.HOUR_OF_DAY);
		if(hour.length() == 1)
			hour = "0" + hour;
		
		String minute = "" + cal.get(Calendar.MINUTE);
		if(minute.length() == 1)
			minute = "0" + minute;
		
		String timeStr = hour + ":" + minute;
		cboFlexitime.setSelectedItem(timeStr);
	}
	
	/**
	 * Parses the selected HH:mm string back into a Date. Characters 0 and 1 give the hour and the
	 * text from index 3 gives the minutes, so "13:30" yields 13 and 30. Only the hour and minute
	 * are set on a calendar created for the current moment, so the date, seconds and milliseconds
	 * come from the clock when OK is pressed.
	 */
	private Date getFlexiTime()
	{
		String time = (String)cboFlexitime.getSelectedItem();
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.HOUR_OF_DAY, new Integer(time.substring(0, 2)).intValue());
		cal.set(Calendar.MINUTE, new Integer(time.substring(3)).intValue());
		
		return cal.getTime();
	}
	
	// Close the dialog
	private void doClose(int retStatus) 
	{
		// The status is recorded before the window is hidden and disposed, so getReturnStatus
		// already has it once the dialog is gone.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Returns RET_OK only after handleOK has succeeded, and RET_CANCEL otherwise.
	 */
	public int getReturnStatus() 
	{
		return returnStatus;
	}
}
