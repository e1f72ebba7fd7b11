/*
 * Gathers a customer's loyalty state behind one object: member points come from LoyaltyMember, the
 * product type id from the first loyalty control row, thresholds from the level-one threshold
 * record and redeemable points from a RewardsManager. Every constructor loads the control row and
 * threshold once through init. The no-arg constructor sets no customer or member, so only the
 * control and threshold methods work on such an instance.
 */
package ie.torletec.loyaltypoints;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.dao.LoyaltyControlDAO;
import ie.torletec.dao.LoyaltyThresholdDAO;
import ie.torletec.loyaltypoints.member.CreateLoyaltyMember;
import ie.torletec.loyaltypoints.member.LoyaltyMember;
import ie.torletec.loyaltypoints.rewards.RewardsManager;

import java.math.BigDecimal;
import java.util.List;

public class LoyaltyManager {

	private LoyaltyMember loyaltyMember;
	private LoyaltyControlDAO loyaltyControlDAO = null;
	private RewardsManager rewardsManager;
	private Customer cust;
	private int customerPointsAwarded = 0;
	private LoyaltyThresholdDAO loyaltyThresholdDAO = null;

	public LoyaltyManager() {
		init();
	}

	public LoyaltyManager(Customer cust) {
		this.cust = cust;
		this.loyaltyMember = new LoyaltyMember(cust);
		init();
	}

	public LoyaltyManager(short depot, String cod) {
		// The looked-up customer is passed on as found, without a check.
		Customer cust = Customer.findbyLocationCust(depot, cod);
		this.cust = cust;

		loyaltyMember = new LoyaltyMember(cust);

		init();
	}

	private void init() {
		populateLoyaltyControlDAO();
		populateLoyaltyThresholdDAO();
	}

	/*
	 * Loyalty Member
	 */

	public boolean isLoyaltyCustomer() {
		return loyaltyMember.isLoyaltyMember();
	}

	public int getCurrentAvailablePoints() {
		return loyaltyMember.getCustomerPointsAvailable();
	}

	public int getMaximumRedeemablePoints(BigDecimal invoiceAmount, PriceItem priceItem) {
		int customerPointsAvailable = loyaltyMember.getCustomerPointsAvailable();
		// Built again on each call from the member's current points, the invoice amount and the
		// price item.
		rewardsManager = new RewardsManager(customerPointsAvailable, invoiceAmount, priceItem);
		return rewardsManager.getMaximumPointsWeCanRedeem();
	}

	public BigDecimal getRewardAmountFromPoints(int points) {
		throw new UnsupportedOperationException("Not Implemented");
	}

	public void recordUsedLoyaltyPoints(int points) {
		loyaltyMember.recordUsedLoyaltyPoints(points);
	}

	public void enableLoyaltyMember() {
		createLoyaltyMember();
	}

	public void createLoyaltyMember() {
		CreateLoyaltyMember createLoyaltyMember = new CreateLoyaltyMember(cust);
		createLoyaltyMember.createLoyaltyMember();
		// Rebuilt after the change so isLoyaltyCustomer and the points reflect the new state.
		loyaltyMember = new LoyaltyMember(cust);
	}

	public void disableLoyaltyMember() {
		CreateLoyaltyMember createLoyalMember = new CreateLoyaltyMember(cust);
		createLoyalMember.disableLoyaltyMember();
		// Rebuilt for the same reason as in createLoyaltyMember.
		loyaltyMember =	new LoyaltyMember(cust);
	}
	/*
	 * LoyaltyControl
	 */

	public int getLoyaltyProductTypeID() {
		return loyaltyControlDAO.getProductTypeId();
	}

	private void populateLoyaltyControlDAO() {
		// Loads only once; init has normally done it already.
		if (loyaltyControlDAO != null) {
			return;
		}
		loyaltyControlDAO = new LoyaltyControlDAO();
		// The first DAO serves only to reach its entity table; the first listed row then replaces
		// it, and an empty table throws IndexOutOfBoundsException.
		List<LoyaltyControlDAO> controlList = (List<LoyaltyControlDAO>) loyaltyControlDAO.getRow().getEntityTable().listAll();
		loyaltyControlDAO = controlList.get(0);
	}

	/*
	 * LoyaltyThreshold
	 */

	public int getPointsThreshold() {
		// A no-op once loaded, but retries if an earlier lookup left the field null.
		populateLoyaltyThresholdDAO();
		return loyaltyThresholdDAO.getPointsThreshold();
	}

	public BigDecimal getInvoiceValueThreshold() {
		populateLoyaltyThresholdDAO();
		return loyaltyThresholdDAO.getValueThreshold();
	}

	private void populateLoyaltyThresholdDAO() {
		if (loyaltyThresholdDAO != null) {
			return;
		}
		// A null result leaves the field null, so the next threshold getter looks it up again.
		loyaltyThresholdDAO = LoyaltyThresholdDAO.findLevelOneThreshold();
	}

}
