package ie.galrirel.PointOfHireUI;

public class DlgMatchPlantItems
{
}
