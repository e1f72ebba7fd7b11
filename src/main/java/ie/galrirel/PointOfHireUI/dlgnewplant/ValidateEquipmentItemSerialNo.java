package ie.galrirel.PointOfHireUI.dlgnewplant;

public class ValidateEquipmentItemSerialNo
{
}
