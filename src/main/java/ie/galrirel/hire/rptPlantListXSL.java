package ie.galrirel.hire;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSTableModel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes a hire report's table (the plant list, the site analysis) as an Excel workbook, the
 * spreadsheet attachment e-mailed to customers who take reports as XLS: a heading row with the
 * column names, then one row per table row.
 */
public class rptPlantListXSL
{
	/**
	 * @param filename the .xls file to write (replaced if it exists)
	 */
	public static void generateXSLReport(String filename, DCSTableModel model)
	{
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Report");
		HSSFFont bold = wb.createFont();
		bold.setBold(true);
		HSSFCellStyle headStyle = wb.createCellStyle();
		headStyle.setFont(bold);
		HSSFCellStyle dateStyle = wb.createCellStyle();
		// Dates need a date format, or the spreadsheet shows them as plain serial numbers.
		dateStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("m/d/yy"));

		// Row 0 holds the headings, so table row r goes to sheet row r + 1.
		HSSFRow head = sheet.createRow(0);
		for (int c = 0; c < model.getColumnCount(); c++)
		{
			head.createCell(c).setCellValue(model.getColumnName(c));
			head.getCell(c).setCellStyle(headStyle);
		}
		for (int r = 0; r < model.getRowCount(); r++)
		{
			HSSFRow row = sheet.createRow(r + 1);
			for (int c = 0; c < model.getColumnCount(); c++)
			{
				Object v = model.getValueAt(r, c);
				// A null value leaves no cell at all, so the cell is empty rather than holding
				// blank text.
				if (v == null)
					continue;
				if (v instanceof Number)
					row.createCell(c).setCellValue(((Number) v).doubleValue());
				else if (v instanceof Date)
				{
					row.createCell(c).setCellValue((Date) v);
					row.getCell(c).setCellStyle(dateStyle);
				}
				else if (v instanceof Boolean)
					row.createCell(c).setCellValue(((Boolean) v).booleanValue());
				else
					row.createCell(c).setCellValue(v.toString().trim());
			}
		}
		FileOutputStream out = null;
		try
		{
			// Opening the stream empties an existing file, so a failed write leaves it emptied or
			// partly written.
			out = new FileOutputStream(filename);
			wb.write(out);
		}
		catch (IOException e)
		{
			// Unchecked, so callers need no throws clause.
			throw new WrappedException(e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					// already written or failed above
				}
			}
		}
	}
}
