/*
 * Resolves the external code for beans posted to the discount-allowed account. A positive net
 * amount first rewrites the bean's own nominal to the reserved disc_received account, so both the
 * lookup and its fallback use that account.
 */
package ie.torletec.sage.externalNominalCode;

import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.torletec.sage.ExportBean;

class ExternalDiscountNominalCodeImpl extends ExternalNominalCodeAbstract {
	
	public ExternalDiscountNominalCodeImpl(ExportBean bean){
		super(bean);
	}
	
	public String getExtNominalCode(){
		return correctExternalDiscountAccountCode(bean);
	}

	private String correctExternalDiscountAccountCode(ExportBean bean) {
		// signum is 1 only for strictly positive amounts; zero and negative amounts keep the
		// discount-allowed nominal.
		if (bean.getNetAmount().signum() == 1) {
			setBeanNominalCodeToDiscountReceived();
		}
		return super.getExtNominal();
	}
	
	private void setBeanNominalCodeToDiscountReceived() {
		String reservedDiscountReceivedNominalCode = ReservedAccount.getReservedAccount("disc_received");
		bean.setNominal(reservedDiscountReceivedNominalCode);
	}
}
