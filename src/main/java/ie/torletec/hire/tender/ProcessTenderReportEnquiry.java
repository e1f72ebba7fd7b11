/*
 * Builds a tender price list for one customer. prepareSQL selects every pdesc row ordered by cod.
 * processRow turns each row into a TenderReportBean by adding a rental line to a quotation for
 * that customer, setting its plant description from the row's code, and reading the line's rates
 * after the customer discount. setCustomer must be given a non-null customer before rows are
 * processed, because processRow reads the rental line manager it sets. Day rates come from the
 * first-week day-to-week ratios when that feature is enabled and from the charge lines otherwise.
 * getColumns names the bean properties shown by the table model from getTM.
 */
package ie.torletec.hire.tender;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.common.util.ListMap;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessNewQuotation;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.QuotationRental;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.tender.Beans.TenderReportBean;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class ProcessTenderReportEnquiry extends AbstractEnquiry<TenderReportBean> {
	
	private SimplePreparedStatement simple;
	
	private List<TenderReportBean> tenderReportResultBeans;
	
	private ListMap columnMap;
	
	private Customer myCustomer;
	
	/**
	 * One quotation serves the whole enquiry, and processRow adds a new rental line to it for each
	 * result row.
	 */
	private ProcessNewQuotation quotationProcess = new ProcessNewQuotation();	
	
	private RentalLineManager thisRLM;
	
    private Quotation quote;
    
	
	/**
	 * Marks the enquiry as prepared. The statement is assembled in prepareSQL, and buildSQL
	 * returns an empty string.
	 */
	public ProcessTenderReportEnquiry () {
		super();
		setPrepared(true);
    }
	
	
	
    private void buildTM()
    {		 
         getColumns();       
         thisTM = new DCSTableModel(columnMap);  
    }

	
	
	@Override
	public String buildSQL() {
		
		return "";
	}
	
	
	
	@Override
	protected PreparedStatement prepareSQL()
	{
		// Both the result list and the statement builder are replaced on each call. The order-by
		// clause is appended after the select, so rows arrive in code order.
		tenderReportResultBeans = new ArrayList<TenderReportBean>();
		simple = new SimplePreparedStatement();
		
		prepareTenderReportStatement();
		
		simple.addSql( " order by p.cod " );
		
		System.out.println( simple.getSql() );
		
		return simple.getPs();
	}



	private void prepareTenderReportStatement () {
		
		String sql = " select * from pdesc p ";
	
		simple.addSql(sql);
	}
	

	
    
	
	public Customer getCustomer() {
		
		return myCustomer;
	}



	public void setCustomer(Customer customer) {
		
		myCustomer = customer;
		
        // A null customer leaves thisRLM at whatever an earlier call set.
        if (myCustomer != null)
        {
        	quotationProcess.setCustomer(myCustomer);
        	thisRLM = quotationProcess.getRentalLineManager();
        }
	}



	@Override
	public BusinessObject processRow (BusinessObject object, ResultSet results) {
		
        // A rental line is added for every row, even when thisRLM is null.
        QuotationRental newRentalLine = (QuotationRental) quotationProcess.addNewRental();
        
        String pdescCode = "";
        
        String description = "";
        
        if (thisRLM != null)
        {
            thisRLM.setRentalLine(newRentalLine);
            // Any failure reading cod or desc1, or setting the plant description, is swallowed.
            // The code and description then stay empty strings and saveDetails still runs.
            try
            {
                pdescCode = results.getString("cod");
                description = results.getString("desc1");
                thisRLM.setPlantDesc(pdescCode, true);
            }
            catch (Exception ce)  {}
            thisRLM.saveDetails();
        }
        
        TenderReportBean bean = new TenderReportBean(object.getRow());
        
        bean.setRow(object.getRow());
        // This one discount percentage is applied to every rate put on the bean below.
        BigDecimal discPercent = thisRLM.getPriceItem().getDiscountPercentage();
        bean.setCod(pdescCode);
        bean.setDescription(description);
        bean.setHr(calcDiscount(discPercent, thisRLM.getChargeLines().getHr()));
        
        bean.setHalfDay(calcDiscount(discPercent, thisRLM.getChargeLines().getHalfDay()));
        
        bean.setMinCharge(calcDiscount(discPercent, thisRLM.getChargeLines().getMinCharge()));
        
        bean.setSame(calcDiscount(discPercent, thisRLM.getChargeLines().getSame()));
        BigDecimal wk = thisRLM.getChargeLines().getWeek();
		bean.setWeek(calcDiscount(discPercent, wk));
		
		// Each day n rate is the first-week ratio's day n percentage of the weekly rate, then
		// discounted. For example, weekly 200.00 with a day-1 ratio of 40 gives 80.00, and a 10
		// percent discount gives 72.00. A NullPointerException at any step, such as a missing
		// ratio header, rewrites all six days from the charge lines.
		if (SystemConfiguration.isDayToWeekRatioEnabled()) 
		{
			try{
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day1 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay1(), wk);
				bean.setDay1(calcDiscount(discPercent, day1));
				
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day2 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay2(), wk);
				bean.setDay2(calcDiscount(discPercent, day2));
				
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day3 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay3(), wk);
				bean.setDay3(calcDiscount(discPercent, day3));
				
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day4 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay4(), wk);
				bean.setDay4(calcDiscount(discPercent, day4));
				
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day5 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay5(), wk);
				bean.setDay5(calcDiscount(discPercent, day5));
				
				thisRLM.getChargeLines().getDayToWeekRatioHdrDAO();
				BigDecimal day6 = applyDTWR(DayToWeekRatioHdrDAO.getFirstWeekDayToWeekRatioDtl(thisRLM.getChargeLines().getDayToWeekRatioHdrDAO().getId()).getDay6(), wk);
				bean.setDay6(calcDiscount(discPercent, day6));
				
			}catch(NullPointerException e){
				bean.setDay1(calcDiscount(discPercent, thisRLM.getChargeLines().getDay1()));
				
				bean.setDay2(calcDiscount(discPercent, thisRLM.getChargeLines().getDay2()));
				
				bean.setDay3(calcDiscount(discPercent, thisRLM.getChargeLines().getDay3()));
				
				bean.setDay4(calcDiscount(discPercent, thisRLM.getChargeLines().getDay4()));
				
				bean.setDay5(calcDiscount(discPercent, thisRLM.getChargeLines().getDay5()));
				
				bean.setDay6(calcDiscount(discPercent, thisRLM.getChargeLines().getDay6()));
			}
		} 
		else
		{
			bean.setDay1(calcDiscount(discPercent, thisRLM.getChargeLines().getDay1()));
			
			bean.setDay2(calcDiscount(discPercent, thisRLM.getChargeLines().getDay2()));
			
			bean.setDay3(calcDiscount(discPercent, thisRLM.getChargeLines().getDay3()));
			
			bean.setDay4(calcDiscount(discPercent, thisRLM.getChargeLines().getDay4()));
			
			bean.setDay5(calcDiscount(discPercent, thisRLM.getChargeLines().getDay5()));
			
			bean.setDay6(calcDiscount(discPercent, thisRLM.getChargeLines().getDay6()));
		}
	  
	    return  bean;
	}



	@Override
	public boolean isNormal() {
		
		return false;
	}



	/**
	 * Maps each column heading to the bean property it reads; entries are added in column order.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();
		
		map.put("Code", "cod");
		map.put("Description", "description");
		map.put("Hour", "hr");
		map.put("Half Day", "halfDay");
		map.put("Same", "same");
		map.put("Day 1", "day1");
		map.put("Day 2", "day2");
		map.put("Day 3", "day3");
		map.put("Day 4", "day4");
		map.put("Day 5", "day5");
		map.put("Day 6", "day6");
		map.put("Week", "week");
		map.put("Minimum", "minCharge");
			
	    return map;
	}



	@Override
	public BusinessObject getBusinessObject() {
		
		return new PlantDesc();
	}



	/**
	 * The list and model are built on the first call and reused afterwards. Only column 0, Code,
	 * is editable.
	 */
	@SuppressWarnings("serial")
	@Override
	public TableModel getTM() 
	{
		if (list == null) {
			list = new WrappedList(new ArrayList());
			model = new BeanTableModel(list, getColumns()) {
				@Override
				public boolean isCellEditable(int row, int column) {
					if (column == 0) {
						return true;
					} else {
						return false;
					}
				};

			};
		}
		return model;
	}	
	
	/**
	 * Returns listPrice minus listPrice times discPercent over 100, with the division kept to 8
	 * places and the result rounded half-up to 2. For example, 123.45 at 10 percent gives a
	 * discount of 12.345 and a result of 111.11. A zero list price comes back as 0.00. Because
	 * equals compares scale, a percentage of 0.00 takes the multiply path, which still yields a
	 * zero discount.
	 */
	private BigDecimal calcDiscount(BigDecimal discPercent, BigDecimal listPrice ) {
		
		if (listPrice.compareTo( new BigDecimal("0.00") ) == 0 )
			return listPrice.setScale(2,BigDecimal.ROUND_HALF_UP);
		
		BigDecimal calc = BigDecimal.ZERO;
		BigDecimal discount = BigDecimal.ZERO;
		if ( !discPercent.equals(BigDecimal.ZERO) )
		{
			calc = discPercent.multiply( listPrice );
			 discount = calc.divide(  new BigDecimal( 100 ), 8, BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			discount = BigDecimal.ZERO;
		}
		
		return listPrice.subtract( discount ).setScale(2,BigDecimal. ROUND_HALF_UP);
	}

	/**
	 * Returns ratio percent of the weekly rate, rounded half-up to 2 places. For example, a ratio
	 * of 25 on 150.00 gives 37.50. A zero weekly rate comes back as 0.00, and a ratio equal to
	 * BigDecimal.ZERO gives 0.00.
	 */
	private  BigDecimal applyDTWR (BigDecimal ratio, BigDecimal weeklyRate) {

		if (weeklyRate.compareTo( new BigDecimal("0.00") ) == 0 )
			return weeklyRate.setScale(2,BigDecimal.ROUND_HALF_UP);

		BigDecimal calc = BigDecimal.ZERO;
		BigDecimal newRate = BigDecimal.ZERO;
		if ( !ratio.equals(BigDecimal.ZERO) )
		{
			calc = ratio.multiply( weeklyRate );
			newRate = calc.divide(  new BigDecimal( 100 ), 8, BigDecimal.ROUND_HALF_UP);
		}
		else
		{
			newRate = BigDecimal.ZERO;
		}

		return newRate.setScale(2,BigDecimal. ROUND_HALF_UP);

	}
}
