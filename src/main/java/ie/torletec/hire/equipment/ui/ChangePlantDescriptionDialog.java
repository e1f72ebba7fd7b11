/*
 * A dialog that collects a date, an existing single item picked by plant code, and a target plant
 * description. It passes each value on to a ProcessChangePlantCode through property-change events.
 * The Change button checks that all three fields are filled, then fires a "ProcessPlantCodeChange"
 * command. The process replies through the Observer callback with a result code, which the dialog
 * turns into a success message and closes, or into an error message and stays open. initComponents
 * must run before init, because init wires and configures the beans that initComponents creates.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.equipment.process.ProcessChangePlantCode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Observable;
import java.util.Observer;
import java.util.TooManyListenersException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class ChangePlantDescriptionDialog extends DCSDialog implements Observer 
{
	/**
	 * Receives every property event this dialog fires, and is the object whose notifications reach
	 * update.
	 */
	private ProcessChangePlantCode
		thisProcessChangePlantCode = new ProcessChangePlantCode();

	/**
	 * In this class the only listener added to this support is the process, so each fired event
	 * carries a value or a command to it.
	 */
	private PropertyChangeSupport thisPropertyChangeSupport = new PropertyChangeSupport(this);

	public static final int 
		SINGLE_MODE		= 0, 
		MULTIPLE_MODE	= 1;

	
	public ChangePlantDescriptionDialog() {
		initComponents();
		init();
	}
	/**
	 * Wires both directions: events flow out to the process, and result codes flow back to update.
	 * Each description field is read-only and attached to its search bean. The date starts at the
	 * operating date. Because the date listener is already added in initComponents, any change
	 * event this setDate raises is also forwarded to the process.
	 */
	public void init(){
		thisPropertyChangeSupport.addPropertyChangeListener(thisProcessChangePlantCode);
		thisProcessChangePlantCode.addObserver(this);
		beanPlantCode.setQueryType(1);
		beanPlantDescription.setEditable(false);
		beanPlantDescription.attachTo(beanPlantCode);
		beanPlantDescription1.setEditable(false);
		beanPlantDescription1.attachTo(beanPlantDescCode);
		beanFromDate.setDate(SystemInfo.getOperatingDate());
	}
	/**
	 * jPanel3 stacks the date in row 0, the plant-code search with its description in row 1, and
	 * the target description search with its description in row 2. The labels sit in their own
	 * column beside jPanel3, and the buttons go in jPanel4 below.
	 */
	private void initComponents(){
		jPanel3 = new JPanel();
		jPanel1 = new JPanel();
		beanPlantCode = new beanPlantSearch();

		beanPlantDescription = new beanDescription();
		jPanel2 = new JPanel();
		beanPlantDescription1 = new beanDescription();
		beanPlantDescCode = new beanPlantDescSearch();
		beanFromDate = new beanDatePicker();
		jPanel4 = new JPanel();
		Run = new JButton();
		jButton2 = new JButton();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Change Plant Code");
		setResizable(false);
		jPanel3.setLayout(new GridBagLayout());

		jPanel1.setLayout(new BorderLayout());

		// The bean's addActionListener can throw TooManyListenersException. Here it is only
		// printed, and construction carries on without that listener.
		try {
                beanPlantCode.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        beanPlantCodeActionPerformed(evt);
                    }
                });
		} catch (TooManyListenersException e) {			
			e.printStackTrace();
		}
		// Any property change on the plant search bean, whatever its name, forwards the current
		// selection.
		beanPlantCode.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
			beanPlantCodePropertyChange(evt);
		}
		});
		jPanel1.add(beanPlantCode, BorderLayout.CENTER);

		beanPlantDescription.setMinimumSize(new Dimension(200, 40));
		beanPlantDescription.setPreferredSize(new Dimension(200, 60));
		jPanel1.add(beanPlantDescription, BorderLayout.SOUTH);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// The 9-pixel bottom inset separates this row from the row beneath it.
		gridBagConstraints.insets = new Insets(0, 0, 9, 0);
		jPanel3.add(jPanel1, gridBagConstraints);

		jPanel2.setLayout(new BorderLayout());

		jPanel2.add(beanPlantDescription1, BorderLayout.SOUTH);

		try {
                beanPlantDescCode.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
			beanPlantDescCodeActionPerformed(evt);
		}
		});
		} catch (TooManyListenersException e) {		
			e.printStackTrace();
		}
		beanPlantDescCode.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
			beanPlantDescCodePropertyChange(evt);
		}
		});
		jPanel2.add(beanPlantDescCode, BorderLayout.NORTH);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		jPanel3.add(jPanel2, gridBagConstraints);

		beanFromDate.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
			beanFromDatePropertyChange(evt);
		}
		});
		// The date picker takes row 0 and is anchored west, so it sits left-aligned above the two
		// search panels.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 9, 0);
		jPanel3.add(beanFromDate, gridBagConstraints);

		Run.setText("Change");
		Run.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
			RunActionPerformed(evt);
		}
		});
		jPanel4.add(Run);

		jButton2.setText("Cancel");
		jButton2.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
			jButton2ActionPerformed(evt);
		}
		});
		jPanel4.add(jButton2);

		jLabel1.setText("Original Single Item");

		jLabel2.setText("Change to This Plant Code");

		jLabel3.setText("Date");

		// The labels' vertical positions come only from the fixed gaps (36, 30 and 87 pixels), not
		// from the rows in jPanel3. Changing the height of those rows does not move the labels.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabel1)
							.addComponent(jLabel2)
							.addComponent(jLabel3))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 216, GroupLayout.PREFERRED_SIZE))
					.addGroup(layout.createSequentialGroup()
						.addGap(117, 117, 117)
						.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(36, 36, 36)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
					.addGroup(layout.createSequentialGroup()
						.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
						.addGap(30, 30, 30)
						.addComponent(jLabel1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jLabel2)
						.addGap(87, 87, 87))
					.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
				.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);
		// Sizes the window to its preferred layout. Since the dialog is not resizable, it keeps
		// that size.
		pack();
	}

	private void beanPlantCodeActionPerformed(ActionEvent evt) {
	}

	private void beanPlantDescCodeActionPerformed(ActionEvent evt) {
	}

	/**
	 * A cleared description is not forwarded, unlike a cleared plant-code selection.
	 */
	private void beanPlantDescCodePropertyChange(PropertyChangeEvent evt) {
		if (beanPlantDescCode.getPlantDesc() == null) return;

		// The old value is null, so PropertyChangeSupport fires even when the description equals
		// the one sent before.
		thisPropertyChangeSupport.firePropertyChange("PlantDesc", null, beanPlantDescCode.getPlantDesc());
		
	}

	/**
	 * Validation reads the beans directly, not the values already forwarded. Only when the date,
	 * item and description are all present is the command "run" sent. The outcome arrives later
	 * through update.
	 */
	private void RunActionPerformed(ActionEvent evt) {
		
		if((beanFromDate.getDate() == null) || (beanPlantCode.getSelectedObject() == null) ||
			(beanPlantDescCode.getPlantDesc() == null)){
				Helper.msgBoxI(this,"Please provide information for all fields","Missing field information.");
		}else{
			thisPropertyChangeSupport.firePropertyChange("ProcessPlantCodeChange",null,"run");		
		}
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void beanPlantCodePropertyChange(PropertyChangeEvent evt) {
		// The selection is cast to SingleItem, so any other object type throws ClassCastException.
		// With a null old value, even a null selection is fired to the process.
		thisPropertyChangeSupport.firePropertyChange("SingleItem",null,(SingleItem)beanPlantCode.getSelectedObject());				
	}

	private void beanFromDatePropertyChange(PropertyChangeEvent evt) {
		// The date is forwarded as-is, which includes null.
		thisPropertyChangeSupport.firePropertyChange("ChangeDate",null,beanFromDate.getDate());				
	}

	/**
	 * Runs the dialog on its own on the event thread and exits the JVM when its window is closed.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
			ChangePlantDescriptionDialog dialog = new ChangePlantDescriptionDialog();
			dialog.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
				System.exit(0);
			}
			});
			dialog.setVisible(true);
		}
		});
	}

	@Override
	public void update(Observable o, Object arg) {
		
		String message = "";
		boolean success = false;
		// result codes reported by ProcessChangePlantCode
		switch((Integer)arg){
			case 0:
				success = true;
				break;
			case 1:
				message = "This Item is currently on Hire you cannot change it.";
				break;
			case 2:
				message = "A Single Item currently exists with this Code.";
				break;
			case 3:
				message = "A Plant Cost row currently exists with this Code.";
				break;
		}
		if(success){
			Helper.msgBoxI(this,"Item successfully changed.","Item Changed.");
			dispose();
		}else{
			Helper.msgBoxE(this,message,"Error Message");
		}
	}
	private JButton Run;
	private beanDatePicker beanFromDate;
	/**
	 * Its selected object is cast to SingleItem when forwarded and checked for null before
	 * running.
	 */
	private beanPlantSearch beanPlantCode;
	private beanPlantDescSearch beanPlantDescCode;
	private beanDescription beanPlantDescription;
	private beanDescription beanPlantDescription1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
}
