/*
 * Models a goods inward delivery as a gi_head row plus its GiDetail lines. A new delivery is dated
 * at the operating date, marked not inspected, and given an empty line list. newDetail adds lines
 * that copy the delivery's received date. save gives a new delivery the next gi_number, saves the
 * head, puts its key on unsaved lines, and then saves the lines with it. getDetailsTM shows the
 * lines as a table.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.imaging.ImagingBarcode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A delivery of goods from a supplier (table gi_head) with its goods inward lines (GiDetail). Each is numbered
 * gi_number in turn when first saved.
 */
public class GoodsInward implements BusinessObject
{
	/**
	 * Maps the class to gi_head with nsuk as its key; the relationship links GiDetail lines by
	 * their gi_head column.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("gi_head", GoodsInward.class, pks);
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "gi_head");
		thisTable.addRelationship(GiDetail.class, foreignKey, "nsuk");
	}

	private JDataRow myRow = null;

	public GoodsInward()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setDateEntered(SystemInfo.getOperatingDate());
		setDateReceived(SystemInfo.getOperatingDate());
		setInspected(false);
		// New deliveries get a list at once, so newDetail and save work before the first save.
		details = new Vector();
	}

	public GoodsInward(JDataRow dr)
	{
		myRow = dr;
	}

	public static final GoodsInward findbyPK(Integer key)
	{
		return (GoodsInward) thisTable.loadbyPK(key);
	}

	public static GoodsInward findbyHashMap(HashMap key, String mappedstatement)
	{
		return (GoodsInward) thisTable.loadbyHashMap(key, mappedstatement);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	public void revert()
	{
		myRow.revert();
	}

	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public String toString()
	{
		return myRow.toString();
	}

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public final void setNsuk(Integer value)
	{
		myRow.setInteger("nsuk", value);
	}

	public final boolean isnullNsuk()
	{
		return myRow.getColumnValue("nsuk") == null;
	}

	public final int getGiNumber()
	{
		return myRow.getInt("gi_number");
	}

	public final void setGiNumber(int value)
	{
		myRow.setInt("gi_number", value);
	}

	public final void setGiNumber(Integer value)
	{
		myRow.setInteger("gi_number", value);
	}

	public final boolean isnullGiNumber()
	{
		return myRow.getColumnValue("gi_number") == null;
	}

	public final String getSupplier()
	{
		return myRow.getString("supplier");
	}

	public final void setSupplier(String value)
	{
		myRow.setString("supplier", value);
	}

	public final boolean isnullSupplier()
	{
		return myRow.getColumnValue("supplier") == null;
	}

	public final String getDeliveryRef()
	{
		return myRow.getString("delivery_ref");
	}

	public final void setDeliveryRef(String value)
	{
		myRow.setString("delivery_ref", value);
	}

	public final boolean isnullDeliveryRef()
	{
		return myRow.getColumnValue("delivery_ref") == null;
	}

	public final Date getDateReceived()
	{
		return myRow.getDate("date_received");
	}

	public final void setDateReceived(Date value)
	{
		myRow.setDate("date_received", value);
	}

	public final boolean isnullDateReceived()
	{
		return myRow.getColumnValue("date_received") == null;
	}

	public final Date getDateEntered()
	{
		return myRow.getDate("date_entered");
	}

	public final void setDateEntered(Date value)
	{
		myRow.setDate("date_entered", value);
	}

	public final boolean isnullDateEntered()
	{
		return myRow.getColumnValue("date_entered") == null;
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	public final void setLocation(Short value)
	{
		myRow.setShort("location", value);
	}

	public final boolean isnullLocation()
	{
		return myRow.getColumnValue("location") == null;
	}

	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	public final void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}

	public final void setOperator(Short value)
	{
		myRow.setShort("operator", value);
	}

	public final boolean isnullOperator()
	{
		return myRow.getColumnValue("operator") == null;
	}

	public final boolean isInspected()
	{
		return myRow.getBoolean("inspected");
	}

	public final void setInspected(boolean value)
	{
		myRow.setBoolean("inspected", value);
	}

	public final boolean isnullInspected()
	{
		return myRow.getColumnValue("inspected") == null;
	}

	public final int getImageRefId()
	{
		return myRow.getInt("image_ref_id");
	}

	public final void setImageRefId(int value)
	{
		myRow.setInt("image_ref_id", value);
	}

	public final void setImageRefId(Integer value)
	{
		myRow.setInteger("image_ref_id", value);
	}

	public final boolean isnullImageRefId()
	{
		return myRow.getColumnValue("image_ref_id") == null;
	}

	public final int getCheadContract()
	{
		return myRow.getInt("chead_contract");
	}

	public final void setCheadContract(int value)
	{
		myRow.setInt("chead_contract", value);
	}

	public final void setCheadContract(Integer value)
	{
		myRow.setInteger("chead_contract", value);
	}

	public final boolean isnullCheadContract()
	{
		return myRow.getColumnValue("chead_contract") == null;
	}

	public final short getCheadLocation()
	{
		return myRow.getshort("chead_location");
	}

	public final void setCheadLocation(short value)
	{
		myRow.setshort("chead_location", value);
	}

	public final void setCheadLocation(Short value)
	{
		myRow.setShort("chead_location", value);
	}

	public final boolean isnullCheadLocation()
	{
		return myRow.getColumnValue("chead_location") == null;
	}

	private List details = null;

	/**
	 * The lines of the delivery (loaded once).
	 */
	public List getDetails()
	{
		if (details == null)
		{
			// A saved delivery loads its lines once; an unsaved one built from a row gets an empty
			// list.
			if (isPersistent())
				details = myRow.getRelations(GiDetail.class);
			else
				details = new Vector();
		}
		return details;
	}

	/**
	 * A new line of this delivery for the given source line (an order or claim line; may be null).
	 */
	public GiDetail newDetail(DetailLine source)
	{
		GiDetail detail = new GiDetail();
		if (source != null)
			detail.setSourceDetail(source);
		// Each line takes the head's received date when it is made; changing the head's date later
		// does not update lines already added.
		detail.setDateReceived(getDateReceived());
		// An unsaved head has no key yet; save sets gi_head on such lines after the head row is
		// written.
		if (isPersistent())
			detail.setGiHead(getNsuk());
		getDetails().add(detail);
		return detail;
	}

	/**
	 * The lines of the delivery as a table: PLU, description, quantity received, unit cost, location.
	 */
	public DCSTableModel getDetailsTM()
	{
		String[] cols = { "product_type", "pdesc", "qty_received", "unit_net_cost", "location" };
		String[] heads = { "Product", "Description", "Qty Received", "Unit Cost", "Location" };
		// The column names must match GiDetail's column or show names, in the same order as the
		// headings.
		return Helper.buildTM(getDetails(), cols, heads, GiDetail.getET());
	}

	/**
	 * Keeps the image reference of the barcode printed for the delivery docket.
	 */
	public void setBarcode(ImagingBarcode barcode)
	{
		// The cast picks the Integer overload so the column can be set to null, which the int
		// overload cannot take.
		if (barcode == null)
			setImageRefId((Integer) null);
		else
			setImageRefId(barcode.getNsuk());
	}

	/**
	 * Saves the delivery and its lines; a new delivery takes the next goods inward number.
	 */
	public void save() throws JDataUserException
	{
		// Only a new, undeleted delivery without a number gets one; a number set by hand or
		// already stored is kept.
		if (!isPersistent() && !isDeleted() && isnullGiNumber())
			setGiNumber(nextGiNumber());
		if (!isDeleted())
			myRow.save();
		if (details != null)
		{
			for (Iterator it = details.iterator(); it.hasNext();)
			{
				GiDetail gid = (GiDetail) it.next();
				// Deleted lines are left alone, and saved lines already point at this delivery.
				if (!gid.isPersistent() && !gid.isDeleted())
					gid.setGiHead(getNsuk());
			}
		}
		// details stays null when the lines were never read, so no lines are passed.
		myRow.saveWithDetails(details);
	}

	private static int nextGiNumber()
	{
		// One more than the highest stored number, or 1 on an empty table through coalesce. For
		// example, a highest number of 41 gives 42.
		ResultSet rs = Helper.executeQuery("select coalesce(max(gi_number), 0) + 1 from gi_head");
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading the next goods inward number", e);
		}
		finally
		{
			// The result set and its statement are closed whether the read succeeds or throws.
			Helper.killResultSetandStatement(rs);
		}
	}
}
