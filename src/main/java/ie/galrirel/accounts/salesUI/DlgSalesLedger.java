/*
 * Shows one sales ledger entry as a two-column, read-only table of detail names and values, built
 * once in the constructor from the entry's getters. Close only hides the dialog.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The details of one sales ledger transaction, field by field.
 */
public class DlgSalesLedger extends DCSDialog
{
	public DlgSalesLedger(Sledger item)
	{
		// The title carries the trimmed reference, or just "Transaction " when the reference is
		// null.
		setTitle("Transaction " + (item.getRef() == null ? "" : item.getRef().trim()));
		// Overriding isCellEditable makes every cell read-only, so values are shown but cannot be
		// edited.
		DefaultTableModel model = new DefaultTableModel(new String[] { "Detail", "Value" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		// The type is shown as its description from SalesType rather than as the raw code.
		model.addRow(new Object[] { "Type", SalesType.getDescription(item.getTyp()) });
		// Depot and code are joined with a slash and the code is trimmed, e.g. depot 3 with code
		// "C001  " gives "3/C001"; a null code leaves just the depot and the slash.
		model.addRow(new Object[] { "Account", item.getDepot() + "/" + (item.getCod() == null ? "" : item.getCod().trim()) });
		model.addRow(new Object[] { "Reference", item.getRef() });
		model.addRow(new Object[] { "Description", item.getDescription() });
		model.addRow(new Object[] { "Date", item.getDat() });
		model.addRow(new Object[] { "Period", item.getPeriod() });
		model.addRow(new Object[] { "Amount", item.getAmount() });
		model.addRow(new Object[] { "VAT", item.getVat() });
		model.addRow(new Object[] { "Outstanding", item.getOs() });
		model.addRow(new Object[] { "Contract", item.getContract() });
		model.addRow(new Object[] { "Location", Short.valueOf(item.getLocation()) });
		model.addRow(new Object[] { "Operator", Short.valueOf(item.getOperator()) });
		// Source and batch share one row, joined by " / ".
		model.addRow(new Object[] { "Source / Batch", item.getSource() + " / " + item.getBatch() });
		model.addRow(new Object[] { "Cash account", item.getCashNominal() });
		// A null lodgement shows as an empty string.
		model.addRow(new Object[] { "Lodgement", item.isnullLodgement() ? "" : String.valueOf(item.getLodgement()) });
		model.addRow(new Object[] { "Payment method", item.getInvtype() });

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttons.add(close);
		makeCancellable(close);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}
}
