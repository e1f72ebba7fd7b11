/*
 * Represents one line of a scaffolding docket, stored as a JDataRow in the sd_line table, and
 * derives its money values from rates, volumes and weeks on hire. Rates come from the row's own
 * columns unless a price list is set; then a price-list history entry for the charge or
 * scaffolding product type at the docket date takes their place. Related objects (docket, site,
 * product types, price list, status, linked lines) are loaded lazily and cached in fields, and
 * reloaded when the cached key no longer matches the row's id column. Saving a strike line flagged
 * for off-hire first off-hires its linked handover line. Every line gathered in the associated
 * list is saved in the same transaction, after this row.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.PriceListHistory;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.HireCalculation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class ScaffoldingDocketLine implements BusinessObject {
	
	/**
	 * Table metadata shared by all instances, keyed on the single column nsuk; findbyPK,
	 * findbyHashMap and findByGridRef all load through it.
	 */
	private static EntityTable thisTable;
	/**
	 * Name under which the static block registers the site lookup query; findByGridRef supplies
	 * its depot, cust, site and type parameters.
	 */
	public static final String STMT_FIND_BY_GRID_REF =  "scaff_docket.FIND_BY_GRID_REF";
	
	/**
	 * One calculator shared by every instance, configured once in the static block.
	 */
	private static final HireCalculation aHireCalc = new HireCalculation();
	
	/**
	 * Other lines that must be written together with this one; save, handleOffHire and
	 * setOffHireDate add to it, and save writes each entry after this row inside the same
	 * transaction.
	 */
	private List<ScaffoldingDocketLine> _assocLines = new ArrayList<ScaffoldingDocketLine>();
	
	static {
		String[] pks = {"nsuk"}; 
		thisTable = new EntityTable("sd_line", ScaffoldingDocketLine.class, pks);
		// Joins each line to its docket so lines can be matched on the docket's depot, customer
		// and type plus the line's own site id; distinct drops repeated rows.
		MappedStatement.registerMS(
				STMT_FIND_BY_GRID_REF,
				"select distinct l.* "+
				"from scaff_docket d, sd_line l "+
				"where d.depot=:depot and "+
				"d.cod=:cust and "+
				"d.nsuk=l.docket_id and "+
				"l.grid_ref_id=:site and "+
				"d.docket_type_id=:type"
			);
		// Runs once when the class loads, before any instance exists.
		aHireCalc.setReturn(true);
		aHireCalc.setupConfiguration();
		aHireCalc.setCalendar("NORMAL");
		aHireCalc.setPolicy("NORMAL");	
	}
	
	
	/**
	 * Backing row that every column accessor reads and writes; setRow swaps it.
	 */
	private JDataRow myRow = null;
	private boolean _dirty=false; 
	
	/**
	 * A new row is marked in creation so cancel deletes it instead of reverting, and then gets the
	 * defaults.
	 */
	public ScaffoldingDocketLine () {
		myRow = new JDataRow (thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Wraps an existing row as is: no defaults are applied and the in-creation flag is left
	 * untouched.
	 */
	public ScaffoldingDocketLine(JDataRow dr) {
		myRow = dr;
	}


	/**
	 * Dimensions default to 1 and quantity to 0, so calculateMultiplier gives 0 until a quantity
	 * is entered. Date out starts as the operating date; setDocket later replaces it with the
	 * docket date.
	 */
	private void initialise(){
		setQty(Helper.ZERO);
		setLength(Helper.ONE);
		setWidth(Helper.ONE);
		setHeight(Helper.ONE);
		setDiscount(Helper.ZERO);
		setStatus(SDLineStatus.getByStatus("Open"));
		setDateOut(SystemInfo.getOperatingDate());
	}
	
	
	/**
	 * Lookup failures surface as JDataNotFoundException, which getLinkedTo catches to keep its
	 * cached line.
	 */
	public static final ScaffoldingDocketLine findbyPK(Integer key) {
		return (ScaffoldingDocketLine) thisTable.loadbyPK(key);
	}

	/**
	 * Returns a single line; getLinkedLine turns JDataNotFoundException into null.
	 */
	public static ScaffoldingDocketLine findbyHashMap(HashMap key, String mappedstatement) {
		return (ScaffoldingDocketLine) thisTable.loadbyHashMap(key,mappedstatement);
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
	
	public void setRow(JDataRow row) {
		myRow = row;
	}
	
	public JDataRow getRow(){
		return myRow;
	}
	
	
	public static EntityTable getET() {
		return thisTable;
	}
	
	public boolean equals(Object o) {
		return myRow.equals(o);
	}
	
	public void revert(){
		myRow.revert();
	}
	
/*
	In creation row.. delete
	persistent row.. revert
*/	
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
        } else {
            revert();
		}
	}
	
	/**
	 * Runs the same checks as save and snapshots the row without writing to the database. Because
	 * the row is no longer in creation, a later cancel takes the revert branch rather than
	 * deleting it.
	 */
	public final void virtualSave() throws ie.galrirel.JData.JDataUserException {
		readyToSave();
	    myRow.setInCreation (false);
	    myRow.snapShot();
	}
	
	 
	/**
	 * When set, this column replaces the calculated volume in getChargeMultiplier.
	 */
	public final BigDecimal getEffChargeVol () {
		return myRow.getBigDecimal ("eff_charge_vol");
	} 
	
	public final void setEffChargeVol (BigDecimal i) {
		myRow.setBigDecimal ("eff_charge_vol", i);
	} 
	
	public final boolean isnullEffChargeVol() {
		if (myRow.getColumnValue("eff_charge_vol") == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a primitive, so a null column cannot be seen here; callers test isnullPricelistId
	 * first.
	 */
	public final int getPricelistId () {
		return myRow.getInt ("pricelist_id");
	} 
	
	public final void setPricelistId (int i) {
		myRow.setInt ("pricelist_id", i);
	} 
	
	/**
	 * The Integer overload is the only way to store null in this column.
	 */
	public final void setPricelistId (Integer i) {
		myRow.setInteger ("pricelist_id", i);
	} 
	
	public final boolean isnullPricelistId() {
		if (myRow.getColumnValue("pricelist_id") == null) {
			return true;
		}
		return false;
	}
	
	public final BigDecimal getWidth () {
		return myRow.getBigDecimal ("width");
	} 
	
	public final void setWidth (BigDecimal i) {
		myRow.setBigDecimal ("width", i);
	} 
	
	public final boolean isnullWidth() {
		if (myRow.getColumnValue("width") == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * No null check or Integer setter exists for status; setStatus refuses null.
	 */
	public final int getStatusId () {
		return myRow.getInt ("status_id");
	} 
	
	public final void setStatusId (int i) {
		myRow.setInt ("status_id", i);
	} 
	
	public final BigDecimal getQty () {
		return myRow.getBigDecimal ("qty");
	} 
	
	public final void setQty (BigDecimal i) {
		myRow.setBigDecimal ("qty", i);
	} 
	
	public final boolean isnullQty() {
		if (myRow.getColumnValue("qty") == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * When set, this column replaces the calculated volume in getHireMultiplier.
	 */
	public final BigDecimal getEffHireVol () {
		return myRow.getBigDecimal ("eff_hire_vol");
	} 
	
	public final void setEffHireVol (BigDecimal i) {
		myRow.setBigDecimal ("eff_hire_vol", i);
	} 
	
	public final boolean isnullEffHireVol() {
		if (myRow.getColumnValue("eff_hire_vol") == null) {
			return true;
		}
		return false;
	}
	
	public final BigDecimal getDiscount () {
		return myRow.getBigDecimal ("discount");
	} 
	
	public final void setDiscount (BigDecimal i) {
		myRow.setBigDecimal ("discount", i);
	} 
	
	public final boolean isnullDiscount() {
		if (myRow.getColumnValue("discount") == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Key of the handover line a strike line points at; setLinkedTo writes it, and the linked-line
	 * query matches on it.
	 */
	public final int getLnkHndId () {
		return myRow.getInt ("lnk_hnd_id");
	} 
	
	public final void setLnkHndId (int i) {
		myRow.setInt ("lnk_hnd_id", i);
	} 
	
	public final void setLnkHndId (Integer i) {
		myRow.setInteger ("lnk_hnd_id", i);
	} 
	
	public final boolean isnullLnkHndId() {
		if (myRow.getColumnValue("lnk_hnd_id") == null) {
			return true;
		}
		return false;
	}
	
	public final BigDecimal getContractRate () {
		return myRow.getBigDecimal ("contract_rate");
	} 
	
	public final void setContractRate (BigDecimal i) {
		myRow.setBigDecimal ("contract_rate", i);
	} 
	
	public final boolean isnullContractRate() {
		if (myRow.getColumnValue("contract_rate") == null) {
			return true;
		}
		return false;
	}
	
	public final int getGridRefId () {
		return myRow.getInt ("grid_ref_id");
	} 
	
	public final void setGridRefId (int i) {
		myRow.setInt ("grid_ref_id", i);
	} 
	
	public final void setGridRefId (Integer i) {
		myRow.setInteger ("grid_ref_id", i);
	} 
	
	public final boolean isnullGridRefId() {
		if (myRow.getColumnValue("grid_ref_id") == null) {
			return true;
		}
		return false;
	}
	
	public final java.util.Date getDateOut () {
		return myRow.getDate ("date_out");
	} 
	
	public final void setDateOut (java.util.Date i) {
		myRow.setDate ("date_out", i);
	} 
	
	public final boolean isnullDateOut() {
		if (myRow.getColumnValue("date_out") == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * When set, this column overrides the date-based week count in both calculateWeeksOnHire and
	 * Rate.getWeeksOnHire.
	 */
	public final BigDecimal getHireWeeks () {
		return myRow.getBigDecimal ("hire_weeks");
	} 
	
	public final void setHireWeeks (BigDecimal i) {
		myRow.setBigDecimal ("hire_weeks", i);
	} 
	
	public final boolean isnullHireWeeks() {
		if (myRow.getColumnValue("hire_weeks") == null) {
			return true;
		}
		return false;
	}
	
	public final BigDecimal getHireRate () {
		return myRow.getBigDecimal ("hire_rate");
	} 
	
	public final void setHireRate (BigDecimal i) {
		myRow.setBigDecimal ("hire_rate", i);
	} 
	
	public final boolean isnullHireRate() {
		if (myRow.getColumnValue("hire_rate") == null) {
			return true;
		}
		return false;
	}
	
	public final int getScaffPtId () {
		return myRow.getInt ("scaff_pt_id");
	} 
	
	public final void setScaffPtId (int i) {
		myRow.setInt ("scaff_pt_id", i);
	} 
	
	public final void setScaffPtId (Integer i) {
		myRow.setInteger ("scaff_pt_id", i);
	} 
	
	public final boolean isnullScaffPtId() {
		if (myRow.getColumnValue("scaff_pt_id") == null) {
			return true;
		}
		return false;
	}
	
	public final int getDocketId () {
		return myRow.getInt ("docket_id");
	} 
	
	public final void setDocketId (int i) {
		myRow.setInt ("docket_id", i);
	} 
	public final BigDecimal getHeight () {
		return myRow.getBigDecimal ("height");
	} 
	
	public final void setHeight (BigDecimal i) {
		myRow.setBigDecimal ("height", i);
	} 
	
	public final boolean isnullHeight() {
		if (myRow.getColumnValue("height") == null) {
			return true;
		}
		return false;
	}
	public final java.util.Date getUpdated () {
		return myRow.getDate ("updated");
	} 
	
	public final void setUpdated (java.util.Date i) {
		myRow.setDate ("updated", i);
	} 
	public final java.util.Date getCreated () {
		return myRow.getDate ("created");
	} 
	
	public final void setCreated (java.util.Date i) {
		myRow.setDate ("created", i);
	} public final String getDescription () {
		return myRow.getString ("description");
	} 
	
	public final void setDescription (String i) {
		myRow.setString ("description", i);
	} 
	
	public final boolean isnullDescription() {
		if (myRow.getColumnValue("description") == null) {
			return true;
		}
		return false;
	}
	
	public final int getChargePtId () {
		return myRow.getInt ("charge_pt_id");
	} 
	
	public final void setChargePtId (int i) {
		myRow.setInt ("charge_pt_id", i);
	} 
	
	public final void setChargePtId (Integer i) {
		myRow.setInteger ("charge_pt_id", i);
	} 
	
	public final boolean isnullChargePtId() {
		if (myRow.getColumnValue("charge_pt_id") == null) {
			return true;
		}
		return false;
	}
	
	public final BigDecimal getLength () {
		return myRow.getBigDecimal ("length");
	} 
	
	public final void setLength (BigDecimal i) {
		myRow.setBigDecimal ("length", i);
	} 
	
	public final boolean isnullLength() {
		if (myRow.getColumnValue("length") == null) {
			return true;
		}
		return false;
	}
	
	
	public final int getNsuk () {
		return myRow.getInt ("nsuk");
	} 

	public final java.util.Date getDateIn () {
		return myRow.getDate ("date_in");
	} 
	
	public final void setDateIn (java.util.Date i) {
		myRow.setDate ("date_in", i);
	} 
	
	public final boolean isnullDateIn() {
		if (myRow.getColumnValue("date_in") == null) {
			return true;
		}
		return false;
	}
	
	
	public final boolean isInCreation () {
		return myRow.isInCreation();
	}
    
	 public boolean isPersistent() {
    	return myRow.isPersistent();
    }
	 
	/**
	 * Empty hook that save and virtualSave call before changing anything; a check that throws here
	 * blocks both.
	 */
	private final void readyToSave() throws ie.galrirel.JData.JDataUserException {
		
	}
	
	/**
	 * All writes happen inside the named transaction. It commits only if this row and every
	 * associated line save without error; otherwise it is rolled back. Any exception is printed
	 * and replaced by a JDataUserException with a generic message.
	 */
	public final void save() throws ie.galrirel.JData.JDataUserException {
		readyToSave();
	    String transaction = "saveLine";
	    DBConnection.startTransaction( transaction ) ;
	    boolean success = false;
	    PreparedStatement s = null ;
	    try {
	    	getNsuk();
	       Date now = new Date();
	       // The created stamp is set only before the first save; updated gets the same instant on
	       // every save.
	       if ( !isPersistent() ){
	    	   setCreated(now);
	       }
	       setUpdated(now);
	       
	       boolean deleted = isDeleted();
	       
	       // A strike line flagged for off-hire closes its linked handover line, using that line's
	       // current date in. It then queues the handover so it commits with this row.
	       // handleOffHire clears the flag, so a second save does not repeat this.
	       if (!deleted && isStrike() && isOffHireRequired()) {
	    	   ScaffoldingDocketLine lt = getLinkedTo();
	    	   lt.handleOffHire(this, lt.getDateIn());
	    	   _assocLines.add(lt);
	       }
	       // This row is written before the associated lines.
	       myRow.save();
	       for (ScaffoldingDocketLine l : _assocLines) {
	    	   l.save();
	       }
	       success = true;
	    }
	    catch ( Exception e )
	    {
	    	e.printStackTrace();
	    	throw new JDataUserException( "Error saving docket line" );
	    }
	    finally
	    {
	         DBConnection.commitOrRollback( transaction, success ) ;
	         Helper.close( s ) ;
	    }
	}

	/**
	 * Public flag ORed into isDirty so callers can report changes even when the row itself holds
	 * none.
	 */
	public boolean dirty = false;
	public boolean isDirty(){
		return (myRow.isDirty() || dirty);
	}

	public String toString() {
		return myRow.toString();
	}
	private ScaffoldingDocket _docket = null;
	/**
	 * Reloads when nothing is cached, or when a persistent cached docket's key differs from
	 * docket_id; an unsaved cached docket is kept whatever its key. If the lookup fails, the
	 * previous value, possibly null, is returned.
	 */
	public ScaffoldingDocket getDocket() {
		if (_docket == null || (_docket.isPersistent() && _docket.getNsuk() != this.getDocketId())) {
			try {
				_docket = ScaffoldingDocket.findbyPK(new Integer(getDocketId()));
			} catch (JDataNotFoundException e) {
				// keep the previously cached docket
			}
		}
		return _docket;
	}
	/**
	 * Also copies the docket date into date out, overwriting the default from initialise; d must
	 * not be null.
	 */
	public void setDocket(ScaffoldingDocket d) {
		setDocketId(d.getNsuk());
		_docket = d;
		setDateOut(d.getDocketDate());
	}
	
	/**
	 * Reads only the cached docket, not getDocket, so it returns an empty model until a docket has
	 * been set or loaded.
	 */
	public DCSComboBoxModel getValidGridRefs() {
		if (_docket != null) {
			Customer cust = _docket.getCustomer();
			return cust.getSitesCBM();
		}
		return new DCSComboBoxModel();
	}
	
	private CustomerSite _gridRef = null; 
	/**
	 * 1.2 and 2 are the divisors used by roundWidth.
	 */
	private static final BigDecimal ONE_TWO = BigDecimal.valueOf(12,1);
	private static final BigDecimal TWO = BigDecimal.valueOf(2);
	/**
	 * Returns null when no site id is stored. Otherwise it reloads when the cache is empty or
	 * holds a different site number, looking the site up under the docket customer's depot and cod
	 * with the id narrowed to short. A missing site becomes a runtime exception.
	 */
	public CustomerSite getGridRef() {
		if (isnullGridRefId()) {
			return null;
		}
		if (_gridRef == null || _gridRef.getSite() != this.getGridRefId()) {
			Customer c = getDocket().getCustomer();
			try{
				_gridRef = CustomerSite.findbyDepotCustSite(c.getDepot(), c.getCod(), (short) this.getGridRefId());
			} catch (JDataNotFoundException e) {
				throw new JDataRuntimeException("Site not found");
			}
		}
		return _gridRef;
	}
	public void setGridRef(CustomerSite gr) {
		if (gr == null) {
			setGridRefId(null);
		} else {
			setGridRefId(gr.getSite());
		}
		_gridRef = gr;
	}
	
	/**
	 * Contract rate times charge multiplier, rounded to 2 places; for example, 3.50 times 12.6
	 * gives 44.10.
	 */
	public BigDecimal getContractValue() {
		return  getContractRateValue()
				.multiply(getChargeMultiplier())
				.setScale(2, RoundingMode.HALF_UP);
	}
	
	
	/**
	 * On a handover docket the value is multiplied by weeks on hire; on any other docket type it
	 * counts as one week. For example, rate 2.00, multiplier 10 and 3.5 weeks give 70.00.
	 */
	public BigDecimal getHireValue() {
		BigDecimal weeks = (getDocket().getDocketTypeId() == ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk())
							? calculateWeeksOnHire()
							: Helper.ONE;
		return getHireRateValue()
				.multiply(getHireMultiplier()).multiply(weeks)
				.setScale(2, BigDecimal.ROUND_HALF_UP); 
	}
	
	
	/**
	 * Adds the two unit rates and subtracts the discount, without applying volume or weeks; for
	 * example, 3.50 + 2.00 - 0.50 = 5.00.
	 */
	public BigDecimal getLineValue() {
		return getContractRateValue().add(getHireRateValue()).subtract(getDiscount()).setScale(2,RoundingMode.HALF_UP);
	}
	
	/**
	 * Lists lines on handover dockets for the given site; gridRef must not be null.
	 */
	public static List findByGridRef(CustomerSite gridRef) {
		HashMap key = new HashMap();
		key.put("depot", new Integer(gridRef.getDepot()));
		key.put("cust", gridRef.getCust());
		key.put("site", new Integer(gridRef.getSite()));
		key.put("type", new Integer(ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk()));
		return getET().buildList(key, STMT_FIND_BY_GRID_REF);
	}
	
	/**
	 * Plain length times width times height, with no width rounding and no quantity, unlike
	 * calculateMultiplier; returns 0 if any dimension is null.
	 */
	public BigDecimal getVolume(){
		BigDecimal l = getLength();
		BigDecimal h = getHeight();
		BigDecimal w = getWidth();
		if (null == l || null == w || null == h) {
			return Helper.ZERO; 
		}
		return l.multiply(w).multiply(h);
	}
	
	/**
	 * Expresses the width in multiples of 1.2, rounded to the nearest half. The first division
	 * rounds to 1 place; doubling, rounding to a whole number and halving then snaps the result to
	 * .0 or .5. Example: 2.0 / 1.2 = 1.7, times 2 = 3.4, which rounds to 3, and 3 / 2 = 1.5.
	 */
	public static BigDecimal roundWidth(BigDecimal w) {
		return w.divide(ONE_TWO, 1,RoundingMode.HALF_UP).multiply(TWO).setScale(0, RoundingMode.HALF_UP).divide(TWO, 1, RoundingMode.HALF_UP);
	}

	/**
	 * Length times rounded width times height times quantity; 0 if any is null. Example: length
	 * 10, width 2.0 (rounds to 1.5), height 2 and quantity 3 give 10 x 1.5 x 2 x 3 = 90.
	 */
	public BigDecimal calculateMultiplier() {
		BigDecimal l = getLength();
		BigDecimal h = getHeight();
		BigDecimal w = getWidth();
		BigDecimal q = getQty();
		if (null == l || null == w || null == h || q == null) {
			return Helper.ZERO; 
		}
		return l.multiply(roundWidth(w)).multiply(h).multiply(q);
	}
	
	public BigDecimal getHireMultiplier() {
		return (isnullEffHireVol() ? calculateMultiplier() : getEffHireVol());
	}
	
	public BigDecimal getChargeMultiplier() {
		return (isnullEffChargeVol() ? calculateMultiplier() : getEffChargeVol());
	}
	
	private ProductType _scaffoldingType = null;
	/**
	 * Returns null when no type id is stored. It reloads when the cached type's key differs, and
	 * turns a missing product type into a runtime exception; getChargeType follows the same
	 * pattern.
	 */
	public ProductType getScaffoldingType() {
		if (this.isnullScaffPtId()) {
			return null;
		}
		if (_scaffoldingType == null || _scaffoldingType.getNsuk() != getScaffPtId()) {
			try{
				_scaffoldingType = ProductType.findbyPK(new Integer(getScaffPtId()));
			} catch (JDataNotFoundException e) {
				throw new JDataRuntimeException("Error loading scaffolding type");
			}
		}
		return _scaffoldingType;
	}
	
	/**
	 * Passing null clears the column and the cache together.
	 */
	public void setScaffoldingType(ProductType pt) {
		setScaffPtId(pt != null ? new Integer(pt.getNsuk()) : null);
		_scaffoldingType = pt;
	}
	
	private  ProductType _chargeType = null;
	public ProductType getChargeType() {
		if (this.isnullChargePtId()) {
			return null;
		}
		if (this._chargeType == null || this._chargeType.getNsuk() != getChargePtId()) {
			try {
				_chargeType = ProductType.findbyPK(new Integer(getChargePtId()));
			} catch (JDataNotFoundException e) {
				throw new JDataRuntimeException("Error loading charge type");
			}
		}
		return _chargeType;
	}
	
	/**
	 * Starts from the contract_rate column, or 0 when that is null. If a price list is set and a
	 * history entry exists for the charge type at the docket date, its sell price wins. With no
	 * charge type, getPriceListDetail returns null and the column value stands.
	 */
	public BigDecimal getContractRateValue() {
		BigDecimal val = isnullContractRate() ? Helper.ZERO : getContractRate();
		if (!isnullPricelistId()) {
			PriceListHistory plh = getPriceListDetail(getChargeType());
			if (plh != null) {
				val = plh.getSellPrice();
			}
		}
		
		return val.setScale(2, RoundingMode.HALF_UP);
	}
	
	/**
	 * Same rule as getContractRateValue, but it starts from hire_rate and looks up the scaffolding
	 * type.
	 */
	public BigDecimal getHireRateValue() {
		BigDecimal val = isnullHireRate() ? Helper.ZERO : getHireRate();
		if (!isnullPricelistId()) {
			PriceListHistory plh = getPriceListDetail(getScaffoldingType());
			if (plh != null) {
				val = plh.getSellPrice();
			}
		}
		return val.setScale(2, RoundingMode.HALF_UP);
	}

	public void setChargeType(ProductType pt) {
		setChargePtId(pt != null ? new Integer(pt.getNsuk()) : null);
		_chargeType = pt; 
	}
	
	/**
	 * Price history entries cached by product type id for the life of the object; setPriceList
	 * resets only the effective-rate list, not this map.
	 */
	private HashMap _plDetMap = new HashMap();
	public PriceListHistory getPriceListDetail(ProductType pt) {
		return (pt == null ? null : getPriceListDetail(pt.getNsuk()));
	}

	/**
	 * Checks the cache first. On a miss it queries the history for the current price list and
	 * type, using the docket date as both start and end, and takes the first result. It needs a
	 * loadable price list; the rate getters only call it when pricelist_id is set. When nothing is
	 * found it returns null and caches nothing, so the next call queries again.
	 */
	public PriceListHistory getPriceListDetail(int ptId) {
		PriceListHistory plh = (PriceListHistory)_plDetMap.get(new Integer(ptId));
		if (plh == null) {
			PriceList pl = getPriceList();
			Date d = getDocket().getDocketDate();
			List rates = PriceListHistory.getPriceHistoryByProductType(pl.getNsuk(), ptId, d, d);
			if (rates.size() > 0) {
				plh = (PriceListHistory)rates.get(0);
				setPriceListDetail(ptId, plh);
			}
		}
		return plh;
	}

	public void setPriceListDetail(ProductType pt, PriceListHistory pld) {
		if (pt != null)
			setPriceListDetail(pt.getNsuk(), pld);
	}

	/**
	 * A null entry is ignored, so this cannot remove a cached entry.
	 */
	public void setPriceListDetail(int ptId, PriceListHistory pld) {
		Integer key = new Integer(ptId);
		if (pld != null ){
			_plDetMap.put(key, pld);
		}
	}
	
    
	/**
	 * Formatted start date, a dash, then the end date only when present, so an open hire ends with
	 * the dash.
	 */
	public String calculateHirePeriod(Date start, Date end) {
		StringBuffer period = new StringBuffer();
		period.append(Helper.formatUKDate(start)).append("-");
		if (null != end) {
			period.append(Helper.formatUKDate(end));
		}
		return period.toString();
	}
	
	
	private BigDecimal _woh = null;
	/**
	 * Allowed only on handover dockets; any other docket type throws. It measures from date out to
	 * date in.
	 */
	public BigDecimal calculateWeeksOnHire() {
		
		if (getDocket().getDocketTypeId() != ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk()) {
			throw new JDataRuntimeException("Can only calculate hire weeks on a handover");
		}
		if (_woh != null) {
			return _woh;
		}
		else {
			return calculateWeeksOnHire(getDateOut(), getDateIn()); 
		}
	}
	
	/**
	 * A stored hire_weeks value short-circuits the calculation. Otherwise an open end uses the
	 * operating date, and an end earlier than the minimum off-hire date is moved to it. Full days
	 * are then split into weeks plus leftover days, and the leftover days are charged against a
	 * six-day week. Example: 17 days gives 2 weeks and 3 days, and 3/6 = 0.5, so the result is
	 * 2.5. The minimum is measured from the line's date out, not from start.
	 */
	public BigDecimal calculateWeeksOnHire(Date start, Date end) {
		if (!(isnullHireWeeks())) {
			return getHireWeeks();
		} else {
		
			if (end == null) {
				end = SystemInfo.getOperatingDate();
			}
			
			Date minOffHireDate = getMinOffHireDate();
			if (minOffHireDate != null && Helper.compareDate(minOffHireDate , end) > 0) {
				end = minOffHireDate;
			}
			
			// Days are whole days by integer division, so a partial day does not count.
			long MS_IN_A_DAY = 24 * 60 * 60 * 1000;
	    	long diff = end.getTime() - start.getTime();
	    	long days = diff / MS_IN_A_DAY;
	    	long lweeks = days / 7;
	    	long ldays = days % 7;
	    	
	    	BigDecimal bdWeeks = new BigDecimal(lweeks);
	    	BigDecimal bdDays = new BigDecimal(ldays);
	    	// Remaining days are charged against a six-day week
	    	BigDecimal bdDaysPerWeek = new BigDecimal(6);
	    	// Dividing to 6 places before rounding to 1 gives, for example, 1/6 = 0.166667 → 0.2
	    	// and 5/6 = 0.833333 → 0.8; 6 leftover days would add a full 1.0.
	    	return bdWeeks.add(bdDays.divide(bdDaysPerWeek, 6, RoundingMode.HALF_UP).setScale(1, RoundingMode.HALF_UP));
		}
	}
	
	/**
	 * Cached result of getEffectiveScaffoldingRates, reset only by setPriceList.
	 */
	private List _effectiveScaffoldingRates = null;
	/**
	 * Splits the hire into spans, each at one price. With no scaffolding type, no price list, or
	 * no history in the period, it returns a single span from date out to date in at the hire rate
	 * value. Otherwise it makes one span per history entry. The first span starts at date out and
	 * later ones at their entry's active date. Each span ends where the next entry becomes active,
	 * and the last ends at date in, which may be null. This relies on the query returning entries
	 * in active-date order.
	 */
	public List getEffectiveScaffoldingRates() {
		if (_effectiveScaffoldingRates != null) {
			return _effectiveScaffoldingRates;
		}
		
		Date start = getDateOut();
		getLinkedStrike();
		Date end = getDateIn();
		
		ProductType scaffType = this.getScaffoldingType();
		
		if (scaffType == null || this.isnullPricelistId()) {
			_effectiveScaffoldingRates = new ArrayList<Rate>();
			Rate r = new Rate();
			r.startDate = start;
			r.endDate = end;
			r.rate = getHireRateValue();
			_effectiveScaffoldingRates.add(r);
			return _effectiveScaffoldingRates;
		}
		
		PriceList pl = getPriceList();
		// An open hire is searched up to the operating date, while the last span's end date stays
		// null.
		List rates = PriceListHistory.getPriceHistoryByProductType(pl.getNsuk(), scaffType.getNsuk(), start, (end != null ? end : SystemInfo.getOperatingDate()));
		_effectiveScaffoldingRates = new ArrayList<Rate>();
		int size = rates.size();
		
		if (size == 0) {
			_effectiveScaffoldingRates = new ArrayList<Rate>();
			Rate r = new Rate();
			r.startDate = start;
			r.endDate = end;
			r.rate = getHireRateValue();
			_effectiveScaffoldingRates.add(r);
			return _effectiveScaffoldingRates;
		}
		
		for (int ndx=0; ndx<size; ndx++) {
			PriceListHistory pl1 = (PriceListHistory)rates.get(ndx);
			PriceListHistory pl2 = (ndx < (size-1) ? (PriceListHistory)rates.get(ndx+1) : null);
			
			Rate r = new Rate();
			r.startDate = (ndx == 0 ? start : pl1.getActiveDate());
			r.endDate = (pl2 != null ? pl2.getActiveDate() : end);
			r.rate = pl1.getSellPrice();
			
			_effectiveScaffoldingRates.add(r);
		}
		
		
		
		return _effectiveScaffoldingRates;
	}
	
	private PriceList _priceList = null;
	
	/**
	 * Reloads when nothing is cached but an id is stored, or when the cached list's key differs
	 * from the id. A failed lookup keeps the previous value, which may be null.
	 */
	public PriceList getPriceList() {
		if ((_priceList == null && !isnullPricelistId()) || (_priceList != null && _priceList.getNsuk() != this.getPricelistId())) {
			try {
				_priceList =  PriceList.findbyPK(this.getPricelistId());
			} catch (JDataNotFoundException e) {
				// keep the previously cached price list
			}
		}
		return _priceList;
	}
	/**
	 * Clears the effective-rate spans so the next call rebuilds them against the new list.
	 */
	public void setPriceList(PriceList pl) {
		_priceList = pl;
		if (_priceList != null) {
			setPricelistId(_priceList.getNsuk());
		} else {
			setPricelistId((Integer)null);
		}
		_effectiveScaffoldingRates = null;
	}
	
	/**
	 * One priced span of this line's hire. It reads the outer line for the hire_weeks override,
	 * the hire multiplier and the docket type.
	 */
	public class Rate {
		
		private Date startDate;
		private Date endDate;
		private BigDecimal rate;
		
		public Date getStartDate() {
			return startDate;
		}
		public Date getEndDate() {
			return endDate;
		}
		public BigDecimal getRate() {
			return rate;
		}
		public String getHirePeriod() {
			return calculateHirePeriod(startDate, endDate);
		}
		private BigDecimal _woh = null;
		/**
		 * A stored hire_weeks value wins; otherwise the span's weeks are calculated once and
		 * cached. The outer line's minimum off-hire date still applies, so a span ending earlier
		 * than date out plus 6 days is stretched to that minimum.
		 */
		public BigDecimal getWeeksOnHire() {
			if (!(isnullHireWeeks())) {
				return getHireWeeks();
			} else {
				if (_woh == null) {
					_woh = calculateWeeksOnHire(startDate, endDate);
				}
				return _woh;
			}
		}

		/**
		 * Span rate times the outer hire multiplier, times the span's weeks on a handover docket
		 * or one week otherwise, rounded to 2 places.
		 */
		public BigDecimal getHireValue() {
			BigDecimal weeks = (getDocket().getDocketTypeId() == ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk())
			? getWeeksOnHire()
			: Helper.ONE;
			return rate.multiply(getHireMultiplier()).multiply(weeks).setScale(2, RoundingMode.HALF_UP);
		}
		
		public String toString() {
			return "Rate : [Start=" + startDate + "; end=" + endDate + "; val=" + rate + "]";
		}
	}
	
	
	private SDLineStatus _status = null;
	/**
	 * Reloads whenever status_id differs from the cached status's key.
	 */
	public SDLineStatus getStatus() {
		if (_status == null || _status.getNsuk() != getStatusId()) {
			_status = SDLineStatus.findbyPK(getStatusId());
		}
		return _status;
	}
	
	public void setStatus(SDLineStatus stat) {
		if (stat == null) {
			throw new JDataRuntimeException("Status cannot be null");
		}
		_status = stat;
		setStatusId(stat.getNsuk());
	}
	
	/**
	 * Both this and isHandover depend on the docket being loadable.
	 */
	public boolean isStrike() {
		return getDocket().isStrike();
	}
	
	public boolean isHandover() {
		return getDocket().isHandover();
	}
	
	private ScaffoldingDocketLine _linkedTo = null;
	public static final String STMT_GET_LINKED_LINE =  "scaff_docket.GET_LINKED_LINE";

	/**
	 * Reloads when nothing is cached, or when a persistent cached line's key differs from a
	 * non-null lnk_hnd_id. A failed lookup keeps the previous value, which may be null.
	 */
	public ScaffoldingDocketLine getLinkedTo() {
		if (_linkedTo == null || (_linkedTo.isPersistent() && !isnullLnkHndId() && _linkedTo.getNsuk() != getLnkHndId())) {
			try {
				_linkedTo = findbyPK(getLnkHndId());
			} catch (JDataNotFoundException e) {
				// keep the previously cached line
			}
		}
		return _linkedTo;
	}

	
	public void setLinkedTo(ScaffoldingDocketLine lt) {
		setLnkHndId(lt == null ? null : new Integer(lt.getNsuk()));
		_linkedTo = lt;
	}
	  
	
	/**
	 * Registers its query on first use. It finds the line whose lnk_hnd_id points at pk and whose
	 * docket has the given type, and returns null when none exists.
	 */
	private ScaffoldingDocketLine getLinkedLine(int pk, ScaffoldingDocketType type) {
		if (!MappedStatement.isRegisteredMS(STMT_GET_LINKED_LINE)) {
			MappedStatement.registerMS(
					STMT_GET_LINKED_LINE,
					"select distinct l.* "+
					"from sd_line l, scaff_docket d, sd_type t "+
					"where l.lnk_hnd_id=:lineId and l.docket_id=d.nsuk and d.docket_type_id=:type "
				);
		}
		HashMap params = new HashMap();
		params.put("lineId", pk);
		params.put("type", type.getNsuk());
		try {
			return findbyHashMap(params, STMT_GET_LINKED_LINE);
		} catch (JDataNotFoundException e) {
			return null;
		}
	}
	
	private ScaffoldingDocketLine _linkedHandover = null;
	/**
	 * Only persistent lines are queried. A found line is cached, while a null result is retried on
	 * the next call; getLinkedStrike behaves the same way.
	 */
	public ScaffoldingDocketLine getLinkedHandover() {
		if (_linkedHandover == null && isPersistent()) {
			_linkedHandover =  getLinkedLine(getNsuk(), ScaffoldingDocketType.HANDOVER_DOCKET);
		}
		return _linkedHandover;
	}

	private ScaffoldingDocketLine _linkedStrike = null;
	public ScaffoldingDocketLine getLinkedStrike() {
		if (_linkedStrike == null && isPersistent()) {
			_linkedStrike =  getLinkedLine(getNsuk(), ScaffoldingDocketType.STRIKE_DOCKET);
		}
		return _linkedStrike;
	}
	
	/**
	 * Transient flag, not stored in the row. save acts on it for strike lines, and handleOffHire
	 * clears it on the strike line it processes.
	 */
	private boolean _offHireReqd = false;
	public boolean isOffHireRequired() {
		return _offHireReqd;
	}
	public void setOffhireRequired(boolean ohr) {
		this._offHireReqd = ohr;
	}
	/**
	 * Date out plus 6 calendar days, or null without a date out. Six days against the six-day week
	 * works out to exactly 1.0 week, so the shortest hire is charged as one week.
	 */
	public Date getMinOffHireDate() {
		Date dto = getDateOut();
		if (dto == null) {
			return null;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dto);
		gc.add(GregorianCalendar.DATE, 6);
		return gc.getTime();
	}
	
	public BigDecimal calculateEffChargeVol() {
		return null;
	}
	/**
	 * This must be a handover line and strLine a strike line, otherwise a runtime exception is
	 * thrown. This line is marked Complete with the given date in. When the quantities differ,
	 * this line keeps the strike quantity and a new Open line takes the remainder: handover 10 and
	 * strike 4 leave this line at 4 and create a new line of 6. The new line is queued for saving,
	 * and the strike line is not linked in that branch. When the quantities match, the strike line
	 * is linked to this one instead. In both cases the strike line's off-hire flag is cleared.
	 */
	public ScaffoldingDocketLine handleOffHire(ScaffoldingDocketLine strLine, Date dateIn) {
		
		if (!isHandover() || !strLine.isStrike()) {
			throw new JDataRuntimeException("Can only offhire handover line based on strike line");
		}
		
		getLinkedHandover();
		
		this.setStatus(SDLineStatus.getByStatus("Complete"));
		this.setDateIn(dateIn);
		if (this.getQty().compareTo(strLine.getQty()) != 0) {
			// Part off hire. Create new handover line with the remainder
			ScaffoldingDocketLine newLine = new ScaffoldingDocketLine();
			newLine.setDocketId(this.getDocketId());
			newLine.setStatus(SDLineStatus.getByStatus("Open"));
			newLine.setDescription(this.isnullDescription() ? null : this.getDescription());
			newLine.setGridRefId(this.isnullGridRefId() ? null : new Integer(this.getGridRefId()));
			// The remainder must be computed before this line's quantity is overwritten on the
			// next line.
			newLine.setQty(getQty().subtract(strLine.getQty()));
			setQty(strLine.getQty());
			newLine.setLength(getLength());
			newLine.setWidth(getWidth());
			newLine.setHeight(getHeight());
			newLine.setEffChargeVol(this.isnullEffChargeVol() ? null : this.getEffChargeVol());
			newLine.setPricelistId(this.isnullPricelistId() ? null : new Integer(this.getPricelistId()));
			newLine.setChargePtId(this.isnullChargePtId() ? null : new Integer(this.getChargePtId()));
			newLine.setContractRate(this.isnullContractRate() ? null : this.getContractRate());
			newLine.setEffHireVol(this.isnullEffHireVol() ? null : this.getEffHireVol());
			newLine.setScaffPtId(this.isnullScaffPtId() ? null : new Integer(this.getScaffPtId()));
			newLine.setHireRate(this.isnullHireRate() ? null : this.getHireRate());
			// The remainder's hire starts on the off-hire date, continuing from where this line
			// stopped.
			newLine.setDateOut(dateIn);
			newLine.setDateIn(null);
			newLine.setDiscount(this.isnullDiscount() ? null : this.getDiscount());
			
			_assocLines.add(newLine);
			strLine.setOffhireRequired(false);
			return newLine;
		}
		strLine.setLinkedTo(this);
		_linkedStrike = strLine;
		strLine.setOffhireRequired(false);
		return null;
	}
	
	/**
	 * Removes the first associated line that is persistent and has the same key; an unsaved
	 * argument is ignored, and unsaved entries never match.
	 */
	public void disassociateLine(ScaffoldingDocketLine al) {
		if (!al.isPersistent()) {
			return;
		}
		int ndx = -1;
		boolean found = false;
		for (ScaffoldingDocketLine l : _assocLines) {
			++ndx;
			if (l.isPersistent() && l.getNsuk() == al.getNsuk()) {
				found = true;
				break;
			}
		}
		if (found && ndx >= 0) {
			_assocLines.remove(ndx);
		}
	}

	/**
	 * Sets date in on the linked handover line and queues it for saving, unless a persistent line
	 * with the same key is already queued.
	 */
	public void setOffHireDate(Date d) {
		ScaffoldingDocketLine lt = getLinkedTo();
		lt.setDateIn(d);
		for (ScaffoldingDocketLine l : _assocLines) {
			if (l.isPersistent() && l.getNsuk() == lt.getNsuk()) {
				return;
			}
		}
		_assocLines.add(lt);
	}	
}
