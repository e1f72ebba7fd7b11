package ie.torletec.sage.wizard.ui;

import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.common.Period;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The period choice of the Sage export: the nominal periods with transactions, the current
 * nominal period first chosen. Each choice is announced as the property "period".
 */
public class SageExportStep1Panel extends JPanel
{
	private final JComboBox cboPeriod = new JComboBox();

	private Period period = null;

	public SageExportStep1Panel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Period"));
		add(cboPeriod);
		cboPeriod.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Only selections are announced; the deselect event of the old item is ignored.
				if (e.getStateChange() == ItemEvent.SELECTED)
					setPeriod((Period) cboPeriod.getSelectedItem());
			}
		});
	}

	/** Loads the periods and announces the chosen one. */
	public void init()
	{
		Period current = Nparams.getMyCurrentPeriod();
		List<Period> periods = Period.getUniquePeriodsP("nltrans");
		// The current period is offered, at the top, even when it has no transactions.
		if (!periods.contains(current))
			periods.add(0, current);
		cboPeriod.setModel(new DefaultComboBoxModel(new Vector<Period>(periods)));
		cboPeriod.setSelectedItem(current);
		// Announces the current period even if no item event fired. If the listener already
		// announced it, old equals new and no second event goes out.
		setPeriod(current);
	}

	private void setPeriod(Period p)
	{
		Period old = period;
		period = p;
		// Nothing is fired when old and new are equal and not null.
		firePropertyChange("period", old, p);
	}

	public Period getPeriod()
	{
		return period;
	}
}
