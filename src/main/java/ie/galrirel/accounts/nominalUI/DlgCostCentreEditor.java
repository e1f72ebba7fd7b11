/*
 * Modal dialog over the CostCentre passed in. The constructor fills the two fields from it, OK
 * checks the code and writes the fields back, and either button stores a status and disposes the
 * dialog. The caller shows the dialog, which blocks until doClose runs, and then reads
 * getReturnStatus.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.CostCentre;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the code (of a new cost centre only) and description of a cost centre. OK copies the
 * fields into the cost centre (the caller saves it) and gives return status 1; Cancel gives 0.
 */
public class DlgCostCentreEditor extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final CostCentre costCentre;
	/**
	 * Starts as RET_CANCEL, so a dialog closed without either button reports cancel.
	 */
	private int returnStatus = RET_CANCEL;
	private JTextField txtCode = new JTextField(10);
	private JTextField txtDescription = new JTextField(30);

	public DlgCostCentreEditor(CostCentre costCentre)
	{
		super(Helper.getMasterFrame(), "Cost Centre", true);
		this.costCentre = costCentre;
		initComponents();
		txtCode.setText(costCentre.getCod() == null ? "" : costCentre.getCod().trim());
		// The code is only editable while the cost centre is in creation; an existing one shows
		// its stored code read-only.
		txtCode.setEditable(costCentre.isInCreation());
		txtDescription.setText(costCentre.getDescription() == null ? "" : costCentre.getDescription().trim());
		pack();
	}

	private void initComponents()
	{
		JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel("Code"));
		fields.add(txtCode);
		fields.add(new JLabel("Description"));
		fields.add(txtDescription);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doClose(RET_CANCEL);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	private void handleOK()
	{
		String code = txtCode.getText().trim();
		// This check also applies to existing cost centres, whose read-only field holds the
		// trimmed stored code. With no code entered the dialog shows an error and stays open, and
		// nothing is written to the cost centre.
		if (code.length() == 0)
		{
			Helper.msgBoxE(this, "Enter a code for the cost centre", "Cost Centre");
			return;
		}
		// Only a new cost centre takes the typed code; an existing one keeps its stored code.
		if (costCentre.isInCreation())
			costCentre.setCod(code);
		costCentre.setDescription(txtDescription.getText().trim());
		doClose(RET_OK);
	}

	private void doClose(int status)
	{
		// Set before the dialog is hidden, so the caller resuming after setVisible reads the final
		// status.
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
