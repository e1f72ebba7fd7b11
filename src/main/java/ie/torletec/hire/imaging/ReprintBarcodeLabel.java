package ie.torletec.hire.imaging;

public class ReprintBarcodeLabel
{
}
