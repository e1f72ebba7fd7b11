/*
 * Takes the lines of a hire contract off hire and records them on a new off-hire docket.
 * completeProcess works through every row of the contract detail table model inside one database
 * transaction. For each row it marks rental lines off hire with the process date, posts their
 * plant movement, adds the row to the docket header and saves the changed contract line, then
 * saves the docket's details. The docket header in hmhead is shared with the print, preview and
 * document-number methods, which need it set first, either by completeProcess or lazily by
 * getDeliveryDocket. createOffHireFromContract can preload the rental and sale lines of a contract
 * found by location and number.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSUtils;

import java.util.Iterator;

public class ProcessOffHire extends ProcessReturn
{

	/**
	 * Constructor for the offHire object
	 */
	public ProcessOffHire() 
	{
		isDeliveryDocket = false;
		driverRequired = false;
		isReturnProcess = true;
		nextProcessLabel = null;
		thisFindProcess = thisDocument.getFindProcess();
		thisFindProcess.setBusinessProcess(this);
		setContractLocation(SystemInfo.getDepot());
	}

	public boolean isReturn()
	{		
		return true;
	}	
	
	public boolean hideBDEAgedDebtPanel()
	{
		return true;
	}
	
	public boolean orderNumberRequired()
	{
		return false;
	}	
	
	public String getNextLabel()
	{
		return null;
	}

    public boolean isDepositRequired()
    {
		return false;
    }


    public boolean isDeliveryDocket()
    {
        return false;
    }
    

	public Hmhead getDeliveryDocket()
	{
	   // Creates the docket lazily so callers always get a DOCTYPE_OFFHIRE header even before
	   // completeProcess builds the real one.
	   if (hmhead == null)
	   {
		  hmhead = new ie.torletec.hire.Hmhead();
		  hmhead.setDocType((short) Hmhead.DOCTYPE_OFFHIRE);
	   }
	   
	   return hmhead;
	}

	public boolean isPaymentRequired()
	{
	   return false;
	}

	
    public void loadInvoiceDetails()
    {
    	// product is not on invoice...
    }    
    
    
    public void addDetailLine(DetailLine thisDetailLine)
    {
    	if (thisDetailLine instanceof RentalLine)
    	{
    		// Lines with status STATUS_OFFHIRE are off hire already; completeProcess sets that status, so
    		// adding them again would take the same item off hire twice.
    		RentalLine aRentalLine = (RentalLine)thisDetailLine;
    		
    		// If product has already been returned then don't add to shadow list
    		if (aRentalLine.getStatus() == Chdetail.STATUS_OFFHIRE)
    		{
    			return;
    		}
    	}
    
    	super.addDetailLine(thisDetailLine);
    }
   
    /*
     * Additional processing for Completion of Process
     */
    public void completeProcess()
    {
    	// The detail table model is fetched again from the contract table model on each call, and
    	// every one of its rows is processed below.
    	thisContractDetailTM = getContractTM().getDetailTM();

		// The transaction name must match the one given to commitOrRollback in the finally block.
		// success stays false unless every step, including saveAllDetails, completes, so any
		// exception rolls back the line updates, plant movements and docket together.
		DBConnection.startTransaction("CompleteOffHire");
		boolean success = false;
		try
		{
		
			String noteText = thisDocument.getNoteText();
				
			// Row 0 supplies the contract whose header fields fill the docket, so the table must
			// hold at least one row, and every row is posted against that one contract.
			ie.torletec.hire.DetailLine adDetailLine = (ie.torletec.hire.DetailLine)thisContractDetailTM.getShadowValueAt(0, 0);
			thisContract = adDetailLine.getHead();

			hmhead = new ie.torletec.hire.Hmhead();
			hmhead.setCust(thisContract.getCustomer());
			hmhead.setDat(getDate());
			hmhead.setDepot((short) thisContract.getDepot());
			hmhead.setDocType((short) Hmhead.DOCTYPE_OFFHIRE);
			hmhead.setLocation((short) thisContract.getLocation());
			hmhead.setManualRef(thisContract.getManualDocket());	
			// A note entered on the document takes priority; the contract's own note is copied
			// only when that text is null.
			if (noteText != null)
			{
				hmhead.setNoteText(noteText);
			}
			else
			{
				hmhead.setNotes(thisContract.getNote());
			}	
			hmhead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
			hmhead.setTim(getDate());
			if (thisContract.getMyContact() != null)
			{
			   hmhead.setMyContact(thisContract.getMyContact());
			}
			if (thisContract.getMySite() != null)
			{
				hmhead.setMySite(thisContract.getMySite());
			}

			for (int i=0; i<thisContractDetailTM.getRowCount(); i++)
			{
				Object object = thisContractDetailTM.getShadowValueAt(i, 0);

				RentalLine aContractLine = null;

				//
				// Rental Lines...
				//
				if (RentalLine.class.isAssignableFrom(object.getClass()))
				{
					aContractLine = (RentalLine)object;
				   
				   aContractLine.setDateIn(getDate());
				   // Date and status are set on the line object before the save further down, so
				   // the saved line carries both.
				   aContractLine.setStatus(Chdetail.STATUS_OFFHIRE);

				}


				// These values come from the process and the contract, not from the row, so every
				// row is posted with the same location, customer and reference. processRef is the
				// contract ref as a decimal string, e.g. ref 1042 gives "1042".
				int processLocation = thisContractLocation.getCod();
				int processCustDepot = thisCustomer.getDepot();
				String processCod = thisCustomer.getCod();
				String processRef = "";
				processRef = new Integer(thisContract.getRef()).toString();
				int processSite = thisContract.getSite();

				// Process the Hire Change - Off Hire...	
				if (aContractLine != null)
				{
					// Only RentalLine rows reach the plant movement; other rows skip it but are
					// still added to the docket below.
					ProcessPlantMovement.processOffHire(processLocation, aContractLine, 
		                                      processCustDepot, processCod, processRef, processSite);
				}

				// Add Line to Current Hmhead based on Date Off Hire...
				addToHmhead(hmhead, (DetailLine)object, (DetailLine)null);
			   
				//save
				if (aContractLine instanceof ContractRental)
				{
				   ContractRental thisContractRental = (ContractRental)aContractLine; 				
				   thisContractRental.save();
				}
				if (aContractLine instanceof Chdetail)
				{
				   Chdetail thisChdetail = (Chdetail)aContractLine; 
				   thisChdetail.setQty(thisChdetail.getRow().getOrigInt("qty"));
				   thisChdetail.save();
				}				
			
			}
			
			// The docket lines gathered by addToHmhead are written in one call, after every
			// contract line has been handled.
			hmhead.saveAllDetails();

			success = true;
		}
		catch (JDataUserException jd)
		{
			// The checked JDataUserException is wrapped unchecked; success is still false, so the
			// finally block rolls back.
			throw new WrappedException(jd);
		}
		finally
		{
			DBConnection.commitOrRollback("CompleteOffHire", success);
		}

    
    }  
	/*
	 * Display message - return docnum etc...
	 */
	   public final void displayDocNumber()
	   {
		   // hmhead must already be set by completeProcess or getDeliveryDocket, or this call
		   // fails on a null header.
		   DCSUtils.displayInformationMessage(this.getDocumentName() + ": " + hmhead.getDocNumber() + " Saved");
	   }


    public String getDocumentName()
    {
    	return "OffHire";
    }
    
	public boolean forceManualRef()
	{
		return false;
	}

    
    public boolean isRealInvoice()
    {
       return false;
    }
    
    public boolean showSelectDetailsPanel()
    {
    	return true;
    }
	   // Encapsulate printing logic

	  public void previewDocket()
	  {
		 // Each print and preview method delegates to the shared hmhead and needs it set first,
		 // like displayDocNumber.
		 hmhead.previewDocket();  
	  }
	  
	  public void printDocket(boolean printIt)
	  {
		 hmhead.printDocket(printIt);
	  }
	  
	  public void previewDocket(int promptStatus)
	  {
		 hmhead.previewDocket(promptStatus);
	  }
		
	  public void printDocket(int promptStatus) throws PrintException
	  {
		 hmhead.printDocket(promptStatus);
	  }    
	  
	public boolean showQtyReturnedColumn()
	{
		return false;
	}
	
	public void createOffHireFromContract(int location, int contract)
	{
		try
		{		
			// If no contract matches, the JDataNotFoundException is swallowed and the process is
			// left with no lines added and no message shown.
			thisContract = Chead.findbyLocationContract(location, contract);
			
			// Load All Active rentalLines...
			Iterator iter = thisContract.getRentalLines().iterator();
			while (iter.hasNext())
			{
				Chdetail aRentalLine = (Chdetail)iter.next();
				
				// Each rental line goes first to addDetailLine, which drops lines already off
				// hire, and then to saveNewRental; sale lines follow the same order below.
				this.addDetailLine(aRentalLine);
				this.saveNewRental(aRentalLine);
			}

			// Load All Active Saleslines...
			Iterator iter1 = thisContract.getSaleLines().iterator();
			while (iter1.hasNext())
			{
				Codetail aSaleLine = (Codetail)iter1.next();
				
				this.addDetailLine(aSaleLine);
				this.saveNewSale(aSaleLine);
			}

		}
		catch (JDataNotFoundException e)
		{}
	}
	
}
