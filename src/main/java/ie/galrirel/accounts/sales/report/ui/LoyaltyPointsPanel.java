/*
 * Presents a small internal frame for producing a loyalty points report, offering a choice between
 * alphabetical and points order plus print, preview, email and CSV toolbar actions. The order
 * choice is held in selectedOrder, which the orderAlpha item listener rewrites. Each toolbar
 * handler then builds a fresh rptLoyaltyPoints from that value at click time. The toolbar buttons
 * start disabled and are enabled only once the frame fires its opened event. Instances come from
 * newIFrame, which hands back a frame found under PAGENAME before building a new one.
 */
package ie.galrirel.accounts.sales.report.ui;

import ie.galrirel.accounts.sales.report.rpt.rptLoyaltyPoints;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.InternalFrameEvent;

public class LoyaltyPointsPanel extends DCSInternalFrame
{

	/**
	 * Used both as the lookup key in newIFrame and as the value of getStringKey, so the two stay
	 * in step.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.sales.report.ui.LoyaltyPointsPanel";

	private JButton butPreview; // @jve:decl-index=0:visual-constraint="465,11"

	private JButton butPrint; // @jve:decl-index=0:visual-constraint="539,20"

	private JButton butEmail; // @jve:decl-index=0:visual-constraint="523,20"

	private JButton butCSV; // @jve:decl-index=0:visual-constraint="508,21"

	private JToolBar tbrReport; // @jve:decl-index=0:visual-constraint="154,14"

	private JSeparator jSeparator91;
	

	

	private ButtonGroup bgrpPeriod; // @jve:decl-index=0:visual-constraint="698,10"

	private JButton butCancel; // @jve:decl-index=0:visual-constraint="61,81"
	
	/**
	 * Order key passed to every rptLoyaltyPoints; it is either "points" or "alpha", and its
	 * starting value matches the radio button that initComponents preselects.
	 */
	String selectedOrder = "points";

	private ButtonGroup buttonGroup1;

	private JRadioButton orderAlpha;

	private JRadioButton jRadioButton1;
	


	/**
	 * Private so that callers go through newIFrame and its reuse lookup.
	 */
	private LoyaltyPointsPanel()
	{
		super();
		initComponents();
		

	}

	/**
	 * If reuseFrame finds a frame under PAGENAME it is cast and returned unchanged, keeping its
	 * current order choice; only a null result leads to a new frame.
	 */
	public static LoyaltyPointsPanel newIFrame()
	{
		LoyaltyPointsPanel lpoints = (LoyaltyPointsPanel) reuseFrame(PAGENAME);
		if (lpoints == null)
		{
			return new LoyaltyPointsPanel();
		}
		return lpoints;
	}

	@Override
	public String getStringKey()
	{
		return PAGENAME;
	}

	@Override
	public String getMenuName()
	{
		return "Loyalty Points";
	}

	/**
	 * Called from the opened event, since initComponents creates all four report buttons disabled.
	 */
	private void enableToolbarButtons()
	{
		butPrint.setEnabled(true);
		butPreview.setEnabled(true);
		butEmail.setEnabled(true);
		butCSV.setEnabled(true);
	}


	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// //GEN-BEGIN:initComponents
	private void initComponents()
	{
		bgrpPeriod = new ButtonGroup();
		buttonGroup1 = new ButtonGroup();
		tbrReport = new JToolBar();
		butPrint = new JButton();
		butPreview = new JButton();
		butEmail = new JButton();
		butCSV = new JButton();
		jSeparator91 = new JSeparator();
		butCancel = new JButton();
		orderAlpha = new JRadioButton();
		jRadioButton1 = new JRadioButton();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Loyalty Points Report");
		// Of the seven callbacks only internalFrameOpened does anything; the rest are empty so the
		// anonymous class satisfies the interface.
		addInternalFrameListener(new javax.swing.event.InternalFrameListener()
		{
			public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt)
			{
			}

			public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt)
			{
				formInternalFrameOpened(evt);
			}
		});
		getContentPane().setLayout(new GridBagLayout());

		tbrReport.setFloatable(false);
		butPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		// Stays disabled until formInternalFrameOpened runs, so no report can be requested before
		// the frame is shown.
		butPrint.setEnabled(false);
		butPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butPrintActionPerformed(evt);
			}
		});

		tbrReport.add(butPrint);

		butPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		butPreview.setEnabled(false);
		butPreview.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butPreviewActionPerformed(evt);
			}
		});

		tbrReport.add(butPreview);

		butEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		butEmail.setEnabled(false);
		butEmail.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butEmailActionPerformed(evt);
			}
		});

		tbrReport.add(butEmail);

		butCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		butCSV.setEnabled(false);
		butCSV.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butCSVActionPerformed(evt);
			}
		});

		tbrReport.add(butCSV);

		// Single-column grid: toolbar in row 0, separator in row 1, the radio buttons in rows 3
		// and 4, Cancel in row 6; GridBagLayout gives unused rows 2 and 5 no height.
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// Only the toolbar gets horizontal weight, so it takes the extra width when the frame is
		// resized.
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(tbrReport, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(jSeparator91, gridBagConstraints);

		butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butCancelActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(butCancel, gridBagConstraints);

		buttonGroup1.add(orderAlpha);
		orderAlpha.setText("Order Alphabetically");
		// Only this button has a listener; because both buttons share buttonGroup1, choosing
		// "Order by Points" deselects this one and fires the event that resets the order to
		// "points".
		orderAlpha.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				orderAlphaItemStateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.ipady = 8;
		getContentPane().add(orderAlpha, gridBagConstraints);

		buttonGroup1.add(jRadioButton1);
		// Preselected to agree with the initial "points" value of selectedOrder.
		jRadioButton1.setSelected(true);
		jRadioButton1.setText("Order by Points");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.ipady = 8;
		getContentPane().add(jRadioButton1, gridBagConstraints);

		pack();
	}

	//GEN-END:initComponents

	private void butCancelActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butCancelActionPerformed
		shutUpShop();
	}//GEN-LAST:event_butCancelActionPerformed

	private void butCSVActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butCSVActionPerformed
		// A new report object is built per click, so it always reflects the radio choice current
		// at that moment.
		rptLoyaltyPoints rpt = new rptLoyaltyPoints(selectedOrder);
		rpt.saveAsCSV(this);
	}//GEN-LAST:event_butCSVActionPerformed

	private void butEmailActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butEmailActionPerformed
		rptLoyaltyPoints rpt = new rptLoyaltyPoints(selectedOrder);
		// The email action receives the desktop pane, whereas the CSV action receives this frame.
		rpt.sendByEmail(getDesktopPane());
	}//GEN-LAST:event_butEmailActionPerformed

	private void shutUpShop()
	{
		try
		{
			// If a vetoable-change listener vetoes closing, the exception is swallowed and the
			// frame simply stays open.
			this.setClosed(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	private void butPreviewActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butPreviewActionPerformed
		rptLoyaltyPoints rpt = new rptLoyaltyPoints(selectedOrder);
		rpt.previewPDF();
	}//GEN-LAST:event_butPreviewActionPerformed

	private void butPrintActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_butPrintActionPerformed
		rptLoyaltyPoints rpt = new rptLoyaltyPoints(selectedOrder);
		rpt.printPDF(false);
	}//GEN-LAST:event_butPrintActionPerformed

	private void formInternalFrameOpened(InternalFrameEvent evt)
	{//GEN-FIRST:event_formInternalFrameOpened
		enableToolbarButtons();
	}//GEN-LAST:event_formInternalFrameOpened

	private void radioCurrentStateChanged(ChangeEvent evt)
	{//GEN-FIRST:event_radioCurrentStateChanged
	}//GEN-LAST:event_radioCurrentStateChanged

	private void radioCurrentItemStateChanged(ItemEvent evt)
	{//GEN-FIRST:event_radioCurrentItemStateChanged
	}//GEN-LAST:event_radioCurrentItemStateChanged

	private void cboFromPeriodItemStateChanged(ItemEvent evt)
	{//GEN-FIRST:event_cboFromPeriodItemStateChanged
	}//GEN-LAST:event_cboFromPeriodItemStateChanged

	private void cboFromPeriodActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_cboFromPeriodActionPerformed
	}//GEN-LAST:event_cboFromPeriodActionPerformed

	private void cboToPeriodItemStateChanged(ItemEvent evt)
	{//GEN-FIRST:event_cboToPeriodItemStateChanged
	}//GEN-LAST:event_cboToPeriodItemStateChanged

	private void cboToPeriodActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_cboToPeriodActionPerformed
	}//GEN-LAST:event_cboToPeriodActionPerformed

	private void alphaOrderItemStateChanged(ItemEvent evt)
	{//GEN-FIRST:event_alphaOrderItemStateChanged
	}//GEN-LAST:event_alphaOrderItemStateChanged

	/**
	 * Runs on both selection and deselection of orderAlpha; for example, clicking "Order by
	 * Points" deselects orderAlpha, isSelected returns false, and selectedOrder becomes "points".
	 */
	private void orderAlphaItemStateChanged(ItemEvent evt)
	{
		System.out.println(orderAlpha.isSelected());
		if (orderAlpha.isSelected()){
			selectedOrder = "alpha";
		}else
			selectedOrder = "points";
	}

}
