/*
 * Builds the query for a worklist enquiry: every column of ws_work_list, filtered by whichever of
 * depot, worklist number, creation date range and assigned worker have been set under the key
 * constants. Each result row becomes a WsWorkList, shown under four headed columns. The
 * constructor raises the worker and depot cache levels to 1, and finalize sets back to 0 only
 * those it changed.
 */
package ie.torletec.hire.worklist.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class WorklistEnquiryProcess extends AbstractEnquiry<WsWorkList> {

	public static final String LOCATION = "location";
	public static final String WORKLIST = "worklist";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO = "date_to";
	public static final String ASSIGNED_TO = "assigned";
			
	/**
	 * These record whether each cache level was already 1 before construction, so finalize resets
	 * only the levels this object raised.
	 */
	private boolean cachingWorker = false;
	private boolean cachingDepot = false;
	
	public WorklistEnquiryProcess() {
		// Make sure that worker is cached
		cachingWorker = Worker.getET().getCacheLevel() == 1;
		if(!cachingWorker)
			Worker.getET().setCacheLevel(1);
		// Make sure that depot is cached
		cachingDepot = Depot.getET().getCacheLevel() == 1;
		if(!cachingDepot)
			Depot.getET().setCacheLevel(1);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if(!cachingWorker)
			Worker.getET().setCacheLevel(0);
		if(!cachingDepot)
			Depot.getET().setCacheLevel(0);
	}
	
	@Override
	protected PreparedStatement prepareSQL() {

		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		stat.addColumns("*");
		stat.addTables("ws_work_list");

		Depot depot = (Depot) getObject(LOCATION);
		if(depot != null) {
			// The depot code is sent as a Short under the "location" column; an unset filter adds
			// no condition.
			stat.addParameter(new DCSParameter(LOCATION, Short.valueOf(depot.getCod())));
		}
		
		Integer worklist = (Integer) getObject(WORKLIST);
		if(worklist != null) {
			stat.addParameter(new DCSParameter("work_list_no", Integer.valueOf(worklist.intValue())));
		}
		
		Date from = (Date) getObject(DATE_FROM);
		if(from != null) {
			// From and to are inclusive bounds on date_created, converted to java.sql.Date for the
			// statement; either can be set alone, so setting only from gives date_created >= from.
			stat.addParameter(new DCSParameter(" and ", "date_created", 
					">=", new java.sql.Date(from.getTime())));
		}
	
		Date to = (Date) getObject(DATE_TO);
		if(to != null) {
			stat.addParameter(new DCSParameter(" and ", "date_created", 
					"<=", new java.sql.Date(to.getTime())));
		}
		
		Worker worker = (Worker) getObject(ASSIGNED_TO);
		if(worker != null) {
			stat.addParameter(new DCSParameter("assigned_to", Integer.valueOf(worker.getNsuk())));
		}

		try {
			return stat.getPreparedStatement();
			
		} catch (SQLException ex) {
			// SQL errors are rethrown unchecked because this override declares no checked
			// exceptions.
			throw new WrappedException(ex);
			
		}
	}

	@Override
	public BusinessObject getBusinessObject() {
		return new WsWorkList();
	}

	@Override
	public LinkedMap getColumns() {
		// Maps each column heading to the WsWorkList property displayed under it.
		LinkedMap map = new LinkedMap();
		map.put("Location", "locationName");
		map.put("Worklist", "workListNo");
		map.put("Created", "dateCreated");
		map.put("Assigned to", "assignedToName");
		return map;
	}
	
}
