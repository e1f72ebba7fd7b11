/*
 * Edits one credit-claim line in a Swing dialog: the product type, quantity and total claim value,
 * plus a read-only unit value derived from them. When the dialog is used for a return to supplier,
 * it can also collect serial numbers. Field and bean listeners write each edit straight into the
 * shared CcDetail and redraw the figures, and a product-type change reprices the line from cost.
 * OK validates the fields and saves the detail. It then hands the detail to observers registered
 * through getEditorLink, and for serial-tracked returns opens serial selection before closing.
 * Cancel passes the detail to its own cancel().
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PurchaseOrder.CcDetail;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.DlgSerialSelectionByLocation;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeDB;
import ie.galrirel.common.DCSDialog;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.TooManyListenersException;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

/**
 * Implements Observer so an outside product-type picker can push a chosen ProductTypeDB into this
 * line through update().
 */
public class dlgCreditClaimItem 
//===============================
	extends DCSDialog
	implements Observer
{
	/**
	 * Exists because Observable.setChanged is protected; announce lets the dialog publish the
	 * edited detail to whoever registered on getEditorLink.
	 */
	public class Obs extends Observable
	{
		public void announce()
		{
			// Without setChanged, notifyObservers does nothing, so observers would never hear of
			// the save.
			setChanged();
			notifyObservers(thisCcDetail);
		}
	}
	
	/**
	 * The line being edited; every listener writes into this object immediately, so it already
	 * holds the edits before OK or Cancel runs.
	 */
	private CcDetail thisCcDetail = null;
	/**
	 * Cached type and its product; they stay null until a type is loaded, and updateClaimValue
	 * checks this to know whether cost pricing is possible.
	 */
	private ProductType thisProductType = null;
	private Product thisProduct = null;
	private Obs ob = new Obs();
	private javax.swing.JPanel panelFooter;

	
	/**
	 * Callers add their Observer to the returned object to receive the CcDetail each time OK saves
	 * it.
	 */
	public Observable getEditorLink()
	{
		return ob;
	}
	
	// ============================
	
	private HashMap nullChecker = null;	// used to keep validation error messages
	/**
	 * Supplier code passed to getLastCostForSupplier so pricing prefers this supplier's cost.
	 */
	private String mySupplier = "";

	/**
	 * Once a type change sets this flag, displayDetails shows the type's own description and
	 * clears the note. Nothing shown here sets it back to false.
	 */
	private boolean productTypeChanged = false;
	/**
	 * The stock description of the loaded type; handleOK compares the edited text with it to
	 * decide whether a custom note must be stored.
	 */
	private String productTypeDescription = "";
	/**
	 * True while displayDetails pushes a type into the bean, so the property event that push
	 * raises is ignored by handlePTChange instead of repricing the line again.
	 */
	private boolean programInControl = false;
	/**
	 * Selects the return-to-supplier path in handleOK, where serial-tracked products need serial
	 * numbers picked before closing.
	 */
	private boolean isReturnToSupplier = false;
	
	/**
	 * The order matters: components must exist before displayDetails writes into them, and the
	 * listeners attached by initComponents are live while the first values are shown.
	 */
	public dlgCreditClaimItem(CcDetail ccd, String suppCode, boolean isReturn)
	{
		isReturnToSupplier = isReturn;	// This box is also used for Return to Supplier 
		
		initComponents();
		this.setPreferredSize(610, 190);

		makeCancellable(butCancel);

		thisCcDetail = ccd;
		mySupplier = suppCode;

		displayDetails();
		fillNullChecker();
	}
	//----------------------------------------------------------------------------------------------
	
	private void displayDetails()
	{
		// A product type of 0 means the line is new, so the fields keep their empty defaults and
		// no lookup is made.
		if(thisCcDetail.getProductType() == 0)
			return;
		
		programInControl = true;
		
		// The detail holds only the type key, so the type is loaded first and its product key then
		// loads the product.
		thisProductType = ProductType.findbyPK(new Integer(thisCcDetail.getProductType()));
		thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
		
		// This raises a ProductType property change; programInControl is already true, so
		// handlePTChange returns at once.
		beanProductType.setProductType(thisProductType);
		
		// product Type Description element
		this.productTypeDescription = thisProductType.getDescr();
		
		// After a type change the old custom text is dropped in favour of the new type's
		// description. Otherwise non-empty note text wins, and a null or empty note falls back to
		// the type description.
		if(productTypeChanged == true)
		{
			beanProductTypeDescription.setDescription(thisProductType.getDescr().trim());
			thisCcDetail.setNote(null);
			thisCcDetail.setNoteText(null);
		}
		else if(thisCcDetail.getNoteText() == null)
		{
			beanProductTypeDescription.setDescription(productTypeDescription.trim());
		}
		else if(thisCcDetail.getNoteText().length() > 0)
		{
			beanProductTypeDescription.setDescription((thisCcDetail.getNoteText()).trim());
		}
		else
		{
			beanProductTypeDescription.setDescription(productTypeDescription.trim());
		}
		
		// setValue fires the formatted fields' listeners when the value differs, so showing a
		// quantity can run ftxQtyOrderPropertyChange and reprice the claim from cost.
		displayQtyAndRates();
		
		programInControl = false;
	
	}
	//----------------------------------------------------------------------------------------------
	
	private void displayQtyAndRates()
	{
			// Display the Qty and rate floatFields.

			ftxQtyOrder.setValue(thisCcDetail.getQty());
			BigDecimal qty = thisCcDetail.getQty();			
	
			ftxClaimValue.setValue(thisCcDetail.getClaimValue());
			
			// Division only happens for a positive quantity, which avoids dividing by zero. A zero
			// or negative quantity, or a missing claim value, shows a unit value of 0. Example: claim
			// 25.00 on qty 3 gives 8.3333333333, held to 10 places with half-up rounding.
			if (qty.doubleValue() > 0 && thisCcDetail.getClaimValue() != null)
				ftxUnitClaimValue.setValue(thisCcDetail.getClaimValue().divide(qty, 10, BigDecimal.ROUND_HALF_UP));
			else
				ftxUnitClaimValue.setValue(new BigDecimal(0));
	}
	//----------------------------------------------------------------------------------------------

	private void updateClaimValue()
	{
		// Prices the claim as unit cost times quantity, preferring this supplier's last cost and
		// falling back to the general last cost when that is zero. Example: supplier cost 4.50 and
		// qty 3 give 13.50; supplier cost 0.00 with last cost 5 and qty 3 gives 15.
		BigDecimal qty = thisCcDetail.getQty();
		// With no type loaded there is no cost to use, so a typed claim value is kept as it is.
		if (thisProductType == null)
			return;

		// compareTo ignores scale, so 0, 0.00 and 0.0000 all count as no supplier cost.
		if (thisProductType.getLastCostForSupplier(mySupplier).compareTo(new BigDecimal("0.00")) != 0)					
			thisCcDetail.setClaimValue(thisProductType.getLastCostForSupplier(mySupplier).multiply(qty));
		else
			thisCcDetail.setClaimValue(thisProductType.getLastCost().multiply(qty));
					
	}
	//----------------------------------------------------------------------------------------------
	
	private void fillNullChecker()
	{
		// Maps the column names carried by JDataUserException to the field labels shown in the
		// error box.
		nullChecker = new HashMap();
		nullChecker.put("product_type", "Product Type Code");
		nullChecker.put("qty_order", "Order Quantity");
	}
	//----------------------------------------------------------------------------------------------
	
	private void clearPage()
	{
		beanProductTypeDescription.setDescription("");
		ftxQtyOrder.setValue(new BigDecimal(0));
		ftxClaimValue.setValue(new BigDecimal(0));
		ftxUnitClaimValue.setValue(new BigDecimal(0));
	}
	//----------------------------------------------------------------------------------------------
	
	private void handleOK()
	{
		BigDecimal quantity = null;
		
		// Do some tests to see if user has broken the rules
		if(beanProductType.getProductType() == null)
		{
			Helper.msgBoxE(this, "You must select a Product Type", "Cannot Save");
			return;
		}
		if(ftxQtyOrder.getValue() == null)		// implied that string was invalid upon entry into floatField
		{
			Helper.msgBoxE(this, "You must enter a claim Quantity", "Cannot Save");
			return;
		}
		else
		{
			// ftxQtyOrder is built with a BigDecimal format, so a non-null value is a BigDecimal.
			quantity = (BigDecimal)ftxQtyOrder.getValue();
		}
		
		if(ftxClaimValue.getValue() == null)		// implied that string was invalid upon entry into floatField
		{
			Helper.msgBoxE(this, "You must enter a claim Value", "Cannot Save");
			return;
		}

		// The bean's current selection is authoritative here, even if the cached type came from
		// elsewhere.
		thisProductType = beanProductType.getProductType();
		thisProduct = thisProductType.getMyProduct();
		
		try
		{
			// A note is stored only when the user's text differs from the type's description after
			// trimming, so untouched text leaves the note as it was.
			if (!productTypeDescription.trim().equals(beanProductTypeDescription.getDescription().trim()))
			{	
				thisCcDetail.setNoteText(beanProductTypeDescription.getDescription().trim());
			}
			
			// Missing required data surfaces as JDataUserException naming the column, which the
			// first catch turns into a readable message.
			thisCcDetail.virtualSave();
			// Observers are told before serial selection runs, so they already hold the saved
			// detail even if serial selection is then abandoned.
			ob.announce();
			
			// if Return to supplier 
			if(isReturnToSupplier && thisProduct.isSerialTracked())
			{
				java.util.List serialList = new java.util.ArrayList();
				// The picker fills serialList itself and draws its choices from the depot at the
				// claim's location.
				DlgSerialSelectionByLocation dlg = new DlgSerialSelectionByLocation(Depot.findbyPK(thisCcDetail.getCreditClaim().getLocation()), quantity.intValue(), serialList, thisProductType ); 
				dlg.showMe(false);
				// Any status other than 1 leaves this dialog open without storing serials, so the
				// user can try OK again.
				if (dlg.getReturnStatus() != 1)
					return;
				thisCcDetail.setSerials(serialList);
			}
			
			// Reached only after the save and any serial selection succeed.
			dispose();
		}
		catch(JDataUserException jdue)
		{
			// Falls back to the raw column name when the column has no entry in nullChecker.
			String str = (String)nullChecker.get(jdue.getColumnName());
			JOptionPane.showMessageDialog(this, (str != null ? str : jdue.getColumnName()) + " must be filled before you can continue", "Not Enough Data Given", JOptionPane.ERROR_MESSAGE);
		}		
		catch(Exception e)
		{
			Helper.errorMessageLogged(this, e, "System Error Occured");			
		}
	}
	//----------------------------------------------------------------------------------------------

	private void handlePTChange(String propertyName)
	{
		// Ignores the echo of displayDetails setting the bean, which would otherwise reprice and
		// redisplay in a loop.
		if(programInControl == true)
			return;
		
		// Only the ProductType property changes the line; other bean properties are ignored.
		if(propertyName.equals("ProductType"))
		{
			thisProductType = beanProductType.getProductType();
			thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
		
			Money mon = new Money(thisProductType.getLastCostForSupplier(mySupplier));
			mon.setVat(Vat.findbyPK(new Short(thisProduct.getVcode())));
			
			// The detail keeps only the type's key, which displayDetails later uses to reload the
			// type.
			thisCcDetail.setProductType(thisProductType.getNsuk());
			// Same pricing rule as updateClaimValue, applied to the quantity already on the line.
			// Example: qty 2 and supplier cost 0.00 with last cost 7.25 give 14.50.
			if (thisProductType.getLastCostForSupplier(mySupplier).compareTo(new BigDecimal("0.00")) != 0)					
				thisCcDetail.setClaimValue(thisProductType.getLastCostForSupplier(mySupplier).multiply(thisCcDetail.getQty()));
			else
				thisCcDetail.setClaimValue(thisProductType.getLastCost().multiply(thisCcDetail.getQty()));
			
			// Set before displayDetails so the description box switches to the new type and the
			// old note is cleared.
			productTypeChanged = true;
			
			displayDetails();
		}
		
	}
	//----------------------------------------------------------------------------------------------

	
	/** Builds the dialog's components and lays them out. */
	private void initComponents()
	{
		bgpLineType = new javax.swing.ButtonGroup();
		lbl_ProductType = new javax.swing.JLabel();
		beanProductType = new ie.galrirel.beans.beanProductTypeSearch();
		beanProductTypeDescription = new ie.galrirel.beans.beanDescription();
		panelFooter = new javax.swing.JPanel();
		butOK = new javax.swing.JButton();
		butCancel = new javax.swing.JButton();
		ftxUnitClaimValue = new javax.swing.JFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal4());
		lblUnitClaimValue = new javax.swing.JLabel();
		ftxClaimValue = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal4());
		lblClaimValue = new javax.swing.JLabel();
		lblQtyOrder = new javax.swing.JLabel();
		ftxQtyOrder = new ie.galrirel.JData.FocusFormattedTextField(ie.galrirel.JData.Helper.getFormatBigDecimal2());
		panelResaleOrHire = new javax.swing.JPanel();
		rdoFleet = new javax.swing.JRadioButton();
		rdoStock = new javax.swing.JRadioButton();

		setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);
		getContentPane().setLayout(new java.awt.GridBagLayout());
		
		lbl_ProductType.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_ProductType.setText("Item Code");
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(lbl_ProductType, gridBagConstraints);
		// addActionListener declares TooManyListenersException; if it is thrown, the trace is
		// printed and the dialog is built without that listener.
		try
		{
			beanProductType.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent evt)
				{
					beanProductTypeActionPerformed(evt);
				}
			});
		}
		catch (TooManyListenersException e1)
		{
			e1.printStackTrace();
		}
		
		// Type selections reach handlePTChange through this listener, which is why
		// programInControl must guard the programmatic setProductType.
		beanProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener()
			{
				public void propertyChange(java.beans.PropertyChangeEvent evt)
				{
					beanProductTypePropertyChange(evt);
				}
			});
		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 1);
		getContentPane().add(beanProductType, gridBagConstraints);
		
		
		beanProductTypeDescription.setMinimumSize(new java.awt.Dimension(240, 60));
		beanProductTypeDescription.setPreferredSize(new java.awt.Dimension(240, 60));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
		getContentPane().add(beanProductTypeDescription, gridBagConstraints);
		
		
		panelFooter.setLayout(new java.awt.GridBagLayout());
		
		butOK.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		butOK.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		butOK.setText("OK");
		butOK.setMaximumSize(new java.awt.Dimension(80, 20));
		butOK.setMinimumSize(new java.awt.Dimension(80, 20));
		butOK.setPreferredSize(new java.awt.Dimension(80, 20));
		
		
		butOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butOKActionPerformed(evt);
			}
		});
		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 10, 5);
		panelFooter.add(butOK, gridBagConstraints);
		
		
		butCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		butCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.setMaximumSize(new java.awt.Dimension(85, 20));
		butCancel.setMinimumSize(new java.awt.Dimension(85, 20));
		butCancel.setPreferredSize(new java.awt.Dimension(85, 20));
		butCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				butCancelActionPerformed(evt);
			}
		});
		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 0);
		panelFooter.add(butCancel, gridBagConstraints);
		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		getContentPane().add(panelFooter, gridBagConstraints);
		
		
		ftxUnitClaimValue.setBackground(new java.awt.Color(255, 255, 204));
		// The unit value is derived only by displayQtyAndRates, so it is read-only and skipped by
		// focus traversal.
		ftxUnitClaimValue.setEditable(false);
		ftxUnitClaimValue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		ftxUnitClaimValue.setFocusable(false);
		ftxUnitClaimValue.setFont(new Font("Dialog", Font.PLAIN, 11));
		ftxUnitClaimValue.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxUnitClaimValue.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxUnitClaimValue.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(ftxUnitClaimValue, gridBagConstraints);
		
		
		lblUnitClaimValue.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblUnitClaimValue.setText("Unit Claim Value");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(lblUnitClaimValue, gridBagConstraints);
		
		
		ftxClaimValue.setHorizontalAlignment(JFormattedTextField.RIGHT);
		ftxClaimValue.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxClaimValue.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxClaimValue.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxClaimValue.setPreferredSize(new java.awt.Dimension(80, 20));
		// Typed claim values go to the detail through this listener, which fires on commit rather
		// than on each keystroke.
		ftxClaimValue.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				ftxClaimValuePropertyChange(evt);
			}
		});
		
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		getContentPane().add(ftxClaimValue, gridBagConstraints);
		
		
		lblClaimValue.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblClaimValue.setText("ClaimValue");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(lblClaimValue, gridBagConstraints);
				
		
		lblQtyOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblQtyOrder.setText("Quantity");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		getContentPane().add(lblQtyOrder, gridBagConstraints);
		
		
		ftxQtyOrder.setHorizontalAlignment(JFormattedTextField.RIGHT);
		ftxQtyOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxQtyOrder.setMaximumSize(new java.awt.Dimension(80, 20));
		ftxQtyOrder.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxQtyOrder.setPreferredSize(new java.awt.Dimension(80, 20));
		// Quantity edits reach the detail and reprice the claim through this listener.
		ftxQtyOrder.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				ftxQtyOrderPropertyChange(evt);
			}
		});
		
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 1, 5);
		getContentPane().add(ftxQtyOrder, gridBagConstraints);
		
		
		panelResaleOrHire.setLayout(new java.awt.GridBagLayout());
		
		rdoFleet.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		rdoFleet.setText("Hire Fleet");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		panelResaleOrHire.add(rdoFleet, gridBagConstraints);
		
		
		rdoStock.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		rdoStock.setSelected(true);
		rdoStock.setText("Stock for resale");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelResaleOrHire.add(rdoStock, gridBagConstraints);
		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelResaleOrHire, gridBagConstraints);
		
		
		// pack sizes the dialog from the preferred sizes set above.
		pack();
	}

	private void beanProductTypePropertyChange(java.beans.PropertyChangeEvent evt)
	{
		handlePTChange(evt.getPropertyName());
	}

	private void butCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		// No observer is told on Cancel; the detail's own cancel() deals with the edits the
		// listeners already wrote into it.
		thisCcDetail.cancel();
		dispose();		
	}

	private void butOKActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleOK();
	}

	private void ftxClaimValuePropertyChange(java.beans.PropertyChangeEvent evt)
	{
		// Formatted fields also fire other property events, such as editValid; only a committed
		// value is copied.
		if(evt.getPropertyName().equals("value"))
		{
			// The typed total is kept as it is, and the unit value is shown by division. Example:
			// 25.00 on qty 3 shows 8.3333333333.
			thisCcDetail.setClaimValue((BigDecimal) ftxClaimValue.getValue());
			displayQtyAndRates();
		}
	}

	private void ftxQtyOrderPropertyChange(java.beans.PropertyChangeEvent evt)
	{
		if(evt.getPropertyName().equals("value"))
		{
			BigDecimal qty = (BigDecimal)ftxQtyOrder.getValue();
			// An invalid or empty quantity leaves the stored quantity unchanged, but the claim is
			// still repriced from it below.
			if(qty != null)
				thisCcDetail.setQty(qty);
			// A quantity change overwrites any hand-typed claim value whenever a type is loaded.
			// Example: qty 4 at supplier cost 2.50 gives 10.00 and a unit value of 2.50.
			updateClaimValue();
			displayQtyAndRates();
		}
	}

	private void beanProductTypeActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	/**
	 * The argument must be a ProductTypeDB, or the cast fails. Unlike handlePTChange, the claim
	 * value is set to the unit cost itself, not multiplied by the quantity.
	 */
	public void update(Observable o, Object arg)
	{
		ProductTypeDB pt = (ProductTypeDB)arg;
		
		thisCcDetail.setProductType(pt.getNsuk());
		thisCcDetail.setClaimValue(pt.getUnitCost());
		productTypeChanged = true;
		displayDetails();

	}
	
	/**
	 * Components are created in initComponents and are null before it runs, so the constructor
	 * must build them before anything displays.
	 */
	private ie.galrirel.beans.beanProductTypeSearch beanProductType;
	private ie.galrirel.beans.beanDescription beanProductTypeDescription;
	private javax.swing.JButton butCancel;
	private javax.swing.JButton butOK;
	private javax.swing.ButtonGroup bgpLineType;
	private javax.swing.JFormattedTextField ftxClaimValue;
	private javax.swing.JFormattedTextField ftxQtyOrder;
	private javax.swing.JFormattedTextField ftxUnitClaimValue;
	private javax.swing.JLabel lblClaimValue;
	private javax.swing.JLabel lblQtyOrder;
	private javax.swing.JLabel lblUnitClaimValue;
	private javax.swing.JLabel lbl_ProductType;
	private javax.swing.JPanel panelResaleOrHire;
	private javax.swing.JRadioButton rdoFleet;
	private javax.swing.JRadioButton rdoStock;
	
}
