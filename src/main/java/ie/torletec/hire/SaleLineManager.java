/*
 * Keeps working copies of one sale line's quantity, dimensions, note, description, order number,
 * customer location and price item while the line is edited, and tells observers what changed. A
 * line is loaded through the three-argument constructor, setSaleLine or loadDetails(SaleLine);
 * this must happen before the quantity or dimension setters run, because they write into the
 * copied price item. Most edits stay in the working fields until saveDetails writes them back to
 * the line, but the dimension setters also write straight to the line. Every change is broadcast
 * as one of the string constants through announce.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.hire.calc.Calculation;

import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

/**
 * Holds working copies of a sale line's details while it is edited and
 * notifies observers of changes.
 */
public class SaleLineManager extends Observable implements Observer {
	private static final Logger logger = Logger.getLogger("ie.torletec.hire.RentalLineManager");

	private BusinessProcess thisBusinessProcess = null;

	private BusinessDocument thisDocument = null;

	private SaleLine thisSaleLine = null;

	private PriceItem thisPriceItem = null;

	private Calculation thisHireCalculation = null;

	private InvoiceTableManager thisInvoiceTM = null;

	private DetailLine origSaleLine;

	private DetailLine origDetailLine;

	private ChargeLines origChargeLines;

	private PriceItem origPriceItem;

	private SingleItem origSingleItem;

	private PlantDesc origPlantDesc;

	private CustomerLocationDAO origLocDAO;

	private CustomerLocationDAO currLocDAO;

	// These are the current values for this salelines
	private BigDecimal thisQuantity;

	private BigDecimal origQuantity;

	private BigDecimal thisLength;

	private BigDecimal origLength;

	private BigDecimal thisWidth;

	private BigDecimal origWidth;

	private BigDecimal thisHeight;

	private BigDecimal origHeight;

	private String origNoteText;

	private String thisNoteText;

	private String origDescription;

	private String thisDescription;

	private String origOrderNo;

	private String thisOrderNo;

	private boolean inControl = false;

	private boolean vatChangeAllowed = true;

	// Observer Strings
	public static String DESC_CHANGED = "DESC_CHANGED";

	public static String ITEM_CHANGED = "ITEM_CHANGED";

	public static String SELL_CHANGED = "SELL_CHANGED";

	public static String RATE_CHANGED = "RATE_CHANGED";

	public static String QTY_CHANGED = "QTY_CHANGED";

	public static String PERIOD_CHANGED = "PERIOD_CHANGED";

	public static String TIME_CHANGED = "TIME_CHANGED";

	public static String LENGTH_CHANGED = "LENGTH_CHANGED";

	public static String WIDTH_CHANGED = "WIDTH_CHANGED";
	
	public static String HEIGHT_CHANGED = "HEIGHT_CHANGED";

	public static String VOLUME_CHANGED = "VOL_CHANGED";

	public static String DATE_CHANGED = "DATE_CHANGED";

	protected BigDecimal alreadyInvoiced = Helper.ZERO;

	protected short alreadyCharged = 0;

	public SaleLineManager() {
	}

	/**
	 * Loads no line, so setSaleLine or loadDetails(SaleLine) must be called before any method that
	 * reads the line or the price item.
	 */
	public SaleLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument) {
		thisBusinessProcess = aBusinessProcess;
		thisDocument = aDocument;
		thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();
	}

	public SaleLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument, SaleLine aSaleLine) {
		// Store Params
		thisBusinessProcess = aBusinessProcess;
		thisDocument = aDocument;
		thisSaleLine = aSaleLine;
		// Invoice table comes from the document total
		thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();
		loadDetails();
	}

	public void setSaleLine(SaleLine aSaleLine) {
		thisSaleLine = aSaleLine;
		thisDocument = ((DetailLine) aSaleLine).getHead();
		// With no product type the details are not loaded, so the working fields keep whatever
		// they held before.
		if (!thisSaleLine.isnullProductType()) {
			loadDetails();
		}
	}

	public SaleLine getSaleLine() {
		return thisSaleLine;
	}

	/**
	 * Returns false only when the process has a customer and that customer is VAT exempt; with no
	 * customer, editing is allowed.
	 */
	public boolean allowVatEdit() {
		if (thisBusinessProcess.getCustomer() != null) {
			Customer myCustomer = thisBusinessProcess.getCustomer();
			if (myCustomer.isVatExempt()) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Sets the sale line and loads its details
	 */
	public void loadDetails(SaleLine thisSaleLine) {
		this.thisSaleLine = thisSaleLine;
		loadDetails();
	}

	/**
	 * Loads the present details of the sale line
	 */
	private void loadDetails() {
		// Load Original details as read from entity
		origDetailLine = (DetailLine) thisSaleLine;
		// The cast requires every sale line given here to also be a DetailLine; origDetailLine and
		// thisSaleLine are then the same object.
		origSaleLine = origDetailLine.getSourceDetail();
		origLocDAO = origDetailLine.getMyCustomerLocationDAO();
		currLocDAO = origDetailLine.getMyCustomerLocationDAO();
		origPriceItem = thisSaleLine.getPriceItem();

		// Edits go to a copy, so the line's own price item is untouched until saveDetails sets the
		// copy on it; observing the copy turns each price change into SELL_CHANGED.
		thisPriceItem = origPriceItem.getCopy();
		thisPriceItem.setDiscountPercentage(thisSaleLine.getDiscount());
		thisPriceItem.setTotals();
		thisPriceItem.addObserver(this);

		origDescription = thisSaleLine.getDescription();
		// Null text is stored as an empty string, so the working description, note and order
		// number are never null after loading.
		if (origDescription == null)
			origDescription = "";
		thisDescription = "" + origDescription;
		origNoteText = thisSaleLine.getNoteText();
		if (origNoteText == null)
			origNoteText = "";
		thisNoteText = "" + origNoteText;

		origOrderNo = origDetailLine.getOrderNo();
		if (origOrderNo == null)
			origOrderNo = "";
		thisOrderNo = "" + origOrderNo;

		// get the quantity from the DetailLine
		thisQuantity = thisSaleLine.getQty();		

		origLength = thisSaleLine.getLength();
		thisLength = origLength;

		origWidth = thisSaleLine.getWidth();
		thisWidth = origWidth;
		
		origHeight = thisSaleLine.getHeight();
		thisHeight = origHeight;
		
		// Run last because it needs all three dimensions; volume starts at zero, so a loaded line
		// of 2 by 3 by 0.5 gives 3.0 and announces VOLUME_CHANGED.
		calcVolume();
	}	
	
	public void setMyCustomerLocationDAO(CustomerLocationDAO aDAO) {
		// An equal location is ignored; otherwise the previous current location becomes the
		// original one.
		if (aDAO.equals(currLocDAO))
			return;
		origLocDAO = currLocDAO;
		currLocDAO = aDAO;
	}

	public CustomerLocationDAO getMyCustomerLocationDAO() {
		return currLocDAO;
	}

	public void setNoteText(String txt) {
		thisNoteText = txt;
	}

	public void setDescription(String txt) {
		thisDescription = txt;
	}

	public String getNoteText() {
		return thisNoteText;
	}

	public boolean isSpecificItemRequired() {
		return thisDocument.isSpecificItemRequired();
	}

	public BigDecimal getQty() {
		return thisQuantity;
	}

	/**
	 * Sets the price item's quantity, which may trigger its own observer call and so a
	 * SELL_CHANGED as well as QTY_CHANGED.
	 */
	public void setQty(BigDecimal qty) {
		thisQuantity = qty;
		thisPriceItem.setQuantity(qty);
		announce(QTY_CHANGED);
	}

	public PriceItem getPriceItem() {
		return thisPriceItem;
	}

	public void saveDetails() {
		thisSaleLine.setQty(thisQuantity);
		thisSaleLine.setDiscount(thisPriceItem.getDiscountPercentage());
		// The VAT code is taken from the edited price item's VAT rate, so a rate change made on
		// the copy reaches the line here.
		thisSaleLine.setVcode(thisPriceItem.getVatRate().getCod());
		thisSaleLine.setPriceItem(thisPriceItem);

		thisSaleLine.setNoteText(thisNoteText);

		thisSaleLine.setLength(thisLength);
		thisSaleLine.setWidth(thisWidth);
		thisSaleLine.setHeight(thisHeight);
		
		// Sets the order number and location through the DetailLine view; since that is the same
		// object as thisSaleLine, the location is set twice on one line.
		origDetailLine.setOrderNo(thisOrderNo);		
		origDetailLine.setMyCustomerLocationDAO(currLocDAO);
		thisSaleLine.setMyCustomerLocationDAO(currLocDAO);
	}	

	/**
	 * Always returns true once the details are written back.
	 */
	public boolean handleOK() throws JDataUserException {
		saveDetails();
		return true;
	}

	public void setInControl(boolean aBoolean) {
		inControl = aBoolean;
	}

	public boolean isInControl() {
		return inControl;
	}

	/**
	 * Set changed and Notify Observers
	 */
	public void announce(Object anObject) {
		// Observable only notifies when the changed flag is set, and notifyObservers clears it
		// again, so each announce sends exactly one notification.
		setChanged();
		// isInControl reads true only while observers are being notified from here, so an observer
		// can tell that the change came from this manager.
		setInControl(true);
		notifyObservers(anObject);
		setInControl(false);
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof PriceItem) {
			announce(SELL_CHANGED);
		}
	}

	public boolean isDimensionsRequired() {
		return thisSaleLine.isDimensionsRequired();
	}

	public BigDecimal getLength() {
		return thisLength;
	}

	/**
	 * @param l
	 */
	public void setLength(BigDecimal l) {
		// A null length is ignored; otherwise LENGTH_CHANGED is announced before the volume is
		// recomputed, so observers see the length change first.
		if (l != null) {
			thisLength = l;
			thisPriceItem.setLength(l);
			thisSaleLine.setLength(l);
			announce(LENGTH_CHANGED);
			calcVolume();
		}
	}

	public BigDecimal getWidth() {
		return thisWidth;
	}

	/**
	 * @param w
	 */
	public void setWidth(BigDecimal w) {
		if (w != null) {
			thisWidth = w;
			thisSaleLine.setWidth(w);
			thisPriceItem.setWidth(w);
			announce(WIDTH_CHANGED);
			calcVolume();
		}
	}
	
	public BigDecimal getHeight() {
		return thisHeight;
	}

	/**
	 * @param h
	 */
	public void setHeight(BigDecimal h) {
		if (h != null) {
			thisHeight = h;
			thisPriceItem.setHeight(h);
			thisSaleLine.setHeight(h);
			announce(HEIGHT_CHANGED);
			calcVolume();
		}
	}

	private BigDecimal thisVolume = Helper.ZERO;

	private void calcVolume() {
		BigDecimal vol = null;
		// If any dimension is missing the volume is zero; otherwise it is width times height times
		// length, e.g. 3 by 0.5 by 2 gives 3.0.
		if ((null != thisWidth) && (null != thisLength) && (null != thisHeight) ) {
			vol = thisWidth.multiply(thisHeight).multiply(thisLength);
		} else {
			vol = Helper.ZERO;
		}

		// Only announce change, if there is a change.
		if (vol.compareTo(thisVolume) != 0) {
			thisVolume = vol;
			announce(VOLUME_CHANGED);
		}
	}

	public BigDecimal getVolume() {
		return thisVolume;
	}

	public String getOrderNo() {
		return thisOrderNo;
	}

	public void setOrderNo(String s) {
		thisOrderNo = s;
	}

	public boolean isOrderNoEditable() {
		return origDetailLine.isOrderNoEditable();		
	}

}
