package ie.galrirel.hire;

public class rptPlantStatusReport
{
}
