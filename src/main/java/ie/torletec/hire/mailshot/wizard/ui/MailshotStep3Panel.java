/*
 * Gathers a cc line and a subject line in two formatted text fields. The grid puts cc in row 0 and
 * the subject in row 1, with the labels right-aligned in column 0. Each getter commits any pending
 * edit before reading the text and rethrows a parse failure as a WrappedException. Committed
 * subject values are re-announced to listeners of this panel as the "subject" property, and the cc
 * field's listener does nothing.
 */
package ie.torletec.hire.mailshot.wizard.ui;

import ie.galrirel.JData.WrappedException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MailshotStep3Panel extends JPanel
{

    public MailshotStep3Panel()
    {
        initComponents();
    }

    public String getSubject()
    {
        try
        {
            // Commits the typed text to the field's value so that parse errors surface here rather
            // than being lost.
            subject.commitEdit();
        }
        catch (ParseException ex)
        {
            throw new WrappedException(ex);
        }
        // Returns the displayed text rather than getValue.
        return subject.getText();
    }
    
    public String getCc()
    {
        try
        {
            cc.commitEdit();
        }
        catch (ParseException ex)
        {
            throw new WrappedException(ex);
        }
        return cc.getText();
    }

    private void initComponents()
    {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		jLabel2 = new JLabel();
		jLabel1 = new JLabel();
		subject = new JFormattedTextField();
		cc = new JFormattedTextField();

		//======== this ========
		setLayout(new GridBagLayout());

		//---- jLabel2 ----
		jLabel2.setText("cc:");
		// jLabel2 is the "cc:" label at grid (0,0); it pairs with the cc field at (1,0), while
		// "Subject:" and its field share row 1.
		add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(2, 2, 2, 2), 0, 0));

		//---- jLabel1 ----
		jLabel1.setText("Subject:");
		add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(2, 2, 2, 2), 0, 0));

		//---- subject ----
		subject.setColumns(35);
		subject.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				subjectPropertyChange(e);
			}
		});
		add(subject, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(2, 2, 2, 2), 0, 0));

		//---- cc ----
		cc.setColumns(35);
		cc.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				ccPropertyChange(e);
			}
		});
		add(cc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(2, 2, 2, 2), 0, 0));
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JLabel jLabel2;
	private JLabel jLabel1;
	private JFormattedTextField subject;
	private JFormattedTextField cc;
	// JFormDesigner - End of variables declaration  //GEN-END:variables

    private void subjectPropertyChange(PropertyChangeEvent evt)
    {        
        // A JFormattedTextField fires "value" when its value is committed, and any other property
        // change is ignored here.
        if (evt.getPropertyName().equals("value"))
        {
            // The new value is read back from the field and sent with a null old value, so
            // listeners get the committed subject.
            firePropertyChange("subject", null, subject.getValue());
        }
    }
	
	private void ccPropertyChange(PropertyChangeEvent evt) 
	{
	}

}
