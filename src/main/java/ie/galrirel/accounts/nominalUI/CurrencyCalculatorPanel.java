package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.common.ForeignExchange;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An amount in a currency and its value in the home currency. The rate is the units of the
 * currency that one unit of home currency buys (as ForeignExchange gives it), so
 * home amount = amount / rate. In mode 1 the rate is entered (or looked up for the date) and the
 * home amount follows; in mode 2 the home amount is entered and the rate follows.
 */
public class CurrencyCalculatorPanel extends JPanel
{
	public static final int MODE_RATE = 1;
	public static final int MODE_CONVERTED = 2;

	private final CurrencyCombo cboCurrency = new CurrencyCombo();
	private final JTextField txtAmount = new JTextField(10);
	private final JTextField txtRate = new JTextField(8);
	private final JTextField txtConverted = new JTextField(10);
	private int mode = MODE_RATE;
	private Date date = new Date();
	private boolean editable = true;

	public CurrencyCalculatorPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Currency"));
		add(cboCurrency);
		add(new JLabel("Amount"));
		add(txtAmount);
		add(new JLabel("Rate"));
		add(txtRate);
		add(new JLabel("Home Amount"));
		add(txtConverted);
		// A typed value takes effect only when focus leaves the field.
		FocusAdapter recalc = new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				recalculate();
			}
		};
		txtAmount.addFocusListener(recalc);
		txtRate.addFocusListener(recalc);
		txtConverted.addFocusListener(recalc);
		// Changing the currency refreshes the rate, but only in mode 1.
		cboCurrency.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				lookupRate();
			}
		});
	}

	/** Loads the currencies (home currency chosen) and its rate. */
	public void init()
	{
		cboCurrency.init();
		lookupRate();
	}

	/** Whether the currency may be changed. */
	public void enabled(boolean allowed)
	{
		// Cannot enable the currency while setEditable(false) is in force.
		cboCurrency.setEnabled(allowed && editable);
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
		txtAmount.setEditable(editable);
		cboCurrency.setEnabled(editable);
		// Reapplies which of rate and home amount is editable under the new editable flag.
		setMode(mode);
	}

	/** 1: rate entered, home amount calculated; 2: home amount entered, rate calculated. */
	public void setMode(int mode)
	{
		this.mode = mode;
		txtRate.setEditable(editable && mode == MODE_RATE);
		txtConverted.setEditable(editable && mode == MODE_CONVERTED);
		recalculate();
	}

	public int getMode()
	{
		return mode;
	}

	/** The date whose rate is looked up. */
	public void setDate(Date date)
	{
		this.date = date;
		lookupRate();
	}

	public void setCurrency(ForeignExchange currency)
	{
		cboCurrency.setSelectedItem(currency);
		lookupRate();
	}

	public ForeignExchange getCurrency()
	{
		return cboCurrency.getSelectedCurrency();
	}

	public void setAmount(BigDecimal amount)
	{
		txtAmount.setText(amount == null ? "" : amount.toPlainString());
		recalculate();
	}

	/** The amount in the currency; null when none is entered. */
	public BigDecimal getAmount()
	{
		return parse(txtAmount);
	}

	public void setConversionRate(BigDecimal rate)
	{
		txtRate.setText(rate == null ? "" : rate.toPlainString());
		recalculate();
	}

	public BigDecimal getConversionRate()
	{
		// Recalculates first, so the derived field is current even if focusLost has not yet fired.
		recalculate();
		return parse(txtRate);
	}

	public void setConverted(BigDecimal converted)
	{
		// Kept to 2 decimals, the same scale as a calculated home amount.
		txtConverted.setText(converted == null ? "" : converted.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		recalculate();
	}

	/** The amount in the home currency. */
	public BigDecimal getConverted()
	{
		recalculate();
		return parse(txtConverted);
	}

	private void lookupRate()
	{
		// In mode 2 the rate is derived from the home amount, so a looked-up rate would overwrite
		// it.
		if (mode == MODE_RATE && getCurrency() != null)
		{
			txtRate.setText(ForeignExchange.getRateFromHomeCurrency(getCurrency(), date).toPlainString());
			recalculate();
		}
	}

	private static BigDecimal parse(JTextField field)
	{
		// Commas are removed, so "1,250.50" parses as 1250.50. Text that will not parse counts as
		// empty.
		String text = field.getText() == null ? "" : field.getText().trim().replace(",", "");
		if (text.length() == 0)
			return null;
		try
		{
			return new BigDecimal(text);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private void recalculate()
	{
		BigDecimal amount = parse(txtAmount);
		// Without an amount nothing is derived, and the other field keeps its old text.
		if (amount == null)
			return;
		if (mode == MODE_RATE)
		{
			BigDecimal rate = parse(txtRate);
			// For example, 100 at rate 1.25 gives a home amount of 80.00. A zero rate is skipped
			// to avoid division by zero.
			if (rate != null && rate.signum() != 0)
				txtConverted.setText(amount.divide(rate, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
		}
		else
		{
			BigDecimal converted = parse(txtConverted);
			if (converted != null && converted.signum() != 0)
				txtRate.setText(amount.divide(converted, 6, BigDecimal.ROUND_HALF_UP).toPlainString());
		}
	}
}
