/*
 * Builds the product enquiry. prepareSQL joins each product to its product types, their suppliers,
 * bin locations and department group, narrows the rows by whichever filter values are set, and
 * orders them so that all of a product's rows come together. Because the outer joins can give
 * several rows per product, isNormal reports that format, and processRow turns each row into its
 * own ProductEditBean, loading the related objects by the keys read after the product columns.
 * getColumns maps table headings to that bean's properties, so the two must be changed together.
 */
package ie.torletec.editor;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.BinLocation;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.accounts.stock.PtBinLoc;
import ie.galrirel.barcode.Barcode;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.editor.beans.ProductEditBean;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ProductEditorEnquiry extends AbstractEnquiry<ProductEditBean>
{
	/**
	 * Keys of the filter values read in prepareSQL. Their casts need the supplier, redundant and
	 * stock type values to be Strings and the department group value to be an Integer.
	 */
	public static final String _SUPPLIER 			= "supplier";
	public static final String _DEPARTMENT 			= "department";
	public static final String _DEPARTMENT_GROUP 	= "department_group";
	public static final String _STOCK_TYPE 			= "stock_type";
	public static final String _REDUNDANT 			= "redundant";


	

	public ProductEditorEnquiry()
	{
		super();
	}
	
	/**
	 * prepareSQL
	 * 
	 * @return PreparedStatement
	 */
	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		// The six joined keys follow the product columns in this order, and processRow reads them
		// by position, so changing this list moves those indexes.
		String strColumns = "p.*, pt.nsuk, pts.nsuk, s.cod, pbl.nsuk, bl.nsuk, dg.nsuk";
		
		stat.addColumns(strColumns);
		stat.addTables("product as p " 
				+ "left outer join product_type as pt on (pt.product=p.nsuk) "
				+ "left outer join dept_group as dg on (dg.nsuk = p.dept_group) "
				+ "left outer join pt_supplier as pts on (pt.nsuk = pts.product_type) " 
				+ "left outer join supplier as s on (pts.supplier = s.cod) "			
				+ "left outer join pt_bin_loc as pbl on (pbl.product_type = pt.nsuk) "
				+ "left outer join bin_location as bl on (bl.nsuk = pbl.bin_location)");
		// Ordering by product first keeps each product's rows next to each other, which lets
		// ProductExportIFrame.Renderer compare a row with the one above it.
		stat.addOrderBys("p.nsuk, pt.nsuk, s.cod, pbl.nsuk, bl.nsuk");
		

		// A filter is added only when its value is set, so an unset filter does not narrow the
		// rows.
		if (isValueSet(_SUPPLIER))
		{
			stat.addParameter(new DCSParameter("s.cod",(String)getObject(_SUPPLIER)));
		}
		
		if (isValueSet(_DEPARTMENT_GROUP))
		{
			stat.addParameter(new DCSParameter("p.dept_group",(Integer)getObject(_DEPARTMENT_GROUP)));
		}
		if (isValueSet(_SUPPLIER))
			stat.addParameter(new DCSParameter("s.cod",(String)getObject(_SUPPLIER)));
		if (isValueSet(_REDUNDANT))
			stat.addParameter(new DCSParameter("pt.redundant",(String)getObject(_REDUNDANT)));
		if (isValueSet(_STOCK_TYPE))
			stat.addParameter(new DCSParameter("p.stock_type",(String)getObject(_STOCK_TYPE)));


		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			// The checked SQLException is rethrown unchecked because this method declares no
			// checked exceptions.
			throw new RuntimeException(ex);
		}
	}


	/**
	 * isNormal Return true if the RS is the usual single row per bean format.
	 * 
	 * @return boolean
	 * @overides isNormal in class AbstractEnquiry
	 */
	@Override
	public boolean isNormal()
	{
		// The answer is always false: the outer joins return one row per combination of product
		// type, supplier and bin location, so there is not one row per bean.
		return false;
	}
	
	
	/**
	 * processRow Process each row of the results set. A new bean is built
	 * from the given product and the joined columns of the row.
	 * 
	 * @param object
	 *            BusinessObject
	 * @param results
	 *            ResultSet
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		Product p = (Product) object;
		// The bean starts from the row data of the product passed in, and the joined objects from
		// this result row are then attached to it.
		ProductEditBean bean = new ProductEditBean((Product) object);

		try
		{
			// the joined keys follow the product columns selected by p.*
			int pNsuk 				= results.getInt(1);			
			// Index 32 is the first column after p.*, so these offsets assume the product table
			// has 31 columns. Column 33 holds pts.nsuk, the product-type-supplier key. getInt
			// gives 0 where a join found nothing.
			int ptNsuk 				= results.getInt(32);
			int ptSupplier 			= results.getInt(33);
			// getString gives null when the row has no supplier.
			String cod				= results.getString(34);

			int pblNsuk				= results.getInt(35);		
			int blNsuk 				= results.getInt(36);
			int dgNsuk				= results.getInt(37);
			
			// The product is loaded again by its key only so that its code can be copied to the
			// bean.
			Product proper = Product.findbyPK(pNsuk);

			//gather the properties

			bean.setProductNsuk(pNsuk);
			bean.setCod(proper.getCod());

			// Each lookup has its own try, so a JDataNotFoundException leaves only that field null
			// while the rest of the bean is still filled.
			try
			{
				bean.setProductType(ProductType.findbyPK(ptNsuk));
			}
			catch (JDataNotFoundException ex)
			{
			}
	
			try
			{
				bean.setPtSupplier(ProductTypeSupplier.findbyPK(ptSupplier));
			}
			catch (JDataNotFoundException ex)
			{
			}
			
			try
			{
				// The supplier lookup is skipped when the row has no supplier code.
				if(cod != null)
					bean.setSupplierBean(Supplier.findbyPK(cod));
			}
			catch (JDataNotFoundException ex)
			{
			}
	
			try
			{
				bean.setPtBinLocation(PtBinLoc.findbyPK(pblNsuk));
			}
			catch (JDataNotFoundException ex)
			{
			}
			
			try
			{
				bean.setBinLocation(BinLocation.findbyPK(blNsuk));
			}
			catch (JDataNotFoundException ex)
			{
			}
			
			try
			{
				bean.setDeptGroupBean(DepartmentGroup.findbyPK(dgNsuk));
			}
			catch (JDataNotFoundException ex)
			{
			}
			
			try
			{
				// The department comes from the department group, so this step must stay after the
				// group is set; with no group, the department stays null.
				DepartmentGroup aDG = bean.getDeptGroupBean();
				
				if (aDG != null)
					bean.setDepartmentBean(aDG.getDepartment());
			}
			catch (JDataNotFoundException ex)
			{
			}		
			
			try
			{
				// The barcode is looked up with the row's supplier code, which is null when the
				// row has no supplier.
				Barcode barcode = Barcode.findBy(cod, ptNsuk);
				// The EAN is stored with a leading apostrophe, and getExportBarcode returns it
				// unchanged, so exported text keeps that character.
				bean.setExportBarcode("'" + barcode.getEan());
			}
			catch (JDataNotFoundException ex)
			{
			}		
			
			try
			{
				// The currency is copied from the product-type supplier set above; it stays null
				// when there is none.
				ProductTypeSupplier aPTS = bean.getPtSupplier();
				
				if (aPTS != null)
					bean.setCurrency(aPTS.getCurrency());
			}
			catch (JDataNotFoundException ex)
			{
			}		
			
	
			
			return bean;
		}
		catch (SQLException sql)
		{
			throw new RuntimeException(sql);
		}
	}

	/**
	 * getBusinessObject
	 * 
	 * @return BusinessObject
	 */
	@Override
	public BusinessObject getBusinessObject()
	{
		// Returns an empty bean, the type of object this enquiry yields.
		return new ProductEditBean();
	}
	/**
	 * getColumns
	 * 
	 * @return LinkedMap
	 */
	@Override
	public LinkedMap getColumns()
	{
		// Maps each of the 23 headings to a property name that matches a ProductEditBean getter,
		// for example "Name" to supplierName, which is read through getSupplierName.
		LinkedMap map = new LinkedMap();

		map.put("Code", "productCode");
		map.put("Description","description");
		map.put("Vat Code", "vcode");
		map.put("Invoice When","invoiceWhen");
		map.put("Stock Type", "stockType");
		map.put("Redundant", "productTypeRedundant");
		map.put("Sales Nominal","salesNominal");
		map.put("Purchase Nominal","purchaseNominal");
		map.put("Stock Nominal","stockNominal");
		map.put("Department", "departmentName");
		map.put("Department Group", "departmentGroupName");
		map.put("Barcode", "exportBarcode");
		
		map.put("Supplier", "supplierCode");
		map.put("Name", "supplierName");
		map.put("Supplier Ref", "ptSupplierRef");
		map.put("PLU", "productTypePlu");
		map.put("PT Description","productTypeDescription");
		map.put("Reorder","productTypeReorderLevel");
		map.put("Currency", "currency");
		map.put("Exp Cost", "ptSupplierUnitCost");
		map.put("Std Cost", "productTypeCurrentCostPrice");
		map.put("Selling","productTypeCurrentSellPrice");
		map.put("Vat Price","productTypeCurrentVatPrice");
		
		
		

		return map;

	}

	/**
	 * convertMap
	 * 
	 * @return Map
	 */
	@Override
	public Map convertMap()
	{
		getMap();
		LinkedMap map = new LinkedMap();

		return map;

	}

}
