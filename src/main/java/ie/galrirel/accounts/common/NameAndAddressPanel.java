package ie.galrirel.accounts.common;

import ie.galrirel.beans.NameAndAddressable;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Editable name and address: a name line over the address lines. It shows a NameAndAddressable
 * and hands back what the user typed as a new NameAndAddressable.
 */
public class NameAndAddressPanel extends JPanel
{
	private final JTextField txtName = new JTextField(25);
	private final JTextArea txtAddress = new JTextArea(5, 25);

	public NameAndAddressPanel()
	{
		setLayout(new BorderLayout(0, 2));
		add(txtName, BorderLayout.NORTH);
		add(new JScrollPane(txtAddress), BorderLayout.CENTER);
	}

	public void setNameAndAddressable(NameAndAddressable nameAndAddress)
	{
		// The name is shown trimmed. The address is shown as stored, so its line breaks and
		// spacing stay.
		txtName.setText(nameAndAddress.getName() == null ? "" : nameAndAddress.getName().trim());
		txtAddress.setText(nameAndAddress.getAddress() == null ? "" : nameAndAddress.getAddress());
		// Puts the view back at the first line of a long address.
		txtAddress.setCaretPosition(0);
	}

	/** The name and address as they stand in the fields. */
	public NameAndAddressable getNameAndAddressable()
	{
		// The texts are taken at the moment of the call, so later typing does not change the
		// object returned. Nothing is trimmed.
		final String name = txtName.getText();
		final String address = txtAddress.getText();
		return new NameAndAddressable()
		{
			public String getName()
			{
				return name;
			}

			public String getAddress()
			{
				return address;
			}
		};
	}
}
