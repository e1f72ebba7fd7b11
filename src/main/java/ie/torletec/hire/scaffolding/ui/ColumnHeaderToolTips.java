package ie.torletec.hire.scaffolding.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Gives each column header of a table its own tool tip: added as a mouse motion listener to the
 * table header, it sets the header's tool tip to the one of the column (model index) under the
 * mouse.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter
{
	/**
	 * Keyed by model index, so a tip stays with its column when the user drags columns around.
	 */
	private final Map<Integer, String> tips = new HashMap<Integer, String>();

	/** The tool tip of the column with this model index (null for none). */
	public void setToolTip(int column, String tip)
	{
		if (tip == null)
			tips.remove(Integer.valueOf(column));
		else
			tips.put(Integer.valueOf(column), tip);
	}

	/** Drops all the tool tips. */
	public void reset()
	{
		tips.clear();
	}

	@Override
	public void mouseMoved(MouseEvent evt)
	{
		// Only works when added to a JTableHeader; any other source fails the cast.
		JTableHeader header = (JTableHeader) evt.getSource();
		TableColumnModel columns = header.getColumnModel();
		// Returns -1 past the last column; the tip is then cleared.
		int viewColumn = columns.getColumnIndexAtX(evt.getX());
		String tip = null;
		if (viewColumn >= 0)
			tip = tips.get(Integer.valueOf(columns.getColumn(viewColumn).getModelIndex()));
		// Setting null removes the header's tip.
		header.setToolTipText(tip);
	}
}
