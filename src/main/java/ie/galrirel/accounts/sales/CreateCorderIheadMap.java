package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.CorderIheadMapDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.CustOrder;

/**
 * Records which customer order an invoice was made from (a row of corder_ihead_map). Nothing is
 * recorded when the invoice was not made from a customer order.
 */
public class CreateCorderIheadMap
{
	private CustOrder order = null;
	private Ihead ihead = null;

	/**
	 * The document the invoice is made from; only a customer order is remembered.
	 */
	public void setBusinessDocument(BusinessDocument source)
	{
		// Any other document, or a null, clears an order set earlier.
		order = source instanceof CustOrder ? (CustOrder) source : null;
	}

	public void setIhead(Ihead ihead)
	{
		this.ihead = ihead;
	}

	public void save()
	{
		// Until both the order and the invoice are known, nothing is saved and no error is given.
		if (order == null || ihead == null)
		{
			return;
		}
		CorderIheadMapDAO map = new CorderIheadMapDAO();
		map.setIheadId(ihead.getNsuk());
		map.setCustorderId(order.getNsuk());
		try
		{
			map.save();
		}
		catch (JDataUserException e)
		{
			// The checked save error is rethrown unchecked.
			throw new WrappedException(e);
		}
	}
}
