package ie.torletec.cheque;

public class ChequeHistoryBean
{
}
