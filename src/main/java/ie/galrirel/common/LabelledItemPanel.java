package ie.galrirel.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form of labelled fields: each addItem puts a label and its field on a row of their own, the
 * labels in one column and the fields stretching in the next.
 */
public class LabelledItemPanel extends JPanel
{
	/**
	 * The next free grid row. The filler sits on this row.
	 */
	private int rows = 0;

	private final JPanel filler = new JPanel();

	public LabelledItemPanel()
	{
		super(new GridBagLayout());
	}

	public void addItem(String label, JComponent item)
	{
		// The filler is taken out and added again one row lower, so it always stays below the last
		// item.
		remove(filler);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 8);
		JLabel l = new JLabel(label);
		l.setLabelFor(item);
		add(l, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = rows;
		// Only the field column has weightx, so the fields take the spare width and the labels
		// keep their own.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		add(item, c);
		rows++;
		// keeps the rows at the top when the panel is taller than they are
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows;
		c.gridwidth = 2;
		c.weighty = 1.0;
		add(filler, c);
		// Needed because items may be added after the panel is already shown.
		revalidate();
	}
}
