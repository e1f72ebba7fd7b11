/*
 * Saves edits to a hire contract when project service enquiry linking is on. Line changes go to
 * the contract's own Hmhead, which also serves as the delivery docket; no adjustment or exchange
 * docket is supplied. completeProcess runs everything in one named transaction: it unlinks a
 * deleted contract from its source, then walks the rental, sale and disposal lines by whether each
 * is new, deleted or changed. Along the way it moves plant, adjusts customer-order quantities,
 * updates the used docket, saves, and completes any deposit. The Hmhead is looked up once and
 * cached, and the rows fetched through addHmdetail and addHmsale are attached to it before
 * saveDocket runs.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.SalesOrder.SOToDD;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.docket.data.UsedDocket;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * This Process handles contracts where there is 
 * project service enquiry linking in use. Changes to the
 * contract lines are recorded against the contract's existing
 * Hmhead document instead of creating new Hmhead documents.
 *
 */
public class ProcessModifyContractNoNewHmheadDocuments extends ProcessModifyContract
{
   /**
    * Cached Hmhead for this contract, filled on the first call to getThisDocumentHmhead, so all
    * lines edited in one completion share the same instance.
    */
   private Hmhead thisDocumentHmhead;
	
	/**
	 * With linking off, the parent's completion runs instead. Any exception leaves success false,
	 * so the finally block rolls the transaction back.
	 */
	public void completeProcess()
	{
		if (!SystemConfiguration.usingProjectServiceEnquiryLinking())
		{
			// This Process is only used when this linking is set on.
			super.completeProcess();
			return;
		}
		
		String transactionName = "ProcessModifyContract";
		DBConnection.startTransaction(transactionName);
		boolean success = false;
		try
		{
			/*
			 * If the contract is being deleted...
			 * make sure that the link between the contract 
			 * and it's source document is broken.
			 */
			if (thisDocument instanceof Chead)
			{
				Chead myHead = (Chead) thisDocument;
				if (myHead.isDeleted())
				{
					// The link row is found by contract number and location; if there is none, the
					// deletion goes ahead without unlinking.
					SOToDD sodd = SOToDD.findby(myHead.getContract(), myHead.getLocation());
					if (sodd != null)
					{
						sodd.setDeleted();
						sodd.save();
					}
				}
			}
			

			// Save the rental lines...
			if (thisDocument.getRentalLines() != null)
			{
				int lineNumber = 1;
				List thisRentalLines = thisDocument.getRentalLines();
				for (Iterator i = thisRentalLines.iterator(); i.hasNext();)
				{
					RentalLine rentalLine = (RentalLine) i.next();
					
					// Lines added and deleted before saving never reached the database, so they
					// need no plant movement or Hmhead records.
					if (!rentalLine.isPersistent() && rentalLine.isDeleted())
					{
						continue;
					}	
					// When the configuration forbids zero-quantity lines, new lines with zero
					// quantity are skipped.
					if(!rentalLine.isPersistent() && rentalLine.getQty() == 0 && SystemConfiguration.isNoZeroQtyContractLinesAdded())
					{
						continue;
					}

					if (!rentalLine.isPersistent())
					{
						// It's a new rental item...AND its not deleted.
						if (!ProcessPlantMovement.putOnHire(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "ref", thisDocument.getSite()))
						{
							throw new JDataRuntimeException("Error updating rental item.");
						}
						
						// Plant goes on hire first, and the line is added to the Hmhead returned
						// by getDeliveryDocket only if that succeeds.
						addRentalToHmhead(this.getDeliveryDocket(), rentalLine);
					}
					else
					{
						if (rentalLine.isDeleted()  )
						{
							// The stored Hmdetail is fetched and marked deleted rather than
							// removed, so the deletion is saved with the Hmhead. The item is then
							// returned from hire, and stock in hand is adjusted by the line
							// quantity against getAdjustmentDocket, which is null here.
							Hmdetail thisOldItem = addHmdetail(rentalLine);
							thisOldItem.setDeleted();
							
							if (!ProcessPlantMovement.processReturn(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()))
							{
								throw new JDataRuntimeException("Error updating rental item.");
							}
						
							saveIOH(rentalLine, this.getAdjustmentDocket(), rentalLine.getQty());
						}
						else
						{
												
							// On an equipment change, the old item is returned, the Hmdetail is
							// rewritten from the current line, and the line's item is put on hire.
							// A failure in either movement throws and rolls everything back.
							if(rentalLine.isEquipmentChanged())
							{	
								if (!ProcessPlantMovement.processReturn(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()))
								{
									throw new JDataRuntimeException("Error updating rental item.");
								}
								Hmdetail thisNewItem = addHmdetail(rentalLine);
								
								thisNewItem.setContract(rentalLine.getDocumentNo());
								thisNewItem.setContractLine(rentalLine.getLineNumber());
								thisNewItem.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
								thisNewItem.setDat(rentalLine.getDateFrom());
								thisNewItem.setChargePeriod(rentalLine.getChargePeriod());
								thisNewItem.setPdesc(rentalLine.getPdesc());
								thisNewItem.setQty(rentalLine.getQty());
								thisNewItem.setNotes(rentalLine.getNote());
								thisNewItem.setReg(rentalLine.getReg());
								thisNewItem.setTim(rentalLine.getTimeOut());
								
								if (!ProcessPlantMovement.putOnHire(thisDocument.getLocation(), rentalLine, thisDocument.getDepot(), thisDocument.getCustomer(), "", thisDocument.getSite()))
								{
									throw new JDataRuntimeException("Error updating rental item.");
								}
							}
							else if ( (rentalLine.getRow().isColChanged("qty")) && (rentalLine.getRow().getOrigInt("qty")!=rentalLine.getQty()))
							{
								// Reached only when qty was edited to a different value, for
								// example 3 changed to 5. An edit from 3 back to 3 falls through
								// and writes nothing.
								Hmdetail thisHmdetail = addHmdetail(rentalLine);
								thisHmdetail.setContract(rentalLine.getDocumentNo());
								thisHmdetail.setContractLine(rentalLine.getLineNumber());
								thisHmdetail.setContractLocation(new Integer(rentalLine.getLocation()).shortValue());
								thisHmdetail.setDat(rentalLine.getDateFrom());
								thisHmdetail.setChargePeriod(rentalLine.getChargePeriod());
								thisHmdetail.setPdesc(rentalLine.getPdesc());
								thisHmdetail.setQty(rentalLine.getQty());
								thisHmdetail.setNotes(rentalLine.getNote());
								thisHmdetail.setReg(rentalLine.getReg());
								thisHmdetail.setTim(rentalLine.getTimeOut());
							}
						}
					}
				}
			}

			// save the sale lines
			if (thisDocument.getSaleLines() != null)
			{
				int lineNumber = 1;
				List thisSaleLines = thisDocument.getSaleLines();
				for (Iterator i = thisSaleLines.iterator(); i.hasNext();)
				{					
					final SaleLine aSaleLine = (SaleLine) i.next();
					if (!aSaleLine.isPersistent() && aSaleLine.isDeleted())
					{
						continue;
					}
					
					// New sale lines are attached through addSaleToHmhead to the Hmhead that
					// getDeliveryDocket returns.
					if (!aSaleLine.isPersistent())
					{
						// It's a new sale item.
						addSaleToHmhead(this.getDeliveryDocket(), aSaleLine);
					}
					else
					{
						if (aSaleLine.isDeleted())
						{
							// The Hmsales row is marked deleted. For a Codetail with both a source
							// detail and a link row, the source gets back the link's original
							// quantity and the link row is deleted.
							Hmsales thisOrig = addHmsale(aSaleLine);
							thisOrig.setDeleted();
							if(aSaleLine instanceof Codetail)
							{
								Codetail cod = (Codetail) aSaleLine;
								if ( cod.getSourceDetail() != null && cod.getSourceDetailLinkTable() != null)
								{
									SOToDDSale sotodd = cod.getSourceDetailLinkTable();
									CustOrderSale cos = (CustOrderSale) cod.getSourceDetail();
									
									cos.setQty(cos.getQty().add(sotodd.getOriginalQty()));
									// compareTo gives 1 when the restored qty is greater, so this
									// only lowers it: remaining 15 plus 8, against an original of
									// 20, is capped at 20.
									if (cos.getQty().compareTo(cos.getOriginalQty()) == 1)
									{
										cos.setQty(cos.getOriginalQty());
									}
									sotodd.setDeleted();
									sotodd.save();
									cos.save();
								}
								// Stock in hand is adjusted for every deleted Codetail, whether or
								// not it had a source link.
								this.saveIOH(cod, this.getAdjustmentDocket(), cod.getQty());
								
							}
						}
						else if (aSaleLine.getRow().isColChanged("product_type"))
						{
							// Product type changed - record the line with its new product and qty.
							Hmsales thisNew = addHmsale(aSaleLine);
							thisNew.setContract(aSaleLine.getDocumentNumber());
							thisNew.setContractLine(((short)(aSaleLine.getLineNumber())));
							thisNew.setContractLocation(new Integer(aSaleLine.getLocation()).shortValue());
							thisNew.setProduct(aSaleLine.getMyProduct().getCod());
							thisNew.setQty(aSaleLine.getQty());
							thisNew.setNotes(aSaleLine.getNote());
							
						}
						else if (((aSaleLine.getRow().isColChanged("qty")) || 
								(aSaleLine.getRow().isColChanged("height")) || 
								(aSaleLine.getRow().isColChanged("width")) ||
								(aSaleLine.getRow().isColChanged("length"))) &&
								!((((aSaleLine.getRow().getOrigBigDecimal("qty")).compareTo(aSaleLine.getQty()))==0) && 
								!aSaleLine.getRow().isColChanged("height") && 
								!aSaleLine.getRow().isColChanged("width") && 
								!aSaleLine.getRow().isColChanged("length")))
						{
							// The condition is true when any dimension column changed, or when qty
							// changed to a numerically different value. A qty edit that compares
							// equal, such as 5 to 5.00, with no dimension change, is ignored.
							Hmsales thisHmsales = addHmsale(aSaleLine);
							thisHmsales.setContract(aSaleLine.getDocumentNumber());
							thisHmsales.setContractLine(((short)(aSaleLine.getLineNumber())));
							thisHmsales.setContractLocation(new Integer(aSaleLine.getLocation()).shortValue());
							thisHmsales.setProduct(aSaleLine.getMyProduct().getCod());
							thisHmsales.setQty(aSaleLine.getQty());
							thisHmsales.setNotes(aSaleLine.getNote());
							if(aSaleLine instanceof Codetail)
							{
								Codetail cod = (Codetail)aSaleLine;
								if ( cod.getSourceDetail() != null)
								{
									CustOrderSale cos = (CustOrderSale)cod.getSourceDetail();
									// The source's remaining qty is reduced by how much this line
									// grew. diff is the new qty minus the stored qty, so 5 to 8
									// gives 3.
									BigDecimal codOrig = cod.getRow().getOrigBigDecimal("qty");// Get the original line qty
									BigDecimal diff = cod.getQty().subtract(codOrig);
									
									SOToDDSale soddsale = cod.getSourceDetailLinkTable();
									if (soddsale != null)
									{
										BigDecimal soddOrig = soddsale.getOriginalQty();
										// If the stored qty exceeds the link's original qty, the
										// excess is added too: stored 5, link original 3 and new 8
										// give diff 3 plus 2, so 5.
										if (codOrig.compareTo(soddOrig) > 0)
										{			
											BigDecimal origDiff = codOrig.subtract(soddOrig);
											diff = diff.add(origDiff);
										}
									}
								
									
									// A negative stored qty is also added, shrinking diff: stored
									// -2 and new 1 give 3, then 1.
									if(codOrig.compareTo(new BigDecimal(0)) < 0)
									{
										diff = diff.add(codOrig);
									}
									
									// The result is clamped between zero and the source's original
									// qty. Remaining 10 minus diff 5 gives 5, while remaining 2
									// minus 5 gives 0.
									BigDecimal result = cos.getQty().subtract(diff);
									
									if (result.doubleValue() < 0)
									{
										result = BigDecimal.valueOf(0);
									}
									else if (result.doubleValue() > cos.getOriginalQty().doubleValue())
									{
										result = cos.getOriginalQty();
									}
									cos.setQty(result);
									cos.save();								
								}
							}
						}
					}
				}
			}
			
			
			if (thisDocument.getDisposalLines() != null)
			{
				int lineNumber = 1;
				List thisDisposalLines = thisDocument.getDisposalLines();
				for (Iterator i = thisDisposalLines.iterator(); i.hasNext();)
				{
					// Every branch below is empty, so the loop classifies disposal lines but
					// changes nothing.
					DisposalLine thisDisposalLine = (DisposalLine) i.next();
					
					if (!thisDisposalLine.isPersistent() && thisDisposalLine.isDeleted())
					{
						continue;
					}
					
					// No stock adjustments required when a disposal line is deleted or line type changed.
					if (!thisDisposalLine.isPersistent())
					{
						// It's new.
					}
					else if (thisDisposalLine.isDeleted())
					{
						// If deleted then do nothing - Disposal returning to stock does not happen until allocation.
					} 
					else if (thisDisposalLine.getRow().isColChanged("product_type"))
					{
						// Line type changed - nothing to do here - this is dealt with in allocation
					}
				}
			}
			
			
			// _previousDocket holds the docket from the last completion. Statuses change only when
			// the reference differs, so the same ref twice leaves both dockets untouched.
			UsedDocket d = getUsedDocket();
			if (d != null)
			{
				if (_previousDocket == null || d.getRef() != _previousDocket.getRef())
				{
					// Contract has a matching docket therefore mark the docket
					// as Used. If there has been a docket change then make sure
					//	the original docket is released
					d.setStatus(UsedDocket.USED);
					d.save();
					
					// Release previous docket if there is one
					if (_previousDocket != null)
					{
						_previousDocket.setStatus(0, false);
						_previousDocket.save();
					}
				}
			}
			else if (_previousDocket != null)
			{
				// There is no docket linked so release any previous
				// docket
				_previousDocket.setStatus(0, false);
				_previousDocket.save();
			}
	
			// Document lines are saved first, then saveDocket writes the Hmhead with the rows
			// attached through addHmdetail and addHmsale.
			thisDocument.saveAllDetails();
			
			saveDocket(getThisDocumentHmhead());
			// Remembered so the next completion by this object compares against it and releases it
			// if the docket changes.
			_previousDocket = d;
			
			if (isDepositRequired())
			{
				// The deposit completes inside this try block, so an exception from it leaves
				// success false and the contract changes roll back too.
				ProcessModifyDeposit payment = (ProcessModifyDeposit) getPaymentProcess();
				if (payment != null)
				{
					payment.setContractNumber(thisDocument.getNumber());
					payment.setCustomer(thisDocument.getMyCustomer());
					payment.complete();
				}
			}
			
			correctNotes();
			
			success = true;
		}
		catch (JDataUserException jerr)
		{
			throw new WrappedException(jerr);
		}
		finally
		{
			DBConnection.commitOrRollback(transactionName, success);
		}
		// No transaction should remain open after commit or rollback. If one does, this error is
		// raised.
		if (DBConnection.isInTransaction())
		{
			throw new RuntimeException("A serious error has occurred. Please contact support immediately!");
		}
	}
	
	/**
	 * The contract's existing Hmhead acts as the delivery docket, so new rental and sale lines
	 * attach to it.
	 */
	public Hmhead getDeliveryDocket()
	{
		return this.getThisDocumentHmhead();
	}
	
	/**
	 * No adjustment docket is used here, so saveIOH receives null for deleted lines.
	 */
	public Hmhead getAdjustmentDocket()
	{
		return null;
	}
	
	public Hmhead getExchangeDocket()
	{
		return null;
	}
	
	/**
	 * Finds the Hmhead by doc type 1, the contract number and the location on first use. If
	 * nothing is found, the field stays null and the next call looks it up again.
	 */
	private Hmhead getThisDocumentHmhead()
	{
		if (thisDocumentHmhead == null)
		{
			thisDocumentHmhead = Hmhead.findbyTypeNumberLocation(Integer.valueOf(1), Integer.valueOf(thisDocument.getNumber()), Integer.valueOf(thisDocument.getLocation()));
		}
		return thisDocumentHmhead;
	}
	
	private Hmdetail addHmdetail(RentalLine rentalLine)
	{
		// Fetches the stored Hmdetail by location, document, line number and the Hmhead's doc
		// type, then appends it to the Hmhead's rental lines so the caller's edits are held by
		// that Hmhead.
		Hmdetail line = Hmdetail.findbyPK(rentalLine.getLocation(), rentalLine.getDocumentNo(), rentalLine.getLineNumber(), getThisDocumentHmhead().getDocType());
		getThisDocumentHmhead().getRentalLines().add(line);
		return line;
	}
	
	private Hmsales addHmsale(SaleLine saleLine)
	{
		// Does the same for sale lines, using Hmsales and the Hmhead's sale lines.
		Hmsales line = Hmsales.findbyPK(saleLine.getLocation(), saleLine.getDocumentNumber(), saleLine.getLineNumber(), getThisDocumentHmhead().getDocType());
		getThisDocumentHmhead().getSaleLines().add(line);
		return line;
	}
}
