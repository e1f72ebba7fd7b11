/*
 * Shows a dialog with two date fields, both defaulting to today, and a choice of customer orders
 * or contracts. A PanelReportIcons bar calls picking() when a report is wanted. picking() parses
 * the dates strictly, runs ProcessPickingList over them and returns its report. On bad input it
 * shows a message and returns null.
 */
package ie.galrirel.action.sop.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.SalesOrder.ProcessPickingList;
import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Opens the picking list (ProcessPickingList, rptPickingList): the items of the customer orders,
 * or of the contracts, dated between two dates, to print, preview, e-mail or save as CSV.
 */
public class PickingListAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		new Selection().showMe(false);
	}

	/** The dates and the documents (customer orders or contracts) to pick. */
	private static class Selection extends DCSDialog
	{
		/**
		 * Each dialog has its own formatter, and the formatter is used only from this dialog's
		 * code.
		 */
		private final SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
		private final JTextField txtFrom = new JTextField(10);
		private final JTextField txtTo = new JTextField(10);
		private final JComboBox cboSource = new JComboBox(new String[] { "Customer Orders", "Contracts" });
		private final PanelReportIcons icons = new PanelReportIcons();

		Selection()
		{
			super();
			setTitle("Picking List");
			// With lenient parsing off, impossible days or months such as 31/02 or month 13 throw
			// ParseException instead of rolling into another date.
			dmy.setLenient(false);
			JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
			grid.add(new JLabel("From (dd/mm/yyyy)"));
			grid.add(txtFrom);
			grid.add(new JLabel("To (dd/mm/yyyy)"));
			grid.add(txtTo);
			grid.add(new JLabel("Pick from"));
			grid.add(cboSource);
			txtFrom.setText(dmy.format(new Date()));
			txtTo.setText(dmy.format(new Date()));
			// The source defers to picking(), so the fields are read at the moment a report is
			// requested, not when the dialog opens.
			icons.setReportSource(new AbstractReportable()
			{
				public DCSReportJfree8 getReport()
				{
					return picking();
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(grid, BorderLayout.CENTER);
			getContentPane().add(icons, BorderLayout.SOUTH);
			pack();
		}

		/**
		 * Returns null when either date fails to parse. The error message is shown first, so the
		 * user knows why no report appeared.
		 */
		private DCSReportJfree8 picking()
		{
			Date from;
			Date to;
			try
			{
				from = dmy.parse(txtFrom.getText().trim());
				to = dmy.parse(txtTo.getText().trim());
			}
			catch (ParseException e)
			{
				Helper.msgBoxE(this, "Please enter both dates as dd/mm/yyyy", "Picking List");
				return null;
			}
			ProcessPickingList process = new ProcessPickingList();
			// Index 0, customer orders, sets pick order to true. Index 1, contracts, sets it to
			// false.
			process.setPickOrder(cboSource.getSelectedIndex() == 0);
			process.process(from, to, null, null);
			// The report comes from the processed ProcessPickingList, so process must run before
			// getReportable is called.
			return process.getReportable().getReport();
		}
	}
}
