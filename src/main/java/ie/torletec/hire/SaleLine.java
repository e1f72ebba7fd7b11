package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A line on a sale document, with its prices, VAT, allocations, features, bundle items and package
 * details.
 */
public interface SaleLine {

	public java.math.BigDecimal getUnitSell();

	public void setUnitSell(BigDecimal unitSell);

	public boolean isnullUnitSell();

	public java.math.BigDecimal getStdPrice();

	public void setStdPrice(BigDecimal stdPrice);

	public boolean isnullStdPrice();

	public String getInvoiceWhen();

	/**
	 * Setter for invoice_when
	 */
	public void setInvoiceWhen(String invoiceWhen);

	/**
	 * Getter for nsuk
	 */
	public int getNsuk();

	/**
	 * Getter for product_type
	 */
	public int getProductType();

	/**
	 * Setter for product_type
	 */
	public void setProductType(int productType);

	/**
	 * Getter for unit_cost
	 */
	public java.math.BigDecimal getUnitCost();

	/**
	 * Setter for unit_cost
	 */
	public void setUnitCost(BigDecimal unitCost);

	public boolean isnullUnitCost();

	/**
	 * Getter for list_price
	 */
	public java.math.BigDecimal getListPrice();

	/**
	 * Setter for list_price
	 */
	public void setListPrice(BigDecimal listPrice);

	public boolean isnullListPrice();

	/**
	 * Getter for qty
	 */
	public java.math.BigDecimal getQty();

	/**
	 * Setter for qty
	 */
	public void setQty(BigDecimal qty);

	/**
	 * Getter for operator
	 */
	public int getOperator();

	/**
	 * Setter for operator
	 */
	public void setOperator(int operator);

	/**
	 * Getter for line_no
	 */
	public int getLineNumber();

	/**
	 * Setter for line_no
	 */
	public void setLineNumber(int lineNumber);

	/**
	 * Getter for vcode
	 */
	public int getVcode();

	/**
	 * Setter for vcode
	 */
	public void setVcode(int vcode);

	/**
	 * Getter for status
	 */
	public int getStatus();

	/**
	 * Setter for status
	 */
	public void setStatus(int status);

	/**
	 * Getter for note
	 */
	public int getNote();

	/**
	 * Setter for note
	 */
	public void setNote(int note);

	public void setNoteText(String noteText);

	/**
	 * Getter for note_text
	 */
	public String getNoteText();

	/**
	 * Getter for discount
	 */
	public java.math.BigDecimal getDiscount();

	/**
	 * Setter for discount
	 */
	public void setDiscount(BigDecimal discount);

	/**
	 * Stores the line's pending state without writing it to the database.
	 */
	public void virtualSave() throws JDataUserException;

	/**
	 * Place holder method allowing the user to carry out any processing /
	 * validation on the data before it is saved into the database
	 */
	public void readyToSave() throws JDataUserException;

	/**
	 * Overload of setProductType(int) that takes the product type object.
	 */
	public void setProductType(ProductType type);

	public void setGoods(BigDecimal goods);

	public BigDecimal getGoods();

	public void setVat(BigDecimal vat);

	public BigDecimal getVat();

	public void setVrate(BigDecimal vrate);

	public BigDecimal getVrate();

	public ProductType getMyProductType();

	/**
	 * Getter for myProduct
	 */
	public Product getMyProduct();

	/**
	 * Tells if this product type is serial tracked
	 * 
	 * @return true if serial tracked otherwise false
	 */
	public boolean isSerialTracked();

	/**
	 * Tells whether allocations are required for this transaction
	 */
	public boolean isAllocationRequired();

	/**
	 * The lists below are whole lists supplied by, and handed back to, the caller.
	 */
	public List getMyGiDetails();

	public void setMyGiDetails(List giDetails);

	public List getMyPtSerials();

	public void setMyPtSerials(List ptSerials);

	public List getMyAllocations();

	public void setMyAllocations(List allocations);

	public boolean isnullProductType();

	/**
	 * Getter for barcode
	 */
	public String getBarcode();

	/**
	 * Setter for barcode
	 */
	public void setBarcode(String barcode);

	/**
	 * Getter for nominal
	 */
	public String getNominal();

	/**
	 * Setter for nominal
	 */
	public void setNominal(String nominal);

	/**
	 * True once the line's row exists in the database.
	 */
	public boolean isPersistent();

	public boolean isDeleted();

	public void setDeleted();

	public JDataRow getRow();

	/**
	 * Getter for myPriceItem
	 */
	public PriceItem getPriceItem();

	/**
	 * Setter for myPriceItem
	 */
	public void setPriceItem(PriceItem priceItem);

	public int getDocumentNumber();

	/**
	 * Getter for location
	 */
	public int getLocation();

	/**
	 * Writes the line to the database; throws JDataUserException when the data cannot be saved.
	 */
	public void save() throws JDataUserException;

	/**
	 * This is used to force a recalculation on the qty_remaining
	 * field/attribute.  It is called, when it is known that this calculation
	 * has become out of Sync, with the actual allocations.
	 */
	public void freeMyAllocations(BigDecimal quantity);


	/**
	 * The text shown for the line; it may be null, which SaleLineManager turns into an empty
	 * string.
	 */
	public String getDescription();
	
	/** Tells whether this is a particular loyalty points product */
	public boolean isLoyaltyPointsLine();

	public void setMyCustomerLocationDAO(CustomerLocationDAO locationDAO);

	public CustomerLocationDAO getMyCustomerLocationDAO();
	
	/**
	 * Allows you set the default feature list as stored on the product type 
	 * depending on what document header type is used/ 
	 * @param featureList
	 */
	public void setFeatureList(java.util.Collection featureList);
	
	/**
	 * Sets the line's features from a map kept on the product type.
	 */
	public void setFeatureFromProductTypeMap(HashMap featureMap);

	/**
	 * Will return a defensive copy of the features on this transaction
	 * line.
	 */
	public List<FeatureDAO> listMyFeatures();
	
	/**
	 * Will return a defensive copy of the feature transactions on the line
	 */
	public List<SaleLineFeatureDAO> listMySaleLineFeatures();
	
	/**
	 * Will return a map which can be iterated over to get at both the feature
	 * details as well as the transaction details
	 */
	public HashMap<FeatureDAO, SaleLineFeatureDAO> getMyFeatureMap();
	
	/**
	 * Copies feature transactions from another line's feature map onto this line.
	 */
	public void copyFeaturesFromSaleLineFeatureMap(HashMap saleLineFeatureMap);
	
	/**
	 * When true the line needs length, width and height, which SaleLineManager multiplies into a
	 * volume.
	 */
	public boolean isDimensionsRequired();
	
	/**
	 * Getter for length
	 */
	public java.math.BigDecimal getLength();

	/**
	 * Setter for length
	 */
	public void setLength(BigDecimal length);

	/**
	 * Getter for width
	 */
	public java.math.BigDecimal getWidth();

	/**
	 * Setter for width
	 */
	public void setWidth(BigDecimal width);

	/**
	 * Getter for height
	 */
	public java.math.BigDecimal getHeight();

	/**
	 * Setter for height
	 */
	public void setHeight(BigDecimal height);

	/**
	 * The bundle methods below deal with items sold together as part of this line.
	 */
	public Collection getUsedBundleItems();

	public Collection getBundleProductTypes();

	public Collection<BundleItem> getMyBundleItems();
	
	public HashMap getMyBundleMap();

	public void setMyBundle(Collection bundleItems);

	/**
	 * Builds this line's own bundle item from the given one.
	 */
	public BundleItem createBundleItem(BundleItem item);

	public void setProcessWsJobSpecial(ProcessWsJobSpecial process);

	public ProcessWsJobSpecial getProcessWsJobSpecial();

	/**
	 * Whether the order number may be changed; SaleLineManager passes this check on to its
	 * callers.
	 */
	public abstract boolean isOrderNoEditable();
	
	/**
	 * Getter for order_no
	 */
	public abstract String getOrderNo();

	/**
	 * Setter for order_no
	 */
	public abstract void setOrderNo(String orderNo);

	/**
	 * Getter for package_seq
	 */
	public abstract short getPackageSeq();

	/**
	 * Setter for package_seq
	 */
	public abstract void setPackageSeq(short packageSeq);

	/**
	 * Setter for package_seq
	 */
	public abstract void setPackageSeq(Short packageSeq);

	/**
	 * Package sequence and name describe the package this line belongs to.
	 */
	public abstract boolean isnullPackageSeq();

	/**
	 * Getter for package_name
	 */
	public abstract String getPackageName();

	/**
	 * Setter for package_name
	 */
	public abstract void setPackageName(String packageName);

	public abstract boolean isnullPackageName();

}
