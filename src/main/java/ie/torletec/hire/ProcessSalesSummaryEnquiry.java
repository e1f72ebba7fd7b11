/*
 * Lists invoice headers with customer code and name by unioning three selects: ihead rows that are
 * not credit notes, ihead credit notes with goods, VAT and total negated, and pc_ihead rows as
 * stored. The same optional date bounds are appended to each select. getTM builds a nine-column
 * model once, and addDataRow appends each row unchanged.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Date;

import javax.swing.table.TableModel;

public class ProcessSalesSummaryEnquiry extends AbstractEnquiryProcess
{
	public static final String PROPERTY_DATE_OUT = "startDate";
	public static final String PROPERTY_DATE_IN = "endDate";
	
	
	public static final int VALUE_COSTED = 0;
	public static final int VALUE_UNCOSTED = 1;

	
	
	@Override
	protected String buildSQL()
	{
	    String sql1 = "select i.dat, c.cod, c.nam, i.contract, i.doc_type, i.ref, " +
	    		" i.goods, i.vat, i.tot " +
	    		" from ihead i, cust c " +
	    		" where i.ac_location=c.depot  and i.cust=c.cod " +
	    		" and not i.doc_type='CR' ";
	    
	    // credit notes are negated
	    String sql2 =  "\n\nunion\n\nselect i.dat, c.cod, c.nam, i.contract, i.doc_type, i.ref, " +
	    		" i.goods*-1, i.vat*-1, i.tot*-1 " +
	    		" from ihead i, cust c " +
	    		" where i.ac_location=c.depot  and i.cust=c.cod " +
	    		" and i.doc_type='CR' ";
		    
	    // pc_ihead rows are not split by document type, so none of them are negated.
	    String sql3 =  "\n\nunion\n\nselect i.dat, c.cod, c.nam, i.contract, i.doc_type, i.ref, " +
	    		" i.goods, i.vat, i.tot " +
	    		" from pc_ihead i, cust c " +
	    		" where i.ac_location=c.depot  and i.cust=c.cod ";
		
		// The clause is built once and appended after each of the three selects; each select ends
		// in a where condition, so the leading " and" continues it.
		StringBuffer clause = new StringBuffer();
	
		if (isValueSet(PROPERTY_DATE_OUT))
		{
			Date dateOut = getDate(PROPERTY_DATE_OUT);
			clause.append(" and i.dat>= '").append(Helper.UK_FORMAT.format(dateOut)).append("' ");
		}
		if (isValueSet(PROPERTY_DATE_IN))
		{
			Date dateIn = getDate(PROPERTY_DATE_IN);
			clause.append(" and i.dat<= '").append(Helper.UK_FORMAT.format(dateIn)).append("' ");
		}
		
		// Plain union also drops rows that are identical across or within the selects.
		String query = sql1 + clause.toString() + sql2 + clause.toString() + sql3 + clause.toString();
		 
		System.out.println("SQL : "+ query);
		return query;
	}
	@Override
	public TableModel getTM() 
	{
		if (thisTM == null)
		{
			Class s = String.class;
			Class b = BigDecimal.class;
			Class d = java.sql.Date.class;
			Class i = Integer.class;
			
			
			String[] columns = { "Date", "Cust", "Name", "Contract", "Type", "Ref", "Goods", "VAT", "Total" };
			// Column classes follow the select order: date, two strings, integer contract, type,
			// integer ref, then three amounts.
			Class[] classes = { d, s, s, i, s, i, b, b, b };
				
			
			thisTM = new DCSTableModel(columns, classes);
		}
		return thisTM;
	
	}
	
	
	@Override
	public void addDataRow(Object[] resultSetRowData,
			ResultSetMetaData metaData) 
	{
		thisTM.addDataRow(resultSetRowData);
	}

}
