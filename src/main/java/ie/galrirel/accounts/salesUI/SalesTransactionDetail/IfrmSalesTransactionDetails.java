package ie.galrirel.accounts.salesUI.SalesTransactionDetail;

import ie.galrirel.accounts.common.IfrmEnquiry;

import javax.swing.SwingUtilities;

/**
 * The sales transaction details enquiry: every hire, sale and disposal line of the invoices and
 * credit notes that meet the criteria.
 */
public class IfrmSalesTransactionDetails extends IfrmEnquiry
{
	private IfrmSalesTransactionDetails()
	{
		super(new PnlSalesTransactionDetails());
	}

	public static IfrmSalesTransactionDetails newIFrame()
	{
		return new IfrmSalesTransactionDetails();
	}

	/**
	 * After a run the lines collected by the process are put in a fresh model and shown.
	 */
	@Override
	protected void postLoad()
	{
		// Queued on the event thread, so the table and report icons are touched only from Swing's
		// own thread after the run.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ProcessSalesTransactionDetails process = ((PnlSalesTransactionDetails) getThisEnquiry()).getProcess();
				// The table takes the process's model before the lines are put in it; report icons
				// are enabled only once it is filled.
				getTable().setModel(process.getTM());
				process.populateTableModelFromSalesTransactionDetailBeans();
				setReportIconsEnabled(true);
			}
		});
	}
}
