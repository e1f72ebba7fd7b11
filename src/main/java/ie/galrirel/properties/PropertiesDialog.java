/*
 * Builds a modal dialog with one combo box per workstation property, in the order
 * ApplicationProperties.getProperties returns them, plus a check box for the back office flag.
 * Each combo is filled by load from the records that property may hold. Its entries are drawn
 * through text, which also decides which entry matches the stored value. The map of properties to
 * combo boxes links building and saving: on OK, save copies each selection back into its property,
 * writes the file, applies the settings and refreshes the main frame's depot.
 */
package ie.galrirel.properties;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.SetApplicationProperties;
import ie.torletec.dao.AndroidDevice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Editor of this workstation's settings (ApplicationProperties): shows every setting in a choice
 * of its own (depot, bank and cash accounts, printers, POD device, the Windows printers of this
 * machine) and the back office flag. OK saves the settings to the workstation file and makes them
 * the session's settings (SetApplicationProperties); a depot must be chosen.
 */
public class PropertiesDialog extends JDialog
{
	/**
	 * Linked, so save walks the properties in the same order they were laid out.
	 */
	private Map<ApplicationProperty, JComboBox> choices = new LinkedHashMap<ApplicationProperty, JComboBox>();
	private JCheckBox chkBackOffice = new JCheckBox("Back Office");

	public PropertiesDialog()
	{
		super(Helper.getMasterFrame(), "Workstation Properties", true);
		initComponents();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void initComponents()
	{
		JPanel edit = new JPanel(new GridLayout(0, 2, 5, 2));
		List properties = ApplicationProperties.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			ApplicationProperty p = (ApplicationProperty) properties.get(i);
			// The back office flag holds a Boolean, so it gets the check box below instead of a
			// combo.
			if (p == ApplicationProperties.BACK_OFFICE)
				continue;
			JComboBox cmb = new JComboBox();
			cmb.setRenderer(new DefaultListCellRenderer()
			{
				public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
						boolean isSelected, boolean cellHasFocus)
				{
					// Entries are drawn by their description text, e.g. a Nominal account as code
					// - description, rather than by toString.
					return super.getListCellRendererComponent(list, text(value), index, isSelected, cellHasFocus);
				}
			});
			load(cmb, p);
			edit.add(new JLabel(p.getName()));
			edit.add(cmb);
			choices.put(p, cmb);
		}
		chkBackOffice.setSelected(Boolean.TRUE.equals(ApplicationProperties.BACK_OFFICE.getValue()));
		edit.add(chkBackOffice);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(edit, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * Fills the choice with what the setting may be (a blank first, but for the depot) and selects
	 * its value; a value not among them (a printer of another kind) is added. With no depot set,
	 * the first depot is chosen.
	 */
	private void load(JComboBox cmb, ApplicationProperty p)
	{
		List items = new ArrayList();
		if (p == ApplicationProperties.DEPOT)
			items.addAll(Depot.listAllDepots());
		else
		{
			// The leading null is the blank entry that lets a setting be cleared; save stores null
			// when it is chosen.
			items.add(null);
			if (p == ApplicationProperties.BANK)
				items.addAll(BankAccounts.getET().listAll());
			else if (p == ApplicationProperties.CASH)
			{
				DCSComboBoxModel cash = Nominal.getCashAccounts();
				for (int i = 0; i < cash.getSize(); i++)
					items.add(Nominal.findbyPK((String) cash.getShadowElementAt(i)));
			}
			else if (p == ApplicationProperties.POD_DEVICE)
				items.addAll(AndroidDevice.getET().listAll());
			else if (p.getKey().startsWith("jpoint.windows_"))
			{
				for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
					items.add(ApplicationProperties.buildWindowsPrynter(service.getName()));
			}
			else
				items.addAll(Prynter.getET().listAll());
		}
		Object value = p.getValue();
		Object selected = value;
		for (int i = 0; i < items.size(); i++)
		{
			cmb.addItem(items.get(i));
			// Matching is by shown text, not by equals, so a stored value loaded separately still
			// finds its list entry; the entry from the list becomes the selection.
			if (value != null && items.get(i) != null && text(value).equals(text(items.get(i))))
				selected = items.get(i);
		}
		// selected still being the stored value means no entry matched, so the value is appended
		// to stay selectable; e.g. a saved printer name that is no longer among this machine's
		// services is added and shown selected.
		if (selected != null && selected == value)
			cmb.addItem(value);
		if (selected != null)
			cmb.setSelectedItem(selected);
	}

	/**
	 * Banks show their trimmed code and description separated by a space, and nominal accounts by
	 * " - "; any other item uses toString, and null shows as an empty string.
	 */
	private static String text(Object value)
	{
		if (value instanceof Depot)
			return ((Depot) value).getDescr();
		if (value instanceof BankAccounts)
			return ((BankAccounts) value).getCod().trim() + " " + ((BankAccounts) value).getDescription();
		if (value instanceof Nominal)
			return ((Nominal) value).getCod().trim() + " - " + ((Nominal) value).getDescription();
		if (value instanceof AndroidDevice)
			return ((AndroidDevice) value).getDeviceName();
		return value == null ? "" : value.toString();
	}

	private void save()
	{
		for (Map.Entry<ApplicationProperty, JComboBox> choice : choices.entrySet())
			choice.getKey().setValue(choice.getValue().getSelectedItem());
		ApplicationProperties.BACK_OFFICE.setValue(Boolean.valueOf(chkBackOffice.isSelected()));
		try
		{
			// The properties already hold the new values here; when writing fails, the message is
			// shown and the dialog stays open.
			ApplicationProperties.saveProperties();
		}
		catch (ApplicationException e)
		{
			Helper.msgBoxE(this, e.getMessage(), "Workstation Properties");
			return;
		}
		// Applied only after a successful write; the depot is then pushed to the main frame if one
		// exists.
		SetApplicationProperties.setProperties();
		Depot depot = ApplicationProperties.DEPOT.getValue();
		if (frmMain_1.getFrmMain() != null)
			frmMain_1.updateDepot(depot);
		setVisible(false);
		dispose();
	}
}
