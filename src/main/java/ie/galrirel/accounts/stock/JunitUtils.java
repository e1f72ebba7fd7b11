/*
 * Seeds a test database with a small, fixed set of stock records and gives tests helpers that
 * create single products and product types. main loads config.ini, opens the connection named
 * jtest and then runs setupBaseData. setupBaseData empties five tables and creates, in order,
 * departments, department groups, products, product types and one supplier link, followed by stock
 * movement types. Each record is saved before the next is built, because the next one refers to it
 * through the nsuk read back after save. The create helpers can be called on their own and replace
 * or reuse records that match the given code or PLU.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;

import java.math.BigDecimal;

public class JunitUtils
{

	/**
	 * Standalone entry point: the configuration and the jtest connection are set up first, and
	 * only then is any data written.
	 */
	public static void main(String args[])
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		setupBaseData();
	}

	public static void setupBaseData()
	{
		// The tables are emptied before anything is inserted, so a rerun starts from empty tables
		// and the fixed codes and PLUs below are not duplicated.
		Helper.executeUpdate("delete from dept");
		Helper.executeUpdate("delete from dept_group");
		Helper.executeUpdate("delete from product");
		Helper.executeUpdate("delete from product_type");
		Helper.executeUpdate("delete from pt_supplier");


		// The default department is set up after the deletes and before the test departments are
		// added.
		Department.setupDefault();
		// These start at 0 and are filled from getNsuk after each save, which chains the records
		// together: department keys go into groups, and group keys go into products.
		int cementNsuk = 0;
		int paintNsuk = 0;
		int cementGroupNsuk = 0;
		int paintGroupNsuk = 0;
		try
		{
			Department dept = new Department();
			dept.setCod("888");
			dept.setDescr("Cement Products [test]");
			dept.save();
			// The nsuk is read only after save, and it is the key that the cement groups below
			// store through setDept.
			cementNsuk = dept.getNsuk();
			dept = null;

			dept = new Department();
			dept.setCod("999");
			dept.setDescr("Decorators [test]");
			dept.save();
			paintNsuk = dept.getNsuk();
		}
		catch (JDataUserException dce)
		{
			// Any user-level save failure is turned into an unchecked exception, which stops the
			// rest of the setup.
			throw new RuntimeException("Error creating test departments " + dce.getMessage());
		}

		try
		{
			DepartmentGroup dg = new DepartmentGroup();
			dg.setCod("991");
			dg.setDescr("Bags Of Cement [test]");
			// Groups 991 and 992 hang off the cement department (888), and groups 881 and 882 hang
			// off the decorators department (999).
			dg.setDept(cementNsuk);
			dg.save();
			// Only the first group of each pair has its nsuk kept, so groups 992 and 882 are saved
			// but no product below refers to them.
			cementGroupNsuk = dg.getNsuk();
			dg = null;

			dg = new DepartmentGroup();
			dg.setCod("992");
			dg.setDescr("Cement Per Ton [test]");
			dg.setDept(cementNsuk);
			dg.save();
			dg = null;

			dg = new DepartmentGroup();
			dg.setCod("881");
			dg.setDescr("Paint [test]");
			dg.setDept(paintNsuk);
			dg.save();
			paintGroupNsuk = dg.getNsuk();
			dg = null;

			dg = new DepartmentGroup();
			dg.setCod("882");
			dg.setDescr("Painting Accessories [test]");
			dg.setDept(paintNsuk);
			dg.save();
			dg = null;
		}
		catch (JDataUserException dce)
		{
			throw new RuntimeException("Error creating test department groups " + dce.getMessage());
		}

		try
		{
			// All three products share the same nominal codes, supplier JPOINT, stock type P (the
			// regular stock item code in ProductClassification) and vcode 1.
			Product prod = new Product();
			prod.setCod("000001");
			// The nsuk of the bags of cement group saved above is passed as the department group.
			prod.setDeptGroup(cementGroupNsuk);
			prod.setDescription("(test) Small Cement Bag");
			prod.setGrp("");
			prod.setInvoiceWhen("N");
			prod.setLeadTime(new Integer(0).shortValue());
			prod.setPurchaseNominal("PUMISC");
			prod.setPurchaseQty(new Integer(0).shortValue());
			prod.setSalesNominal("SACONS");
			prod.setStockType("P");
			prod.setSupplier("JPOINT");
			prod.setStockNominal("STOCK");
			prod.setVcode(new Integer(1).shortValue());
			prod.save();

			ProductType pt = new ProductType();
			pt.setPlu("000001");
			// The product type points at its product through the nsuk, so the product has to be
			// saved first.
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Small Cement Bag");
			pt.setUnitCost(new BigDecimal(10));
			pt.setLastCost(new BigDecimal(10));
			pt.save();

			// The supplier link is keyed by the product type nsuk, and only the small cement bag
			// gets one.
			ProductTypeSupplier pts = new ProductTypeSupplier();
			pts.setLastCost(new BigDecimal(10));
			pts.setProductType(pt.getNsuk());
			pts.setSupplier("JPOINT");
			pts.setSupplierRef("(test)SMALLCEM");
			pts.setLastCost(Helper.ZERO);
			pts.setUnitCost(Helper.ZERO);
			pts.save();

			prod = null;
			pt = null;

			prod = new Product();
			prod.setCod("000002");
			prod.setDeptGroup(cementGroupNsuk);
			prod.setDescription("(test) Big Cement Bag");
			prod.setGrp("");
			prod.setInvoiceWhen("N");
			prod.setLeadTime(new Integer(0).shortValue());
			prod.setPurchaseNominal("PUMISC");
			prod.setPurchaseQty(new Integer(0).shortValue());
			prod.setSalesNominal("SACONS");
			prod.setStockType("P");
			prod.setSupplier("JPOINT");
			prod.setStockNominal("STOCK");
			prod.setVcode(new Integer(1).shortValue());
			prod.save();

			// This product type and the four below are saved, so PLUs 000001 to 000006 exist in
			// the database after setup.
			pt = new ProductType();
			pt.setPlu("000002");
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Big Cement Bag");
			pt.setUnitCost(new BigDecimal(20));
			pt.setLastCost(new BigDecimal(20));
			pt.save();

			prod = null;
			pt = null;

			// This single product carries four product types, PLUs 000003 to 000006, which differ
			// by size and colour.
			prod = new Product();
			prod.setCod("000003");
			prod.setDeptGroup(paintGroupNsuk);
			prod.setDescription("(test) Dulux Weathershield");
			prod.setGrp("");
			prod.setInvoiceWhen("N");
			prod.setLeadTime(new Integer(0).shortValue());
			prod.setPurchaseNominal("PUMISC");
			prod.setPurchaseQty(new Integer(0).shortValue());
			prod.setSalesNominal("SACONS");
			prod.setStockType("P");
			prod.setSupplier("JPOINT");
			prod.setStockNominal("STOCK");
			prod.setVcode(new Integer(1).shortValue());
			prod.save();

			pt = new ProductType();
			pt.setPlu("000003");
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Dulux Weathershield White 2.5 Ltr");
			pt.setUnitCost(new BigDecimal(22.50));
			pt.setLastCost(new BigDecimal(22.50));
			pt.save();
			pt = null;

			pt = new ProductType();
			pt.setPlu("000004");
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Dulux Weathershield White 5 Ltr");
			pt.setUnitCost(new BigDecimal(35));
			pt.setLastCost(new BigDecimal(35));
			pt.save();
			pt = null;

			pt = new ProductType();
			pt.setPlu("000005");
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Dulux Weathershield White 10 Ltr");
			pt.setUnitCost(new BigDecimal(50));
			pt.setLastCost(new BigDecimal(50));
			pt.save();
			pt = null;

			pt = new ProductType();
			pt.setPlu("000006");
			pt.setProduct(prod.getNsuk());
			pt.setDescr("(test) Dulux Weathershield Grey 2.5 Ltr");
			pt.setUnitCost(new BigDecimal(22.50));
			pt.setLastCost(new BigDecimal(22.50));
			pt.save();
			pt = null;

		}
		catch (JDataUserException jde)
		{
			throw new RuntimeException("Error creating test Product / Product Types " + jde.getMessage());
		}


		// Stock movement types are set up last, after all product data exists.
		StockMovementType.setupTypes();

		System.out.println("Accounts Stock Setup Base Data Completed");
	}

	/**
	 * Replaces any product that has this code. An existing product is marked deleted and saved,
	 * then a new one is saved with a generated description in the default department group. A
	 * missing product is expected and ignored. If the delete save fails, the cause is wrapped in
	 * the exception. If the final save fails, only a message is thrown.
	 */
	public static Product createProduct(String cod)
	{
		Product P = null;
		try
		{
			P = Product.findbyCod(cod);
			P.setDeleted();
			try
			{
				P.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error deleting Product:" + cod, e);
			}

		}
		catch (JDataNotFoundException e)
		{
			// no existing product with this code
		}

		P = new Product();
		P.setCod(cod);
		P.setDescription("(test) JUNIT DESC " + cod + " ");
		P.setPurchaseNominal("PUMISC");
		P.setSalesNominal("SACONS");
		P.setStockNominal("STOCK");
		P.setStockType("P");
		// The default department group is looked up, and its nsuk is stored as the product's group
		// key.
		P.setDeptGroup(DepartmentGroup.getDefault().getNsuk());
		P.setVcode(new Integer(1).shortValue());

		try
		{
			P.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creating Product :" + cod);
		}

		return P;
	}

	/**
	 * Follows the same replace-by-code steps as the single-argument version, but uses the caller's
	 * description with "(test) " in front and sets serial tracking. For example, desc "Drill" is
	 * stored as "(test) Drill".
	 */
	public static Product createProduct(String cod, String desc, boolean serial)
	{
		Product P = null;
		try
		{
			P = Product.findbyCod(cod);
			P.setDeleted();
			try
			{
				P.save();
			}
			catch (JDataUserException e)
			{
				throw new JDataRuntimeException("Error deleting Product:" + cod, e);
			}

		}
		catch (JDataNotFoundException e)
		{
			// no existing product with this code
		}

		P = new Product();
		P.setCod(cod);
		P.setDescription("(test) " + desc);
		P.setSerialTracked(serial);
		P.setPurchaseNominal("PUMISC");
		P.setSalesNominal("SACONS");
		P.setStockNominal("STOCK");
		P.setStockType("P");
		P.setDeptGroup(DepartmentGroup.getDefault().getNsuk());

		try
		{
			P.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creating Product :" + cod);
		}

		return P;
	}

	/**
	 * Looks the product type up by PLU and overwrites an existing one instead of adding another,
	 * so repeated calls with the same PLU keep one record. The unit cost is fixed at 1.25, and the
	 * saved nsuk is printed and returned.
	 */
	public static ProductType createProductType(String plu, int product)
	{
		ProductType P = null;
		try
		{
			System.out.println("Create Product Type " + plu);
			P = ProductType.findbyPlu(plu);
		}
		catch (JDataNotFoundException nf)
		{
			P = new ProductType();
		}

		P.setPlu(plu);
		P.setDescr("(test) JUNIT pt " + plu);
		P.setProduct(product);
		P.setUnitCost(new BigDecimal(1.25));

		try
		{
			P.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creating Test ProductType :" + plu);
		}
		System.out.println("plu:" + plu + " returning " + P.getNsuk());
		return P;
	}

	/**
	 * Follows the same find-or-create-by-PLU steps as the two-argument version, but the caller
	 * supplies the description, which gets a "(test) " prefix, and the unit cost.
	 */
	public static ProductType createProductType(String plu, int product, String desc, BigDecimal cost)
	{
		ProductType P = null;
		try
		{
			System.out.println("Create Product Type " + plu);
			P = ProductType.findbyPlu(plu);
		}
		catch (JDataNotFoundException nf)
		{
			P = new ProductType();
		}

		P.setPlu(plu);
		P.setDescr("(test) " + desc);
		P.setProduct(product);
		P.setUnitCost(cost);

		try
		{
			P.save();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error Creating Test ProductType :" + plu);
		}
		System.out.println("plu:" + plu + " returning " + P.getNsuk());
		return P;
	}
}
