/*
 * Exercises Period's month arithmetic across year ends, its equality with periods built from text
 * or dates in the same month, and the reverse combo box model. The asserts show that a period
 * compares and prints by year and month only, whatever day or separator it was built from.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class PeriodTest
{
	@Test
	public void monthsRollOverYearEnds() throws Exception
	{
		Period p = new Period("2024-11");
		// 2024-11 plus 3 months runs through December and January to February 2025.
		assertEquals("2025-02", p.addMonths(3).toString());
		assertEquals("2023-12", new Period("2024-01").subtractMonths(1).toString());
		// end of year: a period minus its month number is December of the year before
		assertEquals("2023-12", p.subtractMonths(p.getMonth()).toString());
		// The difference is counted from the receiver back to the argument: 12 months here.
		assertEquals(12, new Period("2025-01").periodDifference(new Period("2024-01")));
	}

	@Test
	public void periodIsItsMonth() throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Period p = new Period(f.parse("2024-02-17"));
		assertEquals(new Period("2024/02"), p);
		assertEquals("2024-02-01", p.dbformat());
		// 2024 is a leap year, so February ends on the 29th.
		assertEquals("2024-02-29", f.format(p.getLastDayofMonth()));
		assertEquals(p, new Period(p.toString()));
		assertTrue(p.compareTo(new Period("2024-03-01")) < 0);
	}

	@Test
	public void reverseModelListsLatestFirst()
	{
		javax.swing.ComboBoxModel m = Period.modelGetReverseCBM(new Period("2023-11"), new Period("2024-02"));
		assertEquals(4, m.getSize());
		// Latest first means the four months from 2023-11 to 2024-02 are held in reverse, with
		// both ends included.
		assertEquals(new Period("2024-02"), m.getElementAt(0));
		assertEquals(new Period("2023-11"), m.getElementAt(3));
	}
}
