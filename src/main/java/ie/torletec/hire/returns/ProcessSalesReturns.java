/*
 * Builds restocking credit notes for returned hire sales, then completes them in one database
 * transaction. Return lines in the caller's list are grouped into one credit note per customer.
 * Each line's invoiced sale is found through its invoice mapping row and copied onto that note
 * with the returned quantity. RestockCharge then either reduces the sale or adds a minimum charge
 * line. generate() rebuilds the notes from the list and reports progress, while addLine,
 * deleteLine and rescan edit them one line at a time. process() comes after these: it completes
 * each note and saves the mapping rows, which record a credit note id, a cleared id or a return
 * reason.
 */
package ie.torletec.hire.returns;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvoiceProductDetail;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Progressable;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProcessSalesReturns extends Progressable
{
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	private List<ProcessCreditNoteSimple> creditNotes = new ArrayList<ProcessCreditNoteSimple>();
	/**
	 * Holds at most one credit note per customer, so lines from different contracts for the same
	 * customer share a note; creditNotes keeps the same notes in creation order.
	 */
	private HashMap<Customer, ProcessCreditNoteSimple> customerCreditNotes = new HashMap<Customer, ProcessCreditNoteSimple>();
	private HashMap<Hmsales, DetailLine> creditNoteLines = new HashMap<Hmsales, DetailLine>();
	private HashMap<DetailLine, ProcessCreditNoteSimple> details = new HashMap<DetailLine, ProcessCreditNoteSimple>();
	/**
	 * Maps a product type to the mapping row of the line that used it; a later line with the same
	 * product type replaces the earlier entry, and process() stamps credit note ids through it.
	 */
	private Map<Integer, IheadHmheadMap> hash = new HashMap<Integer, IheadHmheadMap>();
	/**
	 * Mapping rows changed for deleted or postponed lines; they are written only in process().
	 */
	private List<IheadHmheadMap> deletedMaps = new ArrayList<IheadHmheadMap>();
	private List<DetailLine> removed = new ArrayList<DetailLine>();
	private List<RestockDetailBean> generatedSales = new ArrayList<RestockDetailBean>();

	/**
	 * The list is kept, not copied, so adding and removing lines here changes the caller's list
	 * too.
	 */
	public ProcessSalesReturns(List headers)
	{
		generatedSales = headers;
	}

	public List getCreditNotes()
	{
		return creditNotes;
	}

	public void addPropertyChangeListener(PropertyChangeListener lis)
	{
		support.addPropertyChangeListener(lis);
	}

	/**
	 * Clears the credit note id on the line's mapping row and queues the row for saving in
	 * process(), then drops the line from the list.
	 */
	public void deleteLine(RestockDetailBean line)
	{
		IheadHmheadMap map = IheadHmheadMap.findByDocTypeNumberLocation(line.getDocType(), line.getDocNumber(), line.getLocation());
		map.setCreditNoteId(0);
		deletedMaps.add(map);
		removeLine(line);
	}

	public void addLine(RestockDetailBean line)
	{
		addLine(line, -1);
	}

	/**
	 * Places the line on its customer's credit note, creating that note first, and sets the line's
	 * charge and goods value for display. An index of -1 appends, and any other index inserts at
	 * that position. Nothing is added when no minimum restock product is configured, or when no
	 * sale line on the invoice has the line's contract line number.
	 */
	public void addLine(RestockDetailBean line, int index)
	{
		ProductType restockMinimum = RestockCharge._RESTOCK_MINIMUM;
		if (restockMinimum == null)
			return;
		Hmhead head = line.getMyHead();
		Customer cust = Customer.findbyLocationCust(head.getDepot(), head.getCust());
		line.setCustomer(cust);
		ProcessCreditNoteSimple creditNote = customerCreditNotes.get(cust);
		if (creditNote == null)
		{
			creditNote = new ProcessCreditNoteSimple();
			creditNote.setCustomer(cust);
			creditNotes.add(creditNote);
			customerCreditNotes.put(cust, creditNote);
		}

		IheadHmheadMap map = IheadHmheadMap.findByDocTypeNumberLocation(line.getDocType(), line.getDocNumber(), line.getLocation());
		// The mapping row links the return line to its original invoice, whose sale lines are
		// searched by contract line number.
		Ihead header = Ihead.findbyPK(map.getInvoiceId());
		List<InvoiceProductDetail> salesLines = header.getSaleLines();
		for (InvoiceProductDetail detail : salesLines)
		{
			if (detail.getLineNumber() == line.getContractLine())
			{
				InvoiceProductDetail product = (InvoiceProductDetail) creditNote.addNewSale();
				ProductType pt = null;
				try
				{
					pt = ProductType.findbyPK(detail.getProductType());
				}
				catch (JDataNotFoundException ex)
				{
					throw new ApplicationException("Cannot complete charging process for product " + detail.getCode());
				}
				product.setProductType(pt);
				PriceItem p = detail.getPriceItem();
				// The credit is for the returned quantity, not the invoiced one.
				p.setQuantity(line.getQty());
				product.setPriceItem(p);
				// Here the charge is worked out for this single line alone; generate() instead
				// charges all of a credit note's lines together.
				if (line.isApply())
					line.setCharge(RestockCharge.applyCharges(creditNote, product));
				else
					line.setCharge(BigDecimal.ZERO);
				line.setGoods(p.getTotalSellPriceExVat());
				creditNote.addDetailLine(product);
				creditNote.saveNewSale(product);
				if (index > -1)
					generatedSales.add(index, line);
				else
					generatedSales.add(line);
				hash.put(detail.getProductType(), map);
				// Lets removeLine find the credit note line created for this return line.
				creditNoteLines.put(line, product);
			}
		}
	}

	/**
	 * Detaches the line from the list and records its credit note line as removed; the credit note
	 * itself is not changed here.
	 */
	private void removeLine(Hmsales line)
	{
		DetailLine detail = creditNoteLines.get(line);
		generatedSales.remove(line);
		removed.add(detail);
	}

	/**
	 * Rebuilds all credit notes from the current lines. Walking backwards and re-inserting each
	 * line at its own index keeps the list order, because positions below i are not touched.
	 */
	public void rescan()
	{
		creditNotes.clear();
		creditNoteLines.clear();
		customerCreditNotes.clear();
		for (int i = generatedSales.size() - 1; i > -1; i--)
		{
			RestockDetailBean line = generatedSales.get(i);
			generatedSales.remove(line);
			addLine(line, i);
		}
	}

	/**
	 * Rebuilds the credit notes from every line in the list in two passes. The first pass copies
	 * each kept line's invoiced sale onto its customer's note. The second applies restock charges
	 * note by note and announces each note to listeners.
	 */
	public void generate()
	{
		fireNoteChange("Scanning charges...");
		fireIndeterminate(false);
		float progress = 0;
		int size = generatedSales.size();
		int counter = 0;
		creditNotes.clear();
		customerCreditNotes.clear();
		HashMap<DetailLine, Hmsales> productLines = new HashMap<DetailLine, Hmsales>();
		Iterator<RestockDetailBean> iter = generatedSales.iterator();
		while (iter.hasNext())
		{
			RestockDetailBean line = iter.next();
			IheadHmheadMap map = IheadHmheadMap.findByDocTypeNumberLocation(line.getDocType(), line.getDocNumber(), line.getLocation());
			// Postponed lines record the return reason and deleted lines clear the credit note id.
			// Either way the row is saved in process() and the line gets no credit.
			if (line.isPostpone())
			{
				map.setReturnReasonId(line.getReason().getNsuk());
				deletedMaps.add(map);
				removed.add(creditNoteLines.get(line));
				continue;
			}
			else if (line.isDelete())
			{
				map.setCreditNoteId(0);
				deletedMaps.add(map);
				removed.add(creditNoteLines.get(line));
				continue;
			}
			// The customer comes from the invoice header here, not from the hire head as in
			// addLine.
			Ihead header = Ihead.findbyPK(map.getInvoiceId());
			short depot = (short) header.getDepot();
			String c = header.getCustomer();
			Customer cust = Customer.findbyLocationCust(depot, c);
			ProcessCreditNoteSimple creditNote = customerCreditNotes.get(cust);
			if (creditNote == null)
			{
				creditNote = new ProcessCreditNoteSimple();
				creditNote.setCustomer(cust);
				creditNotes.add(creditNote);
				customerCreditNotes.put(cust, creditNote);
			}
			List<InvoiceProductDetail> salesLines = header.getSaleLines();
			for (InvoiceProductDetail detail : salesLines)
			{
				if ((detail.getLineNumber() == line.getContractLine()) && !removed.contains(detail))
				{
					InvoiceProductDetail product = (InvoiceProductDetail) creditNote.addNewSale();
					ProductType pt = null;
					try
					{
						pt = ProductType.findbyPK(detail.getProductType());
					}
					catch (JDataNotFoundException ex)
					{
						throw new ApplicationException("Cannot complete charging process for product " + detail.getCode());
					}
					PriceItem p = detail.getPriceItem();
					p.setQuantity(line.getQty());
					product.setProductType(pt);
					product.setPriceItem(p);
					creditNote.getInvTM().addDetailLine(product);
					creditNote.saveNewSale(product);
					// Links each credit note line back to its return line so the second pass can
					// read the line's apply flag.
					productLines.put(product, line);
					hash.put(detail.getProductType(), map);
				}
				customerCreditNotes.put(cust, creditNote);
			}
			counter++;
			// Integer arithmetic happens before the float store, so 1 of 3 gives 33. The loop body
			// runs only when size is above zero, so there is no division by zero.
			progress = (counter * 100) / size;
			fireIndeterminate(false);
			fireProgressChange((int) progress);
			fireNoteChange("Scanned " + counter + " of " + size + " restocking charges.");
		}
		fireNoteChange("Applying charges...");
		fireProgressChange(0);
		fireIndeterminate(false);
		progress = 0;
		size = creditNotes.size();
		counter = 0;
		for (ProcessCreditNoteSimple creditNote : creditNotes)
		{
			DCSTableModel model = creditNote.getDetailTM();
			ArrayList<InvoiceProductDetail> details = new ArrayList<InvoiceProductDetail>();
			int ctr = 0;
			for (int i = model.getRowCount() - 1; i > -1; i--)
			{
				InvoiceProductDetail detail = (InvoiceProductDetail) model.getShadowValueAt(i, 0);
				RestockDetailBean bean = (RestockDetailBean) productLines.get(detail);
				// Only lines whose return line has its apply flag set are charged; table rows with
				// no matching return line are skipped.
				if (bean != null && bean.isApply())
					details.add(detail);
				ctr++;
			}
			// Charges are worked out per credit note, across all of its applicable lines together
			// (a credit note with none is not charged).
			if (!details.isEmpty())
				RestockCharge.applyCharges(creditNote, details.toArray(new InvoiceProductDetail[0]));
			counter++;
			progress = (counter * 100) / size;
			// With a null old value the change event is always sent.
			fireItemAdded(creditNote);
			fireIndeterminate(false);
			fireProgressChange((int) progress);
			fireNoteChange("Generated " + counter + " of " + size + " credit notes.");
		}
	}

	public void fireItemAdded(ProcessCreditNoteSimple creditNote)
	{
		support.firePropertyChange("item_added", null, creditNote);
	}

	/**
	 * Completes every credit note and saves the mapping rows inside one named transaction; run it
	 * after generate() or the line edits.
	 */
	public void process()
	{
		fireNoteChange("Completing restock charges...");
		fireIndeterminate(true);
		float progress = 0;
		int size = creditNotes.size();
		int counter = 0;
		String trans = "process_sales_returns";
		DBConnection.startTransaction(trans);
		boolean success = false;
		try
		{
			try
			{
				for (ProcessCreditNoteSimple creditNote : creditNotes)
				{
					creditNote.completeProcess();
					List<InvoiceProductDetail> details = creditNote.getDocument().getSaleLines();
					for (InvoiceProductDetail detail : details)
					{
						// Only sale lines stored by completeProcess are matched; the mapping row
						// is found by product type and given the new credit note's nsuk.
						if (detail.isPersistent())
						{
							IheadHmheadMap map = hash.get(detail.getProductType());
							if (map != null)
							{
								map.setCreditNoteId(creditNote.getDocument().getNsuk());
								map.save();
							}
						}
					}
					for (IheadHmheadMap deleted : deletedMaps)
					{
						deleted.save();
					}
					counter++;
					progress = (counter * 100) / size;
					fireIndeterminate(false);
					fireProgressChange((int) progress);
					fireNoteChange("Completed " + counter + " of " + size + " restocking charges.");
				}
				for (IheadHmheadMap map : deletedMaps)
				{
					map.save();
				}
			}
			catch (JDataUserException user)
			{
				// Rethrown unchecked so the finally block still runs with success false.
				throw new RuntimeException(user);
			}
			success = true;
		}
		finally
		{
			// success is true only when every save above finished without throwing.
			DBConnection.commitOrRollback(trans, success);
		}
	}
}
