package ie.galrirel.hire;

public class PlantToProductMap
{
}
