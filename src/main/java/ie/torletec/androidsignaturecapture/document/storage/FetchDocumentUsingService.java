/*
 * Streams a stored PDF back through RetrievePdf, naming it by the filename held in the given
 * SigcapQueueDao and picking the signed or unsigned copy with a boolean flag.
 */
package ie.torletec.androidsignaturecapture.document.storage;

import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.www.service.RetrievePdf;

import java.io.InputStream;

public class FetchDocumentUsingService {

	public static boolean UNSIGNED = false;
	public static boolean SIGNED = true;

	private SigcapQueueDao dao;

	public FetchDocumentUsingService(SigcapQueueDao dao) {
		this.dao = dao;
	}

	public InputStream fetchUnsignedDocument() {
		return fetchDocument(UNSIGNED);
	}

	public InputStream fetchSignedDocument() {
		return fetchDocument(SIGNED);
	}

	/**
	 * The filename is read from the DAO on each call, so a filename changed on the DAO later is
	 * the one fetched.
	 */
	private InputStream fetchDocument(boolean signed) {
		return new RetrievePdf(dao.getFilename(), signed).getPdfInputStream();
	}
}
