/*
 * Wraps one row of the codetail_feature_xref table, keyed by the single column id, and reads or
 * writes its location, contract, lin and sale_line_feature_id columns through one JDataRow per
 * instance. A static block builds the shared EntityTable once per class load and registers a named
 * select on location, contract and lin. listbyCodetail runs that select with its three ints bound
 * to the :location_id, :contract_id and :lin_id placeholders. A new instance starts with its row
 * in creation, and cancel, virtualSave and save branch on or change that flag. setSaleId writes
 * the same three columns the registered query filters on.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class CodetailFeatureXRef implements BusinessObject,FeatureXRefInterface
{

	/**
	 * Shared by every instance and by all static finders; it is assigned only in the static block,
	 * so the table and the registered statement exist before any finder can run.
	 */
	private static EntityTable thisTable;

	/**
	 * Holds the column values; every getter and setter delegates to it, and setRow can swap it for
	 * another row.
	 */
	private JDataRow myRow = null;
	
	static 
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("codetail_feature_xref", CodetailFeatureXRef.class, pks);
		
		String sql = "SELECT x.* FROM codetail_feature_xref x " +
				"WHERE x.location=:location_id and x.contract=:contract_id and x.lin=:lin_id";

		MappedStatement.registerMS("codetail_feature_xref.SELECT_BY_LOC_CONTRACT_LIN", sql);
	}

	/**
	 * Creates an unsaved record whose row is flagged in creation, so cancel marks it deleted
	 * rather than passing it to revert.
	 */
	public CodetailFeatureXRef()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CodetailFeatureXRef(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public static final CodetailFeatureXRef findbyPK(Integer key)
	{
		return (CodetailFeatureXRef) thisTable.loadbyPK(key);
	}

	public static CodetailFeatureXRef findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CodetailFeatureXRef) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * Branches on the creation flag: a row still in creation is marked deleted, while any other
	 * row is passed to revert instead.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Runs the same pre-save hook as save, then clears the creation flag and calls snapShot on the
	 * row without calling save; after this, cancel reverts instead of deleting.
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

	
	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int contract)
	{
		myRow.setInt("contract",contract);
	}

	public final void setContract(Integer contract)
	{
		myRow.setInteger("contract", contract);
	}

	/**
	 * Checks the raw column value, because getContract returns a primitive int and cannot report a
	 * null column.
	 */
	public final boolean isnullContract()
	{
		if(myRow.getColumnValue("contract") == null)
			return true;
		else
			return false;
	}

	
	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int location)
	{
		myRow.setInt("location",location);
	}

	public final void setLocation(Integer location)
	{
		myRow.setInteger("location", location);
	}

	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}

	
	public final int getLin()
	{
		return myRow.getInt("lin");
	}

	public final void setLin(int lin)
	{
		myRow.setInt("lin",lin);
	}

	public final void setLin(Integer lin)
	{
		myRow.setInteger("lin", lin);
	}

	public final boolean isnullLin()
	{
		if(myRow.getColumnValue("lin") == null)
			return true;
		else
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
		myRow.setInteger("sale_line_feature_id", saleLineFeatureId);
	}

	public final boolean isnullSaleLineFeatureId()
	{
		if(myRow.getColumnValue("sale_line_feature_id") == null)
			return true;
		else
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

	final private void readyToSave() throws JDataUserException
	{}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}
	

	/**
	 * Builds the bind map with keys matching the placeholders of the statement registered in the
	 * static block; for example listbyCodetail(3, 12, 1) binds location_id=3, contract_id=12 and
	 * lin_id=1.
	 */
	public static Collection<IodetailFeatureXRef> listbyCodetail(
			int location, int contract, int lin) {
		HashMap map = new HashMap();
		map.put("location_id", new Integer(location));
		map.put("contract_id", new Integer(contract));
		map.put("lin_id", new Integer(lin));
		return thisTable.buildList(map, "codetail_feature_xref.SELECT_BY_LOC_CONTRACT_LIN");
	}
	/**
	 * Fills the three columns that listbyCodetail filters on, so the record matches listbyCodetail
	 * called with the same three values.
	 */
	@Override
	public void setSaleId(int location, int contract, int lin) 
	{
		setLocation(location);
		setContract(contract);
		setLin(lin);
	}

}
