package ie.galrirel.common;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Small helpers for building screens.
 */
public class UIUtilities
{
	/**
	 * No instances; the class holds only static helpers.
	 */
	private UIUtilities()
	{
	}

	/** A panel with a BorderLayout and a titled border. */
	public static JPanel createTitledPanel(String title)
	{
		JPanel panel = new JPanel(new BorderLayout());
		// The title is shown on the border line.
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}
}
