package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Finds a customer (by account code or name, through the customer search bean). OK with a
 * customer found sets the return status to 1.
 */
public class frmCustomerSearch extends JDialog
{
	private final beanCustomerSearch beanSearch = new beanCustomerSearch();
	/**
	 * Stays 0 unless OK is pressed with a customer found.
	 */
	private int returnStatus = 0;

	public frmCustomerSearch(Frame parent, boolean modal)
	{
		super(parent, modal);
		setTitle("Find Customer");
		JPanel fields = new JPanel(new BorderLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(beanSearch, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Pressing OK with no customer keeps the dialog open and leaves the status
				// unchanged.
				if (beanSearch.getCustomer() == null)
				{
					Helper.msgBoxI(frmCustomerSearch.this, "Please find a customer first.", "Find Customer");
					return;
				}
				returnStatus = 1;
				// Hidden rather than disposed, so the caller can still read the status and
				// customer once a modal show returns.
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel sets the status back to 0 even after an earlier OK.
				returnStatus = 0;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** 1 when closed with OK and a customer found, otherwise 0. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The customer found, or null. */
	public Customer getCustomer()
	{
		return beanSearch.getCustomer();
	}
}
