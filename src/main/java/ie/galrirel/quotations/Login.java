package ie.galrirel.quotations;

public class Login
{
}
