/*
 * Wraps the instructed amount for one transaction; getInstdAmt creates the InstdAmt on first use,
 * so currency and value can be set through it directly.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Amt {

	@XmlElement(name="InstdAmt")
	private InstdAmt instdAmt;

	public InstdAmt getInstdAmt() {
		if(instdAmt==null) instdAmt = new InstdAmt();
		return instdAmt;
	}

	public void setInstdAmt(InstdAmt instdAmt) {
		this.instdAmt = instdAmt;
	}
	
}
