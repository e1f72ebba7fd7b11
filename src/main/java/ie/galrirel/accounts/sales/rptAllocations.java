/*
 * Builds the sales ledger allocations report. Each of three public entry points selects allocation
 * headers from sallocper, joined to the customer and operator tables, by period range, by date
 * range or by one transaction's serial, and hands the result set to generateReport. That method
 * adds one table row per allocator line and per allocatee line. It also keeps a parallel locations
 * list whose entries line up with those rows. produceDepotModel later reuses transTable and
 * locations, so it only has rows once an allocation query has run on the same instance. An
 * optional ModalMessage receives a header count (period and date queries only) and per-header
 * progress.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.ModalMessage;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class rptAllocations extends DCSReportJfree8 
{

	/**
	 * Optional progress display, set through setModalMessage; while it is null, setCount skips its
	 * count query and generateReport reports no progress.
	 */
	private ModalMessage message = null;
	/**
	 * Page width for produceDepotModel: each page holds this many depot names and this many amount
	 * columns, so that model starts with 20 unnamed columns.
	 */
	private static final int DEPOTS_PER_PAGE = 10;

	/** Holds all data and builds report */
	private DefaultTableModel transTable = new DefaultTableModel();
	/**
	 * Parallel to the transTable rows: null for an allocator row, the sledger location for an
	 * allocatee row; generateReport checks that the sizes match, and produceDepotModel reads both
	 * lists by the same index.
	 */
	private List					locations = new ArrayList(1000);
	/**
	 * All depots ordered by cod, reloaded by buildDepotArray for every report and every breakdown.
	 */
	private Depot[]					depots = null;
	private HashMap					depotLookup = null;
	
	/**
	 * The two lowest-cod depots, whose codes decide which allocatee amounts land in the Depot1 and
	 * Depot2 columns; buildDepotArray sets them only when it finds that many depots.
	 */
	Depot myDepot1 = null;
	Depot myDepot2 = null;

	//constructor
	public rptAllocations()
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
		createColumns();
		
		setInternal( false );
	}

	public String getReportName()
	{
		return "Sales Ledger Allocations Report";
	}

	public void setXMLFile()
	{
		super.setXMLFile("Allocations.xml");
	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "SLALLOC";
	}

	public void setModalMessage(ModalMessage mm)
	{
		message = mm;
	}

	/**
	 * Adds the columns for the report
	 */
	private void createColumns()
	{
		// The order here fixes the indexes 0 to 12 that generateReport fills and produceDepotModel
		// reads (1 for the allocation number, 9 for the amount).
		transTable.addColumn("Period");
		transTable.addColumn("Allocation");
		transTable.addColumn("Alloc Date");
		transTable.addColumn("Operator");
		transTable.addColumn("Operator Name");
		transTable.addColumn("Customer");
		transTable.addColumn("Transaction");
		transTable.addColumn("Trans Date");
		transTable.addColumn("Reference");
		transTable.addColumn("Allocated");
		transTable.addColumn("Discount");
		transTable.addColumn("Depot1");
		transTable.addColumn("Depot2");
	}

	/**
	 * Generates the report
	 */
	public void getPeriodAllocations(Period periodFrom, Period periodTo)
	{
		//report count
		String sqlCount = "select count(*) " +
                        " FROM sallocper, cust " +
						" WHERE sallocper.period between '" + periodFrom.dbformat() + 						
						"' and '" + periodTo.dbformat() + "' " +
						" AND sallocper.cust = cust.cod " +
						" AND sallocper.acdepot = cust.depot ";
						
		// Uses the same filter and customer join as the main query, so the progress maximum equals
		// the number of headers generateReport steps through.
		this.setCount(sqlCount);
						
		// The left outer join keeps allocations whose operator has no match in the operator table;
		// ordering by customer, depot and allocation keeps each customer's allocations together.
		String sql =
			" SELECT allocation, sallocper.period AS period, " +
			" sallocper.operator AS operator, o.username as operator_name, sallocper.dat AS dat, " +
			" acdepot, cust, nam " +
			" FROM sallocper " +
			" left outer join operator o on (sallocper.operator = o.cod)" +
			", cust " +
			" WHERE sallocper.period between '" + periodFrom.dbformat() + 						
			"' and '" + periodTo.dbformat() + "' " +
			" AND sallocper.cust = cust.cod " +
			" AND sallocper.acdepot = cust.depot " +			
			" ORDER BY cust, acdepot, allocation";


		// The result set is released only after generateReport has read every header from it.
		ResultSet rs = DCSUtils.getRecords(sql);
		generateReport(rs);
		DCSUtils.killResultSet( rs );
	}

	private void setCount(String sql)
	{
		try
		{
			// Without a progress display the count is not needed, so the query is skipped.
			if ( message == null )
				return;
			ResultSet rs = Helper.executeQuery(sql);
			if (rs.next())
			{
				int count = rs.getInt(1);
				message.setMax(count);
			}
			rs.close();
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQLException", e);
		}
	}


	/**
	 * Generates the report
	 * @param dateFrom the start date
	 * @param dateTo the end date
	 */
	public void getAllocations(Date dateFrom, Date dateTo)
	{
		//report count
		String countSql =
			"select count(*)" +
			"FROM sallocper, cust " +
			"WHERE sallocper.dat between '" + Helper.UK_FORMAT.format(dateFrom) +
			"' and '" + Helper.UK_FORMAT.format(dateTo) + "'" +
			"AND sallocper.cust = cust.cod " +
			"AND sallocper.acdepot = cust.depot ";
		// Same count-then-load sequence as getPeriodAllocations, but filtering on the allocation
		// date instead of the period; both dates are written as text through Helper.UK_FORMAT.
		this.setCount(countSql);


		String sql =
			"SELECT allocation, sallocper.period AS period, " +
			"sallocper.operator AS operator, o.username as operator_name, sallocper.dat AS dat, " +
			"acdepot, cust, nam " +
			"FROM sallocper " +
			"left outer join operator o on (sallocper.operator = o.cod)" +
			", cust " +
			"WHERE sallocper.dat between '" + Helper.UK_FORMAT.format(dateFrom) +
			"' and '" + Helper.UK_FORMAT.format(dateTo) + "'" +
			"AND sallocper.cust = cust.cod " +
			"AND sallocper.acdepot = cust.depot " +
			"ORDER BY cust, acdepot, allocation";

		ResultSet rs = DCSUtils.getRecords(sql);
		generateReport(rs);
		DCSUtils.killResultSet(rs);
	}

	/**
	 * @param serial the serial number of the transaction for which the
	 * allocations are required
	 * @param typ the transaction type; below 10 the transaction is looked up
	 * as an allocatee, otherwise as an allocator
	 */
	public void getAllocations(int serial, int typ)
	{
		String sql = null;

		// Either way the subquery only picks allocation numbers, and generateReport then lists
		// both sides of each whole allocation; no count is set here, so the progress maximum keeps
		// its last value.
		if (typ < 10)
		{
			sql =
				"SELECT sallocper.allocation, sallocper.period AS period, " +
				"sallocper.operator AS operator, o.username as operator_name, sallocper.dat AS dat, " +
				"sallocper.acdepot, sallocper.cust, cust.nam " +
				"FROM sallocper " +
				"left outer join operator o on (sallocper.operator = o.cod)" +
				", cust " +
				"WHERE sallocper.allocation in " +
				"(select allocation from sallocee where ee = " + serial + ") " +
				"AND sallocper.cust = cust.cod " +
				"AND sallocper.acdepot = cust.depot " +
				"ORDER BY cust, acdepot, allocation";
		}
		else
		{
			sql =
				"SELECT sallocper.allocation, sallocper.period AS period, " +
				"sallocper.operator AS operator, o.username as operator_name, sallocper.dat AS dat, " +
				"sallocper.acdepot, sallocper.cust, cust.nam " +
				"FROM sallocper " +
				"left outer join operator o on (sallocper.operator = o.cod)" +
				", cust " +
				"WHERE sallocper.allocation in " +
				"(select allocation from sallocer where er = " + serial + ") " +
				"AND sallocper.cust = cust.cod " +
				"AND sallocper.acdepot = cust.depot " +
				"ORDER BY cust, acdepot, allocation";
		}
		 
		ResultSet rsAlloc = DCSUtils.getRecords(sql);

		generateReport(rsAlloc);
		DCSUtils.killResultSet(rsAlloc);
	}


	private void generateReport(ResultSet rsAllocPer)
	{
		// Depots are reloaded first because the Depot1 and Depot2 headers and columns depend on
		// the first two depot codes; myDepot1 is read without a null check, so at least one depot
		// row is expected.
		buildDepotArray();
		addProperty("Depot1Header",myDepot1.getDescr());
		// With a single depot no Depot2Header is set, and column 12 stays null on every row.
		if (myDepot2 != null)
		{
			addProperty("Depot2Header",myDepot2.getDescr());
		}		

		int counted = 0;

		try
		{
			while (rsAllocPer.next())
			{
				if (message != null)
				{
					// Progress advances once per allocation header, starting at 0, against the
					// maximum from setCount.
					message.setCurrent(counted++ );
				}

				// Allocator side: the ledger lines that supplied this allocation, joined on
				// sallocer.er = sledger.ser, oldest first.
				String sql =
					"SELECT description AS transaction, dat, sledger.ref, sallocer.amount AS allocated " +
					"FROM sledger, sallocer " +
					"WHERE allocation = " + rsAllocPer.getInt("allocation") + " " +
					"AND sallocer.er = sledger.ser " +
					"ORDER BY dat";
				
				System.out.println("ALLOCPER : [ "+rsAllocPer.getInt("allocation")+"]");

				ResultSet rsItems = DCSUtils.getRecords(sql);
				while (rsItems.next())
				{
					// Only 12 values for a 13-column model; DefaultTableModel pads the row to the
					// column count, so Discount and both depot columns stay null for allocator
					// lines.
					Object[] transItem = new Object[12];
					// Column 0 differs between the two kinds of row: allocator rows show the bare
					// month, while allocatee rows prefix it with "Period:  ".
					transItem[0] = DCSUtils.datetimeYearToMonth(rsAllocPer.getString("period"));
					// Zero-padded to six digits, e.g. allocation 42 becomes "000042".
					transItem[1] = padOut(rsAllocPer.getInt("allocation"), 6);
					transItem[2] = rsAllocPer.getString("dat");
					transItem[3] = new Integer(rsAllocPer.getInt("operator"));
					// The outer join leaves operator_name null when no operator matches, so such
					// a row gets an empty operator name.
					String opName = rsAllocPer.getString("operator_name");
					transItem[4] = ( opName == null ) ? "" : opName.trim();
					// Depot padded to two digits, then code and name, e.g. depot 3 gives "03"
					// followed by the code and the name.
					transItem[5] =
						 padOut(rsAllocPer.getInt("acdepot"), 2)
							+ " "
							+ rsAllocPer.getString("cust")
							+ " "
							+ rsAllocPer.getString("nam");

					String trans = rsItems.getString("transaction");
					if (trans == null)
						trans = "";
					
					transItem[6] = trans.trim();					// transaction
					transItem[7] = rsItems.getString("dat");		// trans date
					transItem[8] = rsItems.getString("ref");		// ref 
					transItem[9] = new Double( rsItems.getDouble("allocated") ); // allocated
					
					transTable.addRow(transItem);
					
					// keeps locations in step with the table rows for the depot breakdown
					locations.add( null );
				}

				DCSUtils.killResultSet( rsItems );

				// Allocatee side: the ledger lines this allocation was applied to, with the
				// discount taken and the line's location for the depot columns.
				sql =
					"SELECT description AS transaction, dat, sledger.ref, sallocee.amount AS allocated, discount, sledger.location "
						+ "FROM sledger, sallocee "
						+ "WHERE allocation = "
						+ rsAllocPer.getInt("allocation")
						+ " "
						+ "AND sallocee.ee = sledger.ser "
						+ "ORDER BY dat";

				rsItems = DCSUtils.getRecords(sql);

				
				while (rsItems.next())
				{
					// All 13 values this time, because the discount and the depot columns apply
					// only to allocatee lines.
					Object[] transItem = new Object[13];
					transItem[0] = "Period:  " + DCSUtils.datetimeYearToMonth(rsAllocPer.getString("period"));
					transItem[1] = padOut(rsAllocPer.getInt("allocation"), 6);
					transItem[2] = rsAllocPer.getString("dat");
					transItem[3] = new Integer(rsAllocPer.getInt("operator"));
					String opName = rsAllocPer.getString("operator_name");
					transItem[4] = ( opName == null ) ? "" : opName.trim();
					transItem[5] = padOut(rsAllocPer.getInt("acdepot"), 2) + " " + rsAllocPer.getString("cust") + " " + rsAllocPer.getString("nam");
					
					String transaction = rsItems.getString("transaction");
					if (transaction != null)
						transaction = transaction.trim();
					else transaction = "";
					
					transItem[6] = transaction;
					
					transItem[7] = rsItems.getString("dat");
					transItem[8] = rsItems.getString("ref");
					transItem[9] = new Double( rsItems.getDouble("allocated") );
					transItem[10] = new Double( rsItems.getDouble("discount") );

					// Column 11 gets the allocated amount when the line's location is the first
					// depot, column 12 when it is the second. For any other depot both stay null.
					if ( rsItems.getShort("location") == myDepot1.getCod() )
					{
						transItem[11] = new Double( rsItems.getDouble("allocated") );
					}
					if ( myDepot2 != null && rsItems.getShort("location") == myDepot2.getCod() )
					{
						transItem[12] = new Double( rsItems.getDouble("allocated") );
					}
					transTable.addRow(transItem);
					// Recorded at the same index as the row just added, so produceDepotModel can
					// place this amount under the depot whose code matches.
					Integer location = new Integer( rsItems.getInt("location") );					
					locations.add( location );
					
				}

				DCSUtils.killResultSet( rsItems );
				
				
			}
		}
		catch (SQLException rsErr)
		{
			throw new RuntimeException( "SQLError", rsErr );
		}

		// Guards the invariant produceDepotModel relies on, that entry n of locations describes
		// table row n; neither list is cleared, so a second query on the same instance appends to
		// the first.
		if ( locations.size() != transTable.getRowCount() )
		{
			throw new RuntimeException( "Integrity Error - locations=" + locations.size() + " tablemodel=" + transTable.getRowCount() );
		}

		setTableModel( transTable );
	
	} //generateReport()

	private void buildDepotArray()
		{
			// Ordering by cod makes depots[0] and depots[1] the two lowest codes, which become
			// myDepot1 and myDepot2.
			String sql = "select * from depot order by cod";
			List listDepots = Depot.loadObjects(sql);
			depots = (Depot[]) listDepots.toArray(new Depot[0]);
			depotLookup = new HashMap();

			for ( int i = 0; i < depots.length; i++ )
			{
				depotLookup.put( new Integer(depots[i].getCod()), new Integer(i) );
			}
			
			// With no depots, myDepot1 and myDepot2 keep whatever values they held before.
			if ( depots.length > 0 )
			{
				myDepot1 = depots[0];
				if ( depots.length > 1 )
					myDepot2 = depots[1];
			}
			
		}

	/**
	 * @return a model with the allocated amounts broken down by depot
	 */
	public TableModel produceDepotModel()
	{
		// The rows come from the transTable and locations left by the last allocation query on
		// this instance, so with no query run the model has columns but no rows.
		buildDepotArray();

		int startDepot = 0;
		// Columns 0 to 9 hold depot names and 10 to 19 the amounts; addColumn then puts Allocation
		// at index 20, which is why the allocation is written to the last slot of each row.
		DefaultTableModel model = new DefaultTableModel(0, DEPOTS_PER_PAGE * 2);
		model.addColumn("Allocation");

		// Each pass covers up to ten depots and adds one model row per table row, e.g. 23 depots
		// and 5 rows give passes over depots 0-9, 10-19 and 20-22 and 15 model rows, with the
		// unused slots of the last pass left null.
		while (startDepot < depots.length)
		{
			int endDepot = startDepot + DEPOTS_PER_PAGE - 1;

			if (endDepot > depots.length - 1)
				endDepot = depots.length - 1;
			
			System.out.println("Depots [" +  startDepot + "] to [" + endDepot + "]");
			
			for (int row = 0; row < locations.size(); row++)
			{
				Object[] dataRow = new Object[model.getColumnCount()];
				dataRow[dataRow.length - 1] = transTable.getValueAt(row, 1); // copy allocation
				Integer loc = (Integer)locations.get(row);
				// Allocator rows carry a null location, mapped to -1, so they match no depot and
				// show names but no amount.
				int iloc = ( loc == null ) ? -1 : loc.intValue();
								
				for (int d = startDepot; d <= endDepot; d++)
				{
					// Every row repeats the page's depot names, so each row carries its own header
					// values.
					dataRow[d - startDepot] = depots[d].getDescr(); // send depot name for header row
					if ( depots[d].getCod() == iloc )
					{
						// column 9 of the table is the amount allocated
						dataRow[d - startDepot + DEPOTS_PER_PAGE] = transTable.getValueAt(row, 9);
					}	
				}
				model.addRow(dataRow);
			}

			// next set of depots
			startDepot += DEPOTS_PER_PAGE;
		}
		return model;
	}

	private String padOut(int item, int len)
	{
		// Left-pads with zeros to len characters; a number already that long or longer, e.g.
		// 1234567 with len 6, comes back unchanged.
		String num = new Integer(item).toString();

		while ( num.length() < len )
			num = "0" + num;

		return num;
	}

	public void printAllocationsDepotBreakdown()
	{
		// The breakdown is printed as a separate report, so an allocation query must already have
		// filled this instance.
		rptAllocationsDepotBreakdown rpt2 = new rptAllocationsDepotBreakdown();
		rpt2.setTableModel( produceDepotModel() );
		rpt2.printPDF( false );
	}

}
