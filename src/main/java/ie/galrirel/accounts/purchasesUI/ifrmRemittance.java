/*
 * Runs a supplier remittance as a six-step Swing wizard. The user picks a cut-off date or period
 * and the suppliers, reviews and filters the suggested payments, and sets the next cheque number.
 * The run is then processed and the bank file placed in a chosen folder, each payment is set to
 * print or email, and the run is printed, emailed and finished. The static factories open either a
 * normal run at step 1 or an ad hoc run, which may be tied to an existing bank file reference, at
 * step 3 with a prebuilt invoice model. Next and Back change the activePanel counter, and
 * setActivePanel hides all six step panels before the matching handleStepN shows one; some
 * handlers move on by themselves, or step back when the email check or step 5 fails. The table
 * models, row exclusions, processing, printing and emailing all come from a
 * ProcessRemittanceInterface made by ProcessRemittanceFactory, and Finish opens the cheque wizard
 * on any cheque payments when cheque printing is in use.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperFiles;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessRemittanceAIBSEPA;
import ie.galrirel.accounts.purchases.ProcessRemittanceFactory;
import ie.galrirel.accounts.purchases.ProcessRemittanceInterface;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.rptRemittance;
import ie.galrirel.accounts.purchases.rptRemittanceChequeList;
import ie.galrirel.accounts.salesUI.ifrmOptionsReportHandler;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.BeanPaymentMethodCombo;
import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.beans.Reportable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.HelperTable;
import ie.galrirel.common.Period;
import ie.galrirel.wizard.Wizard;
import ie.torletec.cheque.data.ChequePrintControl;
import ie.torletec.cheque.wizard.ui.ChequeWizardIFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Each instance carries its own run: the process object, the current invoice model, the step
 * counter, the rebuild flag and the ad hoc settings. A normal frame and an ad hoc frame open
 * together do not share run data; only the static flags and ref are common to all frames.
 */
public class ifrmRemittance extends DCSInternalFrame
{
	// active panel - we start with 1
	private int activePanel = 1;

	/**
	 * Key for a normal run. getStringKey returns it when adHoc is false, and newIFrame passes it
	 * to DCSInternalFrame.reuseFrame to look for an open frame.
	 */
	private static final String PAGENAME = "ie.galrirel.PurchaseOrderUI.ifrmRemittance";
	/**
	 * Key for ad hoc runs, kept apart from PAGENAME so that newAdHocIFrame looks up a different
	 * frame than newIFrame. Specific ad hoc frames also report it from getStringKey, though
	 * newSpecificAdHocIFrame never calls reuseFrame.
	 */
	private static final String PAGENAMEADHOC = "ie.galrirel.PurchaseOrderUI.ifrmRemittance.AdHoc";
	/**
	 * These flags are static, so they are shared by every instance of this frame; each factory
	 * sets them for the run it opens. A frame's steps go by its own adHoc and specificRef instead,
	 * so opening another run does not change the run of a frame already open.
	 */
	private static boolean thisAdHocRemittance = false;
	/**
	 * Public through isIsSpecificAdHocRemittance, so other code reads the kind of run chosen by
	 * whichever factory ran last, not the kind of any given frame.
	 */
	private static boolean isSpecificAdHocRemittance = false;
	/**
	 * Holds the bank file reference entered for a specific ad hoc run. Each frame keeps its own
	 * copy in specificRef.
	 */
	private static Integer ref = null;
	// the bank file reference of this frame's specific ad hoc run, null for other runs
	private Integer specificRef = null;

	// the process algo used here
	private ProcessRemittanceInterface myProcess = ProcessRemittanceFactory.getProcessRemittance();

	// this is the TM such as it is.
	private DCSTableModel model = null;
	/**
	 * Raised around beanPaymentMethod.setSelectedIndex in handleStep2. If that reset fires an
	 * action event, handlePaymentMethods returns at once instead of reloading and filtering the
	 * model that was just built.
	 */
	private boolean programInControl = false; // only programmatical controlled
												// changes
	private boolean buildStep2Model = false; // the model needs rebuilt because
												// something changed
	private boolean adHoc = false; // true means it's a fresh model from keyboard
									// entry

	// acquire a mean to print
	private Reportable reportable = null;

	/**
	 * Creates new form
	 */
	private ifrmRemittance()
	{
		// Built before initComponents because init later hands this object to
		// reportSuggestedPayments as its report source.
		reportable = new MyReportable();
		// Creates and lays out every control; init and setActivePanel below read these fields, so
		// this has to run first.
		initComponents();

		// Width and height in pixels, set after initComponents has already packed the frame.
		this.setPreferredSize(980, 640);
		// Fills the period combo, attaches the column totals and the supplier address bean, and
		// sets up the payment date controls.
		init();
		// Opens on the cut-off step. The ad hoc factories later call setActivePanel again with 3.
		setActivePanel(1);
	}

	/**
	 * static factory nearly
	 */
	public static ifrmRemittance newIFrame()
	{
		// A new frame is built only when reuseFrame returns null for the normal key.
		ifrmRemittance ifrm = (ifrmRemittance) DCSInternalFrame.reuseFrame(PAGENAME);
		// The run flags are shared by the frames; each factory sets them for the run it opens.
		thisAdHocRemittance = false;
		isSpecificAdHocRemittance = false;
		// A frame returned by reuseFrame keeps all its instance state, including its current step;
		// only a newly built frame starts at step 1.
		if (ifrm == null)
			ifrm = new ifrmRemittance();
		return ifrm;
	}

	/**
	 * Opens an ad hoc run straight at step 3 with the model from buildAdHocInvoiceTM, or returns
	 * null when that model has no rows, so callers must check for null. A reused frame skips the
	 * model build and panel setup and is returned as it stands.
	 */
	public static ifrmRemittance newAdHocIFrame()
	{
		ifrmRemittance ifrm = (ifrmRemittance) DCSInternalFrame.reuseFrame(PAGENAMEADHOC);
		// The static flags are set even when an existing frame is reused: the run is ad hoc, not a
		// specific one.
		thisAdHocRemittance = true;
		isSpecificAdHocRemittance = false;
		if (ifrm == null)
		{
			ifrm = new ifrmRemittance();

			// Must be set before setActivePanel runs, since handleStep3 reads it to skip the
			// cheque number step and go straight on to processing.
			ifrm.adHoc = true;
			ifrm.model = ifrm.myProcess.buildAdHocInvoiceTM();
			// no entries
			if (ifrm.model.getRowCount() == 0)
				return null;

			// Puts the ad hoc model in the suggested payments table, whose column 8 feeds the
			// totals shown on panels 2, 3 and 4.
			ifrm.setInvoiceModel();
			// Step 3 is the first step handled; steps 1 and 2 are ticked as done below because the
			// ad hoc model takes the place of the cut-off and review steps.
			ifrm.activePanel = 3;
			ifrm.chkStep1.setSelected(true);
			ifrm.chkStep2.setSelected(true);
			// With adHoc set, handleStep3 moves on to handleStep4 at once. Opening the frame
			// therefore already processes the remittance and shows either the bank file step or,
			// without EFT payments, the distribution step.
			ifrm.setActivePanel(ifrm.activePanel);
		}

		return ifrm;
	}

	/**
	 * static factory nearly
	 */
	public static ifrmRemittance newSpecificAdHocIFrame()
	{

		// Opens an ad hoc run for one existing bank file reference. It never looks for a frame to
		// reuse, so each call builds a new frame, and it returns null if the dialog gives no
		// reference or no entries match it. The static flags are set before the dialog, so a call
		// that ends early still leaves them marked as a specific ad hoc run.
		thisAdHocRemittance = true;
		isSpecificAdHocRemittance = true;

		// Get the bankFileRef
		DlgBankFileRef dlgBankFileRef = new DlgBankFileRef();
		dlgBankFileRef.showMe();
		// A null number ends the call with null before any frame is built.
		ref = dlgBankFileRef.getBankFileRefNumber();

		if (ref == null)
		{
			return null;
		}

		ifrmRemittance ifrm = new ifrmRemittance();

		ifrm.adHoc = true;
		// Kept per frame. handleStep4 passes it to processAdHocRemittance, and handleStep5 uses it
		// to overwrite the bank file rather than move it and to skip the distribution step.
		ifrm.specificRef = ref;
		// Builds the model for this reference alone; step 4 passes the same string form to
		// processAdHocRemittance.
		ifrm.model = ifrm.myProcess.buildSpecificAdHocInvoiceTM(ref.toString());

		// no entries
		if (ifrm.model.getRowCount() == 0)
		{
			// Tells the user why nothing opens; the frame built above is not returned and the
			// caller gets null.
			Helper.msgBoxI(Helper.getMasterFrame(), "No Bank File Found with reference (" + ref.toString() + ")", "No Bank File Found");
			return null;
		}

		ifrm.setInvoiceModel();
		ifrm.activePanel = 3;
		ifrm.chkStep1.setSelected(true);
		ifrm.chkStep2.setSelected(true);
		// As in newAdHocIFrame, step 3 hands straight on to processing in handleStep4 because
		// adHoc is true.
		ifrm.setActivePanel(ifrm.activePanel);

		return ifrm;
	}

	/**
	 * Reads the instance flag, not the static thisAdHocRemittance, so each frame follows the kind
	 * of run it was opened for.
	 */
	private boolean isAdHocRemittance()
	{
		return adHoc;

	}

	/**
	 * Returns the static flag. newIFrame and newAdHocIFrame clear it and newSpecificAdHocIFrame
	 * sets it, so it reflects the last run opened.
	 */
	public static boolean isIsSpecificAdHocRemittance()
	{
		return isSpecificAdHocRemittance;
	}

	/**
	 * a unique key that may be used for persistence of this frame
	 */
	public String getStringKey()
	{
		// The key depends on adHoc, which the ad hoc factories set only after construction; until
		// then a frame reports the normal key.
		return adHoc ? PAGENAMEADHOC : PAGENAME;
	}

	/**
	 * Called once from the constructor, after initComponents. It binds the parts that depend on
	 * the ledger parameters and on the process object.
	 */
	private void init()
	{
		// Adds an all entry. handlePaymentMethods reads index 0 as no filter and passes null to
		// loadAndFilter.
		beanPaymentMethod.addAllEntry();
		reportSuggestedPayments.setReportSource(reportable);
		// Pparams.findbyPK(null) supplies the current purchases period that bounds the period
		// list.
		Pparams myParams = Pparams.findbyPK(null);
		// Lower bound of the list. A current period P gives periods from P minus 36 months up to
		// P.
		Period fromPeriod = myParams.getPeriod_().addMonths(-36);

		// Builds the periods between fromPeriod and the current period; this replaces the
		// placeholder model set in initComponents.
		ComboBoxModel builtCombo = Period.modelGetReverseCBM(fromPeriod, myParams.getPeriod_());
		cboStep1Period.setModel(builtCombo);
		// "Select" at index 0 means no period is chosen, and every step 1 handler tests
		// getSelectedIndex() > 0. handleStep2 casts the selected item to Period, so a period run
		// must not reach step 2 with this entry still selected.
		cboStep1Period.insertItemAt("Select", 0);
		cboStep1Period.setSelectedIndex(0);

		// Column 8 of the suggested payments is totalled three times, once for each total field on
		// panels 2, 3 and 4, so each of those panels shows the same figure. MyRowFilter is
		// consulted for each row.
		HelperTable.attachColumnTotalMonitor(tblSuggestedPayments, 8, BigDecimal.class, new TotalMonitor(txtTotal2), new MyRowFilter());
		HelperTable.attachColumnTotalMonitor(tblSuggestedPayments, 8, BigDecimal.class, new TotalMonitor(txtTotal3), new MyRowFilter());
		HelperTable.attachColumnTotalMonitor(tblSuggestedPayments, 8, BigDecimal.class, new TotalMonitor(txtTotal4), new MyRowFilter());
		// The step 5 distribution table is totalled on column 5, with no row filter.
		HelperTable.attachColumnTotalMonitor(tblRemittDistribution, 5, BigDecimal.class, new TotalMonitor(txtTotal5));

		beanSupplierNameAddress.attachTo(beanSupplier);
		
		// Must come after myProcess is created, since the class of the process decides whether the
		// payment date panel is shown.
		setupBankFilePaymentDateControls();
	}

	// setup controls for bank file payment date details
	private void setupBankFilePaymentDateControls()
	{
		// Only a ProcessRemittanceAIBSEPA shows the payment date panel. For any other process the
		// date still defaults to today, and handleStep4 still passes it to setBankFilePaymentDate.
		boolean usingAIBSEPA = false;
		if ( myProcess instanceof ProcessRemittanceAIBSEPA)
		{
			usingAIBSEPA = true;
		}

		// default date to today for beanStep1BankFilePaymentDate
		beanStep1BankFilePaymentDate.setDate(new Date());
		
		// only visible if using AIB SEPA
		pnlBankFilePaymentDateDetails.setVisible(usingAIBSEPA);
	}
	
	
	/**
	 * Hides all six step panels, then lets the matching handler show one. Handlers call back here
	 * with a changed activePanel to skip ahead or step back, so the counter must already hold the
	 * new step before each call. A value outside 1 to 6 leaves every panel hidden.
	 */
	private void setActivePanel(int activePanel)
	{
		pnlStep1.setVisible(false);
		pnlStep2.setVisible(false);
		pnlStep3.setVisible(false);
		pnlStep4.setVisible(false);
		pnlStep5.setVisible(false);
		pnlStep6.setVisible(false);

		switch (activePanel)
		{
		case 1:
			handleStep1();
			break;
		case 2:
			handleStep2();
			break;
		case 3:
			handleStep3();
			break;
		case 4:
			handleStep4();
			break;
		case 5:
			handleStep5();
			break;
		case 6:
			// Step 6 prints and emails, so the process first checks that rows set to Email have
			// addresses. On failure the counter goes back to 5 and panel 5 is shown again with its
			// table as it was.
			if (myProcess.validateEmail())
			{
				handleStep6();
			}
			else
			{
				this.activePanel--;
				pnlStep5.setVisible(true);
				Helper.msgBoxE(Helper.getMasterFrame(), "Please enter email addresses for items that are to be emailed.", "Error!");
			}
		}
	}

	/**
	 * initStep1 // the pick cut-off
	 */
	private void handleStep1()
	{
		// Step 1 only shows its panel. The step 1 listeners enable Next once a date or period is
		// chosen and, for a single supplier, a supplier as well.
		pnlStep1.setVisible(true);
		btnBack.setEnabled(false); // first panel
		btnCancel.setEnabled(true);
	}

	/**
	 * handleStep2 // what's to be paid
	 */
	private void handleStep2()
	{
		// The model is rebuilt only after a step 1 listener has set buildStep2Model. A Back from
		// step 3 with no step 1 change keeps the current model, its filter and the rows marked in
		// column 9.
		if (buildStep2Model)
		{
			// Read just before the build, so the step 1 checkbox applies to this build.
			myProcess.setExcludeUnallocated(chkExcludeUnallocated.isSelected());			
			
			// Four builds in all: by cut-off date or by period, each either for one supplier or
			// for all suppliers, passing null as the supplier for all.
			if (rdoCutOffDate.isSelected())
			{
				if (rdoSingleSupplier.isSelected())
					model = myProcess.buildInvoiceTM(beanStep1PriorToDate.getDate(), beanSupplier.getSupplier());
				else
					model = myProcess.buildInvoiceTM(beanStep1PriorToDate.getDate(), null);
			}
			else
			{
				// Same as the date case but by period, passing the Period selected in
				// cboStep1Period.
				if (rdoSingleSupplier.isSelected())
					model = myProcess.buildInvoiceTM((Period) cboStep1Period.getSelectedItem(), beanSupplier.getSupplier());
				else
					model = myProcess.buildInvoiceTM((Period) cboStep1Period.getSelectedItem(), null);
			}

			setInvoiceModel();
			// The report icons print the suggested payments through MyReportable, which asks the
			// process for buildJFreeTM.
			reportSuggestedPayments.setEnabled(true);
			programInControl = true;
			// Returns the payment type filter to index 0, the all entry, for the new model, with
			// programInControl keeping the listener out.
			beanPaymentMethod.setSelectedIndex(0);
			programInControl = false;
			// Cleared so that later visits reuse this model until step 1 changes again.
			buildStep2Model = false;
		}
		// Step 1 is ticked even when no rebuild took place.
		chkStep1.setSelected(true);
		pnlStep2.setVisible(true);
		btnBack.setEnabled(true);
		// An empty model leaves Next disabled, so a run with nothing to pay stops here.
		btnNext.setEnabled(tblSuggestedPayments.getModel().getRowCount() > 0);
		// Only ad hoc frames keep Cancel here. A normal run gets Cancel back only by going back to
		// step 1.
		if (isAdHocRemittance())
			btnCancel.setEnabled(true);
		else
			btnCancel.setEnabled(false);
	}

	/**
	 * Called after every model change: the factories, handleStep2 and handlePaymentMethods all set
	 * model first and then call this.
	 */
	private void setInvoiceModel()
	{
		tblSuggestedPayments.setModel(model);
		// Width spec as column index=pixels for columns 0 to 9. Column 8 is the amount the totals
		// sum, and column 9 is the flag the popup menu sets.
		Helper.fixTable(tblSuggestedPayments, "0=50,1=160,2=50,3=80,4=60,5=76,6=76,7=76,8=76,9=55");
	}

	/**
	 * handleStep3 // allocate cheques numbers
	 */
	private void handleStep3()
	{

		// Shows how many cheques the run needs. Zero means no cheque numbers are needed, and the
		// step is skipped below.
		txtChequesRequired.setText(Integer.toString(myProcess.chequesRequired()));
		System.out.println("CHQ RQD: " + myProcess.chequesRequired());

		if (SystemConfiguration.isChequePrintingInUse())
		{
			// The starting number comes from cheque print control record 1. Setting it changes the
			// field's value, which handleNextChqNumber passes to the process when the number is
			// positive.
			int next = ChequePrintControl.findbyPK(1).getNextChequeNumber();
			ftxNextChqNo.setValue(next);
		}

		// goto next panel if no Cheque No's required or for ad hoc runs
		if ((myProcess.chequesRequired() == 0) || isAdHocRemittance() )
		{
			chkStep2.setSelected(true);
			// The counter is raised first so that setActivePanel runs handleStep4, and processing
			// happens on this same Next press.
			setActivePanel(++activePanel);
			return;
		}

		// we still have work to do with cheque numbers
		ftxNextChqNo.setEnabled(true);

		// Next stays off until the field holds a positive number; a null, zero or negative value
		// blocks the step.
		if (ftxNextChqNo.getValue() == null)
			btnNext.setEnabled(false);
		else if (((Integer) ftxNextChqNo.getValue()).intValue() > 0)
		{
			btnNext.setEnabled(true);
		}
		else
			btnNext.setEnabled(false);
		chkStep2.setSelected(true);
		pnlStep3.setVisible(true);
	}

	/**
	 * handleStep4 // bank file save to, otherwise there's no need to paint this
	 * panel probably
	 */
	private void handleStep4()
	{
		// The payment date and the next cheque number (shown on step 3 when cheque printing is in
		// use) must be stored before processing, because processing writes the bank file and the
		// payments.
		myProcess.setBankFilePaymentDate(beanStep1BankFilePaymentDate.getDate());
		// The entered number is written back to the cheque print control record before processing,
		// so a failed save throws before any remittance is processed.
		if (SystemConfiguration.isChequePrintingInUse())
			setChequePrintControlNextChequeNumber();

		// now the process
		if (isAdHocRemittance())
		{
			// A specific ad hoc run processes the entries for its bank file reference; a plain ad
			// hoc run calls the overload without a reference.
			if (specificRef != null)
				myProcess.processAdHocRemittance(specificRef.toString());
			else
				myProcess.processAdHocRemittance();
		}
		else
		{
			myProcess.processRemittance();
		}

		// Only the file name part is shown. The full name stays with the process, and step 5 uses
		// it when it moves the file.
		txtSaveFile.setText(HelperFiles.getFileFromPathStr(myProcess.getBankFileName()));
		// Step 3 is ticked here, after processing, not when its panel was shown.
		chkStep3.setSelected(true);

		// next panel
		if (myProcess.chequesRequired() == 0)
			btnPrintChequeList.setText("Print Remittance");

		// With EFT payments the user must pick a folder. All three buttons stay off until
		// handlePathSelector enables Next, so from here the run can neither be cancelled nor
		// stepped back.
		if (myProcess.hasEFT())
		{
			pnlStep4.setVisible(true);
			btnBack.setEnabled(false);
			btnNext.setEnabled(false);
			btnCancel.setEnabled(false);

		}
		else
		{
			// With no EFT payments, step 5 is shown directly and no bank file is moved. Back stays
			// off, as on panel 4, so the remittance is not processed twice.
			btnBack.setEnabled(false);
			// The counter is raised first so that handleStep5 runs; that method skips the file
			// move because hasEFT is false.
			setActivePanel(++activePanel);
		}
	}

	
	/*
	 * store the entered next cheque number in the cheque print control record
	 */
	private void setChequePrintControlNextChequeNumber()
	{
		// Reads the field's text, not its value, and turns it into an int. Text that does not
		// parse becomes 0, and 0 is what gets stored.
		int nextChequeNumber = convertChequeNumberTextToInt(ftxNextChqNo.getText());
		
		// Updates the first cheque print control record that listAll returns.
		ChequePrintControl chequePrintControl = (ChequePrintControl) ChequePrintControl.getET().listAll().get(0);
		chequePrintControl.setNextChequeNumber(nextChequeNumber);
		
		// Saves at once; a failure comes out of handleStep4 as a RuntimeException.
		saveChequePrintControl(chequePrintControl);
	}

	
	/*
	 * convert a string value to an integer representation
	 */
	private int convertChequeNumberTextToInt(String chequeText)
	{
		// The fallback result: "" or "12a" gives 0, while "1005" gives 1005.
		Integer chequeNumber = new Integer(0);
		
		try 
		{
			// Integer.parseInt accepts only an optional sign and decimal digits, so spaces or
			// separators also fall back to 0.
			chequeNumber = Integer.parseInt(chequeText);
			
		} catch (NumberFormatException e) {
		}
		
		// The Integer is unboxed to the int return type.
		return chequeNumber;
	}
	
	
	/*
	 * persist chequePrintControl record
	 */
	private void saveChequePrintControl(ChequePrintControl chequePrintControl)
	{
		try
		{
			chequePrintControl.save();
		}
		catch (JDataUserException ex)
		{
			// Wraps the checked exception so that the step handlers calling this need no throws
			// clause; the message names the value that failed to save.
			throw new RuntimeException("Failed to save cheque print control , next cheque number", ex);
		}		
	}
	
	
	
	/*
	 * step 5 - move the bank file and set up the remittance distribution
	 */
	private void handleStep5()
	{
		// The whole step is inside the try, so a failure in the file move or the table setup
		// returns the wizard to step 4 before the exception goes on.
		try
		{
	
			if (myProcess.hasEFT())
			{
				// Normal and plain ad hoc runs move the generated bank file to the folder in
				// txtSaveFileTo; a specific reference run overwrites the file there instead.
				if (specificRef == null)
					HelperFiles.moveFile(myProcess.getBankFileName(), txtSaveFileTo.getText());
				else
					HelperFiles.overwriteFile(myProcess.getBankFileName(), txtSaveFileTo.getText());
			}
	
			// Only runs without a specific reference get the print or email distribution step; a
			// specific reference run goes straight to the finish panel.
			if (specificRef == null)
			{
				
				// The distribution table shows the process's payments model, and its column 5
				// feeds txtTotal5 through the monitor attached in init.
				tblRemittDistribution.setModel(myProcess.getPaymentsTM());
				Helper.fixTable(tblRemittDistribution, "0=80");
	
				// This combo lets each payment row be set to Print or Email in column 3, which is
				// made editable first; validateEmail checks these choices before step 6.
				JComboBox combo = new JComboBox();
				Vector v = new Vector();
				v.add("Print");
				v.add("Email");
				combo.setModel(new DefaultComboBoxModel(v));
				((DCSTableModel) tblRemittDistribution.getModel()).setColumnEditable(3);
				tblRemittDistribution.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(combo));
				chkStep4.setSelected(true);
				pnlStep5.setVisible(true);
			}
			else
			{
				// Specific reference runs end here. Step 5 is ticked and only Finish is left, and
				// handleStep6 with its printing and email is never reached.
				chkStep5.setSelected(true);
				pnlStep6.setVisible(true);
				btnNext.setEnabled(false);
				btnFinish.setEnabled(true);
			}
		}
		catch (RuntimeException re)
		{
			// Undoes the counter raise made by the caller and shows step 4 again, so the wizard
			// stays on the bank file step.
			activePanel--;
			pnlStep4.setVisible(true);
			// Rethrown so the caller still sees the failure.
			throw re;
		}
	}

	/**
	 * step 6
	 */
	private void handleStep6()
	{
		((DCSTableModel) tblRemittDistribution.getModel()).setColumnEditable(4);
		// The ad hoc flag is passed on to the process's print and email work; column 4 was made
		// editable just before this call.
		myProcess.printAndEmail(isAdHocRemittance());
		chkStep5.setSelected(true);
		pnlStep6.setVisible(true);
		btnNext.setEnabled(false);
		// Finish is now the only way on; btnNextActionPerformed would stop at 6 anyway.
		btnFinish.setEnabled(true);
	}

	private void handlePaymentMethods()
	{
		// Ignores the event raised while handleStep2 resets the combo.
		if (programInControl)
			return;

		String value = null;
		// Index 0 is the all entry and leaves value null, meaning no filter. Any other index
		// filters by the single character code of the chosen payment type.
		if (beanPaymentMethod.getSelectedIndex() > 0)
			value = beanPaymentMethod.getSelectedPaymentType().getSingleChar();

		// The process applies the filter and hands back its invoice model, which then replaces the
		// table's model.
		myProcess.loadAndFilter(value);
		model = myProcess.getInvoiceTM();
		setInvoiceModel();
		// A filter that matches no rows disables Next.
		btnNext.setEnabled(tblSuggestedPayments.getModel().getRowCount() > 0);
	}

	/**
	 * handlePathSelector
	 */
	private void handlePathSelector()
	{
		// Only folders can be chosen; the bank file keeps its own name.
		fchPathSelector.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		String destination = null;
		int returnVal = fchPathSelector.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			destination = fchPathSelector.getSelectedFile().getAbsolutePath();
			// Appends a backslash and the bank file name to the chosen folder: folder X and file F
			// give X\F. getDirFromPathStr of that string is what goes into the text field.
			destination = destination + "\\" + HelperFiles.getFileFromPathStr(myProcess.getBankFileName());

			txtSaveFileTo.setText(HelperFiles.getDirFromPathStr(destination));

			// Ad hoc runs need only the folder to go on.
			if (isAdHocRemittance())
			{
				btnNext.setEnabled(true);
			}
			else
			{
				// When cheques are needed, focus goes to the print button, and
				// handlePrintRemittanceReport enables Next once the list is printed.
				if (myProcess.chequesRequired() != 0)
					btnPrintChequeList.requestFocusInWindow();

				else
				{
					// With no cheques, the button prints the remittance list instead, and Next is
					// offered at once.
					btnPrintChequeList.setText("Print Remittance");
					btnNext.setEnabled(true);
					btnNext.requestFocusInWindow();
				}
			}
		}
		{
			// This block runs after the dialog whatever the user chose, so a folder already in the
			// field, from this choice or an earlier one, enables Next.
			if (txtSaveFileTo.getText().trim().length() > 0)
				if (isAdHocRemittance())
				{
					btnNext.setEnabled(true);
				}
				else
				{
					// With cheques needed, Next is enabled here too and takes the focus from the
					// print button.
					if (myProcess.chequesRequired() != 0)
					{
						btnPrintChequeList.requestFocusInWindow();
						btnNext.setEnabled(true);
						btnNext.requestFocusInWindow();
					}
					else
					{
						btnPrintChequeList.setText("Print Remittance");
						btnNext.setEnabled(true);
						btnNext.requestFocusInWindow();
					}
				}
		}
	}

	/**
	 * handleNextChqNumber
	 */
	private void handleNextChqNumber()
	{
		// Runs on each value change of the cheque number field, including the one handleStep3
		// makes; a null value disables Next.
		if (ftxNextChqNo.getValue() == null)
		{
			btnNext.setEnabled(false);
			return;
		}
		// Only a positive number reaches the process; zero or a negative number leaves both the
		// process and Next as they were.
		if (((Integer) ftxNextChqNo.getValue()).intValue() > 0)
		{
			myProcess.setChequeNumber((Integer) ftxNextChqNo.getValue());
			btnNext.setEnabled(true);
		}
	}

	/**
	 * handleExclude
	 */
	private void handleExcludeStep2(boolean include)
	{
		// Writes the given flag into column 9 of each selected row. Exclude passes true and
		// Include passes false.
		for (int i = 0; i < tblSuggestedPayments.getRowCount(); i++)
		{
			if (tblSuggestedPayments.isRowSelected(i))
			{
				// Goes through JTable.setValueAt, which forwards the change to the table's current
				// model.
				tblSuggestedPayments.setValueAt(new Boolean(include), i, 9);
			}
		}
	}

	// initializations
	private void initComponents()
	{

		// Creates every control first, then configures each one and places it with
		// GridBagConstraints. The six step panels all go into the same cell of pnlLiveStep, so the
		// visibility switching in setActivePanel decides which one is seen.
		fchPathSelector = new JFileChooser();
		btgStep1 = new ButtonGroup();
		btgStep1Supplier = new ButtonGroup();
		popupStep2 = new JPopupMenu();
		mniInclude = new JMenuItem();
		mniExclude = new JMenuItem();
		pnlSideSteps = new JPanel();
		lblSideStepsTitle = new JLabel();
		sepSideSteps = new JSeparator();
		lblSideSteps1 = new JLabel();
		lblSideSteps2 = new JLabel();
		lblSideSteps3 = new JLabel();
		lblSideSteps4 = new JLabel();
		lblSideSteps5 = new JLabel();
		lblSideSteps6 = new JLabel();
		chkStep1 = new JCheckBox();
		chkStep2 = new JCheckBox();
		chkStep3 = new JCheckBox();
		chkStep4 = new JCheckBox();
		chkStep5 = new JCheckBox();
		chkStep6 = new JCheckBox();
		pnlNavigationBtn = new JPanel();
		btnBack = new JButton();
		btnNext = new JButton();
		btnFinish = new JButton();
		btnCancel = new JButton();
		pnlLiveStep = new JPanel();
		pnlStep1 = new JPanel();
		lblStep1 = new JLabel();
		sepStep1 = new JSeparator();
		txaStep1 = new JTextArea();
		cboStep1Period = new JComboBox();
		rdoCutOffDate = new JRadioButton();
		rdoCutOffPeriod = new JRadioButton();
		lblStep1Or = new JLabel();
		beanStep1PriorToDate = new beanDatePicker();
		beanSupplier = new beanSupplierSearch();
		beanSupplierNameAddress = new beanNameAddress();
		rdoAllSuppliers = new JRadioButton();
		rdoSingleSupplier = new JRadioButton();
		lblStep1Or1 = new JLabel();
		chkExcludeUnallocated = new JCheckBox();
		pnlBankFilePaymentDateDetails = new JPanel();
		lblBankFilePaymentDate = new JLabel();
		beanStep1BankFilePaymentDate = new beanDatePicker();
		pnlStep2 = new JPanel();
		lblStep2 = new JLabel();
		panelSuggestedPayments = new JPanel();
		panelPaymentTypes = new JPanel();
		lblPaymentTypes = new JLabel();
		beanPaymentMethod = new BeanPaymentMethodCombo();
		reportSuggestedPayments = new PanelReportIcons();
		srlSuggestedPayments = new JScrollPane();
		tblSuggestedPayments = new JTable();
		pnlTotal2 = new JPanel();
		txtTotal2 = new JTextField();
		lblTotal2 = new JLabel();
		filler3 = new JPanel();
		sepStep2 = new JSeparator();
		pnlStep3 = new JPanel();
		lblStep3 = new JLabel();
		sepStep3 = new JSeparator();
		txaStep3 = new JTextArea();
		lblStep3YouRequire = new JLabel();
		txtChequesRequired = new JTextField();
		lblStep3Cheques = new JLabel();
		lblStep3NextCheque = new JLabel();
		ftxNextChqNo = new FocusFormattedTextField(Helper.getFormatNumber());
		pnlTotal3 = new JPanel();
		txtTotal3 = new JTextField();
		lblTotal3 = new JLabel();
		filler = new JPanel();
		pnlStep4 = new JPanel();
		lblStep4 = new JLabel();
		sepStep4 = new JSeparator();
		txaStep4 = new JTextArea();
		panelSaveFile = new JPanel();
		lblSaveTo = new JLabel();
		txtSaveFileTo = new JTextField();
		butPathSelector = new JButton();
		lblSpacer = new JLabel();
		txtSaveFile = new JTextField();
		lblStep4File = new JLabel();
		pnlTotal4 = new JPanel();
		txtTotal4 = new JTextField();
		lblTotal4 = new JLabel();
		filler1 = new JPanel();
		pnlStep5 = new JPanel();
		jSeparator47 = new JSeparator();
		lblStep5 = new JLabel();
		txaStep5 = new JTextArea();
		panelRemittanceDistributon = new JPanel();
		srlRemittanceDistribution = new JScrollPane();
		tblRemittDistribution = new JTable();
		pnlTotal5 = new JPanel();
		btnPrintChequeList = new JButton();
		txtTotal5 = new JTextField();
		lblTotal5 = new JLabel();
		filler2 = new JPanel();
		pnlStep6 = new JPanel();
		sepStep6 = new JSeparator();
		lblStep6 = new JLabel();
		txaStep6 = new JTextArea();

		// Right-clicking the step 2 table shows this menu; Include clears and Exclude sets the
		// column 9 flag of the selected rows.
		mniInclude.setText("Include");
		mniInclude.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mniIncludeActionPerformed(evt);
			}
		});

		popupStep2.add(mniInclude);

		mniExclude.setText("Exclude");
		mniExclude.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mniExcludeActionPerformed(evt);
			}
		});

		popupStep2.add(mniExclude);

		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Remittance Advice Run");
		getContentPane().setLayout(new GridBagLayout());

		// The side panel lists the six steps in column 0, with a read-only check box for each step
		// in column 1 on the same grid row.
		pnlSideSteps.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		pnlSideSteps.setMinimumSize(new Dimension(200, 300));
		pnlSideSteps.setPreferredSize(new Dimension(200, 300));
		pnlSideSteps.setLayout(new GridBagLayout());

		lblSideStepsTitle.setBackground(new Color(255, 255, 204));
		lblSideStepsTitle.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideStepsTitle.setText("Steps");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(12, 12, 0, 12);
		pnlSideSteps.add(lblSideStepsTitle, gridBagConstraints);

		sepSideSteps.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		sepSideSteps.setOpaque(true);
		sepSideSteps.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 12, 6, 12);
		pnlSideSteps.add(sepSideSteps, gridBagConstraints);

		lblSideSteps1.setBackground(new Color(255, 255, 204));
		lblSideSteps1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps1.setText("1. Select Cut-Off Date.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps1, gridBagConstraints);

		lblSideSteps2.setBackground(new Color(255, 255, 204));
		lblSideSteps2.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps2.setText("2. Review suggested payments.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps2, gridBagConstraints);

		lblSideSteps3.setBackground(new Color(255, 255, 204));
		lblSideSteps3.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps3.setText("3. Allocate Cheque Number.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Grid rows go 2, 3, 5, 9, 10, 11; the unused rows are empty and take no height.
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps3, gridBagConstraints);

		lblSideSteps4.setBackground(new Color(255, 255, 204));
		lblSideSteps4.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps4.setText("4. Generate Bankfile.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps4, gridBagConstraints);

		lblSideSteps5.setBackground(new Color(255, 255, 204));
		lblSideSteps5.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps5.setText("5. Print Remittance Advice List.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps5, gridBagConstraints);

		lblSideSteps6.setBackground(new Color(255, 255, 204));
		lblSideSteps6.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblSideSteps6.setText("6. Automatic Payments.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The weighty on the last row takes the spare height, which keeps the step list at the top
		// of the panel.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlSideSteps.add(lblSideSteps6, gridBagConstraints);

		chkStep1.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Disabled so that only code ticks the step boxes, as each handler completes its step.
		chkStep1.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep1, gridBagConstraints);

		chkStep2.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkStep2.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep2, gridBagConstraints);

		chkStep3.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkStep3.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep3, gridBagConstraints);

		chkStep4.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkStep4.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep4, gridBagConstraints);

		chkStep5.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkStep5.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep5, gridBagConstraints);

		chkStep6.setFont(new Font("Dialog", Font.PLAIN, 11));
		chkStep6.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlSideSteps.add(chkStep6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(pnlSideSteps, gridBagConstraints);

		pnlNavigationBtn.setLayout(new GridBagLayout());

		btnBack.setFont(new Font("Dialog", Font.PLAIN, 12));
		// Icons load from the classpath; a missing resource makes getResource return null, and the
		// ImageIcon constructor then throws.
		btnBack.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Back16.gif")));
		btnBack.setMnemonic('B');
		btnBack.setText("Back");
		btnBack.setEnabled(false);
		btnBack.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnBackActionPerformed(evt);
			}
		});

		// Default constraints place the four buttons in one row, in the order they are added.
		pnlNavigationBtn.add(btnBack, new GridBagConstraints());

		btnNext.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnNext.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/navigation/Forward16.gif")));
		btnNext.setMnemonic('N');
		btnNext.setText("Next");
		// Next starts disabled; the step 1 listeners enable it once the choices are complete.
		btnNext.setEnabled(false);
		btnNext.setHorizontalTextPosition(SwingConstants.LEFT);
		btnNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnNextActionPerformed(evt);
			}
		});

		pnlNavigationBtn.add(btnNext, new GridBagConstraints());

		btnFinish.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnFinish.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/finish.png")));
		btnFinish.setMnemonic('F');
		btnFinish.setText("Finish");
		btnFinish.setEnabled(false);
		btnFinish.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnFinishActionPerformed(evt);
			}
		});

		pnlNavigationBtn.add(btnFinish, new GridBagConstraints());

		btnCancel.setFont(new Font("Dialog", Font.PLAIN, 12));
		btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		pnlNavigationBtn.add(btnCancel, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 4, 0);
		getContentPane().add(pnlNavigationBtn, gridBagConstraints);

		pnlLiveStep.setLayout(new GridBagLayout());

		pnlStep1.setEnabled(false);
		pnlStep1.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep1.setOpaque(false);
		pnlStep1.setLayout(new GridBagLayout());

		lblStep1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep1.setText("Step 1 - Select Cut-off Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStep1.add(lblStep1, gridBagConstraints);

		sepStep1.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStep1.add(sepStep1, gridBagConstraints);

		txaStep1.setBackground(UIManager.getDefaults().getColor("Panel.background"));
		txaStep1.setEditable(false);
		txaStep1.setFont(new Font("Dialog", Font.PLAIN, 11));
		txaStep1.setLineWrap(true);
		txaStep1.setText("Start a new remittance advice run by specifying the cut off point for invoices. \nSelect Debts that are:");
		txaStep1.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 8, 4, 4);
		pnlStep1.add(txaStep1, gridBagConstraints);

		cboStep1Period.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Placeholder items only; init replaces this model with the real period list.
		cboStep1Period.setModel(new DefaultComboBoxModel(new String[] { "2003-09", "2003-08", "2003-07" }));
		// Disabled while the cut-off date option is selected; rdoCutOffPeriodActionPerformed
		// enables it.
		cboStep1Period.setEnabled(false);
		cboStep1Period.setMinimumSize(new Dimension(75, 20));
		cboStep1Period.setPreferredSize(new Dimension(75, 20));
		cboStep1Period.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboStep1PeriodActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep1.add(cboStep1Period, gridBagConstraints);

		// btgStep1 makes the date and period options exclusive; btgStep1Supplier below does the
		// same for all suppliers or one supplier.
		btgStep1.add(rdoCutOffDate);
		rdoCutOffDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Date is the default cut-off mode, which matches the disabled period combo.
		rdoCutOffDate.setSelected(true);
		rdoCutOffDate.setText("prior to this date");
		rdoCutOffDate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				rdoCutOffDateActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 20, 2, 2);
		pnlStep1.add(rdoCutOffDate, gridBagConstraints);

		btgStep1.add(rdoCutOffPeriod);
		rdoCutOffPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
		rdoCutOffPeriod.setText("Before Period");
		rdoCutOffPeriod.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				rdoCutOffPeriodActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 20, 2, 2);
		pnlStep1.add(rdoCutOffPeriod, gridBagConstraints);

		lblStep1Or.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep1Or.setText("OR");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 38, 2, 2);
		pnlStep1.add(lblStep1Or, gridBagConstraints);

		beanStep1PriorToDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		beanStep1PriorToDate.setMinimumSize(new Dimension(80, 20));
		// Listens for the picker's Date property to refresh Next and to mark the step 2 model for
		// rebuilding.
		beanStep1PriorToDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanStep1PriorToDatePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep1.add(beanStep1PriorToDate, gridBagConstraints);

		beanSupplier.setPreferredSize(new Dimension(200, 21));
		// Listens for the Supplier property to refresh Next and to mark the step 2 model for
		// rebuilding.
		beanSupplier.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanSupplierPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 2, 0, 0);
		pnlStep1.add(beanSupplier, gridBagConstraints);

		beanSupplierNameAddress.setFocusable(false);
		beanSupplierNameAddress.setMinimumSize(new Dimension(200, 120));
		beanSupplierNameAddress.setPreferredSize(new Dimension(200, 120));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		pnlStep1.add(beanSupplierNameAddress, gridBagConstraints);

		btgStep1Supplier.add(rdoAllSuppliers);
		// All suppliers is the default.
		rdoAllSuppliers.setSelected(true);
		rdoAllSuppliers.setText("All Suppliers");
		rdoAllSuppliers.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				rdoAllSuppliersActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(40, 20, 0, 0);
		pnlStep1.add(rdoAllSuppliers, gridBagConstraints);

		btgStep1Supplier.add(rdoSingleSupplier);
		rdoSingleSupplier.setText("Single Supplier");
		rdoSingleSupplier.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				rdoSingleSupplierActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(4, 20, 0, 0);
		pnlStep1.add(rdoSingleSupplier, gridBagConstraints);

		lblStep1Or1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep1Or1.setText("OR");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 38, 2, 2);
		pnlStep1.add(lblStep1Or1, gridBagConstraints);

		// On by default; handleStep2 passes its state to setExcludeUnallocated before each
		// rebuild.
		chkExcludeUnallocated.setSelected(true);
		chkExcludeUnallocated.setText("Exclude Supplier with Unallocated Balances");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnlStep1.add(chkExcludeUnallocated, gridBagConstraints);

		pnlBankFilePaymentDateDetails.setBorder(BorderFactory.createTitledBorder("Bank File Payment Date Details"));
		lblBankFilePaymentDate.setText("Eft Payment Date");
		// This panel keeps the default flow layout of a JPanel; setupBankFilePaymentDateControls
		// hides it unless the SEPA process is in use.
		pnlBankFilePaymentDateDetails.add(lblBankFilePaymentDate);

		beanStep1BankFilePaymentDate.setFont(new Font("Dialog", Font.PLAIN, 11));
		beanStep1BankFilePaymentDate.setMinimumSize(new Dimension(80, 20));
		beanStep1BankFilePaymentDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanStep1BankFilePaymentDatePropertyChange(evt);
			}
		});

		pnlBankFilePaymentDateDetails.add(beanStep1BankFilePaymentDate);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new Insets(5, 20, 0, 0);
		pnlStep1.add(pnlBankFilePaymentDateDetails, gridBagConstraints);
		
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		// Every step panel is added to this same cell, gridx 1 and gridy 0, of pnlLiveStep.
		pnlLiveStep.add(pnlStep1, gridBagConstraints);

		pnlStep2.setEnabled(false);
		pnlStep2.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep2.setOpaque(false);
		pnlStep2.setLayout(new GridBagLayout());

		lblStep2.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep2.setText("Step 2 - Review suggested payments.");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep2.add(lblStep2, gridBagConstraints);

		panelSuggestedPayments.setFont(new Font("Dialog", Font.PLAIN, 11));
		panelSuggestedPayments.setLayout(new GridBagLayout());

		panelPaymentTypes.setLayout(new GridBagLayout());

		lblPaymentTypes.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPaymentTypes.setText("Payment Types Filter");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		panelPaymentTypes.add(lblPaymentTypes, gridBagConstraints);

		beanPaymentMethod.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				beanPaymentMethodActionPerformed(evt);
			}

		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		panelPaymentTypes.add(beanPaymentMethod, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		panelPaymentTypes.add(reportSuggestedPayments, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		panelSuggestedPayments.add(panelPaymentTypes, gridBagConstraints);

		// Placeholder model; setInvoiceModel replaces it with the invoice model from the process.
		tblSuggestedPayments.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null } }, new String[] { "Supplier", "Amount", "Method", "Exclude" })
		{
			Class[] types = new Class[] { Object.class, Object.class, Object.class, Boolean.class };

			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}
		});
		// Right clicks open the include or exclude menu over the table.
		tblSuggestedPayments.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				tblSuggestedPaymentsMouseClicked(evt);
			}
		});

		srlSuggestedPayments.setViewportView(tblSuggestedPayments);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panelSuggestedPayments.add(srlSuggestedPayments, gridBagConstraints);

		pnlTotal2.setLayout(new GridBagLayout());

		txtTotal2.setColumns(10);
		// Read-only; TotalMonitor writes the column total here.
		txtTotal2.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlTotal2.add(txtTotal2, gridBagConstraints);

		lblTotal2.setText("total");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlTotal2.add(lblTotal2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlTotal2.add(filler3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		panelSuggestedPayments.add(pnlTotal2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.8;
		gridBagConstraints.weighty = 0.7;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep2.add(panelSuggestedPayments, gridBagConstraints);

		sepStep2.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStep2.add(sepStep2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLiveStep.add(pnlStep2, gridBagConstraints);

		pnlStep3.setEnabled(false);
		pnlStep3.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep3.setOpaque(false);
		pnlStep3.setLayout(new GridBagLayout());

		lblStep3.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep3.setText("Step 3 - Allocate Cheque Numbers");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStep3.add(lblStep3, gridBagConstraints);

		sepStep3.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 6, 2, 2);
		pnlStep3.add(sepStep3, gridBagConstraints);

		txaStep3.setBackground(new Color(204, 204, 204));
		txaStep3.setEditable(false);
		txaStep3.setFont(new Font("Dialog", Font.PLAIN, 11));
		txaStep3.setLineWrap(true);
		txaStep3.setText("Allocate cheque numbers to non EFT payments");
		txaStep3.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlStep3.add(txaStep3, gridBagConstraints);

		lblStep3YouRequire.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep3YouRequire.setText("You require ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlStep3.add(lblStep3YouRequire, gridBagConstraints);

		txtChequesRequired.setBackground(new Color(255, 255, 204));
		txtChequesRequired.setEditable(false);
		txtChequesRequired.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtChequesRequired.setText(" ");
		txtChequesRequired.setMinimumSize(new Dimension(30, 20));
		txtChequesRequired.setPreferredSize(new Dimension(30, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep3.add(txtChequesRequired, gridBagConstraints);

		lblStep3Cheques.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep3Cheques.setText(" cheques");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep3.add(lblStep3Cheques, gridBagConstraints);

		lblStep3NextCheque.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep3NextCheque.setText("Next cheque number");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(2, 8, 2, 2);
		pnlStep3.add(lblStep3NextCheque, gridBagConstraints);

		ftxNextChqNo.setMinimumSize(new Dimension(100, 20));
		// Tab moves from the cheque number to the cheques required field.
		ftxNextChqNo.setNextFocusableComponent(txtChequesRequired);
		ftxNextChqNo.setPreferredSize(new Dimension(100, 20));
		// Value changes go to handleNextChqNumber.
		ftxNextChqNo.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				ftxNextChqNoPropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep3.add(ftxNextChqNo, gridBagConstraints);

		pnlTotal3.setLayout(new GridBagLayout());

		txtTotal3.setColumns(10);
		txtTotal3.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlTotal3.add(txtTotal3, gridBagConstraints);

		lblTotal3.setText("total");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlTotal3.add(lblTotal3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlTotal3.add(filler, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlStep3.add(pnlTotal3, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLiveStep.add(pnlStep3, gridBagConstraints);

		pnlStep4.setEnabled(false);
		pnlStep4.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep4.setOpaque(false);
		pnlStep4.setLayout(new GridBagLayout());

		lblStep4.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep4.setText("Step 4 - Generate Bank File");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep4.add(lblStep4, gridBagConstraints);

		sepStep4.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep4.add(sepStep4, gridBagConstraints);

		txaStep4.setBackground(new Color(204, 204, 204));
		txaStep4.setEditable(false);
		txaStep4.setFont(new Font("Dialog", Font.PLAIN, 11));
		txaStep4.setLineWrap(true);
		txaStep4.setText("Generate the file for transmission to the bank.  Once this is done you may not generate another EFT listing without completing the run.");
		txaStep4.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep4.add(txaStep4, gridBagConstraints);

		panelSaveFile.setLayout(new GridBagLayout());

		lblSaveTo.setText("Save To :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 4, 0, 0);
		panelSaveFile.add(lblSaveTo, gridBagConstraints);

		// Not editable, so the folder can be set only through the path selector button.
		txtSaveFileTo.setEditable(false);
		txtSaveFileTo.setBackground(new Color(255, 255, 204));
		txtSaveFileTo.setFont(new Font("Dialog", Font.PLAIN, 11));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 0, 0);
		panelSaveFile.add(txtSaveFileTo, gridBagConstraints);

		butPathSelector.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/folder_into.png")));
		butPathSelector.setToolTipText("Select Path to Create Class In");
		butPathSelector.setMaximumSize(new Dimension(20, 20));
		butPathSelector.setMinimumSize(new Dimension(20, 20));
		butPathSelector.setPreferredSize(new Dimension(20, 20));
		butPathSelector.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butPathSelectorActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(3, 0, 0, 4);
		panelSaveFile.add(butPathSelector, gridBagConstraints);

		lblSpacer.setText(" ");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weighty = 1.0;
		panelSaveFile.add(lblSpacer, gridBagConstraints);

		txtSaveFile.setBackground(new Color(255, 255, 204));
		txtSaveFile.setMinimumSize(new Dimension(180, 21));
		txtSaveFile.setPreferredSize(new Dimension(180, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(8, 2, 0, 0);
		panelSaveFile.add(txtSaveFile, gridBagConstraints);

		lblStep4File.setText("Save File :");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(8, 4, 0, 0);
		panelSaveFile.add(lblStep4File, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlStep4.add(panelSaveFile, gridBagConstraints);

		pnlTotal4.setLayout(new GridBagLayout());

		txtTotal4.setColumns(10);
		txtTotal4.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlTotal4.add(txtTotal4, gridBagConstraints);

		lblTotal4.setText("total");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlTotal4.add(lblTotal4, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlTotal4.add(filler1, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlStep4.add(pnlTotal4, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLiveStep.add(pnlStep4, gridBagConstraints);

		pnlStep5.setEnabled(false);
		pnlStep5.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep5.setOpaque(false);
		pnlStep5.setLayout(new GridBagLayout());

		jSeparator47.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep5.add(jSeparator47, gridBagConstraints);

		lblStep5.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep5.setText("Step 5 - Print Remittance Advices");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep5.add(lblStep5, gridBagConstraints);

		txaStep5.setEditable(false);
		txaStep5.setBackground(new Color(204, 204, 204));
		txaStep5.setFont(new Font("Dialog", Font.PLAIN, 11));
		txaStep5.setLineWrap(true);
		txaStep5.setText("Generate the file for transmission to the bank.  Once this is done you may not generate another EFT listing without completing the run.  Remittance Advices may be either Printed and/or E-Mailed.");
		txaStep5.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		pnlStep5.add(txaStep5, gridBagConstraints);

		panelRemittanceDistributon.setBorder(BorderFactory.createTitledBorder("Remittance Distribution"));
		panelRemittanceDistributon.setLayout(new GridBagLayout());

		// Placeholder model; handleStep5 puts the process's payments model here.
		tblRemittDistribution.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null, null } }, new String[] { "Supplier", "Amount", "Method", "E-Mail",
				"Print" })
		{
			Class[] types = new Class[] { Object.class, Object.class, Object.class, Boolean.class, Boolean.class };

			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}
		});
		srlRemittanceDistribution.setViewportView(tblRemittDistribution);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		panelRemittanceDistributon.add(srlRemittanceDistribution, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.6;
		pnlStep5.add(panelRemittanceDistributon, gridBagConstraints);

		pnlTotal5.setLayout(new GridBagLayout());

		// handleStep4 and handlePathSelector relabel it Print Remittance when no cheques are
		// needed; both labels run the same report.
		btnPrintChequeList.setText("Print Cheque List");
		btnPrintChequeList.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnPrintChequeListActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		pnlTotal5.add(btnPrintChequeList, gridBagConstraints);

		txtTotal5.setColumns(10);
		txtTotal5.setEditable(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		pnlTotal5.add(txtTotal5, gridBagConstraints);

		lblTotal5.setText("total");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		pnlTotal5.add(lblTotal5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		pnlTotal5.add(filler2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		pnlStep5.add(pnlTotal5, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLiveStep.add(pnlStep5, gridBagConstraints);

		pnlStep6.setEnabled(false);
		pnlStep6.setFont(new Font("Dialog", Font.PLAIN, 11));
		pnlStep6.setOpaque(false);
		pnlStep6.setLayout(new GridBagLayout());

		sepStep6.setPreferredSize(new Dimension(0, 1));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(0, 12, 0, 11);
		pnlStep6.add(sepStep6, gridBagConstraints);

		lblStep6.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblStep6.setText("Step 6 - Complete Run");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(12, 12, 0, 0);
		pnlStep6.add(lblStep6, gridBagConstraints);

		txaStep6.setBackground(new Color(204, 204, 204));
		txaStep6.setEditable(false);
		txaStep6.setFont(new Font("Dialog", Font.PLAIN, 11));
		txaStep6.setLineWrap(true);
		txaStep6.setText("Create and allocate the payments. ");
		txaStep6.setWrapStyleWord(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(12, 12, 0, 0);
		pnlStep6.add(txaStep6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		pnlLiveStep.add(pnlStep6, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(pnlLiveStep, gridBagConstraints);

		// Packs to the preferred sizes; the constructor then sets the frame's own preferred size.
		pack();
	}

	/**
	 * Fires on every selection in the payment type combo, including the programmatic reset in
	 * handleStep2.
	 */
	private void beanPaymentMethodActionPerformed(ActionEvent evt)
	{
		handlePaymentMethods();

	}

	/**
	 * Runs the same report whichever label the button shows.
	 */
	private void btnPrintChequeListActionPerformed(ActionEvent evt)
	{
		handlePrintRemittanceReport();

	}

	// printing cheque list or remittance advice list
	private void handlePrintRemittanceReport()
	{
		// The report is built from the process's payments model, the same model the distribution
		// table shows.
		rptRemittanceChequeList rpt = new rptRemittanceChequeList();
		rpt.generateReport(myProcess.getPaymentsTM());
		ifrmOptionsReportHandler reportThis = new ifrmOptionsReportHandler(rpt);
		reportThis.showMe(getDesktopPane());
		// With cheques needed, printing the list is what enables Next.
		if (myProcess.chequesRequired() != 0)
			btnNext.setEnabled(true);
	}

	/**
	 * Exclude sets column 9 to true for the selected rows.
	 */
	private void mniExcludeActionPerformed(ActionEvent evt)
	{
		handleExcludeStep2(true);

	}

	/**
	 * Include sets column 9 back to false.
	 */
	private void mniIncludeActionPerformed(ActionEvent evt)
	{
		handleExcludeStep2(false);
	}

	/**
	 * Shows the popup at the click point for right clicks only; other clicks keep the normal
	 * selection behaviour.
	 */
	private void tblSuggestedPaymentsMouseClicked(MouseEvent evt)
	{
		if (SwingUtilities.isRightMouseButton(evt))
		{
			if (tblSuggestedPayments.getSelectedRowCount() >= 0)
				popupStep2.show(tblSuggestedPayments, evt.getX(), evt.getY());
		}
	}

	/**
	 * Switching to all suppliers needs only a cut-off: a date in date mode, or a period other than
	 * "Select" in period mode. The same result decides whether step 2 rebuilds.
	 */
	private void rdoAllSuppliersActionPerformed(ActionEvent evt)
	{
		boolean enable = false;
		if (rdoCutOffDate.isSelected())
		{
			if (beanStep1PriorToDate.getDate() != null)
				enable = true;
		}
		else if (cboStep1Period.getSelectedIndex() > 0)
			enable = true;

		buildStep2Model = enable;
		btnNext.setEnabled(enable);
	}

	/**
	 * Switching to one supplier blocks Next only while no supplier is chosen; with a supplier
	 * already chosen, Next and the rebuild flag are left as they were.
	 */
	private void rdoSingleSupplierActionPerformed(ActionEvent evt)
	{
		if (beanSupplier.getSupplier() == null)
		{
			buildStep2Model = false;
			btnNext.setEnabled(false);
		}
	}

	/**
	 * Reacts only to the Supplier property. Next needs a complete cut-off and a chosen supplier,
	 * and this check runs in all suppliers mode too, so clearing the search bean disables Next in
	 * that mode as well.
	 */
	private void beanSupplierPropertyChange(PropertyChangeEvent evt)
	{
		boolean enable = false;

		if ("Supplier".equals(evt.getPropertyName()))
		{
			if (rdoCutOffDate.isSelected())
			{
				if (beanStep1PriorToDate.getDate() != null)
					enable = true;
			}
			else if (cboStep1Period.getSelectedIndex() > 0)
				enable = true;
			if (beanSupplier.getSupplier() == null)
				enable = false;

			buildStep2Model = enable;
			btnNext.setEnabled(enable);
		}
	}

	/**
	 * Only the value property counts; the field's other property changes are ignored.
	 */
	private void ftxNextChqNoPropertyChange(PropertyChangeEvent evt)
	{
		if ("value".equalsIgnoreCase(evt.getPropertyName()))
			handleNextChqNumber();
	}

	private void butPathSelectorActionPerformed(ActionEvent evt)
	{
		handlePathSelector();
	}

	/**
	 * Index 0 is "Select" and disables Next. A real period enables Next unless a single supplier
	 * is wanted and none is chosen.
	 */
	private void cboStep1PeriodActionPerformed(ActionEvent evt)
	{
		boolean enable = true;
		if (cboStep1Period.getSelectedIndex() > 0)
		{
			if (rdoSingleSupplier.isSelected())
			{
				if (beanSupplier.getSupplier() == null)
					enable = false;
			}

			btnNext.setEnabled(enable);
		}
		else
			btnNext.setEnabled(false);

		buildStep2Model = enable;
	}

	/**
	 * Switches the cut-off source to the period combo. Next follows only whether a period is
	 * chosen; the supplier is not checked and the rebuild flag is not touched.
	 */
	private void rdoCutOffPeriodActionPerformed(ActionEvent evt)
	{
		beanStep1PriorToDate.setEnabled(false);
		cboStep1Period.setEnabled(true);

		if (cboStep1Period.getSelectedIndex() > 0)
			btnNext.setEnabled(true);
		else
			btnNext.setEnabled(false);
	}

	/**
	 * Switches the cut-off source to the date picker. Next follows only whether a date is set; the
	 * supplier is not checked and the rebuild flag is not touched.
	 */
	private void rdoCutOffDateActionPerformed(ActionEvent evt)
	{
		cboStep1Period.setEnabled(false);
		beanStep1PriorToDate.setEnabled(true);

		if (beanStep1PriorToDate.getDate() != null)
			btnNext.setEnabled(true);
		else
			btnNext.setEnabled(false);
	}

	/**
	 * Reacts to the picker's Date property. A date, plus a supplier when single supplier is
	 * selected, enables Next and marks step 2 for rebuilding.
	 */
	private void beanStep1PriorToDatePropertyChange(PropertyChangeEvent evt)
	{
		if ("Date".equals(evt.getPropertyName()))
		{
			boolean enable = (beanStep1PriorToDate.getDate() != null);
			
			// if single supplier then supplier must be entered as well
			if (rdoSingleSupplier.isSelected())
				if (beanSupplier.getSupplier() == null)
					enable = false;
				
			btnNext.setEnabled(enable);
			buildStep2Model = enable;
		}

	}

	/**
	 * Disposes of the frame first; the cheque wizard is then opened only when cheque printing is
	 * in use.
	 */
	private void btnFinishActionPerformed(ActionEvent evt)
	{
		this.dispose();

		if (SystemConfiguration.isChequePrintingInUse())
		{
			handleProcessChequeRun();
		}
	}

	/**
	 * perform any processes after generating.
	 */
	private void handleProcessChequeRun()
	{
		// The cheque payments of this run; null or empty means there are no cheques and nothing
		// more to do.
		Collection<PurchaseLedger> data = myProcess.getPurchaseLedgerCheckPayments();
		if (data == null || data.isEmpty())
		{
			return;
		}
		processChequeRun(data);
	}

	private void processChequeRun(Collection<PurchaseLedger> data)
	{
		// The wizard is built on those ledger entries and shown only after it has been stepped
		// forward.
		ChequeWizardIFrame frame = new ChequeWizardIFrame(data);
		Wizard wizard = frame.getWizard();
		// advance past the first two wizard steps
		wizard.next();
		wizard.next();

		frame.showMe(false);
	}

	/**
	 * Only disposes of the frame; anything step 4 already processed stays processed.
	 */
	private void btnCancelActionPerformed(ActionEvent evt)
	{
		this.dispose();
	}

	/**
	 * Moves one step forward, up to 6. The counter is raised before setActivePanel so the handlers
	 * see the new step.
	 */
	private void btnNextActionPerformed(ActionEvent evt)
	{
		if (activePanel < 6)
			setActivePanel(++activePanel);

	}

	/**
	 * Moves one step back, down to 1. Going back to step 2 keeps the model unless a step 1 change
	 * has set buildStep2Model.
	 */
	private void btnBackActionPerformed(ActionEvent evt)
	{
		if (activePanel > 1)
			setActivePanel(--activePanel);
	}

	private void beanStep1BankFilePaymentDatePropertyChange(PropertyChangeEvent evt)
	{
		
	
	
	}
	


	/**
	 * Copies into a new DefaultTableModel each row of model whose last column is false. That cell
	 * must hold a Boolean; a null there throws. The assignment below relies on DCSTableModel being
	 * a DefaultTableModel.
	 */
	private TableModel cleanModel()
	{
		DefaultTableModel copy = new DefaultTableModel();
		DefaultTableModel source = model;

		for (int i = 0; i < source.getRowCount(); i++)
		{
			if (!((Boolean) source.getValueAt(i, source.getColumnCount() - 1)).booleanValue())
				copy.addRow(source.getDataVector().get(i));
		}
		return copy;
	}

	// Report controllers
	private class MyReportable extends AbstractReportable
	{
		/**
		 * Creates a new report on each request, fed by myProcess.buildJFreeTM().
		 */
		public DCSReportJfree8 getReport()
		{
			rptRemittance rpt = new rptRemittance();
			rpt.setModel(myProcess.buildJFreeTM());

			return rpt;
		}
	}

	/**
	 * total monitor
	 */
	private class TotalMonitor implements HelperTable.ColumnTotalMonitor
	{
		/**
		 * The read-only total field this monitor writes to.
		 */
		JTextField field;

		TotalMonitor(JTextField field)
		{
			this.field = field;
		}

		/**
		 * Shows the total's toString, or clears the field when the total is null.
		 */
		public void totalChanged(Object newTotal)
		{
			if (newTotal != null)
				field.setText(newTotal.toString());
			else
				field.setText("");
		}
	}

	private class MyRowFilter implements HelperTable.RowFilter
	{
		/**
		 * Ignores the model it is passed and asks the process by row index, so the table's row
		 * order has to match the process's rows.
		 */
		public boolean filterRow(TableModel model, int row)
		{
			return myProcess.isRowExcluded(row);
		}
	}

	// Variables declaration - do not modify
	private javax.swing.JMenuItem mniExclude;
	private javax.swing.JMenuItem mniInclude;
	private javax.swing.ButtonGroup btgStep1;
	private javax.swing.ButtonGroup btgStep1Supplier;

	private javax.swing.JCheckBox chkExcludeUnallocated;

	private javax.swing.JPopupMenu popupStep2;
	/**
	 * Step check boxes that the handlers tick as each step completes.
	 */
	private javax.swing.JCheckBox chkStep1;
	private javax.swing.JCheckBox chkStep2;
	private javax.swing.JCheckBox chkStep3;
	private javax.swing.JCheckBox chkStep4;
	private javax.swing.JCheckBox chkStep5;
	private javax.swing.JCheckBox chkStep6;
	private javax.swing.JLabel lblSideStepsTitle;
	private javax.swing.JLabel lblSideSteps1;
	private javax.swing.JLabel lblSideSteps2;
	private javax.swing.JLabel lblSideSteps3;
	private javax.swing.JLabel lblSideSteps4;
	private javax.swing.JLabel lblSideSteps5;
	private javax.swing.JLabel lblSideSteps6;
	private javax.swing.JLabel lblStep1;
	private javax.swing.JLabel lblStep1Or;
	private javax.swing.JLabel lblStep1Or1;
	private javax.swing.JLabel lblStep2;
	private javax.swing.JLabel lblStep3;
	private javax.swing.JLabel lblStep3YouRequire;
	private javax.swing.JLabel lblStep3Cheques;
	private javax.swing.JLabel lblStep3NextCheque;
	private javax.swing.JLabel lblStep4;
	private javax.swing.JLabel lblStep5;
	private javax.swing.JLabel lblStep6;
	private javax.swing.JPanel pnlSideSteps;
	private javax.swing.JSeparator sepSideSteps;
	private javax.swing.JComboBox cboStep1Period;
	private javax.swing.JRadioButton rdoCutOffDate;
	private javax.swing.JRadioButton rdoCutOffPeriod;
	private javax.swing.JRadioButton rdoAllSuppliers;
	private javax.swing.JRadioButton rdoSingleSupplier;

	private beanSupplierSearch beanSupplier;
	private beanNameAddress beanSupplierNameAddress;

	private javax.swing.JPanel pnlNavigationBtn;
	private javax.swing.JButton btnBack;
	private javax.swing.JButton btnNext;
	private javax.swing.JButton btnFinish;
	private javax.swing.JButton btnCancel;
	private javax.swing.JPanel pnlLiveStep;
	private javax.swing.JPanel pnlStep1;
	private javax.swing.JSeparator sepStep1;
	private javax.swing.JTextArea txaStep1;
	private javax.swing.JTextField txtChequesRequired;
	
	private BeanPaymentMethodCombo beanPaymentMethod;
	private javax.swing.JLabel lblPaymentTypes;
	private javax.swing.JTable tblSuggestedPayments;
	private javax.swing.JScrollPane srlSuggestedPayments;
	private javax.swing.JTextArea txaStep4;
	private javax.swing.JPanel panelPaymentTypes;
	private javax.swing.JPanel panelSuggestedPayments;
	private beanDatePicker beanStep1PriorToDate;
	private javax.swing.JPanel pnlStep2;
	private javax.swing.JSeparator sepStep2;
	private PanelReportIcons reportSuggestedPayments;
	private beanDatePicker beanStep1BankFilePaymentDate;
	private javax.swing.JLabel lblBankFilePaymentDate;
	private javax.swing.JPanel pnlBankFilePaymentDateDetails;
	
	private javax.swing.JPanel pnlStep3;
	private javax.swing.JSeparator sepStep3;
	private javax.swing.JTextArea txaStep3;
	/**
	 * Declared as JFormattedTextField; initComponents creates it as a FocusFormattedTextField with
	 * Helper's number format.
	 */
	private JFormattedTextField ftxNextChqNo;
	private javax.swing.JPanel filler;
	private javax.swing.JPanel pnlStep4;
	private javax.swing.JSeparator sepStep4;
	private javax.swing.JTextArea txaStep5;
	private javax.swing.JPanel panelSaveFile;
	private javax.swing.JLabel lblSaveTo;
	/**
	 * Holds the destination folder for the bank file, which handleStep5 reads.
	 */
	private javax.swing.JTextField txtSaveFileTo;
	private javax.swing.JButton butPathSelector;
	private javax.swing.JLabel lblSpacer;
	private javax.swing.JTextField txtSaveFile;
	private javax.swing.JLabel lblStep4File;
	private javax.swing.JPanel pnlStep5;
	private javax.swing.JSeparator jSeparator47;
	private javax.swing.JTable tblRemittDistribution;
	private javax.swing.JScrollPane srlRemittanceDistribution;
	private javax.swing.JButton btnPrintChequeList;
	private javax.swing.JPanel panelRemittanceDistributon;
	private javax.swing.JPanel pnlStep6;
	private javax.swing.JSeparator sepStep6;
	private javax.swing.JTextArea txaStep6;
	private javax.swing.JPanel filler1;
	private javax.swing.JFileChooser fchPathSelector;
	private javax.swing.JPanel filler2;
	private javax.swing.JTextField txtTotal2;
	private javax.swing.JLabel lblTotal2;
	private javax.swing.JTextField txtTotal3;
	private javax.swing.JLabel lblTotal3;
	private javax.swing.JTextField txtTotal4;
	private javax.swing.JLabel lblTotal4;
	private javax.swing.JTextField txtTotal5;
	private javax.swing.JLabel lblTotal5;
	private javax.swing.JPanel filler3;
	private javax.swing.JPanel pnlTotal2;
	private javax.swing.JPanel pnlTotal3;
	private javax.swing.JPanel pnlTotal4;
	private javax.swing.JPanel pnlTotal5;
	// End of variables declaration
}
