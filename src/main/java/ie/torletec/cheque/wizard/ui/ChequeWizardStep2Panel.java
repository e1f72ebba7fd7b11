package ie.torletec.cheque.wizard.ui;

public class ChequeWizardStep2Panel
{
}
