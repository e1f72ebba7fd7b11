/*
 * Variant of the scaffolder enquiry that reuses its query and filters but shows only the worker
 * name under an "Available" heading. The worker key from the last result column is kept as hidden
 * data instead of a loaded Worker.
 */
package ie.torletec.hire.scaffolding.scaffolder;

import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

/**
 * Subclass of ProcessScaffolderEnquiry. Does not show details in main table. 
 * 
 *
 */
public class ProcessSimpleScaffolderEnquiry extends ProcessScaffolderEnquiry {
	
	/**
	 * @see ProcessScaffolderEnquiry#getTM()
	 */
	public TableModel getTM() {
		if(thisTM == null){
			thisTM = createTM();
		}
		return thisTM;
	}


	/**
	 * Unlike the parent's version, this one also assigns the new model to thisTM, so calling it
	 * directly replaces the table in use.
	 */
	public DCSTableModel createTM() {
		Class s = String.class;
		Class i = Integer.class;
		
		String[] columns = new String[]{
				"Available",  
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
		return thisTM; 
	}
	
	/**
	 * @see ie.galrirel.accounts.common.AbstractEnquiryProcess#addDataRow(java.lang.Object[], java.sql.ResultSetMetaData)
	 */
	public void addDataRow(final Object[] resultSetRowData, final ResultSetMetaData metaData){  
		Object[] data = new Object[1];
		Object[] shadowData = new Object[1];

		data[0] = resultSetRowData[0]; // name

		// The last column is w.nsuk from the parent's select list, so the hidden value is the
		// Integer key rather than the Worker object the parent stores.
		shadowData[0] = resultSetRowData[resultSetRowData.length-1]; // nsuk

		thisTM.addDataRow(data, shadowData);
	}//addDataRow

	
}
