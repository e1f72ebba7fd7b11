/*
 * Two tests call NoteDB's static methods on the jtest database. One counts a note's links up and
 * down, and the other uses updateNote to create a note, edit it and blank it.
 */
package ie.galrirel.accounts.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Notes are shared by link count: the note goes only when its last link is taken away; blank
 * text takes the note away.
 */
public class NoteDBTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Test
	public void noteGoesWithItsLastLink()
	{
		int note = NoteDB.CreateNote("first text");
		assertEquals("first text", NoteDB.GetNote(note));
		// A new note starts with one link; link makes two, so the first unLink leaves the text in
		// place.
		assertTrue(NoteDB.link(note));
		assertTrue(NoteDB.unLink(note));
		assertEquals("first text", NoteDB.GetNote(note));
		assertTrue(NoteDB.unLink(note));
		// A removed note reads back as an empty string, and editing it fails.
		assertEquals("", NoteDB.GetNote(note));
		assertFalse(NoteDB.EditNote(note, "too late"));
	}

	@Test
	public void updateNoteCreatesEditsAndRemoves()
	{
		Integer note = NoteDB.updateNote(null, "made");
		assertEquals("made", NoteDB.GetNote(note));
		assertEquals(note, NoteDB.updateNote(note, "changed"));
		assertEquals("changed", NoteDB.GetNote(note));
		// Text of spaces only counts as blank, so the note is removed and updateNote returns null.
		assertNull(NoteDB.updateNote(note, "  "));
		assertEquals("", NoteDB.GetNote(note));
	}
}
