/*
 * Composite key made of a depot number and a code string. Both equals and hashCode are built from
 * those two fields, so the key can be used in hash maps.
 */
package ie.torletec.hire.calc;

import ie.galrirel.HashCodeUtil;

public class CustomerKey
{
	private short depot;
	private String cod;
	
	public CustomerKey()
	{
		super();
	}
	
	public CustomerKey(short depot, String cod)
	{
		super();
		this.depot = depot;
		this.cod = cod;
	}
	
	public boolean equals(Object o)
	{
		if ( o instanceof CustomerKey)
		{
			CustomerKey k = (CustomerKey)o;
			// The code is compared by calling equals on this key's code, so a key whose code is
			// null throws a NullPointerException here.
			return getDepot() == k.getDepot() && getCod().equals(k.getCod());
		}
		return false;
	}

	public int hashCode()
	{
		int seed = 23;
		
		seed = HashCodeUtil.hash(seed, getCod() );
		seed = HashCodeUtil.hash(seed, getDepot() );
		return seed;
	}

	public short getDepot()
	{
		return depot;
	}
	
	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	public String getCod()
	{
		return cod;
	}

	public void setCod(String cod)
	{
		this.cod = cod;
	}
}
