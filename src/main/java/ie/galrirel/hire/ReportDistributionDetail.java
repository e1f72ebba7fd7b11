package ie.galrirel.hire;

import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.util.HashMap;

/**
 * One recipient of a report distribution (rpt_dist_detail): the distribution it belongs to, the
 * contact, the e-mail address, the recipient type (1 To, 2 Cc, 3 Bcc) and the formats sent
 * (pdf, csv, xsl, mdb: "Y"/"N").
 */
public class ReportDistributionDetail extends DBTable
{
	public ReportDistributionDetail()
	{
		super();
	}

	/** Loads the detail whose columns equal the map's values. */
	public ReportDistributionDetail(HashMap key) throws DCException
	{
		super(key);
	}

	/**
	 * Same table as HireReportDistributionDetail, which HireReportDistribution writes through.
	 */
	@Override
	protected void setTableName()
	{
		tableName = "rpt_dist_detail";
	}
}
