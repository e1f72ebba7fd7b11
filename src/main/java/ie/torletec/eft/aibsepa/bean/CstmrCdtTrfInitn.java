/*
 * Root of the credit-transfer document that JAXB marshals, holding one GrpHdr and a list of PmtInf
 * entries. Getters create missing children on first call, so the tree can be filled through
 * chained getters without null checks.
 */
package ie.torletec.eft.aibsepa.bean;

import ie.torletec.eft.aibsepa.bean.pmtinf.PmtInf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CstmrCdtTrfInitn")
public class CstmrCdtTrfInitn {

	@XmlElement(name="GrpHdr")
	private GrpHdr grpHdr;
	/**
	 * No wrapper element is used, so each entry is written as its own PmtInf element, in list
	 * order.
	 */
	@XmlElement(name="PmtInf")
	private List<PmtInf> pmtInfs;
	
	public GrpHdr getGrpHdr() {
		if(grpHdr==null) grpHdr = new GrpHdr();
		return grpHdr;
	}
	
	public void setGrpHdr(GrpHdr grpHdr) {
		this.grpHdr = grpHdr;
	}
	
	public List<PmtInf> getPmtInfs() {
		if(pmtInfs==null) pmtInfs = new ArrayList<>();
		return pmtInfs;
	}
	
	public void setPmtInfs(List<PmtInf> pmtInfs) {
		this.pmtInfs = pmtInfs;
	}
	
}
