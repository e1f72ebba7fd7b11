/*
 * Supplies the criteria panel for the VAT-on-cash-receipts enquiry: from and to period combos
 * filled from the sales ledger's periods, and a VAT rate combo with an 'All' entry. Period
 * selections are pushed into the ProcessVatOnCashBasis as they happen, both as named objects and
 * through typed setters. The VAT rate is pushed only when prepareProcess runs. The same process
 * supplies the table model for the report that getReport returns.
 */
package ie.galrirel.accounts.sales.vatcashbasis;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.rptVatOnCashBasis;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class PnlVatOnCashBasis extends JPanel implements IEnquiry
{
	/**
	 * Created in init and shared: getEnquiryProcess and getProcess both return it, so setObject
	 * and the typed setters reach one object.
	 */
	private ProcessVatOnCashBasis process;
	private JTable table;
	@SuppressWarnings("unused")
	private Customer myCustomer;
	private rptVatOnCashBasis rpt;
		
	public PnlVatOnCashBasis()
	{
		super();
		// The components must exist before init, which fills their models and selects entries.
		this.initComponents();
		this.init();
	}

	/**
	 * Package-private variant that sets the table before init; the public constructor leaves the
	 * table to setTable.
	 */
	PnlVatOnCashBasis(JTable table)
	{
		super();
		this.initComponents();
		this.table = table;
		this.init();
	}

	@SuppressWarnings("unchecked")
	private void init()
	{
		// The process is created before any combo selection because the period listeners, attached
		// in initComponents, write into it as soon as an item is selected.
		this.process = new ProcessVatOnCashBasis();
		this.getProcess().setPrepared(true);

		// Periods come from the sledger table in descending order, so index 0 is the newest.
		List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING);
		// Each combo gets its own model; a DefaultComboBoxModel holds the selected item, so a
		// shared one would tie the from and to selections together.
		ComboBoxModel builtCombo1 = new DefaultComboBoxModel(new Vector(periods));
		ComboBoxModel builtCombo2 = new DefaultComboBoxModel(new Vector(periods));

		// Without a connection no rates are loaded, and the combo offers only the 'All' entry
		// added next.
		if (DBConnection.isConnected())
		{
		      this.comboVat.loadModelAllRSaleDesc();
		}	
			
		comboVat.insertElementAt("All", new Vat(), 0);
		this.cboFromPeriod.setModel(builtCombo1);
		// Index 1 is the second newest period, or the only one when the ledger has a single
		// period; with none, nothing is selected. Because the listeners are already attached,
		// selecting here also pushes the periods into the process.
		int start = Math.min(1, periods.size() - 1);
		if (start >= 0)
			this.cboFromPeriod.setSelectedIndex(start);
		this.cboToPeriod.setModel(builtCombo2);
		if (start >= 0)
			this.cboToPeriod.setSelectedIndex(start);
		// Index 0 is the 'All' entry inserted above.
		this.comboVat.setSelectedIndex(0);
		
		// One report instance is kept and reused; getReport refreshes its table model on each
		// call.
		this.rpt = new rptVatOnCashBasis();
	}

	private JLabel jLabel2;
	private JPanel AccountTypePanel;
	private JPanel FromPanel;
	private JPanel ToPanel;
	private JComboBox cboFromPeriod;
	private JComboBox cboToPeriod;
	private ComboVat comboVat;

	/**
	 * Lays out the from-period row 4, the to-period row 5 and the VAT row 6 in FromPanel;
	 * AccountTypePanel and ToPanel get no components in this class.
	 */
	private void initComponents()
	{
		AccountTypePanel = new JPanel();
		FromPanel = new JPanel();
		JLabel lblPeriodFrom = new JLabel();
		cboFromPeriod = new JComboBox();
		JLabel lblPeriodTo = new JLabel();
		cboToPeriod = new JComboBox();
		comboVat = new ComboVat();
		jLabel2 = new JLabel();
		ToPanel = new JPanel();
		GridBagConstraints gridBagConstraints;

		setLayout(new GridBagLayout());

		AccountTypePanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(AccountTypePanel, gridBagConstraints);

		FromPanel.setLayout(new GridBagLayout());

		lblPeriodFrom.setText("From period");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		FromPanel.add(lblPeriodFrom, gridBagConstraints);

		cboFromPeriod.setPreferredSize(new Dimension(120, 20));
		cboFromPeriod.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboFromPeriodItemStateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		FromPanel.add(cboFromPeriod, gridBagConstraints);

		lblPeriodTo.setText("To period");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 5.0;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		FromPanel.add(lblPeriodTo, gridBagConstraints);

		cboToPeriod.setPreferredSize(new Dimension(75, 20));
		cboToPeriod.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				cboToPeriodItemStateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		FromPanel.add(cboToPeriod, gridBagConstraints);

		comboVat.setMaximumSize(new Dimension(80, 20));
		comboVat.setMinimumSize(new Dimension(80, 20));
		comboVat.setPreferredSize(new Dimension(80, 20));
		comboVat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				comboVatActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		FromPanel.add(comboVat, gridBagConstraints);

		jLabel2.setText("Select VAT Rate");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		FromPanel.add(jLabel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(FromPanel, gridBagConstraints);

		ToPanel.setPreferredSize(new Dimension(136, 24));
		ToPanel.setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.LINE_START;
		add(ToPanel, gridBagConstraints);
	}

	private void cboFromPeriodItemStateChanged(ItemEvent evt)
	{
		// Item listeners also fire DESELECTED for the previous item; that event is ignored so only
		// the new period is recorded.
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			Period p = (Period) evt.getItem();
			this.getEnquiryProcess().setObject("From period", p);
			this.process.setFromPeriod(p);
		}
	}

	private void cboToPeriodItemStateChanged(ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			Period p = (Period) evt.getItem();
			this.getEnquiryProcess().setObject("To period", p);
			this.process.setToPeriod(p);
		}
	}

	/**
	 * Does nothing; the chosen VAT rate is read from the combo only in prepareProcess.
	 */
	private void comboVatActionPerformed(ActionEvent evt)
	{
         
	}

	// Implementation of IEnquiry

	public JComponent getGUI()
	{
		return this;
	}

	public AbstractEnquiryProcess getEnquiryProcess()
	{
		return this.getProcess();
	}

	public void prepareProcess()
	{
		// Reads the combo when the enquiry is prepared, so a rate picked after this call is not
		// applied until the next one.
		this.process.setObject("Vat Rate", comboVat.getVat());
		this.process.setVatRate(comboVat.getVat());
		
	}

	public String getEnquiryName()
	{
		return "VAT On Cash Receipts";
	}
	
	public DCSReportJfree8 getReport()
	{
		// Hands the process's current table model to the reused report before returning it, so the
		// report reflects the latest run.
		this.rpt.setTableModel(this.process.getTM());
		return this.rpt;
	}
	
	/**
	 * Any multi-row document action only shows an information message; typ and rows are ignored.
	 */
	public void handleMultiDocuments(int typ, int[] rows)
	{
		Helper.msgBoxI(this, "Multi Selection is not available here.",
				"Multi Selection Unavailable");
	}

	// Utility methods

	void setTable(JTable table)
	{
		this.table = table;
	}

	public ProcessVatOnCashBasis getProcess()
	{
		return process;
	}

	public Customer getMyCustomer()
	{
		return myCustomer;
	}
}
