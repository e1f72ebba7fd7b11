/*
 * Shows one purchase order in an internal frame where the user edits its header, supplier, notes
 * and lines, changes its status, and prints, e-mails or exports it. The constructor fills the
 * combos, copies the order into the widgets through displayDetails and marks the screen clean.
 * After that, listeners write each edit straight into the order and call setDirty, which lets
 * setDirtyDependentItems switch the save, output and status controls. handleSave,
 * handleSaveAndExit, handleDirty and handleStatusChange all save through basicSave, which runs in
 * one database transaction. programInControl is raised while code fills widgets, and Obs tells
 * observers when a save-and-exit finishes.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.PoStatus;
import ie.galrirel.PurchaseOrder.ProcessOrderSent;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrder.rptPurchaseOrder;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.commonUI.DirtyChecker;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Icons;
import ie.galrirel.common.Loader;
import ie.galrirel.common.TableSorter;
import ie.galrirel.prices.wizard.ProductTypeSessionExtension;
import ie.galrirel.prices.wizard.ui.PriceChangesWizardIFrame;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.imaging.ui.POImageFilter;
import ie.torletec.util.ForceFocus;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class ifrmOrder extends DCSInternalFrame implements Dirtyable
{
	/**
	 * Used only to log each order-number lookup made while a typed order number is checked.
	 */
	private static final Logger logger = Logger.getLogger( ifrmOrder.class ) ;

    /**
     * Joined with "|" and the order number, this prefix forms the key that newIFrame passes to
     * reuseFrame and getStringKey returns, so both must build the string the same way;
     * Class.toString gives "class " followed by the full class name.
     */
    private static String PAGENAME = ifrmOrder.class.toString();
    /**
     * Location choices whose shadow values are Depot objects: displayDetails selects by a Depot,
     * and cboLocationActionPerformed casts the selected shadow back to Depot.
     */
    private DCSComboBoxModel thisLocationCBM;
    /**
     * Operator choices whose shadow values are numbers: cboOrderedByActionPerformed reads the
     * selected shadow as a Number and narrows it to a short for the head.
     */
    private DCSComboBoxModel thisOrderedByCBM;
    /**
     * Replaced whenever the supplier changes: displaySupplier loads the supplier's contacts into
     * it, and supplierChanged swaps in an empty model when no supplier is chosen;
     * cboContactActionPerformed reads the chosen SupplierContact from it.
     */
    private ComboBoxModel thisCustomerContactCBM;
    /**
     * The order being edited. displayDetails reads every widget's value from it and each edit
     * handler writes into its head or lines; it is assigned only in the constructor.
     */
    private PurchaseOrder thisPurchaseOrder = null;
    /**
     * Rebuilt on every updatePoDetailTableModel call around the order's own detail model. Each
     * row's column-0 shadow value is its PoDetail, which is how the edit, delete, find, price and
     * stock actions reach a line.
     */
    private TableSorter thisPoDetailsTM = null;
    /**
     * The supplier currently on the order, set from the head in displayDetails and from the search
     * bean in supplierChanged; it is handed to the line dialogs and receives the agreed rate in
     * handleChangedAgreedRate.
     */
    Supplier mobjSupplier = null;
    /**
     * Report built lazily by isReadyToReport and reused by print, preview, e-mail and CSV;
     * handleSave sets it back to null so the next output is generated again from the saved order.
     */
    private rptPurchaseOrder rpt = null;
    
    /**
     * Handed out by getEditorLink; handleSaveAndExit announces on it after saving, just before the
     * frame is disposed.
     */
    private Obs ob = new Obs();
    
    /**
     * Raised whenever the agreed-rate field loses focus and cleared by handleChangedAgreedRate
     * once the supplier record has been saved, so a failed save leaves it set for the next
     * attempt.
     */
    private boolean agreedRateChanged = false;
    /**
     * True while fillCombos or displayDetails sets widget values, so cboOrderedByActionPerformed
     * ignores the selection events those calls raise instead of writing them back into the head.
     */
    private boolean programInControl = false;
    /**
     * Cleared by noMoreAlterations and never set again in this class; while false, handleEditItem
     * opens the line dialog in view-only mode.
     */
    private boolean alterationsallowed = true;
    
    /**
     * Starts true so that the constructor's closing setDirty(false) is a real change and refreshes
     * the dependent buttons and menus; setDirty does nothing when the value is unchanged.
     */
    private boolean dirty = true;
    
    /**
     * Constructor - passing a new PO for it to display
     * @param po
     */
    private ifrmOrder( PurchaseOrder po)
    {
		// Each time the frame is activated, focus is pushed to the supplier search bean through
		// ForceFocus.
		this.addInternalFrameListener( new InternalFrameAdapter()
		{
		    public void internalFrameActivated( InternalFrameEvent e )
		    {
		        new ForceFocus( beanSupplier );
		    }
		} );

        initComponents();
        
        jButton1.setIcon(Icons.PRICES_SMALL);
        
        beanSuppNameAddress.setAttached(beanSupplier);
        
        thisPurchaseOrder = po;
        // Vetoable mode lets supplierChanged, through the vetoable listener added in
        // initComponents, reject a suspended supplier by throwing PropertyVetoException.
        beanSupplier.setVetoable(true);
        
        fillCombos();
        // Loading lines from a file stays off until supplierChanged records a supplier different
        // from the head's, which is the only place that enables it.
        btnSpreadSheet.setEnabled(false);
        displayDetails();

        // Registers the frame with a DirtyChecker built with an empty list; it must run after
        // displayDetails has filled the widgets and before the final setDirty(false).
        new DirtyChecker(this, new ArrayList()).dirtyChecking(this);
        setDirty(false);
        pack();        
    }
    
    /**
     * Marks the screen clean from outside; unlike setDirty it refreshes the dependent buttons and
     * menus even when the flag was already false. Neither clean nor dirty is called within this
     * class.
     */
    public void clean(){
    	dirty  = false ;
    	setDirtyDependentItems() ;
    }
    
    
    /**
     * Counterpart of clean: sets the flag and refreshes the controls unconditionally, so save
     * becomes available and printing, preview, e-mail and CSV are switched off.
     */
    public void dirty(){
    	dirty  = true ;
    	setDirtyDependentItems() ;
    }
    
    
    
    /*************************************************************/
	/** Action connected to creating a new Purchase Order */
    /*************************************************************/
    public class NewAction extends AbstractAction
    {
        /**
         * Builds the File menu's New entry with its icon, Ctrl+N accelerator and N mnemonic;
         * initComponents adds it as the first item of that menu.
         */
        public NewAction()
        {
            putValue( NAME, "New" );
            putValue( SMALL_ICON, Icons.NEW_SMALL );
            putValue( ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK ) );
            putValue( MNEMONIC_KEY, KeyEvent.VK_N );
        }

        /**
         * Disposes this frame before Loader opens a frame for a fresh PurchaseOrder, so the new
         * order does not share the screen with the old one.
         */
        public void actionPerformed( ActionEvent event )
        {
            dispose();
            // open a fresh purchase order
            Loader.load( ifrmOrder.class, PurchaseOrder.class );
        }
    }

    /**
     * This is the static factory method. We cannot allow iFrames to be spawned without checking that they are not already loaded
     * @param po PurchaseOrder to display
     * @return
     */
    public static ifrmOrder newIFrame( PurchaseOrder po)
    {
        // Looks for an open frame keyed by the class prefix and this order's number. When one
        // exists it is returned and the po passed in is not displayed; otherwise a new frame is
        // built around po. The key built here must match getStringKey.
        ifrmOrder ifrm = (ifrmOrder)reuseFrame(PAGENAME + "|" + po.getHead().getOrderNo() );
        if(ifrm == null)
        {
            return new ifrmOrder(po);
        }
        else
        {
            return ifrm;
        }
    }

    public String getStringKey()
    {
        // Reads the order number at call time, so the key follows the head; for a new order with a
        // typed number it changes once ftxOrderNoPropertyChange stores that number.
        return PAGENAME + "|" + thisPurchaseOrder.getHead().getOrderNo();
    }

    /**
     * This method returns the text to be the menu name.
     * @return
     */
    public String getMenuName()
    {
       // Persistence is checked on the whole order, so an unsaved order is labelled NEW whatever
       // number has been typed into it.
       if(thisPurchaseOrder.isPersistent())
           return "Purchase Order <" + thisPurchaseOrder.getHead().getOrderNo() + ">";
       else
           return "Purchase Order <NEW>";
    }
    
    
	/****************************************************************************************/
	// Observable Implementation

	public Observable getEditorLink(){
		// Observers registered on this object are told when handleSaveAndExit has saved the order
		// and is about to close the frame.
		return ob ;
	}
	
	/**
	 * Observable whose only addition is announce; Observable.notifyObservers does nothing unless
	 * the changed flag is set, so announce sets it first, and notifying clears it again.
	 */
	public class Obs extends Observable{
		public void announce(){
			setChanged();
			notifyObservers();
		}
	}
	/****************************************************************************************/
	
    
    
    
    
    private void fillCombos()
    {
        // Raised while the models are installed so the ordered-by combo listener ignores the
        // selections made here; cboLocationActionPerformed does not check this flag.
        programInControl = true;
        thisLocationCBM = Depot.getCBM();
        cboLocation.setModel(thisLocationCBM);
        thisOrderedByCBM = Operator.getCBMpk();
        cboOrderedBy.setModel(thisOrderedByCBM);
        // New order?
        if(!thisPurchaseOrder.getHead().isPersistent())
        {
			// A new order defaults its ordered-by operator to the logged-in operator in three
			// places: the combo selection, the read-only text copy, and the head, which is what
			// basicSave persists.
			thisOrderedByCBM.setSelectedViaShadow(new Integer(SystemInfo.OPERATOR_LOGGED_IN));
        	txtOrderedBy.setText((String)cboOrderedBy.getSelectedItem());
			thisPurchaseOrder.getHead().setOrderedBy((short)SystemInfo.OPERATOR_LOGGED_IN);
        }
        programInControl = false;
    }

    /*
     * Do the GUI part of displaying the PO
     */
    private void displayDetails()
    {
		Supplier supp = null;

		// Runs before the fill so the save, output and status controls match the current dirty
		// flag at once; setDirty calls made afterwards by the constructor or handleSave can
		// refresh them again.
		setDirtyDependentItems();

        // Raised for the rest of the fill so the ordered-by combo listener does not write the
        // selections below back into the head; it is lowered at the end of the method.
        programInControl = true;

        PoHead poh = thisPurchaseOrder.getHead();
        ftxOrderNo.setText(Integer.toString(poh.getOrderNo()));
        ftxManualRef.setText(poh.getManualRef());

        // A null or empty supplier code means no supplier has been chosen yet, and the New line
        // button stays disabled and out of the focus cycle. Otherwise the supplier is looked up,
        // shown in the search bean, and displaySupplier fills the contact list and currency.
        if (poh.getSupplier() != null && !poh.getSupplier().equals(""))
        {
			supp = Supplier.findbyPK(poh.getSupplier());
			// If the bean reports this as a Supplier change, supplierChanged finds the same code
			// already on the head and leaves the order untouched, so opening an existing order
			// does not mark it dirty.
			beanSupplier.setSupplier(supp);
			btnNew.setEnabled(true);
			btnNew.setFocusable(true);
			mobjSupplier = supp;
			displaySupplier();
        }
		else
		{
			btnNew.setEnabled(false);
			btnNew.setFocusable(false);
		}        

        // Saved orders show their stored invoiced and received flags, ordered-by operator,
        // authoriser and location, and their order number becomes read-only and unfocusable.
        if (thisPurchaseOrder.getHead().isPersistent())
        {
			cbxInvoiced.setSelected(thisPurchaseOrder.getHead().isCompletelyInvd());
			cbxReceived.setSelected(thisPurchaseOrder.getHead().isCompletelyRcvd());
			ftxOrderNo.setEditable(false);
			ftxOrderNo.setFocusable(false);
			thisOrderedByCBM.setSelectedViaShadow(new Short(poh.getOrderedBy()));
			txtOrderedBy.setText((String)thisOrderedByCBM.getSelectedItem());
			if(!(poh.isnullAuthorisedBy()))
			{
				String name = null;
				try
				{
				    name = Operator.findbyPK(poh.getAuthorisedBy()).getUsername();
				}
				catch (JDataNotFoundException notFound)
				{
				    // Don't show to user, so return what we can...
				    name = new Short(poh.getAuthorisedBy()).toString();
				}
				// Shows the operator's username, or the numeric code when the lookup failed; for
				// example code 12 with no operator row is shown as "12".
				txtAuthorisedBy.setText(name);
			}
			// The head stores the location as a short code; it is boxed to look up the Depot,
			// which is selected in the combo and copied into the read-only text field that
			// noMoreAlterations shows.
			Depot myDepot = Depot.findbyPK(new Short(poh.getLocation()));
			thisLocationCBM.setSelectedViaShadow(myDepot);
			txtLocation.setText((String)thisLocationCBM.getSelectedItem());
        }
        else
        {
        	// A new order defaults to the logged-in operator and current depot. With manual PO
        	// numbers configured, the order number becomes editable and focused, matching
        	// readyToSave's rule that a number of 0 blocks saving; otherwise it stays read-only
        	// and focus goes to the supplier search.
        	thisOrderedByCBM.setSelectedViaShadow(new Short(SystemInfo.getOperator().getCod()));
        	txtAuthorisedBy.setText("");
        	thisLocationCBM.setSelectedViaShadow(SystemInfo.getDepot());
        	if (SystemConfiguration.usingManualPONumbers())
        	{
        		ftxOrderNo.setEditable(true);
        		ftxOrderNo.requestFocus();
        	}
        	else
        	{
        		ftxOrderNo.setEditable(false);
        		beanSupplier.requestFocus();
        	}
        }
        
        txtStatus.setText(PoStatus.getDescription(new Short(poh.getStatus())));

	    txtNotes.setText(poh.getNoteText());
	    txtInternalNotes.setText(thisPurchaseOrder.getHead().getInternalNoteText());

        // Disabled after displaySupplier has run, so a freshly displayed order starts with the
        // rate edit button off; supplierChanged's call to displaySupplier or the rate field's
        // focus loss turn it back on.
        butEditAgreedRate.setEnabled(false);
        // If the pickers report these values as Date changes, the requested and promised handlers
        // write the same dates back to the head and mark the screen dirty, which is why the
        // constructor and handleSave clear the dirty flag after displaying.
        bdpDateRequested.setDate(thisPurchaseOrder.getHead().getDateRequired());
        bdpDatePromised.setDate(thisPurchaseOrder.getHead().getDatePromised());
        bdpDateEntered.setDate(thisPurchaseOrder.getHead().getDateEntered());

        // With this option the entered and promised dates and their labels are hidden; only the
        // requested date stays on screen.
        if(SystemConfiguration.hideDatesOnPurchaseOrder())
        {
        	bdpDateEntered.setVisible(false);
        	lblDateEntered.setVisible(false);
        	bdpDatePromised.setVisible(false);
        	lblPromised.setVisible(false);
        }

	 	// Rebuilds the lines table and totals, then applies the new-or-edit visibility rules,
	 	// which call noMoreAlterations when the stored status no longer allows changes.
	 	updatePoDetailTableModel();
	 	handleNewOrEditModeControls();
        programInControl = false;
    }

    /**
     * New or Edit mode specific presentation control
     *
     */
    private void handleNewOrEditModeControls()
    {
		//EDIT mode
		if (thisPurchaseOrder.isPersistent())
		{			
		    // Edit mode shows the ordered-by operator as read-only text and the location as a
		    // combo; the location text field hidden here is only shown later by noMoreAlterations.
		    txtOrderedBy.setVisible(true);
			cboOrderedBy.setVisible(false);
			txtLocation.setVisible(false);
			cboLocation.setVisible(true);
			short status = thisPurchaseOrder.getHead().getStatus();
			// An order whose status PoStatus rejects as alterable is locked here, which also swaps
			// the location combo for its read-only text copy.
			if(!PoStatus.isPOAlterable(status))
				noMoreAlterations();
			// The invoiced and received checkboxes appear only for saved orders, matching
			// basicSave, which copies them to the head only when the head is persistent.
			cbxReceived.setVisible(true);
			cbxInvoiced.setVisible(true);
		}
		else
		{
			// A new order hides those checkboxes and lets the user pick the ordering operator from
			// the combo instead of the read-only text.
			cbxReceived.setVisible(false);
			cbxInvoiced.setVisible(false);			
			txtOrderedBy.setVisible(false);
			cboOrderedBy.setVisible(true);
			txtLocation.setVisible(false);
			cboLocation.setVisible(true);
		}		    
    }


    private void displaySupplier()
    {
    		// Loads the supplier's contacts and preselects the order's contact before the model is
    		// installed, so the combo opens on the stored contact. Currency and agreed rate are
    		// only shown for a supplier that is already persistent.
    		thisCustomerContactCBM = mobjSupplier.comboContacts();
			thisCustomerContactCBM.setSelectedItem(thisPurchaseOrder.getSupplierContact());
			cboContact.setModel(thisCustomerContactCBM);
			butEditAgreedRate.setEnabled(false);

    		if (mobjSupplier.isPersistent())
    		{
    			ForeignExchange fx = ForeignExchange.findbyPK(thisPurchaseOrder.getHead().getCurrency());
    			txtCurrency.setText(fx.getDescription());
    			ftxAgreedRate.setValue(thisPurchaseOrder.getHead().getAgreedRateNull());
    			// The agreed rate is editable only when the order's currency code differs from the
    			// base currency's; an order in the base currency keeps the button disabled.
    			if (!thisPurchaseOrder.getHead().getCurrency().equals(Money.getBaseCurrency().getCod()))
    				butEditAgreedRate.setEnabled(true);
    		}    	
			// Once a supplier is shown, new lines can be added and the New button joins the focus
			// cycle.
			btnNew.setEnabled(true);
			btnNew.setFocusable(true);
    }
    
    
    private void updatePoDetailTableModel()
    {
		    // A new TableSorter wraps the order's detail model on every call, so a sort chosen
		    // earlier by clicking a header is not carried over; with the BDE sorting option on,
		    // the first column is sorted again each time.
		    thisPoDetailsTM = new TableSorter(thisPurchaseOrder.getPoDetailTableModel ());
		    if(SystemConfiguration.isBDESorting())
		        thisPoDetailsTM.sortByColumn(0,false);
		    thisPoDetailsTM.addMouseListenerToHeaderInTable(tblDetailLines);
		    tblDetailLines.setModel(thisPoDetailsTM);
		    TableColumn column = null;
		    CellAlignment rend = new CellAlignment();
		    tblDetailLines.setDefaultRenderer(BigDecimal.class, rend);
			    Helper.fixTable(tblDetailLines, "BD=80");
		    // With no rows Edit and Delete are switched off; nothing here switches them on again,
		    // only a single click on a row in tblDetailLinesMouseClicked.
		    if(tblDetailLines.getRowCount() <= 0)
		    {
		      btnEdit.setEnabled(false);
		      btnDelete.setEnabled(false);
		    }

		    // An empty table is taken out of the focus cycle so tabbing skips it.
		    tblDetailLines.setFocusable(tblDetailLines.getRowCount()>0);

		    // Totals are summed over the order's line list, not the table rows, skipping lines
		    // still in creation or marked deleted. Each line adds the foreign values of its unit
		    // cost times quantity ordered for net, VAT and gross: a line of 3 at 10.00 net, 2.30
		    // VAT and 12.30 gross adds 30.00, 6.90 and 36.90.
		    List podList = thisPurchaseOrder.getPoDetails();
		    BigDecimal goods = new BigDecimal(0);
		    BigDecimal vat = new BigDecimal(0);
		    BigDecimal total = new BigDecimal(0);
		    Iterator it = podList.iterator();
		    while(it.hasNext())
		    {
		        PoDetail pod = (PoDetail)it.next();
		        if (!pod.isInCreation() && !pod.isDeleted())
		        {
					goods = goods.add(pod.getExpectedUnitCost().getForeignValue().multiply(pod.getQtyOrdered()));
					vat = vat.add(pod.getExpectedUnitCost().getForeignVatValue().multiply(pod.getQtyOrdered()));
					total = total.add(pod.getExpectedUnitCost().getForeignValueIncVat().multiply(pod.getQtyOrdered()));
				}
		    }
		    // The sums are rounded half-up to four places before display, so 36.90 becomes 36.9000
		    // and 1.23456 becomes 1.2346; the fields' own format decides how many places appear.
		    ftxGoods.setValue(goods.setScale(4, BigDecimal.ROUND_HALF_UP));
		    ftxVat.setValue(vat.setScale(4, BigDecimal.ROUND_HALF_UP));
		    ftxTotal.setValue(total.setScale(4, BigDecimal.ROUND_HALF_UP));
    }
    
    

    private boolean readyToSave()
    {
		String error = null;

        // The checks run in turn and each failure overwrites the message, so when several fail
        // only the last one's message is shown; a new order with no supplier and no lines shows
        // the lines message while focus is requested on the supplier search.
        if(beanSupplier.getSupplier() == null)
        {
		    beanSupplier.requestFocus();
            error = "You must select a Supplier for a Purchase Order";
        }
        // Counts the sorter's rows, so the check follows the table as last rebuilt by
        // updatePoDetailTableModel.
        if(thisPoDetailsTM.getRowCount() <= 0)
        {
            error = "You must add lines to this Purchase Order";
        }
        
        /* An order number is mandatory when the system configuration
         * states that we are using manual PO numbers 
         */
        if (SystemConfiguration.usingManualPONumbers())
        {        	
        	// An order number of 0 is taken to mean that none has been entered.
        	if (thisPurchaseOrder.getHead().getOrderNo() == 0)
        	{
        		this.ftxOrderNo.requestFocus();
        		error = "You must enter an Order Number";
        	}
        }        

		// Any failure is shown in an error box and reported as false, and callers then skip the
		// save.
		if (error != null)
		{
		    Messages.error(error);
		    return false;
		}
		else
		{
		    return true;
		}
    }

	/**
	 * Save the agreed rate if it has changed
	 * 
	 * @throws JDataUserException
	 */
    private void handleChangedAgreedRate() throws JDataUserException
    {
		// The rate is stored on the supplier record, not only on the order, so supplierChanged
		// copies it onto later orders for that supplier when it is above zero. Called from
		// basicSave inside its transaction, so the supplier save commits or rolls back with the
		// order.
		if (agreedRateChanged)
		{
			mobjSupplier.setAgreed((BigDecimal)ftxAgreedRate.getValue());
			mobjSupplier.save();
			// Cleared only after the supplier saved without an exception; if save throws, the flag
			// stays set for the next save.
			agreedRateChanged = false;
		}    	
    }

    /**
     * Save the PO To db
     */
    private final void basicSave()
    {
    	// Returns without saving and without an exception when the checks fail, leaving the screen
    	// dirty; handleSave reads isDirty afterwards to tell whether the save happened.
    	if ( !readyToSave() )
    		return ;
    	
        // The transaction name must match the one given to commitOrRollback. success becomes true
        // only after every step has run, so any exception, checked or not, makes the finally block
        // roll back.
        DBConnection.startTransaction("save_order");
		boolean success = false;
    	try
        {
			/* Field/property transfers GUI to Business Object */
            thisPurchaseOrder.getHead().setNoteText( txtNotes.getText() );
            // Notes, internal notes and the manual reference are copied into the head only here,
            // at save time; the other header fields are written by their listeners as they change.
            thisPurchaseOrder.getHead().setInternalNoteText( txtInternalNotes.getText() );
            thisPurchaseOrder.getHead().setManualRef( ftxManualRef.getText() );
            // The invoiced and received flags are copied only for saved orders, the only ones
            // whose checkboxes are visible.
            if ( thisPurchaseOrder.getHead().isPersistent() )
            {
                thisPurchaseOrder.getHead().setCompletelyInvd( cbxInvoiced.isSelected() );
                thisPurchaseOrder.getHead().setCompletelyRcvd( cbxReceived.isSelected() );
            }
            // The supplier's agreed rate is saved before the order, so both fall inside the same
            // transaction.
            handleChangedAgreedRate();
			thisPurchaseOrder.save();
            // Marks the screen clean, which refreshes the save, output and status controls for the
            // saved status.
            setDirty( false );
            
			// OK Now we have saved then we can check the rules for Alterability
			if( !PoStatus.isPOAlterable( thisPurchaseOrder.getHead().getStatus()) )
			{
				// noMoreAlterations only locks; nothing in this class unlocks the screen once the
				// saved status forbids alterations.
				noMoreAlterations();
			}
			txtStatusBar.setText("Save OK");
		    success = true;
        }
        catch (JDataUserException e)
        {
        	// A user-level data error is reported in the status bar and rethrown unchecked as
        	// WrappedException, and the finally block still rolls the transaction back.
        	txtStatusBar.setText( "Save Failed");
			throw new WrappedException( e );
        }
        finally
        {
            DBConnection.commitOrRollback( "save_order", success );
        }
    }

	/**
	 * User action to save the POrder stays on screen.
	 * So that user can carry on editing
	 */
    private final void handleSave()
    {
		// Saves and keeps the frame open. saved is read straight after basicSave because
		// displayDetails may mark the screen dirty again; when readyToSave refused, dirty stays
		// true and the screen is refilled unsaved.
		basicSave();
		boolean saved = !isDirty();
		// Drops the cached report so the next print, preview, e-mail or CSV is generated from what
		// was just saved.
		rpt = null;
		// Refills every widget so values the save changed, such as a status that now locks the
		// screen, appear at once.
		displayDetails();
		// the refill marks the screen dirty again (as in the constructor): a saved order stays clean
		if (saved)
			setDirty(false);
    }

	/**
	 * User action to save the POrder and then exit the screen
	 */
    private final void handleSaveAndExit()
    {
		try
		{	
			// Any exception from basicSave skips announce and dispose, so the frame stays open and
			// the error is shown and logged through Helper.
			basicSave() ;

			ob.announce(); // Inform anyone listening that we've got new/updated order.
			dispose();
		}
		catch(Exception e){
			Helper.errorMessageLogged(this, e, "Error Saving");
		}
    }

    /**
     * On any exit point from the screen this is the 
     * method for dealing with whether to save or not
     * @return true if the screen may be closed
     */
    private final boolean handleDirty()
    {
    	// A clean screen may always close without a prompt.
    	if(!isDirty())
    		return true ;
    	
		int answer = Helper.msgBoxYesNoCancel(this, "Changes have been made to this Purchase Order.  Do you want to save the changes?\nPress YES to save, NO to lose changes or Cancel to continue editing", "Do you want to Save Changes?");
		
		// Any answer other than Yes or No is treated as Cancel.
		if (answer == JOptionPane.YES_OPTION){
			// readyToSave is checked first so a refused save returns false and keeps the frame
			// open; basicSave then runs the same checks again, which pass.
			if ( readyToSave() )
			{
				basicSave();
				return true ;
			}
			else{
				return false ;
			}
		}
		else{
			// NO allows the close without saving; any other answer, including closing the dialog,
			// keeps the frame open.
			if (answer == JOptionPane.NO_OPTION){
				return true ; 
			}
			else
				return false ;
		}
	}

    /**
     * User exit action from the screen
     */
    private final void handleExit()
    {	
    	// Exit from the menu goes through handleDirty here; the title-bar close reaches the same
    	// check through formVetoableChange.
    	if ( handleDirty() ){
			dispose();
    	}		
    }

    
    private boolean isDirty(){
    	return dirty ;
    }

    
	private boolean isReadyToReport()
	{
	    // Builds the report only while rpt is null; a non-null rpt is reused as it is, and
	    // handleSave resets it. An nsuk of 0 is treated as an unsaved order, which cannot be
	    // reported.
	    if(rpt == null)
	    {
		    rpt = new rptPurchaseOrder();
		    int nsuk = thisPurchaseOrder.getHead().getNsuk();
		    if(nsuk == 0)
		    {
		        Messages.error("You must save the purchase order before printing it!");
		        return false;
		    }
		    else
		    {
		        rpt.generateReport(nsuk);
		    }
	    }
	    return true;
	}
	
	private void previewReport()
	{
	    // The wait cursor covers both building the report, when needed, and the preview itself,
	    // then the default cursor is restored.
	    setCursor(java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
	    if(isReadyToReport())
	        rpt.previewPDF(650,650);
	    setCursor(java.awt.Cursor.getDefaultCursor());
	}
	
	private void printReport()
	{
	    // Same pattern as previewReport, sending the report to print instead of to a preview
	    // window.
	    setCursor(java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
	    if(isReadyToReport())
	        rpt.printPDF(false);
	    setCursor(java.awt.Cursor.getDefaultCursor());
	}
	
	private void handleStatusChange(PoStatus newstatus)
	{
		// The stock correction must run before setStatus because it compares the head's current
		// status with the new one; after setStatus the two would be equal and it would do nothing.
		// Stock rows are saved one by one before basicSave opens its transaction.
		handleCorrectingStockQtyOnOrderForDetailLines(newstatus);
	    thisPurchaseOrder.getHead().setStatus(newstatus);
	    // Forcing dirty makes basicSave's setDirty(false) a real change, so the status menu items
	    // are refreshed for the new status; from a clean screen that call would otherwise do
	    // nothing. If readyToSave refuses, the head keeps the new status unsaved and the screen
	    // stays dirty.
	    setDirty( true );
	    txtStatus.setText(newstatus.getDescription());
	    basicSave();
	    txtStatusBar.setText("This Purchase Order is now marked as " + txtStatus.getText());
	}
	
	private void handleCorrectingStockQtyOnOrderForDetailLines( PoStatus newstatus)
	{
		// Worked cases by status number: moving from 2 to 6 reduces each line's on-order quantity,
		// from 6 to 3 adds it back, from 6 to 7 or from 2 to 3 changes nothing, and choosing the
		// current status returns at once.
		int currentStatus = thisPurchaseOrder.getHead().getStatus();
		// if status is not changing dont bother
		if ( currentStatus == newstatus.getNsuk() )
		{
			return;
		}
		switch(newstatus.getNsuk())
		{
			case 6: // order being cancelled
				correctingStockQtyOnOrderForDetailLines(REDUCE_QTYONORDER);
			break;
			case 7:
				// Nothing to change
			break;
			default:
				// leaving status 6 puts the quantities back on order
				if (currentStatus == 6)
				{
					correctingStockQtyOnOrderForDetailLines(INCREASE_QTYONORDER);
				}
			break;
		}
	}
	

	/**
	 * Modes for correctingStockQtyOnOrderForDetailLines; any other value would leave the stock
	 * untouched in modifyStockQtyOnOrderLevels.
	 */
	private static final int REDUCE_QTYONORDER = 0 ;
	private static final int INCREASE_QTYONORDER = 1 ;
	
	private void correctingStockQtyOnOrderForDetailLines( int mode)
	{
		PoDetail pod ;
		// Walks every row of the table as last built and takes each row's PoDetail from the
		// sorter; a stock save failure stops the loop part way, with the stock of earlier rows
		// already saved.
		for( int row = 0; row < tblDetailLines.getRowCount(); row++)
		{
			pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(row,0);
			processStockQtyOnOrderForPoDetail( pod , mode );
		}
	}
	
	private void processStockQtyOnOrderForPoDetail(PoDetail pod, int mode)
	{
		// The head is read again by the line's own head key to get its location, because Stock is
		// looked up by location and product type together.
		PoHead poHead = PoHead.findbyPK( pod.getPoHead() );		
		Stock  stock = Stock.findbyLocationPT( poHead.getLocation(), pod.getProductType());
		modifyStockQtyOnOrderLevels(stock, mode, pod.getQtyOrdered() );
		saveQtyOnOrderStockLevels(  stock  );
	}

	private void modifyStockQtyOnOrderLevels( Stock stock, int mode, BigDecimal qtyOrdered)
	{
		// Moves the stock's on-order quantity by the line's ordered quantity: with 10 on order and
		// a line of 4, reducing gives 6 and increasing brings it back to 10. Each change is also
		// printed to standard output.
		switch (mode)
		{
			case REDUCE_QTYONORDER :
				System.out.println( " Reducing ProductType nsuk : " + stock.getProductType() + "  by " + qtyOrdered );
				stock.setQtyOnorder( stock.getQtyOnorder().subtract( qtyOrdered) );
			break;			
			case INCREASE_QTYONORDER :
				System.out.println( " Increasing ProductType nsuk : " + stock.getProductType() + "  by " + qtyOrdered );
				stock.setQtyOnorder( stock.getQtyOnorder().add( qtyOrdered) );
			break;			
		}
	}

	 private void saveQtyOnOrderStockLevels(Stock stock)
	{
			try
			{
				// A failed stock save is rethrown unchecked, which ends the status change before
				// the head's status is set or the order saved.
				stock.save();
			}
			catch (JDataUserException ex)
			{
				throw new RuntimeException("Failed to save stock qty_onorder level", ex );
			}
	}
	
	private void handleSent()
	{
		// Marks the screen dirty first so the setDirty(false) at the end is a real change and
		// refreshes the status menus. ProcessOrderSent does the sending work with the order's
		// depot; on success or on JDataRuntimeException the status text is reloaded from the head
		// and the screen marked clean, and the failure is then rethrown.
		setDirty( true );
		try
		{
			ProcessOrderSent pos = new ProcessOrderSent( thisPurchaseOrder);
			// The depot is looked up from the head's location code.
			pos.setDepot( Depot.findbyPK(thisPurchaseOrder.getHead().getLocation() ));
			pos.completeProcess();
		}
		catch (JDataRuntimeException exc)
		{
		    txtStatus.setText(PoStatus.findbyPK(thisPurchaseOrder.getHead().getStatus()).getDescription());
		    txtStatusBar.setText("This Purchase Order is now marked as " + txtStatus.getText());
			setDirty( false );
			throw exc;
		}
	    txtStatus.setText(PoStatus.findbyPK(thisPurchaseOrder.getHead().getStatus()).getDescription());
	    txtStatusBar.setText("This Purchase Order is now marked as " + txtStatus.getText());
		setDirty( false );		
	}
	
	private void handleCancel()
	{
		// Cancel, confirm, unauthorise and authorise all go through handleStatusChange, so each
		// one adjusts on-order stock by the switch on the target status number and then saves.
		handleStatusChange(PoStatus.CANCELLED_STATUS);
	}
	
	private void handleConfirm()
	{
		handleStatusChange(PoStatus.CONFIRMED_STATUS);
	}

	private void handleUnauthorised()
	{
		handleStatusChange(PoStatus.UNAUTHORISED_STATUS);
	}
	
	private void handleAuthorised()
	{
		handleStatusChange(PoStatus.AUTHORISED_STATUS);
	}	
	
	private void emailReport()
	{
	    setCursor(java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
	    // The default subject carries the order number, for example "Purchase Order Number 1042";
	    // the default address is the chosen contact's e-mail, or empty when no contact is set on
	    // the order.
	    String defsubject = "Purchase Order Number " + thisPurchaseOrder.getHead().getOrderNo();
	    String defemail = "";
	    if(thisPurchaseOrder.getSupplierContact() != null)
	        defemail = thisPurchaseOrder.getSupplierContact().getEmail();
	    if(isReadyToReport())
	    {
	        // The defaults are applied only when the report is ready, just before it is sent
	        // through the desktop pane.
	        rpt.setEmailDefaults(defemail, defsubject);
	        rpt.sendByEmail(getDesktopPane());
	    }
	    setCursor(java.awt.Cursor.getDefaultCursor());
	}
	
	private void csvReport()
	{
	    setCursor(java.awt.Cursor.getPredefinedCursor( java.awt.Cursor.WAIT_CURSOR ) );
	    if(isReadyToReport())
	        rpt.saveAsCSV(this);
	    setCursor(java.awt.Cursor.getDefaultCursor());
	}
	
	
	
	private void handleEditAgreedRate()
	{
		// Starts an agreed-rate edit: the button is disabled until the field loses focus, and the
		// white background marks the field as editable until ftxAgreedRateFocusLost restores the
		// pale yellow of read-only fields.
		butEditAgreedRate.setEnabled(false);
		ftxAgreedRate.setBackground(new Color(255, 255, 255));
		ftxAgreedRate.setEditable(true);
		ftxAgreedRate.selectAll();
		ftxAgreedRate.requestFocus();
	}
	    
	private final void handleEditItem()
	{
		// Needs a selected row; the dialog gets the line and current supplier and opens view-only
		// once alterations are locked. ok() is read as soon as showMe returns, only an accepted
		// dialog rebuilds the table and totals, and the screen becomes dirty only if the order
		// itself reports a change.
		int li_SelectedRow = tblDetailLines.getSelectedRow();
		if(li_SelectedRow != -1)
		{
		    PoDetail pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(tblDetailLines.getSelectedRow(), 0);
		    dlgPurchaseOrderItem_1 dlg = new dlgPurchaseOrderItem_1( pod , mobjSupplier );
		    if(!alterationsallowed)
		    	dlg.viewOnly();
		    dlg.showMe(false);
		    if(dlg.ok())
		    {	
		        updatePoDetailTableModel();
		        if(thisPurchaseOrder.isDirty() )
		            setDirty( true );
		    }
		}    		    
	}

    private void noMoreAlterations()
    {
		// Locks the screen one way: supplier read-only, location shown as text, instructions
		// disabled, New and Delete hidden, and Edit relabelled View so lines open read-only.
		// Internal notes, dates, contact and the status menus are not touched here.
		beanSupplier.setEditable(false);
		txtLocation.setVisible(true);
		cboLocation.setVisible(false);
	    txtNotes.setEnabled(false);
		btnNew.setVisible(false);
		btnDelete.setVisible(false);
		btnEdit.setText("View");
		alterationsallowed = false;
    }
    
    
    /** This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always regenerated by the Form Editor.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelHeader = new javax.swing.JPanel();
        panelRight = new javax.swing.JPanel();
        lblOrderBy = new javax.swing.JLabel();
        cboOrderedBy = new javax.swing.JComboBox<>();
        lblRequested = new javax.swing.JLabel();
        lblPromised = new javax.swing.JLabel();
        lblContract1 = new javax.swing.JLabel();
        lblAgreedRate = new javax.swing.JLabel();
        ftxAgreedRate = new FocusFormattedTextField( Helper.getFormatBigDecimal2() );
        butEditAgreedRate = new javax.swing.JButton();
        lblAuthorisedBy = new javax.swing.JLabel();
        lblSearchStatus = new javax.swing.JLabel();
        txtCurrency = new javax.swing.JTextField();
        txtAuthorisedBy = new javax.swing.JTextField();
        txtStatus = new javax.swing.JTextField();
        txtOrderedBy = new javax.swing.JTextField();
        bdpDateRequested = new beanDatePicker();
        bdpDatePromised = new beanDatePicker();
        lblLocation = new javax.swing.JLabel();
        cboLocation = new javax.swing.JComboBox<>();
        txtLocation = new javax.swing.JTextField();
        cbxInvoiced = new javax.swing.JCheckBox();
        cbxReceived = new javax.swing.JCheckBox();
        lblDateEntered = new javax.swing.JLabel();
        bdpDateEntered = new beanDatePicker();
        beanProductType = new beanProductTypeSearch();
        jLabel1 = new javax.swing.JLabel();
        btnFindNextProductType = new javax.swing.JButton();
        panelLeft = new javax.swing.JPanel();
        lblSupplier = new javax.swing.JLabel();
        lblName = new javax.swing.JLabel();
        lblAddress = new javax.swing.JLabel();
        lblContract = new javax.swing.JLabel();
        cboContact = new javax.swing.JComboBox<>();
        lblOrderNo = new javax.swing.JLabel();
        beanSupplier = new beanSupplierSearch();
        beanSuppNameAddress = new beanNameAddress();
        ftxOrderNo = new FocusFormattedTextField( Helper.getFormatNumber() );
        lblManualRef = new javax.swing.JLabel();
        ftxManualRef = new FocusFormattedTextField();
        tbpNotes = new javax.swing.JTabbedPane();
        panelNotes = new javax.swing.JPanel();
        srpInstructions = new javax.swing.JScrollPane();
        txtNotes = new javax.swing.JTextArea();
        panelInternalNotes = new javax.swing.JPanel();
        srpInternalNotes = new javax.swing.JScrollPane();
        txtInternalNotes = new javax.swing.JTextArea();
        panelDetails = new javax.swing.JPanel();
        jScrollPane11 = new javax.swing.JScrollPane();
        tblDetailLines = new javax.swing.JTable();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        btnNew = new javax.swing.JButton();
        btnEdit = new javax.swing.JButton();
        btnDelete = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        btnSpreadSheet = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        lblGoods = new javax.swing.JLabel();
        ftxGoods = new FocusFormattedTextField( Helper.getFormatBigDecimal2() );
        lblVat = new javax.swing.JLabel();
        ftxVat = new FocusFormattedTextField( Helper.getFormatBigDecimal2() );
        lblTotal = new javax.swing.JLabel();
        ftxTotal =  new FocusFormattedTextField( Helper.getFormatBigDecimal2() );
        jSeparator1 = new javax.swing.JSeparator();
        tlbrOptions = new javax.swing.JToolBar();
        butSave = new javax.swing.JButton();
        butPrint = new javax.swing.JButton();
        butPreview = new javax.swing.JButton();
        butEmail = new javax.swing.JButton();
        butCreateCSV = new javax.swing.JButton();
        pnlStatusBar1 = new javax.swing.JPanel();
        jpbPercentSaved1 = new javax.swing.JProgressBar();
        txtStatusBar = new javax.swing.JTextField();
        jMenuBar1 = new javax.swing.JMenuBar();
        mnuFile = new javax.swing.JMenu();
        mnuSave = new javax.swing.JMenuItem();
        mnuSaveAndExit = new javax.swing.JMenuItem();
        mniViewAssociated = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        mnuExit = new javax.swing.JMenuItem();
        mnuStatus = new javax.swing.JMenu();
        mnuSent = new javax.swing.JMenuItem();
        mnuConfirm = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        mnuCancel = new javax.swing.JMenuItem();
        mniUnauthorised = new javax.swing.JMenuItem();
        mniAuthorised = new javax.swing.JMenuItem();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Purchase Order");
        // Only the closing callback is forwarded, to an empty handler; the save-or-discard prompt
        // on close comes from the vetoable listener below.
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosing(evt);
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
        });
        // Closing the frame fires a vetoable "closed" change, which formVetoableChange can veto to
        // keep unsaved edits on screen.
        addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                formVetoableChange(evt);
            }
        });

        getContentPane().setLayout(new java.awt.GridBagLayout());

        panelHeader.setLayout(new java.awt.GridBagLayout());

        panelRight.setMinimumSize(new java.awt.Dimension(353, 160));
        panelRight.setLayout(new java.awt.GridBagLayout());

        lblOrderBy.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblOrderBy.setText("Ordered By");
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(lblOrderBy, gridBagConstraints1);

        cboOrderedBy.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboOrderedBy.setMinimumSize(new java.awt.Dimension(200, 20));
        cboOrderedBy.setPreferredSize(new java.awt.Dimension(200, 20));
        cboOrderedBy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboOrderedByActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(cboOrderedBy, gridBagConstraints1);

        lblRequested.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblRequested.setText("Date Requested");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(lblRequested, gridBagConstraints1);

        lblPromised.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblPromised.setText("Date Promised");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(lblPromised, gridBagConstraints1);

        lblContract1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblContract1.setText("Currency");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 0);
        panelRight.add(lblContract1, gridBagConstraints1);

        lblAgreedRate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAgreedRate.setText("Agreed Rate :");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 0);
        panelRight.add(lblAgreedRate, gridBagConstraints1);

        // Pale yellow (255, 255, 204) marks read-only fields in this frame; the agreed-rate field
        // starts read-only and unfocusable and is made editable only by handleEditAgreedRate.
        ftxAgreedRate.setBackground(new java.awt.Color(255, 255, 204));
        ftxAgreedRate.setEditable(false);
        ftxAgreedRate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ftxAgreedRate.setFocusable(false);
        ftxAgreedRate.setMinimumSize(new java.awt.Dimension(60, 20));
        ftxAgreedRate.setPreferredSize(new java.awt.Dimension(60, 20));
        // Focus gain selects the text; focus loss ends the edit, stores the value on the head and
        // flags it for saving on the supplier.
        ftxAgreedRate.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                ftxAgreedRateFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                ftxAgreedRateFocusLost(evt);
            }
        });
        // Pressing Enter moves focus to the New button, which triggers the focus-lost handling
        // that stores the rate.
        ftxAgreedRate.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                ftxAgreedRateKeyPressed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 0);
        panelRight.add(ftxAgreedRate, gridBagConstraints1);

        butEditAgreedRate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        butEditAgreedRate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        butEditAgreedRate.setToolTipText("Edit Suppliers Agreed Rate");
        // Disabled at start; displaySupplier enables it for an order whose currency differs from
        // the base one.
        butEditAgreedRate.setEnabled(false);
        butEditAgreedRate.setMaximumSize(new java.awt.Dimension(21, 21));
        butEditAgreedRate.setMinimumSize(new java.awt.Dimension(21, 21));
        butEditAgreedRate.setPreferredSize(new java.awt.Dimension(21, 21));
        butEditAgreedRate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butEditAgreedRateActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        panelRight.add(butEditAgreedRate, gridBagConstraints1);

        lblAuthorisedBy.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAuthorisedBy.setText("Authorised By");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 1, 0);
        panelRight.add(lblAuthorisedBy, gridBagConstraints1);

        lblSearchStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSearchStatus.setText("Status");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelRight.add(lblSearchStatus, gridBagConstraints1);

        txtCurrency.setBackground(new java.awt.Color(255, 255, 204));
        txtCurrency.setEditable(false);
        txtCurrency.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 0);
        panelRight.add(txtCurrency, gridBagConstraints1);

        txtAuthorisedBy.setBackground(new java.awt.Color(255, 255, 204));
        txtAuthorisedBy.setEditable(false);
        txtAuthorisedBy.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 1, 0);
        panelRight.add(txtAuthorisedBy, gridBagConstraints1);

        txtStatus.setEditable(false);
        txtStatus.setBackground(new java.awt.Color(255, 255, 204));
        txtStatus.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(txtStatus, gridBagConstraints1);

        txtOrderedBy.setBackground(new java.awt.Color(255, 255, 204));
        txtOrderedBy.setEditable(false);
        txtOrderedBy.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(txtOrderedBy, gridBagConstraints1);

        bdpDateRequested.setMaximumSize(new java.awt.Dimension(100, 20));
        bdpDateRequested.setPreferredSize(new java.awt.Dimension(100, 20));
        // Date pickers report through property changes, and each handler reacts only to the "Date"
        // property.
        bdpDateRequested.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                bdpDateRequestedPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(bdpDateRequested, gridBagConstraints1);

        bdpDatePromised.setMaximumSize(new java.awt.Dimension(100, 20));
        bdpDatePromised.setPreferredSize(new java.awt.Dimension(100, 20));
        bdpDatePromised.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                bdpDatePromisedPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 8;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(bdpDatePromised, gridBagConstraints1);

        lblLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblLocation.setText("Location");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(lblLocation, gridBagConstraints1);

        cboLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboLocation.setMinimumSize(new java.awt.Dimension(60, 20));
        cboLocation.setPreferredSize(new java.awt.Dimension(120, 20));
        cboLocation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboLocationActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(cboLocation, gridBagConstraints1);

        txtLocation.setBackground(new java.awt.Color(255, 255, 204));
        txtLocation.setEditable(false);
        txtLocation.setFocusable(false);
        txtLocation.setMinimumSize(new java.awt.Dimension(60, 20));
        txtLocation.setPreferredSize(new java.awt.Dimension(120, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(txtLocation, gridBagConstraints1);

        cbxInvoiced.setText("Invoiced");
        cbxInvoiced.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbxInvoiced.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Ticking either checkbox marks the screen dirty; the value itself reaches the head only
        // at save time.
        cbxInvoiced.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxInvoicedActionPerformed(evt);
            }
        });
        cbxInvoiced.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cbxInvoicedPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(cbxInvoiced, gridBagConstraints1);

        cbxReceived.setText("Received");
        cbxReceived.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbxReceived.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cbxReceived.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxReceivedActionPerformed(evt);
            }
        });
        cbxReceived.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cbxReceivedPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(cbxReceived, gridBagConstraints1);

        lblDateEntered.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDateEntered.setText("Date Entered");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(lblDateEntered, gridBagConstraints1);

        bdpDateEntered.setMaximumSize(new java.awt.Dimension(100, 20));
        bdpDateEntered.setPreferredSize(new java.awt.Dimension(100, 20));
        bdpDateEntered.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                bdpDateEnteredPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelRight.add(bdpDateEntered, gridBagConstraints1);

        // Choosing a product type in this search bean fires "ProductType", which starts a search
        // of the lines from the top.
        beanProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 2);
        panelRight.add(beanProductType, gridBagConstraints1);

        jLabel1.setText("Find Product");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 6, 0, 0);
        panelRight.add(jLabel1, gridBagConstraints1);

        btnFindNextProductType.setText("Find Next");
        btnFindNextProductType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFindNextProductTypeActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 10;
        gridBagConstraints1.gridwidth = 2;
        panelRight.add(btnFindNextProductType, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 5);
        panelHeader.add(panelRight, gridBagConstraints1);

        panelLeft.setLayout(new java.awt.GridBagLayout());

        lblSupplier.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSupplier.setText("Supplier");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelLeft.add(lblSupplier, gridBagConstraints1);

        lblName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblName.setText("Name");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelLeft.add(lblName, gridBagConstraints1);

        lblAddress.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblAddress.setText("Address");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelLeft.add(lblAddress, gridBagConstraints1);

        lblContract.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblContract.setText("Contact");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelLeft.add(lblContract, gridBagConstraints1);

        cboContact.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboContact.setMinimumSize(new java.awt.Dimension(200, 20));
        cboContact.setPreferredSize(new java.awt.Dimension(200, 20));
        cboContact.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboContactActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelLeft.add(cboContact, gridBagConstraints1);

        lblOrderNo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblOrderNo.setText("Order No");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelLeft.add(lblOrderNo, gridBagConstraints1);

        beanSupplier.setFocusCycleRoot(true);
        // The supplier bean's changes pass through this vetoable listener, so any exception from
        // supplierChanged rejects the change.
        beanSupplier.addVetoableChangeListener(new java.beans.VetoableChangeListener() {
            public void vetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {
                beanSupplierVetoableChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 0, 0);
        panelLeft.add(beanSupplier, gridBagConstraints1);

        beanSuppNameAddress.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.gridwidth = 5;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 0, 0);
        panelLeft.add(beanSuppNameAddress, gridBagConstraints1);

        ftxOrderNo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        ftxOrderNo.setMaximumSize(new java.awt.Dimension(80, 20));
        ftxOrderNo.setMinimumSize(new java.awt.Dimension(80, 20));
        ftxOrderNo.setPreferredSize(new java.awt.Dimension(80, 20));
        // Every property change of the order-number field reaches ftxOrderNoPropertyChange, which
        // acts only on "value".
        ftxOrderNo.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                ftxOrderNoPropertyChange(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(2, 5, 0, 0);
        panelLeft.add(ftxOrderNo, gridBagConstraints1);

        lblManualRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblManualRef.setText("Manual Ref");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
        panelLeft.add(lblManualRef, gridBagConstraints1);

        ftxManualRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        ftxManualRef.setMinimumSize(new java.awt.Dimension(60, 20));
        // Tabbing out of the manual reference goes straight to the supplier search.
        ftxManualRef.setNextFocusableComponent(beanSupplier);
        ftxManualRef.setPreferredSize(new java.awt.Dimension(190, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
        panelLeft.add(ftxManualRef, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 0, 10);
        panelHeader.add(panelLeft, gridBagConstraints1);

        tbpNotes.setMinimumSize(new java.awt.Dimension(205, 100));
        tbpNotes.setPreferredSize(new java.awt.Dimension(205, 100));
        // Keys typed while the tab pane itself has focus mark the screen dirty if the internal
        // notes area is editable.
        tbpNotes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tbpNotesKeyTyped(evt);
            }
        });

        panelNotes.setFocusable(false);
        panelNotes.setMinimumSize(new java.awt.Dimension(200, 40));
        panelNotes.setPreferredSize(new java.awt.Dimension(200, 110));
        panelNotes.setLayout(new java.awt.GridBagLayout());

        srpInstructions.setFocusable(false);
        txtNotes.setPreferredSize(new java.awt.Dimension(180, 100));
        // Typing in the instructions area marks the screen dirty while it is editable.
        txtNotes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtNotesKeyTyped(evt);
            }
        });

        srpInstructions.setViewportView(txtNotes);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        panelNotes.add(srpInstructions, gridBagConstraints1);

        tbpNotes.addTab("Instructions", panelNotes);

        panelInternalNotes.setFocusable(false);
        panelInternalNotes.setLayout(new java.awt.GridBagLayout());

        srpInternalNotes.setFocusable(false);
        txtInternalNotes.setPreferredSize(new java.awt.Dimension(180, 100));
        srpInternalNotes.setViewportView(txtInternalNotes);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        panelInternalNotes.add(srpInternalNotes, gridBagConstraints1);

        tbpNotes.addTab("Internal Notes", panelInternalNotes);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(2, 8, 0, 8);
        panelHeader.add(tbpNotes, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(panelHeader, gridBagConstraints1);

        panelDetails.setLayout(new java.awt.BorderLayout());

        jScrollPane11.setFocusable(false);
        jScrollPane11.setPreferredSize(new java.awt.Dimension(200, 140));
        // Placeholder model of ten empty rows; displayDetails replaces it with the order's sorter
        // during construction, so the cast to TableSorter in jButton1ActionPerformed holds from
        // then on.
        tblDetailLines.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null},
                {null, null, null, null, null}
            },
            new String [] {
                "Code", "Description", "Quantity Ordered", "Quantity Received", "Price"
            }
        ) {
            // Only the fourth column, quantity received, is reported editable by this placeholder.
            boolean[] canEdit = new boolean [] {
                false, false, false, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Clicks enable Edit and Delete for a selected line, and a double click opens the line
        // dialog.
        tblDetailLines.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailLinesMouseClicked(evt);
            }
        });

        jScrollPane11.setViewportView(tblDetailLines);

        panelDetails.add(jScrollPane11, java.awt.BorderLayout.CENTER);

        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel2.setLayout(new java.awt.BorderLayout());

        // A single column of buttons, with as many rows as buttons added.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1));

        btnNew.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        btnNew.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        btnNew.setMnemonic('N');
        btnNew.setText("New");
        // New stays disabled and unfocusable until a supplier is shown.
        btnNew.setEnabled(false);
        btnNew.setFocusable(false);
        btnNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnNew.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnNew.setMaximumSize(new java.awt.Dimension(70, 20));
        btnNew.setMinimumSize(new java.awt.Dimension(70, 20));
        btnNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });

        jPanel1.add(btnNew);

        btnEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
        btnEdit.setMnemonic('E');
        btnEdit.setText("Edit");
        // Edit and Delete start disabled; a click on a row enables them.
        btnEdit.setEnabled(false);
        btnEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnEdit.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnEdit.setMaximumSize(new java.awt.Dimension(70, 20));
        btnEdit.setMinimumSize(new java.awt.Dimension(70, 20));
        btnEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEditActionPerformed(evt);
            }
        });

        jPanel1.add(btnEdit);

        btnDelete.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        btnDelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
        btnDelete.setMnemonic('D');
        btnDelete.setText("Delete");
        btnDelete.setEnabled(false);
        btnDelete.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnDelete.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnDelete.setMinimumSize(new java.awt.Dimension(70, 20));
        btnDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteActionPerformed(evt);
            }
        });

        jPanel1.add(btnDelete);

        jButton1.setMnemonic('P');
        jButton1.setText("Prices");
        jButton1.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jButton1.setMargin(new java.awt.Insets(2, 2, 3, 2));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);

        btnSpreadSheet.setMnemonic('P');
        btnSpreadSheet.setText("Load from File");
        btnSpreadSheet.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnSpreadSheet.setMargin(new java.awt.Insets(2, 2, 3, 2));
        btnSpreadSheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSpreadSheetActionPerformed(evt);
            }
        });

        jPanel1.add(btnSpreadSheet);

        jPanel2.add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel3.setLayout(new java.awt.GridLayout(0, 1));

        lblGoods.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblGoods.setText("Goods");
        jPanel3.add(lblGoods);

        ftxGoods.setBackground(new java.awt.Color(255, 255, 204));
        ftxGoods.setEditable(false);
        ftxGoods.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ftxGoods.setFocusable(false);
        ftxGoods.setMinimumSize(new java.awt.Dimension(100, 20));
        ftxGoods.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel3.add(ftxGoods);

        lblVat.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblVat.setText("VAT");
        jPanel3.add(lblVat);

        ftxVat.setBackground(new java.awt.Color(255, 255, 204));
        ftxVat.setEditable(false);
        ftxVat.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ftxVat.setFocusable(false);
        ftxVat.setMinimumSize(new java.awt.Dimension(100, 20));
        ftxVat.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel3.add(ftxVat);

        lblTotal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblTotal.setText("Total");
        jPanel3.add(lblTotal);

        ftxTotal.setBackground(new java.awt.Color(255, 255, 204));
        ftxTotal.setEditable(false);
        ftxTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        ftxTotal.setFocusable(false);
        ftxTotal.setMinimumSize(new java.awt.Dimension(100, 20));
        ftxTotal.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel3.add(ftxTotal);

        jPanel2.add(jPanel3, java.awt.BorderLayout.SOUTH);

        jPanel5.add(jPanel2, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel5, java.awt.BorderLayout.CENTER);

        panelDetails.add(jPanel4, java.awt.BorderLayout.EAST);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 2;
        gridBagConstraints1.ipady = 2;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.7;
        getContentPane().add(panelDetails, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        getContentPane().add(jSeparator1, gridBagConstraints1);

        tlbrOptions.setFloatable(false);
        tlbrOptions.setFocusable(false);
        butSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        butSave.setToolTipText("Save");
        // Save starts disabled; setDirtyDependentItems enables it whenever the screen is dirty.
        butSave.setEnabled(false);
        butSave.setFocusable(false);
        butSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butSaveActionPerformed(evt);
            }
        });

        tlbrOptions.add(butSave);

        butPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
        butPrint.setToolTipText("Print");
        butPrint.setFocusable(false);
        butPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butPrintActionPerformed(evt);
            }
        });

        tlbrOptions.add(butPrint);

        butPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
        butPreview.setToolTipText("Print Preview");
        butPreview.setFocusable(false);
        butPreview.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butPreviewActionPerformed(evt);
            }
        });

        tlbrOptions.add(butPreview);

        butEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
        butEmail.setToolTipText("E-mail");
        butEmail.setFocusable(false);
        butEmail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butEmailActionPerformed(evt);
            }
        });

        tlbrOptions.add(butEmail);

        butCreateCSV.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
        butCreateCSV.setToolTipText("Create CSV");
        butCreateCSV.setFocusable(false);
        butCreateCSV.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                butCreateCSVActionPerformed(evt);
            }
        });

        tlbrOptions.add(butCreateCSV);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(tlbrOptions, gridBagConstraints1);

        pnlStatusBar1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlStatusBar1.setFocusable(false);
        pnlStatusBar1.setLayout(new java.awt.GridBagLayout());

        jpbPercentSaved1.setFocusable(false);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(1, 1, 1, 1);
        pnlStatusBar1.add(jpbPercentSaved1, gridBagConstraints1);

        txtStatusBar.setBackground(new java.awt.Color(204, 204, 204));
        txtStatusBar.setEditable(false);
        txtStatusBar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtStatusBar.setFocusable(false);
        txtStatusBar.setMinimumSize(new java.awt.Dimension(63, 15));
        txtStatusBar.setPreferredSize(new java.awt.Dimension(80, 15));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.9;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(1, 1, 1, 1);
        pnlStatusBar1.add(txtStatusBar, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        getContentPane().add(pnlStatusBar1, gridBagConstraints1);

        jMenuBar1.setFocusable(false);
        mnuFile.setMnemonic('F');
        mnuFile.setText("File");
        mnuFile.setFocusable(false);
        mnuFile.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuFile.add(new NewAction());

        mnuSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        mnuSave.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Save16.gif")));
        mnuSave.setText("Save");
        mnuSave.setEnabled(false);
        mnuSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveActionPerformed(evt);
            }
        });

        mnuFile.add(mnuSave);

        // Ctrl+Alt+S; the two masks are separate bits, so adding them gives the same value as
        // or-ing them.
        mnuSaveAndExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK + InputEvent.ALT_MASK));
        mnuSaveAndExit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuSaveAndExit.setText("Save & Exit");
        mnuSaveAndExit.setEnabled(false);
        mnuSaveAndExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveAndExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuSaveAndExit);

        mniViewAssociated.setText("View Associated Dockets");
        mniViewAssociated.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mniViewAssociatedActionPerformed(evt);
            }
        });

        mnuFile.add(mniViewAssociated);

        mnuFile.add(jSeparator2);

        // Exit uses Ctrl+Alt+X and goes through handleExit, which asks about unsaved changes
        // first.
        mnuExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK + InputEvent.ALT_MASK));
        mnuExit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuExit.setText("Exit");
        mnuExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuExitActionPerformed(evt);
            }
        });

        mnuFile.add(mnuExit);

        jMenuBar1.add(mnuFile);

        // setDirtyDependentItems decides which items of this Status menu are enabled.
        mnuStatus.setMnemonic('S');
        mnuStatus.setText("Status");
        mnuStatus.setFocusable(false);
        mnuStatus.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuSent.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuSent.setMnemonic('S');
        mnuSent.setText("Sent");
        mnuSent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSentActionPerformed(evt);
            }
        });

        mnuStatus.add(mnuSent);

        mnuConfirm.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuConfirm.setMnemonic('C');
        mnuConfirm.setText("Confirm");
        mnuConfirm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuConfirmActionPerformed(evt);
            }
        });

        mnuStatus.add(mnuConfirm);

        mnuStatus.add(jSeparator4);

        mnuCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        mnuCancel.setMnemonic('A');
        mnuCancel.setText("Cancel");
        mnuCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCancelActionPerformed(evt);
            }
        });

        mnuStatus.add(mnuCancel);

        mniUnauthorised.setText("Unauthorised");
        mniUnauthorised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mniUnauthorisedActionPerformed(evt);
            }
        });

        mnuStatus.add(mniUnauthorised);

        mniAuthorised.setText("Authorised");
        mniAuthorised.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mniAuthorisedActionPerformed(evt);
            }
        });

        mnuStatus.add(mniAuthorised);

        jMenuBar1.add(mnuStatus);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    private void beanSupplierVetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {//GEN-FIRST:event_beanSupplierVetoableChange
		// Any PropertyVetoException thrown by supplierChanged vetoes the supplier bean's change.
		supplierChanged(evt);
    }//GEN-LAST:event_beanSupplierVetoableChange

	private void cbxInvoicedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbxInvoicedActionPerformed
	{//GEN-HEADEREND:event_cbxInvoicedActionPerformed
	    setDirty(true);
	}//GEN-LAST:event_cbxInvoicedActionPerformed

	private void cbxReceivedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cbxReceivedActionPerformed
	{//GEN-HEADEREND:event_cbxReceivedActionPerformed
	    setDirty(true);
	}//GEN-LAST:event_cbxReceivedActionPerformed

	private void cbxInvoicedPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_cbxInvoicedPropertyChange
	{
	    // Returns in every case; the checkbox state is read only at save time.
	    if(programInControl)return;
	}//GEN-LAST:event_cbxInvoicedPropertyChange

	private void cbxReceivedPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_cbxReceivedPropertyChange
	{
	    if(programInControl)return;
	}//GEN-LAST:event_cbxReceivedPropertyChange

	private void mniAuthorisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mniAuthorisedActionPerformed
	{//GEN-HEADEREND:event_mniAuthorisedActionPerformed
	    handleAuthorised();
	}//GEN-LAST:event_mniAuthorisedActionPerformed

	private void mniUnauthorisedActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mniUnauthorisedActionPerformed
	{//GEN-HEADEREND:event_mniUnauthorisedActionPerformed
	    handleUnauthorised();
	}//GEN-LAST:event_mniUnauthorisedActionPerformed

	private void bdpDatePromisedPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_bdpDatePromisedPropertyChange
	{
	    // Only the "Date" property is acted on; the new date goes straight into the head and marks
	    // the screen dirty.
	    if(evt.getPropertyName().equals("Date"))
	    {
			thisPurchaseOrder.getHead().setDatePromised( bdpDatePromised.getDate() );
	        setDirty( true );
	    }

	}//GEN-LAST:event_bdpDatePromisedPropertyChange

	private void bdpDateRequestedPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_bdpDateRequestedPropertyChange
	{
	    if(evt.getPropertyName().equals("Date"))
	    {
			thisPurchaseOrder.getHead().setDateRequired( bdpDateRequested.getDate());
	        setDirty( true );
	    }
	}//GEN-LAST:event_bdpDateRequestedPropertyChange

	private void mnuCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuCancelActionPerformed
	{//GEN-HEADEREND:event_mnuCancelActionPerformed
	    handleCancel();
	}//GEN-LAST:event_mnuCancelActionPerformed

	private void mnuConfirmActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuConfirmActionPerformed
	{//GEN-HEADEREND:event_mnuConfirmActionPerformed
	    handleConfirm();
	}//GEN-LAST:event_mnuConfirmActionPerformed

	private void mnuSentActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuSentActionPerformed
	{//GEN-HEADEREND:event_mnuSentActionPerformed
	    handleSent();
	}//GEN-LAST:event_mnuSentActionPerformed

	private void cboContactActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboContactActionPerformed
	{//GEN-HEADEREND:event_cboContactActionPerformed
	    thisCustomerContactCBM.getSelectedItem();
	    // Writes the chosen contact into the order, which emailReport later uses for the default
	    // e-mail address.
	    thisPurchaseOrder.setSupplierContact((SupplierContact)thisCustomerContactCBM.getSelectedItem());
	    setDirty( true );
	}//GEN-LAST:event_cboContactActionPerformed

	private void formVetoableChange(java.beans.PropertyChangeEvent evt)throws java.beans.PropertyVetoException {//GEN-FIRST:event_formVetoableChange
		/*
		On closing, handleDirty() asks whether to save;
		if the user cancels, the close is vetoed
		 */

		if(evt.getPropertyName().equals("closed"))
		{
			// Only a "closed" change to TRUE is examined, and any other vetoable property passes.
			// A false from handleDirty also covers a Yes answer whose save readyToSave refused, so
			// that close is vetoed too.
			if((Boolean)evt.getNewValue())
			{
				if(!handleDirty())
				{
					throw new PropertyVetoException("User cancel", evt);
				}
			}
		}
}//GEN-LAST:event_formVetoableChange

	private void tbpNotesKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_tbpNotesKeyTyped
	{//GEN-HEADEREND:event_tbpNotesKeyTyped
	    // Keyed on the internal notes area's editability, not on the tab pane's.
	    if(txtInternalNotes.isEditable())
	        setDirty(true);
	}//GEN-LAST:event_tbpNotesKeyTyped

	private void txtNotesKeyTyped(java.awt.event.KeyEvent evt)//GEN-FIRST:event_txtNotesKeyTyped
	{//GEN-HEADEREND:event_txtNotesKeyTyped
	    if(txtNotes.isEditable())
	        setDirty(true);
	}//GEN-LAST:event_txtNotesKeyTyped

	private final void forceUseOfBaseCurrency() {
		// Puts the order in the base currency at the base rate with no agreed rate; used when the
		// supplier has no currency, null or empty.
		thisPurchaseOrder.getHead().setCurrency(Money.getBaseCurrency().getCod());
		thisPurchaseOrder.getHead().setCurrencyRate(Money.getBaseCurrency().getRate());
		thisPurchaseOrder.getHead().setAgreedRate(null);
	}
	
	 private void supplierChanged(java.beans.PropertyChangeEvent evt) throws java.beans.PropertyVetoException
	 {
		 
		 // Only the "Supplier" property matters. mobjSupplier is taken from the bean before the
		 // suspension check, and a suspended supplier is rejected by throwing
		 // PropertyVetoException with the supplier's name in the message.
		 if ( evt.getPropertyName().equals( "Supplier" ))
		 {
			 mobjSupplier = beanSupplier.getSupplier();            

				if (mobjSupplier != null && mobjSupplier.isSuspended()){
					throw new PropertyVetoException("You can't create orders for " + mobjSupplier.getNam() + "\nbecause their account is suspended!", evt );
				}

				// No supplier selected
				if (mobjSupplier == null){
					cboContact.removeAll();
					// An empty model clears the contact list; the head keeps whatever supplier it
					// already had.
					thisCustomerContactCBM = new DefaultComboBoxModel();
					cboContact.setModel(thisCustomerContactCBM);
					return ;
				}
				
				// Reselecting the order's own supplier changes nothing, so redisplaying an
				// existing order does not mark it dirty. A different supplier updates the head,
				// enables loading lines from a file and resets the currency.
				if ( !mobjSupplier.getCod().equals(thisPurchaseOrder.getHead().getSupplier())){
				
					setDirty( true );
					thisPurchaseOrder.getHead().setSupplier(mobjSupplier.getCode());
					thisPurchaseOrder.getHead().setMySupplier(mobjSupplier);					
					btnSpreadSheet.setEnabled(true);
					
					if (mobjSupplier.isnullCurrency()) {
						forceUseOfBaseCurrency();
					}
					else{
						if (mobjSupplier.getCurrency().equals("")){
							forceUseOfBaseCurrency();
						}
						else{
							// Otherwise the order takes the supplier's currency, at the rate from
							// the home currency to it on the order date.
							thisPurchaseOrder.getHead().setCurrency(mobjSupplier.getCurrency());
							thisPurchaseOrder.getHead().setCurrencyRate(ForeignExchange.getRate(SystemConfiguration.getHomeCurrency(),mobjSupplier.getCurrency(), thisPurchaseOrder.getHead().getDateOrdered()));
							// The supplier's agreed rate is copied only when it is set and above
							// zero: a null rate or 0.00 leaves the order with none, while 1.15 is
							// copied.
							if (mobjSupplier.isnullAgreed())
								thisPurchaseOrder.getHead().setAgreedRate( null );
							else if(mobjSupplier.getAgreed().doubleValue() > 0.0)
								thisPurchaseOrder.getHead().setAgreedRate(mobjSupplier.getAgreed());
							else
								thisPurchaseOrder.getHead().setAgreedRate( null );
						}
					}
					
					// Refreshes the contact list, currency and agreed-rate display, then puts
					// focus on New, ready for the first line.
					this.displaySupplier();
					btnNew.requestFocus();
				}
			}
	 }
	 
    private void ftxAgreedRateFocusGained(java.awt.event.FocusEvent evt)//GEN-FIRST:event_ftxAgreedRateFocusGained
    {//GEN-HEADEREND:event_ftxAgreedRateFocusGained
		ftxAgreedRate.selectAll();
    }//GEN-LAST:event_ftxAgreedRateFocusGained

    private void ftxAgreedRateFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_ftxAgreedRateFocusLost
    {//GEN-HEADEREND:event_ftxAgreedRateFocusLost
		// Runs on every focus loss, changed or not, so the value is written to the head and
		// flagged for the supplier save each time.
		ftxAgreedRate.setBackground(new java.awt.Color(255, 255, 204));
		ftxAgreedRate.setEditable(false);			
		butEditAgreedRate.setEnabled(true);
		thisPurchaseOrder.getHead().setAgreedRate((BigDecimal)ftxAgreedRate.getValue());
		agreedRateChanged=true;

    }//GEN-LAST:event_ftxAgreedRateFocusLost

    private void ftxAgreedRateKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_ftxAgreedRateKeyPressed
    {//GEN-HEADEREND:event_ftxAgreedRateKeyPressed
		if((evt.getKeyCode() == KeyEvent.VK_ENTER))
			btnNew.requestFocus();		    	
    }//GEN-LAST:event_ftxAgreedRateKeyPressed

    private void butEditAgreedRateActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butEditAgreedRateActionPerformed
    {//GEN-HEADEREND:event_butEditAgreedRateActionPerformed
		handleEditAgreedRate();
    }//GEN-LAST:event_butEditAgreedRateActionPerformed

	private void butCreateCSVActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCreateCSVActionPerformed
	{//GEN-HEADEREND:event_butCreateCSVActionPerformed
	    csvReport();        
	}//GEN-LAST:event_butCreateCSVActionPerformed

	private void butEmailActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butEmailActionPerformed
	{//GEN-HEADEREND:event_butEmailActionPerformed
	    emailReport();        
	}//GEN-LAST:event_butEmailActionPerformed

	private void butPreviewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPreviewActionPerformed
	{//GEN-HEADEREND:event_butPreviewActionPerformed
	    previewReport();        
	}//GEN-LAST:event_butPreviewActionPerformed

	private void butPrintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butPrintActionPerformed
	{//GEN-HEADEREND:event_butPrintActionPerformed
	    printReport();
	}//GEN-LAST:event_butPrintActionPerformed

	private void cboOrderedByActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboOrderedByActionPerformed
	{//GEN-HEADEREND:event_cboOrderedByActionPerformed
	    if(programInControl)
	        return;
		// Skipped during programmatic fills; otherwise the selected operator's code, a Number
		// shadow, is narrowed to the short the head stores.
		thisPurchaseOrder.getHead().setOrderedBy(((java.lang.Number)thisOrderedByCBM.getSelectedShadow()).shortValue());		    		    
	}//GEN-LAST:event_cboOrderedByActionPerformed

	private void cboLocationActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cboLocationActionPerformed
	{//GEN-HEADEREND:event_cboLocationActionPerformed
	    // There is no programInControl check here, so any selection event, including one raised
	    // while the screen is filled, writes the depot's code into the head, narrowed from int to
	    // short.
	    Integer i = new Integer(((Depot)thisLocationCBM.getSelectedShadow()).getCod());
	    thisPurchaseOrder.getHead().setLocation(i.shortValue());
	}//GEN-LAST:event_cboLocationActionPerformed

	/**
	 * Left empty; close handling happens in formVetoableChange.
	 */
	private void formInternalFrameClosing(javax.swing.event.InternalFrameEvent evt)//GEN-FIRST:event_formInternalFrameClosing
	{//GEN-HEADEREND:event_formInternalFrameClosing
	}//GEN-LAST:event_formInternalFrameClosing

	private void mnuExitActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuExitActionPerformed
	{//GEN-HEADEREND:event_mnuExitActionPerformed
	    handleExit();		    
	}//GEN-LAST:event_mnuExitActionPerformed

	private void mnuSaveAndExitActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuSaveAndExitActionPerformed
	{//GEN-HEADEREND:event_mnuSaveAndExitActionPerformed
	    handleSaveAndExit();		    
	}//GEN-LAST:event_mnuSaveAndExitActionPerformed

	private void mnuSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_mnuSaveActionPerformed
	{//GEN-HEADEREND:event_mnuSaveActionPerformed
	    mnuSave.requestFocus();
		handleSave();
	}//GEN-LAST:event_mnuSaveActionPerformed

	private void btnDeleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnDeleteActionPerformed
	{//GEN-HEADEREND:event_btnDeleteActionPerformed
	    int answer = JOptionPane.showConfirmDialog(this,
	                                               "Are you sure you delete this item?",
	                                               "Delete Item?",
	                                               JOptionPane.YES_NO_OPTION,
	                                               JOptionPane.QUESTION_MESSAGE);
	    // Nothing happens unless the user answers Yes and a row is selected.
	    if(answer == JOptionPane.YES_OPTION)
	    {
	        // the selected index is a view index, so convert it to the model index
		    int row = tblDetailLines.getSelectedRow();
		    if ( row == -1 )
		    	return ;
	  
		    row = tblDetailLines.convertRowIndexToModel( row );
		    PoDetail pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(row, 0);
		    // A line already processed by goods inward or invoicing cannot be deleted; otherwise
		    // it is only marked deleted, which keeps it out of the totals computed in
		    // updatePoDetailTableModel.
		    if( !(pod.isGoodsInwardDone() || pod.isInvoiceDone()))
		    	pod.setDeleted();
		    else
		    	Messages.error("This line has already been processed - so it cannot be deleted!");
		    // The table is rebuilt either way, and the screen becomes dirty only if the order
		    // reports a change.
		    updatePoDetailTableModel();
		    if(thisPurchaseOrder.isDirty() )
		        setDirty( true );
	    }
	}//GEN-LAST:event_btnDeleteActionPerformed

	private void butSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butSaveActionPerformed
	{//GEN-HEADEREND:event_butSaveActionPerformed
	    handleSave();
	}//GEN-LAST:event_butSaveActionPerformed

	private void tblDetailLinesMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_tblDetailLinesMouseClicked
	{//GEN-HEADEREND:event_tblDetailLinesMouseClicked
		// Row selected
		if (evt.getClickCount() == 1 && tblDetailLines.getSelectedRow() >= 0 )
		{				
			btnEdit.setEnabled(true);
			btnDelete.setEnabled(true);
			btnEdit.setFocusable( true );
			btnDelete.setFocusable( true );
		}
		// Double click - Edit that row
		if (evt.getClickCount() == 2 && tblDetailLines.getSelectedRow() >= 0 )
		{
			handleEditItem();
		}
	}//GEN-LAST:event_tblDetailLinesMouseClicked

	private void btnEditActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnEditActionPerformed
	{//GEN-HEADEREND:event_btnEditActionPerformed
		handleEditItem();
	}//GEN-LAST:event_btnEditActionPerformed

	private void btnNewActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
	{//GEN-HEADEREND:event_btnNewActionPerformed
	    // Create new order line
	    final PoDetail pod = thisPurchaseOrder.getNewPoDetail();
	    final dlgPurchaseOrderItem_1 dlg = new dlgPurchaseOrderItem_1( pod, mobjSupplier );
		    dlg.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					if (event.getPropertyName().equals("dlg_PO_finished"))
					{
						if (dlg.ok())
						{
						    thisPurchaseOrder.addNewPoDetail(pod);
						    // With more than one product picked, each other product gets its own
						    // extra line: nulls and the product already on the main line are
						    // skipped, and each extra line starts at quantity 1.
						    if (dlg.getSelectedProducts().size() > 1)  // Multiple selections
						    {
						        Iterator i = dlg.getSelectedProducts().iterator();
						        while (i.hasNext())
						        {
						            BusinessObject BO = (BusinessObject) i.next();
						            if (BO == null)
						                continue;
						        	ProductType extraProductType = (ProductType) BO;
						        	if (extraProductType.equals(pod.getMyProductType()))
						        	    continue;
						        	PoDetail extrapod = thisPurchaseOrder.getNewPoDetail();
						        	extrapod.setProductType(extraProductType.getNsuk());
						        	extrapod.setMyProductType(extraProductType);
						        	extrapod.setQtyOrdered(BigDecimal.ONE);
						        	ProductTypeSupplier ptsupp = null;
						        	Money mon = new Money(new BigDecimal("0.00"));
						        	// Try product type supplier first
						        	try
						        	{
						        		// Cost comes from the product-type-supplier record for
						        		// this supplier when one exists, otherwise from the
						        		// product type's own unit cost.
						        		ptsupp = ProductTypeSupplier.findbyPTSupplier(extraProductType.getNsuk(), thisPurchaseOrder.getHead().getSupplier());
						        		mon = ptsupp.getUnitCostAsMoney();
						        	}
						        	// Not found, so product
						        	catch (JDataNotFoundException jdnfe)
						        	{
						        		mon = extraProductType.getUnitCostAsMoney();
						        	}
						        	// VAT from the supplier's code if set, otherwise from the product
						        	if (!thisPurchaseOrder.getHead().getMySupplier().isnullVatcode())
						        	{
						        	    // A supplier VAT code of 0 counts as unset, so the
						        	    // product's VAT code is used then as well.
						        	    if (thisPurchaseOrder.getHead().getMySupplier().getVatcode() != 0)
						        	        mon.setVat(Vat.findbyPK(thisPurchaseOrder.getHead().getMySupplier().getVatcode()));
						        	    else // Use the product
						        	        mon.setVat(Vat.findbyPK(extraProductType.getMyProduct().getVcode()));
						        	}
						        	else
						            {
						    		    mon.setVat(Vat.findbyPK(extraProductType.getMyProduct().getVcode()));
						            }
						        	extrapod.setExpectedUnitCost(mon);
						        	// The nominal account comes from the product's purchase
						        	// nominal.
						        	extrapod.setNominal(extraProductType.getMyProduct().getPurchaseNominal());
						        	try
						        	{
						        		// Each extra line is virtually saved before being added; a
						        		// failure is rethrown unchecked and stops the remaining
						        		// products, while lines added so far stay on the order.
						        		extrapod.virtualSave();
						        		thisPurchaseOrder.addNewPoDetail(extrapod);
						        	}
						        	catch (JDataUserException exc)
						        	{
						        	    throw new JDataRuntimeException ("Error saving podetail", exc);
						        	}
						        }	//end while
						    }	// end if (more than 1 PType selected)
						    // Table and totals are rebuilt once, after all lines are added.
						    updatePoDetailTableModel();
						    if(thisPurchaseOrder.isDirty())
						    	setDirty(true);
						}	//end if (dlg.ok())
					}	//end if (dlg finished)
				}	//end event listener

				} ) ;	//end dialog listener
			dlg.showMe( false );
	}//GEN-LAST:event_btnNewActionPerformed

	private void ftxOrderNoPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_ftxOrderNoPropertyChange
	{//GEN-HEADEREND:event_ftxOrderNoPropertyChange
	    // Only react to a change of the field's value
	    if(evt.getPropertyName().equals("value"))
	    {
			// A null value is rejected with an error, and the field is set back to the event's old
			// value.
			Integer orderNo = (Integer)ftxOrderNo.getValue();
			if (orderNo == null)
			{
				Messages.error("Please enter a valid order number!");
				// "Reset" the field to previous value
				ftxOrderNo.requestFocus();
				ftxOrderNo.setValueNF(evt.getOldValue());
			}
			else
			{
 				try
			    {
				    logger.info("searching for order  " + orderNo ) ;
 					// A successful lookup means the number belongs to an existing order, so the
 					// error is shown and the number is not written to the head; only a not-found
 					// lookup stores it, in the catch below.
 					PoHead.findbyOrder(orderNo);
			        // Message - Order Number Already In Use
			        ftxOrderNo.requestFocus();
			        Object v = evt.getNewValue() ;
			        if ( v == null )
			        	v = 0 ;
			        ftxOrderNo.setValueNF(v) ;
			        Object num = evt.getNewValue();
	 		        Messages.error("Order number " + num +" already in use!");
			        ftxOrderNo.setValueNF(v) ;
			    }
			    catch (JDataNotFoundException jdnfe)
			    {
					// store no
			        thisPurchaseOrder.getHead().setOrderNo(orderNo);
			    }
			}
		}
	}//GEN-LAST:event_ftxOrderNoPropertyChange

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
	{//GEN-HEADEREND:event_jButton1ActionPerformed
	    // Maps each wizard session back to its line so updatePrices can write the new cost to the
	    // right PoDetail when the wizard finishes.
	    final Map<ProductTypeSessionExtension, PoDetail> map = new HashMap<ProductTypeSessionExtension, PoDetail>();

	    Collection<ProductTypeSessionExtension> pts = new ArrayList<ProductTypeSessionExtension>();
	    // The table's model is the sorter installed by updatePoDetailTableModel, so selected rows
	    // index it directly.
	    TableSorter model = (TableSorter)tblDetailLines.getModel();
	    
	    int[] selectedRows = tblDetailLines.getSelectedRows();
	    for(int i = 0; i < selectedRows.length; i++)
	    {
	        PoDetail po = (PoDetail)model.getShadowValueAt(selectedRows[i], 0);
	        ProductType pt = ProductType.findbyPK(po.getProductType());
	        // Each session carries the line's product type and the order's supplier, and starts
	        // from the line's current cost as a base value.
	        ProductTypeSessionExtension session = new ProductTypeSessionExtension();
	        session.setProductType(pt);
	        session.setSupplier(beanSupplier.getSupplier());
	        session.init();
	        map.put(session, po);
	        session.setCost(po.getExpectedUnitCost().getBaseValue4());
	        pts.add(session);
	    }
	    
	    if(selectedRows.length > 0)
	    {
	        PriceChangesWizardIFrame frame = new PriceChangesWizardIFrame(pts);
	        frame.showMe(false);
	        // The listener is added after showMe(false) returns; on "wizard.finished" every mapped
	        // line is repriced.
	        frame.addPropertyChangeListener("wizard.finished", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					updatePrices(map);
				}
			});    

	    }
	    else
	    {
	        Messages.info("Please select lines to change prices for...");
	    }

	}//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Keeps the invoice-scan choice between openings of the associated-images dialog; the filter's
     * "invoices" property keeps it up to date.
     */
    private boolean _includeInvoiceScans = false;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private beanDatePicker bdpDateEntered;
    private beanDatePicker bdpDatePromised;
    private beanDatePicker bdpDateRequested;
    private beanProductTypeSearch beanProductType;
    private beanNameAddress beanSuppNameAddress;
    private beanSupplierSearch beanSupplier;
    private javax.swing.JButton btnDelete;
    private javax.swing.JButton btnEdit;
    private javax.swing.JButton btnFindNextProductType;
    private javax.swing.JButton btnNew;
    private javax.swing.JButton btnSpreadSheet;
    private javax.swing.JButton butCreateCSV;
    private javax.swing.JButton butEditAgreedRate;
    private javax.swing.JButton butEmail;
    private javax.swing.JButton butPreview;
    private javax.swing.JButton butPrint;
    private javax.swing.JButton butSave;
    private javax.swing.JComboBox cboContact;
    private javax.swing.JComboBox cboLocation;
    private javax.swing.JComboBox cboOrderedBy;
    private javax.swing.JCheckBox cbxInvoiced;
    private javax.swing.JCheckBox cbxReceived;
    private javax.swing.JFormattedTextField ftxAgreedRate;
    private javax.swing.JFormattedTextField ftxGoods;
    private javax.swing.JFormattedTextField ftxManualRef;
    private ie.galrirel.JData.FocusFormattedTextField ftxOrderNo;
    private javax.swing.JFormattedTextField ftxTotal;
    private javax.swing.JFormattedTextField ftxVat;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane11;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JProgressBar jpbPercentSaved1;
    private javax.swing.JLabel lblAddress;
    private javax.swing.JLabel lblAgreedRate;
    private javax.swing.JLabel lblAuthorisedBy;
    private javax.swing.JLabel lblContract;
    private javax.swing.JLabel lblContract1;
    private javax.swing.JLabel lblDateEntered;
    private javax.swing.JLabel lblGoods;
    private javax.swing.JLabel lblLocation;
    private javax.swing.JLabel lblManualRef;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblOrderBy;
    private javax.swing.JLabel lblOrderNo;
    private javax.swing.JLabel lblPromised;
    private javax.swing.JLabel lblRequested;
    private javax.swing.JLabel lblSearchStatus;
    private javax.swing.JLabel lblSupplier;
    private javax.swing.JLabel lblTotal;
    private javax.swing.JLabel lblVat;
    private javax.swing.JMenuItem mniAuthorised;
    private javax.swing.JMenuItem mniUnauthorised;
    private javax.swing.JMenuItem mniViewAssociated;
    private javax.swing.JMenuItem mnuCancel;
    private javax.swing.JMenuItem mnuConfirm;
    private javax.swing.JMenuItem mnuExit;
    private javax.swing.JMenu mnuFile;
    private javax.swing.JMenuItem mnuSave;
    private javax.swing.JMenuItem mnuSaveAndExit;
    private javax.swing.JMenuItem mnuSent;
    private javax.swing.JMenu mnuStatus;
    private javax.swing.JPanel panelDetails;
    private javax.swing.JPanel panelHeader;
    private javax.swing.JPanel panelInternalNotes;
    private javax.swing.JPanel panelLeft;
    private javax.swing.JPanel panelNotes;
    private javax.swing.JPanel panelRight;
    private javax.swing.JPanel pnlStatusBar1;
    private javax.swing.JScrollPane srpInstructions;
    private javax.swing.JScrollPane srpInternalNotes;
    private javax.swing.JTable tblDetailLines;
    private javax.swing.JTabbedPane tbpNotes;
    private javax.swing.JToolBar tlbrOptions;
    private javax.swing.JTextField txtAuthorisedBy;
    private javax.swing.JTextField txtCurrency;
    private javax.swing.JTextArea txtInternalNotes;
    private javax.swing.JTextField txtLocation;
    private javax.swing.JTextArea txtNotes;
    private javax.swing.JTextField txtOrderedBy;
    private javax.swing.JTextField txtStatus;
    private javax.swing.JTextField txtStatusBar;
    // End of variables declaration//GEN-END:variables
    private void mniViewAssociatedActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mniViewAssociatedActionPerformed
        PoHead po = this.thisPurchaseOrder.getHead();
        // The filter selects images by the order's nsuk and starts from the last invoice-scan
        // choice.
        POImageFilter filter = new POImageFilter(po.getNsuk(), _includeInvoiceScans);
        filter.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("invoices".equals(evt.getPropertyName()))
                {
                    _includeInvoiceScans = (Boolean)evt.getNewValue();
                }
            }
        });
        ImageListDlg dlg = new ImageListDlg(filter);
        dlg.showMe(true);
    }//GEN-LAST:event_mniViewAssociatedActionPerformed

    private void bdpDateEnteredPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_bdpDateEnteredPropertyChange
    	// Unlike the requested and promised dates, a changed entered date is written to the head
    	// without marking the screen dirty.
    	if(evt.getPropertyName().equals("Date"))
    	{
			thisPurchaseOrder.getHead().setDateEntered( bdpDateEntered.getDate() );
    	}
}//GEN-LAST:event_bdpDateEnteredPropertyChange

    private void btnSpreadSheetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSpreadSheetActionPerformed
       handleSpreadSheet();
    }//GEN-LAST:event_btnSpreadSheetActionPerformed

    private void beanProductTypePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanProductTypePropertyChange
        if(evt.getPropertyName().equals("ProductType"))
        {
            // Selecting the first row before searching makes findSelectedRow start from row 0, so
            // a new product search covers every line.
            if(tblDetailLines.getRowCount() > 0)        
                tblDetailLines.setRowSelectionInterval(0,0);
    		handleFindNext();
        }
    }//GEN-LAST:event_beanProductTypePropertyChange

    private void btnFindNextProductTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFindNextProductTypeActionPerformed
        handleFindNext();
    }//GEN-LAST:event_btnFindNextProductTypeActionPerformed

	/**
	 * Selects and edits the next line matching the searched product type
	 */
	private void handleFindNext() {
		// Does nothing without a searched product or without lines; a match is selected, scrolled
		// into view and opened in the line dialog.
		if(this.beanProductType.getProductType() == null || thisPoDetailsTM.getRowCount() == 0)
            return;
        
        // find it then edit the line ....
        int productTypeRow = findSelectedRow(beanProductType.getProductType());
        
        if (productTypeRow == -1)
            return;
        
        productTypeRow = tblDetailLines.convertRowIndexToView(productTypeRow);
        
        tblDetailLines.setRowSelectionInterval(productTypeRow, productTypeRow);
        tblDetailLines.scrollRectToVisible(tblDetailLines.getCellRect(productTypeRow, 0, true));
        handleEditItem();
	}

	private int findSelectedRow(ProductType productType)
    {
        // The search starts on the row after the selection, except that no selection or row 0 both
        // start at row 0; it runs to the last row without wrapping and matches on the product
        // type's nsuk. With matches at rows 1 and 3, a selection on 1 finds 3 and a selection on 3
        // returns -1.
        int currentRow = tblDetailLines.getSelectedRow();
        if(currentRow == -1 || currentRow == 0)
            currentRow = 0;
        else
            currentRow++;// Don't search current line
        
        for(int i = currentRow; i < thisPoDetailsTM.getRowCount(); i++)
        {
            PoDetail pod = (PoDetail)thisPoDetailsTM.getShadowValueAt(i, 0);
            if(pod.getProductType() == productType.getNsuk())
                return i;
        }
        
        // None found at all
        return -1;
    }

    private void handleSpreadSheet()
    {
       // The file-import dialog works on the order itself; when accepted, the table and totals are
       // rebuilt and the screen is marked dirty if the order reports a change.
       DlgPOFromSpreadSheet dlg = new DlgPOFromSpreadSheet(thisPurchaseOrder);
       dlg.showMe(false);
       if(dlg.ok())
       {
            updatePoDetailTableModel();
            if(thisPurchaseOrder.isDirty() )
                setDirty( true );
       }
    }
    
    
    private void updatePrices(final Map<ProductTypeSessionExtension, PoDetail> sessions)
    {
        // Each line gets a new expected cost from the wizard's cost, with VAT from its product's
        // VAT code. A product type without a product, which throws NullPointerException, or an
        // unknown VAT code leaves the VAT null; unlike new lines in btnNewActionPerformed, the
        // supplier's VAT code is not consulted.
        Set<ProductTypeSessionExtension> entries = sessions.keySet();
        for(ProductTypeSessionExtension session : entries)
        {
            PoDetail pod = sessions.get(session);
            BigDecimal cost = session.getCost();
            Money money = new Money(cost);
            Vat v =  null;
            try
            {
                v = Vat.findbyPK(session.getProductType().getMyProduct().getVcode());
            }
            catch(NullPointerException e) // Some PTypes wont have products!!
            {
            }
            catch(JDataNotFoundException e)
            {
                //Do nothing;
            }
            
            money.setVat(v);
            pod.setExpectedUnitCost(money);
            // The table and totals are rebuilt after each line.
            updatePoDetailTableModel();
        }
    }
    
	/**
	 * Make sure that the orderNo has never been used before
	 */
	private void handleOrderNo()
		{
			Integer orderNo = (Integer)ftxOrderNo.getValue();
			if (orderNo == null)
			{
			    // Message - Please enter a valid order number
			    throw new ApplicationException("Please enter a valid order number!");
			}
			else
			{
			    try
			    {
			        PoHead.findbyOrder(orderNo);
			        // Message - Order Number Already In Use
			        Helper.msgBoxI(this, "Order Number Already Used!", "Order Number");
			        
			    }
			    catch (JDataNotFoundException jdnfe)
			    {
			        // It was not found so OK
			        thisPurchaseOrder.getHead().setOrderNo(orderNo);
			    }
			}
		}

	private void setDirtyDependentItems()
	{
		// While dirty, print, preview, e-mail and CSV are off because the report is built from the
		// saved order's key, and all save actions are on. Sent is offered only for a saved order,
		// Cancel and Confirm are off, and the two authorise items keep whatever state they had.
		if ( isDirty() )
		{
			// disable - print, preview, email, CSV			
		    butPrint.setEnabled(false);
		    butPreview.setEnabled(false);
		    butEmail.setEnabled(false);
		    butCreateCSV.setEnabled(false);
		    // Enable - save button, save menu item, save and exit menu item
		    butSave.setEnabled(true);
		    mnuSaveAndExit.setEnabled(true);
		    mnuSave.setEnabled(true);
		    // Status menu items
		    if (this.thisPurchaseOrder.isPersistent())
		    {
		    	mnuSent.setEnabled(true);
		    }
		    else
		    {
				mnuSent.setEnabled(false);
		    }
			mnuCancel.setEnabled(false);
			mnuConfirm.setEnabled(false);
		}
		else
		{
			// Enable - print, preview, email, CSV	
		    butPrint.setEnabled(true);
		    butPreview.setEnabled(true);
		    butEmail.setEnabled(true);
		    butCreateCSV.setEnabled(true);
		    // disable - save button, save menu item, save and exit menu item
		    butSave.setEnabled(false);
		    mnuSaveAndExit.setEnabled(false);
		    mnuSave.setEnabled(false);
		    // status menu items, except the one for the current status
	    	short currentstatus = this.thisPurchaseOrder.getHead().getStatus();		    
		    	// A clean screen enables all five status items and then disables the one matching
		    	// the current status; a clean sent order, for example, offers Confirm, Cancel,
		    	// Authorised and Unauthorised but not Sent.
		    	mniUnauthorised.setEnabled(true);
	            mniAuthorised.setEnabled(true);
	           	mnuSent.setEnabled(true);
				mnuConfirm.setEnabled(true);
				mnuCancel.setEnabled(true);
		    if (currentstatus == PoStatus.CANCELLED_STATUS.getNsuk())
		       	mnuCancel.setEnabled(false);
		    if (currentstatus == PoStatus.AUTHORISED_STATUS.getNsuk())
		    	mniAuthorised.setEnabled(false);
		    if(currentstatus == PoStatus.SENT_STATUS.getNsuk())
		    	mnuSent.setEnabled(false);
		    if(currentstatus == PoStatus.UNAUTHORISED_STATUS.getNsuk())
		    	mniUnauthorised.setEnabled(false);
		    if(currentstatus == PoStatus.CONFIRMED_STATUS.getNsuk())
		    	mnuConfirm.setEnabled(false);
		}
	}
	
	private void setDirty( boolean dirty)
	{
		// Acts only on a change, so repeated calls with the same value do not refresh the
		// controls.
		if ( this.dirty != dirty)
		{
			this.dirty = dirty;
			setDirtyDependentItems();
		}		
	}

	public void update(Observable o, Object arg) {
		// Refreshes lines and totals when an observed object reports, marking the screen dirty
		// only if the order reports a change.
		updatePoDetailTableModel();
        if(thisPurchaseOrder.isDirty() )
            setDirty( true );        
	}
}
