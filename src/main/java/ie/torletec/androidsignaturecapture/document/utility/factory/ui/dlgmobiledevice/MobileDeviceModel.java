/*
 * Converts a chosen device to its id, treating null or id 0 as no device: id 7 returns 7, and id 0
 * returns -1.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory.ui.dlgmobiledevice;

import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.dao.AndroidDevice;

public class MobileDeviceModel {
    
    public int getMobileDeviceID(AndroidDevice device) {
        if (device == null || device.getId() == 0) {
            return DeviceId.NULLMOBILEDEVICEID;
        }
        
        return device.getId();
    }
}
