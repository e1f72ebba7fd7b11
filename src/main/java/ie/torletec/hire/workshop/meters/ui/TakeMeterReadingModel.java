/*
 * Records meter readings: saveMeterReading first saves the given WsMeterDAO if it is not yet
 * persistent, then creates and saves a WsMeterReadingsDAO tied to it by its nsuk and stamped with
 * the operating date, the current time, the operator's code and jobId, and finally notifies
 * Observers with this model. getNamedMeterCombo fills a combo of WsNamedMeter entries ordered by
 * DescriptionComparator and preselects the meter's named meter when the DAO is already persistent.
 * setJobId should be called before saving, since jobId is copied into each reading and is 0 if
 * never set.
 */
package ie.torletec.hire.workshop.meters.ui;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.WsNamedMeter;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Observable;

public class TakeMeterReadingModel extends Observable{

    OmniCombo meterCombo = new OmniCombo();
    protected WsMeterDAO wsMeterDAO; 
    protected BigDecimal readingValue;
    private int jobId;
    
    OmniCombo getNamedMeterCombo(WsMeterDAO wsMeterDAO) {
        meterCombo.init(WsNamedMeter.class, new String[] { "meter_name" }, new DescriptionComparator(), false);
        setSelectedMeterInCombo(wsMeterDAO);
        return meterCombo;
    }
    
    
    private void setSelectedMeterInCombo(WsMeterDAO wsMeterDAO) {
        if(! wsMeterDAO.isPersistent()) {
            return;
        }
        meterCombo.setSelectedItem(WsNamedMeter.findbyPK(wsMeterDAO.getNamedMeter()));
    }

    /**
     * Observers are notified only after both saves succeed; a JDataUserException comes out as a
     * RuntimeException and skips the notification.
     */
    public WsMeterDAO saveMeterReading(WsMeterDAO wsMeterDAO, BigDecimal value) {
        this.wsMeterDAO = wsMeterDAO;
        this.readingValue = value;
        handleSave();
        setChanged();
        notifyObservers(this);
        return wsMeterDAO;
    }


    private void handleSave() {
        try {
            createAndSaveWsMeterDAOIfNecessary();
            saveReadingForThisMeter();
        } catch (JDataUserException ex) {
            throw new RuntimeException("Failed to Save meter Reading", ex);
        }
    }

    
    private void createAndSaveWsMeterDAOIfNecessary() throws JDataUserException{
        // Runs before the reading is built, which reads the meter's nsuk.
        if(! wsMeterDAO.isPersistent())
        {
            wsMeterDAO.save();
        }
    }


    private void saveReadingForThisMeter() throws JDataUserException {
        WsMeterReadingsDAO wsMeterReadingsDAO = new WsMeterReadingsDAO();
        wsMeterReadingsDAO.setPlantMeter(wsMeterDAO.getNsuk());
        wsMeterReadingsDAO.setReadingValue(readingValue);
        wsMeterReadingsDAO.setReadingDate(ie.galrirel.accounts.common.SystemInfo.getOperatingDate());
        wsMeterReadingsDAO.setReadingTime(new Date());
        wsMeterReadingsDAO.setReadBy(SystemInfo.getOperator().getCod());
        wsMeterReadingsDAO.setPdesc("none");
        wsMeterReadingsDAO.setCod("none");
        wsMeterReadingsDAO.setAssetReg("H");
        wsMeterReadingsDAO.setJob(getJobId());
        wsMeterReadingsDAO.save();
    }


    public int getJobId() {
        return jobId;
    }
    
    public void setJobId(int jobNumber) {
        this.jobId = jobNumber;
    }
}
