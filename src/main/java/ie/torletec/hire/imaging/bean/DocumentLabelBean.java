package ie.torletec.hire.imaging.bean;


/**
 * What a document's barcode label (the Jasper label design) shows: the document type, the barcode, and three description lines.
 */
public class DocumentLabelBean
{
	private String documentType;
	private String barcode;
	private String desc1;
	private String desc2;
	private String desc3;

	public String getDocumentType()
	{
		return documentType;
	}

	public void setDocumentType(String documentType)
	{
		this.documentType = documentType;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

	public String getDesc1()
	{
		return desc1;
	}

	public void setDesc1(String desc1)
	{
		this.desc1 = desc1;
	}

	public String getDesc2()
	{
		return desc2;
	}

	public void setDesc2(String desc2)
	{
		this.desc2 = desc2;
	}

	public String getDesc3()
	{
		return desc3;
	}

	public void setDesc3(String desc3)
	{
		this.desc3 = desc3;
	}

	/** Whether the label is for a hire counter (customer) document rather than a supplier's. */
	private final boolean pohDocket;

	public DocumentLabelBean(boolean pohDocket)
	{
		this.pohDocket = pohDocket;
	}

	public boolean isPohDocket()
	{
		return pohDocket;
	}

	/** Caption of the first description line: the customer or the supplier. */
	public String getDesc1Label()
	{
		// Same captions as DIPrintBarcodeDlg shows on screen; change both together.
		return pohDocket ? "Customer :" : "Supplier :";
	}

	/** Caption of the second description line: the depot or the reference. */
	public String getDesc2Label()
	{
		return pohDocket ? "Depot :" : "Ref :";
	}

	/** Caption of the third description line: the docket number or the supplier reference. */
	public String getDesc3Label()
	{
		return pohDocket ? "Docket # :" : "Supp Ref :";
	}
}
