/*
 * Finds how many points may be redeemed against a total. The reward limit from MaximumRewardAmount
 * is turned into points by CalculateAmountAndPointsFromRatio using the price item, then capped at
 * the customer's own balance.
 */
package ie.torletec.loyaltypoints.rewards.strategy;

import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.loyaltypoints.managepoints.CalculateAmountAndPointsFromRatio;

import java.math.BigDecimal;

public class RewardsAvailable {
    private BigDecimal totalToRedeemAgainst;
    private final int customerPoints;
    private PriceItem priceItem;
    
    public RewardsAvailable(int customerPoints, BigDecimal totalToRedeemAgainst, PriceItem priceItem) {
        this.customerPoints = customerPoints;
        this.totalToRedeemAgainst = totalToRedeemAgainst;
        this.priceItem = priceItem;
    }
    
    public int getMaximumPointsWeCanRedeemForThisAmount() {
        int redeemablePoints = calculateAmountAsPoints();
        
        // Clamp to the balance, e.g. a limit worth 300 points with 120 points held returns 120,
        // while 80 worth with 120 held returns 80.
        if (redeemablePoints > customerPoints) {
            redeemablePoints = customerPoints;
        }
        
        return redeemablePoints;
    }
    
    /**
     * Both helpers are built per call from the current fields; the points come from the limit
     * converted at the price item's ratio.
     */
    private int calculateAmountAsPoints() {
        MaximumRewardAmount maximumReward = new MaximumRewardAmount(totalToRedeemAgainst);
        CalculateAmountAndPointsFromRatio calculateAmountAsPoints = new CalculateAmountAndPointsFromRatio(priceItem);
        
        return calculateAmountAsPoints.calculateAmountAsPointsRedeemable(maximumReward.getRewardLimit());
    }
}
