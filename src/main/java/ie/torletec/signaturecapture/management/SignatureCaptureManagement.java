package ie.torletec.signaturecapture.management;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;

import java.awt.Image;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;

import net.sf.jasperreports.engine.JasperPrint;

public interface SignatureCaptureManagement {


	/**
	 * Values of the system signature capture setting.
	 */
	static int NO_SIGNATURE_CAPTURE = 0;
	static int ONE_SIGNATURE_CAPTURE = 1;
	static int TWO_SIGNATURE_CAPTURE = 2;

	/**
	 * Implementations return 0 on completion, -2 if the user backed out.
	 */
	int getSignatures(Customer customer);

	/**
	 * Save the .pdf file to samba
	 * Make a row in SigCapHead
	 * Need to know the customer, type o document and document number and depot
     * @param depot
	 * @param cust
	 * @param doc_number
	 * @param doc_type
	 * @param print
	 */
	void savePDFToSamba(short depot, Customer cust, int doc_number, int doc_type, JasperPrint print);

	
	/**
	 * Returns null when no SigCapHead row matches.
	 */
	String getPDFFilePathFromDatabase(short depot, Customer cust, int doc_number, int doc_type);

	void clearSignatures();

	void printPdfInputStream(String pdfFileName, PrinterJob pj);

	void printPdf(InputStream input, PrinterJob pj);

	void previewPdfFile(String filename);

	Image getSignature1();

	Image getSignature2();
	
	File savePDFToLocalFileSystem(String sourcePDF, String destPDF);
        
        CustomerContact getCustomerContact();
	
}
