package ie.galrirel.hire;

public class HireCustList
{
}
