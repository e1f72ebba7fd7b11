package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * One row of a supplier's price spreadsheet in the product import wizard: the supplier's code and
 * ours (when the supplier code is already mapped), the new description, prices and barcode, the
 * values they replace, and whether the row makes a new item (insert) or is left out (ignore).
 */
public class productItem
{
	private String theirCode = "";
	private String ourCode = "";
	private String desc = "";
	private String descOld = "";
	private int type = 0;
	private BigDecimal costPrice = BigDecimal.ZERO;
	private String costOld = "";
	private BigDecimal sellPrice = BigDecimal.ZERO;
	private String sellOld = "";
	private String barcode = "";
	private String barcodeOld = "";
	private boolean ignore = false;
	private boolean insert = false;
	private boolean isDirty = false;
	private Integer dept = null;
	private Integer deptGroup = null;
	private String effectiveDate = null;
	private String salesNominal = null;

	/**
	 * Writes the row: a new product with its product type under our code (supplier, supplier
	 * code, prices, vat code, department group, barcode) for an insert, or the imported fields of
	 * the mapped product type for an update. Ignored rows are not written.
	 * @throws JDataRuntimeException when the database refuses the row
	 */
	public void Save(ImportMap map)
	{
		// Ignored rows return before the dirty flag is reset, so they stay dirty.
		if (ignore)
			return;
		try
		{
			if (insert)
				saveNew(map);
			else
				saveUpdate(map);
		}
		catch (DCException e)
		{
			// The supplier's code is put in the message so the failing row can be found.
			throw new JDataRuntimeException("Failed to import " + theirCode + ": " + e.getMessage(), e);
		}
		isDirty = false;
	}

	private void saveNew(ImportMap map) throws DCException
	{
		// an insert is made only with our code (typed, or AUTO for the next free product code)
		if (ourCode.length() == 0)
			return;
		String plu = ourCode;
		if (plu.equalsIgnoreCase("AUTO"))
		{
			// Sequence numbers are drawn until one is used by neither a product nor a product
			// type, and any numbers skipped are consumed.
			do
				plu = Sequences.getNext("PRODUCT") + "";
			while (Product.exists(plu) || ProductType.exists(plu));
		}
		ProductDB prod = new ProductDB();
		prod.setProductCode(plu);
		prod.setDesc(desc);
		prod.setSupplier(map.getSupplier());
		prod.setSupplierRef(theirCode);
		prod.setCostPrice(costPrice);
		prod.setSellPrice(sellPrice);
		prod.setVatCode(map.getVatCode());
		// the department group and nominals a new product gets (Product's defaults) unless the
		// wizard chose them
		if (getDeptGroup() > 0)
			prod.setDeptGroup(deptGroup.intValue());
		else
			prod.setDeptGroup(DepartmentGroup.getDefault().getNsuk());
		// a regular stock item with its group string (department code then group code), as Import
		// Products gives its products: the product search and Stock Status read them
		prod.setStockType(ProductClassification.REGULAR_STOCK_ITEM.getCode());
		prod.setGroup(prod.getGroupString(DepartmentGroup.findbyPK(prod.getDeptGroup()).getDept(), prod.getDeptGroup()));
		// The sales nominal comes from the wizard when it was set, while the purchase and stock
		// nominals always come from the reserved defaults.
		prod.setSalesNominal(salesNominal != null ? salesNominal : ReservedAccount.findByKeyName("default_sales").getAccountCode());
		prod.setPurchaseNominal(ReservedAccount.findByKeyName("default_purchase").getAccountCode());
		prod.setStockNominal(ReservedAccount.findByKeyName("default_stock").getAccountCode());
		ProductTypeDB pt = new ProductTypeDB();
		pt.setPLU(plu);
		pt.setDesc(desc);
		pt.setCostPrice(costPrice);
		// the cost is the type's unit and last cost too, as the New Product screen gives it, so
		// the supplier link and cost price made with it carry it
		pt.setUnitCost(costPrice);
		pt.setLastCost(costPrice);
		pt.setSellPrice(sellPrice);
		// a new item is not redundant (the stock screens read the flag)
		pt.setRedundant(false);
		Barcode code = null;
		// A barcode is made only when the map imports barcodes and the row's barcode is not blank.
		if (map.getBarcodeImport() && barcode != null && barcode.trim().length() > 0)
		{
			code = new Barcode();
			code.setEAN(barcode.trim());
			code.setSupplier(map.getSupplier());
		}
		ProductDB.createProductAndProductType(prod, pt, code);
		// the supplier's code is the reference of the supplier link, so the supplier's next price
		// file finds the item (ProductTypeDB.mappedSupplierRef) and updates it; the file's cost is
		// the supplier's last cost (a return to the supplier is valued at it)
		PreparedStatement ps = null;
		try
		{
			// This relies on the create call having made this supplier's pt_supplier row and given
			// pt its nsuk, and no row matched means no update and no error.
			ps = DBConnection.getConnection().prepareStatement("update pt_supplier set supplier_ref = ?, last_cost = ? where product_type = ? and supplier = ?");
			ps.setString(1, theirCode);
			ps.setBigDecimal(2, costPrice);
			ps.setInt(3, pt.getInt("nsuk"));
			ps.setString(4, map.getSupplier());
			ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Failed to import " + theirCode + ": " + e.getMessage(), e);
		}
		finally
		{
			Helper.close(ps);
		}
	}

	private void saveUpdate(ImportMap map) throws DCException
	{
		HashMap key = new HashMap();
		key.put("plu", ourCode);
		// The product type is found by our code as its PLU.
		ProductTypeDB pt = new ProductTypeDB(key);
		// Only the fields the map imports are changed, and a blank description keeps the old one.
		if (map.getDescImport() && desc != null && desc.trim().length() > 0)
			pt.setDesc(desc);
		if (map.getCostImport() && costPrice != null)
			pt.setCostPrice(costPrice);
		if (map.getSellImport() && sellPrice != null)
			pt.setSellPrice(sellPrice);
		pt.update();
	}

	public String getTheirCode()
	{
		return theirCode;
	}

	public void setTheirCode(String s)
	{
		// The code is trimmed, and null becomes empty.
		theirCode = s == null ? "" : s.trim();
	}

	public String getOurCode()
	{
		return ourCode;
	}

	public void setOurCode(String s)
	{
		// The code is trimmed, so " AUTO " also asks for a generated code, and null becomes empty,
		// which makes an insert skip.
		ourCode = s == null ? "" : s.trim();
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String s)
	{
		desc = s == null ? "" : s.trim();
	}

	public String getDescOld()
	{
		return descOld;
	}

	public void setDescOld(String s)
	{
		// Old values are kept exactly as given, without trimming.
		descOld = s;
	}

	/** How the description is used: as the product's (1) or the product type's. */
	public int getType()
	{
		return type;
	}

	public void setType(int i)
	{
		type = i;
	}

	public BigDecimal getCostPrice()
	{
		return costPrice;
	}

	public void setCostPrice(BigDecimal bd)
	{
		// The price may be set to null: an update then leaves the price alone, while an insert
		// passes the null on.
		costPrice = bd;
	}

	public String getCostOld()
	{
		return costOld;
	}

	public void setCostOld(String s)
	{
		costOld = s;
	}

	public BigDecimal getSellPrice()
	{
		return sellPrice;
	}

	public void setSellPrice(BigDecimal bd)
	{
		sellPrice = bd;
	}

	public String getSellOld()
	{
		return sellOld;
	}

	public void setSellOld(String s)
	{
		sellOld = s;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String s)
	{
		barcode = s == null ? "" : s.trim();
	}

	public String getBarcodeOld()
	{
		return barcodeOld;
	}

	public void setBarcodeOld(String s)
	{
		barcodeOld = s;
	}

	public boolean getIgnore()
	{
		return ignore;
	}

	public void setIgnore(boolean b)
	{
		ignore = b;
	}

	public boolean getInsert()
	{
		return insert;
	}

	public void setInsert(boolean b)
	{
		insert = b;
	}

	public boolean getIsDirty()
	{
		return isDirty;
	}

	public void setIsDirty(boolean b)
	{
		isDirty = b;
	}

	/** The department of the item's group (0 when none is known). */
	public int getDept()
	{
		return dept == null ? 0 : dept.intValue();
	}

	public void setDept(Integer i)
	{
		dept = i;
	}

	public void setDept(int i)
	{
		dept = Integer.valueOf(i);
	}

	/** The department group (-1 when none is chosen). */
	public int getDeptGroup()
	{
		return deptGroup == null ? -1 : deptGroup.intValue();
	}

	public void setDeptGroup(Integer i)
	{
		deptGroup = i;
	}

	public void setDeptGroup(int i)
	{
		deptGroup = Integer.valueOf(i);
	}

	public String getEffectiveDate()
	{
		return effectiveDate;
	}

	public void setEffectiveDate(String s)
	{
		effectiveDate = s;
	}

	public String getSalesNominal()
	{
		return salesNominal;
	}

	public void setSalesNominal(String s)
	{
		salesNominal = s;
	}
}
