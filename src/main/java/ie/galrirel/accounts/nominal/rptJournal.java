/*
 * Builds the journal entry report as a table of nominal ledger transaction lines, selected by one
 * batch, one period or a date range. Each constructor runs the same steps: it sets the layout file
 * and abbreviation, adds the 13 columns, builds a query for its selection, fills the rows, labels
 * the selection in a "type" property and hands the table to the base report. The three query
 * builders join nlbatch, nltrans, journals and nominal in the same way and differ only in their
 * last filter. All three sort by source, batch, then code.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;


/**
 * 	RptJournal
 *
 * 	extends DCSReportJfree8
 */

public class rptJournal extends DCSReportJfree8
{
	/**
	 * Holds the rows that generateReport adds, and is passed to the base report by setTableModel
	 * once filled.
	 */
	private DCSTableModel reportTable = new DCSTableModel();

	/**
	 *	Constructor
	 *
	 *  creates the report
	 *
	 */
	public rptJournal(String source, int batch)
	{
		setXMLFile();
		setReportAbbreviatedName();
		// Columns must exist before generateReport adds rows, because each row is filled by column
		// position.
		createTable();
		String sql = generateSQL(source, batch);
		generateReport(sql);
		// Source and batch are joined with no separator, so source "GJ" with batch 12 shows "For
		// Batch : GJ12".
		addProperty("type","For Batch : " + source + batch);
		setTableModel(reportTable);

	}

	public rptJournal(Period period)
	{
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
		String sql = generateSQL(period);
		generateReport(sql);
		// The same period.toString() text is used here and as the filter value in
		// generateSQL(Period).
		addProperty("type","For Period : " + period.toString());
		setTableModel(reportTable);

	}

	public rptJournal(String fromDate, String toDate)
	{
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
		String sql = generateSQL(fromDate, toDate);
		generateReport(sql);
		addProperty("type","For Dates : " + fromDate + " to " + toDate);
		setTableModel(reportTable);

	}


	public String getReportName()
	{
		return "Journal Entry Report";
	}


	public void setXMLFile()
	{
		super.setXMLFile("Journal.xml");

	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "JOURNAL";
	}

	/**
	 * Selects the lines of one batch: source is quoted as a text literal and batch is inserted as
	 * a bare number.
	 */
	private String generateSQL(String source, int batch)
	{
		String sql = "select nlbatch.source source, nlbatch.seq batch, nlbatch.period period,  " +
		"nlbatch.dat dat, journals.note batch_description, nltrans.cod cod,  " +
		"nominal.description name, nltrans.cc cost_centre, nltrans.description  " +
		"nltrans_descr, nltrans.ref reference, nltrans.amount amount,  " +
		"nltrans.notes nltrans_note from nlbatch, nltrans, journals, nominal  " +
		"where nlbatch.source = nltrans.source  " +
		"and nlbatch.seq = nltrans.batch  " +
		"and nlbatch.source = journals.source  " +
		"and nlbatch.seq = journals.batch  " +
		"and nltrans.cod = nominal.cod  " +
		"and nlbatch.source = \'" + source + "\'  " +
		"and nlbatch.seq = " + batch + " " +
		"order by nlbatch.source, nlbatch.seq, nltrans.cod";



		return sql;
	}

	/**
	 * Matches nlbatch.period against the text form of the period, so both must use the same
	 * format.
	 */
	private String generateSQL(Period period)
	{
		String sql = "select nlbatch.source source, nlbatch.seq batch, nlbatch.period period,  " +
		"nlbatch.dat dat, journals.note batch_description, nltrans.cod cod,  " +
		"nominal.description name, nltrans.cc cost_centre, nltrans.description  " +
		"nltrans_descr, nltrans.ref reference, nltrans.amount amount,  " +
		"nltrans.notes nltrans_note from nlbatch, nltrans, journals, nominal  " +
		"where nlbatch.source = nltrans.source  " +
		"and nlbatch.seq = nltrans.batch  " +
		"and nlbatch.source = journals.source  " +
		"and nlbatch.seq = journals.batch  " +
		"and nltrans.cod = nominal.cod  " +
		"and nlbatch.period = \'" + period.toString() + "\'  " +
		"order by nlbatch.source, nlbatch.seq, nltrans.cod";

		return sql;

	}

	/**
	 * Both dates are quoted into a BETWEEN clause, which includes both ends of the range, and must
	 * be in a form the database reads as a date.
	 */
	private String generateSQL(String fromDate, String toDate)
	{

		String sql = "select nlbatch.source source, nlbatch.seq batch, nlbatch.period period,  " +
		"nlbatch.dat dat, journals.note batch_description, nltrans.cod cod,  " +
		"nominal.description name, nltrans.cc cost_centre, nltrans.description  " +
		"nltrans_descr, nltrans.ref reference, nltrans.amount amount,  " +
		"nltrans.notes nltrans_note from nlbatch, nltrans, journals, nominal  " +
		"where nlbatch.source = nltrans.source  " +
		"and nlbatch.seq = nltrans.batch  " +
		"and nlbatch.source = journals.source  " +
		"and nlbatch.seq = journals.batch  " +
		"and nltrans.cod = nominal.cod  " +
		"and   nlbatch.dat between \'" + fromDate + "\' and \'" + toDate + "\'  " +
		"order by nlbatch.source, nlbatch.seq, nltrans.cod";

		return sql;

	}

	/**
	 * generateReport
	 *
	 * fills the report table, splitting amounts into debit and credit columns
	 */
	private void generateReport(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		// One slot for each of the 13 columns; result column n goes to slot n-1, except that
		// column 11 is split across slots 10 and 11.
		Object transItem[] = new Object[13];


		try
		{
			while(rs.next())
			{
				transItem[0] = rs.getString(1).trim();
				transItem[1] = new Integer(rs.getInt(2));
				// The period column is read as a date and wrapped in a Period for display.
				transItem[2] = new Period(rs.getDate(3));
				transItem[3] = rs.getString(4).trim();

				// Columns 5 and 12 hold note numbers: zero means no note and gives a blank, any
				// other number is looked up through NoteDB.GetNote.
				if (rs.getInt(5) != 0)
				{
					transItem[4] = NoteDB.GetNote(rs.getInt(5));
				}
				else
				{
					transItem[4] = "";
				}

				transItem[5] = rs.getString(6).trim();
				transItem[6] = rs.getString(7).trim();
				// Cost centre, detail description and reference may be null, so they are blanked
				// rather than trimmed.
				if (rs.getString(8) == null)
				{
					transItem[7] = "";
				}
				else
				{
					transItem[7] = rs.getString(8).trim();
				}

				if (rs.getString(9) == null)
				{
					transItem[8] = "";
				}
				else
				{
					transItem[8] = rs.getString(9).trim();
				}

				if (rs.getString(10) == null)
				{
					transItem[9] = "";
				}
				else
				{
					transItem[9] = rs.getString(10).trim();
				}


				// A negative amount goes to Credit as its absolute value and leaves Debit blank;
				// zero or positive goes to Debit. For example, -25.00 gives a blank Debit and
				// Credit 25.00, and 0 gives Debit 0.
				if (rs.getBigDecimal(11).compareTo(new BigDecimal(0)) < 0)
				{
					transItem[10] = "";
					transItem[11] = rs.getBigDecimal(11).abs();
				}
				else
				{
					transItem[11] = "";
					transItem[10] = rs.getBigDecimal(11).abs();
				}
				if (rs.getInt(12) != 0)
				{
					transItem[12] = NoteDB.GetNote(rs.getInt(12));
				}
				else
				{
					transItem[12] = "";
				}

				reportTable.addRow(transItem);
			}
		}
		catch ( SQLException e )
		{
			// SQLException is wrapped as unchecked so the constructors need not declare it.
			throw new RuntimeException("SQL", e);
		}

	}



	private void createTable()
	{
reportTable.addColumn("Source");
reportTable.addColumn("Batch");
reportTable.addColumn("Period");
reportTable.addColumn("Batch Date");
reportTable.addColumn("Batch Description");
reportTable.addColumn("Code");
reportTable.addColumn("Name");
reportTable.addColumn("Cost Centre");
reportTable.addColumn("Detail Description");
reportTable.addColumn("Reference");
reportTable.addColumn("Debit");
reportTable.addColumn("Credit");
reportTable.addColumn("Notes");
	}
}
