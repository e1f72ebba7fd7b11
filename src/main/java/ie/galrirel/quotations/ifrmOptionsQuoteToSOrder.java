/*
 * Presents a small internal window of actions for one quotation, whose number is passed to the
 * constructor and kept in mDocumentNumber. initComponents lays the buttons out in a single
 * GridBagLayout column and wires each one to a private handler. The Preview, Print, Email and CSV
 * handlers each build a fresh rptQuotation2, load the quote for the logged-in depot and this
 * number, then call one output method on it. Create SO opens a SalesOrderModifier on the same
 * desktop pane and asks it to create a sales order from the number, and Finish disposes the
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

public class ifrmOptionsQuoteToSOrder extends JInternalFrame
{
	/**
	 * Package-private and set once by the constructor; every handler reads it, so the 0 default is
	 * seen only before the constructor finishes.
	 */
	int				mDocumentNumber = 0;
	private JButton butPrint;
	private JButton butCreate;
	private JButton butEmail;
	private JButton butCancel;
	private JLabel lblDivide;
	private JButton butPreview;
	private JButton butCSV;

	public ifrmOptionsQuoteToSOrder(int documentNumber)
	{
		super();
		// initComponents sets the title to "Options", so the title must be set after it to win;
		// for example new ifrmOptionsQuoteToSOrder(1234) shows "Quotation 1234".
		initComponents();
		
		mDocumentNumber = documentNumber;
		this.setTitle("Quotation " + documentNumber);
	}

	private void initComponents()
	{
		butCancel = new JButton();
		lblDivide = new JLabel();
		butPreview = new JButton();
		butPrint = new JButton();
		butEmail = new JButton();
		butCSV = new JButton();
		butCreate = new JButton();

		getContentPane().setLayout(new GridBagLayout());
		this.setTitle("Options");
		// pack() at the end of this method sizes the frame from this preferred size of 210 by 310.
		this.setMinimumSize(new Dimension(210, 310));
		this.setPreferredSize(new Dimension(210, 310));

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
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
		// Only this row has a vertical weight, so the Finish row takes all spare height and the
		// button sits centred in it, below the action buttons.
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(butCancel, gridBagConstraints);

		// A single-space label in row 5 acts as a spacer between Create SO and Finish.
		lblDivide.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		getContentPane().add(lblDivide, gridBagConstraints);

		butPreview.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		// Icons are loaded from the classpath; if the resource is absent getResource returns null
		// and building the ImageIcon fails, so the window cannot be built.
		butPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview24.gif")));
		butPreview.setText("Preview");
		butPreview.setHorizontalAlignment(SwingConstants.LEADING);
		// Fixed 126 by 34 sizes keep the Preview, Print, Email and Create SO buttons the same
		// width in the west-anchored column; Create CSV sets no size and takes its natural width.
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
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 3, 5);
		getContentPane().add(butPreview, gridBagConstraints);

		butPrint.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print24.gif")));
		// With the icon-text gap set to 0 below, the leading space in the label is the only gap
		// between icon and text.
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
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		getContentPane().add(butPrint, gridBagConstraints);

		butEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail24.gif")));
		butEmail.setText("Email");
		butEmail.setAlignmentY(0.0F);
		// The Email button does not paint its background, unlike the other buttons.
		butEmail.setContentAreaFilled(false);
		butEmail.setHorizontalAlignment(SwingConstants.LEFT);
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
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		getContentPane().add(butEmail, gridBagConstraints);
		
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
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 5, 3, 5);
		getContentPane().add(butCSV, gridBagConstraints);

		butCreate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		butCreate.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Properties24.gif")));
		butCreate.setText("Create SO");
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
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// The larger top inset of 15 sets Create SO apart from the output buttons above it.
		gridBagConstraints.insets = new java.awt.Insets(15, 5, 5, 5);
		getContentPane().add(butCreate, gridBagConstraints);

		pack();
	}

	private void butCreateActionPerformed(ActionEvent evt)
	{
		// Relies on this window being inside a JDesktopPane; getDesktopPane returns null otherwise
		// and the add fails.
		SalesOrderModifier obj_SOModifier = new SalesOrderModifier();
		obj_SOModifier.setVisible(true);
		this.getDesktopPane().add(obj_SOModifier);
		try
		{
			// A vetoed maximise is ignored and the new frame keeps its normal size.
			obj_SOModifier.setMaximum(true);
		} catch (PropertyVetoException e)
		{
		}

		// Called after the frame is shown and maximised; the number is boxed into an Integer for
		// the call.
		obj_SOModifier.createSalesOrder(new Integer(mDocumentNumber));
		try
		{
			// Selecting last brings the new frame to the front; a veto is ignored and this window
			// stays open.
			obj_SOModifier.setSelected(true);
		} catch (PropertyVetoException e1)
		{
		}
	}

	private void butEmailActionPerformed(ActionEvent evt)
	{
		// Each click builds and loads a new report object, so nothing is kept between clicks or
		// shared with the other handlers.
		rptQuotation2 rpt = new rptQuotation2();
		rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.sendByEmail(getDesktopPane());
		rpt = null;
	}
	
	private void butCSVActionPerformed(ActionEvent evt)
	{
		rptQuotation2 rpt = new rptQuotation2();
		rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.saveAsCSV(this);
		rpt = null;
	}

	private void butPrintActionPerformed(ActionEvent evt)
	{
		rptQuotation2 rpt = new rptQuotation2();
		rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.printPDF(false);
		rpt = null;
	}

	private void butPreviewActionPerformed(ActionEvent evt)
	{
		rptQuotation2 rpt = new rptQuotation2();
		rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, mDocumentNumber);
		rpt.previewPDF(697, 720);
		rpt = null;
	}

	private void butCancelActionPerformed(ActionEvent evt)
	{
		// Closes this window only; any frame opened by Create SO stays open.
		dispose();
	}
}
