package ie.galrirel.properties;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.common.ApplicationException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Editor of this workstation's settings (ApplicationProperties): shows every setting and lets the
 * user choose the depot and the back office flag. OK saves the settings to the workstation file
 * and makes the depot the session's depot; a depot must be chosen.
 */
public class PropertiesDialog extends JDialog
{
	private JComboBox cmbDepot = new JComboBox();
	private JCheckBox chkBackOffice = new JCheckBox("Back Office");
	private DefaultTableModel model = new DefaultTableModel(new Object[] { "Description", "Value" }, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public PropertiesDialog()
	{
		super(Helper.getMasterFrame(), "Workstation Properties", true);
		initComponents();
		load();
		pack();
		setLocationRelativeTo(getOwner());
	}

	private void initComponents()
	{
		JPanel edit = new JPanel(new FlowLayout(FlowLayout.LEFT));
		edit.add(new JLabel("Depot"));
		cmbDepot.setRenderer(new DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Object text = value instanceof Depot ? ((Depot) value).getDescr() : value;
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		edit.add(cmbDepot);
		edit.add(chkBackOffice);

		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(420, 250));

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
		content.add(edit, BorderLayout.NORTH);
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	private void load()
	{
		List depots = Depot.listAllDepots();
		for (int i = 0; i < depots.size(); i++)
		{
			cmbDepot.addItem(depots.get(i));
		}
		Depot current = (Depot) ApplicationProperties.DEPOT.getValue();
		if (current != null)
		{
			for (int i = 0; i < cmbDepot.getItemCount(); i++)
			{
				if (((Depot) cmbDepot.getItemAt(i)).getCod() == current.getCod())
					cmbDepot.setSelectedIndex(i);
			}
		}
		chkBackOffice.setSelected(Boolean.TRUE.equals(ApplicationProperties.BACK_OFFICE.getValue()));
		model.setRowCount(0);
		List properties = ApplicationProperties.getProperties();
		for (int i = 0; i < properties.size(); i++)
		{
			ApplicationProperty p = (ApplicationProperty) properties.get(i);
			Object value = p.getValue();
			if (value instanceof Depot)
				value = ((Depot) value).getDescr();
			model.addRow(new Object[] { p.getName(), value == null ? "" : value.toString() });
		}
	}

	private void save()
	{
		Depot depot = (Depot) cmbDepot.getSelectedItem();
		ApplicationProperties.DEPOT.setValue(depot);
		ApplicationProperties.BACK_OFFICE.setValue(Boolean.valueOf(chkBackOffice.isSelected()));
		try
		{
			ApplicationProperties.saveProperties();
		}
		catch (ApplicationException e)
		{
			Helper.msgBoxE(this, e.getMessage(), "Workstation Properties");
			return;
		}
		if (depot != null)
		{
			SystemInfo.setDepotOnly(depot);
			if (frmMain_1.getFrmMain() != null)
				frmMain_1.updateDepot(depot);
		}
		setVisible(false);
		dispose();
	}
}
