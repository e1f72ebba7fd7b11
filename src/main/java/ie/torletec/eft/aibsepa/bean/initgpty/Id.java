/*
 * Holds the OrgId element for an identification; getOrgId creates it on first call, so callers can
 * reach the nested Othr through chained getters without null checks.
 */
package ie.torletec.eft.aibsepa.bean.initgpty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Id {

	@XmlElement(name="OrgId")
	private OrgId orgId;

	public OrgId getOrgId() {
		if(orgId==null) orgId = new OrgId();
		return orgId;
	}

	public void setOrgId(OrgId orgId) {
		this.orgId = orgId;
	}
	
	
	
}
