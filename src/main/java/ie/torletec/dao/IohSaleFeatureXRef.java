/*
 * Wraps one row of the ioh_sale_feature_xref table, which links a detail_id to a
 * sale_line_feature_id, and exposes it through FeatureXRefInterface. The static block builds the
 * shared EntityTable keyed on id. It also registers the by-detail query before any finder can run.
 * Each instance holds a single JDataRow, and every getter, setter and lifecycle call (delete,
 * revert, cancel, save) forwards to it. A new instance stays in creation until virtualSave()
 * clears that state.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class IohSaleFeatureXRef implements BusinessObject, FeatureXRefInterface
{
	/**
	 * Shared by all instances and static finders, and set once in the static block.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static
	{
		String[] pks =
		{"id"};
		
		thisTable = new EntityTable("ioh_sale_feature_xref", IohSaleFeatureXRef.class, pks);
		
		String sql = "SELECT x.* FROM ioh_sale_feature_xref x " +
					"WHERE x.detail_id=:detail_id ";
		MappedStatement.registerMS("ioh_sale_feature_xref.SELECT_BY_DETAIL_ID",sql);
	}


	/**
	 * Starts a blank row flagged as in creation, so cancel() on it marks the row deleted rather
	 * than reverting it.
	 */
	public IohSaleFeatureXRef()
	{
	myRow = new JDataRow(thisTable);
	myRow.setInCreation(true) ;
	initialise();
	}


	/**
	 * Wraps a row the table has already loaded; the row's creation flag is left as it is.
	 */
	public IohSaleFeatureXRef(JDataRow dr)
	{
	myRow = dr;
	}


	private void initialise()
	{
	}


	public final static IohSaleFeatureXRef findbyPK(Integer key)
	{
	return (IohSaleFeatureXRef) thisTable.loadbyPK(key);
	}


	public static IohSaleFeatureXRef findbyHashMap(HashMap key, String mappedstatement)
	{
	return (IohSaleFeatureXRef) thisTable.loadbyHashMap(key,mappedstatement);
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


	public void revert()
	{
	myRow.revert();
	}


	/**
	 * A row that was never saved is dropped by flagging it deleted; a loaded row has its edits
	 * rolled back instead.
	 */
	public final void cancel()
	{
	if ( isInCreation() )
	{
		setDeleted();
	}
	else
	{
		revert();
	}
	}


	/**
	 * The in-creation flag is cleared before the snapshot, so a later cancel() takes the revert
	 * branch instead of deleting the row.
	 */
	public final void virtualSave() throws JDataUserException
	{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
	}


	public final int getId()
	{
	return myRow.getInt("id");
	}


	public final int getDetailId()
	{
	return myRow.getInt("detail_id");
	}


	public final void setDetailId(int detailId)
	{
	myRow.setInt("detail_id",detailId);
	}


	public final void setDetailId(Integer detailId)
	{
	myRow.setInteger("detail_id",detailId);
	}


	/**
	 * getDetailId() returns a primitive int, which cannot carry null, so this check is how an
	 * unset column is told apart.
	 */
	public final boolean isnullDetailId()
	{
	if ( myRow.getColumnValue("detail_id") == null ) return true;
	return false;
	}

	public final int getSaleLineFeatureId()
	{
	return myRow.getInt("sale_line_feature_id");
	}


	public final void setSaleLineFeatureId(int saleLineFeatureId)
	{
	myRow.setInt("sale_line_feature_id",saleLineFeatureId);
	}


	public final void setSaleLineFeatureId(Integer saleLineFeatureId)
	{
	myRow.setInteger("sale_line_feature_id",saleLineFeatureId);
	}


	public final boolean isnullSaleLineFeatureId()
	{
	if ( myRow.getColumnValue("sale_line_feature_id") == null ) return true;
	return false;
	}


	public final boolean isInCreation()
	{
	return myRow.isInCreation();
	}


	public boolean isPersistent()
	{
	return  myRow.isPersistent();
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

	
	public static Collection<IohSaleFeatureXRef> listbyIohSale(int detailId)
	{
		HashMap map = new HashMap();
		// The key must be "detail_id" to match the :detail_id parameter of the statement
		// registered in the static block.
		map.put("detail_id", new Integer(detailId));

		return (Collection<IohSaleFeatureXRef>) thisTable.buildList(map, "ioh_sale_feature_xref.SELECT_BY_DETAIL_ID");
	}

	/**
	 * Satisfies FeatureXRefInterface by storing lin as the detail_id.
	 */
	@Override
	public void setSaleId(int location, int contract, int lin) {
		this.setDetailId(lin);
	}

}
