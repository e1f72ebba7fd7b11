/*
 * Shows a sales turnover summary table for a chosen period and depot, optionally splitting cross
 * hires into their own row. Any change to the period, depot or split checkbox goes through
 * display(), which starts a LoadWorker. The worker fetches the table model and then installs it,
 * marks the report ready and records the period, depot code and split flag that were loaded. A
 * right-click on a selected row opens a popup whose items map the row position and split flag to a
 * breakdown key. FormWorker turns that key into a breakdown frame, and MyReporting builds a
 * printable report from the same recorded values and the last loaded model.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.rptSalesSummary;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.CloseButton;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.ReportStatus;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class ifrmSalesSummary extends ie.galrirel.common.DCSInternalFrame{
	/**
	 * Table model from the most recent completed load; MyReporting passes it to the report, so the
	 * report always matches what the table shows.
	 */
	DCSTableModel model = null;
	ifrmPlantAnalysisByCust custPlantAnal = null;

	/**
	 * The period, depot code and split flag below are set only when a load completes, so
	 * breakdowns and the report use what was loaded, not what the combos show while a newer load
	 * is still running.
	 */
	private Period displayedPeriod = null;
	/**
	 * Depot picked in the combo, refreshed on depot change and on right-click; only the report's
	 * "Depot Name" property reads it.
	 */
	private Depot myDepot = null;
	private Short displayedDepot = null;
	private boolean areCrossHiresSplit = false;
	private MyReporting reporter = new MyReporting();

	private	static final String PAGENAME = "ie.galrirel.accounts.salesUI.ifrmSalesSummary";

  private JComboBox cbxSLPeriod;	
  private JCheckBox cbxSplitCrossHire;	
  private CloseButton closeButton;	
  private OmniCombo depot;	
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JMenu jMenu1;
  private JMenuBar jMenuBar1;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JScrollPane jScrollPane1;
  private JMenuItem mnuCustomer;
  private JMenuItem mnuProduct;
  private JPopupMenu popup;
  private PanelReportIcons reporting;
  private JTable tbl;
  private JToolBar toolbar;
	
	/**
	 * Components must exist before their models are set, so initComponents runs first; setSize
	 * then replaces the size chosen by pack(). The report stays not ready until the first
	 * LoadWorker finishes.
	 */
	private ifrmSalesSummary(){		
		initComponents();
		setSize(700, 300);
		toolbar.setEnabled(false);

    cbxSLPeriod.setModel(SalesAnalysis.getPeriods());
  		
		// A null selection in the depot combo shows as "All" and reaches display() as a null
		// location, meaning no depot filter.
		depot.initExcludeNullDescr(Depot.class, new String[]{"descr"}, new DepotCodComparator(), true);
		depot.setNullText("All");

		reporter.setReportStatus(ReportStatus.REPORT_NOT_READY);
		reporting.setReportSource(reporter);
	}

	public static ifrmSalesSummary newIFrame() {
			return new ifrmSalesSummary();
	}

	public String getStringKey( ) { return PAGENAME; }

	public String getMenuName( ) { return "Sales Analysis Summary"; }

  /**
   * Lays out the report icons in a fixed toolbar at the top, the filter row and table in the
   * centre, and the close button at the bottom. The popup is never attached to the table;
   * tblMouseClicked shows it by hand.
   */
  private void initComponents()
  {
    popup     = new javax.swing.JPopupMenu();
    mnuCustomer     = new javax.swing.JMenuItem();
    mnuProduct     = new javax.swing.JMenuItem();
    jMenuBar1     = new javax.swing.JMenuBar();
    jMenu1     = new javax.swing.JMenu();
    toolbar     = new javax.swing.JToolBar();
    reporting     = new ie.galrirel.beans.PanelReportIcons();
    jPanel1     = new javax.swing.JPanel();
    jPanel3     = new javax.swing.JPanel();
    jLabel1     = new javax.swing.JLabel();
    cbxSLPeriod     = new javax.swing.JComboBox();
    jLabel2     = new javax.swing.JLabel();
    depot     = new ie.galrirel.accounts.common.OmniCombo();
    cbxSplitCrossHire     = new javax.swing.JCheckBox();
    jScrollPane1     = new javax.swing.JScrollPane();
    tbl     = new javax.swing.JTable();
    jPanel2     = new javax.swing.JPanel();
    closeButton     = new ie.galrirel.beans.CloseButton();

    mnuCustomer.setText("Show Customer Breakdown");
    mnuCustomer.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        mnuCustomerActionPerformed(evt);
      }
    } );

    popup.add(mnuCustomer);

    mnuProduct.setText("Show Product Breakdown");
    mnuProduct.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        mnuProductActionPerformed(evt);
      }
    } );

    popup.add(mnuProduct);

    jMenu1.setText("Menu");
    jMenuBar1.add(jMenu1);

    setClosable(true);
    setIconifiable(true);
    setMaximizable(true);
    setResizable(true);
    setTitle("Sales Analysis Summary");
    toolbar.setFloatable(false);
    toolbar.add(reporting);

    getContentPane().add(toolbar, java.awt.BorderLayout.NORTH);

    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Sales Analysis Summary"));
    jPanel1.setPreferredSize(new java.awt.Dimension(400, 150));
    jPanel1.setLayout(new java.awt.BorderLayout());

    jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
    jLabel1.setText("Select Period");
    jPanel3.add(jLabel1);

    cbxSLPeriod.setMinimumSize(new java.awt.Dimension(120, 20));
    cbxSLPeriod.setPreferredSize(new java.awt.Dimension(120, 20));
    cbxSLPeriod.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent evt)
      {
        cbxSLPeriodItemStateChanged(evt);
      }
    } );

    jPanel3.add(cbxSLPeriod);

    jLabel2.setText("Depot:");
    jPanel3.add(jLabel2);

    depot.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent evt)
      {
        depotItemStateChanged(evt);
      }
    } );

    jPanel3.add(depot);

    cbxSplitCrossHire.setText("Split Cross Hire");
    cbxSplitCrossHire.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent evt)
      {
        cbxSplitCrossHireItemStateChanged(evt);
      }
    } );

    jPanel3.add(cbxSplitCrossHire);

    jPanel1.add(jPanel3, java.awt.BorderLayout.NORTH);

    jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 100));
    tbl.setModel(new javax.swing.table.DefaultTableModel(new Object [][]{}
,
                                                         new String []{}));
    tbl.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseClicked(java.awt.event.MouseEvent evt)
      {
        tblMouseClicked(evt);
      }
    } );

    jScrollPane1.setViewportView(tbl);

    jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

    getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

    jPanel2.add(closeButton);

    getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

    pack();
  }//GEN-END:initComponents

	/**
	 * The wait cursor is set for both the deselect and the select event, but only a selection
	 * starts a load; LoadWorker.postGui puts the default cursor back.
	 */
	private void cbxSLPeriodItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbxSLPeriodItemStateChanged
		ifrmSalesSummary.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(evt.getStateChange() == ItemEvent.SELECTED){
			display();
		}
	}//GEN-LAST:event_cbxSLPeriodItemStateChanged

	/**
	 * Rows are matched by position. With the split on, rows 0 to 3 open non-cross-hire hires,
	 * cross hires, sales and disposals; with it off, rows 0 to 2 open hires, sales and disposals.
	 * For example, row 1 opens XHIREPLANT when split and SALESPRODUCT when not. A row outside
	 * these cases opens nothing.
	 */
	private void mnuProductActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuProductActionPerformed
		int selectedRow = tbl.getSelectedRow();
		if(selectedRow < 0){
			return;
		}
		
		Period period = new Period(cbxSLPeriod.getSelectedItem().toString().trim());
		getDesktopPane();
		boolean x = cbxSplitCrossHire.isSelected();
		if(x){
			switch(selectedRow){
				case 0 :
					new FormWorker("NOXHIREPLANT").go();
					break;
				case 1 :
					new FormWorker("XHIREPLANT").go();
					break;
				case 2 :
					new FormWorker("SALESPRODUCT").go();
					break;
				case 3 :
					new FormWorker("DISPOSALSPLANT").go();
					break;
			}
		}else{
			switch(selectedRow){
				case 0 :
					new FormWorker("HIREPLANT").go();
					break;
				case 1 :
					new FormWorker("SALESPRODUCT").go();
					break;
				case 2 :
					new FormWorker("DISPOSALSPLANT").go();
					break;
			}
		}		
	}//GEN-LAST:event_mnuProductActionPerformed

	/**
	 * Uses the same row-to-key mapping as the product menu, but with the customer frames. With no
	 * row selected the index is -1, which matches no case, so nothing opens.
	 */
	private void mnuCustomerActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCustomerActionPerformed

		int selectedRow = tbl.getSelectedRow();
		Period period = new Period(cbxSLPeriod.getSelectedItem().toString().trim());
		boolean x = cbxSplitCrossHire.isSelected();
		if(x){
			switch(selectedRow){
				case 0 :
					new FormWorker("NOXHIRECUST").go();
					break;
				case 1 :
					new FormWorker("XHIRECUST").go();
					break;
				case 2 :
					new FormWorker("SALESCUST").go();
					break;
				case 3 :
					new FormWorker("DISPOSALSCUST").go();
					break;
			}
		}else{
			switch(selectedRow){
				case 0 :
					new FormWorker("HIRECUST").go();
					break;
				case 1 :
					new FormWorker("SALESCUST").go();
					break;
				case 2 :
					new FormWorker("DISPOSALSCUST").go();
					break;
			}
		}
	}//GEN-LAST:event_mnuCustomerActionPerformed

	/**
	 * The popup appears only for the right button (BUTTON3) and only when a row is selected. It
	 * also records the depot for the report.
	 */
	private void tblMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblMouseClicked
		if(tbl.getSelectedRowCount() > 0){
			if (evt.getButton() == evt.BUTTON3){
				myDepot = (Depot)depot.getSelectedItem();
				popup.show(tbl, evt.getX(),evt.getY());
			}
		}
	}//GEN-LAST:event_tblMouseClicked

	/**
	 * Both checking and unchecking reload, because the table's row layout differs between split
	 * and unsplit mode.
	 */
	private void cbxSplitCrossHireItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cbxSplitCrossHireItemStateChanged
		if(evt.getStateChange() == ItemEvent.SELECTED || evt.getStateChange() == ItemEvent.DESELECTED){
			display();
		}
	}//GEN-LAST:event_cbxSplitCrossHireItemStateChanged

	/**
	 * Unlike the period handler, there is no check on the kind of state change here, so every item
	 * event from the depot combo sets the wait cursor and starts a load.
	 */
	private void depotItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_depotItemStateChanged
		ifrmSalesSummary.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		myDepot = (Depot)depot.getSelectedItem();
		display();
	}//GEN-LAST:event_depotItemStateChanged
	
	/**
	 * The period comes from the selected string only when that string is non-null and non-empty. A
	 * null depot gives a null location, meaning all depots; otherwise the location is the depot's
	 * code as a Short. Without a period the method returns before any load is started.
	 */
	private void display(){
		Period p = null;
		if (cbxSLPeriod.getSelectedItem() != null) {
        String s = (String) cbxSLPeriod.getSelectedItem();
        if (!s.isEmpty()) {
        	p = new Period((String)cbxSLPeriod.getSelectedItem());
				}
		}
		Depot d = (Depot)depot.getSelectedItem();
		boolean x = cbxSplitCrossHire.isSelected();
		Short location = null;
		if(d != null){
			location = new Short(d.getCod());
		}
		if(p == null){
			return;
		}
		new LoadWorker(p, location, x).go();		
	}
	
	/**
	 * Copies its parameters when built, so a later change to a combo cannot change what this load
	 * records as displayed once it finishes.
	 */
	private class LoadWorker extends DCSSwingWorker{
		private DCSTableModel tableModel = null;
		private Period period;
		private Short location;
		private boolean splitCrossHires;
		
		private LoadWorker(Period p, Short l, boolean b){
			super(true);
			setNote("Loading...");
			setIndeterminate(true);
			period = p;
			location = l;
			splitCrossHires = b;
		}
		
		/**
		 * Asks SalesAnalysis for the summary model for the chosen period, depot code (null for
		 * all) and split flag, and keeps it for postGui.
		 */
		public Void nonGui(){
			tableModel = SalesAnalysis.getTurnoverSummary(period, location, splitCrossHires);
			return null;
		}
		
		/**
		 * Installs the loaded model and restores the cursor. It then enables reporting and stores
		 * the parameters that FormWorker and MyReporting read, so a breakdown cannot be opened or
		 * a report built with parameters that were never loaded.
		 */
		public void postGui(){
			model = tableModel;
			tbl.setModel(model);
			ifrmSalesSummary.this.setCursor(Cursor.getDefaultCursor());
			ifrmSalesSummary.this.reporter.setReportStatus(ReportStatus.REPORT_READY);
			ifrmSalesSummary.this.displayedPeriod = this.period;
			ifrmSalesSummary.this.displayedDepot = this.location;
			ifrmSalesSummary.this.areCrossHiresSplit = this.splitCrossHires;
		}
	}
	
	/**
	 * Maps a key string to a breakdown frame built from the displayed period and depot. The
	 * plant-analysis frames also get a hire-type code. A key that matches no branch leaves ifrm
	 * null, and postGui then shows nothing.
	 */
	private class FormWorker extends DCSSwingWorker{
		private DCSInternalFrame ifrm = null;
		private String type = null;
		
		private FormWorker(String type){
			super(true);
			this.type = type;
		}

		public Object nonGui(){
			setNote("Loading...");
			setIndeterminate(true);
			// Cleared first so a frame from an earlier run of this worker is not shown again.
			ifrm = null;
			if("HIRECUST".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByCust(displayedPeriod, displayedDepot, 0);/* type = 0  hires */
			}
			if("HIREPLANT".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByPlant(displayedPeriod, displayedDepot, 0);/* type = 0 hires */
			}
			if("XHIRECUST".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByCust(displayedPeriod, displayedDepot, 1); /* type = 1 cross hires */
			}
			if("XHIREPLANT".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByPlant(displayedPeriod, displayedDepot, 1); /* type = 1 cross hires */
			}
			if("NOXHIRECUST".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByCust(displayedPeriod, displayedDepot, 2);/* type = 2  no cross hires */
			}
			if("NOXHIREPLANT".equals(this.type)){
				ifrm = new ifrmPlantAnalysisByPlant(displayedPeriod, displayedDepot, 2); /* type = 2  no cross hires */
			}
			if("SALESCUST".equals(this.type)){
				ifrm = new ifrmSalesAnalysisByCust(displayedPeriod, displayedDepot);
			}
			if("SALESPRODUCT".equals(this.type)){
				ifrm = new ifrmSalesAnalysisByProduct(displayedPeriod, displayedDepot);
			}
			if("DISPOSALSCUST".equals(this.type)){
				ifrm = new ifrmDisposalAnalysisByCust(displayedPeriod, displayedDepot);
			}
			if("DISPOSALSPLANT".equals(this.type)){
				ifrm = new ifrmDisposalAnalysisByPlant(displayedPeriod, displayedDepot);
			}
			return null;
		}

		public void postGui(){
			if(ifrm != null){
				ifrm.showMe(false);
			}
		}
	}

	/**
	 * Builds the report's header properties from the last load. "Period" is the displayed period,
	 * and "Depot Name" is looked up through the remembered combo depot, or "All" when none is set.
	 * "Location" and "Location Name" come from the displayed depot code, or "All" when it is null.
	 */
	private class MyReporting extends AbstractReportable {

		public DCSReportJfree8 getReport() {
			rptSalesSummary rpt = new rptSalesSummary();
			rpt.addProperty("Period", displayedPeriod.toString());
			if (myDepot == null) {
				rpt.addProperty("Depot Name", "All");
			} else {
				Depot depot = Depot.findbyPK(myDepot.getAcdepot());
				rpt.addProperty("Depot Name", depot.getName());
			}
			// The lookup by displayed code runs only when there is a code; otherwise the
			// placeholder Depot is never read, because the ternary below picks "All".
			Depot location = new Depot();
			rpt.addProperty("Location",
					(displayedDepot != null ? displayedDepot.toString() : "All"));
			if (displayedDepot != null) {
				location = Depot.findbyPK(displayedDepot);
			}
			rpt.addProperty("Location Name",
					(displayedDepot != null ? location.getName() : "All"));
			// The report reuses the table's current model rather than querying the data again.
			rpt.setTableModel(model);
			return rpt;
		}
	}
}
