/*
 * Holds the settings of one e-mail report run as plain fields with getters and setters. It does no
 * checking or defaulting beyond the depot setters.
 */
package ie.galrirel.hire;

import ie.galrirel.common.DCSListModel;


/**
 * The settings of one e-mailing run of a hire report: which report, one customer (depot, account) or a customer list, the mail's subject and body, and whether it previews, runs unattended.
 */
public class StructEmailReport
{
	private int report;
	/**
	 * Nothing here keeps this flag consistent with depot, accountCode and customerList; the class
	 * stores each of them on its own.
	 */
	private boolean singleCustomer;
	private int depot;
	private String accountCode;
	/**
	 * Kept by reference, so later changes to the list model are seen through getCustomerList.
	 */
	private DCSListModel customerList;
	private String emailSubject;
	private String emailBody;
	private boolean printPreview;
	private boolean automaticRun;

	public int getReport()
	{
		return report;
	}

	public void setReport(int report)
	{
		this.report = report;
	}

	public boolean getSingleCustomer()
	{
		return singleCustomer;
	}

	public void setSingleCustomer(boolean singleCustomer)
	{
		this.singleCustomer = singleCustomer;
	}

	public int getDepot()
	{
		return depot;
	}

	public void setDepot(int depot)
	{
		this.depot = depot;
	}

	/**
	 * A short widens to int without change.
	 */
	public void setDepot(short depot)
	{
		this.depot = depot;
	}

	/**
	 * A null Integer is stored as depot 0, the same value an unset depot field holds.
	 */
	public void setDepot(Integer depot)
	{
		this.depot = depot == null ? 0 : depot.intValue();
	}

	public String getAccountCode()
	{
		return accountCode;
	}

	public void setAccountCode(String accountCode)
	{
		this.accountCode = accountCode;
	}

	public DCSListModel getCustomerList()
	{
		return customerList;
	}

	public void setCustomerList(DCSListModel customerList)
	{
		this.customerList = customerList;
	}

	public String getEmailSubject()
	{
		return emailSubject;
	}

	public void setEmailSubject(String emailSubject)
	{
		this.emailSubject = emailSubject;
	}

	public String getEmailBody()
	{
		return emailBody;
	}

	public void setEmailBody(String emailBody)
	{
		this.emailBody = emailBody;
	}

	public boolean getPrintPreview()
	{
		return printPreview;
	}

	public void setPrintPreview(boolean printPreview)
	{
		this.printPreview = printPreview;
	}

	public boolean getAutomaticRun()
	{
		return automaticRun;
	}

	public void setAutomaticRun(boolean automaticRun)
	{
		this.automaticRun = automaticRun;
	}

}
