package ie.torletec.hire.imaging.ui;

public class AssocContractImagesDlg
{
}
