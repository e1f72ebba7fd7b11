package ie.torletec.hire.returns.wizard.ui;

public class SalesReturnsStep0Panel
{
}
