/*
 * Wraps one row of the price_det_hist table as a stored business object and looks up historical
 * prices per price list, by product or product type and active date. A static block registers the
 * entity table keyed on nsuk and three named queries. Each field getter and setter reads or writes
 * the wrapped JDataRow. findExisting matches an exact date on the product first and falls back to
 * the product type. getPriceHistoryByProductType loads a product type's history in date order and
 * trims it to the prices in force over a date range.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PriceListHistory implements BusinessObject {
	
	private static EntityTable thisTable;
	
	public static final String STMT_FIND_BY_PRODUCT = "price_det_hist.FIND_BY_PRODUCT";
	public static final String STMT_FIND_BY_PRODUCT_TYPE = "price_det_hist.FIND_BY_PRODUCT_TYPE";
	public static final String STMT_FIND_ALL_BY_PRODUCT_TYPE = "price_det_hist.FIND_ALL_BY_PRODUCT_TYPE";
	
	
	static {
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("price_det_hist", PriceListHistory.class, pks);
		
		MappedStatement.registerMS(STMT_FIND_BY_PRODUCT, 
			"select * from price_det_hist"
+ " where active_date=:date"
+ " and product=:product"
+ " and pricelist=:priceList"
		);
		
		MappedStatement.registerMS(STMT_FIND_BY_PRODUCT_TYPE, 
			"select * from price_det_hist"
+ " where active_date=:date"
+ " and product_type=:productType"
+ " and pricelist=:priceList"
		);

		// Ascending active_date order is required by getPriceHistoryByProductType, which stops at
		// the first entry past its end date.
		MappedStatement.registerMS(STMT_FIND_ALL_BY_PRODUCT_TYPE, 
			"select * from price_det_hist"
+ " where pricelist=:priceList"
+ " and product_type=:productType order by active_date asc"
		);

	}
	  // ------------------------------------------------ INSTANCE -----------------------------------------------------
  private JDataRow myRow = null;

  /**
   * A new row is flagged as in creation and gets the operating date as its active date; the
   * row-wrapping constructor below leaves both untouched.
   */
  public PriceListHistory() {
    myRow = new JDataRow(thisTable);
    myRow.setInCreation(true);
    initialise();
  }

  public PriceListHistory(JDataRow dr) {
    myRow = dr;
  }

  private void initialise() {
	 setActiveDate(SystemInfo.getOperatingDate());
  }


  public static final PriceListHistory findbyPK(Integer key) {
    return (PriceListHistory) thisTable.loadbyPK(key);
  }

  public static PriceListHistory findbyHashMap(HashMap key, String mappedstatement) {
    return (PriceListHistory) thisTable.loadbyHashMap(key, mappedstatement);
  }

  @Override
  public final void setDeleted() {
    myRow.setDeleted();
  }

  public final void unDelete() {
    myRow.unDelete();
  }

  @Override
  public final boolean isDeleted() {
    return myRow.isDeleted();
  }

  public void setRow(JDataRow row) {
    myRow = row;
  }

  @Override
  public JDataRow getRow() {
    return myRow;
  }

  public static EntityTable getET() {
    return thisTable;
  }

  @Override
  public boolean equals(Object o) {
    return myRow.equals(o);
  }

  public void revert() {
    myRow.revert();
  }

  /**
   * A row still in creation is marked deleted; an existing row is reverted instead.
   */
  public final void cancel() {
    if (isInCreation()) {
      setDeleted();
    }
    else {
      revert();
    }
  }

  /**
   * Clears the creation flag and snapshots the row without calling myRow.save().
   */
  public final void virtualSave() throws JDataUserException {
    readyToSave();
    myRow.setInCreation(false);
    myRow.snapShot();
  }

  public final int getProduct() {
    return myRow.getInt("product");
  }


  public final void setProduct(int i) {
    myRow.setInt("product", i);
  }


  public final void setProduct(Integer i) {
    myRow.setInteger("product", i);
  }


  public final boolean isnullProduct() {
    if (myRow.getColumnValue("product") == null) {
      return true;
    } else {
      return false;
    }
  }


  public final BigDecimal getSellPrice() {
    return myRow.getBigDecimal("sell_price");
  }


  public final void setSellPrice(BigDecimal i) {
    myRow.setBigDecimal("sell_price", i);
  }



  public final int getNsuk() {
    return myRow.getInt("nsuk");
  }



  public final Date getActiveDate() {
    return myRow.getDate("active_date");
  }


  public final void setActiveDate(Date i) {
    myRow.setDate("active_date", i);
  }





  public final int getProductType() {
    return myRow.getInt("product_type");
  }


  public final void setProductType(int i) {
    myRow.setInt("product_type", i);
  }


  public final void setProductType(Integer i) {
    myRow.setInteger("product_type", i);
  }

public final boolean isnullProductType() {
  if (myRow.getColumnValue("product_type") == null) {
    return true;
  } else {
    return false;
  }
}



  public final int getPricelist() {
    return myRow.getInt("pricelist");
  }


  public final void setPricelist(int i) {
    myRow.setInt("pricelist", i);
  }




  public final boolean isInCreation() {
    return myRow.isInCreation();
  }


  @Override
  public boolean isPersistent() {
    return myRow.isPersistent();
  }


  private final void readyToSave() throws JDataUserException {

}

  @Override
  public final void save() throws JDataUserException {
    readyToSave();
    myRow.save();
  }

  
  @Override
  public String toString()
  {
  	return myRow.toString();
  }
  
  /**
   * Returns null if both ids are null or neither query matches; not-found exceptions are swallowed
   * so a missed product lookup falls through to the product-type lookup.
   */
  public static PriceListHistory findExisting(int priceList, Integer prodId, Integer ptId, Date d)
  {
  	PriceListHistory hist = null;
  	HashMap keys = new HashMap();
  	keys.put("priceList", new Integer(priceList));
  	keys.put("date", d);
  	
  	if (null != prodId)
  	{
  		keys.put("product", prodId);
	  	try
	  	{
	  		hist = findbyHashMap(keys, STMT_FIND_BY_PRODUCT);
	  	}
	  	catch (JDataNotFoundException ex)
	  	{
	  		// ignore
	  	}
  	}
  	
  	if (hist == null)
  	{
  		if (ptId != null)
  		{
  			// The same map is reused, so priceList and date carry over and only the product key is
  			// swapped for productType.
  			keys.remove("product");
  			keys.put("productType", ptId);
  	  	  	try
  	  	  	{
  	  	  		hist = findbyHashMap(keys, STMT_FIND_BY_PRODUCT_TYPE);
  	  	  	}
  	  	  	catch (JDataNotFoundException ex)
  	  	  	{
  	  	  		// ignore
  	  	  	}
  		}
  	}
  	return hist;
  }
  
  /**
   * With either date set, keeps the last entry on or before startDate, then every entry after
   * startDate up to and including endDate. Example: entries on days 10, 20, 30, 40 with start 15
   * and end 35: 10 is held as prev, 20 adds 10 and then 20, 30 is added, and 40 breaks the loop,
   * giving 10, 20, 30.
   */
  public static List getPriceHistoryByProductType(int plist, int ptId, Date startDate, Date endDate)
  {
  	  HashMap keys = new HashMap();
  	  keys.put("priceList", new Integer(plist));
  	  keys.put("productType", new Integer(ptId));
  	  
  	  List prices = getET().buildList(keys, STMT_FIND_ALL_BY_PRODUCT_TYPE);
  	  if (startDate == null && endDate == null)
  		  return prices; // no filtering needed so just return the prices as is.
  	  
  	  List sortedPrices = new ArrayList();
  	  PriceListHistory prev = null;
  	  // While true, entries on or before startDate only replace prev. With a null startDate it
  	  // starts false, prev stays null, and every entry up to endDate is kept.
  	  boolean checkStartDate = startDate != null;
  	  
  	  for(Iterator ip = prices.iterator(); ip.hasNext();)
  	  {
  		PriceListHistory hist = (PriceListHistory)ip.next();
  		if (endDate != null)
  		{
  			if (Helper.compareDate(hist.getActiveDate(), endDate) <=0)
  			{
  				if (checkStartDate) // still looking for matching start date.
  				{
  					if (Helper.compareDate(hist.getActiveDate(), startDate) <=0 )
  					{
  						prev = hist;
  						continue;
  					}
  					else // current is after start date, so include previous
  					{
  						  if (prev != null)  
  							  sortedPrices.add(prev);
  						  checkStartDate = false; // current is being added, so no more looking
  					}
  				}
  				sortedPrices.add(hist);
  			}
  			else // no longer within range
  			{
  				  // Example: entries on days 10 and 40 with start 15 and end 35. Entry 10 becomes
  				  // prev, and entry 40 lies past the end, so 10 is added before stopping.
  				  if (checkStartDate && prev != null) // still looking for matching start date but first active is after end date, so add previous
  					  sortedPrices.add(prev);
  				  break;
  			}
  		}
  		else
  		{
  				if (checkStartDate) // still looking for matching start date.
  				{
  					if (Helper.compareDate(hist.getActiveDate(), startDate) <=0 )
  					{
  						prev = hist;
  						continue;
  					}
  					else
  					{
  						if (prev != null)
  							sortedPrices.add(prev); // previous exists as within start date range.
  						checkStartDate = false; // current is being added, so no more looking
  					}
  				}
  				sortedPrices.add(hist);
  		}
  	}
  	
  	// Covers the case where every entry is on or before startDate, so the last of them is the only
  	// result. The list is not empty if prev was already added, so prev is never added twice.
  	if (sortedPrices.size() == 0 && prev != null)
  	{
  		// no prices added yet, so add previous.
		sortedPrices.add(prev);
  	}
  	return sortedPrices;
  }
}
