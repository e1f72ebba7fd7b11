/*
 * Keeps a Swing table model of invoice detail lines (rental, sale and disposal) and the price
 * totals derived from them. Each row holds display cells indexed by the COL_ constants plus five
 * shadow cells: the DetailLine, an editable flag, the row's PriceItem, the original line it was
 * copied from, and a deletable flag. addDetailLine builds a row and either replaces the row for
 * the same line or appends it. calcDocumentTotals sums the shadow PriceItems into the price
 * fields, and the discount, margin, markup and sell-price setters rewrite those PriceItems before
 * recomputing, pushing rounding differences onto the first rows. As the model's listener,
 * tableChanged turns qty, time and rate edits into PriceItem or RentalLineManager updates,
 * rebuilds the row and notifies observers, so setBusinessProcess must be called before lines are
 * added or edited.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.CustomIsCellEditable;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class to handle the calculations of invoice lines. 
 * 
 */
public class InvoiceTableManager extends Observable implements TableModelListener
{
	/**
	 * Used only to report a customer site lookup that finds nothing.
	 */
	private static final Log log = LogFactory.getLog(InvoiceTableManager.class);
	/**
	 * Shadow cell 2, the PriceItem, is the single source for every total here; the DetailLine in
	 * shadow cell 0 only receives it again through setPriceItems, setPriceItem or an edit.
	 */
	protected DCSTableModel thisDetailTM;
	private Calculation calculation = null;
	/**
	 * Document totals, rebuilt from zero on every calcDocumentTotals call; markupPercent is reset
	 * there but getMarkupPercentage derives its value from margin and cost instead.
	 */
	protected BigDecimal costPrice    = new BigDecimal(0),
		     		     listPrice    = new BigDecimal(0),
		     		     margin       = new BigDecimal(0),
		     		     markupPercent = new BigDecimal(0),
		     		     discPercent  = new BigDecimal(0),
		     		     discount     = new BigDecimal(0),
		     		     sellExVat    = new BigDecimal(0),
			  			 sellIncVat   = new BigDecimal(0);

	protected static BigDecimal ZERO 			= BigDecimal.valueOf(0);
	protected static BigDecimal ONE_HUNDRED		= BigDecimal.valueOf(100);
	
	/**
	 * Both are rebuilt by getPriceItem from the same totals; editTotal is handed to the caller
	 * while totalPriceItem stays behind as the baseline that setPriceItem divides by, so
	 * getPriceItem must run before setPriceItem.
	 */
	protected PriceItem totalPriceItem = null,
						editTotal = null;
	
	/**
	 * Only stored and returned by this class.
	 */
	protected boolean useDimensions = false;
	
	/** Table Model Columns: */
	public static final int COL_LOCATION = 0;
	/**
	 * Indices into the display row; they must follow the order of headings and dataTypes in
	 * getReportableTM.
	 */
	public static final int COL_DOC   = 1; // Document Number
	public static final int COL_CODE   = 2;
	public static final int COL_DESC   = 3;
	public static final int COL_START = 4;
	public static final int COL_FROM   = 5;
	public static final int COL_TO     = 6;
	public static final int COL_QTY    = 7;
	public static final int COL_TIME   = 8;
	public static final int COL_PERIOD = 9;
	public static final int COL_RATE   = 10;
	public static final int COL_PRICE  = 11;
	public static final int COL_INVOICED = 12;
	public static final int COL_STATUS = 13;
	public static final int SITE 		= 14;
	public static final int COL_ORDERNO = 15;
	public static final int COL_FUELTEXT = 16;
	public static final int RETURNED_QTY = 17;
	/**
	 * Last column, so it is the one dropped by buildDetailTM when site columns are excluded;
	 * addDetailLine also fills it only when sites are included.
	 */
	public static final int COL_GROUP	 = 18; 
	
	/**
	 * Set while a qty or time edit is being applied so that further update events raised meanwhile
	 * are ignored by tableChanged; cleared once the row has been rebuilt.
	 */
	protected boolean tabledChangedBusy = false;
	
	/**
	 * Replaced from the business process on each qty or time edit, so a manager set through
	 * setRentalLineManager is only kept until then.
	 */
	protected RentalLineManager thisRLM = null;
	/**
	 * Needed by addDetailLine for the location setting, by the cell editability check and by the
	 * return group lookup.
	 */
	protected BusinessProcess thisProcess = null;
	
	/**
	 * When false the site name, customer reference and group cells are left empty and the model
	 * has one column fewer.
	 */
	private boolean _includeSite = true;
	
	/**
	 * Builds the model with site columns and registers itself so that cell edits reach
	 * tableChanged.
	 */
	public InvoiceTableManager()
	{
		super();
		buildDetailTM();
		thisDetailTM.addTableModelListener(this);
	}
	
	public InvoiceTableManager(boolean incSite)
	{
		super();
		// Assigned before buildDetailTM because that method reads it to decide the column count.
		_includeSite = incSite;
		buildDetailTM();
		thisDetailTM.addTableModelListener(this);
	}
	
	public void setBusinessProcess(BusinessProcess aBusinessProcess)
	{
		this.thisProcess = aBusinessProcess;
	}
	
	public void setRentalLineManager(RentalLineManager anRLM)
	{
		this.thisRLM = anRLM;
	}
	
	public void addDetailLine(DetailLine thisDetailLine)
	{
		
		// Uses the line's own document number; the overload below takes the line's source detail
		// as its original and allows editing and deleting.
		addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
	}
	
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine)
	{
		addDetailLine(documentNumber, thisDetailLine, thisDetailLine.getSourceDetail(), new Boolean(true), new Boolean(true));
	}
	
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine, Boolean allowEdit, Boolean allowDelete)
	{
		addDetailLine(documentNumber, thisDetailLine, thisDetailLine.getSourceDetail(), allowEdit,allowDelete);
	}
	
	/**
	 * Passes processCopyDocumentRow as true, so a matching editable row is left in place and the
	 * copy appended as an extra row; a matching row that is not editable still makes the call do
	 * nothing.
	 */
	public void addCopyDetailLine(int documentNumber, DetailLine thisDetailLine, DetailLine originalLine, Boolean allowEdit, Boolean allowDelete)
	{
		addDetailLine(documentNumber, thisDetailLine, originalLine, null,allowEdit,allowDelete, true);
	}
	
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine, DetailLine originalLine, Boolean allowEdit, Boolean allowDelete)
	{
		addDetailLine(documentNumber, thisDetailLine, originalLine, null,allowEdit,allowDelete, false);
	}
	
	/**
	 * For caching sites we load them on demand
	 */
	class SiteKey
	{
		int depot;
		String cust;
		int site;
		
		/**
		 * Key for the site cache; equality and hashing use all three fields.
		 */
		SiteKey(int depot, String cust, int site)
		{
			this.depot = depot;
			this.cust = cust;
			this.site = site;
		}
		
		public boolean equals(Object o)
		{
			if (!(o instanceof SiteKey))
			{
				return false;
			}
			
			SiteKey that = (SiteKey)o;
			
			// The customer code is compared so that two null codes also count as equal.
			return(this.depot == that.depot && (this.cust != null && this.cust.equals(that.cust) || (this.cust==null && that.cust==null)) && this.site == that.site);
		}
		
		public int hashCode()
		{
			// Combines the same three fields that equals compares, so equal keys get equal hashes.
			return (13 * this.depot + 23 * this.cust.hashCode() + 29 * this.site);
		}
		
		public String toString()
		{
			return new StringBuffer("[Site : ")
						.append("depot=").append(this.depot)
						.append(", cust='").append(this.cust)
						.append("', site=").append(this.site)
						.append("]")
						.toString();
		}
	}
	
	/**
	 * Created on the first line added with sites included; only sites actually found are stored,
	 * so a site that is not found is looked up again for each later line.
	 */
	private HashMap<SiteKey,CustomerSite> _siteCache = null;
	
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine, DetailLine originalLine, java.util.Date dateReturned)
	{
		
		// Marks the row editable and deletable and replaces an existing row for the same line
		// rather than appending.
		addDetailLine(documentNumber, thisDetailLine, originalLine, dateReturned, new Boolean(true), new Boolean(true), false);
	
	}
	
	/**
	 * When processCopyDocumentRow is set the row is always appended rather than replacing an existing row.
	 */
	public void addDetailLine(int documentNumber, DetailLine thisDetailLine, DetailLine originalLine, java.util.Date dateReturned, Boolean allowEdit, Boolean allowDelete, boolean processCopyDocumentRow)
	{
		Object[] dataRow, shadowRow;
		PlantDesc thisPlantDesc = null;
		SingleItem thisSingleItem = null;
		java.util.Date startDate, fromDate, toDate, startTime, endTime;
		boolean updating = false;
		Boolean editable = new Boolean(false);
		int currentIndex = 0;
		
		startDate 		= null;
		startTime 		= null;
		fromDate 		= null;
		toDate 			= null;
		endTime 		= null;
		String chargePeriod = "";
		
		dataRow = new Object[thisDetailTM.getColumnCount()];
		// One cell per shadow column: line, editable flag, PriceItem, original line, deletable
		// flag.
		shadowRow = new Object[5];

		// Looks for a row already showing this line; after a match currentIndex is its position,
		// otherwise the loop ends with currentIndex equal to the row count.
		for (currentIndex = 0; currentIndex <thisDetailTM.getRowCount(); currentIndex++)
		{
			DetailLine aDetailLine = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
			DetailLine anOriginalLine = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 3);
			
			// When both the new and the row's original lines exist they decide the match; if
			// either is missing the detail lines themselves are compared instead.
			if(originalLine != null && anOriginalLine != null)
			{
				// If either original row is deleted, no comparison is made for this row at all, so
				// it is not treated as a match.
				if(!originalLine.getRow().isDeleted() && !anOriginalLine.getRow().isDeleted())
				{
					// Persistent lines match by equal database rows, unsaved ones only by being
					// the same object.
					if (originalLine.isPersistent() && originalLine.getRow().equals(anOriginalLine.getRow()) || !originalLine.isPersistent() && originalLine == anOriginalLine)
					{
						editable = (Boolean)thisDetailTM.getShadowValueAt(currentIndex, 1);
						
						if (editable)
						{
							updating = true;
							break;
						} else
						{			
							// A match on a non-editable row leaves the table unchanged.
							return;
						}
					}
				}
			}
			else if (thisDetailLine.isPersistent() && thisDetailLine.getRow().equals(aDetailLine.getRow()) || !thisDetailLine.isPersistent() && aDetailLine == thisDetailLine)
			{
				editable = (Boolean)thisDetailTM.getShadowValueAt(currentIndex, 1);
				
				if (editable)
				{
					updating = true;
					break;
				} else
				{			
					return;
				}
			}
		}
		
		// Stored on the line before any values are read so the line keeps its link to the line it
		// came from.
		if (originalLine != null) thisDetailLine.setSourceDetail(originalLine);

		// Set the values in the Data Row...
		if(thisProcess.useLocationInSaleLine() && thisDetailLine.getMyCustomerLocationDAO() != null && !thisDetailLine.getMyCustomerLocationDAO().getDescription().isEmpty())
		{
			// Filled only when the process shows locations and the description is not empty;
			// otherwise the cell stays null.
			dataRow[InvoiceTableManager.COL_LOCATION] = thisDetailLine.getMyCustomerLocationDAO().getDescription();
		}
		
		if (thisDetailLine instanceof RentalLine)
		{
			RentalLine thisRentalLine = (RentalLine)thisDetailLine; 
			
			startTime 		= thisRentalLine.getTimeOut();
			startDate 		= thisRentalLine.getDateStarted();
			fromDate 		= thisRentalLine.getDateFrom();
			toDate 			= thisRentalLine.getDateDueBack();
			endTime 		= thisRentalLine.getTimeDueBack();
			chargePeriod 	= thisRentalLine.getChargePeriod();
			
			// COL_FROM is filled further down from getFrom for every line type, not from the
			// rental dates read above.
			dataRow[COL_START] 	= startDate;
			dataRow[COL_TO] 	= toDate;
			dataRow[COL_TIME]   = thisRentalLine.getTimeCharged();
			
			/**
			 * Define the charge period
			 */
			if (chargePeriod.equals("S"))
				chargePeriod = "Same";
			else if (chargePeriod.equals("W"))
				chargePeriod = "Weeks";
			else if (chargePeriod.equals("H"))
				chargePeriod = "Hours";
			else if (chargePeriod.equals("F"))
				chargePeriod = "Half-Day";
			else 
				chargePeriod = "Days";
			
			dataRow[COL_PERIOD] = chargePeriod;
			dataRow[COL_INVOICED] = thisRentalLine.getAlreadyInvoiced();
			dataRow[COL_STATUS] = thisRentalLine.getStatusDescription();	
			dataRow[COL_FUELTEXT] = thisRentalLine.getFuelText();	
			// The group is only looked up for Chdetail rentals, and only when site columns exist.
			if(_includeSite && thisRentalLine instanceof Chdetail)
				dataRow[COL_GROUP] = getHireDeptDescription((Chdetail)thisRentalLine);
		}

		// process ws special can overwrite the value of dataRow[COL_DOC]		
		if (thisDetailLine.getProcessWsJobSpecial() != null)
		{
			dataRow[COL_DOC] = thisDetailLine.getProcessWsJobSpecial().getJob().getJobNumber();
		}
		else if (originalLine != null)
		{			
			dataRow[COL_DOC] = new Integer(originalLine.getDocumentNumber());
		}
		else
		{
			dataRow[COL_DOC] = new Integer(documentNumber);
		}
		
		
		dataRow[COL_CODE] = thisDetailLine.getCodeOrSerial();
		dataRow[COL_DESC] = thisDetailLine.getDescription();
		dataRow[COL_FROM] = thisDetailLine.getFrom();
		// Rounded half up to two places for display, so 2.345 shows as 2.35.
		dataRow[COL_QTY] = thisDetailLine.getBDQty().setScale(2, BigDecimal.ROUND_HALF_UP);
		PriceItem thisPriceItem = thisDetailLine.getPriceItem();
		
		if (SystemConfiguration.useUndiscountedUnitPrice())
		{
			// The rate shows the list price when the configuration asks for the undiscounted unit
			// price, otherwise the unit sell price ex VAT; a rate edit always sets the list price.
			dataRow[COL_RATE] = thisPriceItem.getListPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
		} 
		else
		{
			dataRow[COL_RATE] = thisPriceItem.getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
		}
			
		// Display value only; calcDocumentTotals rounds the same total to two places on its own
		// when summing.
		dataRow[COL_PRICE] = thisPriceItem.getTotalSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);

		if (_includeSite)
		{
			if (_siteCache == null)
				_siteCache = new HashMap<SiteKey, CustomerSite>();
			
			BusinessDocument head = thisDetailLine.getHead();
			// Sites are cached per depot, customer and site number taken from the line's document
			// head.
			SiteKey k = new SiteKey(head.getDepot(), head.getCustomer(), head.getSite());
			CustomerSite s = null;
			
			s = _siteCache.get(k); 
			
			if (s == null)
			{
				// Site number zero is never looked up or cached and shows as an empty name.
				if (head.getSite() != 0)
				{
					try
					{
						// The key fields are narrowed to short for the lookup.
						s = CustomerSite.findbyDepotCustSite((short)k.depot,k.cust,(short)k.site);
						_siteCache.put(k,s);
					}
					catch (JDataNotFoundException e)
					{
						// A missing site is logged and shown as an empty name; the line is still
						// added.
						log.error("Error loading site " + k.toString() + " - ignoring");
					}
				}
			}
			
			dataRow[SITE] = s != null ? s.getName() : "";
			dataRow[COL_ORDERNO] = thisDetailLine.getOrderNo();
		}
		
		shadowRow[0] = thisDetailLine;
	

		// From here the flag stored is the caller's allowEdit, not the value read while searching
		// for a matching row.
		editable = allowEdit;
		shadowRow[1] = editable;
		shadowRow[2] = thisPriceItem;
		shadowRow[3] = originalLine;
		shadowRow[4] = allowDelete;
		

		// Removing and reinserting at the same index keeps the row in place, so updating row 2 of
		// 5 drops it to 4 rows and puts the new row back at index 2; with no match or a copy row
		// it is appended.
		if (updating && !processCopyDocumentRow)
		{
			thisDetailTM.removeDataRow(currentIndex);
			
			if (currentIndex > thisDetailTM.getRowCount())
				thisDetailTM.addDataRow(dataRow, shadowRow);
			else
				thisDetailTM.insertDataRow(currentIndex, dataRow, shadowRow);
		} else
		{
			thisDetailTM.addDataRow(dataRow, shadowRow);
		}		
	}
	
	/*
	 * 	We need to get the Group when we are doing returns...
	 */
	private String getHireDeptDescription(Chdetail chdetail)
	{
		// Returns the hire department description only for return processes configured to order
		// return lines by site, department and group; otherwise, when the plant description has
		// department group 0, or when any lookup finds nothing, it returns an empty string.
		String group = "";
					
		if(thisProcess.isReturnProcess() && ConfigurationManager.isOrderReturnLinesBySiteDeptDeptGroup())
		{
			try
			{
				// Follows the chain from plant description to department group to hire department.
				PlantDesc pdesc = PlantDesc.findbyPK(chdetail.getPdesc());
				if(pdesc != null && pdesc.getDeptGroup() == 0)
					return group;					
				
				HireDeptGroup hireDeptGroup = HireDeptGroup.findbyPK(pdesc.getDeptGroup());
				HireDept hireDept = HireDept.findbyPK(hireDeptGroup.getHireDept());
				if(hireDept != null)
					group = hireDept.getDescr();	
			}catch(JDataNotFoundException e)
			{
				return group;
			}
			return group;				
		}
		return group;
	}

	/**
	 * True only when the line is a CustOrderRental; a null argument gives false.
	 */
	public boolean isRentalLineFromACustomerOrder(DetailLine detailLine)
	{
		// Determine whether the current DetailLine is from a Customer Order
		if (detailLine instanceof CustOrderRental)
			return true;
		else
			return false;	
	}
	
	
	public void addDetailLine(DetailLine thisDetailLine, java.util.Date dateReturned)
	{
	}
	
	public DCSTableModel getDetailTM()
	{
		return thisDetailTM;
	}
	
	/**
	 * The listener is added to the new model but not removed from the old one; tableChanged
	 * ignores events whose source is not the current model.
	 */
	public void setDetailTM(DCSTableModel aModel)
	{
		thisDetailTM = aModel;
		thisDetailTM.addTableModelListener(this);
	}
	/**
	 * Method getHireCalculation.
	 * @return Calculation
	 */
	public Calculation getHireCalculation()
	{
		// Under the new calculation setting each call returns a fresh HireCalendarCalculation;
		// otherwise one HireCalculation, set up for returns with NORMAL calendar and policy, is
		// built on the first call and reused.
		if (SystemConfiguration.isUsingNewCalculation())
		{  
			HireCalendarCalculation calc = new HireCalendarCalculation();
			calculation = calc;
		}
		else if (calculation == null)
		{  
			HireCalculation calc = new HireCalculation();
			calc.setReturn(true);
			calc.setupConfiguration();
			calc.setCalendar("NORMAL");
			calc.setPolicy("NORMAL");
			calculation = calc;
		}
		return calculation;		
	}
	
	/**
	 * Version of model that can easily be split to format for reports
	 */
	public static DCSTableModel getReportableTM()
	{
		
		// Nineteen data types and nineteen headings, in the order of the COL_ constants.
		Class[] dataTypes = {
				String.class, // COL_LOCATION
				Integer.class, 	// COL_DOC
				String.class,	// COL_CODE
				String.class,	// COL_DESC
				Date.class,		// COL_START
				Date.class,		// COL_FROM 
				Date.class,		// COL_TO
				BigDecimal.class,	// COL_QTY
				BigDecimal.class, 	// COL_TIME
				String.class,		// COL_PERIOD
				BigDecimal.class, 		//"Rate", 
				BigDecimal.class, 		//"Goods",
				BigDecimal.class, 		//"Invoiced",
				String.class, 			// COL_STATUS
				String.class,			// SITE
				String.class,			// COL_ORDERNO
				String.class,			// COL_FUELTEXT
				BigDecimal.class,		// RETURNED_QTY
				String.class 			// COL_GROUP
				};
			
		
		String[] headings = {"Location", "Document", "Code", "Description","Start", 
								"From", "To", "Qty", "Time", "Period", "Rate", "Goods", 
										"Invoiced","Status", "Site", "Cust Ref", "Fuel level", "Qty Returned", "Group"};
		// Five shadow columns in the order addDetailLine fills shadowRow.
		Class[] shadowDataTypes =
		{
			DetailLine.class, 	   //COL_DETAIL
			Boolean.class,   	   //COL_EDITABLE
			PriceItem.class,   	   //COL_PRICEITEM
			DetailLine.class,  	   //COL_ORIGINAL
			Boolean.class     	   //COL_DELETEABLE
			};
		
		String[] shadowHeadings = {"q_sale", "editable", "", "", "deleteable" };
		
		
		return new DCSTableModel( headings, dataTypes, shadowHeadings, shadowDataTypes);		
	}
	
	private void buildDetailTM()
	{
		new Vector<Class>();
		

		// Builds a fresh empty model; it does not add a listener, so the callers register this
		// manager themselves.
		thisDetailTM = getReportableTM();
		// Dropping one column removes the last one, COL_GROUP.
		if (!_includeSite)
			thisDetailTM.setColumnCount(thisDetailTM.getColumnCount() -1);
		
		DetailsTableModelCheck checker = new DetailsTableModelCheck();

		// Only these three columns are marked editable, and the checker narrows them further per
		// row.
		thisDetailTM.setColumnEditable(COL_QTY);
		thisDetailTM.setColumnEditable(COL_TIME);
		thisDetailTM.setColumnEditable(COL_RATE);
		thisDetailTM.setCustomChecker(checker);
	}
	
	/**
	 * Recomputes the totals and builds two price items from them; the discount constructor is used
	 * only when every row shares one non-zero percentage, so rows at 10% and 10% pass 10% while
	 * rows at 10% and 5% take the other constructor.
	 */
	public PriceItem getPriceItem()
	{
		calcDocumentTotals();
		
		if (discPercent.compareTo(Helper.ZERO) == 0)
		{
			totalPriceItem 	= new PriceItem(costPrice,listPrice,sellIncVat);
			editTotal 		= new PriceItem(costPrice,listPrice,sellIncVat);
			
		} else
		{
			totalPriceItem  = new PriceItem(costPrice,listPrice,discPercent,sellIncVat);
			editTotal 		= new PriceItem(costPrice,listPrice,discPercent,sellIncVat);
		}
		
		return editTotal;
	}
	
	/**
	 * Scales each row's unit sell price ex VAT by the ratio of the requested total to the total
	 * saved by the last getPriceItem, at five decimals; going from 200 to 150 gives 0.75000,
	 * turning a unit price of 80 into 60. A zero saved total makes the divide throw
	 * ArithmeticException.
	 */
	public void setPriceItem(PriceItem thisPriceItem)
	{
		int currentIndex = 0;

		
		BigDecimal ldRatio = thisPriceItem.getSellPriceExVat().divide(totalPriceItem.getSellPriceExVat(),5, BigDecimal.ROUND_HALF_UP);
		BigDecimal ldAdjustment = new BigDecimal(0);
		ldAdjustment = thisPriceItem.getSellPriceExVat().subtract(totalPriceItem.getSellPriceExVat());
		BigDecimal ldNewPrice = new BigDecimal(0);

		

		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			PriceItem detailPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
			detailPriceItem.setSellPriceExVat(detailPriceItem.getSellPriceExVat().multiply(ldRatio));
			DetailLine thisDetailLine = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
			thisDetailLine.setPriceItem(detailPriceItem);
			// Writes the price back to the line and rebuilds its display row; the remove and
			// insert events this fires are ignored by tableChanged.
			addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
		}
		
		PriceItem newTotal = getPriceItem();
		
		// Any difference left after scaling is added in full to the first row's unit sell price ex
		// VAT.
		if (newTotal.getSellPriceExVat().compareTo(thisPriceItem.getSellPriceExVat()) != 0)
		{
			// We need to do some fix up...
			PriceItem detailPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(0, 2);
			detailPriceItem.setSellPriceExVat(detailPriceItem.getSellPriceExVat().add(thisPriceItem.getSellPriceExVat().subtract(newTotal.getSellPriceExVat())));
			DetailLine thisDetailLine = (DetailLine)thisDetailTM.getShadowValueAt(0, 0);
			thisDetailLine.setPriceItem(detailPriceItem);
			addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
		}
	}
	
	/**
	 * Sums every row's PriceItem; an empty table leaves all totals at zero.
	 */
	public void calcDocumentTotals()
	{
		int currentIndex = 0;
		PriceItem detailPriceItem;
		boolean sameDiscount = true;
		

		costPrice = new BigDecimal(0);
		listPrice = new BigDecimal(0);
		margin = new BigDecimal(0);
		markupPercent = new BigDecimal(0);
		discPercent = new BigDecimal(0);
		discount = new BigDecimal(0);
		sellExVat = new BigDecimal(0);
		sellIncVat = new BigDecimal(0);

		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			detailPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);

			costPrice = costPrice.add(detailPriceItem.getTotalCostPrice());
			listPrice = listPrice.add(detailPriceItem.getTotalListPrice());
			
			// The document discount is the first row's percentage, reset to zero whenever a later
			// row differs, so it ends as the shared percentage or zero.
			if (currentIndex == 0)
			{
				discPercent = detailPriceItem.getDiscountPercentage();
			}
			else if (discPercent.compareTo(detailPriceItem.getDiscountPercentage()) != 0)
			{
				discPercent = new BigDecimal(0);
			}
			

			discount = discount.add(detailPriceItem.getTotalDiscount());
			sellIncVat = sellIncVat.add(detailPriceItem.getTotalSellPriceIncVat());
			// Each row's ex VAT total is rounded to two places before adding, while the inc VAT
			// total is summed unrounded.
			sellExVat = sellExVat.add(detailPriceItem.getTotalSellPriceExVat().setScale(2, RoundingMode.HALF_UP));
		}

		// Margin is the rounded ex VAT total less the cost total.
		margin = sellExVat.subtract(costPrice);		
	}
	
	/**
	 * Method getCostPrice.
	 * @return BigDecimal
	 */
	public final BigDecimal getCostPrice()
	{
		return costPrice;
	}

	/**
	 * Method getMargin.
	 * @return BigDecimal
	 */
	public final BigDecimal getMargin()
	{
		return margin;
	}
	
	/**
	 * Method getMarkupPercentage.
	 * 
	 * @return BigDecimal
	 */
	public final BigDecimal getMarkupPercentage()
	{
		// A missing or zero cost total gives 100 instead of dividing by zero.
		if( getCostPrice() == null )
			return ONE_HUNDRED;
		
		if( getCostPrice().compareTo(ZERO) == 0 )
			return ONE_HUNDRED;
		
		// Margin over cost at eight decimals, times 100; cost 80 and margin 20 give 0.25000000,
		// then 25.
		BigDecimal calc = getMargin().divide(getCostPrice(),8,BigDecimal.ROUND_HALF_UP);
		
		return calc.multiply(ONE_HUNDRED);
	}
	
	/**
	 * Method getDiscountPercentage.
	 * @return BigDecimal
	 */
	public final BigDecimal getDiscountPercentage()
	{
		// The shared discount percentage from the last calcDocumentTotals, or zero when rows
		// differ.
		return discPercent;
	}
	
	public BigDecimal getDiscount()
	{
		return discount;
	}

	/**
	 * Method loadDocumentDetails.
	 * @param theDocument
	 */
	public void loadDocumentDetails(BusinessDocument theDocument)
	{
		DetailLine aDetailLine;
		// Rebuilding the model clears all rows, so the new model is given this listener,
		// as setDetailTM does.
		buildDetailTM();
		thisDetailTM.addTableModelListener(this);
		Iterator i = theDocument.getRentalLines().iterator();

		while (i.hasNext() == true)
		{
			aDetailLine = (DetailLine) i.next();
			addDetailLine(theDocument.getNumber(), aDetailLine);
		}
        
		i = theDocument.getSaleLines().iterator();
		
		while (i.hasNext() == true)
		{
			aDetailLine = (DetailLine) i.next();
			addDetailLine(theDocument.getNumber(), aDetailLine);
		}

	}
	
	/**
	 * Per-cell editability on top of the editable column flags.
	 */
	public class DetailsTableModelCheck implements CustomIsCellEditable
	{
		public boolean isCellEditable(int row, int col, DCSTableModel model)
		{		
			Object detailline = null;
			switch (col)
			{
				// Quantity is locked on sale lines with serial-tracked products and on rental
				// lines whose plant type is "S", in both cases only when the document requires
				// allocation; other line types, such as disposals, are never editable here.
				case COL_QTY:
					detailline = model.getShadowValueAt(row, 0);
					System.out.println("Object: " + detailline.getClass().getName());
					if (detailline instanceof SaleLine)
					{
						if (thisProcess.getDocument().isAllocationRequired() && ((SaleLine)detailline).getMyProduct().isSerialTracked())
						{
							return false;
						} else
						{
							return true;
						}
					} else if (detailline instanceof RentalLine)
					{
						RentalLine thisRentalLine = (RentalLine)detailline;
						if (thisProcess.getDocument().isAllocationRequired() && (thisRentalLine.getMyPlantDesc().getTyp().equals("S")))
						{
							return false;
						} else
						{
							return true;
						}
					}
					return false;
					
				// Time charged can be edited only on rental lines.
				case COL_TIME:
					detailline = model.getShadowValueAt(row, 0);
					System.out.println("Object: " + detailline.getClass().getName());
					if (detailline instanceof RentalLine)
					{
						return true;
					} 
					return false;
				// The rate can always be edited.
				case COL_RATE:
					return true;
				default:
					return false;
			}

		}
	}	
	public BigDecimal getListPrice( )
	{
		return listPrice;
	}
	
	/**
	 * Method getSellPriceExVat.
	 * @return BigDecimal
	 */
	public BigDecimal getSellPriceExVat()
	{
		return sellExVat;
	}
	
	/**
	 * Method getSellPriceIncVat.
	 * @return BigDecimal
	 */
	public BigDecimal getSellPriceIncVat()
	{
		return sellIncVat;
	}
	

	
	/**
	 * Method getVatAmount.
	 * @return BigDecimal
	 */
	public BigDecimal getVatAmount()
	{
		// The ex VAT total is summed from row totals rounded to two places and the inc VAT total
		// is not, so a row at 10.004 ex VAT and 12.305 inc VAT gives 2.305.
		return sellIncVat.subtract(sellExVat);
	}
	
	/**
	 * Method setDiscountPercentage.
	 * @param newValue
	 * 
	 * Description: Adjust the Discount Percentage across all rows. 
	 */
	public void setDiscountPercentage(BigDecimal newValue)
	{
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
			PriceItem newPriceItem = oldPriceItem.getCopy();
			newPriceItem.setDiscountPercentage(newValue);
			newPriceItem.setTotals();
			thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
		}

		calcDocumentTotals();
		
	}
	
	
	/**
	 * Method setHireDisc.
	 * @param newValue
	 * 
	 * Description: Adjust the Discount Percentage for all Hire lines. 
	 */
	public void setHireDisc(BigDecimal newValue)
	{
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			
			DetailLine aDetail = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
	
			if (aDetail instanceof RentalLine)
			{
				PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
				PriceItem newPriceItem = oldPriceItem.getCopy();
				newPriceItem.setDiscountPercentage(newValue);
				newPriceItem.setTotals();
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
			}
				
		}
		calcDocumentTotals();
		
	}
	
	
	/**
	 * Method setSaleDisc.
	 * @param newValue
	 * 
	 * Description: Adjust the Discount Percentage for all Sale lines. 
	 */
	public void setSaleDisc(BigDecimal newValue)
	{
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			
			DetailLine aDetail = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
	
			if (aDetail instanceof SaleLine)
			{
				PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
				PriceItem newPriceItem = oldPriceItem.getCopy();
				newPriceItem.setDiscountPercentage(newValue);
				newPriceItem.setTotals();
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
			}
				
		}
		calcDocumentTotals();
		
	}
	
	
	
	/**
	 * Method setDiscount.
	 * @param iValue
	 */
	public void setDiscount(BigDecimal iValue)
	{

	}
	

	
	
	/**
	 * Method setMargin.
	 * @param newValue
	 * 
	 * Description: Adjust the Margin across all rows. 
	 */
	public void setMargin(BigDecimal newValue)
	{
		BigDecimal ldRatio = new BigDecimal(0);
		BigDecimal adj = new BigDecimal(0);
		int currentIndex = 0;

		// A zero margin cannot be scaled, so nothing changes.
		if (margin.compareTo(Helper.ZERO) == 0)
		{
			return;
		}

		// The ratio keeps four decimals, so with a margin of 1000 a target of 1000.04 gives 1.0000
		// and nothing changes.
		ldRatio = newValue.divide(margin, 4, BigDecimal.ROUND_HALF_UP);
		if (ldRatio.compareTo(BigDecimal.ONE) == 0)
		{
			return;
		}
		
		// Apply the ratio		
		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
			PriceItem newPriceItem = oldPriceItem.getCopy();
			newPriceItem.setMargin(newPriceItem.getMargin().multiply(ldRatio));
			newPriceItem.setTotals();			
			thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
		}

		calcDocumentTotals();

		// After scaling to 45 from 30, a rounded total of 45.02 leaves 0.02 to take off; a
		// negative difference such as -0.02 is added to the first row instead.
		BigDecimal newMargin = getMargin().setScale(2, BigDecimal.ROUND_HALF_UP);
		
		if (newMargin.compareTo(newValue) != 0)
		{
			adj = newMargin.subtract(newValue);

			// Take the rounding difference off the lines, starting with the first...
			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount() && adj.compareTo(Helper.ZERO) != 0; currentIndex++)
			{
				// The price item is edited in place here, not copied as in the scaling pass.
				PriceItem newPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
								
				// A row whose margin covers the remaining difference absorbs all of it; otherwise
				// the row's margin goes to zero and the rest moves on to the next row.
				if (adj.compareTo(newPriceItem.getTotalMargin()) <= 0)
				{
					newPriceItem.setTotalMargin(newPriceItem.getTotalMargin().subtract(adj));
					adj = Helper.ZERO;
				} else
				{
					adj = adj.subtract(newPriceItem.getTotalMargin());
					newPriceItem.setTotalMargin(Helper.ZERO);
				}
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
			}
			calcDocumentTotals();
		}
	}

	
	
	/**
	 * Method setMarkupPercentage.
	 * 
	 * @param newValue
	 * 
	 * Description: Adjust the Markup Percentage across all rows. 
	 */
	public void setMarkupPercentage(BigDecimal newValue)
	{
		// Sets the same markup on every row with no rounding pass, so the markup derived later by
		// getMarkupPercentage can differ slightly from the value given.
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
			PriceItem newPriceItem = oldPriceItem.getCopy();
			newPriceItem.setMarkupPercentage(newValue);
			newPriceItem.setTotals();
			thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
		}
	
		calcDocumentTotals();
	}
	

	/**
	 * Method setSellPriceIncVat.
	 * @param newValue
	 * @param resetDiscount
	 */
	public void setSellPriceIncVat(BigDecimal newValue, boolean resetDiscount)
	{
		int currentIndex = 0;
		BigDecimal ldRatio = null;
		
		List<BigDecimal> totalsList = new ArrayList<BigDecimal>();
		
		if (sellIncVat.compareTo(Helper.ZERO) == 0)
		{
			return;
		}
		
        
		
		// The ratio is kept to twenty decimals; rows at 60 and 40 with a target of 90 get targets
		// of 54 and 36.
		ldRatio = newValue.divide(sellIncVat, 20, BigDecimal.ROUND_HALF_UP);
		if (ldRatio.compareTo(BigDecimal.ONE) != 0)
		{
			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
			{
				PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
				PriceItem newPriceItem = oldPriceItem.getCopy();
				totalsList.add(newPriceItem.getTotalSellPriceIncVat().multiply(ldRatio));
			}

			
			BigDecimal sumOfList = BigDecimal.ZERO;
			for (BigDecimal each : totalsList) 
			{
			    sumOfList = sumOfList.add(each);
			}
			
			// Whatever the scaled totals miss is added to the first row's target, so the list sums
			// exactly to the new value.
			BigDecimal difference = newValue.subtract(sumOfList);
			
			if(difference.compareTo(ZERO) != 0)
			{
				BigDecimal firstElement = totalsList.get(0);
				firstElement = firstElement.add(difference);
				totalsList.remove(0);
				totalsList.add(0,firstElement);
			}
						
			
			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
			{
				PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
				PriceItem newPriceItem = oldPriceItem.getCopy();
				
				// Each row takes its target total and recomputes its unit price; resetDiscount is
				// passed through to that recomputation.
				newPriceItem.setTotalSellPriceIncVatAndCorrectUnit(totalsList.get(currentIndex), resetDiscount);
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);			
			}
		
			calcDocumentTotals();
				
		}
			
		// Runs even when the ratio was exactly one, taking any rounding difference off the rows
		// from the first, as in setMargin.
		BigDecimal newTotal = getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);
		if (newTotal.compareTo(newValue) != 0)
		{
			BigDecimal adj = newTotal.subtract(newValue);
			
			// Take the rounding difference off the lines, starting with the first...
			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount() && adj.compareTo(Helper.ZERO) != 0; currentIndex++)
			{
				PriceItem newPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
								
				if (adj.compareTo(newPriceItem.getTotalSellPriceIncVat()) <= 0)
				{
					newPriceItem.setTotalSellPriceIncVat(newPriceItem.getTotalSellPriceIncVat().subtract(adj));
					adj = Helper.ZERO;
				} else
				{
					adj = adj.subtract(newPriceItem.getTotalSellPriceIncVat());
					newPriceItem.setTotalSellPriceIncVat(Helper.ZERO);
				}
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
			}			
			
			calcDocumentTotals();
		}
	}
	
	
	/**
	 * Method setSellPriceExVat.
	 * @param newValue
	 * @param resetDiscount
	 */
	public void setSellPriceExVat(BigDecimal newValue, boolean resetDiscount)
	{
		// Scales each row's unit sell price ex VAT and recomputes its totals; going from 200 to
		// 180 gives a ratio of 0.9, so a unit of 12.50 becomes 11.25, after which any rounding
		// difference is taken off rows from the first.
		int currentIndex = 0;
		BigDecimal ldRatio = null;
		
		// A zero ex VAT total cannot be scaled, so nothing changes.
		if (sellExVat.compareTo(Helper.ZERO) == 0)
		{
			return;
		}
        
		ldRatio = newValue.divide(sellExVat, 20, BigDecimal.ROUND_HALF_UP);
		if (ldRatio.compareTo(BigDecimal.ONE) != 0)
		{

			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
			{
				PriceItem oldPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
				PriceItem newPriceItem = oldPriceItem.getCopy();
			
				newPriceItem.setSellPriceExVat(oldPriceItem.getSellPriceExVat().multiply(ldRatio));
				newPriceItem.setTotals();			
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);			
			}
			calcDocumentTotals();
		}
		BigDecimal newTotal = getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
		if (newTotal.compareTo(newValue) != 0)
		{
			BigDecimal adj = newTotal.subtract(newValue);
			// Take the rounding difference off the lines, starting with the first...
			for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount() && adj.compareTo(Helper.ZERO) != 0; currentIndex++)
			{
				PriceItem newPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
								
				if (adj.compareTo(newPriceItem.getTotalSellPriceExVat()) <= 0)
				{
					newPriceItem.setTotalSellPriceExVat(newPriceItem.getTotalSellPriceExVat().subtract(adj));
					adj = Helper.ZERO;
				} else
				{
					adj = adj.subtract(newPriceItem.getTotalSellPriceExVat());
					newPriceItem.setTotalSellPriceExVat(Helper.ZERO);
				}
				thisDetailTM.setShadowValueAt(newPriceItem, currentIndex, 2);
			}			
			calcDocumentTotals();			
		}
	}
	
	/**
	 * Copies each shadow PriceItem back to its DetailLine and rebuilds the displayed row; this is
	 * what makes the discount, margin, markup and sell-price setters visible on the lines and in
	 * the grid.
	 */
	public void setPriceItems()
	{
		int currentIndex = 0;

		// Now reapply the PriceItems
		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			PriceItem detailPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(currentIndex, 2);
			DetailLine thisDetailLine = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
			thisDetailLine.setPriceItem(detailPriceItem);
			addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
		}
		calcDocumentTotals();
	}

	/**
	 * Works the other way from setPriceItems: addDetailLine stores the line's own PriceItem in the
	 * shadow cell, so changes made only to shadow PriceItems of editable rows are replaced.
	 */
	public void resetPriceItems()
	{
		int currentIndex = 0;

		// Now reapply the PriceItems
		for (currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			DetailLine thisDetailLine = (DetailLine)thisDetailTM.getShadowValueAt(currentIndex, 0);
			thisDetailLine.getPriceItem();
			addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
		}
		calcDocumentTotals();
	}	
	
	/**
	 * Looks for the given rental line among the rows' original lines, matching by database row
	 * when the stored original is persistent and by identity otherwise.
	 */
	public boolean isContractLineOnInvoice(RentalLine thisContractRental)
	{
		Object thisObject;
		RentalLine thisDetailLine;
		
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			if (thisDetailTM.getShadowValueAt(currentIndex, 3) != null)
			{
				thisObject = thisDetailTM.getShadowValueAt(currentIndex, 3);
	
				if (thisObject instanceof RentalLine)
				{
					thisDetailLine = (RentalLine)thisObject;
					if (thisDetailLine.isPersistent() && thisDetailLine.getRow().equals(thisContractRental.getRow()) || !thisDetailLine.isPersistent() && thisContractRental == thisDetailLine)
					{
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	/**
	 * Same search as the rental overload, for sale lines.
	 */
	public boolean isContractLineOnInvoice(SaleLine thisContractSale)
	{
		Object thisObject;
		SaleLine thisDetailLine;
		
		
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			if (thisDetailTM.getShadowValueAt(currentIndex, 3) != null)
			{
				thisObject = thisDetailTM.getShadowValueAt(currentIndex, 3);
	
				if (thisObject instanceof SaleLine)
				{				
					thisDetailLine = (SaleLine)thisObject;
					if (thisDetailLine.isPersistent() && thisDetailLine.getRow().equals(thisContractSale.getRow()) || !thisDetailLine.isPersistent() && thisContractSale == thisDetailLine)
					{
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same search as the rental overload, for disposal lines.
	 */
	public boolean isContractLineOnInvoice(DisposalLine thisContractDisposal)
	{
		Object thisObject;
		DisposalLine thisDetailLine;
		
		
		for (int currentIndex = 0; currentIndex < thisDetailTM.getRowCount(); currentIndex++)
		{
			if (thisDetailTM.getShadowValueAt(currentIndex, 3) != null)
			{
				thisObject = thisDetailTM.getShadowValueAt(currentIndex, 3);
	
				if (thisObject instanceof DisposalLine)
				{				
					thisDetailLine = (DisposalLine)thisObject;
					if (thisDetailLine.isPersistent() && thisDetailLine.getRow().equals(thisContractDisposal.getRow()) || !thisDetailLine.isPersistent() && thisContractDisposal == thisDetailLine)
					{
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	public boolean isUseDimensions() 	{		return useDimensions;	}
	public void setUseDimensions(boolean ud)	{		useDimensions = ud;}

    /**
     * Method tableChanged.
     * @param evt
     */
    @Override
    public void tableChanged(TableModelEvent evt)
    {

    	// Events from a model this manager no longer holds are ignored.
    	if (evt.getSource().equals(thisDetailTM))
    	{
    		
    		DetailLine currentDetail = null;
    		// Inserts and deletes are raised by addDetailLine's remove and insert, so handling
    		// them would rebuild rows again.
    		if (evt.getType() == TableModelEvent.DELETE)
    		{
				// Should call removeDataRow as opposed to forcing a tableChanged. Don't have the facility to differentiate between the 2
    			return;
    		}

    		if (evt.getType() == TableModelEvent.INSERT)
    		{
				// Should call addDataRow as opposed to forcing a tableChanged. Don't have the facility to differentiate between the 2
    			return;
    		}
    		
    		// Whole-table changes report a last row of Integer.MAX_VALUE and header changes -1, so
    		// both are skipped, as are rows past the end.
    		if ( evt.getLastRow() < 0 || evt.getLastRow() > thisDetailTM.getRowCount() - 1)
    		{
    			return;
    		}
    	
			int rowChanged = 0; 
			int colChanged = 0;

			if( tabledChangedBusy == false && evt.getType() == TableModelEvent.UPDATE)
			{
				rowChanged = evt.getLastRow();
				colChanged = evt.getColumn();

				
				// An event covering all columns reports column -1 and is skipped here too.
				if (colChanged != COL_QTY && colChanged != COL_TIME && colChanged != COL_RATE)
				{
					// Do nothing...
					return;
				}

				currentDetail = (DetailLine)thisDetailTM.getShadowValueAt(rowChanged, 0);
				
				/**
				 * This may be called in response to the user editing the Rate in the
				 * line. Note that the units may be about to change.
				 */
				if(colChanged == COL_RATE)
				{
					
					// Text that is not a number sets the price to 1; the entered rate always
					// becomes the list price, whichever price the column showed.
					String strPrice = thisDetailTM.getValueAt(rowChanged, COL_RATE).toString();
					BigDecimal price = null;

					try
					{						
						price = new BigDecimal(strPrice);
					}
					catch(NumberFormatException num)
					{
						price = new BigDecimal(1.00);
					}

					PriceItem aPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(rowChanged, 2);
										
					aPriceItem.setListPrice(price);					
					aPriceItem.setTotals();
					currentDetail.setPriceItem(aPriceItem);
				}
				
				
				if (colChanged == COL_QTY)
				{
					// We Need to set the PriceItem in case it has been changed due to a different qty
					// now convet qty from String to BigDecimal 
					
					
					if (currentDetail instanceof SaleLine)
					{
						SaleLine thisSaleLine = (SaleLine)currentDetail;
						tabledChangedBusy = true;
						
						String strQty = thisDetailTM.getValueAt(rowChanged, COL_QTY).toString();
						BigDecimal qty = null;

						try
						{						
							qty = new BigDecimal(strQty);
						}
						catch(NumberFormatException num)
						{
							qty = new BigDecimal(1.00);
						}

						PriceItem aPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(rowChanged, 2);
						
						// Sale and disposal quantities go straight onto the row's PriceItem.
						aPriceItem.setQuantity(qty);
						
						aPriceItem.setTotals();
						thisSaleLine.setPriceItem(aPriceItem);
							
					}
					
					if (currentDetail instanceof RentalLine)
					{
						RentalLine line = (RentalLine)currentDetail;
					
						tabledChangedBusy = true;
						String strQty = thisDetailTM.getValueAt(rowChanged, COL_QTY).toString();
						BigDecimal qty = null;
	
						try
						{						
							qty = new BigDecimal(strQty);
						}
						catch(NumberFormatException num)
						{
							qty = new BigDecimal(1.00);
						}
						
						// Rentals instead hand the new quantity to the process's rental line
						// manager, which saves the line.
						thisRLM = thisProcess.getRentalLineManager();
	
						/**
						 * Set up the thisRLM by setting the DetailLIne & dates + other properties
						 */
						thisRLM.setRentalLine(line);
						// Only the whole part is used, so 2.5 becomes 2.
						thisRLM.setQty(qty.intValue());
						
						thisRLM.saveDetails();
					}
					
					if (currentDetail instanceof DisposalLine)
					{
						DisposalLine thisDisposalLine = (DisposalLine)currentDetail;
						tabledChangedBusy = true;
						
						String strQty = thisDetailTM.getValueAt(rowChanged, COL_QTY).toString();
						BigDecimal qty = null;

						try
						{						
							qty = new BigDecimal(strQty);
						}
						catch(NumberFormatException num)
						{
							qty = new BigDecimal(1.00);
						}

						PriceItem aPriceItem = (PriceItem)thisDetailTM.getShadowValueAt(rowChanged, 2);
						
						aPriceItem.setQuantity(qty);
						
						aPriceItem.setTotals();
						thisDisposalLine.setPriceItem(aPriceItem);							
					}
				}
				
				if (colChanged == COL_TIME)
				{
					if (currentDetail instanceof RentalLine)
					{
						tabledChangedBusy = true;
						RentalLine thisRentalLine = (RentalLine)currentDetail;
						
						String strTime = thisDetailTM.getValueAt(rowChanged, COL_TIME).toString();
						BigDecimal timeCharged = null;
						
						try
						{						
							timeCharged = new BigDecimal(strTime);
						}
						catch(NumberFormatException num)
						{
							// Unlike quantity and rate, time that is not a number is not defaulted
							// but thrown as a WrappedException.
							throw new WrappedException(num);
						}
						
						thisRLM = thisProcess.getRentalLineManager();

						Object dateFrom = thisDetailTM.getValueAt(rowChanged, COL_FROM);
						Object dateTo   = thisDetailTM.getValueAt(rowChanged, COL_TO);
						
						/**
						 * Set up the thisRLM by setting the DetailLIne & dates + other properties
						 */
						thisRLM.setRentalLine(thisRentalLine);
												
						// The From and To cells supply the dates the time is recalculated against.
						thisRLM.setDateFrom((Date)dateFrom);
						thisRLM.setDateTo((Date)dateTo);
						
						thisRLM.handleHowManyDays(false); //re calc the other period units							
						thisRLM.setTimeCharged(timeCharged);
						
						thisRLM.saveDetails();
	    			}
				}
				
				
				/*
				 * Re apply back to table to get reflected its value
				 */
				addDetailLine(currentDetail.getDocumentNumber(), currentDetail);

				tabledChangedBusy = false;
				/**
				 * Notify the view of the change. Presently only the PriceItem is needed...
				 */
				setChanged();
				// Observers receive this manager as the argument.
				notifyObservers(this);
			}
		}
    }		
}
