package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Describable;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.ProductTypeFeatureDAO;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public abstract class AbstractSaleLine
extends AbstractDetailLine
implements BusinessObject, DetailLine, Describable, SaleLine
{
	protected	ProductType		myProductType = null;
	protected	Product			myProduct = null;

	public	abstract BigDecimal		getUnitSell();
	public  abstract void	setUnitSell(BigDecimal unitSell);
	public  abstract boolean	isnullUnitSell();
	public	abstract BigDecimal		getStdPrice();
	public  abstract void	setStdPrice(BigDecimal stdPrice);
	public  abstract boolean	isnullStdPrice();
	public	abstract String		getInvoiceWhen();
	public  abstract void	setInvoiceWhen(String invoiceWhen);
	public	abstract int		getNsuk();
	public	abstract int		getProductType();
	public  abstract void	setProductType(int productType);
	public	abstract BigDecimal		getUnitCost();
	public  abstract void	setUnitCost(BigDecimal unitCost);
	public  abstract boolean	isnullUnitCost();
	public	abstract BigDecimal		getListPrice();
	public  abstract void	setListPrice(BigDecimal listPrice);
	public  abstract boolean	isnullListPrice();
	public	abstract BigDecimal		getQty();
	public  abstract void	setQty(BigDecimal qty);
	public	abstract int		getOperator();
	public  abstract void	setOperator(int operator);
	public	abstract int		getLineNumber();
	public  abstract void	setLineNumber(int lineNumber);
	public	abstract int		getVcode();
	public  abstract void	setVcode(int vcode);
	public	abstract int		getStatus();
	public  abstract void	setStatus(int status);
	public	abstract int		getNote();
	public  abstract void	setNote(int note);
	public	abstract BigDecimal		getDiscount();
	public  abstract void	setDiscount(BigDecimal discount);
	public	abstract void	virtualSave()
	throws  ie.galrirel.JData.JDataUserException;
	public	abstract boolean	isPersistent();
	public	abstract boolean	isDeleted();
	public	abstract void	setDeleted();
	public  abstract JDataRow	getRow();
	public  abstract void	readyToSave()
	throws JDataUserException;

	/**
	 * Validation runs first, so a readyToSave failure throws before the note is handled or the row
	 * is written.
	 */
	public void save()
	throws JDataUserException
	{
		readyToSave();
		handleNote();
		myRow.save();
	}

/**
 * A non-blank note text takes precedence over the product type description. With neither, the
 * previously held description is returned.
 */
public final String getDescription()
{
	if (getNoteText() != null && !getNoteText().trim().equals(""))
	{
		myDescription = getNoteText();
		if (myDescription == null)
		{
			myDescription = "";
		}
	}
	else
	if (getMyProductType() != null)
	{
		myDescription = getMyProductType().getDescription();
	}

	return myDescription;
}

	public int getHeadNsuk()
	{
		return getHead().getNsuk();
	}

	public BigDecimal getBDQty()
	{
		return getQty();
	}

	/**
	 * Requires the product type to resolve. For example, PLU "ABC" with supplier ref "X1" gives
	 * "ABC: X1"; an empty supplier ref leaves only the PLU.
	 */
	public String getCode()
	{
		String code = getMyProductType().getPlu();

		if (getMyProductType().getSupplierRef().equals("") == false)
		{
			code += ": " + getMyProductType().getSupplierRef();
		}

		return code;
	}
	
	/**
	 * Derives unit sell from a goods total at scale 5, rounding half down. For example, 10.00 over
	 * qty 3 gives 3.33333. At qty zero the whole total becomes the unit sell.
	 */
	public void setGoods(BigDecimal goods)
	{
		if (getQty().compareTo(Helper.ZERO) == 0)
			setUnitSell(goods.divide(new BigDecimal(1), 5, BigDecimal.ROUND_HALF_DOWN));
		else
			setUnitSell(goods.divide(getQty(), 5, BigDecimal.ROUND_HALF_DOWN));
	}
	
	/**
	 * Sets the cached type first, then the stored type key, then replaces the cached product with
	 * the type's own product.
	 */
	public final void setProductType(ProductType aProductType)
	{
		myProductType = aProductType;
		setProductType(aProductType.getNsuk());
		setProduct(myProductType.getMyProduct());
	}

	public final void setProduct(Product aProduct)
	{
		myProduct = aProduct;
	}

	/**
	 * Loaded lazily by key. If it is not found, null is returned and the lookup is retried on the
	 * next call.
	 */
	public final ProductType getMyProductType()
	{
		if (myProductType == null)
		try
		{
			myProductType = ProductType.findbyPK(new Integer(getProductType()));
		}
		catch (JDataNotFoundException e)
		{

		}

		return myProductType;
	}

	public final Product getMyProduct()
	{
		if (myProduct == null)
		{
			myProduct = getMyProductType().getMyProduct();
		}

		return myProduct;
	}
	
	/**
	 * return true if an allocation is required  
	 * else return false
	 * Designed to be overridden
	 * 
	 */
	public boolean isAllocationRequired()
	{
		return false;
	}
	
	public boolean isSerialTracked()
	{
		return false;
	}
	
	public DefaultTableModel getAllocatedSerialsTM()
	{
		return (DefaultTableModel)null;
	}

 	/**
 	 * Built once from the line's fields and cached, so later field changes are not reflected until
 	 * setPriceItem replaces it.
 	 */
 	public PriceItem getPriceItem()
	{
		if(myPriceItem == null)
		{
			myPriceItem = new PriceItem(getUnitCost(), getListPrice(), getDiscount(),(short)getVcode());

			myPriceItem.setSellPriceExVat(getUnitSell(), false);

			myPriceItem.setQuantity(getQty());
			myPriceItem.setTotals();
		}

		return myPriceItem;
	}

	/**
	 * A null item is ignored. setGoods runs last, after setQty, so unit sell is recomputed from
	 * the item's total and quantity, overriding the value set just before.
	 */
	public void setPriceItem(PriceItem aPriceItem)
	{
		if(aPriceItem != null)
		{
			setListPrice(aPriceItem.getListPrice());
			setUnitCost(aPriceItem.getCostPrice());
			setQty(aPriceItem.getQuantity());
			setUnitSell(aPriceItem.getSellPriceExVat());
			setVcode(aPriceItem.getVatRate().getCod());
			setVrate(aPriceItem.getVatRate().getRate());
			setVat(aPriceItem.getTotalVatValue());
			setDiscount(aPriceItem.getDiscountPercentage());
			setGoods(aPriceItem.getTotalSellPriceExVat());

			myPriceItem = aPriceItem;
		}
	}
	
	public boolean isnullProductType()
	{
		if ( myRow.getColumnValue("product_type")==null)
			return true;
		return false;
	}
	
	public List getMyGiDetails()
	{
		// designed to be overriden	
		return (java.util.List)null;
	}

	public void setMyGiDetails(List items)
	{
		// designed to be overriden	
	}

	public List getMyAllocations()
	{
		// designed to be overriden	
		return (java.util.List)null;
	}

	public void setMyAllocations(List items)
	{

	}

	public List getMyPtSerials()
	{
		// designed to be overriden	
		return (java.util.List)null;
	}

	public void setMyPtSerials(List items)
	{
		// designed to be overriden	
	}
	public String getBarcode()
	{
		// designed to be overriden	
		return new String("");
	}

	public String getNominal()
	{
		// designed to be overriden	
		return new String("");
	}
	
	public void setBarcode(String aString)
	{
		// designed to be overriden		
	}
	
	public void setNominal(String aString)
	{
		// designed to be overriden	
	}
	
	public int getLocation()
	{
		// designed to be overriden	
		return -1;
	}
	
	public void deleteMyAllocations()
	{
		// designed to be overriden	
	}

	public void freeMySerialAllocations()
	{
		// designed to be overriden	
	}
	
	public void freeMyBatchAllocations(BigDecimal qty)
	{
		// designed to be overriden	
	}
	
	/**
	 * Serial-tracked lines free every serial and ignore qty; other lines free qty from batches.
	 * Allocations are deleted in both cases.
	 */
	public final void freeMyAllocations(BigDecimal qty)
	{
		if (isSerialTracked())
			freeMySerialAllocations();
		else
			freeMyBatchAllocations(qty);

		deleteMyAllocations();
	}

	public boolean isLoyaltyPointsLine()
	{
		if (getMyProductType() == null)
			return false;
		else
			return getMyProductType().isLoyaltyProductType();
	}

	public List<SaleLineFeatureDAO>listMySaleLineFeatures()
	{
		return mySaleLineFeatures;
	}
	
	/**
	 * Built once from the sale line features. setFeatureList and the copy methods then keep this
	 * list, the feature map and the sale line features in step by hand.
	 */
	public final List<FeatureDAO> listMyFeatures()
	{
		if(myFeatures == null)
		{
			myFeatures = new Vector<FeatureDAO>();

			Iterator it = listMySaleLineFeatures().iterator();

			while(it.hasNext())
			{
				SaleLineFeatureDAO mySLFDAO = (SaleLineFeatureDAO)it.next();
				myFeatures.add(mySLFDAO.getMyFeatureDAO());
			}
		}
		return myFeatures;
	}

	public HashMap<FeatureDAO, SaleLineFeatureDAO>getMyFeatureMap()
	{
		// Rebuilt only while the map is empty and there are sale line features to fill it from.
		if(myFeatureMap.isEmpty() == true && listMySaleLineFeatures().isEmpty() == false)
		{
			Iterator it = listMySaleLineFeatures().iterator();

			while(it.hasNext())
			{
				SaleLineFeatureDAO mySLFDAO = (SaleLineFeatureDAO)it.next();

				myFeatureMap.put(mySLFDAO.getMyFeatureDAO(),mySLFDAO);
			}
		}

		return myFeatureMap;
	}
	
	/**
	 * Set the list of Features for the Sale lines.
	 *
	 * @param newFeatureList new list of Features
	 */
	public void setFeatureList(Collection newFeatureList)
	{
		Iterator it = null;
		
		// iterate over a copy, as members are removed from the current list below
		it = new ArrayList(listMyFeatures()).iterator();

		// iterate through the current list checking if the new list contains
		// each member. If not then delete the object
		
		while(it.hasNext())
		{
			FeatureDAO aFeature = (FeatureDAO)it.next();

			if(newFeatureList.contains(aFeature) == false)
			{
				// The map lookup must happen before the entry is removed below, or a null would be
				// queued for deletion and left in the list.
				myDeleteList.add(getMyFeatureMap().get(aFeature));
				listMySaleLineFeatures().remove(getMyFeatureMap().get(aFeature));
				getMyFeatureMap().remove(aFeature);
				listMyFeatures().remove(aFeature);
			}
		}
		
		it = newFeatureList.iterator();
		
		// iterate through the new list checking if the current list contains
		// each member. If not then add it.
		
		while(it.hasNext())
		{
			FeatureDAO aFeature = (FeatureDAO)it.next();
			
			if(listMyFeatures().contains(aFeature) == false)
			{
				// New link rows are tied to this line through getXRef.
				SaleLineFeatureDAO mySLFDAO = new SaleLineFeatureDAO();

				mySLFDAO.setFeatureId(aFeature.getId());
				mySLFDAO.setMyFeatureDAO(aFeature);
				mySLFDAO.setXRef(getXRef());

				getMyFeatureMap().put(aFeature,mySLFDAO);
				listMyFeatures().add(aFeature);
				listMySaleLineFeatures().add(mySLFDAO);
			}
		}
	}
	
	/**
	 * Set the list of Features for the Sale lines from a given Features for Product Types map.
	 *
	 * @param newFeatureMap where the Features and Product Type Features are held
	 */
	public void setFeatureFromProductTypeMap(HashMap newFeatureMap)
	{
		Iterator it = newFeatureMap.keySet().iterator();

		while(it.hasNext())
		{
			FeatureDAO aFeature = (FeatureDAO)it.next();

			// check which Features have to be added
			if(listMyFeatures().contains(aFeature) == false)
			{
				ProductTypeFeatureDAO myPTFDAO = (ProductTypeFeatureDAO)newFeatureMap.get(aFeature);

				SaleLineFeatureDAO mySLFDAO = new SaleLineFeatureDAO();

				mySLFDAO.setFeatureId(aFeature.getId());
				mySLFDAO.setMyFeatureDAO(aFeature);
				mySLFDAO.setXRef(getXRef());
				mySLFDAO.setFeatureText(myPTFDAO.getFeatureText());

				getMyFeatureMap().put(aFeature,mySLFDAO);
				listMyFeatures().add(aFeature);
				listMySaleLineFeatures().add(mySLFDAO);
			}
		}
	}

	/**
	 * Copy the Features of the Sale lines from a given Features for Sale Line Features map.
	 *
	 * @param newFeatureMap where the Features and Sale Line Features are held
	 */
	public void copyFeaturesFromSaleLineFeatureMap(HashMap newFeatureMap)
	{
		Iterator it = newFeatureMap.keySet().iterator();

		while(it.hasNext())
		{
			FeatureDAO aFeature = (FeatureDAO)it.next();

			if(listMyFeatures().contains(aFeature) == false)
			{
				SaleLineFeatureDAO myOldSLFDAO = (SaleLineFeatureDAO)newFeatureMap.get(aFeature);

				SaleLineFeatureDAO myNewSLFDAO = new SaleLineFeatureDAO();

				myNewSLFDAO.setFeatureId(aFeature.getId());
				myNewSLFDAO.setMyFeatureDAO(aFeature);
				myNewSLFDAO.setXRef(getXRef());
				myNewSLFDAO.setFeatureText(myOldSLFDAO.getFeatureText());

				getMyFeatureMap().put(aFeature,myNewSLFDAO);
				listMyFeatures().add(aFeature);
				listMySaleLineFeatures().add(myNewSLFDAO);
			}
		}
	}

	public FeatureXRefInterface getXRef()
	{
		// to be overidden in subclasses
		return (FeatureXRefInterface) null;
	}

	/**
	 * Each link's XRef is pointed at the given location, contract and line before it is saved.
	 */
	public void saveFeatures(int location, int contract, int lin)
	throws ie.galrirel.JData.JDataUserException
	{
		Iterator it = listMySaleLineFeatures().iterator();

		while(it.hasNext())
		{
			SaleLineFeatureDAO mySLFDAO = (SaleLineFeatureDAO)it.next();

			mySLFDAO.getXRef().setSaleId(location,contract,lin);

			mySLFDAO.save();
		}
	}

	/**
	 * Marks and saves every link. The in-memory lists are left as they are.
	 */
	public void deleteFeatures()
	throws ie.galrirel.JData.JDataUserException
	{
		Iterator it = listMySaleLineFeatures().iterator();

		while(it.hasNext())
		{
			SaleLineFeatureDAO mySLFDAO = (SaleLineFeatureDAO)it.next();

			mySLFDAO.setDeleted();

			mySLFDAO.save();
		}
	}
	
	public boolean isDimensionsRequired()
	{
		return false;
	}
	
	/**
	 * Lines without dimensions report one for each of length, width and height.
	 */
	public BigDecimal getLength()
	{
		return BigDecimal.ONE;
	}
	
	public void setLength(BigDecimal l)
	{
	}
	
	public BigDecimal getWidth()
	{
		return BigDecimal.ONE;
	}
	
	public void setWidth(BigDecimal w)
	{
	}
	
	public BigDecimal getHeight()
	{
		return BigDecimal.ONE;
	}
	
	public void setHeight(BigDecimal h)
	{
	}
	
	protected Collection fullList = null;
	
	public Collection getFullBundleList()
	{
		if (fullList == null)
		{
			if (getMyProductType() != null)
				fullList = getMyProductType().getBundleProductTypes();
			else
				fullList = new ArrayList();			
		}
		return fullList;
	}
	
	protected Collection usedItems = null;
	
	public Collection getUsedBundleItems()
	{
		return new ArrayList();
	}
	
	protected Collection unSoldItems = null;
	
	/**
	 * Returns bundle product ids, not items. Used items are matched by id, and with the empty base
	 * used list every id in the full bundle is returned.
	 */
	public Collection getUnsoldBundleItems()
	{
		unSoldItems = new ArrayList();
		
		Collection usedIds = new ArrayList();
		for (Object used : getUsedBundleItems())
			usedIds.add(((BundleItem) used).getBundleProductId());
		
		Iterator it = getFullBundleList().iterator();
		while (it.hasNext())
		{
			BundleItem item = (BundleItem) it.next();
			if (!usedIds.contains(item.getBundleProductId()))
				unSoldItems.add(item.getBundleProductId());
		}
		return unSoldItems;
	}
	
	protected HashMap myBundleMap = null;
	
	public Collection getBundleProductTypes()
	{
		return getMyBundleMap().keySet();
	}

	public Collection<BundleItem> getMyBundleItems()
	{
		return getMyBundleMap().values();
	}
	
	/**
	 * Keys are bundle product ids. A persistent line with used items shows those; otherwise the
	 * map is filled from the product type's bundle items.
	 */
	public HashMap getMyBundleMap() 
	{
		if (myBundleMap == null)
		{
			// Assigned before setMyBundle runs, because setMyBundle calls back into this method
			// and must get this same map rather than start another load.
			myBundleMap = new HashMap();
			
			boolean loadFull = false;
						
			if (isPersistent())
			{
				usedItems = getUsedBundleItems();
				
				if (!usedItems.isEmpty())
				{
					Iterator it = usedItems.iterator();
					while (it.hasNext())
					{
						BundleItem item = (BundleItem) it.next();
						myBundleMap.put(item.getBundleProductId(), item);
					}
				}
				else
					loadFull = true;
			}
			else
				loadFull = true;
			
			if (loadFull)
			{
				if (getMyProductType() != null)
					setMyBundle(getMyProductType().getBundleItems());
			}
			
		}
		return myBundleMap;
	}
	
	
	/**
	 * The Bundle Items records a different business object depending on the object. setBundle(Collection)
	 * has to exist at the higher level because of the Swing Model Factory. thisList should be different
	 * types of objects depending on the agents Stock or Sale Line
	 * 
	 * Items of the current bundle that are not in the given list are added to the deleted list
	 * and removed from the bundle map; items of the given list are (re)created in the bundle map.
	 * 
	 * @param 	thisList 	the bundle items to set for this line
	 */
	public void setMyBundle(Collection thisList)
	{
		// New array of bundle items from a parent
		Collection aList = new ArrayList();
		aList.addAll(thisList);

		// Copied so the bundle map can be changed while this list is walked.
		Collection deleted = new ArrayList(getMyBundleItems());
		
		// DELETE ROWS
		// Check which items have to be deleted	
		Iterator it = deleted.iterator();
		while (it.hasNext())
		{
			BundleItem elem = (BundleItem) it.next();
			// Matching here relies on BundleItem equality, but removal below is by bundle product
			// id.
			if (aList.contains(elem))
				it.remove();
		}	
		it = deleted.iterator();
		while (it.hasNext())
		{
			BundleItem anItem = (BundleItem) it.next();
			deletedItems.add(anItem);
			getMyBundleMap().remove(new Integer(anItem.getBundleProductId()));
		}
		
		// ADD ROWS
		// Check which items have to be added and 
		// whether they have had to be overwritten
		Object obj = null;
        for( Iterator<?> aSet = aList.iterator(); aSet.hasNext();)
        {         
            obj = (Object)aSet.next();			
            
			// Stops at the first element that is not a BundleItem; later elements are not
			// processed.
			if (!(obj instanceof BundleItem))
				break;
            
        	BundleItem anItem = (BundleItem) obj;
        	// Entries, new or already present, are rebuilt through createBundleItem, which
        	// descendants supply.
        	BundleItem anotherItem = (BundleItem) getMyBundleMap().get(anItem.getBundleProductId());
        	if (anotherItem == null)
        	{
        		BundleItem newBundleItem = createBundleItem(anItem);
        		getMyBundleMap().put(new Integer(newBundleItem.getBundleProductId()), newBundleItem);
        	}
        	else
        	if ((getMyBundleMap().containsKey(anItem.getBundleProductId())))
        	{
        		getMyBundleMap().remove(new Integer(anItem.getBundleProductId()));
        		BundleItem newBundleItem = createBundleItem(anItem);
        		getMyBundleMap().put(new Integer(newBundleItem.getBundleProductId()), newBundleItem);
        	}
		}
	}	
		
	// designed to be overriden in descendants
	public BundleItem createBundleItem(BundleItem anItem)
	{
		return (BundleItem)null;
	}
	
	public short getPackageSeq()
	{
		return 0;
	}

	public void setPackageSeq(short packageSeq)
	{
		
	}

	public void setPackageSeq(Short packageSeq)
	{
		
	}
	
	public boolean isnullPackageSeq()
	{
		return true;
	}
	
	public String getPackageName()
	{
		return null;
	}

	public void setPackageName(String packageName)
	{
		
	}

	public boolean isnullPackageName()
	{
		return true;
	}

}
