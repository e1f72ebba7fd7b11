/*
 * Fills a Sledger as a customer cash adjustment through a modal form. The constructor shows the
 * item's date and amount. handleOK validates the customer and amount and, only when both pass,
 * writes the item's fields. The caller checks getReturnStatus after showMe to learn whether it
 * did. The customer, type and description are not taken from the item, so they start empty or at
 * Credit.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Enters a cash adjustment on a customer account at lodgement: the customer, whether it is a
 * debit (cash paid out to the customer, type 7) or a credit (cash taken in, type 17), the date,
 * the amount and a description. OK fills the Sledger given (amount positive for a debit,
 * negative for a credit, all of it outstanding) and sets the return status to 1.
 */
public class dlgCustomerCashAdjustment extends JDialog
{
	/** Closed with Cancel. */
	public static final int RET_CANCEL = 0;
	/** Closed with OK. */
	public static final int RET_OK = 1;

	private final Sledger thisItem;
	/**
	 * Closing the window without pressing a button leaves RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;

	private beanCustomerSearch beanCustomer;
	private JRadioButton radDebit;
	private JRadioButton radCredit;
	private beanDatePicker beanDate;
	private JTextField txtAmount;
	private JTextField txtDescription;

	public dlgCustomerCashAdjustment(Sledger item)
	{
		super(Helper.getMasterFrame(), true);
		thisItem = item;
		initComponents();
		// An item with no date starts at today's date.
		beanDate.setDate(item.getDat() == null ? new Date() : item.getDat());
		// Shown without its sign because the radio buttons carry the direction; -25.00 appears as
		// 25.00.
		txtAmount.setText(item.getAmount() == null ? "" : item.getAmount().abs().toPlainString());
	}

	private void initComponents()
	{
		setTitle("Customer Cash Adjustment");
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		beanCustomer = new beanCustomerSearch();
		radDebit = new JRadioButton("Debit (paid out)");
		radCredit = new JRadioButton("Credit (taken in)", true);
		// The ButtonGroup keeps only one of debit and credit selected, and credit starts selected.
		ButtonGroup group = new ButtonGroup();
		group.add(radDebit);
		group.add(radCredit);
		JPanel type = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		type.add(radCredit);
		type.add(radDebit);
		beanDate = new beanDatePicker();
		txtAmount = new JTextField(10);
		txtDescription = new JTextField(30);
		addRow(fields, 0, "Customer", beanCustomer);
		addRow(fields, 1, "Type", type);
		addRow(fields, 2, "Date", beanDate);
		addRow(fields, 3, "Amount", txtAmount);
		addRow(fields, 4, "Description", txtDescription);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = RET_CANCEL;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private static void addRow(JPanel panel, int row, String label, Component field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 6);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(2, 2, 2, 2);
		panel.add(field, c);
	}

	private void handleOK()
	{
		Customer customer = beanCustomer.getCustomer();
		if (customer == null)
		{
			Helper.msgBoxI(this, "Please choose the customer.", "Customer Cash Adjustment");
			return;
		}
		BigDecimal amount;
		try
		{
			// The sign is dropped before rounding half up to two places, so -12.345 becomes 12.35;
			// the radio choice alone decides the sign.
			amount = new BigDecimal(txtAmount.getText().trim()).abs().setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxI(this, "Please enter the amount.", "Customer Cash Adjustment");
			return;
		}
		// Checked after rounding, so 0.004 becomes 0.00 and is refused.
		if (amount.signum() == 0)
		{
			Helper.msgBoxI(this, "The amount cannot be zero.", "Customer Cash Adjustment");
			return;
		}
		// With no date picked, the adjustment is dated now.
		Date dat = beanDate.getDate() == null ? new Date() : beanDate.getDate();
		boolean debit = radDebit.isSelected();
		SalesType type = debit ? SalesType.CASH_DEBIT_ADJUSTMENT : SalesType.CASH_CREDIT_ADJUSTMENT;

		// The depot and code come from the chosen customer, replacing whatever the item held.
		thisItem.setDepot(customer.getDepot());
		thisItem.setCod(customer.getCod());
		// The type number is narrowed to short for the typ field.
		thisItem.setTyp((short) type.transTypeNumber());
		thisItem.setDat(dat);
		// dat is the chosen date; tim records when the adjustment was entered.
		thisItem.setTim(new Date());
		// The period follows the chosen date, not the entry time.
		thisItem.setPeriod(Sledger.getPeriodForDate(dat));
		// A debit of 50 is stored as 50.00 and a credit as -50.00, while os holds 50.00 in both
		// cases: the whole amount is outstanding.
		thisItem.setAmount(debit ? amount : amount.negate());
		thisItem.setOs(amount);
		// No VAT is charged on a cash adjustment.
		thisItem.setVat(BigDecimal.ZERO);
		thisItem.setSource("CI");
		String description = txtDescription.getText().trim();
		// A blank description falls back to the standard description of the chosen type.
		thisItem.setDescription(description.length() > 0 ? description : SalesType.getDescription(type.transTypeNumber()));
		returnStatus = RET_OK;
		setVisible(false);
	}

	/**
	 * Shows the dialog over the component; being modal it returns when the dialog is closed.
	 */
	public void showMe(Component over)
	{
		setLocationRelativeTo(over);
		setVisible(true);
	}

	/** RET_OK (1) when closed with OK, otherwise RET_CANCEL. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
