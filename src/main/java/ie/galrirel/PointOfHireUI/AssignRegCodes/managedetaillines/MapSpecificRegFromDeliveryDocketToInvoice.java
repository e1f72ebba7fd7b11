package ie.galrirel.PointOfHireUI.AssignRegCodes.managedetaillines;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Ihead;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.RentalLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Once a delivery docket raised from a customer order names the specific items delivered, the
 * invoice already made for that order gets those items too: each rental and disposal line of
 * the invoice for the same equipment type that has no item yet takes the item (and its asset
 * register) of a delivered line, each delivered item being used once.
 */
public class MapSpecificRegFromDeliveryDocketToInvoice
{
	private final Ihead invoice;
	private final BusinessDocument deliveryDocket;

	public MapSpecificRegFromDeliveryDocketToInvoice(Ihead invoice, BusinessDocument deliveryDocket)
	{
		this.invoice = invoice;
		this.deliveryDocket = deliveryDocket;
	}

	private static boolean hasReg(String reg)
	{
		return reg != null && reg.trim().length() > 0;
	}

	private static boolean samePdesc(String a, String b)
	{
		return a != null && b != null && a.trim().equals(b.trim());
	}

	/** Copies the delivered items onto the invoice's lines and saves the lines changed. */
	public void performMapping()
	{
		// Nothing is mapped onto an invoice that is not persistent.
		if (invoice == null || !invoice.isPersistent())
			return;
		try
		{
			List<RentalLine> delivered = new ArrayList<RentalLine>();
			// Only delivered lines that name an item can give one.
			for (Object o : deliveryDocket.getRentalLines())
			{
				RentalLine l = (RentalLine) o;
				if (hasReg(l.getReg()))
					delivered.add(l);
			}
			for (Object o : invoice.getRentalLines())
			{
				RentalLine inv = (RentalLine) o;
				// Lines that already hold an item keep it.
				if (hasReg(inv.getReg()))
					continue;
				for (RentalLine d : delivered)
				{
					// Types are compared trimmed, and a null type never matches.
					if (samePdesc(d.getPdesc(), inv.getPdesc()))
					{
						inv.setReg(d.getReg());
						inv.setAssetReg(d.getAssetReg());
						inv.save();
						// Removing the used line and breaking at once keeps each delivered item to
						// one invoice line and ends the loop before the list is walked again. For
						// example, with 2 items of a type delivered and 3 empty invoice lines of
						// that type, the third line stays empty.
						delivered.remove(d);
						break;
					}
				}
			}

			List<DisposalLine> deliveredDisposals = new ArrayList<DisposalLine>();
			for (Object o : deliveryDocket.getDisposalLines())
			{
				DisposalLine l = (DisposalLine) o;
				if (hasReg(l.getReg()))
					deliveredDisposals.add(l);
			}
			for (Object o : invoice.getDisposalLines())
			{
				DisposalLine inv = (DisposalLine) o;
				if (hasReg(inv.getReg()))
					continue;
				for (DisposalLine d : deliveredDisposals)
				{
					if (samePdesc(d.getPdesc(), inv.getPdesc()))
					{
						inv.setReg(d.getReg());
						inv.setAssetReg(d.getAssetReg());
						inv.save();
						deliveredDisposals.remove(d);
						break;
					}
				}
			}
		}
		catch (JDataUserException e)
		{
			// A save failure stops the mapping unchecked, and lines saved before it stay saved.
			throw new WrappedException(e);
		}
	}
}
