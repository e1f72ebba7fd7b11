package ie.galrirel.common;

import java.math.BigDecimal;

/**
 * Copies of values, so that copied objects share no mutable state.
 */
public class CopyUtilities
{
	/** A BigDecimal of the same value and scale; null stays null. */
	public static BigDecimal copy(BigDecimal value)
	{
		// Keeps the scale, so 1.50 stays 1.50 and still equals the original.
		return value == null ? null : new BigDecimal(value.unscaledValue(), value.scale());
	}
}
