/*
 * Polls a signature-capture queue entry every two seconds and tells its own observers once the
 * entry reaches a signed status. On each Swing Timer tick the inner listener builds a QueueManager
 * for the stored id and skips the tick until an archived report exists. It then checks the entry's
 * status. A signed status notifies this object, whose update stops the timer and notifies its
 * observers. Polling starts only when listenForSigCapTableChange is called.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Timer;

/**
 *
 * Used for async listening for a document to be signed.
 * Listener must accept <class>Observable</class> and register with it.
 * The Observer will be notified when the sigcap queue entry reaches a signed status.
 *
 */
public class ListenForSignedDocument extends Observable implements Observer {

    private int hmheadId = 0;
    private Timer documentSignedTimer;

    public ListenForSignedDocument(int hmheadId) {
        this.hmheadId = hmheadId;
    }

    public void listenForSigCapTableChange() {
        setupTimer(2000);
    }

    private void setupTimer(int milliseconds) {
        // Creates and starts the timer only on the first call. Later calls do nothing because the
        // field stays set, even after update has stopped the timer.
        if (documentSignedTimer == null) {
            DocumentSignedActionListener documentSignedListener = new DocumentSignedActionListener();
            documentSignedListener.addObserver(this);

            documentSignedTimer = new Timer(milliseconds, documentSignedListener);
            documentSignedTimer.start();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Stopping here ends polling after the first signed result. Otherwise the inner listener
        // would notify again on each later tick while the status stays signed.
        documentSignedTimer.stop();

        setChanged();
        notifyObservers();
    }

    private boolean signedStatus(int status) {
        // Statuses 2 through 5 inclusive count as signed, so a status of 1 returns false and a
        // status of 3 returns true.
        if (status == 2 ||
                status == 3 ||
                status == 4 ||
                status == 5) {
            return true;
        }

        return false;
    }

    private class DocumentSignedActionListener extends Observable implements ActionListener {

        public DocumentSignedActionListener() {
            super();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            QueueManager queueManager = QueueManagerFactory.createQueueManager(hmheadId);
            if (queueManager.archivedReportExists() == false) {
                return;
            }
            if (signedStatus(queueManager.getSigCaptureQueue().getStatus())) {
                setChanged();
                notifyObservers();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            documentSignedTimer.stop();
        } finally {
            super.finalize();
        }
    }
}
