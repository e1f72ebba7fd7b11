package ie.torletec.signaturecapture.mvc.signeddockets.model.strategy;

import ie.galrirel.accounts.purchases.Pledger;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.BeanTableModel;

/**
 * Rows are produced only after the matching ledger setter has been called.
 */
public interface DocketStrategy {

	/**
	 * @return A data bound table model with a row for each signed docket
	 */
	public abstract BeanTableModel getBeanTableModel();

	/**
	 * The strategy needs the object which is presented to the user
	 * The signed docket is associated with the pledger or sledger
	 */
	public abstract void setSledger(Sledger newSledger);

	/**
	 * The strategy needs the object which is presented to the user
	 * The signed docket is associated with the pledger or sledger
	 */
	public abstract void setPledger(Pledger pledger);

}
