package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.Chead;

/**
 * Contract header linked to WsJobs. Its handleSavingLink method does nothing.
 */
public class JobContractChead extends Chead {

    public JobContractChead() {
    }

    public JobContractChead(JDataRow dr) {
        super(dr);
    }

    /**
     * Overridden to do nothing, so saving this header does not save a link.
     */
    @Override
    public void handleSavingLink() {
    }
}
