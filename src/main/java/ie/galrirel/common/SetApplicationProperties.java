package ie.galrirel.common;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.dao.AndroidDevice;

/**
 * Makes the workstation's settings (ApplicationProperties: depot, bank and cash accounts,
 * printers, POD device) the session's settings in SystemInfo. A setting that is not made leaves
 * the session's value as it is.
 */
public class SetApplicationProperties
{
	public static void setProperties()
	{
		// A null value means the setting is not made for this workstation, and the session keeps
		// its value. The same applies to each setting below.
		Depot depot = ApplicationProperties.DEPOT.getValue();
		if (depot != null)
			SystemInfo.setDepotOnly(depot);
		BankAccounts bank = ApplicationProperties.BANK.getValue();
		if (bank != null)
			SystemInfo.setBankAccount(String.valueOf(bank.getCod()).trim());
		Nominal cash = ApplicationProperties.CASH.getValue();
		if (cash != null)
			SystemInfo.setCashAccount(cash.getCod().trim());
		Prynter printer = ApplicationProperties.PRINTER.getValue();
		if (printer != null)
			SystemInfo.setPrinter(String.valueOf(printer.getCod()));
		Prynter invoicePrinter = ApplicationProperties.INVOICE_PRINTER.getValue();
		if (invoicePrinter != null)
			SystemInfo.setInvoicePrinter(String.valueOf(invoicePrinter.getCod()));
		Prynter receipt = ApplicationProperties.RECEIPT.getValue();
		if (receipt != null)
			SystemInfo.setReceipt(String.valueOf(receipt.getCod()));
		AndroidDevice pod = ApplicationProperties.POD_DEVICE.getValue();
		if (pod != null)
			SystemInfo.setPodDevice(pod);
	}
}
