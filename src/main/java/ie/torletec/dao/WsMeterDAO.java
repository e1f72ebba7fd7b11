/*
 * Maps one ws_meter row, keyed by nsuk, onto a JData business object, with static finders for
 * meters by product type, by pdesc and cod, and by either of those plus a named meter number. The
 * static block builds the shared table description, registers the four SQL lookups under fixed
 * keys, and links each meter to its rows in ws_meter_readings. Each instance wraps one JDataRow,
 * and every getter, setter, state flag and save goes through that row. getDetails follows the
 * registered link to load a meter's readings once and keeps that list on the instance.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.ProductType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class WsMeterDAO implements BusinessObject
{

	private static EntityTable thisTable;

	/**
	 * Each key names one registered SQL string, and the finders below pass the same key, so a
	 * constant and its registration must change together.
	 */
	private static final String FIND_BY_PDESC_COD = "ws_meter.FIND_BY_PDESC_COD";
	private static final String FIND_BY_PRODUCTTYPE = "ws_meter.FIND_BY_PRODUCTTYPE"; 
	private static final String FIND_BY_PDESC_COD_NAMEDMETER = "ws_meter.FIND_BY_PDESC_COD_NAMEDMETER";
	private static final String FIND_BY_PRODUCTTYPE_NAMEDMETER = "ws_meter.FIND_BY_PRODUCTTYPE_NAMEDMETER";

	static
	{
		StringBuffer buff = null;
		String sql = null;

		buff = new StringBuffer();
		String[] pks = new String[1];
		pks[0] = new String("nsuk");

		thisTable = new EntityTable("ws_meter", WsMeterDAO.class, pks);

		buff.append("select * from ws_meter where pdesc = :pdesc and cod = :cod ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_BY_PDESC_COD, sql);

		// Empties the shared buffer so that each statement holds only its own SQL; without this
		// the second query would begin with the first one's text.
		buff.setLength(0);
		buff.append("select * from ws_meter  where product_type_id = :productTypeId ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_BY_PRODUCTTYPE, sql);

		buff.setLength(0);
		buff.append("select * from ws_meter  where product_type_id = :productTypeId and named_meter = :namedMeter ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_BY_PRODUCTTYPE_NAMEDMETER, sql);

		buff.setLength(0);
		buff.append("select * from ws_meter where pdesc = :pdesc and cod = :cod and named_meter = :namedMeter ");
		sql = buff.toString();
		MappedStatement.registerMS(FIND_BY_PDESC_COD_NAMEDMETER, sql);

		// Links ws_meter_readings rows to this table by matching their plant_meter column to a
		// meter's nsuk, which is the link getRelations follows in getDetails.
		HashMap fkmap = new HashMap();
		fkmap.put("plant_meter", "nsuk");
		thisTable.addRelationship(WsMeterReadingsDAO.class, fkmap, null);
	}

	private JDataRow myRow = null;

	/**
	 * Cache for getDetails; it is null until the first call, and after that the same list object
	 * is returned on every call.
	 */
	private List<WsMeterReadingsDAO> meterReadingsDAOs;

	public WsMeterDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		initialise();
	}

	public WsMeterDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
	}

	public static final WsMeterDAO findbyPK(Integer key)
	{
		return (WsMeterDAO) thisTable.loadbyPK(key);
	}

	public static WsMeterDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsMeterDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	// /----------- Access Methods -----------

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	// ----- utility methods

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Only the row is reset here; a readings list already cached by getDetails is left as it was.
	 */
	public final void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	public final void virtualSave() throws JDataUserException
	{

		readyToSave();

		// The in-creation flag is cleared before the snapshot so that a later cancel reverts to
		// this state rather than marking the row deleted.
		myRow.setInCreation(false);

		myRow.snapShot();
	}

	/*
	 * get Date value of last_read_date
	 */
	public final Date getLastReadDate()
	{
		return myRow.getDate("last_read_date");
	}

	/*
	 * set Date value for last_read_date
	 */
	public final void setLastReadDate(Date value)
	{
		myRow.setDate("last_read_date", value);
	}

	/*
	 * is last_read_date value database null
	 */

	public final boolean isnullLastReadDate()
	{
		// Tests the raw column value rather than going through a typed getter; the other isnull
		// methods follow the same pattern, two of them for cumulative_value and last_read_value,
		// which this class only checks for null.
		if (myRow.getColumnValue("last_read_date") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get String value of cod
	 */
	public final String getCod()
	{
		return myRow.getString("cod");
	}

	/*
	 * set String value for cod
	 */
	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	/*
	 * is cod value database null
	 */

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of named_meter
	 */
	public final int getNamedMeter()
	{
		return myRow.getInt("named_meter");
	}

	/*
	 * set integer value for named_meter
	 */
	public final void setNamedMeter(int value)
	{
		myRow.setInt("named_meter", value);
	}
	
	/*
	 * get String value of asset_reg
	 */
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	/*
	 * set String value for asset_reg
	 */
	public final void setAssetReg(String value)
	{
		myRow.setString("asset_reg", value);
	}
	
	/*
	 * get integer value of nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/*
	 * get String value of pdesc
	 */
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	/*
	 * set String value for pdesc
	 */
	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}

	/*
	 * is pdesc value database null
	 */

	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * is cumulative_value value database null
	 */

	public final boolean isnullCumulativeValue()
	{
		if (myRow.getColumnValue("cumulative_value") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get integer value of product_type_id
	 */
	public final int getProductTypeId()
	{
		return myRow.getInt("product_type_id");
	}

	/*
	 * set integer value for product_type_id
	 */
	public final void setProductTypeId(int value)
	{
		myRow.setInt("product_type_id", value);
	}

	/*
	 * set integer value for product_type_id
	 */
	public final void setProductTypeId(Integer value)
	{
		myRow.setInteger("product_type_id", value);
	}

	/*
	 * is product_type_id value database null
	 */

	public final boolean isnullProductTypeId()
	{
		if (myRow.getColumnValue("product_type_id") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * is last_read_value value database null
	 */

	public final boolean isnullLastReadValue()
	{
		if (myRow.getColumnValue("last_read_value") == null)
		{
			return true;
		}
		return false;
	}

	/*
	 * get Date value of reference_point
	 */
	public final Date getReferencePoint()
	{
		return myRow.getDate("reference_point");
	}

	/*
	 * set Date value for reference_point
	 */
	public final void setReferencePoint(Date value)
	{
		myRow.setDate("reference_point", value);
	}

	/*
	 * is reference_point value database null
	 */

	public final boolean isnullReferencePoint()
	{
		if (myRow.getColumnValue("reference_point") == null)
		{
			return true;
		}
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/*
	 * meter readings of this meter, loaded once and cached
	 */
	final public List getDetails()
	{
		// An earlier result, even an empty one, is returned without asking the row again, so
		// readings stored after the first call do not appear in it.
		if (meterReadingsDAOs != null)
		{
			return meterReadingsDAOs;
		}
		// A meter that is not persistent gets an empty Vector instead of a relation lookup, and
		// that Vector stays cached even after the meter is saved.
		if (isPersistent())
		{
			meterReadingsDAOs = myRow.getRelations(WsMeterReadingsDAO.class);
		}
		else
		{
			meterReadingsDAOs = new Vector<WsMeterReadingsDAO>();

		}
		return meterReadingsDAOs;
	}

	private final void readyToSave() throws JDataUserException
	{
	}

	public final void save() throws JDataUserException
	{

		readyToSave();

		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	// ---------------------- Class Methods --------------------

	public static List<WsMeterDAO> findMeterByProductType(ProductType productType)
	{
		HashMap hmap = new HashMap();
		// The map key must match the :productTypeId placeholder, and the value is the product
		// type's nsuk; a null productType throws a NullPointerException here.
		hmap.put("productTypeId", productType.getNsuk());
		return getET().buildList(hmap, FIND_BY_PRODUCTTYPE);
	}

	public static List<WsMeterDAO> findMeterByPdescCod(String pdesc, String cod)
	{
		HashMap hmap = new HashMap();
		hmap.put("pdesc", pdesc);
		hmap.put("cod", cod);
		return getET().buildList(hmap, FIND_BY_PDESC_COD);
	}

	/**
	 * Unlike the list finders, this returns a single meter through findbyHashMap, for a lookup
	 * that also matches on named_meter.
	 */
	public static WsMeterDAO findMeterByProductTypeNamedMeter(ProductType productType, int namedMeter)
	{
		HashMap hmap = new HashMap();
		hmap.put("productTypeId", productType.getNsuk());
		hmap.put("namedMeter", namedMeter);
		return findbyHashMap(hmap, FIND_BY_PRODUCTTYPE_NAMEDMETER);
	}

	public static WsMeterDAO findMeterByPdescCodNamedMeter(String pdesc, String cod, int namedMeter)
	{
		// For example, pdesc "P1", cod "C1" and namedMeter 2 give the map {pdesc=P1, cod=C1,
		// namedMeter=2}, whose keys fill :pdesc, :cod and :namedMeter in the registered SQL.
		HashMap hmap = new HashMap();
		hmap.put("pdesc", pdesc);
		hmap.put("cod", cod);
		hmap.put("namedMeter", namedMeter);
		return findbyHashMap(hmap, FIND_BY_PDESC_COD_NAMEDMETER);
	}
}
