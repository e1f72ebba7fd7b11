/*
 * Matches plant disposals and plant costs against the unmatched table in three passes inside one
 * transaction. First, each unmatched disposal cross-reference adds its quantity to qty_sold on
 * unmatched rows with the same asset register, plant description and reg (or null reg). Next, each
 * plant cost uses up that sold quantity: it lowers qty_left and qty_sold and writes one matchxref
 * row per allocation, and any shortfall aborts the run. Last, each matched disposal reduces pcost
 * quantities, oldest date first. Queries are named mapped statements that are registered once and
 * rebound on each call.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class MatchElliots 
{
	/**
	 * Each query shape has a WITH_REG and a NO_REG name because a null reg needs "is null" rather
	 * than a bound parameter, and each SQL text must be registered under its own name.
	 */
	private static final String MS_UNMATCHED_WITH_REG = "matchelliots.getUnmatchedWithReg";
	private static final String MS_UNMATCHED_NO_REG   = "matchelliots.getUnmatchedNoReg";
	private static final String MS_PCOST_WITH_REG     = "matchelliots.getPcostWithReg";
	private static final String MS_PCOST_NO_REG       = "matchelliots.getPcostNoReg";
	private static final String MS_SOLD_WITH_REG      = "matchelliots.getSoldWithReg";
	private static final String MS_SOLD_NO_REG        = "matchelliots.getSoldNoReg";

	public void completeProcess()
	{
		String transaction = "Process match elliots";
		// The finally block commits only if success was set at the end of the try. Any exception,
		// including a shortfall, therefore rolls back the updates of all three passes.
		DBConnection.startTransaction(transaction);
		boolean success = false;
	
		try
		{
			// First: Do like lines
			List allUnmatchedDisposals = Dispxref.getAllUnmatched();
			Iterator siiter = allUnmatchedDisposals.iterator();
			
			while (siiter.hasNext())
			{
				Dispxref currentDispxref = (Dispxref)siiter.next();
				Disposals currentDisposal = Disposals.findbyPK(new Integer(currentDispxref.getDisposal()));
				
				String assetReg = currentDisposal.getAssetReg();
				String pDesc = currentDisposal.getPdesc();
				// reg stays null when the column is null, which selects the "reg is null" query
				// variant.
				String reg = null;
				
				if (!currentDisposal.isnullReg())
				{
					reg = currentDisposal.getReg();
				}
				
				int qtyRemaining = currentDispxref.getQty();

				ResultSet unmatchedRS = executeUnmatchedQuery(assetReg, reg, pDesc);
				
				// Allocation is greedy: each row takes min(free, remaining), where free is
				// qty_left - qty_sold and is above zero because of the query filter. For example,
				// a disposal of 5 against rows with 3 and 4 free adds 3, then 2. Any remainder
				// left when the rows run out is not carried over.
				while (unmatchedRS.next() && qtyRemaining > 0)
				{
					int currentAvail = unmatchedRS.getInt("qty_left") - unmatchedRS.getInt("qty_sold");
					
					int currentQty = 0;
					
					if (currentAvail < qtyRemaining)
					{
						currentQty = currentAvail;
					}
					else 
					{
						currentQty = qtyRemaining;
					}	
					
					System.out.println("update unmatched set qty_sold = qty_sold + " + currentQty + " where ser = " + unmatchedRS.getInt("ser"));
					Helper.executeUpdate("update unmatched set qty_sold = qty_sold + " + currentQty + " where ser = " + unmatchedRS.getInt("ser"));
					
					qtyRemaining = qtyRemaining - currentQty;
				}
			}
		
			// Second pass: each plant cost must be fully covered by sold quantity on matching
			// unmatched rows.
			List pCostList = PlantCost.getList();

			Iterator iter = pCostList.iterator();
			
			while (iter.hasNext())
			{
				PlantCost currentPCost = (PlantCost)iter.next();
				
				System.out.println("\nPCOST : " + currentPCost.getSer() + " : " + currentPCost.getQty() + " to match");
				
				int quantityToMatch = currentPCost.getQty();
				
				String assetReg = currentPCost.getAssetReg();
				String pDesc = currentPCost.getPdesc();

				String reg = null;
				if (!currentPCost.isnullReg())
					reg = currentPCost.getReg();
				
				// The sold query is the unmatched query with its filter swapped to qty_sold > 0,
				// so only rows that already hold sold quantity are candidates.
				ResultSet rs = executeSoldQuery(assetReg, reg, pDesc);
				
				while (quantityToMatch > 0 && rs.next())
				{
					UnmatchedPlant unmatched = UnmatchedPlant.findbyPK(new Integer(rs.getInt("ser")));

					System.out.println("\nUNMAT : " + unmatched.getSer() + " : ");
					
					int qsold = 0;
					
					// The step takes min(qty_sold, remaining) and removes it from both qty_left
					// and qty_sold, so qty_left - qty_sold stays unchanged. For example, a row at
					// 10/4 with a cost of 6 gives qsold 4, leaves the row at 6/0, and leaves 2 to
					// match on the next row.
					if (unmatched.getQtySold() > quantityToMatch)
					{
						qsold = quantityToMatch;
					}
					else
					{
						qsold = unmatched.getQtySold();
					}
					
					System.out.print(qsold + ", ");
					
					unmatched.setQtyLeft(unmatched.getQtyLeft() - qsold);
					unmatched.setQtySold(unmatched.getQtySold() - qsold);
					unmatched.save();
					
					// The values are positional, so matchxref's columns must be in the order
					// unmatched ser, pcost ser, quantity.
					String sqlMatchXRef = "insert into matchxref values (" + unmatched.getSer() + ", " + currentPCost.getSer() + ", " + qsold + ")";
					
					Helper.executeUpdate(sqlMatchXRef);
					
					quantityToMatch = quantityToMatch - qsold;
				}
			
				if (quantityToMatch > 0)
				{
					// Throwing here abandons the whole transaction, not just this cost, because
					// success is never set.
					throw new JDataRuntimeException("failed to match full quantity");
				}
			}
			
			// Third pass: matched disposals use up pcost quantity, oldest dat first by the query's
			// ordering. Any remainder once the costs run out is not carried over.
			List allMatchedDisposals = Dispxref.getAllMatched();
			Iterator siiter1 = allMatchedDisposals.iterator();
			
			while (siiter1.hasNext())
			{
				Dispxref currentDispxref = (Dispxref)siiter1.next();
				Disposals currentDisposal = Disposals.findbyPK(new Integer(currentDispxref.getDisposal()));
			
				String assetReg = currentDisposal.getAssetReg();
				String pDesc = currentDisposal.getPdesc();
				String reg = null;
				if (!currentDisposal.isnullReg())
					reg = currentDisposal.getReg(); 
				
				int qtyRemaining = currentDispxref.getQty();
				
				// Get the pcosts corresponding
				ResultSet pcostRS = executePCostQuery(assetReg, reg, pDesc);
				
				while (pcostRS.next() && qtyRemaining > 0)
				{
					int currentQty = 0;
					
				    if (pcostRS.getInt("qty") < qtyRemaining)
				    {
				    	currentQty = pcostRS.getInt("qty");
				    }
				    else
				    {
				    	currentQty = qtyRemaining;
				    }
				    
				    // Subtracts min(pcost qty, remaining) from that pcost row, located by its ser.
				    Helper.executeUpdate("update pcost set qty = qty - " + currentQty + " where ser = " + pcostRS.getInt("ser"));
				    
				    qtyRemaining = qtyRemaining - currentQty;
				}
			}	
			
			success = true;
		}
		catch (SQLException sql)
		{
			// SQL errors are wrapped unchecked, and the finally block still rolls back.
			throw new RuntimeException(sql);
		}
		catch (JDataUserException jdue)
		{
			throw new JDataRuntimeException("Error matching elliots", jdue);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	private ResultSet executeUnmatchedQuery(String assetReg, String reg, String pdesc)
	{
		String msName = (reg != null) ? MS_UNMATCHED_WITH_REG : MS_UNMATCHED_NO_REG;
		return executeBoundQuery(msName, generateUnmatchedQuery(assetReg, reg, pdesc), assetReg, reg, pdesc);
	}

	private ResultSet executeSoldQuery(String assetReg, String reg, String pdesc)
	{
		String msName = (reg != null) ? MS_SOLD_WITH_REG : MS_SOLD_NO_REG;
		// The swap depends on generateUnmatchedQuery keeping the exact text "UM.qty_left >
		// UM.qty_sold". Any change to that text leaves the original filter in place without an
		// error.
		String sql = generateUnmatchedQuery(assetReg, reg, pdesc).replace("UM.qty_left > UM.qty_sold", "UM.qty_sold > 0");
		return executeBoundQuery(msName, sql, assetReg, reg, pdesc);
	}

	private ResultSet executePCostQuery(String assetReg, String reg, String pdesc)
	{
		String msName = (reg != null) ? MS_PCOST_WITH_REG : MS_PCOST_NO_REG;
		return executeBoundQuery(msName, generatePCostQuery(assetReg, reg, pdesc), assetReg, reg, pdesc);
	}

	private ResultSet executeBoundQuery(String msName, String sql, String assetReg, String reg, String pdesc)
	{
		// A name is registered only once. On later calls the sql argument is ignored and only the
		// parameters are rebound, which is why each SQL shape needs a distinct name.
		if (!MappedStatement.isRegisteredMS(msName))
		{
			MappedStatement.registerMS(msName, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(msName);
		ms.setString("asset_reg", assetReg);
		ms.setString("pdesc", pdesc);
		// reg is bound only for the WITH_REG variants, whose SQL has a :reg parameter.
		if (reg != null)
		{
			ms.setString("reg", reg);
		}
		
		return Helper.executeQuery(ms);
	}
	
	/**
	 * Only reg affects the text. assetReg and pdesc are bound later as :asset_reg and :pdesc, not
	 * concatenated.
	 */
	private String generateUnmatchedQuery(String assetReg, String reg, String pdesc)
	{
		String result;
		
		if (reg != null)
		{
			result  = 	"select * " +
						"from unmatched UM " +
						"where UM.asset_reg = :asset_reg and " +
						"  UM.pdesc = :pdesc and " +
						"  UM.reg = :reg and " + 
						"  UM.qty_left > UM.qty_sold ";
		}
		else
		{
			result  = 	"select * " +
						"from unmatched UM " +
						"where UM.asset_reg = :asset_reg and " +
						"  UM.pdesc = :pdesc and " +
						"  UM.reg is null and " + 
						"  UM.qty_left > UM.qty_sold ";
		}
		return result;
	}

	/**
	 * Same shape as the unmatched query but over pcost, ordered by dat so that older costs are
	 * reduced first.
	 */
	private String generatePCostQuery(String assetReg, String reg, String pdesc)
	{
		String result;
		
		if (reg != null)
		{
			result  = 	"select * " +
						"from pcost PC " +
						"where PC.asset_reg = :asset_reg and " +
						"  PC.pdesc = :pdesc and " +
						"  PC.reg = :reg and " + 
						"  PC.qty > 0 " + 
						" order by PC.dat";
		}
		else
		{
			result  = 	"select * " +
						"from pcost PC " +
						"where PC.asset_reg = :asset_reg and " +
						"  PC.pdesc = :pdesc and " +
						"  PC.reg is null and " + 
						"  PC.qty > 0 " +
						" order by PC.dat";
		}
		return result;
	}
}
