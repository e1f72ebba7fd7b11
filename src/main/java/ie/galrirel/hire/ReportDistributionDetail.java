package ie.galrirel.hire;

public class ReportDistributionDetail
{
}
