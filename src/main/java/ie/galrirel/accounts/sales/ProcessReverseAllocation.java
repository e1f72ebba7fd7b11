package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.AutoEmailSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reverses every allocation in which a sledger entry took part, on either side, in a single
 * transaction.
 */
public class ProcessReverseAllocation
{

    private ProcessReverseAllocation(){}

    /**
     * Reverse the allocations linked to the given sledger serial number
     * 
     * @param serial Sledger serial of the allocating or allocated transaction
     * @param aCustomer Customer to whom this applies
     */
    public static final void reverseAllocation(int serial, Customer aCustomer)
    {
    // The union removes duplicates, so an allocation where the serial appears on both sides is
    // reversed only once.
    String sql = "select allocation from sallocer where er = "+ serial +
                 " union select allocation from sallocee where ee = "+ serial;
    
    ResultSet rs = Helper.executeQuery(sql);
    
    DBConnection.startTransaction("reverseAllocation");
    boolean success = false;
    boolean reversed = false;
    try
    {
        while (rs.next())
        {
            int allocation = rs.getInt("allocation");
            
            // Out-of-balance allocations are skipped with a message and a log email, and the rest
            // are still processed.
            if(!SalesAllocation.isInBalance(allocation, aCustomer))
            {
                String msg = "Allocation is out of balance, cannot be reversed!";
                Helper.msgBoxI(null, msg, "Reversal Cancelled");        //Bring up Error Message     
            
                AutoEmailSupport.sendLogFile("ProcessReverseAllocation trying to Reverse Allocation.");        
                continue; //alloc is out of balance
            }
        
            SalesAllocation sa = SalesAllocation.findbyPK(new Integer(allocation));
            sa.reverseAndSave();
            reversed = true;
        }
        // This only becomes true after at least one reversal, so if every allocation is
        // skipped, or none is found, the transaction rolls back.
        success = reversed;//If no exceptions, commit
    }
    catch (SQLException a)
    {
        throw new RuntimeException(a);
    }
    finally
    {
        DBConnection.commitOrRollback("reverseAllocation",success);
    }
    
    }
}
