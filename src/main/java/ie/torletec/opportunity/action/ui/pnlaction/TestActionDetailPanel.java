/*
 * Swing test dialog that lists the actions of one opportunity in a details table and lets the user
 * create, edit or delete them. The constructor stores the id, builds the table and wires its NEW,
 * EDIT and DELETE commands, then init binds the table to an opportunity ModelAction whose row list
 * backs it. New and edited actions go through a DlgActionDetails dialog, after which the model
 * list is updated. A requested follow-up opens another dialog preset with the next action type,
 * while deletes go straight to the model after confirmation.
 */
package ie.torletec.opportunity.action.ui.pnlaction;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ValidProcedureActionDAO;
import ie.torletec.opportunity.action.ui.dlgActionDetails.DlgActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetailsFactory;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelAction;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelActionFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.JTable;
import javax.swing.WindowConstants;

public class TestActionDetailPanel extends DCSDialog {

	/** 
	 * Creates new form TestActionDetailPanel 
	 */
	public TestActionDetailPanel() {
		this(1);
	}

	/** The actions of the opportunity (its nsuk). */
	public TestActionDetailPanel(int opportunityId) {
		// Must be set before init runs, because init reads it to load the table and
		// showActionDetailDialog passes it to each details dialog.
		this.opportunityId = opportunityId;
		initComponents();
		init();
	}

	/**
	 * The opportunity id (1 with no id given) scopes both the listed actions and any action created
	 * or followed up from this dialog.
	 */
	private void init() {
		model = ModelActionFactory.getModelOpportunityAction();
		this.actionPanelDetailsTable.setName("Opportunity Actions");
		this.actionPanelDetailsTable.setModel(model.getActionsBeanTableModel(opportunityId));
		// Edit and delete are switched back on here, after initComponents hid them.
		this.actionPanelDetailsTable.setEditVisible(true);
		this.actionPanelDetailsTable.setDeleteVisible(true);
		this.actionPanelDetailsTable.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	private void initComponents() {
		actionPanelDetailsTable = new PanelDetailsTable();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Test Action Details Panel");
		this.actionPanelDetailsTable.setDeleteVisible(false);
		this.actionPanelDetailsTable.setEditVisible(false);
		try {
			// All three commands arrive through this one listener; if registration throws, only
			// the trace is printed and the dialog opens with no handler.
			this.actionPanelDetailsTable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					actionPanelDetailsTableActionPerformed(evt);
				}
			});
		} catch (TooManyListenersException e1) {
			e1.printStackTrace();
		}
		getContentPane().add(actionPanelDetailsTable, BorderLayout.CENTER);

		pack();
	}

	private void actionPanelDetailsTableActionPerformed(ActionEvent evt) {
		// The command matches at most one of these strings, so each event runs at most one
		// handler, and any other command is ignored.
		if (evt.getActionCommand().equals("NEW")) {
			handleNewAction();
		}
		if (evt.getActionCommand().equals("EDIT")) {
			handleEditAction();
		}
		
		if (evt.getActionCommand().equals("DELETE")) {
			handleDeleteAction();
		}
	}
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		/* Set the Nimbus look and feel */
		try {
			// If Nimbus is not installed the loop ends without a change and the default look and
			// feel stays.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(TestActionDetailPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(TestActionDetailPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(TestActionDetailPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(TestActionDetailPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}

		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				TestActionDetailPanel dialog = new TestActionDetailPanel();
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						// Closing this test dialog ends the whole JVM.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private void handleNewAction() {
		ActionDAO actionDAO = new ActionDAO();
		// A fresh, empty ActionDAO is handed to the details dialog when creating an action.
		showActionDetailDialog(actionDAO);
	}

	private void handleEditAction() {
		int selectedRow = this.actionPanelDetailsTable.getTable().getSelectedRow();

		// -1 means no row is selected, so nothing happens.
		if (selectedRow == -1)
			return;

		// The view row is converted to a model row so the right bean is found even when the table
		// is sorted or filtered; the action is then reloaded by its id.
		ActionBean bean = (ActionBean) ((BeanTableModel) this.actionPanelDetailsTable.getModel()).getBean(this.actionPanelDetailsTable.getTable().convertRowIndexToModel(selectedRow));
		ActionDAO actionDAO = ActionDAO.findbyPK(bean.getId());
		showActionDetailDialog(actionDAO);

	}

	private void showActionDetailDialog(ActionDAO actionDAO) {
		ModelActionDetailsFactory modelActionDetailsFactory = new ModelActionDetailsFactory(actionDAO,opportunityId);
		ModelActionDetails modelActionDetails = modelActionDetailsFactory.getModelOpportunityActionDetails();
		DlgActionDetails dlgActionDetails = new DlgActionDetails(modelActionDetails);
		dlgActionDetails.showMe(true);
		
		// The results are read after showMe returns; an OK either refreshes the matching bean or
		// appends a new one to the model list.
		if (dlgActionDetails.isOk()){
			model.updateBeanTableModel(actionDAO);
		}
		 
		// Checked separately from isOk. Each follow-up dialog can request another, so the calls
		// nest through handleNextActionRequired until a dialog asks for none.
		if (dlgActionDetails.isNextActionRequired()){
			handleNextActionRequired(actionDAO);
		}
	}

	private void handleNextActionRequired(ActionDAO previousAction) {
		ActionDAO actionDAO = buildNextActionDAO(previousAction);
		showActionDetailDialog(actionDAO);
	}

	private ActionDAO buildNextActionDAO(ActionDAO previousAction) {
		ActionDAO actionDAO = new ActionDAO();
		try {
			// The next type comes from the rule for the previous action's type under procedure 1;
			// with no such rule the exception is swallowed and an action with no type set is
			// returned.
			ValidProcedureActionDAO dao = ValidProcedureActionDAO.findByActionTypeIdAndProcedure(previousAction.getActionTypeId(), 1);
			actionDAO.setActionTypeId(dao.getNextActionTypeId());
		} catch (JDataNotFoundException e) {
			
		}
		return actionDAO;
	}
	
	private void handleDeleteAction() {
        int selectedRow = this.actionPanelDetailsTable.getTable().getSelectedRow();
        
        if ( selectedRow == -1 )
            return;
        
        // Deletion only happens when the user confirms with OK.
        if (Helper.msgBoxOKCancel(this,"Are you sure you want to delete this Action ?","Delete Action")){
			ActionBean bean = (ActionBean) ((BeanTableModel) this.actionPanelDetailsTable.getModel()).getBean(this.actionPanelDetailsTable.getTable().convertRowIndexToModel(selectedRow));
	        model.deleteActionBean(bean);
        }
    }
	
	/**
	 * Holds the row list behind the table; updates and deletes act on it.
	 */
	private ModelAction model;
	private int opportunityId;
	private PanelDetailsTable actionPanelDetailsTable;
}
