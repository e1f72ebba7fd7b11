/*
 * Opens the till drawer by sending the drawer-open sequence to one of two configured outputs. When
 * system configuration says no till drawer is in use, nothing happens. With no Windows drawer set,
 * the sequence goes through Receipt.print to the plain drawer setting; otherwise it is sent as a
 * raw print job to the workstation print service that the Windows setting names.
 */
package ie.torletec.hire;

import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class TillDrawer {
    
    /**
     * The class is used only through its static method, so no instances are created.
     */
    private TillDrawer(){}
    
    public final static void popTill() {
                
        if(SystemConfiguration.isUsingTillDrawer() == false) {
            return;
        }

        // The Windows setting takes precedence; when it is absent the method returns after the
        // fallback, whether or not TILL_DRAWER is set.
        if(ApplicationProperties.WINDOWS_TILL_DRAWER.getValue() == null){
            if(ApplicationProperties.TILL_DRAWER.getValue() != null) {
                Receipt.print(ApplicationProperties.TILL_DRAWER.getValue(), AbstractPayment.POP_TILL_SEQUENCE);
            }
            return;
        }

        PrintService service = PrintServiceLookupFromWorkStation.getPrintService(
                ApplicationProperties.WINDOWS_TILL_DRAWER.getValue().getDevice());
        
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();        
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
                
        // An unknown device yields no service, and then nothing is sent.
        if(service != null) {
            
            DocPrintJob pj = service.createPrintJob();
            // The sequence is sent as the bytes of its toString form in the platform default
            // charset, and AUTOSENSE leaves the format to the service.
            ByteArrayInputStream b = new ByteArrayInputStream(AbstractPayment.POP_TILL_SEQUENCE.toString().getBytes());
            Doc doc = new SimpleDoc(b, flavor, null);
                            
            try {
                pj.print(doc, aset);
            } catch (PrintException ex) {
                // Print failures are logged rather than rethrown, so callers of popTill carry on.
                Logger.getLogger(TillDrawer.class.getName()).log(Level.SEVERE, null, ex);
            }                
            
        }        
    }

}
