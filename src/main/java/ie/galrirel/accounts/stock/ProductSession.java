package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.FeatureDAO;
import ie.torletec.dao.ProductFeatureDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The editing of one product with its product types: the product, a table of its product types
 * (each a ProductTypeSession, as the table's shadow), its stock at every location, and its
 * features. save() writes the product, its product types and its features together.
 */
public class ProductSession
{
	/**
	 * The columns are in the order rowOf fills them.
	 */
	private static final String[] PT_HEADINGS = { "PLU", "Description", "Stock Unit", "Cost", "Sell Ex VAT",
			"Sell Inc VAT" };
	private static final Class[] PT_CLASSES = { String.class, String.class, String.class, BigDecimal.class,
			BigDecimal.class, BigDecimal.class };

	/** Stock table: columns 0-3 are keys (hidden by the editor), 15 and 16 the costs. */
	private static final String[] STOCK_HEADINGS = { "PT Nsuk", "Location Code", "Product Nsuk", "Stock Key", "PLU",
			"Description", "Location", "Physical", "On Hire", "Allocated", "On Order", "Uninspected",
			"On Cust Order", "Free", "Reorder Level", "Unit Cost", "Stock Value" };

	private Product product;
	private DCSTableModel productTypeTM = null;
	private List<FeatureDAO> features = null;
	/**
	 * Saved product features taken out of the list; save deletes them.
	 */
	private List<ProductFeatureDAO> deletedFeatures = new ArrayList<ProductFeatureDAO>();

	/** A session for a new product. */
	public ProductSession()
	{
		this(new Product());
	}

	/** A session for the product and its product types. */
	public ProductSession(Product product)
	{
		setProduct(product);
	}

	public Product getProduct()
	{
		return product;
	}

	/** Starts editing the product: its product types are loaded into the table. */
	public void setProduct(Product product)
	{
		this.product = product;
		// The feature cache and pending deletions are reset, so nothing from a previous product
		// carries over.
		features = null;
		deletedFeatures = new ArrayList<ProductFeatureDAO>();
		productTypeTM = new DCSTableModel(PT_HEADINGS, PT_CLASSES, new String[] { "Session" },
				new Class[] { ProductTypeSession.class });
		// Only a saved product has product types to load; a new one starts with an empty table.
		if (product.isPersistent())
		{
			for (Iterator it = product.listProductTypes().iterator(); it.hasNext();)
				addRow(new ProductTypeSession((ProductType) it.next()));
		}
	}

	public boolean isPersistent()
	{
		return product.isPersistent();
	}

	/** The product types (one row each; the shadow is the ProductTypeSession). */
	public DCSTableModel getProductTypeTM()
	{
		return productTypeTM;
	}

	public boolean hasProductTypes()
	{
		return productTypeTM.getRowCount() > 0;
	}

	/** A new product type of this product (joined to it when the product is saved). */
	public ProductType getNewProductType()
	{
		ProductType pt = new ProductType();
		// A new product has no nsuk yet. save joins every type to the product once it is written.
		if (product.isPersistent())
			pt.setProduct(product.getNsuk());
		return pt;
	}

	/** Adds a product type to the product. */
	public void addProductType(ProductTypeSession pts)
	{
		addRow(pts);
	}

	/** The first product type of the product, or null when it has none. */
	public ProductType getFirstProductType()
	{
		if (!hasProductTypes())
			return null;
		// Shadow column 0 of every row holds its ProductTypeSession.
		return ((ProductTypeSession) productTypeTM.getShadowValueAt(0, 0)).getProductType();
	}

	private Object[] rowOf(ProductTypeSession pts)
	{
		ProductType pt = pts.getProductType();
		BigDecimal cost = pt.getCurrCostPrice();
		BigDecimal sell = pt.getCurrSellPrice();
		BigDecimal inc = pt.getCurrVatPrice();
		// Null prices are shown as 0.
		return new Object[] { trim(pt.getPlu()), trim(pt.getDescr()), trim(pt.getStockUnit()),
				cost == null ? BigDecimal.ZERO : cost, sell == null ? BigDecimal.ZERO : sell,
				inc == null ? BigDecimal.ZERO : inc };
	}

	private void addRow(ProductTypeSession pts)
	{
		productTypeTM.addDataRow(rowOf(pts), new Object[] { pts });
	}

	/** Shows the row's product type as it now is (after it was edited). */
	public void updateProductTypeTMRowDisplay(int row)
	{
		// Only the visible columns are rewritten; the shadow session stays as it is.
		Object[] values = rowOf((ProductTypeSession) productTypeTM.getShadowValueAt(row, 0));
		for (int col = 0; col < values.length; col++)
			productTypeTM.setValueAt(values[col], row, col);
	}

	/** The stock of every product type of the product at every location. */
	public DCSTableModel getStockTM()
	{
		DCSTableModel tm = new DCSTableModel(STOCK_HEADINGS);
		for (int row = 0; row < productTypeTM.getRowCount(); row++)
		{
			ProductType pt = ((ProductTypeSession) productTypeTM.getShadowValueAt(row, 0)).getProductType();
			// Unsaved product types are left out of the stock table.
			if (!pt.isPersistent())
				continue;
			// A missing cost counts as 0, so that stock shows a value of 0.
			BigDecimal cost = pt.getCurrCostPrice() == null ? BigDecimal.ZERO : pt.getCurrCostPrice();
			for (Iterator it = pt.getStock().iterator(); it.hasNext();)
			{
				Stock s = (Stock) it.next();
				BigDecimal physical = nz(s.getQtyPhysical());
				// free = physical - on hire - allocated; on order, uninspected and customer-order
				// quantities are not taken off. Example: 10 - 2 - 3 = 5. It can go below 0.
				BigDecimal free = physical.subtract(nz(s.getQtyOnhire())).subtract(nz(s.getQtyAllocated()));
				String location;
				try
				{
					location = trim(ie.galrirel.accounts.common.Depot.getDescription(s.getLocation()));
				}
				catch (JDataNotFoundException e)
				{
					// A location with no depot shows its number instead.
					location = Short.toString(s.getLocation());
				}
				// The Stock Key column repeats the product type nsuk from column 0.
				tm.addDataRow(new Object[] { Integer.valueOf(pt.getNsuk()), Short.valueOf(s.getLocation()),
						Integer.valueOf(product.getNsuk()), Integer.valueOf(pt.getNsuk()), trim(pt.getPlu()),
						trim(pt.getDescr()), location, physical, nz(s.getQtyOnhire()), nz(s.getQtyAllocated()),
						nz(s.getQtyOnorder()), nz(s.getQtyUninspected()), nz(s.getQtyOncustorder()), free,
						Integer.valueOf(pt.getReorderLevel()), cost, physical.multiply(cost).setScale(2, BigDecimal.ROUND_HALF_UP) });
			}
		}
		return tm;
	}

	/** The choices of when a sale is charged on a contract: at once, or on the last invoice. */
	public DCSComboBoxModel getChargeOnCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		// The first text is shown; the second, "N" or "L", is the stored code.
		cbm.addElement("Now", "N");
		cbm.addElement("Last Invoice", "L");
		return cbm;
	}

	/** The product's department (null when it has no group yet). */
	public Department getDepartment()
	{
		DepartmentGroup g = getDepartmentGroup();
		if (g == null)
			return null;
		try
		{
			// A group whose department is missing gives null.
			return Department.findbyPK(Integer.valueOf(g.getDept()));
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/** The product's department group (null when it has none). */
	public DepartmentGroup getDepartmentGroup()
	{
		// A null or 0 group both mean the product has none.
		if (product.isnullDeptGroup() || product.getDeptGroup() == 0)
			return null;
		try
		{
			return DepartmentGroup.findbyPK(product.getDeptGroup());
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * The product's group string: the department's code then the group's code, each padded to three
	 * characters, as ProductDB makes it (ProductTypeDB.getDepartmentGroup reads it back in threes).
	 */
	public String getGroupString(Integer dept, Integer deptGroup)
	{
		try
		{
			return new ProductDB().getGroupString(dept, deptGroup);
		}
		catch (DCException e)
		{
			// The checked DCException leaves unchecked, with its message kept.
			throw new JDataRuntimeException("Failed to make the group string: " + e.getMessage(), e);
		}
	}

	/** The product's features. */
	public List<FeatureDAO> listMyFeatures()
	{
		if (features == null)
		{
			// Built once and cached until setProduct. A feature that can no longer be found is
			// skipped.
			features = new Vector<FeatureDAO>();
			for (ProductFeatureDAO pf : product.listMyProductFeatures())
			{
				try
				{
					features.add(FeatureDAO.findbyPK(Integer.valueOf(pf.getFeatureId())));
				}
				catch (JDataNotFoundException e)
				{
					// a feature since removed
				}
			}
		}
		return features;
	}

	/** Gives the product these features (written on save). */
	public void setFeatureList(Collection newFeatures)
	{
		// The cached list, replaced by newFeatures at the end, so listMyFeatures gives the new set
		// without reloading.
		List<FeatureDAO> current = listMyFeatures();
		for (Iterator<ProductFeatureDAO> it = product.listMyProductFeatures().iterator(); it.hasNext();)
		{
			ProductFeatureDAO pf = it.next();
			boolean keep = false;
			for (Object f : newFeatures)
				if (((FeatureDAO) f).getId() == pf.getFeatureId())
					keep = true;
			if (!keep)
			{
				// Only saved links are queued for deletion; unsaved ones are simply dropped.
				if (pf.isPersistent())
					deletedFeatures.add(pf);
				// Removed through the iterator, since the list being walked is the product's own
				// list.
				it.remove();
			}
		}
		for (Object o : newFeatures)
		{
			FeatureDAO f = (FeatureDAO) o;
			boolean have = false;
			for (ProductFeatureDAO pf : product.listMyProductFeatures())
				if (pf.getFeatureId() == f.getId())
					have = true;
			// A new unsaved link, given its product id on save. A feature listed twice gets one
			// link, because the second pass finds the first.
			if (!have)
			{
				ProductFeatureDAO pf = new ProductFeatureDAO();
				pf.setFeatureId(f.getId());
				product.listMyProductFeatures().add(pf);
			}
		}
		current.clear();
		for (Object o : newFeatures)
			current.add((FeatureDAO) o);
	}

	/**
	 * Saves the product, then each product type (joined to it) and its features, as one unit.
	 * @throws JDataRuntimeException when anything is refused; nothing is then saved
	 */
	public void save()
	{
		final String transaction = "ProductSessionSave";
		boolean success = false;
		// One transaction for everything. commitOrRollback commits only when success is true, so
		// any exception, checked or not, rolls all of it back.
		DBConnection.startTransaction(transaction);
		try
		{
			// The product is saved first, so its nsuk exists for the types and features.
			product.save();
			for (int row = 0; row < productTypeTM.getRowCount(); row++)
			{
				ProductTypeSession pts = (ProductTypeSession) productTypeTM.getShadowValueAt(row, 0);
				// New product types had no product until now.
				pts.getProductType().setProduct(product.getNsuk());
				pts.save();
				// the type's search words (its description, code and supplier references), so the
				// product searches find it at once
				pts.getProductType().createSearchWords();
			}
			for (ProductFeatureDAO pf : deletedFeatures)
			{
				pf.setDeleted();
				pf.save();
			}
			deletedFeatures.clear();
			for (ProductFeatureDAO pf : product.listMyProductFeatures())
			{
				pf.setProductId(product.getNsuk());
				pf.save();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			// Refusals leave unchecked, naming the product code; the rollback happens in finally.
			throw new JDataRuntimeException("Failed to save product " + trim(product.getCod()) + ": " + e.getMessage(), e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		// Reached only after a commit. It refreshes every row with the saved values.
		for (int row = 0; row < productTypeTM.getRowCount(); row++)
			updateProductTypeTMRowDisplay(row);
	}

	private static BigDecimal nz(BigDecimal bd)
	{
		return bd == null ? BigDecimal.ZERO : bd;
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}
}
