/*
 * Narrows a bean table model to the customer sites whose description matches a search word. The
 * filtered model is then rebuilt and returned.
 */
package ie.torletec.filteredBeanTableModel;

import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.AbstractFilteredBeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;

import java.util.Iterator;

public class CustomerSiteFilteredBeanTableModel extends AbstractFilteredBeanTableModel implements FilteredBeanTableModel {

    public CustomerSiteFilteredBeanTableModel(BeanTableModel beanTableModel) {
        super(beanTableModel);
    }

    @Override
    public BeanTableModel getFilteredBeanTableModel(String searchWord) {
        // The search word is stored before filtering, and model is regenerated from the remaining
        // rows only after filtering has run.
        setSearchWord(searchWord);
        filterCollectionValues();
        generateBeanTableModel();
        return model;
    }

    protected void filterCollectionObject(Iterator iter) {
        // Takes the next site from the iterator and removes it through that iterator when its
        // description does not match.
        CustomerSite customerSite = (CustomerSite) iter.next();
        if (!valueMatchesFilter(customerSite.getDescription()))
            iter.remove();
    }
}
