/*
 * Holds the criteria fields of the sales transaction details enquiry and passes them to its
 * ProcessSalesTransactionDetails when prepareProcess() runs. The enquiry frame reaches the process
 * through getEnquiryProcess() and getProcess(). getReport() hands the process's current table
 * model to the report each time it is asked for. Multi-document actions are refused with a
 * message.
 */
package ie.galrirel.accounts.salesUI.SalesTransactionDetail;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The criteria of the sales transaction details enquiry: invoice dates, customer, reference,
 * order number and document type (invoice, cash invoice or credit note); each left empty means
 * no restriction.
 */
public class PnlSalesTransactionDetails extends JPanel implements IEnquiry
{
	/**
	 * Document type codes in the same order as the combo entries: All gives "", Invoice "IN", Cash
	 * Invoice "CA" and Credit Note "CR".
	 */
	private static final String[] DOC_TYPES = { "", "IN", "CA", "CR" };

	private final ProcessSalesTransactionDetails process = new ProcessSalesTransactionDetails();
	private final rptSalesTransactionDetails rpt = new rptSalesTransactionDetails();

	private beanDatePicker beanDateFrom;
	private beanDatePicker beanDateTo;
	private beanCustomerSearch beanCustomer;
	private JTextField txtRef;
	private JTextField txtOrderNo;
	private JComboBox cboDocType;

	public PnlSalesTransactionDetails()
	{
		super(new GridBagLayout());
		// the process builds a prepared statement (its buildSQL is empty)
		process.setPrepared(true);
		beanDateFrom = new beanDatePicker();
		beanDateTo = new beanDatePicker();
		beanCustomer = new beanCustomerSearch();
		txtRef = new JTextField(8);
		txtOrderNo = new JTextField(10);
		cboDocType = new JComboBox(new String[] { "All", "Invoice", "Cash Invoice", "Credit Note" });
		addRow(0, "Date from", beanDateFrom);
		addRow(1, "Date to", beanDateTo);
		addRow(2, "Customer", beanCustomer);
		addRow(3, "Reference", txtRef);
		addRow(4, "Order No", txtOrderNo);
		addRow(5, "Document", cboDocType);
	}

	/**
	 * Places the label in column 0 and its field in column 1 of the given row, with the same
	 * insets; only the field stretches horizontally.
	 */
	private void addRow(int row, String label, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		add(new JLabel(label), c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 4, 2, 4);
		add(field, c);
	}

	public void prepareProcess()
	{
		process.reset();
		Date from = beanDateFrom.getDate();
		Date to = beanDateTo.getDate();
		// The dates are set only when picked, whereas customer, reference and order number below
		// are always passed, the texts trimmed, even when empty.
		if (from != null)
		{
			process.setDate(ProcessSalesTransactionDetails.PROPERTY_DATE_FROM, from);
		}
		if (to != null)
		{
			process.setDate(ProcessSalesTransactionDetails.PROPERTY_DATE_TO, to);
		}
		process.setCust(beanCustomer.getCustomer());
		process.setRef(txtRef.getText().trim());
		process.setOrderNo(txtOrderNo.getText().trim());
		// Math.max maps an index of -1, when nothing is selected, to 0, the unrestricted entry;
		// index 3 gives "CR".
		process.setDocType(DOC_TYPES[Math.max(0, cboDocType.getSelectedIndex())]);
	}

	public JComponent getGUI()
	{
		return this;
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return process;
	}

	public String getEnquiryName()
	{
		return "Sales Transaction Details";
	}

	public DCSReportJfree8 getReport()
	{
		// The report is given the process's table model on every call, so it reflects the latest
		// run.
		rpt.setTableModel(process.getTableModel());
		return rpt;
	}

	public void handleMultiDocuments(int typ, int[] rows)
	{
		// Multi selection is refused whatever the type and rows.
		Helper.msgBoxI(this, "Multi Selection is not available here.", "Multi Selection Unavailable");
	}

	/**
	 * Used by the enquiry frame after a run to fill its table from the lines the process
	 * collected.
	 */
	public ProcessSalesTransactionDetails getProcess()
	{
		return process;
	}
}
