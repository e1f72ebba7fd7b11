/*
 * Shows the mobile device dialog and, once showMe returns, gives its result: a chosen device id,
 * -1 for no device, or -2 for Back.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory;

import ie.torletec.androidsignaturecapture.document.utility.factory.ui.dlgmobiledevice.DlgMobileDevice;

public class MobileDeviceId implements DeviceId {

    @Override
    public int getDeviceId() {
        DlgMobileDevice dlgMobileDevice = new DlgMobileDevice();
        dlgMobileDevice.showMe();
        
        return dlgMobileDevice.getMobileDeviceID();
    }

}
