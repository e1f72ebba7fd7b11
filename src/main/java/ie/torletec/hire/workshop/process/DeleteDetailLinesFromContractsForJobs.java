/*
 * Collects the sale lines of the contract headers linked to a list of workshop jobs when the
 * object is constructed, and deleteSaleLines later marks each of those lines deleted and saves its
 * row.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;

import java.util.ArrayList;
import java.util.List;

public class DeleteDetailLinesFromContractsForJobs
{

	private List<WsJob> wsJobs;
	private List<DetailLine> detailLines = new ArrayList<DetailLine>();

	public DeleteDetailLinesFromContractsForJobs(List<WsJob> jobs)
	{
		this.wsJobs = jobs;

		// Lines are gathered at construction, so deleteSaleLines acts on the lines that existed at
		// that moment.
		populateDetailLinesFromWsJobs();
	}

	/**
	 * Get all linked chead docs for jobs. Get all detail lines from the chead docs
	 */
	private void populateDetailLinesFromWsJobs()
	{
		// A null or empty list leaves nothing to delete.
		if (this.wsJobs == null || this.wsJobs.isEmpty())
		{
			return;
		}
		for (WsJob wsJob : this.wsJobs)
		{
			populateDetailLinesFromWsJob(wsJob);
		}
	}

	private void populateDetailLinesFromWsJob(WsJob wsJob)
	{

		try
		{
			WsJobChead cheadLink = WsJobChead.findByJob(wsJob);
			if (cheadLink != null)
			{
				Chead myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
				if (myChead != null)
				{
					// Lines are appended for each job, so two jobs linked to the same contract add
					// its lines twice, and each of those lines is then saved twice.
					for (Object detailLine : myChead.getSaleLines())
					{
						this.detailLines.add((DetailLine) detailLine);
					}
				}
			}
		}
		catch (JDataNotFoundException ignored) // no detail lines
		{
		}

	}

	/**
	 * Delete all the sale lines
	 */
	public void deleteSaleLines()
	{
		for (DetailLine detailLine : this.detailLines)
		{
			// The flag is set before the save, so the saved row carries the deletion.
			detailLine.setDeleted();
			detailLine.getRow().save();
		}
	}
}
