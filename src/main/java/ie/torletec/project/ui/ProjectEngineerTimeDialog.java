/*
 * A dialog for entering how many hours an engineer worked on a date. The constructor builds the
 * form, hands the DAO to a new EngineerTimeByDateEditItemDialogModel, fills the engineer combo
 * with workers of role "Engineer", and copies the model's current engineer, date and hours into
 * the inputs. Save copies the three inputs back into the model, asks the model to save through the
 * DAO, then disposes the dialog. Cancel disposes the dialog and leaves the model unchanged.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.employee.data.Worker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ProjectEngineerTimeDialog edits the hours an engineer worked on a given date
 */
public class ProjectEngineerTimeDialog extends DCSDialog
{
	/**
	 * Each dialog owns one model. The model supplies the starting field values and receives the
	 * edited ones on save.
	 */
	EngineerTimeByDateEditItemDialogModel model = new EngineerTimeByDateEditItemDialogModel( );
	
	private beanDatePicker beanDate;
	private JButton btnCancel;
	private JButton btnSave;
	private OmniCombo engineerCombo;
	private JFormattedTextField ftxHoursWorked;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JLabel lblEngineer;
	
	/**
	 * initComponents must run first, because init and assignFieldValues use the fields it creates
	 * and would throw NullPointerException on null fields. The DAO is set on the model before
	 * init, so the model is complete before its values are read into the form.
	 */
	public ProjectEngineerTimeDialog( WsEngineerTimeByDateDAO dao )
	{
		initComponents();
		model.setWsEngineerTimeByDateDAO(dao);
		init();
	}


	private void init()
	{
		// Only workers returned for the role "Engineer" can be picked. The combo shows each
		// worker's "name" property, ordered by DescriptionComparator.
		List<Worker> workerlist = Worker.getWorkersByRole("Engineer");
		engineerCombo.init(Worker.class, new String[] { "name" }, new DescriptionComparator( ), true, workerlist);

		// The dialog is packed again after the combo is filled, so its size fits the loaded list
		// before the values are shown.
		pack();
 		assignFieldValues();
 
	}
	
	/**
	 * This is the model-to-form half of the data flow. handleSave is the reverse half, reading the
	 * same three inputs back in the same order.
	 */
	private void assignFieldValues()
	{
		engineerCombo.setSelectedItem( model.getEngineer() );
		beanDate.setDate( model.getDate() );
		ftxHoursWorked.setValue( model.getHoursWorked() );
	}


	private void initComponents()
	{
		jPanel1 = new JPanel();
		jLabel2 = new JLabel();
		lblEngineer = new JLabel();
		engineerCombo = new OmniCombo<>();
		jLabel3 = new JLabel();
		beanDate = new beanDatePicker();
		// The field uses the format from Helper.getFormatBigDecimal2. handleSave casts the field's
		// value to BigDecimal, so that formatter must produce BigDecimal values.
		ftxHoursWorked = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jPanel2 = new JPanel();
		btnSave = new JButton();
		btnCancel = new JButton();
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Edit Engineer Time");
		// The grid puts labels in column 0 and inputs in column 1. Rows are Engineer at 1, Date at
		// 2 and Hours at 3. Row order comes from gridy, not from the order of the add calls, which
		// is why Hours can be added first.
		jPanel1.setLayout(new GridBagLayout());
		jLabel2.setText("Hours");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(jLabel2, gridBagConstraints);
		lblEngineer.setText("Engineer");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(lblEngineer, gridBagConstraints);
		engineerCombo.setMinimumSize(new Dimension(80, 20));
		engineerCombo.setPreferredSize(new Dimension(80, 20));
		engineerCombo.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				engineerComboPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// Only the combo spans two columns, so it can be wider than the date picker and the hours
		// field below it.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(engineerCombo, gridBagConstraints);
		jLabel3.setText("Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(jLabel3, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(beanDate, gridBagConstraints);
		ftxHoursWorked.setMinimumSize(new Dimension(50, 20));
		ftxHoursWorked.setPreferredSize(new Dimension(50, 20));
		ftxHoursWorked.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxHoursWorkedPropertyChange(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(1, 1, 1, 1);
		jPanel1.add(ftxHoursWorked, gridBagConstraints);
		// The form sits in the centre of the content pane and the button row sits in the south.
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		btnSave.setText("Save");
		btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});
		jPanel2.add(btnSave);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});
		jPanel2.add(btnCancel);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		pack();
	}
	private void btnSaveActionPerformed(ActionEvent evt)
	{
		handleSave( );
	}
	/**
	 * Cancel never calls the model, so nothing is saved.
	 */
	private void btnCancelActionPerformed(ActionEvent evt)
	{
		dispose();
	}
	/**
	 * Every property change on the combo writes its property name to standard output.
	 */
	private void engineerComboPropertyChange(PropertyChangeEvent evt)
	{
		System.out.println( "property change event = " + evt.getPropertyName() );
		if( evt.getPropertyName().equals( "propertyChange" ) )
		{
		}
	}
	private void ftxHoursWorkedPropertyChange(PropertyChangeEvent evt)
	{
		if( evt.getPropertyName().equals( "value" ) )
		{
		}
	}
	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[])
	{
	}


	/**
	 * The model's save is called before dispose. If the save throws, the dispose call is not
	 * reached and the dialog stays open with the user's input.
	 */
	private void handleSave()
	{
		model.setEngineer( (Worker) engineerCombo.getSelectedItem() );
		model.setDate( beanDate.getDate() );
		model.setHoursWorked( (BigDecimal) ftxHoursWorked.getValue() );
		model.saveWsEngineerTimeByDateDAO( );
		
		dispose();
		
	}
	

}
