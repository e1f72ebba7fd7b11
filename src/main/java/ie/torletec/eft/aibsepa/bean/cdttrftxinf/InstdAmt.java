/*
 * Maps to an InstdAmt element: Ccy becomes its attribute and value becomes its text. Neither
 * getter creates a default, so unset values stay null.
 */
package ie.torletec.eft.aibsepa.bean.cdttrftxinf;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class InstdAmt {

	@XmlAttribute(name="Ccy")
	private String Ccy;
	/**
	 * The text keeps the BigDecimal's scale, so 12.50 is written as 12.50.
	 */
	@XmlValue
	private BigDecimal value;
	
	public String getCcy() {
		return Ccy;
	}
	
	public void setCcy(String ccy) {
		Ccy = ccy;
	}
	
	public BigDecimal getValue() {
		return value;
	}
	
	public void setValue(BigDecimal value) {
		this.value = value;
	}
	
}
