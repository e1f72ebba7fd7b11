/*
 * Shows the day-by-day time rows that WsEngineerTimeByDateDAO.listTimeByJobEngineer returns for
 * one job and worker, and lets the hours and both hourly rates be edited in place. The dialog and
 * its table model share the list times: the model reads and writes its rows directly, Add Day
 * appends rows created through ProcessWsJob and the project engineer time dialog, and Save calls
 * save on every row before closing. A save error keeps the dialog open and shows the message.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.project.ui.ProjectEngineerTimeDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * The time one engineer booked on one job, day by day (ws_engineer_time_by_date): days can be
 * added and their hours and rates changed; Save writes the changed days.
 */
public class EngineerTimeDetailsDialog extends DCSDialog
{
	/**
	 * Column headings by index, matching getValueAt and setValueAt: 0 date, 1 hours, 2 cost rate,
	 * 3 invoice rate, 4 total cost.
	 */
	private static final String[] COLUMNS = { "Date", "Hours", "Cost/Hour", "Invoice/Hour", "Total Cost" };

	private final WsJob job;
	private final Worker worker;
	/**
	 * The model's row index is the index into this list; rows are only ever appended, so indexes
	 * already shown stay valid.
	 */
	private final List<WsEngineerTimeByDateDAO> times = new ArrayList<WsEngineerTimeByDateDAO>();
	private final TimeModel model = new TimeModel();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	private final Action ADD_ACTION = new AbstractAction("Add Day")
	{
		public void actionPerformed(ActionEvent e)
		{
			handleAddDay();
		}
	};

	public EngineerTimeDetailsDialog(WsJob job, Worker worker)
	{
		this.job = job;
		this.worker = worker;
		// Loaded before initComponents, so the table has its rows when the JTable is built and
		// packed to size.
		times.addAll(WsEngineerTimeByDateDAO.listTimeByJobEngineer(job, worker));
		initComponents();
	}

	private void initComponents()
	{
		setTitle("Time of " + worker.getName() + " on job " + job.getJobNumber());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JTable table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(480, 240));
		getContentPane().add(scroll, BorderLayout.CENTER);
		// SAVE_ACTION and CANCEL_ACTION are inherited from DCSDialog and are told apart by the
		// listener below; Add Day runs through its own action.
		setActions(new Action[] { SAVE_ACTION, ADD_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, SAVE_ACTION))
				{
					handleSave();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					dispose();
				}
			}
		});
		pack();
	}

	/**
	 * A new day for the engineer, at the rates of the last day booked (zero when there is none):
	 * its date and hours are entered, and the day saved, in the project's engineer time dialog.
	 */
	private void handleAddDay()
	{
		WsEngineerTimeByDateDAO day = ProcessWsJob.createWsEngineerTimeByDateDAO(worker, job);
		// Today is the starting date; it can be changed in the next dialog.
		day.setDate(new Date());
		if (!times.isEmpty())
		{
			// This is the last row of the list, the last one loaded or added, and not necessarily
			// the latest date. For example, a last row at 25 cost and 40 invoice per hour gives
			// the new day 25 and 40.
			WsEngineerTimeByDateDAO last = times.get(times.size() - 1);
			day.setCostPerHour(last.getCostPerHour());
			day.setInvoicePerHour(last.getInvoicePerHour());
		}
		new ProjectEngineerTimeDialog(day).showMe(false);
		// A day that the other dialog did not make persistent is dropped, so it is never listed.
		if (day.isPersistent())
		{
			times.add(day);
			// The whole table is refreshed because a row was appended at the end.
			model.fireTableDataChanged();
		}
	}

	private void handleSave()
	{
		try
		{
			// Every row is saved in list order, edited or not. The first failing save stops the
			// loop and leaves the dialog open, while the rows before it stay saved.
			for (WsEngineerTimeByDateDAO day : times)
			{
				day.save();
			}
			dispose();
		}
		catch (JDataUserException ex)
		{
			Helper.msgBoxE(this, ex.getMessage(), "Engineer Time");
		}
	}

	private class TimeModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return times.size();
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		public Class<?> getColumnClass(int column)
		{
			// Column 0 returns text that is already formatted. The others are declared BigDecimal,
			// which gives them JTable's number rendering and editing.
			return column == 0 ? String.class : BigDecimal.class;
		}

		public boolean isCellEditable(int row, int column)
		{
			// Only hours, cost/hour and invoice/hour are editable; the date and the total cost are
			// read-only.
			return column >= 1 && column <= 3;
		}

		public Object getValueAt(int row, int column)
		{
			WsEngineerTimeByDateDAO day = times.get(row);
			switch (column)
			{
			case 0:
				return day.getDate() == null ? "" : dateFormat.format(day.getDate());
			case 1:
				return day.getHoursWorked();
			case 2:
				return day.getCostPerHour();
			case 3:
				return day.getInvoicePerHour();
			default:
				// Column 4 reads the total cost straight from the DAO.
				return day.getTotalCost();
			}
		}

		public void setValueAt(Object value, int row, int column)
		{
			// A cleared cell becomes zero; otherwise the value's text is parsed, so "7.5" becomes
			// 7.5.
			BigDecimal amount = value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
			WsEngineerTimeByDateDAO day = times.get(row);
			if (column == 1)
				day.setHoursWorked(amount);
			else if (column == 2)
				day.setCostPerHour(amount);
			else if (column == 3)
				day.setInvoicePerHour(amount);
			// The whole row is repainted, so Total Cost is read back from the DAO after the
			// change.
			fireTableRowsUpdated(row, row);
		}
	}
}
