/*
 * Wraps a product type session so a wizard can show and edit one supplier's cost and selling
 * prices. setSupplier resolves the supplier and narrows the inherited supplier list to the link
 * that getPtSupplier finds lazily, falling back to a default link or a new one. init builds the
 * PriceItem that every price getter reads, so it must run after that link exists. The cost and
 * VAT-inclusive setters write into both the PriceItem and the stored records.
 */
package ie.galrirel.prices.wizard;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSession;
import ie.galrirel.accounts.stock.ProductTypeSupplier;

import java.math.BigDecimal;

public class ProductTypeSessionExtension extends ProductTypeSession
{
	private String supplier;

	private ProductTypeSupplier ptSupplier;
	
	private PriceItem price;

	private Supplier mySupplier;
	
	//Override the parent method
	@Override
	public void setProductType(ProductType pt)
	{
		super.setProductType(pt);
	}
	public void init()
	{
		// The ptSupplier field is read directly here, not through getPtSupplier, so setSupplier or
		// getPtSupplier must already have filled it.
		this.price = new PriceItem(
				this.ptSupplier.getUnitCost(),
				super.getPriceItem().getListPrice(),
				super.getPriceItem().getSellPriceIncVat());
	}
	public String getPlu()
	{
		return this.getProductType().getPlu();
	}
	
	public String getDescription()
	{
		return this.getProductType().getDescription();
	}
	
	public String getCurrency()
	{
		return this.getPtSupplier().getCurrency();
	}
	public void setCurrency(String currency)
	{
	}
	
	public BigDecimal getCost()
	{
		return price.getCostPrice();
	}
	
	public BigDecimal getSellingInc()
	{
		return this.price.getSellPriceIncVatDisplay();
	}

	public BigDecimal getSellingEx()
	{
		return this.price.getSellPriceExVatDisplay();
	}
		
	public BigDecimal getMargin()
	{
		return this.price.getMarginPercentageDisplay();
	}
	
	public BigDecimal getMarkup()
	{
		return this.price.getMarkupPercentageDisplay();
	}

	// Set methods
	public void setPlu(String plu)
	{
	}
	
	public void setDescription(String desc)
	{
	}
	
	// Set methods which update the price items
	public void setCost(BigDecimal value)
	{
		// A new cost goes to the PriceItem, the supplier link and both product type cost fields,
		// so they all hold the same value.
		this.price.setCostPrice(value);
		this.getPtSupplier().setUnitCost(value);
		this.getProductType().setCurrCostPrice(value);
		this.getProductType().setUnitCost(value);
	}
	public void setSellingInc(BigDecimal value)
	{
		this.price.setSellPriceIncVat(value);
		this.getProductType().setSellPriceIncVat(value);
		this.getProductType().setCurrVatPrice(value);
	}
	public void setSellingEx(BigDecimal value)
	{
		// Only the PriceItem changes; the product type keeps its stored VAT-inclusive price.
		this.price.setSellPriceExVat(value);
	}

	public void setMargin(BigDecimal value)
	{
	}
	public void setMarkup(BigDecimal value)
	{
	}
	
	public String getSupplier()
	{
		return supplier;
	}
	
	public void setSupplier(String supplier)
	{
		this.supplier = supplier;
		// The lookup only runs when no supplier is cached or the code differs. If it finds
		// nothing, the previous mySupplier stays.
		if (mySupplier == null || !mySupplier.getCod().equals(supplier))
		{
			try
			{
				mySupplier = Supplier.findbyPK(this.supplier);	
			}
			catch (JDataNotFoundException e)
			{
				//No/unknown supplier dont have to do anything
			}
		}
		//the supplier list holds only the supplier that we want
		this.thisSupplierList.clear();
		// getPtSupplier keeps the first link it resolves, so setting a different supplier later
		// reuses that cached link.
		this.thisSupplierList.add(this.getPtSupplier());
	}
	
	public void setSupplier(Supplier supplier)
	{
		this.mySupplier = supplier;
		// mySupplier is set first, so the string overload sees a matching code and skips the
		// lookup.
		this.setSupplier(supplier.getCod());
	}
	
	public ProductTypeSupplier getPtSupplier()
	{
		if (ptSupplier == null)
		{
			//lets check for an existing ptSupplier
			try
			{
				this.ptSupplier = ProductTypeSupplier.findbyPTSupplier(
						this.getProductType().getNsuk(),
						this.getSupplier());
			}
			catch (JDataNotFoundException nf1)
			{
				// The field changes here, so any new link made below is saved under this code.
				this.supplier = "DEFAULT";
				try
				{
					this.ptSupplier = ProductTypeSupplier.findbyPTSupplier(
							this.getProductType().getNsuk(),
							"DEFAUL");
				}
				catch (JDataNotFoundException nf2)
				{
					//lets make a new one
					ptSupplier = new ProductTypeSupplier();
					ptSupplier.setProductType(this.getProductType().getNsuk());
					ptSupplier.setSupplier(this.getSupplier());
					
					String curr = SystemConfiguration.getHomeCurrency();
					// A known supplier's currency takes precedence over the home currency.
					if (mySupplier != null)
						curr = mySupplier.getCurrency();
					
				    ptSupplier.setCurrency(curr);
				}
			}
		}
		return ptSupplier;
	}
}
