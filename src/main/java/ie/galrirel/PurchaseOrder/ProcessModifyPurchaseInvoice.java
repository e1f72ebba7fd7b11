/*
 * Reverses an existing purchase invoice so that it can be posted again. The PiHead constructor
 * records the old totals, the old invoice lines, and the old ledger transaction and cost-centre
 * rows, and it builds VAT and caches the nominal batch. reverseOldData then posts reversing
 * nominal entries and takes the old total off the supplier. After that it zeroes the ledger entry,
 * takes invoiced quantities back off the purchase order lines and marks the old ledger rows
 * deleted. Later steps read the supplier, pledger and nbatch fields that earlier steps fill in, so
 * the calls must keep this order.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.purchases.PurchaseCCDetail;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class ProcessModifyPurchaseInvoice extends ProcessPurchaseInvoice 
{

	/**
	 * Copies taken before the invoice is changed, so that the reversal works on the values as they
	 * were first posted and not on edited lines.
	 */
	protected Collection oldPiDetails = new Vector();
	protected Collection oldPDetails = new Vector();
	protected Collection oldPCCDetails = new Vector();
	
	
	/**
	 * Header totals as they were at construction, used by the supplier and control-account
	 * reversals.
	 */
	protected BigDecimal oldTotal;
	protected BigDecimal oldGoods;
	protected BigDecimal oldVAT;
	
	/**
	 * Found lazily by getBatch, and every reversing transaction is added to it; it stays null if
	 * no batch matches the ledger's source and batch.
	 */
	protected NominalBatch nbatch;
	
	public ProcessModifyPurchaseInvoice()
	{
		
	}
	
	/**
	 * The order matters: the details are stored and the batch is looked up while head still holds
	 * the original invoice. storeOldPDetails also loads pledger through getPledger, which the
	 * reversal methods later read directly.
	 */
	public ProcessModifyPurchaseInvoice(PiHead piHead)
	{
		head = piHead;
		
		System.out.println("starting ppi");
		
		//Keep copies of the original PIDetails , PDetails and PCCDetails
		//Before overwriting anything
		oldTotal = head.getTotal();
		oldGoods = head.getGoods();
		oldVAT = head.getVat();
		
		storeOldPiDetails(); 	//required for removing the Qty Invoiced from Po
		
		storeOldPDetails(); 	//Accounts details
		
		buildEmptyVat();	
		generateVat();
		
		getBatch();
		
	}
	
	protected void storeOldPiDetails()
	{
		for (Iterator it = head.listDetails().iterator(); it.hasNext();)
		{
			oldPiDetails.add(it.next());
		}
	}
	
	protected void storeOldPDetails()
	{
		for (Iterator it = getPledger().childPurchaseTxDetails().iterator(); it.hasNext();)
		{
			PurchaseTxDetail aTxDetail = (PurchaseTxDetail) it.next();
			oldPDetails.add(aTxDetail);
			
			for (Iterator it1 = aTxDetail.childPurchaseCCDetails().iterator(); it1.hasNext();)
			{
				oldPCCDetails.add(it1.next());
			}				
		}
	}
	
	/**
	 * Each ledger transaction row is marked deleted and saved. Cost-centre rows are deleted only
	 * when isPersistent is true, so rows that were never stored are not saved.
	 */
	protected void deleteOldPDetails() throws JDataUserException
	{
		for (Iterator it = oldPDetails.iterator(); it.hasNext();)
		{
			PurchaseTxDetail aTxDetail = (PurchaseTxDetail) it.next();
			aTxDetail.setDeleted();
			aTxDetail.save();
		}

		for (Iterator it1 = oldPCCDetails.iterator(); it1.hasNext();)
		{
			PurchaseCCDetail pcc = (PurchaseCCDetail) it1.next();
			if (pcc.isPersistent())
			{
				pcc.setDeleted();
				pcc.save();
			}
		}
	}
	
	@Override
	public NominalBatch getBatch()
	{
		// A failed lookup leaves nbatch null, and each later call tries the lookup again.
		if (nbatch == null)
		{
			try
			{
				nbatch = NominalBatch.findbyBatch(getPledger().getSource(), getPledger().getBatch());  //Find batch from the old pledger's source and batch
			}
			catch(JDataNotFoundException e)
			{
			}
		}
		return nbatch;
	}
	
	@Override
	public void setPledger(PurchaseLedger aPL)
	{
		pledger = aPL;
	}
	@Override
	public PurchaseLedger getPledger()
	{
		// Loaded once from the serial number held on the invoice header; when no row is found the
		// method returns null.
		if (pledger == null)
		{
			try
			{
				pledger = PurchaseLedger.findbyPK(new Integer(head.getPledgerSer()));
			}
			catch(JDataNotFoundException e)
			{
			}
		}
		return pledger;
	}
	
	/**
	 * Take any pi details marked as deleted and call save on each - should delete them within PiHead
	 * pi table in the db	 
	 *
	 */
	protected void removeDeletedPiDetails() throws JDataUserException
	{
		// Each line flagged as deleted is removed from the header's list and then saved, so that
		// the save acts on a line that is already marked deleted.
		for (Iterator it = head.listDetails().iterator(); it.hasNext();)
		{
			PiDetail pid = (PiDetail) it.next();
			if (pid.isDeleted())
			{
				head.listDetails().remove(pid);
				pid.save();
			}
		}
	}
	
	/**
	 * Get the old Detail Rows and dec the pod row qty_invoiced
	 *
	 */
	protected void reverseOldPiDetails() throws JDataUserException
	{
		for (Iterator it = oldPiDetails.iterator(); it.hasNext();)
		{
			PiDetail pid = (PiDetail) it.next();
			
			//Check for po detail
			PoDetail pod = pid.returnPoDetail();
			// Lines with no purchase order link have no invoiced quantity to give back, so they
			// are skipped.
			if (pod == null)
				continue;
				
			pod = PoDetail.findbyPK(pod.getNsuk());
			// The line's originally loaded qty_invoiced is subtracted, not its edited value; for
			// example, 10 invoiced on the PO line less 4 from this invoice leaves 6.
			pod.setQtyInvoiced(pod.getQtyInvoiced().subtract(pid.getRow().getOrigBigDecimal("qty_invoiced")));
			pod.save();
			
			/**
			 * Reset the status of the po header
			 */
			PoHead thisPoHead = PoHead.findbyPK(pod.getPoHead());
			// The PO header is reloaded and its status reset, because the change in invoiced
			// quantity can change the order's state.
			thisPoHead.resetStatus();
			thisPoHead.save();
			
			//Point the pi detail at the reloaded po detail
			pid.setPoDetail(pod.getNsuk());
			pid.cachePoDetail(pod);
		}
	}


	/**
	 * Delete accounts Pl Tx
	 * Oldtotal from supplier 
	 * 		creditor control
	 * 		VAT control
	 * 		Purchase dept(s) goods value
	 */
	public boolean reverseOldData()
	{
		System.out.println(" PI Modify Process ... ");
		
		try 
		{
			reverseNominal();
			reversePledgerFromSupplier();
			zeroisePLedger();
			
			reverseOldPiDetails();
			
			deleteOldPDetails(); //Accounts transaction detail
			
		} 
		catch (JDataUserException e)
		{
			// Any data error is rethrown unchecked, so callers see either true or an exception,
			// never false.
			throw new RuntimeException("Error Modifying Purchase Invoice\n", e);		
		}
		return true;
	}

	//Reverse Table Updates On Supplier
	protected final void reversePledgerFromSupplier() throws JDataUserException
	{
		supplier = head.getMySupplier();					
		// The balance drops by the gross total and the turnover figures by the net; with a total
		// of 123 and VAT of 23, the balance falls by 123 and each turnover by 100.
		supplier.setBalance(supplier.getBalance().subtract(oldTotal));	
		supplier.setTurnoverYtd(supplier.getTurnoverYtd().subtract(oldTotal.subtract(oldVAT)));							
		supplier.setTurnoverCm(supplier.getTurnoverCm().subtract(oldTotal.subtract(oldVAT)));							
		supplier.save();		
	}
	
	//	zero out the Accounts PLedger
	protected final void zeroisePLedger() throws JDataUserException
	{
		// The ledger row is kept, and its amounts are set to zero rather than the row being
		// deleted.
		pledger.setAmount(ZERO);
		pledger.setOs(ZERO);
		pledger.setVat(ZERO);
		pledger.setOriginal(ZERO);
		pledger.setCurrencyOs(ZERO);
		pledger.save();		
	}
	
	
	//Reverse Nominal Batch Updates
	protected final void reverseNominal()
	{
		// reverseCreditorControl must run first, because it sets the supplier field that
		// reverseVATControl and the goods postings read.
		reverseCreditorControl(); //reverse total
		reverseVATControl();	//reverse vat
		
		for (Iterator it = oldPDetails.iterator(); it.hasNext();)
		{			
			PurchaseTxDetail aTxDetail = (PurchaseTxDetail) it.next();
			// A line split across cost centres is reversed once per cost centre using that
			// centre's goods; otherwise the line's own goods are posted with no cost centre.
			if (aTxDetail.childPurchaseCCDetails().size() >0)
			{
				//reverse each CCDetail Row
				for (Iterator it1 = aTxDetail.childPurchaseCCDetails().iterator(); it1.hasNext();)
				{
					PurchaseCCDetail pcc = (PurchaseCCDetail) it1.next();
					
					reverseNominalTx
					(
							aTxDetail.getNominal(), 
							pcc.getCc(), 
							pledger.getDat(), 
							supplier.getCod(), 
							pledger.getRef(), 
							pcc.getGoods(),
							pcc.getGoods()
					);											
				}
			}
			else
			{	//reverse the Transaction Detail
				reverseNominalTx(aTxDetail.getNominal(), (String)null, pledger.getDat(), supplier.getCod(), pledger.getRef(), aTxDetail.getGoods(), aTxDetail.getGoods());
			}
		}
	}
	

	protected final void reverseNominalTx
		(
			String nominal,
			String cc,
			Date dat,
			String supplierCode,
			String docRef,
			BigDecimal localValue,
			BigDecimal foreignValue
		)
	{
		System.out.println("REVERSE POST [" + cc + "]");
		NominalTransaction tx = new NominalTransaction();
		tx.setCod(nominal);//TAKEN FROM PURCHASE TRANSACTION DETAIL
		tx.setCc(cc); //TAKEN FROM CC DETAIL
		tx.setPeriod((java.util.Date)null);
		tx.setDat(dat); 

		tx.setSource("PI");
		
		tx.setRef(docRef);

		// Goods are reversed as negative amounts; for example, goods of 100 are posted as -100.
		tx.setAmount(localValue.negate());
		tx.setDescription("Reverse Invoice " + supplierCode + "/" + pledger.getYourRef());
		tx.setNotes(null);
		
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		// NO_CONSOLIDATION keeps each reversal as a separate transaction in the batch.
		nbatch.addTxs(tx, NominalConsolidationType.NO_CONSOLIDATION);
	}

	protected final void reverseCreditorControl()
	{
		supplier = head.getMySupplier();		
		NominalTransaction tx = new NominalTransaction();
		tx.setCod(CreditControlAccount.getCreditorsControlForSupplier(supplier.getCod()));
		tx.setCc(null);
		
		tx.setPeriod((java.util.Date)null);
		tx.setDat(head.getDateEntered());

		tx.setSource("PI");
		tx.setRef(pledger.getRef());  

		tx.setCurrency(supplier.getCurrency());
		
		// The creditors control account gets the old total as a positive amount. With a total of
		// 123, VAT reversed as -23 and goods as -100, the batch nets to zero when the goods rows
		// add up to the total less VAT.
		BigDecimal amt = oldTotal;
		
		tx.setCurrencyAmount(amt);
		tx.setAmount(amt);		

		tx.setDescription("Reverse Invoice " + supplier.getCod() + "/" + pledger.getYourRef());
		tx.setNotes(null);
		
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		try
		{
			nbatch.addTransactions(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
		catch (DCException e)
		{
			// The checked batch error is rethrown unchecked, with the batch sequence and account
			// code in the message.
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}			
		
	}
	
	protected final void reverseVATControl()
	{		
		NominalTransaction tx = new NominalTransaction();
		tx.setCod(ProcessPIBatch.NOM_VAT_COD);
		tx.setCc(null);
		
		tx.setPeriod((java.util.Date)null);
		tx.setDat(head.getDateEntered());

		tx.setSource("PI");
		tx.setRef(pledger.getRef());  

		tx.setCurrency(supplier.getCurrency());


		BigDecimal totvat = oldVAT;
		// VAT is negated, the opposite sign to the creditors control posting.
		totvat = totvat.negate();
		tx.setCurrencyAmount(totvat);
		tx.setAmount(totvat);		

		tx.setDescription("Reverse Invoice " + supplier.getCod() + "/" + pledger.getYourRef());
		tx.setNotes(null);
		
		tx.setAccrual("N");
		tx.setTmp("Y");
		tx.setLocation(SystemInfo.getDepot().getCod());
		tx.setCleared(null);

		try
		{
			nbatch.addTransactions(tx, NominalConsolidationType.NO_CONSOLIDATION);
		}
		catch (DCException e)
		{
			throw new JDataRuntimeException("Error adding Transaction Batch:" + nbatch.getSeq() + " : " + tx.getCod());
		}			
	}
	
}
