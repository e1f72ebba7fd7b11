package ie.galrirel.common;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Binds keys to actions for a whole window or panel: the i-th key stroke fires the i-th action
 * while the focus is anywhere in the component's window.
 */
public class InputMapInitialise
{
	private InputMapInitialise()
	{
	}

	/**
	 * For a window (dialog, frame, internal frame) the keys are bound on its root pane; for a panel
	 * on the panel itself.
	 */
	public static void initialise(Component component, Action[] actions, KeyStroke[] keys)
	{
		JComponent target;
		// Binding on a window's root pane makes WHEN_IN_FOCUSED_WINDOW cover all of its content.
		if (component instanceof RootPaneContainer)
			target = ((RootPaneContainer) component).getRootPane();
		else if (component instanceof JComponent)
			target = (JComponent) component;
		else
			throw new IllegalArgumentException("No key bindings for " + component);
		InputMap inputs = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap map = target.getActionMap();
		// Only pairs are bound: extra actions or key strokes beyond the shorter array are ignored.
		int n = Math.min(actions.length, keys.length);
		for (int i = 0; i < n; i++)
		{
			// A null in either array skips that pair only, and the others keep their positions.
			if (actions[i] == null || keys[i] == null)
				continue;
			Object name = actions[i].getValue(Action.NAME);
			// The identity hash goes into the key so that two actions with the same name do not
			// overwrite each other in the action map.
			Object key = (name == null ? "action" : name) + "@" + System.identityHashCode(actions[i]);
			inputs.put(keys[i], key);
			map.put(key, actions[i]);
		}
	}
}
