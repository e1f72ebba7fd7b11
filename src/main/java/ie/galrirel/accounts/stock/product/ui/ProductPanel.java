/*
 * Lays out the product half of the new product form on FieldPanel's rows and shapes what each
 * field reports. Text fields report trimmed text or null. Combos go through valueOf, which turns a
 * DCSComboBoxModel choice into its shadow object, while the vat combo reports its selected item.
 * Choosing a department rebuilds the group combo in changed. The overridden firePropertyChange
 * swaps a supplier code for a Supplier record. The combos have no choices until postInit fills
 * them.
 */
package ie.galrirel.accounts.stock.product.ui;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The product part of the new product screen: code, description, supplier, department and group,
 * vat, sales nominal, product or service, and when a sale is charged. Each value is reported as a
 * property change ("code", "description_changed", "Supplier", "dept", "dept_group", "vat",
 * "sales_nom", "prod_serv", "invoiced").
 */
public class ProductPanel extends FieldPanel
{
	/**
	 * Kept as fields so that postInit and changed can replace the combo models and clear can empty
	 * every row.
	 */
	private final JTextField txtCode;
	private final JTextField txtDescription;
	private final JTextField txtSupplier;
	private final JComboBox cboDept;
	private final JComboBox cboGroup;
	private final JComboBox cboVat;
	private final JTextField txtSalesNominal;
	private final JComboBox cboProdServ;
	private final JComboBox cboInvoiced;

	public ProductPanel()
	{
		setBorder(BorderFactory.createTitledBorder("Product"));
		txtCode = addText("Code *", "code", Kind.TEXT);
		txtDescription = addText("Description *", "description_changed", Kind.TEXT);
		// The property name "Supplier" has a capital S, and firePropertyChange matches it exactly
		// to look the code up.
		txtSupplier = addText("Supplier *", "Supplier", Kind.TEXT);
		cboDept = addCombo("Department *", "dept");
		cboGroup = addCombo("Department Group *", "dept_group");
		cboVat = addCombo("VAT *", "vat");
		txtSalesNominal = addText("Sales Nominal", "sales_nom", Kind.TEXT);
		cboProdServ = addCombo("Product / Service", "prod_serv");
		cboInvoiced = addCombo("Charge on", "invoiced");
	}

	/** Fills the choices from the database (once connected). */
	public void postInit()
	{
		cboDept.setModel(Department.getComboModelObject());
		cboDept.setSelectedIndex(-1);
		// The group combo starts empty; changed fills it once a department is picked.
		cboGroup.setModel(new DCSComboBoxModel());
		DefaultComboBoxModel vats = new DefaultComboBoxModel();
		// The VAT rates go into a plain DefaultComboBoxModel, so the vat combo reports the rate
		// object it shows, not a shadow.
		for (Iterator it = Vat.getET().listAll().iterator(); it.hasNext();)
			vats.addElement(it.next());
		cboVat.setModel(vats);
		cboVat.setSelectedIndex(-1);
		cboProdServ.setModel(ProductClassification.getCBM());
		// Each choice is added with a second value; valueOf reports the model's selected shadow,
		// not the label the user sees.
		DCSComboBoxModel invoiced = new DCSComboBoxModel();
		invoiced.addElement("Now", "N");
		invoiced.addElement("Last Invoice", "L");
		cboInvoiced.setModel(invoiced);
	}

	Object valueOf(String property, JComboBox combo)
	{
		// Only DCSComboBoxModel combos other than vat take this branch; for prod_serv a
		// ProductClassification shadow is reported as its code.
		if (combo.getModel() instanceof DCSComboBoxModel && !"vat".equals(property))
		{
			Object shadow = ((DCSComboBoxModel) combo.getModel()).getSelectedShadow();
			if ("prod_serv".equals(property) && shadow instanceof ProductClassification)
				return ((ProductClassification) shadow).getCode();
			// A group shadow that is not already a DepartmentGroup is read as its key, so its text
			// must be a whole number: a shadow "12" reports DepartmentGroup.findbyPK(12).
			if ("dept_group".equals(property) && shadow != null && !(shadow instanceof DepartmentGroup))
				return DepartmentGroup.findbyPK(Integer.valueOf(shadow.toString()));
			return shadow;
		}
		return combo.getSelectedItem();
	}

	void changed(String property)
	{
		// A new department invalidates the old group, so the group list is rebuilt from that
		// department's nsuk; with no Department selected it becomes empty.
		if ("dept".equals(property))
		{
			Object d = ((DCSComboBoxModel) cboDept.getModel()).getSelectedShadow();
			DCSComboBoxModel groups = d instanceof Department ? DepartmentGroup.getComboModel(((Department) d).getNsuk())
					: new DCSComboBoxModel();
			cboGroup.setModel(groups);
			cboGroup.setSelectedIndex(-1);
			// Tells listeners the group is now unset; PropertyChangeSupport still fires with old
			// and new both null, since it only skips equal non-null values.
			firePropertyChange("dept_group", null, null);
		}
	}

	/** Reports the supplier as a Supplier (null when the code is unknown). */
	protected void firePropertyChange(String property, Object oldValue, Object newValue)
	{
		// Blank text arrives as null and passes through unchanged; a String code becomes its
		// Supplier, or null when no supplier has that code.
		if ("Supplier".equals(property) && newValue instanceof String)
		{
			try
			{
				newValue = Supplier.findbyPK((String) newValue);
			}
			catch (JDataNotFoundException e)
			{
				newValue = null;
			}
		}
		super.firePropertyChange(property, oldValue, newValue);
	}

	/** Empties the form for the next product. */
	public void clear()
	{
		// setText fires no action event, so emptying the fields reports nothing to listeners.
		txtCode.setText("");
		txtDescription.setText("");
		txtSupplier.setText("");
		txtSalesNominal.setText("");
		// Skipped while the combo is still empty, as it is before postInit.
		if (cboDept.getItemCount() > 0)
			cboDept.setSelectedIndex(-1);
		// The group list depends on the department, so it is emptied rather than just deselected;
		// product/service and charge-on keep their choice.
		cboGroup.setModel(new DCSComboBoxModel());
		if (cboVat.getItemCount() > 0)
			cboVat.setSelectedIndex(-1);
	}
}
