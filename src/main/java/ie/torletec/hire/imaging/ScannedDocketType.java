/*
 * Defines a fixed set of scanned document types, each with a code, a short label and a flag that
 * tells hire counter dockets from supplier documents. The constructor is private, so the constants
 * are the only instances and types compare by identity. findByCode maps a code back to its
 * constant through ALL. toString returns the label, so anything that prints the object shows the
 * label.
 */
package ie.torletec.hire.imaging;

/**
 * The kinds of document that are barcoded for scanning: the code goes to the imaging server, the
 * short description is printed on the barcode label.
 */
public class ScannedDocketType
{
	/**
	 * The thirteen types from here to SERVICE_JOB pass true for the hire counter flag, and the
	 * three supplier types below pass false.
	 */
	public static final ScannedDocketType CONTRACT = new ScannedDocketType("CON", "Contract", true);
	public static final ScannedDocketType RETURN = new ScannedDocketType("RET", "Return", true);
	public static final ScannedDocketType CONT_DELIVERY = new ScannedDocketType("CDL", "Delivery", true);
	public static final ScannedDocketType CHANGEOVER = new ScannedDocketType("CHG", "Changeover", true);
	public static final ScannedDocketType ADJUSTMENT = new ScannedDocketType("ADJ", "Adjustment", true);
	public static final ScannedDocketType OFFHIRE = new ScannedDocketType("OFF", "Off Hire", true);
	public static final ScannedDocketType REV_OFFHIRE = new ScannedDocketType("ROF", "Rev Off Hire", true);
	public static final ScannedDocketType TRANSFER_FROM_SITE = new ScannedDocketType("TFS", "Transfer From", true);
	public static final ScannedDocketType TRANSFER_TO_SITE = new ScannedDocketType("TTS", "Transfer To", true);
	public static final ScannedDocketType COLLECTION = new ScannedDocketType("COL", "Collection", true);
	public static final ScannedDocketType INVOICE = new ScannedDocketType("INV", "Invoice", true);
	public static final ScannedDocketType CREDIT_NOTE = new ScannedDocketType("CRN", "Credit Note", true);
	public static final ScannedDocketType SERVICE_JOB = new ScannedDocketType("SJB", "Service Job", true);
	/** A supplier's delivery docket (goods inward). */
	public static final ScannedDocketType DELIVERY = new ScannedDocketType("DEL", "Supp Delivery", false);
	public static final ScannedDocketType PURCHASE_INVOICE = new ScannedDocketType("PIN", "Purch Invoice", false);
	public static final ScannedDocketType PURCHASE_CREDIT_NOTE = new ScannedDocketType("PCN", "Purch Credit", false);

	/**
	 * Static fields are initialised in textual order, so this array has to stay below the
	 * constants or it would hold nulls. A constant left out of it cannot be found by findByCode.
	 */
	private static final ScannedDocketType[] ALL = { CONTRACT, RETURN, CONT_DELIVERY, CHANGEOVER, ADJUSTMENT,
		OFFHIRE, REV_OFFHIRE, TRANSFER_FROM_SITE, TRANSFER_TO_SITE, COLLECTION, INVOICE, CREDIT_NOTE,
		SERVICE_JOB, DELIVERY, PURCHASE_INVOICE, PURCHASE_CREDIT_NOTE };

	private final String code;
	private final String shortDescription;
	private final boolean pohDocket;

	private ScannedDocketType(String code, String shortDescription, boolean pohDocket)
	{
		this.code = code;
		this.shortDescription = shortDescription;
		this.pohDocket = pohDocket;
	}

	public String getCode()
	{
		return code;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	/** True for the hire counter's (customer) dockets, false for supplier documents. */
	public boolean isPOHDocket()
	{
		return pohDocket;
	}

	/** The type with this code, or null. */
	public static ScannedDocketType findByCode(String code)
	{
		for (ScannedDocketType t : ALL)
		{
			// The match is exact and case sensitive, so findByCode("con") finds nothing. A null
			// code matches no entry, since equals(null) is false, so the method returns null
			// rather than throwing.
			if (t.code.equals(code))
				return t;
		}
		return null;
	}

	public String toString()
	{
		return shortDescription;
	}
}
