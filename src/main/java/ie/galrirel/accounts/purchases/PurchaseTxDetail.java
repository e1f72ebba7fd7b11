/*
 * Wraps one row of the pdetails table, a single goods/VAT line of a purchase transaction, and
 * keeps with it a lazily loaded cost-centre breakdown, a Swing-style table model over that
 * breakdown, and an optional extension row linking the line to a workshop job. Changes to the
 * breakdown go through addCC, removeCC and setGoodsCC, so the list, the table model and the
 * pending-deletes list stay in step. save() checks that the cost-centre goods add up to the line's
 * goods, writes an audit row of the old values, saves the extension row and the main row, and then
 * saves or deletes the cost-centre rows.
 */
package ie.galrirel.accounts.purchases;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PurchaseTxDetail implements BusinessObject {
	private static final String MS_LEDGERDETAILS = "pdetails.SELECT_BY_LEDGER";
	
	/**
	 * Starting value for the cost-centre sums in readyToSave and sumCCs.
	 */
	private static BigDecimal ZERO = BigDecimal.valueOf(0);
	/**
	 * Stays null until listCCs loads it, except in the no-argument constructor, which sets it to
	 * an empty list so a new line never queries for a breakdown.
	 */
	private List costcentres = null;
	/**
	 * Cost centres taken off this line, kept here until saveCCs deletes the ones that already
	 * exist in the database.
	 */
	private List deletedccs = new Vector();
	private List prevCCDetails = new Vector();
	private DCSTableModel modelccs = null;
	
	/**
	 * Loaded once, when the class is initialised, and used only by isEquipmentSuspense.
	 */
	private static List<AssetRegister> listAssetRegisters = AssetRegister.getList();

	private static EntityTable thisTable;
	private JDataRow myRow = null;

	public PurchaseTxDetail() {
		myRow = new JDataRow( thisTable);
		myRow.setInCreation( true);
		initialise();
	}

	public PurchaseTxDetail( JDataRow dr) {
		myRow = dr;
	}

	private void initialise() {
		costcentres = new Vector();
		prevCCDetails = new Vector();
	}

	public static final PurchaseTxDetail findbyPK( Integer key) throws JDataNotFoundException {
		return (PurchaseTxDetail) thisTable.loadbyPK( key);
	}

	public static PurchaseTxDetail findbyHashMap( HashMap key, String mappedstatement) throws JDataNotFoundException {
		return (PurchaseTxDetail) thisTable.loadbyHashMap( key, mappedstatement);
	}

	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	public void setRow( JDataRow row) {
		myRow = row;
	}

	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	public boolean equals( Object o) {
		return myRow.equals( o);
	}

	public void revert() {
		myRow.revert();
	}

	/**
	 * A line that was never saved is marked deleted, and an existing line goes back to its
	 * snapshot values.
	 */
	public final void cancel() {
		if( this.isInCreation()) {
			this.setDeleted();
		}
		else {
			this.revert();
		}
	}

	/**
	 * Runs the same totals check as save() but writes nothing; it clears the in-creation flag and
	 * snapshots the row, so a later revert() returns to this state.
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation( false);
		myRow.snapShot();
	}

// Column:vcode
	public final short getVcode() {
		return myRow.getshort( "vcode");
	}

	public final void setVcode( short vcode) {
		myRow.setshort( "vcode", vcode);
	}

	public final void setVcode( Short vcode) {
		myRow.setShort( "vcode", vcode);
	}

	public final boolean isnullVcode() {
		if( myRow.getColumnValue( "vcode") == null) {
			return true;
		}
		return false;
	}

// Column:trans_ser
	public final int getTransSer() {
		return myRow.getInt( "trans_ser");
	}

	public final void setTransSer( int transSer) {
		myRow.setInt( "trans_ser", transSer);
	}

	public final void setTransSer( Integer transSer) {
		myRow.setInteger( "trans_ser", transSer);
	}

	public final boolean isnullTransSer() {
		if( myRow.getColumnValue( "trans_ser") == null) {
			return true;
		}
		return false;
	}

// Column:goods
	public final BigDecimal getGoods() {
		return myRow.getBigDecimal( "goods");
	}

	public final void setGoods( BigDecimal goods) {
		myRow.setBigDecimal( "goods", goods);
	}

	public final boolean isnullGoods() {
		if( myRow.getColumnValue( "goods") == null) {
			return true;
		}
		return false;
	}

// Column:nominal
	public final String getNominal() {
		return myRow.getString( "nominal");
	}

	public final void setNominal( String nominal) {
		myRow.setString( "nominal", nominal);
	}

	public final boolean isnullNominal() {
		if( myRow.getColumnValue( "nominal") == null) {
			return true;
		}
		return false;
	}

// Column:ser
	public final int getSer() {
		return myRow.getInt( "ser");
	}

// Column:vat
	public final BigDecimal getVat() {
		return myRow.getBigDecimal( "vat");
	}

	public final void setVat( BigDecimal vat) {
		myRow.setBigDecimal( "vat", vat);
	}

	public final boolean isnullVat() {
		if( myRow.getColumnValue( "vat") == null) {
			return true;
		}
		return false;
	}


	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	public String toString() {
		return myRow.toString();
	}

	/**
	 * Goods 100.00 with cost centres of 60 and 40 passes, because compareTo ignores scale. Cost
	 * centres of 60 and 30 throw. If the breakdown is empty, or has never been loaded on an
	 * existing line, nothing is checked.
	 */
	private final void readyToSave() {
		if( costcentres != null && costcentres.size() > 0) {
			// check totals
			BigDecimal cctotal = ZERO;
			Iterator it = costcentres.iterator();
			while( it.hasNext()) {
				PurchaseCCDetail pcc = (PurchaseCCDetail)it.next();
				cctotal = cctotal.add( pcc.getGoods());
			}
			if( cctotal.compareTo( getGoods()) != 0) {
				throw new ApplicationException( "Goods (" + getGoods() + ") and Cost Centre (" + cctotal + ") Breakdown missmatch");
			}
		}
	}
	
	/**
	 * Cost centres that are not yet persistent get this line's serial first, so saveCCs must run
	 * after myRow.save(). Entries in deletedccs that were never persisted are only dropped and
	 * never written.
	 */
	private final void saveCCs() throws JDataUserException {
		if( costcentres != null) {
			Iterator it = costcentres.iterator();
			while( it.hasNext()) {
				PurchaseCCDetail pcc = (PurchaseCCDetail)it.next();
				if( !pcc.isPersistent()) {
					pcc.setDetailsSer( this.getSer());
				}
				pcc.save();
			}
		}

		// handle deleted
		Iterator it = deletedccs.iterator();
		while( it.hasNext()) {
			PurchaseCCDetail pcc = (PurchaseCCDetail)it.next();
			if( pcc.isPersistent()) {
				pcc.setDeleted();
				pcc.save();
			}
		}
	}

	public final void save() throws JDataUserException {
		readyToSave();
						
		// Runs before myRow.save() so the audit row still sees the values as they were before the
		// edit.
		handleAudit();
		
		// The extension exists only if getMyExt has been called, through setMyWsJob or getMyWsJob.
		// On a delete it is removed before the main row is saved.
		if( isDeleted() && myExt != null) {
			myExt.setDeleted();
			myExt.save();
		}
		
		myRow.save();
		
		// Set after the main save so the extension carries the serial the row has once it is
		// saved.
		if( !isDeleted() && myExt != null) {
			myExt.setPdetailsSer(this.getSer());
			myExt.save();
		}
		
		saveCCs();
	}
	
	// check if we can/should add to the audit table
	private boolean auditThis() {
		
		if( !isPersistent()) return false;
		if( !myRow.isDirty()) return false;
		
		return true;
	}
	
	
	/**
	 * The audit type is 1 for a change and 2 for a delete. The column values written are the
	 * original ones, with the operator code and the current timestamp.
	 */
	private final void handleAudit() {
		if( !auditThis()) return;

		MappedStatement ms = MappedStatement.getRegisteredMS( "pdetails.AUDIT_PDETAILS");
		Short operator = new Short( SystemInfo.getOperator().getCod());
		Integer auditType = new Integer(1);
		if( isDeleted())	auditType = new Integer(2);
		
		// general
		ms.setObject( "current", new Date(), java.sql.Types.TIMESTAMP);
		ms.setObject( "audit_operator", operator, java.sql.Types.SMALLINT);
		ms.setObject( "audit_type", auditType, java.sql.Types.SMALLINT);
		// fields
		ms.setObject( "trans_ser" , getRow().getColumnOriginalValue("trans_ser"), java.sql.Types.INTEGER);
		ms.setObject( "nominal" , getRow().getColumnOriginalValue("nominal"), java.sql.Types.CHAR);
		ms.setObject( "goods" , getRow().getColumnOriginalValue("goods"), java.sql.Types.DECIMAL);
		ms.setObject( "vcode" , getRow().getColumnOriginalValue("vcode"), java.sql.Types.SMALLINT);
		ms.setObject( "vat" , getRow().getColumnOriginalValue("vat"), java.sql.Types.DECIMAL);
		ms.setObject( "ser" , getRow().getColumnOriginalValue("ser"), java.sql.Types.INTEGER);
		
		Helper.executeUpdate( ms);
	}

	public final List childPurchaseCCDetails() {
		return listCCs();
	}
	
	public final String getNominalDesc() {
		try {
			Nominal n = Nominal.findbyPK( this.getNominal());
			return n.getDescription();
		}
		catch( JDataNotFoundException e ) {
			return "Nominal not found";
		}
	}
	
	public Boolean isVatInclusive() {
		return false;
	}

	public BigDecimal getVatRate() {
		return BigDecimal.valueOf(21);
	}

	public String getFirstCC() {
		return "cc";
	}




	/**
	 * The first call queries the breakdown by this line's serial, then fetches each cost centre
	 * again by its key into prevCCDetails. Each later call returns the same list, and callers
	 * change that list in place.
	 */
	private final List listCCs() {
		if( costcentres == null) {
			// could return nothing if no corresp. record
			costcentres = PurchaseCCDetail.listCCBreakdown( getSer());
			if( costcentres != null) {
				Iterator it = costcentres.iterator();
				while( it.hasNext()) {
					PurchaseCCDetail pcc = (PurchaseCCDetail)it.next();
					PurchaseCCDetail prev = PurchaseCCDetail.findbyPK( new Integer( pcc.getSer()));
					prevCCDetails.add( prev);
				}
			}
		}
		return costcentres;
	}
	
	/**
	 * Moves every cost centre into deletedccs and empties both the list and the table model. The
	 * database rows are deleted only by the next save().
	 */
	public final void removeAll() { 
		deletedccs.addAll( listCCs());
		listCCs().clear();
		this.modelCCs().removeAllDataRows();
	}
	
	public final List getPrevCCs() {
		return prevCCDetails;
	}

	public final void addCC( PurchaseCCDetail cc) {
		// TM
		Helper.addShadowObject2TM( modelCCs(), cc);
		// main collection
		listCCs().add( cc);
	}
	
	/**
	 * Looks for the cost centre by shadow object in column 0 and redraws that row. Nothing happens
	 * if it is not in the model.
	 */
	public final void touchCC( PurchaseCCDetail cc) {
		// TM
		int row = modelCCs().findShadowRow( 0, cc);
		if( row != -1) {
			Helper.refreshDCSTableModelRow( modelCCs(), row);
		}
	}
	
	public final void removeCC( PurchaseCCDetail cc) {
		// main
		listCCs().remove( cc);
		deletedccs.add( cc);
		
		// TM
		int row = modelCCs().findShadowRow( 0, cc);
		if( row != -1) {
			modelCCs().removeDataRow( row);
		}		
	}
	
	/**
	 * Built once from the breakdown, with one column from "<M>getCCDesc" and one from the goods
	 * column. After that, addCC, removeCC and touchCC keep it current.
	 */
	public final DCSTableModel modelCCs() {
		if( modelccs == null) {
			List ccs = listCCs();

			// populate model
			String[] cols = { "<M>getCCDesc", "goods"};
			String[] headings = { "Cost Centre", "Value"};
			
			modelccs = Helper.buildTM( ccs, cols, headings, PurchaseCCDetail.getET());
		}
		return modelccs;
	}
	
	
	public final BigDecimal sumCCs() {
		BigDecimal total = ZERO;
		
		Iterator it = listCCs().iterator();
		while( it.hasNext()) {
			PurchaseCCDetail cc = (PurchaseCCDetail)it.next();
			total = total.add( cc.getGoods());
		}

		return total;
	}
	
	/**
	 * Changes one cost centre so the breakdown adds up to newValue; the line's own goods are not
	 * changed here. With goods and breakdown 120 made of [50, 70] and a newValue of 100, fixValue
	 * is 20 and the first cost centre becomes 30. With a newValue of 150, fixValue is -30 and it
	 * becomes 80. Only the first cost centre whose result stays above zero is changed. If none
	 * qualifies, or the breakdown sums to zero, nothing changes.
	 */
	public void setGoodsCC( BigDecimal newValue) {
		// if same dont bother
		if( newValue.compareTo( getGoods()) != 0) {
		
			BigDecimal currentTotal = sumCCs();

			// only do if there are cc's
			if( currentTotal.compareTo( Helper.ZERO) != 0) {
				// the fixup value
				BigDecimal fixValue = currentTotal.subtract( newValue);

				// find the first with enough for adjustment
				Iterator it = listCCs().iterator();
				while( it.hasNext()) {
					PurchaseCCDetail cc = (PurchaseCCDetail)it.next();
					if( cc.getGoods().subtract( fixValue).compareTo( Helper.ZERO) > 0) {
						cc.setGoods( cc.getGoods().subtract( fixValue));
						touchCC( cc);
						return;
					}
				}
			}
		}
	}

	/**
	 * A VAT code of 0 gives an empty string; any other code is looked up and its rate returned as
	 * text.
	 */
	public final String getVatDesc() {
		if( this.getVcode() == 0) {
			return "";
		}
			
		Vat vat = Vat.findbyPK( this.getVcode());
		return vat.getRate().toString();
	}
	
	/**
	 * Registers the query once and then reuses it, returning every detail line whose trans_ser
	 * matches the given transaction serial.
	 */
	public static final List listDetails( int pledger) {
		if( ! MappedStatement.isRegisteredMS( MS_LEDGERDETAILS)) {
			String sql = "select pd.* "
					+ " from pdetails pd "
					+ " where pd.trans_ser = :pledger";

			MappedStatement.registerMS( MS_LEDGERDETAILS, sql);
		} 
		MappedStatement ms = MappedStatement.getRegisteredMS( MS_LEDGERDETAILS);
		
		ms.setInt( "pledger", pledger);
		
		return thisTable.buildListFromPS( ms.getPS());
	}
	

	/**
	 * True when this line's nominal equals the suspense nominal of any asset register.
	 */
	public boolean isEquipmentSuspense() {
		for (AssetRegister each : listAssetRegisters) {
			if (each.getNominalSuspense().equals(getNominal())) {
				return true;
			}
		}
		return false;
	}
	
	static {
		String[] pks = { "ser" };
		thisTable = new EntityTable( "pdetails", PurchaseTxDetail.class, pks);
		// audit
		String def = "0";
		if( DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES) {
			def = "default";
		}
		String staticsql = "INSERT INTO audit_pdetails VALUES(" 
				+ def
				+ ", :current, :audit_operator, :audit_type, :trans_ser, :nominal, :goods, :vcode, :vat, :ser )";

		MappedStatement.registerMS( "pdetails.AUDIT_PDETAILS", staticsql);
	}
	
	private PdetailsExt myExt = null;
	
	/**
	 * An existing line looks up its extension by serial and creates a new one if none is found. A
	 * line that has never been saved always gets a new extension. Once set, the field is what
	 * save() writes.
	 */
	private PdetailsExt getMyExt() {
	    if( myExt == null) {
	        boolean create = false;
            
	        if( isPersistent()) {
	            try {
                    myExt = PdetailsExt.findbyPK( this.getSer());
                } catch (JDataNotFoundException e) {
                    create = true;
                }
	        } else {
	            create = true;
	        }
	        
	        if( create) {
	            myExt = new PdetailsExt();
	            myExt.setPdetailsSer( this.getSer());
	        }
	    }
	    return myExt;
	}
	
	public void setMyWsJob( WsJob aJob) {
	    myWsJob = aJob;
	    if( aJob != null) {
	        getMyExt().setJobId( aJob.getNsuk());
	    } 
	}
	
	private WsJob myWsJob = null;
	/**
	 * Loads the job only when the extension holds a non-zero job id, and stays null if that job is
	 * not found. Calling this also creates the extension, so the next save() writes it.
	 */
	public WsJob getMyWsJob() {
	    if( myWsJob == null 
	            && getMyExt().getJobId() != 0) {
            try {
                myWsJob = WsJob.findbyPK( getMyExt().getJobId());
            } catch (JDataNotFoundException e) {
            }
	    }
	    return myWsJob;
	}
}
