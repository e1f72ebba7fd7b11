package ie.galrirel.hire;

public class hireRates
{
}
