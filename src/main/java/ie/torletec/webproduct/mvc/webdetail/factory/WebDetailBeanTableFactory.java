/*
 * Turns a list of ProductType into a BeanTableModel. The beans come from WebDetailBeanListFactory,
 * and the columns map header text to bean property names. Both field initialisers are replaced in
 * the constructor.
 */
package ie.torletec.webproduct.mvc.webdetail.factory;

import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.util.ArrayList;
import java.util.List;

public class WebDetailBeanTableFactory
{
	private BeanTableModel webDetailBeanTableModel = new BeanTableModel();
	private WrappedList webDetailBeanList = new WrappedList(new ArrayList<WebDetailBean>());

	private List<ProductType> productTypeList;

	public WebDetailBeanTableFactory(List<ProductType> productTypeList) {
		this.productTypeList = productTypeList;

		createListOfWebDetailBeans();
		// The bean list has to be built first because the model is constructed from it.
		webDetailBeanTableModel = new BeanTableModel(webDetailBeanList, createColumns());
	}

	private void createListOfWebDetailBeans() {
		WebDetailBeanListFactory factory = new WebDetailBeanListFactory(productTypeList);
		webDetailBeanList = factory.getWebDetailBeanList();
	}
	
	private LinkedMap createColumns() {
		// LinkedMap keeps insertion order, so the order of these put calls is the column order.
		LinkedMap columns = new LinkedMap();
		
		// Each value matches the bean's getter and setter names, for example liveCurrently for
		// getLiveCurrently, rather than the field name currentlyLive.
		columns.put("PLU", "productType");
		columns.put("Title", "title");
		columns.put("Description(Long)", "longDescription");
		columns.put("Brand", "brand");
		columns.put("PriceList", "priceList");
		columns.put("Sell Price", "sellPrice");
		columns.put("Product Listing", "productTypeListing");
		columns.put("Transport Type", "transportType");
		columns.put("Deploy To Website", "liveCurrently");
		
		return columns;
	}
	
	public BeanTableModel getBeanTableModel() {
		return webDetailBeanTableModel;
	}
}
