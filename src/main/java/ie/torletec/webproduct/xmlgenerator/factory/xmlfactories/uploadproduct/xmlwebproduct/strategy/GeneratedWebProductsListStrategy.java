/*
 * Common contract for strategies that each produce a list of ProductTypeWebDetailDAO objects from
 * a different source.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.List;

public interface GeneratedWebProductsListStrategy {
    List<ProductTypeWebDetailDAO> getWebProductList();
}
