package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.RentalRate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the hire rates of one plant item (by its plant description code) in a tender: the hour,
 * half day, same day, one to six days, weekend, week and month rates and the minimum charge.
 * A blank rate is stored as none. A new rate takes the day-to-week ratio set for it.
 */
public class DlgChargeRate extends DCSDialog
{
	/**
	 * The rate is changed in place, and only when OK passes every check.
	 */
	private final RentalRate rate;
	private boolean ok = false;

	private final JTextField txtPdesc = new JTextField(12);
	private final JLabel lblPdesc = new JLabel(" ");
	/**
	 * There is one field per label, in this order. values() and the setters in handleOK use the
	 * same positions, so adding a rate means changing all three together.
	 */
	private final String[] names = { "Hour", "Half Day", "Same Day", "Day 1", "Day 2", "Day 3", "Day 4", "Day 5",
			"Day 6", "Weekend", "Week", "Month", "Minimum Charge" };
	private final JTextField[] fields = new JTextField[names.length];

	public DlgChargeRate(RentalRate rate)
	{
		super();
		this.rate = rate;
		setTitle("Plant Rates");
		setModal(true);
		initComponents();
		display();
	}

	/** The day-to-week ratio a new rate takes (none when null). */
	public void setDefaultDaytoWeekRatio(DayToWeekRatioHdrDAO ratio)
	{
		// Only an unsaved rate that has no ratio yet takes the default. A stored rate, or one
		// already given a ratio, keeps its own.
		if (!rate.isPersistent() && rate.getDayToWeekRatioHdrDAO() == null)
			rate.setDayToWeekRatioHdrDAO(ratio);
	}

	private void initComponents()
	{
		JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
		grid.add(new JLabel("Plant Code"));
		JPanel code = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		code.add(txtPdesc);
		code.add(lblPdesc);
		grid.add(code);
		for (int i = 0; i < names.length; i++)
		{
			fields[i] = new JTextField(10);
			fields[i].setHorizontalAlignment(JTextField.RIGHT);
			grid.add(new JLabel(names[i]));
			grid.add(fields[i]);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(btnOK);
		pack();
	}

	/**
	 * Same order as names: index 0 is the hour rate and index 12 is the minimum charge.
	 */
	private BigDecimal[] values()
	{
		return new BigDecimal[] { rate.getHr(), rate.getHalfDay(), rate.getSame(), rate.getDay1(), rate.getDay2(),
				rate.getDay3(), rate.getDay4(), rate.getDay5(), rate.getDay6(), rate.getWeekend(), rate.getWeek(),
				rate.getMonth(), rate.getMinCharge() };
	}

	private void display()
	{
		// A stored rate shows its plant code read-only. handleOK still writes it back, trimmed.
		txtPdesc.setText(rate.getPdesc() == null ? "" : rate.getPdesc().trim());
		// a stored rate keeps its plant item
		txtPdesc.setEditable(!rate.isPersistent());
		BigDecimal[] v = values();
		for (int i = 0; i < v.length; i++)
			fields[i].setText(v[i] == null ? "" : v[i].toString());
	}

	private void handleOK()
	{
		String pdesc = txtPdesc.getText().trim();
		if (pdesc.length() == 0)
		{
			Helper.msgBoxE(this, "Please enter the plant code", "Plant code needed");
			return;
		}
		PlantDesc plant;
		try
		{
			// The code must name an existing plant item. Its description is copied onto the rate
			// below.
			plant = PlantDesc.findbyPK(pdesc);
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(this, "There is no plant item " + pdesc, "Unknown plant");
			return;
		}
		BigDecimal[] v = new BigDecimal[fields.length];
		for (int i = 0; i < fields.length; i++)
		{
			String s = fields[i].getText().trim();
			// A blank field stays null, which stores no rate for that period.
			if (s.length() == 0)
				continue;
			// Every check returns before any setter runs, so a refused entry leaves the rate
			// untouched.
			try
			{
				v[i] = new BigDecimal(s);
			}
			catch (NumberFormatException e)
			{
				Helper.msgBoxE(this, "The " + names[i] + " rate is not a number", "Rates");
				return;
			}
			// Zero is accepted. Only negative rates are refused.
			if (v[i].signum() < 0)
			{
				Helper.msgBoxE(this, "The " + names[i] + " rate may not be negative", "Rates");
				return;
			}
		}
		rate.setPdesc(pdesc);
		rate.setPDescDesc(plant.getDesc1());
		rate.setHr(v[0]);
		rate.setHalfDay(v[1]);
		rate.setSame(v[2]);
		rate.setDay1(v[3]);
		rate.setDay2(v[4]);
		rate.setDay3(v[5]);
		rate.setDay4(v[6]);
		rate.setDay5(v[7]);
		rate.setDay6(v[8]);
		rate.setWeekend(v[9]);
		rate.setWeek(v[10]);
		rate.setMonth(v[11]);
		rate.setMinCharge(v[12]);
		// Only reached after all thirteen rates are set. ok() and getReturnStatus() both read this
		// flag.
		ok = true;
		dispose();
	}

	/** True when OK was pressed and the rate was changed. */
	public boolean ok()
	{
		return ok;
	}

	/** 1 when OK was pressed and the rate was changed, 0 when cancelled. */
	public int getReturnStatus()
	{
		return ok ? 1 : 0;
	}
}
