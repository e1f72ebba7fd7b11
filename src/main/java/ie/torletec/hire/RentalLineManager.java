/*
 * Edits one rental line through a working copy and writes it back only when saveDetails runs.
 * loadDetails copies the line's dates, charge lines, price item and dimensions into fields, and
 * the setters change those copies. Each change is announced to observers with one of the string
 * constants below. The charge period and time charged are worked out from the days charged, and
 * the period can switch by itself, for example from days to weeks. That switch re-enters the
 * period and time-charged handlers and rewrites the shared charge lines, price item and period
 * combo model.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.DiscountDetail;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.LineType;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioTimeCharged;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.Day;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Observes its own working price item and re-announces its changes, so observers get every event
 * from this object with a string constant as the notification argument.
 */
public class RentalLineManager extends Observable implements Observer
{

	private static final Logger logger = Logger.getLogger("ie.torletec.hire.RentalLineManager");

	private BusinessProcess	thisBusinessProcess = null;
	private BusinessDocument	thisDocument = null;
	private RentalLine		thisRentalLine = null;
	private PlantDesc		thisPlantDesc		= null;
	private PlantDescExt	thisPlantDescExt		= null;
	private SingleItem		thisSingleItem		= null;
	/**
	 * thisChargeLines is the working copy that prices the line; packChargeLines holds only a
	 * package's own rates when the package is priced by summing its parts, and saveDetails stores
	 * it in that case.
	 */
	private ChargeLines		thisChargeLines		= null;
	private ChargeLines		packChargeLines		= null;
	private RentalRate		thisRentalRate		= null;
	private RentalPriceItem	thisPriceItem		= null;
	private AssetRegister	thisAssetRegister	= null;
	private AssetRegister	origAssetRegister	= null;
	private Calculation		thisHireCalculation	= null;
	private InvoiceTableManager	thisInvoiceTM		= null;
	/**
	 * origDetailLine is the edited line itself; origRentalLine is its source detail, may be null,
	 * and supplies the original charge period and charged count.
	 */
	private DetailLine			origRentalLine,	origDetailLine;
	private ChargeLines			origChargeLines;
	private RentalPriceItem		origPriceItem;
	private SingleItem			origSingleItem;
	private PlantDesc			origPlantDesc;
	/**
	 * currLocDAO is the working location; setMyCustomerLocationDAO moves the previous one into
	 * origLocDAO.
	 */
	private CustomerLocationDAO origLocDAO, currLocDAO;
	private	int			thisQuantity, origQuantity;
	private BigDecimal	thisLength, origLength;
	private BigDecimal	thisWidth, origWidth;
	private BigDecimal	thisHeight, origHeight;
	private BigDecimal	thisTimeCharged, origTimeCharged;
	/**
	 * Hours per day and the day-to-week ratio come from the hire calculation's policy when a line
	 * is set; daysPerMonth is fixed at 30.
	 */
	private BigDecimal  hoursPerDay =  null;
	private BigDecimal  daysPerWeek = null;
	private BigDecimal  daysPerMonth = null;
	private char		thisChargePeriod, origChargePeriod;
	private Date		thisStartDate, thisDateFrom, thisDateTo, origStartDate, origDateFrom, origDateTo;
	private String		thisPeriod,	origPeriod;
	private int			thisDays, origDays;
	private String		origNoteText, thisNoteText;
	private String		origDescription, thisDescription;
	private String		origOrderNo, thisOrderNo;
	private boolean		itemChanged=false, descChanged=false;
	private boolean		registerChanged=false;
	private boolean		periodChanged = false;
	/**
	 * True while announce or setPeriodCBM runs, so isInControl reports when a change was raised by
	 * this manager.
	 */
	private boolean		inControl = false;
	private boolean		isPackage = false;
	/**
	 * Cached result of the package-price lookup; null means not looked up yet, and loadDetails
	 * resets it for each line.
	 */
	private Boolean     packagePrice = null;
	private boolean		editRate = true;
	/**
	 * Recomputed by setTimeCharged and handleTimeCharged before they consider switching the
	 * period.
	 */
	private boolean		autoChangePeriodAllowed = true;
	private boolean		vatChangeAllowed = true;
	/**
	 * Starts as days, then takes the line's charge period in loadDetails and a plant description's
	 * own hire period in setPlantDesc.
	 */
	private String		defaultHirePeriod = "D";
	private DCSComboBoxModel thisPeriodCBM	= HirePeriod.getCBM();
	private DCSComboBoxModel thisLineTypeCBM	= LineType.getComboModel();
	/**
	 * These values are the arguments passed to notifyObservers, so observers must compare against
	 * the values; VOLUME_CHANGED's value differs from its name.
	 */
	public static String DESC_CHANGED 	= "DESC_CHANGED";
	public static String ITEM_CHANGED 	= "ITEM_CHANGED";
	public static String SELL_CHANGED 	= "SELL_CHANGED";
	public static String RATE_CHANGED 	= "RATE_CHANGED";
	public static String QTY_CHANGED 	= "QTY_CHANGED";
	public static String PERIOD_CHANGED = "PERIOD_CHANGED";
	public static String TIME_CHANGED 	= "TIME_CHANGED";
	public static String LENGTH_CHANGED = "LENGTH_CHANGED";
	public static String WIDTH_CHANGED 	= "WIDTH_CHANGED";
	public static String HEIGHT_CHANGED = "HEIGHT_CHANGED";
	public static String VOLUME_CHANGED = "VOL_CHANGED";
	public static String DATE_CHANGED 	= "DATE_CHANGED";

	// total invoiced on detail line, used for un-invoiced rental lines
	protected BigDecimal alreadyInvoiced = Helper.ZERO;
	/**
	 * Copied from the line in loadDetails alongside alreadyInvoiced.
	 */
	protected short alreadyCharged = 0;
	
	/**
	 * Leaves the process, document and line unset.
	 */
	public RentalLineManager()
	{
	}

	/**
	 * thisDocument is assigned before getHireCalculation is called, since that lazily reads the
	 * calculation from the document; no line is loaded here.
	 */
	public RentalLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument)
	{
		thisBusinessProcess = aBusinessProcess;
		thisDocument = aDocument;
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30);
		thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();
	}

	/**
	 * Same setup as the two-argument constructor, then loads the given line into the working
	 * fields.
	 */
	public RentalLineManager(BusinessProcess aBusinessProcess, BusinessDocument aDocument, RentalLine aRentalLine)
	{
		thisBusinessProcess = aBusinessProcess;
		thisDocument = aDocument;
		thisRentalLine = aRentalLine;
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30);
		thisInvoiceTM = thisBusinessProcess.getDocumentTotal().getInvoiceTM();
		loadDetails();
	}

	/**
	 * The document is taken from the line's head; the process and invoice table manager keep their
	 * values from construction.
	 */
	public void setRentalLine(RentalLine aRentalLine)
	{
		thisRentalLine = aRentalLine;
		thisDocument = aRentalLine.getHead();
		hoursPerDay = getHireCalculation().getPolicy().getHrsPerDay();
		daysPerWeek = getHireCalculation().getPolicy().getRatio();
		daysPerMonth = new BigDecimal(30);
		loadDetails();
	}

	public RentalLine getRentalLine()
	{
		return thisRentalLine;
	}

	public boolean allowChargesEdit()
	{
		return editRate;
	}

	/**
	 * Returns false only for a VAT-exempt customer; with no customer VAT stays editable.
	 */
	public boolean allowVatEdit()
	{
		
		if (thisBusinessProcess.getCustomer() != null)
		{
			Customer myCustomer = thisBusinessProcess.getCustomer();
			if (myCustomer.isVatExempt())
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		return true;
	}

	/**
	 * Builds the working state from thisRentalLine: dates, a copied charge-lines object, a copied
	 * price item observed by this manager, the plant description and item, texts, quantity and
	 * dimensions.
	 */
	private void loadDetails()
	{
		isPackage = false;
		packagePrice = null;
		periodChanged = thisRentalLine.isPeriodChanged();
		defaultHirePeriod = thisRentalLine.getChargePeriod();
		origDetailLine = (DetailLine) thisRentalLine;
		origRentalLine = origDetailLine.getSourceDetail();
		origLocDAO = origDetailLine.getMyCustomerLocationDAO();
		currLocDAO = origDetailLine.getMyCustomerLocationDAO();
		// Each date joins the line's date part with its time part.
		thisDateFrom = Helper.getDate(thisRentalLine.getDateFrom(), thisRentalLine.getTimeOut());
		thisStartDate = Helper.getDate(thisRentalLine.getDateStarted(), thisRentalLine.getTimeOut());
		thisDateTo = Helper.getDate(thisRentalLine.getDateDueBack(), thisRentalLine.getTimeDueBack());
		
		// A due-back before the from date is pulled up to the from date, so the working range is
		// never negative.
		if(thisDateTo.compareTo(thisDateFrom)<0)
		{
			thisDateTo = thisDateFrom;
		}
		
		// Edits go to this copy, so the line's own charge lines stay untouched until saveDetails
		// copies back into them.
		thisChargeLines = new ChargeLines();
		origChargeLines = thisRentalLine.getChargeLines();
		copyChargeLinesInfo(origChargeLines, thisChargeLines);
		// NB the above will default the PriceList to be the same as the
		// doc, override here
		// here with the pricelist found for the pdesc on the line
		thisChargeLines.setPricelist(thisRentalLine.getRentalPriceList().getNsuk());
		// The price item is copied too; registering this manager as its observer turns later price
		// changes into SELL_CHANGED events.
		origPriceItem = (RentalPriceItem) thisRentalLine.getPriceItem();
		
		origPriceItem.setReturn(thisBusinessProcess.isReturn());
		thisPriceItem = (RentalPriceItem) origPriceItem.getCopy();
		thisPriceItem.setReturn(thisBusinessProcess.isReturn());
		
		thisPriceItem.setCostPrice(new BigDecimal(0));
		
		thisPriceItem.setChargeLines(thisChargeLines);
		thisPriceItem.setDiscountPercentage(thisRentalLine.getDiscount());
		// Keep currently invoiced amount, this is used in InvoiceTableManager
		// when calculating totals
		thisPriceItem.setAlreadyCharged(thisRentalLine.getAlreadyCharged());
		thisPriceItem.setAlreadyInvoiced(thisRentalLine.getAlreadyInvoiced());
		thisPriceItem.setTotals(); // sets the calculated amounts
		thisPriceItem.addObserver(this);
		
		// this is used for un-invoiced amount on the rental line
		alreadyCharged = thisRentalLine.getAlreadyCharged();
		alreadyInvoiced = thisRentalLine.getAlreadyInvoiced();

		// The plant description is set with newline false, which only records it and does not
		// re-derive rates, VAT, discount or period.
		if ((thisRentalLine.getPdesc() != null) && (!thisRentalLine.getPdesc().equals("")))
		{
			try
			{
				setPlantDesc(thisRentalLine.getMyPlantDesc(),false);
				// setSingleItem may still re-derive rates through setPlantDesc unless the line is
				// persistent and configuration forbids overriding the rate.
				if ((thisRentalLine.getReg() != null) && (!"".equals(thisRentalLine.getReg())))
					setSingleItem(thisRentalLine.getMySingleItem());
				else
					thisSingleItem = null;
			}
			catch (JDataNotFoundException e1)
			{
				// the reg/pdesc wasn't found
				setPlantDesc( (PlantDesc) null,false);
				thisSingleItem = null;
			}
		}
		else
		{
			thisPlantDesc = null;
			thisSingleItem = null;
		}
		origDescription = thisRentalLine.getDescription();
		if(origDescription == null)
			origDescription = "";
		// A null note or order number is taken as empty text.
		thisDescription = "" +origDescription;
		origNoteText	= thisRentalLine.getNoteText();
		thisNoteText	= (origNoteText == null) ? "" : origNoteText;
		origOrderNo 		= origDetailLine.getOrderNo();
		thisOrderNo 		= (origOrderNo == null) ? "" : origOrderNo;
		thisDays		= thisRentalLine.getDayes();
		thisQuantity	= thisRentalLine.getQty();
		origLength		= thisRentalLine.getLength();
		thisLength		= origLength;
		origWidth		= thisRentalLine.getWidth();
		thisWidth		= origWidth;
		origHeight		= thisRentalLine.getHeight();
		thisHeight		= origHeight;
		// Sets the initial volume and announces VOLUME_CHANGED if it differs from the previous
		// value.
		calcVolume();
		// The period combo keeps its current selection when the line has no charge period.
		if(thisRentalLine.getChargePeriod() != null && !"".equals(thisRentalLine.getChargePeriod()))
			setPeriodCBM(thisRentalLine.getChargePeriod());
		thisTimeCharged	= thisRentalLine.getTimeCharged();
	}

	public void setDays(int i)
	{
		thisDays = i;
	}

	/**
	 * Selects the period by its description; inControl is raised around the change so listeners
	 * can tell it came from here.
	 */
	private void setPeriodCBM(String period)
	{
		setInControl(true);
		HirePeriod selectedPeriod = HirePeriod.findbyPK(period);
		thisPeriodCBM.setSelectedItem(selectedPeriod.getDescription());
		setInControl(false);
	}

	public void setPeriodChanged(boolean aFlag)
	{
		periodChanged = aFlag;
	}

	public boolean isPeriodChanged()
	{
		return periodChanged;
	}

	public Date getDateFrom()
	{
		return thisDateFrom;
	}

	public Date getDateTo()
	{
		return thisDateTo;
	}

	public Date getStartDate()
	{
		return thisStartDate;
	}

	/**
	 * An equal date returns without announcing; otherwise the range is widened. Example: from the
	 * 10th to the 12th, a new from date of the 15th moves the due-back to the 15th too. The start
	 * date and due-back changes apply even when the from date itself may not change, and
	 * DATE_CHANGED is announced either way.
	 */
	public void setDateFrom(Date aDate)
	{

		if(aDate.compareTo(thisDateFrom) == 0)
			return;


		if(aDate.compareTo(thisStartDate) < 0 )
		{
			if ( isStartDateChangeable() )
			{
				thisStartDate = aDate;
			}
		}

		if (aDate.compareTo(thisDateTo)>0)
		{
			thisDateTo = aDate;
		}

		if ( isFromDateChangeable() )
		{
			thisDateFrom = aDate;
		}
		announce( DATE_CHANGED);
	}

	/**
	 * The due-back moves only if the start and from dates can follow it when it falls before them.
	 * Example: a new due-back before a from date that may not change leaves the due-back as it
	 * was, though an earlier start date may already have been moved.
	 */
	public void setDateTo(Date aDate)
	{
		if(aDate.compareTo(thisDateTo) == 0)
			return;

		boolean changeDate = true;
		if(aDate.compareTo(thisStartDate) < 0 )
		{
			if ( isStartDateChangeable() )
			{
				thisStartDate = aDate;
			}
			else
			{
				changeDate = false;
			}
		}

		if ( aDate.compareTo(thisDateFrom)<0 )
		{
			if ( isFromDateChangeable() )
			{
				thisDateFrom = aDate;
			}
			else
			{
				changeDate = false;
			}
		}

		if ( changeDate )
		{
			thisDateTo = aDate;
		}
		announce( DATE_CHANGED);
	}

	/**
	 * DATE_CHANGED is announced even when the date is kept unchanged.
	 */
	public void setStartDate(Date aDate)
	{
		// You aren't allowed to change it if the Line has previously been persisted
		if(!getRentalLine().isPersistent())
			thisStartDate = aDate;
		announce( DATE_CHANGED );
	}

	/**
	 * A DAO equal to the current one changes nothing; otherwise the current one becomes
	 * origLocDAO.
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO aDAO )
	{
		if(aDAO.equals(currLocDAO))
			return;

		origLocDAO = currLocDAO;
		currLocDAO = aDAO;
	}

	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		return currLocDAO;
	}

	public void setNoteText(String txt)
	{
		thisNoteText = txt;
	}

	public void setDescription(String txt)
	{
		thisDescription = txt;
	}

	public BigDecimal getTimeCharged()
	{
		return thisTimeCharged;
	}

	/**
	 * Handles a time charged typed in directly: null or an equal value is ignored. The days count
	 * is derived from it, and the period may switch to weeks, same day or days. The price item
	 * gets the result and its totals.
	 */
	public void setTimeCharged(BigDecimal aBD)
	{
		if (aBD == null)
		{
			return;
		}
		
		if (thisTimeCharged != null)
		{
			if ( thisTimeCharged.compareTo(aBD) == 0 ) 
			{
				return;
			}
		}

		origTimeCharged = thisTimeCharged;
		thisTimeCharged = aBD;
		HirePeriod selectedPeriod = ((HirePeriod)thisPeriodCBM.getSelectedShadow());
		char periodCod = selectedPeriod.getCod().charAt(0);
		String chargePeriodCheck ;
		// The source line's charge period decides the lock; without a rental source line,
		// defaultHirePeriod is used.
		if ( origRentalLine != null )
		{
			if ( origRentalLine instanceof RentalLine )
			{
				RentalLine temp = (RentalLine)origRentalLine;
				chargePeriodCheck = temp.getChargePeriod();
			}
			else
			{
				chargePeriodCheck = defaultHirePeriod;
			}
		}
		else
		{
			chargePeriodCheck = defaultHirePeriod;
		}
		
		// Auto switching is locked when the original period was weekly, or when the user picked
		// weekly.
		if (chargePeriodCheck.equals("W") || (periodChanged && selectedPeriod.getCod().equals("W")))
		{
			autoChangePeriodAllowed = false;
		}
		else
		{
			autoChangePeriodAllowed = true;
		}

		switch (periodCod)
		{
		case 'D':
			setDays(thisTimeCharged.intValue());
			// Above the policy maximum, days become weeks at two decimals, even when auto
			// switching is locked. Example: maximum 5, ratio 5, entering 7 gives 1.40 weeks.
			if (thisTimeCharged.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge()) ) > 0 )
			{
				thisTimeCharged = thisTimeCharged.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
				// The switch re-enters handlePeriodChange and handleTimeCharged, which recompute
				// thisTimeCharged from thisDays for the new period.
				handleAutoPeriodChange("W");
			}
			else
				if ((thisTimeCharged.compareTo(Helper.ONE) == 0) && autoChangePeriodAllowed
					&& !SystemConfiguration.doNotUseSameDayRate())
				{
					handleAutoPeriodChange("S");
				}
			break;
				
		case 'S':
			setDays(thisTimeCharged.intValue());
			if (thisTimeCharged.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge()) ) > 0 )
			{
				thisTimeCharged = thisTimeCharged.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
				handleAutoPeriodChange("W");
			}else if(thisTimeCharged.compareTo(Helper.ONE)!=0 && autoChangePeriodAllowed)
			{
				handleAutoPeriodChange("D");
			}
			
			break;
		case 'W':
			// Weeks become days by the policy ratio, with the fraction truncated: 1.5 weeks at
			// ratio 5 is 7 days.
			setDays(thisTimeCharged.multiply(daysPerWeek).intValue());
			break;
		case 'H':
			break;
		case 'F':
			break;
		case 'Y':
			break;
		case 'M':
			break;
		}
		// Unlike handleTimeCharged, this path also recomputes the price item's totals.
		thisPriceItem.setTimeCharged(thisTimeCharged);
		thisPriceItem.setTotals();
	}
	
	/**
	 * Works only on its arguments and no fields. Days into the current week are daysBetween modulo
	 * 7 when above 7, otherwise daysBetween itself, so exactly 7 stays 7. Example: daysBetween 9
	 * gives 2, leaving 5 in the week; maxChargeDays 5 and alreadyCharged 2 allow 3, so 10 becomes
	 * 7. If alreadyCharged exceeds maxChargeDays the count is negative and the result grows.
	 */
	public BigDecimal calculateCorrectedTimeCharged(BigDecimal timeCharged, short alreadyCharged, int maxChargeDays, Date dateStarted, Date dateFrom) {	    		    
	        // Calculate number of days for current week (7 days)
	        Day startDay = new Day(dateStarted);
	        Day fromDay = new Day(dateFrom);
	        int daysBetween = startDay.daysBetween(fromDay);
	        int daysOfCurrentWeek = 0;
	        if (daysBetween > 7) {
	            daysOfCurrentWeek = daysBetween % 7;
	        } else {
	            daysOfCurrentWeek = daysBetween;
	        }

	        // Max days that can be gobbled by returning items
	        int numberOfDaysGobbled = maxChargeDays - alreadyCharged;
	        int weekDaysRemaining =  7 - daysOfCurrentWeek;
	        if(weekDaysRemaining < numberOfDaysGobbled) { 
	        	numberOfDaysGobbled  = weekDaysRemaining;
	        }   
	        timeCharged = timeCharged.subtract(BigDecimal.valueOf(numberOfDaysGobbled));
	        return timeCharged;
	}


	public String getNoteText()
	{
		return thisNoteText;
	}

	public DCSComboBoxModel getPeriodCBM()
	{
		return thisPeriodCBM;
	}

	public DCSComboBoxModel getLineTypeCBM()
	{
		return thisLineTypeCBM;
	}
	public boolean isSpecificItemRequired()
	{
		return thisBusinessProcess.isSpecificItemRequired();
	}

	/**
	 * Shown only for a persistent Chead document.
	 */
	public boolean isStartDateVisible()
	{
		if ( thisDocument != null 
		&&  thisDocument instanceof Chead 
		&&  thisDocument.isPersistent() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Consulted by setDateFrom and setDateTo. A return process, a missing document or line, or a
	 * persisted Chdetail line each fix the start date.
	 */
	public boolean isStartDateChangeable()
	{
		if ( thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn )
		{
			return false;
		}
		
		if ( thisDocument == null )
		{
			return false;
		}
		
		if ( thisRentalLine == null )
		{
			return false;
		}
		
		if ( thisRentalLine instanceof Chdetail 
		&&  thisRentalLine.isPersistent() )
		{
			return false;
		}

		return true;
	}

	/**
	 * Like isStartDateChangeable, except a persisted Chdetail line only fixes the from date once
	 * it has been charged at least once.
	 */
	public boolean isFromDateChangeable()
	{
		if ( thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn )
		{
			return false;
		}
		
		if ( thisDocument == null )
		{
			return false;
		}
		
		if ( thisRentalLine == null )
		{
			return false;
		}
		
		if ( thisRentalLine instanceof Chdetail 
		&&  thisRentalLine.isPersistent() 
		&&  thisRentalLine.getAlreadyCharged() > 0 )
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Depends on the document, not the line: editable only outside returns and for a persistent
	 * Chead.
	 */
	public boolean isStartDateEditable()
	{
		if ( thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn )
		{
			return false;
		}
		
		if ( thisDocument != null 
		&&  thisDocument instanceof Chead 
		&&  thisDocument.isPersistent())
		{
			return true;
		}
		return false;
	}

	public boolean isFromDateEditable()
	{
		if ( thisBusinessProcess != null && thisBusinessProcess instanceof ProcessReturn )
		{
			return false;
		}
		
		if ( thisDocument != null 
		&&  thisDocument instanceof Chead 
		&&  thisDocument.isPersistent() )
		{
			return true;
		}
		return false;
	}

	public int getQty()
	{
		return thisQuantity;
	}

	/**
	 * The line's own quantity is only written by saveDetails.
	 */
	public void setQty(int i)
	{
		thisQuantity = i;
		thisPriceItem.setQuantity(new BigDecimal(i));
		announce(QTY_CHANGED);
	}

	public ChargeLines getChargeLines()
	{
		return thisChargeLines;
	}

	public RentalPriceItem getPriceItem()
	{
		return thisPriceItem;
	}

	/**
	 * Any lookup failure becomes null, which the overload below treats as no change.
	 */
	public void setPlantDesc(String aPD, boolean newline)
	{
		try
		{
			PlantDesc aPlantDesc = PlantDesc.findbyPK(aPD);
			setPlantDesc(aPlantDesc,newline);
		}
		catch (Throwable t)
		{
			setPlantDesc((PlantDesc)null,newline);
		}
	}

	/**
	 * An unsaved line counts as new, so its rates, VAT, discount and period are re-derived.
	 */
	public void setPlantDesc(PlantDesc aPlantDesc)
	{
		setPlantDesc(aPlantDesc,!thisRentalLine.isPersistent());
	}

	/**
	 * Null or the same code returns without change. With newline false the description is only
	 * recorded. Otherwise charge lines are rebuilt from one of three sources: the line's package
	 * name, a package description, or a plain item. VAT, discount and period then follow, and the
	 * new period's list price and time charged are set. DESC_CHANGED comes last so observers see
	 * the finished charge lines. In the package-name and package-priced branches editRate keeps
	 * its previous value.
	 */
	public void setPlantDesc(PlantDesc aPlantDesc, boolean newline)
	{
		/*
		 * Update rental line details after Hire (powCode) selection
		 */
		// Dont bother looking up new details unless new PD is different to old
		if (aPlantDesc == null)
		{
			return;
		}
		if (thisPlantDesc != null)
		{	
			if ( thisPlantDesc.getCod().equals(aPlantDesc.getCod()) )
			{
				return;
			}
		}
		
		origPlantDesc = thisPlantDesc;
		thisPlantDesc = aPlantDesc;

		if(newline)
		{
			if ( (thisRentalLine.isnullPackageName() == false) && (!thisRentalLine.getPackageName().equals("")) )
			{
				// need to pass in packageName to ensure it gets set on the chargeLine object
				thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(), thisChargeLines, thisRentalLine.getPackageName(),thisRentalLine);
			}
			else if(thisPlantDesc.getTyp().equals("P") )
			{
				// Type P marks a package; it is priced either by its own rates or by summing its
				// parts.
				isPackage = true;
				if ( isPackagePrice() )
				{

					thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(), thisChargeLines, thisPlantDesc.getCod(),thisRentalLine);
				}
				else
				{ // summation of contains part rates
					// Summed rates are derived, so rate editing is switched off.
					calcChargeLines();
					editRate = false;
				}
			}
			else
			{
				// no package
				isPackage = false;
				thisBusinessProcess.setChargeLine(thisPlantDesc.getCod(), thisChargeLines, null, thisRentalLine);
				editRate = true;
			}

			// The customer's VAT code wins, then the exempt code; with no customer the price
			// item's VAT rate is left as it was.
			if( thisBusinessProcess.getCustomer()!=null)
			{
				if ( !(thisBusinessProcess.getCustomer().isnullVatCode()) )
				{	
					thisPriceItem.setVatRate(thisBusinessProcess.getCustomer().getVatCode());
				}
				else if ( thisBusinessProcess.getCustomer().isVatExempt() )
				{
					thisPriceItem.setVatRate(Vat.VAT_EXEMPT_CODE);
				}
				else
				{
					thisPriceItem.setVatRate(thisPlantDesc.getVcode());
				}
			}

			// Discount is looked up at department-group level first, then at department level; if
			// neither is found the current discount stays.
			HireDeptGroup thisDeptGroup = HireDeptGroup.findbyPK(new Integer(thisPlantDesc.getDeptGroup()));
			DiscountDetail aDD = null;
			try
			{
				aDD = DiscountDetail.findbyNameDeptGroupType(thisBusinessProcess.getDocument().getDiscountStructure(),thisDeptGroup.getNsuk(),0);

			}
			catch (JDataNotFoundException e1)
			{
				try
				{
					aDD = DiscountDetail.findbyNameDeptType(thisBusinessProcess.getDocument().getDiscountStructure(),
											thisDeptGroup.getHireDept(),0);
				}
				catch (JDataNotFoundException e) {}
			}
			if (aDD != null)
				thisPriceItem.setDiscountPercentage(aDD.getDiscount());

			PriceList rentalPriceList = thisRentalLine.getRentalPriceList();
			// A non-discountable price list or plant description forces zero discount, whatever
			// was found above.
			if((rentalPriceList != null && !rentalPriceList.isDiscountable()) || !thisPlantDesc.isDiscountable())
			{
				thisPriceItem.setDiscountPercentage(BigDecimal.ZERO);
			}
			
			String hp = thisPlantDesc.getHireperiod();
			if (hp != null)
			{
				defaultHirePeriod = hp ;
			}
			
			setPeriodCBM(defaultHirePeriod);
			handlePeriodChange(newline);
			// has to be last thing, to ensure calculation has changed chargelines
			announce(DESC_CHANGED);
		}
		return;
	}
	/**
	 * Sums a package's rates. packChargeLines gets only the package's own rates. thisChargeLines
	 * starts from the same rates, then adds each component's rate times its quantity. Example:
	 * package day-one rate 10, components at 4 with quantity 2 and at 3 with quantity 1 give 10 +
	 * 8 + 3 = 21. Every rate must be non-null, since add is called on it.
	 */
	private void calcChargeLines()
	{
		RentalRate packRates = Hrates.getHratesByPdescPriceList(thisPlantDesc.getCod(), thisDocument.getPriceList() , thisRentalLine );
		packChargeLines = new ChargeLines();
		packChargeLines.setPdesc(thisPlantDesc.getCod());
		packChargeLines.setPackage(thisPlantDesc.getCod());
		packChargeLines.setPeriod(thisPlantDesc.getHireperiod());

		packChargeLines.setDay1(packRates.getDay1());
		packChargeLines.setDay2(packRates.getDay2());
		packChargeLines.setDay3(packRates.getDay3());
		packChargeLines.setDay4(packRates.getDay4());
		packChargeLines.setDay5(packRates.getDay5());
		packChargeLines.setDay6(packRates.getDay6());
		packChargeLines.setHalfDay(packRates.getHalfDay());
		packChargeLines.setHr(packRates.getHr());
		packChargeLines.setMinCharge(packRates.getMinCharge());
		packChargeLines.setMonth(packRates.getMonth());
		packChargeLines.setSame(packRates.getSame());
		packChargeLines.setWeek(packRates.getWeek());
		packChargeLines.setWeekend(packRates.getWeekend());

		thisChargeLines.setPdesc(thisPlantDesc.getCod());
		thisChargeLines.setPackage(thisPlantDesc.getCod());
		thisChargeLines.setPeriod(thisPlantDesc.getHireperiod());

		thisChargeLines.setDay1(packRates.getDay1());
		thisChargeLines.setDay2(packRates.getDay2());
		thisChargeLines.setDay3(packRates.getDay3());
		thisChargeLines.setDay4(packRates.getDay4());
		thisChargeLines.setDay5(packRates.getDay5());
		thisChargeLines.setDay6(packRates.getDay6());
		thisChargeLines.setHalfDay(packRates.getHalfDay());
		thisChargeLines.setHr(packRates.getHr());
		thisChargeLines.setMinCharge(packRates.getMinCharge());
		thisChargeLines.setMonth(packRates.getMonth());
		thisChargeLines.setSame(packRates.getSame());
		thisChargeLines.setWeek(packRates.getWeek());
		thisChargeLines.setWeekend(packRates.getWeekend());

		for (Iterator iter = thisPlantDesc.getPackageRentalList().iterator(); iter.hasNext(); )
		{
			HAccess currentHAccess = (HAccess)iter.next();
			PlantDesc thisPD = currentHAccess.getMyPlantDesc();
			BigDecimal bdQty = new BigDecimal(currentHAccess.getQty() );
			RentalRate myRates = Hrates.getHratesByPdescPriceListPackage(thisPD.getCod(),
																		thisDocument.getPriceList(),
																		thisPlantDesc.getCod(),
																		thisRentalLine
																		);
			thisChargeLines.setDay1(thisChargeLines.getDay1().add(myRates.getDay1().multiply(bdQty)));
			thisChargeLines.setDay2(thisChargeLines.getDay2().add(myRates.getDay2().multiply(bdQty)));
			thisChargeLines.setDay3(thisChargeLines.getDay3().add(myRates.getDay3().multiply(bdQty)));
			thisChargeLines.setDay4(thisChargeLines.getDay4().add(myRates.getDay4().multiply(bdQty)));
			thisChargeLines.setDay5(thisChargeLines.getDay5().add(myRates.getDay5().multiply(bdQty)));
			thisChargeLines.setDay6(thisChargeLines.getDay6().add(myRates.getDay6().multiply(bdQty)));
			thisChargeLines.setHalfDay(thisChargeLines.getHalfDay().add(myRates.getHalfDay().multiply(bdQty)));
			thisChargeLines.setHr(thisChargeLines.getHr().add(myRates.getHr().multiply(bdQty)));
			thisChargeLines.setMinCharge(thisChargeLines.getMinCharge().add(myRates.getMinCharge().multiply(bdQty)));
			thisChargeLines.setMonth(thisChargeLines.getMonth().add(myRates.getMonth().multiply(bdQty)));
			thisChargeLines.setSame(thisChargeLines.getSame().add(myRates.getSame().multiply(bdQty)));
			thisChargeLines.setWeek(thisChargeLines.getWeek().add(myRates.getWeek().multiply(bdQty)));
			thisChargeLines.setWeekend(thisChargeLines.getWeekend().add(myRates.getWeekend().multiply(bdQty)));
		}
	}
	public boolean isPackage()
	{
		return isPackage;
	}
	/**
	 * Looked up once per loaded line; thisPlantDesc must be set before the first call.
	 */
	public boolean isPackagePrice()
	{
		if (packagePrice == null)
		{
			packagePrice = Hrates.isPackagePrice(thisPlantDesc.getCod());
		}
		return packagePrice.booleanValue();
	}
	public PlantDesc getPlantDesc()
	{
		return thisPlantDesc;
	}
	/**
	 * An equal item changes nothing. Null clears the item but leaves the line's pdesc, reg and
	 * thisAssetRegister as they are. Otherwise the line's pdesc and reg are written at once, not
	 * at save time, and the asset register is looked up.
	 */
	public void setSingleItem(SingleItem aSingleItem)
	{
		// nothing to do if the same item is already set
		if ( (thisSingleItem != null)
		&&  (aSingleItem != null)  
		&&  (thisSingleItem.equals(aSingleItem))  )
		{
			return;
		}
		
		origSingleItem = thisSingleItem;
		thisSingleItem = aSingleItem;

		if (aSingleItem == null) return;


		getRentalLine().setPdesc(thisSingleItem.getPdesc());
		getRentalLine().setReg(thisSingleItem.getCod());
		thisAssetRegister = AssetRegister.findbyPK(thisSingleItem.getAssetReg());

		// Rates are re-derived from the item's description unless the line is persistent and
		// configuration says not to override the rate.
		boolean overrideRate = true;
		if ( thisRentalLine.isPersistent()
		&&   SystemConfiguration.doNotOverrideRateOnChangeOfHire() )
		{
			overrideRate = false;
		}
		setPlantDesc(thisSingleItem.getPdesc(),overrideRate);
	}

	public SingleItem getSingleItem()
	{
		return thisSingleItem;
	}

	public void setAssetRegister(AssetRegister anAssetRegister)
	{
		thisAssetRegister = anAssetRegister;
	}

	public AssetRegister getAssetRegister()
	{
		return thisAssetRegister;
	}

	/**
	 * The specific item takes priority over its plant description.
	 */
	public BusinessObject getSelectedObject()
	{
		if(thisSingleItem != null)
			return thisSingleItem;

		return thisPlantDesc;
	}

	/**
	 * Copies every rate, date and key field. Dates become new Date objects, so later changes to a
	 * mutable Date on one side do not reach the other; null values stay null.
	 */
	public void copyChargeLinesInfo(ChargeLines source, ChargeLines target)
	{
		target.setContractLine(source.getContractLine());
		target.setDateFrom(source.getDateFrom() != null ? new Date(source.getDateFrom().getTime()) : null);
		target.setDateTo(source.getDateTo() != null ? new Date(source.getDateTo().getTime()) : null);
		target.setDay1(source.getDay1() != null ? source.getDay1().add(Helper.ZERO) : null);
		target.setDay2(source.getDay2() != null ? source.getDay2().add(Helper.ZERO) : null);
		target.setDay3(source.getDay3() != null ? source.getDay3().add(Helper.ZERO) : null);
		target.setDay4(source.getDay4() != null ? source.getDay4().add(Helper.ZERO) : null);
		target.setDay5(source.getDay5() != null ? source.getDay5().add(Helper.ZERO) : null);
		target.setDay6(source.getDay6() != null ? source.getDay6().add(Helper.ZERO) : null);
		target.setHalfDay(source.getHalfDay() != null ? source.getHalfDay().add(Helper.ZERO) : null);
		target.setHr(source.getHr() != null ? source.getHr().add(Helper.ZERO) : null);
		target.setMinCharge(source.getMinCharge() != null ? source.getMinCharge().add(Helper.ZERO) : null);
		target.setMonth(source.getMonth() != null ? source.getMonth().add(Helper.ZERO) : null);
		target.setPackage(source.getPackage());
		target.setPdesc(source.getPdesc());
		target.setPeriod(source.getPeriod());
		target.setPricelist(source.getPricelist());
		target.setSame(source.getSame() != null ? source.getSame().add(Helper.ZERO) : null);
		target.setWeek(source.getWeek() != null ? source.getWeek().add(Helper.ZERO) : null);
		target.setWeekend(source.getWeekend() != null ? source.getWeekend().add(Helper.ZERO) : null);
		// an unsaved source has no key yet (0): the target then gets its own when saved
		if (source.getNsuk() != 0)
			target.setNsuk(source.getNsuk());
		target.setDayToWeekRatioHdrDAO(source.getDayToWeekRatioHdrDAO());
	}

	/**
	 * Writes the working state back into thisRentalLine and its detail line, then lets the
	 * document update its header dates from this line.
	 */
	public void saveDetails()
	{
		thisRentalLine.setQty(thisQuantity);
		thisRentalLine.setDiscount(thisPriceItem.getDiscountPercentage());

		thisRentalLine.setDateStarted(thisStartDate);
		// The from date supplies both the date out and time out; the due-back date supplies the
		// date in, time in and due back.
		thisRentalLine.setDateFrom(thisDateFrom);
		thisRentalLine.setTimeOut(thisDateFrom);
		thisRentalLine.setDateIn(thisDateTo);
		thisRentalLine.setTimeIn(thisDateTo);
		thisRentalLine.setDateDueBack(thisDateTo);

		thisRentalLine.setVcode(thisPriceItem.getVatRate().getCod());
		ChargeLines actualChargeLines = thisRentalLine.getChargeLines();

		// A package priced by summing parts stores only the package's own rates, so the summed
		// figures stay in the working copy.
		if (isPackage() && !isPackagePrice())
		{	
			copyChargeLinesInfo(packChargeLines, actualChargeLines);
		}
		else
		{
			copyChargeLinesInfo(thisChargeLines, actualChargeLines);
		}

		// The period comes from thisChargeLines even when packChargeLines were the ones copied.
		thisRentalLine.setChargePeriod(thisChargeLines.getPeriod());
		thisRentalLine.setChargeLines(actualChargeLines);
		// After this the working price item is the line's price item, pointing at the line's own
		// charge lines.
		thisPriceItem.setChargeLines(actualChargeLines);
		thisRentalLine.setPriceItem(thisPriceItem);
		thisRentalLine.setNoteText(thisNoteText);

		thisRentalLine.setDayes(thisDays);

		thisRentalLine.setTimeCharged(thisTimeCharged);
		thisRentalLine.setLength(thisLength);
		thisRentalLine.setWidth(thisWidth);
		thisRentalLine.setHeight(thisHeight);

		// Cleared first so a line without an item saves no reg; the item block below restores it.
		thisRentalLine.setReg(null); // if we no longer have the register, set it to null.
		
		if(thisSingleItem != null)
		{
			thisRentalLine.setMySingleItem(thisSingleItem);
			thisRentalLine.setAssetReg(thisSingleItem.getAssetReg());
			thisRentalLine.setPdesc(thisSingleItem.getPdesc());
			thisRentalLine.setReg(thisSingleItem.getCod());
		}
		if(thisPlantDesc != null)
		{
			thisRentalLine.setMyPlantDesc(thisPlantDesc);
			thisRentalLine.setPdesc(thisPlantDesc.getCod());
			// A description is saved as an override only when it differs from the plant
			// description's own text.
			if(thisDescription != null && !thisDescription.equals(thisPlantDesc.getDescription()))
				thisRentalLine.setOverrideDescription(thisDescription);
		}

		thisRentalLine.setPeriodChanged(periodChanged);
		origDetailLine.setOrderNo(thisOrderNo);
		origDetailLine.setMyCustomerLocationDAO(currLocDAO);
		thisRentalLine.setMyCustomerLocationDAO(currLocDAO);
		thisDocument.setHeaderDates(thisRentalLine);
	}

	/**
	 * Saves and reports success in every case.
	 */
	public boolean handleOK() throws JDataUserException
	{
		saveDetails();
		return true;
	}

	public void handleHowManyDays()
	{
		handleHowManyDays(true);
	}

	/**
	 * Recomputes thisDays from the dates, then derives time charged for the selected period. A
	 * calendar calculation reads the from date from the line, so it is written onto the line here,
	 * before any save. thisDateTo is restored from a copy taken before calculate, so the working
	 * due-back comes out unchanged.
	 */
	public void handleHowManyDays(boolean announce)
	{
		origDays = thisDays;
		Calculation calc = getHireCalculation();
		
		if(calc instanceof HireCalendarCalculation)
		{
			((HireCalendarCalculation)calc).setTime(thisDateFrom);
			thisRentalLine.setDateFrom(thisDateFrom);
			thisRentalLine.setTimeOut(thisDateFrom);
			Date saveDate = new Date(thisDateTo.getTime());
			if(thisBusinessProcess.isReturn())
			{
				((HireCalendarCalculation)calc).calculate(thisRentalLine, thisDateTo, true);
			}
			else
			{
				((HireCalendarCalculation)calc).calculate(thisRentalLine, thisDateTo, false);
			}
			thisDays = getHireCalculation().getDaysCharged(thisRentalLine);
			thisDateTo = new Date(saveDate.getTime());
		}
		else
		{
			getHireCalculation().setReturn(thisBusinessProcess.isReturn());
			thisDays = getHireCalculation().getDaysCharged(thisRentalLine, thisStartDate, thisDateFrom, thisDateTo);
		}
		handleTimeCharged(announce);
	}

	public void setHireCalculation(Calculation aCalc)
	{
		thisHireCalculation = aCalc;
	}

	/**
	 * Lazily taken from the document, so thisDocument must be set before the first call.
	 */
	public Calculation getHireCalculation()
	{
		if (thisHireCalculation == null)
			thisHireCalculation = thisDocument.getHireCalculation();
		return thisHireCalculation;
	}
    
    /**
     * Rounds the minutes between from and due-back up to whole hours: 130 minutes divided at scale
     * 0 gives 3. A zero result counts as one hour, and anything above hoursPerDay is capped, so 10
     * hours with 8 per day gives 8.
     */
    private BigDecimal calculateHours()
    {
    	Long fromHr = thisDateFrom.getTime();
    	Long toHr = thisDateTo.getTime();
    	final BigDecimal totalMinutes = new BigDecimal(TimeUnit.MILLISECONDS.toMinutes(toHr - fromHr));
    	
    	final BigDecimal hourLength = BigDecimal. valueOf(60l);
    	BigDecimal totalHours = totalMinutes.divide(hourLength, RoundingMode.UP);
    	
    	if (totalHours.compareTo(BigDecimal.ZERO) == 0)
    	{
    		totalHours = BigDecimal.ONE;
    	}
    	
    	if (totalHours.compareTo(hoursPerDay) >0)
    	{
    		return hoursPerDay;
    	}
    	
    	return totalHours;    } 
    
	/**
	 * Derives thisTimeCharged from thisDays for the selected period, and may switch the period. A
	 * switch re-enters this method through handlePeriodChange, and the inner call can replace the
	 * value set here. Dates are compared as formatted day strings, so only the calendar day
	 * counts, not the time.
	 */
	public void handleTimeCharged(boolean announce)
	{
		BigDecimal dayes = new BigDecimal(thisDays);
		short alreadyCharged = 0 ;
		HirePeriod selectedPeriod = ((HirePeriod)thisPeriodCBM.getSelectedShadow());
		char periodCod = selectedPeriod.getCod().charAt(0);
		String chargePeriodCheck;
		if ( origRentalLine != null )
		{
			if ( origRentalLine instanceof RentalLine )
			{
				RentalLine temp = (RentalLine)origRentalLine;
				chargePeriodCheck = temp.getChargePeriod();
				alreadyCharged = temp.getAlreadyCharged();
			}
			else
			{
				chargePeriodCheck = defaultHirePeriod;
			}
		}
		else
		{
			chargePeriodCheck = defaultHirePeriod;
		}
		// Auto switching is also locked once the source line has been charged at least once.
		if (chargePeriodCheck.equals("W") || (periodChanged && selectedPeriod.getCod().equals("W"))
		|| alreadyCharged > 0)
		{
			autoChangePeriodAllowed = false;
		}
		else
		{
			autoChangePeriodAllowed = true;
		}

		switch (periodCod)
		{
		case 'D':
			// At or above the maximum, and with configuration changing days to weeks only when
			// above it, exactly the maximum stays in days. Example: maximum 5 and ratio 5 give 5
			// days in days, but 1.00 week when that setting is off.
			if ( dayes.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge()) ) >=0 ) 
			{
				if(SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays())
				{
					if ( dayes.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >0 )
					{
						thisTimeCharged = dayes.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
						handleAutoPeriodChange("W");
					}
					else
					{
						thisTimeCharged = dayes;
					}
				}
				else
				{
					thisTimeCharged = dayes.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
					handleAutoPeriodChange("W");					
				}
			}
			else
			{
				thisTimeCharged = dayes;
				
				String from = Helper.UK_FORMAT.format(thisDateFrom);
				String to = Helper.UK_FORMAT.format(thisDateTo);
				
				// One day out and back on the same date moves to the same-day period unless that
				// rate is disabled.
				if(from.equals(to) && dayes.compareTo(Helper.ONE)==0 && !SystemConfiguration.doNotUseSameDayRate() )
				{
					handleAutoPeriodChange("S");
				}
			}
			break;
		case 'E':
			thisTimeCharged = dayes;
			break;
		case 'S':
				if (dayes.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge()) ) >=0 ) 
				{
					if(SystemConfiguration.isChangeDaysToWeekWhenMoreThanMaxDays())
					{
						if (dayes.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge())) >0 )
						{
							thisTimeCharged = dayes.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
							handleAutoPeriodChange("W");
						}
						else
						{
							thisTimeCharged = dayes;
						}
					}
					else
					{
						thisTimeCharged = dayes.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
						handleAutoPeriodChange("W");
					}
				}
				else
				{
					thisTimeCharged = dayes;
					String from = Helper.UK_FORMAT.format(thisDateFrom);
					String to = Helper.UK_FORMAT.format(thisDateTo);
					// Any span across dates or any count other than one moves a same-day line back
					// to days.
					if(!from.equals(to))
					{
						handleAutoPeriodChange("D");
					}
					
					if(dayes.compareTo(Helper.ONE)!=0)
					{
						handleAutoPeriodChange("D");
					}					
				}
			break;
		case 'W':
			if(SystemConfiguration.isDayToWeekRatioEnabled())
			{
				DayToWeekRatioTimeCharged dayToWeekRatioTimeCharged = new DayToWeekRatioTimeCharged(thisChargeLines, thisDays, daysPerWeek);
				thisTimeCharged = (dayToWeekRatioTimeCharged.getTimeCharged());
			}
			else
			{
				// Below the maximum and with switching allowed, a weekly line falls back to same
				// day or days; otherwise days become weeks, so 7 days at ratio 5 gives 1.40.
				if ( dayes.compareTo( new BigDecimal(getHireCalculation().getPolicy().getMaxCharge()) ) <0 
				&& autoChangePeriodAllowed)
				{
					thisTimeCharged = dayes;
					String from = Helper.UK_FORMAT.format(thisDateFrom);
					String to = Helper.UK_FORMAT.format(thisDateTo);
					if(from.equals(to) && dayes.compareTo(Helper.ONE)==0 && !SystemConfiguration.doNotUseSameDayRate())
					{
						handleAutoPeriodChange("S");
					}
					else
					{
						handleAutoPeriodChange("D");
					}
				}
				else
				{
					thisTimeCharged = dayes.divide(daysPerWeek,2,BigDecimal.ROUND_HALF_UP);
				}
			}
			break;
		case 'H':
			if(ConfigurationManager.doNotAutoDetermineRate()) 
			{
				// With automatic rate choice off, hours are days times hours per day.
				thisTimeCharged = dayes.multiply(hoursPerDay);
			}
			else
			{
				String fromDate = Helper.UK_FORMAT.format(thisDateFrom);
				String toDate = Helper.UK_FORMAT.format(thisDateTo);
				if(!fromDate.equals(toDate))
				{
					handleAutoPeriodChange("D");
				}
				else
				{
					// The full-day rate is the same-day rate, or the day-one rate when that is
					// zero. The hourly rate times the current time charged is compared with it.
					// Example: 10 an hour for 6 hours is 60, above 50, so the line moves to days;
					// otherwise hours are recalculated from the times.
					BigDecimal fullDayRate = thisChargeLines.getSame();
					if(fullDayRate.compareTo(BigDecimal.ZERO) == 0)
						fullDayRate = thisChargeLines.getDay1();
				
					thisChargeLines.getHr().multiply(thisTimeCharged);
					if(thisChargeLines.getHr().multiply(thisTimeCharged).compareTo(fullDayRate)>0)
					{
						handleAutoPeriodChange("D");
					}
					else
					{
				        thisTimeCharged = calculateHours();
					}
				}
			}
			break;
		case 'F':
			thisTimeCharged = dayes;
			break;
		case 'Y':
			break;
		case 'M':
			// Months are days over 30 at two decimals: 45 days gives 1.50.
			thisTimeCharged = dayes.divide(daysPerMonth,2,BigDecimal.ROUND_HALF_UP);
			break;
		}
		
		// Totals are not recomputed here; setTimeCharged and handleRateChange call setTotals.
		thisPriceItem.setTimeCharged(thisTimeCharged);
		if(announce)
			announce(TIME_CHANGED);
	}
	
	/**
	 * Selects the new period, points the price item at the updated charge lines and recalculates
	 * with PERIOD_CHANGED announced. It then clears periodChanged, so the period counts as chosen
	 * automatically.
	 */
	private void handleAutoPeriodChange(String newPeriod)
	{
		setPeriodCBM(newPeriod);
		thisChargeLines.setPeriod(newPeriod);
		getPriceItem().setChargeLines(thisChargeLines);
		
		handlePeriodChange(true);
		setPeriodChanged(false);
	}
	
	/**
	 * periodChanged is true only while the recalculation runs, so a weekly choice locks auto
	 * switching there; handleAutoPeriodChange clears it afterwards.
	 */
	public void forcePeriodChange(String newPeriod)
	{
	    periodChanged = true;
		handleAutoPeriodChange(newPeriod);
	}

	/**
	 * Sets the list price to the charge-line rate for the selected period, then recomputes time
	 * charged without a TIME_CHANGED event. No selection, the Y code or an unlisted code gives a
	 * list price of zero.
	 */
	public void handlePeriodChange(boolean announce)
	{
		BigDecimal newListPrice = null;
		if (thisPeriodCBM.getSelectedShadow() != null)
		{
			HirePeriod selectedPeriod = ((HirePeriod)thisPeriodCBM.getSelectedShadow());
			thisChargeLines.setPeriod(selectedPeriod.getCod());
			char periodCod = selectedPeriod.getCod().charAt(0);
			switch (periodCod)
			{
			case 'D':
				newListPrice = thisChargeLines.getDay1();
				break;
			case 'S':
				newListPrice = thisChargeLines.getSame();
				break;
			case 'W':
				newListPrice = thisChargeLines.getWeek();
				break;
			case 'H':
				newListPrice = thisChargeLines.getHr();
				break;
			case 'F':
				newListPrice = thisChargeLines.getHalfDay();
				break;
			case 'Y':
				break;
			case 'M':
				newListPrice = thisChargeLines.getMonth();
				break;
			}
		}
		if (newListPrice == null)
			newListPrice = new BigDecimal("0");

		thisPriceItem.setListPrice_(newListPrice);
		handleTimeCharged(false);

		if(announce)
			announce(PERIOD_CHANGED);
	}

	/**
	 * Recomputes the list price and totals from the price item's own data, for example after its
	 * rates change.
	 */
	public void handleRateChange(boolean announce)
	{
		thisPriceItem.setListPrice();
		thisPriceItem.setTotals();
	
		if(announce)
			announce(RATE_CHANGED);
	}

	public void setInControl(boolean aBoolean)
	{
		inControl = aBoolean;
	}

	public boolean isInControl()
	{
		return inControl;
	}

	/**
	 * setChanged is needed because Observable notifies only while its changed flag is set;
	 * inControl stays true for the whole notification.
	 */
	public void announce(Object anObject)
	{
		setChanged();
		setInControl(true);
		notifyObservers(anObject);
		setInControl(false);
	}

	/**
	 * Any PriceItem change is passed on as SELL_CHANGED; loadDetails registers this manager on its
	 * working price item.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		if (o instanceof PriceItem)
		{
			announce(SELL_CHANGED);
		}
	}

        public boolean isDimensionsRequired()
        {
                return thisRentalLine.isDimensionsRequired();
        }

	public BigDecimal getLength()
	{
		return thisLength;
	}

    /**
     * Unlike most setters, the dimension is also written to the line straight away; LENGTH_CHANGED
     * may be followed by VOLUME_CHANGED.
     */
    public void setLength(BigDecimal l)
	{
		thisLength = l;
		thisPriceItem.setLength(l);
		thisRentalLine.setLength(l);
		announce(LENGTH_CHANGED);
		calcVolume();
	}

	public BigDecimal getWidth()
	{
		return thisWidth;
	}

	public void setWidth(BigDecimal w)
	{

		thisWidth    = w;
		thisRentalLine.setWidth(w);
		thisPriceItem.setWidth(w);
		announce(WIDTH_CHANGED);
		calcVolume();
	}

	public BigDecimal getHeight()
	{
		return thisHeight;
	}

	public void setHeight(BigDecimal h)
	{
		thisHeight = h;
		thisPriceItem.setHeight(h);
		thisRentalLine.setHeight(h);
		announce(HEIGHT_CHANGED);
		calcVolume();
	}

	/**
	 * Compared against by calcVolume so VOLUME_CHANGED fires only on a real change.
	 */
	private BigDecimal thisVolume = Helper.ZERO;

	/**
	 * Any missing dimension gives zero volume; otherwise width times height times length, so 2, 3
	 * and 4 give 24. compareTo ignores scale, so 24 and 24.0 count as equal and raise no event.
	 */
	private void calcVolume()
	{
		BigDecimal vol = null;

		if ( null != thisWidth && null != thisLength && null != thisHeight )
		{
			vol = thisWidth.multiply(thisHeight).multiply(thisLength);
		}
		else
		{
			vol = Helper.ZERO;
		}

		if ( vol.compareTo(thisVolume) != 0 )
		{
			thisVolume = vol;
			announce( VOLUME_CHANGED );
		}
	}

	public BigDecimal getVolume()
	{
		return thisVolume;
	}

	public String getOrderNo()
	{
		return thisOrderNo;
	}

	public void setOrderNo(String s)
	{
		thisOrderNo = s;
	}

	/**
	 * Delegates to the detail line being edited.
	 */
	public boolean isOrderNoEditable()
	{
		return origDetailLine.isOrderNoEditable();
	}

}
