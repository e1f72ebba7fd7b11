/*
 * Both the constructor and the table-model build method throw UnsupportedOperationException, so
 * creating this factory fails before any table model can be built or returned.
 */
package ie.torletec.hire.workshop.meters.factory.beantablemodel;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.dao.WsMeterDAO;

/**
 *
 * @todo implement functionality.
 */
public class MeterServiceHistoryBeanTableModelFactory {

    public MeterServiceHistoryBeanTableModelFactory(WsMeterDAO wsMeterDAO) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public BeanTableModel buildMeterServiceHistoryBeanTableModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
