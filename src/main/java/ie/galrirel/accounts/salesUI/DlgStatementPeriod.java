package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;


/**
 * Asks which period a customer's statement is for (the last two years up to the current sales
 * period) and whether its transactions are listed latest first. The dialog is modal and shown
 * by the constructor; afterwards getReturnStatus() is 1 when it was closed with OK.
 */
public class DlgStatementPeriod extends JDialog
{
	/**
	 * Months before the current period: for current period P the earliest period offered is P
	 * minus 24 months.
	 */
	private static final int PERIODS_BACK = 24;

	private int returnStatus = 0;
	private JComboBox cboPeriod;
	private JCheckBox chkReverse;

	public DlgStatementPeriod(Customer customer, Period period)
	{
		this(customer, period, false);
	}

	public DlgStatementPeriod(Customer customer, Period period, boolean reverse)
	{
		// The dialog is modal, so setVisible(true) at the end of this constructor blocks until it
		// is closed; the getters are read afterwards.
		super(Helper.getMasterFrame(), true);
		// The customer and its cod must not be null.
		setTitle("Statement - " + customer.getCod().trim());
		Period current = Dparams.getCurrentPeriod();
		cboPeriod = new JComboBox(Period.modelGetReverseCBM(current.subtractMonths(PERIODS_BACK), current));
		// A null period selects the current one.
		cboPeriod.setSelectedItem(period == null ? current : period);
		chkReverse = new JCheckBox("Latest transactions first", reverse);

		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel("Period"));
		fields.add(cboPeriod);
		fields.add(chkReverse);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 1;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
		// Must stay the last step: everything above has to be in place before the modal dialog
		// blocks here.
		setVisible(true);
	}

	/** 1 when closed with OK, otherwise 0. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The period chosen. */
	public Period getPeriod()
	{
		// The cast assumes the period model holds Period objects.
		return (Period) cboPeriod.getSelectedItem();
	}

	/** Whether the transactions are to be listed latest first. */
	public boolean getReverse()
	{
		return chkReverse.isSelected();
	}
}
