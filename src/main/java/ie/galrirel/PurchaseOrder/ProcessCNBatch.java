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

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ProcessCNBatch
{
	
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);
	/**
	 * Used to turn the credit note's positive amount and outstanding value into negative ledger
	 * values.
	 */
	private static final BigDecimal MINUS1 = BigDecimal.valueOf(-1);
	
	private static final Pparams pparams = Pparams.findbyPK(null);
	
	/**
	 * Read once when the class is initialised; it is the account that receives the VAT line in
	 * posttoNominal.
	 */
	private static final String NOM_VAT_COD = NominalControl.VatReservedAccount();
	

	
	/**
	 * Each added credit note's header is appended here before its postings are attempted.
	 */
	private List invoices = new Vector();
	/**
	 * Stays null until the first addInvoice call. process, getBatchNumber and getBatchSource check
	 * for null, but isPersistent does not.
	 */
	private NominalBatch nbatch = null;
	private DCSTableModel model = null;
	/**
	 * Sums the unrounded header amounts in addtoModel; rounding happens only in getBatchTotal.
	 */
	private BigDecimal total = ZERO;


	public ProcessCNBatch()
	{
		// The model is built here, so addtoModel and modelBatch have a model from the start.
		createModel();
	}

	
	/**
	 * Get the batch that was used to batch all the invoices
	 * @return the nominal batch
	 */
	public NominalBatch getBatch()
	{
		return nbatch;

	}

	
	/**
	 * Start the batch ready for addition of invoices
	 * 
	 * Set stat to I, expecting that process() will
	 * set it to C
	 */
	private void startBatch()
	{
		nbatch = new NominalBatch("PC", "P", 
					SystemInfo.getDepot().getCod());
		nbatch.setDat(SystemInfo.getOperatingDate());
		nbatch.setLocation(SystemInfo.getDepot().getCod());
		nbatch.setStat("I");
		final String transaction = "startbatch";
		boolean success = false;
		DBConnection.startTransaction(transaction);	
		try
		{
			nbatch.save();
			// success becomes true only after the save, so any exception makes commitOrRollback
			// roll back. A JDataUserException is rethrown unchecked.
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

	
	/**
	 * This method is used to add a credit note to the purchase ledgers.
	 * It assumes that the credit note has been validated by the caller
	 * 
	 * @param cnote
	 */
	public void addInvoice(ProcessCreditNote cnote)
	{
		// Each call replaces nbatch with a newly saved batch, so the postings below go to that
		// batch.
		startBatch();
		

		// The period is set only while the batch holds no transactions, so the credit note being
		// added decides it.
		if (nbatch.NTransCount() == 0)
		{
			// With multiple periods, the period comes from the date the credit note was entered;
			// otherwise the current purchase period is used.
			if (SystemConfiguration.usingMultiplePeriods())
			{
				Date cnDate = cnote.getCnHead().getDateEntered();
				nbatch.setPeriod(PurchaseLedger.getPeriodForDate(cnDate));
			}
			else
			{
				nbatch.setPeriod(Pparams.getCurrentPeriod());
			}

		}
		
		// The header is recorded outside the transaction, so it stays in the list even if the
		// posting below rolls back.
		this.invoices.add(cnote.getCnHead());
		
		final String transaction = "addinvoice";
		boolean success = false;
		DBConnection.startTransaction(transaction);			
		try
		{
			// Order matters: the ledger entry is saved first to obtain its serial. The serial is
			// stored on the header before cnote.process() and links the detail rows. Goods lines
			// reach the batch through posttoPDetails, then control and VAT through posttoNominal.
			PurchaseLedger pl = posttoPLedger(cnote.getCnHead());
			cnote.getCnHead().setPledgerSer(pl.getSer());
			cnote.process();
			posttoPDetails(cnote.getCnHead(),pl.getSer(),pl);
			posttoNominal(cnote);
			addtoModel(cnote);
			process();
			// There is no catch, so any runtime exception leaves success false, rolls back every
			// posting above and then propagates.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}		
	}
	
	
	
	/**
	 * Allow the batch to be completed.
	 * Final steps are a persist and a commit
	 */
	public final void process()
	{
		// Does nothing when no batch has been started yet.
		if(nbatch == null)
		{
			return;
		}
		nbatch.setStat("C");
		final String transaction = "processcnbatch";
		boolean success = false;
		DBConnection.startTransaction(transaction);	
		try
		{
			nbatch.save();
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
	
	
	
	

	
	

	
	/**
	 * Post to the purchase ledger
	 * Update supplier balances
	 * 
	 * @param head
	 * @return the saved purchase ledger entry
	 */
	private final PurchaseLedger posttoPLedger(CnHead head)
	{
		// The supplier is loaded first; it supplies the currency and receives the balance updates
		// below.
		Supplier supplier = Supplier.findbyPK(head.getSupplier());
		PurchaseLedger pled = new PurchaseLedger();
		pled.setSupplier(head.getSupplier());
		pled.setDat(head.getDateEntered());
		// The ledger period always follows the entered date, unlike the batch period, which
		// depends on the multiple-periods setting.
		pled.setPeriod(PurchaseLedger.getPeriodForDate(head.getDateEntered()));
		pled.setTyp(PurchaseLedger.CREDIT_NOTE);
		
		pled.setAmount(head.getAmount());
		pled.setOs(head.getAmount());
		pled.setVat(head.getVat());
		// Amount and outstanding are negated, so a credit of 100.00 is stored as -100.00. VAT is
		// stored as given.
		pled.setAmount(pled.getAmount().multiply(MINUS1));
		pled.setOs(pled.getOs().multiply(MINUS1));
		
		pled.setYourRef(head.getSupplierRef());
		pled.setRef(head.getOurRef());
		pled.setCurrency(supplier.getCurrency());
		// The currency values are negated the same way, e.g. 80.00 becomes -80.00 in both fields.
		pled.setOriginal(head.getCurrencyAmount().negate());
		pled.setCurrencyOs(head.getCurrencyAmount().negate());
		pled.setConversionRate(head.getCurrencyRate());
		pled.setLocked("N");
		pled.setSource("PC");
		// Links the entry to the batch by its seq, so startBatch must have saved the batch first.
		pled.setBatch(nbatch.getSeq());
		pled.setPaymentMethod(null);
		pled.setPaymentProcessed(null);
		pled.setPoInvoice(true);
		// The passed flag is true only when the header status equals the PASSED status key.
		pled.setPassed(head.getStatus() == PiStatus.PASSED.getNsuk());
		try
		{
			pled.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creading pledger",e);
		}
		
		// The balance falls by the gross amount and both turnover figures fall by goods only,
		// while unallocated rises by the gross. For example, with amount 123.00 and goods 100.00:
		// balance -123.00, each turnover -100.00, unallocated +123.00.
		supplier.setBalance(supplier.getBalance().subtract(head.getAmount()));
		supplier.setTurnoverYtd(supplier.getTurnoverYtd().subtract(head.getGoods()));
		supplier.setTurnoverCm(supplier.getTurnoverCm().subtract(head.getGoods()));
		supplier.setUnallocated(supplier.getUnallocated().add(head.getAmount()));
		try
		{
			// Failure here throws unchecked, and addInvoice's transaction then also undoes the
			// ledger entry saved above.
			supplier.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Updating Supplier",e);
		}
		return pled;
	}
	
	
	
	
	/**
	 * Post to the pdetail files
	 * 
	 * @param head
	 * @param tran
	 * @param ledger
	 */
	private final void posttoPDetails(CnHead head, int tran,PurchaseLedger ledger)
	{
		BigDecimal tot_goods = ZERO;
		BigDecimal tot_vat = ZERO;
		
		// Creates one PurchaseTxDetail per credit note line, each tied to the ledger serial passed
		// in as tran.
		Iterator it = head.listDetails().iterator();
		while(it.hasNext())
		{
			CnDetail cnd = (CnDetail)it.next();
			
			String nominal = cnd.getNominal();
			// A blank or null nominal aborts the whole credit note. Lines already saved are rolled
			// back by addInvoice's transaction.
			if(nominal==null || nominal.isEmpty() )
			{
				throw new ApplicationException("Line for " + cnd.showPTypeDescription() + " has an invalid nominal!");
			}
			BigDecimal goods = cnd.getLineInvoicedValueBD();
			BigDecimal vatamt = cnd.getLineInvoicedVatValueBD();

			tot_goods = tot_goods.add(goods);
			tot_vat = tot_vat.add(vatamt);
			
			short vatcode = cnd.getVatCode();

			PurchaseTxDetail tx = new PurchaseTxDetail();
			tx.setTransSer(tran);
			tx.setNominal(nominal);
			tx.setGoods(goods);
			tx.setVcode(vatcode);
			tx.setVat(vatamt);

			try
			{
				// The detail is saved first so that its serial exists for the cost-centre row.
				tx.save();
				// if this is a stock code then should proably post item to CC level
				String cc = null;
				Nominal N = Nominal.findbyPK(nominal);
				// Trading nominals need a cost centre. A missing one throws before the cost-centre
				// row is saved.
				if (N.isTrading())
				{
					cc = cnd.getCC();
					PurchaseCCDetail ccd = new PurchaseCCDetail();
					ccd.setDetailsSer(tx.getSer());
					ccd.setGoods(tx.getGoods());
					if(cc == null)
					{
						throw new JDataRuntimeException("null cost centre");
					}
					ccd.setCc(cc);
					ccd.save();
				}

				Period cnPeriod;
				// The VAT summary period follows the configuration: the ledger date's period, or
				// the current purchase period.
				if (SystemConfiguration.usingMultiplePeriods())
				{
					cnPeriod = PurchaseLedger.getPeriodForDate(ledger.getDat());
				}
				else
				{
					cnPeriod = Pparams.getCurrentPeriod();
				}
				
				Vatsum.addVatSummary(vatcode, cnPeriod , ledger.getTyp(), "P", tx.getGoods(),tx.getVat());

				// cc is still null for non-trading nominals, so those goods lines consolidate by
				// account only.
				posttoPLedgerNominal(tx, cc,ledger.getSupplier(),ledger.getRef());
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error creating pdetails",e);
			}
		}
	}
	
	
	

	/**
	 * Post to nominal 
	 * 1) Create the transaction 
	 * 2) Set key values
	 * 3) Add transaction to the NominalBatch, consolidated by
	 *    account and cost centre when a cost centre is given
	 * 
	 * 
	 * @param pledger
	 * @param cc
	 * @param supplierCode
	 * @param docRef
	 */
	private final void posttoPLedgerNominal(PurchaseTxDetail pledger, String cc,String supplierCode,String docRef)
	{
		NominalTransaction tx = new NominalTransaction();
		tx.setCod(pledger.getNominal());
		tx.setCc(cc);
		tx.setPeriod((Date)null);
		tx.setDat(SystemInfo.getOperatingDate());
		tx.setSource("PC");
		tx.setRef(docRef);
		// Goods are negated, so a 50.00 line posts -50.00 to its nominal. VAT is posted separately
		// in posttoNominal.
		tx.setAmount(pledger.getGoods().negate()); // Do not add VAT
		tx.setDescription("Credit " + supplierCode + "/" + docRef);		
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);
		
		// With a cost centre, lines are merged by account and cost centre; without one, by account
		// only.
		if(cc!=null)
		{
			nbatch.addTxs(tx,NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
		}
		else
		{
			nbatch.addTxs(tx,NominalConsolidationType.ACCOUNT_CONSOLIDATION);
		}
	}
	

	/**
	 * Post the creditors control and VAT amounts to the nominal
	 * @param cnote
	 */
	private final void posttoNominal(ProcessCreditNote cnote)
	{
		// Post to Nominal Table
		NominalTransaction tx = new NominalTransaction();
		// The creditors control line takes the gross amount as a positive value. With VAT below
		// posted negative and goods lines negative, an amount of 123.00 split into 100.00 goods
		// and 23.00 VAT posts +123.00, -100.00 and -23.00.
		tx.setCod(CreditControlAccount.getCreditorsControlForSupplier(cnote.getCnHead().getSupplier()));
		tx.setCc(null);
		tx.setPeriod((Date)null);
		tx.setDat(SystemInfo.getOperatingDate());
		tx.setSource("PC");
		tx.setRef("");
		BigDecimal amt = cnote.getCnHead().getAmount();
		tx.setAmount(amt);
		tx.setDescription("Purchase Credit");
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);
		
		try
		{
			// addTransactions throws the checked DCException, which is rethrown unchecked with the
			// batch seq and account code.
			nbatch.addTransactions(tx,NominalConsolidationType.ACCOUNT_CONSOLIDATION);
		} 
		catch (DCException e)
		{
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}

		// Post to Nominal Table		
		tx = new NominalTransaction();
		tx.setCod(NOM_VAT_COD);
		tx.setCc(null);
		tx.setPeriod((Date)null);
		tx.setDat(SystemInfo.getOperatingDate());
		tx.setSource("PC");
		tx.setRef("");
		BigDecimal totvat = cnote.getCnHead().getVat().negate();
		tx.setAmount(totvat);
		tx.setDescription("Purchase Credit");
		tx.setNotes(null);
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		try
		{
			nbatch.addTransactions(tx,NominalConsolidationType.ACCOUNT_CONSOLIDATION);
		} 
		catch (DCException e)
		{
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}		

	}
	
	public BigDecimal getBatchTotal()
	{
		// Rounded half up to two places only when read, e.g. 10.005 is returned as 10.01.
		return total.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	public int getBatchNumber()
	{
		if(nbatch==null)
		{
			// Returns 0 when no batch has been started.
			return 0;
		}
		return nbatch.getBatchNumber();
	}
	
	public String getBatchSource()
	{
		if(nbatch == null)
		{
			// Falls back to "PC", the code the batch and its entries are created with, when no
			// batch exists yet.
			return "PC";
		}
		return nbatch.getSource();
	}
	
	private void createModel()
	{
		String[] cols =
		{ "Supplier", "Supplier Name", 	"Supplier Ref"	, "Our Ref" , "Amount"};

		Class[] classes =
			{ String.class, String.class, String.class	, String.class, BigDecimal.class};

		model = new DCSTableModel(cols, classes);		
	}
	
	private void addtoModel(ProcessCreditNote cnote)
	{
		BigDecimal amt = cnote.getCnHead().getAmount();
		// Any failure in the supplier lookup leaves "N/A" and does not stop the posting.
		String suppName = "N/A";
		try
		{
			suppName = Supplier.findbyPK(cnote.getCnHead().getSupplier()).getNam();
		} 
		catch (Throwable t) 
		{}

		
		Object[] data =
		{	cnote.getCnHead().getSupplier(), suppName,
			cnote.getCnHead().getSupplierRef(), cnote.getCnHead().getOurRef(), amt.setScale(2,BigDecimal.ROUND_HALF_UP)};

		model.addDataRow(data);	
		// The row shows the amount rounded, but total adds the unrounded amount.
		total = total.add(amt);
		
	}

	public final boolean isPersistent()
	{
		// Requires addInvoice to have run first, because nbatch is not checked for null here.
		return nbatch.isPersistent();
	}

	public DCSTableModel modelBatch()
	{
		return model;
	}	
}
