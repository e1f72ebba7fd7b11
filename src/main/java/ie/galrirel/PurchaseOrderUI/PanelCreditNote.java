/*
 * A Swing form for entering a supplier credit note, driven by a ProcessCreditNote object that
 * setPcnote must supply before the detail, VAT or supplier handlers run. setPcnote picks the
 * default date and then binds the detail and VAT tables to models from that object. Choosing a
 * supplier sets the conversion rate, hands the supplier to the process object and loads its
 * outstanding claims and invoices; double-clicking a row adds it to the note. Cell edits come back
 * through tableChanged onto the CnDetail lines and VAT overrides. saveFromScreen validates the
 * form through checkPanel and then copies the header fields into the CnHead.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.BigDecimalCellRenderer;
import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.DropDownCellEditor;
import ie.galrirel.JData.DropDownCellRenderer;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.celleditor.QtyCellEditor;
import ie.galrirel.PurchaseOrder.CnDetail;
import ie.galrirel.PurchaseOrder.CnHead;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.PiHead;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.ProcessCreditNote;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierTerms;
import ie.galrirel.accounts.purchasesUI.CurrencyCalc;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanNoteEditor;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * Implements TableModelListener so that edits in the detail and VAT tables, which display
 * registers it on, are pushed back into the process object.
 */
public class PanelCreditNote extends JPanel implements TableModelListener
{
	// Process Object
	ProcessCreditNote pcnote = null;

	// Tables
	private DCSTableModel modelNominal = null;
	/**
	 * VAT analysis rows from pcnote; column 0 holds the Short VAT code and column 4 the operator's
	 * override, which is the only column made editable.
	 */
	private DCSTableModel modelVat = null;
	/**
	 * Rebuilt from pcnote on every supplier selection; column 0's shadow value holds the
	 * CreditClaim behind each row.
	 */
	private DCSTableModel modelClaims = null;
	/**
	 * Rebuilt on every supplier selection like modelClaims; column 0's shadow value holds the
	 * PiHead behind each row.
	 */
	private DCSTableModel modelInvoices = null;

	/**
	 * Detail lines from pcnote; column 0's shadow value is the CnDetail, and columns 4, 5 and 6
	 * (quantity, cost, VAT code) are written back in tableChanged.
	 */
	private DCSTableModel modelDetails = null;

	/**
	 * Stands in for an empty override cell in handleVatOverride, so a cleared override is sent as
	 * zero rather than null.
	 */
	private static final BigDecimal ZERO = BigDecimal.valueOf(0L);

	private CurrencyCellEditor overrideeditor = null;

	/**
	 * Built by display from the same source as cbmVat2; this one feeds the VAT column renderer.
	 */
	private DCSComboBoxModel cbmVat1 = null;
	/**
	 * A second model instance from the same source, given to the VAT column editor so renderer and
	 * editor never share one model.
	 */
	private DCSComboBoxModel cbmVat2 = null;

	/**
	 * Never shown to the user: handleSupplierSelect stamps it with the supplier code, agreed rate
	 * and currency, and handleNewDetail hangs each new PoDetail on it so the item dialog sees that
	 * supplier context.
	 */
	private PoHead dummypohead = new PoHead();

	/**
	 * Records the last value passed to setEditable.
	 */
	private boolean editable = true;
	/**
	 * Supplier conversion rate, 1 when no supplier is chosen; handleVatOverride multiplies
	 * overrides by it before passing them to pcnote.
	 */
	private BigDecimal rate = new BigDecimal("1");
	/**
	 * Stays null unless multiple periods are in use and the process object has a batch; the date
	 * listener compares each chosen date against it.
	 */
	private Period batchPeriod;	// Period of the batch associated with the credit notes being processed.

	/** Creates new form PanelCreditNote */
	public PanelCreditNote()
	{
		// Widgets must exist before init couples the supplier search bean to the name/address
		// bean.
		initComponents();
		init();
		calcCurrency.setCalledFrom(CurrencyCalc._INVOICE);
		// The calculator listens to this panel, so the "supplier" property events fired in display
		// and handleSupplierSelect reach it.
		this.addPropertyChangeListener(calcCurrency);

	}

	/**
	 * Needs setPcnote first, because modelDetails and modelVat stay null until display runs; a
	 * later setPcnote makes detail columns 4 and 5 editable again.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		txtSupplierRef.setEditable(editable);
		txtOurReference.setEditable(editable);
		txtOrderNo.setEditable(editable);
		beanSupplier.setEditable(editable);
		// handleSupplierSelect enables these buttons again from the supplier choice without
		// consulting this flag.
		btnDelete.setEnabled(editable);
		btnNew.setEnabled(editable);
		beanNote.setEnabled(editable);
		beanInvoiceDate.setEditable(editable);
		calcCurrency.setEditable(editable);

		btnNew.setFocusable(editable);
		btnDelete.setFocusable(editable);

		// When not editable, the quantity, cost and VAT code columns of the details and the VAT
		// override column are locked; otherwise they are opened.
		if (!editable == true)
		{
			modelDetails.setColumnUnEditable(6);
			modelDetails.setColumnUnEditable(5);
			modelDetails.setColumnUnEditable(4);
			modelVat.setColumnUnEditable(4);
		}
		else
		{
			modelDetails.setColumnEditable(6);
			modelDetails.setColumnEditable(5);
			modelDetails.setColumnEditable(4);
			modelVat.setColumnEditable(4);
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents()
	{
		pnlHeader = new JPanel();
		lblSupplier = new JLabel();
		lblSupplierName = new JLabel();
		lblSupplierAddress = new JLabel();
		lblAmount = new JLabel();
		lblSupplierRef = new JLabel();
		lblOurRef = new JLabel();
		lblDate = new JLabel();
		lblOrderNo = new JLabel();
		txtSupplierRef = new JTextField();
		txtOurReference = new JTextField();
		txtOrderNo = new JTextField();
		beanSupplierNameAddress = new beanNameAddress();
		beanInvoiceDate = new beanDatePicker();
		panelSupplierBean = new JPanel();
		beanSupplier = new beanSupplierSearch();
		calcCurrency = new CurrencyCalc();
		panelOutstanding = new JPanel();
		tabbedClaimsInvoices = new JTabbedPane();
		panelClaims = new JPanel();
		srlClaims = new JScrollPane();
		tblClaims = new JTable();
		panelInvoices = new JPanel();
		srlInvoices = new JScrollPane();
		tblInvoices = new JTable();
		pnlPOInvoice = new JPanel();
		jScrollPane12 = new JScrollPane();
		tblDetails = new JTable();
		btnNew = new JButton();
		btnDelete = new JButton();
		ftxtUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jLabel5 = new JLabel();
		pnlFooter = new JPanel();
		beanNote = new beanNoteEditor();
		panelVatAnalysis = new JPanel();
		srlVatAnalysis = new JScrollPane();
		tblVatAnalysis = new JTable();

		// The panel stacks four bands in one column: header (row 0), outstanding claims and
		// invoices (row 1), credit note details (row 2) and the note and VAT footer (row 3).
		setLayout(new GridBagLayout());

		pnlHeader.setLayout(new GridBagLayout());

		lblSupplier.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSupplier.setText("Supplier");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnlHeader.add(lblSupplier, gridBagConstraints);

		lblSupplierName.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSupplierName.setText("Name");
		lblSupplierName.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		pnlHeader.add(lblSupplierName, gridBagConstraints);

		lblSupplierAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSupplierAddress.setText("Address");
		lblSupplierAddress.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		pnlHeader.add(lblSupplierAddress, gridBagConstraints);

		lblAmount.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAmount.setText("Amount");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlHeader.add(lblAmount, gridBagConstraints);

		lblSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSupplierRef.setText("Supplier Ref");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlHeader.add(lblSupplierRef, gridBagConstraints);

		lblOurRef.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOurRef.setText("Our Ref");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		pnlHeader.add(lblOurRef, gridBagConstraints);

		lblDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDate.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		pnlHeader.add(lblDate, gridBagConstraints);

		lblOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
		// This label sits beside txtOrderNo, which shows whatever addCreditClaim returns.
		lblOrderNo.setText("Claims");
		lblOrderNo.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 10, 0, 0);
		pnlHeader.add(lblOrderNo, gridBagConstraints);

		txtSupplierRef.setColumns(10);
		txtSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtSupplierRef.setText(" ");
		txtSupplierRef.setMinimumSize(new Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlHeader.add(txtSupplierRef, gridBagConstraints);

		txtOurReference.setColumns(10);
		txtOurReference.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtOurReference.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlHeader.add(txtOurReference, gridBagConstraints);

		// Read-only and outside focus traversal; only handleAddCreditClaim writes to it.
		txtOrderNo.setEditable(false);
		txtOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtOrderNo.setText(" ");
		txtOrderNo.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlHeader.add(txtOrderNo, gridBagConstraints);

		beanSupplierNameAddress.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		pnlHeader.add(beanSupplierNameAddress, gridBagConstraints);

		beanInvoiceDate.setPreferredSize(new Dimension(100, 20));
		// Each property change from the picker goes through the batch-period check.
		beanInvoiceDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanInvoiceDatePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		pnlHeader.add(beanInvoiceDate, gridBagConstraints);

		panelSupplierBean.setLayout(new BorderLayout());

		// Only the "Supplier" property is acted on; see beanSupplierPropertyChange.
		beanSupplier.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanSupplierPropertyChange(evt);
			}
		});
		panelSupplierBean.add(beanSupplier, BorderLayout.CENTER);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.4;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		pnlHeader.add(panelSupplierBean, gridBagConstraints);

		// Recalculated amounts are copied into pcnote through handleAmountUpdated.
		calcCurrency.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				calcCurrencyPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		pnlHeader.add(calcCurrency, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.8;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(pnlHeader, gridBagConstraints);

		panelOutstanding.setBorder(BorderFactory.createTitledBorder("Outstanding Claims & Invoices"));
		panelOutstanding.setFocusable(false);
		panelOutstanding.setMinimumSize(new Dimension(30, 100));
		panelOutstanding.setPreferredSize(new Dimension(224, 150));
		panelOutstanding.setLayout(new GridBagLayout());

		tabbedClaimsInvoices.setFocusable(false);
		tabbedClaimsInvoices.setPreferredSize(new Dimension(212, 140));

		panelClaims.setPreferredSize(new Dimension(207, 140));
		panelClaims.setLayout(new GridBagLayout());

		srlClaims.setFocusable(false);
		srlClaims.setPreferredSize(new Dimension(200, 200));

		// Placeholder model; handleSupplierSelect replaces it with the claims model from pcnote.
		tblClaims.setModel(new DefaultTableModel(new Object[][]
		{
		}, new String[]
		{
			"Order", "Date Required", "Date Promised", "Location", "Ordered By"
		})
		{
			// Indexed by column, so it must have one entry per header name (five here).
			boolean[] canEdit = new boolean[]
			{
				true, false, false, false, true
			};


			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		tblClaims.setFocusable(false);
		tblClaims.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblClaimsMouseClicked(evt);
			}
		});
		srlClaims.setViewportView(tblClaims);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		panelClaims.add(srlClaims, gridBagConstraints);

		tabbedClaimsInvoices.addTab("Claims", panelClaims);

		panelInvoices.setPreferredSize(new Dimension(207, 140));
		panelInvoices.setLayout(new GridBagLayout());

		srlInvoices.setFocusable(false);
		srlInvoices.setPreferredSize(new Dimension(200, 200));

		// Placeholder like the claims table; swapped for the invoices model on supplier selection.
		tblInvoices.setModel(new DefaultTableModel(new Object[][]
		{
		}, new String[]
		{
			"Order", "Date Required", "Date Promised", "Location", "Ordered By"
		})
		{
			boolean[] canEdit = new boolean[]
			{
				true, false, false, false, true
			};


			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		tblInvoices.setFocusable(false);
		tblInvoices.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblInvoicesMouseClicked(evt);
			}
		});
		srlInvoices.setViewportView(tblInvoices);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 7;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		panelInvoices.add(srlInvoices, gridBagConstraints);

		tabbedClaimsInvoices.addTab("Invoices", panelInvoices);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panelOutstanding.add(tabbedClaimsInvoices, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		add(panelOutstanding, gridBagConstraints);

		pnlPOInvoice.setBorder(BorderFactory.createTitledBorder("Credit Note Details"));
		pnlPOInvoice.setFocusable(false);
		pnlPOInvoice.setPreferredSize(new Dimension(323, 150));
		pnlPOInvoice.setLayout(new GridBagLayout());

		jScrollPane12.setFocusable(false);
		jScrollPane12.setFont(new Font("Dialog", Font.PLAIN, 11));
		jScrollPane12.setPreferredSize(new Dimension(200, 140));

		tblDetails.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Placeholder only; display installs pcnote's detail model, whose column layout the
		// tableChanged indices follow.
		tblDetails.setModel(new DefaultTableModel(new Object[][]
		{
		}, new String[]
		{
			"Code", "Description", "Quantity Ordered", "Quantity Received", "Line Complete", "Quantity Invoiced", "Rate", "Rate Invoiced"
		})
		{
			Class[] types = new Class[]
			{
				java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Boolean.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
			};
			boolean[] canEdit = new boolean[]
			{
				false, false, false, false, false, true, false, true
			};


			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}


			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		tblDetails.setFocusable(false);
		jScrollPane12.setViewportView(tblDetails);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 5, 2, 2);
		pnlPOInvoice.add(jScrollPane12, gridBagConstraints);

		btnNew.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNew.setMnemonic('N');
		btnNew.setText("New");
		// Starts disabled; handleSupplierSelect enables it only once a supplier is chosen, since
		// new lines need the supplier.
		btnNew.setEnabled(false);
		btnNew.setFocusable(false);
		btnNew.setHorizontalAlignment(SwingConstants.LEFT);
		btnNew.setMargin(new Insets(2, 2, 3, 2));
		btnNew.setMaximumSize(new Dimension(70, 20));
		btnNew.setMinimumSize(new Dimension(70, 20));
		btnNew.setPreferredSize(new Dimension(70, 20));
		btnNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnNewActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPOInvoice.add(btnNew, gridBagConstraints);

		btnDelete.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
		btnDelete.setMnemonic('D');
		btnDelete.setText("Delete");
		// Starts disabled; handleSupplierSelect enables it.
		btnDelete.setEnabled(false);
		btnDelete.setFocusable(false);
		btnDelete.setHorizontalAlignment(SwingConstants.LEFT);
		btnDelete.setMargin(new Insets(2, 2, 3, 2));
		btnDelete.setMaximumSize(new Dimension(70, 20));
		btnDelete.setMinimumSize(new Dimension(70, 20));
		btnDelete.setPreferredSize(new Dimension(70, 20));
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnDeleteActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPOInvoice.add(btnDelete, gridBagConstraints);

		// Read-only display of the amount still to allocate; display hands it to pcnote via
		// setRemainingField, and checkPanel requires it to round to zero.
		ftxtUnallocated.setBackground(new Color(255, 255, 204));
		ftxtUnallocated.setEditable(false);
		ftxtUnallocated.setHorizontalAlignment(SwingConstants.RIGHT);
		ftxtUnallocated.setFocusable(false);
		ftxtUnallocated.setMaximumSize(new Dimension(100, 20));
		ftxtUnallocated.setMinimumSize(new Dimension(100, 20));
		ftxtUnallocated.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlPOInvoice.add(ftxtUnallocated, gridBagConstraints);

		jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel5.setText("Remaining");
		jLabel5.setFocusable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 2);
		pnlPOInvoice.add(jLabel5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		add(pnlPOInvoice, gridBagConstraints);

		pnlFooter.setFocusable(false);
		pnlFooter.setLayout(new GridBagLayout());

		beanNote.setBorder(BorderFactory.createTitledBorder(null, "Note", TitledBorder.LEADING, TitledBorder.TOP));
		beanNote.setFocusable(false);
		beanNote.setMinimumSize(new Dimension(300, 100));
		beanNote.setPreferredSize(new Dimension(300, 100));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlFooter.add(beanNote, gridBagConstraints);

		panelVatAnalysis.setBorder(BorderFactory.createTitledBorder("Vat Analysis"));
		panelVatAnalysis.setFocusable(false);
		panelVatAnalysis.setMinimumSize(new Dimension(300, 100));
		panelVatAnalysis.setPreferredSize(new Dimension(300, 100));
		panelVatAnalysis.setLayout(new GridBagLayout());

		srlVatAnalysis.setFocusable(false);
		srlVatAnalysis.setMaximumSize(new Dimension(400, 32767));
		srlVatAnalysis.setMinimumSize(new Dimension(400, 70));
		srlVatAnalysis.setPreferredSize(new Dimension(400, 70));
		srlVatAnalysis.setRequestFocusEnabled(false);

		// Placeholder with every column locked; display swaps in pcnote's VAT model and opens
		// column 4 for overrides.
		tblVatAnalysis.setModel(new DefaultTableModel(new Object[][]
		{
		}, new String[]
		{
			"Code", "Rate", "Goods", "Vat", "Override"
		})
		{
			boolean[] canEdit = new boolean[]
			{
				false, false, false, false, false
			};


			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		});
		tblVatAnalysis.setFocusable(false);
		srlVatAnalysis.setViewportView(tblVatAnalysis);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panelVatAnalysis.add(srlVatAnalysis, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		pnlFooter.add(panelVatAnalysis, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(pnlFooter, gridBagConstraints);

	}// </editor-fold>

	/**
	 * When multiple periods are in use and a batch period is known, a date falling in another
	 * period raises a warning and is replaced by the batch period's date; a null date or no batch
	 * period passes unchecked.
	 */
	private void beanInvoiceDatePropertyChange(PropertyChangeEvent evt)
	{
		// Check if we're using multiple periods feature
		Date invoiceDate = beanInvoiceDate.getDate();
		if (invoiceDate != null && SystemConfiguration.usingMultiplePeriods())
		{
			Period periodForDate = PurchaseLedger.getPeriodForDate(invoiceDate);
			if ((batchPeriod != null) && (batchPeriod.compareTo(periodForDate) != 0))
			{
				Helper.msgBoxI(this, "Credit Notes in this batch must be dates in the period " + batchPeriod, "Warning");
				beanInvoiceDate.setDate(batchPeriod.getDate());
			}
		}
	}

	/**
	 * Only a double click with the left button adds the selected invoice.
	 */
	private void tblInvoicesMouseClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
			if (evt.getButton() == MouseEvent.BUTTON1)
			{
				handleAddInvoice();

			}
	}

	private void btnDeleteActionPerformed(ActionEvent evt)
	{
		handleDeleteDetail();
	}

	private void btnNewActionPerformed(ActionEvent evt)
	{
		handleNewDetail();
	}

	/**
	 * Only a double left click adds the selected claim.
	 */
	private void tblClaimsMouseClicked(MouseEvent evt)
	{
		if (evt.getClickCount() == 2)
			if (evt.getButton() == MouseEvent.BUTTON1)
			{
				handleAddCreditClaim();
			}
	}

	/**
	 * The search bean fires other properties as well; only "Supplier" triggers the supplier
	 * reload.
	 */
	private void beanSupplierPropertyChange(PropertyChangeEvent evt)
	{
		if ("Supplier".equals(evt.getPropertyName()))
		{
			handleSupplierSelect();
		}
	}

	/**
	 * On each "calculated" event the foreign amount, local amount and rate are re-read from the
	 * calculator into pcnote.
	 */
	private void calcCurrencyPropertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName() == "calculated")
		{
			BigDecimal payment = BigDecimal.valueOf(0L).setScale(2);
			Object o = evt.getNewValue();
			if (o != null)
				payment = (BigDecimal) o;
			handleAmountUpdated();
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void init()
	{

		// Couple the beanSupplier to the beanSupplierNameAddress
		beanSupplierNameAddress.attachTo(beanSupplier);

		// Details
		tblDetails.setFocusable(false);
		// The tables are left out of focus traversal, so keyboard focus moves between header
		// fields.
		tblInvoices.setFocusable(false);
		tblClaims.setFocusable(false);
		tblVatAnalysis.setFocusable(false);

	}


	/**
	 * Rejects null with a NullPointerException, then sets the default date, stores the process
	 * object and binds the tables.
	 */
	public void setPcnote(ProcessCreditNote proc)
	{
		if (proc == null)
		{
			throw new NullPointerException("Process Object cannot be null");
		}

		// Check if we're using multiple periods feature
		if (proc.getBatch() != null && SystemConfiguration.usingMultiplePeriods())
		{
			// batchPeriod is set before any setDate below, because setDate fires the date
			// listener, which compares against it.
			batchPeriod = PurchaseLedger.getPeriodForDate(proc.getBatch().getPeriod());

			// If the batch period is not the period of the operating date, the date defaults into
			// the batch period; otherwise the operating date is used.
			if (batchPeriod.compareTo(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate())) != 0)
			{
				beanInvoiceDate.setDate(batchPeriod.getDate());
			}
			else
			{
				beanInvoiceDate.setDate(SystemInfo.getOperatingDate());
			}
		}
		else
		{
			// Without a batch or multiple periods, the operating date is always the default.
			beanInvoiceDate.setDate(SystemInfo.getOperatingDate());
		}

		// Stored only after the date is set; the date listener reads batchPeriod but not pcnote.
		this.pcnote = proc;

		display();
	}

	private void display()
	{
		// Vat drop down boxes
		cbmVat1 = Vat.getCBMWithResaleDescPK();
		// Fresh combo models on each display call, so a repeated setPcnote does not reuse the
		// previous note's models.
		cbmVat2 = Vat.getCBMWithResaleDescPK();

		// Supplier
		if (pcnote.getCnHead().getSupplier() != null && pcnote.getCnHead().getSupplier().length() > 0)
		{
			// Only a credit note head that already names a supplier loads it into the search bean
			// here.
			Supplier supplier = Supplier.findbyPK(pcnote.getCnHead().getSupplier());
			Money amount = new Money(pcnote.getCnHead().getTotal());
			amount.setForeignCurrency(supplier.getCurrency());
			amount.setAgreedRate(supplier.getAgreed());
			beanSupplier.setSupplier(supplier);
			// Tells listeners, including the currency calculator, which supplier this note belongs
			// to.
			this.firePropertyChange("supplier", null, supplier);
		}
		txtSupplierRef.setText(pcnote.getCnHead().getSupplierRef());
		txtOurReference.setText(pcnote.getCnHead().getOurRef());

		// Detail Table
		modelDetails = pcnote.modelDetails();
		tblDetails.setModel(modelDetails);
		// With sorting, view rows differ from model rows, so row selections are converted before
		// use; table model events already carry model indices.
		tblDetails.setRowSorter(new TableRowSorter <DCSTableModel>(modelDetails));
		DropDownCellRenderer vatrenderer = new DropDownCellRenderer(cbmVat1);
		DropDownCellEditor vateditor = new DropDownCellEditor(cbmVat2);
		// Column 6 holds the VAT code, edited through a drop-down and shown through a matching
		// renderer.
		modelDetails.setColumnEditable(6);
		tblDetails.getColumnModel().getColumn(6).setCellRenderer(vatrenderer);
		tblDetails.getColumnModel().getColumn(6).setCellEditor(vateditor);
		tblDetails.setRowHeight(22);
		// Quantity edits in column 4 use two-decimal input.
		QtyCellEditor qtyCellEditor = new QtyCellEditor(Helper.getFormatBigDecimal2());
		tblDetails.getColumnModel().getColumn(4).setCellEditor(qtyCellEditor);
		QtyCellEditor priceCellEditor = new QtyCellEditor(Helper.getFormatBigDecimal2());
		tblDetails.getColumnModel().getColumn(5).setCellEditor(priceCellEditor);
		// The invoiced cost is entered with two decimals but shown with four, as is its copy in
		// column 7.
		tblDetails.getColumnModel().getColumn(5).setCellRenderer(new BigDecimalCellRenderer(Helper.getFormatBigDecimal4()));
		tblDetails.getColumnModel().getColumn(7).setCellRenderer(new BigDecimalCellRenderer(Helper.getFormatBigDecimal4()));

		modelDetails.setColumnEditable(4);
		modelDetails.setColumnEditable(5);
		// The panel listens to each new model, which is how cell edits reach tableChanged.
		modelDetails.addTableModelListener(this);

		// Vat Analysis
		modelVat = pcnote.modelVat();
		tblVatAnalysis.setModel(modelVat);
		// Only the override column of the VAT analysis can be edited.
		modelVat.setColumnEditable(4);
		QtyCellEditor vatCellEditor = new QtyCellEditor(Helper.getFormatBigDecimal2());
		tblVatAnalysis.getColumnModel().getColumn(4).setCellEditor(vatCellEditor);
		// Override edits reach handleVatOverride through tableChanged.
		modelVat.addTableModelListener(this);

		// Remaining amount field
		pcnote.setRemainingField(ftxtUnallocated);

		// Note Field
		beanNote.setNotable(pcnote.getCnHead());
	}

	/**
	 * Checks run in order and the first failure throws a JDataUserException carrying the message
	 * for the user.
	 */
	private void checkPanel()
			throws JDataUserException
	{
		if (beanSupplier.getSupplier() == null)
		{
			throw new JDataUserException("You must select a Supplier");
		}
		if (beanInvoiceDate.getDate() == null)
		{
			throw new JDataUserException("You must enter the Invoice date");
		}

		// A credit note with no detail lines is rejected.
		List details = pcnote.getCnHead().listDetails();
		if (details.size() < 1)
			throw new JDataUserException("This Invoice has no detail lines");

		// A null local amount means no amount was entered in the calculator.
		BigDecimal amt = calcCurrency.getLocalAmount();
		if (amt == null)
			throw new JDataUserException("This invoice does not have an amount entered");

		BigDecimal unalloc = (BigDecimal) ftxtUnallocated.getValue();

		// The remaining value is rounded to two places half-down and then compared by value, so
		// 0.004 and 0.005 both become 0.00 and pass, while 0.0051 becomes 0.01 and fails.
		if (Helper.ZERO.compareTo(unalloc.setScale(2, BigDecimal.ROUND_HALF_DOWN)) != 0)
			throw new JDataUserException("Remaining Value on this credit note is not zero.");

		// The reference check runs only when a non-blank supplier reference is entered; the
		// reference is passed untrimmed.
		if (txtSupplierRef.getText() != null && txtSupplierRef.getText().trim().length() > 0)
		{
			if (pcnote.supplierRefAlreadyInUse(beanSupplier.getSupplier().getCod(),
											   txtSupplierRef.getText(),
											   11))
				throw new JDataUserException("Supplier Ref already in use!");
		}


	}

	public ProcessCreditNote saveFromScreen()
			throws JDataUserException
	{
		// Validation runs first, so on failure the CnHead is left untouched and the exception
		// reaches the caller.
		checkPanel();
		CnHead head = pcnote.getCnHead();
		// The header is filled from the screen: supplier code, foreign and local amounts,
		// conversion rate, both references and the entered date.
		head.setSupplier(beanSupplier.getSupplier().getCod());
		head.setCurrencyAmount(calcCurrency.getForeignAmount());
		head.setAmount(calcCurrency.getLocalAmount());
		head.setCurrencyRate(calcCurrency.getConversionRate());
		head.setSupplierRef(txtSupplierRef.getText());
		head.setOurRef(txtOurReference.getText());
		head.setDateEntered(beanInvoiceDate.getDate());

		// Returns the same process object that setPcnote received, now carrying the screen values.
		return pcnote;
	}

	//---------------------------------------------------
	// Handle a foreign currency transaction
	//---------------------------------------------------
	private void setRate(BigDecimal newRate)
	{
		// Keeps the field and the calculator on the same rate; the field is later used for VAT
		// overrides.
		rate = newRate;
		calcCurrency.setRate(rate);
	}

	/**
	 * Occurs when the currency calculator amount field has been updated
	 */
	private void handleAmountUpdated()
	{
		// All three values come from the calculator at this moment, not from the event value.
		pcnote.setCurrencyAmount(calcCurrency.getForeignAmount());
		pcnote.setAmount(calcCurrency.getLocalAmount());
		pcnote.setCurrencyRate(calcCurrency.getConversionRate());
	}

	private void handleNewDetail()
	{
		// Each new line gets the shared dummy head, which carries the current supplier's code,
		// agreed rate and currency.
		final PoDetail pod = new PoDetail();
		pod.setPoHead(dummypohead);

		//Create the Dialog and display it
		final dlgPurchaseOrderItem_1 dlg = new dlgPurchaseOrderItem_1(pod, beanSupplier.getSupplier());
		// The listener is attached after showCC but before showMe; the dialog is non-modal, so
		// showMe returns at once and the line is added later, when the dialog reports it has
		// finished.
		dlg.showCC();

		// Watch for the user making selection
		dlg.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				// Lines are added only when the finished event arrives and the dialog reports OK;
				// a cancelled dialog adds nothing.
				if (event.getPropertyName().equals("dlg_PO_finished") && dlg.ok())
				{
					pcnote.addPoDetail(pod);
					// The new line is added to pcnote first and then marked complete.
					pod.setComplete(true);
				}
			}
		});
		// Show the dialog, NOT modal
		dlg.showMe(false);
	}

	private void handleDeleteDetail()
	{
		// The table is sorted, so the selected view row is mapped to the model row.
		int row = tblDetails.getSelectedRow();
		// With no selected row nothing is removed.
		if (row == -1)
			return;
		row = tblDetails.convertRowIndexToModel(row);
		pcnote.removeDetailRow(row);
	}

	/**
	 * Each event is also printed to standard output.
	 */
	public void tableChanged(TableModelEvent e)
	{
		System.out.println("TableChanged Type: " + e.getType());
		Object source = e.getSource();
		System.out.println("Source :" + source.toString());

		// Only UPDATE events from the detail model are handled, and only their first row, so a
		// multi-row update writes back just that row.
		if (source == modelDetails && e.getType() == TableModelEvent.UPDATE)
		{
			int row = e.getFirstRow();
			if (row != -1)
			{
				// Column 0's shadow value is the CnDetail behind the row; each edited column is
				// copied onto it and pcnote is marked as changed.
				CnDetail cnd = (CnDetail) modelDetails.getShadowValueAt(row, 0);
				if (e.getColumn() == 4)
				{
					BigDecimal qty = (BigDecimal) modelDetails.getValueAt(row, 4);
					cnd.setQtyInvoiced(qty);
					pcnote.touch();
				}
				// The new cost is also written into column 7; column 7 is not handled here, so any
				// event from that write does nothing further.
				if (e.getColumn() == 5)
				{
					BigDecimal price = (BigDecimal) modelDetails.getValueAt(row, 5);
					cnd.setInvoicedCost(price);
					pcnote.touch();
					modelDetails.setValueAt(price, row, 7);
				}
				if (e.getColumn() == 6)
				{
					// The VAT code cell holds a Short taken from the drop-down editor.
					Short vatcode = (Short) modelDetails.getValueAt(row, 6);
					cnd.setVatCode(vatcode);
					pcnote.touch();
				}
			}
		}

		// From the VAT model only column 4 (override) updates are acted on.
		if (source == modelVat)
		{
			if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 4)
			{
				System.out.println("Table Change to Vat");
				int row = e.getFirstRow();
				handleVatOverride(row);
			}
		}
	}

	/**
	 * Sends the override for the row's VAT code to pcnote in local terms: an override of 20.00 at
	 * rate 1.25 becomes 25.0000, and at the default rate 1 stays 20.00.
	 */
	private void handleVatOverride(int row)
	{
		// Has the operator entered a vat override
		BigDecimal over = (BigDecimal) modelVat.getValueAt(row, 4);
		// A cleared override cell counts as zero.
		if (over == null)
			over = ZERO;
		// Apply rate
		Short vcode = (Short) modelVat.getValueAt(row, 0);

		pcnote.setVatOverride(vcode, rate.multiply(over));

	}

	/**
	 * Deferred with invokeLater so the focus request runs after pending events, for example after
	 * the panel is laid out and shown.
	 */
	public void setFocusToSupplier()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				beanSupplier.requestFocus();
			}
		});
	}

	/**
	 * Recomputes everything that depends on the supplier: rate, process object supplier, dummy
	 * head, outstanding claims and invoices, and the New and Delete buttons.
	 */
	public void handleSupplierSelect()
	{
		Supplier supplier = beanSupplier.getSupplier();
		if (supplier == null)
		{
			// With no supplier the rate reverts to 1.
			setRate(new BigDecimal("1"));
		}
		else
		{
			this.firePropertyChange("supplier", null, supplier);
			// The rate comes from the supplier; compareTo ignores scale, so 1.00 counts as 1 and
			// raises no message.
			setRate(supplier.getRate());
			// Show user conversion rate
			if (rate.compareTo(new BigDecimal("1")) != 0)
				Helper.msgBoxI(this, "Using conversion rate " + rate, "Conversion rate");

			// Errors from the terms lookup are caught and ignored, so a supplier without terms
			// still proceeds.
			try
			{
				SupplierTerms terms = SupplierTerms.findbyPK(supplier.getCod());
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.add(GregorianCalendar.DAY_OF_MONTH, terms.getCreditPeriod());
			}
			catch (Throwable e)
			{
			}
		}
		// The supplier is passed on even when it is null. The dummypohead lines that follow call
		// supplier.getCod(), so they run only when a supplier is selected.
		pcnote.setSupplier(supplier);

		if (supplier != null)
		{
			// The dummy head takes the supplier's code, agreed rate and currency for later new
			// lines.
			dummypohead.setSupplier(supplier.getCod());
			dummypohead.setAgreedRate(supplier.getAgreed());
			dummypohead.setCurrency(supplier.getCurrency());
		}

		// Claims and Invoices Tables
		modelClaims = pcnote.modelAvailableClaims();
		modelInvoices = pcnote.modelAvailableInvoices();

		tblClaims.setModel(modelClaims);
		// New sorters for each new model; handleAddCreditClaim and handleAddInvoice convert view
		// rows before reading shadow values.
		tblClaims.setRowSorter(new TableRowSorter <DCSTableModel>(modelClaims));
		tblInvoices.setModel(modelInvoices);
		tblInvoices.setRowSorter(new TableRowSorter <DCSTableModel>(modelInvoices));

		// New lines need a supplier for the item dialog, so New follows the selection; Delete and
		// focus are enabled regardless.
		btnNew.setEnabled(supplier != null);
		btnDelete.setEnabled(true);
		btnNew.setFocusable(true);
		btnDelete.setFocusable(true);
	}


	/**
	 * Adds the selected outstanding claim to the credit note and shows the text pcnote returns in
	 * the Claims field.
	 */
	private void handleAddCreditClaim()
	{
		int row = tblClaims.getSelectedRow();
		if (row == -1)
			return;
		// The table is sorted, so map the view row to the model row
		row = tblClaims.convertRowIndexToModel(row);
		// The CreditClaim comes from the row's shadow value in column 0, read at the model index.
		CreditClaim cc = (CreditClaim) modelClaims.getShadowValueAt(row, 0);
		txtOrderNo.setText(pcnote.addCreditClaim(cc));
	}


	/**
	 * Adds the selected outstanding purchase invoice to the credit note via pcnote.
	 */
	private void handleAddInvoice()
	{
		int row = tblInvoices.getSelectedRow();
		if (row == -1)
			return;
		// The table is sorted, so map the view row to the model row
		row = tblInvoices.convertRowIndexToModel(row);
		// The PiHead comes from the row's shadow value in column 0, read at the model index.
		PiHead pi = (PiHead) modelInvoices.getShadowValueAt(row, 0);
		pcnote.addInvoice(pi);

	}


	// Variables declaration - do not modify
	private beanNameAddress beanSupplierNameAddress;
	/**
	 * Its date is the credit note's entered date and is kept within the batch period.
	 */
	private beanDatePicker beanInvoiceDate;
	private beanNoteEditor beanNote;
	private beanSupplierSearch beanSupplier;
	private JButton btnDelete;
	private JButton btnNew;
	/**
	 * Holds the foreign amount, local amount and conversion rate that saveFromScreen and
	 * handleAmountUpdated read.
	 */
	private CurrencyCalc calcCurrency;
	/**
	 * Written by pcnote through setRemainingField; checkPanel reads its value as a BigDecimal.
	 */
	private FocusFormattedTextField ftxtUnallocated;
	private JLabel jLabel5;
	private JScrollPane jScrollPane12;
	private JLabel lblAmount;
	private JLabel lblDate;
	private JLabel lblOrderNo;
	private JLabel lblOurRef;
	private JLabel lblSupplier;
	private JLabel lblSupplierAddress;
	private JLabel lblSupplierName;
	private JLabel lblSupplierRef;
	private JPanel panelClaims;
	private JPanel panelInvoices;
	private JPanel panelOutstanding;
	private JPanel panelSupplierBean;
	private JPanel panelVatAnalysis;
	private JPanel pnlFooter;
	private JPanel pnlHeader;
	private JPanel pnlPOInvoice;
	private JScrollPane srlClaims;
	private JScrollPane srlInvoices;
	private JScrollPane srlVatAnalysis;
	private JTabbedPane tabbedClaimsInvoices;
	private JTable tblClaims;
	private JTable tblDetails;
	private JTable tblInvoices;
	private JTable tblVatAnalysis;
	/**
	 * Shows what addCreditClaim returns for the last claim added.
	 */
	private JTextField txtOrderNo;
	private JTextField txtOurReference;
	private JTextField txtSupplierRef;
	// End of variables declaration

}
