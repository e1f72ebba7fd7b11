/*
 * Uses the workstation's pod device id as the device id, or -1 when SystemInfo reports no pod
 * device.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory;

import ie.galrirel.accounts.common.SystemInfo;

public class PlinthDeviceId implements DeviceId {

    @Override
    public int getDeviceId() {
        return getWorkstationDeviceId();
    }

    private int getWorkstationDeviceId() {
        if (SystemInfo.getPodDevice() != null) {
            return SystemInfo.getPodDevice().getId();
        }

        return NULLMOBILEDEVICEID;
    }
}
