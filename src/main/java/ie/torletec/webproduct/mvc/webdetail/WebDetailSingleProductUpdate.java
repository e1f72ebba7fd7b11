/*
 * Wraps one ProductType in a one-element list and, when updateProducts is called, starts a new
 * thread. That thread builds a ListFromProductTypeList strategy from the list and passes it to
 * ProductExportModel.runProductUpdate, then prints the returned response to standard output. The
 * strategy and serverResponse fields are written only on that background thread, so neither can be
 * assumed set when updateProducts returns.
 */
package ie.torletec.webproduct.mvc.webdetail;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.webproduct.mvc.webproduct.productexport.ProductExportModel;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.GeneratedWebProductsListStrategy;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy.ListFromProductTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the product update of a single ProductType on a background thread.
 */
public class WebDetailSingleProductUpdate
{
	private List<ProductType> productTypeList = new ArrayList<ProductType>();
	private GeneratedWebProductsListStrategy listFromProductTypeList;

	private String serverResponse = "";
	
	public WebDetailSingleProductUpdate(ProductType productType) {
		productTypeList.add(productType);
	}

	public void updateProducts() {
		// The constructor always adds one element, even a null one, so instances built through it
		// never return here.
		if (productTypeList.isEmpty()) {
			return;
		}

		Thread t = new Thread() {
			public void run() {
				proceedWithUpdateProducts();
			}
		};

		t.start();
	}

	private void proceedWithUpdateProducts() {
		// The strategy must be built first because the request handler reads
		// listFromProductTypeList, which is null until then.
		createStrategyForUpdate();
		executeProductUpdateRequestHandler();
	}

	private void createStrategyForUpdate() {
		listFromProductTypeList = new ListFromProductTypeList(productTypeList);
	}

	private void executeProductUpdateRequestHandler() {
		ProductExportModel productExportModel = new ProductExportModel();
		serverResponse =	productExportModel.runProductUpdate(listFromProductTypeList);
		System.out.println(serverResponse);
	}
}
