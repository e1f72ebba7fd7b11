/*
 * Shows the given contract read-only: it is wrapped in a ProcessModifyContract and passed to a
 * Loader worker that creates the editor, locks it and displays it.
 */
package ie.torletec.hire.contract;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessModifyContract;

/**
 * Opens a hire contract in a view-only document editor.
 */
public class ContractViewer
{
    public ContractViewer(Chead contract)
    {
        ProcessModifyContract process = new ProcessModifyContract();
        process.setDocument(contract);

        // The constructor does no editor work itself; the editor is built in nonGui.
        new Loader(process).go();
    }

    /**
     * Builds and shows the view-only editor off the event thread.
     */
    private class Loader extends DCSSwingWorker
    {
        private ProcessModifyContract process = null;

        public Loader(ProcessModifyContract process)
        {
            this.process = process;
        }

        @Override
        public Void nonGui()
        {
            ifrmBusinessDocumentEditor ibde = ifrmBusinessDocumentEditor.newIFrame(process, false);
            // viewOnly runs before showMe, so the editor is already locked when it appears.
            ibde.viewOnly();
            
            
            ibde.showMe(false);

            return null;
        }
    }
}
