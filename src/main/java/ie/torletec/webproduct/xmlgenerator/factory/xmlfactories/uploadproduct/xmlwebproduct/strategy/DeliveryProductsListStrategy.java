/*
 * Supplies the delivery product types as web detail DAOs flagged as delivery products. The
 * constructor fetches the delivery product types and wraps them in a ListFromProductTypeNsuks.
 * getWebProductList converts them, flags each DAO and appends it to a field list, so repeated
 * calls append again.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.ArrayList;
import java.util.List;

public class DeliveryProductsListStrategy implements GeneratedWebProductsListStrategy {
    ListFromProductTypeNsuks listFromProductTypeNsuks;
    List<ProductTypeWebDetailDAO> deliveryProductList = new ArrayList<>();

    public DeliveryProductsListStrategy() {
        // Fetched at construction, so the list reflects the data when the strategy is created, not
        // when getWebProductList is called.
        List<ProductType> productTypeNsuks = ProductType.getProductTypeWebDeliveryItems();
        listFromProductTypeNsuks = new ListFromProductTypeNsuks(productTypeNsuks);
    }

    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        populateDeliveryProductList();
        return deliveryProductList;
    }

    private void populateDeliveryProductList() {
        for (ProductTypeWebDetailDAO dao : listFromProductTypeNsuks.getWebProductList()) {
            addProductTypeWebDetailDAOToList(dao);
        }
    }

    private void addProductTypeWebDetailDAOToList(ProductTypeWebDetailDAO dao) {
        // Mutates the DAO object itself, whether it was looked up or built from defaults.
        dao.setDeliveryProductType(true);
        deliveryProductList.add(dao);
    }
}
