/*
 * Groups seven fields (depot, customer code, site, location, contract, order number and patient)
 * into a key whose equality, hash and ordering all use those same fields, so it can be used in
 * both hashed and sorted collections. The class declares no constructor, so the numeric fields
 * start at zero and the strings at null until the setters fill them.
 */
package ie.torletec.hire.consolidate.process;

import ie.galrirel.HashCodeUtil;
import ie.galrirel.JData.JDataRuntimeException;

import java.util.Objects;

public class ConsolidationKey 
 implements Comparable
{
	
	private int depot;

  private String customerCode;
  private short site;

  private int location;
  private int contract;

  private String orderNo;

  private int patient;

  @Override
  public boolean equals(Object obj)
  {
    // A null argument is never equal, and any object that is not a key fails the cast below and
    // also returns false.
    if (obj == null)
    {
      return false;
    }
    ConsolidationKey ck = null;
    try
    {
      ck = (ConsolidationKey) obj;
    }
    catch(java.lang.ClassCastException cl)
    {
      return false;
    }

    // A null customer code equals only another null customer code. Neither key is changed.
    // orderNo is compared with equals on this key's value, so this key's order number must be
    // non-null.
    return Objects.equals(customerCode, ck.getCustomerCode())
      && site == ck.getSite()
      && location == ck.getLocation()
      && contract == ck.getContract()
      && depot == ck.getDepot()
      && orderNo.equals(ck.getOrderNo())
      && patient == ck.getPatient();
  }

  @Override
  public int hashCode()
  {
    // Starts from 23 and folds in each of the seven fields that equals compares, one at a time,
    // through HashCodeUtil.
    int key = 23;
    key = HashCodeUtil.hash(key, getCustomerCode());
    key = HashCodeUtil.hash(key, getSite());
    key = HashCodeUtil.hash(key, getContract());
    key = HashCodeUtil.hash(key, getLocation());
    key = HashCodeUtil.hash(key, getDepot());
    key = HashCodeUtil.hash(key, getOrderNo());
    key = HashCodeUtil.hash(key, getPatient());
    return key;
  }

  public String getCustomerCode() 
  {
    return customerCode;
  }

  public void setCustomerCode(String customerCode) 
  {
    this.customerCode = customerCode;
  }

  public short getSite() 
  {
    return site;
  }

  public void setSite(short site) 
  {
    this.site = site;
  }

  public int getContract() 
  {
    return contract;
  }

  public void setContract(int contract) 
  {
    this.contract = contract;
  }

	public int getDepot() 
	{
		return depot;
	}

	public void setDepot(int depot) 
	{
		this.depot = depot;
	}

	public int getLocation() 
	{
		return location;
	}

	public void setLocation(int location) 
	{
		this.location = location;
	}

	public String getOrderNo() 
	{
		return orderNo;
	}

	public void setOrderNo(String orderNo) 
	{
		this.orderNo = orderNo;
	}
	
  public void setPatient(int patient) 
  {
    this.patient = patient;
  }

  public int getPatient() 
  {
    return patient;
  }

  public int compareTo(Object othat) 
  {
    ConsolidationKey that = null;
    // Any argument that is not a ConsolidationKey is rejected with a JDataRuntimeException naming
    // its class, instead of a ClassCastException.
    if(! (othat instanceof ConsolidationKey))
      throw new JDataRuntimeException("Error : unexpected key type : " + othat.getClass().getName());
    that = (ConsolidationKey)othat;

    // Depot is the most significant field: depot 3 against 5 gives -2, so this key sorts first and
    // no later field is checked.
    int result = depot - that.depot;
    if(result != 0)
      return result;

    // The customer code and order number must be non-null here, because compareTo does not
    // handle a null customer code as equals does.
    result = customerCode.compareTo(that.customerCode);
    if(result != 0)
      return result;
    
    // Both short sites are promoted to int before the subtraction, so site 7 against site 2 gives
    // 5.
    result = site - that.site;
    if(result != 0)
      return result;

    result = location - that.location;
    if(result != 0)
      return result;

    result = contract - that.contract;
    if(result != 0)
      return result;

    result = orderNo.compareTo(that.orderNo);
    if(result != 0)
      return result;

    // Patient is the last tie-break, and a zero here means all seven fields match.
    result = patient - that.patient;
    return result;
  }

}
//ConsolidationKey
