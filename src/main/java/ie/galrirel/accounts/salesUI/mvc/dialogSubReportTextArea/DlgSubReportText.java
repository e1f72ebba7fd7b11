/*
 * Holds a wrapping text area for a notice to print after the statements. OK stores the trimmed
 * text and Skip stores null; both only hide the dialog, so the caller reads getSubReportText()
 * afterwards. Closing the window changes nothing, so a fresh dialog then reports null.
 */
package ie.galrirel.accounts.salesUI.mvc.dialogSubReportTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for the text of a notice to print after the statements. OK keeps the text; Skip (or
 * closing) leaves none.
 */
public class DlgSubReportText extends JDialog
{
	private final JTextArea txaText = new JTextArea(10, 50);
	/**
	 * Null until OK is pressed; a window close leaves it as it was.
	 */
	private String subReportText = null;

	public DlgSubReportText(Frame parent, boolean modal)
	{
		// The modal flag passed to JDialog decides whether setVisible(true) blocks the caller.
		super(parent, modal);
		setTitle("Statement Notice");
		txaText.setLineWrap(true);
		txaText.setWrapStyleWord(true);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A blank area gives an empty string, not null, so callers see "" when OK is
				// pressed with no text.
				subReportText = txaText.getText().trim();
				setVisible(false);
			}
		});
		JButton skip = new JButton("Skip");
		skip.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Skip also clears any text stored by an earlier OK on this same dialog.
				subReportText = null;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(skip);

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel("Text to print after the statements (leave empty for none):"), BorderLayout.NORTH);
		panel.add(new JScrollPane(txaText), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
	}

	/** The text entered with OK, or null. */
	public String getSubReportText()
	{
		return subReportText;
	}
}
