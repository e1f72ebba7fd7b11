/*
 * Report row for outstanding contracts. It is a Chead built from another header's row, and it also
 * holds a separately set header and an optional detail line. Its getMy* accessors expose fields of
 * those two objects to the report columns.
 */
package ie.torletec.hire.contract.report.process;

import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;

import java.math.BigDecimal;
import java.util.Date;

public class OutstandingContractBean extends Chead
{
	private Chead myChead;
	private Chdetail myChdetail;

	public OutstandingContractBean()
	{
		super();
	}

	
	public OutstandingContractBean(Chead achead)
	{
		// Copies the header data through its row but leaves myChead unset, so the header getMy*
		// methods need setMyChead to be called first.
		super(achead.getRow());
	}


	public Chead getMyChead() 
	{
		return myChead;
	}


	public void setMyChead(Chead chead) 
	{
		this.myChead = chead;
	}

	
	public Chdetail getMyChdetail() 
	{
		return myChdetail;
	}


	public void setMyChdetail(Chdetail aChdetail) 
	{
		this.myChdetail = aChdetail;
	}

	
	public int getMyContract()
	{
		return myChead.getContract();
	}
	
	public String getMyCustCode()
	{
		return myChead.getCust();
	}
	
	public Date getMyDate()
	{
		return myChead.getDat();
	}
	
	public String getMyCustName()
	{
		return myChead.getCustomerName();
	}
	
	public int getMySiteName()
	{
		return myChead.getSite();
	}
	
	public String getMyOrderNo()
	{
		return myChead.getOrderNo();
	}
	
	public int getMyStatus()
	{
		return myChead.getStatus();
	}
	
	/**
	 * The detail getters read myChdetail, which stays null unless setMyChdetail has been called.
	 */
	public String getMyPlantCode()
	{
		return myChdetail.getPlantCode();
	}
	
	public String getMyPlantDescription()
	{
		return myChdetail.getDescription();
	}
	
	public BigDecimal getMyQuantity()
	{
		return myChdetail.getBDQty();
	}
	
	public Date getMyStartDate()
	{
		return myChdetail.getDateStarted();
	}
	
	public Date getMyFromDate()
	{
		return myChdetail.getDateFrom();
	}
	
	public Date getMyDateDueBack()
	{
		return myChdetail.getDateDueBack();
	}

	
	
	
}
