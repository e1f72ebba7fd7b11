/*
 * Builds a filtered enquiry over workshop jobs, or over project jobs, for an AbstractEnquiry.
 * Criteria are read by key from the enquiry's stored objects. prepareSQL turns each non-null
 * criterion into a join or a where term, convertMap echoes a few criteria as readable labels, and
 * getColumns lists the WsJob properties to show. The isProject flag switches the report title, the
 * ws_job_ext join and several columns, so it must be set before the query or the columns are
 * built. Construction raises caching on four lookup tables that were uncached, and finalize lowers
 * two of them back.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.RegionDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

public class JobEnquiryProcess extends AbstractEnquiry
{
	private static final Logger logger = Logger.getLogger("ie.torletec.hire.workshop.process.JobEnquiryProcess");
	
	/**
	 * Keys under which each criterion is stored and read back through getObject or getString. Each
	 * value's type is fixed by the cast used where it is read: DATE_FROM holds a Date, JOB_NUMBER
	 * an Integer, INVOICED_STATUS a String.
	 */
	public static final String NSUK = "nsuk";
	public static final String JOB_NUMBER = "job_number";
	public static final String JOB_REFERENCE = "job_reference";
	public static final String PLANT_DESC = "pdesc";
	public static final String PRODUCT_TYPE = "product_type";
	public static final String SINGLE_ITEM = "single_item";
	public static final String DATE_FROM = "date_from";
	public static final String DATE_TO = "date_to";
	public static final String CUSTOMER = "customer";
	public static final String SITE = "site";
	public static final String LOCATION = "location";
	public static final String JOB_TYPE = "job type";
	public static final String CATEGORY = "category";
	public static final String HIRE_DEPT = "dept";
	public static final String HIRE_DEPT_GRP = "dept group";
	public static final String SALES_DEPT = "sales dept";
	public static final String SALES_DEPT_GRP = "sales dept group";
	public static final String WORKLIST = "worklist";
	public static final String WORKER = "worker";
	public static final String STATUS = "status";
	public static final String EXCL_COMPLETED = "excl compl";
	public static final String EXCLUDE_CANCELLED = "exclude_cancelled";
	public static final String INVOICED_STATUS = "invoiced_status";
	/**
	 * REGION is also the property name for the County column in project mode.
	 */
	public static final String REGION = "region";
	public static final String SERIAL_NO = "serialNo";

	private WrappedList list = null;
	private BeanTableModel model = null;

	/**
	 * getReportTitle and getColumns treat only 1 as project mode, while prepareSQL treats only 0
	 * as non-project. A value of 2 therefore gives the "Job Enquiry" title with the project query.
	 */
	private int isProject = 0;
	
	//caching info
	int cachePlantDesc = PlantDesc.getET().getCacheLevel();
	/**
	 * Field initialisers run before the constructor body, so each field holds the cache level its
	 * table had when this instance was created. The constructor and finalize compare against that
	 * earlier level.
	 */
	int cacheWorker = Worker.getET().getCacheLevel();
	int cacheType = WsJobType.getET().getCacheLevel();
	int cacheStatus = WsTaskStatus.getET().getCacheLevel();
	
	/**
	 * Turns on caching for lookup tables that are not cached yet
	 */
	public JobEnquiryProcess()
	{
		// Level 0 means uncached, and only such tables are raised to level 1. A table already
		// cached at another level keeps that level.
		if(cachePlantDesc == 0)
			PlantDesc.getET().setCacheLevel(1);
		if(cacheWorker == 0)
			Worker.getET().setCacheLevel(1);
		if(cacheType == 0)
			WsJobType.getET().setCacheLevel(1);
		if(cacheStatus == 0)
			WsTaskStatus.getET().setCacheLevel(1);
	}
	
	public void setProject(int anInt)
	{
		isProject = anInt;
	}
	
	public int getProject()
	{
		return isProject;
	}

	
	@Override
	public void finalize() throws Throwable
	{
		super.finalize();
		logger.info("finalising ProcessWorkshopEnquiry");
		// Only tables this instance found uncached are switched back to 0. WsJobType and
		// WsTaskStatus stay at the level set in the constructor.
		if(cachePlantDesc == 0)
		{
			logger.info("Turning off caching on PlantDesc");
			PlantDesc.getET().setCacheLevel(0);
		}
		
		if(cacheWorker == 0)
		{
			logger.info("turning off caching on Worker");
			Worker.getET().setCacheLevel(0);
		}
	}
	
	
	public String getReportTitle()
	{
		if(isProject == 1)
			return "Project Enquiry";
		return "Job Enquiry";
			
	}
	/**
	 * @return an empty Business Object
	 */
	public BusinessObject getBusinessObject()
	{
		return new WsJob();
	}

	/**
	 * Builds label-to-value pairs in insertion order. If both a single item and a plant
	 * description are chosen, the later "Plant description" put replaces the single item's
	 * pdesc-plus-code text. The exclude flags are shown inverted: TRUE for exclude-cancelled gives
	 * "Include cancelled" = "No". A null flag adds no entry.
	 */
	public Map convertMap()
	{
		Map map = new LinkedMap();
		
		SingleItem single = (SingleItem)getObject(SINGLE_ITEM);
		if(single != null)
		{
			map.put("Asset register", single.getAssetReg());
			map.put("Plant description", single.getPdesc() + single.getCod());
		}
		ProductType pt = (ProductType)getObject(PRODUCT_TYPE);
		if(pt != null)
			map.put("Product type", pt.getDescription());
		
		PlantDesc pd = (PlantDesc)getObject(PLANT_DESC);
		if(pd != null)
			map.put("Plant description", pd.getDescription());
		
		Boolean excludeCancelled = (Boolean)getObject(EXCLUDE_CANCELLED);
		if(excludeCancelled != null)
			map.put("Include cancelled", excludeCancelled.booleanValue() ? "No" : "Yes");
		
		Boolean excludeCompleted = (Boolean)getObject(EXCL_COMPLETED);
		if(excludeCompleted != null)
			map.put("Include completed", excludeCompleted.booleanValue() ? "No" : "Yes");
		
		return map;
	}

	/**
	 * Each non-null criterion adds a DCSParameter pairing a column with its value, or a literal
	 * where term. tableList grows with the joins those criteria need and is handed over only at
	 * the end, so every join must be appended before addTables. Rows come newest first by
	 * descending nsuk. An SQLException is rethrown unchecked as WrappedException.
	 */
	protected PreparedStatement prepareSQL()
	{
		// Set by the category, plant description and single-item filters; it decides below whether
		// pdesc is inner or outer joined.
		boolean equipmentAdded = false;
		boolean productAdded = false;
		DCSPreparedStatement stat = new DCSPreparedStatement();
		// distinct is needed because the serial, region and equipment-type joins can return
		// several rows for one job.
		stat.addColumns("distinct j.*");
		String tableList = "ws_job as j inner join ws_task_status as ts on (ts.nsuk = j.status) inner join ws_job_type as jt on (jt.nsuk = j.job_type) inner join depot as d on (j.location = d.cod) ";
		// The always-true clause lets every later filter start with " and ".
		stat.addWheres(" 1=1 ");
		
		Depot d = (Depot) getObject(LOCATION);
		if(d != null)
			stat.addParameter(new DCSParameter("j.location", d.getCod()));
		
		Worker eng = (Worker)getObject(WORKER);
		if(eng != null)
			stat.addParameter(new DCSParameter("j.engineer", eng.getNsuk()));
		
		WsJobType type = (WsJobType)getObject(JOB_TYPE);
		if(type != null)
			stat.addParameter(new DCSParameter("j.job_type", type.getNsuk()));
		
		Date fromDate = (Date)getObject(DATE_FROM);
		if(fromDate != null)
			stat.addWheres(" and j.scheduled_date >= '" + fromDate.toString() + "' ");
		
		Date toDate = (Date)getObject(DATE_TO);
		if(toDate != null)
			stat.addWheres(" and j.scheduled_date <= '" + toDate.toString() + "' ");
		
		WsEquipCategory cat = (WsEquipCategory)getObject(CATEGORY);
		if(cat != null)
		{
			// Alias et exists only through the equipment-type join appended later, so this filter
			// depends on that join always being added.
			stat.addParameter(new DCSParameter("et.equip_category", cat.getNsuk()));
			equipmentAdded = true;
		}
		
		Customer cust = (Customer)getObject(CUSTOMER);
		if(cust != null)
		{
			// A customer is matched on depot and account code together.
			stat.addParameter(new DCSParameter("j.depot", cust.getDepot()));
			stat.addParameter(new DCSParameter("j.cust", cust.getCod()));
		}
		
		PlantDesc pd = (PlantDesc)getObject(PLANT_DESC);
		if(pd != null)
		{
			stat.addParameter(new DCSParameter("j.pdesc", pd.getCod()));
			equipmentAdded = true;
		}
		
		SingleItem item = (SingleItem)getObject(SINGLE_ITEM);
		if(item != null)
		{
			// A single item sets j.pdesc too, so choosing a plant description as well puts two
			// pdesc terms in the statement.
			stat.addParameter(new DCSParameter("j.asset_reg", item.getAssetReg()));
			stat.addParameter(new DCSParameter("j.pdesc", item.getPdesc()));
			stat.addParameter(new DCSParameter("j.cod", item.getCod()));
			equipmentAdded = true;
		}
		
		ProductType pt = (ProductType)getObject(PRODUCT_TYPE);
		String serialNo = getString(SERIAL_NO);
		// Product type and serial number share one set of outer joins. A job's item may come
		// through the plant-serial map or the customer-serial map, and product_type is joined from
		// whichever side is present. An empty serial string counts as absent.
		if(pt != null || (serialNo != null && !serialNo.isEmpty()))
		{
			tableList += " left outer join ws_job_pser_map as m1 on (j.nsuk=m1.job_id)"
			+ " left outer join ws_job_cser_map as m2 on (j.nsuk=m2.job_id)"
			+ " left outer join pt_serial as ser on (ser.nsuk=m1.pt_ser_id)"
			+ " left outer join ws_cust_serial as cs on (cs.nsuk=m2.cust_ser_id)"
			+ " left outer join product_type as pt on (pt.nsuk=ser.product_type or pt.nsuk=cs.pt_id)";
			if(pt != null)
			{
				stat.addParameter(new DCSParameter("pt.nsuk", pt.getNsuk()));
			}
			if(serialNo != null && !serialNo.isEmpty())
			{
				// The pair is joined by or, with bracket text passed last, to match the serial on
				// either the plant-serial side or the customer-serial side.
				stat.addParameter(new DCSParameter(" and ", "ser.serial_no", "=", serialNo, " ("));
				stat.addParameter(new DCSParameter(" or ", "cs.serial_no", "=", serialNo, ") "));
			}
			productAdded = true;
		}
		
		
		RegionDAO regionDAO = (RegionDAO) getObject(REGION);
		if(regionDAO != null)
		{
			// The region join is inner, so when a region is chosen, jobs with no service_enquiry
			// row are dropped.
			tableList += " inner join service_enquiry as sevenq on( j.nsuk = sevenq.ws_job_id ) ";
			stat.addParameter(new DCSParameter("sevenq.region_id", regionDAO.getId()));
		}
		
		Integer worklist = (Integer)getObject(WORKLIST);
		if(worklist != null)
			stat.addParameter(new DCSParameter("j.work_list",worklist));
		
		Integer jobNumber=  (Integer)getObject(JOB_NUMBER);
		if(jobNumber != null)
			stat.addParameter(new DCSParameter("j.job_number",jobNumber));
		
		Integer jobReference = (Integer)getObject(JOB_REFERENCE);
		if(jobReference != null)
			stat.addParameter(new DCSParameter("j.manual_ref",jobReference));
		
		String invoiced = (String)getObject(INVOICED_STATUS);
		// Null or "All" adds no filter; "Invoiced" gives Y, and any other text gives N.
		if(invoiced != null && !invoiced.equals("All"))
		{
			if(invoiced.equals("Invoiced"))
				stat.addParameter(new DCSParameter("j.invoiced","Y"));
			else
				stat.addParameter(new DCSParameter("j.invoiced","N"));
		}
		
		//join type on pdesc is determined by the above fields
		if(equipmentAdded)
			tableList += " inner join pdesc as p on (j.pdesc = p.cod) left outer join ws_equipment_type as et on (et.pdesc = p.cod) left outer join ws_equip_category as ec on (et.equip_category = ec.nsuk)";
		else
			tableList += " left outer join pdesc as p on (j.pdesc = p.cod) left outer join ws_equipment_type as et on (et.pdesc = p.cod) left outer join ws_equip_category as ec on (et.equip_category = ec.nsuk)";


		Boolean excludeCompleted = (Boolean)getObject(EXCL_COMPLETED);
		Boolean excludeCancelled = (Boolean)getObject(EXCLUDE_CANCELLED);
		
		WsTaskStatus st = (WsTaskStatus) getObject(STATUS);
		if(st != null)
			stat.addParameter(new DCSParameter("j.status", st.getNsuk()));

		// Each exclusion adds a not-equal term on status against the fixed COMPLETE or CANCELLED
		// id. A null or false flag adds nothing, and any explicit status filter above still
		// applies alongside.
		if(excludeCompleted != null && excludeCompleted)
			stat.addParameter(new DCSParameter(" and ", "status", "<>", WsTaskStatus.COMPLETE.getNsuk()));
		if(excludeCancelled != null && excludeCancelled)
			stat.addParameter(new DCSParameter( " and ", "status", "<>", WsTaskStatus.CANCELLED.getNsuk()));

		if (this.isProject == 0)
		{
			tableList += " left outer join ws_job_ext je on (j.nsuk = je.ws_job_id)";
			// Non-project mode also keeps jobs with no ws_job_ext row, through the outer join and
			// the null test.
			stat.addWheres("(je.project=0 or je.project is null)");
		}
		else
		{
			// Project mode needs an extension row.
			tableList += " join ws_job_ext je on (j.nsuk = je.ws_job_id) ";
			stat.addWheres("je.project=1");
		}
		stat.addTables(tableList);
		stat.addOrderBys("j.nsuk desc");
		try
		{
			return stat.getPreparedStatement();
		}
		catch(SQLException sql)
		{
			throw new WrappedException(sql);
		}
			
	}

	/**
	 * Populate the display column map
	 * @return the column map
	 */
	public LinkedMap getColumns()
	{
		// Maps each column header to the property shown in it, in display order. Project mode adds
		// County first, plus job description, the cost and profit figures and the enquiry date.
		// Ordinary mode shows item description, serial, code and one total cost. CustAcc is hidden
		// under special job creation, and Depot appears only when more than one depot exists.
		LinkedMap map = new LinkedMap();
		if(getProject() == 1)
		{
			map.put("County", REGION);
		}
		map.put("Scheduled", "scheduledDate");
		map.put("Job", "jobNumber");
		map.put("Customer", "custNam");
		map.put("Site", "customerSiteName");
		map.put("Contact", "customerContactName");
		if(!SystemConfiguration.usingSpecialJobCreation())
			map.put("CustAcc", "cust");
		if(getProject() != 1)
		{
			map.put("Description", "itemDescription");
			map.put("Serial", "serialNo");
			map.put("Code", "itemCode");
		}
		map.put("Ref", "manualRef");
		map.put("Type", "typeName");
		map.put("Status", "statusDescription");

			if(getProject() == 1)
			{
				map.put("Job Desc", "noteText");
				map.put("Budget Cost","budget");
				map.put("Actual Cost","actualCost");
				map.put("Variance","varCost");
				map.put("Quoted","quoted");
				map.put("Proj Profit","projectedProfit");
				map.put("Invoiced","totalInvoiced");
				map.put("Profit","profit");
			}
			else
			{
				map.put("Total Cost","cost");
			}
		if(Depot.listAllDepots().size() > 1)
			map.put("Depot", "depotName");
		if(getProject() == 1)
			map.put("Enquiry Date", "enquiryDate");
		map.put("Started", "startDate");
		map.put("Completed", "completedDate");
		map.put("Assigned to", "engineerName");
		map.put("Worklist", "workList");
		return map;
	}

}
