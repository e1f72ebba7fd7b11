/*
 * Builds the selection bar of the plant register enquiry and hands its values to a
 * ProcessPlantRegisterEnquiry, created on first use and then reused. prepareProcess copies the
 * chosen register's code, the plant code, the item number and the serial number into the process,
 * with null for each field left empty. getReport builds a printable table from the process's table
 * model, leaving out the columns that have no title. handleMultiDocuments does nothing.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.TableModelReportable;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessPlantRegisterEnquiry;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Plant enquiry: the items of the plant register (equipment type code in column 1), chosen by
 * asset register, plant code, item number and serial number.
 */
public class PnlPlantEnquiry extends JPanel implements IEnquiry
{
	private ProcessPlantRegisterEnquiry process = null;
	private final DCSComboBoxModel registers = AssetRegister.getCBM();
	private final JComboBox cboRegister = new JComboBox(registers);
	private final JTextField txtPdesc = new JTextField(10);
	private final JTextField txtReg = new JTextField(8);
	private final JTextField txtSerial = new JTextField(12);

	public PnlPlantEnquiry()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		// The blank first entry means any register; prepareProcess passes null for it, because it
		// is not an AssetRegister.
		registers.insertElementAt("", 0);
		cboRegister.setSelectedIndex(0);
		add(new JLabel("Register"));
		add(cboRegister);
		add(new JLabel("Plant Code"));
		add(txtPdesc);
		add(new JLabel("Number"));
		add(txtReg);
		add(new JLabel("Serial"));
		add(txtSerial);
	}

	@Override
	public String getEnquiryName()
	{
		return "Plant Enquiry";
	}

	@Override
	public JComponent getGUI()
	{
		return this;
	}

	/** The results laid out as a table; the enquiry frame hands it the rows as sorted on screen. */
	@Override
	public DCSReportJfree8 getReport()
	{
		// The report is built from the same process table model the enquiry fills.
		javax.swing.table.TableModel tm = getEnquiryProcess().getTM();
		// The reportable table is given an empty property map, to which only the report title is
		// added below.
		TableModelReportable table = new TableModelReportable(tm, new java.util.HashMap());
		// the untitled (hidden) columns are not printed
		java.util.List<Integer> untitled = new java.util.ArrayList<Integer>();
		// A column whose name is null or blank is taken as hidden; its index is gathered so it can
		// be removed from the printout.
		for (int c = 0; c < tm.getColumnCount(); c++)
			if (tm.getColumnName(c) == null || tm.getColumnName(c).trim().length() == 0)
				untitled.add(Integer.valueOf(c));
		table.removeColumns(untitled.stream().mapToInt(Integer::intValue).toArray());
		table.getProperties().put("ReportTitle", getEnquiryName());
		return table.getReport();
	}

	/**
	 * Trims the text and returns null when it is empty, otherwise the text in upper case, e.g. "
	 * ab12 " gives "AB12".
	 */
	private static String text(JTextField f)
	{
		String s = f.getText().trim();
		return s.length() == 0 ? null : s.toUpperCase();
	}

	/** Passes the selection to the enquiry (an empty field selects everything). */
	@Override
	public void prepareProcess()
	{
		AbstractEnquiryProcess p = getEnquiryProcess();
		Object reg = registers.getSelectedShadow();
		p.setObject(ProcessPlantRegisterEnquiry.PROPERTY_REGISTER,
			reg instanceof AssetRegister ? ((AssetRegister) reg).getCod() : null);
		p.setObject(ProcessPlantRegisterEnquiry.PROPERTY_PDESC, text(txtPdesc));
		p.setObject(ProcessPlantRegisterEnquiry.PROPERTY_REG, text(txtReg));
		// The serial number is trimmed but keeps its case, unlike the plant code and the item
		// number.
		String serial = txtSerial.getText().trim();
		p.setObject(ProcessPlantRegisterEnquiry.PROPERTY_SERIAL, serial.length() == 0 ? null : serial);
	}

	@Override
	public AbstractEnquiryProcess getEnquiryProcess()
	{
		// The process is made once and reused, so prepareProcess and getReport work on the same
		// enquiry.
		if (process == null)
			process = new ProcessPlantRegisterEnquiry();
		return process;
	}

	/**
	 * This enquiry does nothing for rows chosen across several documents.
	 */
	@Override
	public void handleMultiDocuments(int typ, int[] rows)
	{
	}
}
