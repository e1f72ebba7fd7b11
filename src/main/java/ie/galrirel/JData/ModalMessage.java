package ie.galrirel.JData;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A modal progress dialog: a message over a progress bar that a long job moves on with setMax
 * and setCurrent. Both may be called from any thread.
 */
public class ModalMessage extends JDialog
{
	private static final long serialVersionUID = 1L;
	private final JProgressBar progress = new JProgressBar();

	public ModalMessage(Window owner, String title, String message)
	{
		// Being application-modal, setVisible(true) blocks the calling thread until the dialog is
		// hidden, so the job has to run on another thread.
		super(owner, title, ModalityType.APPLICATION_MODAL);
		// The user cannot close the dialog while the job runs; the code that shows it must also
		// hide it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		progress.setStringPainted(true);
		panel.add(progress, BorderLayout.CENTER);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The value at which the job is complete. */
	public void setMax(final int max)
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				progress.setMaximum(max);
			}
		});
	}

	/** How far the job has got, between 0 and the max. */
	public void setCurrent(final int current)
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				progress.setValue(current);
			}
		});
	}

	/**
	 * Swing components may be touched only on the event thread; from any other thread the update
	 * is queued and applied later, in call order.
	 */
	private static void onEdt(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
