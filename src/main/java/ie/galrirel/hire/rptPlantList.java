/*
 * Builds a plant hire list for one depot and account and feeds it to the report base class. The
 * stored procedures gen_plantlist and jfreeplist run first, then the jfplist table is read in a
 * fixed order into a 30-column table model that backs the PDF, CSV and spreadsheet output. The
 * constructor order matters: columns are created, the layout flag is read, data is loaded, and
 * only then are the layout file and model handed to the base class. Item descriptions may be
 * replaced by note text, chosen through a per-instance occurrence counter.
 */
package ie.galrirel.hire;

import com.jrefinery.report.JFreeReport;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.contract.Beans.contractDetailBean;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class rptPlantList extends DCSReportJasper {
	protected JFreeReport report;
	private DCSTableModel jfPlistModel = new DCSTableModel();
	/**
	 * Stays true unless the UseOldPlantlist setting says yes; when false, columns 26 to 29 are not
	 * read from the query.
	 */
	private boolean useNewPlantlist = true;
	/**
	 * Maps a contractDetailBean to an Integer count of rows seen for that contract, location,
	 * pdesc and register; it is never cleared, so counts build up across repeated loads on one
	 * instance.
	 */
	private HashMap key = new HashMap();

	/**
	 * Prepares the columns and the layout flag but loads no rows, so the report stays empty until
	 * JFreePlist is called.
	 */
	public rptPlantList() {
		CreateTables();
		setInternal(false);
		checkNewOrOldPlantlist();
	}

	public rptPlantList(int as_depot, String as_Account) {
		CreateTables();
		setInternal(false);
		checkNewOrOldPlantlist();
		// The account is trimmed before use, so a null account throws here.
		this.JFreePlist(as_depot, as_Account.trim());
		super.setXMLFile("/ie/galrirel/hire/PlantList.xml");
		super.setTableModel(jfPlistModel);
	}

	private void checkNewOrOldPlantlist() {
		// Surrounding blanks are trimmed, and an empty setting keeps the default new layout.
		String item = Configuration.get("UseOldPlantlist").trim();
		if (item.equals("")) {
			return;
		}
		// The comparison ignores case, and any value other than yes, such as no, keeps the new
		// layout.
		if (item.toUpperCase().equals("YES")) {
			useNewPlantlist = false;
			return;
		}
	}

	/**
	 * The column order must match the array indices 0 to 29 filled in PopulateTable.
	 */
	private void CreateTables() {
		jfPlistModel.addColumn("cust_name");
		jfPlistModel.addColumn("cust_add1");
		jfPlistModel.addColumn("cust_add2");
		jfPlistModel.addColumn("cust_add3");
		jfPlistModel.addColumn("cust_add4");
		jfPlistModel.addColumn("cust_depot");
		jfPlistModel.addColumn("cust_cod");
		jfPlistModel.addColumn("depot_name");
		jfPlistModel.addColumn("depot_add1");
		jfPlistModel.addColumn("depot_add2");
		jfPlistModel.addColumn("depot_add3");
		jfPlistModel.addColumn("depot_add4");
		jfPlistModel.addColumn("depot_phone");
		jfPlistModel.addColumn("depot_fax");
		jfPlistModel.addColumn("run_date");
		jfPlistModel.addColumn("run_time");
		jfPlistModel.addColumn("site_ref");
		jfPlistModel.addColumn("site_name");
		jfPlistModel.addColumn("description");
		jfPlistModel.addColumn("qty");
		jfPlistModel.addColumn("date_started");
		jfPlistModel.addColumn("contract");
		jfPlistModel.addColumn("pdesc");
		jfPlistModel.addColumn("pregister");
		jfPlistModel.addColumn("weekly_rate");
		jfPlistModel.addColumn("charge_to_date");
		jfPlistModel.addColumn("weekly_charge");
		jfPlistModel.addColumn("order_no");
		jfPlistModel.addColumn("invchr_to_date");
		jfPlistModel.addColumn("RetHireSum");
	}

	/**
	 * @param as_SQL
	 *            multiple SQL Statement
	 */
	public void RunMultipleSQL(String as_SQL[]) {
		// Runs each string in array order on one Statement and stops at the first SQLException,
		// which is wrapped; because executeQuery is used, JDBC expects each statement to return a
		// result set.
		Connection obj_Connection;
		Statement obj_ST;
		int i;
		try {
			new ConnectDB();
			obj_Connection = ConnectDB.getConnection();
			obj_ST = obj_Connection.createStatement();
			for (i = 0; i < as_SQL.length; i++) {
				obj_ST.executeQuery(as_SQL[i]);
				System.out.println(as_SQL[i]);
			}
			obj_ST.close();

		} catch (SQLException e) {
			throw new WrappedException(e);
		}

	}

	public void JFreePlist(int as_depot, String as_Account) 
	{		
		 // gen_plantlist takes the depot and account and runs before jfreeplist; the select below
		 // reads jfplist only after both have finished.
		 PreparedStatement s = Helper.prepareSP("{call gen_plantlist(?,?)}");
		 PreparedStatement s2 = Helper.prepareSP("{call jfreeplist()}");
			try
			{
				s.setInt(1, as_depot);
				s.setString(2, as_Account);
			
				s.execute();
				s2.execute();
			}
			catch (SQLException ex)
			{
				throw new WrappedException(ex);
			}
			finally
			{
				// Both statements are released whether or not the calls failed.
				Helper.killStatement(s);
				Helper.killStatement(s2);
			}
		this.PopulateTable("select * from jfplist order by site_ref,site_name,date_started,contract,pdesc,pregister;");
		System.out.println("Populate table done");

	}

	public void PopulateTable(String as_SQL) {
		Connection obj_Connection;
		Statement obj_ST = null;
		ResultSet rsTransaction = null;
		// One array is reused for every row, so each slot is overwritten row by row.
		Object[] JFplist = new Object[30];
		try {
			new ConnectDB();
			obj_Connection = ConnectDB.getConnection();
			obj_ST = obj_Connection.createStatement();
			obj_ST.executeQuery(as_SQL);
			rsTransaction = obj_ST.getResultSet();
			while (rsTransaction.next()) {
				// Null text becomes a single space and other text is trimmed; date_started,
				// pregister and order_no are copied without trimming.
				if (rsTransaction.getString("cust_name") != null) {
					JFplist[0] = rsTransaction.getString("cust_name").trim();
				} else {
					JFplist[0] = " ";
				}
				if (rsTransaction.getString("cust_add1") != null) {
					JFplist[1] = rsTransaction.getString("cust_add1").trim();
				} else {
					JFplist[1] = " ";
				}
				if (rsTransaction.getString("cust_add2") != null) {
					JFplist[2] = rsTransaction.getString("cust_add2").trim();
				} else {
					JFplist[2] = " ";
				}
				if (rsTransaction.getString("cust_add3") != null) {
					JFplist[3] = rsTransaction.getString("cust_add3").trim();
				} else {
					JFplist[3] = " ";
				}
				if (rsTransaction.getString("cust_add4") != null) {
					JFplist[4] = rsTransaction.getString("cust_add4").trim();
				} else {
					JFplist[4] = " ";
				}
				// getInt returns 0 for an SQL NULL, so a missing depot shows as 0.
				JFplist[5] = new Integer(rsTransaction.getInt("cust_depot"));
				if (rsTransaction.getString("cust_cod") != null) {
					JFplist[6] = rsTransaction.getString("cust_cod").trim();
				} else {
					JFplist[6] = " ";
				}
				if (rsTransaction.getString("depot_name") != null) {
					JFplist[7] = rsTransaction.getString("depot_name").trim();
				} else {
					JFplist[7] = " ";
				}
				if (rsTransaction.getString("depot_add1") != null) {
					JFplist[8] = rsTransaction.getString("depot_add1").trim();
				} else {
					JFplist[8] = " ";
				}
				if (rsTransaction.getString("depot_add2") != null) {
					JFplist[9] = rsTransaction.getString("depot_add2").trim();
				} else {
					JFplist[9] = " ";
				}
				if (rsTransaction.getString("depot_add3") != null) {
					JFplist[10] = rsTransaction.getString("depot_add3").trim();
				} else {
					JFplist[10] = " ";
				}
				if (rsTransaction.getString("depot_add4") != null) {
					JFplist[11] = rsTransaction.getString("depot_add4").trim();
				} else {
					JFplist[11] = " ";
				}
				if (rsTransaction.getString("depot_phone") != null) {
					JFplist[12] = rsTransaction.getString("depot_phone").trim();
				} else {
					JFplist[12] = " ";
				}
				if (rsTransaction.getString("depot_fax") != null) {
					JFplist[13] = rsTransaction.getString("depot_fax").trim();
				} else {
					JFplist[13] = " ";
				}
				// The run date is taken at fill time from DCSUtils, not from the query, so every
				// row gets the same value.
				JFplist[14] = DCSUtils.getDescriptiveDate().trim();
				if (rsTransaction.getString("run_time") != null) {
					JFplist[15] = rsTransaction.getString("run_time").trim();
				} else {
					JFplist[15] = " ";
				}
				JFplist[16] = new Integer(rsTransaction.getInt("site_ref"));
				if (rsTransaction.getString("site_name") != null) {
					JFplist[17] = rsTransaction.getString("site_name").trim();
				} else {
					JFplist[17] = " ";
				}
				// Only rows with a description pass through getOverWrittenDesc, so only those rows
				// advance the occurrence counter; pdesc and reg go in untrimmed and may be null.
				if (rsTransaction.getString("description") != null) {
					String desc = rsTransaction.getString("description").trim();
					int depot = rsTransaction.getInt("cust_depot");
					int contract = rsTransaction.getInt("contract");
					String pdesc = rsTransaction.getString("pdesc");
					String reg = rsTransaction.getString("pregister");
					JFplist[18] = getOverWrittenDesc(desc, depot, contract,
							pdesc, reg);
				} else {
					JFplist[18] = " ";
				}

				JFplist[19] = new Integer(rsTransaction.getInt("qty"));
				if (rsTransaction.getString("date_started") != null) {
					JFplist[20] = rsTransaction.getString("date_started");
				} else {
					JFplist[20] = " ";
				}
				JFplist[21] = new Integer(rsTransaction.getInt("contract"));
				if (rsTransaction.getString("pdesc") != null) {
					JFplist[22] = rsTransaction.getString("pdesc").trim();
				} else {
					JFplist[22] = " ";
				}
				if (rsTransaction.getString("pregister") != null) {
					JFplist[23] = rsTransaction.getString("pregister");
				} else {
					JFplist[23] = " ";
				}
				// Building a BigDecimal from a double keeps its exact binary value, and an SQL
				// NULL becomes 0.
				JFplist[24] = new BigDecimal(rsTransaction
						.getDouble("weekly_rate"));
				JFplist[25] = new BigDecimal(rsTransaction
						.getDouble("charge_to_date"));
				if (useNewPlantlist) {
					JFplist[26] = new BigDecimal(rsTransaction
							.getDouble("weekly_charge"));
					if (rsTransaction.getString("order_no") != null) {
						JFplist[27] = rsTransaction.getString("order_no");
					} else {
						JFplist[27] = " ";
					}
					JFplist[28] = new BigDecimal(rsTransaction
							.getDouble("invchr_to_date"));
					// RetHireSum adds the two charges as doubles before conversion, for example
					// 100.5 plus 20 gives 120.5.
					JFplist[29] = new BigDecimal(rsTransaction
							.getDouble("charge_to_date")
							+ rsTransaction.getDouble("invchr_to_date"));
				}
				jfPlistModel.addRow(JFplist);
			}
			DCSUtils.killResultSet(rsTransaction);
			rsTransaction = null;
		} catch (SQLException e) {
			// Any SQLException in reading is rethrown with the method name as its message.
			throw new JDataRuntimeException("Error in 'rptPlantList.PopulateTable'", e);
		} finally {
			Helper.close(rsTransaction);
			Helper.close(obj_ST);
		}
	}

	public void GenerateCSVReport(String as_Filename) {
		// Sets the inherited file name field before the base class writes the comma-separated
		// output.
		ls_CSVFileName = as_Filename;
		super.generateCommaSeparatedReport();
	}

	public void GenerateXSLReport(String as_Filename) {
		// Generate XSL only if data is there
		if (jfPlistModel.getRowCount() != 0) {
			// The new instance is discarded, and the static call writes the sheet from the model;
			// an empty model writes nothing.
			new rptPlantListXSL();
			rptPlantListXSL.generateXSLReport(as_Filename, jfPlistModel);
		}
	}

	public void CustomerListpreviewPDF(int as_height, int as_weight) {
		// generate PDF only if data is there
		if (jfPlistModel.getRowCount() != 0) {
			// With no rows, no preview is shown at all.
			super.previewPDF(as_height, as_weight);
		}
	}

	@Override
	public void savePDF(String Fpath) {
		// generate PDF only if data is there
		if (jfPlistModel.getRowCount() != 0) {
			super.savePDF(Fpath);
		}
	}

	/**
	 * Counts how often the same contract, location, pdesc and register have been seen, and uses
	 * that count to pick the matching detail line's note. For example, two rows for contract 5,
	 * location 1, pdesc X and register R look up the counts 1 and 2 in turn.
	 */
	private String getOverWrittenDesc(String description, int location,
			int contract, String pdesc, String reg) {
		try {
			if (key.get(new contractDetailBean(contract, location, pdesc, reg)) == null) {
				key.put(new contractDetailBean(contract, location, pdesc, reg),
						1);
			} else {
				Integer count = (Integer) key.get(new contractDetailBean(
						contract, location, pdesc, reg));
				count = count.intValue() + 1;
				key.put(new contractDetailBean(contract, location, pdesc, reg),
						count);
			}

			String newDescription = description;
			// The counter is advanced above even when the override is switched off, so later
			// counts stay aligned with row order.
			if (SystemConfiguration.overrideEquipmentTypeWithNote()) {
				try {
					Integer count = (Integer) key
							.get(new contractDetailBean(contract, location,
									pdesc, reg));
					Chdetail chd = Chdetail.findByLocationContractPdescRegCount(
							contract, location, pdesc, reg, count);
					FormattedNoteManager fnm = new FormattedNoteManager(
							chd.getNote());
					newDescription = fnm.getOverrideDescription();
					// An empty override text falls back to the original description.
					if (newDescription.isEmpty())
						newDescription = description;
				} catch (Exception e) {
					System.out.println(e.toString());
					newDescription = description;
				}
			}
			return newDescription;
		} catch (NullPointerException e) {
			return description;
		}
	}
}
