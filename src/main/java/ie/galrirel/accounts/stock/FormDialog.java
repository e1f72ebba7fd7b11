package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A small modal form of labelled fields with OK and Cancel: OK closes it (return status 1) only
 * when accept() takes the values; Cancel closes it with status 0.
 */
abstract class FormDialog extends DCSDialog
{
	/**
	 * Zero rows lets the grid grow as fields are added. Each row is a label and its field, so
	 * addField must add them in that order.
	 */
	private final JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
	private int returnStatus = 0;

	FormDialog(String title)
	{
		super();
		setTitle(title);
		setModal(true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// When accept returns false the form stays open and the status is unchanged.
				if (accept())
				{
					returnStatus = 1;
					// Called after the status is set and before dispose, so closed() can read the
					// final status.
					closed();
					dispose();
				}
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				closed();
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK, which still runs accept.
		getRootPane().setDefaultButton(ok);
	}

	/** Adds a labelled field. */
	void addField(String label, Component field)
	{
		fields.add(new JLabel(label));
		fields.add(field);
	}

	/** Takes the values into the object edited; false (after telling the user) keeps the form open. */
	abstract boolean accept();

	/** Called when the form closes either way. */
	void closed()
	{
	}

	/** 1 when OK was pressed, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
