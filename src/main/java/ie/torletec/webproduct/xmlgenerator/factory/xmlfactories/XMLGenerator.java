package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories;

import java.util.List;

import org.w3c.dom.Document;

/**
 * An interface used to specify that all XML Generating Classes must contain
 * the following methods;
 *  -populateXML()
 *  -getXMLDocument()
 *  -getXMLDocumentList()
 */
public interface XMLGenerator {
	
	/**
	 * constants used to switch the mode of what sort for XML
	 * generator is required
	 */
	public static final int UPLOAD = 0;
	/**
	 * Mode values passed to XMLGeneratorFactory; any other int falls back to the UPLOAD
	 * generators.
	 */
	public static final int UPDATE = 1;

	/**
	 * Method to trigger the generation of XML Elements
	 */
	public void populateXML();
	
	
	/**
	 * Method to return the populated XML Document
	 * 
	 * @return Document
	 */
	public Document getXMLDocument();
	
	
	/**
	 * Method used to return a list of DOM Documents created when 
	 * populating XML. This list is intended to be used if
	 * multiple DOM Documents were created and the next step is to 
	 * do more with each of these Documents.
	 * 
	 * @return List<Document> - A list of Documents of this XMLGenerator
	 */
	public List<Document> getXMLDocumentList();
}
