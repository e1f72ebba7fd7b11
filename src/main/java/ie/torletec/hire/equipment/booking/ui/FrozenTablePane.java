package ie.torletec.hire.equipment.booking.ui;

public class FrozenTablePane
{
}
