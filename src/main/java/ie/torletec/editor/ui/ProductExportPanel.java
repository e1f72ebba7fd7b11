/*
 * Filter form of the product export enquiry, handed to the enquiry framework as an IEnquiry.
 * getGUI returns the panel itself, and getEnquiryProcess creates one ProductEditorEnquiry on first
 * use and keeps it for later runs. prepareProcess copies the four filters into that enquiry. A
 * filter left empty or at "All" writes null, which clears any value a previous run left on the
 * same enquiry. There is no report, and multi-document handling does nothing.
 */
package ie.torletec.editor.ui;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductClassification;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.editor.ProductEditorEnquiry;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Filters of the product export enquiry: supplier, department group, stock type and whether the
 * product types are redundant. Each is read into the enquiry when the enquiry runs; an empty
 * choice sets no filter.
 */
public class ProductExportPanel extends JPanel implements IEnquiry
{
	private ProductEditorEnquiry enquiry = null;

	private beanSupplierSearch supplierSearch = new beanSupplierSearch();
	private OmniCombo<DepartmentGroup> deptGroupCombo = new OmniCombo<DepartmentGroup>();
	private JComboBox stockTypeCombo = new JComboBox();
	/**
	 * The order of these three entries matters: prepareProcess turns index 1 into "N" and index 2
	 * into "Y".
	 */
	private JComboBox redundantCombo = new JComboBox(new DefaultComboBoxModel(new String[] { "All", "Not redundant", "Redundant" }));

	public ProductExportPanel()
	{
		initComponents();
	}

	private void initComponents()
	{
		deptGroupCombo.init(DepartmentGroup.class, new String[] { "descr" }, null, true);

		DCSComboBoxModel types = ProductClassification.getCBM();
		DefaultComboBoxModel stockTypes = new DefaultComboBoxModel();
		// "All" stays a plain String at index 0, so the instanceof check in prepareProcess reads
		// it as no stock type.
		stockTypes.addElement("All");
		for (int i = 0; i < types.getSize(); i++)
			stockTypes.addElement(types.getElementAt(i));
		stockTypeCombo.setModel(stockTypes);

		JPanel filters = new JPanel(new GridBagLayout());
		filters.setBorder(BorderFactory.createTitledBorder("Products"));
		addRow(filters, 0, "Supplier", supplierSearch);
		addRow(filters, 1, "Department group", deptGroupCombo);
		addRow(filters, 2, "Stock type", stockTypeCombo);
		addRow(filters, 3, "Redundant", redundantCombo);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(filters);
	}

	/**
	 * Each row puts the label right-aligned in column 0 and the field left-aligned in column 1,
	 * stretched across that column.
	 */
	private void addRow(JPanel panel, int row, String label, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 2, 2, 2);
		panel.add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);
		panel.add(field, c);
	}

	public String getEnquiryName()
	{
		return "Product Export";
	}

	public JComponent getGUI()
	{
		return this;
	}

	public DCSReportJfree8 getReport()
	{
		return null;
	}

	/** Copies the filters into the enquiry; a filter left at "All" is cleared. */
	public void prepareProcess()
	{
		// This is the single enquiry kept by getEnquiryProcess, so the values set here stay on it
		// until the next run overwrites them.
		AbstractEnquiryProcess process = getEnquiryProcess();

		Supplier supplier = supplierSearch.getSupplier();
		// The supplier's code, or null to drop the supplier filter when no supplier is chosen.
		process.setString(ProductEditorEnquiry._SUPPLIER, supplier == null ? null : supplier.getCod());

		DepartmentGroup group = deptGroupCombo.getSelectedItem();
		// The group goes in by its nsuk as an Integer, or null when no group is chosen.
		process.setObject(ProductEditorEnquiry._DEPARTMENT_GROUP, group == null ? null : Integer.valueOf(group.getNsuk()));

		Object stockType = stockTypeCombo.getSelectedItem();
		process.setString(ProductEditorEnquiry._STOCK_TYPE,
				stockType instanceof ProductClassification ? ((ProductClassification) stockType).getCode() : null);

		int redundant = redundantCombo.getSelectedIndex();
		// "Not redundant" (index 1) gives "N", "Redundant" (index 2) gives "Y", and "All" (index
		// 0) gives null, which sets no filter.
		process.setString(ProductEditorEnquiry._REDUNDANT, redundant == 1 ? "N" : redundant == 2 ? "Y" : null);
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		// Created on first use and reused afterwards, so every run works on the same enquiry.
		if (enquiry == null)
			enquiry = new ProductEditorEnquiry();
		return enquiry;
	}

	public void handleMultiDocuments(int typ, int[] rows)
	{
	}
}
