package ie.torletec.eft.aibsepa.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Created lazily, so getFinInstnld always returns an instance.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class DbtrAgt {

	@XmlElement(name="FinInstnId")
	private FinInstnld finInstnld;

	public FinInstnld getFinInstnld() {
		if(finInstnld==null)finInstnld = new FinInstnld();
		return finInstnld;
	}

	public void setFinInstnld(FinInstnld finInstnld) {
		this.finInstnld = finInstnld;
	}
	
}
