package ie.torletec.hire.equipment.booking.bean;

public class FromToIntervalBean
{
}
