/*
 * Copies PDF files between an SMB share and the local filesystem using jCIFS. The constructor
 * reads the share location and optional NTLM credentials from Configuration once. Repository paths
 * are built as the configured repository, the platform separator and a file name. Uploads and
 * downloads open those paths through getSmbFile so the same credentials apply. Uploads stream a
 * local file to the share, and downloads either return the raw SMB input stream or copy it into a
 * local file, by default under the user's home directory. Failures are rethrown as
 * RuntimeException.
 */
package ie.torletec.signaturecapture.jcifs;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.Config;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class JcifsUtilities {

	private File pdfFile;
	private String repository;
	private String username;
	private String password;
	/**
	 * Joins the repository with file names for remote paths as well as for local ones.
	 */
	private final String _SEPARATOR = System.getProperty("file.separator");
	public static final String _USER_HOME = System.getProperty("user.home");
	/**
	 * Stays null when no username is configured, and getSmbFile then opens files without explicit
	 * credentials.
	 */
	private jcifs.smb.NtlmPasswordAuthentication authentication;

	/**
	 * Configuration is read here, so each instance keeps the settings current at construction
	 * time.
	 */
	public JcifsUtilities() {
		init();
	}

	/**
	 * Streams pdfInputFile to repository + separator + pdfOutputFileName in 1024-byte chunks. The
	 * remote output stream is opened before the local file, so a missing local file is reported
	 * only after the remote target was opened.
	 */
	public void savePdfFileToRepository(File pdfInputFile, String pdfOutputFileName) {

		SmbFileOutputStream out = null;
		try {
			out = new SmbFileOutputStream(
					getSmbFile(repository + _SEPARATOR + pdfOutputFileName));

		} catch (SmbException ex) {
			throw new RuntimeException("Failed to create outputstream PDF File to Repository", ex);
		} catch (MalformedURLException ex) {
			throw new RuntimeException("Failed to outputstream PDF File to Repository", ex);
		} catch (UnknownHostException ex) {
			throw new RuntimeException("Failed to outputstream PDF File to Repository", ex);
		}

		FileInputStream input = null;
		try {
			input = new FileInputStream(pdfInputFile);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException("Failed to read PDF File for copying", ex);
		}
		byte[] buf = new byte[1024];
		int len;
		try {
			// The loop ends when read returns -1 at end of file. Each pass writes only the len
			// bytes read, so a last chunk of, say, 300 bytes is written as 300, not 1024.
			while ((len = input.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			input.close();
			out.close();
		} catch (IOException ex) {
			throw new RuntimeException(
					"Failed to copy file to repository");
		}
	}

	/**
	 * Downloads into the user's home directory, e.g. an output name of 123.pdf is written to
	 * <home>/123.pdf and that File is returned.
	 */
	public File getPdfFileFromRepository(String pdfInputFileName, String pdfOutputFileName) {

		return savePdfFileFromRepositoryToLocalFilesystem(pdfInputFileName,
				_USER_HOME + _SEPARATOR + pdfOutputFileName);
	}

	/**
	 * Here pdfOutputFileName is a full local path. The remote stream is opened first, so a bad
	 * repository name fails before any local file is created.
	 */
	public File savePdfFileFromRepositoryToLocalFilesystem(String pdfInputFileName, String pdfOutputFileName) {

		SmbFileInputStream input = getPdfFileInputStream(pdfInputFileName);

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(pdfOutputFileName);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException("Failed to read PDF File for copying", ex);
		}

		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = input.read(buf)) > 0) {
				output.write(buf, 0, len);
			}
			input.close();
			output.close();
		} catch (IOException ex) {
			throw new RuntimeException(
					"Failed to copy file to repository");
		}

		return new File(pdfOutputFileName);
	}

	/**
	 * The caller owns the returned stream and must close it; printPdf in the print manager closes
	 * it in its finally block.
	 */
	public SmbFileInputStream getPdfFileInputStream(String pdfInputFileName) {

		SmbFileInputStream localInput = null;
		try {
			localInput = new SmbFileInputStream(getSmbFile(repository + _SEPARATOR + pdfInputFileName));
			return localInput;
		} catch (SmbException ex) {
			throw new RuntimeException("Failed to create inputstream PDF File to Repository", ex);
		} catch (MalformedURLException ex) {
			throw new RuntimeException("Failed to create inputstream PDF File to Repository", ex);
		} catch (UnknownHostException ex) {
			throw new RuntimeException("Failed to create inputstream PDF File to Repository", ex);
		}
	}

	/**
	 * Prints Exists only when the file is readable and otherwise prints nothing; no result is
	 * returned to the caller.
	 */
	public void pdfFileExists(String pdfFile) {

		String filepath = repository + _SEPARATOR + pdfFile;

		try {
			// Built directly rather than through getSmbFile, so the configured credentials are not
			// attached to this lookup.
			SmbFile file = new SmbFile(filepath);
			if (file.canRead()) {
				System.out.println("Exists");
			}

		} catch (MalformedURLException ex) {
			throw new RuntimeException(ex);
		} catch (SmbException ex) {
			throw new RuntimeException(ex);
		}

	}

	private void init() {

		// A process-wide jCIFS property is set before any share access, so it applies to every
		// instance in the JVM.
		Config.setProperty("jcifs.smb.lmCompatibility", "0");
		Configuration conf = Configuration.retrieve();

		repository = conf.getValue("sigCaptureRepository");
		username = conf.getValue("sigCaptureRepositoryUsername");
		password = conf.getValue("sigCaptureRepositoryPassword");

		// A null or empty username leaves authentication null, so files are opened without
		// explicit credentials.
		if (username == null || username.isEmpty()) {
			authentication = null;
		} else {
			// The domain argument is null, so only the user name and password are supplied.
			authentication = new NtlmPasswordAuthentication(null,
					username, password);
		}

	}

	/**
	 * Picks the SmbFile constructor by whether init built credentials.
	 */
	private SmbFile getSmbFile(String url) throws MalformedURLException {


		SmbFile file = null;
		if (authentication == null) {
			file = new SmbFile(url);
		} else {
			file = new SmbFile(url, authentication);
		}

		return file;
	}
}
