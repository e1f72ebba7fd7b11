/*
 * Completes a credit note against an invoice in one of two ways. If any rental line is not
 * deleted, the parent class's normal completion and printing run. Otherwise the stock lines are
 * queued as a return document under a new number from the invoice's depot, with no ledger entries
 * made yet. completeProcess and printDocket both branch on isNormalDueToHireLines, whose
 * rental-line list is fetched once and cached. The queued path leaves docNumber set for
 * printDocket to use afterwards. The return reason must be set before completeProcess so that it
 * reaches the invoice-to-queue map row.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.returns.IheadHmheadMap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ProcessQueueCreditNoteSimple extends ProcessCreditNoteSimple
{	private List<InvoiceHireDetail> hirelines = null;
	/**
	 * Set only by the queued branch of completeProcess and zero until then. printDocket's queued
	 * branch prints the docket with this number.
	 */
	private int docNumber;
	private boolean columnAdded=false;

	/**
	 * Stays 0 unless setReturnReasonId is called first, and that value is what addQueueHeader
	 * saves.
	 */
	private int thisReasonId;

	public ProcessQueueCreditNoteSimple()
	{}

	public ProcessQueueCreditNoteSimple(BusinessDocument inv)
	{   super(inv);
	}

	@Override
	public void completeProcess()
	{
		// Checked before any transaction opens, so nothing is written for an empty grid.
		if(getDetailTM().getRowCount()==0)
			throw new ApplicationException("You must add lines to complete the credit note!");


		// A single non-deleted rental line sends the whole note, stock lines included, down the
		// parent's path.
		if(isNormalDueToHireLines())
		{
			super.completeProcess();
		}
		else//Normal stock credit
		{
			//Add to queue and complete on return
			DBConnection.startTransaction("ProcessQueueCreditNote");
			// Stays false unless both writes finish, so the finally block rolls back on any
			// exception, runtime ones included.
			boolean success = false;
			try
			{
				// Must be assigned first because the header, map row and sales lines are all keyed
				// by it.
				docNumber = Depot.getNextReturnNumber((short)thisInvoice.getDepot());
				
				addQueueHeader();
				addSalelines();
				
				success = true;
			}
			catch (JDataUserException jerr)
			{
				// The checked error is wrapped because completeProcess declares none. success is
				// still false, so the transaction rolls back.
				throw new WrappedException(jerr);
			}
			finally
			{
				DBConnection.commitOrRollback("ProcessQueueCreditNote", success);		
			}
		}
	}

	private void addQueueHeader() throws JDataUserException
	{
		// The header, map row and each sales line share doc type 2, docNumber and the invoice
		// location, which ties them together.
		Hmhead hmhead = new Hmhead();
		hmhead.setDocType((short)2);
		hmhead.setDocNumber(docNumber);
		hmhead.setDat(SystemInfo.getOperatingDate());
		hmhead.setTim(new Date());
		hmhead.setLocation((short)thisInvoice.getLocation());
		hmhead.setOperator(SystemInfo.getOperator().getCod());
		hmhead.setDepot((short)thisInvoice.getDepot());
		hmhead.setCust(thisInvoice.getCust());
		hmhead.save();

		IheadHmheadMap ihmap = new IheadHmheadMap();
		ihmap.setDocType(2);	// Queue#
		ihmap.setDocNumber(docNumber);
		ihmap.setLocation(thisInvoice.getLocation());
		ihmap.setInvoiceId(thisInvoice.getNsuk());
		ihmap.setReturnReasonId(getReturnReasonId());
		ihmap.setCreditNoteId(null);	// Not created yet
		ihmap.save();
	}

	private void addSalelines() throws JDataUserException
	{
		// Each entry is cast to both SaleLine and DetailLine, so every element must be both.
		List saleLines = thisCreditNote.getSaleLines();

		for (Object sal : saleLines)
		{
			SaleLine sale = (SaleLine)sal;
			DetailLine det = (DetailLine)sal;
			// The source invoice line supplies the contract line number, which links each returned
			// item to its original line.
			SaleLine orig = (SaleLine)det.getSourceDetail();

			// Deleted lines are skipped. If every line is deleted, only the header and map rows
			// remain.
			if (sale.isDeleted())
				continue;

			Hmsales hsales = new Hmsales();
			hsales.setDocType((short)2);
			hsales.setDocNumber(docNumber);
			hsales.setContractLocation((short)thisInvoice.getLocation());
			// This path casts the invoice to Ihead to read its contract.
			hsales.setContract(((Ihead)thisInvoice).getContract());
			hsales.setContractLine((short)orig.getLineNumber());
			hsales.setProduct(sale.getMyProduct().getCod());
			hsales.setQty(sale.getQty());
			hsales.setNotes(sale.getNote());
			hsales.setLocation((short)thisInvoice.getLocation());

			hsales.save();
		}
	}

	public int getReturnReasonId()
	{
		return thisReasonId;
	}
	
	public void setReturnReasonId(int reason)
	{
		thisReasonId = reason;
	}

	/**
	 * getQtyReturned uses this to get the invoice's nsuk.
	 */
	public BusinessDocument getInvoiceDocument()
	{
		return thisInvoice;
	}

	@Override
	public DCSReportJfree8 getReport()
	{
		return thisCreditNote.getReport();
	}

	@Override
	public String getReportName()
	{
		return thisCreditNote.getReportName();
	}

	@Override
	public void printDocket(boolean printIt)
	{   
		// Uses the same test as completeProcess, so the printout matches how the note was
		// completed.
		if(isNormalDueToHireLines())
		{
			// A null sledger means the parent completion left no ledger entry to print from.
			if(sledger == null)
			{   Messages.error("An error occurred trying to print the credit note!");
			    return;
			}
			rptInvoice rpt = null;
			Ihead myIhead = sledger.getMyIhead();
			if(myIhead != null)
			{
				// The report is printed only when the ledger entry has an Ihead and it returns a
				// report.
				rpt = (rptInvoice)myIhead.getReport();
			}

			if(rpt != null)
				rpt.print();
		}
		else
		{
			// The queued docket is looked up by doc type 2, the number assigned in completeProcess
			// and the invoice location.
			new IfrmDocketReview().printDocket(Integer.valueOf(2), Integer.valueOf(docNumber), Integer.valueOf(thisInvoice.getLocation()));
		}
	}

	/**
	 * Returns true at the first non-deleted rental line. An empty list, or one where every line is
	 * deleted, gives false.
	 */
	public boolean isNormalDueToHireLines()
	{
		if(hirelines == null)
			hirelines = thisCreditNote.getRentalLines();

		for (InvoiceHireDetail ihd : hirelines)
		{
			if (ihd.isDeleted() == false)
				return true;
		}
		return false;
	}

	/**
	 * Does the whole credit in one transaction: saves the details, adjusts the customer, writes a
	 * negative ledger row and, when there is an invoice, marks it credited and allocates against
	 * it.
	 */
	public void completeProcessOld()
	{
		if(getDetailTM().getRowCount()==0)
			throw new ApplicationException("You must add lines to complete the credit note!");

		DBConnection.startTransaction("ProcessQueueCreditNote");
		boolean success = false;
		try
		{   
			try
			{
				thisCreditNote.saveAllDetails();

				//Update Customer
				Customer cust = Customer.findbyLocationCust((short)thisCreditNote.getDepot(),thisCreditNote.getCustomer());
				// For example, a balance of 500 and a note total of 120 leave 380. Unallocated
				// rises only when no invoice is being credited.
				cust.setBalance(cust.getBalance().subtract(thisCreditNote.getTot()));
				if(thisInvoice == null)
				{
					cust.setUnallocated(cust.getUnallocated().add(thisCreditNote.getTot()));
				}
				cust.save();

				//Write credit note to sledger
				Sledger trans = new Sledger(SalesType.CREDIT_NOTE);
				trans.setDepot((short)thisCreditNote.getDepot());
				trans.setCod(thisCreditNote.getCustomer());
				trans.setDat(thisCreditNote.getDate());
				trans.setPeriod(thisCreditNote.getPeriod());
				trans.setAmount(thisCreditNote.getTot().negate());
				trans.setVat(thisCreditNote.getVat().negate());
				trans.setLocation((short)thisCreditNote.getLocation());
				trans.setRef(String.valueOf(thisCreditNote.getRef()));
				if (thisCreditNote instanceof Ihead)
				{
					Ihead thisIhead = (Ihead)thisCreditNote;
					trans.setContract(String.valueOf(thisIhead.getContract()));
				}
				if (thisCreditNote instanceof SalesInvoice)
				{
					SalesInvoice thisSalesInvoice = (SalesInvoice)thisCreditNote;
					trans.setContract(String.valueOf(thisSalesInvoice.getContract()));
				}

				// Allocated against an invoice, nothing stays outstanding. An unallocated note
				// keeps its full total outstanding.
				if(thisInvoice != null)//Allocate to Invoice
					trans.setOs(Helper.ZERO);
				else//Unallocated Credit Note
					trans.setOs(thisCreditNote.getTot());
				trans.setSource("MC");
				trans.setInvtype("M");
				trans.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
				trans.setTim(new Date());
				trans.save();
				// Kept so that printDocket can reach the invoice report afterwards.
				sledger = trans;

				//Update Credit Note Details
				if(thisInvoice != null)//Allocate to Invoice
				{
					if (SystemConfiguration.usingNewContractStyle())
					{
				    	SalesInvoice thisSalesInvoice = (SalesInvoice)thisInvoice;
				    	thisSalesInvoice.setCredited(1);
				    	thisSalesInvoice.save();
					}
					else
					{
						Ihead thisIhead = (Ihead)thisInvoice;
						// Rechecked inside the transaction. Throwing here leaves success false, so
						// everything rolls back.
						if("Y".equals(thisIhead.getCredited()))
							throw new ApplicationException("This invoice has just been credited by someone else!");
						else
						{	thisIhead.setCredited("Y");
							thisIhead.save();
						}
					}

					//Allocate
					SalesAllocation sallocCreditNote = new SalesAllocation();
					sallocCreditNote.setAcdepot(thisCreditNote.getDepot());
					sallocCreditNote.setCust(thisCreditNote.getCust());
					sallocCreditNote.setDat(thisCreditNote.getDate());
					sallocCreditNote.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
					sallocCreditNote.setPeriod(thisCreditNote.getPeriod());

					// The new ledger row is the allocater and the invoice's ledger row the
					// allocatee, both for the full total. An invoice with 300 outstanding and a
					// total of 120 drops to 180.
					SalesAllocater sallocer = sallocCreditNote.newSalesAllocater();
					sallocer.setAmount(thisCreditNote.getTot());
					sallocer.setEr(trans.getSer());

					SalesAllocatee sallocee = sallocCreditNote.newSalesAllocatee();
					sallocee.setAmount(thisCreditNote.getTot());
					sallocee.setDiscount(Helper.ZERO);
					sallocee.setEe(thisInvoiceSledger.getSer()); 			//Updating Invoice!
					thisInvoiceSledger.setOs(thisInvoiceSledger.getOs().subtract(thisCreditNote.getTot()));
					thisInvoiceSledger.save();

					sallocCreditNote.saveAllDetails();
				}
			}
			catch (JDataUserException jd)
			{
				throw new WrappedException(jd);
			}	                
			// Reached only when the inner block finishes. The ApplicationException above
			// propagates with success still false.
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback("ProcessCreditNote", success);                   
		}
	}

	@Override
	public boolean showQtyReturnedColumn()
	{
		return true;
	}

	@Override
	public BigDecimal updateOriginalQtyColumn(BigDecimal currentQty, BigDecimal returnedQty)
	{
		BigDecimal updatedOriginalQty = BigDecimal.ZERO;
		// Returns the remaining quantity, never below zero: 10 and 4 give 6, while 4 and 10 or 5
		// and 5 give 0.
		if(currentQty.compareTo(returnedQty) > 0)
		{
			updatedOriginalQty = currentQty.subtract(returnedQty);
		}
		return updatedOriginalQty;
	}

	@Override
	public BigDecimal getQtyReturned(DetailLine aDetailLine)
	{
		BigDecimal returnedQty = null;
		// Non-sale lines get null. Sale lines are looked up by line number and the invoice's nsuk.
		if(aDetailLine instanceof SaleLine) 
		{
			SaleLine sal = (SaleLine)aDetailLine;
			
			int nsuk = getInvoiceDocument().getNsuk();
			returnedQty = IheadHmheadMap.getReturnedQty(sal.getLineNumber(), nsuk);
		}
		return returnedQty;
	}
}
