package ie.galrirel.common;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Writes a report to a temporary file (PDF or spreadsheet) and opens it with the program the
 * desktop associates with that type.
 */
public class SaveAndViewPDF
{
	public SaveAndViewPDF()
	{
	}

	/** Saves the report as PDF and opens it. */
	public SaveAndViewPDF(DCSReportJfree8 report)
	{
		File pdf = report.saveTempPDF();
		open(pdf);
	}

	/** Saves an already filled report as an .xls spreadsheet and opens it. */
	public void saveAndViewSpreadsheet(DCSReportJasper report, JasperPrint print)
	{
		try
		{
			// Anything but letters, digits, _ and - becomes _. createTempFile needs a prefix of
			// three or more characters, so the trimmed abbreviation needs at least two.
			File xls = File.createTempFile(report.abbreviation.trim().replaceAll("[^A-Za-z0-9_-]", "_") + "_", ".xls");
			// Removed only when the program exits, so the file outlives the viewer that reads it.
			xls.deleteOnExit();
			report.saveSpreadsheet(xls.getAbsolutePath(), print);
			open(xls);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Error saving spreadsheet", ex);
		}
	}

	private static void open(File f)
	{
		try
		{
			Desktop.getDesktop().open(f);
		}
		catch (IOException | UnsupportedOperationException ex)
		{
			throw new ApplicationException("Cannot open " + f.getAbsolutePath() + ": " + ex.getMessage());
		}
	}
}
