/*
 * Makes the print report action ask the wrapped Reportable for its report, instead of running the
 * inherited action handling.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.beans.PrintReportAction;
import ie.galrirel.beans.Reportable;

import java.awt.event.ActionEvent;

public class OverridePrintReportAction extends PrintReportAction
{
    public OverridePrintReportAction(Reportable reportable)
    {
        super(reportable);
    }

    public void actionPerformed(ActionEvent e)
    {
        getReportable().getReport();
    }
}
