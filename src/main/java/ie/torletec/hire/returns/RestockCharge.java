/*
 * Works out restocking charges on credit note lines from settings read when the class loads. In
 * percentage mode each line is charged a percentage of its value. If the total reaches the minimum
 * restock product's sell price, each line's price is cut by its own charge; otherwise one line for
 * the minimum product is added instead. Any other type always adds the minimum line.
 */
package ie.torletec.hire.returns;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.BusinessProcess;

import java.math.BigDecimal;

public class RestockCharge
{
	public static final int _RESTOCK_PERCENT = 0;
	public static final int _RESTOCK_FLAT = 1;
	/**
	 * Type, percentage and minimum product code are read from system configuration once, when the
	 * class loads.
	 */
	public static int _RESTOCK_TYPE = SystemConfiguration.getRestockType();
	public static BigDecimal _RESTOCK_CHARGE = SystemConfiguration.getRestockCharge().setScale(2, BigDecimal.ROUND_HALF_UP);
	public static String _MINIMUM_PRODUCT = SystemConfiguration.getMinimumRestockCharge();
	public static ProductType _RESTOCK_MINIMUM = null;
	private static PriceItem  price = null;
	static 
	{
		// If the minimum product code matches no product, only an info message is shown and the
		// minimum stays null; applyCharges needs it to be set.
		try
		{
			_RESTOCK_MINIMUM = ProductType.findbyPlu(_MINIMUM_PRODUCT);
		}
		catch(JDataNotFoundException nf)
		{
			Messages.info("You must set up a minimum Restocking charge!");
		}
	}
	
	public static BigDecimal applyCharges(BusinessProcess process, InvoiceProductDetail... details)
	{
		BigDecimal totalCharge = BigDecimal.ZERO;
		for (int i = 0, size = details.length; i < size; i++)
		{
			InvoiceProductDetail detail = details[i];
			PriceItem p = detail.getPriceItem();
			BigDecimal unitPrice = p.getSellPriceExVat();
			BigDecimal creditQty = p.getQuantity();
			// A zero quantity counts as one unit, which also keeps the later division by quantity
			// away from zero.
			if (creditQty.compareTo(BigDecimal.ZERO) == 0)
				creditQty = BigDecimal.valueOf(1.0);
			BigDecimal value = unitPrice.multiply(creditQty);
			// Example: a 10 percent rate on a unit price of 25.00 with quantity 2 gives a value of
			// 50.00 and a charge of 5.00.
			BigDecimal charge = _RESTOCK_CHARGE.multiply(value).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
			totalCharge = totalCharge.add(charge).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		// With a minimum of 4.00, the example charge of 5.00 reduces the line to a credit of 45.00
		// at a unit price of 22.50. With a minimum of 15.00 the lines keep their prices and one
		// minimum line is added.
		if (_RESTOCK_TYPE == _RESTOCK_PERCENT && totalCharge.compareTo(_RESTOCK_MINIMUM.getCurrSellPrice()) >= 0)
		{
			for (int i = 0, size = details.length; i < size; i++)
			{
				InvoiceProductDetail detail = details[i];
				PriceItem p = detail.getPriceItem();
				BigDecimal unitPrice = p.getSellPriceExVat();
				BigDecimal creditQty = p.getQuantity();
				if (creditQty.compareTo(BigDecimal.ZERO) == 0)
					creditQty = BigDecimal.valueOf(1.0);
				BigDecimal value = unitPrice.multiply(creditQty);
				BigDecimal charge = _RESTOCK_CHARGE.multiply(value).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP);
				BigDecimal creditValue = value.subtract(charge);
				BigDecimal unitValue = creditValue.divide(creditQty, 2, BigDecimal.ROUND_HALF_UP);				
				p.setSellPriceExVat(unitValue);
				p.setTotalSellPriceExVat(creditValue);
				p.setTotals();
				detail.setStdPrice(unitValue);
				detail.setPriceItem(p);
				process.getInvTM().addDetailLine(detail);
			}
		}
		else
		{
			if(process==null)
				throw new RuntimeException("Requires a BusinessProcess to create sale lines");			
			// The added line has quantity minus one at the minimum product's sell price, and that
			// price is also the returned charge.
			InvoiceProductDetail line = (InvoiceProductDetail) process.addNewSale();
			line.setVcode(_RESTOCK_MINIMUM.getMyProduct().getVcode());
			line.setProductType(_RESTOCK_MINIMUM);
			// a new line has no prices yet: its price item is made from the minimum product's
			PriceItem p = new PriceItem(_RESTOCK_MINIMUM.getCurrCostPrice(), _RESTOCK_MINIMUM.getCurrSellPrice(), BigDecimal.ZERO, (short) line.getVcode());
			p.setQuantity(BigDecimal.ONE.negate());
			p.setSellPriceExVat(_RESTOCK_MINIMUM.getCurrSellPrice());
			p.setTotalSellPriceExVat(_RESTOCK_MINIMUM.getCurrSellPrice());
			line.setPriceItem(p);
			totalCharge = _RESTOCK_MINIMUM.getCurrSellPrice();
			process.addDetailLine(line);
			process.saveNewSale(line);
			
		}
		return totalCharge;
	}

}
