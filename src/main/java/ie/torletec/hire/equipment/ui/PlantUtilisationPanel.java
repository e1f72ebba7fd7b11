/*
 * Builds a Swing filter form for a plant utilisation enquiry and feeds each choice to a
 * PlantUtilisationEnquiry as named values, such as "Register", "Location", "From period", "Group"
 * and "Code". The constructor first builds the widgets and attaches their listeners, then loads
 * the combo models and initial selections. Each listener reaches the enquiry through
 * getEnquiryProcess, which creates it on first use. Two radio buttons switch between a period
 * range and a date range: each enables one pair of inputs, disables the other and clears the other
 * pair's values in the enquiry. The sold-items and per-day-detail checkboxes also call prepare on
 * the enquiry after storing their flag.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.PointOfHireUI.ComboHireDept;
import ie.galrirel.PointOfHireUI.ComboHireDeptGroup;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.BeanComboRenderer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.PlantItemType;
import ie.torletec.hire.equipment.process.PlantUtilisationEnquiry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Implements IEnquiry so a host can ask for the enquiry's title, its process object and the
 * component to show; getGUI hands back the panel itself.
 */
public class PlantUtilisationPanel extends JPanel implements IEnquiry
{
    /**
     * Created lazily by getEnquiryProcess; the handlers read it through that getter rather than
     * this field, so they never see it as null.
     */
    private PlantUtilisationEnquiry enquiry = null;

    /**
     * Holds the asset register model from AssetRegister.getCBM; it is set as the register combo's
     * model in init.
     */
    private DCSComboBoxModel thisAssetRegCBM;

    /**
     * Set by handleByDate: true while the date pickers are enabled and the period combos disabled.
     */
    private boolean byDate = false;

    private beanDescription beanDescription;

    private beanPlantDescSearch beanPlantDesc;

    private ButtonGroup buttonGroup1;

    private ButtonGroup buttonGroup2;

    private JComboBox cboAssetRegister;

    private ComboHireDept cboHireDept;

    private ComboHireDeptGroup cboHireDeptGroup;

    private JComboBox cboType;

    private JCheckBox cbxDetailPerDayStatus;

    private JCheckBox cbxDoNotShowSold;

    private JCheckBox cbxIncludeZeroActivity;

    private beanDatePicker from;

    private JComboBox fromPeriod;

    private JLabel jLabel1;

    private JLabel jLabel2;

    private JLabel lblCode;

    private JLabel lblGroup;

    private JLabel lblLocation;

    private JLabel lblReg;

    private JLabel lblSubGroup;

    private JLabel lblType;

    private OmniCombo location;

    private JRadioButton rdoByDate;

    private JRadioButton rdoByPeriod;

    private beanDatePicker to;

    private JComboBox toPeriod;

    /**
     * initComponents must run first, because init sets models and selections on combos that it
     * creates. Listeners are already attached when init runs, so init's selections can fire
     * handlers that push starting values into the enquiry.
     */
    public PlantUtilisationPanel()
    {
        super();
        initComponents();
        init();
    }

    private void init()
    {
        // Asset register CBM
        thisAssetRegCBM = AssetRegister.getCBM();
        cboAssetRegister.setModel(thisAssetRegCBM);

        // The current period comes from the parameters record found here, and both period lists
        // end at it.
        Dparams myParams = Dparams.findbyPK(null);

        // Period from
        Period from = myParams.getPeriod_().addMonths(-36);
        Period to = myParams.getPeriod_();

        // Each combo gets its own model. A Swing ComboBoxModel holds the selected item, so a
        // shared model would force both combos to show the same period.
        ComboBoxModel builtCombo = Period.modelGetReverseCBM(from, to);
        // allow toggling of date range
        ( (DefaultComboBoxModel) builtCombo).insertElementAt(null, 0);
        fromPeriod.setModel(builtCombo);
        fromPeriod.setSelectedIndex(0);

        // Period to
        ComboBoxModel builtCombo2 = Period.modelGetReverseCBM(from, to);
        // allow toggling of date range
        ( (DefaultComboBoxModel) builtCombo2).insertElementAt(null, 0);
        toPeriod.setModel(builtCombo2);
        toPeriod.setSelectedIndex(0);

        // Hire Dept
        cboHireDept.setSelectedIndex(0);

        // Hire Dept Group
        cboHireDeptActionPerformed(null);
        cboHireDeptGroup.setSelectedIndex(0);

        // Type
        Vector v = new Vector();
        v.add(null);
        v.add(PlantItemType.SINGLE);
        v.add(PlantItemType.MULTIPLE);

        DefaultComboBoxModel modelType = new DefaultComboBoxModel(v);
        cboType.setModel(modelType);
        cboType.setRenderer(new BeanComboRenderer(PlantItemType.class, "description", "Select All"));

        // Location
        location.init(Depot.class, new String[]
        {
            "descr"
        }, new DepotCodComparator(), true);

        // Links the description bean to the plant search bean, which sit in rows 12 and 11 of the
        // layout.
        beanDescription.attachTo(beanPlantDesc);
    }

    // --------------------------------
    // Interface IEnquiry methods start
    // --------------------------------
    @Override
    public String getEnquiryName()
    {
        return "Plant Utilisation";
    }

    @Override
    public DCSReportJfree8 getReport()
    {
        return null;
    }

    @Override
    public void handleMultiDocuments(int noToDisplay, int[] documentNos)
    {
    }

    /**
     * Creates the enquiry on the first call and returns that same instance afterwards. Every
     * handler in this class shares it.
     */
    @Override
    public AbstractEnquiryProcess getEnquiryProcess()
    {
        if (this.enquiry == null)
        {
            this.enquiry = new PlantUtilisationEnquiry();
        }
        return this.enquiry;
    }

    @Override
    public JComponent getGUI()
    {
        return this;
    }

    @Override
    public void prepareProcess()
    {
    }

    /**
     * Creates every widget, attaches each listener and lays the form out in a GridBagLayout. Rows:
     * 0 register, 1 location, 3 mode radios, 4 and 5 periods, 6 and 7 dates, 8 group, 9 sub group,
     * 10 item type, 11 code, 12 description, 13 to 15 checkboxes. Labels sit in column 0 and
     * inputs in column 1.
     */
    private void initComponents()
    {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        lblReg = new JLabel();
        cboAssetRegister = new JComboBox();
        lblLocation = new JLabel();
        JLabel lblPeriodFrom = new JLabel();
        fromPeriod = new JComboBox();
        lblGroup = new JLabel();
        cboHireDept = new ComboHireDept("Select All");
        lblSubGroup = new JLabel();
        cboHireDeptGroup = new ComboHireDeptGroup("Select All");
        lblType = new JLabel();
        cboType = new JComboBox();
        lblCode = new JLabel();
        beanPlantDesc = new beanPlantDescSearch();
        beanDescription = new beanDescription();
        JLabel lblPeriodFrom1 = new JLabel();
        toPeriod = new JComboBox();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        location = new OmniCombo();
        from = new beanDatePicker();
        to = new beanDatePicker();
        rdoByPeriod = new JRadioButton();
        rdoByDate = new JRadioButton();
        cbxIncludeZeroActivity = new JCheckBox();
        cbxDetailPerDayStatus = new JCheckBox();
        cbxDoNotShowSold = new JCheckBox();

        setLayout(new GridBagLayout());

        lblReg.setText("Register");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(lblReg, gridBagConstraints);

        // An item listener fires for both deselection and selection. The register handler acts
        // only on SELECTED.
        cboAssetRegister.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboAssetRegisterItemStateChanged(evt);
            }
        });

        // No gridx or gridy is set, so both stay RELATIVE and the combo is placed just after the
        // previously added label, in row 0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(cboAssetRegister, gridBagConstraints);

        lblLocation.setText("Location");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblLocation, gridBagConstraints);

        lblPeriodFrom.setText("From period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblPeriodFrom, gridBagConstraints);

        fromPeriod.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                fromPeriodItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(fromPeriod, gridBagConstraints);

        lblGroup.setText("Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblGroup, gridBagConstraints);

        // The department combo has two listeners. The item listener stores the chosen group; the
        // action listener reloads the sub group list.
        cboHireDept.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboHireDeptItemStateChanged(evt);
            }
        });
        cboHireDept.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cboHireDeptActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(cboHireDept, gridBagConstraints);

        lblSubGroup.setText("Sub Group");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblSubGroup, gridBagConstraints);

        cboHireDeptGroup.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboHireDeptGroupItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(cboHireDeptGroup, gridBagConstraints);

        lblType.setText("Item Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblType, gridBagConstraints);

        cboType.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cboTypeItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(cboType, gridBagConstraints);

        lblCode.setText("Code");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblCode, gridBagConstraints);

        beanPlantDesc
                .addPropertyChangeListener(new java.beans.PropertyChangeListener()
                {
                    public void propertyChange(java.beans.PropertyChangeEvent evt)
                    {
                        beanPlantDescPropertyChange(evt);
                    }
                });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(beanPlantDesc, gridBagConstraints);

        // The description bean spans both columns (gridwidth 2) under the code search field.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(beanDescription, gridBagConstraints);

        lblPeriodFrom1.setText("To period");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblPeriodFrom1, gridBagConstraints);

        toPeriod.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                toPeriodItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(toPeriod, gridBagConstraints);

        jLabel1.setText("From date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel1, gridBagConstraints);

        jLabel2.setText("To date");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel2, gridBagConstraints);

        location.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                locationItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(location, gridBagConstraints);

        // The date pickers report changes as property change events. Their handlers react only to
        // the "Date" property.
        from.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                fromPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(from, gridBagConstraints);

        to.addPropertyChangeListener(new java.beans.PropertyChangeListener()
        {
            public void propertyChange(java.beans.PropertyChangeEvent evt)
            {
                toPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(to, gridBagConstraints);

        // Both radios share buttonGroup1, so selecting one deselects the other, and each then
        // fires its own item event.
        buttonGroup1.add(rdoByPeriod);
        // Selected before its item listener is attached, so this starting selection runs no
        // handler.
        rdoByPeriod.setSelected(true);
        rdoByPeriod.setText("by Period");
        rdoByPeriod.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoByPeriod.setMargin(new Insets(0, 0, 0, 0));
        rdoByPeriod.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                rdoByPeriodItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        add(rdoByPeriod, gridBagConstraints);

        buttonGroup1.add(rdoByDate);
        rdoByDate.setText("by Date Range");
        rdoByDate.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdoByDate.setMargin(new Insets(0, 0, 0, 0));
        rdoByDate.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                rdoByDateItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        add(rdoByDate, gridBagConstraints);

        // The three checkboxes span both columns in rows 13 to 15. Each handler stores its current
        // checked state on every toggle, on and off alike.
        cbxIncludeZeroActivity.setText("Include items with zero activity in period");
        cbxIncludeZeroActivity.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cbxIncludeZeroActivityItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(cbxIncludeZeroActivity, gridBagConstraints);

        cbxDetailPerDayStatus.setText("Detailed per Day Status");
        cbxDetailPerDayStatus.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cbxDetailPerDayStatusItemStateChanged(evt);
            }
        });
        cbxDetailPerDayStatus.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                cbxDetailPerDayStatusActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(cbxDetailPerDayStatus, gridBagConstraints);

        cbxDoNotShowSold.setText("Do not show sold items");
        cbxDoNotShowSold.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                cbxDoNotShowSoldItemStateChanged(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(cbxDoNotShowSold, gridBagConstraints);

    }


    /**
     * Acts only on selection. The two calls leave the same state, because handleByPeriod(false) is
     * handleByDate(true). The period values are cleared in the enquiry so a leftover period range
     * is not sent with the dates. The combos keep their shown selection; only the enquiry values
     * are cleared.
     */
    private void rdoByDateItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED)
        {
            handleByPeriod(false);
            handleByDate(true);
            getEnquiryProcess().setObject("To period", null);
            getEnquiryProcess().setObject("From period", null);
        }
    }

    /**
     * Mirror of the date-mode handler: it enables the period combos, disables the pickers and
     * clears both dates in the enquiry. The pickers keep their shown values.
     */
    private void rdoByPeriodItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED)
        {
            handleByPeriod(true);
            handleByDate(false);
            getEnquiryProcess().setDate("To date", null);
            getEnquiryProcess().setDate("From date", null);
        }
    }

    /**
     * Also runs when the selection becomes null, so clearing the location stores null and removes
     * the filter. The cast expects the combo to hold Depot items.
     */
    private void locationItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED || location.getSelectedItem() == null)
        {
            getEnquiryProcess().setObject("Location", (Depot) location.getSelectedItem());
        }
    }

    /**
     * The property name must match "Date" exactly. The new value must be a non-null
     * java.util.Date; its millisecond time is copied into a java.sql.Date for the enquiry.
     */
    private void toPropertyChange(java.beans.PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        if (name.equals("Date"))
        {
            getEnquiryProcess().setDate("To date", new Date( ( (java.util.Date) evt.getNewValue())
                    .getTime()));
        }

    }

    /**
     * Same conversion as toPropertyChange, stored under "From date". For example, picking a day
     * gives a java.sql.Date with the same millisecond value.
     */
    private void fromPropertyChange(java.beans.PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        if (name.equals("Date"))
        {
            getEnquiryProcess().setDate("From date", new Date( ( (java.util.Date) evt.getNewValue())
                    .getTime()));
        }
    }

    /**
     * Only the "PlantDesc" property is forwarded. Its new value goes to the enquiry unchanged as
     * "Code".
     */
    private void beanPlantDescPropertyChange(java.beans.PropertyChangeEvent evt)
    {
        String name = evt.getPropertyName();
        if (name.equals("PlantDesc"))
        {
            getEnquiryProcess().setObject("Code", evt.getNewValue());
        }
    }

    /**
     * Runs on selection, and also when the selection becomes null, so choosing the all-types entry
     * clears the filter.
     */
    private void cboTypeItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED || cboType.getSelectedItem() == null)
        {
            PlantItemType type = (PlantItemType) cboType.getSelectedItem();
            // a null item is the "Select All" entry
            getEnquiryProcess().setObject("Item type", type == null ? null : type
                    .getSingleLetterRepresentation());
        }
    }

    /**
     * Stores the model's selected shadow value rather than the displayed item. Only SELECTED
     * events are handled, so a deselection on its own changes nothing.
     */
    private void cboHireDeptGroupItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED)
        {
            DCSComboBoxModel m = (DCSComboBoxModel) cboHireDeptGroup.getModel();
            getEnquiryProcess().setObject("Sub group", m.getSelectedShadow());
        }

    }

    /**
     * Same pattern as the sub group handler: the shadow value of the chosen department is stored
     * as "Group".
     */
    private void cboHireDeptItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED)
        {
            DCSComboBoxModel m = (DCSComboBoxModel) cboHireDept.getModel();
            getEnquiryProcess().setObject("Group", m.getSelectedShadow());
        }
    }

    /**
     * The null check lets the blank first entry clear "To period". Otherwise the chosen Period is
     * stored as is.
     */
    private void toPeriodItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED || toPeriod.getSelectedItem() == null)
        {
            Period p = (Period) toPeriod.getSelectedItem();
            getEnquiryProcess().setObject("To period", p);
        }
    }

    /**
     * Same rule as the to-period handler: the blank entry stores null, any other entry stores its
     * Period.
     */
    private void fromPeriodItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED || fromPeriod.getSelectedItem() == null)
        {
            Period p = (Period) fromPeriod.getSelectedItem();
            getEnquiryProcess().setObject("From period", p);
        }
    }

    /**
     * Uses the event's item, which on a SELECTED event is the newly chosen register.
     */
    private void cboAssetRegisterItemStateChanged(java.awt.event.ItemEvent evt)
    {
        if (evt.getStateChange() == evt.SELECTED)
        {
            getEnquiryProcess().setObject("Register", evt.getItem());
        }
    }

    /**
     * Fires on every action from the department combo, and is also called from init with a null
     * event.
     */
    private void cboHireDeptActionPerformed(java.awt.event.ActionEvent evt)
    {
        updateDeptGroup();
    }

    private void cbxIncludeZeroActivityItemStateChanged(java.awt.event.ItemEvent evt)
    {
        // Stores a Boolean on every state change, so unticking sends false rather than removing
        // the value.
        getEnquiryProcess().setObject("inActive", new Boolean(cbxIncludeZeroActivity.isSelected()));
    }

    private void cbxDetailPerDayStatusActionPerformed(java.awt.event.ActionEvent evt)
    {

    }

    private void cbxDetailPerDayStatusItemStateChanged(java.awt.event.ItemEvent evt)
    {
        // After storing the flag, the enquiry is prepared at once. The cast holds because
        // getEnquiryProcess only ever creates a PlantUtilisationEnquiry.
        getEnquiryProcess().setObject("detailStatus", new Boolean(cbxDetailPerDayStatus.isSelected()));
        PlantUtilisationEnquiry process = (PlantUtilisationEnquiry) getEnquiryProcess();
        process.prepare();
    }

    private void cbxDoNotShowSoldItemStateChanged(java.awt.event.ItemEvent evt)
    {
        // Same sequence as the per-day detail box: store the Boolean, then prepare the enquiry.
        getEnquiryProcess().setObject("doNotShowSold", new Boolean(cbxDoNotShowSold.isSelected()));
        PlantUtilisationEnquiry process = (PlantUtilisationEnquiry) getEnquiryProcess();
        process.prepare();
    }

    /**
     * Limits the sub group combo to the selected department, then selects its first entry. That
     * selection can fire the sub group listener and update "Sub group".
     */
    private void updateDeptGroup()
    {
        cboHireDeptGroup.setHireDept(cboHireDept.getHireDept());
        cboHireDeptGroup.setSelectedIndex(0);
    }

    /**
     * Period mode is the inverse of date mode, so this passes the negated flag on;
     * handleByPeriod(true) equals handleByDate(false).
     */
    private void handleByPeriod(boolean aFlag)
    {
        handleByDate(!aFlag);
    }

    /**
     * Enables one input pair and disables the other, then records the mode. For example,
     * handleByDate(true) disables both period combos, enables both pickers and sets byDate to
     * true.
     */
    private void handleByDate(boolean aFlag)
    {
        fromPeriod.setEnabled(!aFlag);
        toPeriod.setEnabled(!aFlag);
        from.setEnabled(aFlag);
        to.setEnabled(aFlag);
        byDate = aFlag;
    }
}
