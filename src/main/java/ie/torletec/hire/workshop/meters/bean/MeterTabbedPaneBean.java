package ie.torletec.hire.workshop.meters.bean;

import ie.galrirel.common.BeanTableModel;

/**
 * Bean containing all data to generate a single Meter tabbed pane panel 
 * for the WS Meter screen.
 * 
 * @see WsMeterDAO
 * @see MeterTableBean
 *
 */
public class MeterTabbedPaneBean {
    /**
     * Holds the readings table shown in this tab; stays null on a bean built by the no-argument
     * constructor and never given a model.
     */
    private BeanTableModel beanTableModel;
    private String tabbedPaneHeader;
    /**
     * NSUK of the <code>WsMeterDAO</code>.
     */
    private int meterId;

    public MeterTabbedPaneBean() {
    }

    public BeanTableModel getBeanTableModel() {
        return beanTableModel;
    }

    public void setBeanTableModel(BeanTableModel beanTableModel) {
        this.beanTableModel = beanTableModel;
    }

    public String getTabbedPaneHeader() {
        return tabbedPaneHeader;
    }

    public void setTabbedPaneHeader(String tabbedPaneHeader) {
        this.tabbedPaneHeader = tabbedPaneHeader;
    }

    public int getMeterId() {
        return meterId;
    }

    /**
     * Set to 0 for the aggregated "All" tab, which has no single meter behind it.
     */
    public void setMeterId(int meterId) {
        this.meterId = meterId;
    }

   
}
