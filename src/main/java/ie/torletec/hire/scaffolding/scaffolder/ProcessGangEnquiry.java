/*
 * Enquiry listing non-deleted workers who are mapped to a gang, optionally only in gangs led by a
 * given leader. buildSQL joins worker, gang and the scaffolder-gang map and orders by name. getTM
 * creates a one-column table model on first use. addDataRow fills one row per result row, showing
 * the name and keeping the worker key as hidden data.
 */
package ie.torletec.hire.scaffolding.scaffolder;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

public class ProcessGangEnquiry extends AbstractEnquiryProcess {

	public final static String PROPERTY_GANG_LEADER = "leader";

	@Override
	protected String buildSQL() { 
		StringBuffer buff = new StringBuffer()
				.append("select w.name, w.nsuk")  
				.append(" from worker w, gang g, scaff_gang_map m")
				.append(" where g.nsuk=m.gang_id") 
				.append(" and w.nsuk=m.scaffolder_id")
				.append(" and w.deleted='N'");  
		// The leader filter is added only when the leader property has been set; its integer value
		// is compared with the gang's leader id, e.g. leader 42 adds " and g.gang_leader_id=42".
		if(isValueSet(PROPERTY_GANG_LEADER)){
			buff.append(" and g.gang_leader_id=").append(getInt(PROPERTY_GANG_LEADER));  
		}
		buff.append(" order by w.name asc");
		
		String query = buff.toString();
		System.out.println("SQL : " + query);  
		return query;
	}


	/**
	 * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#getTM()
	 */
	public TableModel getTM() {
		// Built once and reused; addDataRow writes into thisTM directly, so getTM must have run
		// before any row is added.
		if(thisTM == null){
			Class s = String.class;
			Class i = Integer.class;
			
			String[] columns = new String[]{
					"Team", 
			};
			
			Class[] classes = new Class[]{
					s, 
			};
			
			String[] shadowColumns = new String[1];
			Class[] shadowClasses = new Class[1];
			
			shadowColumns[0] = "nsuk";
			shadowClasses[0] = i;
			
			thisTM = new DCSTableModel(columns, classes, 
					shadowColumns, shadowClasses);
		}
		return thisTM;
	}
	
	/**
	 * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#addDataRow(java.lang.Object[], java.sql.ResultSetMetaData)
	 */
	public void addDataRow(final Object[] resultSetRowData, final ResultSetMetaData metaData){  
		Object[] data = new Object[1];
		Object[] shadowData = new Object[1];
		
		data[0] = resultSetRowData[0]; // name 
		
		// The key comes from the last result column, which is w.nsuk in this select list of name
		// and nsuk.
		shadowData[0] = resultSetRowData[resultSetRowData.length-1]; // nsuk
		
		thisTM.addDataRow(data, shadowData);
	}//addDataRow

	
}
