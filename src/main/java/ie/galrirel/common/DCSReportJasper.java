/*
 * Turns a compiled Jasper template and the data set on it into a previewed, printed, text,
 * spreadsheet or PDF output, and hands the job to the parent report when no template is in use. A
 * .jrxml name passed to setXMLFile is mapped to a .jasper resource, with a prefixed custom version
 * tried first, and that name becomes _reportFilename. Each output path follows the same order:
 * rebuild the data source, load the template once through compileReport and merge the parameters,
 * fill, then export. The loaded template, the parameter map and the data source are shared fields,
 * so each call sees the parameters that earlier calls put into the map.
 */
package ie.galrirel.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

/**
 * Report that fills, previews, prints and saves compiled Jasper Reports (*.jasper files),
 * falling back to DCSReportJfree8 when no Jasper template is used.
 */ 

public class DCSReportJasper extends DCSReportJfree8 
{
	private static final Log log = LogFactory.getLog( DCSReportJasper.class );

  /**
   * Loaded on the first compileReport call and then reused, so later changes to _reportFilename do
   * not reload it.
   */
  protected JasperReport _jasperReport = null;

  protected String _reportFilename = "";
  /**
   * Passed to every fill; compileReport writes added properties and ShowLogo into it, so whatever
   * map setMap installs is changed in place.
   */
  protected Map parameters = new HashMap();

  /**
   * The data source for the next fill; initializeJrRS replaces it before each fill, because a fill
   * reads a data source through to its end.
   */
  protected JRDataSource jrRS;

  /**
   * Kept so that initializeJrRS can build a new bean source from the same list for each fill.
   */
  private List beanList = null;

	public static final int ALWAYS_LOGO = 0;
	public static final int NO_LOGO = 1;
	public static final int PROMPT_FOR_LOGO = 2;
	/**
	 * Shares the value 2 with PROMPT_FOR_LOGO, so a caller passing either mode takes the
	 * USE_LOGO_RULES branch in the print and save switches.
	 */
	public static final int USE_LOGO_RULES = 2;

  public void setReportFilename(String fname)
  {
    // Resolves the prefixed custom variant before storing; for example, "/rep/inv.jasper" with
    // prefix "C_" becomes "/rep/C_inv.jasper" if that resource exists.
    _reportFilename = findJasperCustomReport(fname);
    setJasperUsed(true); //by default all reports assume they use jasper
  }
  
  /**
   * Returns fname unchanged when the prefix is empty, when the file part already starts with the
   * prefix, or when the prefixed resource is not on the classpath; otherwise it returns the
   * prefixed path.
   */
  private String findJasperCustomReport(String fname) {
	  String customPrefix = getCustomPrefix();
	  if (customPrefix.isEmpty()) {
		  return fname;
	  }
	  
	  // Revise filenames
	  int loc = fname.lastIndexOf("/");
	  String jasperClassPath = "";
	  String jasperFile = null;
	  // There is a path, so split
	  if (loc >= 0) {
		  // Keeps the trailing slash in the directory part so the prefix goes directly in front of
		  // the file name.
		  jasperClassPath = fname.substring(0, loc+1);
		  jasperFile = fname.substring(loc+1, fname.length());
	  }
	  // No path
	  else {
		  jasperFile = fname;
	  }
	  // Already has prefix
	  if (jasperFile.startsWith(customPrefix)) {
		  return fname;
	  }
	  String customJasper = jasperClassPath + this.getCustomPrefix() + jasperFile;
	  URL in = this.getClass().getResource(customJasper);
	  // Not found
	  if (in == null) {
		  return fname;
	  }
	  // Found
	  else {
		  return customJasper;
	  }
  }

  @Override
  public void setXMLFile(String as_XML)
  {
    // A .jrxml name is resolved here to its compiled .jasper resource; any other name is handled
    // by the parent report, which decides isJasperUsed.
    if (as_XML.endsWith(".jrxml"))
    {
      getJasperReport(as_XML);
    }
    else {
      super.setXMLFile(as_XML);
    }

    if (isJasperUsed()) {
      // Runs the chosen name through setReportFilename, which marks Jasper as used again and
      // leaves an already prefixed name unchanged.
      setReportFilename(getJasperReportFilename());
    }

  }
  
  /**
   * Tries the prefixed name first and then the plain name, with findJasperReport setting the
   * jasper-used flag after each try; if neither exists it throws, naming the plain path.
   */
  private void getJasperReport(String original) {
	  // Revise filenames
	  int loc = original.lastIndexOf("/");
	  String xmlClassPath = "";
	  String xmlFile = null;
	  // There is a path, so split
	  if (loc >= 0) {
		  xmlClassPath = original.substring(0, loc+1);
		  xmlFile = original.substring(loc+1, original.length());
	  }
	  // No path
	  else {
		  xmlFile = original;
	  }
	  // For example, "/rep/inv.jrxml" with prefix "C_" is first tried as "/rep/C_inv.jrxml".
	  String xmlPath = xmlClassPath + this.getCustomPrefix() + xmlFile;
	  
	  findJasperReport(xmlPath);
	  // Custom report not found, so try the standard report
	  if (!isJasperUsed()) {
		  xmlPath = xmlClassPath + xmlFile;
		  findJasperReport(xmlPath);
	  }
	  // Still not found
	  if (!isJasperUsed()) {
		  String error = "Could not find custom or standard report for " + xmlPath;
		  throw new RuntimeException(error);
	  }

  }
  
  private void findJasperReport(String xmlFile) {
	  String jasperFilename = xmlFile;
	  int position = xmlFile.lastIndexOf(".");
	  // Keeps everything up to and including the last dot and appends "jasper", so
	  // "/rep/inv.jrxml" becomes "/rep/inv.jasper"; a name with no dot becomes just "jasper".
	  jasperFilename = jasperFilename.substring(0, position+1) + "jasper"; //add jasper extention 
	  URL in = this.getClass().getResource(jasperFilename);
	  if (in == null) {
		  setJasperUsed(false);
	  }
	  else {
		  setJasperUsed(true);
		  setJasperReportFilename(jasperFilename);
	  }	  
  }

  public String getReportFilename()
  {
    return _reportFilename;
  }

  public Map getMap()
  {
    return parameters;
  }

  public void setMap(HashMap aMap)
  {
    // Replaces the parameter map with the caller's map, which later compile calls then write into.
    parameters = aMap;
  }

  public void setLogo(String logoFile)
  {
    throw new RuntimeException("Not yet implemented");
  }

  public void setProperty(String key,Object obj)
  {
    throw new RuntimeException("Not yet implemented");
  }

  public void setTableModel(TableModel tableModel)
  {
  		super.setTableModel(tableModel);
  		// Wraps the model the parent returns after storing it, and replaces any bean source set
  		// before.
  		jrRS = new JRTableModelDataSource(getTableModel());
  }
  
  /**
   * The table source is rebuilt only when the table has rows. With an empty or null table, jrRS
   * keeps the kind of source setBeanList or setTableModel last gave it, possibly null, and a bean
   * source is rebuilt from the same list.
   */
  private void initializeJrRS() {
	    // Rebuilt for each fill so that every fill starts from the first row.
	    if (getTableModel() != null && getTableModel().getRowCount() > 0)
	    {
	      jrRS = new JRTableModelDataSource(getTableModel());
	    }
	    else if (jrRS instanceof JRBeanCollectionDataSource)
	    {
	      jrRS = new JRBeanCollectionDataSource(beanList);
	    }
  }

  public void setBeanList(List beans)
  {
    beanList = beans;
    jrRS = new JRBeanCollectionDataSource(beans);  
  }

  public void previewPDFDialog(int as_height,int as_width)
  {
  	if (isJasperUsed())
  	{
    	// The fill runs in the worker's construct, and the viewer opens from finished only if the
    	// fill produced a print.
    	new Preview(this).start();
		}
		else
		{
			super.previewPDFDialog(as_height,as_width);
		}
  }
  
  public void previewSpreadsheet() {
	    // Does nothing for non-Jasper reports; there is no parent fallback for spreadsheets.
	    if (!isJasperUsed()) {
	    	return;
	    }
	    new PreviewSpreadsheetWorker(this).start();
  }

  public class Preview extends SwingWorker
  {
    private DCSReportJasper report;
    private JasperPrint print = null;
    public Preview(DCSReportJasper report)
    {
      this.report = report;
    }

    public Object construct()
    {
      // Compiles with the logo shown, since compileReport() passes true.
      initializeJrRS();
      compileReport();
      try
      {
        print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
      }
      catch(JRException ex)
      {
        throw new WrappedException(ex);
      }
      return null;
    }

//      Runs on the event-dispatching thread.
      public void finished()
      {
        if (print != null)
        {
        	// Passes the report itself, not the filled print, to SaveAndViewPDF.
        	new SaveAndViewPDF(report);
        }
      }
  }
  
  public class PreviewSpreadsheetWorker extends SwingWorker {
	    private DCSReportJasper report;
	    private JasperPrint print = null;

	    public PreviewSpreadsheetWorker(DCSReportJasper report) {
	      this.report = report;
	    }

	    public Object construct() {
	      initializeJrRS();
	      compileReport();
	      try {
	        print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	      }
	      catch (JRException ex)
	      {
	        throw new WrappedException(ex);
	      }
	      return null;
	    }

	//  Runs on the event-dispatching thread.
	    public void finished() {
	      if (print != null) {
	    	// Unlike Preview, this hands the filled print on, so the sheet shows the data exactly
	    	// as filled in construct.
	    	new SaveAndViewPDF().saveAndViewSpreadsheet(report, print); 
	      }
	    }
	}

  public boolean printPDF(boolean showPrintDialog)
  {
  	// Printing without a mode always includes the logo.
  	return printPDF(showPrintDialog, ALWAYS_LOGO);
  }
    
  public PrintService getPrintService(boolean showPrintDialog) {
	  // When the workstation setting is on, the dialog flag is ignored: the configured printer is
	  // looked up by device name, and the system default is used if it is not found.
	  if (SystemConfiguration.UseWorkStationPropertyForDocumentViewPrinter()) {
			String defaultPrinter = ApplicationProperties.DEFAULT_PRINTER.getValue().getDevice();
			PrintService service = PrintServiceLookupFromWorkStation.getPrintService(defaultPrinter);
			if (service == null) {
				return PrintServiceLookup.lookupDefaultPrintService();
			}
			else {
				return service;
			}
	  }
	  else {
		  if (showPrintDialog) {
		    	PrinterJob job = PrinterJob.getPrinterJob();
		    	// Returns null when the user cancels the dialog, which printPDF treats as not
		    	// printed.
		    	if (job.printDialog()) {
		    		PrintService ps = job.getPrintService();
		    		if (ps == null) {
		    			log.warn("No print service found");
		    		}
		    		return ps;
		    	}
		    	else {
		    		return null;
		    	}
		    }
		    else {
		    	return PrintServiceLookup.lookupDefaultPrintService();
		    }  
	  }
  }

  /**
   * Print PDF
   * @param showPrintDialog 
   * 				Show print dialog if true else used default print service
   * @param logoPrintingMode
   * 				If ALWAYS_LOGO always show logo, if NO_LOGO never show logo 
   * 				and if USE_LOGO_RULES use JPOINT printing rules function
   * 				isLogoPrinted()
   * @return true if printer selected's job returned complete,
   * 			otherwise false
   * @throws RuntimeException if JRException occurred
   */
  public boolean printPDF(boolean showPrintDialog, int logoPrintingMode)
  {
  	if (isJasperUsed())
  	{
  		boolean printed = false;
  		// Each branch below loads the template if needed and sets ShowLogo; any other mode skips
  		// compileReport, so ShowLogo keeps whatever an earlier call put into the map.
  		initializeJrRS();
  		
  		//In report should include the logo
  		switch (logoPrintingMode)
  		{
  			case ALWAYS_LOGO:
				{
					compileReport();
					break;
				}
				case NO_LOGO:
				{
					compileReport(false);
					break;
				}
				case  USE_LOGO_RULES:
				{
					// Under the rules mode the user may be asked yes or no, when the configuration
					// calls for a prompt.
					compileReport(DCSReportJasper.isLogoPrinted());
					break;
				}
				default:
				{
					
				}
  		}
  		
    	try
    	{
    		JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
    		
    	    // The fill happens before the printer is chosen, so a cancelled dialog still costs a
    	    // full fill and returns false.
    	    PrintService ps = getPrintService(showPrintDialog);
    	    
			if (ps == null) {
				return false;
			}

        	JRPrintServiceExporter exporter = new JRPrintServiceExporter();

        	exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);

        	//set the printer name
        	exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, ps);

//        	pass empty request and service attribute sets to the exporter
        	PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        	// Empty attribute sets let the chosen print service use its own defaults.
        	exporter.setParameter(JRPrintServiceExporterParameter.PRINT_REQUEST_ATTRIBUTE_SET, aset);
            PrintServiceAttributeSet serviceAttributeSet = new HashPrintServiceAttributeSet();
            exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE_ATTRIBUTE_SET, serviceAttributeSet);

            try
            {
                exporter.exportReport();
                // Set before printAttachments, so an attachment failure does not undo the printed
                // state of the report itself.
                printed = true;
                printAttachments(ps);
            }  
            catch(IllegalArgumentException ex)  
            {  
                // matches needs the whole message to equal this text; any IllegalArgumentException
                // is caught here and leaves printed false, and only this message shows the
                // empty-report box.
                if (ex.getLocalizedMessage().matches("Null range specified"))
                {
                    Helper.msgBoxE(Helper.getMasterFrame(),"This report is empty.","Report Empty");
                }     
            }
    	}
    	catch (JRException ex)
    	{
    		// A printer failure wrapped by Jasper is raised as ApplicationException with its
    		// message; other fill or export errors are wrapped in RuntimeException.
    		if (ex.getCause() instanceof PrinterException){
    			throw new ApplicationException(ex.getLocalizedMessage());
    		}
    		else{
    			throw new RuntimeException(ex);
    		}
    	}
    	return printed;
  	}
  	else {
		// The non-Jasper path ignores logoPrintingMode.
		return super.printPDF(showPrintDialog);
  	}
  	
  }

  public boolean printPDF(boolean showPrintDialog, PrinterJob pj)
  {
	  return printPDF(showPrintDialog, pj, ALWAYS_LOGO);
  }

  public boolean printPDF(boolean showPrintDialog, PrinterJob pj, int logoPrintingMode)
  {
	  if (isJasperUsed())
	  {
		  boolean printed = false;
		  initializeJrRS();
	  		
	  	//In report should we include the logo
		switch (logoPrintingMode)
		{
			case ALWAYS_LOGO:
			{
				compileReport();
				break;
			}
			case NO_LOGO:
			{
				compileReport(false);
				break;
			}
			case  USE_LOGO_RULES:
			{
				compileReport(DCSReportJasper.isLogoPrinted());
				break;
			}
			default:
			{
					
			}
		}
	    try
	    {
	    	JasperPrint print = JasperFillManager.fillReport(_jasperReport,parameters,jrRS);

	      	JRPrintServiceExporter service = new JRPrintServiceExporter();
	      	service.setParameter(JRPrintServiceExporterParameter.JASPER_PRINT, print);
	      	// Prints to the service the given job already holds, with no dialog and no
	      	// attachments; all JRExceptions become RuntimeException here.
	      	service.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, pj.getPrintService());
	      	try {
                service.exportReport();
                printed = true;
            }
	      	catch(IllegalArgumentException ex) {
                if (ex.getLocalizedMessage().matches("Null range specified")) {
                    Helper.msgBoxE(Helper.getMasterFrame(),"This report is empty.","Report Empty");
                }
            }
	    }
	    catch (JRException ex)
	    {
	    	throw new RuntimeException(ex);
	    }
	    
	    return printed;
	 }
	 else
	 {
		return super.printPDF(showPrintDialog,pj);
	 }
	 
  }
  
  /**
   * Does not check isJasperUsed, so it needs a Jasper template; it always compiles with the logo.
   */
  public String printText()
  {
	StringBuffer renderedReport = new StringBuffer();
	boolean printed = false;
	initializeJrRS();
	compileReport();
	try
	{
		JasperPrint print = JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
		
		JRTextExporter textExporter = new JRTextExporter();
		textExporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
			
		textExporter.setParameter(JRExporterParameter.OUTPUT_STRING_BUFFER, renderedReport);
		// Each text character stands for a 10 by 20 cell of the report layout, which sets how many
		// text columns and rows a page needs.
		textExporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH,new Float(10f));
		textExporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT,new Float(20f));
		// Pages are separated by one space in the returned text.
		textExporter.setParameter(JRTextExporterParameter.BETWEEN_PAGES_TEXT," ");
		try {
			textExporter.exportReport();
		}
		catch(IllegalArgumentException ex)
		{
			if (ex.getLocalizedMessage().matches("Null range specified"))
			{
				Helper.msgBoxE(Helper.getMasterFrame(),"This report is empty.","Report Empty");
			}
		}
	}
	catch (JRException ex)
	{
		throw new RuntimeException(ex);
	}
	// An empty report gives the text written before the exception, possibly an empty string.
	return renderedReport.toString();
  }

  public static void printPDF(Vector aReports)
  {
    try
    {
      // retrieve the reports in turn and print them
      Iterator it = aReports.iterator();
      while (it.hasNext())
      {
        // Each element must be a DCSReportJfree8; a Jasper report dispatches to the
        // printPDF(boolean) above, so it prints with the logo to the default service.
        DCSReportJfree8 thisReport = (DCSReportJfree8)it.next();
        thisReport.printPDF(false);
      }
    }
    catch (Exception exc)
    {
      // The first failure stops the loop, so reports earlier in the vector are already printed
      // when this is thrown.
      throw new RuntimeException("Error Printing Multiple Reports",exc);
    }
  }
  
  public void saveSpreadsheet(String filename, JasperPrint print) {
	JRXlsExporter exporter = new JRXlsExporter();
	try {
		exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, print);
		// Removes blank rows between bands, forces a white background and stores numbers as
		// numeric cells rather than text.
		exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
		exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.TRUE);
		exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
		exporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, filename);
		exporter.exportReport();
	} catch (JRException ex) {
		throw new RuntimeException("Error saving XLS", ex);
	} 
  }

  public void savePDF(String fPath)
  {
	  savePDF(fPath, ALWAYS_LOGO);
  }
  
  public void savePDF(String fPath, int logoPrintingMode)
  {
    if (isJasperUsed())
    {
      // Writes the target path to standard output, not to the log.
      System.out.println("Output file : \""+fPath+"\"");
      initializeJrRS();
      
    //In report should we include the logo
	  switch (logoPrintingMode)
	  {
	  	case ALWAYS_LOGO:
		{
			compileReport();
			break;
		}
		case NO_LOGO:
		{
			compileReport(false);
			break;
		}
		case  USE_LOGO_RULES:
		{
			compileReport(DCSReportJasper.isLogoPrinted());
			break;
		}
		default:
		{
		  					
		}
	  }
	 try
      {
        JasperPrint print = JasperFillManager.fillReport(_jasperReport,parameters,jrRS);

        // Writes the PDF file at fPath.
        JasperExportManager.exportReportToPdfFile(print,fPath);
      }
      catch (JRException ex)
      {
        throw new RuntimeException("Error saving PDF",ex);
      }
    }
    else
    {
      // The parent save is used when no Jasper template applies, and it ignores logoPrintingMode.
      super.savePDF(fPath);
    }

  }

  /*This is the JFreeReport dependant part*/
  public void setReportData()
  {
    // Parent data setup is only needed when the parent report renders.
    if (!isJasperUsed()) super.setReportData();
  }

  public void compileReport()
  {
	  compileReport(true);

  }
  
  /**
   * 
   * @param showLogo (if false - don't show logo, else show logo)
   */
  public void compileReport(boolean showLogo)
  {
	  // The template is loaded only once; after that this method only refreshes the parameters.
	  if (_jasperReport == null)
      {

    	URL in = this.getClass().getResource(_reportFilename);

	    if (in == null)
        {
          // _reportFilename is looked up as a classpath resource relative to this class, so an
          // empty name or one that is not on the classpath fails here.
          throw new RuntimeException("\nReport template not found [" + _reportFilename + "]\n");
        }
        try
        {
        	_jasperReport = (JasperReport) JRLoader.loadObject(in);
        	
        	Logger.getLogger("JData").info("Loaded report [" + _reportFilename + "]");
        }
        catch (JRException ex)
        {
        	Logger.getLogger("JData").warn("Failed to load report file [" + _reportFilename + "]");
        	throw new RuntimeException("Error loading report [" + _reportFilename + "]\n",ex);		 
        }
 		
	  }
	  
	  //added properties
	  if (getAddedProperties() != null && getAddedProperties().size() > 0)
    {
      // Added properties overwrite any parameters with the same keys on every compile.
      parameters.putAll(getAddedProperties());
    } 
	  
	  //should you print a logo
		if (!showLogo) 
		{
			// Always written, so a previous logo choice never carries over into the next fill.
			parameters.put("ShowLogo", false);
		}
		else
		{
			parameters.put("ShowLogo", true);
		}
	  
  }
  
	/**
	 * System configuration logic for when a report should print a Logo and
	 * when not
	 * 
	 */
		public static boolean isLogoPrinted() 
		{
			// Case 0 prints the logo, case 1 does not, case 2 asks the user, and any other
			// configuration value prints it.
			switch (SystemConfiguration.checkLogoPrinting()) {
			case ALWAYS_LOGO: { //always Logo
				return true;
			}
			case NO_LOGO: {
				return false;
			}
			case PROMPT_FOR_LOGO: {
				if (Helper.msgBoxYesNo(Helper.getMasterFrame(),
						"Print a Logo on this Report ?", "Print Logo") == JOptionPane.YES_OPTION) {
					return true;
				}
				else
				{
					return false;
				}
			}
			default: {
				return true;
			}
			}

		}
  
  public JasperPrint getJasperPrint() {
	  this.initializeJrRS();
	  try
	  {
	     // Does not load the template, so compileReport must have run first; it fills with the
	     // current parameters.
	     return JasperFillManager.fillReport(_jasperReport, parameters, jrRS);
	  }
	  catch (JRException ex)
	  {
	     throw new RuntimeException("Error saving PDF", ex);
	  }
  }
  
  public int getPageCount() {
	  // Compiles with the logo shown before filling, so the count reflects a report that includes
	  // the logo.
	  this.compileReport();
	  JasperPrint print = this.getJasperPrint();
	  int count = 0;
	  if (print != null) {
		  List pages = print.getPages();
		  if (pages != null) {
			  // The count is the number of filled pages; it stays 0 when the print or its page
			  // list is null.
			  count = pages.size();
		  }
	  }
	  return count;
  }
  
}
