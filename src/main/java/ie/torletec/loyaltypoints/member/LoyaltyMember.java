/*
 * Wraps a customer's loyalty member row and works out spendable points as points earned minus
 * points redeemed. Both figures are recalculated from the database through the default
 * PointsAwarded strategy on each request. A customer with no member row gets an unsaved, disabled
 * row, which leaves the balance at zero. When redemptions exceed earnings, the stored redeemed
 * counter is overwritten with the earned total and the balance is clamped to zero.
 */
package ie.torletec.loyaltypoints.member;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.dao.LoyaltyMemberDAO;
import ie.torletec.loyaltypoints.managepoints.strategy.PointsAwarded;
import ie.torletec.loyaltypoints.managepoints.strategy.PointsAwardedFactory;

public class LoyaltyMember {

	private LoyaltyMemberDAO dao = new LoyaltyMemberDAO();
	private Customer cust;
	private int customerPointsAvailable = 0;
	private int customerPointsRedeemedAlready;

	public LoyaltyMember(Customer cust) {
		this.cust = cust;
		// With a null customer the default new DAO is kept and no lookup happens.
		if (cust != null) {
			populateLoyaltyMember();
		}
	}

	private void populateLoyaltyMember() {
		try {
			dao = LoyaltyMemberDAO.findByDepotCod(cust.getDepot(), cust.getCod());
		} catch (JDataNotFoundException ex) {
			createTemporaryDisabledMember();
		}
	}

	private void createTemporaryDisabledMember() {
		dao = new LoyaltyMemberDAO();
		dao.setEnabled(false);
		customerPointsAvailable = 0;
	}

	private void adjustLoyaltyMembersRedeemedAmount(int totalCustomerPointsEarned) {
		dao.setPointsRedeemed(totalCustomerPointsEarned);
		handleSaveDAO();
	}

	public boolean isLoyaltyMember() {
		return dao.isEnabled();
	}

	public LoyaltyMemberDAO getDAO() {
		return dao;
	}

	/**
	 * customerPointsAvailable = (points Awarded - points redeemed)
	 * 
	 * @return
	 */
	public int getCustomerPointsAvailable() {

		handlePopulateCustomerPointsAvailable();

		return customerPointsAvailable;
	}

	private void handlePopulateCustomerPointsAvailable() {

		// For a disabled member the balance is not recomputed and stays at its last value, which
		// is zero unless it was computed earlier.
		if (isLoyaltyMember() == false) {
			return;
		}

		customerPointsRedeemedAlready = 0;

		// Earned points must be fetched before redeemed points on the same strategy, since the
		// redeemed query uses the member start date set while computing earned points.
		PointsAwarded pointsAwarded = PointsAwardedFactory.getDefaultPointsAwarded();

		int totalCustomerPointsEarned = pointsAwarded.getPointsAwarded(cust);

		customerPointsRedeemedAlready = pointsAwarded.getPointsRedeemed(cust);

		populateCustomerPointsAvailable(totalCustomerPointsEarned,
				customerPointsRedeemedAlready);
	}

	private void populateCustomerPointsAvailable(
			int totalCustomerPointsEarned, int customerPointsRedeemedAlready) {

		customerPointsAvailable = totalCustomerPointsEarned - customerPointsRedeemedAlready;

		if (customerPointsAvailable < 0) {// More points redeemed than earned: cap the redeemed amount at the points earned
			// For example, 120 earned and 150 redeemed gives -30, so 120 is saved as points
			// redeemed and the balance becomes 0.
			adjustLoyaltyMembersRedeemedAmount(totalCustomerPointsEarned);
			customerPointsAvailable = 0;
		}
	}
	
	public void recordUsedLoyaltyPoints(int points){
		int pointsRedeemed = dao.getPointsRedeemed();
		// Adds to the stored counter and saves straight away: 40 stored plus 10 used leaves 50.
		// This counter is separate from the invoice-based redeemed figure.
		dao.setPointsRedeemed(pointsRedeemed + points);
		handleSaveDAO();
	}

	public int getPointsRedeemed() {
		// Returns the invoice-based figure from the last getCustomerPointsAvailable call, or 0 if
		// none has run for an enabled member.
		return customerPointsRedeemedAlready;
	}
	
	private void handleSaveDAO() {
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save loyalty_member " , ex);
		}		
	}
}
