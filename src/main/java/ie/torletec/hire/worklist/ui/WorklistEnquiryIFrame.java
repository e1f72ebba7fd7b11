/*
 * Worklist enquiry frame built on AbstractEnquiryIFrame. The nested SearchPanel supplies the
 * criteria fields and a WorklistEnquiryProcess made on first use, and copies each field that has a
 * value into that process before a search. The frame handles actions on a chosen worklist: edit
 * opens a JobEnquiryIFrame for it, and delete asks for confirmation, runs ProcessDeleteWorklist
 * and then drops the worklist from the table. New is switched off and its method is empty.
 */
package ie.torletec.hire.worklist.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.worklist.action.Complete;
import ie.torletec.hire.worklist.action.View;
import ie.torletec.hire.worklist.process.ProcessDeleteWorklist;
import ie.torletec.hire.worklist.process.WorklistEnquiryProcess;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Enquiry of the workshop worklists (by location, number, creation date and worker assigned):
 * a worklist's jobs can be viewed, the worklist completed, or deleted (which frees its jobs).
 * Worklists are made from the job enquiry, so there is no New here.
 */
public class WorklistEnquiryIFrame extends AbstractEnquiryIFrame<WsWorkList>
{
	public WorklistEnquiryIFrame()
	{
		// The superclass receives the search panel as its IEnquiry.
		super(new SearchPanel());
		setNewAllowed(false);
		addRightClickOption(new View());
		addRightClickOption(new Complete());
		initMenu();
		initialiseSideButtons();
	}

	/**
	 * Left empty because setNewAllowed(false) in the constructor disables New.
	 */
	@Override
	public void nw()
	{
	}

	/** Shows the jobs of the worklist. */
	@Override
	public void edit(WsWorkList worklist)
	{
		if (worklist != null)
			new JobEnquiryIFrame(worklist).showMe(false);
	}

	@Override
	public void delete(WsWorkList worklist)
	{
		// A null worklist is ignored, as in edit.
		if (worklist == null)
			return;
		if (!Helper.msgBoxOKCancel(this, "Delete worklist " + worklist.getWorkListNo() + "? Its jobs are left without a worklist.", "Delete Worklist"))
			return;
		// removeBean runs only after runProcess returns. If the process throws, the row stays in
		// the table.
		new ProcessDeleteWorklist(worklist).runProcess();
		removeBean(worklist);
	}

	private static class SearchPanel extends JPanel implements IEnquiry
	{
		/**
		 * Created by getEnquiryProcess on first use and then kept, so every search goes through
		 * the same process object.
		 */
		private WorklistEnquiryProcess enquiry = null;
		private final OmniCombo cboLocation = new OmniCombo();
		private final OmniCombo cboAssignedTo = new OmniCombo();
		/**
		 * The pattern has no grouping or decimals, so the worklist number is typed as plain
		 * digits. getValue holds a Number only once an entry has been committed.
		 */
		private final JFormattedTextField txtWorklist = new JFormattedTextField(new java.text.DecimalFormat("#######"));
		private final beanDatePicker dateFrom = new beanDatePicker();
		private final beanDatePicker dateTo = new beanDatePicker();

		SearchPanel()
		{
			setLayout(new GridBagLayout());
			add(0, 0, "Location", cboLocation);
			add(0, 1, "Worklist", txtWorklist);
			add(2, 0, "Created From", dateFrom);
			add(2, 1, "Created To", dateTo);
			add(4, 0, "Assigned To", cboAssignedTo);
			cboLocation.init(Depot.class, new String[] { "descr" }, new DepotCodComparator(), true);
			// The null choice shows as All. With it selected, prepareProcess sets no location, and
			// the same holds for Assigned To.
			cboLocation.setNullText("All");
			cboAssignedTo.init(Worker.class, new String[] { "name" }, new DescriptionComparator(), true);
			cboAssignedTo.setNullText("All");
			// Both dates start empty, so no date limit applies until one is picked.
			dateFrom.setDate(null);
			dateTo.setDate(null);
		}

		/**
		 * Puts the label at column x and its field at x + 1 on row y. Only the field fills
		 * horizontally, so each label and field pair takes two columns, which is why the
		 * constructor uses x values 0, 2 and 4.
		 */
		private void add(int x, int y, String label, JComponent field)
		{
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(1, 2, 1, 2);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = x;
			gbc.gridy = y;
			add(new JLabel(label), gbc);
			gbc.gridx = x + 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			add(field, gbc);
		}

		public AbstractEnquiryProcess getEnquiryProcess()
		{
			if (enquiry == null)
				enquiry = new WorklistEnquiryProcess();
			return enquiry;
		}

		public String getEnquiryName()
		{
			return "Worklist";
		}

		public void prepareProcess()
		{
			// Makes sure enquiry exists, because the lines below use the field directly.
			getEnquiryProcess();
			Depot location = (Depot) cboLocation.getSelectedItem();
			if (location != null)
				enquiry.setObject(WorklistEnquiryProcess.LOCATION, location);
			Object number = txtWorklist.getValue();
			// An empty or uncommitted field gives no Number and so no worklist criterion.
			// DecimalFormat parses to a Long or Double, and intValue turns an entry such as 1234
			// into the Integer 1234.
			if (number instanceof Number)
				enquiry.setObject(WorklistEnquiryProcess.WORKLIST, Integer.valueOf(((Number) number).intValue()));
			Date from = dateFrom.getDate();
			if (from != null)
				enquiry.setObject(WorklistEnquiryProcess.DATE_FROM, from);
			Date to = dateTo.getDate();
			if (to != null)
				enquiry.setObject(WorklistEnquiryProcess.DATE_TO, to);
			Worker worker = (Worker) cboAssignedTo.getSelectedItem();
			if (worker != null)
				enquiry.setObject(WorklistEnquiryProcess.ASSIGNED_TO, worker);
		}

		public JComponent getGUI()
		{
			// The panel itself is the criteria component.
			return this;
		}

		public DCSReportJfree8 getReport()
		{
			// The frame's own report source prints the table shown.
			return null;
		}

		/**
		 * Empty: this panel does nothing with several selected rows.
		 */
		public void handleMultiDocuments(int typ, int[] rows)
		{
		}
	}
}
