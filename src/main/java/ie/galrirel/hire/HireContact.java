package ie.galrirel.hire;

public class HireContact
{
}
