/*
 * Presents a small internal window of actions for one sales order, whose number is given to the
 * constructor and stored in mDocumentNumber. initComponents builds a one-column GridBagLayout of
 * buttons, each forwarding its click to a private handler. The output handlers (Preview, Print,
 * Email, CSV) each create a new rptSalesOrder, load the order for the logged-in depot and this
 * number, and call one output method on it. Create DD opens a DeliveryDocketModifier on the same
 * desktop pane and asks it to create a delivery docket from the number, and Finish disposes the
 * window.
 */
package ie.galrirel.quotations;

import ie.galrirel.accounts.common.SystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ifrmOptionsSOrderToDDocket extends JInternalFrame
{
	/**
	 * Package-private; the constructor assigns it once and every handler reads it.
	 */
	int mDocumentNumber = 0;

	private JButton butPrint;
	private JButton butCreate;
	private JButton butEmail;
	private JButton butCancel;
	private JLabel lblDivide;
	private JButton butPreview;
	private JButton butCSV;

	public ifrmOptionsSOrderToDDocket(int documentNumber)
	{
		super();

		// Must run before setTitle below, because initComponents sets the title to "Options"; for
		// example new ifrmOptionsSOrderToDDocket(57) ends up titled "Sales Order 57".
		initComponents();

		mDocumentNumber = documentNumber;
		setTitle("Sales Order " + documentNumber);
	}

	private void initComponents()
	{
		butCancel = new JButton();
		lblDivide = new JLabel();
		butEmail = new JButton();
		butPrint = new JButton();
		butPreview = new JButton();
		butCSV = new JButton();
		butCreate = new JButton();

		getContentPane().setLayout(new GridBagLayout());
		setTitle("Options");
		setMinimumSize(new Dimension(210, 310));
		// The final pack() uses this 210 by 310 preferred size.
		setPreferredSize(new Dimension(210, 310));

		butCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butCancel.setText("Finish");
		butCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butCancelActionPerformed(evt);
			}
		});

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Finish sits in row 9 and rows 5, 7 and 8 hold nothing, and empty GridBagLayout rows take
		// no height, so the spacer in row 6 sits directly above Finish.
		gridBagConstraints.gridy = 9;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		// As the only row with vertical weight, the Finish row absorbs all extra height and the
		// button is centred in it.
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(butCancel, gridBagConstraints);

		// A blank single-space label used as a spacer between Create DD and Finish.
		lblDivide.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		getContentPane().add(lblDivide, gridBagConstraints);

		butEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		// The icon comes from the classpath; a missing resource makes getResource return null and
		// the ImageIcon cannot be built, so the window cannot be built.
		butEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail24.gif")));
		butEmail.setText("Email");
		butEmail.setAlignmentY(0.0F);
		// The Email button leaves its background unpainted, unlike the other buttons.
		butEmail.setContentAreaFilled(false);
		butEmail.setHorizontalAlignment(SwingConstants.LEFT);
		// The shared 126 by 34 size lines up the left-anchored buttons; Create CSV sets no size
		// and keeps its natural width.
		butEmail.setMaximumSize(new java.awt.Dimension(126, 34));
		butEmail.setMinimumSize(new java.awt.Dimension(126, 34));
		butEmail.setPreferredSize(new java.awt.Dimension(126, 34));
		butEmail.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butEmailActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(butEmail, gridBagConstraints);

		butPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print24.gif")));
		// The zero icon-text gap set below leaves this leading space as the only gap between icon
		// and text.
		butPrint.setText(" Print");
		butPrint.setActionCommand("Print");
		butPrint.setHorizontalAlignment(SwingConstants.LEADING);
		butPrint.setIconTextGap(0);
		butPrint.setMaximumSize(new java.awt.Dimension(126, 34));
		butPrint.setMinimumSize(new java.awt.Dimension(126, 34));
		butPrint.setPreferredSize(new java.awt.Dimension(126, 34));
		butPrint.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butPrintActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(butPrint, gridBagConstraints);

		butPreview.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview24.gif")));
		butPreview.setText("Preview");
		butPreview.setHorizontalAlignment(SwingConstants.LEADING);
		butPreview.setMaximumSize(new java.awt.Dimension(126, 34));
		butPreview.setMinimumSize(new java.awt.Dimension(126, 34));
		butPreview.setPreferredSize(new java.awt.Dimension(126, 34));
		butPreview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butPreviewActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 3, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(butPreview, gridBagConstraints);

		butCSV.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs24.gif")));
		butCSV.setText("Create CSV");
		butCSV.setHorizontalAlignment(SwingConstants.LEFT);
		butCSV.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butCSVActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(butCSV, gridBagConstraints);

		butCreate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butCreate.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Properties24.gif")));
		butCreate.setText("Create DD");
		butCreate.setHorizontalAlignment(SwingConstants.LEFT);
		butCreate.setMaximumSize(new java.awt.Dimension(126, 34));
		butCreate.setMinimumSize(new java.awt.Dimension(126, 34));
		butCreate.setPreferredSize(new java.awt.Dimension(126, 34));
		butCreate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butCreateActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		// A 15-pixel top inset separates Create DD from the output buttons above it.
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(butCreate, gridBagConstraints);

		pack();
	}

	private void butCreateActionPerformed(ActionEvent evt)
	{
		// The new frame is added to this window's desktop pane, so this window must itself be
		// inside one; otherwise getDesktopPane returns null and the add fails.
		DeliveryDocketModifier obj_DDModifier = new DeliveryDocketModifier();
		obj_DDModifier.setVisible(true);
		this.getDesktopPane().add(obj_DDModifier);
		try
		{
			// If the maximise is vetoed the exception is ignored and the frame stays at its normal
			// size.
			obj_DDModifier.setMaximum(true);
		} catch (PropertyVetoException e)
		{
		}

		// The docket is created only after the frame is visible and maximised; the stored int is
		// boxed into an Integer.
		obj_DDModifier.createDeliveryDocket(new Integer(mDocumentNumber));
		try
		{
			// Selecting last brings the new frame to the front; a veto is ignored and this options
			// window stays open.
			obj_DDModifier.setSelected(true);
		} catch (PropertyVetoException e1)
		{
		}
	}

	private void butCSVActionPerformed(ActionEvent evt)
	{
		// Every click builds and loads its own report, so no report state is kept or shared
		// between handlers.
		rptSalesOrder rpt = new rptSalesOrder();
		rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.saveAsCSV(this);
		rpt = null;
	}
	
	private void butEmailActionPerformed(ActionEvent evt)
	{
		rptSalesOrder rpt = new rptSalesOrder();
		rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.sendByEmail(getDesktopPane());
		rpt = null;
	}

	private void butPrintActionPerformed(ActionEvent evt)
	{
		rptSalesOrder rpt = new rptSalesOrder();
		rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.printPDF(false);
		rpt = null;
	}

	private void butPreviewActionPerformed(ActionEvent evt)
	{
		rptSalesOrder rpt = new rptSalesOrder();
		rpt.getSalesOrder(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.previewPDF(697, 720);
		rpt = null;
	}

	private void butCancelActionPerformed(ActionEvent evt)
	{
		// Closes only this window; a frame opened by Create DD stays open.
		dispose();
	}
}
