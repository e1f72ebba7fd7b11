/*
 * Defines a fixed set of purchase-ledger payment types as constants, each holding a number, a
 * display description and a one-letter code. The constructor is private, so these are the only
 * instances. A static block gathers the types into two unmodifiable lists: a supplier list without
 * CASH, and a complete list without ALL. The two lookup methods scan the complete list in its
 * order and return the first match, or null.
 */
package ie.galrirel.accounts.purchases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PLPaymentType {

	// constants
	public static final PLPaymentType CHEQUE = new PLPaymentType((short) 0, "Cheque", "C");
	public static final PLPaymentType MANUAL = new PLPaymentType((short) 1, "Manual", "M");
	public static final PLPaymentType EFT = new PLPaymentType((short) 2, "EFT", "E");
	public static final PLPaymentType DIRECT_DEBIT = new PLPaymentType((short) 3, "Direct Debit", "D");
	public static final PLPaymentType ONLINE_BANKING = new PLPaymentType((short) 4, "On-line Banking", "O");
	public static final PLPaymentType CASH = new PLPaymentType((short) 5, "Cash", "C");
	public static final PLPaymentType UNKNOWN = new PLPaymentType((short) 6, "Unknown", "U");
	public static final PLPaymentType CREDIT_CARD = new PLPaymentType((short) 7, "Credit card", "T");
	public static final PLPaymentType DEBIT_CARD = new PLPaymentType((short) 8, "Debit card", "B");
	/**
	 * ALL (number 99, empty code) is in neither list, so findByNumber((short) 99) returns null and
	 * neither listing offers it.
	 */
	public static final PLPaymentType ALL = new PLPaymentType((short) 99, "All", "");
	
	// variables
	private static final List SUPPLIER_LIST;
	/**
	 * Keeps the order of the adds below, which is the order the lookups scan in.
	 */
	private static final List COMPLETE_LIST;
	private short number;
	private String description;
	private String singleChar;
	
	static {
		// create the list of the types offered for suppliers (no cash)
		{
			ArrayList supplierList = new ArrayList();
			supplierList.add(CHEQUE);
			supplierList.add(MANUAL);
			supplierList.add(EFT);
			supplierList.add(DIRECT_DEBIT);
			supplierList.add(ONLINE_BANKING);
			supplierList.add(CREDIT_CARD);
			supplierList.add(DEBIT_CARD);
			supplierList.add(UNKNOWN);
			
			// The wrapper makes add or remove by a caller throw UnsupportedOperationException, so
			// the set of types cannot change at run time.
			SUPPLIER_LIST = Collections.unmodifiableList(supplierList);
		}
		
		// create the complete list of types (excluding ALL)
		{
			ArrayList completeList = new ArrayList();
			completeList.add(CHEQUE);
			completeList.add(MANUAL);
			completeList.add(EFT);
			completeList.add(DIRECT_DEBIT);
			completeList.add(ONLINE_BANKING);
			completeList.add(CASH);
			completeList.add(UNKNOWN);
			completeList.add(CREDIT_CARD);
			completeList.add(DEBIT_CARD);
			
			COMPLETE_LIST = Collections.unmodifiableList(completeList);
		}
		
	}
	

	private PLPaymentType(short number, String description, String singleChar) {
		setNumber(number);
		setDescription(description);
		setSingleChar(singleChar);
	}

	/**
	 * Scans the complete list one type at a time. For example, 5 returns CASH, while 99 or any
	 * unused number returns null.
	 */
	public static PLPaymentType findByNumber(short number){
		List allPLPaymentTypes = listAll();
		
		for (Iterator iter = allPLPaymentTypes.iterator(); iter.hasNext();) {
			PLPaymentType currentItem = (PLPaymentType)iter.next();
			if (currentItem.getNumber() == number)
				return currentItem;
		}
		return null;
	}
	
	/**
	 * Looking up "C" always returns CHEQUE, because CHEQUE is scanned before CASH, which has the
	 * same code. equals is called on each stored code, so a null argument matches nothing and
	 * returns null.
	 */
	public static PLPaymentType findBySingleChar(String singleChar){
		List allPLPaymentTypes = listAll();
		
		for (Iterator iter = allPLPaymentTypes.iterator(); iter.hasNext();) {
			PLPaymentType currentItem = (PLPaymentType)iter.next();
			if (currentItem.getSingleChar().equals(singleChar))
				return currentItem;
		}
		return null;
	}
	
	/**
	 * Lists all of the Payment-Types.
	 */
	public static java.util.List listAll() {
		// Returns the same unmodifiable list instance on every call.
		return COMPLETE_LIST;		
	}

	/**
	 * Lists all of the default Payment-Types for Suppliers.
	 */
	public static java.util.List listSupplierTypes() {
		return SUPPLIER_LIST;
	}
	
	public short getNumber() {
		return number;
	}

	public String getDescription() {
		return description;
	}
	public String getSingleChar() {
		return singleChar;
	}
	private void setSingleChar(String singleChar) {
		this.singleChar = singleChar;
	}

	private void setNumber(short number) {
		this.number = number;
	}

	private void setDescription(String description) {
		this.description = description;
	}

	
}
