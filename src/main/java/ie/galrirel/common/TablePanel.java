package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A panel holding a table (in the centre) and a column of side buttons at its right; subclasses
 * may add their own panel at BorderLayout.NORTH and fill the table with setModel.
 */
public class TablePanel extends JPanel
{
	private final JTable table = new JTable(new DefaultTableModel());

	private final JPanel sideButtons = new JPanel(new GridBagLayout());

	private int buttonCount = 0;

	public TablePanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel side = new JPanel(new BorderLayout());
		// At the NORTH of the side panel, the buttons keep their preferred height at the top
		// instead of stretching down the table's height.
		side.add(sideButtons, BorderLayout.NORTH);
		side.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		add(side, BorderLayout.EAST);
	}

	public JTable getTable()
	{
		return table;
	}

	public TableModel getModel()
	{
		return table.getModel();
	}

	public void setModel(TableModel model)
	{
		table.setModel(model);
	}

	/** Adds a button below the others in the column at the right of the table. */
	public void addSideButton(JButton button)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// Each button takes the next grid row. HORIZONTAL fill makes all buttons as wide as the
		// widest, with 3 pixels below each.
		c.gridy = buttonCount++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 3, 0);
		sideButtons.add(button, c);
		// Lays the column out again, so a button added while the panel is shown appears.
		sideButtons.revalidate();
	}
}
