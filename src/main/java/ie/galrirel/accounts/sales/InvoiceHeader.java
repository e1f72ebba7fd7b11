package ie.galrirel.accounts.sales;

import java.util.Date;

/**
 * The header values of an invoice document: a sales invoice (Ihead) or a line waiting to be
 * invoiced (IohHire, IohSale, IohDisp), which then stands as the header of the invoice it makes.
 */
public interface InvoiceHeader
{
	short getAcLocation();
	void setAcLocation(short i);
	void setAcLocation(Short i);

	String getCalendar();

	int getContract();
	void setContract(int i);
	void setContract(Integer i);

	String getCredited();
	void setCredited(String i);

	String getCust();
	void setCust(String i);

	Date getDat();
	void setDat(Date i);

	Date getDateEntered();
	Date getDateFrom();
	Date getDateTo();

	int getDiscountStructure();

	String getDocType();

	int getInvoiceLocation();
	void setLocation(short i);
	void setLocation(Short i);
	void setLocation(Integer i);

	int getInvoiceOperator();
	void setInvoiceOperator(int op);

	Date getInvoicePeriod();
	void setInvoicePeriod(Date period);

	int getInvoiceSite();
	void setInvoiceSite(int s);
	void setSite(Integer i);

	int getManual();
	void setManual(int i);
	void setManual(Integer i);

	int getManualDocket();

	int getNote();

	String getOrderNo();

	String getPrinted();
	void setPrinted(String i);

	int getRef();
	void setRef(int i);
	void setRef(Integer i);

	int getReturnDocket();
	void setReturnDocket(int i);
	void setReturnDocket(Integer i);

	int getSalesRep();
	void setSalesRep(Integer i);

	int getStatus();

	Date getTimeEntered();
	Date getTimeFrom();
	Date getTimeTo();

	String getTyp();

	String getCc();
	void setCc(String i);

	void setRealInvoice(boolean aBoolean);
}
