package ie.galrirel.beans;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The standard OK button of the dialogs. Its owner adds the action listener.
 */
public class OkButton extends JButton
{
	public OkButton()
	{
		super("OK");
		java.net.URL url = getClass().getResource("/ie/galrirel/icons/16x16/shadow/check.png");
		// Without the icon resource the button is text only.
		if (url != null)
		{
			setIcon(new ImageIcon(url));
		}
		setToolTipText("Accept and continue");
	}
}
