/*
 * Files signature-capture queue records for a customer order rather than a hire movement, passing
 * 0 to the base so each record's hire movement id is null. It reuses the base class's save flow
 * but keeps the id of each saved or overwritten record in sigcapQueueId. It then links the order
 * to that record through a customer-order mapping record. The same mapping is read back to find
 * the order's existing record, and that lookup decides whether a save is skipped, overwrites the
 * record, or creates a new one.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CustOrderToSigcapQueueMapDAO;
import ie.torletec.dao.SigcapQueueDao;

public class AndroidClientCustOrderQueueManager extends AndroidClientQueueManager {

	/**
	 * Stays 0 until a save in this instance stores a record; handleCustOrderToSigcapQueueMap
	 * treats 0 as nothing to link.
	 */
	private int sigcapQueueId = 0;
	private int custOrderId = 0;

	public AndroidClientCustOrderQueueManager(int custOrderId) {
		super(0);
		this.custOrderId = custOrderId;
	}

	@Override
	protected void saveNonOverWriteSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		// Returns before sigcapQueueId is touched, so a skipped save adds no new link.
		if (archivedReportExists()) {
			return;
		}
		setSigcaptureQueueFullDetails(deviceIdChosenAlready);
		dao.save();
		setSigcapQueueId(dao.getId());
		// A fresh DAO is swapped in after saving so the next entry starts empty; the filename must
		// be set again before that entry.
		dao = new SigcapQueueDao();
	}

	@Override
	protected void saveOverWriteableSigcapQueue(boolean deviceIdChosenAlready)
			throws JDataUserException {
		SigcapQueueDao originalSigcapQueueDao = new SigcapQueueDao();
		try { // overwrite archived report
			// Overwriting copies only the pending filename and the current status onto the order's
			// existing record; that record's device, depot and exception flags are kept.
			originalSigcapQueueDao = getSigCaptureQueue();
			originalSigcapQueueDao.setFilename(dao.getFilename());
			originalSigcapQueueDao.setStatus(getQueueStatus());
			originalSigcapQueueDao.save();
			setSigcapQueueId(originalSigcapQueueDao.getId());
		} catch (JDataNotFoundException ex) {
			// No record is linked to the order yet, so a complete new record is built and saved
			// instead.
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
		// The hire movement id is cleared unconditionally, since this record belongs to an order.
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
		// Must run after the save so that sigcapQueueId holds the id just written.
		handleCustOrderToSigcapQueueMap();
	}

	@Override
	public SigcapQueueDao getSigCaptureQueue() throws JDataNotFoundException {
		return SigcapQueueDao.findbyPK(getCustOrderToSigcapQueue(custOrderId).getSigcapQueueId());
	}

	public int getSigcapQueueId() {
		return sigcapQueueId;
	}

	public void setSigcapQueueId(int sigcapQueueId) {
		this.sigcapQueueId = sigcapQueueId;
	}

	public void setCustOrderId(Integer custOrderId) {
		this.custOrderId = custOrderId;
	}

	private void handleCustOrderToSigcapQueueMap() throws JDataUserException {
		if (sigcapQueueId == 0) {
			return;
		}
		CustOrderToSigcapQueueMapDAO dao = getCustOrderToSigcapQueue(custOrderId);
		dao.setSigcapQueueId(sigcapQueueId);
		dao.save();
	}

	private CustOrderToSigcapQueueMapDAO getCustOrderToSigcapQueue(
			Integer custOrderId) {
		CustOrderToSigcapQueueMapDAO dao = null;
		try {
			// When the order has no mapping yet, an unsaved mapping that carries only the order id
			// is returned; it is stored only when handleCustOrderToSigcapQueueMap saves it.
			dao = CustOrderToSigcapQueueMapDAO
					.findByCustOrderId(custOrderId);
		} catch (JDataNotFoundException nf) {
			dao = new CustOrderToSigcapQueueMapDAO();
			dao.setCustOrderId(custOrderId);
		}
		return dao;
	}

	@Override
	public void saveQueueEntryUsingAndroidDevice(int queueType, Integer deviceId)
			throws JDataUserException {
		this.queueType = queueType;
		saveSigCaptureQueueUsingDeviceId(deviceId);
		handleCustOrderToSigcapQueueMap();
	}

	@Override
	public void saveQueueEntryUsingAndroidDevice(int queueType, int deviceId)
			throws JDataUserException {
		// Boxes the id and routes it through the Integer overload, which, unlike the base int
		// version, also updates the order mapping.
		saveQueueEntryUsingAndroidDevice(queueType, Integer.valueOf(deviceId));
	}

	@Override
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
			setSigcapQueueId(originalSigcapQueueDao.getId());
		} catch (JDataNotFoundException ex) {
			// With no existing record, a new one is filled using the given device id; a null id
			// leaves the device field untouched.
			setSigcaptureQueueFullDetailsWithDeviceID(deviceId);
			dao.save();
			setSigcapQueueId(dao.getId());
			dao = new SigcapQueueDao();
		}
	}

	@Override
	protected void saveNonOverWriteSigcapQueueWithDeviceId(Integer deviceId)
			throws JDataUserException {
		if (archivedReportExists()) {
			return;
		}
		setSigcaptureQueueFullDetailsWithDeviceID(deviceId);
		dao.save();
		setSigcapQueueId(dao.getId());
		dao = new SigcapQueueDao();
	}
}
