package ie.galrirel;

import java.lang.reflect.Array;

/**
 * Builds hash codes field by field, for hashCode methods that must agree with equals:
 * <pre>
 * int result = HashCodeUtil.SEED;
 * result = HashCodeUtil.hash(result, getCod());
 * result = HashCodeUtil.hash(result, getDepot());
 * </pre>
 * Each call multiplies the running value by an odd prime and adds the field's own hash, so the
 * order of the fields matters and equal field values always give equal results.
 */
public final class HashCodeUtil
{
	/** A starting value for the running hash. */
	public static final int SEED = 23;

	private static final int ODD_PRIME_NUMBER = 37;

	private HashCodeUtil()
	{
	}

	public static int hash(int seed, boolean value)
	{
		return firstTerm(seed) + (value ? 1 : 0);
	}

	public static int hash(int seed, char value)
	{
		return firstTerm(seed) + (int) value;
	}

	/** Also serves byte and short fields. */
	public static int hash(int seed, int value)
	{
		return firstTerm(seed) + value;
	}

	public static int hash(int seed, long value)
	{
		// Folds the high 32 bits into the low ones, so keys differing only above bit 31 still
		// differ; e.g. 1L << 32 adds 1, not 0.
		return firstTerm(seed) + (int) (value ^ (value >>> 32));
	}

	public static int hash(int seed, float value)
	{
		// Hashes the float's bit pattern, so 0.0f and -0.0f give different results.
		return hash(seed, Float.floatToIntBits(value));
	}

	public static int hash(int seed, double value)
	{
		// Goes through the long overload, so the bits are folded the same way as a long field's.
		return hash(seed, Double.doubleToLongBits(value));
	}

	/**
	 * A null object adds 0. Arrays are hashed element by element, so two arrays with equal
	 * contents give the same result.
	 */
	public static int hash(int seed, Object object)
	{
		int result = seed;
		if (object == null)
		{
			// A null adds 0, the same as an int field of 0.
			result = hash(result, 0);
		}
		else if (!object.getClass().isArray())
		{
			result = hash(result, object.hashCode());
		}
		else
		{
			int length = Array.getLength(object);
			for (int i = 0; i < length; i++)
			{
				// Array.get boxes primitive elements, and each element comes back through this
				// method, so nested arrays are hashed by contents too.
				result = hash(result, Array.get(object, i));
			}
		}
		return result;
	}

	private static int firstTerm(int seed)
	{
		return ODD_PRIME_NUMBER * seed;
	}
}
