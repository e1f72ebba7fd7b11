/*
 * Runs a plant utilisation enquiry: it builds a filtered SQL query that sums invoice detail lines
 * per plant item, then turns each result row into a PlantUtilisationBean with revenue, workshop
 * expenditure, net, days hired and a utilisation percentage. prepare reads the detailed-status and
 * do-not-show-sold flags, so it must run before prepareSQL and getColumns for them to take effect.
 * prepareSQL works out the possible chargeable days for the date range once and stores them in a
 * field that processRow reads for every row, so processRow relies on prepareSQL having run first.
 * The shared params list collects positional values in the same order as the placeholders,
 * including those added by the inactive-items union. Each processed row also runs its own workshop
 * job cost query.
 */
package ie.torletec.hire.equipment.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;
import ie.galrirel.common.PreparedParameters;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalculationFactory;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.equipment.beans.PlantUtilisationBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class PlantUtilisationEnquiry extends AbstractEnquiry<PlantUtilisationBean>{

	/**
	 * Keys under which filter values are stored and read back through getObject, getString and
	 * isValueSet; the first ten narrow the rows, and the last three are read as Boolean switches.
	 */
	public static final String REGISTER = "Register";
	public static final String LOCATION = "Location";
	public static final String FROM_PERIOD = "From period";
	public static final String TO_PERIOD = "To period";
	public static final String GROUP = "Group";
	public static final String SUB_GROUP = "Sub group";
	public static final String ITEM_TYPE = "Item type";
	public static final String CODE = "Code";
	public static final String FROM_DATE = "From date";
	public static final String TO_DATE = "To date";
	public static final String INACTIVE = "inActive";
	public static final String DETAILEDSTATUS = "detailStatus";
	public static final String DONOTSHOWSOLD = "doNotShowSold";

	/**
	 * Possible chargeable days for the selected range, shared by every row of one run; it is the
	 * divisor of the percentage, and zero suppresses that division.
	 */
	private BigDecimal possible = BigDecimal.valueOf(0L);
	/**
	 * Used only for its getDaysCharged rule, applied to the scratch detail line below.
	 */
	private Calculation calculation = HireCalculationFactory.initialiseHireCalculation(new Chead());



	/**
	 * Scratch hire line whose already-charged count, time out and start date are overwritten
	 * before each days-charged calculation.
	 */
	private Chdetail detail = new Chdetail();

	private GregorianCalendar gc = new GregorianCalendar();
	/**
	 * Positional values for the placeholders, in placeholder order; cleared at the start of each
	 * build so values from an earlier run cannot shift the indexes.
	 */
	private List<PreparedParameters> params = new ArrayList<PreparedParameters>();


	/**
	 * Copied from the stored filter values each time a query is built (includeInActive) or prepare
	 * runs (the other two), defaulting to false when no value is stored.
	 */
	protected boolean includeInActive = false;
	protected boolean detailedStatus = false;
	protected boolean  doNotShowSold = false;
	static {
		// Registered once per class load under a key that processRow looks up; it totals workshop
		// job cost for one item between two completion dates, and SUM yields null when no job
		// matches.
		String sql = "SELECT sum(cost) as expenditure FROM ws_job where pdesc = :pdesc and cod = :cod and completed_date between :fromDate and :toDate";
		MappedStatement.registerMS("WS_JOB.SINGLE_SUM_COST", sql);
	}
	public PlantUtilisationEnquiry() 
	{   
		// gc holds today at 09:00:00.000. It is used as the time out for the days-charged
		// calculation.
		this.gc.set(Calendar.HOUR_OF_DAY, 9);
		this.gc.set(Calendar.MINUTE, 0);
		this.gc.set(Calendar.SECOND, 0);
		this.gc.set(Calendar.MILLISECOND, 0);

	}

	/**
	 * Builds the same enquiry through the DCSPreparedStatement builder, grouping on the twenty
	 * non-aggregate columns; unlike prepareSQL it leaves possible unchanged when no date range can
	 * be derived.
	 */
	protected PreparedStatement prepareSQLOld()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();

		params.clear();

		stat.addColumns("p.id as id, p.typ as type, p.cod, s.cod as code,"
				+ " s.serial_no as serial, p.asset_reg,p.desc1, p.desc2, "
				+ "p.desc3, p.vcode, p.typ,p.deposit, p.nominal,p.hireperiod,"
				+ "p.dep_months,p.selling_price,p.msg_typ,i.plant_ref,"
				+ " dg.descr as group, d.descr as dept,"
				+ " sum(case i.doc_type when 'CR' then 0 - i.dayes else i.dayes end ) as dayes,"
				+ " sum(case i.doc_type when 'CR' then 0 - i.goods else i.goods end ) as goods");

		Boolean inActive = (Boolean) getObject(INACTIVE);
		if(inActive != null){
			this.includeInActive = inActive.booleanValue();
		}else{
			this.includeInActive = false;
		}

		String tableStr = "";

		// With inactive items included, the driving table is pdesc and the invoice tables are
		// outer joined, so items with no invoice lines still produce a row with null sums.
		if(this.includeInActive){
			tableStr = "pdesc as p "
					+ " join singles as s on (p.cod = s.pdesc )"
					+ "  join asset_reg as a on (a.cod = s.asset_reg)"
					+ " join pdesc_ext as pdx on (p.cod = pdx.pdesc)"
					+ " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group)"
					+ " join hire_dept as d on (d.nsuk = dg.hire_dept)"
					+ " left outer join ihdetail as i on (i.plant_desc = s.pdesc and i.plant_ref = s.cod)"
					+ " left outer join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref)"; //We use left join as we want items that dont appear on the main enquiry here.
		}else{
			tableStr = "ihdetail as i "
					+ "join pdesc as p on (i.plant_desc = p.cod) "
					+ "join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref) "
					+ "join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
					+ "join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
					+ "join hire_dept as d on (d.nsuk = dg.hire_dept) "
					+ "left outer join singles as s on (p.cod = s.pdesc and i.plant_ref = s.cod) " //We use left join as it might be a stock item or anything else.
					+ " join asset_reg as a on (a.cod = p.asset_reg)";
		}

		stat.addTables(tableStr);
		stat.addGroupBys("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20");

		AssetRegister register = (AssetRegister) getObject(REGISTER);
		if(register != null){
			stat.addParameter(new DCSParameter("p.asset_reg", register.getCod()));
		}

		Depot depot = (Depot) getObject(LOCATION);
		if(depot != null){
			stat.addParameter(new DCSParameter("i.location", depot.getCod()));
		}

		Date fromDate = (Date) getObject(FROM_DATE);
		Date toDate = (Date) getObject(TO_DATE);
		if(fromDate != null){
			stat.addParameter(new DCSParameter(" and ", "h.dat", ">=", fromDate));
		}
		if(toDate != null){
			stat.addParameter(new DCSParameter(" and ", "h.dat", "<=", toDate));
		}

		Period fromPeriod = (Period) getObject(FROM_PERIOD);
		Period toPeriod = (Period) getObject(TO_PERIOD);
		if(fromPeriod != null){
			stat.addParameter(new DCSParameter(" and ", "h.period", ">=", fromPeriod.getSQLDate()));
		}
		if(toPeriod != null){
			stat.addParameter(new DCSParameter(" and ", "h.period", "<=", toPeriod.getSQLDate()));
		}

		// A period given without a from date supplies the range: from is the period's date and to
		// is the last day of that month; a different, non-null to period then stretches to the
		// last day of its month. These values feed only the possible-days figure, not the filters
		// already added.
		if(fromDate == null && fromPeriod != null){
			toDate = new java.sql.Date(fromPeriod.getLastDayofMonth().getTime());
			fromDate = new java.sql.Date(fromPeriod.getSQLDate().getTime());
		}

		if(fromPeriod != null && !fromPeriod.equals(toPeriod) && toPeriod != null){
			toDate = new java.sql.Date(toPeriod.getLastDayofMonth().getTime());
		}

		if(isValueSet(GROUP)){
			HireDept dept = (HireDept) getObject(GROUP);
			stat.addParameter(new DCSParameter("d.nsuk", dept.getNsuk()));
		}

		if(isValueSet(SUB_GROUP)){
			HireDeptGroup group = (HireDeptGroup) getObject(SUB_GROUP);
			if(!group.getDescr().equals("Select All")){
				stat.addParameter(new DCSParameter("dg.nsuk", group.getNsuk()));
			}
		}

		if(isValueSet(ITEM_TYPE)){
			stat.addParameter(new DCSParameter("p.typ", getString(ITEM_TYPE)));
		}

		if(isValueSet(CODE)){
			PlantDesc pdesc = (PlantDesc) getObject(CODE);
			stat.addParameter(new DCSParameter("p.cod", pdesc.getCod()));
		}

		if(fromDate != null && toDate != null)
		{
			Date lastDayLastMonth = (new Period(fromDate)).subtractMonths(1).getLastDayofMonth();

			HirePolicy normalPolicy = HirePolicy.getNormal();
			if((normalPolicy != null) && normalPolicy.ifSettingFromDateToDateAfterCalc())
			{
				lastDayLastMonth = fromDate;
			}

			this.detail.setAlreadyCharged((short)0);
			this.detail.setTimeOut(this.gc.getTime());
			this.detail.setDateFrom(fromDate);

			this.possible = BigDecimal.valueOf(this.calculation.getDaysCharged(this.detail, lastDayLastMonth, lastDayLastMonth, toDate));
		}



		try {
			return stat.getPreparedStatement();
		} catch (SQLException ex) {
			throw new WrappedException(ex);
		}
	}


	@Override
	protected PreparedStatement prepareSQL() {
		// Must come before anything is added, because getInactiveUnionQuery appends to the same
		// list later in this build.
		params.clear();

		Boolean inActive = (Boolean) getObject(INACTIVE);
		String joinOnSingles = "outer";
		if(inActive != null){
			this.includeInActive = inActive.booleanValue();
		}else{
			this.includeInActive = false;
		}
		if(this.includeInActive){
			joinOnSingles = "";
		}

		// The select list has 27 columns: 25 plain ones followed by the two sums. The group by,
		// the order by positions and the union below all depend on this layout, so any column
		// change must be mirrored in all of them.
		StringBuilder sqlString = new StringBuilder(" select p.id as id , "
				+ "p.typ as type, p.cod, s.cod as code, s.serial_no as serial, s.location, s.stat,"
				+ " p.asset_reg, "
				+ "p.desc1, p.desc2, "
				+ "p.desc3, p.vcode, "
				+ "p.typ,p.deposit, p.nominal,p.hireperiod,"
				+ "p.dep_months,p.selling_price,p.msg_typ, "
				+ "i.plant_ref, "
				+ "dg.descr as group, d.descr as dept,"
				+ "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase,"
				+ " sum(case i.doc_type when 'CR' then 0 - i.dayes else i.dayes end ) as dayes,  sum(case i.doc_type when 'CR' then 0 - i.goods else i.goods end ) as goods " +
				""
				+ "  from ihdetail as i "
				+ "join pdesc as p on (i.plant_desc = p.cod) "
				+ "join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref and h.cust = i.cust) "
				+ " join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
				+ "join hire_dept_group as dg on (dg.nsuk = pdx.dept_group) "
				+ "join hire_dept as d on (d.nsuk = dg.hire_dept) "
				+ "left " + joinOnSingles + " join singles as s on (p.cod = s.pdesc and i.plant_ref = s.cod) " //We use left join as it might be a stock item or anything else.
				+ " join asset_reg as a on (a.cod = p.asset_reg) "
				+ "  left " + joinOnSingles + " join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod )"
				+ "  where 1=1 ");

		// s.stat comes from the left-joined singles table; SQL NOT IN is not true for a null stat,
		// so rows without a matching single are dropped as well.
		if(doNotShowSold){
			sqlString.append(" and (s.stat not in (7,9) )");
		}
		AssetRegister register = (AssetRegister) getObject(REGISTER);
		if(register != null){
			sqlString.append(" and p.asset_reg = ? ");
			params.add(new PreparedParameters(register.getCod(), Types.VARCHAR));
		}

		Depot depot = (Depot) getObject(LOCATION);
		if(depot != null){
			sqlString.append(" and i.location = ?");
			params.add(new PreparedParameters(depot.getCod(), Types.INTEGER));
		}

		// The raw filter values are bound here; the dates derived from periods further down do not
		// change these conditions.
		Date fromDate = (Date) getObject(FROM_DATE);
		Date toDate = (Date) getObject(TO_DATE);
		if(fromDate != null){
			sqlString.append(" and h.dat >= ?");
			params.add(new PreparedParameters(fromDate, Types.DATE));
		}
		if(toDate != null){
			sqlString.append(" and h.dat <= ?");
			params.add(new PreparedParameters(toDate, Types.DATE));
		}

		Period fromPeriod = (Period) getObject(FROM_PERIOD);
		Period toPeriod = (Period) getObject(TO_PERIOD);
		if(fromPeriod != null){
			sqlString.append(" and h.period >= ? ");
			params.add(new PreparedParameters(fromPeriod.getSQLDate(), Types.DATE));
		}
		if(toPeriod != null){
			sqlString.append(" and h.period <= ? ");
			params.add(new PreparedParameters(toPeriod.getSQLDate(), Types.DATE));
		}

		if(fromDate == null && fromPeriod != null){
			toDate = new java.sql.Date(fromPeriod.getLastDayofMonth().getTime());
			fromDate = new java.sql.Date(fromPeriod.getSQLDate().getTime());
		}

		if(fromPeriod != null && !fromPeriod.equals(toPeriod) && toPeriod != null){
			toDate = new java.sql.Date(toPeriod.getLastDayofMonth().getTime());
		}

		if(isValueSet(GROUP)){
			HireDept dept = (HireDept) getObject(GROUP);
			sqlString.append(" and d.nsuk = ? ");
			params.add(new PreparedParameters(dept.getNsuk(), Types.INTEGER));
		}

		if(isValueSet(SUB_GROUP)){
			HireDeptGroup group = (HireDeptGroup) getObject(SUB_GROUP);
			// A sub group whose description is "Select All" adds no condition, leaving every sub
			// group of the chosen group.
			if(!group.getDescr().equals("Select All")){
				sqlString.append(" and dg.nsuk = ? ");
				params.add(new PreparedParameters(group.getNsuk(), Types.INTEGER));
			}
		}

		if(isValueSet(ITEM_TYPE)){
			sqlString.append(" and p.typ = ? ");
			params.add(new PreparedParameters(getString(ITEM_TYPE), Types.VARCHAR));
		}

		if(isValueSet(CODE)){
			PlantDesc pdesc = (PlantDesc) getObject(CODE);
			sqlString.append(" and p.cod = ? ");
			params.add(new PreparedParameters(pdesc.getCod(), Types.VARCHAR));
		}

		// Reset so a run without a usable range reports zero possible days and zero percentage
		// rather than a value left from a previous run. Example: from 15 March gives a last day of
		// last month of the end of February, unless the normal policy says to use the from date
		// itself.
		this.possible = BigDecimal.valueOf(0L);
		if(fromDate != null && toDate != null){
			Date lastDayLastMonth = (new Period(fromDate)).subtractMonths(1).getLastDayofMonth();
			HirePolicy normalPolicy = HirePolicy.getNormal();
			if(normalPolicy != null && normalPolicy.ifSettingFromDateToDateAfterCalc()){
				lastDayLastMonth = fromDate;
			}
			this.detail.setAlreadyCharged((short)0);
			this.detail.setTimeOut(this.gc.getTime());
			this.detail.setDateFrom(fromDate);
			this.possible = BigDecimal.valueOf(this.calculation.getDaysCharged(this.detail, lastDayLastMonth, lastDayLastMonth, toDate));
		}

		// Groups on the 25 non-aggregate positions so that each distinct item row gets one pair of
		// sums.
		sqlString.append(" group by 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25 ");


		//Add a union to get all the inactive items that do not have activity
		if(this.includeInActive){
			// The union's placeholders follow the main query's, and getInactiveUnionQuery appends
			// its values to params after those above, keeping indexes aligned.
			sqlString.append(this.getInactiveUnionQuery());
		}

		// Sorts by column positions: sub group description, group description, first description
		// line, then item code.
		sqlString.append("order by 21,22,9,4");
		System.out.println("sqlString = " + sqlString.toString());
		PreparedStatement prepare = null;
		try {

			prepare = DBConnection.getConnection().prepareStatement(sqlString.toString());

			// JDBC parameter indexes are 1-based, so each value is bound at its place in the
			// params list.
			int i = 1;
			for(PreparedParameters x : params){
				prepare.setObject(i++, x.getObj(), x.getType());
			}

			return prepare;
		} catch (SQLException ex) {
			throw new RuntimeException("Failed to construct preparedstatement", ex);
		}
	}

	/**
	 * Builds a UNION branch listing every single item whose "pdesc-cod" key does not appear on any
	 * invoice line matching the period, date and location filters. It supplies the item code in
	 * the plant_ref position and zero for both sums, so such items show no activity. The remaining
	 * filters apply to the outer select, and values are appended to params in the same order as
	 * the placeholders.
	 */
	private String getInactiveUnionQuery(){
		StringBuilder sqlString = new StringBuilder(" UNION "
				+ " select p.id as id ,"
				+ " p.typ as type, p.cod, s.cod as code, "
				+ " s.serial_no as serial, s.location, s.stat,"
				+ " p.asset_reg,"
				+ "p.desc1, p.desc2,"
				+ " p.desc3, p.vcode, "
				+ " p.typ,p.deposit, p.nominal,p.hireperiod,"
				+ "p.dep_months,p.selling_price,p.msg_typ,s.cod  , "
				+ " dg.descr as group, d.descr as dept,"
				+ "pc.unit_cost ,pc.unit_depn,pc.dat as dateofpurchase,"
				+ " 0,0  "
				+ " from pdesc as p  join singles as s on (p.cod = s.pdesc )  join asset_reg as a on (a.cod = s.asset_reg)"
				+ "  join pdesc_ext as pdx on (p.cod = pdx.pdesc) "
				+ " join hire_dept_group as dg on (dg.nsuk = pdx.dept_group)"
				+ "  join hire_dept as d on (d.nsuk = dg.hire_dept)"
				+ "  join pcost as pc on (pc.pdesc = s.pdesc and pc.reg = s.cod )"
				+ "  where p.cod ||'-'|| s.cod not in (  "
				+ "select i.plant_desc ||'-'|| i.plant_ref "
				+ " from ihdetail as i"
				+ "  join ihead as h on (h.doc_type = i.doc_type and h.location = i.location and h.ref = i.ref)"
				+ "  where i.plant_desc is not null"
				+ "  and i.plant_ref is not null  ");

		Period fromPeriod = (Period) getObject(FROM_PERIOD);
		Period toPeriod = (Period) getObject(TO_PERIOD);
		if(fromPeriod != null){
			sqlString.append(" and h.period >= ? ");
			params.add(new PreparedParameters(fromPeriod.getSQLDate(), Types.DATE));
		}
		if(toPeriod != null){
			sqlString.append(" and h.period <= ? ");
			params.add(new PreparedParameters(toPeriod.getSQLDate(), Types.DATE));
		}

		Date fromDate = (Date) getObject(FROM_DATE);
		Date toDate = (Date) getObject(TO_DATE);
		if(fromDate != null){
			sqlString.append(" and h.dat >= ?");
			params.add(new PreparedParameters(fromDate, Types.DATE));
		}
		if(toDate != null){
			sqlString.append(" and h.dat <= ?");
			params.add(new PreparedParameters(toDate, Types.DATE));
		}

		Depot depot = (Depot) getObject(LOCATION);
		if(depot != null){
			sqlString.append(" and i.location = ?");
			params.add(new PreparedParameters(depot.getCod(), Types.INTEGER));
		}
		// Closes the NOT IN subquery; the conditions after this point filter the item rows
		// themselves.
		sqlString.append(" )  ");

		if(doNotShowSold){
			sqlString.append(" and (s.stat not in (7,9) )");
		}

		AssetRegister register = (AssetRegister) getObject(REGISTER);
		if(register != null){
			sqlString.append(" and p.asset_reg = ? ");
			params.add(new PreparedParameters(register.getCod(), Types.VARCHAR));
		}

		if(isValueSet(GROUP)){
			HireDept dept = (HireDept) getObject(GROUP);
			sqlString.append(" and d.nsuk = ? ");
			params.add(new PreparedParameters(dept.getNsuk(), Types.INTEGER));
		}

		if(isValueSet(SUB_GROUP)){
			HireDeptGroup group = (HireDeptGroup) getObject(SUB_GROUP);
			if(!group.getDescr().equals("Select All")){
				sqlString.append(" and dg.nsuk = ? ");
				params.add(new PreparedParameters(group.getNsuk(), Types.INTEGER));
			}
		}

		if(isValueSet(ITEM_TYPE)){
			sqlString.append(" and p.typ = ? ");
			params.add(new PreparedParameters(getString(ITEM_TYPE), Types.VARCHAR));
		}

		if(isValueSet(CODE)){
			PlantDesc pdesc = (PlantDesc) getObject(CODE);
			sqlString.append(" and p.cod = ? ");
			params.add(new PreparedParameters(pdesc.getCod(), Types.VARCHAR));
		}
		// There are no aggregates in this branch, so grouping on all 25 positions only removes
		// duplicate rows; the column count must match the main select for the UNION to be valid.
		sqlString.append(" group by 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25 ");

		System.out.println(" inactiveUnion = " + sqlString.toString());
		return sqlString.toString();

	}

	/**
	 * Turns one grouped row into a bean: it reads type, item number, revenue and days, derives net
	 * and percentage from the shared possible value, then replaces the expenditure with the
	 * workshop cost total when the row has an item number.
	 */
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		PlantUtilisationBean bean = new PlantUtilisationBean((PlantDesc)object);

		BigDecimal revenue = BigDecimal.valueOf(0L);
		BigDecimal expenditure = BigDecimal.valueOf(0L);
		BigDecimal net = BigDecimal.valueOf(0L);

		BigDecimal actual = BigDecimal.valueOf(0L);
		BigDecimal percentage = BigDecimal.valueOf(0L);
		try {
			String type = results.getString("type");
			bean.setType(type);

			String code = results.getString("plant_ref");
			bean.setNumber(code);

			revenue = results.getBigDecimal("goods");
			// Expenditure is still zero here, so net starts equal to revenue until the workshop
			// total is found below.
			net = revenue.subtract(expenditure);

			actual = results.getBigDecimal("dayes");
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}

		// A null day total becomes zero so the percentage arithmetic below always has a value.
		if(actual == null){
			actual = BigDecimal.valueOf(0L);
		}

		if(this.possible == null)
		{
			this.possible = BigDecimal.valueOf(0L);
		}

		if(this.possible.compareTo(BigDecimal.valueOf(0L)) != 0)
		{
			// Rounded half up to 2 places. Example: 15 actual days over 20 possible
			// gives 1500 / 20 = 75.00.
			percentage = actual.multiply(BigDecimal.valueOf(100L)).divide(this.possible, 2, BigDecimal.ROUND_HALF_UP);

		}

		try {
			bean.setSerial(results.getString("serial"));
			bean.setDeptName(results.getString("dept"));
			bean.setDeptGroupName(results.getString("group"));
			bean.setUnit_cost(results.getBigDecimal("unit_cost"));
			bean.setUnit_depn(results.getBigDecimal("unit_depn"));
			bean.setDateOfPurchase(results.getDate("dateofpurchase"));
			
			// JDBC getShort returns 0 for SQL NULL, so a missing or zero location is shown as
			// depot 1.
			short depot = results.getShort("location");

			if(depot == 0){
				depot = 1;
			}

			bean.setLocation(Depot.getDescription(depot));
			bean.setStatus(PlantStatus.getStatusString(results.getShort("stat")));

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} 

		bean.setRevenue(revenue);
		bean.setExpenditure(expenditure);
		bean.setNet(net);
		bean.setActual(actual);
		bean.setPossible(this.possible);
		bean.setPercentage(percentage);                                                                                                      
                
		// The cost window is recomputed here: with a from period it runs from that period's date
		// to today, or to the last day of the to period when one is set; otherwise the raw from
		// and to dates are used.
		Period fromPeriod = (Period) getObject(FROM_PERIOD);
		Period toPeriod = (Period) getObject(TO_PERIOD);
		Date fromDate = (Date) getObject(FROM_DATE);
		Date toDate = (Date) getObject(TO_DATE);
		if(fromPeriod != null){
			fromDate = fromPeriod.getDate();
			toDate = new Date();

			if(toPeriod != null){
				toDate = toPeriod.getLastDayofMonth();
			}
		}

		// Stock lines without an item number skip the per-row cost query and keep zero
		// expenditure.
		if(bean.getNumber() != null && !bean.getNumber().isEmpty()){
			//Sum the workshop job costs for this item over the period

			ResultSet rs = null;
			try {
				MappedStatement stmt = MappedStatement.getRegisteredMS("WS_JOB.SINGLE_SUM_COST");
				stmt.setString("pdesc", bean.getCode());
				stmt.setString("cod", bean.getNumber());
				stmt.setDate("fromDate", fromDate);
				stmt.setDate("toDate", toDate);

				rs = stmt.getPS().executeQuery();

				// The sum query returns a single row; a null sum sets expenditure to null while
				// net keeps revenue minus zero.
				while (rs.next()) {
					BigDecimal sum = rs.getBigDecimal("expenditure");
					bean.setExpenditure(sum);
					if(sum != null){
						bean.setNet(revenue.subtract(sum));
					}
				}
			}catch (SQLException err) {
				throw new RuntimeException("Failed to get Expenditure figure of Utilisation", err);
			} finally{
				// Runs in finally so the result set is handed to Helper.killResultSet even when
				// the query throws.
				Helper.killResultSet(rs);
			}
		}
                
		// Get status values for the time period entered
		if (detailedStatus) {
			bean = UtilBeanStatusPopulator.populateStatusValues(bean,fromDate,toDate);
		}
		return bean;
	}

	@Override
	public BusinessObject getBusinessObject() {
		return new PlantUtilisationBean();
	}

	@Override
	public boolean isNormal() {
		return false;
	}

	/**
	 * Maps column headers to bean property names in display order; the seven status columns are
	 * added only when detailedStatus is set, matching the values processRow fills.
	 */
	@Override
	public LinkedMap getColumns() {
		LinkedMap map = new LinkedMap();

		map.put("Reg", "register");
		map.put("Group", "deptName");
		map.put("Sub Group", "deptGroupName");
		map.put("Code", "code");
		map.put("Item No", "number");
		map.put("Description", "description");
		map.put("Type", "type");
		map.put("Serial", "serial");
		map.put("Unit Cost", "unit_cost");
		map.put("Accum Depn", "unit_depn");
		map.put("Date Of Purchase", "dateOfPurchase");
		
		map.put("Location", "location");
		map.put("Status", "status");
		map.put("Revenue", "revenue");
		map.put("Expend.", "expenditure");
		map.put("Net", "net");
		map.put("Actual", "actual");
		map.put("Possible", "possible");
                map.put("%", "percentage");
		
		if (detailedStatus) {
			map.put("Available", "available");
			map.put("On Hire", "onHire");
			map.put("In Repair", "inRepair");
			map.put("Collection", "collection");
			map.put("Broken Down", "brokenDown");
			map.put("Unavailable", "unavailable");
			map.put("In Transfer", "inTransfer");
		}
		return map;
	}

	@Override
	public TableModel getTM() {
		// An empty list is used when no enquiry has run yet; the model is rebuilt on every call,
		// so its columns follow the current detailedStatus.
		if(list == null){
			list = new WrappedList(new ArrayList<PlantUtilisationBean>());
		}
		model = new BeanTableModel(list, getColumns());
		return model;
	}

	/**
	 * Builds a readable summary of the filters, keyed by the same constants; location and group
	 * show "All" and item type shows "Both" when unset, while register, dates, sub group and code
	 * are left out when absent.
	 */
	@Override
	public Map convertMap() {
		getMap();
		LinkedMap converted = new LinkedMap();

		AssetRegister register = (AssetRegister) this.getObject(REGISTER);
		if(register != null){
			converted.put(REGISTER, register.getDescription());
		}

		Depot depot = (Depot) this.getObject(LOCATION);
		if(depot != null){
			converted.put(LOCATION, depot.getCod() +" "+ depot.getDescr());
		}else{
			converted.put(LOCATION, "All");
		}

		Date fromDate = this.getDate(FROM_DATE);
		if(fromDate != null){
			converted.put(FROM_DATE, Helper.formatUKDate(fromDate));
		}

		Date toDate = this.getDate(TO_DATE);
		if(toDate != null){
			converted.put(TO_DATE, Helper.formatUKDate(toDate));
		}

		HireDept hd = (HireDept) this.getObject(GROUP);
		if(hd != null){
			converted.put(GROUP, ""+hd.getNsuk()+" "+hd.getDescr());
		}else{
			converted.put(GROUP, "All");
		}

		HireDeptGroup hdg = (HireDeptGroup) this.getObject(SUB_GROUP);
		if(hdg != null){
			if(hdg != null){
				converted.put(SUB_GROUP, ""+hdg.getNsuk()+" "+hdg.getDescr());
			}else{
				converted.put(SUB_GROUP, "All");
			}
		}

		if(isValueSet(ITEM_TYPE)){
			converted.put(ITEM_TYPE, this.getString(ITEM_TYPE));
		}else{
			converted.put(ITEM_TYPE, "Both");
		}
		
		if(isValueSet(CODE)){
			PlantDesc pdesc = (PlantDesc)this.getObject(CODE);
			converted.put(CODE, pdesc.getCod()+" "+pdesc.getDescription());			
		}

		return converted;
	}

	/**
	 * Reads the two display switches from the stored values, defaulting each to false when none is
	 * stored.
	 */
	public void prepare() 
	{
		Boolean detailStatusBool = (Boolean) getObject(DETAILEDSTATUS);
		if (detailStatusBool != null) {
			detailedStatus = detailStatusBool.booleanValue();
		} else {
			detailedStatus = false;
		}
		Boolean doNotShowSoldBool = (Boolean) getObject(DONOTSHOWSOLD);
		if (doNotShowSoldBool != null) {
			doNotShowSold = doNotShowSoldBool.booleanValue();
		} else {
			doNotShowSold = false;
		}
	}

}
