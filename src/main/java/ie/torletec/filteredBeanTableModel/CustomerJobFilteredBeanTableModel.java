/*
 * Narrows a bean table model to the workshop jobs whose serial number matches a search word. The
 * filtered model is then rebuilt and returned.
 */
package ie.torletec.filteredBeanTableModel;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.AbstractFilteredBeanTableModel;
import ie.galrirel.common.filteredBeanTableModel.FilteredBeanTableModel;
import ie.torletec.hire.workshop.data.WsJob;

import java.util.Iterator;

public class CustomerJobFilteredBeanTableModel extends AbstractFilteredBeanTableModel implements FilteredBeanTableModel {

    public CustomerJobFilteredBeanTableModel(BeanTableModel beanTableModel) {
        super(beanTableModel);
    }

    @Override
    public BeanTableModel getFilteredBeanTableModel(String searchWord) {
        // The search word is stored first, then the collection is filtered, and only then is model
        // regenerated and handed back.
        setSearchWord(searchWord);
        filterCollectionValues();
        generateBeanTableModel();
        return model;
    }

    protected void filterCollectionObject(Iterator iter) {
        // Advances the iterator itself and removes the current job through it when its serial
        // number does not match.
        WsJob customerJob = (WsJob) iter.next();
        if (!valueMatchesFilter(customerJob.getSerialNo()))
            iter.remove();
    }
}
