package ie.galrirel.accounts.commonUI;

/**
 * A screen that tracks unsaved edits: {@link DirtyChecker} calls dirty() when the user changes
 * one of its fields; the screen calls clean() itself once the edits are saved or loaded afresh.
 */
public interface Dirtyable
{
	/** An edit has been made that is not saved yet. */
	void dirty();

	/** There are no unsaved edits. */
	void clean();
}
