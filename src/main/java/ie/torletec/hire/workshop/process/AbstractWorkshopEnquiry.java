/*
 * Builds the query and the result table for a workshop job enquiry from filter objects stored
 * under the PROPERTY_ keys. buildSQL reads each filter with getObject and unions three selects:
 * jobs on registered plant, jobs with no asset registration linked through a customer serial, and
 * jobs with no asset registration linked through a product serial. Most filters go to every
 * branch, but the plant filter goes only to the first branch and the product type only to the two
 * serial branches. createTM defines the columns that the selected rows fill, and getTM builds that
 * model once and reuses it.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.TaskStatus;
import ie.torletec.hire.workshop.data.WsEquipCategory;
import ie.torletec.hire.workshop.data.WsJobType;

import java.util.Date;

import javax.swing.table.TableModel;

public abstract class AbstractWorkshopEnquiry extends AbstractEnquiryProcess
{
	/**
	 * Keys for the filter values; buildSQL reads category, location, worker, job type, status,
	 * customer, plant description and product type, and a key with nothing stored under it adds no
	 * clause.
	 */
	public static final String PROPERTY_NSUK = "nsuk";
	public static final String PROPERTY_PLANT_DESC = "pdesc";
	public static final String PROPERTY_PRODUCT_TYPE = "product_type";
	public static final String PROPERTY_SINGLE_ITEM = "single_item";

	public static final String PROPERTY_DATE_FROM = "date_from";
	public static final String PROPERTY_DATE_TO = "date_to";
	public static final String PROPERTY_CUSTOMER = "customer";
	public static final String PROPERTY_SITE = "site";
	public static final String PROPERTY_LOCATION = "location";
	public static final String PROPERTY_JOB_TYPE = "job type";
	public static final String PROPERTY_CATEGORY = "category";
	public static final String PROPERTY_HIRE_DEPT = "dept";
	public static final String PROPERTY_HIRE_DEPT_GRP = "dept group";	
	public static final String PROPERTY_SALES_DEPT = "sales dept";
	public static final String PROPERTY_SALES_DEPT_GRP = "sales dept group";		
	public static final String PROPERTY_WORKLIST = "worklist";
	public static final String PROPERTY_WORKER = "worker";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_EXCL_COMPLETED = "excl compl";
	
	protected String sql = "";
		
	

	@Override
	public TableModel getTM()
	{
		// The model is created on the first call and kept in thisTM, so later calls return the
		// same instance.
		if (thisTM == null)
		{
			thisTM = createTM();
		}
		return thisTM;
	}
	
	@Override
	protected String buildSQL()
	{
		DCSTableModel _tm = null;
	
		// Jobs that have an asset registration, joined to pdesc on both asset_reg and cod, with
		// the code built as pdesc/cod; all three selects must list the same twelve columns in the
		// same order for the union to line up.
		String sel1 = "SELECT distinct " +
						"j.job_number, " +
						"j.job_type, " +
						"j.status, " +
						"d.descr as depot, " +
						"j.scheduled_date, " +
						"j.start_date, " +						
						"j.equipment_type, " +
						"j.pdesc || '/' || j.cod as code, " +
						"p.desc1 as equip_desc, " +
						"j.engineer, " +
						"j.work_list, " +
						"j.nsuk " +
						"FROM ws_job j, pdesc p, depot d, ws_equipment_type et, ws_equip_category ec, " +
						"ws_job_type jt, ws_task_status ts " +
						"WHERE j.asset_reg is not null " +
						"AND d.cod=j.location " +
						"AND p.asset_reg=j.asset_reg " +
						"AND p.cod=j.pdesc " +
						" AND et.nsuk =j.equipment_type " +	
						"AND ec.nsuk=et.equip_category " +					
						"AND jt.nsuk=j.job_type " +
						"AND ts.nsuk=j.status " 
						;
						
		// Jobs with no asset registration, reached through ws_job_cser_map and ws_cust_serial to
		// product_type, with the code built as plu/serial_no; the string ends without a trailing
		// space, so every appended clause starts with a space.
		String sel2 = "SELECT distinct " +
						"j.job_number, " +
						"j.job_type, " +
						"j.status, " +
						"d.descr as depot, " +
						"j.scheduled_date, " +
						"j.start_date, " +						
						"j.equipment_type, " +
						"pt.plu || '/' || ser.serial_no as code, " +
						"pt.descr as equip_desc, " +
						"j.engineer, " +
						"j.work_list, " +
						"j.nsuk " +
						"FROM ws_job j, pdesc p, depot d, outer ws_equipment_type et, ws_equip_category ec, " +
						"ws_job_type jt, ws_task_status ts, ws_cust_serial ser, ws_job_cser_map map, product_type pt " +
						"WHERE j.asset_reg is null " +
						"AND d.cod=j.location " +
						" AND et.nsuk =j.equipment_type " +	
						"AND ec.nsuk=et.equip_category " +					
						"AND jt.nsuk=j.job_type " +
						"AND ts.nsuk=j.status " +
						"and map.job_id=j.nsuk " +
						"and ser.nsuk=map.cust_ser_id " +
						"and pt.nsuk=ser.pt_id"						
						;

		// Same shape as sel2 but through ws_job_pser_map and pt_serial, whose product type column
		// is product_type rather than pt_id.
		String sel3 = "SELECT distinct " +
						"j.job_number, " +
						"j.job_type, " +
						"j.status, " +
						"d.descr as depot, " +
						"j.scheduled_date, " +
						"j.start_date, " +						
						"j.equipment_type, " +
						"pt.plu || '/' || ser.serial_no as code, " +
						"pt.descr as equip_desc, " +
						"j.engineer, " +
						"j.work_list, " +
						"j.nsuk " +
						"FROM ws_job j, pdesc p, depot d, outer ws_equipment_type et, ws_equip_category ec, " +
						"ws_job_type jt, ws_task_status ts, pt_serial ser, ws_job_pser_map map, product_type pt " +
						"WHERE j.asset_reg is null " +
						"AND d.cod=j.location " +
						" AND et.nsuk =j.equipment_type " +	
						"AND ec.nsuk=et.equip_category " +					
						"AND jt.nsuk=j.job_type " +
						"AND ts.nsuk=j.status " +
						"and map.job_id=j.nsuk " +
						"and ser.nsuk=map.pt_ser_id " +
						"and pt.nsuk=ser.product_type"						
						;
		
	
		String cl;
		// clause1 filters the registered-plant branch, and clause2 is shared by both serial
		// branches.
		StringBuffer clause1 = new StringBuffer();
		StringBuffer clause2 = new StringBuffer();
	
	
		WsEquipCategory cat = (WsEquipCategory) getObject(PROPERTY_CATEGORY);
		cl = null;
	
		if (cat != null)
		{
			// Key values are concatenated as bare numbers; string values elsewhere go through
			// literal and are quoted.
			cl = " AND et.nsuk=j.equipment_type AND et.equip_category=" + cat.getNsuk();
			clause1.append(cl);
			clause2.append(cl);
		}
	
		Depot d= (Depot) getObject(PROPERTY_LOCATION);
		if (d != null)
		{
			cl = " AND d.location=" + d.getCod();
			clause1.append(cl);
			clause2.append(cl);
		}
	
		Worker eng = (Worker) getObject(PROPERTY_WORKER);
	
		if (eng != null)
		{
			cl = " AND j.engineer=" + eng.getNsuk();
			clause1.append(cl);
			clause2.append(cl);
		}
	
		WsJobType type = (WsJobType) getObject(PROPERTY_JOB_TYPE);
		if (type != null)
		{
			cl = " AND j.job_type=" + type.getNsuk();
			clause1.append(cl);
			clause2.append(cl);
		}
	
		TaskStatus st = (TaskStatus) getObject(PROPERTY_STATUS);
		if (st != null)
		{
			cl = " AND j.status=" + st.getNsuk();
		}
		else
		{
			// A status clause is always appended: either the chosen status, or the exclusion of
			// statuses 5 and 7 when none is chosen.
			cl = " AND not j.status in (5, 7) ";
		}
	
		clause1.append(cl);
		clause2.append(cl);
	
		Customer cust = (Customer) getObject(PROPERTY_CUSTOMER);
		if (cust != null)
		{
			// A customer filters on both its depot and its code, and the code is quoted through
			// literal.
			cl = " AND j.depot=" + cust.getDepot() + " AND j.cust='" + literal(cust.getCod()) + "'";
			clause1.append(cl);
			clause2.append(cl);
		}
	
		PlantDesc pd = (PlantDesc) getObject(PROPERTY_PLANT_DESC);
	
		if (pd != null)
		{
			// Only the registered-plant branch gets the plant filter.
			clause1.append(" AND p.asset_reg='").append(literal(pd.getAssetReg())).append("' AND p.cod='").append(literal(pd.getCod())).append("'");	
		}
		
		ProductType pt = (ProductType) getObject(PROPERTY_PRODUCT_TYPE);
	
		String ptClause2 = "";
		String ptClause3 = "";
		if (pt != null)
		{
			// The serial tables name the product type column differently, so each serial query
			// gets its own product type filter.
			ptClause2 = " AND ser.pt_id=" + pt.getNsuk();
			ptClause3 = " AND ser.product_type=" + pt.getNsuk();
		}		

		// With category 3 and no status, each branch ends with " AND et.nsuk=j.equipment_type AND
		// et.equip_category=3 AND not j.status in (5, 7) "; union also removes rows that are
		// duplicated across branches.
		String sql = new StringBuilder()
			.append(sel1)
			.append(clause1.toString())
			.append(" union ")
			.append(sel2)
			.append(clause2.toString())
			.append(ptClause2)
			.append(" union ")
			.append(sel3)
			.append(clause2.toString())
			.append(ptClause3)			
			.toString();
	
	
		System.out.println("SQL='" + sql + "'");
		return sql;
	}
	
	/**
	 * Doubles each single quote so that the value can sit inside a quoted SQL literal, e.g. A'B
	 * becomes A''B; a null value becomes the text null.
	 */
	private static String literal(Object value)
	{
		return String.valueOf(value).replace("'", "''");
	}
	
	private DCSTableModel createTM()
	{
		Class sc = String.class;
		Class dc = Date.class;
		Class ic = Integer.class;
	
		// The eleven visible headings match, in order, the first eleven selected columns, from
		// job_number to work_list.
		String[] headings =
		{ "Job #", "Type", "Status", "Depot", "Sched Date", "Start Date", "Category", "Code", "Desc", "Who",  "Worklist"};
	
		Class[] types =
		{ ic, sc, sc, sc, dc, dc, sc, sc, sc, sc, ic};
	
		assert (headings.length == types.length);
	
		// The hidden column lines up with the twelfth selected column, j.nsuk.
		String[] sHeadings =
		{ "nsuk" };
	
		Class[] sTypes =
		{ ic };
	
		assert (sHeadings.length == sTypes.length);
	
		return new DCSTableModel(headings, types, sHeadings, sTypes);
	}
	
}
