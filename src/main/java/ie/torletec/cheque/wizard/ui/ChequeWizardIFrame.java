package ie.torletec.cheque.wizard.ui;

public class ChequeWizardIFrame
{
}
