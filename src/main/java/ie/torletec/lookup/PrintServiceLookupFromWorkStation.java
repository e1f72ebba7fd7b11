/*
 * Finds an installed print service by name, ignoring case, printing each name it checks and
 * returning the first match or null.
 */
package ie.torletec.lookup;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class PrintServiceLookupFromWorkStation {

	public static PrintService getPrintService(String printString) {
		
		PrintService[] pr = PrintServiceLookup.lookupPrintServices(null, null);
		
		for(int i=0; i < pr.length; i++) {
			PrintService service = pr[i];
			System.out.println("System Printer Name : '" + service.getName() + "' ");
			// Both names are upper-cased before an exact comparison; a null printString throws
			// NullPointerException.
			if(service.getName().toUpperCase().equals(printString.toUpperCase())) {
				return service;
			}
		}			
		return null;
	}
}
