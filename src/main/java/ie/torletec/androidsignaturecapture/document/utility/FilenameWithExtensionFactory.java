/*
 * Splits a filename at its last dot and rebuilds it with a suffix before the extension, so
 * report.v2.pdf becomes report.v2_certificate.pdf.
 */
package ie.torletec.androidsignaturecapture.document.utility;

public class FilenameWithExtensionFactory {

	final String CERTIFICATE = "_certificate";
	
	String extension;
	String baseFilename;
	
	public FilenameWithExtensionFactory() {}
	
	public FilenameWithExtensionFactory(String filename) {
		setBaseFilenameAndExtension(filename);
	}

	public void setFilename(String filename) {
		setBaseFilenameAndExtension(filename);
	}
	
	public String getFilenameWithCertificateExtension() {
		return getFilenameWithExtension(CERTIFICATE);
	}

	private void setBaseFilenameAndExtension(String name) {
		// The lookahead matches only a dot followed by non-dot characters up to the end; a name
		// without such a dot yields one token, and reading tokens[1] then throws
		// ArrayIndexOutOfBoundsException.
		String[] tokens = name.split("\\.(?=[^\\.]+$)"); // split at the last "."
		baseFilename = tokens[0];
		extension = tokens[1];
	}
	
	private String getFilenameWithExtension(String filenameExtension) {
		StringBuilder filenameWithExtension = new StringBuilder(baseFilename);
		filenameWithExtension.append(filenameExtension).append(".").append(extension);
		return filenameWithExtension.toString();
	}
}
