package ie.galrirel.util;

import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Remembers where an internal frame was and how it was laid out, per user and per frame class:
 * its bounds, whether it was maximised, and the column widths of the first table found in it.
 * persist() is called when the frame closes and load() when it opens again.
 */
public class StatePersister
{
	private static final Logger logger = Logger.getLogger(StatePersister.class);

	private static final String X = "x";
	private static final String Y = "y";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String MAXIMUM = "maximum";
	private static final String COLUMN = "column.";

	private final JInternalFrame frame;
	private final Preferences node;

	public StatePersister(JInternalFrame frame)
	{
		this.frame = frame;
		// Each frame class gets its own child node, named after the class with dots turned into
		// underscores.
		this.node = Preferences.userNodeForPackage(StatePersister.class).node(frame.getClass().getName().replace('.', '_'));
	}

	/** Saves the frame's current state. */
	public void persist()
	{
		try
		{
			// When the frame is maximised, its normal bounds are stored, so that un-maximising
			// after a restore returns to the size it had before.
			Rectangle r = frame.isMaximum() && frame.getNormalBounds() != null ? frame.getNormalBounds() : frame.getBounds();
			node.putInt(X, r.x);
			node.putInt(Y, r.y);
			node.putInt(WIDTH, r.width);
			node.putInt(HEIGHT, r.height);
			node.putBoolean(MAXIMUM, frame.isMaximum());

			JTable table = findTable(frame.getContentPane());
			if (table != null)
			{
				TableColumnModel columns = table.getColumnModel();
				for (int i = 0; i < columns.getColumnCount(); i++)
				{
					// Widths are keyed by header text, not by position, so moved columns keep
					// their width. Columns that share a header share one entry.
					node.putInt(COLUMN + columns.getColumn(i).getHeaderValue(), columns.getColumn(i).getWidth());
				}
			}
			// Writes to the backing store at once rather than waiting for the next automatic sync.
			node.flush();
		}
		catch (BackingStoreException | RuntimeException e)
		{
			// The layout is a convenience: failing to store it must not stop the frame closing.
			logger.warn("Could not save the layout of " + frame.getClass().getName(), e);
		}
	}

	/** Restores the state saved by persist(); a frame never saved before keeps its own layout. */
	public void load()
	{
		try
		{
			// -1 marks a frame that has no saved size; its bounds are then left alone.
			int width = node.getInt(WIDTH, -1);
			int height = node.getInt(HEIGHT, -1);
			if (width > 0 && height > 0)
			{
				// Bounds are set before maximising so that they become the frame's normal bounds.
				frame.setBounds(node.getInt(X, 0), node.getInt(Y, 0), width, height);
			}
			if (node.getBoolean(MAXIMUM, false) && frame.isMaximizable())
			{
				// If this is vetoed, the exception skips the column widths below.
				frame.setMaximum(true);
			}

			JTable table = findTable(frame.getContentPane());
			if (table != null)
			{
				TableColumnModel columns = table.getColumnModel();
				for (int i = 0; i < columns.getColumnCount(); i++)
				{
					int w = node.getInt(COLUMN + columns.getColumn(i).getHeaderValue(), -1);
					if (w > 0)
					{
						// Only the preferred width is set; the table's resize mode decides the
						// final width.
						columns.getColumn(i).setPreferredWidth(w);
					}
				}
			}
		}
		catch (PropertyVetoException | RuntimeException e)
		{
			logger.warn("Could not restore the layout of " + frame.getClass().getName(), e);
		}
	}

	private static JTable findTable(java.awt.Container c)
	{
		// The search is depth-first in component order, so a table inside a scroll pane's viewport
		// is found through the recursion.
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JTable)
			{
				return (JTable) child;
			}
			if (child instanceof java.awt.Container)
			{
				JTable t = findTable((java.awt.Container) child);
				if (t != null)
				{
					return t;
				}
			}
		}
		return null;
	}
}
