package ie.galrirel.quotations;

public class DeliveryDocketModifier
{
}
