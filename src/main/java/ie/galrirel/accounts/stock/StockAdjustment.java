/*
 * Posts a depot's list of StkAdjWebDetail lines in one database transaction. UpdateComplete first
 * runs isValidated when validationRequired is set, then inserts a stock header. For each line with
 * a non-zero change it updates the stock row's physical quantity, recomputes the product type's
 * stock value and inserts a stock movement linked to that header. Negative changes are then
 * allocated against the product type's free stock movements through handleStockMovements. When
 * takeSnapshot is set, a freeze header and one freeze detail per line record the quantities after
 * the adjustment. Listeners receive status text as "note" and a percentage as "progress".
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.accounts.stocktake.StockFreezeDetail;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;
import ie.torletec.dao.StkAdjAllocation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class StockAdjustment
{
	private static final Logger logger = Logger.getLogger(StockAdjustment.class);

	private PropertyChangeSupport support = new  PropertyChangeSupport(this);

	/**
	 * Depot code; it is written to the header's depot, the stock row's location and both depot
	 * columns of each movement.
	 */
	private int mi_Depot;
	/**
	 * Filled only by setDepot, so it stays "" when the depot comes from a constructor.
	 */
	private String ms_DepotName = "";
	/**
	 * Date text: the Date constructors format it as dd/MM/yyyy. It becomes the header's
	 * effective_date and each movement's date_entered.
	 */
	private String ms_DateReceived;
	/**
	 * Written to the header's movement_ref; stays 0 when the String-reference constructor is used.
	 */
	private int mi_Reference;
	/**
	 * Checked by isValidated only; the header's operator column takes
	 * SystemInfo.OPERATOR_LOGGED_IN instead.
	 */
	private int mi_Operator;
	/**
	 * Created only by the no-argument constructor; the Date constructors leave it null.
	 */
	private NoteDB mobj_Note;
    /**
     * Zero means no note column is set on the header.
     */
    private int noteNumber = 0;
     
	/**
	 * Holds StkAdjWebDetail elements; both loops cast each element to that type.
	 */
	private List lstAdjustments;
    private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    
    /**
     * When non-null, it is copied to every movement's trans_ref.
     */
    private String reference;
    
    /**
     * Only the no-argument constructor leaves this true; the Date constructors turn validation off
     * for UpdateComplete.
     */
    private boolean validationRequired = true;
    
    private boolean takeSnapshot;
    
	public StockAdjustment()
	{
		// New adjustments built this way start empty and are validated before posting.
		lstAdjustments = new Vector();
        mobj_Note = new NoteDB();
	}
    
	public StockAdjustment(Date date, int reference, int depot, Collection adjustments, int operator)
	{
		// The collection must be a List, or the cast fails; the caller's list object itself is
		// used and later loses the processed lines.
		this.lstAdjustments = (List)adjustments;
        this.ms_DateReceived = formatter.format(date);
        this.mi_Reference = reference;
        this.mi_Depot = depot;
        this.mi_Operator = operator;
        validationRequired = false;
	}
    
    public StockAdjustment(Date date, String reference, int depot, Collection adjustments, int operator)
    {
        this.lstAdjustments = (List)adjustments;
        this.ms_DateReceived = formatter.format(date);
        this.mi_Depot = depot;
        this.mi_Operator = operator;
        this.reference = reference;
        validationRequired = false;
    }
    
	/*
	*	Removes all detail items from the list
	*/	
	public void clearList()
	{
		// A fresh Vector replaces the field, so a list handed to a constructor keeps its own
		// contents.
		lstAdjustments = new Vector();
	}
	/*
	*	Returns the list of adjustment details
	*/
	public List StockAdjWebDetailList()
	{
		return lstAdjustments;
	}
	/*
	*	Returns the Notes object associated with the adjustment
	*/
	public NoteDB Note()
	{
		return mobj_Note;
	}
    /*
    *   Sets the number of a note from the notes table to attach to the stock header.
	*	The Notes object can still be accessed using Note() and used as normal.
    */
    public void setNote( int aNote )
    {
        this.noteNumber = aNote;
    }
    public int getNote()
    {
        return noteNumber;
    }   
    
	public int getDepot()
	{
		return mi_Depot;
	}
	/*
	*	Sets the Depot property, automatically retrieves the correct
	*	depot name for the number supplied
	*/
	public void setDepot( int aiDepot )
	{
		try
		{
			// The code is cast to short before lookup; on a miss the given code is kept and the
			// name shows placeholder text.
			Depot myDepot = Depot.findbyPK(new Short((short)aiDepot));
			this.mi_Depot = myDepot.getCod(); 
			this.ms_DepotName = myDepot.getDescr();
		}
		catch (JDataNotFoundException jnf)
		{
			this.mi_Depot = aiDepot;
			this.ms_DepotName = "Invalid Depot Number";
		}
	}
	

	public String getDepotName()
	{
		return ms_DepotName;
	}

	public String getDateReceived()
	{
		return ms_DateReceived;
	}

	public void setDateReceived( String asDateReceived )
	{
		ms_DateReceived = asDateReceived;
	}

	public int getReference()
	{
		return mi_Reference;
	}

	public void setReference( int aiReference )
	{
		mi_Reference = aiReference;
	}

	public int getOperator()
	{
		return mi_Operator;
	}

	public void setOperator( int aiOperator )
	{
		mi_Operator = aiOperator;
	}
    
    /**
     * Check whether the stock adjustment is valid
     */
    public boolean isValidated()
    {
        // The old value is null, so PropertyChangeSupport always delivers this event.
        support.firePropertyChange("note", null, "Validating adjustments...");
        
        HashMap map = null;
        Integer i = null;

//		Check the depot number
        map = new HashMap();
		i = new Integer(getDepot());
		map.put("cod",i);
        
        Depot dep = null;
        try
        {
            // A missing depot throws a RuntimeException rather than returning false.
            dep = Depot.findbyPK( new Short((short)getDepot()) );
        }
          catch (JDataNotFoundException d)
        {
            throw new RuntimeException( "Error loading depot", d );
        }
        
        dep = null;
        

//		Check the operator number
        Operator op = null;
        try
        {
            // A missing operator makes the whole adjustment invalid.
            op = Operator.findbyPK( (short)getOperator() );
        }
          catch (JDataNotFoundException d)
        {
            return false;
        }
        op = null;

//		Check the date received
        if ("".equals(getDateReceived()))
            return false;
            
//		Check the details
        Iterator it = lstAdjustments.iterator();
        StkAdjWebDetail sawDetail = null;
        int ctr = 0;
        
        // Each line's PLU must load a ProductTypeDB; the first failure returns false, and an empty
        // list validates as true.
        while (it.hasNext())
        {
            sawDetail = (StkAdjWebDetail)it.next();
            
//			Check its existence on the table
            map = new HashMap();
            map.put("plu", sawDetail.getProductTypePLU());
            ProductTypeDB pt = null;
            try
            {
                pt = new ProductTypeDB( map );
            }
              catch (DCException d)
            {
                return false;
            }
            pt = null;
            
            ctr++;
            logger.info( "line " + ctr + " has valid pt and qty" );
        }
            
        map = null;
        i = null;
        dep = null;
        op = null;
        sawDetail = null;

        return true;
    }
    
	public boolean UpdateComplete()
	{
        // Adjustments built with the Date constructors skip this check entirely.
        if ( validationRequired && !(isValidated()) )
            return false;
           
		HashMap map = null;
		Integer i = null;
		int stkHeadNusk = 0;

		StockHeaderDB stkHead = null;

        List processed = new Vector();
        // The same transaction name is passed to both commitOrRollback calls below; all header,
        // stock, product, movement and freeze writes fall inside it.
        DBConnection.startTransaction("stkAdjustment");
        boolean success = false;
        try
        {
        try
        {
//			Create the stock header record
			stkHead = new StockHeaderDB();
			// The serial read after insert becomes stkHeadNusk, which every movement stores in
			// stk_header.
			stkHead.setInteger("nsuk", 0);
			stkHead.setColumn("effective_date",ms_DateReceived);
			stkHead.setColumn("timestamp", DCSUtils.getTimeStamp());		
			// The header uses the neutral type 25; each movement later gets the signed type 3 or
			// 12.
			stkHead.setInteger("movement_type",StockMovementType.STOCK_ADJUSTMENT.intValue());
            stkHead.setInteger("movement_ref", mi_Reference);
			stkHead.setInteger("operator", SystemInfo.OPERATOR_LOGGED_IN);
			stkHead.setInteger("depot", mi_Depot);
            if ( this.noteNumber != 0 )
                stkHead.setInteger("note", noteNumber);
            java.sql.Date dt = (ie.galrirel.accounts.sales.DparamsDB.getCurrentPeriod()).getSQLDate();
            stkHead.setDate("period", dt );
            System.out.println(stkHead.getDate("period"));
			stkHead.insert();
			stkHeadNusk = stkHead.getSerial();

			// Always constructed, but saved only for a snapshot; it is saved before the loop,
			// whose details take its getNsuk().
			ie.galrirel.accounts.stocktake.StockFreeze stkFreezeHdr = new ie.galrirel.accounts.stocktake.StockFreeze();
			
			if (isTakeSnapshot())
			{
				stkFreezeHdr.setDescription("Stock Adj Freeze");
				stkFreezeHdr.setEomInteger(2);
				stkFreezeHdr.setOperatorId(SystemInfo.getOperator().getCod());
				stkFreezeHdr.setSalesPeriod(Dparams.getCurrentPeriod().getDate());
				stkFreezeHdr.setTimestamp(new Date());
				try 
				{
					stkFreezeHdr.save();
				} 
				catch (JDataUserException jerr)
				{
					throw new RuntimeException("Failed to save Stock Adjustment", jerr);
				}
			}
			
			Iterator it = lstAdjustments.iterator();
            
            int size = lstAdjustments.size();
            int ctr = 1;
            // Float division: with 4 lines, unit is 25 and the loop reports 0, 25, 50 and 75. An
            // empty list gives Infinity without error, and the loop never runs.
            float unit = 100F / size;
            float progress = 0F;
            
			while (it.hasNext())
			{
                support.firePropertyChange("note", null, "Processing adjustment " + ctr + " of " + size);
                // With the int overload, an event whose old and new values are equal is not
                // delivered, so the first report of 0 is dropped.
                support.firePropertyChange("progress", 0, (int)progress);
                
                // ctr starts at 1, so the note read "1 of size" before this increment.
                ctr++;
                progress += unit;
                
				StkAdjWebDetail sawDetail = (StkAdjWebDetail)it.next();

//				Update the stock record quantity
				map = new HashMap();
                
				map.put("product_type", new Integer(sawDetail.getProductTypeNsuk()));
				map.put("location", new Integer(mi_Depot));
				StockDB stk;
				 try
                {
					// When no stock row exists for this product type and depot, one is inserted
					// with zero quantities and then re-read with the same key map.
					stk = new StockDB( map );
				}
				  catch (DCException d)
				{
					stk = new StockDB();	
					stk.setInteger("nsuk", 0);
					stk.setInteger("product_type", sawDetail.getProductTypeNsuk());
					stk.setInteger("location", mi_Depot);
					stk.setDouble("qty_physical", 0.0);
					stk.setDouble("qty_allocated", 0.0);
					stk.setDouble("qty_onorder", 0.0);
					stk.setDouble("qty_onhire", 0.0);
					stk.insert();
					stk = new StockDB( map );			
				}			
   				// Freeze details are written before the zero-change check, so unchanged lines also
   				// get one, holding getQtyAfter.
   				if (isTakeSnapshot())
				{
					StockFreezeDetail detail = new StockFreezeDetail();
					detail.setDescription("Stock Adj Freeze");
					detail.setLocation(mi_Depot);
					detail.setProductTypeId(sawDetail.getProductTypeNsuk());
					
					//lookup the product type obj
					ProductType p = ProductType.findbyPK(sawDetail.getProductTypeNsuk());
					Stock myStock = Stock.findbyLocationPT(mi_Depot, p.getNsuk());
					
					if (p != null) detail.setPlu(p.getPlu());
					
					detail.setStkFreezeHdrId(stkFreezeHdr.getNsuk());
					detail.setQty(new BigDecimal(sawDetail.getQtyAfter()));
					detail.setUnitCost(p.getCurrCostPrice());
					detail.setQtyOnhire(myStock.getQtyOnhire());
					try 
					{
						detail.save();
					} 
					catch (JDataUserException jerr)
					{
						throw new RuntimeException("Failed to save Stock Adjustment detail Freeze", jerr);
					}
				}

                // Zero-change lines get no stock, product or movement write and are never added to
                // processed.
                if ( sawDetail.getQtyChange() == 0.0 )
                    continue;

                
				double value = stk.getDouble("qty_physical");
				// For example, 10 on hand with a change of -3 becomes 7.
				value += sawDetail.getQtyChange();
				stk.setDouble("qty_physical", value);
				stk.update();
				stk = null;

//				Update the product record stock level field
				map = new HashMap();
				map.put("nsuk", new Integer(sawDetail.getProductTypeNsuk()));
				ProductTypeDB pt = new ProductTypeDB( map );
                BigDecimal	ldbl_UnitCost = null;
                // Read after stk.update(), so the total includes this line's change; for example,
                // 12 units at 2.50 unit cost give a stock_value of 30.00.
                BigDecimal	bd_Calc = new BigDecimal(StockDB.getTotalPhysicalStock( pt.getInt("nsuk")) );
                bd_Calc = bd_Calc.multiply( pt.getBigDecimal("unit_cost") );
                ldbl_UnitCost = pt.getBigDecimal("unit_cost");
                pt.setBigDecimal("stock_value",bd_Calc);
                // The redundant flag is copied from the line's product type when the line carries
                // one.
                if ( sawDetail != null && sawDetail.getProductType() != null )
                    pt.setString("redundant", sawDetail.getProductType().getRedundant() );
				pt.update();
				pt = null;

 //				Insert the stock movement record
 				StockMovementDB stockmov = new StockMovementDB();
 				stockmov.setInteger("nsuk", 0);
 				stockmov.setInteger("product_type", sawDetail.getProductTypeNsuk());
 				Integer iadj = null;
 				map = new HashMap();
 				MovementTypeDB mt = null;
                // Only non-zero changes reach here, so a negative change always maps to type 3 and
                // a positive change to type 12.
                if ( sawDetail.getQtyChange() > 0.0 )
                    iadj = new Integer(StockMovementType.STOCK_ADJUSTMENT_POS.intValue());
                else
                    iadj = new Integer(StockMovementType.STOCK_ADJUSTMENT_NEG.intValue());
     			map.put("nsuk", iadj);
 				// The movement type row for the chosen type supplies the next movement_ref.
 				mt = new MovementTypeDB( map );
 				stockmov.setInteger("typ", iadj);
 				stockmov.setInteger("movement_ref", mt.getNextReference());
 				stockmov.setColumn("date_entered", ms_DateReceived);
 				stockmov.setColumn("timestamp", DCSUtils.getTimeStamp());
 				stockmov.setDouble("qty_physical", sawDetail.getQtyChange());
 				stockmov.setDouble("qty_allocated", 0.0);
 				stockmov.setDouble("qty_onorder", 0.0);
 				stockmov.setDouble("qty_onhire", 0.0);
 				stockmov.setInteger("depot_before", mi_Depot);
 				stockmov.setInteger("depot_after", mi_Depot);
 				// The product's current unit cost fills all three cost columns at scale 4, because
 				// an adjustment does not revalue stock.
 				stockmov.setBigDecimal("unitcost",ldbl_UnitCost,4);
 				stockmov.setBigDecimal("unitcost_before",ldbl_UnitCost,4);
 				stockmov.setBigDecimal("unitcost_after",ldbl_UnitCost,4);
 				stockmov.setColumn("period", DparamsDB.getCurrentPeriod().getSQLDate());
 				stockmov.setInteger("stk_header", stkHeadNusk);
                if ( reference != null )
                    stockmov.setColumn("trans_ref", reference);
                                    
 				stockmov.insert();
                // Runs after insert because allocation re-reads this movement by its serial;
                // positive changes return at once.
                handleStockMovements(BigDecimal.valueOf( sawDetail.getQtyChange() ), stockmov);

                //Mark this sawDetail for del as it has been processed
                    processed.add(sawDetail);
                    sawDetail = null;
                    // Processed lines are removed only after the commit, so after a commit the list
                    // holds only lines that were skipped.
                }
			// The freeze holds the quantities after the adjustment, so it is stamped after its
			// movements (the stock audit counts the movements from the freeze's time on).
			if (isTakeSnapshot())
			{
				stkFreezeHdr.setTimestamp(new Date());
				try
				{
					stkFreezeHdr.save();
				}
				catch (JDataUserException jerr)
				{
					throw new RuntimeException("Failed to save Stock Adjustment", jerr);
				}
			}
        }
		catch (DCException d)
		{
			// DCException is checked, so it is wrapped to reach the Throwable handler unchecked.
			throw new WrappedException(d);
		}
        }
        catch (Throwable e)
        {
            // roll back on any failure and pass the error on
            DBConnection.commitOrRollback("stkAdjustment", success);
            throw e;
        }

        success = true;
		stkHead = null;
		map = null;
		i = null;
		StockDB stk = null;
		ProductTypeDB pt = null;
		Object o = null;

        // Reached only when the whole loop finished, so every line's writes commit together.
        DBConnection.commitOrRollback("stkAdjustment", success);
        lstAdjustments.removeAll(processed);
		return true;
	}
    
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        support.addPropertyChangeListener(l);
    }

	
	public boolean isTakeSnapshot()
	{
		return takeSnapshot;
	}

	
	public void setTakeSnapshot(boolean takeSnapshot)
	{
		this.takeSnapshot = takeSnapshot;
	}


    /**
     * negative qtychange
     */
    private void handleStockMovements(final BigDecimal qty, final StockMovementDB origStockMovement)
    {
        // Zero or positive changes need no allocation.
        if ( qty.compareTo(BigDecimal.ZERO) >= 0)
        {
        	return;
        }
        
        BigDecimal remainingQty = qty.abs();
        BigDecimal availableQty = new BigDecimal(0);
                               
        // allocate the removed quantity against the product type's free stock movements
        List stkMovements = getMyProductType(origStockMovement.getInt("product_type")).getMyFreeStockMovements();
        for (Iterator iter = stkMovements.iterator(); iter.hasNext();)
        {
        	StockMovement stockMovement = (StockMovement) iter.next();
        	// remainingQty is set to Helper.ZERO when a movement covers it all, which ends the
        	// loop on the next pass.
        	if (remainingQty.equals(Helper.ZERO))
        	{
        		break;
        	}
        	
        	availableQty = stockMovement.getQtyPhysical().subtract(stockMovement.getQtyAllocated());
        	// Example: remaining 2 and available 5 allocate +2 on the free movement, -2 on the
        	// origin and an allocation row of -2.
        	if (availableQty.compareTo(remainingQty) > -1)
			{ 
        		// this movement covers the whole remaining quantity
        		updateStockMovementQtyAllocated(stockMovement, remainingQty);
                updateStockMovementQtyAllocated(origStockMovement, remainingQty.negate());
        		saveStkAdjAllocation(origStockMovement.getSerial(), stockMovement
        				, remainingQty.negate());
        		remainingQty = Helper.ZERO;
			}
        	else
        	{
        		// use up what is available on this movement and carry on
        		updateStockMovementQtyAllocated(stockMovement, availableQty);        		
    			// The origin movement is reduced by availableQty. Example: remaining 5 and
    			// available 3 allocate -3 here, and then -2 on the next movement.
    			updateStockMovementQtyAllocated(origStockMovement, availableQty.negate());		
    			saveStkAdjAllocation(origStockMovement.getSerial(), stockMovement
    					, availableQty.negate());
    			remainingQty = remainingQty.subtract(availableQty);
        	}
        }
    }

	private void updateStockMovementQtyAllocated(StockMovementDB stockMovementDB, BigDecimal qty) 
	{
        // The origin movement is re-read as a StockMovement by its serial, so its qty_allocated is
        // changed and saved through the same path as the free movements.
        StockMovement newOrigStockMovement = StockMovement.findbyPK(stockMovementDB.getSerial());
        updateStockMovementQtyAllocated(newOrigStockMovement, qty);
	}

	private void updateStockMovementQtyAllocated(StockMovement stockMovement, BigDecimal qty) 
	{
		try 
		{
			// Adds qty to the current allocation; a negative qty lowers it.
			stockMovement.setQtyAllocated(stockMovement.getQtyAllocated().add(qty));
			stockMovement.save();
		} 
		catch (JDataUserException ex) 
		{
			throw new RuntimeException("Failed to save stock movement qty_allocated ", ex );
		}
	}

	private void saveStkAdjAllocation(int iodetailId, StockMovement stockMovement, BigDecimal qty) 
	{
		try 
		{
			StkAdjAllocation stkAdjAllocation = new StkAdjAllocation();
			// Links the origin movement's serial to the affected movement's nsuk, with the
			// quantity stored as a negative amount.
			stkAdjAllocation.setIodetailId(iodetailId);
			stkAdjAllocation.setEffectedStkMntId(stockMovement.getNsuk());
			stkAdjAllocation.setQuantity(qty);
			stkAdjAllocation.save();
		} 
		catch (JDataUserException ex) 
		{
			throw new RuntimeException("Failed to save stk_adj_allocation ", ex );
		}		
	}
	
	private ProductType getMyProductType(int productTypeId)
	{
		return ProductType.findbyPK(productTypeId);
	}
}
