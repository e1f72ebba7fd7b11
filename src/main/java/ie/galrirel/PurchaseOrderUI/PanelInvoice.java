/*
 * Swing form for entering a purchase invoice against a supplier's outstanding purchase orders, and
 * for viewing one already stored. The constructor builds the widgets. setPInvoice then binds a
 * ProcessPurchaseInvoice, which supplies the table models for detail lines, VAT analysis and
 * available orders. The panel listens to those models and writes each edited quantity, unit cost,
 * VAT code, apportion flag or VAT override back into the invoice's detail objects. Choosing a
 * supplier sets the shared conversion rate and due date and reloads the orders list, and
 * double-clicking an order adds its lines. setPInvoice must run before any supplier, order or
 * detail handler, because they all use pinvoice and the models it creates; saveFromScreen then
 * validates the screen and copies its header fields into the PiHead and the ledger record.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.BigDecimalCellRenderer;
import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.DropDownCellEditor;
import ie.galrirel.JData.DropDownCellRenderer;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.celleditor.QtyCellEditor;
import ie.galrirel.JData.formattedtextfields.QtyFocusFormattedTextField;
import ie.galrirel.JData.inputverifier.QtyInputVerifier;
import ie.galrirel.PurchaseOrder.PiDetail;
import ie.galrirel.PurchaseOrder.PiHead;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.ProcessPIBatch;
import ie.galrirel.PurchaseOrder.ProcessPurchaseInvoice;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierTerms;
import ie.galrirel.accounts.purchasesUI.CurrencyCalc;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanNoteEditor;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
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
 * Table-model listener for its own detail and VAT models; the `rate` field set on supplier
 * selection feeds both the foreign-cost recalculation and the VAT override scaling.
 */
public class PanelInvoice extends JPanel implements TableModelListener
{

	// Attributes
	ProcessPurchaseInvoice pinvoice = null;
	// Tables details
	private DCSTableModel 	modelNominal = null, modelVat = null, modelOrders = null, modelDetails = null;
	/**
	 * Value used in handleVatOverride when the override cell is empty.
	 */
	private static final BigDecimal    ZERO = BigDecimal.valueOf(0);	
	private CurrencyCellEditor  overrideeditor = null;
	/**
	 * Separate combo models for the VAT column's renderer and its editor; both are rebuilt from
	 * Vat.getCBMWithResaleDescPK on each display() call.
	 */
	private DCSComboBoxModel    cbmVat1 = null, cbmVat2 = null;
	/**
	 * Entry mode when true. In view mode (false), a double-click on a detail row opens the reasons
	 * dialog instead of doing nothing.
	 */
	private boolean editable = true;
	/**
	 * Used only together with SystemConfiguration.isFilterOldOrders(); both must be true for
	 * handleLoadOrders to request the filtered order list.
	 */
	private boolean filtering = false;
	/**
	 * Supplier conversion rate, reset to 1 when no supplier is chosen. It becomes the agreed rate
	 * of the Money built for cost edits, and it multiplies VAT overrides before they reach
	 * pinvoice.
	 */
	private BigDecimal rate = new BigDecimal("1");

    private ProcessPIBatch piBatch;
    /**
     * Set only in setPInvoice, when the invoice belongs to a batch and multiple periods are in
     * use; otherwise it stays null and invoice dates are not checked against a period.
     */
    private Period batchPeriod;
    /**
     * Starts as an empty record and is replaced by the process's ledger (persistent invoices) or
     * by setPledger. saveFromScreen writes the payment due date into whichever instance is
     * current.
     */
    private PurchaseLedger pledger = new PurchaseLedger();

    private beanDatePicker beanInvoiceDate;
    private beanNoteEditor beanNote;
    private beanDatePicker beanPaymentDueDate;
    private beanProductTypeSearch beanProductType;
    private beanSupplierSearch beanSupplier;
    private beanNameAddress beanSupplierNameAddress;
    private JButton btnDelete;
    private JButton btnEdit;
    private JButton btnFindNextProductType;
    private JButton btnNew;
    private CurrencyCalc calcCurrency;
    private FocusFormattedTextField ftxtUnallocated;
    private JButton jButton1;
    private JCheckBox jCheckFilterOldOrders;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JScrollPane jScrollPane12;
    private JLabel lblAmount;
    private JLabel lblDate;
    private JLabel lblDate1;
    private JLabel lblOrderNo;
    private JLabel lblOurRef;
    private JLabel lblSupplier;
    private JLabel lblSupplierAddress;
    private JLabel lblSupplierName;
    private JLabel lblSupplierRef;
    private JPanel panelOrders;
    private JPanel panelVatAnalysis;
    private JPanel pnlHeader;
    private JPanel pnlPOInvoice;
    private JScrollPane srlOrders;
    private JScrollPane srlVatAnalysis;
    private JTable tblDetails;
    private JTable tblOrders;
    private JTable tblVatAnalysis;
    private JTextField txtOrderNo;
    private JTextField txtOurReference;
    private JTextField txtSupplierRef;
    
    /** Creates new form PanelInvoice */
    public PanelInvoice()
    {
        // Widgets must exist before calcCurrency can be configured, and before init attaches the
        // name/address bean to the supplier search.
        initComponents();
        calcCurrency.setCalledFrom(CurrencyCalc._INVOICE);
        // Registering calcCurrency as a listener on this panel lets it receive the "supplier"
        // property that handleSupplierSelect and displayViewVersion fire.
        this.addPropertyChangeListener(calcCurrency);
        init();
        beanSupplier.setFocus();
    }

    /**
     * Switches between entry and view mode. Supplier, order number, currency, note and detail
     * buttons follow the flag, and the outstanding-orders panel is hidden in view mode.
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
        // Supplier ref, our ref and both date pickers are set editable in either mode; only the
        // other controls follow the flag.
        this.txtSupplierRef.setEditable(true);
        this.txtOrderNo.setEditable(editable);
        this.txtOurReference.setEditable(true);
        this.calcCurrency.setEditable(editable);
        this.beanSupplier.setEditable(editable);
        this.beanInvoiceDate.setEditable(true);
        this.beanPaymentDueDate.setEditable(true);

        this.beanNote.setEnabled(editable);
        this.btnNew.setEnabled(editable);
        this.btnEdit.setEnabled(editable);
        this.btnDelete.setEnabled(editable);
        this.btnNew.setFocusable(editable);
        this.btnEdit.setFocusable(editable);
        this.btnDelete.setFocusable(editable);
        
        jButton1.setEnabled(editable);
        panelOrders.setVisible(editable);

        // View mode hides both invoiced-quantity columns and locks VAT code, invoiced quantity,
        // foreign unit cost and the VAT Override column (index 4 of the VAT model).
        if (!editable)
        {
        	Helper.makeColumnInvisible(tblDetails,ProcessPurchaseInvoice._QTYINVDB4);
        	Helper.makeColumnInvisible(tblDetails,ProcessPurchaseInvoice._QTYINVD);

            modelDetails.setColumnUnEditable(ProcessPurchaseInvoice._VATCODE);
            modelDetails.setColumnUnEditable(ProcessPurchaseInvoice._QTYINVD);
            modelDetails.setColumnUnEditable(ProcessPurchaseInvoice._UNITCOSTF);
            modelVat.setColumnUnEditable(4);
        }
        else
        {
        	// Restoring the columns uses a fixed width of 100 for each, whatever width they had
        	// before they were hidden.
        	Helper.makeColumnVisible(tblDetails,ProcessPurchaseInvoice._QTYINVDB4, 100, 100);
        	Helper.makeColumnVisible(tblDetails,ProcessPurchaseInvoice._QTYINVD, 100, 100);

            modelDetails.setColumnEditable(ProcessPurchaseInvoice._VATCODE);
            modelDetails.setColumnEditable(ProcessPurchaseInvoice._QTYINVD);
            modelDetails.setColumnEditable(ProcessPurchaseInvoice._UNITCOSTF);
            modelVat.setColumnEditable(4);
        }
    }
   
    /**
     * Lays out four areas on a grid: the header at row 0 spanning two columns, the outstanding
     * orders at row 1, the invoice details at row 2, and the note (left) beside the VAT analysis
     * (right) at row 3. All three table models created here are placeholders that display() or
     * handleLoadOrders replace.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        panelVatAnalysis = new JPanel();
        srlVatAnalysis = new JScrollPane();
        tblVatAnalysis = new JTable();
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
        beanSupplier = new beanSupplierSearch();
        beanSupplierNameAddress = new beanNameAddress();
        beanInvoiceDate = new beanDatePicker();
        lblDate1 = new JLabel();
        beanPaymentDueDate = new beanDatePicker();
        jButton1 = new JButton();
        calcCurrency = new CurrencyCalc();
        beanNote = new beanNoteEditor();
        panelOrders = new JPanel();
        srlOrders = new JScrollPane();
        tblOrders = new JTable();
        jCheckFilterOldOrders = new JCheckBox();
        pnlPOInvoice = new JPanel();
        jScrollPane12 = new JScrollPane();
        tblDetails = new JTable();
        btnNew = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        ftxtUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        beanProductType = new beanProductTypeSearch();
        btnFindNextProductType = new JButton();

        setLayout(new GridBagLayout());

        panelVatAnalysis.setBorder(BorderFactory.createTitledBorder("Vat Analysis"));
        panelVatAnalysis.setFocusable(false);
        panelVatAnalysis.setMinimumSize(new Dimension(400, 80));
        panelVatAnalysis.setPreferredSize(new Dimension(400, 80));
        panelVatAnalysis.setLayout(new GridBagLayout());

        srlVatAnalysis.setFocusable(false);
        srlVatAnalysis.setMaximumSize(new Dimension(400, 32767));
        srlVatAnalysis.setMinimumSize(new Dimension(400, 50));
        srlVatAnalysis.setPreferredSize(new Dimension(400, 50));
        srlVatAnalysis.setRequestFocusEnabled(false);
        // Placeholder VAT model with every cell read-only; display() swaps in pinvoice.modelVat(),
        // whose column 4 is made editable.
        tblVatAnalysis.setModel(new DefaultTableModel(new Object[][]{}, new String[]
                {
                    "Code", "Rate", "Goods", "Vat", "Override"
                }
        )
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
        srlVatAnalysis.setViewportView(tblVatAnalysis);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        panelVatAnalysis.add(srlVatAnalysis, gridBagConstraints1);


        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.1;
        
        // VAT analysis sits at column 1 of row 3, beside the note, with the same 0.5 horizontal
        // weight so the two share the width equally.
        add(panelVatAnalysis, gridBagConstraints1);


        pnlHeader.setLayout(new GridBagLayout());

        lblSupplier.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplier.setText("Supplier");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        pnlHeader.add(lblSupplier, gridBagConstraints1);

        lblSupplierName.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierName.setText("Name");
        lblSupplierName.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        pnlHeader.add(lblSupplierName, gridBagConstraints1);

        lblSupplierAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierAddress.setText("Address");
        lblSupplierAddress.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblSupplierAddress, gridBagConstraints1);

        lblAmount.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAmount.setText("Amount");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblAmount, gridBagConstraints1);

        lblSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierRef.setText("Supplier Ref");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblSupplierRef, gridBagConstraints1);

        lblOurRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOurRef.setText("Our Ref");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblOurRef, gridBagConstraints1);

        lblDate.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDate.setText("Date");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblDate, gridBagConstraints1);

        lblOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrderNo.setText("Orders");
        lblOrderNo.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblOrderNo, gridBagConstraints1);

        txtSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtSupplierRef.setText(" ");
        txtSupplierRef.setMinimumSize(new Dimension(90, 20));
        txtSupplierRef.setPreferredSize(new Dimension(90, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(txtSupplierRef, gridBagConstraints1);

        txtOurReference.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtOurReference.setText(" ");
        txtOurReference.setMinimumSize(new Dimension(90, 20));
        txtOurReference.setPreferredSize(new Dimension(90, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(txtOurReference, gridBagConstraints1);

        txtOrderNo.setEditable(false);
        txtOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtOrderNo.setText(" ");
        txtOrderNo.setFocusable(false);
        txtOrderNo.setMaximumSize(new Dimension(200, 20));
        txtOrderNo.setMinimumSize(new Dimension(200, 20));
        txtOrderNo.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(txtOrderNo, gridBagConstraints1);

        // Tab moves from the supplier search straight to the invoice date.
        beanSupplier.setNextFocusableComponent(beanInvoiceDate);
        beanSupplier.setPreferredSize(new Dimension(180, 21));
        // The bean fires several properties; beanSupplierPropertyChange acts only on "Supplier".
        beanSupplier.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanSupplierPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        pnlHeader.add(beanSupplier, gridBagConstraints1);

        beanSupplierNameAddress.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 0;
        // Name and address span header rows 0–2 at column 6 and take all spare width (weightx
        // 1.0).
        gridBagConstraints1.gridheight = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        pnlHeader.add(beanSupplierNameAddress, gridBagConstraints1);

        beanInvoiceDate.setMaximumSize(new Dimension(100, 20));
        beanInvoiceDate.setPreferredSize(new Dimension(100, 20));
        beanInvoiceDate.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanInvoiceDatePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(beanInvoiceDate, gridBagConstraints1);

        lblDate1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDate1.setText("Due Date");
        lblDate1.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblDate1, gridBagConstraints1);

        beanPaymentDueDate.setMaximumSize(new Dimension(100, 20));
        beanPaymentDueDate.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(beanPaymentDueDate, gridBagConstraints1);

        // The button at column 4 of header row 3, next to Our Ref, fills that field from a
        // sequence (see handleGenerateOurRef).
        jButton1.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        jButton1.setPreferredSize(new Dimension(25, 25));
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        pnlHeader.add(jButton1, gridBagConstraints1);

        // Only the "calculated" property from the currency calculator pushes amounts into the
        // invoice.
        calcCurrency.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                calcCurrencyPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.6;
        gridBagConstraints1.insets = new Insets(0, 2, 0, 0);
        pnlHeader.add(calcCurrency, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        // Header spans both grid columns so the note and VAT analysis can sit side by side below
        // it.
        add(pnlHeader, gridBagConstraints1);


        beanNote.setBorder(BorderFactory.createTitledBorder(null, "Note", TitledBorder.LEADING, TitledBorder.TOP));
        beanNote.setMinimumSize(new Dimension(400, 80));
        beanNote.setPreferredSize(new Dimension(400, 80));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.5;
        gridBagConstraints1.weighty = 0.1;
        add(beanNote, gridBagConstraints1);


        panelOrders.setBorder(BorderFactory.createTitledBorder("Outstanding Orders"));
        panelOrders.setFocusable(false);
        panelOrders.setMinimumSize(new Dimension(30, 100));
        panelOrders.setPreferredSize(new Dimension(219, 100));
        panelOrders.setLayout(new GridBagLayout());

        srlOrders.setFocusable(false);
        srlOrders.setPreferredSize(new Dimension(200, 200));
        // Placeholder orders model; handleLoadOrders replaces it once a supplier is chosen.
        tblOrders.setModel(new DefaultTableModel(new Object[][]{}, new String[]
                {
                    "Order", "Date Required", "Date Promised", "Location", "Ordered By"
                }
        )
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
        // Exactly two left clicks add the clicked order's lines to the invoice.
        tblOrders.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblOrdersMouseClicked(evt);
            }
        });

        srlOrders.setViewportView(tblOrders);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(2, 5, 2, 2);
        panelOrders.add(srlOrders, gridBagConstraints1);

        jCheckFilterOldOrders.setText("Filter Older Orders");
        jCheckFilterOldOrders.setActionCommand("jCheckFilterOldOrders");
        jCheckFilterOldOrders.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jCheckFilterOldOrders.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the checkbox reloads orders at once with or without the age filter.
        jCheckFilterOldOrders.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckFilterOldOrdersActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        panelOrders.add(jCheckFilterOldOrders, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        add(panelOrders, gridBagConstraints1);


        pnlPOInvoice.setBorder(BorderFactory.createTitledBorder("Invoice Details"));
        pnlPOInvoice.setFocusable(false);
        pnlPOInvoice.setMinimumSize(new Dimension(147, 140));
        pnlPOInvoice.setPreferredSize(new Dimension(323, 140));
        pnlPOInvoice.setLayout(new GridBagLayout());

        jScrollPane12.setFocusable(false);
        jScrollPane12.setFont(new Font("Dialog", Font.PLAIN, 11));
        jScrollPane12.setPreferredSize(new Dimension(200, 130));
        tblDetails.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder details model; display() replaces it with pinvoice.modelDetails() and
        // installs the real editors.
        tblDetails.setModel(new DefaultTableModel(new Object[][]{}, new String[]
                {
                    "Code", "Description", "Quantity Ordered", "Quantity Received", "Line Complete", "Quantity Invoiced", "Rate", "Rate Invoiced"
                }
        )
        {
            Class[] types = new Class[]
            {
                Object.class, Object.class, Object.class, Object.class, Boolean.class, Object.class, Object.class, Object.class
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
        tblDetails.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblDetailsMouseClicked(evt);
            }
        });

        jScrollPane12.setViewportView(tblDetails);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 12;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.gridheight = 5;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(2, 5, 2, 2);
        pnlPOInvoice.add(jScrollPane12, gridBagConstraints1);

        btnNew.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNew.setMnemonic('N');
        btnNew.setText("New");
        // New, Edit and Delete start disabled; handleSupplierSelect or setEditable enables them.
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

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 14;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlPOInvoice.add(btnNew, gridBagConstraints1);

        btnEdit.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnEdit.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEdit.setMnemonic('E');
        btnEdit.setText("Edit");
        btnEdit.setEnabled(false);
        btnEdit.setFocusable(false);
        btnEdit.setHorizontalAlignment(SwingConstants.LEFT);
        btnEdit.setMargin(new Insets(2, 2, 3, 2));
        btnEdit.setMaximumSize(new Dimension(70, 20));
        btnEdit.setMinimumSize(new Dimension(70, 20));
        btnEdit.setPreferredSize(new Dimension(70, 20));
        btnEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnEditActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 15;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlPOInvoice.add(btnEdit, gridBagConstraints1);

        btnDelete.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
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

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 16;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlPOInvoice.add(btnDelete, gridBagConstraints1);

        // Read-only "Remaining" figure, written by pinvoice through setRemainingField. checkPanel
        // refuses to save unless it rounds to zero.
        ftxtUnallocated.setEditable(false);
        ftxtUnallocated.setBackground(new Color(255, 255, 204));
        ftxtUnallocated.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxtUnallocated.setFocusable(false);
        ftxtUnallocated.setMaximumSize(new Dimension(100, 20));
        ftxtUnallocated.setMinimumSize(new Dimension(100, 20));
        ftxtUnallocated.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        pnlPOInvoice.add(ftxtUnallocated, gridBagConstraints1);

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("Remaining");
        jLabel5.setFocusable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 17;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 2);
        pnlPOInvoice.add(jLabel5, gridBagConstraints1);

        jLabel6.setText("Find Product");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 6, 0, 0);
        pnlPOInvoice.add(jLabel6, gridBagConstraints1);

        // Choosing a product type jumps to the first detail line with a matching code.
        beanProductType.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(1, 5, 1, 2);
        pnlPOInvoice.add(beanProductType, gridBagConstraints1);


        btnFindNextProductType.setText("Find Next");
        btnFindNextProductType.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnFindNextProductTypeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 10;
        pnlPOInvoice.add(btnFindNextProductType, gridBagConstraints1);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.6;
        add(pnlPOInvoice, gridBagConstraints1);

    }//GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jButton1ActionPerformed
        // Delegates so the header button and any other caller share one reference generator.
        handleGenerateOurRef();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Runs whenever the invoice-date picker fires any property change, not only the date itself.
     */
    private void beanInvoiceDatePropertyChange(PropertyChangeEvent evt)
    {//GEN-FIRST:event_beanInvoiceDatePropertyChange
        Date invoiceDate = beanInvoiceDate.getDate();
        if (invoiceDate != null)
        {
            if(SystemConfiguration.usingMultiplePeriods())
            {
                Period periodForDate = PurchaseLedger.getPeriodForDate(invoiceDate);
                // In multi-period mode, a date outside the batch's period is reset to the batch
                // period's date, with a warning.
                if (batchPeriod != null && batchPeriod.compareTo(periodForDate) != 0)
                {
                    Helper.msgBoxI(this, "Invoices in this batch must be dates in the period " + batchPeriod, "Warning");
                    beanInvoiceDate.setDate(batchPeriod.getDate());
                }
            }
        }

        // Always recomputed, so any change of invoice date clears and rebuilds the due date from
        // the supplier's credit terms.
        calcPaymentDueDate();
    }//GEN-LAST:event_beanInvoiceDatePropertyChange

    private void jCheckFilterOldOrdersActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_jCheckFilterOldOrdersActionPerformed
        // The flag mirrors the checkbox state before the reload reads it.
        if (jCheckFilterOldOrders.isSelected())
            filtering = true;
        else
            filtering = false;

        handleLoadOrders();
    }//GEN-LAST:event_jCheckFilterOldOrdersActionPerformed

    private void tblDetailsMouseClicked(MouseEvent evt)
    {//GEN-FIRST:event_tblDetailsMouseClicked
        // Double-clicks on detail rows are ignored in entry mode.
        if (editable)
            return;
        
        // Any even click count counts, so a fourth click also opens the dialog, because 4 % 2 ==
        // 0.
        if ( ((evt.getClickCount() % 2) == 0) && evt.getButton() == MouseEvent.BUTTON1)
        {
            int row = tblDetails.getSelectedRow();
            if (row == -1)
                return;
            	// The selected view row is converted to the model row before reading the PiDetail
            	// shadow object in column 0.
            	PiDetail detail = (PiDetail) modelDetails.getShadowValueAt(tblDetails.convertRowIndexToModel(row), 0);
            	DlgPidReasons dlg = new DlgPidReasons(detail);
            	dlg.setLocationRelativeTo(PanelInvoice.this);
            	dlg.show();
        }
    }//GEN-LAST:event_tblDetailsMouseClicked

    private void btnDeleteActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnDeleteActionPerformed
        handleDeleteDetail();
    }//GEN-LAST:event_btnDeleteActionPerformed

    private void btnEditActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnEditActionPerformed
        handleEditDetail();
    }//GEN-LAST:event_btnEditActionPerformed

    private void btnNewActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnNewActionPerformed
        handleNewDetail();
    }//GEN-LAST:event_btnNewActionPerformed

    private void tblOrdersMouseClicked(MouseEvent evt)
    {//GEN-FIRST:event_tblOrdersMouseClicked
        // The orders table requires a click count of exactly 2; unlike the details table, a fourth
        // click does nothing.
        if  (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1)
        {
            handleAddPurchaseOrder();
        }
    }//GEN-LAST:event_tblOrdersMouseClicked

    private void beanSupplierPropertyChange(PropertyChangeEvent evt)
    {//GEN-FIRST:event_beanSupplierPropertyChange
        // Other supplier-bean properties are ignored.
        if ("Supplier".equals(evt.getPropertyName()))
        {
            handleSupplierSelect();
        }
    }//GEN-LAST:event_beanSupplierPropertyChange

    private void beanProductTypePropertyChange(PropertyChangeEvent evt)
    {//GEN-FIRST:event_beanProductTypePropertyChange
        if (evt.getPropertyName().equals("ProductType"))
        {
            // Selecting row 0 makes findSelectedRow begin at the top, so a new product type is
            // searched from the first line.
            if (tblDetails.getRowCount() > 0)
            {
                tblDetails.setRowSelectionInterval(0, 0);
            }
            handleFindNext();
        }
    }//GEN-LAST:event_beanProductTypePropertyChange

    private void btnFindNextProductTypeActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_btnFindNextProductTypeActionPerformed
            handleFindNext();
    }//GEN-LAST:event_btnFindNextProductTypeActionPerformed

    private void calcCurrencyPropertyChange(PropertyChangeEvent evt)
    {//GEN-FIRST:event_calcCurrencyPropertyChange
        // Only the "calculated" event triggers an update; the event's new value is read but
        // handleAmountUpdated takes the amounts from calcCurrency directly.
        if (evt.getPropertyName() == "calculated")
        {
            BigDecimal payment = BigDecimal.valueOf(0).setScale(2);
            Object o = evt.getNewValue();
            if (o != null)
                payment = (BigDecimal) o;
            
            handleAmountUpdated();
        }
    }//GEN-LAST:event_calcCurrencyPropertyChange

    /**
     * Selects and scrolls to the next detail line whose code matches the chosen product type; it
     * does nothing without a product type, without lines, or when no further match exists.
     */
    private void handleFindNext()
    {
        if (beanProductType.getProductType() == null  || modelDetails.getRowCount() == 0)
        {
            return;
        }
        
        int productTypeRow = findSelectedRow(beanProductType.getProductType());
        if (productTypeRow == -1)
        {
            return;
        }
        
        // findSelectedRow returns a model index, so it is converted to the sorted view index
        // before selecting and scrolling.
        productTypeRow = tblDetails.convertRowIndexToView(productTypeRow);
        tblDetails.setRowSelectionInterval(productTypeRow, productTypeRow);
        tblDetails.scrollRectToVisible(tblDetails.getCellRect(productTypeRow, 0, true));
    }
    
    /**
     * Linear search of model column 1 (compared as a String with the product's PLU). With no
     * selection or row 0 selected it starts at row 0; otherwise it starts one past the selection,
     * so with row 3 selected it scans from row 4 to the end. It returns -1 on no match and does
     * not wrap.
     */
    private int findSelectedRow(ProductType productType)
    {
        int currentRow = tblDetails.getSelectedRow();
        if (currentRow == -1 || currentRow == 0)
        {
            currentRow = 0;
        }
        else
        {
            currentRow += 1;
        }
        
        for (int i = currentRow; i < modelDetails.getRowCount(); i++)
        {
            String plu = (String) modelDetails.getValueAt(i, 1);
            if (plu.equals(productType.getPlu()))
            {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Links the name/address display to the supplier search and sets up the old-order filter.
     */
    public void init()
    {
        this.beanSupplierNameAddress.attachTo(beanSupplier);
        tblOrders.setFocusable(false);        
        tblVatAnalysis.setFocusable(false);
        
        // The checkbox setup runs only with a database connection, because it reads the filter
        // setting from SystemConfiguration; without one, the checkbox keeps its designer defaults.
        if (DBConnection.isConnected())
        {
            // When filtering is configured, the checkbox starts ticked; otherwise it is hidden and
            // filtering stays off.
            if ( SystemConfiguration.isFilterOldOrders() ) 
            {
                jCheckFilterOldOrders.setEnabled(true);
                jCheckFilterOldOrders.setSelected(true);
                filtering = true;
            }    
            else
            {
                jCheckFilterOldOrders.setEnabled(false);
                jCheckFilterOldOrders.setSelected(false);
                filtering = false;
                jCheckFilterOldOrders.setVisible(false);
            }
        }
    }

    /**
     * To setup the panel with the process object.
     * Will either reflect whether it is a new invoice, or an existing invoice (Persistent)
     */
    public void setPInvoice(ProcessPurchaseInvoice proc)
    {
        // A null process is rejected at once, since every later step dereferences it.
        if (proc == null)
            throw new NullPointerException("Process Object cannot be null");

        pinvoice = proc;
        // Chooses starting dates for both pickers: the batch period's date when the batch is in a
        // period other than the current operating date's, otherwise the operating date.
        if(  proc.getBatch() != null )
        {
            if(SystemConfiguration.usingMultiplePeriods())
            {
                // batchPeriod is assigned only on this path, so beanInvoiceDatePropertyChange
                // checks dates only for batched invoices in multi-period mode.
                batchPeriod = PurchaseLedger.getPeriodForDate(proc.getBatch().getPeriod());
                if(batchPeriod.compareTo(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate())) != 0)
                {
                    beanInvoiceDate.setDate(batchPeriod.getDate());
                    beanPaymentDueDate.setDate(batchPeriod.getDate());
                }
                else
                {
                    beanInvoiceDate.setDate(SystemInfo.getOperatingDate());
                    beanPaymentDueDate.setDate(SystemInfo.getOperatingDate());
                }
            }
            else
            {
                beanInvoiceDate.setDate(SystemInfo.getOperatingDate());
                beanPaymentDueDate.setDate(SystemInfo.getOperatingDate());
            }
        }
        else    
        {
            beanInvoiceDate.setDate(SystemInfo.getOperatingDate());
            beanPaymentDueDate.setDate(SystemInfo.getOperatingDate());
        }
        
        // Stored invoices take their ledger record from the process and show its saved values; new
        // ones get a cleared form.
        if ( proc.getPiHead().isPersistent() )
        {	
           this.pledger = proc.getPledger();
           displayViewVersion();
        }
        else
        {
        	display();
        }

        // Pushes whatever the currency calculator currently holds into the process, so amount,
        // foreign amount and rate start in step with the screen.
        handleAmountUpdated();
    }

    /**
     * Resets the header fields and binds the detail and VAT tables to fresh models from pinvoice,
     * installing editors, renderers and this panel as listener. Requires pinvoice to be set.
     */
    private void display()
    {
    	// setup the model for the combobox
    	this.cbmVat1 = Vat.getCBMWithResaleDescPK();
    	this.cbmVat2 = Vat.getCBMWithResaleDescPK();
        this.beanSupplier.setSupplier( (Supplier)null );
        this.txtSupplierRef.setText( "" );
        this.txtOurReference.setText( "" );
        this.txtOrderNo.setText( "" );

    	// The model comes from pinvoice, and a new row sorter is created for it, so selection
    	// indices must be converted between view and model throughout.
    	this.modelDetails = pinvoice.modelDetails();
    	this.tblDetails.setModel(modelDetails);
    	this.tblDetails.setRowSorter(new TableRowSorter<>(modelDetails));
    	
    	DropDownCellRenderer vatrenderer = new DropDownCellRenderer(cbmVat1);
    	DropDownCellEditor vateditor = new DropDownCellEditor( cbmVat2 );
    	
    	// The VAT code column shows and edits through a combo, so the cell holds the VAT code
    	// while the drop-down shows its description.
    	modelDetails.setColumnEditable(ProcessPurchaseInvoice._VATCODE);
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._VATCODE).setCellRenderer(vatrenderer);
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._VATCODE).setCellEditor(vateditor);
    	tblDetails.setRowHeight(22);
    	// QTY INVOICED EDITABLE
    	QtyCellEditor qtyCellEditor = new QtyCellEditor(new QtyFocusFormattedTextField());
    	qtyCellEditor.setInputVerifier(new QtyInputVerifier());
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._QTYINVD).setCellEditor(qtyCellEditor);
    	// PRICE DUE EDITABLE	
    	QtyCellEditor priceCellEditor = new QtyCellEditor(Helper.getFormatBigDecimal4());
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._UNITCOSTF).setCellEditor(priceCellEditor);
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._UNITCOSTF).setCellRenderer(new BigDecimalCellRenderer(Helper.getFormatBigDecimal4()));
    	
    	tblDetails.getColumnModel().getColumn(ProcessPurchaseInvoice._UNITCOSTL).setCellRenderer(new BigDecimalCellRenderer(Helper.getFormatBigDecimal4()));
    	
    	modelDetails.setColumnEditable(ProcessPurchaseInvoice._QTYINVD);
    	modelDetails.setColumnEditable(ProcessPurchaseInvoice._UNITCOSTF);
    	
    	// After this, UPDATE events from the detail model reach tableChanged, which copies edits
    	// into the PiDetail/PoDetail objects.
    	modelDetails.addTableModelListener(this);
    	
    	modelVat = pinvoice.modelVat();
    	tblVatAnalysis.setModel(modelVat);
    	// Only column 4, Override, of the VAT model is editable, with a 2-decimal editor; its
    	// changes go through handleVatOverride.
    	modelVat.setColumnEditable(4);
    	QtyCellEditor vatCellEditor = new QtyCellEditor(Helper.getFormatBigDecimal2());
    	tblVatAnalysis.getColumnModel().getColumn(4).setCellEditor(vatCellEditor);
    	modelVat.addTableModelListener(this);

		// From here pinvoice writes the remaining value into ftxtUnallocated, which checkPanel
		// reads before saving.
		pinvoice.setRemainingField(ftxtUnallocated);
		this.beanNote.setNotable(pinvoice.getPiHead());
		// The note editor writes into the PiHead as the user types rather than on save.
		this.beanNote.setUpdateContinuously(true);
		
		// if there is no data in the table, set unfocusable
		tblVatAnalysis.setFocusable(tblVatAnalysis.getRowCount() > 0);
    }

    /**
     * Shows a stored invoice. display() runs first because it clears supplier and references; the
     * saved values from pledger are then written over those blanks.
     */
    private void displayViewVersion()
    {
    	display();
        Supplier supp = Supplier.findbyPK( this.pledger.getSupplier() );
        this.beanSupplier.setSupplier(supp);
        // Tells listeners, including calcCurrency, the supplier of the stored invoice.
        this.firePropertyChange("supplier",null,supp);
        this.beanInvoiceDate.setDate( this.pledger.getDat() );
        this.beanPaymentDueDate.setDate( this.pledger.getPaymentDueDate() );
        // Local amount, foreign amount and conversion rate all come from the ledger record, in
        // that order.
        this.calcCurrency.setLocalAmount( this.pledger.getAmount() );
        this.calcCurrency.setForeignAmount( this.pledger.getOriginal() );
        this.calcCurrency.setRate( this.pledger.getConversionRate() );
        this.txtSupplierRef.setText( this.pledger.getYourRef() );
        this.txtOurReference.setText( this.pledger.getRef() );
        
        // Detail lines can no longer be added, edited or deleted, while dates, references and the
        // reference generator stay usable.
        btnDelete.setEnabled(false);
        btnEdit.setEnabled(false);
        btnNew.setEnabled(false);
        beanInvoiceDate.setEditable(true);
        beanPaymentDueDate.setEditable(true);
        txtSupplierRef.setEditable(true);
        txtOurReference.setEditable(true);
        jButton1.setEnabled(true);
    }
    
    /**
     * Throws on the first failing check, in this order: supplier, invoice date, at least one
     * detail line, amount present, remaining value zero, supplier reference not already used.
     */
    private void checkPanel()
        throws JDataUserException
    {
        // Supplier
        if (this.beanSupplier.getSupplier() == null)
            throw new JDataUserException("You must select a Supplier");

        // Invoice date
        if (this.beanInvoiceDate.getDate() == null)
            throw new JDataUserException("You must enter the Invoice date");

        // Details
        List details = pinvoice.getPiHead().listDetails();
        // The line count comes from the PiHead's detail list, not from the table, so lines hidden
        // by sorting still count.
        if (details.size() < 1)
            throw new JDataUserException("This Invoice has no detail lines");

        // Amount
        BigDecimal amt = calcCurrency.getLocalAmount();
        // A null local amount means nothing was entered in the currency calculator.
        if (amt == null)
            throw new JDataUserException("This invoice does not have an amount entered");

        // The remaining value is rounded to 2 places HALF_DOWN before comparing with zero: 0.004
        // and 0.005 both round to 0.00 and pass, while 0.006 rounds to 0.01 and blocks the save.
        BigDecimal unalloc = (BigDecimal) this.ftxtUnallocated.getValue();
        if (Helper.ZERO.compareTo(unalloc.setScale(2, BigDecimal.ROUND_HALF_DOWN)) != 0)
        {
            throw new JDataUserException("Remaining Value on this invoice is not zero.");
        }

        // Supplier Reference cannot be in use already
        if ( this.txtSupplierRef.getText() == null || this.txtSupplierRef.getText().trim().length() <= 0 )
        {
        	// ok
        }
        else if ( pinvoice.supplierRefAlreadyInUse( this.beanSupplier.getSupplier().getCod(), this.txtSupplierRef.getText(), 2) )
        {
            // The check uses the chosen supplier's code, so the same reference may exist under
            // another supplier.
            throw new JDataUserException("Supplier Ref already in use!");
        }

    }
    
    /**
     * Validates through checkPanel, then copies the header fields into the PiHead and the due date
     * into the ledger record. It returns the same process object it was given; checkPanel's
     * JDataUserException leaves the head unchanged.
     */
    public ProcessPurchaseInvoice saveFromScreen()
        throws JDataUserException
    {
        this.checkPanel();
        PiHead head = pinvoice.getPiHead();

        // The supplier is written only on a new head; a stored invoice keeps the supplier it was
        // saved with.
        if (! head.isPersistent())
        {
        	head.setSupplier( this.beanSupplier.getSupplier().getCod() );
        	head.setMySupplier( this.beanSupplier.getSupplier() );
        }
        
        head.setSupplierRef(this.txtSupplierRef.getText());
        head.setOurRef(this.txtOurReference.getText());
        head.setDateEntered( this.beanInvoiceDate.getDate() );
        
        pledger.setPaymentDueDate( this.beanPaymentDueDate.getDate() );

        return pinvoice;
    }

    /**
     * Opens the item dialog for a new line. Without a selected order, the line belongs to the
     * process's dummy order; with one, it is a new detail on that order, already marked complete.
     * Requires a supplier, since its currency and agreed rate are copied onto the order head.
     */
    private void handleNewDetail()
    {
		PoDetail pod = null;
		// Purchase order if one is selected in the table
		final int row = tblOrders.getSelectedRow();
		if (row == -1)
		{
	    	PurchaseOrder	dummy = pinvoice.getDummyOrder();
	    	pod = dummy.getNewPoDetail();

		}
		else
		{
			// The selected view row is converted to the model row before reading the PoHead shadow
			// in column 0.
			PoHead poh = (PoHead) modelOrders.getShadowValueAt(tblOrders.convertRowIndexToModel(row), 0);
	        pod = new PoDetail();
	        pod.setPoHead(poh);
	        pod.setComplete(true);
		}

		PoHead head = pod.getMyHead();
		// This writes the supplier's currency and agreed rate onto the order head the new line
		// belongs to, whether that is the dummy order or a listed one.
		head.setCurrency( this.beanSupplier.getSupplier().getCurrency() );
		head.setAgreedRate( this.beanSupplier.getSupplier().getAgreed() );
		
        final dlgPurchaseOrderItem_1 dlg = new dlgPurchaseOrderItem_1(pod, this.beanSupplier.getSupplier());
        // Final copy so the anonymous listener below can refer to the detail.
        final PoDetail detail = pod;
        dlg.addPropertyChangeListener(new PropertyChangeListener()
                {
            		public void propertyChange(PropertyChangeEvent event)
            		{
            			
            			// The line is added only when the dialog reports it finished and ok() is
            			// true; a cancelled dialog adds nothing.
            			if (event.getPropertyName().equals("dlg_PO_finished") && dlg.ok())
            		    {
            		        pinvoice.addPODetail(detail);
            		        detail.setComplete(true);
            		    }
            			
                    }
                }
        );
		
		// Completion is handled by the listener above rather than by code after this call.
		dlg.showMe(false);
    }
    
    /**
     * Edits the selected line through its purchase order detail, then resyncs the PiDetail from it
     * and refreshes that table row; a cancelled dialog changes nothing.
     */
    private void handleEditDetail()
    {        
        // get the main object from the table
        int row = tblDetails.getSelectedRow();
        if (row == -1)
            return;
        // Converted to the model row, which is reused below for the refresh.
        row = tblDetails.convertRowIndexToModel(row);
        PiDetail pid = (PiDetail) modelDetails.getShadowValueAt(row, 0);
  
        PoDetail pod = pid.returnPoDetail();
        // Each invoice line must map to a purchase order detail; when none comes back, a runtime
        // exception ends the edit.
        if (pod == null)
            throw new JDataRuntimeException("Null pod");

        // call to dialog that will allow this shadow piobject to be edited.
        dlgPurchaseOrderItem_1 dlg = new dlgPurchaseOrderItem_1(pod,this.beanSupplier.getSupplier(),!pinvoice.isDetailsEditable());
        dlg.showMe(false);
        if (!dlg.ok())
            return;
        // resync the piDetail object with the poDetail object
        pinvoice.resyncPIDetail(pid);            

    	// Only the edited row is refreshed, then the process is marked changed.
    	Helper.refreshDCSTableModelRow(modelDetails,row);
    	pinvoice.touch();

    }

    /**
     * Removes every selected detail line through pinvoice.removeDetailRow.
     */
    private void handleDeleteDetail()
    {
    	
    	if (tblDetails.getSelectedRow() == -1)
    		return;

    	// Cancels any cell edit in progress so the editor is dropped rather than committed into a
    	// row that is about to be removed.
    	tblDetails.editingCanceled(null);

		int[] rows = tblDetails.getSelectedRows();
		// Walks the selection from the last selected view row to the first, converting each to a
		// model row just before its removal.
		for (int i = rows.length - 1; i >= 0; i--)
		{

			final int currRow = tblDetails.convertRowIndexToModel(rows[i]);
			PiDetail pid = (PiDetail) modelDetails.getShadowValueAt(currRow, 0);
			pid.returnPoDetail();
			pinvoice.removeDetailRow(currRow); 
		}

    }
    
    // CHANGE EVENT
    /** This Method gets called when a cell in the table changes value.
     *  */
    public void tableChanged(TableModelEvent e)
    {
        // One listener serves both the detail and VAT models, so the event source decides which
        // branch runs.
        Object source = e.getSource();

        /* -------------- DETAIL TABLE EVENTS -------------- */
        if (source == modelDetails	&& e.getType() == TableModelEvent.UPDATE)
        {
            // get the row and col that have been updated
            int row = e.getFirstRow();
            // Row -1 is JTable's HEADER_ROW, a structure change with no single row to copy back.
            if  (row == -1) return;
            
            // setup the details
            PiDetail pid = (PiDetail) modelDetails.getShadowValueAt(row , 0);

            // A changed invoiced quantity is passed to the PiDetail, then the process is marked
            // changed.
            if (e.getColumn() == ProcessPurchaseInvoice._QTYINVD)
            {
            	// set it on the PODet object
            	BigDecimal qty = (BigDecimal) modelDetails.getValueAt(row, ProcessPurchaseInvoice._QTYINVD);
            	pid.setQtyInvoicedPOD(qty);
            	pinvoice.touch();
            }

            // A changed foreign unit cost is turned into a Money in the order head's currency at
            // the panel's rate, with the line's VAT. Its base value becomes the line's actual and
            // invoiced cost and is written to the local cost column.
            if (e.getColumn() == ProcessPurchaseInvoice._UNITCOSTF)
            {
				PoDetail pod = pid.returnPoDetail();
				PoHead poh = pod.getMyHead();

				Money foreignPrice = new Money(Helper.ZERO);
				foreignPrice.setForeignCurrency( poh.getCurrency());
				foreignPrice.setAgreedRate( this.rate );
				Vat thisVat = new Vat();
				thisVat.setCod( pod.getVat());
				thisVat.setRate( pod.getVatRate() );
				foreignPrice.setVat(thisVat);
				
            	BigDecimal price = (BigDecimal) modelDetails.getValueAt(row, ProcessPurchaseInvoice._UNITCOSTF);
            	foreignPrice.setForeignValue(price);

            	pod.setActualUnitCost(foreignPrice);
            	pid.setInvoicedCostPOD(foreignPrice.getBaseValue());
            	pinvoice.touch();
            	modelDetails.setValueAt(foreignPrice.getBaseValue(),row, ProcessPurchaseInvoice._UNITCOSTL);
            }
            
            // A changed VAT code replaces the line's VAT with the looked-up Vat, then the base
            // cost is recalculated from the current foreign cost, as in the unit-cost branch.
            if (e.getColumn() == ProcessPurchaseInvoice._VATCODE)
            {
				PoDetail pod = pid.returnPoDetail();
				PoHead poh = pod.getMyHead();

				Money foreignPrice = new Money(Helper.ZERO);
				foreignPrice.setForeignCurrency( poh.getCurrency());
				foreignPrice.setAgreedRate( this.rate );
				Vat thisVat = new Vat();
				thisVat.setCod( pod.getVat());
				thisVat.setRate( pod.getVatRate() );

				{
					// The combo cell holds the VAT code as a Number; shortValue gives the lookup
					// key. A null cell keeps the detail's existing VAT.
					Number vatcode = (Number) modelDetails.getValueAt(row, ProcessPurchaseInvoice._VATCODE);
					if (vatcode != null)
					{
						thisVat = Vat.findbyPK(vatcode.shortValue());
						pid.setVatCodePOD(thisVat);
					}
				}
				
				foreignPrice.setVat(thisVat);
				
            	BigDecimal price = (BigDecimal) modelDetails.getValueAt(row, ProcessPurchaseInvoice._UNITCOSTF);
            	foreignPrice.setForeignValue(price);

            	pod.setActualUnitCost(foreignPrice);
            	pid.setInvoicedCostPOD(foreignPrice.getBaseValue());
            	pinvoice.touch();
            	modelDetails.setValueAt(foreignPrice.getBaseValue(),row, ProcessPurchaseInvoice._UNITCOSTL);
            }
  
            // The apportion flag is copied straight to the PiDetail, without marking the process
            // changed.
            if (e.getColumn() == ProcessPurchaseInvoice._APPORTION)
            {
            	Boolean app = (Boolean) modelDetails.getValueAt(row, ProcessPurchaseInvoice._APPORTION);
            	pid.setApportion(app);
            }
            
        }


        /* -------------- VAT TABLE EVENTS -------------- */
        if (source == modelVat	&& e.getType() == TableModelEvent.UPDATE && e.getColumn() == 4)
        {
            int row = e.getFirstRow();

            handleVatOverride( row );
        }

    }

    // VAT OVERRIDE
   private void handleVatOverride(int row)
    {
           // An empty override counts as zero. The value is multiplied by the current rate before
           // reaching pinvoice: an override of 10.00 at rate 0.85 is passed as 8.5000. The VAT
           // code is read from column 0 of the same row.
           BigDecimal over = (BigDecimal) modelVat.getValueAt(row,4);
           if (over == null)
               over = ZERO;
           Number vcode = (Number) modelVat.getValueAt(row, 0 );

           pinvoice.setVatOverride( vcode.shortValue(), rate.multiply(over) );
    }


    public void setFocusToSupplier()
    {
    	// The focus request is queued on the event thread so it runs after pending UI events
    	// rather than during the caller's.
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    			beanSupplier.requestFocus();
    		}
		});
    }

    /**
     * Applies a supplier change. With none chosen, the rate resets to 1 and the due date is
     * cleared; otherwise it fires "supplier", takes the supplier's rate and sets the due date from
     * its credit terms. Then it passes the supplier to pinvoice and reloads the orders.
     */
    public void handleSupplierSelect()
    {
        Supplier supplier = beanSupplier.getSupplier();
        if ( supplier == null)
        {
            setRate(new BigDecimal("1"));
            beanPaymentDueDate.setDate(null);
        }
        else
        {
            this.firePropertyChange("supplier", null, supplier );

            setRate(supplier.getRate());
            // The user is told only when the rate differs from 1.
            if (rate.compareTo(new BigDecimal("1")) != 0)
            {
                Helper.msgBoxI(this, "Using conversion rate " + rate, "Conversion rate");
            }
            try
            {
                SupplierTerms terms = SupplierTerms.findbyPK(supplier.getCod());
                // The credit period is counted from the current clock date, not the invoice date:
                // with 30 days' credit, the due date becomes today plus 30 days.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.add(Calendar.DATE, terms.getCreditPeriod());
                beanPaymentDueDate.setDate(calendar.getTime());
            }
            catch(Throwable e)
            {/*do nowt*/}
        }

        // pinvoice must get the supplier before the orders are reloaded, since the order list
        // comes from pinvoice.
        pinvoice.setSupplier(beanSupplier.getSupplier());
        
    	// need to reselect the orders now
        handleLoadOrders();
        // New needs a supplier; Edit and Delete are enabled even when the supplier was cleared.
        btnNew.setEnabled(supplier != null);
        btnEdit.setEnabled(true);
        btnDelete.setEnabled(true);
        btnNew.setFocusable(true);
        btnEdit.setFocusable(true);
        btnDelete.setFocusable(true);
        

    }

    /**
     * Replaces the orders model with the supplier's available orders, using the configured age
     * value only when filtering is both configured and ticked. A new sorter is built for each new
     * model.
     */
    private void handleLoadOrders()
    {
        if (SystemConfiguration.isFilterOldOrders() && filtering)
            modelOrders = pinvoice.modelAvailableOrders(new Integer(SystemConfiguration.isFilterOldOrdersValue()).intValue());
        else
            modelOrders = pinvoice.modelAvailableOrders();

        tblOrders.setModel(modelOrders);
        // The table can take focus only when it has rows.
        tblOrders.setFocusable(tblOrders.getRowCount() > 0);
        tblOrders.setRowSorter(new TableRowSorter<>(modelOrders));
    }


    /**
     * Keeps the panel's rate and the currency calculator's rate the same.
     */
    private void setRate(BigDecimal newRate)
    {
        rate = newRate;
        calcCurrency.setRate(rate);
    }

    /**
     * Copies foreign amount, local amount and conversion rate from the calculator into the
     * process, in that order.
     */
    private void handleAmountUpdated()
    {
        pinvoice.setCurrencyAmount(calcCurrency.getForeignAmount());
        pinvoice.setAmount(calcCurrency.getLocalAmount());
        pinvoice.setCurrencyRate(calcCurrency.getConversionRate());

    }

    /**
     * Adds the selected order's lines unless the order is already on the invoice, so a repeated
     * double-click does not add it twice.
     */
    private void handleAddPurchaseOrder()
    {
        int row = tblOrders.getSelectedRow();
        if (row == -1)
            return;
        row = tblOrders.convertRowIndexToModel(row);
        PoHead po = (PoHead) modelOrders.getShadowValueAt(row, 0);
        if (!pinvoice.isOrderInList(po))
        {
            // When addPurchaseOrder returns text, it replaces the order-number field; a null
            // return leaves the field unchanged.
            String text = pinvoice.addPurchaseOrder(new PurchaseOrder(po));
            if (text != null)
                txtOrderNo.setText(text);
            
            // The note editor is rebound to the head after the order is added.
            beanNote.setNotable(pinvoice.getPiHead());
        }
        
       
    }

    // Generate the Our Ref from the sequence. pad out to 10 char length
    private void handleGenerateOurRef()
    {
        // Each click calls Sequences.getNext again and replaces whatever the field held.
        txtOurReference.setText(Helper.pad0("" + Sequences.getNext("PLINVREF"), 10));
    }


    // get the paymentDueDate from the payment terms and the date
    private void calcPaymentDueDate()
    {
        // clear it anyway
        beanPaymentDueDate.setDate(null);
        if (beanInvoiceDate.getDate() == null)
            return;
        if (beanSupplier.getSupplier() == null)
            return;

        try
        {
            SupplierTerms terms = SupplierTerms.findbyPK(beanSupplier.getSupplier().getCod());
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(beanInvoiceDate.getDate());
            // Counted from the invoice date: an invoice dated the 10th with 30 days' credit is due
            // 30 days later, and GregorianCalendar rolls the month over as needed.
            calendar.add(Calendar.DATE, terms.getCreditPeriod());
            beanPaymentDueDate.setDate(calendar.getTime());
        }
        catch (Throwable t)
        {
            // If the terms cannot be read, the due date falls back to the invoice date itself.
            beanPaymentDueDate.setDate(beanInvoiceDate.getDate());
        }
    }

    /**
     * Replaces the ledger record and redisplays it as a stored invoice; display() inside it needs
     * pinvoice already set.
     */
    public void setPledger(PurchaseLedger aPledger)
    {
        pledger = aPledger;
        displayViewVersion();
    }
}
