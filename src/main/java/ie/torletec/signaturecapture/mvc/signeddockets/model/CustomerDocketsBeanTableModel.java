/*
 * Wraps a list of SignedDocketBean in a BeanTableModel with four named columns.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;

import java.util.List;

public class CustomerDocketsBeanTableModel {
    List<SignedDocketBean> signedDockets;

    public CustomerDocketsBeanTableModel( List<SignedDocketBean> signedDockets ) {
        this.signedDockets = signedDockets;
    }

    private LinkedMap defineColumns() {
        // Each value names a bean property; docketTypeDescription has no field and is served by
        // getDocketTypeDescription.
        LinkedMap columns = new LinkedMap();
        columns.put("Docket Type", "docketTypeDescription");
        columns.put("Reference", "reference");
        columns.put("Description", "description");
        columns.put("Date", "date");
        return columns;
    }

    public BeanTableModel getBeanTableModel() {
        // A new BeanTableModel is built on every call over the same list.
        return new BeanTableModel(signedDockets, defineColumns());
    }

}
