/*
 * Edits a return of goods to a supplier, held as a purchase order whose line quantities are stored
 * negative, inside an internal frame. newIFrame returns the frame that reuseFrame finds under the
 * order's key, or builds a new one. The constructor creates the widgets, fills the combo models,
 * copies the order head into them and then locks or hides controls depending on whether the order
 * is already stored. Combo and date listeners write straight into thisPurchaseOrder's head,
 * supplier lookups set mobjSupplier, and the line dialog edits the PoDetail rows shown through
 * thisPoDetailsTM. Saving copies the notes, may store a changed supplier agreed rate, negates
 * positive quantities and saves the order and then its head; the report actions build one
 * rptPurchaseOrder from the head's nsuk.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataBigDecimalFormatter;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoStatus;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrder.rptPurchaseOrder;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.frmSupplierSearch;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ifrmGoodsReturned extends DCSInternalFrame {
	/**
	 * Class.toString gives "class " followed by the full class name. This prefix, a "|" and the
	 * head's nsuk form the key that newIFrame searches under and getStringKey returns, so each
	 * stored return has a key of its own.
	 */
	private static final String PAGENAME = ifrmGoodsReturned.class.toString();
	
	/**
	 * Replaced by displaySupplier with the contacts of whichever supplier was loaded last. It
	 * stays null until a supplier has been displayed.
	 */
	private DCSComboBoxModel thisCustomerContactCBM;
	private DCSComboBoxModel thisLocationCBM;
	/**
	 * The ordered-by and authorised-by models hold Integer operator keys as shadows, which their
	 * listeners cast. thisLocationCBM holds Depot objects and thisCurrencyCBM holds
	 * ForeignExchange objects.
	 */
	private DCSComboBoxModel thisOrderedByCBM;
	private DCSComboBoxModel thisAuthorisedByCBM;
	private DCSComboBoxModel thisCurrencyCBM;
	/**
	 * displayDetails selects an entry in this model with a Short built from the head's status
	 * code.
	 */
	private DCSComboBoxModel thisStatusCBM;
	
	
	/**
	 * Set once, by the constructor, and never replaced, so every handler reads and writes the same
	 * head and the same detail collection.
	 */
	private PurchaseOrder thisPurchaseOrder = null;
	/**
	 * Rebuilt from thisPurchaseOrder by updatePoDetailTableModel after each line change. The
	 * column 0 shadow of each row holds its PoDetail, which the Edit and Delete handlers read
	 * back.
	 */
	private DCSTableModel thisPoDetailsTM = null;
	/**
	 * The supplier shown in the header, set by displayDetails, handleSupplierLoad or
	 * supplierSearch. It is handed to the line dialog and read by handleChangedAgreedRate, so both
	 * need a supplier to have been loaded first.
	 */
	Supplier mobjSupplier = null;
	/**
	 * Built lazily by isReadyToReport and then kept for the life of the frame, so every report
	 * action after the first works from the same generated report.
	 */
	private rptPurchaseOrder rpt = null;
	private JButton btnDelete;
	private JButton btnEdit;
	private JButton btnNew;
	private JButton btnNewProject;
	private JButton butCreateCSV;
	private JButton butEditAgreedRate;
	private JButton butEmail;
	private JButton butFindSupplier;
	private JButton butNewContact;
	private JButton butNewSite;
	private JButton butNewSupplier;
	private JButton butPreview;
	private JButton butPrint;
	private JButton butSave;
	private JComboBox cboAuthorisedBy;
	private JComboBox cboContact;
	private JComboBox cboCurrency;
	private JComboBox cboDepot;
	private JComboBox cboOrderedBy;
	private JComboBox cboProject;
	private JComboBox cboSite;
	private JComboBox cboStatus;
	private JButton cmdDateActual;
	private JButton cmdDateRequested;
	private JFormattedTextField ftxAgreedRate;
	private JFormattedTextField ftxDateActual;
	private JFormattedTextField ftxDateRequested;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JMenuBar jMenuBar1;
	private JScrollPane jScrollPane11;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JSeparator jSeparator3;
	private JTextField jTextField1;
	private JProgressBar jpbPercentSaved;
	private JLabel lblActualDate;
	private JLabel lblAddress;
	private JLabel lblAgreedRate;
	private JLabel lblAuthorisedBy;
	private JLabel lblContract;
	private JLabel lblContract1;
	private JLabel lblDepot;
	private JLabel lblName;
	private JLabel lblOrderBy;
	private JLabel lblOrderNo;
	private JLabel lblProject;
	private JLabel lblSearchStatus;
	private JLabel lblSite;
	private JLabel lblSupplier;
	private JLabel lbl_Entered;
	private JMenuItem mnuExit;
	private JMenu mnuFile;
	private JMenuItem mnuSave;
	private JMenuItem mnuSaveAndExit;
	private JPanel panelDetails;
	private JPanel panelHeader;
	private JPanel panelInternalNotes;
	private JPanel panelLeft;
	private JPanel panelNotes;
	private JPanel panelRight;
	private JPanel pnlStatusBar;
	private JScrollPane srlpAddress;
	private JScrollPane srpInstructions;
	private JScrollPane srpInternalNotes;
	private JTable tblDetailLines;
	private JTabbedPane tbpNotes;
	private JToolBar tlbrOptions;
	private JTextArea txtInternalNotes;
	private JTextArea txtNotes;
	private JTextField txtOrderNo;
	private JTextArea txtSupplierAddress;
	private JTextField txtSupplierCodeOrName;
	private JTextField txtSupplierName;

	/**
	 * The order of calls matters. initComponents must create the combos before fillCombos attaches
	 * models to them. The order is assigned before fillCombos because fillCombos reads its head.
	 * displayDetails selects entries in the models that fillCombos built, and the mode-dependent
	 * locking runs last, after the supplier and lines are shown.
	 */
	private ifrmGoodsReturned(PurchaseOrder po) {
		initComponents();

		thisPurchaseOrder = po;
		fillCombos();
		displayDetails();
		handleNewOrEditModeControls();
	}
	
	/**
	 * Looks for an open frame under PAGENAME, "|" and the head's nsuk. When reuseFrame gives null,
	 * a new frame is built for po; otherwise the found frame is returned as it is and po is not
	 * applied to it. po must not be null, because its head is read to build the key.
	 */
	public static ifrmGoodsReturned newIFrame(PurchaseOrder po){
		ifrmGoodsReturned ifrm = (ifrmGoodsReturned)reuseFrame(PAGENAME + "|" + po.getHead().getNsuk());
		if(ifrm == null){
			return new ifrmGoodsReturned(po);
		}
		return ifrm;
	}
	
	/**
	 * A stored order is keyed by its nsuk, the same key newIFrame searches under. An order that
	 * isn't persistent gets the fixed suffix XXXX, so all unsaved returns share one key.
	 */
	public String getStringKey(){
		if(thisPurchaseOrder.isPersistent()){
			return PAGENAME + "|" + thisPurchaseOrder.getHead().getNsuk();
		}
		return PAGENAME + "|XXXX";
	}
	
	/**
	 * Once the order is persistent, the order number is shown in angle brackets, e.g. "Goods
	 * Returned <1234>"; before that the text NEW is shown.
	 */
	public String getMenuName(){
		if(thisPurchaseOrder.isPersistent()){
			return "Goods Returned <" + thisPurchaseOrder.getHead().getOrderNo() + ">";
		}
		return "Goods Returned <NEW>";
	}
	
	/**
	 * Creates one model per header combo and attaches it; for a new head both operator combos
	 * start on the logged-in operator. The setSelectedIndex call on the currency combo fires its
	 * action listener, so cboCurrencyActionPerformed writes the default currency and its rate into
	 * the head during construction.
	 */
	private void fillCombos(){
		thisLocationCBM = Depot.getCBM();
		cboDepot.setModel(thisLocationCBM);

		thisOrderedByCBM = Operator.getCBMpk();
		cboOrderedBy.setModel(thisOrderedByCBM);
		if (!thisPurchaseOrder.getHead().isPersistent()){
			thisOrderedByCBM.setSelectedViaShadow(new Integer(SystemInfo.OPERATOR_LOGGED_IN));
		}

		thisAuthorisedByCBM = Operator.getCBMpk();
		cboAuthorisedBy.setModel(thisAuthorisedByCBM);
		if (!thisPurchaseOrder.getHead().isPersistent()){
			thisAuthorisedByCBM.setSelectedViaShadow(new Integer(SystemInfo.OPERATOR_LOGGED_IN));
		}
		
		thisCurrencyCBM = ForeignExchange.getComboModel();
		cboCurrency.setModel(thisCurrencyCBM);
		// Index 1 is chosen as the default, or the only entry when just the home currency is set up.
		cboCurrency.setSelectedIndex(Math.min(1, thisCurrencyCBM.getSize() - 1)); // default currency
		
		thisStatusCBM = PoStatus.comboGetAll();
		cboStatus.setModel(thisStatusCBM);
	}

	/**
	 * Copies the head into the widgets: order number, supplier details, operators, status,
	 * location, notes and required date. It then builds the lines table. It must run after
	 * fillCombos, because it selects entries in the models built there.
	 */
	private void displayDetails() {
		Supplier supp = null;

		// The int order number is shown as text in a field that initComponents makes read-only.
		txtOrderNo.setText(Integer.toString(thisPurchaseOrder.getHead().getOrderNo()));

		//supplier
		txtSupplierCodeOrName.setText(thisPurchaseOrder.getHead().getSupplier());
		// A null or empty supplier code leaves the supplier fields blank and the New line button
		// disabled, since the line dialog is given mobjSupplier.
		if(thisPurchaseOrder.getHead().getSupplier() == null || thisPurchaseOrder.getHead().getSupplier().equals("")){
			btnNew.setEnabled(false);
		}else{
			try{
				// A code with no stored supplier is caught and replaced by an empty Supplier, so
				// displaySupplier still has an object to show.
				supp = Supplier.findbyPK(thisPurchaseOrder.getHead().getSupplier());
				btnNew.setEnabled(true);
			}catch(JDataNotFoundException dce){
				supp = new Supplier();
				btnNew.setEnabled(false);
			}
			mobjSupplier = supp;
			displaySupplier();
		}

		//header
		if(thisPurchaseOrder.getHead().isPersistent()){
			// A stored head restores its own operators, status and location. The values are boxed
			// as Integer and Short to match the shadow types that the listeners cast to.
			thisOrderedByCBM.setSelectedViaShadow(new Integer(thisPurchaseOrder.getHead().getOrderedBy()));
			thisAuthorisedByCBM.setSelectedViaShadow(new Integer(thisPurchaseOrder.getHead().getAuthorisedBy()));
			thisStatusCBM.setSelectedViaShadow(new Short(thisPurchaseOrder.getHead().getStatus()));
			// The location is looked up as a Depot by its short code and selected by object,
			// because the shadows in thisLocationCBM are Depot instances.
			Depot myDepot = Depot.findbyPK(new Short(thisPurchaseOrder.getHead().getLocation()));
			thisLocationCBM.setSelectedViaShadow(myDepot);
		}else{
			// A new head takes the logged-in operator for both roles, and the first status entry
			// when the status list has any entries.
			thisOrderedByCBM.setSelectedViaShadow(new Integer(SystemInfo.OPERATOR_LOGGED_IN));
			thisAuthorisedByCBM.setSelectedViaShadow(new Integer(SystemInfo.OPERATOR_LOGGED_IN));
			if(thisStatusCBM.getSize() > 0){
				cboStatus.setSelectedIndex(0);
			}
			Depot myDepot = Depot.findbyPK(new Short((short)SystemInfo.DEPOT_LOGGED_IN));
		}
		
		txtNotes.setText(thisPurchaseOrder.getHead().getNoteText());
		txtInternalNotes.setText(thisPurchaseOrder.getHead().getInternalNoteText());
		
		// This runs after displaySupplier has enabled the button, so the rate edit button starts
		// disabled even when a supplier was loaded. A later supplier load, or leaving the rate
		// field, enables it again.
		butEditAgreedRate.setEnabled(false);
		
		// The required date is shown in the Date Returned field. It can be changed only through
		// cmdDateRequested, because the field itself is not editable.
		ftxDateRequested.setValue(thisPurchaseOrder.getHead().getDateRequired());
		updatePoDetailTableModel();
	}
	
   /**
     * Disable certain controls if the purchase_order is persistent,
     * otherwise hide the report buttons.
     *
     */
    private void handleNewOrEditModeControls(){
		// Once the order is stored, the supplier and currency are fixed: the code field turns
		// read-only with the locked-field background, and the find and new supplier buttons and
		// the currency combo are disabled. An unsaved order hides the four report buttons instead,
		// since the report is generated from the head's nsuk.
		if ( thisPurchaseOrder.isPersistent() ){
			txtSupplierCodeOrName.setEditable(false);
			txtSupplierCodeOrName.setBackground(new Color(255,255,204));
			butFindSupplier.setEnabled(false);
			butNewSupplier.setEnabled(false);
			cboCurrency.setEnabled(false);
			}
		else{
			butPrint.setVisible(false);
			butPreview.setVisible(false);
			butEmail.setVisible(false);
			butCreateCSV.setVisible(false);
			}
		}

    /**
     * The trimmed text in the code field is tried as a supplier key. On a match, the supplier
     * becomes mobjSupplier, its getCod is stored in the head, and it is displayed. On
     * JDataNotFoundException the lookup falls back to the search dialog.
     */
    private void handleSupplierLoad() {
		String value = txtSupplierCodeOrName.getText().trim();
		Supplier supp = null;
		try {
			supp = Supplier.findbyPK(value);
			mobjSupplier = supp;
			thisPurchaseOrder.getHead().setSupplier(supp.getCod());
			displaySupplier();
			return;
		}catch (JDataNotFoundException dce) { /* Not Known */
			// Unknown text opens the search dialog with that text as its initial words. For
			// example, typing SMITH when it matches no key opens the search already holding SMITH.
			supplierSearch(value);
			supp = null;
		}
	}

    
	/**
	 * A null value opens the search without initial words. The dialog is modal, so the code after
	 * setVisible runs only once it is closed, and only RET_OK applies the chosen
	 * supplier.
	 */
	private void supplierSearch(String value){
		// A fresh JFrame serves as the dialog's owner, and true makes the dialog modal, which the
		// return-status check below depends on.
		frmSupplierSearch obj_S = new frmSupplierSearch(new JFrame(),true);
		obj_S.setInitialSearchWords(value);
		obj_S.setLocationRelativeTo(this);
		obj_S.setVisible(true);

		// Any other return status leaves the supplier, the head and the fields exactly as they
		// were.
		if (obj_S.getReturnStatus() == frmSupplierSearch.RET_OK) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Supplier supp = obj_S.getSupplier();
			// The field shows getCode while the head keeps getCod, matching what
			// handleSupplierLoad stores.
			txtSupplierCodeOrName.setText(supp.getCode());
			thisPurchaseOrder.getHead().setSupplier(supp.getCod());
			mobjSupplier = supp;
			displaySupplier();
			supp = null;
			setCursor(Cursor.getDefaultCursor());
		}
		obj_S = null;
	}
	
	/**
	 * Needs mobjSupplier to be set. Fills the name and a three-line address joined by newlines,
	 * swaps in the supplier's own contact model and shows its agreed rate. It then enables the
	 * rate edit button and New, so lines can be added once a supplier is known.
	 */
	private void displaySupplier(){
		txtSupplierName.setText(mobjSupplier.getName());
		txtSupplierAddress.setText(mobjSupplier.getAddr1() + "\n" + 
				   mobjSupplier.getAddr2() + "\n" + mobjSupplier.getAddr3());
		thisCustomerContactCBM = mobjSupplier.getSupplierContactsCBM();
		cboContact.setModel(thisCustomerContactCBM);
		ftxAgreedRate.setValue(mobjSupplier.getAgreed());

		butEditAgreedRate.setEnabled(true);
		btnNew.setEnabled(true);
	}
	
	/**
	 * Replaces the table model with a fresh one from the order, so edits and deletions show. With
	 * the table's default column creation, setModel rebuilds the columns, which is why widths and
	 * renderers are set again on every call. The model must have at least ten columns, because
	 * column 9 is fetched by index.
	 */
	private void updatePoDetailTableModel(){
		thisPoDetailsTM = thisPurchaseOrder.getPoDetailTableModel();
		tblDetailLines.setModel(thisPoDetailsTM);

		TableColumn column = null;
		// One CellAlignment instance is shared by every column configured below.
		CellAlignment rend = new CellAlignment();
		
		// Column 0 is the widest at 130; columns 1 and 2 take 70 and columns 6 to 9 take 60.
		// Columns 3 to 5 keep the table's default widths and renderer.
		column = tblDetailLines.getColumnModel().getColumn(0);
		column.setMinWidth(130);
		column.setPreferredWidth(130);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(1);
		column.setMinWidth(70);
		column.setPreferredWidth(70);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(2);
		column.setMinWidth(70);
		column.setPreferredWidth(70);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(6);
		column.setMinWidth(60);
		column.setPreferredWidth(60);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(7);
		column.setMinWidth(60);
		column.setPreferredWidth(60);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(8);
		column.setMinWidth(60);
		column.setPreferredWidth(60);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		column = tblDetailLines.getColumnModel().getColumn(9);
		column.setMinWidth(60);
		column.setPreferredWidth(60);
		rend.setValue(column);
		column.setCellRenderer(rend);
		
		// With no rows, Edit and Delete are disabled. With rows they are left as they were;
		// tblDetailLinesMouseClicked enables them once a row is selected.
		if ( tblDetailLines.getRowCount() <= 0 ){
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
		}
	}

	/**
	 * Handle a change to the suppliers agreedrate.
	 *
	 */
	private void handleChangedAgreedRate() throws JDataUserException {
		
		// A supplier without an agreed rate (none entered either) has nothing to change.
		if(mobjSupplier.getAgreed() == null && ftxAgreedRate.getValue() == null){
			return;
		}
		// Both values are scaled to four places with half-up rounding before equals, because
		// BigDecimal.equals also compares scale. For example, 12.5 and 12.50 both become 12.5000
		// and match, while 12.34567 rounds to 12.3457.
		BigDecimal bdSupp = mobjSupplier.getAgreed().setScale(4,BigDecimal.ROUND_HALF_UP);
		BigDecimal bdAgreed = (BigDecimal)ftxAgreedRate.getValue();
		bdAgreed = bdAgreed.setScale(4,BigDecimal.ROUND_HALF_UP);
		
		// An unchanged rate returns without touching the supplier. A different rate is set and the
		// supplier is saved at once, before the order itself in basicSave; a JDataUserException
		// from that save propagates to basicSave.
		if(bdSupp.equals(bdAgreed)){
			return;
		}else{
			//TODO maybe prompt for changing this
			mobjSupplier.setAgreed(bdAgreed);
			mobjSupplier.save();
		}
	}

	/**
	 * Shared by Save, Save & Exit, and closing with Yes. The steps run in order: notes are copied
	 * into the head, the agreed rate is checked, lines are negated, the order is saved, the head
	 * status is reset and the head is saved again. Any exception from any step is rethrown as
	 * JDataRuntimeException with the cause kept; handleSave and handleSaveAndExit catch it.
	 */
	private final void basicSave(){
		thisPurchaseOrder.getHead().setNoteText(txtNotes.getText());
		thisPurchaseOrder.getHead().setInternalNoteText(txtInternalNotes.getText());

		try {
			handleChangedAgreedRate();
			// Goods go back to the supplier: the lines (entered as quantities returned) are stored
			// negative, and the order's status follows from them (nothing is left to invoice).
			for (Iterator it = thisPurchaseOrder.getPoDetails().iterator(); it.hasNext();){
				PoDetail pod = (PoDetail)it.next();
				// Only positive quantities are flipped, so repeated saves are stable: 5 becomes
				// -5, while a line already saved as -5 stays -5 and 0 stays 0.
				if (pod.getQtyOrdered().signum() > 0){
					pod.setQtyOrdered(pod.getQtyOrdered().negate());
				}
			}
			thisPurchaseOrder.save();
			// resetStatus runs only after the order and its negated lines have been saved, and the
			// head is saved on its own afterwards so the status set here is stored.
			thisPurchaseOrder.getHead().resetStatus();
			thisPurchaseOrder.getHead().save();
		}catch(Exception e){
			throw new JDataRuntimeException("Purchase Order Save failed.", e);
		}
	}

	/**
	 * Errors from basicSave are reported through Helper.errorMessageLogged and the frame stays
	 * open. The confirmation message appears only when the save completes.
	 */
	private final void handleSave(){
		try{
			basicSave();
			DCSUtils.displayInformationMessage("Purchase Order has been saved");
		}catch(Exception e){
			Helper.errorMessageLogged(this, e, "Error Saving");
		}
	}

	/**
	 * dispose is reached only when basicSave returns normally, so a failed save leaves the frame
	 * open with its edits in place.
	 */
	private final void handleSaveAndExit(){
		try{
			basicSave();
			dispose();
		}catch(Exception e){
			Helper.errorMessageLogged(this, e, "Error Saving");
		}
	}

	/**
	 * Disposes without saving only on Yes; No, or closing the dialog, keeps the frame open.
	 */
	private final void handleExit(){
		int answer = JOptionPane.showConfirmDialog(this,
				"Exiting now will loose any unsaved data.\nDo you wish to continue exiting?",
				"Confirm Exit",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION){
			dispose();
		}
	}

	/**
	 * Reached through the internal frame closing listener. Only basicSave sits under the if, so
	 * dispose runs for every answer: Yes saves and then disposes, while No or dismissing the
	 * dialog disposes without saving. This method has no catch, so if basicSave throws, the
	 * JDataRuntimeException leaves the listener before dispose is reached.
	 */
	private final void handleFrameClosing(){
		int answer = JOptionPane.showConfirmDialog(this,
				"Closing now will loose any unsaved data.\nDo you wish to save before closing?",
				"Confirm Exit",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

		if (answer == JOptionPane.YES_OPTION)
		basicSave();
		dispose();
	}

	/**
	 * Generates the report from the head's nsuk on the first call and caches it in rpt. It always
	 * returns true, so the callers' checks never skip an action, and later saves don't regenerate
	 * the cached report.
	 */
	private boolean isReadyToReport(){
		if(rpt == null){
			rpt = new rptPurchaseOrder();
			rpt.generateReport(thisPurchaseOrder.getHead().getNsuk());
		}
		return true;
	}
	
	/**
	 * The four report actions share one pattern: set the wait cursor, build the report once
	 * through isReadyToReport, run the action on rpt, then restore the default cursor. The preview
	 * is given 650 and 650 as they stand.
	 */
	private void previewReport(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(isReadyToReport()){
			rpt.previewPDF(650, 650);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * printPDF is called with false on the same cached report that the preview uses.
	 */
	private void printReport(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(isReadyToReport()){
			rpt.printPDF(false);
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * sendByEmail is given the desktop pane this frame sits in.
	 */
	private void emailReport(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(isReadyToReport()){
			rpt.sendByEmail(getDesktopPane());
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * saveAsCSV is given this frame.
	 */
	private void csvReport(){
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(isReadyToReport()){
			rpt.saveAsCSV(this);
		}
		setCursor(Cursor.getDefaultCursor());
	}


	/**
	 * Unlocks the rate field with a white background, selects its text and focuses it. It disables
	 * its own button until ftxAgreedRateFocusLost locks the field again. The typed value stays
	 * only in the field; handleChangedAgreedRate reads it when the order is saved.
	 */
	private void handleEditAgreedRate(){
		butEditAgreedRate.setEnabled(false);
		ftxAgreedRate.setBackground(new Color(255, 255, 255));
		ftxAgreedRate.setEditable(true);
		ftxAgreedRate.selectAll();
		ftxAgreedRate.requestFocus();
	}

	
	private void updateDetailsAgreedRates(){
		// walks the details; no per-detail rate is applied yet
		Iterator it = thisPurchaseOrder.getPoDetails().iterator();
		while(it.hasNext()){
			PoDetail detail = (PoDetail)it.next();

		}
	}
	
	
	/**
	 * Builds every widget and lays it out with GridBagLayout; it must run before any model or
	 * value is set. The content pane stacks the toolbar, separator, header, lines and status bar
	 * in rows 0 to 4. Rows 2, 3 and 4 share extra height by weighty 0.3, 0.7 and 0.1, so 110 extra
	 * pixels split into about 30, 70 and 10.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        panelHeader = new JPanel();
        panelRight = new JPanel();
        lblDepot = new JLabel();
        cboDepot = new JComboBox<>();
        lblOrderBy = new JLabel();
        cboOrderedBy = new JComboBox<>();
        lblProject = new JLabel();
        cboProject = new JComboBox<>();
        btnNewProject = new JButton();
        lblSite = new JLabel();
        cboSite = new JComboBox<>();
        butNewSite = new JButton();
        lbl_Entered = new JLabel();
        cmdDateRequested = new JButton();
        lblActualDate = new JLabel();
        cmdDateActual = new JButton();
        ftxDateRequested = new JFormattedTextField(Helper.UK_FORMAT);
        ftxDateActual = new JFormattedTextField(Helper.UK_FORMAT);
        lblContract1 = new JLabel();
        cboCurrency = new JComboBox<>();
        lblAgreedRate = new JLabel();
        ftxAgreedRate = new JFormattedTextField(new JDataBigDecimalFormatter(2));
        butEditAgreedRate = new JButton();
        lblAuthorisedBy = new JLabel();
        cboAuthorisedBy = new JComboBox<>();
        panelLeft = new JPanel();
        lblSupplier = new JLabel();
        txtSupplierCodeOrName = new JTextField();
        butFindSupplier = new JButton();
        butNewSupplier = new JButton();
        lblName = new JLabel();
        txtSupplierName = new JTextField();
        lblAddress = new JLabel();
        srlpAddress = new JScrollPane();
        txtSupplierAddress = new JTextArea();
        lblContract = new JLabel();
        cboContact = new JComboBox<>();
        butNewContact = new JButton();
        lblOrderNo = new JLabel();
        txtOrderNo = new JTextField();
        lblSearchStatus = new JLabel();
        cboStatus = new JComboBox<>();
        tbpNotes = new JTabbedPane();
        panelNotes = new JPanel();
        srpInstructions = new JScrollPane();
        txtNotes = new JTextArea();
        panelInternalNotes = new JPanel();
        srpInternalNotes = new JScrollPane();
        txtInternalNotes = new JTextArea();
        panelDetails = new JPanel();
        jScrollPane11 = new JScrollPane();
        tblDetailLines = new JTable();
        btnNew = new JButton();
        btnEdit = new JButton();
        btnDelete = new JButton();
        jSeparator1 = new JSeparator();
        tlbrOptions = new JToolBar();
        butSave = new JButton();
        butPrint = new JButton();
        butPreview = new JButton();
        butEmail = new JButton();
        butCreateCSV = new JButton();
        jSeparator3 = new JSeparator();
        pnlStatusBar = new JPanel();
        jpbPercentSaved = new JProgressBar();
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jMenuBar1 = new JMenuBar();
        mnuFile = new JMenu();
        mnuSave = new JMenuItem();
        mnuSaveAndExit = new JMenuItem();
        jSeparator2 = new JSeparator();
        mnuExit = new JMenuItem();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Returns to Supplier");
        // Of these callbacks only internalFrameClosing does any work, routing the close through
        // handleFrameClosing so the user is asked about saving.
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            public void internalFrameClosed(InternalFrameEvent evt) {
            }
            public void internalFrameClosing(InternalFrameEvent evt) {
                formInternalFrameClosing(evt);
            }
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });

        // panelHeader holds panelLeft (supplier side) at column 0 and panelRight (people, dates
        // and currency) at column 1. The notes tabs span both columns below them.
        panelHeader.setLayout(new GridBagLayout());

        panelRight.setLayout(new GridBagLayout());

        // panelRight rows: 0 Location, 1 Returned By, 2 Authorised By, 3 Project, 4 Site, 5 Date
        // Returned with the Currency label, 6 the currency combo, 7 Date Credited with the agreed
        // rate. Labels sit in column 0, fields span columns 1 to 4, and small buttons sit in
        // column 5.
        lblDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepot.setText("Location");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblDepot, gridBagConstraints);

        cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepot.setMinimumSize(new Dimension(60, 20));
        cboDepot.setPreferredSize(new Dimension(120, 20));
        cboDepot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboDepotActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(cboDepot, gridBagConstraints);

        lblOrderBy.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrderBy.setText("Returned By");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblOrderBy, gridBagConstraints);

        cboOrderedBy.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboOrderedBy.setMinimumSize(new Dimension(200, 20));
        cboOrderedBy.setPreferredSize(new Dimension(200, 20));
        cboOrderedBy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboOrderedByActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(cboOrderedBy, gridBagConstraints);

        // The Project and Site rows, with their new buttons, are created disabled and get no
        // listeners, so they are shown but take no input.
        lblProject.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblProject.setText("Project");
        lblProject.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblProject, gridBagConstraints);

        cboProject.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboProject.setMinimumSize(new Dimension(200, 20));
        cboProject.setPreferredSize(new Dimension(200, 20));
        cboProject.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(cboProject, gridBagConstraints);

        btnNewProject.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnNewProject.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNewProject.setToolTipText("Create a new Project");
        btnNewProject.setEnabled(false);
        btnNewProject.setMaximumSize(new Dimension(21, 21));
        btnNewProject.setMinimumSize(new Dimension(21, 21));
        btnNewProject.setPreferredSize(new Dimension(21, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelRight.add(btnNewProject, gridBagConstraints);

        lblSite.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSite.setText("Site");
        lblSite.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblSite, gridBagConstraints);

        cboSite.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboSite.setMinimumSize(new Dimension(200, 20));
        cboSite.setPreferredSize(new Dimension(200, 20));
        cboSite.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(cboSite, gridBagConstraints);

        butNewSite.setFont(new Font("Dialog", Font.PLAIN, 12));
        butNewSite.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        butNewSite.setToolTipText("Create a new Site");
        butNewSite.setEnabled(false);
        butNewSite.setMaximumSize(new Dimension(21, 21));
        butNewSite.setMinimumSize(new Dimension(21, 21));
        butNewSite.setPreferredSize(new Dimension(21, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelRight.add(butNewSite, gridBagConstraints);

        lbl_Entered.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_Entered.setText("Date Returned");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lbl_Entered, gridBagConstraints);

        // Picks the Date Returned value; its handler writes the picked date to the head's required
        // date.
        cmdDateRequested.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDateRequested.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Down16.gif")));
        cmdDateRequested.setToolTipText("Set Date Requested");
        cmdDateRequested.setBorder(new EtchedBorder());
        cmdDateRequested.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDateRequestedActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        panelRight.add(cmdDateRequested, gridBagConstraints);

        lblActualDate.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblActualDate.setText("Date Credited");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblActualDate, gridBagConstraints);

        // Created disabled. Its handler only fills ftxDateActual and does not write the date into
        // the order.
        cmdDateActual.setFont(new Font("Dialog", Font.PLAIN, 12));
        cmdDateActual.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Down16.gif")));
        cmdDateActual.setToolTipText("Set Actual Date");
        cmdDateActual.setBorder(new EtchedBorder());
        cmdDateActual.setEnabled(false);
        cmdDateActual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdDateActualActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        panelRight.add(cmdDateActual, gridBagConstraints);

        // Both date fields are read-only and format their values through the Helper.UK_FORMAT they
        // were built with, so values arrive only from the two pickers.
        ftxDateRequested.setBackground(new Color(255, 255, 204));
        ftxDateRequested.setEditable(false);
        ftxDateRequested.setMinimumSize(new Dimension(80, 20));
        ftxDateRequested.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelRight.add(ftxDateRequested, gridBagConstraints);

        ftxDateActual.setBackground(new Color(255, 255, 204));
        ftxDateActual.setEditable(false);
        ftxDateActual.setMinimumSize(new Dimension(80, 20));
        ftxDateActual.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(ftxDateActual, gridBagConstraints);

        lblContract1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblContract1.setText("Currency");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelRight.add(lblContract1, gridBagConstraints);

        cboCurrency.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboCurrency.setMinimumSize(new Dimension(130, 20));
        cboCurrency.setPreferredSize(new Dimension(130, 20));
        // Changing the currency recomputes the head's currency rate in cboCurrencyActionPerformed;
        // once the order is stored, handleNewOrEditModeControls disables this combo.
        cboCurrency.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboCurrencyActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelRight.add(cboCurrency, gridBagConstraints);

        lblAgreedRate.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAgreedRate.setText("Agreed Rate :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelRight.add(lblAgreedRate, gridBagConstraints);

        // The rate field starts with the locked background. ftxAgreedRateFocusLost restores this
        // colour and makes the field non-editable, and handleEditAgreedRate turns it white and
        // editable.
        ftxAgreedRate.setBackground(new Color(255, 255, 204));
        ftxAgreedRate.setHorizontalAlignment(SwingConstants.RIGHT);
        ftxAgreedRate.setMinimumSize(new Dimension(60, 20));
        ftxAgreedRate.setPreferredSize(new Dimension(60, 20));
        // Gaining focus selects all the text; losing focus locks the field and refreshes the
        // lines. Pressing Enter moves focus to btnNew, which triggers that focus loss.
        ftxAgreedRate.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                ftxAgreedRateFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                ftxAgreedRateFocusLost(evt);
            }
        });
        ftxAgreedRate.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                ftxAgreedRateKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelRight.add(ftxAgreedRate, gridBagConstraints);

        butEditAgreedRate.setFont(new Font("Dialog", Font.PLAIN, 12));
        butEditAgreedRate.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        butEditAgreedRate.setToolTipText("Edit Suppliers Agreed Rate");
        // Created disabled; displaySupplier and ftxAgreedRateFocusLost enable it.
        butEditAgreedRate.setEnabled(false);
        butEditAgreedRate.setMaximumSize(new Dimension(21, 21));
        butEditAgreedRate.setMinimumSize(new Dimension(21, 21));
        butEditAgreedRate.setPreferredSize(new Dimension(21, 21));
        butEditAgreedRate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butEditAgreedRateActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelRight.add(butEditAgreedRate, gridBagConstraints);

        lblAuthorisedBy.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAuthorisedBy.setText("Authorised By");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(lblAuthorisedBy, gridBagConstraints);

        cboAuthorisedBy.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboAuthorisedBy.setMinimumSize(new Dimension(200, 20));
        cboAuthorisedBy.setPreferredSize(new Dimension(200, 20));
        cboAuthorisedBy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboAuthorisedByActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelRight.add(cboAuthorisedBy, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        panelHeader.add(panelRight, gridBagConstraints);

        panelLeft.setLayout(new GridBagLayout());

        lblSupplier.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplier.setLabelFor(txtSupplierCodeOrName);
        lblSupplier.setText("Supplier");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLeft.add(lblSupplier, gridBagConstraints);

        txtSupplierCodeOrName.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtSupplierCodeOrName.setToolTipText("Enter Supplier Code or Name");
        txtSupplierCodeOrName.setMinimumSize(new Dimension(230, 20));
        txtSupplierCodeOrName.setPreferredSize(new Dimension(230, 20));
        // Enter in the code field runs handleSupplierLoad, which loads the supplier by key or
        // falls back to the search dialog.
        txtSupplierCodeOrName.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSupplierCodeOrNameKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLeft.add(txtSupplierCodeOrName, gridBagConstraints);

        butFindSupplier.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        butFindSupplier.setToolTipText("Search for a Supplier");
        butFindSupplier.setMaximumSize(new Dimension(21, 21));
        butFindSupplier.setMinimumSize(new Dimension(21, 21));
        butFindSupplier.setPreferredSize(new Dimension(21, 21));
        butFindSupplier.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butFindSupplierActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        panelLeft.add(butFindSupplier, gridBagConstraints);

        butNewSupplier.setFont(new Font("Dialog", Font.PLAIN, 12));
        butNewSupplier.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        butNewSupplier.setToolTipText("Create a New Supplier");
        // Created disabled with no listener, and handleNewOrEditModeControls disables it again for
        // stored orders.
        butNewSupplier.setEnabled(false);
        butNewSupplier.setMaximumSize(new Dimension(21, 21));
        butNewSupplier.setMinimumSize(new Dimension(21, 21));
        butNewSupplier.setPreferredSize(new Dimension(21, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelLeft.add(butNewSupplier, gridBagConstraints);

        lblName.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblName.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(lblName, gridBagConstraints);

        txtSupplierName.setBackground(new Color(255, 255, 204));
        txtSupplierName.setEditable(false);
        txtSupplierName.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtSupplierName.setMinimumSize(new Dimension(230, 20));
        txtSupplierName.setPreferredSize(new Dimension(230, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(txtSupplierName, gridBagConstraints);

        lblAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAddress.setText("Address");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(lblAddress, gridBagConstraints);

        // The address area is read-only and filled by displaySupplier, one address line per text
        // line.
        txtSupplierAddress.setBackground(new Color(255, 255, 204));
        txtSupplierAddress.setEditable(false);
        txtSupplierAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtSupplierAddress.setPreferredSize(new Dimension(230, 75));
        srlpAddress.setViewportView(txtSupplierAddress);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(srlpAddress, gridBagConstraints);

        lblContract.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblContract.setText("Contact");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(lblContract, gridBagConstraints);

        cboContact.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboContact.setMinimumSize(new Dimension(200, 20));
        cboContact.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 5, 0, 0);
        panelLeft.add(cboContact, gridBagConstraints);

        butNewContact.setFont(new Font("Dialog", Font.PLAIN, 12));
        butNewContact.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        butNewContact.setToolTipText("Create a new Contact");
        // Created disabled with no listener, so new contacts can't be added from here.
        butNewContact.setEnabled(false);
        butNewContact.setMaximumSize(new Dimension(21, 21));
        butNewContact.setMinimumSize(new Dimension(21, 21));
        butNewContact.setPreferredSize(new Dimension(21, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 0);
        panelLeft.add(butNewContact, gridBagConstraints);

        lblOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrderNo.setText("Return No");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLeft.add(lblOrderNo, gridBagConstraints);

        // The return number is read-only and shown by displayDetails.
        txtOrderNo.setBackground(new Color(255, 255, 204));
        txtOrderNo.setEditable(false);
        txtOrderNo.setMinimumSize(new Dimension(80, 20));
        txtOrderNo.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 5, 1, 0);
        panelLeft.add(txtOrderNo, gridBagConstraints);

        lblSearchStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSearchStatus.setText("Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLeft.add(lblSearchStatus, gridBagConstraints);

        // The status chosen here isn't copied to the head, because cboStatusActionPerformed does
        // nothing; the saved status comes from resetStatus in basicSave.
        cboStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboStatus.setMinimumSize(new Dimension(100, 20));
        cboStatus.setPreferredSize(new Dimension(100, 20));
        cboStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboStatusActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLeft.add(cboStatus, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 10);
        panelHeader.add(panelLeft, gridBagConstraints);

        // The Instructions tab edits txtNotes and the Internal Notes tab edits txtInternalNotes.
        // Both are copied into the head only when basicSave runs.
        tbpNotes.setMinimumSize(new Dimension(205, 100));
        tbpNotes.setPreferredSize(new Dimension(205, 100));
        panelNotes.setLayout(new GridBagLayout());

        panelNotes.setMinimumSize(new Dimension(200, 40));
        panelNotes.setPreferredSize(new Dimension(200, 110));
        txtNotes.setPreferredSize(new Dimension(180, 100));
        srpInstructions.setViewportView(txtNotes);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelNotes.add(srpInstructions, gridBagConstraints);

        tbpNotes.addTab("Instuctions", panelNotes);

        panelInternalNotes.setLayout(new GridBagLayout());

        txtInternalNotes.setPreferredSize(new Dimension(180, 100));
        srpInternalNotes.setViewportView(txtInternalNotes);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelInternalNotes.add(srpInternalNotes, gridBagConstraints);

        tbpNotes.addTab("Internal Notes", panelInternalNotes);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 8, 0, 8);
        panelHeader.add(tbpNotes, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(panelHeader, gridBagConstraints);

        panelDetails.setLayout(new GridBagLayout());

        jScrollPane11.setPreferredSize(new Dimension(200, 140));
        tblDetailLines.setFont(new Font("Dialog", Font.PLAIN, 11));
        // A placeholder four-column model with five empty, read-only rows.
        // updatePoDetailTableModel replaces it during construction with the order's own model.
        tblDetailLines.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Code", "Description", "Qty Returned", "Price"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // A click on the table decides whether Edit and Delete become available; see
        // tblDetailLinesMouseClicked.
        tblDetailLines.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblDetailLinesMouseClicked(evt);
            }
        });

        jScrollPane11.setViewportView(tblDetailLines);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 10, 10, 6);
        panelDetails.add(jScrollPane11, gridBagConstraints);

        // Starts disabled and is enabled by a supplier load, because the line dialog needs
        // mobjSupplier.
        btnNew.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNew.setMnemonic('N');
        btnNew.setText("New");
        btnNew.setEnabled(false);
        btnNew.setHorizontalAlignment(SwingConstants.LEFT);
        btnNew.setMargin(new Insets(2, 2, 3, 2));
        btnNew.setMaximumSize(new Dimension(70, 20));
        btnNew.setMinimumSize(new Dimension(70, 20));
        btnNew.setPreferredSize(new Dimension(70, 20));
        btnNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 10);
        panelDetails.add(btnNew, gridBagConstraints);

        // Edit and Delete start disabled and are enabled only after a row is clicked, which keeps
        // their handlers from reading a row when none is selected.
        btnEdit.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnEdit.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEdit.setMnemonic('E');
        btnEdit.setText("Edit");
        btnEdit.setEnabled(false);
        btnEdit.setHorizontalAlignment(SwingConstants.LEFT);
        btnEdit.setMargin(new Insets(2, 2, 3, 2));
        btnEdit.setMaximumSize(new Dimension(70, 20));
        btnEdit.setMinimumSize(new Dimension(70, 20));
        btnEdit.setPreferredSize(new Dimension(70, 20));
        btnEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 10);
        panelDetails.add(btnEdit, gridBagConstraints);

        btnDelete.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
        btnDelete.setEnabled(false);
        btnDelete.setHorizontalAlignment(SwingConstants.LEFT);
        btnDelete.setMargin(new Insets(2, 2, 3, 2));
        btnDelete.setMaximumSize(new Dimension(70, 20));
        btnDelete.setMinimumSize(new Dimension(70, 20));
        btnDelete.setPreferredSize(new Dimension(70, 20));
        btnDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 10);
        panelDetails.add(btnDelete, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.7;
        getContentPane().add(panelDetails, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator1, gridBagConstraints);

        // Save is the only toolbar action that starts enabled; it runs the same handleSave as the
        // File menu.
        butSave.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        butSave.setToolTipText("Save");
        butSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butSaveActionPerformed(evt);
            }
        });

        tlbrOptions.add(butSave);

        // Print, Preview, E-mail and CSV start disabled, and handleNewOrEditModeControls also
        // hides them for an unsaved order.
        butPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        butPrint.setToolTipText("Print");
        butPrint.setEnabled(false);
        butPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPrintActionPerformed(evt);
            }
        });

        tlbrOptions.add(butPrint);

        butPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        butPreview.setToolTipText("Print Preview");
        butPreview.setEnabled(false);
        butPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butPreviewActionPerformed(evt);
            }
        });

        tlbrOptions.add(butPreview);

        butEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        butEmail.setToolTipText("E-mail");
        butEmail.setEnabled(false);
        butEmail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butEmailActionPerformed(evt);
            }
        });

        tlbrOptions.add(butEmail);

        butCreateCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        butCreateCSV.setToolTipText("Create CSV");
        butCreateCSV.setEnabled(false);
        butCreateCSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                butCreateCSVActionPerformed(evt);
            }
        });

        tlbrOptions.add(butCreateCSV);

        jSeparator3.setOrientation(JSeparator.VERTICAL);
        tlbrOptions.add(jSeparator3);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(tlbrOptions, gridBagConstraints);

        // The status bar holds a label, a text field, a progress bar and a second label in columns
        // 0 to 3; the label at column 3 takes the spare width through weightx.
        pnlStatusBar.setLayout(new GridBagLayout());

        pnlStatusBar.setBorder(new BevelBorder(BevelBorder.RAISED));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        pnlStatusBar.add(jpbPercentSaved, gridBagConstraints);

        jTextField1.setBackground(new Color(153, 255, 204));
        jTextField1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jTextField1.setMinimumSize(new Dimension(63, 15));
        jTextField1.setPreferredSize(new Dimension(80, 15));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        pnlStatusBar.add(jTextField1, gridBagConstraints);

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        pnlStatusBar.add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        pnlStatusBar.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(pnlStatusBar, gridBagConstraints);

        // The File menu offers Save, Save & Exit, a separator and Exit, mapped to handleSave,
        // handleSaveAndExit and handleExit.
        mnuFile.setText("File");
        mnuFile.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuSave.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuSave.setText("Save");
        mnuSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuSaveActionPerformed(evt);
            }
        });

        mnuFile.add(mnuSave);

        mnuSaveAndExit.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuSaveAndExit.setText("Save & Exit");
        mnuSaveAndExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuSaveAndExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuSaveAndExit);

        mnuFile.add(jSeparator2);

        mnuExit.setFont(new Font("Dialog", Font.PLAIN, 11));
        mnuExit.setText("Exit");
        mnuExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuExit);

        jMenuBar1.add(mnuFile);

        setJMenuBar(jMenuBar1);

        // pack sizes the frame to the preferred sizes set above.
        pack();
    }//GEN-END:initComponents

	/**
	 * The shadow is the Integer operator key, narrowed to short for the head. A key beyond the
	 * short range wraps, e.g. 70000 becomes 4464, and a null shadow throws when it is unboxed.
	 */
	private void cboAuthorisedByActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboAuthorisedByActionPerformed
		Integer i = (Integer)thisAuthorisedByCBM.getSelectedShadow();
		thisPurchaseOrder.getHead().setAuthorisedBy( i.shortValue() );
	}//GEN-LAST:event_cboAuthorisedByActionPerformed

	private void ftxAgreedRateFocusGained(FocusEvent evt) {//GEN-FIRST:event_ftxAgreedRateFocusGained
		ftxAgreedRate.selectAll();
	}//GEN-LAST:event_ftxAgreedRateFocusGained

	private void ftxAgreedRateFocusLost(FocusEvent evt) {//GEN-FIRST:event_ftxAgreedRateFocusLost
		// Locking the field again restores the state handleEditAgreedRate changed; the value typed
		// in stays in the field for the next save.
		ftxAgreedRate.setBackground(new Color(255, 255, 204));
		ftxAgreedRate.setEditable(false);
		butEditAgreedRate.setEnabled(true);

		updateDetailsAgreedRates();
		// The lines table is rebuilt after the rate field is locked.
		updatePoDetailTableModel();
	}//GEN-LAST:event_ftxAgreedRateFocusLost

	private void ftxAgreedRateKeyPressed(KeyEvent evt) {//GEN-FIRST:event_ftxAgreedRateKeyPressed
		// Enter moves focus to btnNew, which fires this field's focus-lost handler and so locks
		// it.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER){
			btnNew.requestFocus();
		}
	}//GEN-LAST:event_ftxAgreedRateKeyPressed

	private void butEditAgreedRateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butEditAgreedRateActionPerformed
		handleEditAgreedRate();
	}//GEN-LAST:event_butEditAgreedRateActionPerformed

	private void butCreateCSVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butCreateCSVActionPerformed
		csvReport();
	}//GEN-LAST:event_butCreateCSVActionPerformed

	private void butEmailActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butEmailActionPerformed
		emailReport();
	}//GEN-LAST:event_butEmailActionPerformed

	private void butPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butPreviewActionPerformed
		previewReport();
	}//GEN-LAST:event_butPreviewActionPerformed

	private void butPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butPrintActionPerformed
		printReport();
	}//GEN-LAST:event_butPrintActionPerformed

	private void cboOrderedByActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboOrderedByActionPerformed
		// Same narrowing as the authorised-by handler: the Integer operator key is stored in the
		// head as a short.
		Integer i = (Integer)thisOrderedByCBM.getSelectedShadow();
		thisPurchaseOrder.getHead().setOrderedBy( i.shortValue() );
	}//GEN-LAST:event_cboOrderedByActionPerformed

	private void cboDepotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboDepotActionPerformed
		// The shadow is a Depot; its code is boxed as an Integer and then narrowed to short for
		// the head's location.
		Integer i = new Integer(((Depot)thisLocationCBM.getSelectedShadow()).getCod());
		thisPurchaseOrder.getHead().setLocation( i.shortValue() );
	}//GEN-LAST:event_cboDepotActionPerformed

	private void cboStatusActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboStatusActionPerformed
	}//GEN-LAST:event_cboStatusActionPerformed

	private void formInternalFrameClosing(InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosing
		handleFrameClosing();
	}//GEN-LAST:event_formInternalFrameClosing

	private void mnuExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuExitActionPerformed
		handleExit();
	}//GEN-LAST:event_mnuExitActionPerformed

	private void mnuSaveAndExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSaveAndExitActionPerformed
		handleSaveAndExit();
	}//GEN-LAST:event_mnuSaveAndExitActionPerformed

	private void mnuSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSaveActionPerformed
		handleSave();
	}//GEN-LAST:event_mnuSaveActionPerformed

	private void btnDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDeleteActionPerformed
		int answer = JOptionPane.showConfirmDialog(this,
				"Are you sure you delete this item?",
				"Delete Item?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (answer == JOptionPane.YES_OPTION){
			// The selected row's PoDetail is marked deleted rather than removed, and the table is
			// then rebuilt from the order. A row must be selected, which the enabling of Delete on
			// row click is meant to ensure.
			PoDetail pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(tblDetailLines.getSelectedRow(), 0);
			pod.setDeleted();
			updatePoDetailTableModel();
		}
	}//GEN-LAST:event_btnDeleteActionPerformed

	private void butSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butSaveActionPerformed
		handleSave();
	}//GEN-LAST:event_butSaveActionPerformed

	private void tblDetailLinesMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblDetailLinesMouseClicked
		// An empty table returns at once. Otherwise Edit and Delete are enabled once any row is
		// selected, and stay enabled until updatePoDetailTableModel finds no rows.
		if (tblDetailLines.getRowCount() <= 0) return;
		if (tblDetailLines.getSelectedRow() > -1){
	         btnEdit.setEnabled(true);
	         btnDelete.setEnabled(true);
	   	}
	}//GEN-LAST:event_tblDetailLinesMouseClicked

	private void cboCurrencyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboCurrencyActionPerformed
		ForeignExchange fx = (ForeignExchange)thisCurrencyCBM.getSelectedShadow();
		// The return is in the chosen currency, at its rate on the return's date (as the order
		// screen takes its supplier's).
		if (fx != null){
			thisPurchaseOrder.getHead().setCurrency(fx.getCod());
			// The rate is getRate from the home currency to the chosen currency's code, on the
			// head's order date as it stands at the moment of the change; a later change to that
			// date doesn't refresh the stored rate.
			thisPurchaseOrder.getHead().setCurrencyRate(ForeignExchange.getRate(ie.galrirel.accounts.common.SystemConfiguration.getHomeCurrency(), fx.getCod(), thisPurchaseOrder.getHead().getDateOrdered()));
		}
	}//GEN-LAST:event_cboCurrencyActionPerformed

	private void btnEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnEditActionPerformed
		// Opens the line dialog for the selected PoDetail with the current supplier. The table is
		// rebuilt when the dialog fires dlg_PO_finished and ok() is true, not when showMe returns,
		// so the refresh does not depend on whether the dialog blocks.
		PoDetail pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(tblDetailLines.getSelectedRow(), 0);
		dlgPurchaseOrderItem_1 poi = new dlgPurchaseOrderItem_1(pod, mobjSupplier);
		poi.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("dlg_PO_finished") && poi.ok()) {
					updatePoDetailTableModel();
				}
			}
		});
		poi.showMe();
	}//GEN-LAST:event_btnEditActionPerformed

	private void txtSupplierCodeOrNameKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSupplierCodeOrNameKeyPressed
		// Only Enter triggers the lookup, so typing in the field doesn't search on each key.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER){
			handleSupplierLoad();
		}
	}//GEN-LAST:event_txtSupplierCodeOrNameKeyPressed

	private void btnNewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnNewActionPerformed
		// getNewPoDetail supplies the line that the dialog fills in, and the refresh follows the
		// same dlg_PO_finished and ok() rule as Edit. mobjSupplier must be loaded, which is why
		// btnNew is enabled only by a supplier load.
		PoDetail pod = thisPurchaseOrder.getNewPoDetail();
		ForeignExchange fx = (ForeignExchange)thisCurrencyCBM.getSelectedShadow();
		dlgPurchaseOrderItem_1 poi = new dlgPurchaseOrderItem_1(pod, mobjSupplier);
		poi.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("dlg_PO_finished") && poi.ok()) {
					updatePoDetailTableModel();
				}
			}
		});
		poi.showMe();
	}//GEN-LAST:event_btnNewActionPerformed

	private void butFindSupplierActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butFindSupplierActionPerformed
		// Passing null opens the supplier search with no initial words.
		supplierSearch(null);
	}//GEN-LAST:event_butFindSupplierActionPerformed

	private void cmdDateActualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDateActualActionPerformed
	    // Only the Date Credited field is filled; the order itself is not updated.
	    ftxDateActual.setValue( DCSDatePicker.pickDateNearMe(cmdDateActual) );
	}//GEN-LAST:event_cmdDateActualActionPerformed

	private void cmdDateRequestedActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdDateRequestedActionPerformed
	    // The picked date goes into the field first and is then read back as a Date for the head,
	    // so the head takes the same value the field shows; if the picker yields null, both the
	    // field and the head's date become null.
	    ftxDateRequested.setValue( DCSDatePicker.pickDateNearMe(cmdDateRequested) );
		thisPurchaseOrder.getHead().setDateRequired( (Date)ftxDateRequested.getValue() );
	}//GEN-LAST:event_cmdDateRequestedActionPerformed

}
