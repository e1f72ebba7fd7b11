/*
 * Builds a fixed-size About dialog as one column of centred labels: a larger name label, then the
 * main window's title, version and release date when each is present, then the Java version and
 * vendor and the operating system. Version and release are read only when the master frame is a
 * DcsFormMain, and any action event reaching the listener added at the end disposes the dialog.
 */
package ie.galrirel.common;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The About box: the program's name and window title, its version and release date (as the main
 * window recorded them) and the Java runtime it runs on.
 */
public class dlgAboutJPoint extends DCSDialog
{
	public dlgAboutJPoint()
	{
		super();
		setTitle("About JPoint");
		setResizable(false);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(15, 25, 10, 25));
		Frame main = masterFrame();
		// Empty defaults keep the length checks below from failing when there is no main frame or
		// it is not a DcsFormMain; version and release may still come back null, hence their extra
		// null checks.
		String version = "";
		String release = "";
		String title = "";
		if (main instanceof DcsFormMain)
		{
			version = ((DcsFormMain) main).getVersion();
			release = ((DcsFormMain) main).getReleaseDate();
		}
		if (main != null && main.getTitle() != null)
			title = main.getTitle();
		JLabel name = new JLabel("JPoint", SwingConstants.CENTER);
		name.setFont(name.getFont().deriveFont(18f));
		// row counts up only for labels actually added, so a missing title, version or release
		// leaves no empty grid row.
		int row = 0;
		addRow(panel, name, row++);
		if (title.length() > 0)
			addRow(panel, new JLabel(title, SwingConstants.CENTER), row++);
		if (version != null && version.length() > 0)
			addRow(panel, new JLabel("Version " + version, SwingConstants.CENTER), row++);
		if (release != null && release.length() > 0)
			addRow(panel, new JLabel("Released " + release, SwingConstants.CENTER), row++);
		addRow(panel, new JLabel("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor")
				+ ")", SwingConstants.CENTER), row++);
		addRow(panel, new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version"),
				SwingConstants.CENTER), row++);
		getContentPane().add(panel);
		setActions(new Action[] { CLOSE_ACTION });
		makeCancellable(getButtonForAction(CLOSE_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
	}

	/**
	 * Puts the label alone in column 0 at the given grid row, stretched across the panel's width
	 * so its centred text sits in the middle, with 2 pixels above and below.
	 */
	private static void addRow(JPanel panel, JLabel label, int row)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(label, c);
	}
}
