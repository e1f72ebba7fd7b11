/*
 * Runs the collectable-debt enquiry window on top of a PnlCollectableDebtEnquiry panel and lets
 * the user act on customers in its result table. Building the frame first shows a
 * DlgRebuildCustAge dialog and observes its editor link, so each notification reloads the panel's
 * period combo. A right-click gathers every row whose selected flag is set and publishes them as
 * the "contactables" property, which the four credit-letter actions listen for. The Include and
 * Exclude menu items set or clear that flag on the rows last passed to setSelection, and a
 * double-click opens the customer under the selected row.
 */
package ie.galrirel.accounts.sales.collectableDebtReport;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.commonUI.Popup;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.salesUI.DlgRebuildCustAge;
import ie.galrirel.accounts.salesUI.action.EmailCreditLetterAction;
import ie.galrirel.accounts.salesUI.action.PrintCreditLetterAction;
import ie.galrirel.accounts.salesUI.action.SendCreditLetterAction;
import ie.galrirel.accounts.salesUI.action.ViewCreditLetterAction;
import ie.galrirel.accounts.salesUI.ifrmCustomerView;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class IfrmCollectableDebtEnquiry extends IfrmEnquiry implements Observer, ListSelectionListener
{
	private JPopupMenu popup;
	private JMenuItem mnuExclude;
	private JMenuItem mnuInclude;
	private DCSTableModel thisModel;
	/**
	 * Rows for Include and Exclude to act on; null until setSelection is first called, and both
	 * menu handlers iterate it directly.
	 */
	private int[] rowIndexes;


	private IfrmCollectableDebtEnquiry()
	{
		// The panel is handed to the superclass first, so getThisEnquiry and getTable are usable
		// in the steps below.
		super(new PnlCollectableDebtEnquiry());
		// The rebuild dialog is shown before the table listeners and popup are attached.
		initDlg();
		initMouseClicked();
		initPopup();
		((PnlCollectableDebtEnquiry) getThisEnquiry()).setTable(getTable());
		((PnlCollectableDebtEnquiry) getThisEnquiry()).loadPeriodCombo();
		
	}

	public static IfrmCollectableDebtEnquiry newIFrame()
	{
		return new IfrmCollectableDebtEnquiry();
	}

	public void initDlg()
	{
		DlgRebuildCustAge dlg = new DlgRebuildCustAge();
		dlg.getEditorLink().addObserver(this);
		dlg.showMe();
	}

	/**
	 * Initialise components
	 */
	public void initComponents()
	{
		popup = new JPopupMenu();
	}
	
	/**
	 * Each credit-letter action is registered as a property change listener on this frame, so it
	 * receives the "contactables" collection that setSelectedCustomers fires.
	 */
	private void initPopup()
	{
		popup = new JPopupMenu();
		mnuExclude = new JMenuItem();
		mnuInclude = new JMenuItem();
		
		mnuInclude.setText("Include");
		mnuInclude.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mnuIncludeActionPerformed(evt);
			}
		});
		popup.add(mnuInclude);
		
		mnuExclude.setText("Exclude");
		mnuExclude.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mnuExcludeActionPerformed(evt);
			}
		});
		popup.add(mnuExclude);
		
		ViewCreditLetterAction viewLetter = new ViewCreditLetterAction(this);
		this.addPropertyChangeListener(viewLetter);
		popup.add(viewLetter);

		PrintCreditLetterAction printLetter = new PrintCreditLetterAction(this, "Print Credit Letter");
		this.addPropertyChangeListener(printLetter);
		popup.add(printLetter);

		EmailCreditLetterAction emailLetter = new EmailCreditLetterAction(this, "Email Credit Letter");
		this.addPropertyChangeListener(emailLetter);
		popup.add(emailLetter);

		SendCreditLetterAction sendLetter = new SendCreditLetterAction(this, "Email/Print Credit Letter");
		this.addPropertyChangeListener(sendLetter);
		popup.add(sendLetter);

		// valueChanged is empty, so this registration has no effect on selection changes.
		getTable().getSelectionModel().addListSelectionListener(this);
		
		getTable().addMouseListener(new Popup(getTable(), popup));
	}

	private void initMouseClicked()
	{
		getTable().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evt)
			{
				tblCollectableDebtMouseClicked(evt);
			}
		});
	}

	/**
	 * A right-click refreshes the contactables list so the letter actions see the rows currently
	 * ticked, and a double-click with any button opens the customer.
	 */
	private void tblCollectableDebtMouseClicked(MouseEvent evt)
	{
		if (evt.getButton() == MouseEvent.BUTTON3)
		{
			setSelectedCustomers();
		}
		if (evt.getClickCount() == 2){
			handleLoadCustomer();
		}
	}
	
	/**
	 * Expects a selected row; column 3 holds the depot as a Short and column 1 the customer code,
	 * matching the column order in ProcessCollectableDebtEnquiry.getColumns.
	 */
	private void handleLoadCustomer(){
		HashMap map = new HashMap();
		int row = getTable().getSelectedRow();
		Short depot = (Short)getTable().getValueAt(row, 3);
		String cod = (String)getTable().getValueAt(row, 1);

		// Drops everything up to and including the first asterisk, so "*ABC" gives indexOf 0 and
		// substring(1) yields "ABC".
		if (cod.startsWith("*") ){
			cod = cod.substring(cod.indexOf("*") +1);
		}
		
		// The "depot" and "cod" keys form the map passed to Customer.findbyPK.
		map.put("depot", depot);
		map.put("cod", cod);
		
		ifrmCustomerView.newIFrame(true, Customer.findbyPK(map)).showMe();
	}

	@Override
	public void update(Observable o, Object arg)
	{
		((PnlCollectableDebtEnquiry) getThisEnquiry()).loadPeriodCombo();
	}

	@Override
	public void valueChanged(ListSelectionEvent event)
	{
		
	}

	@Override
	public void setSelection(int[] rowIndexes)
	{
		this.rowIndexes = rowIndexes;
	}

	public int[] getSelection()
	{
		return rowIndexes;
	}

	
	
	/**
	 * Expects the table model to be a BeanTableModel whose rows are CollectableDebtResultBean
	 * objects, and walks every model row rather than only the visible selection.
	 */
	public void setSelectedCustomers()
	{
		TableModel model = this.getTable().getModel();
		Collection<Contactable> contactables = new ArrayList<Contactable>();
		for(int row = 0; row < model.getRowCount(); row++)
		{
			CollectableDebtResultBean bean = (CollectableDebtResultBean)((BeanTableModel) model).getBean(row);
			if(bean.isSelected())
			{
				contactables.add(bean);
			}
		}
		// With a null old value, PropertyChangeSupport fires on every call, even when the
		// collection is empty or unchanged.
		this.firePropertyChange("contactables", null, contactables);
	}

	/**
	 * Clears the selected flag on each recorded row index, which removes those rows from the next
	 * contactables list.
	 */
	private void mnuExcludeActionPerformed(java.awt.event.ActionEvent evt)
	{
		TableModel model = this.getTable().getModel();
		for(int row : rowIndexes)
		{
			CollectableDebtResultBean bean = (CollectableDebtResultBean)((BeanTableModel) model).getBean(row);
			bean.setSelected(false);
		}
	}
	
	private void mnuIncludeActionPerformed(java.awt.event.ActionEvent evt)
	{
		TableModel model = this.getTable().getModel();
		for(int row : rowIndexes)
		{
			CollectableDebtResultBean bean = (CollectableDebtResultBean)((BeanTableModel) model).getBean(row);
			bean.setSelected(true);
		}
	}
}
