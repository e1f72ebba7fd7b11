/*
 * Imports a spreadsheet into the lines of a given PurchaseOrder, in three steps the buttons
 * enforce in order. Picking a file loads it into a SpreadsheetModel on a background worker, shows
 * it in the table and enables Validate. Validate reads which sheet column feeds each field from
 * the combo boxes, which are preselected from header names in the first row. It then marks rows
 * whose product cannot be found as ignored, and on success enables Process. Process runs a second
 * worker that builds a PoDetail for each remaining row and adds it to the order. The caller reads
 * ok() after the dialog closes to learn whether OK was pressed.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.spreadsheet.SpreadsheetModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class DlgPOFromSpreadSheet extends DCSDialog
{
  private static final String PAGENAME = DlgPOFromSpreadSheet.class.toString();
  private static final BigDecimal ZERO = BigDecimal.valueOf(0L);
  private Font boldFont = null;
  /**
   * Column and row under the last single right-click in the table; -1 until such a click has
   * happened.
   */
  private int currentCol = -1;
  private int currentRow = -1;
  private SpreadsheetModel model = null;
  private Action[] actions;
  /**
   * Set to true only by handleOK, so closing through Cancel or the window frame leaves it false.
   */
  private boolean ok = false;
  /**
   * Column indexes chosen for each field; 0 means no column chosen. scanHeader sets them first,
   * and validateSpreadsheet overwrites them from the combo selections, which process then relies
   * on.
   */
  private int colProductTypePlu;
  private int colSupplierCode;
  private int colPTSupplierRef;
  private int colPTSupplierUnitCost;
  private int colQtyOrdered;
  /**
   * Order that receives the imported lines; its head supplies the supplier, currency, agreed rate
   * and VAT code used during validation and processing.
   */
  PurchaseOrder myPO = null;
  
 
  /**
   * The components must exist before init runs, because init wires listeners onto buttons and
   * replaces the table model created there.
   */
  public DlgPOFromSpreadSheet(PurchaseOrder aPO) {
    this.myPO = aPO;
	initComponents();
    init();
  }

  private void init()
  {
    // Cancel disposes at once; OK goes through handleOK, which records acceptance before
    // disposing.
    this.actions = new Action[] { this.OK_ACTION, this.CANCEL_ACTION };
    super.setActions(this.actions, false);

    super.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION))
        {
          dispose();
        }
        else if (DCSDialog.isEventFiredByAction(e, OK_ACTION))
        {
          handleOK();
        }
      }
    });
    super.makeCancellable(getButtonForAction(CANCEL_ACTION));
    // The Cancel button is the root pane's default button, so pressing Enter cancels the dialog
    // rather than accepting it.
    getRootPane().setDefaultButton(getButtonForAction(CANCEL_ACTION));
    getButtonForAction(OK_ACTION).setName("btnOKaction");
    getButtonForAction(CANCEL_ACTION).setName("btnCANCELaction");
    
    this.addWindowListener( new WindowAdapter(){
  	  public void windowClosing(WindowEvent evt){
  		  setVisible( false );
  		  DlgPOFromSpreadSheet.this.dispose();
  	  }
    });
    // Swaps out the four-row placeholder model from initComponents, so the table is empty until a
    // file is loaded.
    this.tblSS.setModel(new DefaultTableModel());
   
  }
 
  /**
   * True only if the dialog was closed with OK; read it after the dialog is gone to decide whether
   * to keep the lines added to the order.
   */
  public boolean ok()
  {
    return this.ok;
  }

  private void handleOK() {
	  this.ok = true;
	  this.dispose();
  }
  

  private void initComponents()//GEN-BEGIN:initComponents
  {
    this.popup = new JPopupMenu();
    this.buttonGroup1 = new ButtonGroup();
    this.buttonGroup2 = new ButtonGroup();
    this.buttonGroup3 = new ButtonGroup();
    this.buttonGroup4 = new ButtonGroup();
    this.buttonGroup5 = new ButtonGroup();
    this.buttonGroup6 = new ButtonGroup();
    this.buttonGroup7 = new ButtonGroup();
    this.buttonGroup8 = new ButtonGroup();
    this.jPanel1 = new JPanel();
    this.progress = new JProgressBar();
    this.pnlComboBoxes = new JPanel();
    this.cboSupplierRef = new JComboBox();
    this.cboSupplierUnitCost = new JComboBox();
    this.cboQtyOrdered = new JComboBox();
    this.cboPLU = new JComboBox();
    this.jLabel9 = new JLabel();
    this.jLabel18 = new JLabel();
    this.jLabel19 = new JLabel();
    this.jLabel20 = new JLabel();
    this.cbxUseSuppRef = new JCheckBox();
    this.jScrollPane1 = new JScrollPane();
    this.tblSS = new JTable();
    this.panelTop = new JPanel();
    this.jLabel3 = new JLabel();
    this.txtFile = new JTextField();
    this.btnPick = new JButton();
    this.btnValidate = new JButton();
    this.btnProcess = new JButton();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new GridBagLayout());

    this.jPanel1.setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 3;
    gridBagConstraints8.gridwidth = 3;
    gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
    this.jPanel1.add(this.progress, gridBagConstraints8);

    this.pnlComboBoxes.setLayout(new GridBagLayout());

    // The "Item n" entries are placeholders; load replaces each combo's model with column names
    // from the sheet.
    this.cboSupplierRef.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    
    // The mapping panel lays out label and combo pairs along row 1: Supplier Ref in grid columns 0
    // and 1, Quantity in 2 and 3, PLU in 4 and 5, Exp Cost in 6 and 7. The checkbox sits above
    // them in row 0.
    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
    gridBagConstraints18.gridx = 1;
    gridBagConstraints18.gridy = 1;
    this.pnlComboBoxes.add(this.cboSupplierRef, gridBagConstraints18);

    this.cboSupplierUnitCost.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
    gridBagConstraints13.gridx = 7;
    gridBagConstraints13.gridy = 1;
    this.pnlComboBoxes.add(this.cboSupplierUnitCost, gridBagConstraints13);

    this.cboQtyOrdered.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
    gridBagConstraints27.gridx = 3;
    gridBagConstraints27.gridy = 1;
    this.pnlComboBoxes.add(this.cboQtyOrdered, gridBagConstraints27);

    this.cboPLU.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

    GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
    gridBagConstraints28.gridx = 5;
    gridBagConstraints28.gridy = 1;
    this.pnlComboBoxes.add(this.cboPLU, gridBagConstraints28);

    this.jLabel9.setText("PLU");

    GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
    gridBagConstraints29.gridx = 4;
    gridBagConstraints29.gridy = 1;
    this.pnlComboBoxes.add(this.jLabel9, gridBagConstraints29);

    this.jLabel18.setText("Supplier Ref");

    GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    gridBagConstraints14.gridx = 0;
    gridBagConstraints14.gridy = 1;
    this.pnlComboBoxes.add(this.jLabel18, gridBagConstraints14);

    this.jLabel19.setText("Exp Cost");

    GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
    gridBagConstraints15.gridx = 6;
    gridBagConstraints15.gridy = 1;
    this.pnlComboBoxes.add(this.jLabel19, gridBagConstraints15);

    this.jLabel20.setText("Quantity");

    GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
    gridBagConstraints16.gridx = 2;
    gridBagConstraints16.gridy = 1;
    this.pnlComboBoxes.add(this.jLabel20, gridBagConstraints16);

    // When ticked, validation and processing find products through the supplier's reference for
    // the order's supplier instead of through the PLU column.
    this.cbxUseSuppRef.setText("Use Supplier Ref to find product");
    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
    gridBagConstraints19.gridx = 0;
    gridBagConstraints19.gridy = 0;
    gridBagConstraints19.gridwidth = 2;
    this.pnlComboBoxes.add(this.cbxUseSuppRef, gridBagConstraints19);

    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
    gridBagConstraints23.gridwidth = 3;
    gridBagConstraints23.fill = GridBagConstraints.BOTH;
    this.jPanel1.add(this.pnlComboBoxes, gridBagConstraints23);

    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 2;
    gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints9.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(this.jPanel1, gridBagConstraints9);

    this.tblSS.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null }, { null, null, null, null }, { null, null, null, null }, { null, null, null, null } }, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }));
    this.tblSS.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.tblSS.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt) {
        DlgPOFromSpreadSheet.this.tblSSMouseClicked(evt);
      }
    });
    this.jScrollPane1.setViewportView(this.tblSS);

    // The table's scroll pane takes all spare space through its weights, and its internal padding
    // sets a large default size. The file bar sits above it and the mapping panel below it.
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.ipadx = 934;
    gridBagConstraints2.ipady = 260;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.weightx = 1.0D;
    gridBagConstraints2.weighty = 1.0D;
    getContentPane().add(this.jScrollPane1, gridBagConstraints2);

    this.panelTop.setLayout(new FlowLayout(FlowLayout.LEFT));

    this.jLabel3.setText("File");
    this.panelTop.add(this.jLabel3);

    this.txtFile.setColumns(50);
    this.txtFile.setEditable(false);
    this.panelTop.add(this.txtFile);

    this.btnPick.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
    this.btnPick.setPreferredSize( new Dimension(21,21));
    this.btnPick.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        DlgPOFromSpreadSheet.this.btnPickActionPerformed(evt);
      }
    });
    this.panelTop.add(this.btnPick);

    this.btnValidate.setText("Validate");
    // Validate and Process start disabled; loading a file enables Validate, and a successful
    // validation enables Process.
    this.btnValidate.setEnabled(false);
    this.btnValidate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        DlgPOFromSpreadSheet.this.btnValidateActionPerformed(evt);
      }
    });
    this.panelTop.add(this.btnValidate);

    this.btnProcess.setText("Process");
    this.btnProcess.setEnabled(false);
    this.btnProcess.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt) {
        DlgPOFromSpreadSheet.this.btnProcessActionPerformed(evt);
      }
    });
    this.panelTop.add(this.btnProcess);

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 0;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    getContentPane().add(this.panelTop, gridBagConstraints3);

    pack();
  }//GEN-END:initComponents

  private void tblSSMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblSSMouseClicked
  {
  	// Only a single click with the third mouse button (normally the right button) is handled. The
  	// popup is shown only for columns after column 0, so a click on the first column just records
  	// the position.
  	if ((evt.getClickCount() == 1) && (3 == evt.getButton()))
  	{
  		this.currentCol = this.tblSS.columnAtPoint(evt.getPoint());
  		this.currentRow = this.tblSS.rowAtPoint(evt.getPoint());
  		if (this.currentCol > 0)
  			this.popup.show(this.tblSS, evt.getX(), evt.getY());
  	}
  }//GEN-LAST:event_tblSSMouseClicked

  private void btnPickActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnPickActionPerformed
  {
  	handleChooseFile();
  }//GEN-LAST:event_btnPickActionPerformed

  private void btnValidateActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnValidateActionPerformed
  {
    handleValidate();
  }//GEN-LAST:event_btnValidateActionPerformed

  private void btnProcessActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnProcessActionPerformed
  {
  	handleProcess();
  }//GEN-LAST:event_btnProcessActionPerformed

  /**
   * Runs on the event thread once the load worker has read the sheet. Each combo gets its own
   * model from getColumnComboModel, so their selections are independent.
   */
  private void load()
  {
  	// Style 1 is Font.BOLD.
  	this.boldFont = this.tblSS.getFont().deriveFont(1);// java.awt.Font.BOLD
  	this.tblSS.setModel(this.model);
  	ie.galrirel.JData.Helper.fixTable(this.tblSS, "0=30");
  	this.tblSS.setDefaultRenderer(String.class, this.model.getRenderer());
  	this.tblSS.setCellSelectionEnabled(true);
  	this.cboPLU.setModel(this.model.getColumnComboModel());
  	this.cboQtyOrdered.setModel(this.model.getColumnComboModel());
  	this.cboSupplierRef.setModel(this.model.getColumnComboModel());
  	this.cboSupplierUnitCost.setModel(this.model.getColumnComboModel());
  	scanHeader();
  }

  // Preselects the columns named in the first row and excludes that header row
  private void scanHeader()
  {
  	// Starts at column 1, because combo index 0 stands for no column. The combo index equals the
  	// sheet column index. For example, "Qty" in column 3 sets colQtyOrdered to 3 and selects entry
  	// 3 of cboQtyOrdered.
  	for (int col = 1; col < model.getColumnCount(); col++)
  	{
  		Object o = model.getValueAt(0,col);
  		if ((o!= null) && (o instanceof String))
  		{
  			// Matching ignores case and surrounding spaces, so " qty " matches QTY. Only String
  			// cells are checked, and row 0 is excluded only when at least one header name matches.
  			String s = o.toString().trim().toUpperCase();
  			if (s.equals("PLU"))
  			{
  				colProductTypePlu = col;
  				this.cboPLU.setSelectedIndex(col);
  				model.setIgnored(0, true);
  			}
  			if (s.equals("SUPPLIER REF"))
  			{
  				colPTSupplierRef = col;
  				this.cboSupplierRef.setSelectedIndex(col);
  				model.setIgnored(0, true);
  			}
  			if (s.equals("EXP COST"))
  			{
  				colPTSupplierUnitCost = col;
  				this.cboSupplierUnitCost.setSelectedIndex(col);
  				model.setIgnored(0, true);
  			}
  			if (s.equals("QTY"))
  			{
  				colQtyOrdered = col;
  				this.cboQtyOrdered.setSelectedIndex(col);
  				model.setIgnored(0, true);
  			}
  		}
  	}
  }
  private void handleChooseFile()
  {
  	
  	final JFileChooser chooser = new JFileChooser();
  	FileFilter filter = new MyFilter(".*\\.xls", "Spreadsheet Files");
  	chooser.setFileFilter(filter);
  	int returnVal = chooser.showOpenDialog(this);
  	if(returnVal == JFileChooser.APPROVE_OPTION) 
  	{
  		// Process is disabled whenever a new file is chosen, so orders can only be built from a
  		// sheet that has been validated since it was loaded.
  		this.btnProcess.setEnabled(false);
  		this.txtFile.setText( chooser.getSelectedFile().getAbsolutePath());
  		new MyLoadWorker().start();
  	   
  	} 
  }
  private void handleValidate()
  {
  	
  	try
  	{
  		// The bar runs from 0 to the row count. UpdateProgress posts a running 1-based row number
  		// that also counts ignored rows, so its last value can equal the maximum.
  		this.progress.setMinimum(0);
  		this.progress.setMaximum(this.model.getRowCount());
  		this.progress.setValue(0);
  		this.btnProcess.setEnabled(false);
  		validateSpreadsheet();
  		// Reached only if validation threw nothing. On a JDataUserException the message is shown
  		// and Process stays disabled.
  		this.btnProcess.setEnabled(true);
      }

      catch (JDataUserException e) {
          Helper.errorMessage(null,e,"Validation Problem");
          
      }
  		
  }
  
  private void handleProcess()
  {
  	this.progress.setMinimum(0);
	this.progress.setMaximum(this.model.getRowCount());
	this.progress.setValue(0);
	this.btnProcess.setEnabled(false);
  	new MyProcessWorker().start();
  }
 
  /**
   * construct reads the file off the event thread and stores the new model in the dialog's field.
   * finished then shows it, enables Validate and puts the file path in the title.
   */
  private class MyLoadWorker extends SwingWorker
  {
  	public Object construct()
  		{
  			model = new SpreadsheetModel(txtFile.getText());
  			return null;
  		}
  	public void finished() 
  	{
  		load();
  		btnValidate.setEnabled(true);
  		setTitle("Product Import <" +txtFile.getText() + ">");
  	}
  }
  
  /**
   * Runs process off the event thread; only progress updates are posted back through
   * SwingUtilities.invokeLater. No finished step is defined, so Process stays disabled afterwards.
   */
  private class MyProcessWorker extends SwingWorker
  {
  	public Object construct()
  	{
  		process();
  		return null;
  	}
  }
  
  /**
   * Lists directories so the user can navigate, plus files whose lowercased name matches the given
   * regular expression as a whole. With ".*\\.xls", "Order.XLS" is listed but "order.xlsx" is not.
   */
  private class  MyFilter extends javax.swing.filechooser.FileFilter 
  {
  	private String extensions = "";
  	private String desc = "";
  	private MyFilter(String extensions, String desc)
  	{
  		this.extensions = extensions;
  		this.desc = desc;
  	}
  
  	public boolean accept(File f)
  	{
  		return f.isDirectory() || f.getName().toLowerCase()
  				.matches(this.extensions);
  	}
  
  	public String getDescription()
  	{
  		return this.desc;
  	}
  }
  private static void match(String expr, String target)
  {
  	System.out.println("Matching[" + expr + "] in [" + target + "] ->"
  			+ target.matches(expr));
  }
  
  /**
   * read the selected columns and validate the codes on each row
   * 
   */
  private void validateSpreadsheet()  throws JDataUserException
  
  {
  	// Reading the combos here means any selection the user changed after header detection takes
  	// effect. PLU is required unless the supplier-ref checkbox is ticked, and a supplier reference
  	// column is required when it is.
  	this.colProductTypePlu = this.cboPLU.getSelectedIndex();
  	if ( (colProductTypePlu == 0) && (cbxUseSuppRef.isSelected() == false))
  	{
  		throw new JDataUserException("You must select a PLU column to update details");
  	}
  	this.colPTSupplierRef = this.cboSupplierRef.getSelectedIndex();
  	if ( (colPTSupplierRef == 0) && (cbxUseSuppRef.isSelected() == true))
  	{
  		throw new JDataUserException("You must select a Supplier Ref or Use Product Codes");
  	}
  	
  	// Cost and quantity columns are optional; a selection of 0 makes process keep the stored unit
  	// cost and leave the quantity unset.
  	this.colPTSupplierUnitCost = this.cboSupplierUnitCost.getSelectedIndex();
  	this.colQtyOrdered = this.cboQtyOrdered.getSelectedIndex();
  	
  	validateCodes();
  }
  
  private Set loadExisting()
  {
  	String sql = "select * from conv_supplier";
  	ResultSet rs = Helper.enquiryQuery(sql);
  	Set results = new HashSet();
  	try
  	{
  		while (rs.next())
  		{
  			String s = rs.getString("old_code");
  			results.add(s.trim());
  		}
  	}
  	catch (SQLException ex)
  	{
  		throw new WrappedException(ex);
  	}
  	Helper.killResultSetandStatement(rs);
  	return results;
  }
  
  private void validateCodes() throws JDataUserException
  {
  	String errorMessage = null;
	
  	int count = 0;
  	// Rows already marked ignored are skipped, and no row is ever un-ignored here. Running
  	// Validate again keeps both earlier exclusions and the header row's exclusion.
  	for (int row = 0; row < this.model.getRowCount(); row++)
  	{
  		count++;
  		if (this.model.isIgnored(row) == false)
  		{
  			SwingUtilities.invokeLater(new UpdateProgress(count));
  			boolean rowValid = true;
  			if (this.cbxUseSuppRef.isSelected())
  			{
  				// In supplier-ref mode, a row fails when no ProductTypeSupplier matches its
  				// reference for the order's supplier.
  				String supplierRef = this.model.getValueAt(row, colPTSupplierRef).toString();
  				List<ProductTypeSupplier> ptSupp =  ProductTypeSupplier.getPTSuppliersForRef(supplierRef, myPO.getHead().getSupplier());
  				if (ptSupp.size() == 0)
  				{
  					errorMessage = "Supplier Product Ref not found!";
  					rowValid = false;
  				}
  			}
  			else
  			{
  				// In PLU mode, a row fails when its PLU cell is empty or no ProductType has that
  				// PLU.
  				if (this.colProductTypePlu > 0)
  				{
  					String productCode = this.model.getValueAt(row, colProductTypePlu).toString();
  					if (productCode.isEmpty())
  					{
  						errorMessage = "PLU Code empty!";
  						rowValid = false;
  					}
  					else
  					{
  						ProductType pt = null;
  						try
  						{
  							pt = ProductType.findbyPlu( productCode );
  						}
  						catch(JDataNotFoundException not)
  						{
  							errorMessage = "Product Code not found!";
  							rowValid = false;
  						}
  					}
  				}
  			}
  			if (rowValid == false)
  			{
  				// Failed rows are dropped by marking them ignored, which process later honours,
  				// rather than by stopping the validation.
  				this.model.setIgnored(row, true);
  				
  			}
  		}
  	}
  	
  }
  private void handleMouseSelection(JComboBox combo)
  {
	  System.out.println("current:"+this.currentCol);
	  if (this.currentCol < 1) return;
	  combo.setSelectedIndex(currentCol);
  }
  
  private class UpdateProgress
  implements Runnable
  {
  /**
   * Running row number to show, captured when the runnable is created so each posted update keeps
   * its own value.
   */
  private int current;
  
  private UpdateProgress(int current)
  {
  	this.current = current;
  }
  
  public void run()
		  {
  			DlgPOFromSpreadSheet.this.progress.setValue(this.current);
		  }
  }
  
  /**
   * Runs on the process worker thread. It builds one PoDetail for each row not marked ignored whose
   * product is found and adds it to myPO.
   */
  private void process()
  {
  	ProductType myProductType = null;
  	ProductTypeSupplier ptSupplier = null;
  	BigDecimal agreedRate = null;
  	ForeignExchange exchange = null;
  	
  	// An agreed rate is applied only when the order head has a non-null, non-zero rate; otherwise
  	// the null rate is passed to each Money value. The currency is looked up once for all rows.
  	if ( ( myPO.getHead().isnullAgreedRate() == false ) && ( myPO.getHead().getAgreedRate().compareTo( Helper.ZERO ) != 0 ))
		agreedRate = myPO.getHead().getAgreedRate();
	
	exchange = ForeignExchange.findbyPK( myPO.getHead().getCurrency());
	
  	int count = 0;
	for (int row = 0; row < this.model.getRowCount(); row++)
	{
		count++;
		if (this.model.isIgnored(row) == false)
		{
			SwingUtilities.invokeLater(new UpdateProgress(count));
			// Both lookups are reset for each row so a failed lookup cannot reuse the previous
			// row's product or supplier record.
			myProductType = null;
			ptSupplier = null;
			if (this.cbxUseSuppRef.isSelected())
			{
				String supplierRef = this.model.getValueAt(row, colPTSupplierRef).toString();
				List<ProductTypeSupplier> ptSupp =  ProductTypeSupplier.getPTSuppliersForRef(supplierRef, myPO.getHead().getSupplier());
				if (ptSupp.size() > 0)
				{
					// When several supplier records match the reference, the first in the returned
					// list is used. If its product type cannot be found, the row is skipped.
					ptSupplier = ptSupp.get(0);
					try
					{
						myProductType = ProductType.findbyPK( ptSupplier.getProductType() );
					}
					catch(JDataNotFoundException not)
					{}
				}
			}
			else
			{
				if (this.colProductTypePlu > 0)
				{
					String productCode = this.model.getValueAt(row, colProductTypePlu).toString();
					try
					{
						myProductType = ProductType.findbyPlu( productCode );
						// If the product is found but has no supplier record for this order's
						// supplier, the not-found exception leaves myProductType set and
						// ptSupplier null. The row is still imported, costed from the product
						// itself.
						ptSupplier = ProductTypeSupplier.findbyPTSupplier( myProductType.getNsuk(), myPO.getHead().getSupplier());
					}
					catch(JDataNotFoundException not)
					{}
				}
			}
			// Rows whose product could not be resolved are skipped without any message, even if
			// they passed validation.
			if (myProductType == null)
				continue;
			PoDetail pod =  myPO.getNewPoDetail(); 
			pod.setProductType(myProductType.getNsuk());
			if (this.colQtyOrdered != 0)
			{
				pod.setQtyOrdered( model.getBigDecimalFromModel(row,colQtyOrdered));
			}
			
			Money mon = null;
			// Supplier-specific cost takes precedence over the product's own unit cost. Either way
			// it is then expressed in the order's currency, and a cost column on the sheet
			// replaces its foreign value.
			if (ptSupplier != null)
			{
				mon = ptSupplier.getUnitCostAsMoney();
			}
			else
			{
				mon = myProductType.getUnitCostAsMoney();
			}
			
			mon.setForeignCurrency(exchange.getCod());
			mon.setAgreedRate(agreedRate);
			if (this.colPTSupplierUnitCost != 0)
			{
				mon.setForeignValue(model.getBigDecimalFromModel(row,colPTSupplierUnitCost));
			}
			
			// The supplier's VAT code wins when it is present and non-zero; otherwise the
			// product's VAT code is used.
			if (( myPO.getHead().getMySupplier().isnullVatcode() == false ) && ( myPO.getHead().getMySupplier().getVatcode() != 0 ))
				mon.setVat( Vat.findbyPK( (short)myPO.getHead().getMySupplier().getVatcode() ));
			else
				mon.setVat( Vat.findbyPK( myProductType.getMyProduct().getVcode() ));
			
			pod.setExpectedUnitCost(mon);
			pod.setNominal(myProductType.getMyProduct().getPurchaseNominal());
						
			try
			{
				// A failed virtualSave becomes an unchecked exception that ends the loop, so rows
				// after the failing one are not added. Lines already added stay on the order.
				pod.virtualSave();
			}
			catch(JDataUserException exc)
			{
				throw new JDataRuntimeException("Error saving podetail",exc);
			}
			
			myPO.addNewPoDetail( pod );
		}
	}
  }
  
  private void toggleExclude()
  {
  	if (this.currentRow == -1)
  		return;
  	this.model.setIgnored(this.currentRow, !this.model.isIgnored(this.currentRow));
  }
  
  private BigDecimal objectToBigDecimal(Object obj)
  {
  	if (obj == null)
  		return BigDecimal.ZERO;
  	if (obj instanceof Integer)
  	{
  		Integer i = (Integer)obj;
  		return BigDecimal.valueOf(i.doubleValue());
  	}
  	return (BigDecimal)obj;
  }
  
  private String objectToString(Object obj)
  {
  	if (obj == null)
  		return "";
  	return obj.toString();
  }
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JButton btnPick;
  private JButton btnProcess;
  private JButton btnValidate;
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private ButtonGroup buttonGroup3;
  private ButtonGroup buttonGroup4;
  private ButtonGroup buttonGroup5;
  private ButtonGroup buttonGroup6;
  private ButtonGroup buttonGroup7;
  private ButtonGroup buttonGroup8;
  private JComboBox cboPLU;
  private JComboBox cboQtyOrdered;
  private JComboBox cboSupplierRef;
  private JComboBox cboSupplierUnitCost;
  private JCheckBox cbxUseSuppRef;
  private JLabel jLabel18;
  private JLabel jLabel19;
  private JLabel jLabel20;
  private JLabel jLabel3;
  private JLabel jLabel9;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JPanel panelTop;
  private JPanel pnlComboBoxes;
  private JPopupMenu popup;
  private JProgressBar progress;
  private JTable tblSS;
  private JTextField txtFile;  
  
  
  
}
