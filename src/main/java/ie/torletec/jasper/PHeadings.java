package ie.torletec.jasper;

import java.util.List;

/** The column headings of a PReport, in column order. */
public class PHeadings
{
	/**
	 * May hold fewer entries than there are columns; build then uses the column name.
	 */
	private final List<PHeaderColumn> columns;

	public PHeadings(List<PHeaderColumn> columns)
	{
		this.columns = columns;
	}

	public List<PHeaderColumn> getColumns()
	{
		return columns;
	}
}
