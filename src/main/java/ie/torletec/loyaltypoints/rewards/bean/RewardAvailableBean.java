package ie.torletec.loyaltypoints.rewards.bean;

/**
 * A reward a customer may take for their loyalty points (RewardsManager keeps a list of them).
 * Nothing reads or writes its contents yet.
 */
public class RewardAvailableBean
{
}
