package ie.galrirel.PointOfHireUI;

public class DlgPdescPart
{
}
