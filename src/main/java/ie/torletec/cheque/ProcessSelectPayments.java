/*
 * Finds purchase ledger entries to pay by cheque, filtered by transaction type, by date range and,
 * by default, to entries never printed. execute runs find through a DCSSwingWorker in its nonGui
 * method. find runs the query, then clears the shared list and refills it with PurchaseLedger
 * objects built from each row, ordered by ser.
 */
package ie.torletec.cheque;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.PLTransType;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class ProcessSelectPayments {

	private PLTransType type;
	private Date from;
	private Date to;
	/**
	 * True, the default, limits results to entries with no print count or zero prints; false also
	 * includes entries already printed.
	 */
	private Boolean ignore;
	
	private WrappedList data = new WrappedList(new ArrayList<PurchaseLedger>());
	
	public ProcessSelectPayments(){
		ignore = true;
	}
	
	private void find(){
		
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("pl.*");
		String tables = "pledger as pl";
		
		if (ignore != null && ignore)
			tables += " left outer join cheque_history as ch on (ch.pledger_id=pl.ser)";
		
		stat.addTables(tables);
		
		if (type != null){
			stat.addParameter(new DCSParameter("typ", Short.valueOf(type.getCod())));
		}
		
		// only the entries to be paid by cheque: a payment entered with another method (manual, ...)
		// is left out; entries with no method (invoices) stay
		stat.addParameter(new DCSParameter(" and ", "(pl.payment_method is null or pl.payment_method ", "=", Short.valueOf((short) PurchaseLedger.PAYMENT_METHOD_CHEQUE), ") "));
		
		if (from != null){
			stat.addParameter(new DCSParameter(" and ", "dat", ">=", new java.sql.Date(from.getTime())));
		}
		
		if (to != null){
			stat.addParameter(new DCSParameter(" and ", "dat", "<=", new java.sql.Date(to.getTime())));
		}
		
		if (ignore != null && ignore){
			// The left outer join gives a null print_count for entries never printed, hence the
			// null test alongside zero.
			stat.addParameter(new DCSParameter(" and ", "(print_count is null or print_count ", "=", Integer.valueOf(0), ") "));
		}
		
		stat.addOrderBys("pl.ser");
		
		PreparedStatement st = null;
		ResultSet results = null;
		
		try {
			
			st = stat.getPreparedStatement();
			
			results = st.executeQuery();
			
			// The list is cleared only after the query has run, so a failing query leaves the
			// previous results in place.
			data.clear();
			
			while (results.next()){
				
				data.add((PurchaseLedger)PurchaseLedger.getET().generateBOfromRS(results));
			}
			
			
		} catch (SQLException sql) {
			throw new RuntimeException(sql);
		} finally {
			Helper.killResultSetandStatement(results);
		}
	}

	public void execute(){
		new DCSSwingWorker(){
			
			public Void nonGui(){
				find();
				return null;
			}
		}.go();
	}
	
	public PLTransType getType() {
		return type;
	}

	public void setType(PLTransType type) {
		this.type = type;
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	public boolean isIgnore() {
		return ignore;
	}

	/**
	 * Passing true restricts results to unprinted entries, and false lists all entries.
	 */
	public void setIgnore(boolean include) {
		this.ignore = include;
	}

	public WrappedList getData() {
		return data;
	}
}
