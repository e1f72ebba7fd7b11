/*
 * Loads one contact row by its nsuk key into a dialog, lets the user edit name, e-mail, type and
 * four Y/N format flags, and writes them back on OK. The caller shows the dialog and then reads
 * getReturnStatus: handleOK sets RET_OK only after update succeeds, while Cancel and the window's
 * close box leave RET_CANCEL.
 */
package ie.galrirel.hire;

import ie.galrirel.common.DCException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits one report contact: name, e-mail, type and the formats reports are sent in. OK writes
 * the contact (return status 1); Cancel leaves it (return status 0).
 */
public class jdlgContact extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Starts as RET_CANCEL, so closing the window without a button leaves the cancel status.
	 */
	private int returnStatus = RET_CANCEL;
	private final HireContact contact;

	private final JTextField txtName = new JTextField(25);
	private final JTextField txtEmail = new JTextField(25);
	private final JTextField txtType = new JTextField(4);
	private final JCheckBox cbxPdf = new JCheckBox("PDF");
	private final JCheckBox cbxCsv = new JCheckBox("CSV");
	private final JCheckBox cbxXsl = new JCheckBox("XSL");
	private final JCheckBox cbxMdb = new JCheckBox("MDB");

	/**
	 * @param nsuk the contact to edit
	 * @throws DCException when the contact cannot be read
	 */
	public jdlgContact(Frame parent, boolean modal, int nsuk) throws DCException
	{
		// The contact is read before the components are built; a DCException here propagates out
		// of the constructor, so the caller gets no dialog.
		super(parent, modal);
		HashMap key = new HashMap();
		key.put("nsuk", Integer.valueOf(nsuk));
		contact = new HireContact(key);
		initComponents();
		txtName.setText(trim(contact.getNam()));
		txtEmail.setText(trim(contact.getEmail()));
		txtType.setText(trim(contact.getTyp()));
		// Only a trimmed value of exactly Y ticks a box; null, blank or any other text leaves it
		// clear.
		cbxPdf.setSelected("Y".equals(trim(contact.getPdf())));
		cbxCsv.setSelected("Y".equals(trim(contact.getCsv())));
		cbxXsl.setSelected("Y".equals(trim(contact.getXsl())));
		cbxMdb.setSelected("Y".equals(trim(contact.getMdb())));
		pack();
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}

	private void initComponents()
	{
		setTitle("Contact");
		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		// gridx stays at its RELATIVE default, so each label and its field are placed left to
		// right on the row set by gridy.
		c.gridy = 0;
		fields.add(new JLabel("Name"), c);
		fields.add(txtName, c);
		c.gridy = 1;
		fields.add(new JLabel("Email"), c);
		fields.add(txtEmail, c);
		c.gridy = 2;
		fields.add(new JLabel("Type"), c);
		fields.add(txtType, c);
		c.gridy = 3;
		JPanel formats = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		formats.add(cbxPdf);
		formats.add(cbxCsv);
		formats.add(cbxXsl);
		formats.add(cbxMdb);
		fields.add(new JLabel("Send as"), c);
		fields.add(formats, c);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> handleOK());
		cancel.addActionListener(e -> doClose(RET_CANCEL));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// Enter in any field fires OK, running the same checks as a click.
		getRootPane().setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void handleOK()
	{
		// A blank name keeps the dialog open with nothing written to the contact.
		if (txtName.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(this, "Enter the contact's name", "Contact", JOptionPane.ERROR_MESSAGE);
			return;
		}
		contact.setNam(txtName.getText().trim());
		contact.setEmail(txtEmail.getText().trim());
		contact.setTyp(txtType.getText().trim());
		// Each flag is written back as Y or N, never blank.
		contact.setPdf(cbxPdf.isSelected() ? "Y" : "N");
		contact.setCsv(cbxCsv.isSelected() ? "Y" : "N");
		contact.setXsl(cbxXsl.isSelected() ? "Y" : "N");
		contact.setMdb(cbxMdb.isSelected() ? "Y" : "N");
		try
		{
			contact.update();
		}
		catch (DCException e)
		{
			// On a failed update the dialog stays open with the user's edits and the status
			// unchanged, so they can retry or cancel; the contact object already holds the new
			// values.
			JOptionPane.showMessageDialog(this, "The contact could not be saved.\n" + e.getOriginalDescription(),
				"Contact", JOptionPane.ERROR_MESSAGE);
			return;
		}
		doClose(RET_OK);
	}

	private void doClose(int status)
	{
		// The status is set before hiding, since hiding a modal dialog returns control to the
		// caller, which then reads it.
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	/** RET_OK when the contact was saved, RET_CANCEL otherwise. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
