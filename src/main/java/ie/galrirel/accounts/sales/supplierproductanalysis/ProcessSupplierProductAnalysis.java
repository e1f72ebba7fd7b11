/*
 * Builds a supplier-by-product sales analysis from two database queries on v_supplier_p_sanalc and
 * returns the merged rows sorted. The caller sets the supplier code, period range and optional
 * filters through the setters, then calls run(). run() first reads the selected period range into
 * beans, then reads year-to-date figures into a second list. It copies each year-to-date match
 * onto the period row and appends year-to-date rows that have no period match. getMap() supplies
 * the report heading parameters from the same fields.
 */
package ie.galrirel.accounts.sales.supplierproductanalysis;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.AbstractProcess;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.Period;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProcessSupplierProductAnalysis extends AbstractProcess
{
	/**
	 * Supplier code filter; null means every supplier, shown as "All" by getMap().
	 */
	private String cod;
	/**
	 * Used only by getMap() for the report heading; run() never reads it.
	 */
	private String nam;
	/**
	 * Inclusive upper bound for both queries; also picks the financial year for the year-to-date
	 * query.
	 */
	private Period period;	
	/**
	 * Inclusive lower bound for the first query only; the year-to-date query starts at the year
	 * start instead.
	 */
	private Period fromPeriod;
	private Nominal creditorsControlAccount;
	private boolean showCurrentStockLevels;
	
	/**
	 * Zero in dept, deptGroup or location means no filter on that column.
	 */
	private int dept = 0;
	private int deptGroup = 0;
	private int location = 0;
	/**
	 * Only its nullness matters in run(): null allows stock types 'P', '0' or null, while any
	 * other value, including this default empty string, allows only 'P'.
	 */
	private String classification = "";
	private boolean minStockOnly = false;
	private boolean inactiveItem = false;
	private boolean activeItemsOnly = false;
	private boolean physicalOnly = false;
	/**
	 * Created by every constructor and used only when showCurrentStockLevels is true.
	 */
	private SupplierProductAnalysisStockLevels supplierProductAnalysisStockLevels;
	
	public ProcessSupplierProductAnalysis()
	{
		supplierProductAnalysisStockLevels = new SupplierProductAnalysisStockLevels();
	}
	
	/**
	 * Chains to the default constructor first so the stock level helper exists before any setter
	 * runs.
	 */
	public ProcessSupplierProductAnalysis(String Supplier, Period period)
	{
		this();
		setCod(Supplier);
		setPeriod(period);
	}	
	
	/**
	 * The two period dates are put only when set, so a report must cope with missing "fromPeriod"
	 * or "period" keys.
	 */
	public HashMap getMap()
	{
		HashMap map = new HashMap();		

		// from period
		if (fromPeriod != null)
			map.put("fromPeriod", (fromPeriod.getDate()));
		
		// to period
		if (period != null)
			map.put("period", (period.getDate()));

		String value = null;
		
		// Supplier cod
		if (cod == null)
			value = "All";
		else
			value = cod;
		map.put("Supplier", value);
		
		value = null;
		
		// Supplier name
		if (nam == null)
			value = " ";
		else
			value = this.getNam();
		map.put("name", value);
		
		return map;
	}

	/**
	 * Both queries get the same filters, so a period row and its year-to-date row can line up in
	 * the merge below.
	 */
	public Object run() 
	{
		System.out.println("Supplier: " + getCod());
		
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
/* The view actually returns the ac_location here so put it in the query */
		stat.addColumns("supplier.cod, supplier.nam, pt.descr, v.ac_location, v.supplier, v.plantorprod , sum(v.amount) as amount , sum(v.cost) as vcost, sum(v.qty) as qty ,  v.product_type, pt.plu, pt.reorder_level ");
		stat.addTables("supplier, v_supplier_p_sanalc as v, product as p, product_type as pt, dept as d, dept_group as dg, stock as s");
		stat.addWheres("supplier.cod=v.supplier and pt.nsuk=v.product_type and pt.product = p.nsuk and p.dept_group = dg.nsuk and dg.dept = d.nsuk"
				+ " and s.location = v.ac_location and s.product_type = pt.nsuk");
		stat.addOrderBys("pt.descr");
		// Groups also by v.product_type, so each row has one product type whose key is passed to
		// the stock level lookup.
		stat.addGroupBys("supplier.cod, supplier.nam, v.ac_location, v.supplier, pt.descr, v.plantorprod,v.product_type, pt.plu, pt.reorder_level");

	    // With no supplier code the query is not limited by supplier.
	    if (getCod() != null)
        {
	    	stat.addParameter(new DCSParameter("supplier.cod", getCod()));
        }	        

	    {
	    	// Both bounds are inclusive and either may be absent, giving an open-ended range; with
	    	// neither set every period is summed.
	    	Date date = null;
	    	Period pd = this.getFromPeriod();
	    	if (pd != null)
	    	{
	    		date = pd.getSQLDate();
		    	stat.addParameter(new DCSParameter(" and ", "v.period", ">=", date));		    		
	    	}    	
	    	pd = this.getPeriod();
	    	date = null;
	    	if (pd != null)
	    	{ 
	    		date = pd.getSQLDate();
	    		stat.addParameter(new DCSParameter(" and ", "v.period", "<=", date));	    		
	    	}
		}
	    						
	    // The two redundant flags only filter when exactly one is set; both set or both clear
	    // include active and redundant items alike.
	    if ((inactiveItem) && (!(activeItemsOnly)))
	    	stat.addParameter(new DCSParameter(" and ", "pt.redundant", "=", "Y"));
		if ((activeItemsOnly) && (!(inactiveItem)))
			stat.addParameter(new DCSParameter(" and ", "pt.redundant", "=", "N"));
		if (physicalOnly == true)
			stat.addParameter(new DCSParameter(" and ", "s.qty_physical", "<>", 0));
	    
		if (getCreditorsControlAccount() != null)											
		  	stat.addParameter(new DCSParameter(" and ", "supplier.credit_control", "=", getCreditorsControlAccount().getCod()));			
		if (dept != 0)
			stat.addParameter(new DCSParameter(" and ", "d.nsuk", "=", dept));			
		if (deptGroup != 0)
			stat.addParameter(new DCSParameter(" and ", "dg.nsuk", "=", deptGroup));			
		if (location != 0)
			stat.addParameter(new DCSParameter(" and ", "v.ac_location", "=", location));

		// The raw where text is appended after the parameters, so it is joined with its own
		// leading " and ".
		if (classification == null)
			stat.addWheres(" and (p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null)");
		else
			stat.addWheres(" and p.stock_type = 'P' ");			
		// Compares physical stock at the row's location with the product type's reorder level,
		// keeping only items below it.
		if (minStockOnly)
			stat.addWheres(" and s.qty_physical < pt.reorder_level");			
		
		ResultSet results = null;
		try
		{
			results = Helper.executeQuery(stat.getPreparedStatement());
		}
		catch (SQLException ex)
		{
			throw new WrappedException(ex);
		}
		
		Collection<SupplierProductAnalysisBean> data = new ArrayList<SupplierProductAnalysisBean>(); 
		// Counter used only for the trace output in the loop.
		int i = 1;
		try 
		{
			while ( results.next())
			{
				/* 
				 * Results.getInt may return  0 if the column reads null.
				 * If it is possible that the column read in may be null
				 * better to first get the column with getString(col) and
				 * check for null before converting to int.
				 */
				System.out.println("Im running in the while loop " + i++);
				SupplierProductAnalysisBean analysis  = new SupplierProductAnalysisBean();

				// getInt gives 0 for a null location, as the note above warns.
				analysis.setLocation (results.getInt("ac_location"));
				analysis.setCod (this.nullSafeTrim(results.getString(1)));
				
				// Name can have leading spaces. Its a char field.
				String name = results.getString(2);
				// The null or empty check happens before trimming, so a name made only of spaces
				// becomes an empty string, not "Unknown!".
				if (name == null || name.isEmpty())
					analysis.setNam ("Unknown!");
				else
					analysis.setNam (name.trim());
				
				analysis.setPlantOrProd (this.nullSafeTrim(results.getString("plantorprod")));
				analysis.setPlu (this.nullSafeTrim(results.getString("plu")));
				analysis.setDescription (this.nullSafeTrim(results.getString("descr")));
				analysis.setMinimum (results.getBigDecimal("reorder_level"));
				analysis.setCost(results.getBigDecimal("vcost"));			
				analysis.setAmount (results.getBigDecimal("amount"));
				analysis.setQty (results.getBigDecimal("qty"));				
				// Runs after cost, amount and quantity are set on the bean, so it works on this
				// row's figures.
				analysis.calculateProfit();
				
				// A null product type is read as 0 by getInt and then boxed.
				Integer productTypeNsuk = results.getInt("product_type");
				// This is where the stock levels can be got.
				this.handleGettingCurrentStockLevels(productTypeNsuk, analysis);
				
				data.add(analysis);
			}
		}
		catch (Exception sql)
		{
			// Any failure, including one from the stock level lookup, is rethrown unchecked; the
			// finally block still releases the result set.
			throw new RuntimeException(sql);
		}
		finally
		{
			Helper.killResultSet(results);
		}
							
		// Second query, whose figures are stored as the year to date values.
		DCSPreparedStatement stat2 = new DCSPreparedStatement();

		// Unlike the first query, v.product_type is neither selected nor grouped, so the stock
		// level lookup is not run for these rows.
		stat2.addColumns("supplier.cod, supplier.nam, v.ac_location, v.supplier, pt.descr,v.plantorprod, sum(amount) as amount, sum(v.cost) as vcost, sum(v.qty) as qty, pt.plu, pt.reorder_level ");
		stat2.addTables("supplier, v_supplier_p_sanalc as v, product_type as pt, product as p, dept as d, dept_group as dg, stock as s");
		stat2.addWheres("supplier.cod=v.supplier and pt.nsuk=v.product_type and p.nsuk = pt.product and p.dept_group = dg.nsuk and d.nsuk = dg.dept and s.location = v.ac_location and s.product_type = v.product_type");
		stat2.addOrderBys("pt.descr");	
		stat2.addGroupBys("supplier.cod, supplier.nam, v.ac_location, v.supplier, pt.descr, v.plantorprod, pt.plu, pt.reorder_level");
	    
	    if (getCod() != null)
        {
	    	stat2.addParameter(new DCSParameter("supplier.cod", getCod()));

        }
	        
		 {
		    	Date date = null;
		    	// The year to date starts at the first period of the financial year that holds the
		    	// to period (the from period when there is no to period).
		    	Period pd = this.getPeriod() != null ? this.getPeriod() : this.getFromPeriod();
		    	if (pd != null)
		    	{
		    		date = SalesAnalysis.yearStart(pd, Dparams.loadBOYPeriod()).getSQLDate();
			    	stat2.addParameter(new DCSParameter(" and ", "v.period", ">=", date));		    		
		    	}    	
		    	// The upper bound matches the first query, so both result sets end at the same
		    	// period.
		    	pd = this.getPeriod();
		    	date = null;
		    	if (pd != null)
		    	{ 
		    		date = pd.getSQLDate();
		    		stat2.addParameter(new DCSParameter(" and ", "v.period", "<=", date));	    		
		    	}
		 }
		
		// These filters repeat those of the first query in a different order, which does not
		// change the rows returned.
		if (getCreditorsControlAccount() != null)											
		  	stat2.addParameter(new DCSParameter(" and ", "supplier.credit_control", "=", getCreditorsControlAccount().getCod()));		
		// As in the first query, both redundant flags set cancel out.
		if ((inactiveItem == true) && (!(activeItemsOnly)))
			stat2.addParameter(new DCSParameter(" and ", "pt.redundant",  "=", "Y" ));
		if ((activeItemsOnly == true) && (!(inactiveItem)))
			stat2.addParameter(new DCSParameter(" and ", "pt.redundant",  "=", "N" ));
		if (physicalOnly == true)
			stat2.addParameter(new DCSParameter(" and ", "s.qty_physical", "<>", 0));
			
		if (dept != 0)
			stat2.addParameter(new DCSParameter(" and ", "d.nsuk", "=", dept));			
		if (deptGroup != 0)
			stat2.addParameter(new DCSParameter(" and ", "dg.nsuk", "=", deptGroup));			
		if (location != 0)
			stat2.addParameter(new DCSParameter(" and ", "v.ac_location", "=", location));

		if (classification == null)
			stat2.addWheres(" and (p.stock_type = 'P' or p.stock_type = '0' or p.stock_type is null)");
		else
			stat2.addWheres(" and p.stock_type = 'P' ");			
		if (minStockOnly)
			stat2.addWheres(" and s.qty_physical < pt.reorder_level");			

		ResultSet results2 = null;
		try
		{
			results2 = Helper.executeQuery( stat2.getPreparedStatement());
		}
		catch (SQLException ex)
		{
			throw new WrappedException(ex);
		}
		
		Collection<SupplierProductAnalysisBean> data2 = new ArrayList<SupplierProductAnalysisBean>(); 

		try 
		{
			// These beans carry only year-to-date figures; their period amount, cost and quantity
			// are never set here.
			while ( results2.next())
			{
				/*
				 * See the note above about the getInt function.
				 */
				SupplierProductAnalysisBean analysis  = new SupplierProductAnalysisBean();

				analysis.setLocation (results2.getInt("ac_location"));
				analysis.setCod (this.nullSafeTrim(results2.getString(1)));
				
				// Name can have leading spaces. Its a char field.
				String name = results2.getString(2);
				if (name == null || name.isEmpty())
					analysis.setNam ("Unknown!");
				else
					analysis.setNam (name.trim());
				analysis.setPlantOrProd (this.nullSafeTrim(results2.getString("plantorprod")));
				analysis.setPlu (this.nullSafeTrim(results2.getString("plu")));
				analysis.setDescription (this.nullSafeTrim(results2.getString("descr")));
				analysis.setMinimum (results2.getBigDecimal("reorder_level"));
				analysis.setYtdCost(results2.getBigDecimal("vcost"));
				analysis.setYtdAmount(results2.getBigDecimal("amount"));
				analysis.setYtdQty(results2.getBigDecimal("qty"));
				analysis.calculateYtdProfit();
				
				data2.add(analysis);
			}
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killResultSet(results2);
		}

		// For each period row, indexOf finds the first year-to-date bean that the bean's equals
		// accepts, and that bean's four year-to-date figures are copied across.
		List<SupplierProductAnalysisBean> list2 = (ArrayList<SupplierProductAnalysisBean>)data2;
		for (SupplierProductAnalysisBean a: data)
		{
			int index = 0;
			try
			{
				index = list2.indexOf(a);
			} 
			catch (NullPointerException ex)
			{
				// A NullPointerException from the equality check is treated as no match, leaving
				// that row without year-to-date figures.
				index = -1;
			}
			if (index != -1)
			{
				SupplierProductAnalysisBean b = list2.get(index);
				a.setYtdAmount(b.getYtdAmount());
				a.setYtdCost(b.getYtdCost());
				a.setYtdProfit(b.getYtdProfit());
				a.setYtdQty(b.getYtdQty());
			}
		}

		list2 = (ArrayList<SupplierProductAnalysisBean>)data;
		// Year-to-date rows with no equal period row are appended, so items sold earlier in the
		// year but not in the range still appear with year-to-date figures only. Both indexOf and
		// contains scan linearly, so 1000 rows on each side can take up to a million comparisons.
		for (SupplierProductAnalysisBean b : data2)
		{
			try
			{
				if (!data.contains(b))
					data.add(b);
			}
			catch (NullPointerException ex)
			{
				// do nothing
			}
		}
		
		// A new bean serves as the Comparator, so the final order is whatever its compare method
		// defines.
		Collections.sort( (ArrayList<SupplierProductAnalysisBean>)data, new SupplierProductAnalysisBean());
		
		return data;
	}
	
	/**
	 * Returns null unchanged, so bean fields stay null rather than becoming empty strings.
	 */
	private String nullSafeTrim(String value)
	{
		if (value == null)
			return value;
		return value.trim();
	}

	
	
	
	/*
	 * Calculates the current stock levels for the bean, but only when
	 * showing current stock levels is switched on.
	 */
	private void handleGettingCurrentStockLevels(final Integer productTypeNsuk, final SupplierProductAnalysisBean analysis)
	{
		// When the flag is off, the bean's stock level fields are left as the bean sets them by
		// default.
		if (this.isShowCurrentStockLevels() == true)
		{
			this.supplierProductAnalysisStockLevels.calculateStockLevels(productTypeNsuk, analysis);

		}			
	}
	
	
	
	
	public String getCod() {
		return cod;
	}

	public void setCod(String cod) {
		this.cod = cod;
	}

	public Period getPeriod() {
		return period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

	public String getNam() {
		return nam;
	}

	public void setNam(String nam) {
		this.nam = nam;
	}

	public Period getFromPeriod() {
		return fromPeriod;
	}

	public void setFromPeriod(Period fromPeriod) {
		this.fromPeriod = fromPeriod;
	}

	public Nominal getCreditorsControlAccount() {
		return creditorsControlAccount;
	}

	/**
	 * Works together with setActiveItemsOnly; see the redundant filter in run() for how the pair
	 * combines.
	 */
	public void setInactiveItem (boolean inactItem)
	{
		this.inactiveItem = inactItem;
		return;
	}
	
	public boolean getInactiveItem ()
	{
		return (inactiveItem);
	}
	
	public void setActiveItemsOnly (boolean actItem)
	{
		this.activeItemsOnly = actItem;
		return;
	}
		
	public boolean getActiveItemsOnly()
	{
		return(activeItemsOnly);
	}
	
	public void setPhysicalOnly (boolean physOnly)
	{
		this.physicalOnly = physOnly;
		return;
	}
	
	public boolean getPhysicalOnly()
	{
		return(physicalOnly);
	}
	
	public void setCreditorsControlAccount(Nominal creditorsControlAccount) {
		this.creditorsControlAccount = creditorsControlAccount;
	}

	public boolean isShowCurrentStockLevels()
	{
		return showCurrentStockLevels;
	}

	public void setShowCurrentStockLevels(boolean showCurrentStockLevels)
	{
		this.showCurrentStockLevels = showCurrentStockLevels;
	}
	
	public void setDept(int aDept)
	{
		dept = aDept;
	}
	
	public void setDeptGroup(int aDeptGroup)
	{
		deptGroup = aDeptGroup;
	}

	/**
	 * Sets the location filter, applied to v.ac_location in both queries.
	 */
	public void setDepot(int aDepot)
	{
		location = aDepot;
	}
	
	/**
	 * Passing null widens the stock type filter; any non-null string restricts it to 'P'.
	 */
	public void setClassification(String aStr)
	{
		classification = aStr;
	}
	
	/**
	 * Applies the below-reorder-level filter to both queries.
	 */
	public void setMinStockOnly(boolean aFlag)
	{
		minStockOnly = aFlag;
	}
	

}
