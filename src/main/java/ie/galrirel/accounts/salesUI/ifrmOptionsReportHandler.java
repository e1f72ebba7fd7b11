/*
 * Offers buttons that act on a report already produced: preview, print, save as PDF, e-mail and
 * close. Print disposes the frame only when printPDF reports success. The e-mail action uses the
 * desktop remembered by showMe(JDesktopPane), so the frame should be shown through that method.
 * The static askSettings builds a two-column OK/Cancel box of labels and fields for a report's
 * parameters.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Offers what to do with a report just produced (a lodgement slip, a remittance list): preview
 * it, print it, save it as PDF or e-mail it. The frame closes after printing.
 */
public class ifrmOptionsReportHandler extends DCSInternalFrame
{
	private final DCSReportJfree8 report;
	/**
	 * Set by showMe and null until then; it is passed as it stands to sendByEmail.
	 */
	private JDesktopPane desktop;

	public ifrmOptionsReportHandler(DCSReportJfree8 report)
	{
		this.report = report;
		initComponents();
	}

	private void initComponents()
	{
		setTitle(report.getReportName());
		setClosable(true);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 6));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel(report.getReportName() + ":"));
		panel.add(button("Preview", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				report.previewPDF();
			}
		}));
		panel.add(button("Print", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// When printing returns false, the frame stays open so another option can be
				// tried.
				if (report.printPDF(true))
				{
					dispose();
				}
			}
		}));
		panel.add(button("Save PDF", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				savePDF();
			}
		}));
		panel.add(button("E-mail", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				report.sendByEmail(desktop);
			}
		}));
		panel.add(button("Close", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}));
		getContentPane().add(panel);
		pack();
	}

	private void savePDF()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Save " + report.getReportName() + " as PDF");
		// The suggested name replaces every character other than a letter, digit, underscore or
		// hyphen with an underscore. For example, "Lodgement Slip" gives "Lodgement_Slip.pdf".
		chooser.setSelectedFile(new File(report.getReportName().replaceAll("[^A-Za-z0-9_-]", "_") + ".pdf"));
		// Cancelling the chooser, or an error in it, saves nothing.
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		String path = chooser.getSelectedFile().getAbsolutePath();
		// The check ignores case, so "slip.PDF" is kept as it is and "slip" becomes "slip.pdf".
		if (!path.toLowerCase().endsWith(".pdf"))
		{
			path += ".pdf";
		}
		report.savePDF(path);
	}

	private static JButton button(String text, ActionListener listener)
	{
		JButton b = new JButton(text);
		b.addActionListener(listener);
		return b;
	}

	/**
	 * Asks for a report's settings in one OK/Cancel box: each field follows the text of its label.
	 * True on OK.
	 */
	public static boolean askSettings(String title, Object... labelsAndFields)
	{
		// Zero rows means as many rows as needed with two columns, so items alternate between
		// label and field and should be passed in pairs.
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		for (Object o : labelsAndFields)
		{
			// Strings become labels; anything else is cast to Component and throws
			// ClassCastException if it is not one.
			grid.add(o instanceof String ? new JLabel((String) o) : (Component) o);
		}
		// Closing the box counts as not OK, just like Cancel.
		return JOptionPane.showConfirmDialog(HelperSwing.getDesktop(), grid, title, JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
	}

	/**
	 * Shows the options on the desktop given.
	 */
	public void showMe(JDesktopPane desktop)
	{
		// Stored before showing so that the e-mail button has it.
		this.desktop = desktop;
		showMe(false);
	}
}
