package ie.galrirel.common;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a yes/no cell ("Y"/"N" text or a Boolean) as "Yes" or "No"; an empty cell stays empty.
 */
public class YesNoTableCellRenderer extends DefaultTableCellRenderer
{
	protected void setValue(Object value)
	{
		// Values that are neither yes nor no, including null, show as an empty cell.
		setText(YesNoTableCellEditor.isYes(value) ? "Yes" : YesNoTableCellEditor.isNo(value) ? "No" : "");
	}
}
