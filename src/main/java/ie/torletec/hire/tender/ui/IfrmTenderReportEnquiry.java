/*
 * Puts a PnlTenderReportEnquiry inside the shared enquiry frame and gives that panel the frame's
 * table. The constructor is private, so newIFrame is the way to get an instance. Selected row
 * indexes are stored and returned unchanged, while the observer, list-selection and initComponents
 * hooks do nothing.
 */
package ie.torletec.hire.tender.ui;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.DCSTableModel;

import java.util.Observable;
import java.util.Observer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IfrmTenderReportEnquiry extends IfrmEnquiry implements Observer, ListSelectionListener {
    private DCSTableModel thisModel;
    private int[] rowIndexes;

    private IfrmTenderReportEnquiry() {
        super(new PnlTenderReportEnquiry());
        ((PnlTenderReportEnquiry)getThisEnquiry()).setTable(getTable());
    }

    public static IfrmTenderReportEnquiry newIFrame() {
        return new IfrmTenderReportEnquiry();
    }

    public void initComponents() {

    }

    @Override
    public void update(Observable o, Object arg) {
    }

    public void valueChanged(ListSelectionEvent e){

    }

    @Override
    public void setSelection(int[] n) {
        rowIndexes = n;
    }

    public int[] getSelection() {
        return rowIndexes;
    }
}
