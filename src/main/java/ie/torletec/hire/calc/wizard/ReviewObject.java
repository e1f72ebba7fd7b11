package ie.torletec.hire.calc.wizard;

import ie.torletec.hire.Chead;

/**
 * A suspended contract in the continuing hire review, with the operator's choice whether to
 * release it (take it off suspension) in this run.
 */
public class ReviewObject extends Chead
{
	/**
	 * False by default: a contract is released only when the operator ticks it.
	 */
	private boolean release = false;

	/** Wraps the contract's own row, so saving the review object saves the contract. */
	public ReviewObject(Chead head)
	{
		// Shares the contract's row, not a copy.
		super(head.getRow());
	}

	public boolean getRelease()
	{
		return release;
	}

	public void setRelease(boolean release)
	{
		this.release = release;
	}
}
