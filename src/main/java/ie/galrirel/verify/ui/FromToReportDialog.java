/*
 * Non-modal dialog that shows a period-selection panel and, on OK, creates a fresh object of the
 * supplied report's class, passes it the chosen from and to periods and runs it; Cancel hides the
 * dialog. The supplied report is used only for its class, which needs an accessible no-argument
 * constructor.
 */
package ie.galrirel.verify.ui;

import ie.galrirel.common.DCSDialog;
import ie.galrirel.verify.report.FromToReport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

public class FromToReportDialog extends DCSDialog implements ActionListener
{
	private FromToReport report = null;
	private FromToReportPanel fromToReportPanel1;
	
	public FromToReportDialog()
	{
		initComponents();
		
		super.setActions( new Action[] {OK_ACTION, CANCEL_ACTION});
		super.addActionListener( this );
		
		// Replaces the size that pack() set in initComponents.
		setSize(250, 175);
		setModal(false);
	}
	
	
	public FromToReportDialog(FromToReport report)
	{
		this();
		this.report = report;
	}
	
	public FromToReportDialog(FromToReport report, String table)
	{
		this();
		this.report = report;
		this.setPeriodTable(table);
	}
	

	/**
	 * On OK runs a new instance of the report's class for the selected periods, otherwise hides the dialog
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// OK leaves the dialog open, so further runs with other periods can follow.
		if ( event.getActionCommand() == "OK" )
		{
			try 
			{
				// Needs a report to have been supplied; each OK builds a new instance, so runs
				// share no state.
				FromToReport thisInstance = this.getReport().getClass().newInstance();
				thisInstance.setFrom( this.fromToReportPanel1.getFromPeriod() );
				thisInstance.setTo( this.fromToReportPanel1.getToPeriod() );
				thisInstance.go();		
			} 
			catch (InstantiationException e) {} 
			catch (IllegalAccessException e) {}
		}
		else
		{
			setVisible(false);
		}
	}
	
	public void setPeriodTable(String table)
	{
		this.fromToReportPanel1.setPeriodTable(table);
	}
	
	
	public FromToReport getReport()
	{
		return report;
	}
	
	public void setReport(FromToReport report)
	{
		this.report = report;
	}

	
	private void initComponents()
	{
		fromToReportPanel1 = new FromToReportPanel();
		
		// Closing the window disposes it, whereas Cancel only hides it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Select Parameters...");
		getContentPane().add(fromToReportPanel1, BorderLayout.CENTER);

		pack();
	}

	
	
}
