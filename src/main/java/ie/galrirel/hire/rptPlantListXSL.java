package ie.galrirel.hire;

public class rptPlantListXSL
{
}
