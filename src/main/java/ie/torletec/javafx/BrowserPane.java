package ie.torletec.javafx;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The page area of SimpleSwingBrowser and SimpleSwingBrowserDialog: an address field above a
 * JavaFX WebView held in a JFXPanel, and a status line below it. The WebView and its engine are
 * built and driven on the JavaFX thread; the Swing parts are updated on the event thread.
 */
class BrowserPane extends JPanel
{
	/**
	 * Creating a JFXPanel starts the JavaFX runtime, so the Platform calls in the constructor can
	 * run.
	 */
	private final JFXPanel fxPanel = new JFXPanel();

	private final JTextField txtAddress = new JTextField();

	private final JLabel lblStatus = new JLabel(" ");

	/** Set on the JavaFX thread and only used there. */
	private WebEngine engine;

	/**
	 * @param titleListener told (on the event thread) the title of each page shown
	 */
	BrowserPane(final Consumer<String> titleListener)
	{
		super(new BorderLayout());
		// The JavaFX runtime must outlive this browser, so that later browsers can be opened.
		Platform.setImplicitExit(false);
		txtAddress.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String url = txtAddress.getText().trim();
				if (!url.isEmpty())
					loadURL(url.contains(":") ? url : "http://" + url);
			}
		});
		lblStatus.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		add(txtAddress, BorderLayout.NORTH);
		add(fxPanel, BorderLayout.CENTER);
		add(lblStatus, BorderLayout.SOUTH);

		Platform.runLater(new Runnable()
		{
			public void run()
			{
				WebView view = new WebView();
				engine = view.getEngine();
				// These listeners fire on the JavaFX thread; every Swing update is handed to the
				// event thread.
				engine.titleProperty().addListener((obs, old, title) -> SwingUtilities.invokeLater(() -> {
					if (title != null)
						titleListener.accept(title);
				}));
				engine.locationProperty().addListener((obs, old, location) -> SwingUtilities.invokeLater(() -> {
					txtAddress.setText(location);
				}));
				engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
					// SUCCEEDED, CANCELLED and the other states clear the line to a single space,
					// which keeps the label's height.
					String status;
					if (state == Worker.State.RUNNING)
						status = "Loading " + engine.getLocation() + " ...";
					else if (state == Worker.State.FAILED)
					{
						Throwable t = engine.getLoadWorker().getException();
						status = "Could not load " + engine.getLocation() + (t == null ? "" : ": " + t.getMessage());
					}
					else
						status = " ";
					SwingUtilities.invokeLater(() -> lblStatus.setText(status));
				});
				fxPanel.setScene(new Scene(view));
			}
		});
	}

	/** Shows the page at url (any address the WebView takes: http, https, file...). */
	void loadURL(final String url)
	{
		// Shown at once; the location listener later replaces it with the address actually loaded.
		txtAddress.setText(url);
		// Queued after the task that builds the engine, so the engine is there when this runs.
		Platform.runLater(() -> engine.load(url));
	}

	/** Stops the page (its loading and scripts) when its window closes. */
	void close()
	{
		// Queued after the task that builds the engine, like loadURL; loading a blank page ends
		// the current one.
		Platform.runLater(() -> engine.load("about:blank"));
	}
}
