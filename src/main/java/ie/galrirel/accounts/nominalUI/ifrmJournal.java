/*
 * Lets the user build a journal's lines in a Swing internal frame and post them as a batch. All
 * the lines and header values live in the ProcessJournal. init binds the source combo, date and
 * line table to that process's own models, so the table shows whatever the process holds. Adding,
 * editing and deleting a line, and the spreadsheet import, each change the process and then call
 * showTotals, because the totals label is not bound to the model. handlePost checks the lines,
 * source, date and balance first, and only then copies the header fields into the process and
 * posts it.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.JournalDetailEntry;
import ie.galrirel.accounts.nominal.ProcessJournal;
import ie.galrirel.accounts.nominal.ProcessRecurringJournal;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Journal entry: the lines of a nominal journal (entered one by one, or read from a spreadsheet),
 * its source and date, and posting it as a batch once debits equal credits. A recurring journal
 * shown here is posted as its next occurrence.
 */
public class ifrmJournal extends DCSInternalFrame
{
	/**
	 * The one holder of lines and header values for this frame; the table model, source model and
	 * totals all come from it.
	 */
	private final ProcessJournal process;
	/**
	 * Matched in the frame's action listener by isEventFiredByAction; any other action closes the
	 * frame.
	 */
	private final Action POST_ACTION = createStandardAction("Post", "Post the journal", PROCESS_ICON);
	private DCSComboBoxModel sourceModel;
	private final JComboBox cboSource = new JComboBox();
	private final beanDatePicker beanDate = new beanDatePicker();
	private final JTextField txtNote = new JTextField(30);
	private final JTable tblLines = new JTable();
	private final JLabel lblTotals = new JLabel();

	/** A new nominal journal. */
	public static ifrmJournal newIFrame()
	{
		// A fresh process of type ProcessJournal.JOURNAL, so the title becomes "Journal Entry".
		return new ifrmJournal(new ProcessJournal(ProcessJournal.JOURNAL, "N"));
	}

	/** The journal screen for a prepared journal (e.g. a recurring journal). */
	public static ifrmJournal newIFrame(ProcessJournal process)
	{
		return new ifrmJournal(process);
	}

	/**
	 * The title depends on the journal type: ACCRUAL gives "Accrual" and every other type gives
	 * "Journal Entry". Layout is built before init binds the models and values.
	 */
	private ifrmJournal(ProcessJournal process)
	{
		this.process = process;
		setTitle(process.getJournalType() == ProcessJournal.ACCRUAL ? "Accrual" : "Journal Entry");
		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		initComponents();
		init();
	}

	@Override
	public String getMenuName()
	{
		// The menu entry uses the title, so accrual frames and journal frames are named apart.
		return getTitle();
	}

	private void initComponents()
	{
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header.add(new JLabel("Source"));
		header.add(cboSource);
		header.add(new JLabel("Date"));
		header.add(beanDate);
		header.add(new JLabel("Note"));
		header.add(txtNote);

		JPanel lineButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton btnAdd = new JButton("Add Line");
		JButton btnEdit = new JButton("Edit Line");
		JButton btnDelete = new JButton("Delete Line");
		JButton btnSpreadsheet = new JButton("From Spreadsheet...");
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleAdd();
			}
		});
		btnEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleEdit();
			}
		});
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleDelete();
			}
		});
		btnSpreadsheet.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleSpreadsheet();
			}
		});
		lineButtons.add(btnAdd);
		lineButtons.add(btnEdit);
		lineButtons.add(btnDelete);
		lineButtons.add(btnSpreadsheet);
		lineButtons.add(lblTotals);

		tblLines.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click opens the same edit dialog as the Edit Line button, for the
				// selected row.
				if (e.getClickCount() == 2)
					handleEdit();
			}
		});
		JScrollPane scroll = new JScrollPane(tblLines);
		scroll.setPreferredSize(new Dimension(700, 250));

		JPanel centre = new JPanel(new BorderLayout());
		centre.add(scroll, BorderLayout.CENTER);
		centre.add(lineButtons, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(centre, BorderLayout.CENTER);

		setActions(new Action[] { POST_ACTION, CANCEL_ACTION });
		// Post runs handlePost; Cancel, or any other action, closes the frame without posting.
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, POST_ACTION))
					handlePost();
				else
					doDefaultCloseAction();
			}
		});
	}

	private void init()
	{
		// A process that already carries a source has it trimmed before it is selected by shadow
		// value. A process without a date starts on the system operating date.
		sourceModel = process.getSourceCBM();
		cboSource.setModel(sourceModel);
		if (process.getJournalSource() != null)
			sourceModel.setSelectedViaShadow(process.getJournalSource().trim());
		beanDate.setDate(process.getJournalDate() == null ? SystemInfo.getOperatingDate() : process.getJournalDate());
		tblLines.setModel(process.getDetailTM());
		showTotals();
	}

	private String getSource()
	{
		// Returns null when nothing is selected; handlePost uses that null to refuse posting.
		Object shadow = sourceModel.getSelectedShadow();
		return shadow == null ? null : shadow.toString().trim();
	}

	private void showTotals()
	{
		// The totals are read from the process each time, so this must follow every change to the
		// lines.
		lblTotals.setText("   Debit " + process.getDebit() + "   Credit " + process.getCredit() + "   Difference "
			+ process.getDifference());
	}

	private JournalDetailEntry newLine()
	{
		// A new line takes the header's current source and date, so lines added after the header
		// changes carry the new values.
		JournalDetailEntry entry = new JournalDetailEntry();
		entry.setSource(getSource());
		entry.setDate(beanDate.getDate());
		return entry;
	}

	private void handleAdd()
	{
		JournalDetailEntry entry = newLine();
		dlgJournalNLDetail dlg = new dlgJournalNLDetail(entry, getSource());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// The line reaches the process only when the dialog returns RET_OK; on cancel the new
		// entry is dropped.
		if (dlg.getReturnStatus() == dlgJournalNLDetail.RET_OK)
		{
			process.addNewLine(entry);
			showTotals();
		}
	}

	private void handleEdit()
	{
		int row = tblLines.getSelectedRow();
		if (row < 0)
			return;
		// The process indexes its lines by model row, so the view row is converted; this keeps the
		// right line if the table is ever sorted.
		row = tblLines.convertRowIndexToModel(row);
		JournalDetailEntry entry = process.getLine(row);
		dlgJournalNLDetail dlg = new dlgJournalNLDetail(entry, getSource());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if (dlg.getReturnStatus() == dlgJournalNLDetail.RET_OK)
		{
			process.updateLine(entry, row);
			showTotals();
		}
	}

	private void handleDelete()
	{
		int row = tblLines.getSelectedRow();
		if (row < 0)
			return;
		process.removeLine(tblLines.convertRowIndexToModel(row));
		showTotals();
	}

	private void handleSpreadsheet()
	{
		// The header source and date go into the process before the spreadsheet dialog reads it.
		// Totals are refreshed after the dialog closes, whatever its outcome.
		process.setJournalSource(getSource());
		process.setJournalDate(beanDate.getDate());
		DlgJournalFromSpreadSheet dlg = new DlgJournalFromSpreadSheet(process, new HashMap());
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		showTotals();
	}

	private void handlePost()
	{
		// The checks run in order and the first one that fails shows its message and returns, so
		// nothing is posted.
		if (tblLines.getRowCount() == 0)
		{
			Helper.msgBoxE(this, "The journal has no lines", "Journal");
			return;
		}
		if (getSource() == null)
		{
			Helper.msgBoxE(this, "Choose a source for the journal", "Journal");
			return;
		}
		if (beanDate.getDate() == null)
		{
			Helper.msgBoxE(this, "Enter the date of the journal", "Journal");
			return;
		}
		// compareTo is used rather than equals because BigDecimal equals depends on scale: 0.00
		// and 0 are not equal, but they compare as 0.
		if (process.getDifference().compareTo(BigDecimal.ZERO) != 0)
		{
			Helper.msgBoxE(this, "Debits and credits differ by " + process.getDifference(), "Journal");
			return;
		}
		// The header values are written to the process only after every check has passed.
		process.setJournalSource(getSource());
		process.setJournalDate(beanDate.getDate());
		process.setJournalNote(txtNote.getText());
		int batch;
		// A recurring journal posts through runJournal as its next occurrence; any other process
		// posts through completeProcess. Both return the batch number.
		if (process instanceof ProcessRecurringJournal)
			batch = ((ProcessRecurringJournal) process).runJournal();
		else
			batch = process.completeProcess();
		// The message reports the source and batch number, then the frame closes.
		Helper.msgBoxI(this, "Journal posted as batch " + getSource() + " " + batch, "Journal");
		doDefaultCloseAction();
	}
}
