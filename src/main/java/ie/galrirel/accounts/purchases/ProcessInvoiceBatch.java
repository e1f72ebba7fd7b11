/*
 * Posts purchase invoices and credit notes to the nominal ledger, one invoice per addInvoice call,
 * while keeping display tables and a running batch total. Inside one database transaction,
 * addInvoice gets a nominal batch (taken from the invoice or started fresh), stamps and saves the
 * purchase ledger record, calls posttoNominal to add the lines, then completes and clears the
 * batch. posttoNominal first completes any linked plant match processes. It then posts either
 * creditor and VAT lines alone, or detail, creditor and VAT lines for each purchase detail plus a
 * balancing line for any positive shortfall. Line signs follow the mode-derived source, so an
 * invoice's goods and VAT lines offset its creditor line.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.ProcessMatchPlantItemBatch;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** Purchase Ledger Integrated batch manager class.
*/

public class ProcessInvoiceBatch
{

	/**
	 * Posting modes for posttoNominal. REBUILD skips plant match completion and posts equipment
	 * suspense lines that NORMAL mode can hold back.
	 */
	public static final int NORMAL = 0;
	public static final int REBUILD = 1;

	private static final BigDecimal ZERO = BigDecimal.valueOf(0);

	private static final Pparams pparams = Pparams.findbyPK(null);

	/**
	 * Reserved VAT nominal code, looked up once when the class loads and used for every VAT line.
	 */
	private final static String NOM_VAT_COD = NominalControl.VatReservedAccount();

	/**
	 * Both lists only grow, by one entry per addInvoice call. invoices holds the purchase ledger
	 * records that tableInvoices turns into a table.
	 */
	private List	invoiceProcesses	= new Vector(); //list of ProcessPLedger's
	private List	invoices			= new Vector(); //list of invoices in batch
	/**
	 * Null until startBatch, setBatch or addInvoice supplies a batch. addInvoice clears it again
	 * once that batch is complete.
	 */
	private NominalBatch nbatch			= null;
	/**
	 * Set to PI in invoice mode and PC otherwise. It decides the sign of most posted lines and
	 * whether descriptions begin with Invoice or Credit.
	 */
	private String 	source				= "";

	private DCSTableModel model			= null;
	private DCSTableModel invoiceModel	= null;

	/**
	 * Sum of the amounts of added invoices. It is updated only after an invoice's database
	 * transaction finishes without an exception.
	 */
	private BigDecimal batchtotal		= new BigDecimal("0");

	/**
	 * Holds the constructor argument. startBatch compares it with ProcessPLedger.MODE_INVOICE to
	 * choose the batch source.
	 */
	private int mode					= -1;

	// Construct the object.
	public ProcessInvoiceBatch(int mode)
	{
		super();
		this.mode = mode;
		// Setup mode
		if(mode == ProcessPLedger.MODE_INVOICE)
			source = "PI";
		else
			source = "PC";

		// Both table models are built here, so they exist before any invoice is added.
		createModel();
	}

	public NominalBatch getBatch()
	{
		return nbatch;
	}
	public void setBatch(NominalBatch aBatch)
	{
		nbatch = aBatch;
	}

	// Start a new nominal batch and save it.
	public void startBatch()
	{
		// Invoice mode opens a PI batch and any other mode a PC batch, matching the source field.
		if (mode == ProcessPLedger.MODE_INVOICE)
		{
			nbatch = new NominalBatch("PI", "P", SystemInfo.getDepot().getCod());
		}
		else
		{
		    nbatch = new NominalBatch("PC", "P", SystemInfo.getDepot().getCod());
		}

		nbatch.setDat(SystemInfo.getOperatingDate());
		nbatch.setLocation(SystemInfo.getDepot().getCod());
		nbatch.setStat("I"); // Initial

		// The batch is saved in its own named transaction. The finally block commits it only if
		// save returned normally, and a save failure surfaces as a RuntimeException.
		DBConnection.startTransaction("START_PI_BATCH");
		boolean success = false;

		try
		{
			nbatch.save();
			success = true;
		}
		catch (JDataUserException jdue)
		{
			throw new RuntimeException(jdue);
		}
		finally
		{
			DBConnection.commitOrRollback("START_PI_BATCH", success);
		}
	}

	// Add an invoice to batch.
	// Main process.
	public void addInvoice(ProcessPLedger invoice)
	{
		String tran = "ADD_INVOICE";

		// Add into a db transaction
		DBConnection.startTransaction(tran);
		boolean success = false;
		try
		{
			// 1-
			// Create a batch
			if( (nbatch == null) && (invoice.getBatch() != null) )
				nbatch = invoice.getBatch();
			// A batch carried by the invoice is reused only when this object has none; otherwise a
			// new batch is started and saved.
			if( nbatch == null )
				startBatch();

			// set up the period
			if( nbatch.NTransCount() == 0 )
			{
				// The period is set only while the batch has no transactions, so a reused batch
				// keeps the period of its first posting. With multiple periods it takes the
				// ledger's period, otherwise the current parameter period.
				if (SystemConfiguration.usingMultiplePeriods())
					nbatch.setPeriod(invoice.getPurchaseLedger().getPeriod());
				else
					nbatch.setPeriod(Pparams.getCurrentPeriod());
			}

			// add into batch into internal lists
			invoiceProcesses.add(invoice);
			invoices.add(invoice.getPurchaseLedger());

			// 2-
			// Update the details.
			invoice.getPurchaseLedger().setSource(nbatch.getSource());
			// Stamping the ledger with the batch source and sequence ties it to the nominal lines
			// posted next.
			invoice.getPurchaseLedger().setBatch(nbatch.getSeq());// The batch id
			invoice.getPurchaseLedger().save();

			// 3-
			// Now save the transaction in the NTran table via batch creation
			posttoNominal(invoice);

			// 4-
			// And complete the batch
			nbatch.CompleteBatch();
			// Because the batch is cleared, the next addInvoice starts a new one unless the
			// invoice brings its own, and getBatchNumber returns 0 meanwhile.
			nbatch = null;

			success = true;
		}
		catch (JDataUserException e)
		{
			// success stays false, so the finally block rolls the transaction back before the
			// wrapped exception leaves the method.
			throw new WrappedException(e);
		}
		finally
		{
			// Do the commit or the rollback.
			DBConnection.commitOrRollback(tran, success);

		}//end try/catch/finally

		// Now, add the ledger to the table that shows the invoices in the sequence that they have been added.
		PurchaseLedger ledger= invoice.getPurchaseLedger();

		// The display row is built only after a successful commit, since any exception above
		// leaves the method. A failed supplier lookup is ignored and the name stays N/A.
		String suppName = "N/A";
		try
		{
			suppName = Supplier.findbyPK(ledger.getSupplier()).getNam();
		}
		catch(Throwable t)
		{
		}

		Object[] data = new Object[5];
		data[0] = ledger.getSupplier();
		data[1] = suppName;
		data[2] = ledger.getYourRef();
		data[3] = ledger.getRef();
		data[4] = ledger.getAmount();

		// For example, adding invoices of 100 and 23.50 gives a batch total of 123.50.
		this.batchtotal = batchtotal.add(ledger.getAmount());

		model.addDataRow(data);

		// Adding the ledger to the invoice model keeps that model in step with the invoices list.
		Helper.addShadowObject2TM(invoiceModel, invoice.getPurchaseLedger());

	}//end addInvoice(...)

	public DCSTableModel tableInvoices()
	{
		// Builds a fresh table model from the current invoices list on each call, with the same
		// columns as the invoice model.
		String[] heads = {"Supplier", "Supplier Ref", "Our Ref", "Amount"};
		String[] cols = {"supplier", "your_ref", "ref", "amount"};
		return Helper.buildTM( invoices, cols, heads, PurchaseLedger.getET() );
	}

	public final void complete()
	{
	}//end complete()

	// Whether the current batch has been saved.
	public final boolean isPersistent()
	{
		// Delegates to the current batch, so a batch must be set when this is called.
		return nbatch.isPersistent();
	}

	// Post the cost centre details into the nominal batch.
	private final void postCCstoNominal(List ccs, String ncode, String source, String desc, String ref, Date invDate, Date period)
	{
		// Posts one nominal line per cost centre detail, all with the same nominal code,
		// reference, date and period.
		Iterator itt = ccs.iterator();

		while( itt.hasNext() )
		{
			PurchaseCCDetail cc = (PurchaseCCDetail) itt.next();

			// Here the sign follows the source argument, which is the ledger's own source, rather
			// than the source field. Goods of 50 stay 50 for PI or EX and become -50 for any other
			// source.
			NominalTransaction tx = blankNominalTx(ncode, source, desc);

			// 'PI' and 'EX' sources do not reverse the values
			if(source.equals("PI") || source.equals("EX"))
				tx.setAmount(cc.getGoods());
			else
				tx.setAmount( ZERO.subtract(cc.getGoods()));

			tx.setDescription(desc);
			tx.setRef(ref);
			tx.setCc(cc.getCc());
			tx.setDat(invDate);
			tx.setPeriod(period);
			//Only persist the batch if there is a value to persist.
			if(tx.getAmount().compareTo(BigDecimal.ZERO) != 0)
			{
				// Zero-value lines are dropped. Lines are added without consolidation, so each
				// cost centre keeps its own line.
				this.nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
			}
		}
	}//end postCCstoNominal(...)

	/**
	 * Creates a Tx with blank fields.
	 */
	private final NominalTransaction blankNominalTx(String cod, String source, String desc)
	{
		// Defaults every field, and callers then override amount, reference, date, period and,
		// where needed, cost centre. Lines are marked temporary (Y), non-accrual (N) and located
		// at the current depot.
		NominalTransaction tx = new NominalTransaction();
		tx.setCod(cod);
		tx.setCc(null);
		tx.setDat(SystemInfo.getOperatingDate());
		tx.setSource(source);
		tx.setRef("");
		tx.setAmount(ZERO);
		tx.setCurrencyAmount(Helper.ZERO);
		tx.setDescription(desc);
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		return tx;
	}//end blankNominalTx(...)

	public final void posttoNominal(ProcessPLedger processledger)
	{
		// With no mode given, posting is NORMAL, so plant matches are completed.
		posttoNominal(processledger, NORMAL);
	}

	// Post this batch to nominal.
	public final void posttoNominal(ProcessPLedger processledger, int aMode)
	{
		int postingMode = aMode;

		PurchaseLedger pledger = processledger.getPurchaseLedger();

		// Plant matches are completed before any lines are added and use the current batch, so
		// nbatch must already be set.
		if(postingMode != REBUILD)
		{
			updatePlantMatchProcess(processledger);
		}

		List details = processledger.details();

		// When the amount equals the vat, only the creditor and vat are posted.
		if (pledger.getAmount().compareTo(pledger.getVat()) == 0)
		{
			// Equal amount and VAT means there is no goods element, so only absolute values go to
			// creditor and VAT lines. For example, amount 23 and VAT 23 in invoice mode post
			// creditor -23 and VAT +23.
			handleVatAndCreditOnlyNominalPosting(pledger);
		}
		else
		{
			handleNominalPosting(details, pledger, postingMode);
		}
	}

	private void updatePlantMatchProcess(ProcessPLedger processledger)
	{
		PurchaseLedger pledger = processledger.getPurchaseLedger();

		//Now we are going to see if there are any matches that we need to complete.
		List matches = processledger.getMatchProcesses();

		// Each entry is a map whose process key may hold a plant match batch process; entries
		// without one are skipped.
		if (matches.size() > 0)
		{
			Iterator it = matches.iterator();
			while (it.hasNext())
			{
				HashMap matchBatch = (HashMap) it.next();
				ProcessMatchPlantItemBatch matchProcess = (ProcessMatchPlantItemBatch) matchBatch.get("process");
				if (matchProcess != null)
				{
					// Each process is tied to the current nominal batch and dated with the ledger
					// date before it is completed.
					matchProcess.setBatch(nbatch);
					matchProcess.setMatchDate(pledger.getDat());
					matchProcess.completeProcess();
				}
			}
		}
	}

	private void handleVatAndCreditOnlyNominalPosting(PurchaseLedger pledger)
	{
		postToNominalCreditor(pledger, pledger.getAmount().abs());
		postToNominalVat(pledger, pledger.getVat().abs());
	}

	private void handleNominalPosting(List details,PurchaseLedger pledger, int postingMode)
	{
		// These running sums let the ledger's totals be compared with what the details posted.
		BigDecimal pledgergoods = BigDecimal.ZERO;
		BigDecimal pledgervat = BigDecimal.ZERO;
		BigDecimal pledgertot = BigDecimal.ZERO;

		Iterator it = details.iterator();
		while (it.hasNext())
		{
			PurchaseTxDetail detail = (PurchaseTxDetail)it.next();

			BigDecimal goods = detail.getGoods();
			BigDecimal vat = detail.getVat();
			BigDecimal total = (goods.add(vat));

			pledgergoods = pledgergoods.add(goods);
			pledgervat = pledgervat.add(vat);
			pledgertot = pledgertot.add(total);

			// Each detail posts goods to its nominal, goods plus VAT to the creditors control and
			// VAT to the VAT account. With goods 100 and VAT 23 in invoice mode, that is +100,
			// -123 and +23.
			postToNominalDetail(pledger, detail, postingMode);
			postToNominalCreditor(pledger, total);
			postToNominalVat(pledger, vat);
		}

		// Check to see if there is a difference between the posted details and the totals on the pledger.
		BigDecimal diffgoods = ((pledger.getAmount().subtract(pledger.getVat())).subtract(pledgergoods));
		BigDecimal diffvat = pledger.getVat().subtract(pledgervat);
		BigDecimal difftot = pledger.getAmount().subtract(pledgertot);

		// Is there a difference
		if (diffgoods.compareTo(BigDecimal.ZERO) > 0 || diffvat.compareTo(BigDecimal.ZERO) > 0)
		{
			// There is a difference. Post it as an extra detail line against the supplier's default nominal.
			try
			{
				// Reached only when the goods or VAT difference is positive; negative or zero
				// differences alone post nothing. The balancing detail is saved as a purchase
				// detail for the same ledger serial before it is posted.
				Supplier theSupplier = Supplier.findbyPK(pledger.getSupplier());
				String nominalCode = theSupplier.getDefaultNominal();

				// An empty supplier default nominal falls back to the reserved default purchase
				// account.
				if(nominalCode.isEmpty())
				{
					nominalCode = NominalControl.DefaultPurchaseReservedAccount();
				}

				PurchaseTxDetail diffDetail = new PurchaseTxDetail();
				diffDetail.setTransSer(pledger.getSer());

				// Goods are set whenever the difference is nonzero, but VAT only when it is
				// positive.
				if (diffgoods.compareTo(BigDecimal.ZERO) != 0)
				{
					diffDetail.setGoods(diffgoods);
				}

				if (diffvat.compareTo(BigDecimal.ZERO) > 0)
				{
					diffDetail.setVat(diffvat);
				}

				diffDetail.setNominal(nominalCode);
				diffDetail.setVcode((short)  theSupplier.getVatcode());
				diffDetail.save();

				// difftot goes to the creditor line, so the extra detail is posted like the
				// regular ones. Any failure in this block becomes a RuntimeException, which rolls
				// back the addInvoice transaction.
				postToNominalDetail(pledger, diffDetail, postingMode);
				postToNominalCreditor(pledger, difftot);
				postToNominalVat(pledger, diffvat);
			}
			catch (Throwable t)
			{
				throw new RuntimeException(t);
			}
		}
	}

	private void postToNominalDetail(PurchaseLedger pledger, PurchaseTxDetail detail, int postingMode)
	{
		String desc = getNominalTransactionDescription(pledger);
		boolean handleThisLine = true;

		// In normal posting, equipment suspense lines are held back unless strict plant matching
		// is off. In REBUILD mode they are always posted.
		if (postingMode != REBUILD && detail.isEquipmentSuspense()
			&& !SystemConfiguration.isNoStrictPlantMatching())
		{
			handleThisLine = false;
		}

		if (handleThisLine)
		{
			// A detail with cost centre children is posted once per cost centre; otherwise a
			// single line goes to the detail's nominal.
			List ccs = detail.childPurchaseCCDetails();

			if(ccs.size() > 0)
			{
				postCCstoNominal(ccs, detail.getNominal(), pledger.getSource(), desc, pledger.getRef(), pledger.getDat(), pledger.getPeriod());
			}
			else
			{
				NominalTransaction tx = blankNominalTx(detail.getNominal(), pledger.getSource(), desc);

				// Here the sign follows the source field, unlike postCCstoNominal, which uses the
				// ledger's source. Since the field is PI or PC, invoices post goods as they are
				// and credits post them negated.
				if ( !source.equals("PI") && !source.equals("EX") )
				{
					tx.setAmount( detail.getGoods().negate());
				}
				else
				{
					tx.setAmount( detail.getGoods() );
				}

				tx.setRef(pledger.getRef());
				tx.setDat(pledger.getDat());
				tx.setPeriod(pledger.getPeriod());

				// Trading nominals get the cost centre Depot.getDepotCostCentre returns for 1;
				// other nominals get none.
				if( Nominal.findbyPK(detail.getNominal()).isTrading() )
					tx.setCc( Depot.getDepotCostCentre( (short)1 )  );
				else
					tx.setCc( null );

				if(tx.getAmount().compareTo(BigDecimal.ZERO) != 0)
				{
					nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
				}
			}
		}
	}

	private String getNominalTransactionDescription(PurchaseLedger pledger)
	{
		String desc = "";

		// The description is Invoice or Credit, then the supplier name and the supplier reference
		// joined by a slash.
		if (!source.equals("PI") && !source.equals("EX"))
		{
			desc = "Credit " + pledger.getSupplierName() + "/" + pledger.getYourRef();
		}
		else
		{
			desc = "Invoice " + pledger.getSupplierName() + "/" + pledger.getYourRef();
		}

		return desc;
	}

	private void postToNominalCreditor(PurchaseLedger pledger, BigDecimal total)
	{
		String desc = getNominalTransactionDescription(pledger);

		// The creditors control account is chosen per supplier. The sign is the opposite of the
		// goods and VAT lines: negated for invoices and kept as is for credits.
		NominalTransaction tx = blankNominalTx(CreditControlAccount.getCreditorsControlForSupplier(pledger.getSupplier()), pledger.getSource(), desc);

		if ( !source.equals("PI") && !source.equals("EX") )
		{
			tx.setAmount(total);
		}
		else
		{
			tx.setAmount(total.negate());
		}

		tx.setRef(pledger.getRef());
		tx.setDat(pledger.getDat());
		tx.setPeriod(pledger.getPeriod());

		// There is no zero check here, so zero-value creditor lines are added too.
		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	}

	private void postToNominalVat(PurchaseLedger pledger, BigDecimal vat)
	{
		String desc = getNominalTransactionDescription(pledger);

		// VAT always posts to the reserved VAT account, positive for invoices and negated for
		// credits, and like the creditor line it is added even when zero.
		NominalTransaction tx = blankNominalTx(NOM_VAT_COD, pledger.getSource(), desc);

		if (!source.equals("PI") && !source.equals("EX"))
		{
			tx.setAmount(vat.negate());
		}
		else
		{
			tx.setAmount(vat);
		}

		tx.setRef(pledger.getRef());
		tx.setDat(pledger.getDat());
		tx.setPeriod(pledger.getPeriod());

		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	}

	private void createModel()
	{
		// Setup batch model.
		String[] cols = {"Supplier", "Supplier Name", "Supplier Ref", "Our Ref", "Amount"};
		Class[] classes = {String.class, String.class, String.class, String.class, BigDecimal.class};
		// model receives one row per added invoice, including the looked-up supplier name.
		this.model = new DCSTableModel(cols, classes);

		// Setup Invoice model
		String[] invoiceHeads = {"Supplier", "Supplier Ref", "Our Ref", "Amount"};
		String[] invoiceCols = {"supplier", "your_ref", "ref", "amount"};

		// invoiceModel is built over the invoices list, which is empty at this point and filled by
		// addInvoice.
		this.invoiceModel = Helper.buildTM( invoices, invoiceCols, invoiceHeads, PurchaseLedger.getET() );
	}

	public DCSTableModel modelBatch()
	{
		return this.model;
	}

	public DCSTableModel modelInvoices()
	{
		return this.invoiceModel;
	}

	public final BigDecimal getBatchTotal()
	{
		return batchtotal;
	}

	public int getBatchNumber()
	{
		// Returns 0 when no batch is current, which includes the time after each addInvoice
		// completes.
		if ( nbatch == null )
		{
			return 0;
		}

		return nbatch.getBatchNumber();// seq
	}
	/**
	 * Before a batch exists, this falls back to the mode-derived source, which is PI in invoice mode
	 * and PC otherwise.
	 */
	public String getBatchSource()
	{
		if(nbatch == null)
		{
			return source;
		}
		return nbatch.getSource();
	}


	/**
	 * getBatchNo and getSource simply return getBatchNumber and getBatchSource.
	 */
	public final int getBatchNo()
	{
		return this.getBatchNumber();
	}
	public final String getSource()
	{
		return this.getBatchSource();
	}
}//end ProcessInvoiceBatch
