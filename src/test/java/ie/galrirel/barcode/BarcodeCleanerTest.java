package ie.galrirel.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Scanned barcodes arrive with the scanner's control characters and spaces: they are stripped
 * before a barcode is stored or looked up, and only digits count as a scanned barcode.
 */
public class BarcodeCleanerTest
{
	@Test
	public void cleaning()
	{
		assertEquals("5012345678900", BarcodeCleaner.cleanBarcode("\u0002 5012345 678900\r\n"));
		assertNull(BarcodeCleaner.cleanBarcode(null));
	}

	@Test
	public void recognising()
	{
		assertTrue(BarcodeCleaner.isBarcode(" 5012345678900\r"));
		assertFalse(BarcodeCleaner.isBarcode("MIXER 110V"));
		assertFalse(BarcodeCleaner.isBarcode("\r\n"));
		assertFalse(BarcodeCleaner.isBarcode(null));
	}
}
