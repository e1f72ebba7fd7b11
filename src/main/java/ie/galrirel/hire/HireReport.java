package ie.galrirel.hire;

public class HireReport
{
}
