/*
 * Builds a form that produces a plant register report for a chosen depot and asset register,
 * together with an unposted nominals report, then lets the user print, preview, email or save
 * both. Create reads the two combos in handleCreate, and threadedReport runs doReport on a new
 * thread while a cancel dialog is shown. doReport enables the four toolbar buttons only when both
 * reports say ok. The toolbar handlers act on the report objects held in rptPlantReg and
 * rptUnposted; cancel stops them and the Exit path clears them. newIFrame returns the frame that
 * reuseFrame gives for PAGENAME, and builds a new one only when that is null.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.rptUnpostedNominals;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DlgCancel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class ifrmPlantRegister extends DCSInternalFrame implements Cancellable
{
	/**
	 * Placeholder only, since loadCombos replaces it with the model from Depot.getCBM before the
	 * combo uses it.
	 */
	private DCSComboBoxModel dcs_cboDepot = new DCSComboBoxModel();

	/**
	 * Key used by newIFrame for frame reuse and returned by getStringKey; Class.toString gives
	 * "class ie.galrirel.hire.ifrmPlantRegister".
	 */
	private static String PAGENAME = ifrmPlantRegister.class.toString();

	/**
	 * Reports from the latest Create run; null before the first run and after Exit. doReport
	 * replaces both at the start of each run, so cancel stops the current pair.
	 */
	rptPlantRegister2 rptPlantReg = null;
	rptUnpostedNominals rptUnposted = null;
	/**
	 * Worker thread and cancel dialog of the latest run; doReport's finally block disposes the
	 * dialog and sets it back to null.
	 */
	private Thread t = null;
   	private DlgCancel dlgCancel = null;
   	
	/**
	 * initComponents must run first, because loadCombos and setupToolbar use the combos and
	 * buttons it creates.
	 */
	private ifrmPlantRegister()
	{
		super();
		initComponents();
		loadCombos();
		setupToolbar();
		this.setPreferredSize(640, 300);
	}
	
	public static final ifrmPlantRegister newIFrame()
	{
		ifrmPlantRegister frm = (ifrmPlantRegister)reuseFrame(PAGENAME);
		if (frm == null)
			return new ifrmPlantRegister();
		return frm;
	}
	
	public String getMenuName()
	{
		return "Plant Register";
	}

	public String getStringKey()
	{
		return PAGENAME;
	}
	
	/**
	 * Runs at construction and at the start of each report run, so no output button can act on
	 * reports while they are missing or being rebuilt.
	 */
	private void setupToolbar()
	{		
		// Enable/disable toolbar
		pr_Print.setEnabled(false);
		pr_Preview.setEnabled(false);
		pr_Email.setEnabled(false);
		pr_CSV.setEnabled(false);
	}
	
	private void loadCombos()
	{
		dcs_cboDepot = Depot.getCBM();
		// Puts "All Depots" at index 0 with shadow value -1, which is why handleCreate treats
		// index 0 as the all-depots case.
		dcs_cboDepot.insertElementAt("All Depots", new Integer(-1), 0);
		cboDepot.setModel(dcs_cboDepot);
	}

	
	private void handleCreate()
	{
		String depot = null;
		// Index 0 sends "-1"; any other index sends the selected Depot's code as text, so a depot
		// with code 7 gives "7".
		if (cboDepot.getSelectedIndex() == 0)
		{
			depot = "-1";
		}
		else
		{
			depot = new Integer(((Depot)dcs_cboDepot.getSelectedShadow()).getCod()).toString();
		}
		
		// Always "H" or "M", the two fixed items set in initComponents.
		String assetReg = cboAssetReg.getSelectedItem().toString();
		threadedReport(depot,assetReg);
	}
	
	/**
	 * Both parameters are final so the anonymous Runnable can capture them.
	 */
	private void threadedReport(final String depot, final String assetReg)
	{
		t = new Thread(new Runnable()
		{
			public void run()
			{
				doReport(depot,assetReg);
			}
		});
		// The dialog gets this frame, which implements Cancellable; its cancel method stops both
		// reports. The thread starts before show is called.
		dlgCancel = new DlgCancel(this);
		dlgCancel.setLocationRelativeTo(this);
		t.start();
		dlgCancel.show();		
	}

	private void doReport(String depot, String assetReg)
	{
		try
		{
			// Create stays disabled until the finally block re-enables it, and the output buttons
			// go off again for the new run.
			cmdPRCreate.setEnabled(false);
			setupToolbar();
			// Both objects are created before either generates, so cancel can reach both of them
			// from the start.
			rptPlantReg = new rptPlantRegister2();
			rptUnposted = new rptUnpostedNominals();
			rptPlantReg.generateReport(depot,assetReg,false);
			// If the plant register fails, the unposted report is skipped and the toolbar stays
			// disabled; the finally block still runs.
			if (!rptPlantReg.ok())
				return;
			rptUnposted.generateReport();
			// The output buttons and the message appear only when both reports are ok.
			if (rptUnposted.ok())
			{
				// Enable/disable toolbar
				pr_Print.setEnabled(true);
				pr_Preview.setEnabled(true);
				pr_Email.setEnabled(true);
				pr_CSV.setEnabled(true);
				JOptionPane.showMessageDialog(this, "Report Generated");
			}
		}
		catch (Exception te)
		{
			// Any exception from either report is logged and shown here instead of ending the
			// thread silently.
			Helper.errorMessageLogged(this, te, "Error running Report");
		}
		finally
		{
			// Always runs, even on the early return or an exception, so the cancel dialog is
			// closed and Create is enabled again whatever happened. dlgCancel is set to null so a
			// later run cannot dispose the same dialog twice. The close is queued on the Swing event
			// thread so it runs only after threadedReport has called show().
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (dlgCancel != null)
					{
						dlgCancel.dispose();
						dlgCancel = null;
					}
				}
			});
			cmdPRCreate.setEnabled(true);
		}
	}
		
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jToolbar6 = new JToolBar();
		pr_Print = new JButton();
		pr_Preview = new JButton();
		pr_Email = new JButton();
		pr_CSV = new JButton();
		jSeparator9 = new JSeparator();
		cmdPRExit = new JButton();
		jPanel1311 = new JPanel();
		jLabel26111 = new JLabel();
		cmdPRCreate = new JButton();
		cboDepot = new JComboBox();
		jLabel1 = new JLabel();
		cboAssetReg = new JComboBox();

		// Content rows: toolbar at row 0, separator at row 1, details panel at row 3, Exit at row
		// 4.
		getContentPane().setLayout(
			new GridBagLayout());
		setClosable(true);
		setIconifiable(true);
		setTitle("Plant Register Report");
		setPreferredSize(new java.awt.Dimension(700, 280));

		jToolbar6.setFloatable(false);

		pr_Print.setIcon(new ImageIcon(
			getClass().getResource(
				"/toolbarButtonGraphics/general/Print16.gif")));
		pr_Print.setToolTipText("Print Report");
		pr_Print.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				pr_PrintActionPerformed(evt);
			}
		});

		jToolbar6.add(pr_Print);

		pr_Preview.setIcon(new ImageIcon(
			getClass().getResource(
				"/toolbarButtonGraphics/general/PrintPreview16.gif")));
		pr_Preview.setToolTipText("Print Preview");
		pr_Preview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				pr_PreviewActionPerformed(evt);
			}
		});

		jToolbar6.add(pr_Preview);

		pr_Email.setIcon(new ImageIcon(
			getClass().getResource(
				"/toolbarButtonGraphics/general/SendMail16.gif")));
		pr_Email.setToolTipText("Email Report");
		pr_Email.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				pr_EmailActionPerformed(evt);
			}
		});

		jToolbar6.add(pr_Email);

		pr_CSV.setIcon(new ImageIcon(
			getClass().getResource(
				"/toolbarButtonGraphics/general/SaveAs16.gif")));
		pr_CSV.setToolTipText("Save Report");
		pr_CSV.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				pr_CSVActionPerformed(evt);
			}
		});

		jToolbar6.add(pr_CSV);

		GridBagConstraints jToolbar6LConstraints = new GridBagConstraints();
		jToolbar6LConstraints.gridx = 0;
		jToolbar6LConstraints.gridy = 0;
		jToolbar6LConstraints.fill = GridBagConstraints.HORIZONTAL;
		jToolbar6LConstraints.anchor = GridBagConstraints.NORTH;
		jToolbar6LConstraints.weightx = 1.0;
		getContentPane().add(jToolbar6, jToolbar6LConstraints);

		GridBagConstraints jSeparator9LConstraints = new GridBagConstraints();
		jSeparator9LConstraints.gridx = 0;
		jSeparator9LConstraints.gridy = 1;
		jSeparator9LConstraints.fill = GridBagConstraints.BOTH;
		// The 800-pixel internal padding stretches the separator across the frame's width.
		jSeparator9LConstraints.ipadx = 800;
		jSeparator9LConstraints.anchor = GridBagConstraints.NORTH;
		getContentPane().add(jSeparator9, jSeparator9LConstraints);

		cmdPRExit.setText("Exit");
		cmdPRExit.setBorder(
			new BevelBorder(
				BevelBorder.RAISED,
				Color.white,
				Color.gray,
				null,
				null));
		cmdPRExit.setMaximumSize(new java.awt.Dimension(40, 20));
		cmdPRExit.setMinimumSize(new java.awt.Dimension(40, 20));
		cmdPRExit.setPreferredSize(new java.awt.Dimension(40, 20));
		cmdPRExit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cmdPRExitActionPerformed(evt);
			}
		});

		GridBagConstraints cmdExitLConstraints = new GridBagConstraints();
		cmdExitLConstraints.gridx = 0;
		cmdExitLConstraints.gridy = 4;
		cmdExitLConstraints.anchor = GridBagConstraints.SOUTHWEST;
		cmdExitLConstraints.insets = new Insets(20, 10, 10, 0);
		getContentPane().add(cmdPRExit, cmdExitLConstraints);

		jPanel1311.setLayout(new GridBagLayout());
		jPanel1311.setBorder(new TitledBorder("Report Details"));
		jPanel1311.setMinimumSize(new java.awt.Dimension(600, 100));
		jPanel1311.setPreferredSize(new java.awt.Dimension(600, 100));

		jLabel26111.setText("Depot:");
		GridBagConstraints jLabel26111LConstraints = new GridBagConstraints();
		jLabel26111LConstraints.gridx = 0;
		jLabel26111LConstraints.gridy = 0;
		jLabel26111LConstraints.anchor = GridBagConstraints.EAST;
		jLabel26111LConstraints.insets = new Insets(0, 10, 0, 0);
		jPanel1311.add(jLabel26111, jLabel26111LConstraints);

		cmdPRCreate.setText("Create");
		cmdPRCreate.setBorder(
			new BevelBorder(
				BevelBorder.RAISED,
				Color.white,
				Color.gray,
				null,
				null));
		// Create uses a mouse listener, not an action listener, so handleCreate runs from
		// mouseClicked.
		cmdPRCreate.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				cmdPRCreateMouseClicked(evt);
			}
		});

		GridBagConstraints cmdPRCreateLConstraints = new GridBagConstraints();
		// Column 6 puts Create after the depot combo at column 1 and the asset register combo at
		// column 4.
		cmdPRCreateLConstraints.gridx = 6;
		cmdPRCreateLConstraints.gridy = 0;
		cmdPRCreateLConstraints.fill = GridBagConstraints.BOTH;
		cmdPRCreateLConstraints.ipadx = 28;
		cmdPRCreateLConstraints.ipady = 10;
		cmdPRCreateLConstraints.insets = new Insets(0, 10, 0, 0);
		jPanel1311.add(cmdPRCreate, cmdPRCreateLConstraints);

		cboDepot.setMinimumSize(new java.awt.Dimension(170, 24));
		cboDepot.setPreferredSize(new java.awt.Dimension(170, 24));
		GridBagConstraints jComboBox7LConstraints = new GridBagConstraints();
		jComboBox7LConstraints.gridx = 1;
		jComboBox7LConstraints.gridy = 0;
		jComboBox7LConstraints.fill = GridBagConstraints.HORIZONTAL;
		jComboBox7LConstraints.insets = new Insets(0, 6, 0, 0);
		jPanel1311.add(cboDepot, jComboBox7LConstraints);

		jLabel1.setText("Asset Register:");
		GridBagConstraints jLabel2LConstraints = new GridBagConstraints();
		jLabel2LConstraints.gridx = 3;
		jLabel2LConstraints.gridy = 0;
		jLabel2LConstraints.insets = new Insets(0, 10, 0, 0);
		jPanel1311.add(jLabel1, jLabel2LConstraints);

		// Fixed two-item list; the selected item's text is passed straight to the report as
		// assetReg.
		cboAssetReg.setModel(new DefaultComboBoxModel(new String[] { "H", "M" }));
		cboAssetReg.setMinimumSize(new java.awt.Dimension(80, 24));
		cboAssetReg.setPreferredSize(new java.awt.Dimension(80, 24));
		GridBagConstraints cboAssetRegLConstraints = new GridBagConstraints();
		cboAssetRegLConstraints.gridx = 4;
		cboAssetRegLConstraints.gridy = 0;
		cboAssetRegLConstraints.fill = GridBagConstraints.HORIZONTAL;
		cboAssetRegLConstraints.insets = new Insets(0, 6, 0, 0);
		jPanel1311.add(cboAssetReg, cboAssetRegLConstraints);

		GridBagConstraints jPanel1311LConstraints = new GridBagConstraints();
		jPanel1311LConstraints.gridx = 0;
		jPanel1311LConstraints.gridy = 3;
		jPanel1311LConstraints.weighty = 1.0;
		jPanel1311LConstraints.insets = new Insets(17, 10, 0, 10);
		getContentPane().add(jPanel1311, jPanel1311LConstraints);

		pack();
	}

	/**
	 * Each output handler works the same way: the plant register acts first, and the unposted
	 * report runs only when that call returns true.
	 */
	private void pr_CSVActionPerformed(ActionEvent evt)
	{
		setCursor(Cursor.getDefaultCursor());
		if (!rptPlantReg.saveCSV(this))
			JOptionPane.showMessageDialog(this, "No Plant Register to Save");
		else
			rptUnposted.saveCSV(this);
		setCursor(Cursor.getDefaultCursor());
	}

	private void pr_EmailActionPerformed(ActionEvent evt)
	{
		setCursor(Cursor.getDefaultCursor());
		// The unposted report is emailed unconditionally first. Its getFilename result is then
		// passed in a one-element array to the plant register's sendEmail.
		rptUnposted.sendEmail(getDesktopPane());
		String[] files = {rptUnposted.getFilename()};
		if (!rptPlantReg.sendEmail(getDesktopPane(),files))
			JOptionPane.showMessageDialog(this, "No Plant Register to Email");
		setCursor(Cursor.getDefaultCursor());
	}

	private void pr_PreviewActionPerformed(ActionEvent evt)
	{
		setCursor(Cursor.getDefaultCursor());
		if (!rptPlantReg.previewDoc())
			JOptionPane.showMessageDialog(this, "No Plant Register to Preview");
		else
			rptUnposted.previewDoc();
		setCursor(Cursor.getDefaultCursor());
	}

	private void pr_PrintActionPerformed(ActionEvent evt)
	{
		setCursor(Cursor.getDefaultCursor());
		// If printDoc returns false, the user sees "No Data to Print" and the unposted report is
		// not printed.
		if (!rptPlantReg.printDoc(false))
			JOptionPane.showMessageDialog(this, "No Data to Print");
		else
			rptUnposted.printDoc(false);
		setCursor(Cursor.getDefaultCursor());
	}

	private void cmdPRExitActionPerformed(ActionEvent evt)
	{
		shutUpShop();
	}

	/**
	 * Clears both report references and then closes the frame. A vetoed close is caught and
	 * ignored, leaving the frame open.
	 */
	private void shutUpShop()
	{
		try
		{
			rptPlantReg = null;
			rptUnposted = null;
			setClosed(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	private void cmdPRCreateMouseClicked(MouseEvent evt)
	{
		handleCreate();
	}

	/**
	 * GUI fields, all assigned in initComponents before any other method reads them.
	 */
	private JComboBox cboAssetReg;
	private JComboBox cboDepot;
	private JButton cmdPRCreate;
	private JButton cmdPRExit;
	private JLabel jLabel1;
	private JLabel jLabel26111;
	private JPanel jPanel1311;
	private JSeparator jSeparator9;
	private JToolBar jToolbar6;
	private JButton pr_CSV;
	private JButton pr_Email;
	private JButton pr_Preview;
	private JButton pr_Print;

	/**
	 * Null checks are needed because cancel may run before the first report run, or after Exit has
	 * cleared both references.
	 */
	public void cancel()
	{
		if (rptPlantReg != null)
			rptPlantReg.stop();
		if (rptUnposted != null)
			rptUnposted.stop();
	}
	

}
