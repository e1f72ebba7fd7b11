/*
 * Contract for computing a customer's points earned and points already redeemed, both as whole
 * numbers.
 */
package ie.torletec.loyaltypoints.managepoints.strategy;

import ie.galrirel.accounts.sales.Customer;

public interface PointsStrategy {

	public abstract int getPointsAwardedForCustomer(Customer cust);

	public abstract int getPointsRedeemedByCustomer(Customer cust);

}
