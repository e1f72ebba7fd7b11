/*
 * Holds a flat copy of one off-hire contract line, copying contract, lin, pdesc and reg from a
 * Chdetail, with bean getters and setters.
 */
package ie.torletec.hire.calc.wizard;

import ie.torletec.hire.Chdetail;

public class OffHireReviewObject
{
	private Integer contract;
	private Integer lin;
	private String pdesc;
	private String reg;
	
	public OffHireReviewObject()
	{
		
	}
	
	public OffHireReviewObject(Chdetail detail)
	{
		contract = detail.getContract();
		// lin is narrowed with an int cast before being boxed into the Integer field.
		lin = (int) detail.getLin();
		pdesc = detail.getPdesc();
		reg = detail.getReg();
	}

	public Integer getContract()
	{
		return contract;
	}

	public void setContract(Integer contract)
	{
		this.contract = contract;
	}

	public Integer getLin()
	{
		return lin;
	}

	public void setLin(Integer lin)
	{
		this.lin = lin;
	}

	public String getPdesc()
	{
		return pdesc;
	}

	public void setPdesc(String pdesc)
	{
		this.pdesc = pdesc;
	}

	public String getReg()
	{
		return reg;
	}

	public void setReg(String reg)
	{
		this.reg = reg;
	}
	
	
}
