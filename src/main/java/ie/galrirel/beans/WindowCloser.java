package ie.galrirel.beans;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Closes the internal frame or window that holds a button, the same way as its close box, so
 * the frame's own closing handlers (unsaved changes, locks) run.
 */
final class WindowCloser
{
	private WindowCloser()
	{
	}

	static void close(Component c)
	{
		// Checked before the window: a component inside an internal frame also has the outer
		// window as ancestor, and closing that would close the whole window.
		JInternalFrame frame = (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, c);
		if (frame != null)
		{
			frame.doDefaultCloseAction();
			return;
		}
		Window w = SwingUtilities.getWindowAncestor(c);
		if (w != null)
		{
			// WINDOW_CLOSING runs the window's closing listeners and default close operation;
			// dispose() would skip them.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		}
	}
}
