package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * A small "please wait" box with a message and a progress bar (0 to 100) for work done on the
 * event thread. The caller adds it to a container of the window, calls displayProgress and
 * setValue as the work goes on, and hides it with setVisible(false). It is drawn at once on each
 * change, centred over the window, since the event thread is busy with the work.
 */
public class PleaseWait extends JPanel
{
	private final JProgressBar bar = new JProgressBar(0, 100);

	public PleaseWait(String message)
	{
		super(new BorderLayout(0, 5));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(10, 15, 10, 15)));
		add(new JLabel(message), BorderLayout.NORTH);
		bar.setStringPainted(true);
		add(bar, BorderLayout.CENTER);
		setVisible(false);
	}

	/**
	 * Moves the box into the window's top layer, centred, shows it and draws it at once.
	 */
	public void displayProgress()
	{
		JRootPane root = SwingUtilities.getRootPane(this);
		if (root != null)
		{
			Container parent = getParent();
			JLayeredPane layers = root.getLayeredPane();
			// Taken out of its first container, which is then laid out again, so the box floats
			// over the window instead of taking room in a panel.
			if (parent != layers)
			{
				if (parent != null)
				{
					parent.remove(this);
					parent.validate();
				}
				layers.add(this, JLayeredPane.POPUP_LAYER);
			}
			Dimension size = getPreferredSize();
			// At least 250 pixels wide, so a short message does not give a stubby bar.
			size.width = Math.max(size.width, 250);
			// Centred in the layered pane and kept on screen. E.g. pane 600 by 400, box 250 by 60:
			// placed at (175, 170).
			setBounds(Math.max(0, (layers.getWidth() - size.width) / 2),
					Math.max(0, (layers.getHeight() - size.height) / 2), size.width, size.height);
		}
		setVisible(true);
		paintNow();
	}

	/**
	 * Moves the bar (0 to 100); a value past the end shows the bar as busy. From another thread
	 * the change is passed to the event thread.
	 */
	public void setValue(final int value)
	{
		// Off the event thread the same call is queued to the event thread.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					setValue(value);
				}
			});
			return;
		}
		// Once busy, the bar stays busy, since nothing here switches it back.
		if (value > bar.getMaximum())
		{
			bar.setIndeterminate(true);
			bar.setStringPainted(false);
		}
		else
			bar.setValue(value);
		paintNow();
	}

	/** Hiding the box also takes it out of the window. */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// In the constructor there is no parent yet, so nothing is removed.
		if (!visible && getParent() != null)
		{
			Container parent = getParent();
			parent.remove(this);
			parent.repaint();
		}
	}

	private void paintNow()
	{
		if (isShowing())
		{
			validate();
			// Drawn now, because repaint requests would wait until the busy event thread finished
			// the work.
			paintImmediately(0, 0, getWidth(), getHeight());
		}
	}
}
