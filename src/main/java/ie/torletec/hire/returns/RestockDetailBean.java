/*
 * Return line for restocking: it wraps the same data row as a hire sale and adds the user's
 * choices (postpone, delete, restore, apply charge), a return reason, and the computed charge and
 * goods value.
 */
package ie.torletec.hire.returns;

import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;

import java.math.BigDecimal;

public class RestockDetailBean extends Hmsales
{
	private boolean postpone = false;
	private boolean delete = false;
	private boolean restore = false;
	private boolean apply = false;
	private BigDecimal charge = BigDecimal.ZERO.setScale(2);
	private Customer customer;
	private BigDecimal goods = BigDecimal.ZERO.setScale(2);
	private ReturnReason reason;
	
	
	public RestockDetailBean(Hmsales detail)
	{
		// A null detail gives a null row, leaves the customer unset and leaves apply false.
		super(detail!=null ? detail.getRow() : null);
		if(detail!=null)
		{
			Hmhead head = detail.getMyHead();
			customer = Customer.findbyLocationCust(head.getDepot(), head.getCust());
			// The apply flag starts from the customer's own setting and can be changed with
			// setApply.
			apply = customer.isRestockChargeApplicable();
		}
	}

	public boolean isPostpone()
	{
		return postpone;
	}

	public void setPostpone(boolean postpone)
	{
		this.postpone = postpone;
	}

	public BigDecimal getCharge()
	{
		return charge;
	}

	public void setCharge(BigDecimal charge)
	{
		this.charge = charge;
	}

	public String getCustomerCode()
	{
		return getCustomer().getCod();
	}
	
	public String getCustomerName()
	{
		return getCustomer().getNam();
	}
	
	/**
	 * Accepts and discards the value; code and name always come from the customer.
	 */
	public void setCustomerCode(String code)
	{
		;
	}
	
	
	public void setCustomerName(String name)
	{
		;
	}

	public void setDescription(String desc)
	{
		;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public BigDecimal getGoods()
	{
		return goods;
	}

	public void setGoods(BigDecimal goods)
	{
		this.goods = goods;
	}

	public boolean isDelete()
	{
		return delete;
	}

	public void setDelete(boolean delete)
	{
		this.delete = delete;
	}

	public boolean isRestore()
	{
		return restore;
	}

	public void setRestore(boolean restore)
	{
		this.restore = restore;
	}
	
	public boolean isApply()
	{
		return apply;
	}

	public void setApply(boolean apply)
	{
		this.apply = apply;
	}

	public ReturnReason getReason()
	{
		return reason;
	}

	public void setReason(ReturnReason reason)
	{
		this.reason = reason;
	}

	public String getReasonDescription()
	{
		// Needs a reason to be set; a null reason raises NullPointerException.
		return reason.getDescription();
	}

	public void setReasonDescription(String description)
	{
	}

}
