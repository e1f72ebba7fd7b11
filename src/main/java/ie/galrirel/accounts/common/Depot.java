/*
 * Maps one row of the depot table onto an object, keeping every column value in a JDataRow and
 * exposing it through typed getters, setters and null checks. A shared EntityTable, set up once in
 * the static block, loads depots by key, builds lists and combo models, and supplies the rows
 * behind each instance. The static getNext...Number methods turn per-depot counter columns into
 * document numbers by incrementing a counter on the loaded row and returning the incremented value
 * less one. A new depot starts in creation and gets a code one above the highest existing code
 * when saved without one; cancel drops pending edits.
 */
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
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.StockLocationDB;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSListModel;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.AbstractNameAndAddressable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Besides the entity role, the class is a Comparator that orders depots by description, and a
 * name-and-address view whose county, post code and country map onto address columns.
 */
public class Depot
		extends AbstractNameAndAddressable
		implements BusinessObject, NameAndAddressable, Comparator {
	
	private static final Log log = LogFactory.getLog(Depot.class);
	
	/**
	 * Shared by all instances and the static finders; built in the static block below with cod as
	 * its only primary key column.
	 */
	private static EntityTable thisTable = null;
	/**
	 * Holds every column value of this depot; all getters and setters read and write here, and
	 * setRow can swap it for another row.
	 */
	private JDataRow myRow = null;
	
	static {
		String[] pks = {"cod"};
		thisTable = new EntityTable("depot", Depot.class, pks);
		thisTable.setCacheLevel(1);
	}
	
	//// Constructors ////
	
	public Depot() {
		// A fresh row is flagged as in creation, so cancel discards it instead of re-reading it
		// from the database.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise(); // java side initialisation
	}
	
	/**
	 * Wraps an existing row, such as one loaded through the entity table, and leaves its creation
	 * flag as it is.
	 */
	public Depot(JDataRow dr) {
		myRow = dr;
	}
	
	private void initialise() {
		
	}
	
	//// Statics ////
	
	public static final Depot findbyPK(Short key) {
		// Every other findbyPK overload ends up here, with the key boxed as a Short to match the
		// single cod key column.
		return(Depot)thisTable.loadbyPK(key);
	} // findbyPK()
	
	public static Depot findbyHashMap(HashMap key, String mappedstatement) {
		return(Depot)thisTable.loadbyHashMap(key, mappedstatement);
	} // findbyHashMap()
	
	//// Generics ////
	
	public final void setDeleted() {
		myRow.setDeleted();
	} // setDeleted()
	
	public final void unDelete() {
		myRow.unDelete();
	} // unDelete()
	
	public final boolean isDeleted() {
		return myRow.isDeleted();
	} // isDeleted()
	
	public void setRow(JDataRow row) {
		myRow = row;
	}
	
	public JDataRow getRow() {
		return myRow;
	}
	
	public static EntityTable getET() {
		return thisTable;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two depots are equal when their cod values match, whatever their other columns hold; a
		// non-Depot or null argument gives false.
		if (o instanceof Depot) {
			Depot d = (Depot) o;
			return(d.getCod() == this.getCod());
		} else {
			return false;
		}
	} // equals()
	
	// re-read from the database
	public void revert() {
		myRow.revert();
	} // revert()
	
	/**
	 * A depot never written (still in creation) is marked deleted, while a loaded one has its
	 * columns re-read, so in both cases pending edits are dropped.
	 */
	public final void cancel() {
		if (isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	} // cancel()
	
	/**
	 * Runs the save checks, clears the creation flag and snapshots the row, without calling the
	 * row's save, so nothing is written to the database here.
	 */
	public final void virtualSave()
			throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	} // virtualSave()
	
	//// Fields ////
	
	public short getCod() {
		// Returns a primitive short; use isnullCod to tell a missing code apart from whatever the
		// row returns for null.
		return myRow.getshort("cod");
	}

	public final void setCod(short value) {
		myRow.setshort("cod", value);
	}
	
	public final void setCod(Short value) {
		myRow.setShort("cod", value);
	}

	/**
	 * save relies on this check to decide whether a new depot needs a generated code.
	 */
	public final boolean isnullCod() {
		if (myRow.getColumnValue("cod") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getPhone() {
		return myRow.getString("phone");
	}

	public final void setPhone(String value) {
		myRow.setString("phone", value);
	}
	
	public final boolean isnullPhone() {
		if (myRow.getColumnValue("phone") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getDeliveryNo() {
		return myRow.getInt("delivery_no");
	}

	public final void setDeliveryNo(int value) {
		myRow.setInt("delivery_no", value);
	}
	
	public final void setDeliveryNo(Integer value) {
		myRow.setInteger("delivery_no", value);
	}
	
	public final boolean isnullDeliveryNo() {
		if (myRow.getColumnValue("delivery_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getReturnNo() {
		return myRow.getInt("return_no");
	}

	public final void setReturnNo(int value) {
		myRow.setInt("return_no", value);
	}
	
	public final void setReturnNo(Integer value) {
		myRow.setInteger("return_no", value);
	}
	
	public final boolean isnullReturnNo() {
		if (myRow.getColumnValue("return_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getAdd2() {
		return myRow.getString("add2");
	}

	public final void setAdd2(String value) {
		myRow.setString("add2", value);
	}
	
	public final boolean isnullAdd2() {
		if (myRow.getColumnValue("add2") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getExchangeNo() {
		return myRow.getInt("exchange_no");
	}

	public final void setExchangeNo(int value) {
		myRow.setInt("exchange_no", value);
	}
	
	public final void setExchangeNo(Integer value) {
		myRow.setInteger("exchange_no", value);
	}
	
	public final boolean isnullExchangeNo() {
		if (myRow.getColumnValue("exchange_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getDefaultCash() {
		return myRow.getString("default_cash");
	}

	public final void setDefaultCash(String value) {
		myRow.setString("default_cash", value);
	}
	
	public final boolean isnullDefaultCash() {
		if (myRow.getColumnValue("default_cash") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getFax() {
		return myRow.getString("fax");
	}

	public final void setFax(String value) {
		myRow.setString("fax", value);
	}
	
	public final boolean isnullFax() {
		if (myRow.getColumnValue("fax") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getCashInvoiceNo() {
		return myRow.getInt("cash_invoice_no");
	}

	public final void setCashInvoiceNo(int value) {
		myRow.setInt("cash_invoice_no", value);
	}
	
	public final void setCashInvoiceNo(Integer value) {
		myRow.setInteger("cash_invoice_no", value);
	}
	
	public final boolean isnullCashInvoiceNo() {
		if (myRow.getColumnValue("cash_invoice_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getDevName() {
		return myRow.getString("dev_name");
	}

	public final void setDevName(String value) {
		myRow.setString("dev_name", value);
	}
	
	public final boolean isnullDevName() {
		if (myRow.getColumnValue("dev_name") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getAdd1() {
		return myRow.getString("add1");
	}

	public final void setAdd1(String value) {
		myRow.setString("add1", value);
	}
	
	public final boolean isnullAdd1() {
		if (myRow.getColumnValue("add1") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getRemoteMachine() {
		return myRow.getString("remote_machine");
	}

	public final void setRemoteMachine(String value) {
		myRow.setString("remote_machine", value);
	}
	
	public final boolean isnullRemoteMachine() {
		if (myRow.getColumnValue("remote_machine") == null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Address aliases: county is stored in add2, post code in add3 and country in add4, so setting
	 * an alias changes the matching address line.
	 */
	public String getCounty() {
		return getAdd2();
	}
	
	public void setCounty(String country) {
		setAdd2(country);
	}
	
	public String getCountry() {
		return getAdd4();
	}
	
	public void setCountry(String country) {
		setAdd4(country);
	}
	
	public String getPostCode() {
		return getAdd3();
	}

    public void setPostCode(String postCode) {
        setAdd3(postCode);
    }

    public final int getContractNo() {
		return myRow.getInt("contract_no");
	}

	public final void setContractNo(int value) {
		myRow.setInt("contract_no", value);
	}
	
	public final void setContractNo(Integer value) {
		myRow.setInteger("contract_no", value);
	}
	
	public final boolean isnullContractNo() {
		if (myRow.getColumnValue("contract_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final short getFromSeq() {
		return myRow.getshort("from_seq");
	}

	public final void setFromSeq(short value) {
		myRow.setshort("from_seq", value);
	}
	
	public final void setFromSeq(Short value) {
		myRow.setShort("from_seq", value);
	}

	public final boolean isnullFromSeq() {
		if (myRow.getColumnValue("from_seq") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getTransferNo() {
		return myRow.getInt("transfer_no");
	}

	public final void setTransferNo(int value) {
		myRow.setInt("transfer_no", value);
	}
	
	public final void setTransferNo(Integer value) {
		myRow.setInteger("transfer_no", value);
	}
	
	public final boolean isnullTransferNo() {
		if (myRow.getColumnValue("transfer_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * acdepot is the depot value used when looking up the default cash customer in the cust table.
	 */
	public final short getAcdepot() {
		return myRow.getshort("acdepot");
	}

	public final void setAcdepot(short value) {
		myRow.setshort("acdepot", value);
	}
	
	public final void setAcdepot(Short value) {
		myRow.setShort("acdepot", value);
	}
	
	public final boolean isnullAcdepot() {
		if (myRow.getColumnValue("acdepot") == null) {
			return true;
		} else {
			return false;
		}
	}

	public String getCostCentre() {
		return myRow.getString("cost_centre");
	}
	
	public final void setCostCentre(String value) {
		myRow.setString("cost_centre", value);
	}

	public final boolean isnullCostCentre() {
		if (myRow.getColumnValue("cost_centre") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getRemote() {
		return myRow.getString("remote");
	}

	public final void setRemote(String value) {
		myRow.setString("remote", value);
	}
	
	public final boolean isnullRemote() {
		if (myRow.getColumnValue("remote") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getInvoiceNo() {
		return myRow.getInt("invoice_no");
	}
	
	public final void setInvoiceNo(int value) {
		myRow.setInt("invoice_no", value);
	}
	
	public final void setInvoiceNo(Integer value) {
		myRow.setInteger("invoice_no", value);
	}
	
	public final boolean isnullInvoiceNo() {
		if (myRow.getColumnValue("invoice_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getCrnoteNo() {
		return myRow.getInt("crnote_no");
	}
	
	public final void setCrnoteNo(int value) {
		myRow.setInt("crnote_no", value);
	}
	
	public final void setCrnoteNo(Integer value) {
		myRow.setInteger("crnote_no", value);
	}
	
	public final boolean isnullCrnoteNo() {
		if (myRow.getColumnValue("crnote_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescr() {
		return myRow.getString("descr");
	}

	public final void setDescr(String value) {
		myRow.setString("descr", value);
	}
	
	public final boolean isnullDescr() {
		if (myRow.getColumnValue("descr") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getAdd4() {
		return myRow.getString("add4");
	}

	public final void setAdd4(String value) {
		myRow.setString("add4", value);
	}
	
	public final boolean isnullAdd4() {
		if (myRow.getColumnValue("add4") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getUnloadInfo() {
		return myRow.getString("unload_info");
	}

	public final void setUnloadInfo(String value) {
		myRow.setString("unload_info", value);
	}
	
	public final boolean isnullUnloadInfo() {
		if (myRow.getColumnValue("unload_info") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getRemotePrefix() {
		return myRow.getString("remote_prefix");
	}

	public final void setRemotePrefix(String value) {
		myRow.setString("remote_prefix", value);
	}
	
	public final boolean isnullRemotePrefix() {
		if (myRow.getColumnValue("remote_prefix") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getInvoicePrefix() {
		return myRow.getString("invoice_prefix");
	}

	public final void setInvoicePrefix(String value) {
		myRow.setString("invoice_prefix", value);
	}
	
	public final boolean isnullInvoicePrefix() {
		if (myRow.getColumnValue("invoice_prefix") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final short getToSeq() {
		return myRow.getshort("to_seq");
	}

	public final void setToSeq(short value) {
		myRow.setshort("to_seq", value);
	}
	
	public final void setToSeq(Short value) {
		myRow.setShort("to_seq", value);
	}

	public final boolean isnullToSeq() {
		if (myRow.getColumnValue("to_seq") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final String getAdd3() {
		return myRow.getString("add3");
	}

	public final void setAdd3(String value) {
		myRow.setString("add3", value);
	}
	
	public final boolean isnullAdd3() {
		if (myRow.getColumnValue("add3") == null) {
			return true;
		} else {
			return false;
		}
	}

	public final int getAdjustmentNo() {
		return myRow.getInt("adjustment_no");
	}

	public final void setAdjustmentNo(int value) {
		myRow.setInt("adjustment_no", value);
	}
	
	public final void setAdjustmentNo(Integer value) {
		myRow.setInteger("adjustment_no", value);
	}
	
	public final boolean isnullAdjustmentNo() {
		if (myRow.getColumnValue("adjustment_no") == null) {
			return true;
		} else {
			return false;
		}
	}

	//// Infrastructure ////

	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * save uses this, not the creation flag, to decide whether a code may need generating.
	 */
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	private final void readyToSave() throws JDataUserException {
	} // readyToSave()

	/**
	 * A row not yet persistent gets its cod from getNextCod only if none was set; a code set by
	 * the caller, as in createDepot, is kept.
	 */
	public final void save() throws JDataUserException {
		readyToSave();
		
		if ( !isPersistent()) {
			if (isnullCod()) {
				// getNextCod returns an int that is narrowed here to short, so a value above 32767
				// wraps; 32768, for example, becomes -32768.
				setCod((short) getNextCod());
			}
		}
		
		myRow.save();
	} // save()

	public String toString() {
		// Lists and combo boxes that call toString show the depot's description.
		return getDescr();
	} // toString

	public static DCSComboBoxModel getCBM() {
		// Builds the combo model with descr as the shown label and cod as the value.
		return thisTable.getComboModel("descr", "cod", true);
	} // getCBM

	/**
	 * Takes the highest existing cod plus one. On an empty table Max yields SQL NULL, which getInt
	 * reads as 0, so the first code is 1; if 5 is the highest code, 6 is returned.
	 */
	public static final int getNextCod() {
		ResultSet rs = Helper.executeQuery("SELECT Max(cod) FROM depot");
		int nextID = 1;
		try {
			if (rs.next())
				nextID = rs.getInt(1) + 1;
			return nextID;
		} catch (SQLException e) {
			// The SQLException is not chained, so only this message reaches the caller.
			throw new RuntimeException("SQL Error getting next cod");
		}
	} // getNextCod


	/**
	 * Each getDescription overload funnels into findbyPK(Short) and returns the loaded row's
	 * descr.
	 */
	public static String getDescription(Short nsuk) {
		Depot myDepot = findbyPK(nsuk);
		return (myDepot.getDescr());
	}

  
  /**
   * The int is narrowed to short by findbyPK(int), so 70000 would look up cod 4464 (70000 minus
   * 65536).
   */
  public static String getDescription(int nsuk) {
    Depot myDepot = findbyPK(nsuk);
    return (myDepot.getDescr());
  }
  public static String getDescription(short nsuk) {
      // new Short boxes the value so the call resolves to getDescription(Short) and not back to
      // this overload.
      return getDescription(new Short(nsuk));
  }
  
  /**
   * Stock locations are fetched by this depot's cod.
   */
  public DCSTableModel getStockLocationTableModel() {
	  return StockLocationDB.getTableModel(this.getCod());
  }
	
	/**
	 * The caller's SQL must return a cod column; each cod is reloaded through findbyPK, so the
	 * list holds full Depot objects in the order the query returned them.
	 */
	public static java.util.List LoadList(String as_SQL) throws SQLException {
		
		Vector obj_VectorList = new Vector();
		ResultSet rsDepot=null;
		String ls_SQL=as_SQL;
		
		try
		{
			rsDepot = ie.galrirel.JData.Helper.executeQuery(ls_SQL);
			
			while (rsDepot.next()) { 
				try
				{
					Depot obj_Depot = findbyPK (new Short(rsDepot.getShort("cod")));
					obj_VectorList.add(obj_Depot);
				}
				catch(ie.galrirel.JData.JDataNotFoundException jnf)
				{
					// A row that vanishes between the query and the load is left out of the list.
					continue;
				}
			}
		}
		catch (SQLException e) {
			// SQL errors from running the query or reading its rows pass to the caller unchanged.
			throw e;
		}
		
		return obj_VectorList;
	}//end LoadList() 

	/**
	 * Unlike LoadList, the entity table builds the objects straight from the prepared statement
	 * and SQL errors become unchecked; the statement is closed in finally whether or not building
	 * succeeds.
	 */
	public static java.util.List loadObjects(String sql) {
		PreparedStatement ps = null;
		try {
			ps = DBConnection.getConnection().prepareStatement(sql);
			return thisTable.buildListFromPS(ps);
		} catch (SQLException e) {
			throw new RuntimeException("SQL", e);
		} finally {
			Helper.close(ps);
		}
	}
	
	/**
	 * Returns a list of all depots
	 */
	public static java.util.List listAllDepots() {
		return thisTable.buildList(null, "depot.SELECT_ALL");
	}
	
	
	  /**
	   * Fills the model in description order, placing each depot's description with its cod boxed
	   * as an Integer at consecutive positions from 0.
	   */
	  public static DCSListModel getListModel() {
    DCSListModel model = new DCSListModel(); 
    int index                = 0;
    ResultSet rs             = null;
    String sql               = new String("select cod, descr from depot order by descr");
    
    try {
      rs = Helper.executeQuery(sql);
    
      while(rs.next()){
        HashMap choice = new HashMap();
        model.add(index, rs.getString(2), new Integer(rs.getInt(1) ));
        index ++;
      }//end while
    }catch(SQLException e){
      // On an SQL error the message is printed and the model is returned with whatever rows were
      // added before the failure.
      System.out.println(e.getMessage());
    }
    

    
    return model;
  }//end getListModel


	/**
	 * Boxes the primitive so the call reaches findbyPK(Short) rather than this overload again.
	 */
	public static Depot findbyPK(short depot) {
		return findbyPK(new Short(depot));
	} // findByPK
	 
	/**
	 * The counter is raised on the row, read back and reduced by one, so if return_no reads 8
	 * after the increment, 7 is handed out and the column keeps the number the next caller gets.
	 */
	public static int getNextReturnNumber(short depotNumber) {
		Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("return_no", 1);
		int number = thisDepot.getReturnNo();
		number --;
		return number;
	}
	 
	/**
	 * Same increment, read and subtract scheme as getNextReturnNumber, applied to exchange_no.
	 */
	public static int getNextExchangeNumber(short depotNumber) {
		Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("exchange_no", 1);
		int number = thisDepot.getExchangeNo();
		number --;
		return number;
	}
	 
	/**
	 * Same scheme on adjustment_no, counted per depot.
	 */
	public static int getNextAdjustmentNumber(short depotNumber) {
		Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("adjustment_no", 1);
		int number = thisDepot.getAdjustmentNo();
		number --;
		return number;
	}
	 
    /**
     * Same scheme on delivery_no, counted per depot.
     */
    public static int getNextDeliveryNumber(short depotNumber) {
        Depot thisDepot = findbyPK(depotNumber);
        // Atomic update
        thisDepot.getRow().atomicIncrement("delivery_no", 1);
        int number = thisDepot.getDeliveryNo();
        number --;
        return number;
    }

	/**
	 * Same scheme on contract_no; a depot made by createDepot hands out contract 1 first.
	 */
	public static int getNextContractNumber(short depotNumber) {
		Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("contract_no", 1);
		int contract = thisDepot.getContractNo();
		contract --;
		return contract;
	}
    
	public static int getNextInvoiceNumber(short depotNumber) {
	  
    // When depot 1's invoice numbers are used for all depots, every depot draws from depot 1's
    // row, so all depots share one invoice sequence.
    if (SystemConfiguration.isUsingDepotOneInvoiceNumberForAllDepots()) {
      depotNumber = 1;
    }
	  Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("invoice_no", 1);
		int invoice = thisDepot.getInvoiceNo();
		invoice --;
		return invoice;
	}
	 
	/**
	 * When cash invoices share invoice numbers, this delegates to getNextInvoiceNumber, including
	 * its depot-1 redirection, and cash_invoice_no is left untouched.
	 */
	public static int getNextCashInvoiceNumber(short depotNumber) {
		if (SystemConfiguration.isUsingInvoiceNumberForCashInvoiceNumber()) {
			return getNextInvoiceNumber(depotNumber);
		} else {
			Depot thisDepot = findbyPK(depotNumber);
			// Atomic update
			thisDepot.getRow().atomicIncrement("cash_invoice_no", 1);
			int invoice = thisDepot.getCashInvoiceNo();
			invoice --;
			return invoice;
		}
	}
	 
	public static int getNextCreditNoteNumber(short depotNumber) {
	  
    // Credit notes follow the same depot-1 setting as invoices, drawing from depot 1's crnote_no
    // when it is on.
    if (SystemConfiguration.isUsingDepotOneInvoiceNumberForAllDepots()) {
      depotNumber = 1;
    }
    Depot thisDepot = findbyPK(depotNumber);
		// Atomic update
		thisDepot.getRow().atomicIncrement("crnote_no", 1);
		int crnote = thisDepot.getCrnoteNo();
		crnote --;
		return crnote;
	}

	/**
	 * Loads the depot on each call and returns its raw cost_centre column.
	 */
	public static String getDepotCostCentre(short depotNumber) {
		Depot thisDepot = findbyPK(depotNumber);
		return thisDepot.getCostCentre();
	}

	 /**
	  * Delegates with code 1 and fixed name and cost centre values.
	  */
	 public static Depot createDepot() {
		 return createDepot(1, "Depot One", "C001");
	 }

	 /**
	  * Retrieves the id of the stock location linked to the given depot
	  * Default: (if no DepotExt record): return cod aka id
	  * (if stock location not entered): return cod aka id
	  */
	 public static int getStockLocation(int cod) {
		 DepotExt DE = null;
		 try {
			 DE = DepotExt.findbyDepotID(cod);
			 // Return cod
			 if (DE.getStockLocation() == 0)
				 return cod;
			 // Else return stockLocation
			 return DE.getStockLocation();
		 } catch (JDataNotFoundException e) {
			 // Default return cod
			 return cod;
		 }
	 }
	 
	 /**
	  * Replaces any depot with this code: an existing row is marked deleted and saved first, then
	  * a new one is built with nine counter columns set to 1, so its first getNextInvoiceNumber
	  * returns 1.
	  */
	 public static Depot createDepot(int cod, String name, String ccentre) {
			Depot D = null;
			try {
				D = findbyPK((short) cod);
				D.setDeleted();
				try {
					D.save();
				} catch (JDataUserException e) {
					throw new JDataRuntimeException("Error deleting Depot: "
							+ cod, e);
				}
			} catch (JDataNotFoundException e) {
			}
			// Reached whether or not a depot with this code existed, since a missing one is caught
			// above and ignored.
			D = new Depot();
			D.setCod((short) cod);
			D.setDescr(name);
			D.setCostCentre(ccentre);
			D.setInvoiceNo(1);
			D.setContractNo(1);
			D.setCrnoteNo(1);
			D.setAdjustmentNo(1);
			D.setCashInvoiceNo(1);
			D.setDeliveryNo(1);
			D.setExchangeNo(1);
			D.setReturnNo(1);
			D.setTransferNo(1);
			try {
				// save keeps the cod set above, because it only generates a code when cod is null.
				D.save();
				return D;
			} catch (JDataUserException e) {
				throw new JDataRuntimeException("Error Creating Test Depot: "
						+ cod);
			}
		}

	 /**
	  * The cast keeps only the low 16 bits of cod before the short lookup.
	  */
	 public static Depot findbyPK(int cod) {
		 return findbyPK((short)cod);
	 }

    /**
     * The name is stored in descr, so it is also what toString and compare use.
     */
    public String getName() {
        return getDescr();
    }

    public void setName(String name) {
        setDescr(name);
    }

	/**
	 * Orders two depots by description with String.compareTo, which is case-sensitive; any
	 * non-Depot argument throws.
	 */
	public int compare(Object o1, Object o2) {
		if (o1 instanceof Depot && o2 instanceof Depot) {
			return ((Depot)o1).getDescr().compareTo(((Depot)o2).getDescr());
		}
		throw new RuntimeException("Invalid comparison!");
	}
	
	/**
	 * Cached default cash customer, filled lazily by getDefaultCashCust and set directly by
	 * setDefaultCashCust.
	 */
	private Customer _dcc = null;
	/**
	 * Name under which the customer lookup statement is registered on first use in
	 * getDefaultCashCust.
	 */
	private static final String STMT_FIND_DEFAULT_CASH_CUSTOMER = "cust.GetDefaultCashCust";
	
	public Customer getDefaultCashCust() {
	    // An unsaved depot, or a null or blank default_cash, clears the cache and yields null.
	    if (!isPersistent() || isnullDefaultCash() || getDefaultCash().trim().length() == 0) {
	        _dcc = null;
	    } else {
	        if (_dcc == null) {
	            // The statement is registered only if nothing is yet registered under this name;
	            // later calls reuse it.
	            if (! MappedStatement.isRegisteredMS(STMT_FIND_DEFAULT_CASH_CUSTOMER)) {
	                MappedStatement.registerMS(STMT_FIND_DEFAULT_CASH_CUSTOMER, "select * from cust where depot=:depot and cod=:defCash");
	            }
	            
	            try {
	                HashMap key = new HashMap();
	                // Customers are matched on acdepot and the default_cash code, not on this
	                // depot's cod.
	                key.put("depot", this.getAcdepot());
	                key.put("defCash", getDefaultCash());
	                _dcc = Customer.findbyHashMap(key, STMT_FIND_DEFAULT_CASH_CUSTOMER);
	            } catch (JDataNotFoundException e) {
	                // A missing customer is logged and turned into an ApplicationException naming
	                // both the cash code and the depot.
	                log.error(e.getLocalizedMessage(), e);
	                throw new ApplicationException("Default cash customer '" + getDefaultCash() + "' not found for depot '" + getName() + "'");
	            }
	        }
	    }
	    
		return _dcc;
	}
	
	public void setDefaultCashCust(Customer cust) {
	    _dcc = cust;
	    // Passing null clears both the cached customer and the default_cash column.
	    setDefaultCash(cust != null ? cust.getCod() : null);
	}
} // EOF
