/*
 * Shows the recurring journals that RecurringJournal.getOverdueJournals returns for the date in
 * the "Next Date" picker, and lets the user run the ticked ones, open one, or delete one.
 * initComponents builds the widgets. init then wires the Process and Cancel actions and the
 * table's EDIT and DELETE commands, and sets the picker to the system operating date. buildTM
 * replaces the shared table model. It runs at construction, on each "Date" change from the picker,
 * and after a process or a delete. The handlers read rows through that model, so they always act
 * on the model that was last built.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.ProcessRecurringJournal;
import ie.galrirel.accounts.nominal.RecurringJournal;
import ie.galrirel.accounts.nominal.StandingOrderDB;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.HorizontalFiller;
import ie.galrirel.common.Period;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Date;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ifrmRecurringJournals extends DCSInternalFrame
{
	
	/**
	 * The same string is passed to reuseFrame in newIFrame and returned by getStringKey.
	 */
	private static final String PAGENAME = ifrmRecurringJournals.class.getName();
	StandingOrderDB so = null;
	
	//------------------------------------------------------
	// constants for the operating mode
	//------------------------------------------------------
	private int editState;
	private final static int ADD_MODE = 1;
	private final static int UPDATE_MODE = 2;

	/**
	 * Replaced, not updated, by every buildTM call. Column 0 holds a Boolean selection flag as its
	 * value and the RecurringJournal as its shadow value.
	 */
	private DCSTableModel model;
    private static AlloyLookAndFeel alloyLnF = null;

    
    private ButtonGroup grpFrequency;
    private ButtonGroup grpLedger;
    private beanDatePicker beanNextDate;
    private JFormattedTextField ftxtCurrentPeriod;
    private HorizontalFiller horizontalFiller1;
    private JToolBar jToolBar5;
    private JLabel lblNextDate;
    private JLabel lblPeriod;
    private PanelDetailsTable panelRecurringJournals;
    private JPanel pnlPeriod;
    private PanelReportIcons pnlReportIcons;
	



    /**
     * Private, so frames come from newIFrame. initComponents must run first because init and
     * buildTM use the widgets it creates.
     */
    private ifrmRecurringJournals()
    {
        initComponents();
        this.init();
		buildTM();		
    }

    
    private void init()
    {
    	Action processAction = super.createStandardAction(
    			"Process",
    			"Process the selected journals",
    			PROCESS_ICON);
    	
    	super.setActions( new Action[]
    	                  {
    	                   processAction,
    	                   CANCEL_ACTION
    	                  }
    						,false);
    	
        // One listener serves both frame actions.
        super.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
			    // Any event that is not CANCEL_ACTION falls through to handleProcess. A third
			    // action added to setActions would therefore also start processing unless this
			    // test is widened.
			    if (isEventFiredByAction(e, CANCEL_ACTION))
			        handleCancel();
				else
					handleProcess();
			}
			
		});
        

        // Only the EDIT and DELETE commands are acted on by the listener below. Any other command
        // from the panel is ignored.
        panelRecurringJournals.setNewVisible(false);
        panelRecurringJournals.setDeleteVisible(true);
		
		try
		{
			panelRecurringJournals.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
				    String command = e.getActionCommand();
				    if (command.equals("EDIT"))
					    handleView();
				    else if (command.equals("DELETE"))
				        handleDelete();
				}
			});
		}
		catch (TooManyListenersException e)
		{
			;//TODO work out how to handle a TooManyListenersExeption
		}
		
		// The period field is derived from the same date the picker now holds, so the label and
		// the query start out in step.
		beanNextDate.setDate(SystemInfo.getOperatingDate());
		ftxtCurrentPeriod.setValue(new Period(beanNextDate.getDate()).toString());
    }

    
    public static ifrmRecurringJournals newIFrame()
    {
        // If a frame is already registered under PAGENAME it is returned as is, keeping its
        // current date and table. Otherwise a new one is built.
        ifrmRecurringJournals ifrm = (ifrmRecurringJournals) reuseFrame(PAGENAME);
        if (ifrm == null)
            return new ifrmRecurringJournals();
        else
        {
            return ifrm;
        }
    }

    public String getStringKey()
    {
        return PAGENAME;
    }

    private void initComponents()//GEN-BEGIN:initComponents
    {
        grpFrequency = new ButtonGroup();
        grpLedger = new ButtonGroup();
        panelRecurringJournals = new PanelDetailsTable();
        jToolBar5 = new JToolBar();
        pnlReportIcons = new PanelReportIcons();
        pnlPeriod = new JPanel();
        horizontalFiller1 = new HorizontalFiller();
        lblNextDate = new JLabel();
        // This starting date is a placeholder. init replaces it with the operating date.
        beanNextDate = new beanDatePicker(new Date());
        lblPeriod = new JLabel();
        // Read-only and coloured pale yellow. It is only ever filled by code from the picker's
        // date.
        ftxtCurrentPeriod = new JFormattedTextField(Helper.getFormatString());

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Recurring Journals");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(0, 5, 3, 3);
        getContentPane().add(panelRecurringJournals, gridBagConstraints1);

        jToolBar5.setFloatable(false);
        jToolBar5.setMinimumSize(new Dimension(600, 32));
        jToolBar5.setPreferredSize(new Dimension(600, 32));
        pnlReportIcons.setBorder(null);
        jToolBar5.add(pnlReportIcons);

        pnlPeriod.setLayout(new GridBagLayout());

        pnlPeriod.setOpaque(false);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        pnlPeriod.add(horizontalFiller1, gridBagConstraints2);

        lblNextDate.setText("Next Date");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
        pnlPeriod.add(lblNextDate, gridBagConstraints2);

        // Registered here, before init sets the operating date, so the listener is in place for
        // any change made from then on.
        beanNextDate.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                beanNextDatePropertyChange(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        pnlPeriod.add(beanNextDate, gridBagConstraints2);

        lblPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblPeriod.setText("Period");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
        pnlPeriod.add(lblPeriod, gridBagConstraints2);

        ftxtCurrentPeriod.setBackground(new Color(255, 255, 204));
        ftxtCurrentPeriod.setEditable(false);
        ftxtCurrentPeriod.setHorizontalAlignment(SwingConstants.LEFT);
        ftxtCurrentPeriod.setMaximumSize(new Dimension(80, 20));
        ftxtCurrentPeriod.setMinimumSize(new Dimension(80, 20));
        ftxtCurrentPeriod.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
        pnlPeriod.add(ftxtCurrentPeriod, gridBagConstraints2);

        jToolBar5.add(pnlPeriod);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(jToolBar5, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void beanNextDatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanNextDatePropertyChange
    {
        // Only a property named "Date", in any letter case, refreshes the period text and
        // requeries the table. Other property changes from the picker are ignored.
        if (evt.getPropertyName().equalsIgnoreCase("Date"))
        {
            ftxtCurrentPeriod.setValue(new Period(beanNextDate.getDate()).toString());
            buildTM();
        }
    }//GEN-LAST:event_beanNextDatePropertyChange
    
    private void shutUpShop()
	{
		// A vetoed close is swallowed, so the frame simply stays open.
		try { this.setClosed(true); } catch(PropertyVetoException e){}
	}

 	
	public void handleCancel()
	{
		shutUpShop();
	}
    
	
	/**
	 * Every ticked journal runs inside one named transaction. success becomes true only after the
	 * whole loop finishes. If any runJournal throws, commitOrRollback receives false and undoes
	 * the journals already run, the exception propagates, and buildTM is skipped. For example,
	 * with rows 0, 2 and 5 ticked and row 2 failing, row 0's work is rolled back too.
	 */
	public void handleProcess()
	{
		String transaction = "Multiple recurring journals";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			for (int row = 0; row < model.getRowCount(); row++)
			{
				// Assumes every row has a non-null Boolean in column 0. A null here throws inside
				// the try, so the transaction rolls back.
				Boolean selected = (Boolean) model.getValueAt(row, 0);
				if (selected.booleanValue())
				{
					RecurringJournal currentJournal = 
						(RecurringJournal) model.getShadowValueAt(row, 0);
					// The processor is created from the journal's nsuk key, not from the row
					// object itself.
					ProcessRecurringJournal prj = new ProcessRecurringJournal(
							new Integer(currentJournal.getNsuk()));
					prj.runJournal();
				}
			}
			success = true;
		}
		finally
		{
			// commits only when every selected journal ran without error
			DBConnection.commitOrRollback(transaction, success);
		}
		// Requeries after the commit so the table shows the journals as they now stand for the
		// chosen date.
		buildTM();
	}
	
	
	/**
	 * Opens the selected row's journal in the journal frame through a ProcessRecurringJournal
	 * keyed by its nsuk. Nothing is written here.
	 */
	public void handleView() 
	{
		RecurringJournal currentJournal = 
			(RecurringJournal) model.getShadowValueAt(
				panelRecurringJournals.getSelectedRow(), 0);
		
		ProcessRecurringJournal pj = new ProcessRecurringJournal(
				new Integer(currentJournal.getNsuk()));
		
		ifrmJournal.newIFrame(pj).showMe();
	}
	
	
	/**
	 * Marks the selected journal deleted and saves it, but only after a Yes answer. The table is
	 * rebuilt only if the save succeeds.
	 */
	public void handleDelete()
	{
		int confirm = Helper.msgBoxYesNo(
				this, 
				"Are you sure you wish to delete this recurring journal?",
				"Confirm...");
		if (confirm == javax.swing.JOptionPane.YES_OPTION)
		{
			RecurringJournal currentJournal = 
				(RecurringJournal) model.getShadowValueAt(
				panelRecurringJournals.getSelectedRow(), 0);
			
			currentJournal.setDeleted();
			try
			{
				currentJournal.save();
			}
			catch (JDataUserException ex)
			{
				// The checked exception is rethrown as a WrappedException, so buildTM is not
				// reached on failure.
				throw new WrappedException(ex);
			}
			buildTM();
		}
	}
	
	
	/**
	 * Queries by the picker's current date and hands the new model to the panel. Any ticks the
	 * user made in the old model are discarded.
	 */
	private void buildTM()
	{
		Date selectedDate = beanNextDate.getDate();
		model = RecurringJournal.getOverdueJournals(selectedDate);
		panelRecurringJournals.setModel(model);
	}

}
