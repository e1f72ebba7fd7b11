/*
 * Configures a given JTable in place and returns it. It registers a combo-box cell editor for each
 * of four value classes: BrandDAO, ProductTypeListingDAO, ProductTypeTransportDAO and PriceList.
 * Each editor is an OmniCombo initialised with the class to list, the field names to show and a
 * DescriptionComparator, and it shows "Not Selected" for no value. Editors are bound by class
 * through setDefaultEditor, so they apply only to columns whose model reports that class.
 * Automatic row sorting is then switched on.
 */
package ie.torletec.webproduct.mvc.webdetail.customcomponents;

import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.dao.BrandDAO;
import ie.torletec.dao.ProductTypeListingDAO;
import ie.torletec.dao.ProductTypeTransportDAO;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

public class WebDetailJTableFactory
{

	private JTable table;

	public WebDetailJTableFactory(JTable table)
	{
		this.table = table;
	}

	/**
	 * Each call replaces the registered editors with freshly built combos.
	 */
	public JTable setOptionsForJTable()
	{
		applyCustomEditors();
		applySorting();
		return table;
	}

	private void applyCustomEditors()
	{
		applyBrandCellEditor();
		applyProductListingCellEditor();
		applyTransportTypeCellEditor();
		applyPriceListCellEditor();
	}

	private void applyBrandCellEditor()
	{
		OmniCombo brandOmniCombo = new OmniCombo();
		brandOmniCombo.init(BrandDAO.class, new String[] { "name" }, new DescriptionComparator(), true);
		brandOmniCombo.setNullText("Not Selected");

		table.setDefaultEditor(BrandDAO.class, new DefaultCellEditor(brandOmniCombo));
	}

	private void applyProductListingCellEditor()
	{
		OmniCombo productListingOmniCombo = new OmniCombo();
		productListingOmniCombo.init(ProductTypeListingDAO.class, new String[] { "descr" },
				new DescriptionComparator(), true);
		productListingOmniCombo.setNullText("Not Selected");

		table.setDefaultEditor(ProductTypeListingDAO.class, new DefaultCellEditor(productListingOmniCombo));
	}

	private void applyTransportTypeCellEditor()
	{
		TransportTypeOmniCombo transportTypeOmniCombo = new TransportTypeOmniCombo();

		// The subclass is used here so that the cell shows the product type description rather
		// than the raw product_type_id field.
		transportTypeOmniCombo.init(ProductTypeTransportDAO.class, new String[] { "product_type_id" },
				new DescriptionComparator(), true);
		transportTypeOmniCombo.setNullText("Not Selected");

		table.setDefaultEditor(ProductTypeTransportDAO.class, new DefaultCellEditor(transportTypeOmniCombo));
	}

	private void applyPriceListCellEditor()
	{
		OmniCombo priceListOmniCombo = new OmniCombo();
		priceListOmniCombo.init(PriceList.class, new String[] { "cod" }, new DescriptionComparator(), true);
		priceListOmniCombo.setNullText("Not Selected");

		table.setDefaultEditor(PriceList.class, new DefaultCellEditor(priceListOmniCombo));
	}

	private void applySorting()
	{
		// Once the user sorts, view row indices no longer match model row indices, so row numbers
		// taken from the table need convertRowIndexToModel before being used against the model.
		table.setAutoCreateRowSorter(true);
	}
}
