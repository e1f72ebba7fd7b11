/*
 * Collects a docket number and customer in a dialog whose Preview and Print buttons both go
 * through report(), which checks the input, fills the report for the current depot and returns
 * null after showing its own error message, so a button acts only on a report with rows.
 */
package ie.galrirel.action.poh.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.hire.rptHireMovement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Opens the hire movement report: the lines of a hire movement docket of the depot, for the
 * docket number and customer given, previewed or printed.
 */
public class HireMovementReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		new Selection().showMe(false);
	}

	/** The docket number and customer of the report. */
	private static class Selection extends DCSDialog
	{
		/**
		 * Ten-column fields; the docket text must parse as an int, while the customer text is only
		 * trimmed and not checked.
		 */
		private final JTextField txtDocket = new JTextField(10);
		private final JTextField txtCustomer = new JTextField(10);

		Selection()
		{
			super();
			setTitle("Hire Movement");
			JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
			grid.add(new JLabel("Docket No."));
			grid.add(txtDocket);
			grid.add(new JLabel("Customer"));
			grid.add(txtCustomer);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton preview = new JButton("Preview");
			JButton print = new JButton("Print");
			JButton close = new JButton("Close");
			// Each press calls report() afresh, so edits to the fields take effect on the next
			// Preview or Print.
			preview.addActionListener(ev -> {
				rptHireMovement report = report();
				if (report != null)
					report.previewPDF();
			});
			print.addActionListener(ev -> {
				rptHireMovement report = report();
				if (report != null)
					report.print();
			});
			close.addActionListener(ev -> dispose());
			buttons.add(preview);
			buttons.add(print);
			buttons.add(close);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(grid, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
		}

		/** The report filled for the docket, or null (and a message) when there is none. */
		private rptHireMovement report()
		{
			int docket;
			try
			{
				// Blank or non-numeric text such as "12a" throws NumberFormatException and yields
				// the prompt and null instead of a report.
				docket = Integer.parseInt(txtDocket.getText().trim());
			}
			catch (NumberFormatException e)
			{
				Helper.msgBoxE(this, "Please enter the docket number", "Hire Movement");
				return null;
			}
			rptHireMovement report = new rptHireMovement();
			// The depot code is read from SystemInfo at each press, not when the dialog opens.
			report.getHireMovement(docket, SystemInfo.getDepot().getCod(), txtCustomer.getText().trim());
			// A null table model and an empty one are treated alike as no docket found.
			if (report.getTableModel() == null || report.getTableModel().getRowCount() == 0)
			{
				Helper.msgBoxE(this, "No hire movement docket found", "Hire Movement");
				return null;
			}
			return report;
		}
	}
}
