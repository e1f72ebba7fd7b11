/*
 * Holds one row of the customer detail enquiry as plain properties. Each setter stores its
 * argument exactly as given, nulls included, with no checks.
 */
package ie.galrirel.accounts.sales.customerDetails.beans;


/**
 * A row of the customer detail enquiry: the customer, its depot, address, main contact and
 * account settings.
 */
public class CustomerDetailResultBean
{
	private String code;
	private String name;
	/**
	 * A primitive short, so a depot that was never set reads 0 rather than null, unlike the other
	 * fields.
	 */
	private short depot;
	private String depotName;
	private String addr1;
	private String addr2;
	private String addr3;
	private String addr4;
	private String contactName;
	private String contactPhone;
	private String contactEmail;
	/**
	 * accountType, suspended, vatExempt and loyaltyMember are free text; no set of flag values is
	 * enforced here.
	 */
	private String accountType;
	private String suspended;
	private String policy;
	private String calendar;
	/**
	 * Boxed, so a missing statement form stays null. A caller that unboxes it to int would then
	 * get a NullPointerException.
	 */
	private Integer statementForm;
	private String vatExempt;
	private String loyaltyMember;

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns 0 when setDepot has never been called.
	 */
	public short getDepot()
	{
		return depot;
	}

	/**
	 * Takes a short, so a caller holding an int must narrow it; 40000 would wrap to -25536.
	 */
	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	public String getDepotName()
	{
		return depotName;
	}

	public void setDepotName(String depotName)
	{
		this.depotName = depotName;
	}

	public String getAddr1()
	{
		return addr1;
	}

	public void setAddr1(String addr1)
	{
		this.addr1 = addr1;
	}

	public String getAddr2()
	{
		return addr2;
	}

	public void setAddr2(String addr2)
	{
		this.addr2 = addr2;
	}

	public String getAddr3()
	{
		return addr3;
	}

	public void setAddr3(String addr3)
	{
		this.addr3 = addr3;
	}

	public String getAddr4()
	{
		return addr4;
	}

	public void setAddr4(String addr4)
	{
		this.addr4 = addr4;
	}

	public String getContactName()
	{
		return contactName;
	}

	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public String getContactPhone()
	{
		return contactPhone;
	}

	public void setContactPhone(String contactPhone)
	{
		this.contactPhone = contactPhone;
	}

	public String getContactEmail()
	{
		return contactEmail;
	}

	public void setContactEmail(String contactEmail)
	{
		this.contactEmail = contactEmail;
	}

	public String getAccountType()
	{
		return accountType;
	}

	public void setAccountType(String accountType)
	{
		this.accountType = accountType;
	}

	public String getSuspended()
	{
		return suspended;
	}

	public void setSuspended(String suspended)
	{
		this.suspended = suspended;
	}

	public String getPolicy()
	{
		return policy;
	}

	public void setPolicy(String policy)
	{
		this.policy = policy;
	}

	public String getCalendar()
	{
		return calendar;
	}

	public void setCalendar(String calendar)
	{
		this.calendar = calendar;
	}

	/**
	 * Null until a form is set.
	 */
	public Integer getStatementForm()
	{
		return statementForm;
	}

	public void setStatementForm(Integer statementForm)
	{
		this.statementForm = statementForm;
	}

	public String getVatExempt()
	{
		return vatExempt;
	}

	public void setVatExempt(String vatExempt)
	{
		this.vatExempt = vatExempt;
	}

	public String getLoyaltyMember()
	{
		return loyaltyMember;
	}

	public void setLoyaltyMember(String loyaltyMember)
	{
		this.loyaltyMember = loyaltyMember;
	}
}
