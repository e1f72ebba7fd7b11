/*
 * A Swing panel for entering or showing one supplier payment: supplier, bank account, an amount in
 * a currency calculator, date, two references and a payment method. setPayment loads a
 * ProcessPurchasePayment into the controls through display, and saveFromScreen copies the controls
 * back into that same object, with getErrorMessages available to check required fields first. The
 * bank-account combo listener makes a supplier with an agreed rate be paid from a home-currency
 * account, reverting any other choice, and switches the calculator between rate and converted
 * mode. The flag programInControl is shared between display and the listener, so that selections
 * made by the program skip those checks.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.PLPaymentType;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSComboBoxModel;

import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class PanelSupplierPayment extends JPanel 
{
	/**
	 * Property name fired by setSupplierVisible with the old and new visibility.
	 */
	private static final String PROPERTY_SUPPLIER_VISIBLE = "SupplierVisible";
	/**
	 * Property name fired by setPayment when the payment object is replaced.
	 */
	private static final String PROPERTY_PAYMENT = "PurchaseLedger";	
	private boolean supplierVisible = true;
	
	/**
	 * The payment being shown and edited; display reads from it and saveFromScreen writes into it,
	 * so it must be set through setPayment before saveFromScreen is called.
	 */
	private ProcessPurchasePayment payment;
	
	private String _accCode = null; // used to hold prevous value incase user screws up
	/**
	 * Bank account model whose shadow values are account codes; the listener and saveFromScreen
	 * read the selected code, and display and the revert select by code.
	 */
	private DCSComboBoxModel mboBankAccount;
	private boolean programInControl = true; // stops the cbo listener generating errors on program driven changes
	
	/**
	 * Creates new form PanelSupplierPayment
	 */
	public PanelSupplierPayment() 
	{
		// Components are always built, but loading bank accounts and payment types needs the
		// database, so without a connection the combos are left without these models.
		initComponents();
		if (DBConnection.isConnected())
			init();
	}

	/**
	 * Initialise the UI
	 */
	private void init()
	{
		// The combo gets this model so that selections can be read and set by account code through
		// the shadow values.
		mboBankAccount = Nominal.getBankAccounts();
		cboBankAccount.setModel(mboBankAccount);
		
		beanSupplierNameAddress.setAttached(beanSupplierCode);
		
		pnlPayment.init();
		
		// Enables every input once its model is in place.
		setEditable(true);
		
		// Items must be PLPaymentType objects, because display selects by findByNumber and
		// saveFromScreen casts the selection back to read its number; the renderer shows each
		// item's description.
		cboPaymentMethod.setModel(new DefaultComboBoxModel(new Vector(PLPaymentType.listSupplierTypes())));
		cboPaymentMethod.setRenderer(new BeanComboRenderer(PLPaymentType.class, "description"));
	}

	
	// Allows or prevents changing the currency of the payment.
	public void setCurrencyChangeable(boolean allowed)
	{
		// Passes the flag straight to the currency calculator panel, which owns the currency
		// control.
		pnlPayment.enabled(allowed);
	}
	
	
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		// Builds two sub-panels added side by side: supplier search with name and address on the
		// left; bank account (row 0), the payment calculator (row 2), date (4), reference (5),
		// supplier reference (6) and payment method (7) on the right.
		java.awt.GridBagConstraints gridBagConstraints;

		pnlSupplierDetails = new javax.swing.JPanel();
		beanSupplierNameAddress = new ie.galrirel.beans.beanNameAddress();
		beanSupplierCode = new ie.galrirel.beans.beanSupplierSearch();
		lblSupplier = new javax.swing.JLabel();
		lblName = new javax.swing.JLabel();
		lblAddress = new javax.swing.JLabel();
		pnlOtherDetails = new javax.swing.JPanel();
		cboBankAccount = new javax.swing.JComboBox();
		lblBankAccount = new javax.swing.JLabel();
		lblPayment = new javax.swing.JLabel();
		beanPaymentDate = new ie.galrirel.beans.beanDatePicker();
		lblDate = new javax.swing.JLabel();
		lblReference = new javax.swing.JLabel();
		ftxReference = new ie.galrirel.JData.FocusFormattedTextField();
		ftxSupplierReference = new ie.galrirel.JData.FocusFormattedTextField();
		lblSupplierReference = new javax.swing.JLabel();
		cboPaymentMethod = new javax.swing.JComboBox();
		lblPaymentMethod = new javax.swing.JLabel();
		pnlPayment = new ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel();

		setLayout(new java.awt.GridBagLayout());

		pnlSupplierDetails.setLayout(new java.awt.GridBagLayout());

		beanSupplierNameAddress.setMinimumSize(new java.awt.Dimension(150, 71));
		beanSupplierNameAddress.setPreferredSize(new java.awt.Dimension(150, 71));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// The name and address bean spans rows 1 to 3, beside the Name and Address labels.
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlSupplierDetails.add(beanSupplierNameAddress, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
		pnlSupplierDetails.add(beanSupplierCode, gridBagConstraints);

		lblSupplier.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplier.setText("Supplier");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		pnlSupplierDetails.add(lblSupplier, gridBagConstraints);

		lblName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblName.setText("Name");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlSupplierDetails.add(lblName, gridBagConstraints);

		lblAddress.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblAddress.setText("Address");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlSupplierDetails.add(lblAddress, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		add(pnlSupplierDetails, gridBagConstraints);

		pnlOtherDetails.setLayout(new java.awt.GridBagLayout());

		cboBankAccount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		// Every selection change goes through cboBankAccountItemStateChanged, which can revert the
		// choice.
		cboBankAccount.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				cboBankAccountItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlOtherDetails.add(cboBankAccount, gridBagConstraints);

		lblBankAccount.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblBankAccount.setText("Bank Account");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlOtherDetails.add(lblBankAccount, gridBagConstraints);

		lblPayment.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblPayment.setText("Payment");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(lblPayment, gridBagConstraints);

		beanPaymentDate.setBackground(new java.awt.Color(255, 255, 255));
		beanPaymentDate.setEditable(true);
		beanPaymentDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(beanPaymentDate, gridBagConstraints);

		lblDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblDate.setText("Date");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(lblDate, gridBagConstraints);

		lblReference.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblReference.setText("Reference");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(lblReference, gridBagConstraints);

		ftxReference.setColumns(10);
		ftxReference.setText(" ");
		ftxReference.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(ftxReference, gridBagConstraints);

		ftxSupplierReference.setColumns(10);
		ftxSupplierReference.setText(" ");
		ftxSupplierReference.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(ftxSupplierReference, gridBagConstraints);

		lblSupplierReference.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplierReference.setText("Supplier Reference");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(lblSupplierReference, gridBagConstraints);

		cboPaymentMethod.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(cboPaymentMethod, gridBagConstraints);

		lblPaymentMethod.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblPaymentMethod.setText("Payment Method");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		pnlOtherDetails.add(lblPaymentMethod, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		pnlOtherDetails.add(pnlPayment, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		add(pnlOtherDetails, gridBagConstraints);

	}//GEN-END:initComponents

	/**
	 * Makes sure a foreign currency account doesn't get selected when the supplier
	 * has an agreed rate; an invalid selection is reverted to the previous account.
	 */
	private void cboBankAccountItemStateChanged(java.awt.event.ItemEvent evt)//GEN-FIRST:event_cboBankAccountItemStateChanged
	{
		// Only the event for the newly selected item is handled; the deselection event for the old
		// item is ignored.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			// The shadow value is the code of the account just chosen.
			String cod = (String) mboBankAccount.getSelectedShadow();
			// Starts true so that an early return or an exception leaves the choice reverted
			// unless a path clears it.
			boolean revert = true;
			try
			{
				// Program-driven selections, from display or from a revert, skip all checks and
				// are accepted as the new fallback.
				if ( ! programInControl)
				{
					// With no supplier chosen, the checks below are skipped and the calculator
					// goes to rate mode.
					Supplier s = beanSupplierCode.getSupplier();
					Nominal acc = null;
					String homeCode = ForeignExchange.HOME_CURRENCY.getCod();
					
					if (cod != null)
					try
					{
						// A missing account becomes a runtime exception; revert is still true, so
						// the finally block restores the previous account before the exception
						// leaves.
						acc = Nominal.findbyPK(cod);
					}
					catch (JDataNotFoundException e)
					{
						throw new JDataRuntimeException("Account '" + cod + "' not found");
					}
					
					if (s != null)
					{
						// With no agreed rate, a home-currency account puts the calculator in
						// converted mode and returns early. That skips the rate-mode line below, so
						// converted mode stays set.
						if (s.isnullAgreed())
						{
							// No agreed rate and a foreign-currency account falls through to rate
							// mode below.
							if (acc.getCurrencyId().equals(homeCode))
							{
								pnlPayment.setMode(ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel.MODE_CONVERTED);
								revert = false;
								return;// leave this case
							}
						}
						else // the supplier has a rate agreed
						{
							// Agreed rate and a home-currency account also falls through to rate
							// mode. Example: previous account A in home currency, user picks B in
							// a foreign currency, the message is shown, the combo goes back to A
							// and the fallback stays A.
							if ( ! homeCode.equals(acc.getCurrencyId()))
							{
								// Oh no, we have a problem
								String msg = "Supplier has an agreed rate, payment must be from home currency";
								Helper.msgBoxI(Helper.getMasterFrame(), msg, "Not home currency");
								return; // revert to the previous account
							}
						}
					}
					// Reached for an agreed-rate supplier with a home-currency account, for no
					// agreed rate with a foreign account, or with no supplier.
					pnlPayment.setMode(ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel.MODE_RATE);
				}
				// Also reached when the program is in control, so program-driven selections are
				// never reverted.
				revert = false;
			}
			finally
			{
				// An accepted choice becomes the fallback for the next revert.
				if ( ! revert)
					_accCode = cod;
				else
				{
					// The flag is raised around the revert so that the reselection is handled as a
					// program change and cannot itself be reverted; it is then left false, as user
					// changes are expected next.
					programInControl = true;
					mboBankAccount.setSelectedViaShadow(_accCode);
					programInControl = false;
				}
			}
		}
	}//GEN-LAST:event_cboBankAccountItemStateChanged

	
	/**
	 * Set the components editable
	 */
	public void setEditable(boolean editable)
	{
		// The supplier search bean is included, but the name and address bean is not touched here.
		cboBankAccount.setEnabled(editable);		
		cboPaymentMethod.setEnabled(editable);
		beanPaymentDate.setEnabled(editable);
		ftxReference.setEditable(editable);
		ftxSupplierReference.setEditable(editable);
		pnlPayment.setEditable(editable);
		beanSupplierCode.setEditable(editable);
	}
	
	
	/**
	 * Display data to the users
	 */
	private void display()
	{
		// Raised so that the account selection below skips the listener's checks; if that
		// selection fires the listener, it still records the account as the revert fallback.
		programInControl = true;
		Supplier s = payment.getCurrentSupplier();
		beanSupplierCode.setSupplier(s);
		
		String accCode = payment.getCurrentBankAccount();
		Nominal bankAcc = null;
		try
		{
			// Looked up before selecting, because its currency decides the calculator mode; an
			// unknown code becomes a runtime exception.
			bankAcc = Nominal.findbyPK(accCode);
		}
		catch (JDataNotFoundException e)
		{
			throw new JDataRuntimeException("Bank a/c '" + accCode + "' not found");
		}
		mboBankAccount.setSelectedViaShadow(accCode);
		
		pnlPayment.setDate(payment.getCurrentPaymentDate());
		pnlPayment.setCurrency(ForeignExchange.findbyPK(payment.getCurrency()));
		// Date, currency and amount are set on the calculator before its mode, rate or converted
		// figure is chosen below.
		pnlPayment.setAmount(payment.getCurrentPayment());
		
		String homeCode = ForeignExchange.HOME_CURRENCY.getCod(); // get home currency code 
		
		// A supplier in home currency, or no supplier at all, gets rate mode and the stored
		// conversion rate. A foreign-currency supplier gets converted mode only when the bank
		// account is in home currency. Otherwise the calculator mode is left as it was.
		if (s == null || homeCode.equals(s.getCurrency()))
		{
			pnlPayment.setMode(ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel.MODE_RATE);
			pnlPayment.setConversionRate(payment.getConversionRate());
		}
		else
		{
			// The mismatch is only warned about; the stored values are still shown as they are.
			if ( ! s.isnullAgreed() && ! bankAcc.getCurrencyId().equals(homeCode))
			{
				String msg = "Payment should be in home currency - " + "\n"
						+ "There is an agreed rate (" + s.getAgreed() + ") for this supplier, "
						+ "\n" + "but this payment is from a non " + homeCode + " account.";
				Helper.msgBoxW(Helper.getMasterFrame(), msg, "Wrong currency");
			}
			
			// is this payment in home currency
			if (bankAcc.getCurrencyId().equals(ForeignExchange.HOME_CURRENCY.getCod()))
			{
				pnlPayment.setMode(ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel.MODE_CONVERTED);
				// In converted mode the stored home-currency amount is shown as the converted
				// figure instead of setting a rate.
				pnlPayment.setConverted(payment.getCurrentPaymentHomeCurrency());
			}
		}
		// The date picker and the calculator both get the payment date.
		beanPaymentDate.setDate(payment.getCurrentPaymentDate());
		ftxReference.setValue(payment.getRef());
		ftxSupplierReference.setValue(payment.getYourRef());
		
		// Selects the PLPaymentType matching the stored number, relying on the combo holding those
		// objects.
		cboPaymentMethod.setSelectedItem(PLPaymentType.findByNumber(payment.getPaymentMethod()));
		// From here on, user changes to the bank account go through the listener's checks.
		programInControl = false;
	}

	/**
	 * Are there any validation problems
	 */
	public String[] getErrorMessages()
	{
		// Messages are added in the order supplier, amount, date; an empty array means none are
		// missing. Example: no supplier and no date gives two messages. Bank account and payment
		// method are not checked here.
		ArrayList<String> errors = new ArrayList<String>();
		
		if (beanSupplierCode.getSupplier() == null)
			errors.add("Supplier is mandatory");

		if (pnlPayment.getAmount() == null)
			errors.add("Payment amount is mandatory");

		if (beanPaymentDate.getDate() == null)
			errors.add("Date is mandatory");
		
		
			String result[] = new String[errors.size()];
			errors.toArray(result);
			return result;
	}
	
	public void saveFromScreen()
	{
		Supplier supplier = beanSupplierCode.getSupplier();
		// A null supplier is written through as well, clearing the payment's supplier.
		if (supplier != null)
		{
			payment.setCurrentSupplier(supplier);
		}
		else
		{
			payment.setCurrentSupplier(null);
		}
		
		// Index -1 means no account is selected, and the payment keeps the bank account it already
		// had.
		if (cboBankAccount.getSelectedIndex() != -1)
			payment.setCurrentBankAccount((String)mboBankAccount.getSelectedShadow()); 
		payment.setCurrentPayment(pnlPayment.getAmount());
		// Needs a currency set on the calculator, since its code is read directly.
		payment.setCurrency(pnlPayment.getCurrency().getCod());
		// The converted amount and the rate are both saved whatever mode the calculator is in.
		payment.setCurrentPaymentConvertedHomeCurrency(pnlPayment.getConverted());
		payment.setConversionRate(pnlPayment.getConversionRate());
		payment.setCurrentPaymentDate(beanPaymentDate.getDate());
		payment.setRef((String)ftxReference.getValue());
		payment.setYourRef((String)ftxSupplierReference.getValue());
		// Needs a selected payment method, since the selection is cast and its number read
		// directly.
		payment.setPaymentMethod(((PLPaymentType)cboPaymentMethod.getSelectedItem()).getNumber());
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private ie.galrirel.beans.beanDatePicker beanPaymentDate;
	private ie.galrirel.beans.beanSupplierSearch beanSupplierCode;
	private ie.galrirel.beans.beanNameAddress beanSupplierNameAddress;
	private javax.swing.JComboBox cboBankAccount;
	private javax.swing.JComboBox cboPaymentMethod;
	private ie.galrirel.JData.FocusFormattedTextField ftxReference;
	private ie.galrirel.JData.FocusFormattedTextField ftxSupplierReference;
	private javax.swing.JLabel lblAddress;
	private javax.swing.JLabel lblBankAccount;
	private javax.swing.JLabel lblDate;
	private javax.swing.JLabel lblName;
	private javax.swing.JLabel lblPayment;
	private javax.swing.JLabel lblPaymentMethod;
	private javax.swing.JLabel lblReference;
	private javax.swing.JLabel lblSupplier;
	private javax.swing.JLabel lblSupplierReference;
	private javax.swing.JPanel pnlOtherDetails;
	private ie.galrirel.accounts.nominalUI.CurrencyCalculatorPanel pnlPayment;
	private javax.swing.JPanel pnlSupplierDetails;
	// End of variables declaration//GEN-END:variables



	public boolean isSupplierVisible()
	{
		return supplierVisible;
	}


	public void setSupplierVisible(boolean supplierVisible)
	{
		// Hides the whole supplier sub-panel, labels included, not just the search field.
		pnlSupplierDetails.setVisible(supplierVisible);
		boolean old = this.supplierVisible;
		this.supplierVisible = supplierVisible;
		// JComponent fires no event when the old and new values are equal.
		firePropertyChange(PROPERTY_SUPPLIER_VISIBLE, old, supplierVisible);
	}


	public ProcessPurchasePayment getPayment()
	{
		return payment;
	}


	public void setPayment(ProcessPurchasePayment payment)
	{
		ProcessPurchasePayment old = this.payment;
		this.payment = payment;
		// display runs before the event, so listeners see the screen already filled from the new
		// payment.
		display();
		firePropertyChange(PROPERTY_PAYMENT, old, payment);
	}

}
