/*
 * Records one reading for a meter of an item. A new, unstored meter lets the user pick its named
 * meter, and an existing meter keeps the named meter it has. On OK the dialog checks the value
 * and, for a new meter, either switches to the item's existing meter for that named meter or
 * assigns the named meter. It then passes the meter and the value to the model.
 */
package ie.torletec.hire.workshop.meters.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.WsMeterDAO;
import ie.torletec.hire.WsNamedMeter;
import ie.torletec.hire.workshop.meters.MetersManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Takes one meter reading: the named meter (fixed once the meter is stored) and the value read.
 * OK hands both to the model, which stores the reading and tells its observers.
 */
public class DlgTakeMeterReading extends DCSDialog
{
	/**
	 * Not final because handleOK may swap it for an existing meter that has the same named meter.
	 */
	private WsMeterDAO wsMeterDAO;
	private final TakeMeterReadingModel model;
	private final MetersManager metersManager;

	private OmniCombo cboMeter;
	private JTextField txtReading;

	public DlgTakeMeterReading(WsMeterDAO wsMeterDAO, TakeMeterReadingModel model, MetersManager metersManager)
	{
		this.wsMeterDAO = wsMeterDAO;
		this.model = model;
		this.metersManager = metersManager;
		initComponents();
	}

	private void initComponents()
	{
		setTitle("Take Meter Reading");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(new JLabel("Meter"), gbc);
		gbc.gridy = 1;
		panel.add(new JLabel("Reading"), gbc);

		cboMeter = model.getNamedMeterCombo(wsMeterDAO);
		// A stored meter already has its named meter, so the choice is locked.
		cboMeter.setEnabled(!wsMeterDAO.isPersistent());
		txtReading = new JTextField(12);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(cboMeter, gbc);
		gbc.gridy = 1;
		panel.add(txtReading, gbc);
		getContentPane().add(panel);

		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					handleOK();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					dispose();
				}
			}
		});
		pack();
	}

	private void handleOK()
	{
		BigDecimal value;
		try
		{
			// The text is trimmed first. "12.5" parses, but "12,5" or an empty field throws and
			// leads to the message below.
			value = new BigDecimal(txtReading.getText().trim());
		}
		catch (NumberFormatException ex)
		{
			Helper.msgBoxI(this, "Enter the meter reading as a number.", "Meter Reading");
			txtReading.requestFocus();
			return;
		}
		// The named meter is chosen and checked only for a meter that has not been stored yet.
		if (!wsMeterDAO.isPersistent())
		{
			WsNamedMeter namedMeter = (WsNamedMeter) cboMeter.getSelectedItem();
			if (namedMeter == null)
			{
				Helper.msgBoxI(this, "Choose the meter read.", "Meter Reading");
				return;
			}
			// An item keeps one meter per named meter: reuse the one it already has.
			WsMeterDAO existing = metersManager.findWsMeterDAOForThisNamedMeter(namedMeter.getNsuk());
			// With an existing meter, the new unsaved object is dropped and the reading goes to
			// the stored meter instead, so the item does not get a second meter for the same named
			// meter.
			if (existing != null)
			{
				wsMeterDAO = existing;
			}
			else
			{
				wsMeterDAO.setNamedMeter(namedMeter.getNsuk());
			}
		}
		// Runs only after a valid number and, for a new meter, a named meter; the dialog closes
		// only after this call returns.
		model.saveMeterReading(wsMeterDAO, value);
		dispose();
	}
}
