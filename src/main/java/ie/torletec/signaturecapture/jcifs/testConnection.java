/*
 * Console check of printer lookup: it asks the workstation lookup for one printer by an uppercased
 * name and prints either its name or a not-found message. It then lists every print service the
 * JVM can see, in uppercase.
 */
package ie.torletec.signaturecapture.jcifs;

import ie.torletec.lookup.PrintServiceLookupFromWorkStation;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

public class testConnection {

	public static void main(String[] args){


		String test = "\\\\print-host.example\\oki ML3320".toUpperCase();

		PrintService service = PrintServiceLookupFromWorkStation.getPrintService(test);

		    if (service == null) {
		     System.out.println(" oops nothing found ");
		    } else {
		        System.out.println(service.getName());
		    }



		PrintService[] pr = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i=0; i < pr.length ; i++) {
			service = pr[i];
			System.out.println(service.getName().toUpperCase());
		}
	}
}
