package ie.galrirel.quotations;

public class DiscountStructureEdit
{
}
