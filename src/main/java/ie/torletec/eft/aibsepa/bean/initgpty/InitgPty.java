package ie.torletec.eft.aibsepa.bean.initgpty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The party initiating the payments (the company), identified by its organisation id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class InitgPty {

	@XmlElement(name="Id")
	private Id id;

	/**
	 * An empty Id is made on first access, so callers can chain down to the identification without
	 * null checks.
	 */
	public Id getId() {
		if(id==null) id = new Id();
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}
}
