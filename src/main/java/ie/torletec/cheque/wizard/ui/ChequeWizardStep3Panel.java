/*
 * Read-only list of the payments the cheques of the run were made for, with a line under it giving
 * the count and the total; the step fills it through setData.
 */
package ie.torletec.cheque.wizard.ui;

import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.awt.BorderLayout;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The payments the cheques of the run were generated for; Finish prints them.
 */
public class ChequeWizardStep3Panel extends JPanel
{
	private final PaymentsTableModel model = new PaymentsTableModel();
	private final JLabel lblTotal = new JLabel(" ");

	public ChequeWizardStep3Panel()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		add(lblTotal, BorderLayout.SOUTH);
	}

	public void setData(Collection<PurchaseLedger> data)
	{
		model.setData(data);
		// Gives text such as "3 cheques, total 450.00", with each amount taken as positive.
		lblTotal.setText(model.getRowCount() + " cheques, total " + model.getTotal());
	}
}
