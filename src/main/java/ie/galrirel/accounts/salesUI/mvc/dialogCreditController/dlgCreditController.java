/*
 * Offers a combo box over the operator list model from Operator.getCBM(). OK is refused until an
 * operator is chosen; then it sets DLG_OK and hides the dialog. Cancel sets DLG_CANCEL and hides
 * it. The caller reads getReturnStatus() and getCreditController() once the dialog is hidden.
 */
package ie.galrirel.accounts.salesUI.mvc.dialogCreditController;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Picks the operator to make credit controller of the selected accounts.
 */
public class dlgCreditController extends DCSDialog
{
	/** Closed with OK and an operator chosen. */
	public static final int DLG_OK = 1;
	/** Closed otherwise. */
	public static final int DLG_CANCEL = 0;

	/**
	 * The combo box and getCreditController share this model, so the value read later is the one
	 * shown.
	 */
	private final DCSComboBoxModel operatorCBM;
	/**
	 * Starts as DLG_CANCEL, so closing the window without a button reads as a cancel.
	 */
	private int returnStatus = DLG_CANCEL;

	public dlgCreditController()
	{
		operatorCBM = Operator.getCBM();
		setTitle("Credit Controller");
		JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel("Credit controller"));
		fields.add(new JComboBox(operatorCBM));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With no operator selected the dialog stays open and the status is unchanged.
				if (getCreditController() == null)
				{
					Helper.msgBoxI(dlgCreditController.this, "Please choose the credit controller.", "Credit Controller");
					return;
				}
				returnStatus = DLG_OK;
				setVisible(false);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = DLG_CANCEL;
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);
		// Cancelling through makeCancellable uses the Cancel button, which also resets the status
		// to DLG_CANCEL.
		makeCancellable(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** DLG_OK or DLG_CANCEL. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The operator chosen (an Operator), or null. */
	public Object getCreditController()
	{
		// Read from the model rather than the combo box, so no reference to the box needs to be
		// kept.
		return operatorCBM.getSelectedShadow();
	}
}
