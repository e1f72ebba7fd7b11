package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;

import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

/**
 * Row wrapper for cust_ext, keyed on customer code and depot. It also keeps a pop-up note in the
 * note store and writes an audit row before each save.
 */
public class CustExt implements BusinessObject
{

      private JDataRow myRow = null;
      private static EntityTable thisTable;
      private String myNoteText = null;

      static
      {
            String[] pks = { "cod", "depot" };
            thisTable = new EntityTable("cust_ext", CustExt.class, pks);

            Object[] cols = { "depot", "cod" };
            thisTable.generateMSfromArray("cust_ext.SELECT_DEPOT_COD", cols, null, null);

            // The first audit column is a generated key. On PostgreSQL it must be the keyword
            // default; elsewhere a literal 0 is sent.
            String def = "0";
            if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
            	def = "default";
            
            // Values are positional, so this list must match the column order of audit_cust_ext.
            String staticsql = 
                  "INSERT INTO audit_cust_ext "        +
                  "VALUES(" + def + ", :current, :audit_operator, :audit_type, :depot, :cod, "   +
                  ":sales_rep, :credit_controller, :vatcode, :vatnumber, :popup_note)";
            
            MappedStatement.registerMS("cust_ext.AUDIT_CUST_EXT", staticsql);
      }
      
      /**
       * Creates a new object.
       */
      public CustExt()
      {
            myRow = new JDataRow(thisTable);
            myRow.setInCreation(true);
            initialise();
      }
      
      public CustExt(JDataRow dr)
      {
            myRow = dr;
      }
      
      private void initialise()
      {


      }
      
      public static final CustExt findbyPK(HashMap key)
      {
            return (CustExt) thisTable.loadbyPK(key);
      }
      
      public static CustExt findbyHashMap(HashMap key, String mappedstatement)
      {
            return (CustExt)thisTable.loadbyHashMap(key, mappedstatement);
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
      
      /**
       * Compares the underlying row with o itself. Whether a CustExt compares equal to another
       * CustExt depends on JDataRow.equals.
       */
      public boolean equals(Object o)
      {
            return myRow.equals(o);
      }
      
      public void revert()
      {
            myRow.revert();
      }
      
      /**
       * New rows are marked deleted; existing rows return to their last snapshot.
       */
      public final void cancel()
      {
            if (isInCreation())
                  setDeleted();
            else
                  revert();
      }


      /**
       * Accepts the edits in memory only: the row stops counting as new and the snapshot becomes
       * the revert point. Nothing is written to the database.
       */
      public final void virtualSave() throws JDataUserException
      {
            readyToSave();
            myRow.setInCreation(false);
            myRow.snapShot();
      }




      /**
       * 			Return the value associated with the column: 'cod'
       */
      public final String getCod()
      {
            return myRow.getString("cod");
      }

	/**
	 * 			Set the value related to the column: 'cod'
	 * 	@param i the cod value you wish to set
	 */
      public final void setCod(String i)
      {
            myRow.setString("cod", i);
      }

      /**
       * 			Return the value associated with the column: 'popup_note'
       */
      public final int getPopupNote()
      {
            return myRow.getInt("popup_note");
      }

	/**
	 * 			Set the value related to the column: 'popup_note'
	 * 	@param i the popup_note value you wish to set
	 */
      public final void setPopupNote(int i)
      {
            myRow.setInt("popup_note", i);
      }

            
      /**
       * 			set the 'popup_note' column to null
       */
      public final void setPopupNote(Integer i)
      {
            myRow.setInteger("popup_note", i);
      }
            
      /**
       * 			test if the column 'popup_note' is null
       */
      public final boolean isnullPopupNote()
      {
            if (myRow.getColumnValue("popup_note") == null)
                  return true;
            else
                  return false;
      }

      /**
       * 			Return the value associated with the column: 'depot'
       */
      public final int getDepot()
      {
            return myRow.getInt("depot");
      }

	/**
	 * 			Set the value related to the column: 'depot'
	 * 	@param i the depot value you wish to set
	 */
      public final void setDepot(int i)
      {
            myRow.setInt("depot", i);
      }


      /**
       * 			Return the value associated with the column: 'sales_rep'
       */
      public final int getSalesRep()
      {
            return myRow.getInt("sales_rep");
      }

	/**
	 * 			Set the value related to the column: 'sales_rep'
	 * 	@param i the sales_rep value you wish to set
	 */
      public final void setSalesRep(int i)
      {
            myRow.setInt("sales_rep", i);
      }

      /**
       * 			Return the value associated with the column: 'vatcode'
       */
      public final short getVatcode()
      {
            return myRow.getshort("vatcode");
      }

	/**
	 * 			Set the value related to the column: 'vatcode'
	 * 	@param i the vatcode value you wish to set
	 */
      public final void setVatcode(short i)
      {
            myRow.setshort("vatcode", i);
      }

            
      /**
       * 			set the 'vatcode' column to null
       */
      public final void setVatcode(Short i)
      {
            myRow.setShort("vatcode", i);
      }
            
      /**
       * 			test if the column 'vatcode' is null
       */
      public final boolean isnullVatcode()
      {
            if (myRow.getColumnValue("vatcode") == null)
                  return true;
            else
                  return false;
      }

      /**
       * 			Return the value associated with the column: 'credit_controller'
       */
      public final int getCreditController()
      {
            return myRow.getInt("credit_controller");
      }

	/**
	 * 			Set the value related to the column: 'credit_controller'
	 * 	@param i the credit_controller value you wish to set
	 */
      public final void setCreditController(int i)
      {
            myRow.setInt("credit_controller", i);
      }

      /**
       * 			Return the value associated with the column: 'vatnumber'
       */
      public final String getVatnumber()
      {
            return myRow.getString("vatnumber");
      }

	/**
	 * 			Set the value related to the column: 'vatnumber'
	 * 	@param i the vatnumber value you wish to set
	 */
      public final void setVatnumber(String i)
      {
            myRow.setString("vatnumber", i);
      }

      /**
       * 			test if the column 'vatnumber' is null
       */
      public final boolean isnullVatnumber()
      {
            if (myRow.getColumnValue("vatnumber") == null)
                  return true;
            else
                  return false;
      }

      public final void setApplyCrLimit(int i)
      {
            myRow.setInt("apply_cr_limit", i);
      }
      /**
       * Only the value 1 means the limit applies; any other value reads as false.
       */
      public final boolean isApplyCrLimit()
      {
            if (myRow.getInt("apply_cr_limit") == 1)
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
      
      private final void readyToSave() throws JDataUserException
      {



      }
      
      /**
       * Order matters: the audit runs first, so it still sees the row's dirty state and original
       * values. Note changes follow, then the row is written.
       */
      public final void save() throws JDataUserException
      {
            readyToSave();

      	// Audit failures are swallowed, so a failed audit never blocks the save.
      	try
      	{
      		handleAudit();
      	}
      	catch (Throwable t)
      	{
      		
      	}
      	
      	
      	boolean noteSuccess = true;
  		// A deleted customer unlinks its note. A note that fails to unlink aborts the save before
  		// the row is touched.
  		if (isDeleted())
  		{		
  			if (!isnullPopupNote())
  			{
  				noteSuccess = NoteDB.unLink(getPopupNote());
  				
  				if (!noteSuccess)
  					throw new JDataRuntimeException("Failed to Delete Pop Up Note");
  			}
  		}
  		else if (getPopUpNoteText() != null && !getPopUpNoteText().trim().equals(""))
  		{
  			if (!isnullPopupNote())
  			{
  				noteSuccess = NoteDB.EditNote(getPopupNote(), getPopUpNoteText());
  				
  				if (!noteSuccess)
  					throw new JDataRuntimeException("Failed to Edit Pop Up Note");
  			}
  			else
  			{
  				setPopupNote(NoteDB.CreateNote(getPopUpNoteText()));
  			}
  		}
  		else
  		{
  			// Blank or null text removes any linked note and clears the id, so the row no longer
  			// points at it.
  			if (!isnullPopupNote())
  			{
  				noteSuccess = NoteDB.unLink(getPopupNote());
  				
  				if (!noteSuccess)
  					throw new JDataRuntimeException("Failed to Delete Pop Up Note");
  			
  				setPopupNote(null);
  				setPopUpNoteText(null);
  			}
  		}
      	
        
        
  		myRow.save();
      }
      

      
      public String toString()
      {
	  return myRow.toString();
      }

      
      /**
       * Converts the short depot to a Short for the lookup key, while the depot column is
       * otherwise read as an int.
       */
      public static final CustExt findbyLocationCust(short depot, String cod)
      {
            HashMap key = new HashMap();
            key.put("depot", new Short(depot));
            key.put("cod", cod);
            return findbyHashMap(key, "cust_ext.SELECT_DEPOT_COD");
      }


	/**
	 * Lazily loads the note text once. An explicit set, including null, replaces the cached value.
	 */
	public final String getPopUpNoteText()
	{
		if (myNoteText == null && !isnullPopupNote())
		{
			myNoteText = NoteDB.GetNote(getPopupNote());
		}
		
		return myNoteText;
	}

	public final void setPopUpNoteText(String i)
	{
		myNoteText = i;
	}
	
	/**
	 * Only existing rows with unsaved changes are audited, so inserts and unchanged saves write no
	 * audit row.
	 */
	private boolean auditThis()
	{
		if (!isPersistent())
			return false;
		
		if (!myRow.isDirty())
			return false;
		
		return true;
	}
	
	  private final void handleAudit()
	  {
		  // Should we record this??
		  if (!auditThis())
			  return;
		    
		  MappedStatement ms = MappedStatement.getRegisteredMS("cust_ext.AUDIT_CUST_EXT");
		    
		  Short operator = new Short(SystemInfo.getOperator().getCod());
		  // Audit type 1 is recorded for an update and 2 for a delete.
		  Integer auditType = new Integer(1);
		    
		  if (isDeleted())
			  auditType = new Integer(2);
	    
		  ms.setObject("current", new Date(), Types.TIMESTAMP);
		  ms.setObject("audit_operator", operator, Types.SMALLINT);
		  ms.setObject("audit_type", auditType, Types.SMALLINT);
		  // Original values are recorded, so the audit row holds the state before this save.
		  ms.setObject("depot", getRow().getColumnOriginalValue("depot"), Types.INTEGER);
		  ms.setObject("cod", getRow().getColumnOriginalValue("cod"), Types.CHAR);
		  ms.setObject("sales_rep", getRow().getColumnOriginalValue("sales_rep"), Types.INTEGER);
		  ms.setObject("credit_controller", getRow().getColumnOriginalValue("credit_controller"), Types.INTEGER);
		  ms.setObject("vatcode", getRow().getColumnOriginalValue("vatcode"), Types.SMALLINT);
		  ms.setObject("vatnumber", getRow().getColumnOriginalValue("vatnumber"), Types.CHAR);
		  ms.setObject("popup_note", getRow().getColumnOriginalValue("popup_note"), Types.INTEGER);
          
		  Helper.executeUpdate(ms);
	  }

	public String getRestock()
	{
		return (String) myRow.getColumnValue("restock");
	}

	public void setRestockApplicable(String restock)
	{
		myRow.setColumnValue("restock", restock);
	}
}
