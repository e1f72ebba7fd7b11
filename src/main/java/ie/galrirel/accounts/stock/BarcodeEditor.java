package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.barcode.Barcode;

import javax.swing.JTextField;

/**
 * Enters a new barcode (EAN) of a product type, or changes an existing one, with the supplier it
 * comes from. A changed existing barcode is reported as "barcode_changed".
 */
public class BarcodeEditor extends FormDialog
{
	private final Barcode barcode;
	private final JTextField txtEan = new JTextField(16);
	private final JTextField txtSupplier = new JTextField(10);

	/** A new barcode of the product type. */
	public BarcodeEditor(ProductType productType)
	{
		this(newBarcode(productType));
	}

	/** Changes the barcode. */
	public BarcodeEditor(Barcode barcode)
	{
		super("Barcode");
		this.barcode = barcode;
		addField("Barcode (EAN)", txtEan);
		addField("Supplier", txtSupplier);
		txtEan.setText(barcode.getEan() == null ? "" : barcode.getEan().trim());
		txtSupplier.setText(barcode.getSupplier() == null ? "" : barcode.getSupplier().trim());
		pack();
	}

	private static Barcode newBarcode(ProductType productType)
	{
		Barcode bc = new Barcode();
		// Only a saved product type has an nsuk to refer to; otherwise the product type is left
		// unset.
		if (productType.isPersistent())
			bc.setProductType(productType.getNsuk());
		return bc;
	}

	boolean accept()
	{
		String ean = txtEan.getText().trim();
		if (ean.length() == 0)
		{
			Helper.msgBoxE(this, "Please enter the barcode", "Barcode");
			return false;
		}
		try
		{
			// Another barcode holding this EAN blocks it; finding this same barcode (same nsuk)
			// does not.
			Barcode other = Barcode.findByEan(ean);
			if (other.getNsuk() != barcode.getNsuk())
			{
				Helper.msgBoxE(this, "The barcode " + ean + " is already in use", "Barcode");
				return false;
			}
		}
		catch (JDataNotFoundException e)
		{
			// not in use
		}
		// Read before the EAN is set. The event therefore fires only for a barcode that was
		// already saved, never for a new one.
		boolean existing = barcode.isPersistent();
		barcode.setEan(ean);
		barcode.setSupplier(txtSupplier.getText().trim());
		if (existing)
			firePropertyChange("barcode_changed", false, true);
		return true;
	}

	/** The barcode entered. */
	public Barcode getBarcode()
	{
		return barcode;
	}
}
