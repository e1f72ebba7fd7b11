/*
 * Gathers the rental and sale lines of one document so they can become rows in a customer report
 * table model. createDataRows first looks up the document header by type, number and location and
 * copies its two line lists into fields. It then walks the hire lines, then the sale lines,
 * handing each to a per-line step. The header is kept in a field so that each per-line step can
 * read its doc type and date.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * For building the table models for the customer report.
 */
public class CustomerReportBuilder
{

	private DCSTableModel tableModel;

	/**
	 * Set only by populateHireAndSaleLines and read by every per-line step, so that lookup must
	 * run before any line is handled.
	 */
	private Hmhead hmhead;

	/**
	 * Starts as an empty list and is replaced by the header's own list on lookup, not merged with
	 * it.
	 */
	private List<Hmdetail> hireLines = new ArrayList<Hmdetail>();

	private List<Hmsales> saleLines = new ArrayList<Hmsales>();

	public CustomerReportBuilder(DCSTableModel tableModel)
	{
		this.tableModel = tableModel;
	}
	/**
	 * Build the data rows for the hire and sale lines of the given document.
	 */
	public void createDataRows(Short location, Integer docType, Integer docNumber)
	{
		// Must come first, because it sets hmhead, which the per-line steps read.
		populateHireAndSaleLines(location, docType, docNumber);

		System.out.println("DocType = " + docType + " docNumber = " + docNumber);

		// Hire lines are handled before sale lines, so they come first in processing order.
		addHireLinesToTableModel();

		addSaleLinesToTableModel();
	}

	private void populateHireAndSaleLines(Short location, Integer docType, Integer docNumber)
	{
		// location is unboxed with intValue, so a null location throws NullPointerException before
		// the lookup runs.
		hmhead = Hmhead.findbyTypeNumberLocation(docType, docNumber, location.intValue());
		hireLines = hmhead.getRentalLines();
		saleLines = hmhead.getSaleLines();
	}

	private void addHireLinesToTableModel()
	{
		for(Hmdetail hmdetail : hireLines)
		{
			addHmdetailToTableModel(hmdetail);
		}
	}

	private void addSaleLinesToTableModel()
	{
		for(Hmsales hmsales : saleLines)
		{
			addHmsalesToTableModel(hmsales);
		}
	}

	private void addHmdetailToTableModel(Hmdetail hmdetail)
	{
		// Doc type 11 takes the handover path; any other type takes the strike path.
		if(hmhead.getDocType() == 11)
		{
			addHandoverHireLine(hmdetail);
		}
		else
		{
			addStrikeHireLine(hmdetail);
		}

		Object[] obj = new Object[21];

		obj[0] = hmhead.getDat();
		obj[1] = 1;
		obj[2] = "Grid 1";
		obj[3] = "test" ;
		obj[4] = new Date();
		obj[5] = 5;
		obj[6] = BigDecimal.ONE;
		obj[7] = BigDecimal.valueOf(7);
		obj[8] = BigDecimal.valueOf(8);
		obj[9] = BigDecimal.valueOf(9);
		obj[10] = BigDecimal.valueOf(10);
		obj[11] = BigDecimal.valueOf(10);
		obj[12] = BigDecimal.valueOf(10);
		obj[13] = BigDecimal.valueOf(11);
		obj[14] = BigDecimal.valueOf(12);
		obj[15] = "2016-01";
		obj[16] = BigDecimal.valueOf(14);
		obj[17] = BigDecimal.valueOf(15);
		obj[18] = BigDecimal.valueOf(16);
		obj[19] = BigDecimal.valueOf(17);
		obj[20] = BigDecimal.valueOf(18);
	}

	private void addHmsalesToTableModel(Hmsales hmsales)
	{
		// Same split on doc type as for hire lines: 11 goes to handover, anything else to strike.
		if(hmhead.getDocType() == 11)
		{
			addHandoverSaleLine(hmsales);
		}
		else
		{
			addStrikeSaleLine(hmsales);
		}

		Object[] obj = new Object[21];

		obj[0] = new Date();
		obj[1] = 1;
		obj[2] = "Grid 1";
		obj[3] = "test" ;
		obj[4] = new Date();
		obj[5] = 5;
		obj[6] = BigDecimal.ONE;
		obj[7] = BigDecimal.valueOf(7);
		obj[8] = BigDecimal.valueOf(8);
		obj[9] = BigDecimal.valueOf(9);
		obj[10] = BigDecimal.valueOf(10);
		obj[11] = BigDecimal.valueOf(10);
		obj[12] = BigDecimal.valueOf(10);
		obj[13] = BigDecimal.valueOf(11);
		obj[14] = BigDecimal.valueOf(12);
		obj[15] = "2016-01";
		obj[16] = BigDecimal.valueOf(14);
		obj[17] = BigDecimal.valueOf(15);
		obj[18] = BigDecimal.valueOf(16);
		obj[19] = BigDecimal.valueOf(17);
		obj[20] = BigDecimal.valueOf(18);

	}

	private void addHandoverHireLine(Hmdetail hmdetail)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private void addStrikeHireLine(Hmdetail hmdetail)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private void addHandoverSaleLine(Hmsales hmsales)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	private void addStrikeSaleLine(Hmsales hmsales)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}


}
