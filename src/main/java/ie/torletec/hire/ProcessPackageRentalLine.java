/*
 * Pairs a package accessory line (HAccess) with its rental rate and a pricing mode,
 * MODE_INDIVIDUAL_PRICE or MODE_PACKAGE_PRICE. The constructor rejects a null rate or accessory,
 * while the mode is stored unchecked and can be changed later.
 */
package ie.torletec.hire;

/**
 *	Utility Class for processing different kinds of package rentals 
 */

public class ProcessPackageRentalLine
{
	RentalRate thisRentalRate;
	
	/*
	 *	Constants for performing different kinds of behaviours 
	 */
	public static final int MODE_INDIVIDUAL_PRICE = 0;
	public static final int MODE_PACKAGE_PRICE = 1;
	HAccess thisHaccess;
	// Current mode is individual price...
	private int thisMode = MODE_INDIVIDUAL_PRICE;
					
	public ProcessPackageRentalLine(RentalRate chargeRate, HAccess haccess, int mode)
	{
		if (chargeRate == null)
		{
			throw new IllegalArgumentException("Cannot initialize ProcessPackageRentalLine with null chargeRate");
		}
		if (haccess == null)
		{
			throw new IllegalArgumentException("Cannot initialize ProcessPackageRentalLine with null haccess");
		}
		thisHaccess = haccess;
		thisRentalRate = chargeRate; 
		thisMode = mode;
		
	}
	
	/**
	 *  ProcessPackageRentalLine equals
	 */
	public boolean equals(Object o)
	{
		// The rule depends on this line's package. If it is null or empty, only the descriptions
		// are compared; otherwise both package and description must match. For example, a line
		// with package "" equals another line with package "P1" when their descriptions match.
		if (o instanceof ProcessPackageRentalLine)
		{	
			ProcessPackageRentalLine line = (ProcessPackageRentalLine)o;
			HAccess h1 = line.getHaccess();
			HAccess h2 = this.getHaccess();
			String p1 = h1.getPackage();
			String p2 = h2.getPackage();
			if (p2 == null || p2.isEmpty())
			{
				return h1.getPdesc().equals(h2.getPdesc());
			}
			else
			{
				return p2.equals(p1) && h1.getPdesc().equals(h2.getPdesc());
			}
		}
		return false;
	}
	
	public void setPricingMode(int mode)
	{
		thisMode = mode;
	}
	
	public int getPricingMode()
	{
		return thisMode;
	}
	
	public HAccess getHaccess()
	{
		return thisHaccess;
	}
	
	public RentalRate getRentalRate()
	{
		return thisRentalRate;
	}
	
	public void completeProcess()
	{
	}
	
	public String toString()
	{
		return this.getHaccess().getPackage() + " " + this.getHaccess().getPdesc() + " " + this.getHaccess().getQty();
	}
}
