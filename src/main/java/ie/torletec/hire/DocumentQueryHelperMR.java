package ie.torletec.hire;

/**
 * Adds a manual reference filter on top of the WHERE clause built by DocumentQueryHelper.
 */
public class DocumentQueryHelperMR extends DocumentQueryHelper implements QueryManualReference
{
	
	  /**
	   * Null means no manual_ref filter is added.
	   */
	  protected Integer reference;


	public DocumentQueryHelperMR()
	{
		super();
	}
	
	public DocumentQueryHelperMR(String hTable, String rTable, String sTable, String dTable, String column)
    {
		super(hTable,rTable,sTable,dTable,column);
	}
	
	public DocumentQueryHelperMR
		(String hTable, String rTable, String sTable, String dTable, String column1, String column2, String column3)
	{
		super(hTable,rTable,sTable,dTable,column1,column2,column3);
	}
	
	public DocumentQueryHelperMR(String hTable, String rTable, String sTable, String dTable, String column1, String column2)
	{
		super(hTable,rTable,sTable,dTable,column1,column2);
	}

	
	
	  /**
	   * Sets manual_ref value for use in the where clause.
	   * @param reference value for use in the manual_ref field.
	   */
	  public void setManualReference(Integer reference)
	  {
	    this.reference = reference;
	  }
	
	  /**
	   * Builds the WHERE clause, adding a manual_ref term when a reference
	   * is set and the clause is not empty.
	   */
	   public void buildWhereClauses()
	   {
		   super.buildWhereClauses();
		   // With no reference set, the parent clause is left unchanged.
		   if(reference == null)
		   {
		     return;
		   }
		   // The term is appended only to a non-empty clause, so a reference alone adds no filter.
		   if(!whereClause.isEmpty())
		   {
		     // For reference 42 this adds " and manual_ref='42'", comparing against the quoted
		     // text of the number.
		     String clause = " and manual_ref='" + reference + "'";
		     whereClause += clause;
		   }
	   }
	
}
