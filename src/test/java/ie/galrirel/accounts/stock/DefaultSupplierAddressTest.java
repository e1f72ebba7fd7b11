package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanSupplierSearch;

import org.junit.Test;

/**
 * The default supplier "DEFAUL" the program makes when a new product first needs one has no
 * address; a new product starts with it, and the product editor's supplier name and address shows
 * it by name with a blank address.
 */
public class DefaultSupplierAddressTest
{
	@Test
	public void newProductShowsTheDefaultSupplierMadeWithoutAddress() throws Exception
	{
		SalesGui.start();
		// The default supplier and its cached copy are both removed, so new Product() has to make
		// it afresh.
		Helper.executeUpdate("delete from supplier where cod = 'DEFAUL'");
		Supplier.getET().clearCache();
		// the product editor's supplier search and the name and address bean that follows it
		beanSupplierSearch search = SalesGui.onEdt(() -> new beanSupplierSearch());
		beanNameAddress shown = SalesGui.onEdt(() -> new beanNameAddress());
		SalesGui.run(() -> {
			// The name bean is attached before the supplier is set, so it receives the change.
			shown.setAttached(search);
			search.setSupplier(Supplier.findbyPK(new Product().getSupplier()));
		});
		assertEquals("Default Supplier", SalesGui.onEdt(() -> shown.getNameText()).trim());
		assertEquals("", SalesGui.onEdt(() -> shown.getAddress()).trim());
	}
}
