package ie.galrirel.PointOfHireUI;

public class DlgTransportEditor
{
}
