package ie.torletec.jasper;

import java.util.List;

/** Heading of one column, one text per line. */
public class PHeaderColumn
{
	private final List values;

	public PHeaderColumn(List values)
	{
		this.values = values;
	}

	public List getValues()
	{
		return values;
	}

	/** The lines joined with line breaks. */
	public String getText()
	{
		// A break goes only after text already written, so leading empty lines are dropped. A null
		// line prints as "null".
		StringBuilder b = new StringBuilder();
		for (Object v : values)
		{
			if (b.length() > 0)
				b.append('\n');
			b.append(v);
		}
		return b.toString();
	}
}
