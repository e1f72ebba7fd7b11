/*
 * Works out the most loyalty points a customer can spend against a total by building a
 * RewardsAvailable from the stored points, total and price item on every call, so nothing is
 * cached between calls.
 */
package ie.torletec.loyaltypoints.rewards;

import ie.galrirel.accounts.common.PriceItem;
import ie.torletec.hire.DetailLine;
import ie.torletec.loyaltypoints.rewards.bean.RewardAvailableBean;
import ie.torletec.loyaltypoints.rewards.strategy.RewardsAvailable;

import java.math.BigDecimal;
import java.util.List;

public class RewardsManager {
    
    private List<RewardAvailableBean> rewardAvailableBeans;
    private final int redeemablePoints;
    private final BigDecimal totalToRedeemAgainst;
    private BigDecimal maximumRewardAmount;
    
    private PriceItem priceItem;
    
    public RewardsManager(int redeemablePoints, BigDecimal totalToRedeemAgainst, PriceItem priceItem) {
        this.redeemablePoints = redeemablePoints;
        this.totalToRedeemAgainst = totalToRedeemAgainst;
        this.priceItem = priceItem;
    }
    
    /**
     * A fresh RewardsAvailable is made each time, so the answer always reflects the constructor
     * values and never exceeds redeemablePoints.
     */
    public int getMaximumPointsWeCanRedeem() {
        RewardsAvailable rewardsAvailable = new RewardsAvailable(redeemablePoints, totalToRedeemAgainst, priceItem);
        
        return rewardsAvailable.getMaximumPointsWeCanRedeemForThisAmount();
    }
    
    public DetailLine produceIodetailRewardLine(int pointsAmount) {
        return null;
    }
    
    
}
