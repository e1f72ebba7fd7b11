/*
 * Files signature-capture queue records for a quotation, passing 0 to the base so each record's
 * hire movement id is null. Each save keeps the new or overwritten record id in sigcapQueueId.
 * saveQueueEntry then links the quotation to that record through a quotation mapping record, and
 * getSigCaptureQueue reads the same mapping to find the existing record. Only the single-argument
 * saveQueueEntry adds that link here.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.QuotationToSigcapQueueMapDAO;
import ie.torletec.dao.SigcapQueueDao;

public class AndroidClientQuotationQueueManager extends AndroidClientQueueManager {

	private int sigcapQueueId = 0;
	private int quotationId = 0;

	/**
	 * The argument is stored as the quotation id.
	 */
	public AndroidClientQuotationQueueManager(int custOrderId) {
		super(0);
		this.quotationId = custOrderId;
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
			// Overwriting sets the status to SIGNED whatever the queue type, and copies the
			// pending filename.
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
		// Runs after the save so that sigcapQueueId holds the id just stored; if the save was
		// skipped and nothing was stored earlier, it stays 0 and no link is written.
		handleQuotationToSigcapQueueMap();
	}

	@Override
	public SigcapQueueDao getSigCaptureQueue() throws JDataNotFoundException {
		return SigcapQueueDao.findbyPK(getQuotationToSigcapQueue(quotationId).getSigcapQueueId());
	}

	public int getSigcapQueueId() {
		return sigcapQueueId;
	}

	public void setSigcapQueueId(int sigcapQueueId) {
		this.sigcapQueueId = sigcapQueueId;
	}

	public void setCustOrderId(Integer custOrderId) {
		this.quotationId = custOrderId;
	}

	private void handleQuotationToSigcapQueueMap() throws JDataUserException {
		if (sigcapQueueId == 0) {
			return;
		}
		QuotationToSigcapQueueMapDAO dao = getQuotationToSigcapQueue(quotationId);
		dao.setSigcapQueueId(sigcapQueueId);
		dao.save();
	}

	private QuotationToSigcapQueueMapDAO getQuotationToSigcapQueue(
			Integer quotationId) {
		// With no mapping for the quotation, an unsaved mapping that holds only the quotation id
		// is returned; it is saved only by handleQuotationToSigcapQueueMap.
		QuotationToSigcapQueueMapDAO dao = null;
		try {
			dao = QuotationToSigcapQueueMapDAO
					.findByQuotationId(quotationId);
		} catch (JDataNotFoundException nf) {
			dao = new QuotationToSigcapQueueMapDAO();
			dao.setQuotationId(quotationId);
		}
		return dao;
	}
}
