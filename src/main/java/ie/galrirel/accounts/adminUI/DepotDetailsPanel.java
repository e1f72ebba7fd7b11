/*
 * Builds a Swing panel for viewing and editing one depot: its number, name and address, phone and
 * fax, eight document counters, an account depot and a cost center, and a default cash customer.
 * The constructor lays out the components, sets up the two combos, then loads either the given
 * depot or a fresh one in create mode. setDepot copies a depot's values into the components.
 * getDepot writes the component values back into that same Depot instance, checks each number, and
 * asks for confirmation before any counter moves downwards. Invalid input moves focus to the
 * offending field and throws ApplicationException.
 */
package ie.galrirel.accounts.adminUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.CostCenter;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NameAndAddressPanel;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.BeanCustInternalSearch;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.text.AlphaTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DepotDetailsPanel extends JPanel
{
	/**
	 * The depot being edited. setDepot replaces it, and getDepot writes every field into this same
	 * instance before returning it, so callers get back the object they passed in.
	 */
	private Depot 				depot 		= null;
	/**
	 * Set only when the constructor receives null. It is the one case where getDepot reads the
	 * depot code from numberTxt.
	 */
	private boolean 			create		= false;
	/**
	 * Set to true while setDepot is pushing values into the components and back to false once the
	 * loading completes.
	 */
	private boolean				_programInControl = true;
    private OmniCombo accountDepotCombo;
    private FocusFormattedTextField adjustmentTxt;
	private BeanCustInternalSearch beanCashCust;
	private beanNameAddress beanCustNameAddress;
	private FocusFormattedTextField cashTxt;
	private JPanel contactPanel;
	private FocusFormattedTextField contractTxt;
    private OmniCombo costCenterCombo;
    private FocusFormattedTextField creditTxt;
    private FocusFormattedTextField deliveryTxt;
	private JPanel depotPanel;
	private JPanel documentsPanel;
	private FocusFormattedTextField exchangeTxt;
	private JTextField faxTxt;
	private FocusFormattedTextField invoiceTxt;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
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
	private JPanel jPanel5;
	private JLabel lblCashCust1;
	private JLabel lblCashCust2;
	private JLabel lblCashCust3;
	private NameAndAddressPanel nameAddressPanel;
	private AlphaTextField numberTxt;
	private JTextField phoneTxt;
	private FocusFormattedTextField returnTxt;
	
	/**
	 * Calls initComponents first because every line after it, and setDepot, uses the component
	 * fields it creates.
	 */
	public DepotDetailsPanel(Depot depot)
	{
		initComponents();
        
		// Links the name-and-address display to the cash customer search bean before setDepot
		// gives that bean a customer.
		beanCustNameAddress.setAttached(beanCashCust);
        // getDepot casts the selected items to Depot and CostCenter, which matches the classes
        // these two combos are initialised with.
        accountDepotCombo.init(Depot.class, new String[] {"descr"}, new DepotCodComparator(), false);
        costCenterCombo.init(CostCenter.class, new String[] {"cod"}, new CostCenter(), false);
	    		 
		// For an existing depot the number field is disabled, so its code stays as loaded.
		if(depot != null)
		{
			setDepot(depot);
			nameAddressPanel.setNameAndAddressable(depot);
			numberTxt.setEnabled(false);
		}
		else
		{
			// A blank Depot is used in create mode. setDepot still fills the fields from it, and
			// getDepot later takes the code from the number field.
			setDepot(new Depot());
			create = true;
		}
	}
		
	/**
	 * changes the depot object.
	 * @param depot
	 */
	public void setDepot(Depot depot)
	{
		// iterate over the constituent parts of the gui and set them to reflect the
		// new depot that we have been given...
		_programInControl = true;				
		this.depot = depot;
		// The short code is turned into text by concatenating it with an empty string, and the
		// counters below are handled the same way.
		numberTxt.setText(""+depot.getCod());
		// the address is built on the first line, which a new depot does not have yet
		if (depot.getAdd1() == null)
			depot.setAdd1("");
		nameAddressPanel.setNameAndAddressable(depot);
		phoneTxt.setText(depot.getPhone());
		faxTxt.setText(depot.getFax());
		invoiceTxt.setText(""+depot.getInvoiceNo());
		creditTxt.setText(""+depot.getCrnoteNo());
		cashTxt.setText(""+depot.getCashInvoiceNo());
		contractTxt.setText(""+depot.getContractNo());
		returnTxt.setText(""+depot.getReturnNo());
		exchangeTxt.setText(""+depot.getExchangeNo());
		adjustmentTxt.setText(""+depot.getAdjustmentNo());
		deliveryTxt.setText(""+depot.getDeliveryNo());
		
		// The default cash customer is shown even for a new depot, but lines below disable the
		// search for anything not yet persistent.
		beanCashCust.setCustomer(depot.getDefaultCashCust());

		// disable the comps unless we are dealing with a persistent depot
		boolean isEdit = depot.isPersistent();
		// The three labels and the search bean share one enabled state, so the whole cash customer
		// section switches on and off together.
		Helper.setComponentEnabled(this.lblCashCust1, isEdit);
		Helper.setComponentEnabled(this.lblCashCust2, isEdit);
		Helper.setComponentEnabled(this.lblCashCust3, isEdit);
		Helper.setComponentEnabled(this.beanCashCust, isEdit);
		// Limits customer searches to rows whose DEPOT value equals this depot's code. It is only
		// done for persistent depots, where the code is settled.
		if (isEdit)
		{
			Map clause = new HashMap();
			clause.put("DEPOT", depot.getCod());
			beanCashCust.setClauses(clause);
		}
		
        try
        {
        	// Both lookups run by key inside one try. If the account depot is not found, the cost
        	// center lookup never runs, and both combos keep their earlier selection. If only the
        	// cost center is missing, the account depot is already selected.
        	Depot accountDepot = Depot.findbyPK(depot.getAcdepot());
        	System.out.println("ac depot: " + accountDepot.getCod());
    		accountDepotCombo.setSelectedItem(accountDepot);
        	CostCenter cc = CostCenter.findbyPK(depot.getCostCentre());
        	System.out.println("cc: " + cc.getCod());
    		costCenterCombo.setSelectedItem(cc);		
    	}
    	catch (JDataNotFoundException not)
    	{
    		// A missing record is only logged, so loading carries on and the panel still opens.
    		System.out.println("ac depot or cc not found");    		
    	}
		// This is cleared only when setDepot gets this far. An exception other than
		// JDataNotFoundException would leave it true.
		_programInControl = false;
	}
	
	/**
	 * Returns true only when the user picks Yes. Callers pass the item padded with spaces, so "
	 * invoice " yields "Changing the invoice number may cause...".
	 */
	public boolean confirm(String item)
	{
		return JOptionPane.showConfirmDialog(
			Helper.getMasterFrame(),
			"Changing the" + item + "number may cause a conflict with existing documents.\nAre you sure you wish to continue?",
			"Confirm",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
	

	/**
	 * @return the Depot instance representing the state of the components
	 */
	public Depot getDepot()
	{
		try
		{
			// The parse happens inside the try, so any failure falls through to the catch below.
			if(create)
			{
				// The depot number is read from the field only when creating; an existing depot
				// keeps the code it was loaded with, since the field is disabled for it. Any parse
				// failure, including an empty field or a value outside the short range such as
				// "40000", moves focus to the field and raises an error.
				depot.setCod(Short.valueOf(numberTxt.getText()).shortValue());
			}
		}
		catch(Exception num)
		{
			// Before the error is raised, the code is reset to zero and focus goes to the number
			// field so the user can correct it.
			depot.setCod((short)0);
			numberTxt.requestFocus();
			throw new ApplicationException("Please enter a valid depot number!");
		}

		// The name and address are taken from the address panel's own object rather than from
		// single text fields.
		NameAndAddressable nam = nameAddressPanel.getNameAndAddressable();
		depot.setName(nam.getName());
		depot.setAddress(nam.getAddress());
							
		depot.setPhone(phoneTxt.getText());
		depot.setFax(faxTxt.getText());


		// Each counter follows the same steps: parse the text, remember the old value, store the
		// new one, and if it is lower, ask the user and restore the old value on No. For example,
		// if the old value is 120 and 100 is typed, the dialog appears and No keeps 120. Typing
		// 150 stores it with no dialog. Empty or non-numeric text throws NumberFormatException,
		// which becomes an ApplicationException. Any fields already written into depot above stay
		// changed.
		try
		{
			int nw = Integer.valueOf(invoiceTxt.getText()).intValue();
			int old = depot.getInvoiceNo();
			depot.setInvoiceNo(nw);
			if(nw < old)
			{   
				if(!confirm(" invoice "))
				depot.setInvoiceNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			invoiceTxt.requestFocus();
			throw new ApplicationException("Please enter a valid invoice number!");
		}
				
		// Same check for the credit note counter. A lower value needs confirmation.
		try
		{
			int nw = Integer.valueOf(creditTxt.getText()).intValue();
			int old = depot.getCrnoteNo();
			depot.setCrnoteNo(nw);
			if(nw < old)
			{   
				if(!confirm(" credit note "))
				depot.setCrnoteNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			creditTxt.requestFocus();
			throw new ApplicationException("Please enter a valid credit note number!");
		}
		
		// Same check for the cash invoice counter.
		try
		{
			int nw = Integer.valueOf(cashTxt.getText()).intValue();
			int old = depot.getCashInvoiceNo();
			depot.setCashInvoiceNo(nw);
			if(nw < old)
			{
				if(!confirm(" cash invoice "))
				depot.setCashInvoiceNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			cashTxt.requestFocus();
			throw new ApplicationException("Please enter a valid cash invoice number!");
		}

		// Same check for the contract counter.
		try
		{
			int nw = Integer.valueOf(contractTxt.getText()).intValue();
			int old = depot.getContractNo();
			depot.setContractNo(nw);
			if(nw < old)
			{    
				if(!confirm(" contract "))
				depot.setContractNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			contractTxt.requestFocus();
			throw new ApplicationException("Please enter a valid contract number!");
		}

		// Same check for the return counter.
		try
		{
			int nw = Integer.valueOf(returnTxt.getText()).intValue();
			int old = depot.getReturnNo();
			depot.setReturnNo(nw);
			if(nw < old)
			{    
				if(!confirm(" return "))
				depot.setReturnNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			returnTxt.requestFocus();
			throw new ApplicationException("Please enter a valid return number!");
		}

		// Same check for the exchange counter.
		try
		{
			int nw = Integer.valueOf(exchangeTxt.getText()).intValue();
			int old = depot.getExchangeNo();
			depot.setExchangeNo(nw);
			if(nw < old)
			{   
				if(!confirm(" exchange "))
				depot.setExchangeNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			exchangeTxt.requestFocus();
			throw new ApplicationException("Please enter a valid exchange number!");
		}

		// Same check for the adjustment counter.
		try
		{
			int nw = Integer.valueOf(adjustmentTxt.getText()).intValue();
			int old = depot.getAdjustmentNo();
			depot.setAdjustmentNo(nw);
			if(nw < old)
			{    
				if(!confirm(" adjustment "))
				depot.setAdjustmentNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			adjustmentTxt.requestFocus();
			throw new ApplicationException("Please enter a valid adjustment number!");
		}

		// Same check for the delivery counter, the last of the eight. After it, all counters in
		// depot hold either the new or the kept value.
		try
		{
			int nw = Integer.valueOf(deliveryTxt.getText()).intValue();
			int old = depot.getDeliveryNo();
			depot.setDeliveryNo(nw);
			if(nw < old) 
			{   
				if (!confirm(" delivery "))
				depot.setDeliveryNo(old);
			}
		}
		catch(NumberFormatException num)
		{
			deliveryTxt.requestFocus();
			throw new ApplicationException("Please enter a valid delivery number!");
		}


		// Both combos need a selection; the casts follow the types the combos were initialised
		// with in the constructor.
		if (accountDepotCombo.getSelectedItem() == null || costCenterCombo.getSelectedItem() == null)
			throw new ApplicationException("Please select the account depot and the cost center!");
		// Only the codes of the selected records are stored on the depot, not the records
		// themselves.
		depot.setAcdepot(((Depot)accountDepotCombo.getSelectedItem()).getCod());
		System.out.println("ac depot: " + depot.getAcdepot());
		depot.setCostCentre(((CostCenter)costCenterCombo.getSelectedItem()).getCod());
		System.out.println("cc: " + depot.getCostCentre());
		
		// The returned object is the same instance held in the depot field, now updated.
		return depot;
	}
	
	/**
	 * Splits an address on newlines. StringTokenizer skips empty tokens, so "Main St\n\nTown"
	 * gives two elements, and an empty string gives an empty array.
	 */
	private String[] tokeniseAddress(String address)
	{
		StringTokenizer tokeniser = new StringTokenizer(address, "\n");
		List tokens = new ArrayList();
		while(tokeniser.hasMoreElements())
		{
			tokens.add(tokeniser.nextElement());
		}
		
		return (String[])tokens.toArray(new String[0]);
	}

	/**
	 * Builds the layout. The panel's centre holds a two-column grid with the address section and
	 * the documents section, and its south part holds the contact section on the left and the
	 * default cash customer section in the middle.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        depotPanel = new JPanel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        numberTxt = new AlphaTextField();
        nameAddressPanel = new NameAndAddressPanel();
        accountDepotCombo = new OmniCombo<>();
        costCenterCombo = new OmniCombo<>();
        documentsPanel = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        invoiceTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        creditTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        cashTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        contractTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        returnTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        exchangeTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        adjustmentTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        deliveryTxt = new FocusFormattedTextField(Helper.getFormatNumber());
        jPanel4 = new JPanel();
        contactPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        phoneTxt = new JTextField();
        faxTxt = new JTextField();
        jPanel2 = new JPanel();
        jPanel5 = new JPanel();
        lblCashCust1 = new JLabel();
        lblCashCust2 = new JLabel();
        lblCashCust3 = new JLabel();
        jPanel3 = new JPanel();
        beanCashCust = new BeanCustInternalSearch();
        beanCustNameAddress = new beanNameAddress();
        
        setLayout(new BorderLayout());
        
        setBorder(BorderFactory.createTitledBorder("Depot"));
        // Zero rows means any number of rows, two columns wide, so the address and documents
        // sections sit side by side.
        jPanel1.setLayout(new GridLayout(0, 2));
        
        // In the address section, labels are anchored east in column 0 and inputs are anchored
        // west beside them. The name and address panel spans both columns on row 1.
        depotPanel.setLayout(new GridBagLayout());
        
        depotPanel.setBorder(BorderFactory.createTitledBorder("Address"));
        jLabel3.setText("Depot number:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(jLabel3, gridBagConstraints);
        
        jLabel4.setText("Account depot:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(jLabel4, gridBagConstraints);
        
        jLabel5.setText("Cost center:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(jLabel5, gridBagConstraints);
        
        numberTxt.setColumns(5);
        numberTxt.setAlphaType(4);
        numberTxt.setStringLength(5);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(numberTxt, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        depotPanel.add(nameAddressPanel, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        // The combos fill their cells horizontally, so they stretch to the widest item in column
        // 1.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(accountDepotCombo, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        depotPanel.add(costCenterCombo, gridBagConstraints);
        
        jPanel1.add(depotPanel);
        
        // In the documents section, the eight labels and counter fields sit on rows 0 to 7 in the
        // same order as the checks in getDepot.
        documentsPanel.setLayout(new GridBagLayout());
        
        documentsPanel.setBorder(BorderFactory.createTitledBorder("Documents"));
        jLabel6.setText("Invoice:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel6, gridBagConstraints);
        
        jLabel7.setText("Credit note:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel7, gridBagConstraints);
        
        jLabel8.setText("Cash invoice:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel8, gridBagConstraints);
        
        jLabel9.setText("Contract:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel9, gridBagConstraints);
        
        jLabel10.setText("Return:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel10, gridBagConstraints);
        
        jLabel11.setText("Exchange:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel11, gridBagConstraints);
        
        jLabel12.setText("Adjustment:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel12, gridBagConstraints);
        
        jLabel13.setText("Delivery:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(jLabel13, gridBagConstraints);
        
        // Each counter starts at "0" until setDepot replaces the text with the depot's values.
        invoiceTxt.setColumns(7);
        invoiceTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(invoiceTxt, gridBagConstraints);
        
        creditTxt.setColumns(7);
        creditTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(creditTxt, gridBagConstraints);
        
        cashTxt.setColumns(7);
        cashTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(cashTxt, gridBagConstraints);
        
        contractTxt.setColumns(7);
        contractTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(contractTxt, gridBagConstraints);
        
        returnTxt.setColumns(7);
        returnTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(returnTxt, gridBagConstraints);
        
        exchangeTxt.setColumns(7);
        exchangeTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(exchangeTxt, gridBagConstraints);
        
        adjustmentTxt.setColumns(7);
        adjustmentTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(adjustmentTxt, gridBagConstraints);
        
        deliveryTxt.setColumns(7);
        deliveryTxt.setText("0");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        documentsPanel.add(deliveryTxt, gridBagConstraints);
        
        jPanel1.add(documentsPanel);
        
        // "Center" is the string value of BorderLayout.CENTER.
        add(jPanel1, "Center");
        
        jPanel4.setLayout(new BorderLayout());
        
        contactPanel.setLayout(new GridBagLayout());
        
        contactPanel.setBorder(BorderFactory.createTitledBorder("Contact"));
        jLabel1.setText("Phone:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        contactPanel.add(jLabel1, gridBagConstraints);
        
        jLabel2.setText("Fax:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        contactPanel.add(jLabel2, gridBagConstraints);
        
        phoneTxt.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        contactPanel.add(phoneTxt, gridBagConstraints);
        
        faxTxt.setColumns(10);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Giving the last cell all the spare weight, together with the northwest anchors, keeps
        // the phone and fax fields packed at the top left of the contact section.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        contactPanel.add(faxTxt, gridBagConstraints);
        
        jPanel4.add(contactPanel, "West");
        
        jPanel2.setLayout(new GridBagLayout());
        
        jPanel2.setBorder(BorderFactory.createTitledBorder("Default Cash Customer"));
        // The cash customer labels go in their own column panel. Their top insets grow from 4 to 6
        // to 8, which spaces them down beside the search bean and the name and address display.
        jPanel5.setLayout(new GridBagLayout());
        
        lblCashCust1.setText("Customer:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 2, 0, 0);
        jPanel5.add(lblCashCust1, gridBagConstraints);
        
        lblCashCust2.setText("Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(6, 2, 0, 0);
        jPanel5.add(lblCashCust2, gridBagConstraints);
        
        lblCashCust3.setText("Address:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 2, 0, 0);
        jPanel5.add(lblCashCust3, gridBagConstraints);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(4, 0, 0, 0);
        jPanel2.add(jPanel5, gridBagConstraints);
        
        jPanel3.setLayout(new BorderLayout());
        
        // The search bean sits on top and the attached name and address display fills the space
        // below it, matching the order of the labels.
        jPanel3.add(beanCashCust, "North");
        
        jPanel3.add(beanCustNameAddress, "Center");
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Horizontal weight goes to the bean column, so it takes the extra width of the cash
        // customer section.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        jPanel2.add(jPanel3, gridBagConstraints);
        
        jPanel4.add(jPanel2, "Center");
        
        // The contact and cash customer row is added at the bottom, below the address and
        // documents grid.
        add(jPanel4, "South");
        
    }//GEN-END:initComponents

}
