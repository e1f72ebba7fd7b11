package ie.torletec.hire.tender.Beans;

public class TenderReportBean
{
}
