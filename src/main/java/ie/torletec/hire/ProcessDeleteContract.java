/*
 * Deletes a stored contract by writing a reversing entry for each of its lines to the adjustment
 * docket from ProcessModifyContract and marking those lines deleted, all inside one database
 * transaction. Callers set the location and number first. completeProcess then loads the header
 * through okToDelete, works through rental, sale and disposal lines in that order, and saves the
 * docket last. Each reversing entry carries the line's quantity negated, so the docket undoes the
 * contract's movements.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.math.BigDecimal;
import java.util.Iterator;

public class ProcessDeleteContract extends ProcessModifyContract
{
	/**
	 * Together with thisContractNumber, this keys the header lookup in okToDelete; both stay 0
	 * until their setters are called.
	 */
	protected int thisContractLocation = 0;
	protected int thisContractNumber = 0;

	/**
	 * Filled by okToDelete and read by completeProcess, so it is null until okToDelete has run.
	 */
	protected Chead thisChead = null;
	
	public ProcessDeleteContract()
	{
		super();
	}

	
	public void setContractLocation(int location)
	{
		thisContractLocation = location;
	}

	public void setContractNumber(int number)
	{
		thisContractNumber = number;
	}
	
	
	/**
	 * Returns true whenever the lookup succeeds; a missing contract surfaces as a WrappedException
	 * instead of a false result.
	 */
	public boolean okToDelete()
	{
		boolean ok = true;
	
		try
		{	
			thisChead = Chead.findbyLocationContract(thisContractLocation, thisContractNumber);
		}
		catch (JDataNotFoundException e)
		{
			throw new WrappedException(e);
		}
		
		
		return ok;
	}
	
	/*
	 * Add a sale line item to Hmsale table.
	 */
	@Override
	protected void addSaleToHmhead(Hmhead thisHmhead, SaleLine aSaleLine)
	{
		Hmsales thisHmsales = thisHmhead.newSaleLine();
		
		thisHmsales.setLocation(thisHmhead.getLocation());
		thisHmsales.setDocType(thisHmhead.getDocType());
		// A document number of 0 is stored as a null contract rather than as contract 0.
		if(aSaleLine.getDocumentNumber() == 0)
            thisHmsales.setContract(null);
        else
            thisHmsales.setContract(aSaleLine.getDocumentNumber());
		thisHmsales.setContractLine((short)aSaleLine.getLineNumber());
		thisHmsales.setContractLocation(new Integer(aSaleLine.getLocation()).shortValue());
		thisHmsales.setProduct(aSaleLine.getMyProduct().getCod());
		// The quantity is negated, so 4 sold becomes -4 and the entry reverses the sale.
		thisHmsales.setQty(BigDecimal.ZERO.subtract(aSaleLine.getQty()));
		thisHmsales.setNotes(aSaleLine.getNote());
	}	
	
	/*
	 * Add a disposal line item to Hmdisposal table.
	 */
	@Override
	protected void addDisposalToHmhead(Hmhead thisHmhead, DisposalLine aDisposalLine)
	{
		Hmdisposal thisHmdisposal = thisHmhead.newDisposalLine();
		
		thisHmdisposal.setContract(aDisposalLine.getDocumentNumber());
		thisHmdisposal.setContractLine((short)aDisposalLine.getLineNumber());
		thisHmdisposal.setContractLocation(new Integer(aDisposalLine.getLocation()).shortValue());
		thisHmdisposal.setDocType(thisHmhead.getDocType());
		thisHmdisposal.setDocNumber(aDisposalLine.getDocumentNumber());
		thisHmdisposal.setLocation(thisHmhead.getLocation());
		thisHmdisposal.setPdesc(aDisposalLine.getPdesc());
		// Negated like the sale quantity, so a disposal of 2 is recorded as -2.
		thisHmdisposal.setQty(0 - aDisposalLine.getQty());
		thisHmdisposal.setNotes(aDisposalLine.getNote());
		thisHmdisposal.setReg(aDisposalLine.getReg());		
	}		
	
	
	@Override
	public void completeProcess()
	{
		if (this.okToDelete() == false)
			return;

		String transName = "DeleteContract";
		// Every line update and the docket save below share this named transaction, which the
		// finally block commits or rolls back.
		DBConnection.startTransaction(transName);		
		
		boolean success = false; 
		
		try
		{
			Iterator iter = thisChead.getRentalLines().iterator();
			
			while (iter.hasNext())
			{
				Chdetail rentalLine = (Chdetail) iter.next();

				Hmdetail thisOldItem = getAdjustmentDocket().newRentalLine();
				
				// set details for housemove item header
				thisOldItem.setContract(rentalLine.getDocumentNo());
				thisOldItem.setContractLine(rentalLine.getLineNumber());
				thisOldItem.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
				thisOldItem.setDat(rentalLine.getDateFrom());
				thisOldItem.setChargePeriod(rentalLine.getChargePeriod());
				// pdesc and reg come from the row's original values, so the docket records what
				// was stored rather than unsaved edits.
				thisOldItem.setPdesc(rentalLine.getRow().getOrigString("pdesc"));
				thisOldItem.setQty(0 - rentalLine.getQty());
				thisOldItem.setNotes(rentalLine.getNote());
				thisOldItem.setReg(rentalLine.getRow().getOrigString("reg"));
				thisOldItem.setTim(rentalLine.getTimeOut());
				
				// The plant is returned to the document's depot before the line is deleted; a
				// false result throws, which leaves success false and rolls everything back.
				if(!ProcessPlantMovement.processReturn(
					thisDocument.getLocation()
					,rentalLine
					,thisDocument.getDepot()
					,thisDocument.getCustomer()
					,""
					,thisDocument.getSite()
					))
				{
					throw new JDataRuntimeException("Error updating rental item.");
				}
	
				// Save it to the IOH table
				this.saveIOH(rentalLine, this.getAdjustmentDocket(), rentalLine.getQty());
				// The line is flagged as deleted first and the flag is then persisted by save.
				rentalLine.setDeleted();
	
				rentalLine.save();
			}
			
			if (this.thisChead.getSaleLines().size() > 0)
			{
				Iterator i = this.thisChead.getSaleLines().iterator();
				while (i.hasNext())
				{
					Codetail saleLine = (Codetail) i.next();
		
					addSaleToHmhead(this.getAdjustmentDocket(), saleLine);					
					
					saleLine.setDeleted();
					saleLine.save();
				}
			}
			if (this.thisChead.getDisposalLines().size() > 0)
			{
				Iterator i = this.thisChead.getDisposalLines().iterator();
				while (i.hasNext())
				{
					Cdisposal disposalLine = (Cdisposal) i.next();
					
					addDisposalToHmhead(this.getAdjustmentDocket(), disposalLine);					
									
					disposalLine.setDeleted();
					disposalLine.save();
				}
			}
			
			// finally, post the header items
			saveDocket(this.getAdjustmentDocket());	
			// Set only after the docket is saved, so an exception at any earlier step causes a
			// rollback.
			success = true;
			
		}
		catch (JDataUserException jd)
		{
			throw new WrappedException(jd);
		}
		finally
		{
			// Commits when success is true and rolls back otherwise; a JDataUserException is
			// wrapped and rethrown once this has run.
			DBConnection.commitOrRollback(transName, success);
		}
	}
	
}
