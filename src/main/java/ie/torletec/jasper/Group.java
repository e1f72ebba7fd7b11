package ie.torletec.jasper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Grouping of a table report: the column whose value change starts a group (a name that is no
 * column, such as "ReportTotal", makes one group over the whole report) and the columns
 * calculated in each group footer, with the JasperReports calculation code (2 sum, 9 first ...).
 */
public class Group
{
	/**
	 * Null means no grouping; build then adds no group at all.
	 */
	private String column = null;
	/**
	 * Keeps insertion order, so footer variables are numbered G1_0, G1_1 ... in the order the
	 * columns were added. Adding a column again replaces its calculation but keeps its place.
	 */
	private final Map<String, Byte> calculations = new LinkedHashMap<String, Byte>();

	public void groupBy(String column)
	{
		this.column = column;
	}

	public String getColumn()
	{
		return column;
	}

	public void addColumn(String column, byte calculation)
	{
		calculations.put(column, calculation);
	}

	public Map<String, Byte> getCalculations()
	{
		return calculations;
	}
}
