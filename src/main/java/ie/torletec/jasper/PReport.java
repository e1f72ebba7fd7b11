/*
 * Lays out a JasperReports design in code from a Swing table model, compiles it, fills it from the
 * same model, and then shows it in a viewer or sends it to a print service. The constructor keeps
 * the table's model and the layout inputs. Preview and print each call fill, which rebuilds and
 * compiles the design through build with no group or totals before filling, so every output
 * recompiles. Build reads its settings from a properties map with the keys of
 * DefaultReportProperties, scales the column widths to the page, and declares one field per column
 * named after that column. It then adds the title, column header, detail, optional group footer,
 * optional summary and page footer bands.
 */
package ie.torletec.jasper;

import ie.galrirel.common.DCSReportJfree8;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import javax.print.PrintService;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.ResetTypeEnum;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimplePrintServiceExporterConfiguration;

/**
 * A report laid out at run time from a table: title, header values, one column per table column
 * (widths scaled to the page), optional group footers and report totals.
 */
public class PReport
{
	/**
	 * Margin in points on all four sides: on A4 portrait (595 wide) this leaves 555 points of
	 * usable width, and 802 in landscape.
	 */
	private static final int MARGIN = 20;

	private final TableModel model;
	private final Map header;
	private final Map properties;
	private final PHeadings headings;
	private final int[] widths;

	public PReport(JTable table, Map header, Map properties, PHeadings headings, int[] widths)
	{
		// Only the model is kept, so the report follows model column order and not the view's
		// order or column widths.
		this.model = table.getModel();
		this.header = header;
		this.properties = properties;
		this.headings = headings;
		this.widths = widths;
	}

	/** Shows the report in a viewer window. */
	public void preview()
	{
		DCSReportJfree8.showViewer(fill(), String.valueOf(properties.get("ReportTitle")), 700, 900, false);
	}

	/** Prints the report on the service, optionally after the print dialog. */
	public void print(PrintService ps, boolean showPrintDialog)
	{
		try
		{
			JRPrintServiceExporter exporter = new JRPrintServiceExporter();
			exporter.setExporterInput(new SimpleExporterInput(fill()));
			SimplePrintServiceExporterConfiguration conf = new SimplePrintServiceExporterConfiguration();
			conf.setPrintService(ps);
			conf.setDisplayPrintDialog(showPrintDialog);
			exporter.setConfiguration(conf);
			exporter.exportReport();
		}
		catch (JRException ex)
		{
			// Export failures are rethrown unchecked; failures while filling already arrive as
			// RuntimeException from fill.
			throw new RuntimeException("Error printing report", ex);
		}
	}

	private JasperPrint fill()
	{
		try
		{
			// Null group and totals, so preview and print show only the title, headings, rows and
			// page numbers.
			JasperReport r = build(model, header, properties, headings, widths, null, null);
			// Fields carry the column names, or COLUMN_ plus the index for a blank name, which
			// JRTableModelDataSource resolves to that model column.
			return JasperFillManager.fillReport(r, new java.util.HashMap(), new JRTableModelDataSource(model));
		}
		catch (JRException ex)
		{
			throw new RuntimeException("Error filling report", ex);
		}
	}

	/**
	 * Only Number values count: a null map, a missing key, or a string such as "10" gives the
	 * default.
	 */
	private static int intProp(Map p, String key, int def)
	{
		Object v = p == null ? null : p.get(key);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	private static String fieldName(TableModel model, int c)
	{
		String n = model.getColumnName(c);
		// A blank name becomes an index name, so column 3 becomes COLUMN_3.
		return (n == null || n.trim().length() == 0) ? "COLUMN_" + c : n;
	}

	private static boolean isNumeric(TableModel model, int c)
	{
		// Integer, BigDecimal and any other Number subclass count as numeric; these are
		// right-aligned with two decimals.
		return Number.class.isAssignableFrom(model.getColumnClass(c));
	}

	private static JRDesignStaticText text(String s, int x, int y, int w, int h, int size, boolean bold)
	{
		JRDesignStaticText t = new JRDesignStaticText();
		t.setText(s);
		t.setX(x);
		t.setY(y);
		t.setWidth(w);
		t.setHeight(h);
		t.setFontSize((float) size);
		t.setBold(bold);
		return t;
	}

	private static JRDesignTextField textField(String expression, int x, int y, int w, int h, int size, boolean number)
	{
		JRDesignTextField t = new JRDesignTextField();
		t.setExpression(new JRDesignExpression(expression));
		t.setX(x);
		t.setY(y);
		t.setWidth(w);
		t.setHeight(h);
		t.setFontSize((float) size);
		t.setBlankWhenNull(true);
		// Long text makes the field grow downward rather than being cut off.
		t.setStretchWithOverflow(true);
		if (number)
		{
			// For example, 1234.5 prints as 1,234.50.
			t.setPattern("#,##0.00");
			t.setHorizontalTextAlign(HorizontalTextAlignEnum.RIGHT);
		}
		return t;
	}

	private static String quote(String s)
	{
		// Builds a Java string literal for a report expression. Backslashes are doubled first and
		// quotes escaped after, so a"b becomes "a\"b".
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * Lays out and compiles the design of a table report. Each table column becomes a field of the
	 * column's name; header entries are printed as "name: value" lines under the title; group and
	 * totals (column indexes summed at the end) may be null.
	 */
	public static JasperReport build(TableModel model, Map header, Map properties, PHeadings headings, int[] widths, Group group, int[] totals)
		throws JRException
	{
		// Font sizes below 5 are raised to 5. The row height is at least the font size plus 3, so
		// font 10 with a row height of 12 gives 13.
		int fontSize = Math.max(5, intProp(properties, "default_font_size", 8));
		int headSize = Math.max(5, intProp(properties, "column_header_font_size", fontSize));
		int titleSize = intProp(properties, "title_font_size", 12);
		int rowHeight = Math.max(fontSize + 3, intProp(properties, "detail_row_height", 12));
		int descWidth = intProp(properties, "parameter_desc_width", 100);
		int valueWidth = intProp(properties, "parameter_value_width", 200);
		// The heading band is at least 6 points taller than its font, so a heading font of 20
		// forces at least 26.
		int headerHeight = Math.max(headSize + 6, intProp(properties, "HeaderHeight", 20));
		Object orientation = properties == null ? null : properties.get("orientation");
		// Only a number equal to 2 selects landscape; DefaultReportProperties stores the byte 1.
		boolean landscape = orientation instanceof Number && ((Number) orientation).intValue() == 2;
		Object align = properties == null ? null : properties.get("override_detail_alignment");

		JasperDesign d = new JasperDesign();
		d.setName("TableReport");
		// A4 sizes in points, swapped for landscape.
		d.setPageWidth(landscape ? 842 : 595);
		d.setPageHeight(landscape ? 595 : 842);
		d.setOrientation(landscape ? OrientationEnum.LANDSCAPE : OrientationEnum.PORTRAIT);
		d.setLeftMargin(MARGIN);
		d.setRightMargin(MARGIN);
		d.setTopMargin(MARGIN);
		d.setBottomMargin(MARGIN);
		int usable = d.getPageWidth() - 2 * MARGIN;
		d.setColumnWidth(usable);

		int cols = model.getColumnCount();
		int[] x = new int[cols];
		int[] w = new int[cols];
		// Sums the raw widths. A missing, short or non-positive widths entry counts as 60, the
		// same rule as in the loop below.
		int total = 0;
		for (int c = 0; c < cols; c++)
			total += (widths != null && c < widths.length && widths[c] > 0) ? widths[c] : 60;
		int pos = 0;
		for (int c = 0; c < cols; c++)
		{
			int raw = (widths != null && c < widths.length && widths[c] > 0) ? widths[c] : 60;
			// Scaled to the usable width by integer division. Raw widths 100, 50 and 50 in
			// portrait (555) give 277, 138 and 138, and the rounding leaves a few points empty at
			// the right.
			w[c] = Math.max(1, raw * usable / Math.max(1, total));
			x[c] = pos;
			pos += w[c];
		}

		for (int c = 0; c < cols; c++)
		{
			JRDesignField f = new JRDesignField();
			f.setName(fieldName(model, c));
			// Numeric columns become Number fields and all others Object, so any value the model
			// holds fits its field.
			f.setValueClass(isNumeric(model, c) ? Number.class : Object.class);
			d.addField(f);
		}

		// Title: report title and the header values.
		JRDesignBand title = new JRDesignBand();
		int y = 0;
		Object reportTitle = properties == null ? null : properties.get("ReportTitle");
		// The title is printed only when it is non-empty; it then moves y down by titleSize + 10,
		// which is 22 at the default 12.
		if (reportTitle != null && reportTitle.toString().length() > 0)
		{
			title.addElement(text(reportTitle.toString(), 0, 0, usable, titleSize + 8, titleSize, true));
			y += titleSize + 10;
		}
		if (header != null)
		{
			for (Iterator it = header.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				// Each header entry prints a bold label at x 0 and its value from descWidth on, in
				// the map's iteration order, with lines fontSize + 5 apart (13 points at the
				// default 8).
				title.addElement(text(String.valueOf(e.getKey()) + ":", 0, y, Math.min(descWidth, usable), fontSize + 4, fontSize, true));
				title.addElement(text(e.getValue() == null ? "" : e.getValue().toString(), Math.min(descWidth, usable - 1), y,
					Math.max(1, Math.min(valueWidth, usable - descWidth)), fontSize + 4, fontSize, false));
				y += fontSize + 5;
			}
		}
		// Leaves 4 points below the last header line; with no title and no header, the band is 4
		// points high.
		title.setHeight(y + 4);
		d.setTitle(title);

		// Column headings.
		JRDesignBand colHeader = new JRDesignBand();
		colHeader.setHeight(headerHeight);
		for (int c = 0; c < cols; c++)
		{
			// Uses the PHeadings entry at the same index, its lines joined with line breaks, when
			// there is one; otherwise the model's column name.
			String h = (headings != null && c < headings.getColumns().size()) ? headings.getColumns().get(c).getText() : model.getColumnName(c);
			JRDesignStaticText t = text(h == null ? "" : h, x[c], 0, w[c], headerHeight, headSize, true);
			if (isNumeric(model, c))
				t.setHorizontalTextAlign(HorizontalTextAlignEnum.RIGHT);
			colHeader.addElement(t);
		}
		d.setColumnHeader(colHeader);

		// Detail row.
		JRDesignBand detail = new JRDesignBand();
		detail.setHeight(rowHeight);
		for (int c = 0; c < cols; c++)
		{
			JRDesignTextField t = textField("$F{" + fieldName(model, c) + "}", x[c], 0, w[c], rowHeight, fontSize, isNumeric(model, c));
			// When set, override_detail_alignment replaces the alignment of every detail cell,
			// numeric ones included: 2 centre, 3 right, 4 justified, and any other number left.
			if (align instanceof Number)
				{
				int a = ((Number) align).intValue();
				t.setHorizontalTextAlign(a == 2 ? HorizontalTextAlignEnum.CENTER : a == 3 ? HorizontalTextAlignEnum.RIGHT
					: a == 4 ? HorizontalTextAlignEnum.JUSTIFIED : HorizontalTextAlignEnum.LEFT);
			}
			detail.addElement(t);
		}
		((JRDesignSection) d.getDetailSection()).addBand(detail);

		// Group footers.
		if (group != null && group.getColumn() != null)
		{
			// Finds the group column by field name; if names repeat, the last match wins.
			int groupCol = -1;
			for (int c = 0; c < cols; c++)
				if (fieldName(model, c).equals(group.getColumn()))
					groupCol = c;
			JRDesignGroup g = new JRDesignGroup();
			g.setName("G1");
			// With a matching column, a group ends when the text of that column's value changes.
			// Otherwise the expression is a constant string such as "ReportTotal", so one group
			// spans the whole report and its footer prints once at the end.
			g.setExpression(new JRDesignExpression(groupCol >= 0 ? "String.valueOf($F{" + group.getColumn() + "})" : quote(group.getColumn())));
			JRDesignBand footer = new JRDesignBand();
			footer.setHeight(rowHeight + 4);
			if (groupCol >= 0)
				footer.addElement(textField("\"Total \" + String.valueOf($F{" + group.getColumn() + "})", 0, 2, Math.max(1, x.length > 1 ? x[1] : usable), rowHeight, fontSize, false));
			int v = 0;
			for (Map.Entry<String, Byte> e : group.getCalculations().entrySet())
			{
				int c = -1;
				for (int i = 0; i < cols; i++)
					if (fieldName(model, i).equals(e.getKey()))
						c = i;
				// A calculation naming no column is skipped, and no variable is made for it.
				if (c < 0)
					continue;
				CalculationEnum calc = CalculationEnum.getByValue(e.getValue());
				// Sum and average work in BigDecimal, converting each field through its text, so
				// Integer and Double columns add alike; other calculations such as first keep the
				// raw value.
				boolean numeric = calc == CalculationEnum.SUM || calc == CalculationEnum.AVERAGE;
				JRDesignVariable var = new JRDesignVariable();
				// Variables are named G1_0, G1_1 and so on in the map's order; the counter
				// advances only for columns that were found.
				var.setName("G1_" + (v++));
				var.setValueClass(numeric ? BigDecimal.class : Object.class);
				var.setCalculation(calc);
				// Reset at each group break, so each footer shows only its own group's figure.
				var.setResetType(ResetTypeEnum.GROUP);
				var.setResetGroup(g);
				String f = "$F{" + e.getKey() + "}";
				var.setExpression(new JRDesignExpression(numeric ? f + " == null ? null : new java.math.BigDecimal(" + f + ".toString())" : f));
				d.addVariable(var);
				footer.addElement(textField("$V{" + var.getName() + "}", x[c], 2, w[c], rowHeight, fontSize, numeric));
			}
			((JRDesignSection) g.getGroupFooterSection()).addBand(footer);
			d.addGroup(g);
		}

		// Report totals.
		if (totals != null && totals.length > 0)
		{
			JRDesignBand summary = new JRDesignBand();
			summary.setHeight(rowHeight + 6);
			// The bold "Total" label takes the same space as the group footer label.
			summary.addElement(text("Total", 0, 3, Math.max(1, x.length > 1 ? x[1] : usable), rowHeight, fontSize, true));
			for (int c : totals)
			{
				// Indexes outside the model's columns are ignored.
				if (c < 0 || c >= cols)
					continue;
				JRDesignVariable var = new JRDesignVariable();
				var.setName("Total_" + c);
				var.setValueClass(BigDecimal.class);
				var.setCalculation(CalculationEnum.SUM);
				String f = "$F{" + fieldName(model, c) + "}";
				// Uses the same BigDecimal conversion as the group sums; a null field gives a null
				// value.
				var.setExpression(new JRDesignExpression(f + " == null ? null : new java.math.BigDecimal(" + f + ".toString())"));
				d.addVariable(var);
				summary.addElement(textField("$V{Total_" + c + "}", x[c], 3, w[c], rowHeight, fontSize, true));
			}
			d.setSummary(summary);
		}

		JRDesignBand pageFooter = new JRDesignBand();
		pageFooter.setHeight(fontSize + 6);
		// Prints the page number on every page, across the usable width.
		pageFooter.addElement(textField("\"Page \" + $V{PAGE_NUMBER}", 0, 2, usable, fontSize + 4, fontSize, false));
		d.setPageFooter(pageFooter);

		// Compiling turns the generated Java expressions into code, so a bad expression surfaces
		// here as a JRException.
		return JasperCompileManager.compileReport(d);
	}
}
