/*
 * Runs the sales month-end. Credit notes and then invoices are completed for the current period,
 * stock is optionally frozen and the analysis procedures run. Then, in one transaction, the ledger
 * procedure runs and dparams is advanced to the next period. Each stored-procedure wrapper calls a
 * procedure with no arguments and treats 0 in the first column of the first row as success. Any
 * other value, a null, an empty result or an SQLException becomes a JDataRuntimeException, which
 * stops every later step. closeDailyBatch is reached from outside only through POHCloseDailyBatch.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.LoggingPanel;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.DlgProgressMonitor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProcessSalesEOM
{

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private ProcessSalesEOM(){}

    /** 
       * Process end of month for sales
        */
	public static void ProcessEOM(LoggingPanel panel)
	{
		// Read once before anything advances the period and handed to both completion passes.
		Period myPeriod = Dparams.getCurrentPeriod();

		DlgProgressMonitor progressMonitor = new DlgProgressMonitor();
		// With cancel off, each completion pass runs to its end before the next step starts.
		progressMonitor.setCancelable(false);

		panel.addMessage("Completing credit notes...",false);
		progressMonitor.runNonThreaded(new ProcessCompleteCreditNotes(myPeriod));
		panel.addMessage(" done!");

		panel.addMessage("Completing invoices...",false);
		progressMonitor.runNonThreaded(new ProcessCompleteInvoices(myPeriod));
		panel.addMessage(" done!");

	panel.addMessage("Checking if stock in use...");
	// Runs only when stock is configured in use. generateStockFreeze's own period check stops a
	// second freeze for the same period.
	if(SystemConfiguration.isStockInUse())
	{
	   generateStockFreeze();
	}
		
		//Done outside the main transaction, so they are kept even if the upd of dparams fails
		panel.addMessage("End of month analysis...");
		// The analysis steps run in this order. The first one that fails throws, which skips the
		// rest and the whole transaction below.
		eomSanal();
		eomHanal();
		eomDanal();
		eomPutil();
		eomPcost();
	
		//Handle the rest in a big transaction, so we don't get an invalid dparams if this fails
		String transaction = "SalesEOM";
		DBConnection.startTransaction(transaction);//open sql transaction
		boolean success = false;
		try
		{
			panel.addMessage("End of month sledger...");
			// The ledger procedure's changes share the commit decision with the period update
			// below.
			eomSledger();
	
			Dparams dparams = Dparams.getInstance();
			// Re-read here rather than reusing myPeriod, then moved forward exactly one month.
			Period current = Dparams.getCurrentPeriod();
			Period boyPeriod = dparams.getBOYPeriod();
			current = current.addMonths(1);
			// When periodDifference reports 12 or more months between the new period and the year
			// start, the year start moves forward exactly 12 months, so one run never moves it
			// further.
			if (current.periodDifference(boyPeriod) >= 12)
			{
				boyPeriod = boyPeriod.addMonths(12);
			}
			//Update Dparams
			try
			{
				dparams.setPeriod(current.getDate());
				dparams.setBoyPeriod(boyPeriod.getDate());
				dparams.save();
			}
			catch(JDataUserException jerr)
			{   
				// Wrapped as unchecked. success stays false, so the finally block rolls back.
				throw new RuntimeException("Failed to update the dparams details ", jerr);
			}
			
			panel.addMessage("Updating dparams...");
			
			panel.addMessage("Finished!");
	
			success = true;
		}
		finally
		{
			// Commits only when every step above reached success = true, otherwise rolls back.
			DBConnection.commitOrRollback(transaction,success);
		}    
	}

    /*This is the sales eom procedure in compiled form
    */
    private static void eomSledger()
    {
	   PreparedStatement stat = null;
	   ResultSet rs = null;
		try
		{
			stat = Helper.prepareSP("{call eom_sledger()}");
		
			rs = stat.executeQuery();
			// Success needs a result, a first row and a non-null first column equal to 0. A
			// missing row and any other value both count as failure.
			if(rs != null && rs.next() && rs.getObject(1) != null)
			{
				int res = rs.getInt(1);
				if(res == 0)//Success
				    return;
				else
				    throw new JDataRuntimeException("Failed to update sledger");
			}
			else
			    throw new JDataRuntimeException("Failed to update sledger");
	    }
	    catch (SQLException exc)
		{   throw new JDataRuntimeException("Failed to update sledger", exc);   }
		finally
		{ Helper.killResultSetandStatement(rs); }
    }
    
    /** Closes the daily batch */
    private static void closeDailyBatch()
    {
	   PreparedStatement stat = null;
	   ResultSet rs = null;
		try
		{
		    // Follows the same result check as the other procedure calls, with the ci_eod
		    // procedure.
		    stat = Helper.prepareSP("{call ci_eod()}");
		    rs = stat.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)	//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to close daily batch");
		    }
		    else
			  throw new JDataRuntimeException("Failed to close daily batch");
	    }
	    catch (SQLException exc)
		{   throw new JDataRuntimeException("Failed to close daily batch", exc);    }
		finally
		{ Helper.killResultSetandStatement(rs); }
    }
    
    //UPDATES Plant Utilisation
    private static void eomPutil()
	{
		PreparedStatement stat = null;
		ResultSet rs = null;
		try
		{
		    // Updates plant utilisation using the same 0-means-success check.
		    stat = Helper.prepareSP("{call upd_putil()}");
	
		    rs = stat.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to update plant utilisation");
		    }
		    else
			  throw new JDataRuntimeException("Failed to update plant utilisation");
	    }
	    catch (SQLException exc)
		{ throw new JDataRuntimeException("Failed to update plant utilisation", exc); }
	    finally
		{ Helper.killResultSetandStatement(rs); }
	}
    
    //UPDATES Plant Cost
    private static void eomPcost()
	{
		PreparedStatement stat = null;
		ResultSet rs = null;
		try
		{
		    // Calls pcosteom with the same check, reporting failure with the plant utilisation
		    // message.
		    stat = Helper.prepareSP("{call pcosteom()}");
	
		    rs = stat.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to update plant utilisation");
		    }
		    else
			  throw new JDataRuntimeException("Failed to update plant utilisation");
	    }
	    catch (SQLException exc)
		{ throw new JDataRuntimeException("Failed to update plant utilisation", exc); }
	    finally
		{ Helper.killResultSetandStatement(rs); }
	}
    
    /*This is the sales eom procedure in compiled form
    */
    private static void eomSanal()
    {
	   ResultSet rs = null;
		try
		{
		    // The statement is kept local. Only the result set goes to the cleanup helper.
		    PreparedStatement ps = Helper.prepareSP("{call eom_sanal()}");
		    rs = ps.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to update sanal");
		    }
		    else
			  throw new JDataRuntimeException("Failed to update sanal");
	    }
	    catch (SQLException exc)
		{ throw new JDataRuntimeException("Failed to update sanal",exc); }
		finally
		{ Helper.killResultSetandStatement(rs); }
    }
    
    /*This is the sales eom procedure in compiled form
    */
    private static void eomDanal()
    {
	   PreparedStatement stat = null;
	   ResultSet rs = null;
		try
		{
		    stat = Helper.prepareSP("{call eom_danal()}");
	
		    rs = stat.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to update danal");
		    }
		    else
			  throw new JDataRuntimeException("Failed to update danal");
	    }
	    catch (SQLException exc)
		{   throw new JDataRuntimeException("Failed to update danal", exc); }
		finally
		{ Helper.killResultSetandStatement(rs); }
    }
    
    
    /** Updates hanal through a sql procedure */
    private static void eomHanal()
    {
	   // Prepared outside the try, so an error from prepareSP here propagates unwrapped.
	   PreparedStatement stat = Helper.prepareSP("{call eom_hanal()}");
	   ResultSet rs = null;
		try
		{	rs = stat.executeQuery();
		    if(rs != null && rs.next() && rs.getObject(1) != null)
		    {
			  int res = rs.getInt(1);
			  if(res == 0)//Success
			  {	 return;
			  }
			  else
				throw new JDataRuntimeException("Failed to update hanal");
		    }
		    else
			  throw new JDataRuntimeException("Failed to update hanal");
	    }
	    catch (SQLException exc)
		{ throw new JDataRuntimeException("Failed to update hanal",exc); }
		finally
		{ Helper.killResultSetandStatement(rs); }
    }
    
 public static void generateStockFreeze()
    {
 ResultSet rs = null;
 // A count query always returns exactly one row, so the unconditional next() below always finds
 // it.
 String sql = "select count(*) as cnt from freeze_gid where period = ? ";
 
 //Check if there is a record with this Period
 try
 {
     PreparedStatement check = DBConnection.getConnection().prepareStatement(sql);
     check.setDate(1, Dparams.getCurrentPeriod().getSQLDate());
     rs = check.executeQuery();
     rs.next();
     // A non-zero count means this period is already frozen. The method returns without
     // regenerating, so rerunning month-end doesn't freeze twice.
     if (rs.getInt("cnt")!=0)
     {
         return;   // Already frozen!
     }
 }
 catch (SQLException serr) 
 {
     throw new RuntimeException("Failed to check freeze_gid for previous run", serr);
 }
 
 //1) freeze_gid for each site 
 
 PreparedStatement stat = Helper.prepareSP("{call gen_freeze_gid()}");
 rs = null;
 try
 {
     rs = stat.executeQuery();
     if(rs != null && rs.next() && rs.getObject(1) != null)
     {
         int res = rs.getInt(1);
         // Unlike the other wrappers, a 0 here doesn't return. It falls through to the
         // freeze_stock step.
         if(res != 0)
             throw new JDataRuntimeException("Failed to generate stock freeze");
     }
     else
         throw new JDataRuntimeException("Failed to generate stock freeze");
 } 
 catch (SQLException exc)
 {	 throw new JDataRuntimeException("Failed to generate stock freeze", exc);   }
 finally
 {	 Helper.killResultSetandStatement(rs); }
        
        //2) Freeze the stock
        int operator = new Short(SystemInfo.getOperator().getCod()).intValue();
        // The text is wrapped in single quotes so it goes into the call string as a string
        // literal.
        String description = "'Sales End of Month : " + 
        Dparams.getCurrentPeriod().dbformat() + "'";
        
        // The operator code, the description and a fixed final argument of 1 are built straight
        // into the call text, not bound as parameters.
        sql = "{call freeze_stock(" + operator + ","  + description + ",1)} ";
        
	        PreparedStatement stat2 = Helper.prepareSP(sql);
	        ResultSet rs2 = null;
	        try
	        {
		        rs2 = stat2.executeQuery();
		        if(rs2 != null && rs2.next() && rs2.getObject(1) != null)
		        {
		            int res = rs2.getInt(1);
		            // Success on this second procedure ends the method. Any other outcome throws.
		            if(res == 0)//Success
		            {   return;   }
		            else
		                throw new JDataRuntimeException("Failed to generate stock freeze");
		        }
		        else
		            throw new JDataRuntimeException("Failed to generate stock freeze");
	        } 
	        catch (SQLException exc)
	        {	 throw new JDataRuntimeException("Failed to generate stock freeze", exc);   }
	        finally
	        {	 Helper.killResultSetandStatement(rs2); }      
    }
    
    
    /** Generates a sledger snapshot */
    private static void generateSnapSledger()
    {   PreparedStatement stat = null;
        ResultSet rs = null;
        try
        {	stat = Helper.prepareSP("{call gen_snap_sledger()}");
	        rs = stat.executeQuery();
	        if(rs != null && rs.next() && rs.getObject(1) != null)
	        {   int res = rs.getInt(1);
	        if(res == 0)//Success
	        {   return;   }
	        else
	            throw new JDataRuntimeException("Failed to generate sledger snapshot");
	        }
	        else
	            throw new JDataRuntimeException("Failed to generate sledger snapshot");
        } 
        catch (SQLException exc)
        {	 throw new JDataRuntimeException("Failed to generate sledger snapshot", exc);   }
        finally
        {	 Helper.killResultSetandStatement(rs); }            
    }
    
    /**
     * Public entry point to the private closeDailyBatch, with the same failure exceptions.
     */
    public static void POHCloseDailyBatch()
    {    closeDailyBatch(); }
    
}
