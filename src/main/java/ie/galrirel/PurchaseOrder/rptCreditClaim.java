package ie.galrirel.PurchaseOrder;

public class rptCreditClaim
{
}
