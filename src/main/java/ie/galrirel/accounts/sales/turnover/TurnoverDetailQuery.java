/*
 * Builds and runs one grouped SQL query per requested turnover type, joining invoice headers to
 * that type's detail table, and turns each row into a TurnoverRawBean tagged with the type. Sums
 * are grouped by location, account location, customer, sales rep and period, with optional filters
 * on rep, location and period. Rows from all types go into one list, in the order the types are
 * given.
 */
package ie.galrirel.accounts.sales.turnover;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.Period;
import ie.galrirel.common.SimplePreparedStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class TurnoverDetailQuery {



	
	
	public static Collection getDetailTurnover(Operator salesRep, Depot location,
		  Period period,TurnoverType... types){
		
		// Defaults to the operator on the invoice header rather than the customer's assigned sales
		// rep.
		return getDetailTurnover(salesRep, location, period, false, types);
	}
	
	public static Collection getDetailTurnover(Operator salesRep, Depot location,
			  Period period,boolean isSalesRepFromCustomer,TurnoverType... types){
		
		Collection data = new ArrayList();
	
		// With no types passed, the loop is skipped and an empty list is returned without a query.
		for(TurnoverType type:types){
		SimplePreparedStatement statement = new SimplePreparedStatement();
		
		StringBuilder sql ;
		// The rep comes from cust_ext's sales_rep, reached through the left outer join below, or
		// from the header's own operator; the same choice drives the rep filter.
		if (isSalesRepFromCustomer)
			sql = new StringBuilder( "Select i.location,i.ac_location,i.cust,cx.sales_rep as operator,i.period , ");
		else
			sql = new StringBuilder( "Select i.location,i.ac_location,i.cust,i.operator,i.period , ");
		
		// Credit notes are negated so they reduce the total: a CR line with goods 50 adds -50 to
		// turnover, and an invoice line with goods 50 adds 50.
		sql
		.append(" sum(CASE WHEN (i.doc_type = 'CR' )             THEN (x.goods * '-1.00' )             ELSE    x.goods             END ) as turnover ");
     
	  // Only the iodetail table yields a cost column, valued as cost times qty; beans for other
	  // types get no cost.
	  if(type.table.equals("iodetail")){
	    	sql.append(" , sum(CASE WHEN (i.doc_type = 'CR' )             THEN ((x.cost * qty) * '-1.00' )             ELSE   ( x.cost * qty )            END ) as cost ");
			  
	    }
	
	// The table name comes from the type; 'where 1=1' lets every optional filter below start with
	// 'and'.
	sql.append(" from ihead as i join "+ type.table +" as x"+ "" + 
			" on  (i.doc_type=x.doc_type and i.location = x.location and i.ref = x.ref and i.cust = x.cust) " + 
			" left outer join cust_ext as cx on (cx.depot=i.ac_location and cx.cod=i.cust) " +

			" where 1=1 ");
	
	statement.addSql(sql.toString());
	
	
	 // A null rep, location or period leaves that column unfiltered.
	 if(salesRep != null){
	    	
	    	if (isSalesRepFromCustomer)
	    		statement.addSql(" and cx.sales_rep = ? ");
	    	else
	    		statement.addSql(" and i.operator = ? ");
	    	
	    	statement.addParameter(salesRep.getCod(),java.sql.Types.SMALLINT);
	    }
	  if(location != null){
	    	statement.addSql(" and i.location = ? ");
	    	statement.addParameter(location.getCod(),java.sql.Types.SMALLINT);
	    }
	  if(period!=null){
	    	statement.addSql(" and i.period = ? ");
	    	// PostgreSQL binds the period as a DATE; every other type takes the period's
	    	// character db format.
	    	if(DBConnection.getDBType()==DBConnection.DBTYPE_POSTGRES){	
	    	statement.addParameter(period.getDate(),java.sql.Types.DATE);
	    	}else{
		    statement.addParameter(period.dbformat(),java.sql.Types.CHAR);
	    	}
	    }
	  
	  // Positions 1 to 5 are the five leading select columns, so the aliased operator column
	  // groups correctly in either mode.
	  statement.addSql(" group by 1,2,3,4,5 order by 1,2,3,4,5 ");
	  
	  PreparedStatement stat = null;
      ResultSet results = null;
      // An SQLException is rethrown unchecked, so a failure on one type loses the rows gathered
      // for earlier types; the result set is released after each type either way.
      try
      {
          stat = statement.getPs();
          System.out.println(statement.toString());
          results = stat.executeQuery();
          
          while (results.next())
          {
          		TurnoverRawBean bean = new TurnoverRawBean();
          		// A missing depot or operator is swallowed and leaves that bean field unset
          		// instead of dropping the row.
          		try {
					bean.setLocation(Depot.findbyPK(results.getInt("location")));
				} catch (JDataNotFoundException e) {
					// ignore
				}
				try {
					bean.setAcLocation(Depot.findbyPK(results.getInt("ac_location")));
				} catch (JDataNotFoundException e) {
					// ignore
				}
				// If the account location lookup failed above, getAcLocation is null and the
				// customer is left unset.
				if (bean.getAcLocation() != null)
					bean.setCust(Customer.findbyLocationCust(bean.getAcLocation().getCod(), results.getString("cust")));
				try {
					bean.setSalesRep(Operator.findbyPK((short) results.getInt("operator")));
				} catch (JDataNotFoundException e) {
					// ignore
				}
				bean.setPeriod(new Period(results.getDate("Period")).getDate());
				
				bean.setTurnover(results.getBigDecimal("turnover"));
				if(type.table.equals("iodetail")){
					bean.setCost(results.getBigDecimal("cost"));
				}
				bean.setType(type);
				data.add(bean);
          }
  	
	}catch (SQLException ex)
    {
        throw new RuntimeException(ex);
    }
	finally
    {
        Helper.killResultSetandStatement(results);
    }
	}
	return data;
	}
	
	
	
}
