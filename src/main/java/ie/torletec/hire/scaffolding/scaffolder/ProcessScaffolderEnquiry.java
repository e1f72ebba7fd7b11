/*
 * Enquiry listing non-deleted workers who hold the Scaffolder role, with name, contact number and
 * whether they are also a team leader. buildSQL can leave out a given set of worker keys and can
 * limit rows to workers holding the TeamLeader role; results are ordered by name. getTM builds the
 * three-column model through createTM on first use. addDataRow loads each Worker by key to fill
 * the team-leader flag and keeps that Worker as hidden row data.
 */
package ie.torletec.hire.scaffolding.scaffolder;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessScaffolderEnquiry extends AbstractEnquiryProcess {

	private static final Log log = LogFactory.getLog(ProcessScaffolderEnquiry.class);
						
	/**
	 * Property keys: the exclude value is read as an Integer array and the leaders value as a
	 * boolean.
	 */
	public final static String PROPERTY_EXCLUDE = "excludeScaffolder";
	public final static String PROPERTY_ONLY_LEADERS = "onlyLeaders";

	protected String buildSQL() { 
		StringBuffer buff = new StringBuffer()
				.append("select distinct w.name, w.contact_no, w.nsuk")  
				.append(" from worker w, worker_role_map m, worker_role r") 
				.append(" where w.deleted='N'") 
				.append(" AND w.nsuk=m.worker_id") 
				.append(" AND r.nsuk=m.role_id") 
				.append(" AND r.role='Scaffolder' ")
			;

		if(isValueSet(PROPERTY_EXCLUDE ))//list of scaffolders to exclude 
		{ 
			// Keys are joined with commas into a NOT IN list; for example {3, 7} gives " and  not
			// w.nsuk in (3, 7)". A null or empty array adds no clause, so the list is never empty.
			Integer[] excl = (Integer[])getObject(PROPERTY_EXCLUDE);
			if(excl != null && excl.length >0){ 
				buff.append(" and  not w.nsuk in (");  
				for(int i=0; i<excl.length; i++ ){
					buff.append(excl[i]);
					if( i<(excl.length-1))
						buff.append(", ");  
				}
				buff.append(")");
			}
		}//
		
		
		if(isValueSet(PROPERTY_ONLY_LEADERS ))//only show the Team leaders
		{
			// A false value adds no condition; true limits rows to workers that also appear in the
			// role map with the TeamLeader role.
			boolean only = (boolean)getObject(PROPERTY_ONLY_LEADERS);
			if(only){
				buff.append("and w.nsuk in ( select distinct m1.worker_id from worker_role_map m1, worker_role r1 where r1.nsuk=m1.role_id  AND r1.role ='")
					.append("TeamLeader").append("')");
			}
		}//only 
		
		buff.append(" order by w.name asc").toString();
		String query = buff.toString();
		
		log.debug("SQL : " + query);
		return query;
	}


	/**
	 * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#getTM()
	 */
	public TableModel getTM() {
		if(thisTM == null){
		thisTM = createTM();
		}
		return thisTM;
	}


/**
 * Builds a new model without storing it; getTM is what keeps it in thisTM. It has three visible
 * columns, two strings and a Boolean, plus one hidden column named nsuk.
 */
public DCSTableModel createTM() {
		Class s = String.class;
		Class i = Integer.class;
		Class b = Boolean.class;
		
		String[] columns = new String[]{
				"Name", 
				"Contact", 
				"Team Leader"
		};
		
		Class[] classes = new Class[]{
				s, 
				s, 
				b
		};
		
		String[] shadowColumns = new String[1];
		Class[] shadowClasses = new Class[1];
		
		shadowColumns[0] = "nsuk";
		shadowClasses[0] = i;
		
		return new DCSTableModel(columns, classes, 
				shadowColumns, shadowClasses);
	}
	
	/**
	 * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#addDataRow(java.lang.Object[], java.sql.ResultSetMetaData)
	 */
	public void addDataRow(final Object[] resultSetRowData, final ResultSetMetaData metaData){ 
		int colCnt = thisTM.getColumnCount();
		int shadowCnt = thisTM.getShadowColumnCount();
		
		Object[] data = new Object[colCnt];
		
		data[0] = resultSetRowData[0]; // name
		data[1] = resultSetRowData[1]; // contact
		
		Worker w = null;
		try {
			// The third result column is w.nsuk; its Integer key loads the Worker, and a missing
			// worker is rethrown unchecked as WrappedException, which ends the row load.
			w = Worker.findbyPK((Integer)resultSetRowData[2]) ;
		} catch (JDataNotFoundException e) {
			throw new WrappedException(e);
		}
		// The flag comes from the Worker's own roles rather than from the query, so it is filled
		// for every row whether or not the leaders filter is on.
		data[2] = w.hasRole("TeamLeader"); // team leader
		
		Object[] shadowData = new Object[1];
		// The whole Worker, not just its key, is kept as the hidden value.
		shadowData[0] = w; // Worker obj
		
		thisTM.addDataRow(data, shadowData);
	}//addDataRow

	
}
