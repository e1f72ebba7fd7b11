/*
 * Holds the creditor account's Id element, typed Id3; getId creates it on first call, so callers
 * never receive null.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CdtrAcct {

	@XmlElement(name="Id")
	private Id3 id;

	public Id3 getId() {
		if(id==null) id = new Id3();
		return id;
	}

	public void setId(Id3 id) {
		this.id = id;
	}
	
}
