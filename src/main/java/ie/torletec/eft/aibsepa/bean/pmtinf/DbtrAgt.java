/*
 * Wraps the debit-side FinInstnId element. Because JAXB reads the field directly, an agent whose
 * getter was never called is written with no FinInstnId child at all.
 */
package ie.torletec.eft.aibsepa.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Created lazily, so getFinInstnId always returns an instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class DbtrAgt {

	@XmlElement(name="FinInstnId")
	private FinInstnId finInstnId;

	public FinInstnId getFinInstnId() {
		if(finInstnId==null)finInstnId = new FinInstnId();
		return finInstnId;
	}

	public void setFinInstnId(FinInstnId finInstnId) {
		this.finInstnId = finInstnId;
	}
	
}
