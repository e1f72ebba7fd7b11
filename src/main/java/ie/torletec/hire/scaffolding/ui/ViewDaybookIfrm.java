/*
 * Shows one day's hours per scaffolder in a grid. Rows are the workers with the Scaffolder role,
 * plus any other worker who has a time record that day. Columns are a Total, then one per time
 * status other than ON_SITE, then one per job on the date. init builds the fixed status columns
 * and the row header once. handlePopulate rebuilds the grid model for _currentDate, summing each
 * TimeRecord's hours into a cell it finds through three maps from keys to row or column indexes.
 * The date picker and the previous/next buttons change the date and trigger the rebuild, and
 * header tool tips describe the job columns.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingJob;
import ie.torletec.hire.scaffolding.data.TimeRecord;
import ie.torletec.hire.scaffolding.data.TimeStatus;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.LookAndFeel;

/**
 * Internal frame holding the daybook grid; the row header table and the job grid share row
 * indexes, so rows must always be added to both together.
 */
public class ViewDaybookIfrm extends DCSInternalFrame {
	/**
	 * Date whose records are shown; set by the constructor and by the picker's Date change
	 * handler, and read by handlePopulate.
	 */
	private Date _currentDate = null;
	private JTable _tblRowHeader;
	private DCSTableModel _rHeader;
	private DCSTableModel _tmJobs;
	private ColumnHeaderToolTips _tips = null;
	/**
	 * Maps a worker nsuk (Integer) to its row index in both _rHeader and _tmJobs; handlePopulate
	 * adds entries for workers not loaded at start.
	 */
	private HashMap _scaffolderMap = null;
	private List _statusList = null;
	/**
	 * Fixed leading column names: "Total" at index 0, then the non-ON_SITE status descriptions;
	 * job columns are appended after these on each populate.
	 */
	private String[] _columns;
	/**
	 * Maps a status nsuk (Integer) to its fixed column index in the grid.
	 */
	private HashMap _statusMap = null;
	/**
	 * Maps a job nsuk (Integer) to its column index; cleared and refilled on every populate
	 * because the job set depends on the date.
	 */
	private HashMap _jobMap = null;
	
    /** Creates new form ViewDaybookIfrm */
    public ViewDaybookIfrm() {
    	// Opens on the system operating date.
    	this(SystemInfo.getOperatingDate());
	}
    
    public ViewDaybookIfrm(Date d) {
    	_currentDate = d;
    	// initComponents must run first, since init uses tblJobs, scrolljobs and beanCurrentDate.
    	initComponents();
    	init();
	}
    
    private void init() {
    	this.setTitle("View Daybook");
    	_jobMap = new HashMap();
    	List statuses = TimeStatus.getET().listAll();
    	_statusMap = new HashMap();
    	// ON_SITE gives up its slot to "Total", so four statuses including ON_SITE give four
    	// columns: Total plus three descriptions.
    	_columns = new String[statuses.size()];
    	_columns[0] = "Total";
    	int colNdx = 1;
    	
    	for (Iterator i = statuses.iterator(); i.hasNext(); ) {
    		TimeStatus st = (TimeStatus) i.next();
    		// On-site time is shown per job column rather than as a status column, so ON_SITE gets
    		// no column or map entry.
    		if (st.getNsuk() != TimeStatus.ON_SITE.getNsuk()) {
    			_columns[colNdx] = st.getDescription();
    			_statusMap.put(new Integer(st.getNsuk()), new Integer(colNdx));
	    		colNdx++;
    		}
    	}
    	
		// Each row shows the worker name and also carries the worker key and the Worker object
		// passed in the second array of addDataRow.
		_rHeader = new DCSTableModel(new String[]{"Scaffolders"}, new Class[]{String.class}, new String[]{"nsuk", "scaffolder"}, new Class[]{Integer.class, Worker.class});
		_rHeader.setColumnEditable(0);
		_tblRowHeader = new JTable(_rHeader);
		Dimension d = _tblRowHeader.getPreferredSize();
		LookAndFeel.installColorsAndFont(_tblRowHeader, "TableHeader.background", "TableHeader.foreground", "TableHeader.font"); 
		_tblRowHeader.setIntercellSpacing(new Dimension(0, 0));
		d = _tblRowHeader.getPreferredScrollableViewportSize();
		d.width = _tblRowHeader.getPreferredSize().width;		
		// Keeps the row header at least 120 pixels wide even if the name column prefers less.
		if(d.width < 120){
			d.width = 120;
		}
		_tblRowHeader.setPreferredScrollableViewportSize(d);
		// Matching row heights keeps each name level with its row in the grid.
		_tblRowHeader.setRowHeight(tblJobs.getRowHeight());
		_tblRowHeader.setDefaultRenderer(Object.class, new RowHeaderRenderer());
		// As the scroll pane's row header, the names scroll vertically with the grid but stay in
		// place when it scrolls sideways.
		scrolljobs.setRowHeaderView(_tblRowHeader);
		List scaffolders = Worker.getWorkersByRole("Scaffolder");
		_scaffolderMap = new HashMap();
		int rowNdx = 0;
		for (Iterator i = scaffolders.iterator(); i.hasNext();) {
			Worker s = (Worker) i.next();
			Integer pk = new Integer(s.getNsuk());
			_rHeader.addDataRow(new Object[]{s.getName()},
					  			new Object[]{pk, s});
			// Row index follows the order returned by getWorkersByRole.
			_scaffolderMap.put(pk, new Integer(rowNdx));
			rowNdx++;
		}
		
		_tips = new ColumnHeaderToolTips();
		tblJobs.getTableHeader().addMouseMotionListener(_tips);
		
			
		// Runs after _tips, _rHeader and the maps exist, because a "Date" change event from the
		// picker leads to handlePopulate, which uses them all; nothing else in init calls
		// handlePopulate.
		beanCurrentDate.setDate(_currentDate);
		
		
    	pack();
    	// The packed size becomes the smallest size the user can shrink the frame to.
    	this.setMinimumSize(this.getSize());
    	
		this.setResizable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setClosable(true);
	}
    
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnl_BottomNavigation = new javax.swing.JPanel();
        btnDone = new javax.swing.JButton();
        pnlDayBook = new javax.swing.JPanel();
        pnlJobsDates = new javax.swing.JPanel();
        jLabel6 = new javax.swing.JLabel();
        beanCurrentDate = new ie.galrirel.beans.beanDatePicker();
        btnPrevDay = new javax.swing.JButton();
        btnNextDay = new javax.swing.JButton();
        scrolljobs = new javax.swing.JScrollPane();
        tblJobs = new javax.swing.JTable();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pnl_BottomNavigation.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        pnl_BottomNavigation.setMinimumSize(new java.awt.Dimension(100, 34));
        pnl_BottomNavigation.setPreferredSize(new java.awt.Dimension(400, 34));
        btnDone.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png"))); // NOI18N
        btnDone.setMnemonic('I');
        btnDone.setText("Done");
        btnDone.setMargin(new java.awt.Insets(2, 2, 2, 2));
        btnDone.setMaximumSize(new java.awt.Dimension(82, 22));
        btnDone.setMinimumSize(new java.awt.Dimension(82, 22));
        btnDone.setPreferredSize(new java.awt.Dimension(85, 22));
        btnDone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDoneActionPerformed(evt);
            }
        });

        pnl_BottomNavigation.add(btnDone);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(pnl_BottomNavigation, gridBagConstraints);

        pnlDayBook.setLayout(new java.awt.GridBagLayout());

        pnlJobsDates.setLayout(new java.awt.GridBagLayout());

        pnlJobsDates.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLabel6.setText("Date");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        pnlJobsDates.add(jLabel6, gridBagConstraints);

        beanCurrentDate.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanCurrentDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        pnlJobsDates.add(beanCurrentDate, gridBagConstraints);

        btnPrevDay.setText("<<");
        btnPrevDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPrevDayActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        pnlJobsDates.add(btnPrevDay, gridBagConstraints);

        btnNextDay.setText(">>");
        btnNextDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextDayActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 2);
        pnlJobsDates.add(btnNextDay, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        pnlDayBook.add(pnlJobsDates, gridBagConstraints);

        scrolljobs.setPreferredSize(new java.awt.Dimension(800, 200));
        tblJobs.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrolljobs.setViewportView(tblJobs);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlDayBook.add(scrolljobs, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(pnlDayBook, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

	private void beanCurrentDatePropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_beanCurrentDatePropertyChange
	{//GEN-HEADEREND:event_beanCurrentDatePropertyChange
		// Only the picker's "Date" property triggers a reload; other property changes are ignored.
		if ( "Date".equals( evt.getPropertyName() ))
		{
			Date d = (Date)evt.getNewValue();
			
			// If the picker is cleared, the previous date is kept, so the grid keeps showing a
			// real day.
			if(d == null){
				d = (Date)evt.getOldValue();
			}
			_currentDate = d;
			
			
			handlePopulate();
		}
	}//GEN-LAST:event_beanCurrentDatePropertyChange

	private void btnNextDayActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNextDayActionPerformed
	{//GEN-HEADEREND:event_btnNextDayActionPerformed
		// Steps from the date shown in the picker, not from _currentDate, to the next weekday.
		Date d = getWorkingDay(beanCurrentDate.getDate(), 1);
		beanCurrentDate.setDate(d);
		handlePopulate();
	}//GEN-LAST:event_btnNextDayActionPerformed

	private void btnPrevDayActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnPrevDayActionPerformed
	{//GEN-HEADEREND:event_btnPrevDayActionPerformed
		// Steps back to the previous weekday, so Monday goes to the Friday before.
		beanCurrentDate.setDate(getWorkingDay(beanCurrentDate.getDate(), -1));
		handlePopulate();
	}//GEN-LAST:event_btnPrevDayActionPerformed

	private void btnDoneActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnDoneActionPerformed
	{//GEN-HEADEREND:event_btnDoneActionPerformed
		setVisible( false );
		dispose();
	}//GEN-LAST:event_btnDoneActionPerformed

   // Variables declaration - do not modify//GEN-BEGIN:variables
   private ie.galrirel.beans.beanDatePicker beanCurrentDate;
   private javax.swing.JButton btnDone;
   private javax.swing.JButton btnNextDay;
   private javax.swing.JButton btnPrevDay;
   private javax.swing.JLabel jLabel6;
   private javax.swing.JPanel pnlDayBook;
   private javax.swing.JPanel pnlJobsDates;
   private javax.swing.JPanel pnl_BottomNavigation;
   private javax.swing.JScrollPane scrolljobs;
   private javax.swing.JTable tblJobs;
   // End of variables declaration//GEN-END:variables

	public void handlePopulate() {
		List jobs = ScaffoldingJob.getJobsForDate(_currentDate);
		
		// Fixed columns plus one per job, so four fixed columns and two jobs give six columns.
		int totalCols = _columns.length + jobs.size();
		String[] cols = new String[totalCols];
		System.arraycopy(_columns, 0, cols, 0, _columns.length);
		_jobMap.clear();
		int colNdx = _columns.length;
		// Old job tips are dropped because job column positions change with the date.
		_tips.reset();
		for (Iterator i = jobs.iterator(); i.hasNext();) {
			ScaffoldingJob job = (ScaffoldingJob) i.next();
			// A job column is headed by its customer's name, so two jobs for the same customer
			// share a header text; the tool tip tells them apart.
			cols[colNdx] = job.getCustomer().getName();
			_jobMap.put(new Integer(job.getNsuk()), new Integer(colNdx));
			// Tip reads "Job (type) - customer", with ". Docket #n" added when the job has a
			// docket.
			StringBuffer tip = new StringBuffer("Job (")
						  .append(job.getJobType().getDescription())
						  .append(") - ")
						  .append(job.getCustomer().getName());

			ScaffoldingDocket docket = job.getDocket();
			if (docket != null) {
				tip.append(". Docket #" + docket.getDocketNo());
			}
			_tips.setToolTip(colNdx, tip.toString());
			colNdx++;
		}
		
		
		// Every column, including Total, holds BigDecimal hours.
		Class[] types = new Class[totalCols];
		for (int i = 0; i < types.length; i++) {
			types[i] = BigDecimal.class;
		}
		_tmJobs = new DCSTableModel(cols, types);
		// Only the Total cell starts at Helper.ZERO; all other cells are null until a record lands
		// in them.
		Object[] blankRow = new Object[totalCols];
		blankRow[0] = Helper.ZERO;
		// One grid row per header row, including workers added by earlier populates, so row
		// indexes in _scaffolderMap stay valid.
		for (int i = 0; i < _rHeader.getRowCount(); i++) {
			_tmJobs.addDataRow(blankRow);
		}
		
		List tRecs = TimeRecord.getTimeRecords(_currentDate);

		for (Iterator i = tRecs.iterator(); i.hasNext();) {
			TimeRecord tr = (TimeRecord) i.next();
			
			Integer col = null;
			// On-site records go to their job's column; every other status goes to its fixed
			// status column.
			if (tr.getStatusId() == TimeStatus.ON_SITE.getNsuk()) {
				col = (Integer)_jobMap.get(new Integer(tr.getJobId()));
				if (col == null) {
					// Throwing here stops the rebuild before setModel, so tblJobs keeps the
					// previous model while _jobMap and the tips already describe the new date.
					throw new JDataRuntimeException("Time record found for non-existant job ID=" + tr.getJobId() + " on " + Helper.formatUKDate(_currentDate));
				}
			} else {
				col = (Integer)_statusMap.get(new Integer(tr.getStatusId()));
				if (col == null) {
					throw new JDataRuntimeException("Time record with invalid status ID=" + tr.getStatusId() + " on " + Helper.formatUKDate(_currentDate));
				}
			}
			
			
			
			Integer scaffPK = new Integer(tr.getScaffolderId());
			Integer row = (Integer)_scaffolderMap.get(scaffPK);
			// A worker without the Scaffolder role can still have time records; that worker is
			// appended as a new last row in both tables and stays there for later dates.
			if (row == null) {
				//
				//	scaffolder doesn't exist in table model !
				//	just add him and move on
				try {
					Worker s = Worker.findbyPK(scaffPK);
					row = new Integer(_rHeader.getRowCount());
					_rHeader.addDataRow(new Object[]{s.getName()},
							new Object[]{scaffPK, s});
					_tmJobs.addDataRow(blankRow);
					_scaffolderMap.put(scaffPK, row);
					
				} catch (JDataNotFoundException e) {
					throw new JDataRuntimeException("Time record for non existent scaffolder ID=" + tr.getScaffolderId() + " on " + Helper.formatUKDate(_currentDate));
				}
			}
			int rowNdx = row.intValue();
			
			// A second record for the same row and column adds its hours to the cell value. The
			// total also adds both records' hours.
			BigDecimal cell = (BigDecimal)_tmJobs.getValueAt(rowNdx, col.intValue());
			// A null cell means this is the first record for that row and column, so its hours are
			// stored as is.
			_tmJobs.setValueAt(cell == null ? tr.getHours() : cell.add(tr.getHours()), rowNdx, col.intValue());
			
			// Total began at Helper.ZERO, so records of 3 and 4.5 hours anywhere in the row give a
			// total of 7.5.
			BigDecimal tot = ((BigDecimal)_tmJobs.getValueAt(rowNdx, 0)).add(tr.getHours());
			_tmJobs.setValueAt(tot, rowNdx, 0);
		}
		
		
		// The new model replaces the old one only after all records have been placed.
		tblJobs.setModel(_tmJobs);
    }

	/**
	 * Moves inc days at a time until it lands on a weekday; with inc of 2, a Thursday first lands
	 * on Saturday, then goes on to Monday.
	 */
	private Date getWorkingDay(Date d, int inc) {
		if (inc == 0) {return d;}
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(d);

		boolean isWorkingDay = false;
		while (!isWorkingDay) {
			// Always moves at least once, so a weekday start still returns a different day.
			gc.add(Calendar.DAY_OF_MONTH, inc);
			int dow = gc.get(Calendar.DAY_OF_WEEK);
			isWorkingDay = !(dow == Calendar.SATURDAY || dow == Calendar.SUNDAY);
		}
		return gc.getTime();
    }
 }
