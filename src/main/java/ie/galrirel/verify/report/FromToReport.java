package ie.galrirel.verify.report;

import ie.galrirel.common.Period;

/**
 * A report run over a range of periods: it is given the first and last period, then run.
 * Implementations have a public no-argument constructor, as the parameter dialog makes a fresh
 * one for each run.
 */
public interface FromToReport
{
	/**
	 * Both periods are set before go() is called.
	 */
	void setFrom(Period from);

	void setTo(Period to);

	/** Runs the report (off the event thread) and shows the result. */
	void go();
}
