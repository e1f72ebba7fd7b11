package ie.torletec.androidsignaturecapture.document.utility;

import ie.torletec.dao.SigcapQueueDao;

/**
 * Same as the Android manager except for queue type PLINTH, which counts as signed here.
 */
public class JavaClientQueueManager extends AndroidClientQueueManager implements QueueManager {

	public JavaClientQueueManager(int hmhead) {
		super(hmhead);
	}

	/**
	 * PLINTH is signed at once here, while the Android manager leaves it awaiting signing.
	 */
	@Override
	protected int getQueueStatus() {
		switch (queueType) {
		case PLINTH:
			return SigcapQueueDao.SIGNED;
		case MOBILE:
			return SigcapQueueDao.AWAITING_SIGNING;
		case MANUAL:
			return SigcapQueueDao.MANUAL;
		default:
			// signed
			return SigcapQueueDao.SIGNED;
		}
	}
}
