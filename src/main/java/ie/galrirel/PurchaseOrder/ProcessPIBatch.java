/*
 * Posts supplier purchase invoices to the purchase ledger, its line details and a nominal batch,
 * and lists each posted invoice in a table model. addInvoice drives the flow: it saves a fresh
 * batch with status "I", then, inside one transaction, writes the ledger entry and supplier
 * totals, lets the invoice process itself, writes one detail per invoice line with its VAT summary
 * and goods posting, adds the creditor and VAT postings, adds a table row and completes the batch.
 * The current batch, the table model and the running total are instance state shared along this
 * path. Any exception in that transaction, including the final check that the lines add up to the
 * invoice amount, leaves success false, so commitOrRollback is told to roll back.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vatsum;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.PurchaseCCDetail;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.PurchaseLedgerBarcodeProcess;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessPIBatch
{
	
	protected static final Log log = LogFactory.getLog(ProcessPIBatch.class);
	
	protected static final BigDecimal ZERO = BigDecimal.valueOf(0);   
	protected static final Pparams pparams = Pparams.findbyPK(null);
	/**
	 * Resolved once when the class loads, so every VAT posting made by posttoNominal in this JVM
	 * uses this same account code.
	 */
	protected static final String NOM_VAT_COD = NominalControl.VatReservedAccount();
	
	/**
	 * Holds the head of each invoice passed to addInvoice, in call order; heads are added before
	 * the posting transaction starts, so a head stays here even if its posting is rolled back.
	 */
	protected List invoices = new Vector();
	/**
	 * Null until the first addInvoice; each addInvoice replaces it with a new batch from
	 * startBatch, so the getters below report the most recent batch.
	 */
	protected NominalBatch nbatch = null;
	
	protected DCSTableModel model = null;
	/*
	 * Batch total
	 */
	protected BigDecimal total = 	ZERO;
	
	
	/**
	 * Building the model here means modelBatch never returns null, even before any invoice is
	 * added.
	 */
	public ProcessPIBatch()
	{	
		
		createModel();      
	}
	
	public NominalBatch getBatch()
	{
		return this.nbatch;
	}
	
	/**
	 * Creates and saves a new batch with type "PI", source "P" and status "I" in its own
	 * transaction, before any invoice postings are made, so ledger entries can take its sequence
	 * number.
	 */
	private void startBatch()
	{
		nbatch = new NominalBatch("PI", "P", SystemInfo.getDepot().getCod());
		nbatch.setConsolidationPrecision(4);
		nbatch.setDat(SystemInfo.getOperatingDate());
		nbatch.setLocation(SystemInfo.getDepot().getCod());
		nbatch.setStat("I");
		String transaction = "ProcessPIBatch-startBatch";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			nbatch.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			// The checked save error is wrapped so callers need not declare it; the finally block
			// still rolls back because success is false.
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	/**
	 * Order matters: the ledger entry must be saved before its serial can be put on the head and
	 * the details, and the batch is completed only after every posting for this invoice has been
	 * added.
	 */
	public PurchaseLedger addInvoice(ProcessPurchaseInvoice invoice)
	{
		
		startBatch();
		
		// If this is the first invoice we're processing for the batch, find 
		// the period in which the invoice lies and set it as the period for
		// the batch.
		if (nbatch.NTransCount() == 0)
		{
			if (SystemConfiguration.usingMultiplePeriods())
			{
				Date piDate = invoice.getPiHead().getDateEntered();
				// The batch period follows the invoice's entered date when several periods are
				// open; otherwise it is the single current period.
				nbatch.setPeriod(PurchaseLedger.getPeriodForDate(piDate));
			}
			else
			{
				nbatch.setPeriod(Pparams.getCurrentPeriod());
			}
		}
		
		invoices.add(invoice.getPiHead());
		
		String transaction = "ProcessPIBatch-addInvoice";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		PurchaseLedger pl = null;
		try
		{
			// Always a new ledger entry, so posttoPLedger takes the not-yet-persistent branch that
			// can assign an imaging barcode.
			pl = new PurchaseLedger();

			posttoPLedger(invoice.getPiHead(), pl);

			// posttoPLedger sets passed from the head status; use the
			// invoice's own passed flag instead.
			pl.setPassed(invoice.isPassed());

			// Ensure that any query/passed data is retained.
			if (invoice.getQueryNoteGroup() != 0)
			{
				pl.setQueryActive(invoice.getQueryActive());
				pl.setQueryNoteGroup(invoice.getQueryNoteGroup());
			}

			try
			{	//Save it all
				// Saved a second time because posttoPLedger has already saved the entry before the
				// passed flag and query fields above were changed.
				pl.save();
			}
			catch(JDataUserException e)
			{
				throw new JDataRuntimeException("Error updating pledger passed info", e);
			}

			//Process the invoice
			invoice.getPiHead().setPledgerSer(pl.getSer());
			// Runs after the head holds the ledger serial set on the line above.
			invoice.process();

			posttoPDetails(invoice.getPiHead(), pl.getSer(), pl);
			posttoNominal(invoice, pl);
			addtoModel(invoice);
			// Completes the batch inside this same transaction, so a failure while completing it
			// also rolls back the invoice postings.
			process();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}

		return pl;
	}
	
	/**
	 * Does nothing before the first addInvoice; otherwise marks the current batch "C", saves it
	 * and completes it in its own transaction.
	 */
	public final void process()
	{
		if (nbatch == null)
			return;
		
		/*
		 * Mark the batch complete, save and complete it
		 */
		
		nbatch.setStat("C");

		String transaction = "ProcessPIBatch-process";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			nbatch.save();
			nbatch.CompleteBatch();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}


	

	/*
	 * Post pledger 
	 * 
	 */
	protected final PurchaseLedger posttoPLedger(PiHead head, PurchaseLedger pled)
	{
		// The ledger entry starts with the outstanding amount equal to the full invoice amount, in
		// both base and invoice currency, is tied to the current batch by its sequence number, and
		// is saved before the supplier is updated.
		Supplier supplier = head.getMySupplier();
	
		pled.setSupplier(head.getSupplier());	  
		pled.setDat(head.getDateEntered());  
		pled.setPeriod(PurchaseLedger.getPeriodForDate(head.getDateEntered()));
		pled.setTyp(PurchaseLedger.INVOICE);
		pled.setAmount(head.getAmount());	
		pled.setOs(head.getAmount());	
		pled.setVat(head.getVat());
		pled.setRef(head.getOurRef());
		pled.setYourRef(head.getSupplierRef());
		pled.setCurrency(supplier.getCurrency());
		pled.setOriginal(head.getCurrencyAmount());
		pled.setCurrencyOs(head.getCurrencyAmount());
		pled.setConversionRate(head.getCurrencyRate());		
		pled.setLocked("N");
		pled.setSource("PI");		
		pled.setBatch(nbatch.getSeq());
		pled.setPaymentMethod(null);
		pled.setPaymentProcessed(null);
		pled.setPoInvoice(true);
		pled.setPassed(head.getStatus() == PiStatus.PASSED.getNsuk());
		
		// A barcode is only assigned to entries not yet saved, so a later re-post of a stored
		// entry keeps its barcode.
		if (!pled.isPersistent() && SystemConfiguration.isPLedgerImagingActive())
		{
			PurchaseLedgerBarcodeProcess barcodeProcess = new PurchaseLedgerBarcodeProcess(pled);
			try
			{
				pled.setBarcode(barcodeProcess.getBarcode());
			}
			catch (ImagingException e)
			{
				  log.error(e.getLocalizedMessage(), e);
				  throw new ApplicationException(e.getLocalizedMessage());
			}
		}
		
		try
		{	
			pled.save();
		}
		catch( JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creading pledger", e);
		}

		// Balance grows by the gross amount, VAT included, while both turnover figures grow by
		// goods only.
		supplier.setBalance(supplier.getBalance().add(head.getAmount()));
		supplier.setTurnoverYtd(supplier.getTurnoverYtd().add(head.getGoods()));
		supplier.setTurnoverCm(supplier.getTurnoverCm().add(head.getGoods()));
		try
		{
			supplier.save();
		}
		catch(JDataUserException e)
		{
			throw new JDataRuntimeException("Error Updating Supplier", e);
		}
		
		return pled;
	}
	
	
	/*
	 * Create pdetails
	 * 
	 */
	protected final void posttoPDetails(PiHead head, int tran, PurchaseLedger ledger)
	{
		
		String nominal = null;
		
		BigDecimal tot_goods = ZERO;
		BigDecimal tot_vat = ZERO;
		BigDecimal aTotal = null;
		
		BigDecimal goods  = null;
		BigDecimal vatamt = null;
		short vatcode = 0;
		String cc = null;
		
		
		Nominal N = null;
		
		// Each invoice line becomes a ledger detail under serial tran, an optional cost-centre
		// split, a VAT summary entry and a goods posting, while running goods and VAT totals are
		// kept for the final check.
		Iterator it = head.listDetails().iterator();
		while(it.hasNext())
		{
			PiDetail pid = (PiDetail)it.next();
			PoDetail pod = pid.returnPoDetail();
			
			// The posting nominal comes from the linked order line, not from the invoice line.
			nominal = pod.getNominal();
			
			goods  = pid.getLineInvoicedValueBD();
			vatamt = pid.getLineInvoicedVatValueBD();
			
			tot_goods = tot_goods.add(goods);
			tot_vat = tot_vat.add(vatamt);
			
			vatcode = pid.getVatCode();
			
			
			PurchaseTxDetail tx = new PurchaseTxDetail();

			tx.setTransSer(tran);   
			tx.setNominal(nominal);  
			tx.setGoods(goods);    
			tx.setVcode(vatcode);
			tx.setVat(vatamt);
			tx.setMyWsJob(pod.getMyWsJob());
			
			try
			{
				tx.save();
				
				N = Nominal.findbyPK(pod.getNominal());
				// Reset on each line so a non-trading nominal never inherits the previous line's
				// cost centre.
				cc = null;
				if( N.isTrading())
				{
					//Its a trading nominal, so take the cc from the detail
					cc = pid.getCC();
					
					// Only trading nominals get a cost-centre split, carrying the full line goods
					// value.
					PurchaseCCDetail ccd = new PurchaseCCDetail();
					ccd.setDetailsSer(tx.getSer());
					ccd.setGoods(tx.getGoods());
					ccd.setCc(cc);
					ccd.save();
				}
				
				// Chosen by the same rule addInvoice uses for the batch period, but from the
				// ledger entry's date.
				Period piPeriod;
				if (SystemConfiguration.usingMultiplePeriods())
				{
					piPeriod = PurchaseLedger.getPeriodForDate(ledger.getDat());
				}
				else
				{
					piPeriod = Pparams.getCurrentPeriod();
				}
				Vatsum.addVatSummary(vatcode, piPeriod, ledger.getTyp(), "P", tx.getGoods(), tx.getVat());
				
				//Post to Nominal                            
				posttoPLedgerNominal(tx, cc, ledger);
			}
			catch(JDataUserException e)
			{
				throw new JDataRuntimeException("Error creating pdetails", e);
			}
		}			   
		
		//final test: the details must add up to the invoice amount
		aTotal = tot_goods.add(tot_vat);
		// Both sides are rounded half-up to 2 places before comparing; for example, goods 100.004
		// plus VAT 23.001 gives 123.005, which rounds to 123.01 and passes against an invoice of
		// 123.01.
		if( aTotal.setScale(2,BigDecimal.ROUND_HALF_UP).compareTo(head.getAmount().setScale(2,BigDecimal.ROUND_HALF_UP)) != 0)
			throw new JDataRuntimeException("Total Missmatch error invoice :" + head.getAmount() + " details =" + aTotal);
	}
	/*
	 * Transaction being Tied to a Purchase Ledger txd
	 */
	private final void posttoPLedgerNominal(PurchaseTxDetail pledger, String cc, PurchaseLedger ledger)
	{
		// Posts one line's goods value as a positive amount on the line's nominal, dated from the
		// stored ledger entry found by the detail's serial, which therefore must already be saved.
		NominalTransaction tx = new NominalTransaction();

		PurchaseLedger purchaseLedger = PurchaseLedger.findbyPK(pledger.getTransSer());
		
		tx.setCod(pledger.getNominal());
		tx.setCc(cc);
		tx.setPeriod((Date)null);
		tx.setDat(purchaseLedger.getDat());
		tx.setSource("PI");
		tx.setRef(ledger.getRef());
		
		BigDecimal goods = pledger.getGoods();
		BigDecimal rate = ledger.getConversionRate();
		// The currency amount is goods multiplied by the ledger rate, rounded half-up to 2 places;
		// for example, 100.00 at rate 1.2 gives 120.00.
		BigDecimal foreign = goods.multiply(rate);
		foreign = foreign.setScale(2,BigDecimal.ROUND_HALF_UP);
		tx.setCurrencyAmount(foreign);
               
		tx.setDescription("Invoice " + ledger.getSupplier() + "/" + ledger.getYourRef());
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);
		tx.setCurrency(ledger.getCurrency());
		tx.setAmount(goods);
		tx.setMyWsJob(pledger.getMyWsJob());
		
		// Lines are added unconsolidated, so each invoice line stays a separate nominal entry.
		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	}

	/**
	 * Takes the supplier code and reference directly; it sets only the base amount and leaves
	 * currency, currency amount and job unset.
	 */
	private final void posttoPLedgerNominal(PurchaseTxDetail pledger, String cc, String supplierCode, String docRef)
	{

		
		System.out.println("POST [" + cc + "]");
                
		PurchaseLedger purchaseLedger = PurchaseLedger.findbyPK(pledger.getTransSer());
		
		NominalTransaction tx = new NominalTransaction();

		tx.setCod(pledger.getNominal());
		tx.setCc(cc);
		tx.setPeriod((Date)null);
		tx.setDat(purchaseLedger.getDat());
		tx.setSource("PI");
		tx.setRef(docRef);
		tx.setAmount(pledger.getGoods());          
		tx.setDescription("Invoice " + supplierCode + "/" + purchaseLedger.getYourRef());
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);               
	  
	}
	
	/*
	 * POST the creditors and VAT nominal records for this pledger
	 */
	protected final void posttoNominal(ProcessPurchaseInvoice invoice, PurchaseLedger ledger)
	{

		NominalTransaction tx = new NominalTransaction();
		//First must post to creditor A/C
		
		tx.setCod(CreditControlAccount.getCreditorsControlForSupplier(invoice.getPiHead().getSupplier()));
		tx.setCc(null);
		tx.setPeriod((Date)null);
		tx.setDat(invoice.getPiHead().getDateEntered());
		tx.setSource("PI");
		tx.setRef(ledger.getRef());
    tx.setCurrency(invoice.getCurrency());
		BigDecimal amt = invoice.getPiHead().getAmount();
		amt = amt.negate();
    tx.setCurrencyAmount(invoice.getPiHead().getCurrencyAmount().negate());
		tx.setAmount(amt);
		tx.setDescription("Invoice " + ledger.getSupplier() + "/" + ledger.getYourRef());
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);
		try
		{
			// A failure here is rethrown unchecked, which rolls back the enclosing addInvoice
			// transaction.
			nbatch.addTransactions(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
		catch(DCException e)
		{
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}
    
		// The second posting puts the invoice VAT on the reserved VAT account.
		tx = new NominalTransaction();
		tx.setCod(NOM_VAT_COD);
		tx.setCc(null);
		tx.setPeriod((Date)null);
		tx.setDat(invoice.getPiHead().getDateEntered());
		tx.setSource("PI");
		tx.setRef(ledger.getRef());
    tx.setCurrency(invoice.getCurrency());
		
    // Vat on Currency Invoice
    BigDecimal totvat = invoice.getPiHead().getVat();
		tx.setCurrencyAmount(totvat);
    
    // Vat on Base Currency
    BigDecimal vatChanged = totvat.setScale(5,BigDecimal.ROUND_HALF_UP);
    BigDecimal rate = invoice.getPiHead().getCurrencyRate();
    vatChanged = vatChanged.divide(rate, 2, BigDecimal.ROUND_HALF_UP);
		tx.setAmount(vatChanged);
		
		tx.setDescription("Invoice " + ledger.getSupplier() + "/" + ledger.getYourRef());
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);
		try
		{
			nbatch.addTransactions(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
		catch(DCException e)
		{
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}		
	}
	
  
	 public BigDecimal getBatchTotal()
	 {
		 // Rounded only on output; the stored total keeps each invoice's full precision.
		 return total.setScale(2,BigDecimal.ROUND_HALF_UP);
	 }
  
	 public int getBatchNumber()
	 {
		 // Zero means no batch has been started yet.
		 if (nbatch == null)
			 return 0;//unknown
  	
  	return nbatch.getBatchNumber();
	 }
	 
	 public String getBatchSource()
	 {
		 // Before any batch exists, reports the "PI" source that startBatch would use.
		 if (nbatch == null)
			 return "PI";//default
  	
  	return nbatch.getSource();
	 }
  
	
	/**
	 * Five columns whose order and types must match the rows built in addtoModel.
	 */
	public void createModel()
	{
		//Model
		String cols[] = {"Supplier",  
 						"Supplier Name", 
						 "Supplier Ref", 
						 "Our Ref", 
						  "Amount"};
  
	    Class[] classes = {String.class, 
	    				   String.class, 
	    				   String.class,
	    				   String.class, 
	    				   BigDecimal.class};
	
		model = new DCSTableModel(cols, classes);
	}
	
	public void addtoModel(ProcessPurchaseInvoice invoice)
	{	
		BigDecimal amt = invoice.getPiHead().getAmount();
		String suppName = "N/A"; 
		try
		{
			// Any failure in the supplier lookup, including a missing supplier, leaves the name as
			// "N/A" so the row is still added.
			suppName = Supplier.findbyPK(invoice.getPiHead().getSupplier()).getNam();
		}
		catch(Throwable e)
		{
			// Keep "N/A" when the supplier name can't be found
		}
		Object[] data = { 
						invoice.getPiHead().getSupplier(),
						suppName,
						invoice.getPiHead().getSupplierRef(),
						invoice.getPiHead().getOurRef(),
						amt.setScale(2,BigDecimal.ROUND_HALF_UP)
						};
		model.addDataRow(data);
		
		// Adds the unrounded amount even though the row shows it rounded to 2 places.
		total = total.add(amt);
	}
	
	
	/**
	 * Needs a prior addInvoice; with no batch, nbatch is null and this throws
	 * NullPointerException.
	 */
	public final boolean isPersistent()
	{
		return nbatch.isPersistent();
	}
	
	
	/**
	 * Returns the model built in the constructor, holding one row per invoice posted so far.
	 */
	public DCSTableModel modelBatch()
	{
		return model;
	}
}
