/*
 * Describes the debit account as an Id element plus a Ccy text element. getId creates its Id2 on
 * first call, while ccy stays null until set and is then omitted from the XML.
 */
package ie.torletec.eft.aibsepa.bean.pmtinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class DbtrAcct {
	@XmlElement(name="Id")
	private Id2 id;
	@XmlElement(name="Ccy")
	private String ccy;
	
	public Id2 getId() {
		if(id==null) id = new Id2();
		return id;
	}
	
	public void setId(Id2 id) {
		this.id = id;
	}
	
	public String getCcy() {
		return ccy;
	}
	
	public void setCcy(String ccy) {
		this.ccy = ccy;
	}
	
}
