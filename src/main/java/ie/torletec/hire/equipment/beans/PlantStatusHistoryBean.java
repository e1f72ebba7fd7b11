package ie.torletec.hire.equipment.beans;

public class PlantStatusHistoryBean
{
}
