/*
 * Default strategy: returns the looked-up external code for the bean's nominal, or the nominal
 * itself if no lookup record is found.
 */
package ie.torletec.sage.externalNominalCode;

import ie.torletec.sage.ExportBean;

class ExternalNominalCodeImpl extends ExternalNominalCodeAbstract {

	public ExternalNominalCodeImpl(ExportBean bean) {
		super(bean);
	}
	
	public String getExtNominalCode(){
		return super.getExtNominal();
	}
}
