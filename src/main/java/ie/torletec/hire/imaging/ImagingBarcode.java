package ie.torletec.hire.imaging;

/**
 * A barcode issued by the imaging server for one document: its id (nsuk), the barcode text
 * (reference), the docket type and the three description lines printed on its label
 * (customer or supplier, depot or reference, docket number or supplier reference).
 */
public class ImagingBarcode
{
	/**
	 * The id ImageListDlg uses to fetch the document's scanned image.
	 */
	private Integer nsuk;
	private String reference;
	/**
	 * May be null; the dialogs then show an empty document name and the customer captions.
	 */
	private ScannedDocketType docketType;
	private String description;
	private String description1;
	private String description2;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public ImagingBarcode()
	{
	}

	public ImagingBarcode(Integer nsuk, String reference, ScannedDocketType docketType, String description,
			String description1, String description2)
	{
		this.nsuk = nsuk;
		this.reference = reference;
		this.docketType = docketType;
		this.description = description;
		this.description1 = description1;
		this.description2 = description2;
	}

	public Integer getNsuk()
	{
		return nsuk;
	}

	public void setNsuk(Integer nsuk)
	{
		this.nsuk = nsuk;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public ScannedDocketType getDocketType()
	{
		return docketType;
	}

	public void setDocketType(ScannedDocketType docketType)
	{
		this.docketType = docketType;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription1()
	{
		return description1;
	}

	public void setDescription1(String description1)
	{
		this.description1 = description1;
	}

	public String getDescription2()
	{
		return description2;
	}

	public void setDescription2(String description2)
	{
		this.description2 = description2;
	}

	/**
	 * Only the barcode text, so a list showing these objects shows the reference; null when none
	 * is set.
	 */
	public String toString()
	{
		return reference;
	}
}
