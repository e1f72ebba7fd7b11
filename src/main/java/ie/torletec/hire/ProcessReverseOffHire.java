/*
 * Reverses an off-hire docket. okToReverse loads the type-7 header for the stored docket number
 * and location and answers false if a type-17 header with the same number and location already
 * exists. completeProcess then builds a reversal header that copies customer, depot, location and
 * number from it. For each rental line it resets the linked contract line's status to 0, adds a
 * matching movement line and calls ProcessPlantMovement.processReverseOffHire, all inside one
 * transaction. setDocketNumber and setDocketLocation must be called first, since both later steps
 * read those fields.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Iterator;

public class ProcessReverseOffHire extends ProcessOffHire
{
	/**
	 * Docket identifiers are kept in these subclass fields by the overridden setters, and
	 * okToReverse reads them from here.
	 */
	protected int thisDocketLocation = 0;
	protected int thisDocketNumber = 0;
	protected Hmhead revHmhead = null;

	@Override
	public void setDocketLocation(int docketLocation)
	{
		this.thisDocketLocation = docketLocation;
	}
	
	@Override
	public void setDocketNumber(int docketNumber)
	{
		this.thisDocketNumber = docketNumber;
	}
	
	@Override
	public boolean okToReverse()
	{
		boolean ok = true;
		//find parent
		try
		{
			// A missing parent docket is raised as a WrappedException rather than answered with
			// false.
			this.hmhead = Hmhead.findbyTypeNumberLocation((short)7, thisDocketNumber, (short)thisDocketLocation);
		}
		catch (JDataNotFoundException notFound)
		{
			//this shouldnt happen
			throw new WrappedException(notFound);
		}
		
		//now find a 17 that has the parent hmhead as a reference (using Number and Location)
		//validate
		try
		{
			// Any match with the same number and location counts as an earlier reversal; revHmhead
			// is replaced with a new header in completeProcess anyway.
			this.revHmhead = Hmhead.findbyTypeNumberLocation((short)17, thisDocketNumber, (short)thisDocketLocation);
			//if we get here then item has already been reversed
			ok = false;
		}
		catch(JDataNotFoundException e)
		{
			//it was not found then its ok to reverse
		}
		return ok;
	}
	
	
	@Override
	public void completeProcess()
	{
		// When the docket is already reversed, this returns quietly without opening a transaction.
		if (!okToReverse())
			return;
		
		String transName = "ReverseOffHire";
		DBConnection.startTransaction(transName);
		boolean success = false;
		try
		{
			this.revHmhead = new Hmhead();
			this.revHmhead.setCust(this.hmhead.getCust());
			this.revHmhead.setDat(SystemInfo.getOperatingDate());
			this.revHmhead.setDepot(this.hmhead.getDepot());
			this.revHmhead.setDocType((short) Hmhead.DOCTYPE_REV_OFFHIRE);
			this.revHmhead.setLocation(this.hmhead.getLocation());
			this.revHmhead.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			this.revHmhead.setTim(SystemInfo.getOperatingDate());
			this.revHmhead.setDocNumber(this.hmhead.getDocNumber());

			Chdetail aRentalLine = null;

			// A rental line whose contract line cannot be found is skipped by the empty catch, so
			// the reversal can end up with fewer lines than the original docket.
			for (Iterator iter = this.hmhead.getRentalLines().iterator(); iter.hasNext();)
			{
				Hmdetail aHmdetail = (Hmdetail)iter.next();
				try 
				{
					aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());
					aRentalLine.setStatus(0);
					aRentalLine.save();
					
					Hmdetail hireMovement = this.revHmhead.newRentalLine();
					hireMovement.setDocType((short) Hmhead.DOCTYPE_REV_OFFHIRE);
					hireMovement.setContractLine(aRentalLine.getLineNumber());
					hireMovement.setContractLocation(new Integer(aRentalLine.getLocation()).shortValue());
					hireMovement.setDat(SystemInfo.getOperatingDate());
					hireMovement.setDocNumber(this.revHmhead.getDocNumber());
					hireMovement.setLocation(new Integer(aRentalLine.getLocation()).shortValue());
					hireMovement.setChargePeriod(aRentalLine.getChargePeriod());
					hireMovement.setContract(aRentalLine.getDocumentNo());
					hireMovement.setPdesc(aRentalLine.getPdesc());
					hireMovement.setQty(aRentalLine.getQty());
					hireMovement.setNotes(aRentalLine.getNote());
					hireMovement.setReg(aRentalLine.getReg());
					hireMovement.setTim(SystemInfo.getOperatingDate());
					
					boolean isHired = ProcessPlantMovement.processReverseOffHire(aRentalLine.getDetailLocation(), aRentalLine);
					if (!isHired)
					{
					}
					
				} catch (JDataNotFoundException e) 
				{
				}
				
			}
			// saveAllDetails is called only when at least one movement line was added.
			if (this.revHmhead.getRentalLines().size() > 0)
				this.revHmhead.saveAllDetails();
			success = true;
		}
		catch (JDataUserException jd)
		{
			// success is still false here, so the finally rolls back before the wrapped exception
			// leaves.
			throw new WrappedException(jd);
		}
		finally {
			DBConnection.commitOrRollback(transName, success);
		}
	}

}
