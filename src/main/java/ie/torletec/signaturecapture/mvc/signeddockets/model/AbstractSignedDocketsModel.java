/*
 * Base model for a signed-dockets table: it turns a selected row index into a SignedDocketBean
 * through the BeanTableModel of the injected DocketStrategy, then previews or prints that bean's
 * file. setDocketStrategy has to run before any row handling, because getBeanTableModel delegates
 * to the strategy. Subclasses supply copyFilesToLocal, which writes one row's docket to a new
 * spooler file and leaves its path in the shared localFileName field. getLocalDocketFileList reads
 * that field straight after each copy to build its list.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.jobcard.report.DocumentReport;
import ie.torletec.signaturecapture.management.SignatureCaptureManagePreview;
import ie.torletec.signaturecapture.management.SignatureCaptureManagePrint;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.DocketStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;

public abstract class AbstractSignedDocketsModel extends Observable implements SignedDocketsModel {

    private DocketStrategy docketStrategy;
    protected SignatureCaptureManagePreview signatureCapturePreview = new SignatureCaptureManagePreview();
    protected SignatureCaptureManagePrint signatureCapturePrint = new SignatureCaptureManagePrint();
    DocumentReport report = new DocumentReport();
    protected List<File> localDocketFiles = new ArrayList<>();
    protected String localFileName;
    /**
     * Static, so every model instance in the JVM shares it; it holds the last millisecond value
     * handed out, and the synchronized method guards it.
     */
    private static long lastFileTime;

    /**
     * A spooler file name from the current time in milliseconds, moved forward when needed so that
     * copies made in the same millisecond get distinct names; e.g. c:\dcs-java\spooler\1700000000000.pdf.
     */
    protected static synchronized String nextLocalFileName() {
        // Taking the maximum also keeps names rising if the clock moves backwards.
        lastFileTime = Math.max(new Date().getTime(), lastFileTime + 1);
        return "c:\\dcs-java\\spooler\\" + lastFileTime + ".pdf";
    }

    @Override
    public void setDocketStrategy( DocketStrategy docketStrategy ) {
        this.docketStrategy = docketStrategy;
    }

    @Override
    public void handleViewDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        viewDocket(bean.getFilename());
    }

    protected SignedDocketBean getBeanFromRowId( int selectedRow ) {
        return (SignedDocketBean) getBeanTableModel().getBean(selectedRow);
    }

    private void viewDocket( String filename ) {
        try {
            signatureCapturePreview.previewPdfFile(filename);
        } catch (Exception ex) {
            // Checked and unchecked failures alike are rethrown unchecked, so the handler keeps
            // the interface's throws-free signature.
            throw new RuntimeException("Failed to Preview docket from Repository", ex);
        }
    }

    @Override
    public void handlePrintDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        // Runs before printDocket, which passes report.getJob() to the printer.
        report.getDocketPrintService(false);
        printDocket(bean.getFilename());
    }

    private void printDocket( String filename ) {
        try {
            signatureCapturePrint.printPdfInputStream(filename, report.getJob());
        } catch (Exception ex) {
            throw new RuntimeException("Failed to Print docket from Repository", ex);
        }
    }

    @Override
    public BeanTableModel getBeanTableModel() {
        return docketStrategy.getBeanTableModel();
    }

    // Copies the docket of the given row to a local file and sets localFileName to it
    abstract void copyFilesToLocal( int selectedRow );

    @Override
    public List<File> getLocalDocketFileList() {
        // Rows are copied in table order, and the row count is read again on each pass.
        for (int i = 0; i < getBeanTableModel().getRowCount(); i++) {
            copyFilesToLocal(i);
            // localFileName is the path the subclass just set in copyFilesToLocal, so this line
            // depends on coming after that call; files are appended to localDocketFiles, which
            // keeps entries from any earlier call.
            localDocketFiles.add(new File(localFileName));
        }
        return localDocketFiles;
    }
}
