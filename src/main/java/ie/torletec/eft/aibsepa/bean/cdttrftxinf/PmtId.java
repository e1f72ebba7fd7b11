package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The identification of one credit transfer: the end to end reference passed on to the creditor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class PmtId {

	/**
	 * The reference of this one transfer. A null leaves the EndToEndId element out of the file.
	 */
	@XmlElement(name="EndToEndId")
	private String endToEndId;

	public String getEndToEndId() {
		return endToEndId;
	}

	public void setEndToEndId(String endToEndId) {
		this.endToEndId = endToEndId;
	}
}
