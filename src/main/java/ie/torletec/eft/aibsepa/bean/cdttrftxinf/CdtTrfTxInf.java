/*
 * Holds one credit transfer's payment id, amount, creditor agent, creditor and creditor account,
 * and each getter creates its child on first call.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB read the fields, not the getters: a null field is left out of the XML,
 * but calling a getter even just to read leaves an empty child that is then written as an empty
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CdtTrfTxInf {

	@XmlElement(name="PmtId")
	private PmtId pmtId;
	@XmlElement(name="Amt")
	private Amt amt;
	@XmlElement(name="CdtrAgt")
	private CdtrAgt cdtrAgt;
	@XmlElement(name="Cdtr")
	private Cdtr cdtr;
	@XmlElement(name="CdtrAcct")
	private CdtrAcct cdtrAcct;
	
	public PmtId getPmtId() {
		if(pmtId==null) pmtId = new PmtId();
		return pmtId;
	}
	
	public void setPmtId(PmtId pmtId) {
		this.pmtId = pmtId;
	}
	
	public Amt getAmt() {
		if(amt==null) amt = new Amt();
		return amt;
	}
	
	public void setAmt(Amt amt) {
		this.amt = amt;
	}
	
	public CdtrAgt getCdtrAgt() {
		if(cdtrAgt==null) cdtrAgt = new CdtrAgt();
		return cdtrAgt;
	}
	
	public void setCdtrAgt(CdtrAgt cdtrAgt) {
		this.cdtrAgt = cdtrAgt;
	}
	
	public Cdtr getCdtr() {
		if(cdtr==null) cdtr = new Cdtr();
		return cdtr;
	}
	
	public void setCdtr(Cdtr cdtr) {
		this.cdtr = cdtr;
	}
	
	public CdtrAcct getCdtrAcct() {
		if(cdtrAcct==null)  cdtrAcct = new CdtrAcct();
		return cdtrAcct;
	}
	
	public void setCdtrAcct(CdtrAcct cdtrAcct) {
		this.cdtrAcct = cdtrAcct;
	}
	
}
