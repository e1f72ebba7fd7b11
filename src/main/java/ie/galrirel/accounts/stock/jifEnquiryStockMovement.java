/*
 * Shows the stock movements for one chosen item across a range of periods, and lets the user
 * print, preview, email or save that list, or reprint a stock transfer for one row. Picking an
 * item in the search bean sets thisProductType. Show Results checks the two period combos and
 * calls DisplayData, which builds a fresh table model, queries the movements and passes the result
 * set to scanResults. scanResults turns each kept movement into a visible row and keeps its
 * StockMovementDB record in the model's hidden shadow column. When the freeze checkbox is set it
 * also adds stock freeze rows. The last periods, PLU and the set of PLUs seen are stored in fields
 * so that showNoMovementStockAdjustments can reuse them after the scan, and so DisplayData must
 * set them first.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stocktake.StockFreezeDetail;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.awt.Color;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Instances come only from newIFrame because the constructor is private, and each instance holds
 * the results of its own last query.
 */
public class jifEnquiryStockMovement extends DCSInternalFrame
{
	/**
	 * Returned by getStringKey as this frame's key.
	 */
	private final static String PAGENAME = "ie.galrirel.accounts.stock.jifEnquiryStockMovement";
	
	/**
	 * Replaced by a new model on every ClearTableData call, and the report buttons hand the
	 * current instance to rptStockMovement, so reports always reflect the last query.
	 */
	protected DCSTableModel dtm; 
	private DCSComboBoxModel modelStart;
	private DCSComboBoxModel modelFinish;
	/**
	 * Set together by beanProductTypePropertyChange; ShowReport does nothing while thisProductType
	 * is still null.
	 */
	private Product 	thisProduct 	= null;
	private ProductType thisProductType = null;
	/**
	 * fromPeriod, toPeriod and plu are copied in by DisplayData so that
	 * showNoMovementStockAdjustments, which takes no period arguments, queries the same range and
	 * item.
	 */
	private Period fromPeriod;
	private Period toPeriod;
	private String plu;
	/**
	 * Distinct PLUs of the rows scanResults kept in its last pass; it is rebuilt at the start of
	 * each scan and read afterwards to skip PLUs that already have movement rows.
	 */
	private List movementPlus = new ArrayList();
	private JPopupMenu StockMovementPopup;
	private JMenuItem StockMovementReport;
	
    /**
     * Factory used in place of the private constructor.
     */
    public static jifEnquiryStockMovement newIFrame()
    {
        return new jifEnquiryStockMovement();
    }

	public String getStringKey()
	{
		return PAGENAME;
	}

   	public String getMenuName()
    {
        return "Enquiry Stock Movements";
    }

    /**
     * initComponents must run first because ClearTableData writes to tbl_Display and lbl_Result,
     * which it creates.
     */
    private jifEnquiryStockMovement() 
    {
		initComponents();
		
		ClearTableData();
		
		// Both combos list the same periods, newest first; each model wraps its own Vector copy,
		// so the two selections stay independent.
		List periods = Period.getUniquePeriods("sledger", null, Period.DESCENDING );

		ComboBoxModel modelStart = new DefaultComboBoxModel<>( new Vector(periods) );
		
		ComboBoxModel modelFinish = new DefaultComboBoxModel<>( new Vector(periods) );
		
		cbxPeriodStart.setModel( modelStart );
		
		cbxPeriodFinish.setModel( modelFinish );
			
	}

	
	/**
	 * Builds an empty model with 15 visible columns plus shadow columns, binds it to the table and
	 * resets the result count to "0". It is also used to blank the table after a validation error.
	 */
	private void ClearTableData()
	{
		String Headers[] =	{
							   "Product Type",
							   "Product Type Description",
							   "On Date",
							   "Type",
							   "Source",
							   "Reference",
				   			   "Quantity",
				   			   "Unit Cost",
				   			   "Unit Sell",
				   			   "Value",
							   "Period",
							   "Period Range",
							   "Note",
							   "From Depot",
							   "To Depot"
		};
		// Only column 7, Unit Cost, is declared BigDecimal, which matches the BigDecimal that
		// scanResults puts there.
		Class DTypes[] = { 
							String.class,
							String.class,
							String.class,
							String.class,
							String.class,
							String.class,
							String.class,
							BigDecimal.class,
							String.class,
							String.class,
							String.class,
							String.class,
							String.class,
							String.class,
							String.class
		};
	 	String ShadowHeaders[] = {
				"Product Type",
				"Product Type Description",
				"On Date",
				"Type",
				"Source",
				"Reference",
				"Quantity",
				"Unit Cost",
				"Unit Sell",
				"Value",
				"Period",
				"Note",
				"From Depot",
				"To Depot"
		 };
		 Class ShadowDTypes[] = { 
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class,
				 String.class
		 };
		// scanResults keeps each row's StockMovementDB in shadow column 0, and
		// getStockHeaderFromShadowValue reads it back from there.
		dtm = new DCSTableModel( Headers, DTypes, ShadowHeaders, ShadowDTypes); 
		tbl_Display.setModel( dtm);
		// Hides Period Range (model column 11) from the on-screen view only; the value stays in
		// the model, so reports built from dtm still carry it.
		TableColumn column = tbl_Display.getColumnModel().getColumn(11);
		tbl_Display.removeColumn(column);
		lbl_Result.setText("0");
	}

	
    /**
     * Content pane rows by gridy: 0 toolbar, 1 separator, 2 selection panel, 3 exclude checkbox, 4
     * results table, 5 result count and Close button.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        StockMovementPopup = new JPopupMenu();
        StockMovementReport = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        tbl_Display = new JTable();
        jPanel1 = new JPanel();
        lbl_PeriodStart = new JLabel();
        cbxPeriodStart = new JComboBox<>();
        lbl_PeriodFinish = new JLabel();
        cbxPeriodFinish = new JComboBox<>();
        beanProductType = new beanProductTypeSearch();
        txtProductTypeDesc = new JTextArea();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        lbl_ProductType = new JLabel();
        but_ShowReport = new JButton();
        cbxDisplayStockFreeze = new JCheckBox();
        lbl_ResultsLabel = new JLabel();
        lbl_Result = new JLabel();
        tbar = new JToolBar();
        but_Print = new JButton();
        but_Preview = new JButton();
        but_Email = new JButton();
        but_CSV = new JButton();
        but_Close = new JButton();
        jSeparator1 = new JSeparator();
        chkExcludeNonPhysicalMovements = new JCheckBox();

        StockMovementReport.setText("Stock Movement Report Reprint");
        // The popup's one item reprints the stock transfer for the selected row.
        StockMovementReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StockMovementReportActionPerformed(evt);
            }
        });

        StockMovementPopup.add(StockMovementReport);

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Enquiry - Stock Movement");
        getContentPane().setLayout(new GridBagLayout());

        // Clicks on the table are screened in tbl_DisplayMouseClicked, which opens the popup only
        // for the right button.
        tbl_Display.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tbl_DisplayMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tbl_Display);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // The negative ipady shrinks the scroll pane's preferred height so the packed frame is not
        // sized to the full table.
        gridBagConstraints1.ipadx = 297;
        gridBagConstraints1.ipady = -229;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 10);
        getContentPane().add(jScrollPane1, gridBagConstraints1);

        jPanel1.setLayout(new GridBagLayout());

        lbl_PeriodStart.setText("Period Start :");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.ipadx = 10;
        gridBagConstraints2.ipady = 4;
        jPanel1.add(lbl_PeriodStart, gridBagConstraints2);

        cbxPeriodStart.setBackground(new Color(255, 255, 204));
        cbxPeriodStart.setMinimumSize(new Dimension(120, 20));
        cbxPeriodStart.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 4;
        gridBagConstraints2.gridy = 0;
        jPanel1.add(cbxPeriodStart, gridBagConstraints2);

        lbl_PeriodFinish.setText("Period Finish :");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 3;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.ipadx = 1;
        gridBagConstraints2.ipady = 4;
        jPanel1.add(lbl_PeriodFinish, gridBagConstraints2);

        cbxPeriodFinish.setBackground(new Color(255, 255, 204));
        cbxPeriodFinish.setMinimumSize(new Dimension(120, 20));
        cbxPeriodFinish.setPreferredSize(new Dimension(120, 20));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 4;
        gridBagConstraints2.gridy = 1;
        jPanel1.add(cbxPeriodFinish, gridBagConstraints2);

        // This listener is the only thing that sets thisProductType and thisProduct.
        beanProductType.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(beanProductType, gridBagConstraints2);

        txtProductTypeDesc.setBackground(new Color(255, 255, 204));
        txtProductTypeDesc.setEditable(false);
        txtProductTypeDesc.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridheight = 2;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
        jPanel1.add(txtProductTypeDesc, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.weightx = 0.3;
        jPanel1.add(jPanel2, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.weightx = 0.3;
        jPanel1.add(jPanel3, gridBagConstraints2);

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 1;
        jPanel1.add(jPanel4, gridBagConstraints2);

        lbl_ProductType.setFont(new Font("Dialog", Font.PLAIN, 11));
        lbl_ProductType.setText("Item Code");
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
        jPanel1.add(lbl_ProductType, gridBagConstraints2);

        but_ShowReport.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/results.png")));
        but_ShowReport.setText("Show Results");
        but_ShowReport.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.white, Color.gray, null, null));
        but_ShowReport.setMaximumSize(new Dimension(93, 22));
        but_ShowReport.setMinimumSize(new Dimension(93, 22));
        but_ShowReport.setPreferredSize(new Dimension(93, 22));
        but_ShowReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_ShowReportActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 5;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.ipadx = 9;
        gridBagConstraints2.insets = new Insets(10, 30, 0, 0);
        jPanel1.add(but_ShowReport, gridBagConstraints2);

        // The checkbox's own handler is empty; its state is read by scanResults while a query
        // runs.
        cbxDisplayStockFreeze.setText("Display Stock Freeze");
        cbxDisplayStockFreeze.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbxDisplayStockFreezeActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 4;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.insets = new Insets(10, 30, 0, 0);
        jPanel1.add(cbxDisplayStockFreeze, gridBagConstraints2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 180;
        gridBagConstraints1.ipady = 10;
        gridBagConstraints1.insets = new Insets(8, 10, 0, 10);
        getContentPane().add(jPanel1, gridBagConstraints1);

        lbl_ResultsLabel.setText("Results :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 1;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        getContentPane().add(lbl_ResultsLabel, gridBagConstraints1);

        lbl_Result.setText("0");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 23;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        getContentPane().add(lbl_Result, gridBagConstraints1);

        tbar.setFloatable(false);
        but_Print.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        but_Print.setToolTipText("Print Report");
        but_Print.setBorder(null);
        but_Print.setBorderPainted(false);
        but_Print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_PrintActionPerformed(evt);
            }
        });

        tbar.add(but_Print);

        but_Preview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        but_Preview.setToolTipText("Preview Report");
        but_Preview.setBorder(null);
        but_Preview.setBorderPainted(false);
        but_Preview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_PreviewActionPerformed(evt);
            }
        });

        tbar.add(but_Preview);

        but_Email.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        but_Email.setToolTipText("Email Report");
        but_Email.setBorder(null);
        but_Email.setBorderPainted(false);
        but_Email.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_EmailActionPerformed(evt);
            }
        });

        tbar.add(but_Email);

        but_CSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        but_CSV.setToolTipText("Save Report to Comma Seperated File");
        but_CSV.setBorder(null);
        but_CSV.setBorderPainted(false);
        but_CSV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_CSVActionPerformed(evt);
            }
        });

        tbar.add(but_CSV);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 596;
        gridBagConstraints1.insets = new Insets(0, -2, 0, 0);
        getContentPane().add(tbar, gridBagConstraints1);

        but_Close.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        but_Close.setText("Close");
        but_Close.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED, Color.white, Color.gray, null, null));
        but_Close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                but_CloseActionPerformed(evt);
            }
        });

        but_Close.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                but_CloseKeyPressed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.ipadx = 23;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        getContentPane().add(but_Close, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 730;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 10);
        getContentPane().add(jSeparator1, gridBagConstraints1);

        // Starts selected, so by default only the physical movement types in
        // doWeExcludeThisMovementType are shown. Its handler is empty, so toggling it changes
        // nothing until Show Results is pressed again.
        chkExcludeNonPhysicalMovements.setSelected(true);
        chkExcludeNonPhysicalMovements.setText("Exclude Movements which dont effect Physical Stock");
        chkExcludeNonPhysicalMovements.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkExcludeNonPhysicalMovementsActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.ipadx = 1;
        gridBagConstraints1.insets = new Insets(0, 6, 0, 6);
        getContentPane().add(chkExcludeNonPhysicalMovements, gridBagConstraints1);

        // Sizes the frame from the preferred sizes and paddings set above.
        pack();
    }//GEN-END:initComponents

	private void but_ShowReportActionPerformed(ActionEvent evt) //GEN-FIRST:event_but_ShowReportActionPerformed
	{//GEN-HEADEREND:event_but_ShowReportActionPerformed
		ShowReport();
	}//GEN-LAST:event_but_ShowReportActionPerformed

	/**
	 * Reacts only to the "ProductType" property. It loads the matching Product by the product
	 * type's product key and shows the description in the read-only text area.
	 */
	private void beanProductTypePropertyChange(PropertyChangeEvent evt)//GEN-FIRST:event_beanProductTypePropertyChange
	{//GEN-HEADEREND:event_beanProductTypePropertyChange
		if(evt.getPropertyName().equals("ProductType"))
		{
			thisProductType = beanProductType.getProductType();
			thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
			txtProductTypeDesc.setText( thisProductType.getDescription() );
		}
	}//GEN-LAST:event_beanProductTypePropertyChange

    /**
     * Builds a throwaway report over the current table model and opens it as a PDF preview at the
     * fixed size passed here.
     */
    private void but_PreviewActionPerformed(ActionEvent evt) //GEN-FIRST:event_but_PreviewActionPerformed
    {//GEN-HEADEREND:event_but_PreviewActionPerformed
    	rptStockMovement rpt = new rptStockMovement();
		rpt.setTableModel(dtm);
		rpt.previewPDF(697,680);	
		rpt = null;      
    }//GEN-LAST:event_but_PreviewActionPerformed

    /**
     * Same report class, written out as comma separated values, with this frame as the dialog
     * parent.
     */
    private void but_CSVActionPerformed(ActionEvent evt)//GEN-FIRST:event_but_CSVActionPerformed
    {//GEN-HEADEREND:event_but_CSVActionPerformed
    	rptStockMovement rpt = new rptStockMovement();
		rpt.setTableModel(dtm);
		rpt.saveAsCSV(this);
		rpt = null;        
    }//GEN-LAST:event_but_CSVActionPerformed

    /**
     * Same report class, sent by email using this frame's desktop pane.
     */
    private void but_EmailActionPerformed(ActionEvent evt) //GEN-FIRST:event_but_EmailActionPerformed
    {//GEN-HEADEREND:event_but_EmailActionPerformed
    	rptStockMovement rpt = new rptStockMovement();
		rpt.setTableModel(dtm);
		rpt.sendByEmail(getDesktopPane());
		rpt = null;    
    }//GEN-LAST:event_but_EmailActionPerformed

    /**
     * Same report class, printed as PDF.
     */
    private void but_PrintActionPerformed(ActionEvent evt)//GEN-FIRST:event_but_PrintActionPerformed
    {//GEN-HEADEREND:event_but_PrintActionPerformed
    	rptStockMovement rpt = new rptStockMovement();
		rpt.setTableModel(dtm);
		rpt.printPDF(false);
		rpt = null;
    }//GEN-LAST:event_but_PrintActionPerformed

    private void but_CloseActionPerformed(ActionEvent evt) //GEN-FIRST:event_but_CloseActionPerformed
    {//GEN-HEADEREND:event_but_CloseActionPerformed
    	dispose();
    }//GEN-LAST:event_but_CloseActionPerformed

    /**
     * Any key pressed while Close has focus closes the frame, not only Enter or Space.
     */
    private void but_CloseKeyPressed(KeyEvent evt) //GEN-FIRST:event_but_CloseKeyPressed
    {//GEN-HEADEREND:event_but_CloseKeyPressed
    	dispose();
    }//GEN-LAST:event_but_CloseKeyPressed
    
	private void cbxDisplayStockFreezeActionPerformed(ActionEvent evt)//GEN-FIRST:event_cbxDisplayStockFreezeActionPerformed
	{//GEN-HEADEREND:event_cbxDisplayStockFreezeActionPerformed
	}//GEN-LAST:event_cbxDisplayStockFreezeActionPerformed

	/**
	 * The handler does not change the selection, so the reprint item works on whichever row is
	 * already selected.
	 */
	private void tbl_DisplayMouseClicked(MouseEvent evt) //GEN-FIRST:event_tbl_DisplayMouseClicked
	{//GEN-HEADEREND:event_tbl_DisplayMouseClicked
		//	get rid of mouse clicks that are not right button ones
		if ( evt.getButton() != MouseEvent.BUTTON3 ) 
		{
			return;
		}
		StockMovementPopup.show( tbl_Display, evt.getX(), evt.getY());
	}//GEN-LAST:event_tbl_DisplayMouseClicked

	private void StockMovementReportActionPerformed(ActionEvent evt)//GEN-FIRST:event_StockMovementReportActionPerformed
	{//GEN-HEADEREND:event_StockMovementReportActionPerformed
		reprintStockMovementReport();			
	}//GEN-LAST:event_StockMovementReportActionPerformed

	private void chkExcludeNonPhysicalMovementsActionPerformed(ActionEvent evt)//GEN-FIRST:event_chkExcludeNonPhysicalMovementsActionPerformed
	{//GEN-HEADEREND:event_chkExcludeNonPhysicalMovementsActionPerformed
	}//GEN-LAST:event_chkExcludeNonPhysicalMovementsActionPerformed

	/**
	 * The args are stored in fields first, then the model is rebuilt, so old rows vanish even if
	 * the query then fails. Movements are joined to product type, product, dept group and dept
	 * with inner joins, so a movement whose chain breaks is dropped. The stock header is left
	 * outer joined, so movements with no header are kept. SQLException and DCException are
	 * rethrown as WrappedException, and the statement and result set are closed in the finally
	 * block either way.
	 */
	public void DisplayData(Period fromPeriod, Period toPeriod, String asPLU)
{
		this.fromPeriod = fromPeriod;
		this.toPeriod = toPeriod;
		plu = asPLU;
		ResultSet results = null;
		PreparedStatement statement = null;
		// Clear the table
		ClearTableData();
		DCSPreparedStatement	stat = new DCSPreparedStatement();
		// sm.* comes first so that result column 1 is the movement's own key, which scanResults
		// reads by position.
		stat.addColumns( "sm.*, pt.*, sh.*" );
			
		stat.addTables(
							"stock_movement as sm "+
							" left outer join stk_header as sh on (sm.stk_header = sh.nsuk) "+
							" join product_type as pt on (sm.product_type = pt.nsuk) "+
							" join product as p on (p.nsuk = pt.product) "+
							" join dept_group as dg on (p.dept_group = dg.nsuk) "+
							" join dept    as d on (dg.dept = d.nsuk)"
							
		);
		// Each bound is added only when that period is given; the second carries the " and "
		// joiner placed in front of it.
		if(fromPeriod != null)
		{
			stat.addParameter(new DCSParameter("","sm.period",">=",fromPeriod.getSQLDate()));
		}
		if(toPeriod != null)
		{
			stat.addParameter(new DCSParameter(" and ","sm.period","<=",toPeriod.getSQLDate()));
		}
		// The PLU condition is added whatever the periods are.
		stat.addParameter(new DCSParameter("pt.plu",asPLU));  
		try
		{
			statement 	= stat.getPreparedStatement();
			results 	= Helper.executeQuery(statement);
			scanResults(fromPeriod, toPeriod, results, dtm);
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		catch( DCException dc)
		{
			throw new WrappedException(dc);						
		}
		finally
		{
			Helper.close( results );
			Helper.close( statement );
		}

		// The sorter and column setup follow the scan so that they apply to the filled model.
		tbl_Display.setModel( dtm );
		// Setting this to true installs a fresh row sorter every call, so the toggle on model
		// column 2 (On Date) always begins ascending. The column holds strings, so the sort is by
		// text.
		tbl_Display.setAutoCreateRowSorter(true);
		SetColumnWidths();		
		tbl_Display.getRowSorter().toggleSortOrder(2);

		// Counts view rows after the scan, so stock freeze rows count too.
		lbl_Result.setText( Integer.toString( tbl_Display.getRowCount() ));
		if ( tbl_Display.getRowCount()==0 )
		{
			DCSUtils.displayInformationMessage("No results found for this Item.");
		}
		
	}


	/**
	 * Walks the result set and, for each row, loads the full StockMovementDB by its key, so each
	 * row costs one more lookup. Rows rejected by doWeExcludeThisRow add nothing and are not
	 * recorded in movementPlus. When the freeze checkbox is set, a freeze row may be added ahead
	 * of a movement row, and after the loop PLUs with no kept movements get their own freeze rows.
	 */
	private void scanResults(Period fromPeriod, Period toPeriod, ResultSet r, DCSTableModel transTable) throws SQLException, DCException 
	{
		int movementNsuk = 0;
		// One map is reused for every lookup, with its "nsuk" entry overwritten each time.
		HashMap k = new HashMap();
		HashMap map = null;
		StockMovementDB move = null;
		Supplier	supp	= null;
		// Starts empty so that the first kept row always differs and triggers the freeze check.
		String currentPlu = "";
		this.movementPlus = new ArrayList();

	    while (r.next())
	    {
				movementNsuk = r.getInt(1);
							
				k.put("nsuk", Integer.toString(movementNsuk));
				move = new StockMovementDB(k);
				         
				//--------------------------------------------------------
				// Here we test to see if this is the kind of movement
				// record that we want to show.  Some will not be shown.
				if (doWeExcludeThisRow(move))
				{
					continue;
				}
				
				Object stockLine[] = new Object[15];
				Object shadowLine[] = new Object[1];
				
				stockLine[0] = r.getString("plu");
				// The PLU is recorded only once, and only for rows that passed the exclusion
				// filter.
				if (!this.movementPlus.contains(r.getString("plu"))){this.movementPlus.add(r.getString("plu"));}
				
				stockLine[1] = r.getString("descr");
				stockLine[2] = move.getColumn("date_entered").toString();
				try
				{
					// An unknown type code shows "Not found!" rather than stopping the scan.
					stockLine[3] = MovementType.getDescription(move.getInt("typ"));
				}
				catch (JDataNotFoundException jd)
				{
					stockLine[3] = "Not found!";
				}
				// Cater for where source is different depending on type
				 if ( move.getInt("typ") == 15)
				{
					 try
					 {
						supp = Supplier.findbyPK(move.getString("supplier"));
						stockLine[4] = supp.getNam();
						supp = null;
					 	map = null;
					 }
					 catch(JDataNotFoundException e)
					 {
						stockLine[4] = "";	 
					 }
				}
				else
				{
					stockLine[4] 	= "";						
				}
				
				// A null reference becomes an empty string so the cell never holds null.
				if (move.getColumn("trans_ref") != null)
				{
					 stockLine[5] = move.getColumn("trans_ref").toString();
				}
				else
				{
					stockLine[5] = "";
				}

				// Retrieve this qty, cost and sell
				stockLine[6] = new Double(move.getDouble("qty_physical"));
				double cst = move.getDouble("unitcost");
				// valueOf goes through the double's decimal string, so a cost of 2.5 becomes a
				// BigDecimal of 2.5, not the binary expansion.
				stockLine[7] = BigDecimal.valueOf(cst);
				stockLine[8] = new Double(move.getDouble("unitsell"));
				 
				// row total = quantity * cost, the quantity used depends on the movement type
				int movementType = move.getInt("typ");
				double qty = 0.0d;			
				// Goods inward values the uninspected quantity and purchase orders the on-order
				// quantity; goods inspection and every other type use qty_physical.
				if (movementType == StockMovementType.GOODS_INWARD.intValue())
				{
					 qty = move.getDouble("qty_uninspected");
				} 
				else if (movementType == StockMovementType.PURCHASE_ORDER.intValue())
				{
					qty = move.getDouble("qty_onorder");
				} 
				else if (movementType == StockMovementType.GOODS_INSPECTION.intValue())
				{									 
					qty = move.getDouble("qty_physical");
				} 
				else
				{
					qty = move.getDouble("qty_physical");			
				}
				double tot = qty * cst;   
				stockLine[9] = new Double(tot);
												
				stockLine[10] = move.getColumn("period");
				// The same range text is put on every row; it is hidden on screen but kept for
				// reports.
				stockLine[11] = "From: " + fromPeriod + " To: " + toPeriod;
				String noteText = "";
				// Checked with getObject because getInt returns 0 for SQL NULL, which could not be
				// told apart from a real note number.
				if (r.getObject("note") !=null)
				{
					int noteNum = r.getInt("note");
					noteText = NoteDB.GetNote(noteNum);
				}						
				stockLine[12] = noteText;
				// getInt returns 0 for a NULL depot, so a missing depot shows as "0".
				stockLine[13] = new Integer(r.getInt("depot_before")).toString();
				stockLine[14] = new Integer(r.getInt("depot_after")).toString();
				
				
				// The freeze check runs at most once for each run of consecutive rows that share a
				// PLU, since currentPlu changes only when the PLU does.
				if(this.cbxDisplayStockFreeze.isSelected() && !currentPlu.equals(stockLine[0].toString()))
				{
					currentPlu = stockLine[0].toString();								
					List<StockFreezeDetail> slist = StockFreezeDetail.findByPlu(currentPlu);
					if(!slist.isEmpty())
					{
						// Uses the last entry that findByPlu returns, together with its freeze
						// header.
						StockFreezeDetail sd = slist.get(slist.size()-1);
						ie.galrirel.accounts.stocktake.StockFreeze sh = ie.galrirel.accounts.stocktake.StockFreeze.findbyPK(sd.getStkFreezeHdrId());
						// Shown only when the freeze header's sales period is on or before the
						// finish period's date. toPeriod must be non-null here, and ShowReport
						// always supplies it.
						if(!sh.getSalesPeriod().after(toPeriod.getDate()))
						{
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							Object freezeLine[] = new Object[15];
							freezeLine[0] = stockLine[0];
							freezeLine[1] = stockLine[1];
							freezeLine[2] = format.format(sh.getTimestamp());
							freezeLine[3] = "Stock Adj Freeze";
							freezeLine[4] = "";
							freezeLine[5] = "";
							freezeLine[6] = sd.getQty();
							freezeLine[7] = sd.getUnitCost();
							freezeLine[8] = stockLine[8];
							// Value is unit cost times quantity in BigDecimal; for example 4.50
							// times 10 gives 45.00, keeping the cost's two decimal places.
							freezeLine[9] = sd.getUnitCost().multiply(sd.getQty());
							freezeLine[10] = format.format(sh.getSalesPeriod());
							freezeLine[11] = stockLine[11];
							freezeLine[12] = "Last Stock Adjustment Freeze";
							freezeLine[13] = "";
							freezeLine[14] = "";
							// Added with addRow, so this row has no movement in the shadow column
							// and is put into the model just before the movement row that
							// triggered it.
							transTable.addRow(freezeLine);
						}
					}
				}
				
				// Keeping the movement here lets the popup find its stock header without another
				// query.
				shadowLine[0] = move; 
			    transTable.addDataRow(stockLine,shadowLine);
				
	    }
	    // Runs after the loop because it depends on the complete movementPlus list.
	    if(this.cbxDisplayStockFreeze.isSelected())
	    {
	    	this.showNoMovementStockAdjustments(transTable);
	    }
	}

    /**
     * With the checkbox cleared, every movement is shown.
     */
    private boolean doWeExcludeThisRow(StockMovementDB move)
    {
        if (chkExcludeNonPhysicalMovements.isSelected())
            return doWeExcludeThisMovementType(move);
        
        return false;
    }

    // only movement types that affect physical stock are kept
    private boolean doWeExcludeThisMovementType(StockMovementDB move)
    {
        // Types 1, 2, 3, 6, 7, 11, 12 and 18 are kept and any other code is dropped. For example,
        // type 15, the only type that fills Source, is hidden while the checkbox is set.
        switch (move.getInt("typ"))
        {
            case 1:
                return false;

            case 2:
                return false;

            case 3:
                return false;

            case 6:
                return false;

            case 7:
                return false;

            case 11:
                return false;
                
            case 12:
                return false;
          
            case 18:
            	return false;
            
            default:
                return true;
        }
    }
    
    /**
     * Uses the fromPeriod, toPeriod and plu that DisplayData stored, so it must run after
     * DisplayData, and both periods must be non-null for setDate. It selects distinct PLUs that
     * have a freeze header whose sales period falls in the range. Each one missing from
     * movementPlus gets a freeze row built from the last freeze detail for that PLU.
     */
    private void showNoMovementStockAdjustments(DCSTableModel transTable){
    	String sql = "select distinct b.plu from stk_freeze_hdr as a left join stk_freeze_dtl as b on ( a.nsuk = b.stk_freeze_hdr_id ) where a.sales_period between ? and ? and b.plu = ?";
    	PreparedStatement noMoveAdjs;
    	ResultSet noMoveAdjsRS;
    	try {
    		noMoveAdjs = DBConnection.getConnection().prepareStatement(sql);
    		noMoveAdjs.setDate(1, fromPeriod.getSQLDate());
    		noMoveAdjs.setDate(2, toPeriod.getSQLDate());
    		noMoveAdjs.setString(3, plu);
    		noMoveAdjsRS = noMoveAdjs.executeQuery();
    		
    	} catch (SQLException serr){
    		// A failure to prepare or run the query is rethrown unchecked, with the SQLException
    		// kept as the cause.
    		throw new RuntimeException("Unable to prepare no movement adj statement", serr);
    	}
    	try{
    		while(noMoveAdjsRS.next()){
    			
    			String lplu = noMoveAdjsRS.getString("plu");
    			// A row is added only for PLUs that produced no kept movement rows in this scan,
    			// so no PLU gets a second freeze row from here.
    			if(!this.movementPlus.contains(lplu) && plu.equals(plu))
    			{
    				ProductType pt = ProductType.findbyPlu(lplu); 

    				List<StockFreezeDetail> slist = StockFreezeDetail.findByPlu(lplu);
					if(!slist.isEmpty())
					{
						StockFreezeDetail sd = slist.get(slist.size()-1);
						ie.galrirel.accounts.stocktake.StockFreeze sh = ie.galrirel.accounts.stocktake.StockFreeze.findbyPK(sd.getStkFreezeHdrId());
						// The test here is against the start period's date, where scanResults
						// compares with the finish period.
						if (!sh.getSalesPeriod().after(fromPeriod.getDate()))
						{
							SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
							Object freezeLine[] = new Object[13];
							freezeLine[0] = plu;
							freezeLine[1] = pt.getDescr();
							freezeLine[2] = format.format(sh.getTimestamp());
							freezeLine[3] = "Stock Adj Freeze";
							freezeLine[4] = "";
							freezeLine[5] = "";
							freezeLine[6] = sd.getQty();
							freezeLine[7] = sd.getUnitCost();
							// The sell price comes from the product type's current price because
							// there is no movement row to take it from.
							freezeLine[8] = pt.getCurrSellPrice();
							freezeLine[9] = sd.getUnitCost().multiply(sd.getQty());
							freezeLine[10] = format.format(sh.getSalesPeriod());
							freezeLine[11] = "From: " + fromPeriod + " To: " + toPeriod;
							freezeLine[12] = "Last Stock Adjustment Freeze";
							transTable.addRow(freezeLine);
						}
					}
    			}				
    		}    		
    	}catch (SQLException serr){
    		// Errors while reading the rows are also rethrown unchecked.
    		throw new RuntimeException("Failed to move through noMoveAdjsRS resultset", serr);
    	}
    }
    
	/**
	 * Relies on ClearTableData having just rebuilt the columns with Period Range hidden; running
	 * it again on the same columns would hide two more. Removing view column 0 twice hides Product
	 * Type and then its description, because each removal shifts the rest left. The indices that
	 * follow are view positions: 0 On Date, 2 Source, 3 Reference, 4 Quantity, 5 Unit Cost, 6 Unit
	 * Sell, 7 Value, 8 Period. Type, at index 1, keeps its default width. The CellAlignment
	 * renderer is applied to the four numeric columns.
	 */
	private void SetColumnWidths()
	{
		TableColumn 		column 		= null;
		DefaultTableCellRenderer	renderer	= null;
		CellAlignment		alignment	= new	CellAlignment();		
				// hide the product type and description columns
				column = tbl_Display.getColumnModel().getColumn(0);
				tbl_Display.removeColumn( column );	
				column = tbl_Display.getColumnModel().getColumn(0);
				tbl_Display.removeColumn( column );		
				
				column = tbl_Display.getColumnModel().getColumn(0);
				column.setPreferredWidth(75);
				column.setMaxWidth(75);
				column = tbl_Display.getColumnModel().getColumn(2);
				column.setPreferredWidth(100);
				column.setMaxWidth(100);
				column = tbl_Display.getColumnModel().getColumn(3);
				column.setPreferredWidth(70);
				column.setMaxWidth(70);
				column = tbl_Display.getColumnModel().getColumn(4);
				column.setPreferredWidth(70);
				column.setMaxWidth(70);
				column.setCellRenderer(alignment);
				column = tbl_Display.getColumnModel().getColumn(5);
				column.setPreferredWidth(70);
				column.setMaxWidth(70);
				column.setCellRenderer(alignment);
				column = tbl_Display.getColumnModel().getColumn(6);
				column.setPreferredWidth(60);
				column.setMaxWidth(60);
				column.setCellRenderer(alignment);
				column = tbl_Display.getColumnModel().getColumn(7);
				column.setPreferredWidth(75);
				column.setMaxWidth(75);
				column.setCellRenderer(alignment);
				column = tbl_Display.getColumnModel().getColumn(8);
				column.setPreferredWidth(60);
				column.setMaxWidth(60);
				column = null;
				renderer = null;
	}

	/**
	 * Does nothing until an item has been picked. Both period strings must pass isValidPeriod
	 * before any Period is built. A failure shows a message and empties the table, and the start
	 * period is checked first.
	 */
	private void ShowReport()
		{
			if (thisProductType == null)
				return;
			String lsStart = cbxPeriodStart.getSelectedItem().toString().trim();
			String lsFinish = cbxPeriodFinish.getSelectedItem().toString().trim();
			String lsPLU = thisProductType.getPlu().trim();
			if (isValidPeriod(lsStart))
			{
				if (isValidPeriod(lsFinish))
				{
					Period pStart = new Period(lsStart);
					Period pFinish = new Period(lsFinish);
					DisplayData(pStart, pFinish,lsPLU);
				}
				else
				{
	              JOptionPane.showMessageDialog(null, "Finish Period is not valid.");
				  ClearTableData();
				}	
			}
			else
			{
              JOptionPane.showMessageDialog(null, "Start Period is not valid.");
			  ClearTableData();				
			}
		}
	
	
		/**
		 * Accepts exactly seven characters. The first four and the last two must each parse as an
		 * Integer, so text shaped like nnnn-nn passes and a six-character value fails on length.
		 * The fifth character is taken out but any character there is accepted, and the month is
		 * not range checked.
		 */
		private boolean isValidPeriod( String asPeriod )
	    {
		    StringBuffer		sb = new StringBuffer(asPeriod);
		    
		    if ( sb.length() <= 0 )
		    {
		    	return false;
		    }			
			if ( sb.length() != 7 )
			{
				return false;
			}
			Integer liYear=null;
			Integer liMonth=null;
			// test only numerics present
			try
			{
				liYear = new Integer(sb.substring(0,4));
				String lsDash = sb.substring(4,5);
			}
			catch( NumberFormatException nfe)
			{
				// A parse failure is written to standard output and reported as invalid rather
				// than thrown.
				System.out.println("Error "+nfe.getMessage());
			    return false;
			}
			try
			{
				liMonth = new Integer(sb.substring(5,7));
			}
			catch( NumberFormatException nfe)
			{
				System.out.println("Error "+nfe.getMessage());
			    return false;
			}
			liYear = null;
			String lsDash = null;
			liMonth = null;
			return true;
	    }
		
		/**
		 * Does nothing when no row is selected or the row has no movement. When a movement's
		 * header cannot be found, getStockHeaderObj returns an empty StockHeader, so a report is
		 * still generated, from that empty header.
		 */
		private void reprintStockMovementReport()
		{
			//	find the hdr for the line selected
			StockHeader stk_header = getStockHeaderFromMovementLine();
			if (stk_header == null)
			{
				return;
			}
			//	init the stock trasnfer report
			ie.galrirel.report.StockTransfer rpt = new ie.galrirel.report.StockTransfer();
			//	give it the hdr
			rpt.generateFromStockHeader(stk_header);
			//	report time
			rpt.previewPDF(697,680);
			rpt = null;
		}
		
		private StockHeader getStockHeaderFromMovementLine()
		{	
			// The selected row is a view index, which the sorter can reorder.
			int lineSelected = tbl_Display.getSelectedRow();
			if (lineSelected < 0)
			{
				return null;
			}
			//		Get an original non GUI (model) row number
			lineSelected = tbl_Display.convertRowIndexToModel(lineSelected);
			// find the hdr for that selected line
			return getStockHeaderFromShadowValue(lineSelected);
		}
		
		private StockHeader getStockHeaderFromShadowValue(int lineSelected)
		{
			DCSTableModel model = (DCSTableModel) tbl_Display.getModel();
			// get the movement for that line
			StockMovementDB movement = (StockMovementDB) model.getShadowValueAt(lineSelected,0);
			// A row whose shadow cell holds no movement yields no header, and nothing is
			// reprinted.
			if (movement == null)
			{
				return null;
			}
			int stkHeaderId = movement.getInt("stk_header");		
			return getStockHeaderObj(stkHeaderId);
		}

		/**
		 * Never returns null: a header that is not found is replaced by a new, empty StockHeader.
		 */
		private StockHeader getStockHeaderObj(int stkHeaderId)
		{
			try
			{
				return StockHeader.findbyPK(stkHeaderId);
			}
			catch(JDataNotFoundException ex)
			{
				return new StockHeader();
			}
		}
			
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private beanProductTypeSearch beanProductType;
    private JButton but_CSV;
    private JButton but_Close;
    private JButton but_Email;
    private JButton but_Preview;
    private JButton but_Print;
    private JButton but_ShowReport;
    private JCheckBox cbxDisplayStockFreeze;
    private JComboBox cbxPeriodFinish;
    private JComboBox cbxPeriodStart;
    private JCheckBox chkExcludeNonPhysicalMovements;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JLabel lbl_PeriodFinish;
    private JLabel lbl_PeriodStart;
    private JLabel lbl_ProductType;
    private JLabel lbl_Result;
    private JLabel lbl_ResultsLabel;
    private JToolBar tbar;
    private JTable tbl_Display;
    private JTextArea txtProductTypeDesc;
    // End of variables declaration//GEN-END:variables
	
}
