package ie.galrirel.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The standard "Close" button: pressing it closes the internal frame or window it is on, as its
 * close box would.
 */
public class CloseButton extends JButton
{
	public CloseButton()
	{
		super("Close");
		// Same icon as the Cancel button; without the resource the button shows text only.
		java.net.URL url = getClass().getResource("/toolbarButtonGraphics/general/Stop16.gif");
		if (url != null)
		{
			setIcon(new ImageIcon(url));
		}
		setToolTipText("Close this window");
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The enclosing window is looked up when pressed, not when built.
				WindowCloser.close(CloseButton.this);
			}
		});
	}
}
