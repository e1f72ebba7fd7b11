/*
 * Produces a plant utilisation report for hire-register pdescs (asset_reg 'H') in a code range.
 * The report can be limited to one depot and to single or multiple items. generate builds one row
 * per pdesc with quantity, cost, net book value, current-period and year-to-date revenue and a row
 * utilisation percentage, and it adds cost and YTD revenue to the sumCost and sumRevenue fields.
 * getUtilTM calls generate, turns those sums into the overall utilisation, adds it as a report
 * property and installs the table model, so getUtilisation means something only after getUtilTM.
 * All queries go through the static getRecords, which lets SQLException propagate; generate
 * rethrows it unchecked.
 */
package ie.galrirel.hire;

import ie.galrirel.accounts.sales.DparamsDB;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class rptPlantUtil extends DCSReportJfree8
{
	/**
	 * Row model, rebuilt on every generate call.
	 */
	private DCSTableModel model;
	/**
	 * Running totals of row cost and YTD revenue; generate resets them to zero before its loop so
	 * each call starts fresh.
	 */
	private Double sumCost;
	private Double sumRevenue;
	/**
	 * Position of the period within its year, at least 1, stored on every row as Month Number.
	 */
	private Integer monthNumber;
	/**
	 * The utilisation as a whole percentage rounded half up, passed to the report as overallUtil.
	 */
	private int overallUtil;
	
	/**
	 * Ratio (in decimal format) of total revenue to total cost.
	 */
	private double utilisation = 0.0;
	
	/**
	 * Initialise the XML doc and abbreviation
	 */
	public rptPlantUtil()
	{
		setXMLFile();
		setReportAbbreviatedName();
	}
	
	public double getUtilisation()
	{
		return utilisation;
	}

	@Override
	public String getReportName()
	{
		return "Plant Utilisation Report";
	}

	public void setXMLFile()
	{
		super.setXMLFile("PlantUtil.xml");
	}	
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "PLANTUTIL";
	}
	
	public void getUtilTM( String fromPdesc, String toPdesc, Integer location, 
				String period, String filter)
	{
		model = generate( fromPdesc, toPdesc, location, period, filter);
			
		// Overall utilisation is total YTD revenue over total cost, e.g. 4560 / 10000 = 0.456, and
		// adding 0.5 before truncating turns 45.6 into 46. With zero total cost the double
		// division does not throw but yields Infinity or NaN.
		utilisation = (sumRevenue.doubleValue()/sumCost.doubleValue());
		overallUtil = new Double( ( (utilisation * 100) + 0.5)).intValue();
		addProperty("overallUtil", new Integer(overallUtil));
		
		setTableModel(model);		
	}

	/**
	 * Location 0 means all depots, and an empty fromPdesc or toPdesc leaves that bound open. Each
	 * pdesc becomes one row in data, which is appended, and its cost and YTD revenue are added to
	 * the running sums.
	 */
	private DCSTableModel generate( 	String fromPdesc, String toPdesc, Integer location, 
						String period, String filter)
	{
		//filter = S = singles, M = multiples, otherwise both
		String sql = "";	
		String boyPeriod = "";
		String depot = "";
		Integer month = new Integer(1);
		ResultSet rsPdesc = null;
		ResultSet rsHanal = null;
		ResultSet rsPcost = null;
		ResultSet rsDepot = null;
		ResultSet rsPstock = null;
		int totalQuantity = 0;
		sumCost = new Double(0.0);
		sumRevenue = new Double(0.0);
		monthNumber = new Integer(0);
		String[] columns = { 	"Period",
						"Depot",
						"Plant",
						"Description",
						"Qty",
						"Cost",
						"Revenue",
						"YTD Revenue",
						"Net Book Value",
						"Utilization",
						"Month Number",
						"Filter",
						"Type"};

		Class[] columnTypes = { String.class,
					String.class,
					String.class,
					String.class,
					Integer.class,
					Double.class,
					Double.class,
					Double.class,
					Double.class,
					Integer.class,
					Integer.class,
					String.class,
					String.class
							};

		model = new DCSTableModel(columns, columnTypes);
		Object[] data = new Object[13];

		try
		{
			// For a depot, its descr names the location; depot stays empty if no row or only a
			// null descr is found.
			if (location.equals(new Integer(0)))
			{
				depot = "All Locations";
			}
			else
			{
				sql = "select * from depot where cod = ?";
				rsDepot = getRecords(sql, new Object[] {location});
				while (rsDepot.next())
				{
					if (rsDepot.getObject("descr") == null){}
					else
					{
						depot = rsDepot.getString("descr").trim();
					}
				}
				DCSUtils.killResultSet(rsDepot);
			}
			//Work out the month number of the period within the year
			boyPeriod = DparamsDB.BOYPeriod();
			// boyPeriod is first moved back by derivePeriod(-12) while it is after period, then
			// period is walked back one step at a time to it, counting steps. E.g. three steps
			// give month 4; when period is the year start itself the loop never runs and
			// monthNumber is forced from 0 to 1.
			while (DCSUtils.periodABiggerThanB(boyPeriod, period))
			{
				boyPeriod = DCSUtils.derivePeriod(boyPeriod, -12);
			}
			String checkPeriod = period;
			while (DCSUtils.periodABiggerThanB(checkPeriod, boyPeriod))
			{
				checkPeriod = DCSUtils.derivePeriod(checkPeriod, -1);
				month = new Integer(month.intValue() + 1);
				monthNumber = month;
			}
			if (monthNumber.intValue() == 0)
			{
				monthNumber = new Integer(1);
			}
	
			// Code bounds are added as placeholders in the same order as their values go into
			// pdescParams; the filter picks type S, type M or everything but P.
			sql = "select * from pdesc where asset_reg = 'H'";
			List pdescParams = new ArrayList();
			
			// Each bound filters on its own, so either or both may be given.
			if (!fromPdesc.equals(""))
			{
				sql += " and cod >= ?";
				pdescParams.add(fromPdesc.trim());
			}
			if (! toPdesc.equals(""))
			{
				sql += " and cod <= ?";
				pdescParams.add(toPdesc.trim());
			}
			if (filter.equals("S"))
			{
				sql += " and typ = \"S\" ";
			}
			else if (filter.equals("M"))
			{
				sql += " and typ = \"M\" ";
			}
			else 
			{
				sql += " and typ <> \"P\" ";
			}
			sql += " order by cod";
			rsPdesc = getRecords(sql, pdescParams.toArray());
			
			while (rsPdesc.next())
			{
				
				// The one data array is reused for every pdesc, so it is cleared first to keep
				// values of the previous row out of this one.
				for (int i = 0; i < 13; i++)
				{
					data[i] = null;
				}
	
				data[0] = period;
				data[1] = depot;
				data[10] = monthNumber;
				if (filter.equals("S"))
				{
					data[11] = " for Single Items ";
				}
				else if (filter.equals("M"))
				{
					data[11] = "for Multiple Items";
				}
				else
				{
					data[11] = "  for All Items   ";
				}
				data[12] = rsPdesc.getString("typ").trim(); //S or M
				String pdescCode = rsPdesc.getString("cod").trim();
				data[2] = pdescCode;
				// The description joins desc1, desc2 and desc3 with spaces where present, keeping
				// a placeholder in front when desc1 is null; commas are then replaced for the
				// report output.
				data[3] = " ***** No Description ***** ";
				if (rsPdesc.getObject("desc1") == null){}
				else
				{
					data[3] = rsPdesc.getString("desc1").trim();
				}
	
				if (rsPdesc.getObject("desc2") == null){}
				else
				{
					data[3] = data[3].toString() + " " + rsPdesc.getString("desc2").trim();
				}
	
				if (rsPdesc.getObject("desc3") == null){}
				else
				{
					data[3] = data[3].toString() + " " + rsPdesc.getString("desc3").trim();
				}
	
				data[3] = stripCommas(data[3].toString());
			
				// Singles: pcost unit values are summed directly, and net book value is summed
				// cost minus summed depreciation. For a depot, only pcost lines whose reg is a
				// singles record of this pdesc at that location with stat other than 7 count.
				if (rsPdesc.getString("typ").equals("S"))
				{
					Object[] pcostParams;
					if (location.equals(new Integer(0)))
					{
						sql = "select sum(qty), sum(unit_cost), sum(unit_depn)  from pcost where pcost.pdesc = ?";
						sql += " and pcost.asset_reg = \"H\" and pcost.qty <> 0";
						pcostParams = new Object[] {pdescCode};
					}
					else
					{
						sql = "select sum(qty), sum(unit_cost), sum(unit_depn)  from pcost where pcost.pdesc = ?";
						sql += " and pcost.asset_reg = \"H\" and pcost.qty <> 0 and pcost.reg in (select cod from singles where location = ?";
						sql += " and singles.pdesc = ?";
						sql += "  and singles.stat <> \"7\")";
						pcostParams = new Object[] {pdescCode, location, pdescCode};
					}			
					rsPcost = getRecords(sql, pcostParams);
					while (rsPcost.next())
					{
						data[4] = new Integer(rsPcost.getInt(1));
						data[5] = new Double(rsPcost.getDouble(2));
						data[8] = new Double(rsPcost.getDouble(2) - rsPcost.getDouble(3));
					}
					DCSUtils.killResultSet(rsPcost);
				
					//Quantity in pstock can differ from pcost, so take the quantity from pstock
										
						if (location.equals(new Integer(0)))
						{
							sql = "select sum(qty) from pstock where pdesc = ? and asset_reg = \"H\"";
							rsPstock = getRecords(sql, new Object[] {pdescCode});
						}
						else
						{
							sql = "select sum(qty) from pstock where pdesc = ? and asset_reg = \"H\" and location = ?";
							rsPstock = getRecords(sql, new Object[] {pdescCode, location});
						}
						// The pstock total replaces the pcost quantity; when it is 0, cost and
						// book value are zeroed too.
						while (rsPstock.next())
						{
							data[4] = new Integer(rsPstock.getInt(1));
							if (data[4].toString().equals("0"))
								{
									data[5] = new Double(0.0);
									data[8] = new Double(0.0);
								}
						}
						DCSUtils.killResultSet(rsPstock);
									
				}
				else
				{
					//Do the same as for singles only factor it up a bit.
					sql = "select sum(qty), sum(qty*unit_cost), sum(qty*unit_depn)  from pcost where pcost.pdesc = ?";
					sql += " and pcost.asset_reg = \"H\" and pcost.qty <> 0";			
					// Multiples: pcost is summed over all locations with each line weighted by its
					// qty, giving cost and depreciation for the whole stock of the pdesc.
					rsPcost = getRecords(sql, new Object[] {pdescCode});
					while (rsPcost.next())
					{
						data[4] = new Integer(rsPcost.getInt(1));
						data[5] = new Double(rsPcost.getDouble(2));
						data[8] = new Double(rsPcost.getDouble(2) - rsPcost.getDouble(3));
					}
					DCSUtils.killResultSet(rsPcost);
					// No quantity in pcost means no cost or book value
					if (data[4].equals(new Integer(0)))
					{
						data[5] = new Double(0.0);
						data[8] = new Double(0.0);
					}
					else
					{
						// totalQuantity is the pstock total over all locations, the denominator
						// for the depot share below.
						sql = "select sum(qty) from pstock where pdesc = ? and asset_reg = \"H\"";
						rsPstock = getRecords(sql, new Object[] {pdescCode});
						while (rsPstock.next())
						{
							data[4] = new Integer(rsPstock.getInt(1));
							totalQuantity = rsPstock.getInt(1);
							if (data[4].toString().equals("0"))
							{
								data[5] = new Double(0.0);
								data[8] = new Double(0.0);
							}
						}
						DCSUtils.killResultSet(rsPstock);
					
						if (location.equals(new Integer(0)))
						{
							sql = "select sum(qty) from pstock where pdesc = ? and asset_reg = 'H'";
							rsPstock = getRecords(sql, new Object[] {pdescCode});
						}
						else
						{
							sql = "select sum(qty) from pstock where pdesc = ? and asset_reg = \"H\" and location = ?";
							rsPstock = getRecords(sql, new Object[] {pdescCode, location});
						}
						// Cost and book value are scaled by this location's share of stock, e.g. 5
						// of 20 units turns a cost of 1000 into 250.
						while (rsPstock.next())
						{
							data[4] = new Integer(rsPstock.getInt(1));
							if (data[4].toString().equals("0"))
							{
								data[5] = new Double(0.0);
								data[8] = new Double(0.0);
							}
							else
							{
								data[5] = new Double((new Double(data[5].toString())).doubleValue() * ((new Double(data[4].toString())).doubleValue() / (new Double(totalQuantity)).doubleValue()));
								data[8] = new Double((new Double(data[8].toString())).doubleValue() * ((new Double(data[4].toString())).doubleValue() / (new Double(totalQuantity)).doubleValue()));
							}
						}
						DCSUtils.killResultSet(rsPstock);
					}
				}
	
				// A depot adds one more placeholder to both revenue queries, bound last after the
				// code and the period dates.
				String sqlAddOn = "";
				if (!location.equals(new Integer(0)))
				{
					sqlAddOn = " and location = ?";
				}
	
				//This section for the current period revenue
				sql = "select sum(cm_sales) from hanal where cod = ?";
				sql += " and period = ? and cross_hire = \"N\" " + sqlAddOn;
	
	
				// hanal keeps each period as its first day
				java.sql.Date periodDate = new ie.galrirel.common.Period(period).getSQLDate();
				// Current-period revenue excludes cross-hire lines; SUM gives one row, and a NULL
				// for no sales reads as 0.0.
				rsHanal = getRecords(sql, location.equals(new Integer(0))
						? new Object[] {pdescCode, periodDate}
						: new Object[] {pdescCode, periodDate, location});
				while (rsHanal.next())
				{
					data[6] = new Double(rsHanal.getDouble(1));
				}
				DCSUtils.killResultSet(rsHanal);
	
				//This section for the revenue from the beginning of the year up to the given period
				String fromPeriod = boyPeriod;
				// Year-to-date revenue spans boyPeriod through period, both ends included by
				// BETWEEN.
				sql = "SELECT SUM(cm_sales) FROM hanal WHERE cod = ?";
				sql += " AND period BETWEEN ? AND ?  AND cross_hire = \"N\" " + sqlAddOn;
				rsHanal = getRecords(sql, location.equals(new Integer(0))
						? new Object[] {pdescCode, new ie.galrirel.common.Period(fromPeriod).getSQLDate(), periodDate}
						: new Object[] {pdescCode, new ie.galrirel.common.Period(fromPeriod).getSQLDate(), periodDate, location});
	
				while (rsHanal.next())
				{
					data[7] = new Double(rsHanal.getDouble(1));
				}
				DCSUtils.killResultSet(rsHanal);
				//ensure no nulls are passed into the TM
				for (int i = 4; i < 9; i ++)
				{
					if (data[i] == null)
					{
						data[i] = new Double(0.0);
					}
				}
	
				// Utilisation as a whole percentage of cost
				if (data[5].toString().equals("0.0") || data[5].toString().equals("-0.0"))
				{
					// A cost that prints as 0.0 or -0.0 gives 0 instead of dividing by zero.
					data[9] = new Integer(0);
				}
				else
				{
					// Row utilisation is YTD revenue over cost as a percentage truncated toward
					// zero, e.g. 1500 over 6000 gives 25.
					data[9] = new Integer(new Double(((new Double(data[7].toString().trim())).doubleValue()/(new Double(data[5].toString().trim())).doubleValue())*(new Double(100)).doubleValue()).intValue());
				}
	
				model.addDataRow(data);
	
				//This section is to calculate the overall utilisation
				//for the selected group of pdescs.
				sumCost = new Double(sumCost.doubleValue()+(new Double(data[5].toString().trim())).doubleValue());
				sumRevenue = new Double(sumRevenue.doubleValue()+(new Double(data[7].toString())).doubleValue());
			}
	
			DCSUtils.killResultSet(rsPdesc);
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL Exception calculating",e);
		}
		
		return model;
	}

	/**
	 * Unlike the report class, this lets SQLException reach the caller. rptDetailPlantUtil reads
	 * its rows through it too.
	 */
	static ResultSet getRecords(String sql, Object[] params) throws SQLException
	{
		// An empty params array, as when neither pdesc bound is given, runs the SQL with nothing
		// bound.
		PreparedStatement ps = ConnectDB.getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			ps.setObject(i + 1, params[i]);
		}
		return ps.executeQuery();
	}

	/**
	 * Replace commas so CSV and XML docs separate columns correctly.
	 */
	private static String stripCommas(String input)
	{
		// Each comma is swapped for one space, so the length never changes and the index scan
		// stays aligned, e.g. "Mixer, 3T" becomes "Mixer  3T".
		StringBuffer process = new StringBuffer(input);
		for ( int i = 0; i < process.length(); i ++ )
		{
			//find a comma
			if ( process.substring( i, i + 1 ).equals(",") )
			{
				//insert a space to remove the offensive comma.
				process.replace( i, i + 1, " " );
			}
		}
		return new String( process );
	}	
}
