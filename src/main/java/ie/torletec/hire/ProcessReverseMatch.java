/*
 * Holds the values needed to reverse a plant cost match (serial, quantity, unit cost,
 * depreciation, invoice reference and match date) and turns them into a plant history record that
 * ProcessPlantMovement.reverseMatchPlant posts into the given nominal batch. Callers fill the
 * fields through the constructor or setters and then call completeProcess, which validates, loads
 * the PlantCost for the serial, builds the history and runs everything in one named database
 * transaction. The match date is not among the validated values, but it supplies both the history
 * date and the sales period.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ProcessReverseMatch {

	private Integer		qty;
	private BigDecimal actualUnitCost;
	private BigDecimal deprecation;
	private String ref;
	private String source;	
	/**
	 * Primary key used to load the PlantCost whose asset register, description, reg and supplier
	 * are copied into the history.
	 */
	private Integer ser;
	private Date matchDate;
	
	public ProcessReverseMatch()
	{
	}

	public ProcessReverseMatch(Integer ser, Integer qty, BigDecimal actualUnitCost, String ref, String source)
	{
		setactualUnitCost(actualUnitCost);
		setQty(qty);
		setRef(ref);
		setSource(source);
		setSer(ser);
	}
	
	public void setMatchDate(Date aDate)
	{
		this.matchDate = aDate;
	}
	
	public Date getMatchDate()
	{
		return this.matchDate;
	}
	
	public BigDecimal getactualUnitCost() {
		return actualUnitCost;
	}


	public void setactualUnitCost(BigDecimal actualUnitCost) {
		this.actualUnitCost = actualUnitCost;
	}


	
	public BigDecimal getDeprecation()
	{
		return this.deprecation;
	}
	
	public void setDeprecation(BigDecimal aValue)
	{
		this.deprecation = aValue;
	}

	public Integer getQty() {
		return qty;
	}


	public void setQty(Integer qty) {
		this.qty = qty;
	}

	
	
	public String getRef() {
		return ref;
	}


	public void setRef(String ref) {
		this.ref = ref;
	}


	public String getSource() {
		return source;
	}


	public void setSource(String source) {
		this.source = source;
	}


	

	/**
	 * Checks quantity, unit cost and serial, adding one line per null value, and throws a single
	 * JDataRuntimeException that lists every missing one; for example, with qty and ser both null
	 * the message names both. Deprecation, ref, source and matchDate are not checked. The order of
	 * the lines follows HashMap iteration, so it is not fixed.
	 */
	private void checkProcess() {
		StringBuffer result = new StringBuffer();
		
		HashMap mandatoryValues = new HashMap();
		
		mandatoryValues.put("Quantity", qty);
		mandatoryValues.put("actualUnitCost", actualUnitCost);
		mandatoryValues.put("Unmatched Ser", ser);
		
		for (Iterator iter = mandatoryValues.keySet().iterator(); iter.hasNext();)
		{
			Object currentKey = iter.next();
			
			Object currentEntry = mandatoryValues.get(currentKey);
			
			if (currentEntry == null)
			{
				result.append("\nMatch process is missing " + currentKey);
			}
		}
		
		String resultStr = result.toString();
		if (resultStr.length() != 0)
		{
			throw new JDataRuntimeException(resultStr);
		}
	}
	
	
	
	
	
	public void completeProcess(NominalBatch nBatch) {
		final String transaction = "Process reverse match plant item";
		boolean success = false;
		// The transaction opens before the try so the finally always closes it; success becomes
		// true only after reverseMatchPlant returns, so a validation failure, lookup failure or
		// posting error rolls everything back.
		DBConnection.startTransaction(transaction);
		try {
			checkProcess();
			PlantCost pcost = PlantCost.findbyPK(this.ser);
			PlantHistory pHistory = new PlantHistory();
			pHistory.setAssetReg(pcost.getAssetReg());
			pHistory.setPdesc(pcost.getPdesc());
			pHistory.setReg(pcost.getReg());
			pHistory.setTyp(new Short("10"));
			pHistory.setSalesPeriod(PurchaseLedger.getPeriodForDate(matchDate).getDate());
			pHistory.setDat(matchDate);
			pHistory.setDepot(null);
			pHistory.setLocation(SystemInfo.getDepot().getCod());
			pHistory.setSupp(pcost.getSupplier());
			pHistory.setUnitCost(actualUnitCost);
			pHistory.setUnitDepn(deprecation);
			pHistory.setQty(qty);
			pHistory.setInvoiceRef(ref);
			// Quantity left starts equal to the full quantity being reversed.
			pHistory.setQtyLeft(qty);
			
			ProcessPlantMovement.reverseMatchPlant(nBatch, pHistory);
			
			success = true;
		}
		finally{
			DBConnection.commitOrRollback(transaction, success);
		}
	}


	public Integer getSer() {
		return ser;
	}


	public void setSer(Integer ser) {
		this.ser = ser;
	}
	
	
	
	
}
