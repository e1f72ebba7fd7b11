package ie.galrirel.JData;

/**
 * Asks the user to confirm an action before a process goes on (typically a screen showing a
 * Yes/No box).
 */
public interface Confirmer
{
	/** Whether the user agrees to go on. */
	boolean confirm();
}
