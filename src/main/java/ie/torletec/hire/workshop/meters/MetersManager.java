package ie.torletec.hire.workshop.meters;

import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;
import ie.torletec.hire.workshop.meters.bean.MeterTableBean;
import ie.torletec.hire.workshop.meters.factory.beantablemodel.MetersBeanTableModelFactory;
import ie.torletec.hire.workshop.meters.factory.metermaintenace.MeterMaintenance;
import ie.torletec.hire.workshop.meters.factory.metermaintenace.MeterMaintenanceFactory;
import ie.torletec.hire.workshop.trigger.factory.TriggerBeanTableModelFactory;

import java.util.List;

/**
 * KM:Miles & Hours mannager
 * The factories which are accessed provide beans which can be added to ui components
 * 
 *
 */
public class MetersManager {

	private MeterMaintenance meterMaintenance;
	private MetersBeanTableModelFactory meterBeanTableModelFactory;
	private ProductType productType;
	private String pdesc;
	private String cod;
	private SingleItem singleItem;

	/**
	 * ProductType - may be null
	 * single item may be null
	 * 
	 * @param productType
	 */
	public MetersManager(ProductType productType) {
		// Meter maintenance comes from the product type, and no single item is tied to this
		// manager.
		meterMaintenance = MeterMaintenanceFactory.createMeterMaintenance(productType);
		setProductType(productType);
		setSingleItem(null);
	}
	
	/**
	 * pdesc and COD - may be null *** consider nullsafe methods ***
	 * product type may be null
	 * single item may be null
	 * 
	 * @param pdesc
	 * @param cod
	 */
	public MetersManager(String pdesc, String cod) {
		// The single item is looked up from pdesc and cod, and the product type is left null. The
		// pdesc and cod fields themselves are not set by this constructor, so getPdesc and getCod
		// return null until their setters are called.
		meterMaintenance = MeterMaintenanceFactory.createMeterMaintenance(pdesc, cod);
		setSingleItem(pdesc, cod);
		setProductType(null);
	}
	
	/**
	 *  
	 *  @return List<WsMeterDAO> - meters for this product
	 */
	public List<WsMeterDAO> getMeters() {
		return meterMaintenance.getMeters();
	}

	/**
	 * 
	 * @param wsMeterDAO add the meter dao
	 */
	public void addMeterDAO(WsMeterDAO wsMeterDAO) {
		meterMaintenance.addMeter(wsMeterDAO);
	}
	
	/**
	 * 
	 * @param wsMeterDAO delete/remove a meter dao
	 */
	public void deleteMeterDAO(WsMeterDAO wsMeterDAO) {
		meterMaintenance.deleteMeter(wsMeterDAO);
	}

	/**
	 * 
	 * @param meterTableBean - deletes/removes the meter dao held by this bean
	 */
	public void deleteMeterTableBean(MeterTableBean meterTableBean) {
		deleteMeterDAO(meterTableBean.getWsMeterDAO());
	}
	
	/**
	 * 
	 * @param namedMeter
	 * @return the meter dao for the named meter
	 * 
	 */
	public WsMeterDAO findWsMeterDAOForThisNamedMeter(int namedMeter) {
		return meterMaintenance.findWsMeterDAOForThisNamedMeter(namedMeter);
	}

	/**
	 * 
	 * @return a list of beans, suitable for adding up each component to
	 * a set of panes in a tabbed pane.
	 * 
	 */
	public List<MeterTabbedPaneBean> getMeterTabbedPaneBeans() {
		// A new factory is built from the current meter list on each call, so the beans reflect
		// any meters added or deleted since the last call.
		this.meterBeanTableModelFactory = new MetersBeanTableModelFactory(this.meterMaintenance.getMeters());
		return this.meterBeanTableModelFactory.buildMeterTabbedPaneBeans();
	}

	
	/**
	 *  
	 * @return a single bean covering all meters
	 */
	public MeterTabbedPaneBean getAllMetersTabbedBean() {
		// The factory is rebuilt here for the same reason, and it replaces the one kept by
		// getMeterTabbedPaneBeans.
		this.meterBeanTableModelFactory = new MetersBeanTableModelFactory(this.meterMaintenance.getMeters());
		return this.meterBeanTableModelFactory.buildAllMeterTabbedPaneBean();
	}
	

	public BeanTableModel getTriggerBeanTableModel() {
		// The trigger factory is given this whole manager rather than just the meter list.
		return new TriggerBeanTableModelFactory(this).buildTriggerBeanTableModel();
		
	}

	public void refresh() {
		this.meterMaintenance.refresh();
	}

	public WsMeterDAO createNewWsMeterDAOWithoutNamedMeterAssigned() {
		return this.meterMaintenance.createNewWsMeterDAOWithoutNamedMeterAssigned();
	}

	public ProductType getProductType() {
		return productType;
	}

	public void setProductType(ProductType productType) {
		this.productType = productType;
	}


	public String getPdesc() {
		return pdesc;
	}

	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}

	public String getCod() {
		return cod;
	}

	public void setCod(String cod) {
		this.cod = cod;
	}

	public SingleItem getSingleItem() {
		return singleItem;
	}

	public void setSingleItem(SingleItem singleItem) {
		this.singleItem = singleItem;
	}
	
	/**
	 * This replaces any single item already held with the result of the lookup. It does not update
	 * the pdesc and cod fields.
	 */
	public void setSingleItem(String pdesc, String cod) {
		this.singleItem = SingleItem.findbyPdescCod(pdesc, cod);
	}
	

}
