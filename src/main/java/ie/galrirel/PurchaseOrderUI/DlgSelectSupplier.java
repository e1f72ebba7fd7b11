/*
 * Lists the given suppliers for one product, single selection, with the first one preselected. A
 * label above names the product by its trimmed PLU and description. OK or a double-click closes
 * with RET_OK, but only while a supplier is selected; Cancel closes with RET_CANCEL.
 * getSelectedSupplier gives the choice only after OK.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks which of the suppliers of a product type to order it from. The return status is 1 when a
 * supplier was chosen.
 */
public class DlgSelectSupplier extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final JList lstSuppliers;
	private int returnStatus = RET_CANCEL;

	/**
	 * @param suppliers the Suppliers to choose from
	 * @param productType the product ordered
	 */
	public DlgSelectSupplier(List suppliers, ProductType productType)
	{
		setTitle("Select Supplier");
		// The list is copied to an array, so later changes to it do not show here. Its elements
		// must be Suppliers, because getSelectedSupplier casts the selected value.
		lstSuppliers = new JList(suppliers.toArray());
		lstSuppliers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!suppliers.isEmpty())
			lstSuppliers.setSelectedIndex(0);
		getContentPane().setLayout(new BorderLayout());
		// trim is called on the PLU and the description, so productType and both of these must be
		// non-null.
		getContentPane().add(new JLabel("Order " + productType.getPlu().trim() + " " + productType.getDescr().trim() + " from:"), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(lstSuppliers), BorderLayout.CENTER);
		lstSuppliers.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && lstSuppliers.getSelectedValue() != null)
					close(RET_OK);
			}
		});
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					// With nothing selected, OK leaves the dialog open.
					if (lstSuppliers.getSelectedValue() != null)
						close(RET_OK);
				}
				else
					close(RET_CANCEL);
			}
		});
		setSize(400, 300);
	}

	private void close(int status)
	{
		// The status is set before dispose so the caller can read it once showMe returns.
		returnStatus = status;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	public Supplier getSelectedSupplier()
	{
		// Null unless the dialog closed with RET_OK.
		return returnStatus == RET_OK ? (Supplier) lstSuppliers.getSelectedValue() : null;
	}
}
