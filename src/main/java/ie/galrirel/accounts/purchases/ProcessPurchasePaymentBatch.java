/*
 * Collects supplier payments, posts each one to the nominal ledger and keeps a table model of them
 * for display. Each call to addProcessPurchasePayment creates and saves a nominal batch, completes
 * the payment into it, stores the payment at its list row, completes the batch and rebuilds the
 * table. The summary table keeps only cheque, manual, online-banking and cash payments, and
 * decides for each supplier whether the remittance advice is printed or emailed. print and email
 * both walk that summary and act on opposite sets of rows.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessPurchasePaymentBatch {

	private static final Logger logger = Logger.getLogger("ie.galrirel.accounts.purchases.ProcessPaymentBatch");

	private static final String DELIVERY_PRINT = "Print";
	private static final String DELIVERY_EMAIL = "EMail";

	/**
	 * Holds ProcessPurchasePayment objects; a payment's list row is its index here, assigned when
	 * it is first added.
	 */
	private List thisBatch = new Vector(); // of ProcessPurchasePayment 
	private Supplier currentSupplier = null; 
	private Pledger thisLedgerTx = null;
	private PurchaseAllocation thisAllocation = null;
	private DCSTableModel thisPaymentsTM = null;

	/**
	 * The nominal batch most recently started by addProcessPurchasePayment; null until the first
	 * payment is added.
	 */
	private NominalBatch nlBatch = null;

	public ProcessPurchasePaymentBatch()
	{
		thisPaymentsTM = buildPaymentTM();

	}

	/**
	 * Five text columns and an Amount column, with the payment object itself kept as the single
	 * shadow column so each row can be mapped back to its payment.
	 */
	private DCSTableModel buildPaymentTM()
	{
		Class[] dataTypes = {
				String.class,
                String.class,
                String.class,
				String.class,
				String.class,
				BigDecimal.class };

		String[] headings = { "Code", "Supplier", "Method", "Delivery Type",
				"Email Recipient", "Amount" };

		Class[] shadowDataTypes = { ProcessPurchasePayment.class };
		String[] shadowHeadings = { "ProcessPurchasePayment" };
		return new DCSTableModel( headings, dataTypes, shadowHeadings, shadowDataTypes );
	}

	private void addPaymentToTM(ProcessPurchasePayment PP, DCSTableModel model) {
		Object[] obj = new Object[6];
		Object[] shadobj = new Object[1];
		PLPaymentType paymentType = PLPaymentType.findByNumber(PP.getPaymentMethod());
		SupplierContact contact = PP.getCurrentSupplier().getSupplierContact("A");

		obj[0] = PP.getCurrentSupplier().getCod(); //suppliercode
        obj[1] = PP.getCurrentSupplier().getName();
		obj[2] = paymentType.getDescription(); // payment type
		// Delivery falls back to print when the supplier's terms use payment method C, when the
		// payment type reads cheque, or when the supplier has no contact A with a non-empty email;
		// only otherwise is the advice emailed to that address.
		if ("C".equals(PP.getCurrentSupplier().getTerms().getPaymentMethod())
				|| paymentType.getDescription().equalsIgnoreCase("cheque")
				|| contact == null
				|| contact.getEmail() == null
				|| (contact.getEmail().isEmpty()))
		{
			obj[3] = DELIVERY_PRINT;
			obj[4] = null;
		} else {
			obj[3] = DELIVERY_EMAIL;
			obj[4] = contact.getEmail(); //email address
		}		
		obj[5] = PP.getCurrentPayment(); //payment amount
		shadobj[0] = PP;
		model.addDataRow(obj, shadobj);
	}

	public void removePayment(ProcessPurchasePayment pp) {
		// Stops after the first row whose shadow payment equals pp by jumping the index to the row
		// count; the list entry is removed even if no row matched.
		for (int i = 0; i < thisPaymentsTM.getRowCount(); i++) {
			if (pp.equals((ProcessPurchasePayment)thisPaymentsTM.getShadowValueAt(i, 0))){
				thisPaymentsTM.removeDataRow(i);
				i = thisPaymentsTM.getRowCount();
			}
		}
		thisBatch.remove(pp);
	}

	public DCSTableModel getPaymentsTM()
	{
		return thisPaymentsTM;
	}

	public DCSTableModel getSummaryTM()
	{
		DCSTableModel summaryTM = buildPaymentTM();
		Iterator iterator = thisBatch.iterator();
		while (iterator.hasNext()) {
			ProcessPurchasePayment currentPP = (ProcessPurchasePayment)iterator.next();
			PLPaymentType paymentType = PLPaymentType.findByNumber(currentPP.getPaymentMethod());
			// Other payment types are left out of the summary, so print and email never see them.
			if (paymentType == PLPaymentType.CHEQUE
					|| paymentType == PLPaymentType.MANUAL
					|| paymentType == PLPaymentType.ONLINE_BANKING
					|| paymentType == PLPaymentType.CASH)
			{
				addPaymentToTM(currentPP, summaryTM);
			}
		}
		return summaryTM;
	}

	public void print() {
		DCSTableModel model = getSummaryTM();
		for (int row = 0; row < model.getRowCount(); row++) {
			// A report is built and its allocations are loaded for every summary row, but only
			// rows not marked for email are printed.
			rptRemittanceAdvice rpt = new rptRemittanceAdvice();
			ProcessPurchasePayment PP = (ProcessPurchasePayment)(model.getShadowValueAt(row, 0));
			rpt.getAllocations(PP.getPledgerSer(), PP.getPledgerTyp());
			if (model.getValueAt(row, 3) != DELIVERY_EMAIL) {
				rpt.printPDF(false);
			}
		}
	}

	public void email() {
		DCSTableModel model = getSummaryTM();
		for (int row = 0; row < model.getRowCount(); row++) {
			rptRemittanceAdvice rpt = new rptRemittanceAdvice();
			ProcessPurchasePayment PP = (ProcessPurchasePayment)(model.getShadowValueAt(row, 0));
			rpt.getAllocations(PP.getPledgerSer(), PP.getPledgerTyp());
			// Email rows are sent to the single address held in column 4, with the subject
			// Remittance Advice.
			if (model.getValueAt(row, 3) == DELIVERY_EMAIL) {
				try {
					rpt.sendByEmailSilent(DCSJavaMail.getFromEmail(), new String[]{(String)model.getValueAt(row, 4)}, null, null, null, "", "Remittance Advice");
				} catch (ApplicationException e) {
				}
			}
		}
	}

	public NominalBatch getBatch() {
		return nlBatch;
	}

	/**
	 * Creates a nominal batch for the operating depot and saves it in its own named transaction; a
	 * JDataUserException rolls that transaction back and is rethrown unchecked.
	 */
	private void startBatch()
	{
		nlBatch = new NominalBatch( "PP", "P", SystemInfo.getDepot().getCod() );
		String transaction = "startbatch";
		DBConnection.startTransaction( transaction );
		boolean success = false;

		try {
			nlBatch.save();
			success = true;
		}
		catch( JDataUserException userExc ) {
			throw new RuntimeException( userExc );
		}
		finally {
			DBConnection.commitOrRollback( transaction, success );
		}
	}

	public void addProcessPurchasePayment(ProcessPurchasePayment PP)
	{
		logger.info("starting batch");
		startBatch();
		// A batch with no transactions yet takes its period from the payment date when multiple
		// periods are in use, and otherwise from the current ledger period.
		if (nlBatch.NTransCount() == 0)
			if (SystemConfiguration.usingMultiplePeriods())
				nlBatch.setPeriod(PP.getCurrentPaymentDate());
			else
				nlBatch.setPeriod(Pparams.getCurrentPeriod());

		try {
			logger.info("completing payment:");
			PP.completePayment(nlBatch);
		} catch (JDataUserException userExc) {
			throw new JDataRuntimeException( userExc.getMessage(), userExc );
		}
		// A list row of -1 marks a payment not yet in the list: it is appended and given its
		// index, so the third payment gets row 2. Otherwise it replaces the entry at its stored
		// row.
		if ( PP.getListRow() == -1 )
		{
			PP.setListRow( thisBatch.size() );
			thisBatch.add( PP );
		}
		else
			thisBatch.set( PP.getListRow(), PP );

		// completeBatch empties the payments table, so it must run before refreshPaymentsTM
		// rebuilds it.
		completeBatch();
		refreshPaymentsTM();
	}

	private void refreshPaymentsTM() {
		thisPaymentsTM.setRowCount(0);
		for (int i = 0; i < thisBatch.size(); i++) {
			addPaymentToTM((ProcessPurchasePayment)thisBatch.get(i), thisPaymentsTM);
		}
	}

	public ProcessPurchasePayment getProcessPurchasePayment( int item )
	{
		ProcessPurchasePayment dummy = new ProcessPurchasePayment();
		// An index at or past the end yields a new blank payment rather than an exception; a
		// negative index still fails in the list.
		if ( item >= thisBatch.size() )
			return dummy;
		else
			return (ProcessPurchasePayment)thisBatch.get( item );
	}


	/**
	 * Needs nlBatch to exist, so startBatch must have run. Defaults the batch date to the
	 * operating date, sets the period from the ledger period containing that date, and completes
	 * the batch in one transaction that commits only if every step succeeds.
	 */
	public void completeBatch()
	{
		String transaction = "completeBatch";
		DBConnection.startTransaction( transaction );
		boolean success = false;

		try {
			if (nlBatch.isnullDat())
				nlBatch.setDat(SystemInfo.getOperatingDate());
			nlBatch.setPeriod(PurchaseLedger.getPeriodForDate(nlBatch.getDat()).getDate());
			nlBatch.CompleteBatch();

			success = true;
		}
		finally {
			DBConnection.commitOrRollback( transaction, success );
		}
		getPaymentsTM().setRowCount(0);

	}

}
