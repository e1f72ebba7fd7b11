/*
 * An internal frame that lets the user pick a plant description, a plant status and a location
 * from three combo boxes, then shows the matching rows in a table. The Generate handler reads the
 * three selections, turns a blank description into null and a blank status or location into 0, and
 * asks PDesc for a table model. That model is kept in a field and shown in the table. Each toolbar
 * button builds a new rptPlantStatusReport from the stored model to print it, preview it, email it
 * or save it as CSV, so they all use the result of the last Generate.
 */
package ie.galrirel.hire;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class ifrmPlantStatus extends javax.swing.JInternalFrame {

	static private AlloyLookAndFeel alloyLnF;

	/**
	 * Holds the model from the last Generate. It is null until Generate first runs, and the four
	 * toolbar handlers read it as it stands.
	 */
	DCSTableModel model = null;
	
	
	public ifrmPlantStatus() {
		// Must run first, because the combo fields used below are only created inside
		// initComponents.
		initComponents();
		// Called after the pack() in initComponents, so this fixed 700x300 size replaces the
		// packed size.
		this.setSize(700,300);
		// The status and location combos must hold items whose trimmed text is blank or an
		// integer, because Generate parses them with new Integer.
		cbxPdesc.setModel(DCSUtils.fillCombo("pdesc", "cod", "asc"));
		cbxStat.setModel(DCSUtils.fillCombo("pavail", "stat", "asc"));
		cbxLocation.setModel(DCSUtils.fillCombo("depot", "cod", "asc"));
	}
	
	/**
	 * Generate handler. It shows the wait cursor while PDesc builds the model. If a status or
	 * location item is not numeric, new Integer throws before the last line runs, so the default
	 * cursor is not put back.
	 */
	private void jButton6ActionPerformed(ActionEvent evt) {
		// create the model
		// get the values
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Stays empty when nothing is selected, so the blank check below also covers a null
		// selection.
		String pdesc = ""; 
		if (cbxPdesc.getSelectedItem() == null)
			;
		else
			pdesc = cbxPdesc.getSelectedItem().toString().trim();
		// A blank description, such as "  " trimmed to "", is passed on as null rather than as an
		// empty string.
		if ("".equals(pdesc)) 
			pdesc = null;
		// A null or blank selection becomes 0. Other text is trimmed and parsed, so " 3 " gives 3.
		Integer status = null;
		if (cbxStat.getSelectedItem() == null)
			status = new Integer(0);
		else {
			if (cbxStat.getSelectedItem().toString().trim().equals(""))
				status = new Integer(0);
			else 
				status = new Integer(cbxStat.getSelectedItem().toString().trim());
		}
		// Same rule as status: a null or blank location becomes 0, otherwise the trimmed text is
		// parsed as an integer.
		Integer location = null;
		if (cbxLocation.getSelectedItem() == null)
			location = new Integer(0);
		else {
			if (cbxLocation.getSelectedItem().toString().trim().equals(""))
				location = new Integer(0);
			else 
				location = new Integer(cbxLocation.getSelectedItem().toString().trim());
		}

		PDesc plantDesc = new PDesc();
		// The result is stored in the field, not a local, so the print, preview, email and CSV
		// buttons can reuse it.
		model = plantDesc.getPlantStatusTM(pdesc, location, status);
		
		// Replaces the empty placeholder model set in initComponents.
		tblTable.setModel(model);
		setCursor(Cursor.getDefaultCursor());
	}

	
	
	/**
	 * Cancel button: closes the frame through shutUpShop.
	 */
	private void jButton5ActionPerformed(ActionEvent evt) {
		shutUpShop();
	}
	
	
	/**
	 * Save-as-CSV handler. Like the other three output handlers, it builds a fresh report object
	 * and passes the current model, which is null if Generate has not run yet.
	 */
	private void jButton2ActionPerformed(ActionEvent evt) {
		rptPlantStatusReport rpt = new rptPlantStatusReport();
		rpt.setTableModel(model);
		rpt.saveAsCSV(this);
	}
	
	
	/**
	 * Email handler. It passes this frame's desktop pane to sendByEmail.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		rptPlantStatusReport rpt = new rptPlantStatusReport();
		rpt.setTableModel(model);
		rpt.sendByEmail(getDesktopPane());		
	}
	
	/**
	 * Preview handler. It hands the stored model to a new report and calls previewPDF.
	 */
	private void jButton222ActionPerformed(ActionEvent evt) {
		rptPlantStatusReport rpt = new rptPlantStatusReport();
		rpt.setTableModel(model);
		rpt.previewPDF();		
	}
	
	/**
	 * Print handler. It hands the stored model to a new report and calls printPDF with false.
	 */
	private void jButton231ActionPerformed(ActionEvent evt) {
		rptPlantStatusReport rpt = new rptPlantStatusReport();
		rpt.setTableModel(model);
		rpt.printPDF(false);		
	}
	
	
	/**
	 * Creates every component first, then configures and places them. The content pane is a
	 * GridBagLayout with the toolbar in row 0, a separator in row 1 and the filter panel in row 2.
	 */
	private void initComponents() {
		this.jMenuBar1 = new JMenuBar();
		this.jMenu1 = new JMenu();
		this.jToolBar62 = new JToolBar();
		this.jButton231 = new JButton();
		this.jButton222 = new JButton();
		this.jButton1 = new JButton();
		this.jButton2 = new JButton();
		this.jSeparator91 = new JSeparator();
		this.jPanel1 = new JPanel();
		this.cbxLocation = new JComboBox<>();
		this.jLabel1 = new JLabel();
		this.jScrollPane1 = new JScrollPane();
		this.tblTable = new JTable();
		this.jButton5 = new JButton();
		this.jButton6 = new JButton();
		this.jLabel3 = new JLabel();
		this.jLabel4 = new JLabel();
		this.cbxPdesc = new JComboBox<>();
		this.cbxStat = new JComboBox<>();

		this.jMenu1.setText("Menu");
		this.jMenuBar1.add(this.jMenu1);

		getContentPane().setLayout(new GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Plant Status Report");

		// Toolbar icons are loaded from the classpath through getResource with an absolute path.
		this.jButton231.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/Print16.gif")));
		this.jButton231.setToolTipText("Print To Default System Printer");
		// Each anonymous listener only forwards to a private handler method, which keeps the
		// handler logic out of the layout code.
		this.jButton231.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton231ActionPerformed(evt);
			}
		});
		this.jToolBar62.add(this.jButton231);

		this.jButton222.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/PrintPreview16.gif")));
		this.jButton222.setToolTipText("Print Preview");
		this.jButton222.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton222ActionPerformed(evt);
			}
		});
		this.jToolBar62.add(this.jButton222);

		this.jButton1.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/SendMail16.gif")));
		this.jButton1.setToolTipText("Send Report in PDF Format By E-Mail");
		this.jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton1ActionPerformed(evt);
			}
		});
		this.jToolBar62.add(this.jButton1);

		this.jButton2.setIcon(new ImageIcon(getClass().getResource(
				"/toolbarButtonGraphics/general/SaveAs16.gif")));
		this.jButton2.setToolTipText("Save Report As Comma Seperated");
		this.jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton2ActionPerformed(evt);
			}
		});
		this.jToolBar62.add(this.jButton2);

		// The toolbar spans three columns and has weightx 1, so it stretches across the frame and
		// stays anchored at the top.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0D;
		getContentPane().add(this.jToolBar62, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(this.jSeparator91, gridBagConstraints);

		// Inside the panel, row 0 holds the description label and combo (columns 1 and 2) and the
		// status label and combo (columns 3 and 4). Row 1 holds the location label and combo plus
		// Generate in column 4. Row 3 holds the table and row 4 holds Cancel.
		this.jPanel1.setLayout(new GridBagLayout());

		this.jPanel1.setBorder(new TitledBorder("Plant Status Report"));
		this.jPanel1.setPreferredSize(new Dimension(400, 150));
		this.cbxLocation.setMinimumSize(new Dimension(120, 20));
		this.cbxLocation.setPreferredSize(new Dimension(120, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		this.jPanel1.add(this.cbxLocation, gridBagConstraints);

		this.jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.jLabel1.setText("Select Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5D;
		this.jPanel1.add(this.jLabel1, gridBagConstraints);

		this.jScrollPane1.setPreferredSize(new Dimension(300, 100));
		// Placeholder model of four empty rows under six blank headers. It is shown until Generate
		// replaces it.
		this.tblTable.setModel(new DefaultTableModel(new Object[][] {
				{null, null, null, null, null, null},
				{null, null, null, null, null, null},
				{null, null, null, null, null, null},
				{null, null, null, null, null, null} }, new String[] {
				"", "",
				"", "", "",
				"" }));
		this.jScrollPane1.setViewportView(this.tblTable);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 1.0D;
		// weighty 0.8 against 0.2 on the description and status combos gives the table most of the
		// extra vertical space when the frame grows.
		gridBagConstraints.weighty = 0.8D;
		this.jPanel1.add(this.jScrollPane1, gridBagConstraints);

		this.jButton5.setText("Cancel");
		this.jButton5.setHorizontalAlignment(SwingConstants.LEFT);
		this.jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton5ActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so Cancel is the last cell of its
		// row and spans to the end.
		gridBagConstraints.gridwidth = 0;
		gridBagConstraints.insets = new Insets(17, 0, 11, 0);
		this.jPanel1.add(this.jButton5, gridBagConstraints);

		this.jButton6.setText("Generate");
		this.jButton6.setHorizontalAlignment(SwingConstants.LEFT);
		this.jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ifrmPlantStatus.this.jButton6ActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		this.jPanel1.add(this.jButton6, gridBagConstraints);

		this.jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.jLabel3.setText("Select Plant Status");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5D;
		this.jPanel1.add(this.jLabel3, gridBagConstraints);

		this.jLabel4.setFont(new Font("Dialog", Font.PLAIN, 12));
		this.jLabel4.setText("Select Plant Desc");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 0.5D;
		this.jPanel1.add(this.jLabel4, gridBagConstraints);

		this.cbxPdesc.setMinimumSize(new Dimension(120, 20));
		this.cbxPdesc.setPreferredSize(new Dimension(120, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 0.5D;
		gridBagConstraints.weighty = 0.2D;
		this.jPanel1.add(this.cbxPdesc, gridBagConstraints);

		this.cbxStat.setMinimumSize(new Dimension(120, 20));
		this.cbxStat.setPreferredSize(new Dimension(120, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints.weightx = 0.5D;
		gridBagConstraints.weighty = 0.2D;
		this.jPanel1.add(this.cbxStat, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		// Weights of 1.0 give the panel all of the frame's extra space, while the toolbar and
		// separator keep their preferred height.
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(this.jPanel1, gridBagConstraints);

		// Sizes the frame to its preferred layout. The constructor then overrides this size.
		pack();
	}


	/**
	 * Closes the frame. If a listener vetoes the close, setClosed throws PropertyVetoException,
	 * which is caught and ignored, so the frame stays open.
	 */
	private void shutUpShop() {
		try {
			this.setClosed(true);
		} catch (PropertyVetoException pve) {
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton jButton1;

	private JButton jButton2;

	private JButton jButton222;

	private JButton jButton231;

	private JButton jButton5;

	private JButton jButton6;

	private JLabel jLabel1;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JMenu jMenu1;

	private JMenuBar jMenuBar1;

	private JPanel jPanel1;

	private JScrollPane jScrollPane1;

	private JSeparator jSeparator91;

	private JToolBar jToolBar62;

	/**
	 * The three combos are raw JComboBox fields, and the handlers only read their selected item
	 * through toString().
	 */
	private JComboBox cbxLocation;

	private JComboBox cbxPdesc;

	private JComboBox cbxStat;

	/**
	 * Starts with the placeholder model and is given a new model on each Generate.
	 */
	private JTable tblTable;
}
