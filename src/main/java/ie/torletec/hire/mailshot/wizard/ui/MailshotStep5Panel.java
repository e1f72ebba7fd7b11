package ie.torletec.hire.mailshot.wizard.ui;

import ie.galrirel.common.text.AlphaTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status text for the mailshot, limited by the field settings below.
 */
public class MailshotStep5Panel extends JPanel
{

    public MailshotStep5Panel()
    {
        initComponents();
    }


    public String getStatus()
    {
        return status.getText();
    }

    private void initComponents()
    {
		// JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		status = new AlphaTextField();

		//======== this ========
		setLayout(new BorderLayout());

		//======== jPanel1 ========
		{
			jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

			//---- jLabel1 ----
			jLabel1.setText("Status text:");
			jPanel1.add(jLabel1);

			//---- status ----
			status.setColumns(25);
			// These are type and length settings of AlphaTextField; the limit applies to what can
			// be entered in the field.
			status.setAlphaType(3);
			status.setStringLength(100);
			jPanel1.add(status);
		}
		add(jPanel1, BorderLayout.NORTH);
		// JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JPanel jPanel1;
	private JLabel jLabel1;
	private AlphaTextField status;
	// JFormDesigner - End of variables declaration  //GEN-END:variables

}
