package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.ChargeRate;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.RentalRate;
import ie.torletec.hire.Tender;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Business object for one row of the pricelist table. Details and charge rates load lazily and are
 * written with the row in save(). Removed items wait in the deleted lists until the next save.
 */
public class PriceList implements BusinessObject, Comparator {

	/**
	 * Type codes stored in type_id. Each enabled type has a disabled twin: 1 pairs with 3 and 2
	 * pairs with 4, as mapped in getDisabledTypeForThisType.
	 */
	public static final int _TYPE_RENTAL_LIST = 1;
	public static final int _TYPE_SALES_LIST = 2;
	public static final int _TYPE_RENTAL_LIST_DISABLED = 3;
	public static final int _TYPE_SALES_LIST_DISABLED = 4;
	// static entity table model
	private static EntityTable thisTable;
	private static final String MS_FIND_BY_CODE = "pricelist.FIND_BY_CODE";
	private static final String MS_FIND_BY_TYPE = "pricelist.FIND_BY_TYPE";
	private static final String MS_FIND_PARENT_BY_TYPE = "pricelist.SELECT_PARENT_BY_TYPE";
	static {

		String[] pk = { "nsuk" };
		thisTable = new EntityTable("pricelist", PriceList.class, pk);
		HashMap aMap = new HashMap();
		// Every row except the given nsuk, so a list can never be offered as its own parent.
		String staticSQL = "select * from pricelist where nsuk <> :nsuk ";
		MappedStatement.registerMS("pricelist.SELECT_PARENT_LIST", staticSQL);
		// Also drops rows whose parent equals :exclude. Only direct children of that list are
		// removed, not deeper descendants. SQL "<>" is never true against NULL, so the "or parent
		// is null" keeps top-level lists.
		String sql4 = "select * from pricelist where nsuk <> :nsuk and ( parent <> :exclude or parent is null ) ";
		MappedStatement.registerMS("pricelist.SELECT_PARENT_LIST_EXCLUDE_DEP", sql4);
		// Enabled and disabled lists of one kind together, e.g. type 1 together with type 3.
		String sql2 = "select * from pricelist where type_id=:type or type_id = :disabled_type ";
		MappedStatement.registerMS(MS_FIND_BY_TYPE, sql2);
		String sql3 = "select * from pricelist where type_id=:type"; 
		MappedStatement.registerMS(MS_FIND_PARENT_BY_TYPE, sql3);
		// The "or parent is null" keeps top-level lists, which "<>" alone would drop because it is
		// never true against NULL.
		String sql5 = "select * from pricelist where type_id=:type and  nsuk <> :nsuk  and ( parent <> :parent or parent is null ) ";
		MappedStatement.registerMS("pricelist.FIND_BY_TYPE_EXCLUDE_DEP", sql5);
		// Only the enabled type code is matched, so the disabled twins are left out.
		String sql6 = "select * from pricelist where type_id=:type ";
		MappedStatement.registerMS("pricelist.FIND_BY_TYPE_EXCLUDE_DISABLED", sql6);
	}
	private JDataRow myRow = null;
	private List details = null;
	/**
	 * Children removed from details that were already persisted. They are deleted in the database
	 * only when save() runs.
	 */
	private List deleted_details = new Vector();
	private List charge_rates = null;
	private List deleted_crates = new Vector();

	/**
	 * Constructor
	 */
	public PriceList() {
		// A new row is marked in creation, so cancel() deletes it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor taking JDataRow
	 */
	public PriceList(JDataRow dr) {
		// The row is taken as given. The lazy detail and rate lists start as null and load on
		// first use.
		myRow = dr;
	}

	/**
	 * Method initialise.
	 */
	private void initialise() {
	}

	/**
	 * BusinessObject interface methods methods findbyPK
	 * 
	 * @param key
	 * @return PriceList
	 */
	public static final PriceList findbyPK(Integer key) {
		return (PriceList) thisTable.loadbyPK(key);
	}

	/**
	 * findbyHashMap
	 * 
	 * @param key
	 * @param mappedstatement
	 * @return PriceList
	 */
	public static PriceList findbyHashMap(HashMap key, String mappedstatement) {
		return (PriceList) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * setDeleted
	 */
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/**
	 * unDelete
	 */
	public final void unDelete() {
		myRow.unDelete();
	}

	/**
	 * isDeleted
	 * 
	 * @return boolean
	 */
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}

	/**
	 * setRow
	 * 
	 * @param row
	 */
	public void setRow(JDataRow row) {
		myRow = row;
	}

	/**
	 * getRow
	 * 
	 * @return JDataRow
	 */
	public JDataRow getRow() {
		return myRow;
	}

	/**
	 * getET
	 * 
	 * @return EntityTable
	 */
	public static EntityTable getET() {
		return thisTable;
	}

	/**
	 * equals
	 * 
	 * @param o
	 * @return boolean
	 */
	public boolean equals(Object o) {
		// Delegates to the row rather than comparing two PriceList objects. hashCode is not
		// overridden to match.
		return myRow.equals(o);
	}

	/**
	 * revert
	 */
	public void revert() {
		myRow.revert();
	}

	/**
	 * cancel
	 */
	public final void cancel() {
		// A row that was never saved has nothing to revert to, so it is marked deleted instead.
		if (isInCreation()) {
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	/**
	 * virtualSave
	 * 
	 * @throws JDataUserException
	 */
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Getters & Setters for fields in myRow.....get and set for primary keys will NOT be available cod
	 * 
	 * @return String
	 */
	public final String getCod() {
		return myRow.getString("cod");
	}

	/**
	 * setCod
	 *
	 * @param i
	 */
	public final void setCod(String i) {
		myRow.setString("cod", i);
	}

	/**
	 * type_id
	 * 
	 * @return int
	 */
	public final int getTypeId() {
		return myRow.getInt("type_id");
	}

	/**
	 * setTypeId
	 *
	 * @param i
	 */
	public final void setTypeId(int i) {
		myRow.setInt("type_id", i);
	}

	/**
	 * setTypeId
	 * 
	 * @param i
	 */
	public final void setTypeId(Integer i) {
		myRow.setInteger("type_id", i);
	}

	/**
	 * method overload test to see if TypeId is null returns false if it is a pk, you should not call this
	 * 
	 * @return boolean
	 */
	public final boolean isnullTypeId() {
		// Null here means no type has been set. getTypeId() cannot show that, because it returns
		// an int.
		if (myRow.getColumnValue("type_id") == null) {
			return true;
		}
		return false;
	}

	/**
	 * discountable
	 * 
	 * @return short
	 */
	public final short getDiscountable() {
		return myRow.getshort("discountable");
	}

	/**
	 * setDiscountable
	 *
	 * @param i
	 */
	public final void setDiscountable(short i) {
		myRow.setshort("discountable", i);
	}

	/**
	 * description
	 * 
	 * @return String
	 */
	public final String getDescription() {
		return myRow.getString("description");
	}

	/**
	 * setDescription
	 *
	 * @param i
	 */
	public final void setDescription(String i) {
		myRow.setString("description", i);
	}

	/**
	 * nsuk
	 * 
	 * @return int
	 */
	public final int getNsuk() {
		return myRow.getInt("nsuk");
	}

	/**
	 * Parent. is a FK to PriceList PK: nsuk
	 * 
	 * @return int this is the PK for the object return 0 if FK parent is null
	 */
	public final int getParent() {
		// A null parent column means the list is top-level. Use isnullParent() to tell that apart
		// from a real value.
		return myRow.getInt("parent");
	}

	/**
	 * setParent. set a FK to PriceList PK: nsuk
	 * 
	 * @param i
	 */
	public final void setParent(int i) {
		myRow.setInt("parent", i);
	}

	/**
	 * setParent
	 * 
	 * @param i
	 */
	public final void setParent(Integer i) {
		myRow.setInteger("parent", i);
	}

	/**
	 * method overload test to see if Parent is null returns false if it is a pk, you should not call this
	 * 
	 * @return boolean
	 */
	public final boolean isnullParent() {
		if (myRow.getColumnValue("parent") == null) {
			return true;
		}
		return false;
	}

	/**
	 * isInCreation. health check method
	 * 
	 * @return boolean true if in creation.
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * isPersistent. health check method
	 * 
	 * @return boolean true if persistent
	 */
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * readyToSave methods to be performed before saving
	 * 
	 * @throws JDataUserException
	 */
	private final void readyToSave() throws JDataUserException {
	}

	/**
	 * removeDeleted
	 * 
	 * @param items
	 * @throws JDataUserException
	 */
	private final void removeDeleted(List items) throws JDataUserException {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			BusinessObject item = (BusinessObject) it.next();
			if (item.isPersistent() && !item.isDeleted()) {
				item.setDeleted();
				item.save();
			}
		}
		items.clear();
	}

	/**
	 * BusinessObject interface method save. Calls readyToSave method, removes deleted details, keeps the matching
	 * tender of a rental list in step and saves myself with details.
	 * 
	 * @throws JDataUserException
	 *             message is rendered for user.
	 */
	public final void save() throws JDataUserException {
		// A new list must have a unique code. findByCode throws JDataNotFoundException when there
		// is no match, and that is the only path that lets the save go on.
		if (!isPersistent()) {
			try {
				findByCode(getCod());
				throw new ApplicationException("Another pricelist with that code already exists!");
			} catch (JDataNotFoundException e) {
				// that's ok!
			}
		}
		
		if (!isPersistent()) {
			try {
				findByCode(getCod());
				throw new ApplicationException("Another pricelist with that code already exists!");
			} catch (JDataNotFoundException e) {
				// that's ok!
			}
		}
		readyToSave();
		// Rates and details removed through removeRentalRate and removeDetail are deleted before
		// the row and the remaining children are written.
		removeDeleted(deleted_crates);
		removeDeleted(deleted_details);
		// Each rental list keeps a Tender row keyed by the same code. The tender copies the
		// description and the discount flag (1 becomes "Y", anything else "N") and is deleted
		// together with the list.
		if (getTypeId() == _TYPE_RENTAL_LIST) {
			Tender myTender = null;
			try {
				myTender = Tender.findbyPK(getCod());
			} catch (JDataNotFoundException jdnfe) {
				// if not found then create one
				myTender = new Tender();
				myTender.setCod(getCod());// save the key...that's it
			}
			if (!this.isDeleted()) {
				myTender.setDescription(getDescription());
				if (this.getDiscountable() == 1) {
					myTender.setAllowDisc("Y");
				} else {
					myTender.setAllowDisc("N");
				}
				myTender.save();
			} else {
				// A tender that was only just built in memory is never saved when the list is
				// being deleted.
				if (myTender.isPersistent()) {
					myTender.setDeleted();
					myTender.save();
				}
			}
		}

		// Writes the row together with both child lists. A null list here means it was never
		// loaded.
		myRow.saveWithDetails(new List[] { details, charge_rates });
	}

	/**
	 * toString
	 * 
	 * @return String
	 */
	public String toString() {
		return getCod();
	}

	/**
	 * listAll
	 * 
	 * @return List
	 */
	public static final List listAll() {
		return thisTable.buildList(null, "pricelist.SELECT_ALL");
	}

	/**
	 * getParentCBM.
	 * 
	 * @return DCSComboBoxModel
	 */
	public DCSComboBoxModel getParentCBM() {
		HashMap aMap = new HashMap();
		aMap.put("nsuk", new Integer(getNsuk()));
		return Helper.buildCBM(thisTable.buildList(aMap, "pricelist.SELECT_PARENT_LIST"), "cod");
	}

	/**
	 * getParentNonCyclicalCBM. builds combo box model for parent object excluding the actual record and all dependants
	 * returns DCSComboBoxModel
	 */
	public DCSComboBoxModel getParentNonCyclicalCBM() {
		HashMap aMap = new HashMap();
		aMap.put("nsuk", new Integer(getNsuk()));
		// The current nsuk is used twice: once to leave out the list itself and once to leave out
		// rows whose parent is this list.
		aMap.put("exclude", new Integer(getNsuk()));
		return Helper.buildCBM(thisTable.buildList(aMap, "pricelist.SELECT_PARENT_LIST_EXCLUDE_DEP"), "cod");
	}

	/**
	 * getComboModel.
	 * 
	 * @return DCSComboBoxModel
	 */
	public static final DCSComboBoxModel getComboModel() {
		return thisTable.getComboModel("cod", true);
	}

	/**
	 * getCBMpk. with a leading blank entry
	 * 
	 * @return DCSComboBoxModel
	 */
	public static DCSComboBoxModel getCBMpk() {
		DCSComboBoxModel tm = thisTable.getComboModel("cod", false);
		// Leading blank entry with no object behind it, so "no selection" can be chosen.
		tm.insertElementAt("", null, 0);
		return tm;

	}

	/**
	 * getCBMpkAll. without a blank entry
	 * 
	 * @return DCSComboBoxModel
	 */
	public static DCSComboBoxModel getCBMpkAll() {
		return thisTable.getComboModel("cod", false);

	}

	/**
	 * Foreign accessor.
	 * 
	 * @param aCode
	 *            to be used as a FK
	 * @return String of Description. using aCode param as PK to PriceList (making aCode a FK)
	 */
	public static String getDescription(Integer aCode) {
		PriceList aPriceList = findbyPK(aCode);
		return aPriceList.getDescription();
	}

	/**
	 * Foreign accessor.
	 * 
	 * @param aCode
	 *            to be used as a FK
	 * @return String of Description. using aCode param as PK to PriceList (making aCode a FK)
	 */
	public static String getDescription(int aCode) {
		PriceList aPriceList = findbyPK(new Integer(aCode));
		return aPriceList.getDescription();
	}

	/**
	 * findByCode
	 * 
	 * @param code
	 * @return PriceList
	 */
	public static PriceList findByCode(String code) {
		// Register find MS if necassary
		if (!MappedStatement.isRegisteredMS(MS_FIND_BY_CODE)) {
			thisTable.generateMSfromArray(MS_FIND_BY_CODE, new String[] { "cod" }, null, null);
		}

		// Build key
		HashMap key = new HashMap();
		key.put("cod", code);

		return findbyHashMap(key, MS_FIND_BY_CODE);
	}

	/**
	 * isDiscountable convenience
	 * 
	 * @return boolean
	 */
	public final boolean isDiscountable() {
		return getDiscountable() == 1;
	}

	/**
	 * setDiscountable convenience
	 * 
	 * @param disc
	 */
	public final void setDiscountable(boolean disc) {
		setDiscountable((short) (disc ? 1 : 0));
	}

	/**
	 * isDisabled.
	 * 
	 * @return boolean
	 */
	public final boolean isDisabled() {
		// True for types 3 and 4 only.
		if ((getTypeId() == _TYPE_RENTAL_LIST_DISABLED) || (getTypeId() == _TYPE_SALES_LIST_DISABLED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * setDisabled.
	 * 
	 * @param disabled
	 */
	public final void setDisabled(boolean disabled) {
		if (disabled) {
			int disabledType = this.getDisabledTypeForThisType(this.getTypeId());
			setTypeId(disabledType);
		} else if (getTypeId() == _TYPE_RENTAL_LIST_DISABLED) {
			setTypeId(_TYPE_RENTAL_LIST);
		} else if (getTypeId() == _TYPE_SALES_LIST_DISABLED) {
			setTypeId(_TYPE_SALES_LIST);
		}
	}

	/**
	 * listDetails operator.
	 * 
	 * @return List
	 */
	public List listDetails() {
		// Loaded only once. A list that is not persisted gets an empty Vector, so addDetail can
		// work before the first save.
		if (details == null) {
			if (isPersistent()) {
				details = PriceListDetail.listDetails(getNsuk());
			} else {
				details = new Vector();
			}
		}
		return details;
	}

	/**
	 * addDetail operator.
	 * 
	 * @param newdetail
	 */
	public void addDetail(PriceListDetail newdetail) {
		details.add(newdetail);
	}

	/**
	 * remove operator.
	 * 
	 * @param detail
	 */
	public void removeDetail(PriceListDetail detail) {
		if (!details.contains(detail)) {
			throw new JDataRuntimeException("detail not in details list");
		}

		details.remove(detail);
		// Details that were never saved are just dropped. Only persisted ones are queued for
		// deletion.
		if (detail.isPersistent()) {
			deleted_details.add(detail);
		}
	}

	/**
	 * revertBack operator. revert
	 */
	public void revertBack() {
		details = null;
		deleted_details = new Vector();
		charge_rates = null;
		deleted_crates = new Vector();
		this.revert();
	}

	/**
	 * hasProduct boolean operator. isRegisteredListed
	 * 
	 * @param code
	 * @return boolean
	 */
	private boolean hasProduct(String code) {
		if (code == null) {
			throw new JDataRuntimeException("Cannot search for null Product Code");
		}
		List myDetails = listDetails();
		Iterator it = myDetails.iterator();
		while (it.hasNext()) {
			PriceListDetail detail = (PriceListDetail) it.next();
			if (code.equals(detail.getProdCode())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * hasProductType boolean operator. isRegisteredListed
	 * 
	 * @param ptype
	 * @return boolean
	 */
	private boolean hasProductType(int ptype) {
		List myDetails = listDetails();
		Iterator it = myDetails.iterator();
		while (it.hasNext()) {
			PriceListDetail detail = (PriceListDetail) it.next();
			if (ptype == detail.getProductType()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * hasDetail boolean operator
	 * 
	 * @param detail
	 * @return boolean
	 */
	public boolean hasDetail(PriceListDetail detail) {
		// A detail has to be keyed by exactly one of product or product type. Both null and both
		// set are rejected.
		if (detail.isnullProduct() && detail.isnullProductType()) {
			throw new JDataRuntimeException("Cannot search for Pricelistdetail, both keys are null");
		}

		if (!detail.isnullProduct() && !detail.isnullProductType()) {
			throw new JDataRuntimeException("Cannot search for Pricelistdetail, both keys are NOT null");
		}

		if (!detail.isnullProduct()) {
			return hasProduct(detail.getProdCode());
		} else {
			return hasProductType(detail.getProductType());
		}

	}

	/**
	 * listRentalRates operator.
	 * 
	 * @return List
	 */
	public List listRentalRates() {
		if (charge_rates == null) {
			if (isPersistent()) {
				// The source of the rates depends on the configuration: ChargeRate rows by nsuk,
				// or Hrates rows by tender code.
				if (SystemConfiguration.usingNewContractStyle()) {
					charge_rates = ChargeRate.listPriceList(getNsuk());
				} else {
					charge_rates = Hrates.listTender(getCod());
				}
			} else {
				charge_rates = new Vector();
			}
		}
		return charge_rates;
	}

	/**
	 * addRentalRate operator.
	 * 
	 * @param newrate
	 */
	public void addRentalRate(RentalRate newrate) {
		charge_rates.add(newrate);
	}

	/**
	 * remove operator.
	 * 
	 * @param rate
	 */
	public void removeRentalRate(RentalRate rate) {
		if (!charge_rates.contains(rate)) {
			throw new JDataRuntimeException("rate not in charge_rates list");
		}

		charge_rates.remove(rate);
		if (rate.isPersistent()) {
			deleted_crates.add(rate);
		}
	}

	/**
	 * hasRentalRate boolean operator. returns true if there is already an entry with the same pdesc
	 * 
	 * @param pdesc
	 * @return boolean
	 */
	public boolean hasRentalRate(String pdesc) {
		List rates = listRentalRates();
		Iterator it = rates.iterator();
		while (it.hasNext()) {
			RentalRate rate = (RentalRate) it.next();
			// pdesc must not be null, or this throws NullPointerException.
			if (pdesc.equals(rate.getPdesc())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * findbyPK operator.
	 * 
	 * @param aCode
	 * @return PriceList
	 */
	public static PriceList findbyPK(int aCode) {
		return findbyPK(new Integer(aCode));
	}

	/**
	 * copy operator. copies discountable flag, rental rates and details into a new price list
	 * 
	 * @return PriceList
	 */
	public PriceList copy() {

		PriceList copy = new PriceList();
		copy.setDiscountable(isDiscountable());

		// The copy's lists must exist before addRentalRate and addDetail, which do not create
		// them.
		copy.listDetails();// force creation

		copy.listRentalRates();// force creation

		// now copy the rental rates
		Iterator iterator = listRentalRates().iterator();
		while (iterator.hasNext()) {
			copy.addRentalRate(((RentalRate) iterator.next()).copy());
		}

		// now copy the detail recs
		iterator = listDetails().iterator();
		while (iterator.hasNext()) {
			copy.addDetail(((PriceListDetail) iterator.next()).copy());
		}
		return copy;
	}

	private static PriceList standardPriceList;

	/**
	 * Cached for the life of the class after the first lookup. It never reloads and is not
	 * synchronised.
	 */
	public static PriceList getStandardPriceList() {
		if (standardPriceList == null) {
			standardPriceList = PriceList.findByCode("STANDARD");
		}
		return standardPriceList;
	}

	/**
	 * getParentCBM based on type, excluding the given price list and its dependants.
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @param includeBlank
	 *            adds a leading blank entry
	 * @param aPricelistNsuk
	 *            price list to exclude
	 * @return DefaultComboBoxModel
	 */
	public static DefaultComboBoxModel getParentCBMByTypeEx(int type, boolean includeBlank, int aPricelistNsuk) {
		List list = new ArrayList();
		// Any type other than 1 is treated as sales. The query matches the enabled type code only.
		if (type == _TYPE_RENTAL_LIST) {
			list = PriceList.list(_TYPE_RENTAL_LIST, aPricelistNsuk);// rental
		} else {
			list = PriceList.list(_TYPE_SALES_LIST, aPricelistNsuk);// sales
		}

		if (includeBlank) {
			// A null at index 0 stands for a blank choice in the model.
			list.add(0, null);// will have no object associated - will contain a new pricelist)
		}

		return new DefaultComboBoxModel(list.toArray());
	}

	/**
	 * getParentCBM based on type.
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @param includeBlank
	 *            adds a leading blank entry
	 * @return DefaultComboBoxModel
	 */
	public static DefaultComboBoxModel getParentCBMByType(int type, boolean includeBlank) {
		List list = new ArrayList();
		if (type == _TYPE_RENTAL_LIST) {
			list = PriceList.getRentalLists();// rental
		} else {
			list = PriceList.getSalesLists();// sales
		}

		if (includeBlank) {
			list.add(0, null);// will have no object associated - will contain a new pricelist)
		}

		return new DefaultComboBoxModel(list.toArray());
	}

	/**
	 * listRentalLists excludes disabled price lists.
	 * 
	 * @return List
	 */
	public static List getRentalListsExcludeDisabled() {
		return listExcludeDisabled(_TYPE_RENTAL_LIST);
	}

	/**
	 * listSalesLists - excludes disabled price lists.
	 * 
	 * @return List
	 */
	public static List getSalesListsExcludeDisabled() {
		return listExcludeDisabled(_TYPE_SALES_LIST);
	}

	/**
	 * listExcludeDisabled. - Excludes disabled price lists.
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @return List
	 */
	public static List listExcludeDisabled(int type) {
		HashMap aMap = new HashMap();
		aMap.put("type", new Integer(type));
		return thisTable.buildList(aMap, "pricelist.FIND_BY_TYPE_EXCLUDE_DISABLED");
	}

	/**
	 * listRentalLists. - Includes disabled price lists.
	 * 
	 * @return List
	 */
	public static List getRentalLists() {
		return list(_TYPE_RENTAL_LIST);
	}

	/**
	 * listSalesLists - includes disabled price lists.
	 * 
	 * @return List
	 */
	public static List getSalesLists() {
		return list(_TYPE_SALES_LIST);
	}

	/**
	 * list operates on either enabled or disabled lists
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @return List
	 */
	public static List list(int type) {
		return getListBasedOnType(type);
	}

	/**
	 * getListBasedOnType builds price list based on enabled & disabled price lists
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @return List
	 */
	private static List getListBasedOnType(int type) {
		HashMap aMap = new HashMap();
		aMap.put("type", new Integer(type));
		// For example, type 1 looks up both 1 and 3. Any unknown type falls back to 3 as its pair.
		int disabledType = getDisabledTypeForThisType(type);
		aMap.put("disabled_type", new Integer(disabledType));
		return thisTable.buildList(aMap, MS_FIND_BY_TYPE);
	}

	/**
	 * setDisabledDescription set's disabled description to price list with ms marker (all presentation)
	 * 
	 * @param priceList
	 */
	private static void setDisabledDescription(PriceList priceList) {
		if (priceList.isDisabled()) {
			priceList.setDescription("***DISABLED***");
		}
	}

	/**
	 * getDisabledTypeForThisType. returns the corresponding disabled type for the specified price list type
	 * 
	 * @param type
	 *            enumerated rental / sales list type
	 * @return int
	 */
	private static int getDisabledTypeForThisType(int type) {
		switch (type) {
		case _TYPE_RENTAL_LIST:
			return _TYPE_RENTAL_LIST_DISABLED;
		case _TYPE_SALES_LIST:
			return _TYPE_SALES_LIST_DISABLED;
		// Unknown types are paired with the disabled rental type.
		default:
			return _TYPE_RENTAL_LIST_DISABLED;
		}
	}

	public static List list(int type, int aPricelistNsuk) {
		HashMap aMap = new HashMap();
		aMap.put("type", new Integer(type));
		aMap.put("nsuk", new Integer(aPricelistNsuk));
		// The same nsuk both drops the list itself and drops its direct children.
		aMap.put("parent", new Integer(aPricelistNsuk));
		return thisTable.buildList(aMap, "pricelist.FIND_BY_TYPE_EXCLUDE_DEP");

	}

	/**
	 * Orders by description. A null description on the first argument throws NullPointerException.
	 */
	public int compare(Object o1, Object o2) {
		if (!(o1 instanceof PriceList) || !(o2 instanceof PriceList)) {
			throw new RuntimeException("Incompatible comparison!");
		}

		return ((PriceList) o1).getDescription().compareTo(((PriceList) o2).getDescription());
	}

	public String getRatio() {
		// Only rental lists have a day-to-week ratio. All other types, and a missing ratio, give
		// an empty string.
		if(getTypeId() != _TYPE_RENTAL_LIST){
			return "";
		}
		DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
		DayToWeekRatioHdrDAO aHdr = facade.getDayToWeekRatioForTender(this.getCod());
		if(aHdr != null){
			return aHdr.getNam();
		}
		
		return "";
	}
	

}
