/*
 * Computes a customer's loyalty points from the database. Points earned come from ledger payments,
 * deposits and refunds dated on or after the member's start date, converted by
 * CalculateAmountAndPointsFromRatio. Points redeemed come from invoice-detail quantities of the
 * loyalty product type. Each public call stores the customer in a field that the query helpers
 * read. getPointsRedeemedByCustomer reads the start date from the LoyaltyMember that only
 * getPointsAwardedForCustomer sets, so the awarded call has to come first on the same instance.
 */
package ie.torletec.loyaltypoints.managepoints.strategy;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.torletec.dao.LoyaltyControlDAO;
import ie.torletec.loyaltypoints.managepoints.CalculateAmountAndPointsFromRatio;
import ie.torletec.loyaltypoints.member.LoyaltyMember;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class DefaultPointsStrategy implements PointsStrategy{
	
	/**
	 * Converts a money total into points; it is built once with a fresh PriceItem and reused
	 * across calls.
	 */
	private CalculateAmountAndPointsFromRatio calculateAmountAsPoints = new CalculateAmountAndPointsFromRatio(new PriceItem());
	private Customer cust;
	/**
	 * Set by getPointsAwardedForCustomer; its start date bounds both the amount queries and the
	 * redeemed query.
	 */
	private LoyaltyMember loyaltyMember;
	/**
	 * Starts unloaded; populateLoyaltyControlDAO swaps in a loaded row the first time redeemed
	 * points are counted.
	 */
	private LoyaltyControlDAO loyaltyControlDAO = new LoyaltyControlDAO();

	public DefaultPointsStrategy() {
		super();
	}
	
	/**
	 * Get the points earned from the total amount paid by the customer since they became a loyalty member
	 */
	@Override
	public int getPointsAwardedForCustomer(Customer cust) {
		this.cust = cust;
		// Looks up the member row again for this customer, because its start date feeds every
		// query below.
		loyaltyMember = new LoyaltyMember(cust);
		
		BigDecimal customerAmountPaid = getCustomerAmountPaid();
		
		int amountAsPoints = calculateAmountAsPoints.calculateAmountAsPointsEarned(customerAmountPaid);
		
		return amountAsPoints;
	}

	/**
	 * total = payment + deposit - refund
	 */
	private BigDecimal getCustomerAmountPaid() {
		
		// Each sum is made positive first, so the ledger's sign conventions don't matter: payments
		// 500, deposits -50 and refunds -30 give 500 + 50 - 30 = 520.
		BigDecimal paymentAmount = getPaymentAmount().abs();
		BigDecimal refundAmount = getRefundAmount().abs();
		BigDecimal depositAmount = getDepositAmount().abs();
		
		BigDecimal totalAmount = paymentAmount.add(depositAmount).subtract(refundAmount);
		
		return totalAmount;
	}

	/**
	 * Get the total amount of normal payments made since this customer became a loyalty member
	 */
	private BigDecimal getPaymentAmount() {
		
		String sql = "select sum(amount) as amount from sledger " +
		 "where depot = ? and cod = ? and dat >= ? and typ =  " + SalesType.PAYMENT.transTypeNumber() + " ";

		return getAmountResult(sql);
	}

	/**
	 * Get the total amount of only refund payments made since this customer became a loyalty member
	 */
	private BigDecimal getRefundAmount() {
		
		String sql = "select sum(amount) as amount from sledger " +
		 "where depot = ? and cod = ? and dat >= ? and typ =  " + SalesType.REFUND.transTypeNumber() + " ";

		return getAmountResult(sql);
	}

	/**
	 * Get the total amount of deposit payments made since this customer became a loyalty member
	 */
	private BigDecimal getDepositAmount() {
		
		// Only deposit rows whose amount differs from their os value are summed.
		String sql = "select sum(amount) as amount from sledger " +
		 "where depot = ? and cod = ? and dat >= ? and typ = " + SalesType.DEPOSIT.transTypeNumber() + " and amount <> os ";

		return getAmountResult(sql);
	}
	
	/**
	 * SUM over no matching rows returns SQL NULL, which is mapped to zero here so the arithmetic
	 * in getCustomerAmountPaid never sees null.
	 */
	private BigDecimal getAmountResult(String sql) {
		BigDecimal resultAmount = getSqlAmountResult(sql);
		
		if (resultAmount == null) {
			return BigDecimal.ZERO;
		}
		return resultAmount;
	}

	private BigDecimal getSqlAmountResult(String sql) {
		ResultSet rs = getPreparedSumAmountStatement(sql);
		try {
			// An aggregate without GROUP BY always yields one row, so the result of next() is not
			// checked.
			rs.next();
			return rs.getBigDecimal("amount");
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get amount result", ex);
		} finally {
			// Runs on success and failure alike, releasing the result set and its statement
			// through Helper.
			Helper.killResultSetandStatement(rs);
		}
	}

	private ResultSet getPreparedSumAmountStatement(String sql) {
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
			// Parameters follow the placeholder order: depot, customer code, then the member start
			// date as a java.sql.Date.
			stat.setInt(1, cust.getDepot());
			stat.setString(2, cust.getCod());
			stat.setDate(3, new Date(loyaltyMember.getDAO().getLDateStart().getTime()));
			
			ResultSet rs = stat.executeQuery();

			return rs;
		} catch (SQLException sex) {
			throw new RuntimeException("Failed to prepare statement", sex);
		}
	}

	@Override
	public int getPointsRedeemedByCustomer(Customer cust) {
		this.cust = cust;
		
		int pointsRedeemed = handlePointsRedeemedByCustomer();
		
		return pointsRedeemed;
	}

	/**
	 * Total redeemed = qty on non-credit documents - qty on credit notes (CR)
	 */
	private int handlePointsRedeemedByCustomer() {
		
		// Credit notes count negatively: invoice lines of 10 and 5 units and a CR line of 3 give
		// 10 + 5 - 3 = 12 points redeemed.
		String sql = "select sum(CASE when iod.doc_type = 'CR' then 0 - iod.qty ELSE iod.qty END) as redeemed from iodetail as iod " +
			"left join ihead as ih on ( ih.doc_type = iod.doc_type and ih.ref      = iod.ref and ih.location = iod.location and ih.cust     = iod.cust  ) " +
			"where ih.dat >= ? and ih.cust = ? and ih.ac_location = ? and iod.product_type= ? ";
		
		// Must run before the query executes, since the product type parameter comes from the
		// control row.
		populateLoyaltyControlDAO();
		
		// intValue drops any fraction, so a summed quantity of 12.5 counts as 12.
		return getResultNPE(sql).intValue();
	}
	
	private void populateLoyaltyControlDAO(){
		// Skips reloading once the held DAO reports itself persistent, so a loaded control row is
		// reused on later calls.
		if(loyaltyControlDAO.isPersistent()){
			return;
		}
		List<LoyaltyControlDAO> controlList = loyaltyControlDAO.getRow().getEntityTable().listAll();
		// Uses the first listed control row; an empty table makes get(0) throw
		// IndexOutOfBoundsException.
		loyaltyControlDAO = controlList.get(0);
	}

	private BigDecimal getResultNPE(String sql) {
		BigDecimal result = getSqlRedeemedResult(sql);
		
		if (result == null) {
			return BigDecimal.ZERO;
		}
		
		return result;
	}

	private BigDecimal getSqlRedeemedResult(String sql) {
		
		ResultSet rs = getPreparedSumQtyStatement(sql);
		
		try {
			rs.next();
			return rs.getBigDecimal("redeemed");
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to get redeemed result", ex);
		} finally {
			Helper.killResultSetandStatement(rs);
		}
	}

	private ResultSet getPreparedSumQtyStatement(String sql) {
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
			// Placeholder order differs from the amount query: start date, customer code, depot,
			// then the loyalty product type id.
			stat.setDate(1, new Date(loyaltyMember.getDAO().getLDateStart().getTime()));
			stat.setString(2, cust.getCod());
			stat.setInt(3, cust.getDepot());
			stat.setInt(4, loyaltyControlDAO.getProductTypeId());
			
			
			ResultSet rs = stat.executeQuery();

			return rs;
		} catch (SQLException sex) {
			throw new RuntimeException("Failed to prepare statement", sex);
		}
	}

	
}
