/*
 * Converts a caller-supplied list of product types into web detail DAOs through
 * ListFromProductTypeNsuks and returns them in a field list. getWebProductList adds only these
 * supplied products; unlike ListFromWebDetailBeans, it adds no delivery products ahead of them.
 * The field list accumulates, so each further call appends another conversion of the same product
 * types.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.ArrayList;
import java.util.List;

public class ListFromProductTypeList implements GeneratedWebProductsListStrategy {
    List<ProductTypeWebDetailDAO> combinedDeliveryAndUpdateWebDetails = new ArrayList<>();
    ListFromProductTypeNsuks listFromProductTypeNsuks;
    List<ProductType> productTypeList;

    /**
     * The list is kept by reference and read only when getWebProductList runs, so changes made to
     * it before then are included.
     */
    public ListFromProductTypeList(List<ProductType> productTypeList) {
        this.productTypeList = productTypeList;
    }

    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        addUserSelectedProducts();
        return combinedDeliveryAndUpdateWebDetails;
    }

    private void addDeliveryTypeProducts() {
        DeliveryProductsListStrategy deliveryProductsListStrategy = new DeliveryProductsListStrategy();
        combinedDeliveryAndUpdateWebDetails.addAll(deliveryProductsListStrategy.getWebProductList());
    }

    private void addUserSelectedProducts() {
        // A new converter per call, so each call does fresh lookups for every product type.
        ListFromProductTypeNsuks listFromProductTypeNsuks = new ListFromProductTypeNsuks(productTypeList);
        combinedDeliveryAndUpdateWebDetails.addAll(listFromProductTypeNsuks.getWebProductList());
    }
}
