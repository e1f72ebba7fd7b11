/*
 * Builds and outputs a Jasper job-certificate report for a workshop job. The constructor picks the
 * calibration date and immediately runs buildCertDataForReport. That method gathers job,
 * equipment, customer and certificate-text values into the report parameter map, may allocate and
 * save a certificate number, and sets a one-row table model. The print and save methods then call
 * prepareJasperReport, which compiles the report for the chosen logo mode and fills it. Printing
 * goes to a service chosen from workstation settings, a dialog or the system default, and is
 * either exported directly or queued when POD is in use.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Seqno;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.dao.JobCertificateTextDAO;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JobCertficateReport extends DCSReportJasper {

    /**
     * Supplies the certificate title, body text, equipment-used text and the number of months
     * until the next calibration.
     */
    private JobCertificateTextDAO dao;
    /**
     * serialNo and plantNo are filled by determineSerial from the job's serial text and passed to
     * the report as equipment_serial and equipment_plant.
     */
    private String serialNo = null;
    private String plantNo = null;
    private String footer = "";
    /**
     * Holds the job's scheduled date when the constructor gets null; it feeds job_scheduled and
     * the next calibration date.
     */
    private Date calibrationDate;
    /**
     * When true, buildCertDataForReport allocates a fresh certificate number even if the job
     * already has one.
     */
    private boolean newCert;
    private WsJob myJob;
    protected ProcessWsJob myProcess;
    /**
     * Exporter prepared by the printPDF methods and read by generatePODManagerAndPrintRequest, so
     * it must be assigned before that call.
     */
    protected JRPrintServiceExporter service;
    /**
     * Printer job shared by getDocketPrintService, which sets its print service or shows its
     * dialog.
     */
    private PrinterJob job = PrinterJob.getPrinterJob();

    public JobCertficateReport(ProcessWsJob aProcess, JobCertificateTextDAO dao, Date calibrationDate, boolean newCert) {
        super();
        myProcess = aProcess;
        myJob = myProcess.getJob();


        setReportFilename("/ie/galrirel/report/JobCertificateReport.jasper");
        this.dao = dao;
        this.newCert = newCert;

        if (calibrationDate != null) {
            this.calibrationDate = calibrationDate;
        } else {
            this.calibrationDate = myJob.getScheduledDate();
        }

        // Runs during construction, so creating a report for a new certificate, or for a job whose
        // manual ref is 0, already advances the NEXT CERT sequence and saves the job.
        buildCertDataForReport();
    }

    public void buildCertDataForReport() {

        /*
         * Set Variables and send to report
         */
        HashMap map = new HashMap();
        map.put("job_number", myJob.getJobNumber());
        // Project jobs get no equipment fields; otherwise the single item's code and description
        // take precedence over the product type's PLU and description.
        if (!myJob.isProject()) {
            map.put("equipment_type", myJob.getItemDescription());
            if (myProcess.getSingleItem() != null) {
                map.put("equipment_code", myProcess.getSingleItem().getCod());
                map.put("equipment_desc", myProcess.getSingleItem().getDescription());
            } else if (myJob.getProductType() != null) {
                map.put("equipment_code", myJob.getProductType().getPlu());
                map.put("equipment_desc", myJob.getProductType().getDescription());
            }
            determineSerial(myJob.getSerialNo());
            map.put("equipment_serial", serialNo);
            map.put("equipment_plant", plantNo);
        }

        Customer customer = myJob.getCustomer();
        if (customer != null) {
            map.put("customer_depot", customer.descDepot());
            map.put("customer_code", customer.getCod());
            map.put("customer_name", customer.getNam());
            map.put("customer_address", customer.getAddress());
            // A site value of 0 means no site, so customer_site is set only for a non-zero site.
            if (myJob.getSite() != 0) {
                map.put("customer_site", myJob.getMyCustomerSite().getDescription());
            }
        }
        map.put("job_type", myJob.getMyJobType().getDescription());

        if (myJob.getStatusDescription() != null) {
            map.put("job_status", myJob.getStatusDescription());
        } else {
            map.put("job_status", "None");

        }
        if (myJob.getMyEngineer() != null) {
            map.put("job_engineer", myJob.getMyEngineer().getName());
        } else {
            map.put("job_engineer", "None");
        }
        Depot loc = myJob.getMyLocation();
        if (loc != null) {
            map.put("job_location", loc.getDescr());
        } else {
            map.put("job_location", "None");
        }

        map.put("job_scheduled", calibrationDate);
        map.put("job_start", myJob.getStartDate());
        map.put("job_complete", myJob.getCompletedDate());
        map.put("job_complete_6_mnth",getNextExaminationDate(myJob.getCompletedDate()));
        map.put("notes", myJob.getNoteText());
        // Only a value equal to Y, ignoring case, counts as chargeable or invoiced; any other
        // value gives the negative label.
        map.put("job_chargable", (myJob.getChargeable().equalsIgnoreCase("Y")) ? "Chargable" : "Not chargable");
        map.put("job_invoiced", (myJob.getInvoiced().equalsIgnoreCase("Y")) ? "Invoiced" : "Not invoiced");
        // manual_ref is read before getCertNo runs below, so when a new number is allocated this
        // entry holds the previous reference while cert_no holds the new one.
        map.put("manual_ref", new Integer(myJob.getManualRef()).toString());
        map.put("cert_text", dao.getTextBody());
        // Example: a next period of 12 moves the calibration date to the same day one year later.
        map.put("next_calibration", getNextCalibrationPeriod(calibrationDate, dao.getNextPeriod()));
        map.put("cert_title", dao.getTitle());
        map.put("equipment_used", dao.getEquipmentUsed());
        map.put("cert_no", getCertNo(newCert));
        map.put("task_list", getTaskListString(myJob.getTaskList()));


        setMap(map);

        Collection data = new ArrayList();
        ModelObject modelObject = null;

        // A single blank row gives the fill one record to render; all real content comes from the
        // parameter map set above.
        modelObject = new ModelObject();
        modelObject.setColumn1("");

        data.add(modelObject);

        // getColumns maps the two headings onto ModelObject's column1 and column2 properties.
        setTableModel(new BeanTableModel(data, getColumns()));
    }

    /**
     * Adds whole months with Calendar, which keeps the day of month where it exists and otherwise
     * uses the target month's last day.
     */
    private Date getNextCalibrationPeriod(Date scheduleDate, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(scheduleDate);
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    /**
     * Splits on single spaces: the first word becomes serialNo and the remaining words, rejoined
     * with spaces, become plantNo. Example: SN100 PL 7 gives serialNo SN100 and plantNo PL 7. With
     * only one word, plantNo keeps its earlier value, which is null on a fresh report.
     */
    private void determineSerial(String serialTxt) {
        String[] arr = serialTxt.split(" ");
        int i = 0;
        for (String word : arr) {
            if (i == 0) {
                serialNo = word;
            } else if (i == 1) {
                plantNo = word;
            } else {
                plantNo = plantNo + " " + word;
            }
            i++;
        }
    }

    public void setFooterText(String footer) {
        this.footer = footer;
    }

    /**
     * Allocates a number when a new certificate is requested or the job has no reference yet (0);
     * otherwise it reuses the job's existing manualRef. Returns 0 if allocation could not be
     * saved.
     */
    public int getCertNo(boolean isNewCert) {

        if (isNewCert) {
            updateJobRef();

        } else if (myJob.getManualRef() == 0) {
            updateJobRef();
        }

        return myJob.getManualRef();
    }

    /**
     * Reads the NEXT CERT sequence row and stores the incremented value both back in the sequence
     * and as the job's manual ref. Example: a stored next value of 41 is saved as 42, and the
     * certificate number becomes 42.
     */
    private void updateJobRef() {
        Seqno seq = Seqno.findbyPK("NEXT CERT");
        int certNo = seq.getNextSeq();
        int nxt = certNo + 1;
        seq.setNextSeq(nxt);

        try {
            seq.save();
            myJob.setManualRef(nxt);
            myJob.save();
        } catch (JDataUserException e) {
            System.out.println("JDataUserException");
            // When the sequence save fails, the job is saved with reference 0, so a later request
            // that is not for a new certificate tries to allocate again.
            myJob.setManualRef(0);
            myJob.save();

        }
    }

    /**
     * Builds a spooler file name from the code and the current time, writes the PDF there and
     * returns the full path. The time parts are not zero-padded; MONTH counts from 0 and HOUR is
     * the 12-hour field.
     */
    public static String savePDF(String cod, JobCertficateReport rpt) {
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR);
        int min = date.get(Calendar.MINUTE);
        int sec = date.get(Calendar.SECOND);

        String dateTime = Integer.toString(year) + "-" + Integer.toString(month) + "-" + Integer.toString(day) + "-" + Integer.toString(hour) + "-" + Integer.toString(min) + "-" + Integer.toString(sec);
        String fileName = cod + "_JOB_CERTIFICATE_" + dateTime + ".pdf";
        // Asterisks and spaces become underscores, so code AB*1 X gives AB_1_X_JOB_CERTIFICATE_
        // followed by the time stamp.
        fileName = fileName.replaceAll("\\*", "_");
        fileName = fileName.replaceAll(" ", "_");

        fileName = Configuration.DCS_CONFIG_DEFAULTDIR + "/spooler/" + fileName;

        // Calls the inherited single-argument savePDF, not the two-argument override in this
        // class.
        rpt.savePDF(fileName);
        return fileName;
    }

    @Override
    public boolean printPDF(boolean showPrintDialog,int logoPrintingMode) {
        boolean printed = false;
        if (isJasperUsed()) {
            PrintService ps = getDocketPrintService(showPrintDialog);
            if (ps == null) {
                return false;
            }
            try {
                service = prepareJRPrintServiceExporter(logoPrintingMode,ps);
                if(SystemConfiguration.isPODInUse()){
                    generatePODManagerAndPrintRequest();
                }else{
                    service.exportReport();
                }
                printed = true;
            } catch (JRException ex) {
                // A printer failure surfaces as an ApplicationException carrying the message;
                // other Jasper errors are wrapped in a RuntimeException.
                if( ex.getCause() instanceof PrinterException ){
                    throw new ApplicationException( ex.getLocalizedMessage() );
                }else{
                    throw new RuntimeException( ex );
                }
            }catch(IllegalArgumentException iex){
                // An empty report shows a message box and leaves printed false.
                if(iex.getLocalizedMessage().matches("Null range specified")){
                    Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
                }
            }
            return printed;
        }
        return super.printPDF(showPrintDialog);

    }

    @Override
    public boolean printPDF(boolean showPrintDialog,PrinterJob pj,int logoPrintingMode) {

        if (isJasperUsed()) {
            boolean printed = false;
            try {
                
                service = prepareJRPrintServiceExporter(logoPrintingMode, pj.getPrintService());
                printed = true;
                if(SystemConfiguration.isPODInUse()){
                    generatePODManagerAndPrintRequest();
                }else{
                    service.exportReport();
                }
            } catch (JRException ex) {
                throw new RuntimeException(ex);
            }catch(IllegalArgumentException iex){
                if(iex.getLocalizedMessage().matches("Null range specified")){
                    Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
                }
            }
            return printed;
        }
        return super.printPDF(showPrintDialog, pj);

    }

    protected void generatePODManagerAndPrintRequest(){
        // Creates a queue manager for this job's nsuk and hands the prepared exporter to a
        // certificate-only print document, which does the printing in place of exportReport.
        QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
        PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(service,queueManager,null);
        PrintDocument printDocument = printDocumentFactory.createPrintDocument(PrintDocumentFactory.PRINTWSJOBCERTIFICATEONLY);
        printDocument.printDocument();

    }

    protected JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode,PrintService ps) throws JRException{
        
        // The report is filled first because the exporter needs the finished JasperPrint along
        // with the target service.
        JasperPrint print = prepareJasperReport(logoPrintingMode);
        JRPrintServiceExporter service = new JRPrintServiceExporter();
        setServiceAttributes(service, print, ps);
        return service;
    }
    
    /**
     * Sets the filled report, the target service and empty request and service attribute sets, so
     * no copies, media or other options are imposed.
     */
    protected void setServiceAttributes(JRPrintServiceExporter service,JasperPrint print,PrintService ps){
        service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
        service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
        PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
        service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);
    }
    
    @Override
    public void savePDF(String fPath,int logoPrintingMode) {
        if (isJasperUsed()) {
            saveJasperPDF(fPath,logoPrintingMode);
        } else {
            super.savePDF(fPath);
        }
    }

    /**
     * Gives callers the filled report, turning a JRException into an unchecked exception.
     */
    public JasperPrint getJasperPrint(int logoPrintingMode) {
        try {
            return prepareJasperReport(logoPrintingMode);
        } catch (JRException ex) {
            throw new RuntimeException("Failed to prepare jasperPrint", ex);
        }
    }

    private void saveJasperPDF(String fPath,int logoPrintingMode) {
        try {
            saveJasperPDFProcess(fPath,logoPrintingMode);
        } catch (JRException ex) {
            throw new RuntimeException("Error saving PDF", ex);
        }
    }

    private void saveJasperPDFProcess(String fPath,int logoPrintingMode) throws JRException {

        JasperExportManager.exportReportToPdfFile(prepareJasperReport(logoPrintingMode), fPath);
    }

    protected JasperPrint prepareJasperReport( int logoPrintingMode) throws JRException{
        // Rebuilds the data source from the current table model on each call, compiles for the
        // logo mode, then fills the inherited _jasperReport with the inherited parameters.
        jrRS = new JRTableModelDataSource(getTableModel());
        setCompileMode(logoPrintingMode);
        return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
    }
    
    // 0: default logo handling, 1: no logo, 2: logo as configured
    protected void setCompileMode( int logoPrintingMode ){
        // Any other logoPrintingMode matches no case, so nothing is compiled and the fill uses
        // whatever report was compiled before.
        switch( logoPrintingMode){
            case ALWAYS_LOGO: compileReport(); break;
            case NO_LOGO: compileReport(false); break;
            case USE_LOGO_RULES: compileReport(isLogoPrinted());break;
        }
    }
    
    public PrinterJob getJob() {
        return job;
    }

    /**
     * Bean for the report's single placeholder row; buildCertDataForReport sets only column1, to
     * an empty string.
     */
    public static class ModelObject {

        private String column1;
        private String column2;

        public String getColumn1() {
            return column1;

        }

        public void setColumn1(String column1) {
            this.column1 = column1;
        }

        public String getColumn2() {
            return column2;
        }

        public void setColumn2(String column2) {
            this.column2 = column2;
        }
    }

    /**
     * Keys are column headings and values are ModelObject property names, kept in insertion order.
     */
    protected LinkedMap getColumns() {
        LinkedMap map = new LinkedMap();

        map.put("Column 1", "column1");
        map.put("Column 2", "column2");

        return map;
    }

    /**
     * With the workstation printer setting on, looks up the configured device name, or none when
     * no printer property is set, and falls back to the system default service. Otherwise it shows
     * the dialog if asked, returning null on cancel, or uses the default service. The chosen
     * service is also set on the shared PrinterJob.
     */
    public PrintService getDocketPrintService(boolean showPrintDialog) {
        if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter()) {
            String defaultPrinter;
            if (ApplicationProperties.PRINTER.getValue() == null) {
                defaultPrinter = "none";
            } else {
                defaultPrinter = ApplicationProperties.PRINTER.getValue().getDevice();
            }
            PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
            if (service == null) {
                try {
                    getJob().setPrintService(PrintServiceLookup.lookupDefaultPrintService());
                } catch (PrinterException ex) {
                    throw new RuntimeException("Failed to set print service", ex);
                }
                return PrintServiceLookup.lookupDefaultPrintService();
            } else {
                try {
                    getJob().setPrintService(service);
                } catch (PrinterException ex) {
                    throw new RuntimeException("Failed to set print service", ex);
                }
                return service;
            }
        } else {
            if (showPrintDialog) {
                if (getJob().printDialog()) {
                    return getJob().getPrintService();
                } else {
                    return null;
                }
            } else {
                try {
                    getJob().setPrintService(PrintServiceLookup.lookupDefaultPrintService());
                } catch (PrinterException ex) {
                    throw new RuntimeException("Failed to set print service", ex);
                }
                return PrintServiceLookup.lookupDefaultPrintService();
            }
        }
    }

    /**
     * Joins task descriptions with a comma and a space, in list order. Example: Inspect and Load
     * test give Inspect, Load test; an empty list gives an empty string.
     */
    private String getTaskListString(List taskList) {
        String taskListString = "";
        for (int i = 0; i < taskList.size(); i++) {
            WsJobTasks currentTask = (WsJobTasks) taskList.get(i);
            if (i == 0) {
                taskListString = currentTask.getMyTask().getDescription();
            } else {
                taskListString += ", " + currentTask.getMyTask().getDescription();
            }
        }

        return taskListString;

    }
    
    /**
     * Adds six months to the completion date for job_complete_6_mnth, following the same Calendar
     * day-of-month rule as getNextCalibrationPeriod.
     */
    private Date getNextExaminationDate(Date completedDate){
        Date date = null;
        Calendar c = Calendar.getInstance();
        c.setTime(completedDate);
        c.add(Calendar.MONTH, 6);
        return c.getTime();
    }
}
