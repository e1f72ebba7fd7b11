package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.util.PrintBarcode;

import java.awt.Point;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Prints labels of a barcode of a product type: the PLU and description above the barcode, as
 * many copies as asked.
 */
public class PrintBarcodeDlg extends FormDialog
{
	private final ProductType productType;
	private final String barcode;
	/**
	 * Copies from 1 to 999, starting at 1.
	 */
	private final JSpinner spnCopies = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));

	public PrintBarcodeDlg(ProductType productType, String barcode)
	{
		super("Print Barcode " + barcode);
		this.productType = productType;
		// A null barcode becomes "", so accept refuses it with a message instead of printing.
		this.barcode = barcode == null ? "" : barcode.trim();
		addField("Copies", spnCopies);
		pack();
	}

	boolean accept()
	{
		if (barcode.length() == 0)
		{
			Helper.msgBoxE(this, "There is no barcode to print", "Print Barcode");
			return false;
		}
		PrintBarcode label = new PrintBarcode();
		// positions in printer dots: the PLU (font 3), the description (font 2), then the bars
		label.addText(productType.getPlu() == null ? "" : productType.getPlu().trim(), new Point(10, 10), 3);
		label.addText(productType.getDescr() == null ? "" : productType.getDescr().trim(), new Point(10, 40), 2);
		// Always printed as EAN-13, whatever form the barcode takes.
		label.addBarcode(barcode, PrintBarcode.BarcodeSymbology.EAN13, new Point(10, 70));
		// The cast holds because the spinner model was built from int values.
		label.print(((Integer) spnCopies.getValue()).intValue());
		return true;
	}
}
