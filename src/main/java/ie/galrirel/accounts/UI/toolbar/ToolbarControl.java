package ie.galrirel.accounts.UI.toolbar;

import ie.galrirel.accounts.UI.ActionRegistry;
import ie.galrirel.accounts.UI.Menu;
import ie.galrirel.accounts.UI.MenuItem;
import ie.galrirel.accounts.UI.Module;
import ie.galrirel.accounts.UI.ModuleBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The point of hire toolbar on the left of the desktop. It listens to the module bar: while the
 * point of hire module (key POH) is selected it shows a button for each action of that module's
 * menus; with any other module it is hidden.
 */
public class ToolbarControl implements PropertyChangeListener
{
	public static final String POH_MODULE = "POH";

	private JPanel toolbarPanel;
	private JToolBar toolbar;

	public ToolbarControl(JPanel toolbarPanel)
	{
		this.toolbarPanel = toolbarPanel;
		this.toolbar = new JToolBar(JToolBar.VERTICAL);
		this.toolbar.setFloatable(false);
		this.toolbar.setVisible(false);
		toolbarPanel.add(toolbar);
	}

	public JToolBar getToolbar()
	{
		return toolbar;
	}

	public JPanel getToolbarPanel()
	{
		return toolbarPanel;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The module bar also fires its ordinary component property changes, and those are ignored
		// here.
		if (!ModuleBar.SELECTED_MODULE.equals(evt.getPropertyName()))
			return;
		Module module = (Module) evt.getNewValue();
		// The toolbar is cleared first, so no button from an earlier module is left. Re-selecting
		// POH rebuilds the buttons.
		toolbar.removeAll();
		// A null new module hides the toolbar.
		boolean show = module != null && POH_MODULE.equals(module.getKey());
		if (show)
		{
			Iterator menus = module.getChildren().iterator();
			while (menus.hasNext())
			{
				addActions((Menu) menus.next());
			}
		}
		toolbar.setVisible(show);
		// Revalidate and repaint are needed for the change of components and visibility to show at
		// once.
		toolbarPanel.setVisible(show);
		toolbarPanel.revalidate();
		toolbarPanel.repaint();
	}

	private void addActions(Menu menu)
	{
		Iterator it = menu.getChildren().iterator();
		while (it.hasNext())
		{
			Object child = it.next();
			if (child instanceof Menu)
			{
				// Submenus are walked recursively, so nested items appear in one flat column.
				// Separators get no button.
				addActions((Menu) child);
			}
			else if (child instanceof MenuItem && ((MenuItem) child).getAction() != null)
			{
				// Items whose action class has no registered instance get no button.
				Action action = ActionRegistry.lookup(((MenuItem) child).getAction());
				if (action != null)
				{
					JButton button = new JButton(action);
					// The button shows the menu item's name and description rather than the
					// action's own.
					button.setText(((MenuItem) child).getName());
					button.setToolTipText(((MenuItem) child).getDescription());
					button.setFocusable(false);
					toolbar.add(button);
				}
			}
		}
	}
}
