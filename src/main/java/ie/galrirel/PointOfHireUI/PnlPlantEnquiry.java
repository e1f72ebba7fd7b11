package ie.galrirel.PointOfHireUI;

public class PnlPlantEnquiry
{
}
