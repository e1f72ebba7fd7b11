/*
 * Collects filter choices for a disposals or year-of-purchase enquiry and writes them into one
 * DisposalEnquiry, which getEnquiryProcess creates lazily using the yop flag given at
 * construction. Most controls push their value into that process as soon as they change, through
 * listeners wired in initComponents. prepareProcess then writes the costed choice and the current
 * from and to periods again on demand. The yop flag picks the enquiry name, whether the
 * year-of-purchase row is shown, and the mode passed to DisposalEnquiry.
 */
package ie.torletec.hire.disposal.ui;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.disposal.process.DisposalEnquiry;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class DisposalPanel extends JPanel implements IEnquiry {

	private static final Logger log = Logger.getLogger(DisposalPanel.class);
	/**
	 * Created on the first call to getEnquiryProcess and reused afterwards, so every listener and
	 * prepareProcess write into the same process object.
	 */
	private DisposalEnquiry enquiry = null;
	/**
	 * Selects between disposals and year-of-purchase mode; read by getEnquiryName, by the year
	 * row's visibility and when the enquiry is first created.
	 */
	private boolean yop = false;
	private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private JComboBox cboCosted;
    private JComboBox cboType;
    private beanDatePicker from;
    private JComboBox fromPeriod;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JLabel lblType;
    private JLabel lblType1;
    private beanDatePicker to;
    private JComboBox toPeriod;
    private FocusFormattedTextField yearOfPurchase;
    private JPanel yopPanel;

    
	/**
	 * Default disposals mode: yop stays false, so the year-of-purchase row is hidden and the
	 * enquiry is created with false.
	 */
	public DisposalPanel() {
		initComponents();
		this.init();
		yopPanel.setVisible(false);
	}
	
	/**
	 * yop is assigned before initComponents and init, so any enquiry created by a listener firing
	 * during setup already gets the right mode.
	 */
	public DisposalPanel(boolean yop) {
		this.yop = yop;
		initComponents();
		this.init();
		yopPanel.setVisible(yop);
	}
	
	/**
	 * Fills both period lists from one period query and builds the type list; it must run after
	 * initComponents, which creates the combo boxes it configures.
	 */
	private void init() {
		List periods = Period.getUniquePeriods("sledger",null, Period.DESCENDING);
		// Each model gets its own Vector, because a DefaultComboBoxModel keeps the selected item
		// itself and uses the Vector it is given as its storage, so one shared model would tie the
		// from and to selections together.
		ComboBoxModel cbm = new DefaultComboBoxModel(new Vector(periods));
		ComboBoxModel cbm2 = new DefaultComboBoxModel(new Vector(periods));
		
		this.fromPeriod.setModel(cbm);
		
		// Selects the first period of the DESCENDING list; with no periods, setSelectedIndex(0)
		// throws IllegalArgumentException because index 0 is out of range.
		this.fromPeriod.setSelectedIndex(0);
		toPeriod.setModel(cbm2);
		toPeriod.setSelectedIndex(0);
		
		Vector v = new Vector();
		// The null first entry stands for no type filter; cboTypeItemStateChanged turns choosing
		// it into a null Type.
		v.add(null);
		v.add(PlantItemType.SINGLE);
		v.add(PlantItemType.MULTIPLE);
		DefaultComboBoxModel modelType = new DefaultComboBoxModel(v);
		cboType.setModel(modelType);
		cboType.setRenderer(new BeanComboRenderer(PlantItemType.class, "description", "Select All" ));
		
	}
	
	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#getEnquiryName()
	 */
	@Override
	public String getEnquiryName() {
		if(!yop){
			return "Disposals";
		}
		return "Year of Purchase";
	}

	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#getReport()
	 */
	@Override
	public DCSReportJfree8 getReport() {
		return null;
	}

	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#handleMultiDocuments(int, int[])
	 */
	@Override
	public void handleMultiDocuments(int mode, int[] selection) {

	}

	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#getEnquiryProcess()
	 */
	@Override
	public AbstractEnquiryProcess getEnquiryProcess() {
		// Lazy creation reads yop only on the first call; every later call returns the same
		// DisposalEnquiry.
		if(enquiry == null){
			enquiry = new DisposalEnquiry(yop);
		}
		return enquiry;
	}

	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#getGUI()
	 */
	@Override
	public JComponent getGUI() {
		return this;
	}

	/**
	 * @see ie.galrirel.accounts.common.IEnquiry#prepareProcess()
	 */
	@Override
	public void prepareProcess() {
		// Index 1 "Costed" maps to costed=0 and index 2 "Uncosted" to costed=1. "Select Both"
		// clears the value, so a value set on an earlier run does not stay on the process.
		if(cboCosted.getSelectedIndex() == 1){
			// cboCosted's own item listener does nothing, so this method is the only place the
			// costed value reaches the process.
			getEnquiryProcess().setInt("costed", 0);
		}else if(cboCosted.getSelectedIndex() == 2){
			getEnquiryProcess().setInt("costed", 1);
		}else{
			getEnquiryProcess().setObject("costed", null);
		}
		// Item listeners only report changes, so reading the current selections here also covers
		// the periods chosen in init without any user change; an empty list gives a null Period.
		Period from = (Period)fromPeriod.getSelectedItem();
		getEnquiryProcess().setObject("From period", from);
		Period to = (Period)toPeriod.getSelectedItem();
		getEnquiryProcess().setObject("To period", to);
	}
	
	/** Builds the form's components and layout.
     */
    private void initComponents() {
        // Lays out the filter row at the top, the date and period boxes stacked in the centre, and
        // the year-of-purchase row at the bottom; each anonymous listener only forwards to a
        // handler method further down.
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel3 = new JPanel();
        lblType = new JLabel();
        cboType = new JComboBox<>();
        lblType1 = new JLabel();
        cboCosted = new JComboBox<>();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        from = new beanDatePicker();
        to = new beanDatePicker();
        jPanel2 = new JPanel();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        JLabel lblPeriodFrom = new JLabel();
        JLabel lblPeriodFrom1 = new JLabel();
        toPeriod = new JComboBox<>();
        fromPeriod = new JComboBox<>();
        yopPanel = new JPanel();
        jLabel3 = new JLabel();
        // The formatter from Helper.getFormatNumber decides the type of the field's value, and the
        // year listener below casts that value to Integer.
        yearOfPurchase = new FocusFormattedTextField(Helper.getFormatNumber());

        setLayout(new BorderLayout());

        jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblType.setText("Item Type");
        jPanel3.add(lblType);

        cboType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboTypeItemStateChanged(evt);
            }
        });
        jPanel3.add(cboType);

        lblType1.setText("Costed");
        jPanel3.add(lblType1);

        // This index order fixes the mapping in prepareProcess: 0 is Select Both, 1 Costed, 2
        // Uncosted.
        cboCosted.setModel(new DefaultComboBoxModel<>(new String[] { "Select Both", "Costed", "Uncosted" }));
        cboCosted.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboCostedItemStateChanged(evt);
            }
        });
        jPanel3.add(cboCosted);

        add(jPanel3, BorderLayout.NORTH);

        // GridLayout(0, 1) gives one column with as many rows as panels are added, so the dates
        // box sits above the period box.
        jPanel4.setLayout(new GridLayout(0, 1));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Select Dates"));
        jPanel1.setLayout(new GridBagLayout());

        jLabel1.setText("From date");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Rows 4 and 5 only order the two label and picker pairs; GridBagLayout gives unused row
        // numbers no height.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setText("To date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(jLabel2, gridBagConstraints);

        from.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                fromPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(from, gridBagConstraints);

        to.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                toPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(to, gridBagConstraints);

        jPanel4.add(jPanel1);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Select Period"));
        jPanel2.setLayout(new GridBagLayout());

        // Both radio buttons share buttonGroup2, so selecting one deselects the other.
        buttonGroup2.add(jRadioButton1);
        // Sales is selected before its listener is attached, so this starting choice writes
        // nothing to the process; "sales" and "nominal" are set only once the user switches.
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Sales");
        jRadioButton1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton1.setMargin(new Insets(0, 0, 0, 0));
        // Each radio listener writes true under its key when selected and null when deselected, so
        // after picking Nominal the process holds nominal=true and sales=null.
        jRadioButton1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jRadioButton1ItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(jRadioButton1, gridBagConstraints);

        buttonGroup2.add(jRadioButton2);
        jRadioButton2.setText("Nominal");
        jRadioButton2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioButton2.setMargin(new Insets(0, 0, 0, 0));
        jRadioButton2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jRadioButton2ItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(jRadioButton2, gridBagConstraints);

        lblPeriodFrom.setText("From period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(lblPeriodFrom, gridBagConstraints);

        lblPeriodFrom1.setText("To period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(lblPeriodFrom1, gridBagConstraints);

        toPeriod.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                toPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(toPeriod, gridBagConstraints);

        fromPeriod.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                fromPeriodItemStateChanged(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel2.add(fromPeriod, gridBagConstraints);

        jPanel4.add(jPanel2);

        add(jPanel4, BorderLayout.CENTER);

        yopPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("Year of Purchase:");
        yopPanel.add(jLabel3);

        yearOfPurchase.setColumns(5);
        yearOfPurchase.setHorizontalAlignment(JTextField.RIGHT);
        yearOfPurchase.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                yearOfPurchasePropertyChange(evt);
            }
        });
        yopPanel.add(yearOfPurchase);

        // PAGE_END puts the year row at the bottom; the constructors decide whether it is visible.
        add(yopPanel, BorderLayout.PAGE_END);
    }

	private void jRadioButton2ItemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED){
			getEnquiryProcess().setObject("nominal", true);
		} else{
			getEnquiryProcess().setObject("nominal", null);
		}
	}                                              

	private void jRadioButton1ItemStateChanged(ItemEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED){
			getEnquiryProcess().setObject("sales", true);
		} else{
			getEnquiryProcess().setObject("sales", null);
		}
	}                                              

	private void cboCostedItemStateChanged(ItemEvent evt) {
		
	}

	private void toPropertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if(name.equals("Date")){
			// The new value is cast to java.util.Date and copied into a java.sql.Date with the
			// same millisecond time; a null new value would throw NullPointerException here.
			getEnquiryProcess().setDate("To date", new java.sql.Date(((java.util.Date)evt.getNewValue()).getTime()));
		}
	}

	private void fromPropertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if(name.equals("Date")){
			// Same conversion as toPropertyChange, stored under "From date"; the picker's other
			// property changes are ignored.
			getEnquiryProcess().setDate("From date", new java.sql.Date(((java.util.Date)evt.getNewValue()).getTime()));
		}
	}                                                              

	private void cboTypeItemStateChanged(ItemEvent evt) {
		// Deselect events are ignored unless nothing is left selected. Choosing the null
		// "Select All" entry passes null as the Type, which clears the filter.
		if(evt.getStateChange() == ItemEvent.SELECTED){
			getEnquiryProcess().setObject("Type", evt.getItem());
		}else if(cboType.getSelectedItem() == null){
			getEnquiryProcess().setObject("Type", null);
		}
	}

	private void toPeriodItemStateChanged(ItemEvent evt) {
		// The DESELECTED event for the old period is ignored, since the SELECTED event for the new
		// period follows and overwrites the key.
		if(evt.getStateChange() == ItemEvent.SELECTED){
			Period p = (Period)evt.getItem();
			getEnquiryProcess().setObject("To period", p);
		}
	}

	private void fromPeriodItemStateChanged(ItemEvent evt) {
		// Same rule as toPeriodItemStateChanged, writing "From period".
		if(evt.getStateChange() == ItemEvent.SELECTED){
			Period p = (Period)evt.getItem();
			getEnquiryProcess().setObject("From period", p);
		}
	}

	private void yearOfPurchasePropertyChange(PropertyChangeEvent evt) {
		// JFormattedTextField fires "value" when its value is set or an edit is committed; the
		// cast needs the formatter to produce Integer or null, and any other Number type throws
		// ClassCastException.
		if(evt.getPropertyName().equals("value")){
			Integer year = (Integer)evt.getNewValue();
			log.info(year);
			getEnquiryProcess().setObject("yop", year);
		}		
	}                                                     
	
}
