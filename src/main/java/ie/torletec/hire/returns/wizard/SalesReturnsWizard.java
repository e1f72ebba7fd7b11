package ie.torletec.hire.returns.wizard;

public class SalesReturnsWizard
{
}
