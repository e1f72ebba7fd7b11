/*
 * Lets the user pick a customer and fills a table with that customer's scaffolding docket lines
 * and open sledger entries, in date order, ending with a running balance column. The constructor
 * builds the widgets, then init links the beans and runs handleSearch once. handleSearch builds
 * the model in the nonGui method of a DCSSwingWorker and hands it back through a "model" property
 * change fired from postGui. The listener for that change installs the model in the table and in
 * the shared report field. MyJasperReportable adds the customer's name and address to that same
 * report object when the report icons ask for it.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketLine;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocketType;
import ie.torletec.hire.scaffolding.report.RptCustomerSummary;

import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * <p>Title: Customer summary report</p>
 * <p>Description: Scaffolding figures report...</p>
 */

public class IfrmCustomerReport extends DCSInternalFrame {

    private DCSTableModel _tmDetails;
    /**
     * One shared report instance: each search gives it the new table model, and each getReport
     * call replaces its parameter map before returning it.
     */
    private DCSReportJasper report = new RptCustomerSummary();

    /**
     * Supplies the selected customer; it is read by the worker's nonGui and again by getReport at
     * print time.
     */
    private beanCustomerSearch beanCust;
    private beanNameAddress beanCustDetails;
    private JScrollPane jScrollPane1;
    private JLabel jLabel1;
    private JPanel jPanel2;
    private JTable tblResults;
    private JButton btnSearch;
    private JButton cmdFinished;
    private JLabel lblGroup;
    private JLabel lblSubGroup;
    private JPanel pnlSearch;
    private JPanel pnl_BottomNavigation;
    private PanelReportIcons panelReportIcons1;


    /**
     * Constructor
     */
    public IfrmCustomerReport()
    {
        super();
        initComponents();

        // init must follow initComponents, because it uses beanCust, beanCustDetails,
        // panelReportIcons1 and tblResults, which stay null until initComponents creates them.
        init();
    }

    private void init(){

        // Both beans already exist at this point, so the name and address bean can be attached to
        // the search bean.
        beanCustDetails.setAttached(beanCust);
        
        // The inner class reads beanCust and report when the report is requested, not now, so it
        // always reflects the latest search.
        panelReportIcons1.setReportSource(new MyJasperReportable());
        /** set up defaults */
        handleSearch();
        /** finished setup */
        tblResults.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        pack();
        // The packed size becomes the floor, so the frame can grow but can never shrink below its
        // first layout.
        setMinimumSize(getSize());
        setResizable(true);
    }

    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        // Search panel grid: column 0 holds the labels Depot, Customer, Name and Address in rows 0
        // to 3, and column 1 holds the two beans, each spanning two rows.
        pnlSearch = new javax.swing.JPanel();
        lblGroup = new javax.swing.JLabel();
        lblSubGroup = new javax.swing.JLabel();
        JLabel lblStatus1 = new javax.swing.JLabel();
        beanCust = new ie.galrirel.beans.beanCustomerSearch();
        beanCustDetails = new ie.galrirel.beans.beanNameAddress();


        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        btnSearch = new javax.swing.JButton();
        pnl_BottomNavigation = new javax.swing.JPanel();
        cmdFinished = new javax.swing.JButton();

        jScrollPane1 = new javax.swing.JScrollPane();
        tblResults = new javax.swing.JTable();
        panelReportIcons1 = new ie.galrirel.beans.PanelReportIcons();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Customer Report");
        pnlSearch.setLayout(new java.awt.GridBagLayout());

        pnlSearch.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        lblGroup.setText("Customer");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        pnlSearch.add(lblGroup, gridBagConstraints);

        lblSubGroup.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblSubGroup.setText("Name");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        pnlSearch.add(lblSubGroup, gridBagConstraints);

        lblStatus1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        lblStatus1.setText("Address");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        pnlSearch.add(lblStatus1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 4);
        // beanCust spans rows 0 and 1, beside the Depot and Customer labels.
        pnlSearch.add(beanCust, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 4);
        // beanCustDetails spans rows 2 and 3, beside the Name and Address labels.
        pnlSearch.add(beanCustDetails, gridBagConstraints);
        
        
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jLabel1.setText("Depot");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        pnlSearch.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.weightx = 1.0;
        // jPanel2 is an empty row-4 filler that spans the panel's width.
        pnlSearch.add(jPanel2, gridBagConstraints);

        btnSearch.setText("Search");
        btnSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSearchActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        // weighty 1.0 with a SOUTH anchor pushes the Search button to the bottom of the search
        // panel as it grows taller.
        pnlSearch.add(btnSearch, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weighty = 1.0;
        // The search panel takes content column 0, row 1, and stretches vertically next to the
        // results table.
        getContentPane().add(pnlSearch, gridBagConstraints);

        pnl_BottomNavigation.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new java.awt.Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new java.awt.Dimension(400, 34));
        cmdFinished.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
        cmdFinished.setMnemonic('I');
        cmdFinished.setText("Finished");
        cmdFinished.setMargin(new java.awt.Insets(2, 2, 2, 2));
        cmdFinished.setMaximumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setMinimumSize(new java.awt.Dimension(82, 22));
        cmdFinished.setPreferredSize(new java.awt.Dimension(85, 22));
        cmdFinished.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdFinishedActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(cmdFinished);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        // The Finished bar sits on row 2 and spans both columns under the search panel and the
        // table.
        getContentPane().add(pnl_BottomNavigation, gridBagConstraints);

        jScrollPane1.setBorder(BorderFactory.createTitledBorder("Details"));
        jScrollPane1.setViewportView(tblResults);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The results table shares row 1 with the search panel, in column 1, and fills its cell
        // both ways.
        getContentPane().add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(panelReportIcons1, gridBagConstraints);

        pack();
    }


    private void btnSearchActionPerformed(java.awt.event.ActionEvent evt){
    	// Every click starts a fresh worker for whichever customer beanCust holds at that moment.
    	handleSearch();
    }


    private void cmdFinishedActionPerformed(java.awt.event.ActionEvent evt) {
    	// The frame is hidden first, then disposed to release its resources.
    	setVisible(false);
    	dispose();
    }
 
    private void handleSearch()
    {
    	DCSSwingWorker worker = new DCSSwingWorker(){
    		// Kept as a field so postGui can publish the model that nonGui built, since nonGui
    		// itself returns null.
    		private DCSTableModel _tm = null;
    		public Object nonGui(){
    			Class sc = String.class;
    			Class dc = java.util.Date.class;
    			Class bc = BigDecimal.class;
    			Class ic = Integer.class;
    			
    			// There are 21 columns, and the index-based code below depends on this order: 0
    			// Date Up, 5 Cert Down, 10 Sq. Metre, 12 Erect Val, 14 Str Val, 15 to 18 hire
    			// figures, 19 Inv. Val, 20 Curr Val.
    			String[] headings = new String[]{
    					"Date Up"
    					,"Cert Up"
    					,"Grid Ref"
    					,"Details"
    					,"Date Down"
    					, "Cert Down"
    					,"Qty"
    					,"Length"
    					,"Width"
                        ,"Height"
    					,"Sq. Metre"
    					,"Erect Rate"
    					,"Erect Val"
    					,"Str Rate"
    					,"Str Val"
    					,"Hire Period"
    					,"Hire Weeks"
    					,"Hire Rate"
    					,"Hire Val"
                        ,"Inv. Val"
    					,"Curr Val"};
    			// Column classes run parallel to headings and must stay the same length and order.
    			Class[] classes = new Class[]{
    					dc
    					,ic
    					,sc
    					,sc
    					,dc
    					,ic
    					,bc
    					,bc
    					,bc
                        ,bc
    					,bc
    					,bc
    					,bc
    					,bc
    					,bc
    					,sc
    					,bc
    					,bc
                        ,bc
    					,bc
    					,bc};
    			
    			// Rows added through addDataRow also carry two shadow values, the docket id and
    			// the line object; strike and invoice rows are inserted straight into the data
    			// vector instead.
    			_tm = new DCSTableModel(headings, classes, new String[]{"docket_id", "line"}, new Class[]{ic, ScaffoldingDocketLine.class});
    			
    			Boolean flag = Boolean.TRUE;
    			Customer cust = beanCust.getCustomer();
    			// With no customer selected the model keeps its headings and has no rows, so the
    			// table still shows its columns.
    			if (cust != null){
    				List<ScaffoldingDocket> dockets = ScaffoldingDocket.findByCustomer(cust);
					// Holds the ids of strike lines already shown on a handover row; the map only
					// knows handovers visited so far, so the skip below relies on findByCustomer
					// listing a handover before the strike dockets it links to.
					HashMap linkedStrikeMap = new HashMap();
    				// Build the main table
    				Iterator<ScaffoldingDocket> diter = dockets.iterator();
    				while (diter.hasNext()){
    					ScaffoldingDocket d = diter.next();
    					// Handover dockets yield one or more rows per line, one for each effective
    					// rate; these rows are appended in list order.
    					if (d.getDocketTypeId() == ScaffoldingDocketType.HANDOVER_DOCKET.getNsuk()){
    						List<ScaffoldingDocketLine> lines = d.getLines();
    						for(ScaffoldingDocketLine line : lines){
    							Object[] data = new Object[headings.length];
								Date dateOut = line.getDateOut();
								Date dateIn = line.getDateIn();
    								data[0] = dateOut;
    								data[1] = d.getDocketNo();
    								CustomerSite gr = line.getGridRef();
    								data[2] = (gr == null ? "" : gr.getDescription());
    								data[3] = line.getDescription();
									
									// A linked strike puts its docket number, rate and value on
									// the same row as its handover, so the pair shows as one row.
									ScaffoldingDocketLine strike = line.getLinkedStrike();
									// Date Down comes from the handover line's own dateIn, not
									// from the strike docket.
									data[4] = dateIn;
    								if (strike != null){
										linkedStrikeMap.put(strike.getNsuk(), Boolean.TRUE);
										data[5] = strike.getDocket().getDocketNo();
									}
    								data[6] = displayBigDecimal(line.getQty(), 2);
    								data[7] = displayBigDecimal(line.getLength(), 2);
    								data[8] = displayBigDecimal(line.getWidth(), 2);
    								data[9] = displayBigDecimal(line.getHeight(), 2);
    								// Handover rows fill Sq. Metre from calculateMultiplier, while
    								// standalone strike rows use getVolume.
    								data[10] = displayBigDecimal(line.calculateMultiplier(), 2);
    								data[11] = displayBigDecimal(line.getContractRateValue(), 2);
    								data[12] = displayBigDecimal(line.getContractValue(), 2);
									if (strike != null){
										data[13] = displayBigDecimal(strike.getContractRateValue(), 2);
    									data[14] = displayBigDecimal(strike.getContractValue(), 2);
									}
									
    								Object[] shadowData = new Object[] {d.getNsuk(), line};
    								// The first rate gives a full row; each later rate gives a
    								// "RATE CHANGE" row whose erect and strike figures are
    								// cleared, so the running total counts them once. A line with
    								// two rates gives two rows, the second holding only rate 2's
    								// hire figures. An empty rates list gives the line no row at
    								// all.
    								List<ScaffoldingDocketLine.Rate> rates = line.getEffectiveScaffoldingRates();
    								for(int rNdx = 0 ; rNdx < rates.size(); rNdx++){
    									ScaffoldingDocketLine.Rate r = rates.get(rNdx);
    									if (rNdx == 1){
    										data[3] = "RATE CHANGE";
    										data[11] = null;
    										data[12] = null;
    										data[13] = null;
    										data[14] = null;
    									}
    									data[15] = r.getHirePeriod();
    									data[16] = r.getWeeksOnHire();
    									data[17] = displayBigDecimal(r.getRate(), 2);
    									data[18] = displayBigDecimal(r.getHireValue(), 2);
    									_tm.addDataRow(data, shadowData);
    								}
    						}
    							
    					} else if (d.getDocketTypeId() == ScaffoldingDocketType.STRIKE_DOCKET.getNsuk()){
    						// Strike docket. Only want to add if not already in the list... (ie no linked handover for it)
    						for(ScaffoldingDocketLine line : d.getLines()){
    							// This strike line already appears on its handover's row.
    							if (linkedStrikeMap.containsKey(new Integer(line.getNsuk()))){
    								continue;
    							}
								// A standalone strike row leaves Date Up null and uses the strike
								// docket's date and number as Date Down and Cert Down.
								Vector data = new Vector();
								CustomerSite gr = line.getGridRef();
								Date date = d.getDocketDate();
								// Sizing the vector to 21 lets set() work by column index; any
								// slot not set stays null.
								data.setSize(headings.length);
								data.set(2, (gr == null ? "" : gr.getDescription()));
    							data.set(3, line.getDescription());
								data.set(4, date);
								data.set(5, d.getDocketNo());
								data.set(6, displayBigDecimal(line.getQty(), 2));
								data.set(7, displayBigDecimal(line.getLength(), 2));
								data.set(8, displayBigDecimal(line.getWidth(), 2));
								data.set(9, displayBigDecimal(line.getHeight(), 2));
								data.set(10, displayBigDecimal(line.getVolume(), 2));
								data.set(13, displayBigDecimal(line.getContractRateValue(), 2));
								data.set(14, displayBigDecimal(line.getContractValue(), 2));
								// Finds the first row whose Date Up is later than the strike date
								// and passes over null-dated rows. With rows dated the 1st, 5th
								// and 9th and a strike on the 6th, ndx is 2, so the strike goes
								// before the 9th. Equal dates fail after(), so the new row lands
								// after them.
								Vector rows = (Vector)_tm.getDataVector();
    							int ndx = 0;
    							for(; ndx < rows.size() ; ndx++){
    								Date lineDate = (Date)((Vector)rows.get(ndx)).get(0);
    								if (null == lineDate){
    									// do nothing...
    								} else if (lineDate.after(date)){
    									break;
    								}
    							}
    							// If no row is later, the strike row goes at the end.
    							if (ndx < rows.size()){
    								rows.insertElementAt(data, ndx);
    							} else {
    								rows.add(data);
    							}
    						}
    					}
    				}
					
					// Need to merge the invoice data...
					
					Vector rows = (Vector)_tm.getDataVector();
					
					PreparedStatement s = null;
					ResultSet r = null;
					try {
						// Reads rows of sledger with typ 2 and os 0 for the customer's depot and
						// code, using amount minus vat as the figure.
						s = DBConnection.getConnection().prepareStatement("select ser, dat, description, (amount - vat)" + 
								" from sledger where typ=2 and os = 0 " + 
								"and depot=? and cod=?");
						s.setInt(1, cust.getDepot());
						s.setString(2, cust.getCod());
						r = s.executeQuery();
						while(r.next()){
							int invNo = r.getInt(1);
							Date invDate = r.getDate(2);
							String desc = r.getString(3);
							// setScale(2) without a rounding mode throws ArithmeticException if
							// the stored figure has more than two non-zero decimals.
							BigDecimal amt = r.getBigDecimal(4).setScale(2);
							
							Vector data = new Vector();
							data.setSize(headings.length);
    						data.set(0, invDate);
							// The description is followed by the ledger serial number, or "Inv" is
							// used when the description is null.
							data.set(3, (desc != null ? desc : "Inv") + " " + invNo);
							data.set(19, amt);
							int i;
							// Uses the same date-ordered insertion as the strike rows, comparing
							// each row's Date Up with the invoice date.
							for(i = 0; i < rows.size() ; i++){
								Date lineDate = (Date)((Vector)rows.get(i)).get(0);
								if (null == lineDate){
									// do nothing...
								} else if (lineDate.after(invDate)){
									break;
								}
							}
							if (i < rows.size()){
								rows.insertElementAt(data, i);
							} else {
								rows.add(data);
							}
							
						}
					} catch (SQLException e) {
						// The SQLException becomes an unchecked JDataRuntimeException so it can
						// leave nonGui.
						throw new JDataRuntimeException("Error reading invoce data");
					} finally {
						// The finally block closes the result set and the statement whether or not
						// the query failed.
						Helper.close(r);
						Helper.close(s);
					}
					
					// Runs a balance down the rows in their final date order: it adds Erect Val,
					// Str Val and Hire Val, subtracts Inv. Val and writes the result to Curr Val.
					// For example, a row with erect 100 and hire 50 gives 150.00, and a following
					// invoice of 120 gives 30.00.
					BigDecimal total = Helper.ZERO;
    				for(int i=0 ; i < _tm.getRowCount() ; i++){
						Vector data = _tm.getDataVector().get(i);
						// Contract Value is idx 12
						BigDecimal cval = (BigDecimal)data.get(12);
						if (cval != null){
							total = total.add(cval);
						}
						// Strike value idx 14
						BigDecimal sval = (BigDecimal)data.get(14);
						if (sval != null){
							total = total.add(sval);
						}
						// Hire charge idx 18
						BigDecimal hval = (BigDecimal)data.get(18);
						if (hval != null){
							total = total.add(hval);
						}
						// Inv Credit/debit idx 19
						BigDecimal ival = (BigDecimal)data.get(19);
						if (ival != null){
							total = total.subtract(ival);
						}
						data.set(20, total.setScale(2));
					}
    				
    			}
    			// The result travels through _tm, not through this return value.
    			return null;
    		}

    		public void postGui(){
    			// Publishes the finished model, or null if nonGui threw before building it, under
    			// the "model" property.
    			firePropertyChange("model", null, _tm);
    		}
    	};
    	
    	worker.addPropertyChangeListener(new PropertyChangeListener (){
    		public void propertyChange(PropertyChangeEvent evt){
    			// Table and report receive the same model instance, so a print reflects exactly
    			// what is on screen.
    			if("model".equals(evt.getPropertyName())){
    				TableModel tm = (TableModel)evt.getNewValue();
    				tblResults.setModel(tm);
    				report.setTableModel(tm);
    			}
    		}
    	});
    	// go() starts the worker; this method returns without waiting for the search to finish.
    	worker.go();
    }
    

    
    /**
     * Null passes through unchanged, so missing figures stay as empty cells. Otherwise the value
     * is rounded half up, so at precision 2 the value 2.345 becomes 2.35 and 2.344 becomes 2.34.
     */
    private BigDecimal displayBigDecimal(BigDecimal val, int precision)
    {
    	if (val == null){
    		return val;
    	}
        return val.setScale(precision, RoundingMode.HALF_UP);
    }
    
    /**
     * Supplies the report together with parameters taken from the customer selected at the moment
     * of the request.
     */
    private class MyJasperReportable extends AbstractReportable{
        public DCSReportJfree8 getReport() {
            Customer cust = beanCust.getCustomer();
            HashMap params = new HashMap();
            // With no customer the map stays empty, and it still replaces any parameters set by an
            // earlier call.
            if (null != cust){
                params.put("Customer", cust.getName());
                // Joins the trimmed address lines that are not empty with ", ". For example, "1
                // Main St", "", "Town", "" gives "1 Main St, Town".
                StringBuffer addr = new StringBuffer();
                String al = cust.getAdd1().trim();
                if (al.length() > 0){
                    addr.append(al);
                }
                al = cust.getAdd2().trim();
                if (al.length() > 0){
                    if (addr.length() > 0){
                        addr.append(", ");
                    }
                    addr.append(al);
                }
                al = cust.getAdd3().trim();
                if (al.length() > 0){
                    if (addr.length() > 0){
                        addr.append(", ");
                    }
                    addr.append(al);
                }
                al = cust.getAdd4().trim();
                if (al.length() > 0){
                    if (addr.length() > 0){
                        addr.append(", ");
                    }
                    addr.append(al);
                }
                params.put("CustAddress", addr.toString());
            }
            // The map is set on every call, so the parameters always match the customer chosen
            // now, not at the last search.
            report.setMap(params);
            return report;
        }
    }
}
