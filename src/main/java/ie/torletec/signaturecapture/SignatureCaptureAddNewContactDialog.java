/*
 * Shows a dialog holding one PanelContacts bound to a given Customer, so contacts can be edited
 * for that customer. The constructor builds the components first, then stores the customer and
 * binds it to the panel. main is a manual harness that loads a configuration file, opens a
 * database connection and shows the dialog for a sample customer on the Swing event thread.
 */
package ie.torletec.signaturecapture;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class SignatureCaptureAddNewContactDialog extends DCSDialog
{
    Customer customer;
    
	public SignatureCaptureAddNewContactDialog(Customer customer)
	{
		super();
		// Must come before init, which calls setContactable on the panel that initComponents
		// creates.
		initComponents();
		this.customer = customer;
		init();
	}

	private void init()
	{
		setupPanelContacts();
	}

	
	private void setupPanelContacts()
	{
		panelContacts.setContactable( customer );
	}
	
	private void initComponents()
	{
		panelContacts = new PanelContacts();
		
		// Closing the dialog disposes it; only the main harness adds a listener that also exits
		// the JVM.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().add( panelContacts , BorderLayout.CENTER);
	    pack();
	}

	public static void main(String args[])
	{
		// Swing components are built and shown on the event dispatch thread.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				setupTest();
				Customer testCustomer = loadTestCustomer();
				SignatureCaptureAddNewContactDialog dialog = new SignatureCaptureAddNewContactDialog( testCustomer );
				dialog.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private static void setupTest()
	{
		// The configuration is created before the connection is opened, so the connection runs
		// after the configuration exists.
		Configuration.create("config.ini");
		DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
	}

	private static Customer loadTestCustomer()
	{
		return Customer.findbyLocationCust((short) 1, "AB 0001");
	}

	private PanelContacts panelContacts;


}
