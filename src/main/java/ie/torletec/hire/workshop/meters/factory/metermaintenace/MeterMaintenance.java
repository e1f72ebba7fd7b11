package ie.torletec.hire.workshop.meters.factory.metermaintenace;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.WsMeterDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the meters (ws_meter rows) of either a product type or a single item (pdesc and cod).
 * The list is loaded on first use and after refresh; additions and deletions are written to the
 * database at once.
 */
public class MeterMaintenance
{
	private final ProductType productType;
	private final String pdesc;
	private final String cod;
	/**
	 * Null until first loaded and again after refresh.
	 */
	private List<WsMeterDAO> meters;

	/**
	 * Meters of a product type; a null product type has no meters.
	 */
	MeterMaintenance(ProductType productType)
	{
		this.productType = productType;
		this.pdesc = null;
		this.cod = null;
	}

	/**
	 * Meters of the single item pdesc/cod; a null pdesc has no meters.
	 */
	MeterMaintenance(String pdesc, String cod)
	{
		this.productType = null;
		this.pdesc = pdesc;
		this.cod = cod;
	}

	public List<WsMeterDAO> getMeters()
	{
		if (meters == null)
		{
			// With neither owner the list stays empty; it is never null once read.
			meters = new ArrayList<WsMeterDAO>();
			if (productType != null)
			{
				meters.addAll(WsMeterDAO.findMeterByProductType(productType));
			}
			else if (pdesc != null)
			{
				meters.addAll(WsMeterDAO.findMeterByPdescCod(pdesc, cod));
			}
		}
		return meters;
	}

	/**
	 * Ties the meter to this product type or item, stores it and adds it to the list.
	 */
	public void addMeter(WsMeterDAO wsMeterDAO)
	{
		assignOwner(wsMeterDAO);
		try
		{
			wsMeterDAO.save();
		}
		catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to save meter", ex);
		}
		// Saving a meter already in the list does not add it twice.
		if (!getMeters().contains(wsMeterDAO))
		{
			getMeters().add(wsMeterDAO);
		}
	}

	/**
	 * Deletes the meter from the database and from the list.
	 */
	public void deleteMeter(WsMeterDAO wsMeterDAO)
	{
		wsMeterDAO.setDeleted();
		try
		{
			wsMeterDAO.save();
		}
		catch (JDataUserException ex)
		{
			// The meter is put back to undeleted so a failed delete leaves it unchanged and still
			// listed.
			wsMeterDAO.unDelete();
			throw new RuntimeException("Failed to delete meter", ex);
		}
		for (Iterator<WsMeterDAO> it = getMeters().iterator(); it.hasNext();)
		{
			// Matched by identity: another object for the same row stays in the list.
			if (it.next() == wsMeterDAO)
			{
				it.remove();
			}
		}
	}

	/**
	 * @return the meter of the named meter, or null when there is none
	 */
	public WsMeterDAO findWsMeterDAOForThisNamedMeter(int namedMeter)
	{
		for (WsMeterDAO meter : getMeters())
		{
			// The first meter with that named meter is returned.
			if (meter.getNamedMeter() == namedMeter)
			{
				return meter;
			}
		}
		return null;
	}

	/**
	 * Drops the loaded list so the next read loads it again from the database.
	 */
	public void refresh()
	{
		meters = null;
	}

	/**
	 * A new, unsaved meter tied to this product type or item, with no named meter chosen yet.
	 */
	public WsMeterDAO createNewWsMeterDAOWithoutNamedMeterAssigned()
	{
		WsMeterDAO meter = new WsMeterDAO();
		assignOwner(meter);
		return meter;
	}

	private void assignOwner(WsMeterDAO meter)
	{
		// A product type owner takes precedence; otherwise the meter is tied to the item and its
		// asset reg is set to "H".
		if (productType != null)
		{
			meter.setProductTypeId(productType.getNsuk());
		}
		else
		{
			meter.setPdesc(pdesc);
			meter.setCod(cod);
			meter.setAssetReg("H");
		}
	}
}
