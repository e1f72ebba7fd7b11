/*
 * Applies edits to, or deletion of, an existing sales invoice inside one database transaction,
 * keeping the nominal batch, customer balances, VAT totals, turnover and analysis figures in step
 * with the change. completeProcess walks the rental, sale and disposal lines. It posts a new line
 * in full, reverses a deleted stored line, and posts only the goods and VAT difference for an
 * edited one. It then moves the balance from the original customer to the current one and posts
 * the debtors and VAT control differences. deleteInvoice reverses the lines and the control
 * postings when a nominal batch exists, then marks the ledger transaction and the invoice deleted.
 * Both methods read the old total and VAT from the sales ledger transaction given through
 * setSledger before anything overwrites it.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.VerifyDebtorsNltrans;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCException;
import ie.galrirel.common.Period;
import ie.torletec.dao.CorderIheadMapDAO;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.ProcessReverseDisposal;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the processing of an already existing invoice for modification.
 * Extends the ProcessInvoiceSimple class and reuses its document, find process and query helper.
 *
 */
public class ProcessModifyInvoice extends ProcessInvoiceSimple
{			
		/**
		 * Default constructor
		 */
		public ProcessModifyInvoice()
		{
			// The inherited construction must leave thisDocument set, because the find process and
			// its query helper are taken from it straight afterwards; newDocument set to false
			// marks the invoice as one already stored.
			super();
			thisFindProcess = thisDocument.getFindProcess();
			thisQueryHelper = thisFindProcess.getQueryHelper();
			newDocument = false;
		}

	@Override
	public boolean isPaymentRequired()
	{
		// Always reports that this process needs no payment.
		return false;
	}
	
	@Override
	public void setSledger(Sledger anSledger)
	{
		// The stored transaction holds the invoice's amount and VAT as they were before the edit.
		// completeProcess and deleteInvoice read these as the old values, so it has to be set
		// before either of them runs.
		trans = anSledger;
	}
	
	/**
	 * Removes the invoice and its effects in one database transaction. It reverses line postings,
	 * takes the ledger amount off the customer balance, reverses the debtors and VAT control
	 * postings, then marks the ledger transaction and the invoice deleted. A DCException or
	 * JDataUserException is rethrown unchecked, so success stays false when the finally block
	 * runs.
	 */
	public void deleteInvoice()
	{
		String transaction = "ProcessModifyInvoice";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		
		try
		{
			try
			{
				if (thisDocument.getRentalLines() != null)
				{
					List thisRentalLines = thisDocument.getRentalLines();
					Iterator i = thisRentalLines.iterator();
					while (i.hasNext())
					{
						RentalLine thisRentalLine = (RentalLine) i.next();
						// Nominal reversal happens only when the document has a batch, but the
						// line is marked deleted either way; false means the current goods and VAT
						// are reversed, not the original ones.
						if (thisDocument.getNominalBatch() != null)
						{
							handleDeleteRentalLine(thisRentalLine, false);
						}
						thisRentalLine.setDeleted();
					}
				}
				
				if (thisDocument.getSaleLines() != null)
				{
					List thisSaleLines = thisDocument.getSaleLines();
					Iterator i = thisSaleLines.iterator();
					while (i.hasNext())
					{
						SaleLine thisSaleLine = (SaleLine) i.next();
						if (thisDocument.getNominalBatch() != null)
						{
							handleDeleteSaleLine(thisSaleLine, false);
						}
						// Releases the line's whole quantity from its allocations before the line
						// is flagged deleted.
						thisSaleLine.freeMyAllocations(thisSaleLine.getQty());
						thisSaleLine.setDeleted();
					}
				}

				if (thisDocument.getDisposalLines() != null)
				{
					List thisDisposalLines = thisDocument.getDisposalLines();
					Iterator i = thisDisposalLines.iterator();
					while (i.hasNext())
					{
						DisposalLine thisDisposalLine = (DisposalLine) i.next();
						if (thisDocument.getNominalBatch() != null)
						{
							NominalBatch nBatch = thisDocument.getNominalBatch();
							ProcessReverseDisposal disposalProcess = new ProcessReverseDisposal();
							// loadDisposal takes the line's current values, whereas
							// handleDeleteDispLine loads the original ones.
							disposalProcess.loadDisposal((InvoiceDisposalDetail) thisDisposalLine);
							disposalProcess.setInvoice_ref(new Integer(thisDocument.getRef()).toString());
							disposalProcess.setDate(thisDocument.getDate());
							disposalProcess.updateNominal(nBatch);
						}
						thisDisposalLine.setDeleted();
					}
				}
						
				// The balance is lowered by the old ledger amount whether or not a nominal batch
				// exists; for example, a balance of 500 and a ledger amount of 120 leaves 380.
				Customer cust = Customer.findbyLocationCust((short)thisDocument.getDepot(), thisDocument.getCustomer());
				cust.setBalance(cust.getBalance().subtract(trans.getAmount()));
				cust.save();
				
				 // Now add transactions to batch
												
				if (thisDocument.getNominalBatch() != null)
				{
					// Debtors control gets the negated old total and VAT control gets the old VAT,
					// the opposite signs to what completeProcess posts for an increase. With goods
					// 100, VAT 23 and total 123, the reversed line posts +100, VAT gets +23 and
					// debtors get -123, which nets to zero.
					BigDecimal oldVat = trans.getVat();
					BigDecimal oldTotal = trans.getAmount();
	
					//add debtor control to nominal batch
					NominalTransaction nltrans = new NominalTransaction();
					String debtorNominal = NominalControl.DebtorsReservedAccount();
					nltrans.setCod(debtorNominal);
					// A cost centre is set only when the nominal account is a trading one; it is
					// the depot cost centre for the document's location.
					if (Nominal.findbyPK(debtorNominal).isTrading())
					{
						nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
					}
					else
					{
						nltrans.setCc(null);
					}
					nltrans.setDat(thisDocument.getDate());
		            nltrans.setSource(getDocument().getNominalBatch().getSource());
		            nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
					nltrans.setAmount(oldTotal.negate());
					nltrans.setDescription("Sales Invoices");
		            nltrans.setLocation((short)thisDocument.getLocation());
		            nltrans.setRef(new Integer(thisDocument.getRef()).toString());
		            
		            // Control postings use account consolidation, while the line postings in the
		            // helpers use account and cost-centre consolidation.
		            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
		
		            nltrans = null;

					nltrans = new NominalTransaction();
					String vatNominal = NominalControl.VatReservedAccount();
		            nltrans.setCod(vatNominal);
					if (Nominal.findbyPK(vatNominal).isTrading())
					{
						nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
					}
					else
					{
						nltrans.setCc(null);
					}
		            nltrans.setDat(thisDocument.getDate());
		            nltrans.setSource(getDocument().getNominalBatch().getSource());
		            nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
					nltrans.setAmount(oldVat);
					nltrans.setDescription("Sales Invoices");
		            nltrans.setLocation((short)thisDocument.getLocation());
		            nltrans.setRef(new Integer(thisDocument.getRef()).toString());

		            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
				}
				
				// The ledger transaction is flagged deleted only after its amount and VAT have
				// been read above.
				trans.setDeleted();
				trans.save();
				
				//Delete the invoice itself
				if (thisDocument instanceof Ihead)
				{
					Ihead thisIhead = (Ihead) thisDocument;
					// An Ihead invoice also has its customer order mappings removed before it is
					// deleted; any other document is handled as a SalesInvoice in the else branch.
					CorderIheadMapDAO.deleteCorderMappingsFromIheadId(thisIhead.getNsuk());
					thisIhead.setDeleted();
					thisIhead.saveAllDetails();
				}
				else
				{
					SalesInvoice thisSalesInvoice = (SalesInvoice) thisDocument;
					thisSalesInvoice.setDeleted();
					thisSalesInvoice.saveAllDetails();
				}
				
				if (getDocument().getNominalBatch() != null)
				{
					// The batch is completed last, once every line and control posting for this
					// invoice has been added to it.
					getDocument().getNominalBatch().CompleteBatch();
				}
			}
			catch(DCException ex)
			{
				// Rethrown unchecked before success is set, so the finally block sees success
				// still false.
				throw new RuntimeException(ex);
			}
			catch (JDataUserException user)
			{
				throw new RuntimeException(user);
			}
			success = true;
		}
		finally
		{
			// Runs on every exit with the success flag, which is true only when the whole body
			// finished without an exception.
			DBConnection.commitOrRollback(transaction, success);
		}
		
	}
	
	
	/**
	 * Finishes an edit of the invoice in one database transaction. Line and control postings
	 * happen only when the document has a nominal batch, while saving details, updating customer
	 * balances and rewriting the ledger transaction happen regardless. Order matters here: the old
	 * amount and VAT are read from trans for the balances and postings before trans is overwritten
	 * with the new totals.
	 */
	@Override
	public void completeProcess()
	{ 
		//Invoice was edited by the user. This method will finish the update.
		
		String tran = "ProcessModifyInvoice";
		DBConnection.startTransaction(tran);
		boolean success = false;
		
		try
		{
			try
			{
				
				if (thisDocument.getNominalBatch() != null)
				{
					
					//Check the rental invoiceline tables for any changes
					if (thisDocument.getRentalLines() != null)
					{
						List thisRentalLines = thisDocument.getRentalLines();
						Iterator i = thisRentalLines.iterator();
						while (i.hasNext())
						{
							RentalLine thisRentalLine = (RentalLine) i.next();
							// A new line that was deleted again before saving has posted nothing,
							// so it is skipped.
							if (!thisRentalLine.isPersistent())
							{
								if (!thisRentalLine.isDeleted())
								{
									handleNewRentalLine(thisRentalLine);
								}
							}
							else if (thisRentalLine.isDeleted())
							{
								// A stored line that is now deleted is reversed at its current
								// values.
								handleDeleteRentalLine(thisRentalLine, false);
							}
							else
							{
								// Only an unchanged plant description with an unchanged customer
								// code and depot allows posting just the difference. Otherwise the
								// original posting is reversed in full and the line is posted
								// again, which moves the amounts to the new plant's nominal.
								// Example: goods edited from 80 to 120 under the same plant and
								// customer posts just -40.
								if (!thisRentalLine.getRow().isColChanged("plant_desc") && 
										thisCustomer.getCod().compareTo(myOriginalCustomer.getCod()) == 0 && 
										thisCustomer.getDepot() == myOriginalCustomer.getDepot())
								{
									//Edit existing rental line
									handleEditRentalLine(thisRentalLine);
								}
								else //Delete and insert a new rental line into nominal
								{
									handleDeleteRentalLine(thisRentalLine, true);
									handleNewRentalLine(thisRentalLine);
								}
							}
						}
					}
					
					//Now Check the Sales Invoiceline Tables
					if (thisDocument.getSaleLines() != null)
					{
						List thisSaleLines = thisDocument.getSaleLines();
						Iterator i = thisSaleLines.iterator();
						while (i.hasNext())
						{
							SaleLine thisSaleLine = (SaleLine) i.next();
							// Same rules as the rental lines, with product type taking the place
							// of plant description.
							if (!thisSaleLine.isPersistent() && !thisSaleLine.isDeleted())
							{
								handleNewSaleLine(thisSaleLine);
							}
							else if (thisSaleLine.isDeleted())
							{
								if (thisSaleLine.isPersistent())
								{
									handleDeleteSaleLine(thisSaleLine, false);
								}
							}
							else
							{
								if (!thisSaleLine.getRow().isColChanged("product_type") && 
										thisCustomer.getCod().compareTo(myOriginalCustomer.getCod()) == 0 && 
										thisCustomer.getDepot() == myOriginalCustomer.getDepot())
								{
									handleEditSaleLine(thisSaleLine);
								}
								else
								{
									handleDeleteSaleLine(thisSaleLine, true);
									handleNewSaleLine(thisSaleLine);
								}
							}
				   		}	
						
						// This block sits inside the sale line check, so disposal lines are
						// processed only when the document's sale line list is not null.
						if (thisDocument.getDisposalLines() != null)
						{
							List thisDisposalLines = thisDocument.getDisposalLines();
							Iterator dispIterator = thisDisposalLines.iterator();
							while (dispIterator.hasNext())
							{
								DisposalLine thisDispLine = (DisposalLine) dispIterator.next();
								if (!thisDispLine.isPersistent() && !thisDispLine.isDeleted())
								{
									handleNewDispLine(thisDispLine);
								}
								else if (thisDispLine.isDeleted())
								{
									if (thisDispLine.isPersistent())
									{
										handleDeleteDispLine(thisDispLine);
									}
								}
								else if (thisDispLine.redoDisposal())
								{
									handleEditDispLine(thisDispLine);
								}
							}
						}
					}
				}
				
				// Details are saved only after the postings above, which read the rows' original
				// column values.
				thisDocument.saveAllDetails();
				
				//Do Customer here
				myOriginalCustomer = Customer.findbyLocationCust(myOriginalCustomer.getDepot(), myOriginalCustomer.getCod());
				myOriginalCustomer.setBalance(myOriginalCustomer.getBalance().subtract(trans.getAmount()));
				myOriginalCustomer.save();
				
				thisCustomer = Customer.findbyLocationCust(thisCustomer.getDepot(), thisCustomer.getCod());
				thisCustomer.setBalance(thisCustomer.getBalance().add(thisDocument.getTot()));
				thisCustomer.save();
				
								
				if (thisDocument.getNominalBatch() != null)
				{
					// The old values must be read from trans here, before trans is overwritten
					// below. Example: old total 123 and VAT 23, new total 246 and VAT 46. Debtors
					// get +123 and VAT gets -23, while the lines' goods change of 100 was posted
					// as -100, so the batch nets to zero.
					BigDecimal oldVat = trans.getVat();
					BigDecimal oldTotal = trans.getAmount();
					BigDecimal newVat = thisDocument.getVat();
					BigDecimal newTotal = thisDocument.getTot();
	
					//add debtor control to nominal batch
					NominalTransaction nltrans = new NominalTransaction();
					String debtorNominal = NominalControl.DebtorsReservedAccount();
					nltrans.setCod(debtorNominal);
					if (Nominal.findbyPK(debtorNominal).isTrading())
					{
						nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
					}
					else
					{
						nltrans.setCc(null);
					}
					nltrans.setDat(thisDocument.getDate());
		            nltrans.setSource(getDocument().getNominalBatch().getSource());
		            nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
					nltrans.setAmount(newTotal.subtract(oldTotal));
					nltrans.setDescription("Sales Invoices");
		            nltrans.setLocation((short)thisDocument.getLocation());
		            nltrans.setRef(new Integer(thisDocument.getRef()).toString());
		            
		            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
		
		            nltrans = null;

					nltrans = new NominalTransaction();
					String vatNominal = NominalControl.VatReservedAccount();
		            nltrans.setCod(vatNominal);
					if (Nominal.findbyPK(vatNominal).isTrading())
					{
						nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
					}
					else
					{
						nltrans.setCc(null);
					}
		            nltrans.setDat(thisDocument.getDate());
		            nltrans.setSource(getDocument().getNominalBatch().getSource());
		            nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
					nltrans.setAmount((newVat.subtract(oldVat)).negate());
					nltrans.setDescription("Sales Invoices");
		            nltrans.setLocation((short)thisDocument.getLocation());
		            nltrans.setRef(new Integer(thisDocument.getRef()).toString());
		
		            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
				}
				
				
				// trans now takes the current customer and the new totals, so it moves to the new
				// account when the customer was changed.
				trans.setDepot(thisCustomer.getDepot());
				trans.setCod(thisCustomer.getCod());
				trans.setDat(thisDocument.getDate());
				trans.setPeriod(thisDocument.getPeriod());
				NominalBatch batch = getDocument().getNominalBatch();
		        if(batch != null)
		        {
		            // The batch number is replaced only when a batch exists; otherwise trans keeps
		            // its earlier value.
		            trans.setBatch(batch.getBatchNumber());
		        }
		        trans.setAmount(thisDocument.getTot());
		        trans.setVat(thisDocument.getVat());
		        trans.setLocation((short)thisDocument.getLocation());
		        trans.setRef(String.valueOf(thisDocument.getRef()));
		        if (thisDocument instanceof Ihead)
				{
		        	Ihead thisIhead = (Ihead) thisDocument;
		        	trans.setContract(String.valueOf(thisIhead.getContract()));
				}
				if (thisDocument instanceof SalesInvoice)
				{
					SalesInvoice thisSalesInvoice = (SalesInvoice) thisDocument;
					trans.setContract(String.valueOf(thisSalesInvoice.getContract()));
				}
		        // The outstanding amount is reset to the full new total, whatever was outstanding
		        // before.
		        trans.setOs(thisDocument.getTot());
		        trans.save();
				if (batch != null)
				{
			        // The ledger transaction is checked against the debtors postings only when a
			        // batch was used.
			        VerifyDebtorsNltrans vtrans = new VerifyDebtorsNltrans();
			        vtrans.checkSledgerTransaction(trans);
				}
			}
			catch (JDataUserException ex)
			{
				throw new RuntimeException(ex);
			}
			catch (DCException ex)
			{
				throw new RuntimeException(ex);
			}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(tran, success);
		}
	}
	
	
  
  
    /**
     * Posts one rental amount to the plant description's nominal with its sign flipped, then
     * passes the same goods and VAT to the VAT sales totals, turnover and hire analysis. Callers
     * pass full amounts for a new line, differences for an edit and negated amounts for a
     * reversal, so goods of -40 posts +40 to the nominal and passes -40 to Vat.addSales. The
     * document must have a nominal batch.
     */
    private void handleNewRentalLineINNERS(String pdescCode, BigDecimal goods, int vcode, BigDecimal vat, String custCode, RentalLine thisRentalLine)
    {
		PlantDesc pdesc = PlantDesc.findbyPK(pdescCode);
		NominalTransaction nltrans = new NominalTransaction();
		String pdescNominal = pdesc.getNominal();
		nltrans.setCod(pdescNominal);
		if (Nominal.findbyPK(pdescNominal).isTrading())
		{
			nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
		}
		else
		{
			nltrans.setCc(null);
		}
        nltrans.setDat(thisDocument.getDate());
        nltrans.setSource(getDocument().getNominalBatch().getSource());
        nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
		nltrans.setAmount(goods.negate());
		nltrans.setDescription("Sales Invoices");
        nltrans.setLocation((short)thisDocument.getLocation());
        nltrans.setRef(new Integer(thisDocument.getRef()).toString());
        // add to batch
        try
        {
            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
            
            // Also add VAT for Rental line to the vat totals               
			Vat.addSales(vcode, SalesType.INVOICE,goods, vat);
            
			Turnover.dxTurnover(getDocument(),(DetailLine)thisRentalLine,1);
			
            Period aPeriod = new Period(thisDocument.getPeriod());
			Hanal.invoiceChanged(aPeriod,thisDocument.getDepot(),thisDocument.getCust(),(InvoiceHireDetail)thisRentalLine);
			Siteha.invoiceChanged(aPeriod, thisDocument.getDepot(), thisDocument.getCust(), thisDocument.getSite(),(InvoiceHireDetail)thisRentalLine);
        }
        catch(DCException dce)
        {
            // DCException is rethrown as an unchecked JDataRuntimeException, so the calling method
            // exits before setting success.
            throw new JDataRuntimeException("Error adding hire transaction to batch", dce);
        }
        
    }
  
    private void handleNewRentalLine(RentalLine thisRentalLine)
    {
		String pdesc = thisRentalLine.getPdesc();
		int vcode = thisRentalLine.getVcode();
		BigDecimal goods = thisRentalLine.getGoods();
		BigDecimal vat = thisRentalLine.getVat();
		// The line is moved to the current customer's account location and code before posting, so
		// a line posted again after a customer change carries the new customer.
		thisRentalLine.setAcLocation(thisCustomer.getDepot());
		thisRentalLine.setCust(thisCustomer.getCod());
		handleNewRentalLineINNERS(pdesc,goods,vcode,vat,thisCustomer.getCod(), thisRentalLine);
    }
    
    /**
     * Posts only the change in goods and VAT when any priced column changed. Example: goods from
     * 80 to 120 and VAT from 18.40 to 27.60 passes goods 40 and VAT 9.20, which the helper turns
     * into -40 on the nominal. A change in rate or qty alone still posts, with zero amounts if
     * goods and VAT are unchanged.
     */
    private void handleEditRentalLine(RentalLine thisRentalLine)
    {
    	JDataRow myRow = thisRentalLine.getRow();
    	boolean changed = false;
    	if (myRow.isColChanged("plant_desc"))
    	{
    		changed = true;
    	}
    	if (myRow.isColChanged("rate"))
    	{
    		changed = true;
    	}
    	if (myRow.isColChanged("goods"))
    	{
    		changed = true;
    	}
    	if (myRow.isColChanged("vcode"))
    	{
    		changed = true;
    	}
    	if (myRow.isColChanged("vat"))
    	{
    		changed = true;
    	}
    	if (myRow.isColChanged("qty"))
    	{
    		changed = true;
    	}
    	if (changed)
    	{
    		//Post the difference between the new and the original values
			String pdesc = thisRentalLine.getPdesc();
			int vcode = thisRentalLine.getVcode();
			BigDecimal goodsOrig= thisRentalLine.getRow().getOrigBigDecimal("goods");
			BigDecimal goods = thisRentalLine.getGoods().subtract(goodsOrig);
			BigDecimal vatOrig = thisRentalLine.getRow().getOrigBigDecimal("vat");
			BigDecimal vat = thisRentalLine.getVat().subtract(vatOrig);
			handleNewRentalLineINNERS(pdesc,goods,vcode,vat, thisRentalLine.getCust(), thisRentalLine);
    		
    	}
    }
    
    /**
     * Reverses a rental line by posting its negated goods and VAT. Pass true when the line is
     * being re-posted after a plant description or customer change, so the values first posted are
     * reversed, on the original plant's nominal, rather than the edited ones. Example: original
     * goods 80, edited to 120, posts +80 to the nominal now, and handleNewRentalLine then posts -120.
     */
    private void handleDeleteRentalLine(RentalLine thisRentalLine, boolean useOriginalValues)
    {
		String pdesc = thisRentalLine.getPdesc();
		// The VAT code is always the current one, even when the original goods and VAT are used.
		int vcode = thisRentalLine.getVcode();
		BigDecimal goods = null;
		BigDecimal vat = null;
		if (useOriginalValues)
		{
			pdesc = thisRentalLine.getRow().getOrigString("plant_desc");
			goods = thisRentalLine.getRow().getOrigBigDecimal("goods").negate();
			vat = thisRentalLine.getRow().getOrigBigDecimal("vat").negate();
		}
		else
		{
			goods = thisRentalLine.getGoods().negate();
			vat = thisRentalLine.getVat().negate();
		}
		handleNewRentalLineINNERS(pdesc,goods,vcode,vat, myOriginalCustomer.getCod(), thisRentalLine);
    }
	
	/**
	 * Same posting as the rental helper, but the nominal is the sales nominal of the product
	 * reached through the product type, and only sale analysis is updated after turnover.
	 */
	private void handleNewSaleLineINNERS(int prodTypeCode, BigDecimal goods, int vcode, BigDecimal vat, SaleLine thisSaleLine)
	{
		ProductType productType = ProductType.findbyPK(prodTypeCode);
		NominalTransaction nltrans = new NominalTransaction();
		Product product = Product.findbyPK(productType.getProduct());
		String productTypeNominal = product.getSalesNominal();
		nltrans.setCod(productTypeNominal);
		if (Nominal.findbyPK(productTypeNominal).isTrading())
		{
			nltrans.setCc(Depot.getDepotCostCentre((short)thisDocument.getLocation()));
		}
		else
		{
			nltrans.setCc(null);
		}
        nltrans.setDat(thisDocument.getDate());
        nltrans.setSource(getDocument().getNominalBatch().getSource());
        nltrans.setBatch(getDocument().getNominalBatch().getBatchNumber());
		nltrans.setAmount(goods.negate());
		nltrans.setDescription("Sales Invoices");
        nltrans.setLocation((short)thisDocument.getLocation());
        nltrans.setRef(new Integer(thisDocument.getRef()).toString());
        
        // add to batch
        try
        {
            getDocument().getNominalBatch().addTransactions(nltrans, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
            
            //Also add VAT for Sales line to the vat totals               
			Vat.addSales(vcode, SalesType.INVOICE,goods, vat);
            
            Period aPeriod = new Period(getDocument().getPeriod());
            int aDepot = getDocument().getDepot();
            String aCust = getDocument().getCust();
            Turnover.dxTurnover(getDocument(),(DetailLine)thisSaleLine, 1);
			Sanal.invoiceChanged(aPeriod,aDepot,aCust,thisSaleLine);
			
        }
        catch(DCException dce)
        {
            throw new JDataRuntimeException("Error adding sale transaction to batch", dce);
        }
		
	}
	
	/**
	 * Posts the whole line at its current product type, goods and VAT.
	 */
	private void handleNewSaleLine(SaleLine thisSaleLine)
	{
		int ptype = thisSaleLine.getProductType();
		int vcode = thisSaleLine.getVcode();
		BigDecimal goods = thisSaleLine.getGoods();
		BigDecimal vat = thisSaleLine.getVat();
		handleNewSaleLineINNERS(ptype, goods, vcode, vat, thisSaleLine);
	}
	
	/**
	 * Unlike the rental edit, only product type, goods, VAT code and VAT trigger a posting, so a
	 * qty change alone posts nothing.
	 */
	private void handleEditSaleLine(SaleLine thisSaleLine)
	{
		if (thisSaleLine.getRow().isColChanged("product_type") || thisSaleLine.getRow().isColChanged("goods") || thisSaleLine.getRow().isColChanged("vcode") || thisSaleLine.getRow().isColChanged("vat"))
		{
			//Insert a new transaction for the difference
			int ptype = thisSaleLine.getProductType();
			int vcode = thisSaleLine.getVcode();
			BigDecimal goodsOrig= thisSaleLine.getRow().getOrigBigDecimal("goods");
			BigDecimal goods = thisSaleLine.getGoods().subtract(goodsOrig);
			BigDecimal vatOrig = thisSaleLine.getRow().getOrigBigDecimal("vat");
			BigDecimal vat = thisSaleLine.getVat().subtract(vatOrig);
			handleNewSaleLineINNERS(ptype, goods, vcode, vat, thisSaleLine);
	
		}		
	}

    /**
     * Same reversal rule as handleDeleteRentalLine. origValues selects the row's original product
     * type, goods and VAT, so a line being re-posted first undoes what was posted before.
     */
    private void handleDeleteSaleLine(SaleLine thisSaleLine, boolean origValues)
    {
    	int ptype = thisSaleLine.getProductType();
		// The VAT code stays the current one in both branches.
		int vcode = thisSaleLine.getVcode();
		BigDecimal goods = null;
		BigDecimal vat = null;
		if (origValues)
		{
			ptype = thisSaleLine.getRow().getOrigInt("product_type");
			goods = thisSaleLine.getRow().getOrigBigDecimal("goods").negate();
			vat = thisSaleLine.getRow().getOrigBigDecimal("vat").negate();
		}
		else
		{
			goods = thisSaleLine.getGoods().negate();
			vat = thisSaleLine.getVat().negate();
		}

		handleNewSaleLineINNERS(ptype, goods, vcode, vat, thisSaleLine);
    }
	
	/**
	 * Hands the line to ProcessDisposal, which posts it to the document's nominal batch under this
	 * invoice's reference.
	 */
	private void handleNewDispLine(DisposalLine thisDispLine)
	{
		ProcessDisposal disposalProcess = new ProcessDisposal();
		disposalProcess.setInvoice_ref(new Integer(thisDocument.getRef()).toString());
		disposalProcess.loadDisposal((InvoiceDisposalDetail)thisDispLine);
		disposalProcess.updateNominal(thisDocument.getNominalBatch());
	}
	
	/**
	 * A redone disposal is reversed at its original values first and then posted again at its
	 * current ones.
	 */
	private void handleEditDispLine(DisposalLine thisDispLine)
	{
		
		//Delete the existing disposal, reverse the nominals, then add a new disposal
		handleDeleteDispLine(thisDispLine);
		handleNewDispLine(thisDispLine);

	}
	
	
	
	/**
	 * loadOrigDisposal makes the reversal use the values as first saved, so an edited line undoes
	 * what was posted before rather than its new figures.
	 */
	private void handleDeleteDispLine(DisposalLine thisDispLine)
	{
		
		ProcessReverseDisposal disposalProcess = new ProcessReverseDisposal();
		disposalProcess.loadOrigDisposal((InvoiceDisposalDetail)thisDispLine);
		disposalProcess.setInvoice_ref(new Integer(thisDocument.getRef()).toString());
		disposalProcess.setDate(thisDocument.getDate());
		disposalProcess.updateNominal(thisDocument.getNominalBatch());
	}
	
	/**
	 * Only flags rental and sale lines as deleted and posts nothing; disposal lines are left as
	 * they are. If completeProcess runs afterwards, each stored line takes its deleted branch and
	 * is reversed at its current values.
	 */
	public void setAllDeleted()
	{
		if (thisDocument.getRentalLines() != null)
		{
			Iterator i = thisDocument.getRentalLines().iterator();
			while (i.hasNext())
			{
				RentalLine thisRentalLine = (RentalLine) i.next();
				thisRentalLine.setDeleted();
			}
		}
		if (thisDocument.getSaleLines() != null)
		{
			Iterator i = thisDocument.getSaleLines().iterator();
			while (i.hasNext())
			{
				SaleLine thisSaleLine = (SaleLine) i.next();
				thisSaleLine.setDeleted();
			}
		}
	}
    
    /**
     * Returns the hmhead field as it is held, without loading anything.
     */
    @Override
    public Hmhead getDeliveryDocket()
    {
    	return this.hmhead;
    }
}
