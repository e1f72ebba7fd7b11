package ie.galrirel.hire;

public class rptPriceList
{
}
