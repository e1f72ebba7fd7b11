package ie.torletec.hire.scaffolding.job;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.DocumentQueryHelper;

public class ScaffoldingDocumentQueryHelper extends DocumentQueryHelper
{

	/**
	 * 	Hiremaster is the default way of querying documents for hire
	 */
	public ScaffoldingDocumentQueryHelper()
	{
		super();
	}
	/**
	 * 	Allows specification of details for DocumentQueryHelper
	 */
	public ScaffoldingDocumentQueryHelper( String hTable, String rTable, String sTable, String dTable, String jCol )
	{
		super(hTable, rTable, sTable, dTable, jCol);
		setScaffoldingOpts();
	}
	public ScaffoldingDocumentQueryHelper( String hTable, String rTable, String sTable, String dTable, String jCol1, String jCol2, String jCol3 )
	{
		super(hTable, rTable, sTable, dTable, jCol1, jCol2, jCol3);
		setScaffoldingOpts();
	}
	public ScaffoldingDocumentQueryHelper( String hTable, String rTable, String sTable, String dTable, String jCol1, String jCol2)
	{
		super(hTable, rTable, sTable, dTable, jCol1, jCol2);
		setScaffoldingOpts();
	}
	
	private void setScaffoldingOpts()
	{
		// If we are still using chead, the process must be made to suspend!  So define tables differently...
		if ( !SystemConfiguration.usingNewContractStyle() )
		{
			// Old-style chead contracts are matched against contract_suspend, so only suspended
			// contracts are returned.
			extraTables = "contract_suspend susp";
			extraWhere = "h.location=susp.depot and h.contract=susp.contract";
		}
	}
	public void buildQueries()
	  {
	    super.buildQueries();
	  }
	  
	/**
	 * Overrode to prevent previous building of document query, 
	 * 			we have overcome the original purpose and limitations of CORE, 
	 * 			so now we must put functionality in place where we destinguish 
	 * 			between querying *lines* only of a contract and then 
	 * 			querying the contracts.
	 */
	public void buildDocumentQuery()
	{
		boolean usingChead = !SystemConfiguration.usingNewContractStyle();
		
	    buildWhereClauses();
	    
	    // append the rental where clause, if there is one
	    if ( tables.containsKey(rentalTable) && !( rentalWhereClause.equals("") ) )
	      if ( !whereClause.equals("") )
	        whereClause = rentalWhereClause + " and " + whereClause + " and r." + joinColumn1 + " = h." + joinColumn1 + " and r." + joinColumn2 + " = h." + joinColumn2;
	      else
	        whereClause = rentalWhereClause + " and r." + joinColumn1 + " = h." + joinColumn1 + " and r." + joinColumn2 + " = h." + joinColumn2;
	    
	    StringBuffer dc = new StringBuffer();
	    
	    if ( tables.containsKey(rentalTable) )
	    {
	    	dc.append("select h.* from " + headerTable + " h, " + rentalTable + " r ");
	    	
	    	// The suspend table alias here is s, while setScaffoldingOpts uses susp, and no join
	    	// condition is added for s.
	    	if ( usingChead )
	    		dc.append(", contract_suspend s");
	    	
	    	dc.append(" where ").append(whereClause);
	    	
	    	// Append the rental table:
	    	dc.append(" and h.").append(joinColumn1).append(" = r.").append(joinColumn1)
	    		.append(" and h.").append(joinColumn2).append(" = r.").append(joinColumn2);
	    }
	    
	    // documentQuery is the query built in dc, empty without a rental table.
	    documentQuery = dc.toString();
	    System.out.println( documentQuery );
	}
}
