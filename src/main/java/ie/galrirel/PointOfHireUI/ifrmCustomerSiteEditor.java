/*
 * Loads a CustomerSite's trimmed fields into a form of labelled text fields and a calendar combo,
 * then on OK writes the trimmed values back into that same object and saves it. The constructor
 * lays out label and field pairs row by row and fills them. The action listener sends OK to
 * handleOK and any other action to dispose. The ok flag is shared between handleOK and ok(), and
 * it turns true only after a save succeeds.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.hire.HireCalendar;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits and saves a customer's site: its description, address, phone, fax and hire calendar.
 * Modal; ok() tells whether the site was saved.
 */
public class ifrmCustomerSiteEditor extends DCSDialog
{
	private final CustomerSite thisSite;
	/**
	 * Stays false on cancel, on a blank description and when save throws JDataUserException.
	 */
	private boolean ok = false;

	private final JTextField txtDescription = new JTextField(30);
	/**
	 * Index 0 to 3 map to add1 to add4 both when loading and when saving.
	 */
	private final JTextField[] txtAddress = { new JTextField(30), new JTextField(30), new JTextField(30), new JTextField(30) };
	private final JTextField txtPhone = new JTextField(15);
	private final JTextField txtFax = new JTextField(15);
	private final JComboBox cboCalendar = new JComboBox(HireCalendar.HireCalendarCBM());

	public ifrmCustomerSiteEditor(CustomerSite site)
	{
		super();
		thisSite = site;
		setTitle("Customer Site");
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		pnl.add(new JLabel("Description"), c);
		// The label and its field share gridy, and with gridx left at RELATIVE the field lands to
		// the right of its label.
		pnl.add(txtDescription, c);
		for (int i = 0; i < txtAddress.length; i++)
		{
			c.gridy++;
			// Only the first of the four address rows is labelled.
			pnl.add(new JLabel(i == 0 ? "Address" : ""), c);
			pnl.add(txtAddress[i], c);
		}
		c.gridy++;
		pnl.add(new JLabel("Phone"), c);
		pnl.add(txtPhone, c);
		c.gridy++;
		pnl.add(new JLabel("Fax"), c);
		pnl.add(txtFax, c);
		c.gridy++;
		pnl.add(new JLabel("Calendar"), c);
		pnl.add(cboCalendar, c);
		getContentPane().add(pnl, BorderLayout.CENTER);

		txtDescription.setText(nvl(site.getDescription()));
		txtAddress[0].setText(nvl(site.getAdd1()));
		txtAddress[1].setText(nvl(site.getAdd2()));
		txtAddress[2].setText(nvl(site.getAdd3()));
		txtAddress[3].setText(nvl(site.getAdd4()));
		txtPhone.setText(nvl(site.getPhone()));
		txtFax.setText(nvl(site.getFax()));
		// The stored name is trimmed so a padded value can still equal a combo item.
		if (site.getCalendar() != null)
			cboCalendar.setSelectedItem(site.getCalendar().trim());

		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				handleOK();
			else
				dispose();
		});
		pack();
	}

	private static String nvl(String s)
	{
		return s == null ? "" : s.trim();
	}

	private void handleOK()
	{
		// A blank description is rejected before any setter runs, so the site is untouched and the
		// dialog stays open.
		if (txtDescription.getText().trim().length() == 0)
		{
			Helper.msgBoxE(this, "Please enter the site's description", "Site");
			return;
		}
		thisSite.setDescription(txtDescription.getText().trim());
		thisSite.setAdd1(txtAddress[0].getText().trim());
		thisSite.setAdd2(txtAddress[1].getText().trim());
		thisSite.setAdd3(txtAddress[2].getText().trim());
		thisSite.setAdd4(txtAddress[3].getText().trim());
		thisSite.setPhone(txtPhone.getText().trim());
		thisSite.setFax(txtFax.getText().trim());
		Object cal = cboCalendar.getSelectedItem();
		// With no selection or a blank one, the site keeps its previous calendar.
		if (cal != null && cal.toString().trim().length() > 0)
			thisSite.setCalendar(cal.toString().trim());
		try
		{
			thisSite.save();
		}
		catch (JDataUserException e)
		{
			// The setters above have already changed thisSite, and the dialog stays open so the
			// column can be filled.
			Helper.msgBoxE(this, e.getColumnName() + " must be filled before the site can be saved", "Site");
			return;
		}
		ok = true;
		dispose();
	}

	/** Whether the site was saved. */
	public boolean ok()
	{
		return ok;
	}
}
