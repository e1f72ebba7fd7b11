/*
 * Docket review window, starting at the operating date, that lists only off-hire dockets and
 * replaces the first popup menu entry with "Reverse Docket". Choosing that entry passes the
 * selected docket's location and number to a ProcessReverseOffHire and checks that the docket has
 * not been reversed already. It then asks for confirmation, completes the reversal and writes the
 * docket to standard output.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.ProcessReverseOffHire;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JMenuItem;

public class IfrmReverseDocket extends IfrmDocketReview
{
	private DCSComboBoxModel thisDocketTypeCBM; 
	
	public IfrmReverseDocket()
	{
		super(true);
		init();
		beanDateRange.setDate(SystemInfo.getOperatingDate());
	}
	
	
	
	private void init()
	{
		setTitle("Reverse OffHire Docket");
		// The query filter is appended during construction, before the popup menu is rebuilt.
		setQueryString();
		setPopupMenuItems();
	}
	
		
	private int getDocketType()
	{
	    return 7;	//offhire
	}

	
	
	private void setPopupMenuItems()
	{
		//remove menu item from base class.
		//where base class decides which menu items are active/inactive
		mnuPopup.remove(0);
		
		//add a menu item to reverse a docket
		JMenuItem mniReverseDocket = new JMenuItem();
		mniReverseDocket.setText("Reverse Docket");
		
		mniReverseDocket.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mniReverseDocketActionPerformed(evt);
			}
		});
		
		mnuPopup.add(mniReverseDocket);

		
	}

	
	
	private void mniReverseDocketActionPerformed(java.awt.event.ActionEvent evt)
	{ 
		int sel = tblDockets.getSelectedRow();
		
		if (sel != -1)		//row selected
		{
			// Converts the view row to the model row, so a sorted table still maps to the selected
			// docket.
			sel = tblDockets.convertRowIndexToModel(sel);
			DocketDescriptor dd = (DocketDescriptor) _docketTM.getShadowValueAt(sel, 0);
			
			ProcessReverseOffHire revProcess = new ProcessReverseOffHire();
			revProcess.setDocketLocation(dd._location);
			revProcess.setDocketNumber(dd._docNo);
			
			// The reversal check comes before the confirmation, so a docket reversed earlier gets
			// a message without a prompt.
			if ( revProcess.okToReverse() )
			{
				boolean OK = Helper.msgBoxOKCancel(this, "Are you sure you want to reverse this docket ", "Reversing Docket");
				// Choosing cancel skips completeProcess and shows no further message.
				if ( OK )
				{
					revProcess.completeProcess();
					System.out.println("Reversed Docket :location : " + dd._location 
								+ " doc_type " + dd._docType 
								+ " doc_number " + dd._docNo 
						);
					Helper.msgBoxI(this, "Docket has been reversed", "Reversing Docket");
				}
			}
			else
			{
				Helper.msgBoxI(this, "Docket has been reversed previously", "Cannot Reverse Docket");
			}
		}
		
	}
	
	private void setQueryString()
	{
		String sql = getSqlRoot() ;
		// getDocketType returns 7, so the root query gains " and h.doc_type = 7".
		sql = sql
				+ " and h.doc_type = " 
				+ getDocketType();										
		setSqlRoot(sql);
	}
		
	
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
		
		// Entry 6, "Off-Hire", is paired with shadow key 7, and "All" is paired with null.
		data.add (6,    "Off-Hire");
		shadow.put (new Integer(7),   new Integer(7));
		
		thisDocketTypeCBM = new DCSComboBoxModel(data,shadow);
		
		
	}
	
}
