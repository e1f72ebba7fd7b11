package ie.torletec.hire.report;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A plain text (dot matrix) report template. Templates are XML resources under
 * /ie/torletec/hire/report/template/dflt/NAME.xml:
 * <pre>
 * &lt;template width="80" formfeed="true"&gt;
 *   &lt;header&gt;text with ${variable}&lt;/header&gt;
 *   &lt;detail&gt;one line per row of the parameters, with ${column name}&lt;/detail&gt;
 *   &lt;footer&gt;...&lt;/footer&gt;
 * &lt;/template&gt;
 * </pre>
 * A field may carry a width and alignment: ${name:20} pads or cuts to 20 characters left aligned,
 * ${name:-10} right aligned. Values come from the {@link DMReportContext} the template is set on:
 * the detail from its row's columns (or the variables), the header and footer from the variables
 * or else the first row (dockets repeat their header values on every row).
 */
public class DMReportTemplate
{
	public static final String TEMPLATE_PATH = "/ie/torletec/hire/report/template/dflt/";

	/**
	 * Group 1 is the field name, with no '}' or ':'. Group 2 is the optional signed width. For
	 * example, "${Total:-10}" gives "Total" and "-10".
	 */
	private static final Pattern FIELD = Pattern.compile("\\$\\{([^}:]+)(?::(-?\\d+))?\\}");
	/**
	 * One instance per name is shared by every caller of load, so its context is whichever one was
	 * set on it last.
	 */
	private static final Map<String, DMReportTemplate> cache = new HashMap<String, DMReportTemplate>();

	private final String name;
	private String header = "";
	private String detail = "";
	private String footer = "";
	private boolean formFeed = true;
	private DMReportContext context;

	private DMReportTemplate(String name)
	{
		this.name = name;
	}

	/** Loads (once) the template of this name. */
	public static DMReportTemplate load(String name) throws DMTemplateException
	{
		return load(name, false);
	}

	/**
	 * Loads the template of this name.
	 * @param reload read the resource again rather than use the copy loaded before
	 */
	public static synchronized DMReportTemplate load(String name, boolean reload) throws DMTemplateException
	{
		if (!reload && cache.containsKey(name))
			return cache.get(name);
		DMReportTemplate t = new DMReportTemplate(name);
		InputStream in = DMReportTemplate.class.getResourceAsStream(TEMPLATE_PATH + name + ".xml");
		if (in == null)
			throw new DMTemplateException("Report template " + name + " not found");
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			Element root = doc.getDocumentElement();
			// Any value but "false" (case ignored), including a missing attribute, keeps the form
			// feed.
			t.formFeed = !"false".equalsIgnoreCase(root.getAttribute("formfeed"));
			t.header = section(root, "header");
			t.detail = section(root, "detail");
			t.footer = section(root, "footer");
		}
		catch (Exception e)
		{
			throw new DMTemplateException("Report template " + name + " cannot be read: " + e.getMessage(), e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (java.io.IOException e)
			{
				// nothing to do
			}
		}
		// A reload replaces the cached instance; anyone holding the old instance keeps using it.
		cache.put(name, t);
		return t;
	}

	private static String section(Element root, String tag)
	{
		// getElementsByTagName searches all descendants, and only the first match is used.
		NodeList nl = root.getElementsByTagName(tag);
		if (nl.getLength() == 0)
			return "";
		String s = nl.item(0).getTextContent();
		// the text starts on the line after the tag
		if (s.startsWith("\r\n"))
			s = s.substring(2);
		else if (s.startsWith("\n"))
			s = s.substring(1);
		return s;
	}

	public String getName()
	{
		return name;
	}

	void setContext(DMReportContext context)
	{
		this.context = context;
	}

	/** The names of the variables the header and footer use. */
	Set<String> getHeaderVariables()
	{
		Set<String> names = new LinkedHashSet<String>();
		// Only the header and footer are checked; detail fields are expected to come from columns.
		for (String s : new String[] { header, footer })
		{
			Matcher m = FIELD.matcher(s);
			// Trimmed, so "${ name }" matches "name". The LinkedHashSet keeps the order of first
			// use and drops repeats.
			while (m.find())
				names.add(m.group(1).trim());
		}
		return names;
	}

	/** The report text for the printer (ending in a form feed when the template asks for one). */
	public String render()
	{
		return render(false);
	}

	/**
	 * The report text.
	 * @param preview true for the screen: no printer control characters
	 */
	public String render(boolean preview)
	{
		StringBuilder out = new StringBuilder();
		// Without a context every field prints empty, and only the template text remains.
		Map<String, Object> vars = context == null ? new HashMap<String, Object>() : context.getVariables();
		TableModel params = context == null ? null : context.getParams();
		// With no rows, the header and footer take only variables and the detail is left out.
		boolean rows = params != null && params.getRowCount() > 0;
		out.append(fill(header, vars, rows ? params : null, 0, true));
		if (rows && detail.length() > 0)
		{
			for (int r = 0; r < params.getRowCount(); r++)
				out.append(fill(detail, vars, params, r, false));
		}
		out.append(fill(footer, vars, rows ? params : null, 0, true));
		// A preview never ends in a form feed.
		if (!preview && formFeed)
			out.append('\f');
		return out.toString();
	}

	/**
	 * Fills the fields of the text from the row's columns and the variables; varsFirst (header
	 * and footer) takes a variable before the first row's column of the same name.
	 */
	private String fill(String text, Map<String, Object> vars, TableModel params, int row, boolean varsFirst)
	{
		Matcher m = FIELD.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String key = m.group(1).trim();
			// Detail lines try the row's column first and fall back to the variables further down.
			Object value = varsFirst ? vars.get(key) : null;
			if (value == null && params != null)
			{
				for (int c = 0; c < params.getColumnCount(); c++)
				{
					if (key.equalsIgnoreCase(params.getColumnName(c)))
					{
						// The header and footer are filled with row 0.
						value = params.getValueAt(row, c);
						break;
					}
				}
			}
			if (value == null)
				value = vars.get(key);
			String s = format(value);
			if (m.group(2) != null)
				s = pad(s, Integer.parseInt(m.group(2)));
			// Quoted so that a '$' or '\' in the value prints as text rather than acting as a
			// group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(s));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	static String format(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof Date)
			return new SimpleDateFormat("dd/MM/yyyy").format((Date) value);
		if (value instanceof java.math.BigDecimal)
			return new DecimalFormat("#,##0.00").format(value);
		return value.toString();
	}

	/**
	 * For example, pad("abc", 5) gives "abc  ", pad("abc", -5) gives "  abc", and a width of 0
	 * gives "".
	 */
	static String pad(String s, int width)
	{
		boolean right = width < 0;
		width = Math.abs(width);
		// Too long values are cut to their leftmost characters, whatever the alignment:
		// pad("abcdefg", -5) gives "abcde".
		if (s.length() >= width)
			return s.substring(0, width);
		StringBuilder b = new StringBuilder();
		for (int i = s.length(); i < width; i++)
			b.append(' ');
		return right ? b + s : s + b;
	}
}
