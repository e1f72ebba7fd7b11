/*
 * Form of the cheque numbers step: the step fills in the next number, the number of cheques and
 * the last number, and the next number can be edited. An edit reaches the step as _NEXT when Enter
 * is pressed or the field loses focus, and only if the trimmed text differs from the value last
 * sent or set.
 */
package ie.torletec.cheque.wizard.ui;

import ie.torletec.cheque.wizard.ChequeWizardStep2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The cheque numbers of the run: the next cheque number (editable; a change is passed to the step
 * as the property ChequeWizardStep2._NEXT), how many cheques and the last number.
 */
public class ChequeWizardStep2Panel extends JPanel
{
	private final JTextField txtNext = new JTextField(10);
	private final JLabel lblCount = new JLabel();
	private final JLabel lblLast = new JLabel();
	/**
	 * The text last sent or set, kept so the same value is not sent twice.
	 */
	private String lastNext = null;

	public ChequeWizardStep2Panel()
	{
		super(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 4, 4, 4);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		gc.gridy = 0;
		add(new JLabel("Next cheque number"), gc);
		gc.gridx = 1;
		add(txtNext, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		add(new JLabel("Number of cheques"), gc);
		gc.gridx = 1;
		add(lblCount, gc);
		gc.gridx = 0;
		gc.gridy = 2;
		add(new JLabel("Last cheque number"), gc);
		gc.gridx = 1;
		add(lblLast, gc);

		txtNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nextChanged();
			}
		});
		txtNext.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				nextChanged();
			}
		});
	}

	private void nextChanged()
	{
		String text = txtNext.getText().trim();
		// Enter followed by a loss of focus would otherwise send the same number twice.
		if (text.equals(lastNext))
			return;
		String old = lastNext;
		lastNext = text;
		firePropertyChange(ChequeWizardStep2._NEXT, old, text);
	}

	public void setNext(int next)
	{
		// Recording the set value first means it is not echoed back to the step as a user change.
		lastNext = String.valueOf(next);
		txtNext.setText(lastNext);
	}

	public void setNumberOfCheques(int count)
	{
		lblCount.setText(String.valueOf(count));
	}

	public void setLast(int last)
	{
		lblLast.setText(String.valueOf(last));
	}
}
