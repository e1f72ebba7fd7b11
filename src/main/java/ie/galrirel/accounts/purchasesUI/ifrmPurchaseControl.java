/*
 * Drives a purchase ledger control window: the user picks a period from the periods found in the
 * "pledger" ledger, chooses whether to restrict to that period, and presses Load to fill a table
 * with a per-transaction summary of count and total. Each load also builds a report over the same
 * table model and hands it to the report icon panel through an inner reportable. An even click
 * count on a summary row opens a transaction listing frame for that row's transaction code. It
 * uses the period last chosen in the combo and the current checkbox state. Changing the period
 * decides whether the checkbox may be edited.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.rptPurchaseControl;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

public class ifrmPurchaseControl extends DCSInternalFrame
{
   /**
    * Handed to the report icon panel in displayData; its getReport returns whatever rpt holds at
    * the moment it is asked.
    */
   private Reportable reportable = new MyReportable();

   private static final String PAGENAME = "ie.galrirel.accounts.purchasesUI.ifrmPurchaseControl";
   /**
    * Held per frame, so drill-down reads the model that this frame loaded.
    */
   private DCSTableModel model = null;
   /**
    * Set by handlePeriodSelect whenever the combo selection changes, then read by loadData and by
    * drill-down.
    */
   private Period thisPeriod = null;
   /**
    * Null until the first load; each load replaces it with a new report over the newly loaded
    * model.
    */
   private rptPurchaseControl rpt;

   /**
    * initComponents must run before init, because init fills and reads the combo and checkbox
    * created there.
    */
   private ifrmPurchaseControl()
   {      
      super();
	  initComponents();
      init();
   }
   
   public static ifrmPurchaseControl newIFrame()
   {
	  return new ifrmPurchaseControl();
   }

   public String getStringKey()
   {
      return PAGENAME;
   }

   public String getMenuName()
   {
      return "PLedger Control";
   }

   /**
    * Lays the frame out as one GridBag column: toolbar in row 0, period panel in row 1, summary in
    * row 2 and the Close button in row 3. The summary panel has a vertical weight of 0.8 against
    * the period panel's 0.1, so it takes most of any extra height.
    */
   private void initComponents() {
      toolbar = new JToolBar();
      pnlReportIcons = new PanelReportIcons();
      panelSummary = new JPanel();
      jScrollPane1 = new JScrollPane();
      tblSummary = new JTable();
      panelPeriod = new JPanel();
      comboPeriod = new JComboBox<Object>();
      chkRestricted = new JCheckBox();
      btnLoad = new JButton();
      btnClose = new JButton();

      getContentPane().setLayout(new GridBagLayout());

      setClosable(true);
      setIconifiable(true);
      setMaximizable(true);
      setResizable(true);
      setTitle("Purchase Ledger Control");
      toolbar.setFloatable(false);
      toolbar.add(pnlReportIcons);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.weightx = 1.0;
      getContentPane().add(toolbar, gridBagConstraints);

      panelSummary.setLayout(new GridBagLayout());

      panelSummary.setBorder(BorderFactory.createTitledBorder("Transaction Summary"));
      // Placeholder of four empty read-only rows, shown until displayData swaps in the loaded
      // model.
      tblSummary.setModel(new DefaultTableModel(
         new Object[][] {
            { null, null, null },
            { null, null, null },
            { null, null, null },
            { null, null, null }
         },
         new String[] {
            "Transaction", "Transaction Count", "Total"
         }
      ) {
         Class[] types = new Class[] {
            String.class, Integer.class, Double.class
         };
         boolean[] canEdit = new boolean[] {
            false, false, false
         };

         public Class getColumnClass(int columnIndex) {
            return types[columnIndex];
         }

         public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit[columnIndex];
         }
      });
      tblSummary.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            tblSummaryMouseClicked(evt);
         }
      });

      jScrollPane1.setViewportView(tblSummary);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);
      panelSummary.add(jScrollPane1, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.8;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(panelSummary, gridBagConstraints);

      panelPeriod.setLayout(new GridBagLayout());

      panelPeriod.setBorder(BorderFactory.createTitledBorder("Period"));
      comboPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
      comboPeriod.setMinimumSize(new Dimension(150, 25));
      comboPeriod.setPreferredSize(new Dimension(150, 25));
      // A JComboBox fires item events for both the deselected and the newly selected entry, so
      // handlePeriodSelect can run twice per change; each run re-reads the current selection.
      comboPeriod.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            comboPeriodItemStateChanged(evt);
         }
      });
      comboPeriod.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            comboPeriodActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      panelPeriod.add(comboPeriod, gridBagConstraints);

      chkRestricted.setText("This period only");
      chkRestricted.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      chkRestricted.setMargin(new Insets(0, 0, 0, 0));
      chkRestricted.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent evt) {
            chkRestrictedItemStateChanged(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      panelPeriod.add(chkRestricted, gridBagConstraints);

      btnLoad.setText("Load");
      btnLoad.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnLoadActionPerformed(evt);
         }
      });

      // Default constraints place the button just after the previously added checkbox, on the same
      // row.
      panelPeriod.add(btnLoad, new GridBagConstraints());

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      getContentPane().add(panelPeriod, gridBagConstraints);

      btnClose.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
      btnClose.setText("Close");
      btnClose.setMargin(new Insets(2, 2, 2, 2));
      btnClose.setMaximumSize(new Dimension(80, 20));
      btnClose.setMinimumSize(new Dimension(80, 20));
      btnClose.setPreferredSize(new Dimension(80, 20));
      btnClose.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            btnCloseActionPerformed(evt);
         }
      });

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.insets = new Insets(6, 0, 7, 0);
      getContentPane().add(btnClose, gridBagConstraints);

      // Sizes the frame to the preferred sizes of the components added above.
      pack();
   } 

   private void btnLoadActionPerformed(ActionEvent evt) {
	  loadData();
   }

   /**
    * Nothing to do here; load and drill-down read the checkbox state directly when they run.
    */
   private void chkRestrictedItemStateChanged(ItemEvent evt)
   {
   }

   private void comboPeriodItemStateChanged(ItemEvent evt)
   {
      handlePeriodSelect();
   }

   private void tblSummaryMouseClicked(MouseEvent evt)
   {
	  // Click counts 2, 4 and so on open the drill-down; single and triple clicks do nothing.
	  if (evt.getClickCount() % 2 == 0)
      {
         handleDrillDown();
      }
   }

   private void btnCloseActionPerformed(ActionEvent evt)
   {
      dispose();
   }

   /**
    * Selection changes are handled through the item listener instead.
    */
   private void comboPeriodActionPerformed(ActionEvent evt)
   {
   }

   /**
    * Fills the period combo and picks a default selection two years back, then syncs the checkbox
    * and thisPeriod to it.
    */
   private void init()
   {
      // Counts 24 months back from the current ledger period.
      Period to = Pparams.getCurrentPeriod();
      to.addMonths(-24);

      ComboBoxModel aModel = new DefaultComboBoxModel(Period.getUniquePeriodsP("pledger").toArray());
      comboPeriod.setModel(aModel);
      // If no equal period is in the list, the uneditable combo keeps its existing selection,
      // which is the first period from the array model.
      comboPeriod.setSelectedItem(to);

      chkRestricted.setSelected(true);
      // With a single period in use the restriction choice is hidden, though handlePeriodSelect
      // still sets its value.
      if (!SystemConfiguration.usingMultiplePeriods())
      {
         chkRestricted.setVisible(false);
      }
      
      // Called directly so thisPeriod is set even when filling the combo fired no item event.
      handlePeriodSelect();
   }

   /**
    * Only the current period, and only when multiple periods are in use, leaves the restriction
    * optional (unticked and enabled). Any earlier period forces it ticked and locks it.
    */
   private void handlePeriodSelect()
   {
      int row = comboPeriod.getSelectedIndex();

      // No selection, for example when the ledger has no periods; thisPeriod and the checkbox are
      // left as they were.
      if (row == -1)
      {
         return;
      }

      thisPeriod = (Period) comboPeriod.getSelectedItem();

      if (thisPeriod.equals(Pparams.getCurrentPeriod())
              && SystemConfiguration.usingMultiplePeriods())
      {
         chkRestricted.setSelected(false);
         chkRestricted.setEnabled(true);
      }
      else
      {
         chkRestricted.setSelected(true);
         chkRestricted.setEnabled(false);
      }
   }

   private void loadData()
   {
      displayData(thisPeriod);
   }

   private void displayData(Period period)
   {
	  // The checkbox state chooses between this period alone and the wider summary.
	  model = PurchaseLedger.modelPeriodTranSummary(period, chkRestricted.isSelected());
      tblSummary.setModel(model);
      
      rpt = new rptPurchaseControl();
      // The report shares the table's model, so it prints exactly what was just loaded.
      rpt.setTableModel(model);
      
      // loadData passes thisPeriod itself, so this keeps the field equal to the loaded period.
      thisPeriod = period;
      if(comboPeriod.getSelectedItem() != null)
    	  rpt.addProperty("Period", comboPeriod.getSelectedItem());    	  
      // Registering the source only here means the icons act only once a report exists.
      pnlReportIcons.setReportSource(reportable);
      pnlReportIcons.setEnabled(true);
   }

   /**
    * Opens a transaction listing for the selected row, keyed by the hidden value in column 0, with
    * the visible text of column 0 as its label.
    */
   private void handleDrillDown()
   {
      int row = tblSummary.getSelectedRow();

      // Nothing is selected, or nothing has been loaded yet.
      if (row == -1 || model == null)
      {
         return;
      }

      // Reads this frame's model, which reflects its most recent load.
      Object typ = model.getShadowValueAt(row, 0);
      String s = (String) model.getValueAt(row, 0);

      // Only rows whose hidden code is an Integer can be drilled into; null or other values are
      // ignored.
      if (typ instanceof Integer)
      {
         try
         {
            Integer i = (Integer)typ;
            ifrmPLedgerTrans ifrm = ifrmPLedgerTrans.newIFrame(thisPeriod, i, s, chkRestricted.isSelected());
            ifrm.showMe(true);
         }
         catch (NumberFormatException ex)
         {
         }
      }
   }

      private JToolBar toolbar;
      private PanelReportIcons pnlReportIcons;
      private JPanel panelSummary;
      private JScrollPane jScrollPane1;
      private JTable tblSummary;
      private JPanel panelPeriod;
      private JComboBox comboPeriod;
      private JCheckBox chkRestricted;
      private JButton btnLoad;
      private JButton btnClose;

      /**
       * Supplies the report to the icon panel; it returns null before the first load.
       */
      private class MyReportable extends AbstractReportable
   {
      public DCSReportJfree8 getReport()
      {
         return rpt;
      }
   }
}
