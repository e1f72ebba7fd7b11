package ie.galrirel.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The standard "Cancel" button: pressing it closes the internal frame or window it is on, as its
 * close box would.
 */
public class CancelButton extends JButton
{
	public CancelButton()
	{
		super("Cancel");
		java.net.URL url = getClass().getResource("/toolbarButtonGraphics/general/Stop16.gif");
		// A missing icon resource leaves a text-only button instead of failing.
		if (url != null)
		{
			setIcon(new ImageIcon(url));
		}
		setToolTipText("Close without going on");
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Closes whatever holds this button, found at press time.
				WindowCloser.close(CancelButton.this);
			}
		});
	}
}
