package ie.galrirel.hire;

import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class rptDetailPlantUtil extends DCSReportJfree8
{
    public rptDetailPlantUtil()
	{
	    super();

	    setXMLFile();
		
	    setReportAbbreviatedName();
    }
    
    public String getReportName()
    {
        return "Detailed Plant Utilisation Report";
    }
    
    public void setXMLFile()
    {
        super.setXMLFile("DetailPlantUtil.xml");
    }
    
    public void setReportAbbreviatedName()
    { abbreviation="DETPLNTUTIL";}
    
    /*
     * Populate table model with Detail Plant data.
     *
     ********************************************************************************/
     
    public static DCSTableModel getDetailUtilTM(String pdesc, String period, Integer location)
    {   
        /* SQL Generation String */
        String sql = "";

        /* Declarations */
	    String boyPeriod = "";
	    String depot = "";
	    String description= "";
	     
	    /* Result Sets */
        ResultSet rsPdesc = null;
        ResultSet rsHanal = null;
        ResultSet rsPcost = null;
        ResultSet rsDepot = null;
        ResultSet rsPstock = null;
        ResultSet rsSingles = null;
        ResultSet rsItemHanal = null;             

        /* Detail Item Report Columns */
	    String[] columns = {"Period", "Depot", "Plant", "Description", "Item", "Cost", "Revenue", "YTD Revenue", "Net Book Value", "Utilization", "Month Number"};

        /* Define table column types */
        Class[] columnTypes = new Class[]{String.class, String.class, String.class, String.class, String.class, Double.class, Double.class, Double.class, Double.class, Integer.class, Integer.class};
        
        /* Detail Item Report Table Model */
        DCSTableModel model = new DCSTableModel(columns, columnTypes);
        
        /* Create an object array that will eventually be added to the data model */
	    Object[] data = new Object[11]; 
	    
        try
        {
            /* Get the depot's name or set to "All Locations" for all */
            if (location.equals(new Integer(0)))
            {
                depot = "All Locations";
            }
            else
            {
                sql = "select * from depot where cod = " + location;
                    
                rsDepot = DCSUtils.getRecords(sql);
                
                while (rsDepot.next())
                {  
	                if (rsDepot.getObject("descr") != null)
        	        {                       
	                    depot = rsDepot.getString("descr").trim();
	                }
	            }
	            
	            /* Don't forget to release the ResultSet */
	            DCSUtils.killResultSet(rsDepot);
            }
                        
            /****************** END OF DEPOT METHODS ****************/
            
            /* Step the beginning-of-year period back a year at a time until it is not after the report period */
	        boyPeriod = DparamsDB.BOYPeriod();
	
	        while (DCSUtils.periodABiggerThanB
	        (
	            boyPeriod,
                period
            )){boyPeriod = DCSUtils.derivePeriod(boyPeriod, -12);}	
	
	        Integer month = new Integer(1);
	              
            String checkPeriod = period; 
            
            /* Count the month number of the report period within the year */
            while (DCSUtils.periodABiggerThanB
            (
                checkPeriod, 
                boyPeriod  
            )){checkPeriod = DCSUtils.derivePeriod(checkPeriod, -1); month = new Integer(month.intValue() + 1);}
	
            /****************** END OF PERIOD SUBTRACTION ****************/
            
            /* Collate the Plant Groups details */
            sql = ("select * from pdesc where cod = ? and asset_reg = \"H\"");
            
            rsPdesc = rptPlantUtil.getRecords(sql, new Object[] {pdesc});
            
            while (rsPdesc.next())
            { 
                description = " ***** No Description ***** ";
                
                if (rsPdesc.getObject("desc1") != null)
                {
                    description = rsPdesc.getString("desc1").trim();
                }
                
                if (rsPdesc.getObject("desc2") != null)
                {
                    description = description + " " + rsPdesc.getString("desc2").trim();
                }
                
                if (rsPdesc.getObject("desc3") != null)
                {
                    description = description + " " + rsPdesc.getString("desc3").trim();
                }

	            description = stripCommas(description.toString());
	        }
	        	
	        /* Don't forget to release the ResultSet */
	        DCSUtils.killResultSet(rsPdesc);
	        
	        /******************** END OF DESCRIPTION ********************/	        	                       
	                    
	        /* Collate the list of Items and the relevant data */
	        sql = "select * from singles where pdesc = ? and asset_reg = \"H\" and stat <> 7 ";
	        
            if (!location.equals(new Integer(0)))
            {sql = sql + " and location = " + location + " ";}
            
            sql = sql + " order by cod ";
	
            rsSingles = rptPlantUtil.getRecords(sql, new Object[] {pdesc});
            
            while(rsSingles.next())
            {   
                for (int i = 0; i < 10; i++)
                {
                    data[i] = null;
                }
	            
                /* Period */
                data[0] = period;
	            
                /* Add Depot to data set */
	            data[1] = depot;
	            
	            /* Add Plant Group to data set */
	            data[2] = pdesc;
	            
	            /* Add Description to data set */
	            data[3] = description;
	            
	            /* Add Month to data set */
	            data[10] = month;
	            	            
	            /* Equipment item number */
	            data[4] = rsSingles.getString("cod");
	            	            
	            /* Add Cost and Net Book Value to data set */
	            sql = "select sum(unit_cost), sum(unit_depn) " +
				          " from pcost where pcost.pdesc = ?" +
				 	" and pcost.asset_reg = \"H\"" +
                 " and pcost.qty > 0" +
			     " and pcost.reg = ?";	

				rsPcost = rptPlantUtil.getRecords(sql, new Object[] {pdesc, rsSingles.getString("cod").trim()});

				while(rsPcost.next())
				{	
          data[5] = new Double(rsPcost.getDouble(1));
          data[8] = new Double(rsPcost.getDouble(1) - rsPcost.getDouble(2));
				}
		        
	            /* Don't forget to release the ResultSet */
	            DCSUtils.killResultSet(rsPcost);
	            
	            
	          /****************** END OF COST/VAL *******************/	            
	            
	            /* Add Revenue data to data set for the report month only */
	            if(location.equals(new Integer(0)))
	            {
				    sql = "select revenue from item_hanal where period = ?" + 
				          " and plant = ?" +
				      " and item = ?";      	
				    rsItemHanal = rptPlantUtil.getRecords(sql, new Object[] {period, pdesc, rsSingles.getString("cod").trim()});
			    }
			    else
			    {
            		sql = "select revenue from item_hanal where depot = ?" + 
            		      " and period = ?" +
						  " and plant = ?" +
						  " and item = ?";
            		rsItemHanal = rptPlantUtil.getRecords(sql, new Object[] {location, period, pdesc, rsSingles.getString("cod").trim()});
            	}

		    
		        while(rsItemHanal.next())
		        {	
                    if (rsItemHanal.getObject(1) == null)
                    {
                        data[6] = new Double(0);
                    }
                    else
                    {
                        data[6] = new Double(rsItemHanal.getDouble(1));
                    }
		        }
		        
	            /* Don't forget to release the ResultSet */
	            DCSUtils.killResultSet(rsItemHanal);
	            
	            /******************** END OF THIS MONTHS REVENUE ********************/	            
	            
	            /* Get YTD value from ITEM_HANAL */
	            String fromPeriod = boyPeriod;
	            
	            if(location.equals(new Integer(0)))
	            {      	
				    sql = "select sum(revenue) from item_hanal where period between ? and ?" +
				          " and plant = ?" + 
                          " and item = ?";
				    rsItemHanal = rptPlantUtil.getRecords(sql, new Object[] {fromPeriod, period, pdesc, rsSingles.getString("cod").trim()});
	            }
	            else
	            {
	                sql = "select sum(revenue) from item_hanal where depot = ?" + 
	                      " and period between ? and ?" + 
	                      " and plant = ?" + 
                          " and item = ?";	
	                rsItemHanal = rptPlantUtil.getRecords(sql, new Object[] {location, fromPeriod, period, pdesc, rsSingles.getString("cod").trim()});
	            }

				
				while (rsItemHanal.next())
				{ 
                    if (rsItemHanal.getObject(1) == null)
                    {
                        data[7] = new Double(0);
                    }
                    else
                    {
                        data[7] = new Double(rsItemHanal.getDouble(1));
                    }
				} 			
				 
	            /* Don't forget to release the ResultSet */
	            DCSUtils.killResultSet(rsItemHanal);				               
				
				/* Replace any null values with zeroes for the non-alphanumeric columns */
				for (int i = 5; i < 9; i++)
	            {
	                if (data[i] == null)
	                {
	                    data[i] = new Double(0);
	                }
	            }
	            
	            /* Utilisation is YTD revenue as a rounded percentage of cost */
	            if (data[5].toString().equals("0.0") || data[5].toString().equals("-0.0"))
	            {
	                data[9] = new Integer(0);
	            }
	            else
	            {                
                    data[9] = new Integer(new Double((new Double(data[7].toString().trim()).doubleValue() / new Double(data[5].toString().trim()).doubleValue()) * 100 + .5).intValue()); 
	            }
	            /* Add data row to table data model */
	            model.addDataRow(data);   
				
            }
        
            /* Release the ResultSet */
            DCSUtils.killResultSet(rsSingles);	        
        }
        
        catch (SQLException e)
        {
	      System.out.println(e.getMessage() + " " + sql);
        }
              
        /* Return the data model full of data */
        return model;  
    }
    
      /* Replace any commas in the string with spaces */
      private static String stripCommas(String input)
      {
          StringBuffer process = new StringBuffer(input);
		
          for (int i = 0; i < process.length(); i++)
          {
	        if (process.substring(i, i + 1).equals(","))
	        {
	            process.replace(i, i + 1, " ");
	        }
          }	
	
          return new String(process);
      }
}
