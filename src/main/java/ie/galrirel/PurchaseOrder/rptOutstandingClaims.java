/*
 * Builds the Outstanding Credit Claims report from credit-claim detail lines where the claimed
 * value is still greater than the absorbed value, skipping cancelled claims. generateReport adds
 * the company name as a report property and installs the table built by modelReport. Optional
 * filters are held in fields and must be set through the setters before generateReport runs. A
 * null field leaves its filter out of the query. After the query runs, each row gets a derived
 * unit cost and an outstanding amount.
 */
package ie.galrirel.PurchaseOrder;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generates the Outstanding Credit Claims report.
 */
public class rptOutstandingClaims extends DCSReportJfree8
{

	/**
	 * Shared zero used both to guard the unit-cost division and as the unit cost when quantity is
	 * zero.
	 */
	private final static BigDecimal ZERO = BigDecimal.valueOf(0);

	private Date fromDate;
	private Date toDate;
	private Supplier supplier;
	private Department department;
	private DepartmentGroup departmentGroup;
	private ProductType thisProductType;

	/**
	 * Formats filter dates as date-only literals for the SQL text. It is held per report instance.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The layout file and abbreviation are fixed when the report is built, so a new instance is
	 * ready for generateReport once its filters are set.
	 */
	public rptOutstandingClaims()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}

	public String getReportName()
	{
		return "Outstanding Credit Claims";
	}


	public void setXMLFile()
	{
		super.setXMLFile("/ie/galrirel/PurchaseOrder/OutstandingCreditClaims.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "OSCLAIMS";
	}



	public void generateReport()
	{
		Company thisCompany = Company.findbyPK(null);
		addProperty("Company", thisCompany.getNam());


		setTableModel(modelReport());
	}

	private DCSTableModel modelReport()
	{
		// The WHERE clause tests CCD columns, so claim heads with no detail lines drop out despite
		// the left join. The department and department-group filters below also drop lines whose
		// product has no group, because a NULL key never matches.
		String sql = "select S.nam, CCH.claim_number, " +
		"CCH.date_entered, PT.plu, PT.descr AS product, " +
		"CCD.qty, CCD.qty_absorbed, CCD.claim_value, " +
		"CCD.claim_absorbed " +

		" from cc_head as CCH " +
		" left join cc_detail as CCD on ( CCD.cc_head = CCH.nsuk ) " +
		" left join supplier as S on ( S.cod = CCH.supplier ) " +
		" left join product_type as PT on ( PT.nsuk = CCD.product_type ) " +
		" left join product as P on ( P.nsuk = PT.product ) "+
		" left outer join dept_group as DG on ( P.dept_group = DG.nsuk ) " +
		" left outer join dept as D on ( D.nsuk = DG.dept ) " +

		" where CCD.claim_value > CCD.claim_absorbed " +
									" and CCH.status <> " + CcStatus.CANCELLED_STATUS.getNsuk();

	    if ( supplier != null)
		{
			sql += " and CCH.supplier = '" + supplier.getCod() + "'";
		}

	    if ( fromDate != null)
	    {
	    	// Both date bounds are inclusive, and each compares date_entered against a yyyy-MM-dd
	    	// string built from the filter date.
	    	sql += " and CCH.date_entered >= '" + sdf.format(fromDate) + "' ";
	    }
	    if ( toDate != null)
	    {
	    	sql += " and CCH.date_entered <= '" + sdf.format(toDate) + "' ";
	    }

	     if ( department != null)
		{
			sql += " and D.nsuk =  " + department.getNsuk() + " " ;
		}

	    if ( departmentGroup != null)
	    {
	    	sql += " and DG.nsuk = " + departmentGroup.getNsuk() + " ";
	    }

	    if ( thisProductType != null)
	    {
	    	sql += " and PT.nsuk = " + thisProductType.getNsuk() + " ";
	    }

	    sql += " order by S.nam, CCH.claim_number";

	    ResultSet rs = Helper.executeQuery(sql);

		// Columns follow the report layout rather than the SELECT order. Each "<U>" slot (index 6
		// unit cost, index 10 amount outstanding) is filled in the loop below, and indices 5, 7, 8
		// and 9 are read there by position.
		String[] strCols = {"nam", "claim_number", "date_entered", "plu", "product", "qty",  "<U>", "claim_value", "qty_absorbed",
							"claim_absorbed", "<U>"};
		String[] strHeadings =   {"Supplier", "Claim", "Date", "Product", "Description", "Qty Claimed", "Unit Cost", "Claimed Total", "Qty Credited", "Amount", "Amount O/S"};
		String[] strShadows =    {"nam"};

		DCSTableModel tm = Helper.buildTM(rs, strCols, strShadows, strHeadings);
		for (int row=0;row<tm.getRowCount();row++)
		{
		    BigDecimal qtyclaimed = (BigDecimal) tm.getValueAt(row,5);
		    BigDecimal valclaimed = (BigDecimal) tm.getValueAt(row,7);
		    BigDecimal qtyabsorbed = (BigDecimal) tm.getValueAt(row,8);
		    BigDecimal valabsorbed = (BigDecimal) tm.getValueAt(row,9);

		    BigDecimal unitcost = ZERO;
		    // Unit cost is the claimed value over the claimed quantity, rounded half-up to 2
		    // places. For example, 25.00 / 3 gives 8.33. A zero quantity keeps the unit cost at
		    // zero instead of dividing.
		    if (qtyclaimed.compareTo(ZERO) != 0)
		    {
		        unitcost = valclaimed.divide(qtyclaimed, 2, BigDecimal.ROUND_HALF_UP);
		    }

		    // Outstanding is claimed minus absorbed; for example, 25.00 - 10.00 = 15.00. The WHERE
		    // clause makes this positive for every row.
		    BigDecimal valos = valclaimed.subtract(valabsorbed);

		    tm.setValueAt(unitcost, row ,6);
		    tm.setValueAt(valos, row, 10);
		}

		return tm;
	}


	public Date getFromDate()
	{
		return fromDate;
	}


	public void setFromDate(Date fromDate)
	{
		this.fromDate = fromDate;
	}

	public Date getToDate()
	{
		return toDate;
	}

	public void setToDate(Date toDate)
	{
		this.toDate = toDate;
	}

	public Supplier getSupplier()
	{
		return supplier;
	}

	public void setSupplier(Supplier supplier)
	{
		this.supplier = supplier;
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public DepartmentGroup getDepartmentGroup()
	{
		return departmentGroup;
	}

	public void setDepartmentGroup(DepartmentGroup departmentGroup)
	{
		this.departmentGroup = departmentGroup;
	}

	public ProductType getThisProductType()
	{
		return thisProductType;
	}

	public void setThisProductType(ProductType thisProductType)
	{
		this.thisProductType = thisProductType;
	}

}
