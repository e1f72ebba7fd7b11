/*
 * Builds SQL select strings over a document header table (alias h) and its rental, sale and
 * disposal line tables (aliases r, s and d) from filters that callers set one at a time through
 * the setters. buildQueries first runs buildWhereClauses, which turns the filters into a separate
 * condition string for each alias and records in the tables map which tables those conditions
 * touch. It then picks which line queries to build from the filters that are set. Each build
 * method dispatches to a variant for one, two or three join columns, fixed by the constructor.
 * buildDocumentQuery rebuilds the conditions itself and returns header rows reached through
 * matching lines, joined by union. Results stay in fields, so set the filters, then build, then
 * read the getters.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.util.Escaper;

import java.util.Date;
import java.util.HashMap;

/**
 * Filters and built query strings live in instance fields between calls, so a setter takes effect
 * only at the next build, and the getters return whatever the last build left.
 */
public class DocumentQueryHelper implements QueryHelper
{
	private BusinessDocument thisDocument = null;
	private Customer thisCustomer = null;
	private Project	thisProject = null;
	private CustomerSite thisCustomerSite = null;
	private SaleLine thisSaleLine = null;
	private RentalLine thisRentalLine = null;
	private ContractDisposal thisDocumentDisposal = null;
	private Depot thisDepot = null;
	private Depot thisDocumentLocation = null;
	private PlantDesc thisPlantDesc = null;
	/**
	 * When set, buildWhereClauses replaces thisPlantDesc and thisAssetRegister with the records
	 * looked up from this item's pdesc and asset register, so the item also acts as a plant
	 * description filter in buildQueries.
	 */
	private SingleItem thisSingleItem = null;
	private AssetRegister thisAssetRegister = null;
	/**
	 * Keeps the caller's plant description apart from thisPlantDesc, which a single item can
	 * overwrite, so each rebuild starts again from the caller's value.
	 */
	private PlantDesc givenPlantDesc = null;
	/**
	 * Caller's asset register, restored into thisAssetRegister at the start of every
	 * buildWhereClauses for the same reason as givenPlantDesc.
	 */
	private AssetRegister givenAssetRegister = null;
	/**
	 * When set, buildQueries builds the sale, rental and disposal queries whatever other filters
	 * are present.
	 */
	private Integer thisDocumentNumber = null;
	/**
	 * Applied only when headerStatusColumn is non-null; setHeaderTable sets that column to null
	 * for chead, ihead and hmhead.
	 */
	private Integer thisStatus = null;
	private HireCalculation thisHireCalculation = null;
	private HireDept thisHireDept = null;
	private HireDeptGroup thisHireDeptGroup = null;
	private Department thisDepartment = null;
	private DepartmentGroup thisDeptGroup = null;
	private ProductType thisProductType = null;
	private Date dateFrom = null;
	private Date dateTo = null;
	private Driver thisDriver = null;
	private SingleItem thisTruck = null;
	private Supplier thisSupplier = null;
	/**
	 * Kept as text because ihead compares it as a quoted string, while hmhead parses it as an
	 * integer.
	 */
	private String thisDocketType =  null;
	/**
	 * When true, buildQueries builds only the rental query, and the two-column builders add a
	 * contract_suspend join while the old contract style is in use.
	 */
	private boolean scaffoldingQuery = false;

	protected String extraTables  = "";
 	protected String extraWhere = "";
	/**
	 * Used as a set of table names: only the keys matter, and every value is null. Right after
	 * buildWhereClauses the header table is a key exactly when whereClause is non-empty, because
	 * each header condition records it, and the builders test these keys to decide which tables to
	 * join.
	 */
	protected HashMap tables = new HashMap();
	/**
	 * Header conditions on alias h, each joined with " and ". The document query builders
	 * overwrite it with line conditions plus the join, so it holds header-only conditions only
	 * until one of them runs.
	 */
	protected String whereClause = "";
	protected String fromClause = "";
	/**
	 * Conditions on alias r. Every step in buildWhereClauses that writes this also writes
	 * disposalWhereClause, so the two stay non-empty together.
	 */
	protected String rentalWhereClause = "";
	protected String disposalWhereClause = "";
	/**
	 * Conditions on alias s, built from product type, sale department group or sale department, in
	 * that order of precedence.
	 */
	protected String saleWhereClause = "";
	protected String saleQuery = "";
	protected String rentalQuery = "";
	protected String disposalQuery = "";
	protected String documentQuery = "";
	protected String headerTable = "";
	protected String rentalTable = "";
	protected String saleTable = "";
	protected String disposalTable = "";
	/**
	 * The number of non-empty join columns picks the builder variant. With one column, the line
	 * table's column is matched against h.nsuk; with two or three, columns of the same name are
	 * matched on both sides.
	 */
	protected String joinColumn1 = "";
	protected String joinColumn2 = "";
	protected String joinColumn3 = "";
	protected String giHeaderTable = "gi_head";
	/**
	 * Defaults for header tables that setHeaderTable does not recognise; chead, ihead and hmhead
	 * overwrite them.
	 */
	protected String headerDepotColumn = "depot";
	protected String headerCustColumn = "customer";
	protected String headerLocationColumn = "location";
	protected String headerDocumentColumn = "number";
	/**
	 * A null here turns off the status filter; a fresh instance uses "status" until setHeaderTable
	 * names one of the three known tables.
	 */
	protected String headerStatusColumn = "status";
	/**
	 * When true, the rental builders left-join the header and the pdesc and hire department
	 * tables, and buildQueries appends an order by to the rental query.
	 */
	private boolean orderByEquipmentGroupSubGroup;

	public DocumentQueryHelper() {
	    super();
	}

	/**
	 * One join column; joinColumn2 and joinColumn3 stay empty, so every dispatcher picks its first
	 * variant.
	 */
	public DocumentQueryHelper(final String hTable, final String rTable, final String sTable, final String dTable, final String jCol)
	{
		// Goes through setHeaderTable rather than a plain assignment so that the header column
		// names follow the table.
		setHeaderTable(hTable);
		rentalTable = rTable;
		saleTable = sTable;
		disposalTable = dTable;
		joinColumn1 = jCol;
	}

	/**
	 * Three join columns, so the dispatchers pick the third variant.
	 */
	public DocumentQueryHelper(final String hTable, final String rTable, final String sTable, final String dTable, final String jCol1, final String jCol2, final String jCol3)
	{
		setHeaderTable(hTable);
		rentalTable = rTable;
		saleTable = sTable;
		disposalTable = dTable;
		joinColumn1 = jCol1;
		joinColumn2 = jCol2;
		joinColumn3 = jCol3;
	}

	/**
	 * Two join columns, so the dispatchers pick the second variant.
	 */
	public DocumentQueryHelper(final String hTable, final String rTable, final String sTable, final String dTable, final String jCol1, final String jCol2)
	{
		setHeaderTable(hTable);
		rentalTable = rTable;
		saleTable = sTable;
		disposalTable = dTable;
		joinColumn1 = jCol1;
		joinColumn2 = jCol2;
	}

	/**
	 * Only the three named tables change the column names; any other name keeps whatever names
	 * were in place before, which on a fresh instance are the field defaults. For example, chead
	 * makes the document number column "contract" and the customer column "cust".
	 */
	@Override
    public void setHeaderTable(final String aTable)
	{
		headerTable = aTable;
		if(headerTable.equals("chead")) {
			headerLocationColumn = "location";
			headerDocumentColumn = "contract";
			headerDepotColumn = "depot";
		    headerCustColumn = "cust";
		    headerStatusColumn = null;
		}
		if(headerTable.equals("ihead")) {
			headerLocationColumn = "location";
			headerDocumentColumn = "ref";
			// On ihead the depot compared with a customer's depot is ac_location rather than
			// depot.
			headerDepotColumn = "ac_location";
		    headerCustColumn = "cust";
		    headerStatusColumn = null;
		}
		if(headerTable.equals("hmhead")) {
			headerLocationColumn = "location";
			headerDocumentColumn = "ref";
			headerDepotColumn = "depot";
		    headerCustColumn = "cust";
		    headerStatusColumn = null;
		}
	}

	@Override
    public void setRentalTable(final String aTable)
	{
		rentalTable = aTable;
	}

	@Override
    public void setSaleTable(final String aTable)
	{
		saleTable = aTable;
	}

	@Override
    public void setDisposalTable(final String aTable)
	{
		disposalTable = aTable;
	}

	/**
	 * Sets both the working and the given copy, so the value survives the reset at the start of
	 * buildWhereClauses.
	 */
	@Override
    public void setAssetRegister(final AssetRegister aRegister)
	{
		thisAssetRegister = aRegister;
		givenAssetRegister = aRegister;
	}

	/**
	 * Sets both copies for the same reason as setAssetRegister.
	 */
	@Override
    public void setPlantDesc(final PlantDesc aPlantDesc)
	{
		thisPlantDesc = aPlantDesc;
		givenPlantDesc = aPlantDesc;
	}

	/**
	 * Only the working field is set; the lookups of its plant description and asset register
	 * happen in buildWhereClauses.
	 */
	@Override
    public void setSingleItem(final SingleItem aSingleItem)
	{
		thisSingleItem = aSingleItem;
	}

	/**
	 * Applied as an inclusive lower bound on h.dat, and only for chead and hmhead headers.
	 */
	public void setDateFrom(final Date d)
	{
		dateFrom = d;
	}

	/**
	 * Applied as an inclusive upper bound on h.dat, under the same header limits as dateFrom.
	 */
	public void setDateTo(final Date d)
	{
		dateTo = d;
	}

	/**
	 * Adds depot and customer code conditions and also steers which queries buildQueries builds.
	 */
	@Override
    public void setCustomer(final Customer theCustomer)
	{
		thisCustomer = theCustomer;
	}

	/**
	 * Read only when a customer is also set and the header table is not hmhead.
	 */
	@Override
    public void setCustomerSite(final CustomerSite aSite)
	{
		thisCustomerSite = aSite;
	}

	@Override
    public void setProductType(final ProductType aProductType)
	{
		thisProductType = aProductType;
	}

	/**
	 * Matched against the header's location column, alone or together with the document number.
	 */
	@Override
    public void setDocumentLocation(final Depot aDepot)
	{
		thisDocumentLocation = aDepot;
	}

	@Override
    public void setDocumentNumber(final Integer aNumber)
	{
		thisDocumentNumber = aNumber;
	}

	@Override
    public void setStatus(final Integer aNumber) {
		thisStatus = aNumber;
	}

	@Override
    public void setDocketType(final String aNumber) {
		thisDocketType = aNumber;
	}

	@Override
    public void setDocketType(final java.lang.Integer aNumber) {}

	/**
	 * Clears the previous queries before rebuilding, so a query type that is not rebuilt on this
	 * call comes back empty from its getter.
	 */
	@Override
    public void buildQueries()
	{
		whereClause = "";
		fromClause = "";
		rentalWhereClause = "";
		disposalWhereClause = "";
		saleWhereClause = "";
		saleQuery = "";
		rentalQuery = "";
		disposalQuery = "";

		// Must run first: every line builder reads the clause fields and the tables map that this
		// call fills.
		buildWhereClauses();


		// The return skips the order by step below, so a scaffolding rental query never gets an
		// order by.
		if (scaffoldingQuery)
		{
			buildRentalQuery();
			return;
		}

		// Later branches may build some of these queries again; they only overwrite the same
		// fields with the same text.
		if (thisDocumentNumber != null) {
			buildSaleQuery();
			buildRentalQuery();
			buildDisposalQuery();
		}

		// With a customer: plant description without product type builds rental and disposal,
		// neither builds all three, both builds all three, and product type alone builds only
		// sale. thisPlantDesc here may come from a single item, set in buildWhereClauses.
		if  (thisCustomer != null) {
			if (thisProductType == null) {
				   if  (thisPlantDesc != null) {
				       buildRentalQuery();
				       buildDisposalQuery();
				   }
				   else {
					  buildRentalQuery();
				      buildDisposalQuery();
				      buildSaleQuery();
				  	}
			}
			else {
			  if  (thisPlantDesc != null) {
				  buildRentalQuery();
				  buildDisposalQuery();
				  buildSaleQuery();
			  	}
			    else {
				   buildSaleQuery();
			    }
			}
	    }
	    else {
	      // Without a customer, each line type is built only if its own filter is set. With no
	      // customer, product type, plant description or document number, nothing is built and all
	      // three getters return an empty string.
	      if  (thisProductType != null) {
					buildSaleQuery();
			}
			if  (thisPlantDesc != null) {
				buildRentalQuery();
				buildDisposalQuery();
			}
		}

		// Runs last so the order by lands at the end of the finished rental query; nothing is
		// appended when no rental query was built in this pass.
		if (isOrderByEquipmentGroupSubGroup() && ! rentalQuery.equals("")) {
			buildOrderByQueryForRentalQuery();
		}
	}

	/**
	 * Rebuilds the header, rental, sale and disposal conditions from the current filters. The
	 * tables map is cleared first, so only tables used by the current filters count as used.
	 */
	public void buildWhereClauses() {
		// The map and clauses are cleared so that filters removed since the last build no longer
		// count.
		tables.clear();
		whereClause = "";
		rentalWhereClause = "";
		saleWhereClause = "";
		disposalWhereClause = "";
		// The plant description and asset register given by the caller come back before a single
		// item, if any, replaces them below.
		thisPlantDesc = givenPlantDesc;
		thisAssetRegister = givenAssetRegister;
		if (thisDocumentNumber != null) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			// For example, location code 3 and document number 1200 on chead give " h.location = 3
			// and h.contract = 1200 ".
			if  (thisDocumentLocation != null) {
				whereClause = whereClause + " h." + headerLocationColumn + " = " + thisDocumentLocation.getCod() + " ";
			}
			if (thisDocumentNumber != null) {
				if (thisDocumentLocation != null) {
					whereClause = whereClause + " and h." + headerDocumentColumn + " = " + thisDocumentNumber.intValue() + " ";
				}
				else {
					whereClause = whereClause + " h." + headerDocumentColumn + " = "
								  + thisDocumentNumber.intValue() + " ";
				}
			}
		} else if  (thisDocumentLocation != null) {
				if(! tables.containsKey(headerTable)) {
					tables.put(headerTable, null);
				}
				if (! whereClause.equals("")) {
					whereClause = whereClause + " and ";
				}
				whereClause = whereClause + " h." + headerLocationColumn + " = " + thisDocumentLocation.getCod() + " ";
		}

		if (headerStatusColumn != null && thisStatus != null) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			// On an opportunity header, status 0 is widened to every status except 10 and 14; any
			// other value is matched exactly.
			if(headerTable.equals("opportunity") && thisStatus.intValue() == 0) {
				whereClause = whereClause + " h." + headerStatusColumn + " not in (10,14) ";
			}
			else {
				whereClause = whereClause + " h." + headerStatusColumn + " = " + thisStatus + " ";
			}
		}

		if  (thisCustomer != null) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			// The depot is written unquoted, while the customer code is escaped and quoted.
			whereClause = whereClause + " h." + headerDepotColumn + " = "
						  + thisCustomer.getDepot() + " and h." + headerCustColumn + " = '"
						  + Escaper.escaped(thisCustomer.getCod())+ "' ";
			// hmhead headers never get the site condition, even when a site is set.
			if (! headerTable.equals("hmhead")) {
				if  (thisCustomerSite != null) {
					if (! whereClause.equals("")) {
						whereClause = whereClause + " and ";
					}
					whereClause = whereClause + " h.site = '" + Escaper.escaped(thisCustomerSite.getSite()) + "' ";
				}
			}
		}
		if (dateFrom != null) {
			// Dates only filter chead and hmhead through h.dat; for other headers the header table
			// is not recorded as used and no date condition is added.
			if (headerTable.equals("chead") || headerTable.equals("hmhead")) {
				if(! tables.containsKey(headerTable)) {
					tables.put(headerTable, null);
				}
				if (! whereClause.equals("")) {
					whereClause = whereClause + " and ";
				}
				// Dates are written in the form Helper.formatUKDate produces, inside quotes.
				whereClause = whereClause + " h.dat >= '" + Helper.formatUKDate(dateFrom) + "' ";
			}
		}
		if (dateTo != null) {
			if (headerTable.equals("chead") || headerTable.equals("hmhead")) {
				if(! tables.containsKey(headerTable)) {
					tables.put(headerTable, null);
				}
				if (! whereClause.equals("")) {
					whereClause = whereClause + " and ";
				}
				whereClause = whereClause + " h.dat <= '" + Helper.formatUKDate(dateTo) + "' ";
			}
		}

	  // The reg conditions are assigned rather than appended, since both clauses were just
	  // cleared. The lookups then replace the plant description and asset register, so the
	  // conditions below match the item's own values.
	  if (thisSingleItem != null) {
			if(! tables.containsKey(rentalTable)) {
				tables.put(rentalTable, null);
			}
			rentalWhereClause = " r.reg = '" + Escaper.escaped(thisSingleItem.getCod()) + "' ";
			disposalWhereClause = " d.reg = '" + Escaper.escaped(thisSingleItem.getCod()) + "' ";
			thisPlantDesc = PlantDesc.findbyPK(thisSingleItem.getPdesc());
			thisAssetRegister = AssetRegister.findbyPK(thisSingleItem.getAssetReg());
		}
		// Only one of plant description, hire department group or hire department applies, in that
		// order of precedence. Testing only rentalWhereClause before adding " and " is enough
		// because both clauses are always written together.
		if (thisPlantDesc != null) {
			if(! tables.containsKey(rentalTable)) {
				tables.put(rentalTable, null);
			}
			if (! rentalWhereClause.equals("")) {
				rentalWhereClause = rentalWhereClause + " and ";
				disposalWhereClause = disposalWhereClause + " and ";
			}
			rentalWhereClause = rentalWhereClause + " r.pdesc = '" + Escaper.escaped(thisPlantDesc.getCod()) + "' ";
			disposalWhereClause = disposalWhereClause + " d.pdesc = '" + Escaper.escaped(thisPlantDesc.getCod()) + "' ";
		} else {
			// The department group is reached through pdesc and pdesc_ext by their bare table
			// names, with no alias.
			if (thisHireDeptGroup != null) {
				if(! tables.containsKey(rentalTable)) {
					tables.put(rentalTable, null);
				}
				tables.put("pdesc", null);
				tables.put("pdesc_ext", null);
				if (! rentalWhereClause.equals("")) {
					rentalWhereClause = rentalWhereClause + " and ";
					disposalWhereClause = disposalWhereClause + " and ";
				}
				rentalWhereClause = rentalWhereClause + " r.pdesc = pdesc.cod and pdesc.cod = pdesc_ext.pdesc and pdesc_ext.dept_group = "
							      + thisHireDeptGroup.getNsuk() + " ";
				disposalWhereClause = disposalWhereClause + " d.pdesc = pdesc.cod and pdesc.cod = pdesc_ext.pdesc and pdesc_ext.dept_group = "
									  + thisHireDeptGroup.getNsuk() + " ";
			} else {
				// Goes one step further than the group filter, through hire_dept_group to its
				// hire_dept.
				if (thisHireDept != null) {
					if(! tables.containsKey(rentalTable)) {
						tables.put(rentalTable, null);
					}
					tables.put("pdesc", null);
					tables.put("pdesc_ext", null);
					tables.put("hire_dept_group", null);
					if (! rentalWhereClause.equals("")) {
						rentalWhereClause = rentalWhereClause + " and ";
						disposalWhereClause = disposalWhereClause + " and ";
					}
					rentalWhereClause = rentalWhereClause + " r.pdesc = pdesc.cod and pdesc.cod = pdesc_ext.pdesc and pdesc_ext.dept_group = hire_dept_group.nsuk and hire_dept_group.hire_dept = "
				                      + thisHireDept.getNsuk() + " ";
					disposalWhereClause = disposalWhereClause + " d.pdesc = pdesc.cod and pdesc.cod = pdesc_ext.pdesc and pdesc_ext.dept_group = hire_dept_group.nsuk and hire_dept_group.hire_dept = "
				                          + thisHireDept.getNsuk() + " ";
				}
			}
		}
		// The asset register condition is left out for the chdetail, ihdetail, hmdetail and
		// ioh_chdetail rental tables. When the rental table is not yet recorded, the disposal
		// table is recorded with it.
		if (thisAssetRegister != null && (! rentalTable.equals("chdetail")) && (!rentalTable.equals("ihdetail")) && (!rentalTable.equals("hmdetail")
		        && !rentalTable.equals("ioh_chdetail"))) {
			if(! tables.containsKey(rentalTable)) {
				tables.put(rentalTable, null);
				tables.put(disposalTable, null);
			}
			if (! rentalWhereClause.equals("")) {
				rentalWhereClause = rentalWhereClause + " and ";
				disposalWhereClause = disposalWhereClause + " and ";
			}
			rentalWhereClause = rentalWhereClause + " r.asset_reg = '" + Escaper.escaped(thisAssetRegister.getCod()) + "' ";
			disposalWhereClause = disposalWhereClause + " d.asset_reg = '" + Escaper.escaped(thisAssetRegister.getCod()) + "' ";
		}
		// Product type wins over department group and department. For example, a product type with
		// nsuk 42 gives " s.product_type = 42".
		if (thisProductType != null) {
			if(! tables.containsKey(saleTable)) {
				tables.put(saleTable, null);
			}
			saleWhereClause = " s.product_type = " + thisProductType.getNsuk();
		} else if (thisDeptGroup != null) {
			if(! tables.containsKey(saleTable)) {
				tables.put(saleTable, null);
			}
			tables.put("product", null);
			tables.put("product_type", null);
			if (!saleWhereClause.equals("")) {
				saleWhereClause = saleWhereClause + " and ";
			}
			saleWhereClause = saleWhereClause + " s.product_type = product_type.nsuk  and product_type.product = product.nsuk  and product.dept_group = "
							  + thisDeptGroup.getNsuk() + " ";
		} else if (thisDepartment != null) {
			if(! tables.containsKey(saleTable)) {
				tables.put(saleTable, null);
			}
			tables.put("product", null);
			tables.put("product_type", null);
			tables.put("dept_group", null);
			if (!saleWhereClause.equals("")) {
				saleWhereClause = saleWhereClause + " and ";
			}
			saleWhereClause = saleWhereClause + " s.product_type = product_type.nsuk  and product_type.product = product.nsuk  and product.dept_group = dept_group.nsuk and dept_group.dept = "
							  + thisDepartment.getNsuk() + " ";
		}

		// Driver and truck filters apply only to hmhead headers and are ignored for every other
		// header table.
		if(thisDriver != null && headerTable.equals("hmhead")) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			whereClause = whereClause + " h.driver = "  + thisDriver.getNsuk() + " ";
		}
		if(thisTruck != null && headerTable.equals("hmhead")) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			// A truck is matched on three header columns at once: asset register, plant
			// description and code.
			whereClause = whereClause + " h.asset_reg = '"  + Escaper.escaped(thisTruck.getAssetReg()) + "' " +
				"AND h.pdesc = '"  + Escaper.escaped(thisTruck.getPdesc()) + "' " +
				"AND h.cod = '"  + Escaper.escaped(thisTruck.getCod()) + "' ";
		}
		if(thisDocketType != null && (headerTable.equals("hmhead") || headerTable.equals("ihead"))) {
			if(! tables.containsKey(headerTable)) {
				tables.put(headerTable, null);
			}
			if (! whereClause.equals("")) {
				whereClause = whereClause + " and ";
			}
			String docType;
			// On ihead the docket type is an escaped quoted string; on hmhead it is trimmed and
			// parsed, so " 7 " becomes 7 and non-numeric text throws NumberFormatException.
			if ("ihead".equals(headerTable)) {
				docType = "'" + Escaper.escaped(thisDocketType) + "'";
			}
			else {
				docType = String.valueOf(Integer.parseInt(thisDocketType.trim()));
			}
			whereClause = whereClause + " h.doc_type = "  + docType + " ";
		}
	}
	/**
	 * Document query joined on one column, matched as r.joinColumn1 = h.nsuk. When a line table
	 * has its own filter, whereClause is rewritten to hold that filter and the join; the union
	 * query below then appends a further " and h.nsuk = ..." after whereClause.
	 */
	public void buildDocumentQuery1() {
        // Rebuilds the filters here, so this can be called without buildQueries. The rewritten
        // whereClause stays in the field, so run buildQueries again before relying on the line
        // queries.
        this.buildWhereClauses();
		String fromClause = headerTable + " h";
		// A copy of the header-only conditions, so that the sale and disposal parts are not built
		// on the rental rewrite.
		String headerWhereClause = whereClause;
		if (extraTables.length() > 0) {
			fromClause = fromClause + ", " + extraTables;
		}
		if (tables.containsKey(rentalTable)) {
			fromClause = fromClause + ", " + rentalTable + " r ";
			if (!rentalWhereClause.equals("")) {
				if (! whereClause.equals("")) {
					whereClause = rentalWhereClause + " and " + whereClause
					              + " and r." + joinColumn1 + " = h.nsuk";
				} else {
					whereClause = rentalWhereClause + " and r." + joinColumn1 + " = h.nsuk";
				}
			}
		}
		// Captures the rental version before the sale branch can overwrite whereClause.
		String rentalDocWhere = whereClause;
		if (tables.containsKey(saleTable)) {
			fromClause = fromClause + ", " + saleTable + " s ";
			if (!saleWhereClause.equals("")) {
				if (! headerWhereClause.equals("")) {
					whereClause = saleWhereClause + " and " + headerWhereClause
					              + " and s." + joinColumn1 + " = h.nsuk";
				} else {
					whereClause = saleWhereClause + " and s." + joinColumn1 + " = h.nsuk";
				}
			}
		}
		documentQuery = "";
		if (tables.containsKey(rentalTable)) {
			// The rental branch unions in the disposal table, whose half uses the disposal
			// conditions together with the header conditions.
			String disposalDocWhere = headerWhereClause;
			if (! disposalWhereClause.equals("")) {
				disposalDocWhere = headerWhereClause.equals("") ? disposalWhereClause : disposalWhereClause + " and " + headerWhereClause;
			}
			// For example, rental condition " r.pdesc = 'X' " with no header conditions gives a
			// where of " r.pdesc = 'X'  and r.<col> = h.nsuk and h.nsuk = r.<col>". The disposal
			// half repeats the match through d.
			documentQuery = "select h.* from " + headerTable + " h, " + rentalTable + " r  where " + rentalDocWhere + " and h.nsuk = r." + joinColumn1
			                + " union select h.* from " + headerTable + " h, " + disposalTable + " d  where " + disposalDocWhere
							+ " and h.nsuk = d." + joinColumn1;
		}
		if (tables.containsKey(saleTable)) {
			if (! documentQuery.equals("")) {
				documentQuery = documentQuery + " union ";
			}
			// Here whereClause holds the sale conditions plus the join whenever saleWhereClause is
			// non-empty.
			documentQuery = documentQuery + " select h.* from " + headerTable + " h, " + saleTable + " s  where " + whereClause
			                + " and h.nsuk  = s." + joinColumn1;
		}
		// With no line filters the header is queried alone, and the where is added only when some
		// condition exists.
		if ((! tables.containsKey(saleTable)) && (! tables.containsKey(rentalTable))) {
			documentQuery = "select h.* from " + headerTable + " h";
			if(whereClause.trim().length() > 0) {
				documentQuery = documentQuery + " where " + whereClause;
			}
		}
		logger.info(documentQuery);
	}

	/**
	 * Reads the clause fields and the tables map as they are, without rebuilding them, so
	 * buildWhereClauses must have run first; buildQueries does that.
	 */
	public void buildRentalQuery1() {
		String fromClause = rentalTable + " r ";

		// The header is joined only when header conditions exist, which the tables map records.
		if (tables.containsKey(headerTable)) {
			// With the ordering option the header is left-joined on location and contract instead
			// of being comma-listed, and addJoinTables follows it.
			if (isOrderByEquipmentGroupSubGroup()) {
				fromClause = fromClause + " left join " + headerTable + " h  on ( r.location = h.location and r.contract = h.contract  ) ";
			}  else {
				fromClause = fromClause + ", " + headerTable + " h ";
			}
		}

		if (isOrderByEquipmentGroupSubGroup()) {
			fromClause = addJoinTables(fromClause);
		}

		// The join to h.nsuk is added only when header conditions are present; with rental
		// conditions alone the query never touches the header.
		if (! rentalWhereClause.equals("")) {
			if (! whereClause.equals("")) {
				rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause + " and "
				              + whereClause + " and r." + joinColumn1 + " = h.nsuk";
			} else {
				rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause;
			}
		} else {
			if (! whereClause.equals("")) {
				rentalQuery = "select r.* from " + fromClause + " where " + whereClause +
				              " and r." + joinColumn1 + " = h.nsuk";
			} else {
				rentalQuery = "select r.* from " + fromClause;
			}
		}

		logger.info(rentalQuery);
	}

	/**
	 * Same pattern as buildRentalQuery1 on the sale table, always with a comma join and no extra
	 * tables.
	 */
	public void buildSaleQuery1()
	{
		String fromClause = saleTable + " s ";
		if (tables.containsKey(headerTable)) {
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! saleWhereClause.equals("")) {
			if (! whereClause.equals("")) {
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause + " and "
				            + whereClause + " and s." + joinColumn1 + " = h.nsuk";
			} else {
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause;
			}
		} else {
			if (! whereClause.equals("")) {
				saleQuery = "select s.* from " + fromClause + " where " + whereClause +
				            " and s." + joinColumn1 + " = h.nsuk";
			} else {
				saleQuery = "select s.* from " + fromClause;
			}
		}
		logger.info(saleQuery);
	}

	/**
	 * Same pattern on the disposal table, using disposalWhereClause and the alias d.
	 */
	public void buildDisposalQuery1() {
		String fromClause = disposalTable + " d ";
		if (tables.containsKey(headerTable)) {
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! disposalWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause +
				              " and " + whereClause + " and d." + joinColumn1 +
				              " = h.nsuk";
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + whereClause +
				              " and d." + joinColumn1 + " = h.nsuk";
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause;
			}
		}
		logger.info(disposalQuery);
	}

	/**
	 * Like buildDocumentQuery1, but each line table is matched on two same-named columns, and the
	 * rental part has no disposal union.
	 */
	public void buildDocumentQuery2() {
        this.buildWhereClauses();
		String fromClause = headerTable + " h";
		String headerWhereClause = whereClause;
		if (tables.containsKey(rentalTable)) {
			fromClause = fromClause + ", " + rentalTable + " r ";
			if (!rentalWhereClause.equals("")) {
				if (! whereClause.equals("")) {
					whereClause = rentalWhereClause + " and " + whereClause
					              + " and r." + joinColumn1 + " = h." + joinColumn1
					              + " and r." + joinColumn2 + " = h." + joinColumn2;
				} else {
					whereClause = rentalWhereClause + " and r." + joinColumn1 + " = h." + joinColumn1
					            + " and r." + joinColumn2 + " = h." + joinColumn2;
				}
			}
		}
		String rentalDocWhere = whereClause;
		if (tables.containsKey(saleTable)) {
			fromClause = fromClause + ", " + saleTable + " s ";
			if (!saleWhereClause.equals("")) {
				if (! headerWhereClause.equals("")) {
					whereClause = saleWhereClause + " and " + headerWhereClause
					              + " and s." + joinColumn1 + " = h." + joinColumn1
					              + " and s." + joinColumn2 + " = h." + joinColumn2;
				} else {
					whereClause = saleWhereClause + " and s." + joinColumn1 + " = h." + joinColumn1
					            + " and s." + joinColumn2 + " = h." + joinColumn2;
				}
			}
		}
        documentQuery = "";
        // The contract_suspend join is added only for scaffolding queries while the new contract
        // style is off. It ties the header's location and contract to the suspend row's depot and
        // contract.
        boolean usingChead = ! SystemConfiguration.usingNewContractStyle();
        String extraFrom = "";
        String extraClause = "";
        if (scaffoldingQuery && usingChead) {
            extraFrom = ", contract_suspend susp";
            extraClause = " and h.location=susp.depot and h.contract=susp.contract";
        }
		// Both parts carry the same suspend join, so each half of the union keeps only suspended
		// contracts.
		if (tables.containsKey(rentalTable)) {
			documentQuery = "select h.* from " + headerTable + " h, " + rentalTable + " r "
			                + extraFrom +
			                " where " + rentalDocWhere
			                + " and h." + joinColumn1 + " = r." + joinColumn1
			                + " and h." + joinColumn2 + " = r." + joinColumn2 + extraClause;
		}
		if (tables.containsKey(saleTable)) {
			if (!documentQuery.equals("")) {
				documentQuery = documentQuery + " union ";
			}
			documentQuery = documentQuery + " select h.* from " + headerTable + " h, " + saleTable + " s "
			                + extraFrom
			                + " where " + whereClause
			                + " and h." + joinColumn1 + " = s." + joinColumn1
			                + " and h." + joinColumn2 + " = s." + joinColumn2 + extraClause;
		}
		if ((! tables.containsKey(saleTable)) && (! tables.containsKey(rentalTable))) {
			documentQuery = "select h.* from " + headerTable + " h";
			if(whereClause.trim().length() > 0) {
				if(whereClause.startsWith("and")) {
					documentQuery = documentQuery + " where 1=1 " + whereClause;
				}
				else {
					documentQuery = documentQuery + " where " + whereClause;
				}
			}
		}
		logger.info(documentQuery);
	}

	/**
	 * Two-column rental builder; unlike the sale and disposal builders, it can add the scaffolding
	 * suspend join.
	 */
	public void buildRentalQuery2() {
		String fromClause = rentalTable + " r ";
		boolean usingChead = ! SystemConfiguration.usingNewContractStyle();
		String extraFrom = "";
		String extraClause = "";
		if (scaffoldingQuery && usingChead) {
		    extraFrom = ", contract_suspend susp";
		    extraClause = " and h.location=susp.depot and h.contract=susp.contract";
		}
		if (tables.containsKey(headerTable)) {
			if (isOrderByEquipmentGroupSubGroup()) {
				fromClause = fromClause + " left join " + headerTable + " h  on ( r.location = h.location and r.contract = h.contract  ) ";
			}  else {
				fromClause = fromClause + ", " + headerTable + " h ";
			}
		}

		if (isOrderByEquipmentGroupSubGroup()) {
			fromClause = addJoinTables(fromClause);
		}

		if (! rentalWhereClause.equals("")) {
			if (! whereClause.equals("")) {
				// extraFrom follows fromClause, so the suspend table is comma-listed after any
				// left joins added above.
				rentalQuery = "select r.* from " + fromClause + extraFrom
				            + " where " + rentalWhereClause + " and " + whereClause
				            + " and r." + joinColumn1 + " = h." + joinColumn1
				            + " and r." + joinColumn2 + " = h." + joinColumn2
				            + extraClause;
			} else {
				rentalQuery = "select r.* from " + fromClause + extraFrom + " where " + rentalWhereClause + extraClause;
			}
		} else {
			if (! whereClause.equals("")) {
				rentalQuery = "select r.* from " + fromClause
				            + extraFrom
				            + " where " + whereClause
				            + " and r." + joinColumn1 + " = h." + joinColumn1
				            + " and r." + joinColumn2 + " = h." + joinColumn2 + extraClause;
			} else {
				// With no other conditions, the suspend table and the header are added to the from
				// list, and the suspend condition follows the header join.
				rentalQuery = "select r.* from " + fromClause + extraFrom;
				// extraClause refers to h, so the header is listed here when header filters did
				// not already add it.
				if(extraClause.length() > 0) {
					if (! tables.containsKey(headerTable)) {
						rentalQuery = rentalQuery + ", " + headerTable + " h";
					}
					rentalQuery = rentalQuery + " where r." + joinColumn1 + " = h." + joinColumn1
					            + " and r." + joinColumn2 + " = h." + joinColumn2 + extraClause;
				}
			}
		}
		logger.info(rentalQuery);
	}

	/**
	 * Two-column sale builder; it never adds the suspend join, even for scaffolding queries.
	 */
	public void buildSaleQuery2()
	{
		String fromClause = saleTable + " s ";
		if (tables.containsKey(headerTable))
		{
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! saleWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause + " and " + whereClause + " and s." + joinColumn1 +
				          " = h." + joinColumn1 + " and s." + joinColumn2 + " = h." + joinColumn2;
			}
			else
			{
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				saleQuery = "select s.* from " + fromClause + " where " + whereClause + " and s." + joinColumn1 +
				          " = h." + joinColumn1 + " and s." + joinColumn2 + " = h." + joinColumn2;
			}
			else
			{
				saleQuery = "select s.* from " + fromClause;
			}
		}
		logger.info(saleQuery);
	}

	/**
	 * Two-column disposal builder, built the same way as the sale builder.
	 */
	public void buildDisposalQuery2()
	{
		String fromClause = disposalTable + " d ";
		if (tables.containsKey(headerTable))
		{
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! disposalWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause +
				              " and " + whereClause + " and d." + joinColumn1 +
				              " = h." + joinColumn1 + " and d." + joinColumn2 + " = h." + joinColumn2;
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + whereClause +
				              " and d." + joinColumn1 + " = h." + joinColumn1 + " and d." + joinColumn2 +
				              " = h." + joinColumn2;
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause;
			}
		}
		logger.info(disposalQuery);
	}

	/**
	 * Three-column variant of the document query; like the two-column one, it has no disposal
	 * union.
	 */
	public void buildDocumentQuery3()
	{
        this.buildWhereClauses();
		String fromClause = headerTable + " h";
		String headerWhereClause = whereClause;
		if (tables.containsKey(rentalTable))
		{
			fromClause = fromClause + ", " + rentalTable + " r ";
			if (! rentalWhereClause.equals(""))
			{
				if (! whereClause.equals(""))
				{
					whereClause = rentalWhereClause + " and " + whereClause +
								  " and r." + joinColumn1 + " = h." + joinColumn1 +
								  " and r." + joinColumn2 + " = h." + joinColumn2 +
								  " and r." + joinColumn3 + " = h." + joinColumn3;
				}
				else
				{
					whereClause = rentalWhereClause + " and r." + joinColumn1 + " = h." + joinColumn1 +
								  " and r." + joinColumn2 + " = h." + joinColumn2 +
								  " and r." + joinColumn3 + " = h." + joinColumn3;
				}
			}
		}
		String rentalDocWhere = whereClause;
		if (tables.containsKey(saleTable))
		{
			fromClause = fromClause + ", " + saleTable + " s ";
			if (! saleWhereClause.equals(""))
			{
				if (! headerWhereClause.equals(""))
				{
					whereClause = saleWhereClause + " and " + headerWhereClause +
								  " and s." + joinColumn1 + " = h." + joinColumn1 +
								  " and s." + joinColumn2 + " = h." + joinColumn2 +
								  " and s." + joinColumn3 + " = h." + joinColumn3;
				}
				else
				{
					whereClause = saleWhereClause + " and s." + joinColumn1 + " = h." + joinColumn1 +
								  " and s." + joinColumn2 + " = h." + joinColumn2 +
								  " and s." + joinColumn3 + " = h." + joinColumn3;
				}
			}
		}
		documentQuery = "";
		if (tables.containsKey(rentalTable))
		{
			documentQuery = "select h.* from " + headerTable + " h, " + rentalTable + " r  where " + rentalDocWhere +
			                " and h." + joinColumn1 + " = r." + joinColumn1 +
			                " and h." + joinColumn2 + " = r." + joinColumn2 +
							" and r." + joinColumn3 + " = h." + joinColumn3;
		}
		if (tables.containsKey(saleTable))
		{
			if (! documentQuery.equals(""))
			{
				documentQuery = documentQuery + " union ";
			}
			documentQuery = documentQuery + " select h.* from " + headerTable + " h, " + saleTable + " s  where " + whereClause +
			                " and h." + joinColumn1 + " = s." + joinColumn1 +
			                " and h." + joinColumn2 + " = s." + joinColumn2 +
							" and s." + joinColumn3 + " = h." + joinColumn3;
		}
		if ((! tables.containsKey(saleTable)) && (! tables.containsKey(rentalTable)))
		{
			documentQuery = "select h.* from " + headerTable + " h";
			if(whereClause.trim().length() > 0)
			{
				documentQuery = documentQuery + " where " + whereClause;
			}
		}
		logger.info(documentQuery);
	}

	/**
	 * Three-column rental builder, with the same left join and ordering handling as the other
	 * rental variants.
	 */
	public void buildRentalQuery3()
	{
		String fromClause = rentalTable + " r ";
		if (tables.containsKey(headerTable))
		{
			if (isOrderByEquipmentGroupSubGroup()) {
				fromClause = fromClause + " left join " + headerTable + " h  on ( r.location = h.location and r.contract = h.contract  ) ";
			}  else {
				fromClause = fromClause + ", " + headerTable + " h ";
			}
		}

		if (isOrderByEquipmentGroupSubGroup()) {
			fromClause = addJoinTables(fromClause);
		}

		if (! rentalWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause + " and "
				            + whereClause + " and r." + joinColumn1 + " = h." + joinColumn1 + " and r." + joinColumn2 +
				            " = h." + joinColumn2 + " and r." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				rentalQuery = "select r.* from " + fromClause + " where " + rentalWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				rentalQuery = "select r.* from " + fromClause + " where " + whereClause +
				    " and r." + joinColumn1 + " = h." + joinColumn1 + " and r." + joinColumn2 +
					" = h." + joinColumn2 + " and r." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				rentalQuery = "select r.* from " + fromClause;
			}
		}
		logger.info(rentalQuery);
	}

	/**
	 * Three-column sale builder, following the two-column pattern with one more column match.
	 */
	public void buildSaleQuery3()
	{
		String fromClause = saleTable + " s ";
		if (tables.containsKey(headerTable))
		{
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! saleWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause + " and "
				            + whereClause + " and s." + joinColumn1 + " = h." + joinColumn1
				            + " and s." + joinColumn2 + " = h." + joinColumn2
				            + " and s." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				saleQuery = "select s.* from " + fromClause + " where " + saleWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				saleQuery = "select s.* from " + fromClause + " where " + whereClause + " and s." + joinColumn1 +
				    " = h." + joinColumn1 + " and s." + joinColumn2 + " = h." + joinColumn2 +
					" and s." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				saleQuery = "select s.* from " + fromClause;
			}
		}
		logger.info(saleQuery);
	}

	/**
	 * Three-column disposal builder, following the same pattern.
	 */
	public void buildDisposalQuery3()
	{
		String fromClause = disposalTable + " d ";
		if (tables.containsKey(headerTable))
		{
			fromClause = fromClause + ", " + headerTable + " h ";
		}
		if (! disposalWhereClause.equals(""))
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause +
				              " and " + whereClause + " and d." + joinColumn1 +
				              " = h." + joinColumn1 + " and d." + joinColumn2 + " = h." + joinColumn2 +
							  " and d." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause + " where " + disposalWhereClause;
			}
		}
		else
		{
			if (! whereClause.equals(""))
			{
				disposalQuery = "select d.* from " + fromClause + " where " + whereClause +
				              " and d." + joinColumn1 + " = h." + joinColumn1 + " and d." + joinColumn2 +
							  " = h." + joinColumn2 + " and d." + joinColumn3 + " = h." + joinColumn3;
			}
			else
			{
				disposalQuery = "select d.* from " + fromClause;
			}
		}
		logger.info(disposalQuery);
	}

	@Override
    public void buildDocumentQuery()
	{
		// joinColumn3 is tested first, so a non-empty third column picks variant 3 even if the
		// second is empty.
		if (! joinColumn3.equals(""))
		{
			buildDocumentQuery3();
		}
		else
		{
			if (! joinColumn2.equals(""))
			{
				buildDocumentQuery2();
			}
			else
			{
				buildDocumentQuery1();
			}
		}
	}

	/**
	 * Dispatches the same way as buildDocumentQuery, but builds only the rental line query from
	 * the current clause fields.
	 */
	public void buildRentalQuery()
	{
		if (! joinColumn3.equals(""))
		{
			buildRentalQuery3();
		}
		else
		{
			if (! joinColumn2.equals(""))
			{
				buildRentalQuery2();
			}
			else
			{
				buildRentalQuery1();
			}
		}
	}

	/**
	 * Same dispatch for the sale line query.
	 */
	public void buildSaleQuery()
	{
		if (! joinColumn3.equals(""))
		{
			buildSaleQuery3();
		}
		else
		{
			if (! joinColumn2.equals(""))
			{
				buildSaleQuery2();
			}
			else
			{
				buildSaleQuery1();
			}
		}
	}

	/**
	 * Same dispatch for the disposal line query.
	 */
	public void buildDisposalQuery()
	{
		if (! joinColumn3.equals(""))
		{
			buildDisposalQuery3();
		}
		else
		{
			if (! joinColumn2.equals(""))
			{
				buildDisposalQuery2();
			}
			else
			{
				buildDisposalQuery1();
			}
		}
	}

	/**
	 * Empty when the last buildQueries did not build a rental query, since that call clears it
	 * first.
	 */
	@Override
    public String getRentalQuery()
	{
		return rentalQuery;
	}

	@Override
    public String getSaleQuery()
	{
		return saleQuery;
	}

	@Override
    public String getDisposalQuery()
	{
		return disposalQuery;
	}

	/**
	 * buildQueries does not clear this, so it keeps the result of the last buildDocumentQuery.
	 */
	@Override
    public String getDocumentQuery()
	{
		return documentQuery;
	}

	/**
	 * Used only when neither a plant description nor a hire department group is set.
	 */
	@Override
    public void setHireDept(final HireDept aHireDept)
	{
		thisHireDept = aHireDept;
	}

	/**
	 * Used only when no plant description is in force, whether given directly or through a single
	 * item.
	 */
	@Override
    public void setHireDeptGroup(final HireDeptGroup aHireDeptGroup)
	{
		thisHireDeptGroup = aHireDeptGroup;
	}

	/**
	 * Used only when neither a product type nor a sale department group is set.
	 */
	@Override
    public void setSaleDept(final Department aDepartment)
	{
		thisDepartment = aDepartment;
	}

	/**
	 * Used only when no product type is set.
	 */
	@Override
    public void setSaleDeptGroup(final DepartmentGroup aDepartmentGroup)
	{
		thisDeptGroup = aDepartmentGroup;
	}

	/**
	 * Only hmhead headers are filtered on the driver.
	 */
	@Override
    public void setDriver(final Driver aDriver)
	{
		thisDriver = aDriver;
	}

	/**
	 * Only hmhead headers are filtered on the truck.
	 */
	@Override
    public void setTruck(final SingleItem aTruck)
	{
		thisTruck = aTruck;
	}

	@Override
    public void setSupplier(final Supplier aSupplier)
	{
		thisSupplier = aSupplier;
	}

    /**
     * Read by buildQueries and the two-column document and rental builders.
     */
    public void setScaffoldingQuery(final boolean sq)
    {
        scaffoldingQuery = sq;
    }

	public boolean isOrderByEquipmentGroupSubGroup() {
		return orderByEquipmentGroupSubGroup;
	}

	/**
	 * Set before building; buildQueries reads it after the rental query is built to add the order
	 * by.
	 */
	public void setOrderByEquipmentGroupSubGroup(boolean orderByEquipmentGroupSubGroup) {
		this.orderByEquipmentGroupSubGroup = orderByEquipmentGroupSubGroup;
	}

	/**
	 * Chains outer joins from r.pdesc through PD, PDX and DG to D, so rental rows without matching
	 * descriptive rows still appear, with null descriptions.
	 */
	private String addJoinTables(String fromClause) {
		// Also add the dept group and hire dept tables
		fromClause = fromClause + " left join pdesc as PD on ( r.pdesc = PD.cod ) "
				+ "LEFT OUTER JOIN pdesc_ext as PDX on (PD.cod = PDX.pdesc)  "
				+ "LEFT OUTER JOIN hire_dept_group as DG on (PDX.dept_group = DG.nsuk)  "
				+ "LEFT OUTER JOIN hire_dept as D on (DG.hire_dept = D.nsuk) ";
		return fromClause;
	}

	/**
	 * Appends to whatever the chosen rental builder produced, so it must run after
	 * buildRentalQuery; it relies on D and DG from addJoinTables, and sorts on h.site only when
	 * the header join was applied.
	 */
	private void buildOrderByQueryForRentalQuery() {
		if (tables.containsKey(headerTable)) {
			// Sorts by site first, then by hire department description, then by department group
			// description.
			rentalQuery = rentalQuery + " order by h.site , D.descr ,DG.descr ";
		} else {
			rentalQuery = rentalQuery + " order by D.descr ,DG.descr ";
		}
	}
}
