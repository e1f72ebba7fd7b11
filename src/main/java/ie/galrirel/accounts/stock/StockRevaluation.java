package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A stock revaluation: changes of unit cost for product types, recorded as one stock header and a
 * revaluation movement (no quantity) per line, with the cost before and after.
 */
public class StockRevaluation
{
	private String ms_DateReceived = "";
	private int mi_Reference = 0;
	private int mi_Operator = 0;
	private int mi_Depot = SystemInfo.DEPOT_LOGGED_IN;
	private List lstDetails = new Vector();

	/**
	 * The live list of StkRevalWebDetail lines; callers add to it directly.
	 */
	public List StockRevalWebDetailList()
	{
		return lstDetails;
	}

	public String getDateReceived()
	{
		return ms_DateReceived;
	}

	/** The effective date, "yyyy-MM-dd". */
	public void setDateReceived(String asDateReceived)
	{
		ms_DateReceived = asDateReceived;
	}

	public int getReference()
	{
		return mi_Reference;
	}

	public void setReference(int aiReference)
	{
		mi_Reference = aiReference;
	}

	public int getOperator()
	{
		return mi_Operator;
	}

	public void setOperator(int aiOperator)
	{
		mi_Operator = aiOperator;
	}

	/** The depot revalued: the depot logged in unless set. */
	public int getDepot()
	{
		return mi_Depot;
	}

	public void setDepot(int aiDepot)
	{
		mi_Depot = aiDepot;
	}

	/**
	 * Writes the revaluation: a stock header and, for each line, a revaluation movement from the
	 * product type's current cost to the line's new cost. All or nothing.
	 * @throws DCException when a PLU is unknown or the database refuses a row
	 */
	public void UpdateComplete() throws DCException
	{
		final String transaction = "stockRevaluation";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			// A blank or missing date means today. Otherwise only the first ten characters are
			// parsed, so a time after the date is ignored. A shorter or malformed value throws
			// before anything is written, and success stays false.
			Date effective = ms_DateReceived == null || ms_DateReceived.trim().length() == 0
					? new Date() : java.sql.Date.valueOf(ms_DateReceived.trim().substring(0, 10));
			StockHeaderDB stkHead = new StockHeaderDB();
			stkHead.setInteger("nsuk", 0);
			stkHead.setDate("effective_date", effective);
			stkHead.setColumn("timestamp", java.sql.Timestamp.valueOf(DCSUtils.getTimeStamp()));
			stkHead.setInteger("movement_type", StockMovementType.STOCK_REVALUATION.intValue());
			stkHead.setInteger("movement_ref", mi_Reference);
			stkHead.setInteger("operator", mi_Operator);
			stkHead.setInteger("depot", mi_Depot);
			stkHead.setDate("period", DparamsDB.getCurrentPeriod().getSQLDate());
			stkHead.insert();
			// The serial exists only after the header is inserted, and every movement links to it,
			// so the header must go in first.
			int header = stkHead.getSerial();

			for (Iterator it = lstDetails.iterator(); it.hasNext();)
			{
				StkRevalWebDetail detail = (StkRevalWebDetail) it.next();
				ProductType pt;
				try
				{
					pt = ProductType.findbyPlu(detail.getProductTypePLU());
				}
				catch (JDataNotFoundException e)
				{
					DCException d = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
					d.setClassName(getClass().getName());
					d.setMethodName("UpdateComplete");
					d.setExtraInfo("plu " + detail.getProductTypePLU());
					throw d;
				}
				// A product type with no cost counts as cost zero before the revaluation.
				BigDecimal before = pt.getCurrCostPrice() == null ? BigDecimal.ZERO : pt.getCurrCostPrice();
				StockMovement move = new StockMovement();
				move.setProductType(pt.getNsuk());
				move.setTyp(StockMovementType.STOCK_REVALUATION.intValue());
				move.setDateEntered(effective);
				move.setTimestamp(new Date());
				// A revaluation changes cost only, so every quantity is zero and stock levels do
				// not move.
				move.setQtyPhysical(BigDecimal.ZERO);
				move.setQtyAllocated(BigDecimal.ZERO);
				move.setQtyOnorder(BigDecimal.ZERO);
				move.setQtyUninspected(BigDecimal.ZERO);
				move.setQtyOnhire(BigDecimal.ZERO);
				move.setQtyOncustorder(BigDecimal.ZERO);
				// The header uses mi_Depot, but each movement takes its own line's depot, narrowed
				// to short.
				move.setDepotBefore((short) detail.getDepot());
				move.setDepotAfter((short) detail.getDepot());
				move.setMovementRef(mi_Reference);
				move.setStkHeader(header);
				move.setUnitsell(BigDecimal.ZERO);
				// The unit cost and the cost after are both the line's new cost.
				move.setUnitcost(detail.getUnitCostChange());
				move.setUnitcostBefore(before);
				move.setUnitcostAfter(detail.getUnitCostChange());
				move.setPeriod(DparamsDB.getCurrentPeriod().getDate());
				move.save();
			}
			// This is reached only once every line is saved; any exception leaves it false so the
			// finally block does not commit.
			success = true;
		}
		catch (JDataUserException e)
		{
			DCException d = new DCException(DCSError.INSERT_ERROR.errorNumber(), DCSError.INSERT_ERROR.errorText());
			d.setOriginalException(e);
			throw d;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
}
