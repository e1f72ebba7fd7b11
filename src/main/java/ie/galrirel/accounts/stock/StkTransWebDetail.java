package ie.galrirel.accounts.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a stock transfer: a quantity of a product type moved from one depot to another,
 * with the serial numbers (PtSerial) that move with it.
 */
public class StkTransWebDetail
{
	private int productTypeNsuk = 0;
	private String productTypePLU = "";
	private double qtyChange = 0;
	private int depotFrom = 0;
	private int depotTo = 0;
	/**
	 * A raw list of PtSerial rows; setSerials keeps it non-null.
	 */
	private List serials = new ArrayList();

	public int getProductTypeNsuk()
	{
		return productTypeNsuk;
	}

	public void setProductTypeNsuk(int productTypeNsuk)
	{
		this.productTypeNsuk = productTypeNsuk;
	}

	public String getProductTypePLU()
	{
		return productTypePLU;
	}

	public void setProductTypePLU(String productTypePLU)
	{
		// Kept as given: not trimmed, and null is accepted.
		this.productTypePLU = productTypePLU;
	}

	public double getQtyChange()
	{
		return qtyChange;
	}

	public void setQtyChange(double qtyChange)
	{
		this.qtyChange = qtyChange;
	}

	public int getDepotFrom()
	{
		return depotFrom;
	}

	public void setDepotFrom(int depotFrom)
	{
		this.depotFrom = depotFrom;
	}

	public int getDepotTo()
	{
		return depotTo;
	}

	public void setDepotTo(int depotTo)
	{
		this.depotTo = depotTo;
	}

	/** The PtSerial rows moved by this line; never null. */
	public List getSerials()
	{
		return serials;
	}

	public void setSerials(List serials)
	{
		// A given list is kept by reference, not copied, so later changes to it show here.
		this.serials = serials == null ? new ArrayList() : serials;
	}
}
