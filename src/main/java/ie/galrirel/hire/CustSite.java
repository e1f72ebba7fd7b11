package ie.galrirel.hire;

public class CustSite
{
}
