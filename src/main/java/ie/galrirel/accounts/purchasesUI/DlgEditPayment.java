package ie.galrirel.accounts.purchasesUI;

public class DlgEditPayment
{
}
