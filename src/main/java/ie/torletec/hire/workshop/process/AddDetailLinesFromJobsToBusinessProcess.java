/*
 * Turns workshop jobs into lines on a business process. For each job it finds the linked contract
 * header and copies it in, then adds one sale line per spare part used and one per labour entry.
 * The list entry point also records each job in the process's job list and starts with an empty
 * header list. The single-job entry point does neither, so it keeps the headers collected by
 * earlier calls on the same instance.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.ProcessCopyDocument;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsSparesUsed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDetailLinesFromJobsToBusinessProcess {

    private List<WsJob> wsJobs;
    private BusinessProcess thisBusinessProcess;
    private List<DetailLine> detailLines = new ArrayList<DetailLine>();
    /**
     * Headers found so far, each also added to the process's selected contracts.
     */
    private List<Chead> cheads = new ArrayList<Chead>();

    public void addDetailLinesToProcess(List<WsJob> jobs, BusinessProcess businessProcess) {
        // A null or empty list returns at once and leaves the stored process and jobs unchanged.
        if (jobs == null || jobs.isEmpty()) {
            return;
        }

        this.wsJobs = jobs;
        this.thisBusinessProcess = businessProcess;

        populateDetailLinesFromWsJobs();
    }

    public void addDetailLinesToProcess(WsJob job, BusinessProcess businessProcess) {
        if (job == null) {
            return;
        }

        this.thisBusinessProcess = businessProcess;

        populateDetailLinesFromWsJob(job);
        populateDetailLinesFromWsJobSpares(job);
    }


    private void populateDetailLinesFromWsJobs() {

        // Fresh lists on each list call, so headers from an earlier call are not carried over.
        this.cheads = new ArrayList<Chead>();
        this.detailLines = new ArrayList<DetailLine>();

        for (WsJob wsJob : this.wsJobs) {
            // The job is added to the process before any of its lines are created.
            this.thisBusinessProcess.getJobs().add(wsJob);
            populateDetailLinesFromWsJob(wsJob);
            populateDetailLinesFromWsJobSpares(wsJob);
        }
    }

    private void populateDetailLinesFromWsJob(WsJob wsJob) {
        // A job with no link, or whose lookup raises not-found, adds no contract lines, but its
        // spares and labour are still added by the caller.
        try {
            WsJobChead cheadLink = WsJobChead.findByJob(wsJob);
            if (cheadLink != null) {
                Chead myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
                if (myChead != null) {
                    this.cheads.add(myChead);
                    this.thisBusinessProcess.getSelectedContracts().add(myChead);
                    ProcessCopyDocument copyDocument = new ProcessCopyDocument();
                    // A new copier is used for each header and is given the job as well as the
                    // header.
                    copyDocument.loadDocument(this.thisBusinessProcess, myChead, wsJob);
                }
            }
        } catch (JDataNotFoundException ignored) {
        }

    }

    private void populateDetailLinesFromWsJobSpares(WsJob wsJob) {
        // One ProcessWsJobSpecial per job supplies both lists and is attached to every line made
        // for that job.
        ProcessWsJobSpecial myJobProcess = new ProcessWsJobSpecial(wsJob);
        WsSparesUsed elem;
        SaleLine aSaleLine;
        for (Iterator it = myJobProcess.getSparesList().iterator(); it.hasNext();) {
            elem = (WsSparesUsed) it.next();
            // For each line: create it, fill in product and quantity, link it to the job process,
            // add it to the contract table, then save it.
            aSaleLine = this.thisBusinessProcess.addNewSale();
            this.thisBusinessProcess.addSaleLineX(aSaleLine, elem.getProductType(), elem.getQuantity());
            // A note of 0 means none, so the default note on the new line is left in place.
            if (elem.getNote() != 0){
                aSaleLine.setNote(elem.getNote());
            }
            aSaleLine.setProcessWsJobSpecial(myJobProcess);
            this.thisBusinessProcess.getContractTM().addDetailLine((DetailLine) aSaleLine);

            this.thisBusinessProcess.saveNewSale(aSaleLine);
        }
        // Labour entries are cast to InterfaceEngineerTime and billed with hours worked as the
        // quantity, and no note is copied.
        for (Object labour : myJobProcess.getLabourList()) {
            ie.torletec.interfaces.InterfaceEngineerTime time = (ie.torletec.interfaces.InterfaceEngineerTime) labour;
            aSaleLine = this.thisBusinessProcess.addNewSale();
            this.thisBusinessProcess.addSaleLineX(aSaleLine, time.getMyProductType(), time.getHoursWorked());
            aSaleLine.setProcessWsJobSpecial(myJobProcess);
            this.thisBusinessProcess.getContractTM().addDetailLine((DetailLine) aSaleLine);

            this.thisBusinessProcess.saveNewSale(aSaleLine);
        }
    }


    private void removeCurrentDetailLinesFromBusinessProcess() {

        this.thisBusinessProcess.getDetailTM().removeAllDataRows();

        for (Object detailLine : this.thisBusinessProcess.getDocument().getSaleLines()) {
            this.thisBusinessProcess.removeLine((DetailLine) detailLine);
        }

        this.thisBusinessProcess.getDocument().getSaleLines().clear();
    }

    private void addDetailLinesToBusinessProcess() {
        ProcessCopyDocument copyDocument = new ProcessCopyDocument();

        for (Chead chead : this.cheads) {
            copyDocument.loadDocument(this.thisBusinessProcess, chead);
        }
    }
}
