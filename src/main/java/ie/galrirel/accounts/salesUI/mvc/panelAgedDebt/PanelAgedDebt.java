/*
 * Shows a two-row grid with headings above right-aligned amounts. The amounts follow the model's
 * order: current, the one to four-plus month buckets, unallocated and balance. setCustomer reloads
 * the model on the calling thread, copies the seven figures, then sets the labels on the event
 * thread.
 */
package ie.galrirel.accounts.salesUI.mvc.panelAgedDebt;

import ie.galrirel.accounts.sales.Customer;

import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Shows a customer's aged debt (current, 30, 60, 90, 120+ days, unallocated and balance) on a
 * document screen.
 */
public class PanelAgedDebt extends JPanel
{
	private static final String[] HEADINGS = { "Current", "30 Days", "60 Days", "90 Days", "120+ Days", "Unallocated",
		"Balance" };

	private final ModelAgedDebt model;
	/**
	 * One label per heading, in the same column order.
	 */
	private final JLabel[] values = new JLabel[HEADINGS.length];

	public PanelAgedDebt()
	{
		this(new ModelAgedDebt());
	}

	public PanelAgedDebt(ModelAgedDebt model)
	{
		// Two rows with one column per heading, so the second loop fills row two under each
		// heading.
		super(new GridLayout(2, HEADINGS.length, 6, 0));
		this.model = model;
		setBorder(BorderFactory.createTitledBorder("Aged Debt"));
		for (String heading : HEADINGS)
		{
			add(new JLabel(heading, SwingConstants.RIGHT));
		}
		for (int i = 0; i < values.length; i++)
		{
			values[i] = new JLabel("", SwingConstants.RIGHT);
			add(values[i]);
		}
	}

	/**
	 * Loads and shows the customer's aged debt (may be called off the event thread).
	 */
	public void setCustomer(Customer customer)
	{
		model.setCustomer(customer);
		// The figures are read right after loading on the calling thread, so the Runnable only
		// touches labels.
		final BigDecimal[] figures = { model.getCurrent(), model.getOneMonth(), model.getTwoMonths(),
			model.getThreeMonths(), model.getFourMonthsPlus(), model.getUnallocated(), model.getBalance() };
		Runnable show = new Runnable()
		{
			public void run()
			{
				for (int i = 0; i < values.length; i++)
				{
					// Rounded half up to two decimals for display only: 10.005 shows as 10.01, and
					// the model's values are unchanged.
					values[i].setText(figures[i].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
				}
			}
		};
		// Runs at once on the event thread and is queued otherwise, because Swing labels should be
		// changed only there.
		if (SwingUtilities.isEventDispatchThread())
		{
			show.run();
		}
		else
		{
			SwingUtilities.invokeLater(show);
		}
	}

	public ModelAgedDebt getModel()
	{
		return model;
	}
}
