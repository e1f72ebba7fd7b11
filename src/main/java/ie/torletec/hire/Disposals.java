/*
 * Maps one row of the disposals table to a business object. Its accessors read and write a wrapped
 * JDataRow by column name, and changes stay pending until save commits them. A static block
 * registers the table, keyed on ser, together with its Dispxref children, which listDispxref
 * loads. Two query methods compute quantity-weighted average cost and depreciation over the linked
 * dispxref rows into instance fields; getMatchedCost and getMatchedDepn return zero until
 * buildMatchedCostDepn has run. The static list methods register each named MappedStatement on
 * first use and reuse it afterwards to build lists of rows.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Class Disposals handles physical access to the database table disposals.
 */
public class Disposals implements BusinessObject
{
	/**
	 * Shared by every instance and by the static finders; set once in the static block.
	 */
	private static EntityTable thisTable = null;
	private JDataRow myRow = null;
	private List myUnmatchedList = null;
	private List myPcostList = null;
	BigDecimal unitCost = BigDecimal.ZERO;
	BigDecimal unitDepn = BigDecimal.ZERO;
	/**
	 * matchedCost and matchedDepn start at zero and change only in buildMatchedCostDepn, so their
	 * getters report the last query run on this object.
	 */
	BigDecimal matchedCost = BigDecimal.ZERO;
	BigDecimal matchedDepn = BigDecimal.ZERO;
	/**
	 * Set by buildUnmatchedCost; its query fixes the depreciation at zero.
	 */
	BigDecimal unmatchedCost = BigDecimal.ZERO;
	BigDecimal unmatchedDepn = BigDecimal.ZERO;

	/**
	 * Handle to the table disposals from the database connection.
	 */
	static
	{
		// ser is the primary key. The foreign-key map links Dispxref rows whose disposal column
		// equals this row's ser, and listDispxref follows that link.
		String[] pks = {"ser"};
		thisTable = new EntityTable("disposals", Disposals.class, pks);
		HashMap foreignKey = new HashMap();
			foreignKey.put("ser", "disposal");
		thisTable.addRelationship(Dispxref.class, foreignKey, null);
	}

	/**
	 * Default constructor called from BO dat the database layer.
	 */
	public Disposals()
	{
		// A fresh row is flagged as in creation, which is what makes cancel delete it rather than
		// revert it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		initialise();
	}

	/**
	 * Delegate constructor called from BO Dat the database layer.
	 */
	public Disposals(JDataRow dr)
	{
		// Wraps a row supplied by the data layer as it is, leaving its creation state unchanged.
		myRow = dr;
	}

	private void initialise()
	{
	}

	/**
	 * Find a businnes obkect by primary key.
	 */
	public final static Disposals findbyPK(Integer key)
	{
		// The cast relies on the table built in the static block, which names Disposals as its
		// class.
		return (Disposals) thisTable.loadbyPK(key);
	}

	/**
	 * find a business object dat a unique index.
	 */
	public static Disposals findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Disposals) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * Set this BO as deleted Note this is a pending change until saved.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Unset this BO as deleted.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Returns the deletion status of this BO
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the underlying JData row thgis class wraps.
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	};

	/**
	 * return the underlying JData row used by this class.
	 */
	public JDataRow getRow()
	{
		return this.myRow;
	}

	/**
	 * return the underlying EntityTable from the database connection layer.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Pass the equals onto the row for processing.
	 */
	public boolean equals(Object o)
	{
		// Equality is decided by the wrapped row, which receives the other object unchanged.
		return myRow.equals(o);
	}

	/**
	 * Reset the current BO dat underlying JDataRow
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Marks a BO still in creation as deleted, otherwise reverts it.
	 */
	public final void cancel()
	{
		if (this.isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Temporarily saves the BO by taking a snapshot of its row.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// readyToSave runs first. Clearing the creation flag before the snapshot means a later
		// cancel takes the revert path instead of deleting the row.
		readyToSave();

		myRow.setInCreation(false);

		myRow.snapShot();
	}

	/*==========================================================*/
	/* Accessors for each field in the BO below this dat. */
	/*==========================================================*/
	public final Date getSalesPeriod()
	{
		return myRow.getDate("sales_period");
	}

	public final void setSalesPeriod(Date salesPeriod)
	{
		myRow.setDate("sales_period", salesPeriod);
	}

	public final boolean isnullSalesPeriod()
	{
		// Each isnull method reads the raw column value, so it can tell an unset column apart from
		// whatever the typed getter returns.
		if(myRow.getColumnValue("sales_period") == null)
			return true;
		else
			return false;
	}

	public final String getDisposalType()
	{
		return myRow.getString("disposal_type");
	}

	public final void setDisposalType(String disposalType)
	{
		myRow.setString("disposal_type", disposalType);
	}

	public final boolean isnullDisposalType()
	{
		if(myRow.getColumnValue("disposal_type") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getUnitDepn()
	{
		return myRow.getBigDecimal("unit_depn");
	}

	public final void setUnitDepn(BigDecimal unitDepn)
	{
		myRow.setBigDecimal("unit_depn", unitDepn);
	}

	public final boolean isnullUnitDepn()
	{
		if(myRow.getColumnValue("unit_depn") == null)
			return true;
		else
			return false;
	}

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String pdesc)
	{
		myRow.setString("pdesc", pdesc);
	}

	public final boolean isnullPdesc()
	{
		if(myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String assetReg)
	{
		myRow.setString("asset_reg", assetReg);
	}

	public final boolean isnullAssetReg()
	{
		if(myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * Returns a primitive int, so use isnullQty to tell a missing quantity from a stored one.
	 */
	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	public final void setQty(int qty)
	{
		myRow.setInt("qty",qty);
	}

	/**
	 * The boxed overload passes the Integer to setInteger without unboxing, which in Java would
	 * throw on null.
	 */
	public final void setQty(Integer qty)
	{
		myRow.setInteger("qty",qty);
	}

	public final boolean isnullQty()
	{
		if(myRow.getColumnValue("qty") == null)
			return true;
		else
			return false;
	}

	public final Date getNominalPeriod()
	{
		return myRow.getDate("nominal_period");
	}

	public final void setNominalPeriod(Date nominalPeriod)
	{
		myRow.setDate("nominal_period", nominalPeriod);
	}

	public final boolean isnullNominalPeriod()
	{
		if(myRow.getColumnValue("nominal_period") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}

	public final void setUnitSell(BigDecimal unitSell)
	{
		myRow.setBigDecimal("unit_sell", unitSell);
	}

	public final boolean isnullUnitSell()
	{
		if(myRow.getColumnValue("unit_sell") == null)
			return true;
		else
			return false;
	}

	public final Date getDat()
	{
		return myRow.getDate("dat");
	}

	public final void setDat(Date dat)
	{
		myRow.setDate("dat", dat);
	}

	public final boolean isnullDat()
	{
		if(myRow.getColumnValue("dat") == null)
			return true;
		else
			return false;
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

	public final boolean isnullCust()
	{
		if(myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}

	public final String getInvoiceRef()
	{
		return myRow.getString("invoice_ref");
	}

	public final void setInvoiceRef(String invoiceRef)
	{
		myRow.setString("invoice_ref", invoiceRef);
	}

	public final boolean isnullInvoiceRef()
	{
		if(myRow.getColumnValue("invoice_ref") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}

	public final void setUnitCost(BigDecimal unitCost)
	{
		myRow.setBigDecimal("unit_cost", unitCost);
	}

	public final boolean isnullUnitCost()
	{
		if(myRow.getColumnValue("unit_cost") == null)
			return true;
		else
			return false;
	}

	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	public final void setDepot(short depot)
	{
		myRow.setshort("depot", depot);
	}

	/**
	 * Same split as qty: setshort takes the primitive and setShort the boxed value.
	 */
	public final void setDepot(Short depot)
	{
		myRow.setShort("depot", depot);
	}

	public final boolean isnullDepot()
	{
		if(myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short location)
	{
		myRow.setshort("location", location);
	}

	public final void setLocation(Short location)
	{
		myRow.setShort("location", location);
	}

	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}

	public final String getReg()
	{
		return myRow.getString("reg");
	}

	public final void setReg(String reg)
	{
		myRow.setString("reg", reg);
	}

	public final boolean isnullReg()
	{
		if(myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * ser is the primary key named in the static block and has no setter here.
	 */
	public final int getSer()
	{
		return myRow.getInt("ser");
	}

	/**
	 * Returns the BO's InCreation status.
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * Returns the effective 'saved' status of the BO
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Called first by both save and virtualSave; its body is empty, so they add no checks of their
	 * own.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}

	/**
	 * Commit the DisposalsData to the database.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	//----------------------------------------------------------------
	//     Children
	//----------------------------------------------------------------

	public List listDispxref()
	{
		return myRow.getRelations(Dispxref.class);
	}

	/**
	 * Returns zero, scaled to two decimal places.
	 */
	public BigDecimal getAverageUnmatchedCost()
	{
		// This local shadows the unitCost field, so the field is not read and the result is always
		// 0.00.
		BigDecimal unitCost = BigDecimal.ZERO;

		return unitCost.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	// Procedure to populate average cost and average depreciation
	public void buildMatchedCostDepn()
	{
		// Averages, weighted by quantity, over the 'P' dispxref rows joined to pcost. For example,
		// qty 2 at cost 100 and qty 3 at cost 200 give (200 + 600) / 5 = 160.
		String sqlStatement =
			"select (sum(p.unit_cost * x.qty) / sum(x.qty)) as unit_cost," +
			" (sum(p.unit_depn * x.qty) / sum(x.qty)) as unit_depn from dispxref x,pcost p" +
			" where p.ser = x.purchase" +
			" and   x.typ = 'P'" +
			" and   x.disposal = ? ";
		PreparedStatement psql = null;
		ResultSet rs = null;
		try {
			// The statement and result set are closed once the query is read.
			psql = DBConnection.getConnection().prepareStatement(sqlStatement);
			// Binds this row's ser as x.disposal.
			psql.setInt(1, getSer());
			rs = psql.executeQuery();

			// An aggregate without GROUP BY yields one row. With no matching dispxref rows the
			// sums, and so the averages, are SQL null, and each null is stored as zero.
			while (rs.next())
			{
				matchedCost = rs.getBigDecimal("unit_cost");
				if (matchedCost == null) matchedCost = BigDecimal.ZERO;
				matchedDepn = rs.getBigDecimal("unit_depn");
				if (matchedDepn == null) matchedDepn = BigDecimal.ZERO;
			}
		}catch (SQLException sqlerr){
			throw new WrappedException(sqlerr);
		}finally{
			// Closing in finally releases the result set and statement whether the query succeeds
			// or throws.
			Helper.close(rs);
			Helper.close(psql);
		}
	}

	public void buildUnmatchedCost()
	{
		// Same weighted average as buildMatchedCostDepn, but over 'U' dispxref rows joined to
		// unmatched and using cost_per_unit; depreciation is the constant 0.
		String sqlStatement =
			"select (sum(u.cost_per_unit * x.qty) / sum(x.qty)) as unit_cost," +
			" 0 as unit_depn from dispxref x,unmatched u" +
			" where u.ser = x.purchase" +
			" and   x.typ = 'U'" +
			" and   x.disposal = ? ";
		PreparedStatement psql = null;
		ResultSet rs = null;
		try {
			psql = DBConnection.getConnection().prepareStatement(sqlStatement);
			psql.setInt(1, getSer());
			rs = psql.executeQuery();
			while (rs.next())
			{
				unmatchedCost = rs.getBigDecimal("unit_cost");
				if (unmatchedCost == null)
				{
					unmatchedCost = BigDecimal.ZERO;
				}
				unmatchedDepn = rs.getBigDecimal("unit_depn");
				if (unmatchedDepn == null)
				{
					unmatchedDepn = BigDecimal.ZERO;
				}
			}
		}catch (SQLException sqlerr){
			throw new WrappedException(sqlerr);
		}finally{
			Helper.close(rs);
			Helper.close(psql);
		}
	}

	public BigDecimal getMatchedCost()
	{
		return matchedCost;
	}

	public BigDecimal getMatchedDepn()
	{
		return matchedDepn;
	}

	//----------------------------------------------------------------
	//     find lists of disposals
	//----------------------------------------------------------------

	private static final String MS_SELECT_FOR_PLANTCOST = "disposals.SELECT_FOR_PLANTCOST";
	private static final String MS_SELECT_FOR_PERIOD = "disposals.SELECT_FOR_PERIOD";

	/** Find the disposals matched against a given plant cost */
	public static List listForPlantCost(PlantCost aPlantCost)
	{
		// The SQL is registered under its name on the first call and reused after that; rows come
		// back newest first by ser.
		if (!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PLANTCOST))
		{
			String sql =
			"select D.* from disposals as D join dispxref as x on (d.ser = x.disposal) " +
			"where x.typ = 'P' and x.purchase = :pcost " +
			"order by D.ser desc";
			MappedStatement.registerMS(MS_SELECT_FOR_PLANTCOST, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PLANTCOST);
		// Binds the plant cost's ser as the purchase matched against 'P' dispxref rows.
		ms.setInt("pcost", aPlantCost.getSer());

		List result = thisTable.buildListFromPS(ms.getPS());
		// Prints the row count to standard output on every call.
		System.out.println("results contain " + result.size() + " records");

		return result;
	}

	/**
	 * Find all disposals less than or equal to a supplied month
	 */
	public static List listForPeriod(Period aPeriod)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD))
		{
			String sql =
				"select D.* from disposals as D " +
				"where D.sales_period <= :period";
			MappedStatement.registerMS(MS_SELECT_FOR_PERIOD, sql);
		}

		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD);
		// Rows whose sales_period is on or before the period's SQL date are returned.
		ms.setDate("period", aPeriod.getSQLDate());

		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");

		return result;
	}

	private static final String MS_SELECT_FOR_PERIOD_SINGLE   = "disposals.SELECT_FOR_PERIOD_SINGLE";
	private static final String MS_SELECT_FOR_PERIOD_MULTIPLE = "disposals.SELECT_FOR_PERIOD_MULTIPLE";

	/**
	 * Find all disposals less than or equal to a supplied month
	 */
	public static List listForPeriod(String assetReg, String pdesc, String reg, Period aPeriod)
	{
		MappedStatement ms = null;
		// A non-null reg selects rows with that exact reg. A null reg needs a separate statement
		// using 'reg is null', because comparing with '= null' in SQL matches nothing.
		if (reg != null)
		{
			if (!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD_SINGLE))
			{
				// Both statements read xdisposals rather than disposals, keep only rows with qty
				// above zero, and sort newest first.
				String sql =
					"select D.* from xdisposals as D " +
					"where D.sales_period <= :period " +
					"and D.asset_reg = :assetReg  " +
					"and D.pdesc     = :pdesc " +
					"and D.reg       = :reg " +
					"and D.qty       > 0 " +
					"order by ser desc";

				MappedStatement.registerMS(MS_SELECT_FOR_PERIOD_SINGLE, sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD_SINGLE);
			ms.setString("reg", reg);
			
		}else{
			if (!MappedStatement.isRegisteredMS(MS_SELECT_FOR_PERIOD_MULTIPLE))
			{
				String sql =
					"select D.* from xdisposals as D " +
					"where D.sales_period <= :period " +
					"and D.asset_reg = :assetReg  " +
					"and D.pdesc     = :pdesc " +
					"and D.reg is null  " +
					"and D.qty       > 0 " +
					"order by ser desc";

				MappedStatement.registerMS(MS_SELECT_FOR_PERIOD_MULTIPLE, sql);
			}
			ms = MappedStatement.getRegisteredMS(MS_SELECT_FOR_PERIOD_MULTIPLE);		
		}

		// Parameters common to both statements are bound after the branch picks one.
		ms.setString("assetReg", assetReg);
		ms.setString("pdesc"   , pdesc);
		ms.setDate("period", aPeriod.getSQLDate());

		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain " + result.size() + " records");

		return result;
	}
}
