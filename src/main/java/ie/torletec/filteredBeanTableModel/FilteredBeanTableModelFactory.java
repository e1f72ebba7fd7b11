package ie.torletec.filteredBeanTableModel;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;

public class FilteredBeanTableModelFactory {

    private final BeanTableModel beanTableModel;

    public FilteredBeanTableModelFactory(BeanTableModel beanTableModel) {
        this.beanTableModel = beanTableModel;
    }

    public FilteredBeanTableModel createFilteredCustomerSiteBeanTableModel() {
        CustomerSiteFilteredBeanTableModel filteredModel = new CustomerSiteFilteredBeanTableModel(beanTableModel);
        return filteredModel;
    }

    public FilteredBeanTableModel createFilteredCustomerJobBeanTableModel() {
        CustomerJobFilteredBeanTableModel filteredModel = new CustomerJobFilteredBeanTableModel(beanTableModel);
        return filteredModel;
    }
}
