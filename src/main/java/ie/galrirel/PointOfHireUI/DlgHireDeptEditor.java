package ie.galrirel.PointOfHireUI;

public class DlgHireDeptEditor
{
}
