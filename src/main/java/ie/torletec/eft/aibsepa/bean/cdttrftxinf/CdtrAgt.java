/*
 * Wraps a single FinInstnId element of type FinInstnId2; getFinInstnId builds it on first call, so
 * its fields can be set by chaining without a null check.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The creditor agent: it holds the creditor's bank (FinInstnId).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CdtrAgt {

	@XmlElement(name="FinInstnId")
	private FinInstnId2 finInstnId;

	public FinInstnId2 getFinInstnId() {
		if(finInstnId==null) finInstnId = new FinInstnId2();
		return finInstnId;
	}

	public void setFinInstnId(FinInstnId2 finInstnId) {
		this.finInstnId = finInstnId;
	}

}
