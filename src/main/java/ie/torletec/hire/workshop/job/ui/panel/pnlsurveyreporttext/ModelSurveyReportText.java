/*
 * Reads a job's survey report text as the note whose id is stored on the job's extension record.
 * setWsJob must be called before getSurveyReportText.
 */
package ie.torletec.hire.workshop.job.ui.panel.pnlsurveyreporttext;

import ie.galrirel.accounts.common.NoteDB;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobExt;

public class ModelSurveyReportText {

	private WsJob wsJob;
	private WsJobExt wsJobExt;
	
	public void setWsJob(WsJob wsJob) {
		this.wsJob = wsJob;
	}
	
	public String getSurveyReportText() {
		// The extension record is fetched again on every call and cached in the field, so the text
		// reflects the job's current extension.
		wsJobExt = wsJob.getMyWsJobExt();
		return NoteDB.GetNote(wsJobExt.getSurveyTextNoteId());
	}

}
