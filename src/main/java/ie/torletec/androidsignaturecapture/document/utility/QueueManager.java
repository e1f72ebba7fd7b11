/*
 * Declares the operations on one signature-capture queue entry: checking for an archived report,
 * reading the entry, and saving it with a queue type and an optional device id.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.SigcapQueueDao;

public interface QueueManager {

    /**
     * Queue types passed to saveQueueEntry and to DeviceIdFactory.
     */
    public static final int PLINTH = 0;
    public static final int MOBILE = 1;
    public static final int MANUAL = 2;

    public boolean archivedReportExists();

    public int getHmheadId();

    public SigcapQueueDao getSigCaptureQueue() throws JDataNotFoundException;

    public void saveQueueEntry(int queueType) throws JDataUserException;

    public void saveQueueEntry(int queueType, int deviceId) throws JDataUserException;

    public void setSigCaptureQueueFilename(String filename);
}
