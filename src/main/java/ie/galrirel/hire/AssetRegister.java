package ie.galrirel.hire;

public class AssetRegister
{
}
