/*
 * A JAXB bean carrying the creditor's IBAN as one qualified element in the pain.001.001.03
 * namespace.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The creditor's account, identified by its IBAN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Id3 {

	/**
	 * The element name is the upper case IBAN; a null value is left out.
	 */
	@XmlElement(name="IBAN")
	private String iban;

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}
}
