package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.BankAccounts;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.beans.Notable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.StatementHelper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Entity Class for SLEDGER
 *
 */

public class Sledger
	implements BusinessObject, Notable 
{
	private static EntityTable thisTable = null;
	private static final String MS_SELECT_BY_PERIOD = "sledger.SELECT_BY_PERIOD";
	private static final String MS_SELECT_BY_BATCH = "sledger.SELECT_BY_BATCH";
	private static final String MS_SELECT_INCOMPLETE = "sledger.SELECT_INCOMPLETE";
	private static final String MS_SELECT_INCOMPLETE_PERIOD = "sledger.SELECT_INCOMPLETE_PERIOD";
	private static final String MS_SELECT_TRANS = "sledger.SELECT_PERIOD_TRANS";
	private static final String MS_SELECT_TRANS_RESTRICT = "sledger.SELECT_PERIOD_TRANS_RESTRICT";
	private	String notEditableReason = "Okay to Edit";
	private	String notDeletableReason = "Okay to Delete";
	
	public static final int WRITEOFF_BAD_DEBT = 0;
	public static final int RECOVER_BAD_DEBT = 1;
	
	private JDataRow myRow = null;
	private Ihead myIhead = null;
	private NominalBatch myBatch = null;
	private String notetext = null;
	private boolean notechanged = false;

	// deref
	protected void finalize() throws Throwable
	{
		super.finalize();
		myRow = null;
		myIhead = null;
		myBatch = null;
		notetext = null;
	}
	public Sledger()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	
	public Sledger(JDataRow dr)
	{
		this.myRow = dr;
	}
	
	/**
	 * create a new transaction from a transaction type
	 * @param transactionType
	 */
	public Sledger(SalesType transactionType)
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		setTyp((short)transactionType.transTypeNumber());
		initialise();
	}

	private void initialise()
	{
		int type = getTyp();
		setDescription(SalesType.getDescription(type));	//sets sledger description
		
		// The period is derived from the operating date, so it is never earlier than the current
		// period.
		setPeriod(getPeriodForDate(SystemInfo.getOperatingDate()));
		setDat(SystemInfo.getOperatingDate());
		setTim(new GregorianCalendar().getTime());
		// Deposits, refunds, payments and discounts default to source CI. Other types keep source
		// null.
		if ((type == SalesType.DEPOSIT.transTypeNumber()) || (type == SalesType.REFUND.transTypeNumber()))
		{
			setSource("CI");	// default
		}
		else if ((type == SalesType.PAYMENT.transTypeNumber())
			|| (type == SalesType.DISCOUNT_ALLOWED.transTypeNumber()))
		{
			setSource("CI");	// default
		}
	}
	
	public static final Sledger findbyPK(Integer key)
	{
		return (Sledger)thisTable.loadbyPK(key);
	}
	
	public static Sledger findbyHashMap(HashMap key, String mappedstatement)
	{
 		return (Sledger)thisTable.loadbyHashMap(key, mappedstatement);
	}
		
/**
 * Marks business object for save in a deleted state
 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
/**
 * Marks business object for save in an undeleted state
 */
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
/**
 * Returns true if BO is in a deleted state and awaiting a commit
 * @return true if BO is in a deleted state and awaiting a commit
 */	
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}


/**
 * replace a row with another for a refresh option
 * @param row
 */
	public void setRow(JDataRow row)
	{
			myRow = row;
	}

/**
 * @return the JDataRow used internally by this entity
 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/**
 * @return Returns the thisTable.
 */
	public static EntityTable getET()
	{
		return thisTable;
	}


/**
 * - this equals method only works between business objects of
 * the same entity
 * - JDataRow.equals(o) for an object with no name for the data
 * element will falsely assume that it is equal to any other JDataRow
 * that has a "name" data element 
 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
/**
 * - reverts the business object to the state in the database
 */
	public void revert()
	{
		myRow.revert();
	}

/**
* - cancels any changes made if possible,
* - caution : if still in creation then the object is marked deleted
*/
	public final void cancel()
	{
		// A row that was never saved has nothing to revert to, so it is marked deleted instead.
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
 * Method virtualSave.
 * 
 * no SQL code will be executed - the actual table is not touched
 * @throws JDataUserException
 */
	final public void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

/**
 * @return Returns the cod.
 */
	public final String getCod()
	{
		return myRow.getString("cod");
	}
/**
 * @param value cod.
 */
	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}
	
/**
 * @return true if cod is null
 */	
	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the period.
 */
	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}
/**
 * @param value period.
 */
	public final void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}
	
/**
 * @return true if period is null
 */	
	public final boolean isnullPeriod()
	{
		if (myRow.getColumnValue("period") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the contract.
 */
	public final String getContract()
	{
		return myRow.getString("contract");
	}
/**
 * @param value contract.
 */
	public final void setContract(String value)
	{
		myRow.setString("contract", value);
	}
	
/**
 * @return true if contract is null
 */	
	public final boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the cash_invoice.
 */
	public final int getCashInvoice()
	{
		return myRow.getInt("cash_invoice");
	}
/**
 * @param value cash_invoice.
 */
	public final void setCashInvoice(int value)
	{
		myRow.setInt("cash_invoice", value);
	}
	
/**
 * @param value cash_invoice.
 */
//  ATTENTION - this col can accept null ints
	public final void setCashInvoice(Integer value)
	{
		myRow.setInteger("cash_invoice", value);
	}

/**
 * @return true if cash_invoice is null
 */	
	public final boolean isnullCashInvoice()
	{
		if (myRow.getColumnValue("cash_invoice") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the typ.
 */
	public final short getTyp()
	{
		return myRow.getshort("typ");
	}
/**
 * @param value typ.
 */
	public final void setTyp(short value)
	{
		myRow.setshort("typ", value);
	}
	
	public final void setTyp(Short value)
	{
		myRow.setShort("typ", value);
	}
	
/**
 * @return true if typ is null
 */	
	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the operator.
 */
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}
/**
 * @param value operator.
 */
	public final void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}
	public final void setOperator(Short value)
	{
		myRow.setShort("operator", value);
	}
/**
 * @return true if operator is null
 */	
	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the batch.
 */
	public final int getBatch()
	{
		return myRow.getInt("batch");
	}
/**
 * @param value batch.
 */
	public final void setBatch(int value)
	{
		myRow.setInt("batch", value);
	}
//  ATTENTION - this col can accept null ints
	public final void setBatch(Integer value)
	{
		myRow.setInteger("batch", value);
	}
/**
 * @return true if batch is null
 */	
	public final boolean isnullBatch()
	{
		if (myRow.getColumnValue("batch") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the txt.
 */
	public final int getTxt()
	{
		return myRow.getInt("txt");
	}
/**
 * @param value txt.
 */
	public final void setTxt(int value)
	{
		myRow.setInt("txt", value);
	}
	
/**
 * @param value txt.
 */
//  ATTENTION - this col can accept null ints
	public final void setTxt(Integer value)
	{
		myRow.setInteger("txt", value);
	}

/**
 * @return true if txt is null
 */	
	public final boolean isnullTxt()
	{
		if (myRow.getColumnValue("txt") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the amount.
 */
	public final BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}
/**
 * @param value amount.
 */
	public final void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}
	
/**
 * @return true if amount is null
 */	
	public final boolean isnullAmount()
	{
		if (myRow.getColumnValue("amount") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the dat.
 */
	public final Date getDat()
	{
		return myRow.getDate("dat");
	}
/**
 * @param value dat.
 */
	public final void setDat(Date value)
	{
		myRow.setDate("dat", value);
	}
	
/**
 * @return true if dat is null
 */	
	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the reference, stored as a string
 */
	public final String getRef()
	{
		return myRow.getString("ref");
	}
/**
 * @param value ref.
 */
	public final void setRef(String value)
	{
		myRow.setString("ref", value);
	}
	
/**
 * @return true if ref is null
 */	
	public final boolean isnullRef()
	{
		if (myRow.getColumnValue("ref") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the os.
 */
	public final BigDecimal getOs()
	{
		return myRow.getBigDecimal("os");
	}
/**
 * @param value os.
 */
	public final void setOs(BigDecimal value)
	{
		myRow.setBigDecimal("os", value);
	}
	
/**
 * @return true if os is null
 */	
	public final boolean isnullOs()
	{
		if (myRow.getColumnValue("os") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the tim.
 */
	public final Date getTim()
	{
		return myRow.getDate("tim");
	}
/**
 * @param value tim.
 */
	public final void setTim(Date value)
	{
		myRow.setDate("tim", value);
	}
	
/**
 * @return true if tim is null
 */	
	public final boolean isnullTim()
	{
		if (myRow.getColumnValue("tim") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the depot.
 */
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}
/**
 * @param value depot.
 */
	public final void setDepot(short value)
	{
		myRow.setshort("depot", value);
	}
	public final void setDepot(Short value)
	{
		myRow.setShort("depot", value);
	}
/**
 * @return true if depot is null
 */	
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the description.
 */
	public final String getDescription()
	{
		return myRow.getString("description");
	}
/**
 * @param value description.
 */
	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}
	
/**
 * @return true if description is null
 */	
	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the cash_nominal.
 */
	public final String getCashNominal()
	{
		return myRow.getString("cash_nominal");
	}
/**
 * @param value cash_nominal.
 */
	public final void setCashNominal(String value)
	{
		myRow.setString("cash_nominal", value);
	}
	
/**
 * @return true if cash_nominal is null
 */	
	public final boolean isnullCashNominal()
	{
		if (myRow.getColumnValue("cash_nominal") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the location.
 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}
/**
 * @param value location.
 */
	public final void setLocation(short value)
	{
		myRow.setshort("location", value);
	}
	public final void setLocation(Short value)
	{
		myRow.setShort("location", value);
	}
/**
 * @return true if location is null
 */	
	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the source.
 */
	public final String getSource()
	{
		return myRow.getString("source");
	}
/**
 * @param value source.
 */
	public final void setSource(String value)
	{
		myRow.setString("source", value);
	}
	
/**
 * @return true if source is null
 */	
	public final boolean isnullSource()
	{
		if (myRow.getColumnValue("source") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the lodgement.
 */
	public final int getLodgement()
	{
		return myRow.getInt("lodgement");
	}
/**
 * @param value lodgement.
 */
	public final void setLodgement(int value)
	{
		myRow.setInt("lodgement", value);
	}
	
/**
 * @param value lodgement.
 */
//  ATTENTION - this col can accept null ints
	public final void setLodgement(Integer value)
	{
		myRow.setInteger("lodgement", value);
	}

/**
 * @return true if lodgement is null
 */	
	public final boolean isnullLodgement()
	{
		if (myRow.getColumnValue("lodgement") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the invtype.
 */
	public final String getInvtype()
	{
		return myRow.getString("invtype");
	}
/**
 * @param value invtype.
 */
	public final void setInvtype(String value)
	{
		myRow.setString("invtype", value);
	}
	
/**
 * @return true if invtype is null
 */	
	public final boolean isnullInvtype()
	{
		if (myRow.getColumnValue("invtype") == null)
		{
			return true;
		}
		return false;
	}

/**
 * @return Returns the ser.
 */
	public final int getSer()
	{
		return myRow.getInt("ser");
	}


/**
 * @return Returns the vat.
 */
	public final BigDecimal getVat()
	{
		return myRow.getBigDecimal("vat");
	}
/**
 * @param value vat.
 */
	public final void setVat(BigDecimal value)
	{
		myRow.setBigDecimal("vat", value);
	}
	
/**
 * @return true if vat is null
 */	
	public final boolean isnullVat()
	{
		if (myRow.getColumnValue("vat") == null)
		{
			return true;
		}
		return false;
	}


/**
 * Returns the "newness" state of a BO
 * if true, then only an insert will be performed on it's save
 * 
 * @return returns true if the BO is waiting to be saved
 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
/**
 * Returns the state of the db record assoicated
 * with this business object
 * @return true is this object corresponds to a record in the database and is not new
 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
/**
 * for business rules to be immediately (and automatically)
 * applied on save
 *
 * @throws JDataUserException
 */
	private final void readyToSave() throws JDataUserException
	{
	}

/**
 * Method save.
 * 
 * saves the note, audits the change, saves the row and then any attached smartcard
 * @throws JDataUserException
 */
	public final void save() throws JDataUserException
	{
		// Order matters. The note is saved first so the new txt key is in the row before it is
		// written. The audit runs before myRow.save() so it reads the original values. The
		// smartcard is saved last because it needs ser, which exists only after the row is saved.
		readyToSave();
		
		saveNote();
		
		handleAudit();
		
		myRow.save();
		
		if(_smartcard != null)
		{
			// Only a new, non-deleted smartcard is linked to this ser. A card that is already
			// persistent keeps the link it has.
			if( !_smartcard.isDeleted() && ! _smartcard.isPersistent()) 
			{
				_smartcard.setLedgerTrans(this.getSer());
			}
			_smartcard.save();
		}

	}
/**
 * for special saves that must not update controls
 * 
 * @throws JDataUserException
 */
	public final void saveNoControlUpdate() throws JDataUserException
	{
		readyToSave();
		
		handleAudit();

		myRow.save();
	}
	
/**
 * Method toString.
 */
	public String toString()
	{
		return(myRow.toString());
	}
		
/**
 * It is okay to audit
 * @return true if attempt to audit should now be made
 */
	private boolean auditThis()
	{
		// deletions are always audited
		if (isDeleted())
		{
			return true;
		}
		if( ! auditBasic() )
		{
			return false;
		}
		if ( ! myRow.isDirty() )
		{
			return false;
		}
		return true;
	}
	
/**
 * It is okay to audit. 
 * @return true if attempt to audit should now be made
 */
	private boolean auditBasic()
	{
		/* this check should ensure that you don't audit if attempt to
			delete all transactions when loading an account
		 */
		if( !isPersistent() )
		{
			return false;
		}
		// A row with neither depot nor cod is a company control row, and control rows are never
		// audited.
		if (isnullDepot() && isnullCod())
		{
			return false;
		}
		return true;
	}
	
/**
 * auditing ...
 * 	type of change 1 = row update
 *					2 = row delete
 */	
	private final void handleAudit()
	{
		if( ! auditThis() )
		{
			return;
		}	
		MappedStatement ms = MappedStatement.getRegisteredMS("sledger.AUDIT_SLEDGER");
		Short operator = new Short(SystemInfo.getOperator().getCod());
		Integer auditType = new Integer(1);		// default to update, assuming it's nto new
		if (isDeleted())
		{
			auditType = new Integer(2);
		}
		
		ms.setObject("current", new Date(), Types.TIMESTAMP);

		ms.setObject("audit_operator", operator, Types.SMALLINT);
		ms.setObject("audit_type", auditType, Types.SMALLINT);
		
		/* the first params are for the audit, the rest are for the
			original SLEDGER columns including the primary key */
		ms.setObject("ser", getRow().getColumnOriginalValue("ser"), Types.INTEGER);
		ms.setObject("depot", getRow().getColumnOriginalValue("depot"), Types.SMALLINT);
		ms.setObject("cod", getRow().getColumnOriginalValue("cod"), Types.CHAR);
		ms.setObject("dat", getRow().getColumnOriginalValue("dat"), Types.TIMESTAMP);
		ms.setObject("period", getRow().getColumnOriginalValue("period"), Types.TIMESTAMP);
		ms.setObject("typ", getRow().getColumnOriginalValue("typ"), Types.SMALLINT);
		ms.setObject("amount", getRow().getColumnOriginalValue("amount"), Types.DECIMAL);
		ms.setObject("vat", getRow().getColumnOriginalValue("vat"), Types.DECIMAL);
		ms.setObject("location", getRow().getColumnOriginalValue("location"), Types.SMALLINT);
		ms.setObject("contract", getRow().getColumnOriginalValue("contract"), Types.CHAR);
		// ref is cut to 10 characters and description to 15 so they fit the audit columns.
		ms.setObject("ref", StatementHelper.getString(getRow().getColumnOriginalValue("ref"),10), Types.CHAR);
		ms.setObject("os", getRow().getColumnOriginalValue("os"), Types.DECIMAL);
		ms.setObject("source", getRow().getColumnOriginalValue("source"), Types.CHAR);
		ms.setObject("batch", getRow().getColumnOriginalValue("batch"), Types.SMALLINT);
		ms.setObject("description", StatementHelper.getString(getRow().getColumnOriginalValue("description"),15), Types.CHAR);
		ms.setObject("txt", getRow().getColumnOriginalValue("txt"), Types.INTEGER);
		ms.setObject("lodgement", getRow().getColumnOriginalValue("lodgement"), Types.INTEGER);
		ms.setObject("operator", getRow().getColumnOriginalValue("operator"), Types.SMALLINT);
		ms.setObject("invtype", getRow().getColumnOriginalValue("invtype"), Types.CHAR);
		ms.setObject("tim", getRow().getColumnOriginalValue("tim"), Types.TIMESTAMP);
		ms.setObject("cash_nominal", getRow().getColumnOriginalValue("cash_nominal"), Types.CHAR);
		ms.setObject("cash_invoice", getRow().getColumnOriginalValue("cash_invoice"), Types.INTEGER);
	
		Helper.executeUpdate(ms);
		
	}
	
	/**
	 * simply returns the description for this type of transaction
	 */
	public final String descType()
	{
		try
		{
			SLTransType t = SLTransType.findbyPK(getTyp());
			return t.getDescription();
		}
		catch(JDataNotFoundException e)
		{
			return "tx not found";
		}
	}
	
/**
 * A depot control transaction should always be available,
 *
 * @param depot true if this is for a depot control transaction, false for company control transaction
 * @return whatever control transaction is found
 */	
	private Sledger getControl(boolean depot)
	{
		MappedStatement ms = null;
		if (depot)
		{
			// if we are getting depot control, than we must know which depot
			ms = MappedStatement.getRegisteredMS("sledger.DEPOT_CONTROL_KEY");
			ms.setObject("Depot", new Integer(getDepot()),0);
		}
		else
		{
			// even when we are getting selling control records, we still need to discriminate for
			// the correct selling control ie payments,adjustments
			ms = MappedStatement.getRegisteredMS("sledger.COMPANY_CONTROL_KEY");
		}
		ms.setObject("Type", new Integer(getTyp()),0);
		ms.setObject("Period", getPeriod(),0);
		
		ResultSet rs = null;
		
		rs = Helper.executeQuery(ms);
		
		int key = 0;
		try
		{
			while(rs.next()) key = rs.getInt("ser");
		}
		catch(SQLException e)
		{
			throw new JDataRuntimeException("Error getting sledger control " + e.getMessage());
		}
		// ser 0 is taken to mean no row was found, so a new control is built. The caller has to
		// save it.
		if(key == 0)
		{
			return makeControl(depot);
		}
		else
		{
			// This new Sledger is overwritten at once by findbyPK.
			Sledger depotControl = new Sledger();
			try
			{
				depotControl = Sledger.findbyPK(new Integer(key));
				return depotControl;
			}
			catch(JDataNotFoundException jnf)
			{
				throw new JDataRuntimeException("Error reading sales control by primary key" + jnf.getMessage());
			}
		}
	}
	
/**
 * Create a new control transaction and copy the basic details from this transation
 * 
 * @param depot true if this is for a depot control transaction, false for company control transaction
 * @return a control transaction which has just been made, so it won't exist in the db yet
 */	
	private Sledger makeControl(boolean depot)
	{
		// Control rows keep cod null, and depot null for the company-level control; the control
		// lookup queries depend on those nulls. The amounts start at 0.00 so that add() works on
		// them.
		Sledger newControl = new Sledger();
		
		if (!depot)  //we want a company control infact
		{
			newControl.setDepot(null);	//set to a null depot
		}
		else
		{
			newControl.setDepot(getDepot());
		}
		newControl.setCod(null);	//set customer account to null
		newControl.setDat(null);
		newControl.setPeriod(getPeriod());
		newControl.setTyp(getTyp());
		newControl.setAmount(new BigDecimal ("0.00"));
		newControl.setVat(new BigDecimal ("0.00"));
		newControl.setLocation(null);
		newControl.setContract(null);
		newControl.setRef(null);
		newControl.setOs(new BigDecimal ("0.00"));
		newControl.setSource(null);
		newControl.setBatch(null);
		newControl.setDescription("Control Total");
		newControl.setTxt(null);
		newControl.setLodgement(null);
		
		newControl.setInvtype(null);
		
		newControl.setTim(null);
		newControl.setCashNominal(null);
		newControl.setCashInvoice(null);
		return newControl;
	}
	
	/**
	 * Method updates a depot control and a company control.
	 * 
	 */
	private void updateControls()
	{
		Sledger dc = getControl(true);
		dc.setAmount(dc.getAmount().add(getAmount()));
		try
		{
			dc.saveNoControlUpdate();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException(e.getMessage());
		}
		
		// now do the company control
		Sledger cc = getControl(false);
		cc.setAmount(cc.getAmount().add(getAmount()));
		try
		{
			cc.saveNoControlUpdate();
		}
		catch (JDataUserException e)
		{
			throw new JDataRuntimeException(e.getMessage());
		}
	}
	
	public static Iterator loadList(String ls_SQL)
	{
		List col_Items	= new Vector();
		ResultSet rsTransaction = null;
		

		try
		{
			rsTransaction = Helper.executeQuery(ls_SQL);

			Sledger sl = null;
			while (rsTransaction.next())
			{
				// Every ser reloads the full row by primary key, so the query only has to return
				// ser.
				sl = Sledger.findbyPK(new Integer(rsTransaction.getInt("ser")));
				col_Items.add(sl);
			}

		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException(e.getMessage());
		}
		catch (JDataNotFoundException d)
		{
			throw new JDataRuntimeException(d.getMessage());
		}

		finally
		{
			rsTransaction = null;
		}

		return col_Items.iterator();
	}
	
	public static List listIncompleteCashInvoices(Period aPeriod)
	{
		return listIncomplete(aPeriod, 2, "CI");
	}
	
	public static List listIncompleteAutoInvoices(Period aPeriod)
	{
		return listIncomplete(aPeriod, 2, "AI");
	}
	
	public static List listIncompleteManualInvoices(Period aPeriod)
	{
		return listIncomplete(aPeriod, 2, "MI");
	}

	public static List listIncompleteCreditNotes(Period aPeriod)
	{
		return listIncomplete(aPeriod, 12, "MC");
	}

	public static List listIncompleteDeposits(Period aPeriod)
	{
		return listIncomplete(aPeriod, 11, "CI");
	}

	public static List listIncompletePayments(Period aPeriod)
	{
		return listIncomplete(aPeriod, SalesType.PAYMENT.transTypeNumber(), "CI");
	}

	public static List listIncompletePositiveAdjustments(Period aPeriod)
	{
		return listIncomplete(aPeriod, SalesType.CASH_DEBIT_ADJUSTMENT.transTypeNumber(), "CI");
	}
	public static List listIncompleteNegativeAdjustments(Period aPeriod)
	{
		return listIncomplete(aPeriod, SalesType.CASH_CREDIT_ADJUSTMENT.transTypeNumber(), "CI");
	}

	public static List listIncompleteRefunds(Period aPeriod)
	{
		return listIncomplete(aPeriod, SalesType.REFUND.transTypeNumber(), "CI");
	}
	
	public static List listIncomplete(Period aPeriod, int typ, String source)
	{
		// Both queries select only customer rows (depot and cod not null) whose batch is still
		// null, meaning they have not been posted yet. This version takes the period as a
		// parameter.
		if (!MappedStatement.isRegisteredMS(MS_SELECT_INCOMPLETE_PERIOD))
		{
			// generalise the unposted cash invoice key select
  			String sql = 	"select SL.* from sledger as SL "+
							"where SL.source = :source "+
							" and SL.batch is null "+
							" and SL.depot is not null "+
							" and SL.cod is not null "+
							" and SL.typ = :typ and SL.period = :period";
  			
  			MappedStatement.registerMS(MS_SELECT_INCOMPLETE_PERIOD, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_INCOMPLETE_PERIOD);
   		
   		ms.setInt("typ", typ);
   		ms.setString("source", source);
   		ms.setDate("period", aPeriod.getSQLDate());
		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain "+ result.size()+ " records");
		return result;
	}
	
	public static List listIncomplete(int typ, String source)
	{

		// Same as the period version, but uses the current period from dparams.
		if (!MappedStatement.isRegisteredMS(MS_SELECT_INCOMPLETE))
		{
			// generalise the unposted cash invoice key select
  			String sql = 	"select SL.* from sledger as SL, dparams as DP "+
							"where SL.source = :source "+
							" and SL.batch is null "+
							" and SL.depot is not null "+
							" and SL.cod is not null "+
							" and SL.typ = :typ and SL.period = DP.period";
  			
  			MappedStatement.registerMS(MS_SELECT_INCOMPLETE, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_INCOMPLETE);
   		
   		ms.setInt("typ", typ);
   		ms.setString("source", source);
   		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain "+ result.size()+ " records");
		return result;
	}
	
	public static List listByBatch(String source, int batch)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_BY_BATCH))
		{
			// customer transactions from the given source and batch
  			String sql = 	"select * from sledger as SL "+
  				
							"where SL.source = :source "+
							" and SL.batch = :batch "+
							" and SL.depot is not null "+
							" and SL.cod is not null ";
  			
  			MappedStatement.registerMS(MS_SELECT_BY_BATCH, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_BY_BATCH);
   		
   		ms.setString("source", source);
   		ms.setInt("batch", batch);
   		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain "+ result.size()+ " records");
		return result;
	}

	public static List listByPeriod(Period aPeriod)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_BY_PERIOD))
		{
			// customer transactions in the given period
  			String sql = 	"select SL.* from sledger as SL "+
  				
							"where"+
							" SL.depot is not null "+
							" and SL.cod is not null "+
							" and SL.period = :period";
  			
  			MappedStatement.registerMS(MS_SELECT_BY_PERIOD, sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SELECT_BY_PERIOD);
   		
   		ms.setDate("period", aPeriod.getSQLDate());
   		
		List result = thisTable.buildListFromPS(ms.getPS());
		System.out.println("results contain "+ result.size()+ " records");
		return result;
	}

	/**
	 * Maps sledger type and invtype to an ihead document type: credit note gives CR; invoice gives
	 * CA for C and IN for A, M or S. Any other combination gives null. A null invtype on an
	 * invoice throws.
	 */
	public String getMyDocType()
	{
		String docType	= null;
		
		if (getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
		{
				docType	= "CR";
		}
		else
		{
			if (getTyp() == SalesType.INVOICE.transTypeNumber())
			{
				if (getInvtype().equals("C"))
				{
					docType	= "CA";
				}				
				else
				{
					String type = getInvtype();

					if (  type.equals("A")
						|| type.equals("M")
						|| type.equals("S") )
					{
						docType	= "IN";
					}
					else
						return null;
				}
			}
			else
				return null;
		}
		
		return docType;
	}
  
  /* this method caches any ihead it finds ...
  */
	public Ihead getMyIhead()
	{
		if (myIhead != null)
			return myIhead;
			
		String docType	= getMyDocType();
		
		String ref		= this.getRef();
		short location	= this.getLocation();
		String cust		= this.getCod();

		try{myIhead	= Ihead.findbyPK( location, 
										cust, 
										ref, 
										docType);
		}
		catch (JDataNotFoundException e){}

		return myIhead; 
	}

	public NominalBatch getMyBatch()
	{
		if (myBatch != null)
			return myBatch;
			
		// Batch 0 is treated as no batch, which is also what a null batch column reads as.
		if (getBatch() != 0)
			myBatch = NominalBatch.findbyBatch(getSource(),getBatch());
		
		return myBatch; 
	}

	public final static DCSTableModel modelPeriodTypeTrans(
		Period period,
		int type,
		String accountType,
		boolean restricted)
	{
		if (!MappedStatement.isRegisteredMS(MS_SELECT_TRANS_RESTRICT))
		{
			String sql =
				"select SL.*, C.nam as cust_name from sledger as SL, cust as C "
					+ "where SL.period = :period "
					+ "and SL.typ = :type "
					+ "and SL.depot is not null "
					+ "and SL.cod is not null "
					+ " and SL.depot = C.depot and SL.cod = C.cod "
					+ " and ( C.account_type = :accountType1 or C.account_type = :accountType2 ) "
					+ " order by SL.dat";

			Sledger.getET().addLookupCol("cust_name");
			MappedStatement.registerMS(MS_SELECT_TRANS_RESTRICT, sql);
		}
		if (!MappedStatement.isRegisteredMS(MS_SELECT_TRANS))
		{
			String sql =
				"select SL.*, C.nam as cust_name from sledger as SL, cust as C "
					+ "where SL.period >= :period "
					+ "and SL.typ = :type "
					+ "and SL.depot is not null "
					+ "and SL.cod is not null "
					+ " and SL.depot = C.depot and SL.cod = C.cod "
					+ "and ( C.account_type = :accountType1 or C.account_type = :accountType2 ) "
					+ " order by SL.dat";

			Sledger.getET().addLookupCol("cust_name");
			MappedStatement.registerMS(MS_SELECT_TRANS, sql);
		}
		
		MappedStatement ms = null;
		if (restricted)	
			ms = MappedStatement.getRegisteredMS(MS_SELECT_TRANS_RESTRICT);
		else
			ms = MappedStatement.getRegisteredMS(MS_SELECT_TRANS);
			
		// setParameters
		ms.setObject("period", period.getDate(), Types.CHAR);
		ms.setInt("type", type);
		setReportAccountType(ms, accountType);
			
		String[] cols = {"dat", "ref", "<M>getCustName", "amount"};
		String[] heads = {"Date", "Reference", "Customer", "Amount"};
		return Helper.buildTM(thisTable.buildListFromPS(ms.getPS()), cols, heads, Sledger.getET()); 	
	}

	private static void setReportAccountType(MappedStatement ms, String accountType)
		{
			// "B" means both: it matches account types A and C. Any other value is used for both
			// parameters.
			if (accountType.equals("B"))
				{
					// both account types
					setAccountTypeParameters(ms,"A","C");
				}
			else
				{
					setAccountTypeParameters(ms, accountType,accountType);
				}
		}

	private static void setAccountTypeParameters(MappedStatement ms, String accountType1, String accountType2)
		{
			ms.setString("accountType1", accountType1);
			ms.setString("accountType2", accountType2);
		}

	/**
	 * Method isEditable.
	 * @return boolean
	 */
	public boolean isEditable()
	{
		return isEditable(false);
	}

	public String getNotEditableReason()
	{
		return notEditableReason;
	}
		
	private void setNotEditableReason(String reason)
	{
		notEditableReason = reason;
	}

	public boolean isEditable(boolean showError)
	{
		if( (getTyp() != SalesType.PAYMENT.transTypeNumber())
			&& (getTyp() != SalesType.CREDIT_NOTE.transTypeNumber())
			&& (getTyp() != SalesType.INVOICE.transTypeNumber())
			&& (getTyp() != SalesType.DISCOUNT_ALLOWED.transTypeNumber()))
		{
			if (showError) Messages.error("Only Payments, Invoices, Credit notes and Discount items may be edited!");
			setNotEditableReason("Only Payments, Invoices, Credit notes and Discount items may be edited!");
			return (false);
		}
		
		// Any period before the current Dparams date counts as closed. An item in a closed period
		// can't be edited.
		if (getPeriod().compareTo(DparamsDB.current().getDate()) < 0)
		{
			if (showError) Messages.error("This item is in a previous period!");
			setNotEditableReason("This item is in a previous period!");
			return (false);
		}

		/**
		* if the SLedger record can be associated 
		* to an ihead record then additional
		* logic is required
		*/
		if((getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
			|| (getTyp() == SalesType.INVOICE.transTypeNumber()))
		{
			if(getMyIhead() == null)
			{
				if (showError) Messages.error("This item doesn't have a proper invoice!");
				setNotEditableReason("This item doesn't have a proper invoice!");
				return (false);
			}
			// Disposal lines block edits only while the configuration forbids editing with
			// disposal. Each call here loads the lines again.
			if(!SystemConfiguration.allowEditWithDisposal())
			{
				if(getMyIhead().getDisposalLines().size() > 0)
				{
					if (showError) Messages.error("This item cannot be edited because it has disposal lines!");	
					setNotEditableReason("This item cannot be edited because it has disposal lines!");	
					return(false);
				}
			}
		}
		
		// Only unallocated items pass this check. Here os has to equal the absolute amount: amount
		// -100.00 with os 100.00 passes, but os 40.00 means 60.00 has been allocated.
		if(getAmount().abs().compareTo(getOs()) != 0)
		{
			if (showError) Messages.error("Please reverse the allocation before attempting to edit!");
			setNotEditableReason("Please reverse the allocation before attempting to edit!");
			return(false);
		}

		// This check never rejects. For invoices and credit notes it passes the batch to the ihead
		// as a side effect, so a later computeNominalBatch does not receive null.
		if(getMyBatch() != null)
		{
			int tmp = getTyp();
			int cr = SalesType.CREDIT_NOTE.transTypeNumber();
			int inv = SalesType.INVOICE.transTypeNumber();
			
			/* sledger types 2,12 that have an ihead record and in a batch
			 * may have a type of 'S' which may confuse ihead.computeNominalBatch()
			 * on passing in a null ...
			 */
			if ((tmp == cr) || (tmp == inv))
			{
				// getMyIhead() cannot be null here, because the earlier ihead check already
				// returned false for these two types.
				getMyIhead().setNominalBatch(getMyBatch());
			}
		}

		if (getTyp() == SalesType.PAYMENT.transTypeNumber())
		{
			if (!isnullLodgement())
			{
				if (showError) Messages.error("Lodgement has already been made for this "+ SalesType.getDescription(getTyp()) +"!. Reverse lodgement number: "+
				getLodgement());
				setNotEditableReason("Lodgement has already been made for this "+ SalesType.getDescription(getTyp()) +"!. Reverse lodgement number: "+
				getLodgement());
				return (false);
			}
		}
		
		return (true);
	}
	
		

	/**
	* @return true is item can be deleted false if not
	*/
	
	public boolean isDeletable()
	{
		return isDeletable(false);
	}
	
	
	public String getNotDeletableReason()
	{
		return notDeletableReason;
	}
	
	private void setNotDeletableReason(String reason)
	{
		notDeletableReason = reason;
	}
	
	
	public boolean isDeletable(boolean showError)
	{
		if( (getTyp() != SalesType.PAYMENT.transTypeNumber())
			&& (getTyp() != SalesType.CREDIT_NOTE.transTypeNumber())
			&& (getTyp() != SalesType.INVOICE.transTypeNumber())
			&& (getTyp() != SalesType.DISCOUNT_ALLOWED.transTypeNumber())
			&& (getTyp() != SalesType.REFUND.transTypeNumber()) )
		{
			if (showError) Messages.error("Only Payments, Invoices, Credit notes, Refunds and Discount items may be deleted!");
			setNotDeletableReason("Only Payments, Invoices, Credit notes, Refunds and Discount items may be deleted!");
			return (false);
		}
		
		if (getPeriod().compareTo(DparamsDB.current().getDate()) < 0)
		{
			if (showError) Messages.error("This item is in a previous period!");
			setNotDeletableReason("This item is in a previous period!");
			return (false);
		}

		/**
		* if the SLedger record can be associated 
		* to an ihead record then additional
		* logic is required
		*/
		if((getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
			|| (getTyp() == SalesType.INVOICE.transTypeNumber()))
		{
			if(getMyIhead() == null)
			{
				if (showError) Messages.error("This item doesn't have a proper invoice!");
				setNotDeletableReason("This item doesn't have a proper invoice!");
				return (false);
			}
			if(!SystemConfiguration.allowEditWithDisposal())
			{
				if(getMyIhead().getDisposalLines().size() > 0)
				{
					if (showError) Messages.error("This item cannot be deleted because it has disposal lines!");	
					setNotDeletableReason("This item cannot be deleted because it has disposal lines!");
					return(false);
				}
			}
		}
		
		if(getAmount().abs().compareTo(getOs()) != 0)
		{
			if (showError) Messages.error("Please reverse the allocation before attempting to delete!");
			setNotDeletableReason("Please reverse the allocation before attempting to delete!");
			return(false);
		}

		// A refund is blocked once it belongs to a nominal batch. Payments and other types can
		// still be deleted at this point.
		if( (getMyBatch() != null) && (getTyp() == SalesType.REFUND.transTypeNumber()))
		{
			if (showError) Messages.error("Nominal Transactions exist for this Refund!");
			setNotDeletableReason("Nominal Transactions exist for this Refund!");
			return (false);
		}
		
		// Deposits are tested for a lodgement here, but the type filter at the top already rejects
		// them, so this branch only acts for payments and refunds.
		if ((getTyp() == SalesType.PAYMENT.transTypeNumber()) ||
			(getTyp() == SalesType.DEPOSIT.transTypeNumber()) ||
			 getTyp() == SalesType.REFUND.transTypeNumber())
		{
			if (!isnullLodgement())
			{
				if (showError) Messages.error("Lodgement has already been made for this "+ SalesType.getDescription(getTyp()) +"!. Reverse lodgement number: "+
				getLodgement());
				setNotDeletableReason("Lodgement has already been made for this "+ SalesType.getDescription(getTyp()) +"!. Reverse lodgement number: "+
				getLodgement());
				return (false);
			}
		}
		return (true);
	}
	
	public final void setPeriod(Period period)
	{
		this.setPeriod(period.getDate()); 	
	}
	
	public final String getCustName()
	{
		return (String)myRow.getLookupCol("cust_name");
	}

	public final void setCustName(String code)
	{
		myRow.setLookupCol("cust_name",code);
	}

	
	public final Integer getNoteNull()
	{
		if (isnullTxt())
			return null;
		else
			return(new Integer(getTxt()));
	}
	
	
	public String getNoteText()
	{
		// The note text is loaded lazily, once, and only when a txt key exists.
		if ((notetext == null)
			&& (!isnullTxt()))
		 notetext = NoteDB.GetNote(getTxt());
		return notetext;
	}

	/**
	 * Method setNoteText.
	 * @param text
	 */
	public void setNoteText(String text)
	{
		notetext = text;
		notechanged = true;
	}

	
	/** 
	 * Save the note (if needed) 
	 */
	private void saveNote()
	{
		// Deleting a row clears its note through NoteDB. Otherwise the note is written only if
		// setNoteText was called.
		if(isDeleted())
		{
			setTxt(NoteDB.updateNote(getNoteNull(),null));		// wont touch note if is null
		}
		else
		{
			if( notechanged )
			{
				setTxt(NoteDB.updateNote(getNoteNull(), notetext));
			}
			// When there is no note key, the cached text is cleared. This call sets notechanged
			// again, and the next line resets it.
			if(isnullTxt())
			{
				setNoteText(null);
			}
		}
		
		notechanged = false;		
	}
	
	/**
	 * @param date
	 * @return the period for the date, never earlier than the current period
	 */
	public static Period getPeriodForDate(Date date)
	{
		Dparams thisDparams = Dparams.findbyPK(null);
		
		//	single period
		if(!SystemConfiguration.usingMultiplePeriods())
		{
			return new Period(thisDparams.getPeriod());
		}

		Period period = new Period(date);
		// This tests for exactly -1, so it depends on Period.compareTo returning -1 rather than
		// just any negative number.
		if(period.compareTo(new Period(thisDparams.getPeriod())) == -1)
		{
			period = new Period(thisDparams.getPeriod());
		}
		return period;
	}
	
	/**
	 * Use this to detect for duplicate cheque reference numbers before saving a cheque payment
	 * 
	 * @param Customer cust, String ref
	 * @return boolean true if this customer and reference is already used
	 */
	public static boolean customerChequeReferenceUsed(Customer cust, String ref)
	{
		String sql =	"select count(*) from sledger "+
						"where depot=? and cod=? and sledger.ref=?";
						
		PreparedStatement stat = null;
		ResultSet rs = null;
		try
		{
			stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setInt(1, cust.getDepot());
			stat.setString(2, cust.getCod());
			stat.setString(3, ref);

			rs = Helper.executeQuery(stat);
			
			// count(*) always returns one row, so next() is not checked.
			rs.next();
			if (rs.getInt(1) > 0) return true;
		}
		catch (SQLException sqlEx)
		{
			throw new RuntimeException(sqlEx);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}

		return false;
	}

	public BankAccounts getBankAccountForLodgement()
	{
		List<BankAccounts> bankAccounts = BankAccounts.getET().listAll();
		List<String> bankAccountCodes = new ArrayList<String>();
		for(BankAccounts account : bankAccounts)
		{
			bankAccountCodes.add(account.getCod());
		}

		Lodgement l = Lodgement.findbyPK(this.getLodgement());
		List<NominalTransaction> transactions = NominalBatch.getTransactionList(l.getSource(), l.getBatch());

		for (NominalTransaction transaction : transactions)
		{
			// Returns the bank account of the first nominal transaction in the lodgement's batch
			// whose code matches a bank account. Throws if none match.
			int index = bankAccountCodes.indexOf(transaction.getCod());

			if (index > -1)
			{
				return bankAccounts.get(index);
			}
		}

		throw new ApplicationException("Could not find a bank account for this lodgement!");  		
	}

	private static final String MS_DEPOT_CONTROL_KEY = "sledger.DEPOT_CONTROL_KEY";
	private static final String MS_COMPANY_CONTROL_KEY = "sledger.COMPANY_CONTROL_KEY";
	private static final String MS_CONTROL_KEY = "sledger.CONTROL_KEY";
	private static final String MS_AUDIT_SLEDGER = "sledger.AUDIT_SLEDGER";
    
    /**
     * Registers the control-lookup and audit statements once, when the class loads. getControl and
     * handleAudit depend on these being registered.
     */
    static
    {
        String[] pks = { "ser" };
        thisTable = new EntityTable("sledger", Sledger.class, pks);
        
 		 String staticsql = "select * from sledger " +
 		 						" where period = :Period " +
 		 						" and depot = :Depot " +
 		 						" and cod is null"+
 		 						" and typ = :Type";
 		 MappedStatement.registerMS(MS_DEPOT_CONTROL_KEY,staticsql);

 		 staticsql = "select * from sledger " +
						" where period = :Period " +
						" and depot is null"+ 
						" and cod is null"+
						" and typ = :Type";
 		 MappedStatement.registerMS(MS_COMPANY_CONTROL_KEY,staticsql);

 		 staticsql = "select * from sledger " +
						" where period = :Period " +
						" and depot = :Depot"+ 
						" and cod = :Account"+
						" and typ = :Type";
 		 MappedStatement.registerMS(MS_CONTROL_KEY,staticsql);

		 // PostgreSQL takes "default" for the audit key column
		 String def = "0";
		 if(DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
		 {
		 	 def = "default";
		 }
		 
		 staticsql = "INSERT INTO audit_sledger VALUES(" 
		 					+ def + ", :current, :audit_operator, :audit_type"
		 					+ ", :ser, :depot, :cod, :dat, :period, :typ, :amount"
		 					+ ", :vat, :location,"
		 					+ ":contract,"
		 					+ ":ref,"
		 					+ ":os,"
		 					+ ":source, :batch, :description, :txt, :lodgement,"
		 					+ " :operator, :invtype, :tim, :cash_nominal, :cash_invoice )";
		 MappedStatement.registerMS(MS_AUDIT_SLEDGER, staticsql);		 
    }
    
    //**** Smart Card ****//
    
    public boolean isSmartCard()
    {
    	return(getSmartcard() != null);
    }
    
    private boolean scLoaded=false;
    private Smartcard _smartcard;
    
    /**
     * The smartcard lookup runs at most once, and only for persistent rows. A missing card is
     * remembered as null.
     */
    public Smartcard getSmartcard()
    {
    	if(_smartcard == null && ! scLoaded && isPersistent())
    	{
    		try
    		{
    			_smartcard = Smartcard.findbyPK(this.getSer());
    		}
    		catch(JDataNotFoundException n) {}
    		scLoaded = true;
    	}
		return _smartcard;
	}

	public void setSmartcard(Smartcard sc)
	{
		_smartcard = sc;
		scLoaded = true;
	}
	
	/**
	* Returns the Period the record data belongs too.
	* Call setDat() before this for correct work.
	* 
	* @return the Period the record data belongs too.
	*/
	public final Period getPeriod_()
	{
		if (this.getPeriod() == null){
			if(this.getDat()==null){
				this.setDat(SystemInfo.getOperatingDate());
			}
			this.setPeriod( getPeriodForDate(this.getDat()).getDate() );	
		}
		return new Period(this.getPeriod());
	}
	
	/**
	 * Returns the sledger record based upon search parameters.
	 * 
	 * @param location Integer
	 * @param typ Integer
	 * @param ref Integer
	 * @param cod String
	 * 
	 * @return the sledger record
	 */
	public static Sledger findByLocationTypRefCod(int location, int typ, int ref, String cod) {
		Sledger sledger = null;
		String sql = "select * from sledger where location=? and typ=? and sledger.ref=? and cod=?";
		PreparedStatement s = null;
		ResultSet results = null;
		try {
			s = DBConnection.getConnection().prepareStatement(sql);
			s.setInt(1, location);
			s.setInt(2, typ);
			s.setString(3, ref + "");
			s.setString(4, cod);
			results = s.executeQuery();
			// When several rows match, the last one read is returned. null is returned when none
			// match.
			while (results.next()) {
				
					sledger = (Sledger) Sledger.getET().generateBOfromRS(results);
				}

			return sledger;
		} catch (SQLException sqlEx) {
			throw new RuntimeException(sqlEx);
		} finally {
			Helper.close(results);
		}
	}
	
	/**
	 * Returns a List object of Sledger Transactions based upon customer.
	 * 
	 * @param cust Customer
	 * @return List
	 */
	public static List<Sledger> getSledgerListByCustomer(Customer cust){
		List<Sledger> sledgerList = new ArrayList<Sledger>();
		PreparedStatement s =null;
		String sql = "select * from sledger where depot = ? and cod = ? order by ser";
		try {
			s = DBConnection.getConnection().prepareStatement(sql);
			s.setShort(1, cust.getDepot());
			s.setString(2, cust.getCod());
			sledgerList = Sledger.getET().buildListFromPS(s);
			
		}catch(SQLException serr){
			throw new JDataRuntimeException("Could not get Sledger Transaction for "+cust.getDepot()+" "+cust.getCod());
		}
		return sledgerList;
	}
	
	/**
	 * Method verifyBadDebtTransactions.
	 * Purpose of this is to ensure that we do not experience any data corruption
	 * as we are writing off and recovering bad debt.
	 * 
	 * @param cust Customer
	 * @param mode WRITEOFF_BAD_DEBT or RECOVER_BAD_DEBT
	 * 
	 * @return true if the type 16 and 18 records are consistent
	 */
	public static boolean verifyBadDebtTransactions(Customer cust, int mode){
		// Loads the customer's type 16 and 18 rows, newest first (by dat, then ser), and checks
		// only the first two. Write-off expects the newest not to be 16 and the one before it to
		// be 16; recovery expects the same with 18. The method returns true after two rows, and
		// also when the list has fewer rows than that.
		List<Sledger> sledgerList = new ArrayList<Sledger>();
		PreparedStatement s =null;
		
		/* Get us a list of the customer's bad debt write off (16) and recovery (18)
		 * transactions, most recent first.
		 */
		String sql = "select * from sledger where depot = ? and cod = ? and typ in (16,18) order by dat desc ,ser desc";
		try {
			
			s = DBConnection.getConnection().prepareStatement(sql);
			s.setShort(1, cust.getDepot());
			s.setString(2, cust.getCod());
			sledgerList = Sledger.getET().buildListFromPS(s);
			
		}catch(SQLException serr){
			throw new JDataRuntimeException("Could not get Sledger Transaction for "+cust.getDepot()+" "+cust.getCod());
		}
		
		// Recovery with no 16/18 rows at all throws here. Write-off with an empty list falls
		// through and returns true.
		if(mode == Sledger.RECOVER_BAD_DEBT && sledgerList.isEmpty()){
			throw new JDataRuntimeException("Try to recover a BAD DEBT when there is no typ 16 record.");
		}
		
		
		if(mode == Sledger.WRITEOFF_BAD_DEBT){

			int transCount = 0;
			boolean type16 = false;
			/* Only the two most recent records are checked:
			 * the most recent must not be a 16 and the one before it must be a 16.
			 */
			
			for(Sledger sled : sledgerList){
				// Stops after exactly two rows, so anything older is never checked. For example,
				// rows 18,16,18,16 pass after reading only 18,16.
				if( transCount == 2){
					return true;
				}
				
				// The flag is set after the first row. While it is true, the current row is the
				// second one and must be a 16.
				if( type16 ){
					if(sled.getTyp() != 16){
						
						throw new JDataRuntimeException("There is a mismatch with type 16 and 18 records\nPlease contact support");
						
					}
					type16 = false;
				}else{

					// The first (newest) row must not be a 16, or the write-off would follow
					// another write-off with no recovery in between.
					if(sled.getTyp() == 16){
						throw new JDataRuntimeException("There is a mismatch with type 16 and 18 records\nPlease contact support");
					}
					type16 = true;
					
				}
				transCount++;

			}
			
		}else if(mode == Sledger.RECOVER_BAD_DEBT){
			
			int transCount = 0;
			boolean type18 = false;
			/* Only the two most recent records are checked:
			 * the most recent must not be an 18 and the one before it must be an 18.
			 */
			
			for(Sledger sled : sledgerList){
				if( transCount == 2){
					return true;
				}
				
				if( type18){
					if(sled.getTyp() != 18){
						
						throw new JDataRuntimeException("There is a mismatch with type 16 and 18 records\nPlease contact support");
						
					}
					type18 = false;
				}else{
					
					// For recovery, the newest row must not be an 18, and the second row must be
					// one.
					if(sled.getTyp() == 18){
						throw new JDataRuntimeException("There is a mismatch with type 16 and 18 records\nPlease contact support");
					}
					type18 = true;
					
				}
				transCount++;
			}
		}
		
		
		return true;
	}

	public BigDecimal getCorrectOs()
	{
		// credit types carry their outstanding amount as a negative
		if(getTyp() > 10)
		{
			return getOs().negate();
		}
		else
		{
			return getOs();
		}
	}
	
}
