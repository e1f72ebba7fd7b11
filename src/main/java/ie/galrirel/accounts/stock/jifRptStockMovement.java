/*
 * A dialog collects filters for the stock movement report and runs it through a DCSSwingWorker.
 * The filters are department, department group, a period range, source and destination depots,
 * movement type and, optionally, a pair of stock-freeze snapshots. Each combo's selection handler
 * copies the chosen item into a field. Pressing OK checks the period range, then a Runner pushes
 * the two checkbox states and those fields into the single shared rptStockMovement. On success the
 * PDF preview opens and the report icon panel is enabled; that panel's reportable hands back the
 * same shared report. Both snapshot combos share one label vector and one index-keyed map of
 * StockFreeze beans, which is rebuilt each time the stock freeze checkbox is toggled.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.SuccessListener;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DescriptionComparator;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class jifRptStockMovement extends DCSDialog implements ActionListener 
{
    /**
     * Unique page identifier handed out by getStringKey.
     */
    private static final String 		PAGENAME 		= "ie.galrirel.accounts.stock.jifRptStockMovement";
    
    private Reportable					reportable;
    /**
     * The one report object that every run fills. StockMovementReportable and the success callback
     * both read this field, so the icon panel always exports the most recent run.
     */
    private rptStockMovement            report;		
    private Period						fromPeriod;
    private Period						toPeriod;
    /**
     * The depot, movement type, department and group fields stay null until their combo fires a
     * SELECTED event. They are passed as they stand to the report.
     */
    private Depot						fromDepot;
    private Depot						toDepot;
    private MovementType 				type;
    private Department					department;
    private DepartmentGroup 			group;
    /**
     * Snapshot bounds, resolved from the snapshot combos through the shadow map. They are
     * recomputed whenever the combos are reloaded or their selection changes.
     */
    private ie.galrirel.accounts.stocktake.StockFreeze   stockFreezeStart;
    private ie.galrirel.accounts.stocktake.StockFreeze   stockFreezeEnd;
    /**
     * Maps each snapshot's list position, as an Integer, to its StockFreeze bean. Both snapshot
     * combo models share this map.
     */
    private HashMap   					shadow;
    /**
     * Display labels for the snapshots, kept in the same order as the shadow keys. Both snapshot
     * combo models wrap this one vector, so clearing it empties both.
     */
    private Vector              		data;
    
    private JCheckBox cbxDisplayFreeze;
    private JCheckBox cbxIgnoreItemWhichDontEffectPhyStock;
    private JComboBox comboEndSnapshot;
    private JComboBox comboStartSnapshot;
    private OmniCombo departmentCombo;
    private OmniCombo fromLocation;
    private OmniCombo fromPeriodCombo;
    private OmniCombo groupCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel2;
    private JLabel lblDept;
    private JLabel lblDeptGroup;
    private JLabel lbl_PeriodFinish;
    private JLabel lbl_PeriodStart;
    private OmniCombo movementType;
    private JPanel pnlDisplayFreeze;
    private JPanel pnlFilters;
    private JPanel pnlFreezeMonths;
    private PanelReportIcons reportIcons;
    private OmniCombo toLocation;
    private OmniCombo toPeriodCombo;
    
    public class StockMovementReportable extends AbstractReportable
      {
		/**
		 * Reads the outer report field at call time rather than keeping its own reference, so it
		 * returns whatever report the last run filled.
		 */
		public DCSReportJfree8 getReport()
		  {
			  return report;
		  }
      }
    
    /**
     * String key defined as a unique Page identifier
     */
    public String getStringKey()
      {
    	return PAGENAME;
      }
    
    
    /**
     * Creates new form jifRptStockMovement
     */
    public jifRptStockMovement() 
      {
    	// report variables
    	this.reportable = new StockMovementReportable();
    	// Created once and reused by every run, which is what lets the icon panel reach the last
    	// result through StockMovementReportable.
    	this.report = new rptStockMovement();
        this.fromPeriod = null;
        this.toPeriod = null;
        this.fromDepot = null;
        this.toDepot = null;
        this.type = null ;
        this.department = null;
        this.group = null;
        this.shadow = new HashMap();
        this.data = new Vector();
        
        
        // build ui
        initComponents();
        
        // initiate controls
        setActions(new Action[]{OK_ACTION, CLOSE_ACTION});
        // Sends the OK and Close commands registered just above to actionPerformed at the end of
        // the class.
        addActionListener(this);
        
        // Each filter combo lists its beans in comparator order, with setNullText labelling the
        // empty choice as All. Depots are ordered by DepotCodComparator and the others by
        // description.
        departmentCombo.init(Department.class, new String[]{"descr"}, new DescriptionComparator(), true);
        departmentCombo.setNullText("All");
    	
    	groupCombo.init(DepartmentGroup.class, new String[]{"descr"}, new DescriptionComparator(), true);
    	groupCombo.setNullText("All");
    	
    	// Both period combos list the same periods, but each model is given its own Vector copy.
    	// Their shadow maps stay empty because the selected string itself is parsed into a Period.
    	List periods = Period.getUniquePeriods("sledger");
        DCSComboBoxModel start = new DCSComboBoxModel(new Vector(periods), new HashMap());
        DCSComboBoxModel end = new DCSComboBoxModel(new Vector(periods), new HashMap());
    	fromPeriodCombo.setModel(start);
    	toPeriodCombo.setModel(end);
        
    	fromLocation.init(Depot.class, new String[]{"descr"}, new DepotCodComparator(), true);
    	fromLocation.setNullText("All");
    	
    	toLocation.init(Depot.class, new String[]{"descr"}, new DepotCodComparator(), true);
    	toLocation.setNullText("All");
    	
    	movementType.init(MovementType.class, new String[]{"desc"}, new DescriptionComparator(), true);
    	movementType.setNullText("All");
    	
    	// Seeds the two period fields from the combos' current selections, so OK can be pressed
    	// before any period is changed.
    	toPeriod = new Period((String)fromPeriodCombo.getSelectedItem());        
        fromPeriod = new Period((String)toPeriodCombo.getSelectedItem());
        
        // init icon panel
        this.reportIcons.setReportSource(new StockMovementReportable());
        // The icon panel stays disabled until a run succeeds, when runReport's success callback
        // enables it.
        this.reportIcons.setEnabled(false);
        toPeriod = new Period((String)fromPeriodCombo.getSelectedItem());        
        fromPeriod = new Period((String)toPeriodCombo.getSelectedItem());
        
        // Build the Specific StockFreeze Panel
        setupFreezePanels();
        
        // initiate DCSDialog
        this.setSize(400, 300);
        // The minimum size is copied from the fixed 400 by 300 size, so the dialog cannot be
        // shrunk below it.
        this.setMinimumSize(this.getSize());
      }
    
    
    /**
	 * Sets additional panels to visible 
	 */
	private void setupFreezePanels() 
	{
		// set the specific month panels visible if the "override" checkbox is selected
		pnlFreezeMonths.setVisible(this.cbxDisplayFreeze.isSelected());	
		// Reloads the snapshots from the store on every call. Each call replaces both combo models
		// and recomputes stockFreezeStart and stockFreezeEnd from them.
		initialiseSnapshotCombos();
		// Resizes the dialog to fit, now that the snapshot panel has been shown or hidden.
		pack();
	}

	
	/**
	 * Load the combos with all StockFreeze's (pre-adjustments)
	 */
	private void initialiseSnapshotCombos() 
	{
		// start from empty containers so repeated loads don't duplicate entries
		this.data.clear();
		this.shadow.clear();
		// populate vectors from result set
		interateStockFreezeHeaders(new Vector(ie.galrirel.accounts.stocktake.StockFreeze.listAllNonAdjustmentStockFreezes()));
		// bind result set to datamodel
		this.comboStartSnapshot.setModel(new DCSComboBoxModel(this.data, this.shadow));
		this.comboEndSnapshot.setModel(new DCSComboBoxModel(this.data, this.shadow));
		// set the beans
		this.stockFreezeStart = getStockFreezeFromComboBox(this.comboStartSnapshot);
		this.stockFreezeEnd = getStockFreezeFromComboBox(this.comboEndSnapshot);
	}
	
	
	/**
	 * Iterate the header nodes to populate the vector data objects
	 * @param vector Vector to iterate
	 */
	private void interateStockFreezeHeaders(Vector vector)
	{
		// Both snapshot combos are filled from the same list, so an empty list leaves both
		// combos empty.
		if (vector.size() == 0) return;

        // index counts from 0 in step with the iterator. This gives each bean the same position
        // that its label takes in data.
        Iterator iter = vector.iterator();
        int index = 0;
        
        while (iter.hasNext())
        {
            populateDataAndShadowValues((ie.galrirel.accounts.stocktake.StockFreeze)iter.next(), index);
            index++;
        }
	}
	
	
	/**
     * Populates the containers for use in JComboBox Model
     * @param stockFreeze StockFreeze bean containing the line of info
     * @param index Index number of the bean iterated
     */
    private void populateDataAndShadowValues(final ie.galrirel.accounts.stocktake.StockFreeze stockFreeze, final int index)
    {
		// Each label takes the form yyyy-MM -- hh:mm, with " - EOM " appended when isEom is true.
		// For example, an end-of-month freeze stamped 10:30 ends in "-- 10:30 - EOM ".
		String yearMonth = getYearMonthFromDate(stockFreeze.getSalesPeriod());
		String hourMinute = getHourMinuteFromDate(stockFreeze.getTimestamp());
		data.add(yearMonth +" -- "+ hourMinute + (stockFreeze.isEom() ? " - EOM " : ""));
		// The key is the index the label occupies in data, so the entry at position i in the combo
		// resolves to shadow key i. Keys are Integer objects, so lookups must use Integer too.
		this.shadow.put(new Integer(index), stockFreeze);
    }
    
    
    /**
     * Return the Year-Month deriving from a java.util.Date object
     * @param salesPeriod java.util.Date 
     * @return String formatted as yyyy-MM
     */
    private String getYearMonthFromDate(final Date salesPeriod)
    {
    	// A new formatter is built on each call. SimpleDateFormat holds mutable state and is not
    	// thread-safe, so a shared instance would need care.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
    	return format.format(salesPeriod).toString();
    }
    
    
    private String getHourMinuteFromDate(final Date timestamp)
    {
    	SimpleDateFormat format = new SimpleDateFormat("hh:mm");
    	return format.format(timestamp).toString();
    }
    
    
	/**
	 * Set the state of the standard month combos (disable) 
	 */
	private void setStatusOnStandardMonthCombos() 
	{
		// While snapshots are in use the period combos are disabled: the report bounds the
		// movements by the snapshots chosen.
		fromPeriodCombo.setEnabled(!this.cbxDisplayFreeze.isSelected());
		toPeriodCombo.setEnabled(!this.cbxDisplayFreeze.isSelected());
	}

    
    
    /**
     * Menu name for inclusion in the GUI
     */
    public String getMenuName()
      {
    	return "Report Stock Movements";
      }
    

    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out the report icons at the top and the GridBag filter grid beneath them. Labels
        // sit right-aligned in column 0 and combos left-aligned in column 1. The rows run
        // department, group, from period, to period, from location, to location, movement type.
        // The checkbox panel follows, with the snapshot panel under it.
        reportIcons = new PanelReportIcons();
        jPanel2 = new JPanel();
        pnlFilters = new JPanel();
        lblDept = new JLabel();
        lbl_PeriodStart = new JLabel();
        lbl_PeriodFinish = new JLabel();
        lblDeptGroup = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        fromLocation = new OmniCombo<Depot>();
        toLocation = new OmniCombo<Depot>();
        movementType = new OmniCombo<MovementType>();
        fromPeriodCombo = new OmniCombo<String>();
        departmentCombo = new OmniCombo<Department>();
        toPeriodCombo = new OmniCombo<String>();
        groupCombo = new OmniCombo<DepartmentGroup>();
        pnlDisplayFreeze = new JPanel();
        cbxIgnoreItemWhichDontEffectPhyStock = new JCheckBox();
        cbxDisplayFreeze = new JCheckBox();
        pnlFreezeMonths = new JPanel();
        jLabel4 = new JLabel();
        comboStartSnapshot = new JComboBox<String>();
        jLabel5 = new JLabel();
        comboEndSnapshot = new JComboBox<String>();

        setTitle("Stock Movement Report");
        getContentPane().add(reportIcons, BorderLayout.NORTH);

        jPanel2.setLayout(new BorderLayout());

        pnlFilters.setLayout(new GridBagLayout());

        lblDept.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDept.setText("Department:");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(lblDept, gridBagConstraints1);

        lbl_PeriodStart.setText("From period:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(lbl_PeriodStart, gridBagConstraints1);

        lbl_PeriodFinish.setText("To period:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(lbl_PeriodFinish, gridBagConstraints1);

        lblDeptGroup.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDeptGroup.setText("Department group:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(lblDeptGroup, gridBagConstraints1);

        jLabel1.setText("From location:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(jLabel1, gridBagConstraints1);

        jLabel2.setText("To location:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(jLabel2, gridBagConstraints1);

        jLabel3.setText("Movement type:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        // The last row gets an extra bottom inset of 5, which separates the grid from the checkbox
        // panel. The movement type combo repeats it.
        gridBagConstraints1.insets = new Insets(1, 1, 5, 1);
        pnlFilters.add(jLabel3, gridBagConstraints1);

        // Each combo's listener forwards to a handler that copies the selected item into its
        // filter field.
        fromLocation.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                fromLocationItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(fromLocation, gridBagConstraints1);

        toLocation.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                toLocationItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(toLocation, gridBagConstraints1);

        movementType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                movementTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 5, 1);
        pnlFilters.add(movementType, gridBagConstraints1);

        fromPeriodCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                fromPeriodComboItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(fromPeriodCombo, gridBagConstraints1);

        departmentCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                departmentComboItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(departmentCombo, gridBagConstraints1);

        toPeriodCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                toPeriodComboItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(toPeriodCombo, gridBagConstraints1);

        groupCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                groupComboItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        pnlFilters.add(groupCombo, gridBagConstraints1);

        jPanel2.add(pnlFilters, BorderLayout.NORTH);

        pnlDisplayFreeze.setLayout(new BorderLayout());

        // Starts selected, so by default the report is asked to exclude items that don't affect
        // physical stock. Runner reads the state only when the report runs.
        cbxIgnoreItemWhichDontEffectPhyStock.setSelected(true);
        cbxIgnoreItemWhichDontEffectPhyStock.setText("Exclude Items Which Dont Effect Physical Stock");
        cbxIgnoreItemWhichDontEffectPhyStock.setHorizontalAlignment(SwingConstants.CENTER);
        cbxIgnoreItemWhichDontEffectPhyStock.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbxIgnoreItemWhichDontEffectPhyStockActionPerformed(evt);
            }
        });

        pnlDisplayFreeze.add(cbxIgnoreItemWhichDontEffectPhyStock, BorderLayout.PAGE_START);

        cbxDisplayFreeze.setHorizontalAlignment(SwingConstants.CENTER);
        cbxDisplayFreeze.setLabel("Display Stock Freeze");
        // Toggling shows or hides the snapshot panel, reloads the snapshots and flips the enabled
        // state of the period combos.
        cbxDisplayFreeze.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbxDisplayFreezeActionPerformed(evt);
            }
        });

        pnlDisplayFreeze.add(cbxDisplayFreeze, BorderLayout.CENTER);

        pnlFreezeMonths.setLayout(new GridBagLayout());

        jLabel4.setText("Start Snapshot");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        pnlFreezeMonths.add(jLabel4, gridBagConstraints1);

        // The snapshot combos use action events rather than item events, and each event re-reads
        // the chosen bean from the shadow map.
        comboStartSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboStartSnapshotActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 4, 0, 4);
        pnlFreezeMonths.add(comboStartSnapshot, gridBagConstraints1);

        jLabel5.setText("End Snapshot");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
        pnlFreezeMonths.add(jLabel5, gridBagConstraints1);

        comboEndSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboEndSnapshotActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 4, 0, 4);
        pnlFreezeMonths.add(comboEndSnapshot, gridBagConstraints1);

        // Placed south of the checkboxes; setupFreezePanels controls its visibility from
        // cbxDisplayFreeze.
        pnlDisplayFreeze.add(pnlFreezeMonths, BorderLayout.SOUTH);

        jPanel2.add(pnlDisplayFreeze, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

	
	
    private void movementTypeItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_movementTypeItemStateChanged
        // Only SELECTED is handled. Swing also fires DESELECTED for the outgoing item, and
        // handling that would overwrite the field with the old choice. The other item handlers
        // below follow the same rule.
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            type = (MovementType)evt.getItem();
        }
    }//GEN-LAST:event_movementTypeItemStateChanged

    private void toLocationItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_toLocationItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            toDepot = (Depot)evt.getItem();
        }
    }//GEN-LAST:event_toLocationItemStateChanged

    private void fromLocationItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_fromLocationItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            fromDepot = (Depot)evt.getItem();
        }
    }//GEN-LAST:event_fromLocationItemStateChanged

    private void toPeriodComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_toPeriodComboItemStateChanged
        if(evt.getStateChange() == (ItemEvent.SELECTED))
        {
            // A new Period is parsed from the selected string on each change, and the from-period
            // handler does the same.
            toPeriod = new Period((String) evt.getItem());
        }
    }//GEN-LAST:event_toPeriodComboItemStateChanged

    private void fromPeriodComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_fromPeriodComboItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            fromPeriod = new Period((String)evt.getItem());
        }
    }//GEN-LAST:event_fromPeriodComboItemStateChanged

    private void groupComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_groupComboItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            group = (DepartmentGroup)evt.getItem();
        }
    }//GEN-LAST:event_groupComboItemStateChanged

    private void departmentComboItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_departmentComboItemStateChanged
        if(evt.getStateChange() == ItemEvent.SELECTED)
        {
            department = (Department)evt.getItem();
        }
    }//GEN-LAST:event_departmentComboItemStateChanged

    
    private void comboStartSnapshotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboStartSnapshotActionPerformed
    	// Re-resolved through the shared shadow map on each action, so the field follows the
    	// combo's current selection.
    	this.stockFreezeStart = getStockFreezeFromComboBox(this.comboStartSnapshot);
    }//GEN-LAST:event_comboStartSnapshotActionPerformed

    private void comboEndSnapshotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_comboEndSnapshotActionPerformed
    	this.stockFreezeEnd = getStockFreezeFromComboBox(this.comboEndSnapshot);
    }//GEN-LAST:event_comboEndSnapshotActionPerformed

    private void cbxDisplayFreezeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbxDisplayFreezeActionPerformed
    	// Both calls run after the checkbox has changed state, so both read its new value.
    	setupFreezePanels();
    	setStatusOnStandardMonthCombos();
    }//GEN-LAST:event_cbxDisplayFreezeActionPerformed

    private void cbxIgnoreItemWhichDontEffectPhyStockActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbxIgnoreItemWhichDontEffectPhyStockActionPerformed
      
    }//GEN-LAST:event_cbxIgnoreItemWhichDontEffectPhyStockActionPerformed

    /**
     * Get a bean from a combo box with a DCSModel 
     * @param combo JComboBox with a DCSComboBoxModel
     * @return Object referenced from the shadow collection
     */
    private ie.galrirel.accounts.stocktake.StockFreeze getStockFreezeFromComboBox(JComboBox combo)
    {
		// Works only when the combo's model is a DCSComboBoxModel, as initialiseSnapshotCombos
		// sets up for both snapshot combos.
		DCSComboBoxModel model = (DCSComboBoxModel)combo.getModel();
		return (ie.galrirel.accounts.stocktake.StockFreeze)model.getSelectedShadow();
    }
    
    private rptStockMovement prepareReport()
    {
    rptStockMovement rpt = new rptStockMovement();
          rpt.report(this.fromPeriod, 
        		   this.toPeriod, 
			       this.department, 
			       this.group, 
			       this.fromDepot, 
			       this.toDepot, 
			       this.type, 
			       this.stockFreezeStart, 
			       this.stockFreezeEnd);
        return rpt;
    }
    
    
    
    /**
     * The worker shows an indeterminate progress note while nonGui fills the shared report.
     */
    private class Runner extends DCSSwingWorker
    {
		public Runner()
		{
		   super(true);
		   setIndeterminate(true);
		   setNote("Running Stock Movements report...");
		}

		
		public Void nonGui()
		{
		   // The checkbox flags are pushed onto the shared report before report() is called, so
		   // this run uses their current state.
		   report.setDisplayStockFreeze(cbxDisplayFreeze.isSelected());
		   report.setExcludeItemsWithNoEffectOnPhysicalStock(cbxIgnoreItemWhichDontEffectPhyStock.isSelected());
	       // Uses the filter fields as they stand when the worker runs. The snapshot beans are
	       // passed even when the stock freeze display is off.
	       report.report(fromPeriod, toPeriod, department, group, fromDepot, toDepot, type, stockFreezeStart, stockFreezeEnd);
		   return null;
		}
    }

    
    private void runReport()
    {
    	// A new worker is made for each OK press, but every worker fills the same report field.
    	Runner runner = new Runner();
		// The listener is attached before go(), so it is in place by the time the worker reports
		// success.
		runner.addPropertyChangeListener(new SuccessListener()
		{
		  public void success()
		  {
			// The preview and the enabling of the icons happen only on success. Without success
			// the icons keep their previous state.
			report.previewPDF();
			reportIcons.setEnabled(true);
		  }
		});
		runner.go();	
    }
    
    
    
    private boolean isReadyToReport()
    {
        Date from = fromPeriod.getDate();
        Date to = toPeriod.getDate();
        // A from period later than the to period makes compareTo return more than 0, which throws.
        // Equal periods give 0 and pass, so a report over a single period is allowed.
        if(fromPeriod == null || toPeriod == null || from.compareTo(to) > 0)
          {
            throw new ApplicationException("Please ensure you have entered valid from and to periods!");
          } 
        else
          {
        	// Never returns false. A failed check surfaces as the ApplicationException instead,
        	// which propagates out of actionPerformed.
        	return true;
          }
    }
    

	public void actionPerformed(ActionEvent event) 
    {
        // Commands come from the OK and Close actions registered in the constructor. Any other
        // command does nothing.
        if (event.getActionCommand() == "Close")
        {
            setVisible(false);
        } 
        else if (event.getActionCommand() == "OK") 
        {
        	// The period check runs even while the stock freeze display is on and the period
        	// combos are disabled.
        	if(isReadyToReport())
        	{
        		runReport();
        	}
        }
    }
	
}
