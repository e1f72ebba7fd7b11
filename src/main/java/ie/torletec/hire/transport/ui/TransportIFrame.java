/*
 * Shows all transports in a one-column table of descriptions, with side buttons to add and delete.
 * The table is built over the transports list. The New action calls nw, which edits and saves a
 * new Transport in a dialog. The Delete action calls deleteRows, which marks the chosen transports
 * deleted and drops their rows from the list.
 */
package ie.torletec.hire.transport.ui;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.DlgTransportEditor;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.DeleteButton;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.action.New;
import ie.galrirel.common.base.Newable;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Transport;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.table.TableModel;

/**
 * Transport IFrame
 */
public class TransportIFrame extends DCSManagementIFrame implements Newable {

    /**
     * Rows are read back as ProductType beans in deleteRows, and nw adds ProductType objects here
     * rather than Transport objects.
     */
    private WrappedList transports = new WrappedList(new ArrayList());

    public TransportIFrame() {
        this.setTitle("Transport");
        this.setSize(400, 400);
        this.setMinimumSize(new Dimension(400,400));
        init();
        modelLoad();
    }

    public void init() {
        addSideButton(new JButton(new New(this)));
        addSideButton(new DeleteButton(new DCSManagementIFrame.Delete(this)));
    }

    public TableModel buildModel() {
        List list = Transport.listAllTransports();
        transports.addAll(list);
        return new BeanTableModel(transports, getColumns());
    }

    public LinkedMap getColumns(){
        LinkedMap map = new LinkedMap();
        map.put("Description", "descr");
        return map;
    }

    /**
     * Nothing is saved unless the dialog returns RET_OK. After saving, the matching ProductType is
     * found by the transport's code and added to the list.
     */
    public void nw() {
        Transport t = new Transport();
        DlgTransportEditor dlg = new DlgTransportEditor(t);
        dlg.showMe(false);
        // RET_OK means the dialog was confirmed
        if (dlg.getReturnStatus() == DlgTransportEditor.RET_OK){
            try {
                t.save();
                ProductType pt = ProductType.findbyPlu(t.getCod());
                transports.add(pt);
            } catch (JDataUserException ex) {
                throw new WrappedException(ex);
            }

        }
    }

    /**
     * Each row's ProductType plu is used to find the Transport, which is flagged deleted and saved
     * rather than removed. Removal from the list waits until the loop ends, so row indexes still
     * point at the same beans. A failed save throws at once, leaving earlier rows saved but none
     * removed from the list.
     */
    public void deleteRows(int[] rows) {
        ArrayList<ProductType> removed = new ArrayList<ProductType>();
        for (int row : rows){
            ProductType pt = (ProductType)((BeanTableModel)getModel()).getBean(row);
            Transport transport = Transport.findbyPK(pt.getPlu());
            transport.setDeleted();
            try {
                transport.save();
            } catch (JDataUserException ex) {
                throw new WrappedException(ex);
            }
            removed.add(pt);
        }
        for (ProductType pt : removed){
            transports.remove(pt);
        }
    }

}
