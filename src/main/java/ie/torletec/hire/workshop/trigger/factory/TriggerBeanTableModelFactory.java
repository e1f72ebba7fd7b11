/*
 * Builds a table model that lists the workshop triggers of either a product type or a single item.
 * Each trigger DAO becomes a TriggerTableBean whose columns are filled from the DAO. A
 * namedMeterId of 0 marks a date trigger, and any other value marks a meter trigger. The
 * productType or singleItem given to a build method is kept in a field, because the meter lookup
 * for current readings needs it later.
 */
package ie.torletec.hire.workshop.trigger.factory;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.dao.WsMeterReadingsDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;
import ie.torletec.hire.workshop.trigger.bean.TriggerTableBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TriggerBeanTableModelFactory {

    private ProductType productType;
    private SingleItem singleItem;
    private BeanTableModel beanTableModel;

    private List<WorkshopTriggerDAO> workshopTriggerDAOs = new ArrayList<WorkshopTriggerDAO>();
    private List<TriggerTableBean> triggerTableBeans = new ArrayList<TriggerTableBean>();
    private TriggerDateIntervalBeanListFactory dateIntervalBeanListfactory = new TriggerDateIntervalBeanListFactory();
    private MetersManager metersManager;

    /**
     * With this constructor metersManager stays null, so only the two explicit build methods can
     * be used.
     */
    public TriggerBeanTableModelFactory() {
    }


    public TriggerBeanTableModelFactory(MetersManager metersManager) {
        this.metersManager = metersManager;
    }


    /**
     * A product type is used when the meters manager has one. Otherwise the manager's single item
     * is used.
     */
    public BeanTableModel buildTriggerBeanTableModel() {
        if(metersManager.getProductType() != null) {
            return buildTriggerBeanTableModelForProductType(metersManager.getProductType());
        } else{
            return buildTriggerBeanTableModelForSingleItem(metersManager.getSingleItem());

        }

    }

    /**
     * Stores productType so that findWsMeterDAO can pass it to the meter lookup.
     */
    public BeanTableModel buildTriggerBeanTableModelForProductType(ProductType productType) {
        this.productType = productType;
        workshopTriggerDAOs = WorkshopTriggerDAO.findByProductType(productType.getNsuk());
        buildBeanTableModel();
        return beanTableModel;
    }

    /**
     * Stores singleItem so that findWsMeterDAO can read its pdesc and cod.
     */
    public BeanTableModel buildTriggerBeanTableModelForSingleItem(SingleItem singleItem) {
        this.singleItem = singleItem;
        workshopTriggerDAOs = WorkshopTriggerDAO.findBySingleItem(singleItem.getId());
        buildBeanTableModel();
        return beanTableModel;
    }

    private void buildBeanTableModel() {
        buildTriggerTableBeans();
        beanTableModel = new BeanTableModel(triggerTableBeans, getColumns());
    }

    /**
     * Starts a new list each time, so rows from an earlier build are not carried over.
     */
    private void buildTriggerTableBeans() {
        triggerTableBeans = new ArrayList<TriggerTableBean>();
        for(WorkshopTriggerDAO dao : workshopTriggerDAOs) {
            TriggerTableBean bean = buildTriggerTableBean(dao);
            triggerTableBeans.add(bean);
        }
    }

    private TriggerTableBean buildTriggerTableBean(WorkshopTriggerDAO dao) {
        TriggerTableBean bean = new TriggerTableBean(dao);
        setMeterType(bean, dao);
        setJobType(bean, dao);
        setTriggerValue(bean, dao);
        setReoccurEvery(bean, dao);
        setCurrentValue(bean, dao);
        setTimesTriggered(bean, dao);
        return bean;
    }

    /**
     * Date triggers show "Date". Meter triggers show the name of their named meter, looked up by
     * its id.
     */
    private void setMeterType(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        if(dao.getNamedMeterId() == 0) {
            bean.setMeterType("Date");
            return;
        } else {
            bean.setMeterType(WsNamedMeter.findbyPK(dao.getNamedMeterId()).getMeterName());
        }
    }

    private void setJobType(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        bean.setJobType(WsJobType.findbyPK(dao.getWsJobTypeId()).getDescription());
    }

    /**
     * Date triggers format their date as a two-digit day, a two-digit month and a four-digit year,
     * separated by slashes. Meter triggers show the meter value's toString.
     */
    private void setTriggerValue(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        if(dao.getNamedMeterId() == 0) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            bean.setTriggerValue(format.format(dao.getTriggerDateValue()));
            return;
        } else{
            bean.setTriggerValue(dao.getTriggerMeterValue().toString());
        }
    }

    private void setReoccurEvery(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        if(dao.getNamedMeterId() == 0) {
            if(dao.isReoccur()) {
                // Turns the stored amount and Calendar field into a label. For example, 2 with
                // Calendar.MONTH becomes "Two Months".
                DateIntervalBean dateIntervalBean =
                    dateIntervalBeanListfactory.getDateIntervalBean(dao.getReoccurDateEvery(), dao.getReoccurDateUnitType());
                bean.setReoccurEvery(dateIntervalBean.getDescription());
            } else {
                bean.setReoccurEvery("Once Off");
            }
        } else {
            if(dao.isReoccur()) {
                // For meter triggers the step is shown as a raw number.
                bean.setReoccurEvery(dao.getReoccurMeterEvery().toString());
            } else {
                bean.setReoccurEvery("Once Off");
            }
        }
    }

    /**
     * Date triggers show today's date in the same format as the trigger date, so the two can be
     * compared in the row.
     */
    private void setCurrentValue(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        if(dao.getNamedMeterId() == 0) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            bean.setCurrentValue(format.format(new Date()));
            return;
        } else{
            setCurrentMeterValue(bean, dao);
        }
    }

    /**
     * When no meter is found, the value shown is "0".
     */
    private void setCurrentMeterValue(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        WsMeterDAO wsMeterDAO = getWsMeterDAO(dao);

        if(wsMeterDAO != null) {
            setCurrentMeterValueFromReadings(bean, wsMeterDAO);
        } else {
            bean.setCurrentValue(BigDecimal.ZERO.toString());
        }
    }

    /**
     * A JDataNotFoundException is turned into a null return.
     */
    private WsMeterDAO getWsMeterDAO(WorkshopTriggerDAO dao) {
        WsMeterDAO wsMeterDAO = null;

        try {
            wsMeterDAO = findWsMeterDAO(dao);
            } catch(JDataNotFoundException ex) {
            // no meter found: caller treats null as a zero reading
        }

        return wsMeterDAO;
    }

    private WsMeterDAO findWsMeterDAO(WorkshopTriggerDAO dao) {
        WsMeterDAO wsMeterDAO;

        // A trigger with a product-type id uses the stored productType. Any other trigger uses the
        // stored singleItem. These only match the build method that was called if the trigger came
        // from that same lookup.
        if(dao.getProductTypeId() != 0) {
            wsMeterDAO = WsMeterDAO.findMeterByProductTypeNamedMeter(productType, dao.getNamedMeterId());
        } else {
            wsMeterDAO = WsMeterDAO.findMeterByPdescCodNamedMeter(singleItem.getPdesc(), singleItem.getCod(), dao.getNamedMeterId());
        }
        return wsMeterDAO;
    }

    private void setCurrentMeterValueFromReadings(TriggerTableBean bean, WsMeterDAO wsMeterDAO) {
        // The first reading the finder returns is shown, and an empty result shows "0".
        List<WsMeterReadingsDAO> wsMeterReadingsDAOs = WsMeterReadingsDAO.findMeterReadingsByNsukDesc(wsMeterDAO.getNsuk());
        if(!wsMeterReadingsDAOs.isEmpty()) {
            bean.setCurrentValue(wsMeterReadingsDAOs.get(0).getReadingValue().toString());
        } else {
            bean.setCurrentValue(BigDecimal.ZERO.toString());
        }
    }

    private void setTimesTriggered(TriggerTableBean bean, WorkshopTriggerDAO dao) {
        bean.setTriggerFiredCount(dao.getTimesTriggered());
    }

    /**
     * Maps each column header to the name of the TriggerTableBean property that supplies its
     * values.
     */
    private static LinkedMap getColumns() {
        LinkedMap map = new LinkedMap();
        map.put("Trigger ID", "triggerId");
        map.put("Meter Type", "meterType");
        map.put("JobType", "jobType");
        map.put("Current Value", "currentValue");
        map.put("Trigger At", "triggerValue");
        map.put("Re Occur Every", "reoccurEvery");
        map.put("# Fired Already", "triggerFiredCount");
        return map;
    }
}
