/*
 * Chooses which signed-dockets model to build for the object it is given.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Sledger;

public class SignedDocketsModelFactory {

    public static SignedDocketsModel getSignedDocketsModel(Object obj){
        if(obj instanceof Sledger){
            // For a Sledger, the Android model is chosen when either POD setting is on; otherwise
            // the repository-path model is used.
            if (SystemConfiguration.isPODInUse() || SystemConfiguration.retrievePODSignedDocument()){
            return new CustomerSignedDocketsAndroidModel((Sledger)obj);
            }
            return new CustomerSignedDocketsModel((Sledger)obj) ;
        }
    return new CustomerSignedDocketsModel((Sledger)obj) ;
    }
}
