package ie.torletec.signaturecapture.mvc.signeddockets.model.strategy;

import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.androidsignaturecapture.document.utility.QueueManagerFactory;
import ie.torletec.hire.Hmhead;
import ie.torletec.signaturecapture.SigCapHead;

/**
 *
 * Overrides the base strategy which generates the table of signed docs so that it checks for the existence of archived queue manager reports
 *
 * Generates a list of the signature capture dockets associated with a sledger entry.
 *
 *
 */

public class CustomerDocketsAndroidStrategy extends CustomerDocketsStrategy implements DocketStrategy {

	private QueueManager queueManager;

	@Override
	protected void getSigCapHeadFromHmheadAndAddToBeanList(Hmhead hmhead) {
		SigCapHead sigCapHead = getSigCapHead(hmhead);
		if (sigCapHead != null) {
			addToBeanListAndroid(sigCapHead, hmhead.getDat(), queueManager);
		}
	}

	@Override
	protected SigCapHead getSigCapHead(Hmhead hmhead) {
		// Created per docket and kept in a field so the following addToBeanListAndroid call hands
		// this docket's queue manager to its bean.
		queueManager = QueueManagerFactory.createQueueManager(hmhead.getHmheadId());

		// Only dockets with an archived report get a row; the signature capture table is not
		// consulted here.
		if (queueManager.archivedReportExists()) { return generatePseudoSigCapHead(hmhead); }
		return null;
	}

	/**
	 * Built in memory from the hire docket, so it has no id or filename, and the bean gets
	 * whatever SigCapHead defaults those to.
	 */
	private SigCapHead generatePseudoSigCapHead(Hmhead hmhead) {
		SigCapHead sigCapHead = new SigCapHead();
		sigCapHead.setCust(hmhead.getCust());
		sigCapHead.setDepot(hmhead.getDepot());
		sigCapHead.setDocNumber(hmhead.getDocNumber());
		sigCapHead.setDocType(hmhead.getDocType());
		return sigCapHead;
	}

}
