/*
 * Holds a filename and an input stream until storeDocument hands both to StorePdf, which writes
 * the PDF file.
 */
package ie.torletec.androidsignaturecapture.document.storage;

import ie.torletec.www.service.StorePdf;

import java.io.InputStream;

public class StoreDocumentUsingService {

	private String filename;
	private InputStream input;

	public StoreDocumentUsingService(String filename, InputStream input) {
		this.filename = filename;
		this.input = input;
	}

	public void storeDocument() {
		StorePdf storePdf = new StorePdf(input, filename);
		storePdf.storePdfFile();
	}
}
