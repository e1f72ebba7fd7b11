/*
 * Provides an internal frame for entering a sales ledger adjustment, which moves an amount from a
 * debit customer to a credit customer. initComponents builds two mirrored panels, one for credit
 * and one for debit, plus a shared amount field and Save and Cancel buttons. Each panel has a date
 * picker, a customer search, a name and address display and a transaction field. Both constructors
 * attach each name and address bean to the search bean on its own side and set both dates to
 * today. The second constructor also pre-fills one side from a signed amount. Save runs
 * validateFields, which copies the form into the single SLAdjustment held by the frame and
 * collects error text; update is called only when that text is empty.
 */
package ie.galrirel.accounts.salesUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SLAdjustment;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ifrmSLAdjustment extends JInternalFrame
{
	private static AlloyLookAndFeel alloyLnF;

	// Variable declaration
	private SLAdjustment slAdjust = new SLAdjustment();
	private JPanel pnl_Debit;
	private JTextField jtCreditTransaction;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabel10;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JTextField jtDebitTransaction;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel15;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel20;
	private JButton jbSave;
	private beanDatePicker beanCreditDate;
	private beanNameAddress beanCreditNameAddress;
	private beanCustomerSearch beanCreditSearch;
	private beanDatePicker beanDebitDate;
	private beanNameAddress beanDebitNameAddress;
	private beanCustomerSearch beanDebitSearch;
	private JButton jbCancel;
	private JPanel pnl_Credit;
	private JPanel jPanel3;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JPanel jPanel4;
	private JPanel jPanel2;
	private JLabel jLabel1;
	private JLabel jLabel5;
	/**
	 * Built as a FocusFormattedTextField with the two-decimal BigDecimal format from Helper, but
	 * validateFields reads its raw text rather than its formatted value.
	 */
	private JFormattedTextField jftAmount;
	// End of variables declaration

	/** Creates new form ifrmSLAdjustment */
	public ifrmSLAdjustment()
	{
		// initComponents must run first, because the following lines dereference beans that only
		// it creates.
		initComponents();
		// Set DatePickers
		beanCreditDate.setDate(new Date());
		beanDebitDate.setDate(new Date());
		beanDebitNameAddress.attachTo(beanDebitSearch);
		beanCreditNameAddress.attachTo(beanCreditSearch);
	}

	/**
	 * Pre-fills the form for a given customer, using the sign of the amount to choose which side
	 * the customer goes on; a null amount fails at the compareTo below.
	 */
	public ifrmSLAdjustment(Customer cust, BigDecimal amount)
	{
		initComponents();
		// Set DatePickers
		beanCreditDate.setDate(new Date());
		beanDebitDate.setDate(new Date());
		beanDebitNameAddress.attachTo(beanDebitSearch);
		beanCreditNameAddress.attachTo(beanCreditSearch);

		// compareTo ignores scale, so 0 and 0.00 compare equal. A positive amount such as 25.00
		// places the customer in the credit search. Zero or a negative amount such as -25.00
		// places it in the debit search.
		if (amount.compareTo(new BigDecimal("0.00")) > 0)
			beanCreditSearch.setCustomer(cust);
		else
			beanDebitSearch.setCustomer(cust);

		// Only the magnitude is shown, so -25.00 appears as 25.00; the chosen side carries the
		// sign.
		jftAmount.setText(amount.abs().toString());
	}

	/**
	 * Lays out the content pane as a grid. The debit panel is in column 0 and the credit panel in
	 * column 1 of row 1, and Save and Cancel sit in the same columns in row 2. Both panels have
	 * weightx 1.0 and weighty 0.6, so they share spare space equally.
	 */
	private void initComponents()
	{
		pnl_Credit = new JPanel();
		jLabel8 = new JLabel();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		beanCreditNameAddress = new beanNameAddress();
		beanCreditSearch = new beanCustomerSearch();
		jLabel13 = new JLabel();
		jPanel3 = new JPanel();
		beanCreditDate = new beanDatePicker();
		jLabel14 = new JLabel();
		jtCreditTransaction = new JTextField();
		jLabel19 = new JLabel();
		jLabel20 = new JLabel();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		jLabel5 = new JLabel();
		jftAmount = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		pnl_Debit = new JPanel();
		jLabel11 = new JLabel();
		jLabel12 = new JLabel();
		jLabel15 = new JLabel();
		beanDebitNameAddress = new beanNameAddress();
		beanDebitSearch = new beanCustomerSearch();
		jLabel16 = new JLabel();
		jPanel4 = new JPanel();
		beanDebitDate = new beanDatePicker();
		jLabel17 = new JLabel();
		jtDebitTransaction = new JTextField();
		jLabel18 = new JLabel();
		jbSave = new JButton();
		jbCancel = new JButton();
		// Each component below gets a freshly created constraints object, so settings such as
		// insets or gridheight from one add cannot leak into the next.
		GridBagConstraints gridBagConstraints;

		getContentPane().setLayout(new GridBagLayout());

		setClosable(true);
		setResizable(true);
		setTitle("Sales Ledger Adjustments");
		// pack at the end of initComponents sizes the frame from this preferred size of 514 by
		// 400.
		setMinimumSize(new Dimension(514, 400));
		setPreferredSize(new Dimension(514, 400));
		pnl_Credit.setLayout(new GridBagLayout());

		pnl_Credit.setBorder(new TitledBorder("Credit"));
		pnl_Credit.setMinimumSize(new Dimension(0, 0));
		// Inside each side panel the rows are: 0 for the date, 1 and 2 for depot and customer
		// beside the search bean, 3 to 6 for the name and address bean, and 8 for the transaction
		// field.
		pnl_Credit.setPreferredSize(new Dimension(300, 100));
		jLabel8.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel8.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Credit.add(jLabel8, gridBagConstraints);

		jLabel9.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel9.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Credit.add(jLabel9, gridBagConstraints);

		jLabel10.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel10.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Credit.add(jLabel10, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// gridheight 4 lets the name and address bean span rows 3 to 6, alongside both the Name
		// and Address labels.
		pnl_Credit.add(beanCreditNameAddress, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		// gridheight 2 keeps the search bean beside both the Depot label in row 1 and the Customer
		// label in row 2.
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.9;
		pnl_Credit.add(beanCreditSearch, gridBagConstraints);

		jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel13.setText("Depot");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnl_Credit.add(jLabel13, gridBagConstraints);

		// jPanel3 gets no children here. It fills column 4 across rows 1 to 6 and, with weightx
		// 0.5, takes a share of the spare width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		pnl_Credit.add(jPanel3, gridBagConstraints);

		beanCreditDate.setMinimumSize(new Dimension(80, 20));
		beanCreditDate.setPreferredSize(new Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 25-pixel bottom inset is repeated on the Date label, so both cells in row 0 keep the
		// same gap above the depot row.
		gridBagConstraints.insets = new Insets(0, 0, 25, 0);
		pnl_Credit.add(beanCreditDate, gridBagConstraints);

		jLabel14.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel14.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 25, 0);
		pnl_Credit.add(jLabel14, gridBagConstraints);

		jtCreditTransaction.setMinimumSize(new Dimension(100, 22));
		jtCreditTransaction.setPreferredSize(new Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The 25-pixel top inset is matched on the Transaction label so the label and field stay
		// aligned.
		gridBagConstraints.insets = new Insets(25, 0, 0, 0);
		pnl_Credit.add(jtCreditTransaction, gridBagConstraints);

		jLabel19.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel19.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Credit.add(jLabel19, gridBagConstraints);

		jLabel20.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel20.setText("Transaction");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(25, 0, 0, 0);
		pnl_Credit.add(jLabel20, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 20;
		gridBagConstraints.ipady = 30;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.6;
		getContentPane().add(pnl_Credit, gridBagConstraints);

		pnl_Credit.getAccessibleContext().setAccessibleName("Debit");
		jPanel2.setLayout(new GridBagLayout());

		jLabel1.setText("Sales Ledger Adjustments");
		gridBagConstraints = new GridBagConstraints();
		// gridwidth 2 lets the title span both the label and the field columns of the amount row
		// below it.
		gridBagConstraints.gridwidth = 2;
		jPanel2.add(jLabel1, gridBagConstraints);

		jLabel5.setText("Amount");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// The right inset puts 25 pixels between the Amount label and its field.
		gridBagConstraints.insets = new Insets(0, 0, 0, 25);
		jPanel2.add(jLabel5, gridBagConstraints);

		jftAmount.setMinimumSize(new Dimension(100, 22));
		jftAmount.setPreferredSize(new Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		jPanel2.add(jftAmount, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(jPanel2, gridBagConstraints);

		pnl_Debit.setLayout(new GridBagLayout());

		pnl_Debit.setBorder(new TitledBorder("Debit"));
		pnl_Debit.setMinimumSize(new Dimension(0, 0));
		pnl_Debit.setPreferredSize(new Dimension(300, 100));
		jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel11.setText("Customer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Debit.add(jLabel11, gridBagConstraints);

		jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel12.setText("Name");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Debit.add(jLabel12, gridBagConstraints);

		jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel15.setText("Address");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnl_Debit.add(jLabel15, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		pnl_Debit.add(beanDebitNameAddress, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.9;
		pnl_Debit.add(beanDebitSearch, gridBagConstraints);

		jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel16.setText("Depot");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnl_Debit.add(jLabel16, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		// jPanel4 plays the same empty filler role on the debit side that jPanel3 plays on the
		// credit side.
		pnl_Debit.add(jPanel4, gridBagConstraints);

		beanDebitDate.setMinimumSize(new Dimension(80, 20));
		beanDebitDate.setPreferredSize(new Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 25, 0);
		pnl_Debit.add(beanDebitDate, gridBagConstraints);

		jLabel17.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel17.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 25, 0);
		pnl_Debit.add(jLabel17, gridBagConstraints);

		jtDebitTransaction.setMinimumSize(new Dimension(100, 22));
		jtDebitTransaction.setPreferredSize(new Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(25, 0, 0, 0);
		pnl_Debit.add(jtDebitTransaction, gridBagConstraints);

		jLabel18.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel18.setText("Transaction");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.insets = new Insets(25, 0, 0, 0);
		pnl_Debit.add(jLabel18, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.ipadx = 20;
		gridBagConstraints.ipady = 30;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.6;
		getContentPane().add(pnl_Debit, gridBagConstraints);

		// The icon is read from the classpath. If the resource is missing, getResource returns
		// null and the ImageIcon constructor fails while the frame is being built.
		jbSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png"))); // NOI18N
		jbSave.setText("Save");
		jbSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jbSaveActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		getContentPane().add(jbSave, gridBagConstraints);

		jbCancel
				.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png"))); // NOI18N
		jbCancel.setText("Cancel");
		jbCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jbCancelActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		getContentPane().add(jbCancel, gridBagConstraints);

		pack();
	}

	/**
	 * The frame stays open after a save whether it succeeds or not. Because validateFields writes
	 * into slAdjust as it checks, fields that passed are already set even when errors are shown,
	 * and the next save overwrites them.
	 */
	private void jbSaveActionPerformed(ActionEvent evt)
	{
		String status = validateFields();

		// An empty status means every step in validateFields completed without an exception.
		if (status.equals(""))
			slAdjust.update();
		else
			DCSUtils.displayInformationMessage("The following errors occurred : \n" + status);

	}

	private void jbCancelActionPerformed(ActionEvent evt)
	{
		shutUpShop();
	}

	/**
	 * setClosed can be vetoed by a registered VetoableChangeListener. The veto is swallowed, so in
	 * that case the frame simply stays open with no message.
	 */
	private void shutUpShop()
	{
		try
		{
			this.setClosed(true);
		}
		catch (PropertyVetoException e)
		{
		}
	}

	/**
	 * Copies the form values into the adjustment.
	 *
	 * @return the collected error messages, empty if all fields are valid
	 */
	private String validateFields()
	{
		// Each field is checked in its own try block, so one failure does not stop the rest and
		// every failing step appends its own line. For example, an empty amount with no debit
		// customer chosen yields three lines: the amount error, then the debit account and debit
		// depot errors, because both of those dereference the same missing customer.
		String status = "";

		try
		{
			// new BigDecimal accepts only a plain numeric string. An empty field, or text with
			// grouping separators such as 1,000.00, throws NumberFormatException and is reported
			// as not a number.
			slAdjust.setAmount(new BigDecimal(jftAmount.getText()));
		}
		catch (NumberFormatException nfe)
		{
			status += "Amount must be a number\n";
		}
		try
		{
			// Relies on a NullPointerException to detect a missing selection: if the search bean
			// returns no customer, getCod is called on null and the catch adds the message.
			slAdjust.setCreditAccountCode(beanCreditSearch.getCustomer().getCod());
		}
		catch (NullPointerException npe)
		{
			status += "Credit Account must be a valid customer code.\n";
		}
		try
		{
			// The message is added only if a NullPointerException is raised during this call;
			// other outcomes pass through without adding text.
			slAdjust.setCreditDate(beanCreditDate.getDate());
		}
		catch (NullPointerException npe)
		{
			status += "Credit Date must be a valid date\n";
		}
		try
		{
			// The depot is taken from the selected customer rather than from a field of its own.
			// With no credit customer, this message and the credit account message appear
			// together.
			slAdjust.setCreditDepot(beanCreditSearch.getCustomer().getDepot());
		}
		catch (NullPointerException npe)
		{
			status += "Credit Depot must be a valid depot\n";
		}
		try
		{
			// The debit checks repeat the credit checks in the same order, reading from the debit
			// search and date beans.
			slAdjust.setDebitAccountCode(beanDebitSearch.getCustomer().getCod());
		}
		catch (NullPointerException npe)
		{
			status += "Debit Account must be a valid customer code.\n";
		}
		try
		{
			slAdjust.setDebitDate(beanDebitDate.getDate());
		}
		catch (NullPointerException npe)
		{
			status += "Debit Date must be a number\n";
		}
		try
		{
			slAdjust.setDebitDepot(beanDebitSearch.getCustomer().getDepot());
		}
		catch (NullPointerException npe)
		{
			status += "Debit Depot must be a valid depot\n";
		}

		// Returns the lines in the order the checks ran, so the amount error always comes first
		// and the debit depot error last.
		return status;
	}

}
