/*
 * Builds a PointsAwarded backed by a new DefaultPointsStrategy on each call.
 */
package ie.torletec.loyaltypoints.managepoints.strategy;

public class PointsAwardedFactory {
	
	
	public static PointsAwarded getDefaultPointsAwarded(){
		return new PointsAwarded(new DefaultPointsStrategy());
	}

}
