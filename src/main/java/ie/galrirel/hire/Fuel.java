package ie.galrirel.hire;

public class Fuel
{
}
