/*
 * Fills reports from Swing table models and writes them to temporary PDF files, which assertPdf
 * checks. The reports come either from a named design (SalesPriceListReport) or from a layout
 * built at run time by PReport.build and handed over with setJasperReport. In each case
 * setTableModel comes before savePDF. The last test expects savePDF to throw when the named design
 * has no compiled form.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.report.SalesPriceListReport;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;
import ie.torletec.jasper.PReport;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * Reports filled from a table model and written to PDF.
 */
public class DCSReportJfree8Test
{
	/**
	 * A file passes if it holds more than 500 bytes and starts with "%PDF". ISO-8859-1 maps each
	 * byte to one character, so the first four bytes give the four-character header.
	 */
	private static void assertPdf(File f) throws Exception
	{
		byte[] bytes = Files.readAllBytes(f.toPath());
		assertTrue("PDF written", bytes.length > 500);
		assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
	}

	/** A design named by its .xml name is filled from the table model and saved as PDF. */
	@Test
	public void priceListFromTableModelToPdf() throws Exception
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Product Code", "Product Desc", "PLU", "Product Type", "Price" }, 0);
		model.addRow(new Object[] { "P1", "Cement", "C25", "Bag 25kg", new BigDecimal("7.50") });
		model.addRow(new Object[] { "P2", "Sand", "S1", "Tonne", new BigDecimal("32.00") });
		SalesPriceListReport report = new SalesPriceListReport();
		// isJasperUsed is true here and false for the missing design, so it reports whether a
		// design was found for the report's name.
		assertTrue(report.isJasperUsed());
		report.setTableModel(model);
		HashMap map = new HashMap();
		map.put("Company", "Test Hire Ltd");
		map.put("PriceListCode", "STD");
		report.setMap(map);
		File pdf = File.createTempFile("pricelist", ".pdf");
		// The temporary files are deleted when the JVM exits.
		pdf.deleteOnExit();
		report.savePDF(pdf.getAbsolutePath());
		assertPdf(pdf);
	}

	/** A table report laid out at run time, with group sums and totals, saves as PDF. */
	@Test
	public void builtTableReportToPdf() throws Exception
	{
		// A plain DefaultTableModel reports Object for every column; the override gives Cost as
		// BigDecimal and the rest as String.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Plant", "Cost" }, 0)
		{
			public Class getColumnClass(int c)
			{
				return c == 1 ? BigDecimal.class : String.class;
			}
		};
		model.addRow(new Object[] { "A", new BigDecimal("10.00") });
		model.addRow(new Object[] { "A", new BigDecimal("5.25") });
		model.addRow(new Object[] { "B", new BigDecimal("1.00") });
		DefaultReportProperties p = new DefaultReportProperties();
		p.put("ReportTitle", "Disposals");
		Group g = new Group();
		// The rows are grouped by Plant. The two A rows sit together, so Cost sums to 15.25 for A
		// and 1.00 for B.
		g.groupBy("Plant");
		g.addColumn("Cost", (byte) 2);
		HashMap header = new HashMap();
		header.put("Depot", "All");
		DCSReportJfree8 report = new DCSReportJfree8();
		// Two widths are given, one for each model column.
		report.setJasperReport(PReport.build(model, header, p, null, new int[] { 100, 60 }, g, new int[] { 1 }));
		report.setTableModel(model);
		File pdf = File.createTempFile("built", ".pdf");
		pdf.deleteOnExit();
		report.savePDF(pdf.getAbsolutePath());
		assertPdf(pdf);
	}

	/** A column with a blank heading is still filled and saved as PDF. */
	@Test
	public void builtReportWithBlankHeadingToPdf() throws Exception
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Plant", "" }, 0);
		model.addRow(new Object[] { "A", "on hire" });
		DefaultReportProperties p = new DefaultReportProperties();
		p.put("ReportTitle", "Plant");
		DCSReportJfree8 report = new DCSReportJfree8();
		// The group argument is null, so this report has no grouping.
		report.setJasperReport(PReport.build(model, new HashMap(), p, null, new int[] { 100, 60 }, null, null));
		report.setTableModel(model);
		File pdf = File.createTempFile("blank", ".pdf");
		pdf.deleteOnExit();
		report.savePDF(pdf.getAbsolutePath());
		assertPdf(pdf);
	}

	/** A design name with no compiled design is reported, not filled. */
	@Test
	public void missingDesignIsAnError()
	{
		DCSReportJfree8 report = new DCSReportJfree8();
		// The design is named by its .xml name; the expected error names Design.jasper, so the
		// compiled file is looked up beside it.
		report.setXMLFile("/no/such/Design.xml");
		assertTrue(!report.isJasperUsed());
		assertTrue(!report.xmlFileExists("/no/such/Design.xml"));
		report.setTableModel(new DefaultTableModel());
		try
		{
			// No PDF is written; savePDF throws a RuntimeException whose message names the missing
			// design.
			report.savePDF(new File(System.getProperty("java.io.tmpdir"), "none.pdf").getAbsolutePath());
			fail("no design");
		}
		catch (RuntimeException expected)
		{
			assertTrue(expected.getMessage().contains("Design.jasper"));
		}
	}
}
