/*
 * Shows the collectable debt criteria row and turns the chosen values into filters on its process
 * object. loadPeriodCombo must run before prepareProcess, because the period list starts empty and
 * prepareProcess throws when no period is selected. prepareProcess resets the process and then
 * sets a filter, with a matching named property, only for each combo not left on its first entry.
 * getReport passes the process's current table model to the one report instance the panel keeps.
 */
package ie.galrirel.accounts.sales.collectableDebtReport;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.awt.FlowLayout;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The criteria of the collectable debt enquiry: the aged debt period (one the aged debt was built
 * for), account type, suspended or not, location, credit controller and sales rep.
 */
public class PnlCollectableDebtEnquiry extends JPanel implements IEnquiry
{
	/**
	 * Text of the extra first entry in the location, controller and sales rep combos. Its shadow
	 * value is null, which prepareProcess reads as no filter.
	 */
	private static final String ALL = "All";

	private final ProcessCollectableDebtEnquiry process = new ProcessCollectableDebtEnquiry();
	private final rptCollectableDebt rpt = new rptCollectableDebt();
	private JTable table;

	private JComboBox cboPeriod;
	private JComboBox cboAccountType;
	private JComboBox cboSuspended;
	private JComboBox cboLocation;
	private JComboBox cboController;
	private JComboBox cboSalesRep;
	private DCSComboBoxModel locationCBM;
	private DCSComboBoxModel controllerCBM;
	private DCSComboBoxModel salesRepCBM;

	public PnlCollectableDebtEnquiry()
	{
		super(new FlowLayout(FlowLayout.LEFT, 6, 2));
		initComponents();
	}

	private void initComponents()
	{
		cboPeriod = new JComboBox();
		cboAccountType = new JComboBox(new String[] { "Both", "Account", "Cash" });
		cboSuspended = new JComboBox(new String[] { "Both", "Suspended", "Unsuspended" });
		locationCBM = Depot.getCBM();
		// Inserted at index 0 with a null shadow; the setSelectedIndex(0) below makes this
		// no-filter entry the default.
		locationCBM.insertElementAt(ALL, null, 0);
		cboLocation = new JComboBox(locationCBM);
		cboLocation.setSelectedIndex(0);
		controllerCBM = Operator.getCBMpkAll();
		controllerCBM.insertElementAt(ALL, null, 0);
		cboController = new JComboBox(controllerCBM);
		cboController.setSelectedIndex(0);
		salesRepCBM = Operator.getCBMpkAll();
		salesRepCBM.insertElementAt(ALL, null, 0);
		cboSalesRep = new JComboBox(salesRepCBM);
		cboSalesRep.setSelectedIndex(0);

		add(new JLabel("Period"));
		add(cboPeriod);
		add(new JLabel("Account Type"));
		add(cboAccountType);
		add(new JLabel("Suspended"));
		add(cboSuspended);
		add(new JLabel("Location"));
		add(cboLocation);
		add(new JLabel("Credit Controller"));
		add(cboController);
		add(new JLabel("Sales Rep"));
		add(cboSalesRep);
	}

	void setTable(JTable table)
	{
		this.table = table;
	}

	/**
	 * Fills the period list with the periods the aged debt was built for, latest first.
	 */
	public void loadPeriodCombo()
	{
		// Cleared first so that reloading does not add the periods twice.
		cboPeriod.removeAllItems();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Newest first, so index 0, selected below, is the latest aged debt period.
			ps = DBConnection.getConnection().prepareStatement("select distinct period from cust_age order by 1 desc");
			rs = ps.executeQuery();
			while (rs.next())
			{
				cboPeriod.addItem(new Period(rs.getDate(1)));
			}
		}
		catch (SQLException e)
		{
			// Periods added before the failure stay in the combo.
			throw new JDataRuntimeException("Error reading the aged debt periods", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		// With no rows the combo stays empty with nothing selected, and prepareProcess will then
		// refuse to run.
		if (cboPeriod.getItemCount() > 0)
		{
			cboPeriod.setSelectedIndex(0);
		}
	}

	public void prepareProcess()
	{
		// Reset happens before the period check, so the process is reset even when the check then
		// throws.
		process.reset();
		Period period = (Period) cboPeriod.getSelectedItem();
		if (period == null)
		{
			throw new ie.galrirel.common.ApplicationException("There is no aged debt yet: rebuild it first.");
		}
		process.setPeriod(period.getSQLDate().toString());

		// Index 0 means Both, so no filter; 1 gives A and 2 gives C. Suspended below maps 1 to Y
		// and 2 to N the same way.
		int type = cboAccountType.getSelectedIndex();
		if (type > 0)
		{
			process.setAccType(type == 1 ? "A" : "C");
			process.setString(process.PROPERTY_ACC_TYP, process.getAccType());
		}
		int suspended = cboSuspended.getSelectedIndex();
		if (suspended > 0)
		{
			process.setSuspended(suspended == 1 ? "Y" : "N");
			process.setString(process.PROPERTY_SUSPENDED, suspended == 1 ? "Y" : "N");
		}
		// The shadow is null for the All entry. Any other shadow is cast to Number, so a
		// non-numeric one would throw ClassCastException.
		Object location = locationCBM.getSelectedShadow();
		if (location != null)
		{
			process.setDepot(((Number) location).intValue());
			process.setInt(process.PROPERTY_LOCATION, process.getDepot());
		}
		Object controller = controllerCBM.getSelectedShadow();
		if (controller != null)
		{
			process.setCreditController(((Number) controller).intValue());
			process.setInt(process.PROPERTY_CREDIT_CONTROLLER, process.getCreditController());
		}
		Object rep = salesRepCBM.getSelectedShadow();
		if (rep != null)
		{
			process.setSalesRep(((Number) rep).intValue());
			process.setInt(process.PROPERTY_SALES_REP, process.getSalesRep());
		}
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
		return "Collectable Debt";
	}

	public DCSReportJfree8 getReport()
	{
		// The table model is set again on every call, before the report is returned.
		rpt.setTableModel(process.getTM());
		return rpt;
	}

	/**
	 * No action is taken on multiple rows; only a message is shown, whatever typ and rows hold.
	 */
	public void handleMultiDocuments(int typ, int[] rows)
	{
		Helper.msgBoxI(this, "Use the right-click menu to produce credit letters for the selected customers.",
			"Multi Selection");
	}

	public ProcessCollectableDebtEnquiry getProcess()
	{
		return process;
	}
}
