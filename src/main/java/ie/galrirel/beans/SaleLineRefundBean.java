/*
 * Carries two int product type ids, one for the sale line and one for its refund, as plain
 * properties with no checks.
 */
package ie.galrirel.beans;

public class SaleLineRefundBean {

	private int productTypeId;
	
	private int refundProductTypeId;

	public int getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(int productTypeId) {
		this.productTypeId = productTypeId;
	}

	public int getRefundProductTypeId() {
		return refundProductTypeId;
	}

	public void setRefundProductTypeId(int refundProductTypeId) {
		this.refundProductTypeId = refundProductTypeId;
	}

	
}
