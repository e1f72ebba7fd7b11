/*
 * Changes the plant code of one single item inside a database transaction, moving its stock,
 * availability and cost records from the old code to the new one. A caller drives it through
 * propertyChange: named events set the single item, the target plant description and the change
 * date, and a "ProcessPlantCodeChange" event then runs the change. processPlantCodeChange
 * validates first, then runs processOldCode, processNewCode and createPhistoryPostings in that
 * order. The later steps read the pcost rows and the new single item that the earlier steps store
 * in fields. Observers receive results as the integer status constants.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.common.Period;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.PlantAvailability;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantHistory;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.PlantStock;
import ie.torletec.hire.SingleItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

public class ProcessChangePlantCode extends Observable implements PropertyChangeListener
{   
    /**
     * Target plant description; its cod becomes the new pdesc of both the single item and the
     * pcost row.
     */
    private PlantDesc thisPlantDesc = null;    
    /**
     * The item being moved, saved with the PLANTCODE_CHANGE status during processing; it is also
     * what getThisSingleItem returns.
     */
    private SingleItem thisOldSingleItem = null;   
    /**
     * Built by processNewCode and read by createPhistoryPostings; it keeps the last run's item
     * until a later run replaces it.
     */
    private SingleItem thisNewSingleItem = null;    
    /**
     * Found in processOldCode and left with qty 0; processNewCode clones its row, so
     * processOldCode has to run first.
     */
    private PlantCost thisOldPcost = null;
    private PlantCost thisNewPcost = null;
    /**
     * Used as the posting date of both history rows and to derive their sales period, so it must
     * be set before processing.
     */
    private Date thisDate = null;

    /**
     * Status codes passed as the notifyObservers argument: UPDATE_SUCCESS once the success flag is
     * true, the others when a check stops the change.
     */
    public static final int UPDATE_SUCCESS =      0;
    public static final int ITEM_ON_HIRE   =        1;
    public static final int SINGLE_ITEM_EXISTS   =  2;
    public static final int PCOST_ITEM_EXISTS   =   3;
    
    /**
     * The checks are separate ifs keyed on the event name, and names that match none of them are
     * ignored. SingleItem, PlantDesc and ChangeDate must arrive before ProcessPlantCodeChange,
     * because processing dereferences those fields.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if(evt.getPropertyName().equals("SingleItem"))
        {
            setThisSingleItem((SingleItem) evt.getNewValue());            
        }
        if(evt.getPropertyName().equals("PlantDesc"))
        {
            setThisPlantDesc((PlantDesc) evt.getNewValue());            
        }
        if(evt.getPropertyName().equals("ProcessPlantCodeChange"))
        {
            processPlantCodeChange();            
        }
        if(evt.getPropertyName().equals("ChangeDate"))
        {
            setThisDate((Date) evt.getNewValue());            
        }
    }
    
    public PlantDesc getThisPlantDesc() 
    {
        return thisPlantDesc;
    }

    public void setThisPlantDesc(PlantDesc thisPlantDesc) 
    {
        this.thisPlantDesc = thisPlantDesc;
    }

    /**
     * Returns the old single item given to setThisSingleItem, not the copy created under the new
     * code.
     */
    public SingleItem getThisSingleItem() 
    {
        return thisOldSingleItem;
    }

    public void setThisSingleItem(SingleItem thisSingleItem) 
    {
        this.thisOldSingleItem = thisSingleItem;
    }
    
    /**
     * Runs every step in one named transaction. On the early returns success stays false, so
     * commitOrRollback receives false; by then observers already have the refusal code instead of
     * UPDATE_SUCCESS. Any exception from a step, such as a missing availability or stock row in
     * processOldCode, is wrapped in a RuntimeException after the finally block has passed false.
     */
    private void processPlantCodeChange()
    {
        boolean success = false;
        String transaction = "ChangePlantCode";
        DBConnection.startTransaction(transaction);
        try
        {
            if (singleItemOnHire())
                return;
            
            if (singleOrPcostExist())
                return;
            
            processOldCode();  
            processNewCode();
            
            createPhistoryPostings();
            
            success = true;
        }
        catch (Exception rerr)
        {
            throw new RuntimeException(rerr);
        }
        finally
        {
            DBConnection.commitOrRollback(transaction, success);
        }
        // Observers are told of success only after the finally block has handed the transaction to
        // commitOrRollback with true.
        if (success == true)
        {
            setChanged();
            notifyObservers(UPDATE_SUCCESS);
        }
    }

    /**
     * Refuses the change when the item's status is anything but AVAILABLE. It also refuses when a
     * Chdetail row exists for the item's pdesc and cod, even though the status says available. A
     * null result and JDataNotFoundException both count as no such row.
     */
    private boolean singleItemOnHire()
    {
        // if the item is not available it cannot be changed
        if ( thisOldSingleItem.getStat() != PlantStatus.AVAILABLE )
        {
            notify(ITEM_ON_HIRE);
            return true;
        }
        
        Chdetail ch = null;
        try
        {       
            ch = Chdetail.findbyPdescReg(thisOldSingleItem.getPdesc(), thisOldSingleItem.getCod());
            // ch found so item already out
            if(ch == null)
            {
                return false;
            }
            else
            {
                notify(ITEM_ON_HIRE);
                return true;
            }
        }
        catch (JDataNotFoundException ex)
        {
            return false;
        }
    }

    /**
     * Checks the target code before anything is written: first for a singles row with the new
     * pdesc and the item's asset_reg and cod, then for any pcost rows with that same key. The
     * singles check comes first, so a clash on both reports only SINGLE_ITEM_EXISTS.
     */
    private boolean singleOrPcostExist()
    {
        if (singleCodeInUse(thisPlantDesc.getCod(), thisOldSingleItem.getAssetReg(), thisOldSingleItem.getCod()))
        {
            notify(SINGLE_ITEM_EXISTS);
            return true;
        }
        else
        {
            List pcolist = PlantCost.getPcostList(thisOldSingleItem.getAssetReg(), thisPlantDesc.getCod(), 
                    thisOldSingleItem.getCod(), PlantCost.Ordering.INVOICING_ORDER); 
            if (!pcolist.isEmpty())
            {
                notify(PCOST_ITEM_EXISTS);
                return true;
            }
        }

        return false;
    }
    
    private static final String MS_CHECK_EXISTS = "SingleItem.MS_CHECK_EXISTS";
    /**
     * Counts singles rows matching all three keys; the statement is registered on first use and
     * fetched by name afterwards. A count(*) query returns one row even when nothing matches, so
     * next() is called without checking its result, and any count above zero means the key is in
     * use.
     */
    private boolean singleCodeInUse(String pdesc, String asset_reg, String cod)
    {
        MappedStatement ms = null;
        if(!MappedStatement.isRegisteredMS(MS_CHECK_EXISTS))
        {
            String sql    ="Select count(*) from singles "
                       + "where cod = :cod and "
                       + "pdesc = :pdesc and "
                       + "asset_reg = :asset_reg";
            
            MappedStatement.registerMS(MS_CHECK_EXISTS, sql);
        }
        ms = MappedStatement.getRegisteredMS(MS_CHECK_EXISTS);
        
        ms.setString("cod", cod);
        ms.setString("asset_reg", asset_reg);
        ms.setString("pdesc", pdesc);
        
        ResultSet rs = Helper.executeQuery(ms.getPS());
        try
        {
            rs.next();
            return rs.getInt(1) != 0;
        }
        catch (SQLException sqle)
        {
            throw new JDataRuntimeException("Validation check for Single Item failed", sqle);
        }
    }
     
    /**
     * Observable only delivers to observers after setChanged, so each status notification sets it
     * first.
     */
    private void notify(int status)
    {
        setChanged();
        notifyObservers(status);
    }
    
    /**
     * Moves the item out of the old code. Its status becomes PLANTCODE_CHANGE and its pcost qty
     * goes to 0. The availability row (stat 1) and the stock row for its old pdesc and location
     * each drop by one, e.g. 3 to 2. These lookups have no not-found handling, so a missing pcost,
     * availability or stock row aborts the whole transaction.
     */
    private void processOldCode() throws JDataUserException
    {
        // change stat of the old single item to PLANTCODE_CHANGE
        thisOldSingleItem.setStat(PlantStatus.PLANTCODE_CHANGE);
        thisOldSingleItem.save();

        // Reduce pcost qty to 0
        thisOldPcost = PlantCost.findBySingleItem(thisOldSingleItem);
        if (thisOldPcost == null)
            throw new RuntimeException("No Pcost Row Found");

        thisOldPcost.setQty(0);
        thisOldPcost.save();
        
        // reduce pavail
        HashMap pavailmap = new HashMap();
        pavailmap.put("pdesc", thisOldSingleItem.getPdesc());
        pavailmap.put("location", thisOldSingleItem.getLocation());
        pavailmap.put("stat", new Integer(1));
        PlantAvailability pavail = PlantAvailability.findbyPK(pavailmap);
        pavail.setQty(pavail.getQty() - 1);
        pavail.save();
        
        // reduce pstock
        HashMap pstokmap = new HashMap();
        pstokmap.put("asset_reg", thisOldSingleItem.getAssetReg());
        pstokmap.put("pdesc", thisOldSingleItem.getPdesc());
        pstokmap.put("location", thisOldSingleItem.getLocation());
        PlantStock pstock = PlantStock.findbyPK(pstokmap);
        pstock.setQty(pstock.getQty() - 1);
        pstock.save();
    }
    
    /**
     * Recreates the item under the new code by cloning the old single item and old pcost rows and
     * changing only pdesc, so cod, asset_reg, location and the cost figures carry over. The cloned
     * pcost has qty 0 from processOldCode and is set to 1.
     */
    private void processNewCode() throws JDataUserException
    {                
        //Set the new key on the new single item. All other fields remain the same
        thisNewSingleItem = new SingleItem();
        thisNewSingleItem.getRow().cloneRowFrom(thisOldSingleItem.getRow());
        thisNewSingleItem.setPdesc(thisPlantDesc.getCod());
        // AVAILABLE matches the availability key used below, so the unit is counted as available
        // under the new code.
        thisNewSingleItem.setStat(PlantStatus.AVAILABLE);
        thisNewSingleItem.save();
        
        // New single item so new pcost
        thisNewPcost = new PlantCost();
        thisNewPcost.getRow().cloneRowFrom(thisOldPcost.getRow());
        thisNewPcost.setPdesc(thisPlantDesc.getCod());
        thisNewPcost.setQty(1);
        thisNewPcost.save();
        
        // increase pavail        
        PlantAvailability pavail = null;
        HashMap pavailmap = new HashMap();
        pavailmap.put("pdesc", thisNewSingleItem.getPdesc());
        pavailmap.put("location", thisNewSingleItem.getLocation());
        pavailmap.put("stat", new Integer(1));
        // When no availability row exists for the new code and location, one is created and saved
        // with qty 0, then raised to 1 below, so the count starts at one.
        try
        {
            pavail = PlantAvailability.findbyPK(pavailmap);
        }
        catch(JDataNotFoundException jerr)
        {
            pavail = new PlantAvailability();
            pavail.setLocation(thisNewSingleItem.getLocation());
            pavail.setPdesc(thisNewSingleItem.getPdesc());
            pavail.setStat(PlantStatus.AVAILABLE);
            pavail.setQty(0);
            pavail.save();
        }
        pavail.setQty(pavail.getQty() + 1);
        pavail.save();
        
        // increase pstock
        PlantStock pstock = null;
        HashMap pstokmap = new HashMap();
        pstokmap.put("asset_reg", thisNewSingleItem.getAssetReg());
        pstokmap.put("pdesc", thisNewSingleItem.getPdesc());
        pstokmap.put("location", thisNewSingleItem.getLocation());
        // Stock follows the same pattern: a missing row is created with qty and picked at 0, then
        // incremented to 1.
        try
        {
            pstock = PlantStock.findbyPK(pstokmap);
        }
        catch(JDataNotFoundException jerr)
        {
            pstock = new PlantStock();
            pstock.setAssetReg(thisNewSingleItem.getAssetReg());
            pstock.setLocation(thisNewSingleItem.getLocation());
            pstock.setPdesc(thisNewSingleItem.getPdesc());
            pstock.setPicked(0);
            pstock.setQty(0);
            pstock.save();
        }
        pstock.setQty(pstock.getQty() + 1);
        pstock.save();   
    }

    /**
     * Writes two history rows dated thisDate: a qty -1 posting against the old code and pcost,
     * then a qty +1 posting against the new ones. qtyLeft reads the pcost quantities after the
     * moves, so the old row records 0 and the new row 1. Unit cost and depreciation are posted as
     * absolute values on both rows.
     */
    private void createPhistoryPostings() throws JDataUserException
    {
        PlantHistory myPlantHistory = new PlantHistory();

        //add reverse posting for old pcost
        myPlantHistory.setAssetReg(thisOldSingleItem.getAssetReg());
        myPlantHistory.setPdesc(thisOldSingleItem.getPdesc());
        myPlantHistory.setReg(thisOldSingleItem.getCod());
        myPlantHistory.setQty(-1);
        myPlantHistory.setQtyLeft(thisOldPcost.getQty());
        myPlantHistory.setDat(thisDate);
        myPlantHistory.setSupp(thisOldPcost.getSupplier());
        myPlantHistory.setInvoiceRef(null);
        myPlantHistory.setLocation(thisOldSingleItem.getLocation());
        myPlantHistory.setSalesPeriod(new Period(thisDate).getDate());
        myPlantHistory.setTyp((short) 1);
        myPlantHistory.setDepot(thisOldSingleItem.getLocation());
        myPlantHistory.setCust(null);
        myPlantHistory.setUnitSell(null);
        myPlantHistory.setUnitPlondi(null);
        myPlantHistory.setUnitCost(thisOldPcost.getUnitCost().abs());
        myPlantHistory.setUnitDepn(thisOldPcost.getUnitDepn().abs());
        myPlantHistory.setPcost(thisOldPcost.getSer());

        myPlantHistory.save();
        
        // add new code pcost
        myPlantHistory = new PlantHistory();
        
        myPlantHistory.setAssetReg(thisNewSingleItem.getAssetReg());
        myPlantHistory.setPdesc(thisNewSingleItem.getPdesc());
        myPlantHistory.setReg(thisNewSingleItem.getCod());
        myPlantHistory.setQty(1);
        myPlantHistory.setQtyLeft(thisNewPcost.getQty());
        myPlantHistory.setDat(thisDate);
        myPlantHistory.setSupp(thisNewPcost.getSupplier());
        myPlantHistory.setInvoiceRef(null);
        myPlantHistory.setLocation(thisNewSingleItem.getLocation());
        myPlantHistory.setSalesPeriod(new Period(thisDate).getDate());
        myPlantHistory.setTyp((short) 1);
        myPlantHistory.setDepot(thisNewSingleItem.getLocation());
        myPlantHistory.setCust(null);
        myPlantHistory.setUnitSell(null);
        myPlantHistory.setUnitPlondi(null);
        myPlantHistory.setUnitCost(thisNewPcost.getUnitCost().abs());
        myPlantHistory.setUnitDepn(thisNewPcost.getUnitDepn().abs());
        myPlantHistory.setPcost(thisNewPcost.getSer());
        
        myPlantHistory.save();
    }

    public Date getThisDate() 
    {
        return thisDate;
    }

    public void setThisDate(Date thisDate) 
    {
        this.thisDate = thisDate;
    }
}
