package ie.galrirel.accounts.UI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The bar of module buttons across the top of the main window. Exactly one module is selected at
 * a time; selecting one fires the bound property "Selected Module".
 */
public class ModuleBar extends JToolBar
{
	public static final String SELECTED_MODULE = "Selected Module";

	private Module[] modules;
	private JToggleButton[] buttons;
	private Module selectedModule = null;
	/**
	 * The group keeps at most one module button pressed.
	 */
	private ButtonGroup group = new ButtonGroup();

	public ModuleBar(Module[] modules)
	{
		super();
		this.modules = modules;
		this.buttons = new JToggleButton[modules.length];
		for (int i = 0; i < modules.length; i++)
		{
			final Module module = modules[i];
			JToggleButton button = new JToggleButton(module.getName(), module.getIcon());
			button.setToolTipText(module.getDescription());
			// Clicking a module button does not take keyboard focus from the window being worked
			// in.
			button.setFocusable(false);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setSelectedModule(module);
				}
			});
			group.add(button);
			buttons[i] = button;
			add(button);
		}
	}

	public Module getSelectedModule()
	{
		return selectedModule;
	}

	/**
	 * Selects the module and presses its button; a module not on this bar is ignored.
	 */
	public void setSelectedModule(Module module)
	{
		for (int i = 0; i < modules.length; i++)
		{
			// Modules are matched by identity, not equals.
			if (modules[i] == module)
			{
				Module old = selectedModule;
				selectedModule = module;
				// setSelected fires no ActionEvent, so this does not re-enter setSelectedModule
				// through the button listener.
				buttons[i].setSelected(true);
				// Re-selecting the current module presses its button but notifies no one.
				if (old != module)
				{
					firePropertyChange(SELECTED_MODULE, old, module);
				}
				return;
			}
		}
	}

	public Module[] getModules()
	{
		// This is the array itself, not a copy.
		return modules;
	}
}
