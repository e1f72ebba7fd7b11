/*
 * Collects the settings for a trial balance report and hands them to rptTrialBalance for printing,
 * preview, email or CSV export. Listeners on the radio buttons, the two period combos and the two
 * check boxes copy each choice into five fields. Each toolbar button builds a new report from
 * those fields. The period combos get their items only when the frame is first opened, so the
 * output buttons stay disabled until that handler enables them.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.rptTrialBalance;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Period;

import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * Internal frame for one trial balance. Callers go through newIFrame so that an open instance is
 * reused rather than duplicated.
 */
public class ifrmTrialBalance extends DCSInternalFrame {

	/**
	 * Key under which this frame is looked up for reuse; getStringKey returns the same value.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.nominalUI.ifrmTrialBalance_1";
	
	/**
	 * Report range passed to rptTrialBalance: "Year To Date" while radioYTD is selected, otherwise
	 * "Current".
	 */
	String selectedRange = "Year To Date";
	/**
	 * First and last periods of the report. They are rebuilt from the combo text whenever a
	 * selection changes, and are null until the frame has been opened.
	 */
	Period fromPeriod = null;
	Period toPeriod = null;
	/**
	 * Mirror the two check boxes, so the button handlers never read the widgets directly.
	 */
	Boolean selectedOrder = false;
	Boolean selectedExcludeZero = false;
	
	private JCheckBox alphaOrder;
	private ButtonGroup bgrpPeriod;
	private JButton butCSV;
	private JButton butCancel;
	private JButton butEmail;
	private JButton butPreview;
	private JButton butPrint;
	private JComboBox cboFromPeriod;
	private JComboBox cboToPeriod;
	private JCheckBox excludeZeroBalances;
	private JSeparator jSeparator91;
	private JPanel panelPeriod;
	private JPanel panelYTD;
	private JRadioButton radioCurrent;
	private JRadioButton radioYTD;
	private JToolBar tbrReport;

	/**
	 * Returns the frame already registered under PAGENAME when reuseFrame finds one, and only
	 * otherwise builds a new frame. This is the only way in, because the constructor is private.
	 */
	public static ifrmTrialBalance newIFrame(){
		ifrmTrialBalance ifrm = (ifrmTrialBalance) reuseFrame(ifrmTrialBalance.PAGENAME);
		if (ifrm == null){
			return new ifrmTrialBalance();
		}else{
			return ifrm;
		}				
	}
	
	// Private constructor.
	private ifrmTrialBalance() {
		
		// Widgets must exist before the lines below read radioYTD and cboToPeriod.
		initComponents();
		
		setPreferredSize(380,260);

		// radioYTD is selected in initComponents before its item listener is attached, so that
		// listener never runs for the default. This line applies the same rule by hand: the "to"
		// combo is disabled in Year To Date mode.
		cboToPeriod.setEnabled(!radioYTD.isSelected());
		
	}

	/**
	 * Same key that newIFrame passes to reuseFrame.
	 */
	public String getStringKey(){
		return ifrmTrialBalance.PAGENAME;
	}
	
	public String getMenuName(){
		return "Trial Balance";
	}

	
	/**
	 * All four output buttons depend on one test: a "from" period is selected. The "to" combo is
	 * not checked, because Year To Date mode does not use it.
	 */
	private void enableToolbarButtons(){
		butPrint.setEnabled(cboFromPeriod.getSelectedItem() != null);
		butPreview.setEnabled(cboFromPeriod.getSelectedItem() != null);
		butEmail.setEnabled(cboFromPeriod.getSelectedItem() != null);
		butCSV.setEnabled(cboFromPeriod.getSelectedItem() != null);
	}
	
	

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// One constraints object is created afresh before each add, so no setting carries over
		// from one component to the next.
		java.awt.GridBagConstraints gridBagConstraints;

		bgrpPeriod = new javax.swing.ButtonGroup();
		tbrReport = new javax.swing.JToolBar();
		butPrint = new javax.swing.JButton();
		butPreview = new javax.swing.JButton();
		butEmail = new javax.swing.JButton();
		butCSV = new javax.swing.JButton();
		jSeparator91 = new javax.swing.JSeparator();
		panelYTD = new javax.swing.JPanel();
		radioYTD = new javax.swing.JRadioButton();
		radioCurrent = new javax.swing.JRadioButton();
		panelPeriod = new javax.swing.JPanel();
		cboFromPeriod = new javax.swing.JComboBox();
		cboToPeriod = new javax.swing.JComboBox();
		alphaOrder = new javax.swing.JCheckBox();
		excludeZeroBalances = new javax.swing.JCheckBox();
		butCancel = new javax.swing.JButton();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Trial Balance Report");
		// Only the opened event is handled. The period lists are filled at that point, not during
		// construction.
		addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
			public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
			}
			public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
				formInternalFrameOpened(evt);
			}
		});

		getContentPane().setLayout(new java.awt.GridBagLayout());

		// Each output button starts disabled until formInternalFrameOpened has filled the combos
		// and called enableToolbarButtons.
		tbrReport.setFloatable(false);
		butPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		butPrint.setEnabled(false);
		butPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butPrintActionPerformed(evt);
			}
		});

		tbrReport.add(butPrint);

		butPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		butPreview.setEnabled(false);
		butPreview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butPreviewActionPerformed(evt);
			}
		});

		tbrReport.add(butPreview);

		butEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		butEmail.setEnabled(false);
		butEmail.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butEmailActionPerformed(evt);
			}
		});

		tbrReport.add(butEmail);

		butCSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		butCSV.setEnabled(false);
		butCSV.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butCSVActionPerformed(evt);
			}
		});

		tbrReport.add(butCSV);

		// Outer grid: toolbar in row 0, separator in row 1, options panel in row 3, Cancel in row
		// 7. Unused row numbers leave no empty space in a GridBagLayout.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(tbrReport, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(jSeparator91, gridBagConstraints);

		panelYTD.setBorder(javax.swing.BorderFactory.createTitledBorder("Year To Date or Period Range"));
		panelYTD.setLayout(new java.awt.GridBagLayout());

		// Both radios share bgrpPeriod, so selecting one deselects the other. Because of this,
		// radioYTD's item listener also fires when Period Range is chosen.
		bgrpPeriod.add(radioYTD);
		radioYTD.setSelected(true);
		radioYTD.setText("Year To Date");
		// This one listener keeps selectedRange and the "to" combo in step for both radios.
		radioYTD.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				radioYTDItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 7);
		panelYTD.add(radioYTD, gridBagConstraints);

		bgrpPeriod.add(radioCurrent);
		radioCurrent.setText("Period Range");
		// The handlers for these two listeners have empty bodies. radioYTD's listener already
		// reacts when this radio is chosen.
		radioCurrent.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				radioCurrentStateChanged(evt);
			}
		});
		radioCurrent.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				radioCurrentItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
		panelYTD.add(radioCurrent, gridBagConstraints);

		panelPeriod.setBorder(javax.swing.BorderFactory.createTitledBorder("Select Period"));
		panelPeriod.setLayout(new java.awt.GridBagLayout());

		cboFromPeriod.setToolTipText("Slect the Nominal Ledegr Period Number For Which You Wish To Print A Trial Balance");
		cboFromPeriod.setPreferredSize(new java.awt.Dimension(60, 21));
		// Both the item and the action listener update fromPeriod, but only the item handler also
		// pulls the "to" period forward.
		cboFromPeriod.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cboFromPeriodItemStateChanged(evt);
			}
		});
		cboFromPeriod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboFromPeriodActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		// ipadx adds 49 pixels of width beyond the combo's preferred width.
		gridBagConstraints.ipadx = 49;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		panelPeriod.add(cboFromPeriod, gridBagConstraints);

		cboToPeriod.setToolTipText("Slect the Nominal Ledegr Period Number For Which You Wish To Print A Trial Balance");
		cboToPeriod.setPreferredSize(new java.awt.Dimension(60, 21));
		cboToPeriod.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cboToPeriodItemStateChanged(evt);
			}
		});
		cboToPeriod.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboToPeriodActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		// The "to" combo sits in column 1, beside the "from" combo in the same row.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 49;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		panelPeriod.add(cboToPeriod, gridBagConstraints);

		// The period panel is nested inside panelYTD, below the two radios. The check boxes follow
		// in rows 5 and 6 of that same panel.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		panelYTD.add(panelPeriod, gridBagConstraints);

		alphaOrder.setText("Order Alphabetically");
		alphaOrder.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				alphaOrderItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		panelYTD.add(alphaOrder, gridBagConstraints);

		excludeZeroBalances.setText("Exclude Zero Balances");
		excludeZeroBalances.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				excludeZeroBalancesItemStateChanged(evt);
			}
		});
		excludeZeroBalances.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				excludeZeroBalancesActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		panelYTD.add(excludeZeroBalances, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(panelYTD, gridBagConstraints);

		butCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				butCancelActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		getContentPane().add(butCancel, gridBagConstraints);

		// Sizes the frame to the preferred sizes of its components; the constructor then sets its
		// own preferred size afterwards.
		pack();
	}//GEN-END:initComponents

	/**
	 * Fires when the selection is set or re-chosen. It refreshes button state, then rebuilds
	 * fromPeriod from the selected item's text.
	 */
	private void cboFromPeriodActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboFromPeriodActionPerformed
		enableToolbarButtons();
		fromPeriod = new Period(cboFromPeriod.getSelectedItem().toString());
	}//GEN-LAST:event_cboFromPeriodActionPerformed

	/**
	 * Cancel simply closes the frame. No report settings are kept.
	 */
	private void butCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butCancelActionPerformed
		shutUpShop();
	}//GEN-LAST:event_butCancelActionPerformed

	/**
	 * A new report is built on every click from the current field values. Changing a widget after
	 * export does not affect a report already produced.
	 */
	private void butCSVActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butCSVActionPerformed
		rptTrialBalance rpt = new rptTrialBalance(selectedRange, fromPeriod, toPeriod, selectedOrder, selectedExcludeZero);
		rpt.saveAsCSV(this);
	}//GEN-LAST:event_butCSVActionPerformed

	private void butEmailActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butEmailActionPerformed
		rptTrialBalance rpt = new rptTrialBalance(selectedRange, fromPeriod, toPeriod, selectedOrder, selectedExcludeZero);
		// The desktop pane is passed, not this frame.
		rpt.sendByEmail(getDesktopPane());
	}//GEN-LAST:event_butEmailActionPerformed

	/**
	 * If a listener vetoes the close, the exception is caught and the frame stays open.
	 */
	private void shutUpShop(){
 		try{
			this.setClosed(true);
		}catch(PropertyVetoException e){}
	}
	
	private void butPreviewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butPreviewActionPerformed
		rptTrialBalance rpt = new rptTrialBalance(selectedRange, fromPeriod, toPeriod, selectedOrder, selectedExcludeZero);
		rpt.previewPDF();
	}//GEN-LAST:event_butPreviewActionPerformed

	private void butPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_butPrintActionPerformed
		rptTrialBalance rpt = new rptTrialBalance(selectedRange, fromPeriod, toPeriod, selectedOrder, selectedExcludeZero);
		// The false flag is passed to printPDF unchanged; its meaning lies in rptTrialBalance.
		rpt.printPDF(false);
	}//GEN-LAST:event_butPrintActionPerformed

	/**
	 * Runs for both selection and deselection of radioYTD. Because of the button group, it also
	 * covers the user picking Period Range.
	 */
	private void radioYTDItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_radioYTDItemStateChanged
		System.out.println(radioYTD.isSelected());
		
		if (radioYTD.isSelected()) {
			selectedRange = "Year To Date";		
		} else {
			selectedRange = "Current";
		}		
		
		// In Year To Date mode only the "from" period matters, so the "to" combo is locked. It is
		// unlocked again for a range.
		cboToPeriod.setEnabled(!radioYTD.isSelected());
	}//GEN-LAST:event_radioYTDItemStateChanged

	/**
	 * Item events arrive twice per change, once for the deselected item and once for the selected
	 * one. The state is not checked, so this body runs for both.
	 */
	private void cboFromPeriodItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboFromPeriodItemStateChanged
		enableToolbarButtons();
		fromPeriod = new Period(cboFromPeriod.getSelectedItem().toString());
		// Keeps the range ordered. If compareTo ranks the new "from" period after the current "to"
		// period, the "to" combo is moved to the same item. For example, with "to" at period 5 and
		// "from" changed to period 8, "to" becomes 8. Setting the "to" combo fires its action
		// listener, which rebuilds toPeriod.
		if (fromPeriod.compareTo(toPeriod) > 0) {
			cboToPeriod.setSelectedItem(cboFromPeriod.getSelectedItem());
		}
	}//GEN-LAST:event_cboFromPeriodItemStateChanged

	private void formInternalFrameOpened(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameOpened

		// Supplies the current period used to preselect both combos.
		Dparams myDParams = Dparams.getInstance();
		
		// all the unique periods in the sledger table
		java.util.List periods = Period.getUniquePeriodsP("sledger");

		// Each model receives its own Vector copy of the period list, so the two combos select
		// independently.
		DCSComboBoxModel builtComboFrom = new DCSComboBoxModel(new java.util.Vector(periods), new java.util.HashMap());
		DCSComboBoxModel builtComboTo = new DCSComboBoxModel(new java.util.Vector(periods), new java.util.HashMap());
		
		// Both combos start at the same current period, so the initial range is a single period
		// and from equals to.
		builtComboFrom.setSelectedItem(myDParams.getPeriod_());
		builtComboTo.setSelectedItem(myDParams.getPeriod_());

		cboFromPeriod.setModel(builtComboFrom);
		cboToPeriod.setModel(builtComboTo);
	
		// Sets both Period fields directly, so the report values are ready even if the user
		// changes nothing.
		fromPeriod = new Period(cboFromPeriod.getSelectedItem().toString());
		toPeriod = new Period(cboToPeriod.getSelectedItem().toString());
		
		// Matches the default radio selection, whatever value a reused frame held before.
		selectedRange = "Year To Date";
		
		// Enables the output buttons now that the "from" combo has a selected item.
		enableToolbarButtons();
	}//GEN-LAST:event_formInternalFrameOpened

	private void alphaOrderItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_alphaOrderItemStateChanged
		System.out.println(alphaOrder.isSelected());
		
		// Copies the check box state into the flag that the report constructors read.
		if (alphaOrder.isSelected()) {
			selectedOrder = true;		
		} else {
			selectedOrder = false;
		}
	}//GEN-LAST:event_alphaOrderItemStateChanged

	private void radioCurrentStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_radioCurrentStateChanged
	}//GEN-LAST:event_radioCurrentStateChanged

	private void cboToPeriodItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboToPeriodItemStateChanged
	}//GEN-LAST:event_cboToPeriodItemStateChanged

	/**
	 * Keeps toPeriod in step with the "to" combo. This also runs when the "from" handler moves
	 * this combo forward.
	 */
	private void cboToPeriodActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboToPeriodActionPerformed
		enableToolbarButtons();
		toPeriod = new Period(cboToPeriod.getSelectedItem().toString());
	}//GEN-LAST:event_cboToPeriodActionPerformed

	private void radioCurrentItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_radioCurrentItemStateChanged
	}//GEN-LAST:event_radioCurrentItemStateChanged

	/**
	 * Runs on both select and deselect, so selectedExcludeZero always matches the box after each
	 * click.
	 */
	private void excludeZeroBalancesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_excludeZeroBalancesItemStateChanged
		System.out.println(excludeZeroBalances.isSelected());
		
		if (excludeZeroBalances.isSelected()) {
			selectedExcludeZero = true;		
		} else {
			selectedExcludeZero = false;
		}
	}//GEN-LAST:event_excludeZeroBalancesItemStateChanged

	private void excludeZeroBalancesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_excludeZeroBalancesActionPerformed
	}//GEN-LAST:event_excludeZeroBalancesActionPerformed
}
