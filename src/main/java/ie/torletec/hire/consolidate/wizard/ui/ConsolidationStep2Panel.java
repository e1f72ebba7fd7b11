package ie.torletec.hire.consolidate.wizard.ui;

public class ConsolidationStep2Panel
{
}
