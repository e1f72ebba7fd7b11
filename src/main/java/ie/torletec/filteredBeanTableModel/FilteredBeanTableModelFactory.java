/*
 * Builds the customer-site and customer-job filtering models over one bean table model given at
 * construction.
 */
package ie.torletec.filteredBeanTableModel;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;

public class FilteredBeanTableModelFactory {

    private final BeanTableModel beanTableModel;

    public FilteredBeanTableModelFactory(BeanTableModel beanTableModel) {
        this.beanTableModel = beanTableModel;
    }

    /**
     * Each create call returns a new filter object, and every one wraps the same beanTableModel.
     */
    public FilteredBeanTableModel createFilteredCustomerSiteBeanTableModel() {
        return new CustomerSiteFilteredBeanTableModel(beanTableModel);
    }

    public FilteredBeanTableModel createFilteredCustomerJobBeanTableModel() {
        return new CustomerJobFilteredBeanTableModel(beanTableModel);
    }
}
