/*
 * Files signature-capture queue records for a WsJob, passing 0 to the base so each record's hire
 * movement id is null. Saves keep the record id in sigcapQueueId. saveQueueEntry then links the
 * job to that record through a WsJob mapping record, and getSigCaptureQueue reads the same mapping
 * to find an existing record. The job id for both lookups comes from the wsJobId field, which
 * starts at 0 and is set by setWsJobId.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.dao.WsJobToSigcapQueueMapDAO;

public class AndroidClientWsJobQueueManager extends AndroidClientQueueManager {

	private int sigcapQueueId = 0;
	private int wsJobId = 0;

	public AndroidClientWsJobQueueManager(int wsJobId) {
		super(0);
	}

	@Override
	protected void saveNonOverWriteSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		if (archivedReportExists()) {
			return;
		}
		setSigcaptureQueueFullDetails(deviceIdChosenAlready);
		dao.save();
		setSigcapQueueId(dao.getId());
		dao = new SigcapQueueDao();
	}

	@Override
	protected void saveOverWriteableSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		SigcapQueueDao originalSigcapQueueDao = new SigcapQueueDao();
		try { // overwrite archived report
			originalSigcapQueueDao = getSigCaptureQueue();
			originalSigcapQueueDao.setFilename(dao.getFilename());
			// Overwriting marks the record SIGNED regardless of queue type and copies the pending
			// filename.
			originalSigcapQueueDao.setStatus(SigcapQueueDao.SIGNED);
			originalSigcapQueueDao.save();
			setSigcapQueueId(originalSigcapQueueDao.getId());
		} catch (JDataNotFoundException ex) {
			setSigcaptureQueueFullDetails(deviceIdChosenAlready);
			dao.save();
			setSigcapQueueId(dao.getId());
			dao = new SigcapQueueDao();
		}
	}

	@Override
	protected void setSigcaptureQueueFullDetails(boolean deviceIdChosenAlready) {
		if (!deviceIdChosenAlready) {
			setSigcaptureQueueDeviceId();
		}
		dao.setHireMovementId(null);
		dao.setCustomerException(false);
		dao.setDriverException(false);
		setSigCaptureQueueDepot();
		dao.setStatus(getQueueStatus());
	}

	@Override
	public void saveQueueEntry(int queueType) throws JDataUserException {
		this.queueType = queueType;
		saveSigCaptureQueue(false);
		// Must follow the save so that sigcapQueueId holds the stored record id; a value of 0
		// means there is nothing to link.
		handleWsJobToSigcapQueueMap();
	}

	@Override
	public SigcapQueueDao getSigCaptureQueue() throws JDataNotFoundException {
		return SigcapQueueDao.findbyPK(getWsJobToSigcapQueue(wsJobId).getSigcapQueueId());
	}

	public int getSigcapQueueId() {
		return sigcapQueueId;
	}

	public void setSigcapQueueId(int sigcapQueueId) {
		this.sigcapQueueId = sigcapQueueId;
	}

	public void setWsJobId(Integer wsJobId) {
		this.wsJobId = wsJobId;
	}

	private void handleWsJobToSigcapQueueMap() throws JDataUserException {
		if (sigcapQueueId == 0) {
			return;
		}
		WsJobToSigcapQueueMapDAO dao = getWsJobToSigcapQueue(wsJobId);
		dao.setSigcapQueueId(sigcapQueueId);
		dao.save();
	}

	private WsJobToSigcapQueueMapDAO getWsJobToSigcapQueue(
			Integer wsJobId) {
		// A job with no mapping gets an unsaved mapping that holds only the job id; it is stored
		// only by handleWsJobToSigcapQueueMap.
		WsJobToSigcapQueueMapDAO dao = null;
		try {
			dao = WsJobToSigcapQueueMapDAO
					.findByWsJobId(wsJobId);
		} catch (JDataNotFoundException nf) {
			dao = new WsJobToSigcapQueueMapDAO();
			dao.setWsJobId(wsJobId);
		}
		return dao;
	}
}
