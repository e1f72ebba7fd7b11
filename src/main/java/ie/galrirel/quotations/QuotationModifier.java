/*
 * Runs a three-step wizard in an internal frame that finds an existing quotation, edits its detail
 * lines and totals, then edits its header text, dates, status and notes. Step 1 fills the header
 * table from a q_head query, built either from the search criteria or from a typed quotation
 * number. Right-clicking a header row prints, previews, emails or exports the quotation, or passes
 * it to a SalesOrderModifier. Step 2 loads the lines into mobj_QuoteDetailVector, and the detail
 * table, totals panel and VAT table are rebuilt from that list after every change. Step 3 loads
 * the notes, and Finished writes the header and lines in one transaction, deletes stored lines no
 * longer in the list and opens the follow-up options form. mi_Phase decides which panel shows;
 * Next and Back move it one step at a time.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.VatBreakdown;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.frmCustomerSearch;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.awt.Color;
import java.awt.Cursor;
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
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Listens to the header table model so that status edits made in the Status column are saved at
 * once. It observes the sales-order forms it opens so that their notifications rerun the current
 * search.
 */
public class QuotationModifier extends JInternalFrame
									implements  TableModelListener, Observer
{
	/**
	 * Customer code the search filters on. preformSearch fills it from txtCustCode, the customer
	 * search dialog sets it, and getQuotation fills it from shadow column 6 when a typed number
	 * matches exactly one header.
	 */
	private String 						 		ms_CustCode;
	/**
	 * The detail table's own model, taken once in the constructor. setQuoteDetailTableData clears
	 * and refills it, so it must remain the model installed on tblQuotationDetail. The VAT and
	 * header tables get new models, but this one is never replaced.
	 */
	private DefaultTableModel 					defModelQuoteDetail;
	private HashMap							 	mhm_Operators;
	/**
	 * Number of the quotation being edited. runNextAction sets it from the selected header row,
	 * and a typed number sets it before getQuotation. The header, line and note loads read it, and
	 * so does the save in cmdFinishedActionPerformed.
	 */
	private int									mi_QuotationNumber;
	private int 								mi_OriginalRowCount;
	/**
	 * Current wizard step, from 1 to 3. Next adds one only after that step's loading succeeds, and
	 * Back subtracts one. setFormAccToPhase does nothing for a value outside 1 to 3.
	 */
	private int									mi_Phase;
	/**
	 * Quotation whose step-3 fields were last filled. runNextAction reloads header text, dates and
	 * status only when the selected number differs from this. Going back to step 1 and on again
	 * with the same quotation therefore keeps unsaved step-3 edits, but the detail lines are still
	 * reloaded.
	 */
	private int	 								mi_LoadedQuotation			= 0;
	/**
	 * Row and column of the last mouse press in the header table, recorded by CheckColumn.
	 */
	private int 								mi_Row						= 0;
	private int 								mi_Col						= 0;
	/**
	 * Quotation totals at four decimal places, written by setTotalQuotationInfo before it rounds
	 * for display. The Enter handlers for markup, SP ex VAT and SP inc VAT pass the matching old
	 * total, together with the new one, to the QuotationHeader rescaling methods.
	 */
	private double								md_QuotationMarkup			= 0.00D;
	private double								md_QuotationMargin			= 0.00D;
	private double								md_QuotationSPExVat			= 0.00D;
	private double								md_QuotationDiscountPercent	= 0.00D;
	private double								md_QuotationDiscount		= 0.00D;
	private double								md_QuotationSPIncVat		= 0.00D;
	private double								md_SalesDiscount			= 0.00D;
	/**
	 * Set to false in the constructor and passed unchanged to each QuoteDetailEditor this form
	 * opens.
	 */
	private boolean 							mb_DiscountAllowed;
	/**
	 * Element i is shown as row i of the detail table. Delete and edit depend on that match to map
	 * the selected table rows back to list positions. Loading, deleting and the total-rescaling
	 * handlers replace the whole list.
	 */
	private List								mobj_QuoteDetailVector 		= new Vector();  //List of PricingItemStructs
	/**
	 * Status model for the step-3 combo. It is created the first time step 1 or step 3 is shown.
	 * displayGeneralQuotationDetails selects index status - 1, so the model's order has to follow
	 * the status numbers starting at 1. Finished saves the shadow value at the selected index.
	 */
	private DCSComboBoxModel					mcbo_Status					= null;
	/**
	 * Search status model with "-- Any" inserted at index 0 under shadow -1. preformSearch adds a
	 * status filter only when the selected index is above 0, so the -1 never reaches the query.
	 */
	private DCSComboBoxModel					mcbo_SearchStatus			= null;
	/**
	 * Operator model for the "Created By" search combo, with "-- Anybody" inserted at index 0
	 * under shadow -1.
	 */
	private DCSComboBoxModel 					mcbo_Operator				= null;
	/**
	 * Status model behind the Status column's combo editor. preformSearch and getQuotation build a
	 * new one each time they install a header model. handleStatusChange reads the user's choice
	 * from it.
	 */
	private DCSComboBoxModel 					mcbo_StatusEditor 			= null;
	private JComboBox 							mcboStatusCombo 			= null;
	/**
	 * Header table model returned by QuotationHeader for the latest query. The code reads its
	 * shadow columns as follows: 1 is the status number, 3 the converted-to sales order number, 4
	 * the value passed to createSalesOrder, 5 the quantity delivered, and 6 the customer code.
	 */
	private DCSTableModel 			 			mtbl_Headers 				= null;
	/**
	 * Running VAT analysis. refreshVatBreakdown empties and refills it from the current lines,
	 * then shows its table model.
	 */
	private VatBreakdown					 	mobj_VatBreakdown 			= new VatBreakdown();
	private boolean 	 						mb_RunActionListener 		= false;
	/**
	 * Highest document line number loaded from the database for this quotation.
	 * getNextQDetailLineNumber never goes below it, so a number freed by deleting a loaded line is
	 * not handed out again before the save removes the old row.
	 */
	private int 								mi_TopLoadedLine			= 0;

	/** Creates new form QuotationModifier */
	public QuotationModifier()
	{
		// All components must exist before the detail model is taken from the table and before the
		// header columns are sized.
		initComponents();

		this.defModelQuoteDetail 	= ( DefaultTableModel ) tblQuotationDetail.getModel();

		// Sizes the columns of the designer's empty header model. preformSearch and getQuotation
		// size them again after every model swap.
		columnAlignQuotationHeaders();

		mb_DiscountAllowed 			= false;
		mhm_Operators 				= new HashMap();

		// Both combos are filled here so the first search has an operator and a status selection
		// to read.
		loadOperators();
		loadSearchStatus();

		// Starts on the search page. setFormAccToPhase also creates the step-3 status model on
		// this first call.
		mi_Phase					= 1;

		setFormAccToPhase();
	}

	//Listener, checking for status changes in the table

	public void tableChanged(TableModelEvent tableModelEvent){
		// Any change to the header model arrives here, including the combo editor committing a new
		// status and the restore done in handleStatusChange. Events from other models are ignored.
		if (tableModelEvent.getSource().equals(mtbl_Headers)){
	         handleStatusChange();
		}
	}

	/**
	 * Saves a status chosen in the header table's combo editor after a yes/no confirmation. The
	 * status number stored in shadow column 1 is turned into its description and compared with the
	 * combo's text. On yes, the new number goes into the shadow column and then to the database.
	 * On no, the old description is written back into visible column 4. That write fires
	 * tableChanged again, but the texts now match, so the early return ends the loop. The row is
	 * taken from the table selection, so the edited row must be the selected one.
	 */
	private void handleStatusChange(){

		int		li_Row 			= 0;
		int		liAnswer		= 0;
		String 	lsOriginal		= "";
		String 	lsCurrent		= "";

		Integer liStatus = null;
		Integer liValue = null;

		QuotationHeader obj_QH = null;
		HashMap map = null;

		// The combo editor works on the selected row, so the selection gives the row whose status
		// cell was just committed.
		li_Row 			= this.tblQuoteHeader.getSelectedRow();

		liValue 		= (Integer) mtbl_Headers.getShadowValueAt(li_Row, 1);
		lsOriginal 		= QuotationHeader.getStatusDescription(liValue);
		lsCurrent 		= (String) this.mcbo_StatusEditor.getSelectedItem();

		//if selected value unchanged, return
		if (lsOriginal.trim().toString().equals(lsCurrent.trim().toString())) return;

		// Nothing is written unless the user confirms.
		liAnswer= JOptionPane.showConfirmDialog( 	this,
												"Are you sure you wish to change Status?",
												"",
												JOptionPane.YES_NO_OPTION
								  		);

		if (liAnswer == JOptionPane.YES_OPTION){
			liStatus = (Integer) mcbo_StatusEditor.getSelectedShadow();
			// The shadow is updated first, so a later comparison on this row is made against the
			// new status.
			mtbl_Headers.setShadowValueAt(liStatus,li_Row,1);

			map = new HashMap();
			// The header is looked up by the quotation number shown in column 1 alone, with no
			// location in the key.
			map.put("quote_number", tblQuoteHeader.getValueAt(li_Row, 1));

			try{
				obj_QH = new QuotationHeader(map);
				obj_QH.setInteger("status", liStatus);
				obj_QH.update();
				obj_QH = null;
			} catch (DCException dce){
				// On a failed update the shadow already holds the new status, so the row shows the
				// new status even though the database does not.
				JOptionPane.showMessageDialog( this, "Error Updating Quotation Status.\n" + dce.getOriginalDescription());
			}
			liStatus = null;

		}else{
			// Puts the stored status description back into visible column 4, undoing the combo
			// edit on screen.
			liValue = (Integer) mtbl_Headers.getShadowValueAt(li_Row, 1);
			mtbl_Headers.setValueAt(QuotationHeader.getStatusDescription(liValue), li_Row, 4);
		}
		liValue = null;
	}

	/**
	 * Shows one of the three panels and enables the navigation buttons for mi_Phase. All three
	 * panels sit in the same grid cell of the content pane, so exactly one must be visible at a
	 * time. Step 1 disables Back, step 3 disables Next and enables Finished, and step 2 allows
	 * both directions.
	 */
	private void setFormAccToPhase()
	{
		switch ( mi_Phase )
		{
			case 1:
				cmdBack.setEnabled( false );
			cmdFinished.setEnabled( false );
			cmdNext.setEnabled( true );

			PanelOne.setVisible( true );
			PanelTwo.setVisible( false );
			PanelThree.setVisible( false );

			// The step-3 status combo gets its model the first time step 1 or step 3 is shown.
			// Later visits keep the same model and its selection.
			if ( mcbo_Status == null )
			{
				mcbo_Status = QuotationHeader.getComboModelStatus();
				cboStatus.setModel(mcbo_Status);
			}
		break;

			case 2:
				cmdBack.setEnabled( true );
			cmdFinished.setEnabled( false );
			cmdNext.setEnabled( true );

			PanelOne.setVisible( false );
			PanelTwo.setVisible( true );
			PanelThree.setVisible( false );
		break;

			case 3:
				cmdBack.setEnabled( true );
			cmdFinished.setEnabled( true );
			cmdNext.setEnabled( false );

			PanelOne.setVisible( false );
			PanelTwo.setVisible( false );
			PanelThree.setVisible( true );

			// Repeats the lazy creation, so step 3 has a status model whichever path reaches it.
			if ( mcbo_Status == null )
			{
				mcbo_Status = QuotationHeader.getComboModelStatus();
				cboStatus.setModel(mcbo_Status);
			}
		break;
		}
	}

	/**
	 * Fixes the widths of the header columns and sets their renderers. Only Description, column 3,
	 * is left free, so it takes whatever width remains. A JTable rebuilds its columns when its
	 * model is replaced, so this must run again after every setModel on tblQuoteHeader.
	 */
	private void columnAlignQuotationHeaders(){
		TableColumn 		column 	= null;
		// One CellAlignment instance is shared by several columns, and setValue(column) is called
		// on it before each assignment.
		CellAlignment 		rend	= new CellAlignment();

		column = tblQuoteHeader.getColumnModel().getColumn(0);
		column.setMinWidth(150);
		column.setMaxWidth(150);

		column = tblQuoteHeader.getColumnModel().getColumn(1);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblQuoteHeader.getColumnModel().getColumn(2);
		column.setMinWidth(80);
		column.setMaxWidth(80);

		column = tblQuoteHeader.getColumnModel().getColumn(4);
		column.setMinWidth(110);
		column.setMaxWidth(110);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuoteHeader.getColumnModel().getColumn(5);
		column.setMinWidth(90);
		column.setMaxWidth(90);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuoteHeader.getColumnModel().getColumn(6);
		column.setMinWidth(80);
		column.setMaxWidth(80);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuoteHeader.getColumnModel().getColumn(7);
		column.setMinWidth(80);
		column.setMaxWidth(80);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuoteHeader.getColumnModel().getColumn(8);
		// "Created By" is right-aligned with a plain renderer instead of CellAlignment.
		DefaultTableCellRenderer rightRend = new DefaultTableCellRenderer();
		rightRend.setHorizontalAlignment(SwingConstants.RIGHT);
		column.setCellRenderer(rightRend);
		column.setMinWidth(100);
		column.setMaxWidth(100);

		column 	= null;
		rend	= null;
	}

	/**
	 * Gives the numeric detail columns (quantity, unit cost, markup, margin, unit sell and the two
	 * totals) the CellAlignment renderer. Code, description and unit keep the default renderer.
	 */
	private void columnAlignQuotationDetail()
	{
		TableColumn column			= null;
		CellAlignment rend			= new CellAlignment();

		column = tblQuotationDetail.getColumnModel().getColumn(2);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(4);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(5);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(6);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(7);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(8);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblQuotationDetail.getColumnModel().getColumn(9);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column 	= null;
		rend	= null;
	}

	/**
	 * Gives the first four VAT analysis columns the CellAlignment renderer. refreshVatBreakdown
	 * installs a new model each time, so it calls this method again afterwards.
	 */
	private void columnAlignVatDetail()
	{
		TableColumn column			= null;
		CellAlignment rend			= new CellAlignment();

		column = tblVatDetail.getColumnModel().getColumn(0);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(1);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(2);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column = tblVatDetail.getColumnModel().getColumn(3);
		rend.setValue(column);
		column.setCellRenderer(rend);

		column 	= null;
		rend	= null;
	}

	/**
	 * Finds a header column by its trimmed name with a linear search. "Quotation" gives 1. A name
	 * that matches nothing returns 0, which is the Customer column, so a misspelt name reads the
	 * wrong column instead of failing.
	 */
	private int getQuoteHeaderTableColumnID( String as_ColumnName )
	{
		int 			li_SerialColumn		= 0;

		for ( int i=0; i< mtbl_Headers.getColumnCount(); i++ )
		{
			if ( mtbl_Headers.getColumnName( i ).trim().equals( as_ColumnName ) )
			{
				li_SerialColumn = i;
				break;
			}
		}

		return li_SerialColumn;
	}

	//Formatting a date
	private String setDateFormat (Date aobj_Date)
	{
		// Formats as two-digit day, two-digit month and four-digit year separated by slashes.
		// preformSearch puts this same text into its date comparisons, and Finished sends it back
		// as the date column values.
		SimpleDateFormat 	obj_Format 		= new SimpleDateFormat("dd/MM/yyyy");
		return obj_Format.format(aobj_Date).trim();
	}

	/**
	 * Builds the three wizard panels, the navigation bar and the header popup menu. It wires every
	 * button, key and mouse event to the handler methods below.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
    {
        // Each group makes the On, Before and After radio buttons of one search date mutually
        // exclusive. "On" is preselected in each group further down.
        this.bgp_Entered = new ButtonGroup();
        this.bgp_Promised = new ButtonGroup();
        this.bgp_Closed = new ButtonGroup();
        // Right-click menu for a header row. tblQuoteHeaderMouseClicked sets which sales-order
        // items are visible just before showing it.
        this.mnuPrintQuotation = new JPopupMenu();
        this.mnuPrint = new JMenuItem();
        this.mnuPreview = new JMenuItem();
        this.mnuEmail = new JMenuItem();
        this.mnuCSV = new JMenuItem();
        this.sepSpace = new JSeparator();
        this.mnuCreateSO = new JMenuItem();
        this.mnuEditSO = new JMenuItem();
        this.mnuOverwriteSO = new JMenuItem();
        this.PanelOne = new JPanel();
        this.srl_Quotations = new JScrollPane();
        this.tblQuoteHeader = new JTable();
        this.pnl_QuotationNumber = new JPanel();
        this.txtQuotationNumber = new JTextField();
        this.pnl_Dates = new JPanel();
        this.lblSrchClosed = new JLabel();
        this.lblSrchPromised = new JLabel();
        this.lblSrchEntered = new JLabel();
        this.txtSearchDateEntered = new JTextField();
        this.txtSearchDatePromised = new JTextField();
        this.txtSearchDateClosed = new JTextField();
        this.cmdSearchDateEntered = new JButton();
        this.cmdClearSearchDateEntered = new JButton();
        this.cmdSearchDatePromised = new JButton();
        this.cmdClearSearchDatePromised = new JButton();
        this.cmdClearSearchDateClosed = new JButton();
        this.cmdSearchDateClosed = new JButton();
        this.cmdSearchByDates = new JButton();
        this.radEnteredOn = new JRadioButton();
        this.radEnteredBefore = new JRadioButton();
        this.radEnteredAfter = new JRadioButton();
        this.lblOn = new JLabel();
        this.lblBefore = new JLabel();
        this.lblAfter = new JLabel();
        this.radPromisedOn = new JRadioButton();
        this.radPromisedBefore = new JRadioButton();
        this.radPromisedAfter = new JRadioButton();
        this.radClosedOn = new JRadioButton();
        this.radClosedBefore = new JRadioButton();
        this.radClosedAfter = new JRadioButton();
        this.cboCreatedBy = new JComboBox();
        this.cmdSearchCustomer = new JButton();
        this.lblCustomer = new JLabel();
        this.txtCustCode = new JTextField();
        this.lblCreatedBy = new JLabel();
        this.lblSearchStatus = new JLabel();
        this.cboSearchStatus = new JComboBox();
        this.jLabel21 = new JLabel();
        this.txtCustName = new JTextField();
        this.jLabel3 = new JLabel();
        this.txtCustAdd1 = new JTextField();
        this.PanelTwo = new JPanel();
        this.cmdAddQuotRow = new JButton();
        this.cmdEditQuotRow = new JButton();
        this.cmdDeleteQuotRow = new JButton();
        this.pnl_DetailLines = new JScrollPane();
        this.tblQuotationDetail = new JTable();
        this.pnl_VatAnalysis = new JScrollPane();
        this.tblVatDetail = new JTable();
        this.jPanel2 = new JPanel();
        this.jLabel12 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jLabel6 = new JLabel();
        this.jLabel7 = new JLabel();
        this.jLabel8 = new JLabel();
        this.jLabel9 = new JLabel();
        this.jLabel10 = new JLabel();
        this.jLabel13 = new JLabel();
        this.jLabel14 = new JLabel();
        this.txtTotalCostPrice = new JTextField();
        this.txtTotalMarkupPercent = new JTextField();
        this.txtTotalMargin = new JTextField();
        this.txtTotalSPExVat = new JTextField();
        this.txtTotalDiscPercent = new JTextField();
        this.txtTotalDiscount = new JTextField();
        this.txtTotalDiscSPExVat = new JTextField();
        this.txtTotalVatValue = new JTextField();
        this.txtTotalSPIncVat = new JTextField();
        this.PanelThree = new JPanel();
        this.pnl_Description = new JPanel();
        this.txtQuotationDescription = new JTextField();
        this.jLabel121 = new JLabel();
        this.jLabel41 = new JLabel();
        this.txtShortQuotationDescription = new JTextField();
        this.lblStatus = new JLabel();
        this.cboStatus = new JComboBox();
        this.chkQuoteToPriceList = new JCheckBox();
        this.pnl_DateDetails = new JPanel();
        this.txtDateEntered = new JTextField();
        this.txtDatePromised = new JTextField();
        this.txtDateClosed = new JTextField();
        this.cmdDateClosed = new JButton();
        this.cmdDateEntered = new JButton();
        this.cmdDatePromised = new JButton();
        this.cmdClearDateEntered = new JButton();
        this.lbl_Closed = new JLabel();
        this.lbl_Promised = new JLabel();
        this.lbl_Entered = new JLabel();
        this.cmdClearDatePromised = new JButton();
        this.cmdClearDateClosed = new JButton();
        this.pnl_ExternalNote = new JPanel();
        this.jScrollPane2 = new JScrollPane();
        this.externalNote = new JEditorPane();
        this.pnl_InternalNote = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        this.internalNote = new JEditorPane();
        this.pnl_Navigation = new JPanel();
        this.cmdCancel = new JButton();
        this.cmdBack = new JButton();
        this.cmdNext = new JButton();
        this.cmdFinished = new JButton();
        this.pnl_PageName = new JPanel();
        this.lbl_PageName = new JLabel();
        this.mnuPrint.setText("Print");
        this.mnuPrint.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuPrintActionPerformed(evt);
            }
        });

        this.mnuPrint.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                QuotationModifier.this.mnuPrintMouseClicked(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuPrint);
        this.mnuPreview.setText("Preview");
        this.mnuPreview.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuPreviewActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuPreview);
        this.mnuEmail.setText("Email");
        this.mnuEmail.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuEmailActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuEmail);
        this.mnuCSV.setText("Save As");
        this.mnuCSV.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuCSVActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuCSV);
        this.mnuPrintQuotation.add(this.sepSpace);
        this.mnuCreateSO.setText("Create Sales Order");
        this.mnuCreateSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuCreateSOActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuCreateSO);
        this.mnuEditSO.setText("Edit Sales Order");
        this.mnuEditSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuEditSOActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuEditSO);
        this.mnuOverwriteSO.setText("Recreate Sales Order");
        this.mnuOverwriteSO.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.mnuOverwriteSOActionPerformed(evt);
            }
        });

        this.mnuPrintQuotation.add(this.mnuOverwriteSO);
        // The left picture panel takes grid column 0 across two rows. The three step panels share
        // grid column 1, row 0, and the navigation bar sits below them.
        this.getContentPane().setLayout(new GridBagLayout());

        this.setClosable(true);
        this.setIconifiable(true);
        this.setMaximizable(true);
        this.setResizable(true);
        this.setTitle("Modify The Quotation");
        this.setPreferredSize(new Dimension(650, 540));
        this.PanelOne.setLayout(new GridBagLayout());

        this.PanelOne.setBorder(new EtchedBorder());
        this.srl_Quotations.setBorder(new TitledBorder("Select Quotation"));
        this.srl_Quotations.setMinimumSize(new Dimension(300, 100));
        this.srl_Quotations.setPreferredSize(new Dimension(300, 100));
        // Shows empty headers with the same nine column names until preformSearch or getQuotation
        // installs a QuotationHeader model.
        this.tblQuoteHeader.setModel(new DefaultTableModel(new Object[][] {

        }, new String[] {
            "Customer", "Quotation", "Date", "Description", "Status", "Converted To", "Qty Delivered", "Total", "Created By"
        }) {

            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };


            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // mousePressed runs before mouseClicked, so CheckColumn syncs the status editor before a
        // click opens it. The click handler then deals with double-clicks and the popup menu.
        this.tblQuoteHeader.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent evt)
            {
                QuotationModifier.this.CheckColumn(evt);
            }

            public void mouseClicked(MouseEvent evt)
            {
                QuotationModifier.this.tblQuoteHeaderMouseClicked(evt);
            }
        });

        this.srl_Quotations.setViewportView(this.tblQuoteHeader);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 7;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        this.PanelOne.add(this.srl_Quotations, gridBagConstraints1);

        this.pnl_QuotationNumber.setLayout(new AbsoluteLayout());

        this.pnl_QuotationNumber.setBorder(new TitledBorder("Quotation Number"));
        this.pnl_QuotationNumber.setMinimumSize(new Dimension(140, 50));
        this.pnl_QuotationNumber.setPreferredSize(new Dimension(120, 50));
        // Enter in this box loads a quotation directly by number, without the search criteria.
        this.txtQuotationNumber.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                QuotationModifier.this.txtQuotationNumberKeyPressed(evt);
            }
        });

        this.pnl_QuotationNumber.add(this.txtQuotationNumber, new AbsoluteConstraints(20, 20, 80, -1));

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 10);
        this.PanelOne.add(this.pnl_QuotationNumber, gridBagConstraints1);

        this.pnl_Dates.setLayout(new GridBagLayout());

        this.pnl_Dates.setBorder(new TitledBorder("Search Criteria"));
        this.lblSrchClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblSrchClosed.setText("Closed");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 5, 0);
        this.pnl_Dates.add(this.lblSrchClosed, gridBagConstraints1);

        this.lblSrchPromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblSrchPromised.setText("Promised");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        this.pnl_Dates.add(this.lblSrchPromised, gridBagConstraints1);

        this.lblSrchEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblSrchEntered.setText("Entered");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(5, 10, 0, 0);
        this.pnl_Dates.add(this.lblSrchEntered, gridBagConstraints1);

        // The search date boxes cannot be typed in. They are filled only by the calendar buttons
        // and emptied by the clear buttons.
        this.txtSearchDateEntered.setEditable(false);
        this.txtSearchDateEntered.setMinimumSize(new Dimension(80, 20));
        this.txtSearchDateEntered.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.txtSearchDateEntered, gridBagConstraints1);

        this.txtSearchDatePromised.setEditable(false);
        this.txtSearchDatePromised.setMinimumSize(new Dimension(80, 20));
        this.txtSearchDatePromised.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.txtSearchDatePromised, gridBagConstraints1);

        this.txtSearchDateClosed.setEditable(false);
        this.txtSearchDateClosed.setMinimumSize(new Dimension(80, 20));
        this.txtSearchDateClosed.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 6;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.txtSearchDateClosed, gridBagConstraints1);

        this.cmdSearchDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdSearchDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdSearchDateEntered.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdSearchDateEnteredActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 7;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        this.pnl_Dates.add(this.cmdSearchDateEntered, gridBagConstraints1);

        this.cmdClearSearchDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearSearchDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearSearchDateEntered.setToolTipText("Clear Entered Date");
        this.cmdClearSearchDateEntered.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearSearchDateEnteredActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 8;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        this.pnl_Dates.add(this.cmdClearSearchDateEntered, gridBagConstraints1);

        this.cmdSearchDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdSearchDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdSearchDatePromised.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdSearchDatePromisedActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 7;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        this.pnl_Dates.add(this.cmdSearchDatePromised, gridBagConstraints1);

        this.cmdClearSearchDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearSearchDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearSearchDatePromised.setToolTipText("Clear Promised Date");
        this.cmdClearSearchDatePromised.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearSearchDatePromisedActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 8;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        this.pnl_Dates.add(this.cmdClearSearchDatePromised, gridBagConstraints1);

        this.cmdClearSearchDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearSearchDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearSearchDateClosed.setToolTipText("Clear Closed Date");
        this.cmdClearSearchDateClosed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearSearchDateClosedActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 8;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
        this.pnl_Dates.add(this.cmdClearSearchDateClosed, gridBagConstraints1);

        this.cmdSearchDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdSearchDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdSearchDateClosed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdSearchDateClosedActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 7;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.ipadx = -32;
        gridBagConstraints1.ipady = -7;
        this.pnl_Dates.add(this.cmdSearchDateClosed, gridBagConstraints1);

        this.cmdSearchByDates.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdSearchByDates.setText("Search...");
        this.cmdSearchByDates.setMaximumSize(new Dimension(100, 20));
        this.cmdSearchByDates.setMinimumSize(new Dimension(100, 20));
        this.cmdSearchByDates.setPreferredSize(new Dimension(100, 20));
        this.cmdSearchByDates.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdSearchByDatesActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 12;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 20);
        this.pnl_Dates.add(this.cmdSearchByDates, gridBagConstraints1);

        // With "On" preselected, a picked date matches by equality unless the user chooses Before
        // or After.
        this.radEnteredOn.setSelected(true);
        this.bgp_Entered.add(this.radEnteredOn);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 9;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radEnteredOn, gridBagConstraints1);

        this.bgp_Entered.add(this.radEnteredBefore);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 10;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radEnteredBefore, gridBagConstraints1);

        this.bgp_Entered.add(this.radEnteredAfter);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 11;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radEnteredAfter, gridBagConstraints1);

        this.lblOn.setText("On");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 9;
        gridBagConstraints1.gridy = 0;
        this.pnl_Dates.add(this.lblOn, gridBagConstraints1);

        this.lblBefore.setText("Before");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 10;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 5);
        this.pnl_Dates.add(this.lblBefore, gridBagConstraints1);

        this.lblAfter.setText("After");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 11;
        gridBagConstraints1.gridy = 0;
        this.pnl_Dates.add(this.lblAfter, gridBagConstraints1);

        this.radPromisedOn.setSelected(true);
        this.bgp_Promised.add(this.radPromisedOn);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 9;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radPromisedOn, gridBagConstraints1);

        this.bgp_Promised.add(this.radPromisedBefore);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 10;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radPromisedBefore, gridBagConstraints1);

        this.bgp_Promised.add(this.radPromisedAfter);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 11;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radPromisedAfter, gridBagConstraints1);

        this.radClosedOn.setSelected(true);
        this.bgp_Closed.add(this.radClosedOn);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 9;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radClosedOn, gridBagConstraints1);

        this.bgp_Closed.add(this.radClosedBefore);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 10;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radClosedBefore, gridBagConstraints1);

        this.bgp_Closed.add(this.radClosedAfter);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 11;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Dates.add(this.radClosedAfter, gridBagConstraints1);

        // The "Created By" combo shows at most three entries before it scrolls.
        this.cboCreatedBy.setMaximumRowCount(3);
        this.cboCreatedBy.setMinimumSize(new Dimension(100, 20));
        this.cboCreatedBy.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 20);
        this.pnl_Dates.add(this.cboCreatedBy, gridBagConstraints1);

        this.cmdSearchCustomer.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdSearchCustomer.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Find16.gif")));
        this.cmdSearchCustomer.setToolTipText("Search Customer");
        this.cmdSearchCustomer.setMaximumSize(new Dimension(24, 20));
        this.cmdSearchCustomer.setMinimumSize(new Dimension(24, 20));
        this.cmdSearchCustomer.setPreferredSize(new Dimension(24, 20));
        this.cmdSearchCustomer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdSearchCustomerActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(0, 0, 0, 20);
        this.pnl_Dates.add(this.cmdSearchCustomer, gridBagConstraints1);

        this.lblCustomer.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblCustomer.setText("Customer :");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.lblCustomer, gridBagConstraints1);

        // Typed customer codes are turned to upper case when the search runs.
        this.txtCustCode.setMinimumSize(new Dimension(80, 20));
        this.txtCustCode.setPreferredSize(new Dimension(80, 20));
        this.txtCustCode.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                QuotationModifier.this.txtCustCodeKeyPressed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.txtCustCode, gridBagConstraints1);

        this.lblCreatedBy.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblCreatedBy.setText("Created By:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.lblCreatedBy, gridBagConstraints1);

        this.lblSearchStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblSearchStatus.setText("Status:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        this.pnl_Dates.add(this.lblSearchStatus, gridBagConstraints1);

        this.cboSearchStatus.setMinimumSize(new Dimension(100, 20));
        this.cboSearchStatus.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 20);
        this.pnl_Dates.add(this.cboSearchStatus, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        this.PanelOne.add(this.pnl_Dates, gridBagConstraints1);

        this.jLabel21.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel21.setText("Name");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(10, 20, 0, 0);
        this.PanelOne.add(this.jLabel21, gridBagConstraints1);

        // Name and address are read-only. Only the search and getCustomer fill them.
        this.txtCustName.setBackground(new Color(255, 255, 204));
        this.txtCustName.setEditable(false);
        this.txtCustName.setMinimumSize(new Dimension(160, 20));
        this.txtCustName.setPreferredSize(new Dimension(240, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(10, 6, 0, 0);
        this.PanelOne.add(this.txtCustName, gridBagConstraints1);

        this.jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel3.setText("Address");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(10, 20, 0, 0);
        this.PanelOne.add(this.jLabel3, gridBagConstraints1);

        this.txtCustAdd1.setBackground(new Color(255, 255, 204));
        this.txtCustAdd1.setEditable(false);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 5;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(10, 4, 0, 20);
        this.PanelOne.add(this.txtCustAdd1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 20;
        gridBagConstraints1.ipady = 20;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        this.getContentPane().add(this.PanelOne, gridBagConstraints1);

        this.PanelTwo.setLayout(new GridBagLayout());

        this.PanelTwo.setBorder(new EtchedBorder());
        this.cmdAddQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdAddQuotRow.setText("Add");
        this.cmdAddQuotRow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdAddQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 25;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.insets = new Insets(20, 10, 0, 10);
        this.PanelTwo.add(this.cmdAddQuotRow, gridBagConstraints1);

        this.cmdEditQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdEditQuotRow.setText("Edit");
        this.cmdEditQuotRow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdEditQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 25;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.insets = new Insets(20, 10, 0, 10);
        this.PanelTwo.add(this.cmdEditQuotRow, gridBagConstraints1);

        this.cmdDeleteQuotRow.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdDeleteQuotRow.setText("Delete");
        this.cmdDeleteQuotRow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdDeleteQuotRowActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 10;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.insets = new Insets(20, 10, 0, 10);
        this.PanelTwo.add(this.cmdDeleteQuotRow, gridBagConstraints1);

        this.pnl_DetailLines.setBorder(new TitledBorder("Detail Lines"));
        this.pnl_DetailLines.setPreferredSize(new Dimension(460, 300));
        // Column order must match the arrQuoteDetail indices filled in setQuoteDetailTableData. No
        // cell can be edited here; lines change only through the Add, Edit and Delete buttons.
        this.tblQuotationDetail.setModel(new DefaultTableModel(new Object[][] {

        }, new String[] {
            "Code", "Description", "Quantity", "Unit", "Unit Cost", "Markup %", "Margin", "Unit Sell", "Total Ex Vat", "Total Inc Vat"
        }) {

            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false, false
            };


            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        this.pnl_DetailLines.setViewportView(this.tblQuotationDetail);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 4;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 170;
        gridBagConstraints1.ipady = -301;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
        this.PanelTwo.add(this.pnl_DetailLines, gridBagConstraints1);

        this.pnl_VatAnalysis.setBorder(new TitledBorder("Vat Analysis"));
        // Starts with three empty rows until refreshVatBreakdown installs the VatBreakdown model.
        this.tblVatDetail.setModel(new DefaultTableModel(new Object[][] {
            {null, null, null, null, null}, 
            {null, null, null, null, null}, 
            {null, null, null, null, null}
        }, new String[] {
        	"Code", "Rate", "Goods", "Vat", "Total"
        }) {

            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };


            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        this.pnl_VatAnalysis.setViewportView(this.tblVatDetail);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 0);
        this.PanelTwo.add(this.pnl_VatAnalysis, gridBagConstraints1);

        this.jPanel2.setLayout(new AbsoluteLayout());

        this.jPanel2.setBorder(new TitledBorder("Total"));
        this.jPanel2.setMinimumSize(new Dimension(290, 220));
        this.jPanel2.setPreferredSize(new Dimension(290, 220));
        this.jLabel12.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel12.setText("Cost");
        this.jPanel2.add(this.jLabel12, new AbsoluteConstraints(10, 20, -1, -1));

        this.jLabel5.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel5.setText("Markup %");
        this.jPanel2.add(this.jLabel5, new AbsoluteConstraints(10, 40, -1, -1));

        this.jLabel6.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel6.setText("Margin");
        this.jPanel2.add(this.jLabel6, new AbsoluteConstraints(10, 60, -1, -1));

        this.jLabel7.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel7.setText("Total Ex VAT");
        this.jPanel2.add(this.jLabel7, new AbsoluteConstraints(10, 80, -1, -1));

        this.jLabel8.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel8.setText("Discount Percent");
        this.jPanel2.add(this.jLabel8, new AbsoluteConstraints(10, 100, -1, -1));

        this.jLabel9.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel9.setText("Discount Value");
        this.jPanel2.add(this.jLabel9, new AbsoluteConstraints(10, 120, 100, -1));

        this.jLabel10.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel10.setText("Discounted SP Excluding VAT");
        this.jPanel2.add(this.jLabel10, new AbsoluteConstraints(10, 140, -1, -1));

        this.jLabel13.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel13.setText("VAT");
        this.jPanel2.add(this.jLabel13, new AbsoluteConstraints(10, 170, -1, -1));

        this.jLabel14.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel14.setText("Total");
        this.jPanel2.add(this.jLabel14, new AbsoluteConstraints(10, 190, -1, -1));

        this.txtTotalCostPrice.setEditable(false);
        this.txtTotalCostPrice.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jPanel2.add(this.txtTotalCostPrice, new AbsoluteConstraints(180, 20, 90, -1));

        // Pressing Enter in the editable totals (markup %, margin, SP ex VAT, discount value and
        // SP inc VAT) rescales the lines to that target.
        this.txtTotalMarkupPercent.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                QuotationModifier.this.txtTotalMarkupPercentKeyPressed(evt);
            }
        });

        this.jPanel2.add(this.txtTotalMarkupPercent, new AbsoluteConstraints(180, 40, 90, -1));

        this.txtTotalMargin.setHorizontalAlignment(SwingConstants.RIGHT);
        this.txtTotalMargin.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                QuotationModifier.this.txtTotalMarginKeyPressed(evt);
            }
        });

        this.jPanel2.add(this.txtTotalMargin, new AbsoluteConstraints(180, 60, 90, -1));

        this.txtTotalSPExVat.setHorizontalAlignment(SwingConstants.RIGHT);
        this.txtTotalSPExVat.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                QuotationModifier.this.txtTotalSPExVatKeyPressed(evt);
            }
        });

        this.jPanel2.add(this.txtTotalSPExVat, new AbsoluteConstraints(180, 80, 90, -1));

        this.txtTotalDiscPercent.setEditable(false);
        this.jPanel2.add(this.txtTotalDiscPercent, new AbsoluteConstraints(180, 100, 90, -1));

        this.txtTotalDiscount.setHorizontalAlignment(SwingConstants.RIGHT);
        this.txtTotalDiscount.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                QuotationModifier.this.txtTotalDiscountKeyPressed(evt);
            }
        });

        this.jPanel2.add(this.txtTotalDiscount, new AbsoluteConstraints(180, 120, 90, -1));

        this.txtTotalDiscSPExVat.setEditable(false);
        this.txtTotalDiscSPExVat.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jPanel2.add(this.txtTotalDiscSPExVat, new AbsoluteConstraints(180, 140, 90, -1));

        this.txtTotalVatValue.setEditable(false);
        this.txtTotalVatValue.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jPanel2.add(this.txtTotalVatValue, new AbsoluteConstraints(180, 170, 90, -1));

        this.txtTotalSPIncVat.setHorizontalAlignment(SwingConstants.RIGHT);
        this.txtTotalSPIncVat.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                QuotationModifier.this.txtTotalSPIncVatKeyPressed(evt);
            }
        });

        this.jPanel2.add(this.txtTotalSPIncVat, new AbsoluteConstraints(180, 190, 90, -1));

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 0);
        this.PanelTwo.add(this.jPanel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 10;
        gridBagConstraints1.ipady = 10;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        // PanelTwo uses the same content-pane cell as PanelOne, so setFormAccToPhase must hide one
        // when it shows the other.
        this.getContentPane().add(this.PanelTwo, gridBagConstraints1);

        this.PanelThree.setLayout(new GridBagLayout());

        this.PanelThree.setBorder(new EtchedBorder());
        this.pnl_Description.setLayout(new GridBagLayout());

        this.pnl_Description.setBorder(new TitledBorder("Description"));
        this.pnl_Description.setMinimumSize(new Dimension(380, 140));
        this.txtQuotationDescription.setMinimumSize(new Dimension(250, 20));
        this.txtQuotationDescription.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.99;
        gridBagConstraints1.insets = new Insets(0, 15, 0, 0);
        this.pnl_Description.add(this.txtQuotationDescription, gridBagConstraints1);

        this.jLabel121.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel121.setText("Short Description");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.01;
        gridBagConstraints1.insets = new Insets(10, 10, 0, 0);
        this.pnl_Description.add(this.jLabel121, gridBagConstraints1);

        this.jLabel41.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.jLabel41.setText("Description");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.ipadx = 7;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
        this.pnl_Description.add(this.jLabel41, gridBagConstraints1);

        this.txtShortQuotationDescription.setMinimumSize(new Dimension(80, 20));
        this.txtShortQuotationDescription.setPreferredSize(new Dimension(80, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.99;
        gridBagConstraints1.insets = new Insets(10, 15, 0, 0);
        this.pnl_Description.add(this.txtShortQuotationDescription, gridBagConstraints1);

        this.lblStatus.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lblStatus.setText("Status");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 0);
        this.pnl_Description.add(this.lblStatus, gridBagConstraints1);

        this.cboStatus.setMinimumSize(new Dimension(100, 20));
        this.cboStatus.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(10, 15, 10, 0);
        this.pnl_Description.add(this.cboStatus, gridBagConstraints1);

        // Read only when Finished is pressed, where it decides whether the saved quotation is also
        // applied to the price list.
        this.chkQuoteToPriceList.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.chkQuoteToPriceList.setText(" Update Corresponding Price List");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(0, 10, 10, 0);
        this.pnl_Description.add(this.chkQuoteToPriceList, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(15, 30, 0, 30);
        this.PanelThree.add(this.pnl_Description, gridBagConstraints1);

        this.pnl_DateDetails.setLayout(new AbsoluteLayout());

        this.pnl_DateDetails.setBorder(new TitledBorder("Date"));
        // The step-3 date boxes cannot be typed in either. Empty text is saved as a null date
        // column.
        this.txtDateEntered.setEditable(false);
        this.txtDateEntered.setMinimumSize(new Dimension(80, 20));
        this.txtDateEntered.setPreferredSize(new Dimension(80, 20));
        this.pnl_DateDetails.add(this.txtDateEntered, new AbsoluteConstraints(100, 20, 70, -1));

        this.txtDatePromised.setEditable(false);
        this.txtDatePromised.setMinimumSize(new Dimension(80, 20));
        this.txtDatePromised.setPreferredSize(new Dimension(80, 20));
        this.pnl_DateDetails.add(this.txtDatePromised, new AbsoluteConstraints(100, 40, 70, -1));

        this.txtDateClosed.setEditable(false);
        this.txtDateClosed.setMinimumSize(new Dimension(80, 20));
        this.txtDateClosed.setPreferredSize(new Dimension(80, 20));
        this.pnl_DateDetails.add(this.txtDateClosed, new AbsoluteConstraints(100, 60, 70, -1));

        this.cmdDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdDateClosed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdDateClosedActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdDateClosed, new AbsoluteConstraints(170, 60, 20, 20));

        this.cmdDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdDateEntered.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdDateEnteredActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdDateEntered, new AbsoluteConstraints(170, 20, 20, 20));

        this.cmdDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\calendar.gif"));
        this.cmdDatePromised.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdDatePromisedActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdDatePromised, new AbsoluteConstraints(170, 40, 20, 20));

        this.cmdClearDateEntered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearDateEntered.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearDateEntered.setToolTipText("Clear Entered Date");
        this.cmdClearDateEntered.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearDateEnteredActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdClearDateEntered, new AbsoluteConstraints(190, 20, 20, 20));

        this.lbl_Closed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lbl_Closed.setText("Closed");
        this.pnl_DateDetails.add(this.lbl_Closed, new AbsoluteConstraints(10, 60, -1, -1));

        this.lbl_Promised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lbl_Promised.setText("Promised");
        this.pnl_DateDetails.add(this.lbl_Promised, new AbsoluteConstraints(10, 40, -1, -1));

        this.lbl_Entered.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.lbl_Entered.setText("Entered");
        this.pnl_DateDetails.add(this.lbl_Entered, new AbsoluteConstraints(10, 20, -1, -1));

        this.cmdClearDatePromised.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearDatePromised.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearDatePromised.setToolTipText("Clear Promised Date");
        this.cmdClearDatePromised.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearDatePromisedActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdClearDatePromised, new AbsoluteConstraints(190, 40, 20, 20));

        this.cmdClearDateClosed.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdClearDateClosed.setIcon(new ImageIcon("C:\\dcs-java\\icons\\no_calendar.gif"));
        this.cmdClearDateClosed.setToolTipText("Clear Closed Date");
        this.cmdClearDateClosed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdClearDateClosedActionPerformed(evt);
            }
        });

        this.pnl_DateDetails.add(this.cmdClearDateClosed, new AbsoluteConstraints(190, 60, 20, 20));

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipady = 10;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(15, 30, 0, 30);
        this.PanelThree.add(this.pnl_DateDetails, gridBagConstraints1);

        this.pnl_ExternalNote.setLayout(new GridBagLayout());

        this.pnl_ExternalNote.setBorder(new TitledBorder("Note"));
        this.pnl_ExternalNote.setMinimumSize(new Dimension(110, 60));
        this.pnl_ExternalNote.setPreferredSize(new Dimension(110, 60));
        this.externalNote.setMinimumSize(new Dimension(100, 50));
        this.externalNote.setPreferredSize(new Dimension(100, 50));
        this.jScrollPane2.setViewportView(this.externalNote);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        this.pnl_ExternalNote.add(this.jScrollPane2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(20, 30, 0, 30);
        this.PanelThree.add(this.pnl_ExternalNote, gridBagConstraints1);

        this.pnl_InternalNote.setLayout(new GridBagLayout());

        this.pnl_InternalNote.setBackground(new Color(255, 255, 204));
        // The internal note is set apart with a yellow panel and a red title and border.
        this.pnl_InternalNote.setBorder(new TitledBorder(null, "Internal Note - Office use only", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS Sans Serif", Font.PLAIN, 11), new Color(255, 0, 51)));
        this.pnl_InternalNote.setMinimumSize(new Dimension(110, 60));
        this.pnl_InternalNote.setPreferredSize(new Dimension(110, 60));
        this.internalNote.setBorder(new LineBorder(new Color(255, 51, 51)));
        this.internalNote.setMinimumSize(new Dimension(100, 50));
        this.internalNote.setPreferredSize(new Dimension(100, 50));
        this.jScrollPane1.setViewportView(this.internalNote);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        this.pnl_InternalNote.add(this.jScrollPane1, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(20, 30, 20, 30);
        this.PanelThree.add(this.pnl_InternalNote, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 30;
        gridBagConstraints1.ipady = 20;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        // PanelThree is the third panel in the shared cell.
        this.getContentPane().add(this.PanelThree, gridBagConstraints1);

        this.pnl_Navigation.setLayout(new GridBagLayout());

        this.pnl_Navigation.setBorder(new EtchedBorder());
        this.cmdCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdCancel.setText("Cancel");
        this.cmdCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdCancelActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Navigation.add(this.cmdCancel, gridBagConstraints1);

        this.cmdBack.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdBack.setText("<< Back");
        this.cmdBack.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdBackActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Navigation.add(this.cmdBack, gridBagConstraints1);

        this.cmdNext.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdNext.setText("Next >>");
        this.cmdNext.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdNextActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Navigation.add(this.cmdNext, gridBagConstraints1);

        this.cmdFinished.setFont(new Font("Dialog", Font.PLAIN, 12));
        this.cmdFinished.setText("Finished");
        this.cmdFinished.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                QuotationModifier.this.cmdFinishedActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipady = -6;
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        this.pnl_Navigation.add(this.cmdFinished, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.ipadx = 37;
        gridBagConstraints1.ipady = 10;
        gridBagConstraints1.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints1.insets = new Insets(10, 10, 10, 10);
        this.getContentPane().add(this.pnl_Navigation, gridBagConstraints1);

        this.pnl_PageName.setLayout(new GridBagLayout());

        this.lbl_PageName.setIcon(new ImageIcon("C:\\dcs-java\\Images\\lblQuotation.jpg"));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 1.0;
        this.pnl_PageName.add(this.lbl_PageName, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints1.weighty = 1.0;
        this.getContentPane().add(this.pnl_PageName, gridBagConstraints1);

        // Sizes the frame from the 650 by 540 preferred size set above.
        this.pack();
    }//GEN-END:initComponents

	/**
	 * Replaces the sales order made from this quotation. The existing order, from shadow column 3,
	 * is deleted first; if that fails the method stops before any editor opens. A new order is
	 * then created from shadow column 4. The popup shows this item only when an order exists and
	 * nothing has been delivered. Unlike create and edit, this handler does not rerun the search
	 * itself and relies on the observer notification.
	 */
	private void mnuOverwriteSOActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuOverwriteSOActionPerformed
	{//GEN-HEADEREND:event_mnuOverwriteSOActionPerformed

		SalesOrderModifier obj_SOModifier = null;
		int row = tblQuoteHeader.getSelectedRow();
		Integer convertToSO = (Integer) mtbl_Headers.getShadowValueAt(row, 4);
		Integer deleteSO = (Integer) mtbl_Headers.getShadowValueAt(row, 3);

		try{
			SalesOrderHeader.deleteSalesOrder( deleteSO );
		}catch( DCException dce ){
			JOptionPane.showMessageDialog(this, "Error Overwriting Sales Order.\n" + dce.getOriginalDescription());
			return;
		}

		obj_SOModifier = new SalesOrderModifier();
		obj_SOModifier.setVisible(true);
		// The new frame goes on the same desktop. This form observes it, so changes there rerun
		// the search through update().
		getDesktopPane().add(obj_SOModifier);
		obj_SOModifier.observeChanges.addObserver(this);

		try	{
			// A vetoed maximise or select is ignored, and the editor stays open at its normal size
			// or focus.
			obj_SOModifier.setMaximum(true);
		}catch (java.beans.PropertyVetoException e){}

		obj_SOModifier.createSalesOrder(convertToSO);

		this.setCursor(Cursor.getDefaultCursor());

		try	{
			obj_SOModifier.setSelected(true);
		}catch (java.beans.PropertyVetoException e){}

	}//GEN-LAST:event_mnuOverwriteSOActionPerformed

	/**
	 * Opens the sales order this quotation was converted to (shadow column 3) for editing. The
	 * search is rerun straight away and again whenever the editor notifies, so the header rows
	 * pick up its changes.
	 */
	private void mnuEditSOActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuEditSOActionPerformed
	{//GEN-HEADEREND:event_mnuEditSOActionPerformed

		SalesOrderModifier obj_SOModifier = null;
		int row = tblQuoteHeader.getSelectedRow();
		Integer convertedToSO = (Integer) mtbl_Headers.getShadowValueAt(row, 3);

		obj_SOModifier = new SalesOrderModifier();
		obj_SOModifier.setVisible(true);
		getDesktopPane().add(obj_SOModifier);
		obj_SOModifier.observeChanges.addObserver(this);

		try	{
			obj_SOModifier.setMaximum(true);
		}catch (java.beans.PropertyVetoException e){}

		obj_SOModifier.editSalesOrder(convertedToSO);

		this.setCursor(Cursor.getDefaultCursor());

		try	{
			obj_SOModifier.setSelected(true);
		}catch (java.beans.PropertyVetoException e){}

		preformSearch();
	}//GEN-LAST:event_mnuEditSOActionPerformed

	/**
	 * Creates a sales order from the selected quotation, using the value in shadow column 4. The
	 * popup offers this item only when shadow column 3 is not above 0. The search is rerun
	 * afterwards so the row shows its new conversion.
	 */
	private void mnuCreateSOActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuCreateSOActionPerformed
	{//GEN-HEADEREND:event_mnuCreateSOActionPerformed

		SalesOrderModifier obj_SOModifier = null;
		int row = tblQuoteHeader.getSelectedRow();
		Integer convertToSO = (Integer) mtbl_Headers.getShadowValueAt(row, 4);

		obj_SOModifier = new SalesOrderModifier();
		obj_SOModifier.setVisible(true);
		getDesktopPane().add(obj_SOModifier);
		obj_SOModifier.observeChanges.addObserver(this);

		try	{
			obj_SOModifier.setMaximum(true);
		}catch (java.beans.PropertyVetoException e){}

		obj_SOModifier.createSalesOrder(convertToSO);

		this.setCursor(Cursor.getDefaultCursor());

		try	{
			obj_SOModifier.setSelected(true);
		}catch (java.beans.PropertyVetoException e){}

		preformSearch();
	}//GEN-LAST:event_mnuCreateSOActionPerformed

	/**
	 * Saves the selected quotation through rptQuotation2. The quotation number is parsed from the
	 * text in visible column 1, and the report is loaded for the logged-in depot. The wait cursor
	 * covers only the load and is reset before the save dialog.
	 */
	private void mnuCSVActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuCSVActionPerformed
	{//GEN-HEADEREND:event_mnuCSVActionPerformed

		rptQuotation2 rpt	 		= null;
		String liValue 				= null;
		int liQuotation 			= 0;

		int liRow = tblQuoteHeader.getSelectedRow();

		if (liRow >= 0){

			liValue = (String) tblQuoteHeader.getValueAt(liRow, 1);
			// Column 1 holds the quotation number as text, so non-numeric text would throw
			// NumberFormatException here.
			liQuotation = (new Integer(liValue)).intValue();

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);

			this.setCursor(Cursor.getDefaultCursor());

			rpt.saveAsCSV(this);
			rpt = null;
		}
	}//GEN-LAST:event_mnuCSVActionPerformed

	/**
	 * Works like the save-as handler, but the loaded report is sent by email from the desktop
	 * pane.
	 */
	private void mnuEmailActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuEmailActionPerformed
	{//GEN-HEADEREND:event_mnuEmailActionPerformed

		rptQuotation2 rpt = null;
	    String liValue = null;
	    int liQuotation = 0;

		int liRow = tblQuoteHeader.getSelectedRow();

		if (liRow >= 0){

			liValue = (String) tblQuoteHeader.getValueAt(liRow, 1);
			liQuotation = (new Integer(liValue)).intValue();

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);

			this.setCursor(Cursor.getDefaultCursor());

			rpt.sendByEmail(getDesktopPane());
			rpt = null;
		}

	}//GEN-LAST:event_mnuEmailActionPerformed

	/**
	 * Works like the save-as handler, but the loaded report is shown as a 650 by 650 PDF preview.
	 */
	private void mnuPreviewActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuPreviewActionPerformed
	{//GEN-HEADEREND:event_mnuPreviewActionPerformed

    	rptQuotation2 rpt = null;
    	String liValue = null;
    	int liQuotation = 0;

		int liRow = tblQuoteHeader.getSelectedRow();

		if (liRow >= 0){

			liValue = (String) tblQuoteHeader.getValueAt(liRow, 1);
			liQuotation = (new Integer(liValue)).intValue();

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);

			this.setCursor(Cursor.getDefaultCursor());

			rpt.previewPDF(650, 650);
			rpt = null;
		}

	}//GEN-LAST:event_mnuPreviewActionPerformed

	//Syncs the status cell editor with the selected row's status
	private void CheckColumn(MouseEvent evt)
	{
		Integer liStatus = null;

		// Runs on mousePressed, before the combo editor opens. Clicking the Status column, index
		// 4, therefore starts the editor on the row's stored status, and handleStatusChange
		// compares against that status.
		this.mi_Col = tblQuoteHeader.getSelectedColumn();
		this.mi_Row = tblQuoteHeader.getSelectedRow();

		if (this.mi_Row >= 0){

			liStatus = (Integer) mtbl_Headers.getShadowValueAt(this.mi_Row, 1);

			if (this.mi_Col == 4){
				this.mcbo_StatusEditor.setSelectedViaShadow(liStatus);
			}
			liStatus = null;
		}
	}

	/**
	 * Removes every selected detail line by building a new list of the unselected ones. The rows
	 * map to list positions, so with rows 0 to 3 and rows 1 and 2 selected, the new list holds the
	 * items from positions 0 and 3. Deleted lines leave the database only when Finished runs
	 * deleteInvalidDetails.
	 */
	private void cmdDeleteQuotRowActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDeleteQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdDeleteQuotRowActionPerformed

		int liAnswer = 0;

		if ( tblQuotationDetail.getRowCount() > 0 )
		{
			if ( tblQuotationDetail.getSelectedRowCount() == 0 )
			{
				JOptionPane.showMessageDialog(	this,
						  						"Please select the row(s) you want to Delete." );
				tblQuotationDetail.requestFocus();
			}
			else
			{
				liAnswer= JOptionPane.showConfirmDialog( 	this,
															"Are you sure you wish to delete\n" +
															"the selected Quotation Details?",
															"",
															JOptionPane.YES_NO_OPTION
									  					);

				if ( liAnswer == JOptionPane.YES_OPTION )
				{
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					Integer lI_RowSelected 					= null;

					Vector collec							= new Vector();

					for ( int i=0; i<tblQuotationDetail.getRowCount(); i++ )
					{
						if ( !tblQuotationDetail.isRowSelected(i) )
						{
							lI_RowSelected = new Integer ( i );
							collec.add( (PricingItemStruct) mobj_QuoteDetailVector.get ( lI_RowSelected ) );
						}
					}


					// The list is replaced, not changed in place, so indexes stay valid during the
					// loop above.
					mobj_QuoteDetailVector = collec;

					// Rebuilds the table, totals and VAT from the shortened list, so rows and list
					// positions match again.
					this.setQuoteDetailTableData();
					refreshVatBreakdown();

					this.setCursor(Cursor.getDefaultCursor());
				}
			}
		}
	}//GEN-LAST:event_cmdDeleteQuotRowActionPerformed

	/**
	 * Sends the selected quotation's report to the printer. The number comes from the text in
	 * column 1 and the report is loaded for the logged-in depot, as in the other report items.
	 */
	private void mnuPrintActionPerformed(ActionEvent evt)//GEN-FIRST:event_mnuPrintActionPerformed
	{//GEN-HEADEREND:event_mnuPrintActionPerformed

		int liRow = tblQuoteHeader.getSelectedRow();

		if (liRow >= 0){

			rptQuotation2 rpt = null;
			String liValue = null;
			int liQuotation = 0;

			liValue = (String) tblQuoteHeader.getValueAt(liRow, 1);
			liQuotation = (new Integer(liValue)).intValue();

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			rpt = new rptQuotation2();
			rpt.getQuote(SystemInfo.DEPOT_LOGGED_IN, liQuotation);

			this.setCursor(Cursor.getDefaultCursor());

			rpt.printPDF(true);

			rpt = null;
		}
	}//GEN-LAST:event_mnuPrintActionPerformed

	private void mnuPrintMouseClicked(MouseEvent evt)//GEN-FIRST:event_mnuPrintMouseClicked
	{//GEN-HEADEREND:event_mnuPrintMouseClicked

	}//GEN-LAST:event_mnuPrintMouseClicked

	/**
	 * Builds and runs the header query from the search panel, then installs the result as the
	 * header table model. The query always filters on the logged-in depot. Customer, operator,
	 * status and each of the three dates are added only when set. Each date becomes an equals,
	 * less-than or greater-than test on the picked text, chosen by its radio group. Results come
	 * back highest quotation number first. On a DCException the message is shown and the previous
	 * model stays in place.
	 */
	private void preformSearch()
	{
		int			liOperator 			= -1;
		int			liDepot 			= -1;
		String 		lsCustomer 			= "";
		String		lsDateEntered 		= "";
		String		lsDatePromised 		= "";
		String		lsDateClosed 		= "";

		// Name and address are cleared first, so they stay blank unless the customer code below is
		// found.
		txtCustName.setText("");
		txtCustAdd1.setText("");

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		Number liTemp = (Number) mcbo_Operator.getSelectedShadow();
		liOperator = liTemp.intValue();

		// Upper-cases the code in the box itself, so the box shows the code the query uses.
		txtCustCode.setText(txtCustCode.getText().toUpperCase());
		ms_CustCode	= txtCustCode.getText().trim();
		liDepot 		= SystemInfo.DEPOT_LOGGED_IN;

		lsCustomer 		= ms_CustCode.trim();

		if (this.txtSearchDateEntered.getText().trim().length() > 0){
			// For example, a picked entered date with Before selected becomes a less-than test on
			// the date text wrapped in double quotes. That test is appended after "AND
			// valid_from".
			if (this.radEnteredOn.isSelected()) lsDateEntered = " = \"" + this.txtSearchDateEntered.getText().trim() + "\"";
			else if (this.radEnteredBefore.isSelected()) lsDateEntered = " < \"" + this.txtSearchDateEntered.getText().trim() + "\"";
			else lsDateEntered = " > \"" + this.txtSearchDateEntered.getText().trim() + "\"";
		}

		if (this.txtSearchDatePromised.getText().trim().length() > 0){
			if (this.radPromisedOn.isSelected()) lsDatePromised = " = \"" + this.txtSearchDatePromised.getText().trim() + "\"";
			else if (this.radPromisedBefore.isSelected()) lsDatePromised = " < \"" + this.txtSearchDatePromised.getText().trim() + "\"";
			else lsDatePromised = " > \"" + this.txtSearchDatePromised.getText().trim() + "\"";
		}

		if (this.txtSearchDateClosed.getText().trim().length() > 0){
			if ( this.radClosedOn.isSelected()) lsDateClosed = " = \"" + this.txtSearchDateClosed.getText().trim() + "\"";
			else if (this.radClosedBefore.isSelected()) lsDateClosed = " < \"" + this.txtSearchDateClosed.getText().trim() + "\"";
			else lsDateClosed = " > \"" + this.txtSearchDateClosed.getText().trim() + "\"";
		}

		String 		ls_SQL 			= "";
		HashMap 	map 			= null;
		Customer 	cust 			= null;

			ls_SQL = "SELECT * FROM q_head WHERE depot = " + liDepot;

			if ( lsCustomer.trim().length() > 0 )
			{
				// The customer code goes through quoteLiteral before it is placed between double
				// quotes.
				ls_SQL = ls_SQL + " AND cust = \"" + quoteLiteral(lsCustomer.trim()) + "\"";

				map = new HashMap();
				map.put("depot", new Integer(liDepot));
				map.put("cod", lsCustomer);

				txtCustName.setText("");
				txtCustAdd1.setText("");

				try{
					// Looks up name and address by depot and code. A missing customer leaves the
					// two fields blank, and the query still runs.
					cust = Customer.findbyPK(map);
					txtCustName.setText(cust.getNam());
					txtCustAdd1.setText(cust.getAdd1());
						cust = null;
				}catch (JDataNotFoundException e){}

				map = null;
			}

			// Index 0 is "-- Anybody", so the operator filter is added only when a real operator
			// is chosen.
			if ( cboCreatedBy.getSelectedIndex() > 0 ) ls_SQL = ls_SQL + " AND operator = " + (mcbo_Operator.getSelectedShadow().toString());

			if (this.cboSearchStatus.getSelectedIndex() > 0) ls_SQL = ls_SQL + " AND status = " + (mcbo_SearchStatus.getSelectedShadow().toString());
			if (lsDateEntered.trim().length() > 0) ls_SQL = ls_SQL + " AND valid_from " + lsDateEntered.trim();
			if (lsDatePromised.trim().length() > 0) ls_SQL = ls_SQL + " AND due_date " + lsDatePromised.trim();
			if (lsDateClosed.trim().length() > 0) ls_SQL = ls_SQL + " AND valid_to " + lsDateClosed.trim();

			// Rows with a null quote_number are left out. The highest number comes first.
			ls_SQL = ls_SQL + " AND quote_number IS NOT null ORDER BY quote_number DESC";

		try	{
			this.mtbl_Headers = QuotationHeader.getQuotationHeaderTableModel(ls_SQL);
			// The new model brings new columns, so widths and renderers are set again. The
			// listener is attached to the new model, because the listener belongs to the model and
			// not to the table.
			tblQuoteHeader.setModel(mtbl_Headers);
			columnAlignQuotationHeaders();
			tblQuoteHeader.getModel().addTableModelListener( this );

			// The Status column gets a fresh combo editor on a new status model, which CheckColumn
			// and handleStatusChange then use.
			mcboStatusCombo = new JComboBox();
			mcbo_StatusEditor = QuotationHeader.getComboModelStatus();

			mcboStatusCombo.setModel(mcbo_StatusEditor);

			TableColumn col = tblQuoteHeader.getColumn("Status");
			col.setCellEditor(new DefaultCellEditor(mcboStatusCombo));

			this.setCursor(Cursor.getDefaultCursor());
		}catch (DCException dce){
			this.setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog( this, dce.getMessage() );
		}
	}

	/**
	 * Doubles backslashes and double quotes, so the value stays inside its double-quoted literal.
	 * For example, A"B\C becomes A""B\\C.
	 */
	private static String quoteLiteral(String as_Value)
	{
		return as_Value.replace("\\", "\\\\").replace("\"", "\"\"");
	}

	/**
	 * Runs the search with the current criteria, whatever combination of fields is set.
	 */
	private void cmdSearchByDatesActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchByDatesActionPerformed
	{//GEN-HEADEREND:event_cmdSearchByDatesActionPerformed
		preformSearch();
	}//GEN-LAST:event_cmdSearchByDatesActionPerformed

	private void cmdClearSearchDateEnteredActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDateEnteredActionPerformed
		// An empty search date makes preformSearch skip that date filter.
		this.txtSearchDateEntered.setText("");
	}//GEN-LAST:event_cmdClearSearchDateEnteredActionPerformed

	private void cmdClearSearchDatePromisedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDatePromisedActionPerformed
		this.txtSearchDatePromised.setText("");
	}//GEN-LAST:event_cmdClearSearchDatePromisedActionPerformed

	private void cmdClearSearchDateClosedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearSearchDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdClearSearchDateClosedActionPerformed
		this.txtSearchDateClosed.setText("");
	}//GEN-LAST:event_cmdClearSearchDateClosedActionPerformed

	private void txtTotalDiscountKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtTotalDiscountKeyPressed
	{//GEN-HEADEREND:event_txtTotalDiscountKeyPressed

		// Acts only on Enter. It turns the typed discount value into the percentage of the
		// undiscounted ex-VAT total that remains. With a total of 200 and a discount of 20, the
		// value is 180 and the percentage 90. That percentage is passed with the lines to
		// setDiscountSellPriceExVatTotal.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER ){

			BigDecimal 		lBD_NewTotalDiscount 	= new BigDecimal(0.00D);
			BigDecimal 		lBD_SellPrice 			= new BigDecimal(0.00D);
			BigDecimal 		lBD_Value 				= new BigDecimal(0.00D);

			double 			ld_Percentage 			= 0.00D;

			QuotationHeader obj_QHeader 			= new QuotationHeader();
			List			obj_Vector 				= new Vector();

			// obj_Vector refers to the same list object as the field. No copy is made.
			obj_Vector = mobj_QuoteDetailVector;

			try{

				// Both boxes are parsed as plain decimal text. A NumberFormatException from either
				// goes to the catch below.
				lBD_SellPrice 			= new BigDecimal(txtTotalSPExVat.getText());
				lBD_NewTotalDiscount 	= new BigDecimal(txtTotalDiscount.getText());
				lBD_Value 				= new BigDecimal ( lBD_SellPrice.doubleValue()   - lBD_NewTotalDiscount.doubleValue() );

				ld_Percentage 			= ( lBD_Value.doubleValue() / lBD_SellPrice.doubleValue() ) * 100;

				mobj_QuoteDetailVector 	= obj_QHeader.setDiscountSellPriceExVatTotal(ld_Percentage, obj_Vector);

				// Rebuilds the table and totals from the list returned by the QuotationHeader
				// call.
				this.setQuoteDetailTableData();
				refreshVatBreakdown();

			} catch (NumberFormatException N) {
				JOptionPane.showMessageDialog( this, "Please Enter a Valid Margin." );
				txtTotalMargin.selectAll();
				txtTotalMargin.requestFocus();
				return;
			}
		}
	}//GEN-LAST:event_txtTotalDiscountKeyPressed

	private void txtTotalMarginKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtTotalMarginKeyPressed
	{//GEN-HEADEREND:event_txtTotalMarginKeyPressed

		// Acts only on Enter. The typed margin is added to the total cost to give the new ex-VAT
		// selling total. With cost 100 and margin 25, the target is 125. setSellingPriceTotal
		// receives that target, the current total from getTotalSPExVat and the lines, and the
		// discount percent is then set to 0.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER ){

			BigDecimal 		lBD_NewTotalMargin 	= new BigDecimal(0.00D);
			BigDecimal 		lBD_CostPrice 		= new BigDecimal(0.00D);
			BigDecimal 		lBD_Value 			= new BigDecimal(0.00D);

			double 			ld_Percentage 		= 0.00D;

			QuotationHeader obj_QHeader 		= new QuotationHeader();
			List			obj_Vector 			= new Vector();

			obj_Vector = mobj_QuoteDetailVector;

			try{

				lBD_CostPrice 		= new BigDecimal(txtTotalCostPrice.getText());
				lBD_NewTotalMargin 	= new BigDecimal(txtTotalMargin.getText());
				lBD_Value 			= new BigDecimal ( lBD_CostPrice.doubleValue()   + lBD_NewTotalMargin.doubleValue() );

				ld_Percentage 		= ( lBD_Value.doubleValue() / lBD_CostPrice.doubleValue() ) * 100;

				mobj_QuoteDetailVector = obj_QHeader.setSellingPriceTotal(lBD_Value.doubleValue(),
																			(obj_QHeader.getTotalSPExVat(obj_Vector)),
																				obj_Vector
																		);

				// After a margin change the discount percent is set to zero, so the margin entered
				// is not reduced by an earlier discount.
				mobj_QuoteDetailVector = obj_QHeader.setDiscPercentTotal(0.00D, obj_Vector);

				this.setQuoteDetailTableData();
				refreshVatBreakdown();

			} catch (NumberFormatException N) {
				JOptionPane.showMessageDialog( this, "Please Enter a Valid Margin." );
				txtTotalMargin.selectAll();
				txtTotalMargin.requestFocus();
				return;
			}
		}
	}//GEN-LAST:event_txtTotalMarginKeyPressed

	private void txtTotalMarkupPercentKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtTotalMarkupPercentKeyPressed
	{//GEN-HEADEREND:event_txtTotalMarkupPercentKeyPressed

		// Acts only on Enter. setMarkupPercentTotal receives the typed markup, the markup last
		// worked out by setTotalQuotationInfo and the lines. The discount percent is then set to
		// 0.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER ){

			BigDecimal 		lBD_NewTotalMarkupPercent 	= new BigDecimal(0.00D);
			QuotationHeader obj_QHeader 				= new QuotationHeader();
			List 			obj_Vector					= new Vector();

			obj_Vector = mobj_QuoteDetailVector;

			try{

				lBD_NewTotalMarkupPercent 	= new BigDecimal(txtTotalMarkupPercent.getText());
				mobj_QuoteDetailVector 		= obj_QHeader.setMarkupPercentTotal(lBD_NewTotalMarkupPercent.doubleValue(),
																				md_QuotationMarkup,
																					obj_Vector
																			);

				mobj_QuoteDetailVector = obj_QHeader.setDiscPercentTotal(0.00D, obj_Vector);

				this.setQuoteDetailTableData();
				refreshVatBreakdown();

			} catch (NumberFormatException N) {
				JOptionPane.showMessageDialog( this, "Please Enter a Valid Markup Percentage." );
				txtTotalMarkupPercent.selectAll();
				txtTotalMarkupPercent.requestFocus();
				return;
			}
		}

	}//GEN-LAST:event_txtTotalMarkupPercentKeyPressed

	private void cmdClearDateClosedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdClearDateClosedActionPerformed
		// A cleared step-3 date is saved as null by Finished.
		this.txtDateClosed.setText("");

	}//GEN-LAST:event_cmdClearDateClosedActionPerformed

	private void cmdClearDatePromisedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdClearDatePromisedActionPerformed
		this.txtDatePromised.setText("");

	}//GEN-LAST:event_cmdClearDatePromisedActionPerformed

	private void cmdClearDateEnteredActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdClearDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdClearDateEnteredActionPerformed
		this.txtDateEntered.setText("");

	}//GEN-LAST:event_cmdClearDateEnteredActionPerformed

	private void cmdDateClosedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdDateClosedActionPerformed
		// Puts the calendar's chosen date, formatted as day/month/year, into the step-3 closed
		// date. The date pickers below work the same way for their own boxes.
		txtDateClosed.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDateClosed)));
	}//GEN-LAST:event_cmdDateClosedActionPerformed

	private void cmdDatePromisedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdDatePromisedActionPerformed
		this.txtDatePromised.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDatePromised)));
	}//GEN-LAST:event_cmdDatePromisedActionPerformed

	private void cmdDateEnteredActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdDateEnteredActionPerformed
		this.txtDateEntered.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdDateEntered)));
	}//GEN-LAST:event_cmdDateEnteredActionPerformed

	private void cmdSearchDateClosedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchDateClosedActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDateClosedActionPerformed
		this.txtSearchDateClosed.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDateClosed)));
	}//GEN-LAST:event_cmdSearchDateClosedActionPerformed

	private void cmdSearchDatePromisedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchDatePromisedActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDatePromisedActionPerformed
		this.txtSearchDatePromised.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDatePromised)));
	}//GEN-LAST:event_cmdSearchDatePromisedActionPerformed

	private void cmdSearchDateEnteredActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchDateEnteredActionPerformed
	{//GEN-HEADEREND:event_cmdSearchDateEnteredActionPerformed
		this.txtSearchDateEntered.setText(setDateFormat(DCSDatePicker.pickDateNearMe(cmdSearchDateEntered)));

	}//GEN-LAST:event_cmdSearchDateEnteredActionPerformed

	/**
	 * Adds lines in a loop with one reused editor. The editor is cleared and shown again after
	 * each accepted line. The loop ends on cancel, or on an accepted line with quantity 0 or below
	 * or an empty product code, and such a line is not added. Each added line gets the next
	 * document line number. The table, totals and VAT are rebuilt once at the end.
	 */
	private void cmdAddQuotRowActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdAddQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdAddQuotRowActionPerformed

		PricingItemStruct 	obj_QDList 				= null;
		boolean 			lbContinueLooping 		= true;

		QuoteDetailEditor obj_QDEditor = new QuoteDetailEditor(Helper.getMasterFrame(), true, mb_DiscountAllowed, false);
		obj_QDEditor.setLocationRelativeTo(this);
		this.setCursor(Cursor.getDefaultCursor());

		while ( lbContinueLooping )
		{
			obj_QDEditor.clearPage();
			obj_QDEditor.setVisible(true);

			if ( obj_QDEditor.getReturnStatus() == 1 )
			{
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				obj_QDList = new PricingItemStruct();
				obj_QDList = obj_QDEditor.getQuotationDetail();

				// Both conditions are needed: an empty product code or a quantity of zero ends the
				// loop as if the user had stopped.
				if (obj_QDList.getQty() > 0 && obj_QDList.getPLU().length() > 0)
				{
					// Numbers are worked out from the list as it grows, so two lines added in one
					// session get consecutive numbers.
					obj_QDList.setDocumentLine(this.getNextQDetailLineNumber());
					// The new line is appended to the end of the list; the table is rebuilt from
					// the list after the loop.
					mobj_QuoteDetailVector.add(obj_QDList);
				}else lbContinueLooping=false;
			}else lbContinueLooping=false;
		}

		setQuoteDetailTableData();
		refreshVatBreakdown();
	}//GEN-LAST:event_cmdAddQuotRowActionPerformed

	/**
	 * Replaces the line at the selected row with the result of an update-mode editor that starts
	 * from that line and its quantity. With several rows selected, getSelectedRow gives the first.
	 * On cancel the list is left unchanged.
	 */
	private void cmdEditQuotRowActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdEditQuotRowActionPerformed
	{//GEN-HEADEREND:event_cmdEditQuotRowActionPerformed

		PricingItemStruct 		obj_DetailList 			= null;
		PricingItemStruct 		obj_QDList 				= null;
		QuoteDetailEditor 		obj_QDEditor 			= null;
		Integer 				lI_RowSelected 			= null;

		if ( tblQuotationDetail.getRowCount() > 0 )
		{
			if ( tblQuotationDetail.getSelectedRowCount() == 0 )
			{
				JOptionPane.showMessageDialog(	this,
						  						"Please select the row you wish to edit." );
				tblQuotationDetail.requestFocus();
			}
			else
			{
				lI_RowSelected = new Integer(tblQuotationDetail.getSelectedRow());
				obj_DetailList = new PricingItemStruct();
				obj_DetailList = (PricingItemStruct) mobj_QuoteDetailVector.get(lI_RowSelected );

				obj_QDEditor = new QuoteDetailEditor(Helper.getMasterFrame(), true, mb_DiscountAllowed, true);

				obj_QDEditor.setFormInUpdateMode(obj_DetailList, obj_DetailList.getQty());

				obj_QDEditor.setLocationRelativeTo(this);

				obj_QDEditor.setVisible(true);
				obj_QDEditor.setLocationRelativeTo(this);

				if ( obj_QDEditor.getReturnStatus() == 1 )
				{
					obj_QDList = new PricingItemStruct();
					obj_QDList = obj_QDEditor.getQuotationDetail();

					// The list position is the selected row index, which relies on rows and list
					// positions matching.
					mobj_QuoteDetailVector.set( lI_RowSelected, obj_QDList );

					// setQuoteDetailTableData also refreshes totals and VAT, so no separate
					// refresh is needed here.
					this.setQuoteDetailTableData();

					obj_QDList = null;
				}

				obj_DetailList 		= null;
				obj_QDEditor 		= null;
			}
		}
	}//GEN-LAST:event_cmdEditQuotRowActionPerformed

	/**
	 * Saves the whole quotation in one named transaction. The header is loaded by location and
	 * quotation number, and its notes, descriptions, dates and status are updated. Each line in
	 * the list is then updated by location, quotation number and line number, or inserted when no
	 * row exists. Rows whose numbers are not in the list are deleted. The finally block commits or
	 * rolls back. Failures are rethrown as RuntimeException, so the options form and closing
	 * happen only after a successful save.
	 */
	private void cmdFinishedActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdFinishedActionPerformed
    {//GEN-HEADEREND:event_cmdFinishedActionPerformed

        String 					transaction 			= "quot modifier";
        boolean                 success                 = false;
		QuotationHeader 		obj_QHeader 			= null;
		QuotationDetail 		obj_QDetail 			= null;
		PricingItemStruct 		obj_QDList 				= null;
		HashMap 				lhm_Key 				= null;
		String					lsValidLines			= null;
		StringBuffer 			ls_Buffer 				= null;
		Integer 				lI_Location 			= null;
		Integer 				lI_QuoteNumber 			= null;
		Integer					lI_DocumentLine			= null;
		BigDecimal              lBD_Value               = null;
		BigDecimal 				lBD_SPValue 			= null;
		BigDecimal				lBD_CPValue 			= null;
		BigDecimal				lBD_DiscValue 			= null;
		int 					liQuotation 			= 0;

        try
        {
            DBConnection.startTransaction( transaction );

            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			lhm_Key = new HashMap();

			lI_Location 		= new Integer(SystemInfo.DEPOT_LOGGED_IN);
			lI_QuoteNumber 		= new Integer(mi_QuotationNumber);

			lhm_Key.put("location", 		lI_Location );
			lhm_Key.put("quote_number", 	lI_QuoteNumber );

			obj_QHeader = new QuotationHeader(lhm_Key);

			ls_Buffer = null;
			// Notes are trimmed before they are stored.
			ls_Buffer = new StringBuffer( externalNote.getText().trim() );
			obj_QHeader.setNoteText( ls_Buffer.toString() );

			ls_Buffer = null;
			ls_Buffer = new StringBuffer( internalNote.getText().trim() );
			obj_QHeader.setInternalNoteText( ls_Buffer.toString() );

			ls_Buffer = null;
			ls_Buffer = new StringBuffer ( txtShortQuotationDescription.getText().trim());

			// An empty short description is stored as null, not as empty text. The same rule
			// applies to the description and the three dates below.
			if (ls_Buffer.length() != 0)obj_QHeader.setString("quotation", ls_Buffer.toString());
			else obj_QHeader.setString("quotation", null);

			ls_Buffer = null;
			ls_Buffer = new StringBuffer ( txtQuotationDescription.getText().trim());

			if (ls_Buffer.length() != 0) obj_QHeader.setString("description", ls_Buffer.toString());
			else obj_QHeader.setString("description", null);

			ls_Buffer = null;
			ls_Buffer = new StringBuffer ( txtDateEntered.getText().trim());

			if (ls_Buffer.length() > 0) obj_QHeader.setString("valid_from", ls_Buffer.toString());
			else						obj_QHeader.setColumn("valid_from", null);

			ls_Buffer = null;
			ls_Buffer = new StringBuffer ( txtDatePromised.getText().trim());

			if (ls_Buffer.length() > 0) obj_QHeader.setString("due_date", ls_Buffer.toString());
			else						obj_QHeader.setColumn("due_date", null);

			ls_Buffer = null;
			ls_Buffer = new StringBuffer ( txtDateClosed.getText().trim());
			if (ls_Buffer.length() > 0)	obj_QHeader.setString("valid_to", ls_Buffer.toString());
			else 						obj_QHeader.setColumn("valid_to", null);

			// Saves the shadow status number at the combo's selected index, not the text shown.
			obj_QHeader.setColumn("status", mcbo_Status.getShadowElementAt(cboStatus.getSelectedIndex()));
			obj_QHeader.update();

			ls_Buffer = null;
			lsValidLines = "";

			for ( int i=0; i<mobj_QuoteDetailVector.size(); i++ )
			{
				obj_QDList = new PricingItemStruct();
				obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);

				String ls_PLU = null;

				if(obj_QDList.getPLU() != null) ls_PLU = obj_QDList.getPLU().trim();
				lBD_SPValue 	= new BigDecimal(obj_QDList.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				lBD_CPValue		= new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
				lBD_DiscValue	= new BigDecimal(obj_QDList.getDiscPercent()).setScale(2, BigDecimal.ROUND_HALF_UP);
				lI_DocumentLine = new Integer( obj_QDList.getDocumentLine() );

				// The key map is reused for each line: location and quote_number stay, and "lin"
				// is replaced each time.
				lhm_Key.put("lin", lI_DocumentLine );
				lsValidLines = lsValidLines + lI_DocumentLine.toString() + ",";

				try
				{
                    obj_QDetail = new QuotationDetail( lhm_Key );
					obj_QDetail.setDouble("qty", obj_QDList.getQty());
					// Updated lines store unit sell, unit cost and discount at two decimal places,
					// rounded half up.
					obj_QDetail.setDouble("unit_sell", lBD_SPValue.doubleValue());
					obj_QDetail.setDouble("unit_cost", lBD_CPValue.doubleValue());
					obj_QDetail.setDouble("discount", lBD_DiscValue.doubleValue());

                    obj_QDetail.update();

				}catch( DCException dcx )
				{
                    // no such detail line, so insert it instead
                    if ( dcx.getErrorNumber() == ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber() )
                    {
			            obj_QDetail = new QuotationDetail();
						obj_QDetail.setInteger("quote_number", obj_QHeader.getInt("quote_number"));

						obj_QDetail.setInteger("lin", obj_QDList.getDocumentLine());
						obj_QDetail.setString("product", obj_QDList.getPLU());

						// An inserted line stores unit sell at four decimal places and unit cost
						// at two. It also stores the product, VAT code, location and product type,
						// which the update path leaves alone.
						lBD_Value = new BigDecimal(obj_QDList.getSellingPrice()).setScale(4, BigDecimal.ROUND_HALF_UP);

						obj_QDetail.setDouble("unit_sell", lBD_Value.doubleValue());
						obj_QDetail.setInteger("vcode", obj_QDList.getVatCode());
						obj_QDetail.setDouble("qty", obj_QDList.getQty());
						obj_QDetail.setDouble("discount", obj_QDList.getDiscPercent());

						lBD_Value = new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
						obj_QDetail.setDouble("unit_cost", lBD_Value.doubleValue());
						obj_QDetail.setInteger("location", obj_QDList.getLocation());
						obj_QDetail.setInteger("product_type", obj_QDList.getProductType());

						obj_QDetail.insert();
                    }
                    else throw dcx;
				}

				obj_QDList = null;
				lBD_CPValue = null;
				lBD_SPValue = null;
			}

			// Drops the trailing comma, so "1,2,6," becomes "1,2,6". With no lines the empty
			// string is passed as it is.
			if (lsValidLines.trim().length() > 0){
				lsValidLines = lsValidLines.substring(0, (lsValidLines.length() - 1));
			}
			// Deleting only after all lines are written means removed rows disappear inside the
			// same transaction.
			obj_QHeader.deleteInvalidDetails(lsValidLines);

			// With the price-list box ticked, applyQuotationToPriceList runs once per save, after
			// every line has been written.
			if (chkQuoteToPriceList.isSelected()){//Update original price list as selected
				obj_QHeader.applyQuotationToPriceList();
			}

			// The saved number is read back from the header and passed to the options form after
			// commit.
			liQuotation = obj_QHeader.getInt("quote_number");
			success = true;

        } catch( DCException dce ) {
            throw new RuntimeException( dce );
        } catch( SQLException sqle ) {
            throw new RuntimeException( sqle );
        } finally {
			this.setCursor(Cursor.getDefaultCursor());
			// If the transaction was successful commit it, otherwise rollback.
			DBConnection.commitOrRollback( transaction, success );

		}
		handleReportOptions(liQuotation);
		this.setVisible(false);
		this.dispose();
	}//GEN-LAST:event_cmdFinishedActionPerformed

	/**
	 * Opens the follow-up options form for the saved quotation, centred on the desktop and brought
	 * to the front. A vetoed selection is ignored.
	 */
	private void handleReportOptions(int documentNumber){

		ifrmOptionsQuoteToSOrder obj_Form = null;

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		obj_Form = new ifrmOptionsQuoteToSOrder(documentNumber);
		DCSUtils.centreMe(getDesktopPane(), obj_Form);

		obj_Form.setVisible(true);
		getDesktopPane().add(obj_Form);

		this.setCursor(Cursor.getDefaultCursor());

		try {
			obj_Form.setSelected(true);
		} catch (java.beans.PropertyVetoException e) {
		}

	}

	/**
	 * Returns one more than the highest document line in memory or loaded from the database. An
	 * empty list gives 1, and lines
	 * 1, 2, 5 give 6. Gaps left by deleted lines are not reused, so a new line never takes the
	 * number of a line that deleteInvalidDetails will remove.
	 */
	private int getNextQDetailLineNumber()
	{
		PricingItemStruct 	obj_QDList 		= null;
		int 				liTopLine 		= mi_TopLoadedLine;

		for ( int i=0; i<mobj_QuoteDetailVector.size(); i++ )
		{
			obj_QDList = new PricingItemStruct();
			obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);

			if ( obj_QDList.getDocumentLine() > liTopLine ) liTopLine = obj_QDList.getDocumentLine();

			obj_QDList = null;
		}

		liTopLine = liTopLine + 1;

		return liTopLine;
	}

	private void txtTotalSPIncVatKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtTotalSPIncVatKeyPressed
	{//GEN-HEADEREND:event_txtTotalSPIncVatKeyPressed

		// Acts only on Enter. setVatInclusiveTotal receives the typed VAT-inclusive total, the old
		// one from setTotalQuotationInfo and the lines. Zero is refused with a message before any
		// rescaling, and unparsable text gives its own message.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER )
		{
			BigDecimal 				lBD_TotalNewSPIncVat 	= new BigDecimal(0.00D);
			QuotationHeader 		obj_QHeader 			= new QuotationHeader();
			List					obj_Vector 				= new Vector();

			obj_Vector = mobj_QuoteDetailVector;

			try{

				lBD_TotalNewSPIncVat 	= new BigDecimal( txtTotalSPIncVat.getText() );

				if ( lBD_TotalNewSPIncVat.doubleValue() != 0 )
				{
					mobj_QuoteDetailVector = obj_QHeader.setVatInclusiveTotal(lBD_TotalNewSPIncVat.doubleValue(),
																				md_QuotationSPIncVat,
																					obj_Vector
																			);

					this.setQuoteDetailTableData();
					refreshVatBreakdown();

				}
				else
				{
					JOptionPane.showMessageDialog( this, "Please Enter an amount other than Zero." );
					txtTotalSPIncVat.selectAll();
					txtTotalSPIncVat.requestFocus();
					return;
				}
			} catch (NumberFormatException N) {
				JOptionPane.showMessageDialog( this, "Please Enter a Valid Selling Price Including Vat." );
				txtTotalSPIncVat.selectAll();
				txtTotalSPIncVat.requestFocus();
				return;
			}
		}

	}//GEN-LAST:event_txtTotalSPIncVatKeyPressed

	private void txtTotalSPExVatKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtTotalSPExVatKeyPressed
	{//GEN-HEADEREND:event_txtTotalSPExVatKeyPressed

		// Acts only on Enter. setSellingPriceTotal receives the typed ex-VAT total, the old one
		// from setTotalQuotationInfo and the lines. Zero is refused with a message, and text that
		// does not parse gives a different message.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER )
		{
			BigDecimal lBD_TotalNewSPExVat = new BigDecimal( 0.00D );
			QuotationHeader obj_QHeader = new QuotationHeader();
			List	obj_Vector = new Vector();

			obj_Vector = mobj_QuoteDetailVector;

			try
			{
				lBD_TotalNewSPExVat = new BigDecimal( txtTotalSPExVat.getText() );

				if ( lBD_TotalNewSPExVat.doubleValue() != 0 )
				{
					mobj_QuoteDetailVector = obj_QHeader.setSellingPriceTotal(lBD_TotalNewSPExVat.doubleValue(),
																				md_QuotationSPExVat,
																					obj_Vector
																			);

					this.setQuoteDetailTableData();
					refreshVatBreakdown();

				}
				else
				{
					JOptionPane.showMessageDialog( this, "Please Enter an amount other than Zero." );
					txtTotalSPExVat.selectAll();
					txtTotalSPExVat.requestFocus();
					return;
				}
			} catch (NumberFormatException N) {
				JOptionPane.showMessageDialog( this, "Please Enter a Valid Selling Excluding Vat." );
				txtTotalSPExVat.selectAll();
				txtTotalSPExVat.requestFocus();
				return;
			}
		}
	}//GEN-LAST:event_txtTotalSPExVatKeyPressed

	/**
	 * Closes without saving step-2 and step-3 edits, because those are written only by Finished.
	 * Status changes made in the header table and sales orders deleted by Recreate were written
	 * when they happened, so Cancel does not undo them.
	 */
	private void cmdCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdCancelActionPerformed
	{//GEN-HEADEREND:event_cmdCancelActionPerformed
		this.setVisible(false);
		this.dispose();
	}//GEN-LAST:event_cmdCancelActionPerformed

	private void cmdBackActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdBackActionPerformed
	{//GEN-HEADEREND:event_cmdBackActionPerformed
		// Only the visible panel changes. Nothing is reloaded, so edits on the later steps stay in
		// memory.
		mi_Phase--;
		this.setFormAccToPhase();
	}//GEN-LAST:event_cmdBackActionPerformed

	/**
	 * Does the work for leaving the current step, then moves forward. Step 1 needs at least one
	 * header row and a selection. It reads the quotation number from the "Quotation" column, fills
	 * the step-3 fields if this is a different quotation, and loads the lines from the database.
	 * Step 2 loads the notes. A failure in either load shows a message and keeps the current step.
	 */
	private void runNextAction()
	{
		if ( mi_Phase == 1 ) {

			if ( this.tblQuoteHeader.getRowCount() == 0 ){
				JOptionPane.showMessageDialog( this, "No Quotation Header Present." );
				txtQuotationNumber.requestFocus();
				return;
			}

			if ( this.tblQuoteHeader.getSelectedRowCount() == 0 ){
				JOptionPane.showMessageDialog( this, "Please select the quotation header u want to load." );
				this.tblQuoteHeader.requestFocus();
				return;
			}

			int 		li_QuotationColumn 	= 0;
			int 		li_RowSelected 		= 0;
			Integer 	lI_QuoteNumber 		= null;
			QuotationDetail 		obj_QDetail = null;

			li_RowSelected = tblQuoteHeader.getSelectedRow();
			li_QuotationColumn = getQuoteHeaderTableColumnID("Quotation");

			// The number is read from the column found by name, so it still works if the column
			// order changes.
			lI_QuoteNumber = new Integer (tblQuoteHeader.getValueAt(li_RowSelected, li_QuotationColumn).toString());
			mi_QuotationNumber = lI_QuoteNumber.intValue();

			if ( mi_LoadedQuotation != lI_QuoteNumber.intValue() ){

				txtQuotationNumber.setText(lI_QuoteNumber.toString());
				this.displayGeneralQuotationDetails();
				mi_LoadedQuotation = lI_QuoteNumber.intValue();
			}

			obj_QDetail = new QuotationDetail();

			try{
				// The lines are reloaded from the database on every move from step 1 to step 2.
				// Unsaved line edits are lost if the user goes back to step 1 and forward again.
				mobj_QuoteDetailVector = obj_QDetail.LoadPricingItemStruct(	lI_QuoteNumber, SystemInfo.DEPOT_LOGGED_IN );
				mi_OriginalRowCount = mobj_QuoteDetailVector.size();
				mi_TopLoadedLine = 0;
				mi_TopLoadedLine = getNextQDetailLineNumber() - 1;
				this.setQuoteDetailTableData();

			}catch ( SQLException e )
			{
				JOptionPane.showMessageDialog( this, "Cannot Load the Quotation Details  " + e.getMessage() );
				return;
			}

		}else if( mi_Phase == 2 ){

			try{
				getNoteDescription();

			}catch( DCException dce ){
				JOptionPane.showMessageDialog( this, "Cannot Load the Associated Note  " + dce.getDescription());
				return;
			}
		}

		// Reached only when the step's loads succeeded, so a failed load leaves the user on the
		// same page.
		mi_Phase++;
		setFormAccToPhase();
	}

	private void cmdNextActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdNextActionPerformed
	{//GEN-HEADEREND:event_cmdNextActionPerformed
		runNextAction();
	}//GEN-LAST:event_cmdNextActionPerformed

	private void tblQuoteHeaderMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblQuoteHeaderMouseClicked
	{//GEN-HEADEREND:event_tblQuoteHeaderMouseClicked

        Integer lI_Value = null;
        Integer convertedToSO = null;
        Double qtyDelivered = null;
        
		// A double-click on a header row acts like Next.
		if(evt.getClickCount() == 2)
		{
			runNextAction();
		}else{

			lI_Value = new Integer(evt.getButton());

	        // Button 3 is the right mouse button. The row is already selected by the press that
	        // came before the click.
	        if (lI_Value.intValue() == 3  && tblQuoteHeader.getSelectedRow() >= 0){
        
	              convertedToSO = (Integer) mtbl_Headers.getShadowValueAt(tblQuoteHeader.getSelectedRow(), 3);
	              qtyDelivered = (Double) mtbl_Headers.getShadowValueAt(tblQuoteHeader.getSelectedRow(), 5); 
	              // Picks the sales-order items from the row. With no order (shadow column 3 not
	              // above 0) only Create shows. With an order, Edit shows, and Recreate shows too
	              // while the quantity delivered is 0. A delivered quantity of 2.5, for example,
	              // hides Recreate.
	              if (convertedToSO.intValue() > 0){
	                 mnuCreateSO.setVisible(false);
	                 mnuEditSO.setVisible(true);
	                  if (qtyDelivered>0.0){
		              mnuOverwriteSO.setVisible(false);  
	                  }else{
		              mnuOverwriteSO.setVisible(true);
	                  }
	              }else{
	                 mnuCreateSO.setVisible(true);
	                 mnuEditSO.setVisible(false);
	                 mnuOverwriteSO.setVisible(false);
	              }
		// Opens the popup where the mouse was released, over the header table.
		mnuPrintQuotation.show(tblQuoteHeader,  evt.getX(), evt.getY());
	
		}
	     	}
		}


//GEN-LAST:event_tblQuoteHeaderMouseClicked

	private void txtQuotationNumberKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtQuotationNumberKeyPressed
	{//GEN-HEADEREND:event_txtQuotationNumberKeyPressed

		// Acts on Enter. It rejects empty text, non-integer text and numbers below 1, so "0042"
		// loads 42 while "-5" and "abc" show the same message. A valid number is looked up
		// directly. If exactly one header comes back, it is selected and the wizard moves straight
		// to step 2.
		if ( evt.getKeyCode() == KeyEvent.VK_ENTER )
		{
			StringBuffer 		ls_Buffer 		= new StringBuffer (txtQuotationNumber.getText().trim() );

			if ( ls_Buffer.length() == 0 )
			{
				JOptionPane.showMessageDialog( this, "Please Enter a valid Quotation Number" );
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}

			Integer lI_QuotNum = new Integer(0);

			try{
				lI_QuotNum = new Integer( ls_Buffer.toString() );
			}
			catch ( NumberFormatException N )
			{
				JOptionPane.showMessageDialog( this, "Please Enter a valid Quotation Number" );
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}

			if ( lI_QuotNum.intValue() < 1 )
			{
				JOptionPane.showMessageDialog( this, "Please Enter a valid Quotation Number" );
				txtQuotationNumber.selectAll();
				txtQuotationNumber.requestFocus();
				return;
			}

			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			mi_QuotationNumber = lI_QuotNum.intValue();

			// getQuotation replaces the header model and fills the step-3 fields and the customer
			// fields.
			getQuotation();

			if (tblQuoteHeader.getRowCount() == 1){
				tblQuoteHeader.setRowSelectionInterval(0,0);
				runNextAction();
			}

			this.setCursor(Cursor.getDefaultCursor());
		}
	}//GEN-LAST:event_txtQuotationNumberKeyPressed

	private void txtCustCodeKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtCustCodeKeyPressed
	{//GEN-HEADEREND:event_txtCustCodeKeyPressed

	}//GEN-LAST:event_txtCustCodeKeyPressed

	/**
	 * Opens the modal customer search. Only on a return status of 1 is the chosen code put into
	 * the box. The query does not run until Search is pressed.
	 */
	private void cmdSearchCustomerActionPerformed(ActionEvent evt)//GEN-FIRST:event_cmdSearchCustomerActionPerformed
	{//GEN-HEADEREND:event_cmdSearchCustomerActionPerformed

    	frmCustomerSearch obj_CustSearch 	= new frmCustomerSearch(new JFrame(), true);

    	obj_CustSearch.setLocationRelativeTo(this);
    	obj_CustSearch.setVisible( true );

    	if ( obj_CustSearch.getReturnStatus() == 1 ){

		    Customer obj_Cust = new Customer();
		    obj_Cust = obj_CustSearch.getCustomer();

			ms_CustCode = obj_Cust.getCod();
			txtCustCode.setText(ms_CustCode);

			obj_Cust = null;
		}

	}//GEN-LAST:event_cmdSearchCustomerActionPerformed

	/**
	 * Loads the header table by quotation number alone, with no depot filter, and installs the
	 * same column setup, listener and status editor as preformSearch. With exactly one row, the
	 * customer code is taken from shadow column 6 and name and address are looked up. Otherwise
	 * the customer fields are cleared. The step-3 fields are then filled for mi_QuotationNumber.
	 */
	private void getQuotation(){

		String	ls_SQL 			= "SELECT * FROM q_head WHERE quote_number = " + mi_QuotationNumber;

			try	{
				this.mtbl_Headers = QuotationHeader.getQuotationHeaderTableModel(ls_SQL);
				tblQuoteHeader.setModel(mtbl_Headers);
				columnAlignQuotationHeaders();
				tblQuoteHeader.getModel().addTableModelListener( this );

				mcboStatusCombo = new JComboBox();
				mcbo_StatusEditor = QuotationHeader.getComboModelStatus();

				mcboStatusCombo.setModel(mcbo_StatusEditor);

				TableColumn col = tblQuoteHeader.getColumn("Status");
				col.setCellEditor(new DefaultCellEditor(mcboStatusCombo));

			}catch (DCException dce){
				JOptionPane.showMessageDialog( this, dce.getMessage() );
			}

		// Zero or several matches clear the customer fields, since no single customer applies.
		if ( tblQuoteHeader.getRowCount() == 1 )
		{
			ms_CustCode = (String) mtbl_Headers.getShadowValueAt(0, 6);
			getCustomer();

		}else{
			ms_CustCode = "";
			txtCustName.setText("");
			txtCustAdd1.setText("");
		}

		this.displayGeneralQuotationDetails();
	}

	/**
	 * Fills the step-3 description, short description, date and status fields from the header
	 * found by location and quotation number. Null columns become empty boxes and dates are shown
	 * as day/month/year. Status 3, for example, selects combo index 2. When the header is missing,
	 * a message is shown and the boxes keep their earlier values.
	 */
	private void displayGeneralQuotationDetails(){

		HashMap 				lhm_Key 		= null;
		QuotationHeader 		obj_QHeader 	= null;
		Integer 				lI_Location 	= null;
		Integer					lI_QuoteNumber 	= null;

			lhm_Key = new HashMap();

			lI_Location 	= new Integer(SystemInfo.DEPOT_LOGGED_IN);
			lI_QuoteNumber 	= new Integer(mi_QuotationNumber);

			lhm_Key.put("location", lI_Location );
			lhm_Key.put("quote_number", lI_QuoteNumber );

		try
		{
			obj_QHeader = new QuotationHeader(lhm_Key);

			if (obj_QHeader.getColumn("valid_from") != null) txtDateEntered.setText(setDateFormat(obj_QHeader.getDate("valid_from")));
			else 											 txtDateEntered.setText("");

			if (obj_QHeader.getColumn("due_date") != null) 	txtDatePromised.setText(setDateFormat(obj_QHeader.getDate("due_date")));
			else								 			txtDatePromised.setText("");

			if (obj_QHeader.getColumn("valid_to") != null) 	txtDateClosed.setText(setDateFormat(obj_QHeader.getDate("valid_to")));
			else								 			txtDateClosed.setText("");

			if (obj_QHeader.getColumn("description") != null) 	txtQuotationDescription.setText(obj_QHeader.getString("description").trim());
			else								 				txtQuotationDescription.setText("");

			if (obj_QHeader.getColumn("quotation") != null) txtShortQuotationDescription.setText(obj_QHeader.getString("quotation").trim());
			else								 			txtShortQuotationDescription.setText("");

			// Index is status minus one, which assumes the status combo lists status 1 first with
			// no gaps.
			cboStatus.setSelectedIndex(obj_QHeader.getInt("status") - 1);

			obj_QHeader = null;
		}catch( DCException dce )
		{
			// quotation not found
			if ( dce.getErrorNumber() == ie.galrirel.common.DCSError.NO_ROWS_RETURNED_ERROR.errorNumber() )
			{
				JOptionPane.showMessageDialog( this, "Quotation could not be Loaded." );
				txtQuotationNumber.requestFocus();
				return;
			}else JOptionPane.showMessageDialog( this, dce.getDescription() );
		}

		lhm_Key = null;
		lI_Location = null;
		lI_QuoteNumber = null;
	}

	/**
	 * Looks up the customer by code and logged-in depot, and shows name and first address line,
	 * with blank text for nulls. The customer's sales discount is kept when it is not null. If no
	 * customer is found, the message is shown, focus goes to the code box and both fields are
	 * cleared.
	 */
	private void getCustomer()
	{
		HashMap				lhm_Key 	= null;
		Customer 			obj_Cust 	= null;
		Integer 			lI_Depot 	= null;

			lhm_Key = new HashMap();
			lhm_Key.put("cod", ms_CustCode);
			lI_Depot = new Integer(SystemInfo.DEPOT_LOGGED_IN);

			lhm_Key.put("depot", lI_Depot);

		try	{
			obj_Cust = Customer.findbyPK(lhm_Key);

 			if (obj_Cust.getNam() != null) txtCustName.setText(obj_Cust.getNam());
 			else txtCustName.setText("");

 			if (obj_Cust.getAdd1() != null) txtCustAdd1.setText(obj_Cust.getAdd1());
 			else txtCustAdd1.setText("");

 			if (obj_Cust.getSalesDisc() != null){
         		md_SalesDiscount 			= obj_Cust.getSalesDisc().doubleValue();
 			}
 			obj_Cust = null;

		}catch( JDataNotFoundException dce ){
			JOptionPane.showMessageDialog( this, "No Customer Found" );
			txtCustCode.requestFocus();

			txtCustName.setText("");
			txtCustAdd1.setText("");
		}

		lhm_Key = null;
		obj_Cust = null;
		lI_Depot = null;
	}

	/**
	 * Builds the search status combo from the status model with "-- Any" first and selects it, so
	 * a new search starts without a status filter.
	 */
	private void loadSearchStatus(){

		this.mcbo_SearchStatus = QuotationHeader.getComboModelStatus();

		this.mcbo_SearchStatus.insertElementAt("-- Any", new Integer ( -1 ), 0);
		this.cboSearchStatus.setModel(mcbo_SearchStatus);
		this.cboSearchStatus.setSelectedIndex(0);

	}
	/**
	 * Builds the "Created By" combo with "-- Anybody" first. It preselects the logged-on operator,
	 * so the first search shows that operator's quotations. If the operator is not in the list,
	 * "-- Anybody" is selected.
	 */
	private void loadOperators()
	{
		Number 		liItem 				= null;
		int			liLoggedOn			= 0;
		boolean		lbFound 			= false;

			this.mcbo_Operator = Operator.getCBMpk();

			this.mcbo_Operator.insertElementAt("-- Anybody", new Short( (short) -1 ), 0);
			this.cboCreatedBy.setModel(mcbo_Operator);

			liLoggedOn = SystemInfo.OPERATOR_LOGGED_IN;

			for ( int liCnt=0; liCnt<this.mcbo_Operator.getSize(); liCnt++ )
			{
				// Compared through Number.intValue, so the Short shadow added for "-- Anybody" and
				// the operator shadows can be compared in the same way.
				liItem 	= (Number) mcbo_Operator.getShadowElementAt(liCnt);

				if ( liItem != null && liItem.intValue() == liLoggedOn )
				{
					this.cboCreatedBy.setSelectedIndex(liCnt);
					// Setting the counter to the size ends the loop after the first match.
					liCnt 	= this.mcbo_Operator.getSize();
					lbFound = true;
				}
			}

			if ( !lbFound ) this.cboCreatedBy.setSelectedIndex(0);
	}

	/**
	 * Rebuilds the detail table from mobj_QuoteDetailVector, one row per item in list order, then
	 * updates totals, column renderers and the VAT table. Callers can rely on it for a full
	 * refresh. Unit cost, markup and unit sell are per unit. Margin and total ex VAT are
	 * multiplied by quantity, so 4 units at a discounted 2.50 show 10.00.
	 */
	private void setQuoteDetailTableData()
	{
		PricingItemStruct 		obj_QDList 			= null;
		// One array is reused for every row. DefaultTableModel.addRow(Object[]) copies the values
		// into a new row Vector, so later writes do not change rows already added.
		Object[] 				arrQuoteDetail		= new Object[10];

		// Setting the row count to zero removes the old rows first, so the table never holds stale
		// lines.
		defModelQuoteDetail.setRowCount(0);

		for ( int i=0; i<mobj_QuoteDetailVector.size(); i++ )
		{
			obj_QDList = new PricingItemStruct();
			obj_QDList = (PricingItemStruct) mobj_QuoteDetailVector.get(i);

			arrQuoteDetail[0] = obj_QDList.getPLU();
			arrQuoteDetail[1] = obj_QDList.getPLUDescription();

			Double lD_Qty = new Double ( obj_QDList.getQty() );
			arrQuoteDetail[2] = lD_Qty;

			// The stock unit is trimmed, so every line must have a non-null unit.
			arrQuoteDetail[3] = obj_QDList.getStockUnit().trim();

			BigDecimal lBD_Value = new BigDecimal(obj_QDList.getCostPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[4] = lBD_Value;

			lBD_Value = new BigDecimal(obj_QDList.getMarkupPercent()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[5] = lBD_Value;

			lBD_Value = new BigDecimal(obj_QDList.getMargin() * lD_Qty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[6] = lBD_Value;

			lBD_Value = new BigDecimal(obj_QDList.getSellingPrice()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[7] = lBD_Value;

			lBD_Value = new BigDecimal(obj_QDList.getDiscountSellPrice() * lD_Qty.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[8] = lBD_Value;

			// The VAT-inclusive total comes from the item's own display total and is not
			// multiplied here.
			lBD_Value = new BigDecimal(obj_QDList.getDisplayTotalSellPriceIncVat()).setScale(2, BigDecimal.ROUND_HALF_UP);
			arrQuoteDetail[9] = lBD_Value;

			defModelQuoteDetail.addRow(arrQuoteDetail);
		}

		this.setTotalQuotationInfo();
		columnAlignQuotationDetail();
		refreshVatBreakdown();
	}

	/**
	 * Empties the VAT breakdown and adds each line's discounted sell price times quantity under
	 * its VAT code. Two code-1 lines of 10 × 2 and 5 × 4 add 20 and 20 under code 1. A failure on
	 * one line shows its message and the loop continues with the rest. The breakdown's table model
	 * then replaces the VAT table's model, and the columns are aligned again.
	 */
	private void refreshVatBreakdown(){

		PricingItemStruct 		lobj_QuoteDetail 	= null;

			mobj_VatBreakdown.emptyTable();

			for ( int li_Cnt=0; li_Cnt<mobj_QuoteDetailVector.size(); li_Cnt++ )
			{
		    	lobj_QuoteDetail = (PricingItemStruct) mobj_QuoteDetailVector.get(li_Cnt);

		    	try	{
			        mobj_VatBreakdown.addItem(lobj_QuoteDetail.getVatCode(), lobj_QuoteDetail.getDiscountSellPrice() * lobj_QuoteDetail.getQty());
		        }catch (DCException dce) {
		        	JOptionPane.showMessageDialog( this, dce.getDescription());
		        }

			}
			this.tblVatDetail.setModel(mobj_VatBreakdown.getTableModel());
			columnAlignVatDetail();
	}

	/**
	 * Adds up the lines into the totals panel and the md_ fields. Each per-line product of price
	 * and quantity is rounded to four places. Cost and discount are summed at four places, the
	 * ex-VAT and discounted totals at two, and VAT is summed exactly. Margin is the undiscounted
	 * ex-VAT total minus cost, and markup is margin over cost times 100. With cost 80 and sell
	 * 100, margin is 20 and markup 25. An empty list shows 0.00 everywhere.
	 */
	private void setTotalQuotationInfo()
	{
		BigDecimal lBD_QuotationCostPrice 			= new BigDecimal("0.00");
		BigDecimal lBD_QuotationMarkupPercent 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationMargin 				= new BigDecimal("0.00");
		BigDecimal lBD_QuotationSPExVat 			= new BigDecimal("0.00");
		BigDecimal lBD_QuotationDiscount 			= new BigDecimal("0.00");
		BigDecimal lBD_QuotationDiscSPExVat 		= new BigDecimal("0.00");
		BigDecimal lBD_QuotationVatValue 			= new BigDecimal("0.00");
		BigDecimal lBD_QuotationSPIncVat 			= new BigDecimal("0.00");

		for ( int i=0; i<mobj_QuoteDetailVector.size(); i++ )
		{
			PricingItemStruct obj_QDList = new PricingItemStruct();

			obj_QDList 	= (PricingItemStruct) mobj_QuoteDetailVector.get(i);
			Double lD_Qty = new Double(obj_QDList.getQty());

		    double ld_QuotationCostPrice = new BigDecimal(	obj_QDList.getCostPrice()
		    													* lD_Qty.doubleValue()
		    												)
		    													.setScale(4, BigDecimal.ROUND_HALF_UP)
		    														.doubleValue();

			lBD_QuotationCostPrice = new BigDecimal ( lBD_QuotationCostPrice.doubleValue() + ld_QuotationCostPrice)
										.setScale(4, BigDecimal.ROUND_HALF_UP);

		    double ld_QuotationSPExVat = new BigDecimal(	obj_QDList.getSellingPrice()
		    													* lD_Qty.doubleValue()
		    												)
		    													.setScale(4, BigDecimal.ROUND_HALF_UP)
		    														.doubleValue();

			lBD_QuotationSPExVat = new BigDecimal (	lBD_QuotationSPExVat.doubleValue() + ld_QuotationSPExVat)
										.setScale(2, BigDecimal.ROUND_HALF_UP);

			BigDecimal ld_QuotationVatValue = new BigDecimal(	obj_QDList.getVatValue()
		    														* lD_Qty.doubleValue()
		    												)
		    													.setScale(4, BigDecimal.ROUND_HALF_UP);

			// VAT is added with BigDecimal.add, so it keeps the four-place line values without
			// converting back to double.
			lBD_QuotationVatValue = lBD_QuotationVatValue.add(ld_QuotationVatValue);

		    double ld_QuotationDiscountValue = new BigDecimal(	obj_QDList.getDiscValue()
		    														* lD_Qty.doubleValue()
		    												)
		    													.setScale(4, BigDecimal.ROUND_HALF_UP)
		    														.doubleValue();

			lBD_QuotationDiscount = new BigDecimal ( 	lBD_QuotationDiscount.doubleValue()
														+ ld_QuotationDiscountValue
													)
														.setScale(4, BigDecimal.ROUND_HALF_UP);


		    double ld_QuotationDiscSPExVat = new BigDecimal(	obj_QDList.getDiscountSellPrice()
		    														* lD_Qty.doubleValue()
		    												)
		    													.setScale(4, BigDecimal.ROUND_HALF_UP)
		    														.doubleValue();

			lBD_QuotationDiscSPExVat = new BigDecimal ( lBD_QuotationDiscSPExVat.doubleValue()
														+ ld_QuotationDiscSPExVat)
															.setScale(2, BigDecimal.ROUND_HALF_UP);

			// Recomputed on every pass from the running discounted total and VAT, so the value
			// after the last line is the full inclusive total.
			lBD_QuotationSPIncVat = new BigDecimal (lBD_QuotationDiscSPExVat.doubleValue() +
														lBD_QuotationVatValue.doubleValue())
															.setScale(2, BigDecimal.ROUND_HALF_UP);
		}

		// Margin uses the undiscounted selling total, so discounts do not lower the margin shown.
		lBD_QuotationMargin = new BigDecimal( 	lBD_QuotationSPExVat.doubleValue()
												- lBD_QuotationCostPrice.doubleValue()
											)
												.setScale(4, BigDecimal.ROUND_HALF_UP);

		// Markup stays 0 when there are no lines or the cost is zero, which avoids dividing by
		// zero.
		if (mobj_QuoteDetailVector.size()>0 && lBD_QuotationCostPrice.doubleValue() != 0) {
			lBD_QuotationMarkupPercent = new BigDecimal(	(lBD_QuotationMargin.doubleValue()
																/ lBD_QuotationCostPrice.doubleValue()
															)
															* 100
													)
														.setScale(4, BigDecimal.ROUND_HALF_UP);
		}
		// The fields keep the four-place values. The Enter handlers pass these, not the rounded
		// text, as the old totals.
		md_QuotationMarkup 			= lBD_QuotationMarkupPercent.doubleValue();
		md_QuotationMargin 			= lBD_QuotationMargin.doubleValue();
		md_QuotationSPExVat 		= lBD_QuotationSPExVat.doubleValue();
		md_QuotationDiscount 		= lBD_QuotationDiscount.doubleValue();
		md_QuotationSPIncVat 		= lBD_QuotationSPIncVat.doubleValue();

		// Rounded to two places just for the text boxes.
		lBD_QuotationMargin 		= new BigDecimal( lBD_QuotationMargin.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationMarkupPercent 	= new BigDecimal( lBD_QuotationMarkupPercent.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationCostPrice 		= new BigDecimal( lBD_QuotationCostPrice.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationSPExVat 		= new BigDecimal( lBD_QuotationSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationVatValue 		= new BigDecimal( lBD_QuotationVatValue.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationDiscount 		= new BigDecimal( lBD_QuotationDiscount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationDiscSPExVat 	= new BigDecimal( lBD_QuotationDiscSPExVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		lBD_QuotationSPIncVat 		= new BigDecimal( lBD_QuotationSPIncVat.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);

		txtTotalCostPrice.setText(lBD_QuotationCostPrice.toString());
		txtTotalMarkupPercent.setText(lBD_QuotationMarkupPercent.toString());
		txtTotalMargin.setText(lBD_QuotationMargin.toString());
		txtTotalSPExVat.setText(lBD_QuotationSPExVat.toString());
		txtTotalDiscount.setText(lBD_QuotationDiscount.toString());
		txtTotalDiscSPExVat.setText(lBD_QuotationDiscSPExVat.toString());
		txtTotalVatValue.setText(lBD_QuotationVatValue.toString());
		txtTotalSPIncVat.setText(lBD_QuotationSPIncVat.toString());

		lBD_QuotationCostPrice 			= null;
		lBD_QuotationMarkupPercent 		= null;
		lBD_QuotationMargin 			= null;
		lBD_QuotationSPExVat 			= null;
		lBD_QuotationDiscSPExVat 		= null;
		lBD_QuotationVatValue 			= null;
		lBD_QuotationSPIncVat 			= null;
	}

	/**
	 * Fills the two note editors from the note numbers on the quotation header, which is looked up
	 * by quotation number alone. A null note column clears its editor. A DCException from the
	 * header or note lookup is passed on, so runNextAction can stay on step 2.
	 */
	private void getNoteDescription() throws DCException
	{
		String 					ls_Description 			= null;
		String 					ls_InternalDescription 	= null;
		HashMap 				lhm_Key 				= null;
		QuotationHeader 		obj_QHeader 			= null;
		Integer 				lI_QuoteNumber 			= null;
		Integer 				lI_NoteNumber 			= new Integer(0);

		lhm_Key = new HashMap();

		lI_QuoteNumber = new Integer(mi_QuotationNumber);
		lhm_Key.put("quote_number", lI_QuoteNumber );

		try
		{
			obj_QHeader = new QuotationHeader(lhm_Key);

			if (obj_QHeader.getColumn("note") != null)
			{
				lI_NoteNumber = new Integer(obj_QHeader.getInt("note"));
				ls_Description = NoteDB.GetNote(lI_NoteNumber);

				// The note text is trimmed before display, so leading and trailing whitespace is
				// not shown.
				externalNote.setText(ls_Description.trim());
			}else externalNote.setText("");

			if (obj_QHeader.getColumn("internal_note") != null)
			{
				lI_NoteNumber = new Integer(obj_QHeader.getInt("internal_note"));
				ls_InternalDescription = NoteDB.GetNote(lI_NoteNumber);

				internalNote.setText(ls_InternalDescription.trim());
			}else internalNote.setText("");

		}catch (DCException dce)
		{
			throw dce;
		}

		obj_QHeader = null;
		lhm_Key = null;
	}

	/**
	 * Called when a sales-order form this frame observes notifies. Rerunning the current search
	 * replaces the header model, so the converted and delivered columns are refreshed and the row
	 * selection is cleared.
	 */
	public void update(Observable observable, Object obj) {
		this.preformSearch();
	}

	// <editor-fold defaultstate="collapsed" desc="  Variable Declarations  ">//GEN-BEGIN:variables
    private ButtonGroup bgp_Closed;
    private ButtonGroup bgp_Entered;
    private ButtonGroup bgp_Promised;
    private JComboBox cboCreatedBy;
    private JComboBox cboSearchStatus;
    /**
     * Step-3 status combo. Its model is mcbo_Status, and Finished saves the shadow value at its
     * selected index.
     */
    private JComboBox cboStatus;
    private JCheckBox chkQuoteToPriceList;
    private JButton cmdAddQuotRow;
    private JButton cmdBack;
    private JButton cmdCancel;
    private JButton cmdClearDateClosed;
    private JButton cmdClearDateEntered;
    private JButton cmdClearDatePromised;
    private JButton cmdClearSearchDateClosed;
    private JButton cmdClearSearchDateEntered;
    private JButton cmdClearSearchDatePromised;
    private JButton cmdDateClosed;
    private JButton cmdDateEntered;
    private JButton cmdDatePromised;
    private JButton cmdDeleteQuotRow;
    private JButton cmdEditQuotRow;
    private JButton cmdFinished;
    private JButton cmdNext;
    private JButton cmdSearchByDates;
    private JButton cmdSearchCustomer;
    private JButton cmdSearchDateClosed;
    private JButton cmdSearchDateEntered;
    private JButton cmdSearchDatePromised;
    private JEditorPane externalNote;
    private JEditorPane internalNote;
    private JLabel jLabel10;
    private JLabel jLabel12;
    private JLabel jLabel121;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel21;
    private JLabel jLabel3;
    private JLabel jLabel41;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lblAfter;
    private JLabel lblBefore;
    private JLabel lblCreatedBy;
    private JLabel lblCustomer;
    private JLabel lblOn;
    private JLabel lblSearchStatus;
    private JLabel lblSrchClosed;
    private JLabel lblSrchEntered;
    private JLabel lblSrchPromised;
    private JLabel lblStatus;
    private JLabel lbl_Closed;
    private JLabel lbl_Entered;
    private JLabel lbl_PageName;
    private JLabel lbl_Promised;
    private JMenuItem mnuCSV;
    private JMenuItem mnuCreateSO;
    private JMenuItem mnuEditSO;
    private JMenuItem mnuEmail;
    private JMenuItem mnuOverwriteSO;
    private JMenuItem mnuPreview;
    private JMenuItem mnuPrint;
    private JPopupMenu mnuPrintQuotation;
    private JPanel pnl_DateDetails;
    private JPanel pnl_Dates;
    private JPanel pnl_Description;
    private JScrollPane pnl_DetailLines;
    private JPanel pnl_ExternalNote;
    private JPanel pnl_InternalNote;
    private JPanel pnl_Navigation;
    private JPanel pnl_PageName;
    private JPanel pnl_QuotationNumber;
    private JScrollPane pnl_VatAnalysis;
    private JRadioButton radClosedAfter;
    private JRadioButton radClosedBefore;
    private JRadioButton radClosedOn;
    private JRadioButton radEnteredAfter;
    private JRadioButton radEnteredBefore;
    private JRadioButton radEnteredOn;
    private JRadioButton radPromisedAfter;
    private JRadioButton radPromisedBefore;
    private JRadioButton radPromisedOn;
    private JSeparator sepSpace;
    private JScrollPane srl_Quotations;
    /**
     * Row i shows element i of mobj_QuoteDetailVector. Delete and edit rely on that match.
     */
    private JTable tblQuotationDetail;
    /**
     * Its model is swapped by every search or number lookup, and its columns are set again each
     * time.
     */
    private JTable tblQuoteHeader;
    private JTable tblVatDetail;
    private JTextField txtCustAdd1;
    private JTextField txtCustCode;
    private JTextField txtCustName;
    private JTextField txtDateClosed;
    private JTextField txtDateEntered;
    private JTextField txtDatePromised;
    private JTextField txtQuotationDescription;
    private JTextField txtQuotationNumber;
    private JTextField txtSearchDateClosed;
    private JTextField txtSearchDateEntered;
    private JTextField txtSearchDatePromised;
    private JTextField txtShortQuotationDescription;
    private JTextField txtTotalCostPrice;
    private JTextField txtTotalDiscPercent;
    private JTextField txtTotalDiscSPExVat;
    private JTextField txtTotalDiscount;
    private JTextField txtTotalMargin;
    private JTextField txtTotalMarkupPercent;
    private JTextField txtTotalSPExVat;
    private JTextField txtTotalSPIncVat;
    private JTextField txtTotalVatValue;
    private JPanel PanelOne;
    private JPanel PanelThree;
    private JPanel PanelTwo;
// End of variables declaration//GEN-END:variables
}
