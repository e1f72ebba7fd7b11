package ie.torletec.hire.note.factory;

import ie.galrirel.accounts.common.Note;
import ie.galrirel.accounts.common.SystemConfiguration;

/**
 * Splits a note into its override, private, fuel and standard elements
 * and rebuilds the tagged note text from them.
 */
public class FormattedNoteManager
{
	// XML tag constants.
	public static String FUEL_START_TAG = "FUELSTART ";
	/**
	 * The start and end tags carry a space inside them, so the text between them is kept exactly.
	 * For example, "OVERSTART Drill OVEREND" gives the element "Drill".
	 */
	public static String FUEL_END_TAG = " FUELEND";

	public static String OVERRIDE_START_TAG = "OVERSTART ";
	public static String OVERRIDE_END_TAG = " OVEREND";

	public static String PRIVATE_START_TAG = "PRIVSTART ";
	public static String PRIVATE_END_TAG = " PRIVEND";

	public static String NOTE_START_TAG = "NOTESTART ";
	public static String NOTE_END_TAG = " NOTEEND";

	// Stored original note.
	private String originalNote;

	// Element XML strings.
	private String privateNoteText = "";
	private String overrideDescription = "";
	private String fuelText = "";
	private String standardNoteText = "";

	private boolean isUsingXmlFormattedNote;
	/**
	 * Read once, when the object is built; usingPrivateNotes reads the configuration again on
	 * every call.
	 */
	private String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
	private String plantDesc = "";
	private int prefixLength = 0;

	/**
	 * Empty constructor; the note elements start out empty.
	 */
	public FormattedNoteManager()
	{
	}

	/**
	 * Note Id to analyse.
	 * @param noteId
	 */
	public FormattedNoteManager(int noteId)
	{
		// Must be empty before assignNoteElements runs, so no plant description is put in front of
		// the override.
		this.plantDesc = "";
		// originalNote must not be null, because the element parsing calls methods on it.
		Note note = new Note(Integer.valueOf(noteId));
		originalNote = note.getText();
		assignNoteElements();
	}

	/**
	 * If you already have it, use this.
	 * @param note
	 */
	public FormattedNoteManager(String note)
	{
		this.plantDesc = "";
		originalNote = note;
		assignNoteElements();
	}
	
	/**
	 * Decides which string contains which section of the note.
	 */
	private void assignNoteElements()
	{
		// Cant split it if it doesn't exist!
		if (internalNotePrefix != null && !internalNotePrefix.isEmpty())
		{
			// Left at 0 when there is no prefix, which turns off the prefix checks below.
			prefixLength = internalNotePrefix.length();
		}
		// Individual tag support.
		if (isFormattedNote())
		{
			// In a tagged note, any element whose tags are missing stays empty.
			fuelText = getNoteElement(FUEL_START_TAG, FUEL_END_TAG);
			standardNoteText = getNoteElement(NOTE_START_TAG, NOTE_END_TAG);
			privateNoteText = getNoteElement(PRIVATE_START_TAG, PRIVATE_END_TAG);
			overrideDescription = getNoteElement(OVERRIDE_START_TAG, OVERRIDE_END_TAG);
		}
		else if (!originalNote.isEmpty())
		{
			// Selective support.
			if (SystemConfiguration.overrideEquipmentTypeWithNote())
			{
				// a note shorter than the prefix cannot carry it
				if (originalNote.length() < prefixLength
						|| !originalNote.substring(0, prefixLength).equals(internalNotePrefix))
				{
					overrideDescription = constructOverrideDescription(originalNote);
					privateNoteText = "";
					standardNoteText = "";
				}
				else
				{
					overrideDescription = "";
					privateNoteText = originalNote;
					standardNoteText = "";
				}
			}
			else
			{
				overrideDescription = constructOverrideDescription(originalNote);
				privateNoteText = "";
				standardNoteText = "";
			}
		} else
        {
            // Reached only when the note is empty.
            overrideDescription = "";
            // assign text into "PRIVATE" or "STANDARD" according to prefix
            if (prefixLength > 0)
            {
                // Always false here, since the note is empty, so the text elements keep their
                // earlier values.
                if (originalNote.length() > 0)
                {
                    if (!originalNote.substring(0, prefixLength).equals(internalNotePrefix))
                    {
                        privateNoteText = "";
                        standardNoteText = originalNote;
                    } else
                    {
                        privateNoteText = originalNote;
                        standardNoteText = "";
                    }
                }
            } else
            {
                privateNoteText = "";
                standardNoteText = originalNote;
            }
        }
	}

	/**
	 * Return element contents retrieved from string using tags.
	 * @return contents of element.
	 */
	private String getNoteElement(String startTag, String endTag)
	{
		String noteElement = "";
		// Takes the first match of each tag. If the end tag comes before the start tag, substring
		// throws.
		int startIdx = originalNote.indexOf(startTag);
		int endIdx = originalNote.indexOf(endTag);
		
		// Make sure both tags exist.
		if (startIdx > -1 && endIdx > -1)
		{
			startIdx = startIdx + startTag.length();
			noteElement = originalNote.substring(startIdx, endIdx);
		}
		
		return noteElement;
	}

	public String getOriginalNote()
	{
		return originalNote;
	}

	public void setOriginalNote(String originalNote)
	{
		this.originalNote = originalNote;
	}

	public String getPrivateNoteText()
	{
		return privateNoteText;
	}

	public void setPrivateNoteText(String privateNoteText)
	{
		this.privateNoteText = privateNoteText;
	}

	public String getOverrideDescription()
	{
		return overrideDescription;
	}

	public void setOverrideDescription(String overrideDescription)
	{
		this.overrideDescription = overrideDescription;
	}

	public String getFuelText()
	{
		return fuelText;
	}

	public void setFuelText(String fuelText)
	{
		this.fuelText = fuelText;
	}

    public boolean usingFormattedNote()
    {
        // True whenever the override setting or a prefix is configured, even when the note itself
        // has no tags.
        return SystemConfiguration.overrideEquipmentTypeWithNote() || usingPrivateNotes() || isFormattedNote();
    }


    public boolean usingPrivateNotes()
    {
        String prefix = SystemConfiguration.rentalLineInternalNotePrefix();
        if (prefix != null && !prefix.isEmpty())
        {
            return true;
        }

        return false;
    }

	public boolean isFormattedNote()
	{
		// Works this out again on each call, because setOriginalNote can change the note.
		isUsingXmlFormattedNote = false;
		if (this.getOriginalNote().indexOf(FUEL_START_TAG) > -1 || this.getOriginalNote().indexOf(PRIVATE_START_TAG) > -1 ||
				this.getOriginalNote().indexOf(OVERRIDE_START_TAG) > -1 || this.getOriginalNote().indexOf(NOTE_START_TAG) > -1)
		{
			isUsingXmlFormattedNote = true;
		}
		
		return isUsingXmlFormattedNote;
	}

	public String getNoteText()
	{
		if (usingFormattedNote())
		{
			return getPrivateNoteText();
		}
		else
		{
			return getOriginalNote();
		}
	}

	/**
	 * If using formatted note, sets the private note text;
	 * otherwise replaces the original note.
	 */
	public void setNoteText(String text)
	{
		if (usingFormattedNote())
		{
			setPrivateNoteText(text);
		}
		else
		{
			setOriginalNote(text);
		}
	}

	/**
	 * Build up a note depending on config and element contents.
	 */
	public String buildNoteText()
	{
		if (usingFormattedNote())
		{
			return buildFormattedNoteText();
		}
		else
		{
			return getOriginalNote();
		}
	}

	/**
	 * Builds the customised note text from the elements stored in
	 * this object with appropriate tags.
	 * @return completed note xml string.
	 */
	public String buildFormattedNoteText()
	{
		// Elements always go out in the order override, private, fuel, standard, and empty ones
		// are dropped. For example, override "A" with private "B" gives "OVERSTART A
		// OVERENDPRIVSTART B PRIVEND".
		StringBuilder formattedNoteText = new StringBuilder("");

		formattedNoteText.append(addTags(getOverrideDescription(), OVERRIDE_START_TAG, OVERRIDE_END_TAG));
		formattedNoteText.append(addTags(getPrivateNoteText(), PRIVATE_START_TAG, PRIVATE_END_TAG));
		formattedNoteText.append(addTags(getFuelText(), FUEL_START_TAG, FUEL_END_TAG));
		formattedNoteText.append(addTags(getStandardNote(), NOTE_START_TAG, NOTE_END_TAG));
		return formattedNoteText.toString();
	}

	private String addTags(String text, String startTag, String endTag)
	{
		StringBuilder taggedText = new StringBuilder("");
    	
    	if (text != null && !text.isEmpty())
    	{
    		taggedText.append(startTag);
    		taggedText.append(text);
    		taggedText.append(endTag);
    	}
    	
    	return taggedText.toString();
	}

	public String getStandardNote()
	{
		return standardNoteText;
	}

	public void setStandardNote(String standardNote)
	{
		standardNoteText = standardNote;
	}

	/**
	 * Set plant description and then call assign elements again to reconstruct override.
	 */
	public void setPlantDescription(String desc)
	{
		// Dont call assign elements if just setting to empty string.
		if (desc != null && !desc.isEmpty())
		{
			this.plantDesc = desc;
			assignNoteElements();
		}
	}

	/**
	 * Put the plant description into your note for this rental.
	 * @return the plant description followed by the note, or the note alone.
	 */
	public String constructOverrideDescription(String orig)
	{
		if (plantDesc != null && !plantDesc.isEmpty())
		{
			StringBuilder constructedString = new StringBuilder(plantDesc);
			// For example, plant "Drill" with note "x" gives "Drill\nx".
			constructedString.append("\n").append(orig);
			return constructedString.toString();
		}
		return orig;
	}
}
