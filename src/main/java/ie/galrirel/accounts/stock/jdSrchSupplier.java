package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.purchases.Supplier;

/**
 * The supplier search: find a supplier by code or name.
 */
public class jdSrchSupplier
{
	private jdSrchSupplier()
	{
	}

	/**
	 * Shows the search and gives the supplier chosen; a new, empty Supplier when nothing was
	 * chosen.
	 */
	public static Supplier getResult()
	{
		SearchDialog dlg = new SearchDialog("Find Supplier",
				"select cod, nam from supplier where cod ilike ? or nam ilike ? order by cod",
				new String[] { "Code", "Name" });
		String cod = dlg.showSearch();
		dlg.dispose();
		if (cod != null)
		{
			try
			{
				// The row chosen is loaded again by its code.
				return Supplier.findbyPK(cod);
			}
			catch (JDataNotFoundException e)
			{
				// chosen row gone meanwhile: nothing chosen
			}
		}
		// An unsaved, empty Supplier rather than null, so callers must check it.
		return new Supplier();
	}
}
