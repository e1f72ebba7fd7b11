/*
 * Maps one row of singles_residual, which holds a BigDecimal residual value keyed by a pdesc
 * string and an optional cod string. A static block sets up the shared EntityTable and two
 * lookups. One is generated by the table from the singles_pdesc and singles_cod columns. The other
 * is hand-written SQL that matches a pdesc only where cod is null. findByPdescCod and
 * findMultipleByPdesc fill those lookups from a map, and all column access goes through the
 * wrapped JDataRow. A three-argument constructor creates an in-creation row and sets all three
 * value columns in one call.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.HashMap;

public class SinglesResidualDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
	private JDataRow myRow = null;

	
	static
	{
		final String[] pks = {"id"};
		thisTable = new EntityTable("singles_residual",SinglesResidualDAO.class, pks);
		// findByPdescCod puts its values under these exact column names, so this array and that
		// map must stay in step.
		Object [] cols = {"singles_pdesc", "singles_cod"};
		thisTable.generateMSfromArray("singles_residual.SELECT_BY_PDESC_COD",cols,null,null) ;
		// Matches only rows whose singles_cod is null, so a row with a cod recorded is not
		// returned by this statement.
		String sql = "select * from singles_residual where singles_pdesc = :pdesc and singles_cod is null "; 
		MappedStatement.registerMS("singles_residual.SELECT_BY_PDESC", sql);
	}


	public SinglesResidualDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public SinglesResidualDAO(JDataRow dr)
	{
		this.myRow = dr;
	}

	/**
	 * initialise runs before the setters, as in the no-argument constructor. The row ends up in
	 * creation with pdesc, cod and residual value set, and nothing is saved.
	 */
	public SinglesResidualDAO(String pdesc, String cod, BigDecimal residualValue)
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		setSinglesPdesc(pdesc);
		setSinglesCod(cod);
		setResidualValue(residualValue);
	}
	
	private void initialise()
	{
	}

	public static final SinglesResidualDAO findbyPK(Integer key)
	{
		return (SinglesResidualDAO) thisTable.loadbyPK(key);
	}


	public static SinglesResidualDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SinglesResidualDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		return this.myRow;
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
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final int getId()
	{
		return myRow.getInt("id");
	}


	public final String getSinglesCod()
	{
		return myRow.getString("singles_cod");
	}


	public final void setSinglesCod(String singlesCod)
	{
		myRow.setString("singles_cod", singlesCod);
	}


	/**
	 * Reads the raw column value; a null cod is the case the SELECT_BY_PDESC statement selects on.
	 */
	public final boolean isnullSinglesCod()
	{
		if (myRow.getColumnValue("singles_cod") == null)
		{
			return true;
		}
		return false;
	}


	/**
	 * Kept as BigDecimal from row to caller, so this class does no floating-point conversion.
	 */
	public final BigDecimal getResidualValue()
	{
		return myRow.getBigDecimal("residual_value");
	}


	public final void setResidualValue(BigDecimal residualValue)
	{
		myRow.setBigDecimal("residual_value", residualValue);
	}


	public final boolean isnullResidualValue()
	{
		if (myRow.getColumnValue("residual_value") == null)
		{
			return true;
		}
		return false;
	}


	public final String getSinglesPdesc()
	{
		return myRow.getString("singles_pdesc");
	}


	public final void setSinglesPdesc(String singlesPdesc)
	{
		myRow.setString("singles_pdesc", singlesPdesc);
	}


	public final boolean isnullSinglesPdesc()
	{
		if (myRow.getColumnValue("singles_pdesc") == null)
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

	
	/**
	 * Example: findByPdescCod("A", "B") builds {singles_pdesc=A, singles_cod=B} for the generated
	 * statement and gets back one object from loadbyHashMap.
	 */
	public static SinglesResidualDAO findByPdescCod(String singles_pdesc, String singles_cod)
	{
		HashMap map = new HashMap();
		map.put("singles_pdesc", singles_pdesc);
		map.put("singles_cod", singles_cod);
		return findbyHashMap(map, "singles_residual.SELECT_BY_PDESC_COD");
	}
	
	/**
	 * Uses the pdesc placeholder key; through loadbyHashMap it returns a single
	 * SinglesResidualDAO.
	 */
	public static SinglesResidualDAO findMultipleByPdesc(String singles_pdesc)
	{
		HashMap map = new HashMap();
		map.put("pdesc", singles_pdesc);
		return findbyHashMap(map, "singles_residual.SELECT_BY_PDESC");
	}
	
}
