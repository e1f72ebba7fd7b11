package ie.torletec.webproduct.xmlgenerator.factory.xmlOutput;

import org.w3c.dom.Document;

/**
 * XMLOutputFactory used to produce XMLOutput Objects, to be used during the
 * creation and population of XML Documents.
 */
public class XMLOutputFactory {
	/**
	 * A call to get the Default XMLOutput Object
	 * 
	 * @param document - DOM Document containing the XML to Output
	 * @return XMLOutput
	 */
	public static XMLOutput getDefaultXMLOutput(Document document) {
		// Each call builds a new outputter with its own writer and transformer for the given
		// document.
		return new DefaultXMLOutput(document);
	}
}
