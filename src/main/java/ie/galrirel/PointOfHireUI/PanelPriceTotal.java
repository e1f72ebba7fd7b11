package ie.galrirel.PointOfHireUI;

public class PanelPriceTotal
{
}
