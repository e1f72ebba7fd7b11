/*
 * Builds the web product list from beans: the constructor extracts each bean's product type in
 * bean order. getWebProductList then appends the delivery product DAOs from a fresh
 * DeliveryProductsListStrategy, followed by DAOs for the selected product types. No deduplication
 * is done, so a selected type that is also a delivery item appears twice.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;
import ie.torletec.webproduct.mvc.webdetail.factory.WebDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ListFromWebDetailBeans implements GeneratedWebProductsListStrategy {
    List<ProductTypeWebDetailDAO> combinedDeliveryAndUpdateWebDetails = new ArrayList<>();
    ListFromProductTypeNsuks listFromProductTypeNsuks;
    List<ProductType> productTypeList = new ArrayList<>();

    public ListFromWebDetailBeans(List<WebDetailBean> webDetailBeans) {
        populateProductTypeList(webDetailBeans);
    }

    /**
     * Runs once at construction; later changes to the bean list are not seen.
     */
    private void populateProductTypeList(List<WebDetailBean> webDetailBeans){
        for(WebDetailBean detailBean: webDetailBeans){
            productTypeList.add(detailBean.getProductType());
        }
    }

    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        // Order fixes the output: delivery entries first, then user-selected ones.
        addDeliveryTypeProducts();
        addUserSelectedProducts();
        // The field accumulates across calls, so a second call returns both sets again appended
        // after the first.
        return combinedDeliveryAndUpdateWebDetails;
    }

    private void addDeliveryTypeProducts() {
        DeliveryProductsListStrategy deliveryProductsListStrategy = new DeliveryProductsListStrategy();
        combinedDeliveryAndUpdateWebDetails.addAll(deliveryProductsListStrategy.getWebProductList());
    }

    private void addUserSelectedProducts() {
        ListFromProductTypeNsuks listFromProductTypeNsuks = new ListFromProductTypeNsuks(productTypeList);
        combinedDeliveryAndUpdateWebDetails.addAll(listFromProductTypeNsuks.getWebProductList());
    }
}
