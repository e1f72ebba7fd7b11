package ie.torletec.hire.equipment.ui;

public class PlantUtilisationExtPanel
{
}
