/*
 * Edits a Seqno in place, through the OK and Cancel actions of the inherited dialog. The
 * constructor builds the form, then fills it from the Seqno. OK checks both fields, writes them
 * into the same Seqno object and closes with RET_OK. Cancel closes with RET_CANCEL. The caller
 * reads getReturnStatus once the dialog has closed.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LabelledItemPanel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Edits one sequence's name and next value. OK copies them into the Seqno (return status 1); the
 * sequences editor saves it. The name of a stored sequence is its key and cannot be changed.
 */
public class DlgSeqnoEditor extends DCSDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	private final Seqno seqno;

	/**
	 * Starts as cancel, so the status only becomes RET_OK after update has written valid values.
	 */
	private int returnStatus = RET_CANCEL;

	private final JTextField txtName = new JTextField(20);

	private final JTextField txtNext = new JTextField(10);

	public DlgSeqnoEditor(Seqno seqno)
	{
		this.seqno = seqno;
		init();
		display();
	}

	private void init()
	{
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					update();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					doClose(RET_CANCEL);
				}
			}
		});
		LabelledItemPanel panel = new LabelledItemPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.addItem("Sequence", txtName);
		panel.addItem("Next Value", txtNext);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private void display()
	{
		// A stored sequence's name is read-only; update also leaves it untouched, so the key
		// cannot drift.
		if (seqno.getRow().isPersistent())
		{
			setTitle("Sequence [" + seqno.getSeqName() + "]");
			txtName.setEditable(false);
		}
		else
		{
			setTitle("New Sequence");
		}
		txtName.setText(seqno.getSeqName() == null ? "" : seqno.getSeqName());
		txtNext.setText(String.valueOf(seqno.getNextSeq()));
	}

	private void update()
	{
		String name = txtName.getText().trim();
		// On a failed check the dialog stays open, with focus on the faulty field.
		if (name.length() == 0)
		{
			Helper.msgBoxW(this, "Enter the name of the sequence", "Sequence");
			txtName.requestFocusInWindow();
			return;
		}
		int next;
		try
		{
			next = Integer.parseInt(txtNext.getText().trim());
		}
		catch (NumberFormatException e)
		{
			// Turning a parse failure into -1 lets one check reject both text and negatives: "abc"
			// and "-3" are refused, while "0" is accepted.
			next = -1;
		}
		if (next < 0)
		{
			Helper.msgBoxW(this, "The next value must be a whole number, 0 or more", "Sequence");
			txtNext.requestFocusInWindow();
			return;
		}
		// This matches display, which locks the name of a stored row.
		if (!seqno.getRow().isPersistent())
		{
			seqno.setSeqName(name);
		}
		seqno.setNextSeq(next);
		doClose(RET_OK);
	}

	private void doClose(int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
