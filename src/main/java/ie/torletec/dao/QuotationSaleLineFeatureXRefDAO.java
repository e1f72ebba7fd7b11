/*
 * Links a quotation sale line to a sale line feature through rows of q_sale_feature_xref, keyed by
 * id. Each row is wrapped in one JDataRow, and every accessor and lifecycle method forwards to it.
 * The static block builds the shared EntityTable and registers a named query selecting all rows
 * for a given q_sale_id. listbyQuotationSaleLine fills that query's parameter and returns the
 * matching rows as a collection. The class also implements FeatureXRefInterface, whose setSaleId
 * here stores only the line number as q_sale_id.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Collection;
import java.util.HashMap;

public class QuotationSaleLineFeatureXRefDAO implements BusinessObject,FeatureXRefInterface {
	
	
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	
	static{
		String[] pks = {"id" };		
		
		thisTable = new EntityTable("q_sale_feature_xref",QuotationSaleLineFeatureXRefDAO.class, pks);
		
		String sql = "SELECT x.* FROM q_sale_feature_xref x " +
		"WHERE x.q_sale_id=:q_sale_id ";
		
		// Registration happens at class load, before any static method can run, so
		// listbyQuotationSaleLine can rely on the statement name being known.
		MappedStatement.registerMS("q_sale_feature_xref.SELECT_BY_Q_SALE_ID", sql);
	}

	
	public QuotationSaleLineFeatureXRefDAO() {
		myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		initialise();
	}

	
	/**
	 * Wraps a row the table has already loaded; the in-creation flag is left as the row has it.
	 */
	public QuotationSaleLineFeatureXRefDAO(JDataRow dr) {
		myRow = dr;
	}



	private void initialise() {
	}



	public static final QuotationSaleLineFeatureXRefDAO findbyPK(Integer key) 
	{
		
		return (QuotationSaleLineFeatureXRefDAO) thisTable.loadbyPK(key);
	}
	
	public static QuotationSaleLineFeatureXRefDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (QuotationSaleLineFeatureXRefDAO) thisTable.loadbyHashMap(key, mappedstatement);
		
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
		// New, unsaved links are marked deleted; links loaded from the table are reverted.
		if (this.isInCreation() )
		{
			this.setDeleted();
		}
		else
		{
			this.revert();
		}
	}

	
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	public final  int getId()
	{
		 return myRow.getInt("id");
	}
	
	

	public final  int getQSaleId()
	{
		 return myRow.getInt("q_sale_id");
	}
	

	
	public final void setQSaleId(int qSaleId)
	{
		 myRow.setInt("q_sale_id", qSaleId);
	}
	

	
	public final void setQSaleId(Integer qSaleId)
	{
		 myRow.setInteger("q_sale_id", qSaleId);
	} 
	
	

	
	/**
	 * getQSaleId returns a primitive int, so this check is the way to detect a null q_sale_id.
	 */
	public final boolean isnullQSaleId()
	{
		if ( myRow.getColumnValue("q_sale_id") == null)return true;
		return false;
	}
	

	
	public final  int getSaleLineFeatureId()
	{
		 return myRow.getInt("sale_line_feature_id");
	}
	

	
	public final void setSaleLineFeatureId(int saleLineFeatureId)
	{
		 myRow.setInt("sale_line_feature_id", saleLineFeatureId);
	}
	

	
	public final void setSaleLineFeatureId(Integer saleLineFeatureId)
	{
		 myRow.setInteger("sale_line_feature_id", saleLineFeatureId);
	} 
	
	

	
	public final boolean isnullSaleLineFeatureId()
	{
		if ( myRow.getColumnValue("sale_line_feature_id") == null)return true;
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
	 
		public static Collection<QuotationSaleLineFeatureXRefDAO> listbyQuotationSaleLine(int qSaleId)
		{
			
			HashMap map = new HashMap();
			// The map key must match the :q_sale_id placeholder in the registered SQL for the
			// value to be bound.
			map.put("q_sale_id", new Integer(qSaleId));
					
			return getET().buildList(map,"q_sale_feature_xref.SELECT_BY_Q_SALE_ID");	
		}
		
		/**
		 * Only lin is written, into q_sale_id; location and contract do not affect the row.
		 */
		public void setSaleId( int location , int contract, int lin) {			
		
			setQSaleId(lin);
			
		}
	 
}
