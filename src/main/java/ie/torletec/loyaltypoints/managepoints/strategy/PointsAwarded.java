/*
 * Passes earned and redeemed point lookups for a customer to the PointsStrategy supplied at
 * construction, so callers stay independent of how points are computed.
 */
package ie.torletec.loyaltypoints.managepoints.strategy;

import ie.galrirel.accounts.sales.Customer;

public class PointsAwarded {
	
	private PointsStrategy pointsStrategy;
	

	public PointsAwarded(PointsStrategy pointsStrategy) {
		super();
		this.pointsStrategy = pointsStrategy;
	}


	public int getPointsAwarded(Customer cust) {
		return pointsStrategy.getPointsAwardedForCustomer(cust);
	}
	
	public int getPointsRedeemed(Customer cust){
		return pointsStrategy.getPointsRedeemedByCustomer(cust);
	}
	
}
