/*
 * Rebuilds the nominal postings for one accounting period by replaying the period's plant history
 * records of types 1, 2, 3, 7, 8 and 10. run fetches the records, opens four nominal batches and,
 * inside one database transaction, dispatches on each record's type code. Before the main posting
 * for a record, most branches check that a plant cost record exists for the item. If none exists,
 * they post a substitute purchase by temporarily rewriting the record's type, dates and unit
 * depreciation, and restore those values afterwards. At the end each batch is completed or
 * deleted, and the transaction commits only when the loop ends without cancellation or error.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IProgressMonitor;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.ProcessDisposalRebuild;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.ProcessReverseDisposalRebuild;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.procedure.MonitoredProcess;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * myPeriod, displayResult and CancelException come from MonitoredProcess; the monitor passed to
 * run reports progress and is polled for cancellation.
 */
public class ProcessRebuildPlantHistory extends MonitoredProcess
{

/**
 * The history record being handled; it is reassigned on each loop pass and mutated in place by the
 * repair branches before the posting helpers receive it.
 */
private PlantHistory currentPlantHistory = null;
/**
 * Holds the most recently created disposal processor; a fresh ProcessDisposalRebuild is built for
 * every disposal posted, so no state carries over between records.
 */
private ProcessDisposal thisProcessDisposal = null;

/**
 * Constructor
 */
public ProcessRebuildPlantHistory()
{
	
	// Delegates with displayResult set to true.
	this(true);
	
}

/**
 * Constructor
 */
public ProcessRebuildPlantHistory(Period aPeriod)
{
	// The period goes to MonitoredProcess; displayResult keeps whatever default the superclass
	// gives it.
	super(aPeriod);
	
}

/**
 * Constructor
 */
public ProcessRebuildPlantHistory(boolean displayResult)
{
	
	// displayResult is inherited from MonitoredProcess; this constructor relies on the
	// superclass's no-argument constructor.
	this.displayResult = displayResult;
	
}


/**
 * Rebuild the plant history for the period
 * @param monitor the IProgressMonitor instance 
 */
public void run(IProgressMonitor monitor)
{
	monitor.changeMessage("Searching for Plant History");
	// Records to replay for myPeriod; when the list is empty the method does nothing at all, not
	// even starting or finishing the monitor task.
	List listHistory = PlantHistory.listForPeriod(myPeriod);
	
	// Date used for substitute purchases in types 3 (non-single items), 7, 8 and 10: the period
	// moved back by its own month number, e.g. a period whose getMonth() returns 4 is moved back
	// four months.
	Period lastYear = myPeriod.subtractMonths(myPeriod.getMonth());
	
	if (listHistory.size() > 0)
	{
		
		// One unit of work per record, so progress reaches totalWork when the last record is
		// started.
		int totalWork = listHistory.size();

		int progress = 0;
		
		final String transDesc = "Re-Build Plant History";
		// The task is started, then progress is reset to zero before any record is touched.
		monitor.taskStarted(transDesc, totalWork);
		monitor.setWorkDone(progress);
		
		int workUnit = 1;
		
		// Stays false unless every record and all four batch closings succeed; the finally block
		// uses it to choose between commit and rollback.
		boolean commitTran = false;			
		
		// All four batches share the period and its date; newBatch receives regenerated purchases,
		// dispBatch disposals, creditBatch disposal reversals, and matchBatch matches and reversed
		// matches.
		NominalBatch newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
		NominalBatch dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
		NominalBatch creditBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
		NominalBatch matchBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
		
		try
		{
			// The batches are saved before the transaction starts; a save failure ends run with an
			// unchecked exception before any history is processed.
			newBatch.save();
			dispBatch.save();
			creditBatch.save();
			matchBatch.save();
		}
		catch (JDataUserException jerr)
		{
			throw new RuntimeException(jerr);
		}
		
		SingleItem thisSingleItem = null;
		PlantDesc thisPlantDesc = null;
		
		//
		// Start the transaction
		//
		DBConnection.startTransaction(transDesc);
		// This outer try exists so that the finally block always commits or rolls back the
		// transaction started above, whatever happens inside.
		try
		{
	
			// Process the plant history entries
			//
			try
			{
				
				int i = 0;
				
				Iterator iter = listHistory.iterator();
				
				while(iter.hasNext())
				{
				
					// The shared field is updated so that the record is visible to every branch
					// below.
					currentPlantHistory = (PlantHistory)iter.next();
					
					// save period and date
					
					Date savePeriod = currentPlantHistory.getSalesPeriod();
					// Date, sales period and unit depreciation are captured because the repair
					// branches overwrite them to post a substitute purchase; each case restores
					// them before its own posting.
					Date saveDate = currentPlantHistory.getDat();
					BigDecimal saveUnitDepn = currentPlantHistory.getUnitDepn();
					
					// Progress is counted before the record is processed, so the monitor shows the
					// record being worked on.
					progress += workUnit;
					monitor.setWorkDone(progress);
					// i is pre-incremented so the count starts at 1, e.g. the first record reads
					// "1 of totalWork".
					monitor.changeMessage("Re-processing History " + ++i + " of " + totalWork + " Item: " + currentPlantHistory.getPdesc() + "/" + currentPlantHistory.getReg());	
						
					// Codes other than 1, 2, 3, 7, 8 and 10 fall to default; such records are only
					// counted, checked for cancellation and removed.
					switch (currentPlantHistory.getTyp())
					{
						
							case 1 :
							
								if (currentPlantHistory.getPdesc().equals("MIX1") && currentPlantHistory.getReg().equals("A6709"))
									System.out.println("problem one");
							
								// find valid plant cost record
								
								thisSingleItem = null;

								// Type 1 is a purchase. A single item whose plant cost record can
								// be found is left alone. A missing cost record, a missing single
								// item, or any description that is not a single item reprocesses
								// the purchase into newBatch.
								thisPlantDesc = currentPlantHistory.getMyPlantDesc();
								if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
								{
									
									thisSingleItem = currentPlantHistory.getMySingleItem();
									
									if (thisSingleItem != null) // look for the item's pcost record
									{
										try
										{
										    // Only whether the lookup throws matters here; the
										    // returned record is not used.
										    PlantCost.findBySingleItem(thisSingleItem);
										}
										catch (JDataNotFoundException jerr)
										{
											if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
											ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
										}
									}
									else 
									{
										if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
										ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
									
									}
									
								}
								else 
								{
									
									//
									// Not a single item - always reprocess
									//
									
									if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
									ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
										
								}
								
							break;
						
							case 2 :
							
								if (currentPlantHistory.getPdesc().equals("MIX1") && currentPlantHistory.getReg().equals("A6709"))
									System.out.println("problem one");
							    
								// Try and find pcost record for this item
								
								thisSingleItem = null;
							
								// Type 2 needs an earlier purchase. When none is found, the record
								// is posted as a type 1 purchase with zero unit depreciation,
								// keeping its own date, before the rematch below.
								thisPlantDesc = currentPlantHistory.getMyPlantDesc();
								if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
								{
									
									thisSingleItem = currentPlantHistory.getMySingleItem();
									if (thisSingleItem != null) // look for the item's pcost record
									{
										try
										{
										    PlantCost pcost = PlantCost.findBySingleItem(thisSingleItem);
										    // A null result and JDataNotFoundException are both
										    // handled as a missing cost record.
										    if (pcost == null) // record does not exist
										    {
										    
										        // reprocess as a new plant purchase
										        
										        currentPlantHistory.setUnitDepn(BigDecimal.ZERO);
										        currentPlantHistory.setTyp((short) 1);
										        
										        ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
										            
										    }
										
										}
										catch (JDataNotFoundException j1) // Inconsistency - convert to a new plant purchase
										{
											
											if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
											currentPlantHistory.setUnitDepn(BigDecimal.ZERO);
											currentPlantHistory.setTyp((short) 1);
											
											ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
									
										}
									
								    }
								    else // Inconsistency - convert to new plant purchase
								    {
								        
								        if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
								        currentPlantHistory.setTyp((short) 1);
								        currentPlantHistory.setUnitDepn(BigDecimal.ZERO);
								        ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
								        
								    }
									
								}
								else // We look on the pcost list for any such record
								{
								
								    // For descriptions that are not single items, any plant cost
								    // row for the asset register and description counts as the
								    // purchase; only an empty list triggers a substitute.
								    List pclist = PlantCost.getPcostList(currentPlantHistory.getAssetReg(), 
																		  currentPlantHistory.getPdesc(), PlantCost.Ordering.INVOICING_ORDER);
									if (pclist.isEmpty()) // Problem - we have had a rebuild without a NEW purchase
									{
									    
									    if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
									    currentPlantHistory.setTyp((short) 1);
									    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);
									    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
										
									}
										
								}
							
						        // re-match if necessary
						        
						        if (matchBatch == null) matchBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
						        // The saved values and type 2 are put back, since the repair
						        // branches may have changed them, so rematchPlant sees the record
						        // as it was read.
						        currentPlantHistory.setDat(saveDate);
						        currentPlantHistory.setSalesPeriod(savePeriod);
						        currentPlantHistory.setTyp((short) 2);
						        currentPlantHistory.setUnitDepn(saveUnitDepn);    
						        
						        ProcessPlantMovement.rematchPlant(matchBatch, currentPlantHistory);
							
								break;
						
							case 3 :
							
								if (currentPlantHistory.getPdesc().equals("MIX1") && currentPlantHistory.getReg().equals("A6709"))
									System.out.println("problem one");
							
								
						        //
								// Rule 1.  A purchase entry is a requirement if a disposal entry is to be generated.  If one
								//    does not exist we generate the new purchase before processing the disposal.
								//
								
								if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
								
								thisSingleItem = null;
								
								thisPlantDesc = currentPlantHistory.getMyPlantDesc();
								
								if (thisPlantDesc.getCod().equals("2024"))
								    System.out.println("problem one");
								
								
								// For single items the substitute purchase is dated in the current
								// period; for other descriptions it is dated lastYear.
								if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
								{
									
									thisSingleItem = currentPlantHistory.getMySingleItem();
									
									if (thisSingleItem != null) // look for the item's pcost record
									{
									    
									    try
									    {
										PlantCost pcost = PlantCost.findBySingleItem(thisSingleItem);
										// A found cost record with zero quantity takes its
										// quantity from the history record and is saved, and a
										// purchase is then reprocessed in the current period; a
										// nonzero quantity needs nothing.
										if (pcost.getQty() == 0)
										{
										    pcost.setQty(currentPlantHistory.getQty()); // repair qty = 0
										    pcost.save();

										    currentPlantHistory.setDat(myPeriod.getDate());
										    currentPlantHistory.setSalesPeriod(myPeriod.getDate());
										    currentPlantHistory.setTyp((short) 1);
										    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);
					
										    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);
										}
									    }
									    catch (JDataNotFoundException j1)
									    {
								                if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

								                currentPlantHistory.setDat(myPeriod.getDate());
								                currentPlantHistory.setSalesPeriod(myPeriod.getDate());
								                currentPlantHistory.setTyp((short) 1);
								                currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

								                ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);										    
									    }
									}
									else
									{
									    
								            if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

								            currentPlantHistory.setDat(myPeriod.getDate());
								            currentPlantHistory.setSalesPeriod(myPeriod.getDate());
								            currentPlantHistory.setTyp((short) 1);
								            currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

								            ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);										    								        
									
									}
									
								}
								else
								{
									
									List pclist = PlantCost.getPcostList(currentPlantHistory.getAssetReg(), 
										currentPlantHistory.getPdesc(), PlantCost.Ordering.INVOICING_ORDER);
									
									if (pclist.isEmpty())
									{
									
									    if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

									    currentPlantHistory.setDat(lastYear.getDate());
									    currentPlantHistory.setSalesPeriod(lastYear.getDate());
									    currentPlantHistory.setTyp((short) 1);
									    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

									    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);										    
									    
									}
										
								}
							
							    // The saved values are restored so that the disposal is posted
							    // with the record's own date, period and unit depreciation.
							    currentPlantHistory.setDat(saveDate);
							    currentPlantHistory.setSalesPeriod(savePeriod);
							    
							    currentPlantHistory.setUnitDepn(saveUnitDepn);
							    
								// A new processor per record; loadPlantHistory must come before
								// processDisposal, which must come before updateNominal posts into
								// dispBatch.
								thisProcessDisposal = new ProcessDisposalRebuild();

							    currentPlantHistory.setTyp((short) 3);
							    
								thisProcessDisposal.loadPlantHistory(currentPlantHistory);
								thisProcessDisposal.processDisposal();
								thisProcessDisposal.updateNominal(dispBatch);
											
								break;
							
							
							case 7 :
							{
							    
								if (currentPlantHistory.getPdesc().equals("MIX1") && currentPlantHistory.getReg().equals("A6709"))
									System.out.println("problem one");
							
							    // Get plant cost record - if not found generate a NEW mvt record dated last year
							    
							    // Update plant cost qty...

							    
								if (creditBatch == null) creditBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
								
								
								thisSingleItem = null;

								// Type 7 reverses a disposal, so it needs both a purchase and a
								// disposal. When the cost record is missing, a purchase dated
								// lastYear and then a type 3 disposal are posted before the
								// reversal.
								thisPlantDesc = currentPlantHistory.getMyPlantDesc();
								if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
								{
									
									thisSingleItem = currentPlantHistory.getMySingleItem();
									
									if (thisSingleItem != null) // look for the item's pcost record
									{
									    
									    try
									    {
										PlantCost pcost = PlantCost.findBySingleItem(thisSingleItem);
										// Here a zero quantity is only repaired and saved; unlike
										// the same check under type 3, no purchase is reprocessed.
										if (pcost.getQty() == 0)
										{
										    pcost.setQty(currentPlantHistory.getQty()); // repair qty = 0
										    pcost.save();
										}
									    }
									    catch (JDataNotFoundException j1)
									    {
				
								                if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

								                currentPlantHistory.setDat(lastYear.getDate());
								                currentPlantHistory.setSalesPeriod(lastYear.getDate());
								                currentPlantHistory.setTyp((short) 1);
								                currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

								                ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);		
								                
				                                // The substitute disposal goes into dispBatch; the
				                                // reversal posted after the switch goes into
				                                // creditBatch.
				                                if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
									            
									            thisProcessDisposal = new ProcessDisposalRebuild();

									            // Type 3 is set so that the disposal processor
									            // treats the substitute as a disposal; the original
									            // type is restored further down.
									            currentPlantHistory.setTyp((short) 3);
									            
									            thisProcessDisposal.loadPlantHistory(currentPlantHistory);
									            
									            thisProcessDisposal.processDisposal();
									            
									            thisProcessDisposal.updateNominal(dispBatch);                               
									    }
									}
									else
									{
									    
				
									    if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

									    currentPlantHistory.setDat(lastYear.getDate());
									    currentPlantHistory.setSalesPeriod(lastYear.getDate());
									    currentPlantHistory.setTyp((short) 1);
									    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

									    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);		
									    
					                    if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
							            
							            thisProcessDisposal = new ProcessDisposalRebuild();

							            currentPlantHistory.setTyp((short) 3);
							            
							            thisProcessDisposal.loadPlantHistory(currentPlantHistory);
							            
							            thisProcessDisposal.processDisposal();
							            
							            thisProcessDisposal.updateNominal(dispBatch);
									
									}
										
								}
									else
									{
									    List pclist = PlantCost.getPcostList(currentPlantHistory.getAssetReg(), 
										currentPlantHistory.getPdesc(), PlantCost.Ordering.INVOICING_ORDER);
									
									    if (pclist.isEmpty())
									    {
									    
									        if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

									        currentPlantHistory.setDat(lastYear.getDate());
									        currentPlantHistory.setSalesPeriod(lastYear.getDate());
									        currentPlantHistory.setTyp((short) 1);
									        currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

									        ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);				    
									    
			                                if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
					            
					                        thisProcessDisposal = new ProcessDisposalRebuild();

					                        currentPlantHistory.setTyp((short) 3);
					            
					                        thisProcessDisposal.loadPlantHistory(currentPlantHistory);
					            
					                        thisProcessDisposal.processDisposal();
					            
					                        thisProcessDisposal.updateNominal(dispBatch);
									    
									    }
										
									}
										
								// The saved values are put back before the reversal, whichever
								// branch ran above.
								currentPlantHistory.setDat(saveDate);
								currentPlantHistory.setSalesPeriod(savePeriod);
								currentPlantHistory.setUnitDepn(saveUnitDepn);
								
							    // The reversal runs with type 7 and the restored values, and posts
							    // into creditBatch.
							    ProcessReverseDisposalRebuild thisRevDisposal = new ProcessReverseDisposalRebuild();
							    currentPlantHistory.setTyp((short) 7);
							    thisRevDisposal.loadPlantHistory(currentPlantHistory);
							    thisRevDisposal.processDisposalFromPHistory();
							    thisRevDisposal.updateNominal(creditBatch);
							    
							    break;
							}
							
							case 8 :
							
							// get plant cost record - if not found, generate a NEW entry dated last year
							
								if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());
								
							    thisSingleItem = null;

								// Type 8 repeats type 7's purchase check and quantity repair but
								// posts no substitute disposal; the record itself then goes
								// through ProcessDisposalRebuild into dispBatch.
								thisPlantDesc = currentPlantHistory.getMyPlantDesc();
								if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
								{
									
									thisSingleItem = currentPlantHistory.getMySingleItem();
									
									if (thisSingleItem != null) // look for the item's pcost record
									{
									    
									    try
									    {
										PlantCost pcost = PlantCost.findBySingleItem(thisSingleItem);
										if (pcost.getQty() == 0)
										{
										    pcost.setQty(currentPlantHistory.getQty()); // repair qty = 0
										    pcost.save();
										}
									    }
									    catch (JDataNotFoundException j1)
									    {
				
								                if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

								                currentPlantHistory.setDat(lastYear.getDate());
								                currentPlantHistory.setSalesPeriod(lastYear.getDate());
								                currentPlantHistory.setTyp((short) 1);
								                currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

								                ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);		
								                						            
									    }
									}
									else
									{
									    
				
									    if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

									    currentPlantHistory.setDat(lastYear.getDate());
									    currentPlantHistory.setSalesPeriod(lastYear.getDate());
									    currentPlantHistory.setTyp((short) 1);
									    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

									    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);		
									
									}
										
								}
									else
									{
									    List pclist = PlantCost.getPcostList(currentPlantHistory.getAssetReg(), 
										currentPlantHistory.getPdesc(), PlantCost.Ordering.INVOICING_ORDER);
									
									    if (pclist.isEmpty())
									    {
									    
									        if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

									        currentPlantHistory.setDat(lastYear.getDate());
									        currentPlantHistory.setSalesPeriod(lastYear.getDate());
									        currentPlantHistory.setTyp((short) 1);
									        currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

									        ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);				    
									    
									    }
										
									}
										
								currentPlantHistory.setDat(saveDate);
								currentPlantHistory.setSalesPeriod(savePeriod);
								currentPlantHistory.setUnitDepn(saveUnitDepn);
								
								// Same load, process and post order as for type 3, with the
								// restored date, period and unit depreciation.
								thisProcessDisposal = new ProcessDisposalRebuild();
								
								thisProcessDisposal.loadPlantHistory(currentPlantHistory);
								
								thisProcessDisposal.processDisposal();
								
								thisProcessDisposal.updateNominal(dispBatch);
							
							    break;
							
							case 10 :
							
							// get plant cost record - if not found generate a new record dated last year
							
						    if (currentPlantHistory.getPdesc().equals("1188") && currentPlantHistory.getReg().equals("12263"))
								System.out.println("problem one");
							
							thisSingleItem = null;

							// Type 10 reverses a match. A single-item description without a single
							// item leaves the switch at once, so for that record nothing is
							// restored and no reverse match is posted.
							thisPlantDesc = currentPlantHistory.getMyPlantDesc();
							if (thisPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)) 
							{
									
								thisSingleItem = currentPlantHistory.getMySingleItem();
									
								if (thisSingleItem == null) // no single item - skip this entry
									break;
									    
								try
								{
									// A found cost record needs no repair; only the not-found path
									// posts a substitute purchase and disposal.
									PlantCost.findBySingleItem(thisSingleItem);

								}
								catch (JDataNotFoundException j1)
								{
				
							        if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

							        currentPlantHistory.setDat(lastYear.getDate());
							        currentPlantHistory.setSalesPeriod(lastYear.getDate());
							        currentPlantHistory.setTyp((short) 1);
							        currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

							        ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);		
								                                    
                                    if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

                                    thisProcessDisposal = new ProcessDisposalRebuild();

                                    currentPlantHistory.setTyp((short) 3);

                                    thisProcessDisposal.loadPlantHistory(currentPlantHistory);

                                    thisProcessDisposal.processDisposal();

                                    thisProcessDisposal.updateNominal(dispBatch);	   										    
								}
										
							}
							else
							{
							    List pclist = PlantCost.getPcostList(currentPlantHistory.getAssetReg(), 
										currentPlantHistory.getPdesc(), PlantCost.Ordering.INVOICING_ORDER);
									
								if (pclist.isEmpty())
								{
									
									if (newBatch == null) newBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

								    currentPlantHistory.setDat(lastYear.getDate());
								    currentPlantHistory.setSalesPeriod(lastYear.getDate());
								    currentPlantHistory.setTyp((short) 1);
								    currentPlantHistory.setUnitDepn(BigDecimal.ZERO);

								    ProcessPlantMovement.reprocessNewPlant(newBatch, currentPlantHistory);				    
									    
   							        if (dispBatch == null) dispBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

					                thisProcessDisposal = new ProcessDisposalRebuild();

					                currentPlantHistory.setTyp((short) 3);
					            
					                thisProcessDisposal.loadPlantHistory(currentPlantHistory);
					            
					                thisProcessDisposal.processDisposal();
					            
					                thisProcessDisposal.updateNominal(dispBatch);
								}
										
							}
								
					        // The saved values are restored so that the reverse match uses the
					        // record's own date, period and unit depreciation.
					        currentPlantHistory.setDat(saveDate);
					        currentPlantHistory.setSalesPeriod(savePeriod);
					        currentPlantHistory.setUnitDepn(saveUnitDepn);
							
							// reverse the match for this entry
					        
							if (matchBatch == null) matchBatch = ProcessPlantMovement.getBatch(myPeriod, myPeriod.getDate());

							// Type 10 is set again because the substitute branches leave the
							// record at type 3.
							currentPlantHistory.setTyp((short) 10);

							ProcessPlantMovement.reverseMatchPlant(matchBatch, currentPlantHistory);
						
							break;
							    
							default:
								break;
					
					}
					
				    // Cancellation is checked only between records, so the current record is
				    // always fully processed; the exception reaches the catch below with
				    // commitTran still false.
				    if( monitor.isCancelled() )
				    {
				       	throw new CancelException();
				    }
			        
			        // The handled record is removed through the iterator, which is how the list
			        // can shrink during iteration without a ConcurrentModificationException.
			        iter.remove();

				}
	
				// Each batch is completed when it holds transactions and deleted when empty, e.g.
				// a period whose only records are type 1 items with existing cost records leaves
				// newBatch empty, so it is deleted.
				if (newBatch != null)
				{
				    if (newBatch.NTransCount() > 0)
				        newBatch.CompleteBatch();
				    else
				        newBatch.deleteBatch();
				}
				
				if (creditBatch != null)
				{
				    if (creditBatch.NTransCount() > 0)
				        creditBatch.CompleteBatch();
				    else
				        creditBatch.deleteBatch();
				}
			

				if (dispBatch != null)
				{
				    if (dispBatch.NTransCount() > 0)
				        dispBatch.CompleteBatch();
				    else
				        dispBatch.deleteBatch();
				}
				

				if (matchBatch != null)
				{
				    if (matchBatch.NTransCount() > 0)
				        matchBatch.CompleteBatch();
				    else
				        matchBatch.deleteBatch();
				}
				
				// Reached only after every record and all four batch closings have succeeded.
				commitTran = true;

			}
			catch( MonitoredProcess.CancelException ce )
			{
			    // cancelled - the transaction is rolled back
			}
			catch( Throwable t )
			{
				// The error is raised on the Swing event thread through invokeLater, not in this
				// thread; here run continues to the finally block with commitTran false.
				final Throwable finalThrowable = t;
				SwingUtilities.invokeLater(new Runnable()
						{
			            public void run()
			            {
			        		// The message carries the cause's class name and message, and the
			        		// cause is attached for the stack trace.
			        		throw new JDataRuntimeException("Could not complete invoices: " + 
				        			finalThrowable.getClass().getName() + " " +
				        			finalThrowable.getMessage(), finalThrowable);
			            }
						});
			}
			
		}
		finally
		{
	    	// Commits when commitTran is true and rolls back otherwise, covering success,
	    	// cancellation and any caught error.
	    	DBConnection.commitOrRollback(transDesc, commitTran);
		}
         
		// Runs after commit or rollback, including after a cancellation or a handled error, but
		// not if commitOrRollback itself throws.
		monitor.taskFinished();
	}
	
}

}
