package ie.torletec.hire.contract.report;

import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A factory used to create a TM that suits the header templates
 * for hire dockets.
 * 
 */
public class HireDocketFactory
{
	// Static field reference numbers
	//
	public static final int DOC_TYPE = 0;
	/**
	 * Each constant is a column index into the model from createModel and must match the position
	 * of its heading and type there.
	 */
	public static final int DOC_TYPE_NUMBER = 1;
	public static final int DOCUMENT_NUMBER = 2;
	public static final int DATE = 3;
	public static final int TIME = 4;
	
	public static final int LOCATION_NUMBER = 5;
	public static final int LOCATION = 6;
	public static final int OPERATOR_NUMBER = 7;
	public static final int OPERATOR = 8;
	
	public static final int MANUAL_REF = 9;
	public static final int DEPOT_NUMBER = 10; 
	
	public static final int CUSTOMER_COD = 11;
	public static final int CUSTOMER_NAME = 12;
	public static final int CUSTOMER_ADDRESS1 = 13;
	public static final int CUSTOMER_ADDRESS2 = 14;
	public static final int CUSTOMER_ADDRESS3 = 15;
	public static final int CUSTOMER_ADDRESS4 = 16;
	
	public static final int HEADER_NOTE = 17;
	public static final int REQUESTED = 18;
	public static final int PROMISED = 19;
	public static final int COMPLETED = 20;
	
	public static final int INVOICED = 21;
	public static final int DRIVER_NUMBER = 22;
	public static final int DRIVER = 23; 
	public static final int STATUS = 24;
	
	public static final int SITE_NUMBER = 25;
	public static final int SITE = 26;
	public static final int DEPOSIT = 27;
	
    // Line table fields
    //
	public static final int LINE_TYPE = 28;
	public static final int CONT_LOCATION = 29;
	public static final int CONTRACT = 30;
	public static final int CONTRACT_LINE = 31;
	public static final int QTY = 32;
	public static final int DAYS = 33;
	public static final int TOTAL_DAYS = 34;
	public static final int CODE = 35;
	public static final int DESCRIPTION = 36; 
	public static final int CHARGE_PERIOD = 37;
	public static final int LINE_NOTE = 38;
	public static final int CHARGE_RATE = 39;
	public static final int ORDER_NO = 40;
	
	public static final int DATE_FROM = 41;
	public static final int DATE_DUE_BACK = 42;
	
	
	public static final int MESSAGE1 = 43;
	public static final int MESSAGE2 = 44;
	public static final int MESSAGE3 = 45;
	public static final int MESSAGE4 = 46;
	
	public static final int FOOTER_MESSAGE = 47;

	public static final int CONTRACT_DATE = 48;
	public static final int CONTRACT_TIME = 49;

	public static final int TIME_OUT = 50;

	public static final int TIME_IN = 51;
	
	public static final int SAFETY_MESSAGE = 52;

	public static final int CONTRACT_NOTE = 53;

	public static final int SITE_ADD1 = 54;
	public static final int SITE_ADD2 = 55;
	public static final int SITE_ADD3 = 56;
	public static final int SITE_ADD4 = 57;

	public static final int SERIAL_NO = 58;

	public static final int CUSTOMER_CONTACT = 59;
	public static final int CONTACT_PHONE = 60;
	public static final int CONTACT_FAX = 61;
	public static final int INTERNAL_NOTE = 62;
	
	public static final int SUPPLIER_REF = 63;
	public static final int PDESC_SAFETY_MESSAGE = 64;
	
	public static final int DEPOT_NAME = 65;
	public static final int DEPOT_ADD1 = 66;
	public static final int DEPOT_ADD2 = 67;
	public static final int DEPOT_ADD3 = 68;
	public static final int DEPOT_ADD4 = 69;
	public static final int DEPOT_PHONE = 70;
	public static final int DEPOT_FAX = 71;

	/**
	 * Depot phone is 70 and depot fax 71, and the headings list "Depot Phone" before "Depot Fax".
	 */
	public static final int CURRENT_DATE = 72;

	public static final int DISCOUNT_PERCENTAGE = 73;
	
	public static final int FEATURE_1 = 74;
	public static final int FEATURE_2 = 75;
	
	public static final int WEEK_RATE = 76;

	public static final int wsjob_note = 77;
	public static final int wsjob_jobnumber = 78;
	public static final int wsjob_CustomerType = 79;
	public static final int wsjob_service_serialno = 80;
	public static final int wsjob_plantdescription = 81;

	public static final int METERREADINGTEXT = 82;
	public static final int HEIGHT = 83;
	public static final int WIDTH = 84;
	/**
	 * LENGTH is the highest index; HireDocketBundleRow sizes rows as LENGTH + 1, so this must stay
	 * the last and largest constant.
	 */
	public static final int LENGTH = 85;




	private HireDocketFactory(){}
	
	/**
	 * Create a TM for hire docket reports that has fields for all
	 * the data to be available via MergeFields in the header.
	 * 
	 * @return
	 */
	public static DCSTableModel createModel()
	{
		// Headings must hold one entry per index constant, in index order, 86 in all.
		String[] headings = {  
				"Doc Type"
				,"Doc Type #"
				,"Doc #"
				,"Date"
				,"Time"
				,"Location #"
				,"Location"
				,"Operator #"
				,"Operator"
				,"Manual Ref"
				,"Depot #"
				,"Cust Cod"
				,"Cust Name"
				,"Cust Addr 1"
				,"Cust Addr 2"
				,"Cust Addr 3"
				,"Cust Addr 4"
				,"Header Note"
				,"Requested"
				,"Promised"
				,"Completed"
				,"Invoiced"
				,"Driver #"
				,"Driver"
				,"Status"
				,"Site #"
				,"Site"
				,"Deposit"
				,"Line Type"
				,"Cont Location"
				,"Contract"
				,"Contract Line"
				,"Qty"
				,"Days"
				,"Total Days"
				,"Code"
				,"Description"
				,"Charge Period"
                ,"Line Note"
                ,"Charge Rate"
                ,"Order No"
                ,"Date From"
                ,"Date Due Back"
                ,"Message1"
                ,"Message2"
                ,"Message3"
                ,"Message4"
                ,"Footer Message"
                ,"Contract Date"
                ,"Contract Time"
                ,"Time Out"
                ,"Time In"
                ,"Safety Message"
                ,"Contract Note"
                ,"Site Add1"
                ,"Site Add2"
                ,"Site Add3"
                ,"Site Add4"
                ,"Serial No"
                ,"Customer Contact"
                ,"Contact Phone"
                ,"Contact Fax"
                ,"Internal Note"
                ,"Supplier Ref"
                ,"PdescSafetyMessage"
                ,"Depot Name"
                ,"Depot Add1"
                ,"Depot Add2"
                ,"Depot Add3"
                ,"Depot Add4"
                ,"Depot Phone"
                ,"Depot Fax"
                ,"Current Date"
                ,"Discount Percentage"
                ,"Feature1"
                ,"Feature2"
                ,"Weekly Rate"
                ,"wsjob_note"
                ,"wsjob_jobnumber"
                ,"wsjob_CustomerType"
                ,"wsjob_service_serialno"
                ,"wsjob_plantdescription"
                ,"Meter Reading Text"
                ,"Height"
                ,"Width"
                ,"Length"
                
		};
		
        Class ic = Integer.class;
        Class sc = String.class;
        Class dc = Date.class;
        Class bdc = BigDecimal.class;
		
		// Types must line up one-to-one with headings; a type that disagrees with the value put in
		// a column can break how the model renders or sorts it.
		Class[] types = {  
				  sc
				, ic
				, ic
				, dc
				, dc
				, ic
				, sc
				, ic 
				, sc 
				, ic 
				, ic 
				, sc 
				, sc 
				, sc 
				, sc 
				, sc 
				, sc 
				, sc
		        , dc // "Requested" 
				, dc // "Promised"
				, dc // "Completed"
				, ic // "Invoiced"
				, ic // "Driver #" 
				, sc // "Driver"
				, ic // "Status"
				, ic // "Site #" 
				, sc // "Site"
				, bdc // "Deposit" 
				, ic  // "Line Type"
				, ic  // "Cont Location"
				, ic  // "Contract"
				, ic  // "Contract Line"
				, ic  // "Qty" 
				, ic  // "Days"
				, ic  // "Total Days"
				, sc  // "Code"
				, sc  // "Description"
				, sc  // "Charge Period" 
			    , sc  // "Line Note"
			    , bdc // "Charge Rate"
			    , sc  // "Order No"
			    , dc  // "Date From"
			    , dc  // "Date Due Back"
			    , sc  // "Message1"
			    , sc  // "Message2"
			    , sc  // "Message3"
			    , sc  // "Message4"
			    , sc  // "Footer Message"
			    , dc  // "Contract Date"
			    , dc  // "Contract Time"
			    , dc  // "Time Out"
			    , dc  // "Time In"
			    , sc  // "Safety Message"
			    , sc  // "Contract Note"
			    , sc  // "Site Add1"
			    , sc  // "Site Add2"
			    , sc  // "Site Add3"
				, sc  // "Site Add4"
				, sc  // "Serial No"
				, sc  // "Customer Contact"
				, sc  // "Contact Phone"
				, sc  // "Contact Fax"
		        , sc  // "Internal Note"
		        , sc  // "Supplier Ref"
				, sc  // "PdescSafetyMessage"
				, sc  // "Depot Name"
				, sc  // "Depot Add1"
				, sc  // "Depot Add2"
				, sc  // "Depot Add3"
				, sc  // "Depot Add4"
				, sc  // "Depot Phone"
				, sc  // "Depot Fax"
		        , dc  // "Current Date"
		        , bdc // "Discount Percentage"
		        , sc  // "Feature1"
		        , sc  // "Feature2"
		        , sc  // "Weekly Rate"
                , sc
                , sc
                , sc
                , sc
                , sc
                , sc  // "Meter Reading Text"
                , bdc // "Height"
                , bdc // "Width"
                , bdc // "Length"
                
		};
		
		return new DCSTableModel(headings, types);
	}
}
