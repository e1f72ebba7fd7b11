/*
 * Picks the external nominal code strategy for one bean. Beans on the reserved disc_allowed
 * account get the discount variant, which may switch them to disc_received; all others use the
 * plain lookup.
 */
package ie.torletec.sage.externalNominalCode;

import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.torletec.sage.ExportBean;

public class ExternalNominalCodeFactory {
	private final ExportBean bean;
	
	public ExternalNominalCodeFactory(ExportBean bean){
		this.bean = bean;
	}
	
	public ExternalNominalCode constructExternalNominalCode(){
		if (usingDiscountAllowedNominalCode()){
			return new ExternalDiscountNominalCodeImpl(bean);
		}
		else {
			return new ExternalNominalCodeImpl(bean);
		}		
	}

	private boolean usingDiscountAllowedNominalCode() {
		// equals is called on the reserved code, so a bean with a null nominal compares false and
		// gets the plain strategy.
		return ReservedAccount.getReservedAccount("disc_allowed").equals(bean.getNominal());
	}	
}
