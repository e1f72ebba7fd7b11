/*
 * Runs a Swing internal frame for entering and editing one credit claim held by a
 * ProcessCreditClaim: its supplier and contact, depot, requesting operator, claim type, notes and
 * a table of detail lines, each line edited in a dlgCreditClaimItem dialog. The constructor builds
 * the widgets, fills the combos, copies the claim into them and then sets the buttons by whether
 * the claim is saved. After that the event handlers write each edit straight back into the claim,
 * except the note text and total, which basicSave copies in just before completeProcess. Two
 * flags, programInControl and ignoreLocationChange, stop combo listeners from writing back while
 * the code itself sets selections. The frame observes each item dialog and rebuilds the table and
 * total when one announces, announces through its own Obs on exit, and builds one report per save
 * that print, preview, e-mail and CSV share.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PurchaseOrder.CcDetail;
import ie.galrirel.PurchaseOrder.CcStatus;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.ProcessCreditClaim;
import ie.galrirel.PurchaseOrder.rptCreditClaim;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ifrmCreditClaim extends DCSInternalFrame implements Observer
{
	/**
	 * Shared by newIFrame and getStringKey, which must build the same key so that reuseFrame can
	 * find the open frame for a claim.
	 */
	private static final String PAGENAME = ifrmCreditClaim.class.toString();
	
	/**
	 * Built only in displaySupplier from the current supplier; it stays null until that method has
	 * run.
	 */
	private ComboBoxModel thisSupplierContactCBM;
	private DCSComboBoxModel thisLocationCBM;
	private DCSComboBoxModel thisRequestedByCBM;
	
	/**
	 * The claim process this frame edits; it is assigned once in the constructor, before any
	 * method that reads it runs.
	 */
	private ProcessCreditClaim thisCreditClaim = null;
	/**
	 * Replaced by updateDetailsTableModel each time the lines change; row indices from panelItems
	 * are mapped to detail beans through it.
	 */
	private BeanTableModel thisCcDetailsTM = null;
	/**
	 * Supplier whose code is stored on the claim and passed to each item dialog; null until
	 * displayDetails finds the claim's supplier or the supplier bean reports one.
	 */
	Supplier 	mobjSupplier = null;

	/**
	 * Report cached by isReadyToReport; null means the next report action builds it again, and
	 * handleSave sets it back to null after each save.
	 */
	private rptCreditClaim rpt = null;
	
	/**
	 * Observable handed out by getEditorLink; exit announces through it so other windows can react
	 * to this claim.
	 */
	private Obs ob = new Obs();
	
	private boolean agreedRateChanged = false;
	/**
	 * While true, the depot combo's item and action handlers return without writing, so a
	 * selection made by code does not overwrite the claim's stored location.
	 */
	private boolean ignoreLocationChange = false;
	/**
	 * While true, the requested-by handler does not copy the combo's selection into the claim's
	 * entered-by value.
	 */
	private boolean programInControl = false;
	/**
	 * Set by typing in either notes area and cleared by a successful save; the claim sees no note
	 * text until basicSave copies it, so isDirty needs this flag to notice typed notes.
	 */
	private boolean noteschanged = false;
	
	/**
	 * Notifies observers of changes to this credit claim
	 */
	public class Obs extends Observable
	{
		/**
		 * Announce changes
		 */
		public void announce()
		{
			// notifyObservers does nothing unless the changed flag is set, so setChanged must come
			// first; observers receive the claim process as the argument.
			setChanged();
			notifyObservers(thisCreditClaim);
		}
	}

	private beanNameAddress beanSuppNameAddress;
	private beanSupplierSearch beanSupplier;
	private JButton butCreateCSV;
	private JButton butEmail;
	private JButton butPreview;
	private JButton butPrint;
	private JButton butSave;
	private JRadioButton buttonQuantity;
	private JRadioButton buttonValue;
	private JComboBox cboContact;
	private JComboBox cboDepot;
	private JComboBox cboRequestedBy;
	private JCheckBox chkBoxComplete;
	private JFormattedTextField ftxDateEntered;
	private ButtonGroup groupType;
	private JMenuBar jMenuBar1;
	private JSeparator jSeparator1;
	private JSeparator jSeparator2;
	private JTextField jTextField2;
	private JProgressBar jpbPercentSaved1;
	private JLabel lblAddress;
	private JLabel lblClaimNo;
	private JLabel lblComplete;
	private JLabel lblContract;
	private JLabel lblDateEntered;
	private JLabel lblDepot;
	private JLabel lblName;
	private JLabel lblRequestedBy;
	private JLabel lblSearchStatus;
	private JLabel lblSupplier;
	private JLabel lblTotal;
	private JMenuItem mnuCancel;
	private JMenuItem mnuExit;
	private JMenu mnuFile;
	private JMenuItem mnuSave;
	private JMenuItem mnuSaveAndExit;
	private JMenu mnuStatus;
	private JMenuItem mnuUnCancel;
	private JRadioButton noClaimButton;
	private JPanel panelDetails;
	private JPanel panelHeader;
	private JPanel panelInternalNotes;
	private PanelDetailsTable panelItems;
	private JPanel panelLeft;
	private JPanel panelNotes;
	private JPanel panelRight;
	private JPanel panelType;
	private JPanel pnlStatusBar1;
	private JScrollPane srpInstructions;
	private JScrollPane srpInternalNotes;
	private JTabbedPane tbpNotes;
	private JToolBar tlbrOptions;
	private JTextField txtClaimNo;
	private JTextArea txtInternalNotes;
	private JTextArea txtNotes;
	private JTextField txtStatus;
	private JTextField txtTotal;
	
	 

	// End of variables declaration//GEN-END:variables


	/**
	 * Creates new form ifrmCreditClaim
     * @param pcc the credit claim process to edit
	 */
	private ifrmCreditClaim(ProcessCreditClaim pcc) 
	{
		// initComponents must run first, because every widget field is null until it creates them
		// and each step below uses them.
		initComponents();
		
		// The listener goes on the table inside panelItems, which exists only after
		// initComponents.
		initMouseClicked();
		this.setPreferredSize(800,600);

		// Links the name-and-address view to the supplier search bean; both are created in
		// initComponents.
		beanSuppNameAddress.attachTo(beanSupplier);

		// The claim is stored before fillCombos and displayDetails, which both read it.
		thisCreditClaim = pcc;

		// The combos get their models here, before displayDetails selects values in them.
		fillCombos();
		
		displayDetails();
		
		// Runs after displayDetails, so for a saved claim it enables the Save button even where
		// handleReadyToSave had disabled it for an empty table.
		handleNewOrEditModeControls();
		
		// Set after displayDetails has installed the claim's table model; column 0 is capped at
		// 400 pixels.
		panelItems.getTable().getColumnModel().getColumn(0).setMaxWidth( 400 );
		panelItems.getTable().getColumnModel().getColumn(0).setWidth( 400 );
		
		// isComplete also stores its result on the claim and enables Save when the claim's
		// completed flag disagreed with its lines.
		chkBoxComplete.setSelected(isComplete());
	}
	
	/**
	 * Open a new iframe to edit the passed credit claim, or reuse an open one
	 *
	 */
	public static ifrmCreditClaim newIFrame(ProcessCreditClaim pcc)
	{
		// Frames are keyed by class name plus claim number, for example "class
		// ie.galrirel.PurchaseOrderUI.ifrmCreditClaim|1234". Opening the same claim twice reuses the
		// open frame, so its constructor does not run again and its display is not refreshed.
		ifrmCreditClaim ifrm = (ifrmCreditClaim)reuseFrame(PAGENAME + "|" + pcc.getClaim().getClaimNumber());
		// reuseFrame returns null when no open frame has this key, and only then is a new frame
		// built.
		if( ifrm == null )
		{
			return new ifrmCreditClaim(pcc);
		}
		else
			return ifrm;		
	}

	/**
	 * @see ie.galrirel.common.DCSInternalFrame#getStringKey()
	 */
	public String getStringKey()
	{
		// Must match the key newIFrame builds, or a second request for the same claim opens a
		// second frame.
		return PAGENAME + "|" + thisCreditClaim.getClaim().getClaimNumber();
	}
	

	/**
	 * @see ie.galrirel.common.DCSInternalFrame#getMenuName()
	 */
	public String getMenuName()
	{
		// A claim not yet saved is listed as "Credit Claim <NEW>"; once persistent it shows its
		// number, for example "Credit Claim <1234>".
		if(thisCreditClaim.getClaim().isPersistent())
			return "Credit Claim <" + thisCreditClaim.getClaim().getClaimNumber() + ">";
		else
			return "Credit Claim <NEW>";
	}

	/**
	 * @see ie.galrirel.common.DCSInternalFrame#getEditorLink()
	 */
	public Observable getEditorLink()
	{
		// Callers register here to be told when this frame exits.
		return ob;
	}	
	
	private void fillCombos()
	{
		// Both guards are raised while the combos are filled so their listeners do not write into
		// the claim; both are lowered at the end of this method.
		programInControl = true;
		thisLocationCBM = Depot.getCBM();
		cboDepot.setModel(thisLocationCBM);
		if(thisCreditClaim.getClaim().getLocation() != 0)
		{
			// A claim with a non-zero location keeps it when index 0 is selected below; with a
			// zero location the guard stays down, so if the selection fires the depot listeners
			// they store the first depot's code.
			ignoreLocationChange = true;
		}
		cboDepot.setSelectedIndex(0);

		// For a new claim, requested-by defaults to the logged-in operator and entered-by is set
		// to match directly, because the guarded listener will not do it.
		thisRequestedByCBM = Operator.getCBMpk();
		cboRequestedBy.setModel(thisRequestedByCBM);
		if( !thisCreditClaim.getClaim().isPersistent() )
		{
			thisRequestedByCBM.setSelectedViaShadow(new Integer(SystemInfo.getOperator().getCod()));
			thisCreditClaim.getClaim().setEnteredBy( SystemInfo.getOperator().getCod() );
		}
		programInControl = false;
		ignoreLocationChange = false;
	}
	
	
	private void displayDetails()
	{
		Supplier supp = null;
		programInControl = true;
		CreditClaim cc = thisCreditClaim.getClaim();
		txtClaimNo.setText(Integer.toString(cc.getClaimNumber()) );
		
		// A null or empty supplier code leaves the supplier unset and the lines table read-only,
		// so no line can be added until a supplier is picked.
		if ( (cc.getSupplier() != null) && (!cc.getSupplier().equals( "" )) )
		{
			System.out.println( "Setting supplier" );
			
			// The supplier is looked up by the claim's code and shown in both beans; mobjSupplier
			// is set so item dialogs can receive its code.
			supp = Supplier.findbyPK(cc.getSupplier()); 
			beanSupplier.setSupplier( supp );
			beanSuppNameAddress.setObject(supp);
			panelItems.setEditable(true);
			mobjSupplier = supp;
		}
		else
			panelItems.setEditable(false);

		// A saved claim shows its stored operator and its depot, looked up by the claim's location
		// code.
		if( thisCreditClaim.getClaim().isPersistent() )
		{
			thisRequestedByCBM.setSelectedViaShadow(new Short(cc.getEnteredBy()));
			Depot myDepot = Depot.findbyPK(new Short(cc.getLocation()));
			thisLocationCBM.setSelectedViaShadow(myDepot);
		}
		else //default for new claims
		{
			// ignoreLocationChange is not raised here, so if selecting the default depot reaches
			// the depot listeners, that depot's code is written into the new claim.
			thisRequestedByCBM.setSelectedViaShadow(new Short(SystemInfo.getOperator().getCod()));
			thisLocationCBM.setSelectedViaShadow(SystemInfo.getDepot());
		}
		
		// The status code is shown as its description and is read-only here; it changes only
		// through the Status menu.
		txtStatus.setText(CcStatus.getDescription(new Short(cc.getStatus())));
		txtNotes.setText(cc.getNoteText());
		txtInternalNotes.setText(cc.getInternalNoteText());
		ftxDateEntered.setValue(cc.getDateEntered());
		
		// A quantity claim selects Quantity, a value claim selects Value, and any other type selects None.
		if(cc.getClaimType() == CreditClaim.TYPE_QTY)
			buttonQuantity.setSelected(true);
		else if(cc.getClaimType() == CreditClaim.TYPE_VALUE)
			buttonValue.setSelected(true);
		else
			noClaimButton.setSelected(true);

		// A return to supplier is retitled and keeps the None claim type; any other claim hides
		// None, leaving Value and Quantity.
		if (thisCreditClaim.isReturnToSupplier())
			setTitle("Return To Supplier");
		else
			noClaimButton.setVisible(false);

		// programInControl stays raised until the table is rebuilt; setPanelItems then shows or
		// hides the line buttons by status.
		updateDetailsTableModel();
		programInControl = false;
		setPanelItems();
	}

	private void handleNewOrEditModeControls()
	{
		// Uses the process's persistence flag. A saved claim has its supplier locked and shows the
		// report buttons; a new claim keeps them hidden until handleSave shows them after the
		// first successful save.
		if(thisCreditClaim.isPersistent())
		{
			beanSupplier.setEditable(false);
			butSave.setEnabled(true);
			butPrint.setVisible(true);
			butPreview.setVisible(true);
			butEmail.setVisible(true);
			butCreateCSV.setVisible(true);
		}
		else
		{
			butPrint.setVisible(false);
			butPreview.setVisible(false);
			butEmail.setVisible(false);
			butCreateCSV.setVisible(false);
		}
	}

	private void displaySupplier()
	{
		System.out.println( "Display Supplier" );
		//Fill combo box with supplier contacts and set selected contact if any
		thisSupplierContactCBM = mobjSupplier.comboContacts();
		thisSupplierContactCBM.setSelectedItem(thisCreditClaim.getSupplierContact());
		cboContact.setModel(thisSupplierContactCBM);
		
		// A known supplier is what lets lines be added, since each item dialog needs its code.
		panelItems.setEditable(true);
	}

	private void updateDetailsTableModel()
	{
		// The model is fetched from the process each time rather than updated in place, so a row
		// index kept from before a change must not be reused with the new model.
		thisCcDetailsTM = thisCreditClaim.getTM();		
		panelItems.setModel(thisCcDetailsTM);
		// The total comes from the process and is shown in its toString form; basicSave also
		// stores it on the claim.
		txtTotal.setText( thisCreditClaim.getTotal().toString() );
		Helper.fixTable(panelItems.getTable(),"0=80");
		TableColumn column = null;
		CellAlignment cr = new CellAlignment();
		// Save availability is recomputed from the new row count.
		handleReadyToSave();
	}
	
	/**
	 * Enables the Save button, the Save menu item and Save & Exit together: 0 rows disables all
	 * three, 1 or more enables them.
	 */
	private void handleReadyToSave() 
	{
		// ready to save if...
		//		: we have at least one detail
		
		if ( thisCcDetailsTM.getRowCount() <= 0 )
		{
			butSave.setEnabled( false );
			mnuSave.setEnabled( false );
			mnuSaveAndExit.setEnabled( false );
		}
		else
		{
			butSave.setEnabled( true );
			mnuSave.setEnabled( true );
			mnuSaveAndExit.setEnabled( true );
		}
	}

	// ---------------------------------------------------
	// end of standard Code

	
	private final boolean basicSave()
	{		
		try
		{
			// A claim with no rows is rejected before any line is checked.
			if ( panelItems.getTable().getRowCount() <= 0 )
				throw new ApplicationException("Credit Claim needs at least one detail item on it!" );

			// check the qty's have been entered
			
			java.util.Iterator cci = thisCreditClaim.getClaim().getDetails().iterator();
			// Every line needs a quantity above zero: null, 0 or -1 each stop the save with the
			// same message, and the first failing line ends the check.
			while ( cci.hasNext() )
			{
				CcDetail ccd = (CcDetail)cci.next();
				if ( ccd.getQty() == null )
					throw new JDataUserException("Credit Claim items must have a Quantity\ngreater than zero!" );
				if ( ccd.getQty().doubleValue() <= 0 )
					throw new JDataUserException("Credit Claim items must have a Quantity\ngreater than zero!" );					
			}			
			
			// ok can save
			
			// copy the notes into the claim
			thisCreditClaim.getClaim().setNoteText( txtNotes.getText() );
			thisCreditClaim.getClaim().setInternalNoteText(txtInternalNotes.getText());
			// The total is taken from the process just before completeProcess, so the stored total
			// matches the lines being saved.
			thisCreditClaim.getClaim().setTotal( thisCreditClaim.getTotal() );
			// completeProcess performs the save; a JDataUserException from it is reported below as
			// Cannot Save and leaves noteschanged set.
			thisCreditClaim.completeProcess();
			// The claim number is read again after the save so a newly saved claim shows the
			// number it holds then.
			txtClaimNo.setText(new Integer(thisCreditClaim.getClaim().getClaimNumber()).toString());
			noteschanged = false;
			return true;
		}
		catch(JDataUserException e)
		{
			// Errors are shown here, so callers only test the boolean result.
			Helper.errorMessage(this,e, "Cannot Save" );
			return false;
		}
	}

	private final void exit()
	{
		// Observers are told before the frame is disposed.
		ob.announce();
		dispose();
	}

	private final void handleSave()
	{
		// The buttons below are updated only when basicSave succeeded. On a rejected save basicSave
		// reports the error itself and the buttons stay as they were.
		if (!basicSave())
			return;
		butSave.setEnabled(false);
		mnuSave.setEnabled(false);
		mnuSaveAndExit.setEnabled(false);
		butPrint.setVisible(true);
		butPreview.setVisible(true);
		butEmail.setVisible(true);
		butCreateCSV.setVisible(true);
		// Dropping the cached report makes the next print, preview, e-mail or CSV build it again
		// from the saved claim.
		rpt = null;
	}

	private final void handleSaveAndExit()
	{
		try
		{	
			// A failed save returns early and the frame stays open; basicSave has already shown
			// the error.
			if (!basicSave())
				return;
			ob.announce();
			exit();
		}
		catch (Exception e)
		{
			// Any other exception is reported and logged, and the frame stays open.
			Helper.errorMessageLogged(this, e, "Error Saving");
		}
	}


	/**
	 * Check if the user really wants to exit if not saved
	 * @return Boolean: yes = OK to exit
	 */
	private final boolean handleDirty()
	{
		// The user is prompted only when the notes were typed in or the process reports the claim
		// as dirty. NO allows the close and YES allows it once the save succeeds; Cancel (or
		// closing the dialog) keeps the frame open.
		if(!isDirty())
			return true;
		else
		{
			int answer = Helper.msgBoxYesNoCancel(this,
							"Changes have been made to this Credit Claim.  Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing",
							"Do you want to Save Changes?");
			if(answer == JOptionPane.YES_OPTION)
			{	
				return basicSave();
			}
			else if(answer == JOptionPane.NO_OPTION)
				return true;
			else
				return false;
		}
	}

	
	private final void handleExit()
	{
		// The menu Exit uses the same prompt as closing the frame; Cancel or a failed save keeps
		// it open.
		if(handleDirty())
			exit();
	}

	
	private boolean isDirty()
	{
		// Typed notes count as changes even when the process reports none.
		return (noteschanged || thisCreditClaim.isDirty() );	
	}

	private  boolean isReadyToReport()
	{
		// The report is built at most once per save, from the claim's nsuk, and later report
		// actions reuse it; this method returns true in every case.
		if ( rpt == null  )
		{
			rpt = new rptCreditClaim();
			rpt.generateReport( thisCreditClaim.getClaim().getNsuk() );
		}
		return true;
	}

	private void previewReport()
	{	
		// The wait cursor is shown while the report is built and previewed, then the default
		// cursor is restored; print, e-mail and CSV follow the same pattern.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		if ( isReadyToReport() )
			rpt.previewPDF(650,650);
		this.setCursor(Cursor.getDefaultCursor());			
	}

	private void printReport()
	{	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		if ( isReadyToReport() )
			rpt.printPDF(false);
		this.setCursor(Cursor.getDefaultCursor());			
	}

	private void emailReport()
	{	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		// The subject defaults to, for example, "Credit Claim Number 1234"; the address defaults
		// to the chosen contact's e-mail, or empty when no contact is set.
		String defsubject = "Credit Claim Number "+ thisCreditClaim.getClaim().getClaimNumber();
		String defemail = "";

		if ( thisCreditClaim.getSupplierContact() != null)
			defemail = thisCreditClaim.getSupplierContact().getEmail();

		if ( isReadyToReport() )
		{
			// Defaults are set on the report before the send dialog opens on this frame's desktop.
			rpt.setEmailDefaults( defemail,defsubject );
			rpt.sendByEmail( getDesktopPane() );
		}
			
		this.setCursor(Cursor.getDefaultCursor());			
	}

	private void csvReport()
	{	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
		// The CSV is written from the cached report, with this frame as parent.
		if ( isReadyToReport() )
			rpt.saveAsCSV( this );
		this.setCursor(Cursor.getDefaultCursor());			
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
	private void initComponents() {//GEN-BEGIN:initComponents
		// Builds every widget and wires each event to the private handlers below. The content pane
		// stacks the toolbar in row 0, a separator in row 1, the header in row 2, the lines table
		// in row 3 and the status bar in row 4.
		groupType = new ButtonGroup();
		panelHeader = new JPanel();
		panelRight = new JPanel();
		lblRequestedBy = new JLabel();
		cboRequestedBy = new JComboBox();
		lblDateEntered = new JLabel();
		ftxDateEntered = new JFormattedTextField(Helper.UK_FORMAT);
		lblSearchStatus = new JLabel();
		txtStatus = new JTextField();
		panelType = new JPanel();
		buttonValue = new JRadioButton();
		buttonQuantity = new JRadioButton();
		noClaimButton = new JRadioButton();
		chkBoxComplete = new JCheckBox();
		lblComplete = new JLabel();
		panelLeft = new JPanel();
		lblSupplier = new JLabel();
		lblName = new JLabel();
		lblAddress = new JLabel();
		lblContract = new JLabel();
		cboContact = new JComboBox();
		lblClaimNo = new JLabel();
		txtClaimNo = new JTextField();
		lblDepot = new JLabel();
		cboDepot = new JComboBox();
		beanSupplier = new beanSupplierSearch();
		beanSuppNameAddress = new beanNameAddress();
		tbpNotes = new JTabbedPane();
		panelNotes = new JPanel();
		srpInstructions = new JScrollPane();
		txtNotes = new JTextArea();
		panelInternalNotes = new JPanel();
		srpInternalNotes = new JScrollPane();
		txtInternalNotes = new JTextArea();
		panelDetails = new JPanel();
		lblTotal = new JLabel();
		txtTotal = new JTextField();
		panelItems = new PanelDetailsTable();
		jSeparator1 = new JSeparator();
		tlbrOptions = new JToolBar();
		butSave = new JButton();
		butPrint = new JButton();
		butPreview = new JButton();
		butEmail = new JButton();
		butCreateCSV = new JButton();
		pnlStatusBar1 = new JPanel();
		jpbPercentSaved1 = new JProgressBar();
		jTextField2 = new JTextField();
		jMenuBar1 = new JMenuBar();
		mnuFile = new JMenu();
		mnuSave = new JMenuItem();
		mnuSaveAndExit = new JMenuItem();
		jSeparator2 = new JSeparator();
		mnuExit = new JMenuItem();
		mnuStatus = new JMenu();
		mnuCancel = new JMenuItem();
		mnuUnCancel = new JMenuItem();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Credit Claim");
		// Closing the frame is vetoable, so formVetoableChange can refuse the close while the user
		// keeps unsaved changes.
		addVetoableChangeListener(new VetoableChangeListener() {
			public void vetoableChange(PropertyChangeEvent evt)throws PropertyVetoException {
				formVetoableChange(evt);
			}
		}
		);
		getContentPane().setLayout(new GridBagLayout());

		panelHeader.setLayout(new GridBagLayout());

		// Right header column: requested by in row 0, status in row 1, date entered in row 2,
		// completed in row 3 and claim type in row 4.
		panelRight.setLayout(new GridBagLayout());

		lblRequestedBy.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblRequestedBy.setText("Requested By");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
		panelRight.add(lblRequestedBy, gridBagConstraints1);

		cboRequestedBy.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboRequestedBy.setMinimumSize(new Dimension(200, 20));
		cboRequestedBy.setPreferredSize(new Dimension(200, 20));
		cboRequestedBy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboRequestedByActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 0);
		panelRight.add(cboRequestedBy, gridBagConstraints2);

		lblDateEntered.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDateEntered.setText("Date Entered\n");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.insets = new Insets(21, 5, 0, 0);
		panelRight.add(lblDateEntered, gridBagConstraints3);

		// The date entered is display-only and is filled from the claim in displayDetails.
		ftxDateEntered.setEditable(false);
		ftxDateEntered.setBackground(new Color(255, 255, 204));
		ftxDateEntered.setFocusable(false);
		ftxDateEntered.setMinimumSize(new Dimension(80, 20));
		ftxDateEntered.setPreferredSize(new Dimension(80, 20));
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
		// weighty 1.0 on the date row gives it the spare height in this column.
		gridBagConstraints4.weighty = 1.0;
		gridBagConstraints4.insets = new Insets(21, 5, 0, 0);
		panelRight.add(ftxDateEntered, gridBagConstraints4);

		lblSearchStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSearchStatus.setText("Status");
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 1;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		gridBagConstraints5.insets = new Insets(0, 5, 0, 0);
		panelRight.add(lblSearchStatus, gridBagConstraints5);

		txtStatus.setEditable(false);
		txtStatus.setBackground(new Color(255, 255, 204));
		txtStatus.setFocusable(false);
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints6.insets = new Insets(0, 5, 1, 0);
		panelRight.add(txtStatus, gridBagConstraints6);

		panelType.setBorder(BorderFactory.createTitledBorder("Claim Type"));
		panelType.setLayout(new GridBagLayout());

		// The three type buttons share one ButtonGroup, so only one can be selected at a time.
		groupType.add(buttonValue);
		buttonValue.setText("Value");
		buttonValue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonValueActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.anchor = GridBagConstraints.WEST;
		panelType.add(buttonValue, gridBagConstraints7);

		groupType.add(buttonQuantity);
		buttonQuantity.setText("Quantity");
		buttonQuantity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				buttonQuantityActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.weightx = 1.0;
		panelType.add(buttonQuantity, gridBagConstraints8);

		groupType.add(noClaimButton);
		noClaimButton.setText("None");
		noClaimButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				noClaimButtonActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		panelType.add(noClaimButton, gridBagConstraints9);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 4;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
		panelRight.add(panelType, gridBagConstraints10);

		// Ticking this box writes to every line; see chkBoxCompleteActionPerformed.
		chkBoxComplete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chkBoxCompleteActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 3;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
		gridBagConstraints11.insets = new Insets(21, 5, 0, 0);
		panelRight.add(chkBoxComplete, gridBagConstraints11);

		lblComplete.setText("Completed");
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.anchor = GridBagConstraints.WEST;
		gridBagConstraints12.insets = new Insets(21, 5, 0, 0);
		panelRight.add(lblComplete, gridBagConstraints12);

		lblComplete.getAccessibleContext().setAccessibleName("Complete");
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 1;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.insets = new Insets(5, 0, 0, 5);
		panelHeader.add(panelRight, gridBagConstraints13);

		// Left header column: claim number and location in row 0, supplier search in row 1, name
		// and address across rows 2 and 3, and contact in row 4.
		panelLeft.setLayout(new GridBagLayout());

		lblSupplier.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSupplier.setText("Supplier");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 1;
		gridBagConstraints14.anchor = GridBagConstraints.WEST;
		gridBagConstraints14.insets = new Insets(0, 5, 0, 0);
		panelLeft.add(lblSupplier, gridBagConstraints14);

		lblName.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblName.setText("Name");
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 2;
		gridBagConstraints15.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints15.insets = new Insets(2, 5, 0, 0);
		panelLeft.add(lblName, gridBagConstraints15);

		lblAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblAddress.setText("Address");
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 3;
		gridBagConstraints16.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints16.insets = new Insets(2, 5, 0, 0);
		panelLeft.add(lblAddress, gridBagConstraints16);

		lblContract.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblContract.setText("Contact");
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 4;
		gridBagConstraints17.anchor = GridBagConstraints.WEST;
		gridBagConstraints17.insets = new Insets(2, 5, 0, 0);
		panelLeft.add(lblContract, gridBagConstraints17);

		cboContact.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboContact.setMinimumSize(new Dimension(200, 20));
		cboContact.setPreferredSize(new Dimension(200, 20));
		cboContact.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboContactActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 4;
		gridBagConstraints18.gridwidth = 5;
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.insets = new Insets(2, 5, 0, 0);
		panelLeft.add(cboContact, gridBagConstraints18);

		lblClaimNo.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblClaimNo.setText("Claim No");
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 0;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.insets = new Insets(0, 5, 0, 0);
		panelLeft.add(lblClaimNo, gridBagConstraints19);

		txtClaimNo.setBackground(new Color(255, 255, 204));
		txtClaimNo.setEditable(false);
		txtClaimNo.setFocusable(false);
		txtClaimNo.setMinimumSize(new Dimension(80, 20));
		txtClaimNo.setPreferredSize(new Dimension(80, 20));
		txtClaimNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				txtClaimNoActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 0;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.insets = new Insets(1, 5, 1, 0);
		panelLeft.add(txtClaimNo, gridBagConstraints20);

		lblDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblDepot.setText("Location");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 2;
		gridBagConstraints21.gridy = 0;
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.insets = new Insets(0, 5, 0, 0);
		panelLeft.add(lblDepot, gridBagConstraints21);

		cboDepot.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboDepot.setMinimumSize(new Dimension(60, 20));
		cboDepot.setPreferredSize(new Dimension(120, 20));
		// Both item and action events on the depot combo store the location, each guarded by
		// ignoreLocationChange.
		cboDepot.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				cboDepotItemStateChanged(evt);
			}
		}
		);
		cboDepot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboDepotActionPerformed(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 3;
		gridBagConstraints22.gridy = 0;
		gridBagConstraints22.gridwidth = 3;
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.weightx = 1.0;
		gridBagConstraints22.insets = new Insets(0, 5, 0, 0);
		panelLeft.add(cboDepot, gridBagConstraints22);

		// The supplier search bean reports a chosen supplier as a property change named
		// "Supplier", which the handler checks for.
		beanSupplier.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				beanSupplierPropertyChange(evt);
			}
		}
		);
		GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 1;
		gridBagConstraints23.gridy = 1;
		gridBagConstraints23.gridwidth = 5;
		gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		gridBagConstraints23.insets = new Insets(1, 5, 0, 0);
		panelLeft.add(beanSupplier, gridBagConstraints23);

		beanSuppNameAddress.setFocusable(false);
		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 1;
		gridBagConstraints24.gridy = 2;
		gridBagConstraints24.gridwidth = 5;
		gridBagConstraints24.gridheight = 2;
		gridBagConstraints24.fill = GridBagConstraints.BOTH;
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.weighty = 1.0;
		gridBagConstraints24.insets = new Insets(0, 5, 0, 0);
		panelLeft.add(beanSuppNameAddress, gridBagConstraints24);

		GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 0;
		gridBagConstraints25.gridy = 0;
		gridBagConstraints25.fill = GridBagConstraints.BOTH;
		gridBagConstraints25.weightx = 1.0;
		gridBagConstraints25.insets = new Insets(5, 0, 0, 10);
		panelHeader.add(panelLeft, gridBagConstraints25);

		tbpNotes.setMinimumSize(new Dimension(205, 100));
		tbpNotes.setPreferredSize(new Dimension(205, 100));
		panelNotes.setMinimumSize(new Dimension(200, 40));
		panelNotes.setPreferredSize(new Dimension(200, 110));
		panelNotes.setLayout(new GridBagLayout());

		txtNotes.setPreferredSize(new Dimension(180, 100));
		// Typing marks the notes as changed; the text reaches the claim only on save.
		txtNotes.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				txtNotesKeyTyped(evt);
			}
		}
		);
		srpInstructions.setViewportView(txtNotes);

		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.fill = GridBagConstraints.BOTH;
		gridBagConstraints26.weightx = 1.0;
		gridBagConstraints26.weighty = 1.0;
		gridBagConstraints26.insets = new Insets(2, 2, 2, 2);
		panelNotes.add(srpInstructions, gridBagConstraints26);

		tbpNotes.addTab("Instructions", panelNotes);

		panelInternalNotes.setLayout(new GridBagLayout());

		txtInternalNotes.setPreferredSize(new Dimension(180, 100));
		txtInternalNotes.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent evt) {
				txtInternalNotesKeyTyped(evt);
			}
		}
		);
		srpInternalNotes.setViewportView(txtInternalNotes);

		GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.fill = GridBagConstraints.BOTH;
		gridBagConstraints27.weightx = 1.0;
		gridBagConstraints27.weighty = 1.0;
		gridBagConstraints27.insets = new Insets(2, 2, 2, 2);
		panelInternalNotes.add(srpInternalNotes, gridBagConstraints27);

		tbpNotes.addTab("Internal Notes", panelInternalNotes);

		GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.gridx = 0;
		gridBagConstraints28.gridy = 1;
		gridBagConstraints28.gridwidth = 2;
		gridBagConstraints28.fill = GridBagConstraints.BOTH;
		gridBagConstraints28.insets = new Insets(2, 8, 0, 8);
		panelHeader.add(tbpNotes, gridBagConstraints28);

		GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridx = 0;
		gridBagConstraints29.gridy = 2;
		gridBagConstraints29.fill = GridBagConstraints.BOTH;
		gridBagConstraints29.weightx = 1.0;
		// Spare height is split 0.3 to the header and 0.7 to the lines table.
		gridBagConstraints29.weighty = 0.3;
		gridBagConstraints29.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(panelHeader, gridBagConstraints29);

		panelDetails.setLayout(new GridBagLayout());

		lblTotal.setText("Total");
		lblTotal.setFocusable(false);
		GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.gridx = 0;
		gridBagConstraints30.gridy = 1;
		gridBagConstraints30.anchor = GridBagConstraints.EAST;
		gridBagConstraints30.weightx = 1.0;
		gridBagConstraints30.insets = new Insets(2, 0, 3, 3);
		panelDetails.add(lblTotal, gridBagConstraints30);

		txtTotal.setEditable(false);
		txtTotal.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTotal.setFocusable(false);
		txtTotal.setMaximumSize(new Dimension(120, 20));
		txtTotal.setMinimumSize(new Dimension(120, 20));
		txtTotal.setPreferredSize(new Dimension(120, 20));
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.gridy = 1;
		gridBagConstraints31.anchor = GridBagConstraints.EAST;
		gridBagConstraints31.insets = new Insets(2, 0, 3, 6);
		panelDetails.add(txtTotal, gridBagConstraints31);

		panelItems.setFocusable(false);
		// Placeholder four-column model; updateDetailsTableModel replaces it with the claim's
		// lines during construction.
		panelItems.setModel(new DefaultTableModel(
			new Object [][] {
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
			},
			new String [] {
				"Title 1", "Title 2", "Title 3", "Title 4"
			}
		));
		// addActionListener declares TooManyListenersException; if it is thrown, the stack trace
		// is printed and the table's NEW, EDIT and DELETE commands do not reach this frame.
		try {
			panelItems.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					panelItemsActionPerformed(evt);
				}
			}
			);
		} catch (TooManyListenersException e1) {
			e1.printStackTrace();
		}
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.gridwidth = 2;
		gridBagConstraints32.fill = GridBagConstraints.BOTH;
		gridBagConstraints32.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints32.weightx = 1.0;
		gridBagConstraints32.weighty = 1.0;
		panelDetails.add(panelItems, gridBagConstraints32);

		GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
		gridBagConstraints33.gridx = 0;
		gridBagConstraints33.gridy = 3;
		gridBagConstraints33.fill = GridBagConstraints.BOTH;
		gridBagConstraints33.ipadx = 2;
		gridBagConstraints33.ipady = 2;
		gridBagConstraints33.weightx = 1.0;
		gridBagConstraints33.weighty = 0.7;
		getContentPane().add(panelDetails, gridBagConstraints33);

		GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
		gridBagConstraints34.gridx = 0;
		gridBagConstraints34.gridy = 1;
		gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(jSeparator1, gridBagConstraints34);

		tlbrOptions.setFloatable(false);
		tlbrOptions.setFocusable(false);
		// Icons are loaded from the classpath; Save starts disabled until handleReadyToSave or the
		// mode setup enables it.
		butSave.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
		butSave.setToolTipText("Save");
		butSave.setEnabled(false);
		butSave.setFocusable(false);
		butSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butSaveActionPerformed(evt);
			}
		}
		);
		tlbrOptions.add(butSave);

		butPrint.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		butPrint.setToolTipText("Print");
		butPrint.setFocusable(false);
		butPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butPrintActionPerformed(evt);
			}
		}
		);
		tlbrOptions.add(butPrint);

		butPreview.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		butPreview.setToolTipText("Print Preview");
		butPreview.setFocusable(false);
		butPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butPreviewActionPerformed(evt);
			}
		}
		);
		tlbrOptions.add(butPreview);

		butEmail.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		butEmail.setToolTipText("E-mail");
		butEmail.setFocusable(false);
		butEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butEmailActionPerformed(evt);
			}
		}
		);
		tlbrOptions.add(butEmail);

		butCreateCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		butCreateCSV.setToolTipText("Create CSV");
		butCreateCSV.setFocusable(false);
		butCreateCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butCreateCSVActionPerformed(evt);
			}
		}
		);
		tlbrOptions.add(butCreateCSV);

		GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
		gridBagConstraints35.gridx = 0;
		gridBagConstraints35.gridy = 0;
		gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints35.anchor = GridBagConstraints.NORTH;
		gridBagConstraints35.weightx = 1.0;
		getContentPane().add(tlbrOptions, gridBagConstraints35);

		pnlStatusBar1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		pnlStatusBar1.setFocusable(false);
		pnlStatusBar1.setLayout(new GridBagLayout());

		jpbPercentSaved1.setFocusable(false);
		GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
		gridBagConstraints36.gridx = 2;
		gridBagConstraints36.gridy = 0;
		gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
		// Status bar width is split 0.1 to the progress bar and 0.9 to the text field.
		gridBagConstraints36.weightx = 0.1;
		gridBagConstraints36.weighty = 1.0;
		gridBagConstraints36.insets = new Insets(1, 1, 1, 1);
		pnlStatusBar1.add(jpbPercentSaved1, gridBagConstraints36);

		jTextField2.setBackground(new Color(204, 204, 204));
		jTextField2.setFont(new Font("Dialog", Font.PLAIN, 11));
		jTextField2.setFocusable(false);
		jTextField2.setMinimumSize(new Dimension(63, 15));
		jTextField2.setPreferredSize(new Dimension(80, 15));
		GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
		gridBagConstraints37.gridx = 1;
		gridBagConstraints37.gridy = 0;
		gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints37.weightx = 0.9;
		gridBagConstraints37.weighty = 1.0;
		gridBagConstraints37.insets = new Insets(1, 1, 1, 1);
		pnlStatusBar1.add(jTextField2, gridBagConstraints37);

		GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
		gridBagConstraints38.gridx = 0;
		gridBagConstraints38.gridy = 4;
		gridBagConstraints38.fill = GridBagConstraints.BOTH;
		gridBagConstraints38.weightx = 1.0;
		gridBagConstraints38.weighty = 0.1;
		getContentPane().add(pnlStatusBar1, gridBagConstraints38);

		jMenuBar1.setFocusable(false);
		mnuFile.setText("File");
		mnuFile.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuSave.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuSave.setText("Save");
		// The Save and Save & Exit menu items start disabled, like the Save button.
		mnuSave.setEnabled(false);
		mnuSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuSaveActionPerformed(evt);
			}
		}
		);
		mnuFile.add(mnuSave);

		mnuSaveAndExit.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuSaveAndExit.setText("Save & Exit");
		mnuSaveAndExit.setEnabled(false);
		mnuSaveAndExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuSaveAndExitActionPerformed(evt);
			}
		}
		);
		mnuFile.add(mnuSaveAndExit);

		mnuFile.add(jSeparator2);

		mnuExit.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuExit.setText("Exit");
		mnuExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuExitActionPerformed(evt);
			}
		}
		);
		mnuFile.add(mnuExit);

		jMenuBar1.add(mnuFile);

		// The Status menu changes the claim's status in memory only; the change is stored with the
		// next save.
		mnuStatus.setMnemonic('S');
		mnuStatus.setText("Status");
		mnuStatus.setFocusable(false);
		mnuStatus.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		mnuCancel.setMnemonic('A');
		mnuCancel.setText("Cancel");
		mnuCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuCancelActionPerformed(evt);
			}
		}
		);
		mnuStatus.add(mnuCancel);

		mnuUnCancel.setText("UnCancel");
		mnuUnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuUnCancelActionPerformed(evt);
			}
		}
		);
		mnuStatus.add(mnuUnCancel);

		jMenuBar1.add(mnuStatus);

		setJMenuBar(jMenuBar1);

		pack();
	}//GEN-END:initComponents

	private void buttonQuantityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonQuantityActionPerformed
		// The isSelected check writes the type only for the button that ended up selected;
		// Quantity stores the code 2.
		if(buttonQuantity.isSelected())
			thisCreditClaim.getClaim().setClaimType(2);
	}//GEN-LAST:event_buttonQuantityActionPerformed

	private void buttonValueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_buttonValueActionPerformed
		// Value stores the code 1, written only while this button is selected.
		if(buttonValue.isSelected())
			thisCreditClaim.getClaim().setClaimType(1);
	}//GEN-LAST:event_buttonValueActionPerformed

	private void panelItemsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_panelItemsActionPerformed
		
		// panelItems reports its buttons as NEW, EDIT or DELETE commands; any other command is
		// ignored.
		if (evt.getActionCommand().equals( "NEW" ))
			handleNewDetail();
			
		if (evt.getActionCommand().equals( "EDIT" ))
			handleEditDetail();
			
		if (evt.getActionCommand().equals( "DELETE" ))
			handleDeleteDetail();
	}//GEN-LAST:event_panelItemsActionPerformed

	private void cboContactActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboContactActionPerformed
		thisSupplierContactCBM.getSelectedItem();
		 // The chosen contact is kept on the process; emailReport later reads its e-mail address
		 // as the default recipient.
		 thisCreditClaim.setSupplierContact((SupplierContact) thisSupplierContactCBM.getSelectedItem());
	}//GEN-LAST:event_cboContactActionPerformed

	private void formVetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {//GEN-FIRST:event_formVetoableChange
		// Only a change of the closed property to true is checked; when handleDirty returns false
		// the veto keeps the frame open.
		if (evt.getPropertyName().equals("closed") && ((Boolean)evt.getNewValue()).booleanValue()
			&& ! handleDirty())
			throw new PropertyVetoException("User cancel", evt);
	}//GEN-LAST:event_formVetoableChange

	private void txtInternalNotesKeyTyped(KeyEvent evt) {//GEN-FIRST:event_txtInternalNotesKeyTyped
		// Keys count only while the area is editable.
		if(txtInternalNotes.isEditable())
			noteschanged = true;
	}//GEN-LAST:event_txtInternalNotesKeyTyped

	private void txtNotesKeyTyped(KeyEvent evt) {//GEN-FIRST:event_txtNotesKeyTyped
		if(txtNotes.isEditable())
			noteschanged = true;
	}//GEN-LAST:event_txtNotesKeyTyped

	private void txtClaimNoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtClaimNoActionPerformed
	}//GEN-LAST:event_txtClaimNoActionPerformed

	private void beanSupplierPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_beanSupplierPropertyChange
		// Only the Supplier property is handled: its code is stored on the claim and the contact
		// list is rebuilt for it.
		if ( evt.getPropertyName().equals("Supplier") )
		{
			mobjSupplier = beanSupplier.getSupplier();
			thisCreditClaim.getClaim().setSupplier(mobjSupplier.getCode());
			displaySupplier();
		}
	}//GEN-LAST:event_beanSupplierPropertyChange

	private void butCreateCSVActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butCreateCSVActionPerformed
		csvReport();
	}//GEN-LAST:event_butCreateCSVActionPerformed

	private void butEmailActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butEmailActionPerformed
		emailReport();
	}//GEN-LAST:event_butEmailActionPerformed

	private void butPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butPreviewActionPerformed
		previewReport();
	}//GEN-LAST:event_butPreviewActionPerformed

	private void butPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butPrintActionPerformed
		printReport();
	}//GEN-LAST:event_butPrintActionPerformed

	private void cboRequestedByActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboRequestedByActionPerformed
		// Writes only selections the user makes; the shadow value is a Number narrowed to short.
		if(!programInControl)
			thisCreditClaim.getClaim().setEnteredBy( ((Number) thisRequestedByCBM.getSelectedShadow()).shortValue() );
	}//GEN-LAST:event_cboRequestedByActionPerformed

	private void cboDepotActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboDepotActionPerformed
		// The selected depot's code is narrowed to short and stored as the claim's location.
		if(ignoreLocationChange)
			return;
		Integer i = new Integer(((Depot)thisLocationCBM.getSelectedShadow()).getCod());
		thisCreditClaim.getClaim().setLocation(i.shortValue());
	}//GEN-LAST:event_cboDepotActionPerformed

	private void mnuExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuExitActionPerformed
		handleExit();
	}//GEN-LAST:event_mnuExitActionPerformed

	private void mnuSaveAndExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSaveAndExitActionPerformed
		handleSaveAndExit();
	}//GEN-LAST:event_mnuSaveAndExitActionPerformed

	private void mnuSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSaveActionPerformed
		handleSave();
	}//GEN-LAST:event_mnuSaveActionPerformed

	private void butSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_butSaveActionPerformed
		handleSave();
	}//GEN-LAST:event_butSaveActionPerformed

	private void cboDepotItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboDepotItemStateChanged
		// Mirrors cboDepotActionPerformed, so whichever event arrives stores the location.
		if(ignoreLocationChange)
			return;
		Integer i = new Integer(((Depot)thisLocationCBM.getSelectedShadow()).getCod());
		thisCreditClaim.getClaim().setLocation(i.shortValue());
	}//GEN-LAST:event_cboDepotItemStateChanged

	private void noClaimButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noClaimButtonActionPerformed
		// None stores the code 0; the button is visible only for a return to supplier.
		if(noClaimButton.isSelected())
			thisCreditClaim.getClaim().setClaimType(0);
	}//GEN-LAST:event_noClaimButtonActionPerformed

	private void mnuCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCancelActionPerformed
		// After confirmation the claim is set to cancelled and the line buttons are hidden;
		// nothing is stored until the next save.
		if(Helper.msgBoxOKCancel(this, "Are you sure you want to Cancel this credit claim", "Cancel Credit Claim"))
			handleSettingStatus(CcStatus.CANCELLED_STATUS.getNsuk());
	}//GEN-LAST:event_mnuCancelActionPerformed

	private void mnuUnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuUnCancelActionPerformed
		// Un-cancelling sets the requisition status and shows the line buttons again.
		if(Helper.msgBoxOKCancel(this, "Are you sure you want to Un Cancel this credit claim", "Un Cancel Credit Claim"))
			handleSettingStatus(CcStatus.REQUISITION_STATUS.getNsuk());
	}//GEN-LAST:event_mnuUnCancelActionPerformed

	private void chkBoxCompleteActionPerformed(ActionEvent evt) { //GEN-FIRST:event_chkBoxCompleteActionPerformed
		boolean cleared;
		// Ticking sets every line complete; clearing the box leaves each line's flag unchanged,
		// because the loop writes only when cleared is true.
		if (chkBoxComplete.isSelected())
			cleared = true;
		else 
			cleared = false;

		java.util.Iterator cci = thisCreditClaim.getClaim().getDetails().iterator();
		while ( cci.hasNext() )
		{
			CcDetail ccd = (CcDetail)cci.next();

			if (cleared)
				ccd.setComplete( cleared );
		} 
		// Only the toolbar Save is enabled here, not the menu items; the table is repainted to
		// show the new flags.
		butSave.setEnabled(true);
		panelItems.repaint();
	}//GEN-LAST:event_chkBoxCompleteActionPerformed 

	private void initMouseClicked()
	{
		// Left clicks in the lines table refresh the Completed box through
		// tblCreditClaimDetailsMouseClicked.
		panelItems.getTable().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblCreditClaimDetailsMouseClicked(evt);
			}
		});
	}

	
	private void tblCreditClaimDetailsMouseClicked(MouseEvent evt)
	{
		// A left click derives the box again from the lines; isComplete also updates the claim's
		// completed flag and may enable Save.
		if(evt.getButton() == MouseEvent.BUTTON1)
			chkBoxComplete.setSelected(isComplete());
		panelRight.repaint();
	}

	private void handleSettingStatus(short status)
	{
		// The status changes in memory, and the status text and line buttons follow it.
		thisCreditClaim.getClaim().setStatus(status);
		txtStatus.setText(CcStatus.getDescription(new Short(thisCreditClaim.getClaim().getStatus())));
		setPanelItems();
	}
	
	
	private void setPanelItems()
	{
		// A cancelled claim hides New, Edit and Delete; any other status shows them.
		if(thisCreditClaim.getClaim().getStatus() == CcStatus.CANCELLED_STATUS.getNsuk())
		{
			setPanelItemsButtonStatus(false);
		}
		else
			setPanelItemsButtonStatus(true);
	}

	
	private void setPanelItemsButtonStatus(boolean status)
	{
		// The three line buttons are shown or hidden together.
		panelItems.setNewVisible(status);
		panelItems.setEditVisible(status);
		panelItems.setDeleteVisible(status);
	}

	
	private void handleNewDetail()
	{
		// The process creates the new line, the dialog edits it, and this frame, as its observer,
		// refreshes the table when the dialog announces. mobjSupplier must be set, which holds
		// once displayDetails or displaySupplier has made the table editable.
		CcDetail ccd = thisCreditClaim.newDetail();
		dlgCreditClaimItem cci = new dlgCreditClaimItem(ccd, mobjSupplier.getCode(), thisCreditClaim.isReturnToSupplier());
		cci.getEditorLink().addObserver(this);
		cci.showMe(true);
	}

	
	private final void handleEditDetail()
	{
		int li_SelectedRow = panelItems.getSelectedRow();
		
		// -1 means no row is selected, so nothing opens.
		if ( li_SelectedRow != -1 )
		{ 
			CcDetail ccd = (CcDetail) thisCcDetailsTM.getBean( li_SelectedRow );
			dlgCreditClaimItem cci = new dlgCreditClaimItem(ccd, mobjSupplier.getCode(), thisCreditClaim.isReturnToSupplier());
			cci.getEditorLink().addObserver(this);
			cci.showMe(true);
		}
	}

	
	private void handleDeleteDetail()
	{
		int li_SelectedRow = panelItems.getSelectedRow();
		
		if ( li_SelectedRow != -1 )
		{
			// The line is removed only on YES; NO or closing the dialog leaves it in place.
			int answer = JOptionPane.showConfirmDialog(this, "Are you sure you delete this item?", "Delete Item?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if(answer == JOptionPane.YES_OPTION)
			{
				CcDetail ccd = (CcDetail) thisCcDetailsTM.getBean( li_SelectedRow );
				// The detail is flagged deleted as it leaves the claim's list, and the claim still
				// deletes it on save. The table and total are refreshed afterward.
				thisCreditClaim.getClaim().removeDetail(ccd);
				updateDetailsTableModel();
			}
		}
	}

	/**
	 * Called by the item dialogs this frame observes; the table, total and Save state are rebuilt
	 * from the process.
	 */
	public void update(Observable o, Object arg)
	{
		updateDetailsTableModel();
		// a line entered or changed through the item dialog may change whether the claim is
		// complete (a new claim opened with no lines counts as complete)
		chkBoxComplete.setSelected(isComplete());
	}

	public void setSupplier(Supplier supp)
	{
		// Shows the given supplier and locks the search bean so the supplier cannot be changed
		// here.
		beanSupplier.setSupplier(supp);
		beanSuppNameAddress.setObject(supp);
		beanSupplier.setEditable(false);
	}
	
	public boolean isComplete()
	{
		// Starts true, so a claim with no lines counts as complete; any incomplete line makes it
		// false. Example: lines complete, complete and incomplete give false.
		boolean completed = true;
		java.util.Iterator cci = thisCreditClaim.getClaim().getDetails().iterator();
		while (cci.hasNext())
		{
			CcDetail ccd = (CcDetail) cci.next();
			if(!ccd.isComplete())
				completed = false;
		}
		// When the result differs from the claim's stored flag, Save is enabled; the flag is then
		// overwritten with the result, so this call changes the claim as well as reading it.
		if(thisCreditClaim.getClaim().isCompleted() != completed)
			butSave.setEnabled(true);
		thisCreditClaim.getClaim().setCompleted(completed);
		return completed;
	}
	
}
