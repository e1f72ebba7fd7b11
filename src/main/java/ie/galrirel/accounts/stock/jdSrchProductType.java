package ie.galrirel.accounts.stock;

import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * The product type search: find a product type by PLU or description.
 */
public class jdSrchProductType
{
	private jdSrchProductType()
	{
	}

	/**
	 * Shows the search and gives the product type chosen; an empty ProductTypeDB (no "plu") when
	 * nothing was chosen.
	 */
	public static ProductTypeDB getResult()
	{
		// Both ? take the typed text; ilike matches without regard to case.
		SearchDialog dlg = new SearchDialog("Find Product Type",
				"select plu, descr from product_type where plu ilike ? or descr ilike ? order by plu",
				new String[] { "PLU", "Description" });
		String plu = dlg.showSearch();
		dlg.dispose();
		if (plu != null)
		{
			HashMap key = new HashMap();
			key.put("plu", plu);
			try
			{
				// Loads the full row by the chosen PLU.
				return new ProductTypeDB(key);
			}
			catch (DCException e)
			{
				// chosen row gone meanwhile: nothing chosen
			}
		}
		// An empty ProductTypeDB rather than null, so callers test for "plu".
		return new ProductTypeDB();
	}
}
