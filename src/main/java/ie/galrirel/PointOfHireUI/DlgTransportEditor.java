/*
 * Edits the stock code (PLU) of a Transport record. The constructor shows the stored code with its
 * product description and locks the code of a stored transport. Pressing Enter in the field looks
 * up the ProductType and shows its description. OK needs a non-empty PLU of an existing product
 * and refuses a new transport whose code already names a Transport. It then sets the code and
 * closes with RET_OK; Cancel disposes with RET_CANCEL.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.Transport;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Names the stock item (PLU) charged as a kind of transport (delivery, collection ...) on hire
 * dockets. OK sets the transport's code (return status 1); the caller saves it.
 */
public class DlgTransportEditor extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final Transport thisTransport;
	private int returnStatus = RET_CANCEL;

	private final JTextField txtPlu = new JTextField(14);
	private final JLabel lblDesc = new JLabel(" ");

	public DlgTransportEditor(Transport transport)
	{
		super();
		thisTransport = transport;
		setTitle("Transport");
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		pnl.add(new JLabel("Product (PLU)"), c);
		pnl.add(txtPlu, c);
		pnl.add(lblDesc, c);
		getContentPane().add(pnl, BorderLayout.CENTER);
		if (transport.getCod() != null)
		{
			txtPlu.setText(transport.getCod().trim());
			findProduct();
		}
		// A stored transport keeps its code, so in handleOK the PLU of a stored transport is
		// always its own code.
		txtPlu.setEditable(!transport.isPersistent());
		txtPlu.addActionListener(e -> findProduct());
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				handleOK();
			else
				dispose();
		});
		pack();
	}

	/**
	 * Finds the product by its trimmed PLU. When found, it shows the trimmed description (empty
	 * when null) and returns it. When not found, it sets the label to a single space and returns
	 * null.
	 */
	private ProductType findProduct()
	{
		try
		{
			ProductType pt = ProductType.findbyPlu(txtPlu.getText().trim());
			lblDesc.setText(pt.getDescr() == null ? "" : pt.getDescr().trim());
			return pt;
		}
		catch (JDataNotFoundException e)
		{
			lblDesc.setText(" ");
			return null;
		}
	}

	private void handleOK()
	{
		String plu = txtPlu.getText().trim();
		// An empty PLU is refused before the lookup; a PLU with no stock product is refused
		// through the null returned by findProduct.
		if (plu.length() == 0 || findProduct() == null)
		{
			Helper.msgBoxE(this, "Please enter the code of an existing stock item", "Product");
			return;
		}
		try
		{
			// If this finds a Transport, the code is already in use. A new transport is refused. A
			// stored transport passes, because its locked field holds its own code.
			Transport.findbyPK(plu);
			if (!thisTransport.isPersistent())
			{
				Helper.msgBoxE(this, plu + " is already a transport item", "Transport");
				return;
			}
		}
		catch (JDataNotFoundException e)
		{
			// not yet a transport item
		}
		// Only the code is set here; the transport is not saved by this dialog.
		thisTransport.setCod(plu);
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
