/*
 * Builds and runs the outstanding-contracts query. prepareSQL selects contract headers joined to
 * detail lines and customers, filtered by the Location, Older than, Due back before and Cash /
 * Account parameters. processRow wraps each header row in an OutstandingContractBean, getColumns
 * and getWidths describe the table, and convertMap renders the same parameters as readable text.
 * SystemConfiguration.loadOSContractDetails must give the same answer in prepareSQL, processRow
 * and getColumns, since it decides whether detail columns are selected, read and shown.
 */
package ie.torletec.hire.contract.report.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.enquiry.process.AbstractEnquiry;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

/**
 * 
 * Enquiry listing outstanding contracts. Each row read from the database is
 * turned into an OutstandingContractBean by the row mapper (processRow method),
 * optionally carrying the contract detail line.
 * 
 *
 */
public class OutstandingContractsEnquiry extends AbstractEnquiry<OutstandingContractBean>
{

	/**
	 * Fourteen widths, matching the fourteen columns getColumns lists when detail columns are on,
	 * which is five more than without them.
	 */
	private int[] widths = {30, 30,  30,  30, 60,  60,  70,  30,  30,  40,  40,  40,  70,  30};
	
	public static final String LOCATION = "Location";
	public static final String OLDER_THAN = "Older than";
	public static final String DUE_BACK_BEFORE = "Due back before";
	public static final String CASH_OR_ACCOUNT = "Cash / Account";
	
	public OutstandingContractsEnquiry() 
	{
		super();
		// Cash / Account defaults to "C", so a new enquiry filters on that account type until the
		// parameter is changed or cleared.
		setObject(CASH_OR_ACCOUNT, "C");
	}

	@Override
	protected PreparedStatement prepareSQL()
	{
		DCSPreparedStatement stat = new DCSPreparedStatement();
		
		if (SystemConfiguration.loadOSContractDetails())
		{
			// The distinct keyword removes duplicate rows; without detail columns, a header with
			// several detail lines would otherwise appear once per line.
			stat.addColumns("distinct h.*, d.* ");
		}
		else
		{
			stat.addColumns("distinct h.* ");
		}
		
		// The join to chdetail is kept even when only header columns are selected, so the due-back
		// filter can always refer to d, and headers with no detail line are left out.
		stat.addTables("chead as h join chdetail as d on (h.contract = d.contract) join cust c on (h.depot = c.depot and h.cust = c.cod)");
		
		//Apply parameters...
		Depot depot = (Depot) getObject(LOCATION);
		if (depot != null)
		{
			stat.addParameter(new DCSParameter("h.location", depot.getCod()));
		}
		
		//older than
		Date olderThan = (Date)getObject(OLDER_THAN);
		if (olderThan != null)
		{
			stat.addParameter(new DCSParameter(" and ", "h.dat", "<", new java.sql.Date(olderThan.getTime())));
		}
		
		//due back
		Date dueBack = (Date)getObject(DUE_BACK_BEFORE);
		if (dueBack != null)
		{
			stat.addParameter(new DCSParameter(" and ", "d.date_due_back", "<", new java.sql.Date(dueBack.getTime())));
		}
		
		//cash or account
		String cashAccount = (String) getObject(CASH_OR_ACCOUNT);
		if (cashAccount != null)
		{
			// A null account type adds no filter, and convertMap shows this case as "Both".
			stat.addParameter(new DCSParameter("c.account_type",  cashAccount));
		}
		
		try
		{
			return stat.getPreparedStatement();
		}
		catch (SQLException ex)
		{
			throw new WrappedException(ex);
		}
	}
	

	@Override
	public BusinessObject getBusinessObject() 
	{
		return new OutstandingContractBean();
	}


	@Override
	public LinkedMap getColumns() 
	{
		LinkedMap map = new LinkedMap();
		map.put("Location", "myLocationName"); //location
		map.put("Contract", "contract"); //doc no
		map.put("Depot", "myDepotName");	//depot
		map.put("Date", "dat"); //date
		map.put("Customer", "cust"); //cust
		map.put("Name", "customerName"); //name
		map.put("Site", "site");
		map.put("Order", "orderNo");
		map.put("Status", "status");
		
		if (SystemConfiguration.loadOSContractDetails())
		{
			map.put("Date started", "myStartDate");
			map.put("Date due back", "myDateDueBack");
			map.put("Plant Code", "myPlantCode");
			map.put("Description", "myPlantDescription");
			map.put("Quantity", "myQuantity");
		}
		
		return map;
	}

	
	@Override
	public int[] getWidths() 
	{
		return widths;
	}
	
	
	
	@Override
	public BusinessObject processRow(BusinessObject object, ResultSet results)
	{
		// The framework passes in the header generated from the row; the detail is read from the
		// same ResultSet, which holds detail columns only when d.* was selected.
		OutstandingContractBean bean = new OutstandingContractBean((Chead)object);
		
		if (SystemConfiguration.loadOSContractDetails())
		{
			Chdetail aDetail = (Chdetail)Chdetail.getET().generateBOfromRS(results);
			bean.setMyChdetail(aDetail);
		}
		
		return bean;
	}
	
	
	@Override
	public Map convertMap()
	{
		getMap();
		LinkedMap converted = new LinkedMap();
		
		Depot depot = (Depot) getObject(LOCATION );
		if (depot != null)
		{
			converted.put(LOCATION, depot.getCod()+" "+depot.getName());
		}
		
		//older than
		Date olderThan = getDate(OLDER_THAN);
		if (olderThan != null)
		{
			converted.put(OLDER_THAN, Helper.UK_FORMAT.format(olderThan));
		}
		
		//due back
		Date dueBackBefore = getDate(DUE_BACK_BEFORE);
		if (dueBackBefore != null)
		{
			converted.put(DUE_BACK_BEFORE, Helper.UK_FORMAT.format(dueBackBefore));
		}
		
		//cash or account
		String type = (String) getObject(CASH_OR_ACCOUNT);
		// Null, or any value other than "C" or "A", shows as "Both"; for example "C" gives "Cash"
		// and "A" gives "Account".
		String typeString = "Both";
		if (type != null)
		{
			if (type.equals("C"))
			{
				typeString = "Cash";
			}
			else if (type.equals("A"))
			{
				typeString = "Account";
			}
		}
		converted.put(CASH_OR_ACCOUNT, typeString);
		
		
		return converted;
	}

}
