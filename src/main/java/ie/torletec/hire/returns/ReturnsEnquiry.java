/*
 * Finds sales lines linked to returns by joining the ihead_hmhead_map table to the hmhead document
 * headers and their hmsales lines, filtered by optional customer and date criteria. prepareSQL
 * builds the statement from the criteria set on the enquiry, getBusinessObject supplies the
 * Hmsales that processRow casts its argument to, and processRow turns each sale into a
 * RestockDetailBean carrying its return reason.
 */
package ie.torletec.hire.returns;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Hmsales;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class ReturnsEnquiry extends AbstractEnquiry<RestockDetailBean> {

	public static final String _CUSTOMER = "customer";
	public static final String _FROM = "from";
	public static final String _TO = "to";
	
	/**
	 * When false, only map rows with no credit note id are selected; when true, only rows whose
	 * credit note id is zero.
	 */
	private boolean includeDeleted = false;
	 	 	
	public PreparedStatement prepareSQL() {
	
		int parameter = 1;
		Customer c = (Customer)getObject(_CUSTOMER);
		Date from = (Date)getObject(_FROM);
		Date to = (Date)getObject(_TO);
		
		String sql = 
			" select hms.*   " +
			" from ihead_hmhead_map as m  " +
			" join hmhead as s on (s.doc_type=m.doc_type and s.doc_number = m.doc_number and s.location = m.location ) " +
			" join hmsales as hms on (s.doc_type=hms.doc_type and s.location=hms.location and s.doc_number = hms.doc_number ) " +
			" where 1=1 ";
	
		if (!includeDeleted)
			sql += " and m.credit_note_id is null ";
		else
			sql += " and m.credit_note_id = 0 ";
		
		// Placeholders are appended in a fixed order (depot, customer code, from date, to date),
		// and the binding below must follow that same order; with only from and to set, from binds
		// to parameter 1 and to binds to parameter 2.
		if (c != null){
			sql += " and s.depot  = ? ";
			sql += " and s.cust = ? ";
		}
		
		if (from != null)
			sql += " and s.dat >= ? ";
		
		if (to != null)
			sql += " and s.dat <= ? ";
		
		try {
			PreparedStatement stat = DBConnection.getConnection().prepareCall(sql);

			//	parameters...
			if (c != null){
				stat.setInt(parameter++, c.getDepot());
				stat.setString(parameter++, c.getCod());
			}
			if (from != null)
				stat.setDate(parameter++, new java.sql.Date(from.getTime()));
			
			if (to != null)
				stat.setDate(parameter++, new java.sql.Date(to.getTime()));
						
			return stat;
			
		} catch (SQLException serr){
			// prepareSQL declares no checked exceptions, so any SQL failure is rethrown inside a
			// WrappedException.
			throw new WrappedException (serr);
		}		
	}


	public BusinessObject getBusinessObject() {
		return new Hmsales();
	}

	public BusinessObject processRow(BusinessObject object, ResultSet results) {
		
		Hmsales sale = (Hmsales)object;
		
		// The sale holds its document type as a short, while the map lookup takes an int.
		int docType = new Short(sale.getDocType()).intValue();
		
		IheadHmheadMap map = IheadHmheadMap.findByDocTypeNumberLocation(docType, sale.getDocNumber(), sale.getLocation());
		
		RestockDetailBean bean = new RestockDetailBean(sale);
		
		ReturnReason reason = null;
		// If no reason row exists for the mapped id, the bean keeps a null reason rather than
		// failing the whole row.
		try{
			reason = ReturnReason.findbyPK(map.getReturnReasonId());
		} catch (JDataNotFoundException jdnfe){
			
		}
		bean.setReason(reason);
		
		return bean;
	}
	
	public LinkedMap getColumns() {

		LinkedMap map = new LinkedMap();
		map.put("Document", "docNumber");
		map.put("Customer", "customerCode");
		map.put("Name", "customerName");
		map.put("Description", "description");
		map.put("Returned", "qty");
		map.put("Reason", "reason");
		map.put("Charge", "charge");
		map.put("Credit", "goods");
		map.put("Postpone", "postpone");
		return map;
	}

	public boolean isIncludeDeleted() {
		return includeDeleted;
	}

	public void setIncludeDeleted(boolean includeDeleted) {
		this.includeDeleted = includeDeleted;
	}
	
	
}
