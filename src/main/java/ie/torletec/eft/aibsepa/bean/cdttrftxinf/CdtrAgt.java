package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Java accessor names differ from the FinInstnId element name; only the annotation fixes the
 * XML name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CdtrAgt {

	@XmlElement(name="FinInstnId")
	private FinInstnld2 finInstnld;

	/**
	 * Creates the institution block on first access, so it is never null.
	 */
	public FinInstnld2 getFinstnld() {
		if(finInstnld==null) finInstnld = new FinInstnld2();
		return finInstnld;
	}

	public void setFinstnld(FinInstnld2 finInstnld) {
		this.finInstnld = finInstnld;
	}

}
