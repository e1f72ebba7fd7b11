/*
 * Renders the HHTestDocket template through the shared DMReportContext and compares the text
 * exactly. It also checks how a missing Total variable is treated, and that an unknown template
 * name fails to load. Each test clears the context from getContext before setting the template,
 * rows and variables, so one test's settings do not carry into the next.
 */
package ie.torletec.hire.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.common.DCSTableModel;

import java.util.HashMap;

import org.junit.Test;

/**
 * The dot matrix templates the hire dockets print with: header variables, one detail line per
 * row, padded fields, the form feed, and the errors for a missing template or variable.
 */
public class DMReportTemplateTest
{
	/**
	 * Two detail rows. GENERATOR10 is longer than the code field, so it comes out cut to GENERATO.
	 */
	private static DCSTableModel rows()
	{
		DCSTableModel tm = new DCSTableModel(new String[] { "Code", "Qty" });
		tm.addDataRow(new Object[] { "MIXER", Integer.valueOf(2) });
		tm.addDataRow(new Object[] { "GENERATOR10", Integer.valueOf(15) });
		return tm;
	}

	/**
	 * Leaving out Total is how the strict test gets its missing-variable error.
	 */
	private static HashMap vars(boolean withTotal)
	{
		HashMap v = new HashMap();
		v.put("ReportDesc", "HIRE DOCKET No. 7");
		v.put("Customer", "ACME");
		if (withTotal)
			v.put("Total", "12.50");
		return v;
	}

	@Test
	public void rendersHeaderDetailAndFooter() throws Exception
	{
		DMReportTemplate t = DMReportTemplate.load("HHTestDocket", true);
		DMReportContext cxt = DMReportContext.getContext();
		cxt.clear();
		cxt.setTemplate(t);
		cxt.setParams(rows());
		cxt.setVariables(vars(true));
		String text = t.render();
		// Codes are cut or padded to 8 characters and quantities are right-aligned in 5: MIXER
		// plus 7 spaces then 2, and GENERATO plus 3 spaces then 15, both 13 wide.
		assertEquals("HIRE DOCKET No. 7\nCustomer: ACME      |\nMIXER       2\nGENERATO   15\nTotal 12.50\n\f", text);
		// With true, the output has no form feed.
		assertFalse(t.render(true).contains("\f"));
	}

	@Test
	public void strictHandlingRejectsAMissingVariable() throws Exception
	{
		DMReportTemplate t = DMReportTemplate.load("HHTestDocket", true);
		DMReportContext cxt = DMReportContext.getContext();
		cxt.clear();
		cxt.setTemplate(t);
		cxt.setParams(rows());
		try
		{
			// The error comes from setVariables itself, before any render.
			cxt.setVariables(vars(false));
			fail("Total is missing");
		}
		catch (DMTemplateVariableException e)
		{
			assertTrue(e.getMessage().contains("Total"));
		}
		// With strict handling off, the missing Total renders as empty, leaving Total, a space and
		// the line end.
		cxt.setStrictVariableHandling(false);
		cxt.setVariables(vars(false));
		assertTrue(t.render().contains("Total \n"));
	}

	@Test(expected = DMTemplateException.class)
	public void missingTemplate() throws Exception
	{
		DMReportTemplate.load("NoSuchDocket");
	}
}
