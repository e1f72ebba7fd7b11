/*
 * Enquiry process for scaffolding applications that hands out new ScaffoldingApplicationBean
 * objects and describes a six-column report layout. The constructor sets the prepared flag, and
 * prepareSQL supplies the statement taken from a new DCSPreparedStatement. getColumns pairs each
 * display heading with the bean property that feeds it.
 */
package ie.torletec.hire.scaffolding.report;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;
import ie.torletec.hire.scaffolding.bean.ScaffoldingApplicationBean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * The Class ProcessScaffoldingApplication.
 */
public class ProcessScaffoldingApplication extends AbstractEnquiry<ScaffoldingApplicationBean> {

	/** The Constant CUSTOMER. */
	public static final String CUSTOMER = "customer";
	
	/** The Constant SITE. */
	public static final String SITE = "site";
	
	/** The Constant JOB_NUMBER. */
	public static final String JOB_NUMBER = "job_number";
	
	
	/** The formatter. */
	private SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy") ;

    /**
     * Instantiates a new process scaffolding application.
     */
    public ProcessScaffoldingApplication(){
        // Set in the constructor so the prepared flag is already on from the first use of the
        // instance.
        setPrepared(true);
    }

    @Override
    protected PreparedStatement prepareSQL(){
        // A new DCSPreparedStatement is made on every call; since this method declares no checked
        // exceptions, an SQLException from it is rethrown unchecked as WrappedException.
        DCSPreparedStatement preparedStatement = new DCSPreparedStatement();
        try{
            return preparedStatement.getPreparedStatement();
        }catch (SQLException ex){
            throw new WrappedException(ex);
        }
    }

    @Override
    public BusinessObject processRow(BusinessObject currentRowBo, ResultSet resultSet){
    	return new ScaffoldingApplicationBean();
    }

    @Override
    public BusinessObject getBusinessObject(){
        // Each call returns a new bean, so callers never share an instance.
        return new ScaffoldingApplicationBean();
    }

    @Override
    public boolean isNormal(){
        return false;
    }

    /**
     * Builds a new map on every call, keyed by column heading with the bean property name as
     * value; for example the heading "Margin Percentage" maps to marginPercentage.
     */
    public LinkedMap getColumns(){
    	LinkedMap linkedMap = new LinkedMap();

        linkedMap.put("Sales Rep", "salesRepName");
        linkedMap.put("Turnover", "turnover");
        linkedMap.put("Cost", "totalCost");
        linkedMap.put("Margin", "margin");
        linkedMap.put("Margin Percentage", "marginPercentage");
        linkedMap.put("Mark-Up Percentage", "markupPercentage");
        return linkedMap;
    }

    @Override
    public Map convertMap() {

        getMap();
        return new LinkedMap();
    }
}
