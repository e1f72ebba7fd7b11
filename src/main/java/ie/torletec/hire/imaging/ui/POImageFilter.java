/*
 * Shows the scanned delivery dockets linked to one purchase order in a filter panel with a single
 * "Include Invoices" checkbox. The constructor stores the key and the invoice flag. Each checkbox
 * toggle updates the flag, fires an "invoices" property change and calls runQuery.
 * getFilteredImages reads both stored values when it asks ImagingProxy for the images.
 */
package ie.torletec.hire.imaging.ui;

import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

public class POImageFilter extends JPointImageFilter{
    private int _pk;
    private boolean _includeInvoices;

    private JCheckBox chkIncludeInvoice;

    /**
     * The first argument is stored unchanged and later passed as the first argument to
     * getScannedDeliveryDocketsByPO.
     */
    public POImageFilter(final int pk, boolean includeInvoices){
        _pk=pk;
        _includeInvoices=includeInvoices;
        initComponents();
        // The initial state is set before the listener is added, so building the panel fires
        // neither a property change nor a query.
        chkIncludeInvoice.setSelected(includeInvoices);
        chkIncludeInvoice.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                _includeInvoices = e.getStateChange()==ItemEvent.SELECTED ? true : false;
                // An item event only fires on a real toggle, so the old value is always the
                // negation of the new one.
                firePropertyChange("invoices", !_includeInvoices, _includeInvoices);
                // runQuery is called after the flag is updated, so getFilteredImages already sees
                // the new checkbox state.
                runQuery();
            }
        });
    }

    private void initComponents(){
        chkIncludeInvoice = new JCheckBox();
        chkIncludeInvoice.setText("Include Invoices");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chkIncludeInvoice)
                                .addContainerGap(84, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chkIncludeInvoice)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    @Override
    protected List<ImagingBarcode> getFilteredImages() throws JPointWSException {
        // The second argument is 2 when invoices are included and 1 when they are not.
        return ImagingProxy.getInstance().getScannedDeliveryDocketsByPO(_pk, (_includeInvoices) ? 2 : 1);
    }

    @Override
    public String getName(){
        return "Associated Scanned Dockets";
    }

}
