/*
 * Collects the lines of a return to a supplier and then posts them. Lines are added one by one or
 * built from a credit claim's details. They are held in one list that a lazily built table model
 * also reads. completeProcess writes a stock return for each line and marks its serials as
 * returned, all inside one transaction. getReport turns the same list plus the supplier, depot,
 * operator and date into a report. The depot, supplier and date must be set before
 * completeProcess, and the operator as well before getReport.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PurchaseOrder.CcDetail;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.list.ObservableList;
import ie.galrirel.common.map.LinkedMap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A Bean Style class for processing returns to supplier.
 * 
 */
public class ProcessReturnToSupplier
{
	/**
	 * modelDetails hands this same list to the BeanTableModel, so the table reads the current
	 * returns without copying them.
	 */
	private List returns = new ObservableList();

	private Supplier supplier;

	private Operator operator;

	private Date date;

	private Depot depot;

	private BeanTableModel beanModel;

	public ProcessReturnToSupplier()
	{
		super();
	}

	public void addReturn(Return newReturn)
	{
		returns.add(newReturn);
	}

	/**
	 * Reads through beanModel, so modelDetails must have been called first. Row is the table row
	 * index.
	 */
	public Return getReturn(int row)
	{
		return (Return) beanModel.getBean(row);
	}

	public void deleteReturn(Return obseleteReturn)
	{
		returns.remove(obseleteReturn);
	}

	/**
	 * Refreshes the whole table after a Return's fields were changed in place; the argument is not
	 * used to narrow the refresh.
	 */
	public void fireReturnUpdated(Return dirtyReturn)
	{
		beanModel.fireTableDataChanged();
	}

	public List getReturns()
	{
		return returns;
	}

	public BeanTableModel modelDetails()
	{
		// The model is built once and the same instance is returned afterwards. Map keys are
		// column headers and values are bean property names, so "Product Type" reads
		// getProductTypeDescription.
		if (beanModel == null)
		{
			LinkedMap map = new LinkedMap();
			map.put("Product Type", "productTypeDescription");
			map.put("Quantity", "quantity");
			beanModel = new BeanTableModel(returns, map);
		}
		return beanModel;
	}

	public Depot getDepot()
	{
		return depot;
	}

	public void setDepot(Depot depot)
	{
		this.depot = depot;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public Supplier getSupplier()
	{
		return supplier;
	}

	public void setSupplier(Supplier supplier)
	{
		this.supplier = supplier;
	}

	public Operator getOperator()
	{
		return operator;
	}

	public void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	/**
	 * Attempt to populate a ProcessReturnToSupplier from a CreditClaim.
	 * 
	 * @param aClaim
	 */
	public void buildFromCreditClaim(CreditClaim aClaim)
	{
		// Each claim detail becomes one Return that is appended after any returns already in the
		// list; the list is not cleared first.
		Iterator iter = aClaim.getDetails().iterator();
		while (iter.hasNext())
		{
			CcDetail aDetail = (CcDetail)iter.next();
			
			Return aReturn = new Return();
			aReturn.setProductType(aDetail.getMyProductType());
			aReturn.setQuantity(aDetail.getQty());
			aReturn.setSerials(aDetail.getSerials());
			
			addReturn(aReturn);
		}
	}


	/**
	 * Return the stock of every entry in the 'returns' list to the supplier
	 * and mark its serials as returned, all in one transaction.
	 */
	public void completeProcess()
	{
		String transaction = "Return to supplier";
		DBConnection.startTransaction(transaction);
		// success becomes true only after every return and serial has been saved. The finally
		// block then commits on true and otherwise rolls back, so a failure on any line also
		// undoes the earlier lines.
		boolean success = false;
		try
		{
			try
			{
				for (Iterator iter = returns.iterator(); iter.hasNext();)
				{
					Return currentReturn = (Return) iter.next();
					// The stock location is resolved from the depot code on every pass.
					Integer stockLocation = Depot.getStockLocation(depot
							.getCod());
					StockDB.returnStock(currentReturn.getProductType().getNsuk(), stockLocation, 
							currentReturn.getQuantity(), supplier.getCod(),
							date);
	
					List currentReturnSerials = currentReturn.getSerials();
					// A return with no serial list only moves stock.
					if (currentReturnSerials != null)
					{
						for (Iterator serIter = currentReturnSerials.iterator(); serIter.hasNext();)
						{
							PtSerial currentPtSerial = (PtSerial) serIter.next();
							// The serial is marked as returned, as the method comment states;
							// it is saved in the same transaction as the stock movement.
							currentPtSerial.setStat(PtSerial.RETURNED);
							currentPtSerial.save();
						}
					}
				}
			}
			catch (JDataUserException t)
			{
				// The wrapped exception leaves success false, which makes the finally block roll
				// back.
				throw new RuntimeException(t);
			}
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Return a rptReturnToSupplier based look at all the current returns. Note
	 * you can only create a rptReturnToSupplier AFTER you decide on the Depot,
	 * Supplier, Operator and Date.
	 * 
	 * @return the report
	 */
	public rptReturnToSupplier getReport()
	{
		String[] headers =
		{ "PLU", "Description", "Qty" };
		Class[] dataTypes =
		{ String.class, String.class, BigDecimal.class };

		DCSTableModel myModel = new DCSTableModel(headers, dataTypes);

		for (Iterator iter = returns.iterator(); iter.hasNext();)
		{
			Return currentReturn = (Return) iter.next();

			String plu = currentReturn.getProductType().getPlu();
			String descr = currentReturn.getProductType().getDescr();
			// The quantity is rounded to two places, half up, for display. For example, 2.345
			// becomes 2.35 and 3 becomes 3.00.
			BigDecimal qty = currentReturn.getQuantity().setScale(2,
					BigDecimal.ROUND_HALF_UP);

			myModel.addRow(new Object[]
			{ plu, descr, qty });
		}

		rptReturnToSupplier rpt = new rptReturnToSupplier();
		// Supplier and depot text is trimmed. The date is passed as a Date object, not formatted
		// text.
		rpt.addProperty("Supplier1", supplier.getNam().trim());
		rpt.addProperty("Supplier2", supplier.getAddr1().trim());
		rpt.addProperty("Supplier3", supplier.getAddr2().trim());
		rpt.addProperty("Supplier4", supplier.getAddr3().trim());
		rpt.addProperty("Account", supplier.getCod().trim());
		rpt.addProperty("Location", depot.getDescr().trim());
		rpt.addProperty("Received By", operator.getUsername());
		rpt.addProperty("Date Received", date);

		rpt.setTableModel(myModel);
		return rpt;
	}

	/**
	 * A JavaBean type looking class that may represent the product and quantity
	 * being returned. For use by 'ProcessReturnToSupplier'.
	 * 
	 */
	public static class Return
	{
		/**
		 * completeProcess casts each element of serials to PtSerial.
		 */
		private ProductType productType;

		private List serials;

		private BigDecimal quantity;

		public Return()
		{
			super();
		}

		public ProductType getProductType()
		{
			return productType;
		}

		public void setProductType(ProductType productType)
		{
			this.productType = productType;
		}

		public List getSerials()
		{
			return serials;
		}

		public void setSerials(List serials)
		{
			this.serials = serials;
		}

		public BigDecimal getQuantity()
		{
			return quantity;
		}

		public void setQuantity(BigDecimal quantity)
		{
			this.quantity = quantity;
		}

		/**
		 * The product type must be set first; this is the value shown in the "Product Type"
		 * column.
		 */
		public String getProductTypeDescription()
		{
			return productType.getDescription();
		}
	}
}
