package ie.galrirel.accounts.purchases;

/**
 * One supplier found by a supplier search: its code, name and first three address lines.
 */
public class SuppSrch
{
	/**
	 * Fields start empty, but the setters accept null, hence the null checks in toString.
	 */
	private String code = "";
	private String name = "";
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";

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

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getAddress3()
	{
		return address3;
	}

	public void setAddress3(String address3)
	{
		this.address3 = address3;
	}

	/**
	 * Code and name, as shown in a list of results.
	 */
	public String toString()
	{
		// Trimmed, so "S001  " and " Smith " give "S001 - Smith".
		return (code == null ? "" : code.trim()) + " - " + (name == null ? "" : name.trim());
	}
}
