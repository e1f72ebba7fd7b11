package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.SalesOrder.SOToDD;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.hire.docket.data.DocketBook;
import ie.torletec.hire.docket.data.UsedDocket;
import ie.torletec.hire.imaging.ScannedDocketType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Handles a contract modification
 */
public class ProcessModifyContract extends ProcessNewContract
{
	private static final Log log = LogFactory.getLog(ProcessModifyContract.class);
	
	protected ProcessInterSiteTransfer transferProcess = null;
	protected Date dateOfMod = null;
	
	protected UsedDocket _previousDocket = null;
	
	// docket Processing
	private boolean docketsInitialised = false;

	/*
	 * Constructor
	 */
	public ProcessModifyContract()
	{
		super();
		thisFindProcess = thisDocument.getFindProcess();
		thisQueryHelper = thisFindProcess.getQueryHelper();
		// A modify process works on an existing document, so the flag is set to false.
		newDocument = false;	
	}
	

	
	public void setDocument(BusinessDocument theDocument)
	{
		super.setDocument(theDocument);
		
		try
		{
			Chead tmpHead = (Chead)theDocument;
			int contractNum = tmpHead.getContract();
			
			ContractSuspend cSuspend = null;
			// A suspend record marks the document with status 2. Not finding one is the normal
			// case and changes nothing.
			cSuspend = ContractSuspend.findByDepotContract((short)theDocument.getDepot(), contractNum);
			if(cSuspend != null)
				theDocument.setStatus(2);
		}
		catch (JDataNotFoundException e)
		{
			// all good
		}
		
		if(!thisDocument.isnullManualDocket())
		{
			try {
				// The docket held before the edit is remembered so completeProcess can release it
				// if it is replaced or removed. Not finding it is only logged.
				_previousDocket = UsedDocket.findByTypeReference(DocketBook.CONTRACT, thisDocument.getManualDocket());
				log.debug("_previousDocket:"+_previousDocket.getNsuk());
				
				// the previous docket is expected to be in 'Used' status
				if(_previousDocket.getStatus()!= UsedDocket.USED)
					log.error("Expecting 'Used' status for docket nsuk=" + _previousDocket.getNsuk()
							+ " found '" + _previousDocket.getStatusDesc() + "'");
			} catch (JDataNotFoundException e) {
				log.error("Manual contract docket  #"+thisDocument.getManualDocket()+" not found");
			}
		}
	}
	
	/*
	 * getDeliveryDocket()
	 */
	public Hmhead getDeliveryDocket()
	{
		if (thisDeliveryDocket == null)
		{
			thisDeliveryDocket = new Hmhead();
			// Docket types: delivery, exchange (changeover), adjustment. Each docket is created on first
			// use, so an unused one stays null and is not saved.
			thisDeliveryDocket.setDocType((short) Hmhead.DOCTYPE_DELIVERY);
		}
		return thisDeliveryDocket;
	}

	public boolean isNullDeliveryDocket()
	{
		return thisDeliveryDocket == null;
	}

	/*
	 * getAdjustmentDocket()
	 */
	public Hmhead getAdjustmentDocket()
	{
		if (thisAdjustmentDocket == null)
		{
			thisAdjustmentDocket = new Hmhead();
			thisAdjustmentDocket.setDocType((short) Hmhead.DOCTYPE_ADJUSTMENT);
		}
		return thisAdjustmentDocket;
	}

	public boolean isNullAdjustmentDocket()
	{
		return thisAdjustmentDocket == null;
	}

	/*
	 * getExchangeDocket()
	 */
	public Hmhead getExchangeDocket()
	{
		if (thisExchangeDocket == null)
		{
			thisExchangeDocket = new Hmhead();
			thisExchangeDocket.setDocType((short) Hmhead.DOCTYPE_CHANGEOVER);
		}
		return thisExchangeDocket;
	}

	public boolean isNullExchangeDocket()
	{
		return thisExchangeDocket == null;
	}

	public boolean isDeliveryDocketReqd()
	{
		return deliveryDocketReqd;
	}

	public boolean isAdjustmentDocketReqd()
	{
		return adjustmentDocketReqd;
	}

	public boolean isExchangeDocketReqd()
	{
		return exchangeDocketReqd;
	}

	/*
	 * setDeliveryDocket(Hmhead)
	 */
	public void setDeliveryDocket(Hmhead h)
	{
		thisDeliveryDocket = h;
	}

	/*
	 * setAdjustmentDocket(Hmhead)
	 */
	public void setAdjustmentDocket(Hmhead h)
	{
		thisAdjustmentDocket = h;
	}

	/*
	 * setExchangeDocket(Hmhead)
	 */
	public void setExchangeDocket(Hmhead h)
	{
		thisExchangeDocket = h;
	}

	/**
	 * When the manager completes the contract edit we must:
	 * 1. post equip movements, 
	 * 2. save changes to the db, 
	 * 3. save any dockets, and all this in a transaction.
	 */
	public void completeProcess()
	{
		// All equipment movements, detail saves, docket saves, deposit and transfer work run in
		// one named transaction. Success is set only after every step returns, so any exception
		// thrown on the way rolls all of it back in the finally block.
		String transactionName = "ProcessModifyContract";
		DBConnection.startTransaction(transactionName);

		boolean success = false;
		try
		{
			try
			{
				// IOH rows of deleted lines are saved once the adjustment docket has its number
				List<RentalLine> iohRentalLines = new ArrayList<RentalLine>();
				List<Codetail> iohSaleLines = new ArrayList<Codetail>();

				// if we delete the Chead we handle the SOToDD row only.. and the sale lines are added back to the CustOrder.. 
				if (thisDocument instanceof Chead)
				{
					Chead myHead = (Chead) thisDocument;
					if (myHead.isDeleted())
					{
						SOToDD sodd = SOToDD.findby(myHead.getContract(), myHead.getLocation());
						if (sodd != null)
						{
							sodd.setDeleted();
							sodd.save();
						}
					}
				}

				//		process the Rental Lines
				if (thisDocument.getRentalLines() != null)
				{
					int lineNumber = 1;
					List thisRentalLines = thisDocument.getRentalLines();

					Iterator i = thisRentalLines.iterator();
					while (i.hasNext())
					{
						RentalLine rentalLine = (RentalLine) i.next();
						// if for some reason they create a new line then delete it, skip it
						if(!rentalLine.isPersistent() && rentalLine.isDeleted())
							continue;
						
						// With this setting on, new zero-quantity lines are left out, so they
						// produce no movement and no docket line.
						if(!rentalLine.isPersistent() && rentalLine.getQty() == 0 && SystemConfiguration.isNoZeroQtyContractLinesAdded())
							continue;
						
						if (!rentalLine.isPersistent())
						{
							//	new detail
							//	 - issue stock
							if (!ProcessPlantMovement.putOnHire(
									thisDocument.getLocation(), 
									rentalLine, 
									thisDocument.getDepot(), 
									thisDocument.getCustomer(), "ref", thisDocument.getSite()))
								throw new JDataRuntimeException("Error updating rental item.");
							//	- add to delivery docket
							addRentalToHmhead(getDeliveryDocket(), rentalLine);
							if (transferProcess != null)
								transferProcess.saveNewLine((DetailLine) rentalLine);
							continue;
						}
						else if (rentalLine.isDeleted())//  check for changes in existing line
						{
							//	detail needs deleting
							Hmdetail thisOldItem = getAdjustmentDocket().newRentalLine();
							thisOldItem.setContract(rentalLine.getDocumentNo());
							thisOldItem.setContractLine(rentalLine.getLineNumber());
							thisOldItem.setContractLocation(Integer.valueOf(rentalLine.getLocation()).shortValue());
							thisOldItem.setDat(rentalLine.getDateFrom());
							thisOldItem.setChargePeriod(rentalLine.getChargePeriod());
							thisOldItem.setPdesc(rentalLine.getRow().getOrigString("pdesc"));
							thisOldItem.setQty(0 - rentalLine.getQty());
							thisOldItem.setNotes(rentalLine.getNote());
							thisOldItem.setReg(rentalLine.getRow().getOrigString("reg"));
							thisOldItem.setTim(rentalLine.getTimeOut());
							// - issue stock
							if (!ProcessPlantMovement.processReturn(
									thisDocument.getLocation(), 
									rentalLine, 
									thisDocument.getDepot(), 
									thisDocument.getCustomer(), 
									"", thisDocument.getSite()))
								throw new JDataRuntimeException("Error updating rental item.");
							// we do not delete the row, its created on save.. 
							
							// we do not negate rental line qty.. its total qty
							getAdjustmentDocket();
							iohRentalLines.add(rentalLine);
							continue;
						}
						else if (rentalLine.isEquipmentChanged())
						{
							//	equipment has changed
							//	 - create old on exchange docket
							Hmdetail thisOldItem = getExchangeDocket().newRentalLine();
							thisOldItem.setContract(rentalLine.getDocumentNo());
							thisOldItem.setContractLine(rentalLine.getLineNumber());
							thisOldItem.setContractLocation(Integer.valueOf(rentalLine.getLocation()).shortValue());
							thisOldItem.setDat(rentalLine.getDateFrom());
							thisOldItem.setChargePeriod(rentalLine.getChargePeriod());
							thisOldItem.setPdesc(rentalLine.getRow().getOrigString("pdesc"));
							thisOldItem.setQty(0 - rentalLine.getQty());
							thisOldItem.setNotes(rentalLine.getNote());
							thisOldItem.setReg(rentalLine.getRow().getOrigString("reg"));
							thisOldItem.setTim(rentalLine.getTimeOut());
							// - issue stock
							if (!ProcessPlantMovement.processReturn(
									thisDocument.getLocation(), 
									rentalLine, 
									thisDocument.getDepot(), 
									thisDocument.getCustomer(), 
									"", thisDocument.getSite()))
								throw new JDataRuntimeException("Error updating rental item.");
							//	- create new on exchange docket
							Hmdetail thisNewItem = getExchangeDocket().newRentalLine();
							thisNewItem.setContract(rentalLine.getDocumentNo());
							thisNewItem.setContractLine(rentalLine.getLineNumber());
							thisNewItem.setContractLocation(Integer.valueOf(rentalLine.getLocation()).shortValue());
							thisNewItem.setDat(rentalLine.getDateFrom());
							thisNewItem.setChargePeriod(rentalLine.getChargePeriod());
							thisNewItem.setPdesc(rentalLine.getPdesc());
							thisNewItem.setQty(rentalLine.getQty());
							thisNewItem.setNotes(rentalLine.getNote());
							thisNewItem.setReg(rentalLine.getReg());
							thisNewItem.setTim(rentalLine.getTimeOut());
							//	 - issue stock
							if (!ProcessPlantMovement.putOnHire(
									thisDocument.getLocation(), 
									rentalLine, 
									thisDocument.getDepot(), 
									thisDocument.getCustomer(), "", thisDocument.getSite()))
								throw new JDataRuntimeException("Error updating rental item.");
						}
						//	quantity has changed
						else if ((rentalLine.getRow().isColChanged("qty"))
								&& (rentalLine.getRow().getOrigInt("qty") != rentalLine.getQty()))
						{

							//	- create change on adjustment docket
							Hmdetail thisHmdetail = getAdjustmentDocket().newRentalLine();
							thisHmdetail.setContract(rentalLine.getDocumentNo());
							thisHmdetail.setContractLine(rentalLine.getLineNumber());
							thisHmdetail.setContractLocation(Integer.valueOf(rentalLine.getLocation()).shortValue());
							thisHmdetail.setDat(rentalLine.getDateFrom());
							thisHmdetail.setChargePeriod(rentalLine.getChargePeriod());
							thisHmdetail.setPdesc(rentalLine.getPdesc());
							// The adjustment carries only the change. Going from 5 to 3 records
							// -2; going from 3 to 5 records +2.
							thisHmdetail.setQty(rentalLine.getQty() - rentalLine.getRow().getOrigInt("qty"));
							thisHmdetail.setNotes(rentalLine.getNote());
							thisHmdetail.setReg(rentalLine.getReg());
							thisHmdetail.setTim(rentalLine.getTimeOut());
						}
						//	save inter branch transfer row
						if (transferProcess != null)
							transferProcess.saveNewLine((DetailLine) rentalLine);
					}
				}

				//		process the Sale Lines
				if (thisDocument.getSaleLines() != null)
				{
					int lineNumber = 1;
					List thisSaleLines = thisDocument.getSaleLines();

					Iterator i = thisSaleLines.iterator();
					while (i.hasNext())
					{
						SaleLine aSaleLine = (SaleLine) i.next();
						if(!aSaleLine.isPersistent() && aSaleLine.isDeleted())
							continue;

						if (!aSaleLine.isPersistent())
						{
							//	new detail
							//	 - add to delivery docket
							addSaleToHmhead(getDeliveryDocket(), aSaleLine);
							if (transferProcess != null)
								transferProcess.saveNewLine((DetailLine) aSaleLine);
							continue;
						}
						else if (aSaleLine.isDeleted())
						{
							Hmsales thisOrig = getAdjustmentDocket().newSaleLine();
							thisOrig.setContract(aSaleLine.getDocumentNumber());
							thisOrig.setContractLine((short) aSaleLine.getLineNumber());
							thisOrig.setContractLocation(Integer.valueOf(aSaleLine.getLocation()).shortValue());
							thisOrig.setProduct(aSaleLine.getRow().getOrigString("product"));
							thisOrig.setQty(aSaleLine.getRow().getOrigBigDecimal("qty").negate());
							thisOrig.setNotes(aSaleLine.getNote());

							if (aSaleLine instanceof Codetail)
							{
								Codetail cod = (Codetail) aSaleLine;
								if (cod.getSourceDetail() != null && cod.getSourceDetailLinkTable() != null)
								{
									SOToDDSale sotodd = cod.getSourceDetailLinkTable();
									
									CustOrderSale cos = (CustOrderSale)cod.getSourceDetail();
									// A deleted line gives back the whole quantity first taken
									// from the customer order, as recorded on the link row. The
									// order line is then capped at its original quantity, so
									// giving back twice cannot overfill it.
									cos.setQty(cos.getQty().add(sotodd.getOriginalQty()));
									if(cos.getQty().compareTo(cos.getOriginalQty()) == 1)
										cos.setQty(cos.getOriginalQty());
									sotodd.setDeleted();
									sotodd.save();
									cos.save();
								}
								getAdjustmentDocket();
								iohSaleLines.add(cod);
							}
							continue;
						}
						else if (aSaleLine.getRow().isColChanged("product_type"))
						{
							//	equipment has changed
							//	 - create old on exchange docket
							Hmsales thisOrig = getExchangeDocket().newSaleLine();
							thisOrig.setContract(aSaleLine.getDocumentNumber());
							thisOrig.setContractLine((short) aSaleLine.getLineNumber());
							thisOrig.setContractLocation(Integer.valueOf(aSaleLine.getLocation()).shortValue());
							thisOrig.setProduct(aSaleLine.getRow().getOrigString("product"));
							thisOrig.setQty(aSaleLine.getRow().getOrigBigDecimal("qty").negate());
							thisOrig.setNotes(aSaleLine.getNote());
							//	- create new on exchange docket
							Hmsales thisNew = getExchangeDocket().newSaleLine();
							thisNew.setContract(aSaleLine.getDocumentNumber());
							thisNew.setContractLine((short) aSaleLine.getLineNumber());
							thisNew.setContractLocation(Integer.valueOf(aSaleLine.getLocation()).shortValue());
							thisNew.setProduct(aSaleLine.getMyProduct().getCod());
							thisNew.setQty(aSaleLine.getQty());
							thisNew.setNotes(aSaleLine.getNote());
						}
						//	quantity has changed
						else if (aSaleLine.getRow().isColChanged("qty"))
						{
							if (aSaleLine.getRow().getOrigBigDecimal("qty").compareTo(aSaleLine.getQty()) != 0)
							{
								//	- create change on adjustment docket
								Hmsales thisHmsales = getAdjustmentDocket().newSaleLine();
								thisHmsales.setContract(aSaleLine.getDocumentNumber());
								thisHmsales.setContractLine((short) aSaleLine.getLineNumber());
								thisHmsales.setContractLocation(Integer.valueOf(aSaleLine.getLocation()).shortValue());
								thisHmsales.setProduct(aSaleLine.getMyProduct().getCod());
								thisHmsales.setQty(aSaleLine.getQty().subtract(aSaleLine.getRow().getOrigBigDecimal("qty")));
								thisHmsales.setNotes(aSaleLine.getNote());

								// give the quantity difference back to the source customer order line
								if (aSaleLine instanceof Codetail)
								{
									Codetail cod = (Codetail) aSaleLine;
									if (cod.getSourceDetail() != null)
									{
										CustOrderSale cos = (CustOrderSale)cod.getSourceDetail();

										BigDecimal codOrig = cod.getRow().getOrigBigDecimal("qty");
										BigDecimal diff = cod.getQty().subtract(codOrig);

										SOToDDSale soddsale = cod.getSourceDetailLinkTable();
										if(soddsale != null)
										{
											BigDecimal soddOrig = soddsale.getOriginalQty();
											// If this line held more than the link row recorded
											// when it was first taken from the order, that excess
											// was never taken from the order. It is added to diff
											// so it is taken now. Example: link original 3, line
											// was 4, now 6. diff becomes 2 + 1 = 3.
											if(codOrig.compareTo(soddOrig) > 0)
											{
												BigDecimal origDiff = codOrig.subtract(soddOrig);
												diff = diff.add(origDiff);
											}
										}

										// deleted lines set their qty to negative.. so need to add it to diff.. 
										if(codOrig.compareTo(new BigDecimal(0)) < 0)
										{
											diff = diff.add(codOrig);
										}

										// Worked example: the order line holds 10, this line went
										// from 4 to 6, so diff is 2 and the order drops to 8. The
										// result is kept within 0 and the order line's original
										// quantity, so the order never goes negative or above what
										// was first ordered.
										BigDecimal result = cos.getQty().subtract(diff);
										if(result.doubleValue() < 0)
											result = BigDecimal.valueOf(0L);
										else if(result.doubleValue() > cos.getOriginalQty().doubleValue())
											result = cos.getOriginalQty();
										cos.setQty(result);

										cos.save();
									}
								}
							}
						}

						//	save inter branch transfer row
						if (transferProcess != null)
							transferProcess.saveNewLine((DetailLine) aSaleLine);
					}
				}

				if (thisDocument.getDisposalLines() != null)
				{
					int lineNumber = 1;
					List thisDisposalLines = thisDocument.getDisposalLines();

					Iterator i = thisDisposalLines.iterator();
					while (i.hasNext())
					{
						DisposalLine thisDisposalLine = (DisposalLine) i.next();

						//optional save inter branch transfer row
						if (transferProcess != null)
							transferProcess.addDetailLine((DetailLine) thisDisposalLine);

						//hasn't been persisted, do nothing. or deleted lines
						if (!thisDisposalLine.isPersistent() || thisDisposalLine.isDeleted())
						{
						} //it has been persisted.
						// if they changed from sale to rental line then do what tho?
						else if (thisDisposalLine.getRow().isColChanged("product_type"))
						{
						}
					}
				}

				//	handle manual dockets
				UsedDocket d = getUsedDocket();
				if(d != null)
				{
					// Dockets are compared by reference. When the manual docket is new or
					// different, it is marked used (1) and the one it replaced is set back to
					// available (0). An unchanged docket is not saved again.
					if(_previousDocket == null || d.getRef() != _previousDocket.getRef())
					{
						d.setStatus(1);
						d.save();

						// set to available the previous one that was removed
						if (_previousDocket != null)
						{
							_previousDocket.setStatus(0, false);
							_previousDocket.save();
						}
					}
				}
				else
				{
					// if we removed the docket then set the previous one to available again
					if (_previousDocket != null)
					{
						_previousDocket.setStatus(0, false);
						_previousDocket.save();
					}
				}

				//	apply the changes
				thisDocument.saveAllDetails();

				// Each docket is saved only if something above created it through its lazy getter.
				if (thisDeliveryDocket != null)
					saveDocket(thisDeliveryDocket);
				if (thisAdjustmentDocket != null)
					saveDocket(thisAdjustmentDocket);
				for (RentalLine iohRental : iohRentalLines)
					saveIOH(iohRental, thisAdjustmentDocket, iohRental.getQty());
				for (Codetail iohSale : iohSaleLines)
					saveIOH(iohSale, thisAdjustmentDocket, iohSale.getQty());
				if (thisExchangeDocket != null)
					saveDocket(thisExchangeDocket);

				// The docket just applied becomes the previous one. Completing a second time then
				// sees no change and does not release it again.
				_previousDocket = d;

				//  update the payment info if a deposit is required
				if (isDepositRequired())
				{
					// The payment process is expected to be a ProcessModifyDeposit, as
					// getNewPaymentProcess creates it. A different type fails this cast and rolls
					// back the transaction.
					ProcessModifyDeposit payment = (ProcessModifyDeposit) getPaymentProcess();

					if (payment != null)
					{
						payment.setContractNumber(thisDocument.getNumber());
						payment.setCustomer(thisDocument.getMyCustomer());
						payment.complete();
					}
				}
				//	duplicate any notes
				correctNotes();
				handleCompletingJobs();
				//	save intersite transfer movements
				if (transferProcess != null)
					transferProcess.completeProcess();
			}
			catch (JDataUserException jerr)
			{
				// Checked data errors are rethrown unchecked so that the finally block sees
				// success still false and rolls back.
				throw new WrappedException(jerr);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(transactionName, success);
		}
	}

	/**
	 * correctNotes()
	 * 
	 * Copies the notes of each line that is not deleted to its docket line.
	 */
	protected void correctNotes()
	{
		List<RentalLine> rentList = thisDocument.getRentalLines();
		for(RentalLine rental : rentList)
		{
			try
			{
				// copy note to hm
				if (!rental.isDeleted())
				{
					// DOCTYPE_DELIVERY matches the docket type set in getDeliveryDocket. A
					// line with no such docket row is skipped through the not-found handler.
					Hmdetail hmdet = Hmdetail.findbyPK(rental.getLocation(), rental.getDocumentNo(), rental.getLineNumber(), Hmhead.DOCTYPE_DELIVERY);
					hmdet.setNotes(rental.getNote());
					hmdet.save();
				}
			}
			catch (JDataNotFoundException e)
			{
				// the prog has already done the save for this line
			}
			catch (JDataUserException jerr)
			{
				throw new RuntimeException("Failed to save hmdetail note", jerr);
			}
		}

		List<SaleLine> saleList = thisDocument.getSaleLines();
		for(SaleLine sale : saleList)
		{
			try
			{
				// copy note to hm
				if (!sale.isDeleted())
				{
					Hmsales hmsale = Hmsales.findbyPK(sale.getLocation(), sale.getDocumentNumber(), sale.getLineNumber(), Hmhead.DOCTYPE_DELIVERY);
					hmsale.setNotes(sale.getNote());
					hmsale.save();
				}
			}
			catch (JDataNotFoundException e)
			{
				// the prog has already done the save for this line
			}
			catch (JDataUserException jerr)
			{
				throw new RuntimeException("Failed to save hmdetail note", jerr);
			}
		}

		List<DisposalLine> disposalList = thisDocument.getDisposalLines();
		for(DisposalLine disposal : disposalList)
		{
			try
			{
				// copy note to hm
				if (!disposal.isDeleted())
				{
					Hmdisposal hmdisp = Hmdisposal.findbyPK(disposal.getLocation(), disposal.getDocumentNumber(), disposal.getLineNumber(), Hmhead.DOCTYPE_DELIVERY);
					hmdisp.setNotes(disposal.getNote());
					hmdisp.save();
				}
			}
			catch (JDataNotFoundException e)
			{
				// the prog has already done the save for this line
			}
			catch (JDataUserException jerr)
			{
				throw new RuntimeException("Failed to save hmdetail note", jerr);
			}
		}
	}

	

	/**
	 * saveIOH();
	 * saves a copy of the detailLine in the IOH table with the given quantity,
	 * linked to the return docket number of anHmhead
	 */
	public void saveIOH(RentalLine aDetailLine, Hmhead anHmhead, int returnQty)
	{
		try
		{
			IohChdetail thisIoh = new IohChdetail();
			Chdetail thisChd = (Chdetail) aDetailLine;
			Map chdRow = thisChd.getRow().getColumns();
			Iterator it = chdRow.values().iterator();
			while (it.hasNext())
			{
				JDataRow.ColumnData chdCol = (JDataRow.ColumnData) it.next();
				if (!chdCol.colInfo.getName().equals("nsuk"))
					thisIoh.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.currentValue);
			}
			thisIoh.setQty(returnQty);
			if (anHmhead != null)
				thisIoh.setReturnDocket(anHmhead.getDocNumber());
			
			thisIoh.save();
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Rollback completing New SalesInvoice Saving IOHdetails.", e);
		}
	}

	/**
	 * Sale-line version of saveIOH above: copies every column except nsuk, then sets the given
	 * quantity and docket number. Any failure is rethrown unchecked.
	 */
	public void saveIOH(SaleLine aDetailLine, Hmhead anHmhead, BigDecimal returnQty)
	{
		try
		{
			IohCodetail thisIoh = new IohCodetail();
			Codetail thisChd = (Codetail) aDetailLine;
			Map chdRow = thisChd.getRow().getColumns();
			Iterator it = chdRow.values().iterator();
			while (it.hasNext())
			{
				JDataRow.ColumnData chdCol = (JDataRow.ColumnData) it.next();
				if (!chdCol.colInfo.getName().equals("nsuk"))
					thisIoh.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.currentValue);
			}
			thisIoh.setQty(returnQty);
			if (anHmhead != null)
				thisIoh.setReturnDocket(anHmhead.getDocNumber());

			thisIoh.save();
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Rollback completing New SalesInvoice Saving IOHdetails.", e);
		}
	}
	
	/**
	 * This method determines what docket types are required to commit the work done
	 */
	public void initialiseDockets()
	{
		// Each flag is set from the same tests, in the same order, that completeProcess uses to
		// create dockets. Deleted lines do not set a flag here.
		if (docketsInitialised)	return;

		deliveryDocketReqd = false;
		exchangeDocketReqd = false;
		adjustmentDocketReqd = false;

		//	process the Rental Lines
		if (thisDocument.getRentalLines() != null)
		{
			List thisRentalLines = thisDocument.getRentalLines();

			Iterator i = thisRentalLines.iterator();
			while (i.hasNext())
			{
				RentalLine rentalLine = (RentalLine) i.next();

				// if for some reason they create a new line then delete it, skip it
				if(!rentalLine.isPersistent() && rentalLine.isDeleted())
					continue;

				if (!rentalLine.isPersistent())
				{
					//	new detail
					deliveryDocketReqd = true;
				}
				//	check for changes in existing line
				else if (rentalLine.isDeleted())
				{
					// deleted lines need no docket here
				}
				else if (rentalLine.isEquipmentChanged())
				{
					//	equipment has changed
					exchangeDocketReqd = true;
				}
				else if (rentalLine.getRow().isColChanged("qty")
						&& (rentalLine.getRow().getOrigInt("qty") != rentalLine.getQty()))
				{
					adjustmentDocketReqd = true;
				}
			}
		}

		//	process the Sale Lines
		if (thisDocument.getSaleLines() != null)
		{
			int lineNumber = 1;
			List thisSaleLines = thisDocument.getSaleLines();

			Iterator i = thisSaleLines.iterator();
			while (i.hasNext())
			{
				SaleLine aSaleLine = (SaleLine) i.next();
				//	if for some reason they create a new line then delete it, skip it
				if(!aSaleLine.isPersistent() && aSaleLine.isDeleted())
				{
					continue;
				}

				if (!aSaleLine.isPersistent())
				{
					//	new detail
					deliveryDocketReqd = true;
				}
				else if (aSaleLine.isDeleted())
				{
					// deleted lines need no docket here
				}
				else if (aSaleLine.getRow().isColChanged("product_type"))
				{
					//	equipment has changed
					exchangeDocketReqd = true;
				}
				//	quantity has changed
				else if (aSaleLine.getRow().isColChanged("qty")
						&& aSaleLine.getRow().getOrigBigDecimal("qty").compareTo(aSaleLine.getQty()) != 0)
				{
					adjustmentDocketReqd = true;
				}
			}
		}
	}

	
	/**
	 * Date of Docket.
	 * @return
	 */
	public Date getDate()
	{
		// The date falls back to the operating date on first read, and that value is kept.
		if (dateOfMod == null)
			dateOfMod = SystemInfo.getOperatingDate();

		return dateOfMod;
	}

	/**
	 * @param aDate
	 */
	public void setDate(Date aDate)
	{
		dateOfMod = aDate;
		super.setDate(aDate);
	}

	
	/**
	 *	Print dockets.
	 */
	public void printDocket(boolean printIt)
	{
		// With this setting on, the whole contract docket (type 1) is printed in place of the
		// change dockets.
		if(SystemConfiguration.isReprintEntireContract())
		{
			Hmhead hmhead = Hmhead.findbyTypeNumberLocation((short) 1, thisDocument.getNumber(), (short)thisDocument.getLocation());
			hmhead.printDocket(printIt);
		}
		else
		{
			// A docket number of 0 means the docket was never saved, so it is not printed.
			if (thisDeliveryDocket != null && thisDeliveryDocket.getDocNumber() != 0)
				thisDeliveryDocket.printDocket(printIt);

			if (thisExchangeDocket != null && thisExchangeDocket.getDocNumber() != 0)
				thisExchangeDocket.printDocket(printIt);

			if (thisAdjustmentDocket != null && thisAdjustmentDocket.getDocNumber() != 0)
				thisAdjustmentDocket.printDocket(printIt);
		}
	}

	/**
	 *	Preview Docket. 
	 */
	public void previewDocket()
	{
		// Only dockets that were saved (non-zero number) are previewed.
		if (thisDeliveryDocket != null && thisDeliveryDocket.getDocNumber() != 0)
			thisDeliveryDocket.previewDocket();

		if (thisExchangeDocket != null && thisExchangeDocket.getDocNumber() != 0)
			thisExchangeDocket.previewDocket();

		if (thisAdjustmentDocket != null && thisAdjustmentDocket.getDocNumber() != 0)
			thisAdjustmentDocket.previewDocket();
	}

	
	/**
	 * 	Add thisDetailLine
	 */
	@Override
	public void addDetailLine(DetailLine thisDetailLine)
	{
		// The charge runs up to the later of the due-back date and the operating date. A returned
		// line (STATUS_OFFHIRE) is charged up to its date in instead.
		if(thisDetailLine instanceof RentalLine && thisDetailLine instanceof Chdetail)
		{
			RentalLine thisRentalLine = (RentalLine) thisDetailLine;
		
			// If the line is off hire (returned) then get the date in from the record.
			if (thisRentalLine.getStatus() != Chdetail.STATUS_OFFHIRE)
			{
				Date dueBack = thisRentalLine.getDateDueBack();
				Date opDate = SystemInfo.getOperatingDate();
				
				if(dueBack.after(opDate))
				{
					calcTimeCharged(thisRentalLine, dueBack);
				}
				else
				{
					calcTimeCharged(thisRentalLine, opDate);
				}
			}
			else
			{
				Date dateIn = thisRentalLine.getDateIn();
				calcTimeCharged(thisRentalLine, dateIn);
			}
		}
		
		super.addDetailLine(thisDetailLine);
	}

	public ScannedDocketType getScannedDocketType() 
	{
		return ScannedDocketType.CONTRACT;
	}
	
	/**
	 * Instantiate a ProcessModifyDeposit (creating one if necessary) and return 
	 * it, passing the contract number and customer to the ProcessDeposit.  
	 */
	public Payment getNewPaymentProcess() 
	{
		// Created once and filled with the contract number, customer and operating date. Later
		// calls return the same instance.
		if (paymentProcess == null) 
		{
			paymentProcess = new ProcessModifyDeposit(this);
			ProcessModifyDeposit pDeposit = (ProcessModifyDeposit) paymentProcess;
			
			pDeposit.setContractNumber(thisDocument.getNumber());
			pDeposit.setCustomer(thisDocument.getMyCustomer());
			pDeposit.setDate(SystemInfo.getOperatingDate());
		}
		return paymentProcess;
	}

//	 if the old site != then set up an intersite transfer process for all transferable lines
	public void setMySite(CustomerSite site)
	{
		// A transfer process is set up only when the contract already has a site and the new one
		// differs from it. The new site is stored in every case.
		if (thisDocument.getSite() != 0)
			if (site != null && !thisDocument.getMySite().equals(site))
			{
				transferProcess = new ProcessInterSiteTransfer();
				transferProcess.setSiteFrom(thisDocument.getMySite());
				transferProcess.setSiteTo(site);
				transferProcess.setCustomer(getCustomer());
			}
		thisDocument.setMySite(site);
	}
	
	public void createFromContract(int location, int contract)
	{
		try
		{
			// Each existing line goes through addDetailLine, which sets its time charged, and is
			// then saved as new. A missing contract leaves this process unchanged.
			thisContract = Chead.findbyLocationContract(location, contract);

			//	init details
			Iterator iter = thisContract.getRentalLines().iterator();
			while (iter.hasNext())
			{
				Chdetail aRentalLine = (Chdetail) iter.next();
				addDetailLine(aRentalLine);
				saveNewRental(aRentalLine);
			}

			Iterator iter1 = thisContract.getSaleLines().iterator();
			while (iter1.hasNext())
			{
				Codetail aSaleLine = (Codetail) iter1.next();
				addDetailLine(aSaleLine);
				saveNewSale(aSaleLine);
			}
		}
		catch (JDataNotFoundException e)
		{}
	}
}
