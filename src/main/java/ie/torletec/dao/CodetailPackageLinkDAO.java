/*
 * Wraps one row of codetail_package_link, keyed by contract, location and lin, with package_name
 * and package_seq as the non-key columns. The static block builds the shared EntityTable. It also
 * registers a select on location, contract and package_seq, ordered by lin, under the name held in
 * FINDBYLOCATION_CONTRACT_PACKAGESEQ. findByLocationContractPackageSeq fills a map with matching
 * keys and runs that select through getET. New instances start in creation, which decides whether
 * cancel deletes or reverts.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;
import java.util.List;

public class CodetailPackageLinkDAO implements BusinessObject
{

	private static EntityTable thisTable;

	private JDataRow myRow = null;

	/**
	 * Serves as both the registration name and the lookup name, so the static block and
	 * findByLocationContractPackageSeq use the same string.
	 */
	private static String FINDBYLOCATION_CONTRACT_PACKAGESEQ = "CodetailPackageLinkDAO.findByLocationContractPackageSeq";
	
	static 
	{
		String[] pks = { "contract","location","lin" };
		thisTable = new EntityTable("codetail_package_link", CodetailPackageLinkDAO.class, pks);

		// Ordering by lin returns the links of one package in line order; the :location, :contract
		// and :packageSeq names must match the map keys used by the finder.
		String sql = "select * from codetail_package_link where location = :location and contract = :contract and package_seq= :packageSeq  order by lin";
		MappedStatement.registerMS(FINDBYLOCATION_CONTRACT_PACKAGESEQ, sql);
	}

	public CodetailPackageLinkDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CodetailPackageLinkDAO(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public static final CodetailPackageLinkDAO findbyPK(HashMap key)
	{
		return (CodetailPackageLinkDAO) thisTable.loadbyPK(key);
	}

	public static CodetailPackageLinkDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CodetailPackageLinkDAO) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException
	{				
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int contract)
	{
		myRow.setInt("contract",contract);
	}

	
	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int location)
	{
		myRow.setInt("location",location);
	}

	
	public final int getLin()
	{
		return myRow.getInt("lin");
	}

	public final void setLin(int lin)
	{
		myRow.setInt("lin",lin);
	}

	
	public final String getPackageName()
	{
		return myRow.getString("package_name");
	}

	public final void setPackageName(String packageName)
	{
		myRow.setString("package_name",packageName);
	}

	public final boolean isnullPackageName()
	{
		if(myRow.getColumnValue("package_name") == null)
			return true;
		else
			return false;
	}

	
	/**
	 * package_seq is held as a short; getshort returns the primitive, so use isnullPackageSeq to
	 * detect a null column.
	 */
	public final short getPackageSeq()
	{
		return myRow.getshort("package_seq");
	}

	public final void setPackageSeq(short packageSeq)
	{
		myRow.setshort("package_seq",packageSeq);
	}

	/**
	 * The boxed overload passes a Short to setShort instead of the primitive setshort used above.
	 */
	public final void setPackageSeq(Short packageSeq)
	{
		myRow.setShort("package_seq",packageSeq);
	}

	public final boolean isnullPackageSeq()
	{
		if(myRow.getColumnValue("package_seq") == null)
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
	 * The boxed arguments go into the map unchanged, so a null argument is put in as null; for
	 * example (5, 40, 2) binds location=5, contract=40 and packageSeq=2 and returns that package's
	 * links sorted by lin, cast to a typed list of this class.
	 */
	public static List<CodetailPackageLinkDAO> findByLocationContractPackageSeq(
			Integer location, Integer contract, Integer packageSeq) 
	{
		HashMap hmap = new HashMap();
		hmap.put("location", location);
		hmap.put("contract", contract);
		hmap.put("packageSeq", packageSeq);
		
		return (List<CodetailPackageLinkDAO>) 
				getET().buildList(hmap,FINDBYLOCATION_CONTRACT_PACKAGESEQ);
	}
	
}
