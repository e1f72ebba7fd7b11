package ie.galrirel.JData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Holds the desktop pane of the program's main frame, so screens opened anywhere can add their
 * internal frames to it, and keeps the Window menu listing the open internal frames.
 */
public class HelperSwing
{
	private static JDesktopPane desktop = null;
	private static JMenu menuOpenFrames = null;
	private static final WindowMenuListener windowMenuListener = new WindowMenuListener();

	private HelperSwing()
	{
	}

	/** Registers the desktop pane of the main frame. */
	public static void setDesktop(JDesktopPane pane)
	{
		desktop = pane;
	}

	/** The registered desktop pane, or null before setDesktop. */
	public static JDesktopPane getDesktop()
	{
		return desktop;
	}

	/**
	 * Registers the Window menu: each time it opens it lists the desktop's open internal frames
	 * after the items it already had, the selected frame ticked; choosing one brings that frame
	 * to the front (restoring it if iconified).
	 */
	public static void setMenuOpenFrames(JMenu menu)
	{
		if (menuOpenFrames != null)
		{
			// Items added to the old menu are taken out before detaching. Otherwise they would
			// stay there, and the shared list would then point at the wrong menu.
			windowMenuListener.clear(menuOpenFrames);
			menuOpenFrames.removeMenuListener(windowMenuListener);
		}
		menuOpenFrames = menu;
		if (menu != null)
			menu.addMenuListener(windowMenuListener);
	}

	/** Places child in the middle of parent (never left of or above its origin). */
	public static void centreMe(Component parent, Component child)
	{
		// A child wider than its parent is placed at 0. A 300-wide child in an 800-wide parent
		// goes to x = 250.
		int x = Math.max(0, (parent.getWidth() - child.getWidth()) / 2);
		int y = Math.max(0, (parent.getHeight() - child.getHeight()) / 2);
		child.setLocation(x, y);
	}

	/** Brings a frame of the desktop to the front and selects it. */
	private static void showFrame(JInternalFrame frame)
	{
		try
		{
			// The frame is restored first, so bringing it to the front and selecting it act on the
			// restored frame.
			if (frame.isIcon())
				frame.setIcon(false);
			frame.setVisible(true);
			frame.toFront();
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// the frame refused; it stays as it is
		}
	}

	/**
	 * One shared instance serves whichever menu is registered. Its list holds only the items it
	 * put into that menu.
	 */
	private static class WindowMenuListener implements MenuListener
	{
		/** The items this listener added to the menu, removed before each rebuild. */
		private final List<Component> added = new ArrayList<Component>();

		public void menuSelected(MenuEvent e)
		{
			JMenu menu = (JMenu) e.getSource();
			// The list is rebuilt on every opening. Only items this listener added are removed, so
			// the menu's own items stay.
			clear(menu);
			if (desktop == null)
				return;
			JInternalFrame[] frames = desktop.getAllFrames();
			boolean first = true;
			for (int i = 0; i < frames.length; i++)
			{
				// Each item captures its own frame.
				final JInternalFrame frame = frames[i];
				// Hidden frames are skipped, but iconified ones are still listed.
				if (!frame.isVisible() && !frame.isIcon())
					continue;
				// A single separator goes before the first listed frame, and only when the menu
				// already has items of its own.
				if (first && menu.getMenuComponentCount() > 0)
				{
					menu.addSeparator();
					// The separator just added is the last component. It is recorded so clear
					// removes it too.
					added.add(menu.getMenuComponent(menu.getMenuComponentCount() - 1));
				}
				first = false;
				String title = frame.getTitle();
				JMenuItem item = new JCheckBoxMenuItem(title == null || title.length() == 0 ? "(untitled)" : title,
						frame.isSelected());
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						showFrame(frame);
					}
				});
				menu.add(item);
				added.add(item);
			}
		}

		void clear(JMenu menu)
		{
			for (Component c : added)
				menu.remove(c);
			added.clear();
		}

		public void menuDeselected(MenuEvent e)
		{
		}

		public void menuCanceled(MenuEvent e)
		{
		}
	}
}
