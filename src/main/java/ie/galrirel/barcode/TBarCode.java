/*
 * Declares the Java side of a native barcode library: license and generateBarcode are implemented
 * natively, and the constant groups give the integer codes for their product, licence type and
 * barcode type arguments.
 */
package ie.galrirel.barcode;

public class TBarCode
{
    public interface LICENCE_PRODUCT
    {
        int BC1D = 8;
        int BC2D = 9;
    };
    public interface LICENSE_TYPE
    {
        int SINGLE = 1; 
        int SITE = 2;
        int DEVELOPER = 3;
    };
    public interface TYPES
    {
        int BC_NONE = 0;
        int BC_CODE39 = 8;
        int BC_CODE128 = 20;
        int BC_EAN13 = 13;
    };

    public native boolean license(String company, int license_product, int license_type, String licence_key,
            int version) throws TBarCodeException;    
    
    public native byte[] generateBarcode(
            int iType,
            String szBarcodeText,
            int width,
            int height, int iBordersDepth, int AngleRotate)  throws TBarCodeException;

	
    static 
	{
        try
        {
            System.err.println( "Lib : " + System.getProperty( "java.library.path" ));
            // Loads the native library named barcode once per class load, after printing the
            // library search path to stderr.
            System.loadLibrary("barcode");
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
	}
}
