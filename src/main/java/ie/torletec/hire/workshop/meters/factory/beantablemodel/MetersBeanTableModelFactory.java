package ie.torletec.hire.workshop.meters.factory.beantablemodel;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.WsMeterType;
import ie.torletec.hire.WsMeterUnits;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Factory to transform meter database data into tabbed pane panels to display
 * in the WS Meter screen.
 * A tab is generated for each meter, each with its own table.
 * An aggregated view of all meters can be constructed by placing all the
 * meter readings into one object.
 * Only Meters with at least one <code>WsMeterReadingsDAO</code> record
 * can be added to a meter tabbed pane.
 *
 * @see MeterTabbedPaneBean
 * @see MeterTableBean
 *
 */
public class MetersBeanTableModelFactory {

    /**
     * Filled by buildMeterTabbedPaneBeans; each call appends again, so repeated calls on one
     * factory repeat the tabs.
     */
    private List<MeterTabbedPaneBean> meterTabbedPaneBeans = new ArrayList<MeterTabbedPaneBean>();
    private List<WsMeterDAO> wsMeterDAOs = new ArrayList<WsMeterDAO>();
    private List<BeanTableModel> beanTableModels = new ArrayList<BeanTableModel>();
    private MeterTabbedPaneBean allMetersTabbedPaneBean = new MeterTabbedPaneBean();
    /**
     * The list of MeterTableBeans that will be used to populate the BeanTableModels.
     * There could be many bean table models in the factory.
     * One for each tabbed pane if using a tabbed pane.
     */
    private List<MeterTableBean> meterTableBeans = new ArrayList<MeterTableBean>();

    private WsJob thisJob = null;

    /**
     * Create factory with a list of meters to build tables for.
     * @param wsMeterDAOs
     */
    public MetersBeanTableModelFactory(List<WsMeterDAO> wsMeterDAOs) {
        // Keeps the caller's list itself; later changes to that list change which meters are
        // built.
        this.wsMeterDAOs = wsMeterDAOs;
    }

    /**
     * Create factory for the meter readings recorded on a Job.
     * @param aJob
     */
    public MetersBeanTableModelFactory(WsJob aJob) {
        // The meter list stays empty here, so the meter-based build methods return empty results
        // for a job-built factory.
        thisJob = aJob;
    }

    /**
     * Generate a single tabbed pane bean holding the readings of all meters.
     */
    public MeterTabbedPaneBean buildAllMeterTabbedPaneBean() {
        // With no meters the previous bean is returned, which starts as an empty bean with no
        // table model and meter id 0.
        if (!wsMeterDAOs.isEmpty()) {
            allMetersTabbedPaneBean = buildAllMeterTableBean(wsMeterDAOs);
        }
        return allMetersTabbedPaneBean;
    }

    private MeterTabbedPaneBean buildAllMeterTableBean(List<WsMeterDAO> wsMeterDAOs) {
        // Reset so the "All" table holds only readings gathered in this call.
        meterTableBeans = new ArrayList<MeterTableBean>();
        for (WsMeterDAO wsMeterDAO : wsMeterDAOs) {
            buildTableBeanModelForMeter(wsMeterDAO);
        }
        // Sorted with MeterTableBean.compareTo, which only looks at job number.
        Collections.sort(meterTableBeans);
        BeanTableModel meterBeanTableModel = new BeanTableModel(meterTableBeans, getColumns());

        // The "All" tab is only produced when at least one reading was found; otherwise an empty
        // bean without a table model is returned.
        if (!meterTableBeans.isEmpty()) {
            return addMeterTabbedPaneBean(meterBeanTableModel, constructAllMeterTableBean());
        }
        return new MeterTabbedPaneBean();
    }

    private MeterTableBean constructAllMeterTableBean() {
        MeterTableBean bean = new MeterTableBean();
        bean.setMeterName("All");
        // A null meter makes addMeterTabbedPaneBean give this tab meter id 0.
        bean.setWsMeterDAO(null);
        return bean;
    }

    /**
     * Retrieve a List of <code>MeterTabbedPaneBean</code> objects
     * built on the <code>WsMeterDAO</code> objects supplied as arguments
     * of the MetersBeanTableModelFactory, e.g.:
     * <pre>
     * <code>new MetersBeanTableModelFactory(aList<WsMeterDAO>).buildMeterTabbedPaneBeans();</code>
     * </pre>
     */
    public List<MeterTabbedPaneBean> buildMeterTabbedPaneBeans() {
        // Readings are looked up only when meters were supplied; with none, the list comes back
        // empty.
        if (!wsMeterDAOs.isEmpty()) {
            buildMeterTableBeanModels(wsMeterDAOs);
        }
        return meterTabbedPaneBeans;
    }

    /**
     * Builds one <code>MeterTabbedPaneBean</code> per meter, each with its own
     * <code>BeanTableModel</code> of that meter's readings.
     */
    private void buildMeterTableBeanModels(List<WsMeterDAO> wsMeterDAOs) {
        //Need to add check for duplicates.

        for (WsMeterDAO wsMeterDAO : wsMeterDAOs) {
            // A fresh list per meter so each tab's table holds only that meter's readings.
            meterTableBeans = new ArrayList<MeterTableBean>();
            buildTableBeanModelForMeter(wsMeterDAO);

            BeanTableModel meterBeanTableModel = new BeanTableModel(meterTableBeans, getColumns());
            //Only generate a meter tab if the table has data.
            if (!meterTableBeans.isEmpty()) {
                // The tab header and meter id come from the first reading's bean, since every bean
                // in this list carries the same meter.
                MeterTabbedPaneBean meterTabbedPaneBean = addMeterTabbedPaneBean(meterBeanTableModel, 
                        meterTableBeans.get(0));
                meterTabbedPaneBeans.add(meterTabbedPaneBean);
            }
                                  
          
        }
    }

    private void buildTableBeanModelForMeter(WsMeterDAO wsMeterDAO) {
        // Readings are fetched by the meter's NSUK; a meter with no readings adds nothing and so
        // gets no tab.
        List<WsMeterReadingsDAO> meterReadings = WsMeterReadingsDAO.findMeterReadings(wsMeterDAO.getNsuk());
        // This initial bean is overwritten on each pass and never added itself.
        MeterTableBean bean = new MeterTableBean();
        for (WsMeterReadingsDAO meterReading : meterReadings) {
            bean = buildMeterTableBean(wsMeterDAO, meterReading);
            meterTableBeans.add(bean);
        }

    }

    /**
     * @todo check if this object was passed a job id in the constructor.
     */
    private void buildTableBeanModelForJob() {
        // Needs a factory built with a job; with the meter-list constructor thisJob is null.
        List<WsMeterReadingsDAO> meterReadings = WsMeterReadingsDAO.findMeterReadingsByJobId(thisJob.getNsuk());                
        MeterTableBean bean = new MeterTableBean();
        for (WsMeterReadingsDAO meterReading : meterReadings) {
            bean = buildMeterTableBean(thisJob, meterReading);
            meterTableBeans.add(bean);
        }
        
    }

    /**
     * Builds a BeanTableModel of the meter readings recorded on the job.
     */
    public BeanTableModel getBeanTableModelForJob() {
        // Reset so only this job's readings appear in the returned table.
        meterTableBeans = new ArrayList<MeterTableBean>();
        buildTableBeanModelForJob();
        return new BeanTableModel(meterTableBeans, getColumns());
    }

    /**
     * Builds the MeterTableBeans of the meter readings recorded on the job.
     */
    public List<MeterTableBean> getMeterTableBeansForJob() {
        meterTableBeans = new ArrayList<MeterTableBean>();
        buildTableBeanModelForJob();
        return meterTableBeans;
    }

    /**
     * Wraps a table model in a tabbed pane bean headed by the bean's meter name.
     * @param meterBeanTableModel
     * @param bean
     */
    private MeterTabbedPaneBean addMeterTabbedPaneBean(BeanTableModel meterBeanTableModel, MeterTableBean bean) {
        MeterTabbedPaneBean meterTabbedPaneBean = new MeterTabbedPaneBean();
        meterTabbedPaneBean.setBeanTableModel(meterBeanTableModel);
        meterTabbedPaneBean.setTabbedPaneHeader(bean.getMeterName());
        // A null meter marks the aggregated "All" tab, which gets meter id 0.
        if (bean.getWsMeterDAO() != null) {
            meterTabbedPaneBean.setMeterId(bean.getWsMeterDAO().getNsuk());
        } else {
            meterTabbedPaneBean.setMeterId(0);
        }
        return meterTabbedPaneBean;
    }

    private MeterTableBean buildMeterTableBean(WsMeterDAO wsMeterDAO, WsMeterReadingsDAO wsMeterReadingDAO) {
        MeterTableBean bean = new MeterTableBean(wsMeterDAO);
        // Name, type and units come from a chain of lookups: named meter, then its meter type,
        // then that type's units.
        WsNamedMeter wsNamedMeter = WsNamedMeter.findbyPK(wsMeterDAO.getNamedMeter());
        bean.setMeterName(wsNamedMeter.getMeterName());

        WsMeterType wsMeterType = WsMeterType.findbyPK(wsNamedMeter.getMeterType());
        bean.setMeterType(wsMeterType.getDescription());

        WsMeterUnits wsMeterUnits = WsMeterUnits.findbyPK(wsMeterType.getMeterUnits());
        bean.setMeterUnits(wsMeterUnits.getDescription());

        assignLastReadingValues(bean, wsMeterReadingDAO);
        assignJobType(bean, wsMeterReadingDAO);

        return bean;
    }


    private MeterTableBean buildMeterTableBean(WsJob aWsJob, WsMeterReadingsDAO wsMeterReadingDAO) {
        // Job readings may span several meters, so the meter is looked up per reading from its
        // plant meter key.
        WsMeterDAO wsMeterDAO = WsMeterDAO.findbyPK(wsMeterReadingDAO.getPlantMeter());
        MeterTableBean bean = new MeterTableBean(aWsJob, wsMeterDAO);
        WsNamedMeter wsNamedMeter = WsNamedMeter.findbyPK(wsMeterDAO.getNamedMeter());
        bean.setMeterName(wsNamedMeter.getMeterName());

        WsMeterType wsMeterType = WsMeterType.findbyPK(wsNamedMeter.getMeterType());
        bean.setMeterType(wsMeterType.getDescription());

        bean.setMeterUnits(WsMeterUnits.findbyPK(wsMeterType.getMeterUnits()).getDescription());

        assignLastReadingValues(bean, wsMeterReadingDAO);
        assignJobType(bean, wsMeterReadingDAO);

        return bean;
    }

    private void assignLastReadingValues(MeterTableBean bean, WsMeterReadingsDAO wsMeterReadingsDAO) {
        //Operator
        bean.setLastReadBy(this.getOperatorName(new Integer(wsMeterReadingsDAO.getReadBy()).shortValue()));
        //Date
        bean.setLastReadDate(wsMeterReadingsDAO.getReadingDate());
        //Time
        bean.setLastReadTime(wsMeterReadingsDAO.getReadingTime());
        //Value
        bean.setLastReadValue(wsMeterReadingsDAO.getReadingValue());
        //Job
        bean.setJobNumber(wsMeterReadingsDAO.getJob());
    }

    /**
     * Falls back to looking the job up by job number when no job has that primary key.
     * @param bean
     * @param wsMeterReadingsDAO
     */
    private void assignJobType(MeterTableBean bean, WsMeterReadingsDAO wsMeterReadingsDAO) {
        // Job 0 means the reading was not recorded on a job, so the job type stays null.
        if(wsMeterReadingsDAO.getJob() == 0){
            return;
        }
        try {
            // The reading's job value is tried first as a job primary key.
            WsJob job = WsJob.findbyPK(wsMeterReadingsDAO.getJob());
            bean.setJobType(job.getJobTypeObject().getDescription());
        } catch (JDataNotFoundException nf) {
            // A job number that also matches no job leaves this lookup without a job type for the
            // reading.
            bean.setJobType(WsJob.findByJobNumber(wsMeterReadingsDAO.getJob()).getJobTypeObject().getDescription());
        }

    }

    private String getOperatorName(short operatorCode) {
        Operator operator = Operator.findbyPK(operatorCode);
        // An unknown operator shows as an empty "Read By" cell instead of failing.
        if (operator == null) {
            return "";
        } else {
            return operator.getUsername();
        }

    }

    /** 
     * The table's configuration of how its table is to be displayed.
     * Shared by all the table bean models. 
     * @return LinkedMap
     */
    private static LinkedMap getColumns() {
        // Keys are column headers and values are MeterTableBean property names; insertion order
        // sets column order.
        LinkedMap map = new LinkedMap();
        map.put("Job", "jobNumber");
        map.put("JobType", "jobType");
        map.put("Units", "meterUnits");
        map.put("Date", "lastReadDate");
        map.put("Value", "lastReadValue");
        map.put("Read By", "lastReadBy");

        return map;
    }
}
