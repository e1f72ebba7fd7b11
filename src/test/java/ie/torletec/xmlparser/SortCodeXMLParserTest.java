/*
 * Tests the sort code parser by writing a two-entry XML list to a temporary file and loading it by
 * path. It checks bank name and BIC lookups, null for an unknown code, and a RuntimeException for
 * a missing file.
 */
package ie.torletec.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The bank sort code list: bank name and BIC looked up by sort code.
 */
public class SortCodeXMLParserTest
{
	@Test
	public void looksUpBankAndBicBySortCode() throws Exception
	{
		File xml = File.createTempFile("NSC_List", ".xml");
		// The file is removed when the JVM exits.
		xml.deleteOnExit();
		Files.write(xml.toPath(), ("<List><Entity><NSC>931012</NSC><Bank>AIB Bank</Bank><BIC>AIBKIE2D</BIC></Entity>"
				+ "<Entity><NSC>900017</NSC><Bank>Bank of Ireland</Bank><BIC>BOFIIE2D</BIC></Entity></List>").getBytes("UTF-8"));

		SortCodeXMLParser parser = new SortCodeXMLParser(xml.getAbsolutePath());

		assertEquals("AIB Bank", parser.getBankNameFromSortCode("931012"));
		assertEquals("BOFIIE2D", parser.getBICFromSortCode("900017"));
		assertNull(parser.getBankNameFromSortCode("123456"));
	}

	@Test(expected = RuntimeException.class)
	public void missingListIsAnError()
	{
		// A bad path fails in the constructor itself, before any lookup.
		new SortCodeXMLParser("no-such-NSC_List.xml");
	}
}
