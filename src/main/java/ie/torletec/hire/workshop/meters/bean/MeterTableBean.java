package ie.torletec.hire.workshop.meters.bean;

import ie.torletec.dao.WsMeterDAO;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Bean containing all the data to generate a single <code>MeterTabbedPaneBean</code>.
 * 
 * @see MeterTabbedPaneBean
 */
public class MeterTableBean implements Comparable<MeterTableBean> {

    private String meterName;
    /** The meter type description. */    
    private String meterType;
    private String meterUnits;
    private Date lastReadDate;

    private BigDecimal lastReadValue;
    /** The <code>Operator</code> username. */    
    private String lastReadBy;
    private Date lastReadTime;
    private WsMeterDAO wsMeterDAO;
    /** The Job Number the meter reading was recorded in. */
    private int jobNumber;
    /**
     * The description of the type of Job the meter reading was recorded in.
     */    
    private String jobType;

    public MeterTableBean(){
    }

    /**
     * Only the meter is set; name, type, units and reading fields stay null until assigned.
     */
    public MeterTableBean(WsMeterDAO dao){
        this.setWsMeterDAO(dao);
    }

    /**
     * The job argument is not stored; only the meter is kept, so job number and job type must be
     * set separately.
     */
    public MeterTableBean(WsJob aJob, WsMeterDAO aWsMeterDAO) {
        this.setWsMeterDAO(aWsMeterDAO);
    }

    public String getMeterName() {
        return meterName;
    }

    public void setMeterName(String meterName) {
        this.meterName = meterName;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getMeterUnits() {
        return meterUnits;
    }

    public void setMeterUnits(String meterUnits) {
        this.meterUnits = meterUnits;
    }

    public Date getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(Date lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public BigDecimal getLastReadValue() {
        return lastReadValue;
    }

    public void setLastReadValue(BigDecimal lastReadValue) {
        this.lastReadValue = lastReadValue;
    }

    public String getLastReadBy() {
        return lastReadBy;
    }

    public void setLastReadBy(String lastReadBy) {
        this.lastReadBy = lastReadBy;
    }

    public Date getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(Date lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public WsMeterDAO getWsMeterDAO() {
        return wsMeterDAO;
    }

    public void setWsMeterDAO(WsMeterDAO wsMeterDAO) {
        this.wsMeterDAO = wsMeterDAO;
    }

    public int getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(int jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * Orders by job number only, highest job number first: returns -1 when this job number is
     * greater, 1 when it is smaller, and 0 when the job numbers are equal.
     */
    @Override
    public int compareTo(MeterTableBean o) {
        // For job numbers 5 and 3, compare(5,3) gives -1 and compare(3,5) gives 1.
        return Integer.compare(o.jobNumber, this.jobNumber);
    }

}
