/*
 * A JAXB bean carrying the creditor bank's BIC as one BIC element.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The creditor's bank, identified by its BIC.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class FinInstnId2 {

	/**
	 * Bound by field access; when null, no BIC element is written.
	 */
	@XmlElement(name="BIC")
	private String bic;

	public String getBic() {
		return bic;
	}

	public void setBic(String bic) {
		this.bic = bic;
	}
}
