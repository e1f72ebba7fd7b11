package ie.torletec.cheque.wizard.ui;

public class ChequeWizardStep1Panel
{
}
