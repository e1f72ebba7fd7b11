/*
 * Edits a Team's name in place. The constructor builds the form, titles it by whether the team is
 * stored, and fills the field. OK trims and checks the name, writes it into the Team and closes
 * with RET_OK; Cancel closes with RET_CANCEL.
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
 * Edits a team's name. OK copies it into the Team (return status 1); the teams editor saves it.
 */
public class DlgTeamEditor extends DCSDialog
{
	public static final int RET_CANCEL = 0;

	public static final int RET_OK = 1;

	private final Team team;

	private int returnStatus = RET_CANCEL;

	private final JTextField txtName = new JTextField(25);

	public DlgTeamEditor(Team team)
	{
		this.team = team;
		init();
		setTitle(team.isPersistent() ? "Team [" + team.getTeamName() + "]" : "New Team");
		txtName.setText(team.getTeamName() == null ? "" : team.getTeamName());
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
		panel.addItem("Team", txtName);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private void update()
	{
		String name = txtName.getText().trim();
		// A blank name keeps the dialog open, with focus on the field.
		if (name.length() == 0)
		{
			Helper.msgBoxW(this, "Enter the name of the team", "Team");
			txtName.requestFocusInWindow();
			return;
		}
		// Unlike a sequence's name, a stored team's name can be changed here.
		team.setTeamName(name);
		doClose(RET_OK);
	}

	private void doClose(int retStatus)
	{
		// The status is set before closing, so getReturnStatus is correct once the dialog is gone.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
