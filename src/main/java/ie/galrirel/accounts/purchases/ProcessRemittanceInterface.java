/*
 * Declares the steps of a remittance run: building invoice table models by due date, period or ad
 * hoc selection, filtering and excluding rows, processing payments into a bank file, then printing
 * and emailing. In ProcessRemittanceBanklink, each processRemittance variant starts from
 * refreshPaymentTM and reads the payments model to produce the bank file whose path it stores.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.TableSorter;

import java.util.Collection;
import java.util.Date;

public interface ProcessRemittanceInterface 
{
	public abstract DCSTableModel buildAdHocInvoiceTM();

	public abstract DCSTableModel buildSpecificAdHocInvoiceTM(String arg);

	public abstract DCSTableModel buildInvoiceTM(Date paymentDue,
			Supplier specificSupplier);

	public abstract DCSTableModel buildInvoiceTM(Period period, Supplier specificSupplier );

	public abstract DCSTableModel buildJFreeTM();

	public abstract TableSorter buildSortedAdHocInvoiceTM();

	public abstract TableSorter buildSortedInvoiceTM(Date paymentDue,
			Supplier specificSupplier);

	public abstract TableSorter buildSortedInvoiceTM(Period period, Supplier newSupplier);

	public abstract int chequesRequired();

	/**
	 * In ProcessRemittanceBanklink the file name is assigned by the processing methods, so it
	 * reflects the last run.
	 */
	public abstract String getBankFileName();

	public DCSTableModel getInvoiceTM();

	public abstract DCSTableModel getPaymentsTM();

	public abstract Collection<PurchaseLedger> getPurchaseLedgerPayments();

	public abstract Collection<PurchaseLedger> getPurchaseLedgerCheckPayments();

	public abstract TableSorter getSortedInvoiceTM();

	public abstract boolean hasEFT();

	public abstract boolean isRowExcluded(int row);

	public abstract void loadAndFilter(String supplierCode);

	public abstract void printAndEmail(boolean emailIndividualsPayments);

	/**
	 * Used with AdHoc payments. The argument allows the EFT file number to be set from an external source.
	 * If left null the next number from the eft_control table is used.
	 * 
	 * @param string
	 */
	public abstract void processAdHocRemittance(String string);
	
	/**
	 * ProcessRemittanceBanklink implements this by passing null to the single-argument version, so
	 * the eft_control counter supplies and advances the number.
	 */
	public abstract void processAdHocRemittance();

	public abstract void processRemittance();

	/**
	 * Both processing methods in ProcessRemittanceBanklink call this first, before opening their
	 * transaction.
	 */
	public abstract void refreshPaymentTM();

	public abstract void setChequeNumber(int startingNumber);

	public abstract void setExcludeUnallocated(boolean b);

	public abstract boolean validateEmail();

	/**
	 * @param paymentDate the paymentDate to set
	 */
	public abstract void setBankFilePaymentDate(java.util.Date paymentDate);
	
}
