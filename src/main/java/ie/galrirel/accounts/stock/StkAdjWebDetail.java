package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

/**
 * One line of a stock adjustment: the product type, its physical quantity before, and the change
 * (set-to entries are stored as the change from the quantity before).
 */
public class StkAdjWebDetail
{
	private ProductType productType;
	private String productTypePLU = "";
	private double qtyBefore = 0;
	private double qtyChange = 0;
	private boolean changeByQty = true;

	public ProductType getProductType()
	{
		return productType;
	}

	public void setProductType(ProductType productType)
	{
		this.productType = productType;
		// A null product type or PLU leaves the previous PLU in place.
		if (productType != null && productType.getPlu() != null)
			productTypePLU = productType.getPlu().trim();
	}

	public String getProductTypePLU()
	{
		return productTypePLU;
	}

	/**
	 * Sets the PLU and looks up its product type.
	 * @throws DCException NO_ROWS_RETURNED_ERROR when no product type has this PLU
	 */
	public void setProductTypePLU(String plu) throws DCException
	{
		try
		{
			// plu must not be null. On a failed lookup both fields keep their old values, because
			// the assignments are skipped.
			productType = ProductType.findbyPlu(plu.trim());
		}
		catch (JDataNotFoundException e)
		{
			DCException d = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
			d.setClassName(getClass().getName());
			d.setMethodName("setProductTypePLU");
			d.setExtraInfo("plu " + plu);
			throw d;
		}
		// Stored only after the lookup succeeds, so the PLU matches productType.
		productTypePLU = plu.trim();
	}

	public int getProductTypeNsuk()
	{
		// 0 when no product type is set.
		return productType == null ? 0 : productType.getNsuk();
	}

	public String getProductTypeDescription()
	{
		return productType == null || productType.getDescr() == null ? "" : productType.getDescr().trim();
	}

	public double getQtyBefore()
	{
		return qtyBefore;
	}

	public void setQtyBefore(double qtyBefore)
	{
		this.qtyBefore = qtyBefore;
	}

	public void setQtyBefore(Double qtyBefore)
	{
		this.qtyBefore = qtyBefore == null ? 0 : qtyBefore.doubleValue();
	}

	public double getQtyChange()
	{
		return qtyChange;
	}

	public void setQtyChange(double qtyChange)
	{
		this.qtyChange = qtyChange;
	}

	public void setQtyChange(Double qtyChange)
	{
		this.qtyChange = qtyChange == null ? 0 : qtyChange.doubleValue();
	}

	/** The physical quantity after the adjustment: before plus change. */
	public double getQtyAfter()
	{
		// Before 10 and change -3 give 7; a set-to of 4 from 10 is kept as change -6 and gives 4.
		return qtyBefore + qtyChange;
	}

	/** True when the quantity was entered as a change, false when entered as the new level. */
	public boolean isChangeByQty()
	{
		return changeByQty;
	}

	public void setChangeByQty(boolean changeByQty)
	{
		this.changeByQty = changeByQty;
	}
}
