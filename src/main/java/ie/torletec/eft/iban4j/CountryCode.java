package ie.torletec.eft.iban4j;

public class CountryCode
{
}
