/*
 * Shows an aged debt enquiry in an internal frame: the user sets filters, Generate runs the report
 * through a Worker, and the result fills a detail table and a one-row totals table. The period
 * list comes from the distinct periods in cust_age. It is reloaded whenever the rebuild dialog
 * opened in init notifies this frame as an observer. Each run replaces the shared rpt report,
 * which the print, preview, email and CSV buttons output in the table's sorted order, and which
 * cancel() stops. A right-click menu, chosen from the icon in column 0, lets the user suspend,
 * unsuspend, write off or recover a customer, email a statement or set a credit controller, and
 * some of these actions update that icon in place.
 */
package ie.galrirel.accounts.salesUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerCreditStatus;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessBadDebtRecovery;
import ie.galrirel.accounts.sales.ProcessBadDebtWriteOff;
import ie.galrirel.accounts.sales.ProcessSuspendCustomer;
import ie.galrirel.accounts.sales.rptAgedDebtEnq;
import ie.galrirel.accounts.sales.rptStatement;
import ie.galrirel.accounts.sales.rptStatementBalForward;
import ie.galrirel.accounts.salesUI.mvc.dialogCreditController.dlgCreditController;
import ie.galrirel.accounts.stock.mvc.ifrmAgedDebtView.ifrmAgedDebtViewModel;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.Cancellable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.Period;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.TableModelFromTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.layout.GroupLayout;

/**
 * Implements Cancellable so cancel() can stop the running report, and Observer so the rebuild
 * dialog started in init() can trigger a period reload through update(). The constructor is
 * private, so instances come from newIFrame.
 */
public class ifrmAgedDebtView extends DCSInternalFrame implements Cancellable, Observer
{

	private static AlloyLookAndFeel alloyLnF;
	/**
	 * Combo models whose shadow objects carry the Depot or Operator behind each entry. loadCombos
	 * replaces them with the real lists, and handleGenerateResults reads the selected shadow,
	 * where a null shadow marks the All entry at index 0.
	 */
	private DCSComboBoxModel dcs_cboDepot = new DCSComboBoxModel();
	private DCSComboBoxModel dcs_cboSalesRep = new DCSComboBoxModel();
	private DCSComboBoxModel dcs_cboCreditController = new DCSComboBoxModel();
	private DCSComboBoxModel dcs_cboPeriod = new DCSComboBoxModel();

	/**
	 * Selectors accepted by getIcon; any other value makes it throw JDataRuntimeException.
	 */
	private static final int ICON_SUSPEND = 0;
	private static final int ICON_BADDEBT = 1;

	/**
	 * Used by handleSetCreditController to apply a chosen credit controller to tblAgedDebt.
	 */
	private ifrmAgedDebtViewModel model = new ifrmAgedDebtViewModel();

	/**
	 * Shared report. Each Worker.construct replaces it with a fresh instance before running, and
	 * the toolbar handlers, finished() and cancel() all act on whichever instance is current.
	 */
	rptAgedDebtEnq rpt = new rptAgedDebtEnq();
		
	/**
	 * Used both as the reuseFrame lookup key in newIFrame and as the getStringKey result, so the
	 * two agree. It is the class's toString form, class
	 * ie.galrirel.accounts.salesUI.ifrmAgedDebtView.
	 */
	private static String PAGENAME = ifrmAgedDebtView.class.toString();

	/**
	 * Detail model from the last finished run. It is null until the first run completes, which
	 * tblAgedDebtMouseClicked checks before building the popup menu.
	 */
	DCSTableModel myAgedDebtTM = null;
	
	/**
	 * Builds the components, then relabels the first selector Location or Depot from the system
	 * configuration, replacing the Depot text set in initComponents, before init() loads data into
	 * the selectors.
	 */
	private ifrmAgedDebtView()
	{
		initComponents();
		// Runs after initComponents and its pack(), so this size is the last one applied.
		setPreferredSize(900,600);
		if (SystemConfiguration.locationAgeDebt())
		{
			lblDepotOrLocation.setText("Location");
		}
		else
		{
			lblDepotOrLocation.setText("Depot");
		}
		init();
	}

	/**
	 * Returns the frame that reuseFrame finds under PAGENAME when there is one; otherwise builds a
	 * new frame, which runs init and shows the rebuild dialog.
	 */
	public static final ifrmAgedDebtView newIFrame()
	{
		ifrmAgedDebtView frm = (ifrmAgedDebtView) reuseFrame(PAGENAME);
		if (frm != null)
			return frm;
		return new ifrmAgedDebtView();
	}
		
	public String getMenuName()
	{
		return "Aged Debt View"; 
	}

	public String getStringKey()
	{
		return PAGENAME;
	}

	/**
	 * Order matters here. The toolbar is disabled before any report exists. This frame registers
	 * with the rebuild dialog's editor link before showMe, so a notification from the dialog
	 * reaches update() and reloads the periods. The combos and the totals model are loaded next.
	 * The credit status combo is then filled from CustomerCreditStatus, sorted by description, and
	 * its null choice shows as a single space.
	 */
	private void init()
	{
		setupToolbar();
		DlgRebuildCustAge dlg = new DlgRebuildCustAge();
		dlg.getEditorLink().addObserver(this);
		dlg.showMe();
		loadCombos();
		setAgedDebtModel();
		creditStatus.init(CustomerCreditStatus.class, new String[]{"description"}, new DescriptionComparator(), true);
		creditStatus.setNullText(" ");
		
		// Include Notes starts from the system setting, and Worker.construct reads the box again
		// when each run starts.
		chk_IncludeNotes.setSelected(SystemConfiguration.isPrintNotesOnAgedDebt());
	}

	/**
	 * The output buttons stay off until a report exists; Worker.finished turns them on.
	 */
	private void setupToolbar()
	{
		btnPrint.setEnabled(false);
		btnPreview.setEnabled(false);
		btnEmail.setEnabled(false);
		btnCSV.setEnabled(false);
	}

	/**
	 * Builds the seven-column totals row, with month headings counted back from the current period
	 * in Dparams. For a current period in month M, the columns read Current, the full names of M-1
	 * to M-4, Unallocated and Total. Every column is typed String and the one row starts empty.
	 * The panel stays hidden until finished() fills the row and renames the headings from the
	 * selected period.
	 */
	private void setAgedDebtModel()
	{
		Period currentPeriod = Dparams.getCurrentPeriod();
		
		String[] myHeaders = new String[7];
		Class[] myClasses = new Class[7];

		for (int i=0; i<myClasses.length; i++)
		{
			myClasses[i] = String.class;
		}

		myHeaders[0] = "Current";
		myHeaders[1] = getStringDate(currentPeriod.addMonths(-1));
		myHeaders[2] = getStringDate(currentPeriod.addMonths(-2));
		myHeaders[3] = getStringDate(currentPeriod.addMonths(-3));
		myHeaders[4] = getStringDate(currentPeriod.addMonths(-4));
		myHeaders[5] = "Unallocated";
		myHeaders[6] = "Total";

		DCSTableModel myModel = new DCSTableModel(myHeaders, myClasses);
		myModel.addDataRow(new Object[7]);
		tblTotal.setModel(myModel);
		
		panelTotals.setVisible(false);
	}
	
	/**
	 * Formats a period's date as its full month name in the default locale, for the aged bucket
	 * headings.
	 */
	private String getStringDate(Period aValue)
	{
		SimpleDateFormat sdformat = new SimpleDateFormat("MMMM");
		return sdformat.format(aValue.getDate());
	}

    /**
     * Fills the period combo from cust_age, newest first, and selects index 0, the latest period.
     * With no rows, Generate is disabled, because handleGenerateResults calls toString on the
     * selected period.
     */
    private void loadPeriodCombo()
	{
		dcs_cboPeriod = modelGetCustAgePeriodsCBM();
		cboPeriod.setModel(dcs_cboPeriod);
		if (cboPeriod.getItemCount() > 0)
		{
			cboPeriod.setSelectedIndex(0);
		}
		else
		{
			cmdGenerate.setEnabled(false);
		}	
    }

	/**
	 * Each list gets an entry at index 0 whose shadow is the null depot variable.
	 * handleGenerateResults turns a null shadow into depotID -1 for depots, or a null Integer for
	 * a sales rep or controller.
	 */
	private void loadCombos()
	{	
		// Age Period...		
		loadPeriodCombo();
		
		// Depot...
		Depot depot = null;
		dcs_cboDepot = Depot.getCBM();
		dcs_cboDepot.insertElementAt("All Depots",depot, 0);//Need to have shadow = null
		cboDepot.setModel(dcs_cboDepot);
		cboDepot.setSelectedIndex(0);

		// Sales Rep
		dcs_cboSalesRep = Operator.getCBM();
		// Sales rep and credit controller both list operators from Operator.getCBM, and each gets
		// its own All entry.
		dcs_cboSalesRep.insertElementAt("All",depot, 0);//Need to have shadow = null
		cboSalesRep.setModel(dcs_cboSalesRep);
		cboSalesRep.setSelectedIndex(0);

		// Credit Controller
		dcs_cboCreditController = Operator.getCBM();
		dcs_cboCreditController.insertElementAt("All",depot, 0);//Need to have shadow = null
		cboCreditController.setModel(dcs_cboCreditController);
		cboCreditController.setSelectedIndex(0);
		
		// Index 4 is Norm+Susp, which handleGenerateResults maps to CA.bad_debt = 'N'. By default,
		// therefore, only bad debt accounts are left out and suspended ones stay in.
		cboAccountStatus.setSelectedIndex(4);
	}
	
	/**
	 * Returns one Period per distinct cust_age period, in descending order, so index 0 is the
	 * newest. An empty table gives an empty model, and an SQLException is rethrown unchecked as
	 * JDataRuntimeException.
	 */
	public static DCSComboBoxModel modelGetCustAgePeriodsCBM()
	{
		DCSComboBoxModel myModel = new DCSComboBoxModel();

		try
		{
			ResultSet rs = Helper.executeQuery
					("SELECT distinct period AS period FROM cust_age order by 1 desc");
			while (rs.next())
			{
				myModel.addElement(new Period(rs.getDate(1)));
			}

			return myModel;
		}
		catch (SQLException excp)
		{
			throw new JDataRuntimeException("Error loading Periods", excp);
		}
	}

	/**
	 * Turns every selector into an argument for Worker and starts it. Combo indexes are mapped by
	 * position, so each switch must follow the item order set in initComponents. For example,
	 * cboFilter index 2 (30 Days) becomes CA.age1 <> 0.00, and index 6 (150 Days) becomes CA.age5
	 * <> 0.00.
	 */
	private void handleGenerateResults()
	{
		//Setup AccountType
		String ls_ACType = "";
		// Both, Account and Cash map to B, A and C; any other index also gives C.
		switch (cboADAccountType.getSelectedIndex())
		{
			case 0:  ls_ACType = "B"; break;
			case 1:  ls_ACType = "A"; break;
			default: ls_ACType = "C"; break;
		}
		
		//Setup depot
		Depot depot = (Depot)dcs_cboDepot.getSelectedShadow();
		// -1 is passed when All Depots, whose shadow is null, is selected.
		int depotID = -1;
		if (depot != null)
		{
			depotID = depot.getCod(); 
		}
		
		// sales rep
		Operator salesRepSelected = (Operator)dcs_cboSalesRep.getSelectedShadow();
		Integer salesRep = null;
		
		if (salesRepSelected != null)
		{
			salesRep = new Integer(salesRepSelected.getCod());
		}

		Operator crControllerSelected = (Operator)dcs_cboCreditController.getSelectedShadow();
		Integer crController = null;
		if (crControllerSelected != null)
		{
			crController = new Integer(crControllerSelected.getCod());
		}
		
		// period
		String filterPeriod = cboPeriod.getSelectedItem().toString();
		
		
		//Setup Exclude Zero
		boolean exclZero = true;
		
		// Exclude Zero Balances is checked by default in initComponents, so exclZero is true
		// unless the user clears it.
		exclZero = chk_ZeroBalance.isSelected();
		
		//Setup Filter
		String ls_Filter = "";
		// Each fragment is an SQL condition on the CA and cust names of the report's query, passed
		// to the report as text. Index 0 and any unknown index add no condition.
		switch (cboFilter.getSelectedIndex())
		{
			case 0: ls_Filter = ""; break;
			case 1: ls_Filter = "CA.current <> 0.00"; break;
			case 2: ls_Filter = "CA.age1 <> 0.00"; break;
			case 3: ls_Filter = "CA.age2 <> 0.00"; break;
			case 4: ls_Filter = "CA.age3 <> 0.00"; break;
			case 5: ls_Filter = "CA.age4 <> 0.00"; break;
			case 6: ls_Filter = "CA.age5 <> 0.00"; break;
			case 7: ls_Filter = "CA.unallocated <> 0.00"; break;
			case 8: 
				// Database type 3 names the credit limit column limit where other databases call
				// it cr_limit, so both parts of the limit test use the column name for that database.
				if (DBConnection.getDBType() == 3)
				{
					ls_Filter = "((cust.limit > 0 AND CA.balance >= cust.limit) OR ";
				}
				else
				{
					ls_Filter = "((cust.cr_limit > 0 AND CA.balance >= cust.cr_limit) OR ";
				}
								
				// Besides the limit test, a customer qualifies when a bucket past its credit days
				// holds money. With no credit days, any bucket counts; 30 days needs age2 or
				// later, 60 needs age3 or later, 90 needs age4 or later, and above 119 only age5
				// counts. A 60-day customer with money only in age2 is left out unless over its
				// limit. A credit days value not listed, such as 45, matches only through the
				// limit test.
				ls_Filter = ls_Filter + "(cust.credit_days is null and (CA.current <> 0 OR CA.age1 <> 0 or CA.age2 <> 0 or CA.age3 <> 0 or CA.age4 <> 0 or CA.age5 <> 0)) or";
				ls_Filter = ls_Filter + "(cust.credit_days = 30    and (CA.age2 <> 0 or CA.age3 <> 0 or CA.age4 <> 0 or CA.age5 <> 0)) or ";
				ls_Filter = ls_Filter + "(cust.credit_days = 60    and (CA.age3 <> 0 or CA.age4 <> 0 or CA.age5 <> 0)) or ";
				ls_Filter = ls_Filter + "(cust.credit_days = 90    and (CA.age4 <> 0 or CA.age5 <> 0)) or ";
				ls_Filter	= ls_Filter	+ "(cust.credit_days > 119   and (CA.age5 <> 0)) )";
				
				break;
			default: ls_Filter = ""; break;
		}

		//Setup Account Status
		String ls_AccountStatus = "";
		// Positions follow All, Normal, Bad Debt, Suspended and Norm+Susp. Normal requires both
		// flags to be N, while Norm+Susp tests only bad_debt, so suspended accounts remain.
		switch (cboAccountStatus.getSelectedIndex())
		{
			case 0:  ls_AccountStatus = "";  break;
			case 1:  ls_AccountStatus = "CA.bad_debt = 'N' AND CA.suspend = 'N' ";  break;
			case 2:  ls_AccountStatus = "CA.bad_debt = 'Y' ";  break;
			case 3:  ls_AccountStatus = "CA.suspend = 'Y' ";  break;
			case 4:  ls_AccountStatus = "CA.bad_debt = 'N'  ";  break;
			default: ls_AccountStatus = "";  break;
		}
		
		// staff / non-staff selection
		Boolean staff = null;
		if (staffOnly.isSelected())
		{
			staff = true;
		}
		else if (nonStaffOnly.isSelected())
		{
			staff = false;
		}
		
		// Null when the blank credit status is chosen; it is passed to the worker unchanged.
		CustomerCreditStatus status = (CustomerCreditStatus)creditStatus.getSelectedItem();
		
		// The balance range comes from the formatted fields' values as BigDecimal. The results
		// appear only once finished() runs.
		Worker worker = new Worker((BigDecimal)ftxtFrom.getValue(),
				            	   (BigDecimal)ftxtTo.getValue(),
				            	   ls_ACType,depotID,exclZero,ls_AccountStatus,ls_Filter,
				            	   salesRep,crController,filterPeriod,staff, status);
		worker.start();		
		
	}

	/**
	 * Maps ICON_SUSPEND to the stop image and ICON_BADDEBT to the warning image, the same
	 * resources used by the legend and the row actions. Any other value throws.
	 */
	private Icon getIcon(int iconType)
	{
		if (iconType == ICON_SUSPEND)
		{
			return new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png"));
		}
		if (iconType == ICON_BADDEBT)
		{
			return new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/warning.png"));
		}
		throw new JDataRuntimeException("Unknown Icon Type [" + iconType + "]");
	}

	/**
	 * Captures the filter values when Generate is pressed. construct runs the aged debt query
	 * through rpt, and finished then loads the result into the detail table, the totals row and
	 * the toolbar. The notes and asterisk options are not captured here; construct reads them from
	 * their check boxes when it runs.
	 */
	public class Worker extends SwingWorker
	{
        private BigDecimal badAmountFrom;
        private BigDecimal badAmountTo;
        private String acType;
        private String accStatus;
        private String filter;
        private String filterPeriod;
        private int depotID;
        private boolean exclZero;
        private Integer aSalesRep;
        private Integer aCrController;
        private Boolean staff; // null means both staff and non-staff
        private CustomerCreditStatus status;
        
        /**
         * The parameters reuse the field names, which is what the hiding suppression covers.
         */
        @SuppressWarnings("hiding")
		public Worker(BigDecimal badAmountFrom,
				   BigDecimal badAmountTo,
				   String acType,
				   int depotID,
				   boolean exclZero,
				   String accStatus,
				   String filter,
				   Integer aSalesRep,
				   Integer aCrController,
				   String filterPeriod,
				   Boolean staff,
				   CustomerCreditStatus status)
		{
			super();
			this.badAmountFrom = badAmountFrom;
			this.badAmountTo = badAmountTo;
			this.acType = acType;
			this.accStatus = accStatus;
			this.filter = filter;
			this.filterPeriod = filterPeriod;
			this.depotID = depotID;
			this.exclZero = exclZero;
			this.aSalesRep = aSalesRep;
			this.aCrController = aCrController;
			this.staff = staff;
			this.status = status;
		}

		/**
		 * Replaces the frame's rpt so that the toolbar and cancel() act on this run's report. It
		 * sets the period from the filter period text and the two print options, then runs
		 * agedDebt with the captured values. It returns null because finished reads the result
		 * from rpt.
		 */
		public Object construct()
        {
			rpt = new rptAgedDebtEnq();
			rpt.setReportPeriod(new Period(filterPeriod));
			rpt.setPrintNotes(chk_IncludeNotes.isSelected());
	        rpt.setCashCustomerAsterisk(cbxAsteriskForCashCustomer.isSelected());
			rpt.agedDebt(badAmountFrom, badAmountTo, acType, depotID, exclZero, accStatus,filter, aSalesRep,aCrController, filterPeriod,staff, status);
			return null;
        }
		
		/**
		 * Shows rpt's table model with a row sorter, hides columns 14 to 17 and the notes column
		 * 22, and narrows columns 0 and 1. These indexes assume the column layout rpt produces: 0
		 * is the status icon, 2 the depot, 3 the customer code, and 5 to 11 the buckets and total.
		 */
		public void finished()
		{
			myAgedDebtTM = (DCSTableModel)rpt.getTableModel();
			tblAgedDebt.setModel(myAgedDebtTM);
			TableRowSorter sorter = new TableRowSorter<DCSTableModel>(myAgedDebtTM);
			tblAgedDebt.setRowSorter(sorter);
			
			// Hide columns 14 to 17
			Helper.makeColumnInvisible(tblAgedDebt, 14);
			Helper.makeColumnInvisible(tblAgedDebt, 15);
			Helper.makeColumnInvisible(tblAgedDebt, 16);
			Helper.makeColumnInvisible(tblAgedDebt, 17);
			
			// Narrow the icon column...
			TableColumn column = tblAgedDebt.getColumnModel().getColumn(0);
			// Column 0 holds a 16 by 16 status icon, so 18 pixels fits it with a small margin.
			column.setMinWidth(18);
			column.setMaxWidth(18);
			
			// Narrow the second column...
			column = tblAgedDebt.getColumnModel().getColumn(1);
			column.setMinWidth(30);
			column.setMaxWidth(30);
			
			// Make the notes column INVISIBLE
			TableColumn notes = tblAgedDebt.getColumnModel().getColumn(22);
			// Zero width hides notes on screen while the column stays in the model and in the
			// column model.
			notes.setMinWidth(0);
			notes.setMaxWidth(0);
			
			// Fill in the totals
			TableModel totalTM = tblTotal.getModel();
			TableModel detailTM = rpt.getTableModel();
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 5), 0,0);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 6), 0,1);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 7), 0,2);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 8), 0,3);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 9), 0,4);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 10),0,5);
			totalTM.setValueAt(Helper.sumBigDecimalColumn(detailTM, 11),0,6);
			Helper.fixTable(tblTotal);
			
			// Output is allowed from here on, since rpt now holds a finished run.
			btnPrint.setEnabled(true);
			btnPreview.setEnabled(true);
			btnEmail.setEnabled(true);
			btnCSV.setEnabled(true);
			
			// Renames the totals headings from the chosen period rather than from Dparams' current
			// one, so an older period shows its own months. For a period in month M, the headings
			// are Current, M-1 to M-4 by name, Unallocated and Total.
			Vector headings = new Vector();
			headings.add("Current");
			headings.add(getStringDate(new Period(filterPeriod).addMonths(-1)));
			headings.add(getStringDate(new Period(filterPeriod).addMonths(-2)));
			headings.add(getStringDate(new Period(filterPeriod).addMonths(-3)));
			headings.add(getStringDate(new Period(filterPeriod).addMonths(-4)));
			headings.add("Unallocated");
			headings.add("Total");
			DCSTableModel myModel = (DCSTableModel)tblTotal.getModel();
			myModel.setColumnIdentifiers(headings);
			// Shown only now; setAgedDebtModel kept it hidden until a run has totals.
			panelTotals.setVisible(true);
			
		}

	}
	
	/**
	 * Opens the customer for the selected row. The code in column 3 can carry a leading asterisk,
	 * so the text after the first asterisk is used: *C100 becomes C100. Depot and code then form
	 * the key map passed to Customer.findbyPK, and the customer frame is shown.
	 */
	private void handleLoadCustomer()
	{
		HashMap map = new HashMap();
		int row = tblAgedDebt.getSelectedRow();
		Integer depot = (Integer)tblAgedDebt.getValueAt(row, 2);
		String cod = (String)tblAgedDebt.getValueAt(row, 3);
		
		if (cod.startsWith("*"))
		{
			cod = cod.substring(cod.indexOf("*") + 1);
		}
		
		map.put("depot",depot);
		map.put("cod",cod);
		ifrmCustomerView.newIFrame(true, Customer.findbyPK(map)).showMe();
	}
	
	/**
	 * Writes off the selected customer as a bad debt once OperatorHasAuthority approves. It then
	 * puts the warning icon in column 0, so the next right-click on that row offers Recover Bad
	 * Debt without regenerating. Nothing changes when authorisation fails. The false flag is the
	 * argument that handleUnSuspend fills from isAuthorisationRequiredForUnSuspend.
	 */
	private void handleBadDebtWriteOff()
	{
		int row = tblAgedDebt.getSelectedRow();
		
		OperatorHasAuthority au = new OperatorHasAuthority(false);
		
		if (au.isAuthorised())
		{	
			Integer depot = (Integer)tblAgedDebt.getValueAt(row, 2);
			String cod = (String)tblAgedDebt.getValueAt(row, 3);
			
			if (cod.startsWith("*"))
			{
				cod = cod.substring(cod.indexOf("*") + 1);
			}
			
			ProcessBadDebtWriteOff bdw = new ProcessBadDebtWriteOff();
			
			bdw.setCustomer(depot.shortValue(), cod);
			
			bdw.completeProcess();
			
			ImageIcon myIcon = new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/warning.png"));
	
			tblAgedDebt.setValueAt(myIcon,row,0);
		}
	}
	
	/**
	 * Recovers a written-off customer, using the row's Total from column 11 as the amount. The
	 * authority check takes the isAuthorisationRequiredForUnSuspend flag, and its authoriser is
	 * passed to completeProcess. Afterwards, column 0 shows the stop icon if the customer is still
	 * suspended and no icon otherwise, so the menu then offers the matching actions.
	 */
	private void handleBadDebtRecovery()
	{
		int row = tblAgedDebt.getSelectedRow();
		Integer depot = (Integer)tblAgedDebt.getValueAt(row, 2);
		String cod = (String)tblAgedDebt.getValueAt(row, 3);
		
		if (cod.startsWith("*"))
		{
			cod = cod.substring(cod.indexOf("*") + 1);
		}
		
		BigDecimal total = (BigDecimal)tblAgedDebt.getValueAt(row, 11);
		
		boolean ok = false;
		
		OperatorHasAuthority au = null;
		
		if (SystemConfiguration.isAuthorisationRequiredForUnSuspend())
		{
			au = new OperatorHasAuthority(true);
		}
		else
		{
			au = new OperatorHasAuthority(false);
		}

		ok = au.isAuthorised();
		
		if (ok)
		{
			ProcessBadDebtRecovery bdr = new ProcessBadDebtRecovery();
			
			bdr.setCustomer(depot.shortValue(), cod);
			
			bdr.setAmount(total);
	
			bdr.completeProcess(au.getAuthoriser());
			
			ImageIcon myIcon;
			
			if (bdr.getCustomer().isSuspended())
			{
				myIcon = new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png"));
			}
			else
			{
				myIcon = null;
			}
			tblAgedDebt.setValueAt(myIcon,row,0);
		}
	}
		
	/**
	 * The suspender is read before authorisation is checked. Because of the &&, psc.suspend() runs
	 * only after isAuthorised succeeds, and the stop icon is set only when suspend also returns
	 * true.
	 */
	private void handleSuspend()
	{
		int row = tblAgedDebt.getSelectedRow();
		Integer depot = (Integer)tblAgedDebt.getValueAt(row, 2);
		String cod = (String)tblAgedDebt.getValueAt(row, 3);
		
		if (cod.startsWith("*"))
		{
			cod = cod.substring(cod.indexOf("*") + 1);
		}		
		
		OperatorHasAuthority au = new OperatorHasAuthority(false);
		
		Operator suspender = au.getSuspender();
				
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.tblAgedDebt,suspender);
		
		psc.setCustomer(depot.shortValue(), cod);
		
		if (au.isAuthorised() && psc.suspend())
		{
			ImageIcon myIcon = new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png"));
			
			tblAgedDebt.setValueAt(myIcon,row,0);
		}
	}
	
	/**
	 * Applies the controller chosen in the dialog through the view model, only when the dialog
	 * returns DLG_OK; any other return changes nothing.
	 */
	private void handleSetCreditController()
	{
		dlgCreditController dlgCredit = new dlgCreditController();
		dlgCredit.showMe(false);
		
		if (dlgCredit.getReturnStatus() == dlgCredit.DLG_OK)
		{
			model.setCreditController(tblAgedDebt, dlgCredit.getCreditController());
		}
	}
	
	/**
	 * Lifting a suspension needs a second authorisation when isAuthorisationRequiredForUnSuspend
	 * is set. Suspender and authoriser are read before the check, and the authoriser is passed to
	 * unSuspend. On success, column 0 is cleared, so the row again offers Suspend and Bad Debt. On
	 * failure, ApplicationException is thrown and unSuspend is not called.
	 */
	private void handleUnSuspend()
	{
		int row = tblAgedDebt.getSelectedRow();
		
		Integer depot = (Integer)tblAgedDebt.getValueAt(row, 2);
		
		String cod = (String)tblAgedDebt.getValueAt(row, 3);
		
		if (cod.startsWith("*"))
		{
			cod = cod.substring(cod.indexOf("*") + 1);
		}		
		
		boolean twice = SystemConfiguration.isAuthorisationRequiredForUnSuspend();
		
		OperatorHasAuthority au = new OperatorHasAuthority(twice);
		
		Operator suspender = au.getSuspender();
		Operator authorizer = au.getAuthoriser();
		
		
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.tblAgedDebt,suspender);
		
		psc.setCustomer(depot.shortValue(), cod);
		
		if (au.isAuthorised())
		{
			psc.unSuspend(authorizer);

			ImageIcon myIcon = null;
			
			tblAgedDebt.setValueAt(myIcon,row,0);
		}
		else
		{
			throw new ApplicationException("Invalid authorisation.");
		}
	}

	/**
	 * Chooses the menu items from the icon in model row row, column 0. With no icon, Suspend and
	 * Bad Debt are offered. An icon whose text ends in stop.png offers UnSuspend and Bad Debt; for
	 * an ImageIcon built from a URL, that text is the URL. Any other icon, such as the warning one
	 * set on write-off, offers only Recover Bad Debt. Statement and Set Credit Controller are
	 * never hidden here.
	 */
	private void setupPopUpMenu(int row)
	{
		Icon icon = (Icon)myAgedDebtTM.getValueAt(row, 0);
	
		if (icon == null)
		{
			mnuSuspend.setVisible(true);
			mnuSuspendOff.setVisible(false);
			mnuBadDebt.setVisible(true);
			mnuBadDebtOff.setVisible(false);
		}
		else
		{
			// Writes the icon's text to standard output on each right-click on a marked row.
			System.out.println(icon.toString());
			
			String iconString = icon.toString();
			
			if (iconString.endsWith("stop.png"))
			{
					mnuSuspend.setVisible(false);
					mnuSuspendOff.setVisible(true);
					mnuBadDebt.setVisible(true);
					mnuBadDebtOff.setVisible(false);
				
			}
			else
			{
				mnuBadDebt.setVisible(false);
				mnuBadDebtOff.setVisible(true);
				mnuSuspend.setVisible(false);
				mnuSuspendOff.setVisible(false);
			}
		}
	}
	
	/**
	 * Builds the Swing layout: toolbar to the north, totals to the south, and the filters above
	 * the aged debt table in the centre, plus the row popup. The models given here to the totals
	 * table, the detail table and the period, sales rep and credit controller combos are later
	 * replaced by setAgedDebtModel, loadCombos and Worker.finished.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
    {
        popup = new JPopupMenu();
        mnuStatement = new JMenuItem();
        jSeparator1 = new JSeparator();
        mnuSuspend = new JMenuItem();
        mnuSuspendOff = new JMenuItem();
        mnuBadDebt = new JMenuItem();
        mnuBadDebtOff = new JMenuItem();
        mnuSetCreditController = new JMenuItem();
        buttonGroup1 = new ButtonGroup();
        tbrReports = new JToolBar();
        btnPrint = new JButton();
        btnPreview = new JButton();
        btnEmail = new JButton();
        btnCSV = new JButton();
        panelTotals = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblTotal = new JTable();
        jPanel5 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblAgedDebt = new JTable();
        panelLegend = new JPanel();
        lblStop = new JLabel();
        lblStopDesc = new JLabel();
        lblBadDebt = new JLabel();
        lblBadDebtDesc = new JLabel();
        SelectAccounts = new JPanel();
        jPanel3 = new JPanel();
        lblDepotOrLocation = new JLabel();
        cboDepot = new JComboBox();
        jLabel1 = new JLabel();
        cboADAccountType = new JComboBox();
        lblSalesRep = new JLabel();
        cboSalesRep = new JComboBox();
        lblPeriod = new JLabel();
        cboPeriod = new JComboBox();
        jPanel7 = new JPanel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        jLabel2 = new JLabel();
        cboAccountStatus = new JComboBox();
        cboFilter = new JComboBox();
        lblCreditController = new JLabel();
        cboCreditController = new JComboBox();
        jLabel3 = new JLabel();
        creditStatus = new OmniCombo();
        jPanel8 = new JPanel();
        jPanel6 = new JPanel();
        jLabel261111 = new JLabel();
        ftxtFrom = new FocusFormattedTextField(Helper.getFormatCurrencyNeg());
        lblTo = new JLabel();
        ftxtTo = new FocusFormattedTextField(Helper.getFormatCurrencyNeg());
        jPanel10 = new JPanel();
        jPanel1 = new JPanel();
        staffOnly = new JRadioButton();
        nonStaffOnly = new JRadioButton();
        both = new JRadioButton();
        chk_ZeroBalance = new JCheckBox();
        jPanel9 = new JPanel();
        chk_IncludeNotes = new JCheckBox();
        cbxAsteriskForCashCustomer = new JCheckBox();
        cmdGenerate = new JButton();

        mnuStatement.setText("eMail Statement");
        // Each menu item forwards to a small event method, which calls the matching handle method.
        mnuStatement.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuStatementActionPerformed(evt);
            }
        });

        popup.add(mnuStatement);

        popup.add(jSeparator1);

        mnuSuspend.setText("Suspend");
        mnuSuspend.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuSuspendActionPerformed(evt);
            }
        });

        popup.add(mnuSuspend);

        mnuSuspendOff.setText("UnSuspend");
        mnuSuspendOff.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuSuspendOffActionPerformed(evt);
            }
        });

        popup.add(mnuSuspendOff);

        mnuBadDebt.setText("Bad Debt");
        mnuBadDebt.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuBadDebtActionPerformed(evt);
            }
        });

        popup.add(mnuBadDebt);

        mnuBadDebtOff.setText("Recover Bad Debt");
        mnuBadDebtOff.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuBadDebtOffActionPerformed(evt);
            }
        });

        popup.add(mnuBadDebtOff);

        mnuSetCreditController.setText("Set Credit Controller");
        mnuSetCreditController.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mnuSetCreditControllerActionPerformed(evt);
            }
        });

        popup.add(mnuSetCreditController);

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Aged Debt Analysis");
        setMinimumSize(new Dimension(880, 600));
        setPreferredSize(new Dimension(880, 600));
        tbrReports.setFloatable(false);
        btnPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        btnPrint.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnPrintActionPerformed(evt);
            }
        });

        tbrReports.add(btnPrint);

        btnPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        btnPreview.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnPreviewActionPerformed(evt);
            }
        });

        tbrReports.add(btnPreview);

        btnEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        btnEmail.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnEmailActionPerformed(evt);
            }
        });

        tbrReports.add(btnEmail);

        btnCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        btnCSV.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnCSVActionPerformed(evt);
            }
        });

        tbrReports.add(btnCSV);

        getContentPane().add(tbrReports, BorderLayout.NORTH);

        panelTotals.setBorder(BorderFactory.createTitledBorder("Totals"));
        panelTotals.setMinimumSize(new Dimension(450, 70));
        panelTotals.setPreferredSize(new Dimension(450, 70));
        panelTotals.setLayout(new GridBagLayout());

        // setAgedDebtModel replaces this during init, with month-based headings.
        tblTotal.setModel(new DefaultTableModel(new Object [][]{{null, null, null, null, null, null, null}}, new String []{"Current", "30 Days", "60 Days", "90 Days", "120 Days", "Unallocated", "Total"}) {
            Class[] types = new Class []{Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class};

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }
        });
        jScrollPane2.setViewportView(tblTotal);

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        panelTotals.add(jScrollPane2, gridBagConstraints);

        getContentPane().add(panelTotals, BorderLayout.SOUTH);

        jPanel5.setLayout(new BorderLayout());

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Aged Debt"));
        jScrollPane1.setMinimumSize(new Dimension(460, 250));
        jScrollPane1.setPreferredSize(new Dimension(460, 300));
        // Worker.finished replaces this with rpt's model; until then the table has no rows and
        // right-clicks show no menu.
        tblAgedDebt.setModel(new DefaultTableModel(new Object [][]{}, new String []{" ", " ", "Location", "Customer", "Name", "Current", "30 Days", "60 Days", "90 Days", "120 Days", "Unallocated", "Total", "Last Payment", "Date"}) {
            Class[] types = new Class []{Object.class, Object.class, Integer.class, String.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class};
            boolean[] canEdit = new boolean []{false, false, false, false, false, false, false, false, false, false, false, false, false, false};

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        // A right-click opens the row menu and a double-click opens the customer, as handled in
        // tblAgedDebtMouseClicked.
        tblAgedDebt.addMouseListener(new MouseAdapter ()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblAgedDebtMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tblAgedDebt);

        jPanel5.add(jScrollPane1, BorderLayout.CENTER);

        panelLegend.setLayout(new GridBagLayout());

        // The legend uses the same image resources that are written into column 0, so it explains
        // the table's icons.
        lblStop.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/stop.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLegend.add(lblStop, gridBagConstraints);

        lblStopDesc.setText("Suspended Account");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLegend.add(lblStopDesc, gridBagConstraints);

        lblBadDebt.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/warning.png")));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 25, 0, 0);
        panelLegend.add(lblBadDebt, gridBagConstraints);

        lblBadDebtDesc.setText("BadDebt");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        panelLegend.add(lblBadDebtDesc, gridBagConstraints);

        jPanel5.add(panelLegend, BorderLayout.SOUTH);

        SelectAccounts.setBorder(BorderFactory.createTitledBorder("Select Accounts"));
        SelectAccounts.setMinimumSize(new Dimension(600, 120));
        SelectAccounts.setPreferredSize(new Dimension(600, 120));
        jPanel3.setMinimumSize(new Dimension(100, 96));
        jPanel3.setPreferredSize(new Dimension(100, 96));
        jPanel3.setLayout(new GridBagLayout());

        lblDepotOrLocation.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDepotOrLocation.setText("Depot");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblDepotOrLocation, gridBagConstraints);

        cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
        cboDepot.setMaximumSize(new Dimension(150, 20));
        cboDepot.setMinimumSize(new Dimension(150, 20));
        cboDepot.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(cboDepot, gridBagConstraints);

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Account Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(jLabel1, gridBagConstraints);

        cboADAccountType.setFont(new Font("Dialog", Font.PLAIN, 11));
        // This item order fixes the indexes that handleGenerateResults maps to B, A and C.
        cboADAccountType.setModel(new DefaultComboBoxModel(new String [] {"Both", "Account", "Cash"}));
        cboADAccountType.setMaximumSize(new Dimension(150, 20));
        cboADAccountType.setMinimumSize(new Dimension(150, 20));
        cboADAccountType.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(cboADAccountType, gridBagConstraints);

        lblSalesRep.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSalesRep.setText("Sales Rep");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblSalesRep, gridBagConstraints);

        cboSalesRep.setFont(new Font("Dialog", Font.PLAIN, 11));
        // loadCombos replaces this list with operators before the frame is shown.
        cboSalesRep.setModel(new DefaultComboBoxModel(new String [] {"Both", "Account", "Cash"}));
        cboSalesRep.setMaximumSize(new Dimension(150, 20));
        cboSalesRep.setMinimumSize(new Dimension(150, 20));
        cboSalesRep.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(cboSalesRep, gridBagConstraints);

        lblPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPeriod.setText("Period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(lblPeriod, gridBagConstraints);

        cboPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
        // loadPeriodCombo replaces this with the periods found in cust_age.
        cboPeriod.setModel(new DefaultComboBoxModel(new String [] {"All"}));
        cboPeriod.setMaximumSize(new Dimension(150, 20));
        cboPeriod.setMinimumSize(new Dimension(150, 20));
        cboPeriod.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel3.add(cboPeriod, gridBagConstraints);

        jPanel7.setLayout(new GridLayout(1, 0));

        jPanel2.setLayout(new GridLayout(0, 1));

        jPanel7.add(jPanel2);

        jPanel4.setMaximumSize(new Dimension(200, 96));
        jPanel4.setMinimumSize(new Dimension(200, 96));
        jPanel4.setPreferredSize(new Dimension(200, 96));
        jPanel4.setLayout(new GridBagLayout());

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("Filter");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel4, gridBagConstraints);

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel2.setText("Account Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel2, gridBagConstraints);

        cboAccountStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The index order must match the account status switch, and loadCombos selects index 4 by
        // default.
        cboAccountStatus.setModel(new DefaultComboBoxModel(new String [] {"All", "Normal", "Bad Debt", "Suspended", "Norm+Susp"}));
        cboAccountStatus.setMaximumSize(new Dimension(150, 20));
        cboAccountStatus.setMinimumSize(new Dimension(150, 20));
        cboAccountStatus.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(cboAccountStatus, gridBagConstraints);

        cboFilter.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The index order must match the filter switch; Over Credit Terms at index 8 builds the
        // credit terms condition.
        cboFilter.setModel(new DefaultComboBoxModel(new String [] {"All", "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated", "Over Credit Terms"}));
        cboFilter.setMaximumSize(new Dimension(150, 20));
        cboFilter.setMinimumSize(new Dimension(150, 20));
        cboFilter.setName("cboFilter");
        cboFilter.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(cboFilter, gridBagConstraints);

        lblCreditController.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCreditController.setText("Credit Controller");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(lblCreditController, gridBagConstraints);

        cboCreditController.setFont(new Font("Dialog", Font.PLAIN, 11));
        // loadCombos replaces this list with operators before the frame is shown.
        cboCreditController.setModel(new DefaultComboBoxModel(new String [] {"All", "Current", "30 Days", "60 Days", "90 Days", "120 Days", "150 Days", "Unallocated"}));
        cboCreditController.setMaximumSize(new Dimension(150, 20));
        cboCreditController.setMinimumSize(new Dimension(150, 20));
        cboCreditController.setName("cboFilter");
        cboCreditController.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(cboCreditController, gridBagConstraints);

        jLabel3.setText("Credit Status");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(creditStatus, gridBagConstraints);

        // FlowLayout alignment 1 is CENTER; jPanel10 and jPanel1 use 0 (LEFT) and jPanel9 uses 2
        // (RIGHT).
        jPanel6.setLayout(new FlowLayout(1, 2, 0));

        jLabel261111.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel261111.setText("Account Balance From");
        jPanel6.add(jLabel261111);

        ftxtFrom.setColumns(8);
        ftxtFrom.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel6.add(ftxtFrom);

        lblTo.setText("To");
        jPanel6.add(lblTo);

        ftxtTo.setColumns(8);
        ftxtTo.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel6.add(ftxtTo);

        jPanel8.add(jPanel6);

        jPanel10.setLayout(new FlowLayout(0, 5, 2));

        jPanel1.setLayout(new FlowLayout(0, 5, 2));

        // The three buttons share one group, so choosing one clears the others. Both starts
        // selected, which handleGenerateResults turns into a null staff filter.
        buttonGroup1.add(staffOnly);
        staffOnly.setText("Staff only");
        staffOnly.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        staffOnly.setMargin(new Insets(0, 0, 0, 0));
        jPanel1.add(staffOnly);

        buttonGroup1.add(nonStaffOnly);
        nonStaffOnly.setText("Non-staff only");
        nonStaffOnly.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        nonStaffOnly.setMargin(new Insets(0, 0, 0, 0));
        jPanel1.add(nonStaffOnly);

        buttonGroup1.add(both);
        both.setSelected(true);
        both.setText("Both");
        both.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        both.setMargin(new Insets(0, 0, 0, 0));
        jPanel1.add(both);

        jPanel10.add(jPanel1);

        chk_ZeroBalance.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Checked by default, so exclZero is passed as true unless the user clears it.
        chk_ZeroBalance.setSelected(true);
        chk_ZeroBalance.setText("Exclude Zero Balances");
        chk_ZeroBalance.setBorder(null);
        chk_ZeroBalance.setMaximumSize(new Dimension(145, 20));
        chk_ZeroBalance.setMinimumSize(new Dimension(145, 20));
        chk_ZeroBalance.setPreferredSize(new Dimension(145, 20));
        jPanel10.add(chk_ZeroBalance);

        jPanel8.add(jPanel10);

        jPanel9.setLayout(new FlowLayout(2, 2, 0));

        chk_IncludeNotes.setFont(new Font("Dialog", Font.PLAIN, 11));
        chk_IncludeNotes.setText("Include Notes");
        chk_IncludeNotes.setBorder(null);
        chk_IncludeNotes.setMaximumSize(new Dimension(120, 20));
        chk_IncludeNotes.setMinimumSize(new Dimension(120, 20));
        chk_IncludeNotes.setPreferredSize(new Dimension(90, 20));
        chk_IncludeNotes.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                chk_IncludeNotesActionPerformed(evt);
            }
        });

        jPanel9.add(chk_IncludeNotes);

        cbxAsteriskForCashCustomer.setText("Show Asterix for Cash Customer");
        cbxAsteriskForCashCustomer.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cbxAsteriskForCashCustomerActionPerformed(evt);
            }
        });

        jPanel9.add(cbxAsteriskForCashCustomer);

        cmdGenerate.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmdGenerate.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
        cmdGenerate.setText("Generate");
        cmdGenerate.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.gray, null, null));
        cmdGenerate.addActionListener(new ActionListener ()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cmdGenerateActionPerformed(evt);
            }
        });

        jPanel9.add(cmdGenerate);

        jPanel8.add(jPanel9);

        // jPanel3, jPanel4 and jPanel8 sit side by side at 242, 255 and 364 pixels, with jPanel7
        // beneath them; jPanel7 holds only the empty jPanel2.
        GroupLayout SelectAccountsLayout = new GroupLayout(SelectAccounts);
        SelectAccounts.setLayout(SelectAccountsLayout);
        SelectAccountsLayout.setHorizontalGroup(
            SelectAccountsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(SelectAccountsLayout.createSequentialGroup()
            .add(SelectAccountsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(SelectAccountsLayout.createSequentialGroup()
            .add(270, 270, 270)
            .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(SelectAccountsLayout.createSequentialGroup()
            .addContainerGap()
            .add(jPanel3, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(jPanel4, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE)
            .add(6, 6, 6)
            .add(jPanel8, GroupLayout.PREFERRED_SIZE, 364, GroupLayout.PREFERRED_SIZE)))
            .addContainerGap(157, Short.MAX_VALUE))
        );
        SelectAccountsLayout.setVerticalGroup(
            SelectAccountsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .add(SelectAccountsLayout.createSequentialGroup()
            .add(SelectAccountsLayout.createParallelGroup(GroupLayout.TRAILING, false)
            .add(GroupLayout.LEADING, jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(GroupLayout.LEADING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(11, 11, 11)
            .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanel5.add(SelectAccounts, BorderLayout.NORTH);

        getContentPane().add(jPanel5, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

	private void cmdGenerateActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdGenerateActionPerformed
	{//GEN-HEADEREND:event_cmdGenerateActionPerformed
		// Each press starts a new Worker from the current selections.
		handleGenerateResults();
	}//GEN-LAST:event_cmdGenerateActionPerformed

	private void mnuSuspendOffActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuSuspendOffActionPerformed
	{//GEN-HEADEREND:event_mnuSuspendOffActionPerformed
		handleUnSuspend();
	}//GEN-LAST:event_mnuSuspendOffActionPerformed

	private void mnuBadDebtOffActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuBadDebtOffActionPerformed
	{//GEN-HEADEREND:event_mnuBadDebtOffActionPerformed
		handleBadDebtRecovery();
	}//GEN-LAST:event_mnuBadDebtOffActionPerformed

	private void mnuBadDebtActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuBadDebtActionPerformed
	{//GEN-HEADEREND:event_mnuBadDebtActionPerformed
		handleBadDebtWriteOff();
	}//GEN-LAST:event_mnuBadDebtActionPerformed

	private void mnuSuspendActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuSuspendActionPerformed
	{//GEN-HEADEREND:event_mnuSuspendActionPerformed
		handleSuspend();
	}//GEN-LAST:event_mnuSuspendActionPerformed

	private void tblAgedDebtMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblAgedDebtMouseClicked
	{//GEN-HEADEREND:event_tblAgedDebtMouseClicked
		// Only right-clicks with a selected row and a finished run open the menu. The view row
		// goes through convertRowIndexToModel because the sorter can reorder rows, while
		// setupPopUpMenu reads myAgedDebtTM by model index. A double-click with any other button
		// opens the customer.
		if (evt.getButton() == MouseEvent.BUTTON3)
		{
			if (tblAgedDebt.getSelectedRow() != -1 && myAgedDebtTM != null)
			{
				int selectedRow = tblAgedDebt.convertRowIndexToModel(tblAgedDebt
						.getSelectedRow());
				setupPopUpMenu(selectedRow);
				popup.show(tblAgedDebt, evt.getX(), evt.getY());
			}
		}
		else if (evt.getClickCount() == 2)
		{
			handleLoadCustomer();
		}
	}//GEN-LAST:event_tblAgedDebtMouseClicked

	/**
	 * Emails a statement for the selected row. After any leading asterisk is stripped from the
	 * code, the customer is found by depot and code. DlgStatementPeriod starts at the period
	 * selected for the aged debt, and a return status of 1 goes ahead.
	 */
	private void mnuStatementActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuStatementActionPerformed
	{//GEN-HEADEREND:event_mnuStatementActionPerformed
		if (tblAgedDebt.getSelectedRow() != -1)
		{
			int row = tblAgedDebt.getSelectedRow();
			Integer depot = (Integer) tblAgedDebt.getValueAt(row, 2);
			String code = (String) tblAgedDebt.getValueAt(row, 3);
			
			if (code.startsWith("*"))
			{
				code = code.substring(code.indexOf("*") + 1);
			}
			
			Customer cust = Customer.findbyLocationCust((short)depot.intValue(), code);
			
			DlgStatementPeriod dlg = new DlgStatementPeriod(cust, new Period(cboPeriod.getSelectedItem().toString()));
			if (dlg.getReturnStatus() == 1)
			{
				dlg.getPeriod();
				
				// A statement type of B uses the balance forward report; any other value uses
				// rptStatement keyed by depot and code. Both send to the customer's accounts
				// email.
				if (cust.getStatement().equals("B"))
				{
					rptStatementBalForward aRpt = new rptStatementBalForward(dlg.getPeriod(), cust, dlg.getReverse());
					aRpt.setEmailDefaults(cust.getAccountsEmail(), "Statement Of Account");
					aRpt.sendByEmail(getDesktopPane());
				}
				else
				{
					rptStatement aRpt = new rptStatement(cust.getDepot(), cust.getCod(), dlg.getPeriod(), dlg.getReverse());
					aRpt.setEmailDefaults(cust.getAccountsEmail(), "Statement Of Account");
					aRpt.sendByEmail(getDesktopPane());
				}

			}
		}
	}//GEN-LAST:event_mnuStatementActionPerformed

	private void btnCSVActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_btnCSVActionPerformed
		// Each of the four output handlers passes rpt the rows in their on-screen sorted order
		// through TableModelFromTable, so a column sort carries into the CSV, email, preview and
		// print output.
		TableModel model = new TableModelFromTable(tblAgedDebt).getSortedModel();
		rpt.setTableModelFinal(model);
		rpt.saveAsCSV(this);
	}//GEN-LAST:event_btnCSVActionPerformed

	private void btnEmailActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_btnEmailActionPerformed
		TableModel model = new TableModelFromTable(tblAgedDebt).getSortedModel();
		rpt.setTableModelFinal(model);
		rpt.sendByEmail(this.getDesktopPane());
	}//GEN-LAST:event_btnEmailActionPerformed

	private void btnPreviewActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_btnPreviewActionPerformed
		TableModel model = new TableModelFromTable(tblAgedDebt).getSortedModel();
		rpt.setTableModelFinal(model);
		rpt.previewPDF (700, 900);
	}//GEN-LAST:event_btnPreviewActionPerformed

	private void btnPrintActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_btnPrintActionPerformed
		TableModel model = new TableModelFromTable(tblAgedDebt).getSortedModel();
		rpt.setTableModelFinal(model);
		rpt.printPDF(false);
	}//GEN-LAST:event_btnPrintActionPerformed

    /**
     * Empty: the box is read when Worker.construct runs.
     */
    private void cbxAsteriskForCashCustomerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbxAsteriskForCashCustomerActionPerformed
    }//GEN-LAST:event_cbxAsteriskForCashCustomerActionPerformed

    /**
     * Empty: the box is read when Worker.construct runs.
     */
    private void chk_IncludeNotesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chk_IncludeNotesActionPerformed
    }//GEN-LAST:event_chk_IncludeNotesActionPerformed

    private void mnuSetCreditControllerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSetCreditControllerActionPerformed
        // Forwards to handleSetCreditController.
        handleSetCreditController();
    }//GEN-LAST:event_mnuSetCreditControllerActionPerformed
	
	/**
	 * Closes the current frame silently
	 */
	private void shutUpShop()
	{
		// A PropertyVetoException is ignored, so a vetoed close leaves the frame open without any
		// message.
		try
		{
			this.setClosed(true);
		}
		catch (PropertyVetoException e)	{}
	}

	/**
	 * Called through the rebuild dialog's editor link registered in init. It reloads the period
	 * list so that new periods appear and the newest is selected.
	 */
	public void update(Observable o, Object arg)
	{
		loadPeriodCombo();
		
	}
	
	/**
	 * Stops whichever report rpt holds, which is the one the latest Worker created, or the initial
	 * one before any run.
	 */
	public void cancel()
	{
		if (rpt != null)
		{
			rpt.stop();
		}
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel SelectAccounts;
    private JRadioButton both;
    private JButton btnCSV;
    private JButton btnEmail;
    private JButton btnPreview;
    private JButton btnPrint;
    private ButtonGroup buttonGroup1;
    private JComboBox cboADAccountType;
    private JComboBox cboAccountStatus;
    private JComboBox cboCreditController;
    private JComboBox cboDepot;
    private JComboBox cboFilter;
    private JComboBox cboPeriod;
    private JComboBox cboSalesRep;
    private JCheckBox cbxAsteriskForCashCustomer;
    private JCheckBox chk_IncludeNotes;
    private JCheckBox chk_ZeroBalance;
    private JButton cmdGenerate;
    private OmniCombo creditStatus;
    private FocusFormattedTextField ftxtFrom;
    private FocusFormattedTextField ftxtTo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel261111;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JLabel lblBadDebt;
    private JLabel lblBadDebtDesc;
    private JLabel lblCreditController;
    private JLabel lblDepotOrLocation;
    private JLabel lblPeriod;
    private JLabel lblSalesRep;
    private JLabel lblStop;
    private JLabel lblStopDesc;
    private JLabel lblTo;
    private JMenuItem mnuBadDebt;
    private JMenuItem mnuBadDebtOff;
    private JMenuItem mnuSetCreditController;
    private JMenuItem mnuStatement;
    private JMenuItem mnuSuspend;
    private JMenuItem mnuSuspendOff;
    private JRadioButton nonStaffOnly;
    private JPanel panelLegend;
    private JPanel panelTotals;
    private JPopupMenu popup;
    private JRadioButton staffOnly;
    /**
     * Detail columns used by this frame: 0 is the status icon, 2 the depot, 3 the customer code, 5
     * to 11 the buckets and total, and 22 the notes.
     */
    private JTable tblAgedDebt;
    private JTable tblTotal;
    private JToolBar tbrReports;
    // End of variables declaration//GEN-END:variables
}
