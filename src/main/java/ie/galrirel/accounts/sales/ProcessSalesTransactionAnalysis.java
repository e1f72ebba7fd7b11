package ie.galrirel.accounts.sales;

import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.Period;

import java.util.Date;

/**
 * The sales transaction analysis: the criteria its detail queries share.
 */
public class ProcessSalesTransactionAnalysis
{
	/**
	 * The criteria of an analysis run: a date range and/or a period range (either end may be
	 * open, null), a location (null for all) and a cash nominal account (null for all).
	 */
	public static class QueryParameters
	{
		private Date dateFrom;
		private Date dateTo;
		private Period periodFrom;
		private Period periodTo;
		private Depot location;
		private String cash;

		public Date getDateFrom()
		{
			return dateFrom;
		}

		public void setDateFrom(Date dateFrom)
		{
			this.dateFrom = dateFrom;
		}

		public Date getDateTo()
		{
			return dateTo;
		}

		public void setDateTo(Date dateTo)
		{
			this.dateTo = dateTo;
		}

		public Period getPeriodFrom()
		{
			return periodFrom;
		}

		public void setPeriodFrom(Period periodFrom)
		{
			this.periodFrom = periodFrom;
		}

		public Period getPeriodTo()
		{
			return periodTo;
		}

		public void setPeriodTo(Period periodTo)
		{
			this.periodTo = periodTo;
		}

		public Depot getLocation()
		{
			return location;
		}

		public void setLocation(Depot location)
		{
			this.location = location;
		}

		public String getCash()
		{
			return cash;
		}

		public void setCash(String cash)
		{
			this.cash = cash;
		}

		/**
		 * A copy that later changes to this one do not touch.
		 */
		public QueryParameters getCopy()
		{
			QueryParameters copy = new QueryParameters();
			// Dates are mutable, so they are copied. Period and Depot references are shared with
			// the copy.
			copy.dateFrom = dateFrom == null ? null : new Date(dateFrom.getTime());
			copy.dateTo = dateTo == null ? null : new Date(dateTo.getTime());
			copy.periodFrom = periodFrom;
			copy.periodTo = periodTo;
			copy.location = location;
			copy.cash = cash;
			return copy;
		}
	}
}
