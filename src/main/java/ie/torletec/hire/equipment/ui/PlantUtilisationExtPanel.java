package ie.torletec.hire.equipment.ui;

import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.equipment.report.rptPlantUtilExt;

/**
 * The extended plant utilisation: the plant utilisation enquiry's selection and rows, reported
 * with the extended utilisation design (rptPlantUtilExt).
 */
public class PlantUtilisationExtPanel extends PlantUtilisationPanel
{
	@Override
	public String getEnquiryName()
	{
		return "Plant Utilisation Ext";
	}

	/** The extended report of the rows the enquiry found. */
	@Override
	public DCSReportJfree8 getReport()
	{
		// Each call makes a new report on the enquiry process's current table model, so it reports
		// whatever rows the last enquiry left.
		rptPlantUtilExt report = new rptPlantUtilExt();
		report.setTableModel(getEnquiryProcess().getTableModel());
		return report;
	}
}
