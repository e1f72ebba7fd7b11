package ie.galrirel.PointOfHireUI;

public class PanelPriceItem
{
}
