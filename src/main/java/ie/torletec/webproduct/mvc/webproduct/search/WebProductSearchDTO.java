/*
 * Holds the criteria for a web product search: department group, department, product type,
 * product, category tree, listing, brand, transport, supplier and a web item flag. The fields are
 * public and there is no constructor, so unset criteria stay null and webItem stays false.
 */
package ie.torletec.webproduct.mvc.webproduct.search;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;

import java.util.List;

public class WebProductSearchDTO
{
   public DepartmentGroup group;
   public Department department;
   public ProductType selectedProductType;
   public Product selectedProduct;
   public List<CategoryTreeDAO> categoryTreeList;
   public ProductTypeListingDAO productTypeListing;
   public boolean webItem;
   public BrandDAO brand;
   public ProductTypeTransportDAO productTypeTransport;
   public Supplier supplier;
}
