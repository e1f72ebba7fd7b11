/*
 * Modal dialog over a Source. The constructor loads its code, description, ledger letter and next
 * number into the fields. OK validates the number and only then writes the description, ledger and
 * number back, and both buttons end in doClose, which stores the status and disposes the dialog. A
 * failed check shows an error, leaves the source untouched and keeps the dialog open.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.Source;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a source: its description, ledger (N, S or P) and next batch number (the code is fixed).
 * OK copies the fields into the source (the caller saves it) and gives return status 1.
 */
public class DlgSources extends JDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	/**
	 * Ledger letters in the same order as the combo's labels, so combo index i stands for
	 * LEDGERS[i], both when loading and in handleOK.
	 */
	private static final String[] LEDGERS = { "N", "S", "P" };

	private final Source source;
	private int returnStatus = RET_CANCEL;
	private JTextField txtCode = new JTextField(6);
	private JTextField txtDescription = new JTextField(30);
	private JComboBox cboLedger = new JComboBox(new String[] { "Nominal", "Sales", "Purchase" });
	private JTextField txtNext = new JTextField(8);

	public DlgSources(Source source)
	{
		super(Helper.getMasterFrame(), "Source", true);
		this.source = source;
		initComponents();
		txtCode.setText(source.getCod() == null ? "" : source.getCod().trim());
		// The code is shown but never written back, so a source keeps its code.
		txtCode.setEditable(false);
		txtDescription.setText(source.getDescription() == null ? "" : source.getDescription().trim());
		// A null ledger loads as N. A letter not in LEDGERS matches no index and leaves the combo
		// on its first entry, Nominal, so OK would then save N.
		String ledger = source.getLedger() == null ? "N" : source.getLedger().trim();
		for (int i = 0; i < LEDGERS.length; i++)
			if (LEDGERS[i].equals(ledger))
				cboLedger.setSelectedIndex(i);
		txtNext.setText(String.valueOf(source.getNxt()));
		pack();
	}

	private void initComponents()
	{
		JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel("Code"));
		fields.add(txtCode);
		fields.add(new JLabel("Description"));
		fields.add(txtDescription);
		fields.add(new JLabel("Ledger"));
		fields.add(cboLedger);
		fields.add(new JLabel("Next Reference"));
		fields.add(txtNext);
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
		int next;
		try
		{
			// Blank or non-numeric text, or a value beyond int range, throws NumberFormatException
			// and is reported instead of saved.
			next = Integer.parseInt(txtNext.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The next reference must be a number", "Source");
			return;
		}
		// Zero and negative values are refused, so a saved next reference is always at least 1.
		if (next < 1)
		{
			Helper.msgBoxE(this, "The next reference must be 1 or more", "Source");
			return;
		}
		source.setDescription(txtDescription.getText().trim());
		// The selected index picks the letter from LEDGERS, so Sales saves S and Purchase saves P.
		source.setLedger(LEDGERS[cboLedger.getSelectedIndex()]);
		source.setNxt(next);
		doClose(RET_OK);
	}

	private void doClose(int status)
	{
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
