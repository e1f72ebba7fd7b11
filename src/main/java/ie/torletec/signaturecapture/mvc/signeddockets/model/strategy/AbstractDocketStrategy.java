/*
 * Shared base for the docket strategies. Subclasses find signature-capture heads and pass each one
 * to addToBeanList or addToBeanListAndroid, which turn it into a SignedDocketBean and append it to
 * the beans list that the subclass's table model is built from. Both ledger setters default to
 * no-ops.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model.strategy;

import ie.galrirel.accounts.purchases.Pledger;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.androidsignaturecapture.document.utility.QueueManager;
import ie.torletec.signaturecapture.SigCapHead;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractDocketStrategy implements DocketStrategy {

	/** We keep a list of beans separately from the model in order to access their method for Android queue updates*/
	protected List<SignedDocketBean> beans = new ArrayList<SignedDocketBean>();
	protected List<SigCapHead> sigCapHeads = new ArrayList<SigCapHead>();
	/**
	 * Left null here; subclasses build it lazily in getBeanTableModel.
	 */
	protected BeanTableModel model;

	/**
	 * Every bean takes its description from getDescription, so a subclass changes that column by
	 * overriding the hook rather than this method.
	 */
	protected void addToBeanList(SigCapHead sigCapHead, Date date) {
		SignedDocketBean bean = new SignedDocketBean(
				sigCapHead.getId(),
				sigCapHead.getDocType(),
				sigCapHead.getDocNumber(),
				getDescription(),
				date,
				sigCapHead.getFilename());
		beans.add(bean);
	}

	protected void addToBeanListAndroid(SigCapHead sigCapHead, Date date, QueueManager queueManager) {
		SignedDocketBean bean = new SignedDocketBean(
				sigCapHead.getId(),
				sigCapHead.getDocType(),
				sigCapHead.getDocNumber(),
				getDescription(),
				date,
				sigCapHead.getFilename());
		bean.setQueueManager(queueManager);
		beans.add(bean);
	}

	/**
	 * The default description is empty, and neither shown subclass overrides it.
	 */
	protected String getDescription() {
		return "";
	}

	@Override
	public void setSledger(Sledger sledger) {
	}

	@Override
	public void setPledger(Pledger pledger) {
	}

}
