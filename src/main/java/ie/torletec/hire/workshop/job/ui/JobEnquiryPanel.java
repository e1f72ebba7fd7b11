/*
 * Collects the search filters for the workshop job enquiry and hands them to a JobEnquiryProcess,
 * then reports and prints from that process's result table. The panel creates the process on first
 * use and keeps it, so the project flag, the filters, the report and the printing all use that one
 * object. prepareProcess must run before getReport and handleMultiDocuments, since both read the
 * process's table model. Combo boxes and pickers left empty add no filter; the invoiced choice and
 * the two exclude boxes are sent on every search.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.job.report.JobReport;
import ie.torletec.hire.workshop.job.report.rptJobEnquiry;
import ie.torletec.hire.workshop.process.JobEnquiryProcess;
import ie.torletec.hire.workshop.process.ProcessWsJob;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PrinterJob;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Search panel of the job enquiry: job number, customer, location, job type, status, engineer,
 * scheduled dates, invoiced state and whether completed or cancelled jobs are left out. Each filter
 * is given to the JobEnquiryProcess only when it is set.
 */
public class JobEnquiryPanel extends JPanel implements IEnquiry
{
	/**
	 * Created lazily by getEnquiryProcess and reused for every later search; it stays null until
	 * getEnquiryProcess or prepareProcess is first called.
	 */
	private JobEnquiryProcess enquiry = null;
	/**
	 * Copied into the process only when the process is created, so setProject must be called
	 * before the first getEnquiryProcess for the flag to take effect.
	 */
	private int project = 0;
	private WsWorkList worklist = null;

	/**
	 * The "#######" format accepts whole digits only; getValue returns a Number once a number is
	 * committed and null while the field is empty.
	 */
	private final JFormattedTextField txtJobNumber = new JFormattedTextField(new java.text.DecimalFormat("#######"));
	private final beanCustomerSearch beanCustomer = new beanCustomerSearch();
	private final OmniCombo cboLocation = new OmniCombo();
	private final OmniCombo cboJobType = new OmniCombo();
	private final OmniCombo cboStatus = new OmniCombo();
	private final OmniCombo cboEngineer = new OmniCombo();
	private final beanDatePicker dateFrom = new beanDatePicker();
	private final beanDatePicker dateTo = new beanDatePicker();
	private final JComboBox cboInvoiced = new JComboBox(new String[] { "All", "Invoiced", "Not Invoiced" });
	private final JCheckBox chkExclCompleted = new JCheckBox("Exclude completed");
	/**
	 * Starts ticked, so cancelled jobs are left out unless the user clears the box.
	 */
	private final JCheckBox chkExclCancelled = new JCheckBox("Exclude cancelled", true);
	private final JLabel lblWorklist = new JLabel();

	public JobEnquiryPanel()
	{
		initComponents();
		init();
	}

	private void init()
	{
		// Each combo gets a null entry shown as All; choosing it makes getSelectedItem return
		// null, and prepareProcess then adds no filter for that field.
		cboLocation.init(Depot.class, new String[] { "descr" }, new DepotCodComparator(), true);
		cboLocation.setNullText("All");
		cboJobType.init(WsJobType.class, new String[] { "description" }, new DescriptionComparator(), true);
		cboJobType.setNullText("All");
		cboStatus.init(WsTaskStatus.class, new String[] { "description" }, new DescriptionComparator(), true);
		cboStatus.setNullText("All");
		cboEngineer.init(Worker.class, new String[] { "name" }, new DescriptionComparator(), true);
		cboEngineer.setNullText("All");
		// Both pickers start empty so a new search has no date range until the user picks dates.
		dateFrom.setDate(null);
		dateTo.setDate(null);
	}

	private void initComponents()
	{
		setLayout(new GridBagLayout());
		int row = 0;
		addRow(row++, "Job Number", txtJobNumber, "Location", cboLocation);
		addRow(row++, "Customer", beanCustomer, "Job Type", cboJobType);
		addRow(row++, "Scheduled From", dateFrom, "Status", cboStatus);
		addRow(row++, "Scheduled To", dateTo, "Engineer", cboEngineer);
		JPanel checks = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		checks.add(chkExclCompleted);
		checks.add(chkExclCancelled);
		checks.add(lblWorklist);
		addRow(row++, "Invoiced", cboInvoiced, null, checks);
	}

	/**
	 * Lays out four columns: label, field, second label, second field. Column 3 alone has weightx
	 * 1.0, so it takes all the spare width. A null label2 leaves column 2 empty, as on the
	 * Invoiced row.
	 */
	private void addRow(int row, String label1, JComponent field1, String label2, JComponent field2)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 2, 1, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = row;
		gbc.gridx = 0;
		add(new JLabel(label1), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(field1, gbc);
		// Fill is reset so the second label is not stretched; the same constraints object is
		// reused for all four cells of the row.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		if (label2 != null)
			add(new JLabel(label2), gbc);
		gbc.gridx = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(field2, gbc);
	}

	/** 1 for project jobs, 0 for ordinary jobs (the default). */
	public int getProject()
	{
		return project;
	}

	public void setProject(int project)
	{
		this.project = project;
	}

	/** Limits the enquiry to the jobs of the worklist (null for no limit). */
	public void setWorklist(WsWorkList worklist)
	{
		this.worklist = worklist;
		lblWorklist.setText(worklist == null ? "" : "Worklist " + worklist.getWorkListNo());
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		if (enquiry == null)
		{
			enquiry = new JobEnquiryProcess();
			enquiry.setProject(project);
		}
		return enquiry;
	}

	public String getEnquiryName()
	{
		// Any value other than 1, including the default 0, gives "Job".
		return project == 1 ? "Project" : "Job";
	}

	public void prepareProcess()
	{
		// Makes sure the process exists before the setObject calls below, so enquiry is not null
		// here.
		getEnquiryProcess();
		Object jobNumber = txtJobNumber.getValue();
		// The instanceof test skips an empty field. A parsed Long 1234 is narrowed to Integer 1234
		// before it is passed on.
		if (jobNumber instanceof Number)
			enquiry.setObject(JobEnquiryProcess.JOB_NUMBER, Integer.valueOf(((Number) jobNumber).intValue()));
		Customer cust = beanCustomer.getCustomer();
		if (cust != null)
			enquiry.setObject(JobEnquiryProcess.CUSTOMER, cust);
		// The cast is checked against the item classes given in init; null means All was chosen.
		Depot location = (Depot) cboLocation.getSelectedItem();
		if (location != null)
			enquiry.setObject(JobEnquiryProcess.LOCATION, location);
		WsJobType type = (WsJobType) cboJobType.getSelectedItem();
		if (type != null)
			enquiry.setObject(JobEnquiryProcess.JOB_TYPE, type);
		WsTaskStatus status = (WsTaskStatus) cboStatus.getSelectedItem();
		if (status != null)
			enquiry.setObject(JobEnquiryProcess.STATUS, status);
		Worker engineer = (Worker) cboEngineer.getSelectedItem();
		if (engineer != null)
			enquiry.setObject(JobEnquiryProcess.WORKER, engineer);
		// The process writes the dates into its SQL as text, which must be in ISO form.
		Date from = dateFrom.getDate();
		if (from != null)
			enquiry.setObject(JobEnquiryProcess.DATE_FROM, new java.sql.Date(from.getTime()));
		Date to = dateTo.getDate();
		if (to != null)
			enquiry.setObject(JobEnquiryProcess.DATE_TO, new java.sql.Date(to.getTime()));
		// Always sent, as one of the three strings "All", "Invoiced" or "Not Invoiced".
		enquiry.setObject(JobEnquiryProcess.INVOICED_STATUS, cboInvoiced.getSelectedItem());
		enquiry.setObject(JobEnquiryProcess.EXCL_COMPLETED, Boolean.valueOf(chkExclCompleted.isSelected()));
		enquiry.setObject(JobEnquiryProcess.EXCLUDE_CANCELLED, Boolean.valueOf(chkExclCancelled.isSelected()));
		// Only the worklist number goes to the process, not the worklist object.
		if (worklist != null)
			enquiry.setObject(JobEnquiryProcess.WORKLIST, Integer.valueOf(worklist.getWorkListNo()));
	}

	public JComponent getGUI()
	{
		return this;
	}

	public DCSReportJfree8 getReport()
	{
		rptJobEnquiry rpt = new rptJobEnquiry();
		rpt.setTableModel(enquiry.getTM());
		return rpt;
	}

	/** Prints the job sheet of each selected job to the printer chosen once for them all. */
	public void handleMultiDocuments(int typ, int[] rows)
	{
		// With no rows selected the method returns before the printer dialog is shown.
		if (rows.length == 0)
			return;
		PrinterJob pj = PrinterJob.getPrinterJob();
		// Cancelling the dialog prints nothing; one printer choice serves every selected job.
		if (!pj.printDialog())
			return;
		// The value is 0 when isLogoPrinted is true and 1 otherwise, and the same value is used
		// for every sheet in the loop.
		int printLogo = DCSReportJasper.isLogoPrinted() ? 0 : 1;
		for (int row : rows)
		{
			// Each row index is taken as a row of the process's BeanTableModel; the WsJob's nsuk
			// is used to build a fresh ProcessWsJob, and that sheet is sent straight to the chosen
			// printer.
			WsJob job = (WsJob) ((BeanTableModel) enquiry.getTM()).getBean(row);
			new JobReport(new ProcessWsJob(job.getNsuk())).printPDF(false, pj, printLogo);
		}
	}
}
