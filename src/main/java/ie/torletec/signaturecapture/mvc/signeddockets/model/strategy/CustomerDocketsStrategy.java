/*
 * Builds the signed-docket rows for a sales ledger entry. setSledger stores the entry and then
 * walks from its invoice header to the invoice detail lines. It asks HmheadsFactory for the hire
 * dockets on those contracts and looks up a signature-capture head for each docket, appending a
 * bean for each one found. getBeanTableModel then wraps the collected beans. Head lookup and bean
 * creation go through two protected methods, so a subclass can change how a head is found.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvDetails;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.Hmhead;
import ie.torletec.signaturecapture.SigCapHead;
import ie.torletec.signaturecapture.mvc.signeddockets.model.CustomerDocketsBeanTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Generates a list of the signature capture dockets associated with a sledger entry.
 *
 *
 */

public class CustomerDocketsStrategy extends AbstractDocketStrategy implements DocketStrategy {

	private Sledger sledger;
	private Ihead ihead;
	private List<InvDetails> invDetails = new ArrayList<InvDetails>();

	public CustomerDocketsStrategy() {
		super();
	}

	@Override
	public BeanTableModel getBeanTableModel() {
		// The model is built on the first call and cached, so later setSledger calls never replace
		// the model that is returned.
		if (model == null) {
			CustomerDocketsBeanTableModel customerDocketsBeanTableModel = new CustomerDocketsBeanTableModel(beans);
			model = customerDocketsBeanTableModel.getBeanTableModel();
		}

		return model;
	}

	public Sledger getSledger() {
		return sledger;
	}

	@Override
	public void setSledger(Sledger sledger) {
		this.sledger = sledger;
		// Each call appends to the inherited beans list without clearing it.
		populateBeanList();
	}

	private void populateBeanList() {
		getContractsAssociatedWithTheInvoice();
		getSigCapHeadsAssociatedWithTheContracts();
	}

	private void getContractsAssociatedWithTheInvoice() {
		ihead = sledger.getMyIhead();
		// With no invoice header, invDetails keeps its previous value (empty at first). The
		// factory is built without a sledger, so it has no fallback and returns no dockets.
		if (ihead != null) {
			invDetails = InvDetails.findByIheadKey(ihead.getDocType(), ihead.getLocation(), ihead.getCust(), ihead.getRef());
		}
	}

	private void getSigCapHeadsAssociatedWithTheContracts() {
		List<Hmhead> hmHeads = getHmheadsAssociatedWithTheContracts();
		for (Hmhead hmhead : hmHeads) {
			getSigCapHeadFromHmheadAndAddToBeanList(hmhead);
		}
	}

	private List<Hmhead> getHmheadsAssociatedWithTheContracts() {
		return new HmheadsFactory(invDetails).getHmheads();
	}

	protected void getSigCapHeadFromHmheadAndAddToBeanList(Hmhead hmhead) {
		SigCapHead sigCapHead = getSigCapHead(hmhead);
		if (sigCapHead != null) {
			addToBeanList(sigCapHead, hmhead.getDat());
		}
	}

	protected SigCapHead getSigCapHead(Hmhead hmhead) {
		try {
			return SigCapHead.findbyUniqueKey3Elements(hmhead.getLocation(), hmhead.getDocNumber(), hmhead.getDocType());
		} catch (JDataNotFoundException ex) {
			return null;
		}
	}

}
