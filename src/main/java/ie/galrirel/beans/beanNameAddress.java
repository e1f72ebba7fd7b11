package ie.galrirel.beans;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Name and address of a customer, supplier, site or depot: a name line over the address lines.
 * Where the system uses post codes, county, country and post code have fields of their own.
 * <p>
 * Attached to a search bean (attachTo/setAttached) it shows whatever NameAndAddressable the
 * search holds; otherwise the screen sets and reads the texts itself.
 */
public class beanNameAddress extends JPanel implements DescriptionAttacher.Display
{
	private final JTextField txtName = new JTextField();
	private final JTextArea txtAddress = new JTextArea();
	private final JTextField txtCounty = new JTextField();
	private final JTextField txtCountry = new JTextField();
	private final JTextField txtPostCode = new JTextField();
	/**
	 * Label and field pairs in two columns, with as many rows as needed.
	 */
	private final JPanel panelPostal = new JPanel(new GridLayout(0, 2));
	private final JScrollPane scrollAddress = new JScrollPane(txtAddress);
	private final DescriptionAttacher attacher = new DescriptionAttacher(this);

	public beanNameAddress()
	{
		setLayout(new BorderLayout());
		txtName.setFont(txtName.getFont().deriveFont(java.awt.Font.BOLD));
		add(txtName, BorderLayout.NORTH);
		add(scrollAddress, BorderLayout.CENTER);
		panelPostal.add(new JLabel("County"));
		panelPostal.add(txtCounty);
		panelPostal.add(new JLabel("Country"));
		panelPostal.add(txtCountry);
		panelPostal.add(new JLabel("Post Code"));
		panelPostal.add(txtPostCode);
		add(panelPostal, BorderLayout.SOUTH);
		boolean postCodes = false;
		// Decided once here. Without a database connection the configuration is not read and the
		// postal fields stay hidden.
		if (DBConnection.isConnected())
		{
			postCodes = SystemConfiguration.isUsingPostCodes();
		}
		panelPostal.setVisible(postCodes);
	}

	/** Shows the name and address of whatever the search bean holds, following its changes. */
	public void attachTo(BeanSearch search)
	{
		attacher.attach(search, null);
		// Attached fields stay read-only: setEditable is private and is called only with false.
		setEditable(false);
	}

	/** Same as attachTo. */
	public void setAttached(BeanSearch search)
	{
		attachTo(search);
	}

	public void showObject(Object object)
	{
		// Anything that is not a NameAndAddressable clears the fields.
		setObject(object instanceof NameAndAddressable ? (NameAndAddressable) object : null);
	}

	/** Shows the name and address of the object; null clears the fields. */
	public void setObject(NameAndAddressable object)
	{
		if (object == null)
		{
			setNameText("");
			setAddress("");
			setCounty("");
			setCountry("");
			setPostCode("");
			return;
		}
		setNameText(object.getName());
		setAddress(object.getAddress());
		// County, country and post code are filled only for this type and only while the postal
		// fields are shown.
		if (object instanceof ie.torletec.hire.AbstractNameAndAddressable && panelPostal.isVisible())
		{
			ie.torletec.hire.AbstractNameAndAddressable a = (ie.torletec.hire.AbstractNameAndAddressable) object;
			setCounty(a.getCounty());
			setCountry(a.getCountry());
			setPostCode(a.getPostCode());
		}
	}

	private static String text(String s)
	{
		// Null becomes empty, and single-line values are trimmed.
		return s == null ? "" : s.trim();
	}

	public String getNameText()
	{
		return txtName.getText();
	}

	public void setNameText(String name)
	{
		txtName.setText(text(name));
		txtName.setCaretPosition(0);
	}

	public String getAddress()
	{
		return txtAddress.getText();
	}

	public void setAddress(String address)
	{
		// Not trimmed, so the address keeps its leading spaces and line breaks.
		txtAddress.setText(address == null ? "" : address);
		txtAddress.setCaretPosition(0);
	}

	public String getCounty()
	{
		return txtCounty.getText();
	}

	public void setCounty(String county)
	{
		txtCounty.setText(text(county));
	}

	public String getCountry()
	{
		return txtCountry.getText();
	}

	public void setCountry(String country)
	{
		txtCountry.setText(text(country));
	}

	public String getPostCode()
	{
		return txtPostCode.getText();
	}

	public void setPostCode(String postCode)
	{
		txtPostCode.setText(text(postCode));
	}

	/** Background of the text fields, e.g. the customer's status colour. */
	public void setColor(Color color)
	{
		// Only the text fields change; the panel and labels keep their colour.
		for (java.awt.Component c : new java.awt.Component[] { txtName, txtAddress, txtCounty, txtCountry, txtPostCode })
		{
			c.setBackground(color);
		}
	}

	private void setEditable(boolean editable)
	{
		txtName.setEditable(editable);
		txtAddress.setEditable(editable);
		txtCounty.setEditable(editable);
		txtCountry.setEditable(editable);
		txtPostCode.setEditable(editable);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (java.awt.Component c : new java.awt.Component[] { txtName, txtAddress, txtCounty, txtCountry, txtPostCode })
		{
			c.setEnabled(enabled);
		}
	}

	public void setFocusable(boolean focusable)
	{
		super.setFocusable(focusable);
		// txtPostCode is the last of the five fields assigned, so once it is set all are. A call
		// made during construction before then does nothing.
		if (txtPostCode == null)
		{
			return;
		}
		for (java.awt.Component c : new java.awt.Component[] { txtName, txtAddress, txtCounty, txtCountry, txtPostCode })
		{
			c.setFocusable(focusable);
		}
	}
}
