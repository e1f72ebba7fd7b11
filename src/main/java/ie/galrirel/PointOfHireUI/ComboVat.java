package ie.galrirel.PointOfHireUI;

public class ComboVat
{
}
