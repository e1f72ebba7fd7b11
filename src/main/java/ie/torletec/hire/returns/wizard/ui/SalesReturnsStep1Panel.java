package ie.torletec.hire.returns.wizard.ui;

import ie.galrirel.common.BeanTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Sales returns step 1: the returns waiting to be credited, with their reason, charge and credit; the operator ticks Apply on the ones to credit now. Preview fires "preview".
 */
public class SalesReturnsStep1Panel extends JPanel
{
	private final JTable table = new JTable();

	public SalesReturnsStep1Panel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton preview = new JButton("Preview");
		// The old and new values differ, so each click fires "preview".
		preview.addActionListener(e -> firePropertyChange("preview", false, true));
		buttons.add(preview);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Exposed so the owner can reach the table and its Apply ticks directly.
	 */
	public JTable getTable()
	{
		return table;
	}

	public void setModel(BeanTableModel model)
	{
		table.setModel(model);
	}
}
