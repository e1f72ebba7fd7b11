/*
 * A Chdetail line built from an existing line's row, with extra display fields for the cross-hire
 * report: customer code and name, plant description, depot name and stock. Two getters return
 * BigDecimal: getInStock treats unset stock as zero, and getCrossHired converts the line's getQty.
 */
package ie.torletec.hire.equipment;

import ie.torletec.hire.Chdetail;

import java.math.BigDecimal;

public class XHireReportBean extends Chdetail {

	private Integer inStock;

	private String customerCode;
	private String customerName;
	private String pdescName;
	private String depotName;

	public XHireReportBean() {
	}
	
	public XHireReportBean(Chdetail line) {
		super(line.getRow());
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPdescName() {
		return pdescName;
	}

	public void setPdescName(String pdescName) {
		this.pdescName = pdescName;
	}

	public BigDecimal getInStock() {
		// For example, after setInStock(null) this returns 0, and after setInStock(5) it returns
		// 5.
		return BigDecimal.valueOf(inStock != null ? inStock : 0);
	}

	public void setInStock(Integer avail) {
		this.inStock = avail;
	}

	public String getDepotName() {
		return depotName;
	}

	public void setDepotName(String depotName) {
		this.depotName = depotName;
	}
	
	/**
	 * The cross-hired figure is the line's own quantity, turned into a BigDecimal for the Cross
	 * Hired column.
	 */
	public BigDecimal getCrossHired() {
		return BigDecimal.valueOf(getQty());
	}
}
