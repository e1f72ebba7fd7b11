/*
 * Edits one credit letter record: the constructor copies its name, text and active flag into the
 * fields, and OK checks them, writes them into the same record and saves it. The caller's object
 * is changed in place, and okClicked() says whether the save took place. The Cancel button only
 * hides the dialog.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits the contents of a credit letter: its name, its text and whether it is offered (active).
 * OK saves the letter; a name and a text are required.
 */
public class DlgCreditLetterText extends DCSDialog
{
	private final CreditLetterTextDAO thisLetter;
	/**
	 * Becomes true only after a successful save.
	 */
	private boolean okClicked = false;

	private JTextField txtName;
	private JTextArea txaBody;
	private JCheckBox chkActive;

	public DlgCreditLetterText(CreditLetterTextDAO letter)
	{
		thisLetter = letter;
		// Must run before the fields are filled below, since it creates them.
		initComponents();
		txtName.setText(letter.isnullLetterName() ? "" : letter.getLetterName().trim());
		txaBody.setText(letter.isnullTextBody() ? "" : letter.getTextBody());
		// A null flag counts as active, so such a letter starts ticked; otherwise only "Y", in any
		// case and ignoring spaces, ticks the box.
		chkActive.setSelected(letter.isnullActive() || "Y".equalsIgnoreCase(letter.getActive().trim()));
	}

	private void initComponents()
	{
		setTitle("Credit Letter");
		JPanel top = new JPanel(new BorderLayout(6, 0));
		top.add(new JLabel("Letter name"), BorderLayout.WEST);
		txtName = new JTextField(30);
		top.add(txtName, BorderLayout.CENTER);
		chkActive = new JCheckBox("Active");
		top.add(chkActive, BorderLayout.EAST);

		txaBody = new JTextArea(18, 60);
		txaBody.setLineWrap(true);
		txaBody.setWrapStyleWord(true);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		makeCancellable(cancel);

		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(top, BorderLayout.NORTH);
		panel.add(new JScrollPane(txaBody), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private void handleOK()
	{
		// The name is trimmed but the text is kept as typed; the text need only hold something
		// other than spaces.
		String name = txtName.getText().trim();
		String body = txaBody.getText();
		if (name.length() == 0 || body.trim().length() == 0)
		{
			Helper.msgBoxI(this, "Please enter the letter name and its text.", "Credit Letter");
			return;
		}
		// The record is written only after validation, so a refused entry leaves it untouched;
		// active is stored as "Y" or "N".
		thisLetter.setLetterName(name);
		thisLetter.setTextBody(body);
		thisLetter.setActive(chkActive.isSelected() ? "Y" : "N");
		try
		{
			thisLetter.save();
		}
		catch (JDataUserException e)
		{
			// A failed save leaves the button handler as an unchecked exception, so okClicked
			// stays false and the dialog stays open, though the record already holds the new
			// values.
			throw new WrappedException(e);
		}
		okClicked = true;
		setVisible(false);
	}

	/** True when the letter was saved with OK. */
	public boolean okClicked()
	{
		return okClicked;
	}
}
