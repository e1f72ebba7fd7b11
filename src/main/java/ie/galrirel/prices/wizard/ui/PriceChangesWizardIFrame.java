/*
 * Shows a list of product type price sessions in a table and lets the user edit each one's cost
 * and selling price inc VAT in place. The table model reads every cell straight from the session
 * objects, so the ex VAT, margin and markup columns show whatever the session returns after an
 * edit. Edits only change the session objects. Nothing is stored until Finish calls save on each
 * session in list order, and the finished property is fired only when every save succeeded.
 */
package ie.galrirel.prices.wizard.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.prices.wizard.ProductTypeSessionExtension;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Changes the cost and selling price of several product types at once (e.g. the lines of a
 * purchase order): each row shows the cost, the selling price inc and ex vat, the margin and the
 * markup; the cost and the selling price inc vat can be changed. Finish saves every product type
 * and fires the property "wizard.finished"; Cancel leaves them as they were.
 */
public class PriceChangesWizardIFrame extends DCSInternalFrame
{
	/** The property fired when the changes have been saved. */
	public static final String FINISHED = "wizard.finished";

	private final List<ProductTypeSessionExtension> sessions;
	private final SessionModel model = new SessionModel();

	public PriceChangesWizardIFrame(Collection<ProductTypeSessionExtension> sessions)
	{
		super();
		// Copied into a list so rows can be found by index and keep the order the collection gave.
		this.sessions = new ArrayList<ProductTypeSessionExtension>(sessions);
		setTitle("Price Changes");
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		initComponents();
	}

	private void initComponents()
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton finish = new JButton("Finish");
		JButton cancel = new JButton("Cancel");
		finish.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				finish();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(finish);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("Change the cost or the selling price (inc VAT) of each item, then Finish"),
				BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(760, 400);
	}

	private void finish()
	{
		try
		{
			// Saving stops at the first RuntimeException: the sessions before it have already been
			// saved, the frame stays open and the finished property is not fired.
			for (ProductTypeSessionExtension s : sessions)
				s.save();
		}
		catch (RuntimeException e)
		{
			Helper.msgBoxE(this, "The prices could not be saved.\n" + e.getMessage(), "Price Changes");
			return;
		}
		firePropertyChange(FINISHED, false, true);
		dispose();
	}

	private class SessionModel extends AbstractTableModel
	{
		private final String[] heads = { "PLU", "Description", "Cost", "Selling (Inc)", "Selling (Ex)", "Margin %",
				"Markup %" };

		public int getRowCount()
		{
			return sessions.size();
		}

		public int getColumnCount()
		{
			return heads.length;
		}

		public String getColumnName(int col)
		{
			return heads[col];
		}

		/**
		 * Only the Cost and Selling (Inc) columns, indexes 2 and 3, can be edited; setValueAt
		 * relies on this when it treats every column other than 2 as Selling (Inc).
		 */
		public boolean isCellEditable(int row, int col)
		{
			return col == 2 || col == 3;
		}

		public Object getValueAt(int row, int col)
		{
			ProductTypeSessionExtension s = sessions.get(row);
			switch (col)
			{
				case 0:
					return s.getPlu();
				case 1:
					return s.getDescription();
				case 2:
					return s.getCost();
				case 3:
					return s.getSellingInc();
				case 4:
					return s.getSellingEx();
				case 5:
					return s.getMargin();
				default:
					return s.getMarkup();
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			BigDecimal bd;
			try
			{
				// The cell input is parsed from its text; anything that is not a number, such as
				// "abc", is dropped without a message and the old value stays.
				bd = new BigDecimal(value.toString().trim());
			}
			catch (NumberFormatException e)
			{
				return;
			}
			// Negative values are refused the same silent way; zero is accepted.
			if (bd.signum() < 0)
				return;
			ProductTypeSessionExtension s = sessions.get(row);
			if (col == 2)
				s.setCost(bd);
			else
				s.setSellingInc(bd);
			// The whole row is redrawn because the other price columns are read again from the
			// session after the change.
			fireTableRowsUpdated(row, row);
		}
	}
}
