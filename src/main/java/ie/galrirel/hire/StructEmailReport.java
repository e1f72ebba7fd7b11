package ie.galrirel.hire;

public class StructEmailReport
{
}
