/*
 * Builds a mail-composing dialog whose fields feed one DCSJavaMail message when Send is pressed.
 * Picking an address from the optional combo appends it to To unless it is already there, compared
 * ignoring case. Attachments are kept as trimmed path strings in a list model, and a path already
 * listed is not added again. setVisible can move the content pane into a JInternalFrame on the
 * desktop from HelperSwing, and Send, Cancel and Escape all end in close, which disposes that
 * frame and the dialog.
 */
package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The form for writing and sending an email: From, To (typed, or picked from a list of addresses
 * shown with setCboToModel), Cc, Subject, the attached files and the text. Send mails it through
 * DCSJavaMail and closes the form; a failure is shown and the form stays open. With
 * setInternal(true) the form opens inside the program's desktop instead of its own window.
 */
public class ifrmMailForm extends JDialog
{
	private final JTextField txtFrom = new JTextField(40);

	private final JTextField txtTo = new JTextField(40);

	/**
	 * Hidden until setCboToModel or setCboToVisible shows it; choosing an entry appends to txtTo
	 * through addTo instead of replacing its text.
	 */
	private final JComboBox cboTo = new JComboBox();

	private final JButton btnNewContact = new JButton("New Contact");

	private final JTextField txtCc = new JTextField(40);

	private final JTextField txtSubject = new JTextField(40);

	/**
	 * Holds path strings only; send casts each element to String.
	 */
	private final DefaultListModel attachments = new DefaultListModel();

	private final JList lstAttachments = new JList(attachments);

	private final JTextArea txtMessage = new JTextArea(12, 40);

	/**
	 * Read only in setVisible, so it changes only later calls of setVisible(true).
	 */
	private boolean internal = false;

	/**
	 * Created on the first internal showing and reused after that; close disposes it and sets it
	 * back to null.
	 */
	private JInternalFrame internalFrame = null;

	public ifrmMailForm(Frame parent, boolean modal)
	{
		super(parent, "Send Email", modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initComponents();
	}

	/** A modal form, owned by the program's main window, addressed to the given recipient(s). */
	public ifrmMailForm(String to)
	{
		// The form is modal, so when shown as a dialog, setVisible(true) blocks until the form
		// closes.
		this(DCSDialog.masterFrame(), true);
		setTo(to);
	}

	private void initComponents()
	{
		txtFrom.setText(DCSJavaMail.getFromEmail());
		cboTo.setVisible(false);
		btnNewContact.setVisible(false);
		cboTo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object chosen = cboTo.getSelectedItem();
				// A null or blank selection, such as the cleared one set by setCboToModel, adds
				// nothing.
				if (chosen != null && chosen.toString().trim().length() > 0)
					addTo(chosen.toString().trim());
			}
		});
		btnNewContact.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleContacts();
			}
		});

		JPanel fields = new JPanel(new GridBagLayout());
		int row = 0;
		addField(fields, "From", txtFrom, null, row++);
		// The combo and the New Contact button share the third grid column of the To row,
		// left-aligned with no vertical gap.
		JPanel toChoices = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		toChoices.add(cboTo);
		toChoices.add(btnNewContact);
		addField(fields, "To", txtTo, toChoices, row++);
		addField(fields, "Cc", txtCc, null, row++);
		addField(fields, "Subject", txtSubject, null, row++);

		lstAttachments.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lstAttachments.setVisibleRowCount(3);
		JButton btnAdd = new JButton("Add...");
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseAttachments();
			}
		});
		JButton btnRemove = new JButton("Remove");
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int[] selected = lstAttachments.getSelectedIndices();
				// Removes from the highest index down, because removing a lower index first shifts
				// the later ones: with 1 and 3 selected, removing 1 first would move the item at 3
				// to index 2.
				for (int i = selected.length - 1; i >= 0; i--)
					attachments.remove(selected[i]);
			}
		});
		// Both buttons use gridx 0 and the default relative gridy, so they stack in one column
		// beside the list.
		JPanel attachButtons = new JPanel(new GridBagLayout());
		GridBagConstraints bc = new GridBagConstraints();
		bc.gridx = 0;
		bc.fill = GridBagConstraints.HORIZONTAL;
		bc.insets = new Insets(0, 3, 2, 0);
		attachButtons.add(btnAdd, bc);
		attachButtons.add(btnRemove, bc);
		JPanel attachPanel = new JPanel(new BorderLayout());
		attachPanel.setBorder(BorderFactory.createTitledBorder("Attachments"));
		attachPanel.add(new JScrollPane(lstAttachments), BorderLayout.CENTER);
		attachPanel.add(attachButtons, BorderLayout.EAST);

		JPanel top = new JPanel(new BorderLayout());
		top.add(fields, BorderLayout.NORTH);
		top.add(attachPanel, BorderLayout.CENTER);

		txtMessage.setLineWrap(true);
		txtMessage.setWrapStyleWord(true);
		JScrollPane messageScroll = new JScrollPane(txtMessage);
		messageScroll.setBorder(BorderFactory.createTitledBorder("Message"));

		JButton btnSend = new JButton("Send");
		btnSend.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				send();
			}
		});
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnSend);
		buttons.add(btnCancel);

		JPanel content = new JPanel(new BorderLayout(0, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(top, BorderLayout.NORTH);
		content.add(messageScroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		// Escape anywhere in the window runs close, the same as Cancel.
		content.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close();
			}
		}, KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		setContentPane(content);
		pack();
		// Set after pack, so the preferred size is computed first and the window then cannot be
		// sized below 450 by 400.
		setMinimumSize(new Dimension(450, 400));
		setLocationRelativeTo(getOwner());
	}

	/**
	 * One form row: the label in column 0 anchored left, the field in column 1 taking all spare
	 * width (weightx 1), and the optional extra component in column 2 at its preferred size.
	 */
	private static void addField(JPanel panel, String label, JComponent field, JComponent extra, int row)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 6);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		panel.add(field, c);
		if (extra != null)
		{
			c = new GridBagConstraints();
			c.gridx = 2;
			c.gridy = row;
			panel.add(extra, c);
		}
	}

	/** With true the form opens inside the program's desktop; with false in its own window. */
	public void setInternal(boolean internal)
	{
		this.internal = internal;
	}

	/** The recipient(s), separated by commas. */
	public void setTo(String to)
	{
		txtTo.setText(to == null ? "" : to.trim());
	}

	private void addTo(String address)
	{
		String current = txtTo.getText().trim();
		for (String a : current.split("[,;]"))
		{
			if (a.trim().equalsIgnoreCase(address))
				return;
		}
		txtTo.setText(current.length() == 0 ? address : current + ", " + address);
	}

	public void setSubject(String subject)
	{
		txtSubject.setText(subject == null ? "" : subject);
	}

	/** Attaches the file at the path (a null or empty path adds nothing). */
	public void addAttachment(String path)
	{
		// The trimmed path is both the duplicate check and the stored value, so " a.txt" and
		// "a.txt" count as one file.
		if (path != null && path.trim().length() > 0 && !attachments.contains(path.trim()))
			attachments.addElement(path.trim());
	}

	/** Shows or hides the list of addresses to pick the recipient from. */
	public void setCboToVisible(boolean visible)
	{
		cboTo.setVisible(visible);
		// Revalidated because showing or hiding the combo changes the size of the To row.
		cboTo.revalidate();
	}

	/** The addresses to pick the recipient from; the list is shown. */
	public void setCboToModel(ComboBoxModel model)
	{
		cboTo.setModel(model);
		// Clears the selection so no address appears chosen until the user picks one.
		cboTo.setSelectedIndex(-1);
		setCboToVisible(true);
	}

	/** Shows or hides the New Contact button, which runs handleContacts. */
	public void setBtnNewContactVisible(boolean visible)
	{
		btnNewContact.setVisible(visible);
		btnNewContact.revalidate();
	}

	/** Run by the New Contact button: a form that knows the customer manages its contacts here. */
	protected void handleContacts()
	{
	}

	private void chooseAttachments()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		// Cancelling the chooser returns with the attachment list unchanged.
		if (chooser.showOpenDialog(getContentPane()) != JFileChooser.APPROVE_OPTION)
			return;
		for (File f : chooser.getSelectedFiles())
			addAttachment(f.getAbsolutePath());
	}

	private void send()
	{
		// Only To is required; From, Cc, Subject and the text may be empty.
		if (txtTo.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(getContentPane(), "Enter the address to send the email to.", "Send Email",
					JOptionPane.WARNING_MESSAGE);
			txtTo.requestFocus();
			return;
		}
		// A new DCSJavaMail for each send, aimed at the host from getHostIPAddress; the From text
		// serves as both sender address and sender id.
		DCSJavaMail mail = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
		String from = txtFrom.getText().trim();
		mail.setFrom(from);
		mail.setSenderID(from);
		// To and Cc go over as typed, untrimmed and unsplit, possibly holding several addresses.
		mail.addTo(txtTo.getText());
		mail.addCc(txtCc.getText());
		mail.setSubject(txtSubject.getText());
		mail.setText(txtMessage.getText());
		for (int i = 0; i < attachments.size(); i++)
			mail.addAttachment((String) attachments.get(i));
		try
		{
			mail.sendMail();
		}
		catch (DCException e)
		{
			// On a DCException its description is shown and the return skips close, so the form
			// stays open with everything filled in for another try.
			JOptionPane.showMessageDialog(getContentPane(), e.getDescription(), "Email not sent",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		close();
	}

	/**
	 * Disposes the internal frame when one was made and forgets it, then the dialog, which exists
	 * in both modes.
	 */
	private void close()
	{
		if (internalFrame != null)
		{
			internalFrame.dispose();
			internalFrame = null;
		}
		dispose();
	}

	/**
	 * Internal display needs the flag, a desktop from HelperSwing and a request to show; every
	 * other case falls through to the normal dialog behaviour.
	 */
	public void setVisible(boolean visible)
	{
		JDesktopPane desktop = HelperSwing.getDesktop();
		if (visible && internal && desktop != null)
		{
			if (internalFrame == null)
			{
				// The dialog's content pane moves into the internal frame, so the same fields and
				// buttons serve both modes and the dialog window itself is not shown.
				Container content = getContentPane();
				internalFrame = new JInternalFrame(getTitle(), true, true, true, true);
				internalFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
				internalFrame.setContentPane(content);
				internalFrame.pack();
				desktop.add(internalFrame);
				HelperSwing.centreMe(desktop, internalFrame);
			}
			// Later showings reuse the existing frame and only show and select it.
			internalFrame.setVisible(true);
			try
			{
				// A listener may veto the selection; the frame then stays visible but unselected.
				internalFrame.setSelected(true);
			}
			catch (PropertyVetoException e)
			{
				// stays unselected
			}
			return;
		}
		super.setVisible(visible);
	}
}
