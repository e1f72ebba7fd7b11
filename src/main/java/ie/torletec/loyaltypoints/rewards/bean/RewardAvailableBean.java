package ie.torletec.loyaltypoints.rewards.bean;

public class RewardAvailableBean
{
}
