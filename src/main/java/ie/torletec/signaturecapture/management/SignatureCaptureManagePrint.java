/*
 * Signature capture manager used when printing. getSignatures shows one or two signature dialogs,
 * depending on the system setting, and stores the images and customer contact in fields that the
 * getters return later. savePDFToSamba exports a JasperPrint to a timestamped PDF, uploads it to
 * the share under the same name and deletes the local copy. It then saves a SigCapHead row keyed
 * by depot, customer code, document type and number that records the file name.
 * printPdfInputStream streams a repository PDF straight into printPdf.
 */
package ie.torletec.signaturecapture.management;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.torletec.signaturecapture.SigCapHead;
import ie.torletec.signaturecapture.SignatureCaptureDialog;
import ie.torletec.signaturecapture.jcifs.JcifsUtilities;

import java.awt.Image;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.pdfbox.pdmodel.PDDocument;

public class SignatureCaptureManagePrint extends SignatureCaptureManagementAbstract {

	private Image signature1;
	private Image signature2;
        private CustomerContact custContact;
	
	@Override
	public void savePDFToSamba(short depot, Customer cust, int doc_number, int doc_type, JasperPrint print) {
		// The millisecond timestamp names both the local and the remote file, e.g. 1234567890123
		// gives 1234567890123.pdf in both places.
		long timestamp = new Date().getTime();
		String filename = timestamp + ".pdf";

		/**
		 * Save the .pdf to the local filesystem first
		 */
		String exportFilename = _USER_HOME + _SEPARATOR + timestamp + ".pdf";
		try {
			JasperExportManager.exportReportToPdfFile(print, exportFilename);
		} catch (JRException ex) {
			throw new RuntimeException
					("Failed to save exportFile prior to copying it to repository");
		}

		/**
		 * Save the file out to samba
		 */
		File exportFile = new File(exportFilename);
		JcifsUtilities jcifs = new JcifsUtilities();
		// A failed upload throws, so the local copy is kept and no database row is written.
		jcifs.savePdfFileToRepository(exportFile, filename);

		// The delete result is ignored, so a local copy that cannot be removed does not stop the
		// row being saved.
		exportFile.delete();

		/**
		 * Create a sigcaphead row
		 */
		SigCapHead sighead = new SigCapHead();
		sighead.setDepot(depot);
		sighead.setCust(cust.getCod());
		sighead.setDocType(doc_type);
		sighead.setDocNumber(doc_number);
		sighead.setFilename(filename);

		try {
			sighead.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save sigcaphead row", ex);
		}

	}


    @Override
	public int getSignatures(Customer customer) {
		// Reading the results right after setVisible relies on it returning only once the dialog
		// is dismissed.
		SignatureCaptureDialog dlg = new SignatureCaptureDialog(Helper.getMasterFrame(), true, customer, true, "Customer Signature");
		dlg.setLocationRelativeTo(Helper.getMasterFrame());
                dlg.setCursorPosition();
		dlg.setVisible(true);

		/**
		 * If back button pushed then exit
		 */
		if (dlg.isBackButtonPressed()) {
			// -2 means the user backed out, and signature1 and the contact keep their earlier
			// values.
			return -2;
		}

		/**
		 * If just customer signature being looked at then return
		 */
		setSignature1(dlg.getImage());
                
                custContact = dlg.getCustomerContact();
               
		// The second dialog appears only for TWO_SIGNATURE_CAPTURE; otherwise signature2 keeps any
		// earlier value.
		if (SystemConfiguration.getSignatureCaptureSetting() == SignatureCaptureManagement.TWO_SIGNATURE_CAPTURE) {
			dlg = new SignatureCaptureDialog(Helper.getMasterFrame(), true, customer, false, "Operator Signature");
			dlg.setLocationRelativeTo(Helper.getMasterFrame());
                        dlg.setCursorPosition();
			dlg.setVisible(true);

			/**
			 * If back button pushed then exit
			 */
			if (dlg.isBackButtonPressed()) {
				// Backing out here returns -2 after signature1 and the contact have already been
				// replaced.
				return -2;
			}

			setSignature2(dlg.getImage());
		}

		// 0 means every required signature was captured.
		return 0;
	}  

	@Override
	public void printPdfInputStream(String pdfFileName, PrinterJob pj) {
		JcifsUtilities Jcifs = new JcifsUtilities();
		// The SMB stream is passed on unclosed; printPdf closes it.
		printPdf(Jcifs.getPdfFileInputStream(pdfFileName), pj );
	}
	

	@Override
	public void printPdf(InputStream input, PrinterJob pj) {
		
		// doc stays null if loading fails, so the finally block closes only what was opened.
		PDDocument doc = null;
		try {
			// The loaded document and the input stream are closed once printing ends.
			doc = PDDocument.load(input);
			// silentPrint sends the document to the given PrinterJob without showing a print
			// dialog.
			doc.silentPrint(pj);
		} 
		catch (IOException ex) {
			throw new RuntimeException("Failed to print file ", ex);
		} 
		catch (PrinterException ex) {
			throw new RuntimeException("Failed to print file", ex);
		}
		finally {
			// Each close has its own try, so a failure closing the document still lets the input
			// stream be closed.
			try {
				if (doc != null) {
					doc.close();
				}
			} catch (IOException ex) {
				// nothing further to release
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				// nothing further to release
			}
		}
		
	}
	

	@Override
	public Image getSignature1() {
		return signature1;
	}

	public void setSignature1(Image signature1) {
		this.signature1 = signature1;
	}

	@Override
	public Image getSignature2() {
		return signature2;
	}

	public void setSignature2(Image signature2) {
		this.signature2 = signature2;
	}
        
        
                    
	@Override
	public CustomerContact getCustomerContact()
	{
		return custContact;	
	}
}
