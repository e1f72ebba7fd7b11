package ie.torletec.hire.scaffolding.job;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessOffHire;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SAccess;
import ie.torletec.hire.SaleLine;

import java.util.Iterator;
import java.util.List;

/**
 * Plant is disabled, always scaffolding hirems are created for the rental lines in a job
 * 
 *
 */
public class ProcessNewStrike extends ProcessOffHire
{

	public ProcessNewStrike()
	{
		super();
		thisFindProcess = null;
		thisFindProcess = ((Chead)thisDocument).getHandoverFindProcess();
		thisFindProcess.setBusinessProcess(this);		
		thisQueryHelper = thisFindProcess.getQueryHelper();
	}

	public boolean isDisposalAllowed() {
		return false;
	}

	// prevents free rental - addition of sale item
	public boolean isSpecificItemRequired() {
		return false;
	}

	// all lines added, completeProcess will generate the delivery docket
	public void addOtherLines() {

	}
	
	public void completeProcess()
	{
		// Begin and commit transactions here.
		DBConnection.startTransaction("ProcessNewStrike");
		boolean success = false;
		try
		{
		
			if(thisDocument.getRentalLines().size() == 0 && thisDocument.getSaleLines().size() == 0 && thisDocument.getDisposalLines().size() == 0)
			{
				// Returning here still goes through finally, which rolls back the transaction that
				// was already started.
				Helper.msgBoxE(Helper.getMasterFrame(), "You must add lines to the strike to process it.", "Error");
				return;
			}

			hmhead = getReturnDocket();
			hmhead.setCust(getCustomer().getCod());
			hmhead.setDat(getDate());			
			hmhead.setDepot((short) thisDocument.getDepot());
			hmhead.setDocType((short) Hmhead.DOCTYPE_STRIKE);
			hmhead.setLocation((short) getDocument().getLocation());
			hmhead.setManualRef(getDocument().getManualDocket());
			hmhead.setNotes(getDocument().getNote());
			hmhead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
			hmhead.setTim(getDate());
			if(getDriver() != null)
				hmhead.setDriver(getDriver().getNsuk());
			if(getTruck() != null)
			{
				hmhead.setPdesc(getTruck().getPdesc());
				hmhead.setAssetReg(getTruck().getAssetReg());
				hmhead.setCod(getTruck().getCod());
			}
			
			for(int i=0; i< thisContractDetailTM.getRowCount(); i++)
			{
				// Column 0 of the shadow data holds the original detail line; rows without one are
				// skipped.
				DetailLine originalLine = (DetailLine) thisContractDetailTM.getShadowValueAt(i, 0);
				if(originalLine != null)
				{	
					if(originalLine instanceof RentalLine)
					{	
						Chdetail thisChdetail = (Chdetail) originalLine;
						// A partial strike: the quantity is smaller than the quantity that was
						// loaded, so the line is split into a remaining on-hire line and a cloned
						// off-hire line.
						if(thisChdetail.getQty() < thisChdetail.getRow().getOrigInt("qty"))
						{
								// The new line number is taken before the row is cloned, because
								// cloneRowFrom copies the original's fields, line number and package
								// sequence included, and both are set back afterwards.
								Chdetail cloneChdetail = (Chdetail) thisChdetail.getHead().newRentalLine();
								int nextRentalLineNo = cloneChdetail.getLin();
								
								// originalLine quantity should be deducted by off hire quantity
								int offHireQty = thisChdetail.getQty();
								thisChdetail.setQty(thisChdetail.getRow().getOrigInt("qty") - offHireQty);
								
								thisChdetail.save();
								// need to clone new line
								// do the clone in the table, not in the entity, it is onlt the persistent fields that need setting.
								// on contract down status (ie tranStatus)
								cloneChdetail.getRow().cloneRowFrom(thisChdetail.getRow());
								cloneChdetail.setLineNumber(nextRentalLineNo);
								cloneChdetail.setPackageSeq((short) nextRentalLineNo);
								cloneChdetail.setQty(offHireQty);
								
								// STATUS_OFFHIRE marks a line off hire; addDetailLine rejects rental
								// lines that already have it.
								cloneChdetail.setStatus(Chdetail.STATUS_OFFHIRE);
								
								// in scaffolding we now allow 'simultaneous' strike of items on the handover
								cloneChdetail.setDateDueBack(getDate());
								
								cloneChdetail.setMyCustomerLocationDAO(thisChdetail.getMyCustomerLocationDAO());
								
								cloneChdetail.save();
								// the docket records the line taken off hire
								originalLine = cloneChdetail;
						}
						else
						{
							// off hire qty = on hire qty
							thisChdetail.setStatus(Chdetail.STATUS_OFFHIRE);
							
							// in scaffolding we now allow 'simultaneous' strike of items on the handover
							thisChdetail.setDateDueBack(getDate());
							
							thisChdetail.save();	
						}
					}
					else if(originalLine instanceof SaleLine)
					{
						Codetail thisCodetail = (Codetail) originalLine;
						thisCodetail.save();
					}
					
					addToHmhead(hmhead, originalLine, null);

				    // add the site
				    if ( getCustomerContact() != null )
				    	hmhead.setContactId( getCustomerContact().getNsuk() );
				    
				    // Contact and site are set again on every pass through the loop; the last
				    // values are the ones that stay.
				    if ( getMySite() != null )
				    	hmhead.setSiteId( getMySite().getID() );

				}

			}
			
			// persist the details here and use DBConnection
			hmhead.saveAllDetails();
			success = true;
		} 
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
		finally 
		{
			// The label passed here differs from the one given to startTransaction.
			DBConnection.commitOrRollback("ProcessReturn", success);
		}
		
		
	}
	
	public Hmhead getReturnDocket()
	{
		if(hmhead == null)
		{
			hmhead = new Hmhead();
			hmhead.setDocType((short) Hmhead.DOCTYPE_STRIKE);
		}
		return hmhead;
	}
	
	 public String getDocumentName()
	 {
	   return "Strike";
	 }
	 
	public void addDetailLine( DetailLine thisDetailLine )
	{
	  if ( thisDetailLine instanceof RentalLine )
	    {
	      RentalLine aRentalLine = (RentalLine) thisDetailLine;
	      // A line already off hire with STATUS_OFFHIRE is ignored, so the same rental cannot be struck
	      // twice.
	      if ( aRentalLine.getStatus() == Chdetail.STATUS_OFFHIRE )
	      {
	        // NO - cannot allow a duplicate off hire
	        return;
	      }
	    }
	  
	  // Let the super-class handle it
	  super.addDetailLine( thisDetailLine );

	  // PlantHire specifics
	  if ( thisDetailLine instanceof RentalLine )
	    {
	      RentalLine thisInvoiceRental = (RentalLine) thisDetailLine;
	      // the line struck is on the strike's document too (completeProcess needs its lines)
	      superSaveNewRental(thisInvoiceRental);
	      
	      // add a packge product to the rental
	      if ( !thisInvoiceRental.isLoaded() )
	      {
			String PLU = "";
			ProductType sedPT = null;
			int ix = 0;
		
				Iterator iter = thisInvoiceRental.getMyPlantDesc().getPackageSaleList().iterator();
			    while(iter.hasNext())
			    {
			    	SAccess currentSAccess = (SAccess) iter.next();
			    	ix++;
			
			    	// Strikes take the second package product, so a list with fewer than two
			    	// entries adds no sale line.
			    	if(ix==2)
			    	{
			    	PLU = currentSAccess.getProduct();
					sedPT = ProductType.findbyPlu(PLU);
					break;
					}
				}
			

		if ( sedPT != null)
		{
		    RentalPriceItem thisPriceItem = (RentalPriceItem) thisInvoiceRental.getPriceItem();
		    SaleLine thisSaleLine = addNewSale(thisDetailLine);
		    
			// add the site
			thisSaleLine.setMyCustomerLocationDAO(thisDetailLine.getMyCustomerLocationDAO());
			
		    thisSaleLine.setPackageName(thisInvoiceRental.getPdesc());
		    thisSaleLine.setPackageSeq(thisInvoiceRental.getPackageSeq());
		    addSaleLine(thisSaleLine, sedPT, thisPriceItem.getDimensionsByQuantity(), false);
		    thisInvoiceRental.setLoaded(true);
		}

	      }
	    }
	}
	
	/**
	 * Adds the rental line to the document if it is not already there
	 * @param thisInvoiceRental
	 */
	public void superSaveNewRental(RentalLine thisInvoiceRental)
	{
		List rentalLines = getDocument().getRentalLines();
		if(!rentalLines.contains(thisInvoiceRental))
		{
			rentalLines.add(thisInvoiceRental);
			add(thisInvoiceRental.getPriceItem());
			
		}
		
	}


}
