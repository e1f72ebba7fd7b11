package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierContact;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A purchase order: its head (PoHead) with its lines (PoDetail), kept together while the order is
 * entered, and saved in one transaction.
 */
public class PurchaseOrder
{
	private PoHead head = null;
	private List details = null;
	private SupplierContact contact = null;

	/**
	 * A new order.
	 */
	public PurchaseOrder()
	{
		head = new PoHead();
		details = new Vector();
	}

	/**
	 * The lines stay null here, so getPoDetails reads them when first asked for.
	 */
	public PurchaseOrder(PoHead head)
	{
		this.head = head;
	}

	/**
	 * The stored order; with loadDetails its lines are read now, else when first asked for.
	 */
	public PurchaseOrder(PoHead head, boolean loadDetails)
	{
		this(head);
		if (loadDetails)
			getPoDetails();
	}

	/**
	 * The stored order of the given po_head key.
	 */
	public PurchaseOrder(int poHead)
	{
		this(PoHead.findbyPK(poHead));
	}

	public final PoHead getHead()
	{
		return head;
	}

	public final boolean isPersistent()
	{
		return head.isPersistent();
	}

	/**
	 * The lines of the order, including ones still being entered.
	 */
	public final List getPoDetails()
	{
		// A head never saved has no stored lines, so it starts with an empty list.
		if (details == null)
		{
			if (head.isPersistent())
				details = head.childPoDetails();
			else
				details = new Vector();
		}
		return details;
	}

	/**
	 * A new line of this order, already in its list of lines; it shows in the table of lines once
	 * it has been (virtually) saved.
	 */
	public final PoDetail getNewPoDetail()
	{
		PoDetail pod = new PoDetail();
		pod.setPoHead(head);
		pod.setOrderType(PoDetail.STOCK_ORDER);
		pod.setQtyOrdered(BigDecimal.ZERO);
		pod.setQtyReceived(BigDecimal.ZERO);
		pod.setQtyInvoiced(BigDecimal.ZERO);
		pod.setQtyReturned(BigDecimal.ZERO);
		pod.setComplete(false);
		// The line joins the list at once, before any of its fields are filled in by the caller.
		getPoDetails().add(pod);
		return pod;
	}

	/**
	 * Adds a line to the order (once).
	 */
	public final void addNewPoDetail(PoDetail pod)
	{
		// contains uses equals, so a line already held is not added twice; its head is set either
		// way.
		if (!getPoDetails().contains(pod))
			getPoDetails().add(pod);
		pod.setPoHead(head);
	}

	/**
	 * Whether the head or any line has unsaved changes.
	 */
	public final boolean isDirty()
	{
		// An order never saved counts as dirty even with no lines.
		if (head.getRow().isDirty() || !head.isPersistent())
			return true;
		for (Iterator it = getPoDetails().iterator(); it.hasNext();)
		{
			PoDetail pod = (PoDetail) it.next();
			if (pod.isInCreation())
				continue;
			// A deleted line matters only if it is stored, since the delete must reach the table;
			// a live line matters when it is new or changed.
			if (pod.isDeleted() ? pod.isPersistent() : (!pod.isPersistent() || pod.isDirty()))
				return true;
		}
		return false;
	}

	/**
	 * The lines as a table (lines still being entered or deleted left out); the shadow of column 0
	 * is the PoDetail. Costs are in the order's currency.
	 */
	public final DCSTableModel getPoDetailTableModel()
	{
		String[] cols = { "PLU", "Qty Ordered", "Qty Received", "Description", "Supplier Ref", "Nominal",
			"Unit Cost", "VAT", "Total", "Qty Invoiced" };
		Class[] classes = { String.class, BigDecimal.class, BigDecimal.class, String.class, String.class, String.class,
			BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class };
		DCSTableModel tm = new DCSTableModel(cols, classes, new String[] { "PoDetail" }, new Class[] { PoDetail.class });
		for (Iterator it = getPoDetails().iterator(); it.hasNext();)
		{
			PoDetail pod = (PoDetail) it.next();
			if (pod.isInCreation() || pod.isDeleted())
				continue;
			Money cost = pod.getExpectedUnitCost();
			// Missing costs or quantity show as zero rather than breaking the row.
			BigDecimal unit = cost.getForeignValue() == null ? BigDecimal.ZERO : cost.getForeignValue();
			BigDecimal vat = cost.getForeignVatValue() == null ? BigDecimal.ZERO : cost.getForeignVatValue();
			BigDecimal qty = pod.getQtyOrdered() == null ? BigDecimal.ZERO : pod.getQtyOrdered();
			String plu = pod.getMyProductType() == null ? "" : pod.getMyProductType().getPlu();
			// Unit cost is kept at 4 places; VAT and total are for the whole quantity, at 2 places
			// half-up. With unit 1.2345, VAT 0.2469 and qty 3: VAT 0.7407 shows 0.74 and total
			// 4.4442 shows 4.44.
			Object[] row = { plu, qty, pod.getQtyReceived(), pod.getDescription(), pod.getSupplierRef(), pod.getNominal(),
				unit.setScale(4, BigDecimal.ROUND_HALF_UP), vat.multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP),
				unit.add(vat).multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP), pod.getQtyInvoiced() };
			tm.addDataRow(row, new Object[] { pod });
		}
		return tm;
	}

	/**
	 * The supplier contact of the order, or null.
	 */
	public final SupplierContact getSupplierContact()
	{
		// A null or 0 contact means none; a contact is looked up once and then kept.
		if (contact == null && !head.isnullContact() && head.getContact() != 0)
			contact = SupplierContact.findbyPK(new Integer(head.getContact()));
		return contact;
	}

	public final void setSupplierContact(SupplierContact newcontact)
	{
		contact = newcontact;
		// Clearing the contact sets the column to null, not 0.
		if (contact == null)
			head.setContact((Integer) null);
		else
			head.setContact(contact.getNsuk());
	}

	/**
	 * Why the order cannot be invoiced, or null when it can.
	 */
	public final String whyNotInvoiceable()
	{
		if (head.getStatus() == PoStatus.CANCELLED_STATUS.getNsuk())
			return "Purchase Order " + head.getOrderNo() + " has been cancelled";
		if (head.isCompletelyInvd())
			return "Purchase Order " + head.getOrderNo() + " has been completely invoiced";
		return null;
	}

	/**
	 * Saves the head and then its lines (new lines get the head's key), in one transaction.
	 */
	public final void save()
	{
		String transaction = "PurchaseOrder.save";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		try
		{
			// The head is saved first so new lines can take its key.
			head.save();
			for (Iterator it = getPoDetails().iterator(); it.hasNext();)
			{
				PoDetail pod = (PoDetail) it.next();
				// Lines still being entered and never stored, and lines deleted before ever being
				// stored, have nothing to write.
				if (pod.isInCreation() && !pod.isPersistent())
					continue;
				if (!pod.isPersistent() && pod.isDeleted())
					continue;
				if (!pod.isPersistent())
					pod.setPoHead(head);
				// Stored lines marked deleted go through save as well, so the deletion reaches the
				// table.
				pod.save();
			}
			// Deleted lines leave the list only after every line has saved; an exception before
			// this leaves the list as it was.
			for (Iterator it = getPoDetails().iterator(); it.hasNext();)
			{
				PoDetail pod = (PoDetail) it.next();
				if (pod.isDeleted())
					it.remove();
			}
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException("Error saving the purchase order", e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * The orders of the supplier not yet completely invoiced (PoHeads).
	 */
	public static List listInvoiceable(Supplier supplier)
	{
		return PoHead.listInvoiceable(supplier);
	}

	/**
	 * As listInvoiceable(Supplier), ordered within the last filterValue days.
	 */
	public static List listInvoiceable(Supplier supplier, int filterValue)
	{
		// filterValue is a number of days back from today.
		return PoHead.listInvoiceable(supplier, filterValue);
	}
}
