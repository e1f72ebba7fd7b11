package ie.torletec.eft.aibsepa.bean.initgpty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The initiating party's identification issued by the bank (the originator identification number).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Othr {

	/**
	 * The element is named Id, like the Id class that holds this one. A null value leaves it out.
	 */
	@XmlElement(name="Id")
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
