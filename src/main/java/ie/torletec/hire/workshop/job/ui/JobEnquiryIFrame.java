/*
 * Shows workshop jobs in an enquiry table that fills the desktop and hangs job actions off a
 * right-click menu on that table. Each action starts disabled and turns itself on or off in its
 * own propertyChange handler when a "selection" event arrives, reading the selected rows from the
 * table's BeanTableModel. The certificate actions appear only when job certificates are
 * configured, and the barcode and scanned-job actions only when service job docket imaging is on.
 * Creating a worklist opens a second frame of this class, built from that worklist, which queries
 * its jobs at once. The report icons read their report through an inner reportable that asks the
 * enquiry for its report.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.Messages;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.DlgCreditLetterEmailDetails;
import ie.galrirel.accounts.salesUI.WorkshopJobViewImageFilter;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Popup;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.worklist.process.ProcessCreateWorklist;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.data.WsWorkList;
import ie.torletec.hire.workshop.imaging.GenerateServiceJobBarcode;
import ie.torletec.hire.workshop.imaging.RetrieveScannedJob;
import ie.torletec.hire.workshop.job.report.JobCertficateReport;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.ui.DlgChooseJobCertificate;
import ie.torletec.hire.ws.JPointWSException;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobEnquiryIFrame extends AbstractEnquiryIFrame<WsJob>{
	public static final Log log = LogFactory.getLog(JobEnquiryIFrame.class);

	
	private JobEnquiryPanel panel;
	private WsJob job = null;
	/**
	 * Integer project flag with a plain getter and setter; nw reads the project from the panel
	 * rather than from this field.
	 */
	private int isProject = 0;
		
	/**
	 * Created with the frame and handed to the report icons in the constructor, so the icons
	 * always ask this object for the report.
	 */
	private Reportable reportable = new MyJasperReportable();
	
	public JobEnquiryIFrame(){
		this(new JobEnquiryPanel());
	}

	/**
	 * The panel is kept in a field as well as passed to the superclass, so the worklist
	 * constructor can give it the worklist after construction.
	 */
	public JobEnquiryIFrame(JobEnquiryPanel panel){
		super(panel);
		this.panel = panel;
		panelReportIcons.setReportSource(reportable);
		initLocal();
	}

	/**
	 * Sets the worklist on the panel before calling runQuery, so the first query already covers
	 * that worklist's jobs.
	 */
	public JobEnquiryIFrame(WsWorkList worklist){
		this(new JobEnquiryPanel());
		panel.setWorklist(worklist);
		this.runQuery();
	}

	public void setProject(int project)
	{
		isProject = project;
	}
	
	public int getProject()
	{
		return isProject;
	}
	
	private void initLocal(){
		
		// The table's popup uses RightClickMenu, which is where the options added below appear,
		// and the frame itself listens to table selection changes.
		this.getTable().addMouseListener(new ie.galrirel.common.Popup(this.getTable(),new RightClickMenu()));
		this.getTable().getSelectionModel().addListSelectionListener(this);
		CreateWorklist createWorklist = new CreateWorklist(); 
		// Jobs can't be deleted from this enquiry, which agrees with the empty delete method.
		setDeleteAllowed(false);
		ScannedJobs scannedJobs = new ScannedJobs();
		addRightClickOption(createWorklist);
		addRightClickOption(scannedJobs);
		
		if(SystemConfiguration.usingJobCertificates())
		{
			addRightClickOption(new PrintCerts());
			
			addRightClickOption(new EmailCerts());
		}
		
		// The service job's barcode label and its scanned job sheet, when service jobs are imaged.
		if(SystemConfiguration.isServiceJobScannedDocketImaging())
		{
			addRightClickOption(new ServiceJobImaging("Print Job Barcode"));
			addRightClickOption(new ServiceJobImaging("View Scanned Job"));
		}
		
		// Menu and side buttons are set up only after all right-click options are added, and the
		// frame is then sized to the desktop's full width and height at position 0,0.
		initMenu();
		initialiseSideButtons();
		Rectangle r = HelperSwing.getDesktop().getBounds();
		HelperSwing.getDesktop().getDesktopManager().setBoundsForFrame( this, 0, 0, r.width, r.height );
		
	}
	
	/**
	 * Opens the job editor on a new job process that gets the project value currently set in the
	 * panel.
	 */
	@Override
	public void nw() {
			ProcessWsJob thisJobProcess = new ProcessWsJob();
			thisJobProcess.setProject(panel.getProject());
			new DlgWsJobEditor(thisJobProcess).showMe(false);
	}
	
	/**
	 * Reloads the job through its nsuk rather than editing the table's bean directly; a null job
	 * does nothing.
	 */
	@Override
	public void edit(WsJob job) {
		if (job != null)
			new DlgWsJobEditor(new ProcessWsJob(job.getNsuk())).showMe(false);
	}

	/**
	 * Intentionally a no-op, since deleting is switched off in initLocal.
	 */
	@Override
	public void delete(WsJob bean) {
		
	}

	/**
	 * Builds a worklist from every selected job for a chosen worker. The field keeps the worklist
	 * returned by the latest run, so the success event can open it in a new frame.
	 */
	public class CreateWorklist extends AbstractAction implements PropertyChangeListener{
		WsWorkList worklist = null;

		public CreateWorklist(){
			super("Worklist");
			setEnabled(false);
		}


		@Override
		public void actionPerformed(ActionEvent event) {
			// The process runs only if the dialog returns a worker, so cancelling the dialog
			// leaves everything as it was.
			ChooseWorkerDialog dlg = new ChooseWorkerDialog("Assign to:");
			dlg.showMe(false);
			Worker worker = dlg.getWorker();
			if (worker != null){
				Collection<WsJob> jobs = new ArrayList<WsJob>();
				// Selected view rows go to the model's getBean in selection order, so the worklist
				// holds the jobs in that order.
				int[] rows = getSelectedRows();
				for (int i=0;i<rows.length;i++)
					jobs.add((WsJob)((BeanTableModel)getTable().getModel()).getBean(rows[i]));

				ProcessCreateWorklist process = new ProcessCreateWorklist(worker, jobs);
				// The listener is registered before runProcess so that this action receives the
				// process's property events.
				process.addPropertyChangeListener(this);
				worklist = process.runProcess();
			}
		}


		/**
		 * A "selection" event enables the action when one or more rows are selected. A true
		 * "success" event opens a new enquiry frame on the stored worklist, but only if that
		 * worklist is set.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName()=="selection"){
				setEnabled((getTable().getSelectedRowCount()>0));
			} else if (event.getPropertyName() == "success" &&
					(Boolean)event.getNewValue() && worklist != null) {
				(new JobEnquiryIFrame(worklist)).showMe(false);
			}			
		}
	}

	/**
	 * Opens the scanned images for the selected job, enabled whenever at least one row is
	 * selected.
	 */
	public class ScannedJobs extends AbstractAction implements PropertyChangeListener
	{
		public ScannedJobs()
		{
			super("Scanned Jobs");
			setEnabled(false);
		}
		
		@Override
		public void actionPerformed(ActionEvent event)
		{
			int row = getSelectedRow();
			WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(row);
			WorkshopJobViewImageFilter filter = new WorkshopJobViewImageFilter(wsJob);
			// The query has to run before getBarcodeList is read. The image dialog opens only when
			// there is at least one barcode; otherwise nothing is shown, and a JPointWSException
			// is only logged.
			filter.runQuery();
			
			// Show the scanned images only when the job has barcodes
			try 
			{
				if (filter != null)
				{
					List<ImagingBarcode> bcs = filter.getBarcodeList();
					if (bcs != null && bcs.size() > 0)
					{
						new ImageListDlg(filter).showMe(true);
					}
				}
			} catch (JPointWSException ex)
			{
				log.error(ex.getLocalizedMessage(), ex);
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName() == "selection")
			{
					setEnabled((getTable().getSelectedRowCount() > 0));
			} 	
		}
	}
	
	/**
	 * Serves as two menu entries, told apart only by the name given at construction. Unlike the
	 * other actions, it is enabled only when exactly one row is selected.
	 */
	public class ServiceJobImaging extends AbstractAction implements PropertyChangeListener
	{
		public ServiceJobImaging(String name)
		{
			super(name);
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(getSelectedRow());
			// Any name other than "Print Job Barcode" opens the scanned docket, so the literal
			// here must match the name used in initLocal.
			if ("Print Job Barcode".equals(getValue(NAME)))
				new GenerateServiceJobBarcode(wsJob).handlePrintBarcodeLabel();
			else
				new RetrieveScannedJob(wsJob).handleViewDocket();
		}

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName() == "selection")
				setEnabled(getTable().getSelectedRowCount() == 1);
		}
	}

	/**
	 * Prints the chosen certificate for the selected job to the default printer job, after the
	 * user picks a certificate in the dialog.
	 */
	public class PrintCerts extends AbstractAction implements PropertyChangeListener
	{
		public PrintCerts()
		{
			super("Print Cert");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			int row = getSelectedRow();
			WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(row);
			ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);
			
			DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
			// The date picker is switched off, but the calibration date is still read from the
			// dialog afterwards.
			dlg.setDateSelectEnabled(false);
			dlg.showMe(false);
			
			PrinterJob pj = PrinterJob.getPrinterJob();
			
			// Nothing prints unless the dialog reports that a certificate was chosen, and a
			// NullPointerException while building or printing goes only to standard output.
			if(dlg.isOpenJobCertificate())
			{
				JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
				Date calibrationDate = dlg.getCalibrationDate();
				
				try
				{
					JobCertficateReport cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);
					cert.printPDF(false, pj, 1);				
				}
				catch (NullPointerException ex)
				{
					System.out.println("Null Reference Caught");
				}
			}
		}

		/**
		 * Enabled only when the selected job's status equals the COMPLETE status's nsuk. With no
		 * row selected, the enabled state stays as it was.
		 */
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName() == "selection")
			{
				int row = getSelectedRow();
				if(row >= 0)
				{
					WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(row);
					this.setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
				}
			} 	
		}
	}
	
	/**
	 * Emails the chosen certificate as a PDF attachment to the selected job's customer, sending to
	 * the customer's accounts email address.
	 */
	public class EmailCerts extends AbstractAction implements PropertyChangeListener
	{
		/**
		 * Holds the customer of the job last acted on, set at the start of each actionPerformed.
		 */
		Customer cust;
		
		public EmailCerts()
		{
			super("Email Cert");
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			int row = getSelectedRow();
			WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(row);
			cust = wsJob.getCustomer();
			ProcessWsJob jobPrinter = new ProcessWsJob(wsJob);
			
			DlgChooseJobCertificate dlg = new DlgChooseJobCertificate(jobPrinter);
			dlg.setDateSelectEnabled(false);
			dlg.showMe(false);
			
			DCSJavaMail mailJob = null;
			
			// The email is attempted only if the customer has contacts, even though the recipient
			// comes from the accounts email rather than from a contact. If there are no contacts,
			// nothing is sent and no message is shown.
			if(dlg.isOpenJobCertificate())
			{
				JobCertificateTextDAO dao = dlg.getSelectedJobCertificate();
				DlgJobCertificateEmailDetails dlgJobCert = new DlgJobCertificateEmailDetails();
				dlgJobCert.showMe();
				EmailDetailsDialog.EmailDetails emailDetails = dlgJobCert.getEmailDetails();
				Date calibrationDate = dlg.getCalibrationDate();
				
				try
				{
					JobCertficateReport cert = new JobCertficateReport(jobPrinter, dao, calibrationDate, false);
					if (!cust.getContacts().isEmpty())
					{
						try {
							mailJob = createNewMailJob(cust, emailDetails);								
							handleAddAttachment(cert, cust, mailJob);							
							sendMail(cust, mailJob);	
							
						} catch(NullPointerException e)
						{
							System.out.println("Could not send to " + cust.getCod() + ". Contact email is invalid.");
						}

					} else
					{
						String s = "Customer " + cust.getCod() + " ("+ cust.getNam() + ") "+ " has no contacts\n";
					}				
					
				}
				catch (NullPointerException ex)
				{
					System.out.println("Null Reference Caught");
				}
			}
		}
		
		/**
		 * The PDF is saved under the customer's code and attached only when a mail job exists.
		 */
		public void handleAddAttachment(JobCertficateReport rpt,
				Customer customer, DCSJavaMail mailJob)
		{
			if (mailJob != null)
			{
				mailJob.addAttachment(JobCertficateReport.savePDF(customer.getCod(), rpt));
			}
		}

		 /**
		  * Any failure while sending is reported to the user with the customer's accounts email
		  * instead of being thrown.
		  */
		 protected void sendMail(Customer aCust, DCSJavaMail mailJob)
		 {
			 try
			 {
				mailJob.sendMail();
			 }
			 catch (Exception e)
			 {
				Messages.error("Error sending email to " + aCust.getAccountsEmail());
			 } 
		 }

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if (event.getPropertyName() == "selection")
			{
				int row = getSelectedRow();
				if(row >= 0)
				{
					WsJob wsJob = (WsJob)((BeanTableModel)getTable().getModel()).getBean(row);
					this.setEnabled(wsJob.getStatus() == WsTaskStatus.COMPLETE.getNsuk());
				}	
			} 	
		}
		
		/**
		 * Returns null after showing an error when the accounts email fails validateEmail.
		 * Otherwise it returns a mail job addressed to that one recipient, using the configured
		 * host.
		 */
		protected DCSJavaMail createNewMailJob(Customer myCust, EmailDetailsDialog.EmailDetails emailDetails) 
		{
			DCSJavaMail mailJob = null;
			String recipientAddr = null; 
			String smtpHost = DCSJavaMail.getHostIPAddress();
			// Without details from the certificate email dialog, it falls back to asking through
			// the credit-letter email dialog.
			if (emailDetails == null)
			{
			    DlgCreditLetterEmailDetails dlg = new DlgCreditLetterEmailDetails();
			    dlg.showMe();
			    emailDetails = dlg.getEmailDetails();
			}
			
			recipientAddr = myCust.getAccountsEmail();
			if(!validateEmail(recipientAddr)) {
				Messages.error("Customer " + myCust.getDepot() + "/" + myCust.getCod() + " ("+ myCust.getNam() + ") has no accounts email address");
			} else
			{
				mailJob = new DCSJavaMail(smtpHost);
				mailJob.setFrom(emailDetails.getFrom());
				mailJob.setSenderID(emailDetails.getFrom());
				mailJob.setSubject(emailDetails.getSubject());
				mailJob.setText(emailDetails.getEmailText());
				mailJob.addAttachment(emailDetails.getGlobalAttachment());
				// When a read receipt is requested, it goes back to the sender address.
				if (emailDetails.isReadReceipt()){
					mailJob.setReadReceipt(emailDetails.getFrom());
				}
				mailJob.addTo(recipientAddr);
			}			
			return mailJob;

		}
		
		protected boolean validateEmail(String email)
		{
			boolean verified = true;
			boolean illegalChars = containsIllegalChars(email);
			int atCount = org.apache.commons.lang.StringUtils.countMatches(email, "@");
			// An address passes only with exactly one "@", at least one ".", more than two
			// characters and none of the characters listed in containsIllegalChars.
			if(email == null || email.isEmpty() || !email.contains("@") || !email.contains(".") || email.length() <=2 || atCount > 1 || illegalChars)
			{
				verified = false;
			}
			return verified;
		}
		
		protected boolean containsIllegalChars(String email)
		{
			int illegalCharCount = 0;
			illegalCharCount = org.apache.commons.lang.StringUtils.countMatches(email, "!");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "#");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "$");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "%");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "&");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "'");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "*");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "/");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "=");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "?");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "^");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "`");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "{");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "}");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "~");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, "(");
			illegalCharCount = illegalCharCount + org.apache.commons.lang.StringUtils.countMatches(email, ")");
			
			// Any count above zero, from one illegal character or many, gives true.
			if(illegalCharCount == 0)
			{
				return false;
			}
			
			return true;
		}
	}
	
	/**
	 * Casts the enquiry's report to the Jasper report type, so it only works when the enquiry's
	 * report is of that type.
	 */
	private class MyJasperReportable extends AbstractReportable{
		
		@Override
		public DCSReportJfree8 getReport() {
			return (DCSReportJasper)	thisEnquiry.getReport();
		}
	}
	
}
