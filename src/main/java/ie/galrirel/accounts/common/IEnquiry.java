package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSReportJfree8;

import javax.swing.JComponent;

/**
 * An enquiry shown in an enquiry frame (IfrmEnquiry, AbstractEnquiryIFrame): the panel of its
 * criteria, the process that runs it and the report that prints its results.
 */
public interface IEnquiry
{
	/**
	 * The enquiry's name, shown in the frame's title.
	 */
	String getEnquiryName();

	/**
	 * The panel of the enquiry's criteria.
	 */
	JComponent getGUI();

	/**
	 * The report of the results of the last run.
	 */
	DCSReportJfree8 getReport();

	/**
	 * Passes the criteria entered on the panel to the process, before it runs.
	 */
	void prepareProcess();

	/**
	 * The process that runs the enquiry and holds its results.
	 */
	AbstractEnquiryProcess getEnquiryProcess();

	/**
	 * Prints the documents of the selected result rows (model indices).
	 * @param typ the kind of document
	 */
	void handleMultiDocuments(int typ, int[] rows);
}
