/*
 * Keeps the application's session state in static fields: the logged-in operator and depot, the
 * selected bank and cash accounts, printers, the operating date, base currency, device, nominal
 * batch and login. The static initialiser fills defaults from Configuration the first time the
 * class is used, logging and skipping bad operator, depot and date values. The operator and depot
 * setters also refresh the main frame, while the Only variants change just the stored values. The
 * operating date is re-based whenever it is read on a later day than it was set.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.DCSDatePicker;
import ie.torletec.dao.AndroidDevice;
import ie.torletec.hire.calc.Day;
import ie.torletec.systemproperties.JPointSystemProperties;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class SystemInfo
{
	private static Logger logger = Logger.getLogger("JData");
	
	/**
	 * These public codes copy the current depot and operator; setting a null depot or operator
	 * leaves their previous values.
	 */
	public static int DEPOT_LOGGED_IN;
	public static String DEPOT_DESCRIPTION;
	public static int OPERATOR_LOGGED_IN;

	
	private static NominalBatch nominalBatch = null;
	
	private static Login myLogin = null;
	
	/**
	 * Defaults from the RECEIPTS configuration; invoicePrinter has no configuration default and
	 * changes only through setInvoicePrinter.
	 */
	private static String receipt;
	private static String invoicePrinter;
	
	
	/**
	* Static information holder, can't instantiate
	*/
	private SystemInfo()
	{
	}

	
	// ***************************************************
	//  Current Logged in user

	private static Operator operator = null;

	/**
	* Retrieve operator currently logged in
	*/
	public static final Operator getOperator()
	{
		return(operator);
	}

	/**
	* Set current operator
	*/
	public static final void setOperator(Operator O)
	{
		// A null operator is still stored and passed to the frame and the properties handler, but
		// OPERATOR_LOGGED_IN keeps the previous code.
		operator = O;
		if (operator != null)
		{
			OPERATOR_LOGGED_IN = operator.getCod();
		}
		frmMain_1.updateOperator(operator);
		
		// Any exception while storing the operator's properties is swallowed, so setOperator does
		// not fail because of it.
		handleSetOperatorEmailUsernamePassword(operator);
	}
	
	/**
	 * Makes the same state change as setOperator but leaves the main frame and the JPoint system
	 * properties alone.
	 */
	public static final void setOperatorOnly(Operator o)
	{
		operator = o;
		if (operator != null)
		{
			OPERATOR_LOGGED_IN = operator.getCod();
		}
	}
	
    public static final void handleSetOperatorEmailUsernamePassword(Operator operator)
    {
        try
        {
            setOperatorEmailUsernamePassword(operator);
        }
        catch (Exception e)
        {
            // failures here are ignored
        }
    }

    /**
     * Stores the operator's settings in the JPoint system properties
     * @param operator
     */
    private static final void setOperatorEmailUsernamePassword(Operator operator)
    {
            JPointSystemProperties JPointProps = new JPointSystemProperties();
            JPointProps.setOperatorSystemProperties(operator);
    }

	
	
	// ***************************************************
	//  current depot

	private static Depot depot = null;

	/**
	* Retrieve depot currently loaded
	*/
	public static final Depot getDepot()
	{
		return(depot);
	}

	/**
	* Set current depot
	*/
	public static final void setDepot(Depot D)
	{
		depot = D;
		if (depot != null)
		{
			DEPOT_LOGGED_IN = depot.getCod();
			DEPOT_DESCRIPTION = depot.getDescr();
			
				// The frame is refreshed only for a non-null depot; setting null just clears the
				// stored depot.
				frmMain_1.updateDepot(depot);
		}
	}

	/**
	 * Same as setDepot but without updating the main frame.
	 */
	public static final void setDepotOnly(Depot D)
	{
		depot = D;
		if (depot != null)
		{
			DEPOT_LOGGED_IN = depot.getCod();
			DEPOT_DESCRIPTION = depot.getDescr();
		}
	}
	
	// ***************************************************
	//  current bankaccount

	private static String bankaccount = null;

	/**
	* Retrieve bankaccount currently selected
	*/
	public static final String getBankAccount()
	{
		return(bankaccount);
	}

	/**
	* Set current bankaccount
	*/
	public static final void setBankAccount(String acc)
	{
		bankaccount = acc;
	}

	
	
	// ***************************************************
	//  current cashbook

	private static String cashaccount = null;

	/**
	* Retrieve cash account currently selected
	*/
	public static final String getCashAccount()
	{
		return(cashaccount);
	}

	/**
	* Set current cashbook
	*/
	public static final void setCashAccount(String acc)
	{
		cashaccount = acc;
	}

	
	
	// ***************************************************
	//  current printer

	private static String printer = null;

	/**
	* Retrieve printer
	*/
	public static final String getPrinter()
	{
		return(printer);
	}

	/**
	* Set printer
	*/
	public static final void setPrinter(String print)
	{
		printer = print;
	}

	

	
	// ***************************************************
	//  Operating Date

	public static final Date getOperatingDate()
	{
		java.util.GregorianCalendar current = new GregorianCalendar();
		java.util.GregorianCalendar gcalodate = new GregorianCalendar();
	
		Day today = new Day();		// set todays date
		// When today differs from the day the date was set, odate moves by
		// today.daysBetween(whenDateSet) days, and setOperatingDate resets whenDateSet so this
		// runs once per change of day.
		if (today.compareTo(whenDateSet) != 0)
		{
			Day newOpDate = new Day(odate).addDays(today.daysBetween(whenDateSet));
			setOperatingDate(newOpDate.getDate());
		}
		
		// The date part comes from odate and the hours, minutes and seconds from the clock;
		// milliseconds stay as odate's.
		gcalodate.setTime(odate);
		gcalodate.set(Calendar.HOUR_OF_DAY,current.get(Calendar.HOUR_OF_DAY));
		gcalodate.set(Calendar.MINUTE,current.get(Calendar.MINUTE));
		gcalodate.set(Calendar.SECOND,current.get(Calendar.SECOND));
		
		return gcalodate.getTime();
	}

	/**
	 * Non-null once the class has loaded, because initialise sets it to the current date before
	 * reading OPERATING_DATE.
	 */
	private static Date odate = null;
	private static Day whenDateSet = new Day();
	/**
	* Set the operating date, this is used as the default date
	* where-ever dates are used for added data
	*/
	public static final void setOperatingDate(Date dt)
	{
		// Records the day of setting so that getOperatingDate can detect a change of day; the
		// DCSDatePicker default follows the new date.
		whenDateSet = new Day();	// set todays date
		
		odate = dt;
		DCSDatePicker.setDefaultDate(dt);
	}

	private static String basecurrency = null;
	
	/**
	* Retrieve current base currency
	*/
	public static final String getBaseCurrency()
	{
		return(basecurrency);
	}

	/**
	* Set current base currency
	*/
	public static final void setBaseCurrency(String curcode)
	{
		basecurrency = curcode;
		// Also pushed into Money's static base currency.
		Money.setBaseCurrency(curcode);
	}
	
	
	
	//POD DEVICE
	private static AndroidDevice podDevice;
	
	public static final AndroidDevice getPodDevice()
	{
	    return podDevice;
	}
	
	public static void setPodDevice(AndroidDevice aPod)
	{
	    podDevice = aPod;
	}
	
	
	
	// ***************************************************
	// ***************************************************
	// Initialise system defaults
	static
	{
		// Runs on first use of the class. Static fields with initialisers must be declared above
		// this block, or their initialisers would run afterwards and overwrite what initialise
		// set.
		initialise();
	}
	
	private static void initialise()
	{		
		Configuration config = Configuration.retrieve();
		
		
		String op = config.getValue("OPERATOR");
		try
		{
			// An empty value skips the lookup; a non-numeric or unknown code is logged and the
			// operator stays unset. setOperator here also updates the main frame during class
			// loading.
			if (op.length() > 0)
			{
				setOperator(Operator.findbyPK(new Short(op)));
			}
		}
		catch (JDataNotFoundException e)
		{
			logger.warn("Could not set default Operator code : " + op);
		}		
		catch (NumberFormatException e1)
		{
			logger.warn("Default Operator code is not numeric : " + op);
		}		
		
		String aDepot = config.getValue("DEPOT");
		try
		{
			if (aDepot.length() > 0)
			{
				setDepot(Depot.findbyPK(new Short(aDepot)));
			}
		}
		catch (JDataNotFoundException e)
		{
			logger.warn("Could not set default Depot code : " + aDepot);
		}		
		catch (NumberFormatException e1)
		{
			logger.warn("Default Depot code is not numeric : " + aDepot);
		}		

		
		String disc = config.getValue("DISCOUNT");
		if (disc.length() > 0)
		{
			setDiscountAllowed(disc);
		}		

		String bank = config.getValue("BANK_ACCOUNT");
		if (bank.length() > 0)
		{
			setBankAccount(bank);
		}

		String cash = config.getValue("CASH_ACCOUNT");
		if (cash.length() > 0)
		{
			setCashAccount(cash);
		}
		
		String p = config.getValue("PRINTER");
		if (p.length() > 0)
		{
			setPrinter(p);
		}

		String receipt = config.getValue("RECEIPTS");
		// Unlike the other keys, RECEIPTS is also checked for null; this local shadows the static
		// field.
		if (receipt != null && receipt.isEmpty()==false){
			setReceipt(receipt);
		}

		String strDate = config.getValue("OPERATING_DATE");
		// Today's date is set first, so a blank or unparsable OPERATING_DATE still leaves a valid
		// date.
		setOperatingDate(new java.util.Date());		// set operating date as todays date as default
		if (strDate.length() > 0)
		{
			try
			{
				Date dte = Helper.UK_FORMAT.parse(strDate);
				setOperatingDate(dte);
			}
			catch (ParseException e)
			{
				logger.warn("invalid OPERATING_DATE : " + strDate);
			}		
		}

		String base = config.getValue("BASE_CURRENCY");
		if (base.length() > 0)
		{
			setBaseCurrency(base);
		}
	}
	
	
	/**
	 * Sets the nominal batch object in use.
	 */
	public static void setNominalBatch(NominalBatch batch)
	{
		nominalBatch = batch;
	}

	public static NominalBatch getNominalBatch()
	{
		return(nominalBatch);
	}
	
	public static String getDiscountAllowed()
	{		
		return discountAllowed;
	}

	public static void setDiscountAllowed(String disc)
	{		
		discountAllowed = disc;
	}
	
	/**
	 * Declared below the static block with no initialiser; an initialiser here would run after
	 * initialise and wipe the configured DISCOUNT value.
	 */
	private static String discountAllowed;

	public static void setLogin(Login aLogin)
	{
		myLogin = aLogin;
	}
	
	public static Login getLogin()
	{
		return myLogin;
	}
	
	public static void sysLogMessage(String module, String message, Integer typ)
	{
		// Each call saves a new Syslog row stamped with the current operator code and time. Any
		// failure, including no operator being logged in, is reported through
		// Helper.errorMessageLogged instead of being thrown.
		Syslog logg = new Syslog();
		try{
			logg.setModule(module);
			logg.setOperator(SystemInfo.getOperator().getCod());
			logg.setTimestamp(new Date());
			logg.setTxt(message);
			logg.setTyp(Syslog.NLTRANS_DELETE);
			logg.save();
		}
		catch(Exception e){
			Helper.errorMessageLogged(Helper.getMasterFrame(), e, "System Error Occured"); 
		}
	}
	
	public static String getReceipt()
	{
	    return receipt;
	}
	
	public static void setReceipt(String receipt)
	{
	    SystemInfo.receipt = receipt;
	}
	
	public static void setInvoicePrinter(String printer){
		SystemInfo.invoicePrinter = printer;
	}

	public static String getInvoicePrinter()
	{
	    return invoicePrinter;
	}
	

}
