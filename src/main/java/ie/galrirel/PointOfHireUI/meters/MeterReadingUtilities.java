/*
 * Builds a one-line text describing a stored meter reading, in the form "Meter : (name) Reading :
 * (value) " followed by the units description. It loads the meter from the reading's plant meter
 * key, then the named meter, then the units through the meter type. Each lookup falls back to a
 * newly created object when nothing is found. The text stays empty unless both the meter and the
 * named meter are persistent. The StringBuilder and DAOs are fields that each call resets and the
 * private helpers share.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.WsMeterUnits;
import ie.torletec.hire.WsNamedMeter;

public class MeterReadingUtilities
{
    private StringBuilder meterReadingReportText;
    private WsMeterDAO wsMeterDAO;
    private WsMeterReadingsDAO wsMeterReadingsDAO;
    
    

    public String getMeterReadingReportText(WsMeterReadingsDAO wsMeterReadingsDAO)
    {
        // Reset on each call so that text from an earlier reading is not carried over.
        meterReadingReportText = new StringBuilder();
        this.wsMeterReadingsDAO = wsMeterReadingsDAO;
        
        wsMeterDAO = getWsMeterDAO(wsMeterReadingsDAO);
        
        if(wsMeterDAO.isPersistent())
        {
            buildMeterReadingReportText();
        }
        
        return meterReadingReportText.toString();
    }

    private WsMeterDAO getWsMeterDAO(WsMeterReadingsDAO wsMeterReadingsDAO)
    {
        WsMeterDAO wsMeterDAO = new WsMeterDAO();
        
        try
        {
            // On not-found, the newly created WsMeterDAO is returned and goes to the isPersistent
            // check in getMeterReadingReportText.
            wsMeterDAO = WsMeterDAO.findbyPK(wsMeterReadingsDAO.getPlantMeter());
        }
        catch (JDataNotFoundException ex)
        {

        }
        return wsMeterDAO;
    }

    private void buildMeterReadingReportText()
    {
        WsNamedMeter wsNamedMeter = getWsNamedMeter();
        
        // For a named meter called M1 and a reading of 120, the text is "Meter : (M1) Reading :
        // (120) " followed by the units description.
        if(wsNamedMeter.isPersistent())
           meterReadingReportText.append("Meter : (").append(wsNamedMeter.getMeterName()).append(") Reading : (").append(wsMeterReadingsDAO.getReadingValue()).append(") ").append(getWsMeterUnits(wsNamedMeter).getDescription());
    }

    private WsNamedMeter getWsNamedMeter()
    {
        WsNamedMeter wsNamedMeter = new WsNamedMeter();
        
        try
        {
            wsNamedMeter = WsNamedMeter.findbyPK(wsMeterDAO.getNamedMeter());
        }
        catch (JDataNotFoundException ex)
        {

        }
        return wsNamedMeter;
    }

    private WsMeterUnits getWsMeterUnits(WsNamedMeter wsNamedMeter)
    {
        WsMeterUnits wsMeterUnits = new WsMeterUnits();
        
        try
        {
           // A null anywhere along the type-to-units chain is caught, so a newly created
           // WsMeterUnits is returned and its description is appended.
           wsMeterUnits = wsNamedMeter.getMeterTypeObject().getMeterUnitsObject(); 
        }
        catch (NullPointerException ex)
        {

        }
        return wsMeterUnits;
    }
    
}
