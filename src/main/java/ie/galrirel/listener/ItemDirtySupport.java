package ie.galrirel.listener;

/**
 * An editor that wants to know when any of its fields was changed by the user.
 * @see ItemDirtyListener
 */
public interface ItemDirtySupport
{
	/** Called each time one of the watched fields changes. */
	void setDirty();
}
