/*
 * Internal frame that collects one expense payment and hands it to ProcessExpense. initComponents
 * builds the form and preloads the operating date, the depot's cost centre, and the VAT and bank
 * models. Those models are kept in fields because their selected shadow values are the VAT code
 * and bank account used when processing. The VAT amount is recalculated from the net amount and
 * the chosen code's rate but stays editable. handleProcess checks every input, processes the
 * expense and reports the resulting batch before closing.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.ProcessExpense;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An expense paid straight from a bank account: the supplier, date, references, expense account
 * (and cost centre), VAT code and amounts, and the bank account. Process records the supplier's
 * invoice and its payment and posts the nominal batch (ProcessExpense).
 */
public class ifrmExpense extends DCSInternalFrame
{
	private static final String PAGENAME = ifrmExpense.class.getName();

	private final Action PROCESS_ACTION = createStandardAction("Process", "Record and pay the expense", PROCESS_ICON);
	private final beanSupplierSearch beanSupplier = new beanSupplierSearch();
	private final beanDatePicker beanDate = new beanDatePicker();
	private final JTextField txtSupplierRef = new JTextField(15);
	private final JTextField txtDescription = new JTextField(25);
	private final BeanNominalSearch beanNominal = new BeanNominalSearch();
	private final ComboCostCentre cboCC = new ComboCostCentre();
	private final JComboBox cboVat = new JComboBox();
	private final JTextField txtGoods = new JTextField(10);
	private final JTextField txtVat = new JTextField(10);
	private final JComboBox cboBank = new JComboBox();
	private DCSComboBoxModel vatModel;
	private DCSComboBoxModel bankModel;

	public ifrmExpense()
	{
		setTitle("Expense Payment");
		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		initComponents();
	}

	public static ifrmExpense newIFrame()
	{
		// Returns the frame that reuseFrame finds under PAGENAME, the same key getStringKey
		// returns, and only builds a new frame when none is found.
		ifrmExpense ifrm = (ifrmExpense) DCSInternalFrame.reuseFrame(PAGENAME);
		return ifrm == null ? new ifrmExpense() : ifrm;
	}

	@Override
	public String getStringKey()
	{
		return PAGENAME;
	}

	@Override
	public String getMenuName()
	{
		return "Expense Payment";
	}

	private void initComponents()
	{
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		form.add(new JLabel("Supplier"));
		form.add(beanSupplier);
		form.add(new JLabel("Date"));
		form.add(beanDate);
		form.add(new JLabel("Supplier Reference"));
		form.add(txtSupplierRef);
		form.add(new JLabel("Description"));
		form.add(txtDescription);
		form.add(new JLabel("Expense Account"));
		form.add(beanNominal);
		form.add(new JLabel("Cost Centre"));
		form.add(cboCC);
		form.add(new JLabel("VAT Code"));
		form.add(cboVat);
		form.add(new JLabel("Net Amount"));
		form.add(txtGoods);
		form.add(new JLabel("VAT"));
		form.add(txtVat);
		form.add(new JLabel("Bank Account"));
		form.add(cboBank);
		getContentPane().add(form);

		beanDate.setDate(SystemInfo.getOperatingDate());
		cboCC.loadModel();
		String depotCC = SystemInfo.getDepot().getCostCentre();
		// If the depot's cost centre is null or not in the list, setCostCentre leaves the combo's
		// default selection.
		cboCC.setCostCentre(depotCC);
		vatModel = Vat.getCBMpk();
		cboVat.setModel(vatModel);
		bankModel = Nominal.getBankAccounts();
		cboBank.setModel(bankModel);
		cboVat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calculateVat();
			}
		});
		// A JTextField fires its action on Enter, so VAT is recalculated when Enter is pressed in
		// the net amount or a VAT code is picked. It is not recalculated on each keystroke or when
		// focus leaves the field.
		txtGoods.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calculateVat();
			}
		});

		setActions(new Action[] { PROCESS_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, PROCESS_ACTION))
					handleProcess();
				else
					doDefaultCloseAction();
			}
		});
	}

	private static BigDecimal parse(JTextField field)
	{
		try
		{
			// Rounds to two decimals half up, so 12.345 reads as 12.35; blank or non-numeric text
			// gives null.
			return new BigDecimal(field.getText().trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** VAT at the chosen code's rate on the net amount. */
	private void calculateVat()
	{
		BigDecimal goods = parse(txtGoods);
		Object code = vatModel.getSelectedShadow();
		if (goods == null || code == null)
			return;
		BigDecimal rate = Vat.findbyPK(((Number) code).shortValue()).getRate();
		// VAT is net × rate / 100, rounded to two places: a net of 100.00 at a rate of 23 gives
		// 23.00. A hand-typed VAT is overwritten on the next recalculation.
		txtVat.setText(goods.multiply(rate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
	}

	private void handleProcess()
	{
		// Problems are gathered and shown together in one message, so every missing field is
		// reported at once and nothing is processed.
		StringBuilder errors = new StringBuilder();
		BigDecimal goods = parse(txtGoods);
		// A blank VAT field counts as zero; text that is not a number gives null and is reported
		// below.
		BigDecimal vat = txtVat.getText().trim().length() == 0 ? new BigDecimal("0.00") : parse(txtVat);
		Nominal account = beanNominal.getNominal();
		CostCentre cc = cboCC.getCostCentre();
		if (beanSupplier.getSupplier() == null)
			errors.append("\nChoose the supplier");
		if (beanDate.getDate() == null)
			errors.append("\nEnter the date");
		// The account checks are exclusive: a missing cost centre is reported only once the
		// account is known to be a trading posting account.
		if (account == null || account.getCod() == null)
			errors.append("\nChoose the expense account");
		else if (!account.isLeaf())
			errors.append("\nThe expense account must be a posting account");
		else if (account.isTrading() && cc == null)
			errors.append("\nChoose the cost centre");
		if (vatModel.getSelectedShadow() == null)
			errors.append("\nChoose the VAT code");
		// The net amount must be above zero; zero or a negative amount is reported the same way as
		// a missing one.
		if (goods == null || goods.signum() <= 0)
			errors.append("\nEnter the net amount");
		if (vat == null)
			errors.append("\nThe VAT amount is not a number");
		if (bankModel.getSelectedShadow() == null)
			errors.append("\nChoose the bank account");
		if (errors.length() > 0)
		{
			Helper.msgBoxE(this, "Errors found :" + errors, "Expense Payment");
			return;
		}
		ProcessExpense expense = new ProcessExpense(null, txtDescription.getText().trim(), (String) bankModel.getSelectedShadow());
		// The invoice reference is the next PLINVREF sequence value passed through Helper.pad0
		// with width 10. It is drawn only after every check has passed. The cost centre is passed
		// as null when none is selected.
		NominalBatch batch = expense.process(beanSupplier.getSupplier().getCod(), beanDate.getDate(),
			Helper.pad0("" + Sequences.getNext("PLINVREF"), 10), txtSupplierRef.getText().trim(), account.getCod(),
			cc == null ? null : cc.getCod(), ((Number) vatModel.getSelectedShadow()).shortValue(), goods, vat);
		// Shows the source and sequence number of the nominal batch that was posted.
		Helper.msgBoxI(this, "Expense paid, nominal batch " + batch.getSource() + " " + batch.getSeq(), "Expense Payment");
		doDefaultCloseAction();
	}
}
