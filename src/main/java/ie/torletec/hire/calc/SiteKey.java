package ie.torletec.hire.calc;

/**
 * Key made from depot, site and customer; equal only when all three match.
 */
public class SiteKey
{
	private int depot;
	private int site;
	private String cust;
	
	
	
	/**
	 * Leaves cust null, so equals and hashCode throw until setCust is called.
	 */
	public SiteKey()
	{
		super();
	}
	
	
    
	public SiteKey(int depot, int site, String cust)
	{
		this.setDepot(depot);
		this.setSite(site);
		this.setCust(cust);
	}
	
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (o instanceof SiteKey)
		{
			SiteKey key = (SiteKey) o;
			return key.getDepot() == this.depot && key.getSite() == this.site && this.cust.equals(key.getCust());
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Weighted sum of the three fields; int overflow simply wraps, which is harmless for
		// hashing. Changing a field while the key sits in a map strands it in the wrong bucket.
		return 2027 * this.depot  + 2357 * this.site + 2819 * this.cust.hashCode();
	}
	
	/**
	 * @return Returns the depot.
	 */
	public int getDepot() 
	{
		return depot;
	}
	/**
	 * @return Returns the site.
	 */
	public int getSite() 
	{
		return site;
	}
	/**
	 * @return Returns the cust.
	 */
	public String getCust() 
	{
		return cust;
	}
	/**
	 * @param depot The depot to set.
	 */
	public void setDepot(int depot) 
	{
		this.depot = depot;
	}
	/**
	 * @param site The site to set.
	 */
	public void setSite(int site) 
	{
		this.site = site;
	}
	/**
	 * @param cust The cust to set.
	 */
	public void setCust(String cust) 
	{
		this.cust = cust;
	}
	
	
	
}
