/*
 * Maps a bean's nominal code to its external code through NominalLookup, and falls back to the
 * bean's own nominal when no lookup record exists. Subclasses may change the bean's nominal before
 * calling getExtNominal.
 */
package ie.torletec.sage.externalNominalCode;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.nominal.NominalLookup;
import ie.torletec.sage.ExportBean;

public abstract class ExternalNominalCodeAbstract implements ExternalNominalCode {
	/**
	 * Package-visible so that subclasses can read and rewrite the bean.
	 */
	ExportBean bean;
	
	public ExternalNominalCodeAbstract(ExportBean bean) {
		this.bean = bean;
	}
	
	public String getExtNominal() {  	
		try {   		
			return nominalLookupCode();
		} catch (JDataNotFoundException ex) {
			return bean.getNominal();
		}
	}	

	public String nominalLookupCode() throws JDataNotFoundException {
		NominalLookup aNominalLookup;
		aNominalLookup = NominalLookup
				.findbyNominalCode(bean.getNominal());
		return aNominalLookup.getExternalCode();
	}	
}
