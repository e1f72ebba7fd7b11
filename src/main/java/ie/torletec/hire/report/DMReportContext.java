package ie.torletec.hire.report;

import ie.galrirel.common.DCSTableModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a dot matrix template is filled with: the detail rows (params) and the named
 * variables. One context is shared (getContext); callers clear it before each report.
 */
public class DMReportContext
{
	private static final DMReportContext context = new DMReportContext();

	private DCSTableModel params;
	private final Map<String, Object> variables = new HashMap<String, Object>();
	private boolean strict = true;
	private DMReportTemplate template;

	private DMReportContext()
	{
	}

	public static DMReportContext getContext()
	{
		return context;
	}

	/** Drops the parameters, variables and template of the previous report. */
	public void clear()
	{
		params = null;
		variables.clear();
		strict = true;
		// Detach the previous template so it no longer reads the values of this shared context.
		if (template != null)
			template.setContext(null);
		template = null;
	}

	/**
	 * With strict handling, setVariables rejects a map that lacks a variable the template's
	 * header or footer uses; otherwise missing variables print empty.
	 */
	public void setStrictVariableHandling(boolean strict)
	{
		this.strict = strict;
	}

	public void setParams(DCSTableModel params)
	{
		this.params = params;
	}

	DCSTableModel getParams()
	{
		return params;
	}

	public void setTemplate(DMReportTemplate template)
	{
		this.template = template;
		template.setContext(this);
	}

	public void setVariables(HashMap map) throws DMTemplateVariableException
	{
		if (strict && template != null)
		{
			for (String name : template.getHeaderVariables())
			{
				// A variable that matches a column name (case ignored) counts as supplied, because
				// the header and footer fall back to the first row. This only works if setParams
				// was called before setVariables.
				if (!map.containsKey(name) && !isColumn(name))
					throw new DMTemplateVariableException("Template " + template.getName() + " uses variable " + name + " which has no value");
			}
		}
		// Keys are stored as String.valueOf(key). The map merges into the current variables, and a
		// later value replaces an earlier one of the same name.
		for (Object k : map.keySet())
			variables.put(String.valueOf(k), map.get(k));
	}

	private boolean isColumn(String name)
	{
		if (params == null)
			return false;
		for (int c = 0; c < params.getColumnCount(); c++)
		{
			if (name.equalsIgnoreCase(params.getColumnName(c)))
				return true;
		}
		return false;
	}

	Map<String, Object> getVariables()
	{
		return variables;
	}
}
