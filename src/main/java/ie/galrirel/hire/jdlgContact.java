package ie.galrirel.hire;

public class jdlgContact
{
}
