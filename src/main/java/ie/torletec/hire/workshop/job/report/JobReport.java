/*
 * Builds a printable sheet for one workshop job. The constructor flattens the job, its customer,
 * its process contract and the process lists into two things: a parameter map, and a list of
 * two-column rows that becomes the report's table model. The print, preview and save entry points
 * then compile the report according to a logo mode and fill it from that table model. The result
 * either goes straight to a print-service exporter or, when POD is in use, is handed to a print
 * document built for the job's queue. The service field carries the last built exporter from the
 * preparing step to the POD steps. The PrinterJob field carries the chosen printer from the
 * service lookup into POD saving.
 */
package ie.torletec.hire.workshop.job.report;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.androidsignaturecapture.document.PODManager;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;
import ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.interfaces.BundleItem;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;

public class JobReport extends DCSReportJasper
{
	/**
	 * Supplies the job, the contract, and the spares, labour, accessory and task lists; it is set
	 * once in the constructor.
	 */
	protected ProcessWsJob myProcess = null;
	protected WsJob myJob = null;
	/**
	 * Printer job owned by this report. getDocketPrintService stores the chosen service on it, and
	 * podSavePDF reads that service back when it builds its exporter.
	 */
	protected PrinterJob job = PrinterJob.getPrinterJob();
	protected PODManager podManager;
	protected JRDataSource jrRS;
    /**
     * Exporter from the most recent print or POD save. The POD print and preview steps read this
     * field, so it must be assigned before they run.
     */
    protected JRPrintServiceExporter service;

	/**
	 * Report rows as ModelObject instances; each build replaces it with a fresh list.
	 */
	protected Collection data = new ArrayList();

	public JobReport(ProcessWsJob aProc)
	{
		setReportFilename("/ie/galrirel/report/" + "JobReport.jasper");
		super.abbreviation = "JOB";
		myProcess = aProc;
		myJob = myProcess.getJob();
		// Runs last because it reads myJob and myProcess, so the map and table model exist before
		// any print, preview or save call.
		buildDataForReport();
	}

	@Override
	public String getReportName()
	{
		return "Job";
	}

	
	/**
	 * Fills two outputs in one pass. Scalar values go into a map keyed by report field name. List
	 * sections become rows in data, in this order: accessories, spares, labour, tasks, meter
	 * readings, then a trailing row holding one space. Both outputs are handed to the base class
	 * at the end through setMap and setTableModel.
	 */
	public void buildDataForReport(){		
		HashMap map = new HashMap();
		map.put("job_number", myJob.getJobNumber());
		
		// Equipment fields apply only to non-project jobs. A single item takes precedence over a
		// product type, and when neither exists the code and description keys are left out of the
		// map.
		if(!myJob.isProject()){
			map.put("equipment_type", myJob.getItemDescription());
			if(myJob.getSingleItem() != null){
				map.put("equipment_code", myJob.getSingleItem().getCod());
				map.put("equipment_desc", myJob.getSingleItem().getDescription());		
			} else if(myJob.getProductType() != null){
				map.put("equipment_code", myJob.getProductType().getPlu());
				map.put("equipment_desc", myJob.getProductType().getDescription());							
			}

			map.put("equipment_serial", myJob.getSerialNo());
		}
		
		//customer details : does depot, code, name, address
		Customer customer = myJob.getCustomer();
		if(customer != null){
			map.put("customer_depot", customer.descDepot());
			map.put("customer_code", customer.getCod());
			map.put("customer_name", customer.getNam());
			map.put("customer_address", customer.getAddress());
			// A site value of 0 means no site, so the site description is looked up only for other
			// values.
			if(myJob.getSite() != 0){
				map.put("customer_site", myJob.getMyCustomerSite().getDescription());
			}
		}
		
		//job type
		map.put("job_type", myJob.getMyJobType().getDescription());
		
		//job status
		if(myJob.getStatusDescription() != null){
			map.put("job_status", myJob.getStatusDescription());
		} else {
			map.put("job_status", "None");
		}

		//engineer
		if(myJob.getMyEngineer() != null){
			map.put("job_engineer", myJob.getMyEngineer().getName());
		}else {
			map.put("job_engineer", "None");
		}
		
		//location
		Depot loc = myJob.getMyLocation();
		if(loc != null){
			map.put("job_location", loc.getDescr());
		}else {
			map.put("job_location", "None");
		}
		
		//contact
		CustomerContact contact = myJob.getMyCustomerContact();
		if(contact != null)
		{
			map.put("contact_name", contact.getNam());
			map.put("contact_phone", contact.getPhone());
			map.put("contact_email", contact.getEmail());			
		}
		
		//dates
		map.put("job_scheduled", myJob.getScheduledDate());
		map.put("job_start", myJob.getStartDate());
		map.put("job_complete", myJob.getCompletedDate());
		
		//other properties
		map.put("notes", myJob.getNoteText());
		
		// Both flags are compared case-insensitively against Y; any other value prints the
		// negative wording.
		map.put("job_chargable", 
									myJob.getChargeable().equalsIgnoreCase("Y")
									? "Chargable" : "Not chargable");
		
		map.put("job_invoiced", 
									myJob.getInvoiced().equalsIgnoreCase("Y")
									? "Invoiced" : "Not invoiced");
		
		// The numeric manual reference is stored as text, so a reference of 0 prints as 0 rather
		// than blank.
		map.put("manual_ref", new Integer(myJob.getManualRef()).toString());
		
		BusinessProcess thisBusinessProcess = myProcess.getProcessContract();
		if(thisBusinessProcess != null)
		{
			BusinessDocument thisDocument = thisBusinessProcess.getDocument();
			if(thisDocument != null)
			{	
				// A zero deposit is left out of the map entirely rather than stored as zero.
				if(thisDocument.getDeposit().compareTo(BigDecimal.ZERO) != 0)
					map.put("deposit",thisDocument.getDeposit() );
				map.put("order_no", thisDocument.getOrderNo());
			}
		}
	
		Collection<WsSparesUsed> spares = myProcess.getSparesList();
		Collection labour = myProcess.getLabourList();
		Collection<BundleItem> accessories = myProcess.getAccessoriesList();
		
		// Both sections print by default; only the special job creation mode can suppress them.
		boolean printSpares = true;
		boolean printLabour = true;

		if (SystemConfiguration.usingSpecialJobCreation())
		{
			// In that mode a job that is not complete shows neither section, and a complete job
			// drops whichever list is empty. So the "No spares used." and "No Labour." lines can
			// appear only outside this mode.
			if(myJob.getStatus() != WsTaskStatus.COMPLETE.getNsuk()){
				printSpares = false;
				printLabour = false;
			}
			else{
				if(spares.isEmpty())
					printSpares = false;
				if(labour.isEmpty())
					printLabour = false;
			}
		}
		
		// Add the data  //////////////////////////////////////////////////////
		
		data = new ArrayList();
		
		ModelObject modelObject = null;
		// Gathers the same spare lines as the table rows, for the single spares entry in the map.
		StringBuilder sparesText = new StringBuilder(); 
					
		// Accessories
		if (!myProcess.isProject()){
			modelObject = new ModelObject();
			if(accessories.size() == 0){
				modelObject.setColumn1("No accessories.");
			}else{
				modelObject.setColumn1("Accessories:");	
			}
			dataAdd(modelObject);
						
			for (BundleItem acc : accessories)
			{
				modelObject = new ModelObject();
				
				BigDecimal qty = acc.getQty();
				
				// When PLUs are hidden the quantity is dropped as well, leaving just the
				// description.
				if(!ConfigurationManager.doNotShowPluOnJobReport()) // Use plu OR no plu on report
					modelObject.setColumn1( qty + " " + acc.getPlu() 
										+ " " + acc.getDescription());
				else
					modelObject.setColumn1( acc.getDescription());
				dataAdd(modelObject);
			}
			
		
			modelObject = new ModelObject();
			modelObject.setColumn1("");
			dataAdd(modelObject);
			
			// Spares used
			if(printSpares){
				modelObject = new ModelObject();
				if(spares.size() == 0){
					modelObject.setColumn1("No spares used.");
				}else{
					modelObject.setColumn1("Spares used:");
				}
				dataAdd(modelObject);
				
				for (WsSparesUsed spare : spares)
				{
					// Each spare is prefixed with a newline, and the single leading newline is cut
					// off when the map entry is written.
					sparesText.append("\n");
					
					modelObject = new ModelObject();
					
					BigDecimal qty = spare.getQuantity();
					
					if(!ConfigurationManager.doNotShowPluOnJobReport()) // Use plu OR no plu on report
					{
						modelObject.setColumn1( qty + " " + spare.getPlu() 
										+ " " + spare.getSupplierRef() + " " + spare.getDescription());
						sparesText.append( qty + " " + spare.getPlu() 
								+ " " + spare.getSupplierRef() + " " + spare.getDescription());
					}
					else
					{
						// Unlike accessories, spares keep their quantity and supplier reference
						// when PLUs are hidden.
						modelObject.setColumn1( qty + " " + spare.getSupplierRef() + " " + spare.getDescription());
						sparesText.append( qty + " " + spare.getSupplierRef() + " " + spare.getDescription());
					}
					dataAdd(modelObject);
				}		
				modelObject = new ModelObject();
				modelObject.setColumn1("");
				dataAdd(modelObject);
			}
		}
		// Example: spares A and B build the text newline A newline B, which is stored as A,
		// newline, B. With no spare lines the entry is an empty string.
		map.put("spares", sparesText.toString().isEmpty()?"":sparesText.toString().substring(1) );
		
		
		// Labour		
		BigDecimal hoursWorked = BigDecimal.ZERO;
		// hoursWorked stays zero when labour is hidden, so the map still receives a total.
		if(printLabour){
			modelObject = new ModelObject();
			if(labour.size() == 0){
				modelObject.setColumn1("No Labour.");
				dataAdd(modelObject);
			}else{
				modelObject.setColumn1("Labour:");
				dataAdd(modelObject);
				// The element type of the labour list depends on how time is recorded. Non-project
				// jobs without by-date recording hold engineer time entries; otherwise the
				// elements are by-date rows that also carry a total cost. The cast in each branch
				// relies on that pairing.
				if(!myProcess.isProject() && !myProcess.isEngineerTimeByDateRecorded() ){
					for (Object obj : myProcess.getLabourList()) {					
						WsEngineerTime et = (WsEngineerTime) obj;
						modelObject = new ModelObject();
						modelObject.setColumn1(et.getWorkerName() + " " + et.getHoursWorked() + "hrs");
						dataAdd(modelObject);
						// Example: entries of 2.5 and 1.25 hours leave hoursWorked at 3.75.
						hoursWorked = hoursWorked.add(et.getHoursWorked());
					}
				}
				else{
					for (Object obj : myProcess.getLabourList()) {

						WsEngineerTimeByDateDAO et = (WsEngineerTimeByDateDAO) obj;
						modelObject = new ModelObject();
						modelObject.setColumn1(et.getWorkerName() + " " + et.getHoursWorked() + "hrs: Total Cost:" + et.getTotalCost());
						dataAdd(modelObject);
						hoursWorked = hoursWorked.add(et.getHoursWorked());
					}
				}
			}
		}
		map.put("hoursWorked", hoursWorked);
		
		// Tasks		
		modelObject = new ModelObject();
		modelObject.setColumn1("");
		dataAdd(modelObject);
		
		modelObject = new ModelObject();
		Collection procedures = myProcess.getMyJobTasks();
		if(procedures.size() == 0){
			modelObject.setColumn1("No tasks.");
			dataAdd(modelObject);
		}else{
			modelObject.setColumn1("Tasks:");
			dataAdd(modelObject);
			
			int noOfTasks = procedures.size();

			int splitPoint = noOfTasks/2;
			if((splitPoint * 2) < noOfTasks){
				splitPoint++;
			}
			
			List<String> firstColumn = new ArrayList<String>();
			List<String> secondColumn = new ArrayList<String>();
			
			TaskStatusDescription taskStatusDescription = new TaskStatusDescription();
			
			boolean useFirstColumn = true;

			
			
			// Tasks alternate between the two lists. With five tasks, the first list holds tasks
			// 1, 3 and 5 and the second holds tasks 2 and 4.
			for(Iterator it = myProcess.getMyJobTasks().iterator(); it.hasNext();){
							
				WsJobTasks myJobTask = (WsJobTasks) it.next();
				// A task with no linked task definition contributes an empty description but still
				// takes its turn in the alternation.
				String description = "";
				if ( myJobTask.getMyTask() != null )
				{
					description = myJobTask.getMyTask().getDescription() + " ( " + taskStatusDescription.getDescription(new Short(myJobTask.getTaskStatus()).intValue()) + " )";
				}
				
				if(useFirstColumn){
					firstColumn.add(description);
					useFirstColumn = false;
				}
				else{
					secondColumn.add(description);
					useFirstColumn = true;
				}
			}
			
			// Each row pairs a first-list entry with the second-list entry at the same index. The
			// second list is never the longer one, so the five-task example gives rows (1, 2), (3,
			// 4) and (5, empty).
			for ( int ix = 0; ix < firstColumn.size(); ix++ )
			{
				String firstText = firstColumn.get(ix);
				String secondText = "";
				if ( ix <= secondColumn.size() -1 )
				{
					secondText = secondColumn.get(ix);
				}
				
				modelObject = new ModelObject();
				modelObject.setColumn1(firstText.trim());
				modelObject.setColumn2(secondText.trim());
				// Task rows bypass dataAdd, so they are kept even when the style flag drops the
				// other section rows.
				data.add(modelObject);
			}
		}
		
		////////////////////////////////////////////////////////////////////////
		// Meter Readings
		List<MeterTableBean> meterTableBeans = new ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory(myJob).getMeterTableBeansForJob();
		modelObject = new ModelObject();
		if (meterTableBeans.size() == 0){
			modelObject.setColumn1("No meter readings.");
		}else{
			modelObject.setColumn1("Meter Readings:");
		}
		dataAdd(modelObject);
		
		for ( MeterTableBean bean : meterTableBeans ){
			modelObject = new ModelObject();
			modelObject.setColumn1(bean.getMeterName() +" "+bean.getLastReadValue() + " " + bean.getMeterUnits());
			modelObject.setColumn2("");
			data.add(modelObject);
		}
		
		modelObject = new ModelObject();
		modelObject.setColumn1(" ");
		data.add(modelObject);
		
		setMap(map);
		// The column map pairs each report column header with the ModelObject property name that
		// supplies it.
		setTableModel(new BeanTableModel(data, getColumns()));

	}
	/**
	 * Adds a section row only when the modal-object style flag is off. Task rows, meter rows and
	 * the final row use data.add directly and are not affected by the flag.
	 */
	private void dataAdd(Object obj){
		if(!ConfigurationManager.doNotUseModalObjectJobReportStyle() ){
			data.add(obj);
		}
	}
	
	/**
	 * Values match ModelObject's property names column1 and column2.
	 */
	protected LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		map.put("Column 1", "column1");
		map.put("Column 2", "column2");
		return map;
	}
	
	/**
	 * One two-column report row. column2 stays null unless it is set, which happens only for task
	 * and meter rows.
	 */
	public static class ModelObject
	{
		private String column1;
		private String column2;
		
		public String getColumn1()
		{
			return column1;
		}
		public void setColumn1(String column1)
		{
			this.column1 = column1;
		}
		public String getColumn2()
		{
			return column2;
		}
		public void setColumn2(String column2)
		{
			this.column2 = column2;
		}
	}

	public PrinterJob getJob() {
		return job;
	}

	public void setJob(PrinterJob job) {
		this.job = job;
	}

    /**
     * Prints through Jasper when it is in use, otherwise through the base class. The print service
     * comes from getDocketPrintService, which may show a dialog. The exporter is built from the
     * filled report and is then either exported directly or passed to a POD print document.
     */
    @Override
    public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
    {
    	boolean printed = false;

    	if (isJasperUsed()) 
		{
    		PrintService ps = getDocketPrintService(showPrintDialog);
    		if (ps == null)
    		{
    			// A null service, as returned from a cancelled dialog, ends the call without
    			// printing.
    			return false; // Cancelled
    		}
    		try
			{
 				// The field is assigned here because generatePODManagerAndPrintRequest reads it.
 				service = prepareJRPrintServiceExporter(logoPrintingMode, ps);
 				printed = true;
 				
 				if ( SystemConfiguration.isPODInUse() )
 				{
 					generatePODManagerAndPrintRequest();
	 				
 				}
 				else
 				{
 					service.exportReport();
 				}
				
				
			}
			catch (JRException ex){
				// Printer failures reach the caller as an application error carrying the Jasper
				// message; all other Jasper errors are wrapped in an unchecked exception.
				if(ex.getCause() instanceof PrinterException)
				{
					throw new ApplicationException(ex.getLocalizedMessage());
				}
				throw new RuntimeException(ex);
			}
			catch( IllegalArgumentException iex){
				// An empty report shows up as this argument error, and the user is shown a message
				// box instead of an exception.
				if(iex.getLocalizedMessage().matches("Null range specified")){
					Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");

				}
			}
    		return printed;
    	}
    	else 
    	{
    		return super.printPDF(showPrintDialog);    		
    	}
    }
    
    /**
     * Same flow as the dialog variant, but it uses the print service of the given printer job with
     * no lookup or cancel check, and it wraps every Jasper error in an unchecked exception.
     */
    @Override
    public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int logoPrintingMode)
    {    	
    	if (isJasperUsed()) 
		{
    		boolean printed = false;
     		try
			{
    			service = prepareJRPrintServiceExporter(logoPrintingMode, pj.getPrintService());
   				printed = true;
   				
 				if ( SystemConfiguration.isPODInUse() )
    				{
    					generatePODManagerAndPrintRequest();
    				}
    				else
    				{
    					service.exportReport();
    				}
    			
			}
			catch (JRException ex)
			{
				throw new RuntimeException(ex);
			}
			catch( IllegalArgumentException iex)
    		{
    			if(iex.getLocalizedMessage().matches("Null range specified"))
    				Helper.msgBoxE(Helper.getMasterFrame(), "This report is empty.", "Report Empty");
    		}
    		return printed;
    	}
    	else 
    	{
    		return super.printPDF(showPrintDialog, pj);    		
    	}
    }
    
    /**
     * Creates a queue manager keyed by the job's nsuk, builds a job-only print document around the
     * current exporter, and prints it. The service field must already hold that exporter.
     */
    protected void generatePODManagerAndPrintRequest()
    {
    	QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
    	PrintDocumentFactory printDocumentFactory 
    		= new PrintDocumentFactory(service, queueManager, null);

    	PrintDocument printDocument = printDocumentFactory.createPrintDocument(PrintDocumentFactory.PRINTWSJOBONLY);		
    	printDocument.printDocument();
	}
    
    /**
     * Fills the report for the logo mode, then binds the filled report and the target printer to a
     * new exporter.
     */
    protected  JRPrintServiceExporter prepareJRPrintServiceExporter(int logoPrintingMode, PrintService ps) throws JRException
    {
		JasperPrint print = prepareJasperReport(logoPrintingMode);
		JRPrintServiceExporter service = new JRPrintServiceExporter();
		setServiceAttributes(service, print, ps);
		return service;
    }
    

	/**
	 * Wraps the table model from buildDataForReport as the data source, compiles the report for
	 * the logo mode, then fills it with the inherited parameters.
	 */
	protected JasperPrint prepareJasperReport(int logoPrintingMode) throws JRException
	{
		jrRS = new JRTableModelDataSource(getTableModel());
		setCompileMode( logoPrintingMode);
		return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	}

	/**
	 * ALWAYS_LOGO uses the no-argument compile, NO_LOGO passes false, and USE_LOGO_RULES passes
	 * isLogoPrinted(). Any other mode value compiles nothing.
	 */
	protected void setCompileMode( int logoPrintingMode)
	{
		switch (logoPrintingMode)
		{
			case ALWAYS_LOGO: 
				compileReport();
				break;
			case NO_LOGO:
				compileReport(false);
				break;
			case USE_LOGO_RULES:
				compileReport(isLogoPrinted());
				break;
		}		
	}
	
	/**
	 * Both attribute sets are empty, so the exporter receives only the filled report and the print
	 * service.
	 */
	protected void  setServiceAttributes(JRPrintServiceExporter service, JasperPrint print, PrintService ps)
	{
		service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
		PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
		service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);		
	}
	
	/**
	 * With Jasper in use, the preview runs on a Preview for this report in both POD branches;
	 * otherwise the base preview is used.
	 */
	@Override
	public void previewPDFDialog(int as_height, int as_width) {
		if (isJasperUsed())
		{	
			if ( SystemConfiguration.isPODInUse() )
			{
				new Preview(this).start();

			}
			else
			{
				new Preview(this).start();
			}
		}
		else
			super.previewPDFDialog(as_height, as_width);
	}
	
	
	protected void createPODManager(int logoPrintingMode) throws JRException  	
	{

    	
	}
	
	/**
	 * Builds a job-only print document around the current exporter and opens its preview. The
	 * service field must already be set.
	 */
	protected void podPreview() throws JRException
	{
    	QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
    	PrintDocumentFactory printDocumentFactory 
		= new PrintDocumentFactory(service, queueManager, null);
		
		PrintDocument printDocument = printDocumentFactory.createPrintDocument(PrintDocumentFactory.PRINTWSJOBONLY);		
		printDocument.previewDocument();
		
		
	}	
	
	/**
	 * Chooses the printer for a job sheet and records it on the shared printer job. The
	 * workstation setting takes precedence over the showPrintDialog argument.
	 */
	public PrintService getDocketPrintService(boolean showPrintDialog)
	{		
		// If the workstation printer flag is set
		// then we always just use the printer set for this workstation.
		if ( SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter() )
		{
			String defaultPrinter;
			// With no workstation printer property, the device name "none" is looked up instead.
			if ( ApplicationProperties.PRINTER.getValue() == null )
			{
				defaultPrinter = "none";
			}
			else
			{
				defaultPrinter = ApplicationProperties.PRINTER.getValue().getDevice();
			}
			
			javax.print.PrintService service = ie.torletec.lookup.PrintServiceLookupFromWorkStation.getPrintService( defaultPrinter);
			// When the named printer is not found, the system default service is set on the
			// printer job and returned.
			if (service == null)
			{
				try
				{
					getJob().setPrintService(javax.print.PrintServiceLookup.lookupDefaultPrintService());
				}catch (PrinterException ex){
					throw new RuntimeException("Failed to set print service", ex);
				}
				return javax.print.PrintServiceLookup.lookupDefaultPrintService();
			}
			else
			{
				try
				{
					getJob().setPrintService(service);
				}catch (PrinterException ex){
					throw new RuntimeException("Failed to set print service", ex);
				}
				return service;
			}
		}
		else
		{
		  	
			// Cancelling the dialog returns null, which the dialog variant of printPDF treats as a
			// cancelled print.
			if ( showPrintDialog )
			{
				
				if(getJob().printDialog()){
					return getJob().getPrintService();
				} else return null;
			}
			else
			{
				try
				{
					getJob().setPrintService(javax.print.PrintServiceLookup.lookupDefaultPrintService());
				}catch (PrinterException ex){
					throw new RuntimeException("Failed to set print service", ex);
				}
				return javax.print.PrintServiceLookup.lookupDefaultPrintService();
			}
		}
	}
    /**
     * Writes through Jasper when it is in use, otherwise through the base class.
     */
    @Override
    public void savePDF(final String fPath, int logoPrintingMode)
    {
        if (isJasperUsed())
        {
            saveJasperPDF(fPath, logoPrintingMode);
        }
        else
        {
            super.savePDF(fPath);
        }


    }
    
	/**
	 * Returns the filled report for callers that export it themselves, with Jasper errors wrapped
	 * in an unchecked exception.
	 */
	public JasperPrint getJasperPrint(int logoPrintingMode)
	{
		try
		{
			return prepareJasperReport(logoPrintingMode);
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Failed to prepare jasperPrint", ex);
		}		
	}

	
    /**
     * Rebuilds the service field as a fresh exporter, then lets a job-only print document save
     * itself to the given file name.
     */
    private void podSavePDF(int logoPrintingMode, String filename) throws  JRException
 	{
    	QueueManager queueManager = QueueManagerFactory.createWsJobQueueManager(myJob.getNsuk());
    	service = new JRPrintServiceExporter();
      	JasperPrint print = prepareJasperReport(logoPrintingMode);  
 		// Takes the printer job's current service, so the result depends on any earlier
 		// getDocketPrintService or setJob call.
 		setServiceAttributes(service, print, job.getPrintService());

    	PrintDocumentFactory printDocumentFactory 
    		= new PrintDocumentFactory(service, queueManager, null);

    	PrintDocument printDocument = printDocumentFactory.createPrintDocument(PrintDocumentFactory.PRINTWSJOBONLY);		
    	printDocument.saveDocument(filename);
	}

    /**
     * Converts Jasper errors into an unchecked exception so that savePDF needs no throws clause.
     */
    private void saveJasperPDF(final String fPath, int logoPrintingMode)
    {
        try
        {
            saveJasperPDFProcess(fPath, logoPrintingMode);
        }
        catch (JRException ex)
        {
            throw new RuntimeException("Error saving PDF", ex);
        }
    }



    /**
     * When POD is in use, saving goes through the print document; otherwise the filled report is
     * exported straight to a PDF file at the path.
     */
    private void saveJasperPDFProcess(final String fPath, int logoPrintingMode) throws JRException
    {
 		if ( SystemConfiguration.isPODInUse() )
 		{
 			podSavePDF(logoPrintingMode, fPath);
		 }
		else
		{
            JasperExportManager.exportReportToPdfFile(prepareJasperReport(logoPrintingMode), fPath);
			}
		
		
    }
}
