/*
 * Lets a user work one call-queue entry: it shows the call's details and a grid of a team leader's
 * crew hours for a chosen working day, and saves changed hours as time records. A row-header table
 * lists scaffolders, keeping each worker's key and Worker as shadow values, and lines up row for
 * row with a main table. In the main table, column 0 is the row total, then comes one column per
 * non-"Site" status, then one per active job. handlePopulate rebuilds both tables from the
 * database, and edits update per-job JobScaffolderRecord maps. The Save button's enabled state is
 * the unsaved-changes flag that handleDirty checks before reloading, changing date or closing.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.util.StrUtils;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.scaffolding.data.CallQueue;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;
import ie.torletec.hire.scaffolding.data.ScaffoldingGang;
import ie.torletec.hire.scaffolding.data.ScaffoldingJob;
import ie.torletec.hire.scaffolding.data.TimeRecord;
import ie.torletec.hire.scaffolding.data.TimeStatus;
import ie.torletec.hire.scaffolding.job.ProcessScaffoldingJobsEnquiry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Beyond the generated layout, the class keeps three pieces of grid state in step: jobList (jobs
 * in the order of their columns, starting at jobsCol1), jobMap (job key to that job's
 * scaffolder-record map), and the row alignment between rHeader and jobsTm. Job columns and
 * scaffolder rows are only added through handleAddJob and handleAddRow, which grow these
 * structures together.
 */
public class CallDetailsDlg extends DCSDialog implements PropertyChangeListener
{
  /**
   * Preferred pixel width given to each job column when handleAddJob creates it.
   */
  private static final int JOB_DISP_WIDTH = 100;
  private static final Color ENABLED = new Color(255, 255, 255);
  /**
   * Pale yellow background applied to the docket number field whenever handleShowJob makes it
   * read-only; the read-only fields built in initComponents use the same colour value.
   */
  private static final Color DISABLED = new Color(255, 255, 204);
  
  /**
   * The call being worked. It supplies the team leader, calling date, caller and notes, and on
   * close it receives the trimmed notes and, through Done, the success flag.
   */
  private CallQueue _call;
  private ProcessScaffoldingJobsEnquiry		jobsEnq;
  /**
   * Main grid model. handlePopulate replaces it with a new instance on every reload, so it must be
   * re-read after a reload rather than cached.
   */
  private DCSTableModel						jobsTm;
  private JTable							tblRowHeader;
  /**
   * Row-header model with one visible column (the scaffolder name) and two shadow columns: 0 holds
   * the worker key as an Integer, 1 holds the Worker. Row i here describes row i of jobsTm,
   * because handleAddRow adds to both models at once.
   */
  private DCSTableModel						rHeader;
  private CallDetailsDlg					thisDlg;
  /**
   * True when the call was already marked "Y" on open; Done only writes the flag when this is
   * false.
   */
  private boolean							successful;
  
  /**
   * Per-column tooltips for the jobs table header; handleAddJob registers an HTML job summary here
   * for each job column index.
   */
  private ColumnHeaderToolTips _tips = null;
 
  /**
   * Index of the first job column, equal to the number of status columns plus one for Total; table
   * column c holds job jobList.get(c - jobsCol1). handlePopulate sets it.
   */
  private int jobsCol1 = 0;
  /**
   * One JobRecord per job column, in column order; handlePopulate clears and refills it.
   */
  private ArrayList						jobList;
  /**
   * Maps a job key (Integer) to a HashMap of scaffolder key to JobScaffolderRecord; the inner map
   * is the same object held as JobRecord.jobTeam.
   */
  private HashMap						jobMap;
  /**
   * Every TimeStatus except those described "Site", in listAll order; entry i feeds grid column i
   * + 1.
   */
  private ArrayList						statusList;
  /**
   * The status described "Site", held apart so it never becomes a grid column.
   */
  private TimeStatus					siteStatus;
  
  /** Creates new CallDetails */
  public CallDetailsDlg(CallQueue c)
  {	
	thisDlg = this;
    _call = c;
    
    // init fills components from the call, so initComponents must run first.
    initComponents();
    init();
  }

  /**
   * Loads statuses, fills the header fields from the call, wires both tables, populates the grid
   * for the calling date and installs the hours editor. handlePopulate reads statusList and the
   * row-header model, so both are prepared before it is called.
   */
  private void init()
  {
    jobList = new ArrayList();
    jobMap = new HashMap();
    statusList = new ArrayList();
    // Splits statuses by description: "Site" is kept aside and all others become columns; if
    // several carry that description, the last one is kept.
    Iterator i = TimeStatus.getET().listAll().iterator();
    while (i.hasNext())
	{
	  TimeStatus st = (TimeStatus) i.next();
	  if ("Site".equals(st.getDescription()))
	  {
		siteStatus = st;
	  }
	  else
      {
		statusList.add(st);
	  }
	}
    successful = "Y".equals(_call.getCallSuccess());
    if (!_call.isInCreation())
    {
	  // A call still being created has no key yet, so the ID field stays blank.
	  txtId.setText("" + _call.getNsuk());
    }
    txtDate.setText(Helper.formatUKDate(_call.getCallingDate()));
    txtLeaderName.setText(_call.getTeamLeader().getName());
    if (!_call.isnullTimeLastCalled())
	{
      // Shows only the hour and minute of the last call, e.g. 14:05.
      txtLastCalled.setText(new SimpleDateFormat("HH:mm").format(_call.getTimeLastCalled()));
    }
    if (!_call.isnullCalledById())
    {
	  txtCalledBy.setText(_call.getCaller().getUsername());
    }
    // An offset of 0 returns the calling date unchanged, even if it falls on a weekend.
    beanDateFrom.setDate(getWorkingDay(_call.getCallingDate(), 0));
    // Only a leader holding the "TeamLeader" role may create jobs from this dialog.
    if (!_call.getTeamLeader().hasRole("TeamLeader"))
    {
	  btnNew.setEnabled(false);
    }
    // Every grid column is declared BigDecimal, so this renderer paints all cells, including Total
    // and the status columns.
    tblJobs.setDefaultRenderer(BigDecimal.class, new JobColumnRenderer());
    tblJobs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    tblJobs.setColumnSelectionAllowed(true);
    // Clicking a column header selects that whole column and shows the job's details through
    // handleShowJob.
    tblJobs.getTableHeader().addMouseListener(new java.awt.event.MouseAdapter() 
                                              {
                                                  public void mouseClicked(java.awt.event.MouseEvent e)
                                                  {
                                                      handleShowJob(e);                                                    
                                                  }
                                              }
											  );
      
    _tips = new ColumnHeaderToolTips();
    JTableHeader header = tblJobs.getTableHeader();
    header.addMouseMotionListener(_tips);
    
    rHeader = new DCSTableModel(new String[]{"Scaffolders"}, new Class[]{String.class},
        			            new String[]{"nsuk", "scaffolder"}, new Class[]{Integer.class, Worker.class});
	rHeader.setColumnEditable(0);
    tblRowHeader = new JTable(rHeader);
    // Clicking a scaffolder name selects the same row index in the main table. This relies on the
    // two tables keeping the same row order.
    tblRowHeader.addMouseListener(new java.awt.event.MouseAdapter() 
                                  {
                                      public void mouseClicked(java.awt.event.MouseEvent e)
                                      {
                                          tblJobs.clearSelection();
                                          int selected = tblRowHeader.getSelectedRow();
                                          tblJobs.setRowSelectionInterval(selected, selected);
                                          tblRowHeader.setRowSelectionInterval(selected, selected);
                                      }
                                  }
                                 );
    Dimension d = tblRowHeader.getPreferredSize();
    // Styles the row-header table like a table header so it reads as row labels rather than data.
    LookAndFeel.installColorsAndFont(tblRowHeader ,"TableHeader.background" ,"TableHeader.foreground" ,"TableHeader.font");
    tblRowHeader.setIntercellSpacing(new Dimension(0, 0));
    // The viewport width follows the table's preferred width but never drops below 120 pixels, so
    // the name column keeps room even when names are short.
    d = tblRowHeader.getPreferredScrollableViewportSize();
    d.width = tblRowHeader.getPreferredSize().width;
    if (d.width < 120){d.width = 120;}
    tblRowHeader.setPreferredScrollableViewportSize(d);
    // Matching row heights keep the name rows level with the grid rows as they scroll together.
    tblRowHeader.setRowHeight(tblJobs.getRowHeight());
    tblRowHeader.setDefaultRenderer(Object.class, new RowHeaderRenderer());
    
    scrolljobs.setRowHeaderView(tblRowHeader);
    if (!_call.isnullNotes())
    {
      txtNotes.setText(_call.getNotes());
    }

    // The first population uses the calling date already placed in beanDateFrom.
    handlePopulate();

    // By default set-up to enter decimal number format
    try
    {
      // Hours are edited as two-decimal BigDecimal values. Both ending and cancelling an edit run
      // handleUpdateRow on the selected cell, so the total and the dirty state follow every edit.
      hoursEditor = new CurrencyCellEditor(Helper.getFormatBigDecimal2());
      tblJobs.setDefaultEditor(BigDecimal.class, hoursEditor);
      hoursEditor.addCellEditorListener(new CellEditorListener()
                                        {
                                            public void editingCanceled(ChangeEvent e)
                                            {
                                                handleUpdateRow();
                                            }
                                            
                                            public void editingStopped(ChangeEvent e)
                                            {
                                                handleUpdateRow();
                                            }
                                        }
                                        );
    }
    catch(Throwable e){}
    
    // Packing after population sizes the dialog to its content, and that size becomes the minimum
    // the user can shrink it to.
    pack();
    setMinimumSize(getSize());
    setResizable(true);
  }
  
  /**
   * Builds and lays out all widgets and attaches listeners that forward to the ...ActionPerformed
   * methods. It sets no call data; init supplies that afterwards.
   */
  private void initComponents()
  {//GEN-BEGIN:initComponents
    comboJobType1 = new ComboJobType();
    pnl_BottomNavigation = new JPanel();
    btnSave = new JButton();
    btnTryLater = new JButton();
    btnDone = new JButton();
    pnlJobs = new JPanel();
    pnlJobsDates = new JPanel();
    jLabel6 = new JLabel();
    beanDateFrom = new beanDatePicker();
    btnSearch = new JButton();
    btnPrevDay = new JButton();
    btnNextDay = new JButton();
    jPanel2 = new JPanel();
    scrolljobs = new JScrollPane();
    tblJobs = new JTable();
    jPanel3 = new JPanel();
    jLabel8 = new JLabel();
    cboScaffolders = new ComboScaffolder();
    btnAddScaffolder = new JButton();
    jPanel4 = new JPanel();
    pnlJobDetail = new JPanel();
    jLabel9 = new JLabel();
    txtJobCust = new JTextField();
    jLabel10 = new JLabel();
    jLabel11 = new JLabel();
    txtJobCustSite = new JTextField();
    jScrollPane1 = new JScrollPane();
    txtJobCustAddr = new JTextArea();
    txtJobId = new JTextField();
    jLabel7 = new JLabel();
    txtJobDocketNo = new JTextField();
    jPanel1 = new JPanel();
    btnEdit = new JButton();
    btnNew = new JButton();
    btnDelete = new JButton();
    pnlNotes = new JPanel();
    jScrollPane3 = new JScrollPane();
    txtNotes = new JTextArea();
    pnlDetails = new JPanel();
    jLabel1 = new JLabel();
    txtId = new JTextField();
    jLabel2 = new JLabel();
    txtDate = new JTextField();
    jLabel3 = new JLabel();
    txtLeaderName = new JTextField();
    jLabel4 = new JLabel();
    txtLastCalled = new JTextField();
    jLabel5 = new JLabel();
    txtCalledBy = new JTextField();
    
    comboJobType1.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
    
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new GridBagLayout());
    
    pnl_BottomNavigation.setBorder(BorderFactory.createEtchedBorder());
    pnl_BottomNavigation.setMinimumSize(new Dimension(100, 34));
    pnl_BottomNavigation.setPreferredSize(new Dimension(400, 34));
    btnSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
    btnSave.setMnemonic('S');
    btnSave.setText("Save");
    // Save starts disabled. Its enabled state is the unsaved-changes flag that handleDirty reads
    // and handleSave clears.
    btnSave.setEnabled(false);
    btnSave.setMaximumSize(new Dimension(85, 22));
    btnSave.setMinimumSize(new Dimension(85, 22));
    btnSave.setPreferredSize(new Dimension(85, 22));
    btnSave.addActionListener(new ActionListener()
                              {
                              public void actionPerformed(ActionEvent evt)
                              {
                              btnSaveActionPerformed(evt);
                              }
                              }
                              );
    
    pnl_BottomNavigation.add(btnSave);
    
    btnTryLater.setMnemonic('I');
    btnTryLater.setText("Try Later");
    btnTryLater.setMargin(new Insets(2, 2, 2, 2));
    btnTryLater.setMaximumSize(new Dimension(82, 22));
    btnTryLater.setMinimumSize(new Dimension(82, 22));
    btnTryLater.setPreferredSize(new Dimension(85, 22));
    btnTryLater.addActionListener(new ActionListener()
                                  {
                                  public void actionPerformed(ActionEvent evt)
                                  {
                                  btnTryLaterActionPerformed(evt);
                                  }
                                  }
                                  );
    
    pnl_BottomNavigation.add(btnTryLater);
    btnDone.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
    btnDone.setMnemonic('I');
    btnDone.setText("Done");
    btnDone.setMargin(new Insets(2, 2, 2, 2));
    btnDone.setMaximumSize(new Dimension(82, 22));
    btnDone.setMinimumSize(new Dimension(82, 22));
    btnDone.setPreferredSize(new Dimension(85, 22));
    btnDone.addActionListener(new ActionListener()
                              {
                              public void actionPerformed(ActionEvent evt)
                              {
                              btnDoneActionPerformed(evt);
                              }
                              }
                              );
    
    pnl_BottomNavigation.add(btnDone);
    
    // Content pane rows: call details at gridy 0, the jobs area at gridy 1 (the only one given
    // vertical weight, so it absorbs resizing) and this button bar at gridy 2.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.SOUTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    getContentPane().add(pnl_BottomNavigation, gridBagConstraints);
    
    pnlJobs.setBorder(BorderFactory.createEtchedBorder());
    pnlJobs.setMinimumSize(new Dimension(800, 282));
    pnlJobs.setName("jobs");
    // Only a property named "V_jobs" produces output; every other property change on the panel is
    // ignored.
    pnlJobs.addPropertyChangeListener(new PropertyChangeListener()
                                      {
                                      public void propertyChange(PropertyChangeEvent evt)
                                      {
                                      pnlJobsPropertyChange(evt);
                                      }
                                      }
                                      );
    
    pnlJobs.setLayout(new GridBagLayout());
    
    pnlJobsDates.setBorder(BorderFactory.createEtchedBorder());
    pnlJobsDates.setLayout(new GridBagLayout());
    
    // Date row order left to right: label, previous-day button, date picker, next-day button,
    // Update.
    jLabel6.setText("Date");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 2, 2, 2);
    pnlJobsDates.add(jLabel6, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(0, 2, 2, 2);
    pnlJobsDates.add(beanDateFrom, gridBagConstraints);
    
    btnSearch.setFont(new Font("Dialog", Font.PLAIN, 11));
    btnSearch.setText("Update");
    btnSearch.addActionListener(new ActionListener()
                                {
                                public void actionPerformed(ActionEvent evt)
                                {
                                btnSearchActionPerformed(evt);
                                }
                                }
                                );
    
    // Any key pressed while the Update button has focus fires a "Search" property change on the
    // dialog, with null old and new values.
    btnSearch.addKeyListener(new KeyAdapter()
                             {
                             public void keyPressed(KeyEvent evt)
                             {
                             btnSearchKeyPressed(evt);
                             }
                             }
                             );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 2, 2, 2);
    pnlJobsDates.add(btnSearch, gridBagConstraints);
    
    btnPrevDay.setText("<<");
    btnPrevDay.addActionListener(new ActionListener()
                                 {
                                 public void actionPerformed(ActionEvent evt)
                                 {
                                 btnPrevDayActionPerformed(evt);
                                 }
                                 }
                                 );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 2, 2, 2);
    pnlJobsDates.add(btnPrevDay, gridBagConstraints);
    
    btnNextDay.setText(">>");
    btnNextDay.addActionListener(new ActionListener()
                                 {
                                 public void actionPerformed(ActionEvent evt)
                                 {
                                 btnNextDayActionPerformed(evt);
                                 }
                                 }
                                 );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 2, 2, 2);
    pnlJobsDates.add(btnNextDay, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    pnlJobs.add(pnlJobsDates, gridBagConstraints);
    
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(new GridBagLayout());
    
    // The scroll pane's 800 by 200 preferred size, not the table's, sets the initial grid area,
    // since the table itself does not auto-resize its columns.
    scrolljobs.setPreferredSize(new Dimension(800, 200));
    tblJobs.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    scrolljobs.setViewportView(tblJobs);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    jPanel2.add(scrolljobs, gridBagConstraints);
    
    jPanel3.setLayout(new GridBagLayout());
    
    jLabel8.setText("Team Members");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    jPanel3.add(jLabel8, gridBagConstraints);
    
    cboScaffolders.setMinimumSize(new Dimension(120, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    jPanel3.add(cboScaffolders, gridBagConstraints);
    
    btnAddScaffolder.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
    btnAddScaffolder.setMnemonic('N');
    btnAddScaffolder.setText("Add");
    btnAddScaffolder.setMaximumSize(new Dimension(100, 26));
    btnAddScaffolder.setMinimumSize(new Dimension(100, 26));
    btnAddScaffolder.setPreferredSize(new Dimension(100, 26));
    btnAddScaffolder.addActionListener(new ActionListener()
                                       {
                                       public void actionPerformed(ActionEvent evt)
                                       {
                                       btnAddScaffolderActionPerformed(evt);
                                       }
                                       }
                                       );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    jPanel3.add(btnAddScaffolder, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(jPanel3, gridBagConstraints);
    
    jPanel4.setLayout(new GridBagLayout());
    
    // Read-only panel that handleShowJob fills from the job behind a clicked job column header.
    pnlJobDetail.setBorder(BorderFactory.createTitledBorder("Job Details"));
    pnlJobDetail.setLayout(new GridBagLayout());
    
    jLabel9.setText("ID");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    pnlJobDetail.add(jLabel9, gridBagConstraints);
    
    txtJobCust.setBackground(new Color(255, 255, 204));
    txtJobCust.setColumns(20);
    txtJobCust.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 0);
    pnlJobDetail.add(txtJobCust, gridBagConstraints);
    
    jLabel10.setText("Customer");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 0);
    pnlJobDetail.add(jLabel10, gridBagConstraints);
    
    jLabel11.setText("Site");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 0);
    pnlJobDetail.add(jLabel11, gridBagConstraints);
    
    txtJobCustSite.setBackground(new Color(255, 255, 204));
    txtJobCustSite.setColumns(20);
    txtJobCustSite.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 0);
    pnlJobDetail.add(txtJobCustSite, gridBagConstraints);
    
    txtJobCustAddr.setBackground(new Color(255, 255, 204));
    txtJobCustAddr.setColumns(20);
    txtJobCustAddr.setRows(5);
    txtJobCustAddr.setEnabled(false);
    jScrollPane1.setViewportView(txtJobCustAddr);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 0, 2, 0);
    pnlJobDetail.add(jScrollPane1, gridBagConstraints);
    
    txtJobId.setBackground(new Color(255, 255, 204));
    txtJobId.setColumns(6);
    txtJobId.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(0, 4, 0, 0);
    pnlJobDetail.add(txtJobId, gridBagConstraints);
    
    jLabel7.setText("Docket #");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    pnlJobDetail.add(jLabel7, gridBagConstraints);
    
    // Left editable here; handleShowJob disables it on each header click.
    txtJobDocketNo.setColumns(6);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 6;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    pnlJobDetail.add(txtJobDocketNo, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    jPanel4.add(pnlJobDetail, gridBagConstraints);
    
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(new GridBagLayout());
    
    // Edit and Delete start disabled and are only enabled by handleShowJob once a job column
    // header has been clicked.
    btnEdit.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
    btnEdit.setText("Edit");
    btnEdit.setToolTipText("Edit Selected Item");
    btnEdit.setEnabled(false);
    btnEdit.setFocusable(false);
    btnEdit.setHorizontalAlignment(SwingConstants.LEFT);
    btnEdit.setMargin(new Insets(2, 3, 3, 2));
    btnEdit.setMaximumSize(new Dimension(60, 26));
    btnEdit.setMinimumSize(new Dimension(60, 26));
    btnEdit.setPreferredSize(new Dimension(60, 26));
    btnEdit.addActionListener(new ActionListener()
                              {
                              public void actionPerformed(ActionEvent evt)
                              {
                              btnEditActionPerformed(evt);
                              }
                              }
                              );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    jPanel1.add(btnEdit, gridBagConstraints);
    
    btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
    btnNew.setText("New");
    btnNew.setToolTipText("Edit Selected Item");
    btnNew.setFocusable(false);
    btnNew.setHorizontalAlignment(SwingConstants.LEFT);
    btnNew.setMargin(new Insets(2, 3, 3, 2));
    btnNew.setMaximumSize(new Dimension(60, 26));
    btnNew.setMinimumSize(new Dimension(60, 26));
    btnNew.setPreferredSize(new Dimension(60, 26));
    btnNew.addActionListener(new ActionListener()
                             {
                             public void actionPerformed(ActionEvent evt)
                             {
                             btnNewActionPerformed(evt);
                             }
                             }
                             );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 4, 2, 4);
    jPanel1.add(btnNew, gridBagConstraints);
    
    btnDelete.setFont(new Font("Dialog", Font.PLAIN, 12));
    btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
    btnDelete.setMnemonic('D');
    btnDelete.setText("Delete");
    btnDelete.setEnabled(false);
    btnDelete.setFocusable(false);
    btnDelete.setHorizontalAlignment(SwingConstants.LEFT);
    btnDelete.setMargin(new Insets(2, 3, 3, 2));
    btnDelete.setMaximumSize(new Dimension(60, 26));
    btnDelete.setMinimumSize(new Dimension(60, 26));
    btnDelete.setPreferredSize(new Dimension(60, 26));
    btnDelete.addActionListener(new ActionListener()
                                {
                                public void actionPerformed(ActionEvent evt)
                                {
                                btnDeleteActionPerformed(evt);
                                }
                                }
                                );
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    jPanel1.add(btnDelete, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(6, 0, 2, 0);
    jPanel4.add(jPanel1, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    jPanel2.add(jPanel4, gridBagConstraints);
    
    // Free-text notes loaded from the call in init and copied back to it by handleFinished.
    pnlNotes.setBorder(BorderFactory.createTitledBorder("Notes"));
    pnlNotes.setLayout(new GridBagLayout());
    
    txtNotes.setColumns(60);
    txtNotes.setRows(5);
    txtNotes.setMinimumSize(new Dimension(100, 75));
    jScrollPane3.setViewportView(txtNotes);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    pnlNotes.add(jScrollPane3, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 0.1;
    jPanel2.add(pnlNotes, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    pnlJobs.add(jPanel2, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    getContentPane().add(pnlJobs, gridBagConstraints);
    
    // Read-only call header: call ID, date, leader name, time last called and caller.
    pnlDetails.setBorder(BorderFactory.createTitledBorder("Call Details"));
    pnlDetails.setName("details");
    pnlDetails.addPropertyChangeListener(new PropertyChangeListener()
                                         {
                                         public void propertyChange(PropertyChangeEvent evt)
                                         {
                                         pnlDetailsPropertyChange(evt);
                                         }
                                         }
                                         );
    
    pnlDetails.setLayout(new GridBagLayout());
    
    jLabel1.setText("Call ID");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(2, 0, 0, 2);
    pnlDetails.add(jLabel1, gridBagConstraints);
    
    txtId.setBackground(new Color(255, 255, 204));
    txtId.setColumns(8);
    txtId.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 3, 0, 4);
    pnlDetails.add(txtId, gridBagConstraints);
    
    jLabel2.setText("Date");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(2, 0, 0, 2);
    pnlDetails.add(jLabel2, gridBagConstraints);
    
    txtDate.setBackground(new Color(255, 255, 204));
    txtDate.setColumns(8);
    txtDate.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 3, 0, 4);
    pnlDetails.add(txtDate, gridBagConstraints);
    
    jLabel3.setText("Name");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(2, 0, 0, 2);
    pnlDetails.add(jLabel3, gridBagConstraints);
    
    txtLeaderName.setBackground(new Color(255, 255, 204));
    txtLeaderName.setColumns(25);
    txtLeaderName.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(2, 3, 0, 4);
    pnlDetails.add(txtLeaderName, gridBagConstraints);
    
    jLabel4.setText("Time Last Called");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(2, 0, 0, 2);
    pnlDetails.add(jLabel4, gridBagConstraints);
    
    txtLastCalled.setBackground(new Color(255, 255, 204));
    txtLastCalled.setColumns(8);
    txtLastCalled.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 5;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 3, 0, 4);
    pnlDetails.add(txtLastCalled, gridBagConstraints);
    
    jLabel5.setText("Called By");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    gridBagConstraints.insets = new Insets(2, 0, 0, 2);
    pnlDetails.add(jLabel5, gridBagConstraints);
    
    txtCalledBy.setBackground(new Color(255, 255, 204));
    txtCalledBy.setColumns(25);
    txtCalledBy.setEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(2, 3, 0, 4);
    pnlDetails.add(txtCalledBy, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    getContentPane().add(pnlDetails, gridBagConstraints);
    
    pack();
  }//GEN-END:initComponents

  private void btnDeleteActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
  {//GEN-HEADEREND:event_btnDeleteActionPerformed
	handleDelete();   
  }//GEN-LAST:event_btnDeleteActionPerformed

  /**
   * Marks the call successful only if it was not already, then closes through handleFinished. If
   * the user cancels the unsaved-changes prompt, the flag has already been set on the call but the
   * dialog stays open.
   */
  private void btnDoneActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnDoneActionPerformed
  {//GEN-HEADEREND:event_btnDoneActionPerformed
    if (!successful)
    {
      _call.setCallSuccess("Y");
	}
    handleFinished();
  }//GEN-LAST:event_btnDoneActionPerformed

  /**
   * Moves to the previous working day, skipping weekends, so Monday goes back to Friday. Nothing
   * changes if the user cancels the save prompt.
   */
  private void btnPrevDayActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnPrevDayActionPerformed
  {//GEN-HEADEREND:event_btnPrevDayActionPerformed
  	if (handleDirty())
	{
      Date d = getWorkingDay(beanDateFrom.getDate(), -1);
      beanDateFrom.setDate(d);
	  handlePopulate();
	}
  }//GEN-LAST:event_btnPrevDayActionPerformed

  /**
   * Moves to the next working day, skipping weekends, so Friday steps forward to Monday.
   */
  private void btnNextDayActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNextDayActionPerformed
  {//GEN-HEADEREND:event_btnNextDayActionPerformed
  	if (handleDirty())
	{
      beanDateFrom.setDate(getWorkingDay(beanDateFrom.getDate(), 1));
	  handlePopulate();
	}
  }//GEN-LAST:event_btnNextDayActionPerformed

  /**
   * Closes without touching the success flag; the notes are still copied to the call.
   */
  private void btnTryLaterActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnTryLaterActionPerformed
  {//GEN-HEADEREND:event_btnTryLaterActionPerformed
	handleFinished();
  }//GEN-LAST:event_btnTryLaterActionPerformed

  private void btnSaveActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSaveActionPerformed
  {//GEN-HEADEREND:event_btnSaveActionPerformed
	handleSave();
  }//GEN-LAST:event_btnSaveActionPerformed

  
  private void btnNewActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
  {//GEN-HEADEREND:event_btnNewActionPerformed
    handleCreateJob();  
  }//GEN-LAST:event_btnNewActionPerformed

  private void btnAddScaffolderActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnAddScaffolderActionPerformed
  {//GEN-HEADEREND:event_btnAddScaffolderActionPerformed
    // Adds a row for each scaffolder chosen in the combo. Existing rows are reused, so choosing
    // someone already listed adds nothing.
    handleAddScaffolders(((ComboScaffolder)cboScaffolders).getSelectedScaffolders());
  }//GEN-LAST:event_btnAddScaffolderActionPerformed

  private void pnlJobsPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_pnlJobsPropertyChange
  {//GEN-HEADEREND:event_pnlJobsPropertyChange
	if ("V_jobs".equals(evt.getPropertyName()))
    {
      System.out.println("Jobs tab visible");
    }
  }//GEN-LAST:event_pnlJobsPropertyChange

  private void pnlDetailsPropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_pnlDetailsPropertyChange
  {//GEN-HEADEREND:event_pnlDetailsPropertyChange
    if ("V_details".equals(evt.getPropertyName()))
	{
      System.out.println("Details tab visible");
	}
  }//GEN-LAST:event_pnlDetailsPropertyChange

  private void btnSearchKeyPressed(KeyEvent evt)//GEN-FIRST:event_btnSearchKeyPressed
  {//GEN-HEADEREND:event_btnSearchKeyPressed
    firePropertyChange("Search", null, null);
  }//GEN-LAST:event_btnSearchKeyPressed

  private void btnSearchActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnSearchActionPerformed
  {//GEN-HEADEREND:event_btnSearchActionPerformed
	// Reloads the grid for whatever date is now in the picker, after pending edits are saved or
	// discarded.
	if (handleDirty())
	{
	  handlePopulate();
	}
  }//GEN-LAST:event_btnSearchActionPerformed

  private void btnEditActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
  {//GEN-HEADEREND:event_btnEditActionPerformed
    handleEditJob();
  }//GEN-LAST:event_btnEditActionPerformed
  
  /**
   * Builds a job for the leader starting on the picked date and opens the job editor on it. If the
   * leader has no gang, one is created and saved first. The gang's members, with the leader
   * prepended, become the job's scaffolders. When the editor is confirmed, the method adds a job
   * column and enters the returned hours.
   */
  private void handleCreateJob()
  {
    ScaffoldingJob job = new ScaffoldingJob();
	job.setLeaderId(_call.getTeamLeaderId());
    job.setStartDate(beanDateFrom.getDate());
    Worker leader = _call.getTeamLeader();
    ScaffoldingGang gang = ScaffoldingGang.getGang(leader);
    if (gang == null)
    {
	  gang = new ScaffoldingGang();
      gang.setLeader(leader);
      try
	  {
	    gang.save();
	  }
      catch(JDataUserException e)
      {throw new WrappedException(e);}
	}
    List<Worker> scaffolders = gang.getMembers();
    scaffolders.add(0, leader);
    job.setScaffolders(scaffolders);
    EditJobDialog dlg = new EditJobDialog(job, beanDateFrom.getDate());
    dlg.setDeferSave(true);
    dlg.showMe();
    if (dlg.isSaved())
    {
      EditJobDialog.TeamTimeRecord[] team = dlg.getTeam();
      // Obtain the table row index for each team member
      Map teamMap = new HashMap();
      // Rows are resolved before the job column exists, and a member without a row gets one. Hours
      // are keyed by row index, so a member listed twice in the returned team keeps only the later
      // hours.
      for (int i = 0;i < team.length;i++)
      {
		int row = rHeader.findShadowRow(0, team[i].getNsuk());
        if (row == -1)
        {
		  row = handleAddScaffolder(Worker.findbyPK(team[i].getNsuk()));
		}
        teamMap.put(new Integer(row), team[i].getHours());
      }
      // The column is added after all rows are in place, so every team member's row can be filled
      // in it.
      int colNdx = handleAddJob(job);
      Iterator i = teamMap.entrySet().iterator();
      while(i.hasNext())
	  {
        Map.Entry entry = (Map.Entry) i.next();
        int row = ((java.lang.Integer)entry.getKey()).intValue();
        BigDecimal hours = (BigDecimal)entry.getValue();
        // handleUpdateTotal also creates this job's JobScaffolderRecord. Its original hours are
        // null, so any non-null hours count as dirty. E.g. a row totalling 3 given 8 hours becomes
        // 11.
        jobsTm.setValueAt(hours, row, colNdx);
        // Update for sub-total for the row
        handleUpdateTotal(row, colNdx, hours);
	  }
      // Save is enabled whenever the editor was confirmed, even if every member was given no
      // hours.
      btnSave.setEnabled(true);
    }
  }

  /**
   * Reopens the selected job in the editor and reconciles its scaffolder records with the team the
   * editor returns.
   */
  private void handleEditJob()
  {
    // The selected table column minus jobsCol1 gives the jobList index. No selection (-1), Total
    // or a status column gives a negative index, and the method returns.
    int selected = tblJobs.getSelectedColumn() - jobsCol1;
    if (selected < 0)
	{
      return;
    }
    ScaffoldingJob job = ((JobRecord)jobList.get(selected)).job;
    job.getAllScaffolders(null);
    Integer jobPK = new Integer(job.getNsuk());
    EditJobDialog dlg = new EditJobDialog(job, beanDateFrom.getDate());
    dlg.setDeferSave(true);
    dlg.showMe();
    if (dlg.isSaved())
	{
      // oTeam is the live map held in jobMap, so records that updateScaffolderRecord adds in the
      // next loop also appear in the final loop.
      HashMap oTeam = (HashMap)jobMap.get(jobPK);
      // Clearing every member's hours first means anyone dropped from the team in the editor ends
      // with null hours. isDirty treats that as a change when they had saved hours, so handleSave
      // deletes their time record.
      Iterator i = oTeam.values().iterator();
      while(i.hasNext())
      {
        ((JobScaffolderRecord)i.next()).hours = null;
      }
      EditJobDialog.TeamTimeRecord[] team = dlg.getTeam();
      for (int i1 = 0;i1 < team.length;i1++)
      {
        Integer scaffolderPK = team[i1].getNsuk();
        BigDecimal hours = team[i1].getHours();
		int row = rHeader.findShadowRow(0, scaffolderPK);
        // Because the hours were cleared above, previousHours becomes null here for members
        // already on the job.
        JobScaffolderRecord rec = updateScaffolderRecord(jobPK, scaffolderPK, hours);
        // A scaffolder new to the grid gets a row, and original and previous hours are cleared so
        // the record counts as new.
        if (row == -1)
        {
		  row = handleAddScaffolder(Worker.findbyPK(scaffolderPK));
          rec.originalHours = null;
          rec.previousHours = null;
		}
      }
      // Writes every record's hours into this job's column, including nulls for removed members,
      // and recomputes each affected row total from scratch rather than incrementally.
      Iterator i1 = oTeam.entrySet().iterator();
      while(i1.hasNext())
	  {
        Map.Entry entry = (Map.Entry) i1.next();
        Integer pk = (java.lang.Integer)entry.getKey();
		int row = rHeader.findShadowRow(0, pk);
        JobScaffolderRecord rec = (JobScaffolderRecord)entry.getValue();
        // Flag modified
        if (rec.isDirty())
        {
	      btnSave.setEnabled(true);
        }
        jobsTm.setValueAt(rec.hours, row, selected + jobsCol1);
        // Update for sub-total for the row
        handleCalculateTotal(row);
	  }
      jobsTm.setColumnEditable(tblJobs.getSelectedColumn());
      // Save is enabled whenever the editor was confirmed, whether or not any record turned dirty.
      btnSave.setEnabled(true);
	}
  }
  
  /**
   * Recomputes a row total from scratch by summing status and job columns alike, from column 1 to
   * the last, with empty cells counting as zero. The sum goes into column 0.
   */
  private void handleCalculateTotal(int row)
  {
	BigDecimal total = BigDecimal.valueOf(0);
	int colcnt = jobsTm.getColumnCount();
    // E.g. a status cell of 2 plus job cells of 4 and empty gives a total of 6.
    for (int i = 1;i < colcnt;i++)
	{
      BigDecimal val = (BigDecimal)jobsTm.getValueAt(row, i);
      if (val != null)
      {
	    total = total.add(val);
      }
	}
    jobsTm.setValueAt(total, row, 0);
  }

  /**
   * Appends a column headed with the customer's name, registers its tooltip, makes it editable,
   * creates the job's empty scaffolder-record map in jobMap and appends a JobRecord to jobList. It
   * returns the new column index, which equals jobsCol1 plus the job's position in jobList.
   */
  private int handleAddJob(ScaffoldingJob job)
  {
    jobsTm.addColumn(job.getCustomer().getName(), BigDecimal.class);
    int colNdx = jobsTm.getColumnCount() - 1;
    
    // Add the tip
    Customer cust = job.getCustomer();
    // The HTML tooltip lists customer and job type, the first address line and the start date,
    // then the end date and docket number only when present.
    StringBuffer tip = new StringBuffer("<html>")
    			.append(cust.getName())
                .append(" - ").append(job.getJobType().getDescription())
                .append("<br>").append(cust.getAdd1())
                .append("<br>")
                .append(" - Start date : ").append(Helper.formatUKDate(job.getStartDate()))
                .append("<br>"); 
    Date endDate = job.getEndDate();
    if(endDate != null)
    {
      tip.append(" - End date : ").append(Helper.formatUKDate(endDate))
         .append("<br>"); 
    }
    ScaffoldingDocket docket = job.getDocket();
    if(docket!=null)
    {
      tip.append(" - Docket #"+docket.getDocketNo());
    }
    _tips.setToolTip(colNdx, tip.append("</html>").toString());

    jobsTm.setColumnEditable(colNdx);
    tblJobs.getColumnModel().getColumn(colNdx).setPreferredWidth(JOB_DISP_WIDTH);
    // If a job key is added again, the new map replaces the earlier one in jobMap. The older
    // JobRecord then keeps a map that updateScaffolderRecord no longer reaches.
    HashMap jobTeam = new HashMap();
    Integer jobPK = new Integer(job.getNsuk());
    jobMap.put(jobPK, jobTeam);
    JobRecord jrec = new JobRecord();
    jrec.job = job;
    jrec.jobId = jobPK;
    jrec.jobTeam = jobTeam;
    jobList.add(jrec);
    return colNdx;
  }

  /**
   * Required by the interface; it takes no action for any event.
   */
  public void propertyChange(PropertyChangeEvent evt) 
  {
    
  }
  
  private void handleAddScaffolders(Worker[] newScaffolders)
  {
    // A null array adds no rows.
    if (newScaffolders != null)
    {
      for (int i = 0;i < newScaffolders.length;i++)
      {
        handleAddScaffolder(newScaffolders[i]);
   	  }
	}
  }
  
  private int handleAddScaffolder(Worker newScaffolder)
  {
    return handleAddRow(newScaffolder.getName(), newScaffolder);
  }
  
  /**
   * Returns the row of the scaffolder, adding one when their key is not yet in the row header. A
   * new row gets the header name, plus the key and Worker as shadow values, in rHeader, and a row
   * of nulls in jobsTm. Both models grow together, so the new index is the last row, and its total
   * starts at 0.
   */
  private int handleAddRow(String header, Worker scaffolder)
  {
    Integer pk = new Integer(scaffolder.getNsuk());
	int rowNdx = rHeader.findShadowRow(0, pk);
    if (rowNdx == -1)
    {
	  String[] headerRow = new String[1];
      Object[] headerShadowRow = new Object[2];
      headerRow[0] = header;
	  headerShadowRow[0] = pk;
      headerShadowRow[1] = scaffolder;
      rHeader.addDataRow(headerRow, headerShadowRow);
      int colCnt = jobsTm.getColumnCount();
      Object[] rowData = new Object[colCnt];
      jobsTm.addDataRow(rowData);
      rowNdx = jobsTm.getRowCount() - 1;
      handleCalculateTotal(rowNdx);
	}
    return rowNdx;
  }

  /**
   * Rebuilds the grid for the date in beanDateFrom. It creates a fresh model with Total and status
   * columns and puts the leader in row 0. It then adds one column per active job with its saved
   * hours, adds rows for gang members without hours, and fills each row's non-site status hours
   * and total. Unsaved edits are discarded, which is why the date and Update handlers ask
   * handleDirty first. SQL errors surface as JDataRuntimeException.
   */
  private void handlePopulate()
  {
    // statusList already excludes "Site", so the check below skips nothing and every slot is
    // filled. E.g. three statuses give Total plus three columns and jobsCol1 = 4.
    String[] columns = new String[statusList.size() + 1];
    columns[0] = "Total";
    int ndx = 1;
	Iterator i = statusList.iterator();
	while(i.hasNext())
	{
      TimeStatus st = (TimeStatus) i.next();
      if (!"Site".equals(st.getDescription()))
      {
        columns[ndx++] = st.getDescription();
	  }
	}
    Class[] classes = new Class[columns.length];
    for(int i1 = 0;i1 < classes.length;i1++)
    {
      classes[i1] = BigDecimal.class;
	}
    jobsCol1 = columns.length;
  	jobsTm = new DCSTableModel(columns, classes);
    // Status columns are made editable here; job columns are made editable as handleAddJob adds
    // them.
    for (int i1 = 1;i1 < jobsCol1;i1++)
	{
      jobsTm.setColumnEditable(i1);
    }
    tblJobs.setModel(jobsTm);
    
    // jobMap is not cleared; handleAddJob replaces the map of each job that is loaded again.
    jobList.clear();
    rHeader.removeAllDataRows();

    // The leader is added first after the reset, so the leader is row 0 of every freshly populated
    // grid.
    handleAddScaffolder(_call.getTeamLeader());
    Connection c = DBConnection.getConnection();
    PreparedStatement s = null;
    PreparedStatement s1 = null;
    ResultSet r = null;
    ResultSet r1 = null;
    try
    {
      java.sql.Date d = new java.sql.Date(beanDateFrom.getDate().getTime());
      System.out.println("Populate date="+d);
      // Selects the leader's undeleted jobs that either start on the date, or started before it
      // and have no end date or end on or after it. E.g. for a Wednesday, a job started Monday and
      // ending Wednesday is included, while one ending Tuesday is not.
      s = c.prepareStatement("select nsuk from scaffolding_job "
      		+ " where leader_id=? "
      		+ " and deleted='N' "
      		+ " and (start_date=? "
      		+ " or (start_date<? and (end_date>=? or end_date is null)))");
      s.setInt(1, _call.getTeamLeaderId());
      s.setDate(2, d);
      s.setDate(3, d);
      s.setDate(4, d);
      r = s.executeQuery();
	  while(r.next())
      {
		int jobId = r.getInt(1);
        Integer jobPK = new Integer(jobId);
        int colNdx = handleAddJob(ScaffoldingJob.findbyPK(jobPK));
        // The time-record statement is prepared again for each job because it is closed and set to
        // null at the end of each job's pass.
        if (s1 == null)
        {
          // The join with worker supplies the names used when a scaffolder's row does not exist
          // yet.
          s1 = c.prepareStatement("select t.scaffolder_id, s.name, t.hours, t.nsuk "
              + " from scaff_time_rec t, worker s "
              + "where t.job_id=? "
              + " and t.job_date=? "
              + " and t.scaffolder_id=s.nsuk");
        }
        s1.setInt(1, jobId);
        s1.setDate(2, d);
        r1 = s1.executeQuery();
        while(r1.next())
		{
          // Each stored time record ensures a row for its scaffolder, writes its hours into this
          // job's column and seeds the job's record.
          int scaffolderId = r1.getInt(1);
          String name = r1.getString(2);
          BigDecimal hours = r1.getBigDecimal(3);
          // Track the time-rec record so updates can take place
          Integer nsuk = new Integer(r1.getInt(4));
          Integer scaffolderPK = new Integer(scaffolderId);
		  // Ensure that we have a row for this scaffolder
		  int rowNdx = handleAddRow(name, Worker.findbyPK(scaffolderPK));
          // Enter the hours
		  jobsTm.setValueAt(hours, rowNdx, colNdx);
          // Remember hours in the mapping grid to facilitate updates
          JobScaffolderRecord rec = updateScaffolderRecord(jobPK, scaffolderPK, hours);
          // The record starts clean: original and previous hours equal the loaded hours, and nsuk
          // keeps the time-record key. handleSave therefore updates or deletes that record instead
          // of creating a new one.
          rec.originalHours = hours;
          rec.previousHours = hours;
          rec.nsuk = nsuk;
		}
        r1.close();
        r1 = null;
        s1.close();
        s1 = null;
  	  }
      r.close();
      r = null;
      s.close();
      s = null;
      // Gang members with no hours on any job still get an empty row so hours can be entered for
      // them.
      s = c.prepareStatement("select m.scaffolder_id "
          + " from scaff_gang_map m, gang g"
          + " where m.gang_id=g.nsuk"
          + " and g.gang_leader_id=?");
      s.setInt(1, _call.getTeamLeaderId());
      r = s.executeQuery();
      while (r.next())
      {
    	Integer nsuk = new Integer(r.getInt(1));
    	if (rHeader.findShadowRow(0, nsuk) == -1)
    	{	
          handleAddScaffolder(Worker.findbyPK(nsuk));
    	}
      }
      r.close();
      r = null;
      s.close();
      s = null;
      for (int i1=0;i1<jobList.size();i1++)
	  {
        System.out.println("Col : "+(i1+1)+" "+jobList.get(i1).toString());
      }
      // Populate statuses for scaffolders
      int rowCnt = jobsTm.getRowCount();
      // Each of the scaffolder's non-site records for the date goes into the status column whose
      // status key matches. A record whose status is not in statusList is not shown. If two
      // records share a status, the later one overwrites the earlier.
      for (int i1 = 0;i1 < rowCnt;i1++)
	  {
        Worker scaff = (Worker)rHeader.getShadowValueAt(i1, 1);
        List tRecs = scaff.getNonSiteTimeRecords(beanDateFrom.getDate());
        if (tRecs != null)
        {
		  Iterator titer = tRecs.iterator();
          while(titer.hasNext())
		  {
            TimeRecord tr = (TimeRecord)titer.next();
            for(int stNdx = 0;stNdx < statusList.size();stNdx++)
            {
			  TimeStatus st = (TimeStatus)statusList.get(stNdx);
              if (st.getNsuk() == tr.getStatusId())
              {
			    jobsTm.setValueAt(tr.getHours(), i1, stNdx + 1);
                break;
			  }
			}
		  }
		}
        // Totals are computed only after all job and status cells of the row are in place.
        handleCalculateTotal(i1);
	  }
	}
    catch(SQLException e)
    {
      throw new JDataRuntimeException("Database error", e);
	}
	finally
    {
      // Resources are closed whether the loads finished or threw. r1 and s1 are normally already
      // null here, unless a job's query failed partway.
      if (r != null)
      {try{r.close();}catch(SQLException e)
	      {throw new JDataRuntimeException("Error releasing resources", e);}}
      if (r1 != null)
      {try{r1.close();}catch(SQLException e)
	      {throw new JDataRuntimeException("Error releasing resources", e);}}
      if (s != null)
      {try{s.close();}catch(SQLException e)
	      {throw new JDataRuntimeException("Error releasing resources", e);}}
      if (s1 != null)
      {try{s1.close();}catch(SQLException e)
	      {throw new JDataRuntimeException("Error releasing resources", e);}}
	}
    
    
  }

  /**
   * Links one job column to its job, key and scaffolder-record map; toString feeds the column
   * listing printed by handlePopulate.
   */
  class JobRecord
  {
    ScaffoldingJob job;
    Integer jobId;
	HashMap jobTeam;
    public String toString()
    {
      StringBuffer sb = new StringBuffer("[Job : ");
      sb.append("id=").append(jobId);
      sb.append(";cust='").append(job.getCod());
      sb.append("; team=(");
      Iterator i = jobTeam.values().iterator();
      while(i.hasNext())
	  {
        sb.append(i.next().toString());
        if (i.hasNext())
		{
          sb.append(", ");
		}
      }
      return sb.append(")]").toString();
    }
  }
  
  /**
   * Hours of one scaffolder on one job for the shown date. originalHours is what was loaded or
   * last saved (null if none), hours is the current grid value, previousHours is the value before
   * the last update, and nsuk is the time-record key once one exists.
   */
  class JobScaffolderRecord
  {
    Integer nsuk = null;
    Integer jobId;
    TimeStatus status = null;
    Integer scaffolderId;
    BigDecimal originalHours;
    BigDecimal previousHours;
    BigDecimal hours;
    /**
     * Dirty when hours differ from originalHours, with null meaning none. Null to 8 and 8 to null
     * are dirty, null to null is not, and 8.0 against 8.00 is not, because compareTo ignores
     * scale.
     */
    public boolean isDirty()
    {
      if (hours != null)
      {
        if (originalHours == null)
        {
		  return true;
		}
        return hours.compareTo(originalHours) != 0;
	  }
      else
      {
	    return (originalHours != null);
	  }    
	}
    public String toString()
	{
      StringBuffer sb = new StringBuffer("[");
      sb.append("id=").append(scaffolderId);
      sb.append("; st=").append(status);
      sb.append("; hours=").append(hours);
      sb.append("; prev=").append(previousHours);
      return sb.append("]").toString();
    }
  }
  
  /**
   * Finds or creates the record for the scaffolder in the job's map, moves the current hours into
   * previousHours and stores the new ones. The job must already have a map in jobMap, which
   * handleAddJob creates.
   */
  private JobScaffolderRecord updateScaffolderRecord(Integer jobId, Integer scaffolderId, BigDecimal hours)
  {
    HashMap jobTeam = (HashMap)jobMap.get(jobId);
    JobScaffolderRecord rec = (JobScaffolderRecord)jobTeam.get(scaffolderId); 
    if(rec == null)
	{
      rec = new JobScaffolderRecord();
      rec.jobId = jobId;
      rec.scaffolderId = scaffolderId;
      rec.originalHours = null;
      jobTeam.put(scaffolderId, rec);
	}
    // E.g. a record holding 4 updated with 6 ends with previous 4 and hours 6. A newly created
    // record gets previous null.
    rec.previousHours = rec.hours;
    rec.hours = hours;
    return rec;
  }
  
  /**
   * col is a job index into jobList, not a table column; callers subtract jobsCol1 first.
   */
  private JobScaffolderRecord updateScaffolderRecord(int col, Integer scaffolderId, BigDecimal hours)
  {
    JobRecord jrec = (JobRecord)jobList.get(col);
    return updateScaffolderRecord(jrec.jobId, scaffolderId, hours);
  }
  
  /**
   * Runs each time a cell edit ends or is cancelled, and acts on the currently selected cell. The
   * row total is always recomputed. For a job column the record is updated, and Save is enabled
   * only if the value now differs from the stored one; for a status column Save is enabled
   * regardless.
   */
  private void handleUpdateRow()
  {
    int row = tblJobs.getSelectedRow();
    int col = tblJobs.getSelectedColumn();
    BigDecimal newHours = (BigDecimal)jobsTm.getValueAt(row, col);
    // A zero entry is turned into an empty cell, so 0.00 and blank are treated the same when
    // totalling and saving.
    if (newHours != null && Helper.ZERO.compareTo(newHours) == 0)
    {
      newHours = null;
      jobsTm.setValueAt(newHours, row, col);
	}
    handleCalculateTotal(row);
    if (col >= jobsCol1)
    {
	  JobScaffolderRecord rec = updateScaffolderRecord(col - jobsCol1, 
			  (Integer)rHeader.getShadowValueAt(row, 0), newHours);
      // Flag modified
      if (rec.isDirty())
      {
	    btnSave.setEnabled(true);
      }
	}
    else
    {
      btnSave.setEnabled(true);
    }
  }
  
  /**
   * Adjusts the row total incrementally instead of re-summing: it subtracts the record's previous
   * hours and adds the new ones. E.g. a total of 10 with previous 4 and new 6 becomes 12. col must
   * be a job column.
   */
  private void handleUpdateTotal(int row, int col, BigDecimal newHours)
  {
	JobScaffolderRecord rec = updateScaffolderRecord(col - jobsCol1, 
				(Integer)rHeader.getShadowValueAt(row, 0), newHours);
    BigDecimal total = (BigDecimal)jobsTm.getValueAt(row, 0);
    if (total == null){total = BigDecimal.valueOf(0);}
    if (rec.previousHours != null)
    {
      total = total.subtract(rec.previousHours);
	}
    if (rec.hours != null)
    {
      total = total.add(rec.hours);
	}
    jobsTm.setValueAt(total, row, 0);
    // Flag modified
    if (rec.isDirty())
    {
      btnSave.setEnabled(true);
	}
  }
  
  /**
   * Saves in two passes. First, each dirty job record is persisted as a time record for the picked
   * date: updated, deleted or created. Then each row's non-zero status cells become that
   * scaffolder's non-site records for the date. Save is then disabled. It returns true; a failed
   * time-record save throws JDataRuntimeException and leaves Save enabled.
   */
  private boolean handleSave()
  {
    Iterator jiter = jobList.iterator();
    while(jiter.hasNext())
    {
      HashMap jobTeam = ((JobRecord)jiter.next()).jobTeam;
      Iterator siter = jobTeam.values().iterator();
      while(siter.hasNext())
	  {
        JobScaffolderRecord rec = (JobScaffolderRecord)siter.next();
        TimeRecord tr = null;
        if (rec.isDirty())
        {
	      // Null or zero hours mean the time record should go. An existing record is updated or
	      // flagged deleted. Without one, only non-zero hours create a record, so clearing an
	      // entry that was never stored needs no database work.
	      boolean forDelete = (rec.hours == null || Helper.ZERO.compareTo(rec.hours) == 0);
          // If we already have a time-rec for this scaffolder and job then just delete or modify
          if (rec.nsuk != null)
          {
            tr = TimeRecord.findbyPK(rec.nsuk);
            if (forDelete)
			{
	          tr.setDeleted();
			}
            else
            {
			  tr.setHours(rec.hours);
			}
		  }
          // Create a new time record if hours != 0
          else if (!forDelete)
          {
            // A new record gets status key 1, the job and scaffolder keys and the picked date.
            tr = new TimeRecord();
            tr.setHours(rec.hours);
            tr.setScaffolderId(rec.scaffolderId);
            tr.setJobId(rec.jobId);
            tr.setJobDate(beanDateFrom.getDate());
            tr.setStatusId(1);
          }
          if (tr != null)
          {
            try
                {
                tr.save();
                // After a save the record becomes clean. A kept record gains its key. A deleted
                // one is dropped from the map through the iterator, which is the only way to
                // remove entries while iterating.
                if (!forDelete)
                {
                    rec.nsuk = new Integer(tr.getNsuk());
                }
                else
                {
                  siter.remove();
                }
                rec.originalHours = rec.hours;
                }
            catch(JDataUserException ex)
            {
                ex.printStackTrace();
                throw new JDataRuntimeException("Error saving time record", ex);
                }
          }
		}
	  }
	}
    // Every row is written, so a row whose status cells are all empty passes an empty list for the
    // date.
    for (int row = 0;row < rHeader.getRowCount();row++)
    {
      Worker s = (Worker)rHeader.getShadowValueAt(row, 1);
      ArrayList tRecs = new ArrayList();
      for (int i = 1;i < jobsCol1; i++)
	  {
        BigDecimal hours = (BigDecimal)jobsTm.getValueAt(row, i);
        // Zero and empty status cells produce no record.
        if (hours != null && Helper.ZERO.compareTo(hours) != 0)
        {
		  TimeRecord trec = new TimeRecord();
          trec.setJobId(null);
          // Column i maps to statusList entry i - 1, matching the order handlePopulate used to
          // build the columns.
          trec.setStatusId(((TimeStatus)statusList.get(i - 1)).getNsuk());
          trec.setHours(hours);
          tRecs.add(trec);
		}
	  }
      s.setNonSiteTimeRecords(beanDateFrom.getDate(), tRecs);
    }
    btnSave.setEnabled(false);
	return true;
  }
  
  /**
   * Closes only when nothing is pending or the user saved or discarded it. The trimmed notes are
   * set on the call object; this dialog does not persist the call.
   */
  private void handleFinished()
  {
	if (handleDirty())
    {
      _call.setNotes(txtNotes.getText().trim());
      setVisible(false);
      dispose();
	}
  }
  
  /**
   * Returns true when it is fine to proceed. With Save disabled nothing is pending. Otherwise Yes
   * saves, No discards by disabling Save, and any other answer returns false so the caller keeps
   * the current state.
   */
  private boolean handleDirty()
  {
    if (!btnSave.isEnabled())
	{
      return true;
    }
    int answer = Helper.msgBoxYesNoCancel(this, "Unsaved changes have been made. Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing", "Do you want to Save Changes?");
    if (answer == JOptionPane.YES_OPTION)
    {
      return handleSave();
	}
    else if (answer == JOptionPane.NO_OPTION)
    {
      btnSave.setEnabled(false);
      return true;
	}
    else
    {
      return false;
    }
  }
  
  /**
   * An offset of 0 returns the date untouched. Any other offset is added repeatedly until a
   * weekday is reached. E.g. Saturday with +1 passes Sunday and gives Monday, and Thursday with +2
   * passes Saturday and gives Monday.
   */
  private Date getWorkingDay(Date d, int inc)
  {
    if (inc == 0)
	{
      return d;
    }
    GregorianCalendar gc = new GregorianCalendar();
    gc.setTime(d);
    boolean isWorkingDay = false;
    while(!isWorkingDay)
	{
      gc.add(Calendar.DATE, inc);
      int dow = gc.get(Calendar.DAY_OF_WEEK);
      isWorkingDay = (dow != Calendar.SATURDAY && dow != Calendar.SUNDAY);
	}
    return gc.getTime();
  }
  
  /**
   * Header click handler. It selects every row plus the clicked column, then fills the Job Details
   * panel from the job behind a job column, or clears the panel otherwise. A click outside any
   * column (-1) falls into the clearing branch.
   */
  private void handleShowJob(MouseEvent e)
  {
	JTableHeader header = tblJobs.getTableHeader();
    TableColumnModel columns = header.getColumnModel();
    // Column selection is switched on in init, so this early return only applies if that setting
    // is later turned off.
    if (!columns.getColumnSelectionAllowed()) 
    {
      return;
	}
    int column = header.columnAtPoint(e.getPoint());
    if (column != -1) 
    {
      int count = tblJobs.getRowCount();
      if (count != 0)
	  {
        tblJobs.setRowSelectionInterval(0, count - 1);
	  }
      columns.getSelectionModel().setSelectionInterval(column, column);
	}
    if (column >= jobsCol1)
    {
      ScaffoldingJob job = ((JobRecord)jobList.get(column - jobsCol1)).job;
      txtJobId.setText("" + job.getNsuk());
      Customer cust = job.getCustomer();
      if (cust != null)
      {
        txtJobCust.setText(cust.getName());
        StringBuffer address = new StringBuffer();
        // Address lines are joined with a comma and newline, skipping any line for which
        // trimString yields null. E.g. lines A, null and C give "A,\nC".
        String addr = StrUtils.trimString(cust.getAdd1());
        if (addr != null)
        {
	      address.append(addr);
        }
        addr = StrUtils.trimString(cust.getAdd2());
        if (addr != null)
        {
	      if (address.length() > 0)
          {
	        address.append(",\n");
	      }
    	  address.append(addr);
	    }
        addr = StrUtils.trimString(cust.getAdd3());
        if (addr != null)
        {
	      if (address.length() > 0)
          {
	        address.append(",\n");
	      }
    	  address.append(addr);
	    }
        addr = StrUtils.trimString(cust.getAdd4());
        if (addr != null)
        {
	      if (address.length() > 0)
          {
	        address.append(",\n");
      	  }
    	  address.append(addr);
   	    }
        txtJobCustAddr.setText(address.toString());
   	  }
  	  ScaffoldingDocket docket = job.getDocket();
      btnEdit.setEnabled(true);
      // A job with a docket cannot be deleted here; Delete is enabled only for a job without one.
      // The docket field is read-only in both cases.
      if (docket != null)
	  {
        txtJobDocketNo.setText("" + docket.getDocketNo());
        txtJobDocketNo.setEnabled(false);
        txtJobDocketNo.setBackground(DISABLED);
        btnDelete.setEnabled(false);
		}
      else
      {
        txtJobDocketNo.setText("");
        txtJobDocketNo.setEnabled(false);
        txtJobDocketNo.setBackground(DISABLED);
        btnDelete.setEnabled(true);
	  }
	}
    else
    {
      txtJobId.setText("");
      txtJobCust.setText("");
      txtJobCustAddr.setText("");
      txtJobCustSite.setText("");
      txtJobDocketNo.setText("");
      txtJobDocketNo.setEnabled(false);
      txtJobDocketNo.setBackground(DISABLED);
      btnEdit.setEnabled(false);
      btnDelete.setEnabled(false);
	}
  }
  
  /**
   * Paints the cells of a job column light grey when the job has an end date and the column index
   * is above 1; every other cell is white. It then defers to the default renderer for text and
   * selection.
   */
  class JobColumnRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
      int selected = column - jobsCol1;
      boolean jobDone = false;
      if(selected >= 0)
	  {
        // The job is looked up on every paint, so a change to its end date shows on the next
        // repaint.
        ScaffoldingJob job = ((JobRecord)jobList.get(selected)).job;
        if (job.getEndDate() != null)
        {
	      jobDone = true;
        }
	  }
      setBackground((column > 1 && jobDone)?Color.LIGHT_GRAY:Color.white);
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }
  
  /**
   * After confirmation, flags the selected job deleted, saves it and reloads the grid. The reload
   * rebuilds from the database, so unsaved grid edits are not kept. No selection, Total or a
   * status column does nothing.
   */
  private void handleDelete()
  {
	int selected = tblJobs.getSelectedColumn() - jobsCol1;
    ScaffoldingJob j = null;
    if (selected >= 0)
    {
      j = ((JobRecord)jobList.get(selected)).job;
	}
	if (j == null)
	{
	  return;
	}
	boolean reallyDelete = Helper.msgBoxOKCancel(this, "Delete job?", "Confirm Delete");
	if (reallyDelete)
	{
	  j.setDeleted("Y");
	  // A failed save surfaces as WrappedException, and the grid is not reloaded.
	  try{j.save();}catch(JDataUserException e){throw new WrappedException(e);}
	  handlePopulate();
	}
  }
  
   //GEN-BEGIN:variables
  private JButton btnAddScaffolder;
  private JButton btnDelete;
  private JButton btnDone;
  private JButton btnEdit;
  private JButton btnNew;
  private JButton btnNextDay;
  private JButton btnPrevDay;
  private JButton btnSave;
  private JButton btnSearch;
  private JButton btnTryLater;
  private ComboJobType comboJobType1;
  /**
   * Created as ComboScaffolder; btnAddScaffolderActionPerformed casts it back to read the chosen
   * workers.
   */
  private JComboBox cboScaffolders;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel11;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane3;
  private JPanel pnlDetails;
  private JPanel pnlJobDetail;
  private JPanel pnlJobs;
  private JPanel pnlJobsDates;
  private JPanel pnlNotes;
  private JPanel pnl_BottomNavigation;
  private JScrollPane scrolljobs;
  private JTable tblJobs;
  private JTextField txtCalledBy;
  private JTextField txtDate;
  private JTextField txtId;
  private JTextField txtJobCust;
  private JTextArea txtJobCustAddr;
  private JTextField txtJobCustSite;
  // Docket no field for the job detail panel
  private JTextField txtJobDocketNo;
  private JTextField txtJobId;
  private JTextField txtLastCalled;
  private JTextField txtLeaderName;
  private JTextArea txtNotes;
  /**
   * Date that every load and save uses; handlePopulate, handleCreateJob and handleSave all read
   * it.
   */
  private beanDatePicker beanDateFrom;
  /**
   * Set in init rather than initComponents; it stays null if its creation threw, since init
   * catches the error.
   */
  private CurrencyCellEditor hoursEditor;
  //GEN-END:variables
  
}
