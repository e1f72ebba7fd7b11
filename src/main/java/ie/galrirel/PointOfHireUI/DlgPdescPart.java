/*
 * Edits one PdescParts record: which part it is, chosen from the PartName combo, and the stock
 * product used for it, entered by PLU. For a stored part, the constructor selects the combo entry
 * whose nsuk equals the part's part name and shows the PLU of the product found by the part's
 * product key. Pressing Enter in the PLU field looks up the product and shows its description. OK
 * needs a PartName selected and a PLU that resolves to a ProductType. It then stores the two nsuk
 * keys on the part and closes with RET_OK; Cancel disposes with RET_CANCEL.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.PartName;
import ie.torletec.hire.PdescParts;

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
 * Edits a part of an equipment type (pdesc_parts): which part it is (part name) and the stock
 * item (PLU) used for it. OK copies the values to the part (return status 1).
 */
public class DlgPdescPart extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final PdescParts thisPart;
	private int returnStatus = RET_CANCEL;

	/**
	 * The model's shadow elements carry the PartName objects; handleOK treats a selected entry
	 * that is not a PartName as no choice.
	 */
	private final DCSComboBoxModel partNames = PartName.getPartNamesCBM();
	private final JComboBox cboPartName = new JComboBox(partNames);
	private final JTextField txtPlu = new JTextField(14);
	private final JLabel lblDesc = new JLabel(" ");

	public DlgPdescPart(PdescParts part)
	{
		super();
		thisPart = part;
		setTitle("Equipment Part");
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		pnl.add(new JLabel("Part"), c);
		pnl.add(cboPartName, c);
		c.gridy = 1;
		pnl.add(new JLabel("Product (PLU)"), c);
		pnl.add(txtPlu, c);
		pnl.add(lblDesc, c);
		getContentPane().add(pnl, BorderLayout.CENTER);
		// Only a stored part has values to show; a new part starts with the combo's default
		// selection and an empty PLU.
		if (part.isPersistent())
		{
			// The loop has no break, so when several entries match, the last one stays selected;
			// when none matches, the default selection stays.
			for (int i = 0; i < partNames.getSize(); i++)
			{
				Object o = partNames.getShadowElementAt(i);
				if (o instanceof PartName && ((PartName) o).getNsuk() == part.getPartName())
					cboPartName.setSelectedIndex(i);
			}
			try
			{
				// The part keeps its product as a key, so the product is found by primary key and
				// its PLU text is shown in the field.
				ProductType pt = ProductType.findbyPK(Integer.valueOf(part.getProductType()));
				txtPlu.setText(pt.getPlu().trim());
				lblDesc.setText(pt.getDescr() == null ? "" : pt.getDescr().trim());
			}
			catch (JDataNotFoundException e)
			{
				// the part's product no longer exists: it must be chosen again
			}
		}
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
	 * when null) and returns it. When not found, it resets the label to a single space and returns
	 * null, which handleOK rejects.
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
		Object name = partNames.getSelectedShadow();
		if (!(name instanceof PartName))
		{
			Helper.msgBoxE(this, "Please choose the part", "Part");
			return;
		}
		// The product is looked up again from the field's current text, so a PLU typed without
		// pressing Enter is still checked.
		ProductType pt = findProduct();
		if (pt == null)
		{
			Helper.msgBoxE(this, "Please enter a valid product code", "Product");
			return;
		}
		// The keys of the chosen PartName and ProductType are stored, not their text.
		thisPart.setPartName(((PartName) name).getNsuk());
		thisPart.setProductType(pt.getNsuk());
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
