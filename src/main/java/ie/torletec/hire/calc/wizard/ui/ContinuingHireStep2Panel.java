package ie.torletec.hire.calc.wizard.ui;

public class ContinuingHireStep2Panel
{
}
