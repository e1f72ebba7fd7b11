/*
 * Checks StatusChangeValidator against a fixed list of Change rows from an overridden listRows, so
 * no table is read. A pair is valid only when some row has that from and that to, in that
 * direction.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StatusChangeValidatorTest
{
	public static class Change
	{
		private final int from;
		private final int to;

		Change(int from, int to)
		{
			this.from = from;
			this.to = to;
		}

		public int getFromStat()
		{
			return from;
		}

		/**
		 * This returns a short while getFromStat returns an int, and a short is also passed in one
		 * assert, so matching must work across both types.
		 */
		public short getToStat()
		{
			return (short) to;
		}
	}

	/** Only the listed changes are allowed, in their direction only. */
	@Test
	public void allowsOnlyListedChanges()
	{
		StatusChangeValidator v = new StatusChangeValidator(Change.class)
		{
			@Override
			protected List listRows()
			{
				return Arrays.asList(new Change(1, 2), new Change(2, 3), new Change(3, 3));
			}
		};
		assertTrue(v.valid(1, 2));
		assertTrue(v.valid(2, (short) 3));
		assertTrue(v.valid(3, 3));
		assertFalse(v.valid(2, 1));
		// 1 to 2 and 2 to 3 are both listed, but the chain is not followed.
		assertFalse(v.valid(1, 3));
		assertFalse(v.valid(1, 1));
	}
}
