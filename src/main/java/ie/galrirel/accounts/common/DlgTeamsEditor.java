/*
 * Shows a dialog listing all teams in a one-column table and lets the user add, edit or delete
 * teams there, writing the changes to the database only when Save is pressed. The constructor
 * builds the window first and loads the table model second, so buildTM needs the details panel
 * that init creates. Add and edit open a per-team dialog on the Team object held as the row's
 * shadow value, while deletes of stored teams are queued in deletedDetails. On Save, the queued
 * deletes and then the changed rows are saved in one transaction, and the dialog closes only if
 * that returns true.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DlgTeamsEditor extends DCSDialog
{
	PanelDetailsTable details;
	
	/**
	 * Teams removed from the table that already exist in the database, marked deleted and held
	 * until Save so their deletion is written in the same transaction as the other edits; new
	 * teams that were never saved are not added here.
	 */
	List deletedDetails = new Vector(0,1);

	DCSTableModel model;

	
	public DlgTeamsEditor()
	{
		initComponents();
		
		init();
		
		buildTM();
	}

	public void init() 
	{
		setTitle("Teams Editor");
		

		super.setActions(new Action[] { SAVE_ACTION, CANCEL_ACTION});
		super.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Save closes the window only when updateTeams returns true; if it throws instead,
				// the dialog stays open.
				if(e.getActionCommand().equalsIgnoreCase((String)SAVE_ACTION.getValue("Name"))) {
					if(updateTeams()) {
						setVisible(false);
						dispose();						
					}
				}
				else if(e.getActionCommand().equalsIgnoreCase((String)CANCEL_ACTION.getValue("Name"))) {
					setVisible(false);
					dispose();						
				}
			}
		});
	
		
		
		details = new PanelDetailsTable();
		
		
		
		// The listener receives the panel's NEW, EDIT and DELETE commands; a
		// TooManyListenersException is swallowed, so a failed registration passes silently.
		try {
			details.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) 
				{
					keysActionPerformed(e);				
				}
				
			});
		}
		catch (TooManyListenersException e1) {}
		
		
		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));;

		mainPanel.add(details, BorderLayout.CENTER);
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		});
		
		details.setPreferredSize(new Dimension(400,300));

		pack();
		
		// Packing sizes the window around the 400x300 table and the buttons, and that packed size
		// becomes the smallest size the user can shrink it to.
		setMinimumSize(getSize());

	}

	private boolean updateTeams()
	{
		String transaction = "updateteams";
		boolean success = false;
		
		try
		{

			DBConnection.startTransaction(transaction);

			// Deleted teams are saved first; handleDeleteTeam called setDeleted on each and
			// removed its row from the model, so the row loop below never reaches them.
			for (int i = 0; i < deletedDetails.size(); i++)
			{
				Team currentTeam = (Team) deletedDetails.get( i );
				currentTeam.save();				
			}

			for (int row = 0; row < model.getRowCount(); row++ )
			{
				Team currentTeam = (Team)model.getShadowValueAt(row, 0);
				// Only changed rows are written; new and stored teams are both saved the same way
				// here.
				if (currentTeam.getRow().isDirty())
				{
					if (currentTeam.getRow().isPersistent())
					{
						currentTeam.save();
					}
					else
					{
						currentTeam.save();
					}
				}
			}

			success = true;
		}
		catch(JDataUserException t)
		{
			// A data error is rethrown unchecked, so the finally block runs with success still
			// false and rolls back.
			throw new RuntimeException(t);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		
		return success;
	}


	public void buildTM()
	{
		String[] cols = {"team_name"};
		String[] heads = {"Team"};
		
		List allTeams = Team.listAllTeams();
		
		model = Helper.buildTM(allTeams, cols, heads, Team.getET());
		
		details.setModel(model);
	}

	private void keysActionPerformed(java.awt.event.ActionEvent evt)
	{
		if(evt.getActionCommand().equals("NEW")) {
			handleNewTeam();
		}

		if(evt.getActionCommand().equals("EDIT")) {
			handleEditTeam();
		}

		if(evt.getActionCommand().equals("DELETE")) {
			handleDeleteTeam();
		}

	}

	private void handleNewTeam()
	{
		Team team = new Team();
		
		DlgTeamEditor dlg = new DlgTeamEditor(team);
		
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// The team joins the table only when the editor returns OK; otherwise the new object is
		// dropped and nothing is saved.
		if(dlg.getReturnStatus() == DlgTeamEditor.RET_OK) {
			Helper.addShadowObject2TM(model, team);
		}
	}
	
	private void handleEditTeam()
	{
		int row = details.getSelectedRow();
		if (row == -1)
			return;
		
		Team team = (Team)model.getShadowValueAt(row, 0);
		
		DlgTeamEditor dlg = new DlgTeamEditor(team);
		
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.getReturnStatus() == DlgTeamEditor.RET_OK) {
			// On OK the shown cells are reread from the Team object that the editor changed.
			Helper.refreshDCSTableModelRow(model, row);
		}
	}

	private void handleDeleteTeam()
	{
		int row = details.getSelectedRow();
		if (row == -1)
			return;
		if ( ! Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Team", "Confrim Delete"))
			return;

		Team team = (Team)model.getShadowValueAt(row, 0);
		
		// A team that was never saved has nothing to delete in the database, so it only leaves the
		// table.
		if (team.isPersistent())
		{
			team.setDeleted();
			deletedDetails.add(team);
		}
		
		model.removeDataRow(row);
	}

	private void initComponents()
	{
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}
}
