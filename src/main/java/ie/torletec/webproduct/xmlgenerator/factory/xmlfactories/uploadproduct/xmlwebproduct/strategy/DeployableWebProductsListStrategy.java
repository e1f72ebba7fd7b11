/*
 * Returns the list from ProductTypeWebDetailDAO.getDeployableWebProducts as is, without flagging
 * or filtering entries.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.List;

public class DeployableWebProductsListStrategy implements GeneratedWebProductsListStrategy {
    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        return ProductTypeWebDetailDAO.getDeployableWebProducts();
    }
}
