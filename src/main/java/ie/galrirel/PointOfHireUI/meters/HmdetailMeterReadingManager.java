/*
 * Saves the meter reading held on an Hmdetail as a WsMeterReadingsDAO and keeps a map row linking
 * the detail to that reading. saveReading does nothing when the detail has no meter. Otherwise it
 * looks for an existing map row. If it finds one, it rewrites the mapped reading, or saves a
 * replacement and points the map at it when that reading is gone. If it finds none, it saves the
 * meter when needed, saves a new reading and creates the map row. The two DAO fields are filled by
 * these lookups and reused by the later steps of the same call.
 */
package ie.galrirel.PointOfHireUI.meters;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.HmdetailMeterreadingMapDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.Hmdetail;

import java.util.Date;

public class HmdetailMeterReadingManager
{
   private Hmdetail hmdetail;
   /**
    * Filled by haveHmdetailMeterreadingMapDAO and read by handleUpdatingWsMeterReading, so the
    * lookup must run before the update path.
    */
   private HmdetailMeterreadingMapDAO hmdetailMeterreadingMapDAO;
   private WsMeterReadingsDAO wsMeterReadingsDAO;
   
    public HmdetailMeterReadingManager(Hmdetail hmdetail)
    {
        this.hmdetail = hmdetail;
    }
    
    
    public void saveReading()
    {
        if(hmdetail.getWsMeterDAO() == null)
            return;
        
        if(haveHmdetailMeterreadingMapDAO())
            handleUpdatingWsMeterReading();
        else
            handleCreatingWsMeterReading();
        
    }

    private boolean haveHmdetailMeterreadingMapDAO()
    {
        try
        {
            // A not-found lookup becomes null; a returned DAO that is not persistent also counts
            // as no map.
            hmdetailMeterreadingMapDAO = HmdetailMeterreadingMapDAO.findbyHmdetailId(hmdetail.getId());
        }
        catch(JDataNotFoundException nf)
        {
            hmdetailMeterreadingMapDAO = null;
        }
        
        if(hmdetailMeterreadingMapDAO != null && hmdetailMeterreadingMapDAO.isPersistent())
          return true;
        else
          return false;
    }

    private void handleUpdatingWsMeterReading()
    {
        boolean mappedReadingMissing = false;
        try
        {
            wsMeterReadingsDAO = WsMeterReadingsDAO.findbyPK(hmdetailMeterreadingMapDAO.getWsMeterReadingsId());
        }
        catch (JDataNotFoundException nf)
        {
            // If the mapped reading has gone, a new reading is saved and the map is pointed
            // at it.
            wsMeterReadingsDAO = new WsMeterReadingsDAO();
            mappedReadingMissing = true;
        }

        try
        {
            // The reading is saved first, and only then is its nsuk written into the map, so the
            // map row refers to the stored reading.
            saveReadingForThisMeter();
            if(mappedReadingMissing)
            {
                hmdetailMeterreadingMapDAO.setWsMeterReadingsId(wsMeterReadingsDAO.getNsuk());
                hmdetailMeterreadingMapDAO.save();
            }
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to Save meter Reading", ex);
        }
    }
    

    private void handleCreatingWsMeterReading()
    {
        wsMeterReadingsDAO = new WsMeterReadingsDAO();
        
        try
        {
            // Order matters: the meter is saved before its nsuk is copied into the reading, and
            // the reading is saved before its nsuk is copied into the map row.
            createAndSaveWsMeterDAOIfNecessary();
            saveReadingForThisMeter();
            saveHmdetailMeterreadingMapDAO();
        }
        catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to Save meter Reading", ex);
        }
    }
    
    
    private void createAndSaveWsMeterDAOIfNecessary() throws JDataUserException
    {
        if(!hmdetail.getWsMeterDAO().isPersistent())
        {
            hmdetail.getWsMeterDAO().save();  
        }
    } 
    
    
    private void saveReadingForThisMeter() throws JDataUserException
    {
        // Every field is rewritten on each save, so updating a mapped reading also replaces its
        // date with the current operating date and its time with now.
        wsMeterReadingsDAO.setPlantMeter(hmdetail.getWsMeterDAO().getNsuk());
        wsMeterReadingsDAO.setReadingValue(hmdetail.getWsMeterReadingValue());
        wsMeterReadingsDAO.setReadingDate(SystemInfo.getOperatingDate());
        wsMeterReadingsDAO.setReadingTime(new Date());
        wsMeterReadingsDAO.setReadBy(SystemInfo.getOperator().getCod());
        // Fixed values are written for pdesc, cod, asset register and job on every reading saved
        // here.
        wsMeterReadingsDAO.setPdesc("none");
        wsMeterReadingsDAO.setCod("none");
        wsMeterReadingsDAO.setAssetReg("H");
        wsMeterReadingsDAO.setJob(-1);
        wsMeterReadingsDAO.save();
    }
    
    
    private void saveHmdetailMeterreadingMapDAO() throws JDataUserException
    {
        hmdetailMeterreadingMapDAO = new HmdetailMeterreadingMapDAO();
        hmdetailMeterreadingMapDAO.setHmdetailId(hmdetail.getId());
        hmdetailMeterreadingMapDAO.setWsMeterReadingsId(wsMeterReadingsDAO.getNsuk());
        hmdetailMeterreadingMapDAO.save();
    } 
}
