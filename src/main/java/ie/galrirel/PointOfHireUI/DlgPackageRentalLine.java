/*
 * Edits the plant code and quantity of the HAccess held by a ProcessPackageRentalLine, and adds
 * the rate panel only when the process's pricing mode is MODE_INDIVIDUAL_PRICE. The constructor
 * fills the fields from the HAccess. Pressing Enter in the code field looks up the PlantDesc and
 * shows its first description. OK checks the code with the same lookup, writes the code and
 * quantity to the HAccess and the code to the process's rental rate, then calls completeProcess
 * before closing with RET_OK. Cancel only disposes, so the status stays RET_CANCEL.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.HAccess;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessPackageRentalLine;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits an equipment type hired with a package (haccess): its plant code and quantity and,
 * when the package's items are priced individually, its hire rates. OK copies the values to
 * the line (return status 1).
 */
public class DlgPackageRentalLine extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final ProcessPackageRentalLine thisProcess;
	private int returnStatus = RET_CANCEL;

	private final JTextField txtPdesc = new JTextField(12);
	private final JLabel lblDesc = new JLabel(" ");
	/**
	 * The spinner starts at 1 and is bounded to 1..9999, so the quantity is never zero or negative
	 * and always fits in the short that handleOK stores.
	 */
	private final JSpinner spnQty = new JSpinner(new SpinnerNumberModel(1, 1, 9999, 1));
	private final PanelChargeRate pnlRates = new PanelChargeRate();

	public DlgPackageRentalLine(ProcessPackageRentalLine process)
	{
		super();
		thisProcess = process;
		setTitle("Package Rental Item");
		HAccess h = process.getHaccess();
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		pnl.add(new JLabel("Plant Code"), c);
		pnl.add(txtPdesc, c);
		pnl.add(lblDesc, c);
		c.gridy = 1;
		pnl.add(new JLabel("Quantity"), c);
		pnl.add(spnQty, c);
		getContentPane().add(pnl, BorderLayout.NORTH);
		boolean individual = process.getPricingMode() == ProcessPackageRentalLine.MODE_INDIVIDUAL_PRICE;
		if (individual)
		{
			// The panel writes each edit straight into the object this call returns, and Cancel
			// does not undo those writes.
			pnlRates.setRentalRate(process.getRentalRate());
			getContentPane().add(pnlRates, BorderLayout.CENTER);
		}
		if (h.getPdesc() != null)
		{
			txtPdesc.setText(h.getPdesc().trim());
			showDescription();
		}
		// a stored line keeps its plant code
		txtPdesc.setEditable(!h.isPersistent());
		// A quantity of 0 or less on the line, as on a new HAccess, leaves the spinner at its
		// default of 1, because the model's minimum is 1.
		if (h.getQty() > 0)
			spnQty.setValue(Integer.valueOf(h.getQty()));
		txtPdesc.addActionListener(e -> showDescription());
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
	 * Looks up the trimmed code as a PlantDesc primary key. When it is found, the label shows its
	 * trimmed desc1 (empty when desc1 is null) and the PlantDesc is returned. When it is not
	 * found, the label goes back to a single space, which keeps its height, and null is returned;
	 * handleOK treats null as an invalid code.
	 */
	private PlantDesc showDescription()
	{
		try
		{
			PlantDesc pd = PlantDesc.findbyPK(txtPdesc.getText().trim());
			lblDesc.setText(pd.getDesc1() == null ? "" : pd.getDesc1().trim());
			return pd;
		}
		catch (JDataNotFoundException e)
		{
			lblDesc.setText(" ");
			return null;
		}
	}

	private void handleOK()
	{
		String code = txtPdesc.getText().trim();
		// An empty code is rejected before any lookup is made; a code with no PlantDesc is
		// rejected through the null returned by showDescription.
		if (code.length() == 0 || showDescription() == null)
		{
			Helper.msgBoxE(this, "Please enter a valid plant code", "Plant code");
			return;
		}
		HAccess h = thisProcess.getHaccess();
		h.setPdesc(code);
		// The spinner gives a Number, which is narrowed to short; the model's maximum of 9999 fits
		// without overflow.
		h.setQty(((Number) spnQty.getValue()).shortValue());
		// The rental rate is given the same code, so the rates belong to the plant code now on the
		// line.
		thisProcess.getRentalRate().setPdesc(code);
		// If completeProcess throws, returnStatus is not set and dispose is not reached, so the
		// dialog stays open with RET_CANCEL.
		thisProcess.completeProcess();
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
