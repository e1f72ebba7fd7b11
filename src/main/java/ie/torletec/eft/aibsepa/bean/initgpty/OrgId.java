/*
 * Holds one Othr element; getOthr creates it on first call, so Othr's own fields can be set by
 * chaining from Id through OrgId without null checks.
 */
package ie.torletec.eft.aibsepa.bean.initgpty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class OrgId {

	@XmlElement(name="Othr")
	private Othr othr;

	public Othr getOthr() {
		if(othr==null) othr = new Othr();
		return othr;
	}

	public void setOthr(Othr othr) {
		this.othr = othr;
	}
	
}
