/*
 * Offers three hire reports in one internal frame: outstanding contracts at a date, plant
 * utilisation over a period for a range of plant codes, and detail utilisation for one plant code.
 * The chosen report decides which inputs are enabled, through enableFields, which runs at start
 * and on every report change. Each Preview, Print or CSV press builds the report anew through
 * buildReport, which returns null after a message when an input is missing or badly formed.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Runs the hire reports chosen by location, date and period: the outstanding (old) contracts at
 * a date, the plant utilisation of a range of equipment types in a period, and the detail
 * utilisation of one equipment type. Each previews, prints or is saved as CSV.
 */
public class ifrmHireReports extends DCSInternalFrame
{
	private static final String OLD_CONTRACTS = "Outstanding Contracts";
	private static final String UTILISATION = "Plant Utilisation";
	private static final String DETAIL_UTILISATION = "Detail Plant Utilisation";

	/**
	 * The entries are the constants themselves; enableFields and buildReport match the selection
	 * against them with equals.
	 */
	private final JComboBox cboReport = new JComboBox(new String[] { OLD_CONTRACTS, UTILISATION, DETAIL_UTILISATION });
	private final DCSComboBoxModel depots = Depot.getCBM();
	private final JComboBox cboLocation = new JComboBox(depots);
	private final JTextField txtDate = new JTextField(10);
	private final JTextField txtPeriod = new JTextField(8);
	private final JTextField txtFromCode = new JTextField(10);
	private final JTextField txtToCode = new JTextField(10);
	/**
	 * buildReport reads this by index: 1 gives filter S, 2 gives M, anything else an empty filter,
	 * so the order of entries matters.
	 */
	private final JComboBox cboItems = new JComboBox(new String[] { "All items", "Singles", "Multiples" });

	private final Action PREVIEW_ACTION = createStandardAction("Preview", "Preview the report", null);
	private final Action PRINT_ACTION = createStandardAction("Print", "Print the report", null);
	private final Action CSV_ACTION = createStandardAction("CSV", "Save the report as CSV", null);

	public ifrmHireReports()
	{
		super();
		setTitle("Hire Reports");
		setClosable(true);
		setIconifiable(true);
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		row(pnl, c, 0, "Report", cboReport);
		row(pnl, c, 1, "Location", cboLocation);
		row(pnl, c, 2, "Date (dd/mm/yyyy)", txtDate);
		row(pnl, c, 3, "Period (yyyy-mm)", txtPeriod);
		row(pnl, c, 4, "Plant code (from)", txtFromCode);
		row(pnl, c, 5, "Plant code (to)", txtToCode);
		row(pnl, c, 6, "Items", cboItems);
		getContentPane().add(pnl, BorderLayout.CENTER);

		// Falls back to the clock when no operating date is set; the date field gets dd/MM/yyyy
		// and the period field yyyy-MM of the same day.
		java.util.Date today = SystemInfo.getOperatingDate() == null ? new java.util.Date() : SystemInfo.getOperatingDate();
		txtDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(today));
		txtPeriod.setText(new SimpleDateFormat("yyyy-MM").format(today));
		// Preselects the depot whose code matches the session depot; the loop does not stop at a
		// match, so with duplicate codes the last one is chosen.
		if (SystemInfo.getDepot() != null)
		{
			for (int i = 0; i < depots.getSize(); i++)
			{
				Object d = depots.getShadowElementAt(i);
				if (d instanceof Depot && ((Depot) d).getCod() == SystemInfo.getDepot().getCod())
					cboLocation.setSelectedIndex(i);
			}
		}
		cboReport.addActionListener(e -> enableFields());
		enableFields();

		setActions(new Action[] { PREVIEW_ACTION, PRINT_ACTION, CSV_ACTION, CLOSE_ACTION });
		// Close disposes before any report is built; for the other actions a null from buildReport
		// means a message was already shown, so nothing more is done.
		addActionListener(e -> {
			if (isEventFiredByAction(e, CLOSE_ACTION))
			{
				dispose();
				return;
			}
			DCSReportJfree8 report = buildReport();
			if (report == null)
				return;
			if (isEventFiredByAction(e, PREVIEW_ACTION))
				report.previewPDF();
			else if (isEventFiredByAction(e, PRINT_ACTION))
				report.printPDF(true);
			else if (isEventFiredByAction(e, CSV_ACTION))
				report.saveAsCSV(this);
		});
		pack();
	}

	private static void row(JPanel pnl, GridBagConstraints c, int y, String label, java.awt.Component field)
	{
		c.gridy = y;
		c.gridx = 0;
		pnl.add(new JLabel(label), c);
		c.gridx = 1;
		pnl.add(field, c);
	}

	/**
	 * Outstanding contracts uses only the date; detail utilisation uses the period and from code;
	 * plant utilisation uses the period, both codes and the items filter.
	 */
	private void enableFields()
	{
		Object r = cboReport.getSelectedItem();
		txtDate.setEnabled(OLD_CONTRACTS.equals(r));
		txtPeriod.setEnabled(!OLD_CONTRACTS.equals(r));
		txtFromCode.setEnabled(!OLD_CONTRACTS.equals(r));
		txtToCode.setEnabled(UTILISATION.equals(r));
		cboItems.setEnabled(UTILISATION.equals(r));
	}

	/**
	 * Null when the selected entry is not a Depot, which buildReport reports as a missing
	 * location.
	 */
	private Integer selectedLocation()
	{
		Object d = depots.getSelectedShadow();
		return d instanceof Depot ? Integer.valueOf(((Depot) d).getCod()) : null;
	}

	/** The chosen report filled from the database, or null (with a message) when a value is missing. */
	private DCSReportJfree8 buildReport()
	{
		Integer location = selectedLocation();
		if (location == null)
		{
			Helper.msgBoxE(this, "Choose the location", "Hire Reports");
			return null;
		}
		Object r = cboReport.getSelectedItem();
		String code = txtFromCode.getText().trim().toUpperCase();
		String period = txtPeriod.getText().trim();
		try
		{
			if (OLD_CONTRACTS.equals(r))
			{
				// The date is parsed as dd/MM/yyyy and passed to the query reformatted as
				// yyyy-MM-dd; the Date property keeps the text as typed.
				java.util.Date date = new SimpleDateFormat("dd/MM/yyyy").parse(txtDate.getText().trim());
				rptOldContracts report = new rptOldContracts();
				report.setTableModel(rptOldContracts.getOldContractsTM(location.intValue(), new SimpleDateFormat("yyyy-MM-dd").format(date)));
				report.addProperty("Date", txtDate.getText().trim());
				return report;
			}
			// Built only to check the period text and then discarded; any IllegalArgumentException
			// raised inside this try, from here or later, is shown as the period format message.
			new ie.galrirel.common.Period(period);
			if (UTILISATION.equals(r))
			{
				String to = txtToCode.getText().trim().toUpperCase();
				String filter = cboItems.getSelectedIndex() == 1 ? "S" : cboItems.getSelectedIndex() == 2 ? "M" : "";
				rptPlantUtil report = new rptPlantUtil();
				// Unlike the other branches there is no setTableModel call; getUtilTM is called on
				// the report itself and its return value is not kept.
				report.getUtilTM(code, to, location, period, filter);
				return report;
			}
			// Only detail utilisation needs a code; plant utilisation accepts an empty from code.
			if (code.length() == 0)
			{
				Helper.msgBoxE(this, "Enter the plant code", "Hire Reports");
				return null;
			}
			rptDetailPlantUtil report = new rptDetailPlantUtil();
			report.setTableModel(rptDetailPlantUtil.getDetailUtilTM(code, period, location));
			return report;
		}
		catch (java.text.ParseException e)
		{
			Helper.msgBoxE(this, "The date must be given as dd/mm/yyyy", "Hire Reports");
			return null;
		}
		catch (IllegalArgumentException e)
		{
			Helper.msgBoxE(this, "The period must be given as yyyy-mm", "Hire Reports");
			return null;
		}
	}
}
