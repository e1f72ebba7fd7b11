package ie.torletec.javafx;

import ie.galrirel.common.DCSInternalFrame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * A web browser screen of the desktop (a JavaFX WebView in Swing): an address field and the page.
 * The caller adds it to the desktop, shows it and then gives it the page with loadURL.
 */
public class SimpleSwingBrowser extends DCSInternalFrame
{
	/**
	 * Each page title becomes the frame title; the listener is called on the event thread.
	 */
	private final BrowserPane browserPane = new BrowserPane(title -> setTitle(title));

	public SimpleSwingBrowser()
	{
		setTitle("Browser");
		getContentPane().add(browserPane);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosed(InternalFrameEvent e)
			{
				// Runs once the frame is closed, so the page stops even though it can no longer be
				// seen.
				browserPane.close();
			}
		});
		setSize(1000, 700);
	}

	/** Shows the page at url. */
	public void loadURL(String url)
	{
		browserPane.loadURL(url);
	}
}
