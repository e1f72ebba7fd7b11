package ie.galrirel.hire;

public class ContractHead
{
}
