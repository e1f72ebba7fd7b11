/*
 * Supplies a device id, where -1 means no device and -2 means Back was chosen.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory;

public interface DeviceId {

    public static final int NULLMOBILEDEVICEID = -1;
    public static final int CONTINUE = 0;
    public static final int BACK= -2;
    public int getDeviceId();
}
