package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataException;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.meters.HmdetailMeterReadingManager;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.rptProFormaReturn;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.ContractHead;
import ie.galrirel.hire.CustSite;
import ie.torletec.dao.HmheadExtDAO;
import ie.torletec.hire.contract.report.ui.IfrmDocketReview;
import ie.torletec.hire.document.DocumentHeader;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Business Object representing table ( hmhead )
 * [POJO] Hmhead
 * 
 * @generated
 */
public class Hmhead implements BusinessObject, DocumentHeader
{
	private static final Log log = LogFactory.getLog( Hmhead.class );
	private static EntityTable thisTable;
	
	protected DCSComboBoxModel thisDocTypeCBM = null;
	
	protected DCSComboBoxModel statusCBM = null;
	
	protected CustomerSite myCustSite = null;
	
	protected Customer myCust = null;
	
	protected Customer origCust = null;
	
	protected CustomerContact myContact = null;

	public static final int DOCTYPE_DELETION = 6;

	public static final int DOCTYPE_COLLECTION = 27;

	public static final int DOCTYPE_REV_OFFHIRE = 17;

	public static final int DOCTYPE_TRANSFER_FROM_SITE = 18;
	public static final int DOCTYPE_TRANSFER_TO_SITE = 19;

	public static final int DOCTYPE_INVOICE = 20;
	public static final int DOCTYPE_CASH_INVOICE = 21;
	public static final int DOCTYPE_CREDIT_NOTE = 22;
	
	public short getHeaderDocType()
	{
		return this.getDocType();
	}
	
	public static final int DOCTYPE_CONTRACT = 1;
	
	public static final int DOCTYPE_RETURN = 2;
	
	public static final int DOCTYPE_DELIVERY = 3;
	
	public static final int DOCTYPE_CHANGEOVER = 4;
	
	public static final int DOCTYPE_ADJUSTMENT = 5;
	
	public static final int DOCTYPE_OFFHIRE = 7;
	
	public static final int DOCTYPE_HANDOVER = 11;
	
	public static final int DOCTYPE_STRIKE = 12;

	private static final String MS_SELECT_TYPE_DOCNO_LOC = "hmhead.SELECT_TYPE_DOCNO_LOC";
	private static String HMHEAD_FIND_QUEUED_BY_OPERATOR = "hmhead.FIND_QUEUED_BY_OPERATOR";

	private ProcessFindDocument thisFindProcess = null;
	
	/** Private reference to the DB row wrapped by this instance.
	 * @generated
	 */
	private JDataRow myRow = null;
	
	/** Child Relationship.
	 * 
	 * @generated
	 */
	private List saleLines = null;
	
	/** Child Relationship.
	 * 
	 * @generated
	 */
	private List hireLines = null;
	
	/** Child Relationship.
	 * 
	 * @generated
	 */
	private List disposals = null;
	
	/** Line counter.
	 * 
	 * @generated
	 */
	private int hireLineNo = 0;
	
	/** Line counter.
	 * 
	 * @generated
	 */
	private int saleLineNo = 0;

	/** Line counter.
	 * 
	 * @generated
	 */
	private int dispLineNo = 0;
	
	/** Cached text of the note referenced by db column: notes.
	 * @generated
	 */
	private String myNoteText = null;

	private ImagingBarcode _barcode;
	
	/** Default constructor: New Business Object [Not Persistent].
	 * @generated
	 */
	public Hmhead()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	/** Constructor for business objects loaded as Parent Of.
	 * 
	 * @param dr JDataRow
	 * @generated
	 */
	public Hmhead(JDataRow dr)
	{
		myRow = dr;
	}
	
	/** Setup any other objects such as driver BO's etc
	 * 
	 * @generated
	 */
	private void initialise()
	{
		// setup driver
		setDriver(null);
	}
		
	/** Find business object by pk columns.
	 * 
	 * @param key java.util.HashMap
	 * @return Bean representing the requested entity
	 * @generated
	 */
	public static final Hmhead findbyPK( HashMap key)
	{
		return ( Hmhead ) thisTable.loadbyPK( key );
	}
	
	public static Hmhead findbyHashMap( HashMap key, String mappedstatement )
	{
		return ( Hmhead ) thisTable.loadbyHashMap(key, mappedstatement);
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
	
	/** Method for setting the underlying row<br>
	 * <br>Rows of a business object can sometimes differ in certain cases
	 * where a select * from table will not match the amount of columns
	 * specified in the where by a select a,b,c from table.
	 * @param row JDataRow
	 * @generated
	 */
	public void setRow( JDataRow row )
	{
		myRow = row;
	}
	
	/** Method to provide underlying JDataRow.
	 * 
	 * @return JDataRow representing this Business Object
	 * @generated
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	
	/** Method to provide underlying Metadata about this Table.
	 * 
	 * @return EntityTable representing the table in the db
	 * @generated
	 */
	public static EntityTable getET()
	{
		return thisTable;	
	}
	
	/** Method used to determine is two objects are the same.
	 * 
	 * @param Object to compare
	 * @return boolean (true) if the objects are equal
	 * @generated
	 */
	public boolean equals(Object o)
	{
		return myRow.equals( o );
	}
	
	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * Cancels any changes to this BO
	 */
	public final void cancel()
	{
		if(isInCreation())
			this.setDeleted();
		else
			revert();
	}
	
	/** Method to restore a type 1 object to its persistent state without saving.
	 * 
	 * @generated
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);		
		myRow.snapShot();
	}
	
	/** cod db column: cod 
	 * 
	 * @return String 
	 */
	public final String getCod()
	{
		return  myRow.getString("cod");
	}
	
	/** cod db column: cod
	 * 
	 * @param value String
	 */
	public final void setCod(String value )
	{
		myRow.setString( "cod" , value );
	}
	
	/** Method to check db column:cod against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullCod()
	{
		if(myRow.getColumnValue("cod") == null)
			return true;
		else
			return false;
	}
	
	/** notes db column: notes 
	 * 
	 * @return int 
	 */
	public final int getNotes()
	{
		return  myRow.getInt("notes");
	}
	
	/** notes db column: notes
	 * 
	 * @param value int
	 */
	public final void setNotes(int value )
	{
		myRow.setInt( "notes" , value );
	}
	
	/** notes db column: notes
	 * 
	 * @param value Short
	 */
	public final void setNotes(Short value )
	{
		myRow.setShort( "notes" , value );
	}
	
	/** Method to check db column:notes against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullNotes()
	{
		if(myRow.getColumnValue("notes") == null)
			return true;
		else
			return false;
	}
	
	/** promised date db column: promised 
	 * 
	 * @return Date 
	 */
	public final Date getPromised()
	{
		return  myRow.getDate("promised");
	}
	
	/** promised date db column: promised
	 * 
	 * @param value Date
	 */
	public final void setPromised(Date value )
	{
		myRow.setDate( "promised" , value );
	}
	
	/** Method to check db column:promised against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullPromised()
	{
		if(myRow.getColumnValue("promised") == null)
			return true;
		else
			return false;
	}
	
	/** pdesc db column: pdesc 
	 * 
	 * @return String 
	 */
	public final String getPdesc()
	{
		return  myRow.getString("pdesc");
	}
	
	/** pdesc db column: pdesc
	 * 
	 * @param value String
	 */
	public final void setPdesc(String value )
	{
		myRow.setString( "pdesc" , value );
	}
	
	/** Method to check db column:pdesc against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullPdesc()
	{
		if(myRow.getColumnValue("pdesc") == null)
			return true;
		else
			return false;
	}
	
	/** asset_reg db column: asset_reg 
	 * 
	 * @return String 
	 */
	public final String getAssetReg()
	{
		return  myRow.getString("asset_reg");
	}
	
	/** asset_reg db column: asset_reg
	 * 
	 * @param value String
	 */
	public final void setAssetReg(String value )
	{
		myRow.setString( "asset_reg" , value );
	}
	
	/** Method to check db column:asset_reg against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullAssetReg()
	{
		if(myRow.getColumnValue("asset_reg") == null)
			return true;
		else
			return false;
	}
	
	/** status db column: status 
	 * 
	 * @return int 
	 */
	public final int getStatus()
	{
		return  myRow.getInt("status");
	}
	
	
	public final int getHmheadId()
	{
		return  myRow.getInt("id");
	}
	
	
	/** status db column: status
	 * 
	 * @param value int
	 */
	public final void setStatus(int value )
	{
		myRow.setInt( "status" , value );
	}
	
	/** status db column: status
	 * 
	 * @param value Integer
	 */
	public final void setStatus(Integer value )
	{
		myRow.setInteger( "status" , value );
	}
	
	/** Method to check db column:status against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullStatus()
	{
		if(myRow.getColumnValue("status") == null)
			return true;
		else
			return false;
	}
	
	/** operator db column: operator 
	 * 
	 * @return short 
	 */
	public final short getOperator()
	{
		return  myRow.getshort("operator");
	}
	
	/** operator db column: operator
	 * 
	 * @param value short
	 */
	public final void setOperator(short value )
	{
		myRow.setshort( "operator" , value );
	}
	
	/** operator db column: operator
	 * 
	 * @param value Short
	 */
	public final void setOperator(Short value )
	{
		myRow.setShort( "operator" , value );
	}
	
	/** Method to check db column:operator against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullOperator()
	{
		if(myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	
	/** completed date db column: completed 
	 * 
	 * @return Date 
	 */
	public final Date getCompleted()
	{
		return  myRow.getDate("completed");
	}
	
	/** completed date db column: completed
	 * 
	 * @param value Date
	 */
	public final void setCompleted(Date value )
	{
		myRow.setDate( "completed" , value );
	}
	
	/** Method to check db column:completed against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullCompleted()
	{
		if(myRow.getColumnValue("completed") == null)
			return true;
		else
			return false;
	}
	
	/** driver db column: driver 
	 * 
	 * @return int 
	 */
	public final int getDriver()
	{
		return  myRow.getInt("driver");
	}
	
	/** driver db column: driver
	 * 
	 * @param value int
	 */
	public final void setDriver(int value )
	{
		myRow.setInt( "driver" , value );
	}
	
	/** driver db column: driver
	 * 
	 * @param value Integer
	 */
	public final void setDriver(Integer value )
	{
		myRow.setInteger( "driver" , value );
	}
	
	/** Method to check db column:driver against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullDriver()
	{
		if(myRow.getColumnValue("driver") == null)
			return true;
		else
			return false;
	}
	
	/** invoiced db column: invoiced 
	 * 
	 * @return int 
	 */
	public final int getInvoiced()
	{
		return  myRow.getInt("invoiced");
	}
	
	/** invoiced db column: invoiced
	 * 
	 * @param value int
	 */
	public final void setInvoiced(int value )
	{
		myRow.setInt( "invoiced" , value );
	}
	
	/** invoiced db column: invoiced
	 * 
	 * @param value Integer
	 */
	public final void setInvoiced(Integer value )
	{
		myRow.setInteger( "invoiced" , value );
	}
	
	/** Method to check db column:invoiced against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullInvoiced()
	{
		if(myRow.getColumnValue("invoiced") == null)
			return true;
		else
			return false;
	}
	
	/** work_list db column: work_list 
	 * 
	 * @return int 
	 */
	public final int getWorkList()
	{
		return  myRow.getInt("work_list");
	}
	
	/** work_list db column: work_list
	 * 
	 * @param value int
	 */
	public final void setWorkList(int value )
	{
		myRow.setInt( "work_list" , value );
	}
	
	/** work_list db column: work_list
	 * 
	 * @param value Integer
	 */
	public final void setWorkList(Integer value )
	{
		myRow.setInteger( "work_list" , value );
	}
	
	/** Method to check db column:work_list against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullWorkList()
	{
		if(myRow.getColumnValue("work_list") == null)
			return true;
		else
			return false;
	}
	
	/** dat date db column: dat 
	 * 
	 * @return Date 
	 */
	public final Date getDat()
	{
		return  myRow.getDate("dat");
	}
	
	/** dat date db column: dat
	 * 
	 * @param value Date
	 */
	public final void setDat(Date value )
	{
		myRow.setDate( "dat" , value );
	}
	
	/** Method to check db column:dat against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullDat()
	{
		if(myRow.getColumnValue("dat") == null)
			return true;
		else
			return false;
	}
	
	/** cust db column: cust 
	 * 
	 * @return String 
	 */
	public final String getCust()
	{
		return  myRow.getString("cust");
	}
	
	/** cust db column: cust
	 * 
	 * @param value String
	 */
	public final void setCust(String value )
	{
		myRow.setString( "cust" , value );
	}
	
	/** Method to check db column:cust against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullCust()
	{
		if(myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}
	
	/** doc_type db column: doc_type 
	 * Part of primary key
	 * @return short 
	 */
	public final short getDocType()
	{
		return  myRow.getshort("doc_type");
	}
	
	/** doc_type db column: doc_type
	 * Part of primary key
	 * @param value short
	 */
	public final void setDocType(short value )
	{
		myRow.setshort( "doc_type" , value );
	}
	
	/** doc_type db column: doc_type
	 * 
	 * @param value Short
	 */
	public final void setDocType(Short value )
	{
		myRow.setShort( "doc_type" , value );
	}
	
	/** Method to check db column:doc_type against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullDocType()
	{
		if(myRow.getColumnValue("doc_type") == null)
			return true;
		else
			return false;
	}
	
	/** manual_ref db column: manual_ref 
	 * 
	 * @return int 
	 */
	public final int getManualRef()
	{
		return  myRow.getInt("manual_ref");
	}
	
	/** manual_ref db column: manual_ref
	 * 
	 * @param value int
	 */
	public final void setManualRef(int value )
	{
		myRow.setInt( "manual_ref" , value );
	}
	
	/** manual_ref db column: manual_ref
	 * 
	 * @param value Integer
	 */
	public final void setManualRef(Integer value )
	{
		myRow.setInteger( "manual_ref" , value );
	}
	
	/** Method to check db column:manual_ref against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullManualRef()
	{
		if(myRow.getColumnValue("manual_ref") == null)
			return true;
		else
			return false;
	}
	
	/** time db column: tim 
	 * 
	 * @return Date 
	 */
	public final Date getTim()
	{
		return  myRow.getDate("tim");
	}
	
	/** time db column: tim
	 * 
	 * @param value Date
	 */
	public final void setTim(Date value )
	{
		myRow.setDate( "tim" , value );
	}
	
	/** Method to check db column:tim against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullTim()
	{
		if(myRow.getColumnValue("tim") == null)
			return true;
		else
			return false;
	}
	
	/** depot db column: depot 
	 * 
	 * @return short 
	 */
	public final short getDepot()
	{
		return  myRow.getshort("depot");
	}
	
	/** depot db column: depot
	 * 
	 * @param value short
	 */
	public final void setDepot(short value )
	{
		myRow.setshort( "depot" , value );
	}
	
	/** depot db column: depot
	 * 
	 * @param value Short
	 */
	public final void setDepot(Short value )
	{
		myRow.setShort( "depot" , value );
	}
	
	/** Method to check db column:depot against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullDepot()
	{
		if(myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}
	
	/** doc_number db column: doc_number 
	 * Part of primary key
	 * @return int 
	 */
	public final int getDocNumber()
	{
		return  myRow.getInt("doc_number");
	}
	
	/** doc_number db column: doc_number
	 * Part of primary key
	 * @param value int
	 */
	public final void setDocNumber(int value )
	{
		myRow.setInt( "doc_number" , value );
	}
	
	/** doc_number db column: doc_number
	 * Part of primary key
	 * @param value Integer
	 */
	public final void setDocNumber(Integer value )
	{
		myRow.setInteger( "doc_number" , value );
	}
	
	/** Method to check db column:doc_number against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullDocNumber()
	{
		if(myRow.getColumnValue("doc_number") == null)
			return true;
		else
			return false;
	}
	
	/** requested date db column: requested 
	 * 
	 * @return Date 
	 */
	public final Date getRequested()
	{
		return  myRow.getDate("requested");
	}
	
	/** requested date db column: requested
	 * 
	 * @param value Date
	 */
	public final void setRequested(Date value )
	{
		myRow.setDate( "requested" , value );
	}
	
	/** Method to check db column:requested against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullRequested()
	{
		if(myRow.getColumnValue("requested") == null)
			return true;
		else
			return false;
	}
	
	/** Field: location - part of primary key
	 * 
	 * @return short
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}
	
	/** Setter for Field: location - part of primary key
	 * 
	 * @param aLocationVal short
	 */
	public final void setLocation(short aLocationVal){
		myRow.setshort("location", aLocationVal);
	}
	
	/** Setter for Field: location - part of primary key
	 * 
	 * @param aLocationVal Short
	 */
	public final void setLocation(Short aLocationVal){
		myRow.setShort("location", aLocationVal);
	}
	
	/** Method to check db column:location against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullLocation()
	{
		if(myRow.getColumnValue("location") == null)
			return true;
		else
			return false;
	}
	
	/** imageRefId - Field: image_ref_id
	 * 
	 * @return int
	 */
	public final int getImageRefId()
	{
		return myRow.getInt("image_ref_id");
	}
	
	/** imageRefId - Field: image_ref_id
	 * 
	 * @param aimageRefIdVal int
	 */
	public final void setImageRefId(int aimageRefIdVal){
		myRow.setInt("image_ref_id", aimageRefIdVal);
	}
	
	/** imageRefId - Field: image_ref_id
	 * 
	 * @param aimageRefIdVal Integer
	 */
	public final void setImageRefId(Integer aimageRefIdVal){
		myRow.setInteger("image_ref_id", aimageRefIdVal);
	}
	
	/** Method to check db column:image_ref_id against underlying data.
	 * @return boolean
	 * @generated
	 */
	public final boolean isnullImageRefId()
	{
		if(myRow.getColumnValue("image_ref_id") == null)
			return true;
		else
			return false;
	}
	
	/** Method to check if this Business Object is in creation.
	 * 
	 * @return boolean
	 * @generated
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * 
	 * @return the newly created Hmdetail
	 */
	public Hmdetail newRentalLine() 
	{
		Hmdetail newdetail = new Hmdetail();
		newdetail.setDocNumber(this.getDocNumber());
		newdetail.setDocType(this.getDocType());
		newdetail.setLocation(this.getLocation());
		this.getRentalLines().add(newdetail);
		return newdetail;
	}
	
	/**
	 * 
	 * @return the newly created Hmsales
	 */
	public Hmsales newSaleLine()
	{
		Hmsales newdetail = new Hmsales();
		newdetail.setDocNumber(this.getDocNumber());
		newdetail.setDocType(this.getDocType());
		newdetail.setLocation(this.getLocation());
		this.getSaleLines().add(newdetail);
		return newdetail;
	}	
	
	/**
	 * 
	 * @return the newly created Hmdisposal
	 */
	public Hmdisposal newDisposalLine()
	{
		Hmdisposal newdetail = new Hmdisposal();
		newdetail.setDocNumber(this.getDocNumber());
		newdetail.setDocType(this.getDocType());
		newdetail.setLocation(this.getLocation());
		this.getDisposals().add(newdetail);
		return newdetail;
	}
	
	
	
	/** Method to Get Vector of DB Relation Parents for Hmsales[].
	 * 
	 * @return List of Hmsales
	 * @generated
	 */
	 public final List getSaleLines()
	{
		if(saleLines != null)
			return saleLines;
		else if(isPersistent())
			saleLines = myRow.getRelations( Hmsales.class );
		else
			saleLines = new Vector();
		return saleLines;
	}
	
	/** Method to Get Vector of DB Relation Parents for Hmdetail[].
	 * 
	 * @return List of Hmdetail
	 * @generated
	 */
	 public final List getRentalLines()
	{
		if(hireLines != null)
			return hireLines;
		else if(isPersistent())
			hireLines = myRow.getRelations( Hmdetail.class );
		else
			hireLines = new Vector();
		return hireLines;
	}	
	
	
	public List getDocumentDetails(int location, int contract)
	{
		List list = new ArrayList();
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("*");
		stat.addTables("hmdetail");
		stat.addParameter(new DCSParameter("contract_location", new Integer(location)));
		stat.addParameter(new DCSParameter("contract", new Integer(contract)));
		
		ResultSet results = null;
		try
		{
			results = Helper.executeQuery(stat.getPreparedStatement());
			
			while(results.next())
			{
				 Hmdetail detail = (Hmdetail)Hmdetail.getET().generateBOfromRS(results);
				 list.add(detail);
			}
			
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killResultSetandStatement( results );
		}
		
		return list;
	}

	/** Method to Get Vector of DB Relation Parents for Hmdisposal[].
	 * 
	 * @return List of Hmdisposal
	 * @generated
	 */
	 public final List getDisposals()
	{
		if(disposals != null)
			return disposals;
		else if(isPersistent())
			disposals = myRow.getRelations( Hmdisposal.class );
		else
			disposals = new Vector();
		return disposals;
	}
	
	public final List getDisposalLines()
	{
			return getDisposals();
	}
	
	
	
	/**
	 * handles the saving,creating,deleting of a Note
	 * 
	 */
	private final void handleNote()
	{
		boolean noteSuccess = true;
		
		if( this.isDeleted() )
		{
			
			if(!this.isnullNotes())
			{
				// delete note
				noteSuccess = NoteDB.unLink(this.getNotes());
				
				if(noteSuccess == false)
					throw new JDataRuntimeException("Failed to Delete Note");
			
			}
			
		}
		else
		{
			// note text is empty
			if(this.getNoteText() == null  || this.getNoteText().trim().equals("")  )
			{
					if(!this.isnullNotes() ) //if key isnt null
					{
						//notetext is empty, delete the note
						noteSuccess = NoteDB.unLink(this.getNotes());
						if(noteSuccess == false)
							throw new JDataRuntimeException("Failed to Delete Note");
						
						this.setNotes((Short)null);	
						this.setNoteText( (String) null  );
					}
				
			}
			else if(!this.isnullNotes() ) //update note
			{
				noteSuccess = NoteDB.EditNote(this.getNotes(), this.getNoteText());
				
				if(noteSuccess == false)
					throw new JDataRuntimeException("Failed to Edit Note");
			}
			else //create note
				this.setNotes(NoteDB.CreateNote(this.getNoteText()));
		}
		
		
	}
	
	/**
	 * return the back end note key
	 */
	public final Integer getNoteNull()
	{
		if(this.isnullNotes()) 
			return null;
		
		return new Integer(this.getNotes());
	}
	
	/**
	 * returns the text in the associated note, initializes if neccesary
	 * @return String
	 */
	public final String getNoteText()
	{
		
		if(myNoteText == null && !this.isnullNotes())
			myNoteText = NoteDB.GetNote( this.getNotes() );
		
		return myNoteText;
	}
	
	/**
	 * Set text of the associated note, Remember to .save to commit!
	 * 
	 * @param value String
	 */
	public final void setNoteText( String value )
	{
		this.myNoteText = value;
	}
	
	/**
	 * put ur validation in here...
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	
	public void saveAllDetails()
	{
		try
		{	
			readyToSave();
			
			if( !this.isPersistent() )
			{
				int docketNumber = 0;
				docketNumber=this.getDocNumber();
				ScannedDocketType imagedDocketType = null;
				// Rev off-hire and collection keep the document number already set
				if (docketNumber == 0 || this.getDocType() == Hmhead.DOCTYPE_REV_OFFHIRE || this.getDocType() == Hmhead.DOCTYPE_COLLECTION)
				{
					switch( getDocType())
					{
						case  DOCTYPE_CONTRACT :
							docketNumber =	Depot.getNextContractNumber(getLocation());
							imagedDocketType = ScannedDocketType.CONTRACT;
							break;
						case DOCTYPE_RETURN :
							imagedDocketType = ScannedDocketType.RETURN;
							docketNumber = Depot.getNextReturnNumber(getLocation());
							break;
						case DOCTYPE_DELIVERY :
							docketNumber = Depot.getNextDeliveryNumber(getLocation());
							imagedDocketType = ScannedDocketType.CONT_DELIVERY;
							break;
						case DOCTYPE_CHANGEOVER :
							docketNumber = Depot.getNextExchangeNumber(getLocation());
							imagedDocketType = ScannedDocketType.CHANGEOVER;
							break;
						case DOCTYPE_ADJUSTMENT :
							docketNumber = Depot.getNextAdjustmentNumber(getLocation());
							imagedDocketType = ScannedDocketType.ADJUSTMENT;
							break;
						case DOCTYPE_OFFHIRE :
							docketNumber = Depot.getNextReturnNumber(getLocation());
							imagedDocketType = ScannedDocketType.OFFHIRE;
							break;
						case DOCTYPE_HANDOVER  :
							docketNumber = Depot.getNextContractNumber(getLocation());
							imagedDocketType = ScannedDocketType.CONTRACT;
							break;
						case DOCTYPE_STRIKE  :
							imagedDocketType = ScannedDocketType.RETURN;
							docketNumber = Depot.getNextReturnNumber(getLocation());
							break;
						case DOCTYPE_REV_OFFHIRE:
							docketNumber = getDocNumber();
							imagedDocketType = ScannedDocketType.REV_OFFHIRE;
							break;
						case DOCTYPE_TRANSFER_FROM_SITE:
							docketNumber = Sequences.getNext("TRANSFERFR");
							imagedDocketType = ScannedDocketType.TRANSFER_FROM_SITE;
							break;
						case DOCTYPE_TRANSFER_TO_SITE:
							docketNumber = Sequences.getNext("TRANSFERTO");
							imagedDocketType = ScannedDocketType.TRANSFER_TO_SITE;
							break;
						case DOCTYPE_COLLECTION  :
							docketNumber = getDocNumber();
							imagedDocketType = ScannedDocketType.COLLECTION;
							break;
						default:
							throw new JDataException("saveAllDetails() using unknown DocType[" + getDocType() + "] to get Ref");
					}
					try
					{
						Hmhead.findbyTypeNumberLocation( getDocType(), docketNumber, getLocation());
						throw new RuntimeException("Document Already Exists DocType : " + getDocType() + " docketNumber : " + docketNumber + " Location : " + getLocation() );
					}
					catch( JDataNotFoundException eNF )
					{
					}
				
					this.setDocNumber( docketNumber );
				}
			
				if (SystemConfiguration.isPOHImagingActive()){
					if (imagedDocketType != null){
						handleCreateBarcode(imagedDocketType);
					}else {
						handleCreateBarcode();
					}
				}
			}
			
			if(!this.isDeleted())
			{
				handleNote();
				myRow.save();
			}
			
			if(hireLines != null)
			{
				for (Iterator i = hireLines.iterator(); i.hasNext();) 
				{
					Hmdetail hireLine = (Hmdetail)i.next();
					
					if(!hireLine.isPersistent() )
					{
						if(!hireLine.isDeleted())
						{
							hireLine.setLocation(this.getLocation());
							hireLine.setDocNumber(this.getDocNumber());
							hireLine.setDocType(this.getDocType());
						}
					}
					hireLine.save();
					handleSavingMeterReading(hireLine);
				}
			}
			
			if(saleLines != null)
			{
				int lineNumber = 1;
				for (Iterator i = saleLines.iterator(); i.hasNext();) 
				{
					Hmsales saleLine = (Hmsales)i.next();
					if(!saleLine.isPersistent() )
					{
						if(!saleLine.isDeleted())
						{	
							saleLine.setLocation(this.getLocation());
							saleLine.setDocNumber(this.getDocNumber());
							saleLine.setDocType(this.getDocType());
						}
					}
					saleLine.save();
				}
			}
			
			if(disposals != null)
			{
				int lineNumber = 1;
				for (Iterator i = disposals.iterator(); i.hasNext();) 
				{
					Hmdisposal disposalLine = (Hmdisposal)i.next();
					if(!disposalLine.isPersistent() )
					{
						if(!disposalLine.isDeleted())
						{
							disposalLine.setLocation(this.getLocation());
							disposalLine.setDocNumber(this.getDocNumber());
							disposalLine.setDocType(this.getDocType());
						}
					}
					disposalLine.save();
				}
			}
			
			if( this.isDeleted() )
			{
				handleNote();
			}//end if deleted
			
			myRow.save();
			
			if ( getMyExt() != null )
			{
				if ( !isDeleted() )
				{
					myExt.setId( new Integer( getHmheadId() ) );
					myExt.save();
				}
				else if ( myExt.isPersistent() )
				{
					myExt.setDeleted();
					myExt.save();	
				}
			}
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Invoice [ROLLBACK]",e);
		}
	}
	
	private void handleSavingMeterReading(Hmdetail hmdetail)
	{
		HmdetailMeterReadingManager manager = new HmdetailMeterReadingManager(hmdetail);
		manager.saveReading();
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		boolean isNew=!isPersistent();
		myRow.save();
		if(!isDeleted() && myExt != null )
		{
			myExt.setId( new Integer( getHmheadId() ) );
			myExt.save();	
		}
		
		if (isNew && SystemConfiguration.isPOHImagingActive()){
			handleCreateBarcode();
			myRow.save();
		}
	}
	
	/**
	 * if the POH imaging system is active then new barcodes can be created for a new header.
	 * This method creates a new barcode depending on the type of document. Note that this is
	 * the path taken when the save function is used.
	 * Off-hire dockets get no barcode here.
	 * @throws JDataUserException
	 */
	private void handleCreateBarcode()throws JDataUserException{
		ScannedDocketType imagedDocketType = null;
		switch( getDocType())
		{
			case  DOCTYPE_CONTRACT :
				imagedDocketType = ScannedDocketType.CONTRACT;
				break;
			case DOCTYPE_RETURN :
				imagedDocketType = ScannedDocketType.RETURN;
				break;
			case DOCTYPE_DELIVERY :
				imagedDocketType = ScannedDocketType.CONT_DELIVERY;
				break;
			case DOCTYPE_CHANGEOVER :
				imagedDocketType = ScannedDocketType.CHANGEOVER;
				break;
			case DOCTYPE_ADJUSTMENT :
				imagedDocketType = ScannedDocketType.ADJUSTMENT;
				break;
			case DOCTYPE_OFFHIRE :
				imagedDocketType = ScannedDocketType.OFFHIRE;
				return;
			case DOCTYPE_HANDOVER  :
				imagedDocketType = ScannedDocketType.CONTRACT;
				break;
			case DOCTYPE_STRIKE  :
				imagedDocketType = ScannedDocketType.RETURN;
				break;
			case DOCTYPE_REV_OFFHIRE:
				imagedDocketType = ScannedDocketType.REV_OFFHIRE;
				break;
			case DOCTYPE_TRANSFER_FROM_SITE:
				imagedDocketType = ScannedDocketType.TRANSFER_FROM_SITE;
				break;
			case DOCTYPE_TRANSFER_TO_SITE:
				imagedDocketType = ScannedDocketType.TRANSFER_TO_SITE;
				break;
			case DOCTYPE_INVOICE:
				imagedDocketType = ScannedDocketType.INVOICE;
				break;
			case DOCTYPE_CASH_INVOICE:
				imagedDocketType = ScannedDocketType.INVOICE;
				break;
			case DOCTYPE_CREDIT_NOTE:
				imagedDocketType = ScannedDocketType.CREDIT_NOTE;
				break;
			default:
				throw new JDataUserException("saveAllDetails() using unknown DocType[" + getDocType() + "] to get Ref");
		}
		handleCreateBarcode(imagedDocketType);
	}
	
	private void handleCreateBarcode(ScannedDocketType imagedDocketType)throws JDataUserException{
		try
		{
			Depot loc = Depot.findbyPK((short)this.getDocumentLocation());
			ImagingBarcode bc = ImagingProxy.getInstance().createBarcode(imagedDocketType.getCode(), getCustomerName(), loc.getName(), Integer.toString(getDocNumber()));
			setBarcode(bc);
		}catch(JDataNotFoundException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new JDataUserException("Depot not found");
		}
		catch( JPointPersistenceException e ) 
		{
			log.error("Error retrieving barcode for PLedger entry : " + e.getMessage() );
        	Helper.msgBoxE(Helper.getMasterFrame(), "Barcode Server is not responding. No Barcode numbers\ncan be recieved.", "Barcode Server is Down." );
        	setBarcode(null);
		}
	}
	
	/**
	 * Useful string representation of bean contents.
	 */
	public String toString()
	{
		return myRow.toString(); 
	}

	/** Finds the header by doc type, doc number and location.
	 * 
	 * @return Hmhead
	 * @generated
	 */
	public final static Hmhead findbyTypeNumberLocation( short aDocType,int aDocNumber,short aLocation )
	{ 
		HashMap key = new HashMap();
		key.put("doc_type", new Short( aDocType));
		key.put("doc_number", new Integer( aDocNumber));
		key.put("location",new Short(aLocation));
	 
		return Hmhead.findbyHashMap( key, MS_SELECT_TYPE_DOCNO_LOC);
	}
	
	/** Finds the header by doc type, doc number and location.
	 * 
	 * @return Hmhead
	 * @generated
	 */
	public final static Hmhead findbyTypeNumberLocation( Integer aDocType,Integer aDocNumber, Integer aLocation )
	{ 
		HashMap key = new HashMap();
		key.put("doc_type", aDocType);
		key.put("doc_number", aDocNumber);
		key.put("location",aLocation);
		return Hmhead.findbyHashMap( key, MS_SELECT_TYPE_DOCNO_LOC);
	}

	/**
	* Headers queued at the android devices mapped to an operator.
	* @param aOperator operator id
	* @return headers in the queue for the operator's devices.
	*/
   public final static List<Hmhead> findQueuedHmheadsByOperator( Integer aOperator )
   {	
   	HashMap key = new HashMap();
		key.put( "operatorId", aOperator );
   	List headersQueued = Hmhead.getET().buildList(key,HMHEAD_FIND_QUEUED_BY_OPERATOR);
   	
   	return headersQueued;
   }

	public String getDocumentType()
	{
		return documentType(this.getDocType());
	}

	/**
	 * @param docType
	 * @return String description for document type passed in.
	 */
	public static String documentType( int docType)
	{
		String str = "";
		
		switch (docType)
		{
			case DOCTYPE_CONTRACT : str = "Contract"; break;
			case DOCTYPE_RETURN : str = "Return Docket"; break;
			case DOCTYPE_DELIVERY : str = "Delivery Docket"; break;
			case DOCTYPE_COLLECTION : str = "Collection"; break;
			case DOCTYPE_CHANGEOVER : str = "Changeover Docket"; break;
			case DOCTYPE_ADJUSTMENT : str = "Adjustment Docket"; break;
			case DOCTYPE_DELETION : str = "Deletion Docket"; break;
			case DOCTYPE_OFFHIRE : str = "Off-Hire Docket"; break;
			case DOCTYPE_REV_OFFHIRE: str = "Rev Off-Hire"; break;
			case DOCTYPE_TRANSFER_FROM_SITE: str = "Transfer Out"; break;
			case DOCTYPE_TRANSFER_TO_SITE: str = "Transfer In"; break;
			case DOCTYPE_INVOICE: str = "Invoice"; break;
			default : str = ""; break;			
		}
		return str;
	}

	/**
	 * @param depot
	 * @param customer
	 * @return DcsTableModel
	 */
	public static DCSTableModel getTableModel(int depot, String customer)
	{
		return getTableModel(depot, customer, "All");
	}
	
	/**
	 * @param depot
	 * @param customer
	 * @param mode
	 * @return DCSTableModel
	 */
	public static DCSTableModel getTableModel(int depot, String customer, String mode)
	{
		// Initialise the column data.
		String[] ls_Columns = {"Document", "Number", "Date", "Time", "Site", "Location", "Operator", "Manual Ref"};
		Class[] lcl_DataTypes = {String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
		String[] ls_ShadowColumns = {"Document Number", "Document Type", "Depot", "Customer", "Location", "Site"};
		Class[] lcl_ShadowDataTypes = {Integer.class, Integer.class, Integer.class, String.class, Integer.class, Integer.class};
		
		// Initialise the visible and shadow column objects.
		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;
		
		// Miscellaneous variables.
		Integer li_DocNum = null;
		Integer li_Type = null;
		Integer li_Location = null;
		Integer li_Site = null;
		
		// Create the select string for hmhead; the customer is bound as a parameter.
		String sql = new String();
		if (mode.equals("All"))
		{
			sql = new String("SELECT * FROM hmhead WHERE depot = "
			        					+ new Integer(depot).toString() + " AND cust = ?" +
			        					" and  ( doc_type = " + Hmhead.DOCTYPE_CONTRACT +
			        					" or doc_type = " + Hmhead.DOCTYPE_RETURN + 
			        					" or doc_type = " + Hmhead.DOCTYPE_DELIVERY + ") order by doc_number desc");
		}
		if (mode.equals("Orders"))
		{
			sql = new String("SELECT * FROM hmhead WHERE depot = " + new Integer(depot).toString() + " AND cust = "
							+ "?" + " and (doc_type = " + Hmhead.DOCTYPE_CONTRACT
							+ " or doc_type = " + Hmhead.DOCTYPE_DELIVERY + ") order by doc_number desc");
		}
		if (mode.equals("Returns"))
		{
			sql = new String("SELECT * FROM hmhead WHERE depot = " + new Integer(depot).toString() + " AND cust = "
							+ "?" + " and doc_type = " + Hmhead.DOCTYPE_RETURN + " order by doc_number desc");
		}
	
		// Setup the table model.
		DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);
		ResultSet rs = null;
		try
		{
			// Get all data returned from query.
			Connection conn = ConnectDB.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, customer);
			rs = pstmt.executeQuery();
			
			// Setup all data bearing objects.			
			while (rs.next())
			{
				String ls_DocDesc;
				if (rs.getString(1) != null)
				{
					ls_DocDesc = Hmhead.documentType(rs.getInt(1));
				}
				else
				{
					ls_DocDesc = "";
				}

				String ls_Number;
				if (rs.getString(2) != null)
				{
					ls_Number = rs.getString(2);
					li_DocNum = new Integer(rs.getInt(2));
				}
				else
				{
					ls_Number = "";
					li_DocNum = new Integer(0);
				}

				String ls_Date;
				if (rs.getString(3) != null)
				{
					ls_Date = rs.getString(3);
				}
				else
				{
					ls_Date = "";
				}

				String ls_Time;
				if (rs.getString(4) != null)
				{
					ls_Time = rs.getString(4);
				}
				else
				{
					ls_Time = "";
				}

				String ls_Location;
				if (rs.getString(5) != null)
				{
					ls_Location = Depot.getDescription(new Short(rs.getShort(5)));
					li_Location = new Integer(rs.getInt(5));
				}
				else
				{
					ls_Location = "";
					li_Location = new Integer(0);
				}

				String ls_Operator;
				if (rs.getString(6) != null)
				{
					ls_Operator = Operator.getOperatorName(rs.getInt(6));
				}
				else
				{
					ls_Operator = "";
				}

				String ls_ManualRef;
				if (rs.getString(7) != null)
				{
					ls_ManualRef = rs.getString(7);
				}
				else
				{
					ls_ManualRef = "";
				}
				
				String ls_SiteName;
				if (rs.getString(1) != null)
				{
					li_Type = new Integer(rs.getString(1));
				}
				else
				{
					li_Type = new Integer(0);
				}

				ResultSet rs2 = null;
				try
				{
					// SQL to get the contract used for the site lookup.
					String sqlHmdetail = "select contract from hmdetail where doc_type = " + rs.getInt(1)
										+ " and doc_number = " + li_DocNum;
					conn = ConnectDB.getConnection();
					Statement stmt = conn.createStatement();
					stmt.executeQuery(sqlHmdetail);
					rs2 = stmt.getResultSet();
					boolean hasDetail = rs2.next();

					ls_SiteName = "";
					if (hasDetail)
					switch (li_Type)
					{
						case 2:
						default:
							CustSite cs = ContractHead.getCustSite(rs2.getInt(1), rs.getInt(5));
							ls_SiteName = cs.getDescription();
							li_Site = new Integer(cs.getSite());
							cs = null;
							break;
					}
				}
				catch (DCException dce)
				{
					ls_SiteName = "";
				}
				finally
				{
					Helper.killResultSetandStatement(rs2);
				}
				if (rs.getString(1) != null)
				{
					li_Type = new Integer(rs.getString(1));
				}
				else
				{
					li_Type = new Integer(0);
				}
				
				lobj_Visible = new Object[]{ls_DocDesc, ls_Number, ls_Date, ls_Time, ls_SiteName, ls_Location, ls_Operator,
											ls_ManualRef};
				lobj_Shadow = new Object[]{li_DocNum, li_Type, new Integer(depot), customer, li_Location, li_Site};
				
				// Add the data to the tablemodel.
				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
		}		
		catch (SQLException e)
		{
			System.out.println (e.getMessage());
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		
		// Release resources. 
		li_DocNum = null;
		li_Type = null;
		lobj_Visible = null;
		lobj_Shadow = null;
		ls_Columns = null;
		lcl_DataTypes = null;
		ls_ShadowColumns = null;
		lcl_ShadowDataTypes = null;
		
		return obj_Model;
	}

	public void previewDocket()
	{
		new IfrmDocketReview(getBarcode()).previewDocket(new Integer(this.getDocType()) , new Integer(this.getDocNumber()), new Integer(this.getLocation()));
	}
	
	public void printDocket(boolean printIt)
	{
		new IfrmDocketReview(getBarcode()).printDocket(new Integer(this.getDocType()) , new Integer(this.getDocNumber()), new Integer(this.getLocation()));
	}

	public void previewDocket(int promptStatus)
	{
		new IfrmDocketReview(getBarcode()).previewDocket(new Integer(this.getDocType()) , new Integer(this.getDocNumber()), new Integer(this.getLocation()), promptStatus);
	}
	
	public void printDocket(int promptStatus)
	{
		new IfrmDocketReview(getBarcode()).printDocket(new Integer(this.getDocType()) , new Integer(this.getDocNumber()), new Integer(this.getLocation()), promptStatus);
	}
	
	public void saveDocket()
	{
		new IfrmDocketReview().saveDocket(new Integer(this.getDocType()) , new Integer(this.getDocNumber()), new Integer(this.getLocation()), 0);
	}
	
	/**
	 * Saves the docket together with the given attachment.
	 * 
	 * @param attachment
	 */
	public void saveDocket(String attachment)
	{
		new IfrmDocketReview().saveDocket(new Integer(this.getDocType()), new Integer(this.getDocNumber()),
								new Integer(this.getLocation()), 0, attachment);
	}
	
	public ProcessFindDocument getFindProcess()
	{
		if(thisFindProcess == null){
			thisFindProcess = new ProcessFindDocument("hmhead", "hmdetail", "hmsales", "hmdisposal", "doc_type", "doc_number", "location")
			{
				public void loadDocumentTable()
				{
					getQueryHelper().buildDocumentQuery();
					this.getDocumentTM().setRowCount(0);
					String documentQuery = this.getQueryHelper().getDocumentQuery();
					if(!documentQuery.equals("")){
						ResultSet documentRS = Helper.executeQuery(documentQuery);
						try{
							while( documentRS.next() )
							{
								EntityTable et = Hmhead.getET();
								Hmhead aDocket = (Hmhead)et.generateBOfromRS( documentRS) ;
								addDocument(aDocket);			
							}
						}catch (SQLException e){
							throw new JDataRuntimeException("SQLError:" ,e);
						}
						Helper.displayDCSTable( this.getDocumentTM());
					}
				}
				
				/*
				 * detail could be from rental, sales or disposal.  Thus, detail will only need the params for document lookup.
				 */
				public void loadDetailTable()
				{
					getQueryHelper().buildQueries();
					this.getDetailTM().setRowCount(0);
					String myRentalQuery = this.getQueryHelper().getRentalQuery();
					String mySaleQuery = this.getQueryHelper().getSaleQuery();
					String myDisposalQuery = this.getQueryHelper().getDisposalQuery();

					if(!myRentalQuery.equals(""))
					{
						ResultSet rentalRS = Helper.executeQuery(myRentalQuery);
						try{
							while( rentalRS.next() )
							{
								EntityTable et = Hmdetail.getET();
								Hmdetail aRentalLine = (Hmdetail)et.generateBOfromRS( rentalRS) ;
								addDetailLine(aRentalLine);			
							}

						}catch (SQLException e){
							throw new JDataRuntimeException("SQLError:" ,e);
						}

					}
					if(!mySaleQuery.equals(""))
					{
						ResultSet saleRS = Helper.executeQuery(mySaleQuery);
						try{
							while( saleRS.next() )
							{
								EntityTable et = Hmsales.getET();
								Hmsales aSaleLine = (Hmsales)et.generateBOfromRS( saleRS) ;
								addDetailLine(aSaleLine);			
							}

						}catch (SQLException e){
							throw new JDataRuntimeException("SQLError:" ,e);
						}
					}
					if(!myDisposalQuery.equals(""))
					{
						ResultSet disposalRS = Helper.executeQuery(myDisposalQuery);
						try{
							while( disposalRS.next() )
							{
								EntityTable et = Hmdisposal.getET();
								Hmdisposal aDisposalLine = (Hmdisposal)et.generateBOfromRS( disposalRS) ;
								addDetailLine(aDisposalLine);			
							}
						}catch (SQLException e){
							throw new JDataRuntimeException("SQLError:" ,e);
						}
					}
				}

				public BusinessDocument findbyLocationNumber(int location, int docNumber)
				{
					return Chead.findbyLocationContract(location, docNumber);
				}
			};
		}
		return thisFindProcess;
	}

	/**
	 * @return DCSComboBoxModel
	 */
	public DCSComboBoxModel getDocTypeCBM()
	{
		if(thisDocTypeCBM == null)
		{
			thisDocTypeCBM = new DCSComboBoxModel();
			thisDocTypeCBM.addElement("Delivery", new String("1"));
			thisDocTypeCBM.addElement("Return Docket", new String("2"));
			thisDocTypeCBM.addElement("Delivery Docket", new String("3"));
			thisDocTypeCBM.addElement("Changeover Docket", new String("4"));
			thisDocTypeCBM.addElement("Adjustment Docket", new String("5"));
			thisDocTypeCBM.addElement("Deletion Docket", new String("6"));
			thisDocTypeCBM.addElement("Off-Hire Docket", new String("7"));
			thisDocTypeCBM.addElement("Transfer Out", new String("18"));
			thisDocTypeCBM.addElement("Transfer In", new String("19"));
			
		}
		return thisDocTypeCBM;
	}

	/**
	 * @param type
	 * @return String
	 */
	public static String getTypeDescription(int type)
	{
		String thisType = "";
		switch(type)
		{
			case 1: thisType = "C O N T R A C T"; break;
			case 2: thisType = "R E T U R N"; break;
			case 3: thisType = "D E L I V E R Y"; break;
			case 4: thisType = "C H A N G E O V E R"; break;
			case 5: thisType = "A D J U S T M E N T"; break;
			case 6: thisType = "D E L E T I O N"; break;
			case 7: thisType = "O F F   H I R E"; break;
			case 11: thisType = "H A N D O V E R"; break;
			case 12: thisType = "S T R I K E"; break;
			case 18: thisType = "T R A N S F E R  F R O M"; break;
			case 19: thisType = "T R A N S F E R  T O"; break;
			case 27: thisType = "C O L L E C T I O N"; break;
			default: thisType = "U N K N O W N";
		}
		return thisType;
	}

	public int getDocumentOperator()
	{
		return this.getOperator();
	}

	public int getDocumentLocation()
	{
		return this.getLocation();
	}

	public int getDocumentDepot()
	{
		return this.getDepot();
	}

	public String getCustomerName()
	{
		return Customer.getName(this.getDepot(), this.getCust());
	}
	
	/**
	 * Returns the barcode image associated with this
	 * document.
	 * 
	 * If the Barcode Imaging systems are not being used
	 * then this field should be null.
	 * 
	 * @return ImagingBarcode or null
	 * @throws WrappedException The Image server is unavailable
	 */
	public ImagingBarcode getBarcode() 
	{
		// short out if no barcode active.
		if(! SystemConfiguration.isPOHImagingActive())
			return null;
		
		// short out if no barcode object is set.
		if(this.isnullImageRefId())
			return null;
		
		// lazy load the barcode.
		if(_barcode == null)
		{
			try {
				_barcode = ImagingProxy.getInstance().getBarcodeById(this.getImageRefId());
			} catch (ImagingException e) {
				throw new WrappedException(e);
			}
		}
		
		return _barcode;
	}

	/**
	 * Links this document to a barcode image.
	 *  
	 * @param bc
	 */
	public void setBarcode(ImagingBarcode bc) 
	{
		if(! SystemConfiguration.isPOHImagingActive())
			throw new ApplicationException("Document imaging not supported");
		 
		_barcode = bc;
	
		if(bc != null)
		{
			if(! bc.getNsuk().equals(this.getImageRefId()))
				this.setImageRefId(bc.getNsuk());
		}
		else
		{
			this.setImageRefId((Integer)null);
		}
	}

	/**
	 * Generate the report object ready to print proforma return.
	 * @return doc
	 */
	public rptProFormaReturn getProFormaReturnReport()
	{
		rptProFormaReturn rpt = new rptProFormaReturn();
		rpt.getInvoice(this.getLocation(), this.getDepot(), this.getCust(), this.getDocNumber());
		return rpt;
	}
	
	/**
	 * Reference to the hmhead extension record (contact and site)
	 */
	HmheadExtDAO myExt = null;	
	
	
	/**
	* Table Meta Data information for "hmhead"
	* 
	* @generated
	*/
	static
	{
		String[] pks = { "doc_type", "doc_number", "location" };
		thisTable = new EntityTable( "hmhead", Hmhead.class, pks);
		//add relationships
		HashMap foreignKey = new HashMap();
		foreignKey.put("doc_type","doc_type");
		foreignKey.put("doc_number","doc_number");
		foreignKey.put("location","location");
		
		HashMap key2 = new HashMap();
		key2.put("contract","contract");
		key2.put("contract_location","contract_location");
		
		
		thisTable.addRelationship(Hmdetail.class, foreignKey, null);
		
		thisTable.addRelationship(Hmsales.class, foreignKey, null);
		thisTable.addRelationship(Hmdisposal.class, foreignKey, null);
		
		
		//Create and register Mapped Statement
		Object[] cols = { "doc_type", "doc_number","location" };
		thisTable.generateMSfromArray(MS_SELECT_TYPE_DOCNO_LOC,cols,null,null);
		
		String sql = "select * " +
					 "from hmhead as h " +
					 "left join sigcap_queue as q on ( h.id = q.hire_movement_id ) " +
					 "left join operator_to_android_device_map as map on ( q.device_id = map.android_device_id) " +
					 "where map.operator_id = :operatorId and q.status < 4 ";
		
		MappedStatement.registerMS(HMHEAD_FIND_QUEUED_BY_OPERATOR, sql );
		
		sql = "select * from hmhead where id = :hmheadId";
		MappedStatement.registerMS("hmhead.find_by_id",sql);
	}		
	
	/** 
	 * Method to get the extension record, loaded or created on first access
	 * @return HmheadExtDAO 
	 */ 
	public final HmheadExtDAO getMyExt()
	{
		
		//first time access, initialize
		if(myExt==null)
		{
			try {
				myExt=HmheadExtDAO.findbyPK(new Integer(this.getHmheadId()));				
			} catch (JDataNotFoundException dce) {
				myExt = new HmheadExtDAO();
			
			}
		}		
				
		return myExt;		
	}

	public int getContactId()
	{
		return getMyExt().getContactId();
	}
	
	public void setContactId(int aContact)
	{
		getMyExt().setContactId( aContact );
	}
	
	public int getSiteId()
	{
		return getMyExt().getSiteId();
	}
	
	public void setSiteId(int aSite)
	{
		getMyExt().setSiteId(aSite);
	}
	
	
	/**
	 * Sets CustomerSite object, and changes the SiteId in the BO.
	 * @param aMyCustSite
	 */
	public void setMySite(CustomerSite aMyCustSite)
	{
		this.myCustSite = aMyCustSite;
		if(this.myCustSite!=null)
		{
			this.setSiteId( this.myCustSite.getID() );
		}
		else
		{
			this.setSiteId(0);
		}
	}
	
	public CustomerSite getMySite()
	{
		if(this.myCustSite==null && this.getSiteId()!=0)
		{
			try {
				this.myCustSite = CustomerSite.findbyId(this.getSiteId());
			} catch (JDataNotFoundException e) { }
		}
		
		return this.myCustSite;
	}
	
	
	public void setMyContact(CustomerContact aCustomerContact)
	{
		this.myContact = aCustomerContact;
		if(this.myContact!=null)
		{
			setContactId(this.myContact.getNsuk());
		}
		else
		{
			setContactId(0);
		}
	}
	
	
	/** 
	 * Get Our Contact object
	 * @return CustomerContact
	 */ 
	public CustomerContact getMyContact()
	{
		//first time access, initialize
		if(myContact == null)
		{
			try 
			{
				myContact = CustomerContact.findbyPK(new Integer(getContactId()));
			} catch (JDataNotFoundException ex) 
			{
				myContact = new CustomerContact();
			}
		}		
				
		return myContact;		
	}
	
	public static Hmhead findByHmheadId(int id)
	{
		HashMap map = new HashMap();
		map.put("hmheadId", id);
		return Hmhead.findbyHashMap( map,"hmhead.find_by_id");
	}
}
