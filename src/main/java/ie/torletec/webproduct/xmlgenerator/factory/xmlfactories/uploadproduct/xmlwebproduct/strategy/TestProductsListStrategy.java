/*
 * Returns only the delivery products, using a new DeliveryProductsListStrategy on each call, so
 * each call does a fresh fetch and builds a fresh list.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.List;

public class TestProductsListStrategy implements GeneratedWebProductsListStrategy{
    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        return new DeliveryProductsListStrategy().getWebProductList();
    }
}
