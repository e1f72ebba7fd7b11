/*
 * Builds per-customer hire reports as PDF files (and spreadsheets for report 3) in a spool
 * directory, then emails them to the recipients held in report distribution records. The
 * constructor fixes one timestamp and picks the plant status enquiry from system configuration.
 * GeneratePlantListReport sends either one customer or a list of "depot/code" entries through
 * SingleCustomerReport, which writes files named from the timestamp, depot and code, and on
 * automatic runs emails them at once. EmailToUsers rebuilds those same names from the struct's
 * depot and account code, so it only finds files made by the same handler instance. setMyStruct
 * must be called before generating, and the collated mode joins every customer's plant list into
 * one opened PDF.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.HelperFiles;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSArchive;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSListModel;
import ie.galrirel.common.DCSProperties;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.PDFWorks;
import ie.torletec.hire.ProcessPlantStatusEnquiryI;
import ie.torletec.hire.ProcessPlantStatusEnquiryOld;
import ie.torletec.hire.ProcessPlantStatusForReportEnquiry;
import ie.torletec.hire.RptPlantStatusReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class HireEmailReportHandler {
    private Logger log = Logger.getLogger("JData");

    private DCSTableModel mReportDistributionDetails = new DCSTableModel();
    private rptPlantList mPlantListReport;
    private rptSiteAnalysis mSiteAnalysis;
    private rptPlantList mInvoiceSummary;
    private DCSProperties mProps;
    private String mSpoolDirectory;
    private ie.galrirel.common.IniFileLoad inifile;
    private String mFilename;
    private String mFilenameExtension;
    private String mFilenameSA;
    /**
     * Holds run options and the current depot and account code; it is null until setMyStruct, and
     * generating without it fails.
     */
    private StructEmailReport mEmailStruct;
    private DCSJavaMail JMail;

    private String mMailHost;
    private String mLocalEmailAddress;
    /**
     * Pattern yyMMddkkmmss gives twelve digits: two each for year, month, day, hour (kk counts
     * 1-24), minute and second.
     */
    private SimpleDateFormat mobj_Format;
    /**
     * Captured once at construction, so every file this handler writes or emails shares the same
     * timestamp prefix.
     */
    private Date mobj_Date;
    /**
     * Set true only when a plant status PDF (report 1) is saved; cleared at the start of each
     * customer.
     */
    private boolean filesCreated = false;
    private List<String> collatedReports;
    /**
     * When true, report 3 skips spreadsheet output, and the caller collects each customer's PDF
     * path.
     */
    private boolean collatedReport;

    private ProcessPlantStatusEnquiryI thisProcess;
    
    private RptPlantStatusReport rpt;
    
    private List statusList = new Vector();

    /**
     * Loads spool and mail settings, fills statusList, then chooses which plant status enquiry
     * implementation serves report 1.
     */
    public HireEmailReportHandler() {
        LoadProperties();
        statusList.add(new Short((short) 2));
        statusList.add(new Short((short) 4));
        statusList.add(new Short((short) 20));
        statusList.add(new Short((short) 5));
        
        if (SystemConfiguration.isUsingOldPlantStatusEnquiry()){
        	thisProcess = new ProcessPlantStatusEnquiryOld();
        } else {
        	thisProcess = new ProcessPlantStatusForReportEnquiry();
        }
        
    }

    /**
     * Nothing is read from mProps here: the spool path is fixed, and the mail host and sender
     * address come from DCSJavaMail. The struct is reset to null.
     */
    private void LoadProperties() {
        HashMap ini = new HashMap();

        mSpoolDirectory = "C:/dcs-java/EmailSpool";
        // mkdirs creates any missing parent folders; its result is not checked, so an existing
        // directory is fine.
        new File(mSpoolDirectory).mkdirs();

        mEmailStruct = null;
        mobj_Format = new SimpleDateFormat("yyMMddkkmmss");
        mobj_Date = new Date();
        // Initial base name is just spool path plus timestamp, with no depot, code or suffix until
        // a report is built.
        mFilename = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim();
        mMailHost = DCSJavaMail.getHostIPAddress();
        mLocalEmailAddress = DCSJavaMail.getFromEmail();
    }

    /**
     * Runs report 1 automatically over a named customer list, without preview. Subject and body
     * come from the GLOBAL distribution record for report 1, depot 1, and a failed lookup becomes
     * a JDataRuntimeException. Because automatic run is set, each customer is emailed as soon as
     * its files exist.
     */
    public static void autoRunCustlist(String as_CustList) {

        StructEmailReport myEmailStruct = new StructEmailReport();
        HashMap hmap = new HashMap();
        HireReportDistribution HR = new HireReportDistribution();
        HireEmailReportHandler runPlistReport = new HireEmailReportHandler();

        hmap.put("report", new Integer(1));
        hmap.put("depot", new Integer(1));
        hmap.put("cod", "GLOBAL");

        try {
            HR = new HireReportDistribution(hmap);
        }

        catch (ie.galrirel.common.DCException derr) {
            throw new JDataRuntimeException("Rpt Distribution Detail SQL error", derr);
        }

        myEmailStruct.setSingleCustomer(false);
        myEmailStruct.setPrintPreview(false);
        myEmailStruct.setAutomaticRun(true);
        myEmailStruct.setReport(1);
        myEmailStruct.setEmailSubject(HR.getColumn("subject").toString().trim());
        myEmailStruct.setEmailBody(HR.getColumn("body").toString().trim());

        // The customer list is looked up by the name passed in; its rows are expected as
        // "depot/code" strings.
        myEmailStruct.setCustomerList(HireCustList.getListModel(as_CustList));
        runPlistReport.setMyStruct(myEmailStruct);
        // Only the local reference is cleared; the handler keeps the struct it was given.
        myEmailStruct = null;
        runPlistReport.GeneratePlantListReport();
    }

    public void setMyStruct(StructEmailReport as_EmailStruct) {
        mEmailStruct = as_EmailStruct;
    }
    
    /**
     * Reflects only the most recent customer, since SingleCustomerReport resets the flag for each
     * one.
     */
    public boolean plantlistFilesCreated(){
    	return filesCreated;
    }

    public void GeneratePlantListReport() {
    	collatedReport = false;
        if (mEmailStruct.getSingleCustomer()) {
            SingleCustomerReport(mEmailStruct.getDepot(), mEmailStruct.getAccountCode());
        }
        else {
            CustomerListReport(mEmailStruct.getCustomerList());
        }
    }
    
    /**
     * reportType selects cash (0), account (1) or all (2) customers. After each customer is built,
     * the current mFilename plus ".pdf" is recorded. That name is only refreshed by reports 1 and
     * 3.
     */
    public void GenerateCollatedPlantListReport(int reportType){
    	collatedReport = true;
    	collatedReports = new ArrayList<String>();
    	List<Customer> custs = generateCustomerList(reportType);
    	for (Customer cust: custs){
    		SingleCustomerReport(cust.getDepot(), cust.getCod());
    		collatedReports.add(mFilename+".pdf");
    	}
    	String concatPlantlist = mSpoolDirectory.trim() + "/" + "PlantListConcat.pdf";
    	// copyOf with String[].class turns the Object[] from toArray into a String[] for the
    	// concat call.
    	String[] stringArray = Arrays.copyOf(collatedReports.toArray(), collatedReports.toArray().length, String[].class);
    	// All recorded PDFs are merged, in customer order, into PlantListConcat.pdf in the spool
    	// directory, which is then opened.
    	PDFWorks.concat(concatPlantlist, stringArray);
    	Util.open(new File(concatPlantlist));
    }
    
    private List<Customer> generateCustomerList(int reportType) {
    	// 0: cash customers only, 1: account customers only, 2: all customers
    	List<Customer> custs = new ArrayList<Customer>();
    	// Any reportType other than 0, 1 or 2 leaves the list empty, so nothing is built or
    	// concatenated.
    	switch(reportType){
    	case 0: custs = Customer.listAllCashCustomers();
    		break;
    	case 1: custs = Customer.listAllAccountCustomers();
    		break;
    	case 2: custs = Customer.listAllCustomers();
    		break;
    	}
    	
    	
    	return custs;
	}

	/**
	 * Builds one customer's files for the struct's report number: 1 is plant status, 2 is site
	 * analysis, 3 is plant list plus site analysis. Any other number writes nothing but still
	 * reaches the distribution lookup and email step. Depot and code are copied into the struct so
	 * a later EmailToUsers finds these files.
	 */
	private void SingleCustomerReport(int as_Depot, String as_AccountCode) {
    	filesCreated = false;
        // The enquiry object is shared by every customer of a run, so it is reset and its table
        // cleared before this customer's code and depot are set.
        switch (mEmailStruct.getReport()) {
        case 1:	// Plant Status Report	
        	
        	((AbstractEnquiryProcess)thisProcess).reset();
        	((AbstractEnquiryProcess)thisProcess).clearTM();
        	
        	((AbstractEnquiryProcess)thisProcess).setString("cust_cod", as_AccountCode);
        	((AbstractEnquiryProcess)thisProcess).setShort("cust_depot", new Short((short) as_Depot));
        	
        	((AbstractEnquiryProcess)thisProcess).runEnquiry_();
        	
            rpt = new RptPlantStatusReport();
            rpt.setTableModel(thisProcess.getNonSortedTM());
            // The configuration flag takes priority; otherwise the old enquiry uses its customer
            // layout and the newer one uses PlantListReport.jrxml.
            if (SystemConfiguration.usePlantStatusByCustomerReport()){
            	rpt.setXMLFile("PlantStatusReportByCustomer.jrxml");
            } else if (thisProcess instanceof ProcessPlantStatusEnquiryOld) {
            	// the old enquiry's columns, as the plant status enquiry reports one customer
            	rpt.useCustomerXML(true);
            } else {
            	rpt.setXMLFile("PlantListReport.jrxml");
            }
            
            try {
				// An unknown customer ends the method here: no PDF, filesCreated stays false, and
				// no email is sent.
				Customer myCust = Customer.findbyLocationCust((short)as_Depot, as_AccountCode);
				rpt.setCustomer(myCust);
            } catch (JDataNotFoundException idnfe){
            	return;
            }
            
            mFilenameExtension = "_Plantlist";
            // For depot 3 and code " AB12 " this gives spool/<timestamp>_3_AB12_Plantlist; the
            // code is trimmed, and ".pdf" is appended when saving.
            mFilename = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                    + as_Depot + "_" + as_AccountCode.trim() + mFilenameExtension;
            System.out.println("[" + mFilename + "]");
            rpt.savePDF(mFilename + ".pdf");
            if (!collatedReport){
            }

            filesCreated = true;
            mEmailStruct.setDepot(as_Depot);
            mEmailStruct.setAccountCode(as_AccountCode);
            // Report 1 previews only for single-customer runs; lists are never previewed for this
            // report.
            if (mEmailStruct.getPrintPreview()) {
                  if (mEmailStruct.getSingleCustomer()) {
                    rpt.previewPDFDialog(750, 680);
                }
            }
            break;
        case 2:

            // Report 2 writes only the site analysis base name (mFilenameSA); mFilename keeps its
            // earlier value.
            mSiteAnalysis = new rptSiteAnalysis(as_Depot, as_AccountCode);
            mFilenameExtension = "_SiteAnalysis";
            mFilenameSA = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                    + as_Depot + "_" + as_AccountCode.trim() + mFilenameExtension;
            System.out.println(mFilenameSA);
            mSiteAnalysis.savePDF(mFilenameSA + ".pdf");
            mEmailStruct.setDepot(as_Depot);
            mEmailStruct.setAccountCode(as_AccountCode);
            if (mEmailStruct.getPrintPreview()) {
                if (mEmailStruct.getSingleCustomer()) {
                    mSiteAnalysis.previewPDF(750, 680);
                }
                else {
                    mSiteAnalysis.CustomerListpreviewPDF(750, 680);
                }
            }

            break;
        case 3:

            mPlantListReport = new rptPlantList(as_Depot, as_AccountCode);
            mFilenameExtension = "_Plantlist";
            mFilename = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                    + as_Depot + "_" + as_AccountCode.trim() + mFilenameExtension;
            System.out.println(mFilename);
            mPlantListReport.savePDF(mFilename + ".pdf");
            // Spreadsheets are written only for non-collated runs, and only the PDFs are gathered
            // in collated mode.
            if (!collatedReport){
            	mPlantListReport.GenerateXSLReport(mFilename + ".xls");
            }

            mSiteAnalysis = new rptSiteAnalysis(as_Depot, as_AccountCode);
            mFilenameExtension = "_SiteAnalysis";
            mFilenameSA = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                    + as_Depot + "_" + as_AccountCode.trim() + mFilenameExtension;
            System.out.println(mFilenameSA);
            mSiteAnalysis.savePDF(mFilenameSA + ".pdf");
            if (!collatedReport){
            	mSiteAnalysis.GenerateXSLReport(mFilenameSA + ".xls");
            }
            mEmailStruct.setDepot(as_Depot);
            mEmailStruct.setAccountCode(as_AccountCode);
            if (mEmailStruct.getPrintPreview()) {
                if (mEmailStruct.getSingleCustomer()) {
                    mPlantListReport.previewPDF(750, 680);
                    mSiteAnalysis.previewPDF(750, 680);
                }
                else {
                    mPlantListReport.CustomerListpreviewPDF(750, 680);
                    mSiteAnalysis.CustomerListpreviewPDF(750, 680);
                }
            }
            break;
        }// end of Switch
        HashMap hmap = new HashMap();
        hmap.put("report", new Integer(mEmailStruct.getReport()));
        hmap.put("depot", new Integer(mEmailStruct.getDepot()));
        hmap.put("cod", mEmailStruct.getAccountCode());

        HireReportDistribution HDist = new HireReportDistribution();

        // A DCException here only prints a message, so a customer without its own distribution
        // record still reaches the email step.
        try {
            HDist = new HireReportDistribution(hmap);
        }
        catch (ie.galrirel.common.DCException e) {
            System.out.println("SingleCustomer : Archive it ?");

        }
        HDist = null;
        // Automatic runs email each customer straight after its files are built, using the depot
        // and code just stored in the struct.
        if (mEmailStruct.getAutomaticRun()) {
            EmailToUsers();
        }

        mPlantListReport = null;
        rpt = null;
    }

    /**
     * Each row holds "depot/code" pairs, e.g. "3/AB12" gives depot 3 and code "AB12". Tokens are
     * consumed two at a time, so a row with an odd token count throws NoSuchElementException, and
     * a non-numeric depot throws NumberFormatException.
     */
    private void CustomerListReport(ie.galrirel.common.DCSListModel as_ListCustomer) {

        DCSListModel ListCustomer = as_ListCustomer;
        for (int i = 0; i < ListCustomer.size(); i++) {
            String ListRow = (String) ListCustomer.get(i);
            StringTokenizer st = new StringTokenizer(ListRow, "/");
            while (st.hasMoreTokens()) {
                SingleCustomerReport(new Integer(st.nextToken()), st.nextToken());
            }
        }

    }

    /**
     * Emails every customer in the struct's list by setting depot and code on the struct before
     * each EmailToUsers call. Returns the account codes whose plant list PDF was missing. The
     * struct is left holding the last entry, and a send failure stops the loop by throwing.
     */
    public List EmailToList() {
    	new Exception();
        DCSListModel as_ListCustomer = mEmailStruct.getCustomerList();
        List failedList = new Vector();
        List result = new Vector();
        
        for (int i = 0; i < as_ListCustomer.size(); i++) {
            String ListRow = (String) as_ListCustomer.get(i);
            StringTokenizer st = new StringTokenizer(ListRow, "/");
            while (st.hasMoreTokens()) {
                mEmailStruct.setDepot(new Integer(st.nextToken()));
                mEmailStruct.setAccountCode(st.nextToken());
                result = EmailToUsers();
                 if (!result.isEmpty()){
                	 failedList.add(result.get(0));
                 }
            }
        }
        return failedList;
    }//EmailToList

    /**
     * Returns an empty list on success or when no struct is set. Returns a one-element list
     * holding the account code when the plant list PDF is missing. Throws when the mail host or
     * sender address is null.
     */
    public List EmailToUsers() {
    	List result = new Vector();
        if (mEmailStruct != null) {
            if (mMailHost != null && mLocalEmailAddress != null) {
                mFilenameExtension = "_Plantlist";
                // Names are rebuilt exactly as SingleCustomerReport builds them, so they match
                // only if both use this handler's timestamp.
                mFilename = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                        + mEmailStruct.getDepot() + "_" + mEmailStruct.getAccountCode().trim() + mFilenameExtension;
                mFilenameExtension = "_SiteAnalysis";
                mFilenameSA = mSpoolDirectory.trim() + "/" + (mobj_Format.format(mobj_Date)).toString().trim() + "_"
                        + mEmailStruct.getDepot() + "_" + mEmailStruct.getAccountCode().trim() + mFilenameExtension;
                
                // No report file for this customer: report it as failed
                if (!HelperFiles.fileExists(mFilename+".pdf")){
                	result.add(mEmailStruct.getAccountCode());
                	return result;
                }
                
                HashMap hmap = new HashMap();
                boolean l_PDFSent = false;
                boolean l_XSLSent = false;

                // The GLOBAL record for report 1, depot 1 is tried first. If it yields no report
                // column, the customer's own record for the current report, depot and code is
                // fetched, and a failure there is rethrown.
                hmap.put("depot", new Integer(1));
                hmap.put("report", new Integer(1));
                hmap.put("cod", "GLOBAL");
                HireReportDistribution HDist = new HireReportDistribution();
                try {
                    HDist = new HireReportDistribution(hmap);
                }

                catch (ie.galrirel.common.DCException e) {

                }
                if (HDist.getColumn("report") == null) {
                    hmap = new HashMap();
                    hmap.put("report", new Integer(mEmailStruct.getReport()));
                    hmap.put("depot", new Integer(mEmailStruct.getDepot()));
                    hmap.put("cod", mEmailStruct.getAccountCode().trim());
                    HDist = new HireReportDistribution();
                    try {
                        HDist = new HireReportDistribution(hmap);
                    }
                    catch (ie.galrirel.common.DCException e) {
                        throw new WrappedException(e);
                    }
                }
                String codCheck = HDist.getColumn("cod").toString().trim();

                List ListDistDetails;
                // With a GLOBAL record, recipients are looked up by depot and account code;
                // otherwise they are looked up by the record's nsuk.
                if (codCheck.equals("GLOBAL"))
                    ListDistDetails = HireReportDistribution.getReportDistributionDetailList(mEmailStruct.getDepot(),
                            mEmailStruct.getAccountCode());
                else {
                    ListDistDetails = HireReportDistribution.getReportDistributionDetailList(HDist.getInt("nsuk"));

                }
                // One message is built and sent per detail row, so each recipient gets a separate
                // email.
                for (int i = 0; i < ListDistDetails.size(); i++) {

                    JMail = new DCSJavaMail(mMailHost);

                    JMail.setFrom(mLocalEmailAddress);
                    JMail.setSenderID(mLocalEmailAddress);

                    // GLOBAL records and single-customer runs use the struct's subject and body;
                    // list runs with a customer record use that record's own text.
                    if (codCheck.equals("GLOBAL")) {
                        JMail.setSubject(mEmailStruct.getEmailSubject());

                        JMail.setText(mEmailStruct.getEmailBody());
                    }
                    else {
                        if (mEmailStruct.getSingleCustomer()) {
                            JMail.setSubject(mEmailStruct.getEmailSubject());

                            JMail.setText(mEmailStruct.getEmailBody());
                        }
                        else {
                            JMail.setSubject(HDist.getString("subject"));

                            JMail.setText(HDist.getString("body"));
                        }

                    }
                    // The flags are cleared for every message, so they never block an attachment;
                    // each message gets its own full set.
                    l_PDFSent = false;
                    l_XSLSent = false;

                    HireReportDistributionDetail HDDetail = (HireReportDistributionDetail) ListDistDetails.get(i);

                    // recipient_typ 1, 2 and 3 map to To, Cc and Bcc; any other value adds no
                    // address to the message.
                    switch (HDDetail.getInt("recipient_typ")) {
                    case 1:
                        JMail.addTo(HDDetail.getString("email"));
                        break;
                    case 2:
                        JMail.addCc(HDDetail.getString("email"));
                        break;
                    case 3:
                        JMail.addBcc(HDDetail.getString("email"));
                        break;
                    }

                    // Report 1 attaches the plant list PDF, report 3 adds the site analysis PDF,
                    // and report 2 attaches no PDF.
                    if (HDDetail.getString("pdf").equals("Y") && !l_PDFSent) {
                        l_PDFSent = true;
                        switch (mEmailStruct.getReport()) {
                        case 1:
                            JMail.addAttachment(mFilename + ".pdf");
                            break;
                        case 3:
                            JMail.addAttachment(mFilename + ".pdf");
                            JMail.addAttachment(mFilenameSA + ".pdf");
                            break;
                        }

                    }
                    if ((HDDetail.getString("xsl").equals("Y") && !l_XSLSent) ) {
                        l_XSLSent = true;
                        switch (mEmailStruct.getReport()) {
                        case 1:
                        	// Report 1 attaches its spreadsheet only if the file exists; report 3
                        	// attaches both spreadsheets without checking.
                        	if (HelperFiles.fileExists(mFilename + ".xls")) {
                        		JMail.addAttachment(mFilename + ".xls");
                        	}
                            break;
                        case 3:
                        	JMail.addAttachment(mFilename + ".xls");
                        	JMail.addAttachment(mFilenameSA + ".xls");
                            break;
                        }

                    }
                    // A send failure is wrapped and thrown, which skips the remaining recipients
                    // and, under EmailToList, the remaining customers.
                    try {
                        JMail.sendMail();
                    }
                    catch (ie.galrirel.common.DCException e) {
                        throw new WrappedException(e);
                    }
                    JMail = null;
                } // end of for
            } // if Mailhost != null
            else
                throw new JDataRuntimeException("From address or Mail Host IP address not set up.");

        }// end of if mEmailStruct != null

		return result;
    }// end of EmailToUsers

    /**
     * Stores the current report files in the archive location named by the DCSArchive property,
     * under "depot/code". Report 1 also archives the site analysis PDF whenever mFilenameSA has
     * been set by an earlier report or by EmailToUsers. IO and FTP errors are rethrown as
     * JDataRuntimeException.
     */
    private void ArchiveFile(int as_Depot, String as_AccountCode) {

        try {
            switch (mEmailStruct.getReport()) {
            case 1:
                DCSArchive ArchiveIt = new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/"
                        + as_AccountCode.trim(), mFilename + ".pdf");
                System.out.println("Archived [" + mFilename + ".pdf]");

                if (mFilenameSA != null) {
                    ArchiveIt = new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/"
                            + as_AccountCode.trim(), mFilenameSA + ".pdf");
                    System.out.println("Archived [" + mFilenameSA + ".pdf]");
                }
                break;
            case 3:
                ArchiveIt = new DCSArchive(mProps.getStringProperty("DCSArchive"), as_Depot + "/"
                        + as_AccountCode.trim(), mFilename + ".pdf");
                System.out.println("Archived [" + mFilename + ".pdf]");

                break;

            }

        }
        catch (java.io.IOException e) {
            throw new JDataRuntimeException("Error Archiving File [IOException]", e);
        }
        catch (com.enterprisedt.net.ftp.FTPException f) {
            throw new JDataRuntimeException("Error Archiving File [FTPException]", f);
        }
    }

}
