/*
 * A JAXB bean carrying one debtor name, marshalled as an Nm element.
 */
package ie.torletec.eft.aibsepa.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The debtor (the company paying): its name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Dbtr {

	/**
	 * JAXB reads this field directly; a null name writes no Nm element.
	 */
	@XmlElement(name="Nm")
	private String nm;

	public String getNm() {
		return nm;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}
}
