package ie.torletec.webproduct.xmlgenerator.factory.xmldocument;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * XMLDocumentFactory is used to generate new, empty Document Objects
 */
public class XMLDocumentFactory {
	
	
	/**
	 * Create document, perform error handling and return new Document
	 * 
	 * @return Document - new Document 
	 */
	public static Document createInitialXMLDocument() {
		// A fresh factory is made on each call, with default (non-namespace-aware) settings.
		return generateXMLDocument(DocumentBuilderFactory.newInstance());
	}
	
	
	/** 
	 * Handle the creating of the new Document Object and catch any caused exception
	 *  
	 * @param dbfac Document Builder Factory used to create the Document Object
	 * @return Document - new Document 
	 */
	private static Document generateXMLDocument(DocumentBuilderFactory dbfac) {
		try {
			// ParserConfigurationException is checked; it is rethrown unchecked so callers need no
			// throws clause.
			return handleGenerateXMLDocument(dbfac);
		}
		catch (ParserConfigurationException ex) {
			throw new RuntimeException("Failed to create initial XML Document", ex);			
		}
	}
	
	
	/** 
	 * Create an instance of Document Builder Object to create and return the new Document Object
	 * 
	 * @param dbfac Document Builder Factory used to create the Document Object
	 * @return Document - new Document 
	 * @throws ParserConfigurationException
	 */
	private static Document handleGenerateXMLDocument(DocumentBuilderFactory dbfac) throws ParserConfigurationException {
		// A new builder is made for every document; the returned document is empty, with no root
		// element.
		return dbfac.newDocumentBuilder().newDocument();	
	}
	
}
