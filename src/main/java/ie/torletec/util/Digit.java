package ie.torletec.util;

/**
 * The decimal digits and their names in words, as printed in the amount boxes of a cheque.
 */
public enum Digit
{
	ZERO("Zero"),
	ONE("One"),
	TWO("Two"),
	THREE("Three"),
	FOUR("Four"),
	FIVE("Five"),
	SIX("Six"),
	SEVEN("Seven"),
	EIGHT("Eight"),
	NINE("Nine");

	/** The digit in words. */
	public final String name;

	private Digit(String name)
	{
		this.name = name;
	}

	/**
	 * The digit with this value.
	 *
	 * @throws IllegalArgumentException the value is not 0 to 9
	 */
	public static Digit getDigit(int value)
	{
		if (value < 0 || value > 9)
			throw new IllegalArgumentException("Not a digit: " + value);
		// Relies on the constants being declared in value order from ZERO; reordering them changes
		// the digit each value returns.
		return values()[value];
	}
}
