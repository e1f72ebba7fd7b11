/*
 * A Product extended with the objects joined to one enquiry row: its product type, product-type
 * supplier, supplier, bin location link and location, and department group and department, plus
 * export barcode and currency text. ProductEditorEnquiry.processRow fills these through the
 * setters. Flat getters such as getSupplierName or getProductTypePlu expose the nested values
 * under the property names used by the enquiry's column map.
 */
package ie.torletec.editor.beans;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.accounts.stock.PtBinLoc;

import java.math.BigDecimal;

public class ProductEditBean extends Product
{
	/**
	 * Product key taken from column 1 of the enquiry row, held apart from the inherited product
	 * data; it is 0 until set.
	 */
	private int							nsuk 	= 0;
	private Department 			departmentBean;
	private DepartmentGroup deptGroupBean;
	private ProductType 	productType;
	private ProductTypeSupplier 		ptSupplier;
	private Supplier 		supplierBean;
	private PtBinLoc 		ptBinLocation;
	private BinLocation 	binLocation;
	private String			barcode;
	private String			currency;
	
	public ProductEditBean()
	{
		super();
	}
	
	public ProductEditBean(Product p)
	{
		// Takes over the given product's row data, so inherited getters such as getCod answer for
		// that product.
		super(p.getRow());
	}

	public int getProductNsuk()
	{
		return nsuk;
	}
	public void setProductNsuk(int nsuk)
	{
		this.nsuk = nsuk;
	}
	
	public String getProductCode()
	{
		return this.getCod();
	}


	public int getProductTypeNsuk()
	{
		// These product-type getters read through productType, so setProductType must have stored
		// a non-null value first.
		return this.productType.getNsuk();
	}

	public String getProductTypePlu()
	{
		return this.productType.getPlu();
	}	

	public String getProductTypeDescription()
	{
		return this.productType.getDescription();
	}
	
	public int getProductTypeReorderLevel()
	{
		return this.productType.getReorderLevel();
	}
	public void setProductTypeReorderLevel(int a)
	{
		this.productType.setReorderLevel(a);
	}

	public BigDecimal getProductTypeCurrentSellPrice()
	{
		return this.productType.getCurrSellPrice();
	}

	public BigDecimal getProductTypeCurrentCostPrice()
	{
		return this.productType.getCurrCostPrice();
	}
	
	public BigDecimal getProductTypeCurrentVatPrice()
	{
		return this.productType.getCurrVatPrice();
	}
	
	public String getProductTypeRedundant()
	{
		return this.productType.getRedundant();
	}	

	public String getSupplierCode()
	{
		// Reads through supplierBean, which is written by both setSupplier and setSupplierBean;
		// one of them must have supplied a non-null supplier.
		return this.supplierBean.getCod();
	}

	public String getPtSupplierRef()
	{
		// Reads through getPtSupplier, so ptSupplier must be set before this and the next two
		// getters are called.
		return this.getPtSupplier().getSupplierRef();
	}

	public BigDecimal getPtSupplierUnitCost()
	{
		return this.getPtSupplier().getUnitCost();
	}

	public String getPtSupplierCurrency()
	{
		return this.getPtSupplier().getCurrency();
	}

	public ProductTypeSupplier getPtSupplier()
	{
		return ptSupplier;
	}
	
	public void setPtSupplier(ProductTypeSupplier ptSupplier)
	{
		this.ptSupplier = ptSupplier;
	}
	
	public void setProductType(ProductType productType)
	{
		this.productType = productType;
	}
	
	
	public void setSupplier(Supplier supplier)
	{
		this.supplierBean = supplier;
	}
	
	public PtBinLoc getPtBinLocation()
	{
		return ptBinLocation;
	}

	public void setPtBinLocation(PtBinLoc pbl)
	{
		this.ptBinLocation = pbl;
	}
	
	public Supplier getSupplierBean()
	{
		return supplierBean;
	}
	
	public void setSupplierBean(Supplier supplierBean)
	{
		this.supplierBean = supplierBean;
	}	
	
	public String getSupplierName()
	{
		return this.supplierBean.getName();
	}
	
    public BinLocation getBinLocation() 
    {
		return binLocation;
	}
	
    public void setBinLocation(BinLocation loc) 
    {
		this.binLocation = loc;
	}
	
	public int getBinLocationLoc()
	{
		// When no bin location is set, the number 9999999 is returned in place of a location.
		if (binLocation != null)
			return binLocation.getLocation();
		else
			return  9999999;
	}
	
	public String getBinLocationName()
	{
		// Returns empty text when no bin location is set.
		if (binLocation != null)
			return binLocation.getLocationTag();
		else
			return  "";
	}

	//DEPARTMENT_GROUP STUFF
	
	public Department getDepartmentBean() 
	{
		return departmentBean;
	}
	
	public void setDepartmentBean(Department departmentBean) 
	{
		this.departmentBean = departmentBean;
	}

	public DepartmentGroup getDeptGroupBean() 
	{
		return deptGroupBean;
	}

	public String getDepartmentCode()
	{
		// The department getters need departmentBean, which the enquiry takes from the department
		// group; the group getters need deptGroupBean.
		return this.departmentBean.getCod();
	}
	
	public String getDepartmentGroupCode()
	{
		return this.deptGroupBean.getCod();
	}
	
	public void setDeptGroupBean(DepartmentGroup deptGroupBean) 
	{
		this.deptGroupBean = deptGroupBean;
	}	
	
	public String getDepartmentName()
	{
		return this.departmentBean.getDescr();
	}
	
	public String getDepartmentGroupName()
	{
		return this.deptGroupBean.getDescr();
	}
	
	public String getExportBarcode()
	{
		// Holds the value exactly as set; the enquiry stores the EAN with an apostrophe in front.
		return this.barcode;
	}
	
	public void setExportBarcode(String barcode)
	{
		this.barcode = barcode;
	}
	
	public String getCurrency()
	{
		// Set by the enquiry from the product-type supplier's currency; getPtSupplierCurrency
		// reads the same value directly from ptSupplier.
		return this.currency;
	}
	
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
}
