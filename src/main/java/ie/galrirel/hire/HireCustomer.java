/*
 * HireCustomer wraps one Customer and forwards its field accessors and persistence calls to it. It
 * also offers static helpers that read and write contact, customer-list and ledger rows through
 * JDBC connections taken from ConnectDB. For contacts, getContacts loads a depot and account's
 * contacts by reloading each row by its nsuk, and getEmailContacts and getSmallEmailContacts turn
 * that list into table models. setEmailModel writes an edited grid back in three passes. First it
 * inserts or updates one contact per row, keyed by type. Next it deletes the account's contacts
 * whose type no longer appears, together with their report distribution details. Last it copies
 * each remaining contact's e-mail and format flags into its report distribution detail.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.quotations.DiscountStructureDB;
import ie.galrirel.quotations.PriceListDB;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class HireCustomer implements BusinessObject {

	/**
	 * The only state of a HireCustomer; every instance method below reads or changes this
	 * Customer, and it cannot be swapped once set.
	 */
	private final Customer customer;
	
	/**
	 * Starts from a blank Customer, so the wrapper can be filled through the setters and saved as
	 * a new record.
	 */
	public HireCustomer() {
		super();
		this.customer = new Customer();
	}

	/**
	 * Adopts an already loaded Customer; findbyPK uses this so the wrapper shares the loaded
	 * record instead of copying its fields.
	 */
	private HireCustomer(Customer cust) {
		super();
		this.customer = cust;
	}

	
	/**
	 * Returns the customer-list entries stored under one list name, as HireCustList objects
	 * holding list name, depot and customer code. On SQLException the rows read so far are
	 * returned, possibly none. The name must be non-null because it is trimmed before binding.
	 */
	public static List LoadCustList(String as_list_name) {
		List col_VectorList = new Vector();
		try {
			new ie.galrirel.common.ConnectDB();
			java.sql.Connection obj_Connection = ConnectDB.getConnection();
			String ls_SQL = "";
			// Only the list name is bound as a parameter; rows with a null customer are dropped,
			// and ordering is by the second and third columns of custlist as that table defines
			// them.
			ls_SQL = "select * from custlist " + "where list_name = ?";
			ls_SQL = ls_SQL + " and cust is not null";
			ls_SQL = ls_SQL + " order by 2,3 ";
			java.sql.PreparedStatement obj_ST = obj_Connection.prepareStatement(ls_SQL);
			obj_ST.setString(1, as_list_name.trim());
			obj_ST.executeQuery();
			java.sql.ResultSet rsTransaction = obj_ST.getResultSet();
			HireCustList obj_custlist = null;
			while (rsTransaction.next()) {
				obj_custlist = new HireCustList();
				obj_custlist.setList_name(rsTransaction.getString("list_name"));
				obj_custlist.setDepot(rsTransaction.getInt("depot"));
				obj_custlist.setCust(rsTransaction.getString("cust"));
				col_VectorList.add(obj_custlist);
				obj_custlist = null;
			}
			rsTransaction = null;
		} catch (java.sql.SQLException e) {
		}
		return col_VectorList;
	}
	
	/**
	 * Loads the contacts for one depot and account code. Each row only supplies its nsuk, and the
	 * HireContact constructor then reloads the full contact from that key. A row whose reload
	 * throws DCException is left out. An SQLException ends the read and returns what was gathered
	 * so far.
	 */
	public static List getContacts(int as_depot, String as_cod) {
		HireContact lobj_HireContact = null;

		String ls_SQL = "select * from contact "
				+ "where depot = ?"
				+ " and cod = ?"
				+ " order by 1,2";
		List ml_CustomerContacts = new Vector();
		try {
			new ie.galrirel.common.ConnectDB();
			java.sql.Connection obj_Connection = ConnectDB.getConnection();
			java.sql.PreparedStatement obj_ST = obj_Connection.prepareStatement(ls_SQL);
			obj_ST.setInt(1, as_depot);
			// The account code is trimmed before binding, so a padded code such as "AB1  " still
			// matches; a null code would fail here.
			obj_ST.setString(2, as_cod.trim());
			java.sql.ResultSet rsContacts = obj_ST.executeQuery();
			while (rsContacts.next()) {
				HashMap hmap = new HashMap();
				// The key map carries nsuk as a string, e.g. 42 becomes "42", which is the form
				// HireContact's map constructor is given throughout this class.
				hmap.put("nsuk", new Integer(rsContacts.getInt("nsuk")).toString());
				try {
					lobj_HireContact = new HireContact(hmap);
					ml_CustomerContacts.add(lobj_HireContact);
				} catch (DCException e) {
				}
				lobj_HireContact = null;
			}
			rsContacts = null;
		} catch (java.sql.SQLException e) {
		}
		return ml_CustomerContacts;
	}
	
	/**
	 * Builds the seven-column e-mail grid for an account, one row per contact from getContacts.
	 * Text fields that are null become empty strings, and the four format columns become Booleans.
	 * The column order matches SetupEmailContacts and is the order setEmailModel reads back.
	 */
	public static DCSTableModel getEmailContacts(int as_depot,String as_Account){
		DCSTableModel EmailContacts = SetupEmailContacts();
		List ml_CustomerContacts = getContacts(as_depot,as_Account);
		Object[] TM = new Object[7];
		for (int i = 0; i < ml_CustomerContacts.size(); i++) {
			HireContact HContact = new HireContact();
			HContact = (HireContact)ml_CustomerContacts.get(i);
			if(HContact.getNam() != null){
				TM[0] = (Object)HContact.getNam().trim();
			}else{
				TM[0] = (Object)"";
			}
			if(HContact.getEmail() != null){
				TM[1] = (Object)HContact.getEmail().trim();
			}else{
				TM[1] = (Object)"";				
			}
			if(HContact.getTyp() != null){
				TM[2] = (Object)HContact.getTyp().trim();
			}else{
				TM[2] = (Object)"";				
			}
			if(HContact.getPdf() != null){
				// A flag counts as set only when it trims to exactly "Y"; " Y " gives true, while
				// "y", "N" or null give false.
				if (HContact.getPdf().trim().equals("Y")){
					TM[3] = new Boolean(true);
				}else{
					TM[3] = new Boolean(false);
				}				
			}else{
				TM[3] = new Boolean(false);
			}
			if(HContact.getCsv() != null){
				if (HContact.getCsv().trim().equals("Y")){
					TM[4] = new Boolean(true);
				}else{
					TM[4] = new Boolean(false);
				}				
			}else{
				TM[4] = new Boolean(false);
			}
			if(HContact.getXsl() != null){
				if (HContact.getXsl().trim().equals("Y")){
					TM[5] = new Boolean(true);
				}else{
					TM[5] = new Boolean(false);
				}				
			}else{
				TM[5] = new Boolean(false);
			}
			if(HContact.getMdb() != null){
				if (HContact.getMdb().trim().equals("Y")){
					TM[6] = new Boolean(true);
				}else{
					TM[6] = new Boolean(false);
				}				
			}else{
				TM[6] = new Boolean(false);
			}
			EmailContacts.addRow(TM);
		}
		return EmailContacts;
	}
	

	
	/**
	 * Saves an edited e-mail grid back to the contact table for one depot and account. Columns 0
	 * to 2 must hold Strings and columns 3 to 6 must be non-null, since their toString is compared
	 * with "true". Each row is matched to an existing contact by depot, account and type. A
	 * matched row is updated in place, and an unmatched row is inserted as a new contact.
	 */
	public static void setEmailModel(DefaultTableModel ContactsTableModel,int as_Depot,String as_AccountCode) {
		HireContact HContact = null;
		for (int i = 0; i < ContactsTableModel.getRowCount(); i++) {
			HashMap hmap = new HashMap();
			hmap.put("depot",new Integer(as_Depot).toString());
			hmap.put("cod",as_AccountCode);
			// Type is the per-account key: the lookup map is depot, account code and type, so two
			// grid rows with the same type resolve to the same stored contact.
			hmap.put("typ",(String)ContactsTableModel.getValueAt(i, 2));
			try {
				HContact = new HireContact(hmap);
			} catch (DCException e) {
			}
			if (HContact != null)	{
				HContact.setNam((String)ContactsTableModel.getValueAt(i, 0));
				HContact.setEmail((String)ContactsTableModel.getValueAt(i, 1));
				// Boolean.TRUE prints as "true", so a ticked checkbox cell becomes "Y" and
				// anything else, including false, becomes "N".
				if(ContactsTableModel.getValueAt(i, 3).toString().equals("true")){
					HContact.setPdf("Y");
				}else{
					HContact.setPdf("N");
				}
				if(ContactsTableModel.getValueAt(i, 4).toString().equals("true")){
					HContact.setCsv("Y");
				}else{
					HContact.setCsv("N");
				}
				if(ContactsTableModel.getValueAt(i, 5).toString().equals("true")){
					HContact.setXsl("Y");
				}else{
					HContact.setXsl("N");
				}
				if(ContactsTableModel.getValueAt(i, 6).toString().equals("true")){
					HContact.setMdb("Y");
				}else{
					HContact.setMdb("N");
				}
			}		
			else    {//add(creating a new instance of HContact)
				// HContact is still null here because the lookup threw DCException, either on this
				// row or after being reset at the end of the last one, so a fresh contact is built
				// from the grid row.
				HContact = new HireContact();
				HContact.setDepot(as_Depot);
				HContact.setCod(as_AccountCode);
				HContact.setNam((String)ContactsTableModel.getValueAt(i, 0));
				HContact.setEmail((String)ContactsTableModel.getValueAt(i, 1));
				HContact.setTyp((String)ContactsTableModel.getValueAt(i, 2));
				// An nsuk of 0 marks the contact as new, which routes it to insert below rather
				// than update.
				HContact.setNsuk(0);
				if(ContactsTableModel.getValueAt(i, 3).toString().equals("true")){
					HContact.setPdf("Y");
				}else{
					HContact.setPdf("N");
				}
				if(ContactsTableModel.getValueAt(i, 4).toString().equals("true")){
					HContact.setCsv("Y");
				}else{
					HContact.setCsv("N");
				}
				if(ContactsTableModel.getValueAt(i, 5).toString().equals("true")){
					HContact.setXsl("Y");
				}else{
					HContact.setXsl("N");
				}
				if(ContactsTableModel.getValueAt(i, 6).toString().equals("true")){
					HContact.setMdb("Y");
				}else{
					HContact.setMdb("N");
				}
			}
			// An insert or update failure is rethrown unchecked, so the caller does not take the
			// grid as saved.
			if(HContact.getNsuk() == 0){
				try {
					HContact.insert();
				} catch (DCException e) {
					throw new RuntimeException(e);
				}
			}else{
				try {
					HContact.update();
				} catch (DCException e) {
					throw new RuntimeException(e);
				}
			}
			// Reset so the null test on the next row reflects only that row's lookup, not a
			// contact left over from this one.
			HContact = null;
		}

		// contacts of this account whose type is no longer in the table get removed
		String ls_SQL = "select * from contact " + "where depot = "
				+ new Integer(as_Depot).toString() 
				+ " and cod = ? ";
		// Adds one exclusion per grid row. With types "INV" and "STMT" the query ends "and typ <>
		// ? and typ <> ?", selecting every other contact of the account. With an empty grid no
		// exclusion is added, so all the account's contacts are selected for deletion.
		for (int i = 0; i < ContactsTableModel.getRowCount(); i++) {
			ls_SQL = ls_SQL + " and typ <> ? ";
		}
		

		java.util.List col_VectorList = new java.util.Vector();
		try {
			java.util.HashMap hmap2 = new java.util.HashMap();
			java.util.HashMap hmap3 = new java.util.HashMap();
			new ie.galrirel.common.ConnectDB();
			java.sql.Connection obj_Connection = ConnectDB.getConnection();
			java.sql.PreparedStatement obj_ST = obj_Connection.prepareStatement(ls_SQL);
			obj_ST.setString(1, as_AccountCode);
			for (int i = 0; i < ContactsTableModel.getRowCount(); i++) {
				// Parameter 1 is the account code, so row i's type binds at i + 2; e.g. row 0 at
				// 2, row 1 at 3.
				obj_ST.setString(i + 2, (String)ContactsTableModel.getValueAt(i, 2));
			}
			
			obj_ST.executeQuery();
			java.sql.ResultSet rsTransaction = obj_ST.getResultSet();
			HireContact obj_Contact = null;
			HireReportDistributionDetail obj_HRDDetail = new HireReportDistributionDetail();
			while (rsTransaction.next()) {
				obj_Contact = new HireContact();
				// Both maps are reused for each row; put replaces the single key each time, so
				// each pass keys on the current row's nsuk.
				hmap2.put("nsuk", new Integer(rsTransaction.getInt("nsuk")).toString());
				hmap3.put("contact", new Integer(rsTransaction.getInt("nsuk")).toString());
				try	{
					// The report distribution details keyed by this contact are deleted before the
					// contact itself, so no detail is left pointing at a removed contact. A
					// DCException in either step skips just that step for this row.
					obj_HRDDetail = new HireReportDistributionDetail(hmap3);
					obj_HRDDetail.deleteAllNsuk();
				}catch (DCException dce){
				}
				try	{
					obj_Contact = new HireContact(hmap2);
					obj_Contact.delete();
				}catch (DCException dce){
				}
				obj_Contact = null;
			}
			rsTransaction = null;
		} catch (java.sql.SQLException sqlError) {
			System.out.println("hmm aksdghaksghd");
		}		
		
		
		
		// Second pass: all contacts still stored for the account are read again, so the details
		// reflect the rows just inserted, updated or kept.
		ls_SQL = "select * from contact " + "where depot = "
				 + new Integer(as_Depot).toString() 
				 + " and cod = ? ";
				System.out.println("Update string : " + ls_SQL);
				

				col_VectorList = new java.util.Vector();
				try {
					java.util.HashMap hmap2 = new java.util.HashMap();
					java.util.HashMap hmap3 = new java.util.HashMap();
					new ie.galrirel.common.ConnectDB();
					java.sql.Connection obj_Connection = ConnectDB.getConnection();
					java.sql.PreparedStatement obj_ST = obj_Connection.prepareStatement(ls_SQL);
					obj_ST.setString(1, as_AccountCode);
					
					obj_ST.executeQuery();
					java.sql.ResultSet rsTransaction = obj_ST.getResultSet();
					HireContact obj_Contact = null;
					HireReportDistributionDetail obj_HRDDetail = new HireReportDistributionDetail();
					while (rsTransaction.next()) {
						obj_Contact = new HireContact();
						hmap2.put("nsuk", new Integer(rsTransaction.getInt("nsuk")).toString());
						hmap3.put("contact", new Integer(rsTransaction.getInt("nsuk")).toString());
						try	{
							obj_Contact = new HireContact(hmap2);
						}catch (DCException dce){
						}
						try	{
							// The detail for this contact receives the contact's e-mail and its
							// pdf, csv, xsl and mdb flags, then is saved. A DCException on any of
							// these skips that contact's detail.
							obj_HRDDetail = new HireReportDistributionDetail(hmap3);
							
						
							obj_HRDDetail.setString("email", obj_Contact.getString("email"));
							obj_HRDDetail.setString("pdf", obj_Contact.getString("pdf"));
							obj_HRDDetail.setString("csv", obj_Contact.getString("csv"));
							obj_HRDDetail.setString("xsl", obj_Contact.getString("xsl"));
							obj_HRDDetail.setString("mdb", obj_Contact.getString("mdb"));
							obj_HRDDetail.update();
						}catch (DCException dce){
						}
						obj_Contact = null;						
			}
					rsTransaction = null;
				} catch (java.sql.SQLException sqlError) {
					System.out.println("hmm aksdghaksghd");
				}		

	}
	
	/**
	 * Defines the e-mail grid as three String columns (name, e-mail, type) followed by four
	 * Boolean format columns (pdf, csv, xsl, mdb). Indexes 0 to 6 here are the positions
	 * getEmailContacts writes and setEmailModel reads.
	 */
	private static DCSTableModel SetupEmailContacts() {
		String[] columns = new String[] { "Name","E-Mail","Type","pdf","csv","xsl","mdb" };
		Class[] columnTypes = new Class[] { String.class,String.class,String.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class};
		DCSTableModel bland = 
				new DCSTableModel(columns,columnTypes);
		return bland;
	}
	
	/**
	 * Builds a two-column grid of contact name and e-mail for an account, again with null values
	 * shown as empty strings. Each row also carries the contact's nsuk as a hidden shadow value. A
	 * row can therefore be traced back to its stored contact without showing the key.
	 */
	public static DCSTableModel getSmallEmailContacts(int as_depot,String as_Account){
		DCSTableModel SmallEmailContacts = SetupSmallEmailContacts();
		List ml_CustomerContacts = getContacts(as_depot,as_Account);
		Object[] TM = new Object[2];
		Object[] ShTM = new Object[1];
		for (int i = 0; i < ml_CustomerContacts.size(); i++) {
			HireContact HContact = new HireContact();
			HContact = (HireContact)ml_CustomerContacts.get(i);
			if(HContact.getNam() != null){
				TM[0] = (Object)HContact.getNam().trim();
			}else{
				TM[0] = (Object)"";
			}
			if(HContact.getEmail() != null){
				TM[1] = (Object)HContact.getEmail().trim();
			}else{
				TM[1] = (Object)"";				
			}
			// The nsuk goes in the shadow slot declared by SetupSmallEmailContacts, boxed as an
			// Integer to match its declared column class.
			ShTM[0] = new Integer(HContact.getNsuk());
			SmallEmailContacts.addDataRow(TM, ShTM);
		}
		return SmallEmailContacts;
	}	
	
	/**
	 * Declares the visible name and e-mail columns and a separate shadow column list, here just an
	 * Integer nsuk, which DCSTableModel keeps apart from the displayed columns.
	 */
	private static DCSTableModel SetupSmallEmailContacts() {
		String[] Columns = new String[] { "Name","E-Mail" };
		Class[] ColumnTypes = new Class[] { String.class,String.class};
		String[] ShadowColumns = new String[] { "nsuk" };
		Class[] ShadowColumnTypes = new Class[] { Integer.class};
		DCSTableModel bland = 
				new DCSTableModel(Columns,ColumnTypes,ShadowColumns,ShadowColumnTypes);
		return bland;
	}
	
	
	
	
	/**
	 * Runs the plant list report for this wrapped customer's own depot and account code.
	 */
	public void PlantListReport(){
		PlantListReport(getDepot(),getCod());
	}
	
    /**
     * The report object is created and not kept, so building it with the depot and account is the
     * whole of this call.
     */
    public static void PlantListReport(int as_depot,String as_Account){
		rptPlantList rptPlantList = new rptPlantList(as_depot,as_Account);
    }
	
	
	/**
	 * Lists this customer's sales-ledger entries as a table model, newest date first, with ser
	 * breaking ties between entries on the same date. Each entry shows its transaction description
	 * from trans (joined on typ) and the location name from depot (joined on location). An
	 * SQLException is rethrown unchecked instead of returning an empty model.
	 */
	public DCSTableModel getInvoicesTM() throws DCException {
	      String[] strHeadings = new String[] { "Date", "Description", "Ref", "Contract", "Amount", "O/S", "Location" };
	      // Each strCols entry is the result-set column shown under the heading at the same index,
	      // e.g. "transdesc" under "Description"; ser is carried as a shadow value rather than a
	      // visible column.
	      String[] strCols     = new String[] { "dat", "transdesc", "ref", "contract", "amount", "os", "depotdesc" };
	      String[] strShadows  = new String[] { "ser" };

	      String sql = "select ser, dat, trans.description as transdesc, ref, contract, amount, os, depot.descr as depotdesc " +
	                     "from sledger, trans, depot where " +
	                     "sledger.depot = ? and " + 
	                     "sledger.cod = ? " +
	                     "   and depot.cod = sledger.location " +
	    				 "   and trans.cod = sledger.typ " + 
	    				 " order by dat desc,ser desc";
	        
	       ResultSet rs;
	       try {
	           new ie.galrirel.common.ConnectDB();
	           java.sql.Connection obj_Connection = ConnectDB.getConnection();
	           java.sql.PreparedStatement obj_ST = obj_Connection.prepareStatement(sql);
	           // The depot is bound as a short because getDepot returns the wrapped customer's
	           // short depot code.
	           obj_ST.setShort(1, getDepot());
	           obj_ST.setString(2, getCod());
	           rs = obj_ST.executeQuery();
	       } catch (java.sql.SQLException e) {
	           throw new RuntimeException(e);
	       }
	       return Helper.buildTM(rs, strCols, strShadows, strHeadings);
	     }

	/**
	 * This and every remaining instance method forward straight to the wrapped Customer, so
	 * deleted, persistent and in-creation state, row data and field values all live there.
	 */
	@Override
	public final void setDeleted() {
		customer.setDeleted();
	}

	public final void unDelete() {
		customer.unDelete();
	}

	@Override
	public final boolean isDeleted() {
		return customer.isDeleted();
	}

	public void setRow(JDataRow row) {
		customer.setRow(row);
	}
	
	@Override
	public JDataRow getRow() {
		return customer.getRow();
	}

	/**
	 * Override Object equals
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HireCustomer)) {
			return false;
		}
		// Two wrappers are equal when their Customers are equal, and hashCode below uses the same
		// Customer, so equal wrappers also hash alike.
		return customer.equals(((HireCustomer) o).customer);
	}

	@Override
	public int hashCode() {
		return customer.hashCode();
	}

	public void revert() {
		customer.revert();
	}

	public final void cancel() {
		customer.cancel();
	}

	/**
	 * virtualSave and save pass through any JDataUserException raised by the wrapped Customer.
	 */
	public final void virtualSave() throws JDataUserException {
		customer.virtualSave();
	}

	public final java.lang.String getCod() {
		return customer.getCod();
	}

	public final void setCod(java.lang.String i) {
		customer.setCod(i);
	}

	public final boolean isnullCod() {
		return customer.isnullCod();
	}

	public final java.lang.String getAdd2() {
		return customer.getAdd2();
	}

	public final void setAdd2(java.lang.String i) {
		customer.setAdd2(i);
	}

	public final boolean isnullAdd2() {
		return customer.isnullAdd2();
	}

	public final java.math.BigDecimal getLastPay() {
		return customer.getLastPay();
	}

	public final void setLastPay(java.math.BigDecimal i) {
		customer.setLastPay(i);
	}

	public final boolean isnullLastPay() {
		return customer.isnullLastPay();
	}

	public final java.lang.String getCalendar() {
		return customer.getCalendar();
	}

	public final void setCalendar(java.lang.String i) {
		customer.setCalendar(i);
	}

	public final boolean isnullCalendar() {
		return customer.isnullCalendar();
	}

	public final java.lang.String getAccountType() {
		return customer.getAccountType();
	}

	public final void setAccountType(java.lang.String i) {
		customer.setAccountType(i);
	}

	public final boolean isnullAccountType() {
		return customer.isnullAccountType();
	}

	public final java.util.Date getDat() {
		return customer.getDat();
	}

	public final void setDat(java.util.Date i) {
		customer.setDat(i);
	}

	public final boolean isnullDat() {
		return customer.isnullDat();
	}

	public final java.lang.String getStatement() {
		return customer.getStatement();
	}

	public final void setStatement(java.lang.String i) {
		customer.setStatement(i);
	}

	public final boolean isnullStatement() {
		return customer.isnullStatement();
	}

	public final java.lang.String getAdd1() {
		return customer.getAdd1();
	}

	public final void setAdd1(java.lang.String i) {
		customer.setAdd1(i);
	}

	public final boolean isnullAdd1() {
		return customer.isnullAdd1();
	}

	public final java.math.BigDecimal getBalance() {
		return customer.getBalance();
	}

	public final void setBalance(java.math.BigDecimal i) {
		customer.setBalance(i);
	}

	public final boolean isnullBalance() {
		return customer.isnullBalance();
	}

	/**
	 * Depot, location, credit-status, operator and credit-days values are shorts; each has a
	 * primitive and a boxed Short setter, both forwarded unchanged.
	 */
	public final short getDepot() {
		return customer.getDepot();
	}

	public final void setDepot(short i) {
		customer.setDepot(i);
	}

	public final void setDepot(java.lang.Short i) {
		customer.setDepot(i);
	}

	public final boolean isnullDepot() {
		return customer.isnullDepot();
	}

	/**
	 * Consolidate and notes are ints, with the same primitive and boxed setter pair.
	 */
	public final int getConsolidate() {
		return customer.getConsolidate();
	}

	public final void setConsolidate(int i) {
		customer.setConsolidate(i);
	}

	public final void setConsolidate(java.lang.Integer i) {
		customer.setConsolidate(i);
	}

	public final boolean isnullConsolidate() {
		return customer.isnullConsolidate();
	}

	public final java.math.BigDecimal getHireDisc() {
		return customer.getHireDisc();
	}

	public final void setHireDisc(java.math.BigDecimal i) {
		customer.setHireDisc(i);
	}

	public final java.lang.String getTender() {
		return customer.getTender();
	}

	public final void setTender(java.lang.String i) {
		customer.setTender(i);
	}

	public final boolean isnullTender() {
		return customer.isnullTender();
	}

	public final java.lang.String getNam() {
		return customer.getNam();
	}

	public final void setNam(java.lang.String i) {
		customer.setNam(i);
	}

	public final boolean isnullNam() {
		return customer.isnullNam();
	}

	public final short getLocation() {
		return customer.getLocation();
	}

	public final void setLocation(short i) {
		customer.setLocation(i);
	}

	public final void setLocation(java.lang.Short i) {
		customer.setLocation(i);
	}

	public final boolean isnullLocation() {
		return customer.isnullLocation();
	}

	public final java.util.Date getPeriod() {
		return customer.getPeriod();
	}

	public final void setPeriod(java.util.Date i) {
		customer.setPeriod(i);
	}

	public final boolean isnullPeriod() {
		return customer.isnullPeriod();
	}

	public final java.lang.String getPriceCat() {
		return customer.getPriceCat();
	}

	public final void setPriceCat(java.lang.String i) {
		customer.setPriceCat(i);
	}

	public final boolean isnullPriceCat() {
		return customer.isnullPriceCat();
	}

	public final short getCcStatus() {
		return customer.getCcStatus();
	}

	public final void setCcStatus(short i) {
		customer.setCcStatus(i);
	}

	public final void setCcStatus(java.lang.Short i) {
		customer.setCcStatus(i);
	}

	public final boolean isnullCcStatus() {
		return customer.isnullCcStatus();
	}

	public final java.lang.String getPolicy() {
		return customer.getPolicy();
	}

	public final void setPolicy(java.lang.String i) {
		customer.setPolicy(i);
	}

	public final boolean isnullPolicy() {
		return customer.isnullPolicy();
	}

	public final java.math.BigDecimal getUnallocated() {
		return customer.getUnallocated();
	}

	public final void setUnallocated(java.math.BigDecimal i) {
		customer.setUnallocated(i);
	}

	public final boolean isnullUnallocated() {
		return customer.isnullUnallocated();
	}

	public final java.math.BigDecimal getLimit() {
		return customer.getLimit();
	}

	public final void setLimit(java.math.BigDecimal i) {
		customer.setLimit(i);
	}

	public final boolean isnullLimit() {
		return customer.isnullLimit();
	}

	public final java.lang.String getChargeFuel() {
		return customer.getChargeFuel();
	}

	public final void setChargeFuel(java.lang.String i) {
		customer.setChargeFuel(i);
	}

	public final boolean isnullChargeFuel() {
		return customer.isnullChargeFuel();
	}

	public final java.lang.String getOrderReq() {
		return customer.getOrderReq();
	}

	public final void setOrderReq(java.lang.String i) {
		customer.setOrderReq(i);
	}

	public final boolean isnullOrderReq() {
		return customer.isnullOrderReq();
	}

	public final int getNotes() {
		return customer.getNotes();
	}

	public final void setNotes(int i) {
		customer.setNotes(i);
	}

	public final void setNotes(java.lang.Integer i) {
		customer.setNotes(i);
	}

	public final boolean isnullNotes() {
		return customer.isnullNotes();
	}

	public final short getOperator() {
		return customer.getOperator();
	}

	public final void setOperator(short i) {
		customer.setOperator(i);
	}

	public final void setOperator(java.lang.Short i) {
		customer.setOperator(i);
	}

	public final boolean isnullOperator() {
		return customer.isnullOperator();
	}

	public final void setCreditDays(short i) {
		customer.setCreditDays(i);
	}

	public final void setCreditDays(java.lang.Short i) {
		customer.setCreditDays(i);
	}

	public final boolean isnullCreditDays() {
		return customer.isnullCreditDays();
	}

	public final java.lang.String getNewAccount() {
		return customer.getNewAccount();
	}

	public final void setNewAccount(java.lang.String i) {
		customer.setNewAccount(i);
	}

	public final boolean isnullNewAccount() {
		return customer.isnullNewAccount();
	}

	public final java.lang.String getSuspend() {
		return customer.getSuspend();
	}

	public final void setSuspend(java.lang.String i) {
		customer.setSuspend(i);
	}

	public final boolean isnullSuspend() {
		return customer.isnullSuspend();
	}

	public final java.lang.String getChargeDeliv() {
		return customer.getChargeDeliv();
	}

	public final void setChargeDeliv(java.lang.String i) {
		customer.setChargeDeliv(i);
	}

	public final boolean isnullChargeDeliv() {
		return customer.isnullChargeDeliv();
	}

	public final java.math.BigDecimal getSalesDisc() {
		return customer.getSalesDisc();
	}

	public final void setSalesDisc(java.math.BigDecimal i) {
		customer.setSalesDisc(i);
	}

	public final java.lang.String getAdd4() {
		return customer.getAdd4();
	}

	public final void setAdd4(java.lang.String i) {
		customer.setAdd4(i);
	}

	public final boolean isnullAdd4() {
		return customer.isnullAdd4();
	}

	public final java.lang.String getVatExempt() {
		return customer.getVatExempt();
	}

	public final void setVatExempt(java.lang.String i) {
		customer.setVatExempt(i);
	}

	public final boolean isnullVatExempt() {
		return customer.isnullVatExempt();
	}

	public final java.lang.String getBadDebt() {
		return customer.getBadDebt();
	}

	public final void setBadDebt(java.lang.String i) {
		customer.setBadDebt(i);
	}

	public final boolean isnullBadDebt() {
		return customer.isnullBadDebt();
	}

	public final java.util.Date getLastPaid() {
		return customer.getLastPaid();
	}

	public final void setLastPaid(java.util.Date i) {
		customer.setLastPaid(i);
	}

	public final boolean isnullLastPaid() {
		return customer.isnullLastPaid();
	}

	public final java.lang.String getAdd3() {
		return customer.getAdd3();
	}

	public final void setAdd3(java.lang.String i) {
		customer.setAdd3(i);
	}

	public final boolean isnullAdd3() {
		return customer.isnullAdd3();
	}

	public final boolean isInCreation() {
		return customer.isInCreation();
	}

	@Override
	public boolean isPersistent() {
		return customer.isPersistent();
	}

	@Override
	public final void save() throws JDataUserException {
		customer.save();
	}

	public final List childContacts() {
		return customer.childContacts();
	}

	/**
	 * This no-argument getContacts asks the wrapped Customer for its contacts, separate from the
	 * static JDBC getContacts(int, String) above.
	 */
	public final List getContacts() {
		return customer.getContacts();
	}

	public final DCSTableModel getContactsTableModel() {
		return customer.getContactsTableModel();
	}

	public final List childSalesLedger() {
		return customer.childSalesLedger();
	}

	public final List getSalesLedger() {
		return customer.getSalesLedger();
	}

	public final DCSTableModel getSalesLedgerTableModel() {
		return customer.getSalesLedgerTableModel();
	}

	public java.lang.String getCostCentre() {
		return customer.getCostCentre();
	}

	public boolean hasClassification() {
		return customer.hasClassification();
	}

	public DCSTableModel getQuotationsTableModel() {
		return customer.getQuotationsTableModel();
	}

	public double getTurnoverYearToDate() {
		return customer.getTurnoverYearToDate();
	}

	public double getTurnoverTotalToDate() {
		return customer.getTurnoverTotalToDate();
	}

	public PriceListDB getPriceList() {
		return customer.getPriceList();
	}

	public DiscountStructureDB getDiscountStructure() {
		return customer.getDiscountStructure();
	}

	/**
	 * Looks up a Customer by the given key map and wraps whatever Customer.findbyPK returns
	 * through the private constructor.
	 */
	public static final HireCustomer findbyPK(HashMap keys){
		final Customer newCust = Customer.findbyPK(keys);
		
		return new HireCustomer(newCust);
	}
	
	
}
