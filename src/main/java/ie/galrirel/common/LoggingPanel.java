package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A read-only text area where a long process reports its steps (addMessage); messages may come
 * from any thread and are also written to the log.
 */
public class LoggingPanel extends JPanel
{
	private static final Logger logger = Logger.getLogger(LoggingPanel.class);

	private final JTextArea text = new JTextArea(15, 50);

	/** Text of the line not yet ended (addMessage with newLine false), for the log. */
	private final StringBuilder pending = new StringBuilder();

	public LoggingPanel()
	{
		super(new BorderLayout());
		text.setEditable(false);
		text.setFont(new Font("Monospaced", Font.PLAIN, 12));
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	/** Adds the message as a line of its own. */
	public void addMessage(String message)
	{
		addMessage(message, true);
	}

	/** Adds the message; with newLine false the next message continues the same line. */
	public void addMessage(final String message, final boolean newLine)
	{
		// Guarded because messages come from any thread. A line is logged only once it ends, so
		// "Copying..." followed by "done" logs "Copying...done" once.
		synchronized (pending)
		{
			pending.append(message);
			if (newLine)
			{
				logger.info(pending.toString());
				pending.setLength(0);
			}
		}
		// The text area is only touched on the event dispatch thread.
		Runnable append = new Runnable()
		{
			public void run()
			{
				text.append(newLine ? message + "\n" : message);
				// Moving the caret to the end makes the scroll pane follow the newest line.
				text.setCaretPosition(text.getDocument().getLength());
			}
		};
		// On the event thread the text is added at once; from other threads it is queued.
		if (SwingUtilities.isEventDispatchThread())
			append.run();
		else
			SwingUtilities.invokeLater(append);
	}
}
