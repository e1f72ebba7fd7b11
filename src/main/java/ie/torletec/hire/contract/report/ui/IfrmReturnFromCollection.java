/*
 * Docket review window, starting at the operating date, that lists collection and off-hire dockets
 * and replaces the first popup menu entry with "Create Return". Choosing that entry loads the
 * selected docket's header and customer into a ProcessReturn. If the docket has not been reversed,
 * it creates the return and opens it in a business document editor.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessReturn;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;

public class IfrmReturnFromCollection extends IfrmDocketReview
{
	private DCSComboBoxModel thisDocketTypeCBM; 
	
	public IfrmReturnFromCollection()
	{
		super(true);
		init();
		beanDateRange.setDate(SystemInfo.getOperatingDate());
	}
	
	
	
	private void init()
	{
		setTitle("Create Return from Collection");
		// The type filter is appended to the root query during construction, before the popup menu
		// is rebuilt.
		setQueryString();
		setPopupMenuItems();
	}
	
		
	private int getDocketType()
	{
	    return 27;	//collection
	}

	
	
	private void setPopupMenuItems()
	{
		// Remove menu item from base class.
		// where base class decides which menu items are active/inactive
		mnuPopup.remove(0);
		
		
		// Add a menu item to add a return for a collection
		
		JMenuItem mniReverseDocket = new JMenuItem();
		mniReverseDocket.setText("Create Return");
		
		mniReverseDocket.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mniReverseDocketActionPerformed(evt);
			}
		});
		
		mnuPopup.add(mniReverseDocket);

		
	}

	
	
	private void mniReverseDocketActionPerformed(java.awt.event.ActionEvent evt)
	{ 
		// A value of -1 means no row is selected, and the menu action then does nothing.
		int sel = tblDockets.getSelectedRow();
		
		if (sel != -1)		//row selected
		{
			// The selected view row is converted to a model index, so sorting or filtering the
			// table does not pick the wrong docket.
			sel = tblDockets.convertRowIndexToModel(sel);
			DocketDescriptor dd = (DocketDescriptor) _docketTM.getShadowValueAt(sel, 0);
			
			ProcessReturn process = new ProcessReturn();
			
			process.setDocketLocation(dd._location);
			process.setDocketNumber(dd._docNo);
			
			//  get hire head
			Hmhead hmhead  = Hmhead.findbyTypeNumberLocation(new Integer(dd._docType),new Integer( dd._docNo), new Integer(dd._location));
			// The header's location is narrowed to a short for the customer lookup.
			Customer customer = Customer.findbyLocationCust(new Integer(hmhead.getLocation()).shortValue(), hmhead.getCust());
			process.setShowSelectDetailsPanel(false);
			process.setCustomer(customer);
			if ( process.okToReverse() )
			{
				process.createReturnFromOffHire();
				ifrmBusinessDocumentEditor.newIFrame(process).showMe(false);
			}
			else
			{
				Helper.msgBoxI(this, "Docket has been reversed previously", "Cannot create Return");
			}
		}
		
	}
	
	private void setQueryString()
	{
		String sql = getSqlRoot() ;
		// Restricts the list to doc types 27 and 7, appended to the root query with "and".
		sql = sql
				+ " and h.doc_type in (  "
				+ 27 
				+ " , "
				+ 7
				+ " ) ";   										
		setSqlRoot(sql);
	}
		

	
	protected String getSqlRoot() 
	{
		// the review's root query, with the docket types setQueryString added to it
		return super.getSqlRoot();
	}
	
	
	
	/**
	 * Data entry 6, "Off-Hire", is paired with shadow key 7 rather than 6, and "All" is paired
	 * with null.
	 */
	private void setupCombo()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
			

		data.add  (0,   "All");
		shadow.put(null,   null);
		
		data.add  (1,   "Delivery");
		shadow.put (new Integer(1),   new Integer(1));
		
		data.add  (2,   "Return");
		shadow.put (new Integer(2),   new Integer(2));
						
		data.add  (3,   "Add. Delivery");
		shadow.put (new Integer(3),   new Integer(3));
			
		data.add  (4,   "Change Over");
		shadow.put (new Integer(4),   new Integer(4));
			
		data.add  (5,   "Adjustment");
		shadow.put (new Integer(5),   new Integer(5));
		
		data.add (6,    "Off-Hire");
		shadow.put (new Integer(7),   new Integer(7));
		
		thisDocketTypeCBM = new DCSComboBoxModel(data,shadow);
		
		
	}
	
}
