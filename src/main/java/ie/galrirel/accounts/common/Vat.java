package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.VatExtDAO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class Vat implements BusinessObject, Comparator
{
	private	static EntityTable thisTable = null;
	public static int VAT_EXEMPT_CODE = 0;
	private JDataRow myRow = null;
	private static boolean ratesLoaded = false;
		
	/*
	**	Default Constructor
	*/
	public Vat()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		
		initialise();
	}
	
	/**
	 * Orders Vat objects by rate. Anything that is not a Vat throws, and a null rate throws
	 * NullPointerException.
	 */
	public int compare(Object v1, Object v2)
	{
		if (v1 instanceof Vat && v2 instanceof Vat)
		{
			Vat vat1 = (Vat) v1;
			Vat vat2 = (Vat) v2;
			return vat1.getRate().compareTo(vat2.getRate());			
		}
		else
		{
			throw new RuntimeException("Invalid comparison!");
		}
	}
	
	
	/*
	**	2nd Constructor
	*/
	public Vat(JDataRow dr)
	{
		myRow = dr;
	}

	/*
	**	Initialisation Method
	**	To initialise any object level attributes etc from the Database
	*/
	private void initialise()
		{
		}
	
	/*
	**	Static Finders by PK
	*/
	public static final Vat findbyPK(Short key)
	{
		return (Vat)thisTable.loadbyPK(key);
	}
	
	public static Vat findbyHashMap(HashMap key, String mappedstatement)
		{
		return (Vat)thisTable.loadbyHashMap(key,mappedstatement);
		}

	/*
	**	Delete Methods
	*/
	public final void setDeleted() 
	{
			myRow.setDeleted();
	}

	public final void unDelete()
	{
			myRow.unDelete();
	}

	/*
	**	Is Row deleted
	*/
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/*
	**	Object Management Methods
	**	For Management of these Objects in Lists and
	**	Cacher
	*/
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
		// Another Vat is compared by its wrapped row; anything else is compared with the row directly.
		if (o instanceof Vat)
			return myRow.equals(((Vat) o).getRow());
		return myRow.equals(o);
	}
	
	/*
	**	Reverts the object to the latest snapshot.
	**	i.e. it undoes change and restores attributes
	**	to the defaults on the last save.
	*/
	public void revert()
	{
		myRow.revert();
	}
	
	public final void cancel()
	{
		// Cancelling a row still being created marks it deleted; a stored row goes back to its
		// last snapshot.
		if(isInCreation())
			setDeleted();
		else
			revert();
	}
	

	/*
	**	This method is to be used in conjunction with 
	**	the setMappedValue method so that the object
	**	can be revert to the last save or initialise
	*/
	public final void virtualSave() throws JDataUserException
	{
		//-----------------------------------
		// do validation 
		//-----------------------------------
		readyToSave();
		// Clears the creation flag and takes a snapshot, so a later revert() returns to this state
		// without writing to the database.
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	/*
	**	Setter and Getter methods for all getColumn() methods
	*/
	
	public final short getCod()
		{	
		return myRow.getshort("cod");	
		}
  	public final void setCod(short cod)
		{ 
		myRow.setshort("cod", cod); 
		}
	public final void setCod(Short cod)
		{ 
		myRow.setShort("cod", cod); 
		}
	public final boolean isnullCod()
		{   
		if (myRow.getColumnValue("cod") == null)
			return true;
		
		return false;
		}
	public final String getResale()
		{	
		return myRow.getString("resale");	
		}
  	public final void setResale(String resale)
		{ 
		myRow.setString("resale", resale); 
		}
	public final boolean isnullResale()
		{   
		if (myRow.getColumnValue("resale") == null)
			return true;
		
		return false;
		}
	public final BigDecimal getRate()
		{	
		return myRow.getBigDecimal("rate");	
		}
  	public final void setRate(BigDecimal rate)
		{ 
		myRow.setBigDecimal("rate", rate); 
		}
	public final boolean isnullRate()
		{   
		if (myRow.getColumnValue("rate") == null)
			return true;
		
		return false;
		}
	
	
	/*
	** get the inCreation status	
	*/
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	
	/*
	**	Pretty meaningless - but for backwards compatability
	*/
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/*
	** Typed Persistent object Finder for short values
	*/
	public static final Vat findbyPK(short nsuk) 
		{
		return findbyPK( new Short(nsuk) );
		}
	/*
	** Typed Persistent object Finder for int values
	*/
	public static final Vat findbyPK(int nsuk) 
		{
		// The int is cast to short, so values outside the short range wrap to another key.
		return findbyPK( (short)nsuk );
		}
	
	
	
	
	/*
	**	Wrapper method called by save
	**	This code will be checked BEFORE any save of insert is attempted but AFTER object delete is called.
	**	If errors are found, throw a JDataUserException and supply an informative message.
	**	In here you can also build compound keys or do any last minute stuff.
	**	It is also the ideal place to amend which foreign keys
	**	are setup etc.
	*/
	private final void readyToSave() throws JDataUserException
	{		
		
	}

	/*
	**	Save
	*/
	public final void save() throws JDataUserException
	{
		//-----------------------------------
		// do validation 
		//-----------------------------------
		readyToSave();
		
		
     	// A new row gets its code from nextVatCode() only when it is not yet persistent and its
     	// code is still 0; a caller-set non-zero code is saved as given.
     	if(isPersistent() || getCod() != 0)// only create a new code if there isn't one
     	{
     		myRow.save();
         	if(!isDeleted()  && myExt != null)
         	{
         		myExt.setVcode(new Integer(getCod()));
         		myExt.save();
         	}
     	}
     	else
     	{
     		// The code lookup and the insert run in one named transaction, so a failed save rolls
     		// back and leaves no row holding the new code.
     		String transaction 	= "savevat";
     		boolean success = false;
     		try
    		{
    			DBConnection.startTransaction(transaction);
    			// The next code is one more than the current max(cod), read inside the transaction
    			// just started, so it must come before myRow.save().
    			setCod(nextVatCode());
    			myRow.save();
             	if(!isDeleted()  && myExt != null)
             	{
             		myExt.setVcode(new Integer(getCod()));
             		myExt.save();
             	}
             	success = true;
    		}
    		finally
    		{
    			// success stays false if any step throws, so commitOrRollback rolls the whole
    			// transaction back.
    			DBConnection.commitOrRollback(transaction, success);
    		}
     	}
	}


	
	
	
	
/*
**	Printer
*/
public String toString()
{
	return myRow.toString();
}



/* 
*	Wrap the resale field up - it is Y or N
*/

public final void setResale(boolean value)
	{
	if(value)
		setResale("Y");
	else
		setResale("N");
	}


public final boolean getResale_boolean()
	{
	// Only an exact "Y" counts as true; a null resale throws NullPointerException.
	return getResale().equals("Y");
	}


public final Boolean getResale_Boolean()
	{
	return getResale_boolean();
	}

/* Utility methods */

public static BigDecimal vatExclusive(short vcode, BigDecimal amt)
	{
	if ( ! ratesLoaded )
		loadRates();
	Vat thisVat = findbyPK( vcode);
	
	// Strips VAT from a gross amount: amt * 100 / (100 + rate). At rate 21, 121.00 * (100/121
	// rounded up to 10 places) gives just over 100.00. A code with no row makes thisVat null and
	// throws here.
	return amt.multiply(new BigDecimal(100).divide(new BigDecimal(100).add(thisVat.getRate()),10,BigDecimal.ROUND_UP));
	}
	
public BigDecimal vatExclusive(BigDecimal amt)
	{
	if ( ! ratesLoaded )
		loadRates();
	
	// Same formula as the static version, using this object's own rate; a null rate throws.
	return amt.multiply(new BigDecimal(100).divide(new BigDecimal(100).add(getRate()),10,BigDecimal.ROUND_UP));
	}


public static BigDecimal vatInclusive(short vcode, BigDecimal amt)
	{
	if ( ! ratesLoaded )
		loadRates();
	Vat thisVat = null;
	
	thisVat = findbyPK( vcode);

	// Adds VAT to a net amount: amt * (100 + rate) / 100. At rate 21, 100.00 * 1.21 gives 121.00.
	return amt.multiply( (new BigDecimal(100).add(thisVat.getRate()).divide( new BigDecimal(100), 10, BigDecimal.ROUND_UP)));
	}

public BigDecimal vatInclusive(BigDecimal amt)
{
	if ( ! ratesLoaded )
		loadRates();
	
	return amt.multiply(	(BigDecimal.valueOf(100L).add(getRate()).divide(BigDecimal.valueOf(100L),10, BigDecimal.ROUND_UP)));
}

	/**
	 * Reads every row once and looks each one up by key so the cache (level 1, one copy per
	 * object) holds all rates before any calculation runs.
	 */
	private static void loadRates()
		{
		List rates = getET().listAll();
		Iterator i = rates.iterator();
		
		while (i.hasNext())
			{
			Vat rate = (Vat)i.next();
			findbyPK( rate.getCod());
			}
		// Set after the loop, so if listAll or a lookup throws, the next call tries the load
		// again.
		ratesLoaded = true;
		}
		
	public static List loadRates(String strResale)
	{
		List thisList = null;
		thisList = thisTable.buildList(null,"vat.SELECT_ALL");
		Iterator it = thisList.iterator();
		
		while(it.hasNext())
		{
			Vat thisVat = (Vat)it.next();
			// Objects.equals keeps rows whose resale is null only when strResale is null too.
			if ( Objects.equals(thisVat.getResale(), strResale))
			{
				//Do Nothing
			}
			else
			{
				// Removal goes through the iterator, so the list is filtered in place without a
				// ConcurrentModificationException.
				it.remove();
			}
			
		}
		return thisList;  
	}
		
	/** 
	 * Returns a combo box filled with vat rates.
	 */
	public static DCSComboBoxModel getCBM()
	    {
	    return thisTable.getComboModel("rate",true);
	    }
	
	/**	 
	 *  adding sales values to the vatsum table
	 *  Quite simple really - fetch the relevant vat sum row
	 *  for this vat code - ledger S - type of vat row - and 
	 *  the current period for the accounts database - then just add in
	 *  the values.
	 *  Returns true if successful - false otherwise.
	 */
	public static boolean addSales(int vatCode, SalesType stype, BigDecimal goods, BigDecimal vat)
	{
		HashMap h = new HashMap();
		h.put("cod", new Integer(vatCode));
		h.put("ledger","S");
		h.put("trans",new Integer(stype.transTypeNumber()));
		h.put("period",DparamsDB.currentPeriod());		
		VatSumDB vatsum = null;
		try
		{
			// Looks up the vatsum row for this code, ledger S, transaction type and current
			// period; a missing row comes back as a DCException.
			vatsum = new VatSumDB(h);
		}
		catch(DCException d)
		{
			vatsum = new VatSumDB();
			// Only a "no rows" error creates a zero-valued row. Any other error leaves an empty
			// VatSumDB, and the getColumn calls below work on that.
			if(d.getErrorNumber() == DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
			{
				vatsum.setColumn("cod", new Integer(vatCode));
				vatsum.setColumn("ledger", "S");
				vatsum.setColumn("trans", (new Integer(stype.transTypeNumber())).toString());
				vatsum.setColumn("goods", new BigDecimal("0.00")); //Initial Value
				vatsum.setColumn("vat", new BigDecimal("0.00"));
				vatsum.setColumn("period", DparamsDB.currentPeriod());
				try
				{
					vatsum.insert();
					// Reloaded after the insert so the update below works on the stored row.
					vatsum.reLoad(h);
				}
				catch(DCException d2)
				{
					System.out.println("VatSum Insert Error");
					return false;
				}				
			}
		}
		
		BigDecimal originalGoods = new BigDecimal(vatsum.getColumn("goods").toString());
		BigDecimal originalVat = new BigDecimal(vatsum.getColumn("vat").toString());
		//If sale type is less then 11 - credit sales else the trans and vat need to removed from VatSum
		if(stype.transTypeNumber() < 11)
		{
			vatsum.setColumn("goods", originalGoods.add(goods).setScale(2,BigDecimal.ROUND_HALF_UP));
			vatsum.setColumn("vat", originalVat.add(vat).setScale(2,BigDecimal.ROUND_HALF_UP));
		}
		else
		{
			vatsum.setColumn("goods", originalGoods.subtract(goods).setScale(2,BigDecimal.ROUND_HALF_UP));
			vatsum.setColumn("vat", originalVat.subtract(vat).setScale(2,BigDecimal.ROUND_HALF_UP));
		}
		try
		{
			vatsum.update();
			return true; 
		}
		catch(DCException d3)
		{
			System.out.println(d3.getMessage());
		}
		return false;		
	}
	
	public static List getVatRates()
	{
		return  thisTable.buildList(null, "vat.SELECT_ALL_BY_COD" );
	}
	
	public static DCSComboBoxModel getCBMpkResale(boolean resale){
	    
	    
	    HashMap shadow = new HashMap();
	    Short lshValue;
	    Vector data = new Vector();
	    int index=0;
	    String sql;
	    
	    if ( resale )
	        sql = new String("SELECT cod, rate FROM vat " +
	        		"WHERE rate is not null AND resale = 'Y' " +
	        		"ORDER BY cod");
	    else
	        sql = new String("SELECT cod, rate FROM vat " +
	        		"WHERE rate is not null AND resale = 'N' " +
	        		"ORDER BY cod");
	    try	    {
	        
	        
	        ResultSet rs = Helper.executeQuery(sql);
	        
	        while (rs.next())
	        {
	            data.add(index,rs.getString(2));
	            // The cod column is read as a short (the driver returns a smallint as an Integer).
	            lshValue = Short.valueOf(rs.getShort(1));
	            // The shadow map links each list position to its VAT code, so the selected index
	            // gives back the code.
	            shadow.put(new Integer(index),new Integer(lshValue.intValue()));	            
	            index++;
	        }
        }
	    catch(SQLException e)
	    {
	        System.out.println(e.getMessage());
	    }
	    
	    return(new DCSComboBoxModel(data, shadow));
	    
	}
	
	
	public static DCSComboBoxModel getCBMWithResaleDesc(){
	    
	    StringBuilder vatDescription = new StringBuilder("");
	    HashMap shadow = new HashMap();
	    Vector data = new Vector();
	    int index=0;
	    String sql;
	    
	    sql = new String("SELECT cod, rate, resale, cod || ' - ' || rate||'% '|| e.description || ' [Resale]' as descr " +
	    		 "FROM vat v left outer join vat_ext as e on (v.cod = e.vcode) " +
	        		"WHERE v.rate is not null and v.resale = 'Y' " +
	        		"union " +
	        		"SELECT cod, rate, resale, cod || ' - ' || rate||'% ' || e.description as descr " +
	        		" FROM vat v left outer join vat_ext as e on (v.cod = e.vcode) " +
	        		"WHERE v.rate is not null and v.resale = 'N' " +
	        		"ORDER BY 1,2,3");
	    
	    ResultSet rs = null;
	    
	  
	    try	    {
	        // use resource save rs to kill off result set later
	        rs = Helper.executeQuery(sql);
	        
	        while (rs.next())
	        {
	            // A left outer join with no vat_ext row makes the concatenation null under SQL
	            // null rules, so the label is built here instead.
	            if ( rs.getString("descr")==null || rs.getString("descr").isEmpty() ) {
    	            vatDescription = new StringBuilder(rs.getString("cod"));
    	            if ( rs.getString("resale").equalsIgnoreCase("y") )
    	                vatDescription.append(" - ").append(rs.getBigDecimal("rate").toString()).append("% [Resale]");
    	            else
    	                vatDescription.append(" - ").append(rs.getBigDecimal("rate").toString()).append("% [Not For Resale]");
    	                
    	            data.add(index, vatDescription.toString());
	            } else {
	                data.add(index,rs.getString("descr"));
	            }
	            
	             
	            // A null cod falls back to code 0, so the shadow entry is whatever findbyPK(0)
	            // returns.
	            Number num = (Number) rs.getObject("cod");
	            if(num == null)
	                num = new Short((short)0);
	            
	            shadow.put(new Integer(index),findbyPK(num.shortValue()));	            
	            index++;
	        }
        }
	    catch(SQLException e)
	    {
	        throw new JDataRuntimeException("Error Loading Vat Rates Combo with Resale Description");
	    } finally
	    {
	        // The result set and its statement are closed on both the success path and the error
	        // path.
	        Helper.killResultSetandStatement(rs);
	    }
	    
	    return(new DCSComboBoxModel(data, shadow));
	    
	}
	
	public static DCSComboBoxModel getCBMWithResaleDescPK(){
	    
	    StringBuilder vatDescription = new StringBuilder("");
	    HashMap shadow = new HashMap();
	    Vector data = new Vector();
	    int index=0;
	    String sql;
	    
	    sql = "SELECT cod, rate, resale, cod || ' - ' || rate||'% '|| e.description || ' [Resale]' AS desc " +
	    		" FROM vat v left outer join vat_ext as e on (v.cod = e.vcode) " +
	    		"WHERE v.rate is not null and v.resale = 'Y' " +
	        		" UNION " +
	        		" SELECT cod, rate, resale, cod || ' - ' || rate||'% '|| e.description AS desc " +
	        		" FROM vat v left outer join vat_ext as e on (v.cod = e.vcode) " +
	        		"WHERE v.rate is not null and v.resale = 'N' " +
	        		"ORDER BY 1,2,3";
	    
	    ResultSet rs = null;
	    
	    try	    {
	        
	        rs = Helper.executeQuery(sql);
	        
	        while (rs.next())
	        {
	            // With no stored description, the label is built here from the resale flag.
	            if ( rs.getString("desc")==null || rs.getString("desc").isEmpty() ) {
	                vatDescription = new StringBuilder(rs.getString("cod"));
	                if ( rs.getString("resale").equalsIgnoreCase("y") )
	                    vatDescription.append(" - ").append(rs.getBigDecimal("rate").toString()).append("% [Resale]");
	                else
	                    vatDescription.append(" - ").append(rs.getBigDecimal("rate").toString()).append("% [Not For Resale]");
	                data.add(index, vatDescription.toString());
	            } else {
	                data.add(index,rs.getString(4));
	            }
	            
	            
	            // getShort gives 0 for a SQL null cod.
	            shadow.put(new Integer(index),new Short(rs.getShort(1)));	            
	            index++;
	        }
        }
	    catch(SQLException e)
	    {
	        throw new JDataRuntimeException("Error Loading Vat Rates Combo with Resale Description", e);
	    } finally
	    {
	        Helper.killResultSetandStatement(rs);
	    }
	    
	    return(new DCSComboBoxModel(data, shadow));
	    
	}
	
	public static List loadRates(boolean abResale)
	{
		List lst = null;
		
		try
		{
			String sql = "";
			if(abResale)
				sql = "select * from vat where resale = 'Y'";
			else
				sql = "select * from vat where resale = 'N'";				
			ResultSet rs = Helper.executeQuery(sql);
			lst = new Vector();
			while(rs.next())
			{
				Vat vat = new Vat();
				vat.setCod((short)rs.getInt("cod"));
				vat.setRate(rs.getBigDecimal("rate"));
				vat.setResale(rs.getString("resale"));
				lst.add(vat);
			}
			return lst;
		}
		catch(SQLException x)
		{
			// On a query error the error is logged, not thrown, and the caller gets null, or the
			// rows read so far if the failure came mid-loop.
			DCException dce = new DCException(
					DCSError.VAT_RATES_LOAD_ERROR.errorNumber(),
					DCSError.VAT_RATES_LOAD_ERROR.errorText());
			dce.setMethodName("loadRates");
			dce.logError();
			return lst;
		}		
	}
	
	public static DCSComboBoxModel getCBMpk()
	{
		DCSComboBoxModel tm = thisTable.getComboModel("rate",false);
		// Puts a blank entry with a null key at position 0, so "no rate" can be picked.
		tm.insertElementAt("",null,0);
		return tm; 
	}
	
    public static final short nextVatCode()
    {
        String sql = "select max(cod) from vat";
        ResultSet rs = Helper.executeQuery(sql);
        try
        {
            rs.next();
            // An empty table gives max(cod) as SQL null, which getShort reads as 0, so the first
            // code is 1. The short cast wraps past 32767.
            return (short)(rs.getShort(1)+1);
        }
        catch(SQLException ex)
        {
            throw new JDataRuntimeException("SQLException getting next Vat", ex);
        }
    }	
	
    public static final DCSTableModel modelVatRates()
    {
        String[] cols = {"cod","<M>getDescription","rate","<M>getResale_Boolean"};
        String[] heads = {"Code","Description","Rate","Resale"};
        List all = thisTable.buildList(null,"vat.SELECT_ALL_BY_COD");
        return Helper.buildTM(all,cols,heads,thisTable);
    }	
    
    public static void setupVatRates()
    {
		// Removes every existing VAT row before the fixed set of codes is written; this delete is
		// not part of any transaction.
		Helper.executeUpdate("delete from vat");
		try
		{
			Vat vat = new Vat();
			vat.setCod((short)1);
			// Each code is set before save(), so save() never calls nextVatCode() for these rows.
			vat.setRate(new BigDecimal(21.00));
			vat.setResale("Y");
			vat.save();
			vat = null;
			vat = new Vat();
			vat.setCod(new Integer(2).shortValue());
			vat.setRate(new BigDecimal(0.00));
			vat.setResale("Y");
			vat.save();
			vat = null;
			vat = new Vat();
			vat.setCod(new Integer(3).shortValue());
			vat.setRate(new BigDecimal(12.50));
			vat.setResale("Y");
			vat.save();
			vat = null;
			vat = new Vat();
			vat.setCod(new Integer(5).shortValue());
			vat.setRate(new BigDecimal(21.00));
			vat.setResale("N");
			vat.save();
			vat = null;
			vat = new Vat();
			vat.setCod(new Integer(6).shortValue());
			vat.setRate(new BigDecimal(12.50));
			vat.setResale("N");
			vat.save();
			vat = null;
			vat = new Vat();
			vat.setCod(new Integer(7).shortValue());
			vat.setRate(new BigDecimal(0.00));			
			vat.setResale("N");
			vat.save();
			vat = null;			
		}
		catch(JDataUserException jde)
		{
			throw new RuntimeException("Error creating VAT Codes - "+jde.getMessage());
		}
    }
    
    /**
     * Returns the code of the first rate, in code order, that equals vrate by compareTo, so 21 and
     * 21.00 match. With no match it returns the code of a fresh Vat.
     */
    public static short getVatCodeFromVatRate(BigDecimal vrate)
    {
    	Vat vat = new Vat();
    	List<Vat> vatRates = getVatRates();
    	for(Vat v : vatRates)
    	{
    		if(findVatCode(v,vrate))
    		{
    			vat = v;
    			break;
    		}
    	}	
    	return vat.getCod();    
    }
    
    //Dont open up a Vat object if you know the Vat Rate matches the incoming parameters
    private static boolean findVatCode(Vat vat, BigDecimal vrate)
    {
    	// compareTo ignores scale, unlike equals; a row with a null rate throws here.
    	if(vat.getRate().compareTo(vrate) == 0)
    		return true;
    	else
    		return false;    	
    }
    
    /**
     * Runs once when the class loads. The table must exist before loadRates() uses getET(), and
     * the static finders depend on it.
     */
    static
	{
		String[] pks =
		{ "cod" };
		thisTable = new EntityTable("vat", Vat.class, pks);

		// cacher level - 1 - allow this to cache only 1 copy of each Object
		thisTable.setCacheLevel(1);
		// preload the rates into the cache
		loadRates();
		
		// Build and register variable selects
		String sql = 
			"SELECT v.* FROM vat v   " +
			" order by v.cod ";
			
		// Registered after loadRates(), so only code that runs later can use this statement.
		MappedStatement.registerMS("vat.SELECT_ALL_BY_COD", sql);
		
		//Constants
		VAT_EXEMPT_CODE = 30 ;
		
	}
    
	VatExtDAO myExt = null;
    /**
	 * Returns the VAT extension record (description)
	 * matching this record.
	 */
	public final VatExtDAO getMyExt()
	{
		// Loaded lazily and kept. With no extension row, a new one with an empty description is
		// kept and saved by save() later.
		if(myExt == null)
		{
			try
			{
				myExt = VatExtDAO.findbyPK((new Integer(getCod())));
			}
			catch(JDataNotFoundException dce)
			{
				myExt = new VatExtDAO();
				myExt.setDescription("");
			}
		}
		return myExt;
	}
    
	public String getDescription()
	{
		return getMyExt().getDescription();
	}
	
	public void setDescription(String aDesc)
	{
		getMyExt().setDescription(aDesc);
	}
}
