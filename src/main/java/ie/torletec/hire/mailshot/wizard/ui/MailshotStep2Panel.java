/*
 * Lists Contactable beans in a PanelDetailsTable, with its new and delete buttons hidden, so the
 * only action left is editing. setInvalids swaps in a fresh BeanTableModel each time it is called.
 * The table's "EDIT" action looks up the bean behind the selected row through
 * getSelectedContactable and opens a ContactIFrame for it.
 */
package ie.torletec.hire.mailshot.wizard.ui;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.commonUI.contact.ContactIFrame;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.TooManyListenersException;

import javax.swing.JPanel;
import javax.swing.JTable;

public class MailshotStep2Panel extends JPanel
{

    public MailshotStep2Panel()
    {
        initComponents();
        panelDetailsTable1.setNewVisible(false);
        panelDetailsTable1.setDeleteVisible(false);
        try
        {
            panelDetailsTable1.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // Only the "EDIT" command is handled; any other action command is ignored.
                    if (event.getActionCommand().equals("EDIT"))
                    {
                        ContactIFrame frame = new ContactIFrame(getSelectedContactable());
                        frame.showMe(false);
                    }
                                
                }
            });
        }
        catch (TooManyListenersException ex)
        {
            // addActionListener throws a checked exception, and wrapping it makes construction
            // fail outright instead of leaving the table with no edit handler.
            throw new RuntimeException(ex);
        }
    }

    public void setInvalids(Collection<Contactable> invalids)
    {
        // The given collection and the column map from getColumns make up the new model, which
        // replaces any earlier one.
        BeanTableModel model = new BeanTableModel(invalids, getColumns());
        panelDetailsTable1.setModel(model);
    }

    private LinkedMap getColumns()
    {
        LinkedMap map = new LinkedMap();
        // Single entry that pairs "Contactable" with "contactable"; this is the whole column spec
        // the model receives.
        map.put("Contactable", "contactable");
        return map;
    }

    public Contactable getSelectedContactable()
    {
        JTable table = panelDetailsTable1.getTable();
        // getSelectedRow gives -1 when nothing is selected, so this expects a row to be selected.
        int viewRow = table.getSelectedRow();
        // The view index can differ from the model index once the rows are sorted or filtered, so
        // it is converted before the bean lookup. For example, view row 0 may be model row 3.
        int modelRow = table.convertRowIndexToModel(viewRow);
        BeanTableModel model = (BeanTableModel) panelDetailsTable1.getModel();
        return (Contactable) model.getBean(modelRow);
    }


    private void initComponents()
    {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        panelDetailsTable1 = new PanelDetailsTable();

        //======== this ========
        setLayout(new BorderLayout());
        add(panelDetailsTable1, BorderLayout.CENTER);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private PanelDetailsTable panelDetailsTable1;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
