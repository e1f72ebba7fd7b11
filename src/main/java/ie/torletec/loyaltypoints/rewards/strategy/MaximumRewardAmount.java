/*
 * Sets the money limit that points may be redeemed against by dividing the total by a divisor of
 * 1.0, so the limit equals the total at the total's own scale.
 */
package ie.torletec.loyaltypoints.rewards.strategy;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MaximumRewardAmount {
    
    BigDecimal totalToRedeemAgainst;
    BigDecimal maximumDivisor;
    
    public MaximumRewardAmount(BigDecimal totalToRedeemAgainst) {
        this.totalToRedeemAgainst = totalToRedeemAgainst;
    }
    
    /**
     * The divisor must be set first because it is null until then; e.g. 25.50 divided by 1.0 with
     * HALF_UP returns 25.50.
     */
    public BigDecimal getRewardLimit() {
        getMaximumDivisor();
        
        return totalToRedeemAgainst.divide(maximumDivisor, RoundingMode.HALF_UP);
    }
    
    private void getMaximumDivisor() {
        maximumDivisor = BigDecimal.valueOf(1.0);
    }

}
