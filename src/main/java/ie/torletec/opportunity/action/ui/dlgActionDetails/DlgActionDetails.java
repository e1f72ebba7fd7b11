/*
 * Lets the user edit one action record held by a ModelActionDetails. The constructor builds the
 * Swing form, then fills each control from the model's combo-box models, scheduled date and
 * ActionDAO. Save and Save / Create Next Action both copy the form back into that ActionDAO, set
 * or clear its completion date, ask the model to save, record which button was used and dispose
 * the dialog; Cancel only records the result and disposes. Callers read isOk and
 * isNextActionRequired after the dialog closes. The next-action button is visible only while
 * Completed is ticked.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import ie.galrirel.accounts.common.Operator;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ActionPriorityDAO;
import ie.torletec.dao.ActionTypeDAO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class DlgActionDetails extends DCSDialog {

	/**
	 * Source of the choice lists, the ActionDAO being edited and the save operation; assigned only
	 * after initComponents, which does not use it.
	 */
	private ModelActionDetails model;
	/**
	 * Kept so the id getters can read the selected shadow object; null until init runs.
	 */
	private DCSComboBoxModel assignedToCBM;
	private DCSComboBoxModel priorityCBM;
	private DCSComboBoxModel actionTypeCBM;
	/**
	 * Defaults to false, and closing the window from its title bar leaves it false because
	 * DISPOSE_ON_CLOSE disposes without running the Cancel handler.
	 */
	private boolean isOk;
	/**
	 * Set to true only by the Save / Create Next Action button, so callers can open a follow-up
	 * action after a save.
	 */
	private boolean nextActionRequired;

	private JButton btnCancel;
	private JButton btnOk;
	private JButton btnSaveCreateNextAction;
	private JComboBox cboActionType;
	private JComboBox cboAssignedTo;
	private JComboBox cboPriority;
	private JCheckBox chkCompleted;
	private JLabel jLabel5;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JLabel lblActionType;
	private JLabel lblAssignedTo;
	private JLabel lblPriority;
	private JLabel lblScheduledDate;
	private beanDateTimePicker scheduledDate;
	private JTextArea txaComments;

	/**
	 * The order matters: initComponents must create the controls before init writes model values
	 * into them.
	 */
	public DlgActionDetails(ModelActionDetails model){
		initComponents();
		this.model = model;
		init();
	}

	/**
	 * setCompleted must run before the visibility line below reads the checkbox.
	 */
	private void init() {
		scheduledDate.setMode(3);
		setActionType();
		setPriority();
		setScheduledDate();
		setAssignedTo();
		setComments();
		setCompleted();
		// setSelected fires no ActionEvent, so the checkbox listener has not run yet and the
		// button's visibility is synced here by hand.
		btnSaveCreateNextAction.setVisible(chkCompleted.isSelected());
		
	    setPreferredSize(348, 282);
	    pack();
	}

	/**
	 * Builds the form in a GridBagLayout panel at the leading edge and the three buttons in a
	 * panel along the bottom. The "Item" lists are placeholders that init replaces with the
	 * model's combo-box models.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		lblActionType = new JLabel();
		cboActionType = new JComboBox();
		lblScheduledDate = new JLabel();
		scheduledDate = new beanDateTimePicker();
		lblPriority = new JLabel();
		cboPriority = new JComboBox();
		lblAssignedTo = new JLabel();
		jScrollPane1 = new JScrollPane();
		txaComments = new JTextArea();
		jLabel5 = new JLabel();
		cboAssignedTo = new JComboBox();
		chkCompleted = new JCheckBox();
		jPanel2 = new JPanel();
		btnSaveCreateNextAction = new JButton();
		btnOk = new JButton();
		btnCancel = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Action Details");
		setResizable(false);
		jPanel1.setLayout(new GridBagLayout());

		lblActionType.setText("Action Type :");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(lblActionType, gridBagConstraints);

		// Placeholder list; setActionType swaps in the model's list during init.
		cboActionType.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.ipadx = 5;
		gridBagConstraints.ipady = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(cboActionType, gridBagConstraints);

		lblScheduledDate.setText("Scheduled Date :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(lblScheduledDate, gridBagConstraints);

		scheduledDate.setName("dateDateBean");
		scheduledDate.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				scheduledDatePropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 6;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(scheduledDate, gridBagConstraints);

		lblPriority.setText("Priority : ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(lblPriority, gridBagConstraints);

		cboPriority.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.ipadx = 5;
		gridBagConstraints.ipady = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(cboPriority, gridBagConstraints);

		lblAssignedTo.setText("Assigned To :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(lblAssignedTo, gridBagConstraints);

		txaComments.setColumns(20);
		txaComments.setLineWrap(true);
		txaComments.setRows(5);
		// The text area and its scroll pane are both given a 200 by 94 size so the comments box
		// keeps that footprint.
		txaComments.setMinimumSize(new Dimension(200, 94));
		jScrollPane1.setPreferredSize(new Dimension(200, 94));
		jScrollPane1.setViewportView(txaComments);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.gridheight = 2;
		// Large internal padding and weights of 1.0 let the comments box take most of the panel's
		// spare space.
		gridBagConstraints.ipadx = 143;
		gridBagConstraints.ipady = 73;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 20);
		jPanel1.add(jScrollPane1, gridBagConstraints);

		jLabel5.setText("Comments :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(jLabel5, gridBagConstraints);

		cboAssignedTo.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboAssignedTo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cboAssignedToItemStateChanged(evt);
			}
		});
		cboAssignedTo.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				cboAssignedToPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.2;
		gridBagConstraints.insets = new Insets(5, 5, 0, 0);
		jPanel1.add(cboAssignedTo, gridBagConstraints);

		chkCompleted.setText("Completed");
		// Puts the label text before the box.
		chkCompleted.setHorizontalTextPosition(SwingConstants.LEADING);
		chkCompleted.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				chkCompletedActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		jPanel1.add(chkCompleted, gridBagConstraints);

		// BEFORE_LINE_BEGINS is the same position as BorderLayout.LINE_START.
		getContentPane().add(jPanel1, BorderLayout.BEFORE_LINE_BEGINS);

		btnSaveCreateNextAction.setText("Save / Create Next Action");
		btnSaveCreateNextAction.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnSaveCreateNextActionActionPerformed(evt);
			}
		});
		jPanel2.add(btnSaveCreateNextAction);

		btnOk.setText("Save");
		btnOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnOkActionPerformed(evt);
			}
		});
		jPanel2.add(btnOk);

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		jPanel2.add(btnCancel);

		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		pack();
	}

	private void scheduledDatePropertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Date")) {
		}
	}

	private void cboAssignedToItemStateChanged(ItemEvent evt) {
	}

	private void cboAssignedToPropertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Saving runs first, so if it throws, the flags stay unchanged and the dialog stays open.
	 */
	private void btnOkActionPerformed(ActionEvent evt) {
		handleSaveActionDAO();
		isOk = true;
		nextActionRequired = false;
		dispose();
	}

	/**
	 * Writes nothing to the ActionDAO; the record keeps whatever it held before the dialog opened.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		isOk = false;
		nextActionRequired = false;
		dispose();
	}

	/**
	 * Keeps the next-action button in step with the checkbox as the user toggles it.
	 */
	private void chkCompletedActionPerformed(ActionEvent evt) {
		btnSaveCreateNextAction.setVisible(chkCompleted.isSelected());
	}

	/**
	 * Same as Save, except that it also tells the caller a follow-up action is wanted.
	 */
	private void btnSaveCreateNextActionActionPerformed(ActionEvent evt) {
		handleSaveActionDAO();
		isOk = true;
		nextActionRequired = true;
		dispose();
	}

	/**
	 * Standalone launcher. It switches to the Nimbus look and feel when installed; if it is
	 * absent, the default stays, and any failure is logged without stopping. It then builds the
	 * dialog on the event thread around an opportunity model for a fresh ActionDAO with map id 1.
	 * Closing that window ends the JVM.
	 */
	public static void main(String args[]) {
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			java.util.logging.Logger.getLogger(DlgActionDetails.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (InstantiationException ex) {
			java.util.logging.Logger.getLogger(DlgActionDetails.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (IllegalAccessException ex) {
			java.util.logging.Logger.getLogger(DlgActionDetails.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		} catch (javax.swing.UnsupportedLookAndFeelException ex) {
			java.util.logging.Logger.getLogger(DlgActionDetails.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
		}

		/* Create and display the dialog */
		java.awt.EventQueue.invokeLater(new Runnable() {

			public void run() {
				DlgActionDetails dialog = new DlgActionDetails(new ModelOpportunityActionDetails(new ActionDAO(), 1));
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {

					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
	/**
	 * Replaces the placeholder list and keeps the model so getActionTypeId can read its selection.
	 */
	private void setActionType(){
		actionTypeCBM = model.getActionTypeCBM();
		cboActionType.setModel(actionTypeCBM);
	}
	
	private void setPriority(){
		priorityCBM = model.getPriorityCBM();
		cboPriority.setModel(priorityCBM);		
	}
	
	private void setScheduledDate(){
		scheduledDate.setDate(model.getScheduledDate());
	}

	private void setAssignedTo(){
		assignedToCBM = model.getAssignToCBM();
		cboAssignedTo.setModel(assignedToCBM);
	}
	
	private void setComments(){
		txaComments.setText(model.getActionDAO().getComment());
	}
	
	/**
	 * Copies every form field into the shared ActionDAO and only then calls saveActionDAO, so the
	 * saved record carries the completion status set just before it.
	 */
	private void handleSaveActionDAO(){
		model.getActionDAO().setActionTypeId(getActionTypeId());
		model.getActionDAO().setActionPriorityId(getActionPriorityId());
		model.getActionDAO().setDateScheduled(scheduledDate.getDate());
		model.getActionDAO().setActor(getAssignedToId());
		model.getActionDAO().setComment(txaComments.getText());
		handleCompletedStatus();
		model.saveActionDAO();
	}
	
	/**
	 * An existing completion date is kept, so re-saving a completed action does not move it to
	 * today; only a record without one is stamped now, and unticking clears it.
	 */
	private void handleCompletedStatus(){
		if(chkCompleted.isSelected()){
			if (model.getActionDAO().getDateCompleted() == null){
				model.getActionDAO().setDateCompleted(new Date());				
			}
		} else {
			model.getActionDAO().setDateCompleted(null);
		}
	}
	
	/**
	 * The cast requires the model's action-type list to hold ActionTypeDAO shadows; any other type
	 * throws ClassCastException.
	 */
	private int getActionTypeId(){
		ActionTypeDAO actionTypeDAO = (ActionTypeDAO) actionTypeCBM.getSelectedShadow();
		return actionTypeDAO.getId();
	}
	
	private int getActionPriorityId(){
		ActionPriorityDAO actionPriorityDAO = (ActionPriorityDAO) priorityCBM.getSelectedShadow();
		return actionPriorityDAO.getId();		
	}
	/**
	 * The operator's getCod value is stored as the action's actor.
	 */
	private int getAssignedToId(){
		Operator operator = (Operator)assignedToCBM.getSelectedShadow(); 
		return operator.getCod();
	}

	public boolean isOk() {
		return isOk;
	}
	
	/**
	 * Only ever ticks the box, which starts unticked, so a record with no completion date leaves
	 * it clear.
	 */
	private void setCompleted(){
		if (model.getActionDAO().getDateCompleted() != null){
			chkCompleted.setSelected(true);
		}
	}

	public boolean isNextActionRequired() {
		return nextActionRequired;
	}
}
