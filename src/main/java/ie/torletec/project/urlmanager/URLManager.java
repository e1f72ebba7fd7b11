package ie.torletec.project.urlmanager;

import ie.galrirel.JData.Configuration;

/**
 * Utility class for centralising url controls
 * 
*/
public class URLManager {

    public static final String SERVICECRM_URL = "ServiceCRMURL";
    public static final String JOBTIMESHEET_URL = "TimeSheetURL";
    
    /**
     * The configuration is fetched once when each instance is created, so later lookups read
     * through that same object.
     */
    Configuration conf = Configuration.retrieve();

    /**
     * Get the service CRM URL
     * @return the configured service CRM URL
     */
    public String getServiceCRMURL()
    {
        return conf.getValue(SERVICECRM_URL);
    }
    
    public String getJobTimeSheetURL()
    {
        return conf.getValue(JOBTIMESHEET_URL);
    }
}
