package ie.torletec.eft.aibsepa.bean;

import ie.torletec.eft.aibsepa.bean.initgpty.InitgPty;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The group header of the payment file: message id, creation time, number of credit transfers, their control sum
 * and the initiating party. Field order sets the order of the elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class GrpHdr {

	@XmlElement(name="MsgId")
	private String msgId;

	/**
	 * Set as text, from DateFormatAIBSEPA.getCreDtTmDateFormat.
	 */
	@XmlElement(name="CreDtTm")
	private String creDtTm;

	/**
	 * This is a primitive, so it is always written, as 0 if it was never set. It should equal the
	 * number of credit transfers in the file.
	 */
	@XmlElement(name="NbOfTxs")
	private int nbOfTxs;

	/**
	 * This is the sum of the amounts of all transfers in the file. A null leaves the element out.
	 */
	@XmlElement(name="CtrlSum")
	private BigDecimal ctrlSum;

	@XmlElement(name="InitgPty")
	private InitgPty initgPty;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getCreDtTm() {
		return creDtTm;
	}

	public void setCreDtTm(String creDtTm) {
		this.creDtTm = creDtTm;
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

	/**
	 * An empty party is made on first access, so getInitgPty().getId() never returns null.
	 */
	public InitgPty getInitgPty() {
		if(initgPty==null) initgPty = new InitgPty();
		return initgPty;
	}

	public void setInitgPty(InitgPty initgPty) {
		this.initgPty = initgPty;
	}
}
