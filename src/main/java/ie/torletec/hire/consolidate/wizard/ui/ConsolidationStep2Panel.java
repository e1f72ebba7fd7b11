/*
 * Shows the consolidated invoices in a table and lets the user preview them as a report.
 * setInvoices fills the table, using the column set from InvoiceConsolidationProcess.
 * setReportSource gives the Preview button its report source, and the two calls are independent of
 * each other.
 */
package ie.torletec.hire.consolidate.wizard.ui;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelReportable;
import ie.galrirel.common.list.WrappedList;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Consolidation step 2: the consolidated invoices that will be created, with a preview of the
 * list as a report.
 */
public class ConsolidationStep2Panel extends JPanel
{
	private final JTable table = new JTable();
	private final JButton btnPreview = new JButton("Preview");
	/**
	 * Null until setReportSource is called; the Preview button is enabled only while this holds a
	 * source.
	 */
	private TableModelReportable reportSource;

	public ConsolidationStep2Panel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnPreview);
		add(buttons, BorderLayout.SOUTH);
		// Preview starts disabled because no report source exists yet; setReportSource turns it
		// on.
		btnPreview.setEnabled(false);
		btnPreview.addActionListener(e -> {
			// With no source set, a click does nothing.
			if (reportSource != null)
				reportSource.preview();
		});
	}

	/**
	 * Sharing the process's column map keeps the table and the consolidation's own view of the
	 * invoices on the same columns.
	 */
	public void setInvoices(WrappedList invoices)
	{
		table.setModel(new BeanTableModel(invoices, InvoiceConsolidationProcess.getColumns()));
	}

	public void setReportSource(TableModelReportable reportSource)
	{
		this.reportSource = reportSource;
		// Passing null disables Preview again.
		btnPreview.setEnabled(reportSource != null);
	}
}
