/*
 * Builds a parameterised SQL query that finds distinct product types matching the filters in a
 * WebProductSearchDTO, and holds it in a SimplePreparedStatement that callers read through
 * getSimplePreparedStatement. The constructor does all the work, appending the select, then the
 * joins, then the where conditions. A join is added only when a filter needs it. A selected
 * product or product type replaces every other where condition, while the joins chosen from the
 * DTO still apply.
 */
package ie.torletec.webproduct.mvc.webproduct.search.factory;

import ie.galrirel.common.SimplePreparedStatement;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.mvc.webproduct.search.WebProductSearchDTO;

import java.sql.Types;

public class WebProductSearchQueryFactory
{
	private final WebProductSearchDTO searchDTO;
	private SimplePreparedStatement simple = new SimplePreparedStatement();

	/**
	 * The DTO is read only while the constructor runs, so changing it afterwards does not alter
	 * the statement already built.
	 */
	public WebProductSearchQueryFactory(WebProductSearchDTO searchDTO)
	{
		this.searchDTO = searchDTO;
		createQuery();
	}
	
	/**
	 * Order matters because SQL text is appended as it is produced. The where conditions refer to
	 * pt_web_category and pt_supplier, which exist only because the join step added them under the
	 * same empty or null tests.
	 */
	private void createQuery()
	{
		createMainSelect();
		createFromClauses();
		createWhereClauses();		
	}

	private void createMainSelect()
	{
		// distinct is needed because the product join and the category join can repeat a product
		// type once per matching product or category row.
		String sql = ("select distinct product_type.* from product_type ");
		sql += (" left join product on ( product.nsuk = product_type.product ) ");
		simple.addSql(sql);
	}

	private void createFromClauses()
	{
		createProductTypeWebDetailClauseIfNeeded();
		createProductTypeWebCategoryFromClauseIfNeeded();
		createProductTypeSupplierFromClauseIfNeeded();
	}
	
	private void createProductTypeWebDetailClauseIfNeeded()
	{
		// With outerStringValue returning "left outer" this reads "left outer join"; with "" it is
		// an inner join, keeping only types with web details. The web detail table is joined on
		// every search.
		String sql = (outerStringValue() + " join pt_web_detail ");
		sql += "on ( product_type.nsuk = pt_web_detail.product_type_id ) ";
		simple.addSql(sql);
	}
	
	private void createProductTypeSupplierFromClauseIfNeeded()
	{
		if( searchDTO.supplier == null )
			return;
		
		String sql = ("left join pt_supplier on ( pt_supplier.product_type = product_type.nsuk ) ");
		simple.addSql(sql);
	}
	
	/**
	 * Drops "left outer" when only web items are wanted or when a brand, listing or transport filter
	 * will test pt_web_detail columns.
	 */
	private String outerStringValue()
	{
		String outer = "left outer";
		if( searchDTO.webItem || clauseUsedWhichRequiresAHardJoin() )
			outer = "";
		return outer;
	}
	
	private boolean clauseUsedWhichRequiresAHardJoin()
	{
		if( searchDTO.brand == null &&
			searchDTO.productTypeListing == null &&
			searchDTO.productTypeTransport == null )
		{
			return false;
		}
		return true;
	}
	
	private void createProductTypeWebCategoryFromClauseIfNeeded()
	{
		if( searchDTO.categoryTreeList.isEmpty() )
			return;
		
		String sql = ("left join pt_web_category ");
		sql += "on ( product_type.nsuk = pt_web_category.product_type_id ) ";
		simple.addSql(sql);
	}
	
	private void createWhereClauses()
	{
		// 1=1 gives every optional condition a where clause to follow, so each can begin with
		// "and" whichever others are added.
		String sql = ("where 1=1 ");
		simple.addSql(sql);
		createOptionalWhereClauses();
	}
	
	/**
	 * Precedence is as follows: a selected product ends filtering, else a selected product type
	 * does. A department wins over a group, and the remaining filters are combined with and.
	 */
	private void createOptionalWhereClauses()
	{
		if( createProductSpecificClause() )
			return;

		if( createProductTypeSpecificClause() )
			return;

		if( !createDepartmentClause() )
			createDepartmentGroupClauseIfNeeded();
		
		createCategoryClauseIfNeeded();
		createBrandClauseIfNeeded();
		createProductListingClauseIfNeeded();
		createTransportTypeClauseIfNeeded();
		createSupplierClauseIfNeeded();
	}
	
	private boolean createProductSpecificClause()
	{
		if( searchDTO.selectedProduct == null )
			return false;

		// Each value is bound as a parameter with its SQL type rather than written into the text.
		simple.addAndClause("and product.nsuk = ? ", searchDTO.selectedProduct.getNsuk(), Types.INTEGER);
		return true;
	}

	private boolean createProductTypeSpecificClause()
	{
		if( searchDTO.selectedProductType == null )
			return false;
		
		simple.addAndClause("and product_type.nsuk = ? ", searchDTO.selectedProductType.getNsuk(), Types.INTEGER);
		return true;
	}
	
	private boolean createDepartmentClause()
	{
		if( searchDTO.department == null )
			return false;
		
		String sql = "and product.dept_group in ( ";
		sql += "select nsuk from dept_group where dept = ? ) ";
		simple.addAndClause(sql, searchDTO.department.getNsuk(), Types.INTEGER);
		return true;
	}
	
	private void createDepartmentGroupClauseIfNeeded()
	{
		if( searchDTO.group == null )
			return;
		
		simple.addAndClause("and product.dept_group = ? ", searchDTO.group.getNsuk(), Types.INTEGER);
	}
	
	private void createCategoryClauseIfNeeded()
	{
		if( searchDTO.categoryTreeList.isEmpty() )
			return;
		
		// Category ids are written into the text instead of bound, since they are ints; ids 3 and
		// 7 give "web_cat_id in ( 3,7 )".
		simple.addSql("and pt_web_category.web_cat_id in ( " + createCategoriesString() + " )");		
	}
	
	private String createCategoriesString()
	{
		StringBuilder categories = new StringBuilder();
		for( CategoryTreeDAO dao : searchDTO.categoryTreeList )
			addCategoryToString(categories, dao.getId());
		
		return categories.toString();	
	}
	
	private void addCategoryToString(StringBuilder categories, int categoryId)
	{
		// The comma goes before every id but the first, so no trailing separator is left.
		if( categories.length() > 0 )
			categories.append(",");
		categories.append(categoryId);	
	}
	
	private void createBrandClauseIfNeeded()
	{
		if( searchDTO.brand == null )
			return;
		
		simple.addAndClause("and pt_web_detail.brand_id = ? ", searchDTO.brand.getId(), Types.INTEGER);
	}
	
	private void createProductListingClauseIfNeeded()
	{
		if( searchDTO.productTypeListing == null )
			return;
		
		simple.addAndClause("and pt_web_detail.pt_listing_id = ? ", searchDTO.productTypeListing.getId(), Types.INTEGER);
	}
	
	private void createTransportTypeClauseIfNeeded()
	{
		if( searchDTO.productTypeTransport == null )
			return;
		
		simple.addAndClause("and pt_web_detail.pt_transport_id = ? ", searchDTO.productTypeTransport.getId(), Types.INTEGER);
	}

	public SimplePreparedStatement getSimplePreparedStatement()
	{
		return simple;
	}

	private void createSupplierClauseIfNeeded()
	{
		if( searchDTO.supplier == null )
			return;
		
		// Supplier is matched by its code, bound as CHAR, unlike the integer keys above.
		simple.addAndClause("and pt_supplier.supplier = ? ", searchDTO.supplier.getCod(), Types.CHAR);
	}	
}
