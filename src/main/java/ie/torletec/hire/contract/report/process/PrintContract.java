/*
 * Previews or prints a contract docket, choosing the method by the configured printer. With a
 * printer whose model is not "LASER", getTemplate loads a template and fills the shared report
 * context from a HireDocket model and docket properties. The rendered text is then either shown in
 * a previewer or written straight to the printer device. Otherwise DocumentReport produces a PDF,
 * and the overloads without a barcode pass null, so no barcode property is added.
 */
package ie.torletec.hire.contract.report.process;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.HireCounterDocketPropertyFactory;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.Chead;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.jobcard.report.DocumentReport;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class PrintContract
{

	private static final Logger log = Logger.getLogger(PrintContract.class);
	/**
	 * This field is static and getTemplate changes it: once reprinting the entire contract is
	 * configured and a template is loaded, every later load in the process uses "HireDocket".
	 */
	private static String repName = "Delivery";
	
    private PrintContract()
    {
    }
    
	public static void preview(Chead contract, int promptStatus)
	{
		preview(contract, promptStatus, null);
	}
    
    public static void preview(Chead contract, int promptStatus, ImagingBarcode bc)
    {
		Prynter printer = ApplicationProperties.PRINTER.getValue();
		// A null printer also takes the PDF route, since only a non-null printer whose model is
		// not "LASER" takes the text path.
		if (printer != null && !printer.getModel().equals("LASER"))
        {
	        DMReportPreviewer preview = new DMReportPreviewer();
			preview.setText(getTemplate(contract, promptStatus, bc).render(true));
			preview.showMe(false);
        }
        else
        {
			DocumentReport report = new DocumentReport(contract, promptStatus);
			report.previewPDF();
        }
    }
    
	public static void print(Chead contract, int promptStatus)
	{
		print(contract, promptStatus, null);
	}
	
	public static void print(Chead contract, int promptStatus, ImagingBarcode bc)
	{
		Prynter printer = ApplicationProperties.PRINTER.getValue();

		if (printer != null && !printer.getModel().equals("LASER"))
        {
			DMReportTemplate rep = getTemplate(contract, promptStatus, bc);
	
			FileWriter prnOut = null;
			try {
	            // The printer's device name is opened as a file, and the rendered text is written
	            // to it directly.
	            prnOut = new FileWriter( printer.getDevice() );
	            prnOut.write(rep.render());
            } catch (IOException e) {
	            Helper.errorMessageLogged(Helper.getMasterFrame(), e, "Error");
            } finally
			{
				// prnOut is null when opening failed, in which case there is nothing to close.
				if (prnOut != null)
				{
					try {
	                    prnOut.close();
                    } catch (IOException e) {
	                    Helper.errorMessageLogged(Helper.getMasterFrame(), e, "Error");
                    }
				}
			}
        }
        else
        {
			DocumentReport report = new DocumentReport(contract, promptStatus);
			report.printPDF(false, 2);        	
        }
	}

	private static DMReportTemplate getTemplate(Chead contract, int promptStatus, ImagingBarcode bc)
	{
		if (SystemConfiguration.isReprintEntireContract())
		{
			repName = "HireDocket";
		}
		
		DMReportTemplate rep = null;
		try 
		{
			rep = DMReportTemplate.load(repName, true);
		} 
		catch (DMTemplateException e) 
		{
			log.error("Error loading template",e);
			throw new JDataRuntimeException("Error loading template",e);
		}
		
		HireDocket docket = new HireDocket(contract, promptStatus);
		DMReportContext cxt = DMReportContext.getContext();
		// The context comes from a shared getter, so it is cleared before the params, template and
		// variables for this docket are set.
		cxt.clear();
		cxt.setStrictVariableHandling(false);
		cxt.setParams(docket.getModel());
		cxt.setTemplate(rep);
		
		HireCounterDocketPropertyFactory props = new HireCounterDocketPropertyFactory();
		// The report description uses the same template name that was loaded, together with the
		// contract number.
		props.addReportDesc(repName, contract.getContract());
		try
        {
			if (bc != null)
			{
				props.addBarcode(bc.getReference());
			}
			
	        cxt.setVariables(props.getPropertyMap());
        } 
        catch (DMTemplateVariableException e)
        {
	        throw new WrappedException(e);
        }
        
        return rep;
	}
}
