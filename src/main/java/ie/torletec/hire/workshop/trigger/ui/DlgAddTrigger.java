/*
 * Builds a dialog for adding a trigger that creates a job of a chosen type. A meter-unit area at
 * the top takes a meter type, a job type and a reading threshold, with once-off or
 * repeat-every-N-units recurrence. A date area below takes a job type and a date, with once-off or
 * repeat-at-an-interval recurrence. The constructor builds the widgets first, then stores the
 * AddTriggerModel, then fills the combos from WsJobType records and the model's interval list. The
 * Save and Cancel buttons each pass through a small listener method to handleSave or handleCancel.
 */
package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.beans.beanDateTimePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.hire.WsJobType;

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

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * A DCSDialog whose content pane uses absolute positioning. Three blocks are stacked in a
 * 370-pixel-wide column: the meter panel at y 0, the date panel at y 220 and the button strip at y
 * 400.
 */
public class DlgAddTrigger extends DCSDialog
{
    /**
     * Supplies the interval combo's model; it is assigned in the constructor before init reads it.
     */
    private AddTriggerModel model;
    
    /**
     * Makes the date area's Once Off and Re Occur radio buttons mutually exclusive.
     */
    private ButtonGroup TriggerDateButtonGroup;
    /**
     * Does the same for the meter area's Once Off and Re Occur buttons, kept separate so each area
     * holds its own recurrence choice.
     */
    private ButtonGroup TriggerMeterButtonGroup;
    private beanDateTimePicker beanDate;
    private JButton btnCancel;
    private JButton btnSave;
    /**
     * Holds the repeat interval for date triggers; its contents come from the model, not from the
     * designer list.
     */
    private JComboBox cboDateInterval;
    private OmniCombo cmbDateTriggerJobType;
    private OmniCombo cmbMeterTriggerJobType1;
    private OmniCombo cmbMeterTypeOnMeterTrigger;
    /**
     * Holds the meter reading at which the trigger fires.
     */
    private FocusFormattedTextField ftxtReading;
    /**
     * Holds the number of meter units between repeats when the meter trigger re-occurs.
     */
    private FocusFormattedTextField ftxtReading1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JLabel lblJobType;
    private JLabel lblJobType1;
    private JLabel lblMeterTypeTriggerOnMeter;
    private JLabel lblReading;
    private JLabel lblReading1;
    private JPanel pnlMeterRecurrence;
    private JPanel pnlSaveCancel;
    private JPanel pnlTriggerOnDate;
    private JPanel pnlTriggerOnMeterUnit;
    private JRadioButton rbtnDateOnceOff;
    private JRadioButton rbtnMeterOnceOff;
    private JRadioButton rbtnMeterReOccur;

    /**
     * The order matters: initComponents must create the combos before init calls init on them, and
     * the model must be stored before init reads its interval model. Otherwise init would meet
     * null fields.
     */
    public DlgAddTrigger(AddTriggerModel model)
    {
        initComponents();
        this.model = model;
        init();
    }
    
    /**
     * Loads the data-driven parts of the form that the layout code leaves empty.
     */
    private void init()
    {
        // Fills both job type combos with WsJobType records, sorted by their "description"
        // property using DescriptionComparator. This runs after initComponents, which only
        // constructs the combos.
        cmbMeterTriggerJobType1.init(WsJobType.class, new String[]{"description"}, new DescriptionComparator(), false);
        cmbDateTriggerJobType.init(WsJobType.class, new String[]{"description"}, new DescriptionComparator(), false);
        // Replaces the designer's placeholder interval list with the model's
        cboDateInterval.setModel(model.getDateIntervalComboBoxModel());
    }
    
    /**
     * The form designer regenerates the code between the GEN-BEGIN and GEN-END markers, so hand
     * edits there can be overwritten. Every widget is constructed first, then configured and
     * placed in its panel, and each panel is then added to the content pane.
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        TriggerMeterButtonGroup = new ButtonGroup();
        TriggerDateButtonGroup = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        pnlSaveCancel = new JPanel();
        btnSave = new JButton();
        btnCancel = new JButton();
        pnlTriggerOnDate = new JPanel();
        lblJobType1 = new JLabel();
        cmbDateTriggerJobType = new  OmniCombo();
        lblReading1 = new JLabel();
        beanDate = new beanDateTimePicker();
        jPanel1 = new JPanel();
        rbtnDateOnceOff = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jLabel3 = new JLabel();
        cboDateInterval = new JComboBox();
        pnlTriggerOnMeterUnit = new JPanel();
        cmbMeterTypeOnMeterTrigger = new  OmniCombo();
        lblJobType = new JLabel();
        lblReading = new JLabel();
        // Both reading fields are given the formatter returned by Helper.getFormatBigDecimal2, so
        // typed text is parsed and shown through that format rather than as free text.
        ftxtReading = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        pnlMeterRecurrence = new JPanel();
        jLabel1 = new JLabel();
        ftxtReading1 = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        jLabel2 = new JLabel();
        rbtnMeterOnceOff = new JRadioButton();
        rbtnMeterReOccur = new JRadioButton();
        lblMeterTypeTriggerOnMeter = new JLabel();
        cmbMeterTriggerJobType1 = new  OmniCombo();

        jRadioButton1.setText("jRadioButton1");

        // With AbsoluteLayout each child is placed at the x, y, width and height in its
        // AbsoluteConstraints. A width or height of -1 means the child's preferred size.
        getContentPane().setLayout(new AbsoluteLayout());

        pnlSaveCancel.setMinimumSize(new Dimension(0, 0));
        // The strip asks for a 32-pixel-high area, and its Save and Cancel buttons are laid out
        // side by side by the panel's default layout.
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

        // Sits at y 400, just below the date panel, which ends at 220 + 180. Its height of -1
        // takes the preferred 32 pixels.
        getContentPane().add(pnlSaveCancel, new AbsoluteConstraints(0, 400, 370, -1));

        pnlTriggerOnDate.setBorder(BorderFactory.createTitledBorder("Trigger On Date"));
        lblJobType1.setText("Job Type to Create :");
        lblJobType1.setMaximumSize(new Dimension(100, 20));
        lblJobType1.setMinimumSize(new Dimension(100, 20));
        lblJobType1.setPreferredSize(new Dimension(100, 20));

        lblReading1.setText("On Date : ");
        lblReading1.setMaximumSize(new Dimension(186, 20));
        lblReading1.setMinimumSize(new Dimension(186, 20));
        lblReading1.setPreferredSize(new Dimension(186, 20));

        beanDate.setName("dateDateBean");
        // The picker reports changes to its bound properties through this listener, which is
        // filtered by property name in beanDatePropertyChange.
        beanDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanDatePropertyChange(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Trigger Re Occurence"));
        TriggerDateButtonGroup.add(rbtnDateOnceOff);
        // Selecting Once Off here makes it the default recurrence until the user picks Re Occur.
        rbtnDateOnceOff.setSelected(true);
        rbtnDateOnceOff.setText("Once Off");
        TriggerDateButtonGroup.add(jRadioButton2);
        jRadioButton2.setText("Re Occur");
        jLabel3.setText("The trigger will re occur every");
        // Only a designer preview list; init replaces this model straight after construction.
        cboDateInterval.setModel(new DefaultComboBoxModel(new String[] { "One day", "One Week", "Two Weeks", "Three Weeks", "Four Weeks", "One Month", "Two Months", "Four Months", "Six Months", "One Year", "Two Years" }));
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Stacks the two radio buttons at the left. The sentence label and the interval combo go
        // on one row beneath them, with a gap of up to 95 pixels on the right that can shrink.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(rbtnDateOnceOff)
                    .addComponent(jRadioButton2)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cboDateInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(95, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(rbtnDateOnceOff)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(cboDateInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        GroupLayout pnlTriggerOnDateLayout = new GroupLayout(pnlTriggerOnDate);
        pnlTriggerOnDate.setLayout(pnlTriggerOnDateLayout);
        // The two labels share a column that is sized together (resizable set to false). The combo
        // and date picker share a second column, with the picker fixed at 214 pixels wide and the
        // combo at 34.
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
                    .addComponent(cmbDateTriggerJobType, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Rows run top to bottom: job type, then date, then the recurrence sub-panel. The job type
        // row is baseline-aligned so the label text lines up with the combo.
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

        // Sized 370 by 180 and placed at y 220, right where the 220-pixel-high meter panel ends,
        // so the two areas do not overlap.
        getContentPane().add(pnlTriggerOnDate, new AbsoluteConstraints(0, 220, 370, 180));

        pnlTriggerOnMeterUnit.setBorder(BorderFactory.createTitledBorder("Trigger On Meter Unit"));
        // This panel uses fixed coordinates instead of GroupLayout. Labels sit at x 10 and inputs
        // at x 120 or 200, in rows at y 22 to 30 (meter type), y 60 (job type), y 90 (reading) and
        // y 110 (recurrence panel).
        pnlTriggerOnMeterUnit.setLayout(new AbsoluteLayout());
        pnlTriggerOnMeterUnit.add(cmbMeterTypeOnMeterTrigger, new AbsoluteConstraints(120, 22, 34, 24));

        lblJobType.setText("Job Type to Create :");
        lblJobType.setMaximumSize(new Dimension(100, 20));
        lblJobType.setMinimumSize(new Dimension(100, 20));
        lblJobType.setPreferredSize(new Dimension(100, 20));
        pnlTriggerOnMeterUnit.add(lblJobType, new AbsoluteConstraints(10, 60, -1, -1));

        lblReading.setText("When value greater than or equal to : ");
        lblReading.setMaximumSize(new Dimension(186, 20));
        lblReading.setMinimumSize(new Dimension(186, 20));
        lblReading.setPreferredSize(new Dimension(186, 20));
        pnlTriggerOnMeterUnit.add(lblReading, new AbsoluteConstraints(10, 90, -1, -1));

        ftxtReading.setColumns(16);
        ftxtReading.setMinimumSize(new Dimension(187, 21));
        ftxtReading.setPreferredSize(new Dimension(100, 20));
        // Starts at x 200 so it clears the reading label, which begins at x 10 and is 186 pixels
        // wide, ending at x 196.
        pnlTriggerOnMeterUnit.add(ftxtReading, new AbsoluteConstraints(200, 90, -1, -1));

        pnlMeterRecurrence.setBorder(BorderFactory.createTitledBorder("Trigger Re Occurrence"));
        jLabel1.setText("The trigger will re occur every");
        ftxtReading1.setColumns(16);
        ftxtReading1.setMinimumSize(new Dimension(187, 21));
        ftxtReading1.setPreferredSize(new Dimension(100, 20));
        jLabel2.setText("Meter Units");
        TriggerMeterButtonGroup.add(rbtnMeterOnceOff);
        // Once Off starts selected, as in the date area, so a new meter trigger defaults to firing
        // a single time.
        rbtnMeterOnceOff.setSelected(true);
        rbtnMeterOnceOff.setText("Once Off");
        rbtnMeterOnceOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbtnMeterOnceOffActionPerformed(evt);
            }
        });

        TriggerMeterButtonGroup.add(rbtnMeterReOccur);
        rbtnMeterReOccur.setText("Re Occur");

        GroupLayout pnlMeterRecurrenceLayout = new GroupLayout(pnlMeterRecurrence);
        pnlMeterRecurrence.setLayout(pnlMeterRecurrenceLayout);
        // The two radio buttons sit in one column at the left. The sentence label, a 64-pixel
        // units field, an 18-pixel gap and a 92-pixel "Meter Units" label form a row between them.
        pnlMeterRecurrenceLayout.setHorizontalGroup(pnlMeterRecurrenceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlMeterRecurrenceLayout.createSequentialGroup().addContainerGap().addGroup(pnlMeterRecurrenceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(rbtnMeterOnceOff).addGroup(pnlMeterRecurrenceLayout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(ftxtReading1, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)).addComponent(rbtnMeterReOccur)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // The gap between Once Off and Re Occur can stretch to any height, so it absorbs spare
        // space in the fixed 100-pixel-high panel. The units row ends with a fixed 37-pixel gap.
        pnlMeterRecurrenceLayout.setVerticalGroup(pnlMeterRecurrenceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlMeterRecurrenceLayout.createSequentialGroup().addComponent(rbtnMeterOnceOff).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(rbtnMeterReOccur).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlMeterRecurrenceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(ftxtReading1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2)).addGap(37, 37, 37)));
        // Placed at y 110 with a height of 100, so it ends at 210, inside the 220-pixel-high outer
        // panel.
        pnlTriggerOnMeterUnit.add(pnlMeterRecurrence, new AbsoluteConstraints(10, 110, 350, 100));

        lblMeterTypeTriggerOnMeter.setText("Meter Type :");
        pnlTriggerOnMeterUnit.add(lblMeterTypeTriggerOnMeter, new AbsoluteConstraints(10, 30, -1, -1));
        // The job type combo lines up at x 120, under the meter type combo placed at the same x.
        pnlTriggerOnMeterUnit.add(cmbMeterTriggerJobType1, new AbsoluteConstraints(120, 60, 34, 24));

        // Placed at the top of the content pane, covering y 0 to 220.
        getContentPane().add(pnlTriggerOnMeterUnit, new AbsoluteConstraints(0, 0, 370, 220));
    }//GEN-END:initComponents

/**
 * Attached to Save in initComponents; it only calls handleSave, so save behaviour goes in that
 * method.
 */
private void btnSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSaveActionPerformed
{//GEN-HEADEREND:event_btnSaveActionPerformed
    handleSave();
}//GEN-LAST:event_btnSaveActionPerformed

/**
 * Attached to Cancel in initComponents; it only calls handleCancel.
 */
private void btnCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
{//GEN-HEADEREND:event_btnCancelActionPerformed
    handleCancel();
}//GEN-LAST:event_btnCancelActionPerformed

private void rbtnMeterOnceOffActionPerformed(ActionEvent evt)//GEN-FIRST:event_rbtnMeterOnceOffActionPerformed
{//GEN-HEADEREND:event_rbtnMeterOnceOffActionPerformed
}//GEN-LAST:event_rbtnMeterOnceOffActionPerformed

/**
 * The picker fires this for each bound property it changes, so the event's property name is
 * checked to react only to "Date".
 */
private void beanDatePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanDatePropertyChange
{//GEN-HEADEREND:event_beanDatePropertyChange
    if ( evt.getPropertyName().equals("Date") )
    {
    }
}//GEN-LAST:event_beanDatePropertyChange

    private void handleSave()
    {
    }
 
    private void handleCancel()
    {
    }
}
