/*
 * Presents a stock reconciliation report dialog where the user picks a department and a start and
 * finish period, then chooses preview, print, email or CSV output. Each output button first runs
 * isReadyToReport, which checks both period strings with isValidPeriod and shows a message on
 * failure. Only then is a new rptStockReconciliation built, given the selected department shadow
 * and the two trimmed period strings through setReportDetails, and asked for one kind of output.
 * Instances come from newIFrame, which returns whatever reuseFrame finds for PAGENAME before
 * building a new frame. The wait cursor is set before a report is built and reset after its output
 * call returns.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.Cursor;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class jifRptStockReconciliation extends DCSInternalFrame
{
  //---------------------------------------------------------------------------------
  private final static String PAGENAME = "ie.galrirel.accounts.stock.jifRptStockReconciliation";
  /**
   * Department list behind cbo_DeptFrom; every output handler casts its selected shadow to Integer
   * as the department handed to the report, so the shadow values must be Integers.
   */
  DCSComboBoxModel thisDepartmentCBM =  null;

  /**
   * Start period list, kept apart from modelFinish because a combo box model holds its own
   * selection, so one shared model would force start and finish to the same period.
   */
  private DCSComboBoxModel modelStart;
  private DCSComboBoxModel modelFinish;
  private javax.swing.JButton butCSV;
  private javax.swing.JButton butClose;
  private javax.swing.JButton butEmail;
  private javax.swing.JButton butPreview;
  private javax.swing.JButton butPrint;
  private javax.swing.JComboBox cbo_DeptFrom;
  private javax.swing.JComboBox cbxPeriodFinish;
  private javax.swing.JComboBox cbxPeriodStart;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JLabel lbl_DeptStart;
  private javax.swing.JLabel lbl_PeriodFinish;
  private javax.swing.JLabel lbl_PeriodStart;
  private javax.swing.JLabel lbl_Stop;


  //---------------------------------------------------------------------------------
  private jifRptStockReconciliation()
  {
    // Private constructor; callers obtain frames through newIFrame.
    super();

    //---------------------------------------------------
    initComponents();

    //---------------------------------------------------
    modelStart = ie.galrirel.common.Period.getPeriods(DparamsDB.getCurrentPeriod().toString());
    modelFinish = ie.galrirel.common.Period.getPeriods(DparamsDB.getCurrentPeriod().toString());
	// Both combos are created in initComponents, so their models can only be attached after it;
	// each combo gets its own model from a separate getPeriods call built around the current
	// period.
	cbxPeriodStart.setModel(modelStart);
	cbxPeriodFinish.setModel(modelFinish);

    //---------------------------------------------------
    thisDepartmentCBM = ie.galrirel.accounts.common.Department.getComboModel();
    // Selecting the first row makes a department shadow available before any button is pressed;
    // JComboBox.setSelectedIndex(0) throws IllegalArgumentException if the model has no rows.
    cbo_DeptFrom.setModel(thisDepartmentCBM);
    cbo_DeptFrom.setSelectedIndex(0);
    
  }//end constructor


  //---------------------------------------------------------------------------------
  public static jifRptStockReconciliation newIFrame()
  {
    // When reuseFrame finds a frame for PAGENAME, that same object is returned, so its lists and
    // selections are not rebuilt; the constructor runs only when reuseFrame returns null. The cast
    // assumes anything found under this key is of this class.
    jifRptStockReconciliation ifrm = (jifRptStockReconciliation)reuseFrame(PAGENAME);
    if (ifrm == null)
      return new jifRptStockReconciliation();
    else
      return ifrm;
  }

  //---------------------------------------------------------------------------------
  public String getStringKey()
  {
    return PAGENAME;
  }

  //---------------------------------------------------------------------------------
  public String getMenuName()
  {
    return "Report Stock Reconciliation";
  }

  //---------------------------------------------------------------------------------
  private String CleanDeptCode(String asCode)
  {
    // Pads the numeric value of a department code to three digits: " 7 " trims and parses to 7,
    // giving "007"; 42 gives "042"; 123 stays "123". A trimmed string that does not parse raises
    // NumberFormatException to the caller, and a value of 1000 or more matches no branch, so the
    // result is empty.
    Integer tmp = new Integer( asCode.trim() );
    int i = tmp.intValue();
    StringBuffer sb = null;
    sb = new StringBuffer();
    if (i < 10) sb.append("00").append(i);
    if (i >= 10 && i < 100) sb.append("0").append(i);
    if (i >= 100 && i < 1000) sb.append(i);
    String lsCode = sb.toString(); 
    sb= null;
    return lsCode;
  }



  //---------------------------------------------------------------------------------
  private void initComponents()//GEN-BEGIN:initComponents
  {

    lbl_DeptStart = new javax.swing.JLabel();
    lbl_Stop = new javax.swing.JLabel();
    cbo_DeptFrom = new javax.swing.JComboBox();
    butPreview = new javax.swing.JButton();
    butPrint = new javax.swing.JButton();
    butEmail = new javax.swing.JButton();
    butCSV = new javax.swing.JButton();
    butClose = new javax.swing.JButton();
    jPanel3 = new javax.swing.JPanel();
    jPanel1 = new javax.swing.JPanel();
    lbl_PeriodStart = new javax.swing.JLabel();
    cbxPeriodStart = new javax.swing.JComboBox();
    jPanel2 = new javax.swing.JPanel();
    lbl_PeriodFinish = new javax.swing.JLabel();
    cbxPeriodFinish = new javax.swing.JComboBox();

    // Content pane rows are set by gridy, not by add order: department label row 1, department
    // combo row 2, Print row 3, Preview row 4, Email row 5, CSV row 6, Close row 7 and the spacer
    // label row 8.
    getContentPane().setLayout(new java.awt.GridBagLayout());

    setClosable(true);
    setTitle("Stock Reconciliation Report");
    lbl_DeptStart.setText("Department Start :");
    java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.ipadx = 6;
    gridBagConstraints1.ipady = 4;
    gridBagConstraints1.insets = new java.awt.Insets(20, 20, 0, 20);
    getContentPane().add(lbl_DeptStart, gridBagConstraints1);

    // Blank label in column 1 of row 8 only holds space under the Close button; its 4-pixel top
    // inset and text width set the bottom margin.
    lbl_Stop.setText("     ");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 8;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(4, 20, 0, 0);
    getContentPane().add(lbl_Stop, gridBagConstraints1);

    cbo_DeptFrom.setMinimumSize(new java.awt.Dimension(240, 25));
    cbo_DeptFrom.setPreferredSize(new java.awt.Dimension(240, 25));
    // The listener forwards to cbo_DeptFromActionPerformed, which has an empty body, so picking a
    // department does nothing until a report button is pressed; the constructor's
    // setSelectedIndex(0) also fires it.
    cbo_DeptFrom.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cbo_DeptFromActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(0, 20, 0, 20);
    getContentPane().add(cbo_DeptFrom, gridBagConstraints1);

    butPreview.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    butPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/print_preview.png")));
    butPreview.setText("Preview");
    butPreview.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
    butPreview.setMaximumSize(new java.awt.Dimension(126, 34));
    butPreview.setMinimumSize(new java.awt.Dimension(126, 34));
    butPreview.setPreferredSize(new java.awt.Dimension(126, 34));
    butPreview.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butPreviewActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 3, 5);
    getContentPane().add(butPreview, gridBagConstraints1);

    butPrint.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    butPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/printer.png")));
    butPrint.setText(" Print");
    butPrint.setActionCommand("Print");
    butPrint.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
    butPrint.setIconTextGap(0);
    butPrint.setMaximumSize(new java.awt.Dimension(126, 34));
    butPrint.setMinimumSize(new java.awt.Dimension(126, 34));
    butPrint.setPreferredSize(new java.awt.Dimension(126, 34));
    butPrint.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butPrintActionPerformed(evt);
      }
    });

    // Print is placed on row 3 and Preview on row 4, so Print sits above Preview even though
    // Preview is added first; the 15-pixel top inset separates this first button from the
    // department combo.
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.insets = new java.awt.Insets(15, 5, 3, 5);
    getContentPane().add(butPrint, gridBagConstraints1);

    butEmail.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    butEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/mail.png")));
    butEmail.setText("Email");
    butEmail.setAlignmentY(0.0F);
    butEmail.setContentAreaFilled(false);
    butEmail.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    butEmail.setMaximumSize(new java.awt.Dimension(126, 34));
    butEmail.setMinimumSize(new java.awt.Dimension(126, 34));
    butEmail.setPreferredSize(new java.awt.Dimension(126, 34));
    butEmail.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butEmailActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 3, 5);
    getContentPane().add(butEmail, gridBagConstraints1);

    butCSV.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    butCSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/text.png")));
    butCSV.setText("Create CSV");
    butCSV.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    butCSV.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butCSVActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.insets = new java.awt.Insets(2, 5, 3, 5);
    getContentPane().add(butCSV, gridBagConstraints1);

    butClose.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    butClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
    butClose.setText("Close");
    butClose.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    butClose.setMaximumSize(new java.awt.Dimension(117, 25));
    butClose.setMinimumSize(new java.awt.Dimension(117, 25));
    butClose.setPreferredSize(new java.awt.Dimension(117, 25));
    butClose.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butCloseActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 7;
    gridBagConstraints1.gridwidth = 2;
    // The 20-pixel top inset sets Close apart from the output buttons above it.
    gridBagConstraints1.insets = new java.awt.Insets(20, 5, 3, 5);
    getContentPane().add(butClose, gridBagConstraints1);

    // jPanel3 holds two sub-panels side by side, each stacking a label at gridy 0 over its period
    // combo at gridy 1; both sub-panels get weightx 1.0, so extra width is split between them.
    jPanel3.setLayout(new java.awt.GridBagLayout());

    jPanel1.setLayout(new java.awt.GridBagLayout());

    lbl_PeriodStart.setText("Period Start :");
    java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.ipadx = 6;
    gridBagConstraints3.ipady = 4;
    jPanel1.add(lbl_PeriodStart, gridBagConstraints3);

    cbxPeriodStart.setBackground(new java.awt.Color(255, 255, 204));
    cbxPeriodStart.setMinimumSize(new java.awt.Dimension(120, 20));
    cbxPeriodStart.setPreferredSize(new java.awt.Dimension(120, 20));
    gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    jPanel1.add(cbxPeriodStart, gridBagConstraints3);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(10, 10, 0, 0);
    jPanel3.add(jPanel1, gridBagConstraints1);

    jPanel2.setLayout(new java.awt.GridBagLayout());

    lbl_PeriodFinish.setText("Period Finish :");
    gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.ipadx = 1;
    gridBagConstraints3.ipady = 4;
    jPanel2.add(lbl_PeriodFinish, gridBagConstraints3);

    cbxPeriodFinish.setBackground(new java.awt.Color(255, 255, 204));
    cbxPeriodFinish.setMinimumSize(new java.awt.Dimension(120, 20));
    cbxPeriodFinish.setPreferredSize(new java.awt.Dimension(120, 20));
    gridBagConstraints3 = new java.awt.GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 1;
    jPanel2.add(cbxPeriodFinish, gridBagConstraints3);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(10, 0, 0, 10);
    jPanel3.add(jPanel2, gridBagConstraints1);

    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    // The period panel spans both content-pane columns and stretches horizontally with the frame.
    getContentPane().add(jPanel3, gridBagConstraints1);

    // pack sizes the frame from the preferred sizes set above, so it has to stay after the last
    // add.
    pack();
  }//GEN-END:initComponents

  //---------------------------------------------------------------------------------
  private void butCloseActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCloseActionPerformed
  {//GEN-HEADEREND:event_butCloseActionPerformed
    // Only the frame is released; no report state is held here, since each handler builds its own
    // report object.
    dispose();
  }//GEN-LAST:event_butCloseActionPerformed

  //---------------------------------------------------------------------------------
  private void butCSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCSVActionPerformed
  {//GEN-HEADEREND:event_butCSVActionPerformed
	  
	  // Nothing runs unless both period strings pass isReadyToReport, which has already shown its
	  // own message on failure.
	  if (isReadyToReport())
	  {
  
    // The wait cursor covers both building the report and the CSV export, and is reset only after
    // saveAsCSV returns.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    rptStockReconciliation rpt = new rptStockReconciliation();

    // The department is the selected shadow of thisDepartmentCBM, not the displayed text; the
    // periods are the combos' displayed strings, trimmed, which are the same strings
    // isReadyToReport has just checked.
    Integer dStart = (Integer)thisDepartmentCBM.getSelectedShadow();
    String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
    String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();
    
    // setReportDetails comes before the output call so the report has its department and period
    // range; a new report object is made per click, so nothing carries over between runs.
    rpt.setReportDetails(dStart,lsPStart,lsPFinish);
    rpt.saveAsCSV(this);                 
    rpt = null;  
                                                               
    this.setCursor(Cursor.getDefaultCursor());
	  }
	
	  
  }//GEN-LAST:event_butCSVActionPerformed

  //---------------------------------------------------------------------------------
  private void butEmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butEmailActionPerformed
  {//GEN-HEADEREND:event_butEmailActionPerformed
	  if (isReadyToReport())
	  {
  
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    rptStockReconciliation rpt = new rptStockReconciliation();

    Integer dStart = (Integer)thisDepartmentCBM.getSelectedShadow();
    String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
    String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();
    
    rpt.setReportDetails(dStart,lsPStart,lsPFinish);
    // Email output receives the desktop pane, whereas the CSV path passes this frame.
    rpt.sendByEmail(this.getDesktopPane());                     
    rpt = null;  
                                                               
    this.setCursor(Cursor.getDefaultCursor());
	  }
  }//GEN-LAST:event_butEmailActionPerformed

  //---------------------------------------------------------------------------------
  private void butPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPrintActionPerformed
  {//GEN-HEADEREND:event_butPrintActionPerformed
	  if (isReadyToReport())
	  {

    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    
    rptStockReconciliation rpt = new rptStockReconciliation();

    Integer dStart = (Integer)thisDepartmentCBM.getSelectedShadow();
    String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
    String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();

    // Same sequence as the CSV handler, ending in printPDF with the flag false.
    rpt.setReportDetails(dStart,lsPStart,lsPFinish);
    rpt.printPDF(false);
    rpt = null;    
                                                               
    this.setCursor(Cursor.getDefaultCursor());
	  }
  }//GEN-LAST:event_butPrintActionPerformed

  //---------------------------------------------------------------------------------
  private void butPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPreviewActionPerformed
  {//GEN-HEADEREND:event_butPreviewActionPerformed
	  
	  if (isReadyToReport())
	  {

    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    rptStockReconciliation rpt = new rptStockReconciliation();
    
    Integer dept = (Integer)thisDepartmentCBM.getSelectedShadow();
    String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
    String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();

    rpt.setReportDetails(dept,lsPStart,lsPFinish);
    // Fixed width and height handed to previewPDF for the preview window.
    int FRAMEWIDTH = 697;
    int FRAMEHEIGHT = 920;
    rpt.previewPDF(FRAMEWIDTH,FRAMEHEIGHT);

    rpt=null;

    this.setCursor(Cursor.getDefaultCursor());
	  }
  }//GEN-LAST:event_butPreviewActionPerformed

  //---------------------------------------------------------------------------------
  private void cbo_DeptFromActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbo_DeptFromActionPerformed
  {//GEN-HEADEREND:event_cbo_DeptFromActionPerformed
    
  }//GEN-LAST:event_cbo_DeptFromActionPerformed


  //---------------------------------------------------------------------------------

  private boolean isReadyToReport()
  {
	  
	  // Starts false and becomes true only when both periods pass, so every failure path returns
	  // false.
	  boolean ready = false;
	  
	  // Both period combos need a selection here; a null from getSelectedItem would throw
	  // NullPointerException before any check.
	  String lsPStart = cbxPeriodStart.getSelectedItem().toString().trim();
	  String lsPFinish = cbxPeriodFinish.getSelectedItem().toString().trim();

	  // Start is checked first; if it fails, only the start message appears and the finish period
	  // is never examined. For example, a five-character start entry fails the length test and
	  // shows "Start Period is not valid." whatever the finish holds.
	  if (isValidPeriod(lsPStart))
	  {
		  if (isValidPeriod(lsPFinish))
		  {
			  ready = true;
		  }
		  else
		  {
			  // The dialogs are given a null parent, so they are not attached to this frame.
			  JOptionPane.showMessageDialog(null,"Finish Period is not valid.");  
		  }
		  
	  }
	  else
	  {
		  JOptionPane.showMessageDialog(null,"Start Period is not valid.");
	  }

	  return ready;
	  
  }
  

  //---------------------------------------------------------------------------------
  private boolean isValidDept(String asDept)
  {
	  // Validity rests on Department.findbyCod alone: a JDataNotFoundException gives false and any
	  // normal return gives true. A code that fails integer parsing only prints the error, and the
	  // lookup still runs with the original string.
	  HashMap map = new HashMap();
	  Integer i = null;
	  
	  try 
	  {
	        i = new Integer(asDept);
	  }
	  catch (NumberFormatException nfe)
	  {
	        System.out.println( "Error : " + nfe.getMessage());
	  }
	  
	  map.put("nsuk", i);
	  
	  Department dDB = null;  
	  try 
	  {
		  dDB = Department.findbyCod(asDept);
	  }
	  catch (JDataNotFoundException d)
	  {
		  return false;
	  }
	  
	  dDB = null;
	  
	  return true;
  }
  

  //---------------------------------------------------------------------------------
  private boolean isValidPeriod(String asPeriod)
  {
	  // Accepts exactly seven characters whose first four (index 0 to 3) and last two (index 5 and
	  // 6) each parse as integers; the character at index 4 is not parsed. An empty string fails
	  // the first test and, for instance, a six-character string fails the second.
	  StringBuffer sb = new StringBuffer(asPeriod);
	  
	  if (sb.length() <= 0) 
	  {
	        return false;
	  }
	  if (sb.length() != 7) 
	  {
          return false;
	  }
	  
	  
	  //make sure its an integer
	  Integer liYear = null;
	  Integer liMonth = null;
	  
	  
	  //year
	  try 
	  {
	        // The year is characters 0 to 3; any character there that Integer cannot parse raises
	        // NumberFormatException, which is printed and turns into false.
	        liYear = new Integer( sb.substring(0,4) );
	        sb.substring(4,5);
	        
	  }
	  catch (NumberFormatException nfe)
	  {
	        System.out.println( "Error " + nfe.getMessage());
	        return false;
	  }
	  
	  
	  //month
	  try 
	  {
	        // The month is characters 5 and 6; a failed parse is printed and returns false, and
	        // only whether it parses decides the result.
	        liMonth = new Integer( sb.substring(5,7) );
	  }
	  catch (NumberFormatException nfe)
	  {
	        System.out.println( "Error " + nfe.getMessage());
	        return false;
	  }
	  

	
	  liYear = null;
	  String lsDash = null;
	  liMonth = null;
	  
	  return  true;
  }
  
}
