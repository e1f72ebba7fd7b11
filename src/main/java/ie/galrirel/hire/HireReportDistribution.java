package ie.galrirel.hire;

public class HireReportDistribution
{
}
