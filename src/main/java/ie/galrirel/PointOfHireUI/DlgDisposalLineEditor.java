/*
 * Edits a single disposal line of a business document in a dialog. The constructor checks that the
 * process, document and line are given, builds the form, configures it in init, and copies any
 * existing line into the fields. Plant is chosen through one of two searches, depending on whether
 * the document needs a specific item. A choice sets quantity, selling price and VAT rate on a
 * working PriceItem that the unit and total price panels share. The programInControl flag marks
 * changes made by the code itself, so listeners skip checks and price resets. On OK, handleOK
 * validates the entries and writes plant, price, note and order number back to the line; when the
 * process is a credit-note modification, the plant and price fields are read-only.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PanelPriceItem;
import ie.galrirel.accounts.common.PanelPriceTotal;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessModifyCreditNote;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.InputMapInitialise;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.SingleItem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog editor for a DisposalLine; getReturnStatus tells whether the user confirmed with a valid
 * entry or cancelled.
 */
public class DlgDisposalLineEditor extends DCSDialog {

	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Stays RET_CANCEL unless doClose(RET_OK) runs after handleOK returns true; closing the window
	 * from its frame disposes the dialog without touching this value.
	 */
	private int returnStatus = RET_CANCEL;
	private Action[] actions;

	/**
	 * Working price shared by both price panels; it is replaced in initPricePanel and again in
	 * displayDisposalLine, and each replacement is handed to both panels again so they keep
	 * showing the same object.
	 */
	private PriceItem thisPriceItem = new PriceItem();
	/**
	 * True while the code itself fills fields, so the plant search listeners return early instead
	 * of validating the choice or resetting the price.
	 */
	private boolean programInControl = false;
	private DisposalLine thisDisposalLine;

	private BusinessProcess thisBusinessProcess;
	private BusinessDocument thisDocument;
	private ProcessDisposal thisProcessDisposal;
	/**
	 * Set only by setModifyingCreditNote, and only ever to true; setEditableFieldsOnDisposalEditor
	 * reads it to lock plant and price entry.
	 */
	private boolean modifyingCreditNote;
	/**
	 * Null means the VAT rate follows the chosen plant description; otherwise the customer's code
	 * or the exempt code is used and plant choices leave the rate alone.
	 */
	private Short thisFixedVatCode = null;

	private beanDescription beanNote;
	private beanPlantSearch beanPlantCode;
	private beanPlantDescSearch beanPlantDescSearch;
	private beanDescription beanPlantDescription;
	private JFormattedTextField ftxOrderNumber;
	private FocusFormattedTextField ftxQuantity;
	private JLabel lblAssetRegister;
	private JLabel lblNote;
	private JLabel lblOrderNo;
	private JLabel lblQuantity;
	private JLabel lblRegister;
	private JPanel panelHeader;
	private PanelPriceTotal panelTotalPrice;
	private PanelPriceItem panelUnitPrice;
	private JPanel pnlTotal;
	private JPanel pnlUnit;

	/** Creates new form DlgDisposalLineEditor */
	public DlgDisposalLineEditor(BusinessProcess aBusinessProcess,
			BusinessDocument aDocument, 
			DisposalLine aDisposalLine) {
		super();
		// All three arguments are checked before anything is stored or built, so a dialog never
		// exists without a line, process and document.
		if (aDisposalLine == null) {
			throw new IllegalArgumentException("A DisposalLine is required");
		}
		if (aBusinessProcess == null) {
			throw new IllegalArgumentException("A BusinessProcess is required");
		}
		if (aDocument == null) {
			throw new IllegalArgumentException("A BusinessDocument is required");
		}
		this.thisBusinessProcess = aBusinessProcess;
		this.thisDocument = aDocument;
		this.thisDisposalLine = aDisposalLine;
		// The process disposal is read once here for the single-item checks; handleOK fetches it
		// from the process again before loading the line.
		this.thisProcessDisposal = thisBusinessProcess.getMyProcessDisposal();
		// initComponents must run first, because init configures the components it creates.
		initComponents();
		init();
		// Only a line with a non-empty plant description code counts as existing content to
		// display; a fresh line keeps the zero price set up in init.
		if (thisDisposalLine.getPdesc() != null) {
			if (!"".equals(thisDisposalLine.getPdesc())) {
				displayDisposalLine();
			}
		}
	}

	private void init() {
		// Must run before setEditableFieldsOnDisposalEditor further down, which reads the flag it
		// sets.
		setModifyingCreditNote();
		panelUnitPrice.setMarginVisible(false); 
		panelTotalPrice.setMarginVisible(false);
		panelTotalPrice.setDiscountVisible(false);
		panelUnitPrice.setDiscountVisible(false);
		lblOrderNo.setVisible(thisDisposalLine.isOrderNoEditable());
		ftxOrderNumber.setVisible(thisDisposalLine.isOrderNoEditable());
		ftxOrderNumber.setText(thisDisposalLine.getOrderNo());
		// initPricePanel replaces thisPriceItem, so the zero list price below is set on the new
		// item shared by the panels.
		initPricePanel();
		this.thisPriceItem.setListPrice(new BigDecimal("0"));
		beanPlantDescription.attachTo(beanPlantCode);
		beanPlantDescription.setFocusable(false);
		// With a specific item required, the register and code search is shown and the description
		// box follows it; otherwise the plant-description search is shown instead, and the
		// description box follows that one.
		if (thisDocument.isSpecificItemRequired()) {
			//TurnOFF the PlantDescSearch
			beanPlantDescription.attachTo(beanPlantCode);
			beanPlantDescSearch.setVisible(false);
			beanPlantCode.setVisible(true);
			lblRegister.setVisible(true);
		} else {
			beanPlantDescSearch.setVisible(true);
			beanPlantCode.setVisible(false);
			lblRegister.setVisible(false);
			beanPlantDescription.attachTo(beanPlantDescSearch);
		}
		// Actions and keystrokes pair by position: Escape cancels and F6 confirms.
		actions = new Action[] {CANCEL_ACTION, OK_ACTION};
		KeyStroke keys[] = new KeyStroke[] {ESCAPE, F6};
		InputMapInitialise.initialise(this, actions, keys);
		super.setActions(actions, false);
		// OK closes the dialog only when handleOK returns true, so a failed check leaves the
		// dialog open with the user's entries kept.
		super.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION)) {
					//Treat as escape pressed
					doClose(RET_CANCEL);
				} else if (DCSDialog.isEventFiredByAction(e, OK_ACTION)) {
					//OK has been pressed
					if (DlgDisposalLineEditor.this.handleOK()) {
						doClose(RET_OK);
					}
				}
			}
		});
		super.makeCancellable(getButtonForAction(CANCEL_ACTION));
		getRootPane().setDefaultButton(getButtonForAction(OK_ACTION));
		// Closing from the window frame hides and disposes the dialog without calling doClose, so
		// the return status keeps whatever it held.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				//Treat as escape pressed
				DlgDisposalLineEditor.this.setVisible(false);
				DlgDisposalLineEditor.this.dispose();
			}
		});
		setEditableFieldsOnDisposalEditor();
		// The dialog is packed first and then fixed at 450 by 400 pixels and made non-resizable.
		pack();
		setResizable(false);
		Dimension size = new Dimension(450,400);
		setPreferredSize(size);
		setMinimumSize(size);
		setSize(size);
	}

	/**
	 * We allow the user to edit the Disposal Line During modify
	 * in most cases. However if the Type of this document is ProcessModifyCreditNote
	 * then we must restrict the user from editing the disposal lines.
	 */
	private void setModifyingCreditNote() {
		// Only a ProcessModifyCreditNote process locks the fields; no other process type sets the
		// flag.
		if (thisBusinessProcess instanceof ProcessModifyCreditNote) {
			modifyingCreditNote = true;
		}
	}

	private void initPricePanel() {
		BigDecimal zero = BigDecimal.valueOf(0);
		// VAT choice: a customer with its own VAT code fixes that code; a customer without one but
		// marked exempt fixes Vat.VAT_EXEMPT_CODE; with no customer, or neither case, the code
		// stays null and plant choices set the rate later.
		Customer thisCustomer = thisBusinessProcess.getCustomer();
		if (thisCustomer != null) {
			thisFixedVatCode = null;
			if (!thisCustomer.isnullVatCode()) {
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			} else if (thisCustomer.isVatExempt()) {
				thisFixedVatCode = new Short((short)Vat.VAT_EXEMPT_CODE);
			}
		}
		// A new item of three zeros replaces the default one, and any fixed VAT rate is applied to
		// it before both panels receive it.
		thisPriceItem = new PriceItem(zero, zero, zero);
		if (thisFixedVatCode != null) {
			thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
		}
		panelUnitPrice.setPriceItem(thisPriceItem);
		panelTotalPrice.setPriceItem(thisPriceItem);
	}

	/* Set the form to the values of the Disposal Line => Plant Item
	 * or PlantDesc
	 */
	private void displayDisposalLine() {
		// The flag covers the whole fill, because setSelectedObject, setPlantDesc and setValue
		// fire listeners that would otherwise recheck the item or reset the price.
		programInControl = true;
		BusinessObject selectedObject = null;
		// A blank register means the line refers to a plant description by code; otherwise a
		// single item is looked up by asset register, description code and register.
		if (thisDisposalLine.getReg() == null || "".equals(thisDisposalLine.getReg())) {
			selectedObject = PlantDesc.findbyPK(thisDisposalLine.getPdesc());
		} else {
			selectedObject = SingleItem.findbyRegPdescCod(thisDisposalLine.getAssetReg(), thisDisposalLine.getPdesc(), thisDisposalLine.getReg());
		}
		if (thisDocument.isSpecificItemRequired()) {
			beanPlantCode.setSelectedObject(selectedObject);
		} else {
			PlantDesc aPd = thisDisposalLine.getMyPlantDesc();
			beanPlantDescSearch.setPlantDesc(aPd);
		}
		ftxOrderNumber.setText(thisDisposalLine.getOrderNo());
		beanNote.setDescription(thisDisposalLine.getNoteText());
		// Setting the quantity fires ftxQuantityPropertyChange, which updates the price item in
		// use at that moment, before the copy below replaces it.
		ftxQuantity.setValue(new Integer(thisDisposalLine.getQty()));
		// The panels get a copy of the line's price item, replacing the zero one made in init, so
		// edits reach the line only through handleOK and a cancel leaves its price as it was.
		thisPriceItem = thisDisposalLine.getPriceItem().getCopy();
		panelUnitPrice.setPriceItem(thisPriceItem);
		panelTotalPrice.setPriceItem(thisPriceItem);
		// setEditableFieldsOnDisposalEditor, called next, applies the credit-note rule and decides
		// the final state of the VAT code field.
		panelUnitPrice.setVatCodeEnabled(true);
		setEditableFieldsOnDisposalEditor();
		programInControl = false;
	}

	private void setEditableFieldsOnDisposalEditor() {
		// One flag drives all four settings: plant code search, unit price, its VAT code and total
		// price are editable unless a credit note is being modified.
		beanPlantCode.setEditable(!modifyingCreditNote);
		panelUnitPrice.setEditable(!modifyingCreditNote);
		panelUnitPrice.setVatCodeEnabled(!modifyingCreditNote);
		panelTotalPrice.setEditable(!modifyingCreditNote);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents

		// Header panel holds the plant searches, description, note, quantity and order number; the
		// unit and total price panels sit below it.
		panelHeader = new JPanel();
		lblRegister = new JLabel();
		lblAssetRegister = new JLabel();
		beanPlantCode = new beanPlantSearch();
		beanPlantDescription = new beanDescription();
		lblQuantity = new JLabel();
		// The quantity field uses the Helper number format; the handlers and checks read its value
		// as an Integer.
		ftxQuantity = new FocusFormattedTextField(Helper.getFormatNumber());
		lblNote = new JLabel();
		beanNote = new beanDescription();
		beanPlantDescSearch = new beanPlantDescSearch();
		lblOrderNo = new JLabel();
		ftxOrderNumber = new JFormattedTextField();
		pnlTotal = new JPanel();
		panelTotalPrice = new PanelPriceTotal();
		pnlUnit = new JPanel();
		panelUnitPrice = new PanelPriceItem();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Disposal Line");
		getContentPane().setLayout(new GridBagLayout());

		panelHeader.setLayout(new GridBagLayout());

		lblRegister.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblRegister.setText("Register");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		panelHeader.add(lblRegister, gridBagConstraints1);

		lblAssetRegister.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAssetRegister.setText("Code");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		panelHeader.add(lblAssetRegister, gridBagConstraints1);

		beanPlantCode.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanPlantCodePropertyChange(evt);
			}
		});

		// The plant code search shares this grid cell with the plant-description search added
		// further down; init makes only one of them visible.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weightx = 0.3;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		panelHeader.add(beanPlantCode, gridBagConstraints1);

		beanPlantDescription.setEditable(false);
		beanPlantDescription.setEnabled(false);
		beanPlantDescription.setMinimumSize(new Dimension(104, 70));
		beanPlantDescription.setPreferredSize(new Dimension(104, 70));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.7;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		panelHeader.add(beanPlantDescription, gridBagConstraints1);

		lblQuantity.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblQuantity.setText("Quantity");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		panelHeader.add(lblQuantity, gridBagConstraints1);

		ftxQuantity.setColumns(6);
		ftxQuantity.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxQuantityPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		panelHeader.add(ftxQuantity, gridBagConstraints1);

		lblNote.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblNote.setText("Note");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		panelHeader.add(lblNote, gridBagConstraints1);

		beanNote.setMinimumSize(new Dimension(104, 70));
		beanNote.setPreferredSize(new Dimension(104, 70));
		beanNote.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanNotePropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.7;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		panelHeader.add(beanNote, gridBagConstraints1);

		beanPlantDescSearch.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanPlantDescSearchPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 5;
		gridBagConstraints1.gridheight = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 0);
		panelHeader.add(beanPlantDescSearch, gridBagConstraints1);

		lblOrderNo.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOrderNo.setText("Order No");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		panelHeader.add(lblOrderNo, gridBagConstraints1);

		ftxOrderNumber.setFont(new Font("Dialog", Font.PLAIN, 11));
		ftxOrderNumber.setPreferredSize(new Dimension(100, 20));
		ftxOrderNumber.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				ftxOrderNumberFocusLost(evt);
			}
		});
		ftxOrderNumber.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				ftxOrderNumberPropertyChange(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		panelHeader.add(ftxOrderNumber, gridBagConstraints1);

		// The header fills row 0 across three columns; below it the unit panel spans columns 0 and
		// 1 and the total panel takes column 2.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(panelHeader, gridBagConstraints1);

		pnlTotal.setBorder(BorderFactory.createTitledBorder("Total"));
		pnlTotal.setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		pnlTotal.add(panelTotalPrice, gridBagConstraints2);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(0, 2, 5, 2);
		getContentPane().add(pnlTotal, gridBagConstraints1);

		pnlUnit.setBorder(BorderFactory.createTitledBorder("Unit"));
		pnlUnit.setLayout(new GridBagLayout());

		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		pnlUnit.add(panelUnitPrice, gridBagConstraints2);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(0, 2, 5, 0);
		getContentPane().add(pnlUnit, gridBagConstraints1);

		pack();
	}//GEN-END:initComponents

	private void beanPlantCodePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanPlantCodePropertyChange
	{//GEN-HEADEREND:event_beanPlantCodePropertyChange
		// If a single item is chosen then quantity is one
		// and is not editable
		boolean isSingle = beanPlantCode.getSelectedObject() != null
		&& beanPlantCode.getSelectedObject() instanceof SingleItem;
		// A single item forces quantity 1 and locks the field; this part runs even while
		// programInControl is set, so displayed single items also show 1.
		ftxQuantity.setEnabled(!isSingle);
		ftxQuantity.setFocusable(!isSingle);
		if (isSingle) {
			ftxQuantity.setValue(new Integer("1"));
			thisPriceItem.setQuantity(new BigDecimal(1.0));
			thisPriceItem.setTotals();
		}
		if (programInControl) {
			return;
		}
		// Only the "Plant" property triggers selection handling.
		if (evt.getPropertyName().equals("Plant")) {
			Object selectedObject = beanPlantCode.getSelectedObject();
			PlantDesc myPlantDesc = null;
			if (selectedObject instanceof SingleItem) {
				SingleItem mySingleItem = (SingleItem)selectedObject;
				if (mySingleItem != null) {
					// Duplicate check, for non-Ihead documents that need a specific item: picking
					// an item the document already holds is undone, and the flag stops the
					// clearing from firing this handler again.
					if (!(thisDocument instanceof Ihead) 
							&& thisDocument.isSpecificItemRequired()
							&& thisDocument.contains(mySingleItem)) {
						Helper.msgBoxI(this, "This plant item is already selected.", "Info");
						programInControl = true;
						beanPlantCode.setSelectedObject(null);
						beanPlantDescription.setDescription("");
						programInControl = false;
						return;
					}
					// The item and asset register go to the process disposal, and any text from
					// checkSingleItem rejects the choice and clears the search.
					thisProcessDisposal.setItem(mySingleItem);
					thisProcessDisposal.setAssetRegister(beanPlantCode.getAssetRegister());
					String errorMessages = thisProcessDisposal.checkSingleItem().toString();
					if (errorMessages.length() > 0) {
						Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
						programInControl = true;
						beanPlantCode.setSelectedObject(null);
						beanPlantDescription.setDescription("");
						programInControl = false;
						return;
					}
					myPlantDesc = mySingleItem.getPlantDesc();
				}
			} else {
				// A selection that is not a single item is taken as a plant description; an empty
				// selection gives null, and setPlantDescDependents then sets the list price to
				// zero.
				myPlantDesc = (PlantDesc)selectedObject;
			}
			// Only a new line takes its price from the plant description, so the price of a
			// persisted line is kept when its plant display changes.
			if (!thisDisposalLine.isPersistent()) {
				setPlantDescDependents(myPlantDesc);
			}
			// The plant's VAT code is applied only when no fixed customer code exists.
			if (thisFixedVatCode == null && myPlantDesc != null) {
				thisPriceItem.setVatRate(myPlantDesc.getVcode());
				// Unit panel mimic's it's own panel
				// and the price item is set above.
			}
		}
	}//GEN-LAST:event_beanPlantCodePropertyChange

	private void ftxQuantityPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxQuantityPropertyChange
	{//GEN-HEADEREND:event_ftxQuantityPropertyChange
		// Only value changes count; an empty field gives quantity zero, and a value of 3 sets
		// quantity 3 and recomputes the totals on the shared price item.
		if ("value".equals(evt.getPropertyName())) {
			Integer qty = (Integer)ftxQuantity.getValue();
			BigDecimal qtyAsBD = null;
			if (qty == null) {
				qtyAsBD = Helper.ZERO;
			} else {
				qtyAsBD = new BigDecimal((double)qty.intValue());
			}
			thisPriceItem.setQuantity(qtyAsBD);
			thisPriceItem.setTotals();
		}
	}//GEN-LAST:event_ftxQuantityPropertyChange

	private void beanNotePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanNotePropertyChange
	{//GEN-HEADEREND:event_beanNotePropertyChange
	}//GEN-LAST:event_beanNotePropertyChange

	private void beanPlantDescSearchPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanPlantDescSearchPropertyChange
	{//GEN-HEADEREND:event_beanPlantDescSearchPropertyChange
		// Mirrors the plant code handler for the description search, with no single-item or
		// duplicate checks.
		if (programInControl) {
			return;
		}
		if (evt.getPropertyName().equals("PlantDesc")) {
			PlantDesc myPlantDesc = beanPlantDescSearch.getPlantDesc();
			if (!thisDisposalLine.isPersistent()) {
				setPlantDescDependents(myPlantDesc);
			}
			if (thisFixedVatCode == null && myPlantDesc != null) {
				thisPriceItem.setVatRate(myPlantDesc.getVcode());
				// Unit panel mimic's it's own panel
				// and the price item is set above.
			}
			// After a description is chosen, focus moves to quantity with its text selected, ready
			// for the user to type over it.
			ftxQuantity.requestFocus();
			ftxQuantity.selectAll();
		}
	}//GEN-LAST:event_beanPlantDescSearchPropertyChange

	private void ftxOrderNumberFocusLost(FocusEvent evt)//GEN-FIRST:event_ftxOrderNumberFocusLost
	{//GEN-HEADEREND:event_ftxOrderNumberFocusLost
	}//GEN-LAST:event_ftxOrderNumberFocusLost

	private void ftxOrderNumberPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_ftxOrderNumberPropertyChange
	{//GEN-HEADEREND:event_ftxOrderNumberPropertyChange
	}//GEN-LAST:event_ftxOrderNumberPropertyChange

	private void setPlantDescDependents(PlantDesc plantDesc) {
		// No description clears the list price to zero and leaves the quantity as it is.
		if (plantDesc == null) {
			this.thisPriceItem.setListPrice(Helper.ZERO);
			return;
		}
		// Setting quantity 1 first fires the quantity listener, so the price item has quantity 1
		// when the selling price ex VAT is applied below.
		ftxQuantity.setValue(new Integer("1"));
		// The Total is set by calling
		// setListPrice;
		this.thisPriceItem.setSellPriceExVat(plantDesc.getSellingPrice());
	}

	private String getErrorMessages() {
		// Each problem is added on a new line; an empty result means the entries passed.
		StringBuffer result = new StringBuffer();
		// Equipment counts as chosen if either search holds a selection.
		if (beanPlantCode.getSelectedObject() == null 
				&& beanPlantDescSearch.getSelectedItem() == null) {
			result.append("\nEquipment not selected");				
		}
		// An empty field or zero fails; any other integer passes this check.
		if (ftxQuantity.getValue() == null || ((Integer)ftxQuantity.getValue()).intValue() == 0) {
			result.append("\nQuantity value is invalid");
		}
		return result.toString();
	}

	private boolean handleOK() {
		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0) {
			Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
			return false;
		}
		// Plant fields are written only for a new line; for a persisted line, only price, note and
		// order number are updated below.
		if (!thisDisposalLine.isPersistent()) { // its new!
			if (thisDocument.isSpecificItemRequired()) {
				//PlantDescription and single item
				Object selectedObject = beanPlantCode.getSelectedObject();
				// Validate that if its a plant desc. that 
				// there are actually plant items to allow for
				// disposal
				validateQtyAvailable(selectedObject, ((Integer)ftxQuantity.getValue()).intValue());
				if (selectedObject instanceof PlantDesc) {
					// A plant description line carries no register; a single item line carries
					// both its description code and its own code as register.
					thisDisposalLine.setPdesc(((PlantDesc)selectedObject).getCod());
					thisDisposalLine.setReg(null);
					thisDisposalLine.setMyPlantDesc((PlantDesc)selectedObject);
				} else {
					thisDisposalLine.setPdesc(((SingleItem)selectedObject).getPdesc());
					thisDisposalLine.setReg(((SingleItem)selectedObject).getCod());
					thisDisposalLine.setMySingleItem((SingleItem)selectedObject);
				}
				// The asset register code comes from the code search for both kinds of selection.
				thisDisposalLine.setAssetReg(beanPlantCode.getAssetRegister().getCod());
				// This thisDisposalLine object has been set up so that
				// it's DisposeThis() method will behave during 'save'.
				// ProcessDisposal is able to deal with this
				//
				// We give the thisDisposalLine to the 
				// thisProcessDisposal in case it is a Movement note one
				// which do specific tests for movement
				thisProcessDisposal = thisBusinessProcess.getMyProcessDisposal();
				// The filled line is loaded into the process disposal, and any error text it
				// reports keeps the dialog open.
				thisProcessDisposal.loadDisposal(thisDisposalLine);
				errorMessages = thisProcessDisposal.getErrorMessages();
				if (errorMessages.length() > 0) {
					Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
					return false;  
				}					
			} else {
				// PlantDescription only
				PlantDesc myPlantDesc = beanPlantDescSearch.getPlantDesc();
				// Without a specific item, only the chosen plant description is stored on the
				// line.
				thisDisposalLine.setMyPlantDesc(myPlantDesc);
			}			
		}
		// Either way we need these.
		thisDisposalLine.setPriceItem(this.thisPriceItem);
		thisDisposalLine.setNoteText(beanNote.getDescription());
		// The order number is written only when the line allows editing it, which matches when the
		// field was shown in init.
		if (thisDisposalLine.isOrderNoEditable()) {
			thisDisposalLine.setOrderNo(ftxOrderNumber.getText());
		}
		return true;
	}

	private void doClose(int retStatus) {
		// The status is stored before the dialog is hidden and disposed.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * If the selected plant item is a plantdesc then we mimic what occurs 
	 * on a pick slip register. I.E. First checkin the items for the specified
	 * return date upon generation of the sledger entries.
	 * Therefore we only have to create a plant item if quantity is gt
	 * number available on and including the given return date
	 * 
	 * @param selectedObject
	 * @param qtyRequired
	 */
	private void validateQtyAvailable(Object selectedObject, int qtyRequired) {
	    // Single items need no stock check.
	    if (selectedObject instanceof SingleItem)
	        return;
	    PlantDesc pdesc = (PlantDesc)selectedObject;
	    Iterator pcostListIter = pdesc.getPlantCostList().listIterator();
	    int currentQty = 0;
	    int depot = SystemInfo.getDepot().getCod();
        PlantCost pc = new PlantCost();
        pc.setUnitCost(BigDecimal.ZERO);
        pc.setUnitDepn(BigDecimal.ZERO);
	    // Adds up the quantities of the description's plant cost records; for example, records of
	    // 2 and 3 give 5 available.
	    while(pcostListIter.hasNext()) {
	        pc = (PlantCost)pcostListIter.next();
	        currentQty += pc.getQty();
	    }
	    // With 5 available, a required quantity of 5 or less returns here; 7 goes on to create 2
	    // more.
	    if (qtyRequired <= currentQty)
	        return;
	    // Not enough plantcost records to allow for disposal so
	    // we add some here.
	    pc = new PlantCost();
	    // Zero unit cost and zero depreciation are the values passed for the created items.
	    pc.setUnitCost(BigDecimal.ZERO);
	    pc.setUnitDepn(BigDecimal.ZERO);
	    int difference = qtyRequired - currentQty;
	    Date dateReceived = new Date();
	    // The items are dated now and posted in the nominal batch for the current period, into the
	    // current depot, with the count equal to the shortfall.
	    NominalBatch nBatch = ProcessPlantMovement.getBatch(Sledger.getPeriodForDate(dateReceived), dateReceived);
	    ProcessPlantMovement.processNewPlant(nBatch, pdesc, null,
	            ""/*just generated anyways*/, pdesc.getAssetReg(), "", 
	            depot, "DEFAUL", difference, pc.getUnitCost(),
	            pc.getUnitDepn(), dateReceived, "");
	    // The last parameter isn't unique enough as
	    // we don't select one, however it isn't required to be
	}

}
