package ie.torletec.eft.aibsepa.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a SEPA credit transfer file (ISO 20022 pain.001.001.03): one customer credit transfer
 * initiation. The namespace is set for the bean packages in their package-info.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Document")
public class Document {

	@XmlElement(name = "CstmrCdtTrfInitn")
	private CstmrCdtTrfInitn cstmrCdtTrfInitn;

	/**
	 * An empty initiation is made on first access, so callers can fill nested parts without null
	 * checks. It is then also written to the file.
	 */
	public CstmrCdtTrfInitn getCstmrCdtTrfInitn() {
		if(cstmrCdtTrfInitn==null) cstmrCdtTrfInitn = new CstmrCdtTrfInitn();
		return cstmrCdtTrfInitn;
	}

	public void setCstmrCdtTrfInitn(CstmrCdtTrfInitn cstmrCdtTrfInitn) {
		this.cstmrCdtTrfInitn = cstmrCdtTrfInitn;
	}
}
