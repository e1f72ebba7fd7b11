/*
 * Maps a queue type to its device id source. MOBILE asks the user through a dialog, while PLINTH,
 * MANUAL and any other value use the workstation's pod device.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory;

import ie.torletec.androidsignaturecapture.document.utility.QueueManager;

public class DeviceIdFactory {

    public static DeviceId createDeviceId(int queueType) {
        
        switch (queueType) {
            case QueueManager.MOBILE:
                return new MobileDeviceId();
            case QueueManager.PLINTH:
                return new PlinthDeviceId();
        }

        // Default is new PlinthDeviceId()
        return new PlinthDeviceId();
    }

}
