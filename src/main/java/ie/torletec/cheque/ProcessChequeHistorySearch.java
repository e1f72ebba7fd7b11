/*
 * Searches printed cheque history by supplier and date range and fills a shared list with one row
 * per history detail. Filters arrive as property change events, and a search event runs the query
 * through a DCSSwingWorker in its nonGui method. process clears the list and then adds rows as
 * they are read. Callers display the list from getData under the headings from getColumns.
 */
package ie.torletec.cheque;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.cheque.data.ChequeStatus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class ProcessChequeHistorySearch implements PropertyChangeListener {

	private Supplier supplier;
	private Date from;
	private Date to;
	/**
	 * Shared result list, cleared and refilled by each search, so one instance can serve many
	 * searches.
	 */
	private WrappedList data = new WrappedList(new ArrayList<ChequeHistoryBean>());
	
	public ProcessChequeHistorySearch(){
		
	}

	public void search(){
		new DCSSwingWorker(){
			public Void nonGui(){
				process();
				return null;
			}
		}.go();
	}
	
	private void process(){
		
		getData().clear();
		
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		// These columns are read back by name below, so any rename here must be matched there.
		stat.addColumns("p.dat, p.supplier, s.nam, p.amount, ch.print_count, p.ref, chd.cheque_status, chd.printed_on, chd.printed_by");
		
		// These are inner joins, so an entry appears only when it has a history, at least one
		// detail and a supplier row; each print adds a detail, so a reprinted cheque shows once
		// per print.
		stat.addTables("pledger as p " +
				"join cheque_history as ch on (ch.pledger_id=p.ser) " +
				"join cheque_hist_det as chd on (chd.cheque_history_id=ch.nsuk) " +
				"join supplier as s on (p.supplier=s.cod)");
		
		if (supplier != null){
			// The supplier filter uses the two-argument form, while the date filters pass "and" as
			// their joining word.
			stat.addParameter(new DCSParameter("p.supplier", supplier.getCod()));
		}
		
		if (from != null){
			// The value is converted so it binds as an SQL date; both from and to are inclusive.
			stat.addParameter(new DCSParameter(" and ", "p.dat", ">=", new java.sql.Date(from.getTime())));
		}
		
		if (to != null){
			stat.addParameter(new DCSParameter(" and ", "p.dat", "<=", new java.sql.Date(to.getTime())));
		}
		
		PreparedStatement ps = null;
		ResultSet results = null;
		
		try {
			
			ps = stat.getPreparedStatement();
			
			results = ps.executeQuery();
			
			ChequeHistoryBean bean = null;
			
			while (results.next()){
				
				bean = new ChequeHistoryBean();
				
				bean.setDate(results.getDate("dat"));
				bean.setCod(results.getString("supplier"));
				bean.setName(results.getString("nam"));
				bean.setAmount(results.getBigDecimal("amount"));
				bean.setCount(results.getInt("print_count"));
				bean.setRef(results.getString("ref"));
				
				int s = results.getInt("cheque_status");
				
				// The stored integer code is mapped to a ChequeStatus, whose description fills the
				// Status column.
				ChequeStatus cs = ChequeStatus.getChequeStatus(s);
				
				bean.setStatus(cs.description);
				
				bean.setPrinted(results.getDate("printed_on"));
				
				Operator operator = null;
				String name = null;
				
				try{
					// printed_by is narrowed to short to form the operator key, and an operator
					// that is not found shows as Unknown.
					operator = Operator.findbyPK((short)results.getInt("printed_by"));
					name = operator.getUsername();
				}catch (JDataNotFoundException jd){
					name = "Unknown";
				}
				
				bean.setPrintedBy(name);
				
				getData().add(bean);
			}
			
		} catch (SQLException sql) {
			// SQL failures are rethrown unchecked, and rows added before the failure stay in the
			// list.
			throw new RuntimeException(sql);
		} finally {
			// Runs on both success and failure to release the query's resources.
			Helper.killResultSetandStatement(results);
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
		String name = event.getPropertyName();
		Object value = event.getNewValue();
		
		// Names are case sensitive, so Supplier is capitalised while the dates are not, and other
		// names are ignored; a search event uses the filters held at that moment.
		if (name.equals("from")){
			from = (Date)value;
		}else if (name.equals("to")){
			to = (Date)value;
		}else if (name.equals("Supplier")){
			supplier = (Supplier)value;
		}else if (name.equals("search")){
			search();
		}
	}

	public WrappedList getData() {
		return data;
	}
	
	/**
	 * Headings mapped to the ChequeHistoryBean properties that are set in process.
	 */
	public LinkedMap getColumns(){
		
		LinkedMap map = new LinkedMap();
		
		map.put("Date", "date");
		map.put("Supplier", "cod");
		map.put("Name", "name");
		map.put("Amount", "amount");
		map.put("Print Count", "count");
		map.put("Cheque No.", "ref");
		map.put("Status", "status");
		map.put("Printed", "printed");
		map.put("Printed By", "printedBy");
		
		return map;
	}
}
