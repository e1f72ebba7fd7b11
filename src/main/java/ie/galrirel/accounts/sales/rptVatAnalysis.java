/*
 * Builds the table models and report settings for a VAT report with several drill-down levels. The
 * levels are a per-ledger summary over a period range, a breakdown by VAT code and transaction
 * type within one ledger, and the sales or purchase lines behind one code and transaction type.
 * The static model methods query the database and turn the result set into a DCSTableModel through
 * Helper.buildTM. They then relabel or re-sign cells, and the first two levels append a "Total"
 * row. The instance setRptModel methods pick a layout file, store the period range and texts as
 * report properties, and attach a model. Lower-level statements are registered under fixed
 * MappedStatement keys, so successive calls share those registrations.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.swing.table.TableModel;

public class rptVatAnalysis extends DCSReportJfree8
{	
	/**
	 * Starting value for the running sums; BigDecimal.add returns a new object, so the
	 * accumulators never change this shared constant.
	 */
	private static BigDecimal ZERO = BigDecimal.valueOf(0);

	
	private static String MS_OVERALL = "vatsum.SELECT_OVERALL";
	private static String MS_LEVEL1 = "vatsum.SELECT_LEVEL1";
	private static String MS_LEVEL2 = "vatsum.SELECT_LEVEL2";
	/**
	 * The SQL under this key is replaced on every sales-lines call, because its text depends on
	 * the transaction type.
	 */
	private static String MS_LEVEL3S = "idetail.SELECT_LEVEL3SALES";
	private static String MS_LEVEL3P = "idetail.SELECT_LEVEL3PURCH";
	
	/**
	 * Sets the default layout and abbreviation, then copies the company name and four address
	 * lines into report properties. If Company.findbyPK(null) returns null, those properties are
	 * not added.
	 */
	public rptVatAnalysis()
	{
		setXMLFile();
		setReportAbbreviatedName();
		
		Company myCompany = Company.findbyPK(null);
		if (myCompany != null)
		{
			addProperty("Company Name", myCompany.getNam());
			addProperty("Company1", myCompany.getAdd1());
			addProperty("Company2", myCompany.getAdd2());
			addProperty("Company3", myCompany.getAdd3());
			addProperty("Company4", myCompany.getAdd4());
		}
		myCompany = null;
	}

	@Override
	public String getReportName() 
	{
		return "Vat Report";
	}
	
	public void setXMLFile()
	{
		super.setXMLFile("VatReport.xml");
	}
	
	public void setReportAbbreviatedName()
	{
		abbreviation = "VATRPT";
	}
	

	/**
	 * Sums goods, VAT and goods+VAT per ledger code from v_vatsum2 for periods from pfrom to pto
	 * inclusive, grouped by ledger. Codes "P" and "S" are shown as "Purchases" and "Sales", and
	 * other codes stay as stored. A "Total" row is appended. For example, rows of 100/23 and
	 * 50/11.50 give a total row of 150, 34.50, 184.50.
	 */
	public static DCSTableModel modelGetOverall(Period pfrom, Period pto)
	{
		String sql = "select ledger, sum(goods) AS tot_goods, sum(vat) AS tot_vat, sum(goods+vat) AS tot " +
						" from v_vatsum2 " +
						" where period >= ?" +
						" and period <= ?" +
						" group by 1";		
		
		PreparedStatement ms = null;
		try
		{
			ms = DBConnection.getConnection().prepareStatement(sql);
			ms.setDate(1, pfrom.getSQLDate());
			ms.setDate(2, pto.getSQLDate());
		}
		catch (SQLException ex)
		{
			// SQL errors while preparing or binding are rethrown unchecked, so callers need not
			// handle SQLException.
			throw new RuntimeException(ex);
		}
		
		ResultSet rs = Helper.executeQuery(ms);		
				
		
	    // Create an array of the names of the columns that will appear in the JTable.
		//   Add all the data from the ResultSet to the rows of the DCSTableModel.
	    String[] cols = {"ledger", "<BD2>tot_goods", "<BD2>tot_vat", "<BD2>tot"};			
	    String[] headings = {"Type", "Goods", "VAT", "Total"};
		// The shadow column keeps the raw ledger code after the visible cell is relabelled below.
		String[] shads = {"ledger"};
		
		DCSTableModel tm = Helper.buildTM(rs, cols, shads, headings);
				
		// The result set is released once the model is filled; the loop below reads only from the
		// model.
		Helper.killResultSet(rs);
		
		BigDecimal goods = ZERO;
		BigDecimal vat = ZERO;	

		for (int row = 0; row < tm.getRowCount(); row++)
		{
			// A null ledger value would throw here, because equals is called on it.
			String type = (String)tm.getValueAt(row, 0);
			if ( type.equals("P") )
			   tm.setValueAt("Purchases", row, 0);
			if ( type.equals("S") )
			   tm.setValueAt("Sales", row, 0);
			
			// The <BD2> columns are read as BigDecimal; a null sum cell would throw in add.
			goods = goods.add((BigDecimal)tm.getValueAt(row, 1));
			vat = vat.add((BigDecimal)tm.getValueAt(row, 2));
		}
		
		BigDecimal total = goods.add(vat);

		Object[] data = {"Total",goods, vat, total};
		// The shadow value "T" tags the appended row as the total row.
		Object[] shad = {"T"};
		tm.addDataRow(data, shad);
		
		return tm;
	}
	
	/**
	 * Merges item into the first row whose column 1 holds an Integer equal to vatCode, adding
	 * item's columns 3 and 4 to that row. If no row matches, item is appended as a new row. For
	 * example, a row with code 5 and goods 10 plus an item with code 5 and goods 4 becomes 14.
	 * Every row's column 1 must be a non-null Integer, or the cast or compareTo throws.
	 */
	private void addToModel(DCSTableModel original, Object[] item, Integer vatCode) 
	{
		
		Integer row = null;

		for (int i = 0; i < original.getRowCount(); i++)
		{
			Integer rowValue = (Integer)original.getValueAt(i,1);
			if ( rowValue.compareTo(vatCode) == 0 )
			{
				row = new Integer(i);
				break;
			}
		}
		
		if ( row != null )
		{
			original.setValueAt(((BigDecimal)original.getValueAt(row, 3)).add((BigDecimal)item[3]), row, 3);
			original.setValueAt(((BigDecimal)original.getValueAt(row, 4)).add((BigDecimal)item[4]), row, 4);			
		}
		else
			original.addDataRow(item);
		
	}

	/**
	 * Each setRptModel method switches the layout file before setting properties, so the last one
	 * called decides which layout is used.
	 */
	public void setRptModelOverallVat(TableModel model, Period pfrom, Period pto, String rptText) 
	{
		super.setXMLFile("VatAnalysisOverall.xml");		
		addProperty("fromPeriod", pfrom);
		addProperty("toPeriod", pto);
		addProperty("rptText", rptText);		
		setTableModel(model);
	}

	public void setRptModelGetVatCodeBdn(TableModel model, Period pfrom, Period pto, String ledger, String rptText) 
	{
		super.setXMLFile("VatAnalysisLedger.xml");		
		addProperty("fromPeriod", pfrom);
		addProperty("toPeriod", pto);
		addProperty("rptText", rptText);		
		setTableModel(model);
	}
	
	/**
	 * Same as the sales variant, but with the purchase-lines layout; drilldownText carries extra
	 * heading text into the report.
	 */
	public void setRptModelGetPurchaseLineBdn(TableModel aModel, Period pfrom, Period pto, String rptText, String drilldownText) 
	{
		super.setXMLFile("VatAnalysisPurch.xml");		
		addProperty("fromPeriod", pfrom);
		addProperty("toPeriod", pto);
		addProperty("rptText", rptText);
		addProperty("drilldownText", drilldownText);
		setTableModel(aModel);
	}
	
	public void setRptModelGetSalesLineBdn(TableModel aModel, Period pfrom, Period pto, String rptText, String drilldownText) 
	{
		super.setXMLFile("VatAnalysisSales.xml");		
		addProperty("fromPeriod", pfrom);
		addProperty("toPeriod", pto);
		addProperty("rptText", rptText);
		addProperty("drilldownText", drilldownText);
		setTableModel(aModel);
	}
	
	/**
	 * Sums goods and VAT for one ledger, grouped by VAT code, rate, resale flag, extended
	 * description and transaction type. Transaction descriptions come from trans when ledger is
	 * "s" in either case, and from ptrans for any other value. The outer joins keep codes missing
	 * from vat or vat_ext, leaving their rate, resale and description null. Rows are ordered by
	 * rate, then VAT code, then transaction code.
	 */
	public static DCSTableModel modelGetVatCodeBdn(Period pfrom, Period pto, String ledger)
	{
		String transTable = (ledger.equalsIgnoreCase("s") ? "" : "p") + "trans";  // this can evaluate 'trans' or 'ptrans'
		
		// Only the table name is concatenated into the SQL; periods and ledger are bound by name.
		String sql = "select v_vatsum2.cod, vat.rate, vat.resale, e.description, T.cod AS tcod, T.description AS tdesc, sum(goods) AS tot_goods, sum(vat) AS tot_vat, sum(goods+vat) AS tot from v_vatsum2 " +
						" LEFT OUTER JOIN vat ON (vat.cod = v_vatsum2.cod ) LEFT OUTER JOIN vat_ext e on (vat.cod = e.vcode) " +
						"," + transTable + " T " +
						" where v_vatsum2.period >= :period_from and v_vatsum2.period <= :period_to and ledger = :ledger" +
						" and T.cod = v_vatsum2.trans " +
						" group by 1,2,3,4,5,6 order by 2,1,5";		
		
		// Registered on every call because the transaction table depends on the ledger
		MappedStatement.registerMS(MS_LEVEL2, sql);		
		
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_LEVEL2);
		ms.setDate("period_from", pfrom.getDate());
		ms.setDate("period_to", pto.getDate());
		ms.setString("ledger", ledger);		
		
		ResultSet rs = Helper.executeQuery(ms);		
				
		
	    // Create an array of the names of the columns that will appear in the JTable.
		//   Add all the data from the ResultSet to the rows of the DCSTableModel.
	    String[] cols = {"rate", "resale", "tdesc", "<BD2>tot_goods", "<BD2>tot_vat", "<BD2>tot"};			
	    String[] headings = {"Rate", "Description", "Transaction", "Goods", "VAT", "Total"};
		// The shadow columns hold the VAT code, transaction code and VAT description that the
		// relabelling loop reads.
		String[] shads = {"cod", "tcod", "description"};
		
		DCSTableModel tm = Helper.buildTM(rs, cols, shads, headings);
		
		// Replaces each rate cell with its toString text, leaving null as null.
		for (int i=0; i < tm.getRowCount(); i++)
			tm.setValueAt(tm.getValueAt(i, 0) == null ? null : tm.getValueAt(i, 0).toString(),i,0);
		
		Helper.killResultSet(rs);
		
		BigDecimal goods = ZERO;
		BigDecimal vat = ZERO;	
		BigDecimal total;
		BigDecimal myGoods;
		BigDecimal myVat;
		BigDecimal myTotal;
		BigDecimal negate = BigDecimal.valueOf(1);

		for (int row = 0; row < tm.getRowCount(); row++)
		{
			// The resale cell becomes the row label, such as "5: Standard - For Resale" when the
			// flag is "Y". Any other non-null flag gives "Not For Resale". A null flag means the
			// join found no vat row, which gives "*INVALID*5". A null VAT code would throw at
			// toString.
			String resale = (String)tm.getValueAt(row, 1);
			Number vcode = (Number)tm.getShadowValueAt(row, 0);
			String desc = (String)tm.getShadowValueAt(row, 2);
			if (desc == null)
				desc = "";
			
			String vcodeString = vcode.toString();
			if (resale == null)
				tm.setValueAt("*INVALID*" + vcodeString,row, 1);
			else if (resale.equals("Y"))
				tm.setValueAt(vcodeString + ": " + desc + " - For Resale",row, 1);
			else
				tm.setValueAt(vcodeString + ": " + desc + " - Not For Resale",row, 1);
			
			// Each amount is multiplied by negate, which holds 1, and written back before being
			// summed.
			myGoods = ((BigDecimal)tm.getValueAt(row, 3)).multiply(negate);
			myVat = ((BigDecimal)tm.getValueAt(row, 4)).multiply(negate);
			myTotal = ((BigDecimal)tm.getValueAt(row, 5)).multiply(negate);			
			tm.setValueAt(myGoods, row, 3);
			tm.setValueAt(myVat, row, 4);
			tm.setValueAt(myTotal, row, 5);
			
			// Only goods and VAT are accumulated; the total row's total is their sum, not a sum of
			// column 5.
			goods = goods.add(myGoods);
			vat = vat.add(myVat);
		}
		
		total = goods.add(vat);

		Object[] data = {"Total","", "", goods, vat, total};
		// Gives the total row -1 in the VAT-code and transaction-code shadows.
		Object[] shad = {new Integer(-1), new Integer(-1)};
		tm.addDataRow(data, shad);
		
		return tm;
	}
		
	
	/**
	 * Lists the sales documents behind one VAT code and transaction type. Types 16 and 18 read
	 * whole documents from sledger, with transType written into the SQL. Every other type takes
	 * the UNION of line rows from ihdetail, iodetail and iddetail joined to ihead, filtered by
	 * vatcode. Type 12 keeps only doc_type 'CR', and the other types exclude 'CR'.
	 */
	public static DCSTableModel modelGetSalesLinesBdn(Period pfrom, Period pto, short vatcode, short transType)
	{
		MappedStatement ms = null;
		String strTransType = null;
		String strSign;
			
		// Types 16 and 18 are read from the sales ledger, all others from the invoice lines
		if (transType == 16 || transType == 18)
		{
			// Type 16 reports goods as amount minus vat and type 18 as amount plus vat. For
			// example, amount 123 with vat 23 gives 100 for type 16 and 146 for type 18.
			if (transType == 16)
				strSign = "-";
			else
				strSign = "+";
			
			String sql = "select D.descr as depot,SL.cod as cust,C.nam,SL.ref,SL.dat,'' as vatnum, T.description as doc_type,(SL.amount " + strSign + " SL.vat) as tot_goods, SL.vat as tot_vat,SL.amount as tot from depot D,sledger SL,cust C,trans T where D.cod = SL.depot and   C.cod = SL.cod and   C.depot = SL.depot and   SL.typ = T.cod and   SL.typ = " + transType + 
					" and   SL.period >= :period_from1  and   SL.period <= :period_to1 order by ser ";
			
			MappedStatement.registerMS(MS_LEVEL3S, sql);	
			ms = MappedStatement.getRegisteredMS(MS_LEVEL3S);
		}
		else
		{
			if (transType == 12)
				strTransType = "= 'CR'";
			else
				strTransType = "<> 'CR'";
			
			// The three selects differ only in detail table and TYPX tag, so UNION keeps otherwise
			// identical lines from different tables. Each branch has its own numbered parameters,
			// all bound below.
			String sql = "select D.descr AS depot, IH.cust, C.nam, IH.ref, IH.dat, IH.doc_type, ID.goods AS tot_goods, ID.vat AS tot_vat, ID.goods+ID.vat AS tot, CE.vatnumber AS vatnum, 'H' AS TYPX, ID.line_number " +
								  " from depot D,ihdetail ID, ihead IH LEFT OUTER JOIN cust C ON (C.cod = IH.cust AND C.depot = IH.ac_location) " + 
								  " LEFT OUTER JOIN cust_ext CE ON (CE.cod = IH.cust AND CE.depot = IH.ac_location) " +
								  " where D.cod = IH.location and IH.period >= :period_from1 and IH.period <= :period_to1 and ID.vcode = :vatcode1 " +
								  " and ID.ref = IH.ref and ID.cust = IH.cust and ID.doc_type = IH.doc_type and ID.doc_type " + strTransType + 
								  " and ID.location = IH.location UNION " +
								  " select D.descr AS depot, IH.cust, C.nam, IH.ref, IH.dat, IH.doc_type, ID.goods AS tot_goods, ID.vat AS tot_vat, ID.goods+ID.vat AS tot, CE.vatnumber AS vatnum,  'O' AS TYPX, ID.line_number "+
								  " from depot D,iodetail ID, ihead IH LEFT OUTER JOIN cust C ON (C.cod = IH.cust AND C.depot = IH.ac_location) " + 
								  " LEFT OUTER JOIN cust_ext CE ON (CE.cod = IH.cust AND CE.depot = IH.ac_location) " +
								  " where D.cod = IH.location and IH.period >= :period_from2 and IH.period <= :period_to2 and ID.vcode = :vatcode2 " +
								  " and ID.ref = IH.ref and ID.cust = IH.cust and ID.doc_type = IH.doc_type and ID.doc_type " + strTransType + 
								  " and ID.location = IH.location UNION "+
								  " SELECT D.descr AS depot, IH.cust, C.nam, IH.ref, IH.dat, IH.doc_type, ID.goods AS tot_goods, ID.vat AS tot_vat, ID.goods+ID.vat AS tot, CE.vatnumber AS vatnum, 'D' AS TYPX, ID.line_number " + 
								  " from depot D,iddetail ID, ihead IH LEFT OUTER JOIN cust C ON (C.cod = IH.cust AND C.depot = IH.ac_location) " + 
								  " LEFT OUTER JOIN cust_ext CE ON (CE.cod = IH.cust AND CE.depot = IH.ac_location) " +
								  " where D.cod = IH.location and IH.period >= :period_from3 and IH.period <= :period_to3 and ID.vcode = :vatcode3 " +
								  " and ID.ref = IH.ref and ID.cust = IH.cust and ID.doc_type = IH.doc_type and ID.doc_type " + strTransType + 
								  " and ID.location = IH.location order by 1,2,3,4";
	
			MappedStatement.registerMS(MS_LEVEL3S, sql);		
		
			ms = MappedStatement.getRegisteredMS(MS_LEVEL3S);
		}
		
		// The bound names must match the SQL chosen above; the sledger query has only period_from1
		// and period_to1.
		if (transType == 16 || transType == 18)
		{
			ms.setObject("period_from1", pfrom.getDate(), Types.DATE);
			ms.setObject("period_to1", pto.getDate(), Types.DATE);
		}
		else
		{
			ms.setObject("period_from1", pfrom.getDate(), Types.DATE);
			ms.setObject("period_to1", pto.getDate(), Types.DATE);
			ms.setObject("vatcode1", new Short(vatcode), Types.SMALLINT);			
			ms.setObject("period_from2", pfrom.getDate(), Types.DATE);
			ms.setObject("period_to2", pto.getDate(), Types.DATE);
			ms.setObject("vatcode2", new Short(vatcode), Types.SMALLINT);			
			ms.setObject("period_from3", pfrom.getDate(), Types.DATE);
			ms.setObject("period_to3", pto.getDate(), Types.DATE);
			ms.setObject("vatcode3", new Short(vatcode), Types.SMALLINT);			
		}
		
		ResultSet rs = Helper.executeQuery(ms);		
		
	    // Create an array of the names of the columns that will appear in the JTable.
		//   Add all the data from the ResultSet to the rows of the DCSTableModel.
	    String[] cols = {"depot", "cust", "nam", "ref", "dat", "vatnum", "doc_type", "tot_goods", "tot_vat", "tot"};			
	    String[] headings = {"Depot", "Cust cod", "Customer", "Invoice", "Date", "VatNumber", "Transaction", "Goods", "VAT", "Total"};
		String[] shads = {"depot", "doc_type"};
		
		DCSTableModel tm = Helper.buildTM(rs, cols, shads, headings);
			
		BigDecimal negate = BigDecimal.valueOf(1);
		
		// Rows with doc_type "CR" become "Credit Note", and their goods, VAT and total are rounded
		// half-up to two places and negated. For example, goods of 10.005 become -10.01. Other
		// rows become "Invoice" and keep their sign. For type 18, VAT is negated whatever the
		// document type. A null doc_type throws at toString.
		for (int i=0; i < tm.getRowCount(); i++)
		{
			String docType = tm.getValueAt(i, 6).toString();
			System.out.println("before: " + docType);
			if (docType.equals("CR"))
			{
				tm.setValueAt("Credit Note",i,6);
				negate = BigDecimal.valueOf(-1);
			}
			else
			{
				tm.setValueAt("Invoice",i,6);
			    negate = BigDecimal.valueOf(1);
			}
			tm.setValueAt(((BigDecimal)tm.getValueAt(i,7)).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(negate),i,7);
			if (transType == 18)
				tm.setValueAt(((BigDecimal)tm.getValueAt(i,8)).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(-1)),i,8);
			else
				tm.setValueAt(((BigDecimal)tm.getValueAt(i,8)).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(negate),i,8);
			tm.setValueAt(((BigDecimal)tm.getValueAt(i,9)).setScale(2, BigDecimal.ROUND_HALF_UP).multiply(negate),i,9);
		}
		
		Helper.killResultSet(rs);
		
		return tm;
	}
	
	
	/**
	 * Lists purchase detail lines for one VAT code and purchase transaction type within the period
	 * range, ordered by supplier name then reference. The SQL does not vary, so it is registered
	 * only on first use; later calls rebind the four parameters. The outer join to supplier_ext
	 * keeps suppliers with no VAT number.
	 */
	public static DCSTableModel modelGetPurchaseLinesBdn(Period pfrom, Period pto, short vatcode, short transType)
	{
		MappedStatement ms = null;
				
		if (!MappedStatement.isRegisteredMS(MS_LEVEL3P))
		{			
			String sql = "select S.nam, PL.your_ref AS refx, PL.dat, T.description AS tdesc, PD.goods AS tot_goods, PD.vat AS tot_vat, (PD.goods+PD.vat) AS tot, SE.vatnumber AS vatnum from pdetails PD, pledger PL , supplier S LEFT OUTER JOIN supplier_ext SE ON (SE.cod = S.cod) , ptrans T where PL.period >= :period_from and PL.period <= :period_to and S.cod = PL.supplier and PD.trans_ser = PL.ser and PD.vcode = :vatcode and PL.typ = T.cod and T.cod = :trans_type order by 1,2";
			
			MappedStatement.registerMS(MS_LEVEL3P, sql);		
		}
		
		ms = MappedStatement.getRegisteredMS(MS_LEVEL3P);

		ms.setObject("period_from", pfrom.getDate(), Types.DATE);
		ms.setObject("period_to", pto.getDate(), Types.DATE);
		ms.setObject("vatcode", new Short(vatcode), Types.SMALLINT);
		ms.setObject("trans_type", new Short(transType), Types.SMALLINT);
		ResultSet rs = Helper.executeQuery(ms);		

		System.out.println(ms.getPS().toString());
	    // Create an array of the names of the columns that will appear in the JTable.
		//   Add all the data from the ResultSet to the rows of the DCSTableModel.
	    String[] cols = {"nam", "refx", "dat", "vatnum", "tdesc", "tot_goods", "tot_vat", "tot"};			
	    String[] headings = {"Supplier", "Reference", "Date", "VatNumber", "Transaction", "Goods", "VAT", "Total"};
		String[] shads = {"nam"};
		
		DCSTableModel tm = Helper.buildTM(rs, cols, shads, headings);
			
		// Only rows whose transaction description is exactly "Invoice" have goods, VAT and total
		// negated.
		for (int i=0; i <tm.getRowCount(); i++)
			if("Invoice".equals(tm.getValueAt(i, 4)))
				{
				tm.setValueAt(((BigDecimal)tm.getValueAt(i, 5)).negate(), i, 5);
				tm.setValueAt(((BigDecimal)tm.getValueAt(i, 6)).negate(), i, 6);
				tm.setValueAt(((BigDecimal)tm.getValueAt(i, 7)).negate(), i, 7);
				}
		Helper.killResultSet(rs);
		
		return tm;
	}
	
    /**
     * Returns the value at scale 2 with half-up rounding, for example 1.235 becomes 1.24. Null
     * gives 0.00.
     */
    private BigDecimal fixBD(BigDecimal bd)
    {
    	if (bd == null)
    	{
    		return BigDecimal.valueOf(0, 2);
    	}
    	else
    	{
    		return bd.setScale(2, BigDecimal.ROUND_HALF_UP);
    	}
    }
    
}
