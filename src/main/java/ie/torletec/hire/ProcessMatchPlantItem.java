/*
 * Applies one match of a quantity at an actual unit cost against plant records and posts the
 * resulting stock and nominal entries, each call inside its own named database transaction.
 * Callers fill the fields through the constructor or setters, then call one of the two
 * completeProcess overloads; both first run checkProcess, which rejects a missing quantity, actual
 * unit cost or ser. The two-argument form takes an UnmatchedPlant as its source. It writes a new
 * PlantCost, a purchase PlantHistory and a matchxref row, and reduces the unmatched quantities.
 * When part of the quantity was already sold, it re-points open disposals to the new cost and,
 * given a batch, adds nominal transactions. The one-argument form treats ser as a PlantCost key
 * and hands a purchase PlantHistory built from it to ProcessPlantMovement.rematchPlant.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ProcessMatchPlantItem 
{
	/**
	 * Quantity being matched; checkProcess requires it, and the two-argument completeProcess
	 * splits it into a part still held and a part already sold.
	 */
	private Integer qty;
	private BigDecimal actualUnitCost;
	/**
	 * Unit depreciation copied unchanged onto the PlantCost, PlantHistory and new Dispxref
	 * records; checkProcess does not require it.
	 */
	private BigDecimal deprecation;
	private String ref;
	private String source;
	/**
	 * Key that checkProcess reports under the label Unmatched Ser; the one-argument
	 * completeProcess uses it as a PlantCost primary key.
	 */
	private Integer ser;
	/**
	 * Date stamped on the history and nominal transactions and used for the purchase-ledger period
	 * lookup; it is only set through setMatchDate.
	 */
	private Date matchDate;
	private String supplier;
	
	public ProcessMatchPlantItem() {}
	
	/**
	 * Leaves matchDate, deprecation and supplier unset; those need their own setters.
	 */
	public ProcessMatchPlantItem(Integer ser, 	Integer qty, 	BigDecimal actualUnitCost, 	String ref, String source)
	{
			setactualUnitCost(actualUnitCost);
			setQty(qty);
			setRef(ref);
			setSource(source);
			setSer(ser);
	}
	

	public void setMatchDate(Date aDate)
	{
		matchDate =aDate;
	}
	
	public Date getMatchDate()
	{
		return matchDate;
	}
	
	public BigDecimal getactualUnitCost()
	{
		return actualUnitCost;
	}
	
	public void setactualUnitCost(BigDecimal actualUnitCost)
	{
		this.actualUnitCost = actualUnitCost;
	}
	
	public BigDecimal getDeprecation()
	{
		return deprecation;
	}
	
	public void setDeprecation(BigDecimal aValue)
	{
		deprecation = aValue;
	}
	
	public Integer getQty()		{		return qty;	}


	public void setQty(Integer qty)	{	this.qty = qty;	}


	public String getRef(){	return ref; }


	public void setRef(String ref){ this.ref = ref; }


	public String getSource(){ return source; }


	public void setSource(String source){this.source = source;}
	
	public void setSupplier(String supplier)
	{
		this.supplier = supplier;
	}
	
	/**
	 * Wraps the text in double quotes and doubles any quote inside, so ab"c becomes "ab""c"; a
	 * null value becomes the text null in quotes.
	 */
	private static String quoted(Object value)
	{
		String text = String.valueOf(value);
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Collects every missing mandatory value before throwing, so one exception names all of them,
	 * one per line, in HashMap iteration order, which is not fixed; deprecation, ref, source,
	 * supplier and matchDate are not checked.
	 */
	private void checkProcess()
	{
			StringBuffer result = new StringBuffer();
			HashMap mandatoryValues = new HashMap();
			mandatoryValues.put("Quantity", qty);
			mandatoryValues.put("actualUnitCost", actualUnitCost);
			mandatoryValues.put("Unmatched Ser", ser);
			
			Iterator iter = mandatoryValues.keySet().iterator();
			while(iter.hasNext()) 
			{
				Object currentKey = iter.next();
				Object currentEntry = mandatoryValues.get(currentKey);
				if (currentEntry == null) 
				{
					result.append("\nMatch process is missing " + currentKey);
				}
			}
			
			String resultStr = result.toString();
			if (resultStr.length() != 0 )
			{
				throw new JDataRuntimeException(resultStr);
			}
	}
	
	/**
	 * Runs in its own named transaction. A JDataUserException rolls back and is rethrown as a
	 * JDataRuntimeException. Any other exception rolls back and propagates. A null unmatched record, or a null
	 * qty when checkProcess has passed, never happens before the transaction starts.
	 */
	public void completeProcess(NominalBatch nBatch, UnmatchedPlant unmatched) 
	{
			String transaction = "Process match plant item";
			// The transaction starts before checkProcess, so a validation failure still reaches
			// the finally block and is rolled back with success false.
			DBConnection.startTransaction(transaction);
			boolean success = false;
			try 
			{
				checkProcess();			
				
				SingleItem thisSingleItem = null;
				// qsold is the smaller of the quantity sold on the unmatched record and the
				// matched quantity: 5 sold with qty 3 gives 3, 2 sold with qty 3 gives 2.
				int qsold = 0;
				if (unmatched.getQtySold() > qty.intValue())
				{
					qsold = qty.intValue();
				}
				else
				{
					qsold = unmatched.getQtySold();
				}
				
				PlantCost pcost = new PlantCost();
				
				pcost.setAssetReg(unmatched.getAssetReg());
				pcost.setPdesc(unmatched.getPdesc());
				pcost.setReg(unmatched.getReg());
				pcost.setUnitCost(actualUnitCost);  
				pcost.setUnitDepn(deprecation);
				// The new cost record holds only the unsold part: with qty 3 and qsold 2 it holds
				// 1 unit.
				pcost.setQty(qty.intValue() -qsold);
				pcost.setDat(unmatched.getDat());
				pcost.setSupplier(supplier);
				pcost.setInvoiceRef(ref);
				pcost.setSourceType(source);
				pcost.save();
				
				PlantHistory pHistory  = new PlantHistory();
				pHistory.setAssetReg(		unmatched.getAssetReg());
				pHistory.setPdesc( unmatched.getPdesc()) ;
				pHistory.setReg(unmatched.getReg());
				pHistory.setTyp( new  Short("2")); // purchase
				pHistory.setSalesPeriod(PurchaseLedger.getPeriodForDate(matchDate).getDate());
				pHistory.setDat(matchDate);
				pHistory.setLocation(SystemInfo.getDepot().getCod());  // assumes it is in system depot
				pHistory.setSupp(supplier);
				pHistory.setUnitCost(actualUnitCost);	// refers to pcost actual unit cost
				pHistory.setUnitDepn(deprecation);    // - unit deprec (should be negative)	
				pHistory.setQty(qty);
				pHistory.setInvoiceRef(ref);  
				// History records the full matched quantity, sold part included, unlike the
				// PlantCost above.
				pHistory.setQtyLeft(qty);
				pHistory.save();
				
				// qtyLeft drops by the whole matched quantity and qtySold only by the sold part;
				// with qtyLeft 5, qtySold 2 and qty 3 the record is left at 2 and 0.
				unmatched.setQtyLeft( unmatched.getQtyLeft() - qty.intValue());
				unmatched.setQtySold( unmatched.getQtySold() - qsold);
				unmatched.setSupplier(supplier);
				unmatched.save();
					
				// Links the unmatched ser to the cost ser, read from pcost after its save, with
				// the full quantity; the values are concatenated into the SQL text.
				String sqlMatchXRef = "insert into matchxref values (" + unmatched.getSer() + ", " + pcost.getSer() +  ", " + qty + ")";
				Helper.executeUpdate(sqlMatchXRef);
				
				if (nBatch  != null)
				{
					// thisSingleItem is still null here; the postings for the new equipment use
					// the cost record's unit cost and depreciation and the history ser.
					ProcessPlantMovement.updateNominal(
					    nBatch,
					    AssetRegister.findbyPK(unmatched.getAssetReg()),
					    thisSingleItem,
					    pcost,
					    matchDate,
					    "New Equipment (Upgrade)",
					    pcost.getUnitCost(),
					    pcost.getUnitDepn(),
					    pHistory.getSer(),
					    null, null);
				}
			    
				// Disposal handling only runs when part of the matched quantity had already been
				// sold.
				if (qsold != 0 ) // we have a disposal 
				{
					int qleft = qsold;
					// Candidate rows are the undisposed entries for this asset register and
					// unmatched ser that still hold quantity; the asset register is quoted, the
					// ser is inserted as a number.
					List listUndisp = Undisp.getET().buildListFromSQL("select * from undisp where asset_reg = " + quoted(unmatched.getAssetReg()) +
							" and unmatched = " + unmatched.getSer() + " and undisp.qty > 0 ");
					
					Iterator it = listUndisp.iterator();
					
					while ( it.hasNext() && qleft != 0 )
					{
						Undisp thisUndisp = (Undisp)it.next() ;
						Disposals thisDisposals = Disposals.findbyPK(new Integer( thisUndisp.getDisposal()));
						Dispxref thisDispxref = Dispxref.findbyDisposal(thisUndisp.getDisposal(), thisUndisp.getUnmatched(), "U");
					   
						int thisQty = 0;
						// thisQty is the smaller of the row's quantity and qleft: a row holding 5
						// with qleft 3 takes 3 and keeps 2.
						if ( thisUndisp.getQty() >  qleft )
							thisQty = qleft;
						else
							thisQty = thisUndisp.getQty();
					    
					    // The Undisp row is reduced and saved whatever the disposal's period; only
					    // the Dispxref changes below are limited by period.
					    thisUndisp.setQty( thisUndisp.getQty() - thisQty)  ; // update UndispQty to reflect disposal
					    thisUndisp.save();
					    
					    // compareTo greater than -1 means the disposal's sales period is on or
					    // after the current purchase period.
					    if ( thisDisposals.getSalesPeriod().compareTo( Pparams.getCurrentPeriod().getDate()) > -1  )
					    // only re-nominate disposals in the current period or later
						{							
						    if ( thisUndisp.getQty() == 0 )  // all qty mopped up on this disposal - amend Dispxref for source = "U" to "P"
							{
								thisDispxref.setPurchase( pcost.getSer());
								thisDispxref.setTyp("P");
								thisDispxref.save();
							}
							else // create new dispxref entry for remainder relative to new pcost (source "P")
							{
								// The existing cross-reference keeps the remaining quantity,
								// narrowed to short, while a new P row for thisQty points at the
								// new cost.
								thisDispxref.setQty( (short)thisUndisp.getQty() );	// remainder  
								thisDispxref.save();
								
								Dispxref newDispxref = new Dispxref();
								newDispxref.setAssetReg(thisUndisp.getAssetReg());
								newDispxref.setPurchase(pcost.getSer());
								newDispxref.setDisposal(thisUndisp.getDisposal() );
								newDispxref.setQty( (short)thisQty );  // the used per above
								newDispxref.setUnitCost(pcost.getUnitCost() );
								newDispxref.setUnitDep(pcost.getUnitDepn() );
				    			newDispxref.setTyp("P");  
								newDispxref.save();
							}
						}
					    if (nBatch  != null)
					    {
						 // NOMINAL - move "value of stock" from "Plant Sales + VAT" to "Plant Cost" 
						 NominalTransaction nTrans = new NominalTransaction();																						
						 // One entry per Undisp row on the asset's Plondi nominal code, cost
						 // centre taken from the disposal's depot, amount actual unit cost times
						 // thisQty: 2 units at 40.00 gives 80.00.
						 nTrans.setCod(AssetRegister.findbyPK(unmatched.getAssetReg()).getNominalPlondi());  // Plondi				 				
						 nTrans.setCc( Depot.findbyPK(thisDisposals.getLocation()).getCostCentre());
						 nTrans.setDat( matchDate);
						 nTrans.setSource(nBatch.getSource());									
						 nTrans.setBatch(nBatch.getBatchNumber());
						 nTrans.setRef(unmatched.getPdesc() + "/" + unmatched.getReg()  );			
						 nTrans.setAmount(actualUnitCost.multiply(new BigDecimal("" + thisQty)));  // in value of stock = actual cost
						 nTrans.setDescription("Plant Sold / Matched");					
						 nTrans.setAccrual("N");
						 nTrans.setTmp("Y");
						 nTrans.setLocation( unmatched.getLocation() );
					     nTrans.setCleared("Y");
					     nBatch.addTxs(nTrans, NominalConsolidationType.NO_CONSOLIDATION );
					    } 
					}
					
					// now credit cost for the quantity sold
					if (nBatch  != null)
				    {
					NominalTransaction nTrans = new NominalTransaction();														
					nTrans.setCod(AssetRegister.findbyPK(unmatched.getAssetReg()).getNominalCost());  // plant records - NOT sales nominal				 				
					nTrans.setDat( matchDate);
					nTrans.setSource(nBatch.getSource());									
					nTrans.setBatch(nBatch.getBatchNumber());  
					nTrans.setRef(unmatched.getPdesc() + "/" + unmatched.getReg()  );			
					// One credit for the whole sold quantity on the asset's cost nominal: qsold 3
					// at 40.00 gives -120.00.
					nTrans.setAmount(actualUnitCost.multiply(new BigDecimal("" + (qsold * -1 ))));   // in value of stock = actual cost
					nTrans.setDescription("Plant Sold / Matched");												
					nTrans.setAccrual("N");
					nTrans.setTmp("Y");
					nTrans.setLocation( unmatched.getLocation() );
				    nTrans.setCleared("Y");
				    nBatch.addTxs(nTrans, NominalConsolidationType.NO_CONSOLIDATION );
					    
				    }
				} // end disposal
				
				success = true;
				
			} catch (JDataUserException e) {
				// rolled back below
				throw new JDataRuntimeException(e.getMessage(), e);
			}
			finally 
			{
				// Commits only when execution reached success = true; any exception, wrapped or
				// not, arrives here with success false.
				DBConnection.commitOrRollback(transaction, success);
			}
	}
	
	/**
	 * Treats ser as a PlantCost key and builds a purchase PlantHistory from that cost record; the
	 * history is not saved here but handed to ProcessPlantMovement.rematchPlant with the batch.
	 * With no catch block, any exception propagates after the rollback in finally.
	 */
	public void completeProcess(NominalBatch nBatch) 
	{
			String transaction = "Process match plant item";
			DBConnection.startTransaction(transaction);
			boolean success = false;
			try 
			{
				checkProcess();			
				
				// The history's supplier comes from the stored cost record, not from the supplier
				// field.
				PlantCost pcost = PlantCost.findbyPK(ser);
				
				
				PlantHistory pHistory  = new PlantHistory();
				pHistory.setAssetReg(		pcost.getAssetReg());
				pHistory.setPdesc( pcost.getPdesc()) ;
				pHistory.setReg(pcost.getReg());
				pHistory.setTyp( new  Short("2")); // purchase
				pHistory.setSalesPeriod(PurchaseLedger.getPeriodForDate(matchDate).getDate());
				pHistory.setDat(matchDate);
				pHistory.setLocation(SystemInfo.getDepot().getCod());  // assumes it is in system depot
				pHistory.setDepot(null);
				pHistory.setSupp(pcost.getSupplier());
				
				pHistory.setUnitCost(actualUnitCost);	// refers to pcost actual unit cost
				pHistory.setUnitDepn(deprecation);    // - unit deprec (should be negative)	
				pHistory.setQty(qty);
				pHistory.setInvoiceRef(ref);  
				pHistory.setQtyLeft(qty);
				
				ProcessPlantMovement.rematchPlant(nBatch, pHistory);
				
				success = true;
				
			} finally 
			{
				DBConnection.commitOrRollback(transaction, success);
			} 
				
	}

	
	
	public Integer getSer() 
	{
		return ser;
	}

	public void setSer(Integer ser) 
	{
		this.ser = ser;
	}
	
}
