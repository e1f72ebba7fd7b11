/*
 * Searches hire plant for a typed string and returns a DCSTableModel of matching descriptions and
 * items. search first tries direct lookups through one reused ProcessPlantStatusEnquiry: item
 * code, serial number, a code split into a four-character description code plus a single code, and
 * a bare description code. It collects each non-empty table model in a
 * ConsolidatePlantSearchResults. If it has not already returned and the clauses carry ASSET_REG,
 * buildSQLString builds a word-by-word prefix match against the pdsearch index, and the matching
 * description codes feed one last enquiry. queryType SINGLES_ONLY limits matches to typ 'S' and
 * keeps description rows out of the results, and searchxxx builds a fixed 13-column model through
 * its own per-row queries.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperText;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.RelatedTable;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The constructor that takes a base table keeps its own references to base, indextable and keymap,
 * which buildSQLString reads directly. An instance made with the no-argument constructor leaves
 * them null, so it cannot build the word-search SQL.
 */
public class FullTextPlantSearch extends FullTextSearch{

	/**
	 * Table whose rows the word search selects; its name prefixes every base column in the
	 * generated SQL.
	 */
	private EntityTable base;
	private String indextable;
	private String[] displaycols;
	private String[] colheadings;
	/**
	 * Pairs of base-table column to index column; buildSQLString adds one equality per pair for
	 * each searched word.
	 */
	private HashMap keymap;
	/**
	 * Tables added through addRelatedTable, in insertion order; each one is joined into both query
	 * sides the next time buildSQLString runs.
	 */
	private List relatedtables = new Vector();
	/**
	 * Set from the ASSET_REG clause at the start of search and of buildSQLString; its code selects
	 * singles in the item-code lookups and in searchxxx.
	 */
	private AssetRegister register = null;
	
	/**
	 * The six package-visible clause fields are overwritten by clearSearchClauses,
	 * buildSearchClauses and buildSQLString, so their contents reflect whichever of these ran
	 * last.
	 */
	String select1 = "";
	String from1 = "";
	StringBuffer where1 = new StringBuffer();
	
	String select2 = "";
	String from2 = "";
	StringBuffer where2 = new StringBuffer();
	
	/**
	 * Values for queryType; SINGLES_ONLY adds a typ = 'S' condition to the generated SQL and keeps
	 * description rows out of search results.
	 */
	public static final int SINGLES_AND_PDESCS = 0;
	public static final int SINGLES_ONLY = 1;
	
	
	/**
	 * Defaults to including both single items and plant descriptions.
	 */
	private int queryType = SINGLES_AND_PDESCS;
	
	
	/**
	 * Create a Plant FullText Search object. This extends the generic 
	 * full text search to limit the body of results. Restrictions are for
	 * A) Asset Register
	 * B) Pdesc Type
	 */
	public FullTextPlantSearch(){
		super();
	}
	
	
	public FullTextPlantSearch(EntityTable base, String indextable, HashMap keymap){
		super(base, indextable, keymap);
		this.base = base;
		this.indextable = indextable;
		this.keymap = keymap;
	}
	
	
	/**
	 * @return the query type, SINGLES_AND_PDESCS or SINGLES_ONLY
	 */
	public int getQueryType() {
		return queryType;
	}


	/**
	 * @param newQueryType SINGLES_AND_PDESCS or SINGLES_ONLY
	 */
	public void setQueryType(int newQueryType) {
		queryType = newQueryType;
	}

	/**
	 * Resets all six clause fields to empty so that later appends start from nothing;
	 * buildSearchClauses calls it first.
	 */
	public void clearSearchClauses(){
		//side 1 only
		select1 = "";
		from1 = "";
		where1 = new StringBuffer();
		
		//side 2 - properties of both pdescs and singles
		select2 = "";
		from2 = "";
		where2 = new StringBuffer();
	}
	
	/**
	 * @param wordlist
	 * @param clauses
	 */
	public void buildSearchClauses(String wordlist, Map clauses){
		//make sure they are all clear and empty
		clearSearchClauses();
		//explode string into words
		StringTokenizer st = new StringTokenizer(wordlist);
		
		//word count and table aliases counters
		int count1 = 1, count2 = 1;
		//while there are more tokens
		while (st.hasMoreTokens()){		
			// Each word gets its own plant_search alias on each side, so for "drill bit" the first
			// word uses SA1 and SB1 and the second uses SA2 and SB2. Because every alias is joined
			// to PD and carries its own word condition, a description matches only when every word
			// matches. The select fields stay empty in this method.
			String tbl1 = "SA" + count1++;
			String tbl2 = "SB" + count2++;
			String thisword = st.nextToken();	
			
			//upper case
			thisword = thisword.toUpperCase();
			
			//add each to from clause
			from1 += ", plant_search " + tbl1;
			// Side two lists the same plant_search table under SB aliases.
			from2 += ", plant_search " + tbl2;

			// Side one links the alias to PD by description code; side two also requires the alias
			// reg to be null.
			String condition1 = "PD.cod  = " + tbl1 + ".pdesc";
			String condition2 = "PD.cod  = " + tbl2 + ".pdesc and " + tbl2 + ".reg is null";
			Helper.sepAppend(where1, " and ", condition1);
			Helper.sepAppend(where2, " and ", condition2);
			
			//then add the word condition 
			String wordmatch1 = tbl1+ ".word like \'"+ HelperText.dbSafe(thisword) +"%\'";
			// The word is upper-cased and passed through HelperText.dbSafe before being quoted,
			// and the trailing % makes it a prefix match, so "dri" becomes 'DRI%' and matches
			// DRILL.
			Helper.sepAppend(where1, " and ", wordmatch1);
			String wordmatch2 = tbl2+ ".word like \'"+ HelperText.dbSafe(thisword) +"%\'";
			Helper.sepAppend(where2, " and ", wordmatch2);
		}
		
		//add pdesc type if restricted
		if (queryType == SINGLES_ONLY){
			// Added once after the loop, so the type restriction applies to the whole clause
			// rather than to each word.
			Helper.sepAppend(where1, " and ", " PD.typ = 'S'");
			Helper.sepAppend(where2, " and ", " PD.typ = 'S'");
		}
		
		
		// Prints the built clauses to standard output; select1 and select2 print empty here
		// because this method never sets them.
		System.out.println("select1 :"+select1);
		System.out.println("from1 :"+from1);
		System.out.println("where1 :"+where1);
		
		System.out.println("select2 :"+select2);
		System.out.println("from2 :"+from2);
		System.out.println("where2 :"+where2);
	
	}
	
	/**
	 * Create the SQL Queries to Feed the Overriding Search method
	 * 
	 * @param wordlist  List of Words to be searched
	 * @param clauses   must hold the asset register code under "ASSET_REG"
	 * @return the SQL selecting the matching base table records
	 */
	protected String buildSQLString(String wordlist, Map clauses){
		// The ASSET_REG value is cast to String, so a value of any other type throws
		// ClassCastException before any SQL is built.
		this.register = AssetRegister.findbyPK(
				(String)clauses.get("ASSET_REG"));
		
		//explode string into words
		StringTokenizer st = new StringTokenizer(wordlist);
				
		//we need records not ids so we select whole rows of the base table

		//just return the plant table of course
		select1 = "select distinct " + base.getTableName() + ".*";
		// Starting where with "1=1" lets every later condition be joined with " and ". With an
		// empty word list, no word conditions are added and the query keeps every base row allowed
		// by the type and related-table conditions.
		from1 = " from " + base.getTableName();
		where1 = new StringBuffer(" 1=1 ");
		
		//second side, built alongside the first
		select2 = "select distinct " + base.getTableName() 
					+ ".*, SB1.pdesc, SB1.asset_reg, null ";
		
		// Side two starts from the same base table and condition as side one.
		from2 = " from " + base.getTableName();
		where2 = new StringBuffer(" 1=1 ");
		
		//while there are more tokens
		int count = 1;
		// One pdsearch alias per word, so all words must find an index entry for the same base
		// row.
		while (st.hasMoreTokens()){
			// count advances twice per word, so the aliases stay distinct: the first word uses SA1
			// and SB2, and the second uses SA3 and SB4.
			String tbl1 = "SA" + count++;
			String tbl2 = "SB" + count++;
			String thisword = st.nextToken();	
			
			//upper case
			thisword = thisword.toUpperCase();
			
			//add each to from clause
			from1 += ", pdsearch " + tbl1;
			// Side two adds the same pdsearch table under its own alias.
			from2 += ", pdsearch " + tbl2;
			

			
			//for each entry in the map (a pair of column names, use these
			//to add more clauses to the query linking the base table and 
			//the search table
			Iterator it = keymap.entrySet().iterator();
		    // Every key pair ties this word's alias to the base row. With keymap {cod -> pdesc},
		    // the first word adds base.cod = SA1.pdesc, which is what makes the aliases of all
		    // words refer to the same row.
		    while (it.hasNext()) {
		        Map.Entry pair = (Map.Entry)it.next();
		        String basecol = (String)pair.getKey();
		        String indexcol = (String)pair.getValue();
				String condition1 = base.getTableName() + "." + basecol + " = " + tbl1 + "." + indexcol;
				String condition2 = base.getTableName() + "." + basecol + " = " + tbl2 + "." + indexcol;
				Helper.sepAppend(where1, " and ", condition1);
				Helper.sepAppend(where2, " and ", condition2);
		    }
			
			// The indexed word is upper-cased in SQL and the search word in Java, so the prefix
			// match ignores case: "gen" matches an indexed "Generator".
			String wordmatch1 = "upper(" + tbl1+ ".word) like \'"+ HelperText.dbSafe(thisword) +"%\'";
			Helper.sepAppend(where1, " and ", wordmatch1);
			String wordmatch2 = "upper(" + tbl2+ ".word) like \'"+ HelperText.dbSafe(thisword) +"%\'";
			Helper.sepAppend(where2, " and ", wordmatch2);
		}
		
		
			// Restricts the base table to type 'S' when only singles are wanted.
			if (queryType == SINGLES_ONLY){
				Helper.sepAppend(where1, " and ", base.getTableName() + ".typ = 'S'");
				Helper.sepAppend(where2, " and ", base.getTableName() + ".typ = 'S'");
			}
	
			//add any related tables to the query - join with them
			//using the user-specified foreign keys
		    Iterator it = relatedtables.iterator();
		    // Each related table is comma-joined on both sides, its listed columns are appended to
		    // both select clauses, and its foreign-key map supplies the join conditions.
		    while (it.hasNext()){
		    	RelatedTable rt = (RelatedTable)it.next();
		    	from1 += "," + rt.getName();
		    	from2 += "," + rt.getName();
		    	
		    	//add to select clause
		    	for (int i = 0; i < rt.getCols().length; i++){
		    		select1 += "," + rt.getName() + "." + rt.getCols()[i];
		    		select2 += "," + rt.getName() + "." + rt.getCols()[i];
		    	}
		    	
		    	//run through the foreign keys and add equivalence
		    	//conditions to the where clause
		        Iterator it2 = rt.getFKColMap().keySet().iterator();
				// For each foreign-key entry, the condition base.from = related.to is added
				// identically to both where clauses.
				while(it2.hasNext()){
					String strFrom = (String)it2.next();
					String strTo = (String)rt.getFKColMap().get(strFrom);
					String strClause = base.getTableName() + "." + strFrom + " = " + rt.getName() + "." + strTo;
					Helper.sepAppend(where1, " and ", strClause);
					Helper.sepAppend(where2, " and ", strClause);
				}
		    }
			
			// The returned statement is built from the side-one fields only and is ordered by
			// pdesc.cod.
			String sql = select1 + from1 + " where " + where1 + " order by pdesc.cod";

			return sql;
		
	}
	

    /**
     * The lookups run in a fixed order and add their models to consolidatePlantSearchResults. A
     * description-code hit that shows description rows returns its own model at once, skipping the
     * rest. Otherwise the word search runs when the clauses carry ASSET_REG.
     */
    public DCSTableModel search(String words, Map clauses){
    	
    	ConsolidatePlantSearchResults consolidatePlantSearchResults = new ConsolidatePlantSearchResults();
    	
		// The register must be set before the split-code lookups below, which read
		// register.getCod().
		this.register = AssetRegister.findbyPK(
				(String)clauses.get("ASSET_REG"));
    	
		//search singles by itemcode
    	StringBuffer itemCode = new StringBuffer(words);
    	
    	// One enquiry object serves every lookup; reset is called between lookups so that filters
    	// such as cod, serial_no or pdesc from one lookup do not carry into the next.
    	ProcessPlantStatusEnquiry thisPSEnquiry = new ProcessPlantStatusEnquiry();

    	
    	// These two strings are passed to replaceAll on codes before the codes are set as enquiry
    	// filters.
    	String quote = new String("\"");
    	String escQuote = new String("\\\"");
    	
    	//With simple plant codes search by item code first, then always by serial no
	    if (SystemConfiguration.usingSimplePlantCode()) {
        	// With simple plant codes, the whole input is first tried as an item code. Unless
        	// searches are unrestricted, it is limited to the current depot.
        	thisPSEnquiry.setString("cod", words);
	       	if (!SystemConfiguration.isSearchNotRestricted())
				thisPSEnquiry.setInt("location", SystemInfo.getDepot().getCod());
	       	thisPSEnquiry.runEnquiry_();
    		
    		DCSTableModel aTM = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
    		// Only non-empty results are added, so a miss leaves no empty model in the
    		// consolidation.
    		if (aTM.getRowCount() > 0){
    			consolidatePlantSearchResults.addTableModel(aTM);
    		}
    		    		        	
    	}
	    
		thisPSEnquiry.reset();
		// The serial-number lookup runs in every configuration, with the same depot restriction.
		thisPSEnquiry.setString("serial_no", words);
       	if (!SystemConfiguration.isSearchNotRestricted())
			thisPSEnquiry.setInt("location", SystemInfo.getDepot().getCod());
		thisPSEnquiry.runEnquiry_();
		DCSTableModel aTMX = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
		if (aTMX.getRowCount() > 0){
			consolidatePlantSearchResults.addTableModel(aTMX);
		}
    	    	
    	thisPSEnquiry.reset();
    	
    	// Input longer than a description code is read as description code plus single code.
    	// "ABCD12" splits into pdesc "ABCD" and cod "12".
    	if (itemCode.length() > PlantDesc.PDESC_COD_SIZE){
    		//Phantom Code
    		if ("9".equals(itemCode.substring(4))){
        		try {
    	    		PlantDesc thisItem = PlantDesc.findbyPK(itemCode.substring(0,4));
        					
    				SingleItem phantomSingle = new SingleItem();
    				phantomSingle.setPdesc(thisItem.getCod());
    				phantomSingle.setAssetReg("H");
    				phantomSingle.setCod("9");
    				phantomSingle.setLocation(SystemInfo.getDepot().getCod());
    				phantomSingle.setStat(PlantStatus.AVAILABLE);
    				
    		       	// The phantom row is appended to whatever model the enquiry returns after the
    		       	// reset above.
    		       	DCSTableModel aTM9 = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
    				aTM9.addDataRow(new Object[]{""},new Object[]{phantomSingle});
    				consolidatePlantSearchResults.addTableModel(aTM9);
    			} catch (JDataNotFoundException e) {
    				//no such plant description, so no phantom item
				
    			}    			
    			
    			
    		}
    		
    		// With overbooking enabled, a found single is re-queried through the enquiry by its
    		// description list and code, and the result is added even when it has no rows. A
    		// missing single adds nothing.
    		if (SystemConfiguration.isOverbookingEnabled()) {
        		try {
    	    		SingleItem thisItem = SingleItem.findbyRegPdescCod(
    						register.getCod(), 
    						itemCode.substring(0, 4),
    						itemCode.substring(4));
        					
    					thisPSEnquiry.setString("pdesc", "('" + 
    							thisItem.getPdesc().replaceAll(quote, escQuote) + "')");
    					thisPSEnquiry.setString("cod",thisItem.getCod().replaceAll(quote, escQuote));
                    	if (!SystemConfiguration.isSearchNotRestricted())
                    		thisPSEnquiry.setInt("location", SystemInfo.getDepot().getCod());
    					thisPSEnquiry.runEnquiry_();
    					
    		       		DCSTableModel aTMO = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
    		       		consolidatePlantSearchResults.addTableModel(aTMO);
    		       		
    			} catch (JDataNotFoundException e) {
    			}
    		} else {
        		// Without overbooking, the found single is added directly as a row. When searches
        		// are restricted, it is kept only if its location equals the current depot.
        		try {
    	    		SingleItem thisItem = SingleItem.findbyRegPdescCod(
    						register.getCod(), 
    						itemCode.substring(0, 4),
    						itemCode.substring(4));
    					
    						
    		       		DCSTableModel aTM = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
    					aTM.addDataRow(new Object[]{""},new Object[]{thisItem});
    					if (!SystemConfiguration.isSearchNotRestricted()) {
                    		if(thisItem.getLocation() == SystemInfo.getDepot().getCod()){
                    			consolidatePlantSearchResults.addTableModel(aTM);
                    		}
                    	} else {
                    		consolidatePlantSearchResults.addTableModel(aTM);
                    	}
    		       		
    					
    			} catch (JDataNotFoundException e) {
    			}

    			
    		}    		    		
    		
    		
    	}
		thisPSEnquiry.reset();

    	// Input no longer than a description code is tried as a whole description code; an unknown
    	// code falls through to the word search.
    	if (itemCode.length() <= PlantDesc.PDESC_COD_SIZE){
    		try {
				PlantDesc thisItem = PlantDesc.findbyPK(words);
				
				// on a scaffolding system the enquiry is only run for single items
				if (thisItem.getTyp().equalsIgnoreCase(PlantDesc.SINGLE_ITEM) ||
						!SystemConfiguration.isScaffoldingSystem()) {

					// The code is wrapped as "('CODE')", the same list form the word search later
					// builds for several codes.
					thisPSEnquiry.setString("pdesc", "('" + 
							thisItem.getCod().replaceAll(quote, escQuote) + "')");
					
					thisPSEnquiry.setString("equip_type", thisItem.getTyp());
					
	               	if (!SystemConfiguration.isSearchNotRestricted())
	        			thisPSEnquiry.setInt("location", SystemInfo.getDepot().getCod());
					
					thisPSEnquiry.runEnquiry_();
				} 
				// If the enquiry did not run, this model is whatever the enquiry holds after the
				// last reset.
				DCSTableModel aTM = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
				// When description rows are hidden, the enquiry result joins the consolidation and
				// the word search still runs. Otherwise a row of blank, code, blank and
				// description is appended, and this model is returned alone, leaving out
				// everything consolidated earlier.
				if ((this.queryType == SINGLES_ONLY) ||
						SystemConfiguration.hidePlantDescInSearch()) {
					
					consolidatePlantSearchResults.addTableModel(aTM);

				} else {
					//otherwise add this description to the results and return them
					aTM.addDataRow(new Object[]{""
							,thisItem.getCod(),""
							,thisItem.getDescription()
					}
					,new Object[]{thisItem});
					return aTM;
				}
				
			} catch (JDataNotFoundException e) {
			}
    		
    	}
    	
    	
    	// Without an ASSET_REG clause, only the direct lookups contribute to the result.
    	if (clauses != null && clauses.containsKey("ASSET_REG")){
	    	
    		String sql = buildSQLString(words, clauses);
    		
    		ResultSet rsPdesc = Helper.executeQuery(sql);
    		
    		try {
    			
				// Counts matching rows whose second column is non-null, not words; zero means the
				// word search found nothing.
				int wordCount = 0;
				// Grows into an SQL list such as "('A1','B2')" for the enquiry's pdesc filter.
				StringBuffer pdescList = new StringBuffer("(");
				EntityTable et = PlantDesc.getET();
	    		
				DCSTableModel aTM = null;

    			
	    		while(rsPdesc.next()) {
					String thisCode = null;
					// Rows with a null second column are skipped entirely and neither counted nor
					// listed.
					if (rsPdesc.getObject(2) != null) {
						thisCode = rsPdesc.getString(2).trim();
						// Each matching row is turned into a PlantDesc so that its code and
						// description can be shown as a row.
						PlantDesc aPlantDesc = (PlantDesc)et.generateBOfromRS(rsPdesc);
						// On the first match, the enquiry's model is cleared and fetched, so
						// description rows start in a fresh model; later matches only extend the
						// code list.
						if (wordCount == 0){
			    			thisPSEnquiry.clearTM();
			    			aTM = (DCSTableModel)thisPSEnquiry.getNonSortedTM();
							
							pdescList.append("'" + HelperText.dbSafe(thisCode) + "'");
														

						} else {
							pdescList.append(",'" + HelperText.dbSafe(thisCode) + "'");	
							
							
						}
						
						// Description rows are added only when they are shown; codes are listed
						// either way.
						if ((this.queryType == SINGLES_ONLY) ||
								SystemConfiguration.hidePlantDescInSearch()) {
							
			       		
						} else {
							//otherwise add this description to the results
							aTM.addDataRow(new Object[]{""
									,aPlantDesc.getCod(),""
									,aPlantDesc.getDescription()
							}
							,new Object[]{aPlantDesc});
						}
						
						wordCount++;
						
					}
	    			
	    		}
	    		// Two matches with codes A1 and B2 give "('A1','B2')".
	    		pdescList.append(")");
    		
	    		//if no results at all
				if (wordCount == 0)
					return consolidatePlantSearchResults.getConsolidatedPlantSearchTableModel();
				
				consolidatePlantSearchResults.addTableModel(aTM);
				
				//plant singles 
				thisPSEnquiry.setString("serial_no", null);
				// The serial-number filter is cleared and the matched code list becomes the
				// description filter, so one enquiry returns the items of every matched
				// description.
				thisPSEnquiry.setString("pdesc", pdescList.toString());
               	if (!SystemConfiguration.isSearchNotRestricted())
           			thisPSEnquiry.setInt("location", SystemInfo.getDepot().getCod());
				thisPSEnquiry.runEnquiry_();
				
				
	    		
			} catch (SQLException e) {
				// SQL failures while reading the match rows surface as the library's unchecked
				// runtime exception.
				throw new JDataRuntimeException("SQLError:", e);
			} finally{
				// The match result set is released whether reading succeeds or throws.
				Helper.killResultSet(rsPdesc);
			}
	    		    		
	    		// Adds the enquiry output for the matched descriptions after the description-row
	    		// model.
	    		consolidatePlantSearchResults.addTableModel((DCSTableModel)thisPSEnquiry.getNonSortedTM());
	    		
	    		return consolidatePlantSearchResults.getConsolidatedPlantSearchTableModel();
	    		
    	} else {
			return consolidatePlantSearchResults.getConsolidatedPlantSearchTableModel();
    	}
    }

    
    
	/**
	 * 
	 * @param table related table to join into the search
	 */
	public final void addRelatedTable(RelatedTable table){
		// Null is rejected at once rather than when the query is built. Duplicates are accepted
		// and would be joined once per add.
		if (table == null){
			throw new NullPointerException("table cannot be null");
		}
		relatedtables.add(table);
	}	


	/**
	 * Builds a fixed 13-column model from the word-search SQL by querying singles, pavail, chead,
	 * cust and custsite for each matching row. Without ASSET_REG, it returns an empty model.
	 */
	public DCSTableModel searchxxx(String words, Map clauses){
		
		if (clauses != null && clauses.containsKey("ASSET_REG")){
	    	Vector results = new Vector();
	    	String sql = buildSQLString(words, clauses);
	    	
  		System.out.println("SQL["+sql+"]");
    	
//	    A model to provide data for the tableModel object..
    	String[] shadhead = {"object"};
    	// A single shadow column carries the business object behind each display row.
    	Class[] shadclasses = {BusinessObject.class};
    	// One array is reused for every row; it is cleared and its plant and description columns
    	// refilled after each addDataRow.
    	Object[] data = new Object[13];
    	String type = "";
    	String pdesc = "";
    	
	    String[] columns = {
	    		"Plant", 
				"Code",
				"Description",
				"Serial",
				"Status",
				"Location",
				"Contract",
				"Quantity",
				"Date",
				"Customer",
				"Name",
				"Site",
				"Site Name"};
			
			// Column types line up by position with the headings above: location, contract,
			// quantity and site are Integer.
			Class[] columnTypes = {
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				Integer.class,
				Integer.class,
				Integer.class,
				String.class,
				String.class,
				String.class,
				Integer.class,
				String.class
			};
			//JTable has a corresponding model to provide it with its data
			DCSTableModel tm = new DCSTableModel(columns, columnTypes, shadhead, shadclasses);
			
    		
    		ResultSet rsPdesc = Helper.executeQuery(sql);
    		
    		try {
				// Identifiers already listed, so an item reached through several matching rows is
				// shown once; singles key on register, description and code concatenated,
				// multiples on column 15.
				HashSet usedSingles = new HashSet();
				HashSet usedMultiples = new HashSet();
				
				while(rsPdesc.next()) {
		    		
		    		//clear out the data
		    		for (int i = 0; i < 13; i++){
		    			data[i] = null;
		    		}
		    		
		//	    	take Object data from the resultSet and store them in the temporary array (data)
		    		type = (rsPdesc.getString(7)).trim();
		    		// Values are read by column position from the joined row, so the base table's
		    		// column order decides what columns 2, 3, 7, 15 and 17 hold.
		    		pdesc = (rsPdesc.getString(2)).trim();
		    		data[0] = (rsPdesc.getString(2)).trim();
		    		if ((rsPdesc.getObject(3) != null))
		    			data[2] = (rsPdesc.getString(3)).trim();
		    		
		    		// Type "S" rows expand into one row per single item; all other types expand
		    		// through pavail.
		    		if (type.equals("S")) {

						// Column 17 chooses between fetching one single by code and fetching every
						// single of the description in the register.
						if (rsPdesc.getString(17) != "" && rsPdesc.getString(17) != null) {
				    		sql = "select * from singles where asset_reg = \"" + this.register.getCod() +
							"\"  and pdesc = \"" + pdesc + "\" and cod = \"" + 
							(rsPdesc.getString(17)).trim() + "\"";
						} else {
							sql = "select * from singles where asset_reg = \"" + this.register.getCod() +
							"\"  and pdesc = \"" + pdesc + "\"";
						}
		
						// Singles come back in code order.
						sql += " order by cod";
						
						ResultSet rsSingles = Helper.executeQuery(sql);
						while(rsSingles.next()) {
							
							// The concatenated key is checked before any row is built, so a repeat
							// single is skipped whole.
							String singleItemIdentifier = 
								rsSingles.getString("asset_reg") + rsSingles.getString("pdesc") +
								rsSingles.getString("cod");
							
							if (usedSingles.contains(singleItemIdentifier))
								continue;
							else
								usedSingles.add(singleItemIdentifier);
				
				    		// The display code and serial number come from the single, and the
				    		// serial number stays null when the database has none.
				    		data[1] = (rsSingles.getString("cod")).trim();
				    		if (rsSingles.getObject("serial_no") != null)
				    			data[3] = (rsSingles.getString("serial_no")).trim();
				    		// Maps the stored status to its display label; unlisted values show
				    		// "Invalid Status".
				    		switch(rsSingles.getInt("stat")){
				    			case 1 : data[4] = "Available"; break;
				    			case 2 : data[4] = "On Hire"; break;
				    			case 3 : data[4] = "In Repair"; break;
				    			case 4 : data[4] = "Collection"; break;
				    			case 5 : data[4] = "Broken Down"; break;
				    			case 6 : data[4] = "Unavailable"; break;
				    			case 7 : data[4] = "Sold"; break;
				    			case 8 : data[4] = "In Transfer"; break;
				    			case 9 : data[4] = "Mid Disposal"; break;
				    			default: data[4] = "Invalid Status"; break;
				    		}
				    		// Location is the single's own location, used unless contract data
				    		// replaces it.
				    		data[5] = new Integer(rsSingles.getInt("location"));
				    		
				    		
				    		// An on-hire single takes contract, date, customer, customer name and
				    		// site from the contracts whose detail lines hold this description and
				    		// code; with several contracts, the last one read wins.
				    		if (data[4] == "On Hire") {
				    			sql = "select contract, dat, cust, location, site, depot from chead " +
								  "where contract in (select contract from chdetail where pdesc = \"" + pdesc + "\" and " +
								  "reg = \"" + data[1].toString() + "\")";
				    			ResultSet rsContract = Helper.executeQuery(sql);
				    			while (rsContract.next()) {
			    					if (rsContract.getObject("contract") != null)
				    					data[6] = new Integer(rsContract.getInt("contract"));
			    					if (rsContract.getObject("dat") != null)
				    					data[8] = (rsContract.getString("dat")).trim();
			    					if (rsContract.getObject("cust") != null)
				    					data[9] = (rsContract.getString("cust")).trim();
					    			// The customer name is looked up by customer code and the
					    			// contract's depot.
					    			sql = "select * from cust where cod = \"" + data[9].toString() + "\"" + " and " +
									"depot = " + rsContract.getInt("depot");
					    			ResultSet rsCust = Helper.executeQuery(sql);
					    			while (rsCust.next()) {
				    					if (rsCust.getObject("nam") != null)
					    					data[10] = (rsCust.getString("nam")).trim();
					    			}
					    			Helper.killResultSet(rsCust);
				    				if (rsContract.getObject("site") != null)
				    					data[11] = new Integer(rsContract.getInt("site"));
					    			// Site 0 shows a blank site name; any other site is described
					    			// from custsite for that depot, customer and site.
					    			if ((data[11].toString()).trim().equals("0") ){
					    				data[12] = "";
					    			} else {
					    				sql = "select description from custsite where depot = " + rsContract.getInt("depot") +
											" and cust = \"" + data[9].toString() + "\" and site = " + rsContract.getInt("site");
					    				ResultSet rsSite = Helper.executeQuery(sql);
				    					while (rsSite.next()) {
				    						if (rsSite.getObject("description") != null)
				    							data[12] = rsSite.getString("description");
				    					}	
				    					Helper.killResultSet(rsSite);
				    				}
				    			}
				    			Helper.killResultSet(rsContract);
				    		}
				    		
							// A single always counts as quantity 1.
							data[7] = new Integer(1);
							
							// The primary key for findbyPK is code, register and description.
							HashMap map = new HashMap();
							map.put("cod", rsSingles.getString("cod"));
							map.put("asset_reg", this.register.getCod());
							map.put("pdesc", rsSingles.getString("pdesc"));
				    		SingleItem item = SingleItem.findbyPK(map);
							// The shadow column holds the SingleItem so that callers can reach the
							// object behind the row.
							tm.addDataRow(data, new Object[] {item});
				    		// After each row, the array is cleared and the plant and description
				    		// columns are restored for the next row.
				    		for (int i = 0; i < 13; i++){
				    			data[i] = null;
				    		}

				    		data[0] = (rsPdesc.getString(2)).trim();
				    		if ((rsPdesc.getObject(3) != null))
				    			data[2] = (rsPdesc.getString(3)).trim();
				    		// For code "9", one extra on-hire row is added per contract detail
				    		// line with reg '9', each filled from its contract header.
				    		if (rsPdesc.getString(17) == "") {
				    			sql = "select contract from chdetail where pdesc = '" + pdesc + 
				    				"' " + " and reg = '9' " + " order by contract";
				    			ResultSet rsChdetail = Helper.executeQuery(sql);
				    			while (rsChdetail.next()) {
				    				// Code "9", no serial number and on hire for every contract
				    				// found.
				    				data[1] = "9";
				    				data[3] = null;
				    				data[4] = "On Hire";
					    			sql = "select contract, dat, cust, location, site, depot from chead " +
										  "where contract = " + rsChdetail.getInt("contract");
					    			ResultSet rsContract = Helper.executeQuery(sql);
					    			while (rsContract.next()) {
				    					if (rsContract.getObject("location") != null)
					    					data[5] = new Integer(rsContract.getInt("location"));
				    					if (rsContract.getObject("contract") != null)
					    					data[6] = new Integer(rsContract.getInt("contract"));
				    					if (rsContract.getObject("dat") != null)
					    					data[8] = (rsContract.getString("dat")).trim();
				    					if (rsContract.getObject("cust") != null)
					    					data[9] = (rsContract.getString("cust")).trim();
						    			// This customer-name lookup is keyed by location rather
						    			// than depot.
						    			sql = "select nam from cust where cod = \"" + data[9].toString() + "\"" + " and " +
												"location = " + rsContract.getInt("location");
						    			ResultSet rsCust = Helper.executeQuery(sql);
						    			while (rsCust.next()) {
					    					if (rsCust.getObject("nam") != null)
						    					data[10] = (rsCust.getString("nam")).trim();
						    			}
						    			Helper.killResultSet(rsCust);
					    				if (rsContract.getObject("site") != null)
					    					data[11] = new Integer(rsContract.getInt("site"));
						    			if ((data[11].toString()).trim().equals("0") ){
						    				data[12] = "";
						    			} else {
						    				// The site description is looked up with the
						    				// contract's location used as the depot.
						    				sql = "select description from custsite where depot = " + rsContract.getInt("location") +
												" and cust = \"" + data[9].toString() + "\" and site = " + rsContract.getInt("site");
						    				ResultSet rsSite = Helper.executeQuery(sql);
					    					while (rsSite.next()) {
					    						if (rsSite.getObject("description") != null)
					    							data[12] = rsSite.getString("description");
					    					}	
					    					Helper.killResultSet(rsSite);
					    				}
					    			}
					    			Helper.killResultSet(rsContract);
									// Each phantom contract row counts as quantity 1 and reuses
									// the single fetched above as its shadow object.
									data[7] = new Integer(1);
							    	tm.addDataRow(data, new Object[] {item});
						    		for (int i = 0; i < 13; i++){
						    			data[i] = null;
						    		}

						    		data[0] = (rsPdesc.getString(2)).trim();
						    		if ((rsPdesc.getObject(3) != null))
						    			data[2] = (rsPdesc.getString(3)).trim();
				    			}
				    			Helper.killResultSet(rsChdetail);
				    		}
						}
						Helper.killResultSet(rsSingles);
		    		} else {
		    			// Each multiple description is expanded once, however many matching rows
		    			// name it.
		    			String multipleItemIdentifier = (rsPdesc.getString(15)).trim();
		    			if (usedMultiples.contains(multipleItemIdentifier))
		    				continue;
		    			else
		    				usedMultiples.add(multipleItemIdentifier);
		    			
		    			// Every pavail row for the description becomes at least one display row.
		    			sql = "select * from pavail where pdesc = \"" + (rsPdesc.getString(15)).trim() + "\"";
		    			
		    			ResultSet rsPavail = Helper.executeQuery(sql);
		    			while(rsPavail.next()) {
				    		switch(rsPavail.getInt("stat")){
			    			case 1 : data[4] = "Available"; break;
			    			case 2 : data[4] = "On Hire"; break;
			    			case 3 : data[4] = "In Repair"; break;
			    			case 4 : data[4] = "Collection"; break;
			    			case 5 : data[4] = "Broken Down"; break;
			    			case 6 : data[4] = "Unavailable"; break;
			    			case 7 : data[4] = "Sold"; break;
			    			case 8 : data[4] = "In Transfer"; break;
			    			case 9 : data[4] = "Mid Disposal"; break;
			    			default: data[4] = "Invalid Status"; break;
				    		}
				    		// Location is taken from column 4 of the pavail row by position.
				    		data[5] = new Integer(rsPavail.getInt(4));	
				    		// On-hire stock lists one row per contract detail line at the pavail
				    		// location, with that line's quantity.
				    		if (data[4] == "On Hire") {
				    			sql = "select qty, contract from chdetail where pdesc = \"" + pdesc + "\" and " +
									  "location = " + rsPavail.getInt(2) + " order by contract";
								ResultSet rsChdetail = Helper.executeQuery(sql);
				    			while (rsChdetail.next()) {
									data[1] = null;
									data[3] = null;
				    				data[4] = "On Hire";
									data[7] = new Integer(rsChdetail.getInt("qty"));
					    			// The contract header supplies date, customer and site for
					    			// each detail line.
					    			sql = "select contract, dat, location, cust, site from chead " +
										  "where contract = " + rsChdetail.getInt("contract");
					    			ResultSet rsContract = Helper.executeQuery(sql);
					    			while (rsContract.next()) {
				    					if (rsContract.getObject("contract") != null)
					    					data[6] = new Integer(rsContract.getInt("contract"));
				    					if (rsContract.getObject("dat") != null)
					    					data[8] = (rsContract.getString("dat")).trim();
				    					if (rsContract.getObject("cust") != null)
					    					data[9] = (rsContract.getString("cust")).trim();
						    			sql = "select nam from cust where cod = \"" + data[9].toString() + "\"" + " and " +
												"location = " + rsContract.getInt("location");
						    			ResultSet rsCust = Helper.executeQuery(sql);
						    			while (rsCust.next()) {
					    					if (rsCust.getObject("nam") != null)
						    					data[10] = (rsCust.getString("nam")).trim();
						    			}
						    			Helper.killResultSet(rsCust);
					    				if (rsContract.getObject("site") != null)
					    					data[11] = new Integer(rsContract.getInt("site"));
						    			if ((data[11].toString()).trim().equals("0") ){
						    				data[12] = "";
						    			} else {
						    				sql = "select description from custsite where depot = " + rsContract.getInt("location") +
												" and cust = \"" + data[9].toString() + "\" and site = " + rsContract.getInt("site");
						    				ResultSet rsSite = Helper.executeQuery(sql);
					    					while (rsSite.next()) {
					    						if (rsSite.getObject("description") != null)
					    							data[12] = rsSite.getString("description");
					    					}	
					    				}
					    			}
					    			Helper.killResultSet(rsContract);
							    	// Rows for multiples carry the PlantDesc as their shadow
							    	// object, looked up again for each row.
							    	tm.addDataRow(data, new Object[] {PlantDesc.findbyPK(pdesc)});
						    		for (int i = 0; i < 13; i++){
						    			data[i] = null;
						    		}

						    		data[0] = (rsPdesc.getString(2)).trim();
						    		if ((rsPdesc.getObject(3) != null))
						    			data[2] = (rsPdesc.getString(3)).trim();
				    			}
				    			Helper.killResultSet(rsChdetail);
				    		} else {
				    			// Stock that is not on hire gives one row, with its quantity also
				    			// taken from column 4 of the pavail row.
				    			data[7] = new Integer(rsPavail.getInt(4));
						    	tm.addDataRow(data, new Object[] {PlantDesc.findbyPK(pdesc)});
				    		}
		    			}
		    			Helper.killResultSet(rsPavail);
			    		// Clears the array after the pavail rows and restores the plant and
			    		// description columns for the next match.
			    		for (int i = 0; i < 13; i++){
			    			data[i] = null;
			    		}
			    		data[0] = (rsPdesc.getString(2)).trim();
			    		if ((rsPdesc.getObject(3) != null))
			    			data[2] = (rsPdesc.getString(3)).trim();
		    		}		
	    		}
			} catch (SQLException e) {
				// Any SQL failure in the nested queries is rethrown as the library's runtime
				// exception.
				throw new JDataRuntimeException("SQLError:", e);
			} finally{
				// Only the outer match result set is released here; the nested result sets are
				// released inside the loops.
				Helper.killResultSet(rsPdesc);
			}
	    	
			// One row is returned per listed single, phantom contract line, on-hire detail line or
			// pavail row.
			return tm;
						
		} else {
			return new DCSTableModel();
		}
	}

	
}
