package ie.torletec.hire.contract.report;

import ie.galrirel.JData.Configuration;

import java.net.URL;

/**
 * A class to determine if a custom xml file exists for a dot matrix report
 * that to be produced. If an alternative xml file exists then pass its name back
 * so that it can be used instead of the base XML file.
 * 
 * The reportPrefix will be used to add-on to the start of the XML template to be
 * used when producing the report.
 * 
 */
public class FindCustomDotMatrixReport
{
	/**
	 * Filled from configuration in the constructor, so every report name lookup uses the prefix
	 * read once at construction.
	 */
	private String customReportPrefix = "";
	private String defaultDotMatrixTemplatePath = ""; // e.g. ie/torletec/hire/report/template/dflt
	
	private String xmlClassPath = "";
	private String xmlFile = null;
	private int loc;
	
	public FindCustomDotMatrixReport()
	{
		getCustomReportPrefix();
	}
	
	/**
	 * Get the prefix to append to a custom xml to be used in the report
	 */
	private void getCustomReportPrefix()
	{
		// Whatever "reportPrefix" holds is put in front of the file name part only, never in front
		// of the directory part.
		customReportPrefix = Configuration.get("reportPrefix");
		
		// In this case the prefix is out of configuration
		// and the defaultDotMatrixTemplatePath has been setup
		//
		defaultDotMatrixTemplatePath = "ie/torletec/hire/report/template/dflt";
	}
	
	/**
	 * Get the name of the report XML file to use (i.e. either the customized one or the base one)
	 * @param baseReportName
	 * @return
	 */
	public String getReportName(String baseReportName)
	{
		// Example: base "x/y/docket" with prefix "P" returns "x/y/Pdocket" when the custom file
		// exists; the prefix goes at the front of the file part, not the whole name.
		if(usesCustomXML(baseReportName))
			return baseReportName.substring(0, loc + 1) + customReportPrefix + baseReportName.substring(loc + 1);
		else
			return baseReportName;
	}
	
	/**
	 * This method will decide to use a custom prefix or not.
	 * 
	 * @param original
	 * @return
	 */
	private boolean usesCustomXML(String original)
	{
		// Sets xmlClassPath and xmlFile as side effects, so instance state carries over between
		// calls on the same object.
		generateCustomXML(original);

		// Example: "x/y/docket" with prefix "P" checks "x/y/Pdocket"; a name without "/" keeps any
		// xmlClassPath left from an earlier call.
		String customXML = xmlClassPath + customReportPrefix + xmlFile;

		return resourceExists(customXML);
	}

	/**
	 * Generate the xml file name where an addon is to be applied
	 * 
	 * @param original
	 */
	private void generateCustomXML(String original)
	{
		if(dealingWithClassPath(original))
			setupXmlClassPath(original);
		else
			xmlFile = original;
	}
	
	private boolean dealingWithClassPath(String original)
	{
		// Stores the index of the last "/" in loc for setupXmlClassPath, so the two must run in
		// this order.
		loc = original.lastIndexOf("/");
		
		if(loc >= 0)
			return true;
		else
			return false;
	}
	
	private void setupXmlClassPath(String original)
	{
		// The directory part keeps its trailing "/" so it can be joined straight to the prefixed
		// file name.
		xmlClassPath = original.substring(0,loc + 1);
		xmlFile = original.substring(loc + 1, original.length());
	}
	
	/**
	 * Check if the passed resource exists on the classpath.
	 * 
	 * @param customXML
	 * @return
	 */
	private boolean resourceExists(String customXML)
	{
		// Get the resource to test if exists
		URL in = this.getClass().getResource("/" + defaultDotMatrixTemplatePath + 
											"/" + customXML + ".xml");

		if(in == null)
			return false;
		else
			return true;
	}
}
