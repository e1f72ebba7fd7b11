/*
 * Chooses which QueueManager implementation serves a document or a web-service job.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.torletec.signaturecapture.management.SignatureCaptureManagementAbstract;

public class QueueManagerFactory {

    public static QueueManager createQueueManager(int hmhead) {
        // When signature capture is in use, the Java client manager is returned.
        if (SignatureCaptureManagementAbstract.usingSignatureCapture()) {
            return new JavaClientQueueManager(hmhead);
        }
        // Defaulting to the AndroidClientQueueManager if it is not usingSignatureCapture
        return new AndroidClientQueueManager(hmhead);
    }

    public static QueueManager createWsJobQueueManager(int wsJobId) {
        // The job id goes both to the constructor and to setWsJobId.
        AndroidClientWsJobQueueManager manager = new AndroidClientWsJobQueueManager(wsJobId);
        manager.setWsJobId(wsJobId);

        return manager;
    }
}
