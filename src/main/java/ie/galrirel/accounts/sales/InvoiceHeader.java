/*
 * Declares the header values an invoice document exposes, so code that builds, prints or posts an
 * invoice can read and set them through one type, whichever table the header comes from. It holds
 * only signatures; every behaviour, including what a setter does with a null boxed argument,
 * belongs to the implementing classes, and nothing here makes overlapping accessors agree.
 */
package ie.galrirel.accounts.sales;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The header values of an invoice document: a sales invoice (Ihead) or a line waiting to be
 * invoiced (IohHire, IohSale, IohDisp), which then stands as the header of the invoice it makes.
 */
public interface InvoiceHeader
{
	/**
	 * Boxed overloads (Short, Integer) sit beside the primitive ones so a caller holding a
	 * possibly null wrapper can pass it without unboxing; how null is handled is left to each
	 * implementation.
	 */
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

	/**
	 * The location is read through getInvoiceLocation but written through the setLocation
	 * overloads; no getLocation is declared here.
	 */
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

	/**
	 * Both flags can only be set through this interface: no getter is declared for either.
	 */
	void setRealInvoice(boolean aBoolean);

	void setAllocationRequired(boolean b);

	String getPolicy();
	void setPolicy(String i);

	int getNumber();
	void setNumber(int i);

	void setManualDocket(int i);
	void setManualDocket(Integer i);

	String getInternalNoteText();
	void setInternalNoteText(String i);

	int getInternalNote();
	void setInternalNote(int i);
	void setInternalNote(Integer i);

	void setDiscountStructure(int i);
	void setDiscountStructure(Integer i);

	/**
	 * getDepot, getCustomer and getDate are declared separately from getAcLocation, getCust and
	 * getDat; whether each pair reads the same value is up to the implementing class.
	 */
	int getDepot();
	void setDepot(int i);

	String getCustomer();
	void setCustomer(String i);

	void setCalendar(String i);

	Date getDate();
	void setDate(Date i);
	void setDateFrom(Date i);
	void setDateTo(Date i);
	void setTimeFrom(Date i);
	void setTimeTo(Date i);
	void setDateEntered(Date i);
	void setTimeEntered(Date i);

	String getDelivery1();
	void setDelivery1(String i);
	String getDelivery2();
	void setDelivery2(String i);

	BigDecimal getTot();
	void setTot(BigDecimal i);

	void setTyp(String i);
	void setDocType(String i);
	void setSalesRep(int i);
	void setNote(Integer i);
	void setSite(int i);
	void setStatus(int i);
	void setLocation(int i);
}
