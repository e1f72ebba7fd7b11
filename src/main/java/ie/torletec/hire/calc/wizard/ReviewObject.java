package ie.torletec.hire.calc.wizard;

public class ReviewObject
{
}
