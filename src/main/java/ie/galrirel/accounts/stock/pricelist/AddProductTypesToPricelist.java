package ie.galrirel.accounts.stock.pricelist;

import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrder.PriceListDetail;
import ie.galrirel.accounts.stock.ProductSession;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSession;

import java.math.BigDecimal;

/**
 * Puts every saved product type of a product into a price list at its current sell price (ex
 * vat); product types the list already prices are left as they are.
 */
public class AddProductTypesToPricelist
{
	private final PriceList priceList;
	private final ProductSession session;

	public AddProductTypesToPricelist(PriceList priceList, ProductSession session)
	{
		this.priceList = priceList;
		this.session = session;
	}

	/** Adds the product types and saves the list. */
	public void process()
	{
		boolean added = false;
		priceList.listDetails();
		for (int row = 0; row < session.getProductTypeTM().getRowCount(); row++)
		{
			// Column 0 of the shadow table holds each row's ProductTypeSession.
			ProductType pt = ((ProductTypeSession) session.getProductTypeTM().getShadowValueAt(row, 0)).getProductType();
			// Unsaved product types are skipped.
			if (!pt.isPersistent())
				continue;
			PriceListDetail detail = new PriceListDetail();
			detail.setProductType(pt.getNsuk());
			// The detail holds only the product type at this point, and that is what it is matched
			// on.
			if (priceList.hasDetail(detail))
				continue;
			// A product type with no sell price goes in at zero.
			detail.setSellPrice(pt.getCurrSellPrice() == null ? BigDecimal.ZERO : pt.getCurrSellPrice());
			priceList.addDetail(detail);
			added = true;
		}
		// When nothing was added the list is not saved.
		if (!added)
			return;
		try
		{
			priceList.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Cannot add the product types to price list " + priceList.getCod().trim(), e);
		}
	}
}
