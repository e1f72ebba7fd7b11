package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The notes of a note group (a query on a ledger transaction), as dlgNoteList and ifrmNoteList
 * show them: the notes in the order written, with when and by whom, and a box to write a new
 * one. The group's notes are rows of table note_list (nsuk, note_group, note = the NoteDB
 * number, dat, operator); a group gets its number (sequence NOTE_GROUP) with its first note. In
 * creation mode only notes can be added; otherwise the selected note's text can be changed too.
 */
class NoteListPanel extends JPanel
{
	/** Sequence the note group numbers are taken from. */
	static final String SEQ_NOTE_GROUP = "NOTE_GROUP";

	/**
	 * 0 until the group's first note is written; addNote then takes the group's number from the
	 * sequence.
	 */
	private int noteGroup;

	private boolean creationModeOnly = false;

	private boolean persistentUpdated = false;

	/**
	 * NoteDB numbers in the same order as the table rows, so a selected row index is also the
	 * index of its note; load refills both together.
	 */
	private final List<Integer> notes = new ArrayList<Integer>();

	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Date", "Operator", "Note" }, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			// Rows are read-only; a note's text is changed through the box below and Save Note.
			return false;
		}
	};

	private final JTable table = new JTable(model);

	private final JTextArea txtNote = new JTextArea(4, 40);

	private final JButton butAdd = new JButton("Add Note");

	private final JButton butSave = new JButton("Save Note");

	/** Told of each note written: "NEW" for a new note, then the group's number (Integer). */
	private final java.util.function.Consumer<Object> notify;

	/**
	 * @param noteGroup the group's number; 0 for a new group
	 * @param notify told "NEW" and then the group's number (Integer) after each note written
	 */
	NoteListPanel(int noteGroup, java.util.function.Consumer<Object> notify)
	{
		super(new BorderLayout(0, 5));
		this.noteGroup = noteGroup;
		this.notify = notify;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> {
			// Only the settled selection is handled, so selected() runs once per selection change.
			if (!e.getValueIsAdjusting())
			{
				selected();
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout(0, 2));
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);
		south.add(new JScrollPane(txtNote), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(butAdd);
		buttons.add(butSave);
		south.add(buttons, BorderLayout.SOUTH);
		add(south, BorderLayout.SOUTH);
		butAdd.addActionListener(e -> addNote());
		butSave.addActionListener(e -> saveSelected());
		butSave.setEnabled(false);
		load();
	}

	void setCreationModeOnly(boolean only)
	{
		creationModeOnly = only;
		butSave.setVisible(!only);
		if (only)
		{
			table.clearSelection();
		}
	}

	int getNoteGroupNumber()
	{
		return noteGroup;
	}

	int getNoteCount()
	{
		return notes.size();
	}

	/**
	 * Whether a note was added to (or changed in) a group that was already stored.
	 */
	boolean persistentItemUpdated()
	{
		return persistentUpdated;
	}

	private void load()
	{
		model.setRowCount(0);
		notes.clear();
		if (noteGroup == 0)
		{
			return;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// nsuk decides the order of notes with the same dat.
			ps = DBConnection.getConnection().prepareStatement(
					"select note, dat, operator from note_list where note_group = ? order by dat, nsuk");
			ps.setInt(1, noteGroup);
			rs = ps.executeQuery();
			while (rs.next())
			{
				int note = rs.getInt(1);
				notes.add(Integer.valueOf(note));
				model.addRow(new Object[] { rs.getTimestamp(2), operatorName(rs.getInt(3)), NoteDB.GetNote(note) });
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the notes of group " + noteGroup, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private static String operatorName(int cod)
	{
		try
		{
			// Any failure to look up the operator shows the bare code instead, so one unknown
			// operator does not stop the list loading.
			return Operator.getOperatorName(cod).trim();
		}
		catch (RuntimeException e)
		{
			return String.valueOf(cod);
		}
	}

	private void selected()
	{
		int row = table.getSelectedRow();
		// In creation mode a selection never loads the note for editing.
		if (creationModeOnly || row < 0)
		{
			butSave.setEnabled(false);
			return;
		}
		txtNote.setText(NoteDB.GetNote(notes.get(row).intValue()));
		butSave.setEnabled(true);
	}

	/**
	 * Writes the typed text as a new note of the group (giving a new group its number).
	 */
	private void addNote()
	{
		String text = txtNote.getText().trim();
		if (text.length() == 0)
		{
			Helper.msgBoxW(this, "Type the note first", "Notes");
			return;
		}
		// Taken before a new group gets its number, so persistentUpdated only reports notes added
		// to a group that already existed.
		boolean stored = noteGroup != 0;
		final String transaction = "addnote";
		boolean success = false;
		// The new group number, the note and its note_list row are committed together, or rolled
		// back together on failure.
		DBConnection.startTransaction(transaction);
		PreparedStatement ps = null;
		try
		{
			if (noteGroup == 0)
			{
				noteGroup = Sequences.getNext(SEQ_NOTE_GROUP);
			}
			int note = NoteDB.CreateNote(text);
			ps = DBConnection.getConnection().prepareStatement(
					"insert into note_list (note_group, note, dat, operator) values (?, ?, ?, ?)");
			ps.setInt(1, noteGroup);
			ps.setInt(2, note);
			ps.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			ps.setInt(4, SystemInfo.OPERATOR_LOGGED_IN);
			ps.executeUpdate();
			success = true;
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot add a note to group " + noteGroup, e);
		}
		finally
		{
			Helper.close(ps);
			DBConnection.commitOrRollback(transaction, success);
		}
		if (stored)
		{
			persistentUpdated = true;
		}
		// Reached only after a commit; a failure has already thrown.
		txtNote.setText("");
		load();
		// "NEW" always comes before the group's number.
		notify.accept("NEW");
		notify.accept(Integer.valueOf(noteGroup));
	}

	/**
	 * Writes the typed text over the selected note.
	 */
	private void saveSelected()
	{
		int row = table.getSelectedRow();
		String text = txtNote.getText().trim();
		if (creationModeOnly || row < 0 || text.length() == 0)
		{
			return;
		}
		// Only the text of the note changes; its note_list row, date and operator stay.
		NoteDB.EditNote(notes.get(row).intValue(), text);
		persistentUpdated = true;
		load();
		notify.accept(Integer.valueOf(noteGroup));
	}
}
