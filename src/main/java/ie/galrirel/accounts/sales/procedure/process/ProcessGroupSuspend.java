/*
 * Lists customers that are neither bad debt nor suspended, in depot and code order. An optional
 * last date drops customers with any sales-ledger entry on or after that date. Optional inclusive
 * bounds limit the balance. The filter values are read through getObject under the LAST_DATE,
 * FROM_BALANCE and TO_BALANCE keys, and only the name and balance columns are shown.
 */
package ie.galrirel.accounts.sales.procedure.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.procedure.beans.CustomerBean;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ProcessGroupSuspend
    extends AbstractEnquiry<CustomerBean>
{
    public static final String LAST_DATE = "lastDate";
    public static final String FROM_BALANCE = "fromBalance";
    public static final String TO_BALANCE = "toBalance";
    
    private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
    
    public ProcessGroupSuspend()
    {
        setPrepared(true);
    }
    
    @Override
	protected PreparedStatement prepareSQL()
    {
        String sql = "select cust.* from cust where 1=1 and (bad_debt = 'N') and (suspend = 'N') ";
        
        Date lastDate = (Date) getObject(LAST_DATE);
        if(lastDate != null)
        {
            // Concatenating depot and cod compares each customer's pair as a single value against
            // the ledger rows.
            sql += " and depot || cod not in (select depot || cod from sledger where dat >= ?) ";
        }
        
        BigDecimal fromBalance = (BigDecimal) getObject(FROM_BALANCE);
        BigDecimal toBalance = (BigDecimal) getObject(TO_BALANCE);
        
        // Each bound is optional and inclusive; with neither set, balance is not filtered.
        if(fromBalance != null)
        {
            sql += " and cust.balance >= ? ";
        }
        
        if(toBalance != null)
        {
            sql += " and cust.balance <= ? ";
        }
        
        sql += " order by cust.depot, cust.cod";
        
        try
        {
            System.out.println(sql);
            PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
            
            // parameters are numbered by the clauses actually added
            int index = 1;
            
            if(lastDate != null)
            {
                // For example, with only fromBalance and toBalance set, they bind to positions 1
                // and 2.
                stat.setObject(index++, lastDate);
            }
            
            if(fromBalance != null)
            {
                stat.setObject(index++, fromBalance);
            }
            
            if(toBalance != null)
            {
                stat.setObject(index++, toBalance);
            }

            return stat;
        } 
        catch (SQLException ex)
        {
            // Converts the checked SQLException into an unchecked one, since prepareSQL declares
            // no exceptions.
            throw new WrappedException(ex);
        }
    }

    @Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
    {
        new CustomerBean();
        // Returns the business object passed in, unchanged.
        return object;
    }

    @Override
	public BusinessObject getBusinessObject()
    {
        return new CustomerBean();
    }

    @Override
	public boolean isNormal()
    {
        return false;
    }
    
    @Override
	public LinkedMap getColumns()
    {
        // Maps each column heading to the bean property shown under it.
        LinkedMap map = new LinkedMap();
        map.put("Customer", "name");
        map.put("Balance", "balance");
        return map;
    }

    @Override
    public Map convertMap() {
        getMap();
        
        return new LinkedMap();
    }
}
