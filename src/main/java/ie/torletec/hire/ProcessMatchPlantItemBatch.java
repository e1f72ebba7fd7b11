/*
 * Lists plant cost records in an editable table so a user can tick rows and match them, or with
 * reversing set undo matches, then applies every ticked row in one transaction and one nominal
 * batch. Filters are set through the setters. buildTableModel creates the model once and
 * re-queries while dirty. checkForErrors, getAmountAllocated and getAmountRemaining read the
 * ticked rows before completeProcess runs. completeProcess hands each ticked row to a
 * ProcessMatchPlantItem or ProcessReverseMatch keyed by the row's hidden PlantCost ser, then
 * updates the nominal batch and, when its source is PR, saves and completes it. The table model is
 * state shared by all these methods, so buildTableModel has to run before any of them.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.util.ListMap;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ProcessMatchPlantItemBatch 
{
	private AssetRegister assetRegister;
	private Date dateFrom;
	private Date dateTo;
	private PlantItemType plantItemType;
	private String thisSupplier;
	private String thisRef;
	private String thisSource;
	/**
	 * Expected overall amount; getAmountRemaining subtracts the ticked allocation from it.
	 */
	private BigDecimal total;
	private String operator;
	private BigDecimal unitCost;
	/**
	 * Set by setAssetRegister, setDateFrom and setDateTo and never cleared here, so once set,
	 * every buildTableModel call re-runs the query.
	 */
	private boolean dirty = false;
	/**
	 * Created on the first buildTableModel call and reused afterwards; completeProcess,
	 * checkForErrors and getAmountAllocated read it without a null check.
	 */
	private DCSTableModel thisTableModel;
	/**
	 * Batch shared by every row's match; stays null until setBatch is called or completeProcess
	 * creates one.
	 */
	private NominalBatch nBatch = null;
	/**
	 * Chooses the reverse-match query and ProcessReverseMatch over ProcessMatchPlantItem; also
	 * titles column 9 when the model is first created.
	 */
	private boolean reversing = false;
	private Date matchDate = null;
	
	
	public void setReversing(boolean aFlag)
	{
		reversing =  aFlag;
	}
	
	public boolean getReversing()
	{
		return reversing;
	}
	
	public boolean isReversing()
	{
		return reversing;
	}

	/**
	 * refreshTableModel fills row slots in this column order, so column 6 is Qty to Match, 7
	 * Actual Cost, 8 Depreciation and 9 the match flag, the only editable ones; the hidden Ser
	 * column holds the PlantCost key. The match column's title is fixed here, so changing
	 * reversing later does not rename it.
	 */
	private DCSTableModel createTableModel()
	{
		DCSTableModel result = null;
		ListMap columns = new ListMap();
		
		columns.put("Code", java.lang.String.class);
		columns.put("Equipment Type", java.lang.String.class);
		columns.put("Date", java.util.Date.class);
		columns.put("Supplier", java.lang.String.class);
		columns.put("Qty Left", java.lang.Integer.class);
		columns.put("Unit Cost", java.math.BigDecimal.class);
		columns.put("Qty to Match", java.lang.Integer.class);
		columns.put("Actual Cost", java.math.BigDecimal.class);
		columns.put("Depreciation", java.math.BigDecimal.class);
		columns.put(isReversing()?"UnMatch":"Match", java.lang.Boolean.class);
		columns.put("Pdesc", java.lang.String.class);
		
		ListMap shadows = new ListMap();
		
		shadows.put("Ser", java.lang.Integer.class);
		result = new DCSTableModel(columns, shadows);
		result.setColumnEditable(6);
		result.setColumnEditable(7);
		result.setColumnEditable(8);
		result.setColumnEditable(9);
		return result;
	}
	
	/**
	 * set a nominal batch to use - which keeps the master and detail records 
	 * within the same batch
	 * 
	 * @param aBatch
	 */
	public void setBatch(NominalBatch aBatch)
	{
		nBatch = aBatch;
	}

	/**
	 * set a single  match date for all matches
	 * 
	 * @param aDate
	 */
	public void setMatchDate(Date aDate)
	{
		matchDate =aDate;
	}

	public Date getMatchDate()
	{
		return matchDate;
	}



	public void hideDepreciationColumn()
	{
		
	}
	public void completeProcess()
	{
		String transaction = "Match plant item batch";
		boolean success = false;
		
		DBConnection.startTransaction(transaction);
		try 
		{
			// A batch is created here only if none was supplied through setBatch. It is created
			// even when no row is ticked, so the batch is always non-null at the save step.
			if (nBatch == null)
			{
				// A batch created here takes the operating date, not matchDate, and has source PR,
				// which the save step below checks.
				nBatch = new NominalBatch("PR", "P", 1);
				nBatch.setDat(SystemInfo.getOperatingDate());
			}
			for(int row=0;row < thisTableModel.getRowCount();row++)
			{
				Object quantity = thisTableModel.getValueAt(row,6);
				Object cost = thisTableModel.getValueAt(row,7);
				Object deprec = thisTableModel.getValueAt(row, 8);
				Boolean match = (Boolean)thisTableModel.getValueAt(row, 9);

				// A blank depreciation cell counts as zero; any other non-BigDecimal value stops
				// the run with a diagnostic message and is rolled back through finally.
				if (deprec == null)
				{
					deprec = BigDecimal.ZERO; 
				}
				else if (!(deprec instanceof BigDecimal))
				{
					String message = "Invalid value for depreciation!";
					message += "\n deprec: " + deprec.toString();
					message += "\n " + deprec.getClass().getName();
					message += "\n reversing: " + reversing;
					message += "\n nBatch: " + nBatch;
					message += "\n thisSupplier: " + thisSupplier;
					message += "\n plantItemType: " + plantItemType;
					
					throw new JDataRuntimeException(message);
				}
				
					
								
				// Unticked rows are skipped; quantity and cost are cast without a null check,
				// which checkForErrors can catch beforehand.
				if (match.booleanValue() == true)
				{
					if(reversing)
					{
						ProcessReverseMatch currentProcess = new ProcessReverseMatch();
						currentProcess.setactualUnitCost((BigDecimal)cost);
						currentProcess.setDeprecation((BigDecimal)deprec);
						currentProcess.setQty((Integer)quantity);
						currentProcess.setRef(thisRef);
						// Both branches take the key from shadow column 0, the PlantCost ser, and
						// use the batch-wide ref, source and match date; only the forward match
						// also gets the supplier.
						currentProcess.setSer((Integer)thisTableModel.getShadowValueAt(row, 0));
						currentProcess.setSource(thisSource);
						currentProcess.setMatchDate(matchDate);
						
						// Each row starts its own named transaction while this one is open; a
						// failure on any row leaves success false here, so this transaction is
						// rolled back too.
						currentProcess.completeProcess(nBatch);
					}
					else
					{
						ProcessMatchPlantItem currentProcess = new ProcessMatchPlantItem();
						currentProcess.setactualUnitCost((BigDecimal)cost);
						currentProcess.setDeprecation((BigDecimal)deprec);
						currentProcess.setQty((Integer)quantity);
						currentProcess.setRef(thisRef);
						currentProcess.setSer((Integer)thisTableModel.getShadowValueAt(row, 0));
						currentProcess.setSource(thisSource);
						currentProcess.setMatchDate(matchDate);
						currentProcess.setSupplier(thisSupplier);
	
						currentProcess.completeProcess(nBatch);
					}
				}
				
			} // end for loop
			
		    try
		    {
		    	// Save and completion run only for source PR, which a batch created above has; a
		    	// batch from setBatch with another source is only updated.
		    	nBatch.updateNltrans();
		    	if(nBatch.getSource().equals("PR"))
		    	{
		    		nBatch.save();
		    		nBatch.CompleteBatch();
		    	}
		    }
		    catch(JDataUserException ex)
		    {
		    	// JDataUserException is rewrapped as unchecked; success stays false.
		    	throw new RuntimeException("Failed to save NominalBatch",ex);
		    }
		    
		    success = true;
		}
		finally 
		{
			DBConnection.commitOrRollback(transaction, success);
		} 
	}
	
	public AssetRegister getAssetRegister()
	{
		return assetRegister;
	}
	
	public void setAssetRegister( AssetRegister assetRegister)
	{
		this.assetRegister = assetRegister;
		dirty=true;
	}
	
	private void clearTableModel()
	{
		if (thisTableModel != null)
		{
			// Removing row 0 repeatedly empties the model; nothing happens when no model exists
			// yet.
			while(thisTableModel.getRowCount() > 0)
			{
				thisTableModel.removeDataRow(0);
			}
		}
	}
	
	/**
	 * Reversing lists cost records whose original quantity equals the invoiced quantity, showing
	 * invoice ref and supplier name together and the invoiced quantity. Matching lists records
	 * with quantity still to invoice, showing original minus invoiced.
	 */
	private void refreshTableModel()
	{
		clearTableModel();

		String sql = "";
		
		if ( reversing )
		{
			sql = "Select PC.reg, PD.desc1, PC.dat, PC.invoice_ref || ' : ' || S.nam, PC.qty_invoiced, PC.unit_cost, PC.ser , PC.pdesc , PC.unit_depn from pdesc as PD " +
			" join pcost as PC on ( PC.pdesc = PD.cod ) left outer join supplier as S on (PC.supplier = S.cod) where PC.original_qty = PC.qty_invoiced ";
		
			if (assetRegister != null)
			{
				// Text values go through quoted, dates through Helper.UK_FORMAT in double quotes,
				// and the operator through comparison; the unit cost is appended as BigDecimal
				// text.
				sql += " and PC.asset_reg = "+quoted(assetRegister.getCod());
			}
			
			if (getDateTo() != null)
			{
				sql += " and PC.dat <= \""+ie.galrirel.JData.Helper.UK_FORMAT.format(getDateTo())+"\"";
			}
			if (getDateFrom() != null)
			{
				sql += " and PC.dat >= \""+ie.galrirel.JData.Helper.UK_FORMAT.format(getDateFrom())+"\"";
			}
			if (getUnitCost() != null && getOperator() != null)
			{
				sql += " and PC.unit_cost "+comparison(getOperator())+" "+getUnitCost();
			}
			if (getPlantItemType() != null)
			{
				sql += " and PD.typ = "+ quoted(getPlantItemType().getSingleLetterRepresentation());
			}
			
			// The supplier filter exists only in the reversing branch; the matching query ignores
			// setSupplier.
			if (getSupplier() != null)
			{
				sql += " and PC.supplier = "+quoted(getSupplier());
			}
		}
		else
		{
			 sql = "Select PC.reg, PD.desc1, PC.dat, S.nam, PC.original_qty - PC.qty_invoiced, PC.unit_cost, PC.ser , PC.pdesc , PC.unit_depn  from pdesc as PD " +
					" join pcost as PC on ( PC.pdesc = PD.cod ) left outer join supplier as S on ( PC.supplier = S.cod )  where PC.pdesc = PD.cod and PC.original_qty <> PC.qty_invoiced ";
			
			if (assetRegister != null)
			{
				sql += " and PC.asset_reg = "+quoted(assetRegister.getCod());
			}
			if (getDateTo() != null)
			{
				sql += " and PC.dat <= \""+ie.galrirel.JData.Helper.UK_FORMAT.format(getDateTo())+"\"";
			}
			if (getDateFrom() != null)
			{
				sql += " and PC.dat >= \""+ie.galrirel.JData.Helper.UK_FORMAT.format(getDateFrom())+"\"";
			}
			if (getUnitCost() != null && getOperator() != null)
			{
				sql += " and PC.unit_cost "+comparison(getOperator())+" "+getUnitCost();
			}
			if (getPlantItemType() != null)
			{
				sql += " and PD.typ = "+ quoted(getPlantItemType().getSingleLetterRepresentation());
			}
		}
		
		ResultSet rs = Helper.executeQuery(sql);
		try 
		{
			while(rs.next())
			{
				Object[] rowData = new Object[11];					
				Object[] shadowData = new Object[1];
				
				rowData[0] = getTrimmedString(rs.getString(1));
				rowData[1] = getTrimmedString(rs.getString(2));
				rowData[2] = rs.getDate(3);
				rowData[3] = getTrimmedString(rs.getString(4));
				rowData[4] = new Integer(rs.getInt(5));
				rowData[5] = rs.getBigDecimal(6);
				// Qty to Match and Actual Cost start as copies of Qty Left and Unit Cost, so an
				// unedited ticked row matches everything left at the recorded cost; getInt gives 0
				// for a null quantity.
				rowData[6] = new Integer(rs.getInt(5));
				rowData[7] = rs.getBigDecimal(6);
				BigDecimal unit_depn = rs.getBigDecimal(9);
				// Null depreciation shows as 0.00; other values are rounded half up to two places,
				// 1.235 becoming 1.24.
				if (unit_depn == null)
					unit_depn = ie.galrirel.JData.Helper.ZERO.setScale(2,BigDecimal.ROUND_HALF_UP);
				rowData[8] = unit_depn.setScale(2,BigDecimal.ROUND_HALF_UP);
				rowData[9] = new Boolean(false);
				rowData[10] = getTrimmedString(rs.getString(8));
				shadowData[0] = new Integer( rs.getInt(7));
				
				thisTableModel.addDataRow(rowData,shadowData);
			}
		} catch (SQLException exc)
		{
			throw new JDataRuntimeException("Error occurred building unmatched table",exc);
		}
	}
	
	/**
	 * Same quoting as in ProcessMatchPlantItem: surrounding double quotes with inner quotes
	 * doubled.
	 */
	private static String quoted(Object value)
	{
		String text = String.valueOf(value);
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}
	
	private static String comparison(String operator)
	{
		// Accepts only the seven listed operators after trimming, so " >= " becomes ">=" and
		// anything else, such as like, throws.
		String op = operator.trim();
		if (op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<")
				|| op.equals("<=") || op.equals(">") || op.equals(">="))
		{
			return op;
		}
		throw new JDataRuntimeException("Invalid operator: " + operator);
	}
	
	private String getTrimmedString(String string)
	{
		// Null passes through unchanged.
		if (string == null)
		{
			return null;
		}
		else
		{
			return string.trim();
		}
	}
	
	public DCSTableModel buildTableModel()
	{
		if (thisTableModel == null)
		{
			thisTableModel = createTableModel();
		}
		
		if (dirty)
		{
			refreshTableModel();
		}
		return thisTableModel;
	}

	/**
	 * Returns the index of the first ticked row with a blank quantity or cost, or -1: ticked row 0
	 * complete and ticked row 2 missing cost gives 2. Unticked rows are ignored even when blank.
	 */
	public int checkForErrors()
	{
		for(int row=0;row < thisTableModel.getRowCount();row++)
		{
			Boolean match = (Boolean)thisTableModel.getValueAt(row, 9);
			if (match.booleanValue() == true)
			{
				Object quantity = thisTableModel.getValueAt(row,6);
				Object cost = thisTableModel.getValueAt(row,7);
				if(quantity == null || cost == null)
				{
					return row;
				}
			}
		}
		return -1;
	}
	
	public Date getDateFrom()
	{
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) 
	{
		this.dateFrom = dateFrom;
		dirty = true;
	}

	public Date getDateTo() 
	{
		return dateTo;
	}

	public void setDateTo(Date dateTo)
	{
		this.dateTo = dateTo;
		dirty = true;
	}

	public PlantItemType getPlantItemType()
	{
		return plantItemType;
	}

	/**
	 * Unlike the date and asset-register setters, does not set dirty.
	 */
	public void setPlantItemType(PlantItemType plantItemType)
	{
		this.plantItemType = plantItemType;
	}

	public BigDecimal getUnitCost()
	{
		return unitCost;
	}

	public void setTotal(BigDecimal aTotal)
	{
		total = aTotal;
	}
	
	public BigDecimal getTotal()
	{
		return total;
	}
	
	
	/**
	 * Fills blank quantity and cost cells of ticked rows with 0 and 0.00 before summing, so a
	 * later checkForErrors no longer flags those rows. The sum is cost times quantity per ticked
	 * row: 3 at 10.50 plus 1 at 4.00 gives 35.50.
	 */
	public BigDecimal getAmountAllocated()
	{
		BigDecimal currentAllocated = new BigDecimal(0);
		for(int i=0; i < thisTableModel.getRowCount();i++)
		{
			Boolean match = (Boolean)thisTableModel.getValueAt(i, 9);
			if(match.booleanValue() == true)
			{
				Object anItem = thisTableModel.getValueAt(i,6);
				if (anItem == null)
				{
					thisTableModel.setValueAt(new Integer(0),i,6);
				}
				anItem = thisTableModel.getValueAt(i,7);
				if (anItem == null)
				{
					thisTableModel.setValueAt(BigDecimal.valueOf(0,2),i,7);
				}
					
				Integer quantity = (Integer)thisTableModel.getValueAt(i, 6);
				BigDecimal cost = (BigDecimal)thisTableModel.getValueAt(i, 7);
				currentAllocated = currentAllocated.add(cost.multiply(new BigDecimal(quantity.intValue())));
			}
		}
		return currentAllocated;
	}
	
	public BigDecimal getAmountRemaining()
	{
		// With no total set, returns Helper.ZERO without computing the allocation, so blank cells
		// stay blank.
		if(total != null)
		{
			return total.subtract(getAmountAllocated());
		}
		else
		{
			return ie.galrirel.JData.Helper.ZERO;
		}
	}
	
public String getOperator()
{
	return operator;
}

public String getSupplier()
{
	return thisSupplier;
}

public void setSupplier(String aSupp)
{
	thisSupplier = aSupp;
}

public String getRef()
{
	return thisRef;
}

public void setRef(String aStr)
{
	thisRef = aStr;
}

public String getSource() 
{
	return thisSource;
}

public void setSource(String aStr)
{
	thisSource = aStr;
}
	
	
	/**
	 * Neither value sets dirty; the unit-cost filter applies only when both are non-null.
	 */
	public void setOperatorAndUnitCost(String operator, BigDecimal unitCost)
	{
		this.operator = operator;
		this.unitCost = unitCost;
	}
}
