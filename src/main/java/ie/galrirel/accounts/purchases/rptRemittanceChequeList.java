package ie.galrirel.accounts.purchases;

public class rptRemittanceChequeList
{
}
