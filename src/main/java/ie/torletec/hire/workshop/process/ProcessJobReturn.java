package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.sales.ProcessCreateJobInvoices;
import ie.torletec.hire.ProcessReturn;

public class ProcessJobReturn extends ProcessReturn {

	public ProcessJobReturn()
	{
		super();
		// The default invoice process is replaced with a job invoice set up as a return. It uses
		// source "CI" and invoice type "C".
		thisInvoiceProcess = new ProcessCreateJobInvoices();
		getThisInvoiceProcess().setReturn(true);
		getThisInvoiceProcess().setInvoiceTM(getInvTM());
		getThisInvoiceProcess().setSource("CI");
		getThisInvoiceProcess().setInvType("C");
	}
	
	@Override
	public String getDocumentName() {
		return "Invoice From Job";
	}
	
	@Override
	public boolean showSelectDetailsPanel() {
		return false;
	}


}
