/*
 * Records a returned cheque for one customer and spreads its amount over a list of ledger rows
 * before posting. The customer comes from the search bean, and the amount and note come from the
 * form fields. Rows are created or edited in a separate reallocation frame, and that frame reports
 * each finished Sledger back through update(). Process runs verifyDetails() first, then copies the
 * table rows, amount and note into a new SLRubberCheques and calls its update(). The table model
 * is shared by update(), the button handlers and verifyDetails(), which all address its columns by
 * fixed index.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SLRubberCheques;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableColumn;

/**
 * Internal Frame for dealing with dishonoured cheques.
 */

public class ifrmRubberCheques extends JInternalFrame implements Observer
{
	private static com.incors.plaf.alloy.AlloyLookAndFeel alloyLnF;
	static JDesktopPane desktop = null;

	/**
	 * Four visible columns (Date, Reference, Amount, Description) plus two shadow columns holding
	 * each row's Sledger object and its editable flag; column indexes used elsewhere in this class
	 * depend on the order set in buildTransactionsTM().
	 */
	private DCSTableModel thisTransactionsTM = null;
	/**
	 * Set when the search bean fires a "Customer" change, and read again from the bean in Process
	 * and in verifyDetails().
	 */
	private Customer cust = null;
	/**
	 * Replaced with a fresh instance on every Process click, so items from an earlier attempt are
	 * not carried over.
	 */
	private SLRubberCheques slRubber = null;
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable o, Object arg)
	{
		// Called by the reallocation editor frame with the Sledger it has finished with. The row
		// is matched by object identity against the shadow Sledger column. A matching editable row
		// is replaced in place, a matching non-editable row leaves the table unchanged, and an
		// unmatched Sledger is appended.
		Object[] dataRow = new Object[4];
		Object[] shadowRow = new Object[2];
		boolean updating = false;
		Boolean editable = new Boolean(false);
		int currentIndex = 0;
		// Any argument that is not a Sledger throws ClassCastException out of this method.
		Sledger thisSledger = (Sledger) arg;
		for (currentIndex = 0; currentIndex < thisTransactionsTM.getRowCount(); currentIndex++)
		{
			try
			{
				Sledger aSledger = (Sledger) thisTransactionsTM.getShadowValueAt(currentIndex, 0);
				// Reference comparison, not equals(): only the very Sledger object stored in the
				// row counts as a match, which is what btnEdit hands to the editor.
				if (aSledger != thisSledger) continue;
				// A match that is editable breaks with currentIndex left on that row; a
				// non-editable match returns and the new values are ignored.
				editable = (Boolean) thisTransactionsTM.getShadowValueAt(currentIndex, 1);
				if (editable.booleanValue() == true)
				{
					updating = true;
					break;
				}
				// row is already listed but not editable
				return;
			}
			catch (ClassCastException e)
			{
				// A row whose shadow values have unexpected types is skipped rather than stopping
				// the search.
				continue;
			}
		}
		// Element order must follow strHeads in buildTransactionsTM(): Date, Reference, Amount,
		// Description.
		dataRow[0] = thisSledger.getDat();
		dataRow[1] = thisSledger.getRef();
		dataRow[2] = thisSledger.getAmount();
		dataRow[3] = thisSledger.getDescription();
		shadowRow[0] = thisSledger;
		// Every row written by this method is marked editable, so it can be replaced again by a
		// later edit.
		editable = new Boolean(true);
		shadowRow[1] = editable;
		if (updating == true)
		{
			// update relevant transaction
			thisTransactionsTM.removeDataRow(currentIndex);
			if (currentIndex > thisTransactionsTM.getRowCount()) // insert at end
			{
				thisTransactionsTM.addDataRow(dataRow, shadowRow);
			}
			else
			{
				thisTransactionsTM.insertDataRow(currentIndex, dataRow, shadowRow);
			}
		}
		else
		{
			// add transaction at the end of the list
			thisTransactionsTM.addDataRow(dataRow, shadowRow);
		}
	}

	/** Creates new form ifrmRubberCheques */
	public ifrmRubberCheques()
	{
		// initComponents() must run first because it creates beanSearch, beanNameAddress and
		// jtReallocation. The designer's placeholder model is then replaced by the DCSTableModel.
		initComponents();
		beanNameAddress.attachTo(beanSearch);
		buildTransactionsTM();
		jtReallocation.setModel(thisTransactionsTM);
		TableColumn column = null;
		// Only the date column gets the CellAlignment renderer; the other columns keep the table's
		// default renderers.
		CellAlignment rend = new CellAlignment();
		column = jtReallocation.getColumnModel().getColumn(0); // date
		rend.setValue(column);
		column.setCellRenderer(rend);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {//GEN-BEGIN:initComponents
		// Designer-built layout. The table model given to jtReallocation here, with 14 blank rows
		// and a different column order, is overwritten in the constructor.
		jSeparator9 = new javax.swing.JSeparator();
		jPanel1311 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jtReallocation = new javax.swing.JTable();
		btnNew = new javax.swing.JButton();
		btnEdit = new javax.swing.JButton();
		btnDelete = new javax.swing.JButton();
		btnProcess = new javax.swing.JButton();
		btnCancel = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		beanSearch = new ie.galrirel.beans.beanCustomerSearch();
		beanNameAddress = new ie.galrirel.beans.beanNameAddress();
		jPanel2 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jftAmount = new ie.galrirel.JData.FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jLabel3 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		jtaNote = new javax.swing.JTextArea();

		getContentPane().setLayout(new java.awt.GridBagLayout());

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Returned Cheques");
		setPreferredSize(new java.awt.Dimension(806, 484));
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		// The horizontal padding stretches the separator across the three-column grid at the top
		// of the frame.
		gridBagConstraints1.ipadx = 800;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
		getContentPane().add(jSeparator9, gridBagConstraints1);

		jPanel1311.setLayout(new java.awt.GridBagLayout());

		jPanel1311.setBorder(new javax.swing.border.TitledBorder("Re-Allocation Of Debt"));
		jPanel1311.setMinimumSize(new java.awt.Dimension(600, 100));
		jPanel1311.setPreferredSize(new java.awt.Dimension(600, 100));
		// Placeholder only; its column classes and headings never reach the running form because
		// the constructor swaps in thisTransactionsTM.
		jtReallocation.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]
				{
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
		},
		new String[]
		{
				"Date", "Description", "Reference", "Amount"
		}
		)
		{
			Class[] types = new Class[]
			                          {
					java.lang.String.class, java.lang.Object.class, java.lang.String.class, java.lang.Double.class
			                          };


			public Class getColumnClass(int columnIndex)
			{
				return types [columnIndex];
			}
		});
		jScrollPane1.setViewportView(jtReallocation);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridheight = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		jPanel1311.add(jScrollPane1, gridBagConstraints1);

		btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNew.setMnemonic('N');
		btnNew.setText("New");
		btnNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnNew.setMaximumSize(new java.awt.Dimension(90, 26));
		btnNew.setMinimumSize(new java.awt.Dimension(90, 26));
		btnNew.setPreferredSize(new java.awt.Dimension(90, 26));
		btnNew.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNewActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new java.awt.Insets(12, 7, 0, 12);
		jPanel1311.add(btnNew, gridBagConstraints1);

		btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
		btnEdit.setMnemonic('E');
		btnEdit.setText("Edit");
		btnEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnEdit.setMaximumSize(new java.awt.Dimension(90, 26));
		btnEdit.setMinimumSize(new java.awt.Dimension(90, 26));
		btnEdit.setPreferredSize(new java.awt.Dimension(90, 26));
		btnEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnEditActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new java.awt.Insets(6, 7, 0, 12);
		jPanel1311.add(btnEdit, gridBagConstraints1);

		btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
		btnDelete.setMnemonic('D');
		btnDelete.setText("Delete");
		btnDelete.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnDelete.setMaximumSize(new java.awt.Dimension(90, 26));
		btnDelete.setMinimumSize(new java.awt.Dimension(90, 26));
		btnDelete.setPreferredSize(new java.awt.Dimension(90, 26));
		btnDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDeleteActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.insets = new java.awt.Insets(6, 7, 6, 12);
		jPanel1311.add(btnDelete, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(14, 7, 4, 7);
		getContentPane().add(jPanel1311, gridBagConstraints1);

		btnProcess.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		btnProcess.setText("Process");
		btnProcess.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnProcess.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcessActionPerformed(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(17, 7, 11, 7);
		getContentPane().add(btnProcess, gridBagConstraints1);

		btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Cancel");
		btnCancel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints1.insets = new java.awt.Insets(17, 7, 11, 7);
		getContentPane().add(btnCancel, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		getContentPane().add(jLabel2, gridBagConstraints1);

		jPanel1.setLayout(new java.awt.GridBagLayout());

		jPanel1.setBorder(new javax.swing.border.TitledBorder("Customer"));
		// Property changes from the search bean are routed to beanSearchPropertyChange(), which
		// filters on the "Customer" property.
		beanSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanSearchPropertyChange(evt);
			}
		}
		);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.weightx = 0.2;
		gridBagConstraints1.insets = new java.awt.Insets(0, 7, 0, 0);
		jPanel1.add(beanSearch, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 0.8;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(7, 7, 7, 7);
		jPanel1.add(beanNameAddress, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 0.3;
		gridBagConstraints1.insets = new java.awt.Insets(7, 7, 7, 7);
		getContentPane().add(jPanel1, gridBagConstraints1);

		jPanel2.setLayout(new java.awt.GridBagLayout());

		jPanel2.setBorder(new javax.swing.border.TitledBorder("Amount"));
		jLabel1.setText("Amount");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 12, 12);
		jPanel2.add(jLabel1, gridBagConstraints1);

		jftAmount.setMinimumSize(new java.awt.Dimension(100, 22));
		jftAmount.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 12, 0);
		jPanel2.add(jftAmount, gridBagConstraints1);

		jLabel3.setText("Note");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 12);
		jPanel2.add(jLabel3, gridBagConstraints1);

		jScrollPane2.setMinimumSize(new java.awt.Dimension(300, 30));
		jScrollPane2.setPreferredSize(new java.awt.Dimension(300, 30));
		jtaNote.setMinimumSize(new java.awt.Dimension(100, 20));
		jtaNote.setPreferredSize(new java.awt.Dimension(100, 20));
		jScrollPane2.setViewportView(jtaNote);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		jPanel2.add(jScrollPane2, gridBagConstraints1);

		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(0, 7, 0, 7);
		getContentPane().add(jPanel2, gridBagConstraints1);

		pack();
	}//GEN-END:initComponents

	private void beanSearchPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanSearchPropertyChange
	{//GEN-HEADEREND:event_beanSearchPropertyChange
		// Other property names from the search bean leave cust unchanged.
		if (evt.getPropertyName().equals("Customer"))
		{
			cust = beanSearch.getCustomer();
		}
	}//GEN-LAST:event_beanSearchPropertyChange

	private void btnProcessActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnProcessActionPerformed
	{//GEN-HEADEREND:event_btnProcessActionPerformed
		// An empty string means every check passed; otherwise it holds one message line per failed
		// check.
		String status = "";
		status = verifyDetails();

		slRubber = new SLRubberCheques();
		// The customer is read again here, so a selection made without a "Customer" event is still
		// used.
		cust = beanSearch.getCustomer();
		if (status.equals("") == true)
		{
			// no errors
			slRubber.setAccountCode(cust.getCod());
			// Reaching this point means verifyDetails() has already confirmed the text parses and
			// is above zero.
			slRubber.setAmt(new BigDecimal(jftAmount.getText()));
			slRubber.setDepot(cust.getDepot());

			for (int i = 0; i < thisTransactionsTM.getRowCount(); i++)
			{
				// Cells are read by index in this order: 0 date, 3 description, 1 reference, 2
				// amount, which matches the argument order of addItem().
				Date date = (Date) thisTransactionsTM.getValueAt(i, 0);
				String description = thisTransactionsTM.getValueAt(i, 3).toString();
				String reference = thisTransactionsTM.getValueAt(i, 1).toString();
				// The amount is rebuilt from the cell's string form, so any value whose toString()
				// is numeric is accepted.
				BigDecimal amount = new BigDecimal(thisTransactionsTM.getValueAt(i, 2).toString());
				slRubber.addItem(date, description, reference, amount);
			}
			// A note is attached only when the text area is not empty.
			if (jtaNote.getText().equals("") == false)
			{
				slRubber.createNote(jtaNote.getText());
			}

			try
			{
				// A DCException from posting is shown to the user; on success or failure the form
				// keeps its contents.
				slRubber.update();
			}
			catch (DCException e)
			{
				DCSUtils.displayErrorMessage(e.getMessage(), e);
			}
		}
		else
		{
			DCSUtils.displayInformationMessage("The following errors occurred : \n" + status);
		}
	}//GEN-LAST:event_btnProcessActionPerformed

	private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
	{//GEN-HEADEREND:event_btnDeleteActionPerformed
		// Removes the selected row only after the user answers Yes; No or closing the dialog
		// leaves the table unchanged.
		int result = JOptionPane.showConfirmDialog(this, "Are you sure you wish to remove this item\nfrom the list?", "Confirm Deletion", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION)
		{
			thisTransactionsTM.removeDataRow(jtReallocation.getSelectedRow());
		}
	}//GEN-LAST:event_btnDeleteActionPerformed

	private void btnEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
	{//GEN-HEADEREND:event_btnEditActionPerformed
		// The editor receives the row's own Sledger object, so when it notifies this frame,
		// update() finds the same object by identity and replaces that row.
		Sledger thisSledger = (Sledger) thisTransactionsTM.getShadowValueAt(jtReallocation.getSelectedRow(), 0);
		ifrmDebtReallocation ifrmDebt = new ifrmDebtReallocation(thisSledger);
		ifrmDebt.getEditorLink().addObserver(this);
		ifrmDebt.showMe(getDesktopPane());
	}//GEN-LAST:event_btnEditActionPerformed

	private void btnNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
	{//GEN-HEADEREND:event_btnNewActionPerformed
		// A fresh BOUNCED_CHEQUE Sledger matches no existing row, so update() appends it as a new
		// line.
		Sledger thisSledger = new Sledger(SalesType.BOUNCED_CHEQUE);
		ifrmDebtReallocation ifrmDebt = new ifrmDebtReallocation(thisSledger);
		ifrmDebt.getEditorLink().addObserver(this);
		ifrmDebt.showMe(getDesktopPane());
	}//GEN-LAST:event_btnNewActionPerformed

	/** Sets up the dcsTableModel ready for the table */
	private void buildTransactionsTM()
	{
		// Visible column order: 0 Date, 1 Reference, 2 Amount, 3 Description. The dataRow order in
		// update() and the indexes in Process and verifyDetails() rely on it.
		Class[] dataTypes = new Class[]
		                              {
				java.lang.String.class, java.lang.String.class, java.math.BigDecimal.class, java.lang.String.class
		                              };
		String[] strHeads = new String[]
		                               {
				"Date", "Reference", "Amount", "Description"
		                               };
		// Shadow column 0 holds the Sledger used for identity matching, and column 1 holds the
		// Boolean editable flag.
		Class[] shadowDataTypes = new Class[]
		                                    {
				Sledger.class, Boolean.class
		                                    };
		String[] shadowHeadings = new String[]
		                                     {
				"sledger", "editable"
		                                     };
		thisTransactionsTM = new DCSTableModel(strHeads, dataTypes, shadowHeadings, shadowDataTypes);
	}

	// Variables declaration//GEN-BEGIN:variables
	private beanNameAddress beanNameAddress;
	private beanCustomerSearch beanSearch;
	private JButton btnCancel;
	private JButton btnDelete;
	private JButton btnEdit;
	private JButton btnNew;
	private JButton btnProcess;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel1311;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator9;
	private JFormattedTextField jftAmount;
	private JTable jtReallocation;
	private JTextArea jtaNote;
	// End of variables declaration//GEN-END:variables

	private String verifyDetails()
	{
		// Checks run in order and their messages accumulate, so one call can report a bad
		// customer, a bad amount and a reallocation mismatch together.
		String status = "";
		try
		{
			cust = beanSearch.getCustomer();
			// A customer equal to a newly built Customer is treated as no selection. A null
			// customer throws NullPointerException, which is caught below and gives the same
			// message.
			if (cust.equals(new Customer()) == true)
			{
				status = "Customer Code is invalid\n";
			}
		}
		catch (NullPointerException e)
		{
			status = "Customer Code is invalid\n";
		}
		// An empty amount field is reported here and the numeric checks are skipped.
		if (jftAmount.getText().equals(""))
		{
			status += "Amount is invalid\n";
		}
		else
		{
			try
			{
				// compareTo returns -1, 0 or 1, so diff < 1 rejects both zero and negatives.
				// Example: "0.00" gives 0 and is rejected, while "12.50" gives 1 and passes.
				// Unparseable text lands in the catch below with the same message.
				int diff = new BigDecimal(jftAmount.getText()).compareTo(new BigDecimal("0.00"));
				if (diff < 1)
				{
					status += "Amount must be positive\n";
				}
			}
			catch (NumberFormatException e)
			{
				status += "Amount must be positive\n";
			}
		}
		// An empty table is an error, because the whole amount has to be placed on at least one
		// row.
		if (thisTransactionsTM.getRowCount() == 0)
		{
			status += "No reallocation done \n";
		}
		else
		{
			// The total starts at scale 2, and add() keeps the larger scale of its operands.
			BigDecimal amount = new BigDecimal("0.00");
			// are re-allocated amounts equal to amount field
			for (int i = 0; i < thisTransactionsTM.getRowCount(); i++)
			{
				amount = amount.add(new BigDecimal(thisTransactionsTM.getValueAt(i, 2).toString()));
			}
			try
			{
				// BigDecimal.equals also compares scale. Example: rows of 4.00 and 6.00 total
				// 10.00, which matches an amount of "10.00" but not "10".
				if (amount.equals(new BigDecimal(jftAmount.getText())) == false)
				{
					status += "Reallocation does not equal amount\n";
				}
			}
			catch (NumberFormatException e)
			{
				// an unreadable amount has already been reported above
			}
		}
		// Returns an empty string only when no check added a message.
		return status;
	}
}
