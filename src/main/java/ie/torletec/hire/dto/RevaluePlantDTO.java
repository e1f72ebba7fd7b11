/*
 * Holds the values of one plant revaluation as public fields: the nominal batch and plant cost it
 * applies to, old and new unit cost and depreciation, change date, location, quantity, serial and
 * ledger period.
 */
package ie.torletec.hire.dto;

import ie.galrirel.accounts.nominal.NominalBatch;
import ie.torletec.hire.PlantCost;

import java.math.BigDecimal;
import java.util.Date;

public class RevaluePlantDTO
{
	public NominalBatch nBatch;
	public PlantCost aPlantCost;
	public BigDecimal oldUnitCost;
	public BigDecimal oldUnitDepn;
	public BigDecimal newUnitCost;
	public BigDecimal newUnitDepn;
	public java.util.Date dateChanged;
	public short location;
	public int phistoryQty;
	public int pcost_ser;
	public java.util.Date ledgerPeriod;
	
	/**
	 * Assigns each argument to the field of the same name with no checks, so null arguments pass
	 * through unchanged.
	 */
	public RevaluePlantDTO(NominalBatch nBatch, PlantCost aPlantCost, BigDecimal oldUnitCost, BigDecimal oldUnitDepn, BigDecimal newUnitCost, BigDecimal newUnitDepn, java.util.Date dateChanged, short location, int phistoryQty, int pcost_ser, java.util.Date ledgerPeriod)
	{
		this.nBatch = nBatch;
		this.aPlantCost = aPlantCost;
		this.oldUnitCost = oldUnitCost;
		this.oldUnitDepn = oldUnitDepn;
		this.newUnitCost = newUnitCost;
		this.newUnitDepn = newUnitDepn;
		this.dateChanged = dateChanged;
		this.location = location;
		this.phistoryQty = phistoryQty;
		this.pcost_ser = pcost_ser;
		this.ledgerPeriod = ledgerPeriod;
	}
	
}
