/*
 * Makes the CSV report action ask the wrapped Reportable for its report, instead of running the
 * inherited action handling.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.beans.CVSReportAction;
import ie.galrirel.beans.Reportable;

import java.awt.event.ActionEvent;

public class OverrideCVSReportAction extends CVSReportAction
{

    public OverrideCVSReportAction(Reportable reportable)
    {
        super(reportable);
    }

    public void actionPerformed(ActionEvent e)
    {
        getReportable().getReport();
    }
}
