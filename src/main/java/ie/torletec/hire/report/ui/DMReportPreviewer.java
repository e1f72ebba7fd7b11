package ie.torletec.hire.report.ui;

import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the text of a dot matrix report on screen, in a fixed width font, as it would print.
 */
public class DMReportPreviewer extends DCSInternalFrame
{
	/**
	 * 40 rows by 90 columns; this is the size pack uses.
	 */
	private final JTextArea text = new JTextArea(40, 90);

	public DMReportPreviewer()
	{
		super();
		setTitle("Report Preview");
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		setActions(new javax.swing.Action[] { CLOSE_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, CLOSE_ACTION))
				dispose();
		});
		pack();
	}

	/** The report text; form feeds show as page breaks. */
	public void setText(String s)
	{
		// A null text shows as empty. Each form feed becomes a marker line, so the page breaks can
		// be seen.
		text.setText(s == null ? "" : s.replace("\f", "\n-------- page --------\n"));
		// Moves the caret to the start so the view opens at the top of the report rather than the
		// end.
		text.setCaretPosition(0);
	}
}
