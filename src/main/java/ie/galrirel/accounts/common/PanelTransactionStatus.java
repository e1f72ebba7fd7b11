package ie.galrirel.accounts.common;

import ie.galrirel.accounts.nominal.NominalBatch;

import java.awt.FlowLayout;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The part of the main window's status bar that shows the state of the current module's
 * transactions: the nominal batch in use in the nominal ledger, the operating date in the sales
 * ledger.
 */
public class PanelTransactionStatus extends JPanel
{
	public static final int MODE_NOMINAL = 1;
	public static final int MODE_SALES = 2;

	/**
	 * Any mode other than MODE_NOMINAL shows the operating date.
	 */
	private int mode = MODE_NOMINAL;
	private JLabel lblStatus = new JLabel();

	public PanelTransactionStatus()
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		lblStatus.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
		add(lblStatus);
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Switches what the panel shows and refreshes it.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
		doRefresh();
	}

	public void doRefresh()
	{
		if (mode == MODE_NOMINAL)
		{
			NominalBatch batch = SystemInfo.getNominalBatch();
			lblStatus.setText(batch == null ? "No batch" : "Batch " + batch.getBatchNumber());
		}
		else
		{
			// The operating date is set only once the main window has initialised.
			String date = "";
			try
			{
				// A null operating date ends up in the catch below, and the label then reads "Date
				// " with no date.
				date = new SimpleDateFormat("dd/MM/yyyy").format(SystemInfo.getOperatingDate());
			}
			catch (NullPointerException e)
			{
			}
			lblStatus.setText("Date " + date);
		}
		// The label's width changes with its text, so the layout is redone.
		revalidate();
		repaint();
	}
}
