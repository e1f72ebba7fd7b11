/*
 * Read-only internal frame listing each cost centre's current and year-to-date balance for one
 * nominal account and period. The constructor fetches the breakdown from
 * Nominal.getCostCenterBreakdown once and fills a three-column model, so the figures are not
 * refreshed while the frame stays open. showMe then places the frame on a desktop. Its only action
 * closes it.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The balances of a nominal account by cost centre for a period: the period's balance and the
 * year to date.
 */
public class ifrmCostCentreBalances extends DCSInternalFrame
{
	private final JTable table = new JTable();

	public ifrmCostCentreBalances(Period period, String nominalCode)
	{
		// nominalCode must not be null, because it is trimmed here.
		setTitle("Cost Centre Balances - " + nominalCode.trim() + " " + Nominal.getDescription(nominalCode) + " - " + period);
		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		getContentPane().setLayout(new BorderLayout());
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(500, 300));
		getContentPane().add(scroll, BorderLayout.CENTER);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDefaultCloseAction();
			}
		});
		DCSTableModel model = new DCSTableModel(new String[] { "Cost Centre", "Current", "Year to Date" },
			new Class[] { String.class, BigDecimal.class, BigDecimal.class });
		for (Iterator it = Nominal.getCostCenterBreakdown(period, nominalCode).iterator(); it.hasNext();)
		{
			Nominal.CostCenterBalanceBean bean = (Nominal.CostCenterBalanceBean) it.next();
			// A null description leaves just the code and the dash, for example "ADMIN - ".
			model.addDataRow(new Object[] { bean.getCod().trim() + " - " + (bean.getDescription() == null ? "" : bean.getDescription().trim()),
				bean.getCurrent(), bean.getYtd() });
		}
		table.setModel(model);
	}

	/** Shows the frame on the desktop given. */
	public void showMe(JDesktopPane desktop)
	{
		desktop.add(this);
		pack();
		// Centres the packed frame, clamped at 0 so that a frame larger than the desktop keeps its
		// top-left corner visible. For example, an 800 by 600 desktop and a 500 by 340 frame give
		// (150, 130).
		setLocation(Math.max(0, (desktop.getWidth() - getWidth()) / 2), Math.max(0, (desktop.getHeight() - getHeight()) / 2));
		setVisible(true);
		try
		{
			// If the selection is vetoed, the frame stays visible but unselected.
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// stays unselected
		}
	}
}
