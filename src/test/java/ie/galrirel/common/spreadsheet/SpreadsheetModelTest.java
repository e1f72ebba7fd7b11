/*
 * Writes a small .xls workbook to a temporary file with Apache POI and reads it back through
 * SpreadsheetModel. The checks cover header text, numeric codes read as whole text, decimals
 * parsed from text with thousands commas and from numeric cells, missing cells read as null, the
 * column combo model and a row's ignored flag.
 */
package ie.galrirel.common.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class SpreadsheetModelTest
{
	/** Column 0 is the row number, sheet columns follow; numeric codes read back as whole text. */
	@Test
	public void readsXlsCells() throws Exception
	{
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("count");
		HSSFRow header = sheet.createRow(0);
		header.createCell(0).setCellValue("PLU");
		header.createCell(1).setCellValue("NEW QTY");
		HSSFRow row = sheet.createRow(1);
		row.createCell(0).setCellValue(1234);
		row.createCell(1).setCellValue("1,250.5");
		sheet.createRow(2).createCell(1).setCellValue(2.25);
		File f = File.createTempFile("sheet", ".xls");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		book.write(out);
		out.close();

		SpreadsheetModel m = new SpreadsheetModel(f.getPath());
		assertEquals(3, m.getRowCount());
		// The two sheet columns plus the row-number column.
		assertEquals(3, m.getColumnCount());
		// Model row 1 shows 2, so the row numbers count from 1.
		assertEquals(Integer.valueOf(2), m.getValueAt(1, 0));
		assertEquals("PLU", m.getValueAt(0, 1));
		// Model column 1 is sheet column 0, and the 1234 cell, stored as a double, comes back with
		// no decimal part.
		assertEquals("1234", m.getStringFromModel(1, 1));
		// The thousands comma in the text 1,250.5 is dropped before it becomes 1250.5.
		assertEquals(new BigDecimal("1250.5"), m.getBigDecimalFromModel(1, 2));
		// Row 2 has no cell in the first sheet column.
		assertNull(m.getStringFromModel(2, 1));
		assertEquals(new BigDecimal("2.25"), m.getBigDecimalFromModel(2, 2));
		// The combo model has as many entries as the column count.
		assertEquals(3, m.getColumnComboModel().getSize());
		m.setIgnored(0, true);
		assertTrue(m.isIgnored(0));
	}
}
