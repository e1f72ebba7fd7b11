/*
 * Records a transfer of product stock between depots, built from a date received, an operator, an
 * optional note number and a list of StkTransWebDetail lines. isValidated checks the operator
 * exists and a date is present, then checks that each line has a known PLU, a nonzero quantity and
 * positive from and to depots. UpdateComplete runs that validation and then, inside one database
 * transaction, inserts a stock header and adjusts physical stock at both depots for each line. For
 * each line it also inserts a stock movement linked to the header and moves any listed serials to
 * the destination depot before committing. Callers fill the list returned by
 * StockTransWebDetailList before calling UpdateComplete.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class StockTransfer 
{
	
	private String ms_DateReceived;
	private int mi_Reference;
	private int mi_Operator;
	private NoteDB mobj_Note;

	/**
	 * Zero means no note; UpdateComplete writes the header's note column only when this is
	 * nonzero. It is separate from mobj_Note.
	 */
	private int noteNumber = 0;
	
	/**
	 * Holds StkTransWebDetail elements; both isValidated and UpdateComplete cast every element to
	 * that type.
	 */
	private List lstDetails = new Vector();
		
	/**
	 * Constructor for StockTransfer.
	 */
	public StockTransfer()
	{
		super();
		
		mobj_Note = new NoteDB();
		
	}
	
	public NoteDB Note()
	{
		return mobj_Note;
	}
	
	public void setNote(int aNote)
	{
		noteNumber = aNote;
	}
	
	public int getNote()
	{
		return noteNumber;
	}
	
	
	
	public void clearList()
	{
		// Replaces the list rather than emptying it, so a list obtained earlier from
		// StockTransWebDetailList keeps its old lines but is no longer the one used here.
		lstDetails = new Vector();
	}
	
	/**
	 * Returns the live list, so lines added to it by the caller are the ones validated and posted.
	 */
	public List StockTransWebDetailList()
	{
		return lstDetails;
	}


	
	public String getDateReceived()
	{
		return ms_DateReceived;
	}
	
	public void setDateReceived(String asDateReceived)
	{
		this.ms_DateReceived = asDateReceived;
	}

	
	public int getReference()
	{
		return mi_Reference;

	}
	
	public void setReference(int aiReference)
	{
		
		this.mi_Reference = aiReference;
	}
	
	public int getOperator()
	{
		
		return mi_Operator;
	}


	public void setOperator(int aiOperator)
	{
		this.mi_Operator = aiOperator;
	}

	/**
	 * Returns false at the first failed check. With an empty detail list only the operator and
	 * date are checked, so it returns true.
	 */
	public boolean isValidated() throws DCException
	{
		HashMap hm = null;
		ProductTypeDB pt = null;
		Integer i = null;
		Operator op = null;
		
		// Has operator number been supplied
		try
		{
			// The operator number is narrowed to short before lookup, so a value such as 70000
			// wraps to 4464; JDataNotFoundException means no such operator.
			op = Operator.findbyPK(new Short((short)getOperator()));
		}
		catch(JDataNotFoundException d)
		{
			return false;
		}
		op = null;
		System.out.println("VALID -> Operator");
		
		// Is there a date received
		if ("".equals(getDateReceived()))
		{
			return false;
		}
		System.out.println("VALID -> DateReceived");
		
		// Now check all the details
		Iterator it = lstDetails.iterator();
		StkTransWebDetail stwDetail = null;
		
		while (it.hasNext())
		{
			stwDetail = (StkTransWebDetail)it.next();
			
			// check the product is a valid product
			hm = new HashMap();
			hm.put("plu",stwDetail.getProductTypePLU());
			
			try
			{
				// Any DCException from the lookup by PLU makes the whole transfer invalid.
				pt = new ProductTypeDB(hm);
			}
			catch(DCException d)
			{
				return false;
			}
			pt = null;
			System.out.println("VALID -> Product Type");
			
			// Is there a non-zero qty change
			if (stwDetail.getQtyChange() == 0)
			{
				return false;
			}
			System.out.println("VALID -> Qty Changed");

			// Is there a from 
			if (stwDetail.getDepotFrom() <= 0 )
			{
				return false;
			}
			System.out.println("VALID -> From Details");

			// Is there a to
			if (stwDetail.getDepotTo() <= 0 )
			{
				return false;
			}
			System.out.println("VALID -> To Details");
			
			
		}
		
		hm = null;
		pt = null;
		i = null;
		op = null;
		stwDetail = null;
		
		return true;
	
	}
	
	/**
	 * Returns false without touching the database when validation fails, and true after commit;
	 * DCException and RuntimeException reach the caller.
	 */
	public boolean UpdateComplete()
	throws ie.galrirel.common.DCException
	{
		try
		{
			if (isValidated() == false)
		    {
			  return false;
		    }
		
			HashMap hm = null;
			StockDB stk;
			ProductTypeDB pt = null;
			StockMovementDB stockmov;
			Integer i = null;
			double dTmp;
			int stkHeadNusk = 0;		
			StockHeaderDB stkHead = null;
			
			
			
			// Header, stock rows, movements and serials share this transaction; each failure path
			// below calls rollback before rethrowing.
			ConnectDB.startTransaction();
			
			// ------------------------------------------------ //
			// Create the header ( this links all the individual details together as one transaction)
			stkHead = new StockHeaderDB();
			stkHead.setInteger("nsuk", 0);
			stkHead.setColumn("effective_date", ms_DateReceived);
			stkHead.setColumn("timestamp", DCSUtils.getTimeStamp());
			stkHead.setInteger("movement_type", StockMovementType.STOCK_TRANSFER.intValue());
			stkHead.setColumn("movement_ref", "-1"); // No reference
			// Operator and depot come from the logged-in values in SystemInfo, not from
			// mi_Operator, which is only used in validation.
			stkHead.setInteger("operator", SystemInfo.OPERATOR_LOGGED_IN);
			stkHead.setInteger("depot", SystemInfo.DEPOT_LOGGED_IN);
			Period current = Dparams.getCurrentPeriod();
			stkHead.setColumn("period", current.getSQLDate());
			if (noteNumber != 0)
			{
				stkHead.setInteger("note", noteNumber);
			}
			try
			{
				stkHead.insert();
				// The header key is read back after insert and stored on every movement through
				// stk_header.
				stkHeadNusk = stkHead.getSerial();
			}
			catch (DCException d1)
			{
				ConnectDB.rollback();
				throw d1;
			}
			// ------------------------------------------------ //
			
			// Iterate round the details and update the stock
			Iterator it = lstDetails.iterator();
			while (it.hasNext())
			{
				StkTransWebDetail stwDetail = (StkTransWebDetail)it.next();
				
				/*
				 * If from/to equal each other, then there should be no stock update.
				 * The transfer is there more so that the operator can label items relating to a
				 * specific serial number. 
				 * NOTE -- The stock movement will be created regardless, which will be 
				 * NOTE -- inconsistent with the stock figures.
				 */
				if (stwDetail.getDepotFrom() != stwDetail.getDepotTo())
				{
					// Update the from stock level
					hm = new HashMap();
					hm.put("product_type",new Integer(stwDetail.getProductTypeNsuk()));
					hm.put("location",new Integer(stwDetail.getDepotFrom()));
					try
					{
						// Looks up the stock row by product type and location. If the lookup
						// fails, a zeroed row is inserted and reread, so the update applies to a
						// stored row.
						stk = new StockDB(hm);
					}				
					catch (DCException d)
					{
						// Create the stock db
						stk = new StockDB();
						stk.setInteger("nsuk",0);
						stk.setInteger("product_type",stwDetail.getProductTypeNsuk());
						stk.setInteger("location",stwDetail.getDepotFrom());
						stk.setDouble("qty_physical",0.00);
						stk.setDouble("qty_allocated",0.00);
						stk.setDouble("qty_onorder",0.00);
						stk.setDouble("qty_onhire",0.00);
						try
						{
							stk.insert();
							stk = new StockDB(hm);
						}				
						catch (DCException d1)
						{
							ConnectDB.rollback();
							throw d1;
						}
					}
					try
					{
						dTmp = stk.getDouble("qty_physical");
						// No lower bound is applied: 2 on hand minus a transfer of 5 leaves -3.
						dTmp -= stwDetail.getQtyChange();
						stk.setDouble("qty_physical",dTmp);
						stk.update();	
						stk = null;
					}
					catch (DCException d1)
					{
						ConnectDB.rollback();
						throw d1;
					}
	
					// Update the to stock level
					hm = new HashMap();
					hm.put("product_type",new Integer(stwDetail.getProductTypeNsuk()));
					hm.put("location",new Integer(stwDetail.getDepotTo()));
					try
					{
						// Same find-or-create step as for the from depot. A depot with no row for
						// the product starts at 0, so receiving 3 leaves 3.
						stk = new StockDB(hm);
					}				
					catch (DCException d)
					{
						// Create the stock db
						stk = new StockDB();
						stk.setInteger("nsuk",0);
						stk.setInteger("product_type",stwDetail.getProductTypeNsuk());
						stk.setInteger("location",stwDetail.getDepotTo());
						stk.setDouble("qty_physical",0.00);
						stk.setDouble("qty_allocated",0.00);
						stk.setDouble("qty_onorder",0.00);
						stk.setDouble("qty_onhire",0.00);
						try
						{
							stk.insert();
							stk = new StockDB(hm);
						}				
						catch (DCException d1)
						{
							ConnectDB.rollback();
							throw d1;
						}
					}
					try
					{
						dTmp = stk.getDouble("qty_physical");
						dTmp += stwDetail.getQtyChange();
						stk.setDouble("qty_physical",dTmp);
						stk.update();	
						stk = null;
					}
					catch (DCException d1)
					{
						ConnectDB.rollback();
						throw d1;
					}
				}

				/*
				 * Create the stock movement 
				 */
				stockmov = new StockMovementDB();
				stockmov.setInteger("nsuk",0);
				stockmov.setInteger("product_type", stwDetail.getProductTypeNsuk());
				
				Integer iadj = null;

				// Get the next reference for the transfer movement type
				MovementTypeDB mt = null;
				hm = new HashMap();
				// Each detail line does its own MovementTypeDB lookup, so each movement gets the
				// next reference for the stock transfer type.
				iadj = new Integer(StockMovementType.STOCK_TRANSFER.intValue());
				hm.put("nsuk",iadj);
				try
				{
					mt = new MovementTypeDB(hm);
					stockmov.setInteger("typ", iadj);
					stockmov.setInteger("movement_ref", mt.getNextReference());
				}				
				catch (DCException d)
				{
					ConnectDB.rollback();
					throw d;
				}
				
								
				stockmov.setColumn("date_entered", ms_DateReceived);
				stockmov.setColumn("timestamp", DCSUtils.getTimeStamp());
				// The full quantity is recorded, with depot_before and depot_after giving the
				// route even when both depots match.
				stockmov.setDouble("qty_physical", stwDetail.getQtyChange());
				stockmov.setDouble("qty_allocated", 0);
				stockmov.setDouble("qty_onorder", 0);
				stockmov.setDouble("qty_onhire", 0);
				stockmov.setInteger("depot_before", stwDetail.getDepotFrom());
				stockmov.setInteger("depot_after", stwDetail.getDepotTo());
				stockmov.setDouble("unitcost",0.00);
				stockmov.setDouble("unitcost_before",0.00);
				stockmov.setDouble("unitcost_after",0.00);
				stockmov.setColumn("period",Dparams.getCurrentPeriod().getSQLDate());
				
				stockmov.setInteger("stk_header", stkHeadNusk);				
				
				System.out.println(stockmov.toString());
				
				try
				{
					stockmov.insert();
				}
				catch (DCException d2)
				{
					ConnectDB.rollback();
					throw d2;	
				}

				// Finally - if any serials have an impact on this, then update them
				try
				{
					// Each serial's location is narrowed to short and saved. A JDataUserException
					// rolls back and is rethrown wrapped in JDataRuntimeException.
					List serials = stwDetail.getSerials();
					Iterator iter = serials.iterator();
					while(iter.hasNext())
					{
						PtSerial currentSerial = (PtSerial)iter.next();
						currentSerial.setLocation((short)stwDetail.getDepotTo());
						currentSerial.save();
					}
				}
				catch(JDataUserException jdue)
				{
					ConnectDB.rollback();
					throw new JDataRuntimeException("Error updating serials", jdue);
				}
				

				stwDetail = null;				
			}		
			
			// Tidy
			stkHead = null;
			hm = null;
			i = null;
			stk = null;
			pt = null;
			stockmov = null;

			// Update the database
			ConnectDB.commit();

		}
		catch (Throwable t)
		{
			// Any other Throwable is not rethrown, so control reaches the return of true below.
			if (t instanceof ie.galrirel.common.DCException)
			{
				throw (ie.galrirel.common.DCException)t;
			}
			if (t instanceof RuntimeException)
			{
				throw (RuntimeException)t;
			}
		}

		return true;
	}

	
}
