/*
 * Shows one left-aligned row, with a label and a contact-type combo, pinned to the top of the
 * panel. getContactType reads the combo's current selection on demand, and each new selection is
 * also re-announced to listeners of this panel as the "contact_type" property. The constructor has
 * to build the components before it initialises the combo.
 */
package ie.torletec.hire.mailshot.wizard.ui;

import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.accounts.salesUI.ContactTypeCombo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MailshotStep1Panel extends JPanel
{
	
	public MailshotStep1Panel()
	{
		initComponents();
		// initComponents creates the combo, so it must run first; calling init before it would hit
		// a null field.
		contactTypeCombo1.init();
	}
	
	public ContactType getContactType()
	{
		// Returns the selected item as it stands in the combo; a JComboBox with no selection
		// yields null.
		return (ContactType) contactTypeCombo1.getSelectedItem();
	}
	
	private void initComponents() {
    	// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        contactTypeCombo1 = new ContactTypeCombo();

        //======== this ========
        setLayout(new BorderLayout());

        //======== jPanel1 ========
        {
            jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

            //---- jLabel1 ----
            jLabel1.setText("Contact type:");
            jPanel1.add(jLabel1);

            //---- contactTypeCombo1 ----
            contactTypeCombo1.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    contactTypeCombo1ItemStateChanged(e);
                }
            });
            jPanel1.add(contactTypeCombo1);
        }
        add(jPanel1, BorderLayout.NORTH);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JPanel jPanel1;
    private JLabel jLabel1;
    private ContactTypeCombo contactTypeCombo1;
    // JFormDesigner - End of variables declaration  //GEN-END:variables

    private void contactTypeCombo1ItemStateChanged(ItemEvent e) 
    {
    	// A JComboBox fires DESELECTED for the old item and then SELECTED for the new one, so
    	// filtering on SELECTED sends one event per change.
    	if (e.getStateChange() == ItemEvent.SELECTED)
    	{
    		// Because the old value is null, the event fires whenever the new item is non-null,
    		// even if listeners already saw that item.
    		firePropertyChange("contact_type", null, e.getItem());
    	}
	}
	
}
