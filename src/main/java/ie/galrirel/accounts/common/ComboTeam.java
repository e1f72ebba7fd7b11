package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Combo of the teams by name, headed by a blank entry for "no team". Empty until loadModel.
 */
public class ComboTeam extends JComboBox
{
	/**
	 * Null until loadModel; getTeam and setTeam check for it.
	 */
	private DCSComboBoxModel model = null;

	public ComboTeam()
	{
		super();
		// Sizes the combo from this text so its width is fixed before the teams are loaded.
		setPrototypeDisplayValue("blehblehblehblehbleh");
	}

	/**
	 * Fills the combo with every team (needs the database connection).
	 */
	public void loadModel()
	{
		List teams = Team.listAllTeams();
		model = Helper.buildCBM(teams, "team_name");
		// The blank entry has a null shadow at index 0, so getTeam gives null for it and setTeam's
		// search starts at 1.
		model.insertElementAt("", null, 0);
		setModel(model);
		setSelectedIndex(0);
	}

	/**
	 * The selected team; null for the blank entry or before loadModel.
	 */
	public Team getTeam()
	{
		// Before loadModel the combo has no model of its own, so there is nothing to read.
		if (model == null || getSelectedIndex() == -1)
		{
			return null;
		}
		return (Team)model.getSelectedShadow();
	}

	/**
	 * Selects the team of the same nsuk; null selects the blank entry.
	 */
	public void setTeam(Team team)
	{
		if (model == null)
		{
			return;
		}
		if (team == null)
		{
			setSelectedIndex(0);
			return;
		}
		// An unknown nsuk leaves the selection as it was.
		for (int i = 1; i < model.getSize(); i++)
		{
			Team t = (Team)model.getShadowElementAt(i);
			if (t != null && t.getNsuk() == team.getNsuk())
			{
				setSelectedIndex(i);
				return;
			}
		}
	}
}
