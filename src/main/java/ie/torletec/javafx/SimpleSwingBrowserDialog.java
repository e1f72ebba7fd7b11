package ie.torletec.javafx;

import ie.galrirel.common.DCSDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;

/**
 * A modal web browser dialog (a JavaFX WebView in Swing) of the given size: an address field, the
 * page and a Close button. Give it the page with loadURL, then show it with showMe; showMe returns
 * when the user closes it.
 */
public class SimpleSwingBrowserDialog extends DCSDialog
{
	private final BrowserPane browserPane = new BrowserPane(title -> setTitle(title));

	public SimpleSwingBrowserDialog(int width, int height)
	{
		setTitle("Browser");
		// Disposing fires windowClosed below, which stops the page; only hiding the dialog would
		// not.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(browserPane);
		setActions(new Action[] { CLOSE_ACTION }, false);
		makeCancellable(getButtonForAction(CLOSE_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the Close action disposes; the page is then stopped by the window listener.
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				browserPane.close();
			}
		});
		// Width and height are exactly as the caller gives them; nothing limits them.
		setSize(width, height);
	}

	/** Shows the page at url. */
	public void loadURL(String url)
	{
		browserPane.loadURL(url);
	}
}
