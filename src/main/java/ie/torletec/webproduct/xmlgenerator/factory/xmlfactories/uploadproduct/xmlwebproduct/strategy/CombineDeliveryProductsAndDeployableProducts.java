/*
 * Builds one list of web detail DAOs: the delivery products, flagged as such, followed by every
 * deployable web product. Both parts come from freshly created strategies on each call. Results
 * are appended to a field list, so a second call returns the first call's entries followed by a
 * new copy.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlwebproduct.strategy;

import ie.torletec.dao.ProductTypeWebDetailDAO;

import java.util.ArrayList;
import java.util.List;

public class CombineDeliveryProductsAndDeployableProducts implements GeneratedWebProductsListStrategy {
    /**
     * Accumulates across calls; it is never cleared.
     */
    private List<ProductTypeWebDetailDAO> combinedDeliveryAndWebProducts = new ArrayList<>();

    @Override
    public List<ProductTypeWebDetailDAO> getWebProductList() {
        // Order matters for callers: delivery entries always precede deployable ones.
        addDeliveryProductsToCombinedList();
        addWebProductsToCombinedList();
        return combinedDeliveryAndWebProducts;
    }

    private void addDeliveryProductsToCombinedList() {
        DeliveryProductsListStrategy deliveryProductsListStrategy = new DeliveryProductsListStrategy();
        combinedDeliveryAndWebProducts.addAll(deliveryProductsListStrategy.getWebProductList());
    }

    private void addWebProductsToCombinedList() {
        DeployableWebProductsListStrategy deployableWebProductsListStrategy = new DeployableWebProductsListStrategy();
        combinedDeliveryAndWebProducts.addAll(deployableWebProductsListStrategy.getWebProductList());
    }
}
