package ie.galrirel.JData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table joined to the base table of a search: its name, the columns selected from it, the
 * join columns (base table column -> this table's column) and whether the join is outer.
 */
public class RelatedTable
{
	private final String name;
	/**
	 * getCols returns this array itself, so a change to it changes the selected columns.
	 */
	private String[] cols = new String[0];
	/**
	 * Insertion order is kept, so the join columns come out in the order they were added.
	 */
	private final Map<String, String> fkColMap = new LinkedHashMap<String, String>();
	private boolean outer = false;

	public RelatedTable(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/** The columns selected from this table. */
	public String[] getCols()
	{
		return cols;
	}

	public void setCols(String[] cols)
	{
		// A null becomes an empty array, so callers can loop over getCols() without a null check.
		this.cols = cols == null ? new String[0] : cols;
	}

	/** Joins the base table's column to this table's column. */
	public void addFKColMap(String baseColumn, String column)
	{
		fkColMap.put(baseColumn, column);
	}

	/** Base table column -> this table's column. */
	public Map getFKColMap()
	{
		return fkColMap;
	}

	public boolean isOuter()
	{
		return outer;
	}

	public void setOuter(boolean outer)
	{
		this.outer = outer;
	}
}
