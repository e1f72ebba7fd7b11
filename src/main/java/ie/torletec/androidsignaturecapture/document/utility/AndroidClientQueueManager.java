/*
 * Builds and saves signature-capture queue records through one SigcapQueueDao, which is filled,
 * saved and then replaced by a new empty instance. Callers set a filename with
 * setSigCaptureQueueFilename and then call a saveQueueEntry variant. The queue type given there
 * sets the record status and, when no device is passed, chooses the device through
 * DeviceIdFactory. The allowOverwrite flag picks one of two paths. With it off, a save is skipped
 * when a record already exists for the hire movement. With it on, an existing record gets the new
 * filename and status, and a new record is created only when none is found.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceIdFactory;
import ie.torletec.dao.SigcapQueueDao;

public class AndroidClientQueueManager implements QueueManager {

	protected int hmheadId;
	/**
	 * Shared with subclasses; holds the pending record, including the filename set before a save.
	 */
	protected SigcapQueueDao dao = new SigcapQueueDao();
	protected int queueType;
	private boolean allowOverwrite = false;

	public AndroidClientQueueManager(int hmheadId) {
		this.hmheadId = hmheadId;
	}

	@Override
	public boolean archivedReportExists() {
		try {
			getSigCaptureQueue();
		} catch (JDataNotFoundException ex) {
			return false;
		}
		if (isAllowOverwrite()) {
			return false;
		}
		return true;
	}

	@Override
	public SigcapQueueDao getSigCaptureQueue() throws JDataNotFoundException {
		return SigcapQueueDao.findbyHireMovement(hmheadId);
	}

	@Override
	public void saveQueueEntry(int queueType) throws JDataUserException {
		this.queueType = queueType;
		saveSigCaptureQueue(false);
	}

	public void saveQueueEntryUsingAndroidDevice(int queueType, int deviceId)
			throws JDataUserException {
		this.queueType = queueType;
		saveSigCaptureQueueUsingDeviceId(deviceId);
	}

	public void saveQueueEntryUsingAndroidDevice(int queueType, Integer deviceId)
			throws JDataUserException {
		this.queueType = queueType;
		saveSigCaptureQueueUsingDeviceId(deviceId);
	}

	@Override
	public void saveQueueEntry(int queueType, int deviceId)
			throws JDataUserException {
		this.queueType = queueType;
		// The device is set before saving, and passing true stops the fill step from picking
		// another device from the factory.
		setDaoDeviceId(deviceId);
		saveSigCaptureQueue(true);
	}

	protected void saveSigCaptureQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		if (isAllowOverwrite()) {
			saveOverWriteableSigcapQueue(deviceIdChosenAlready);
		} else {
			saveNonOverWriteSigcapQueue(deviceIdChosenAlready);
		}
	}

	protected void saveSigCaptureQueueUsingDeviceId(Integer deviceId)
			throws JDataUserException {
		if (isAllowOverwrite()) {
			saveOverWriteableSigcapQueueWithDeviceId(deviceId);
		} else {
			saveNonOverWriteSigcapQueueWithDeviceId(deviceId);
		}
	}

	protected void saveOverWriteableSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		SigcapQueueDao originalSigcapQueueDao = new SigcapQueueDao();
		try { // overwrite archived report
			// Only the filename and status are copied; the existing record keeps its other fields.
			originalSigcapQueueDao = getSigCaptureQueue();
			originalSigcapQueueDao.setFilename(dao.getFilename());
			originalSigcapQueueDao.setStatus(getQueueStatus());
			originalSigcapQueueDao.save();
		} catch (JDataNotFoundException ex) {
			setSigcaptureQueueFullDetails(deviceIdChosenAlready);
			dao.save();
			// Replaced after saving so that values from this entry do not carry into the next one.
			dao = new SigcapQueueDao();
		}
	}

	protected void saveNonOverWriteSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		if (archivedReportExists()) {
			return;
		}
		setSigcaptureQueueFullDetails(deviceIdChosenAlready);
		dao.save();
		dao = new SigcapQueueDao();
	}

	protected void saveOverWriteableSigcapQueueWithDeviceId(Integer deviceId)
			throws JDataUserException {
		SigcapQueueDao originalSigcapQueueDao = new SigcapQueueDao();
		try { // overwrite archived report
			originalSigcapQueueDao = getSigCaptureQueue();
			originalSigcapQueueDao.setFilename(dao.getFilename());
			originalSigcapQueueDao.setStatus(getQueueStatus());
			originalSigcapQueueDao.setDeviceId(deviceId);
			originalSigcapQueueDao.setDeviceId(deviceId);
			originalSigcapQueueDao.save();
		} catch (JDataNotFoundException ex) {
			setSigcaptureQueueFullDetailsWithDeviceID(deviceId);
			dao.save();
			dao = new SigcapQueueDao();
		}
	}

	protected void saveNonOverWriteSigcapQueueWithDeviceId(Integer deviceId)
			throws JDataUserException {
		if (archivedReportExists()) {
			return;
		}
		setSigcaptureQueueFullDetailsWithDeviceID(deviceId);
		dao.save();
		dao = new SigcapQueueDao();
	}

	protected void setSigcaptureQueueFullDetails(boolean deviceIdChosenAlready) {
		if (!deviceIdChosenAlready) {
			setSigcaptureQueueDeviceId();
		}
		// A hmheadId of 0 is stored as null rather than as a zero id.
		if (hmheadId != 0) {
			dao.setHireMovementId(hmheadId);
		} else {
			dao.setHireMovementId(null);
		}
		dao.setCustomerException(false);
		dao.setDriverException(false);
		setSigCaptureQueueDepot();
		dao.setStatus(getQueueStatus());
	}

	protected void setSigcaptureQueueFullDetailsWithDeviceID(Integer deviceId) {
		// A null device id leaves the DAO's device field as it is.
		if(deviceId != null) {
			setDaoDeviceId(deviceId);
		}		
		if (hmheadId != 0) {
			dao.setHireMovementId(hmheadId);
		} else {
			dao.setHireMovementId(null);
		}
		dao.setCustomerException(false);
		dao.setDriverException(false);
		setSigCaptureQueueDepot();
		dao.setStatus(getQueueStatus());
	}

	protected void setSigcaptureQueueDeviceId() {
		int deviceId = getDeviceId();
		setDaoDeviceId(deviceId);
	}

	protected void setDaoDeviceId(int deviceId) {
		// Both -1 and 0 mean no device and are saved as null; for example, 0 from the factory
		// gives a record with no device.
		if (deviceId == -1 || deviceId == 0) {
			dao.setDeviceId(null);
		} else {
			dao.setDeviceId(deviceId);
		}
	}

	protected int getDeviceId() {
		// Depends on queueType, so a saveQueueEntry variant must set it first.
		return DeviceIdFactory.createDeviceId(queueType).getDeviceId();
	}

	@Override
	public void setSigCaptureQueueFilename(String filename) {
		dao.setFilename(filename);
	}

	protected void setSigCaptureQueueDepot() {
		Depot depot = SystemInfo.getDepot();
		// Reads the current system depot on each save and stores its code.
		dao.setDepot(depot.getCod());
	}

	@Override
	public int getHmheadId() {
		return hmheadId;
	}

	/**
	 * Queue types PLINTH and MOBILE wait for signing and MANUAL is manual. Any other value counts as already
	 * signed.
	 */
	protected int getQueueStatus() {
		switch (queueType) {
		case PLINTH:
			return SigcapQueueDao.AWAITING_SIGNING;
		case MOBILE:
			return SigcapQueueDao.AWAITING_SIGNING;
		case MANUAL:
			return SigcapQueueDao.MANUAL;
		default:
			// signed
			return SigcapQueueDao.SIGNED;
		}
	}

	public boolean isAllowOverwrite() {
		return allowOverwrite;
	}

	public void setAllowOverwrite(boolean allowOverwrite) {
		this.allowOverwrite = allowOverwrite;
	}

}
