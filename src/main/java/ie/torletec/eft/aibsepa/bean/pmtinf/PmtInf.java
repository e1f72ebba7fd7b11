/*
 * Models one payment information block of the transfer file as a JAXB tree: scalar header values,
 * then the debtor, debtor account, debtor agent and transfer list children. Callers fill the
 * nested beans through the getters, which create an empty child on first call, so a chain like
 * getDbtr().setNm(...) never hits null. The transaction count and control sum are plain fields,
 * and nothing here derives them from the transfer list.
 */
package ie.torletec.eft.aibsepa.bean.pmtinf;

import ie.torletec.eft.aibsepa.bean.cdttrftxinf.CdtTrfTxInf;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One payment information block: the debtor account the credit transfers are drawn on, the execution date,
 * the number and control sum of its credit transfers, and the transfers. Field order sets the order of the elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class PmtInf {

	@XmlElement(name="PmtInfId")
	private String pmtInfId;

	@XmlElement(name="PmtMtd")
	private String pmtMtd;

	/**
	 * Always written, even when zero, since a primitive int is never null.
	 */
	@XmlElement(name="NbOfTxs")
	private int nbOfTxs;

	@XmlElement(name="CtrlSum")
	private BigDecimal ctrlSum;

	@XmlElement(name="ReqdExctnDt")
	private String reqdExctnDt;

	@XmlElement(name="Dbtr")
	private Dbtr dbtr;

	@XmlElement(name="DbtrAcct")
	private DbtrAcct dbtrAcct;

	@XmlElement(name="DbtrAgt")
	private DbtrAgt dbtrAgt;

	/**
	 * Each list entry becomes its own repeated CdtTrfTxInf element, in list order; an empty or
	 * null list writes none.
	 */
	@XmlElement(name="CdtTrfTxInf")
	private List<CdtTrfTxInf> cdtTrfTxInf;

	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		this.pmtInfId = pmtInfId;
	}

	public String getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(String pmtMtd) {
		this.pmtMtd = pmtMtd;
	}

	public int getNbOfTxs() {
		return nbOfTxs;
	}

	public void setNbOfTxs(int nbOfTxs) {
		this.nbOfTxs = nbOfTxs;
	}

	public BigDecimal getCtrlSum() {
		return ctrlSum;
	}

	public void setCtrlSum(BigDecimal ctrlSum) {
		this.ctrlSum = ctrlSum;
	}

	public String getReqdExctnDt() {
		return reqdExctnDt;
	}

	public void setReqdExctnDt(String reqdExctnDt) {
		this.reqdExctnDt = reqdExctnDt;
	}

	public Dbtr getDbtr() {
		if(dbtr==null) dbtr = new Dbtr();
		return dbtr;
	}

	public void setDbtr(Dbtr dbtr) {
		this.dbtr = dbtr;
	}

	public DbtrAcct getDbtrAcct() {
		if(dbtrAcct==null) dbtrAcct = new DbtrAcct();
		return dbtrAcct;
	}

	public void setDbtrAcct(DbtrAcct dbtrAcct) {
		this.dbtrAcct = dbtrAcct;
	}

	public DbtrAgt getDbtrAgt() {
		if(dbtrAgt==null) dbtrAgt = new DbtrAgt();
		return dbtrAgt;
	}

	public void setDbtrAgt(DbtrAgt dbtrAgt) {
		this.dbtrAgt = dbtrAgt;
	}

	/**
	 * Creates and stores the list on first call, so transfers can be added to the returned list
	 * directly.
	 */
	public List<CdtTrfTxInf> getCdtTrfTxInf() {
		if(cdtTrfTxInf==null) cdtTrfTxInf = new ArrayList<>();
		return cdtTrfTxInf;
	}

	public void setCdtTrfTxInf(List<CdtTrfTxInf> cdtTrfTxInf) {
		this.cdtTrfTxInf = cdtTrfTxInf;
	}
}
