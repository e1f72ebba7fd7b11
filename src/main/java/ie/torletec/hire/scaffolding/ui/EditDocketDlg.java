/*
 * Edits one scaffolding docket in a Swing dialog: its header fields (status, issued-to worker,
 * issue, docket and received dates, signed-by worker, customer), a table of its lines, and a panel
 * that pulls open handover lines for a customer site into the docket. Each constructor builds the
 * widgets in initComponents and then calls init, which reads the docket at once, loads its values
 * into combo models and fills the line table. Field listeners enable the Save button, and that
 * enabled state is the dirty flag Cancel checks. The selected status decides which fields are
 * editable and whether the line table shows, and handleSave validates per status, copies the
 * fields onto the docket and saves it unless saving is deferred to the caller. Lines are kept in
 * two places that must stay in step: table rows, each with its line object as shadow, and the
 * docket's own line list.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.site.SiteCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketStatus;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketType;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.NumberFormatter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EditDocketDlg.java
 */
@SuppressWarnings("serial")
public class EditDocketDlg extends DCSDialog
{
	/**
	 * Shared logger, used when a line delete fails during save and for each handover line added.
	 */
	private static final Log log = LogFactory.getLog("Scaffolding");
	/** The docket to edit */
	private ScaffoldingDocket _docket = null;
	
	/** The 'Sign by' combo model */
	private DCSComboBoxModel _cbmSignedBy = null;

	/** The 'Issued to' combo model */
	private DCSComboBoxModel _cbmIssuedTo = null;
	
	/** The 'Status' combo model */
	private DCSComboBoxModel _cbmStatus = null;

		/** Should we commit changes to the docket immediately, or defer it to the parent */
	private boolean _deferSave;
	
	/** has a save been performed on this dialog */
	private boolean saved = false;
	
	/** The new status to set */
	private ScaffoldingDocketStatus _stat = null;
	
	/** The lines */
	private DCSTableModel _lines = null;
	
	/** This dialog */
	private DCSDialog _thisDlg = null;
	
	/**
	 * Creates new form EditDocketDlg
	 */
	public EditDocketDlg()
	{
		// Widgets must exist before init, because init writes the docket's values straight into
		// them.
		initComponents();

		init();
	}

	/**
	 * Creates new form EditDocketDlg 
	 * 
	 * @param d The docket to edit
	 */
	public EditDocketDlg(ScaffoldingDocket d)
	{
		initComponents();

		// Assigned before init, which dereferences the docket on its first line.
		_docket = d;

		init();
	}
	
	/**
	 * Opens the dialog with a fixed status: init selects it, locks the status combo, and for
	 * RECEIVED fills a missing received date with the operating date.
	 */
	public EditDocketDlg(ScaffoldingDocket d, ScaffoldingDocketStatus stat)
	{
		initComponents();

		// Both fields are set before init, which reads them to choose the status selection and the
		// received date.
		_stat = stat;
		_docket = d;

		init();
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.common.DCSDialog#showMe()
	 */
	public void showMe()
	{
		super.showMe(false);
	}
	
	/**
	 * Initialise component state. Buttons to default states. Synch combobox selections
	 */
	private void init()
	{
		// Kept so the property listener inside handleAddHandoverLines can parent its message box
		// on this dialog; inside that anonymous class, this is the listener.
		_thisDlg = this;
		
		boolean enableSave = false;
		
		setTitle(_docket.getDocketType().getType() + " Docket");
		// The number is set as an Integer; handleSave later casts the field value back to Integer.
		ftxDocketNo.setValue(new Integer(_docket.getDocketNo()));
		Helper.setComponentEnabled(ftxDocketNo, false);
		
		txtDocketType.setText(_docket.getDocketType().getType());
		
		// Each combo entry carries a status object as its shadow; setSelectedViaShadow picks the
		// entry whose shadow matches.
		_cbmStatus = ScaffoldingDocketStatus.getET().getComboModel("status", true);
		cboStatus.setModel(_cbmStatus);
		if (_stat != null)
		{
			_cbmStatus.setSelectedViaShadow(_stat);
			// Disabled so the status passed to the constructor cannot be changed by the user.
			cboStatus.setEnabled(false);
		}
		else
		{
			_cbmStatus.setSelectedViaShadow(_docket.getDocketStatus());
		}
		
		_cbmIssuedTo = Worker.getCBM(true, null);
		// A blank entry with a null shadow is put first so a docket with no issued-to shows blank;
		// handleSave treats a null shadow as nothing selected.
		_cbmIssuedTo.insertElementAt("", null, 0);
		cboIssuedTo.setModel(_cbmIssuedTo);
		_cbmIssuedTo.setSelectedViaShadow(_docket.getIssuedTo());

		beanIssueDate.setDate(_docket.getIssueDate());
		beanDocketDate.setDate(_docket.getDocketDate());
		Date d = _docket.getReceivedDate();
		// Only when receiving is the received date defaulted, and only if the docket has none; an
		// existing received date is kept as it is.
		if (_stat != null)
		{
			if (_stat.getNsuk() == ScaffoldingDocketStatus.RECEIVED.getNsuk())
			{
				// Receiving, set receive date to current date
				if (d == null)
				{
					d = SystemInfo.getOperatingDate();
					enableSave = true;
				}
			}
		}
		beanRecvDate.setDate(d);

		Helper.setComponentEnabled(txtDocketType, false);
		Helper.setComponentEnabled(ftxDocketNo, false);

		// The customer may be null; then the name and address stay blank and the site combo below
		// is not given a customer.
		Customer c = _docket.getCustomer();
		if (c != null)
		{
			beanCustDetails.setNameText(c.getNam());
			beanCustDetails.setAddress(c.getAddress());
		}

		_cbmSignedBy = Worker.getET().getComboModel("name", "name", true);
		// The "-- Select --" entry has a null shadow, which handleSave counts as no signer: a
		// warning for USED, an error for RECEIVED.
		_cbmSignedBy.insertElementAt("-- Select --",  null, 0);
		cboSignedBy.setModel(_cbmSignedBy);
		_cbmSignedBy.setSelectedViaShadow(_docket.getSignedBy());
		
		// Reset so getDocket returns null until a save succeeds.
		saved = false;

		// Added after the number is loaded, so filling the field in init does not itself enable
		// Save.
		ftxDocketNo.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				btnSave.setEnabled(true);
			}

			public void insertUpdate(DocumentEvent e)
			{
				btnSave.setEnabled(true);
			}

			public void removeUpdate(DocumentEvent e)
			{
				btnSave.setEnabled(true);
			}
		});
		
		Class sc = String.class;
		Class bc = BigDecimal.class;
		Class ic = Integer.class;
		// Column order here must match the data array built in addLine and the column indexes
		// written in handleEditLine; column 0 holds the linked docket number from buildRefs.
		String[] headings = {"Handover", "Desc", "Grid Ref", "Cont. Val", "Qty", "Length", "Width", "Height", "Value"};
		Class[] types = {sc, sc, sc, bc, bc, bc, bc, bc, bc};
		// One hidden shadow column holds each row's ScaffoldingDocketLine, so edit and delete can
		// reach the line object from a row.
		String[] shadowHead = {"line"};
		Class[] shadowType = {ScaffoldingDocketLine.class};
		_lines = new DCSTableModel(headings, types, shadowHead, shadowType);
		// Existing lines only get table rows here; they are already in the docket's list, so
		// docket.addLine is not called.
		List lines = _docket.getLines();
		Iterator i = lines.iterator();
		while (i.hasNext())
		{
			ScaffoldingDocketLine l = (ScaffoldingDocketLine)i.next();
			addLine(l);
		}
		
		// Handover dockets never show the handover picker. Other types show it, but
		// handleEnableComponents below hides it again for NOT_ISSUED, ISSUED and DISCARDED, so it
		// stays only for USED and RECEIVED.
		if (_docket.getDocketType().getNsuk() == ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk())
		{
			// Not a delivery docket, can't deliver already hired stock
			pnlSelectHandovers.setVisible(false);
		}
		else
		{
			pnlSelectHandovers.setVisible(true);
			if (c != null)
			{
				gridRefCombo.setCustomer(c);
			}
		}

		pnlDetails.setModel(_lines);
		
		// Runs after the type-based visibility above, so the status rules have the last word on
		// which fields are enabled and whether lines show.
		handleEnableComponents();
		
		// Save button
		btnSave.setEnabled(!isSaved());

		// A fixed start size replaces the packed size from initComponents and becomes the minimum,
		// so the dialog can grow but not shrink below it.
		setSize(500, 600);
		setMinimumSize(getSize());
		setResizable(true);
	}
	
	/**
	 * From the Form editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{//GEN-BEGIN:initComponents
		pnlHead = new JPanel();
		jLabel1 = new JLabel();
		txtDocketType = new JTextField();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
		beanCustDetails = new beanNameAddress();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel6 = new JLabel();
		cboSignedBy = new JComboBox<>();
		jLabel7 = new JLabel();
		beanDocketDate = new beanDatePicker();
		// Integer-only parsing, so a fractional docket number is not accepted as a number.
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setParseIntegerOnly(true);
		ftxDocketNo = new JFormattedTextField(new NumberFormatter(format));
		beanRecvDate = new beanDatePicker();
		jLabel8 = new JLabel();
		cboIssuedTo = new JComboBox<>();
		jLabel9 = new JLabel();
		cboStatus = new JComboBox<>();
		jLabel10 = new JLabel();
		beanIssueDate = new beanDatePicker();
		jPanel1 = new JPanel();
		pnlButtons = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();
		pnlDetails = new PanelDetailsTable();
		pnlSelectHandovers = new JPanel();
		jLabel11 = new JLabel();
		btnAddHandovers = new JButton();
		jLabel12 = new JLabel();
		jLabel13 = new JLabel();
		beanHndStartDate = new beanDatePicker();
		beanHndEndDate = new beanDatePicker();
		gridRefCombo = new SiteCombo();
		gridRefCombo.init(true);

		// Closing from the window frame disposes at once, without the unsaved-changes prompt that
		// the Cancel button gives.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pnlHead.setLayout(new GridBagLayout());

		pnlHead.setBorder(BorderFactory.createTitledBorder("Docket"));
		jLabel1.setText("Type");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(jLabel1, gridBagConstraints1);

		txtDocketType.setColumns(8);
		// Disabled here and again through Helper in init; the type is display only.
		txtDocketType.setEnabled(false);
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(txtDocketType, gridBagConstraints1);

		jLabel4.setText("Customer");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(jLabel4, gridBagConstraints1);

		jLabel5.setText("Address");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 0);
		pnlHead.add(jLabel5, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(beanCustDetails, gridBagConstraints1);

		jLabel2.setText("Docket No");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 4);
		pnlHead.add(jLabel2, gridBagConstraints1);

		jLabel3.setText("Issue Date");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = new Insets(4, 0, 4, 4);
		pnlHead.add(jLabel3, gridBagConstraints1);

		jLabel6.setText("Signed By");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(jLabel6, gridBagConstraints1);

		// Like the other field listeners, this only enables Save, so Save's enabled state records
		// that something changed.
		cboSignedBy.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboSignedByItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.gridwidth = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(cboSignedBy, gridBagConstraints1);

		jLabel7.setText("Docket Date");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = new Insets(4, 0, 4, 4);
		pnlHead.add(jLabel7, gridBagConstraints1);

		beanDocketDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanDocketDatePropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 0, 0, 4);
		pnlHead.add(beanDocketDate, gridBagConstraints1);

		ftxDocketNo.setColumns(8);
		// The docket number is display only; handleSave still reads its value and writes it back.
		ftxDocketNo.setEnabled(false);
		ftxDocketNo.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxDocketNoPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
		pnlHead.add(ftxDocketNo, gridBagConstraints1);

		beanRecvDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanRecvDatePropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlHead.add(beanRecvDate, gridBagConstraints1);

		jLabel8.setText("Received");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(4, 0, 4, 4);
		pnlHead.add(jLabel8, gridBagConstraints1);

		// Starts disabled; handleEnableComponents enables it only for NOT_ISSUED and ISSUED.
		cboIssuedTo.setEnabled(false);
		cboIssuedTo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboIssuedToItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 0);
		pnlHead.add(cboIssuedTo, gridBagConstraints1);

		jLabel9.setText("Issued To");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(4, 0, 0, 4);
		pnlHead.add(jLabel9, gridBagConstraints1);

		// A combo sends a DESELECTED and a SELECTED event for each change; the handler acts only
		// on SELECTED.
		cboStatus.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboStatusItemStateChanged(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlHead.add(cboStatus, gridBagConstraints1);

		jLabel10.setText("Status");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlHead.add(jLabel10, gridBagConstraints1);

		beanIssueDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanIssueDatePropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 0, 0, 4);
		pnlHead.add(beanIssueDate, gridBagConstraints1);

		// The header panel sits north; jPanel1 in the centre holds the handover picker (north),
		// the line table (centre) and the buttons (south).
		getContentPane().add(pnlHead, BorderLayout.NORTH);

		jPanel1.setLayout(new BorderLayout());

		pnlButtons.setLayout(new GridBagLayout());

		pnlButtons.setBorder(BorderFactory.createEtchedBorder());
		btnSave.setText("Save");
		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});

		pnlButtons.add(btnSave, new GridBagConstraints());

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		pnlButtons.add(btnCancel, new GridBagConstraints());

		jPanel1.add(pnlButtons, BorderLayout.SOUTH);

		pnlDetails.setBorder(BorderFactory.createTitledBorder("Details"));
		// This panel's addActionListener declares TooManyListenersException; a failure is only
		// printed. Its NEW, EDIT and DELETE commands reach pnlDetailsActionPerformed.
		try
		{
			pnlDetails.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					pnlDetailsActionPerformed(evt);
				}
			});
		}
		catch (TooManyListenersException e1)
		{
			e1.printStackTrace();
		}
		jPanel1.add(pnlDetails, BorderLayout.CENTER);

		pnlSelectHandovers.setLayout(new GridBagLayout());

		pnlSelectHandovers.setBorder(BorderFactory.createTitledBorder("Handovers"));
		jLabel11.setText("Grid Ref");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlSelectHandovers.add(jLabel11, gridBagConstraints1);

		// Adds every matching open handover line for the chosen site and date range in one go.
		btnAddHandovers.setText("Add All");
		btnAddHandovers.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnAddHandoversActionPerformed(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 6;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
		pnlSelectHandovers.add(btnAddHandovers, gridBagConstraints1);

		jLabel12.setText("Start Date");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 4;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
		pnlSelectHandovers.add(jLabel12, gridBagConstraints1);

		jLabel13.setText("End Date");
		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
		pnlSelectHandovers.add(jLabel13, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 5;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
		pnlSelectHandovers.add(beanHndStartDate, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 7;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 4, 0, 0);
		pnlSelectHandovers.add(beanHndEndDate, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();

		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		pnlSelectHandovers.add(gridRefCombo, gridBagConstraints1);

		jPanel1.add(pnlSelectHandovers, BorderLayout.NORTH);

		getContentPane().add(jPanel1, BorderLayout.CENTER);

		// Sizes to preferred sizes; init later overrides this with a fixed size.
		pack();
	}//GEN-END:initComponents

	private void btnAddHandoversActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAddHandoversActionPerformed
	{//GEN-HEADEREND:event_btnAddHandoversActionPerformed
		handleAddHandoverLines();
	}//GEN-LAST:event_btnAddHandoversActionPerformed

	/**
	 * The details panel reports its buttons as action commands; any command other than NEW, EDIT
	 * or DELETE is ignored.
	 */
	private void pnlDetailsActionPerformed(java.awt.event.ActionEvent evt)
	{
		if ("NEW".equals(evt.getActionCommand()))
		{
			handleNewLine();
		}
		else if ("EDIT".equals(evt.getActionCommand()))
		{
			handleEditLine();
		}
		else if ("DELETE".equals(evt.getActionCommand()))
		{
			handleDeleteLine();
		}
	}

	private void beanRecvDatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanRecvDatePropertyChange
	{//GEN-HEADEREND:event_beanRecvDatePropertyChange
		// Only a change to the bean's "Date" property counts as an edit; other property changes
		// the bean fires leave Save as it is.
		if ("Date".equals(evt.getPropertyName()))
		{
			btnSave.setEnabled(true);
		}
	}//GEN-LAST:event_beanRecvDatePropertyChange

	private void beanDocketDatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanDocketDatePropertyChange
	{//GEN-HEADEREND:event_beanDocketDatePropertyChange
		if ("Date".equals(evt.getPropertyName()))
		{
			btnSave.setEnabled(true);
		}
	}//GEN-LAST:event_beanDocketDatePropertyChange

	private void beanIssueDatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanIssueDatePropertyChange
	{//GEN-HEADEREND:event_beanIssueDatePropertyChange
		if ("Date".equals(evt.getPropertyName()))
		{
			btnSave.setEnabled(true);
		}
	}//GEN-LAST:event_beanIssueDatePropertyChange


	/**
	 * Combo index of the last accepted status, used to put the selection back when the user
	 * refuses the Issued change. It is 0, the first entry, until a selection is handled.
	 */
	private int _oldStatus = 0;

	/**
	 * When the status is changed
	 */
	private void cboStatusItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cboStatusItemStateChanged
	{//GEN-HEADEREND:event_cboStatusItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			// Changing to Issued deletes existing lines; revert the selection if the user declines
			if (ScaffoldingDocketStatus.ISSUED.equals(_cbmStatus.getSelectedShadow()) &&
				(_docket.isPersistent()) && 
				(_lines != null) && 
				(_lines.getRowCount() > 0) && 
				!Helper.msgBoxOKCancel(this, "Setting status to 'Issued' will cause existing docket lines to be deleted. Proceed?", "Delete Lines?"))
			{
				// Listeners are removed while reverting so the programmatic setSelectedIndex does
				// not re-enter this handler and ask the question again; the same listeners are
				// added back after.
				ItemListener[] listeners = cboStatus.getItemListeners();
				for (ItemListener l : listeners)
				{
					cboStatus.removeItemListener(l);
				}
				
				cboStatus.setSelectedIndex(_oldStatus);

				for (ItemListener l : listeners)
				{
					cboStatus.addItemListener(l);
				}
			}
			
			// Visibility before the status rules run, compared afterwards to decide whether the
			// dialog must repack.
			boolean visible = pnlDetails.isVisible();
			handleEnableComponents();
			// Enable save button
			btnSave.setEnabled(true);
			// If lines visibility changed, repack the dialog
			if (pnlDetails.isVisible() != visible)
			{
				pack();				
			}
			// Recorded after any revert, so after a refusal this holds the old index again.
			_oldStatus = cboStatus.getSelectedIndex();
		}
	}//GEN-LAST:event_cboStatusItemStateChanged

	/**
	 * When the 'Issued to' combo is changed
	 */
	private void cboIssuedToItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cboIssuedToItemStateChanged
	{//GEN-HEADEREND:event_cboIssuedToItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			btnSave.setEnabled(true);
		}
	}//GEN-LAST:event_cboIssuedToItemStateChanged

	/**
	 * When the docket number field is changed 
	 */
	private void ftxDocketNoPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxDocketNoPropertyChange
	{//GEN-HEADEREND:event_ftxDocketNoPropertyChange
		if ("value".equals(evt.getPropertyName()))
		{
			Integer value = (Integer)ftxDocketNo.getValue();
		}
	}//GEN-LAST:event_ftxDocketNoPropertyChange

	/**
	 * Docket is signed by different person
	 */
	private void cboSignedByItemStateChanged(ItemEvent evt)//GEN-FIRST:event_cboSignedByItemStateChanged
	{//GEN-HEADEREND:event_cboSignedByItemStateChanged
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			btnSave.setEnabled(true);
		}
	}//GEN-LAST:event_cboSignedByItemStateChanged

	/**
	 * Save details, save the docket.
	 * @param evt
	 */
	private void btnSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSaveActionPerformed
	{//GEN-HEADEREND:event_btnSaveActionPerformed
		// Closes only when handleSave returns true; a validation failure or a declined warning
		// keeps the dialog open with its entries.
		if (handleSave())
		{
			handleClose();
		}
	}//GEN-LAST:event_btnSaveActionPerformed

	/**
	 * If the details are changed ask the user whether they want to save them
	 */
	private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
	{//GEN-HEADEREND:event_btnCancelActionPerformed
		// handleDirty returns true when the dialog should stay open.
		if (handleDirty() == false)
		{
			handleClose();
		}
	}//GEN-LAST:event_btnCancelActionPerformed

	/**
	 * Handle closing the dialog
	 */
	private boolean handleDirty()
	{
		// Has anything changed?
		if (btnSave.isEnabled() == true)
		{
			// Ask user about changes
			int res = Helper.msgBoxYesNoCancel(this,
				"Details have changed, save before exit?\nYes - Save, No - Discard, Cancel - Continue",
				"Save");

			// YES saves and keeps the dialog open if the save fails; NO discards and closes;
			// CANCEL stays open. Any other result falls through to return false, so the dialog
			// closes.
			switch (res)
			{
				case JOptionPane.YES_OPTION:
					// Save data
					if (handleSave() == false)
					{
						return true;
					}
					
					break;
				case JOptionPane.NO_OPTION:
					break;
				case JOptionPane.CANCEL_OPTION:
					// Do nothing...
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Hides and then disposes, releasing the dialog's window resources; isSaved and getDocket
	 * still read the fields afterwards.
	 */
	private void handleClose()
	{
		setVisible(false);
		dispose();		
	}
	
	/**
	 * Handle saving the data
	 */
	private boolean handleSave()
	{
		// Errors block the save outright; warnings only need the user's confirmation.
		StringBuffer errMsg = new StringBuffer();
		StringBuffer warnMsg = new StringBuffer();
		
		// An empty field gives a null value, reported as an error.
		Integer docNo = (Integer)ftxDocketNo.getValue();
		if (docNo == null)
		{
			errMsg.append("\t- Docket number must be a numeric value");
		}
		
		int st = ((ScaffoldingDocketStatus)_cbmStatus.getSelectedShadow()).getNsuk();
		
		boolean checkIssue = false;
		boolean checkDocDate = false;
		boolean checkRec = false;
		
		// Rules build up by status: ISSUED needs issued-to and issue date; USED also needs docket
		// date and only warns on a missing signer; RECEIVED needs all of these plus received date
		// and signer. For example, RECEIVED with no signer fails with "Signed by must be
		// selected". Other statuses check only the docket number.
		if (st == ScaffoldingDocketStatus.ISSUED.getNsuk())
		{
			// Issued status, select issued to and date
			checkIssue = true;
		}
		else if (st == ScaffoldingDocketStatus.USED.getNsuk())
		{
			// Used, select docket date
			checkIssue = true;
			checkDocDate = true;
			
			// Warn if signed by not selected
			if (_cbmSignedBy.getSelectedShadow() == null)
			{
				warnMsg.append("\t- Signed by not selected, continue?");
			}
		}
		else if (st == ScaffoldingDocketStatus.RECEIVED.getNsuk())
		{	
			// Received, check received date and sign by
			checkIssue = true;
			checkDocDate = true;
			checkRec = true;
		}

		if (checkIssue == true)
		{
			if (_cbmIssuedTo.getSelectedShadow() == null)
			{
				errMsg.append("\t- Issued to must be selected");
			}
			if (beanIssueDate.getDate() == null)
			{
				errMsg.append("\t- Issue date must be set");
			}
		}
		if (checkDocDate == true)
		{
			if (beanDocketDate.getDate() == null)
			{
				errMsg.append("\t- Docket date must be set");
			}
		}
		if (checkRec)
		{
			if (beanRecvDate.getDate() == null)
			{
				errMsg.append("\t- Received date must be set");
			}
			if (_cbmSignedBy.getSelectedShadow() == null)
			{
				errMsg.append("\t- Signed by must be selected");
			}
		}
		
		if (errMsg.length() > 0)
		{
			// Nothing on the docket has been changed yet when validation fails, so returning here
			// leaves it untouched.
			Helper.msgBox(this, "The following errors have occurred:\n" + errMsg.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if (warnMsg.length() > 0)
		{
			// YES_OPTION and OK_OPTION are both 0 in JOptionPane, so Yes proceeds while No or
			// closing the box stops the save.
			int resp = JOptionPane.showConfirmDialog(this, "Warning:\n" + warnMsg.toString(), "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (resp != JOptionPane.OK_OPTION)
			{
				return false;
			}
		}
		
		// Plain fields are copied first; status and issued-to are set last because the Issued
		// check below compares the docket's stored status with the new one.
		_docket.setDocketNo(docNo);
		_docket.setSignedBy((Worker)_cbmSignedBy.getSelectedShadow());
		_docket.setIssueDate((beanIssueDate.getDate()));
		_docket.setDocketDate(beanDocketDate.getDate());
		_docket.setReceivedDate(beanRecvDate.getDate());
		
		// If changing status from another status to Issued
		if ((_docket.getStatusId() != ScaffoldingDocketStatus.ISSUED.getNsuk()) &&
			(((ScaffoldingDocketStatus)_cbmStatus.getSelectedShadow()).getNsuk() == ScaffoldingDocketStatus.ISSUED.getNsuk()))
		{
			// Remove customer, job, signed by, as it hasn't been charged it can be issued to multiple places... remove the lines
			_docket.setCustomer(null);
			// Moving into Issued from any other status clears job, signer and docket date as well
			// as customer, so the docket can be issued afresh.
			_docket.setJob(null);
			_docket.setSignedBy(null);
			_docket.setDocketDate(null);
			
			// Persisted lines are marked deleted and saved at once, even when the docket save
			// itself is deferred; lines never stored are just dropped by the clear below. For
			// example, 3 lines with 2 stored give 2 delete saves and an empty list.
			List<ScaffoldingDocketLine> lines = _docket.getLines();
			for (ScaffoldingDocketLine l : lines)
			{
				if (l.isPersistent() == true)
				{
					l.setDeleted();
					try
					{
						l.save();
					}
					catch (JDataUserException e)
					{
						log.error(e.getLocalizedMessage(), e);
						// A failing line delete is logged and rethrown unchecked, which aborts the
						// rest of the save.
						throw new JDataRuntimeException("Error deleting line", e);
					}
				}
			}
			
			lines.clear();
		}

		// The status and issued-to from the combos are applied after the Issued branch has used
		// the old status.
		_docket.setStatusId(((ScaffoldingDocketStatus)_cbmStatus.getSelectedShadow()).getNsuk());
		_docket.setIssuedTo((Worker)_cbmIssuedTo.getSelectedShadow());
		
		// When deferred, the docket holds the edits only in memory and the caller must save it;
		// saved is still set so getDocket returns it.
		if (_deferSave == false)
		{
			try
			{
				_docket.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error saving scaffolding docket", e);
			}
		}
		
		saved = true;
		return true;
	}

	/**
	 * Check the docket number is not already used by a different issued to person.
	 * 
	 * @param docNo The docket number to check
	 */
	private boolean handleCheckDocketNumber(Integer docNo)
	{
		if (docNo != null)
		{
			// Key for the named query: docket type id, docket number and issued-to id.
			HashMap key = new HashMap();
			key.put("typeId", new Integer(_docket.getDocketTypeId()));
			key.put("docketNo", docNo);
			key.put("issuedTo", new Integer(_docket.getIssuedToId()));
			try
			{
				// No match raises JDataNotFoundException, which counts as the number being free;
				// only a match with a different issued-to id is rejected.
				ScaffoldingDocket docket = ScaffoldingDocket.findbyHashMap(key, "scaff_docket.FIND_BY_DOC_NO");
	
				// A docket found with a different issued to person is rejected
				if (docket != null)
				{
					if (docket.getIssuedToId() != _docket.getIssuedToId())
					{
						return false;
					}
				}
			}
			catch (JDataNotFoundException e)
			{
				// Fine!
			}
		}
		
		return true;
	}
	
	/**
	 * Sets the DeferSave attribute of the EditDocketDlg object
	 * 
	 * @param ds new value of DeferSave
	 */
	public void setDeferSave(boolean ds)
	{
		// Must be set before Save is pressed; handleSave reads it at the point of saving.
		_deferSave = ds;
	}

	/**
	 * Sets the Saved attribute of the EditDocketDlg object
	 * 
	 * @param s new value of Saved
	 */
	public void setSaved(boolean s)
	{
		// Lets the caller set the flag directly; getDocket follows whatever value it holds.
		saved = s;
	}

	/**
	 * Gets the Saved attribute of the EditDocketDlg object
	 * 
	 * @return The Saved value
	 */
	public boolean isSaved()
	{
		return saved;
	}

	/**
	 * Gets the docket attribute of the EditDocketDlg object
	 * 
	 * @return The docket, or null if not saved
	 */
	public ScaffoldingDocket getDocket()
	{
		// Null unless a save succeeded or setSaved(true) was called, so callers can tell a
		// cancelled edit from a saved one.
		if (saved == false)
		{
			return null;
		}

		return _docket;
	}

	/**
	 * When first issued the issue to should be selectable, issue date can be changed.
	 *  
	 * When checking in selected date in must be set
	 * 
	 */
	private void handleEnableComponents()
	{
		// Applies a fixed enable pattern per status. For example, USED locks issued-to, issue date
		// and received date, opens docket date and signer, and leaves the handover panel as it
		// was. Only RECEIVED shows the lines; any unlisted status leaves the fields as they are
		// but hides the lines.
		int st = ((ScaffoldingDocketStatus)_cbmStatus.getSelectedShadow()).getNsuk();
		
		boolean linesVisible = false;
		
		if (st == ScaffoldingDocketStatus.NOT_ISSUED.getNsuk())
		{
			// Issue to can be chosen
			Helper.setComponentEnabled(cboIssuedTo, true);
			// Issue date can't be set
			Helper.setComponentEnabled(beanIssueDate, false);
			// Docket date can't be set
			Helper.setComponentEnabled(beanDocketDate, false);
			// Received date can't be set
			Helper.setComponentEnabled(beanRecvDate, false);
			// Signed by can't be changed
			Helper.setComponentEnabled(cboSignedBy, false);
			// Hide handovers 
			pnlSelectHandovers.setVisible(false);
		}
		else if (st == ScaffoldingDocketStatus.ISSUED.getNsuk())
		{
			// Issue to can be chosen
			Helper.setComponentEnabled(cboIssuedTo, true);
			// Issue date can be set
			Helper.setComponentEnabled(beanIssueDate, true);
			// Docket date can't be set
			Helper.setComponentEnabled(beanDocketDate, false);
			// Received date can't be set
			Helper.setComponentEnabled(beanRecvDate, false);
			// Signed by can't be changed
			Helper.setComponentEnabled(cboSignedBy, false);
			// Hide handovers 
			pnlSelectHandovers.setVisible(false);
		}
		else if (st == ScaffoldingDocketStatus.USED.getNsuk())
		{
			// Issue to can't be chosen
			Helper.setComponentEnabled(cboIssuedTo, false);
			// Issue date can't be set
			Helper.setComponentEnabled(beanIssueDate, false);
			// Docket date can be set
			Helper.setComponentEnabled(beanDocketDate, true);
			// Received date can't be set
			Helper.setComponentEnabled(beanRecvDate, false);
			// Signed by can be set
			Helper.setComponentEnabled(cboSignedBy, true);
		}
		else if (st == ScaffoldingDocketStatus.DISCARDED.getNsuk())
		{
			// Issue to can't be chosen
			Helper.setComponentEnabled(cboIssuedTo, false);
			// Issue date can't be set
			Helper.setComponentEnabled(beanIssueDate, false);
			// Docket date can't be set
			Helper.setComponentEnabled(beanDocketDate, false);
			// Received date can't be set
			Helper.setComponentEnabled(beanRecvDate, false);
			// Signed by can't be set
			Helper.setComponentEnabled(cboSignedBy, false);
			// Hide handovers 
			pnlSelectHandovers.setVisible(false);
		}
		else if (st == ScaffoldingDocketStatus.RECEIVED.getNsuk())
		{
			// Issue to can't be chosen
			Helper.setComponentEnabled(cboIssuedTo, false);
			// Issue date can't be set
			Helper.setComponentEnabled(beanIssueDate, false);
			// Docket date can be set
			Helper.setComponentEnabled(beanDocketDate, true);
			// Received date can be set
			Helper.setComponentEnabled(beanRecvDate, true);
			// Signed by can be set
			Helper.setComponentEnabled(cboSignedBy, true);
			
			linesVisible = true;
		}
		
		// Changed only on a real difference; cboStatusItemStateChanged compares visibility before
		// and after to decide on a repack.
		if (linesVisible != pnlDetails.isVisible())
		{
			pnlDetails.setVisible(linesVisible);
		}
	}
	
	/**
	 * The line dialog gets the docket; a saved line is added to both the table and the docket, and
	 * Save is enabled. The docket itself is saved only through this dialog's Save.
	 */
	private void handleNewLine()
	{
		EditDocketLineDlg dlg = new EditDocketLineDlg(_docket);
		dlg.showMe();
		if (dlg.isSaved())
		{
			ScaffoldingDocketLine line = dlg.getLine();
			addLine(line);
			_docket.addLine(line);
			btnSave.setEnabled(true);
		}
	}
	
	/**
	 * Builds one row in heading order, with the line itself as the row's shadow value so later
	 * edits and deletes can find it.
	 */
	private void addLine(ScaffoldingDocketLine line)
	{
		Object[] data = new Object[_lines.getColumnCount()];
		
		data[0] = buildRefs(line);
		data[1] = line.getDescription();
		CustomerSite s = line.getGridRef();
		// A line without a grid ref shows an empty string, not null.
		data[2] = (s != null) ? s.getDescription() : "";
		data[3] = line.getContractValue();
		data[4] = line.getQty();
		data[5] = line.getLength();
		data[6] = line.getWidth();
		data[7] = line.getHeight();
		data[8] = line.getHireValue();
		
		_lines.addDataRow(data, new Object[]{line});
	}
	
	/**
	 * For a strike line linked to another line, returns that line's docket number; for example, a
	 * link to a line on docket 1234 gives "1234". Anything else gives null, which shows as a blank
	 * cell.
	 */
	private String buildRefs(ScaffoldingDocketLine line)
	{
		if (line.isStrike() == true)
		{
			ScaffoldingDocketLine linked = line.getLinkedTo();
			if (linked != null)
			{
				return Integer.toString(linked.getDocket().getDocketNo());
			}
		}
		
		return null;
	}
	
	private void handleEditLine()
	{
		JTable tbl = pnlDetails.getTable();
		// The selected view row is converted to a model row so a sorted table still finds the
		// right line.
		int row = tbl.convertRowIndexToModel(tbl.getSelectedRow());
		if (row >= 0)
		{
			ScaffoldingDocketLine line = (ScaffoldingDocketLine)_lines.getShadowValueAt(row, 0);
			EditDocketLineDlg dlg = new EditDocketLineDlg(line);
			dlg.showMe();
			if (dlg.isSaved())
			{
				btnSave.setEnabled(true);
			}
			else if (line.isPersistent() == true)
			{
				line = ScaffoldingDocketLine.findbyPK(line.getNsuk());
			}

			// Every cell is rewritten from the line, matching the column order used in addLine.
			_lines.setValueAt(buildRefs(line), row, 0);
			_lines.setValueAt(line.getDescription(), row, 1);
			CustomerSite s = line.getGridRef();
			_lines.setValueAt((s != null) ? s.getDescription() : "", row, 2);
			_lines.setValueAt(line.getContractValue(), row, 3);
			_lines.setValueAt(line.getQty(), row, 4);
			_lines.setValueAt(line.getLength(), row, 5);
			_lines.setValueAt(line.getWidth(), row, 6);
			_lines.setValueAt(line.getHeight(), row, 7);
			_lines.setValueAt(line.getHireValue(), row, 8);
		}
	}
	
	private void handleDeleteLine()
	{
		JTable tbl = pnlDetails.getTable();
		int row = tbl.convertRowIndexToModel(tbl.getSelectedRow());
		if (row >= 0)
		{
			// The line is removed from both the table and the docket so they stay aligned; Save is
			// enabled so the change can be stored.
			ScaffoldingDocketLine l = (ScaffoldingDocketLine)_lines.getShadowValueAt(row, 0);
			_lines.removeDataRow(row);
			_docket.removeLine(l);
			btnSave.setEnabled(true);
		}
	}

	/**
	 * Add outstanding handover lines to this docket.
	 */
	private void handleAddHandoverLines()
	{
		// nonGui queries and builds the new lines into worker fields; postGui passes them on as
		// property change events, and the listener below adds them to the table and the docket.
		DCSSwingWorker thr = new DCSSwingWorker()
		{
			// Worker state shared between nonGui and postGui: the lines built and how many
			// off-hire dates were moved later.
			private ArrayList _newLines = null;
			private int _shortHireCnt = 0;
			
			public Object nonGui()
			{
				_newLines = new ArrayList();
				
				// With no site selected nonGui returns early, leaving _newLines empty, so the
				// "lines" event still fires but adds nothing.
				CustomerSite gridRef = (CustomerSite)gridRefCombo.getSelectedItem();
				if (gridRef == null)
				{
					// Must select a grid ref to deliver stock
					return null;
				}
				
				// All handovers that are not off hired for the selected gridref... 
				DCSPreparedStatement stat = new DCSPreparedStatement();
				stat.addColumns("l.*");
				stat.addTables("scaff_docket d join sd_line l on (d.nsuk = l.docket_id) join sd_line_status sd on (sd.nsuk = l.status_id)");
				// Only lines with no date in, that is not yet off-hired, are candidates.
				stat.addWheres("l.date_in is null");
				// Restricted to the site's depot, customer and site id, to handover dockets, and
				// to lines whose status is "Open".
				stat.addParameter(new DCSParameter("d.depot", Short.valueOf(gridRef.getDepot())));
				stat.addParameter(new DCSParameter("d.cod", gridRef.getCust()));
				stat.addParameter(new DCSParameter("l.grid_ref_id", Integer.valueOf(gridRef.getSite())));
				stat.addParameter(new DCSParameter("d.docket_type_id", Integer.valueOf(ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk())));
				stat.addParameter(new DCSParameter("sd.status", "Open"));
				
				// Optional inclusive bounds on the handover docket date; either or both may be
				// left empty.
				Date d = beanHndStartDate.getDate();
				if (d != null)
				{
					stat.addParameter(new DCSParameter(" and ", "d.docket_date", ">=", d));
				}
				d = beanHndEndDate.getDate();
				if (d != null)
				{
					stat.addParameter(new DCSParameter(" and ", "d.docket_date", "<=", d));
				}
				
				PreparedStatement ps = null;
				try
				{
					// SQLException is wrapped unchecked because nonGui declares no checked
					// exceptions.
					ps = stat.getPreparedStatement();
				}
				catch (SQLException ex)
				{
					throw new RuntimeException(ex);
				}

				List<ScaffoldingDocketLine> lines = ScaffoldingDocketLine.getET().buildListFromPS(ps);
				for (ScaffoldingDocketLine hl : lines)
				{
					ScaffoldingDocket doc = hl.getDocket();
					boolean dontAdd = false;
					
					// If the handover line is linked to an SD
					if (hl.isnullScaffPtId() == false)
					{
						// Check the linked SD does not already exist in the currently added lines. If it does it
						// must've already been selected by the user so we must not auto-select it aswell
						for (int ndx = 0; ndx < _lines.getRowCount(); ndx++)
						{
							ScaffoldingDocketLine l = (ScaffoldingDocketLine)_lines.getShadowValueAt(ndx, 0);
							ScaffoldingDocketLine linked = l.getLinkedTo();
							
							if (linked != null)
							{
								if (linked.getNsuk() == hl.getNsuk())
								{
									dontAdd = true;
								}
							}
						}
						
						if (!dontAdd)
						{
							log.info("Adding line [" + doc.getDocketNo() + ", " + doc.getDocketDate() + ", " + hl.getQty() + ", " + hl.getLength() + ", " + hl.getWidth() + ", " + hl.getHeight() +"]");
							// The new line copies description, quantity and dimensions from the
							// handover line and takes the selected site as its grid ref.
							ScaffoldingDocketLine sl = new ScaffoldingDocketLine();
							sl.setDocket(_docket);
							sl.setGridRef(gridRef);
							sl.setDescription(hl.getDescription());
							sl.setQty(hl.getQty());
							sl.setHeight(hl.getHeight());
							sl.setWidth(hl.getWidth());
							sl.setLength(hl.getLength());
							// Off-hire at the docket date, or at the minimum off-hire date if that is later
							Date ohDate = _docket.getDocketDate();
							if (ohDate != null)
							{
								Date minDateIn = hl.getMinOffHireDate();
								if (minDateIn != null)
								{
									if (Helper.compareDate(minDateIn, ohDate) > 0)
									{
										ohDate = minDateIn;
										_shortHireCnt++;
									}
								}
							}
							// The handover line's date in is set only in memory here; the new line
							// links to it and is flagged as needing off-hire.
							hl.setDateIn(ohDate);
							sl.setLinkedTo(hl);
							sl.setOffhireRequired(true);
							
							_newLines.add(sl);
							
							btnSave.setEnabled(true);
						}
					}
				}
				
				return null;
			}
			
			public void postGui()
			{
				// The old value is null, so the event always fires even when the list is empty.
				firePropertyChange("lines", null,_newLines);
				if (_shortHireCnt > 0)
				{
					firePropertyChange("shortHire", null, _shortHireCnt);
				}
			}
		};
		
		// Listener that receives the worker's events: "lines" adds each new line to the table and
		// the docket, and "shortHire" shows one message however many lines were moved.
		thr.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if ("lines".equals(evt.getPropertyName()))
				{
					List lines = (List)evt.getNewValue();
					Iterator it = lines.iterator();
					while (it.hasNext())
					{
						ScaffoldingDocketLine sl = (ScaffoldingDocketLine)it.next();
						addLine(sl);
						_docket.addLine(sl);
					}
				}
				else if ("shortHire".equals(evt.getPropertyName()))
				{
					Helper.msgBoxI(_thisDlg, "Some lines had hire times less than 1 week.\nThese have been set to 1 week", "Short Hire Warning");
				}
			}
		});
		
		// Starts the worker; rows appear only when the "lines" event arrives.
		thr.go();
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private beanNameAddress beanCustDetails;
	private beanDatePicker beanDocketDate;
	/**
	 * With beanHndStartDate, optional inclusive docket-date bounds for the handover query.
	 */
	private beanDatePicker beanHndEndDate;
	private beanDatePicker beanHndStartDate;
	private beanDatePicker beanIssueDate;
	private beanDatePicker beanRecvDate;
	private JButton btnAddHandovers;
	private JButton btnCancel;
	/**
	 * Its enabled state is the dialog's record of unsaved changes, read by handleDirty.
	 */
	private JButton btnSave;
	private JComboBox cboIssuedTo;
	private JComboBox cboSignedBy;
	private JComboBox cboStatus;
	private JFormattedTextField ftxDocketNo;
	/**
	 * Selected customer site whose open handover lines Add All collects; given the docket's
	 * customer in init.
	 */
	private SiteCombo gridRefCombo;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel pnlButtons;
	/**
	 * Line table with NEW, EDIT and DELETE actions; shown only while the status is RECEIVED.
	 */
	private PanelDetailsTable pnlDetails;
	private JPanel pnlHead;
	/**
	 * Handover picker; hidden for handover dockets and for NOT_ISSUED, ISSUED and DISCARDED
	 * statuses.
	 */
	private JPanel pnlSelectHandovers;
	private JTextField txtDocketType;
	// End of variables declaration//GEN-END:variables

}
