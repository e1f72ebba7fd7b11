/*
 * Shows a dialog with a meters section at the top, a triggers table in the centre and a Close
 * button at the bottom. initComponents builds these, and ServiceHistoryModel then fills them from
 * the MetersManager given to the constructor. Commands from the triggers table go through
 * panelTriggersActionPerformed to the add, edit, delete and fire handlers. Adding first opens a
 * popup to choose a meter or a date trigger, while editing picks the dialog from the selected
 * trigger's named meter id. After each add, edit, delete or fire, the triggers table model is
 * installed again so the table shows the change.
 */
package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.ui.PanelTabbedPaneDetailsTable;
import ie.torletec.hire.workshop.trigger.bean.TriggerTableBean;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.TooManyListenersException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * dialog to display the service history
 * of a machine with workshop facility, this 
 * includes its meters and all service 
 * based triggers
 */
public class DlgServiceHistory extends DCSDialog
{
	private JButton btnClose;


    private JMenuItem mnuDateTrigger;
    private JMenuItem mnuMeterTrigger;

    private PanelTabbedPaneDetailsTable panelMeters;
    private PanelDetailsTable panelTriggers;
    private JPanel pnlMetersContainer;
    private JPanel pnlSaveCancel;
    private JPanel pnlServiceHistory;
    private JPanel pnlTriggers;
    /**
     * Shown under the triggers table's new button so the user can choose which kind of trigger to
     * create.
     */
    private JPopupMenu popupTriggerMenu;
    private JPanel quotationsPanel;
        
    /**
     * Fills both panels and carries out deleting and firing of triggers.
     */
    private ServiceHistoryModel serviceHistoryModel;
    /**
     * Passed to every add or edit trigger dialog this window opens.
     */
    private AddTriggerModel addTriggerModel;

    /**
     * initComponents must create panelMeters and panelTriggers before init hands them to the
     * model. Both models need the manager first, so the order initComponents, models, init has to
     * stay.
     */
    public DlgServiceHistory(MetersManager metersManager) 
    {
    	initComponents();
    	serviceHistoryModel = new ServiceHistoryModel(metersManager);
    	addTriggerModel = new AddTriggerModel(metersManager);
    	init();
    }


    private void init()
    {
    	setupPanelMeters();
    	setupPanelTriggers();
    }
  

    private void setupPanelMeters() 
    {
    	serviceHistoryModel.initializeMetersPanel(panelMeters);
	}
    
	
	/**
	 * Called again after every trigger change, so the table is reloaded through the model rather
	 * than edited row by row.
	 */
	private void setupPanelTriggers() 
	{
		serviceHistoryModel.initializeTriggersPanel(panelTriggers);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() 
    {
        popupTriggerMenu = new JPopupMenu();
        mnuMeterTrigger = new JMenuItem();
        mnuDateTrigger = new JMenuItem();
        pnlSaveCancel = new JPanel();
        btnClose = new JButton();
        pnlTriggers = new JPanel();
        quotationsPanel = new JPanel();
        panelTriggers = new PanelDetailsTable();
        pnlServiceHistory = new JPanel();
        pnlMetersContainer = new JPanel();
        panelMeters = new PanelTabbedPaneDetailsTable();

        mnuMeterTrigger.setText("Meter Trigger");
        mnuMeterTrigger.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMeterTriggerActionPerformed(evt);
            }
        });
        popupTriggerMenu.add(mnuMeterTrigger);

        mnuDateTrigger.setText("Date Trigger");
        mnuDateTrigger.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDateTriggerActionPerformed(evt);
            }
        });
        popupTriggerMenu.add(mnuDateTrigger);

        // Closing the window from its frame releases it the same way the Close button does through
        // handleClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Service History");
        pnlSaveCancel.setMinimumSize(new java.awt.Dimension(0, 0));
        pnlSaveCancel.setPreferredSize(new java.awt.Dimension(100, 32));

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });
        pnlSaveCancel.add(btnClose);

        getContentPane().add(pnlSaveCancel, java.awt.BorderLayout.SOUTH);

        pnlTriggers.setBorder(javax.swing.BorderFactory.createTitledBorder("Triggers"));
        quotationsPanel.setLayout(new java.awt.GridBagLayout());

        panelTriggers.setPreferredSize(new java.awt.Dimension(0, 0));
        panelTriggers.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                panelTriggersMouseClicked(evt);
            }
        });
        // The panel's addActionListener can throw TooManyListenersException. If it does, the stack
        // trace is printed and the dialog still opens, but without table commands.
        try
		{
			panelTriggers.addActionListener(new java.awt.event.ActionListener() {
			    public void actionPerformed(java.awt.event.ActionEvent evt) {
			        panelTriggersActionPerformed(evt);
			    }
			});
		}
		catch (TooManyListenersException e1)
		{
			e1.printStackTrace();
		}
        // Places the triggers table in row 1 spanning all columns, stretched both ways with weight
        // 1 and a 5 pixel margin on each side, so it fills quotationsPanel.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        quotationsPanel.add(panelTriggers, gridBagConstraints);

        GroupLayout pnlTriggersLayout = new GroupLayout(pnlTriggers);
        pnlTriggers.setLayout(pnlTriggersLayout);
        // Width works out as 6 + 1071 + 6 = 1083: a fixed 1071 pixel content panel between two
        // gaps that can grow.
        pnlTriggersLayout.setHorizontalGroup(
            pnlTriggersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1083, Short.MAX_VALUE)
            .addGroup(pnlTriggersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlTriggersLayout.createSequentialGroup()
                    .addGap(0, 6, Short.MAX_VALUE)
                    .addComponent(quotationsPanel, GroupLayout.PREFERRED_SIZE, 1071, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 6, Short.MAX_VALUE)))
        );
        // Height works out as 3 + 162 + 3 = 168 around a fixed 162 pixel content panel.
        pnlTriggersLayout.setVerticalGroup(
            pnlTriggersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 168, Short.MAX_VALUE)
            .addGroup(pnlTriggersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlTriggersLayout.createSequentialGroup()
                    .addGap(0, 3, Short.MAX_VALUE)
                    .addComponent(quotationsPanel, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 3, Short.MAX_VALUE)))
        );

        getContentPane().add(pnlTriggers, java.awt.BorderLayout.CENTER);

        pnlServiceHistory.setBorder(javax.swing.BorderFactory.createTitledBorder("Service History"));
        pnlMetersContainer.setLayout(new java.awt.GridBagLayout());

        panelMeters.setToolTipText("Create New Meter");
        panelMeters.setDeleteVisible(false);
        panelMeters.setEditVisible(false);
        try
        {
        	panelMeters.addActionListener(new java.awt.event.ActionListener() {
        		public void actionPerformed(java.awt.event.ActionEvent evt) {
        			panelMetersActionPerformed(evt);
        		}
        	});
        }
        catch (TooManyListenersException e1)
        {
			e1.printStackTrace();
		}
        // A new constraints object is used so the meters table gets its own settings, the same as
        // the triggers table.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlMetersContainer.add(panelMeters, gridBagConstraints);

        GroupLayout pnlServiceHistoryLayout = new GroupLayout(pnlServiceHistory);
        pnlServiceHistory.setLayout(pnlServiceHistoryLayout);
        pnlServiceHistoryLayout.setHorizontalGroup(
            pnlServiceHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 1083, Short.MAX_VALUE)
            .addGroup(pnlServiceHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlServiceHistoryLayout.createSequentialGroup()
                    .addGap(0, 6, Short.MAX_VALUE)
                    .addComponent(pnlMetersContainer, GroupLayout.PREFERRED_SIZE, 1071, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 6, Short.MAX_VALUE)))
        );
        // Unlike the triggers section, the vertical gaps here are zero, so the 162 pixel meters
        // container fills the whole 162 pixel minimum.
        pnlServiceHistoryLayout.setVerticalGroup(
            pnlServiceHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 162, Short.MAX_VALUE)
            .addGroup(pnlServiceHistoryLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlServiceHistoryLayout.createSequentialGroup()
                    .addGap(0, 0, Short.MAX_VALUE)
                    .addComponent(pnlMetersContainer, GroupLayout.PREFERRED_SIZE, 162, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );

        getContentPane().add(pnlServiceHistory, java.awt.BorderLayout.NORTH);

        // Sizes the dialog to the preferred sizes of the three sections laid out above.
        pack();
    }

    private void btnCloseActionPerformed(ActionEvent evt)
    {
        handleClose();
    }

    private void panelMetersActionPerformed(ActionEvent evt)
    {
    }

    private void panelTriggersMouseClicked(MouseEvent evt)
    {
    }

    /**
     * Each command is checked on its own, and only one can match a given string. NEW opens the
     * type popup, EDIT and DELETE act on the selected row, and ROLES fires the selected trigger.
     * Any other command does nothing.
     */
    private void panelTriggersActionPerformed(ActionEvent evt)
    {
    	if(evt.getActionCommand().equals("NEW"))
    	{
    		handleNewTrigger();
    	}
    	if(evt.getActionCommand().equals("EDIT"))
    	{
    		handleEditTrigger();
    	}
    	if(evt.getActionCommand().equals("DELETE"))
    	{
    		handleDeleteTrigger();
    	}
    	if(evt.getActionCommand().equals("ROLES"))
    	{
    		handleFireTrigger();
    	}
    }

    private void mnuMeterTriggerActionPerformed(ActionEvent evt)
    {
    	handleNewMeterTrigger();
    }

    private void mnuDateTriggerActionPerformed(ActionEvent evt)
    {
    	handleNewDateTrigger();
    }

	private void handleNewTrigger() 
	{
		// Shown at the new button's top left corner (0, 0). The menu items then call
		// handleNewMeterTrigger or handleNewDateTrigger.
		popupTriggerMenu.show(panelTriggers.getNewButton(), 0, 0);
	}

	private void handleNewMeterTrigger() 
	{
		// A new, empty WorkshopTriggerDAO passes through the same path as an edit, so one dialog
		// covers both create and change.
		handleEditMeterTrigger(new WorkshopTriggerDAO());
	}

	private void handleNewDateTrigger() 
	{
		handleEditDateTrigger(new WorkshopTriggerDAO());
	}

	private void handleEditTrigger() 
	{
		TriggerTableBean bean = getSelectedTriggerTableBean();
		// A named meter id of 0 marks a date trigger. For example, id 0 opens DlgAddDateTrigger,
		// while id 7 opens DlgAddMeterTrigger for that DAO.
		if(bean.getWorkshopTriggerDAO().getNamedMeterId() == 0)
		{
			handleEditDateTrigger(bean.getWorkshopTriggerDAO());
		}
		else
		{
			handleEditMeterTrigger(bean.getWorkshopTriggerDAO());
		}
	}


	private TriggerTableBean getSelectedTriggerTableBean() 
	{
		BeanTableModel beanTableModel = (BeanTableModel)panelTriggers.getModel();
		// The selected row is in view order, so it is converted to model order before the bean is
		// fetched. This way a sorted table still returns the bean the user clicked.
		int selectedRow = panelTriggers.getTable().convertRowIndexToModel(panelTriggers.getTable().getSelectedRow());
		return (TriggerTableBean)beanTableModel.getBean(selectedRow);
	}

	private void handleEditDateTrigger(WorkshopTriggerDAO dao) 
	{
		// The trigger table is reloaded after the dialog call so that saved changes appear.
		new DlgAddDateTrigger(dao, addTriggerModel).showMe(false);
		setupPanelTriggers();
	}

	private void handleEditMeterTrigger(WorkshopTriggerDAO dao) 
	{
		new DlgAddMeterTrigger(dao, addTriggerModel).showMe(false);
		setupPanelTriggers();
	}

	private void handleDeleteTrigger() 
	{
		// The trigger is fetched and deleted only when the user confirms with OK; Cancel leaves
		// everything unchanged.
		if (Helper.msgBoxOKCancel(this, 
				"Are you sure you want to delete this Trigger ?","Delete Trigger ?"))
		 {
			 TriggerTableBean bean = getSelectedTriggerTableBean();
			 serviceHistoryModel.deleteTrigger(bean.getWorkshopTriggerDAO());
			 setupPanelTriggers();
		 }
	}

	private void handleClose() 
	{
		this.dispose();
	}
	
	
	public void setSelectedMeterTabPane(int selectedTabPane)
	{
		// Index 0 is the all-meters tab, which the model adds first, so the call returns and
		// leaves that tab as it is. Any other index, for example 2, selects that tab directly.
		if(selectedTabPane == 0)
		{
			return;
		}
		panelMeters.getTabbedDetailPane().setSelectedIndex(selectedTabPane);
	}
	
    private void handleFireTrigger()
    {
    	TriggerTableBean bean = getSelectedTriggerTableBean();
    	// With no bean or no DAO there is nothing to fire, so the table is not reloaded either.
    	if(bean == null || bean.getWorkshopTriggerDAO() == null)
    	{
    		return;
    	}
    	// The trigger is sent by its DAO id, then the table is reloaded to show any change the
    	// fire made.
    	serviceHistoryModel.fireTrigger(bean.getWorkshopTriggerDAO().getId());
		setupPanelTriggers();
    }
}
