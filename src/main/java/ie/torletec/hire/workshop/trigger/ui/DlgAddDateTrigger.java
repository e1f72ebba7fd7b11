/*
 * Swing dialog that creates or edits one workshop trigger that fires on a date. Construction
 * builds the components, then fills the job type combo and the interval combo. For a trigger that
 * is already persistent, it copies the stored job type, date and recurrence into the controls. The
 * interval row is shown only while Re Occur is selected. Save writes the controls back into the
 * DAO and clears its named meter. It then links the trigger to the model's product type or else
 * its single item, saves through the model and closes. Cancel closes without writing anything.
 */
package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;
import ie.torletec.hire.workshop.trigger.factory.TriggerDateIntervalBeanListFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

/**
 * Dialog for adding a date based workshop trigger.
 */
public class DlgAddDateTrigger extends DCSDialog {

    private AddTriggerModel model;
    private WorkshopTriggerDAO workshopTriggerDAO;
    private DCSComboBoxModel dateIntervalComboBoxModel;

    /**
     * Creates new form DlgAddDateTrigger
     */
    public DlgAddDateTrigger(WorkshopTriggerDAO workshopTriggerDAO, AddTriggerModel model) {

        // initComponents must run first because init works on the components it creates, and the
        // placeholder interval model it installs is replaced in setupCombos.
        initComponents();
        this.model = model;
        this.workshopTriggerDAO = workshopTriggerDAO;
        init();
    }

    /**
     * Order matters: the combos need their models before assignWorkshopTriggerDetails selects
     * values in them, and visibility is applied after the Re Occur button may have been restored.
     */
    private void init() {
        setupCombos();
        assignWorkshopTriggerDetails();
        setReoccurrenceLabelsAndTextVisible();
        beanDate.setMode(3);
    }

    private void setupCombos() {
        cmbDateTriggerJobType.init(WsJobType.class, new String[]{"description"}, new DescriptionComparator(), false);
        // Kept in a field because handleSave reads the selected interval bean from this same model
        // instance.
        dateIntervalComboBoxModel = model.getDateIntervalComboBoxModel();
        cboDateInterval.setModel(dateIntervalComboBoxModel);
    }

    private void assignWorkshopTriggerDetails() {
        // A new trigger keeps the defaults from initComponents, with Once Off selected and no date
        // or interval copied in.
        if (!workshopTriggerDAO.isPersistent()) {
            return;
        }
        setSelectedJobType();
        beanDate.setDate(workshopTriggerDAO.getTriggerDateValue());
        setReoccurDetails();
    }

    private void setSelectedJobType() {
        cmbDateTriggerJobType.setSelectedItem(WsJobType.findbyPK(workshopTriggerDAO.getWsJobTypeId()));
    }

    private void setReoccurDetails() {
        // When the stored flag is false, Once Off stays selected from initComponents; when true,
        // the button group deselects Once Off.
        rbtnReOccur.setSelected(workshopTriggerDAO.isReoccur());
        TriggerDateIntervalBeanListFactory factory = new TriggerDateIntervalBeanListFactory();
        // Finds the bean matching the stored every-count and unit type; when none matches, the
        // combo keeps its default selection.
        DateIntervalBean bean = factory.getDateIntervalBean(workshopTriggerDAO.getReoccurDateEvery(),
                workshopTriggerDAO.getReoccurDateUnitType());
        if (bean != null) {
            ((DCSComboBoxModel) cboDateInterval.getModel()).setSelectedViaShadow(bean);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        TriggerDateButtonGroup = new ButtonGroup();
        pnlTriggerOnDate = new JPanel();
        lblJobType1 = new JLabel();
        cmbDateTriggerJobType = new OmniCombo<>();
        lblReading1 = new JLabel();
        beanDate = new beanDateTimePicker();
        jPanel1 = new JPanel();
        rbtnDateOnceOff = new JRadioButton();
        rbtnReOccur = new JRadioButton();
        lblTriggerReoccur = new JLabel();
        cboDateInterval = new JComboBox();
        pnlSaveCancel = new JPanel();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pnlTriggerOnDate.setBorder(BorderFactory.createTitledBorder("Trigger On Date"));

        lblJobType1.setText("Job Type to Create :");
        lblJobType1.setMaximumSize(new Dimension(100, 20));
        lblJobType1.setMinimumSize(new Dimension(100, 20));
        lblJobType1.setPreferredSize(new Dimension(100, 20));

        lblReading1.setText("On Date : ");
        lblReading1.setMaximumSize(new Dimension(186, 20));
        lblReading1.setMinimumSize(new Dimension(186, 20));
        lblReading1.setPreferredSize(new Dimension(186, 20));

        beanDate.setName("dateDateBean"); // NOI18N
        beanDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDatePropertyChange(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Trigger Re Occurence"));

        // Both radio buttons share one group, so selecting either one deselects the other; Once
        // Off is selected initially.
        TriggerDateButtonGroup.add(rbtnDateOnceOff);
        rbtnDateOnceOff.setSelected(true);
        rbtnDateOnceOff.setText("Once Off");
        rbtnDateOnceOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbtnDateOnceOffActionPerformed(evt);
            }
        });

        TriggerDateButtonGroup.add(rbtnReOccur);
        rbtnReOccur.setText("Re Occur");
        rbtnReOccur.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbtnReOccurActionPerformed(evt);
            }
        });

        lblTriggerReoccur.setText("The trigger will re occur every");

        // Placeholder entries only; setupCombos replaces this model with the one built from the
        // interval beans.
        cboDateInterval.setModel(new DefaultComboBoxModel(new String[]{"One day", "One Week", "Two Weeks", "Three Weeks", "Four Weeks", "One Month", "Two Months", "Four Months", "Six Months", "One Year", "Two Years"}));

        // The inner panel stacks the two radio buttons, then puts the recurrence label and
        // interval combo side by side on a shared baseline.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rbtnDateOnceOff)
                    .addComponent(rbtnReOccur)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblTriggerReoccur)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cboDateInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(rbtnDateOnceOff)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rbtnReOccur)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTriggerReoccur)
                    .addComponent(cboDateInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // The outer panel aligns the two labels in one column and the job type combo and date
        // picker in the next, with the recurrence panel spanning the full width below.
        GroupLayout pnlTriggerOnDateLayout = new GroupLayout(pnlTriggerOnDate);
        pnlTriggerOnDate.setLayout(pnlTriggerOnDateLayout);
        pnlTriggerOnDateLayout.setHorizontalGroup(
            pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(pnlTriggerOnDateLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(lblReading1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(lblJobType1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(beanDate, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbDateTriggerJobType, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        pnlTriggerOnDateLayout.setVerticalGroup(
            pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTriggerOnDateLayout.createSequentialGroup()
                .addGroup(pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblJobType1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbDateTriggerJobType, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlTriggerOnDateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblReading1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(beanDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlSaveCancel.setMinimumSize(new Dimension(0, 0));
        pnlSaveCancel.setPreferredSize(new Dimension(100, 32));

        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        pnlSaveCancel.add(btnSave);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        pnlSaveCancel.add(btnCancel);

        // The content pane places the trigger panel, fixed at 180 high, above the save and cancel
        // button panel, fixed at 370 wide.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlTriggerOnDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(pnlSaveCancel, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pnlTriggerOnDate, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlSaveCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    private void beanDatePropertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Date")) {

        }
}

    private void btnSaveActionPerformed(ActionEvent evt) {
        handleSave();
}

    private void btnCancelActionPerformed(ActionEvent evt) {
        handleCancel();
}

    /**
     * Both radio buttons call the same refresh, because a click on either one changes whether Re
     * Occur is selected.
     */
    private void rbtnDateOnceOffActionPerformed(ActionEvent evt) {
        handleReOccurrence();
}

    private void rbtnReOccurActionPerformed(ActionEvent evt) {
        handleReOccurrence();
}

    private void handleReOccurrence() {
        setReoccurrenceLabelsAndTextVisible();
    }

    private void setReoccurrenceLabelsAndTextVisible() {
        // Only visibility changes; the interval combo keeps its selection and is still read on
        // save when Once Off is chosen.
        lblTriggerReoccur.setVisible(rbtnReOccur.isSelected());
        cboDateInterval.setVisible(rbtnReOccur.isSelected());
    }

    private void handleSave() {
        // Cleared so the saved trigger is date based rather than tied to a meter.
        workshopTriggerDAO.setNamedMeterId(null);
        // With no job type selected this is null and getNsuk throws before any other DAO field is
        // written.
        WsJobType wsJobType = (WsJobType) cmbDateTriggerJobType.getSelectedItem();
        workshopTriggerDAO.setWsJobTypeId(wsJobType.getNsuk());
        workshopTriggerDAO.setTriggerDateValue(beanDate.getDate());
        // The interval is always written, even for a once-off trigger; setReoccur then records
        // which of the two applies.
        setReoccurDateEvery();
        workshopTriggerDAO.setReoccur(rbtnReOccur.isSelected());
        setProductTypeOrSingleItem();
        // If the save fails, the RuntimeException from the model propagates and dispose is not
        // reached, so the dialog stays open with the DAO already updated in memory.
        model.saveWorkshopTriggerDAO(workshopTriggerDAO);
        dispose();
    }

    private void setReoccurDateEvery() {
        // The shadow holds the DateIntervalBean stored under the selected row's index by
        // AddTriggerModel.
        DateIntervalBean bean = (DateIntervalBean) dateIntervalComboBoxModel.getSelectedShadow();
        workshopTriggerDAO.setReoccurDateEvery(bean.getUnit());
        workshopTriggerDAO.setReoccurDateUnitType(bean.getUnitType());
    }

    private void setProductTypeOrSingleItem() {
        // A product type takes priority over a single item; when both are null, neither ID is set
        // and the DAO keeps whatever link it already had.
        if (model.getProductType() != null) {
            workshopTriggerDAO.setProductTypeId(model.getProductType().getNsuk());
            return;
        }
        if (model.getSingleItem() != null) {
            workshopTriggerDAO.setSinglesId(model.getSingleItem().getId());
            return;
        }
    }

    /**
     * No DAO field is touched before handleSave, so closing here leaves the trigger exactly as it
     * was passed in.
     */
    private void handleCancel() {
        this.dispose();
    }
    /**
     * Components created in initComponents; the constructor calls it first, so these are set
     * before init or any listener uses them.
     */
    private ButtonGroup TriggerDateButtonGroup;
    private beanDateTimePicker beanDate;
    private JButton btnCancel;
    private JButton btnSave;
    private JComboBox cboDateInterval;
    private OmniCombo cmbDateTriggerJobType;
    private JPanel jPanel1;
    private JLabel lblJobType1;
    private JLabel lblReading1;
    private JLabel lblTriggerReoccur;
    private JPanel pnlSaveCancel;
    private JPanel pnlTriggerOnDate;
    private JRadioButton rbtnDateOnceOff;
    private JRadioButton rbtnReOccur;
}
