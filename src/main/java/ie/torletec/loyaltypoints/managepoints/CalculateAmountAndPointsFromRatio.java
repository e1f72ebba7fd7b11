/*
 * Converts between money and loyalty points using the first loyalty control row and the price of a
 * given item. The constructor reads the cash-to-points ratio and product type from that row; the
 * methods then divide or multiply by the ratio or by the absolute sell price including VAT,
 * clamping negative amounts to zero points.
 */
package ie.torletec.loyaltypoints.managepoints;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.LoyaltyControlDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class CalculateAmountAndPointsFromRatio {

	/**
	 * Replaced in the constructor by the control row's value.
	 */
	private int cashToPointsRatio = 1;
	private BigDecimal pointsToCashRatio = BigDecimal.ONE;
	private ProductType productType = null;
	private PriceItem priceItem;

	public CalculateAmountAndPointsFromRatio(PriceItem priceItem) {
		this.priceItem = priceItem;
		assignCashToPointsRatio();
	}

	private void assignCashToPointsRatio() {
		LoyaltyControlDAO dao = new LoyaltyControlDAO();
		List<LoyaltyControlDAO> daos = dao.getRow().getEntityTable().listAll();
		// Uses the first row only; an empty table throws IndexOutOfBoundsException.
		cashToPointsRatio = daos.get(0).getCashPointsRatio();
		pointsToCashRatio = daos.get(0).getPointsCashRatio();
		productType = ProductType.findbyPK(daos.get(0).getProductTypeId());
	}

	public int calculateAmountAsPointsEarned(BigDecimal amount) {
		if (amount.compareTo(BigDecimal.ZERO) < 0) {
			return 0;
		}
		
		// Division keeps the amount's scale with HALF_DOWN rounding and intValue then drops the
		// fraction, e.g. 25.00 / 10 gives 2.50 and 2 points; a ratio of zero throws
		// ArithmeticException.
		BigDecimal amountAsPoints = amount.divide(BigDecimal.valueOf(this.cashToPointsRatio), RoundingMode.HALF_DOWN);
		return amountAsPoints.intValue();
	}

	public int calculateAmountAsPointsRedeemable(BigDecimal amount) {
		if (amount.compareTo(BigDecimal.ZERO) < 0) {
			return 0;
		}
		
		// Points are counted in units of the item's price, e.g. 7.50 / 2.00 gives 3.75 and 3
		// points; a zero price throws ArithmeticException.
		BigDecimal amountAsPoints = amount.divide(this.priceItem.getSellPriceIncVat().abs(), RoundingMode.HALF_DOWN);
		return amountAsPoints.intValue();
	}

	public BigDecimal calculatePointsAsAmount(int points) {
		// Returns zero when no product type was found for the control row's id.
		if (productType == null) {
			return BigDecimal.ZERO;
		}
		// For example 3 points at a price of 2.00 give 6.00.
		return BigDecimal.valueOf(points).multiply(this.priceItem.getSellPriceIncVat().abs());
	}

}
