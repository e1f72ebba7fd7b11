/*
 * Loads the references that ProductTypeSupplier.getSupplierRefs returns for a product type key and
 * a supplier code. Each becomes a row with its pt_supplier key as the shadow value. The first row
 * is preselected. OK or a double-click passes the selected row's key to choose, which stores it,
 * sets RET_OK and closes; Cancel just closes.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Asks which of the supplier's active references for a product type to order by, when there are
 * several: each with its reference, currency and unit cost. The return status is 1 when one was
 * chosen; getNsuk gives its pt_supplier key.
 */
public class dlgSupplierRefs extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final DCSTableModel model;
	private final JTable tblRefs;
	private int returnStatus = RET_CANCEL;
	/**
	 * Stays 0 until choose succeeds, so getReturnStatus, not this value, tells whether a key was
	 * chosen.
	 */
	private int nsuk = 0;

	public dlgSupplierRefs(int productType, String supplier)
	{
		setTitle("Supplier References");
		model = new DCSTableModel(new String[] { "Supplier Ref", "Currency", "Unit Cost" },
			new Class[] { String.class, String.class, BigDecimal.class }, new String[] { "nsuk" }, new Class[] { Integer.class });
		List refs = ProductTypeSupplier.getSupplierRefs(productType, supplier);
		for (Iterator it = refs.iterator(); it.hasNext();)
		{
			ProductTypeSupplier pts = (ProductTypeSupplier) it.next();
			model.addDataRow(new Object[] { pts.getSupplierRef(), pts.getCurrency(), pts.getUnitCost() },
				new Object[] { new Integer(pts.getNsuk()) });
		}
		tblRefs = new JTable(model);
		tblRefs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With no references nothing is selected. OK then does nothing, because choose returns on
		// -1, and only Cancel closes.
		if (model.getRowCount() > 0)
			tblRefs.setRowSelectionInterval(0, 0);
		tblRefs.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double-click anywhere in the table chooses the row that is currently selected.
				if (e.getClickCount() == 2)
					choose();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel("This supplier has several references for the product; choose one:"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tblRefs), BorderLayout.CENTER);
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
					choose();
				else
					dispose();
			}
		});
		setSize(450, 250);
	}

	private void choose()
	{
		int row = tblRefs.getSelectedRow();
		if (row == -1)
			return;
		// The view index is converted to the model index so that a sorted table still yields the
		// key of the row the user clicked.
		nsuk = ((Integer) model.getShadowValueAt(tblRefs.convertRowIndexToModel(row), 0)).intValue();
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * The pt_supplier key of the reference chosen.
	 */
	public int getNsuk()
	{
		return nsuk;
	}
}
