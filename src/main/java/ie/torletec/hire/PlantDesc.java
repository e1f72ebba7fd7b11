/*
 * Maps one row of the pdesc table, a plant description keyed by its code, onto getters and setters
 * over a JDataRow, and sets up two full-text searches over plant codes and words. A static
 * initialiser runs once at class load and builds the entity table, its child relations, both
 * searches and the find-by-id statement. Linked records held in other tables are loaded into
 * instance fields, some at construction and most on first use: the non-discount marker, safety
 * message, residual percent, equipment type, extension and web links. save then writes the row and
 * several of these inside one transaction. createSearchWords rebuilds the search rows for the
 * code, its description words and each single item, and clearSearchWords removes them.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.StatementHelper;
import ie.torletec.dao.NonDiscItemDAO;
import ie.torletec.dao.PdescResidualDAO;
import ie.torletec.dao.PdescSafetyMessageDAO;
import ie.torletec.dao.PdescWebAddress;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PlantDesc implements BusinessObject, Describable
{
	/**
	 * Key of the statement that getUnmatchedPlantList registers on its first call.
	 */
	private static final String MS_LIST_UNMATCHED = "pdesc.list_unmatched";

	/**
	 * Key of the select-by-id statement registered in the static initialiser and run by findById.
	 */
	private static final String FIND_BY_ID = "pdesc.find_by_id";

	public static String SINGLE_ITEM = "S";

	public static String MULTIPLE = "M";

	public static String PACKAGE = "P";
	
	/**
	 * Length of a plant code; the code search treats a longer input whose tail after this many
	 * characters is "9" as a single-item lookup.
	 */
	public static int PDESC_COD_SIZE = 4;

	/**
	 * Shared mapping of the pdesc table keyed on cod; each instance's row and relation lists come
	 * through it.
	 */
	private static EntityTable thisTable = null;

	private static FullTextSearch search = null;

	private static FullTextPlantSearch plantSearch = null;

	/**
	 * Relations, searches and statements must all exist before findbyPK, getFTS or getFTPS are
	 * first used.
	 */
	static
	{
		String[] pks =
		{ "cod" };

		thisTable = new EntityTable("pdesc", PlantDesc.class, pks);

		// These child classes join by mapping this plant's cod to their pdesc column; the same map
		// object serves six relations.
		HashMap foreignKey = new HashMap();

		foreignKey.put("cod", "pdesc");

		thisTable.addRelationship(SingleItem.class, foreignKey, null);

		thisTable.addRelationship(PlantCost.class, foreignKey, null);

		thisTable.addRelationship(PlantStock.class, foreignKey, null);

		thisTable.addRelationship(ChargeRate.class, foreignKey, null);

		thisTable.addRelationship(Hrates.class, foreignKey, null);

		thisTable.addRelationship(PdescParts.class, foreignKey, null);

		// Package accessory rows join on their package column instead of pdesc.
		HashMap accessKey = new HashMap();

		accessKey.put("cod", "package");

		thisTable.addRelationship(HAccess.class, accessKey, "id");

		thisTable.addRelationship(SAccess.class, accessKey, "id");

		// Key map for the code search: pdsearch rows carry the plant code in their pdesc column.
		HashMap keymap = new HashMap();
		keymap.put("cod", "pdesc");
		
		String[] mcols =
		{ "cod", "desc1", "desc2", "desc3" };

		String[] heads =
		{ "Code", "Description", "", "" };

		// Code search over pdsearch whose overrides try an exact code match first and use the word
		// search only when no plant has that code.
		search = new FullTextSearch(getET(), "pdsearch", mcols, heads, keymap)
		{
			@Override
			public BusinessObject singleSearch(String words, Map clauseValues)
			{	
				
				try
				{
					/* is this a single item?
					 * If is it will a length of > PdescCodeSize
					 * and have a '9' in the 5th position			*/
					StringBuffer itemCode = new StringBuffer(words);
					
					// The tail after the fourth character must be exactly "9", so the input is
					// five characters long. Example: "AB129" loads plant "AB12" and returns a
					// single item numbered 9; "AB1290" has the tail "90" and is looked up whole.
					if((itemCode.length() > PlantDesc.PDESC_COD_SIZE) && ("9".equals(itemCode.substring(4))))
					{
						try
						{
							// If the prefix is not a known code, the not-found error is swallowed
							// and the whole input is tried as a code below.
							PlantDesc thisPlantDesc = PlantDesc.findbyPK(itemCode.substring(0,4));
							
							// The item is only built in memory, with asset register "H", the
							// current depot and available status; nothing here saves it.
							SingleItem phantomSingle = new SingleItem();
							
							phantomSingle.setPdesc(thisPlantDesc.getCod());
							
							phantomSingle.setAssetReg("H");
							
							phantomSingle.setCod("9");
							
							phantomSingle.setLocation(SystemInfo.getDepot().getCod());
							
							phantomSingle.setStat(PlantStatus.AVAILABLE);
							
							return phantomSingle;
						}
						catch (JDataNotFoundException e)
						{
							//
						}	
						
					}
					
					/* not a single item, continue*/
					PlantDesc thisPlantDesc = PlantDesc.findbyPK(words);

					return thisPlantDesc;
				}
				catch (JDataNotFoundException e)
				{
					// Null tells the caller that no plant has this exact code.
					return null;
				}
			}

			// Exact code lookup only, without the single-item check.
			@Override
			public BusinessObject singleSearch(String words)
			{
				try
				{
					PlantDesc thisPlantDesc = PlantDesc.findbyPK(words);

					return thisPlantDesc;
				}
				catch (JDataNotFoundException e)
				{
					return null;
				}
			}

			@Override
			public DCSTableModel search(String words, Map clauseValues)
			{	
				
					// An exact code yields a one-row table holding the plant object itself; only a
					// miss falls back to the word search with the clause values.
					try
					{
						PlantDesc thisPlantDesc = PlantDesc.findbyPK(words);

						DCSTableModel aTM = new DCSTableModel(
																new String[]
																{ "" },
																new Class[]
																{ PlantDesc.class },
																new String[]
																{ "" },
																new Class[]
																{ PlantDesc.class });

						aTM.addDataRow(new String[]
						{ "" }, new Object[]
						{ thisPlantDesc });

						return aTM;
					}
					catch (JDataNotFoundException e)
					{
						return super.search(words, clauseValues);
					}
			
			}

			@SuppressWarnings("static-access")
			@Override
			public DCSTableModel search(String words)
			{
				System.out.println();
				try
				{
					PlantDesc thisPlantDesc = PlantDesc.findbyPK(words);

					DCSTableModel aTM = new DCSTableModel(
															new String[]
															{ "" },
															new Class[]
															{ PlantDesc.class },
															new String[]
															{ "" },
															new Class[]
															{ PlantDesc.class });

					aTM.addDataRow(new String[]
					{ "" }, new Object[]
					{ thisPlantDesc });

					return aTM;
				}
				catch (JDataNotFoundException e)
				{
					// Fallback word search; the loops below find the Code column, then the first
					// row whose code equals the input exactly.
					DCSTableModel tm = super.search(words);
					
					int codCol = -1;
					for(int i=0; i< tm.getColumnCount(); i++)
					{
						if(tm.getColumnName(i).equals("Code"))
						{
							codCol = i;
							break;
						}
					}
					
					int matchRow = -1;
					for(int row = 0; row < tm.getRowCount(); row++)
					{
						String currentCod = (String)tm.getValueAt(row, codCol);
						if(currentCod.equals(words))
						{
							matchRow = row;
							break;
						}
					}
					
					Helper.displayDCSTable(tm);
					
					
					if(matchRow != -1)
					{
						// Rows are removed from the end so that removing one never shifts a row
						// still to be visited. Example: three rows with the match at 1 remove row
						// 2, keep row 1, then remove row 0.
						for(int row = tm.getRowCount() - 1; row >-1; row--)
						{
							if(row != matchRow)
								tm.removeDataRow(row);
						}
						
						Helper.displayDCSTable(tm);
						return tm;
					}
					
					
					// With no exact match among the hits, the whole word-search result is returned
					// unchanged.
					return tm;
				}
			
			}
		};

		//plant search FTS
		HashMap plantkeymap = new HashMap();
		plantkeymap.put("cod", "pdesc");
		
		// Plant search over plant_search; the ASSET_REG clause limits hits to one asset register,
		// bound through :PARAM.
		plantSearch = new FullTextPlantSearch(getET(),"plant_search",plantkeymap);
		plantSearch.addClause("ASSET_REG", "pdesc.asset_reg=:PARAM");
		
		
		String sql = "select * from pdesc where id = :id ";

		MappedStatement.registerMS(FIND_BY_ID, sql);
		
	}

	/**
	 * Loads by code; as exists shows, a missing code surfaces as JDataNotFoundException.
	 */
	public static final PlantDesc findbyPK(String key)
	{
		return (PlantDesc) thisTable.loadbyPK(key);
	}

	public static PlantDesc findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PlantDesc)thisTable.loadbyHashMap(key, mappedstatement);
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

	/**
	 * Backing row: every column getter and setter reads and writes it, and save persists it.
	 */
	private JDataRow myRow = null;

	private List myHAccessList = null;

	private List mySAccessList = null;

	private List myHratesList = null;

	/**
	 * Starts true; init sets it from whether a non-discount record exists, and save writes it
	 * back.
	 */
	private boolean isDiscountable = true; 
	
	/**
	 * Held when a non-discount record was found or created; save uses null to decide whether one
	 * must be created.
	 */
	private NonDiscItemDAO thisNonDiscItem = null;
	
	private PdescSafetyMessageDAO thisPdescSafetyMessage;
	
	
	/**
	 * A new row is flagged as in creation, so cancel deletes it instead of reverting it.
	 */
	public PlantDesc()
	{
		myRow = new JDataRow(thisTable);

		myRow.setInCreation(true);

		initialise();
	}

	/**
	 * Wraps a loaded row; unlike the no-arg constructor it sets no defaults and leaves the
	 * extension to load lazily.
	 */
	public PlantDesc(JDataRow dr)
	{
		myRow = dr;

		init();

	}
	
	/**
	 * Defaults for a new plant: the nominal code of the reserved default_rental account, and a
	 * weekly hire period when the system is configured for it.
	 */
	private void initialise()
	{
	    thisPlantDescExt = new PlantDescExt();
	    setNominal( ReservedAccount.findByKeyName("default_rental").getAccountCode());
	    if(SystemConfiguration.isDefaultWeeklyChargePeriod())
	    	setHireperiod("W");
	    init();
	}

	/**
	 * Runs for both constructors, so both lookups use whatever cod and asset register the row
	 * holds at that moment.
	 */
	private void init()
    {
    	try
		{
			thisNonDiscItem = NonDiscItemDAO.findByPdescAssetReg(getAssetReg(),getCod());
			// A found record means the plant is excluded from discount.
			isDiscountable = false;
		}
		catch (JDataNotFoundException err)
		{
			/* nothing to do, this is the default setting */
			thisNonDiscItem = null;
			isDiscountable = true;
		}
		
		// save sets the safety message's pdesc id again, because the code can be set after this
		// runs.
		thisPdescSafetyMessage = PdescSafetyMessageDAO.findByPdesc(getCod());
		thisPdescSafetyMessage.setPdescId(getCod());
		
    }
	
	public boolean isDiscountable() 
	{
		return isDiscountable;
	}

	public void setDiscountable(boolean discountable) 
	{
		this.isDiscountable = discountable;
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
	 * A row still in creation has nothing stored to revert to, so it is marked deleted; otherwise
	 * pending changes are undone.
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

	/**
	 * Marks the object as saved and snapshots the row without writing it, though readyToSave still
	 * writes the residual percent record.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();

		myRow.setInCreation(false);

		myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String i)
	{
		myRow.setString("cod", i);
	}

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}

		return false;
	}

	public final BigDecimal getDeposit()
	{
		return myRow.getBigDecimal("deposit");
	}

	public final void setDeposit(BigDecimal i)
	{
		myRow.setBigDecimal("deposit", i);
	}

	public final boolean isnullDeposit()
	{
		if (myRow.getColumnValue("deposit") == null)
		{
			return true;
		}

		return false;
	}

	public final BigDecimal getSellingPrice()
	{
		return myRow.getBigDecimal("selling_price");
	}

	public final void setSellingPrice(BigDecimal i)
	{
		myRow.setBigDecimal("selling_price", i);
	}

	public final boolean isnullSellingPrice()
	{
		if (myRow.getColumnValue("selling_price") == null)
		{
			return true;
		}

		return false;
	}

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}

	public final boolean isnullAssetReg()
	{
		if (myRow.getColumnValue("asset_reg") == null)
		{
			return true;
		}

		return false;
	}

	public final String getTyp()
	{
		return myRow.getString("typ");
	}

	public final void setTyp(String i)
	{
		myRow.setString("typ", i);
	}

	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ") == null)
		{
			return true;
		}

		return false;
	}

	public final String getHireperiod()
	{
		return myRow.getString("hireperiod");
	}

	public final void setHireperiod(String i)
	{
		myRow.setString("hireperiod", i);
	}

	public final boolean isnullHireperiod()
	{
		if (myRow.getColumnValue("hireperiod") == null)
		{
			return true;
		}

		return false;
	}

	public final String getDesc3()
	{
		return myRow.getString("desc3");
	}

	public final void setDesc3(String i)
	{
		myRow.setString("desc3", i);
	}

	public final boolean isnullDesc3()
	{
		if (myRow.getColumnValue("desc3") == null)
		{
			return true;
		}

		return false;
	}

	public final String getDesc2()
	{
		return myRow.getString("desc2");
	}

	public final void setDesc2(String i)
	{
		myRow.setString("desc2", i);
	}

	public final boolean isnullDesc2()
	{
		if (myRow.getColumnValue("desc2") == null)
		{
			return true;
		}

		return false;
	}

	public final String getMsgTyp()
	{
		return myRow.getString("msg_typ");
	}

	public final void setMsgTyp(String i)
	{
		myRow.setString("msg_typ", i);
	}

	public final boolean isnullMsgTyp()
	{
		if (myRow.getColumnValue("msg_typ") == null)
		{
			return true;
		}

		return false;
	}

	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}

	public final void setVcode(short i)
	{
		myRow.setshort("vcode", i);
	}

	public final void setVcode(Short i)
	{
		myRow.setShort("vcode", i);
	}

	public final boolean isnullVcode()
	{
		if (myRow.getColumnValue("vcode") == null)
		{
			return true;
		}

		return false;
	}

	public final short getDepMonths()
	{
		return myRow.getshort("dep_months");
	}

	public final void setDepMonths(short i)
	{
		myRow.setshort("dep_months", i);
	}

	public final void setDepMonths(Short i)
	{
		myRow.setShort("dep_months", i);
	}

	public final boolean isnullDepMonths()
	{
		if (myRow.getColumnValue("dep_months") == null)
		{
			return true;
		}

		return false;
	}

	public final String getDesc1()
	{
		return myRow.getString("desc1");
	}

	public final void setDesc1(String i)
	{
		myRow.setString("desc1", i);
	}

	public final boolean isnullDesc1()
	{
		if (myRow.getColumnValue("desc1") == null)
		{
			return true;
		}

		return false;
	}

	public final String getNominal()
	{
		return myRow.getString("nominal");
	}

	public final void setNominal(String i)
	{
		myRow.setString("nominal", i);
	}

	public final boolean isnullNominal()
	{
		if (myRow.getColumnValue("nominal") == null)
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

	/**
	 * Called by both save and virtualSave; the residual record is loaded if needed and saved every
	 * time, even when unchanged.
	 */
	private final void readyToSave() throws JDataUserException
	{
		savePdescResidualDAO();
	}
	
	/**
	 * A failed residual save is rethrown unchecked, so inside save it skips the commit and the
	 * transaction rolls back.
	 */
	private void savePdescResidualDAO()
	{	getPdescResidualDAO();
		try
		{
			pdescResidualDAO.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save PdescResidual percent",ex);
		}
	}
	
	/**
	 * The delete statements are registered on first use and reused; both search tables lose every
	 * row for this code.
	 */
	private void clearSearchWords() {
		
		if(!MappedStatement.isRegisteredMS("plant_search.DELETE_SEARCH"))
		{
			MappedStatement.registerMS("plant_search.DELETE_SEARCH", "DELETE FROM plant_search WHERE pdesc = :pdesc");
		}
		if(!MappedStatement.isRegisteredMS("pdsearch.DELETE_SEARCH"))
		{
			MappedStatement.registerMS("pdsearch.DELETE_SEARCH", "DELETE FROM pdsearch WHERE pdesc = :pdesc");
		}
		
		MappedStatement plantDelete = MappedStatement.getRegisteredMS("plant_search.DELETE_SEARCH");
		plantDelete.clearParameters();
		plantDelete.setString("pdesc", getCod());
		Helper.executeUpdate(plantDelete);
		
		MappedStatement pdDelete = MappedStatement.getRegisteredMS("pdsearch.DELETE_SEARCH");
		pdDelete.clearParameters();
		pdDelete.setString("pdesc", getCod());
		Helper.executeUpdate(pdDelete);
	}
	
	/**
	 * Rebuilds the search rows from scratch, so it can be run again after the description or the
	 * singles change.
	 */
	public final void createSearchWords()
	{
		//delete existing words
		clearSearchWords();
		
		//create persitent mapped statements
		if(!MappedStatement.isRegisteredMS("pdsearch.INSERT_SEARCH"))
		{
    		String sql = "INSERT INTO pdsearch (asset_reg, word, pdesc) " +
    		" VALUES ( :asset_reg, :word, :pdesc )";
    		MappedStatement.registerMS("pdsearch.INSERT_SEARCH", sql);
		}
		
		MappedStatement pdSearchStatement = MappedStatement.getRegisteredMS("pdsearch.INSERT_SEARCH");
	
		if(!MappedStatement.isRegisteredMS("plant_search.INSERT_SEARCH"))
		{
    		String sql = "INSERT INTO plant_search (asset_reg, word, pdesc) " +
    		" VALUES ( :asset_reg, :word, :pdesc )";
    		MappedStatement.registerMS("plant_search.INSERT_SEARCH", sql);
		}
		
		MappedStatement plantSearchStatement = MappedStatement.getRegisteredMS("plant_search.INSERT_SEARCH");

		//pdsearch backs the code search, plant_search the plant search
		HashSet words = new HashSet();
		// Word set: the code as it is, plus each whitespace-separated description token longer
		// than two characters, upper-cased; the set drops duplicates. Example: code "AB12" with
		// description "Mini digger\n1.5 ton" gives AB12, MINI, DIGGER, 1.5 and TON.
		words.add(getCod());
		
		StringTokenizer strtok = new StringTokenizer(getDescription());
		while(strtok.hasMoreTokens())
		{
			String currentWord = strtok.nextToken();
			if(currentWord.length() > 2)
				words.add(currentWord.toUpperCase());
		}
		
		//insert into pdsearch
		Iterator it = words.iterator();
		// Each word gets one pdsearch row tagged with this plant's code and asset register; the
		// loop below writes the same words to plant_search.
		while(it.hasNext())
		{
			String word = (String)it.next();

			pdSearchStatement.clearParameters();
			pdSearchStatement.setString("word", StatementHelper.getString(word,20));
			pdSearchStatement.setString("pdesc", getCod());
			pdSearchStatement.setString("asset_reg", getAssetReg());
			
			Helper.executeUpdate(pdSearchStatement);
		}
		
		
		//insert in plant_search
		it = words.iterator();
		while(it.hasNext())
		{
			String word = (String)it.next();

			plantSearchStatement.clearParameters();
			plantSearchStatement.setString("word", StatementHelper.getString(word,20));
			plantSearchStatement.setString("pdesc", getCod());
			plantSearchStatement.setString("asset_reg", getAssetReg());
			
			Helper.executeUpdate(plantSearchStatement);
		}
		

		
		/////####### singles
		//create a registered mapped statement
		if(!MappedStatement.isRegisteredMS("plant_search.INSERT_SEARCH_SINGLE_ITEMS"))
		{
    		// No column list is given, so the values go in plant_search's column order, which must
    		// be word, pdesc, asset_reg, reg.
    		String sql = "INSERT INTO plant_search VALUES ( :word, :pdesc, :asset_reg, :reg )";
    		MappedStatement.registerMS("plant_search.INSERT_SEARCH_SINGLE_ITEMS", sql);
		}
		
		MappedStatement singleSatement = MappedStatement.getRegisteredMS("plant_search.INSERT_SEARCH_SINGLE_ITEMS");
		 
		//create singles list
		List details = myRow.getRelations(SingleItem.class);
		// For each single item, its joined reference (plant code then item code, e.g. "AB12" + "7"
		// gives "AB127") and every description word are inserted with the item's own asset
		// register and code.
		Iterator iter = details.iterator();
		//Iterate over the singles
		while (iter.hasNext()) 
		{
			SingleItem currentItem = (SingleItem) iter.next();

			singleSatement.clearParameters();
			singleSatement.setString("word", getCod() + currentItem.getCod());
			singleSatement.setString("pdesc", getCod());
			singleSatement.setString("asset_reg", currentItem.getAssetReg());
			singleSatement.setString("reg", currentItem.getCod());
			
			Helper.executeUpdate(singleSatement);
			
			//insert the description words for this single
			it = words.iterator();
			// The iterator is restarted over the word set for each item.
			while(it.hasNext())
			{
				String word = (String)it.next();

				singleSatement.clearParameters();
				singleSatement.setString("word", StatementHelper.getString(word,20));
				singleSatement.setString("pdesc", getCod());
				singleSatement.setString("asset_reg", currentItem.getAssetReg());
				singleSatement.setString("reg", currentItem.getCod());
				
				Helper.executeUpdate(singleSatement);
			}
		}
		//end of singles
	}

	/**
	 * @return Returns the id.
	 */
	public final int getId()
	{
		return myRow.getInt("id");
	}
	
	
	/**
	 * All writes below share one transaction; success becomes true only at the end, so any
	 * exception leaves it false and commitOrRollback rolls back.
	 */
	public final void save() throws JDataUserException
	{
		String transaction = "PlantDesc Save";
		
		boolean success = false;
		
		DBConnection.startTransaction(transaction);
		
		try
		{
			readyToSave();

			myRow.save();
			
			// For a deleted plant the search rows are removed within the same transaction as the
			// row save.
			if(isDeleted())
				clearSearchWords();

			myRow.save();
			
			/* save discountable status */
			if(!isDiscountable)
			{
				// A record is created only if none is held; getId is read after the row has been
				// saved.
				if(thisNonDiscItem == null)
				{
					thisNonDiscItem = new NonDiscItemDAO(getAssetReg(), getCod());
				    thisNonDiscItem.setPdescId(getId());
					thisNonDiscItem.save();
				}
			}
			else
			{
				// Turning discount back on deletes the held record.
				if(thisNonDiscItem != null) 
				{
					thisNonDiscItem.setDeleted();
					thisNonDiscItem.save();
				}
					
			}
			
			thisPdescSafetyMessage.setPdescId(getCod());
			thisPdescSafetyMessage.save();
			
			success = true;
		}
		catch (JDataUserException e)
		{
			// The checked failure is rethrown unchecked; the finally block still rolls back.
			throw new RuntimeException(e);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	public String toString()
	{
		return myRow.toString();
	}

	public static final FullTextSearch getFTS()
	{
		return search;
	}

	public static final FullTextSearch getFTPS()
	{
		return plantSearch;
	}

	/**
	 * Loads by code first, so an unknown code fails the same way as findbyPK.
	 */
	public static String getDescription(String aCode)
	{
		PlantDesc aPlantDesc = PlantDesc.findbyPK(aCode);
		return aPlantDesc.getDescription();
	}

	/**
	 * Joins desc1, desc2 and desc3 with newlines, skipping null or blank lines; createSearchWords
	 * tokenises this text.
	 */
	public String getDescription()
	{
		StringBuffer fullDesc = new StringBuffer("");

		if (getDesc1() != null && !"".equals(getDesc1().trim()))
		{
			Helper.sepAppend(fullDesc,"\n",getDesc1());
		}

		if (getDesc2() != null && !"".equals(getDesc2().trim()))
		{
			Helper.sepAppend(fullDesc,"\n",getDesc2());
		}

		if (getDesc3() != null && !"".equals(getDesc3().trim()))
		{
			Helper.sepAppend(fullDesc,"\n",getDesc3());
		}

		return fullDesc.toString();

	}

	public final List getPlantCostList()
	{
		return myRow.getRelations(PlantCost.class);
	}
	
	private static final String FIND_EQUIPMENT_ITEMS = "pdesc.find_equipment_items";
	
	/**
	 * Returns an open result set of cost lines for this plant, joined with single item, asset
	 * register, depot and status; the boolean column is true when original_qty equals
	 * qty_invoiced.
	 */
	public final ResultSet getSingleItemListForEquipmentEditor()
	{
		String sql = "select asset.description,pc.reg,ps.description,pc.qty,s.serial_no,pc.dat,pc.unit_cost,pc.unit_depn,d.descr,case when (pc.original_qty = pc.qty_invoiced) then \n" +
		"    true\n" +
		"else\n" +
		"    false\n" +
		"end\n" +
		" , pc.ser from pcost as pc\n" +
		"left join singles as s on ( pc.pdesc = s.pdesc and pc.reg = s.cod)\n" +
		"left join asset_reg as asset on ( pc.asset_reg = asset.cod )\n" +
		"left join depot as d on ( s.location = d.cod )\n" +
		"left join plant_status as ps on ( ps.nsuk = s.stat )\n" +
		"where 1=1 ";

		SimplePreparedStatement simple = new SimplePreparedStatement();
		simple.addSql(sql);
		
		// Binds the plant code as a CHAR parameter of the appended clause. The "where 1=1" base
		// lets the clause start with "and".
		simple.addAndClause("and pc.pdesc = ? ", getCod(), Types.CHAR);
		
		return Helper.executeQuery(simple.getPs());
	}

	public final List getPlantStockList()
	{
		return myRow.getRelations(PlantStock.class);
	}
	
	public final List getPlantPartsList()
	{
		return myRow.getRelations(PdescParts.class);
	}

	/**
	 * Only unmatched rows with a non-zero remainder are listed: a row with qty_left 5 and qty_sold
	 * 5 gives 0 and is left out.
	 */
	public final List getUnmatchedPlantList()
	{
		if(!MappedStatement.isRegisteredMS(MS_LIST_UNMATCHED))
		{
			String sql = "Select * from unmatched where (qty_left - qty_sold) <> 0 and pdesc = :pdesc ";
			MappedStatement.registerMS(MS_LIST_UNMATCHED, sql);
		}
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_LIST_UNMATCHED);
	
		ms.setString("pdesc", getCod());
		
		return UnmatchedPlant.getET().buildListFromPS(ms.getPS());
	}	
	
	public final List getChargeRatesList()
	{
		return myRow.getRelations(ChargeRate.class);
	}

	/**
	 * Fetched again on every call, with the field kept in step with the last fetch.
	 */
	public final List getHratesList()
	{
		myHratesList = myRow.getRelations(Hrates.class);
		
		return myHratesList;

	}

	public final List getPackageRentalList()
	{
		myHAccessList = myRow.getRelations(HAccess.class);
		
		return myHAccessList;
	}

	/**
	 * Unlike the rental list, the sale list is fetched once and then reused for the object's life.
	 */
	public final List getPackageSaleList()
	{
		if (mySAccessList==null)
		{
			mySAccessList = myRow.getRelations(SAccess.class);
		}
		
		return mySAccessList;
	}
	
	private PlantDescExt thisPlantDescExt = null;
	
	/**
	 * Objects from the no-arg constructor already hold a new extension from initialise, so this
	 * lookup only runs for loaded rows.
	 */
	private PlantDescExt getPlantDescExt()
	{
		if (thisPlantDescExt==null)
		{
			if (isPersistent())
				thisPlantDescExt = PlantDescExt.findbyPK(getCod());
			else
				thisPlantDescExt = new PlantDescExt();
		}	
		return thisPlantDescExt;
	}
	
	private ie.torletec.hire.workshop.data.WsEquipmentType thisEquipmentType = null;
	/**
	 * Cached after the first call. For a stored plant with no equipment type, one is created and
	 * saved at once, and a save failure is wrapped unchecked; for an unsaved plant the type is
	 * only built in memory.
	 */
	public ie.torletec.hire.workshop.data.WsEquipmentType getEquipmentType ()
	{
		if (thisEquipmentType!=null)
			return thisEquipmentType;
		if (isPersistent())
		{
			try
			{
				thisEquipmentType = ie.torletec.hire.workshop.data.WsEquipmentType.findbyPdesc(getCod());
			}
			catch (JDataNotFoundException jdnfe)
			{
				thisEquipmentType = new ie.torletec.hire.workshop.data.WsEquipmentType();
				thisEquipmentType.setPdesc(getCod ());
				thisEquipmentType.setAssetReg(getAssetReg());
				try {
					thisEquipmentType.save();
				} catch (JDataUserException t) {
					throw new WrappedException(t);
				}
			}
		}
		else
		{
			
			thisEquipmentType = new ie.torletec.hire.workshop.data.WsEquipmentType();
			thisEquipmentType.setPdesc(getCod ());
			thisEquipmentType.setAssetReg(getAssetReg());
		}
		
			return thisEquipmentType;
	}
	
	private ie.torletec.hire.workshop.data.WsEquipCategory thisEquipCategory = null;
	/**
	 * Cached after the first call, which goes through getEquipmentType and so may create and save
	 * an equipment type.
	 */
	public ie.torletec.hire.workshop.data.WsEquipCategory getEquipCategory ()
	{
		if (thisEquipCategory==null)
			thisEquipCategory = getEquipmentType().getMyEquipCategory();
		return thisEquipCategory;
	}
	
	/**
	 * Updates both the cache and the equipment type's link; the equipment type itself is not saved
	 * here.
	 */
	public void setEquipCategory(ie.torletec.hire.workshop.data.WsEquipCategory aCategory)
	{
		thisEquipCategory = aCategory;
		
		/* Set the Equipment type link */
		
		getEquipmentType().setMyEquipCategory(aCategory);
	}
	
	/**
	 * Department values come from the extension record, loaded on first use.
	 */
	public int getDept()
	{
		return getPlantDescExt().getDept();
	}
	
	public int getDeptGroup()
	{
		return getPlantDescExt().getDeptGroup();
	}
	
	/**
	 * A not-found error from the lookup means false; any other error propagates.
	 */
	public static boolean exists(String thisCod)
	{
		try
		{
			findbyPK(thisCod);
		}
		catch (JDataNotFoundException jdnfe)
		{
			// No rows
			return false;
		}
		return true;
	}
	
	/**
	 * Each part row becomes one entry labelled by the description of its part name, looked up by
	 * the integer value of getPartName, one lookup per row.
	 */
	public DCSComboBoxModel buildPartsCBM()
	{
		DCSComboBoxModel partsCBM = new DCSComboBoxModel();

		List myPartsList = getPlantPartsList();
		
		Iterator it = myPartsList.iterator();
		
		while(it.hasNext())
		{
			PdescParts thisPdescParts = (PdescParts) it.next();
			String partDesc = PartName.findbyPK(new Integer(thisPdescParts.getPartName())).getDescription();
			partsCBM.addElement(partDesc,thisPdescParts);
		}
		
		return partsCBM;
	}
	  
	/**
	 * Reads the message loaded by init; setSafetyMessage changes it only in memory, and save
	 * writes it.
	 */
	public String getSafetyMessage()
	{
	    return thisPdescSafetyMessage.getMessage();
	}
	  
	public void setSafetyMessage(String text)
	{
	    thisPdescSafetyMessage.setMessage(text);
	}
	
	    
	/*    RESIDUAL PERCENT   */
	private PdescResidualDAO pdescResidualDAO;
	
	/**
	 * Loads on first use; a plant with no residual record reads zero.
	 */
	public BigDecimal getResidualPercent() 
	{
		getPdescResidualDAO();
		return pdescResidualDAO.getResidualPercent();
	}

	public void setResidualPercent(BigDecimal residualValue)
	{
		getPdescResidualDAO();
		pdescResidualDAO.setResidualPercent(residualValue);
	}
	
	private void getPdescResidualDAO()
	{
		if (pdescResidualDAO == null)
			populateSinglesResidualDAO();
	}
	
	/**
	 * When no record exists, a new one with zero percent is made, and it is written by the next
	 * save or virtualSave.
	 */
	private void populateSinglesResidualDAO()
	{		
		try
		{
			pdescResidualDAO = PdescResidualDAO.findByPdesc(getCod());
		}
		catch (JDataNotFoundException e)
		{
			pdescResidualDAO = new PdescResidualDAO(getCod(),BigDecimal.ZERO);
		}
	}
	
	/**
	 * Runs the find-by-id statement registered at class load, with the id bound as :id.
	 */
	public static PlantDesc findById(int id)
	{
		HashMap map = new HashMap(); 

		map.put("id", id);

		return PlantDesc.findbyHashMap(map, FIND_BY_ID);
	}
	
	private List<PdescWebAddress> pdescWebAddressList = null;
	/**
	 * Cached after the first load; when no links are found, an empty list is cached so callers can
	 * iterate without a null check.
	 */
	public List<PdescWebAddress> getWebAddressLinks()
	{	
		if (pdescWebAddressList == null)
		{
			try
			{
				pdescWebAddressList = PdescWebAddress.findByPdescId(getId());
			}
			catch (JDataNotFoundException ex)
			{
				pdescWebAddressList = new ArrayList<PdescWebAddress>();
			}
		}
		
		return pdescWebAddressList;
	}
	/**
	 * Returns the URL of the first link, or null when the plant has none.
	 */
	public String getURL()
	{		
		String url = null;
		
		if(getWebAddressLinks().size() > 0)
		{
			Iterator iterator = getWebAddressLinks().iterator();
			if(iterator.hasNext())
			{
				PdescWebAddress urlx = (PdescWebAddress)iterator.next();
				url = urlx.getWebAddressUrl();
			}
		}
		return url;
	}
	 
}
