/*
 * Shows a small dialog with a combo of discount structures above a PanelReportIcons bar. The bar
 * is given a report source, so the report is built only when one of its icons asks for it. At that
 * point it uses whatever structure is selected.
 */
package ie.galrirel.action.sop.reports;

import ie.galrirel.action.BaseAction;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.quotations.DiscountStructureDB;
import ie.galrirel.quotations.rptDiscountStructure;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Opens the discount structure report (rptDiscountStructure): the discount of each department
 * and group of the sales discount structure chosen, to print, preview, e-mail or save as CSV.
 */
public class DiscountStructureReportAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Each call builds a new dialog, so the structure list is read fresh every time.
		new Selection().showMe(false);
	}

	/** The discount structure to report. */
	private static class Selection extends DCSDialog
	{
		private final JComboBox cboStructure = new JComboBox();
		private final PanelReportIcons icons = new PanelReportIcons();

		Selection()
		{
			super();
			setTitle("Discount Structure");
			// The structure list is loaded once, when the dialog is built.
			cboStructure.setModel(DiscountStructureDB.getComboModel());
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(new JLabel("Discount structure"));
			row.add(cboStructure);
			// The anonymous source reads cboStructure on every call, so changing the selection
			// between clicks changes the report.
			icons.setReportSource(new AbstractReportable()
			{
				public DCSReportJfree8 getReport()
				{
					// With nothing selected, for example when the model is empty, no report is
					// built and null is returned.
					if (cboStructure.getSelectedItem() == null)
						return null;
					rptDiscountStructure rpt = new rptDiscountStructure();
					// The structure is passed by the selected item's toString text.
					rpt.getReport(cboStructure.getSelectedItem().toString());
					return rpt;
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(row, BorderLayout.CENTER);
			getContentPane().add(icons, BorderLayout.SOUTH);
			pack();
		}
	}
}
