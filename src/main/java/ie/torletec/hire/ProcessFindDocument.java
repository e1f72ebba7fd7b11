/*
 * Collects search criteria into a query helper, runs its queries and sends the matching records
 * on. loadDocumentTable turns each row of the document query into a Contract and hands it to the
 * business process. loadDetailTable runs the rental, sale and disposal queries in that order and
 * passes each line to addDetailLine. A "cancelled" property-change event sets a flag that the row
 * loops check, and progress is reported as "note" events to the listeners added with
 * addProgressListener. The string constructors build their own query helper but leave the business
 * process and contract table manager unset, so setBusinessProcess or setInvTM must be called
 * before loading.
 */
package ie.torletec.hire;

import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSTableModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessFindDocument implements PropertyChangeListener{
	/**
	 * Property change support.
	 */
	private PropertyChangeSupport support = new PropertyChangeSupport( this );
	
	/**
	 *logging.
	 */
	public static final Logger logger = Logger.getLogger(ProcessFindDocument.class);		

	/**
	 * Supplies the contract table manager and query helper in the first constructor, and receives
	 * each contract found by loadDocumentTable.
	 */
	private BusinessProcess thisBusinessProcess = null;
	private BusinessDocument thisDocument = null;
	/**
	 * Every criteria setter forwards to this helper, so criteria are lost when setQueryHelper or
	 * setBusinessProcess replaces it.
	 */
	private QueryHelper thisQueryHelper = null;
	
	private Customer thisCustomer = null;
	private Project thisProject = null;
    private CustomerSite thisCustomerSite = null;
    
	private SaleLine thisSaleLine = null;
	private RentalLine thisRentalLine = null;
	private ContractDisposal thisContractDisposal = null;
	
	private Depot thisDepot = null;
	private Depot thisContractLocation = null;
	private HireDept thisHireDept = null;
	private HireDeptGroup thisHireDeptGroup = null;
	private PlantDesc thisPlantDesc = null;
	private SingleItem thisSingleItem = null;
	private AssetRegister thisAssetRegister=null;
	private Integer thisContractNumber = null;
	private Department thisDepartment = null;
	private DepartmentGroup thisDeptGroup = null;
	private ProductType thisProductType = null;
	
	private BusinessDocument currentDocument = null;
	private DetailLine currentDetail = null;

	private Contract currentContract = null;
	/**
	 * Receives the DetailLine rows added during loadDetailTable; it comes from the business
	 * process or from setInvTM.
	 */
	private InvoiceTableManager thisContractTableManager=null;
	/**
	 * Created fresh by every constructor and by setBusinessProcess, so each of these starts with
	 * an empty document table.
	 */
	private DocumentTableManager thisDocumentTableManager = null;
	private List selectedDetails = new Vector();
    private List  selectedContracts = new Vector();
	
	
	/**
	 * Starts as the moment of construction; it is read and written only through getDate and
	 * setDate.
	 */
	private Date dateModified = new Date();  //Default the date modified to today's
	protected boolean loadHistory = true;  //default loadHistory to true

	private PriceItem totalPriceItem = null;

	private boolean showEmpty = false; 	// To showEmpty invoice lines or not.
	
	/**
	 * Cancellation required
	 */
	protected boolean cancelled = false;
	
	HashMap tables = new HashMap();

	/**
	 *Additional where clauses 
	 */
	String whereClause = "";
	String rentalWhereClause = "";
	String disposalWhereClause = "";
	String saleWhereClause = "";
	
	/**
	 *Complete  queries
	 */
	String saleQuery = "";
	String rentalQuery = "";
	String disposalQuery = "";

	protected int rowsloaded = 0;
	
	/**
	 * ProcessFindDocument Constructor
	 */
	public ProcessFindDocument( BusinessProcess aBusinessProcess ){
		super();
		// The contract table manager and query helper are both taken from the given process, so
		// that process must already hold them.
		thisBusinessProcess = aBusinessProcess;
		thisContractTableManager = aBusinessProcess.getContractTM();
		thisDocumentTableManager = getTableManagerInstance();
		thisQueryHelper = thisBusinessProcess.getQueryHelper();
	}


	/**
	 * ProcessFindDocument Constructor
	 */
	public ProcessFindDocument( String hTable, String rTable, String sTable, String dTable, String jCol ){
		thisDocumentTableManager = getTableManagerInstance();
		// With jCol2 and jCol3 both null, the single-join-column helper is built.
		thisQueryHelper = getQueryHelperInstance( hTable,  rTable,  sTable,  dTable, jCol, null  , null );
	}


	/**
	 * ProcessFindDocument Constructor
	 */
	public ProcessFindDocument( String hTable, String rTable, String sTable, String dTable, String jCol1,
			String jCol2, String jCol3 ){
		thisDocumentTableManager = getTableManagerInstance();
		thisQueryHelper = getQueryHelperInstance( hTable,  rTable,  sTable,  dTable, jCol1, jCol2  , jCol3  );
	}


	/**
	 * ProcessFindDocument Constructor
	 */
	public ProcessFindDocument( String hTable, String rTable, String sTable, String dTable, String jCol1,
			String jCol2 ){
		thisDocumentTableManager = getTableManagerInstance();
		thisQueryHelper = getQueryHelperInstance( hTable,  rTable,  sTable,  dTable, jCol1, jCol2  , null  );
	}


	/**
	 * ProcessFindDocument Constructor
	 * @param manualReference uses the manual reference query helper
	 */
	public ProcessFindDocument( String hTable, String rTable, String sTable, String dTable, String jCol1,
			String jCol2, boolean manualReference ){
		thisDocumentTableManager = getTableManagerInstance();
		// Choosing this overload builds the manual-reference helper variant whatever the flag
		// value is.
		thisQueryHelper = createDocumentQueryHelper( hTable,  rTable,  sTable,  dTable, jCol1, jCol2  , null  );
	}
	
	/**
	 * getTableManagerInstance
	 */
	public DocumentTableManager getTableManagerInstance(){
		// Called from the constructors, so an override in a subclass runs before that subclass's
		// own field initialisers.
		return new DocumentTableManager();
	}

	/**
	 * setShowEmpty
	 */
	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	/**
	 * getQueryHelperInstance
	 */
	protected DocumentQueryHelper getQueryHelperInstance( String hTable, String rTable, String sTable,
			String dTable, String jCol1, String jCol2, String jCol3 ){
		// The constructor is chosen by the trailing columns: jCol3 set selects the three-column
		// form, even when jCol2 is null. Only jCol2 set selects two columns, and neither set
		// selects one.
		if ( jCol3 == null ){
			if (jCol2 == null ){
				return  new DocumentQueryHelper( hTable,  rTable,  sTable,  dTable, jCol1 );
			}
			else {
				return  new DocumentQueryHelper( hTable,  rTable,  sTable,  dTable, jCol1,
						jCol2 );
			}
		}
		else{
			return  new DocumentQueryHelper( hTable,  rTable,  sTable,  dTable, jCol1, jCol2  ,
					jCol3  );
		}
	}

	/**
	 * createDocumentQueryHelper
	 */
	protected DocumentQueryHelper createDocumentQueryHelper( String hTable, String rTable, String sTable,
			String dTable, String jCol1, String jCol2, String jCol3 ){
		// Same selection as getQueryHelperInstance, but it builds the manual-reference variant.
		if ( jCol3 == null ){
			if (jCol2 == null ){
				return  new DocumentQueryHelperMR( hTable,  rTable,  sTable,  dTable, jCol1 );
			}
			else {
				return  new DocumentQueryHelperMR( hTable,  rTable,  sTable,  dTable, jCol1,
						jCol2 );
			}
		}
		else{
			return  new DocumentQueryHelperMR( hTable,  rTable,  sTable,  dTable, jCol1, jCol2  ,
					jCol3  );
		}
	}


	/**
	 * setInvTM
	 */
	public void setInvTM(InvoiceTableManager aManager) {
		thisContractTableManager = aManager;
	}


	/**
	 * setLoadHistory
	 */
	public void setLoadHistory(boolean aFlag){
		loadHistory = aFlag;
	}


	/**
	 * setCustomer
	 */	
	public void setCustomer( Customer theCustomer){
		thisQueryHelper.setCustomer( theCustomer );
	}


	/**
	 * setDepot
	 */	
	public void setDepot( Depot theDepot){
		// Sets the document location, the same as setDocumentLocation.
		thisQueryHelper.setDocumentLocation( theDepot );
	}


	/**
	 * setManualDocket
	 */	
	public void setManualDocket( int theManualDocket){
	}


	/**
	 * setDate
	 */	
	public void setDate( Date theDat){
		dateModified = theDat; 
	}


	/**
	 * getDate
	 */
	public Date getDate(){
		return dateModified;
	}

	/**
	 * setOperator
	 */	
	public void setOperator( short Operator ){
	}


	/**
	 * setStatus
	 */		
	public void setStatus( Integer stat ){
		thisQueryHelper.setSaleDept( thisDepartment );
	}

	/**
	 * setAssetRegister
	 */	
	public void setAssetRegister( AssetRegister aRegister){
		thisQueryHelper.setAssetRegister( aRegister );
	}

	/**
	 * setPlantDesc
	 */	
	public void setPlantDesc( PlantDesc aPlantDesc){
		thisQueryHelper.setPlantDesc( aPlantDesc );
	}

	/**
	 * setSingleItem
	 */	
	public void setSingleItem( SingleItem aSingleItem){
		thisQueryHelper.setSingleItem( aSingleItem );
	}


	/**
	 * setCustomerSite
	 */	
	public void setCustomerSite( CustomerSite aSite){
		thisQueryHelper.setCustomerSite( aSite );
	}
	
	/**
	 * setProductType
	 */	
	public void setProductType( ProductType aProductType){
		thisQueryHelper.setProductType( aProductType );
	}
	
	/**
	 * setDocumentLocation
	 */	
	public void setDocumentLocation( Depot aDepot){
		thisQueryHelper.setDocumentLocation( aDepot );
	}
	
	/**
	 * setDocumentNumber
	 */	
	public void setDocumentNumber( Integer aNumber){
		thisQueryHelper.setDocumentNumber( aNumber );
	}

	/**
	 * findbyLocationNumber
	 */
	public BusinessDocument findbyLocationNumber(int location, int docNumber){
		return Contract.findbyLocationNumber(location, docNumber);
	}

	/**
	 * loadDocumentTable - runs the document query and passes each found contract to the business process.
	 */
	public void loadDocumentTable(){
		// buildDocumentQuery must run first so getDocumentQuery returns the query for the current
		// criteria.
		thisQueryHelper.buildDocumentQuery();
		String documentQuery = thisQueryHelper.getDocumentQuery();
		// An empty query string skips the run entirely, and no notes are fired.
		if (!documentQuery.equals("")){
			fireNoteChange("Running query...");
			logger.info("Running query...");
			ResultSet documentRS = Helper.executeQuery( documentQuery );
			fireNoteChange("finished query");
			logger.info("finished query");
			try{
				// next() is called before the flag is tested, so a cancel stops the loop after at
				// most one more fetch.
				while( documentRS.next() && !cancelled ){
					EntityTable et = Contract.getET();
						Contract aContract = (Contract)et.generateBOfromRS( documentRS );
					// Checked again after the contract is built, so a cancel that arrives
					// meanwhile keeps it from being handed on.
					if(!cancelled ){
						fireNoteChange("Adding document " + aContract.getRef());
						// Found contracts go to the business process, not to this object's
						// document table manager.
						thisBusinessProcess.setDocument(aContract);
					}
				}
			}catch( SQLException e ){throw new JDataRuntimeException("SQLError:", e);}
		}
	}

	/**
	 * loadDetailTable -  Loads matching detail lines for found documents into the find's detail
	 *  table (the business process takes a line when it is chosen from there).
	 */
	public void loadDetailTable(){
		//Execute the rental query
		thisQueryHelper.buildQueries();
		// buildQueries above must run first so these three getters return strings for the current
		// criteria.
		String myRentalQuery = thisQueryHelper.getRentalQuery();
		String mySaleQuery = thisQueryHelper.getSaleQuery();
		String myDisposalQuery = thisQueryHelper.getDisposalQuery();
		
		// The three queries run in order: rental, then sale, then disposal. Each is skipped when
		// its string is empty.
		if (!myRentalQuery.equals("")){
			ResultSet  rentalRS = Helper.executeQuery( myRentalQuery );
			// A cancel seen after the query has run returns before any rows are read, and the
			// later queries are skipped too.
			if ( cancelled ){
				return;
			}			
			try{

				while( rentalRS.next() && !cancelled ){
					EntityTable et = ContractRental.getET();
					ContractRental aRentalLine = (ContractRental)et.generateBOfromRS( rentalRS );
					// Which addDetailLine overload runs is fixed at compile time by the declared
					// type ContractRental.
					addDetailLine( aRentalLine );
				}
			}catch( SQLException e ){throw new JDataRuntimeException("SQLError:", e);}
		}
		if (!mySaleQuery.equals("")){
			ResultSet  saleRS = Helper.executeQuery( mySaleQuery );
			if ( cancelled ){
				return;
			}
			try{
				while( saleRS.next() && !cancelled ){
					EntityTable et = ContractSale.getET();
					ContractSale aSaleLine = (ContractSale)et.generateBOfromRS( saleRS );
					addDetailLine( aSaleLine );
				}
			}catch( SQLException e ){throw new JDataRuntimeException("SQLError:", e);}
		}
	
		if (!myDisposalQuery.equals("")){
			ResultSet  disposalRS = Helper.executeQuery( myDisposalQuery );
			if ( cancelled ){
				return;
			}
			try{
				while( disposalRS.next() && !cancelled ){
					EntityTable et = ContractDisposal.getET();
					ContractDisposal aDisposalLine = (ContractDisposal)et.generateBOfromRS( disposalRS );
					addDetailLine( aDisposalLine );
				}
			}catch( SQLException e ){throw new JDataRuntimeException("SQLError:", e);}
		}
	}

	/**
	 * addDocument
	 */
	public void addDocument( BusinessDocument addDocument ){
		thisDocumentTableManager.addDocument( addDocument );
	}

	/**
	 * addDocument
	 */
	public void addDocument(Hmhead addDocument ){
		thisDocumentTableManager.addDocument( addDocument );
	}

	/**
	 * addDetailLine
	 */
	public void addDetailLine( DetailLine thisDetailLine ){
		// DetailLine rows go to the contract table manager taken from the business process, while
		// the DocketDetailLine overload below goes to the document table manager.
		thisContractTableManager.addDetailLine(thisDetailLine);
	}

	public void addDetailLine( DocketDetailLine thisDetailLine ){
		thisDocumentTableManager.addDetailLine( thisDetailLine );
	}

	/**
	 * setCurrentDetail
	 */
	public void setCurrentDetail(DetailLine aDetailLine ){
		currentDetail = aDetailLine;
		// Looks up the owning contract by the line's head key, so aDetailLine must not be null.
		currentContract = Contract.findbyPK( currentDetail.getHeadNsuk( ) );
	}

	/**
	 * setCurrentDocument
	 */
	public void setCurrentDocument(BusinessDocument aDocument ){
		// A document that is not a Contract throws ClassCastException here.
		currentContract = (Contract)aDocument;
	}

	/**
	 * getCurrentContract
	 */
	public Contract getCurrentContract( ){
		return currentContract;
	}

	/**
	 * getDetailTM
	 */
	public DCSTableModel getDetailTM(){
		return thisContractTableManager.getDetailTM();
	}

	/**
	 * getDocumentTM
	 */
	public DCSTableModel getDocumentTM(){
		return thisDocumentTableManager.getDocumentTM();
	}

	/**
	 * buildDetailTM
	 */
	public void buildDetailTM(){

		//The Column headings
		Vector types = new Vector();
		Class[] dataTypes = { Integer.class, String.class, String.class, String.class, String.class, Date.class };
		String[] headings = { "Location", "Document", "Customer", "Site", "Contact", "Date" };
		Class[] shadowDataTypes = { BusinessDocument.class, Boolean.class };
		//The Invoice and edit column names(not displayed as columns need to be added seperately)
		String[] shadowHeadings = { "contract", "editable"};
		// Installs the model as the document table manager's detail model, not the contract
		// manager's model that getDetailTM returns. It has six visible columns plus two shadow
		// columns holding the document and an editable flag.
		thisDocumentTableManager.setDetailTM( new DCSTableModel( headings ,
				dataTypes, shadowHeadings, shadowDataTypes ) ) ;
	}

	/**
	 * getDocument
	 */
	public BusinessDocument getDocument( ){
		return currentContract;
	}

	/**
	 * setDateEntered
	 */
	public void setDateEntered( Date theDat){
	}

	/**
	 * setDepot
	 */
	public void setDepot( short depot ){
	}

	/**
	 * getQueryHelper
	 */
	public QueryHelper getQueryHelper( ){
		return thisQueryHelper;
	}

	/**
	 * Set the queryHelper.
	 */
	public void setQueryHelper( QueryHelper qh){
		thisQueryHelper = qh;
	}

	/**
	 * getBusinessProcess
	 */
	public BusinessProcess getBusinessProcess( ){
		return thisBusinessProcess;
	}

	/**
	 * setBusinessProcess
	 */
	public void setBusinessProcess( BusinessProcess aProcess ){

		thisBusinessProcess = aProcess;
		thisContractTableManager = thisBusinessProcess.getContractTM();
		// Replacing the document table manager discards any rows it held.
		thisDocumentTableManager = getTableManagerInstance( );
		// An existing query helper, with its criteria, is kept when the new process has none.
		if (thisBusinessProcess.getQueryHelper() != null){
			thisQueryHelper = thisBusinessProcess.getQueryHelper();
		}
	}

	/**
	 * clearInvTM
	 */
	public void clearInvTM(){
		thisBusinessProcess.clearInvTM();
	}

	/**
	 * isShowEmpty
	 */
	public boolean isShowEmpty(){
		return showEmpty;
	}

	/**
	 * propertyChange
	 */
	@Override
	public void propertyChange( PropertyChangeEvent evt ){
		// Nothing in this class resets the flag, so later loads on this instance read no rows.
		if ( evt.getPropertyName().equals( "cancelled" ) )		{
			cancelled = true;
			clearInvTM( );
		}
	}

	/**
	 * fireNoteChange
	 */
	public void fireNoteChange( String note ){
		// With a null old value, PropertyChangeSupport fires the event for any non-null note.
		support.firePropertyChange( "note", null, note );
	}

	/**
	 * Add a listener for property changes
	 */
	public void addProgressListener( PropertyChangeListener listener ){
		support.addPropertyChangeListener( listener );
	}
}
