/*
 * A Swing enquiry panel that collects a date range and an exclude-zero-hours flag, passes them to
 * a ProcessEngineerTimeByJob, and then loads that process's table model and map into an
 * EngineerTimeByJobReport. The enquiry framework calls getEnquiryProcess, prepareProcess and
 * getReport, and the order matters because the process object only exists after getEnquiryProcess
 * has run. Once prepareProcess has been called, every filter value lives in the process, not in
 * this panel.
 */
package ie.torletec.hire.project.reports.engineer;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EngineerTimeByJobPanel extends JPanel implements IEnquiry
{
	/**
	 * Created lazily by getEnquiryProcess and shared by prepareProcess and getReport, so neither
	 * of those can run before it.
	 */
	private ProcessEngineerTimeByJob thisProcess;

	private EngineerTimeByJobReport rpt;

	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");

	private beanDatePicker beanDateFrom;
	private beanDatePicker beanDateTo;
	private ButtonGroup buttonGroup1;
	private JCheckBox chkExcludeZeroHours;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel rangePanel;

	public EngineerTimeByJobPanel()
	{
		// The date pickers and the checkbox are created here, so this call must come before
		// anything reads them.
		initComponents();
		init();
		rpt = new EngineerTimeByJobReport();
	}

	private void init()
	{
		
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#getReport()
	 */
	@Override
	public DCSReportJfree8 getReport() 
	{
		// The report takes the process's current table model and map on every call, so it shows
		// whatever the last run produced.
		rpt.setTableModel(thisProcess.getTM());
		rpt.setMap(thisProcess.getMap());
		return rpt; 
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#getEnquiryName()
	 */
	@Override
	public String getEnquiryName() 
	{
		return "Team Member Time";
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#prepareProcess()
	 */
	@Override
	public void prepareProcess()
	{
		java.util.Date from = null;
		java.util.Date to   = null;
		String type = "";
		
		// The type is always BY_ENGINEER_BY_JOB, which is the only type for which prepareSQL
		// builds a select.
		thisProcess.setString(ProcessEngineerTimeByJob._TYPE , ProcessEngineerTimeByJob.BY_ENGINEER_BY_JOB);
		
		
		// An empty picker stores an explicit null instead of skipping the call, so a bound left
		// from an earlier run is cleared and prepareSQL drops that date condition.
		if( this.beanDateFrom.getDate() != null )
		{
			thisProcess.setDate(ProcessEngineerTimeByJob._FROM_DATE, this.beanDateFrom.getDate() );
		}
		else
		{
			thisProcess.setDate(ProcessEngineerTimeByJob._FROM_DATE, null );
		}
		
		// The same null handling as the from date: an empty picker removes the upper
		// scheduled-date bound.
		if( this.beanDateTo.getDate() != null )
		{
			thisProcess.setDate(ProcessEngineerTimeByJob._TO_DATE, this.beanDateTo.getDate() );
		}
		else
		{
			thisProcess.setDate(ProcessEngineerTimeByJob._TO_DATE, null );
		}
		
		/**
		 * Exclude Zeros locks the Hours_worked so that 0 not included in search
		 */
		thisProcess.setExcludeZeroHours( this.chkExcludeZeroHours.isSelected());
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#getEnquiryProcess()
	 */
	@Override
	public AbstractEnquiryProcess getEnquiryProcess() 
	{ 
		// The process is created once and reused, so filters set on one run stay until
		// prepareProcess overwrites them.
		if( thisProcess == null )
		{
			thisProcess = new ProcessEngineerTimeByJob();
		}
		return thisProcess;
	}

	/* (non-Javadoc)
	 * @see ie.galrirel.accounts.common.IEnquiry#getGUI()
	 */
	@Override
	public JComponent getGUI() {return this;}

	/**
	 * Puts the labels in column 0 and the pickers in column 1 of a titled range panel, then places
	 * that panel at grid row 3 and the checkbox at row 4 of this panel.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		buttonGroup1 = new ButtonGroup();
		rangePanel = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		beanDateFrom = new beanDatePicker();
		beanDateTo = new beanDatePicker();
		chkExcludeZeroHours = new JCheckBox();

		setLayout(new GridBagLayout());

		rangePanel.setBorder(BorderFactory.createTitledBorder("Range"));
		rangePanel.setLayout(new GridBagLayout());

		jLabel1.setText("From Date:");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints ();
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		rangePanel.add(jLabel1, gridBagConstraints1);

		jLabel2.setText("To Date:");
		gridBagConstraints1 = new GridBagConstraints ();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.EAST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		rangePanel.add(jLabel2, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		rangePanel.add(beanDateFrom, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints ();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		rangePanel.add(beanDateTo, gridBagConstraints1);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints ();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 3;
		add(rangePanel, gridBagConstraints2);

		// Starts selected, which matches the process default of true, so zero-hour rows are left
		// out unless the user unticks it.
		chkExcludeZeroHours.setSelected(true);
		chkExcludeZeroHours.setText("Exclude Zero Hours");
		gridBagConstraints2 = new GridBagConstraints ();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		add(chkExcludeZeroHours, gridBagConstraints2);

	}//GEN-END:initComponents
	
	@Override
	public void handleMultiDocuments(int typ, int[] rows) 
	{
	}
}
