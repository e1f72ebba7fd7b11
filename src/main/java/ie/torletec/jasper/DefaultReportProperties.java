package ie.torletec.jasper;

import java.util.HashMap;

/**
 * Layout settings of a report built from a table (PReport): the defaults below, overridden by put.
 * Keys: ReportTitle, title_font_size, default_font_size, column_header_font_size,
 * detail_row_height, orientation (1 portrait, 2 landscape), parameter_desc_width,
 * parameter_value_width, override_detail_alignment (1 left, 2 centre, 3 right), HeaderHeight.
 */
public class DefaultReportProperties extends HashMap<String, Object>
{
	public DefaultReportProperties()
	{
		// The title is printed only when it is not empty, so this default gives a report with no
		// title line.
		put("ReportTitle", "");
		put("title_font_size", 12);
		put("default_font_size", 8);
		put("column_header_font_size", 8);
		put("detail_row_height", 12);
		// Stored as a byte; build reads any Number, so 1 and 2 work the same as ints.
		put("orientation", (byte) 1);
		put("parameter_desc_width", 100);
		put("parameter_value_width", 200);
		put("HeaderHeight", 20);
	}
}
