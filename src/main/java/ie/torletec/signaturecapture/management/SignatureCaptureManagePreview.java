/*
 * Preview-only signature capture manager: it captures nothing and saves nothing, reports
 * NO_SIGNATURE_CAPTURE, and returns null images and an empty CustomerContact. previewPdfFile
 * downloads the named repository PDF to a timestamped file in the home directory and opens it with
 * the desktop's default handler.
 */
package ie.torletec.signaturecapture.management;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;

import java.awt.Desktop;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import net.sf.jasperreports.engine.JasperPrint;

public class SignatureCaptureManagePreview extends SignatureCaptureManagementAbstract{

   	@Override
	public void savePDFToSamba(short depot, Customer cust, int doc_number, int doc_type, JasperPrint print) {};

    @Override
	public void previewPdfFile(String filename) {
		File repoFile = fetchPdfFilewithJcifs(filename);
			try {
				// The downloaded copy stays in the home directory after the viewer is opened.
				Desktop.getDesktop().open(repoFile);
			} catch (IOException ex) {
				throw new RuntimeException("Failed to open pdf file for previewing ", ex);
			}
	}

	@Override
	public Image getSignature1() {
		return null;
	}

	@Override
	public Image getSignature2() {
		return null;
	}
	
	@Override
	public CustomerContact getCustomerContact()
	{
		return new CustomerContact();	
	}

	@Override
	public int getSignatures(Customer customer) {
		return NO_SIGNATURE_CAPTURE;
	}

	


}
