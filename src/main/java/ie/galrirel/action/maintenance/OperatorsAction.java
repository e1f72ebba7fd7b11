/*
 * Lists the operators behind a new-operator entry and opens the editor on the one chosen. On OK,
 * the operator and the team from the dialog are saved in one transaction, which commits only if
 * both saves succeed.
 */
package ie.galrirel.action.maintenance;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.DlgOperatorEditor;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Picks an operator (or a new one) and opens the operator editor on it; OK saves the operator
 * and its team.
 */
public class OperatorsAction extends BaseAction
{
	private static final String NEW_OPERATOR = "<New Operator>";

	public void doAction(ActionEvent e)
	{
		List operators = Operator.getAllOperators();
		List<String> choices = new ArrayList<String>();
		// The new entry goes first, so choice index 0 means a new operator and index i means
		// operators element i - 1.
		choices.add(NEW_OPERATOR);
		for (Object o : operators)
		{
			Operator op = (Operator) o;
			choices.add(op.getCod() + " " + op.getDescription());
		}
		Object chosen = JOptionPane.showInputDialog(Helper.getMasterFrame(), "Operator:", "Operators",
				JOptionPane.QUESTION_MESSAGE, null, choices.toArray(), NEW_OPERATOR);
		if (chosen == null)
		{
			return;
		}
		Operator operator;
		int index = choices.indexOf(chosen);
		// An index of -1, for a value not in the list, is treated as new too.
		if (index <= 0)
		{
			operator = new Operator();
			// A new operator gets the next code before the editor opens.
			operator.setCod(Operator.nextOperatorCode());
		}
		else
		{
			operator = (Operator) operators.get(index - 1);
		}
		DlgOperatorEditor dlg = new DlgOperatorEditor(operator);
		dlg.showMe();
		if (dlg.getReturnStatus() != DlgOperatorEditor.RET_OK)
		{
			return;
		}
		final String transaction = "saveoperator";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			operator.save();
			dlg.saveTeam();
			success = true;
		}
		catch (JDataUserException ex)
		{
			Helper.errorMessage(Helper.getMasterFrame(), ex, "Operators");
		}
		finally
		{
			// The transaction commits only when both saves set success. A JDataUserException, or
			// any other exception, leaves success false and rolls back both.
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
